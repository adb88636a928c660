package zaltatix.boudoir.app;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.util.ErrorMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is used to store some library statistics; 
 * they can be printed to the standard output or to the 
 * log file upon request.
 * 
 */
public class GeneralAnalyzer {

	/**
	 * The reference to the parent object.
	 */
	public Boudoir boudoir;

	/**
	 * A Hashtable to collect the Threads and their starting time.
	 */
	protected Hashtable table;

	/**
	 * A list to store every successful call execution time.
	 */
	protected ArrayList list;

	/**
	 * Progressive number of calls to the library. 
	 */
	protected int calls = 0;

	/**
	 * Number of calls to the library terminated without errors or warnings.
	 * Code 300.
	 */
	protected int no_error = 0;

	/**
	 * Number of calls to the library terminated following a logic error 
	 * keyword response. Code 4.
	 */
	protected int logic_error = 0;

	/**
	 * Number of requests that generated a macro error. 
	 * Code 3.
	 */
	protected int macro_error = 0;

	/**
	 * Number of service requests terminated following an invalid parameters 
	 * keyword response.
	 * Code 200.
	 */
	protected int validation_error = 0;

	/**
	 * Number of requests that did not return any results. 
	 * Code 301.
	 */
	protected int no_result = 0;

	/**
	 * Number of requests that stopped immediately because the database was 
	 * down at query time. 
	 * Code 101.
	 */
	protected int no_db = 0;


	/**
	 * Number of SQL queries that executed completely without problems.
	 * Code 300.
	 */
	protected int sql_query = 0;

	/**
	 * Number of SQL queries terminated following a database error.
	 * Code 100.
	 */
	protected int sql_error = 0;

	/**
	 * Number of queries that did not return the expected records.
	 * Code 102.
	 */
	protected int no_record = 0;

	/**
	 * Number of queries terminated following an unexpected error at DAO level.
	 * Code 2.
	 */
	protected int dao_error = 0;

	/**
	 * Number of service special command codes issued.
	 * Code 6.
	 */
	protected int command = 0;

	/**
	 * Object initialization time.
	 */
	protected Date startup = new Date();

	/**
	 * The day (expressed as day of month) of the last dump of this object.
	 * <br>
	 * The endCall() method logs the statistics through logResults() 
	 * whenever the day of month changes; this can also be arranged externally 
	 * by invoking setter and getter methods, or by calling directly the 
	 * logResults() method.
	 */
	protected int last_dump;

	/**
	 * String added in front of messages printed by this class to distinguish it from 
	 * other instances.
	 */
	protected static String leadingName = "GeneralAnalyzer - " ;

	/**
	 * Called server logger for this class.
	 */
	protected static WSLogger logger = null;

	//-------------------------------------

	/**
	 * Constructor only for internal library usage.
	 * <br>
	 * Creates the thread table and sets the last dump day to today.
	 */
	public GeneralAnalyzer () {
		// Only the Boudoir constructor also sets list, boudoir and logger; getResults, endCall and
		// logResults need all three.
		table = new Hashtable() ;
		// Calendar.DATE is the day of month, 1 to 31.
		last_dump = Calendar.getInstance().get(Calendar.DATE);
	}

	/**
	 * Create a new object of this class bound to the given library object.
	 */
	public GeneralAnalyzer (Boudoir boudoir) {
		this ();
		this.boudoir = boudoir;
		list = new ArrayList(100);
		// logger is static, so every instance shares the logger of the most recently constructed
		// analyzer.
		logger = boudoir.getLogger().getLogger(GeneralAnalyzer.class);
	}

	//----------

	/**
	 * This is the analyzer method invoked each time the program completes a query statement 
	 * to the database.
	 * It updates the query counters according to the given code.
	 */
	public synchronized void collect (int error) {
		// Query-level codes only; any other code is ignored and counted nowhere.
		switch (error) {
		case ErrorMessage.NO_RECORD :
			// The query expected at least one record but none was found.
			addNoRecord();
			break;
		case ErrorMessage.SQL :
			// There was an SQL error.
			addSQLError();
			break;
		case ErrorMessage.DAO :
			// The database layer threw an unmanaged error.
			addDAOError();
			break;
		// Falls through into default, which only breaks; a case inserted between the two would
		// also run for 300.
		case ErrorMessage.OK :
			// The query has successfully run.
			addSQLQuery();
		default :
			break;
		}
	}

	//----------

