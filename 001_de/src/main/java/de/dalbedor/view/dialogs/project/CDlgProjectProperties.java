/*
 * Shows one project in two tabs and lets the user edit it: a common tab with name, description,
 * closed flag, type and server URL, and a statistics tab whose table is filled once from the
 * project in the constructor. Which controls are editable depends on whether the project is
 * closed, whether it is a team project and whether the user is its project leader. onOK validates
 * the name, then writes the name, the description and, for team projects only, the server URL
 * straight into the project that was passed in. The closed checkbox is read by callers through
 * isClosed.
 */
package de.dalbedor.view.dialogs.project;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CStatistic;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.StringFunctions;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;
import de.wb.view.CURLComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.weldenex.mscl.mwt.widgets.button.CFlatButtonBorder;

@SuppressWarnings("serial")
public class CDlgProjectProperties extends ADialogEx
{
  private CNonEmptyTextfield m_oNameTextfield = null;
  private JTextArea m_oCommentTextArea = null;
  private JCheckBox m_oClosedCheckBox = null;
  private CURLComboBox m_oURLComboBox = null;
  
  private CProjectImpl m_oProject;
  
  
  public CDlgProjectProperties (CProjectImpl p_oProject)
  {
    // The subtitle, the button text and the int argument all follow the closed state: a closed
    // project gets the close-button text and 1, an open one the OK text and 3.
    super (MainController.getInstance().getMainWindow(),
      Labels.get ("CDLGPROJECTPROPERTIES"),
      Labels.get (p_oProject.isClosed()? "CDLGPROJECTPROPERTIES_SUBTITLE" : "CDLGPROJECTPROPERTIES_SUBTITLE_EDIT"),
      "images/dialog-icon-project.png",
      true,
      (p_oProject.isClosed() == false) ? ADialogEx.OK_BUTTON_TEXT.toString() : ADialogEx.CLOSE_BUTTON_TEXT.toString(),
      (p_oProject.isClosed() == false) ? 3 : 1,
      new Dimension (485, 270));

    // Kept so that onOK can write the edited values back into this same object and hand it to the
    // duplicate-name check.
    this.m_oProject = p_oProject;
    
    this.getContentPanel().setLayout (null);

    JPanel oCommonPanel = new JPanel();
    oCommonPanel.setLayout (null);
    
    //name label and textfield 
    JLabel oLabel = super.addLabel (Labels.get ("NAME"), oCommonPanel, true, 10, 20, 100, 20);
    m_oNameTextfield = super.addNonEmptyTextfield (oCommonPanel, oLabel, 140, 20, 330, 20);
    m_oNameTextfield.setText (p_oProject.getName());
    
    // name is only editable for open single projects
    if (p_oProject.isClosed() == false && p_oProject.isTeamProject() == false)
    {
      m_oNameTextfield.setEditable (true);
    }
    else
    {
      // Closed and team projects get a read-only name, but onOK still validates it and writes the
      // unchanged text back.
      m_oNameTextfield.setEditable (false);
    }
    
    // description label and textfield
    oLabel = super.addLabel (Labels.get ("DESCRIPTION"), oCommonPanel, true, 10, 50, 100, 20);
    m_oCommentTextArea = super.addTextarea (oCommonPanel, true, 140, 50, 330, 80);
    m_oCommentTextArea.setLineWrap (true);
    m_oCommentTextArea.setWrapStyleWord (true);
    m_oCommentTextArea.setText (p_oProject.getDescription());
    // Closed projects keep their description read-only, matching the close-only button.
    m_oCommentTextArea.setEditable (p_oProject.isClosed() == false);
    
    oLabel = super.addLabel (Labels.get("PROJECT_CLOSED"), oCommonPanel, true, 10, 140, 130, 20);
    m_oClosedCheckBox = super.addCheckBox (null, oCommonPanel, oLabel, 140, 143);
    m_oClosedCheckBox.setSelected (p_oProject.isClosed());
    // Starts disabled; the block below enables it only for an open project that is either single
    // or led by the current user, so a closed project cannot be reopened in this dialog.
    m_oClosedCheckBox.setEnabled (false);

    if (p_oProject.isClosed() == false)
    {
      if (p_oProject.isTeamProject() == false)
      {
        m_oClosedCheckBox.setEnabled (true);
      }
      else
      {
        if (p_oProject.isUserProjectLeader())
        {
          m_oClosedCheckBox.setEnabled (true);
        }
      }
    }
    
    oLabel = super.addLabel (Labels.get("PROJECT_TYPE"), oCommonPanel, true, 10, 170, 100, 20);
    // Subscribed is checked first, so a project that is both subscribed and broadcasted is
    // labelled subscribed; otherwise broadcasted, otherwise single.
    if (p_oProject.isSubscibed())
    {
      oLabel = super.addLabel (Labels.get("PROJECT_TYPE_TEAM_SUBSCRIBED"), oCommonPanel, false, 140, 170, 150, 20);
    }
    else 
    {
      if (p_oProject.isBroadcasted())
      {
        oLabel = super.addLabel (Labels.get("PROJECT_TYPE_TEAM_BROADCASTED"), oCommonPanel, false, 140, 170, 150, 20);
      }
      else
      {
        oLabel = super.addLabel (Labels.get("PROJECT_TYPE_SINGLE"), oCommonPanel, false, 140, 170, 150, 20);          
      }
    }

    oLabel = super.addLabel (Labels.get ("SERVER_URL"), oCommonPanel, true, 10, 200, 100, 20);
    m_oURLComboBox = super.addURLComboBox(oCommonPanel, MainController.getInstance().getURLList().getURLVector(),
      oLabel, 140, 200, 330, 20, true);

    // Single projects have no server: the box is disabled and shows an empty entry, and both the
    // box and its label carry the reason as a tooltip.
    if (p_oProject.isTeamProject() == false)
    {
      m_oURLComboBox.setEnabled(false);
      m_oURLComboBox.setSelectedItem ("");
      m_oURLComboBox.setToolTipText (Labels.get ("NO_URL_DUE_SINGLEPROJECT"));
      oLabel.setToolTipText (Labels.get ("NO_URL_DUE_SINGLEPROJECT"));
    }
    else
    {
      m_oURLComboBox.setEnabled(true);
      // Empty content is disallowed only for team projects; if no URL is stored, the box still
      // starts with an empty selection.
      m_oURLComboBox.setAllowEmptyContent (false);
      if (p_oProject.getServerURL() != null)
      {
        m_oURLComboBox.setSelectedItem (p_oProject.getServerURL());
      }
      else
      {
        m_oURLComboBox.setSelectedItem ("");
      }
    }
    
    
    // Statistikpanel //////////////////////////////////////////////////////////////////////////////////////////////////
    
    JPanel oStatisticsPanel = new JPanel();
    oStatisticsPanel.setLayout (new BorderLayout());
    oStatisticsPanel.setBorder (new CFlatButtonBorder (CFlatButtonBorder.EState.LOWERED));
    
    // Explicit column model: model index 0 with preferred width 100 for the attribute, index 1
    // with width 200 for the value.
    DefaultTableColumnModel oDTCM = new DefaultTableColumnModel();

    TableColumn LeftColumn  = new TableColumn(0, 100);
    TableColumn RightColumn = new TableColumn(1, 200);

    LeftColumn.setHeaderValue (Labels.get ("ATTRIBUTE"));
    RightColumn.setHeaderValue (Labels.get ("VALUE"));

    oDTCM.addColumn(LeftColumn);
    oDTCM.addColumn(RightColumn);

    CPropertiesTableModel oTM = new CPropertiesTableModel();
    oTM.setDataSource(p_oProject);
    
    JTable oTable = new JTable(oTM, oDTCM);
    JTableHeader oTableHeader = oTable.getTableHeader();

    // The table is not inside a JScrollPane, so Swing does not place its header automatically; it
    // is added to the north of the border layout by hand.
    oStatisticsPanel.add(oTableHeader, BorderLayout.NORTH);
    oStatisticsPanel.add(oTable, BorderLayout.CENTER);

    JPanel oStatisticsPanelWrapper = new JPanel();
    oStatisticsPanelWrapper.setLayout(null);
    // The height comes from the preferred size after header and table were added, so all twelve
    // rows fit; x 10 plus width 465 leaves 10 pixels of the 485-wide tab.
    oStatisticsPanel.setBounds(10, 10, 465, oStatisticsPanel.getPreferredSize().height);
    oStatisticsPanelWrapper.add(oStatisticsPanel);

    JTabbedPane oTabbedPane = new JTabbedPane();

    // Made transparent so the tabbed pane's background shows behind each tab's contents.
    oCommonPanel.setOpaque(false);
    oTabbedPane.addTab(Labels.get("COMMON"), oCommonPanel);
    
    oStatisticsPanelWrapper.setOpaque(false);
    oTabbedPane.addTab(Labels.get("STATISTICS"), oStatisticsPanelWrapper); 

    // Same 485 x 270 as the dialog size given to the super constructor.
    oTabbedPane.setBounds(0, 0, 485, 270);
    this.getContentPanel().add(oTabbedPane);
 } // constructor
  
 
  public boolean isClosed()
  {
    // Returns the user's choice, which after editing may differ from the project's own isClosed.
    return m_oClosedCheckBox.isSelected();    
  }
  
  
  @Override
  public boolean onOK()
  {
    String strMsg = null;
    URL selectedURL = null;
    
    if (this.evaluateValidationList (true, true) != null)
    {
      // see at validate-method which is implemented on subclass-textfield
      return false;
    }
    
    // isNameValid returns null for an acceptable name, otherwise the message to show.
    strMsg = StringFunctions.isNameValid(m_oNameTextfield.getText());
    if (strMsg != null)
    {
      this.setErrorText (strMsg);
      return false;
    }
    
    // Unlike the create dialog, which passes null here, this passes the project being edited.
    if (ProjectList.getInstance().isProjectNameValid (m_oProject, m_oNameTextfield.getText()) == false)
    {
      setErrorText (Labels.get("MSG_DUPLICATE_PROJECT_NAME"));
      return false;
    }
    
    // Reached only after every check has passed, so a rejected attempt leaves the project
    // unchanged.
    m_oProject.setName (m_oNameTextfield.getText());
    m_oProject.setDescription (m_oCommentTextArea.getText ());
    
    // Server-URL only for team-projects 
    if (m_oProject.isTeamProject())
    {
      // For single projects this branch is skipped and the stored server URL is not touched.
      selectedURL = m_oURLComboBox.getCurrentSelectionAsURL();
      m_oProject.setServerURL(selectedURL);
    }
    
    // the closed state is not applied here; callers read it via isClosed()
    
    return true;
  }
  

