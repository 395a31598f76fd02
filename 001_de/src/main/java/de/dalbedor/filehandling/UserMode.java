/*
 * Decides once, when the class loads, whether the application runs in multi-user or single-user
 * mode, and lets callers read or persist that choice. The static block builds the path of
 * UserMode.xml under the global config folder and then creates the single instance. The
 * constructor takes the mode from the system property "UserMode" if set, otherwise from that file.
 * The public static methods delegate to this instance. Writing only works when the file object was
 * opened, that is without the property override and with a known config path.
 */
package de.dalbedor.filehandling;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.exceptions.CXMLException;
import de.dalbedor.resources.Shout;
import de.dalbedor.resources.configfile.CStringXMLConfigFile;

import java.io.IOException;

public class UserMode
{
    // : Konstanten

    private static final String USERMODE_FILE_NAME = "UserMode.xml";

    /**
     * Set once by the static block; null when no global config path is available, which leaves the
     * instance without a file to write.
     */
    private static String USERMODE_FILE_PATH;

    private static final String USER_MODE_KEY = "userMode";
    private static final String USER_MODE_SINGLE = "Single";
    private static final String USER_MODE_MULTI = "Multi";


    // : Variablen

    private static final UserMode INSTANCE;

    /**
     * Null when the mode came from the system property or no path exists; _storeUserMode then
     * throws IOException.
     */
    private final CStringXMLConfigFile mf_oUserModeFile;

    /**
     * Fixed at construction: storeUserMode writes the file but does not change this value, so
     * isMultiUserMode keeps reporting the startup mode.
     */
    private final boolean mf_bIsMultiUserMode;


    // : Statischer Block

    static
    {
        final String strConfigPath = FolderUtil.getGlobalConfigPath();

        if (strConfigPath == null)
        {
            USERMODE_FILE_PATH = null;
        }
        else
        {
            USERMODE_FILE_PATH = strConfigPath + FolderUtil.FILE_SEPERATOR + USERMODE_FILE_NAME;
        }

        // Must follow the path computation, since the constructor reads USERMODE_FILE_PATH.
        INSTANCE = new UserMode();
    }


    // : Konstruktor

    private UserMode()
    {
        String strUserMode = null;

        // The system property overrides the file, which is then neither opened nor written.
        if (System.getProperty("UserMode") != null)
        {
            mf_oUserModeFile = null;
            strUserMode = System.getProperty("UserMode");
        }
        else if (USERMODE_FILE_PATH != null)
        {
            mf_oUserModeFile = new CStringXMLConfigFile(USERMODE_FILE_PATH);
            strUserMode = mf_oUserModeFile.get(USER_MODE_KEY);
        }
        else
        {
            mf_oUserModeFile = null;
        }

        // Ohne gespeicherten Modus gilt Multi-User, sofern unterstuetzt
        if (isMultiUserModeSupported())
        {
            // A missing value selects multi-user; any stored value other than exactly "Multi"
            // (e.g. "Single" or "multi") selects single-user.
            if (strUserMode == null || strUserMode.equals(USER_MODE_MULTI))
            {
                mf_bIsMultiUserMode = true;
            }
            else
            {
                mf_bIsMultiUserMode = false;
            }
        }
        else
        {
            // On unsupported systems single-user applies regardless of any stored or property
            // value.
            mf_bIsMultiUserMode = false;
        }

        // Writes the computed default only when the file held no value, so the entry is created on
        // first use; a failure is reported but does not stop construction.
        if (strUserMode == null && mf_oUserModeFile != null)
        {
            try
            {
                this._storeUserMode(mf_bIsMultiUserMode);
            }
            catch (final Exception oException)
            {
                Shout.printException(oException);
            }
        }
    }


    // : Methoden

    public static boolean isMultiUserModeSupported()
    {
        // Linux, Solaris, Mac OS X and Windows 2000/XP/Vista count as supported; every other OS
        // type or subtype yields false.
        switch (SystemInfo.OSTYPE)
        {
            case Linux:
            case Solaris:
                return true;

            case MacOS:
                switch (SystemInfo.OSSUBTYPE)
                {
                    case MacOSX:
                        return true;

                    default:
                        return false;
                }

            case Windows:
                switch (SystemInfo.OSSUBTYPE)
                {
                    case Windows2000:
                    case WindowsXP:
                    case WindowsVista:
                        return true;

                    default:
                        return false;
                }

            default:
                break;
        }

        return false;
    }

    public static boolean isMultiUserMode()
    {
        return UserMode.INSTANCE.mf_bIsMultiUserMode;
    }

    /**
     * Persists the mode for the next start; throws IOException when the instance has no file
     * because of the property override or a missing config path.
     */
    public static void storeUserMode(final boolean p_bIsMultiUserMode) throws IOException, CXMLException
    {
        UserMode.INSTANCE._storeUserMode(p_bIsMultiUserMode);
    }


    // : Hilfsmethoden

    private void _storeUserMode(final boolean p_bIsMultiUserMode) throws IOException, CXMLException
    {
        if (this.mf_oUserModeFile == null)
        {
            throw new IOException("Kann auf die User-Mode-Datei (" +
                                  USERMODE_FILE_PATH +
                                  ") nicht zugreifen!");
        }

        if (p_bIsMultiUserMode)
        {
            this.mf_oUserModeFile.set(USER_MODE_KEY, USER_MODE_MULTI);
        }
        else
        {
            this.mf_oUserModeFile.set(USER_MODE_KEY, USER_MODE_SINGLE);
        }

        this.mf_oUserModeFile.saveToXML();
    }

}// ;
