/*
 * Runs one replication job on a worker thread while the caller blocks in the progress dialog, then
 * reports any result other than success. The worker and start race to record a status through
 * synchronized setStatus, which takes only the first value after the initial 100. The worker
 * records the service's status or STATUS_REPLICATION_EXCEPTION. Then it calls replicationFinished,
 * which stores the exception and closes the dialog. start records STATUS_USER_HAS_ABORTED once the
 * dialog returns, and any final status other than 200 leads to an error dialog whose text depends
 * on that status.
 */
package de.dalbedor.controller;

import de.dalbedor.replication.exceptions.ReplicationException;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;
import de.dalbedor.servertuning.CReplicationServiceEx;
import de.dalbedor.view.dialogs.CDlgServerCommunication;
import de.dalbedor.view.dialogs.FredMessageBox;

import net.weldenex.mscl.JavaHelper;
import net.weldenex.mscl.mwt.MessageBox;

//-----------------------------------------------------------------------------------------------

/**
 * The <code>CServerController</code> is used to run a server task in a separate
 * thread and show a progress dialog to the user. {@link #start()} returns after
 * the progress dialog has been closed.
 */

public class CServerController
{
    // ============================================================================
    // Constants
    // ============================================================================

    public static final int STATUS_REPLICATION_EXCEPTION = 10000;
    /**
     * Both codes lie apart from the 100, 200, 300 and 500 values this class tests, so they cannot
     * be confused with a service status.
     */
    public static final int STATUS_USER_HAS_ABORTED = 11000;
    

    //-----------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------
    
    public enum EReplicationJob { sendNewProject, receiveProjects, closeProject, sendNewTasks, receiveTasks,sendNewEfforts, receiveEfforts }


    // ============================================================================
    // Data Members
    // ============================================================================

    /** The progress dialog friend. */
    private CDlgServerCommunication m_oProgressDlg = new CDlgServerCommunication();

    private CReplicationThread m_oReplicationThread;
    /**
     * 100 means no side has reported yet; setStatus accepts a value only while it is 100, and
     * start treats 200 as success.
     */
    private int m_iStatus = 100;
	/**
	 * Set by the worker in replicationFinished and read in _showServerErrorDialog after the dialog
	 * has closed.
	 */
	private Exception m_oServerException = null;


    // ============================================================================
    // Construction
    // ============================================================================

    public CServerController(CReplicationServiceEx p_oReplicationService, EReplicationJob p_eType)
    {
        // The thread is only created here; start() launches it, and a Java Thread cannot be
        // started twice, so each controller runs its job once.
        m_oReplicationThread = new CReplicationThread(p_oReplicationService, p_eType);
    }


    // ============================================================================
    // Public Methods
    // ============================================================================

    public void start()
    {
        // The thread must start before showDialog, which blocks until the dialog closes; otherwise
        // the job would not run until the user closed it.
        m_oReplicationThread.start();
        m_oProgressDlg.showDialog();

        // Recorded only if the thread has not reported, i.e. the dialog was closed by the user. A
        // later thread result no longer overrides this.
        setStatus(STATUS_USER_HAS_ABORTED);
        
        m_oReplicationThread.stop(); // stop the replication thread (at least if the progress dialog has been canceled/aborted)
        
		// Example: the service reports 200 first, so no dialog appears; if the user closes the
		// dialog first, the status is 11000 and an information message is shown.
		if (getStatus() != 200)
		{
	        _showServerErrorDialog();
		}
    }

    // ============================================================================
    // Private Methods
    // ============================================================================
    
    /**
     * Records the status only while it is still 100, so the first side to report keeps its
     * result.
     *
     * @return true if the status was recorded
     */
    synchronized boolean setStatus(int p_iStatus)
    {
    	// Example: the worker records 200 first; start's later setStatus(11000) returns false and
    	// the status stays 200.
    	if (m_iStatus != 100)
    		return false;
    	m_iStatus = p_iStatus;
    	return true;
    }
    
    synchronized public int getStatus()
    {
    	return m_iStatus;
    }
    
