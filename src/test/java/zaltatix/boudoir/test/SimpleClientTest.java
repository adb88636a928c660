/*
 * Drives SimpleClient.run with each command-line option. It checks what the client prints to the
 * console and logs on bd.logger, test.logger and test.benchmark. It also checks the files the
 * client writes in the working folder: keywords.properties, keywords.java and the log files under
 * logs/<month>. The options covered are -h, -l, -c, -d, -t n, -q n and a bare prefixed command
 * code; -m and -a are reached through testMethod and testAll after a run with no arguments.
 */
package zaltatix.boudoir.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Capture;
import zaltatix.boudoir.test.wrappers.EntityTimeWrapper;
import zaltatix.boudoir.util.Utilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * One test for each job of the command-line client, run as SimpleClient.run joins it; the -m runs
 * call testMethod, since that option ends the JVM.
 */
public class SimpleClientTest {

	/**
	 * JUnit builds a new test object for each method, so each test gets its own client.
	 */
	protected SimpleClient client = new SimpleClient();

	/**
	 * Relative to the working folder, with Calendar's zero-based month plus one, the same layout
	 * SystemLogger builds under its parent folder.
	 */
	protected static final File MONTH_DIR = new File("logs/" + (new GregorianCalendar().get(GregorianCalendar.MONTH) + 1));

	protected Capture run(String... args) {
		Capture capture = new Capture("bd.logger", "test.logger", "test.benchmark");
		// The capture is closed in finally, so the console and logger handlers are restored even
		// when run throws; its buffers stay readable afterwards.
		try {
			client.run(args);
		} finally {
			capture.close();
		}
		return capture;
	}

	/**
	 * testMethod and testAll take their arguments as a StringBuffer array, not a String array.
	 */
	protected static StringBuffer[] options(String... args) {
		StringBuffer[] options = new StringBuffer[args.length];
		for (int i = 0; i < args.length; i++) {
			options[i] = new StringBuffer(args[i]);
		}
		return options;
	}

	@Test
	public void helpPrintsTheOptions() {
		String printed = run("-h").printed();
		assertTrue(printed.contains("Usage: java -jar boudoir.jar [options] [ARGS]"));
		assertTrue(printed.contains("-q n param  executes the n-th SQL QUERY"));
	}

	@Test
	public void listPrintsTheCommandsWithTheConfiguredPrefix() {
		String printed = run("-l").printed();
		assertTrue(printed.contains("0000001  : Log service general configuration"));
		// Codes are printed after the prefix "000000", so 1 shows as 0000001 and 11 as 00000011,
		// padded to the same colon.
		assertTrue(printed.contains("00000011 : Log the status of the JDBC connection pool"));
		assertTrue(printed.contains("java -cp %CLASSPATH% zaltatix.boudoir.test.SimpleClient command"));
	}

	@Test
	public void createWritesNumberedKeywordsFromATextFile() throws Exception {
		File source = File.createTempFile("names", ".txt");
		source.deleteOnExit();
		Files.write(source.toPath(), Arrays.asList("first line", "second line"));
		run("-c", source.getPath());
		// Each line becomes its zero-based line number, an equals sign and the line as written.
		assertEquals(Arrays.asList("0=first line", "1=second line"), Files.readAllLines(Paths.get("keywords.properties")));
		// A missing source file is reported on the console, not thrown.
		assertTrue(run("-c", "no_such_file.txt").printed().contains("Could not open file: no_such_file.txt"));
	}

	@Test
	public void dumpWritesTheKeywordsOfTheDataFileAsJava() throws Exception {
		run("-d");
		List<String> lines = Files.readAllLines(Paths.get("keywords.java"));
		// Five lines, one for each keyword the default instance loads from its data file.
		assertEquals(5, lines.size());
		assertTrue(lines.get(0).matches("buffer\\[0\\] = new StringBuffer\\(\"\\w+\"\\) ;"));
		assertTrue(String.join("\n", lines).contains("] = new StringBuffer(\"Boudoir\") ;"));
	}

