/*
 * STAND-IN FOR THE ORACLE SERVER: an Oracle database can't be had here, so this JDBC driver
 * answers the URLs that start with PREFIX (jdbc.prefix in <name>_config.properties) and hands
 * the SQL work to an in-process HSQLDB database in Oracle syntax mode, created on its first
 * connection from schema.sql beside this file. The caller's user and password go on to HSQLDB,
 * which checks them. The one form HSQLDB lacks is served here: in {? = call F(...)} parameter 1
 * is F's return value and the caller's parameters 2.. are F's arguments.
 */
package oraclestub;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hsqldb.jdbc.JDBCDriver;

public class OracleStubDriver implements Driver {

	public static final String PREFIX = "jdbc:oraclestub:";

	protected static final Pattern FUNCTION_CALL =
			Pattern.compile("\\{\\s*\\?\\s*=\\s*call\\s+(.+?)\\s*\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private static final Set<String> created = new HashSet<String>();

	/**
	 * jdbc:oraclestub:HOST/SCHEMA opens the in-process database SCHEMA; HOST is not used.
	 */
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String database = "jdbc:hsqldb:mem:" + url.substring(url.lastIndexOf('/') + 1);
		create(database);
		Properties login = new Properties();
		// Oracle folds unquoted user names to upper case; passwords keep their case.
		login.setProperty("user", info.getProperty("user", "").toUpperCase());
		login.setProperty("password", info.getProperty("password", ""));
		Connection real = new JDBCDriver().connect(database, login);
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Connection.class}, new Forward(real));
	}

	/**
	 * Creates the database with the administrator SA and runs schema.sql, whose statements end
	 * with a semicolon at the end of a line.
	 */
	protected static synchronized void create(String database) throws SQLException {
		if (created.contains(database)) return;
		String script;
		try (InputStream in = OracleStubDriver.class.getResourceAsStream("schema.sql")) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new SQLException("Oracle stand-in: schema.sql not readable", e);
		}
		Properties admin = new Properties();
		admin.setProperty("user", "SA");
		admin.setProperty("password", "");
		try (Connection c = new JDBCDriver().connect(database, admin); Statement s = c.createStatement()) {
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";\\s*(\\n|$)")) {
				if (sql.trim().length() > 0) s.execute(sql);
			}
		}
		created.add(database);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Passes every call on to an HSQLDB connection, or to the statement of a function call: on a
	 * connection, prepareCall of {? = call F(...)} gives a CallableStatement over "CALL F(...)",
	 * whose single-row result holds the return value.
	 */
	protected static class Forward implements InvocationHandler {

		protected Object target;
		protected ResultSet result;

		protected Forward(Object target) {
			this.target = target;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			// Pools keep connections as Hashtable keys, so each proxy is equal only to itself.
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			try {
				if (target instanceof Connection) {
					Matcher matcher = FUNCTION_CALL.matcher(name.equals("prepareCall") ? (String) args[0] : "");
					if (matcher.matches()) {
						return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CallableStatement.class},
								new Forward(((Connection) target).prepareStatement("CALL " + matcher.group(1))));
					}
				} else if (method.getDeclaringClass() == CallableStatement.class) {
					// parameter 1, the only out parameter, is the first column of the result
					if (name.equals("registerOutParameter")) return null;
					return ResultSet.class.getMethod(name, method.getParameterTypes()).invoke(result, args);
				} else if (name.equals("execute") && args == null) {
					result = ((PreparedStatement) target).executeQuery();
					return result.next();
				} else if (name.startsWith("set") && args != null && args.length > 1 && args[0] instanceof Integer) {
					// the caller's parameter 2 is the function's argument 1
					args[0] = (Integer) args[0] - 1;
				}
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
