package de.dalbedor.model;

import de.dalbedor.domainmodel.Person;
import de.dalbedor.filehandling.objectcontainer.AChildlessXMLObjectContainer;
import de.dalbedor.filehandling.xml.CSimpleXMLStream;
import de.dalbedor.filehandling.xml.IXMLizable;
import de.dalbedor.resources.ID;
import de.dalbedor.resources.Shout;
import de.dalbedor.resources.StringFunctions;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Diese Klasse bildet eine Person ab. Personen haben einen Vor- und
 * Nachnamen sowie ein Kürzel und zusätzlich eine Security-ID.
 *
 */
public class CPersonImpl extends AReplicateableObjectImpl implements Person,
		IXMLizable, Comparable<CPersonImpl> {

	/**
	 * Der ID-Prefix für Personen.
	 */
	public static final char ID_PREFIX = 'M';

	/**
	 * Der ID-Prefix für die Security-ID.
	 */
	public static final char ID_SECURTIY_PREFIX = 'S';

	/**
	 * Der Stream-Tag für diese Klasse.
	 */
	public static final String XML_TAG_NAME = "person";

	/**
	 * Der Attributname für die ID.
	 */
	private static final String XML_ATT_ID = "id";

	/**
	 * Der Attributname für den Vornamen.
	 */
	private static final String XML_ATT_FIRSTNAME = "firstName";

	/**
	 * Der Attributname für den Nachnamen.
	 */
	private static final String XML_ATT_NAME = "name";

	/**
	 * Der Attributname für den Kürzel.
	 */
	private static final String XML_ATT_INITIALS = "initials";

	/**
	 * Der Attributname für die Security-ID.
	 */
	private static final String XML_ATT_SECURITYID = "securityid";

	/**
	 * Unverwechselbare "ID der Sicherheit", die zusätzlich zur normalen
	 * Benutzer-ID benötigt wird.
	 *
	 */
	private String m_strSecurityID = null;

	/**
	 * Name dieser Person.
	 *
	 */
	private String m_strName = null;

	/**
	 * Vorname dieser Person.
	 *
	 */
	private String m_strFirstName = null;

	/**
	 * Kürzel dieser Person.
	 *
	 */
	private String m_strInitials = null;

	/**
	 * Zwischengespeicherte Ausgabe für toString().
	 */
	private String m_strToString = "";

	/**
	 * Erzeugt ein Objekt vom Typ CPersonImpl mit der übergebenen ID.
	 *
	 * @param p_strID
	 *            Die ID für die Person, die dieses Objekt darstellt.
	 */
	CPersonImpl(String p_strID) {
		// Only the ID is set here. Names, initials and security ID stay null, and toString()
		// returns "" until a name or initials setter runs.
		setID(p_strID);
	}

	/**
	 * Liefert ein neue, nicht zusätzlich eingefügte Person mit generierter ID
	 * und Security-ID zurück.
	 *
	 * @return Eine neue Person.
	 */
	public static CPersonImpl create() {
		// The person gets a fresh ID with prefix 'M' and a separate security ID with prefix 'S'.
		// It is not added to any list here.
		CPersonImpl oPerson = ObjectFactoryImpl.createPersonImpl(ID
				.createNewID(ID_PREFIX));

		oPerson.setSecurityID(ID.createNewID(ID_SECURTIY_PREFIX));

		return (oPerson);
	}

	/**
	 * Liefert den Nachnamen dieser Person.
	 *
	 * @return Der Nachname.
	 */
	public String getName() {
		// getFullName(), _refreshToString() and compareTo() call methods on this result without a
		// null check, so it must stay non-null.
		return (StringFunctions.readNullString(m_strName));
	}

	/**
	 * Setzt den Nachnamen dieser Person.
	 *
	 * @param p_strName
	 *            Der Nachname.
	 */
	public void setName(String p_strName) {
		m_strName = StringFunctions.storeNullString(p_strName);
		// Every setter that changes part of the display text must refresh the cached string, or
		// toString() goes stale. setSecurityID() does not refresh it, as the security ID is not
		// shown.
		_refreshToString();
	}

	/**
	 * Liefert den Vornamen dieser Person.
	 *
	 * @return Der Vorname.
	 */
	public String getFirstName() {
		return (StringFunctions.readNullString(m_strFirstName));
	}

	/**
	 * Setzt den Vornamen dieser Person.
	 *
	 * @param p_strFirstName
	 *            Der Vorname.
	 */
	public void setFirstName(String p_strFirstName) {
		m_strFirstName = StringFunctions.storeNullString(p_strFirstName);
		_refreshToString();
	}

	/**
	 * Liefert Vor- und Nachnamen dieser Person.
	 *
	 * @return Der Vor und Nachname, getrennt durch ein Leerzeichen.
	 */
	public String getFullName() {
		String strGetFirstName = getFirstName();
		String strGetName = getName();

		// The capacity is both names plus one separator. For example, "Anna" and "Berg" give 4 + 4
		// + 1 = 9 for "Anna Berg".
		StringBuffer oReturn = new StringBuffer(strGetFirstName.length()
				+ strGetName.length() + 1);

		oReturn.append(strGetFirstName);

		// The space is added only when both parts are non-empty. Only "Berg" gives "Berg", and two
		// empty names give "".
		if (strGetName.length() > 0) {
			if (oReturn.length() > 0) {
				oReturn.append(" ");
			}
			oReturn.append(strGetName);
		}

		return (oReturn.toString());

	}

	/**
	 * Liefert die Initialen zurück.
	 *
	 * @return Die Initialen.
	 */
	public String getInitials() {
		return (StringFunctions.readNullString(m_strInitials));
	}

	/**
	 * Setzt die Initialen, sofern sie gültig sind.
	 *
	 * @param p_strInitials
	 *            Die Initialen.
	 */
	public void setInitials(String p_strInitials) {
		// A null result means the initials are valid; otherwise it holds the reason. Invalid
		// initials are reported through Shout and the previous value is kept, with no exception
		// thrown.
		String strComment = StringFunctions.isPersonShortNameValid(p_strInitials);
		if (strComment == null) {
			m_strInitials = StringFunctions.storeNullString(p_strInitials);
		} else {
			Shout.newError(getClass().getName() + "#setInitials", "\""
					+ p_strInitials + "\" not okay: " + strComment);
		}
		_refreshToString();
	}

	/**
	 * Liefert die Security-ID zurück.
	 *
	 * @return Die Security-ID.
	 */
	public String getSecurityID() {
		return (StringFunctions.readNullString(m_strSecurityID));
	}

	/**
	 * Setzt die Security-ID.
	 *
	 * @param p_strSecurityID
	 *            Die Security-ID.
	 */
	public void setSecurityID(String p_strSecurityID) {
		m_strSecurityID = StringFunctions.storeNullString(p_strSecurityID);
	}

	/**
	 * Diese Methode implementiert das Comparable<CPersonImpl>-Interface. Es
	 * wird nacheinander nach Nachname, Vorname und Initialen verglichen, erst
	 * danach nach der ID.
	 *
	 * @param p_oOther
	 *            das gegebene Objekt, mit dem verglichen werden soll.
	 * @return 0, wenn equals(...) dies bestätigt, sonst das Ergebnis des
	 *         ersten unterschiedlichen Vergleichs.
	 */
	public int compareTo(CPersonImpl p_oOther) {
		// The order is last name, first name, initials, then ID. Distinct persons with equal names
		// still get a fixed order, and only the same object yields 0, matching equals().
		int iReturn = getName().compareTo(p_oOther.getName());
		if (iReturn == 0) {
			iReturn = getFirstName().compareTo(p_oOther.getFirstName());
			if (iReturn == 0) {
				iReturn = getInitials().compareTo(p_oOther.getInitials());
				if (iReturn == 0) {
					if (this.equals(p_oOther)) {
						return (0);
                    }
					iReturn = getID().compareTo((p_oOther.getID()));
					if (iReturn == 0) {
						// Two distinct objects sharing one ID break the rule that each ID belongs
						// to one object. This case is reported through Shout.
						Shout.newError(
								(this.getClass().getName() + "#compareTo"),
								"getID() == p_oOther.getID() && !equals(p_oOther)");
					}
					return (iReturn);
				}
				return (iReturn);
			}
			return (iReturn);
		}
		return (iReturn);
	}

	/**
	 * Gibt den Name dieser Person als String zurück.
	 *
	 * @return Der Name als String.
	 */
	public String toString() {
		return (m_strToString);
	}

	/**
	 * Interne Methode für die Neuberechnung der Ausgabe.
	 */
	private void _refreshToString() {
		// The four extra characters cover the space, " (" and ")". For example, "Anna", "Berg" and
		// "AB" give "Anna Berg (AB)", 4 + 4 + 2 + 4 = 14.
		String strGetFirstName = getFirstName();
		String strGetName = getName();
		String strGetInitials = getInitials();

		StringBuffer oReturn = new StringBuffer(strGetFirstName.length()
				+ strGetName.length() + strGetInitials.length() + 4);

		oReturn.append(strGetFirstName);

		if (strGetName.length() > 0) {
			if (oReturn.length() > 0) {
				oReturn.append(" ");
			}
			oReturn.append(strGetName);
		}
		// Initials are put in parentheses only after a name. On their own they appear bare, e.g.
		// "AB".
		if (strGetInitials.length() > 0) {
			if (oReturn.length() > 0) {
				oReturn.append(" (" + strGetInitials + ")");
			} else {
				oReturn.append(strGetInitials);
			}
		}
		m_strToString = oReturn.toString();
	}

	/**
	 * Vergleicht das übergebene Objekt mit diesem Objekt. Da von jedem Objekt
	 * genau eines existiert ist true nur bei <code>this == p_oOther</code> der
	 * Fall.
	 *
	 * @param p_oOther
	 *            Das Objekt, das verglichen werden soll.
	 * @return true, falls beide das selbe im Speicher erzeugte Objekt sind.
	 */
	public boolean equals(Object p_oOther) {
		// Equality is identity. hashCode() uses the ID, which stays consistent because an object
		// always has the same ID as itself.
		return (this == p_oOther);
	}

	/**
	 * Liefert den Hashcode dieses Objektes zurück.
	 *
	 * @return Der Hashcode.
	 */
	public int hashCode() {
		// If the ID changes while this object sits in a hash-based collection, it can no longer be
		// found there.
		return (getID().hashCode());
	}

	/**
	 * Schreibt dieses Objekt auf den übergebenen Strom.
	 *
	 * @param p_oXMLStream
	 *            Der Strom, auf den geschrieben wird.
	 * @throws SAXException
	 * @see de.dalbedor.filehandling.xml.IXMLizable#xmlize(CSimpleXMLStream)
	 */
	@Override
	public void xmlize(CSimpleXMLStream p_oXMLStream) throws SAXException {
		p_oXMLStream.startElement(XML_TAG_NAME);

		// These attribute names must match the ones read back in CPersonContainer.
		p_oXMLStream.addAttribute(XML_ATT_ID, getID());
		p_oXMLStream.addAttribute(XML_ATT_FIRSTNAME, getFirstName());
		p_oXMLStream.addAttribute(XML_ATT_NAME, getName());
		p_oXMLStream.addAttribute(XML_ATT_INITIALS, getInitials());
		p_oXMLStream.addAttribute(XML_ATT_SECURITYID, getSecurityID());

		p_oXMLStream.endElement(XML_TAG_NAME);
	}

	/**
	 * Container zum Laden von Personen.
	 *
	 */
	public static class CPersonContainer extends
			AChildlessXMLObjectContainer<CPersonImpl> {

		/**
		 * Diese Methode erzeugt ein Person-Objekt mit den gegebenen Attributen
		 * und liefert dieses zurück.
		 * 
		 * @return Die geladene Person.
		 */
		@Override
		protected CPersonImpl createContainedObject(Attributes p_oAtts,
				int p_iFileVersion) {
			String strID;

			strID = p_oAtts.getValue(XML_ATT_ID);
			CPersonImpl oCreatedPerson = ObjectFactoryImpl
					.createPersonImpl(strID);

			// Attributes missing from the file arrive as null from getValue(). Invalid initials
			// are reported and left unset rather than stopping the load.
			oCreatedPerson.setFirstName(p_oAtts.getValue(XML_ATT_FIRSTNAME));
			oCreatedPerson.setName(p_oAtts.getValue(XML_ATT_NAME));
			oCreatedPerson.setInitials(p_oAtts.getValue(XML_ATT_INITIALS));
			oCreatedPerson.setSecurityID(p_oAtts.getValue(XML_ATT_SECURITYID));

			return (oCreatedPerson);
		}
	}

}
