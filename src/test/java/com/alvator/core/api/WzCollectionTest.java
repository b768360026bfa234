/*
 * Checks the collection API against a fresh repository built before each test, holding three
 * String objects keyed cat-1, cat-2 and dog-1. The tests cover refusal of a duplicate key, merge
 * as update or insert, removal results, and lookups by exact id, prefix, suffix and substring.
 * They also cover raw JSON scanning, index queries, and the round trip of a map value with an
 * attached blob.
 */
package com.alvator.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WzCollectionTest {

	/**
	 * TemporaryFolder gives each test its own empty folder and deletes it afterwards, so no
	 * repository outlives a test.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private WzCollection m_pets;

	@Before
	public void storeObjects() throws Exception {
		WzRepository repository = new WzRepository(new File(m_folder.getRoot(), "repo"));
		m_pets = repository.createDatabase(new WzDatabaseResource("shop", "admin", "secret")).createCollection("pets");
		for (String key : new String[] {"cat-1", "cat-2", "dog-1"}) {
			m_pets.persist(new WzBasicObject(new WzId(key), key, String.class));
		}
	}

	/**
	 * Drains the cursor into a list of key strings in cursor order, so assertions can compare
	 * whole ordered lists.
	 */
	private static List<String> keys(WzObjectCursor cursor) {
		List<String> keys = new ArrayList<String>();
		while (cursor.hasNext()) {
			keys.add(cursor.next().getId().getId());
		}
		return keys;
	}

	/**
	 * Same as the object-cursor overload, but the id cursor yields ids directly.
	 */
	private static List<String> keys(WzIdCursor cursor) {
		List<String> keys = new ArrayList<String>();
		while (cursor.hasNext()) {
			keys.add(cursor.next().getId());
		}
		return keys;
	}

	@Test
	public void persistRefusesExistingKey() {
		WzBasicObject object = new WzBasicObject(new WzId("cat-1"), "other", String.class);
		// The message text is asserted exactly, so rewording the exception breaks this test.
		assertEquals("cannot persist key exists",
				assertThrows(WzException.class, () -> m_pets.persist(object)).getMessage());
	}

	@Test
	public void mergeUpdatesOrStores() throws Exception {
		// cat-1 already exists, so merge updates it; eel-1 does not, so merge stores it.
		m_pets.merge(new WzBasicObject(new WzId("cat-1"), "a longer value", String.class));
		m_pets.merge(new WzBasicObject(new WzId("eel-1"), "eel", String.class));
		assertEquals("a longer value", m_pets.find(new WzId("cat-1")).toObject());
		assertEquals("eel", m_pets.find(new WzId("eel-1")).toObject());
	}

	@Test
	public void removeSaysWhetherKeyWasThere() throws Exception {
		assertTrue(m_pets.remove(new WzBasicObject(new WzId("cat-1"), "cat-1", String.class)));
		assertTrue(m_pets.remove(new WzId("cat-2")));
		assertFalse(m_pets.remove(new WzId("cat-2")));
		assertEquals(List.of("dog-1"), keys(m_pets.find()));
	}

	@Test
	public void findByKeyPrefixSuffixAndSubstring() throws Exception {
		assertEquals(List.of("cat-1", "cat-2", "dog-1"), keys(m_pets.find()));
		assertEquals("dog-1", m_pets.find(new WzId("dog-1")).toObject());
		assertNull(m_pets.find(new WzId("eel-1")));
		// The boolean picks the match side: true matches a prefix ("cat" gives cat-1 and cat-2),
		// false matches a suffix ("-1" gives cat-1 and dog-1).
		assertEquals(List.of("cat-1", "cat-2"), keys(m_pets.find("cat", true)));
		assertEquals(List.of("cat-1", "dog-1"), keys(m_pets.find("-1", false)));
		assertEquals(List.of("dog-1"), keys(m_pets.contains("g-")));
	}

	@Test
	public void scanGivesRawJsonOrNull() throws Exception {
		assertEquals(3, m_pets.scan().size());
		// Scan returns the stored JSON strings, and the first one carries the class name of its
		// String value.
		assertTrue(m_pets.scan().get(0).contains("\"className\":\"java.lang.String\""));
		for (String key : new String[] {"cat-1", "cat-2", "dog-1"}) {
			m_pets.remove(new WzId(key));
		}
		// Once every key is removed, scan returns null, not an empty list.
		assertNull(m_pets.scan());
	}

	@Test
	public void indexListsAndTellsKeys() throws Exception {
		assertEquals(List.of("cat-1", "cat-2", "dog-1"), keys(m_pets.index()));
		assertEquals(List.of("dog-1"), keys(m_pets.index("dog", true)));
		assertEquals(List.of("cat-2"), keys(m_pets.index("2", false)));
		assertTrue(m_pets.index(new WzId("cat-1")));
		assertFalse(m_pets.index(new WzId("eel-1")));
		assertTrue(m_pets.index(new WzBasicObject(new WzId("dog-1"), "dog-1", String.class)));
	}

	@Test
	public void storedObjectRebuildsItsValueAndBlob() throws Exception {
		File blob = m_folder.newFile("blob.txt");
		Files.writeString(blob.toPath(), "blob bytes");
		Map<String, Object> value = new HashMap<String, Object>();
		value.put("name", "tom");
		value.put("legs", 4);
		// The blob is passed as a file URI, and blobStream later reads those same bytes back from
		// the stored object.
		m_pets.persist(new WzBasicObject(new WzId("cat-3"), value, HashMap.class, blob.toURI()));

		WzBasicObject stored = m_pets.find(new WzId("cat-3"));
		assertEquals(value, stored.toObject());
		assertEquals("blob bytes", new String(stored.blobStream().readAllBytes()));
	}

}
