/*
 * Handles two lookups, a customer by the first input string and an entity end time by the first
 * input parsed as an integer, by calling the SimpleMacro it creates and mapping the macro's status
 * and result list onto a Wrapper. When ANALYZE is on, each handler opens an analyzer call, and
 * every return path closes it exactly once through getEmptyResponse, handleNoValidation or the
 * final endCall. The one exception is the FATAL test case, which throws first. Failures are not
 * thrown to the caller: they become an empty wrapper of the right type from getWrapper, tagged
 * with an ErrorMessage id and logged at a chosen level. The TEST_CASE field and the static DELAY
 * let tests force missing results, null outputs or exceptions along the same path.
 */
package zaltatix.boudoir.test;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.app.GeneralApplication;
import zaltatix.boudoir.db.Database;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.test.wrappers.CustomerWrapper;
import zaltatix.boudoir.test.wrappers.EntityTimeWrapper;
import zaltatix.boudoir.test.wrappers.Wrapper;
import zaltatix.boudoir.util.ErrorMessage;

import java.util.ArrayList;

public class SimpleLogic extends GeneralApplication {

	/**
	 * Created in the constructor; handleMacroError also reaches the DAO through it to close DB_01.
	 */
	protected SimpleMacro simpleMacro = null;
	
	
	/**
	 * Operation ids; getWrapper uses them to pick the wrapper type of an empty response.
	 */
	public final static int GET_CUSTOMER = 1;
	public final static int GET_TIME = 2;
	
	/**
	 * Log levels for getEmptyResponse. SILENT writes no log line, and any other value falls into
	 * its default branch.
	 */
	protected final static int SILENT = 1;
	protected final static int INFO = 2;
	protected final static int WARN = 3;
	protected final static int ERROR = 4;
	
	/**
	 * Static, so every instance shares it; SimpleMacro.getCustomerDummy reads it and pauses for
	 * this many ms after the query.
	 */
	public static int DELAY = 0;
	public int TEST_CASE = 0;
	
	// just for testing
	public final static int NO_TEST = 0;	
	/**
	 * Values for TEST_CASE. NO_RESULT, LOGIC_ERROR and FATAL are checked in this class, while
	 * VALIDATION_ERROR, MACRO_ERROR and MOCKED are read from SimpleMacro's own separate TEST_CASE
	 * field.
	 */
	public final static int NO_RESULT = 1;	
	public final static int LOGIC_ERROR = 2;
	public final static int FATAL = 3;
	public final static int VALIDATION_ERROR = 4;
	public final static int MACRO_ERROR = 5;
	public final static int MOCKED = 6;
	
	protected WSLogger logger = null;
	
	protected static String leadingName = "SimpleLogic - ";
	
	public SimpleLogic(Boudoir boudoir) {
		super(boudoir);		
		// The macro shares this Boudoir and builds its own SimpleDAO in turn.
		this.simpleMacro = new SimpleMacro(boudoir);
		this.logger = boudoir.getLogger().getLogger(SimpleLogic.class);
	}
	
