/*
 * Runs GeneralDAO against the stub database behind pool slot 0. Each call returns its data or null
 * and sets a status code, which also reaches the instance's analyzer. Status 300 follows a query
 * or update that hit rows, 102 one that hit none, 100 an SQL error, and 2 a call with no usable
 * connection. Separate tests cover the output order of a stored procedure and rollback after an
 * SQL error.
 */
package zaltatix.boudoir.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.app.GeneralAnalyzer;

import java.sql.PreparedStatement;
import java.util.Arrays;

import org.junit.Test;

public class GeneralDAOTest {

	protected Boudoir boudoir = new Boudoir();
	protected GeneralDAO dao = new GeneralDAO(boudoir);

	@Test
	public void eachOutcomeSetsItsStatusAndReachesTheAnalyzer() {
		GeneralAnalyzer analyzer = boudoir.getAnalyzer();
		// a slot never opened
		assertNull(dao.getRecord(0, "q", "SELECT SYSDATE FROM DUAL", 1));
		assertEquals(2, dao.getStatus());
		// a full plain pool hands the DAO a wrapper around no connection
		boudoir.getDatabase().getJDBCPool(0).setPoolSize(0);
		assertTrue(dao.openConnection(0));
		assertNull(dao.getRecord(0, "q", "SELECT SYSDATE FROM DUAL", 1));
		assertEquals(2, dao.getStatus());
		dao.closeConnection(0);
		boudoir.getDatabase().getJDBCPool(0).setPoolSize(1);
		assertTrue(dao.openConnection(0));
		// Index 1 is the second selected column, SURNAME.
		StringBuffer[] row = dao.getRecord(0, "q", "SELECT NAME, SURNAME FROM TEST_CUSTOMERS WHERE CUSTOMER_ID = 1", 2);
		assertEquals(300, dao.getStatus());
		assertEquals("Rossi", row[1].toString());
		assertNull(dao.getRecordSet(0, "q", "SELECT NAME FROM TEST_CUSTOMERS WHERE CUSTOMER_ID = -1", 1));
		assertEquals(102, dao.getStatus());
		assertEquals(1, dao.executeUpdate(0, "u", "UPDATE TEST_CUSTOMERS SET NAME = NAME WHERE CUSTOMER_ID = 1"));
		assertEquals(300, dao.getStatus());
		// An update that changes no row gets the same no-record status as an empty select.
		assertEquals(0, dao.executeUpdate(0, "u", "UPDATE TEST_CUSTOMERS SET NAME = NAME WHERE CUSTOMER_ID = -1"));
		assertEquals(102, dao.getStatus());
		assertNull(dao.getRecord(0, "q", "SELECT * FROM NO_SUCH_TABLE", 1));
		assertEquals(100, dao.getStatus());
		dao.closeConnection(0);
		// The select with data and the first update give 2 queries, the empty set and the zero-row
		// update 2 no-records, the missing table 1 SQL error, and the two reads without a
		// connection 2 DAO errors.
		assertEquals(2, analyzer.getSQLQuery());
		assertEquals(2, analyzer.getNoRecord());
		assertEquals(1, analyzer.getSQLError());
		assertEquals(2, analyzer.getDAOError());
	}

	@Test
	public void procedureOutputsFollowTheInputsAfterTheExplicitOnes() throws Exception {
		// a database of its own, where no other session's transaction holds back the DDL
		boudoir.getDatabase().pool[0] = new JDBCConnectionPool(boudoir, "jdbc:oraclestub:localhost/procedures", "BOUDOIR", "boudoir", 900);
		boudoir.getDatabase().pool[0].setPoolSize(1);
		assertTrue(dao.openConnection(0));
		dao.getConnection(0).createStatement().execute(
				"CREATE PROCEDURE TEST_OUTS(OUT P_A VARCHAR(10), OUT P_B VARCHAR(10)) BEGIN ATOMIC SET P_A = 'a'; SET P_B = 'b'; END");
		String call = "{call TEST_OUTS(?,?)}";
		// With no positions given, outputs come back in parameter order; with {2}, the listed
		// position is read first and the unlisted one follows.
		assertEquals("[a, b]", Arrays.toString(dao.getProcedure(0, "p", call, null, 2, null)));
		assertEquals("[b, a]", Arrays.toString(dao.getProcedure(0, "p", call, null, 2, new int[] {2})));
		assertEquals(300, dao.getStatus());
		dao.closeConnection(0);
	}

	@Test
	public void anSqlErrorRollsBackTheConnectionsPendingWork() throws Exception {
		// Pool connections have auto-commit off, so the insert below stays pending on this
		// connection.
		assertTrue(dao.openConnection(0));
		PreparedStatement insert = dao.getConnection(0).prepareStatement(
				"INSERT INTO TEST_CUSTOMERS VALUES (99, 'Temp', 'Temp', '0499999990')");
		assertEquals(1, dao.executeUpdate(insert, "insert"));
		// The uncommitted row is visible through the same connection.
		assertEquals("Temp", dao.getRecord(0, "q", "SELECT NAME FROM TEST_CUSTOMERS WHERE CUSTOMER_ID = 99", 1)[0].toString());
		dao.getRecord(0, "q", "SELECT * FROM NO_SUCH_TABLE", 1);
		// The SQL error rolled back the pending insert, so row 99 is no longer found.
		assertNull(dao.getRecord(0, "q", "SELECT NAME FROM TEST_CUSTOMERS WHERE CUSTOMER_ID = 99", 1));
		dao.closeConnection(0);
	}
}
