package de.dalbedor.view.dialogs.project;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.CTaskImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.Labels;
import de.dalbedor.view.dialogs.ADialogEx;
import de.wb.view.CURLComboBox;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog for choosing a project, any of its tasks that are not team tasks, and a server URL. The
 * choices are read through the getters after onOK has returned true.
 */
@SuppressWarnings("serial")
public class CDlgProjectBroadcastProject extends ADialogEx implements ItemListener
{
  /**
   * Non-Windows systems get a wider label column and dialog. Controls right of a label start at
   * LABEL_WIDTH + ELEMENT_GAP and fill the remaining width: on Windows they start at 70 and are
   * 330 wide, elsewhere 90 and 360.
   */
  private static final int LABEL_WIDTH = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 60 : 80; 
  private static final int ELEMENT_GAP = 10; // gap between a label and the control to its right
  private static final int DIALOG_WIDTH = SystemInfo.OSTYPE == SystemInfo.EOSType.Windows ? 400 : 450; 
  private JComboBox m_oProjectComboBox = null;
  private CURLComboBox m_oURLComboBox = null;
  private URL m_oSelectedURL = null;
  private JList m_oTaskList = null;
  private JScrollPane m_oTaskListScrollPane = null;
  private CProjectImpl m_oCurrentlySelectedProject = null;
  private Vector<CTaskImpl> m_oSelectedTaskVector = null;

  /**
   * Creates a new BroadcastProject-Dialog.
   * <br>
   * <b>Hint:</b> The parameters <tt>p_oProject</tt> and <tt>p_oTask</tt>
   * has no effects to each other.
   * <br>
   * A Dialog will only be opened to insert a project, i.e., the user has to choose a project.
   * <tt>p_oTask</tt> can be taken to select a task in the tasklist, in addition.
   * Vice versa, a dialog will only be opened for a task.
   * For precondition, the task has to be inserted and his parent project too.
   * The last parameter takes care of it.
   * <br><br>
   * In addition to selecting project and a task, specify an URL to note the project
   * on the server.
   *
   * @param p_oProject If set, be sure that project is inserted
   * @param p_oTask If set, be sure that task is inserted
   * @param p_bBroadcastTask If <tt>true</tt>, only a task will be choosed.
   *        If <tt>false</tt>, only a project will be choosed.
   */
  public CDlgProjectBroadcastProject (CProjectImpl p_oProject, CTaskImpl p_oTask, boolean p_bBroadcastTask)
  {
    super (MainController.getInstance().getMainWindow(),
      Labels.get (p_bBroadcastTask == false ? "CDLGPROJECTBROADCASTPROJECT" :"CDLGPROJECTBROADCASTTASK"),
      Labels.get (p_bBroadcastTask == false ? "CDLGPROJECTBROADCASTPROJECT_SUBTITLE" : "CDLGPROJECTBROADCASTTASK_SUBTITLE"),
      "images/dialog-icon-project-server.png",
      false,
      Labels.get ("BUTTON_BROADCAST"),
      3,
      new Dimension (DIALOG_WIDTH, 280-20));

    getContentPanel().setLayout (null);
 
    // Projectname label+control /////////////////////////////////////////////////////////////////////////////////
    
    JLabel oLabel = super.addLabel(Labels.get("PROJECT"), this.getContentPanel(), true, 0, 0,
      LABEL_WIDTH, 20);

    if (p_bBroadcastTask==false)
    {
      // Shows only broadcastable projects
      m_oProjectComboBox = super.addComboBox(
        this.getContentPanel(),
        ProjectList.getInstance().getBroadcastableProjects(),
        LABEL_WIDTH + ELEMENT_GAP, 0,
        DIALOG_WIDTH - (LABEL_WIDTH + ELEMENT_GAP), 20);     
    }
    else
    {
      // Shows only broadcasted projects
      m_oProjectComboBox = super.addComboBox(
      this.getContentPanel(),
      ProjectList.getInstance().getBroadcastedProjects(),
      LABEL_WIDTH + ELEMENT_GAP, 0,
        DIALOG_WIDTH - (LABEL_WIDTH + ELEMENT_GAP), 20);     
    }
    
    
    // With no project given, the first entry is taken. Otherwise setSelectedItem runs even for a
    // null project, so with an empty combo box the selection and m_oCurrentlySelectedProject stay
    // null.
    if (p_oProject == null && m_oProjectComboBox.getModel().getSize() > 0)
    {
      m_oProjectComboBox.setSelectedIndex(0);
    }
    else
    {
      m_oProjectComboBox.setSelectedItem (p_oProject);
    }
    
    // Attention: ProjectSelctionListener MUST be added AFTER setSelectedIndex(0)!!
    m_oCurrentlySelectedProject = (CProjectImpl) m_oProjectComboBox.getSelectedItem();
    // Registered only now, so the initial selection fires no event here.
    m_oProjectComboBox.addItemListener (this);

    // Tasklist //////////////////////////////////////////////////////////////////////////////////////////////////

    oLabel = super.addLabel(Labels.get("AVAILABLE_TASKS"), getContentPanel(), true, 0, 30, 200, 20);

    // collect the tasks of the selected project which are not yet team tasks
    Vector<CTaskImpl> oTaskImplVector = new Vector<CTaskImpl>();
    if (this.m_oCurrentlySelectedProject != null)
    {
      Iterator<CTaskImpl> oIterator = m_oCurrentlySelectedProject.getTaskIterator();
      while (oIterator.hasNext())
      {
        CTaskImpl oThisTask = oIterator.next();
        if (oThisTask.isTeamTask() == false)
        {
          oTaskImplVector.add(oThisTask);
        }
      }
    }
    
    // refreshTaskList casts this list's model to DefaultListModel, so addList must back it with
    // one.
    m_oTaskList = super.addList(oTaskImplVector);
    m_oTaskList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    if (p_oTask != null)
    {
      // Has no effect if the task is not listed, such as a team task or a task of another project.
      m_oTaskList.setSelectedValue(p_oTask, true);
    }    

    m_oTaskListScrollPane = new JScrollPane(m_oTaskList);
    // The content panel has no layout manager, so the list gets absolute bounds: it runs from y 50
    // to 230, leaving room for the URL row at y 240.
    m_oTaskListScrollPane.setBounds(0, 50, DIALOG_WIDTH, 200-20);
    this.getContentPanel().add(m_oTaskListScrollPane);

    // Server-URL ////////////////////////////////////////////////////////////////////////////////////////////////

    oLabel = super.addLabel (Labels.get ("SERVER_URL"), this.getContentPanel(),
        true,
        0, 240,
        LABEL_WIDTH, 20);

    m_oURLComboBox = super.addURLComboBox(this.getContentPanel(), MainController.getInstance().getURLList().getURLVector(), oLabel,
      LABEL_WIDTH + ELEMENT_GAP, 240, DIALOG_WIDTH - (LABEL_WIDTH + ELEMENT_GAP), 20);

    // The URL is preset only from the project selected at construction; choosing another project
    // later leaves the URL unchanged.
    if (m_oCurrentlySelectedProject != null)
    {
      if (m_oCurrentlySelectedProject.getServerURL() != null)
      {
        m_oURLComboBox.setSelectedItem(m_oCurrentlySelectedProject.getServerURL()); 
      }
    } 
  } // constructor

  
  @Override
  public boolean onOK()
  {
    // Cleared first so that a rejected attempt leaves no earlier URL for getSelectedURL.
    m_oSelectedURL = null;

    if (this.evaluateValidationList(true, true) != null)
    {
      // see at validate-method which is implemented on subclass-textfield
      return false;
    }

    if (m_oProjectComboBox.getSelectedItem() == null)
    {
      this.setErrorText (Labels.get ("INVALID_INPUT_NOTIFICATION_SHORT"));
      return false;
    }
    m_oSelectedURL = m_oURLComboBox.getCurrentSelectionAsURL();

    Object [] oArray = null; 
    oArray = m_oTaskList.getSelectedValues();
    // The same vector is reused on each accepted OK, so a reference from getSelectedTaskList sees
    // its contents replaced. It stays null until onOK passes its checks.
    if (m_oSelectedTaskVector == null)
    {
      m_oSelectedTaskVector = new Vector<CTaskImpl>();
    }
    else
    {
      m_oSelectedTaskVector.removeAllElements();
    }
    
    for (int i = 0; i < oArray.length; i++)
    {
      m_oSelectedTaskVector.addElement ( (CTaskImpl) oArray[i]);
    }
    return true;
  }


