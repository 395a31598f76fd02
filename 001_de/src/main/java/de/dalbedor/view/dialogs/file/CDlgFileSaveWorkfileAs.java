/*
 * Prompts for a workfile save location through a file chooser limited to the workfile filter, and
 * records the absolute path of the chosen file. The chooser opens from the constructor; the caller
 * then checks wasSuccessful and reads getWorkFilePath. No extension is appended, so the path is
 * returned exactly as selected.
 */
package de.dalbedor.view.dialogs.file;

import de.dalbedor.controller.MainController;
import de.dalbedor.filehandling.filefilter.CWorkfileFilter;
import de.dalbedor.resources.Labels;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

public class CDlgFileSaveWorkfileAs {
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

    public CDlgFileSaveWorkfileAs(String p_strOldPath) {

        // The previous workfile path serves as the chooser's start location.
        showJFileChooser(p_strOldPath);
    }

    /*
     * --------------------------------------------------------------------------
     * ---- Helpers
     * -------------------------------------------------------------
     * --------------------------------
     */

    private void showJFileChooser(String p_strStartDirectory) {
        File oSelectedFile = FileChooser.showFileChooser(MainController.getInstance()
                .getMainWindow(), Labels.get("TITLE_SAVE_WORKFILE"),
                Labels.get("Text.OK"), p_strStartDirectory,
                new FileFilter[] { CWorkfileFilter.INSTANCE });
        // A null result from the chooser leaves the path null, which wasSuccessful reports as
        // false.
        if (oSelectedFile != null)
            m_strWorkfilePath = oSelectedFile.getAbsolutePath();
    }

    /*
     * --------------------------------------------------------------------------
     * ---- Getters/Setters
     * -------------------------------------------------------
     * ------------------------------------
     */

    public String getWorkFilePath() {
        // Null when no file was chosen.
        return m_strWorkfilePath;
    }

    public boolean wasSuccessful() {
        return (m_strWorkfilePath != null);
    }
}
