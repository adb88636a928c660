/*
 * Drives a GeneralAnalyzer built on the default instance through two entry points. collect takes a
 * query status code, while startCall and endCall bracket a service call and endCall takes its
 * outcome code. The tests check each counter, the text report, counting under four threads and the
 * daily dump of the results.
 */
package zaltatix.boudoir.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.Capture;

import java.util.Calendar;

import org.junit.Test;

public class GeneralAnalyzerTest {

	/**
	 * JUnit creates a new test object for each test method, so every test starts from a fresh
	 * analyzer.
	 */
	protected GeneralAnalyzer analyzer = new GeneralAnalyzer(new Boudoir());

	@Test
	public void queriesAreCountedByTheirCode() {
		// Only five of these seven codes reach one of the four counters checked below; 301 and 0
		// match none of them.
		for (int code : new int[] {300, 300, 102, 100, 2, 301, 0}) {
			analyzer.collect(code);
		}
		assertEquals(2, analyzer.getSQLQuery());
		assertEquals(1, analyzer.getNoRecord());
		assertEquals(1, analyzer.getSQLError());
		assertEquals(1, analyzer.getDAOError());
		String report = analyzer.getResults().toString();
		// 40% is 2 of 5, not 2 of 7, so the percentage base is the codes that matched a counter.
		assertTrue(report.contains("SQL queries without problems        : 2 [40%]"));
		assertTrue(report.contains("SQL queries with no records         : 1 [20%]"));
	}

	@Test
	public void callsAreCountedByTheirCodeAndOnlySuccessesAreTimed() {
		for (int code : new int[] {3, 4, 6, 101, 200, 300, 301, 999}) {
			analyzer.startCall();
			analyzer.endCall(code);
		}
		// This call gets no endCall, which the report shows as one hung call; calls are counted at
		// startCall, which gives nine.
		analyzer.startCall();
		assertEquals(9, analyzer.getCalls());
		// Seven counters at 1 from eight outcome codes, so one code feeds none of them.
		int[] counters = {analyzer.getMacroError(), analyzer.getLogicError(), analyzer.getCommand(),
				analyzer.getNoDatabase(), analyzer.getValidationError(), analyzer.getNoError(), analyzer.getNoResult()};
		for (int counter : counters) {
			assertEquals(1, counter);
		}
		String report = analyzer.getResults().toString();
		assertTrue(report.contains("Number of calls still hung up : 1"));
		// Eight endCall outcomes give eight tries; seven of them complete at macro level, and only
		// one is timed.
		assertTrue(report.contains("Execution completed at macro level  : 7\nNumber of tries at the macro level  : 8\n"
				+ "Number of time measurements         : 1\n"));
	}

	@Test
	public void concurrentCallsAreAllCountedAndTimed() throws Exception {
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			// Four threads times 20000 iterations must give exactly 80000 in every counter, so a
			// single update lost under contention fails the test.
			threads[i] = new Thread(() -> {
				for (int n = 0; n < 20000; n++) {
					analyzer.startCall();
					analyzer.collect(300);
					analyzer.endCall(300);
				}
			});
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(80000, analyzer.getCalls());
		assertEquals(80000, analyzer.getSQLQuery());
		assertEquals(80000, analyzer.getNoError());
		assertTrue(analyzer.getResults().toString().contains("Number of time measurements         : 80000\n"));
	}

	@Test
	public void theResultsAreLoggedWhenTheDayChanges() {
		// A day of month runs from 1 to 31, so 0 never equals today and the first endCall below
		// dumps the results.
		analyzer.setLastDump(0);
		try (Capture capture = new Capture("bd.logger")) {
			// No startCall precedes this endCall, which is what logs the missing start time.
			analyzer.endCall(300);
			analyzer.startCall();
			analyzer.endCall(300);
			String logged = capture.logged();
			assertTrue(logged.contains("No starting time for thread " + Thread.currentThread()));
			assertEquals(1, Capture.count(logged, "ANALYSIS RESULT"));
			// The dump happens at the first endCall, before the next startCall counts a call.
			// lastDump then holds today, so the second endCall does not dump again.
			assertFalse(logged.contains("Total calls to the service    : 1"));
		}
		assertEquals(Calendar.getInstance().get(Calendar.DATE), analyzer.getLastDump());
	}
}
