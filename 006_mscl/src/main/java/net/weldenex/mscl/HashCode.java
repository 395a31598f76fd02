/*
 * Turns a string, a file or a stream into a lowercase hex MD5 or SHA-1 digest. The file variants
 * open a stream and pass it to the stream variant, and every path ends in the same hex conversion.
 */
package net.weldenex.mscl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Simple and static class for generating string hash codes. Supported types are
 * MD5, SHA1
 */
public class HashCode {
	public enum EHashAlgorithm {
		MD5("MD5"),
		SHA("SHA-1");

		private final String m_strName;

		EHashAlgorithm(String p_strName) {
			this.m_strName = p_strName;
		}

		/**
		 * Each call returns a new MessageDigest, so concurrent hashes never share digest state.
		 */
		public MessageDigest getDigest() {
			try {
				return (MessageDigest.getInstance(this.m_strName));
			} catch (NoSuchAlgorithmException oException) {
				throw (new IllegalStateException("Should never happen!"));
			}
		}
	}

	public static String createFromString(String p_strInput, EHashAlgorithm p_eAlgorithm) {
		MessageDigest oDigest = p_eAlgorithm.getDigest();
		// getBytes() uses the platform default charset, so non-ASCII input can hash differently on
		// different platforms.
		oDigest.update(p_strInput.getBytes());
		return (_convertDigestToHex(oDigest));
	}

	public static String createFromFile(String p_strFileName, EHashAlgorithm p_eAlgorithm) throws FileNotFoundException, IOException {
		return (HashCode.createFromStream(new FileInputStream(p_strFileName), p_eAlgorithm));
	}

	public static String createFromFile(File p_oFile, EHashAlgorithm p_eAlgorithm) throws FileNotFoundException, IOException {
		return (HashCode.createFromStream(new FileInputStream(p_oFile), p_eAlgorithm));
	}

	/**
	 * Reading to the end is what feeds every byte to the digest; the bytes themselves are thrown
	 * away.
	 */
	public static String createFromStream(InputStream p_oStream, EHashAlgorithm p_eAlgorithm) throws IOException {
		DigestInputStream oInStream = new DigestInputStream(p_oStream, p_eAlgorithm.getDigest());

		// Read the whole stream to feed the digest
		while ((oInStream.read()) != -1) {
		}

		oInStream.close();

		return (HashCode._convertDigestToHex(oInStream.getMessageDigest()));
	}

	private static String _convertDigestToHex(MessageDigest p_oDigest) {
		// Masking with 0xFF stops sign extension, so a byte of -1 becomes 255 and prints as "ff".
		// MD5 gives 32 characters and SHA-1 gives 40.
		byte abyHashBytes[] = p_oDigest.digest();
		StringBuffer strHash = new StringBuffer(500);

		for (int i = 0; i < abyHashBytes.length; i++) {
			strHash.append(String.format("%02x", 0xFF & abyHashBytes[i]));
		}

		return (strHash.toString());
	}
}
