package zaltatix.boudoir.db;

import zaltatix.boudoir.Boudoir;
import zaltatix.boudoir.app.GeneralAnalyzer;
import zaltatix.boudoir.logging.WSLogger;
import zaltatix.boudoir.util.Utilities;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * Database which represents a generic Database object, it supports a generic
 * number of schemas up to a limit. When a Database object is created it creates
 * JDBC ConnectionPool objects as well that manage transparently the connection
 * objects. A ConnectionPool object by default is a pool of Connection objects
 * with a timer that controls the validity of each single connection object.
 * 
 * A JDBC ConnectionPool by default uses Connection object but it can be
 * configured to use MockConnection object. A MockConnection is a simple wrapper
 * of the JDBC Connection that can offer additional safety (i.e. caching of
 * PreparedStatement) and thinner abstraction for developers (i.e. a quick way
 * to get PreparedStatement objects). A MockConnection is transparently built
 * every time a new Connection is created by its relative JDBC ConnectionPool
 * Object.
 * 
 */

public class Database {

	// default representation for reserved classes
	public Boudoir boudoir;
	// numbers of DB schemas to manage
	public static final int DB_01 = 0; // logical / default database
	public static final int DB_02 = 1; // physical / the overall database
	/**
	 * Sizes every per-schema array below. With 1 only DB_01 is a valid index; DB_02 needs at least
	 * 2.
	 */
	public int DB_NUMBER = 1;
	// metadata
	protected String[] alias;
	protected String[] address;
	protected String[] user;
	protected String[] password;
	protected boolean mock;
	protected JDBCConnectionPool[] pool; 
	
	protected int timeout; 
	protected int maximum; 
	
	protected String driver;
	public String jdbc_prefix; // i.e. jdbc:oracle:thin:@
	
	protected String tnsnames; // path of the tnsnames.ora file
	protected String tns_property = "oracle.net.tns_admin";
	
	protected String leadingName = "Database - ";
	
	protected WSLogger logger;

	public Database(Boudoir boudoir) {
		this.boudoir = boudoir;
		init(null, null);
	}

	/**
	 * Builds per-schema settings from defaults, overlays the configuration file, then rebuilds the
	 * pools. Non-null user or password arguments replace the configured values for every schema.
	 */
	public void init(String user, String password) {
		
		logger = boudoir.getLogger().getLogger(GeneralAnalyzer.class);
		
        alias = new String[DB_NUMBER];
		this.user = new String[DB_NUMBER];
		this.password = new String[DB_NUMBER];
		this.address = new String[DB_NUMBER];
		
		// helper strings
		String[] host = new String[DB_NUMBER];
		String[] schema = new String[DB_NUMBER];
		
		// default values for DSN 01 and DSN 02 
		this.timeout = 900; // in seconds
		this.maximum = 100;
		this.driver = "oracle.jdbc.driver.OracleDriver";
		this.tnsnames = "/home/wsadm/tnsnames.ora";
			
		// Defaults exist only for DB_01; other indexes stay null unless the configuration file is
		// found.
		this.alias[DB_01] = "my_schema";
		this.user[DB_01] = "user";
		this.password[DB_01] = "password";
		this.address[DB_01] = "jdbc:oracle:thin:@192.168.1.10:1521:db_name_01";
		
		// reading configuration file
		ResourceBundle config = Utilities.loadBundle(boudoir.getConfiguration().CONFIG);
		if (config != null ) {
			// driver is needed to build address for the DSN
			this.driver = config.getString("jdbc.driver").trim();
			this.jdbc_prefix = config.getString("jdbc.prefix").trim();
			int m = 0;
			////////////////////////////////////////////////////////////////////////
			for ( m = 0 ; m < DB_NUMBER ; m++ ) {
				// Keys are 1-based: index 0 reads "db_01.host" and so on. From n = 10 the names
				// become "db_010".
				int n = m+1; 
				host[m] = config.getString("db_0" + n + ".host").trim();
				schema[m] = config.getString("db_0" + n + ".schema").trim();
				this.user[m] = config.getString("db_0" + n + ".user").trim();
				this.password[m] = config.getString("db_0" + n + ".password").trim();
				this.alias[m] = config.getString("db_0" + n + ".alias").trim();
				// With prefix "jdbc:oracle:thin:@", host "h:1521" and schema "s" this gives
				// "jdbc:oracle:thin:@h:1521/s".
				this.address[m] = this.jdbc_prefix + host[m] + "/" + schema[m];
				if (user != null) {
					this.user[m] = user;
				}
				if (password != null ) {
					this.password[m] = password;
				}
			}
			////////////////////////////////////////////////////////////////////////
			this.mock = config.getString("pool.mocked").trim().equalsIgnoreCase("YES");
			String tmp = config.getString("pool.timeout");
			// Only an unparsable value falls back to the default; a missing key has already thrown
			// from getString above.
			try {
				this.timeout = Integer.parseInt(tmp.trim());
			} catch (Exception e) {
				this.timeout = 900; // default
			}
			tmp = config.getString("pool.maximum");
			try {
				this.maximum = Integer.parseInt(tmp.trim());
			} catch (Exception e) {
				this.maximum = 100; // default
			}
			this.tnsnames = config.getString("oracle.tnsnames");
			// Set before initPool, whose setTnsName probe connects through a TNS alias.
			System.setProperty(tns_property, this.tnsnames);
			if (boudoir.getConfiguration().VERBOSE) {
				System.out.println(leadingName + "Loaded configuration file: " + boudoir.getConfiguration().CONFIG + ".properties");
			}
		} else {
			System.err.println(leadingName + "Using default configuration properties");
		}
		
		this.initPool();
	}

