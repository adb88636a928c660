/*
 * Replaces System.out and System.err with one shared buffer and adds itself as a handler to each
 * named JDK logger, so a test can read both the console and the log messages. close puts both
 * back, and try-with-resources runs it even when an assertion fails.
 */
package zaltatix.boudoir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Test helper: collects what is printed to System.out and System.err, and the messages that reach
 * the named java.util.logging loggers, until it is closed.
 */
public class Capture extends Handler implements AutoCloseable {

	protected ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * A StringBuffer is synchronized, so records published from several threads are appended
	 * whole.
	 */
	protected StringBuffer logged = new StringBuffer();
	/**
	 * Field initializers run before the constructor body, so these hold the streams that were in
	 * place before setOut and setErr replace them.
	 */
	protected PrintStream out = System.out;
	protected PrintStream err = System.err;
	protected Logger[] loggers;

	public Capture(String... loggerNames) {
		PrintStream stream = new PrintStream(printed, true);
		System.setOut(stream);
		System.setErr(stream);
		loggers = new Logger[loggerNames.length];
		for (int i = 0; i < loggers.length; i++) {
			loggers[i] = Logger.getLogger(loggerNames[i]);
			loggers[i].addHandler(this);
		}
	}

	public String printed() {
		return printed.toString();
	}

	public String logged() {
		return logged.toString();
	}

	/**
	 * The -1 limit keeps trailing empty strings, so a part at the very end still counts:
	 * count("a,b,", ",") splits into "a", "b", "" and gives 2; quote makes the part literal, not a
	 * regex.
	 */
	public static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Override
	public void publish(LogRecord record) {
		// Only the raw message is kept, without level or formatting, one record per line.
		logged.append(record.getMessage()).append("\n");
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
		System.setOut(out);
		System.setErr(err);
		for (Logger logger : loggers) {
			logger.removeHandler(this);
		}
	}
}