    private void _showServerErrorDialog()
    {
        Exception                   oException              = m_oServerException;            
	    MessageBox.EIcon            oIcon                   = MessageBox.EIcon.ERROR;
		String                      strMessage, strCompleteMessage;
    	    
		switch (getStatus())
		{
		case 500:
			strMessage = Labels.get("INFORMATION_SERVER_ERROR");
			break;
		case 300:
			strMessage = Labels.get("INFORMATION_SERVER_PROJECT_CLOSED") + "\n";
			break;
		case STATUS_REPLICATION_EXCEPTION:
			// A ReplicationException whose message starts with the FileNotFoundException text is
			// shown as URL-not-found with the service URL. oException is cleared so no detail or
			// exception is attached. Any other exception falls through to the generic exception
			// text.
			if (m_oServerException instanceof ReplicationException)
			    if (oException.getMessage().startsWith("An IOException occured!\njava.io.FileNotFoundException:"))
			    {
			        strMessage = Labels.get("INFORMATION_SERVER_URLNOTFOUND") + m_oReplicationThread.mf_oReplicationService.getURL();
                    oException = null;
			        break;
                }
			
			strMessage = Labels.get("INFORMATION_SERVER_EXCEPTION");
			break;
		case STATUS_USER_HAS_ABORTED:
			// A user abort is informational, so it gets the information icon instead of the error
			// icon.
			oIcon = MessageBox.EIcon.INFORMATION;
			strMessage = Labels.get("INFORMATION_SERVER_USER_HAS_ABORTED");
			break;
		default:
			strMessage = Labels.get("INFORMATION_SERVER_UNKOWN_ERROR");
			break;
		}

	    // The text is built as the aborted prefix, the specific message, then the more-info label
	    // and the exception's localized message when an exception remains.
	    strCompleteMessage = Labels.get("INFORMATION_SERVER_ABORTED") + strMessage;
	    
		if (oException != null)
		    strCompleteMessage += Labels.get("INFORMATION_SERVER_ABORTED_MOREINFO") + oException.getLocalizedMessage();
		
		FredMessageBox.showInfoDlg(strCompleteMessage, Labels.get("TITLE_SERVER"), 
									oIcon, oException);		
    }


    /**
     * This method is called by the replication thread when the server task is finished. It stores
     * the server exception (if any) and hides the progress dialog.
     * @param p_oServerException
     */
	void replicationFinished(Exception p_oServerException)
	{
		m_oServerException = p_oServerException;
		// Closing the dialog is what lets start() return from showDialog and evaluate the status.
		m_oProgressDlg.closeDialog();
	}


    //-----------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------
    
	private class CReplicationThread extends Thread
	{
		/**
		 * Kept as a field so _showServerErrorDialog can read the service URL.
		 */
		final CReplicationServiceEx mf_oReplicationService;
		final EReplicationJob mf_eType;
		
		CReplicationThread(CReplicationServiceEx p_oReplicationService, EReplicationJob p_eType)
		{
			this.mf_oReplicationService = p_oReplicationService;
			this.mf_eType = p_eType;
		}

        public void run()
        {
        	Exception            oServerException  = null;
        	
        	JavaHelper.sleep(1000); 
        	
            try
            {
        		// Each enum constant has its own case. A null job type makes the switch throw a
        		// NullPointerException, which the RuntimeException handler below records as
        		// STATUS_REPLICATION_EXCEPTION.
        		switch (this.mf_eType)
        		{
        		case receiveProjects:
    	            mf_oReplicationService.receiveProjects();
        		break;
    			
        		case sendNewProject:
    	            mf_oReplicationService.sendNewProject();
        		break;
    			
        		case closeProject:
    	            mf_oReplicationService.closeProject();
        		break;
    			
        		case receiveTasks:
    	            mf_oReplicationService.receiveTasks();
        		break;
    			
        		case sendNewTasks:
    	            mf_oReplicationService.sendNewTasks();
        		break;
    			
        		case receiveEfforts:
    	            mf_oReplicationService.receiveEfforts();
        		break;
      			
        		case sendNewEfforts:
    	            mf_oReplicationService.sendNewEfforts();
        		break;
        		
        		}
                // If the user aborted first, this status is rejected and the abort stands.
                CServerController.this.setStatus(mf_oReplicationService.getStatus());
            }
            catch (ReplicationException e)
            {
				Shout.printException(e);
                
                // The exception is kept only when this status was recorded. After an earlier
                // abort, m_oServerException stays null and the dialog shows no detail.
                if (CServerController.this.setStatus(STATUS_REPLICATION_EXCEPTION))
                	oServerException = e;
            }
            catch (RuntimeException e)
            {
				Shout.printException(e);
                
                if (CServerController.this.setStatus(STATUS_REPLICATION_EXCEPTION))
                	oServerException = e;
            }
            
            // Reached after normal completion or either caught exception, so the dialog is closed
            // in all those cases.
            CServerController.this.replicationFinished(oServerException);
        }
	}
    
} // CServerController

//-----------------------------------------------------------------------------------------------
