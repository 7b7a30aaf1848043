/*
 * Drives the per-database window end to end on two HSQLDB connections: "source", which holds the
 * schema, and "target", which points at a second database. It opens the window from the left
 * tree's pop-up, brings it forward through the Windows menu, pastes and deletes in it, and checks
 * after each step that the window and both main trees agree. It then closes the window and checks
 * that the main window still pastes, and that a window on the source can delete the view. Small
 * helpers find tree items, menu items and buttons, and waitIdle answers the type and drop dialogs
 * until no task runs.
 */
package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.display;
import static com.norlano.udbc.se.RunningProgram.item;
import static com.norlano.udbc.se.RunningProgram.select;
import static com.norlano.udbc.se.RunningProgram.start;
import static com.norlano.udbc.se.RunningProgram.ui;
import static com.norlano.udbc.se.RunningProgram.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;
import com.norlano.udbc.se.TreeViewerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The per-database window of an open connection, opened through the trees' pop-up item,
 * reached through the Windows menu, used for copy and delete, and closed, while the main window
 * goes on working. Two HSQLDB databases: the small schema and an empty one.
 */
public class DatabaseWindowTest {
    private static final ResourceBundle MAIN = ResourceBundle.getBundle("com.norlano.udbc.se.Bundle");
    private static final ResourceBundle WIZARDS = ResourceBundle.getBundle("com.norlano.udbc.se.wizards.Bundle");
    private static TreeViewer left;
    private static Tree right;

