package de.dalbedor.replication;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.ObjectFactory;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Project;
import de.dalbedor.domainmodel.Task;
import de.dalbedor.replication.exceptions.ReplicationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The client of the replication server. The {@link #getURL() URL} names one project on the server;
 * every operation is one HTTP POST of a <code>&lt;request op="..."&gt;</code> XML document to it,
 * answered by a <code>&lt;reply status="..."&gt;</code> document. The status is 200 on success,
 * 300 if the project is closed and 500 if the server refused or failed. Received objects are
 * created through the {@link ObjectFactory} and are not added to any project or task.
 */
public class ReplicationService {
	/** The status before any reply has arrived. */
	private static final int STATUS_NO_REPLY = 100;
	/** The status of a successful reply. */
	private static final int STATUS_OK = 200;

	/** Creates the received objects. */
	private ObjectFactory m_oObjectFactory = null;
	/** The URL of the project on the server. */
	private URL m_oURL = null;
	/** The status of the last reply. */
	private int m_iStatus = STATUS_NO_REPLY;
	/** The project to send, or the received ones. Only the first one is sent. */
	private Vector<? extends Project> m_oProjects = new Vector<Project>();
	/** The tasks to send, or the received ones. */
	private Vector<? extends Task> m_oTasks = new Vector<Task>();
	/** The persons to send, or the received ones. */
	private Vector<? extends Person> m_oPersons = new Vector<Person>();
	/** The efforts to send, or the received ones. */
	private Vector<? extends Effort> m_oEfforts = new Vector<Effort>();

	/**
	 * Creates the service; the {@link ObjectFactory} and the URL have to be set before use.
	 */
	public ReplicationService() {
	}

	/**
	 * Sets the {@link ObjectFactory} which creates the received objects.
	 * @param p_oObjectFactory the factory.
	 */
	public void setObjectFactory(ObjectFactory p_oObjectFactory) {
		m_oObjectFactory = p_oObjectFactory;
	}

	/**
	 * @return the URL of the project on the server.
	 */
	public URL getURL() {
		return m_oURL;
	}

	/**
	 * @param p_oURL the URL of the project on the server.
	 */
	public void setURL(URL p_oURL) {
		m_oURL = p_oURL;
	}

	/**
	 * @return the status of the last reply: 200 ok, 300 project closed, 500 refused or failed,
	 *         100 if no reply has arrived yet.
	 */
	public int getStatus() {
		return m_iStatus;
	}

	/**
	 * Sends the project together with the {@link #setPersons(Vector) persons} (the leader). The
	 * project's security ID makes the sender its leader on the server.
	 */
	public void sendNewProject() throws ReplicationException {
		StringBuilder oRequest = _startRequest("sendNewProject");
		_appendPersons(oRequest);
		_send(oRequest);
	}

	/**
	 * Sends the {@link #setTasks(Vector) tasks} of the project; only its leader may do so.
	 */
	public void sendNewTasks() throws ReplicationException {
		StringBuilder oRequest = _startRequest("sendNewTasks");
		for (Task oTask : m_oTasks) {
			_appendElement(oRequest, "task", "id", oTask.getID(), "name", oTask.getName(),
					"shortname", oTask.getShortName(), "description", oTask.getDescription(),
					"defaultcategory", String.valueOf(oTask.getDefaultCategory()));
		}
		_send(oRequest);
	}

	/**
	 * Sends the {@link #setEfforts(Vector) efforts} and the {@link #setPersons(Vector) persons}
	 * who did them. Efforts already on the server stay as they are.
	 */
	public void sendNewEfforts() throws ReplicationException {
		StringBuilder oRequest = _startRequest("sendNewEfforts");
		_appendPersons(oRequest);
		for (Effort oEffort : m_oEfforts) {
			_appendElement(oRequest, "effort", "id", oEffort.getID(), "task", oEffort.getTask().getID(),
					"person", oEffort.getPerson().getID(),
					"begin", String.valueOf(oEffort.getBegin().getTimeInMillis()),
					"duration", String.valueOf(oEffort.getDuration()),
					"category", String.valueOf(oEffort.getCategory()), "description", oEffort.getDescription());
		}
		_send(oRequest);
	}

	/**
	 * Receives the project stored at the URL; afterwards {@link #getProjects()} holds it.
	 */
	public void receiveProjects() throws ReplicationException {
		Element oReply = _send(_startRequest("receiveProjects"));
		if (oReply != null) {
			Vector<Project> oProjects = new Vector<Project>();
			for (Element oElement : _children(oReply, "project")) {
				Project oProject = m_oObjectFactory.createProject(oElement.getAttribute("id"));
				oProject.setName(oElement.getAttribute("name"));
				oProject.setDescription(oElement.getAttribute("description"));
				oProjects.add(oProject);
			}
			m_oProjects = oProjects;
		}
	}

	/**
	 * Receives the tasks of the project, each linked to its project; afterwards
	 * {@link #getTasks()} holds them.
	 */
	public void receiveTasks() throws ReplicationException {
		Element oReply = _send(_startRequest("receiveTasks"));
		if (oReply != null) {
			Vector<Task> oTasks = new Vector<Task>();
			for (Element oElement : _children(oReply, "task")) {
				Task oTask = m_oObjectFactory.createTask(oElement.getAttribute("id"));
				oTask.setName(oElement.getAttribute("name"));
				oTask.setShortName(oElement.getAttribute("shortname"));
				oTask.setDescription(oElement.getAttribute("description"));
				oTask.setDefaultCategory(Integer.parseInt(oElement.getAttribute("defaultcategory")));
				oTask.setProject(m_oObjectFactory.createProject(oElement.getAttribute("project")));
				oTasks.add(oTask);
			}
			m_oTasks = oTasks;
		}
	}

	/**
	 * Receives all efforts of the project and the persons who did them; only its leader may do
	 * so. Afterwards {@link #getEfforts()} and {@link #getPersons()} hold them. Efforts that the
	 * factory already holds keep their values.
	 */
	public void receiveEfforts() throws ReplicationException {
		Element oReply = _send(_startRequest("receiveEfforts"));
		if (oReply != null) {
			HashMap<String, Person> oPersonMap = new HashMap<String, Person>();
			for (Element oElement : _children(oReply, "person")) {
				Person oPerson = m_oObjectFactory.createPerson(oElement.getAttribute("id"));
				oPerson.setFirstName(oElement.getAttribute("firstName"));
				oPerson.setName(oElement.getAttribute("name"));
				oPerson.setInitials(oElement.getAttribute("initials"));
				oPersonMap.put(oPerson.getID(), oPerson);
			}
			Vector<Effort> oEfforts = new Vector<Effort>();
			for (Element oElement : _children(oReply, "effort")) {
				Effort oEffort = m_oObjectFactory.createEffort(oElement.getAttribute("id"));
				oEfforts.add(oEffort);
				// An effort the factory already holds has its task; it keeps its own values.
				if (oEffort.getTask() != null)
					continue;
				oEffort.setTask(m_oObjectFactory.createTask(oElement.getAttribute("task")));
				oEffort.setPerson(oPersonMap.computeIfAbsent(oElement.getAttribute("person"), m_oObjectFactory::createPerson));
				Calendar oBegin = Calendar.getInstance();
				oBegin.setTimeInMillis(Long.parseLong(oElement.getAttribute("begin")));
				oEffort.setBegin(oBegin);
				oEffort.setDuration(Integer.parseInt(oElement.getAttribute("duration")));
				oEffort.setCategory(Integer.parseInt(oElement.getAttribute("category")));
				// last, since a wrapper may take more than the description from it
				oEffort.setDescription(oElement.getAttribute("description"));
			}
			m_oPersons = new Vector<Person>(oPersonMap.values());
			m_oEfforts = oEfforts;
		}
	}

	/**
	 * Closes the project on the server; only its leader may do so. Afterwards every operation on
	 * it answers 300.
	 */
	public void closeProject() throws ReplicationException {
		_send(_startRequest("closeProject"));
	}

	/**
	 * @return the persons to send or the received ones.
	 */
	public Vector<? extends Person> getPersons() {
		return m_oPersons;
	}

	/**
	 * @param p_oPersons the persons to send.
	 */
	public void setPersons(Vector<? extends Person> p_oPersons) {
		m_oPersons = p_oPersons;
	}

	/**
	 * @return the efforts to send or the received ones, each as returned by the
	 *         {@link ObjectFactory}.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Effort> Vector<E> getEfforts() {
		return (Vector<E>) m_oEfforts;
	}

	/**
	 * @param p_oEfforts the efforts to send.
	 */
	public void setEfforts(Vector<? extends Effort> p_oEfforts) {
		m_oEfforts = p_oEfforts;
	}

	/**
	 * @return the tasks to send or the received ones.
	 */
	public Vector<? extends Task> getTasks() {
		return m_oTasks;
	}

	/**
	 * @param p_oTasks the tasks to send.
	 */
	public void setTasks(Vector<? extends Task> p_oTasks) {
		m_oTasks = p_oTasks;
	}

	/**
	 * @return the project to send or the received ones.
	 */
	public Vector<? extends Project> getProjects() {
		return m_oProjects;
	}

	/**
	 * @param p_oProjects a vector holding the project to send.
	 */
	public void setProjects(Vector<? extends Project> p_oProjects) {
		m_oProjects = p_oProjects;
	}

	/**
	 * Starts a request for the operation, with the project if one is set.
	 */
	private StringBuilder _startRequest(String p_strOperation) {
		StringBuilder oRequest = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request op=\"");
		oRequest.append(p_strOperation).append("\">\n");
		if (m_oProjects != null && m_oProjects.size() > 0) {
			Project oProject = m_oProjects.get(0);
			_appendElement(oRequest, "project", "id", oProject.getID(), "name", oProject.getName(),
					"description", oProject.getDescription(), "securityid", oProject.getSecurityID());
		}
		return oRequest;
	}

	/**
	 * Appends the persons without their security IDs.
	 */
	private void _appendPersons(StringBuilder p_oRequest) {
		if (m_oPersons != null) {
			for (Person oPerson : m_oPersons) {
				_appendElement(p_oRequest, "person", "id", oPerson.getID(), "firstName", oPerson.getFirstName(),
						"name", oPerson.getName(), "initials", oPerson.getInitials());
			}
		}
	}

	/**
	 * Appends an empty element with the given attribute names and values.
	 */
	private static void _appendElement(StringBuilder p_oRequest, String p_strTag, String... p_aNamesAndValues) {
		p_oRequest.append(" <").append(p_strTag);
		for (int x = 0; x < p_aNamesAndValues.length; x += 2) {
			p_oRequest.append(' ').append(p_aNamesAndValues[x]).append("=\"");
			String strValue = p_aNamesAndValues[x + 1] == null ? "" : p_aNamesAndValues[x + 1];
			for (char c : strValue.toCharArray()) {
				switch (c) {
				case '&': p_oRequest.append("&amp;"); break;
				case '<': p_oRequest.append("&lt;"); break;
				case '>': p_oRequest.append("&gt;"); break;
				case '"': p_oRequest.append("&quot;"); break;
				// as references, or the parser would turn them into blanks
				case '\n': p_oRequest.append("&#10;"); break;
				case '\r': p_oRequest.append("&#13;"); break;
				case '\t': p_oRequest.append("&#9;"); break;
				default: p_oRequest.append(c);
				}
			}
			p_oRequest.append('"');
		}
		p_oRequest.append("/>\n");
	}

	/**
	 * Posts the request to the URL and reads the status of the reply.
	 * @return the reply element if the status is 200, else null.
	 */
	private Element _send(StringBuilder p_oRequest) throws ReplicationException {
		if (m_oURL == null || !m_oURL.getProtocol().matches("https?")) {
			throw new ReplicationException("Only http/https URLs are supported: " + m_oURL);
		}
		byte[] aBody = p_oRequest.append("</request>\n").toString().getBytes(StandardCharsets.UTF_8);
		try {
			HttpURLConnection oConnection = (HttpURLConnection) m_oURL.openConnection();
			oConnection.setRequestMethod("POST");
			oConnection.setDoOutput(true);
			oConnection.setFixedLengthStreamingMode(aBody.length);
			oConnection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			try (OutputStream oOut = oConnection.getOutputStream()) {
				oOut.write(aBody);
			}
			Element oReply;
			// HTTP 404 (no project at this URL) throws a FileNotFoundException here
			try (InputStream oIn = oConnection.getInputStream()) {
				DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
				oFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				oFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				oFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				oFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				oFactory.setXIncludeAware(false);
				oReply = oFactory.newDocumentBuilder().parse(oIn).getDocumentElement();
			}
			m_iStatus = Integer.parseInt(oReply.getAttribute("status"));
			return m_iStatus == STATUS_OK ? oReply : null;
		} catch (IOException e) {
			// CServerController recognizes a missing URL by this message
			throw new ReplicationException("An IOException occured!\n" + e, e);
		} catch (ParserConfigurationException | SAXException | NumberFormatException e) {
			throw new ReplicationException("Invalid reply from the server: " + e, e);
		}
	}

	/**
	 * @return the child elements of the reply with the given tag.
	 */
	private static Vector<Element> _children(Element p_oReply, String p_strTag) {
		NodeList oNodes = p_oReply.getElementsByTagName(p_strTag);
		Vector<Element> oElements = new Vector<Element>(oNodes.getLength());
		for (int x = 0; x < oNodes.getLength(); x++) {
			oElements.add((Element) oNodes.item(x));
		}
		return oElements;
	}
}
