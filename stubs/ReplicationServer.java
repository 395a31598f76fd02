/*
 * STAND-IN for the replication server of the working time recorder, which cannot be had.
 * It serves de.dalbedor.replication.ReplicationService: one HTTP POST per operation to the
 * project URL, body <request op="..."> with flat <project/>, <person/>, <task/>, <effort/>
 * children, answered with HTTP 200 and <reply status="200|300|500"> (HTTP 404 if no project is
 * stored at the path). Each URL path is one project slot. The leader is who sends the security ID
 * stored with sendNewProject; security IDs are never answered. A closed project answers 300.
 *
 * JDK only, single-file launch, binds to the loopback address:
 *   java stubs/ReplicationServer.java <port>
 * Port 0 picks a free port; the first line printed names the URL. The data live in memory only.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ReplicationServer {
	/** One project with its persons, tasks and efforts, each an attribute map by ID. */
	static class Slot {
		LinkedHashMap<String, String> m_oProject;
		boolean m_bClosed;
		final LinkedHashMap<String, LinkedHashMap<String, String>> m_oPersons = new LinkedHashMap<>();
		final LinkedHashMap<String, LinkedHashMap<String, String>> m_oTasks = new LinkedHashMap<>();
		final LinkedHashMap<String, LinkedHashMap<String, String>> m_oEfforts = new LinkedHashMap<>();
	}

	/** The slots by URL path; every operation runs locked on it. */
	static final HashMap<String, Slot> ms_oSlots = new HashMap<>();

	public static void main(String[] p_aArgs) throws Exception {
		int iPort = p_aArgs.length > 0 ? Integer.parseInt(p_aArgs[0]) : 8765;
		HttpServer oServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), iPort), 0);
		oServer.createContext("/", ReplicationServer::handle);
		oServer.start();
		System.out.println("ReplicationServer listening on http://localhost:" + oServer.getAddress().getPort() + "/");
	}

	static void handle(HttpExchange p_oExchange) throws IOException {
		try (p_oExchange) {
			if (!"POST".equals(p_oExchange.getRequestMethod())) {
				p_oExchange.sendResponseHeaders(405, -1);
				return;
			}
			Element oRequest;
			try (InputStream oIn = p_oExchange.getRequestBody()) {
				oRequest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(oIn).getDocumentElement();
			} catch (Exception e) {
				oRequest = null;
			}
			String strPath = p_oExchange.getRequestURI().getPath().replaceAll("/+$", "");
			StringBuilder oReply = new StringBuilder();
			int iStatus;
			synchronized (ms_oSlots) {
				Slot oSlot = ms_oSlots.get(strPath);
				if (oRequest != null && oSlot == null && !"sendNewProject".equals(oRequest.getAttribute("op"))) {
					p_oExchange.sendResponseHeaders(404, -1);
					return;
				}
				try {
					iStatus = oRequest == null ? 500 : process(strPath, oSlot, oRequest, oReply);
				} catch (RuntimeException e) {
					// bad numbers and the like; nothing has been stored before the checks end
					iStatus = 500;
					oReply.setLength(0);
				}
			}
			byte[] aBody = ("<reply status=\"" + iStatus + "\">\n" + oReply + "</reply>\n").getBytes(StandardCharsets.UTF_8);
			p_oExchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
			p_oExchange.sendResponseHeaders(200, aBody.length);
			try (OutputStream oOut = p_oExchange.getResponseBody()) {
				oOut.write(aBody);
			}
		}
	}

	/** Carries out one operation; returns the status. */
	static int process(String p_strPath, Slot p_oSlot, Element p_oRequest, StringBuilder p_oReply) {
		List<LinkedHashMap<String, String>> oProjects = children(p_oRequest, "project");
		LinkedHashMap<String, String> oProject = oProjects.isEmpty() ? null : oProjects.get(0);
		if (p_oSlot != null && p_oSlot.m_bClosed) {
			return 300;
		}
		if (p_oSlot != null && oProject != null && !p_oSlot.m_oProject.get("id").equals(oProject.get("id"))) {
			return 500;
		}
		String strSecurityID = oProject == null ? "" : oProject.getOrDefault("securityid", "");
		boolean bLeader = p_oSlot != null && !strSecurityID.isEmpty() && strSecurityID.equals(p_oSlot.m_oProject.get("securityid"));
		switch (p_oRequest.getAttribute("op")) {
		case "sendNewProject":
			if (strSecurityID.isEmpty() || oProject.getOrDefault("id", "").isEmpty() || (p_oSlot != null && !bLeader)) {
				return 500;
			}
			if (p_oSlot == null) {
				p_oSlot = new Slot();
				ms_oSlots.put(p_strPath, p_oSlot);
			}
			p_oSlot.m_oProject = oProject;
			putPersons(p_oSlot, children(p_oRequest, "person"));
			return 200;
		case "receiveProjects":
			LinkedHashMap<String, String> oAnswer = new LinkedHashMap<>(p_oSlot.m_oProject);
			oAnswer.remove("securityid");
			append(p_oReply, "project", oAnswer);
			return 200;
		case "closeProject":
			if (!bLeader) {
				return 500;
			}
			p_oSlot.m_bClosed = true;
			return 200;
		case "sendNewTasks":
			if (!bLeader) {
				return 500;
			}
			List<LinkedHashMap<String, String>> oTasks = children(p_oRequest, "task");
			for (Map<String, String> oTask : oTasks) {
				Integer.parseInt(oTask.get("defaultcategory"));
				if (oTask.getOrDefault("id", "").isEmpty()) {
					return 500;
				}
			}
			for (LinkedHashMap<String, String> oTask : oTasks) {
				oTask.put("project", p_oSlot.m_oProject.get("id"));
				p_oSlot.m_oTasks.put(oTask.get("id"), oTask);
			}
			return 200;
		case "receiveTasks":
			for (Map<String, String> oTask : p_oSlot.m_oTasks.values()) {
				append(p_oReply, "task", oTask);
			}
			return 200;
		case "sendNewEfforts":
			List<LinkedHashMap<String, String>> oPersons = children(p_oRequest, "person");
			Set<String> oKnownPersons = new HashSet<>(p_oSlot.m_oPersons.keySet());
			for (Map<String, String> oPerson : oPersons) {
				oKnownPersons.add(oPerson.get("id"));
			}
			List<LinkedHashMap<String, String>> oEfforts = children(p_oRequest, "effort");
			for (Map<String, String> oEffort : oEfforts) {
				Long.parseLong(oEffort.get("begin"));
				Integer.parseInt(oEffort.get("category"));
				if (oEffort.getOrDefault("id", "").isEmpty() || !p_oSlot.m_oTasks.containsKey(oEffort.get("task"))
						|| !oKnownPersons.contains(oEffort.get("person")) || Integer.parseInt(oEffort.get("duration")) < 0) {
					return 500;
				}
			}
			putPersons(p_oSlot, oPersons);
			for (LinkedHashMap<String, String> oEffort : oEfforts) {
				p_oSlot.m_oEfforts.putIfAbsent(oEffort.get("id"), oEffort);
			}
			return 200;
		case "receiveEfforts":
			if (!bLeader) {
				return 500;
			}
			Set<String> oReferenced = new HashSet<>();
			for (Map<String, String> oEffort : p_oSlot.m_oEfforts.values()) {
				oReferenced.add(oEffort.get("person"));
			}
			for (Map<String, String> oPerson : p_oSlot.m_oPersons.values()) {
				if (oReferenced.contains(oPerson.get("id"))) {
					append(p_oReply, "person", oPerson);
				}
			}
			for (Map<String, String> oEffort : p_oSlot.m_oEfforts.values()) {
				append(p_oReply, "effort", oEffort);
			}
			return 200;
		default:
			return 500;
		}
	}

	/** Stores or updates the persons, never their security IDs. */
	static void putPersons(Slot p_oSlot, List<LinkedHashMap<String, String>> p_oPersons) {
		for (LinkedHashMap<String, String> oPerson : p_oPersons) {
			oPerson.remove("securityid");
			p_oSlot.m_oPersons.put(oPerson.get("id"), oPerson);
		}
	}

	/** The attributes of each child element with the given tag. */
	static List<LinkedHashMap<String, String>> children(Element p_oRequest, String p_strTag) {
		List<LinkedHashMap<String, String>> oResult = new ArrayList<>();
		NodeList oNodes = p_oRequest.getElementsByTagName(p_strTag);
		for (int x = 0; x < oNodes.getLength(); x++) {
			LinkedHashMap<String, String> oAttributes = new LinkedHashMap<>();
			NamedNodeMap oMap = oNodes.item(x).getAttributes();
			for (int y = 0; y < oMap.getLength(); y++) {
				oAttributes.put(oMap.item(y).getNodeName(), oMap.item(y).getNodeValue());
			}
			oResult.add(oAttributes);
		}
		return oResult;
	}

	/** Appends an element; line breaks and tabs as references, so that they survive parsing. */
	static void append(StringBuilder p_oReply, String p_strTag, Map<String, String> p_oAttributes) {
		p_oReply.append(" <").append(p_strTag);
		for (Map.Entry<String, String> oEntry : p_oAttributes.entrySet()) {
			p_oReply.append(' ').append(oEntry.getKey()).append("=\"").append(oEntry.getValue().replace("&", "&amp;")
					.replace("<", "&lt;").replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;")
					.replace("\t", "&#9;")).append('"');
		}
		p_oReply.append("/>\n");
	}
}
