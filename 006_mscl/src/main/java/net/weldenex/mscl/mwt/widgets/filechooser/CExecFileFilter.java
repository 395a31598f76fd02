/*
 * Chooses a delegate filter once, at construction, based on the operating system. On Windows it
 * matches the exe, bat, com and cmd extensions. On other systems it accepts all files. Both accept
 * and getDescription simply forward to that delegate.
 */
package net.weldenex.mscl.mwt.widgets.filechooser;

import com.weldenex.ixml.common.SystemInfo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CExecFileFilter extends FileFilter
{
	private FileFilter m_oExecFilter = null;

	public CExecFileFilter(String p_strDescription, boolean p_bShowHiddenFiles)
	{
		if(SystemInfo.OSTYPE == SystemInfo.EOSType.Windows)
		{
			m_oExecFilter = new CCustomFileFilter(p_strDescription, p_bShowHiddenFiles,
												"exe", "bat", "com", "cmd");
		}
		else
		{
			m_oExecFilter = new CAllFilesFilter(p_strDescription, p_bShowHiddenFiles);
		}
	}


	@Override
	public boolean accept(File p_oFile)
	{
		return m_oExecFilter.accept(p_oFile);
	}

	
	@Override
	public String getDescription()
	{
		return m_oExecFilter.getDescription();
	}

}
