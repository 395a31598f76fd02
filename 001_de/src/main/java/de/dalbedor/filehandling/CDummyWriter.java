package de.dalbedor.filehandling;

import java.io.Writer;

/**
 * A writer that swallows everything written to it. A partial save lets the XML stream write the
 * enclosing elements here, so only its nesting depth changes and nothing reaches the file.
 */
public class CDummyWriter extends Writer
{
	/**
	 * Discards the characters.
	 */
	@Override
	public void write(char[] p_acBuffer, int p_iOffset, int p_iLength)
	{
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void flush()
	{
	}

	/**
	 * Does nothing; the writer stays usable.
	 */
	@Override
	public void close()
	{
	}
}
