/*
 * GUI test that drives the running converter end to end: it opens a connection on a test database,
 * opens the SQL export dialog from the Connection menu or a tree's pop-up menu, picks a file
 * through the native file dialog with xdotool, moves two tables across and finishes. It then drops
 * the schema and runs the written file on the program's own connection, expecting duplicate keys
 * and, except on one dialect, dangling foreign keys to be rejected. Widget reads and writes are
 * wrapped in ui(...) callables, while every wait sleeps between those calls. The static left tree
 * is set in startProgram, so startProgram must run before any helper.
 */
package com.norlano.udbc.se.wizards;

import static com.norlano.udbc.se.RunningProgram.display;
import static com.norlano.udbc.se.RunningProgram.item;
import static com.norlano.udbc.se.RunningProgram.select;
import static com.norlano.udbc.se.RunningProgram.xdotool;
import static com.norlano.udbc.se.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;
import com.norlano.udbc.se.tree.TreeConnectionObject;
import com.norlano.udbc.se.tree.TreeViewer;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Export SQL Statements on an open connection, from the Connection menu or a tree's pop-up
 * menu, writes the CREATE and foreign-key statements of the chosen tables, and the file recreates
 * them with their keys.
 */
public class ExportSQLStatementsTest {
    /**
     * Left connection tree, set once in startProgram; waitOpened and the Connection-menu path both
     * read it.
     */
    static TreeViewer left;

    @BeforeClass
    public static void startProgram() throws Exception {
        // DBConverter.instance is read on the next line, so the program must already be up when
        // start returns.
        RunningProgram.start();
        left = DBConverter.instance.getTreeManager().getLeftTree();
    }

    /**
     * Key of this package's Bundle, returned as stored with any mnemonic kept, so it must match a
     * widget's text or error message character for character.
     */
    static String text(String key) {
        return Bundle.getString(key);
    }

    /** A text of the Bundle of com.norlano.udbc.se.PACKAGE, without its mnemonic. */
    static String text(String pack, String key) {
        // pack is empty or ends in a dot: "" reads com.norlano.udbc.se.Bundle and "tree." reads
        // com.norlano.udbc.se.tree.Bundle; every "&" is removed.
        return ResourceBundle.getBundle("com.norlano.udbc.se." + pack + "Bundle").getString(key).replace("&", "");
    }

    @Test
    public void exportFromTheConnectionMenuRecreatesTheChosenTables() throws Exception {
        // true takes the Connection-menu path, the only one that also checks the dialog's lists,
        // messages and Finish state.
        recreate(TestDatabases.HSQLDB, true);
    }

    /** The statements differ per dialect: the file of each recreates the tables with their keys. */
    @Test
    public void exportFromTheRightTreesPopupRecreatesTheTablesOnEachDialect() throws Exception {
        // Dialects run one after another in a single test, so the first failing one stops the
        // rest.
        for (TestDatabases db : new TestDatabases[] { TestDatabases.H2, TestDatabases.JAVADB,
                TestDatabases.POSTGRESQL, TestDatabases.MYSQL, TestDatabases.FIREBIRD })
            recreate(db, false);
    }