	public void initPool() {
		
		if (this.mock) {
			this.pool = new MockConnectionPool[DB_NUMBER];
			logger.logInfo(leadingName + "using mocked JDBC connection pool");
		} else {
			this.pool = new JDBCConnectionPool[DB_NUMBER];
			logger.logInfo(leadingName + "using pure (not mocked) JDBC connection pool");
		}
		
		for ( int i = 0 ; i < DB_NUMBER ; i++ ) {
			// DriverManager registration holds for the whole JVM, so later pools connect through
			// the driver registered by the first.
			if (i == 0) { // set driver properly only for the first DSN
			  if (this.mock) {
				  this.pool[i] = new MockConnectionPool(boudoir, this.driver, this.address[i], this.user[i], this.password[i], this.timeout);
			  } else {
				  this.pool[i] = new JDBCConnectionPool(boudoir, this.driver, this.address[i], this.user[i], this.password[i], this.timeout);
			  }
			} else {
			  if (this.mock) {
				  this.pool[i] = new MockConnectionPool(boudoir, this.address[i], this.user[i], this.password[i], this.timeout);		
			  } else {
				  this.pool[i] = new JDBCConnectionPool(boudoir, this.address[i], this.user[i], this.password[i], this.timeout);
			  }
			}
			// Opens a test connection; its success decides whether create() uses the TNS alias or
			// the address URL.
			this.pool[i].setTnsName(this.alias[i]);
			// Until this runs the pool's maximum is 0 and checkOut cannot create anything.
			this.pool[i].setPoolSize(this.maximum);
		}
	}
	
	public boolean usesMockedPool() {
		return this.mock;
	}
	
	public JDBCConnectionPool getJDBCPool(int i) {
		return this.pool[i];
	}
	
	/**
	 * Rebuilds every pool with the current settings.
	 */
	public void setMockedPool(boolean mock) {
		this.mock = mock;
		this.initPool();
	}
	
	/**
	 * Mocked: a pooled MockConnection with its statement cache. Otherwise a new, uncached wrapper
	 * around a pooled Connection on each call. At capacity the result is null in mocked mode and a
	 * wrapper around null otherwise. Return it with returnMockConnection and the same index.
	 */
	public MockConnection getMockConnection(int i) throws SQLException {
		// every time we return a different mock connection for every pool
		if (this.mock) {
			MockConnectionPool p  = (MockConnectionPool)this.getJDBCPool(i);
			return p.getMockConnection();
		} else {
			Connection c = this.getJDBCPool(i).getConnection();
			// create manually a mock connection
			return new MockConnection(boudoir, c); // fake non cached MockConnections
		}
	}
	
