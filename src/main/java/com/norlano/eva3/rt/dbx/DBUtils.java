/*
 * Static helpers for the database layer: loading JDBC drivers and opening connections, running
 * updates and preparing statements on connections from HSRecordSet.getConnection, sorting JDBC
 * type codes into four groups, building a default descriptor of the standard JDBC types, and
 * rewriting query text before it runs. getConnection tries the driver class by name first and only
 * then loads it from a jar list, caching that instance in the static drivers table. The default
 * descriptor is also held in a static field. replaceVariables can mark the record set as
 * parameterized and due for a first try.
 */
package com.norlano.eva3.rt.dbx;

import com.norlano.eva3.rt.se.pool.BeanObjectPool;
import com.norlano.eva3.rt.se.util.StringBufferFullInfo;
import com.norlano.eva3.rt.se.util.Transformation;
import com.norlano.udbc.se.EvaUtils;

import java.awt.Component;
import java.awt.Container;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class DBUtils {
	/**
	 * Default Connection Descriptor
	 */
	private static ConnectionDescriptor defaultConnectionDescriptor;

	/**
	 * TypeDescriptors for Default Connection Description
	 */
	private static class DefaultConnectionDescriptor extends ConnectionDescriptor {
		/**
		 * Builds one TypeDescriptor per standard JDBC type: entry i takes its code from types[i]
		 * and its name from typeNames[i], so the three arrays must keep length 30 and the same
		 * order. Every entry is not auto-increment and typeNullable.
		 */
		public DefaultConnectionDescriptor() {
			TypeDescriptor[] typeDescriptors = new TypeDescriptor[30];
			int[] types = new int[30];
			types[0] = Types.BIT;
			types[1] = Types.TINYINT;
			types[2] = Types.SMALLINT;
			types[3] = Types.INTEGER;
			types[4] = Types.BIGINT;
			types[5] = Types.FLOAT;
			types[6] = Types.REAL;
			types[7] = Types.DOUBLE;
			types[8] = Types.NUMERIC;
			types[9] = Types.DECIMAL;
			types[10] = Types.CHAR;
			types[11] = Types.VARCHAR;
			types[12] = Types.LONGVARCHAR;
			types[13] = Types.DATE;
			types[14] = Types.TIME;
			types[15] = Types.TIMESTAMP;
			types[16] = Types.BINARY;
			types[17] = Types.VARBINARY;
			types[18] = Types.LONGVARBINARY;
			// types[19] stays 0, which is Types.NULL
			types[20] = Types.OTHER;
			types[21] = Types.JAVA_OBJECT;
			types[22] = Types.DISTINCT;
			types[23] = Types.STRUCT;
			types[24] = Types.ARRAY;
			types[25] = Types.BLOB;
			types[26] = Types.CLOB;
			types[27] = Types.REF;
			types[28] = Types.DATALINK;
			types[29] = Types.BOOLEAN;
			// 'LONG VARCHAR' and 'LONG VARBINARY' are written with a space, unlike the Types
			// constant names.
			String[] typeNames = { "BIT",
			"TINYINT", "SMALLINT", "INTEGER", "BIGINT", "FLOAT", "REAL", "DOUBLE", "NUMERIC", "DECIMAL", "CHAR",
					"VARCHAR", "LONG VARCHAR", "DATE", "TIME", "TIMESTAMP", "BINARY", "VARBINARY", "LONG VARBINARY",
					"NULL", "OTHER", "JAVA_OBJECT", "DISTINCT", "STRUCT", "ARRAY", "BLOB", "CLOB", "REF", "DATALINK",
					"BOOLEAN" };

			for (int i = 0; i < typeDescriptors.length; i++) {
				typeDescriptors[i] = new TypeDescriptor();
				typeDescriptors[i].setAutoIncrement(false);
				typeDescriptors[i].setDataType(types[i]);
				typeDescriptors[i].setName(typeNames[i]);
				typeDescriptors[i].setNullable(DatabaseMetaData.typeNullable);
			}
			setTypeDescriptors(typeDescriptors);
		}
	}

	/**
	 * hash map for caching drivers
	 */
	private static Hashtable drivers = new Hashtable(5);
	private final static String INFO_PASSWORD = "password"; //$NON-NLS-1$
	private final static String INFO_USER = "user"; //$NON-NLS-1$
	/**
	 * Bundle keys for the parts of the SQLException text that getConnection builds.
	 */
	private static final String KEY_E_CAUSE = "DBInfo.reason"; //$NON-NLS-1$
	private final static String KEY_E_CON_ERROR = "DBUtils.connectionError"; //$NON-NLS-1$
	final static String KEY_E_CON_NOTFOUND = "DBUtils.connectionNotFound"; //$NON-NLS-1$
	private static final String KEY_E_DRIVERNOTFOUND = "DBUtils.driverNotFound"; //$NON-NLS-1$
	protected static Logger logger = Logger.getLogger("com.norlano.eva3.rt.dbx"); //$NON-NLS-1$
	private static final String NULL_STRING = "NULL"; //$NON-NLS-1$
	private static final String RT_DBX_PACKAGE = "com.norlano.eva3.rt.dbx"; //$NON-NLS-1$
	private static final String TYPE_NAME_OTHER = "OTHER"; //$NON-NLS-1$
	private final static String URL_FILE_PREFIX = "file:"; //$NON-NLS-1$
	
	private DBUtils() {
	}

	/**
	 * Creates the descriptor on the first call and returns that same instance afterwards, so a
	 * change one caller makes to it is seen by all.
	 */
	public static ConnectionDescriptor createDefaultConnectionDescriptor() {
		if (defaultConnectionDescriptor == null)
			defaultConnectionDescriptor = new DefaultConnectionDescriptor();
		return defaultConnectionDescriptor;
	}

	/**
	 * Runs the converted query if there is one, otherwise the original, and returns the update
	 * count. The statement is closed in finally even when the update fails; the connection is not
	 * closed here.
	 */
	public static int executeUpdate(QueryDescriptor queryDescriptor) throws ClassNotFoundException, SQLException {
		Connection con = HSRecordSet.getConnection(queryDescriptor.getConnectionDescriptor());
		Statement statement = con.createStatement();
		int count = 0;
		try {
			count = statement.executeUpdate(
					queryDescriptor.getConvertedQuery() != null ? queryDescriptor.getConvertedQuery()
							: queryDescriptor.getOriginalQuery());
		} finally {
			statement.close();
		}
		return count;
	}

	/**
	 * If driverClass loads by name, jdbcDriver stays null and DriverManager opens the connection.
	 * Otherwise the driver comes from classPosition, a semicolon-separated path list, and connect
	 * is called on that instance. A driver found neither way becomes an SQLException naming the
	 * connection.
	 */
	static Connection getConnection(String connectionName, String url, String user, String password, String driverClass,
			String classPosition) throws MalformedURLException, IllegalAccessException, InstantiationException,
			SQLException {
		// Loading Driver
		Driver jdbcDriver = null;
		try {
			try {
				Class.forName(driverClass);
			} catch (ClassNotFoundException ex) {

				// With no path to try, this second lookup fails again and the outer catch reports
				// the driver as not found.
				if (classPosition == null || classPosition.length() <= 0)
					Class.forName(driverClass);
				else {
					// The cache key is 'file:' plus the whole path string, so
					// 'lib/a.jar;lib/b.jar' is stored under 'file:lib/a.jar;lib/b.jar' and a later
					// call with the same classPosition reuses the instance.
					jdbcDriver = (Driver) drivers.get(new StringBuffer(URL_FILE_PREFIX).append(classPosition).toString());
					if (jdbcDriver == null) {
						// splitting the class path into several urls
						StringTokenizer tokenizer = new StringTokenizer(classPosition, ";"); //$NON-NLS-1$
						URL[] urls = new URL[tokenizer.countTokens()];
						int c = 0;
						while (tokenizer.hasMoreTokens()) {
							// Each token becomes its own file URL, e.g. 'lib/a.jar' gives
							// 'file:lib/a.jar'; StringTokenizer skips empty tokens, so countTokens
							// matches the array size.
							urls[c] = new URL(new StringBuffer(URL_FILE_PREFIX).append(tokenizer.nextToken()).toString());
							c++;
						}
						// Asking Class Loader for loading driver class
						ClassLoader loader = ClassLoader.getSystemClassLoader();
						// The parent of a URLClassLoader built this way is the system class
						// loader, so classes on the application class path still resolve.
						loader = new URLClassLoader(urls);
						Class clazz = loader.loadClass(driverClass);
						jdbcDriver = (Driver) BeanObjectPool.getDefaultPool().newBeanObject(clazz, null);

						// Caching driver in the Hash Map
						drivers.put(new StringBuffer(URL_FILE_PREFIX).append(classPosition).toString(), jdbcDriver);
						// freeing up resources
						loader = null;
						clazz = null;
					}
				}

			}
		} catch (ClassNotFoundException ex) {
			// Text: connection-error line, newline, cause label, driver-not-found text, newline,
			// then the ClassNotFoundException message.
			String errString = Bundle.getFormattedString(KEY_E_CON_ERROR, connectionName);
			errString = new StringBuffer(String.valueOf(errString)).append('\n').toString();
			errString = new StringBuffer(String.valueOf(errString)).append(Bundle.getString(KEY_E_CAUSE)).append(' ').toString();
			errString = new StringBuffer(String.valueOf(errString)).append(Bundle.getString(KEY_E_DRIVERNOTFOUND)).toString();
			errString = new StringBuffer(String.valueOf(errString)).append('\n').toString();
			errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage()).toString();
			throw new SQLException(errString);
		}

		Connection con = null;

		try {
			if (jdbcDriver != null) {
				Properties info = new Properties();
				if (user != null)
					info.put(INFO_USER, user);
				if (password != null)
					info.put(INFO_PASSWORD, password);
				// Under the JDBC Driver contract, connect returns null for a URL the driver does
				// not accept, and that null is returned as is.
				con = jdbcDriver.connect(url, info);
				info.clear();
				info = null;
			} else
				con = DriverManager.getConnection(url, user, password);

			return con;
		} catch (SQLException ex) {
			// Same layout, but the cause is the driver's own SQLException message; the new
			// exception carries only this text.
			MessageFormat messageFormat = new MessageFormat(Bundle.getString(KEY_E_CON_ERROR));
			Object[] messageArguments = { connectionName };
			String errString = messageFormat.format(messageArguments);
			errString = new StringBuffer(String.valueOf(errString)).append('\n').toString();
			errString = new StringBuffer(String.valueOf(errString)).append(Bundle.getString(KEY_E_CAUSE)).append(' ').toString();
			errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage()).toString();
			throw new SQLException(errString);
		}
	}

	public static int getTypeForDescriptor(ColumnDescriptor des) {

		return getTypeForDescriptor(des.getDataType());
	}

	/**
	 * Returns 41 for the listed numeric codes (BOOLEAN included), 40 for CHAR, VARCHAR and
	 * LONGVARCHAR, 42 for binary and large-object codes, 43 otherwise. Types.DATE and Types.BIT
	 * both give 43, as neither is listed.
	 */
	public static int getTypeForDescriptor(int dataType) {
		// numeric types
		if (dataType == Types.BIGINT || dataType == Types.BOOLEAN || dataType == Types.DECIMAL || dataType == Types.REAL
				|| dataType == Types.DOUBLE || dataType == Types.FLOAT || dataType == Types.INTEGER
				|| dataType == Types.NUMERIC || dataType == Types.SMALLINT || dataType == Types.TINYINT)
			return 41;
		// string types
		else if (dataType == Types.CHAR || dataType == Types.LONGVARCHAR || dataType == Types.VARCHAR)
			return 40;
		// large object and binary types
		else if (dataType == Types.BLOB || dataType == Types.CLOB || dataType == Types.BINARY
				|| dataType == Types.LONGVARBINARY || dataType == Types.VARBINARY)
			return 42;
		else
			return 43;
	}

	/**
	 * Only the converted query is passed, with no fallback to the original as in executeUpdate.
	 * The caller owns the returned statement and must close it.
	 */
	public static PreparedStatement prepareStatement(QueryDescriptor queryDescriptor)
			throws ClassNotFoundException, SQLException {
		Connection con = HSRecordSet.getConnection(queryDescriptor.getConnectionDescriptor());
		return con.prepareStatement(queryDescriptor.getConvertedQuery());
	}

	public static PreparedStatement prepareStatement(String sql, ConnectionDescriptor connectionDescriptor)
			throws ClassNotFoundException, SQLException {
		Connection con = HSRecordSet.getConnection(connectionDescriptor);
		return con.prepareStatement(sql);
	}

	/**
	 * This function replaces references to the current form or report in a
	 * query with constant values
	 * 
	 * @param sourceQuery
	 *            query to process
	 * @param searchValue
	 *            reference prefix to search for
	 * @param recordSet
	 *            record set the query belongs to, may be null
	 * @return Verified query
	 */
	static String replaceConstants(String sourceQuery, String searchValue, HSRecordSet recordSet) {
		int fromIndex = 0;
		boolean flag = false;
		// Searching runs on a lower-cased copy while sourceQueryExt keeps the caller's casing.
		// Each replacement goes into both at the same offsets so indexes stay valid, and
		// searchValue must be lower case to match.
		String sourceQueryExt = sourceQuery;
		sourceQuery = sourceQuery.toLowerCase();
		while (true) {
			int startCurrentForm = sourceQuery.indexOf(searchValue, fromIndex);
			if (startCurrentForm == -1)
				break;

			// Returns the index just past the field name, or -1 when the name runs to the end of
			// the query.
			int endOfField = HSRecordSet.getFieldEnd(sourceQuery, startCurrentForm);

			String fieldName = sourceQuery.substring(startCurrentForm + searchValue.length(),
					endOfField == -1 ? sourceQuery.length() : endOfField);

			// With no record set each reference becomes the literal NULL, and the search resumes
			// after it.
			if (recordSet == null) {

				// recordSet has NULL string
				sourceQuery = new StringBuffer(sourceQuery.substring(0, startCurrentForm))
						.append(NULL_STRING)
						.append(endOfField != -1 ? sourceQuery.substring(endOfField) : "").toString(); //$NON-NLS-1$
				sourceQueryExt = new StringBuffer(sourceQueryExt.substring(0, startCurrentForm))
						.append(NULL_STRING)
						.append(endOfField != -1 ? sourceQueryExt.substring(endOfField) : "").toString(); //$NON-NLS-1$

				flag = true;
				fromIndex = startCurrentForm + NULL_STRING.length();

				continue;
			}

			if (!recordSet.isParameterized()) {
			}

			Object controlledValue = null;
			Object controlledField = null;

			if (controlledValue == null) {
				// Compared by identity: only the literal constants are accepted, and any other
				// string, even an equal one built at run time, raises IllegalArgumentException.
				if (searchValue == "currentform!") { //$NON-NLS-1$
					Container parent = null;
					if (parent != null) {
						Component[] components = parent.getComponents();
						for (int i = 0; i < components.length; i++) {
							Component comp = components[i];
							if (comp.getName() != null && comp.getName().equalsIgnoreCase(fieldName)) {
								controlledField = comp;
								break;
							}
						}
					}
				} else if (searchValue == "currentreport!") { //$NON-NLS-1$
				} else {
					throw new IllegalArgumentException(searchValue);
				}
			}
			controlledValue = NULL_STRING;
			/*
			 * Correct handling during empty value
			 */
			if (controlledValue == null || controlledValue.toString().trim().length() == 0) {
				// Analyse the preceding token
				int dopIndex = startCurrentForm - 1;
				if (dopIndex > 0) {
					while (dopIndex > 0 && Character.isWhitespace(sourceQuery.charAt(dopIndex))
							&& sourceQuery.charAt(dopIndex) != '=')
						dopIndex--;
					if (dopIndex > 0 && sourceQuery.charAt(dopIndex) == '=')
						controlledValue = "0"; //$NON-NLS-1$
					else {
						dopIndex = endOfField;
						while (dopIndex < sourceQuery.length()
								&& Character.isWhitespace(sourceQuery.charAt(dopIndex))
								&& sourceQuery.charAt(dopIndex) != '=')
							dopIndex++;
						// same for the following token
						if (dopIndex < sourceQuery.length() && sourceQuery.charAt(dopIndex) == '=') {
							controlledValue = "0"; //$NON-NLS-1$
						}
					}
				}
			}
			if (controlledValue == null) {
				controlledValue = NULL_STRING;
			}

			sourceQuery = new StringBuffer(sourceQuery.substring(0, startCurrentForm)).append(controlledValue)
					.append(endOfField != -1 ? sourceQuery.substring(endOfField) : "").toString(); //$NON-NLS-1$
			sourceQueryExt = new StringBuffer(sourceQueryExt.substring(0, startCurrentForm)).append(controlledValue)
					.append(endOfField != -1 ? sourceQueryExt.substring(endOfField) : "").toString(); //$NON-NLS-1$

			if (endOfField == -1)
				break;
			// Resuming after the inserted value keeps text already substituted from being searched
			// again.
			fromIndex = startCurrentForm + controlledValue.toString().length();
		}
		if (flag && recordSet != null) {
			recordSet.setFirstTry(true);
			recordSet.setParameterized(true);
		}
		return sourceQueryExt;

	}

	/* system-defined variables */
	/**
	 * Replace system variables
	 * 
	 * @param query
	 *            query to process
	 * @param recordSet
	 *            record set the query belongs to, may be null
	 * @return query with the variables replaced, or null if it can't be parsed
	 */
	static String replaceVariables(String query, HSRecordSet recordSet) {
		// The query comes back as pieces, each with a buffer and a lowered copy; null means it
		// could not be parsed.
		StringBufferFullInfo[] infos = Transformation.cutStringsAndCommentsWithLowCase(query);
		if (infos == null) {
			return null;
		}
		boolean flag = false;
		for (int i = 0; i < infos.length; i++) {
			while (true) {
				/* search for next variable */
				String searchedString = "sysvariable!"; //$NON-NLS-1$
				// Plain references are sought first, so in a piece every 'sysvariable!' is
				// replaced before any 'sysvariableraw!'; neither prefix contains the other.
				int index = infos[i].getLoweredBuffer().indexOf(searchedString);
				boolean rawVariable = false;
				if (index == -1) {
					searchedString = "sysvariableraw!"; //$NON-NLS-1$
					rawVariable = true;
					index = infos[i].getLoweredBuffer().indexOf(searchedString);
				}

				if (index != -1) {
					int counter = index + searchedString.length();
					// A prefix ending the piece has no name after it; the piece is left as it
					// stands and the next one is processed.
					if (counter != infos[i].getLoweredBuffer().length()) {
						int index2 = -1;

						/* searching end of variable */
						while (true) {
							// The name is read from the original-case buffer up to the first
							// character that can't be in a Java identifier, or to the end;
							// 'sysvariable!user_id)' yields 'user_id'.
							char symbol = infos[i].getBuffer().charAt(counter);
							if (!Character.isJavaIdentifierPart(symbol)) {
								index2 = counter;
								break;
							}
							if (counter + 1 == infos[i].getBuffer().length()) {
								index2 = counter + 1;
								break;
							}
							counter++;
						}

						String variableName = infos[i].getBuffer().substring(index + searchedString.length(), index2);
						String strVariable;
						// A missing variable becomes an empty string. A plain reference to a
						// String is quoted with single quotes doubled, so O'Brien gives
						// 'O''Brien'; raw references and other values use toString, so Integer 10
						// gives 10.
						Object variable = EvaUtils.getVariable(variableName);
						if (variable == null)
							strVariable = ""; //$NON-NLS-1$
						else {
							if (variable instanceof String && !rawVariable)
								strVariable = new StringBuffer("'").append(((String) variable).replace("'", "''")).append("'").toString();
							else
								strVariable = variable.toString();
						}
						if (recordSet!=null && !recordSet.isParameterized()) {
							flag = true;
						}
						// Both buffers get the same edit at the same indexes, so later searches in
						// the lowered copy line up with the original.
						infos[i].getBuffer().replace(index, index2, strVariable);
						infos[i].getLoweredBuffer().replace(index, index2, strVariable);
					} else
						break;
				} else
					break;
			}
		}

		if (flag && recordSet != null) {
			recordSet.setFirstTry(true);
			recordSet.setParameterized(true);
		}
		return StringBufferFullInfo.toString(infos);
	}
}
