/*
 * Starts the program once, then opens each database's schema, enlarged to ROWS orders, in the left
 * tree; opened caches the node per database. show picks Connection > Show Table Data for a table
 * or view, and page polls the dialog's table and message list until it shows an expected row
 * count. pageThrough checks both pages, their messages from the view bundle, and that each row
 * appears once. The export test types the file name into the native file dialog with xdotool and
 * compares the written file line by line with the rows inserted.
 */
package com.norlano.udbc.se.view;

import static com.norlano.udbc.se.RunningProgram.select;
import static com.norlano.udbc.se.RunningProgram.xdotool;
import static com.norlano.udbc.se.RunningProgram.ui;
import static com.norlano.udbc.se.RunningProgram.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;
import com.norlano.udbc.se.tree.TableDataTreeObject;
import com.norlano.udbc.se.tree.TreeViewer;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connection > Show Table Data on a table or view of an open connection runs the tree's
 * action and the node's openNode, which open QueryResultsDialog: 500 rows a page, Ctrl+N the next
 * page, Ctrl+E all rows to the file typed in the file dialog; keys and the file name are typed as
 * a user types them.
 */
public class TableDataTest {
    /** ORDERS and its view BIG_ORDERS hold this many rows: a page of 500 and one of 101. */
    static final int ROWS = 601;
    /**
     * Holds the message patterns the results view shows, which pageThrough formats to predict the
     * exact text.
     */
    static final ResourceBundle TEXTS = ResourceBundle.getBundle("com.norlano.udbc.se.view.Bundle");
    /**
     * Both tests use HSQLDB, so the cache ensures its schema is created and filled only once per
     * class run.
     */
    static final Map<TestDatabases, TreeItem> opened = new HashMap<TestDatabases, TreeItem>();
    static TreeViewer left;

    @BeforeClass
    public static void startProgram() throws Exception {
        RunningProgram.start();
        left = DBConverter.instance.getTreeManager().getLeftTree();
    }