	/**
	 * A null wrapper is ignored. In plain mode only the inner Connection goes back to the pool and
	 * the wrapper is dropped.
	 */
	public void returnMockConnection(int i, MockConnection mock) {
		if (mock == null) 
			return;
		if (this.mock) {
			MockConnectionPool p  = (MockConnectionPool)this.getJDBCPool(i);
			p.returnMockConnection(mock);
		} else {
			getJDBCPool(i).returnConnection(mock.getConnection());
		}
	}
	
	public void logMetaData() {
		for (int i = 0 ; i < DB_NUMBER ; i++) {
			this.logMetaData(i);
		}
	}
	
	public void logMetaData(int i) {
		StringBuffer meta = this.showMetaData(i);
		if (meta != null) {
			logger.logInfo(meta.toString());
		}
	}
	
	/**
	 * Returns null when no connection could be obtained, including a null from a full pool, or
	 * when reading metadata fails.
	 */
	public StringBuffer showMetaData(int i) {
		StringBuffer buff = null;
		Connection con = null;
		MockConnection conn = null;
		JDBCConnectionPool p = this.getJDBCPool(i);
		try {
			conn = getMockConnection(i);
			con = conn.getConnection();
		} catch (Exception e) {
			System.err.println(leadingName + "Error getting the connection");
			e.printStackTrace();
		}
		if (con != null) {
			try {
				buff = getMetaData(con);
				buff.append("JDBC pool mocked                   : " + this.mock + "\n");
				buff.append("JDBC pool using TNS names          : " + p.supportTnsNames() + "\n");
				buff.append("Sleep time for the cleaning thread : " + this.timeout + " s" + "\n");
				buff.append("TNS names file                     : " + this.tnsnames + "\n");
				buff.append("JDBC pool object                   : " + p + "\n");
				buff.append("**********************************************************************\n");
			} catch (SQLException e) {
				System.err.println(leadingName + "Error retrieving metadata");
				e.printStackTrace();
			}
		}
		// the connection goes back to its pool
		returnMockConnection(i, conn);
        return buff;
	}
	
	public StringBuffer getMetaData(Connection con) throws SQLException {
		StringBuffer buff = null;
		Driver driver = null;
		String path = null;
		DatabaseMetaData cat = con.getMetaData();
		try {
			driver = (Driver) Class.forName(this.driver).newInstance();
			// Location of the archive holding the driver class, shown as "Driver archive".
			path = driver.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		} catch (Exception e) {
			System.err.println(leadingName + "Meta Data error");
		}
        buff = new StringBuffer();
		buff.append("\n********************* DATABASE INFORMATION ***************************\n"); 
		buff.append("Connected to (tsn):       " + cat.getURL() + "\n");
		buff.append("Driver:                   " + cat.getDriverName() + "\n");
		buff.append("Driver class:             " + driver.getClass() + "\n");
		buff.append("Driver archive:           " + path + "\n");
        buff.append("Driver version:           " + cat.getDriverVersion() + "\n");
		buff.append("Support Batch Updates?    " + cat.supportsBatchUpdates() + "\n");
		buff.append("Support Stored Functions? " + cat.supportsStoredProcedures() + "\n");
		buff.append("Auto commit mode?         " + con.getAutoCommit() + "\n");
		buff.append("\n");
        buff.append("Current isolation lvl:    " + con.getTransactionIsolation() + "\n");
        buff.append("Default isolation lvl:    " + cat.getDefaultTransactionIsolation() + "\n");
        // These are the values of the java.sql.Connection TRANSACTION_* constants.
        buff.append("Where:\n");
        buff.append("   Level 1 = TRANSACTION_READ_UNCOMMITTED\n");
        buff.append("   Level 2 = TRANSACTION_READ_COMMITTED\n");
        buff.append("   Level 4 = TRANSACTION_REPEATABLE_READ\n");
        buff.append("   Level 8 = TRANSACTION_SERIALIZABLE\n\n");        
        return buff;
	}
	
	public void logPoolsData() {
		StringBuffer buff = new StringBuffer();
		buff.append("\n");
		for (int i = 0; i < DB_NUMBER ; i++) {
			buff.append("JDBCPool (ID = " + i + ") : " + this.pool[i].getPoolData() + "\n");
		}
		if (buff != null) {
			logger.logInfo(buff.toString());
		}
	}
	
}
