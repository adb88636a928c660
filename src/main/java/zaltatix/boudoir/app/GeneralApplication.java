package zaltatix.boudoir.app;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.Settings;
import zaltatix.boudoir.logging.LoggerManager;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.util.ThreadManager;

import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base class for service application classes.
 * <br><br>
 * GeneralApplication supplies main application functionalities, such as 
 * remote command management and diagnostic dumps.
 * 
 */
public class GeneralApplication {

	/**
	 * A reference to the main library object.
	 */
	public Boudoir boudoir ;

	/**
	 * Compiled pattern for the prefix identifying a remote procedure
	 * command for the service.
	 */
	public Pattern PREFIX ;

	/**
	 * An empty String, used in some methods as default return.
	 */
	public static final String EMPTY = "" ;

	/**
	 * A String containing just one blank char, used in some 
	 * methods when manipulating the String content.
	 */
	public static final String BLANK = " " ;

	/**
	 * A StringBuffer containing just the number zero char, used in some 
	 * methods when comparing the single StringBuffer char with a char.
	 */
	public static final StringBuffer ZERO = new StringBuffer("0") ;

	/**
	 * Logger used inside this class.
	 */
	protected WSLogger logger = null;

	/**
	 * String added in front of messages printed by this class to distinguish it from 
	 * other instances.
	 */
	protected static String leadingName = "GeneralApplication - " ;

	//-------------------------------------

	/**
	 * Constructor only for internal library usage.
	 * This method leaves all fields uninitialized.
	 */
	public GeneralApplication () {
	}

	//----------

	/**
	 * Constructor for external objects instantiation.
	 * This method passes its parameters to the objects fields.
	 * @param boudoir  reference to the main library object.
	 */
	public GeneralApplication (Boudoir boudoir) {
		// Most methods below dereference boudoir or logger, which the no-arg constructor leaves
		// null.
		this.boudoir = boudoir ;
		logger = boudoir.getLogger().getLogger(GeneralApplication.class);
	}

	//----------

	/**
	 * Finalize method for garbage collection.
	 * The exit message is printed to System.out if the VERBOSE flag is on.
	 */
	@Override
	public void finalize () {
		if (boudoir.getConfiguration().VERBOSE) {
			System.out.println(leadingName+"Finalized object: "+this) ;
		}
	}

	//-------------------------------------

	/**
	 * Returns the main service library object type contained in this generic object.
	 * 
	 * @return Boudoir object reference.
	 */
	public Boudoir getBoudoir () {
		return boudoir ;
	}

	//----------

	/**
	 * Logs the library configuration.
	 */
	public void showConfiguration () {

		Settings conf = boudoir.getConfiguration() ;
		StringBuffer sb = new StringBuffer("\nLIBRARY CONFIGURATION ("+Settings.class+")\n\n") ;
		sb.append("Version           : " + conf.VERSION + "\n") ;
		sb.append("Debug flag        : " + conf.DEBUG + "\n") ;
		sb.append("Verbose flag      : " + conf.VERBOSE + "\n") ;
		sb.append("Analyze flag      : " + conf.ANALYZE + "\n") ;
		sb.append("Manager flag      : " + conf.MANAGER + "\n") ;
		sb.append("Benchmark flag    : " + conf.BENCH + "\n") ;
		sb.append("\n") ;
		// With both JAVA and LOG4J on, the names are joined without a separator: "JavaLog4j".
		sb.append("Logger system         : "+
				(conf.JAVA ? "Java" : "")+
				(conf.LOG4J ? "Log4j" : "")+
				"\n") ;
		sb.append("Log path              : "+ logger.getParentDir() +"\n") ;
		sb.append("Log rotation time     : "+ logger.getRotationTime() + "\n");
		// The directory line appears only when Java logging or benchmarking is on.
		if (conf.JAVA || conf.BENCH) {
			sb.append("Java Logger directory : " + conf.LOGDIR + "\n");
			if (conf.JAVA) {
				sb.append("Java Logger name      : " + conf.LOGGER + "\n");
			}
			if (conf.BENCH) {
				sb.append("Benchmark logger      : " + conf.BENCHMARK + "\n");
			}
		}
		sb.append("\n") ;
		sb.append("Configuration file             : "+ conf.CONFIG +".properties\n") ;
		sb.append("Log4j configuration file       : "+ conf.LOG_CONFIG +".properties\n") ;
		sb.append("Multilanguage file             : "+ conf.MESSAGES +".properties\n") ;
		logger.logInfo(sb.toString()) ;
	}

