package de.dalbedor.filehandling;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.resources.Shout;

import java.io.File;

import net.weldenex.mscl.AppInfo;

/**
 * Hilfsmethoden im Zusammenhang mit Ordnern in unterschiedlichen Betriebssystemen.
 * 
 */
public class FolderUtil {

  public static final String FILE_SEPERATOR = SystemInfo.FILE_SEPERATOR;
  
  // Relativ zum Programmordner
  private static final String GLOBAL_CONFIG_SUBDIR = "config";
  
  private static final String GLOBAL_CONFIG_PATH;
  
  private static String USER_CONFIG_PATH;
  
  static {
    // Computed first because single-user mode reuses it as the user config path.
    GLOBAL_CONFIG_PATH = getProgramFolder() + FILE_SEPERATOR + GLOBAL_CONFIG_SUBDIR;
  }

  private static synchronized void initUserConfigPath() {
    if (USER_CONFIG_PATH != null) {
      return;
    }
    if (!UserMode.isMultiUserMode()) {
      USER_CONFIG_PATH = GLOBAL_CONFIG_PATH;
    } else {
      // Multi-User Modus -> User-Pfade unterstutzen
      String strPath;
      switch (SystemInfo.OSTYPE) {
      case Windows:
        // Windows: C:\Users\<benutzer>\AppData\Roaming\
        try {
          // getenv returns null if APPDATA is unset; trim then throws, and the catch falls back to
          // the home folder.
          strPath = System.getenv("APPDATA");
          strPath = strPath.trim();
        } catch (Exception oException) {
          Shout.printException(oException);

          strPath = getHomeFolder();
        }

        // A literal backslash is used because this branch only runs on Windows.
        strPath += "\\Fred";
        break;
      case MacOS:
        // Mac: /Users/<benutzer>/Library/Application Support/
        strPath = getHomeFolder() + "/Library/Application Support/Fred";
        break;
      case Solaris:
      case Linux:
        // Linux: /home/<benutzer>/.fred
        strPath = getHomeFolder() + "/.fred";
        break;
      default:
        // Any other OS type makes the user config path lookup fail in multi-user mode.
        throw new IllegalStateException("Unexpected OS type: " + SystemInfo.OSTYPE.name());
      }
      USER_CONFIG_PATH = strPath;
      
      // Logged only in multi-user mode; single-user mode prints nothing.
      Shout.print("GLOBAL_CONFIG_PATH: " + GLOBAL_CONFIG_PATH);
      Shout.print("USER_CONFIG_PATH:   " + USER_CONFIG_PATH);
    }
    
  }
  
  /**
   * Setzt Pfade zusammen.
   * 
   * @param p_strPartOne Linker Teil des Pfades
   * @param p_strPartTwo Rechter Teil des Pfades
   * 
   * @return Zusammengesetzter Pfad des Nutzers in einer entsprechend des aktuellen OS passenden Form.
   */
  public static String join(String p_strPartOne, String p_strPartTwo) {
    return p_strPartOne + FILE_SEPERATOR + p_strPartTwo;
  }

  /**
   * Ermittelt das Heimatverzeichnis des Nutzers.
   * 
   * @return Das Heimatverzeichnis des Nutzers.
   */
  public static String getHomeFolder() {
    return System.getProperty("user.home");
  }

  /**
   * Ermittelt das Verzeichnis des Programms (innerhalb der .JAR hat das keine wirkliche Bedeutung).
   * 
   * @return Das Programmverzeichnis.
   */
  public static String getProgramFolder() {
    return AppInfo.getProgramPath();
  }

  /**
   * Zugriff auf den globalen Config-Pfad.
   * 
   * @return der globale Config-Pfad.
   */
  public static String getGlobalConfigPath() {
    File oDir = new File(GLOBAL_CONFIG_PATH);
    if (!oDir.exists()) {
      // mkdirs also creates missing parent folders. On failure callers get null and must cope with
      // it.
      if (!oDir.mkdirs()) {
        Shout.printErr("Auf den globalen Config-Pfad kann nicht zugegriffen werden.");

        return null;
      }
    }
    
    return GLOBAL_CONFIG_PATH;
  }
  
  /**
   * Zugriff auf den benutzerspezifischen Config-Pfad.
   * 
   * @return der benutzerspezifische Config-Pfad.
   */
  public static String getUserConfigPath() {
    // In single-user mode the global path is returned and created if it is missing.
    if (!UserMode.isMultiUserMode()) {
      // Nicht im Multi-User Moduls erfolgt kein Lese/Schreib-Zugriff auf den benutzerspezifischen
      // Config-Pfad
      return getGlobalConfigPath();
    }
    
    initUserConfigPath();
    File oDir = new File(USER_CONFIG_PATH);
    if (!oDir.exists()) {
      // mkdirs also creates missing parent folders; null tells callers that no user folder is
      // usable.
      if (!oDir.mkdirs()) {
        Shout.printErr("Auf den Benutzer-Config-Pfad kann nicht zugegriffen werden.");

        return null;
      }
    }
    
    return USER_CONFIG_PATH;
  }
}
