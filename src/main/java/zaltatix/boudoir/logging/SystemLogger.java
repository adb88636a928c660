/*
 * Writes java.util.logging output to a text file named by the time it was made, and replaces that
 * file periodically. init picks the logger (LOGGER when the default flag is set, otherwise
 * BENCHMARK) and builds the file path with getLogFile. It then attaches a file handler through
 * createLogger and starts a RotateThread that later calls rotate. rotate and close act on the same
 * named logger and remove its first handler, so they depend on the mode stored by init. Log files
 * live under parent/LOGDIR/month, where parent is either the given path or a folder climbed from
 * the code's own location.
 */
package zaltatix.boudoir.logging;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class SystemLogger implements LoggerManager
{
	public Boudoir boudoir;
	/**
	 * May be null; in that case every getLogFile call derives the parent again from the code
	 * location.
	 */
	protected String loggerPath;
	protected Level level;
	/**
	 * Set only by init; close dereferences it, so init must run before close.
	 */
	protected RotateThread rotateThread;
	/**
	 * true selects the LOGGER logger and file names like d5_h14_m7.txt; false selects BENCHMARK
	 * and names like analysis_5_14_7.txt.
	 */
	protected boolean mode;
	/**
	 * Parent folder used for the latest log path; it is filled in by getLogFile and returned by
	 * getParentDir.
	 */
	protected String parentDir;
	protected String leadingName = "SystemLogger - ";
	
	public SystemLogger(Boudoir boudoir)
	{
		level = Level.INFO;
		
		this.boudoir = boudoir;
		if(boudoir == null)
		{
			this.boudoir = new Boudoir();
			System.err.println( leadingName + "ERROR: using default configuration");
		}
	}
	
	@Override
	public void init( String loggerPath, String loggerLevel, int rotationTime,  boolean defaultLogger )
	{
		this.mode = defaultLogger;
		
		// set loggerPath (null derives it from the code location)
		this.loggerPath = loggerPath;
		
		if(boudoir.getConfiguration().VERBOSE) System.out.println();
		if(boudoir.getConfiguration().DEBUG)
			System.out.println(leadingName + "Set log folder: " + this.loggerPath);
		
		// set logging level
		if(loggerLevel.equalsIgnoreCase("SEVERE"))
			level = Level.SEVERE;
		else
		if(loggerLevel.equalsIgnoreCase("WARNING"))
			level = Level.WARNING;
		
		// create log file (log rotation)
		try
		{
			// At this point level is SEVERE or WARNING when loggerLevel names one of them in any
			// case; otherwise it keeps its earlier value, which is INFO after construction.
			String logFile = getLogFile(loggerPath, defaultLogger);
			createLogger(logFile, level, defaultLogger);
		}
		catch (Exception e)
		{
			// The failure is only reported; init continues and still starts the rotate thread,
			// whose later rotate calls try again to create a file.
			System.err.println(leadingName + "Impossible to create the logging stream");
			System.err.println("Error message: " + e.getMessage());
		}
		
		// set and launch rotate thread
		rotateThread = new RotateThread(this, rotationTime);
		// loggerRef must name the same logger that createLogger configured, so the thread flushes
		// the handler that writes this file.
		if(defaultLogger)
			rotateThread.setLoggerRef(boudoir.getConfiguration().LOGGER);
		else
			rotateThread.setLoggerRef(boudoir.getConfiguration().BENCHMARK);
		
		Thread t = new Thread(rotateThread);
		// close interrupts it through this reference
		rotateThread.theThread = t;
		t.setName("Rotate Thread");
		t.start();
	}
	
	@Override
	public void createLogger(String logFile, Level level, boolean defaultLogger)
	{
		Logger log;
		
		if(logFile != null)
		{
			FileOutputStream fout = null;
			try
			{
				// FileOutputStream truncates an existing file of that name; if opening fails, no
				// handler is added and the logger keeps its previous handlers.
				fout = new FileOutputStream( logFile );
			}
			catch (FileNotFoundException fex)
			{
				System.err.println(leadingName + "Could not open LOG file");
				return;
			}
			
			SimpleFormatter sm = new SimpleFormatter();
			// StreamHandler buffers output, which is why RotateThread flushes the first handler
			// each cycle and rotate closes it before replacing it.
			StreamHandler sh = new StreamHandler( fout, sm );
			if(boudoir.getConfiguration().VERBOSE)
				System.out.println(leadingName + "Set handler on file: " + logFile + "\n");
			
			if(defaultLogger)
				log = Logger.getLogger(boudoir.getConfiguration().LOGGER);
			else
				log = Logger.getLogger(boudoir.getConfiguration().BENCHMARK);
			
			try
			{
				log.addHandler( sh );
			}
			catch (Exception ex)
			{
				System.err.println(leadingName + "Impossible to add the Logging Handler");
			}
			
			// INFO is forced briefly so the two messages below are written even when the requested
			// level is SEVERE or WARNING; after them, the requested level applies.
			log.setLevel( Level.INFO );
			// test if the logger is correctly set
			log.info(leadingName + "Created log file: " + logFile);
			log.info(leadingName + "Set logging level: " + level);
			log.setLevel(level);
		}
		else
		System.err.println("SystemLogger: log file not opened (found null path)");
	}

	@Override
	public void rotate()
	{
		Logger logger;
		if(mode)
			logger = Logger.getLogger(boudoir.getConfiguration().LOGGER);
		else
			logger = Logger.getLogger(boudoir.getConfiguration().BENCHMARK);
			
		// The new path is computed before the handlers are touched, so a null path leaves the
		// current file in use.
		String newLoggerPath = getLogFile(loggerPath, mode);
		String defLoggerName = mode ? "logger" : "benchmark";
		
		// close application log
		if(boudoir.getConfiguration().VERBOSE)
			System.out.println(leadingName + "changing " + defLoggerName);
		
		if(newLoggerPath != null)
		{
			// Only the first handler is closed and removed; createLogger then adds the handler for
			// the new file.
			Handler[] handlers =  logger.getHandlers();
			if(handlers.length > 0 && handlers[0] != null)
			{
				handlers[0].close();
				logger.removeHandler(handlers[0]);
			}
			createLogger(newLoggerPath, level, mode);
		}
		else
		{
			// keep the current Logger Object
			logger.warning(leadingName + "keeping the old logger object");
			System.err.println(leadingName + "Keeping the old logger object");
		}
	}

	@Override
	public boolean close()
	{
		// Both flags are cleared before the interrupt, so the thread that wakes skips rotate and
		// leaves its loop.
		rotateThread.active = false;
		rotateThread.running = false;
		// wakes the thread, which then ends without rotating
		rotateThread.theThread.interrupt();
		
		Logger logger;
		if(mode)
			logger = Logger.getLogger(boudoir.getConfiguration().LOGGER);
		else
			logger = Logger.getLogger(boudoir.getConfiguration().BENCHMARK);
			
		// Closing the handler flushes its buffered records and closes its file stream.
		Handler[] handlers =  logger.getHandlers();
		if(handlers.length > 0 && handlers[0] != null)
		{
			handlers[0].close();
			logger.removeHandler(handlers[0]);
		}
		
		String defLoggerName = mode ? "logger" : "benchmark";
		if(boudoir.getConfiguration().VERBOSE) System.out.println(leadingName + "closed: " + defLoggerName);
		
		// Returns true in every case.
		return true;
	}
	
	@Override
	public Boudoir getBoudoir()
	{ 
		return boudoir; 
	}

	@Override
	public String getParentDir(Object logger)
	{
		// The argument is ignored; the result is null until getLogFile has run.
		return parentDir;
	}
	
	@Override
	public RotateThread getRotateThread() 
	{
		return rotateThread;
	}
	
	@Override
	public String getRotationTime(Object logger)
	{
		// sleepTime is in milliseconds, so dividing by 3,600,000 gives whole hours, truncated: 120
		// minutes is 7,200,000 ms and gives 2 hours, while 30 minutes gives 0 hours.
		long rotateTime = 0;
		
		if(rotateThread != null)
			rotateTime = rotateThread.getSleepTime();
		if(rotateTime > 0)
			return rotateTime / (1000 * 3600) + " hours";
		
		return "unset";
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	
	
	protected String getLogFile(String parent, boolean mode)
	{
		//go back in path 3 times
		int backwards = 3;
		
		// Builds parent/LOGDIR/month/name and creates either folder when it is missing; returns
		// null when the code location cannot be read or a folder cannot be created.
		String dirname = boudoir.getConfiguration().LOGDIR;
		
		// get the day to make the new log directory
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		// Calendar months start at 0, so adding 1 gives folder names 1 to 12; for example, March
		// becomes folder 3.
		int month = gregorianCalendar.get( GregorianCalendar.MONTH ) + 1;
		
		if( parent == null )
		{
			// With no parent given, the jar or classes location is used: a trailing archive file
			// name is dropped, then three folder levels are climbed.
			parent = getLocationPath();
			if(parent == null) return null;
			
			parent = parseExtension( parent );
			parent = climbPath( parent, backwards );
			parentDir = parent;
		}
		else
		{
			//save the given parent directory (it is not a jar or a file)
			parentDir = new String(parent);
		}
		
		boolean parentExists = false;
		char SLASH = '/';
		
		// list gives null for a folder that does not exist or can't be read
		String[] flist = new File( parent ).list();
		for( int i = 0; flist != null && i < flist.length; i++ )
		{
			// The name match ignores case, so an existing folder spelled with different case
			// counts as present.
			if( flist[ i ].equalsIgnoreCase( dirname ) )
			{
				parentExists = true;
				break;
			}
		}
		
		// do I need to create it?
		File logdir = new File(parent + SLASH + dirname);
		boolean logDirCreated = false;
		// mkdir creates only the last folder, so the log folder can be created only if parent
		// already exists.
		if(!parentExists)
			// creazione directory
			logDirCreated = logdir.mkdir();
		else
			logDirCreated = true;
		
		if(boudoir.getConfiguration().VERBOSE)
			System.out.println(leadingName + "Parent directory: " + parent);
		
		// checking existence of directory for the current month
		boolean monthDirExists = false;
		String[] monthList = logdir.list();
		for( int i = 0; monthList != null && i < monthList.length; i++ )
		{
			// Month folders are matched by the plain number, without zero padding.
			if(monthList[ i ].equalsIgnoreCase( "" + month )  )
			{
				monthDirExists = true;
				break;
			}
		}
		
		// if it not exists make a directory for the current month
		File logMonthDir = new File(parent + SLASH + dirname + SLASH + month );
		boolean logMonthDirCreated = false;
		if(!monthDirExists)
			// creazione directory
			logMonthDirCreated = logMonthDir.mkdir();
		else
			logMonthDirCreated = true;
		
		// checking existence of logger file for the current day
		boolean logFileExists = false;
		String[] flistFile = logMonthDir.list();
		
		int minutes = gregorianCalendar.get(GregorianCalendar.MINUTE);
		int hours = gregorianCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		int day = gregorianCalendar.get(GregorianCalendar.DAY_OF_MONTH);
		String logFileName = null, logExtension = "txt";
		// Day, hours and minutes are not padded: the 5th at 14:07 gives d5_h14_m7.txt, or
		// analysis_5_14_7.txt when mode is false.
		if(mode)
			logFileName = "d" + day + "_h" + hours + "_m" + minutes + "." + logExtension;
		else
			logFileName = "analysis_" + day + "_" + hours + "_" + minutes + "." + logExtension;
		
		for( int i = 0; flistFile != null && i < flistFile.length; i++ )
		{
			if(flistFile[ i ].equalsIgnoreCase(logFileName))
			{
				logFileExists = true;
				break;
			}
		}
		
		// If a file with that name already exists in the same minute, the extension becomes bis
		// instead of txt, for example d5_h14_m7.bis.
		if(logFileExists)
		{
			logExtension = "bis";
			if(mode)
				logFileName = "d" + day + "_h" + hours + "_m" + minutes + "." + logExtension;
			else
				logFileName = "analysis_" + day + "_" + hours + "_" + minutes + "." + logExtension;
		}
		
		// creazione del nuovo file
		String logFilePath = parent + SLASH + dirname + SLASH + month + SLASH + logFileName;
		
		// Both folders must exist or have just been created; otherwise null tells init and rotate
		// that no file can be opened.
		if(logDirCreated && logMonthDirCreated)
			return logFilePath;
		else
			return null;
	}
	
	/**
	 * Produces the same names as getLogFile, using the given calendar and extension.
	 */
	protected String getFileName(GregorianCalendar gc, boolean mode, String ext)
	{
		String logFileName = null;
		
		int mins = gc.get(GregorianCalendar.MINUTE);
		int hrs = gc.get(GregorianCalendar.HOUR_OF_DAY);
		int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
		
		if(mode)
			logFileName = "d" + day + "_h" + hrs + "_m" + mins + "." + ext;
		else
			logFileName = "analysis_" + day + "_" + hrs + "_" + mins + "." + ext;
		
		return logFileName;
	}
	
	/**
	 * Returns the decoded path of the code source location, or null if the location cannot be read
	 * or converted to a URI.
	 */
	protected String getLocationPath()
	{
		URL url = null;
		
		String resourcePath = "";
		
		try
		{
			// Location of the jar or classes directory. URI.getPath decodes escapes such as %20.
			url = getClass().getProtectionDomain().getCodeSource().getLocation();
			
			resourcePath = url.toURI().getPath();
			
			if(boudoir.getConfiguration().VERBOSE)
				System.out.println(leadingName + "Location path: " + resourcePath);
			return resourcePath;
		}
		catch (Exception e)
		{
			System.err.println(leadingName + "Error reading url: " + url);
			if(boudoir.getConfiguration().VERBOSE)
				System.err.println("Exception: " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Uses the runtime class, so a subclass finds its own .class file; returns the URL's file part
	 * without decoding, or null on failure.
	 */
	protected String getResourcePath()
	{
		URL url = null;
		
		String resourcePath = "";
		
		Class cls = this.getClass();
		try
		{
			url = cls.getResource(cls.getSimpleName() + ".class");
			resourcePath = url.getFile();
			
			if(boudoir.getConfiguration().VERBOSE)
				System.out.println("SystemLogger: resource path: " + resourcePath);
			
			return resourcePath;
		}
		catch (Exception e)
		{
			System.err.println("SystemLogger: error reading url: " + url);
			if(boudoir.getConfiguration().VERBOSE)
				System.err.println("Exception: " + e.getMessage());
			
			return null;
		}
	}
	
	/**
	 * Applies File.getParent the given number of times; for example, /a/b/c/d climbed 3 levels
	 * gives /a.
	 */
	protected String climbPath(String parent, int levels)
	{
		String climbedPath = new String(parent);
		File file = null;
		String parentDirectory = null;
		
		for(int i = 0; i < levels; i++)
		{
			file = new File(climbedPath);
			parentDirectory = file.getParent();
			climbedPath = parentDirectory;
		}
		
		if(boudoir.getConfiguration().VERBOSE)
			System.out.println(leadingName + "Climbed path: " + climbedPath);
		return climbedPath;
	}
	
	/**
	 * When hasExtension matches, the path is cut at its last slash, so /a/b/lib/name.ext becomes
	 * /a/b/lib; any other path is returned unchanged.
	 */
	protected String parseExtension(String resourcePath)
	{
		String parsedPath = null;
		
		if(hasExtension(resourcePath))
		{
			int endIndex = resourcePath.lastIndexOf('/');
			parsedPath = new String(resourcePath.substring(0, endIndex));
			if(boudoir.getConfiguration().VERBOSE)
				System.out.println(leadingName + "Parsed path: " + parsedPath);
		}
		else
		{
			parsedPath = new String(resourcePath);
		}
			
		return parsedPath;
	}
	
	/**
	 * Returns true when any Settings.ARCHIVE entry occurs after the first character of the path; a
	 * match at index 0 does not count.
	 */
	protected boolean hasExtension(String resourcePath)
	{
		int index = 0;
		String extensions[] = Settings.ARCHIVE;
		
		for( int i = 0; i < extensions.length; i++ )
		{
			if( (index = resourcePath.lastIndexOf( extensions[i] )) > 0 )
			{
				return true;
			}
		}
		
		return false;
	}
	
}