	//-------------------- COMANDI REMOTI

	/**
	 * Method used to manage the remote commands to the program.
	 * Commands are identified numerically, writing their code numbers as expressed below :
	 * <br><br>
	 * <ol>
	 * <li>Log the general configuration for the service</li> 
	 * <li>Log the Java system properties</li> 
	 * <li>Log the list of all threads</li> 
	 * <li>Log the JDBC metadata for the current database</li> 
	 * <li>Log a report of the program execution to date according to the analyzer</li> 
	 * <li>Switch the analyzer flag</li> 
	 * <li>Switch the verbose modality flag</li> 
	 * <li>Switch the debug modality flag</li> 
	 * <li>Switch the remote command service flag</li> 
	 * <li>Switch the benchmark flag</li> 
	 * <li>Log the status of the database connection pool</li>
	 * </ol>
	 *<br> 
	 *@return boolean <code>true</code> if the command is valid, <code>false</code>
	 * if the command sent for execution does not match the available ones.
	 */
	public boolean manageCommand (int command) {
		// Stays true for every known code, even when the action fails or does nothing, e.g. code 5
		// with the analyzer off.
		boolean push = true ;
		switch (command) {
		// 1 / LOG CONFIGURATION
		case 1 :
			showConfiguration();
			break;
			// 2 / LOG JAVA PROPERTIES
		case 2 :
			showJavaProperties();
			break;
			// 3 / THREADS MONITOR
		case 3 :
			new ThreadManager(boudoir).logList() ;
			break;
			// 4 / PRINT THE DATABASE META-DATA
		case 4 :
			boudoir.getDatabase().logMetaData() ;
			break;
			// 5 / PRINT ANALYZER DATA
		case 5 :
			if (boudoir.getAnalyzer() != null) {
				try {
					// Exceptions are printed to standard error and not propagated; the command
					// still returns true.
					boudoir.getAnalyzer().logResults() ;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				logger.logWarning(leadingName+"ANALYZER IS OFF");
			}
			break;
			// 6 / TOGGLE ANALYZER FLAG
		case 6 : 
			// Only the flag changes: the analyzer object is created by Boudoir.init or
			// setAnalyzer, so switching on at runtime leaves getAnalyzer() as it was.
			boudoir.getConfiguration().ANALYZE = !boudoir.getConfiguration().ANALYZE ;
			logger.logInfo(leadingName+"Analyzer mode: "+boudoir.getConfiguration().ANALYZE) ;
			break;
			// 7 / TOGGLE VERBOSE MODALITY
		case 7 : 
			boudoir.getConfiguration().VERBOSE = !boudoir.getConfiguration().VERBOSE ;
			logger.logInfo(leadingName+"Verbose mode: "+boudoir.getConfiguration().VERBOSE) ;
			break;
			// 8 / TOGGLE DEBUG MODALITY
		case 8 : 
			boudoir.getConfiguration().DEBUG = !boudoir.getConfiguration().DEBUG ;
			logger.logInfo(leadingName+"Debug mode: "+boudoir.getConfiguration().DEBUG) ;
			break;
			// 9 / TOGGLE REMOTE COMMANDS MODALITY
		case 9 : 
			boudoir.getConfiguration().MANAGER = !boudoir.getConfiguration().MANAGER ;
			logger.logInfo(leadingName+"Service manager: "+boudoir.getConfiguration().MANAGER) ;
			break;
			// 10 / TOGGLE BENCHMARK FLAG
		case 10 :
			// Toggle the BENCH flag of the Settings.
			boudoir.getConfiguration().BENCH = !boudoir.getConfiguration().BENCH ;
			// Get the benchmark logger wrapper so that it can be reported.
			LoggerManager benchmarkLogger = boudoir.getLogger().getBenchmarkLogger();
			if (boudoir.getConfiguration().BENCH) {
				logger.logInfo(leadingName+"Activated benchmark: "+benchmarkLogger) ;
			} else {
				boudoir.getLogger().closeBenchmark();
				logger.logInfo(leadingName+"Closed benchmark: "+benchmarkLogger) ;
			}
			break;
			// 11 / PRINT DATABASE CONNECTION POOL STATUS
		case 11 :
			boudoir.getDatabase().logPoolsData() ;
			break;
			// DEFAULT / ERROR
		default :
			// Also reached with code 0, which the String overload uses for an unparsable number.
			push = false ;
			logger.logInfo(leadingName+"Invalid command code");
			break;
		}
		return push ;
	}

	//----------

	/**
	 * Method used to manage the remote commands to the program.
	 * Commands are identified numerically (see {@link #manageCommand(int)}), but here the code 
	 * is passed as a String prefixed by the configured command prefix;
	 * so what happens is that the String first gets 
	 * transformed into a numeric code (leading zeroes or 
	 * spaces are ignored), and then {@link #manageCommand(int)} 
	 * is called to process the command logic. 
	 *<br> 
	 *@param command  String containing the remote command to be executed.
	 * @return boolean <code>true</code> if the command is valid, <code>false</code>
	 * if the command sent for execution does not match the available ones.
	 */
	public boolean manageCommand (String command) {
		// Compiled once on first use; a later change to COMMAND is not picked up by this instance.
		if (PREFIX == null) {
			// COMMAND goes into the regex unquoted, so it must contain no regex metacharacters.
			// ".+" needs at least one char after the prefix, so the bare prefix returns false
			// without logging.
			PREFIX = Pattern.compile("^"+boudoir.getConfiguration().COMMAND+".+", Pattern.CASE_INSENSITIVE) ;
		}
		Matcher matcher = PREFIX.matcher(command) ;
		if (matcher.matches()) {
			int code = 0 ;
			// Strips the prefix by its length, which matches the consumed text only while the
			// prefix is literal. With prefix "000000": "0000007" gives "7", "00000001" gives "01".
			String str = command.substring(boudoir.getConfiguration().COMMAND.length(), command.length()) ;
			try {
				// trim plus parseInt drop surrounding spaces and leading zeroes; "0000001x" fails
				// and becomes 0, which manageCommand(int) rejects.
				code = Integer.parseInt(str.trim()) ;
			} catch (Exception ex) {
				code = 0 ;
			}
			return manageCommand(code) ;
		} else {
			return false ;
		}
	}

	//----------

	/**
	 * Logs the Java system properties of the current process, 
	 * plus some other hard-coded properties.
	 */
	protected void showJavaProperties () {

		Properties p = System.getProperties();
		Enumeration keys;
		// The first pass is performed to get the keys count and the longest key.
		keys = p.propertyNames();
		int j ;
		int max = 0;
		// An Enumeration cannot be rewound, hence the second propertyNames() call below. j ends as
		// the key count, max as the longest key length.
		for(j = 0;keys.hasMoreElements();j++) {
			String key = (String) keys.nextElement();
			if (key.length() > max) {
				max = key.length();
			}
		}
		keys = p.propertyNames();
		StringBuffer sb = new StringBuffer("\nPRINTING "+j+" JAVA PROPERTIES:\n\n");
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			StringBuffer ks = new StringBuffer(key) ;
			// Pads each key to max so the colons line up.
			while (ks.length() < max) {
				ks.append(BLANK) ;
			}
			sb.append(ks+": "+p.getProperty(key)+"\n") ;
		}
		// We add other properties as hard-coded fields.
		sb.append("\nOTHER PROPERTIES:\n\n");
		// names and keyNames are parallel arrays and must keep the same length and order.
		String[] names = new String[] {
				"Oracle TSN names"
		};
		String[] keyNames = new String[] {
				"oracle.net.tns_admin"
		};
		for (int i=0; i<names.length; i++) {
			// A name longer than max is not truncated, only left unpadded.
			StringBuffer ks = new StringBuffer(names[i]) ;
			while (ks.length() < max) {
				ks.append(BLANK) ;
			}
			// An unset property prints as "null".
			sb.append(ks+": "+p.getProperty(keyNames[i])+"\n") ;
		}
		logger.logInfo(sb.toString()) ;
	}