  public CProjectImpl getSelectedProject()
  {
    return m_oCurrentlySelectedProject;
  }
  
  
  public URL getSelectedURL()
  {
    return m_oSelectedURL;
  }

  
  public Vector<CTaskImpl> getSelectedTaskList()
  {
    return m_oSelectedTaskVector;
  }
  
  
  /**
   * Does nothing for a null project or before the list exists. Otherwise the list is rebuilt with
   * the project's non-team tasks, dropping any current selection.
   */
  private void refreshTaskList(CProjectImpl _oProject)
  {
    DefaultListModel oModel = null;
    if (_oProject != null && m_oTaskList != null)
    {
      m_oCurrentlySelectedProject = _oProject;      
      oModel = (DefaultListModel) m_oTaskList.getModel();
      oModel.clear();

      Iterator<CTaskImpl> oIterator = m_oCurrentlySelectedProject.getTaskIterator();
      while (oIterator.hasNext())
      {
        CTaskImpl oThisTask = oIterator.next();
        if (oThisTask.isTeamTask() == false)
        {
          oModel.addElement(oThisTask);
        }
      }
    }
  }

  
  /**
   * JComboBox reports a change as DESELECTED for the old item and SELECTED for the new one; only
   * SELECTED updates the project and the task list.
   */
  public void itemStateChanged(ItemEvent _oItemEvent)
  {
    CProjectImpl oSelectedProject = null;
    oItemSelectionFunction: {

      // SELECT ##################################################
      if (_oItemEvent.getStateChange() == ItemEvent.SELECTED)
      {
        oSelectedProject = (CProjectImpl) ( (JComboBox) _oItemEvent.getSource()).getSelectedItem();
        m_oCurrentlySelectedProject = oSelectedProject; 

        refreshTaskList(oSelectedProject);
        
        break oItemSelectionFunction;
      }
      // DESELECT ###############################################
      if (_oItemEvent.getStateChange() == ItemEvent.DESELECTED)
      {
        break oItemSelectionFunction;
      }

    }
  }
}
