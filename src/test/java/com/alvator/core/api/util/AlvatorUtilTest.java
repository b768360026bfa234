/*
 * Checks the AlvatorUtil maintenance entry points against a repository with two databases: shop
 * holds a default collection with one object, and old is left empty. Dump output is captured by
 * swapping System.out. Edits are confirmed by reading .master and the database file through
 * HashFile, and the command line runs in a child JVM so its usage message and exit code can be
 * checked.
 */
package com.alvator.core.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.core.api.WzBasicObject;
import com.alvator.core.api.WzDatabaseResource;
import com.alvator.core.api.WzId;
import com.alvator.core.api.WzRepository;
import com.alvator.core.fs.hash.HashFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlvatorUtilTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private File m_repository;

	@Before
	public void createRepository() throws Exception {
		m_repository = new File(m_folder.getRoot(), "repo");
		WzRepository repository = new WzRepository(m_repository);
		repository.createDatabase(new WzDatabaseResource("shop", "admin", "secret")).createCollection("default")
				.persist(new WzBasicObject(new WzId("cat"), "tom", String.class));
		repository.createDatabase(new WzDatabaseResource("old", "admin", "secret"));
	}

	private String dump() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// System.out is swapped because dump prints; the finally block restores it even if dump
		// throws, so later tests still print to the console.
		System.setOut(new PrintStream(bytes));
		try {
			AlvatorUtil.dump(m_repository);
		}
		finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	private HashFile open(String path) throws Exception {
		return new HashFile(new File(m_repository, path).getPath(), "r");
	}

	@Test
	public void dumpPrintsIndexesAndObjects() {
		String dump = dump();
		assertTrue(dump.contains("id[shop] database[{"));
		assertTrue(dump.contains("id[old] database[{"));
		assertTrue(dump.contains("id[default] collection[{\"collectionName\":\"default\""));
		assertTrue(dump.contains("id[cat] object[{"));
	}

	@Test
	public void removeDropsTheMasterRecord() throws Exception {
		AlvatorUtil.remove(m_repository, "old");
		assertFalse(open(".master").keyExists("old"));
		assertFalse(dump().contains("id[old]"));
	}

	@Test
	public void replaceRewritesMasterAndDefaultRecords() throws Exception {
		// After the call, the old record is gone, shop's master record holds the given text, and
		// the default collection record in shop/.shop points at a path ending in /shop/.default.
		AlvatorUtil.replace(m_repository, "old", "shop", "datasource text");
		HashFile master = open(".master");
		assertFalse(master.keyExists("old"));
		assertEquals("datasource text", new String(master.get("shop")));
		assertTrue(new String(open("shop/.shop").get("default")).endsWith("/shop/.default\"}"));
	}

	@Test
	public void usageExitsWithMinusOne() throws Exception {
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), AlvatorUtil.class.getName(), m_repository.getPath(), "list")
				.redirectErrorStream(true).start();
		assertTrue(new String(process.getInputStream().readAllBytes()).startsWith("USAGE: AlvatorUtil"));
		// On Unix-like systems an exit status of -1 reaches the parent process as 255, since only
		// the low eight bits are reported.
		assertEquals(255, process.waitFor());
	}

}