	/**
	 * Returns only the first CustomerWrapper the macro finds. The order of the checks below
	 * decides which error id the analyzer and the empty response receive.
	 */
	public Wrapper getCustomerDummy(StringBuffer[] inputs) {
		CustomerWrapper wrout0 = null;
		
		if (boudoir.getConfiguration().ANALYZE) {		
			boudoir.getAnalyzer().startCall();
		}		
		
		if (logger.isInfoEnabled()) {
			logger.logInfo(leadingName + "1st input param: " + ((inputs != null && inputs.length > 0) ? inputs[0] : null));
		}
		
		// A recognised manager command in the first input ends the call with COMMAND before the
		// input is validated; this calls toString on inputs[0], so that element must not be null.
		if (boudoir.getConfiguration().MANAGER && (inputs != null) && 
				(inputs.length > 0) && this.manageCommand(inputs[0].toString())) {
			return this.getEmptyResponse(GET_CUSTOMER, SILENT, ErrorMessage.COMMAND);
		}
		
		int mcrstatus;
		if (inputs == null || inputs.length <= 0) {
			
			logger.logSevere(leadingName + "Wrong input data (null)");
			return this.getEmptyResponse(GET_CUSTOMER, SILENT, ErrorMessage.BAD_DATA);
		} else {
			
			// Every input is converted, but the macro reads only params[0].
			String[] params = new String[inputs.length];
			for (int i = 0; i < inputs.length; i++) {
				params[i] = inputs[i].toString();
			}
			ArrayList wr = null;
			try {
				wr = simpleMacro.getCustomerDummy(params);
			} catch (Exception ex) {
				// Passing true makes handleMacroError return an empty wrapper and end the analyzer
				// call, instead of returning null.
				return this.handleMacroError(GET_CUSTOMER, ex, true);
			}			
			
			// The NO_RESULT test case drops the list after the macro has run. The status stays OK,
			// so the call falls through to the WARN NO_RESULT branch below.
			if (this.TEST_CASE == NO_RESULT) {
				wr = null;
			}
		
			// The status must be read right after the macro call, because the next call on the
			// same macro overwrites it.
			mcrstatus = simpleMacro.getStatus();
			
			if (mcrstatus == simpleMacro.NO_DATABASE) {
				return this.getEmptyResponse(GET_CUSTOMER, SILENT, ErrorMessage.NO_DB);
			} else if (mcrstatus == simpleMacro.NO_DATA){
				// Casts the analyzer to SimpleAnalyzer, so with ANALYZE on the analyzer must be of
				// that type.
				if (boudoir.getConfiguration().ANALYZE) {
					((SimpleAnalyzer)boudoir.getAnalyzer()).addNoCustomer();
				}
				return this.getEmptyResponse(GET_CUSTOMER, SILENT, ErrorMessage.NO_RESULT);
			}
			
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Retrieved list: " + wr);
			}
			
			// With status OK the macro has returned a non-empty list, because the DAO returns null
			// rather than an empty array. This branch is therefore reached through the NO_RESULT
			// test case.
			if (wr == null || wr.size() <= 0) {
				return this.getEmptyResponse(GET_CUSTOMER, WARN, ErrorMessage.NO_RESULT);
			} else {				
				// Any rows after the first are dropped.
				wrout0 = (CustomerWrapper)wr.toArray( new CustomerWrapper[wr.size()])[0];			
				if (logger.isInfoEnabled()) {
					logger.logInfo(leadingName + "Retrieved data from database");
				}
			}
		}
		
	
		if (this.TEST_CASE == LOGIC_ERROR) {
			wrout0 = null;
		}			
		
		if (wrout0 != null) {
		
			if (mcrstatus == simpleMacro.OK) {
				if (logger.isInfoEnabled()) {
					logger.logInfo(leadingName + "Operation succesful");
				}
			} else {
				if (logger.isInfoEnabled()) {
					logger.logInfo(leadingName + "Operation failed");
				}			
			}
		
			
			if (logger.isInfoEnabled()) {
				logger.logInfo(leadingName + "Validating output data");
			}
			try {
				// An Exception from validate still returns the same wrapper, only marked as a
				// VALIDATION failure. An Error or any other Throwable instead gives an empty LOGIC
				// response.
				wrout0.validate();
			} catch (Exception ex) {				
				return this.handleNoValidation(wrout0, ex);
			} catch (Throwable ex) {
				if (boudoir.getConfiguration().DEBUG) {
					ex.printStackTrace();
				}
				return this.getEmptyResponse(GET_CUSTOMER, ERROR, ErrorMessage.LOGIC);
			}
		}
		
		// Reached only when the LOGIC_ERROR test case has cleared the wrapper.
		if (wrout0 == null) {
			logger.logSevere(leadingName + "Found null output list");
			return this.getEmptyResponse(GET_CUSTOMER, ERROR, ErrorMessage.LOGIC);
		}
		
		// In the FATAL test case a NullPointerException leaves the method here, after validation
		// and before endCall.
		if (this.TEST_CASE == FATAL) {
			String s = null;
			s.toString();
		}
		