	/**
	 * This is to return statistics data.
	 * @return StringBuffer A String reporting the statistics values.
	 */
	public synchronized StringBuffer getResults () {
		// Sum of the four query outcomes; a query reported with any other code is not part of it.
		long total = sql_query + no_record + sql_error + dao_error ;
		int tot = 0 ;
		Object[] obj = list.toArray();
		for (int i = 0; i < obj.length; i++) {
			// Only successful calls (code 300) add timings, so tot is the summed milliseconds of
			// those calls; as an int it holds up to about 24.8 days in total.
			tot += ((Integer)obj[i]).intValue() ;
		}
		// Number of calls, excluding the ones stopped by a missing database or a macro error.
		int times = calls - (no_db+macro_error) ;
		// Number of calls, excluding the ones stopped by a missing database.
		int tries = calls - no_db ;
		StringBuffer sb = new StringBuffer() ;
		sb.append("Total calls to the service    : " + calls + "\n") ;
		// Threads with a startCall but no matching endCall yet.
		sb.append("Number of calls still hung up : " + table.size() + "\n") ;
		sb.append("Time of first service call    : " + startup + "\n") ;
		sb.append("\n") ;
		sb.append("Calls interrupted by a macro error                   : " + macro_error + "\n") ;
		sb.append("Calls to the service that provided no result         : " + no_result + "\n") ;
		sb.append("Calls stopped because the database was missing       : " + no_db + "\n") ;
		sb.append("Calls interrupted by a logic error                   : " + logic_error + "\n") ;
		sb.append("Calls completed with a validation error              : " + validation_error + "\n") ;
		sb.append("Calls completed returning valid data                 : " + no_error + "\n") ;
		sb.append("Calls due to a command code (excluding current)      : " + command + "\n") ;
		sb.append("\n") ;
		// Guards the divisions by times and tries below.
		if (times > 0) {
			sb.append("Execution completed at macro level  : " + times + "\n") ;
			sb.append("Number of tries at the macro level  : " + tries + "\n") ;
			sb.append("Number of time measurements         : " + obj.length + "\n") ;
			// Integer division: 1000 ms over 7 calls shows 142 ms.
			sb.append("Total execution time                : " + tot + " ms [" + (tot/times) + " ms]\n") ;
			sb.append("Total SQL queries                   : " + total + " [" + (total/tries) +"]\n") ;
			sb.append("\n") ;
		}
		// Guards the percentage divisions; they truncate, so 2 of 3 queries show 66% and the three
		// lines may sum below 100%.
		if (total > 0) {
			sb.append("SQL queries without problems        : " + sql_query + " [" + (100*sql_query/total) +"%]\n") ;
			sb.append("SQL queries with no records         : " + no_record + " [" + (100*no_record/total) + "%]\n") ;
			sb.append("SQL statement in error state        : " + sql_error + " [" + (100*sql_error/total) + "%]\n") ;
			sb.append("DAO unexpected errors (not handled) : " + dao_error + "\n") ;
			sb.append("\n") ;
		}
		return sb;
	}

	//----------

	/**
	 * Printout the content of all status variables so that they can be investigated.
	 */
	public void printResults () {
		System.out.println();
		System.out.println(leadingName+"ANALYSIS RESULT:\n"+getResults()) ;
	}

	//----------

	/**
	 * Log the current result of the Analyzer.
	 */
	public void logResults () {
		logger.logInfo(leadingName+"ANALYSIS RESULT:\n\n"+getResults()) ;
	}

	//----------

	/**
	 * Method called at service invocation;
	 * stores the starting time for the current thread.
	 */
	public synchronized void startCall () {
		// Counted at start, so calls still running are included in every total.
		calls++ ;
		Long start = new Long(System.currentTimeMillis()) ;
		Thread thread = Thread.currentThread();
		// A second startCall on the same thread before endCall replaces the earlier start time.
		table.put(thread, start) ;
	}

	//----------

