/*
 * Drives Edit > Delete in the running program against one HSQLDB connection that is opened once
 * for the class, reusing RenameDropTest's helpers to start, open, select, press buttons and poll.
 * The tests run in name order because b_ removes the connection that a_ needs. a_ cancels the drop
 * dialog for two objects and checks that both trees and the database still hold them. b_ deletes
 * the connection node and checks that both trees lose it and that the connection count stored
 * under the program's home drops to zero.
 */
package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.ui;
import static com.norlano.udbc.se.tree.RenameDropTest.WIZARDS;
import static com.norlano.udbc.se.tree.RenameDropTest.left;
import static com.norlano.udbc.se.tree.RenameDropTest.right;
import static com.norlano.udbc.se.tree.RenameDropTest.shown;
import static com.norlano.udbc.se.tree.RenameDropTest.top;
import static org.junit.Assert.assertEquals;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;

import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Delete from the Edit menu: a cancelled drop drops nothing; Delete on a connection removes it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeleteTest {
    static final TestDatabases DB = TestDatabases.HSQLDB;
    static TreeConnectionObject connection;

    /**
     * The schema must exist before open runs, because open waits until both trees show the
     * connection node with children and the left tree has no progress monitor.
     */
    @BeforeClass
    public static void startAndOpen() throws Exception {
        DB.createSchema();
        RenameDropTest.startProgram();
        connection = RenameDropTest.open(DB);
    }

    @Test
    public void a_cancellingTheDropDialogDropsNothing() throws Exception {
        // CUSTOMER and BIG_ORDERS are selected together; edit asserts that it found exactly these
        // two nodes and that Delete is enabled.
        RenameDropTest.edit(DB.dialect, "DBConverter.deleteText", "CUSTOMER", "BIG_ORDERS");
        // The shell is captured before the button is pressed, so the wait below can check that
        // this very dialog was disposed.
        final Shell dialog = RunningProgram.waitForShell(WIZARDS.getString("DropTablesDialog.title"));
        RenameDropTest.press(WIZARDS.getString("DropTablesDialog.title"),
                WIZARDS.getString("RenameDescriptorWizard.cancelButtonText"), null);
        // Through waitUntil this also waits out the progress monitor and fails on any error
        // dialog, so the trees are read only after the cancel has fully settled.
        RenameDropTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.isDisposed();
            }
        });
        List<String> kept = Arrays.asList("CUSTOMER", "BIG_ORDERS");
        // TreeDescriptorObject matches both table and view nodes, so BIG_ORDERS counts in either
        // form; containsAll allows other names such as ORDERS to remain.
        for (List<String> tree : ui(new Callable<List<List<String>>>() {
            public List<List<String>> call() throws Exception {
                return Arrays.asList(shown(left.getTree(), DB.dialect, TreeDescriptorObject.class),
                        shown(right, DB.dialect, TreeDescriptorObject.class));
            }
        }))
            assertEquals(tree.toString(), true, tree.containsAll(kept));
        List<String> database = new ArrayList<String>();
        // A null types array lists every table type, views included; names are compared as
        // returned, with no case folding.
        ResultSet rs = connection.openConnection.getConnection().getMetaData().getTables(null, null, "%", null);
        while (rs.next())
            database.add(rs.getString("TABLE_NAME"));
        rs.close();
        assertEquals(database.toString(), true, database.containsAll(kept));
    }

    @Test
    public void b_deleteOnAConnectionRemovesItFromBothTreesAndThePreferences() throws Exception {
        // The connection node itself is selected, so Delete applies to the connection; the menu
        // label is stripped of "&" and of anything after a tab, so "&Delete\tDel" would match as
        // "Delete".
        RunningProgram.select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                left.getTree().setSelection(top(left.getTree(), DB.dialect));
                left.getTree().notifyListeners(SWT.Selection, new Event());
                return RunningProgram.item(DBConverter.instance.shell.getMenuBar().getItems()[1].getMenu(),
                        RenameDropTest.MAIN.getString("DBConverter.deleteText").replace("&", "").split("\t")[0]);
            }
        }));
        // Both trees must lose the node before the stored preferences are read, otherwise the file
        // could still hold the old count.
        RenameDropTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return top(left.getTree(), DB.dialect) == null && top(right, DB.dialect) == null;
            }
        });
        Properties stored = new Properties();
        FileInputStream in = new FileInputStream(new File(RunningProgram.home, ".udc/data.conf"));
        stored.load(in);
        in.close();
        // "0" holds only when this was the sole stored connection, as it is in a class that opens
        // just this one.
        assertEquals("0", stored.getProperty("TreeViewer.connectionCount"));
    }
}