		if (boudoir.getConfiguration().ANALYZE) {
			boudoir.getAnalyzer().endCall(ErrorMessage.OK); // succesful operation
		}
		
		return wrout0;
		
		
	}
	
	
	/**
	 * Follows the same steps as getCustomerDummy, but with no manager-command check and no
	 * NO_RESULT override.
	 */
	public Wrapper getEntityTimesDummy(StringBuffer[] inputs) {	
		EntityTimeWrapper wrout0 = null;		
		
		if (boudoir.getConfiguration().ANALYZE) {	
			boudoir.getAnalyzer().startCall();
		}
		
		if (logger.isInfoEnabled()) {
			logger.logInfo(leadingName + "1st input param: " + ((inputs != null && inputs.length > 0) ? inputs[0] : null));
		}
		
		
		int mcrstatus;
		if (inputs == null || inputs.length <= 0) {
			logger.logSevere(leadingName + "Wrong input data (not a number)");
			return this.getEmptyResponse(GET_TIME, SILENT, ErrorMessage.BAD_DATA); // wrong input parameters
		} else { 
			// integer conversion
			int id_entity = this.valueOfString(inputs[0].toString(), -1);
			
			ArrayList wr = null;
			try {				
				// The id comes from the inherited valueOfString with -1 as its second argument,
				// and goes to the macro unchanged.
				wr = simpleMacro.getEntityTimesDummy(id_entity);
			} catch (Exception ex) {
				return this.handleMacroError(GET_TIME, ex, true);
			}
			
			mcrstatus = simpleMacro.getStatus();
			if (mcrstatus == simpleMacro.NO_DATABASE) {
				return this.getEmptyResponse(GET_TIME, SILENT, ErrorMessage.NO_DB);
			} else if (mcrstatus == simpleMacro.NO_DATA){				
				// Uses the same addNoCustomer counter as the customer lookup.
				if (boudoir.getConfiguration().ANALYZE) {					
					((SimpleAnalyzer)boudoir.getAnalyzer()).addNoCustomer();					
				}
				return this.getEmptyResponse(GET_TIME, SILENT, ErrorMessage.NO_RESULT);
				
			}
			
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Retrieved list: " + wr);
			}
			
			if (wr == null || wr.size() <= 0) {
				// no data or error
				return this.getEmptyResponse(GET_TIME, WARN, ErrorMessage.NO_RESULT);
			} else {			
				wrout0 = (EntityTimeWrapper)wr.toArray( new EntityTimeWrapper[wr.size()])[0];
				if (logger.isInfoEnabled()) {
					logger.logInfo(leadingName + "Retrieved data from database");
				}
			}			
		}
		
		if (this.TEST_CASE == LOGIC_ERROR) {
			wrout0 = null;
		}
		
		if (wrout0 != null) {
		
			if (mcrstatus == simpleMacro.OK) {
				if (logger.isInfoEnabled()) {
					logger.logInfo(leadingName + "Operation succesful");
				}
			} else {
				if (logger.isInfoEnabled()) {
					logger.logInfo(leadingName + "Operation failed");
				}			
			}
		
			if (logger.isInfoEnabled()) {
				logger.logInfo(leadingName + "Validating output data");
			}
			
			try {				
				wrout0.validate();
			} catch (Exception ex) {
				return this.handleNoValidation(wrout0, ex);
			} catch (Throwable ex) {
				if (boudoir.getConfiguration().DEBUG) {
					ex.printStackTrace();
				}
				return this.getEmptyResponse(GET_TIME, ERROR, ErrorMessage.LOGIC);
			}
			
		}
		
		if (wrout0 == null) {
			logger.logSevere(leadingName + "Found null output list");
			return this.getEmptyResponse(GET_TIME, ERROR, ErrorMessage.LOGIC);
		}		
		
		if (this.TEST_CASE == FATAL) {
			String s = null;
			s.toString();
		}
		
		if (boudoir.getConfiguration().ANALYZE) {
			boudoir.getAnalyzer().endCall(ErrorMessage.OK); // succesful operation
		}
		
		return wrout0;		
		 
		
		
	}
	
	/**
	 * An unknown method id logs a severe message and returns null, so getEmptyResponse then
	 * returns null as well.
	 */
	public Wrapper getWrapper(int method) {
		Wrapper wrap = null;
		
		switch (method) {
		
		
		case GET_CUSTOMER:
			wrap = new CustomerWrapper();
			
			break;
			
		case GET_TIME:
			wrap = new EntityTimeWrapper();
			break;
			
		default:
			break;
			
		} 
		
		if (wrap == null) {
			logger.logSevere(leadingName + "WrapperOut factory failed for method " + method);
		}
		
		return wrap;
	}

	protected Wrapper handleMacroError(int method, Exception ex, boolean closeConn) {
		
		if (boudoir.getConfiguration().DEBUG) {
			System.out.println(leadingName + "Handling macro error");
		}
		
		// An exception from the macro skips the macro's own closeConnection, so DB_01 is closed
		// here.
		SimpleDAO dao = this.simpleMacro.getServiceDAO(); 
		if (dao != null) {
			dao.closeConnection(Database.DB_01);
			logger.logWarning(leadingName + "Forced connections check in for all databases");
		}
		
		String extraMessage = null;
		
		if (ex != null) {
			try {
				ex.printStackTrace();
				// elems[0] is the frame that threw. An empty stack trace makes the indexing fail,
				// which is caught and replaced by the fallback message.
				StackTraceElement[] elems = ex.getStackTrace();
				String className = elems[0].getClassName();
				String namethod = elems[0].getMethodName();
				extraMessage = className + "." + namethod + " " + ex;
			} catch (Exception ex1) {
				ex1.printStackTrace();
				extraMessage = "STACKTRACE ERROR (" + ex1.getMessage() + ") for " + ex.getMessage();
			}
		}
		
		
		String ErrMessage = boudoir.getMessages().getMessage(ErrorMessage.MACRO);
		
		logger.logSevere(leadingName + ErrMessage + ": " + extraMessage);
		
		// With closeConn false this returns null and never calls endCall.
		if (closeConn) {
			return this.getEmptyResponse(method, SILENT, ErrorMessage.MACRO);
		} else {
			return null;
		}
	}
	
	/**
	 * Hands back the wrapper that failed validation instead of an empty one, after logging and
	 * recording VALIDATION.
	 */
	protected Wrapper handleNoValidation(Wrapper wrap, Exception ex) {
		String ValErrMessage = boudoir.getMessages().getMessage(ErrorMessage.VALIDATION);
		
		logger.logSevere(leadingName + ValErrMessage + ": " + ex.getMessage());
		
		if (boudoir.getConfiguration().ANALYZE) {
			boudoir.getAnalyzer().endCall(ErrorMessage.VALIDATION);
		}
		return wrap;
	}
	
	/**
	 * Ends the analyzer call with errorId, logs the message for that id at the given level and
	 * returns a new empty wrapper. For example, GET_CUSTOMER, WARN, NO_RESULT logs a warning and
	 * returns a new CustomerWrapper.
	 */
	protected Wrapper getEmptyResponse(int method, int level, int errorId) {
		if (boudoir.getConfiguration().ANALYZE) {
			boudoir.getAnalyzer().endCall(errorId);
		}
		
		String status = boudoir.getMessages().getMessage(errorId);
		
		switch (level) {
		
		case SILENT:			
			break;
		case INFO:
			if (logger.isInfoEnabled()) {
				logger.logInfo(leadingName + status);
			}
			break;
		case WARN:
			logger.logWarning(leadingName + status);
			break;
		case ERROR:
			logger.logSevere(leadingName + status);
			break;
		
		default:
			// An unknown level logs a generic text instead of the looked-up status.
			if (logger.isInfoEnabled()) {
				logger.logInfo(leadingName + "EMPTY RESPONSE");
			}
			break;			
		}
		
		if (boudoir.getConfiguration().DEBUG) {
			System.out.println(leadingName + "Producing empty response (" + status + ")");
		}
		
		return getWrapper(method);
	}

	public SimpleMacro getSimpleMacro() {
		return this.simpleMacro;
	}
}
