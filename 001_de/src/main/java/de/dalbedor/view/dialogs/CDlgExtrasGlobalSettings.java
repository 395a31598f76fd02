/*
 * Builds a modal settings dialog from an IXML layout where the user chooses where the user guide
 * PDF lives and which PDF reader opens it. The constructor looks up widgets by ID, loads the
 * current values from GlobalSettings and selects the matching radio button. CListener either fills
 * a path field from a file chooser or calls handleControlState so only the controls of the
 * selected option are enabled. onOK writes both values back, using an empty string to mean
 * automatic, and saves the settings.
 */
package de.dalbedor.view.dialogs;

import com.weldenex.ixml.common.IXMLError;
import com.weldenex.ixml.common.IXMLException;
import com.weldenex.ixml.common.SystemInfo;
import com.weldenex.ixml.document.IXMLDocument;
import com.weldenex.ixml.document.parser.IXMLParser;

import de.dalbedor.controller.MainController;
import de.dalbedor.filehandling.FolderUtil;
import de.dalbedor.filehandling.filefilter.CPDFFilter;
import de.dalbedor.resources.GlobalSettings;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.ManualHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import net.weldenex.mscl.mwt.widgets.filechooser.CExecFileFilter;
import net.weldenex.mscl.mwt.widgets.filechooser.FileChooser;

public class CDlgExtrasGlobalSettings extends ADialogEx2 {

    /**
     * Parsed once when the class loads; any failure to load or parse the layout is rethrown as
     * ExceptionInInitializerError, so the dialog class cannot be used at all.
     */
    private static final IXMLDocument   DIALOG;
    private final static String[]       LINUX_PDFVIEWER_NAMES;

    static {
        try {
            DIALOG = IXMLParser.parseIXML(
                    MainController.getResLoader().loadResourceExcpt("ixml/global-options.xml"));
        } catch (Exception oException) {
            throw new ExceptionInInitializerError(oException);
        }

        // Column 0 of each LINUX_PDFVIEWER row is the shown name and column 1 the stored command;
        // keeping the same index order lets a combo index map straight back to its row.
        LINUX_PDFVIEWER_NAMES = new String[ManualHelper.LINUX_PDFVIEWER.length];
        for (int x = 0; x < ManualHelper.LINUX_PDFVIEWER.length; x++) {
            LINUX_PDFVIEWER_NAMES[x] = ManualHelper.LINUX_PDFVIEWER[x][0];
        }
    }       

    private final JRadioButton          mf_oUserGuideAutoButton;
    private final JRadioButton          mf_oUserGuideManualButton;
    private final JTextField            mf_oUserGuidePath;
    private final JButton               mf_oUserGuidePathButton;

    private final JRadioButton          mf_oPDFReaderAutoButton;
    private final JRadioButton          mf_oPDFReaderChooseButton;        
    private final JRadioButton          mf_oPDFReaderManualButton;
    private final JComboBox             mf_oPDFReaderComboBox;
    private final JTextField            mf_oPDFReaderPath;
    private final JButton               mf_oPDFReaderPathButton;

