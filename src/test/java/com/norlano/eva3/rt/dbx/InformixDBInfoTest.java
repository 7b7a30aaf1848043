/*
 * Checks the Informix entry of DBInfo with no server running. It checks the first driver's
 * defaults and the URL built from the wizard's fields, and the exact SQL produced for one table
 * described by column, index and foreign-key descriptors. It also checks that an opening through
 * DBUtils gets as far as the Informix JDBC driver, which then fails on a port where nothing
 * listens. Each expected statement is compared character for character, so any change in quoting,
 * spacing or order breaks the test.
 */
package com.norlano.eva3.rt.dbx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlano.eva3.dev.db.DBUtils;
import com.norlano.udbc.se.view.IProgressMonitor;

import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

/**
 * Informix as the wizard offers it: its URL, the statements DBUtils runs for a small table, and an
 * opening that reaches Informix's driver. No Informix server runs here.
 */
public class InformixDBInfoTest {

    /** The wizard's index of Informix, which the connection stores as its database type. */
    private static final int TYPE_INDEX = Arrays.asList(DBInfo.getSupportedDBNames()).indexOf("Informix");

    /**
     * Takes the DB type at the same position as the name Informix. If that name were missing,
     * indexOf would give -1 and this initializer would throw, so every test would fail when JUnit
     * creates the instance.
     */
    private final DBInfo informix = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[TYPE_INDEX]);

    @Test
    public void wizardBuildsTheUrlFromItsFields() {
        // The defaults the wizard fills in after choosing the first driver, then the URL it shows.
        assertEquals("Informix JDBC Driver", informix.getSupportedDrivers()[0]);
        assertEquals("com.informix.jdbc.IfxDriver", informix.getDriverClassName(0));
        assertEquals("9088", informix.getPort(0));
        // The URL is built from database stores, host localhost, port 9088 and server ol_informix,
        // with the last two arguments empty. DELIMIDENT=Y, the Informix setting for delimited
        // identifiers, matches the double-quoted names in the statements below.
        assertEquals("jdbc:informix-sqli://localhost:9088/stores:INFORMIXSERVER=ol_informix;DELIMIDENT=Y",
                informix.getURL(0, "stores", "localhost", informix.getPort(0), "ol_informix", "", ""));
    }

    @Test
    public void statementsForATableWithPrimaryKeyIndexAndForeignKey() throws Exception {
        TableDescriptor orders = new TableDescriptor();
        orders.setName("orders");
        orders.setColumnDescriptors(new ColumnDescriptor[] {
                column("id", Types.INTEGER, "serial", 10, null, true),
                column("customer_id", Types.INTEGER, "integer", 10, null, true),
                column("status", Types.VARCHAR, "varchar", 10, "new", false),
                column("created", Types.TIMESTAMP, "datetime year to fraction(5)", 0, "CURRENT_TIMESTAMP", false) });
        // Only id is marked auto-increment, and the expected CREATE TABLE gives it SERIAL in
        // capitals, while customer_id keeps the lower-case integer from its type name.
        orders.getColumnDescriptors()[0].setAutoIncrement(true);
        orders.setIndexDescriptors(new IndexDescriptor[] { index("pk_orders", "id", true),
                index("idx_orders_customer", "customer_id", false) });
        ForeignKeyDescriptor key = new ForeignKeyDescriptor();
        key.setName("fk_orders_customer");
        key.setFKColumnName("customer_id");
        key.setPKTableName("customer");
        key.setPKColumnName("id");
        // The JDBC rule constants are ints, hence the casts to short. The update rule is set as
        // well, yet the expected statement names only ON DELETE CASCADE.
        key.setDeleteRule((short) DatabaseMetaData.importedKeyCascade);
        key.setUpdateRule((short) DatabaseMetaData.importedKeyCascade);
        orders.setForeignKeyDescriptors(new ForeignKeyDescriptor[] { key });
        // The quote prefix and suffix of this type are why the default new appears as 'new'. Size
        // 10 gives varchar(10), and the datetime default CURRENT_TIMESTAMP comes out as CURRENT
        // year to fraction(5).
        TypeDescriptor varchar = new TypeDescriptor();
        varchar.setName("varchar");
        varchar.setLiteralPrefix("'");
        varchar.setLiteralSuffix("'");
        // The clone differs from orders only in its name, so the expected rename statement shows
        // just the old and the new name.
        TableDescriptor renamed = (TableDescriptor) orders.clone();
        renamed.setName("orders_2024");

        // As DBUtils.copyTables, copyForeignKeys, renameTable and dropTable ask for them.
        assertArrayEquals(new String[] {
                "CREATE TABLE \"orders\" (\"id\" SERIAL NOT NULL, \"customer_id\" integer NOT NULL, "
                        + "\"status\" varchar(10) DEFAULT 'new', "
                        + "\"created\" datetime year to fraction(5) DEFAULT CURRENT year to fraction(5))",
                "ALTER TABLE \"orders\" ADD CONSTRAINT PRIMARY KEY (\"id\") CONSTRAINT \"pk_orders\"",
                "CREATE INDEX \"idx_orders_customer\" ON \"orders\" (\"customer_id\")" },
                informix.getCreateTableStatements(orders, new TypeDescriptor[] { varchar }, 0));
        assertArrayEquals(new String[] { "ALTER TABLE \"orders\" ADD CONSTRAINT FOREIGN KEY (\"customer_id\") "
                + "REFERENCES \"customer\" (\"id\") ON DELETE CASCADE CONSTRAINT \"fk_orders_customer\"" },
                informix.getCreateForeignKeyStatements(orders));
        assertArrayEquals(new String[] { "RENAME TABLE \"orders\" TO \"orders_2024\"" },
                informix.getRenameTableStatements(orders, renamed, new TypeDescriptor[0], new ConnectionDescriptor()));
        assertArrayEquals(new String[] { "DROP TABLE \"orders\"" },
                informix.getDropTableStatement(orders, new ConnectionDescriptor()));
    }

    @Test
    public void openingReachesInformixDriver() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket at once leaves a port on
        // which nothing listens, so the driver's connection attempt has to fail.
        ServerSocket socket = new ServerSocket(0);
        String port = String.valueOf(socket.getLocalPort());
        socket.close();
        String url = informix.getURL(0, "stores", "localhost", port, "ol_informix", "", "");
        try {
            DBUtils.connnectToDB(null, "informix", url, "informix", "secret", TYPE_INDEX, 0,
                    informix.getDriverClassName(0), "stores", "localhost", port, "ol_informix", "",
                    informix.getClassPosition(0), new Monitor(), true, "", false);
        } catch (InvocationTargetException ex) {
            // The driver's own message names the server and the address it was given.
            String message = ex.getCause().getMessage();
            // The driver's message is carried by the cause, not by the reflective wrapper. Finding
            // server@host:port in it shows that the call reached the Informix driver with the URL
            // built above.
            assertTrue(message, message.indexOf("ol_informix@localhost:" + port) > -1);
            return;
        }
        throw new AssertionError("opened a connection to a closed port");
    }

    private static ColumnDescriptor column(String name, int dataType, String typeName, int size, String columnDef,
            boolean notNull) {
        ColumnDescriptor column = new ColumnDescriptor();
        column.setName(name);
        column.setDataType(dataType);
        column.setTypeName(typeName);
        column.setColumnSize(size);
        column.setColumnDef(columnDef);
        // notNull picks columnNoNulls, which the expected statement shows as NOT NULL on id and
        // customer_id only.
        column.setNullable(notNull ? DatabaseMetaData.columnNoNulls : DatabaseMetaData.columnNullable);
        return column;
    }

    private static IndexDescriptor index(String name, String columnName, boolean primaryKey) {
        IndexDescriptor index = new IndexDescriptor();
        index.setName(name);
        index.setColumnName(columnName);
        // One flag drives both unique and primary key: true yields the ALTER TABLE ... PRIMARY KEY
        // constraint, and false yields a plain CREATE INDEX.
        index.setUnique(primaryKey);
        index.setPrimaryKey(primaryKey);
        return index;
    }

    private static class Monitor implements IProgressMonitor {
        public void beginTask(String name, int totalWork) {
        }
        public void done() {
        }
        public void internalWorked(double work) {
        }
        public void setCanceled(boolean value) {
        }
        public boolean isCanceled() {
            return false;
        }
        public void setTaskName(String name) {
        }
        public void subTask(String name) {
        }
        public void worked(int work) {
        }
    }
}
