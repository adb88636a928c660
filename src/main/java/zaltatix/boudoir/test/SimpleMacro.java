/*
 * Sits between SimpleLogic and SimpleDAO. For each lookup it opens DB_01, runs the DAO query,
 * copies the DTO fields into wrapper objects and closes the connection, leaving an outcome code in
 * status. A failed open sets NO_DATABASE and returns null, a null DAO result sets NO_DATA and
 * returns null, and otherwise the status is OK and the list is not empty. status is an instance
 * field that each call overwrites, so callers must read it with getStatus right after the call.
 * Its own TEST_CASE field adds hooks that run the mock statement test, alter data or throw.
 */
package zaltatix.boudoir.test;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.app.GeneralApplication;
import zaltatix.boudoir.db.Database;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.test.model.CustomerDTO;
import zaltatix.boudoir.test.model.EntityTimeDTO;
import zaltatix.boudoir.test.wrappers.CustomerWrapper;
import zaltatix.boudoir.test.wrappers.EntityTimeWrapper;
import zaltatix.boudoir.util.ErrorMessage;

import java.util.ArrayList;

public class SimpleMacro extends GeneralApplication {
	
	/**
	 * Built with this macro, so the DAO's simpleMacro points back here.
	 */
	protected SimpleDAO simpleDAO = null;
	
	/**
	 * Holds 0 until the first lookup, and afterwards OK, NO_DATA or NO_DATABASE.
	 */
	protected int status = 0;
	
	protected static final int OK = 1;
	protected static final int NO_DATA = 2;
	protected static final int NO_DATABASE = 3;
	
	protected WSLogger logger;
	/**
	 * Separate from SimpleLogic.TEST_CASE; only MOCKED, VALIDATION_ERROR and MACRO_ERROR are
	 * checked here.
	 */
	public int TEST_CASE = 0;	
	
	protected static String leadingName = "SimpleMacro - ";
	
	public SimpleMacro(Boudoir boudoir) {
		super(boudoir);
		logger = boudoir.getLogger().getLogger(SimpleMacro.class);
		this.simpleDAO = new SimpleDAO(this);
	}
	
	public ArrayList<CustomerWrapper> getCustomerDummy(String[] inputs) {
		// uses only 1st parameter for testing
		if (!this.simpleDAO.openConnection(Database.DB_01)) {
			return this.handleNoDatabase(Database.DB_01);
		}
		
		// does test for PreparedStatement
		if (this.TEST_CASE == SimpleLogic.MOCKED) {
			// The test result is only printed and does not affect status or the result.
			StringBuffer testTostring = this.simpleDAO.testPreparedStatement(1);
			System.out.println(leadingName + " !!! " + testTostring);
		}
		
		status = NO_DATA; // by default, no data unless...
		
		ArrayList<CustomerWrapper> result = null;
		
		if (logger.isInfoEnabled()) {
			logger.logInfo(leadingName + "Entering Macro for: " + inputs[0]);
		}
		
		System.out.println(leadingName + "Entering Macro for: " + inputs[0]);
		
		CustomerDTO[] queryResult = this.simpleDAO.getCustomerData(inputs[0], null);
		
		if (queryResult != null) {
			
			if (this.TEST_CASE == SimpleLogic.VALIDATION_ERROR) {
				// queryResult[0] exists because the DAO returns null rather than an empty array.
				// The changed name is what gets copied into the first wrapper.
				queryResult[0].setName(new StringBuffer("42"));
			}
			
			result = new ArrayList<CustomerWrapper>();
			for (int i = 0; i < queryResult.length; i++) {
				CustomerWrapper wrap = new CustomerWrapper(boudoir);
				wrap.setName(queryResult[i].getName());
				wrap.setSurname(queryResult[i].getSurname());
				result.add(wrap);
				System.out.println(leadingName + "Retrieved data: " + queryResult[i].getName() + "-" + queryResult[i].getSurname());
			}
			
			if (logger.isInfoEnabled()) {
				logger.logInfo(leadingName + "Fetched: " + result.size() + " records from database");
			}
			
			status = OK;
		} else {
			status = NO_DATA;
		}
		
		// test delays
		if (SimpleLogic.DELAY > 0) {			
			if (logger.isInfoEnabled()) {
				logger.logInfo(leadingName + "Stopping current thread for " + SimpleLogic.DELAY + " ms");
			}			
			// The pause happens before closeConnection, so the connection stays open for the whole
			// delay.
			this.delay(SimpleLogic.DELAY);
		}
		
		// Throws after status has been set and before closeConnection, which leaves
		// SimpleLogic.handleMacroError to close DB_01.
		if (this.TEST_CASE == SimpleLogic.MACRO_ERROR) {
			String s = null;
			s.toString();
		}
		
		this.simpleDAO.closeConnection(Database.DB_01);

		return result;
		
	}
	
	
	/**
	 * Has no DELAY, VALIDATION_ERROR or MACRO_ERROR hooks, and the list it returns holds at most
	 * one wrapper.
	 */
	public ArrayList<EntityTimeWrapper> getEntityTimesDummy(int id_entity) {
		
		if (!this.simpleDAO.openConnection(Database.DB_01)) {
			return this.handleNoDatabase(Database.DB_01);
		}
		
		// does test for PreparedStatement
		if (this.TEST_CASE == SimpleLogic.MOCKED) {
			StringBuffer testTostring = this.simpleDAO.testPreparedStatement(1);
			System.out.println(leadingName + " !!! " + testTostring);
		}
		
		status = NO_DATA; // by default, no data unless...
		
		ArrayList<EntityTimeWrapper> result = null;		
		
		if (logger.isInfoEnabled()) {
			logger.logInfo(leadingName + "Entering Macro for: " + id_entity);
		}
		
		EntityTimeDTO queryResult = this.simpleDAO.getEntityTime(id_entity);
		
		if (queryResult != null) {
			result = new ArrayList<EntityTimeWrapper>();
			
			EntityTimeWrapper wrap = new EntityTimeWrapper(boudoir);
			
			wrap.setTime(queryResult.getEndTime());			
			result.add(wrap);
			
			System.out.println(leadingName + "Retrieved data: " + queryResult.getEndTime());
			
			if (logger.isInfoEnabled()) {
				logger.logInfo(leadingName + "Fetched: " + result.size() + " record from database");
			}
			
			status = OK;
		} else {
			status = NO_DATA;
		}

		this.simpleDAO.closeConnection(Database.DB_01);
		
		return result;

		
	}

	
	/**
	 * Calls closeConnection even though the open failed. The db argument appears only in the log
	 * line, and null is returned for the caller to pass on.
	 */
	protected ArrayList handleNoDatabase(int db) {
		this.simpleDAO.closeConnection(Database.DB_01);
		if (boudoir.getConfiguration().DEBUG) {
			System.out.println(leadingName + "Forced connections check in for all databases");
		}
		status = NO_DATABASE;
		String ErrMessage = boudoir.getMessages().getMessage(ErrorMessage.NO_DB); // no database connection 
		
		logger.logSevere(leadingName + ErrMessage + " (" + db + ")");
		return null;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public SimpleDAO getServiceDAO() {
		return this.simpleDAO;
	}
}
