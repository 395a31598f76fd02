/*
 * Loads, creates, saves and closes a workfile stored as versioned XML, and writes a crash copy
 * from a JVM shutdown hook. Loading first runs a short SAX pass to read the root's version
 * attribute. It then checks the full file against that version's schema and feeds it through
 * CWorkfileContainer, which hands child elements to model containers and checks the model
 * singletons they leave behind. Saving goes through CRootXMLizer: a complete save writes model and
 * view and records the byte offset where the view data starts, and later saves of an unchanged
 * model rewrite only from that offset. m_bHasChanged chooses between complete and partial writes,
 * and a successful write deletes the ".sdfred" crash copy.
 */
package de.dalbedor.filehandling;

import de.dalbedor.controller.MainController;
import de.dalbedor.exceptions.CFredAbortException;
import de.dalbedor.exceptions.CModelException;
import de.dalbedor.exceptions.CWorkfileVersionException;
import de.dalbedor.exceptions.CXMLException;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.ADummyXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.ARootXMLObjectContainer;
import de.dalbedor.filehandling.objectcontainer.AXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleDefaultHandler;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.CVersionedXMLElement;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.filehandling.xml.XMLFileHandling;
import de.dalbedor.model.CURLList;
import de.dalbedor.model.DefaultTask;
import de.dalbedor.model.ObjectFactoryImpl;
import de.dalbedor.model.ProjectList;
import de.dalbedor.resources.Configuration;
import de.dalbedor.resources.DateTime;
import de.dalbedor.resources.Labels;
import de.dalbedor.resources.Shout;
import de.dalbedor.view.QuickBar;
import de.dalbedor.view.dialogs.FredMessageBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Calendar;

