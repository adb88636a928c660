/*
 * Runs a background loop that periodically rotates log output through a LoggerManager. Every
 * sleepTime milliseconds it flushes the first handler of the java.util.logging logger named by
 * loggerRef. While active is set, it then calls the manager's rotate. It leaves the loop once
 * running is cleared.
 */
package zaltatix.boudoir.logging;

import zaltatix.boudoir.util.GeneralThread;

import java.util.logging.Handler;
import java.util.logging.Logger;

public class RotateThread extends GeneralThread implements Runnable
{
	protected long sleepTime;
	protected LoggerManager manager;
	protected String loggerRef;
	protected String leadingName = "Rotate Thread - ";
	
	public RotateThread(LoggerManager manager, int rotate)
	{
		super();
		active = true;
		running = true;
		
		this.manager = manager;
		// A zero argument means the configured ROTATE value is used; for example, rotate 60 gives
		// 1000*60*60 = 3,600,000 ms.
		if(rotate == 0)
			rotate = manager.getBoudoir().getConfiguration().ROTATE;
		sleepTime = 1000 * 60 * rotate;
	}
	
	public void run()
	{
		int timeout = (int) (sleepTime / 60000);
		
		// The logger is looked up by name, here and again each cycle, so setLoggerRef must be
		// called before the thread starts.
		Logger logger = Logger.getLogger(loggerRef);
		logger.info(leadingName + "Started with timeout: " + timeout + " minutes");
		
		while(running)
		{
			try
			{
				// An interrupt only ends the sleep early; the cycle goes on and running is checked
				// again at the top of the loop.
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException e)
			{
				System.err.println(leadingName + "Interrupted while sleeping");
			}
			
			try
			{
				logger = Logger.getLogger(loggerRef);
				logger.info(leadingName + "Changing the log file");
				Handler[] handlers =  logger.getHandlers();
				// Flushing pushes records buffered by the stream handler into the current file
				// before rotate closes it.
				if(handlers.length > 0 && handlers[0] != null)
					handlers[0].flush();
			}
			catch (Exception e)
			{
				System.err.println(leadingName + "Logger not found");
			}
			
			if(active)
			{
				// change logger: call manager.rotate()
				manager.rotate();
			}
			else
			{
				logger = Logger.getLogger(loggerRef);
				if(logger != null)
					logger.warning(leadingName + "Not active: skipped logger rotation");
			}
		}
	}

	public void setLoggerRef(String loggerRef)
	{
		this.loggerRef = loggerRef;
	}
	
	public long getSleepTime()
	{
		return sleepTime;
	}
}