  /**
   * Two-column model over a fixed array: column 0 holds the row label, column 1 the value filled
   * by setDataSource. The PROP_ constants are row indices and must stay in the same order as the
   * rows of aData.
   */
  class CPropertiesTableModel extends AbstractTableModel
  {
    private static final int PROP_CREATED_AT = 0;
    private static final int PROP_LAST_COLLECT_AT = 1;
    private static final int PROP_CLOSED_AT = 2;
    private static final int PROP_SUBSCRIBED_AT = 3;
    private static final int PROP_TASK_COUNT = 4;
    private static final int PROP_EFFORT_COUNT = 5;
    private static final int PROP_REPLICATEDEFFORT_COUNT = 6;
    private static final int PROP_NOTREPLICATEDEFFORT_COUNT = 7;
    private static final int PROP_ACCEPTED_EFFORT_COUNT = 8;
    private static final int PROP_NOTYETACCEPTED_EFFORT_COUNT = 9;
    private static final int PROP_NOTACCEPTED_EFFORT_COUNT = 10;
    private static final int PROP_ACCUMULATED_DURATION = 11;


    String aData[][] = { {Labels.get("PROP_CREATED_AT"), null},
                         {Labels.get("PROP_LAST_COLLECT_AT"), null},
                         {Labels.get("PROP_CLOSED_AT"), null},
                         {Labels.get("PROP_SUBSCRIBED_AT"), null},
                         {Labels.get("PROP_TASK_COUNT"), null},
                         {Labels.get("PROP_EFFORT_COUNT"), null},
                         {Labels.get("PROP_REPLICATEDEFFORT_COUNT"), null},
                         {Labels.get("PROP_NOTREPLICATEDEFFORT_COUNT"), null},
                         {Labels.get("PROP_ACCEPTED_EFFORT_COUNT"), null},
                         {Labels.get("PROP_NOTYETACCEPTED_EFFORT_COUNT"), null},
                         {Labels.get("PROP_NOTACCEPTED_EFFORT_COUNT"), null},
                         {Labels.get("PROP_ACCUMULATED_DURATION"), null}
                        };
    