	@Test
	public void loggerTestWritesEachLevelToTheMinuteFile() throws Exception {
		// Emptying the month folder first means the only file found afterwards is the one this run
		// created.
		for (File file : MONTH_DIR.listFiles()) {
			file.delete();
		}
		client = new SimpleClient();
		run("-t", "0");
		// Handlers may buffer their output, so they are flushed before the file is read.
		for (Handler handler : Logger.getLogger("bd.logger").getHandlers()) {
			handler.flush();
		}
		File[] files = MONTH_DIR.listFiles();
		assertEquals(1, files.length);
		// Day, hour and minute are not zero-padded, hence one or two digits each.
		assertTrue(files[0].getName().matches("d\\d{1,2}_h\\d{1,2}_m\\d{1,2}\\.txt"));
		String text = new String(Files.readAllBytes(files[0].toPath()));
		assertTrue(text.contains("INFO: testing information level"));
		assertTrue(text.contains("WARNING: testing warning level"));
		assertTrue(text.contains("SEVERE: testing severe level"));
	}

	@Test
	public void configurationTestLogsTheTestInstanceReport() {
		String logged = run("-t", "1").logged();
		assertTrue(logged.contains("Configuration file             : test_config.properties"));
		// -t 1 reports the test instance, not the default one: its own configuration file and
		// logger name.
		assertTrue(logged.contains("Java Logger name      : test.logger"));
	}

	@Test
	public void databaseTestPrintsTheMetadataThenTheThreads() {
		String printed = run("-t", "2").printed();
		assertTrue(printed.contains("DATABASE INFORMATION"));
		assertTrue(printed.contains("Auto commit mode?         false"));
		// -t 2 prints the metadata before the thread list; -t 3 prints the list alone, starting
		// with the calling thread.
		assertTrue(printed.indexOf("THREAD LIST:") > printed.indexOf("DATABASE INFORMATION"));
		printed = run("-t", "3").printed();
		assertTrue(printed.contains("THREAD LIST:\nmain [" + Thread.currentThread().getId() + "]"));
		assertFalse(printed.contains("DATABASE INFORMATION"));
	}

	@Test
	public void keepAliveWaitsTheSecondsGiven() {
		long start = System.currentTimeMillis();
		String logged = run("-t", "4", "1").logged();
		// The elapsed time shows that run blocks for the full second given after the test number.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertTrue(logged.contains("Stopping current thread for 1 s"));
		assertTrue(logged.contains("Restarting thread after 1 s"));
	}

	@Test
	public void benchmarkCommandTimesOnlyTheCallsAfterIt() {
		String logged = run("-t", "5").logged();
		// Exactly one START and one END show that only the call made after the benchmark was
		// activated is timed.
		assertEquals(1, Capture.count(logged, "START QUERY: mydb.getCustomerName"));
		assertEquals(1, Capture.count(logged, "END QUERY: mydb.getCustomerName"));
		assertTrue(logged.indexOf("Activated benchmark") < logged.indexOf("START QUERY"));
		// The benchmark also leaves an analysis_ file in this month's folder.
		assertTrue(Arrays.stream(MONTH_DIR.list()).anyMatch(name -> name.startsWith("analysis_")));
	}

	@Test
	public void loadTestLogsThePoolThriceThenTheAnalyzerReport() {
		try {
			String logged = run("-t", "6").logged();
			// The pool is logged three times with a capacity of 10, once with 6 connections
			// locked, and all 6 calls return valid data.
			assertEquals(3, Capture.count(logged, "Pool Capacity        : 10 objects"));
			assertTrue(logged.contains("Locked               : 6 objects"));
			assertTrue(logged.contains("Calls completed returning valid data                 : 6"));
		} finally {
			// -t 6 changes the static SimpleLogic.DELAY, so it is reset in finally, even when an
			// assertion fails, and later tests in this JVM do not run with it.
			SimpleLogic.DELAY = 0;
		}
	}

	@Test
	public void mockedPoolTestSwitchesThePoolByItsFlag() {
		Capture mocked = run("-t", "7", "Y");
		assertTrue(mocked.logged().contains("MOCKED CONNECTIONS: enabled"));
		assertTrue(mocked.logged().contains("JDBC pool mocked                   : true"));
		// With the mocked pool on, the macro output and the customer name each appear twice.
		assertEquals(2, Capture.count(mocked.printed(), "SimpleMacro -  !!! 20"));
		assertEquals(2, Capture.count(mocked.logged(), "NAME        : Anna"));
		// Both "n" and a missing flag leave the pool unmocked.
		for (String[] args : new String[][] {{"-t", "7", "n"}, {"-t", "7"}}) {
			String logged = run(args).logged();
			assertTrue(logged.contains("MOCKED CONNECTIONS: disabled"));
			assertTrue(logged.contains("JDBC pool mocked                   : false"));
		}
	}

