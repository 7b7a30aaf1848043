/*
 * Reads JDBC metadata into descriptor objects, and copies, renames and drops tables between
 * connections, with a per-dialect DBInfo building the SQL. connnectToDB loads a driver, either
 * from the class path or from jar paths through a cached URLClassLoader, and connects. It then
 * reads schemas and types and, on request, tables, columns, indexes, keys and views into a
 * ConnectionDescriptor. copyTables creates the target tables and streams their rows in chunks of
 * MAX_ROWS_WRITE, after checkForeignKeyNames and checkIndexNames have made names unique against
 * the sorted lowercase list from getAllNames. Dropping or renaming a table first drops the
 * referencing foreign keys into the static deletedKeys table, which recreateMSSQLConstraints later
 * replays and empties, so those two steps must run in that order.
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
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;

public class DBUtils {
    /**
     * Message-bundle key for the "cause" label placed between an error headline and the underlying
     * exception message in the error strings built below.
     */
    private static final String KEY_ERROR_CAUSE = "DBUtils.cause"; //$NON-NLS-1$

    /**
     * Runnable that sets a monitor sub-task text. copyTables hands it to Display.syncExec so the
     * monitor call runs on the SWT UI thread while the copy runs on the calling thread; syncExec
     * waits until the call has run.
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
     * Runnable that advances the monitor by one unit on the UI thread; copyTables posts one per
     * copied table, matching the table count given to beginTask.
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
     * Row chunk size for the data copy. With batch updates the batch is executed every 500 rows;
     * without them, and with transactions, a commit follows every 500 rows. The transfer progress
     * text is refreshed at the same interval.
     */
    private static final int MAX_ROWS_WRITE = 500;
    /**
     * Put before each path of a driver class path so the path can become a file URL for the
     * URLClassLoader.
     */
    private static final String URL_FILE_PREFIX = "file:"; //$NON-NLS-1$

    /**
     * Renames this table's foreign keys whose lowercase name is already in allNames, appending a
     * counter to the original name until the lowercase result is free. Example, with allNames
     * holding "fk_a" and "fk_a0": "fk_a" becomes "fk_a0", which is still found, then "fk_a1". If
     * name plus counter would reach maxColumnNameLength, the name is cut so the result is exactly
     * that long: with a limit of 30, a 29-character name and counter "0" give its first 29
     * characters plus "0". Nothing happens unless the target has database-wide index names.
     */
    private static void checkForeignKeyNames(TableDescriptor targetTableDescriptor, DBInfo targetDBInfo, ArrayList allNames, int maxColumnNameLength) {
        //fremdschlüssel:
        if (!targetDBInfo.supportsGlobalIndecies()) {
            return;
        }
        ForeignKeyDescriptor[] foreignKeyDescriptors = targetTableDescriptor.getForeignKeyDescriptors();
        // Holds names already settled in this table. Once the first descriptor of a multi-column
        // key is renamed, its siblings carry the new name; they are then found here and skipped.
        ArrayList oldForeignKeyNameList = new ArrayList();
        for (int j = 0; j < foreignKeyDescriptors.length; j++) {
            ForeignKeyDescriptor foreignKeyDescriptor = foreignKeyDescriptors[j];
            int counter = 0;
            String foreignKeyDescriptorName = foreignKeyDescriptor.getName();
            int indexOfForeignKeyDescriptor;
            // binarySearch needs allNames sorted, which getAllNames and the insert below keep.
            // When the loop ends, a negative result encodes the insertion point for the new name.
            while ((indexOfForeignKeyDescriptor = Collections.binarySearch(allNames, foreignKeyDescriptor.getName()
                    .toLowerCase())) >= 0 && !oldForeignKeyNameList.contains(foreignKeyDescriptorName)) {
                String strCounter = String.valueOf(counter);
                if (((foreignKeyDescriptorName.length() + strCounter.length()) >= maxColumnNameLength)) {
                    foreignKeyDescriptor.setName(new StringBuffer(String.valueOf(foreignKeyDescriptorName.substring(0,
                            (maxColumnNameLength - strCounter.length())))).append(strCounter).toString()); //$NON-NLS-1$
                    Collections.sort(allNames);
                } else {
                    foreignKeyDescriptor.setName(new StringBuffer(String.valueOf(foreignKeyDescriptorName)).append(strCounter).toString()); //$NON-NLS-1$
                    Collections.sort(allNames);
                }
                counter++;
            }

            // Copies the new name to every descriptor of this table that still has the same
            // original name (case-sensitive) and records it as settled. It then inserts the
            // lowercase form at -(index + 1) so allNames stays sorted for the next search; a
            // search result of -3 inserts at position 2.
            if (!oldForeignKeyNameList.contains(foreignKeyDescriptorName)) {
                for (int k = 0; k < foreignKeyDescriptors.length; k++) {
                    if (foreignKeyDescriptorName.equals(foreignKeyDescriptors[k].getName())) {
                        foreignKeyDescriptors[k].setName(foreignKeyDescriptor.getName());
                        oldForeignKeyNameList.add(foreignKeyDescriptor.getName());
                    }
                }
                allNames.add(-(indexOfForeignKeyDescriptor + 1), foreignKeyDescriptor.getName().toLowerCase());
            }
        }
    }

    /**
     * Connects and describes the database, and the order of steps matters. The connection comes
     * first, then the schemas. The DBInfo is set on the descriptor before types are read, and
     * types are read before tables, because the fill methods read both from the descriptor. The
     * monitor task gets 4 units when tables are read, otherwise 1. A passed
     * oldConnectionDescriptor is updated in place and returned; otherwise a new one is created.
     * Failures surface as InvocationTargetException.
     */
    public static ConnectionDescriptor connnectToDB(ConnectionDescriptor oldConnectionDescriptor, String connectionName,
            String url, String user, String password, int dbType, int driver, String driverClass, String dbName,
            String host, String port, String server, String dbPosition, String classPath,
            IProgressMonitor monitor, boolean fillTableDescriptors, String option, boolean ignoreLimiter) throws MalformedURLException, InvocationTargetException {
        String connectTaskName = MessageFormat.format(Bundle.getString("DBUtils.connectToDatabase"), String.valueOf(dbName)); //$NON-NLS-1$
        int totalWork = fillTableDescriptors ? 4 : 1;
        monitor.beginTask(connectTaskName, totalWork);
        monitor.setTaskName(connectTaskName);
        Connection con = getConnection(connectionName, url, user, password, driverClass, classPath, monitor,
                option);
        String schemasTaskName = Bundle.getString("DBUtils.readSchemata"); //$NON-NLS-1$
        monitor.setTaskName(schemasTaskName);
        // Schemas auslesen
        String[] dbSchemas = new String[0];
        DatabaseMetaData dbMetaData = null;
        try {
            // Driver.connect returns null when the driver does not accept the URL. That case is
            // thrown here directly and is not caught by the SQLException handler below.
            if (con == null) {
                String failedConnectionString = Bundle.getString("DBUtils.failedConnection"); //$NON-NLS-1$
                throw new java.lang.reflect.InvocationTargetException(new Exception(failedConnectionString), failedConnectionString);
            }
            dbMetaData = con.getMetaData();

            // Schema names are collected only when the driver reports schemas in table
            // definitions. Otherwise dbSchemas stays empty, which the fill methods treat as "every
            // table, without a schema". The array grows by one per accepted name.
            if (dbMetaData.supportsSchemasInTableDefinitions()) {
                ResultSet rs = dbMetaData.getSchemas();
                while (rs.next()) {
                    String schema = rs.getString("TABLE_SCHEM"); //$NON-NLS-1$
                    // Schemas whose names contain "SYS" or start with "QS" are left out, and so is
                    // INFORMATION_SCHEMA, whose tables H2 2.x lists as tables. The check is
                    // case-sensitive.
                    if (schema != null && schema.indexOf("SYS") == -1 && !schema.startsWith("QS") && !schema.equals("INFORMATION_SCHEMA")) { //$NON-NLS-1$//$NON-NLS-2$ $NON-NLS-3$
                        String[] newDBSchemas = new String[dbSchemas.length + 1];
                        System.arraycopy(dbSchemas, 0, newDBSchemas, 0, dbSchemas.length);
                        newDBSchemas[dbSchemas.length] = schema;
                        dbSchemas = newDBSchemas;
                    }
                }
                rs.close();
            }
        } catch (SQLException ex) {
            // Any SQLException while reading schemas becomes an InvocationTargetException. Its
            // message holds the connection error, a line break, the cause label and the driver's
            // message.
            String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append('\n').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
            .append(Bundle.getString(KEY_ERROR_CAUSE)).append(' ').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
            .append(ex.getMessage()).toString();
            if (DebugUtilities.DEBUG) {
                ObjectLoader.addWarning(ex, Level.WARNING, DBUtils.class.getName(), "connect2DB"); //$NON-NLS-1$
            }
            throwCoreException(errString);
        }
        monitor.worked(1);
        // Verbindungsbeschreibung erzeugen
        ConnectionDescriptor connectionDescriptor = null;

        if (oldConnectionDescriptor != null) {
            connectionDescriptor = oldConnectionDescriptor;
        } else {
            connectionDescriptor = new ConnectionDescriptor();
        }
        // dbType is an index into the supported types. The "not supported" error comes only if
        // getDBInfo returns null for that entry.
        DBInfo dbInfo = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[dbType]);
        // Überprüfen, ob der Datenbanktyp unterstützt wird
        if (dbInfo == null) {
            String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append('\n').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
            .append(Bundle.getString(KEY_ERROR_CAUSE)).append(' ').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
            .append(Bundle.getString("DBUtils.notSupportedDatabase")).toString(); //$NON-NLS-1$
            throwCoreException(errString);
        }
        connectionDescriptor.setDBInfo(dbInfo);
        connectionDescriptor.setConnection(con);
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
        connectionDescriptor.setIgnoreLimiter(ignoreLimiter);
        // The limiter setting goes on the DBInfo object as well as on the descriptor, since later
        // getInLimiters calls read it there.
        dbInfo.setIgnoreLimiter(ignoreLimiter);

        connectionDescriptor.setSchemas(dbSchemas);
        try {
            fillTypeDescriptors(dbMetaData, connectionDescriptor);
            if (fillTableDescriptors) {
                // Tables and views go into one DBDescriptor named after the database, the first
                // and only entry, which getAllNames later reads as getDBDescriptors()[0]. The null
                // name patterns read all tables and views.
                DBDescriptor dbDescriptor = new DBDescriptor();
                dbDescriptor.setName(dbName);
                connectionDescriptor.setDBDescriptors(new DBDescriptor[] { dbDescriptor });
                ArrayList tableDescriptorsList = fillTableDescriptors(dbMetaData, connectionDescriptor, dbSchemas, null, // alle Tabellen
                        monitor, dbInfo);
                dbDescriptor.setTableDescriptors((TableDescriptor[]) tableDescriptorsList
                        .toArray(new TableDescriptor[0]));
                ArrayList viewDescriptorsList = fillViewDescriptors(dbMetaData, connectionDescriptor, dbSchemas, null, // alle Views
                        monitor);
                dbDescriptor.setViewDescriptors((ViewDescriptor[]) viewDescriptorsList
                        .toArray(new ViewDescriptor[0]));
            }
        } catch (SQLException ex) {
            // SQLExceptions from types, tables or views are printed and rethrown as
            // InvocationTargetException. By then the descriptor already holds the connection and
            // all settings.
            String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append('\n').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
            .append(Bundle.getString(KEY_ERROR_CAUSE)).append(' ').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage()).toString();
            ex.printStackTrace();
            throwCoreException(errString);
        }
        return connectionDescriptor;
    }

    /**
     * This method makes sure that all existing index names are different
     */
    private static void checkIndexNames(TableDescriptor targetTableDescriptor, DBInfo targetDBInfo, ArrayList allNames, int maxColumnNameLength) {
        // With database-wide index names, each index name is made unique against allNames and cut
        // to maxColumnNameLength. Otherwise only over-long names are cut, and they are checked
        // against this table's own indexes. One counter runs across all indexes of the table, so
        // suffixes keep rising: a second clash in the same table gets "1", not "0". Changed names
        // are always lowercased.
        if (targetDBInfo.supportsGlobalIndecies()) {

            IndexDescriptor[] indexDescriptors = targetTableDescriptor.getIndexDescriptors();
            ArrayList oldIndexNameList = new ArrayList();
            int counter = 0;
            for (int j = 0; j < indexDescriptors.length; j++) {
                IndexDescriptor indexDescriptor = indexDescriptors[j];
                // indexName is the lowercase name this descriptor has when the loop reaches it;
                // sibling entries of a multi-column index are matched against it below.
                String indexName = indexDescriptor.getName().toLowerCase();
                int indexOfIndexDescriptor;
                // A name already in allNames gets the counter appended, as in
                // checkForeignKeyNames, until the lowercase result is free. With the counter at 2
                // and "idx_a" taken, "idx_a" becomes "idx_a2".
                if ((indexOfIndexDescriptor = Collections.binarySearch(allNames,
                        indexDescriptor.getName().toLowerCase())) >= 0
                        && !oldIndexNameList.contains(indexName)) {
                    while ((indexOfIndexDescriptor = Collections.binarySearch(allNames,
                            indexDescriptor.getName().toLowerCase())) >= 0
                            && !oldIndexNameList.contains(indexDescriptor.getName().toLowerCase())) {
                        String strCounter = String.valueOf(counter);
                        if (((indexName.length() + strCounter.length()) >= maxColumnNameLength)) {
                            indexDescriptor.setName(new StringBuffer(String.valueOf(indexName.substring(0,
                                            (maxColumnNameLength - strCounter.length())).toLowerCase()))
                                    .append(strCounter).toString()); //$NON-NLS-1$
                            Collections.sort(allNames);
                        } else {
                            indexDescriptor.setName(new StringBuffer(String.valueOf(indexName)).append(strCounter)
                                    .toString()); //$NON-NLS-1$
                            Collections.sort(allNames);
                        }
                        counter++;
                    }
                } else {
                    // A free name that is longer than the limit keeps its first
                    // maxColumnNameLength - 3 characters plus the counter, leaving room for up to
                    // three digits. With a limit of 30, a 35-character name becomes 27 characters
                    // plus "0", 28 in all.
                    if (indexDescriptor.getName() != null && indexDescriptor.getName().length() > maxColumnNameLength) {
                        String strCounter = String.valueOf(counter);
                        String newName = new StringBuffer(String.valueOf(indexDescriptor.getName()
                                .substring(0, maxColumnNameLength - 3).toLowerCase())).append(strCounter)
                                .toString();
                        // If the shortened name equals any index name of this table, ignoring
                        // case, j is stepped back so the same index is tried again with the next
                        // counter value. The continue skips the propagation below until a free
                        // name is found.
                        boolean found = false;
                        for (int k = 0; k < indexDescriptors.length; k++) {
                            if (newName.equalsIgnoreCase(indexDescriptors[k].getName())) {
                                found = true;
                                break;
                            }
                        }
                        counter++;
                        if (found == true) {
                            j--;
                            continue;
                        } else {
                            // A shortened name that clashes with allNames is stored, and the same
                            // index is taken again, so the clash branch above then appends a
                            // counter to it.
                            if (Collections.binarySearch(allNames, newName.toLowerCase()) >= 0) {
                                indexDescriptor.setName(newName.toLowerCase());
                                j--;
                                continue;
                            } else {
                                indexDescriptor.setName(newName.toLowerCase());
                            }
                        }
                    }
                }

                // Copies the settled name to every index of this table whose lowercase name equals
                // indexName, so all column entries of one index share one name, and records that
                // name as settled.
                if (!oldIndexNameList.contains(indexName)) {
                    for (int k = 0; k < indexDescriptors.length; k++) {
                        if (indexName.equals(indexDescriptors[k].getName().toLowerCase())) {
                            indexDescriptors[k].setName(indexDescriptor.getName().toLowerCase());
                            oldIndexNameList.add(indexDescriptor.getName().toLowerCase());
                        }
                    }
                }

                // New names enter allNames and the list is sorted again. This keeps binarySearch
                // valid and makes later tables avoid these names.
                if (!allNames.contains(indexDescriptor.getName().toLowerCase())) {
                    allNames.add(indexDescriptor.getName().toLowerCase());
                    Collections.sort(allNames);
                }
            }
        } else {
            // Without database-wide names only length matters. An over-long name is cut to limit -
            // 3 characters plus the counter; if that collides with another index of the same
            // table, j steps back to retry with the next counter.
            IndexDescriptor[] indexDescriptors = targetTableDescriptor.getIndexDescriptors();
            int counter = 0;
            for (int j = 0; j < indexDescriptors.length; j++) {
                IndexDescriptor indexDescriptor = indexDescriptors[j];
                if (indexDescriptor.getName() != null && indexDescriptor.getName().length() > maxColumnNameLength) {
                    String strCounter = String.valueOf(counter);
                    String newName = new StringBuffer(String.valueOf(indexDescriptor.getName()
                            .substring(0, maxColumnNameLength - 3).toLowerCase())).append(strCounter).toString();
                    boolean found = false;
                    for (int k = 0; k < indexDescriptors.length; k++) {
                        if (newName.equalsIgnoreCase(indexDescriptors[k].getName().toLowerCase())) {
                            found = true;
                            break;
                        }
                    }
                    counter++;
                    if (found == true) {
                        j--;
                    } else {
                        indexDescriptor.setName(newName.toLowerCase());
                    }
                }
            }

        }
    }

    /**
     * sourceTableDescriptors and targetTableDescriptors are parallel: entry i of the source is
     * copied into entry i of the target, so the target array needs at least as many entries. An
     * empty source array returns before any DBInfo lookup or monitor call.
     */
    public static void copyTables(ConnectionDescriptor sourceConnectionDescriptor,
            ConnectionDescriptor targetConnectionDescriptor, TableDescriptor[] sourceTableDescriptors,
            TableDescriptor[] targetTableDescriptors, IProgressMonitor monitor) throws SQLException {
        if (sourceTableDescriptors.length == 0) { 
            return;
        }
        // The database type is an index into DBInfo.getSupportedDBTypes(). Both DBInfo objects
        // take their connection's limiter setting before any SQL is built.
        DBInfo sourceDBInfo = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[sourceConnectionDescriptor
                .getDatabaseType()]);
        sourceDBInfo.setIgnoreLimiter(sourceConnectionDescriptor.isIgnoreLimiter());
        DBInfo targetDBInfo = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[targetConnectionDescriptor
                .getDatabaseType()]);
        targetDBInfo.setIgnoreLimiter(targetConnectionDescriptor.isIgnoreLimiter());
        ArrayList allNames = null;

        int maxColumnNameLength = 0;
        // The name list and length limit are needed only when index names are unique across the
        // whole database. The limit is the driver's maximum column name length, replaced by the
        // DBInfo's maximum constraint name length when that is positive and smaller, or when the
        // driver reports 0. Driver 128 and DBInfo 30 give 30; driver 0 and DBInfo 0 give 0.
        if (targetDBInfo.supportsGlobalIndecies()) {
            allNames = getAllNames(targetConnectionDescriptor, targetTableDescriptors);
            maxColumnNameLength = targetConnectionDescriptor.getConnection().getMetaData().getMaxColumnNameLength();
            int dbInfoMaxColumnNameLength = targetConnectionDescriptor.getDBInfo().getMaxConstraintNameLength();
            if ((dbInfoMaxColumnNameLength > 0 && dbInfoMaxColumnNameLength < maxColumnNameLength)
                    || maxColumnNameLength == 0) {
                maxColumnNameLength = dbInfoMaxColumnNameLength;
            }
        }
        copyTables(sourceConnectionDescriptor, targetConnectionDescriptor, sourceTableDescriptors,
                targetTableDescriptors, monitor, sourceDBInfo, targetDBInfo, allNames, maxColumnNameLength);
    }

    /**
     * allNames may be null only when the target lacks database-wide index names, because it is
     * then never read. If source and target are the same descriptor instance, each table is
     * created through getCreateTableInternalCopyStatements, which gets both descriptors, and no
     * rows are read here. Otherwise the table is created on the target, and its rows are read from
     * the source and inserted in chunks.
     */
    public static void copyTables(ConnectionDescriptor sourceConnectionDescriptor,
            ConnectionDescriptor targetConnectionDescriptor, TableDescriptor[] sourceTableDescriptors,
            TableDescriptor[] targetTableDescriptors, IProgressMonitor monitor, DBInfo sourceDBInfo,
            DBInfo targetDBInfo, ArrayList allNames, int maxColumnNameLength) throws SQLException {
        long startAutoIncrementValue;
        String taskName = Bundle.getString("DBUtils.copyTables"); //$NON-NLS-1$
        if (DebugUtilities.DEBUG) {
            System.err.println(taskName);
        }
        int totalTables = sourceTableDescriptors.length;
        // One monitor unit per table. Both branches report one unit when a table is done; the
        // second does it through MonitorWorkRunner in the finally block.
        monitor.beginTask(taskName, totalTables);
        MessageFormat copyTableMessageFormat = new MessageFormat(Bundle.getString("DBUtils.copyTable")); //$NON-NLS-1$
        MessageFormat transferTableMessageFormat = new MessageFormat(Bundle.getString("DBUtils.transferTable")); //$NON-NLS-1$
        MessageFormat createTableMessageFormat = new MessageFormat(Bundle.getString("DBUtils.createTable")); //$NON-NLS-1$
        Object[] params;
        // On one connection a single Statement serves all tables. Names are checked before the
        // create statements are built, so those statements use the adjusted index and key names.
        // Cancellation is checked after each table, so the loop stops with that table already
        // created and marked copied.
        if (sourceConnectionDescriptor == targetConnectionDescriptor) {
            Statement targetStatement = targetConnectionDescriptor.getConnection().createStatement();
            for (int i = 0; i < sourceTableDescriptors.length; i++) {
                params = new String[] { targetTableDescriptors[i].getName() };
                String createMessage = createTableMessageFormat.format(params);
                if (DebugUtilities.DEBUG) {
                    System.err.println(createMessage);
                }
                monitor.setTaskName(createMessage);
                params = null;
                TableDescriptor targetTableDescriptor = targetTableDescriptors[i];
                TableDescriptor sourceTableDescriptor = sourceTableDescriptors[i];
                startAutoIncrementValue = 0;

                if (targetDBInfo.supportsGlobalIndecies()) {
                    checkForeignKeyNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
                    checkIndexNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
                }
                // The same statement reads the maximum auto-increment value here; the result is 0
                // unless the target DBInfo needs a start value.
                startAutoIncrementValue = getStartAutoIncrementValue(sourceDBInfo, targetDBInfo, targetStatement,
                        sourceTableDescriptor);

                String[] createTableSQLs = targetDBInfo.getCreateTableInternalCopyStatements(
                        sourceTableDescriptors[i], targetTableDescriptors[i], sourceConnectionDescriptor
                                .getTypeDescriptors(), startAutoIncrementValue);
                for (int j = 0; j < createTableSQLs.length; j++) {
                    if (DebugUtilities.DEBUG) {
                        System.out.println(new StringBuffer("createTableSQLs[j]:") //$NON-NLS-1$
                                .append(createTableSQLs[j]).toString());
                    }
                    int executeUpdate = targetStatement.executeUpdate(createTableSQLs[j]);
                    if (DebugUtilities.DEBUG) {
                        System.out.println(new StringBuffer("createTableSQLs[j]: executeUpdate int state ") //$NON-NLS-1$
                                .append(executeUpdate).toString());
                    }
                }
                targetTableDescriptors[i].setCopied(true);
                createTableSQLs = null;
                monitor.worked(1);
                if (monitor.isCanceled()) {
                    targetStatement.close();
                    return;
                }
            }
            targetStatement.close();
        } else {

            // Both flags are read once for all tables. Batch support decides between
            // addBatch/executeBatch and single executes. Transaction support decides whether
            // autocommit is switched off for periodic commits.
            boolean supportsBatchUpdates = targetConnectionDescriptor.getDBInfo().supportsBatchUpdates();

            boolean supportsTransactions = targetConnectionDescriptor.getConnection().getMetaData()
                    .supportsTransactions();

            // errorLevel picks the closing dialog: 0 shows none, and 1 is set when a create
            // statement other than the first failed. warnings is not reset per table, so once it
            // is set every later table keeps the level at least at 1.
            int errorLevel = 0;
            boolean warnings = false;

            OUTER_LOOP: for (int i = 0; i < sourceTableDescriptors.length; i++) {
                TableDescriptor sourceTableDescriptor = sourceTableDescriptors[i];
                TableDescriptor targetTableDescriptor = targetTableDescriptors[i];

                params = new String[] { sourceTableDescriptor.getName() };
                String copyMessage = copyTableMessageFormat.format(params);
                if (DebugUtilities.DEBUG) {
                    System.err.println(copyMessage);
                    System.out.println(new StringBuffer("sourceTableName = ") //$NON-NLS-1$
                            .append(sourceTableDescriptor.getName()).append(" targetTableName = ") //$NON-NLS-1$
                            .append(targetTableDescriptor.getName()).toString());

                    System.out.println(new StringBuffer("sourceSchema = ") //$NON-NLS-1$
                            .append(sourceTableDescriptor.getSchema()).append(" targetSchema = ") //$NON-NLS-1$
                            .append(targetTableDescriptor.getSchema()).toString());
                }
                monitor.setTaskName(copyMessage);

                params = new String[] { targetTableDescriptor.getName() };
                String message = createTableMessageFormat.format(params);
                // The sub-task text is set through syncExec on the UI thread, while setTaskName
                // just above is called directly.
                Display.getDefault().syncExec(new MonitorSubTaskRunner(message, monitor));

                params = null;

                startAutoIncrementValue = 0;

                if (targetDBInfo.supportsGlobalIndecies()) {
                    checkForeignKeyNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
                    checkIndexNames(targetTableDescriptor, targetDBInfo, allNames, maxColumnNameLength);
                }

                // The start value comes from the source table, read with a short-lived statement
                // on the source connection, and is passed to the target's create statements.
                if (targetDBInfo.needsStartAutoIncrementValue()) {
                    Statement sourceStatement = sourceConnectionDescriptor.getConnection().createStatement();
                    startAutoIncrementValue = getStartAutoIncrementValue(sourceDBInfo, targetDBInfo, sourceStatement,
                            sourceTableDescriptor);
                    sourceStatement.close();
                }

                // When the target needs a schema and createTableSchema reports false, the table's
                // schema is set to the target user's name.
                if (targetDBInfo.needsSchema()) {
                    if (!targetDBInfo.createTableSchema(targetConnectionDescriptor, targetTableDescriptor)) {
                        targetTableDescriptor.setSchema(targetConnectionDescriptor.getUser());
                    }
                }

                // All statement lists are built up front from the target descriptor, after the
                // name checks. Statement 0 creates the table; later ones may fail without stopping
                // the copy.
                String[] createTableSQLs = targetDBInfo.getCreateTableStatements(targetTableDescriptor,
                        targetConnectionDescriptor.getTypeDescriptors(), startAutoIncrementValue);
                String[] beforeInsertStatements = targetDBInfo.getBeforeInsertStatements(targetTableDescriptor);
                String[] afterInsertStatements = targetDBInfo.getAfterInsertStatements(targetTableDescriptor);
                String[] createCommentStatements = targetDBInfo.getCreateCommentStatements(targetTableDescriptor);
                SQLException se;
                Statement targetStatement = targetConnectionDescriptor.getConnection().createStatement();
                int j = 0;
                boolean success = true;
                // A failure of the first statement is fatal: it is logged as SEVERE and an
                // SQLException is thrown, ending the whole copy including later tables. A failure
                // of any later statement is logged as a warning and the loop goes on.
                // RuntimeExceptions from the driver are handled the same way. The table is marked
                // copied as soon as statement 0 succeeds.
                for (j = 0; j < createTableSQLs.length; j++) {
                    try {
                        if (DebugUtilities.DEBUG) {
                            System.out.println(new StringBuffer("createTableSQLs[j]:") //$NON-NLS-1$
                                    .append(createTableSQLs[j]).toString());
                        }
                        int executed = targetStatement.executeUpdate(createTableSQLs[j]);
                        if (DebugUtilities.DEBUG) {
                            System.out.println(new StringBuffer("createTableSQLs[j]: executed = ") //$NON-NLS-1$
                                    .append(executed).toString());
                        }
                        if (j == 0) {
                            targetTableDescriptors[i].setCopied(true);
                        }
                    } catch (SQLException ex) {
                        Object[] args = { targetTableDescriptor.getName(), createTableSQLs[j] };
                        String errorMessage = new StringBuffer(String.valueOf(MessageFormat.format(Bundle
                                .getString("DBUtils.createIndexError"), args))) //$NON-NLS-1$
                                .append("\n\n").append(Bundle.getString("DBUtils.cause")) //$NON-NLS-1$ //$NON-NLS-2$
                                .append(ex.getMessage()).toString();
                        if (DebugUtilities.DEBUG) {
                            System.err.println(new StringBuffer("errorMessage ").append(errorMessage).toString());//$NON-NLS-1$
                            Thread.dumpStack();
                        }
                        if (j == 0) {
                            se = new SQLException(errorMessage);
                            ObjectLoader.addWarning(se, Level.SEVERE, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
                            success = false;
                            throw new SQLException(errorMessage);
                        }
                        se = new SQLException(errorMessage);
                        ObjectLoader.addWarning(se, Level.WARNING, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
                        success = true;
                        warnings = true;
                    } catch (RuntimeException ex) {
                        Object[] args = { targetTableDescriptor.getName(), createTableSQLs[j] };
                        String errorMessage = new StringBuffer(String.valueOf(MessageFormat.format(Bundle
                                .getString("DBUtils.createIndexError"), args))) //$NON-NLS-1$
                                .append("\n\n").append(Bundle.getString("DBUtils.cause")) //$NON-NLS-1$ //$NON-NLS-2$
                                .append(ex.getMessage()).toString();
                        if (DebugUtilities.DEBUG) {
                            System.err.println(new StringBuffer("errorMessage ").append(errorMessage).toString());//$NON-NLS-1$
                            Thread.dumpStack();
                        }
                        if (j == 0) {
                            se = new SQLException(errorMessage);
                            ObjectLoader.addWarning(se, Level.SEVERE, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
                            success = false;
                            throw new SQLException(errorMessage);
                        }
                        se = new SQLException(errorMessage);
                        ObjectLoader.addWarning(se, Level.WARNING, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
                        success = true;
                        warnings = true;
                    }
                }
                // Before-insert statements run one by one on the same statement; each failure is
                // logged as SEVERE and the next one still runs. Without batch updates but with
                // transactions, autocommit is switched off here, so rows are committed every
                // MAX_ROWS_WRITE rows instead of one by one.
                if (success) {// create table statement
                    if (warnings) {
                        errorLevel = Math.max(1, errorLevel);
                    }
                    for (int beforeIndex = 0; beforeIndex < beforeInsertStatements.length; beforeIndex++) {
                        try {
                            targetStatement.execute(beforeInsertStatements[beforeIndex]);
                        } catch (SQLException sqle) {
                            Object[] args = { targetTableDescriptor.getName(),
                                    beforeInsertStatements[beforeIndex] };
                            String errorMessage = new StringBuffer(String.valueOf(MessageFormat.format(Bundle
                                    .getString("DBUtils.createIndexError"), args))) //$NON-NLS-1$
                                    .append("\n\n").toString();//$NON-NLS-1$
                            se = new SQLException(errorMessage);
                            ObjectLoader.addWarning(se, Level.SEVERE, DBUtils.class.getName(), "copyTables"); //$NON-NLS-1$
                        }
                    }

                    if (!supportsBatchUpdates && supportsTransactions) {
                        targetConnectionDescriptor.getConnection().setAutoCommit(false);
                    }
                } else {
                    errorLevel = Math.max(2, errorLevel);
                    continue OUTER_LOOP;
                }
                
                targetStatement.close();
                targetStatement = null;
                beforeInsertStatements = null;
                
                String targetTableSchemaName;
                // The name goes through getInLimiters and gets a "schema." prefix only when the
                // dialect needs schemas and one is set. Schema "app" and table "order" give "app."
                // followed by the limited table name.
                if (targetDBInfo.needsSchema() && targetTableDescriptor.getSchema() != null && targetTableDescriptor.getSchema().length() > 0) {
                    targetTableSchemaName = new StringBuffer(String.valueOf(targetTableDescriptor.getSchema())).append(".").append(targetDBInfo.getInLimiters(targetTableDescriptor.getName())).toString(); //$NON-NLS-1$
                } else {
                    targetTableSchemaName = targetDBInfo.getInLimiters(targetTableDescriptor.getName());
                }
                
                String sourceTableSchemaName;
                if (sourceDBInfo.needsSchema() && sourceTableDescriptor.getSchema() != null && sourceTableDescriptor.getSchema().length() > 0) {
                    sourceTableSchemaName = new StringBuffer(String.valueOf(sourceTableDescriptor.getSchema())).append(".").append(sourceDBInfo.getInLimiters(sourceTableDescriptor.getName())).toString(); //$NON-NLS-1$
                } else {
                    sourceTableSchemaName = sourceDBInfo.getInLimiters(sourceTableDescriptor.getName());
                }
                
                String selectSQL = new StringBuffer("SELECT * FROM ").append(sourceTableSchemaName).toString(); //$NON-NLS-1$
                String countSQL = new StringBuffer("SELECT COUNT(*) FROM ").append(sourceTableSchemaName).toString(); //$NON-NLS-1$

                // The table is streamed once through a forward-only, read-only cursor, with the
                // dialect's fetch size when it is not 0. The COUNT(*) result only feeds the
                // progress text.
                Statement sourceStatement = sourceConnectionDescriptor.getConnection().createStatement(
                        ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

                if (sourceConnectionDescriptor.getDBInfo().getFetchSizeForCopy() != 0) {
                    sourceStatement.setFetchSize(sourceConnectionDescriptor.getDBInfo().getFetchSizeForCopy());
                }
                ResultSet resultSet = sourceStatement.executeQuery(countSQL);
                resultSet.next();
                long rowCount = resultSet.getLong(1);
                resultSet.close();

                resultSet = sourceStatement.executeQuery(selectSQL);

                // A cancel at this point only restores autocommit and closes the source objects;
                // no after-insert statements have run yet.
                if (monitor.isCanceled()) {
                    if (!supportsBatchUpdates && supportsTransactions) {
                        targetConnectionDescriptor.getConnection().setAutoCommit(true);
                    }
                    resultSet.close();
                    sourceStatement.close();
                    return;
                }

                // The column count comes from the source descriptor while names come from the
                // target descriptor at the same position, so both must list their columns in the
                // same order. Target columns id and name give INSERT INTO t (id, name) VALUES(?,
                // ?), t being the limited table name.
                int columnCount = sourceTableDescriptor.getColumnDescriptors().length;

                String insertSQL = new StringBuffer("INSERT INTO ").append(targetTableSchemaName).append(" (").toString(); //$NON-NLS-1$ //$NON-NLS-2$

                String sqlValues = ") VALUES("; //$NON-NLS-1$

                for (int colIndex = 0; colIndex < columnCount; colIndex++) {

                    insertSQL = new StringBuffer(String.valueOf(insertSQL)).append(targetDBInfo.getInLimiters(targetTableDescriptor.getColumnDescriptors()[colIndex].getName())).toString();

                    sqlValues = new StringBuffer(String.valueOf(sqlValues)).append('?').toString();
                    if (colIndex < columnCount - 1) {
                        sqlValues = new StringBuffer(String.valueOf(sqlValues)).append(", ").toString(); //$NON-NLS-1$
                        insertSQL = new StringBuffer(String.valueOf(insertSQL)).append(", ").toString(); //$NON-NLS-1$ //$NON-NLS-1$        
                    }
                }
                insertSQL = new StringBuffer(String.valueOf(insertSQL)).append(sqlValues).append(')').toString();
                if (DebugUtilities.DEBUG) {
                    System.err.println(new StringBuffer("insertSQL ").append(insertSQL).toString());//$NON-NLS-1$
                }
                PreparedStatement preparedStatement = targetConnectionDescriptor.getConnection().prepareStatement(
                        insertSQL);

                // A cancel after preparing restores autocommit and still runs the after-insert
                // statements before returning, as the later cancel check also does.
                if (monitor.isCanceled()) {
                    resultSet.close();
                    sourceStatement.close();
                    preparedStatement.close();
                    if (!supportsBatchUpdates && supportsTransactions) {
                        targetConnectionDescriptor.getConnection().setAutoCommit(true);
                    }
                    if (afterInsertStatements.length > 0) {
                        targetStatement = targetConnectionDescriptor.getConnection().createStatement();
                        for (int afterIndex = 0; afterIndex < afterInsertStatements.length; afterIndex++) {
                            targetStatement.execute(afterInsertStatements[afterIndex]);
                        }
                        targetStatement.close();
                        targetStatement = null;
                    }
                    return;
                }

                // rowCounter counts rows in the current chunk and goes back to 0 when the next row
                // starts after it reached MAX_ROWS_WRITE. allRowsCounter counts every row of the
                // table for the progress text.
                int rowCounter = 0;
                long allRowsCounter = 0;
                Object obj;
                long beginTime = System.currentTimeMillis();
                try {
                    while (resultSet.next()) {
                        if (rowCounter == MAX_ROWS_WRITE) {
                            rowCounter = 0;
                        }
                        // Each value is read by the source DBInfo with the source column's JDBC
                        // type and written by the target DBInfo with the target column's type, so
                        // any conversion between dialects happens in those two calls. Parameters
                        // are 1-based, column descriptors 0-based.
                        for (int k = 1; k <= columnCount; k++) {
                            obj = sourceConnectionDescriptor.getDBInfo().getObject(resultSet, k,
                                    sourceTableDescriptor.getColumnDescriptors()[k - 1].getDataType());
                            targetDBInfo.setObject(preparedStatement, k, targetTableDescriptor.getColumnDescriptors()[k - 1].getDataType(), obj);
                            obj = null;
                        }
                        rowCounter++;
                        allRowsCounter++;
                        // With batches, a full chunk is sent as soon as its 500th row is added. An
                        // SQLException is rethrown with the source table name and cause, and the
                        // finally block below then commits and cleans up.
                        if (supportsBatchUpdates) {
                            try {
                                preparedStatement.addBatch();
                                if (rowCounter == MAX_ROWS_WRITE) {
                                    preparedStatement.executeBatch();
                                }
                            } catch (SQLException ex) {
                                String errString = MessageFormat.format(Bundle.getString("DBUtils.copyTableError"), //$NON-NLS-1$
                                        new String[] { sourceTableDescriptor.getName() });
                                errString = new StringBuffer(String.valueOf(errString)).append('\n')
                                        .toString(); //$NON-NLS-1$
                                errString = new StringBuffer(String.valueOf(errString))
                                        .append(Bundle.getString("DBUtils.cause")).append(' ') //$NON-NLS-1$
                                        .toString(); //$NON-NLS-1$
                                errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage())
                                        .toString();
                                throw new SQLException(errString);
                            }
                        } else {
                            // Without batches each row is executed at once. With transactions a
                            // commit follows every 500th row, and the rest is committed in the
                            // finally block.
                            try {
                                preparedStatement.execute();
                                preparedStatement.clearParameters();
                                if (supportsTransactions && rowCounter == MAX_ROWS_WRITE) {
                                    targetConnectionDescriptor.getConnection().commit();
                                }
                            } catch (SQLException ex) {
                                String errString = MessageFormat.format(Bundle.getString("DBUtils.copyTableError"), //$NON-NLS-1$
                                        new String[] { sourceTableDescriptor.getName() });
                                errString = new StringBuffer(String.valueOf(errString)).append('\n')
                                        .toString(); //$NON-NLS-1$
                                errString = new StringBuffer(String.valueOf(errString))
                                        .append(Bundle.getString("DBUtils.cause")).append(' ') //$NON-NLS-1$
                                        .toString(); //$NON-NLS-1$
                                errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage())
                                        .toString();
                                throw new SQLException(errString);
                            }
                        }

                        // Once per full chunk the speed is rows so far divided by elapsed seconds:
                        // 1,500 rows after 3,000 ms give 500 rows per second. It is shown as an
                        // int together with the row total from COUNT(*).
                        if (rowCounter == MAX_ROWS_WRITE) {
                            float speed = allRowsCounter / ((System.currentTimeMillis() - beginTime) / 1000f);
                            Object[] objects = { targetTableDescriptor.getName(),
                                    new Long(allRowsCounter), new Long(rowCount), new Integer((int) speed) };
                            String message2 = transferTableMessageFormat.format(objects);
                            Display.getDefault().syncExec(new MonitorSubTaskRunner(message2, monitor));
                            objects = null;
                        }
                        // A cancel during the transfer restores autocommit, which under JDBC rules
                        // commits pending rows, runs the after-insert statements and returns
                        // without the remaining tables. The finally block still runs on this
                        // return.
                        if (monitor.isCanceled()) {
                            if (!supportsBatchUpdates && supportsTransactions) {
                                targetConnectionDescriptor.getConnection().setAutoCommit(true);
                            }

                            if (afterInsertStatements.length > 0) {
                                targetStatement = targetConnectionDescriptor.getConnection().createStatement();
                                for (int afterIndex = 0; afterIndex < afterInsertStatements.length; afterIndex++) {
                                    targetStatement.execute(afterInsertStatements[afterIndex]);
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
                    // Sends the last partial batch. When the row total is a multiple of 500,
                    // rowCounter ends at exactly 500 and that chunk was already sent. With 1,234
                    // rows, chunks go at 500 and 1,000 and the last 234 go here. With no rows an
                    // empty batch is executed.
                    if (supportsBatchUpdates && rowCounter < MAX_ROWS_WRITE) {
                        preparedStatement.executeBatch();
                    }
                } finally {
                    // This block runs after success, a thrown error or a cancel. Pending rows are
                    // committed when autocommit is off, and source and target objects are closed
                    // with errors ignored. The monitor then advances one unit, and autocommit is
                    // switched back on whenever transactions are supported.
                    if (supportsTransactions && !targetConnectionDescriptor.getConnection().getAutoCommit()) {
                        targetConnectionDescriptor.getConnection().commit();
                    }
                    try {
                        resultSet.close();
                        resultSet = null;
                        selectSQL = null;
                        insertSQL = null;
                        preparedStatement.close();
                        preparedStatement = null;

                        sourceStatement.close();
                        sourceStatement = null;

                        Display.getDefault().syncExec(new MonitorWorkRunner(monitor));
                    } catch (Exception ex) {
                        // exception cause, don't do anything.
                    }

                    if (supportsTransactions) {
                        targetConnectionDescriptor.getConnection().setAutoCommit(true);
                    }

                }

                // After the rows, the after-insert and comment statements run. Unlike the create
                // statements, a failure here is not caught and ends the copy with an SQLException.
                if (afterInsertStatements.length > 0) {
                    targetStatement = targetConnectionDescriptor.getConnection().createStatement();
                    for (int afterIndex = 0; afterIndex < afterInsertStatements.length; afterIndex++) {
                        targetStatement.execute(afterInsertStatements[afterIndex]);
                    }
                    targetStatement.close();
                    targetStatement = null;
                    
                }

                if (createCommentStatements != null && createCommentStatements.length > 0) {
                    targetStatement = targetConnectionDescriptor.getConnection().createStatement();
                    for (int commentIndex = 0; commentIndex < createCommentStatements.length; commentIndex++) {
                        targetStatement.execute(createCommentStatements[commentIndex]);
                    }
                    targetStatement.close();
                    targetStatement = null;
                    
                }
                if (monitor.isCanceled()) {
                    return;
                }
            }
            // Both levels open the same question dialog with the copy warning texts. Level 2 is
            // set only where a table's create step did not succeed.
            if (errorLevel == 1) {
                MessageDialog.openQuestion(Display.getDefault(), Bundle.getFormattedString(
                        "DBUtils.copyWarningTitle", (String[])null), //$NON-NLS-1$
                        Bundle.getFormattedString("DBUtils.copyWarning", (String[])null)); //$NON-NLS-1$
            } else if (errorLevel == 2) {
                MessageDialog.openQuestion(Display.getDefault(), Bundle.getFormattedString(
                        "DBUtils.copyWarningTitle", (String[])null), Bundle.getFormattedString("DBUtils.copyWarning", (String[])null)); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        copyTableMessageFormat = null;
        createTableMessageFormat = null;
        transferTableMessageFormat = null;
    }

    /**
     * Reads the foreign keys that reference `tableDescriptor` through the `sp_fkeys` procedure,
     * drops them, and records them in `deletedKeys` so `recreateMSSQLConstraints` can recreate
     * them afterwards. When `newTableDescriptor` is given, a copy of each key pointing at the new
     * table is recorded as well. Every error here is ignored. That is for MS SQL Server (database
     * type 5); other dialects that have foreign keys read them, for a rename only, from the
     * driver's exported keys, which have the same columns in the same places.
     */
    private static void checkDropForeignKey(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor,
            TableDescriptor newTableDescriptor) throws SQLException {
        // Returns at once unless the dialect is DBInfo.DB_MSSQL, or a rename is under way on a
        // dialect that supports foreign keys. dropTable passes no new descriptor, so it drops keys
        // only on DB_MSSQL.
        DBInfo info = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[connectionDescriptor.getDatabaseType()]);
        if (info.getDBType() != DBInfo.DB_MSSQL && (newTableDescriptor == null || !info.supportForeignKeys())) {
            return;
        }
        // deletedKeys is created on first use and shared with recreateMSSQLConstraints, which
        // empties it after recreating. Keys dropped by dropTable stay in it until the next
        // renameTable or copyForeignKeys call recreates them.
        if (deletedKeys == null) {
            deletedKeys = new Hashtable();
        }
        // drop the foreign keys referencing this table and remember them for recreateMSSQLConstraints
        String sql = new StringBuffer("sp_fkeys '") //$NON-NLS-1$
                .append(String.valueOf(tableDescriptor.getName()).replace("'", "''")).append("'").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // In the sp_fkeys call above each single quote of the table name is doubled, so a'b is
        // passed as 'a''b'.
        Statement statement = connectionDescriptor.getConnection().createStatement();
        try {
            ArrayList dropConstraints = new ArrayList();
            // DB_MSSQL reads through the procedure call; other dialects read through
            // DatabaseMetaData.getExportedKeys for the table's schema.
            ResultSet resultSet = info.getDBType() == DBInfo.DB_MSSQL ? statement.executeQuery(sql) : connectionDescriptor.getConnection()
                    .getMetaData().getExportedKeys(null, tableDescriptor.getSchema(), tableDescriptor.getName());
            // Keys are grouped by lowercase referencing-table name. A group keeps the table, the
            // schema and the first constraint name seen, and collects one descriptor per key
            // column row. For a rename each descriptor is also cloned with the primary-key table
            // set to the new name, so the group holds both references.
            while (resultSet.next()) {
                String tableName = resultSet.getString("FKTABLE_NAME"); //$NON-NLS-1$
                String columnName = resultSet.getString("FKCOLUMN_NAME"); //$NON-NLS-1$
                String schemaName = resultSet.getString(6); // FKTABLE_OWNER, FKTABLE_SCHEM
                String pkSchemaName = resultSet.getString(2); // PKTABLE_OWNER, PKTABLE_SCHEM
                String fkName = resultSet.getString("FK_NAME"); //$NON-NLS-1$
                String pkTable = resultSet.getString("PKTABLE_NAME"); //$NON-NLS-1$
                String pkColumnName = resultSet.getString("PKCOLUMN_NAME"); //$NON-NLS-1$
                short update = resultSet.getShort("update_rule"); //$NON-NLS-1$
                short delete = resultSet.getShort("delete_rule"); //$NON-NLS-1$
                ForeignKeyDescriptor descriptor = new ForeignKeyDescriptor();
                descriptor.setDeleteRule(delete);
                descriptor.setUpdateRule(update);
                descriptor.setFKColumnName(columnName);
                descriptor.setName(fkName);
                descriptor.setPKColumnName(pkColumnName);
                descriptor.setPKTableName(pkTable);
                descriptor.setPKTableSchema(pkSchemaName);
                if (deletedKeys.containsKey(tableName.toLowerCase())) {
                    DroppedConstraint constraint = (DroppedConstraint) deletedKeys.get(tableName.toLowerCase());
                    constraint.descriptors.add(descriptor);
                    if (newTableDescriptor != null) {
                        ForeignKeyDescriptor descriptor2 = (ForeignKeyDescriptor) descriptor.clone();
                        descriptor2.setPKTableName(newTableDescriptor.getName());
                        constraint.descriptors.add(descriptor2);
                    }
                } else {
                    DroppedConstraint constraint = new DroppedConstraint();
                    constraint.tableName = tableName;
                    constraint.foreignName = fkName;
                    constraint.schemaName = schemaName;
                    constraint.descriptors.add(descriptor);
                    if (newTableDescriptor != null) {
                        ForeignKeyDescriptor descriptor2 = (ForeignKeyDescriptor) descriptor.clone();
                        descriptor2.setPKTableName(newTableDescriptor.getName());
                        constraint.descriptors.add(descriptor2);
                    }
                    deletedKeys.put(tableName.toLowerCase(), constraint);
                }
                // Drop statements are only collected here and run after the result set is closed.
                // Under JDBC rules, executing on the same Statement would close its open result
                // set. The referencing table name is used as returned, without limiters.
                dropConstraints.add(new StringBuffer("ALTER TABLE ").append(tableName).append(" DROP CONSTRAINT ") //$NON-NLS-1$ //$NON-NLS-2$
                        .append(info.getInLimiters(fkName)).toString());
            }
            resultSet.close();
            // Each DROP is tried on its own, so one failing constraint does not stop the others.
            // Any earlier exception ends the method quietly, keeping whatever was recorded so far.
            Iterator iterator = dropConstraints.iterator();
            while (iterator.hasNext()) {
                String dropSQL = (String) iterator.next();
                try {
                    System.err.println(new StringBuffer("Execute DROP Foreignkey ").append(dropSQL).toString()); //$NON-NLS-1$
                    statement.execute(dropSQL);
                } catch (Exception ex) {
                    // ignored, continue with the next constraint
                }
            }
        } catch (Exception ex) {
            // ignored
        }
        statement.close();
    }

    /**
     * Group of foreign keys dropped from one referencing table and kept in deletedKeys. tableName
     * and schemaName describe that table, foreignName is the first constraint name seen, and
     * descriptors holds the column pairs later passed to getCreateForeignKeyStatements.
     */
    public static class DroppedConstraint {
        String tableName;
        String schemaName;
        String foreignName;
        ArrayList descriptors = new ArrayList();
    }

    /**
     * Returns a Driver only when its class is not on the normal class path; if Class.forName
     * succeeds the result is null and getConnection falls back to DriverManager. Otherwise the
     * driver comes from the classes cache or, when newDriver is set or none is cached, is loaded
     * from classPosition. That is a ";"-separated path list, each path made a file URL:
     * "lib/a.jar;lib/b.jar" gives file:lib/a.jar and file:lib/b.jar. Without a class path the
     * second Class.forName throws again.
     */
    private static java.sql.Driver getJDBCDriver(String connectionName, String driverClass, String classPosition, boolean newDriver)
            throws MalformedURLException, java.lang.reflect.InvocationTargetException {
        java.sql.Driver jdbcDriver = null;
        try {
            try {
                Class.forName(driverClass);
            } catch (ClassNotFoundException ex) {
                if (classPosition != null && classPosition.length() > 0) {
                    jdbcDriver = (java.sql.Driver) classes.get(driverClass);
                    if (newDriver || jdbcDriver == null) {
                        StringTokenizer tokenizer = new StringTokenizer(classPosition, ";"); //$NON-NLS-1$

                        URL[] urls = new URL[tokenizer.countTokens()];
                        int counter = 0;
                        while (tokenizer.hasMoreTokens()) {
                            urls[counter] = new URL(new StringBuffer(URL_FILE_PREFIX).append(tokenizer.nextToken()).toString());
                            counter++;
                        }

                        ClassLoader loader = ClassLoader.getSystemClassLoader();

                        // Each load creates a fresh URLClassLoader, which is added to
                        // urlClassLoader. The classes cache then maps the class name to the newest
                        // driver instance, replacing any older one.
                        loader = new URLClassLoader(urls);
                        urlClassLoader.add(loader);

                        Class clazz = loader.loadClass(driverClass);
                        jdbcDriver = (java.sql.Driver) clazz.newInstance();

                        if (jdbcDriver != null) {
                            classes.put(driverClass, jdbcDriver);
                        }

                        loader = null;
                        clazz = null;
                        return jdbcDriver;
                    }

                } else {
                    Class.forName(driverClass);
                }
            }
        } catch (java.lang.ClassNotFoundException ex) {
            if (DebugUtilities.DEBUG) {
                ObjectLoader.addWarning(ex, Level.WARNING, DBUtils.class.getName(), "connect2DB"); //$NON-NLS-1$
            }

            // For a missing driver class, the message joins the connection error, the cause label,
            // the driver-not-found text and the exception message, and is thrown as an
            // InvocationTargetException. Instantiation and access errors are passed on with only
            // their own message.
            MessageFormat messageFormat = new MessageFormat(Bundle.getString("DBUtils.connectionError")); //$NON-NLS-1$
            Object[] messageArguments = new String[] { connectionName };
            String errString = messageFormat.format(messageArguments);
            errString = new StringBuffer(String.valueOf(errString)).append('\n').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
                    .append(Bundle.getString(KEY_ERROR_CAUSE)).append(' ').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
                    .append(Bundle.getString("DBUtils.driverNotFound")).toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append('\n').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage()).toString();
            throwCoreException(errString);
        } catch (IllegalAccessException ex) {

            throwCoreException(ex.getLocalizedMessage());
        } catch (InstantiationException ex) {

            throwCoreException(ex.getLocalizedMessage());
        }
        return jdbcDriver;
    }

    public static void dropForeignKey(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor, ForeignKeyDescriptor[] foreignKeyDescriptors)
            throws SQLException {
        // Runs the single drop statement that the connection's DBInfo builds for the given keys;
        // the descriptor's DBInfo must be set.
        Statement statement = connectionDescriptor.getConnection().createStatement();
        statement.executeUpdate(connectionDescriptor.getDBInfo().getDropForeignKeyStatement(tableDescriptor, foreignKeyDescriptors));
        statement.close();
    }

    private static void recreateMSSQLConstraints(ConnectionDescriptor connectionDescriptor) {
        // Replays every group in deletedKeys. A TableDescriptor standing for the referencing table
        // receives the saved descriptors, and the dialect's create statements run one by one, each
        // failure ignored. The table is emptied even when an error stops the replay, so each key
        // is recreated at most once. If nothing was recorded, this does nothing.
        if (deletedKeys != null) {
            try {
                DBInfo info = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[connectionDescriptor.getDatabaseType()]);
                Connection connection = connectionDescriptor.getConnection();
                Statement statement = connection.createStatement();

                Iterator iterator = deletedKeys.values().iterator();
                while (iterator.hasNext()) {
                    DroppedConstraint constraint = (DroppedConstraint) iterator.next();
                    TableDescriptor virtual = new TableDescriptor();
                    virtual.setName(constraint.tableName);
                    virtual.setSchema(constraint.schemaName);
                    virtual.setForeignKeyDescriptors((ForeignKeyDescriptor[]) constraint.descriptors.toArray(new ForeignKeyDescriptor[0]));
                    String sqls[] = info.getCreateForeignKeyStatements(virtual);
                    for (int i = 0; i < sqls.length; i++) {
                        try {
                            statement.execute(sqls[i]);
                        } catch (Exception ex) {
                            // ignored, continue with the next statement
                        }
                    };
                }
                statement.close();
            } catch (Exception ex) {
                // ignored
            }
            deletedKeys.clear();
        }
    }

    public static void dropTable(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor)
            throws SQLException {
        if (DebugUtilities.DEBUG)
            System.err.println(new StringBuffer("dropTable ").append(tableDescriptor).append(" ").append(tableDescriptor == null ? "" : tableDescriptor.getName()).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        // Drops referencing foreign keys first (DB_MSSQL only, remembered in deletedKeys). Each
        // drop statement from the DBInfo then runs on its own Statement, and a failing statement
        // stops the ones after it.
        checkDropForeignKey(connectionDescriptor, tableDescriptor, null);
        String[] drops = connectionDescriptor.getDBInfo().getDropTableStatement(tableDescriptor, connectionDescriptor);
        for (int i = 0; i < drops.length; i++) {
            Statement statement = connectionDescriptor.getConnection().createStatement();
            if (DebugUtilities.DEBUG)
                System.err.println(new StringBuffer("statement.executeUpdate(").append(i).append(" ").append(drops[i]).append(");").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            statement.executeUpdate(drops[i]);
            statement.close();
        }
    }

    public static void dropView(ConnectionDescriptor connectionDescriptor, ViewDescriptor viewDescriptor)
            throws SQLException {
        String drop = connectionDescriptor.getDBInfo().getDeleteViewStatement(viewDescriptor.getName());
        Statement statement = connectionDescriptor.getConnection().createStatement();
        statement.executeUpdate(drop);
        statement.close();
    }

    /**
     * Prepares a table name for the metadata calls. With a slash, every lone "/" is doubled and an
     * existing "//" kept, then the whole name goes through getInLimiters: "a/b" becomes "a//b",
     * "a//b" stays, and the slash in "a/" is not doubled. Without a slash, limiters are added only
     * when needsLimiter finds a special character. A blank name prints "bug" and is processed
     * anyway.
     */
    private static String getTableString(String name, DBInfo info) {
        if (name.trim().length() == 0) {
            System.out.println("bug"); //$NON-NLS-1$
        }

        if (name.indexOf('/') > -1) {
            String newString = ""; //$NON-NLS-1$
            char[] chars = name.toCharArray();
            boolean search = false;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '/' && !search) {
                    search = true;
                } else if (chars[i] == '/' && search) {
                    search = false;
                } else if (search) {
                    newString = new StringBuffer(String.valueOf(newString)).append("/").toString(); //$NON-NLS-1$ $NON-NLS-1$
                    search = false;
                }
                newString = new StringBuffer(String.valueOf(newString)).append(chars[i]).toString();
            }
            if (name.trim().length() == 0) {
                System.out.println("bug"); //$NON-NLS-1$
            }
            return info.getInLimiters(newString);

        } else {
            if (needsLimiter(name)) {
                return info.getInLimiters(name);
            } else
                return name;
        }
    }

    /**
     * True when any character is neither a Unicode letter or digit nor "_": "order_2" needs no
     * limiter, while "order-2" and "my table" do. An empty string gives false.
     */
    private static boolean needsLimiter(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (!Character.isLetterOrDigit(chars[i]) && chars[i] != '_')
                return true;
        }
        return false;
    }

    private static ArrayList fillTableDescriptors(DatabaseMetaData dbMetaData,
            ConnectionDescriptor connectionDescriptor, String[] dbSchemas, String tableNamePattern,
            IProgressMonitor monitor, DBInfo info) throws SQLException {
        // Builds descriptors schema by schema, in stages: table names, columns per table,
        // auto-increment marks, indexes and primary keys, then foreign keys. Returns the tables of
        // all schemas in one list sorted by the descriptors' natural order. A cancel breaks out of
        // the current stage and then the schema loop, so the returned list may hold tables whose
        // later stages were not filled.
        ArrayList tableDescriptorsList = new ArrayList(100);
        MessageFormat messageFormat = new MessageFormat(Bundle.getString("DBUtils.readTable")); //$NON-NLS-1$

        // Wenn keine Schemas gefunden wurden, alle
        // gefundenen Tabellenbeschreibungen als
        // ohne Schemaangabe definiert annehmen
        if (dbSchemas.length == 0) {
            // When no schema was found, a single null entry stands in, which getTables treats as
            // "do not narrow by schema", so every table is read.
            dbSchemas = new String[1];
        }
        for (int i = 0; i < dbSchemas.length; i++) {
            // Wenn der Schema-Namen bloss aus Leerzeichen besteht,
            // als TABLE_OWNER jokerzeichen verwenden
            String schemaPattern = dbSchemas[i];
            // Blank schema names also become null and so match any schema.
            if (schemaPattern != null && schemaPattern.trim().length() == 0)
                schemaPattern = null;
            String catalog = null;
            // Tabellen auslesen
            ResultSet rs = dbMetaData.getTables(catalog, schemaPattern, tableNamePattern, new String[]{"TABLE"}); //$NON-NLS-1$
            ArrayList tmpTableDescriptorsList = new ArrayList(100);
            while (rs.next()) {
                String tableName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
                String schemaName = null;
                String remarks = null;

                // The schema is stored only when the dialect needs schemas; otherwise table names
                // stay unqualified. REMARKS is read in its own try, so a failure there only prints
                // a stack trace and leaves the remarks null.
                if (connectionDescriptor.getDBInfo().needsSchema()) {
                    schemaName = rs.getString("TABLE_SCHEM"); //$NON-NLS-1$
                }

                try {
                    remarks = rs.getString("REMARKS"); //$NON-NLS-1$
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (monitor.isCanceled())
                    break;
                String taskName = messageFormat.format(new String[] { tableName });
                monitor.setTaskName(taskName);
                // Tabellenbeschreibung erzeugen
                InternalTableDescriptor tableDescriptor = new InternalTableDescriptor();
                tableDescriptor.setEditableName(tableName);
                tableDescriptor.setDBSchemaName(schemaName);
                tableDescriptor.setRemarks(remarks);

                tableDescriptor.setName(tableName);
                tableDescriptor.setSchema(schemaName);
                tableDescriptorsList.add(tableDescriptor);
                // tableDescriptorsList gathers the tables of all schemas for the result;
                // tmpTableDescriptorsList holds only the current schema's tables for the stages
                // below.
                tmpTableDescriptorsList.add(tableDescriptor);
                if (monitor.isCanceled())
                    break;
            }
            rs.close();
            rs = null;
            if (monitor.isCanceled())
                break;
            // Spaltenbeschreibungen auslesen
            Iterator itr = tmpTableDescriptorsList.iterator();
            while (itr.hasNext()) {
                TableDescriptor tableDescriptor = (TableDescriptor) itr.next();
                monitor.setTaskName(messageFormat.format(new String[] { tableDescriptor.getName() }));
                
                // get column metadata
                rs = dbMetaData.getColumns(catalog, schemaPattern, getTableString(tableDescriptor.getName(), info),
                        null);
                // The column count shows whether REMARKS and COLUMN_DEF are present. getColumns
                // lists them as columns 12 and 13, so they are read only when there are more than
                // 12.
                int columnCount = rs.getMetaData().getColumnCount();

                ArrayList columnDescriptorList = new ArrayList();
                ArrayList names = new ArrayList();
                boolean firstRun = true;
                boolean hasNext = false;
                // firstRun retries an empty column result once. When the first next() finds no
                // row, the result set is closed, the same query is issued again and the loop
                // continues with it. A second empty result ends the loop with no columns.
                while ((hasNext = rs.next()) || firstRun) {
                    

                    if (firstRun && !hasNext) {
                        firstRun = false;
                        rs.close();
                        
                        // try to retrieve columnmetadata once again
                        rs = dbMetaData.getColumns(catalog, schemaPattern, getTableString(tableDescriptor.getName(), info),
                                null);
                        continue;
                    }
                    firstRun = false;
                    String columnName = rs.getString("COLUMN_NAME"); //$NON-NLS-1$
                    InternalColumnDescriptor columnDescriptor = new InternalColumnDescriptor();
                    columnDescriptor.setName(columnName);
                    columnDescriptor.setEditableName(columnName);
                    columnDescriptor.setDataType(rs.getInt("DATA_TYPE")); //$NON-NLS-1$
                    columnDescriptor.setTypeName(rs.getString("TYPE_NAME")); //$NON-NLS-1$
                    // A type name reported as "int unsigned" is stored as plain "int".
                    if (columnDescriptor.getTypeName() != null && columnDescriptor.getTypeName().equals("int unsigned")) { //$NON-NLS-1$
                        columnDescriptor.setTypeName("int"); //$NON-NLS-1$
                    }
                    // Columns 7, 9 and 11 of getColumns are COLUMN_SIZE, DECIMAL_DIGITS and
                    // NULLABLE.
                    columnDescriptor.setColumnSize(rs.getInt(7)); //$NON-NLS-1$
                    columnDescriptor.setDecimalDigits(rs.getInt(9)); //$NON-NLS-1$
                    columnDescriptor.setNullable(rs.getInt(11)); //$NON-NLS-1$
                    if (columnCount > 12) {
                        columnDescriptor.setRemarks(rs.getString("REMARKS")); //$NON-NLS-1$
                        String columnDef = rs.getString("COLUMN_DEF"); //$NON-NLS-1$
                        columnDescriptor.setColumnDef(columnDef != null && columnDef != null ? columnDef.trim() : columnDef);
                    }

                    TypeDescriptor[] typeDescriptors = connectionDescriptor.getTypeDescriptors();

                    // Duplicate column names are dropped, keeping the first row. A kept column's
                    // default longer than one character loses the literal prefix and suffix of the
                    // first type descriptor whose name matches its type name, ignoring case. With
                    // "'" as prefix and suffix, 'abc' becomes abc. Type descriptors must already
                    // be read, as connnectToDB does.
                    if (names.indexOf(columnName) < 0) {
                        columnDescriptorList.add(columnDescriptor);
                        names.add(columnName);
                        if (columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().length() > 1) {
                            for (int j = 0; j < typeDescriptors.length; j++) {
                                if (columnDescriptor.getTypeName().equalsIgnoreCase(typeDescriptors[j].getName())) {
                                    if (typeDescriptors[j].getLiteralPrefix() != null && typeDescriptors[j].getLiteralPrefix().length() > 0 &&
                                            columnDescriptor.getColumnDef().startsWith(typeDescriptors[j].getLiteralPrefix())) {
                                        columnDescriptor.setColumnDef(columnDescriptor.getColumnDef().substring(typeDescriptors[j].getLiteralPrefix().length()));
                                    }
                                    if (columnDescriptor.getColumnDef().length() > 0 && typeDescriptors[j].getLiteralSuffix() != null && typeDescriptors[j].getLiteralSuffix().length() > 0 &&
                                            columnDescriptor.getColumnDef().endsWith(typeDescriptors[j].getLiteralSuffix())) {
                                        columnDescriptor.setColumnDef(columnDescriptor.getColumnDef().substring(0, columnDescriptor.getColumnDef().length() - typeDescriptors[j].getLiteralSuffix().length()));
                                    }
                                    break;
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
                tableDescriptor.setColumnDescriptors((ColumnDescriptor[]) columnDescriptorList
                        .toArray(new ColumnDescriptor[0]));
                columnDescriptorList.clear();
                columnDescriptorList = null;
            }
            if (monitor.isCanceled())
                break;

            TableDescriptor[] tableDescriptors = (TableDescriptor[]) tmpTableDescriptorsList
                    .toArray(new TableDescriptor[0]);
            // Auto-increment marking is left to the DBInfo and covers only this schema's tables.
            connectionDescriptor.getDBInfo().markAutoIncrementColumns(connectionDescriptor, tableDescriptors);

            // Indexinformation auslesen
            itr = tmpTableDescriptorsList.iterator();
            while (itr.hasNext()) {
                TableDescriptor tableDescriptor = (TableDescriptor) itr.next();
                if (monitor.isCanceled())
                    break;
                String taskName = messageFormat.format(new String[] { tableDescriptor.getName() });
                monitor.setTaskName(taskName);

                IndexDescriptor[] indexDescriptors;
                try {
                    // If the index list cannot be read, a dialog naming the table appears and a
                    // warning is logged, and the table continues with no indexes. Primary keys are
                    // filled into the same array; if the limited name fails they are read again
                    // with the plain name, and a second failure is thrown.
                    indexDescriptors = connectionDescriptor.getDBInfo().createIndexDescriptors(dbMetaData,
                            schemaPattern, catalog, getTableString(tableDescriptor.getName(), info));
                } catch (SQLException e) {

                    String tn = tableDescriptor.getName();
                    MessageDialog.openQuestion(Display.getDefault(), Bundle.getFormattedString(
                            "DBUtil.readIndeciesError", tn), //$NON-NLS-1$
                            Bundle.getFormattedString("DBUtil.readIndeciesError", tn)); //$NON-NLS-1$

                    ObjectLoader.addWarning(e, Level.WARNING, DBUtils.class.getName(), "connect2DB"); //$NON-NLS-1$

                    indexDescriptors = new IndexDescriptor[0];
                }
                if (monitor.isCanceled())
                    break;
                try {
                    connectionDescriptor.getDBInfo().fillPrimaryKeys(dbMetaData, schemaPattern, catalog,
                            getTableString(tableDescriptor.getName(), info), indexDescriptors);
                } catch (SQLException e) {
                    connectionDescriptor.getDBInfo().fillPrimaryKeys(dbMetaData, schemaPattern, catalog,
                            tableDescriptor.getName(), indexDescriptors);
                }

                // Every column named by an index entry, matched exactly and case-sensitively, is
                // marked indexed.
                for (int j = 0; j < indexDescriptors.length; j++) {
                    for (int k = 0; k < tableDescriptor.getColumnDescriptors().length; k++) {
                        ColumnDescriptor columnDescriptor = tableDescriptor.getColumnDescriptors()[k];
                        if (columnDescriptor.getName().equals(indexDescriptors[j].getColumnName())) {
                            columnDescriptor.setIndexed(true);
                            if (indexDescriptors[j].isPrimaryKey()) {
                                String indexName = indexDescriptors[j].getName();
                                int counter = 0;
                                // An index appears once per column. Only a primary key with a
                                // single entry, that is a single-column key, marks its column as
                                // not nullable; a unique index may hold nulls.
                                for (int l = 0; l < indexDescriptors.length; l++) {
                                    if (indexName.equalsIgnoreCase(indexDescriptors[l].getName())) {
                                        counter++;
                                    }
                                }
                                if (counter <= 1) {
                                    columnDescriptor.setNullable(DatabaseMetaData.columnNoNulls);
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
            itr = tmpTableDescriptorsList.iterator();
            // Foreign keys are read for this schema's tables only when the dialect supports them.
            if (connectionDescriptor.getDBInfo().supportForeignKeys())
                connectionDescriptor.getDBInfo().fillForeignKeys(catalog, schemaPattern, dbMetaData, tableDescriptors, info);
        }
        // Liste der Tabellenbeschreibungen sortieren
        Collections.sort(tableDescriptorsList);
        return tableDescriptorsList;
    }

    /**
     * Reads getTypeInfo into TypeDescriptors and keeps those the DBInfo accepts. It then appends
     * the DBInfo's additional types and stores the result on the connection descriptor, whose
     * DBInfo must already be set.
     */
    private static void fillTypeDescriptors(DatabaseMetaData dbMetaData,
            ConnectionDescriptor connectionDescriptor) throws SQLException {
        // Datentypen auslesen
        ResultSet typeInfoSet = dbMetaData.getTypeInfo();
        ResultSetMetaData metaData = typeInfoSet.getMetaData();
        int columnCount = metaData.getColumnCount();
        ArrayList typeDescriptorsList = new ArrayList(20);
        while (typeInfoSet.next()) {
            TypeDescriptor typeDescriptor = new TypeDescriptor();
            typeDescriptor.setName(typeInfoSet.getString("TYPE_NAME")); //$NON-NLS-1$
            typeDescriptor.setDataType(typeInfoSet.getInt("DATA_TYPE")); //$NON-NLS-1$
            // PRECISION, column 3, is read as an object so that SQL NULL maps to 0 and drivers
            // returning any Number type work.
            Object precision = typeInfoSet.getObject(3);
            if (precision == null)
                typeDescriptor.setPrecision(0);
            else
                typeDescriptor.setPrecision(((Number) precision).intValue());
            typeDescriptor.setLiteralPrefix(typeInfoSet.getString("LITERAL_PREFIX")); //$NON-NLS-1$
            typeDescriptor.setLiteralSuffix(typeInfoSet.getString("LITERAL_SUFFIX")); //$NON-NLS-1$
            typeDescriptor.setNullable(typeInfoSet.getInt("NULLABLE")); //$NON-NLS-1$
            typeDescriptor.setCaseSensetive(typeInfoSet.getBoolean("CASE_SENSITIVE")); //$NON-NLS-1$
            typeDescriptor.setSearchable(typeInfoSet.getInt("SEARCHABLE")); //$NON-NLS-1$
            // Columns 10 and 12 of getTypeInfo are UNSIGNED_ATTRIBUTE and AUTO_INCREMENT.
            // MINIMUM_SCALE and MAXIMUM_SCALE, columns 14 and 15, are read only when the driver
            // returns more than 13 columns.
            typeDescriptor.setUnsignedAttribute(typeInfoSet.getBoolean(10));
            typeDescriptor.setAutoIncrement(typeInfoSet.getBoolean(12));
            typeDescriptor.setLocalTypeName(typeInfoSet.getString("LOCAL_TYPE_NAME")); //$NON-NLS-1$
            if (columnCount > 13) {
                typeDescriptor.setMinimumScale(typeInfoSet.getInt("MINIMUM_SCALE")); //$NON-NLS-1$
                typeDescriptor.setMaximumScale(typeInfoSet.getInt("MAXIMUM_SCALE")); //$NON-NLS-1$
            }

            if (connectionDescriptor.getDBInfo().supportsTypeDescriptor(typeDescriptor)) {
                typeDescriptorsList.add(typeDescriptor);
            }
        }
        // The DBInfo sees only the accepted types when it supplies extra ones; a null result adds
        // nothing.
        TypeDescriptor[] typeDescriptors = connectionDescriptor.getDBInfo().getAdditionalTypeDescriptors(
                (TypeDescriptor[]) typeDescriptorsList.toArray(new TypeDescriptor[0]), dbMetaData);
        if (typeDescriptors != null) {
            for (int i = 0; i < typeDescriptors.length; i++) {
                typeDescriptorsList.add(typeDescriptors[i]);
            }
        }

        typeInfoSet.close();
        typeInfoSet = null;
        connectionDescriptor.setTypeDescriptors((TypeDescriptor[]) typeDescriptorsList
                .toArray(new TypeDescriptor[0]));
        typeDescriptorsList.clear();
        typeDescriptorsList = null;
    }

    private static ArrayList fillViewDescriptors(DatabaseMetaData dbMetaData,
            ConnectionDescriptor connectionDescriptor, String[] dbSchemas, String viewNamePattern, IProgressMonitor monitor)
                    throws SQLException {
        // Returns an empty list unless the dialect supports views. Per schema it reads view names,
        // then each view's text through the DBInfo's statement, then the columns. One Statement
        // serves the text queries and is closed in the finally block. Views store the schema
        // pattern itself, which is null when no schema was found.
        ArrayList viewDescriptorsList = new ArrayList(100);
        if (connectionDescriptor.getDBInfo().supportsViews()) {
            Statement stmt = connectionDescriptor.getConnection().createStatement();
            try {
                MessageFormat messageFormat = new MessageFormat(Bundle.getString("DBUtils.readView")); //$NON-NLS-1$
                // Wenn keine Schemas gefunden wurden, alle
                // gefundenen Viewbeschreibungen as
                // ohne Schemaangabe definiert annehmen
                if (dbSchemas.length == 0) {
                    dbSchemas = new String[1];
                }
                for (int i = 0; i < dbSchemas.length; i++) {
                    String schemaPattern = dbSchemas[i];
                    String catalog = null;
                    // Views auslesen
                    ResultSet rs = dbMetaData.getTables(catalog, schemaPattern, viewNamePattern,
                            new String[]{"VIEW"}); //$NON-NLS-1$
                    while (rs.next()) {
                        String viewName = rs.getString("TABLE_NAME"); //$NON-NLS-1$
                        // Views whose name starts with "sys", in any case, are skipped.
                        if (viewName.toLowerCase().startsWith("sys")) { //$NON-NLS-1$
                            // ignorieren
                            continue;
                        }
                        if (monitor.isCanceled())
                            break;
                        String taskName = messageFormat.format(new String[] { viewName });
                        monitor.setTaskName(taskName);
                        // Viewbeschreibung erzeugen
                        InternalViewDescriptor viewDescriptor = new InternalViewDescriptor();
                        viewDescriptor.setName(viewName);
                        viewDescriptor.setEditableName(viewName);
                        viewDescriptor.setSchema(schemaPattern);
                        viewDescriptorsList.add(viewDescriptor);
                    }
                    rs.close();
                    rs = null;
                    if (monitor.isCanceled())
                        break;
                    // Viewtexte auslesen
                    Iterator itr = viewDescriptorsList.iterator();
                    while (itr.hasNext()) {
                        ViewDescriptor viewDescriptor = (ViewDescriptor) itr.next();
                        String taskName = messageFormat.format(new String[]{viewDescriptor.getName()});
                        monitor.setTaskName(taskName);

                        String sql = connectionDescriptor.getDBInfo().getViewTextStatement(viewDescriptor.getName());
                        // A view whose text query fails keeps no text and is skipped. Otherwise
                        // the text is column 1 of every returned row, joined in order.
                        try {
                            rs = stmt.executeQuery(sql);
                        } catch (java.sql.SQLException ex) {
                            // View ohne lesbaren Text ueberspringen
                            continue;
                        }
                        StringBuffer viewText = new StringBuffer();
                        while (rs.next()) {
                            viewText.append(rs.getString(1));
                        }
                        rs.close();
                        rs = null;
                        viewDescriptor.setText(viewText.toString());
                    }
                    // Spaltenbeschreibungen auslesen
                    itr = viewDescriptorsList.iterator();
                    while (itr.hasNext()) {
                        ViewDescriptor viewDescriptor = (ViewDescriptor) itr.next();
                        if (monitor.isCanceled())
                            break;
                        String taskName = messageFormat.format(new String[] { viewDescriptor.getName() });
                        monitor.setTaskName(taskName);
                        // Columns are looked up with the limited view name. If that finds nothing,
                        // the retry uses the plain name and no schema.
                        rs = dbMetaData.getColumns(catalog, schemaPattern, connectionDescriptor.getDBInfo().getInLimiters(viewDescriptor.getName()),
                                null);
                        ArrayList columnDescriptorList = new ArrayList();
                        boolean firstRun = true;
                        boolean hasNext = false;
                        while ((hasNext = rs.next()) || firstRun) {
                            if (firstRun && !hasNext) {
                                firstRun = false;
                                rs.close();
                                rs = dbMetaData.getColumns(catalog, null, viewDescriptor.getName(), null);
                                continue;
                            }
                            firstRun = false;
                            String columnName = rs.getString("COLUMN_NAME"); //$NON-NLS-1$
                            ColumnDescriptor columnDescriptor = new ColumnDescriptor();
                            columnDescriptor.setName(columnName);
                            columnDescriptor.setDataType(rs.getInt("DATA_TYPE")); //$NON-NLS-1$
                            columnDescriptor.setTypeName(rs.getString("TYPE_NAME")); //$NON-NLS-1$
                            columnDescriptor.setColumnSize(rs.getInt("COLUMN_SIZE")); //$NON-NLS-1$
                            columnDescriptor.setDecimalDigits(rs.getInt("DECIMAL_DIGITS")); //$NON-NLS-1$
                            columnDescriptor.setNullable(rs.getInt("NULLABLE")); //$NON-NLS-1$
                            columnDescriptor.setRemarks(rs.getString("REMARKS")); //$NON-NLS-1$
                            columnDescriptor.setColumnDef(rs.getString("COLUMN_DEF")); //$NON-NLS-1$
                            columnDescriptorList.add(columnDescriptor);
                        }
                        viewDescriptor.setColumnDescriptors((ColumnDescriptor[]) columnDescriptorList
                                .toArray(new ColumnDescriptor[0]));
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
     * Collects the lowercase names of all tables, their indexes and foreign keys, and all views of
     * the first DBDescriptor, plus the given table names. It then sorts them so checkIndexNames
     * and checkForeignKeyNames can use binarySearch. Duplicates stay. The descriptor needs at
     * least one DBDescriptor with tables and views filled.
     */
    public static ArrayList getAllNames(ConnectionDescriptor targetConnectionDescriptor, TableDescriptor[] targetTableDescriptors) {
        ArrayList allNames = new ArrayList(100);
        TableDescriptor[] allTargetTableDescriptors = targetConnectionDescriptor.getDBDescriptors()[0].getTableDescriptors();
        for (int i = 0; i < allTargetTableDescriptors.length; i++) {
            allNames.add(allTargetTableDescriptors[i].getName().toLowerCase());
            IndexDescriptor[] allTargetIndexDescriptors = allTargetTableDescriptors[i].getIndexDescriptors();
            for (int j = 0; j < allTargetIndexDescriptors.length; j++) {
                allNames.add(allTargetIndexDescriptors[j].getName().toLowerCase());
            }
            ForeignKeyDescriptor[] allTargetForeignKeyDescriptors = allTargetTableDescriptors[i]
                    .getForeignKeyDescriptors();
            for (int j = 0; j < allTargetForeignKeyDescriptors.length; j++) {
                allNames.add(allTargetForeignKeyDescriptors[j].getName().toLowerCase());
            }
        }
        for (int j = 0; j < targetTableDescriptors.length; j++) {
            allNames.add(targetTableDescriptors[j].getName().toLowerCase());
        }
        ViewDescriptor[] allTargetViewDescriptors = targetConnectionDescriptor.getDBDescriptors()[0].getViewDescriptors();
        for (int i = 0; i < allTargetViewDescriptors.length; i++) {
            allNames.add(allTargetViewDescriptors[i].getName().toLowerCase());
        }
        Collections.sort(allNames);
        return allNames;
    }

    /**
     * Cache of loaded drivers by class name, written by getJDBCDriver and reused on the next
     * connect unless a new driver is requested.
     */
    static Hashtable classes = new Hashtable();
    /**
     * Every URLClassLoader created for a driver is added here and never removed.
     */
    static ArrayList urlClassLoader = new ArrayList();
    /**
     * Foreign keys dropped by checkDropForeignKey, keyed by lowercase referencing-table name and
     * waiting for recreateMSSQLConstraints; null until the first drop.
     */
    public static Hashtable deletedKeys;

    private static Connection getConnection(String connectionName, String url, String user, String password,
            String driverClass, String classPosition, IProgressMonitor monitor, String option) throws MalformedURLException,
            InvocationTargetException {

        // The monitor advances one unit after the driver step and one after connecting. A driver
        // from getJDBCDriver connects with a Properties object holding user and password when they
        // are non-null. A null driver means the class is on the class path, and DriverManager
        // connects instead. Runtime and SQL errors become InvocationTargetExceptions naming the
        // connection.
        java.sql.Driver jdbcDriver = getJDBCDriver(connectionName, driverClass, classPosition, false);
        monitor.worked(1);
        Connection con = null;
        try {
            if (jdbcDriver != null) {
                Properties info = new Properties();
                if (user != null)
                    info.put("user", user); //$NON-NLS-1$
                if (password != null)
                    info.put("password", password); //$NON-NLS-1$

                // For embedded Derby, derby.database.forceDatabaseLock is set to false and any
                // running embedded instance is shut down; Derby reports a shutdown by throwing,
                // which is ignored. The driver is then reloaded through a new class loader before
                // connecting.
                if (driverClass.equalsIgnoreCase("org.apache.derby.jdbc.EmbeddedDriver")) { //$NON-NLS-1$
                    info.put("derby.database.forceDatabaseLock", "false"); //$NON-NLS-1$ //$NON-NLS-2$

                    // shut down a running embedded Derby before reloading the driver
                    try {
                        jdbcDriver.connect("jdbc:derby:;shutdown=true", info); //$NON-NLS-1$
                    } catch (Exception ex) {
                    }
                    System.gc();
                    jdbcDriver = getJDBCDriver(connectionName, driverClass, classPosition, true);
                }
                con = jdbcDriver.connect(url, info);
                info.clear();
                info = null;
            } else {
                con = DriverManager.getConnection(url, user, password);
            }
        } catch (RuntimeException ex) {
            String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append('\n').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
                    .append(Bundle.getString(KEY_ERROR_CAUSE)).append(' ').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage()).toString();
            ObjectLoader.addWarning(ex, Level.SEVERE, "DBUtils", "getConnection");
            throwCoreException(errString);
        } catch (SQLException ex) {
            String errString = Bundle.getFormattedString("DBUtils.connectionError", connectionName); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append('\n').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString))
                    .append(Bundle.getString(KEY_ERROR_CAUSE)).append(' ').toString(); //$NON-NLS-1$
            errString = new StringBuffer(String.valueOf(errString)).append(ex.getMessage()).toString();
            throwCoreException(errString);
        }
        monitor.worked(1);

        if (DebugUtilities.DEBUG) {
            System.err.println(new StringBuffer("OPTION ").append(option).toString());//$NON-NLS-1$
        }
        // A non-blank option is executed once as SQL on the new connection. A failure is logged
        // and shown in a dialog, but the connection is still returned.
        if (con != null && option != null && option.length() > 0 && option.trim().length() > 0) {
            Statement stmp;
            try {
                stmp = con.createStatement();
                stmp.execute(option);
                stmp.close();
            } catch (SQLException ex) {
                ObjectLoader.addWarning(ex, Level.WARNING, DBUtils.class.getName(), "getConnection()"); //$NON-NLS-1$
                MessageDialog.openQuestion(Display.getDefault(), Bundle
                        .getFormattedString("DBUtils.connectErrorTitle", (String[])null), Bundle.getFormattedString("DBUtils.connectError", option)); //$NON-NLS-1$
            }
        }

        return con;
    }

    private static long getStartAutoIncrementValue(DBInfo sourceDBInfo, DBInfo targetDBInfo, Statement statement,
            TableDescriptor sourceTableDescriptor) throws SQLException {
        // Returns the maximum of the source table's first auto-increment column, read with the
        // source DBInfo's statement, only when the target dialect needs a start value. Otherwise
        // the result is 0, and so it is with no auto-increment column, no row, or an empty table,
        // whose NULL maximum getLong reads as 0.
        long startAutoIncrementValue = 0;
        if (targetDBInfo.needsStartAutoIncrementValue()) {
            for (int j = 0; j < sourceTableDescriptor.getColumnDescriptors().length; j++) {
                if (sourceTableDescriptor.getColumnDescriptors()[j].isAutoIncrement()) {
                    String sql = sourceDBInfo.getMaxColumnValueStatement(sourceTableDescriptor,
                            sourceTableDescriptor.getColumnDescriptors()[j]);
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

    public static void renameTable(ConnectionDescriptor connectionDescriptor, TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor)
            throws SQLException {
        // Before renaming, the new descriptor's index and key names are made unique against every
        // name of the connection and cut to the limit. Here the limit is the driver's column name
        // length or, when that is 0, the DBInfo's constraint length. Referencing keys are then
        // dropped and remembered along with copies pointing at the new name. The rename statements
        // run, and the finally block recreates the keys.
        ArrayList allNames = null;
        int maxColumnNameLength = 0;
        if (connectionDescriptor.getDBInfo().supportsGlobalIndecies()) {
            TableDescriptor[] allTargetTableDescriptors = connectionDescriptor.getDBDescriptors()[0]
                    .getTableDescriptors();
            allNames = getAllNames(connectionDescriptor, allTargetTableDescriptors);
            maxColumnNameLength = connectionDescriptor.getConnection().getMetaData().getMaxColumnNameLength();
            if (maxColumnNameLength == 0) {
                maxColumnNameLength = connectionDescriptor.getDBInfo().getMaxConstraintNameLength();
            }

            checkIndexNames(newTableDescriptor, connectionDescriptor.getDBInfo(), allNames, maxColumnNameLength);

            checkForeignKeyNames(newTableDescriptor, connectionDescriptor.getDBInfo(), allNames,
                    maxColumnNameLength);
            allNames.clear();
        }
        checkDropForeignKey(connectionDescriptor, oldTableDescriptor, newTableDescriptor);
        Statement statement = connectionDescriptor.getConnection().createStatement();
        String[] sqls = connectionDescriptor.getDBInfo().getRenameTableStatements(oldTableDescriptor, newTableDescriptor, connectionDescriptor.getTypeDescriptors(), connectionDescriptor);
        try {
            for (int i = 0; i < sqls.length; i++) {
                statement.executeUpdate(sqls[i]);
            }
        } finally {
            // also after a failed rename, which gives the keys back to the old table
            statement.close();
            recreateMSSQLConstraints(connectionDescriptor);
        }
    }

    private static void throwCoreException(String message) throws InvocationTargetException {
        
        // Always throws. The message is wrapped in a plain Exception as the target, which callers
        // read back through getTargetException().getMessage().
        throw new InvocationTargetException(new Exception(message));
    }

    public static void copyForeignKeys(TableDescriptor[] targetTableDescriptors,
            ConnectionDescriptor targetConnectionDescriptor, IProgressMonitor monitor)
            throws SQLException {

        // Creates the foreign keys of each target table that has any, using the target DBInfo's
        // statements. Each failing statement is logged at INFO and skipped, and at the end any
        // keys left in deletedKeys are recreated.
        DBInfo targetDBInfo = targetConnectionDescriptor.getDBInfo();
        // Without a `DBInfo` the descriptor is connected again, without reading tables. A failed
        // reconnect is logged and ends the method with an `SQLException`.
        if (targetDBInfo == null) {
            try {
                targetConnectionDescriptor = connnectToDB(targetConnectionDescriptor, targetConnectionDescriptor.getName(), // connectionName
                        targetConnectionDescriptor.getUrl(), // url
                        targetConnectionDescriptor.getUser(), // user
                        targetConnectionDescriptor.getPassword(), // password
                        targetConnectionDescriptor.getDatabaseType(), // dbType
                        targetConnectionDescriptor.getDriver(), // driver
                        targetConnectionDescriptor.getDriverClass(), // driverClass
                        targetConnectionDescriptor.getDatabase(), // dbName
                        targetConnectionDescriptor.getHost(), // host
                        targetConnectionDescriptor.getPort(), // port
                        targetConnectionDescriptor.getServer(), // server
                        targetConnectionDescriptor.getDatabasePosition(), // dbPosition
                        targetConnectionDescriptor.getClassPath(), // classPath
                        monitor, false, targetConnectionDescriptor.getOption(), targetConnectionDescriptor.isIgnoreLimiter());
                targetDBInfo = targetConnectionDescriptor.getDBInfo();
            } catch (MalformedURLException e) {
                ObjectLoader.addWarning(e, Level.SEVERE, DBUtils.class.getName(), "copyForeignKeys"); //$NON-NLS-1$
                throw new SQLException(e.getMessage());
            } catch (InvocationTargetException e) {
                ObjectLoader.addWarning(e, Level.WARNING, DBUtils.class.getName(), "copyForeignKeys"); //$NON-NLS-1$
                throw new SQLException(e.getTargetException().getMessage());
            }
        }
        // The limiter setting goes onto the DBInfo here too, including when it was taken straight
        // from the descriptor.
        targetDBInfo.setIgnoreLimiter(targetConnectionDescriptor.isIgnoreLimiter());

        if (DebugUtilities.DEBUG) {
            System.out.println("!===== Kopiere Fremdschl\u00ef\u00bf\u00bdssel =====!"); //$NON-NLS-1$
        }

        // One Statement runs all foreign-key statements; tables with a null or empty key array
        // produce none.
        Statement targetStatement = targetConnectionDescriptor.getConnection().createStatement();
        for (int i = 0; i < targetTableDescriptors.length; i++) {
            if (DebugUtilities.DEBUG) {
            System.out.println(new StringBuffer("!=== Bearbeite Tabelle ").append(targetTableDescriptors[i].getName()).append(" ===!").toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (targetTableDescriptors[i].getForeignKeyDescriptors() != null
                    && targetTableDescriptors[i].getForeignKeyDescriptors().length > 0) {
                String[] sqls = targetDBInfo.getCreateForeignKeyStatements(targetTableDescriptors[i]);
                if (sqls != null && sqls.length > 0) {
                    for (int j = 0; j < sqls.length; j++) {
                        try {
                            if (DebugUtilities.DEBUG) {
                                System.out.println(new StringBuffer("F\u00ef\u00bf\u00bdhre aus = ").append(sqls[j]).toString()); //$NON-NLS-1$
                            }
                            targetStatement.execute(sqls[j]);
                        } catch (SQLException e) {
                            if (DebugUtilities.DEBUG) {
                                System.out.println(new StringBuffer("Ein Fehler ist aufgetreten = ").append(e.getLocalizedMessage()).toString()); //$NON-NLS-1$
                            }
                            ObjectLoader.addWarning(e, Level.INFO, DBUtils.class.getName(), "copyForeignKeys"); //$NON-NLS-1$
                        }
                    }
                }
            }
        }
        targetStatement.close();
        targetStatement = null;
        
        if (DebugUtilities.DEBUG) {
            System.out.println("!===== Verarbeitung abgeschlossen =====!"); //$NON-NLS-1$
        }
        recreateMSSQLConstraints(targetConnectionDescriptor);
    }
}
