package de.dalbedor.view.dialogs.file;

import de.dalbedor.controller.MainController;
import de.dalbedor.filehandling.filefilter.CWorkfileFilter;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.textfields.CLocalFilePathTextfield;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;
import de.wb.control.IValidable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

import net.weldenex.mscl.mwt.widgets.filechooser.FileChooser;
import net.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;

/**
 * Collects the first name, last name, initials and workfile path needed to create a new workfile.
 * The values are copied into the fields only when OK passes validation.
 */
public class CDlgFileCreateWorkfile extends ADialogEx {
    /*
     * --------------------------------------------------------------------------
     * ---- Members
     * ----------------------------------------------------------------
     * --------------------------------
     */

    /**
     * all the data of this dialog relevant for the main controller
     */
    private String m_strUserFirstName = null, m_strUserName = null,
            m_strInitials = null;
    /**
     * Also set by the file chooser listener, but onOK overwrites it with the text field content,
     * so the typed or edited path is the one that counts.
     */
    String m_strWorkfilePath = null;

    /**
     * the widgets for the control of the validation
     */
    private CNonEmptyTextfield m_oFirstNameField = null, m_oNameField = null;
    private CTextFieldEx m_oInitialsField = null;

    /**
     * the textfield for the path of the new workfile
     */
    CLocalFilePathTextfield m_oWorkfilePathField = null;

    /**
     * the button to search for the path of the new workfile
     */
    JButton m_oFileChooserButton = null;

    /**
     * the File-reference
     */
    File m_oWorkfilePath = null;

    /*
     * --------------------------------------------------------------------------
     * ---- Constructors
     * ----------------------------------------------------------
     * ------------------------------------
     */

