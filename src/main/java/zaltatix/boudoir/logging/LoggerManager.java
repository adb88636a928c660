/*
 * Contract shared by the logging back ends: init sets logging up, rotate and close manage the
 * output, and the getters report settings.
 */
package zaltatix.boudoir.logging;

import zaltatix.boudoir.Boudoir;

import java.util.logging.Level;

public interface LoggerManager
{

	void init(String loggerPath, String logLevel, int rotationTime, boolean loggerDefault);

	void createLogger(String loggerPath, Level level, boolean defaultLogger);

	void rotate();

	boolean close();

	Boudoir getBoudoir();

	String getParentDir(Object loggerObject);

	RotateThread getRotateThread();

	String getRotationTime(Object loggerObject);

}
