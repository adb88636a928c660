package zaltatix.boudoir.logging;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.util.Utilities;

import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;

import org.apache.log4j.Logger;

/**
 * <code>WSLogger</code> provides the logging functionality.
 * This class can work with different logging system:
 * <li>JDK - simple implementation;
 * <li>Log4j - a production strength system.
 * It heavily depends on the Boudoir setup configuration.
 */
public class WSLogger {

    /**
     * The associated Boudoir object.
     */
    public Boudoir boudoir;

    /**
     * A local reference to a manager of this logger, depending upon
     * the configured logger type.
     */
    protected LoggerManager loggerManager;

    /**
     * Another component used only if benchmark requested.
     */
    protected LoggerManager benchLogger;

    /**
     * The logs directory, retrieved from properties resource file.
     */
    protected String logPath = ".";

    /**
     * The configurable length of "normal" logging period. The default
     * value is 30 days (720h).
     */
    protected int rotate = 720;

    /**
     * A flag for the ready status of the package.
     */
    protected boolean ready = false;

    /**
     * A general flag to control whether verbose activity is needed or not.
     */
    protected boolean verbose = false;

    /**
     * A reference to a lookup table.
     */
    private Hashtable<String, WSLogger> table;

    /**
     * A reference to a Log4j logger system.
     */
    protected Logger log4jLogger;

    /**
     * A reference to a JDK logger system.
     */
    protected java.util.logging.Logger javaLogger;

    /**
     * Prefix for console messages.
     */
    protected static String leadingName = "WSLogger - ";

    /**
     * The logger used by this class itself.
     */
    protected static WSLogger myLogger = null;

    /**
     * Creates a logger bound to the given Boudoir object.
     */
    public WSLogger(Boudoir boudoir) {
        this.boudoir = boudoir;
    }

    /**
     * Creates a new <code>WSLogger</code> object.
     *
     * @param boudoir Boudoir main object
     * @param key key argument as string (inside)
     */
    public WSLogger(Boudoir boudoir, String key) {
        this(boudoir);
        // Each backend field is filled only when its flag is already set, so the flags must be
        // loaded (as initialize does before getLogger builds any instance) or the log methods find
        // null fields.
        if (boudoir.getConfiguration().JAVA)
            this.javaLogger = java.util.logging.Logger.getLogger(boudoir.getConfiguration().LOGGER);
        if (boudoir.getConfiguration().LOG4J)
            this.log4jLogger = Logger.getLogger(key);
    }

    /**
     * Clean up.
     */
    public void finalize() {
        if (verbose) System.out.println(leadingName + "Finalized object: " + this);
    }

    /**
     * Initializes the system: sets the default properties, looks up
     * configuration file, using it to set logging period ("rotate") and
     * other parameters, according to the operating environment.
     */
    private synchronized void initialize() {

        // toggle flag
        ready = true;

        // a map of all current active loggers created so far
        table = new Hashtable<String, WSLogger>();

        // some defaults
        String logger_level = "INFO";
        String linux_path = "/home/boudoir";
        String windows_path = "C:\\Home\\boudoir";
        String log_dir = "logs";

        // resource file
        ResourceBundle bundle = Utilities.loadBundle(boudoir.getConfiguration().CONFIG);
        
        // All six keys must be present once a bundle loads; only logger.rotate has a fallback, and
        // only when its value fails to parse.
        if (bundle != null) {
        	log_dir = bundle.getString("logger.dir");
            linux_path = bundle.getString("path.linux");
            windows_path = bundle.getString("path.windows");
            logger_level = bundle.getString("logger.level");
            String type = bundle.getString("logger.type");
            String bench = bundle.getString("library.benchmark");
            // The two flags are overwritten together from one value, so at most one backend is
            // active; any other type leaves both false and no manager is created.
            this.boudoir.getConfiguration().LOG4J = type.equalsIgnoreCase("LOG4J");
            this.boudoir.getConfiguration().JAVA = type.equalsIgnoreCase("JAVA");
            this.boudoir.getConfiguration().BENCH = bench.equalsIgnoreCase("YES");
            String temp = bundle.getString("logger.rotate");
            try {
                // Surrounding spaces are tolerated, so " 48 " gives 48 hours; anything non-numeric
                // gives the 720 default.
                rotate = Integer.parseInt(temp.trim());
            } catch(Exception ex) {
                rotate = 720;
            }
            // LOGDIR keeps only the relative directory name, while the OS base path goes into
            // logPath.
            this.boudoir.getConfiguration().LOGDIR = log_dir;
            // initBenchmark reads ROTATE from here, so without a bundle it gets the
            // configuration's own value, not the 720 default.
            this.boudoir.getConfiguration().ROTATE = rotate;
            if (this.boudoir.getConfiguration().VERBOSE)
                System.out.println(leadingName + "Loaded configuration file: " + boudoir.getConfiguration().CONFIG + ".properties");
        } else {
            System.err.println(leadingName + "Using default configuration properties");
        }

        // determine the dir based on the OS
        if (File.separatorChar == '\\') this.logPath = windows_path;
        else if (File.separatorChar == '/') this.logPath = linux_path;

        // create a new manager
        if (boudoir.getConfiguration().JAVA) {
        	loggerManager = new SystemLogger(boudoir);
        	loggerManager.init(this.logPath, logger_level, rotate, true);
        } else if (boudoir.getConfiguration().LOG4J) {
        	loggerManager = new ExternalLogger(boudoir);
            loggerManager.init(this.logPath, logger_level, rotate, true);
        }

        // create a benchmark logger
        if (boudoir.getConfiguration().BENCH) initBenchmark();

        // use myself to console print info
        myLogger = getLogger(WSLogger.class);
        // This calls getLogger again from inside initialize; setting ready first keeps that call
        // from re-entering initialize, and the lock is re-entrant.
        if (myLogger.isInfoEnabled())
            myLogger.logInfo(leadingName + "Initialized logger system: " + loggerManager);

    }

