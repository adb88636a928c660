/*
 * Exercises JDBCConnectionPool directly and through Database. A pool hands out no more connections
 * than its size and answers null when all are out. It reuses connections that are checked back in,
 * closes those left idle past the expiration time and replaces closed ones. The mocked pool also
 * reuses prepared statements, while the plain one closes them on return.
 */
package zaltatix.boudoir.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import zaltatix.boudoir.Boudoir;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

public class PoolTest {

	protected static final String SQL = "SELECT SYSDATE FROM DUAL WHERE 1 = ?";

	protected Boudoir boudoir = new Boudoir();

	/**
	 * Each test builds its own pool on the stub URL, so size and expiration changes stay local to
	 * it.
	 */
	protected JDBCConnectionPool newPool(int size) {
		JDBCConnectionPool pool = new JDBCConnectionPool(boudoir, "jdbc:oraclestub:localhost/boudoir", "BOUDOIR", "boudoir", 900);
		pool.setPoolSize(size);
		return pool;
	}

	@Test
	public void aFullPoolAnswersNullUntilAConnectionIsCheckedIn() throws Exception {
		JDBCConnectionPool pool = newPool(1);
		Connection first = pool.getConnection();
		assertNotNull(first);
		// Pool connections start with auto-commit off.
		assertFalse(first.getAutoCommit());
		assertNull(pool.getConnection());
		pool.returnConnection(first);
		// The checked-in connection is reused rather than a new one opened.
		assertSame(first, pool.getConnection());
	}

	@Test
	public void idleConnectionsExpireAndClosedOnesAreReplaced() throws Exception {
		JDBCConnectionPool pool = newPool(2);
		Connection idle = pool.getConnection();
		pool.returnConnection(idle);
		// With expirationTime at 0 and a short sleep, every idle connection is past expiry when
		// cleanUp runs.
		pool.expirationTime = 0;
		Thread.sleep(5);
		pool.cleanUp();
		assertTrue(idle.isClosed());
		assertTrue(pool.getPoolData().toString().contains("Unlocked             : 0 objects"));
		Connection closed = pool.getConnection();
		closed.close();
		// A closed connection checked back in is not handed out again; getConnection opens a new
		// one instead.
		pool.returnConnection(closed);
		Connection fresh = pool.getConnection();
		assertNotSame(closed, fresh);
		assertFalse(fresh.isClosed());
	}

	@Test
	public void connectionsOpenedForAReportOrByNameAreUsable() throws Exception {
		Database database = boudoir.getDatabase();
		database.getJDBCPool(0).setPoolSize(1);
		assertNotNull(database.showMetaData(0));
		// The second report needs the pool's only connection again.
		assertNotNull(database.showMetaData(0));
		assertFalse(new MockConnection(boudoir, "localhost/boudoir", "BOUDOIR", "boudoir").getConnection().isClosed());
	}

	@Test
	public void onlyTheMockedPoolCachesPreparedStatements() throws Exception {
		Database database = boudoir.getDatabase();
		database.setMockedPool(true);
		MockConnection mock = database.getMockConnection(0);
		PreparedStatement cached = mock.getPreparedStatement(SQL);
		assertSame(cached, mock.getPreparedStatement(SQL));
		// With the mocked pool, returning a cached statement answers false and leaves it open for
		// the next caller.
		assertFalse(mock.returnPreparedStatement(cached));
		assertFalse(cached.isClosed());
		database.returnMockConnection(0, mock);
		assertSame(mock, database.getMockConnection(0));
		database.setMockedPool(false);
		MockConnection plain = database.getMockConnection(0);
		PreparedStatement temporary = plain.getPreparedStatement(SQL);
		// With the plain pool, each call prepares a new statement, and returning one answers true
		// and closes it.
		assertNotSame(temporary, plain.getPreparedStatement(SQL));
		assertTrue(plain.returnPreparedStatement(temporary));
		assertTrue(temporary.isClosed());
	}
}