	//----------

	/**
	 * Returns the help text with the list of all the remote commands.
	 * @return StringBuffer containing the list of available commands.
	 */
	public StringBuffer getCommandsList () {
		// Show help page with a list of commands.
		String p = boudoir.getConfiguration().COMMAND ;
		StringBuffer isb = new StringBuffer("\nREMOTE MANAGER HELP:\n") ;
		isb.append("\n") ;
		isb.append("Usage: java -jar boudoir.jar command\n") ;
		isb.append("or     java -cp %CLASSPATH% zaltatix.boudoir.test.SimpleClient command\n") ;
		isb.append("\n") ;
		isb.append("Example : java -jar boudoir.jar "+p+"1\n") ;
		isb.append("\n") ;
		isb.append("For the complete commands list see below.\n") ;
		isb.append("\n") ;
		isb.append("Remote manager commands can be used also when invoking the library from command line,\n") ;
		isb.append("in such scenario the command must be passed as command line argument,\n") ;
		isb.append("with the '"+p+"' prefix before the command.\n") ;
		isb.append("See documentation for details.\n") ;
		isb.append("\n") ;
		isb.append("REMOTE MANAGER COMMANDS LIST:\n") ;
		isb.append("\n") ;
		isb.append(p+"1  : Log service general configuration (and version)\n") ;
		isb.append(p+"2  : Log Java system properties and some runtime data\n") ;
		isb.append(p+"3  : Log the list of all threads in this group\n") ;
		isb.append(p+"4  : Log metadata information about the database connection\n") ;
		isb.append(p+"5  : Log result of the serviceAnalyzer class\n") ;
		isb.append(p+"6  : Switch the Settings.ANALYZE flag on/off\n") ;
		isb.append(p+"7  : Switch the Settings.VERBOSE flag on/off\n") ;
		isb.append(p+"8  : Switch the Settings.DEBUG flag on/off\n") ;
		isb.append(p+"9  : Switch the Settings.MANAGER flag on/off\n") ;
		isb.append(p+"10 : Switch the Settings.BENCH flag on/off (and open/close the related logger)\n") ;
		isb.append(p+"11 : Log the status of the JDBC connection pool\n") ;
		return isb ;
	}

