/*
 * Lets only one process per user and prefix hold an exclusive file lock on a file in the temp
 * directory. initAppLock must run first to fix the lock file path. checkAppLock then tries to take
 * the lock and stores the open stream and the lock in the singleton, so both stay held while the
 * process runs. Both static methods synchronize on the class, and finalize closes the stream and
 * deletes the file.
 */
package net.weldenex.mscl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;

public class SingleAppInstance
{
	/**
	 * Singleton holding the lock state. Its fields are changed only by the synchronized static
	 * methods and by finalize.
	 */
	private static final SingleAppInstance INSTANCE = new SingleAppInstance();
	
	private File mf_oLockFile;
	private FileOutputStream mf_oLockStream;
	private FileLock mf_oLock;
	
	private SingleAppInstance()
	{
		mf_oLockFile = null;
		mf_oLockStream = null;
		mf_oLock = null;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		if ( mf_oLockStream != null )
		{
			mf_oLock = null;
			mf_oLockStream.close();
			mf_oLockStream = null;
			mf_oLockFile.delete();
		}
		
		if ( mf_oLockFile != null )
		{
			mf_oLockFile = null;
		}
	}
	
	public static synchronized void initAppLock( String p_strPrefix ) throws CSingleInstanceException
	{
		// Only the first call sets the path. Later calls, even with another prefix, are ignored.
		if ( INSTANCE.mf_oLockFile != null )
			return;
		
		
		String strTempDir = System.getProperty( "java.io.tmpdir" );
		
		if ( strTempDir == null )
		{
			throw new CSingleInstanceException( "java.io.tmpdir is undefined" );
		}
		
		// Builds <tmpdir><separator><prefix>.<hash>.lock, where the hash comes from the user name
		// with HashCode's MD5 option, so each user gets a separate lock file for the same prefix.
		INSTANCE.mf_oLockFile = new File(
				String.format( "%s%s%s.%s.lock", strTempDir, System.getProperty( "file.separator" ), p_strPrefix,
				               HashCode.createFromString( System.getProperty( "user.name" ), HashCode.EHashAlgorithm.MD5 )
				) );
	}
	
	public static synchronized boolean checkAppLock() throws CSingleInstanceException, IOException
	{
		// A lock this process already holds counts as success.
		if ( INSTANCE.mf_oLock != null )
			return true;
		
		if ( INSTANCE.mf_oLockFile == null )
		{
			throw new CSingleInstanceException( "Not initialized!" );
		}
		
		FileOutputStream oStream;
		FileLock oLock;
		
		try
		{
			oStream = new FileOutputStream( INSTANCE.mf_oLockFile );
			// tryLock does not block. It returns null when another process holds the lock, and
			// then the stream is closed and false is returned.
			oLock = oStream.getChannel().tryLock();
			
			if ( oLock == null )
			{
				oStream.close();
				return false;
			}
			
			// The stream must stay open, since closing it would release the lock.
			INSTANCE.mf_oLockStream = oStream;
			INSTANCE.mf_oLock = oLock;
		} catch ( FileNotFoundException oException )
		{
			throw new IllegalStateException( "should never happen!" );
		}
		
		// Writing the marker text is best effort. A failed write still returns true because the
		// lock is already held.
		try{
			OutputStreamWriter oWriter = new OutputStreamWriter( INSTANCE.mf_oLockStream );
			oWriter.write( "lock" );
			// flush instead of close, closing would release the lock
			oWriter.flush();
		} catch (IOException oException)
		{
		}
		
		return true;
	}
	
	public static class CSingleInstanceException extends Exception
	{
		public CSingleInstanceException( String p_strReason )
		{
			super( p_strReason );
		}
	}
}
