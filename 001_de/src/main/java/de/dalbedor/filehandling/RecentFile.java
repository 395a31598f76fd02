package de.dalbedor.filehandling;

import de.dalbedor.exceptions.CXMLException;
import de.dalbedor.resources.Shout;
import de.dalbedor.resources.configfile.CStringXMLConfigFile;

import java.io.IOException;

/**
 * Singleton-Klasse zur Realisierung der Speicherung des letzten benutzten Projektpfads.
 * 
 */
public class RecentFile {

  private static final String RECENT_FILE_NAME = "Recent.xml";
  private static String RECENT_FILE_PATH;
  private static final String RECENT_PATH_KEY = "recentPath";
  private static final RecentFile INSTANCE;
  
  private final CStringXMLConfigFile mf_oRecentFile;
  private String m_strPathToRecentWorkfile;
  
  static {
    // Null if the config folder cannot be created; the recent path is then held in memory only.
    String strConfigPath = FolderUtil.getUserConfigPath();
    if (strConfigPath == null) {
      // vermutlich hat der User keine Rechte
      RECENT_FILE_PATH = null;
    } else {
      RECENT_FILE_PATH = strConfigPath + FolderUtil.FILE_SEPERATOR + RECENT_FILE_NAME;
    } 
    
    // Created last in the static block so RECENT_FILE_PATH is already set when the constructor
    // reads it.
    INSTANCE = new RecentFile();
  }
  
  /**
   * Konstruktor.
   */
  private RecentFile() {
    if (RECENT_FILE_PATH != null) {
      mf_oRecentFile = new CStringXMLConfigFile(RECENT_FILE_PATH);
      m_strPathToRecentWorkfile = mf_oRecentFile.get(RECENT_PATH_KEY);

      // ein leerer Pfad gilt als nicht gesetzt
      if (m_strPathToRecentWorkfile != null && m_strPathToRecentWorkfile.length() == 0) {
        m_strPathToRecentWorkfile = null;
      }
    } else {
      mf_oRecentFile = null;
      m_strPathToRecentWorkfile = null;
    }
  }
  
  /**
   * Zugriff auf das letzte benutzte Fred-Projekt.
   * 
   * @return das letzte benutzte Fred-Projekt.
   */
  public static String getRecentWorkfilePath() {
    return INSTANCE.m_strPathToRecentWorkfile;
  }
  
  /**
   * Setter für die Klasse.
   * 
   * @param p_strRecentPath Der neue Recent-Pfad, der gespeichert wird.
   */
  public static void setRecentWorkfilePath(String p_strRecentPath) {
    // Updated in memory even when nothing can be saved, so getRecentWorkfilePath returns the new
    // value for this run.
    INSTANCE.m_strPathToRecentWorkfile = p_strRecentPath;
    if (INSTANCE.mf_oRecentFile == null) {
      // kein Zugriff für Lesen & Schreiben.
      return;
    }
    
    INSTANCE.mf_oRecentFile.set(RECENT_PATH_KEY, p_strRecentPath);
    try {
      INSTANCE.mf_oRecentFile.saveToXML();
    } catch (IOException oException) {
      // A failed write is only printed; the value in memory is kept.
      Shout.printException(oException);
    } catch (CXMLException oException) {
      // An XML error becomes unchecked and propagates to the caller of the setter.
      throw new IllegalStateException(oException);
    }
  }

}
