/*
 * Reads customer names and entity end times from database DB_01 through prepared statements,
 * turning the rows returned by the inherited getPreparedRecordSet and getPreparedRecord into DTOs.
 * It also builds synthetic result grids without touching a database, and runs a test query through
 * the inherited mock statement pool. SimpleMacro builds it with itself and opens and closes the
 * DB_01 connection around each query call, so these methods expect getConnection to return an open
 * connection. Errors are logged and turned into null, so a caller sees the same null for "no rows"
 * and for a failed query.
 */
package zaltatix.boudoir.test;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.db.Database;
import zaltatix.boudoir.db.GeneralDAO;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.test.model.CustomerDTO;
import zaltatix.boudoir.test.model.EntityTimeDTO;
import zaltatix.boudoir.util.ErrorMessage;

import java.sql.PreparedStatement;
import java.util.ArrayList;

public class SimpleDAO extends GeneralDAO{

	/**
	 * Set only by the SimpleMacro constructor; stays null when the DAO is built straight from a
	 * Boudoir.
	 */
	protected SimpleMacro simpleMacro = null;
	/**
	 * One bound parameter and two result columns, which matches the field count of 2 passed to
	 * getPreparedRecordSet below.
	 */
	protected static final String GET_CUSTOMER =
		 "SELECT NAME, SURNAME " +
		 "FROM TEST_CUSTOMERS WHERE TELEPHONE = ?";

	/**
	 * One bound parameter and one result column, matching the field count of 1 passed to
	 * getPreparedRecord.
	 */
	protected static final String GET_ENTITY_TIME = "SELECT END_TIME " +
			"FROM TEST_ENTITY_TIMES where id_entity = ?";
	protected WSLogger logger = null;
	
	public SimpleDAO(Boudoir boudoir) {
		super(boudoir);
		// leadingName is inherited; it prefixes every log line written by this DAO.
		leadingName = "SimpleDAO - ";
		logger = boudoir.getLogger().getLogger(SimpleDAO.class);
	}
	
	public SimpleDAO(SimpleMacro simpleMacro) {
		// Delegating first sets up the logger and leadingName, and then records the owning macro.
		this(simpleMacro.getBoudoir());
		this.simpleMacro = simpleMacro;
	}
	
	// retrieves customer data from db
	public CustomerDTO[] getCustomerData(String telephone, String surname) {
		
		// Only the telephone is bound to the query; each returned row becomes one CustomerDTO.
		PreparedStatement pstmt = null;
		String meth = "mydb.getCustomerName: ";
		try {
			pstmt = this.getConnection(Database.DB_01).prepareStatement(GET_CUSTOMER);
			
			pstmt.setString(1, telephone.toString());			
			// Each row is an array of two StringBuffers, in NAME, SURNAME order, which CustomerDTO
			// takes as its constructor input.
			StringBuffer[][] array = this.getPreparedRecordSet(pstmt, meth, 2);
			
			// Both a null and an empty record set map to null, never to an empty array, so callers
			// test only for null.
			if (array != null && array.length > 0) {
				CustomerDTO[] dtos = new CustomerDTO[array.length];
				
				for (int i = 0; i < array.length; i++) {
					dtos[i] = new CustomerDTO(array[i]);					
				} 
				return dtos;
			} else {				
				return null;
			}
		} catch (Exception ex) {
			// Any failure while preparing, binding or reading is logged and reported as null, just
			// like an empty result.
			ex.printStackTrace();
			
			logger.logSevere(leadingName + meth +
					"failed preparation of the prepared statement " + ex);
			return null;
		} finally {
			// Runs on every path, including after the returns above; a failure to close is logged
			// and not rethrown.
			try { pstmt.close(); } 
			catch (Exception ex1) {
				logger.logSevere(leadingName + "Impossible to close pstmt " + pstmt);
			}
		}
	}
	
