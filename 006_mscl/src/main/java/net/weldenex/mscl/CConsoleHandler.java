package net.weldenex.mscl;

import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * A simple console handler which should replace the basic
 * Java ConsoleHandler. The BasicConsoleHandler only writes to
 * <b>stderr</b>, which isn't available in all environments.
 * This handler can also write to <b>stdout</b>.
 */
public class CConsoleHandler extends StreamHandler {

	/**
	 * Constructor. By default the console handler writes to stdout.
	 */
	public CConsoleHandler() {
		this(false);
	}
	
	/**
	 * Constructor.
	 *
	 * @param p_bUseStdErr
	 * 		  should the handler use stderr instead of stdout?
	 */
	public CConsoleHandler(boolean p_bUseStdErr) {
		if (p_bUseStdErr == false) {
			setOutputStream(System.out);
		} else {
			setOutputStream(System.err);
		}
	}
	
	/**
	 * Publishes a log record.
	 *
	 * @param p_oRecord
	 * 		  the record to publish
	 */
	@Override
	synchronized public void publish(LogRecord p_oRecord) {
		// StreamHandler buffers output; flushing after each record makes it appear immediately.
		super.publish(p_oRecord);
		flush();
	}
	
	/**
	 * Flushes the output stream.
	 */
	@Override
	public void close() {
		// Only flushes: StreamHandler.close would close System.out or System.err for the whole
		// program.
		flush();
	}
}