	/**
	 * Method called returning from any service invocation;
	 * counts the given code and calculates the elapsed time
	 * for the current thread.
	 */
	public synchronized void endCall (int error_code) {
		// Call-level codes; an unlisted code is counted nowhere, but the call is still timed and
		// removed from the table.
		switch (error_code) {
		case ErrorMessage.MACRO :
			addMacroError() ;
			break;
		case ErrorMessage.LOGIC :
			addLogicError() ;
			break;
		case ErrorMessage.COMMAND :
			addCommand() ;
			break;
		case ErrorMessage.NO_DB :
			addNoDatabase() ;
			break;
		case ErrorMessage.VALIDATION :
			addValidationError() ;
			break;
		case ErrorMessage.OK :
			addNoError() ;
			break;
		case ErrorMessage.NO_RESULT :
			addNoResult() ;
			break;
		default :
			break;
		}
		Thread thread = Thread.currentThread();
		Long started = (Long)table.get(thread) ;
		if (started != null) {
			int elapsed = (int)(System.currentTimeMillis()-started.longValue()) ;
			// Time measurements are collected only for successful calls.
			if (error_code == ErrorMessage.OK) {
				list.add(Integer.valueOf(elapsed)) ;
			}
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName+"Call execution time  : "+elapsed+" ms");
				System.out.println(leadingName+"Call execution thread: "+thread) ;
			}
			// Remove the entry so that the thread is not counted as hung up.
			table.remove(thread) ;
		} else {
			// Reached when endCall runs on a thread that never called startCall or has already
			// ended.
			logger.logWarning(leadingName+"No starting time for thread "+thread) ;
		}
		// After collecting data, we check the day and 
		// log results if a new day has come.
		int day = Calendar.getInstance().get(Calendar.DATE) ;
		// logResults does not reset any counter, so each daily dump is cumulative since startup.
		if (day != last_dump) {
			logResults() ;
			// Set only after logResults returns; if logging throws, the next call tries the dump
			// again.
			last_dump = day ;
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName+"Set new last dump day : "+day) ;
			}
		}
	}

	//----------

	/**
	 * Count a no error event.
	 */
	public void addNoError () {
		no_error++ ;
	}

	//----------

	/**
	 * Count a command event.
	 */
	public void addCommand () {
		command++ ;
	}

	//----------

	/**
	 * Count a logic error event.
	 */
	public void addLogicError () {
		logic_error++ ;
	}

	//----------

	/**
	 * Count a validation error event.
	 */
	public void addValidationError () {
		validation_error++ ;
	}

	//----------

	/**
	 * Count a no result event.
	 */
	public void addNoResult () {
		no_result++ ;
	}

	//----------

	/**
	 * Count a no database event.
	 */
	public void addNoDatabase () {
		no_db++ ;
	}

	//----------

	/**
	 * Count a macro error event.
	 */
	public void addMacroError () {
		macro_error++ ;
	}

	//----------

	/**
	 * Count a SQL query event.
	 */
	public void addSQLQuery () {
		sql_query++ ;
	}

	//----------

	/**
	 * Count a no record event.
	 */
	public void addNoRecord () {
		no_record++ ;
	}

	//----------

	/**
	 * Count a SQL error event.
	 */
	public void addSQLError () {
		sql_error++ ;
	}

	//----------

	/**
	 * Count an unmanaged DAO error event.
	 */
	public void addDAOError () {
		dao_error++ ;
	}

	//----------

	/**
	 * Setter of the "last_dump" attribute.
	 */
	public void setLastDump (int last_dump) {
		// Setting 0, which is never a day of month, forces a dump on the next endCall.
		this.last_dump = last_dump ;
	}

	//---------- GETTERS

	/**
	 * Getter of the "no_error" attribute.
	 */
	public int getNoError () {
		return no_error ;
	}

	//----------

	/**
	 * Getter of the "command" attribute.
	 */
	public int getCommand () {
		return command ;
	}

	//----------

	/**
	 * Getter of the "logic_error" attribute.
	 */
	public int getLogicError () {
		return logic_error ;
	}

	//----------

	/**
	 * Getter of the "validation_error" attribute.
	 */
	public int getValidationError () {
		return validation_error ;
	}

	//----------

	/**
	 * Getter of the "no_result" attribute.
	 */
	public int getNoResult () {
		return no_result ;
	}

	//----------

	/**
	 * Getter of the "no_db" attribute.
	 */
	public int getNoDatabase () {
		return no_db ;
	}

	//----------

	/**
	 * Getter of the "macro_error" attribute.
	 */
	public int getMacroError () {
		return macro_error ;
	}

	//----------

	/**
	 * Getter of the "sql_query" attribute.
	 */
	public int getSQLQuery () {
		return sql_query ;
	}

	//----------

	/**
	 * Getter of the "no_record" attribute.
	 */
	public int getNoRecord () {
		return no_record ;
	}

	//----------

	/**
	 * Getter of the "sql_error" attribute.
	 */
	public int getSQLError () {
		return sql_error ;
	}

	//----------

	/**
	 * Getter of the "dao_error" attribute.
	 */
	public int getDAOError () {
		return dao_error ;
	}

	//----------

	/**
	 * Getter of the "calls" attribute.
	 */
	public int getCalls () {
		return calls ;
	}

	//----------

	/**
	 * Getter of the "startup" attribute.
	 */
	public Date getStartup () {
		return startup ;
	}

	//----------

	/**
	 * Getter of the "last_dump" attribute.
	 */
	public int getLastDump () {
		return last_dump ;
	}

}
