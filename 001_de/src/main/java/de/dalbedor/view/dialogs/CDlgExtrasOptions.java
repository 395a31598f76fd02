package de.dalbedor.view.dialogs;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CPersonImpl;
import de.dalbedor.resources.Configuration;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;
import net.weldenex.mscl.mwt.widgets.inputcontols.CTextFieldEx;

/**
 * This dialog allows the user to change the settings of the program. This
 * includes {@link Configuration}, the user's name and initials
 * etc. Pressing okay will write any changes the user has made to its
 * corresponding variable. Pressing cancel will not change anything.
 */
public class CDlgExtrasOptions extends ADialogEx implements ListSelectionListener {

    /** the dialog's content's width */
    private static final int    CONTENT_WIDTH       = (SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 430 : 470);

    /** the dialog's content's height */
    private static final int    CONTENT_HEIGHT      = 240;

    /**
     * Index 0 is the taskbar and index 1 is the tray. The constructor and onOK both rely on this
     * order.
     */
    private static final String[] MINIMIZE_COMBO_TEXT = { 
        Labels.get("MINIMIZE_TO_TASKBAR"),
        Labels.get("MINIMIZE_TO_TRAY")
    };
    
    /**
     * the user's first name manually inserted by the user.
     * 
     * @see getFirstName
     * */
    private String                    m_strUserFirstName                   = null;

    /**
     * the user's name manually inserted by the user.
     * 
     * @see getUserName
     * */
    private String                    m_strUserName                   = null;

    /**
     * the user's initials manually inserted by the user.
     * 
     * @see getInitials
     * */
    private String                    m_strInitials                 = null;

    /**
     * the workfile's path
     * 
     * @see getWorkfilePath
     * */
    private String                    m_strWorkfilePath                 = null;

    /** a field showing the user what workfile he is using */
    private JTextField                      m_oWorkfilePathLabel            = null;
    
    
    /** option to make a copy of the workfile whenever it is saved*/
    private JCheckBox                   m_oMakeBackup;
    
    /**
     * where the user enters his first name, initially taken from the current
     * user but manually overwritable by the user.
     */
    private CNonEmptyTextfield        m_oFirstNameField                 = null;

    /**
     * where the user enters his name, initially taken from the current user
     * but manually overwritable by the user.
     */
    private CNonEmptyTextfield        m_oNameField                 = null;

    /**
     * where the user enters his initials, initially taken from the current
     * user but manually overwritable by the user.
     * */
    private CTextFieldEx            m_oInitialsField               = null;
    
    private JCheckBox                 m_oSaveViewsCheckBox          = null;
    private JCheckBox                 m_oShowSecondRowCheckBox      = null;
    private JCheckBox                 m_oConfirmQuickSplitCheckBox  = null;
    private JCheckBox                 m_oSaveNotAcceptedCheckBox    = null;
    private JComboBox                 m_oMinimizeActionComboBox     = null;
    
    
    private CNamedPanel               m_oUserDataPanel              = null;
    private CNamedPanel               m_oUIPanel                    = null;
    private CNamedPanel               m_oWorkfilePanel              = null;
    private CNamedPanel               m_oEffortPanel                = null;
    
    private CNamedPanel               m_oCurrentlySelectedPanel     = null;
    private JPanel                    m_oLastPanel                  = null;
    