    @Test
    public void databaseWindowFromPopupToClose() throws Exception {
        TestDatabases.HSQLDB.createSchema();
        final ConnectionDescriptor target = TestDatabases.HSQLDB.descriptor("target");
        // String.replace changes every ';' in the database name, so target names a different
        // database from source.
        target.setDatabase(target.getDatabase().replace(";", "2;"));
        // The URL is rebuilt with the new name, so the second connection opens that database
        // rather than the schema one.
        target.setUrl(TestDatabases.HSQLDB.url().replace(TestDatabases.HSQLDB.database, target.getDatabase()));
        start();
        left = DBConverter.instance.getTreeManager().getLeftTree();
        right = DBConverter.instance.getTreeManager().getRightTree().getTree();
        ui(new Callable<Object>() {
            public Object call() {
                // Connections are added on the UI thread. Waiting for idle before adding the next
                // keeps source at tree index 0 and target at index 1, the indexes used by every
                // check below.
                return left.flushConnection(TestDatabases.HSQLDB.descriptor("source"));
            }
        });
        waitIdle();
        ui(new Callable<Object>() {
            public Object call() {
                return left.flushConnection(target);
            }
        });
        waitIdle();

        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                MenuItem open = item(left.getTree().getMenu(), text("TreeViewer.openDBDialog"));
                // Selecting target's Tables folder must enable the pop-up's open item.
                selectIn(left.getTree(), tables(left.getTree(), 1));
                assertTrue(open.getEnabled());
                return open;
            }
        }));
        final Shell frame = waitForShell("target:");
        final MenuItem entry = ui(new Callable<MenuItem>() {
            public MenuItem call() {
                // The window adds exactly one Windows menu entry, titled like the window.
                assertEquals(1, TreeViewerDialog.windowsMenu.getItemCount());
                assertEquals(frame.getText(), TreeViewerDialog.windowsMenu.getItem(0).getText());
                // The main shell is made active first, so the check below shows that choosing the
                // entry brought the window forward.
                DBConverter.instance.shell.forceActive();
                return TreeViewerDialog.windowsMenu.getItem(0);
            }
        });
        select(entry);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return display.getActiveShell() == frame;
            }
        });

        // copy CUSTOMER in the main window, paste it on the window's Tables folder
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                // The first table of source's Tables folder, which the source window later shows
                // to be CUSTOMER.
                selectIn(left.getTree(), tables(left.getTree(), 0).getItem(0));
                return edit(DBConverter.instance.shell, "DBConverter.copyText");
            }
        }));
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                Tree tree = tree(frame);
                // Item 0 of the window's tree is its Tables folder, which is the paste target.
                selectIn(tree, tree.getItem(0));
                return edit(frame, "DBConverter.pasteText");
            }
        }));
        waitIdle();
        ui(new Callable<Object>() {
            public Object call() {
                assertEquals("[CUSTOMER]", names(tree(frame).getItem(0)));
                assertEquals("[CUSTOMER]", names(tables(left.getTree(), 1)));
                assertEquals("[CUSTOMER]", names(tables(right, 1)));
                // The third folder beside right-hand Tables gains one item with the pasted table,
                // and the delete below must remove it again.
                assertEquals(1, tables(right, 1).getParentItem().getItem(2).getItemCount());
                return null;
            }
        });

        // delete it in the window: it leaves both main trees with its index
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                Tree tree = tree(frame);
                selectIn(tree, tree.getItem(0).getItem(0));
                return edit(frame, "DBConverter.deleteText");
            }
        }));
        // The delete asks for confirmation in the drop dialog, and waitIdle answers it with OK.
        waitForShell(WIZARDS.getString("DropTablesDialog.title"));
        waitIdle();
        ui(new Callable<Object>() {
            public Object call() {
                assertEquals("[]", names(tree(frame).getItem(0)));
                assertEquals("[]", names(tables(left.getTree(), 1)));
                assertEquals("[]", names(tables(right, 1)));
                assertEquals(0, tables(right, 1).getParentItem().getItem(2).getItemCount());
                frame.close();
                return null;
            }
        });

        // closed: the entry is gone, the program runs on, and a paste in the main window shows in both trees
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                assertTrue(frame.isDisposed());
                assertEquals(0, TreeViewerDialog.windowsMenu.getItemCount());
                assertFalse(DBConverter.instance.shell.isDisposed());
                // The clipboard still holds CUSTOMER from the earlier copy, so pasting on target's
                // Tables folder recreates it.
                selectIn(left.getTree(), tables(left.getTree(), 1));
                return edit(DBConverter.instance.shell, "DBConverter.pasteText");
            }
        }));
        waitIdle();
        ui(new Callable<Object>() {
            public Object call() {
                assertEquals("[CUSTOMER]", names(tables(left.getTree(), 1)));
                assertEquals("[CUSTOMER]", names(tables(right, 1)));
                // With no window open, the pop-up item must be enabled again.
                assertTrue(item(left.getTree().getMenu(), text("TreeViewer.openDBDialog")).getEnabled());
                return null;
            }
        });

        // a window on the source: its view BIG_ORDERS, deleted there, leaves the window and both main trees
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                selectIn(left.getTree(), tables(left.getTree(), 0));
                return item(left.getTree().getMenu(), text("TreeViewer.openDBDialog"));
            }
        }));
        final Shell source = waitForShell("source:");
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                Tree tree = tree(source);
                // Item 1 of the window's tree is the second folder, and its first item is the view
                // BIG_ORDERS.
                selectIn(tree, tree.getItem(1).getItem(0));
                return edit(source, "DBConverter.deleteText");
            }
        }));
        waitForShell(WIZARDS.getString("DropTablesDialog.title"));
        waitIdle();
        ui(new Callable<Object>() {
            public Object call() {
                assertEquals("[]", names(tree(source).getItem(1)));
                assertEquals("[]", names(tables(left.getTree(), 0).getParentItem().getItem(1)));
                assertEquals("[]", names(tables(right, 0).getParentItem().getItem(1)));
                assertEquals("[CUSTOMER, ORDERS]", names(tree(source).getItem(0)));
                // The source connection stays open after the delete in its window.
                assertTrue(((TreeConnectionObject) left.getTree().getItem(0).getData()).openConnection != null);
                selectIn(tree(source), tree(source).getItem(0).getItem(0));
                // Only checks that delete is enabled with CUSTOMER selected. The item is returned
                // but never selected, so nothing is deleted.
                edit(source, "DBConverter.deleteText");
                return null;
            }
        });
        // RunningProgram.warnings must stay empty through the whole run.
        assertEquals("[]", RunningProgram.warnings.toString());
    }

    private static String text(String key) {
        // Pop-up labels come from Bundle, while menu bar labels come from MAIN. Both have the '&'
        // mnemonic removed.
        return Bundle.getString(key).replace("&", "");
    }

    private static String menuText(String key) {
        return MAIN.getString(key).replace("&", "");
    }

    /** The Tables folder of the connection at index in a main tree. */
    private static TreeItem tables(Tree tree, int index) {
        // Goes from connection item to first child to first child. This is the Tables folder, as
        // the paste checks rely on.
        return tree.getItem(index).getItem(0).getItem(0);
    }

    private static String names(TreeItem folder) {
        List<String> names = new ArrayList<String>();
        for (TreeItem item : folder.getItems())
            names.add(item.getText());
        // Gives the child labels as a list text such as "[CUSTOMER, ORDERS]", or "[]" for an empty
        // folder.
        return names.toString();
    }

    private static void selectIn(Tree tree, TreeItem item) {
        tree.setSelection(item);
        // setSelection fires no event in SWT. Sending Selection makes the program update its
        // menus.
        tree.notifyListeners(SWT.Selection, new Event());
    }

    private static MenuItem edit(Shell shell, String key) {
        // Looks up the Edit menu on the given shell's own menu bar, so the same helper serves the
        // main window and the per-database windows.
        MenuItem item = item(item(shell.getMenuBar(), menuText("DBConverter.editText")).getMenu(), menuText(key));
        assertTrue(key, item.getEnabled());
        return item;
    }

    private static Tree tree(Control control) {
        if (control instanceof Tree)
            return (Tree) control;
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                // Searches depth first and returns the first Tree found, or null if there is none.
                Tree tree = tree(child);
                if (tree != null)
                    return tree;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls the condition on the UI thread every 100 ms for up to 20 s, and on a timeout the
        // failure shows the collected warnings.
        long end = System.currentTimeMillis() + 20000;
        while (!ui(condition)) {
            assertTrue("timed out: " + RunningProgram.warnings, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /** Waits until no task runs, answering the type mapping and the drop question with OK. */
    private static void waitIdle() throws Exception {
        // The first sleep lets a just-started task set its progress monitor before the first poll.
        Thread.sleep(300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                boolean answered = false;
                for (Shell shell : display.getShells()) {
                    String title = shell.getText();
                    if (shell.isVisible() && (title.equals(WIZARDS.getString("ConvertDataTypesDialog.title"))
                            || title.equals(WIZARDS.getString("DropTablesDialog.title")))) {
                        select(button(shell));
                        answered = true;
                    }
                }
                // A poll that answered a dialog never ends the wait, because a further dialog or
                // task may follow it. The wait ends only on a poll that finds no dialog and no
                // progress monitor.
                return !answered && left.getProgressMonitor() == null;
            }
        });
    }

    private static Button button(Composite parent) {
        for (Control c : parent.getChildren()) {
            // Searches depth first for the dialog's OK button, as the wizards bundle labels it.
            if (c instanceof Button && ((Button) c).getText().equals(WIZARDS.getString("MessageDialog.okButtonText")))
                return (Button) c;
            if (c instanceof Composite && button((Composite) c) != null)
                return button((Composite) c);
        }
        return null;
    }
}
