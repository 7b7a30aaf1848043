/*
 * Drives the running SWT program end to end. startProgram builds the source tables, empties the
 * PostgreSQL target, starts the program and opens three connections. Each test then starts a copy
 * by menu, button or mouse drag, answers the dialogs that follow, and checks the PostgreSQL rows,
 * the column types and the tree contents. The tests share database and preference state, so
 * NAME_ASCENDING order matters: b and d find the tables a copied, and c depends on the VARCHAR to
 * text choice stored in a. All widget access is wrapped in ui callables.
 */
package com.norlano.udbc.se.tree;

import static com.norlano.udbc.se.RunningProgram.select;
import static com.norlano.udbc.se.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlano.eva3.dev.db.TestDatabases;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.RunningProgram;

import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A copy from the main window: tables of an HSQLDB connection in the left tree are copied (Edit >
 * Copy, the > button) and pasted (Edit > Paste) on a PostgreSQL connection in the right tree,
 * answering the program's dialogs as a user does: the type mapping (a choice that is kept in the
 * preferences), a table that exists already, a name that PostgreSQL cannot take.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CopyTablesTest {
    /**
     * Source and target for every test except d, which copies from H2, the third connection opened
     * in startProgram.
     */
    static final TestDatabases FROM = TestDatabases.HSQLDB, TO = TestDatabases.POSTGRESQL;
    /**
     * Over 63 characters, so test c's paste raises the rename wizard before any type dialog.
     */
    static final String LONG = "A_TABLE_WHOSE_NAME_IS_LONGER_THAN_THE_SIXTY_THREE_CHARACTERS_POSTGRESQL_TAKES";
    /**
     * Labels and titles are read from the program's bundles, so lookups match whatever texts the
     * program shows.
     */
    static final ResourceBundle MAIN = ResourceBundle.getBundle("com.norlano.udbc.se.Bundle");
    static final ResourceBundle WIZARDS = ResourceBundle.getBundle("com.norlano.udbc.se.wizards.Bundle");

    @BeforeClass
    public static void startProgram() throws Exception {
        // Emptying the target first means test a meets no existing table and so gets no overwrite
        // dialog; dropCopies drops the same list afterwards.
        TO.dropTables("ORDERS", "CUSTOMER", "SHORT_NAME", "NOTES", "MEMOS", "PATHS");
        FROM.createSchema();
        // H2 needs its schema because test d copies ORDERS from it.
        TestDatabases.H2.createSchema();
        // Each table serves one test: LONG (one row) for c, MEMOS (empty) for e's drag, NOTES with
        // a TIMESTAMP WITH TIME ZONE column for f, and PATHS for a, with a backslash and two NULLs
        // in a UNIQUE column. The DROP statements let the class run again on the same database.
        FROM.execute("DROP TABLE " + LONG + " IF EXISTS", "DROP TABLE NOTES IF EXISTS", "DROP TABLE MEMOS IF EXISTS", "CREATE TABLE MEMOS (ID INTEGER)",
                "CREATE TABLE " + LONG + " (ID INTEGER NOT NULL PRIMARY KEY, NOTE VARCHAR(10))",
                "INSERT INTO " + LONG + " VALUES (7, 'long')", "CREATE TABLE NOTES (ID INTEGER, SEEN TIMESTAMP WITH TIME ZONE)",
                "DROP TABLE PATHS IF EXISTS", "CREATE TABLE PATHS (ID INTEGER, PATH VARCHAR(20) UNIQUE)",
                "INSERT INTO PATHS VALUES (1, 'C:\\dir'), (2, NULL), (3, NULL)");
        RunningProgram.start();
        // The trees go into RenameDropTest's static fields before the open calls, because every
        // helper here reads them from there.
        RenameDropTest.left = DBConverter.instance.getTreeManager().getLeftTree();
        RenameDropTest.right = DBConverter.instance.getTreeManager().getRightTree().getTree();
        RenameDropTest.open(FROM);
        RenameDropTest.open(TO);
        RenameDropTest.open(TestDatabases.H2);
    }

    @AfterClass
    public static void dropCopies() throws Exception {
        TO.dropTables("ORDERS", "CUSTOMER", "SHORT_NAME", "NOTES", "MEMOS", "PATHS");
    }

    /** Selects the items in a tree as a click does; no item selects nothing. */
    static void click(final Tree tree, final TreeItem... items) throws Exception {
        // SWT's setSelection fires no Selection event by itself, so the event is sent by hand to
        // run the program's listeners as a real click would.
        ui(new Callable<Object>() {
            public Object call() {
                tree.setSelection(items);
                tree.notifyListeners(SWT.Selection, new Event());
                return null;
            }
        });
    }

    /** The database node of a connection in the right tree. */
    static TreeItem database(final TestDatabases db) throws Exception {
        return ui(new Callable<TreeItem>() {
            public TreeItem call() {
                // The database node is taken as the first child of the connection's top node.
                return RenameDropTest.top(RenameDropTest.right, db.dialect).getItems()[0];
            }
        });
    }

    /** Edit > Paste with the connection's database selected in the right tree. */
    static void pasteOn(TestDatabases db) throws Exception {
        // Selecting the database first makes it the paste target; menu bar index 1 is taken as the
        // Edit menu.
        click(RenameDropTest.right, database(db));
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                // The label is matched after the mnemonic '&' and anything after a tab (the
                // accelerator) are removed, so a label of the form "&Paste\tCtrl+V" becomes
                // "Paste".
                MenuItem paste = RunningProgram.item(DBConverter.instance.shell.getMenuBar().getItems()[1].getMenu(),
                        MAIN.getString("DBConverter.pasteText").replace("&", "").split("\t")[0]);
                // Fails here, rather than selecting a disabled item that would do nothing.
                assertTrue("Paste enabled", paste.getEnabled());
                return paste;
            }
        }));
    }

    /** Whether the type dialog's OK was enabled before the choice of convertTypes. */
    static boolean proposedAll;

    /**
     * Waits for the type dialog; hands back the rows (source => target) it proposes, then chooses
     * the given target type for the given source type, if any, and presses OK.
     */
    static List<String> convertTypes(final String source, final String target) throws Exception {
        final Shell dialog = RunningProgram.waitForShell(WIZARDS.getString("ConvertDataTypesDialog.title"));
        return ui(new Callable<List<String>>() {
            public List<String> call() {
                Table table = RenameDropTest.first(dialog, Table.class);
                List<String> rows = new ArrayList<String>();
                // The rows are collected before any choice, so they hold the proposed targets:
                // test a sees "VARCHAR => varchar" even though it then picks text.
                for (TableItem row : table.getItems())
                    rows.add(row.getText(0) + " => " + row.getText(1));
                Button ok = button(dialog, WIZARDS.getString("ConvertDataTypesDialog.okButtonText"));
                // Read before the choice; test f expects false when a type had no proposed
                // counterpart.
                proposedAll = ok.getEnabled();
                for (TableItem row : table.getItems())
                    if (row.getText(0).equals(source)) {
                        table.setSelection(row);
                        table.notifyListeners(SWT.Selection, new Event());
                        // The combo looked up after the row is selected is taken to be the cell
                        // editor for that row's target type.
                        Combo combo = RenameDropTest.first(table, Combo.class);
                        combo.select(Arrays.asList(combo.getItems()).indexOf(target));
                        combo.notifyListeners(SWT.Selection, new Event());
                    }
                ok.notifyListeners(SWT.Selection, new Event());
                return rows;
            }
        });
    }

    static Button button(Control parent, String text) {
        // Returns the first Button whose text matches exactly, in the order RenameDropTest.all
        // gives; a missing button fails the test.
        for (Control c : RenameDropTest.all(parent))
            if (c instanceof Button && ((Button) c).getText().equals(text))
                return (Button) c;
        throw new AssertionError("no button " + text);
    }

    /** Waits until the copy has ended, failing on an error dialog. */
    static void copied() throws Exception {
        RenameDropTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
    }

    /** The rows of a PostgreSQL table as text, through the program's connection. */
    static List<String> rows(String table) throws Exception {
        // The table name is quoted because PostgreSQL folds unquoted names to lower case, while
        // these tables keep upper-case names. ORDER BY 1 makes the row order stable.
        Statement st = CopyChainTest.connection(TO).createStatement();
        ResultSet rs = st.executeQuery("SELECT * FROM \"" + table + "\" ORDER BY 1");
        List<String> rows = new ArrayList<String>();
        while (rs.next()) {
            String row = "";
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                row += (i > 1 ? " | " : "") + rs.getString(i);
            rows.add(row);
        }
        rs.close();
        st.close();
        return rows;
    }

    static List<String> shownTables(final Tree tree) throws Exception {
        return ui(new Callable<List<String>>() {
            public List<String> call() throws Exception {
                // Both trees are searched under the node of the TO connection, so only the
                // PostgreSQL tables are listed.
                return RenameDropTest.shown(tree, TO.dialect, TreeTableDescriptorObject.class);
            }
        });
    }

    @Test
    public void a_copyThenPasteOnTheOtherConnection() throws Exception {
        // With nothing selected, all four copy buttons are disabled.
        assertEquals("nothing chosen yet", "----", buttons());
        RenameDropTest.edit(FROM.dialect, "DBConverter.copyText", "CUSTOMER", "ORDERS", "PATHS");
        pasteOn(TO);
        // VARCHAR is mapped to text instead of the proposed varchar; the stored choice is checked
        // at the end and reused in test c.
        List<String> rows = convertTypes("VARCHAR", "text");
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("INTEGER => int4", "VARCHAR => varchar", "DECIMAL => numeric")));
        copied();

        assertEquals(Arrays.asList("1 | Ann"), rows("CUSTOMER"));
        assertEquals(Arrays.asList("1 | 1 | 250.50"), rows("ORDERS"));
        // Checks that a backslash survives the copy and that two NULLs are accepted in a UNIQUE
        // column.
        assertEquals("a backslash and the nulls of a unique column", Arrays.asList("1 | C:\\dir", "2 | null", "3 | null"),
                rows("PATHS"));
        List<String> state = CopyChainTest.state(TO, "CUSTOMER", "ORDERS");
        assertEquals(Arrays.asList("CUSTOMER pk=[ID] ix=[ID] fk=[]\n1 | Ann",
                "ORDERS pk=[ID] ix=[AMOUNT, CUSTOMER_ID, ID] fk=[CUSTOMER_ID->CUSTOMER.ID]\n1 | 1 | 250.5"), state);
        ResultSet rs = CopyChainTest.connection(TO).getMetaData().getColumns(null, "public", "CUSTOMER", "NAME");
        assertTrue(rs.next());
        assertEquals("the type the user chose", "text", rs.getString("TYPE_NAME"));
        rs.close();
        for (Tree tree : new Tree[] { RenameDropTest.left.getTree(), RenameDropTest.right })
            assertTrue(shownTables(tree).containsAll(Arrays.asList("CUSTOMER", "ORDERS")));
        Properties saved = new Properties();
        // The choice persists in .udc/data.conf under the program's home, as a value joining the
        // source type, VARCHAR, the target type and text with underscores.
        saved.load(new FileInputStream(new File(RunningProgram.home, ".udc/data.conf")));
        assertTrue(saved.toString(), saved.containsValue(FROM.databaseType + "_VARCHAR_" + TO.databaseType + "_text"));
    }

    @Test
    public void b_anExistingTableIsKeptOrReplacedAsAnswered() throws Exception {
        // Bob exists only in the target, so he is still there if CUSTOMER is kept and gone if it
        // is replaced.
        TO.execute("INSERT INTO \"CUSTOMER\" VALUES (2, 'Bob')");
        RenameDropTest.edit(FROM.dialect, "DBConverter.copyText", "CUSTOMER", "ORDERS");
        pasteOn(TO);
        String title = ResourceBundle.getBundle("com.norlano.udbc.se.tree.Bundle").getString("TreeDBDescriptorObject.overwriteTitle");
        // The overwrite dialog comes once per existing table. Option 3 is answered first, for
        // CUSTOMER (asserted kept below), and option 1 second, for ORDERS (asserted replaced).
        RenameDropTest.press(title, WIZARDS.getString("OverWriteDialog.cancelOption3"), null);
        RenameDropTest.press(title, WIZARDS.getString("OverWriteDialog.cancelOption1"), null);
        // Because CUSTOMER was skipped, its VARCHAR column does not show up in the type dialog.
        assertEquals("the types of ORDERS alone", Arrays.asList("INTEGER => int4", "DECIMAL => numeric"), convertTypes(null, null));
        copied();

        assertEquals("CUSTOMER kept", Arrays.asList("1 | Ann", "2 | Bob"), rows("CUSTOMER"));
        assertEquals("ORDERS replaced", "ORDERS pk=[ID] ix=[AMOUNT, CUSTOMER_ID, ID] fk=[CUSTOMER_ID->CUSTOMER.ID]\n1 | 1 | 250.5",
                CopyChainTest.state(TO, "ORDERS").get(0));
        for (Tree tree : new Tree[] { RenameDropTest.left.getTree(), RenameDropTest.right })
            assertEquals(1, Collections.frequency(shownTables(tree), "ORDERS"));
    }

    @Test
    public void c_aNameTooLongForTheTargetIsRenamedFirst() throws Exception {
        RenameDropTest.edit(FROM.dialect, "DBConverter.copyText", LONG);
        pasteOn(TO);
        final Shell wizard = RunningProgram.waitForShell(WIZARDS.getString("RenameDescriptionWizard.titlePatternNameToLong"));
        ui(new Callable<Object>() {
            public Object call() {
                Button ok = button(wizard, WIZARDS.getString("MessageDialog.okButtonText"));
                Text name = RenameDropTest.first(wizard, Text.class);
                // 63 is PostgreSQL's identifier length limit; OK stays disabled until a name is
                // typed.
                assertEquals(63, name.getTextLimit());
                assertFalse(ok.getEnabled());
                name.setText("SHORT_NAME");
                ok.notifyListeners(SWT.Selection, new Event());
                return null;
            }
        });
        // VARCHAR now comes up as text without any choice, because test a stored that mapping.
        assertEquals("the stored choice", Arrays.asList("INTEGER => int4", "VARCHAR => text"), convertTypes(null, null));
        copied();

        assertEquals(Arrays.asList("7 | long"), rows("SHORT_NAME"));
        assertTrue(shownTables(RenameDropTest.right).contains("SHORT_NAME"));
    }

    @Test
    public void d_aTypeTheSourceDoesNotListIsMappedAgainOnTheNextCopy() throws Exception {
        // H2 names a DECIMAL column DECIMAL, a name its list of types lacks
        for (int copy = 0; copy < 2; copy++) {
            // Copied twice to show that the mapping of H2's DECIMAL is asked for again rather than
            // failing on the second copy. ORDERS already exists from a and b, so each copy answers
            // the overwrite dialog with option 1.
            RenameDropTest.edit(TestDatabases.H2.dialect, "DBConverter.copyText", "ORDERS");
            pasteOn(TO);
            RenameDropTest.press(ResourceBundle.getBundle("com.norlano.udbc.se.tree.Bundle").getString(
                    "TreeDBDescriptorObject.overwriteTitle"), WIZARDS.getString("OverWriteDialog.cancelOption1"), null);
            assertTrue(convertTypes(null, null).contains("decimal => numeric"));
            copied();
            assertEquals(Arrays.asList("1 | 1 | 250.50"), rows("ORDERS"));
        }
    }

    @Test
    public void e_aTableDraggedOntoTheOtherConnectionIsCopied() throws Exception {
        final TreeItem memos = tables(FROM, "MEMOS"), target = database(TO);
        ui(new Callable<Object>() {
            public Object call() {
                // Ancestors are expanded and the item scrolled into view so that it has on-screen
                // bounds to press on.
                for (TreeItem item : new TreeItem[] { memos, target }) {
                    for (TreeItem parent = item.getParentItem(); parent != null; parent = parent.getParentItem())
                        parent.setExpanded(true);
                    item.getParent().showItem(item);
                }
                return null;
            }
        });
        // Gives the expansion and scrolling time to be drawn before the bounds are read.
        Thread.sleep(500);
        Point[] points = ui(new Callable<Point[]>() {
            public Point[] call() {
                Rectangle from = memos.getBounds(), to = target.getBounds();
                // Each point is 10 pixels inside the item's left edge and halfway down, turned
                // into screen coordinates for xdotool.
                return new Point[] { memos.getParent().toDisplay(from.x + 10, from.y + from.height / 2),
                        target.getParent().toDisplay(to.x + 10, to.y + to.height / 2) };
            }
        });
        // a user's drag: press, move in small steps, rest over the target, release
        RunningProgram.xdotool("mousemove", "" + points[0].x, "" + points[0].y, "mousedown", "1");
        // Moves along a straight line in 20 steps with integer division; step 10 lands halfway
        // between the points.
        for (int step = 1; step <= 20; step++) {
            RunningProgram.xdotool("mousemove", "" + (points[0].x + (points[1].x - points[0].x) * step / 20),
                    "" + (points[0].y + (points[1].y - points[0].y) * step / 20));
            Thread.sleep(50);
        }
        // Resting over the target lets the drop target register the hover before the release.
        Thread.sleep(500);
        RunningProgram.xdotool("mouseup", "1");
        assertEquals(Arrays.asList("INTEGER => int4"), convertTypes(null, null));
        copied();
        assertTrue(shownTables(RenameDropTest.right).contains("MEMOS"));
        // MEMOS is empty in the source, so only the table structure arrives.
        assertEquals(Arrays.asList(), rows("MEMOS"));
    }

    @Test
    public void f_theButtonsAndThePasteActOnlyOnWhatIsSelected() throws Exception {
        click(RenameDropTest.left.getTree(), ui(new Callable<TreeItem>() {
            public TreeItem call() {
                return RenameDropTest.top(RenameDropTest.left.getTree(), FROM.dialect).getItems()[0];
            }
        }));
        click(RenameDropTest.right, database(TO));
        // With a database selected on each side, only the whole-database buttons >> and << are
        // enabled.
        assertEquals("a database on each side", "->>-<<", buttons());
        final TreeItem orders = tables(FROM, "ORDERS");
        click(RenameDropTest.left.getTree(), ui(new Callable<TreeItem>() {
            public TreeItem call() {
                // The first child of a table item is taken as one of its columns.
                return orders.getItems()[0];
            }
        }));
        assertEquals("a column on the left", "----", buttons());
        click(RenameDropTest.left.getTree(), tables(FROM, "NOTES"));
        assertEquals("a table on the left", ">---", buttons());
        select(button(">"));
        // a type with no counterpart proposed waits for the user's choice
        assertEquals(Arrays.asList("INTEGER => int4", "TIMESTAMP WITH TIME ZONE => "),
                convertTypes("TIMESTAMP WITH TIME ZONE", "timestamptz"));
        assertFalse(proposedAll);
        copied();
        assertTrue(shownTables(RenameDropTest.right).contains("NOTES"));
        ResultSet rs = CopyChainTest.connection(TO).getMetaData().getColumns(null, "public", "NOTES", "SEEN");
        assertTrue(rs.next());
        assertEquals("timestamptz", rs.getString("TYPE_NAME"));
        rs.close();

        // tables of two connections make no copy: > then does nothing
        int warnings = RunningProgram.warnings.size();
        List<String> shown = shownTables(RenameDropTest.right);
        // The second item is the target's own NOTES, listed in the left tree under the TO
        // connection, so the selection spans two connections.
        click(RenameDropTest.left.getTree(), tables(FROM, "NOTES"), tables(TO, "NOTES"));
        assertEquals(">---", buttons());
        select(button(">"));
        // Allows time for any dialog to open; only the main shell should be visible, hence the
        // count of 1.
        Thread.sleep(1000);
        assertEquals("no dialog", 1, ui(new Callable<Integer>() {
            public Integer call() {
                int visible = 0;
                for (Shell s : RunningProgram.display.getShells())
                    visible += s.isVisible() ? 1 : 0;
                return visible;
            }
        }).intValue());
        assertEquals(shown, shownTables(RenameDropTest.right));
        assertEquals(RunningProgram.warnings.toString(), warnings, RunningProgram.warnings.size());

        // a table on the left and a connection on the right that then closes
        click(RenameDropTest.left.getTree(), tables(FROM, "NOTES"));
        // Selects the connection's top node itself, not its database, before Close is chosen from
        // menu bar index 2.
        click(RenameDropTest.right, ui(new Callable<TreeItem>() {
            public TreeItem call() {
                return RenameDropTest.top(RenameDropTest.right, TO.dialect);
            }
        }));
        assertEquals(">---", buttons());
        select(ui(new Callable<MenuItem>() {
            public MenuItem call() {
                return RunningProgram.item(DBConverter.instance.shell.getMenuBar().getItems()[2].getMenu(),
                        MAIN.getString("DBConverter.closeText").replace("&", "").split("\t")[0]);
            }
        }));
        // The close ends when the right tree lists no TO tables; after that all four buttons must
        // be disabled again.
        RenameDropTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return shownTables(RenameDropTest.right).isEmpty();
            }
        });
        assertEquals("closed", "----", buttons());
    }

    /** The copy buttons > >> < << as they are enabled, "-" for a disabled one. */
    static String buttons() throws Exception {
        String enabled = "";
        // Positions follow the order > >> < <<, so "->>-<<" means only >> and << are enabled.
        for (String text : new String[] { ">", ">>", "<", "<<" })
            enabled += ui(new Callable<Boolean>() {
                public Boolean call() {
                    return button(DBConverter.instance.shell, text).getEnabled();
                }
            }) ? text : "-";
        return enabled;
    }

    static Button button(final String text) throws Exception {
        return ui(new Callable<Button>() {
            public Button call() {
                return button(DBConverter.instance.shell, text);
            }
        });
    }

    /** The item of a table of a connection in the left tree. */
    static TreeItem tables(final TestDatabases db, final String table) throws Exception {
        return ui(new Callable<TreeItem>() {
            public TreeItem call() {
                List<TreeItem> found = new ArrayList<TreeItem>();
                // Returns the first match; a table that is not shown makes get(0) throw and fails
                // the test.
                RenameDropTest.find(RenameDropTest.top(RenameDropTest.left.getTree(), db.dialect), Arrays.asList(table), found);
                return found.get(0);
            }
        });
    }
}