    private JList                     m_oPanelList                  = null;
    private DefaultListModel          m_oPanelModel                 = null;
            
    
    private CPersonImpl               m_oUser                      = null;
    /**
     * Creates a {@code CDlgExtrasOptions}.
     */
    public CDlgExtrasOptions() {
        // The extra 220 pixels hold the 200-pixel panel list plus a gap. For example, on Windows
        // the width is 430 + 220 = 650.
        super(
                // the parent-window
                MainController.getInstance().getMainWindow(),
                // the dialog's caption
                Labels.get("CDLGEXTRASOPTIONS"),
                // the dialog's caption's subtext
                Labels.get("CDLGEXTRASOPTIONS_SUBTITLE"),
                // the caption's icon's path
                "images/dialog-icon-options.png",
                // modal?
                true,
                // the "OK" button's label
                OK_BUTTON_TEXT.toString(),
                3,
                // the default size of the content panel, without the border
                new Dimension( CONTENT_WIDTH +220, CONTENT_HEIGHT)
        );

        // the content panel positions its children absolutely
        getContentPanel().setLayout(null);
        
        // All four panels share the same bounds at x = 220 and lie on top of each other. showPanel
        // keeps exactly one of them visible.
        m_oUserDataPanel = new CNamedPanel( Labels.get("PANELUSERDATA"));
        m_oUserDataPanel.setBounds(220,0,CONTENT_WIDTH,CONTENT_HEIGHT);
        this.getContentPanel().add(m_oUserDataPanel);
        m_oUserDataPanel.setVisible(false);
        // instantiate a label
        JLabel oLabel = addLabel(Labels.get("USERFIRSTNAME"), m_oUserDataPanel.getContentPanel(), true, 0, 0, 110, 20);

        // add a textfield right of the label
        m_oFirstNameField = addNonEmptyTextfield(m_oUserDataPanel.getContentPanel(), oLabel, 120, 0, 250, 20);

        // set the field's content to the value of the current user
        m_oUser =  MainController.getInstance().getUser();
        m_oFirstNameField.setText(m_oUser.getFirstName());

        // see above
        oLabel = addLabel(Labels.get("USERNAME"), m_oUserDataPanel.getContentPanel(), true, 0, 30, 110, 20);

        m_oNameField = addNonEmptyTextfield(m_oUserDataPanel.getContentPanel(), oLabel, 120, 30, 250, 20);
        m_oNameField.setText(m_oUser.getName());

        oLabel = addLabel(Labels.get("INITIALS"), m_oUserDataPanel.getContentPanel(), true, 0, 60, 110, 20);

        m_oInitialsField = addMaxLengthTextfield(m_oUserDataPanel.getContentPanel(), oLabel, 120, 60, 250, 20);
        // Initials are limited to 5 characters.
        m_oInitialsField.setMaxTextLength(5);
        m_oInitialsField.setText(m_oUser.getInitials());
       
        m_oUIPanel = new CNamedPanel( Labels.get("PANELUI"));
        m_oUIPanel.setBounds(220,0,CONTENT_WIDTH,CONTENT_HEIGHT);
        getContentPanel().add(m_oUIPanel);
        m_oUIPanel.setVisible(false);
        
        m_oSaveViewsCheckBox = addCheckBox(Labels.get("OPTION_SAVEVIEWS"), m_oUIPanel.getContentPanel(), 0, 0, CONTENT_WIDTH - 30, 30);
        m_oSaveViewsCheckBox.setSelected( Configuration.getBoolean(Configuration.EConf.SaveViews) );
        
        oLabel = addLabel(Labels.get("OPTION_MINIMIZEACTION"), m_oUIPanel.getContentPanel(), true ,0, 40, 250, 20);
        m_oMinimizeActionComboBox = addComboBox(m_oUIPanel.getContentPanel(), MINIMIZE_COMBO_TEXT, 20, 65, 230, 20);
        
        boolean bMinimizeToTray = Configuration.getBoolean(Configuration.EConf.MinimizeToTray);
        // A stored true (tray) maps to combo index 1.
        m_oMinimizeActionComboBox.setSelectedIndex( (bMinimizeToTray) ? 1 : 0 );
        
        m_oShowSecondRowCheckBox = addCheckBox(Labels.get("OPTION_SHOWSECONDROW_DEFAULT"), m_oUIPanel.getContentPanel(), 0, 95, CONTENT_WIDTH - 30, 30);
        m_oShowSecondRowCheckBox.setSelected( Configuration.getBoolean(Configuration.EConf.ShowSecondRowPerDefault) );
        
        m_oConfirmQuickSplitCheckBox = addCheckBox(Labels.get("OPTION_CONFIRM_QUICKSPLIT"), m_oUIPanel.getContentPanel(), 0, 125, CONTENT_WIDTH - 30, 30);
        m_oConfirmQuickSplitCheckBox.setSelected( Configuration.getBoolean(Configuration.EConf.ConfirmQuickSplit) );
        
        m_oWorkfilePanel = new CNamedPanel( Labels.get("PANELWORKFILE"));
        m_oWorkfilePanel.setBounds(220,0,CONTENT_WIDTH,CONTENT_HEIGHT);
        getContentPanel().add(m_oWorkfilePanel);
        m_oWorkfilePanel.setVisible(false);
        
        JPanel oWorkfilePathPanel = new JPanel();
        oWorkfilePathPanel.setBorder( BorderFactory.createTitledBorder( Labels.get("WORKFILE_PATH")));
        oWorkfilePathPanel.setLayout(null);
        
        m_oWorkfilePathLabel = new JTextField(MainController.getInstance().getPathToWorkFile());
        m_oWorkfilePathLabel.setBounds( 20, 30, 360, 20 );
        m_oWorkfilePathLabel.setEditable( false );
        // With the caret at 0, a long path shows its beginning.
        m_oWorkfilePathLabel.setCaretPosition(0);
        oWorkfilePathPanel.add(m_oWorkfilePathLabel);
        
        m_strWorkfilePath = MainController.getInstance().getPathToWorkFile();
        // The tooltip is set only for a non-null path longer than one character.
        if (null != m_strWorkfilePath && m_strWorkfilePath.length() > 1) {
            m_oWorkfilePathLabel.setToolTipText(m_strWorkfilePath);
        }
        
        oWorkfilePathPanel.setBounds(0,0,CONTENT_WIDTH - 25, 70);
        m_oWorkfilePanel.getContentPanel().add(oWorkfilePathPanel);
        
        m_oMakeBackup = addCheckBox(Labels.get("OPTION_MAKE_BACKUP"), m_oWorkfilePanel.getContentPanel(), 0, 80, CONTENT_WIDTH - 30, 30);
        m_oMakeBackup.setSelected( Configuration.getBoolean(Configuration.EConf.MakeBackup) );

        m_oEffortPanel = new CNamedPanel( Labels.get("PANELEFFORT"));
        m_oEffortPanel.setBounds(220,0,CONTENT_WIDTH,CONTENT_HEIGHT);
        getContentPanel().add(m_oEffortPanel);
        m_oEffortPanel.setVisible(false);
        
        m_oSaveNotAcceptedCheckBox = addCheckBox(Labels.get("OPTION_SAVENOTACCEPTED"), m_oEffortPanel.getContentPanel(), 0, 0, 390, 30);
        m_oSaveNotAcceptedCheckBox.setSelected( Configuration.getBoolean(Configuration.EConf.SaveNotAcceptedEfforts) );
        
        // The list model holds the panel objects themselves, and the list shows them through
        // CNamedPanel.toString, which is the panel name. The order of the list is the order in
        // which they are added.
        m_oPanelList = addList( new DefaultListModel() );
        m_oPanelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_oPanelList.addListSelectionListener( this );
        
        m_oPanelModel = (DefaultListModel) m_oPanelList.getModel();
        m_oPanelModel.addElement(m_oUserDataPanel);
        m_oPanelModel.addElement(m_oUIPanel);
        m_oPanelModel.addElement(m_oWorkfilePanel);
        m_oPanelModel.addElement(m_oEffortPanel);
        
        JScrollPane oScrollPane = new JScrollPane( m_oPanelList );
        oScrollPane.setBounds(0,0,200, CONTENT_HEIGHT);
        getContentPanel().add(oScrollPane);
        
        // selects the first item in the list
        m_oPanelList.setSelectedIndex(0);
        m_oCurrentlySelectedPanel = (CNamedPanel) m_oPanelList.getSelectedValue();
        
        m_oLastPanel = m_oCurrentlySelectedPanel;
        showPanel( m_oCurrentlySelectedPanel );
    }
    
    
    /**
     * Hides the panel shown before and shows the given one. The argument must not be null.
     */
    public void showPanel ( JPanel _oPanel ) {
        if (null != m_oLastPanel) {
            m_oLastPanel.setVisible(false);
        }
        m_oLastPanel = _oPanel;
        _oPanel.setVisible(true);
    }
    /**
     * Returns the user's first name, manuelly inserted by the user.
     * 
     * @return the user's first name.
     */
    public String getFirstName() {
        // This and the following getters return null until onOK has passed validation.
        return m_strUserFirstName;
    }


