/*
 * Checks collection management in a database created fresh in a temporary folder for each test.
 * Creating a collection writes a dot-prefixed file in the database path, and finding it returns
 * the same instance. Duplicate and unknown names are refused, and a removed collection loses its
 * file and can be created again.
 */
package com.alvator.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WzDatabaseTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private WzDatabase m_database;

	@Before
	public void createDatabase() throws Exception {
		WzRepository repository = new WzRepository(new File(m_folder.getRoot(), "repo"));
		m_database = repository.createDatabase(new WzDatabaseResource("shop", "admin", "secret"));
	}

	@Test
	public void createFindAndScanCollections() throws Exception {
		WzCollection pets = m_database.createCollection("pets");
		assertTrue(new File(m_database.getDatabasePath(), ".pets").isFile());
		// assertSame requires findCollection to hand back the very object createCollection
		// returned, not an equal copy.
		assertSame(pets, m_database.findCollection("pets"));
		m_database.createCollection("toys");
		assertEquals(2, m_database.scan().size());
	}

	@Test
	public void refusesExistingAndUnknownCollections() throws Exception {
		m_database.createCollection("pets");
		assertEquals("collection exists",
				assertThrows(WzException.class, () -> m_database.createCollection("pets")).getMessage());
		// Unknown names raise WzNotFoundException for both find and remove, unlike the plain
		// WzException of a duplicate create.
		assertThrows(WzNotFoundException.class, () -> m_database.findCollection("toys"));
		assertThrows(WzNotFoundException.class, () -> m_database.removeCollection("toys"));
	}

	@Test
	public void removedCollectionIsGoneAndCanBeCreatedAgain() throws Exception {
		m_database.createCollection("pets");
		assertTrue(m_database.removeCollection("pets"));
		assertThrows(WzNotFoundException.class, () -> m_database.findCollection("pets"));
		assertFalse(new File(m_database.getDatabasePath(), ".pets").exists());
		// Recreating after removal must succeed and register the new instance for lookup.
		assertSame(m_database.createCollection("pets"), m_database.findCollection("pets"));
	}

}