    /**
     * Returns explicit a <code>WSLogger</code> reference (get the
     * logger).
     *
     * @param c the <code>Class</code> object which calls it
     */
    public synchronized WSLogger getLogger(Class<?> c) {

        // Initialization happens on the first call only; every class in one package gets the same
        // instance, keyed by package name.
        if (!isReady()) {
            initialize();
        }

        // the package name is used as key
        String classkey = c.getPackage().getName();

        // access the map
        WSLogger logger = table.get(classkey);

        // if no WSLogger exists with that index, create it
        if (logger == null) {
            // Instances created here never run initialize, so their own loggerManager and table
            // stay null.
            logger = new WSLogger(this.boudoir, classkey);
            table.put(classkey, logger);
            if (verbose) System.out.println(leadingName + "Created WSLogger@" + printObject(logger) + " for " + c);
        } else {
            if (verbose) System.out.println(leadingName + "Reusing WSLogger@" + printObject(logger) + " for " + c);
        }

        // return logger
        return logger;
    }

    /**
     * Returns the ready status.
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * Gets a reference to the <code>LoggerManager</code> helper.
     */
    public LoggerManager getLoggerManager() {
        return this.loggerManager;
    }

    /**
     * Gets the optional benchmark logger, creating it if needed.
     */
    public LoggerManager getBenchmarkLogger() {
        if (benchLogger == null) initBenchmark();
        return this.benchLogger;
    }

    /**
     * Retrieves this logger's parent directory that contains the files.
     */
    public String getParentDir() {
        String ret = "unset";
        // Gives "unset" whenever this instance has no manager, including instances handed out by
        // getLogger.
        if (loggerManager instanceof SystemLogger) ret = loggerManager.getParentDir(null);
        else if (loggerManager instanceof ExternalLogger) ret = loggerManager.getParentDir(log4jLogger);
        return ret;
    }

    /**
     * Retrieves the log files maximum age before they are rotated.
     */
    public String getRotationTime() {
        String ret = "unset";
        if (loggerManager instanceof SystemLogger) ret = loggerManager.getRotationTime(null);
        else if (loggerManager instanceof ExternalLogger) ret = loggerManager.getRotationTime(log4jLogger);
        return ret;
    }

    /**
     * Creates a new benchmark logger.
     */
    public void initBenchmark() {
        if (this.boudoir.getConfiguration().VERBOSE)
            System.out.println(leadingName + "Initializing new benchmark on path: " + this.logPath);
        // The benchmark always uses the JDK manager at INFO, whatever logger.type says.
        benchLogger = new SystemLogger(this.boudoir);
        benchLogger.init(this.logPath, "INFO", boudoir.getConfiguration().ROTATE, false);
    }

    /**
     * Closes a benchmark logger.
     */
    public void closeBenchmark() {
        if (this.boudoir.getConfiguration().VERBOSE)
            System.out.println(leadingName + "Closing old benchmark object");
        // A benchmark logger must exist; after this, getBenchmarkLogger builds a fresh one.
        benchLogger.close();
        benchLogger = null;
    }

    /**
     * Logs general info messages.
     */
    public void logInfo(String msg) {
        // JAVA is tested first, so if both flags were set only the JDK logger would write.
        if (boudoir.getConfiguration().JAVA) {
            javaLogger.info(msg);
            // Flushing after every message makes each entry reach its handler at once.
            flushLogger(javaLogger);
        } else if (boudoir.getConfiguration().LOG4J) {
            log4jLogger.info(msg);
        }
    }

    /**
     * Logs general warning messages.
     */
    public void logWarning(String msg) {
        if (boudoir.getConfiguration().JAVA) {
            javaLogger.warning(msg);
            flushLogger(javaLogger);
        } else if (boudoir.getConfiguration().LOG4J) {
            log4jLogger.warn(msg);
        }
    }

    /**
     * Logs general severe messages.
     */
    public void logSevere(String msg) {
        if (boudoir.getConfiguration().JAVA) {
            javaLogger.severe(msg);
            flushLogger(javaLogger);
        } else if (boudoir.getConfiguration().LOG4J) {
            log4jLogger.error(msg);
        }
    }

    /**
     * Flush logger.
     */
    public void flushLogger(java.util.logging.Logger logger) {
        Handler[] h = logger.getHandlers();
        // Only the first handler is flushed; a logger with no handlers is left as is.
        if (h.length > 0) if (h[0] != null) h[0].flush();
    }

    /**
     * Tells whether info level events are logged, so callers can skip
     * building costly messages when they are not.
     */
    public boolean isInfoEnabled() {
        // Both backends report whether INFO passes the effective threshold, so a level of FINE,
        // or a null level inherited from a parent, counts as well.
        if (boudoir.getConfiguration().JAVA) return javaLogger.isLoggable(Level.INFO);
        else if (boudoir.getConfiguration().LOG4J) return log4jLogger.isInfoEnabled();
        else return false;
    }

    /**
     * Prints a short address of an Object.
     */
    public static String printObject(Object obj) {
        String ret = obj.toString();
        // Keeps the text after the '@' of a default toString, e.g. "WSLogger@1b6d3586" gives
        // "1b6d3586".
        String[] temp = ret.split("@");
        if (temp == null) ret = "unknown";
        else ret = temp[1];
        return ret;
    }

}
