/*
 * Configures Log4j from the first configuration it can find and answers questions about the
 * resulting loggers. init tries four sources in order: an external LOG_CONFIG properties bundle,
 * then an external LOG_CONFIG.xml found through the context class loader, then an internal bundle
 * named LOG_PREFIX plus LOG_CONFIG, and finally Log4j's basic console setup. Each failing step
 * moves on to the next through MissingResourceException or any other Exception. The log file path
 * and the rolling date pattern are read once from a Log4j logger's appenders and then kept in
 * fields. Creating, rotating and closing loggers are left to Log4j, so those methods only print a
 * message.
 */
package zaltatix.boudoir.logging;

import zaltatix.boudoir.Boudoir;

import java.net.URL;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class ExternalLogger implements LoggerManager
{
	public Boudoir boudoir;
	/**
	 * Holds the first FileAppender file name found by getParentDir; once set, it is returned for
	 * any logger passed later.
	 */
	protected String loggerPath;
	/**
	 * Holds the first DailyRollingFileAppender date pattern found by getRotationTime; once set, it
	 * is returned for any logger passed later.
	 */
	protected String datePattern;
	protected static String leadingName = 
			ExternalLogger.class.getSimpleName() + " - ";
	
	/**
	 * A null boudoir is replaced with a newly constructed Boudoir, so the configuration reads in
	 * the other methods always have an object to call.
	 */
	public ExternalLogger(Boudoir boudoir)
	{
		this.boudoir = boudoir;
		if(boudoir == null)
		{
			this.boudoir = new Boudoir();
			System.err.println( leadingName + "ERROR: using default configuration");
		}
	}

	@Override
	public void init(String folder, String level, int rotationTime, boolean mode)
	{
		try 
		{
			getExternalConfiguration();
		}
		catch (MissingResourceException e) 
		{
			try
			{
				// The internal fallback bundle name is LOG_PREFIX followed directly by LOG_CONFIG.
				String configFile = boudoir.getConfiguration().LOG_PREFIX + 
						boudoir.getConfiguration().LOG_CONFIG;
				PropertyConfigurator.configure(
						getProperties(ResourceBundle.getBundle(configFile)));
				
				if(boudoir.getConfiguration().DEBUG)
					System.out.println(leadingName + "Using Log4j configuration: " + 
							configFile + ".properties (internal)");
			}
			catch (Exception e1)
			{
				// Reached when the internal bundle is missing or cannot be applied; Log4j then
				// writes to the console with its default layout.
				BasicConfigurator.configure();
				
				if(boudoir.getConfiguration().DEBUG)
					System.out.println(leadingName + "Log4j configuration: " + 
							boudoir.getConfiguration().LOG_CONFIG + 
								".properties NOT FOUND!");
				
				if(boudoir.getConfiguration().DEBUG)
					System.out.println(leadingName + "Using Log4j default " +
							"configuration");
			}
		}
	}
	
	/**
	 * Throws MissingResourceException only when neither the properties bundle nor the XML file is
	 * found; init relies on this to choose its fallback.
	 */
	public void getExternalConfiguration() throws MissingResourceException
	{
		try
		{
			PropertyConfigurator.configure(getProperties(ResourceBundle.
					getBundle(boudoir.getConfiguration().LOG_CONFIG)));
			
			if(boudoir.getConfiguration().DEBUG)
				System.out.println(leadingName + "Using Log4j configuration: " + 
									boudoir.getConfiguration().LOG_CONFIG + 
									".properties (external)");
		}
		catch (MissingResourceException e)
		{
			if(boudoir.getConfiguration().DEBUG)
				System.out.println(leadingName + "External " + 
									boudoir.getConfiguration().LOG_CONFIG + 
										".properties not found");
			
			String configFile = boudoir.getConfiguration().
					LOG_CONFIG + ".xml";
			// The XML file is found through the thread's context class loader, because
			// ResourceBundle only loads properties files and classes.
			URL resource = Thread.currentThread().getContextClassLoader().
							getResource(configFile);
			if(resource == null)
			{
				if(boudoir.getConfiguration().DEBUG)
					System.out.println(leadingName + "External " + 
											configFile + " not found");
				// Carries the message of the failed bundle lookup to the fallback code in init.
				throw new MissingResourceException(e.getMessage(), 
						boudoir.getConfiguration().LOG_CONFIG, 
						"none");
			}
			DOMConfigurator.configure(resource);
			
			if(boudoir.getConfiguration().DEBUG)
				System.out.println(leadingName + "Using Log4j configuration: " + 
									configFile + " (external)");
		}
	}
	
	@Override
	public void createLogger(String loggerName, Level level, boolean mode)
	{
		System.err.println(leadingName + "Method not implemented: createLogger()");
	}
	
	@Override
	public void rotate()
	{
		System.err.println(leadingName + "Method not implemented: rotate()");
	}

	@Override
	public boolean close()
	{
		System.err.println(leadingName + "Method not implemented: close()");
		return false;
	}
	
	@Override
	public Boudoir getBoudoir()
	{ 
		return boudoir; 
	}

	@Override
	public String getParentDir(Object logger)
	{
		// The argument must be a Log4j Logger or null; a null logger returns whatever is already
		// stored, which starts as null.
		if(loggerPath == null)
		{
			Enumeration enuF = null;
			Logger log = (Logger) logger;
			
			if(log != null)
				enuF = log.getAllAppenders();
			
			if(boudoir.getConfiguration().VERBOSE)
				System.out.println(leadingName + "Getting parent directory for : " + log);
			
			if(enuF != null)
			{
				while( enuF.hasMoreElements() )
				{
					Appender appender = ( Appender ) enuF.nextElement();
					// Only the first matching appender is used; DailyRollingFileAppender extends
					// FileAppender, so a rolling appender also counts here.
					if( appender instanceof FileAppender )
					{
						loggerPath = ( ( FileAppender ) appender ).getFile();
						return loggerPath;
					}
				}
			}
		}
		
		return loggerPath;
	}
	
	@Override
	public RotateThread getRotateThread() 
	{
		System.err.println(leadingName + "Method not implemented: getRotateThread()");
		return null;
	}

	@Override
	public String getRotationTime(Object logger)
	{
		// Works like getParentDir, but only a DailyRollingFileAppender supplies a value, which is
		// its date pattern.
		if(datePattern == null)
		{
			Enumeration enuD = null;
			Logger log = (Logger) logger;
			
			if(log != null)
				enuD = log.getAllAppenders();
			
			if(boudoir.getConfiguration().VERBOSE)
				System.out.println(leadingName + "Getting rotation time for : " + log);
			
			if(enuD != null)
			{
				while( enuD.hasMoreElements() )
				{
					Appender appender = ( Appender ) enuD.nextElement();
					if( appender instanceof DailyRollingFileAppender )
					{
						datePattern = ( ( DailyRollingFileAppender )
								appender ).getDatePattern();
						return datePattern;
					}
				}
			}
		}
		
		return datePattern;
	}
	
	protected Properties getProperties(ResourceBundle rb)
	{
		// ResourceBundle.getKeys also returns keys inherited from parent bundles, so those keys
		// are copied as well.
		Enumeration keys = rb.getKeys();
		Properties properties = new Properties();
		
		while (keys.hasMoreElements()) 
		{
			String key = (String) keys.nextElement();
			properties.put(key, rb.getString(key));
		}
		
		return properties;
	}

}
