/*
 * Checks repository behaviour on disk and through the API, each test in its own temporary folder.
 * Opening a repository creates a .master file, and each database gets a folder, a dot-named file
 * and a master record. Stored data survives reopening, and names, users and passwords are checked
 * on find and remove. Reading .master directly through HashFile lets tests confirm the records
 * themselves, not only what the API reports.
 */
package com.alvator.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alvator.core.fs.hash.HashFile;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WzRepositoryTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * One resource is shared by the tests, so create, find and remove all use the same name, user
	 * and password.
	 */
	private WzDatabaseResource m_resource = new WzDatabaseResource("shop", "admin", "secret");

	private File repositoryFolder() {
		return new File(m_folder.getRoot(), "repo");
	}

	private boolean masterHas(String key) throws Exception {
		// Opens .master read-only on each call; the HashFile constructor reads the whole file, so
		// the result reflects what is on disk at that moment.
		return new HashFile(new File(repositoryFolder(), ".master").getPath(), "r").keyExists(key);
	}

	@Test
	public void openCreatesFolderWithMaster() throws Exception {
		new WzRepository(repositoryFolder());
		assertTrue(new File(repositoryFolder(), ".master").isFile());
	}

	@Test
	public void reopenedRepositoryShowsWhatWasStored() throws Exception {
		WzCollection pets = new WzRepository(repositoryFolder()).createDatabase(m_resource).createCollection("pets");
		pets.persist(new WzBasicObject(new WzId("cat"), "tom", String.class));
		pets.merge(new WzBasicObject(new WzId("cat"), "felix", String.class));

		// A second WzRepository on the same folder sees only what reached disk, so this shows that
		// both the persist and the later merge were saved.
		WzDatabase database = new WzRepository(repositoryFolder()).findDatabase(m_resource);
		assertEquals("felix", database.findCollection("pets").find(new WzId("cat")).toObject());
	}

	@Test
	public void createDatabaseMakesFolderFileAndRecord() throws Exception {
		new WzRepository(repositoryFolder()).createDatabase(m_resource);
		assertTrue(new File(repositoryFolder(), "shop/.shop").isFile());
		assertTrue(masterHas("shop"));
	}

	@Test
	public void createDatabaseRefusesExistingAndOutsideNames() throws Exception {
		WzRepository repository = new WzRepository(repositoryFolder());
		repository.createDatabase(m_resource);
		assertEquals("database exists",
				assertThrows(WzException.class, () -> repository.createDatabase(m_resource)).getMessage());
		// A name containing ../ would point outside the repository folder; it is refused with
		// invalid database name, and no folder x appears beside repo.
		WzDatabaseResource outside = new WzDatabaseResource("../x", "admin", "secret");
		assertEquals("invalid database name",
				assertThrows(WzException.class, () -> repository.createDatabase(outside)).getMessage());
		assertFalse(new File(m_folder.getRoot(), "x").exists());
	}

	@Test
	public void findDatabaseChecksNameAndUser() throws Exception {
		WzRepository repository = new WzRepository(repositoryFolder());
		WzDatabase database = repository.createDatabase(m_resource);
		assertSame(database, repository.findDatabase(new WzDatabaseResource("shop", "admin", "secret")));
		assertThrows(WzNotFoundException.class,
				() -> repository.findDatabase(new WzDatabaseResource("none", "admin", "secret")));
		// A wrong user gives WzNotAuthorizedException, while an unknown database name gives
		// WzNotFoundException.
		assertEquals("invalid credentials", assertThrows(WzNotAuthorizedException.class,
				() -> repository.findDatabase(new WzDatabaseResource("shop", "guest", "secret"))).getMessage());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		WzRepository repository = new WzRepository(repositoryFolder());
		repository.createDatabase(m_resource);
		WzDatabaseResource wrong = new WzDatabaseResource("shop", "admin", "guess");
		assertEquals("invalid credentials",
				assertThrows(WzNotAuthorizedException.class, () -> repository.findDatabase(wrong)).getMessage());
		assertEquals("invalid credentials",
				assertThrows(WzNotAuthorizedException.class, () -> repository.removeDatabase(wrong)).getMessage());
		// A refused remove leaves both the database file and its master record in place, and the
		// right credentials still find the database.
		assertTrue(new File(repositoryFolder(), "shop/.shop").isFile());
		assertTrue(masterHas("shop"));
		repository.findDatabase(m_resource);
	}

	@Test
	public void scanListsEveryDatabase() throws Exception {
		WzRepository repository = new WzRepository(repositoryFolder());
		// With no databases, scan returns null, not an empty list.
		assertNull(repository.scan());
		repository.createDatabase(m_resource);
		repository.createDatabase(new WzDatabaseResource("bank", "admin", "secret"));
		assertEquals(2, repository.scan().size());
	}

	@Test
	public void removeDatabaseDeletesItsFolderAndRecord() throws Exception {
		WzRepository repository = new WzRepository(repositoryFolder());
		repository.createDatabase(m_resource).createCollection("pets");
		assertTrue(repository.removeDatabase(m_resource));
		assertFalse(new File(repositoryFolder(), "shop").exists());
		assertFalse(masterHas("shop"));
		assertNull(repository.scan());
		// Removing again reports not found rather than returning false.
		assertThrows(WzNotFoundException.class, () -> repository.removeDatabase(m_resource));
	}

	@Test
	public void deleteRepositoryOnlyOnce() throws Exception {
		WzRepository repository = new WzRepository(repositoryFolder());
		repository.createDatabase(m_resource);
		assertTrue(repository.deleteRepository());
		assertFalse(repositoryFolder().exists());
		// Once the folder is gone, a second delete throws WzException.
		assertThrows(WzException.class, () -> repository.deleteRepository());
	}

}
