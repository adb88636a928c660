package zaltatix.boudoir.db;

import zaltatix.boudoir.Boudoir;

import java.sql.Connection;
import java.sql.SQLException;

/** 
 * Manages a pool of connections for a given JDBC database, it wraps Connection
 * object into MockConnection objects, every Connection object is then accessible
 * how a pool of MockConnection objects
*/
public class MockConnectionPool extends JDBCConnectionPool {

	  public MockConnectionPool(Boudoir boudoir, String con, String usr, String pwd, int expirationTime) {
		  super(boudoir, con, usr, pwd, expirationTime);
	  }

	  public MockConnectionPool(Boudoir boudoir, String driver, String con, String usr, String pwd, int expirationTime) {
		  super(boudoir, driver, con, usr, pwd, expirationTime);
	  }

	  /**
	   * Null when the pool is at capacity.
	   */
	  public MockConnection getMockConnection() throws SQLException {
		  try {
			  return (MockConnection)checkOut();
		  } catch (Exception e) {
			  throw (e instanceof SQLException) ? (SQLException)e : new SQLException(e);
		  }
	  }
	  
	  public void returnMockConnection(MockConnection mock) {
		  checkIn(mock); 
	  }

	  // overriding JDBCConnectionPool create 
	  public Object create() throws SQLException {
	    // The inherited create chooses the TNS or plain URL and turns auto-commit off.
	    Object c = super.create(); // delegating to super the creation of a Connection object
	    // Each pooled wrapper owns its own statement cache, reused across check-outs.
	    return new MockConnection(boudoir, (Connection)c); // this is a real MockConnection, with its caching mechanism
	  }

	  // overriding JDBCConnectionPool validate
	  public boolean validate(Object o) {
		  // Pool entries are wrappers; validity and expiry act on the inner Connection.
		  return super.validate(this.getConnectionFromMock(o));
	  }

	  // overriding JDBCConnectionPool expire
	  public void expire(Object o) {
		  // Closing the Connection also closes its cached statements, per JDBC.
		  super.expire(this.getConnectionFromMock(o));
	  }

	  public Connection getConnectionFromMock(Object o) {
		  MockConnection mock = (MockConnection)o;
		  return mock.getConnection();
	  }
	  
	  // overriding JDBCConnectionPool 
	  protected String getDatabaseName(String url) {
		  String[] token = url.split(":");
		  int i = token.length - 1;
		  // "jdbc:oracle:thin:@h:1521/s" gives "mockpool 1521/s - ".
		  return (new StringBuilder("mockpool ").append(token[i]).append(" - ").toString());
	  }

}
