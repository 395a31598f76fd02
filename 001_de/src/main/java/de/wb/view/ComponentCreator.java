package de.wb.view;

import de.dalbedor.view.dialogs.textfields.CDateTextfield;
import de.dalbedor.view.dialogs.textfields.CEmptyDateTextfield;
import de.dalbedor.view.dialogs.textfields.CEmptyTimeTextfield;
import de.dalbedor.view.dialogs.textfields.CTimeTextfield;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;

/**
 * Utility class to create all sorts of gui components.
 *
 */
public class ComponentCreator {

    /**
     * Holds only static factory methods, so it is never instantiated.
     */
    private ComponentCreator() {}

    /**
     * Create a simple label and add it to a given target panel.
     *
     * @param _strLabelText
     * @param _oDestinationPanel
     * @param _bUseColon
     * @param _iXPos
     * @param _iYPos
     * @param _iWidth
     * @param _iHeight
     * @return label that is created
     */
    public static JLabel createLabel(
            String _strLabelText,
            JPanel _oDestinationPanel,
            boolean _bUseColon, int _iXPos, int _iYPos,
            int _iWidth, int _iHeight) {
        // The colon is appended directly, so "Name" with _bUseColon gives "Name:". As with every
        // creator here, the bounds hold only if the destination panel has no layout manager; a
        // layout manager overrides them.
        JLabel oLabel = null;

        if (_bUseColon) {
            oLabel = new JLabel(_strLabelText + ":");
        } else {
            oLabel = new JLabel(_strLabelText);
        }

        _oDestinationPanel.add(oLabel);

        oLabel.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

        return oLabel;
    }



    /**
    * create a combo box with an underlying list
    * @param _oDestinationPanel
    * @param _oModel
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return combo box that is created
    */
    public static JComboBox createComboBoxWithModel(
            JPanel _oDestinationPanel,
            ComboBoxModel _oModel,
            int _iXPos, int _iYPos,
            int _iWidth, int _iHeight) {
        // A null model leaves the combo box with its own empty default model.
        JComboBox oComboBox = new JComboBox();

        if (_oModel != null) {
            oComboBox.setModel(_oModel);
        }

        _oDestinationPanel.add(oComboBox);

        oComboBox.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

        return oComboBox;
    }



    /**
     * creates a JButton with a label text.
     *
     * @param _sLabelText
     * @param _oImageIcon icon used when the label text is empty
     * @param _oActionListener
     * @param _oDestinationPanel
     * @param _iXPos
     * @param _iYPos
     * @param _iWidth
     * @param _iHeight
     * @return button that is created
     */
    public static JButton createButton(
            String _sLabelText,
            ImageIcon _oImageIcon,
            ActionListener _oActionListener,
            JPanel _oDestinationPanel, int _iXPos, int _iYPos,
            int _iWidth, int _iHeight) {
        // Only an exactly empty label text selects the icon. A null text still takes the text
        // branch and gives a button with neither text nor icon. A null listener leaves the button
        // without a listener.
        JButton oButton = null;

        if (!"".equals(_sLabelText)) {
            oButton = new JButton(_sLabelText);
        }
        else {
            oButton = new JButton(_oImageIcon);
        }

        if (_oActionListener != null) {
            oButton.addActionListener(_oActionListener);
        }

        _oDestinationPanel.add(oButton);

        oButton.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

        return oButton;
    }


    /**
    * Create textfield.
    *
    * @param _oDestinationPanel
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return textfield that is created
    */
    public static JTextField createTextField(
           JPanel _oDestinationPanel,
           int _iXPos, int _iYPos,
           int _iWidth, int _iHeight) {
        JTextField oJTextField = new JTextField();

        _oDestinationPanel.add(oJTextField);

        oJTextField.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

        return oJTextField;
    }


    /**
    * Create a panel with a border and a label.
    *
    * @param _sLabelText
    * @param _oDestinationPanel
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return panel with a border
    */
    public static JPanel createBorderedPanel(
                String _sLabelText,
                JPanel _oDestinationPanel,
                int _iXPos,
                int _iYPos,
                int _iWidth,
                int _iHeight) {
        // The new panel keeps JPanel's default FlowLayout, so bounds given to its children are
        // overridden unless the caller sets a null layout.
        JPanel oPanel = new JPanel();
        TitledBorder oTB = null;

        oTB = BorderFactory.createTitledBorder(_sLabelText);
        oPanel.setBorder(oTB);
        oPanel.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);
        _oDestinationPanel.add(oPanel);

