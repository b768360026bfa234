package com.alvator.core.fs.hash;

/**
 * New bytes for an existing key, handed to HashFile.update.
 */
public class HashDataWriter {

	/**
	 * The fields are package-private so HashFile reads them directly; the array is stored as
	 * given.
	 */
	final String m_key;
	final byte[] m_bytes;

	public HashDataWriter(String key, byte[] bytes) {
		m_key = key;
		m_bytes = bytes;
	}

}
