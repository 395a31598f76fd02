/*
 * Accepts every file and directory, except hidden ones when they are not to be shown. The
 * description is built once in the constructor by appending " (*.*)", so a description of "All
 * files" is displayed as "All files (*.*)".
 */
package net.weldenex.mscl.mwt.widgets.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CAllFilesFilter extends FileFilter
{
	private final String mf_strDescription;
	private final boolean mf_bShowHiddenFiles;
	
	public CAllFilesFilter(String p_strDescription, boolean p_bShowHiddenFiles)
	{
		mf_strDescription = p_strDescription + " (*.*)";

		mf_bShowHiddenFiles = p_bShowHiddenFiles;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods from extended FileFilter class
	/////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean accept(File p_oFile)
	{
		// When hidden files are shown, the filter accepts everything, directories included.
		// Otherwise File.isHidden alone decides.
		if (!mf_bShowHiddenFiles)
		{				
			if (p_oFile.isHidden())
				return false;
		}
		
		return true;
	}

	@Override
	public String getDescription()
	{
		return mf_strDescription;
	}
}