    /**
     * the constructor
     */
    public CDlgFileCreateWorkfile() {
        super(MainController.getInstance().getMainWindow(),
                Labels.get("CDLGFILECREATEWORKFILE"),
                Labels.get("CDLGFILECREATEWORKFILE_SUBTITLE"),
                "images/dialog-icon-new-workfile.png", true,
                Labels.get("BUTTON_CREATE"), 3,
                new Dimension(580, 120));

        // Each row sits at y = n * (20 + 10), giving 0, 30, 60 and 90. Text fields start at x =
        // 170, and the search button starts at 170 + 250 + 20 = 440, so with its width of 140 it
        // ends at 580, the dialog width.
        int iLabelWidth = 150;
        int iTextfieldWidth = 250;
        int iTextfieldLeft = 20 + iLabelWidth;
        int iTextfieldHeight = 20;
        int iTextfieldSpacing = 10;
        /*
         * add widgets for the user first name
         */
        JLabel oLabel = addLabel(Labels.get("USERFIRSTNAME"), getContentPanel(),
                true, 0, 0, iLabelWidth, iTextfieldHeight);
        m_oFirstNameField = addNonEmptyTextfield(getContentPanel(), oLabel,
                iTextfieldLeft, 0, iTextfieldWidth, iTextfieldHeight);

        /*
         * add widgets for the user name
         */
        oLabel = addLabel(Labels.get("USERNAME"), getContentPanel(), true, 0,
                iTextfieldHeight + iTextfieldSpacing, iLabelWidth,
                iTextfieldHeight);
        m_oNameField = addNonEmptyTextfield(getContentPanel(), oLabel,
                iTextfieldLeft, iTextfieldHeight + iTextfieldSpacing,
                iTextfieldWidth, iTextfieldHeight);

        /*
         * add widgets for the user initials
         */
        oLabel = addLabel(Labels.get("INITIALS"), getContentPanel(), true, 0,
                2 * iTextfieldHeight + 2 * iTextfieldSpacing, iLabelWidth,
                iTextfieldHeight);
        m_oInitialsField = addMaxLengthTextfield(getContentPanel(), oLabel,
                iTextfieldLeft, 2 * iTextfieldHeight + 2 * iTextfieldSpacing,
                iTextfieldWidth, iTextfieldHeight);
        // Initials are limited to 5 characters.
        m_oInitialsField.setMaxTextLength(5);

        /*
         * add widgets for the workfile path
         */
        oLabel = addLabel(Labels.get("WORKFILE_PATH"), getContentPanel(), true,
                0, 3 * iTextfieldHeight + 3 * iTextfieldSpacing, iLabelWidth,
                iTextfieldHeight);
        m_oWorkfilePathField = addLocalFilePathTextfield(getContentPanel(),
                oLabel, iTextfieldLeft, 3 * iTextfieldHeight + 3
                        * iTextfieldSpacing, iTextfieldWidth, iTextfieldHeight);

        /*
         * add file-chooser button
         */
        m_oFileChooserButton = addButton(Labels.get("BUTTON_SEARCH"), null,
                new CFileChooserButtonListener(), getContentPanel(), iTextfieldLeft
                        + iTextfieldWidth + 20, 3 * iTextfieldHeight + 3
                        * iTextfieldSpacing, 140);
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
     * @return string with the user's first name
     */
    public String getUserFirstName() {
        // Null until OK succeeds.
        return m_strUserFirstName;
    }

    /**
     * get the values from the widgets that are relevant for a controller dialog
     * 
     * @return string with the user's name
     */
    public String getUserName() {
        return m_strUserName;
    }

    /**
     * get the values from the widgets that are relevant for a controller dialog
     * 
     * @return string with the user's initials
     */
    public String getUserInitials() {
        return m_strInitials;
    }

    /**
     * get the values from the widgets that are relevant for a controller dialog
     * 
     * @return string with the path of the new project workfile
     */
    public String getWorkFilePath() {
        return m_strWorkfilePath;
    }

    /*
     * --------------------------------------------------------------------------
     * ---- Inherited Methods
     * ---------------------------------------------------
     * --------------------------------------
     */

    /**
     * on OK all the values are stored
     */
    @Override
    protected boolean onOK() {
        // A non-null status means some field is invalid; the dialog stays open and no values are
        // copied.
        if (evaluateValidationList(true, true) != null)
            return false;

        m_strUserFirstName = m_oFirstNameField.getText();
        m_strUserName = m_oNameField.getText();
        m_strInitials = m_oInitialsField.getText();
        m_strWorkfilePath = m_oWorkfilePathField.getText();
        return true;
    }

    /**
     * evaluation of the widgets
     */
    @Override
    protected IValidable.EErrorStatus evaluateValidationList(boolean p_bHighlightInvalidFields,
            boolean p_bRefreshErrorText) {
        // Null means every field is valid and is passed straight through. The two file path
        // statuses get their own error text on top of the base handling, and any other status
        // keeps the text set by the base class.
        IValidable.EErrorStatus eStatus = super.evaluateValidationList(p_bHighlightInvalidFields,
                p_bRefreshErrorText);
        if (eStatus == null)
            return null;
        switch (eStatus) {
        case WRONG_EMPTY_FILEPATH:
            setErrorText(Labels.get("CDLGFILECREATEWORKFILE_EMPTY_FILENAME"));
            break;
        case WRONG_INVALID_FILEPATH:
            setErrorText(Labels.get("CDLGFILECREATEWORKFILE_INVALID_FILENAME"));
            break;
        default:
            break;
        }
        return eStatus;

    }

    /*
     * --------------------------------------------------------------------------
     * ---- Listener
     * ----------------------------------------------------------
     * ---------------------------------------
     */

    /**
     * Listener for the Custom File Chooser Button. Opens the File Chooser
     * dialog, puts the chosen path into the path textfield and re-evaluates
     * that textfield.
     */
    class CFileChooserButtonListener implements ActionListener {
        /**
         * Starts in the working directory of the process. A cancelled chooser leaves the field
         * unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            File oSelectedFile = FileChooser.showFileChooser(
                    CDlgFileCreateWorkfile.this,
                    Labels.get("CDLGFILECREATEWORKFILE"), Labels.get("Text.OK"),
                    System.getProperty("user.dir"),
                    new FileFilter[] { CWorkfileFilter.INSTANCE });
            if (oSelectedFile != null) {
                String strTempPath = oSelectedFile.toString();
                // The extension check is case-insensitive, so "a.FRED" is kept as is and "a"
                // becomes "a.fred".
                strTempPath = strTempPath.trim();
                if (!strTempPath.toLowerCase().endsWith(".fred"))
                    // Add fred extension
                    strTempPath = strTempPath + ".fred";
                // File path with correct extension
                m_oWorkfilePath = new File(strTempPath);
                // The absolute path is written to the field so the user sees exactly where the
                // file will go.
                m_strWorkfilePath = m_oWorkfilePath.getAbsolutePath();
                m_oWorkfilePathField.setText(m_strWorkfilePath);
                // The text was set by code, so the field is evaluated again here to bring its
                // validity in line with the new path.
                m_oWorkfilePathField.evaluateContent();
            }
        }
    }
}
