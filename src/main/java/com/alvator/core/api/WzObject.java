/*
 * Base class that gives each instance its own Jackson ObjectMapper for converting objects to and
 * from JSON bytes and strings. Every helper prints any failure and returns null instead of
 * throwing, so callers receive null for objects that cannot be serialized or for bad input.
 */
package com.alvator.core.api;

import org.codehaus.jackson.map.ObjectMapper;

public class WzObject {

	/**
	 * Private with no getter, so subclasses written out through their getters never include it.
	 */
	private ObjectMapper m_mapper;
	
	public WzObject() {
		m_mapper = new ObjectMapper();
	}
	
	protected byte[] toBytes(Object object) {
		byte[] bytes = null;
		try {
			bytes = m_mapper.writeValueAsBytes(object);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	protected String toString(Object object) {
		String s = null;
		try {
			s = m_mapper.writeValueAsString(object);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	protected Object toObject(Class<?> classInstance, byte[] bytes) {
		Object object = null;
		try {
			object = m_mapper.readValue(bytes, classInstance);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	protected Object toObject(Class<?> classInstance, String s) {
		Object object = null;
		try {
			object = m_mapper.readValue(s, classInstance);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
}