    public CDlgExtrasGlobalSettings() throws IXMLError, IXMLException {
        super(DIALOG, null);

        // The subtitle text from the layout is used as a format string, with the current system
        // user name inserted.
        setTitleAreaSubTitle(String.format(getTitleAreaSubTitle(), System.getProperty("user.name")));
        CListener oListener = new CListener();             

        // Each cast assumes the layout declares a component of that type under the ID; a mismatch
        // throws ClassCastException.
        mf_oUserGuideAutoButton     = (JRadioButton)    getComponentSafeByID("userguide-auto-radio");
        mf_oUserGuideManualButton   = (JRadioButton)    getComponentSafeByID("userguide-manual-radio");
        mf_oUserGuidePath           = (JTextField)      getComponentSafeByID("userguide-file");
        mf_oUserGuidePathButton     = (JButton)         getComponentSafeByID("userguide-browse");

        mf_oUserGuideAutoButton.addActionListener(oListener);
        mf_oUserGuideManualButton.addActionListener(oListener);
        mf_oUserGuidePathButton.addActionListener(oListener);

        mf_oPDFReaderAutoButton      = (JRadioButton)     getComponentSafeByID("pdfviewer-auto-radio");
        mf_oPDFReaderChooseButton    = (JRadioButton)     getComponentSafeByID("pdfviewer-choose-radio");
        mf_oPDFReaderManualButton    = (JRadioButton)     getComponentSafeByID("pdfviewer-manual-radio");
        mf_oPDFReaderComboBox        = (JComboBox)        getComponentSafeByID("pdfviewer-choose-combo");
        mf_oPDFReaderPath            = (JTextField)       getComponentSafeByID("pdfviewer-file");
        mf_oPDFReaderPathButton      = (JButton)          getComponentSafeByID("pdfviewer-browse");
        
        mf_oPDFReaderAutoButton.addActionListener(oListener);
        mf_oPDFReaderChooseButton.addActionListener(oListener);
        mf_oPDFReaderManualButton.addActionListener(oListener);
        mf_oPDFReaderPathButton.addActionListener(oListener);
        // Combo index i matches LINUX_PDFVIEWER row i, which onOK and _findLinuxPDFReader both
        // rely on.
        mf_oPDFReaderComboBox.setModel(new DefaultComboBoxModel(LINUX_PDFVIEWER_NAMES));

        String strManualPath = GlobalSettings.getManualPath();
        // An empty stored path stands for automatic lookup of the user guide.
        if ("".equals(strManualPath)) {
            mf_oUserGuideAutoButton.setSelected(true);
        } else {
            mf_oUserGuideManualButton.setSelected(true);
            mf_oUserGuidePath.setText(strManualPath);
        }

        String strPDFReaderPath = GlobalSettings.getPDFReaderPath();
        // Automatic is chosen only when nothing is stored and detection is supported. On Linux a
        // stored command equal to column 1 of row 2 selects combo index 2 and the choose option;
        // an unmatched command goes into the manual path field.
        if ("".equals(strPDFReaderPath) && ManualHelper.isPDFReaderAutoDetectionSupported()) {
            mf_oPDFReaderAutoButton.setSelected(true);
        } else {            
            if (SystemInfo.OSTYPE == SystemInfo.EOSType.Linux) {
                int iIndex = _findLinuxPDFReader(strPDFReaderPath);
                if (iIndex != -1) {
                    mf_oPDFReaderComboBox.setSelectedIndex(iIndex);
                    mf_oPDFReaderChooseButton.setSelected(true);
                } else {
                    mf_oPDFReaderPath.setText(strPDFReaderPath);
                    mf_oPDFReaderManualButton.setSelected(true);
                }
            } else {
                mf_oPDFReaderPath.setText(strPDFReaderPath);
                mf_oPDFReaderManualButton.setSelected(true);
            }  
        }
        
        // The automatic option is disabled where detection is unsupported, and the list choice is
        // enabled only on Linux.
        mf_oPDFReaderAutoButton.setEnabled(ManualHelper.isPDFReaderAutoDetectionSupported());
        mf_oPDFReaderChooseButton.setEnabled(SystemInfo.OSTYPE == SystemInfo.EOSType.Linux);

        // Run once here so the enabled states match the initial selection before any click
        // arrives.
        handleControlState();
    }

    @Override
    protected boolean onOK() {

        // An empty path field is saved the same way as automatic.
        if (mf_oUserGuideAutoButton.isSelected() || mf_oUserGuidePath.getText().length() == 0) {
            GlobalSettings.setManualPath("");
        } else {
            GlobalSettings.setManualPath(mf_oUserGuidePath.getText());
        }

        // Manual with an empty field also stores an empty string, which the constructor later
        // reads back as automatic when detection is supported. The choose option stores column 1
        // of the selected row, not the shown name.
        if (mf_oPDFReaderAutoButton.isSelected() || (mf_oPDFReaderManualButton.isSelected() && mf_oPDFReaderPath.getText().length() == 0) ) {
            GlobalSettings.setPDFReaderPath("");
        } else {
            if (mf_oPDFReaderChooseButton.isSelected()) {
                GlobalSettings.setPDFReaderPath(ManualHelper.LINUX_PDFVIEWER[mf_oPDFReaderComboBox.getSelectedIndex()][1]);
            } else {
                GlobalSettings.setPDFReaderPath(mf_oPDFReaderPath.getText());
            }

        }

        // Settings are persisted only on OK; cancelling leaves GlobalSettings untouched.
        GlobalSettings.saveGlobalSettings();

        // Returning true lets the dialog close.
        return true;
    }
    
