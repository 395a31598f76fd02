package net.weldenex.mscl;

/**
 * Simple class for measuring execution time.
 */
final public class CExecutionTime {
	//
	// ===== Fields =======================================
	//
	private long m_lStartTime = 0L;
	private long m_lStopTime = 0L;
	
	
	
	//
	// ===== Public methods ===============================
	//
	
	/**
	 * Starts the execution time measurement.
	 */
	public final void startTimer() {
		// nanoTime values are only meaningful as differences within the same JVM, never as
		// wall-clock times.
		m_lStartTime = System.nanoTime();
	}
	
	/**
	 * Stops the execution time measurement.
	 *
	 * @return the execution time in nanoseconds
	 */
	public final long stopTimer() {
		m_lStopTime = System.nanoTime();
		
		return getTimeDiff();
	}
	
	/**
	 * Gets the passed time in nanoseconds.
	 * 
	 * @return the execution time in nanoseconds
	 */
	public final long getTimeDiff() {
		// Only meaningful after startTimer and then stopTimer; before stopTimer the start time is
		// subtracted from 0.
		return m_lStopTime - m_lStartTime;
	}
	
	/**
	 * Gets the passed time in milliseconds. This method is
	 * equal to <code>getTimeDiff() / 1000000L</code>.
	 * 
	 * @return the execution time in milliseconds
	 */
	public final long getTimeDiffInMillis() {
		// Integer division truncates, e.g. 1999999 ns gives 1 ms.
		return getTimeDiff() / 1000000L;
	}
	
	/**
	 * Write the execution time to the stdout. The sample
	 * output looks like this:</br>
	 * <pre>Pre String: 700 ms (700000000 ns)</pre>
	 * 
	 * @param p_strPreString
	 *        a string which is printed in front of the printing
	 *        time.
	 */
	public final void printTimeDiff(final String p_strPreString) {
		System.out.printf("%s: %s\n", p_strPreString, this.toString());
	}
	
	@Override
	public String toString() {
		return String.format("%d ms (%d ns)", getTimeDiffInMillis(), getTimeDiff());
	}
}
