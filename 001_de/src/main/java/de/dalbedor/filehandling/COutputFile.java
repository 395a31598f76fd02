package de.dalbedor.filehandling;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A class which represents a file opened in "rw" mode with the possibility to seek and a
 * corresponding OutputStream which handles writing and positioning as well as calling
 * {@link RandomAccessFile#setLength(long)} on closing the stream.
 * 
 */
public class COutputFile {
  // ===============================
  // ==== Felder ===================
  // ===============================

  /** the underlying {@link RandomAccessFile} to write to */
  private RandomAccessFile m_oFile;

  /** the {@link OutputStream} to write to the file */
  private CPositionedFileOutputStream m_oOutputStream;

  // ===============================
  // ==== Konstruktoren ============
  // ===============================

  /**
   * Creates a new COutputFile for the specified file with the given offset in file.
   * 
   * @param p_strFilePath
   *          the path of the file to open.
   * @param p_lFileOffset
   *          the offset in file where the pointer will be set when starting to write.
   * @throws IOException
   *           for all IO-Errors.
   */
  public COutputFile(String p_strFilePath, long p_lFileOffset) throws IOException {
    this(p_strFilePath != null ? new File(p_strFilePath) : null, p_lFileOffset);
  }

  /**
   * Creates a new COutputFile for the specified file with the given offset in file.
   * 
   * @param p_oFile
   *          the file to open.
   * @param p_lFileOffset
   *          the offset in file where the pointer will be set when starting to write.
   * @throws IOException
   *           for all IO-Errors.
   */
  public COutputFile(File p_oFile, long p_lFileOffset) throws IOException {
    // Mode rw creates the file if it is missing and keeps existing bytes until close truncates
    // them.
    m_oFile = new RandomAccessFile(p_oFile, "rw");
    // The file pointer and the stream counter start at the same offset. They stay in step only
    // while every write goes through m_oOutputStream.
    m_oFile.seek(p_lFileOffset);

    // Example: a 500-byte file opened at offset 100 with 50 bytes written is cut to 150 bytes on
    // close, and the old tail is dropped.
    m_oOutputStream = new CPositionedFileOutputStream(m_oFile, p_lFileOffset);
  }

  // ===============================
  // ==== Methoden =================
  // ===============================

  /**
   * Returns the {@link OutputStream} to write to.
   * 
   * @return the {@link OutputStream} to write to.
   */
  public OutputStream getOutputStream() {
    return m_oOutputStream;
  }

  /**
   * Returns the file position at which the next write will occur.
   * 
   * @return the file position at which the next write will occur.
   */
  public long getFilePosition() {
    // Reads the stream counter instead of the file pointer, so this getter cannot throw an
    // IOException.
    return m_oOutputStream.m_lCurFilePosition;
  }

  // ===============================
  // ==== private Klasse ===========
  // ===============================

  /**
   * A class for OutputStreams which handles writing and positioning of files as well as calling
   * RandomAccessFile.setLength(long) on closing the stream.
   */
  private static class CPositionedFileOutputStream
      extends OutputStream {
    /** the {@link RandomAccessFile} to write to */
    private RandomAccessFile m_oRandomAcessFile;

    /** the position at which the next write will occur. */
    long m_lCurFilePosition;

    /**
     * Creates a new CPositionedFileOutputStream.
     * 
     * @param p_oRandomAcessFile
     *          the {@link RandomAccessFile} to write to.
     * @param p_lCurPosition
     *          the file position at which to write.
     */
    CPositionedFileOutputStream(RandomAccessFile p_oRandomAcessFile, long p_lCurPosition) {
      m_oRandomAcessFile = p_oRandomAcessFile;
      m_lCurFilePosition = p_lCurPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(int p_byByte) throws IOException {
      m_oRandomAcessFile.write(p_byByte);
      m_lCurFilePosition++;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] p_byByte, int p_iOffset, int p_iLength) throws IOException {
      m_oRandomAcessFile.write(p_byByte, p_iOffset, p_iLength);
      // RandomAccessFile.write either writes all p_iLength bytes or throws, so adding the full
      // length keeps the counter equal to the file pointer.
      m_lCurFilePosition += p_iLength;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] p_byByte) throws IOException {
      m_oRandomAcessFile.write(p_byByte);
      // A null array throws in the write above, before the counter is touched.
      m_lCurFilePosition += p_byByte.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
      // setting file length to current file position so that
      // following data is truncated
      m_oRandomAcessFile.setLength(m_lCurFilePosition);
      
      // Closing the stream also closes the file; COutputFile has no close of its own.
      m_oRandomAcessFile.close();
    }
  }
}
