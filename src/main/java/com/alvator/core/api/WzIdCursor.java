/*
 * Collects ids and then walks them once in insertion order. The iterator is made on the first
 * hasNext call, so next needs an earlier hasNext that returned true, and adding after that makes
 * the iterator throw.
 */
package com.alvator.core.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WzIdCursor {

	private List<WzId> m_idList;
	private Iterator<WzId> m_iterator;
	
	public WzIdCursor() {
		m_idList = new ArrayList<WzId>();
		m_iterator = null;
	}

	public void add(WzId id) {
		m_idList.add(id);
	}
	
	public boolean hasNext() {
		if ((m_idList != null) && (m_idList.size() > 0)) {
			if (m_iterator == null) {
				m_iterator = m_idList.iterator();
			}
			return m_iterator.hasNext();
		}
		return false;
	}
	
	public WzId next() {
		return m_iterator.next();
	}

}