import net.weldenex.mscl.CExecutionTime;
import net.weldenex.mscl.ResourceLoader;
import net.weldenex.mscl.exceptions.CResourceLoadException;
import net.weldenex.mscl.mwt.MessageBox;
import net.weldenex.mscl.mwt.widgets.HideableDockWindow;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CWorkfile
{
        
	
	/**
	 * Resource path of the XSD used to check a file; the version is filled in, e.g. version 2
	 * gives "schemas/Workfile.v2.xsd".
	 */
	private static final String XML_SCHEMA_FORMATTER = "schemas/Workfile.v%d.xsd";

	/**
	 * Newest format: complete saves always write this version, load rejects any larger one and
	 * marks any smaller one as changed.
	 */
	private static final int MAX_VERSION = 2;
	
    private Calendar m_oDateCreated;
    
    /**
     * Date of the last complete save; partial saves leave it as it is.
     */
    private Calendar m_oDateLastSaved;
    
    private String m_strPathToWorkFile;
    
    /**
     * True makes the next _save write the whole file; false makes it rewrite only the view data
     * after m_lViewPosition.
     */
    private boolean m_bHasChanged;
    
    /**
     * Byte offset where the view data begins; -1 until a load reads it or a complete save computes
     * it.
     */
    private long m_lViewPosition = -1;

    /**
     * One hook object per workfile, so the same instance can be registered in load and removed in
     * close or clone.
     */
    private final ShutdownHook mf_oShutdownHook = new ShutdownHook(this);
    
    /**
     * Instances come only from load, createWorkfile, clone and the loading container, which fill
     * in the fields.
     */
    private CWorkfile()
    {
    	m_strPathToWorkFile = null;
        m_bHasChanged = false;
        m_oDateCreated = null;
        m_oDateLastSaved = null;
    }
    
	
    /**
     * Returns null if the user cancels the crash-copy question or if parsing did not set every
     * model piece; version and read errors are thrown.
     */
    public static CWorkfile load(String p_strPathToWorkfile) throws IOException, 
    										   FileNotFoundException, CXMLException,
    										   CWorkfileVersionException
    {
    	String strFileName = p_strPathToWorkfile;
    	boolean isShutdownFile = false;
    	// Crash copy path "<dir>/<name>.sdfred", e.g. "/w/a.fred" gives "/w/a.fred.sdfred".
    	String strShutdownFile = ShutdownHook.getShutdownSaveFile(p_strPathToWorkfile);
    	
    	// A file left by the shutdown hook may hold unsaved changes
    	if (new File(strShutdownFile).exists()) {
    		MessageBox.EButton eButton = FredMessageBox.showOptionDlg(Labels.get("MsgBox.Workfile.LoadingShutdownFile"),
    													   Labels.get("TITLE_OPENING_WORKFILE"),
    													   MessageBox.EIcon.QUESTION, MessageBox.EOptionButtons.YES_NO_CANCEL);

    		// YES parses the crash copy but keeps the original path for later saves; NO parses the
    		// original file; CANCEL aborts the load.
    		switch (eButton) {
    		case YES:
    			strFileName 	= strShutdownFile;
    			isShutdownFile = true;
    			break;
    										
    		case CANCEL: return null;
    		default: break;
    		}
    	}

    	// The version comes from the file actually parsed, which may be the crash copy.
    	int iFileVersion = _getVersionNumber(strFileName);
        
        if(iFileVersion > MAX_VERSION)
        	throw new CWorkfileVersionException(
								String.format(Labels.get("INFORMATION_LOADING_ERROR_VERSION_TOOLARGE"), 
										new Integer(iFileVersion)));
        
        File oFileSource = new File(strFileName).getAbsoluteFile();
        
        if(!oFileSource.canRead())
			throw new IOException("Datei ist nicht lesbar: " + oFileSource.getAbsolutePath());
        
        Shout.printf("[Parsen][%s][Version] %d", oFileSource.getName(), new Integer(iFileVersion));
        
        // The container gets the absolute file because CVolatileDataContainer re-reads raw bytes
        // from it to check the stored view offset.
        CWorkfileContainer oWorkfileContainer =  new CWorkfileContainer(oFileSource, iFileVersion);
        URL oSchemaURL;
        
        try
        {
        	// A schema missing for a version at or below MAX_VERSION is turned into an unchecked
        	// exception instead of a load failure.
        	oSchemaURL = MainController.getResLoader().getResourceURLExcpt(String.format(XML_SCHEMA_FORMATTER, iFileVersion));
        }
        catch(CResourceLoadException oException)
        {
        	throw new IllegalStateException("Konnte XML Schema nicht finden.");
        }
        
		// Parsing fills global model state (project list, object factory, user, URL list) as a
		// side effect; the workfile itself keeps only dates and the view offset.
		XMLFileHandling.processXML(oFileSource.getAbsolutePath(), oSchemaURL, oWorkfileContainer.getHandler());
		
		// Set by completeContainedObject once the root element has closed; stays false otherwise.
		if(!oWorkfileContainer.m_bLoadingSuccessful)
		{
			return null;
		}

		CWorkfile oNewWorkfile = oWorkfileContainer.getContainedObject();
		
		// Older files are marked changed so their next save is complete and written in the current
		// format.
		if(iFileVersion < MAX_VERSION)
		{
    		FredMessageBox.showInfoDlg(Labels.get("INFORMATION_LOADING_VERSION_TOOSMALL")
    									+ (iFileVersion == 0 ? Labels.get("INFORMATION_LOADING_VERSION_TOOSMALL_ORG_INFO") : ""),
									   Labels.get("TITLE_OPENING_WORKFILE"),
									   MessageBox.EIcon.INFORMATION);
    		
    		
    		// For version 0 a trailing ".xml" is replaced by ".fred", e.g. "a.xml" becomes
    		// "a.fred", so the next save goes to a new file beside the old one.
    		if (iFileVersion == 0)
    			p_strPathToWorkfile = p_strPathToWorkfile.replaceFirst(".xml$", ".fred");
    		
    		
    		oNewWorkfile.setChanged();
		}

		// The crash copy's content differs from the file at the stored path, so it must be written
		// completely on the next save.
		if (isShutdownFile)
			oNewWorkfile.setChanged();
		
		// Set after parsing so the path names the original workfile, not the crash copy.
		oNewWorkfile.m_strPathToWorkFile = p_strPathToWorkfile;
		
		// Registered only after a successful load; close removes it again once the file is closed.
		Runtime.getRuntime().addShutdownHook(oNewWorkfile.mf_oShutdownHook);
        
		return oNewWorkfile;
    }
    
    /**
     * Returns 0 when the root has no version attribute or an empty one; errors reported as
     * CXMLException come back as a version error with the label text in front.
     */
    private static int _getVersionNumber(String p_strPathToWorkfile) throws FileNotFoundException,
	   IOException, CWorkfileVersionException
	{
    	CVersionHandler oHandler = new CVersionHandler();
    	
    	try
    	{
    		// CVersionHandler throws FoundNotification from its first startElement, so only the
    		// root tag is read.
    		XMLFileHandling.processXML(p_strPathToWorkfile, oHandler);
    	}
        catch(CVersionHandler.FoundNotification oNotification)
        {
        	// parsing stops as soon as the root element was read
        }
    	catch(CXMLException oException)
    	{
    		throw new CWorkfileVersionException(Labels.get("INFORMATION_LOADING_ERROR_VERSION") + oException.getMessage());
    	}
    	
    	return oHandler.getVersion();
	}
    
    public static CWorkfile createWorkfile(String p_strPathToWorkfile)
    {
    	CWorkfile oNewWorkfile = new CWorkfile();
    	// Marking the new workfile changed makes _save write a complete file, so it exists on disk
    	// right away.
    	oNewWorkfile.m_oDateCreated = Calendar.getInstance();
    	oNewWorkfile.m_strPathToWorkFile = p_strPathToWorkfile;
    	oNewWorkfile.m_bHasChanged = true;
    	
		Exception oExcept;

		try
		{
			oNewWorkfile._save();
			return oNewWorkfile;
    	}
    	catch(CXMLException oException) { oExcept = oException; }
    	catch(IOException oException) { oExcept = oException; }
    	    	
    	// On a failed first write the error is shown and null is returned instead of the workfile.
    	FredMessageBox.showInfoDlg(Labels.get("Workfile.Create.MsgBox.Error"), 
    							   Labels.get("Workfile.Create.MsgBoxTitle"), MessageBox.EIcon.ERROR, oExcept);

    	return null;
    }
    
    /**
     * Builds the target of a "save as": it keeps the creation date, takes the new path and is
     * marked changed so its first save is complete, while m_lViewPosition stays -1 and the
     * last-saved date stays null.
     */
    public CWorkfile clone(String p_strPathToWorkfile)
    {
    	CWorkfile oNewWorkfile = new CWorkfile();
    	
    	oNewWorkfile.m_strPathToWorkFile = p_strPathToWorkfile;
    	oNewWorkfile.m_oDateCreated = m_oDateCreated;
    	oNewWorkfile.m_bHasChanged = true;
    	// The copy takes the model over; this workfile's shutdown copy would write it under the old name.
    	Runtime.getRuntime().removeShutdownHook(mf_oShutdownHook);
    	
    	return oNewWorkfile;
    }

    public String getPathToWorkFile()
    {
    	return m_strPathToWorkFile;
    }
    
    public void setChanged()
    {
    	m_bHasChanged = true;
    }
    
    public boolean hasChanged()
    {
    	return m_bHasChanged;
    }

    /**
     * Returns false if the user cancelled or a save failed; only a successful close unregisters
     * the hook, so unsaved changes can still be written at exit.
     */
    public boolean close()
    {
    	boolean bReturn = _close();
    	if (bReturn)
    		Runtime.getRuntime().removeShutdownHook(mf_oShutdownHook);
    	return bReturn;
    }

    private boolean _close()
	{
    	// YES runs a full save and closes only if it succeeds; NO discards the changes; CANCEL or
    	// any other answer keeps the file open.
    	if (m_bHasChanged)
    	{
		    MessageBox.EButton eReturn = FredMessageBox.showOptionDlg(Labels.get("CONFIRM_FILE_CLOSE_ANYWAY"),
							  					   Labels.get("TITLE_FILE_CLOSE"),
							  					   MessageBox.EIcon.QUESTION,
			  						   			   MessageBox.EOptionButtons.YES_NO_CANCEL);
		    
		    switch(eReturn)
		    {
		    	case YES: return save(false);
		    	case NO: return true;
		    	default: return false;
		    }    		
    	}
    	else
    	{
    		// Missing directory or unwritable file: the partial save is skipped without a message
    		// and closing goes on.
    		if (!_checkWorkfileDirForSaving(false))
    		{
    			return true;
    		}

    		
    		MessageBox.EButton eReturn; 

    		// Unchanged model: only the view data is written (partial save)
    		while (true)
    		{
    			Exception oCatchedException;
    			try
    			{
    				_save();
    				return true;
    			}
            	catch(CXMLException oException) { oCatchedException = oException; }
            	catch(IOException oException) { oCatchedException = oException; }
    			
            	Shout.printException(oCatchedException);
            	
            	eReturn = FredMessageBox.showOptionDlg(Labels.get("Workfile.Save.MsgBox.ErrorOnPartial"), 
						    					   Labels.get("Workfile.Save.MsgBoxTitle"),
						    					   MessageBox.EIcon.ERROR,
						    					   MessageBox.EOptionButtons.RETRY_IGNORE_CANCEL,
						    					   oCatchedException);
    			if (eReturn == MessageBox.EButton.CANCEL) return false;
    			if (eReturn == MessageBox.EButton.IGNORE) return true;
    		}
		}
	}
	
    /**
     * Returns true when the parent directory exists and the file is writable; File.canWrite is
     * false for a file that does not exist yet, so such a path fails here too.
     */
    private boolean _checkWorkfileDirForSaving(boolean p_bShowError)
	{
    	File oWorkfile 		= new File(m_strPathToWorkFile);
		File oWorkfileDir 	= oWorkfile.getParentFile();
    	String strMessage = null;
    	
    	if (!oWorkfileDir.exists())
    	{
    		strMessage = Labels.get("Workfile.Save.MsgBox.DirNotExist", oWorkfileDir.getAbsolutePath());
    	}
    	else if (!oWorkfile.canWrite())
    	{
    		strMessage = Labels.get("Workfile.Save.MsgBox.WFNotWritable", oWorkfile.getAbsolutePath());
    	}

    	if (strMessage == null)
    		return true;

    	if (p_bShowError)
    	{
    		FredMessageBox.showInfoDlg(strMessage, Labels.get("Workfile.Save.MsgBoxTitle"), MessageBox.EIcon.ERROR);
    	}
    	return false;
	}
    
    /**
     * Returns false without writing when nothing changed; for a new file the directory check is
     * skipped, since the target does not exist yet.
     */
    public boolean save(boolean p_bSaveToNewFile)
    {
    	if (!m_bHasChanged)
    		return false;
    	
    	if(!p_bSaveToNewFile && !_checkWorkfileDirForSaving(true))
    		return false;
    	
    	Exception oCatchedException;
    	
    	try
    	{
    		_save();
    		return true;
    	}
    	catch(CXMLException oException) { oCatchedException = oException; }
    	catch(IOException oException) { oCatchedException = oException; }
    		
    	Shout.printException(oCatchedException);
    	
		FredMessageBox.showInfoDlg(Labels.get("Workfile.Save.MsgBox.ErrorOnComplete"), 
			    				   Labels.get("Workfile.Save.MsgBoxTitle"),
			    				   MessageBox.EIcon.ERROR,
			    				   oCatchedException);
                
        return false;
    }

    /**
     * Shared by every save path; throws on failure so callers decide whether to report or retry.
     */
    private void _save() throws IOException, CXMLException
    {
    	CRootXMLizer oXMLizer = new CRootXMLizer(m_bHasChanged, this);
    	
    	if (m_bHasChanged)
    	{
    		// Complete write with a backup if configured; the offset found by the XMLizer is kept
    		// for later partial writes.
    		XMLFileHandling.writeXMLComplete(m_strPathToWorkFile, oXMLizer, Configuration.getBoolean(Configuration.EConf.MakeBackup));
    		m_lViewPosition = oXMLizer.getVolatileDataPos();
    	}
    	else 
    	{
    		// Rewrites the file from m_lViewPosition on with the view data only; the model bytes
    		// before that offset stay as they are.
    		XMLFileHandling.writeXMLPartial(m_strPathToWorkFile, oXMLizer, m_lViewPosition, 1);
    	}
        
        // Only a complete save produces a save date; getSaveDate is null after a partial write.
        if (m_bHasChanged)
        	m_oDateLastSaved = oXMLizer.getSaveDate();
                
        RecentFile.setRecentWorkfilePath(m_strPathToWorkFile);
        
        // After a successful write the crash copy is out of date, so it is deleted and the next
        // load will not offer it.
        File oShutdownFile = new File(ShutdownHook.getShutdownSaveFile(m_strPathToWorkFile));
        if (oShutdownFile.exists())
        {
        	oShutdownFile.delete();
        }
        
        // Cleared last: if any write above throws, the workfile stays changed and the shutdown
        // hook still writes a copy.
        m_bHasChanged = false;	
    }
    
    /**
     * Runs inside the shutdown hook and always writes a complete file without backup; errors are
     * not rethrown but written to fredexception.txt in the same directory and printed.
     */
    private void _shutdownSave(String p_strPath, String p_strFileName)
    {
    	CRootXMLizer oXMLizer = new CRootXMLizer(true, this);

    	try
    	{	
    		XMLFileHandling.writeXMLComplete(p_strPath + "/" + p_strFileName, oXMLizer, false);
    	}
    	catch(Exception p_oException)
    	{
    		try
    		{
    			FileWriter oExceptionWriter = new FileWriter(p_strPath + "/fredexception.txt");
    			oExceptionWriter.write(p_oException.toString());
    			oExceptionWriter.close();
    		}
    		catch (Exception p_oInnerException)
    		{
    			p_oInnerException.printStackTrace();
    		}
    		
    		p_oException.printStackTrace();
    	}
    }
    
    public Calendar getCreatedAt()
    {
    	return m_oDateCreated;
    }
    
    public Calendar getLastSaved()
    {
    	return m_oDateLastSaved;
    }

    /**
     * Root element container for loading: creates the CWorkfile from the root attributes, maps
     * each child tag to a model container, checks after each child that the expected global object
     * was set, and sets m_bLoadingSuccessful at the end.
     */
    private static class CWorkfileContainer extends ARootXMLObjectContainer<CWorkfile>
	{
    	private static final String XML_TAG_NAME = "fredworkfile";
	    	    	
    	/**
    	 * One shared instance, used as the container of the "guidata" element and, for version 0,
    	 * as the delegate for GUI tags under the root.
    	 */
    	private static final CGUIDataDummy GUIDATA_DUMMY = new CGUIDataDummy();
    	
		/**
		 * Read directly by load; stays false if the root element never completes.
		 */
		boolean m_bLoadingSuccessful = false;
		
		private File m_oWorkFile = null;
		
    	CWorkfileContainer(File p_oWorkfile, int p_iFileVersion)
    	{
    		super(XML_TAG_NAME, p_iFileVersion);
    		m_oWorkFile = p_oWorkfile;
    	}

		public boolean loadingSuccessful()
		{ return m_bLoadingSuccessful; }
		
		@Override
		protected CWorkfile createContainedObject(Attributes p_oAttributes, int p_iFileVersion) throws CModelException
		{
    		CWorkfile oWorkfile = new CWorkfile();
    		
			// The attribute name depends on the file version, as registered in CRootXMLizer:
			// "datecreated" for version 0, "creationdate" from version 1.
			oWorkfile.m_oDateCreated = 
				DateTime.parseXMLDateTime(p_oAttributes.getValue(CRootXMLizer.XML_ATT_CREATED.getName(p_iFileVersion)));
			oWorkfile.m_oDateLastSaved = 
				DateTime.parseXMLDateTime(p_oAttributes.getValue(CRootXMLizer.XML_ATT_LAST_SAVED.getName(p_iFileVersion)));
			
			// Version 0 files have no version attribute, so the check runs only for later
			// versions; it compares the version attribute again with the one from the first pass.
			if(p_iFileVersion > 0 && p_iFileVersion != Integer.parseInt(p_oAttributes.getValue("version")))
				throw new IllegalStateException("Die zuvor bestimmte Dateiversion stimmt nicht überein!");
			
			return oWorkfile;
		}

		@Override
		protected AXMLObjectContainer<?> newChildContainer(String p_strLocalName, int p_iFileVersion) throws CModelException
		{
			// Returns a fresh container for each known child tag and null for any other tag.
			if (p_strLocalName.equals("configuration"))
			{
				return new Configuration.CConfigurationContainer();
			}
			else if (p_strLocalName.equals("objectfactory"))
			{
				return new ObjectFactoryImpl.CObjectFactoryContainer();
			}
			else if (p_strLocalName.equals("personlist"))
			{
				return new ObjectFactoryImpl.CPersonListContainer();
			}
			else if (p_strLocalName.equals("user"))
			{
				return new MainController.CUserContainer();
			}
			else if (p_strLocalName.equals("urllist"))
			{
				// The URL list must exist before its entries are parsed, because
				// childContainerCompleted adds the parsed entries into it.
				MainController.getInstance().createURLList();
				return new CURLList.CFactory();
			}
			else if (p_strLocalName.equals("projectlist"))
			{
				return new ProjectList.CProjectListStoreContainer();
			}
			else if (p_strLocalName.equals("defaulttask"))
			{
				return new MainController.CDefaultTaskContainer();
			}
			else if (p_strLocalName.equals(CVolatileDataContainer.XML_TAG.getName(p_iFileVersion)))
			{
				return new CVolatileDataContainer(m_oWorkFile);
			}
			
			// Version 0 files keep the GUI elements directly below the root element
			if (p_iFileVersion == 0)
				return GUIDATA_DUMMY.newChildContainer(p_strLocalName, p_iFileVersion);
	
			// From version 1 on, GUI elements sit inside a "guidata" element handled by the shared
			// dummy.
			if (p_strLocalName.equals(CGUIDataDummy.XML_TAG))
				return GUIDATA_DUMMY;
			
			return null;
		}
	
		/**
		 * After each child tag, checks that its container left the expected global object behind;
		 * a missing or different object aborts loading with CFredAbortException.
		 */
		@Override
		protected void childContainerCompleted(String p_strLocalName, Object oCreated, int p_iFileVersion) throws CModelException
		{
			if (p_strLocalName.equals("objectfactory"))
			{
				if(ObjectFactoryImpl.getInstance()==null)
					throw new CFredAbortException("ObjectFactoryImpl.getInstance() == null");
			}
			else if (p_strLocalName.equals("user"))
			{
				if (MainController.getInstance().getUser()==null)
					throw new CFredAbortException("getUser() == null");
				
				if (MainController.getInstance().getUser()!=oCreated)
					throw new CFredAbortException("getUser() != oCreated");

			}
			else if (p_strLocalName.equals("urllist"))
			{
				if (oCreated==null)
					throw new CFredAbortException("m_oURLList == null");
				
				CURLList oURLList = (CURLList) oCreated;
				
				// Parsed URLs are appended to the list created in newChildContainer.
				MainController.getInstance().getURLList().addAll(oURLList);
				
			}
			else if (p_strLocalName.equals("projectlist"))
			{
				if (ProjectList.getInstance()==null)
					throw new CFredAbortException("ProjectList == null");
				
			}
			else if (p_strLocalName.equals("defaulttask"))
			{
				if (!DefaultTask.isSet())
					throw new CFredAbortException("DefaultTask.isSet() == false");
				
				if (DefaultTask.get()!=oCreated)
					throw new CFredAbortException("DefaultTask.get() != oCreated");
			}
			else if (p_strLocalName.equals(CVolatileDataContainer.XML_TAG.getName(p_iFileVersion)))
			{
				// The offset read and checked by CVolatileDataContainer is kept for later partial
				// saves.
				getContainedObject().m_lViewPosition = (Long) oCreated;
				
			}
			else if (p_iFileVersion == 0)
				GUIDATA_DUMMY.childContainerCompleted(p_strLocalName, oCreated, p_iFileVersion);
		}

		@Override
		protected void completeContainedObject(int p_iFileVersion)
		{
			MainController oMC = MainController.getInstance();
			
			// Loading counts as successful only if all four model pieces and both dates were set;
			// load returns null otherwise.
			m_bLoadingSuccessful = 
									ProjectList.getInstance() != null &&
									ObjectFactoryImpl.getInstance() != null &&
									oMC.getURLList() != null &&
									oMC.getUser() != null &&
									getContainedObject().m_oDateCreated != null &&
									getContainedObject().m_oDateLastSaved != null;
		}
		
		/**
		 * Container without an object of its own that creates the quickbar and views containers
		 * for GUI tags.
		 */
		static class CGUIDataDummy extends ADummyXMLObjectContainer
		{
			static final String XML_TAG = "guidata";

			long m_lVolatileDataPos;
			
			@Override
			protected AXMLObjectContainer<?> newChildContainer(String p_strTagName, int p_iFileVersion)
			{
				if (p_strTagName.equals("quickbar"))
					return new MainController.CQuickbarContainer();
				
				if (p_strTagName.equals("views"))
					return new MainController.CViewsContainer();

				return null;
			}
			
			@Override
			protected void childContainerCompleted(String p_strTagName, Object oCreated, int p_iFileVersion)
			{
				if (p_strTagName.equals("quickbar"))
					QuickBar.getInstance().setDockBorder((HideableDockWindow.EDockBorder) oCreated);
			}
		}
	}
    
    /**
     * Writes the root element: complete mode writes header comment, version, dates, model and the
     * offset marker, then the view; partial mode writes only the view and the end tag.
     */
    private static class CRootXMLizer implements IXMLizable
    {
		public static final String XML_TAG_NAME = "fredworkfile";
	    
    	/**
    	 * Writing always uses the newest attribute name; reading picks the name for the file's
    	 * version.
    	 */
    	static final CVersionedXMLElement XML_ATT_CREATED = 
    			new CVersionedXMLElement("datecreated", 0).add("creationdate", 1);
    	
    	static final CVersionedXMLElement XML_ATT_LAST_SAVED = 
    			new CVersionedXMLElement("datelastsaved", 0).add("lastcompletesavedate", 1);
    	
		private static final String XML_ATT_VERSION = "version";
		private static final String XML_HEADER_COMMENT = "Arbeitsdatei für Fred";

		private final CWorkfile mf_oWorkfile;
		
		/**
		 * Set only during a complete xmlize; stays null after a partial one.
		 */
		private Calendar m_oSaveDate;

		private final boolean mf_bCompleteXMLize;
		
		/**
		 * Offset returned by calcAndWriteVolatileDataPos; valid only in complete mode, which
		 * getVolatileDataPos asserts.
		 */
		private long m_lVolatileDataPosition;
		
		CRootXMLizer(boolean p_bCompleteXMLize, CWorkfile p_oWorkfile)
		{
			this.mf_bCompleteXMLize = p_bCompleteXMLize;
			this.mf_oWorkfile = p_oWorkfile;
		}
		
		public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException, IOException
		{
			CExecutionTime oTime = new CExecutionTime();

			if(mf_bCompleteXMLize)
			{
				p_oXMLStream.comment(XML_HEADER_COMMENT);
				
				p_oXMLStream.startElement(XML_TAG_NAME);
				
				// Always MAX_VERSION, so an older file is upgraded on its next complete save.
				p_oXMLStream.addAttribute(XML_ATT_VERSION, Integer.toString(MAX_VERSION));
				
				p_oXMLStream.addAttribute(XML_ATT_CREATED.getNewestName(),
						DateTime.getXMLDateTime(mf_oWorkfile.m_oDateCreated));
				
				m_oSaveDate = Calendar.getInstance();
				
				p_oXMLStream.addAttribute(XML_ATT_LAST_SAVED.getNewestName(),
						DateTime.getXMLDateTime(m_oSaveDate));
				
				oTime.startTimer();
				new MainController.CXMLRootElementModel().xmlize(p_oXMLStream);
				oTime.stopTimer();
				
				// Must come after the model and before the view, since the returned offset is
				// where partial saves start rewriting.
				m_lVolatileDataPosition = CVolatileDataContainer.calcAndWriteVolatileDataPos(p_oXMLStream);
			}

			// The view data is written on complete and on partial saves
			oTime.startTimer();
			new MainController.CXMLRootElementView().xmlize(p_oXMLStream);
			oTime.stopTimer();
			
			// In a partial save the start tag lies before the offset and stays in the file, so
			// only the end tag is written again.
			p_oXMLStream.endElement(XML_TAG_NAME);
		}
		
		Calendar getSaveDate()
		{
			return m_oSaveDate;
		}
		
		long getVolatileDataPos() {
			assert mf_bCompleteXMLize;
			return m_lVolatileDataPosition;
		}
	}
    
    /**
     * Reads and writes the marker tag whose "pos" attribute holds the byte offset of the view
     * data; on load the offset is checked against the file's own bytes before it is used.
     */
    public static class CVolatileDataContainer extends AChildlessXMLObjectContainer<Long>
    {   
        public static final CVersionedXMLElement XML_TAG = new CVersionedXMLElement("location", 0).add("volatiledata", 1);
        public static final String XML_LOCATION_ATT_POS = "pos";
        
        /**
         * Digit count of Long.MAX_VALUE, 19, used as the fixed width of the padded position.
         */
        private static final int MAX_FILE_SIZE_LENGTH = Long.toString(Long.MAX_VALUE).length();
        
        /**
         * Divider text loaded once from a resource; a failed load turns into
         * ExceptionInInitializerError, so the class cannot be used.
         */
        private static final String DIVIDER_COMMENT;
        
        static
        {
        	try
        	{
        		InputStream oStream = MainController.getResLoader().loadResourceExcpt("cfg/VolatileBufferComment.xml");
        		DIVIDER_COMMENT = ResourceLoader.convertToString(oStream, "UTF-8", true);
        	}
        	catch(CResourceLoadException oException)
        	{
        		throw new ExceptionInInitializerError(oException);
        	}
        	catch(IOException oException)
        	{
        		throw new ExceptionInInitializerError(oException);
        	}
        	
        }
        
        private File m_oWorkFile;
        
        CVolatileDataContainer(File p_oWorkFile)
        {
        	m_oWorkFile = p_oWorkFile;
        }
        
        @Override
        protected Long createContainedObject(Attributes p_oAtts, int p_iVersion) throws CModelException
        {
        	Long oPosition = Long.valueOf(p_oAtts.getValue(XML_LOCATION_ATT_POS));
        	
        	try
			{
				_checkVolatileDataPos(oPosition, p_iVersion);
			}
			catch(IOException oException)
			{
				throw new CModelException(oException);
			}
        	
        	return oPosition;
        }
        
        // Zero-padded position so the tag always has the same length
        private static String _createFormatString(int p_iVersion) throws CModelException
        {
        	// For the newest version this gives <volatiledata pos="%019d" />, which formats to 42
        	// characters for any non-negative position.
        	return String.format("<%s %s=\"%%0%dd\" />", XML_TAG.getName(p_iVersion), XML_LOCATION_ATT_POS, new Integer(MAX_FILE_SIZE_LENGTH));
        }
        
        /**
         * The stored position points just past the tag, so subtracting the formatted tag's length
         * gives its start; the bytes there must match the tag's opening text, ignoring case.
         */
        private void _checkVolatileDataPos(Long p_oPos, int p_iVersion) throws IOException, CModelException
        {
        	String strFormatString = _createFormatString(p_iVersion);
        	
        	String strTagName = XML_TAG.getName(p_iVersion);
        	
        	String strReferenceString = String.format("<%s %s=\"", strTagName, XML_LOCATION_ATT_POS);
        	// Sized in characters; the reference text is plain ASCII, so its byte length is the
        	// same.
        	byte[] abyBuffer = new byte[strReferenceString.length()];
        	
    		// E.g. a stored pos of 5042 with the 42-character newest tag gives a start of 5000.
    		long lRealPos = p_oPos - String.format(strFormatString, p_oPos).length();

        	RandomAccessFile oRAFile = new RandomAccessFile(m_oWorkFile, "r");
        	
        	try
			{
				oRAFile.seek(lRealPos);
				oRAFile.readFully(abyBuffer);
			}
			finally
			{
				oRAFile.close();
			}
			
			if(strReferenceString.compareToIgnoreCase(new String(abyBuffer)) != 0)
    		{
    			Shout.print("<<volatiledata>>");
    			Shout.print("Gespeicherte Position: " + lRealPos);
    			Shout.print("Gelesen werden soll:   " + strReferenceString);
    			Shout.print("Gelesen wurde:         " + new String(abyBuffer));
    			throw new CModelException("File position in the <" + strTagName + ">-Tag does not match!");
    		}
        }
        
    	public static long calcAndWriteVolatileDataPos(CSimpleXMLStream p_oXMLStream) throws IOException, SAXException
    	{
    		String strFormatString = _createFormatString(MAX_VERSION);
    		
    		// Pending SAX events are flushed first, so the divider lands after them and the
    		// writer's file position is exact.
    		p_oXMLStream.flushPendingEvents();
	    	// The divider and line breaks bypass the XML stream and go straight to the writer.
	    	p_oXMLStream.getWriter().write("\r\n");
	    	p_oXMLStream.getWriter().write(DIVIDER_COMMENT);
	    	p_oXMLStream.getWriter().write("\r\n ");
	    	
	    	p_oXMLStream.flushWriter();
	    	
	    	
	    	// Position right after the tag, where the volatile data begins
	    	long lFilePosition = p_oXMLStream.getOutputFilePosition() + 
	        						String.format(strFormatString, new Long(0)).length();
	    	
	    	// Because the zero-padded tag has a fixed width, the length computed with 0 also holds
	    	// for the real value; e.g. at output position 5000 the 42-character tag gets pos 5042,
	    	// which is also returned.
	    	p_oXMLStream.getWriter().write(String.format(strFormatString, new Long(lFilePosition)));
        	return lFilePosition;
    	}
    }
    
    /**
     * Reads only the root tag: its first startElement throws FoundNotification to stop the parse,
     * which _getVersionNumber catches.
     */
    private static class CVersionHandler extends CSimpleDefaultHandler
	{
    	private static final String WORKFILE_TAG = "fredworkfile";
    	private static final String VERSION_NAME = "version";

    	private int m_iVersion = 0;

    	public CVersionHandler()
		{
		}
    	
    	@Override
    	public void startElement(String p_strName, Attributes p_oAttributes)
    	throws SAXException
        {
    		// Any root other than "fredworkfile" is rejected as an invalid workfile.
    		if(!WORKFILE_TAG.equals(p_strName))
    			throw new SAXException("Ungültige Arbeitsdatei.");
    		
    		String strVersion = p_oAttributes.getValue(VERSION_NAME);
    		
    		// A missing or empty attribute leaves the version at 0, which is how version 0 files
    		// are recognised.
    		if(strVersion != null && strVersion.length() > 0)
    		{
    			try
    			{
    				this.m_iVersion = Integer.parseInt(strVersion);
    			}
    			catch(Exception oException)
    			{
    				throw new SAXException(oException);
    			}
    		}

    		// Thrown even when no version was found, so parsing never goes past the root.
    		throw new FoundNotification();
        }
    	
    	public int getVersion()
    	{
    		return m_iVersion;
    	}
    	
    	/**
    	 * Unchecked so it can pass out of the SAX callback without being declared.
    	 */
    	public static class FoundNotification extends RuntimeException{};
	}
    
    /**
     * Runs at JVM exit: writes a crash copy next to the workfile if it still has changes and the
     * directory is writable.
     */
    private static class ShutdownHook extends Thread
    {
    	private final static String SHUTDOWN_POSTFIX = ".sdfred";

    	private final CWorkfile mf_oWorkfile;

		public ShutdownHook(CWorkfile p_oWorkfile)
		{
			mf_oWorkfile = p_oWorkfile;
		}

		@Override
    	public void run()
    	{    		    
    		if (!mf_oWorkfile.hasChanged())
    			return;
    		
    		File oWorkFileName = new File(mf_oWorkfile.m_strPathToWorkFile);
    		File oBasePath = oWorkFileName.getParentFile();
    		
    		if(!oBasePath.canWrite())
    			return;
    		
    		mf_oWorkfile._shutdownSave(oBasePath.getAbsolutePath(), oWorkFileName.getName() + SHUTDOWN_POSTFIX);
    	}
		
		/**
		 * Also used by load and _save to find the crash copy of a workfile path; e.g. "/w/a.fred"
		 * maps to "/w/a.fred.sdfred".
		 */
		public static String getShutdownSaveFile(String p_strWorkfileFilePath)
		{
			File oWorkFileName = new File(p_strWorkfileFilePath);
    		File oBasePath = oWorkFileName.getParentFile();
			return oBasePath.getAbsolutePath() + "/" + oWorkFileName.getName() + SHUTDOWN_POSTFIX;
		}
    }
}