    /**
     * Linear search for an exact command match in column 1; returns -1 when no row matches,
     * including for null input, since equals(null) is false.
     */
    private int _findLinuxPDFReader(String p_strReaderCommand) {
        for (int x = 0; x < ManualHelper.LINUX_PDFVIEWER.length; x++) {
            if (ManualHelper.LINUX_PDFVIEWER[x][1].equals(p_strReaderCommand)) return x;
        }
        return -1;
    }

    /**
     * Called from the constructor and from CListener whenever a radio button is clicked.
     */
    void handleControlState() {
        if (mf_oUserGuideAutoButton.isSelected()) {
            mf_oUserGuidePath.setEnabled(false);
            mf_oUserGuidePathButton.setEnabled(false);
        } else {
            mf_oUserGuidePath.setEnabled(true);
            mf_oUserGuidePathButton.setEnabled(true);
        }

        // Automatic disables all three PDF controls, choose enables only the combo, and manual
        // enables the path field and its browse button.
        if (mf_oPDFReaderAutoButton.isSelected()) {
            mf_oPDFReaderComboBox.setEnabled(false);
            mf_oPDFReaderPath.setEnabled(false);
            mf_oPDFReaderPathButton.setEnabled(false);
        } else {
            if (mf_oPDFReaderChooseButton.isSelected()) {
                mf_oPDFReaderComboBox.setEnabled(true);
                mf_oPDFReaderPath.setEnabled(false);
                mf_oPDFReaderPathButton.setEnabled(false);
                
            } else {
                mf_oPDFReaderComboBox.setEnabled(false);
                mf_oPDFReaderPath.setEnabled(true);
                mf_oPDFReaderPathButton.setEnabled(true);
            }            
        }

    }

    /**
     * One listener serves every radio and browse button and tells them apart by event source.
     */
    class CListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent p_oEvent) {
            if (p_oEvent.getSource() == mf_oUserGuidePathButton) {

                // Opens in the program folder with only a PDF filter; a null result means the user
                // cancelled, and the field keeps its text.
                File oSelectedFile = FileChooser.showFileChooser(CDlgExtrasGlobalSettings.this, Labels.get("CHOOSE_USERGUIDE_DESTINATION"),
                        Labels.get("Text.OK"), FolderUtil.getProgramFolder(), new FileFilter[] { new CPDFFilter() } );

                if (oSelectedFile != null ) { 
                    String strTempPath = oSelectedFile.getAbsolutePath();
                    mf_oUserGuidePath.setText(strTempPath);
                }
                
            } else if (p_oEvent.getSource() == mf_oPDFReaderPathButton) {

                // Same flow as the user guide browse, but filtered to executable files.
                File oSelectedFile = FileChooser.showFileChooser(CDlgExtrasGlobalSettings.this, Labels.get("CHOOSE_PDFVIEWER_DESTINATION"),
                        Labels.get("Text.OK"), FolderUtil.getProgramFolder(), new FileFilter[] { new CExecFileFilter(Labels.get("EXEC_FILEFILTER_DESCRIPTION"), false) } );
                
                if (oSelectedFile != null ) {
                    String strTempPath = oSelectedFile.getAbsolutePath();
                    mf_oPDFReaderPath.setText(strTempPath);
                }
                
            } else {
                // Any other source is one of the radio buttons, so only the enabled states need
                // refreshing.
                handleControlState();
            }
        }
    }
}
