package de.wb.view;

import de.dalbedor.exceptions.CFredRuntimeException;
import de.wb.control.CNewEntryListener;
import de.wb.control.IValidable;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *
 * budget booker
 */
public class CURLComboBox
    extends JComboBox
    implements IValidable {

    private JLabel m_oCorrespondingLabel = null;

    private boolean m_bValid = false;

    private boolean m_bAllowEmptyContent;

    private Color m_oForegroundColor = null;

    private ComboBoxEditor m_oCBE = null;
    private JTextField m_oTextField = null;
    private DefaultComboBoxModel m_oOCBM = null;

    private EErrorStatus m_eErrorStatus;


    /**
     * The vector items become the initial entries. Empty text counts as valid only when
     * _bAllowEmptyContent is true.
     */
    public CURLComboBox(Vector<URL> _oVector, boolean _bAllowEmptyContent) {

        super();
        addActionListener(this);
        // Editor and text field are looked up before the model is installed. evaluateContent and
        // setSelectedItem read the text through m_oTextField.
        aquireEditor();
        aquireTextField();
        // No label exists yet, so this stores LIGHT_GRAY until setCorrespondingLabel reads the
        // label's own color.
        aquireForegroundColor();
        m_oOCBM = new DefaultComboBoxModel<>(_oVector);
        super.setModel(m_oOCBM);
        setEditable(true);

        // new entries in the combo box are possible after setting it to editable state
        // we have to introduce a mechanism which notifies the user after entering wrong
        // data and saves the new entry
        addActionListener(new CNewEntryListener());

        m_eErrorStatus = EErrorStatus.WRONG_NO_ERROR;

        m_bAllowEmptyContent = _bAllowEmptyContent;

    }

    public void setCorrespondingLabel(JLabel _oLabel) {
        m_oCorrespondingLabel = _oLabel;
        aquireForegroundColor();
    }

    /**
     * Validity is judged from the editor text, not from the selected model item. Empty text is
     * valid only when empty content is allowed; any other text must parse as a URL. The error
     * status and the label color are updated as side effects.
     */
    public boolean evaluateContent() {

        String strUserInput = null;
        m_bValid = true;

        // reset error message
        setErrorStatus(EErrorStatus.WRONG_NO_ERROR);

        strUserInput = m_oTextField.getText();

        // Text made only of spaces is not empty here and goes to the URL check.
        if (strUserInput.equals("")) {
            if (m_bAllowEmptyContent == false) {
                setErrorStatus(EErrorStatus.WRONG_EMPTY_URL);
                m_bValid = false;
            }
        }
        else {
            if (!isValidURL(strUserInput)) {
                setErrorStatus(EErrorStatus.WRONG_INVALID_URL);
                m_bValid = false;
            }
        }

        // adjust the corresponding label
        if (m_oCorrespondingLabel != null) {
            if (m_bValid) {
                setCorrespondingLabelColor(m_oForegroundColor);
                setErrorStatus(EErrorStatus.WRONG_NO_ERROR);
            }
            else {
                setCorrespondingLabelColor(Color.RED);
            }
        }

        return m_bValid;
    }

    public static boolean isValidURL (String _strURL) {
        try {
            new URL(_strURL);
            return true;
        }
        catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * sets the validator to the passed error status
     * @param _eErrorStatus one of the possible error status types
     */
    public void setErrorStatus(EErrorStatus _eErrorStatus) {
        m_eErrorStatus = _eErrorStatus;
    }

    /**
     * queries the validator for the current error status
     * @return one of the error status types
     */
    public EErrorStatus getErrorStatus() {
        return m_eErrorStatus;
    }

    /**
     * Re-evaluates on every call, so it also updates the error status and the label color.
     */
    public boolean isContainingValidContent(){
        return evaluateContent();
    }

    private void aquireEditor() {
        m_oCBE = this.getEditor();
    }

    private void aquireTextField() {
        this.aquireEditor();
        m_oTextField = (JTextField)m_oCBE.getEditorComponent();
    }

    /**
     * The color is read once, at call time. evaluateContent restores whatever color the label had
     * when it was set.
     */
    private void aquireForegroundColor() {
        if (m_oCorrespondingLabel != null) {
            m_oForegroundColor = m_oCorrespondingLabel.getForeground();
        } else {
            m_oForegroundColor = Color.LIGHT_GRAY;
        }
    }


    /**
     * Reads the editor text, not the selected item. Malformed text throws CFredRuntimeException.
     * Empty text also throws, even when empty content is allowed.
     */
    public URL getCurrentSelectionAsURL() {
        try {
            return (new URL(m_oTextField.getText()));
        }
        catch (MalformedURLException _oMalFormedException) {
            throw new CFredRuntimeException("MalformedURLException:"
                                    + _oMalFormedException.getMessage());
        }
    }

    @Override
    public void actionPerformed(ActionEvent _oEvent) {
        // we want the CNewEntryListener to be notified of each user action
        String	oldCommand = getActionCommand();
        // The command is swapped only for this one fire and then restored. Listeners see
        // "comboBoxEdited", while later events keep the original command.
        setActionCommand("comboBoxEdited");
        fireActionEvent();
        setActionCommand(oldCommand);
    }

    // setSelectedItem is called whenever a new entry is chosen from the drop down list
    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComboBox#setSelectedItem(java.lang.Object)
     */
    @Override
    public void setSelectedItem(Object anObject) {
        // Selecting from the list replaces the editor text with the item's string form.
        super.setSelectedItem(anObject);
        // truncate the caption when selecting from the drop down list
        m_oCBE.setItem(anObject == null ? null : anObject.toString());
        // move caret to start for making the beginning of the passed string visible
        //(if we have a lengthy URL)
        m_oTextField.setCaretPosition(0);
    }

    public void setCorrespondingLabelColor(Color c){
        if (m_oCorrespondingLabel != null){
            m_oCorrespondingLabel.setForeground(c);
        }
    }

    /**
     * Does nothing here; feedback comes from the label color set in evaluateContent.
     */
    public void highlightControl (boolean p_bHighlight) {}

    public boolean aAllowEmptyContent() {
        return m_bAllowEmptyContent;
    }

    public void setAllowEmptyContent(boolean p_bAllowEmptyContent) {
        m_bAllowEmptyContent = p_bAllowEmptyContent;
    }

}
