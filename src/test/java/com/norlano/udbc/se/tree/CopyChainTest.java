/*
 * Copies three tables through a chain of dialects and checks after each copy that keys, indexes,
 * foreign keys and rows match what HSQLDB held at the start. The one-time setup empties every
 * database, fills HSQLDB, starts the program and opens all connections into the static trees that
 * the RenameDropTest helpers read. Each step works through the GUI. copy selects the source's
 * tables, pastes on the target and calls answer, which answers dialogs until the left tree's
 * progress monitor is gone. state then reads the pasted tables over the program's own JDBC
 * connection and turns them into text that does not depend on the dialect.
 */
package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.select;
import static com.norlano.udbc.se.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A copy through every runnable dialect: CUSTOMER, ORDERS (primary keys, an index, a foreign key)
 * and TYPES (whole and decimal numbers, text, date, time, timestamp, binary, NULLs) go from HSQLDB
 * to PostgreSQL, Firebird, H2, JavaDB, MySQL and back to HSQLDB, each time copied from the tables
 * the last paste put in the tree (Edit > Copy, Edit > Paste, the proposed types taken), and each
 * copy must hold what HSQLDB held. The MySQL dialect has no foreign keys: the program says so and
 * the key is missing from then on.
 */
public class CopyChainTest {
    static final String[] TABLES = { "CUSTOMER", "ORDERS", "TYPES" };
    /**
     * HSQLDB appears at both ends, so the last step copies into the database the chain started
     * from, and the result can be compared with the original.
     */
    static final TestDatabases[] CHAIN = { TestDatabases.HSQLDB, TestDatabases.POSTGRESQL, TestDatabases.FIREBIRD,
            TestDatabases.H2, TestDatabases.JAVADB, TestDatabases.MYSQL, TestDatabases.HSQLDB };
    static final ResourceBundle MAIN = ResourceBundle.getBundle("com.norlano.udbc.se.Bundle");

    @BeforeClass
    public static void startProgram() throws Exception {
        // Drops all three tables everywhere first, so no paste meets a table left over from an
        // earlier run.
        for (TestDatabases db : TestDatabases.all())
            db.dropTables("ORDERS", "CUSTOMER", "TYPES");
        TestDatabases.HSQLDB.createSchema();
        // Row 1 fills every column, row 2 is NULL in every column but the key, and row 3 holds
        // negatives, an escaped quote and an empty binary. This lets value() compare edge cases
        // across dialects.
        TestDatabases.HSQLDB.execute("CREATE TABLE TYPES (ID INTEGER NOT NULL PRIMARY KEY, WHOLE BIGINT,"
                + " AMOUNT DECIMAL(12,3), RATIO DOUBLE, LABEL VARCHAR(60), MADE DATE, OPENS TIME, STAMP TIMESTAMP,"
                + " DATA VARBINARY(16))",
                "INSERT INTO TYPES VALUES (1, 9007199254740993, 12345.678, 0.5, 'Gr\u00fc\u00dfe', DATE '2024-02-29',"
                        + " TIME '13:45:30', TIMESTAMP '2024-02-29 13:45:30', X'00FF10')",
                "INSERT INTO TYPES VALUES (2, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)",
                "INSERT INTO TYPES VALUES (3, -5, -0.001, -1.25E10, 'x''y', DATE '1999-12-31', TIME '00:00:01',"
                        + " TIMESTAMP '2000-01-01 00:00:00', X'')");
        RunningProgram.start();
        // The RenameDropTest helpers used below read these static trees, so they must be set
        // before any helper is called.
        RenameDropTest.left = DBConverter.instance.getTreeManager().getLeftTree();
        RenameDropTest.right = DBConverter.instance.getTreeManager().getRightTree().getTree();
        for (TestDatabases db : TestDatabases.all())
            RenameDropTest.open(db);
    }

    /** Leaves the servers' databases without the copies, as other tests expect the small schema alone. */
    @AfterClass
    public static void dropCopies() throws Exception {
        for (TestDatabases db : new TestDatabases[] { TestDatabases.POSTGRESQL, TestDatabases.MYSQL, TestDatabases.FIREBIRD })
            db.dropTables("ORDERS", "CUSTOMER", "TYPES");
    }