    /**
     * Indexes aData directly; valid rows are 0 to 11 and valid columns 0 and 1.
     */
    public Object getValueAt(int row, int column)
    {
      return aData[row][column];
    }

    public int getColumnCount()
    {
      return 2;
    }

    public int getRowCount()
    {
      return aData.length;
    }
    
    
    public void setDataSource(CProjectImpl _oProject)
    {
      int iEffortCount = 0;
      int iAcceptedEffortCount = 0;
      int iNotAcceptedEffortCount = 0;
      int iNotYetAcceptedEffortCount = 0;
      int iReplicatedEffortCount = 0;
      int iNotReplicatedEffortCount = 0;
      
      // Each date row is filled only when the project has that date; otherwise its value cell
      // stays null.
      if (_oProject.getCreatedAt() != null)
      {
        aData[PROP_CREATED_AT][1] = DateTime.getDateTimeString(_oProject.getCreatedAt());  
      }
      if (_oProject.getCollectedLastAt() != null)
      {
        aData[PROP_LAST_COLLECT_AT][1] = DateTime.getDateTimeString(_oProject.getCollectedLastAt());  
      }
      if (_oProject.getClosedAt() != null)
      {
        aData[PROP_CLOSED_AT][1] = DateTime.getDateTimeString(_oProject.getClosedAt());  
      }
      if (_oProject.getSubscribedAt() != null)
      {
        aData[PROP_SUBSCRIBED_AT][1] = DateTime.getDateTimeString(_oProject.getSubscribedAt());  
      }

      aData[PROP_TASK_COUNT][1] = Integer.toString(_oProject.getTaskCount());
      
      iEffortCount = _oProject.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_COUNT); 
      aData[PROP_EFFORT_COUNT][1] = Integer.toString(iEffortCount);
      