        return oPanel;
    }


    /**
    * Create a date text field.
    *
    * @param _oDestinationPanel
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @param _oCorrespondingLabel corresponding label
    * @return date text field that is created
    */
    public static CDateTextfield createDateTextfield(
                JPanel _oDestinationPanel,
                JLabel _oCorrespondingLabel,
                int _iXPos, int _iYPos,
                int _iWidth, int _iHeight) {
        // The label is handed to the field's constructor. The field is sized before it is added.
        CDateTextfield oDTextfield = new CDateTextfield(_oCorrespondingLabel);

        oDTextfield.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);
        _oDestinationPanel.add(oDTextfield);

        return oDTextfield;
    }


    /**
    * create an empty date text field.
    *
    * @param _oDestinationPanel
    * @param _oCorrespondingLabel
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return textfield that is created
    */
    public static CEmptyDateTextfield createEmptyDateTextfield(
            JPanel _oDestinationPanel,
            JLabel _oCorrespondingLabel,
            int _iXPos, int _iYPos,
            int _iWidth, int _iHeight) {
        // Same as createDateTextfield, but builds a CEmptyDateTextfield.
        CEmptyDateTextfield oDTextfield = new CEmptyDateTextfield(_oCorrespondingLabel);

        oDTextfield.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);
        _oDestinationPanel.add(oDTextfield);

        return oDTextfield;
    }

    /**
    * Create a time text field.
    *
    * @param _oDestinationPanel
    * @param _oCorrespondingLabel
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return time text field that is created
    */
    public static CTimeTextfield createTimeTextfield(
                JPanel _oDestinationPanel,
                JLabel _oCorrespondingLabel,
                int _iXPos, int _iYPos,
                int _iWidth,
                int _iHeight) {
        // The label is handed to the field's constructor. Here the field is added before it is
        // sized.
        CTimeTextfield oTTextfield = new CTimeTextfield(_oCorrespondingLabel);

        _oDestinationPanel.add(oTTextfield);
        oTTextfield.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

        return oTTextfield;
    }



    /**
    * create an empty time text field.
    *
    * @param _oDestinationPanel
    * @param _oCorrespondingLabel
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return time text field that is created
    */
    public static CEmptyTimeTextfield createEmptyTimeTextfield(
            JPanel _oDestinationPanel,
            JLabel _oCorrespondingLabel,
            int _iXPos, int _iYPos,
            int _iWidth, int _iHeight) {
        // Same as createTimeTextfield, but builds a CEmptyTimeTextfield.
        CEmptyTimeTextfield oTTextfield = new CEmptyTimeTextfield(_oCorrespondingLabel);

        _oDestinationPanel.add(oTTextfield);
        oTTextfield.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

        return oTTextfield;
    }

    /**
    * create a radio button and put it into a button group.
    *
    * @param _strText
    * @param _oDestinationPanel
    * @param _oButtonGroup
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return radio button that is created
    */
    public static JRadioButton createRadioButton(
            String _strText,
            JPanel _oDestinationPanel,
            ButtonGroup _oButtonGroup,
            int _iXPos, int _iYPos,
            int _iWidth, int _iHeight) {
        // With a null group the button stays ungrouped and is not mutually exclusive with other
        // radio buttons.
        JRadioButton oRadioButton = new JRadioButton(_strText);

        if (_oButtonGroup != null) {
            _oButtonGroup.add(oRadioButton);
        }
        oRadioButton.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);
        _oDestinationPanel.add(oRadioButton);

        return oRadioButton;
    }

    /**
    * create a list with an underlying list model.
    *
    * @param _oModel
    * @return list with an underlying list model.
    */
    public static JList createListWithModel(
                ListModel _oModel) {
        // Unlike the other creators, this neither sizes the list nor adds it to a panel; the
        // caller places it, for example through createScrollPane. A null model keeps JList's empty
        // default model.
        JList oList = new JList();

        if (_oModel != null) {
            oList.setModel(_oModel);
        }

        return oList;
    }

    /**
    * create a scroll pane and add it to a given panel.
    *
    * @param _oDestinationPanel
    * @param _oContainedComponent component that is embedded into the created scroll pane.
    * @param _iXPos
    * @param _iYPos
    * @param _iWidth
    * @param _iHeight
    * @return scroll pane that is created
    */
    public static JScrollPane createScrollPane(
           JPanel _oDestinationPanel,
           JComponent _oContainedComponent,
           int _iXPos, int _iYPos,
           int _iWidth, int _iHeight) {
        JScrollPane oScrollPane = new JScrollPane(_oContainedComponent);

        // Horizontal scrolling is turned off, so content wider than the pane cannot be scrolled
        // into view. The bounds below apply to the pane, not to the embedded component.
        oScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        _oDestinationPanel.add(oScrollPane);

        oScrollPane.setBounds(_iXPos, _iYPos, _iWidth, _iHeight);

        return oScrollPane;
    }

}
