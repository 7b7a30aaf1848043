/*
 * Reads a JDBC database's schemas, data types, tables and views into descriptor objects, and
 * copies, renames or drops tables, views and foreign keys. connnectToDB opens the connection
 * through getConnection and fills the ConnectionDescriptor. It reads types before tables, because
 * table reading strips column defaults using the type literals. copyTables either runs
 * internal-copy statements on one connection or creates each target table and streams its rows
 * through a prepared INSERT. checkIndexNames and checkForeignKeyNames share one sorted list of
 * lower-case names, so renamed index and key names stay unique across tables.
 */
package com.norlano.eva3.dev.db;

import com.norlano.eva3.rt.dbx.ColumnDescriptor;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.DBDescriptor;
import com.norlano.eva3.rt.dbx.DBInfo;
import com.norlano.eva3.rt.dbx.ForeignKeyDescriptor;
import com.norlano.eva3.rt.dbx.IndexDescriptor;
import com.norlano.eva3.rt.dbx.InternalColumnDescriptor;
import com.norlano.eva3.rt.dbx.InternalTableDescriptor;
import com.norlano.eva3.rt.dbx.InternalViewDescriptor;
import com.norlano.eva3.rt.dbx.TableDescriptor;
import com.norlano.eva3.rt.dbx.TypeDescriptor;
import com.norlano.eva3.rt.dbx.ViewDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.view.IProgressMonitor;
import com.norlano.udbc.se.wizards.MessageDialog;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;

public class DBUtils {
	/**
	 * Runnable that sets the monitor's sub-task text. copyTables passes it to Display.syncExec, so
	 * the text is set on the SWT display thread and the copy waits until that is done.
	 */
	private static final class MonitorSubTaskRunner implements Runnable {
		private final String message;
		private final IProgressMonitor monitor;

		private MonitorSubTaskRunner(String message, IProgressMonitor monitor) {
			this.message = message;
			this.monitor = monitor;
		}

		public void run() {
			monitor.subTask(message);
		}
	}

	/**
	 * Runnable that adds one unit of work to the monitor. copyTables runs it through
	 * Display.syncExec once per copied table, in the finally block after that table's rows have
	 * been transferred.
	 */
	private static final class MonitorWorkRunner implements Runnable {
		private final IProgressMonitor monitor;

		private MonitorWorkRunner(IProgressMonitor monitor) {
			this.monitor = monitor;
		}

		public void run() {
			monitor.worked(1);
		}
	}

	static final String MSG_DIALOG_MESSAGE = Bundle.getString("DBUtils.datatypesIncompatibelDialog"); //$NON-NLS-1$
	static final String MSG_DIALOG_TITLE = Bundle.getString("DBUtils.datatypesIncompatibelDialogTitel"); //$NON-NLS-1$
	/**
	 * Block size for the row copy. It sets how many rows go into each executeBatch call, how many
	 * single inserts run between commits when autocommit is off, and how often the transfer-speed
	 * sub-task is refreshed.
	 */
	private static final int MAX_ROWS_WRITE = 500;
	// Konstanten
	private static final String KEY_ERROR_CAUSE = "DBUtils.cause"; //$NON-NLS-1$

	/**
	 * Renames foreign keys whose lower-case name is already in allNames by appending a counter (0,
	 * 1, 2, ...) to the original name until the name is free. allNames must be sorted, because
	 * binarySearch both tests for the name and supplies the insertion point used afterwards.
	 * Example: "fk_order" is taken, so it tries "fk_order0"; if that is also taken it tries
	 * "fk_order1". Each new name is inserted into allNames, so foreign keys on later tables in the
	 * same copy also avoid it.
	 */
	private static void checkForeignKeyNames(TableDescriptor targetTableDescriptor,
			DBInfo targetDBInfo, ArrayList allNames, int maxColumnNameLength) {
		// Without global index names there is no shared namespace to clash with, so names are left
		// as they are.
		if (!targetDBInfo.supportsGlobalIndecies()){
			return;
		}
		ForeignKeyDescriptor[] foreignKeyDescriptors = targetTableDescriptor.getForeignKeyDescriptors();
		// workaround
		ArrayList oldForeignKeyNameList = new ArrayList();
		// counter restarts at 0 for every foreign key. The suffix is always appended to the
		// original name, never to an already-suffixed one.
		for (int j = 0; j < foreignKeyDescriptors.length; j++) {
			ForeignKeyDescriptor foreignKeyDescriptor = foreignKeyDescriptors[j];
			int counter = 0;
			String foreignKeyDescriptorName = foreignKeyDescriptor.getName();
			// Name schon vorhanden?
			int indexOfForeignKeyDescriptor;
			// The loop keeps trying while the candidate is in allNames. Names already handed out
			// in this call (oldForeignKeyNameList) stop the loop, so descriptors that were renamed
			// by the propagation step below are not renamed a second time.
			while((indexOfForeignKeyDescriptor = Collections.binarySearch(allNames, foreignKeyDescriptor.getName().toLowerCase())) >= 0 && !oldForeignKeyNameList.contains(foreignKeyDescriptorName)) {
				String strCounter = String.valueOf(counter);
				// Keeps the name plus counter within maxColumnNameLength by cutting the original
				// name. Example with a maximum of 10: "fk_invoice" (10 chars) with counter "0"
				// gives 11 >= 10, so it keeps 9 characters: "fk_invoic0".
				if (foreignKeyDescriptorName.length() + strCounter.length() >= maxColumnNameLength) {
					//noinspection StringBufferReplaceableByString
					foreignKeyDescriptor.setName(new StringBuffer(foreignKeyDescriptorName.substring(0, maxColumnNameLength - strCounter.length())).append(strCounter).toString());
					Collections.sort(allNames);
				} else {
					//noinspection StringBufferReplaceableByString
					foreignKeyDescriptor.setName(new StringBuffer(foreignKeyDescriptorName).append(strCounter).toString());
					Collections.sort(allNames);
				}
				counter++;
			}
			// workaround, da die Fremdschlüsselbeziehung
			// nicht erhalten bleibt
			if (!oldForeignKeyNameList.contains(foreignKeyDescriptorName)) {
				// Copies the new name to every descriptor of this table that carried the same
				// original name, and records it as already assigned. When the loop reaches those
				// descriptors later, the outer check skips them.
				for (int k = 0; k < foreignKeyDescriptors.length; k++) {
					if (foreignKeyDescriptorName.equals(foreignKeyDescriptors[k].getName())) {
						foreignKeyDescriptors[k].setName(foreignKeyDescriptor.getName());
						oldForeignKeyNameList.add(foreignKeyDescriptor.getName());
					}
				}
				// und wieder hinzufügen
				allNames.add(-(indexOfForeignKeyDescriptor + 1), foreignKeyDescriptor.getName().toLowerCase());
			}
		}
	}