    /** The small schema with ROWS orders, all in the view, opened in the left tree as the wizard does. */
    static TreeItem open(final TestDatabases db) throws Exception {
        if (opened.containsKey(db))
            return opened.get(db);
        db.createSchema();
        // Ids 2 to ROWS fill ROWS - 1 slots at index id - 2, with id 1 taken from the schema. Each
        // amount is 100 + id plus ".25", so id 2 gets 102.25 and id 601 gets 701.25.
        String[] insert = new String[ROWS - 1];
        for (int id = 2; id <= ROWS; id++)
            insert[id - 2] = "INSERT INTO ORDERS (ID, CUSTOMER_ID, AMOUNT) VALUES (" + id + ", 1, " + (100 + id) + ".25)";
        db.execute(insert);
        // The connection is added and then looked up by its dialect text in one UI call, so the
        // node exists before the wait begins.
        final TreeItem connection = ui(new Callable<TreeItem>() {
            public TreeItem call() {
                left.flushConnection(db.descriptor(db.dialect));
                for (TreeItem item : left.getTree().getItems())
                    if (item.getText().equals(db.dialect))
                        return item;
                return null;
            }
        });
        // Waits up to 60 seconds for the node to have children and for the progress monitor to go;
        // there is no assertion on timeout, and the node is cached and returned either way.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && ui(new Callable<Boolean>() {
            public Boolean call() {
                return left.getProgressMonitor() != null || connection.getItemCount() == 0;
            }
        }))
            Thread.sleep(100);
        opened.put(db, connection);
        return connection;
    }

    /**
     * Returns the first TableDataTreeObject node, depth first, whose upper-cased text equals name
     * or ends with "." + name. The dot keeps "ORDERS" from matching "PUBLIC.BIG_ORDERS".
     */
    static TreeItem find(TreeItem[] items, String name) {
        for (TreeItem item : items) {
            String text = item.getText().toUpperCase();
            if (item.getData() instanceof TableDataTreeObject && (text.equals(name) || text.endsWith("." + name)))
                return item;
            TreeItem found = find(item.getItems(), name);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Selects the table or view as a click does and picks Connection > Show Table Data; waits for the first page. */
    static Shell show(final TreeItem connection, final String name) throws Exception {
        // Menu index 2 is the Connection menu, and its label is matched as the literal English
        // text, not through a bundle.
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                Tree tree = left.getTree();
                tree.setSelection(find(connection.getItems(), name));
                tree.notifyListeners(SWT.Selection, new Event());
                MenuItem item = RunningProgram.item(DBConverter.instance.shell.getMenuBar().getItems()[2].getMenu(),
                        "Show Table Data");
                assertTrue(item.getEnabled());
                return item;
            }
        }));
        Shell dialog = waitForShell("Query Results ");
        // Waiting for a full first page here means callers always start from a filled dialog.
        page(dialog, 500);
        return dialog;
    }

    /** Waits until the dialog shows rows rows; hands back their IDs (first column), then the newest message. */
    static List<String> page(final Shell dialog, final int rows) throws Exception {
        // The list holds the first-column value of each table row, plus one last entry for the
        // message list's first item, or "" when it is empty. A page of 500 therefore gives 501
        // entries, and on a mismatch the assertion message is that last entry.
        long end = System.currentTimeMillis() + 30000;
        List<String> shown;
        do {
            Thread.sleep(100);
            shown = ui(new Callable<List<String>>() {
                public List<String> call() {
                    List<String> shown = new ArrayList<String>();
                    for (TableItem item : ((Table) find(dialog, Table.class)).getItems())
                        shown.add(item.getText(0));
                    String[] messages = ((org.eclipse.swt.widgets.List) find(dialog, org.eclipse.swt.widgets.List.class)).getItems();
                    shown.add(messages.length == 0 ? "" : messages[0]);
                    return shown;
                }
            });
        } while (shown.size() != rows + 1 && System.currentTimeMillis() < end);
        assertEquals(shown.get(shown.size() - 1), rows + 1, shown.size());
        return shown;
    }

    /**
     * The first match in depth-first order; the search of a composite is repeated to return what
     * it found.
     */
    static Control find(Composite parent, Class<?> type) {
        for (Control control : parent.getChildren()) {
            if (type.isInstance(control))
                return control;
            if (control instanceof Composite && find((Composite) control, type) != null)
                return find((Composite) control, type);
        }
        return null;
    }

    static void close(final Shell shell) throws Exception {
        ui(new Callable<Void>() {
            public Void call() {
                shell.close();
                return null;
            }
        });
    }

    /** The first page says how many rows there are; Ctrl+N shows the second and last, with the other rows. */
    static void pageThrough(TestDatabases db, Shell dialog) throws Exception {
        // The first page is already loaded; remove(500) takes off the trailing message and leaves
        // 500 ids. The total is passed as a String so that MessageFormat applies no digit grouping
        // to it.
        List<String> first = page(dialog, 500);
        assertEquals(db + " first page", MessageFormat.format(TEXTS.getString("QueryResultView.queryMoreThanLimitReturned"),
                0, String.valueOf(ROWS), 500), first.remove(500));
        // Sent to the focused window; the second page must then hold ROWS - 500 = 101 rows.
        xdotool("key", "ctrl+n");
        List<String> second = page(dialog, ROWS - 500);
        assertEquals(db + " second page", MessageFormat.format(TEXTS.getString("QueryResultView.queryRecordsReturned"),
                ROWS - 500), second.remove(ROWS - 500));
        // 500 + 101 ids giving ROWS distinct values shows that no row is missing or repeated
        // across the two pages.
        Set<String> ids = new HashSet<String>(first);
        ids.addAll(second);
        assertEquals(db + " every row once", ROWS, ids.size());
        close(dialog);
    }

    @Test
    public void tableAndViewPageByPageOnEachDialect() throws Exception {
        // Every dialect runs inside this one test, each opened into the same left tree, so the
        // first failing database stops the rest.
        for (TestDatabases db : TestDatabases.all()) {
            TreeItem connection = open(db);
            pageThrough(db, show(connection, "ORDERS"));
            // the MySQL 3.23 dialect reads no views
            if (db != TestDatabases.MYSQL)
                pageThrough(db, show(connection, "BIG_ORDERS"));
        }
    }

    @Test
    public void exportWritesEveryRowToTheFileTyped() throws Exception {
        Shell dialog = show(open(TestDatabases.HSQLDB), "ORDERS");
        File file = new File(RunningProgram.home, "orders.txt");
        xdotool("key", "ctrl+e");
        // the file dialog is native and holds the UI thread: type the name once it shows
        for (int tries = 0; tries < 3 && !file.exists(); tries++) {
            Thread.sleep(2000);
            xdotool("key", "ctrl+a");
            xdotool("type", file.getPath());
            xdotool("key", "Return");
            for (int wait = 0; wait < 50 && !file.exists(); wait++)
                Thread.sleep(100);
        }
        assertTrue("the file dialog took the name", file.exists());
        // The progress dialog's first button, found depth first, becomes enabled when the export
        // ends; the test waits up to 30 seconds for that.
        final Shell progress = waitForShell(ResourceBundle.getBundle("com.norlano.udbc.se.wizards.Bundle")
                .getString("MonitorDialog.title"));
        final Button ok = ui(new Callable<Button>() {
            public Button call() {
                return (Button) find(progress, Button.class);
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !ui(new Callable<Boolean>() {
            public Boolean call() {
                return ok.getEnabled();
            }
        }))
            Thread.sleep(100);
        // The lines must match in order: tab-separated ID, CUSTOMER_ID and AMOUNT. Row 1 comes
        // from the schema, and the rest follow the inserts, ending with "601\t1\t701.25".
        List<String> expected = new ArrayList<String>();
        expected.add("1\t1\t250.50");
        for (int id = 2; id <= ROWS; id++)
            expected.add(id + "\t1\t" + (100 + id) + ".25");
        assertEquals(expected, Files.readAllLines(file.toPath()));
        // The progress dialog is confirmed before the results dialog is closed.
        select(ok);
        close(dialog);
    }
}