      iReplicatedEffortCount = _oProject.getStatistic().getFieldValue(CStatistic.FIELD_REPLICATED_EFFORT_COUNT);
      aData[PROP_REPLICATEDEFFORT_COUNT][1] = Integer.toString(iReplicatedEffortCount);
      
      // Derived, not read from the statistic: for example, 10 efforts with 4 replicated gives 6
      // not replicated.
      iNotReplicatedEffortCount = iEffortCount - iReplicatedEffortCount;
      aData[PROP_NOTREPLICATEDEFFORT_COUNT][1] = Integer.toString(iNotReplicatedEffortCount);
      
      iAcceptedEffortCount = _oProject.getStatistic().getFieldValue(CStatistic.FIELD_ACCEPTED_EFFORT_COUNT); 
      aData[PROP_ACCEPTED_EFFORT_COUNT][1] = Integer.toString(iAcceptedEffortCount);
      iNotAcceptedEffortCount = _oProject.getStatistic().getFieldValue(CStatistic.FIELD_NOT_ACCEPTED_EFFORT_COUNT);
      aData[PROP_NOTACCEPTED_EFFORT_COUNT][1] = Integer.toString(iNotAcceptedEffortCount);      
      // Whatever is neither accepted nor rejected counts as not yet accepted: 10 efforts with 5
      // accepted and 2 not accepted leave 3.
      iNotYetAcceptedEffortCount = iEffortCount - iAcceptedEffortCount - iNotAcceptedEffortCount;
      aData[PROP_NOTYETACCEPTED_EFFORT_COUNT][1] = Integer.toString(iNotYetAcceptedEffortCount);
      
      // The summed effort duration from the statistic is shown as a formatted duration string
      // rather than a raw number.
      aData[PROP_ACCUMULATED_DURATION][1] = DateTime.getDurationString (_oProject.getStatistic().getFieldValue(CStatistic.FIELD_EFFORT_DURATION_SUM), false);
    }
  } // inner class CPropertiesTableModel
}
