/*
 * Writes a window position and size into the preferences of a fresh home before the class's single
 * start, then inspects the main window on the UI thread. One test joins the menu titles and a walk
 * over every control into one string of trees, tool bars and button texts. The other checks that
 * the stored size was applied and that a resize writes the new size back to the file.
 */
package com.norlano.udbc.se;

import static com.norlano.udbc.se.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.junit.BeforeClass;
import org.junit.Test;

/** The start, with the window's bounds kept in the preferences. */
public class StartTest {
    /**
     * Set in the class setup and read again by the bounds test.
     */
    static File preferences;

    @BeforeClass
    public static void startWithStoredBounds() throws Exception {
        preferences = new File(RunningProgram.newHome(), ".udc/data.conf");
        preferences.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(preferences);
        writer.write("DBConverter.shell.Location.X=120\nDBConverter.shell.Location.Y=130\n"
                + "DBConverter.shell.width=700\nDBConverter.shell.height=500\n");
        writer.close();
        RunningProgram.start();
    }

    /**
     * Adds each control before its children, so the list follows the widget tree from the shell
     * down.
     */
    static void collect(Control control, List<Control> controls) {
        controls.add(control);
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                collect(child, controls);
    }

    @Test
    public void mainWindowOpensWithMenusToolBarTreesAndCopyButtons() throws Exception {
        String shown = ui(new Callable<String>() {
            public String call() {
                StringBuilder text = new StringBuilder();
                for (MenuItem item : DBConverter.instance.shell.getMenuBar().getItems())
                    text.append(item.getText().replace("&", "")).append(' ');
                List<Control> controls = new ArrayList<Control>();
                collect(DBConverter.instance.shell, controls);
                for (Control control : controls) {
                    if (control instanceof Tree)
                        text.append("tree ");
                    if (control instanceof ToolBar)
                        text.append("tools:").append(((ToolBar) control).getItemCount() > 0).append(' ');
                    if (control instanceof Button)
                        text.append(((Button) control).getText()).append(' ');
                }
                return text.toString().trim();
            }
        });
        // The order in the string is the order of collection, so moving a tree, the tool bar or a
        // copy button within the window changes it.
        assertEquals("File Edit Connection Windows Help tools:true tree >> > < << tree", shown);
        // No warning may be logged during the start, and the list itself is printed if one was.
        assertTrue(RunningProgram.warnings.toString(), RunningProgram.warnings.isEmpty());
    }

    @Test
    public void boundsComeFromThePreferencesAndMovesAreSaved() throws Exception {
        Rectangle bounds = ui(new Callable<Rectangle>() {
            public Rectangle call() {
                Rectangle stored = DBConverter.instance.shell.getBounds();
                // The bounds are taken before the resize. The file is read as soon as this call
                // returns, so the new size must already have been saved by then.
                DBConverter.instance.shell.setSize(640, 480);
                return stored;
            }
        });
        // Only the size is compared: 700 by 500, as written in the preferences.
        assertEquals(700, bounds.width);
        assertEquals(500, bounds.height);
        Properties saved = new Properties();
        FileInputStream in = new FileInputStream(preferences);
        saved.load(in);
        in.close();
        assertEquals("640", saved.getProperty("DBConverter.shell.width"));
        assertEquals("480", saved.getProperty("DBConverter.shell.height"));
    }
}
