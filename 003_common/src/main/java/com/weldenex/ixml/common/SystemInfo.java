package com.weldenex.ixml.common;

import java.io.File;

/**
 * Information about the operating system the program runs on.
 */
public final class SystemInfo {

    /**
     * The families of operating systems.
     */
    public enum EOSType {
        Windows, Linux, MacOS, Solaris, Other
    }

    /**
     * The versions of an operating system family, where they matter.
     */
    public enum EOSSubType {
        Windows95, Windows98, WindowsME, WindowsNT, Windows2000, WindowsXP, WindowsVista, WindowsOther,
        MacOSClassic, MacOSX, None
    }

    /**
     * The family of the running operating system.
     */
    public static final EOSType OSTYPE;

    /**
     * The version of the running operating system; {@link EOSSubType#None} where it does not matter.
     */
    public static final EOSSubType OSSUBTYPE;

    /**
     * The separator of the names in a file path.
     */
    public static final String FILE_SEPERATOR = File.separator;

    static {
        String strName = System.getProperty("os.name", "");
        if (strName.startsWith("Windows")) {
            OSTYPE = EOSType.Windows;
        } else if (strName.startsWith("Mac")) {
            OSTYPE = EOSType.MacOS;
        } else if (strName.startsWith("Linux")) {
            OSTYPE = EOSType.Linux;
        } else if (strName.startsWith("SunOS") || strName.startsWith("Solaris")) {
            OSTYPE = EOSType.Solaris;
        } else {
            OSTYPE = EOSType.Other;
        }
        OSSUBTYPE = getSubType(strName);
    }

    private SystemInfo() {
    }

    private static EOSSubType getSubType(String p_strName) {
        switch (p_strName) {
            case "Windows 95": return EOSSubType.Windows95;
            case "Windows 98": return EOSSubType.Windows98;
            case "Windows Me": return EOSSubType.WindowsME;
            case "Windows NT": return EOSSubType.WindowsNT;
            case "Windows 2000": return EOSSubType.Windows2000;
            case "Windows XP": return EOSSubType.WindowsXP;
            case "Windows Vista": return EOSSubType.WindowsVista;
            case "Mac OS X": return EOSSubType.MacOSX;
            case "Mac OS": return EOSSubType.MacOSClassic;
            default: return p_strName.startsWith("Windows") ? EOSSubType.WindowsOther : EOSSubType.None;
        }
    }
}
