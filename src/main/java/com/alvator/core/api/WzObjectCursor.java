/*
 * Holds the WzBasicObject records that a WzCollection query produced and walks them once in order.
 * The iterator is created on the first hasNext, which returns false for an empty cursor, so call
 * hasNext before each next.
 */
package com.alvator.core.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WzObjectCursor {

	private List<WzBasicObject> m_objectList;
	private Iterator<WzBasicObject> m_iterator;
	
	public WzObjectCursor() {
		m_objectList = new ArrayList<WzBasicObject>();
		m_iterator = null;
	}
	
	public void add(WzBasicObject object) {
		m_objectList.add(object);
	}

	public boolean hasNext() {
		if ((m_objectList != null) && (m_objectList.size() > 0)) {
			if (m_iterator == null) {
				m_iterator = m_objectList.iterator();
			}
			return m_iterator.hasNext();
		}
		return false;
	}
	
	public WzBasicObject next() {
		return m_iterator.next();
	}

}