	// retrieves the end time of an entity from db
	public EntityTimeDTO getEntityTime(int id_entity) {		
		PreparedStatement pstmt = null;
		String meth = "mydb.getEntityTime: ";
		try {
			// Unlike getCustomerData this reads a single record, so at most one EntityTimeDTO
			// comes back even if several rows match.
			pstmt = this.getConnection(Database.DB_01).prepareStatement(GET_ENTITY_TIME);
			
			pstmt.setInt(1, id_entity);
			
			StringBuffer[] array = this.getPreparedRecord(pstmt, meth, 1);
						
			if (array != null && array.length > 0) {
				return new EntityTimeDTO(array);
			} else {
				return null;
			}
		} catch (Exception ex) {
			// Errors end in null here too, the same value as "no row".
			ex.printStackTrace();
			
			logger.
				logSevere(leadingName + meth +
					"failed preparation of the prepared statement " + ex);
			return null;
		} finally {			
			try { pstmt.close(); } 
			catch (Exception ex1) {
				logger.
					logSevere(leadingName + "Impossible to close pstmt " + pstmt);
			}
			
		}
	}
	// catch various queries and just returns an array of strings
	public StringBuffer[][] getDummyQuery(StringBuffer[] params, int retr, int fields) {
		// A zero row or field count returns null before any benchmark or analyzer bookkeeping is
		// done.
		if (retr == 0 || fields == 0) {
			return null;
		}
		
		String queryName = "fakeQuery";
		if (boudoir.getConfiguration().BENCH) {			
			this.startQuery(queryName);
		}
		
		StringBuffer[][] result = new StringBuffer[retr][fields];
		System.out.println(leadingName + "getDummyQuery parameters: " + params);
		if (boudoir.getConfiguration().VERBOSE) {
			System.out.print(leadingName + "Running fake query using input: ");
			// Runs only with VERBOSE on, and then it needs a non-null params array.
			for (int i = 0; i < params.length; i++) {
				System.out.print(params[i] + " ");
			}
			System.out.println();
		}
		
		ArrayList rows = new ArrayList();
		for (int i = 0; i < retr; i++) {
			StringBuffer[] sbs = new StringBuffer[fields];
			for (int f = 0; f < fields; f++) {				
				// Clamps the field index to the last parameter. For example, with params {a, b}
				// and 4 fields, fields 0 and 1 echo a and b, and fields 2 and 3 both echo b.
				int p = ((f < params.length)? f : params.length - 1);
				
				// The first row is always "dummy" in every field. With retr 3, fields 2 and params
				// {a, b} the result is [dummy, dummy], [Echo a, Echo b], [Echo a, Echo b].
				if (i == 0) {
					sbs[f] = new StringBuffer("dummy");
				} else {
					// adding some content to the fields
					sbs[f] = new StringBuffer("Echo " + params[p]);
				}				
			}
			rows.add(sbs);
		}
		
		int size = rows.size();
		// Copies the collected rows into a retr by fields array, which replaces the array
		// allocated above.
		result = (StringBuffer[][])rows.toArray(new StringBuffer[size][fields]);
		
		if (boudoir.getConfiguration().BENCH) {
			this.endQuery(queryName);
		}
		
		// Every generated grid counts as a successful call for the analyzer.
		if (boudoir.getConfiguration().ANALYZE) {			
			boudoir.getAnalyzer().collect(ErrorMessage.OK);
		}
		
		if (logger.isInfoEnabled()) {
			logger.logInfo(leadingName + "Fake query produced: " + size + " records");
		}
		
		return result;
	}
	
	// runs a sanity query through the mocked prepared statement pool
	public StringBuffer testPreparedStatement(int param1) {
		// Takes its statement from the inherited mock pool for DB_01 rather than from
		// getConnection, and hands it back to the pool in finally.
		PreparedStatement pstmt = null;
		String meth = "testPreparedStatement: ";
		
		String sql = "SELECT SYSDATE FROM DUAL WHERE 1 = ?";
		
		if (boudoir.getConfiguration().VERBOSE) {
			System.out.println("Testing prepared statement: " + sql + " with params: " + param1);
		}
		
		try {
			pstmt = mock[Database.DB_01].getPreparedStatement(sql);
			
			pstmt.setInt(1, param1);			

			StringBuffer[] record = getPreparedRecord(pstmt, meth, 1);
			// If no record comes back, indexing null throws a NullPointerException, which the
			// catch below logs before returning null.
			return record[0];
			
		} catch (Exception ex) {
			logger.
				logSevere(leadingName + meth + "failed preparation of the prepared statement " + ex);
			return null;
		} finally {
			
			// Returns the statement to the pool on every path; the boolean result is only printed.
			boolean closed = mock[Database.DB_01].returnPreparedStatement(pstmt);
			
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + meth + "closed pstmt? " + closed);
			}
			
		}
	}
	
}
