/*
 * Manages one database: a HashFile at databasePath/.databaseName plus an in-memory map of open
 * collections. The file's keys are collection names and its values are JSON records of each
 * WzCollection's path and name. The protected constructor creates a fresh file. An existing one is
 * reopened by setting the path and resource and then calling loadDatabase, which rebuilds every
 * collection and opens its file. Collection files sit beside it as databasePath/.collectionName.
 */
package com.alvator.core.api;

import com.alvator.core.common.literals.WzLiterals;
import com.alvator.core.fs.hash.HashFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WzDatabase extends WzObject implements WzLiterals {

	private String m_databasePath;
	private WzDatabaseResource m_resource;
	/**
	 * Keyed by collection name and the only place lookups consult, so a collection missing here
	 * counts as absent even if its file exists.
	 */
	private Map<String, WzCollection> m_collectionMap = new HashMap<String, WzCollection>();
	private HashFile m_database;
	
	public WzDatabase() throws WzException {
		m_databasePath = null;
		m_resource = null;
		m_database = null;
	}
	
	protected WzDatabase(WzDatabaseResource resource, String databasePath) throws WzException {
		try {
			m_resource = resource;
			m_databasePath = databasePath;
			createDatabase();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}

	/**
	 * Returns null rather than an empty list when no collection is open.
	 */
	public List<WzCollection> scan() {
		if (m_collectionMap != null && m_collectionMap.size() > 0) {
			List<WzCollection> collectionList = new ArrayList<WzCollection>();
			for (WzCollection collection : m_collectionMap.values()) {
				collectionList.add(collection);
			}
			return collectionList;
		}
		return null;
	}
	
	public String getDatabasePath() {
		return m_databasePath;
	}
	
	public void setDatabasePath(String databasePath) {
		m_databasePath = databasePath;
	}

	public WzDatabaseResource getDatabaseResource() {
		return m_resource;
	}

	public void setDatabaseResource(WzDatabaseResource resource) {
		m_resource = resource;
	}
	
	public void close() throws WzException {
		try {
			// Closes every collection before the database file itself.
			for (WzCollection collection : m_collectionMap.values()) {
				collection.close();
			}
			m_database.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}
	
	protected void loadDatabase() throws WzException {
		try {
			// Needs m_resource and m_databasePath set beforehand, since together they form the
			// file name.
			m_database = new HashFile(m_databasePath + File.separator + "." + m_resource.getDatabaseName(), "rw");
			List<String> keyList = m_database.getKeys();
			if (keyList != null && keyList.size() > 0) {
				for (String key : keyList) {
					byte[] bytes = m_database.get(key);
					WzCollection collection = (WzCollection)toObject(WzCollection.class, bytes);
					// Deserialization leaves the collection's store null, so it has to be reopened
					// here before it can be used.
					collection.loadCollection();
					m_collectionMap.put(collection.getCollectionName(), collection);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}
	
	public WzCollection createCollection(String collectionName) throws WzException {
		WzCollection collection = null;
		try {
			if (m_collectionMap.containsKey(collectionName)) {
				throw new WzException("collection exists");
			}
			// Collection files share the database's directory and dot prefix. With path /data and
			// database shop, a collection named shop maps to /data/.shop, which already exists, so
			// it is refused.
			File collectionFile = new File(m_databasePath + File.separator + "." + collectionName);
			if (collectionFile.exists()) {
				throw new WzException("collection exists");
			}
			collection = new WzCollection(collectionFile.getAbsolutePath(), collectionName);
			// The stored JSON holds the collection's absolute path and name, which loadDatabase
			// reads back.
			m_database.put(collectionName, toBytes(collection));
			m_collectionMap.put(collectionName, collection);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return collection;
	}
	
	public WzCollection findCollection(String collectionName) throws WzException, WzNotFoundException {
		WzCollection collection = null;
		try {
			if (!m_collectionMap.containsKey(collectionName)) {
				throw new WzNotFoundException("collection does not exist");
			}
			collection = m_collectionMap.get(collectionName);
		}
		catch (WzNotFoundException wnfe) {
			throw wnfe;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return collection;
	}
	
	/**
	 * Removes the record, closes the collection and deletes its file.
	 */
	public boolean removeCollection(String collectionName) throws WzException, WzNotFoundException {
		boolean itWorked = false;
		try {
			if (!m_collectionMap.containsKey(collectionName)) {
				throw new WzNotFoundException("collection does not exist");
			}
			m_database.remove(collectionName);
			WzCollection collection = m_collectionMap.get(collectionName);
			// Closes the store first, so the file is no longer held open when it is deleted.
			collection.close();
			new File(collection.getCollectionPath()).delete();
			m_collectionMap.remove(collectionName);
			itWorked = true;
		}
		catch (WzNotFoundException wnfe) {
			throw wnfe;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
		return itWorked;
	}
	
	private void createDatabase() throws WzException {
		try {
			File databaseFile = new File(m_databasePath + File.separator + "." + m_resource.getDatabaseName());
			// A database file is created only once; an existing one has to be opened through
			// loadDatabase.
			if (databaseFile.exists()) {
				throw new WzException("database exists");
			}
			m_database = new HashFile(databaseFile.getAbsolutePath(), 1024);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WzException(e.getMessage());
		}
	}

}
