/*
 * Starts the program once for the whole class. While it starts, the test polls the UI thread for
 * any visible shell other than the main window and takes that shell as the splash screen. It
 * records whether the splash shows an image, whether the main window was already visible, and
 * whether the splash was gone once the start returned. The tests then select Help items
 * asynchronously and check the help page's path written to a log file, the About text, and the
 * registration entries saved in the preferences.
 */
package com.norlano.udbc.se;

import static com.norlano.udbc.se.RunningProgram.display;
import static com.norlano.udbc.se.RunningProgram.item;
import static com.norlano.udbc.se.RunningProgram.select;
import static com.norlano.udbc.se.RunningProgram.ui;
import static com.norlano.udbc.se.RunningProgram.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Help menu's items and the splash screen at the start. */
public class HelpMenuTest {
    private static final ResourceBundle WIZARDS = ResourceBundle.getBundle("com.norlano.udbc.se.wizards.Bundle");
    private static Shell splash;
    private static boolean splashImage;
    private static boolean mainWindowUnderSplash;
    private static boolean splashClosed;
    private static Menu help;

    /** Starts the program and catches the splash screen while it shows. */
    @BeforeClass
    public static void start() throws Exception {
        // A one-element array carries the starting thread's exception back to this thread, which
        // rethrows it after the join.
        final Exception[] failure = new Exception[1];
        // The start runs on its own thread because RunningProgram.start returns only once the main
        // window is visible. Polling from this thread in the meantime is what catches the splash.
        Thread starter = new Thread(new Runnable() {
            public void run() {
                try {
                    RunningProgram.start();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        starter.start();
        long end = System.currentTimeMillis() + 20000;
        while (splash == null && System.currentTimeMillis() < end) {
            // display stays null until the program thread has created it, so until then the loop
            // only sleeps.
            if (display != null)
                ui(new Callable<Void>() {
                    public Void call() {
                        Shell main = DBConverter.instance == null ? null : DBConverter.instance.shell;
                        for (Shell s : display.getShells()) {
                            // Early in the start DBConverter.instance is null, so main is null and
                            // every visible shell qualifies as the splash.
                            if (s != main && s.isVisible()) {
                                splash = s;
                                splashImage = find(s, Label.class).get(0).getImage() != null;
                                mainWindowUnderSplash = main != null && main.isVisible();
                            }
                        }
                        return null;
                    }
                });
            Thread.sleep(20);
        }
        starter.join();
        if (failure[0] != null)
            throw failure[0];
        // This check runs after the join, when the main window is up. The splash must be disposed
        // by then, or never have been seen, which the first test reports on its own.
        splashClosed = ui(new Callable<Boolean>() {
            public Boolean call() {
                help = item(DBConverter.instance.shell.getMenuBar(), menuText("DBConverter.helpText")).getMenu();
                return splash == null || splash.isDisposed();
            }
        });
    }

    @Test
    public void splashShowsWithItsImageBeforeTheMainWindowAndClosesItself() {
        assertNotNull("no splash screen at the start", splash);
        assertTrue(splashImage);
        assertFalse(mainWindowUnderSplash);
        assertTrue(splashClosed);
    }

    @Test
    public void helpHandsTheHelpPageToTheBrowser() throws Exception {
        File log = new File(System.getenv("UDBC_BROWSER_LOG"));
        // Deleting the log first means that only a write caused by this click ends the wait. If
        // UDBC_BROWSER_LOG is unset, getenv returns null and the File constructor throws.
        log.delete();
        select(helpItem("DBConverter.helpText1"));
        long end = System.currentTimeMillis() + 10000;
        while (log.length() == 0 && System.currentTimeMillis() < end)
            Thread.sleep(50);
        // The first line of the log, trimmed, is taken as the path of the page that was handed
        // over.
        File page = new File(Files.readAllLines(log.toPath()).get(0).trim());
        assertTrue("no help page " + page, page.isFile());
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("<html"));
    }

    @Test
    public void aboutShowsImageNameAndVersion() throws Exception {
        select(helpItem("DBConverter.helpText3"));
        final Shell about = waitForShell(Bundle.getString("DBConverter.helpText3Title"));
        String text = ui(new Callable<String>() {
            public String call() {
                assertEquals(1, find(about, Canvas.class).get(0).getListeners(SWT.Paint).length);
                String text = find(about, Label.class).get(0).getText();
                // The Label's text is read and the dialog's first button is fired in the same UI
                // call, before the assertions run on this thread.
                find(about, Button.class).get(0).notifyListeners(SWT.Selection, null);
                return text;
            }
        });
        assertTrue(text, text.contains(WIZARDS.getString("InfoDialog.produktName")));
        assertTrue(text, text.contains("1.2.2"));
    }

    @Test
    public void registrationStoresNameAndKey() throws Exception {
        select(helpItem("DBConverter.helpText2"));
        final Shell registration = waitForShell(WIZARDS.getString("RegistrationDialog.title"));
        ui(new Callable<Void>() {
            public Void call() {
                List<Text> fields = find(registration, Text.class);
                fields.get(0).setText("Ada");
                fields.get(1).setText("AB-12");
                for (Button b : find(registration, Button.class)) {
                    // The OK button is found by its bundle text. If no button matches, nothing is
                    // pressed and the preferences read below lack the entries.
                    if (b.getText().equals(WIZARDS.getString("MessageDialog.okButtonText"))) {
                        b.notifyListeners(SWT.Selection, null);
                        break;
                    }
                }
                return null;
            }
        });
        Properties stored = new Properties();
        FileInputStream in = new FileInputStream(new File(RunningProgram.home, ".udc/data.conf"));
        stored.load(in);
        in.close();
        assertEquals("Ada", decode(stored.getProperty("DBConverter.setup")));
        // the key is kept as its MD5 hash in hex, encrypted twice
        assertTrue(decode(decode(stored.getProperty("DBConverter.version"))).matches("[0-9a-f]{16,32}"));
    }

    private static String decode(String stored) throws Exception {
        // ISO-8859-1 maps each stored char to one byte unchanged, so TableUtils.decode gets the
        // raw bytes. Its output is then read as UTF-8.
        return new String(TableUtils.decode(stored.getBytes("ISO-8859-1")), "UTF-8");
    }

    private static MenuItem helpItem(final String key) throws Exception {
        return ui(new Callable<MenuItem>() {
            public MenuItem call() {
                return item(help, menuText(key));
            }
        });
    }

    private static String menuText(String key) {
        // Menu texts carry & before their mnemonic letter. Stripping it gives the same form that
        // item() compares against.
        return Bundle.getString(key).replace("&", "");
    }

    private static <T> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // getClass() == type matches the exact class only, so subclasses are not collected. The
        // walk is depth-first with each parent before its children, which decides what get(0)
        // returns.
        if (control.getClass() == type)
            found.add(type.cast(control));
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren())
                found.addAll(find(child, type));
        }
        return found;
    }
}
