package com.alvator.core.api;

/**
 * Connection details naming a database: the database name forms the database file name, and the
 * user name and password must match when the database is found or removed.
 */
public class WzDatabaseResource {

	private String m_databaseName;
	private String m_userName;
	private String m_password;

	public WzDatabaseResource() {
		m_databaseName = null;
		m_userName = null;
		m_password = null;
	}
	
	public WzDatabaseResource(String databaseName, String userName, String password) {
		m_databaseName = databaseName;
		m_userName = userName;
		m_password = password;
	}
	
	public String getDatabaseName() {
		return m_databaseName;
	}
	
	public String getUserName() {
		return m_userName;
	}
	
	public String getPassword() {
		return m_password;
	}
	
	public void setDatabaseName(String databaseName) {
		m_databaseName = databaseName;
	}
	
	public void setUserName(String userName) {
		m_userName = userName;
	}
	
	public void setPassword(String password) {
		m_password = password;
	}

}