    /**
     * Returns the user's name, manuelly inserted by the user.
     * 
     * @return the user's name.
     */
    public String getUserName() {
        return m_strUserName;
    }


    /**
     * Returns the user's initials, manuelly inserted by the user.
     * 
     * @return the user's initials.
     */
    public String getInitials() {
        return m_strInitials;
    }


    /**
     * Returns the workfile's path set by the user.
     * 
     * @return the workfile's path set by the user.
     */
    public String getWorkfilePath() {
        return m_strWorkfilePath;
    }

    private boolean m_bUserChangedWorkfile  = false;
    
    /**
     * Returns {@code true}, if the user has changed the workfile.
     * 
     * @return {@code true}, if the user has changed the workfile
     */
    public boolean isUserChangedWorkfile() {
        return m_bUserChangedWorkfile;
    }
    
    /**
     * When this dialog is closed by pressing the okay button, store all the
     * user's inserted informations in their corresponding variables, for
     * further usage.
     */
    @Override
    protected boolean onOK() {
        // A non-null result means a field failed validation. The dialog then stays open and
        // nothing is stored.
        if ( evaluateValidationList( true, true ) != null ) {
            return false;
        }

        // OK-BUTTON
        // store the first name
        m_strUserFirstName = m_oFirstNameField.getText();
        // store the name
        m_strUserName = m_oNameField.getText();
        // store the initials
        m_strInitials = m_oInitialsField.getText();
        
        Configuration.set(Configuration.EConf.SaveViews, new Boolean( m_oSaveViewsCheckBox.isSelected() ) );
        Configuration.set(Configuration.EConf.ShowSecondRowPerDefault, new Boolean(m_oShowSecondRowCheckBox.isSelected()) );
        Configuration.set(Configuration.EConf.ConfirmQuickSplit, new Boolean(m_oConfirmQuickSplitCheckBox.isSelected()) );
        // Index 1 is the tray entry of MINIMIZE_COMBO_TEXT.
        boolean bMinimizeToTray = (m_oMinimizeActionComboBox.getSelectedIndex() == 1);
        Configuration.set(Configuration.EConf.MinimizeToTray, new Boolean(bMinimizeToTray) );
        
        Configuration.set(Configuration.EConf.MakeBackup, new Boolean( m_oMakeBackup.isSelected() ) );
        Configuration.set(Configuration.EConf.SaveNotAcceptedEfforts, new Boolean( m_oSaveNotAcceptedCheckBox.isSelected() ) );
                
        return true;
    }


