/*
 * Checks what a Boudoir instance reads when it is built, from the file set named by its
 * constructor argument. The no-argument instance uses the bd_config set. "none" finds no files, so
 * every setting checked keeps its built-in default. "l4j" reads a third set.
 */
package zaltatix.boudoir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.logging.SystemLogger;

import org.junit.Test;

public class BoudoirTest {

	@Test
	public void anInstanceIsBuiltFromItsOwnFiles() {
		Boudoir boudoir = new Boudoir();
		Settings settings = boudoir.getConfiguration();
		assertEquals("bd_config", settings.CONFIG);
		assertEquals("bd.logger", settings.LOGGER);
		// ANALYZE being on is why an analyzer exists below; in the "none" case ANALYZE is off and
		// getAnalyzer returns null.
		assertTrue(settings.ANALYZE && settings.MANAGER);
		assertFalse(settings.VERBOSE || settings.DEBUG || settings.BENCH);
		assertTrue(boudoir.getAnalyzer() != null);
		assertTrue(boudoir.getLogger().getLoggerManager() instanceof SystemLogger);
		// These five entries are the five keyword lines that the client's -d option later writes
		// to keywords.java.
		assertEquals(5, boudoir.getKeywordsManager().getHashtable().size());
		assertEquals(10, boudoir.getDatabase().getJDBCPool(0).getPoolSize(0));
	}

	@Test
	public void missingFilesLeaveTheDefaults() {
		Boudoir boudoir = new Boudoir("none");
		Settings settings = boudoir.getConfiguration();
		assertTrue(settings.DEBUG && settings.VERBOSE && settings.MANAGER && settings.JAVA);
		assertFalse(settings.ANALYZE || settings.BENCH || settings.LOG4J);
		// With no file, the command prefix keeps its default of six zeros, the prefix the command
		// codes in the other tests start with.
		assertEquals("000000", settings.COMMAND);
		assertNull(boudoir.getAnalyzer());
		assertTrue(boudoir.getKeywordsManager().getHashtable().isEmpty());
	}

	@Test
	public void flagsAreOnlyOnForYesInAnyCase() {
		Settings settings = new Boudoir("l4j").getConfiguration();
		assertTrue(settings.ANALYZE);
		assertFalse(settings.MANAGER);
		assertFalse(settings.VERBOSE);
		assertEquals("999", settings.COMMAND);
	}
}
