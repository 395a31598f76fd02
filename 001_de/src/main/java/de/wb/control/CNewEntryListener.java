package de.wb.control;

import de.wb.view.CURLComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.MutableComboBoxModel;

/**
 * budget booker
 *
 *
 * <p>Utility class to be added to the URL list edit combo box.</p>
 * <p>It listens to "new entries" and tries to parse them as valid URLs.</p>
 * <p>In case of failure an error signal is set. Furthermore the user is
 * noticed by a colored label.</p>
 * <p>In contrast to the file name combo box a tool tip is not necessary.</p>
 */
public class CNewEntryListener implements ActionListener {

    /**
     * These fields are overwritten on every edit event, so they only hold the values of the most
     * recent edit.
     */
    private CURLComboBox m_oSurveyedURLComboBox = null;
    private ComboBoxEditor m_oCBE = null;
    private ComboBoxModel m_oCBM = null;
    private MutableComboBoxModel m_oMCBM = null;
    private JTextField m_oTextField = null;
    private String m_strUserInput = null;
    private URL m_oUserInputURL = null;
    private boolean m_bIsValidURL = true;


    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent _oEvent) {

        boolean bAlreadyContained = false;
        int	iSize = 0;

        // we are only interested in new entries
        if (_oEvent.getActionCommand().equals("comboBoxEdited")) {

            // The event source must be a CURLComboBox. That class registers this listener and
            // fires "comboBoxEdited" from its actionPerformed.
            m_oSurveyedURLComboBox =  (CURLComboBox) _oEvent.getSource();

            m_oCBE = ((JComboBox) _oEvent.getSource()).getEditor();
            m_oTextField = (JTextField)m_oCBE.getEditorComponent();
            m_strUserInput = m_oTextField.getText();

            // get model to change list
            m_oCBM = ((JComboBox) _oEvent.getSource()).getModel();
            // The model must be mutable. CURLComboBox installs a DefaultComboBoxModel, which is.
            m_oMCBM = (MutableComboBoxModel) m_oCBM;

            // if we got a valid URL: add the new URL to the URL list
            try {
                // Reset before parsing so a failure from an earlier edit is not carried over.
                m_bIsValidURL = true;
                m_oUserInputURL = new URL(m_strUserInput);
            }
            catch (MalformedURLException _oExceptionA) {
                m_bIsValidURL = false;
                m_oSurveyedURLComboBox.setErrorStatus(IValidable.EErrorStatus.WRONG_INVALID_URL);
                m_oSurveyedURLComboBox.evaluateContent();
                // Returning here skips both adding the entry and the setText at the end.
                return;
            }

            if (m_bIsValidURL) {

                // On success the box is re-evaluated, so a label that was red from an earlier
                // failure returns to its normal color.
                m_oSurveyedURLComboBox.setErrorStatus(IValidable.EErrorStatus.WRONG_NO_ERROR);
                m_oSurveyedURLComboBox.evaluateContent();
                iSize = m_oMCBM.getSize();

                for (int i=0; i< iSize ; i++) {
                    // String forms are compared because the model holds URL objects from the
                    // constructor and Strings added below.
                    if (m_oMCBM.getElementAt(i).toString().equals(m_strUserInput)) {
                        bAlreadyContained = true;
                    }
                }

                if (bAlreadyContained == false) {
                    // The String form is stored, not the URL object.
                    m_oMCBM.addElement(m_oUserInputURL.toString());
                }

            }

            // adjust the viewed part of the string
            // (necessary when the user inputs a lengthy URL)
            m_oTextField.setText(m_strUserInput);
        }
    }
}