    @Test
    public void copiesKeepRowsKeysIndexesAndForeignKeysThroughEveryDialect() throws Exception {
        List<String> expected = state(TestDatabases.HSQLDB, TABLES);
        // Step i copies from CHAIN[i-1] into CHAIN[i]. With seven entries that gives six copies,
        // each compared with the same HSQLDB snapshot.
        for (int i = 1; i < CHAIN.length; i++) {
            // Only at the last step (i == 6) is the target HSQLDB, which still holds the originals
            // and the view. They are dropped and the tree refreshed so the paste creates fresh
            // tables.
            if (i == CHAIN.length - 1)
                dropOriginalsAndRefresh(CHAIN[i]);
            String error = copy(CHAIN[i - 1], CHAIN[i]);
            // CHAIN[5] is MYSQL. From there on, MySQL itself and the HSQLDB copy taken from it
            // carry no foreign keys, so i = 5 and i = 6 expect an empty fk list.
            boolean noForeignKeys = i >= 5;
            // Only the MySQL step must raise the error dialog, and its text must match exactly.
            // Every other step must produce no error dialog, so the answer is null.
            assertEquals(CHAIN[i] == TestDatabases.MYSQL ? "This database does not support foreign keys." : null, error);
            List<String> copied = state(CHAIN[i], TABLES);
            List<String> wanted = new ArrayList<String>();
            for (String table : expected)
                wanted.add(noForeignKeys ? table.replaceAll("fk=\\[[^\\]]*\\]", "fk=[]") : table);
            assertEquals(CHAIN[i - 1] + " -> " + CHAIN[i], wanted, copied);
        }
    }