	@Test
	public void placeholderTestDoesNothingAndOtherNumbersAreRefused() {
		assertTrue(run("-t", "8").printed().contains("Doing nothing ..."));
		assertTrue(run("-t", "9").printed().contains("WRONG TEST OPTION"));
	}

	@Test
	public void eachQueryPrintsItsRecord() {
		// Query numbers 0 to 6 each pair with the record or record set text printed for that
		// query.
		String[][] cases = {
				{"0", "Found record: 20"},
				{"1", "Found record: 1 Mario Rossi 0400000001 "},
				{"2", "Found record: 1 Benchmark_query_1 2026-01-05 08:00:00 2026-01-05 08:45:00 "},
				{"3", "Found record set:\n0 Startup \n"},
				{"4", "Found record: 10 "},
				{"5", "Found record: 1 "},
				{"6", "Found record set:\nBenchmark_query_1 2026-01-05 07:05:00 \n"}};
		for (String[] query : cases) {
			String printed = run("-q", query[0]).printed();
			// The message names the query and shows the printout, so a failure points at its case.
			assertTrue(query[0] + ": " + printed, printed.contains(query[1]));
		}
	}

	@Test
	public void customerMethodFindsRefusesOrDefaultsTheName() {
		// A run with no arguments prepares the client before testMethod is called directly.
		client.run(new String[0]);
		// An unknown number defaults both fields to UNKNOWN, while a customer without a name keeps
		// its surname and gets UNKNOWN only for the name.
		String[][] cases = {
				{"0400000001", "NAME        : Mario\nSURNAME     : Rossi"},
				{"0499999999", "NAME        : UNKNOWN\nSURNAME     : UNKNOWN"},
				{"0400000003", "NAME        : UNKNOWN\nSURNAME     : Verdi"}};
		for (String[] phone : cases) {
			try (Capture capture = new Capture("bd.logger")) {
				client.testMethod(1, options("-m", "1", phone[0]));
				assertTrue(phone[0], capture.logged().contains(phone[1]));
			}
		}
	}

	@Test
	public void entityTimeMethodFindsTheEndTimeByNumber() {
		client.run(new String[0]);
		try (Capture capture = new Capture("bd.logger")) {
			// "3" is found in the data; "abc" is not a number and falls back to DEFAULT_TIME.
			client.testMethod(2, options("-m", "2", "3"));
			client.testMethod(2, options("-m", "2", "abc"));
			String logged = capture.logged();
			assertTrue(logged.contains("TIME        : " + Utilities.valueOfDate("2026-01-06 03:20:00")));
			assertTrue(logged.contains("TIME        : " + EntityTimeWrapper.DEFAULT_TIME));
		}
	}

	@Test
	public void functionalRunEndsWithTheExpectedReport() {
		client.run(new String[0]);
		try (Capture capture = new Capture("bd.logger", "test.logger")) {
			client.testAll(options("-a"));
			String logged = capture.logged();
			assertTrue(logged.contains("EXPECTED RESULTS"));
			// testAll makes nine service calls, two of which give no result, and each of the six
			// outcomes named below occurs once.
			assertTrue(logged.contains("Total calls to the service    : 9"));
			assertTrue(logged.contains("Calls to the service that provided no result         : 2"));
			for (String counter : new String[] {"macro error", "database was missing", "logic error",
					"validation error", "returning valid data", "command code (excluding current)"}) {
				// The regex accepts any run of padding spaces before the colon, so the check holds
				// whatever the column width.
				assertTrue(counter, Pattern.compile(Pattern.quote(counter) + " +: 1\n").matcher(logged).find());
			}
			// The functional run also prints that DB_USER was not found.
			assertTrue(capture.printed().contains("not found: DB_USER"));
		}
	}

	@Test
	public void remoteCommandsRunByTheirPrefixedCode() {
		// A bare argument is read as a prefixed command code: 1 logs the library configuration, 11
		// the pool status, and 99 is refused.
		assertTrue(run("0000001").logged().contains("LIBRARY CONFIGURATION"));
		assertTrue(run("00000011").logged().contains("Pool Capacity        : 10 objects"));
		assertTrue(run("00000099").logged().contains("Invalid command code"));
	}
}
