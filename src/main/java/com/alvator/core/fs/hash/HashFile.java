package com.alvator.core.fs.hash;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A persistent map of string keys to bytes: the entries are kept in memory and the whole file is
 * written again on every change, so each change is in the file when the call returns.
 */
public class HashFile {

	private RandomAccessFile m_file;
	private Map<String, byte[]> m_map;

	/**
	 * Creates a new, empty file at the path; the initial size is the number of keys made room for.
	 */
	public HashFile(String path, int initialSize) throws IOException {
		// Mode "rw" creates a missing file, and write() then truncates any old content to the
		// empty map, so entries already at the path are lost.
		m_file = new RandomAccessFile(path, "rw");
		m_map = new LinkedHashMap<String, byte[]>(initialSize);
		write();
	}

	/**
	 * Opens an existing file in a RandomAccessFile mode; a missing file is not created.
	 */
	public HashFile(String path, String mode) throws IOException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		m_file = new RandomAccessFile(path, mode);
		m_map = new LinkedHashMap<String, byte[]>();
		// The file is read whole into memory. Each entry is a UTF key, an int length and that many
		// bytes.
		byte[] bytes = new byte[(int)m_file.length()];
		m_file.readFully(bytes);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		// For a ByteArrayInputStream, available() is the number of bytes left, so the loop stops
		// exactly at the end; a cut-off entry throws EOFException.
		while (in.available() > 0) {
			String key = in.readUTF();
			byte[] value = new byte[in.readInt()];
			in.readFully(value);
			m_map.put(key, value);
		}
	}

	public List<String> getKeys() {
		// A copy in insertion order, so callers can change the list without touching the map.
		return new ArrayList<String>(m_map.keySet());
	}

	public byte[] get(String key) {
		return m_map.get(key);
	}

	public boolean keyExists(String key) {
		return m_map.containsKey(key);
	}

	public void put(String key, byte[] bytes) throws IOException {
		// A replaced key keeps its place in the LinkedHashMap and so in the file.
		m_map.put(key, bytes);
		write();
	}

	public void update(HashDataWriter writer) throws IOException {
		put(writer.m_key, writer.m_bytes);
	}

	public boolean remove(String key) throws IOException {
		if (!m_map.containsKey(key)) {
			return false;
		}
		m_map.remove(key);
		write();
		return true;
	}

	public void close() throws IOException {
		m_file.close();
	}

	private void write() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Map.Entry<String, byte[]> entry : m_map.entrySet()) {
			// writeUTF throws UTFDataFormatException for keys over 65535 encoded bytes.
			out.writeUTF(entry.getKey());
			out.writeInt(entry.getValue().length);
			out.write(entry.getValue());
		}
		// The content is built in memory first, then written over the file from offset 0.
		m_file.seek(0);
		m_file.write(bytes.toByteArray());
		// This trims leftover old bytes when the new content is shorter, as after a remove.
		m_file.setLength(bytes.size());
	}

}
