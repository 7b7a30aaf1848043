/*
 * Runs on each database of TestDatabases.all(), with the tests in name order. a_ creates the
 * schema, renames CUSTOMER to CLIENT through Edit > Rename, and checks the trees, the database
 * tables and the foreign keys of ORDERS. b_ then drops the view and ORDERS on the connection that
 * a_ left open. The static helpers serve both this class and DeleteTest: they open a connection,
 * find and select nodes, press dialog buttons, and poll with error-dialog detection. Widget work
 * runs inside RunningProgram.ui calls, while waits poll from the test thread with short sleeps.
 */
package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.select;
import static com.norlano.udbc.se.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Rename and drop on each runnable dialect, from the main window's Edit menu: rename CUSTOMER, which
 * ORDERS references, then drop the view and ORDERS. The trees must agree with the database.
 */
@RunWith(Parameterized.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RenameDropTest {
    /**
     * Menu labels and dialog titles and buttons are looked up in the program's own bundles, so the
     * tests match the texts the program really shows.
     */
    static final ResourceBundle MAIN = ResourceBundle.getBundle("com.norlano.udbc.se.Bundle");
    static final ResourceBundle WIZARDS = ResourceBundle.getBundle("com.norlano.udbc.se.wizards.Bundle");
    /**
     * Both fields are set once in startProgram; the left tree is kept as a TreeViewer because its
     * flushConnection and progress monitor are used.
     */
    static TreeViewer left;
    static Tree right;

    /**
     * Each element becomes one parameter set, injected into the public db field.
     */
    @Parameters(name = "{0}")
    public static Object[] dialects() {
        return TestDatabases.all();
    }

    @Parameter
    public TestDatabases db;

    /**
     * Static so that DeleteTest can call it directly; the tree fields are read only after the
     * program has started.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        RunningProgram.start();
        left = DBConverter.instance.getTreeManager().getLeftTree();
        right = DBConverter.instance.getTreeManager().getRightTree().getTree();
    }

    /** Opens a connection as the wizard's Finish does and waits until both trees show it. */
    static TreeConnectionObject open(final TestDatabases db) throws Exception {
        // The connection is added on the UI thread; the return value is ignored, and readiness is
        // judged by the polling below.
        ui(new Callable<Object>() {
            public Object call() {
                return left.flushConnection(db.descriptor(db.dialect));
            }
        });
        // Polls for up to 60 seconds. The node counts as open only when both trees show it with
        // children and the left tree's progress monitor is gone. An error dialog fails at once,
        // and a timeout reports RunningProgram.warnings.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            TreeConnectionObject node = ui(new Callable<TreeConnectionObject>() {
                public TreeConnectionObject call() {
                    TreeItem l = top(left.getTree(), db.dialect), r = top(right, db.dialect);
                    boolean shown = l != null && r != null && l.getItemCount() > 0 && r.getItemCount() > 0;
                    return shown && left.getProgressMonitor() == null ? (TreeConnectionObject) l.getData() : null;
                }
            });
            if (node != null)
                return node;
            failOnError();
            Thread.sleep(100);
        }
        throw new AssertionError(db + " did not open: " + RunningProgram.warnings);
    }

    /**
     * Only top-level items are checked, by exact text; null means the tree does not show that
     * connection. Callers invoke it on the UI thread.
     */
    static TreeItem top(Tree tree, String text) {
        for (TreeItem i : tree.getItems())
            if (i.getText().equals(text))
                return i;
        return null;
    }

    /** The names of the tables (or views) that a tree shows under a connection, upper case. */
    static List<String> shown(Tree tree, String connection, Class<?> type) throws Exception {
        // An absent connection yields an empty list rather than null, so callers can compare or
        // search it without checks.
        List<String> names = new ArrayList<String>();
        TreeItem top = top(tree, connection);
        if (top != null)
            collect(top, type, names);
        return names;
    }

    /**
     * Depth first over every descendant, including the children of matching nodes; the text after
     * the last dot is kept and upper-cased, so "public.customer" gives "CUSTOMER".
     */
    static void collect(TreeItem item, Class<?> type, List<String> names) {
        for (TreeItem child : item.getItems()) {
            if (type.isInstance(child.getData())) {
                String text = child.getText();
                names.add(text.substring(text.lastIndexOf('.') + 1).toUpperCase());
            }
            collect(child, type, names);
        }
    }

    /** Selects the named tables or views in the left tree, as clicks do, and picks the Edit menu item. */
    static void edit(final String connection, final String key, final String... names) throws Exception {
        // setSelection alone fires no SWT selection event, so the event is sent by hand to let the
        // program update its menus. Menu index 1 is the Edit menu, and the label is stripped of
        // "&" and of the accelerator after the tab.
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() throws Exception {
                List<TreeItem> items = new ArrayList<TreeItem>();
                find(top(left.getTree(), connection), Arrays.asList(names), items);
                // Each name must match exactly one node, so a missing or duplicated node fails
                // here with the requested names.
                assertEquals(Arrays.asList(names).toString(), names.length, items.size());
                left.getTree().setSelection(items.toArray(new TreeItem[0]));
                left.getTree().notifyListeners(SWT.Selection, new Event());
                MenuItem item = RunningProgram.item(DBConverter.instance.shell.getMenuBar().getItems()[1].getMenu(),
                        MAIN.getString(key).replace("&", "").split("\t")[0]);
                assertTrue(key + " enabled", item.getEnabled());
                return item;
            }
        }));
    }

    /**
     * Matching uses the descriptor's name upper-cased, not the node text, and only table and view
     * nodes; callers must therefore pass names in upper case.
     */
    static void find(TreeItem item, List<String> names, List<TreeItem> found) {
        for (TreeItem child : item.getItems()) {
            Object data = child.getData();
            if ((data instanceof TreeTableDescriptorObject || data instanceof TreeViewDescriptorObject)
                    && names.contains(((TreeDescriptorObject) data).data.getName().toUpperCase()))
                found.add(child);
            find(child, names, found);
        }
    }

    /** Presses a button of a dialog, after setting the text field when text is given. */
    static void press(String title, final String button, final String text) throws Exception {
        // Waits for the dialog by title, then fills the first Text found depth first when text is
        // given. The first button whose label equals the given text exactly must be enabled; no
        // such button fails the test.
        final Shell dialog = RunningProgram.waitForShell(title);
        ui(new Callable<Object>() {
            public Object call() {
                if (text != null)
                    first(dialog, Text.class).setText(text);
                for (Control c : all(dialog))
                    if (c instanceof Button && ((Button) c).getText().equals(button)) {
                        assertTrue(button + " enabled", c.getEnabled());
                        c.notifyListeners(SWT.Selection, new Event());
                        return null;
                    }
                throw new AssertionError("no button " + button);
            }
        });
    }

    /**
     * Preorder list of the control and all its descendants; first relies on this order to return
     * the shallowest, leftmost match.
     */
    static List<Control> all(Control control) {
        List<Control> controls = new ArrayList<Control>();
        controls.add(control);
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                controls.addAll(all(child));
        return controls;
    }

    static <T> T first(Control control, Class<T> type) {
        for (Control c : all(control))
            if (type.isInstance(c))
                return type.cast(c);
        return null;
    }

    /** Fails with the message of an error dialog that the program shows. */
    static void failOnError() throws Exception {
        // Any visible shell whose title ends with "Error" counts, and its message is taken from
        // its first StyledText. It is closed before the failure so that later polls do not report
        // it again.
        String error = ui(new Callable<String>() {
            public String call() {
                for (Shell s : RunningProgram.display.getShells())
                    if (s.isVisible() && s.getText().endsWith("Error")) {
                        String message = s.getText() + ": " + first(s, StyledText.class).getText();
                        s.close();
                        return message;
                    }
                return null;
            }
        });
        if (error != null)
            throw new AssertionError(error);
    }

    /** Waits until the condition holds, failing on an error dialog. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round first checks for an error dialog, then the condition, then the progress
        // monitor. Because && short-circuits, the monitor is read only once the condition holds;
        // the timeout is 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            failOnError();
            if (ui(condition) && ui(new Callable<Boolean>() {
                public Boolean call() {
                    return left.getProgressMonitor() == null;
                }
            }))
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out: " + RunningProgram.warnings);
    }

    /**
     * Reuses the node if the left tree already shows this dialect, otherwise opens it, so b_ works
     * both after a_ and on its own.
     */
    TreeConnectionObject connection() throws Exception {
        TreeItem item = ui(new Callable<TreeItem>() {
            public TreeItem call() {
                return top(left.getTree(), db.dialect);
            }
        });
        return item == null ? open(db) : ui(new Callable<TreeConnectionObject>() {
            public TreeConnectionObject call() {
                return (TreeConnectionObject) top(left.getTree(), db.dialect).getData();
            }
        });
    }

    /** Table names in the database, upper case, through the program's open connection. */
    List<String> tables(String type) throws Exception {
        // type is a JDBC table type such as "TABLE" or "VIEW"; the names are upper-cased so that
        // checks work whatever case the dialect stores.
        List<String> names = new ArrayList<String>();
        ResultSet rs = connection().openConnection.getConnection().getMetaData().getTables(null, null, "%",
                new String[] { type });
        while (rs.next())
            names.add(rs.getString("TABLE_NAME").toUpperCase());
        rs.close();
        return names;
    }

    @Test
    public void a_renameKeepsTheForeignKeyThatPointsAtTheTable() throws Exception {
        // The schema is recreated so that the rename always starts from CUSTOMER, whatever earlier
        // runs left behind.
        db.createSchema();
        // The exception is ignored, so dialects that refuse the second key still run the test with
        // only the original key.
        try {
            // a second key from the same table, where the dialect takes one on the same column
            db.execute("ALTER TABLE ORDERS ADD CONSTRAINT FK_ORDERS_BUYER FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMER (ID)");
        } catch (Exception e) {
        }
        // The expected keys are built before the rename by replacing " CUSTOMER" only where a
        // space precedes it. "FK_ORDERS_CUSTOMER CUSTOMER" becomes "FK_ORDERS_CUSTOMER CLIENT",
        // while the underscore keeps the key name itself unchanged.
        List<String> keys = new ArrayList<String>();
        for (String key : foreignKeysOfOrders())
            keys.add(key.replace(" CUSTOMER", " CLIENT"));
        edit(db.dialect, "DBConverter.renameText", "CUSTOMER");
        // press types CLIENT into the rename dialog's first text field before pressing OK.
        press(WIZARDS.getString("RenameDescriptionWizard.titlePattern"), WIZARDS.getString("MessageDialog.okButtonText"),
                "CLIENT");
        // The wait ends once the left tree shows CLIENT and no CUSTOMER, and the right tree shows
        // the same list in the same order.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<String> l = shown(left.getTree(), db.dialect, TreeTableDescriptorObject.class);
                List<String> r = shown(right, db.dialect, TreeTableDescriptorObject.class);
                return l.contains("CLIENT") && !l.contains("CUSTOMER") && r.equals(l);
            }
        });
        List<String> tables = tables("TABLE");
        assertTrue(tables.toString(), tables.contains("CLIENT") && !tables.contains("CUSTOMER"));
        assertTrue("ORDERS has no foreign key after the rename", keys.contains("FK_ORDERS_CUSTOMER CLIENT"));
        // The key list read after the rename must equal the list predicted earlier, so each key
        // has to survive and now point at CLIENT.
        assertEquals(keys, foreignKeysOfOrders());
    }

    /** "NAME PKTABLE" of each foreign key of ORDERS, upper case, through the program's connection. */
    List<String> foreignKeysOfOrders() throws Exception {
        // getImportedKeys takes the table name as stored, so ORDERS is first looked up with case
        // ignored to get its real spelling; orders stays null if no such table exists.
        DatabaseMetaData meta = connection().openConnection.getConnection().getMetaData();
        String orders = null;
        ResultSet rs = meta.getTables(null, null, "%", new String[] { "TABLE" });
        while (rs.next())
            if (rs.getString("TABLE_NAME").equalsIgnoreCase("ORDERS"))
                orders = rs.getString("TABLE_NAME");
        rs.close();
        List<String> keys = new ArrayList<String>();
        // JDBC returns one row per key column, so a key spanning several columns would appear once
        // for each of them.
        rs = meta.getImportedKeys(null, null, orders);
        while (rs.next())
            keys.add(rs.getString("FK_NAME").toUpperCase() + " " + rs.getString("PKTABLE_NAME").toUpperCase());
        rs.close();
        // Sorting makes the comparison independent of the order in which the metadata rows arrive.
        Collections.sort(keys);
        return keys;
    }

    @Test
    public void b_dropTheViewThenATable() throws Exception {
        // Only dialects whose DBInfo reports views have BIG_ORDERS to drop; the others go straight
        // to ORDERS.
        boolean views = connection().openConnection.getDBInfo().supportsViews();
        if (views)
            drop("BIG_ORDERS");
        List<List<String>> trees = ui(new Callable<List<List<String>>>() {
            public List<List<String>> call() throws Exception {
                return Arrays.asList(shown(left.getTree(), db.dialect, TreeTableDescriptorObject.class),
                        shown(right, db.dialect, TreeTableDescriptorObject.class));
            }
        });
        // ORDERS must still show, in both trees alike, after the view is dropped.
        assertTrue(trees.toString(), trees.get(0).contains("ORDERS") && trees.get(1).equals(trees.get(0)));
        drop("ORDERS");
        List<String> tables = tables("TABLE");
        if (views)
            tables.addAll(tables("VIEW"));
        // Only the two dropped names are kept, so CLIENT and any other tables do not matter; the
        // database must hold neither of them.
        tables.retainAll(Arrays.asList("ORDERS", "BIG_ORDERS"));
        assertEquals(Arrays.asList(), tables);
    }

    /** Edit > Delete on a table or view, confirmed; waits until both trees have lost it. */
    void drop(final String name) throws Exception {
        edit(db.dialect, "DBConverter.deleteText", name);
        press(WIZARDS.getString("DropTablesDialog.title"), WIZARDS.getString("MessageDialog.okButtonText"), null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // TreeDescriptorObject covers both table and view nodes, so the wait ends only
                // once neither tree shows the name in either form.
                List<String> shown = shown(left.getTree(), db.dialect, TreeDescriptorObject.class);
                shown.addAll(shown(right, db.dialect, TreeDescriptorObject.class));
                return !shown.contains(name);
            }
        });
    }
}
