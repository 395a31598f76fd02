package de.dalbedor.view.dialogs.file;

import de.dalbedor.controller.MainController;
import de.dalbedor.filehandling.FolderUtil;
import de.dalbedor.filehandling.filefilter.CWorkfileFilter;
import de.dalbedor.resources.Labels;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.weldenex.mscl.mwt.widgets.filechooser.CCustomFileFilter;
import net.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

/**
 * Opens the chooser at once from the constructor; getWorkFilePath then returns the absolute path
 * of the chosen file, or null if the chooser was cancelled.
 */
public class CDlgFileOpenWorkfile {
    /*
     * --------------------------------------------------------------------------
     * ---- Members
     * ----------------------------------------------------------------
     * --------------------------------
     */

    /**
     * the path to the workfile
     */
    private String m_strWorkfilePath = null;

    /*
     * --------------------------------------------------------------------------
     * ---- Constructors
     * ----------------------------------------------------------
     * ------------------------------------
     */

    /**
     * the constructor
     */
    public CDlgFileOpenWorkfile() {
        // With no directory given, the chooser starts in the program folder.
        _showFileChooser(FolderUtil.getProgramFolder());
    }

    /**
     * @param p_strDirectory
     *            string with the path to the directory where to open the
     *            FileChooser
     */
    public CDlgFileOpenWorkfile(String p_strDirectory) {
        _showFileChooser(p_strDirectory);
    }

    /*
     * --------------------------------------------------------------------------
     * ---- Helpers
     * -------------------------------------------------------------
     * --------------------------------
     */

    /**
     * Only start the FileChooser dialog
     * 
     * @param p_strStartDirectory
     *            the path to the directory where to open the FileChooser
     */
    private void _showFileChooser(String p_strStartDirectory) {
        File oSelectedFile = FileChooser.showFileChooser(MainController.getInstance()
                .getMainWindow(), Labels.get("TITLE_OPENING_WORKFILE"),
                Labels.get("Text.OK"), p_strStartDirectory,
                new FileFilter[] { CWorkfileOldFileFilter.INSTANCE, CWorkfileFilter.INSTANCE });
        // Left null on cancel, which callers use to tell that no file was chosen.
        if (oSelectedFile != null)
            m_strWorkfilePath = oSelectedFile.getAbsolutePath();
    }

    /*
     * --------------------------------------------------------------------------
     * ---- Getters/Setters
     * -------------------------------------------------------
     * ------------------------------------
     */

    /**
     * get the values from the widgets that are relevant for a controller dialog
     * 
     * @return string with the path of the workfile to open
     */
    public String getWorkFilePath() {
        return m_strWorkfilePath;
    }

    /*
     * --------------------------------------------------------------------------
     * ---- Inner Classes
     * ------------------------------------------------------
     * ----------------------------------------------
     */
    private static class CWorkfileOldFileFilter extends CCustomFileFilter {
        /**
         * Single shared instance; the constructor is private so no others are created.
         */
        public static final CWorkfileOldFileFilter INSTANCE = new CWorkfileOldFileFilter();

        private CWorkfileOldFileFilter() {
            super(Labels.get("WORKFILE_OLD_FILTER_DESCRIPTION"), false, new String[] { "xml" });
        }
    }
}
