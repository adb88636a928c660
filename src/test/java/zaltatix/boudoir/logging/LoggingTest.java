package zaltatix.boudoir.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Boudoir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void log4jIsConfiguredFromTheInstanceFile() throws Exception {
		Boudoir boudoir = new Boudoir("l4j");
		assertTrue(boudoir.getLogger().getLoggerManager() instanceof ExternalLogger);
		WSLogger logger = boudoir.getLogger().getLogger(LoggingTest.class);
		logger.logInfo("l4j information");
		logger.logWarning("l4j warning");
		logger.logSevere("l4j severe");
		assertTrue(logger.isInfoEnabled());
		String text = new String(Files.readAllBytes(Paths.get("target/l4j.log")));
		assertTrue(text.contains("INFO l4j information\nWARN l4j warning\nERROR l4j severe\n"));
	}

	@Test
	public void logFilesAreNamedByMinuteWithBisForASecondOneInTheSameMinute() throws Exception {
		SystemLogger manager = new SystemLogger(new Boudoir());
		while (new GregorianCalendar().get(GregorianCalendar.SECOND) >= 58) {
			Thread.sleep(500);
		}
		GregorianCalendar now = new GregorianCalendar();
		String stamp = now.get(GregorianCalendar.DAY_OF_MONTH) + "_h" + now.get(GregorianCalendar.HOUR_OF_DAY)
				+ "_m" + now.get(GregorianCalendar.MINUTE);
		String parent = folder.getRoot().getPath();
		String month = parent + "/logs/" + (now.get(GregorianCalendar.MONTH) + 1) + "/";
		String first = manager.getLogFile(parent, true);
		assertEquals(month + "d" + stamp + ".txt", first);
		new File(first).createNewFile();
		assertEquals(month + "d" + stamp + ".bis", manager.getLogFile(parent, true));
		assertEquals(month + "analysis_" + stamp.replace("_h", "_").replace("_m", "_") + ".txt", manager.getLogFile(parent, false));
	}
}
