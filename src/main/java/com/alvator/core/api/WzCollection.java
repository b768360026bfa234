/*
 * Stores WzBasicObject records as JSON bytes in one HashFile, keyed by the string inside each
 * record's WzId. The protected constructor creates a new file and fails if one already exists. A
 * collection read back by WzDatabase is instead built empty, given its path and name through
 * setters, then opened with loadCollection. Queries walk every key and filter by prefix, suffix or
 * substring, while writes check keyExists first. Errors are printed and rethrown as WzException
 * carrying only the message.
 */
package com.alvator.core.api;

import com.alvator.core.common.literals.WzLiterals;
import com.alvator.core.fs.hash.HashDataWriter;
import com.alvator.core.fs.hash.HashFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WzCollection extends WzObject implements WzLiterals {

	/**
	 * Null until createCollection or loadCollection runs and never written out, since it has no
	 * getter. Every query and write dereferences it, so calling them earlier ends in a WzException
	 * or, for scan, null.
	 */
	private HashFile m_collection;
	private String m_collectionName;
	private String m_collectionPath;

	public WzCollection() throws WzException {
		m_collection = null;
		m_collectionName = null;
		m_collectionPath = null;
	}

	protected WzCollection(String collectionPath, String collectionName) throws WzException {
		try {
			m_collection = null;
			m_collectionPath = collectionPath;
			m_collectionName = collectionName;
			createCollection();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}
	
	/**
	 * Returns the raw JSON of every value, decoded with the platform charset; it yields null, not
	 * an empty list, when the store is empty or reading fails.
	 */
	public List<String> scan() {
		List<String> objectList = new ArrayList<String>();
		try {
			List<String> keys = m_collection.getKeys();
			if ((keys == null) || (keys.size() <= 0)) {
				return null;
			}
			for (String key : keys) {
				objectList.add(new String(m_collection.get(key)));
			}
			return objectList;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getCollectionPath() {
		return m_collectionPath;
	}
	
	public void setCollectionPath(String collectionPath) {
		m_collectionPath = collectionPath;
	}

	public String getCollectionName() {
		return m_collectionName;
	}
	
	public void setCollectionName(String collectionName) {
		m_collectionName = collectionName;
	}

	protected void loadCollection() throws WzException {
		try {
			m_collection = new HashFile(m_collectionPath, "rw");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}

	public void close() throws WzException {
		try {
			m_collection.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}

	/**
	 * Deserializes every stored value; an empty store gives an empty cursor rather than null.
	 */
	public WzObjectCursor find() throws WzException {
		WzObjectCursor cursor = new WzObjectCursor();
		try {
			List<String> keyList = m_collection.getKeys();
			if (keyList != null && keyList.size() > 0) {
				for (String key : keyList) {
					cursor.add((WzBasicObject)toObject(WzBasicObject.class, m_collection.get(key)));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return cursor;
	}

	/**
	 * With startsWith true, keys match by prefix, otherwise by suffix. For keys user-1, user-2 and
	 * admin-1, stem user- with true gives the first two, and stem -1 with false gives user-1 and
	 * admin-1.
	 */
	public WzObjectCursor find(String stem, boolean startsWith) throws WzException {
		WzObjectCursor cursor = new WzObjectCursor();
		try {
			List<String> keyList = m_collection.getKeys();
			if (keyList != null && keyList.size() > 0) {
				for (String key : keyList) {
					if (startsWith == true) {
						if (key.startsWith(stem)) {
							cursor.add((WzBasicObject)toObject(WzBasicObject.class, m_collection.get(key)));
						}
					}
					else {
						if (key.endsWith(stem)) {
							cursor.add((WzBasicObject)toObject(WzBasicObject.class, m_collection.get(key)));
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return cursor;
	}

	public WzObjectCursor contains(String stem) throws WzException {
		WzObjectCursor cursor = new WzObjectCursor();
		try {
			List<String> keyList = m_collection.getKeys();
			if (keyList != null && keyList.size() > 0) {
				for (String key : keyList) {
					// Matches any key that contains stem anywhere, so an empty stem matches every
					// key.
					if (key.indexOf(stem) != -1) {
						cursor.add((WzBasicObject)toObject(WzBasicObject.class, m_collection.get(key)));
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return cursor;
	}

	public WzBasicObject find(WzId id) throws WzException {
		WzBasicObject object = null;
		try {
			// Checks the key first, so a missing id yields null instead of a lookup on an absent
			// key.
			if (index(id)) {
				object = (WzBasicObject)toObject(WzBasicObject.class, m_collection.get(id.getId()));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return object;
	}

	public WzIdCursor index() throws WzException {
		WzIdCursor cursor = new WzIdCursor();
		try {
			List<String> keyList = m_collection.getKeys();
			if (keyList != null && keyList.size() > 0) {
				for (String key : keyList) {
					cursor.add(new WzId(key));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return cursor;
	}

	public WzIdCursor index(String stem, boolean startsWith) throws WzException {
		WzIdCursor cursor = new WzIdCursor();
		try {
			List<String> keyList = m_collection.getKeys();
			if (keyList != null && keyList.size() > 0) {
				for (String key : keyList) {
					if (startsWith == true) {
						if (key.startsWith(stem)) {
							cursor.add(new WzId(key));
						}
					}
					else {
						if (key.endsWith(stem)) {
							cursor.add(new WzId(key));
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return cursor;
	}

	public boolean index(WzId id) throws WzException {
		boolean exists = false;
		try {
			exists = m_collection.keyExists(id.getId());
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return exists;
	}

	public boolean index(WzBasicObject object) throws WzException {
		boolean exists = false;
		try {
			exists = m_collection.keyExists(object.getId().getId());
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return exists;
	}
	
	public WzBasicObject persist(WzBasicObject object) throws WzException {
		try {
			// Persist never overwrites: an existing key is refused, and that WzException is caught
			// below and rethrown with the same message.
			if (m_collection.keyExists(object.getId().getId())) {
				throw new WzException("cannot persist key exists");
			}
			m_collection.put(object.getId().getId(), toBytes(object));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return object;
	}
	
	public boolean remove(WzBasicObject object) throws WzException {
		boolean itWorked = false;
		try {
			if (m_collection.keyExists(object.getId().getId())) {
				m_collection.remove(object.getId().getId());
				itWorked = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return itWorked;
	}

	public boolean remove(WzId id) throws WzException {
		boolean itWorked = false;
		try {
			if (m_collection.keyExists(id.getId())) {
				m_collection.remove(id.getId());
				itWorked = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return itWorked;
	}
	
	public WzBasicObject merge(WzBasicObject object) throws WzException {
		try {
			if (m_collection.keyExists(object.getId().getId())) {
				// An existing key is rewritten through update and a new one falls through to
				// persist, so merge both replaces and inserts.
				m_collection.update(new HashDataWriter(object.getId().getId(), toBytes(object)));
			}
			else {
				persist(object);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return object;
	}
	
	private void createCollection() throws WzException {
		try {
			File collectionFile = new File(m_collectionPath);
			// A collection file is created only once; reopening an existing one goes through
			// loadCollection.
			if (collectionFile.exists()) {
				throw new WzException("collection exists");
			}
			m_collection = new HashFile(collectionFile.getAbsolutePath(), 1024);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}
	
}
