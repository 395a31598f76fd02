package net.weldenex.mscl.mwt.widgets.filechooser;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.weldenex.mscl.mwt.LaFManager;

@SuppressWarnings("serial")
public class FileChooser extends JFileChooser
{
	/**
	 * One shared chooser, created when the class loads, which is what preloadFileChooser relies
	 * on. Settings from one use carry over to the next unless a reset is requested.
	 */
	private static final FileChooser INSTANCE = new FileChooser();

	private static final File EMPTY_FILE = new File(""); //$NON-NLS-1$
	private static final File[] EMPTY_FILE_LIST = new File[] { EMPTY_FILE };

	private FileChooser()
	{
		super();
		
		_disableGTKFileChooser();
	}

	/**
	 * This static method is intended to create the shared file chooser in advance, so that the
	 * first call of the file chooser doesn't have to create it.
	 */
	public static void preloadFileChooser()
	{
		// This method is really just an empty method, the file chooser is created when
		// FileChooser.INSTANCE is loaded. Calling this method loads the class.
	}

	public static final FileChooser getFileChooser(boolean p_bResetFileChooser)
	{
		if (p_bResetFileChooser)
		{
			INSTANCE.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Removes the filters added by earlier uses. The caption and filter overload adds its
			// own filters after this.
			INSTANCE.resetChoosableFileFilters();
			INSTANCE.setMultiSelectionEnabled(false);
			// Both the multi and the single selection are cleared, so no file from a previous use
			// stays preselected.
			INSTANCE.setSelectedFiles(EMPTY_FILE_LIST);
			INSTANCE.setSelectedFile(EMPTY_FILE);
		}
		
		return INSTANCE;
	}
	
	public static FileChooser getFileChooser(String p_strDlgCaption, String p_strBaseDir,
												FileFilter... p_aoFilters)
	{
		FileChooser oFileChooser = getFileChooser(true);
		
		oFileChooser.setDialogTitle(p_strDlgCaption);
		oFileChooser.setCurrentDirectory(new File(p_strBaseDir));
		
		// Use my own filters, so disable the default one
		oFileChooser.setAcceptAllFileFilterUsed(false);
		
		// Each filter added becomes the current one, so the last filter given is preselected.
		for (FileFilter oFilter : p_aoFilters)
		{
			oFileChooser.addChoosableFileFilter(oFilter);
			oFileChooser.setFileFilter(oFilter);
		}
		
		return oFileChooser;
	}
	
	public static File showFileChooser(Component p_oParent, String p_strDlgCaption,
										String p_strOkButtonCaption, String p_strBaseDir,
										FileFilter... p_aoFilters)
	{
		FileChooser oFileChooser = getFileChooser(p_strDlgCaption, p_strBaseDir, p_aoFilters);
		
		// Cancel, closing the dialog and an error all give null.
		if (oFileChooser.showDialog(p_oParent, p_strOkButtonCaption) != JFileChooser.APPROVE_OPTION)
			return null;
		
		return oFileChooser.getSelectedFile();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Helper methods
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void _disableGTKFileChooser()
	{
		// Only the GTK look and feel triggers the switch. Any other look and feel is left
		// unchanged.
		if (!LaFManager.getCurLookAndFeel().getID().equals("GTK")) //$NON-NLS-1$
			return;

		// Replace the GTK+ chooser by changing the L&F if the current L&F is GTK
		LaFManager.changeLookAndFeel(this, LaFManager.EStyles.CrossPlattformJava);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods from extended JFileChooser class
	/////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public synchronized int showDialog(Component parent, String approveButtonText)
		throws HeadlessException
	{
		return super.showDialog(parent, approveButtonText);
	}
}
