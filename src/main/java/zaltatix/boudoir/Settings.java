package zaltatix.boudoir;

import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.util.Utilities;

import java.util.ResourceBundle;

/**
 * This class contains most main configuration settings and performs 
 * basic initializations for objects of type Boudoir.
 * 
 */
public class Settings {

	/**
	 * A reference to the parent object.
	 */
	public Boudoir boudoir ;

	/**
	 * Logger used inside this class.
	 */
	protected WSLogger logger ;

	/**
	 * String added in front of messages printed by this class to distinguish it from 
	 * other instances.
	 */
	protected static String leadingName = "Settings - " ;

	/**
	 * Version ID of this instance.
	 */
	public String VERSION = "demo";

	/**
	 * Name of this instance. 
	 */
	public String NAME = "boudoir";

	/**
	 * Activate debug modality.
	 * This flag is set up using the "library.debug" parameter in the 
	 * main configuration properties file.
	 */
	public boolean DEBUG = true;

	/**
	 * Activate verbose modality: more diagnostic data is processed
	 * and dumped to the standard output and to the log file.
	 * This flag is set up using the "library.verbose" parameter in the 
	 * main configuration properties file.
	 */
	public boolean VERBOSE = true;

	/**
	 * If set to true causes the creation of an instance 
	 * of the "analyzer" library object.
	 * This flag is set up using the "library.analyze" parameter in the 
	 * main configuration properties file.
	 */
	public boolean ANALYZE = false;

	/**
	 * Activate the service manager.
	 * This flag is set up using the "library.manager" parameter in the 
	 * main configuration properties file.
	 */
	public boolean MANAGER = true;

	/**
	 * If true execution profiling is active. 
	 * Executions of some profiling methods are triggered only if
	 * the flag is active.
	 * This flag is set up using the "library.benchmark" parameter in the 
	 * main configuration properties file.
	 */
	public boolean BENCH = false;

	/**
	 * If set to true Log4j is enabled.
	 */
	public boolean LOG4J = false;

	/**
	 * If set to true Java logging is enabled.
	 */
	public boolean JAVA = true;

	/**
	 * String prepended to the log filename.
	 */
	public String LOG_PREFIX = "" ;

	/**
	 * Name of the configuration to be used for the Log4j library; 
	 * must be available in the classpath folder.
	 */
	public String LOG_CONFIG = "bd_log4j";

	/**
	 * Name of the directory containing the log files.
	 */
	public String LOGDIR = "logs";

	/**
	 * Time of log file rotation.
	 */
	public int ROTATE = 480;

	/**
	 * Name of the Java logger to be used inside this service instance.
	 */
	public String LOGGER = NAME + ".logger" ;

	/**
	 * Name of the benchmark logger to be used inside this service instance.
	 */
	public String BENCHMARK = NAME + ".benchmark" ;

	/**
	 * File extensions that identify binary files.
	 */
	public static String[] ARCHIVE = {".class", ".jar", ".aar", ".war"};

	/**
	 * Name of the configuration file, file containing the general settings
	 * for the library.
	 */
	public String CONFIG = "_config" ;

	/**
	 * Name of the file with the localized exception messages.
	 */
	public String MESSAGES = "bd_i18n";

	/**
	 * Name of the file where program return keywords are stored.
	 */
	public String KEYWORDS = "bd_data";

	/**
	 * Prefix used when a remote command is issued for an Boudoir object.
	 */
	public String COMMAND = "000000" ;


	//-------------------------------------

	/**
	 * Create a new instance of this class, storing the parent object 
	 * and running {@link #init()}.
	 */
	public Settings (Boudoir boudoir) {
		super();
		this.boudoir = boudoir ;
		// init() runs from the constructor, so the parent's name must already be assigned when
		// this object is created.
		init();
	}

	//-------------------------------------

	/**
	 * Inits this class remapping all names to the current service name, 
	 * and invoking methods to set default values for the 
	 * class fields.
	 */
	public void init () {
		// Every name is derived from the instance name; for "bd" this gives bd_config, bd_i18n,
		// bd_data, bd_log4j, bd.logger and bd.benchmark. Until this runs, LOGGER and BENCHMARK
		// hold values built from NAME, such as "boudoir.logger".
		CONFIG = this.boudoir.getName() + "_config" ;
		MESSAGES = this.boudoir.getName() + "_i18n" ;
		KEYWORDS = this.boudoir.getName() + "_data" ;
		LOG_CONFIG = this.boudoir.getName() + "_log4j" ;
		LOGGER = this.boudoir.getName() + ".logger" ;
		BENCHMARK = this.boudoir.getName() + ".benchmark" ;
		// Must follow the renaming above, since the bundle is looked up by CONFIG.
		loadGeneralProperties();
	}

	//----------

	/**
	 * Loads the library properties from the main library configuration file.
	 */
	public void loadGeneralProperties () {
		ResourceBundle rbl = Utilities.loadBundle(CONFIG);
		// With no bundle every field keeps its initializer: DEBUG, VERBOSE and MANAGER true,
		// ANALYZE and BENCH false, COMMAND "000000".
		if (rbl != null) {
			// Load all flags.
			String verb = rbl.getString("library.verbose").trim();
			String deb = rbl.getString("library.debug").trim();
			String anal = rbl.getString("library.analyze").trim();
			String manage = rbl.getString("library.manager").trim();
			String bench = rbl.getString("library.benchmark").trim();
			// We accept the flags only when set to "YES" (case insensitive).
			VERBOSE = verb.equalsIgnoreCase("YES") ;
			DEBUG = deb.equalsIgnoreCase("YES") ;
			ANALYZE = anal.equalsIgnoreCase("YES") ;
			MANAGER = manage.equalsIgnoreCase("YES") ;
			BENCH = bench.equalsIgnoreCase("YES") ;
			// COMMAND becomes the remote command prefix matched by GeneralApplication.
			COMMAND = rbl.getString("manager.prefix").trim();
			if (VERBOSE) {
				System.out.println(leadingName + "Loaded configuration file: "+CONFIG+".properties") ;
			}
		} else {
			System.err.println(leadingName + "Using default configuration properties") ;
		}
		// Display the flags only if VERBOSE mode is active.
		if (VERBOSE) {
			System.out.print(leadingName + "Using flags: "+ (DEBUG ? "Debug " : ""));
			System.out.print((VERBOSE ? "Verbose " : "") +
					(ANALYZE ? "Analyze " : "")) ;
			System.out.print((MANAGER ? "Manager " : "") +
					(BENCH ? "Benchmark " : "")) ;
			System.out.println();
		}
	}

}
