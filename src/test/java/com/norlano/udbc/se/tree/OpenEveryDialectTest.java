/*
 * Runs once per entry of TestDatabases.all(), with the program started once and shared by all
 * runs. Each run creates the small schema, opens a connection as the wizard's Finish does, and
 * compares the names that the left tree shows with the expected tables, columns and index. It also
 * checks, through the program's descriptors, that every table has a primary key on id. The foreign
 * key and view checks run only when the dialect's DBInfo reports support for them.
 */
package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.*;
import static com.norlano.udbc.se.tree.ConnectionJobsTest.*;
import static org.junit.Assert.*;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.DBInfo;
import com.norlano.eva3.rt.dbx.IndexDescriptor;
import com.norlano.eva3.rt.dbx.TableDescriptor;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Per dialect that runs here: a connection as the wizard makes it, opened from the main window,
 * shows the whole small schema of TestDatabases in the tree.
 */
@RunWith(Parameterized.class)
public class OpenEveryDialectTest {
    /**
     * Each database is wrapped in a one-element array, which becomes the constructor argument; the
     * name pattern puts the database in each test's name.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> dialects() {
        Object[][] all = new Object[TestDatabases.all().length][];
        for (int i = 0; i < all.length; i++)
            all[i] = new Object[] { TestDatabases.all()[i] };
        return Arrays.asList(all);
    }

    private final TestDatabases db;

    public OpenEveryDialectTest(TestDatabases db) {
        this.db = db;
    }

    /**
     * All runs share one program, so each connection stays in the left tree under a node named by
     * its dialect, and shown finds it by that text.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        start();
    }

    /** The names that the tree shows below the connection's node, or the given item, for nodes of that class. */
    private List<String> shown(final Class<?> type, final String table) throws Exception {
        return ui(new Callable<List<String>>() {
            public List<String> call() {
                // The search starts at the connection node; with table null nothing below can
                // match, so root stays on the connection and every node of the given class is
                // collected.
                TreeItem root = item(left().getTree(), db.dialect);
                // The table nodes are expected as children of the connection's first child's first
                // child; a node matches if its text equals the table name or ends with "." +
                // table, with case ignored.
                for (TreeItem t : root.getItems()[0].getItems()[0].getItems())
                    if (t.getText().toLowerCase().endsWith("." + table) || t.getText().equalsIgnoreCase(table))
                        root = t;
                List<String> texts = below(root, type);
                for (int i = 0; i < texts.size(); i++)
                    texts.set(i, texts.get(i).substring(texts.get(i).indexOf('.') + 1).split(" ")[0]);
                return texts;
            }
        });
    }

    @Test
    public void opensTheWholeSchema() throws Exception {
        db.createSchema();
        // what the wizard's Finish does
        display.asyncExec(new Runnable() {
            public void run() {
                left().flushConnection(db.descriptor(db.dialect));
            }
        });
        // The DBInfo of the opened descriptor decides which optional objects are checked further
        // down.
        ConnectionDescriptor open = waitFor(db.dialect, true).openConnection;
        DBInfo info = open.getDBInfo();

        // The lists are compared in order, so the tree must show the tables and columns in exactly
        // this sequence.
        assertEquals(Arrays.asList("customer", "orders"), shown(TreeTableDescriptorObject.class, null));
        assertEquals(Arrays.asList("id", "customer_id", "amount"), shown(TreeColumnDescriptorObject.class, "orders"));
        assertTrue(shown(TreeIndexDescriptorObject.class, null).contains("ix_orders_amount"));
        // Only the first DB descriptor's tables are checked; |= lets any one primary-key index on
        // column id, in any case, satisfy each table.
        for (TableDescriptor table : open.getDBDescriptors()[0].getTableDescriptors()) {
            boolean primaryKey = false;
            for (IndexDescriptor index : table.getIndexDescriptors())
                primaryKey |= index.isPrimaryKey() && index.getColumnName().equalsIgnoreCase("id");
            assertTrue(table.getName() + " primary key", primaryKey);
        }
        // Dialects that report no foreign keys or views skip these checks instead of expecting
        // empty lists.
        if (info.supportForeignKeys())
            assertEquals(Arrays.asList("fk_orders_customer"), shown(TreeFKDescriptorObject.class, null));
        if (info.supportsViews())
            assertEquals(Arrays.asList("big_orders"), shown(TreeViewDescriptorObject.class, null));
    }
}
