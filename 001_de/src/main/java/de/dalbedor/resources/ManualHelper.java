/*
 * Opens the PDF manual in an external viewer. A non-empty reader path is launched directly. An
 * empty path means auto-detect: on Windows the file goes to the system file handler, on Linux a
 * fixed list of viewer commands is tried in order, and other systems get a CExecutionException.
 */
package de.dalbedor.resources;

import com.weldenex.ixml.common.SystemInfo;

import de.dalbedor.filehandling.FolderUtil;

import java.io.File;
import java.io.IOException;

import net.weldenex.mscl.exceptions.CExecutionException;


public class ManualHelper
{
	
	/**
	 * Each row holds a display name and the command to run; only column 1 is executed, in row
	 * order.
	 */
	public static final String[][] LINUX_PDFVIEWER =
	{
		{"Acrobat Reader", "acroread"},
		{"KPDF", "kpdf"},
		{"Evince", "evince"},
		{"GNOME PDF Viewer", "gpdf"},
		{"Xpdf", "xpdf"},
		{"KGhostView", "kghostview"},
		{"GGV", "ggv"},
		{"gv", "gv"}
	};
	
	
	private static final String DEFAULT_MANUAL_PATH = FolderUtil.getProgramFolder() +
		FolderUtil.FILE_SEPERATOR + "Manual.pdf";
	

	
	private ManualHelper()
	{
	}
	
	

	public static boolean isPDFReaderAutoDetectionSupported()
	{
		switch (SystemInfo.OSTYPE)
		{
			case Windows:
			case Linux:
				return true;

			default:
				return false;
		}
	}
	
	
	
	public static String getDefaultManualPath()
	{
		return DEFAULT_MANUAL_PATH;
	}
	
	
	
	public static void showManual(String p_strPathToPDFReader, String p_strPathToManual)
		throws IOException, InterruptedException, CExecutionException
	{
		// Any non-empty reader path takes precedence over auto-detection, even on systems that
		// support it.
		if (!"".equals(p_strPathToPDFReader))
		{
			_show(p_strPathToPDFReader, p_strPathToManual);
			return;
		}
		
		switch (SystemInfo.OSTYPE)
		{
			case Windows:
				_showWindowsAuto(p_strPathToManual);
				return;
			
			case Linux:
				_showLinuxAuto(p_strPathToManual);
				return;
			
			default:
				throw new CExecutionException(
					"Konnte den zu verwendenen PDF-Reader nicht " +
					"automatisch bestimmen.");
		}
	}
	
	
	
	private static void _show(String p_strPathToPDFReader, String p_strPathToManual)
		throws IOException
	{
		String[] execArgs = { p_strPathToPDFReader, p_strPathToManual };
		
		// Starts the reader without waiting for it; the child inherits the environment and runs in
		// the current directory.
		Runtime.getRuntime().exec(execArgs, null, new File("."));
	}
	
	
	
	private static void _showWindowsAuto(String p_strPathToManual)
		throws IOException, InterruptedException
	{
		Process oProcess = Runtime.getRuntime().exec(
			new String[] { "rundll32", "url.dll,FileProtocolHandler", p_strPathToManual });
		
		// Blocks the caller until the handler process exits.
		oProcess.waitFor();
	}
	
	
	
	private static void _showLinuxAuto(String p_strPathToManual)
		throws CExecutionException
	{
		Runtime oRuntime = Runtime.getRuntime();
		
		// Try the known viewers in order until one can be started
		for (int x=0; x<LINUX_PDFVIEWER.length; x++)
		{
			try
			{
				String[] execArgs = { LINUX_PDFVIEWER[x][1], p_strPathToManual };
				
				Process oProcess = oRuntime.exec(execArgs, null, new File("."));
				// Because of this wait, the loop returns only after the viewer process ends; a
				// command that is not installed throws from exec, and the next row is tried.
				oProcess.waitFor();
			
				return;
			}
			catch (Exception oException)
			{
				Shout.printException(oException);
			}
		}
		
		// Reached only after every listed command has thrown, either at start or while waiting.
		throw new CExecutionException(
			"Konnte den zu verwendenen PDF-Reader nicht " +
			"automatisch bestimmen.");
	}
}
