/*
 * Holds the string key a record is stored under. The Long, Integer and UUID constructors store
 * toString, so new WzId(42) keys as 42.
 */
package com.alvator.core.api;

import java.util.UUID;

public class WzId {

	private String m_id;

	@SuppressWarnings("unused")
	private WzId() {
		m_id = null;
	}
	
	public WzId(String id) {
		m_id = id;
	}
	
	public WzId(Long id) {
		m_id = id.toString();
	}

	public WzId(Integer id) {
		m_id = id.toString();
	}

	public WzId(UUID id) {
		m_id = id.toString();
	}

	public String getId() {
		return m_id;
	}
	
	public void setId(String id) {
		m_id = id;
	}
	
}
