/*
 * Runs the left tree's connection jobs as a user does, against a PostgreSQL schema created first.
 * JUnit runs the tests in name order, so each one works on the state the one before left: a_
 * creates pg, b_ and c_ close and reopen it, d_ refreshes, e_ renames it to pg2 and f_ reloads it
 * from the saved file. Each job selects the tree item and fires its menu item asynchronously. It
 * then polls the UI thread until no task runs and both trees show the connection open or closed.
 */
package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.*;
import static org.junit.Assert.*;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
import org.junit.runners.MethodSorters;

/**
 * The connection jobs from the main window, in order, on one PostgreSQL connection: create it in
 * the wizard, close, open, refresh, edit, read it back as a restart does (DeleteTest removes one).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionJobsTest {
    static final TestDatabases DB = TestDatabases.POSTGRESQL;

    @BeforeClass
    public static void startProgram() throws Exception {
        // The schema is created before the start, so the first opening lists its tables, orders
        // among them.
        DB.createSchema();
        start();
    }

    static TreeViewer left() {
        return DBConverter.instance.getTreeManager().getLeftTree();
    }

    static String text(String bundle, String key) {
        // An empty bundle name gives com.norlano.udbc.se.Bundle, and wizards. gives
        // com.norlano.udbc.se.wizards.Bundle.
        return ResourceBundle.getBundle("com.norlano.udbc.se." + bundle + "Bundle").getString(key);
    }

    /** Selects the connection (null: nothing) in the left tree as a click does, then picks the menu item. */
    static void menu(final String connection, final String key) throws Exception {
        MenuItem item = ui(new Callable<MenuItem>() {
            public MenuItem call() {
                Tree tree = left().getTree();
                // A name with no top-level item also leaves the selection empty.
                TreeItem selected = connection == null ? null : item(tree, connection);
                tree.setSelection(selected == null ? new TreeItem[0] : new TreeItem[] { selected });
                // SWT's setSelection sends no Selection event, so one is fired by hand to let the
                // program react to the new selection.
                tree.notifyListeners(SWT.Selection, new Event());
                for (MenuItem bar : DBConverter.instance.shell.getMenuBar().getItems())
                    for (MenuItem m : bar.getMenu().getItems())
                        if (m.getText().equals(text("", key))) {
                            // Texts are compared exactly, & included, unlike item(). A disabled
                            // match fails the test instead of being selected.
                            assertTrue(key + " enabled", m.getEnabled());
                            return m;
                        }
                throw new AssertionError("no menu item " + key);
            }
        });
        // The item is selected asynchronously because it may open a modal wizard that would hold
        // the UI thread.
        select(item);
    }

    static TreeItem item(Tree tree, String text) {
        for (TreeItem i : tree.getItems())
            if (i.getText().equals(text))
                return i;
        // Only top-level items are searched. null means there is no connection of that name yet,
        // which waitFor treats as not ready.
        return null;
    }

    /** The texts of the items below item whose node is of the given class. */
    static List<String> below(TreeItem item, Class<?> type) {
        List<String> texts = new ArrayList<String>();
        for (TreeItem child : item.getItems()) {
            if (type.isInstance(child.getData()))
                texts.add(child.getText().toLowerCase());
            // Recurses into every child, matching or not, so matching nodes are found at any
            // depth.
            texts.addAll(below(child, type));
        }
        return texts;
    }

    /** Waits until no task runs and the connection's node is open (or closed), in both trees. */
    static TreeConnectionObject waitFor(final String connection, final boolean opened) throws Exception {
        // Polls every 100 ms for up to a minute and returns the node once the state holds.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            TreeConnectionObject node = ui(new Callable<TreeConnectionObject>() {
                public TreeConnectionObject call() {
                    TreeItem l = item(left().getTree(), connection);
                    TreeItem r = item(DBConverter.instance.getTreeManager().getRightTree().getTree(), connection);
                    // A progress monitor on the left tree means a task is still running, so this
                    // round returns null and the wait goes on.
                    if (left().getProgressMonitor() != null || l == null || r == null)
                        return null;
                    TreeConnectionObject node = (TreeConnectionObject) l.getData();
                    // An open connection must have children in both trees and a closed one in
                    // neither, so a node that is flagged open but still filling keeps the wait
                    // going.
                    boolean shown = l.getItemCount() > 0 && r.getItemCount() > 0;
                    return node.isOpened() == opened && shown == opened ? node : null;
                }
            });
            if (node != null)
                return node;
            Thread.sleep(100);
        }
        throw new AssertionError(connection + (opened ? " did not open: " : " did not close: ") + RunningProgram.warnings);
    }

    static File preferences() {
        return new File(RunningProgram.home, ".udc/data.conf");
    }

    /** The wizard's Text and Combo fields, in the order it shows them. */
    static List<Control> fields(Shell wizard) {
        List<Control> f = new ArrayList<Control>();
        fields(wizard, f);
        return f;
    }

    /**
     * Combo.select fires no events, so Modify and Selection are sent as a user's choice would send
     * them.
     */
    static void choose(Combo combo, int index) {
        combo.select(index);
        combo.notifyListeners(SWT.Modify, new Event());
        combo.notifyListeners(SWT.Selection, new Event());
    }

    static void fields(Composite parent, List<Control> f) {
        for (Control c : parent.getChildren()) {
            // Text and Combo are collected without looking inside them. Other composites are
            // searched in child order, which fixes the indices the tests use.
            if (c instanceof Text || c instanceof Combo)
                f.add(c);
            else if (c instanceof Composite)
                fields((Composite) c, f);
        }
    }

    static Button button(Composite parent, String text) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Button && ((Button) c).getText().equals(text))
                return (Button) c;
            if (c instanceof Composite && button((Composite) c, text) != null)
                return button((Composite) c, text);
        }
        return null;
    }

    @Test
    public void a_createInTheWizardOpensAndSaves() throws Exception {
        menu(null, "DBConverter.newConnectionText");
        final Shell wizard = waitForShell(text("wizards.", "ConnectionWizard.newConnectionTitle"));
        final List<Control> f = ui(new Callable<List<Control>>() {
            public List<Control> call() {
                List<Control> f = fields(wizard);
                // Fields 4 and 5 are the database type and driver combos, and both are chosen
                // before the rest is filled in.
                choose((Combo) f.get(4), DB.databaseType);
                choose((Combo) f.get(5), DB.driver);
                return f;
            }
        });
        Thread.sleep(500);
        final Button ok = ui(new Callable<Button>() {
            public Button call() {
                ((Text) f.get(0)).setText("pg");
                ((Combo) f.get(1)).setText(DB.database);
                ((Combo) f.get(2)).setText(DB.user);
                ((Text) f.get(3)).setText(DB.password);
                ((Combo) f.get(6)).setText(DB.host);
                ((Combo) f.get(7)).setText(DB.port);
                Button ok = button(wizard, text("wizards.", "ConnectionWizard.finishButtonText"));
                // Finish stays disabled until field 11 names a driver file that exists: first
                // empty, then a missing path, then the real one.
                assertFalse("no driver file: Finish disabled", ok.getEnabled());
                ((Combo) f.get(11)).setText("/no/such/driver.jar");
                assertFalse("missing driver file: Finish disabled", ok.getEnabled());
                ((Combo) f.get(11)).setText(DB.classPosition);
                assertTrue(ok.getEnabled());
                return ok;
            }
        });
        select(ok);
        // Finish also opens the connection, and waitFor returns once both trees show it open.
        TreeConnectionObject node = waitFor("pg", true);
        ConnectionDescriptor data = (ConnectionDescriptor) node.data;
        assertEquals(DB.url(), data.getUrl());
        assertEquals(DB.driverClass, data.getDriverClass());
        assertEquals(DB.password, data.getPassword());
        assertTrue(ui(new Callable<List<String>>() {
            public List<String> call() {
                // Table node texts are lower-cased by below(), so the table is matched as
                // public.orders.
                return below(item(left().getTree(), "pg"), TreeTableDescriptorObject.class);
            }
        }).contains("public.orders"));
        Properties saved = new Properties();
        saved.load(new FileInputStream(preferences()));
        // The saved preferences list one connection, stored under index 0.
        assertEquals("1", saved.getProperty("TreeViewer.connectionCount"));
        assertEquals("pg", saved.getProperty("ConnectionDescriptor.name0"));
    }

    @Test
    public void b_close() throws Exception {
        menu("pg", "DBConverter.closeText");
        // A closed node holds no open connection.
        assertNull(waitFor("pg", false).openConnection);
    }

    @Test
    public void c_open() throws Exception {
        menu("pg", "DBConverter.openText");
        assertNotNull(waitFor("pg", true).openConnection.getConnection());
    }

    @Test
    public void d_refreshReadsTheDatabaseAgain() throws Exception {
        // PostgreSQL folds the unquoted name to lower case, hence public.extra below. The finally
        // drops the table again so the later tests see the original schema.
        DB.execute("CREATE TABLE EXTRA (ID INTEGER)");
        try {
            menu("pg", "DBConverter.refreshText");
            // The connection is already open, so waitFor could succeed before the refresh task
            // starts. The pause gives the refresh time to begin.
            Thread.sleep(500);
            waitFor("pg", true);
            assertTrue(ui(new Callable<List<String>>() {
                public List<String> call() {
                    return below(item(left().getTree(), "pg"), TreeTableDescriptorObject.class);
                }
            }).contains("public.extra"));
        } finally {
            DB.execute("DROP TABLE EXTRA");
        }
    }

    @Test
    public void e_editShowsTheValuesAndSavesTheChange() throws Exception {
        menu("pg", "DBConverter.eText");
        // The edit title carries the connection name in place of {0}.
        final Shell wizard = waitForShell(text("wizards.", "ConnectionWizard.editConnectionTitle").replace("{0}", "pg"));
        select(ui(new Callable<Button>() {
            public Button call() {
                List<Control> f = fields(wizard);
                assertEquals("pg", ((Text) f.get(0)).getText());
                assertEquals(DB.database, ((Combo) f.get(1)).getText());
                assertEquals(DB.password, ((Text) f.get(3)).getText());
                // The wizard shows the stored values, the driver file path included, before the
                // name is changed to pg2.
                assertEquals(DB.classPosition, ((Combo) f.get(11)).getText());
                ((Text) f.get(0)).setText("pg2");
                return button(wizard, text("wizards.", "ConnectionWizard.finishButtonText"));
            }
        }));
        // The node reappears open under its new name, and index 0 in the file then holds pg2.
        waitFor("pg2", true);
        Properties saved = new Properties();
        saved.load(new FileInputStream(preferences()));
        assertEquals("pg2", saved.getProperty("ConnectionDescriptor.name0"));
    }

    @Test
    public void f_backAfterRestartWithItsPassword() throws Exception {
        Properties saved = new Properties();
        saved.load(new FileInputStream(preferences()));
        String stored = saved.getProperty("ConnectionDescriptor.password0");
        // The password must be stored in a form that does not contain it as plain text.
        assertTrue("password stored encrypted", stored.length() > 0 && !stored.contains(DB.password));
        // as the program reads its preferences at start
        Properties store = DBConverter.instance.getPropertyStore();
        // Replacing the whole store with the file's contents makes loadFromPreferences read only
        // what was saved.
        store.clear();
        store.putAll(saved);
        ConnectionDescriptor back = ConnectionDescriptor.loadFromPreferences(0);
        ConnectionDescriptor now = (ConnectionDescriptor) waitFor("pg2", true).data;
        assertEquals("pg2", back.getName());
        // The live descriptor still holds the password entered in the wizard, so the one read back
        // from its stored form must equal it.
        assertEquals(now.getPassword(), back.getPassword());
        assertEquals(now.getUser(), back.getUser());
        assertEquals(now.getUrl(), back.getUrl());
        assertEquals(now.getDatabaseType(), back.getDatabaseType());
        assertEquals(now.getDriver(), back.getDriver());
        assertEquals(now.getClassPath(), back.getClassPath());
    }
}