    /**
     * Edit > Copy on the tables of one connection, Edit > Paste on the other's database, answering
     * the type dialog with OK; hands back the message of an error dialog, if one shows.
     */
    static String copy(final TestDatabases from, final TestDatabases to) throws Exception {
        RenameDropTest.edit(from.dialect, "DBConverter.copyText", TABLES);
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                // The first child of the target connection's top item is its database node, which
                // is the paste target.
                TreeItem database = RenameDropTest.top(RenameDropTest.left.getTree(), to.dialect).getItems()[0];
                RenameDropTest.left.getTree().setSelection(database);
                // setSelection sends no Selection event in SWT. Firing one by hand lets the
                // program update which menu items are enabled.
                RenameDropTest.left.getTree().notifyListeners(SWT.Selection, new Event());
                // Menu bar item 1 is searched for the paste label. The '&' mnemonic and anything
                // after a tab (the accelerator) are removed, so "&Paste\tCtrl+V" becomes "Paste".
                MenuItem paste = RunningProgram.item(DBConverter.instance.shell.getMenuBar().getItems()[1].getMenu(),
                        MAIN.getString("DBConverter.pasteText").replace("&", "").split("\t")[0]);
                assertTrue("Paste enabled", paste.getEnabled());
                return paste;
            }
        }));
        return answer("OK");
    }

    /** Answers the dialogs of a running copy until it ends: the type dialog with OK, others with button. */
    static String answer(final String button) throws Exception {
        final String[] error = new String[1];
        // Gives a copy two minutes at most before the loop below fails.
        long end = System.currentTimeMillis() + 120000;
        // The first sleep lets the started copy set its progress monitor, so the loop does not end
        // on its first poll.
        Thread.sleep(200);
        while (ui(new Callable<Boolean>() {
            public Boolean call() {
                for (Shell s : RunningProgram.display.getShells())
                    if (s != DBConverter.instance.shell && s.isVisible() && !s.getText().equals("Progress")) {
                        String label = s.getText().equals("Convert Data Types") ? "OK" : button;
                        if (s.getText().endsWith("Error")) {
                            // Keeps the error text. When several errors show, the last one read is
                            // returned.
                            error[0] = RenameDropTest.first(s, StyledText.class).getText();
                            label = "OK";
                        }
                        Button pressed = null;
                        // If several enabled buttons carry the label, the last one found is
                        // pressed.
                        for (Control c : RenameDropTest.all(s))
                            if (c instanceof Button && ((Button) c).getText().equals(label) && c.isEnabled())
                                pressed = (Button) c;
                        assertTrue("unexpected dialog " + s.getText(), pressed != null);
                        pressed.notifyListeners(SWT.Selection, new Event());
                    }
                // The loop goes on while the left tree has a progress monitor. Dialogs are
                // answered again on each poll.
                return RenameDropTest.left.getProgressMonitor() != null;
            }
        })) {
            assertTrue("the copy did not end", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
        return error[0];
    }

    /** Drops the tables through the program's connection, then Edit > Refresh on it. */
    static void dropOriginalsAndRefresh(final TestDatabases db) throws Exception {
        Statement st = connection(db).createStatement();
        // The view is dropped first, since the tables below it are still in use. ORDERS goes
        // before CUSTOMER because it refers to it.
        st.execute("DROP VIEW BIG_ORDERS");
        for (String table : new String[] { "ORDERS", "CUSTOMER", "TYPES" })
            st.execute("DROP TABLE " + table);
        st.close();
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                RenameDropTest.left.getTree().setSelection(RenameDropTest.top(RenameDropTest.left.getTree(), db.dialect));
                RenameDropTest.left.getTree().notifyListeners(SWT.Selection, new Event());
                // Menu bar item 2 holds the refresh entry, and its label is trimmed the same way
                // as the paste label.
                return RunningProgram.item(DBConverter.instance.shell.getMenuBar().getItems()[2].getMenu(),
                        MAIN.getString("DBConverter.refreshText").replace("&", "").split("\t")[0]);
            }
        }));
        RenameDropTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The refresh has finished once the database node shows again with no table nodes
                // under it.
                List<String> shown = RenameDropTest.shown(RenameDropTest.left.getTree(), db.dialect, TreeDBDescriptorObject.class);
                return !shown.isEmpty() && RenameDropTest.shown(RenameDropTest.left.getTree(), db.dialect,
                        TreeTableDescriptorObject.class).isEmpty();
            }
        });
    }

    static Connection connection(final TestDatabases db) throws Exception {
        return ui(new Callable<Connection>() {
            public Connection call() {
                TreeItem item = RenameDropTest.top(RenameDropTest.left.getTree(), db.dialect);
                // Uses the JDBC connection the program keeps open for the dialect's top item, so
                // the checks see what the program sees.
                return ((TreeConnectionObject) item.getData()).openConnection.getConnection();
            }
        });
    }

    /** Primary key, indexed columns, foreign keys and rows of the tables, read through the program's connection. */
    static List<String> state(TestDatabases db, String... tables) throws Exception {
        Connection con = connection(db);
        DatabaseMetaData meta = con.getMetaData();
        List<String> state = new ArrayList<String>();
        for (String table : tables) {
            String[] name = null;
            ResultSet rs = meta.getTables(null, null, "%", new String[] { "TABLE" });
            // Matching ignores case, because dialects report names in different cases. Catalog,
            // schema and name are kept as reported so the calls below find the table.
            while (rs.next())
                if (rs.getString(3).equalsIgnoreCase(table))
                    name = new String[] { rs.getString(1), rs.getString(2), rs.getString(3) };
            rs.close();
            assertTrue(db + " has no " + table, name != null);
            TreeSet<String> pk = new TreeSet<String>(), fk = new TreeSet<String>();
            TreeMap<String, String> ix = new TreeMap<String, String>();
            rs = meta.getPrimaryKeys(name[0], name[1], name[2]);
            while (rs.next())
                pk.add(rs.getString(4).toUpperCase());
            rs.close();
            rs = meta.getIndexInfo(name[0], name[1], name[2], false, false);
            while (rs.next())
                if (rs.getString(9) != null)
                    ix.put(rs.getString(6), (ix.containsKey(rs.getString(6)) ? ix.get(rs.getString(6)) + "," : "")
                            + rs.getString(9).toUpperCase());
            rs.close();
            rs = meta.getImportedKeys(name[0], name[1], name[2]);
            while (rs.next())
                fk.add(rs.getString(8).toUpperCase() + "->" + rs.getString(3).toUpperCase() + "." + rs.getString(4).toUpperCase());
            rs.close();
            // Only the index column lists are kept, sorted, because index names differ between
            // dialects.
            StringBuilder s = new StringBuilder(table + " pk=" + pk + " ix=" + new TreeSet<String>(ix.values()) + " fk=" + fk);
            // A driver without quoting reports a space, which trim turns into no quote at all.
            String q = meta.getIdentifierQuoteString().trim();
            Statement st = con.createStatement();
            // The schema is added only when one is reported, and ORDER BY 1 gives every dialect
            // the same row order.
            rs = st.executeQuery("SELECT * FROM " + (name[1] == null ? "" : q + name[1] + q + ".") + q + name[2] + q
                    + " ORDER BY 1");
            while (rs.next())
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    s.append(i == 1 ? "\n" : " | ").append(value(rs.getObject(i)));
            rs.close();
            st.close();
            state.add(s.toString());
        }
        return state;
    }

    /** A value as text that does not depend on the dialect's Java type for it. */
    static String value(Object o) throws Exception {
        if (o instanceof Blob)
            o = ((Blob) o).getBytes(1, (int) ((Blob) o).length());
        if (o instanceof byte[]) {
            StringBuilder hex = new StringBuilder("0x");
            for (byte b : (byte[]) o)
                hex.append(String.format("%02x", b));
            return hex.toString();
        }
        if (o instanceof Number)
            return new BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
        // A null becomes "null", and trim removes any padding a dialect adds to text.
        return String.valueOf(o).trim();
    }
}
