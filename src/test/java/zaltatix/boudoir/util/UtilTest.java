/*
 * Tests the static helpers of KeywordsManager and Utilities, the messages of ErrorMessage and the
 * thread list of ThreadManager, all on one Boudoir instance that every test in the class shares.
 */
package zaltatix.boudoir.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.Capture;

import java.text.ParseException;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class UtilTest {

	/**
	 * Static, so one instance serves all tests; a test that changes its settings must put them
	 * back.
	 */
	protected static Boudoir boudoir = new Boudoir();

	@Test
	public void integerTokensAreTrimmedAndNonNumbersBecomeZero() {
		// Each token is trimmed before parsing, and a token that is not a number gives 0, so " 3 ,
		// x,7" yields 3, 0, 7.
		assertArrayEquals(new int[] {3, 0, 7}, KeywordsManager.getIntegerTokens(" 3 , x,7", ","));
		// The tokens are indexes: the array is one longer than the largest, here 6, with true only
		// at 2 and 5.
		boolean[] marks = KeywordsManager.getBooleanTokens("2,5", ",");
		assertEquals(6, marks.length);
		for (int i = 0; i < marks.length; i++) {
			assertEquals(i == 2 || i == 5, marks[i]);
		}
	}

	@Test
	public void aMissingDataFileGivesTheHardCodedKeywords() {
		KeywordsManager manager = new KeywordsManager(boudoir);
		// No logger names are given, so only the console is captured.
		try (Capture capture = new Capture()) {
			assertFalse(manager.loadKeywords("no_such_data"));
			assertTrue(manager.getHashtable().isEmpty());
			// printKeywords still succeeds while the table is empty after the failed load.
			assertTrue(manager.printKeywords());
			assertTrue(manager.loadKeywords("bd_data"));
			KeywordsManager.printHashtable(manager.getHashtable());
			assertTrue(capture.printed().contains("buffer[10] = \"Test\""));
			// printHashtable prints each entry as key = value, here key 0 from the bd_data file.
			assertTrue(capture.printed().contains(" : 0 = Boudoir"));
		}
	}

	@Test
	public void getCalendarReadsEachSupportedOffset() throws ParseException {
		// Each offset names the same local time, so the UTC instant moves back an hour per hour of
		// offset: 11:30:21+01:00 is 10:30:21Z.
		String[][] cases = {{"+00:00", "11:30:21"}, {"+01:00", "10:30:21"}, {"+02:00", "09:30:21"}};
		for (String[] offset : cases) {
			Calendar calendar = Utilities.getCalendar("2005-05-17T11:30:21" + offset[0]);
			assertEquals(Instant.parse("2005-05-17T" + offset[1] + "Z").toEpochMilli(), calendar.getTimeInMillis());
		}
		try {
			// An offset other than these three is refused with ParseException; reaching the next
			// line means it parsed, which fails the test.
			Utilities.getCalendar("2005-05-17T11:30:21+03:00");
			throw new AssertionError("+03:00 parsed");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void datesAreParsedAndFormattedByTheirPatterns() {
		// Surrounding spaces are trimmed before parsing.
		Date date = Utilities.valueOfDate(" 2026-01-05 08:45:00 ");
		assertEquals("2026-01-05 08:45", Utilities.formatDate(date, "yyyy-MM-dd HH:mm"));
		assertEquals(Utilities.formatDate(date, "dd-MMM-yy"), Utilities.getShortDate(date));
		assertNull(Utilities.valueOfDate("garbage"));
		// An unparsable SQL date gives the epoch, time 0, not null, while a null input gives null.
		assertEquals(0, Utilities.valueOfSQLDate("garbage").getTime());
		assertNull(Utilities.valueOfSQLDate((StringBuffer) null));
		assertEquals("2026-01-05", Utilities.formatDate(Utilities.shortValueOfSQLDate(new StringBuffer("2026-01-05")), "yyyy-MM-dd"));
		// Only the year-month-day form is accepted here.
		assertNull(Utilities.shortValueOfSQLDate("05/01/2026"));
		assertEquals("05/01/2026", Utilities.formatDate(Utilities.parseDate("05/01/2026", "dd/MM/yyyy"), "dd/MM/yyyy"));
		assertNull(Utilities.parseDate("2026", "dd/MM/yyyy"));
		assertTrue(Utilities.introspectElement(Calendar.getInstance()).contains("CALENDAR OFFSET : "));
		// Objects other than a Calendar get this fixed text.
		assertEquals("Unsopported", Utilities.introspectElement(date));
		assertNull(Utilities.loadBundle("no_such_bundle"));
	}

	@Test
	public void messagesComeFromTheI18nFileElseFromTheDefaults() {
		assertEquals("ERRORE JAVA NEL LIVELLO DAO", boudoir.getMessages().getMessage(ErrorMessage.DAO));
		// The missing bundle name is in force only while this ErrorMessage is built, and is put
		// back at once because the instance is shared.
		boudoir.getConfiguration().MESSAGES = "no_such_i18n";
		ErrorMessage defaults = new ErrorMessage(boudoir);
		boudoir.getConfiguration().MESSAGES = "bd_i18n";
		assertEquals("JAVA ERROR AT DAO LEVEL", defaults.getMessage(ErrorMessage.DAO));
		assertEquals("CUSTOMER NOT FOUND", defaults.getMessage(ErrorMessage.NO_CUSTOMER));
		// Code 0 gives the general message.
		assertEquals(defaults.GENERAL_MESSAGE, defaults.getMessage(0));
	}

	@Test
	public void theThreadListIsLogged() {
		try (Capture capture = new Capture("bd.logger")) {
			new ThreadManager(boudoir).logList();
			Thread current = Thread.currentThread();
			assertTrue(capture.logged().contains("THREAD LIST:\n"));
			assertTrue(capture.logged().contains(current.getName() + " [" + current.getId() + "] - Priority: "));
			// The list also holds the running thread named Rotate Thread.
			assertTrue(capture.logged().contains("Rotate Thread ["));
		}
	}
}