    /**
     * Opens a connection to the small schema, exports both its tables through the Connection menu
     * (else the right tree's pop-up menu), drops them and runs the file on the program's open
     * connection; from the Connection menu, the lists, move buttons, messages and Finish are
     * checked on the way.
     */
    static void recreate(final TestDatabases db, final boolean connectionMenu) throws Exception {
        // The drops further down expect the view BIG_ORDERS and the tables ORDERS and CUSTOMER to
        // exist after this.
        db.createSchema();
        ui(new Callable<Void>() {
            public Void call() {
                // asyncExec only queues the flush, so this ui call returns at once and waitOpened
                // polls until the connection is open.
                display.asyncExec(new Runnable() {
                    public void run() {
                        left.flushConnection(db.descriptor(db.dialect));
                    }
                });
                return null;
            }
        });
        // The connection object always comes from the left tree, even on the pop-up path; its open
        // JDBC connection runs the SQL later.
        TreeConnectionObject connection = waitOpened(db.dialect);
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                TreeViewer viewer = connectionMenu ? left : DBConverter.instance.getTreeManager().getRightTree();
                // Selects the item titled with the dialect name; if several match, the last one
                // wins, and if none match, the selection is left as it was.
                for (TreeItem i : viewer.getTree().getItems())
                    if (i.getText().equals(db.dialect))
                        viewer.getTree().setSelection(i);
                // setSelection sends no event in SWT, so Selection is fired by hand to let the
                // listeners react as they would to a click.
                viewer.getTree().notifyListeners(SWT.Selection, new Event());
                Menu menu = connectionMenu ? item(DBConverter.instance.shell.getMenuBar(),
                        text("", "DBConverter.connectionText")).getMenu() : viewer.getTree().getMenu();
                MenuItem export = item(menu, connectionMenu ? text("", "DBConverter.exportSQLText")
                        : text("tree.", "TreeViewer.exportSQL"));
                assertTrue(export.getEnabled());
                return export;
            }
        }));
        final ExportSQLStatements dialog = waitForDialog();
        String noFile = text("ExportSQLStatementsWizardPage.savePathNotChoosen");
        String noTable = text("ExportSQLStatementsWizardPage.minSelectionOneTableErrorMessage");
        // Format is left list|right list|error|Finish enabled: at first both tables are on the
        // left and the missing file is reported before any table message.
        if (connectionMenu)
            assertEquals("CUSTOMER,ORDERS||" + noFile + "|false", state(dialog, null));
        // The name carries no extension; the assertion below expects the dialog to append ".sql".
        File file = new File(Files.createTempDirectory("udbc-export").toFile(), "schema");
        press(dialog, text("ExportSQLStatementsWizardPage.search"));
        // the file dialog is native: type the name into it once it shows
        for (int tries = 0; tries < 3 && dialog.getFilePath() == null; tries++) {
            Thread.sleep(2000);
            xdotool("type", file.getPath());
            xdotool("key", "Return");
            for (int wait = 0; wait < 50 && dialog.getFilePath() == null; wait++)
                Thread.sleep(100);
        }
        assertEquals(file.getPath() + ".sql", dialog.getFilePath());
        if (connectionMenu) {
            assertEquals("CUSTOMER,ORDERS||" + noTable + "|false", state(dialog, null));
            // With the file chosen, the table message shows while the right list is empty; ">"
            // moves CUSTOMER, "<" puts it back after ORDERS, and ">>" and "<<" move every table in
            // their current order.
            assertEquals("ORDERS|CUSTOMER|null|true", state(dialog, ">"));
            assertEquals("ORDERS,CUSTOMER||" + noTable + "|false", state(dialog, "<"));
            assertEquals("|ORDERS,CUSTOMER|null|true", state(dialog, ">>"));
            assertEquals("ORDERS,CUSTOMER||" + noTable + "|false", state(dialog, "<<"));
        }
        ui(new Callable<Void>() {
            public Void call() {
                // the servers' databases may hold other tests' tables: move only the two
                Table tables = find(dialog.getShell(), Table.class).get(0);
                for (TableItem table : tables.getItems())
                    if (table.getText().equalsIgnoreCase("CUSTOMER") || table.getText().equalsIgnoreCase("ORDERS")) {
                        tables.setSelection(table);
                        button(dialog, ">").notifyListeners(SWT.Selection, new Event());
                    }
                return null;
            }
        });
        // The button labelled OK_LABEL is the one the state strings report as Finish.
        press(dialog, IDialogConstants.OK_LABEL);
        // Waits up to 10 s for the dialog's shell to go; if it stays, the test goes on and reads
        // the file anyway.
        long end = System.currentTimeMillis() + 10000;
        while (ui(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.getShell() != null;
            }
        }) && System.currentTimeMillis() < end)
            Thread.sleep(100);
        String sql = new String(Files.readAllBytes(new File(dialog.getFilePath()).toPath()), "UTF-8");
        Statement statement = connection.openConnection.getConnection().createStatement();
        // The view goes first and ORDERS before CUSTOMER, since ORDERS refers to CUSTOMER through
        // the foreign key checked below.
        for (String drop : new String[] { "DROP VIEW BIG_ORDERS", "DROP TABLE ORDERS", "DROP TABLE CUSTOMER" })
            statement.execute(drop);
        // Each non-blank piece between semicolons runs as one statement; the blank piece after the
        // last semicolon is skipped.
        for (String created : sql.split(";"))
            if (created.trim().length() > 0)
                statement.execute(created);
        // One valid row in each table, so the next inserts test the keys: repeating ID 1 must
        // break the primary key and customer 7 does not exist.
        statement.execute("INSERT INTO CUSTOMER (ID, NAME) VALUES (1, 'Ann')");
        statement.execute("INSERT INTO ORDERS (ID, CUSTOMER_ID, AMOUNT) VALUES (1, 1, 250.50)");
        fails(db, statement, "INSERT INTO CUSTOMER (ID, NAME) VALUES (1, 'Bob')");
        // the MySQL (3.23) dialect reads no foreign keys
        if (db != TestDatabases.MYSQL)
            fails(db, statement, "INSERT INTO ORDERS (ID, CUSTOMER_ID, AMOUNT) VALUES (2, 7, 1)");
        statement.close();
    }

    /**
     * Passes only when the statement throws SQLException; any other exception propagates, and
     * success fails the test with the dialect named.
     */
    static void fails(TestDatabases db, Statement statement, String sql) {
        try {
            statement.execute(sql);
        } catch (SQLException expected) {
            return;
        }
        fail(db + " accepted " + sql);
    }

    /** Presses the move button (if any), then: left list|right list|error message|Finish enabled. */
    static String state(final ExportSQLStatements dialog, final String move) throws Exception {
        return ui(new Callable<String>() {
            public String call() {
                if (move != null)
                    button(dialog, move).notifyListeners(SWT.Selection, new Event());
                // Table 0 is the left list and 1 the right; a null error message prints as "null",
                // as the expected strings show.
                return items(dialog, 0) + "|" + items(dialog, 1) + "|" + dialog.getErrorMessage() + "|"
                        + button(dialog, IDialogConstants.OK_LABEL).getEnabled();
            }
        });
    }

    /**
     * Joins the upper-cased texts with commas, so an empty table gives "".
     */
    static String items(ExportSQLStatements dialog, int index) {
        Table table = find(dialog.getShell(), Table.class).get(index);
        String s = "";
        for (int i = 0; i < table.getItemCount(); i++)
            s += (i > 0 ? "," : "") + table.getItem(i).getText().toUpperCase();
        return s;
    }

    /** Presses a button of the dialog as a click does, without waiting. */
    static void press(final ExportSQLStatements dialog, final String text) throws Exception {
        select(ui(new Callable<Button>() {
            public Button call() {
                return button(dialog, text);
            }
        }));
    }

    /**
     * Returns the first button whose text equals text exactly, mnemonic included, and fails the
     * test if there is none.
     */
    static Button button(ExportSQLStatements dialog, String text) {
        for (Button b : find(dialog.getShell(), Button.class))
            if (b.getText().equals(text))
                return b;
        throw new AssertionError("no button " + text);
    }

    /**
     * Depth-first and in order, the control itself first, so list positions follow the widget tree
     * and stay stable for the index lookups.
     */
    static <T> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(control))
            found.add(type.cast(control));
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                found.addAll(find(child, type));
        return found;
    }

    static ExportSQLStatements waitForDialog() throws Exception {
        // Polls every 50 ms for up to 20 s for a visible shell whose data is the export wizard.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ExportSQLStatements dialog = ui(new Callable<ExportSQLStatements>() {
                public ExportSQLStatements call() {
                    for (Shell s : display.getShells())
                        if (s.isVisible() && s.getData() instanceof ExportSQLStatements)
                            return (ExportSQLStatements) s.getData();
                    return null;
                }
            });
            if (dialog != null)
                return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError("no export dialog");
    }

    static TreeConnectionObject waitOpened(final String connection) throws Exception {
        // Polls every 100 ms for up to 60 s; a connection counts only when the tree shows no
        // progress monitor and the object reports itself opened, and a timeout reports the
        // program's warnings.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            TreeConnectionObject opened = ui(new Callable<TreeConnectionObject>() {
                public TreeConnectionObject call() {
                    // Casts the data of the item whose title matches, so that data must be a
                    // TreeConnectionObject.
                    for (TreeItem i : left.getTree().getItems())
                        if (i.getText().equals(connection) && left.getProgressMonitor() == null
                                && ((TreeConnectionObject) i.getData()).isOpened())
                            return (TreeConnectionObject) i.getData();
                    return null;
                }
            });
            if (opened != null)
                return opened;
            Thread.sleep(100);
        }
        throw new AssertionError(connection + " did not open: " + RunningProgram.warnings);
    }
}