    /**
     * Shows the panel selected in the list.
     */
    public void valueChanged(ListSelectionEvent _oEvent) {
        
        JList oList = m_oPanelList;
        // The list model holds only CNamedPanel instances, so the cast holds while there is a
        // selection.
        if (null == oList.getSelectedValue()) {
            return;
        }
        m_oCurrentlySelectedPanel = (CNamedPanel) oList.getSelectedValue();
        
        showPanel            (m_oCurrentlySelectedPanel);
    }

    
    /**
     * A raised, bordered titled panel that is used as a list entry. Its name is both the title and
     * the text shown in the list.
     */
    private class CNamedPanel extends JPanel {
        private CTitledPanel m_oTitledPanel;
        
        public CNamedPanel(String p_strName) {
            m_oTitledPanel = new CTitledPanel(p_strName,"",null,true,10);
            setName    ( p_strName );
            setBorder   (new CFlatButtonBorder( CFlatButtonBorder.EState.RAISED) );
            setLayout   (new BorderLayout());
            add         (m_oTitledPanel);
            // The content panel has no layout, so the bounds given to the add helpers are
            // absolute.
            getContentPanel().setLayout(null);
        }
        
        public JPanel getContentPanel() {
            return m_oTitledPanel.getContentPanel();
        }
        
        @Override
        public String toString () {
            return getName();
        }
    }

}
