/*
 * Filters files by the extensions given to the constructor. The constructor derives two things
 * from the same list: the suffixes used for matching and the text shown as the description. accept
 * drops hidden entries when they are not shown, lets directories through, and then accepts a file
 * whose lowercased path ends with one of the suffixes.
 */
package net.weldenex.mscl.mwt.widgets.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CCustomFileFilter extends FileFilter
{
	private final String mf_strDescription;
	private final String[] mf_astrAcceptedExtensions;

	private final boolean mf_bShowHiddenFiles;

	
	public CCustomFileFilter(String p_strDescription, boolean p_bShowHiddenFiles,
								String ... p_astrAcceptedExtensions)
	{
		// Format the given accepted extensions to match the filename
		mf_astrAcceptedExtensions = new String[p_astrAcceptedExtensions.length];
		
		// For the description "Docs" with "pdf", "txt", the loop stores ".pdf" and ".txt" and
		// builds "Docs (*.pdf; *.txt)". With no extensions, the description becomes "Docs ()" and
		// only directories are accepted.
		String strExtensionString = " (";
		for (int x = 0; x < p_astrAcceptedExtensions.length; x++)
		{
			mf_astrAcceptedExtensions[x] = String.format(".%s", p_astrAcceptedExtensions[x]);
			if (x == 0)
			{
				strExtensionString += String.format("*.%s", p_astrAcceptedExtensions[x]);
			}
			else
			{
				strExtensionString += String.format("; *.%s", p_astrAcceptedExtensions[x]);
			}
		}
		strExtensionString += ")";
		
		mf_strDescription = p_strDescription +strExtensionString;
		
		mf_bShowHiddenFiles = p_bShowHiddenFiles;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods from extended FileFilter class
	/////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getDescription()
	{
		return mf_strDescription;
	}

	@Override
	public boolean accept(File p_oFile)
	{
		if (!mf_bShowHiddenFiles)
		{				
			if (p_oFile.isHidden())
				return false;
		}
		
		// Directories pass before any extension check, so the user can still navigate into them.
		if (p_oFile.isDirectory())
			return true;

		// Only the path is lowercased, so matching ignores case only when the extensions were
		// given in lowercase.
		String strPathname = p_oFile.toString().trim().toLowerCase();
		
		for (int x = 0; x < mf_astrAcceptedExtensions.length; x++)
		{
			if (strPathname.endsWith(mf_astrAcceptedExtensions[x]))
			{
				return true;
			}
		}

		return false;
	}
}
