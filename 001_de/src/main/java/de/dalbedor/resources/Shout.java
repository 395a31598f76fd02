/*
 * Routes error and notification messages to a log file, a message dialog, standard output or
 * nowhere, with one target per message kind chosen by initialize. Every print method funnels into
 * the synchronized _printMessage. That method drops blank text, picks the mode for the message
 * kind and, in log mode, reopens the append-mode error file when it is not writable. newError and
 * printException prefix entries with a timestamp from _getDateTime.
 */
package de.dalbedor.resources;

import de.dalbedor.exceptions.CFredException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JOptionPane;


public class Shout
{
	
	private static final char LINE_SEPARATOR = '\n';
	
	public static final String DATE_TIME_PATTERN = "dd.MM.yyyy HH:mm:ss.SSS";
	
	
	public enum EShoutMode
	{
		ToLog, ToMessageBox, ToSystemOut, ToNowhere
	};
	
	

	/**
	 * Both default to ToNowhere, so anything printed before initialize is discarded.
	 */
	private static EShoutMode s_eErrorReportType				= EShoutMode.ToNowhere;
	private static EShoutMode s_eNotificationReportType		= EShoutMode.ToNowhere;
	
	

	private static String s_strErrorPathLogFile				= "errors.log";
	private static File s_oErrorFile;
	private static FileWriter s_oErrorFileWriter;
	private static SimpleDateFormat s_oDateFormat			= new SimpleDateFormat(DATE_TIME_PATTERN);
	
	
		
	private static boolean s_bInitialized					= false;
	
	
	
	/**
	 * Discards everything unless notifications go to standard output, in which case initialize
	 * swaps in System.out.
	 */
	private static PrintStream s_oShoutStream = new PrintStream(new NullStream());
	
	
	
	/**
	 * Only the first call takes effect and returns true; later calls return false and change
	 * nothing. Log mode for notifications is turned into ToNowhere, so only errors reach the file.
	 */
	public static boolean initialize(EShoutMode p_eErrorReportType, EShoutMode p_eNotificationReportType)
	{
		if (!s_bInitialized)
		{
			s_eErrorReportType = p_eErrorReportType;
			s_eNotificationReportType = p_eNotificationReportType;
			
			// Opened here straight away; _printMessage also retries the open on each write if the
			// file is not usable.
			if(s_eErrorReportType == EShoutMode.ToLog)
				_openFile();
			
			if(s_eNotificationReportType == EShoutMode.ToLog)
			{
				s_eNotificationReportType = EShoutMode.ToNowhere;
			}
			
			if(s_eNotificationReportType == EShoutMode.ToSystemOut)
			{
				s_oShoutStream = System.out;
			}
			
			s_bInitialized = true;
			
			return true;
		}
		
		return false;
	}
	
	
	
	public static PrintStream getShoutStream()
	{
		return s_oShoutStream;
	}
	
	
	public static void print(String p_sMessage)
	{
		_printMessage(p_sMessage, false);
	}


	
	public static void printErr(String p_sMessage)
	{
		_printMessage(p_sMessage, true);
	}


	
	public static void printf(String p_sMessage, Object... p_oArgs)
	{
		_printMessage(String.format(p_sMessage, p_oArgs), false);
	}


	
	public static void printfErr(String p_sMessage, Object... p_oArgs)
	{
		_printMessage(String.format(p_sMessage, p_oArgs), true);
	}


	
	public static void printDateTime()
	{
		_printMessage(_getDateTime() + LINE_SEPARATOR, false);
	}

	
	
	public static void newError(String p_sMessage, String p_sSource)
	{
		_printMessage(String.format("%s%n%s%n%s%n",
			_getDateTime(), p_sMessage, p_sSource), true);
	}


	/**
	 * The stack trace goes into the message slot of newError, and the exception message plus the
	 * cause go into the source slot.
	 */
	public static void printException(Exception e)
	{
		String strMessage = "";
		
		if (e.getMessage() != null)
		{
			strMessage += e.getMessage();
		}
		
		if(e.getCause()!=null)
		{
			strMessage += e.getCause().toString();
		}
		
		newError ( CFredException.getStackTraceString(e), strMessage );
	}
	
	
	
	/**
	 * Synchronized because the shared SimpleDateFormat is not thread-safe.
	 */
	private static synchronized String _getDateTime()
	{
		return s_oDateFormat.format(Calendar.getInstance().getTime());
	}

	
	
	private static void _openFile()
	{
		if (s_oErrorFileWriter != null)
		{
			try
			{
				s_oErrorFileWriter.close();
			}
			catch (IOException e)
			{
			}
			s_oErrorFileWriter = null;
		}
		
		try
		{
			s_oErrorFile = new File(s_strErrorPathLogFile);
			
			if (!s_oErrorFile.exists())
				s_oErrorFile.createNewFile();
			
			// Opened in append mode so entries from earlier runs are kept; an IOException leaves
			// the writer null, which makes _isFileOpen return false.
			s_oErrorFileWriter = new FileWriter(s_oErrorFile, true);
		}
		catch (IOException e)
		{
		}
	}

	
	
	private static boolean _isFileOpen()
	{
		return (s_oErrorFile != null && s_oErrorFile.canWrite() && s_oErrorFileWriter != null);
	}


	
	private static synchronized void _printMessage(String p_strMessage, boolean p_bIsError)
	{
		EShoutMode eMode;
		
		// Null, empty and whitespace-only messages are dropped in every mode.
		if (p_strMessage == null || p_strMessage.trim().length() == 0)
		{
			return;
		}
		
		eMode = p_bIsError ? s_eErrorReportType : s_eNotificationReportType;
		
		switch (eMode)
		{
			case ToLog:
				boolean b_CanWrite;

				b_CanWrite = _isFileOpen();

				if (!b_CanWrite)
				{
					_openFile();
					b_CanWrite = _isFileOpen();
				}

				if (b_CanWrite)
				{
					try
					{
						s_oErrorFileWriter.write(p_strMessage + LINE_SEPARATOR);
						s_oErrorFileWriter.flush();
					}
					catch (IOException e)
					{
					}
				}

				break;

			case ToMessageBox:
				// Modal dialog: it blocks the calling thread, which holds the class lock, until
				// the user closes it.
				JOptionPane.showMessageDialog(
					null,
					p_strMessage,
					"Shout-Hinweis",
					p_bIsError ? JOptionPane.ERROR_MESSAGE
						: JOptionPane.INFORMATION_MESSAGE);

				break;

			case ToSystemOut:
				if(p_bIsError)
					System.err.println(p_strMessage);
				else
					System.out.println(p_strMessage);
				
				break;
				
			case ToNowhere:
				break;
		}
	}
	
	
	
	/**
	 * Output sink that ignores every byte written to it.
	 */
	private static class NullStream extends OutputStream
	{
		public NullStream()
		{
		}
		
		@Override
		public void write(int p_b)
		{
		}
		
		@Override
		public void write(byte[] b)
		{
		}
		
		@Override
		public void write(byte[] b, int off, int len)
		{
		}
	}
}
