package zaltatix.boudoir;

import zaltatix.boudoir.app.GeneralAnalyzer;
import zaltatix.boudoir.db.Database;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.util.ErrorMessage;
import zaltatix.boudoir.util.KeywordsManager;

/**
 * This is the main class of the library. It has the methods to get the 
 * other object references saved as fields inside this class.
 * <br>
 * At creation time it loads some configuration data, set up the main fields
 * and then dumps some diagnostic data to the standard output.
 * <br>
 * An instance of this class must be created by the external application, and must be
 * passed as parameter to every object contructor.
 * 
 */
public class Boudoir {

	/**
	 * Identifier for this Boudoir instance; used as prefix for the 
	 * configuration and localization files provided with the library.
	 */
	protected String name ;

	/**
	 * The central configuration settings for this service instance.
	 */
	protected Settings settings ;

	/**
	 * The library wrapper for any logging services.
	 */
	protected WSLogger wsLogger ;

	/**
	 * The library wrapper for any database connection.
	 */
	protected Database database ;

	/**
	 * Manager that loads the keywords for internal error codes from the 
	 * keywords file.
	 */
	protected KeywordsManager keywordsManager ;

	/**
	 * Helper class used to collect statistics about the library calls.
	 * Created only if the Settings.ANALYZE flag is on.
	 */
	protected GeneralAnalyzer analyzer ;

	/**
	 * Provides a back-end for the messages shown to the library users.
	 */
	protected ErrorMessage errorMessage;

	/**
	 * Logger used inside this class.
	 */
	protected WSLogger logger = null;

	/**
	 * Default naming for an instance of this class.
	 * Alternate naming can also be passed as String to its public constructor.
	 */
	public static final String DEFAULT_NAME = "bd" ;

	/**
	 * String added in front of messages printed by this class to distinguish it from 
	 * other instances.
	 */
	protected static String leadingName = "Boudoir - " ;

	/**
	 * Create a new instance of this class, with the 
	 * library name set to its default name.
	 */
	public Boudoir () {
		// The default name "bd" makes Settings look for bd_config, bd_i18n, bd_data and bd_log4j.
		this (DEFAULT_NAME);
	}

	/**
	 * Create a new instance of this class, initializing all the references
	 * of the fields in this object to suitable values.<br>
	 * At creation time it creates the internal {@link Settings} object 
	 * (loading main settings from the standard properties files), 
	 * the log wrapping object, the database wrapper, the keyword 
	 * manager and the messages container, then runs {@link #init()}. 
	 * If the DEBUG flag in settings object is set to true it also prints 
	 * the instance name to the standard output; if the additional VERBOSE flag 
	 * is on, it prints the object reference too.
	 * 
	 * @param name  String to be used as identifier for this instance.
	 */
	public Boudoir (String name) {
		super ();
		// The name must be set before Settings is built, because Settings.init reads getName() to
		// derive every file and logger name.
		this.name = name ;
		settings = new Settings (this);
		// Each component receives this before the constructor has finished, so getters for fields
		// assigned later still return null at that moment.
		wsLogger = new WSLogger(this);
		database = new Database(this);
		keywordsManager = new KeywordsManager(this);
		errorMessage = new ErrorMessage(this);
		// init() needs wsLogger, keywordsManager and the loaded settings, so it must stay after
		// all the assignments above.
		init();
		// DEBUG here is the value read from the configuration file, or true when no file was
		// found.
		if (settings.DEBUG) {
			StringBuffer buffer = new StringBuffer("\n");
			buffer.append("***************************************************\n");
			buffer.append("Boudoir ID  : ");
			buffer.append(name);
			buffer.append("\n");
			if (settings.VERBOSE) {
				buffer.append("Object ref  : ");
				buffer.append(this);
				buffer.append("\n");
			}
			buffer.append("***************************************************\n");
			// DO NOT LOG OUT THIS MESSAGE !
			// This message is always print to the console if the DEBUG flag is on.
			System.out.println(buffer.toString());
		}
	}

	/**
	 * Inits all objects; some objects could be not loaded depending on 
	 * the current configuration properties file settings.
	 */
	public void init () {
		logger = wsLogger.getLogger(Boudoir.class);
		// When ANALYZE is off, analyzer stays null until setAnalyzer is called; toggling the flag
		// later does not create one unless init() runs again.
		if (settings.ANALYZE) {
			analyzer = new GeneralAnalyzer (this);
		}
		// settings.KEYWORDS is already renamed to name + "_data", e.g. "bd_data".
		keywordsManager.loadKeywords(settings.KEYWORDS);
	}

	/**
	 * Returns the current name for this instance.
	 * 
	 * @return String  containing the name as set from the constructor (or 
	 * the default name if none is used).
	 */
	public String getName () {
		return name ;
	}

	/**
	 * Returns the configuration object used by this service.
	 * 
	 * @return Settings object reference.
	 */
	public Settings getConfiguration () {
		return settings ;
	}

	/**
	 * Returns the logging wrapper used by this service.
	 * 
	 * @return WSLogger object reference.
	 */
	public WSLogger getLogger () {
		return wsLogger ;
	}

	/**
	 * Returns the object reference that wraps the database connection.
	 * 
	 * @return Database object reference.
	 */
	public Database getDatabase () {
		return database ;
	}

	/**
	 * Returns the object reference that provides the decodification of 
	 * library return codes.
	 * 
	 * @return KeywordsManager object reference.
	 */
	public KeywordsManager getKeywordsManager () {
		return keywordsManager ;
	}

	/**
	 * Returns the object reference that helps to inspect and understand 
	 * what happens inside the library.
	 * 
	 * @return GeneralAnalyzer object reference.
	 */
	public GeneralAnalyzer getAnalyzer () {
		// Null when ANALYZE was off at init time and no analyzer was set; callers must check.
		return analyzer ;
	}

	/**
	 * Returns the current container object that is used to send 
	 * messages to users.
	 * 
	 * @return ErrorMessage  object reference.
	 */
	public ErrorMessage getMessages () {
		return errorMessage;
	}

	/**
	 * Setter for the analyzer field.
	 * @param  ganalyzer  GeneralAnalyzer instance to set as current analyzer.
	 */
	public void setAnalyzer (GeneralAnalyzer ganalyzer) {
		this.analyzer = ganalyzer;
	}
}
