/*
 * Supplies JDBC Connections through ObjectPool's check-out/check-in cycle. create opens a
 * connection through DriverManager with auto-commit turned off, validate accepts any connection
 * that is not closed, and expire closes it. Connections use the TNS alias URL instead of the
 * configured URL only after setTnsName has made a successful test connection, so any connection
 * created before that call uses the configured URL.
 */
package zaltatix.boudoir.db;

import zaltatix.boudoir.Boudoir;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

public class JDBCConnectionPool extends ObjectPool {

	protected String con; // database connection url
	protected String usr; // database user
	protected String pwd; // database user password
	
	protected String alias; // TNS name for the schema users at the remote machine
	protected boolean supportTns = false;
	
	public JDBCConnectionPool(Boudoir boudoir) {
		super(boudoir);
		this.logger = boudoir.getLogger().getLogger(JDBCConnectionPool.class);
	}
	
	public JDBCConnectionPool(Boudoir boudoir, String con, String usr, String pwd, int expirationTime) {
		// The superclass constructor builds the locked and unlocked tables and starts the cleanup
		// thread. Here the logger is the one ObjectPool created.
		super(boudoir, expirationTime);
		this.con = con;
		this.usr = usr;	
		this.pwd = pwd;
		// Keeps only the text after the last colon. For example, "jdbc:oracle:thin:@host:1521:db"
		// gives "jdbcpool db - ".
		this.leadingName = this.getDatabaseName(con);
		logger.logInfo(leadingName + "Created JDBC ObjectPool instance: " + this);
	}
	
	public JDBCConnectionPool(Boudoir boudoir, String driver, String con, String usr, String pwd, int expirationTime) {
		// Delegating first sets the URL, the credentials and leadingName before the driver is
		// registered. If registration fails, the error is only logged and the constructor still
		// completes.
		this(boudoir, con, usr, pwd, expirationTime);
	    // register driver class
	    try {
	        DriverManager.registerDriver((Driver)Class.forName(driver).newInstance());
	        if (boudoir.getConfiguration().VERBOSE) {
	        	System.out.println(leadingName + "Registered JDBC driver");
	        }
	    } catch (Exception e) {
	    	logger.logSevere(leadingName + "Driver not found:\n" + e);
	    	e.printStackTrace(System.err);
	    }

		logger.logInfo(leadingName + "Created JDBC ObjectPool instance (with driver): " + this);
	}
	
	public boolean setTnsName(String name) {
		// The name gets the Oracle thin prefix, so "my_schema" becomes
		// "jdbc:oracle:thin:@my_schema". The test connection is closed at once, and any failure
		// leaves supportTns false.
		this.alias = "jdbc:oracle:thin:@" + name;
		// quick check
		try {
			Connection c = DriverManager.getConnection(this.alias, this.usr, this.pwd);
		    if (c != null) {
		    	c.close();
		    }
		    logger.logInfo(leadingName + "Loaded TNS oracle configuration for " + this.alias);
		    this.supportTns = true;
		} catch (Exception e) {
			logger.logWarning(leadingName + "TNS configuration not available: " + e.getMessage());
			this.supportTns = false;			    
		}
		return this.supportTns;
	}
	
	public Connection getConnection() throws SQLException {
		try {
			// checkOut returns null when the pool already holds its maximum number of locked
			// objects, so callers can receive null. Exceptions other than SQLException are wrapped
			// in one.
			return (Connection)checkOut();
		} catch (Exception e) {
			throw (e instanceof SQLException) ? (SQLException)e : new SQLException(e);
		}
	}
	
	public void returnConnection(Connection con) {
		// The connection moves to the unlocked table with the current time, and cleanUp closes it
		// once it has been idle longer than expirationTime seconds.
		checkIn(con);
	}
	
	public void shutdown() {
		super.shutdown();
	}
	
	// see ObjectPool for further details
	public Object create() throws SQLException {
		Connection c = null;
		// The URL is chosen from the result of the last setTnsName test.
		if (this.supportTns) {
			c = DriverManager.getConnection(this.alias, this.usr, this.pwd);
		} else {
			c = DriverManager.getConnection(this.con, this.usr, this.pwd);
		}
		// by default it is true; it means that every statement is automatically committed what we don't want
		c.setAutoCommit(false);
		// returns a single Connection object
		return c;
	}

	public boolean validate(Object c) {
		try {
			// A SQLException counts as invalid, so checkOut expires that connection and tries the
			// next one.
			return (!(((Connection) c).isClosed()));
		} catch (SQLException e) {
			logger.logWarning(leadingName + "Failed validation for " + c);
			e.printStackTrace(System.err);
			return (false);
		}
	}

	public void expire(Object c) {
		try {
			((Connection) c).close();
		} catch (SQLException e) {
			logger.logSevere(leadingName + "Failed expiration for " + c);
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * This sets the alias exactly as given, with no prefix, and leaves supportTns unchanged.
	 */
	public void setTNSEntryName(String alias) {
		this.alias = alias;
	}
	
	public String getTNSEntryName() {
		return this.alias;
	}
	
	public boolean supportTnsNames() {
		return this.supportTns;
	}
	
	protected String getDatabaseName(String url) {
		String[] token = url.split(":");
		int i = token.length - 1;
		return (new StringBuilder("jdbcpool ").append(token[i]).append(" - ").toString());
	}

	public boolean logConnection(Connection conn) {
		if (conn == null) {
			return false;
		}
		StringBuffer buff = new StringBuffer(); 
		try {
			buff.append("Current status for connection " + conn + ":\n\n");
			buff.append("Closed: "+ conn.isClosed() + "\n");
	        int p = 1;
		    // Lists each client info property, numbered from 1. If this fails, the partial buffer
		    // is still logged and the method still returns true.
		    Properties properties = conn.getClientInfo();
		    Enumeration enumeration = properties.propertyNames();
		    while(enumeration.hasMoreElements()){
		         String key = (String)enumeration.nextElement();
		         buff.append( p++ + ") " + key + ": " + properties.getProperty(key) + "\n");
		    }
	
		} catch (Exception e) {
			logger.logWarning(leadingName + "Error analyzing connections: " + e);
			e.printStackTrace(System.err);
		}
		logger.logInfo(leadingName + buff);
		return true;
	}
	
}