	/**
	 * Opens a connection and reads the schema list, then stores every given setting in a
	 * ConnectionDescriptor and returns it. If oldConnectionDescriptor is non-null, that object is
	 * updated and returned, so callers keep their reference. The type descriptors are always
	 * filled. Tables and views are read only when fillTableDescriptors is true. Every failure is
	 * reported as an InvocationTargetException whose message names the connection and the cause.
	 */
	public static ConnectionDescriptor connnectToDB(ConnectionDescriptor oldConnectionDescriptor,
			String connectionName, String url, String user, String password,
			int dbType, int driver, String driverClass,
			String dbName, String host, String port, String server,
			String dbPosition, String classPath, IProgressMonitor monitor,
			boolean fillTableDescriptors, String option) throws MalformedURLException,
			InvocationTargetException {
		String dbTaskName = MessageFormat.format(Bundle.getString("DBUtils.connectToDatabase"), String.valueOf(dbName)); //$NON-NLS-1$
		// Four work units when tables are read, otherwise one. getConnection reports two units and
		// the schema step below reports one more.
		int workUnits = 4;
		if (!fillTableDescriptors)
			workUnits = 1;
		monitor.beginTask(dbTaskName, workUnits);
		monitor.setTaskName(dbTaskName);
		// Aufbau der verbindung auf der Zieldatenbank herstellen
		Connection con = DBUtils.getConnection(connectionName, url, user,
				password, driverClass, classPath, monitor, option);
		String schemaTaskName = Bundle.getString("DBUtils.readSchemata"); //$NON-NLS-1$
		monitor.setTaskName(schemaTaskName);
		String[] dbSchemas = new String[0];
		DatabaseMetaData dbMetaData = null;
		try {
			if (con == null) {
				String failedConnectionString = Bundle.getString("DBUtils.failedConnection"); //$NON-NLS-1$
				// getConnection can return null, because a driver's connect method returns null
				// for a URL it does not accept. That case is turned into the same exception type
				// as other connection failures.
				throw new InvocationTargetException(new Exception(failedConnectionString), failedConnectionString);
			} else {
				// Schemen einlesen
				dbMetaData = con.getMetaData();
				// Schemas are collected only when the database allows them in table definitions.
				// Otherwise dbSchemas stays empty, and the fill methods then query once with a
				// null schema pattern.
				if (dbMetaData.supportsSchemasInTableDefinitions()) {
					ResultSet rs = dbMetaData.getSchemas();
					while (rs.next()) {
						String schema = rs.getString("TABLE_SCHEM"); //$NON-NLS-1$
						
						// Skips null schema names, any name containing upper-case "SYS" anywhere,
						// and names starting with "QS". For example "SYSIBM" and "MYSYSDATA" are
						// dropped, while "sales" is kept.
						if (schema != null
								&& schema.indexOf("SYS") == -1 //$NON-NLS-1$
								&& !schema.startsWith("QS")   //$NON-NLS-1$
								) {
							// The array grows by one slot per accepted schema, so its length
							// always equals the number of schemas kept.
							String[] newDBSchemas = new String[dbSchemas.length + 1];
							System.arraycopy(dbSchemas, 0, newDBSchemas, 0,
									dbSchemas.length);
							newDBSchemas[dbSchemas.length] = schema;
							dbSchemas = newDBSchemas;
						}
					}
					rs.close();
				}
			}
		} catch (SQLException ex) {
			String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
			errString += '\n';
			errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
			errString += ex.getMessage();
			// The SQLException is logged only in debug mode. The user sees it only through the
			// message built above.
			if (DebugUtilities.DEBUG)
				 ObjectLoader.addWarning(ex, Level.WARNING, DBUtils.class.getName(), "connect2DB"); //$NON-NLS-1$
			// throwCoreException always throws, so control never reaches the code after this catch
			// block with a failed schema read.
			throwCoreException(errString);
		}
		monitor.worked(1);
		ConnectionDescriptor connectionDescriptor;
		if (oldConnectionDescriptor != null) {
			connectionDescriptor = oldConnectionDescriptor;
		} else {
			connectionDescriptor = new ConnectionDescriptor();
		}
		// dbType is an index into DBInfo.getSupportedDBTypes(), so it must lie within that array's
		// bounds. The descriptor then keeps the same index through setDatabaseType.
		DBInfo dbInfo = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[dbType]);
		if (dbInfo == null) {
			String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
			errString += '\n';
			errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
			errString += Bundle.getString("DBUtils.notSupportedDatabase"); //$NON-NLS-1$
			throwCoreException(errString);
		}
		connectionDescriptor.setDBInfo(dbInfo);
		// Verbindungen aktualisieren
		connectionDescriptor.setConnection(con);
		// The raw connection settings are stored so the descriptor can be used to reconnect later,
		// as copyForeignKeys does.
		connectionDescriptor.setName(connectionName);
		connectionDescriptor.setDatabase(dbName);
		connectionDescriptor.setUser(user);
		connectionDescriptor.setPassword(password);
		connectionDescriptor.setDatabaseType(dbType);
		connectionDescriptor.setDriver(driver);
		connectionDescriptor.setHost(host);
		connectionDescriptor.setPort(port);
		connectionDescriptor.setServer(server);
		connectionDescriptor.setDatabasePosition(dbPosition);
		connectionDescriptor.setDriverClass(driverClass);
		connectionDescriptor.setClassPath(classPath);
		connectionDescriptor.setUrl(url);
		connectionDescriptor.setSchemas(dbSchemas);
		try {
			// Type descriptors are filled first, because fillTableDescriptors reads
			// connectionDescriptor.getTypeDescriptors() to strip literal prefixes and suffixes
			// from column defaults.
			fillTypeDescriptors(dbMetaData, connectionDescriptor);
			if (fillTableDescriptors) {
				// Exactly one DBDescriptor, named after dbName, is created. getAllNames and
				// renameTable later read it as getDBDescriptors()[0].
				DBDescriptor dbDescriptor = new DBDescriptor();
				dbDescriptor.setName(dbName);
				connectionDescriptor.setDBDescriptors(new DBDescriptor[]{dbDescriptor});
				// A null name pattern lists every table in each schema. The progress monitor lets
				// the user cancel, and a cancelled read returns the tables collected so far.
				ArrayList tableDescriptorsList = fillTableDescriptors(dbMetaData, connectionDescriptor, dbSchemas, null, monitor, dbInfo);
				dbDescriptor.setTableDescriptors((TableDescriptor[]) tableDescriptorsList.toArray(new TableDescriptor[0]));
				ArrayList viewDescriptorsList = fillViewDescriptors(dbMetaData, connectionDescriptor, dbSchemas, null, monitor);
				dbDescriptor.setViewDescriptors((ViewDescriptor[]) viewDescriptorsList.toArray(new ViewDescriptor[0]));
			}
		} catch (SQLException ex) {
			String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
			errString += '\n';
			errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
			errString += ex.getMessage();
			ex.printStackTrace();
			throwCoreException(errString);
		}
		return connectionDescriptor;
	}

	/**
	 * Makes the index names of one table fit the target database. With global index names, a name
	 * already in allNames gets a counter appended until it is free, and over-long names are
	 * shortened. Otherwise only names longer than maxColumnNameLength are shortened. Unlike
	 * checkForeignKeyNames, one counter is shared by all indexes of the table, so suffixes keep
	 * rising across them. Renamed index names are stored in lower case.
	 */
	private static void checkIndexNames(TableDescriptor targetTableDescriptor,
			DBInfo targetDBInfo, ArrayList allNames, int maxColumnNameLength) {
		if (targetDBInfo.supportsGlobalIndecies()) {
			IndexDescriptor[] indexDescriptors = targetTableDescriptor.getIndexDescriptors();
			// workaround
			ArrayList oldIndexNameList = new ArrayList();
			int counter = 0;
			for (int j = 0; j < indexDescriptors.length; j++) {
				IndexDescriptor indexDescriptor = indexDescriptors[j];
				// The lower-case original name is the key used both for the propagation step and
				// for the list of already assigned names.
				String indexName = indexDescriptor.getName().toLowerCase();
				// Name schon vorhanden?
				int indexOfIndexDescriptor;
				if ((indexOfIndexDescriptor = Collections.binarySearch(allNames, indexDescriptor.getName().toLowerCase())) >= 0 && !oldIndexNameList.contains(indexName)) {
					// After the first rename, the loop tests the new lower-case name. Example:
					// "idx_a" is taken and counter is 0, so the candidate is "idx_a0"; if that is
					// taken too, "idx_a1" follows. The next clashing index starts from the counter
					// value reached here.
					while((indexOfIndexDescriptor = Collections.binarySearch(allNames, indexDescriptor.getName().toLowerCase())) >= 0 && !oldIndexNameList.contains(indexDescriptor.getName().toLowerCase())) {
						String strCounter = String.valueOf(counter);
						// Keeps name plus counter within maxColumnNameLength by cutting the
						// original name, as in checkForeignKeyNames.
						if (indexName.length() + strCounter.length() >= maxColumnNameLength) {
							//noinspection StringBufferReplaceableByString
							indexDescriptor.setName(new StringBuffer(indexName.substring(0, maxColumnNameLength - strCounter.length()).toLowerCase()).append(strCounter).toString());
							Collections.sort(allNames);
						} else {
							//noinspection StringBufferReplaceableByString
							indexDescriptor.setName(new StringBuffer(indexName).append(strCounter).toString());
							Collections.sort(allNames);
						}
						counter++;
					}
				} else {
					// A name that does not clash but is too long is cut to maxColumnNameLength
					// minus 3 characters, leaving room for the counter. Example with a maximum of
					// 8: "idx_customer" becomes "idx_c" plus counter "0", giving "idx_c0".
					if (indexDescriptor.getName() != null && indexDescriptor.getName().length() > maxColumnNameLength) {
						String strCounter = String.valueOf(counter);
						//noinspection StringBufferReplaceableByString
						String newName = new StringBuffer(indexDescriptor.getName().substring(0, maxColumnNameLength - 3).toLowerCase()).append(strCounter).toString();
						boolean found = false;
						// Compares the shortened candidate, case-insensitively, with every index
						// name in this table, including indexes that are not yet processed.
						for (int k = 0; k < indexDescriptors.length; k++) {
							if (newName.equalsIgnoreCase(indexDescriptors[k].getName())) {
								found = true;
								break;
							}
						}
						counter++;
						// On a clash within the table, counter has already moved on. j-- repeats
						// this same index, which then yields the next candidate, such as "idx_c1".
						if (found) {
							j--;
							continue;
						}
						// If the shortened name exists elsewhere in the database, the index takes
						// it anyway and is processed again. On the retry the name is found in
						// allNames, so the counter-append loop above makes it unique.
						if (Collections.binarySearch(allNames, newName.toLowerCase()) >= 0) {
							indexDescriptor.setName(newName.toLowerCase());
							j--;
							continue;
						}
						indexDescriptor.setName(newName.toLowerCase());
					}
				}
				// workaround, da die Indexbeziehung nicht erhalten bleibt
				if (!oldIndexNameList.contains(indexName)) {
					// Every index in this table with the same original lower-case name gets the
					// final name, and that name is recorded so those entries are not renamed
					// again.
					for (int k = 0; k < indexDescriptors.length; k++) {
						if (indexName.equals(indexDescriptors[k].getName().toLowerCase())) {
							indexDescriptors[k].setName(indexDescriptor.getName().toLowerCase());
							oldIndexNameList.add(indexDescriptor.getName().toLowerCase());
						}
					}
				}
				// The final name is added to allNames and the list is re-sorted, so later
				// binarySearch calls, including those for later tables, see it.
				if (!allNames.contains(indexDescriptor.getName().toLowerCase())) {
					allNames.add(indexDescriptor.getName().toLowerCase());
					Collections.sort(allNames);
				}
			}
		} else {
			// Without global index names, names only need to be unique within the table. So only
			// the length rule is applied, with the same max-3 cut and retry on a clash.
			IndexDescriptor[] indexDescriptors = targetTableDescriptor.getIndexDescriptors();
			// Zähler über alle Indexe, damit ein neuer Name gesucht wird
			int counter = 0;
			for (int j = 0; j < indexDescriptors.length; j++) {
				IndexDescriptor indexDescriptor = indexDescriptors[j];
				// Name zu lang?
				if (indexDescriptor.getName() != null && indexDescriptor.getName().length() > maxColumnNameLength) {
					// The counter is shared by all indexes of the table, so each shortened name
					// gets a suffix that has not been tried for this table yet.
					String strCounter = String.valueOf(counter);
					//noinspection StringBufferReplaceableByString
					String newName = new StringBuffer(indexDescriptor.getName().substring(0, maxColumnNameLength - 3).toLowerCase()).append(strCounter).toString();
					boolean found = false;
					// Unlike the global branch, this lower-cases the other names before the
					// case-insensitive compare. That makes no difference to the result.
					for (int k = 0; k < indexDescriptors.length; k++) {
						if (newName.equalsIgnoreCase(indexDescriptors[k].getName().toLowerCase())) {
							found = true;
							break;
						}
					}
					counter++;
					// Retrying the same index with the next counter value repeats until the
					// candidate is unique within the table.
					if (found) {
						j--;
					} else {
						indexDescriptor.setName(newName.toLowerCase());
					}
				}
			}
		}
	}

	/**
	 * Prepares the inputs for the full copyTables overload. When the target uses global index
	 * names, it builds the sorted name list and a name-length limit. The limit is the smaller of
	 * the driver's getMaxColumnNameLength and DBInfo's getMaxConstraintNameLength, and the DBInfo
	 * value is used when the driver reports 0. Examples: 128 and 30 give 30; 0 and 30 give 30; 64
	 * and 0 give 64.
	 */
	public static void copyTables(ConnectionDescriptor sourceConnectionDescriptor, ConnectionDescriptor targetConnectionDescriptor, TableDescriptor[] sourceTableDescriptors, TableDescriptor[] targetTableDescriptors, IProgressMonitor monitor) throws SQLException {
		if (sourceTableDescriptors.length == 0) {
			return;
		}
		// Both DBInfo objects are looked up from the stored database-type index, not taken from
		// the descriptors' own DBInfo fields.
		DBInfo sourceDBInfo = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[sourceConnectionDescriptor.getDatabaseType()]);
		DBInfo targetDBInfo = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[targetConnectionDescriptor.getDatabaseType()]);
		ArrayList allNames = null;
		int maxColumnNameLength = 0;
		if (targetDBInfo.supportsGlobalIndecies()) {
			allNames = DBUtils.getAllNames(targetConnectionDescriptor, targetTableDescriptors);
			maxColumnNameLength = targetConnectionDescriptor.getConnection().getMetaData().getMaxColumnNameLength();
			int dbInfoMaxColumnNameLength = targetConnectionDescriptor.getDBInfo().getMaxConstraintNameLength();
			if (dbInfoMaxColumnNameLength > 0 && dbInfoMaxColumnNameLength < maxColumnNameLength || maxColumnNameLength == 0) {
				maxColumnNameLength = dbInfoMaxColumnNameLength;
			}
		}
		copyTables(sourceConnectionDescriptor, targetConnectionDescriptor, sourceTableDescriptors, targetTableDescriptors, monitor, sourceDBInfo, targetDBInfo, allNames, maxColumnNameLength);
	}

	/**
	 * Copies tables from source to target. sourceTableDescriptors and targetTableDescriptors are
	 * parallel arrays: entry i of one describes the target of entry i of the other, and columns
	 * are matched by position as well. If both descriptors are the same object, each table is
	 * copied with DBInfo's internal-copy statements. Otherwise the target table is created, its
	 * rows are streamed through a prepared INSERT, and follow-up statements run afterwards. The
	 * monitor is checked between steps; cancelling returns at once, and the closing dialog is not
	 * shown.
	 */
	public static void copyTables(ConnectionDescriptor sourceConnectionDescriptor, ConnectionDescriptor targetConnectionDescriptor, TableDescriptor[] sourceTableDescriptors, TableDescriptor[] targetTableDescriptors, IProgressMonitor monitor, DBInfo sourceDBInfo, DBInfo targetDBInfo, ArrayList allNames, int maxColumnNameLength) throws SQLException {
		String msg = Bundle.getString("DBUtils.copyTables"); //$NON-NLS-1$
		if (DebugUtilities.DEBUG)
			System.err.println(msg);
		int sourceTableCount = sourceTableDescriptors.length;
		// One work unit per table. Each table reports its unit at the end of its copy.
		monitor.beginTask(msg, sourceTableCount);
		MessageFormat copyTableMessageFormat = new MessageFormat(Bundle.getString("DBUtils.copyTable")); //$NON-NLS-1$
		MessageFormat transferTableMessageFormat = new MessageFormat(Bundle.getString("DBUtils.transferTable")); //$NON-NLS-1$
		MessageFormat createTableMessageFormat = new MessageFormat(Bundle.getString("DBUtils.createTable")); //$NON-NLS-1$
		// Wenn es die gleiche Datenbank ist
		if (sourceConnectionDescriptor == targetConnectionDescriptor) {
			// Copy Tabellenaufbau
			Statement targetStatement = targetConnectionDescriptor.getConnection().createStatement();
			// Same-connection path: the database runs the copy statements itself, and no rows pass
			// through Java here.
			for (int i = 0; i < sourceTableDescriptors.length; i++) {
				String msg2 = createTableMessageFormat.format(new Object[]{targetTableDescriptors[i].getName()});
				if (DebugUtilities.DEBUG)
					System.err.println(msg2);
				monitor.setTaskName(msg2);
				TableDescriptor targetTableDescriptor = targetTableDescriptors[i];
				TableDescriptor sourceTableDescriptor = sourceTableDescriptors[i];
				// Indexnamen anpassen
				if(targetDBInfo.supportsGlobalIndecies()){
					// Foreign keys are renamed before indexes, both against the shared allNames
					// list, so the statements below already use the final names.
					checkForeignKeyNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
					checkIndexNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
				}
				// The target statement can be used to read the start value, because source and
				// target are the same connection.
				long startAutoIncrementValue = getStartAutoIncrementValue(sourceDBInfo, targetDBInfo, targetStatement, sourceTableDescriptor);
				String[] createTableSQLs = targetDBInfo.getCreateTableInternalCopyStatements(sourceTableDescriptors[i], targetTableDescriptors[i], sourceConnectionDescriptor.getTypeDescriptors(), startAutoIncrementValue);
				// Any SQLException from these statements leaves the method at once. The table is
				// marked copied only after all of them ran.
				for (int executeUpdate, j = 0; j < createTableSQLs.length; j++) {
					if (DebugUtilities.DEBUG)
						System.out.println("createTableSQLs[j]:" + createTableSQLs[j]); //$NON-NLS-1$
					executeUpdate = targetStatement.executeUpdate(createTableSQLs[j]);
					if (DebugUtilities.DEBUG)
						System.out.println("createTableSQLs[j]: executeUpdate int state " + executeUpdate); //$NON-NLS-1$
				}
				targetTableDescriptors[i].setCopied(true);
				createTableSQLs = null;
				monitor.worked(1);
				// Cancellation is checked only after a whole table has been created, so a table is
				// never left half-created by this check.
				if (monitor.isCanceled()) {
					targetStatement.close();
					return;
				}
			}
			targetStatement.close();
		}
		// Zieldatenbank ist eine andere
		else {
			// Batch support is taken from DBInfo, while transaction support comes from the driver
			// metadata. Together they decide between batched inserts and single inserts committed
			// in blocks.
			boolean supportsBatchUpdates = targetConnectionDescriptor.getDBInfo().supportsBatchUpdates();
			boolean supportsTransactions = targetConnectionDescriptor.getConnection().getMetaData().supportsTransactions();
			// Copy Tabellenaufbau
			int errorLevel = 0;
			// Once warnings becomes true it stays true for the rest of the loop, so every later
			// table also raises errorLevel to at least 1.
			boolean warnings = false;
			for (int i = 0; i < sourceTableDescriptors.length; i++) {
				TableDescriptor sourceTableDescriptor = sourceTableDescriptors[i];
				TableDescriptor targetTableDescriptor = targetTableDescriptors[i];
				String msg3 = copyTableMessageFormat.format(new Object[]{sourceTableDescriptor.getName()});
				if (DebugUtilities.DEBUG) {
					System.err.println(msg3);
					System.out.println("sourceTableName = " + sourceTableDescriptor.getName() + " targetTableName = " + targetTableDescriptor.getName());  //$NON-NLS-1$//$NON-NLS-2$
					System.out.println("sourceSchema = " + sourceTableDescriptor.getSchema() + " targetSchema = " + targetTableDescriptor.getSchema()); //$NON-NLS-1$//$NON-NLS-2$
				}
				monitor.setTaskName(msg3);
				String message = createTableMessageFormat.format(new String[]{targetTableDescriptor.getName()});
				// The sub-task text is set through syncExec, so it changes on the SWT display
				// thread.
				Display.getDefault().syncExec(new MonitorSubTaskRunner(message, monitor));
				if (targetDBInfo.supportsGlobalIndecies()) {
					checkForeignKeyNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
					checkIndexNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
				}
				// Identity fetch
				long startAutoIncrementValue = 0;
				// The start value is read from the source table over its own short-lived
				// statement, and only when the target DBInfo asks for one. Otherwise the value
				// stays 0.
				if (targetDBInfo.needsStartAutoIncrementValue()) {
					Statement sourceStatement = sourceConnectionDescriptor.getConnection().createStatement();
					startAutoIncrementValue = getStartAutoIncrementValue(sourceDBInfo, targetDBInfo, sourceStatement, sourceTableDescriptor);
					sourceStatement.close();
				}
				// If the target needs a schema and DBInfo cannot create it, the table is placed in
				// the schema named after the connection user.
				if (targetDBInfo.needsSchema() && !targetDBInfo.createTableSchema(targetConnectionDescriptor, targetTableDescriptor)) {
					// fallback
					targetTableDescriptor.setSchema(targetConnectionDescriptor.getUser());
				}
				// Create Tabellen
				String[] createTableSQLs = targetDBInfo.getCreateTableStatements(targetTableDescriptor, targetConnectionDescriptor.getTypeDescriptors(), startAutoIncrementValue);
				// The before-insert, after-insert and comment statements are built from the target
				// descriptor once, before any row is copied.
				String[] beforeInsertStatements = targetDBInfo.getBeforeInsertStatements(targetTableDescriptor);
				String[] afterInsertStatements = targetDBInfo.getAfterInsertStatements(targetTableDescriptor);
				String[] createCommentStatements = targetDBInfo.getCreateCommentStatements(targetTableDescriptor);
				Statement targetStatement = targetConnectionDescriptor.getConnection().createStatement();
				boolean success = true;
				// Only the first statement is treated as the table itself. The copied flag is set
				// once it succeeds, and later statements failing only produce warnings.
				for (int j = 0; j < createTableSQLs.length; j++) {
					try {
						if (DebugUtilities.DEBUG)
							System.out.println("createTableSQLs[j]:" + createTableSQLs[j]); //$NON-NLS-1$
						int executed = targetStatement.executeUpdate(createTableSQLs[j]);
						if (DebugUtilities.DEBUG)
							System.out.println("createTableSQLs[j]: executed = " + executed); //$NON-NLS-1$
						if (j == 0) {
							targetTableDescriptors[i].setCopied(true);
						}
					} catch (SQLException ex) {
						// A failing first statement means the table does not exist. It is logged
						// as SEVERE and rethrown, which aborts the whole copy. A failing later
						// statement is logged as WARNING, the warning flag is set, and the
						// remaining statements still run.
						String errorMessage = MessageFormat.format(Bundle.getString("DBUtils.createIndexError"), //$NON-NLS-1$
								new String[]{targetTableDescriptor.getName(), createTableSQLs[j]});
						errorMessage += "\n\n"; //$NON-NLS-1$
						// Ground Error
						if (j == 0) {
							errorMessage += Bundle.getString(KEY_ERROR_CAUSE);
							errorMessage += ex.getMessage();
							if (DebugUtilities.DEBUG) {
								System.err.println("errorMessage " + errorMessage); //$NON-NLS-1$
								Thread.dumpStack();
							}
							ObjectLoader.addWarning(new SQLException(errorMessage), Level.SEVERE, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
							success = false;
							throw new SQLException(errorMessage);
						} else {
							errorMessage += Bundle.getString(KEY_ERROR_CAUSE);
							errorMessage += ex.getMessage();
							if (DebugUtilities.DEBUG) {
								System.err.println("errorMessage " + errorMessage); //$NON-NLS-1$
								Thread.dumpStack();
							}
							ObjectLoader.addWarning(new SQLException(errorMessage), Level.WARNING, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
							success = true;
							warnings = true;
							continue;
						}
					} catch (RuntimeException ex) {
						// RuntimeExceptions from the driver or DBInfo are handled like
						// SQLExceptions, so a failing first statement also ends up as an
						// SQLException for the caller.
						String errorMessage = MessageFormat.format(Bundle.getString("DBUtils.createIndexError"), //$NON-NLS-1$
								new String[]{targetTableDescriptor.getName(), createTableSQLs[j]});
						errorMessage += "\n\n"; //$NON-NLS-1$
						// Ground Error
						if (j == 0) {
							errorMessage += Bundle.getString(KEY_ERROR_CAUSE);
							errorMessage += ex.getMessage();
							if (DebugUtilities.DEBUG) {
								System.err.println("errorMessage " + errorMessage); //$NON-NLS-1$
								Thread.dumpStack();
							}
							ObjectLoader.addWarning(new SQLException(errorMessage), Level.SEVERE, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
							success = false;
							throw new SQLException(errorMessage);
						} else {
							errorMessage += Bundle.getString(KEY_ERROR_CAUSE);
							errorMessage += ex.getMessage();
							if (DebugUtilities.DEBUG) {
								System.err.println("errorMessage " + errorMessage); //$NON-NLS-1$
								Thread.dumpStack();
							}
							ObjectLoader.addWarning(new SQLException(errorMessage), Level.WARNING, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
							success = true;
							warnings = true;
							continue;
						}
					}
				}
				// success can only be false here if the first statement failed, and that case has
				// already thrown. So in practice this branch raises errorLevel to 1 only when
				// warnings is true.
				if (success) {
					if (warnings) {
						errorLevel = Math.max(1, errorLevel);
					}
					// Before Insert Statements ausführen
					for (int j = 0; j < beforeInsertStatements.length; j++) {
						// Failures of before-insert statements are logged as SEVERE, but the copy
						// continues.
						try {
							targetStatement.execute(beforeInsertStatements[j]);
						} catch (SQLException sqle) {
							String errorMessage = MessageFormat.format(
									Bundle.getString("DBUtils.createIndexError"), new String[]{targetTableDescriptor.getName(), beforeInsertStatements[j]}) + "\n\n"; //$NON-NLS-1$
							ObjectLoader.addWarning(new SQLException(errorMessage), Level.SEVERE, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
						}
					}
					// Without batch support, single inserts are grouped into commits of
					// MAX_ROWS_WRITE rows. To allow that, autocommit is turned off here and turned
					// back on in the finally block.
					if (!supportsBatchUpdates && supportsTransactions) {
						targetConnectionDescriptor.getConnection().setAutoCommit(false);
					}
				} else {
					errorLevel = Math.max(2, errorLevel);
				}
				// The creation statement is closed before the row copy. Later steps open fresh
				// statements when they need one.
				targetStatement.close();
				targetStatement = null;
				beforeInsertStatements = null;
				// Builds the table name as schema.name when the database needs schemas and a
				// schema is set, otherwise just the name. The name part passes through
				// getInLimiters in both cases. Example: schema "SALES" and table "Order Items"
				// give "SALES." followed by getInLimiters("Order Items").
				String targetTableSchemaName = targetDBInfo.needsSchema() && targetTableDescriptor.getSchema() != null && targetTableDescriptor.getSchema().length() > 0 ? targetTableDescriptor.getSchema() + "." + targetDBInfo.getInLimiters(targetTableDescriptor.getName()) : targetDBInfo.getInLimiters(targetTableDescriptor.getName()); //$NON-NLS-1$
				String sourceTableSchemaName = sourceDBInfo.needsSchema() && sourceTableDescriptor.getSchema() != null && sourceTableDescriptor.getSchema().length() > 0 ? sourceTableDescriptor.getSchema() + "." + sourceDBInfo.getInLimiters(sourceTableDescriptor.getName()) : sourceDBInfo.getInLimiters(sourceTableDescriptor.getName()); //$NON-NLS-1$
				// Both queries run on the same forward-only, read-only source statement. COUNT is
				// read first only to show the total in the progress text.
				String selectSQL = "SELECT * FROM " + sourceTableSchemaName; //$NON-NLS-1$
				String countSQL = "SELECT COUNT(*) FROM " + sourceTableSchemaName;  //$NON-NLS-1$
				// ResultSet auf SourceTable
				Statement sourceStatement = sourceConnectionDescriptor.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				// A fetch size of 0 from DBInfo means the driver's default is kept.
				if (sourceConnectionDescriptor.getDBInfo().getFetchSizeForCopy() != 0) {
					sourceStatement.setFetchSize(sourceConnectionDescriptor.getDBInfo().getFetchSizeForCopy());
				}
				// Anzahl der Zeilen lesen
				ResultSet resultSet = sourceStatement.executeQuery(countSQL);
				// COUNT(*) always returns one row, so next() is called without checking its
				// result.
				resultSet.next();
				long rowCount = resultSet.getLong(1);
				resultSet.close();
				// Daten lesen
				resultSet = sourceStatement.executeQuery(selectSQL);
				// A cancel before any insert still resets autocommit, so the target connection is
				// left as it was before this table.
				if (monitor.isCanceled()) {
					resultSet.close();
					sourceStatement.close();
					if (!supportsBatchUpdates && supportsTransactions) {
						targetConnectionDescriptor.getConnection().setAutoCommit(true);
					}
					return;
				}
				// Insert Statement auf TargetTable
				// Prepare Statement auf Tabellenspezifische SQL Anweisung
				int columnCount = sourceTableDescriptor.getColumnDescriptors().length;
				// Column names come from the target descriptors, but the column count comes from
				// the source descriptor. The target must therefore have at least as many columns.
				// Example with three columns: INSERT INTO t (a, b, c) VALUES(?, ?, ?).
				String insertSQL = "INSERT INTO " + targetTableSchemaName + " ("; //$NON-NLS-1$ //$NON-NLS-2$
				String sqlValues = ") VALUES("; //$NON-NLS-1$
				for (int j = 0; j < columnCount; j++) {
					insertSQL += targetDBInfo.getInLimiters(targetTableDescriptor.getColumnDescriptors()[j].getName());
					sqlValues += "?"; //$NON-NLS-1$
					if (j < columnCount - 1) {
						sqlValues += ", "; //$NON-NLS-1$
						insertSQL += ", "; //$NON-NLS-1$
					}
				}
				insertSQL += sqlValues + ')';
				if (DebugUtilities.DEBUG)
					System.err.println("insertSQL " + insertSQL); //$NON-NLS-1$
				// One prepared statement is reused for every row of the table.
				PreparedStatement preparedStatement = targetConnectionDescriptor.getConnection().prepareStatement(insertSQL);
				// Cancelling after the INSERT is prepared still runs the after-insert statements.
				// This also happens on the cancel inside the row loop.
				if (monitor.isCanceled()) {
					resultSet.close();
					sourceStatement.close();
					preparedStatement.close();
					if (!supportsBatchUpdates && supportsTransactions) {
						targetConnectionDescriptor.getConnection().setAutoCommit(true);
					}
					if (afterInsertStatements.length > 0) {
						targetStatement = targetConnectionDescriptor.getConnection().createStatement();
						for (int j = 0; j < afterInsertStatements.length; j++) {
							targetStatement.execute(afterInsertStatements[j]);
						}
						targetStatement.close();
						targetStatement = null;
					}
					return;
				}
				// Inhalt kopieren
				int rowCounter = 0;
				// allRowsCounter counts every row of the table. rowCounter counts within the
				// current block of MAX_ROWS_WRITE rows.
				long allRowsCounter = 0;
				long beginTime = System.currentTimeMillis();
				try {
					// rowCounter is reset to 0 at the start of the row that follows a full block,
					// so it runs 1..500 inside each block, and the block-end checks below fire
					// exactly at 500.
					while (resultSet.next()) {
						if (rowCounter == MAX_ROWS_WRITE) {
							rowCounter = 0;
						}
						// Parameters are 1-based. Each value is read by the source DBInfo using
						// the source column's JDBC type and written by the target DBInfo using the
						// target column's type, so the two DBInfo objects handle any type
						// conversion.
						for (int j = 1; j <= columnCount; j++) {
							Object obj = sourceConnectionDescriptor.getDBInfo().getObject(resultSet, j, sourceTableDescriptor.getColumnDescriptors()[j - 1].getDataType());
							targetDBInfo.setObject(preparedStatement, j, targetTableDescriptor.getColumnDescriptors()[j - 1].getDataType(), obj);
							obj = null;
						}
						rowCounter++;
						allRowsCounter++;
						// Batch mode queues every row and sends the batch when the block is full.
						// Driver errors are rethrown as an SQLException that names the source
						// table.
						if (supportsBatchUpdates) {
							try {
								preparedStatement.addBatch();
								if (rowCounter == MAX_ROWS_WRITE) {
									preparedStatement.executeBatch();
								}
							} catch (SQLException ex) {
								String errString = MessageFormat.format(Bundle.getString("DBUtils.copyTableError"), new String[]{sourceTableDescriptor.getName()}); //$NON-NLS-1$
								errString += '\n';
								errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
								errString += ex.getMessage();
								throw new SQLException(errString);
							}
						} else {
							// Single-row mode executes each row at once. When transactions are
							// available, it commits after every full block of 500.
							try {
								preparedStatement.execute();
								preparedStatement.clearParameters();
								if (supportsTransactions && rowCounter == MAX_ROWS_WRITE) {
									targetConnectionDescriptor.getConnection().commit();
								}
							} catch (SQLException ex) {
								String errString = MessageFormat.format(Bundle.getString("DBUtils.copyTableError"), new String[]{sourceTableDescriptor.getName()}); //$NON-NLS-1$
								errString += '\n';
								errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
								errString += ex.getMessage();
								throw new SQLException(errString);
							}
						}
						// Transfer speed is rows per second since this table's copy began.
						// Example: 1000 rows after 4000 ms gives 1000 / 4.0 = 250.
						if (rowCounter == MAX_ROWS_WRITE) {
							float speed = allRowsCounter / ((System.currentTimeMillis() - beginTime) / 1000f);
							String message2 = transferTableMessageFormat.format(new Object[]{targetTableDescriptor.getName(), new Long(allRowsCounter), new Long(rowCount), new Integer((
								int) speed)});
							Display.getDefault().syncExec(new MonitorSubTaskRunner(message2, monitor));
						}
						if (monitor.isCanceled()) {
							if (!supportsBatchUpdates && supportsTransactions) {
								targetConnectionDescriptor.getConnection().setAutoCommit(true);
							}
							if (afterInsertStatements.length > 0) {
								targetStatement = targetConnectionDescriptor.getConnection().createStatement();
								for (int j = 0; j < afterInsertStatements.length; j++) {
									targetStatement.execute(afterInsertStatements[j]);
								}
								targetStatement.close();
								targetStatement = null;
							}
							preparedStatement.close();
							resultSet.close();
							sourceStatement.close();
							return;
						}
					}
					// Sends the last, partly filled batch. Example: 1234 rows are flushed at 500
					// and at 1000, and rowCounter ends at 234 for the last 234 rows. With exactly
					// 1000 rows, rowCounter is 500 and the loop has already flushed them.
					if(supportsBatchUpdates && rowCounter < MAX_ROWS_WRITE){
						preparedStatement.executeBatch();
					}
				} finally {
					// spätestens am Ende committen, falls Autocommit aus ist
					if (supportsTransactions) {
						// A commit is made only if autocommit is off, which covers single-row mode
						// and any open block of rows.
						if (!targetConnectionDescriptor.getConnection().getAutoCommit())
							targetConnectionDescriptor.getConnection().commit();
					}
					// Ressources freigeben
					try {
						// Errors while closing are ignored, so a close failure cannot hide an
						// exception from the copy itself or stop the autocommit reset below.
						resultSet.close();
						resultSet = null;
						selectSQL = null;
						insertSQL = null;
						preparedStatement.close();
						preparedStatement = null;
						sourceStatement.close();
						sourceStatement = null;
						// This work unit is reported even when the row copy throws, because it
						// runs in finally.
						Display.getDefault().syncExec(new MonitorWorkRunner(monitor));
					} catch (Exception ex2) {
					}
					// autocommit wieder setzen
					if (supportsTransactions)
						targetConnectionDescriptor.getConnection().setAutoCommit(true);
				}
				// AfterInsertStatements ausführen
				if (afterInsertStatements.length > 0) {
					// After-insert statements run after the rows are committed. Unlike
					// before-insert statements, their failures are not caught and abort the copy.
					targetStatement = targetConnectionDescriptor.getConnection().createStatement();
					for (int j = 0; j < afterInsertStatements.length; j++) {
						targetStatement.execute(afterInsertStatements[j]);
					}
					targetStatement.close();
					targetStatement = null;
				}
				// CreateCommentStatements ausführen
				if (createCommentStatements != null && createCommentStatements.length > 0) {
					// Comment statements run last. A null array from DBInfo is treated like an
					// empty one.
					targetStatement = targetConnectionDescriptor.getConnection().createStatement();
					for (int j = 0; j < createCommentStatements.length; j++) {
						targetStatement.execute(createCommentStatements[j]);
					}
					targetStatement.close();
					targetStatement = null;
				}
				// Abbruch prüfen
				if (monitor.isCanceled()) {
					// Cancellation after a table has been fully copied returns without showing the
					// summary dialog.
					return;
				}
			}
			// Levels 1 and 2 show the same warning dialog, once, after all tables have been
			// copied.
			if (errorLevel == 1) {
				MessageDialog.openQuestion(Display.getDefault(), Bundle.getFormattedString("DBUtils.copyWarningTitle", null), Bundle.getFormattedString("DBUtils.copyWarning", null)); //$NON-NLS-2$ //$NON-NLS-1$
			} else if (errorLevel == 2) {
				MessageDialog.openQuestion(Display.getDefault(), Bundle.getFormattedString("DBUtils.copyWarningTitle", null), Bundle.getFormattedString("DBUtils.copyWarning", null)); //$NON-NLS-2$ //$NON-NLS-1$
			}
		}
		copyTableMessageFormat = null;
		createTableMessageFormat = null;
		transferTableMessageFormat = null;
	}

	/**
	 * Drops the given foreign keys of one table with the single statement DBInfo builds for them.
	 */
	public static void dropForeignKey(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor, ForeignKeyDescriptor[] foreignKeyDescriptors) throws SQLException {
		Statement statement = connectionDescriptor.getConnection().createStatement();
		statement.executeUpdate(connectionDescriptor.getDBInfo().getDropForeignKeyStatement(tableDescriptor, foreignKeyDescriptors));
		statement.close();
	}

	/**
	 * Runs each drop statement DBInfo returns, in order, each on its own Statement. The first
	 * failure stops the rest.
	 */
	public static void dropTable(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor) throws SQLException {
		if (DebugUtilities.DEBUG)
			System.err.println("dropTable " + tableDescriptor + " " + (tableDescriptor == null ? "" : tableDescriptor.getName())); //$NON-NLS-1$
		String[] drops = connectionDescriptor.getDBInfo().getDropTableStatement(tableDescriptor, connectionDescriptor);
		for (int i = 0; i < drops.length; i++) {
			Statement statement = connectionDescriptor.getConnection().createStatement();
			if (DebugUtilities.DEBUG)
				System.err.println("statement.executeUpdate(" + i + " " + drops[i] + ");"); //$NON-NLS-2$ //$NON-NLS-1$ 
			statement.executeUpdate(drops[i]);
			statement.close();
		}
	}

	/**
	 * The drop statement is built from the view name alone, without a schema.
	 */
	public static void dropView(ConnectionDescriptor connectionDescriptor,
			ViewDescriptor viewDescriptor) throws SQLException {
		String drop = connectionDescriptor.getDBInfo().getDeleteViewStatement(
				viewDescriptor.getName());
		Statement statement = connectionDescriptor.getConnection()
				.createStatement();
		statement.executeUpdate(drop);
		statement.close();
	}

	/**
	 * Prepares a table name for use as a metadata name pattern. If the name contains '/', each
	 * lone slash followed by another character is doubled, an existing "//" stays unchanged, and
	 * the result is wrapped by getInLimiters. Example: "a/b" becomes "a//b", while "a//b" stays
	 * "a//b". A trailing single slash stays single. A name without slashes is wrapped only when
	 * needsLimiter says so.
	 */
	private static String getTableString(String string, DBInfo info) {
		if(string.trim().length() == 0){
			System.out.println("bug"); //$NON-NLS-1$
		}
		if(string.indexOf('/') > -1){
			String newString = "";
			char[] chars = string.toCharArray();
			boolean search = false;
			// search is true right after one slash. A second slash closes the pair, and any other
			// character first gets the missing slash inserted in front of it.
			for (int i = 0; i < chars.length; i++) {
				if(chars[i] == '/' && !search){
					search = true;
				} else if((chars[i] == '/' && search)){
					search = false;
				} else if ( search){
					newString += "/"; //$NON-NLS-1$
					search = false;
				}
				newString += chars[i];
			}
			if(string.trim().length() == 0){
				System.out.println("bug"); //$NON-NLS-1$
			}
			string = info.getInLimiters(newString);
		} else if(needsLimiter(string)){
			string = info.getInLimiters(string);
		}
		return string;
	}

	/**
	 * Returns true when any character is not a letter, a digit or '_'. Example: "order_items"
	 * gives false and "order-items" gives true. An empty string gives false.
	 */
	private static boolean needsLimiter(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (!Character.isLetterOrDigit(chars[i]) && chars[i] != '_') {
				return true;
			}
		}
		return false;
	}

	/**
	 * For each schema, lists the tables, then reads their columns, marks auto-increment columns,
	 * and reads indexes and primary keys. The returned list holds the tables of all schemas,
	 * sorted by the descriptors' natural order. A cancel breaks out of the loops, but the partial
	 * list is still sorted and returned.
	 */
	private static ArrayList fillTableDescriptors(DatabaseMetaData dbMetaData, ConnectionDescriptor connectionDescriptor, String[] dbSchemas, String tableNamePattern,
			IProgressMonitor monitor, DBInfo info) throws SQLException {
		ArrayList tableDescriptorsList = new ArrayList(100);
		MessageFormat messageFormat = new MessageFormat(Bundle.getString("DBUtils.readTable")); //$NON-NLS-1$
		// No schemas means one pass with a null schema pattern, which does not filter by schema.
		if(dbSchemas.length == 0){
			dbSchemas = new String[1];
		}
		// Schemen durchgehen
		for (int i = 0; i < dbSchemas.length; i++) {
			String schemaPattern = dbSchemas[i];
			// A blank schema name is treated like null, so it does not filter.
			if(schemaPattern != null && schemaPattern.trim().length() == 0 ){
				schemaPattern = null;
			}
			String catalog = null;
			ResultSet rs = dbMetaData.getTables(catalog, schemaPattern,
					tableNamePattern, new String[]{"TABLE"}); //$NON-NLS-1$
			ArrayList tmpTableDescriptorsList = new ArrayList(100);
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
				String schemaName = null;
				String remarks = null;
				// The schema name is stored only when the DBInfo needs schemas. Otherwise it stays
				// null, and later SQL uses the bare table name.
				if (connectionDescriptor.getDBInfo().needsSchema()) {
					schemaName = rs.getString("TABLE_SCHEM"); //$NON-NLS-1$
				}
				// Reading REMARKS is guarded, so a missing column leaves remarks null instead of
				// ending the read.
				try {
					remarks = rs.getString("REMARKS"); //$NON-NLS-1$
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (monitor.isCanceled())
					break;
				String taskName = messageFormat.format(new String[]{tableName});
				monitor.setTaskName(taskName);
				InternalTableDescriptor tableDescriptor = new InternalTableDescriptor();
				tableDescriptor.setEditableName(tableName);
				tableDescriptor.setDBSchemaName(schemaName);
				tableDescriptor.setRemarks(remarks);
				tableDescriptor.setName(tableName);
				tableDescriptor.setSchema(schemaName);
				tableDescriptorsList.add(tableDescriptor);
				tmpTableDescriptorsList.add(tableDescriptor);
				if (monitor.isCanceled())
					break;
			}
			rs.close();
			rs = null;
			if (monitor.isCanceled())
				break;
			// Columns einlesen
			Iterator itr = tmpTableDescriptorsList.iterator();
			while (itr.hasNext()) {
				TableDescriptor tableDescriptor = (TableDescriptor) itr
						.next();
				monitor.setTaskName(messageFormat
						.format(new String[]{tableDescriptor.getName()}));
				// Column metadata is looked up with the table name prepared by getTableString,
				// because the name is used as a pattern.
				rs = dbMetaData.getColumns(catalog, schemaPattern, getTableString(tableDescriptor.getName(),info),
						null);
				// The column count of the metadata result decides below whether REMARKS and
				// COLUMN_DEF can be read.
				int columnCount = rs.getMetaData().getColumnCount();
				ArrayList columnDescriptorList = new ArrayList();
				ArrayList names = new ArrayList();
				/*
				 * Ist das erste Ergebnis leer, werden die Spalten ein zweites Mal abgefragt
				 */
				boolean firstRun = true;
				boolean hasNext = false;
				// If the first getColumns result is empty, the same query is run once more. Rows
				// of the second result are read in the same loop. firstRun is then false, so an
				// empty second result ends the loop.
				while (((hasNext = rs.next()) || firstRun)) {
					if (firstRun && !hasNext) {
						firstRun = false;
						rs.close();
						rs = dbMetaData.getColumns(catalog, schemaPattern,
								getTableString(tableDescriptor.getName(),info), null);
					} else {
						firstRun = false;
						String columnName = rs.getString("COLUMN_NAME"); //$NON-NLS-1$
						InternalColumnDescriptor columnDescriptor = new InternalColumnDescriptor();
						columnDescriptor.setName(columnName);
						columnDescriptor.setEditableName(columnName);
						columnDescriptor.setDataType(rs.getInt("DATA_TYPE")); //$NON-NLS-1$
						columnDescriptor.setTypeName(rs.getString("TYPE_NAME")); //$NON-NLS-1$
						// The type name "int unsigned" is reduced to "int" before it is stored.
						if (columnDescriptor.getTypeName() != null && columnDescriptor.getTypeName().equals("int unsigned")) { //$NON-NLS-1$
							columnDescriptor.setTypeName("int"); //$NON-NLS-1$
						}
						// Positions 7, 9 and 11 are COLUMN_SIZE, DECIMAL_DIGITS and NULLABLE in
						// the JDBC getColumns result.
						columnDescriptor.setColumnSize(rs.getInt(7));
						columnDescriptor.setDecimalDigits(rs.getInt(9));
						columnDescriptor.setNullable(rs.getInt(11));
						// REMARKS and COLUMN_DEF are positions 12 and 13, so they are read only
						// when at least 13 columns exist. Defaults are trimmed.
						if (columnCount > 12) {
							columnDescriptor.setRemarks(rs.getString("REMARKS")); //$NON-NLS-1$
							String columnDef = rs.getString("COLUMN_DEF");  //$NON-NLS-1$
							columnDescriptor.setColumnDef(columnDef != null ? columnDef.trim() : columnDef);
						}
						// Typdef
						TypeDescriptor[] typeDescriptors = connectionDescriptor.getTypeDescriptors();
						// Doppelte Columns überspringen
						if (names.indexOf(columnName) < 0) {
							// A column name that is already listed is skipped, so only the first
							// occurrence is kept.
							columnDescriptorList.add(columnDescriptor);
							names.add(columnName);
							// Bereinigen der ColumnDef
							if (columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().length() > 1) {
								// Strips the literal prefix and suffix of the first type whose
								// name matches the column's type name, ignoring case. Example:
								// with prefix and suffix "'", the default "'abc'" becomes "abc".
								// Defaults of length 0 or 1 are not touched.
								for (int j = 0; j < typeDescriptors.length; j++) {
									if (columnDescriptor.getTypeName().equalsIgnoreCase(typeDescriptors[j].getName())) {
										if (typeDescriptors[j].getLiteralPrefix() != null && typeDescriptors[j].getLiteralPrefix().length() > 0 && columnDescriptor.getColumnDef().startsWith(typeDescriptors[j].getLiteralPrefix())) {
											columnDescriptor.setColumnDef(columnDescriptor.getColumnDef().substring(typeDescriptors[j].getLiteralPrefix().length()));
										}
										if (columnDescriptor.getColumnDef().length() > 0 && typeDescriptors[j].getLiteralSuffix() != null && typeDescriptors[j].getLiteralSuffix().length() > 0 && columnDescriptor.getColumnDef().endsWith(typeDescriptors[j].getLiteralSuffix())) {
											columnDescriptor.setColumnDef(columnDescriptor.getColumnDef().substring(0,
															columnDescriptor.getColumnDef().length() - typeDescriptors[j].getLiteralSuffix().length()));
										}
										break;
									}
								}
							}
						}
					}
				}
				names.clear();
				names = null;
				rs.close();
				rs = null;
				if (monitor.isCanceled())
					break;
				tableDescriptor
						.setColumnDescriptors((ColumnDescriptor[]) columnDescriptorList
								.toArray(new ColumnDescriptor[0]));
				columnDescriptorList.clear();
				columnDescriptorList = null;
			}
			if (monitor.isCanceled())
				break;
			TableDescriptor[] tableDescriptors = (TableDescriptor[]) tmpTableDescriptorsList.toArray(new TableDescriptor[0]);
			// Auto-increment columns are marked for the whole schema batch once all columns are
			// known, and before indexes are read.
			connectionDescriptor.getDBInfo().markAutoIncrementColumns(connectionDescriptor, tableDescriptors);
			// Indecies und PKs
			itr = tmpTableDescriptorsList.iterator();
			while (itr.hasNext()) {
				TableDescriptor tableDescriptor = (TableDescriptor) itr.next();
				if (monitor.isCanceled())
					break;
				String taskName = messageFormat.format(new String[]{tableDescriptor.getName()});
				monitor.setTaskName(taskName);
				IndexDescriptor[] indexDescriptors = null;
				try {
					// If the indexes cannot be read, a dialog names the table and the read
					// continues with no indexes for it.
					indexDescriptors = connectionDescriptor.getDBInfo().createIndexDescriptors(dbMetaData, schemaPattern, catalog, getTableString(tableDescriptor.getName(),info));
				} catch (java.sql.SQLException e) {
					String tn = tableDescriptor.getName();
					MessageDialog.openQuestion(Display.getDefault(), Bundle.getFormattedString("DBUtil.readIndeciesError", tn), Bundle.getFormattedString("DBUtil.readIndeciesError",tn));
					ObjectLoader.addWarning(e, Level.WARNING, DBUtils.class.getName(), "connect2DB"); //$NON-NLS-1$
					indexDescriptors = new IndexDescriptor[0];
				}
				if (monitor.isCanceled())
					break;
				try {
					// If the primary-key lookup fails with the prepared name, it is retried once
					// with the raw table name. A second failure propagates.
					connectionDescriptor.getDBInfo().fillPrimaryKeys(dbMetaData, schemaPattern, catalog, getTableString(tableDescriptor.getName(),info), indexDescriptors);
				} catch (java.sql.SQLException ex) {
					// erneut mit dem unveränderten Tabellennamen
					connectionDescriptor.getDBInfo().fillPrimaryKeys(dbMetaData, schemaPattern, catalog, tableDescriptor.getName(), indexDescriptors);
				}
				// Every column that appears in an index is flagged as indexed. A column gets NOT
				// NULL (0) only when its unique index name appears once among the table's index
				// descriptors. Example: unique "uq_email" on email alone gives counter 1, so email
				// becomes non-nullable. "uq_a_b" listed for two columns gives counter 2, so
				// nullability is left unchanged.
				for (int j = 0; j < indexDescriptors.length; j++) {
					for (int k = 0; k < tableDescriptor.getColumnDescriptors().length; k++) {
						ColumnDescriptor columnDescriptor = tableDescriptor
								.getColumnDescriptors()[k];
						if (columnDescriptor.getName().equals(
								indexDescriptors[j].getColumnName())) {
							columnDescriptor.setIndexed(true);
							if (indexDescriptors[j].isUnique()) {
								String indexName = indexDescriptors[j].getName();
								int counter = 0;
								for (int l = 0; l < indexDescriptors.length; l++) {
									if (indexName
											.equalsIgnoreCase(indexDescriptors[l]
													.getName())) {
										counter++;
									}
								}
								if (counter <= 1) {
									columnDescriptor.setNullable(0);
								}
							}
						}
					}
				}
				tableDescriptor.setIndexDescriptors(indexDescriptors);
				if (monitor.isCanceled())
					break;
			}
			if (monitor.isCanceled())
				break;
			// Fremdschlüssel
			itr = tmpTableDescriptorsList.iterator();
			connectionDescriptor.getDBInfo().supportForeignKeys();
		}
		// The sort needs TableDescriptor to have a natural ordering, which the cast-free
		// Collections.sort relies on.
		Collections.sort(tableDescriptorsList);
		return tableDescriptorsList;
	}

	/**
	 * Builds the connection's type list from DatabaseMetaData.getTypeInfo. Only types that
	 * DBInfo.supportsTypeDescriptor accepts are kept, then DBInfo's additional types are appended,
	 * and the result replaces the descriptor's type array.
	 */
	private static void fillTypeDescriptors(DatabaseMetaData dbMetaData,
			ConnectionDescriptor connectionDescriptor) throws SQLException {
		ResultSet rs2 = dbMetaData.getTypeInfo();
		ResultSetMetaData metaData = rs2.getMetaData();
		int columnCount = metaData.getColumnCount();
		ArrayList typeDescriptorsList = new ArrayList(20);
		while (rs2.next()) {
			TypeDescriptor typeDescriptor = new TypeDescriptor();
			typeDescriptor.setName(rs2.getString("TYPE_NAME")); //$NON-NLS-1$
			typeDescriptor.setDataType(rs2.getInt("DATA_TYPE")); //$NON-NLS-1$
			// Position 3 is PRECISION. It is read as an object so that SQL NULL can become 0,
			// because getInt would not show the difference.
			Object precision = rs2.getObject(3);
			if (precision == null) {
				typeDescriptor.setPrecision(0);
			} else {
				typeDescriptor.setPrecision(((Number) precision)
						.intValue());
			}
			typeDescriptor.setLiteralPrefix(rs2.getString("LITERAL_PREFIX")); //$NON-NLS-1$
			typeDescriptor.setLiteralSuffix(rs2.getString("LITERAL_SUFFIX")); //$NON-NLS-1$
			typeDescriptor.setNullable(rs2.getInt("NULLABLE")); //$NON-NLS-1$
			typeDescriptor.setCaseSensetive(rs2.getBoolean("CASE_SENSITIVE")); //$NON-NLS-1$
			typeDescriptor.setSearchable(rs2.getInt("SEARCHABLE")); //$NON-NLS-1$
			// Positions 10 and 12 are UNSIGNED_ATTRIBUTE and AUTO_INCREMENT in the JDBC type-info
			// result.
			typeDescriptor.setUnsignedAttribute(rs2.getBoolean(10));
			typeDescriptor.setAutoIncrement(rs2.getBoolean(12));
			typeDescriptor.setLocalTypeName(rs2.getString("LOCAL_TYPE_NAME")); //$NON-NLS-1$
			// MINIMUM_SCALE and MAXIMUM_SCALE are positions 14 and 15, so they are read only when
			// the result has more than 13 columns. Otherwise they keep the descriptor's defaults.
			if (columnCount > 13) {
				typeDescriptor.setMinimumScale(rs2.getInt("MINIMUM_SCALE")); //$NON-NLS-1$
				typeDescriptor.setMaximumScale(rs2.getInt("MAXIMUM_SCALE")); //$NON-NLS-1$
			}
			// Nur von der Datenbank unterstützte Typen übernehmen
			if (connectionDescriptor.getDBInfo().supportsTypeDescriptor(
					typeDescriptor)) {
				typeDescriptorsList.add(typeDescriptor);
			}
		}
		// Zusätzliche Typendefinitionen beziehen und hinzufügen
		TypeDescriptor[] typeDescriptors = connectionDescriptor.getDBInfo()
				.getAdditionalTypeDescriptors(
						(TypeDescriptor[]) typeDescriptorsList
								.toArray(new TypeDescriptor[0]), dbMetaData);
		// DBInfo receives the already-filtered types and may return null when it adds nothing.
		if (typeDescriptors != null) {
			for (int i = 0; i < typeDescriptors.length; i++) {
				typeDescriptorsList.add(typeDescriptors[i]);
			}
		}
		rs2.close();
		rs2 = null;
		connectionDescriptor
				.setTypeDescriptors((TypeDescriptor[]) typeDescriptorsList
						.toArray(new TypeDescriptor[0]));
		typeDescriptorsList.clear();
		typeDescriptorsList = null;
	}

	/**
	 * Returns an empty list when the database has no views. Otherwise, for each schema it lists
	 * views, fetches each view's SQL text, then reads each view's columns. Names starting with
	 * "sys" in any case are skipped. One Statement serves all text queries and is closed in
	 * finally, even when reading fails.
	 */
	private static ArrayList fillViewDescriptors(DatabaseMetaData dbMetaData, ConnectionDescriptor connectionDescriptor, String[] dbSchemas,
			String viewNamePattern, IProgressMonitor monitor) throws SQLException {
		ArrayList viewDescriptorsList = new ArrayList(100);
		if (connectionDescriptor.getDBInfo().supportsViews()) {
		Statement stmt = connectionDescriptor.getConnection().createStatement();
		try {
			MessageFormat messageFormat = new MessageFormat(
					Bundle.getString("DBUtils.readView")); //$NON-NLS-1$
			if(dbSchemas.length == 0){
				dbSchemas = new String[1];
			}
			for (int i = 0; i < dbSchemas.length; i++) {
				String schemaPattern = dbSchemas[i];
				String catalog = null;
				ResultSet rs = dbMetaData.getTables(catalog, schemaPattern,
						viewNamePattern, new String[]{"VIEW"}); //$NON-NLS-1$
				ArrayList tmpViewDescriptorsList = new ArrayList(100);
				while (rs.next()) {
					String viewName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
					// Systemviews überspringen
					if (viewName.toLowerCase().startsWith("sys"))
						continue;
					if (monitor.isCanceled())
						break;
					String taskName = messageFormat.format(new String[]{viewName});
					monitor.setTaskName(taskName);
					InternalViewDescriptor viewDescriptor = new InternalViewDescriptor();
					viewDescriptor.setName(viewName);
					viewDescriptor.setEditableName(viewName);
					// The schema is the pattern used for the lookup, so it is null when no schemas
					// were found.
					viewDescriptor.setSchema(schemaPattern);
					viewDescriptorsList.add(viewDescriptor);
					tmpViewDescriptorsList.add(viewDescriptor);
				}
				rs.close();
				rs = null;
				if (monitor.isCanceled())
					break;
				// Text der View ermitteln
				Iterator itr = tmpViewDescriptorsList.iterator();
				while (itr.hasNext()) {
					ViewDescriptor viewDescriptor = (ViewDescriptor) itr
							.next();
					String taskName = messageFormat.format(new String[]{viewDescriptor.getName()});
					monitor.setTaskName(taskName);
					String sql = connectionDescriptor.getDBInfo()
							.getViewTextStatement(viewDescriptor.getName());
					try {
						// If the view-text query fails, that view keeps no text, and the failure
						// is not reported.
						rs = stmt.executeQuery(sql);
					} catch (SQLException ex) {
						// Nicht einmal ein Warnung
						continue;
					}
					StringBuffer viewText = new StringBuffer();
					// The view text may come back over several rows. The first column of every row
					// is appended in order.
					while (rs.next()) {
						viewText.append(rs.getString(1));
					}
					rs.close();
					rs = null;
					viewDescriptor.setText(viewText.toString());
				}
				itr = tmpViewDescriptorsList.iterator();
				while (itr.hasNext()) {
					ViewDescriptor viewDescriptor = (ViewDescriptor) itr
							.next();
					if (monitor.isCanceled())
						break;
					String taskName = messageFormat
							.format(new String[]{viewDescriptor.getName()});
					monitor.setTaskName(taskName);
					// Columns are first looked up with the name wrapped by getInLimiters. If that
					// returns nothing, the lookup is repeated once without a schema and with the
					// raw name.
					rs = dbMetaData.getColumns(catalog,
							schemaPattern, connectionDescriptor.getDBInfo().getInLimiters(viewDescriptor.getName()), null);
					ArrayList columnDescriptorList = new ArrayList();
					/*
					 * Ist das erste Ergebnis leer, werden die Spalten ohne Schema erneut abgefragt
					 */
					boolean firstRun = true;
					boolean hasNext = false;
					while (((hasNext = rs.next()) || firstRun)) {
						if (firstRun && !hasNext) {
							firstRun = false;
							rs.close();
							rs = dbMetaData.getColumns(catalog, null,
									viewDescriptor.getName(), null);
						} else {
							firstRun = false;
							String columnName = rs
									.getString("COLUMN_NAME"); //$NON-NLS-1$
							// Plain ColumnDescriptors are used for views, and the columns are read
							// by name only. Unlike tables, there is no duplicate check and no
							// default cleanup.
							ColumnDescriptor columnDescriptor = new ColumnDescriptor();
							columnDescriptor.setName(columnName);
							columnDescriptor.setDataType(rs
									.getInt("DATA_TYPE")); //$NON-NLS-1$
							columnDescriptor.setTypeName(rs
									.getString("TYPE_NAME")); //$NON-NLS-1$
							columnDescriptor.setColumnSize(rs
									.getInt("COLUMN_SIZE")); //$NON-NLS-1$
							columnDescriptor.setDecimalDigits(rs
									.getInt("DECIMAL_DIGITS")); //$NON-NLS-1$
							columnDescriptor.setNullable(rs
									.getInt("NULLABLE")); //$NON-NLS-1$
							columnDescriptor.setRemarks(rs
									.getString("REMARKS")); //$NON-NLS-1$
							columnDescriptor.setColumnDef(rs
									.getString("COLUMN_DEF")); //$NON-NLS-1$
							columnDescriptorList.add(columnDescriptor);
						}
					}
					viewDescriptor
							.setColumnDescriptors((ColumnDescriptor[]) columnDescriptorList
									.toArray(new ColumnDescriptor[0]));
					// Ressource freigeben
					rs.close();
					rs = null;
				}
			}
		} finally {
			stmt.close();
		}
		}
		return viewDescriptorsList;
	}

	/**
	 * Collects, in lower case and sorted, the names of every table, index, foreign key and view in
	 * the target's first DBDescriptor, plus the names of the given tables. checkIndexNames and
	 * checkForeignKeyNames need this sorting for binarySearch. Names can appear twice, for example
	 * when a given table already exists in the target.
	 */
	public static ArrayList getAllNames(
			ConnectionDescriptor targetConnectionDescriptor,
			TableDescriptor[] targetTableDescriptors) {
		ArrayList allNames = new ArrayList(100);
		TableDescriptor[] allTargetTableDescriptors = targetConnectionDescriptor
				.getDBDescriptors()[0].getTableDescriptors();
		for (int i = 0; i < allTargetTableDescriptors.length; i++) {
			allNames.add(allTargetTableDescriptors[i].getName().toLowerCase());
			IndexDescriptor[] allTargetIndexDescriptors = allTargetTableDescriptors[i]
					.getIndexDescriptors();
			for (int j = 0; j < allTargetIndexDescriptors.length; j++) {
				allNames.add(allTargetIndexDescriptors[j].getName()
						.toLowerCase());
			}
			ForeignKeyDescriptor[] allTargetForeignKeyDescriptors = allTargetTableDescriptors[i]
					.getForeignKeyDescriptors();
			for (int j = 0; j < allTargetForeignKeyDescriptors.length; j++) {
				allNames.add(allTargetForeignKeyDescriptors[j].getName()
						.toLowerCase());
			}
		}
		for (int j = 0; j < targetTableDescriptors.length; j++) {
			allNames.add(targetTableDescriptors[j].getName().toLowerCase());
		}
		ViewDescriptor[] allTargetViewDescriptors = targetConnectionDescriptor
				.getDBDescriptors()[0].getViewDescriptors();
		for (int i = 0; i < allTargetViewDescriptors.length; i++) {
			allNames.add(allTargetViewDescriptors[i].getName().toLowerCase());
		}
		Collections.sort(allNames);
		return allNames;
	}

	/**
	 * Loads the driver and opens a connection, then runs option as SQL when it is not blank. If
	 * the class cannot be found normally and classPosition is set, the driver is loaded from those
	 * paths and called directly. Otherwise DriverManager is used. A failing option statement is
	 * logged and shown in a dialog, but the connection is still returned.
	 */
	private static Connection getConnection(String connectionName, String url,
											String user, String password, String driverClass,
											String classPosition, IProgressMonitor monitor,
											String option) throws MalformedURLException,
			InvocationTargetException {
		Driver jdbcDriver = null;
		try {
			try {
				Class.forName(driverClass);
			} catch (ClassNotFoundException ex) {
				// Ermöglicht das Nachladen eines Driverclasses durch Platzangabe
				// umständlich aber anders kommt man nicht an die Treiberklassen ran
				if (classPosition != null && classPosition.length() > 0) {
					// classPosition is split on ';' and each part becomes a file: URL. Example:
					// "lib/a.jar;lib/b.jar" gives "file:lib/a.jar" and "file:lib/b.jar". The
					// system class loader is the parent.
					ClassLoader loader = ClassLoader.getSystemClassLoader();
					// Mehrere splitten
					StringTokenizer tokenizer = new StringTokenizer(classPosition, ";"); //$NON-NLS-1$
					URL[] urls = new URL[tokenizer.countTokens()];
					int counter = 0;
					while (tokenizer.hasMoreTokens()) {
						//noinspection StringBufferReplaceableByString
						urls[counter] = new URL(new StringBuffer("file:").append(tokenizer.nextToken()).toString()); //$NON-NLS-1$
						counter++;
					}
					loader = new URLClassLoader(urls, loader);
					Class clazz = loader.loadClass(driverClass);
					// The driver created from this loader is used through its own connect method
					// instead of DriverManager, which is why jdbcDriver decides the branch below.
					jdbcDriver = (Driver) clazz.newInstance();
					loader = null;
					clazz = null;
				} else {
					// Without extra paths the lookup is repeated, so the ClassNotFoundException
					// reaches the outer handler and becomes a "driver not found" message.
					Class.forName(driverClass);
				}
			}
		} catch (ClassNotFoundException ex) {
			// ungültige Angabe
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(ex, Level.WARNING, DBUtils.class.getName(), "connect2DB"); //$NON-NLS-1$
			}
			MessageFormat messageFormat = new MessageFormat(Bundle.getString("DBUtils.connectionError")); //$NON-NLS-1$
			Object[] messageArguments = new String[]{connectionName};
			String errString = messageFormat.format(messageArguments);
			errString += '\n';
			errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
			errString += Bundle.getString("DBUtils.driverNotFound"); //$NON-NLS-1$
			errString += '\n';
			errString += ex.getMessage();
			throwCoreException(errString);
		} catch (IllegalAccessException ex) {
			throwCoreException(ex.getLocalizedMessage());
		} catch (InstantiationException ex) {
			throwCoreException(ex.getLocalizedMessage());
		}
		// One work unit once the driver is loaded, and one more after the connection attempt.
		monitor.worked(1);
		Connection con = null;
		try {
			if (jdbcDriver != null) {
				// Only non-null user and password values are placed in the connection properties.
				Properties info = new Properties();
				if (user != null) {
					info.put("user", user); //$NON-NLS-1$
				}
				if (password != null) {
					info.put("password", password); //$NON-NLS-1$
				}
				con = jdbcDriver.connect(url, info);
				info.clear();
				info = null;			
				// Normaler Fall
			} else {
				con = DriverManager.getConnection(url, user, password);
			}
		} catch (RuntimeException ex) {
			String errString = Bundle.getFormattedString(
					"DBUtils.connectionError", connectionName); //$NON-NLS-1$
			errString += '\n';
			errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
			errString += ex.getMessage();
			ObjectLoader.addWarning(ex, Level.SEVERE, "DBUtils", "getConnection"); //$NON-NLS-1$
			throwCoreException(errString);
		} catch (SQLException ex) {
			String errString = Bundle.getFormattedString(
					"DBUtils.connectionError", connectionName); //$NON-NLS-1$
			errString += '\n';
			errString += Bundle.getString(KEY_ERROR_CAUSE) + ' ';
			errString += ex.getMessage();
			throwCoreException(errString);
		}
		monitor.worked(1);
		if (DebugUtilities.DEBUG)
			System.err.println("OPTION " + option);
		// The option runs only on an open connection and only when it holds more than whitespace.
		if (con != null && option != null && option.length() > 0 && option.trim().length() > 0) {
			try {
				Statement stmp = con.createStatement();
				stmp.execute(option);
				stmp.close();
			} catch (SQLException e) {
				ObjectLoader.addWarning(e, Level.WARNING, DBUtils.class.getName(), "getConnection()"); //$NON-NLS-1$
				MessageDialog.openQuestion(Display.getDefault(), Bundle.getFormattedString("DBUtils.connectErrorTitle", null),Bundle.getFormattedString("DBUtils.connectError", option));
			}		
		}
		return con;
	}

	/**
	 * When the target needs a start value, finds the first auto-increment column of the source
	 * table and returns the first column of DBInfo's max-value query. getLong gives 0 for SQL
	 * NULL, and a query with no row also leaves 0. Without such a column, or when no value is
	 * needed, it returns 0. Only the first auto-increment column is considered.
	 */
	private static long getStartAutoIncrementValue(DBInfo sourceDBInfo, DBInfo targetDBInfo, Statement statement, TableDescriptor sourceTableDescriptor)
			throws SQLException {
		long startAutoIncrementValue = 0;
		if (targetDBInfo.needsStartAutoIncrementValue()) {
			for (int j = 0; j < sourceTableDescriptor.getColumnDescriptors().length; j++) {
				if (sourceTableDescriptor.getColumnDescriptors()[j].isAutoIncrement()) {
					String sql = sourceDBInfo.getMaxColumnValueStatement(sourceTableDescriptor, sourceTableDescriptor.getColumnDescriptors()[j]);
					ResultSet rs = statement.executeQuery(sql);
					if (rs.next()) {
						startAutoIncrementValue = rs.getLong(1);
					}
					rs.close();
					return startAutoIncrementValue;
				}
			}
		}
		return startAutoIncrementValue;
	}

	/**
	 * Renames a table with the statements DBInfo builds. When index names are global, the new
	 * descriptor's index and foreign-key names are first made unique against every name in the
	 * database. Here indexes are checked before foreign keys, the reverse of copyTables. The
	 * statements run in order on one Statement, and a failure stops the rest.
	 */
	public static void renameTable(ConnectionDescriptor connectionDescriptor,
								   TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor) throws SQLException {
		int maxColumnNameLength = 0;
		ArrayList allNames = null;
		if (connectionDescriptor.getDBInfo().supportsGlobalIndecies()) {
			TableDescriptor[] allTargetTableDescriptors = connectionDescriptor
					.getDBDescriptors()[0].getTableDescriptors();
			// The table list passed in is the same first-DBDescriptor list that getAllNames
			// already reads, so those names appear twice, which binarySearch handles.
			allNames = DBUtils.getAllNames(connectionDescriptor,
					allTargetTableDescriptors);
			maxColumnNameLength = connectionDescriptor.getConnection().getMetaData().getMaxColumnNameLength();
			int dbInfoMaxColumnNameLength = connectionDescriptor.getDBInfo().getMaxConstraintNameLength();
			// The same length rule as in copyTables: the smaller positive limit wins, and DBInfo's
			// value is used when the driver reports 0.
			if (dbInfoMaxColumnNameLength > 0 && dbInfoMaxColumnNameLength < maxColumnNameLength || maxColumnNameLength == 0) {
				maxColumnNameLength = dbInfoMaxColumnNameLength;
			}
			// Indexnamen anpassen
			checkIndexNames(newTableDescriptor, connectionDescriptor.getDBInfo(), allNames, maxColumnNameLength);
			checkForeignKeyNames(newTableDescriptor, connectionDescriptor.getDBInfo(), allNames, maxColumnNameLength);
			allNames.clear();
		}
		Statement statement = connectionDescriptor.getConnection()
				.createStatement();
		String[] sqls = connectionDescriptor.getDBInfo()
				.getRenameTableStatements(oldTableDescriptor,
						newTableDescriptor,
						connectionDescriptor.getTypeDescriptors(),
										  connectionDescriptor);
		for (int i = 0; i < sqls.length; i++) {
			statement.executeUpdate(sqls[i]);
		}
		statement.close();
	}

	/**
	 * Always throws. It wraps the message in a plain Exception inside an
	 * InvocationTargetException, which callers unwrap to show the text.
	 */
	private static void throwCoreException(String message) throws InvocationTargetException {
	throw new InvocationTargetException(new Exception(message));
	}

	/**
	 * Creates the foreign keys of the given tables on the target connection. If the descriptor has
	 * no DBInfo yet, it first reconnects with the descriptor's stored settings, reading no tables,
	 * and any failure there is only logged. Tables without foreign keys, or without statements
	 * from DBInfo, are skipped. Each failing statement is logged at INFO level, and the others
	 * still run.
	 */
	public static void copyForeignKeys(TableDescriptor[] targetTableDescriptors, ConnectionDescriptor targetConnectionDescriptor, IProgressMonitor monitor) throws SQLException {
		DBInfo targetDBInfo = targetConnectionDescriptor.getDBInfo();
		if (targetDBInfo == null) {
			try {
				// connnectToDB receives the descriptor as the old descriptor, so it updates and
				// returns the same object.
				targetConnectionDescriptor = connnectToDB(targetConnectionDescriptor, targetConnectionDescriptor.getName(), targetConnectionDescriptor.getUrl(), targetConnectionDescriptor.getUser(), targetConnectionDescriptor.getPassword(),
						targetConnectionDescriptor.getDatabaseType(), targetConnectionDescriptor
								.getDriver(), targetConnectionDescriptor.getDriverClass(), targetConnectionDescriptor.getDatabase(), targetConnectionDescriptor
								.getHost(), targetConnectionDescriptor.getPort(), targetConnectionDescriptor
								.getServer(), targetConnectionDescriptor.getDatabasePosition(), targetConnectionDescriptor
								.getClassPath(), monitor, false, targetConnectionDescriptor
								.getOption());
				targetDBInfo = targetConnectionDescriptor.getDBInfo();
			} catch (MalformedURLException e) {
				ObjectLoader.addWarning(e, Level.SEVERE, DBUtils.class.getName(), "copyForeignKeys"); //$NON-NLS-1$
			} catch (InvocationTargetException e) {
				ObjectLoader.addWarning(e, Level.WARNING, DBUtils.class.getName(), "copyForeignKeys"); //$NON-NLS-1$
			}
		}
		if (DebugUtilities.DEBUG)
		System.out.println("!===== Kopiere Fremdschl\u00ef\u00bf\u00bdssel =====!"); //$NON-NLS-1$
		Statement targetStatement = targetConnectionDescriptor.getConnection().createStatement();
		for (int i = 0; i < targetTableDescriptors.length; i++) {
			if (DebugUtilities.DEBUG)
			System.out.println("!=== Bearbeite Tabelle " + targetTableDescriptors[i].getName() + " ===!"); //$NON-NLS-1$
			// Keine Fremdschlüssel auf dieser Tabelle
			if (targetTableDescriptors[i].getForeignKeyDescriptors() == null || targetTableDescriptors[i].getForeignKeyDescriptors().length <= 0){
				continue;
			}
			String[] sqls = targetDBInfo.getCreateForeignKeyStatements(targetTableDescriptors[i]);
			if (sqls == null || sqls.length <= 0){
				continue;
			}
			// Fremdschlüssel anlegen
			for (int j = 0; j < sqls.length; j++) {
				try {
					if (DebugUtilities.DEBUG)
					System.out.println("F\u00ef\u00bf\u00bdhre aus = " + sqls[j]); //$NON-NLS-1$
					// A single Statement is reused for every foreign-key statement across all
					// tables and is closed after the loop.
					targetStatement.execute(sqls[j]);
				} catch (SQLException e) {
					if (DebugUtilities.DEBUG)
					System.out.println("Ein Fehler ist aufgetreten = " + e.getLocalizedMessage()); //$NON-NLS-1$
					ObjectLoader.addWarning(e, Level.INFO, DBUtils.class.getName(), "copyForeignKeys"); //$NON-NLS-1$
				}
			}
		}
		targetStatement.close();
		targetStatement = null;
		if (DebugUtilities.DEBUG)
		System.out.println("!===== Verarbeitung abgeschlossen =====!"); //$NON-NLS-1$
	}
}
