/*
 * Checks both logging back ends. ExternalLogger is the log4j one, chosen by the l4j instance and
 * configured from a properties or XML file. SystemLogger writes JDK log files under logs/<month>,
 * names them by day, hour and minute, and runs a rotation thread until it is closed. Files go to a
 * per-test temporary folder, except l4j.log under target.
 */
package zaltatix.boudoir.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Boudoir;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {

	/**
	 * TemporaryFolder creates a fresh folder before each test and deletes it afterwards.
	 */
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
		// logWarning and logSevere reach log4j as WARN and ERROR.
		assertTrue(text.contains("INFO l4j information\nWARN l4j warning\nERROR l4j severe\n"));
	}

	@Test
	public void infoFollowsTheEffectiveLevelAndTheXmlIsReadFromAnyFolder() throws Exception {
		Boudoir boudoir = new Boudoir();
		Logger jdk = Logger.getLogger("bd.logger");
		// The JDK logger is global to the JVM, so its level is saved here and put back in finally.
		Level level = jdk.getLevel();
		jdk.setLevel(Level.FINE);
		try {
			// FINE is below INFO, so INFO messages pass and isInfoEnabled is true.
			assertTrue(boudoir.getLogger().getLogger(LoggingTest.class).isInfoEnabled());
		} finally {
			jdk.setLevel(level);
		}
		// The space in the folder name checks that the XML is still found when its path contains
		// one.
		File dir = folder.newFolder("with space");
		Files.write(new File(dir, "xml_log4j.xml").toPath(), Arrays.asList(
				"<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">",
				"<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">",
				"<logger name=\"xml.probe\"><level value=\"DEBUG\"/></logger>",
				"</log4j:configuration>"));
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A child of the context class loader that covers this folder is what makes xml_log4j.xml
		// findable; the original loader goes back in finally.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, loader));
		try {
			boudoir.getConfiguration().LOG_CONFIG = "xml_log4j";
			new ExternalLogger(boudoir).getExternalConfiguration();
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
		// DEBUG on xml.probe shows that the XML was read and applied to log4j.
		assertEquals(org.apache.log4j.Level.DEBUG, org.apache.log4j.Logger.getLogger("xml.probe").getLevel());
	}

	@Test
	public void logFilesAreNamedByMinuteWithBisForASecondOneInTheSameMinute() throws Exception {
		SystemLogger manager = new SystemLogger(new Boudoir());
		// Waiting while the second is 58 or 59 leaves at least two seconds before the minute
		// changes, so the stamp and all three names below share one minute.
		while (new GregorianCalendar().get(GregorianCalendar.SECOND) >= 58) {
			Thread.sleep(500);
		}
		GregorianCalendar now = new GregorianCalendar();
		String stamp = now.get(GregorianCalendar.DAY_OF_MONTH) + "_h" + now.get(GregorianCalendar.HOUR_OF_DAY)
				+ "_m" + now.get(GregorianCalendar.MINUTE);
		String parent = folder.getRoot().getPath();
		// Calendar months count from 0, hence the +1 in the folder name.
		String month = parent + "/logs/" + (now.get(GregorianCalendar.MONTH) + 1) + "/";
		// Numbers are not zero-padded: day 9, hour 14, minute 3 give d9_h14_m3.txt for the log
		// file (true) and analysis_9_14_3.txt for the analysis file (false).
		String first = manager.getLogFile(parent, true);
		assertEquals(month + "d" + stamp + ".txt", first);
		new File(first).createNewFile();
		// Once this minute's .txt exists, a second log file in the same minute gets .bis.
		assertEquals(month + "d" + stamp + ".bis", manager.getLogFile(parent, true));
		assertEquals(month + "analysis_" + stamp.replace("_h", "_").replace("_m", "_") + ".txt", manager.getLogFile(parent, false));
	}

	@Test
	public void unusablePathsGiveNoLogFileInsteadOfAnError() throws Exception {
		SystemLogger manager = new SystemLogger(new Boudoir());
		// A plain file named logs sits where the logs folder would go, so the folder cannot be
		// created.
		folder.newFile("logs");
		assertNull(manager.getLogFile(folder.getRoot().getPath(), true));
		// This must return without throwing even though no log file can be made.
		manager.createLogger(folder.getRoot().getPath(), Level.INFO, false);
	}

	@Test
	public void withNoFolderTheLogsGoThreeLevelsAboveTheCodeAndCloseEndsTheRotation() throws Exception {
		String code = folder.newFolder("a", "b", "c").getPath() + "/";
		// The override places the code at a/b/c, so three levels up is the temporary root.
		SystemLogger manager = new SystemLogger(new Boudoir()) {
			@Override
			protected String getLocationPath() {
				return code;
			}
		};
		manager.init(null, "INFO", 60, false);
		assertEquals(folder.getRoot().getPath(), manager.getParentDir(null));
		assertTrue(new File(folder.getRoot(), "logs").isDirectory());
		Thread rotation = manager.getRotateThread().theThread;
		// Closing only after the rotation thread reaches its timed wait checks that close ends a
		// thread already sleeping, not one still starting.
		while (rotation.isAlive() && rotation.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		manager.close();
		// The join is bounded, so a thread that keeps running after close fails the assertion
		// instead of hanging the build.
		rotation.join(5000);
		assertFalse(rotation.isAlive());
	}
}