	//----------

	/**
	 * Freezes the calling thread for the specified time in milliseconds.
	 * An error is logged if the interrupt signal is raised while sleeping.
	 * @param millis time in milliseconds.
	 */
	public void delay (long millis) {
		try {
			// When sleep throws, the interrupt status is cleared and is not restored here.
			Thread.sleep(millis) ;
		} catch (InterruptedException ie) {
			logger.logSevere(leadingName+": error while sleeping") ;
			ie.printStackTrace();
		}
	}

	//----------

	/**
	 * Tranforms a String to a number.
	 * If the String trimmed contains a non numeric str, 
	 * a given default number is returned.
	 * @param str A String to read a number from.
	 * @param dflt The value to return if the String cannot be trasformed into an int.
	 * @return int The number read from the String, the default is returned if no 
	 * number was found.
	 */
	protected int valueOfString (String str, int dflt) {
		int nr = dflt ;
		try {
			// A null str also throws inside the try and yields dflt: valueOfString(" 42 ", 0) is
			// 42, valueOfString("", 5) is 5.
			nr = Integer.parseInt(str.trim()) ;
		} catch (Exception ex) {
			// We give no error since a casual empty String 
			// should be accepted by reading methods.
			nr = dflt ;
		}
		return nr ;
	}

	//----------

	/**
	 * Compares two StringBuffer objects, ignoring case.
	 * @param sb1 The first StringBuffer.
	 * @param sb2 The second StringBuffer.
	 * @return boolean <code>true</code> if the two buffers are equal ignoring case,
	 * <code>false</code> if they differ or the first is null.
	 */
	public boolean compareSB (StringBuffer sb1, StringBuffer sb2) {
		String s1 = null ;
		boolean ret = false ;
		// A null sb1 gives false; sb2 must be non-null whenever sb1 is not.
		if (sb1 != null) {
			s1 = sb1.toString() ;
		}
		if (s1 != null) {
			// Compared via toString because StringBuffer.equals tests identity, not content.
			ret = s1.equalsIgnoreCase(sb2.toString()) ;
		}
		return ret ;
	}

}
