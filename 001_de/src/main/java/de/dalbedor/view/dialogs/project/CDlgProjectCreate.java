/*
 * Collects a name and a description for a new project. onOK checks the name in three steps (the
 * dialog's validation list, name syntax, uniqueness in the project list) and copies both texts
 * into fields only when all of them pass. getProject then builds a project from those copies, so
 * it is meant to be called after onOK has returned true.
 */
package de.dalbedor.view.dialogs.project;

import de.dalbedor.controller.MainController;
import de.dalbedor.model.CProjectImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.StringFunctions;
import de.dalbedor.view.dialogs.ADialogEx;
import de.dalbedor.view.dialogs.textfields.CNonEmptyTextfield;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Dialog to create a new project
 */
@SuppressWarnings("serial")
public class CDlgProjectCreate extends ADialogEx
{
  private CNonEmptyTextfield m_oNameTextfield = null;
  private JTextArea m_oCommentTextArea = null;
  /**
   * Set only by a successful onOK; until then both stay null, and getProject would pass null name
   * and description to the new project.
   */
  private String m_strProjectName = null;
  private String m_strProjectDescription = null;
  
  public CDlgProjectCreate ()
  {
    super (MainController.getInstance().getMainWindow(),
      Labels.get ("CDLGPROJECTCREATE"),
      Labels.get ("CDLGPROJECTCREATE_SUBTITLE"),
      "images/dialog-icon-project.png",
      true,
      Labels.get ("BUTTON_CREATE"),
      3,
      new Dimension (470, 110));

    // With a null layout every control is placed by the absolute bounds given below; the name
    // field ends at 120 + 350 = 470, exactly the dialog width.
    this.getContentPanel().setLayout (null);

    // name label and textfield //////////////////////////////////////////////////////////////////////////////////

    JLabel oLabel = super.addLabel (Labels.get ("NAME"), this.getContentPanel(), true, 0, 0, 100, 20);

    m_oNameTextfield = super.addNonEmptyTextfield (this.getContentPanel(), oLabel, 120, 0, 350, 20);

    // description label and textfield ///////////////////////////////////////////////////////////////////////////

    oLabel = super.addLabel (Labels.get ("DESCRIPTION"), this.getContentPanel(), true, 0, 30, 100, 20);

    m_oCommentTextArea = super.addTextarea (this.getContentPanel(), true, 120, 30, 350, 80);
    m_oCommentTextArea.setLineWrap (true);
    m_oCommentTextArea.setWrapStyleWord (true);
    
  } // constructor

  
  public CProjectImpl getProject()
  {
    CProjectImpl oProject = CProjectImpl.create ();
    oProject.setName(this.m_strProjectName);
    oProject.setDescription (this.m_strProjectDescription);
    
    return oProject;
  }
  
  
  @Override
  protected boolean onOK()
  {
    String strMsgNameValid = null;
    
    if (this.evaluateValidationList (true, true) != null)
    {
      // see at validate-method which is implemented on subclass-textfield
    	return false;
  	}
    else
    {      
      // isNameValid returns null for an acceptable name, otherwise the message that is shown as
      // the error text.
      strMsgNameValid = StringFunctions.isNameValid(m_oNameTextfield.getText());
      if (strMsgNameValid != null)
      {
        this.setErrorText (strMsgNameValid );
        return false;
      }
      else
      {        
        // Passes null where the properties dialog passes the project being edited.
        if (ProjectList.getInstance().isProjectNameValid (null, m_oNameTextfield.getText()) == false)
        {
          setErrorText (Labels.get("MSG_DUPLICATE_PROJECT_NAME"));
          return false;
        }
        
        // Clearing the error and copying both texts happens only after every check has passed, so
        // a rejected attempt keeps the earlier values.
        this.setErrorText(null);
        this.m_strProjectName = m_oNameTextfield.getText();
        this.m_strProjectDescription = m_oCommentTextArea.getText();

        return true;
      }
    }
  }
}
