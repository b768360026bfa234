/*
 * Wraps one stored record: an id, the payload kept as JSON text with its class name, and
 * optionally the absolute path of a file holding a blob. WzCollection writes the whole record out
 * through its getters and rebuilds it with the no-argument constructor and setters. After that,
 * toObject turns the JSON back into the payload and blobStream opens the file.
 */
package com.alvator.core.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;

public class WzBasicObject extends WzObject {

	/**
	 * Defaults to the creation time in milliseconds; a record read back gets its stored value
	 * through setInternalId.
	 */
	private Long m_internalId = new Long(System.currentTimeMillis());
	private String m_className;
	private String m_object;
	private WzId m_id;
	private String m_uri;

	public WzBasicObject() {
		m_className = null;
		m_object = null;
		m_id = null;
		m_uri = null;
	}

	public WzBasicObject(WzId id, Object object, Class<?> classInstance) {
		m_id = id;
		m_object = toString(object);
		m_className = classInstance.getName();
	}

	public WzBasicObject(WzId id, Object object, Class<?> classInstance, URI blob) {
		m_id = id;
		m_object = toString(object);
		m_className = classInstance.getName();
		// new File(URI) accepts only an absolute file URI, so any other scheme throws
		// IllegalArgumentException here.
		m_uri = new File(blob).getAbsolutePath();
	}

	public WzBasicObject(WzId id, URI blob) {
		m_id = id;
		m_uri = new File(blob).getAbsolutePath();
	}

	public Long getInternalId() {
		return m_internalId;
	}

	public String getClassName() {
		return m_className;
	}

	public String getObject() {
		return m_object;
	}

	public WzId getId() {
		return m_id;
	}

	public String getUri() {
		return m_uri;
	}

	public void setInternalId(Long internalId) {
		m_internalId = internalId;
	}
	
	public void setClassName(String className) {
		m_className = className;
	}
	
	public void setObject(String object) {
		m_object = object;
	}
	
	public void setId(WzId id) {
		m_id = id;
	}
	
	public void setUri(String uri) {
		m_uri = uri;
	}
	
	public Object toObject() {
		Object object = null;
		try {
			// Loads the class by name. Records made by the id-and-URI constructor have a null
			// class name, so this fails, the error is printed and null is returned.
			object = toObject(Class.forName(m_className), m_object);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public InputStream blobStream() {
		FileInputStream stream = null;
		try {
			if (m_uri == null) {
				return null;
			}
			// The caller owns the returned stream and must close it; null means either no path was
			// set or the file could not be opened.
			stream = new FileInputStream(m_uri);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return stream;
	}

}
