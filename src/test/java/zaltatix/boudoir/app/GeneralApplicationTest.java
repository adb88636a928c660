/*
 * Sends command codes to GeneralApplication, either as strings made of the instance's command
 * prefix and a number, or as plain numbers. The tests check the settings flags the codes flip, the
 * benchmark logger they open and close, and the text of the commands list and the configuration
 * report.
 */
package zaltatix.boudoir.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.Capture;
import zaltatix.boudoir.Settings;
import zaltatix.boudoir.logging.LoggerManager;

import org.junit.Test;

public class GeneralApplicationTest {

	/**
	 * These fields are rebuilt for each test, so flags toggled in one test do not carry into the
	 * next.
	 */
	protected Boudoir boudoir = new Boudoir();
	protected GeneralApplication application = new GeneralApplication(boudoir);
	protected Settings settings = boudoir.getConfiguration();

	@Test
	public void theCodeFollowsThePrefixAndLeadingZeroesAreDropped() {
		// Code 8 toggles DEBUG: "0000008" and "00000008" both carry 8 after the six-zero prefix,
		// the second as "08" with its leading zero dropped.
		assertTrue(application.manageCommand("0000008"));
		assertTrue(settings.DEBUG);
		assertTrue(application.manageCommand("00000008"));
		assertFalse(settings.DEBUG);
		assertTrue(application.manageCommand("0000006"));
		assertFalse(settings.ANALYZE);
		// A bare prefix and a wrong leading digit are refused; inside the capture, a trailing
		// letter and the unknown code 12 are refused too, and each logs an invalid code.
		assertFalse(application.manageCommand("000000"));
		assertFalse(application.manageCommand("1000008"));
		try (Capture capture = new Capture("bd.logger")) {
			assertFalse(application.manageCommand("0000008x"));
			assertFalse(application.manageCommand(12));
			assertEquals(2, Capture.count(capture.logged(), "Invalid command code"));
		}
		assertFalse(settings.DEBUG);
	}

	@Test
	public void theBenchmarkCommandOpensThenClosesItsLogger() {
		assertTrue(application.manageCommand(10));
		assertTrue(settings.BENCH);
		LoggerManager opened = boudoir.getLogger().getBenchmarkLogger();
		try (Capture capture = new Capture("bd.logger")) {
			assertTrue(application.manageCommand(10));
			assertFalse(settings.BENCH);
			assertTrue(capture.logged().contains("Closed benchmark: " + opened));
		}
		// Closing drops the logger, so the next getBenchmarkLogger gives a different object.
		assertNotSame(opened, boudoir.getLogger().getBenchmarkLogger());
	}

	@Test
	public void theCommandsListAndTheConfigurationReportUseTheSettings() {
		settings.COMMAND = "42";
		// The list prints each code after the current prefix, here "42" followed by code 1.
		assertTrue(application.getCommandsList().toString().contains("\n421  : Log service general configuration"));
		try (Capture capture = new Capture("bd.logger")) {
			application.showConfiguration();
			assertTrue(capture.logged().contains("Analyze flag      : true\nManager flag      : true"));
			assertTrue(capture.logged().contains("Configuration file             : bd_config.properties"));
		}
	}
}
