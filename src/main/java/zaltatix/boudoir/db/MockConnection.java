/*
 * Wraps one Connection and hands out PreparedStatements for SQL text. When Database reports a
 * mocked pool, statements are cached per SQL string for the life of this wrapper and stay open
 * when returned. Otherwise each request prepares a new statement, and returning it closes it.
 */
package zaltatix.boudoir.db;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.logging.WSLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

public class MockConnection {
    
	public Boudoir boudoir;
	
	protected Connection connection = null;
	/**
	 * Maps SQL text to its PreparedStatement. The table is created lazily on the first cached
	 * request.
	 */
	private Hashtable table = null;
	// logging objects
	protected WSLogger logger;
	protected static String leadingName = "MockConnection - ";
	
	public MockConnection(Boudoir boudoir) {
		this.boudoir = boudoir;
		logger = boudoir.getLogger().getLogger(MockConnection.class);
	}
	
	public MockConnection(Boudoir boudoir, Connection connection) {
		this.boudoir = boudoir;
		this.connection = connection;
		logger = boudoir.getLogger().getLogger(MockConnection.class);
	}

	public MockConnection(Boudoir boudoir, String db, String user, String pwd) {
		this(boudoir);
		try {
		    // The URL is Database's jdbc_prefix followed by db. On failure the connection stays
		    // null and the error is only logged.
		    this.connection = DriverManager.getConnection(boudoir.getDatabase().jdbc_prefix + db, user,pwd);
		} catch (Exception e) {
			this.connection = null;
			logger.logSevere(leadingName + "Error opening connection to " + boudoir.getDatabase().jdbc_prefix + db);
			e.printStackTrace();
		}
	}
	
	public PreparedStatement getPreparedStatement(String key) throws SQLException { 
		PreparedStatement pstmt = null; 
		// The mode is read from Database on every call, so setMockedPool changes the behaviour of
		// wrappers that already exist.
		if (boudoir.getDatabase().usesMockedPool()) { // use caching
			if (this.table == null) {
				this.table = new Hashtable();
			}
			pstmt = (PreparedStatement)this.table.get(key);
			if (pstmt == null) {
				// A later call with the same SQL text returns this same statement object, so its
				// parameters from earlier use remain set until they are overwritten or cleared.
				pstmt = connection.prepareStatement(key);
				this.table.put(key, pstmt);
				if (boudoir.getConfiguration().VERBOSE) {
					System.out.println(leadingName + "Cached new pstmt: " + pstmt);
				}
			}
			// This also prints right after a statement is first cached.
			if (boudoir.getConfiguration().VERBOSE) {
			  System.out.println(leadingName + "Using cached pstmt: " + pstmt);
			}
		} else {
			pstmt = connection.prepareStatement(key);
			if (boudoir.getConfiguration().VERBOSE) {
			  System.out.println(leadingName + "Using temporary pstmt: " + pstmt);
			}
		}
		return pstmt;
	}
	
	public boolean returnPreparedStatement(PreparedStatement pstmt) {
		// cached pstmts stay open and are not closed here
		if (boudoir.getDatabase().usesMockedPool()) {
			// False means the statement was left open for reuse.
			return false;
		}
		// no reference for this pstmt, it should be closed !!
		try {
			pstmt.close();
		} catch (Exception e) {
			logger.logSevere(leadingName + "Impossible to close prepared statement: " + pstmt);
			return false;			
		}
		return true;
	}
	
	public void setConnection(Connection conn) {
		// The cached statements are not cleared and still belong to the previous connection.
		this.connection = conn;
	}
	
	public Connection getConnection() {
		return this.connection;
	}
	
}
