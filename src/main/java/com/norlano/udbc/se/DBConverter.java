/*
 * Runs the single converter window, a TreeViewerDialog subclass, and its preference and log files.
 * Launch prepares a ".udc" folder in the user's home. It holds output.log for redirected console
 * output and data.conf, which stores window position and size as Properties. When data.conf
 * exists, the folder also gets a log directory whose timestamped path addLogFileHandler can attach
 * to ObjectLoader.logger. The -p and -c flags clear the loaded preferences. A splash is shown, the
 * shell built, and the event loop run until the shell is disposed. enablePrefs is true only while
 * the loop runs, and any IO failure sets ioErrors, which stops further saves.
 */
package com.norlano.udbc.se;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.wizards.MessageDialog;
import com.norlano.udbc.se.wizards.RegistrationDialog;
import com.norlano.udbc.se.wizards.SplashScreen;

import java.io.File;
import java.io.FileWriter;
import java.util.logging.FileHandler;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public final  class DBConverter extends TreeViewerDialog {
    /**
     * Set by launchDBConverter only after data.conf was read; while null, addLogFileHandler does
     * nothing.
     */
    public String logFilePath;

    /**
     * Static so the redirect streams in CodingMain can reach it without an instance; stays null in
     * DEBUG mode or when output.log cannot be opened.
     */
    public static FileWriter logWriter;

    /**
     * Gates the bounds listener so window moves and resizes outside the event loop are not written
     * to data.conf.
     */
    boolean enablePrefs = false;

    private FileHandler handler;

    /**
     * Marks that an attach was attempted; it is set in a finally block, so a failed attempt is not
     * retried.
     */
    private volatile boolean logFileAdded;

    public static DBConverter instance;

    boolean ioErrors;

    /**
     * The listener records the shell's bounds into this converter's property store.
     */
    protected ControlListener createShellBoundsListener(Shell shell) {
        return new ShellBoundsControlListener(this, shell);
    }
    private static final class ShellBoundsControlListener extends ControlAdapter {

        private ShellBoundsControlListener(DBConverter converter, Shell shell) {
            super();
            this.converter = converter;
            this.shell = shell;
        }
        final DBConverter converter;
        private final Shell shell;

        /**
         * Returns early when preferences are disabled or the shell is disposed or hidden.
         * Otherwise it stores location and size as decimal strings and rewrites data.conf on every
         * event; moving to (250, 80) stores X "250" and Y "80".
         */
        void controlChanged(ControlEvent event) {
            if (!converter.enablePrefs)
                return;
            if (shell.isDisposed() || !shell.isVisible())
                return;
            Shell c = shell;
            converter.getPropertyStore().setProperty(converter.PREF_KEY_LOC_X, "" + c.getLocation().x);
            converter.getPropertyStore().setProperty(converter.PREF_KEY_LOC_Y, "" + c.getLocation().y);
            converter.getPropertyStore().setProperty(converter.PREF_KEY_WIDTH, "" + c.getSize().x);
            converter.getPropertyStore().setProperty(converter.PREF_KEY_HEIGHT, "" + c.getSize().y);
            converter.saveProperties();
        }
        /**
         * After recording the bounds, the shell is laid out again unless it is already disposed.
         */
        public void controlMoved(ControlEvent e) {
            controlChanged(e);
            if (shell != null) {
                if (!shell.isDisposed())
                    shell.layout();
            }
        }
        public void controlResized(ControlEvent e) {
            controlChanged(e);
            if (shell != null) {
                if (!shell.isDisposed())
                    shell.layout();
            }
        }
    }

    protected SelectionListener createExitListener(Shell shell) {
        return new QuitAction(shell);
    }
    /**
     * Both selection paths dispose the shell and then quit; a failure while disposing is swallowed
     * so that quit still runs.
     */
    private final class QuitAction implements SelectionListener {

        private QuitAction(Shell shell) {
            this.shell = shell;
        }

        private final Shell shell;

        public void widgetDefaultSelected(SelectionEvent e) {
            try {
                shell.dispose();
            } catch (Throwable t) {
                if (DebugUtilities.DEBUG)
                    t.printStackTrace();
            }
            quit();
        }
        public void widgetSelected(SelectionEvent e) {
            try {
                shell.dispose();
            } catch (Throwable t) {
                if (DebugUtilities.DEBUG)
                    t.printStackTrace();
            }
            quit();
        }
    }

    /**
     * Flushes and closes the log handler and detaches it from the logger before System.exit.
     * Exiting from inside an event handler means the cleanup after the loop in loop is not reached
     * on this path.
     */
    void quit() {
        if (DebugUtilities.DEBUG)
            System.err.println("" + this + "quit");
        try {
            if (handler != null) {
                handler.flush();
                handler.close();
                ObjectLoader.logger.removeHandler(handler);
            }
        } catch (Throwable t) {
            if (DebugUtilities.DEBUG)
                t.printStackTrace();
        }
        System.exit(0);
    }

    /**
     * Synchronized with the volatile flag so only one attach happens. The handler appends to an
     * existing file. A SecurityException is swallowed, while an IOException reaches the caller;
     * either way the attempt counts as done.
     */
    public synchronized void addLogFileHandler() throws java.io.IOException {
        if (logFileAdded)
            return;
        if (logFilePath == null)
            return;
        try {
            if (DebugUtilities.DEBUG)
                System.err.println("logFilePath " + logFilePath);
            try {
                handler = new java.util.logging.FileHandler(logFilePath, true);
                ObjectLoader.logger.addHandler(handler);
            } catch (java.lang.SecurityException se) {
                if (DebugUtilities.DEBUG)
                    se.printStackTrace();
            }
        } finally {
            logFileAdded = true;
        }
    }

    private DBConverter() {
        super();
    }

    /**
     * Launch the application.
     */
    static void launchDBConverter(String[] args) {
        // The instance must exist before the preference fields below are assigned on it.
        instance = new DBConverter();
        String startString = System.getProperties().getProperty("user.home");
        File userDirectory = new File(startString);
        File preferencesDirectory = new File(userDirectory, ".udc");
        // The mkdir result is not checked; a missing folder shows up later as an IOException from
        // the file steps.
        if (!preferencesDirectory.exists()) {
            preferencesDirectory.mkdir();
        }
        if (!DebugUtilities.DEBUG) {
            try {
                File file = new File(preferencesDirectory, "output.log");
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileWriter without the append flag truncates output.log, so each launch starts
                // an empty console log.
                logWriter = new FileWriter(file);
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
            }
        }
        instance.preferencesFile = new File(preferencesDirectory, "data.conf");
        instance.propertyStore = new java.util.Properties();

        // The log path is derived only on this branch, e.g. "<home>/.udc/log/error<millis>.log";
        // on first run it stays null.
        if (instance.preferencesFile.exists()) {
            try {
                java.io.FileInputStream fileInputStream = new java.io.FileInputStream(instance.preferencesFile);
                instance.propertyStore.load(fileInputStream);
                fileInputStream.close();
                File logDirectory = new File(preferencesDirectory, "log");
                if (!logDirectory.exists()) {
                    logDirectory.mkdir();
                }
                instance.logFilePath = logDirectory.getAbsolutePath() + File.separatorChar + "error" + System.currentTimeMillis() + ".log";
            } catch (java.io.FileNotFoundException fileNotFoundException) {
                instance.failedIOReading(fileNotFoundException);
            } catch (java.io.IOException ioe) {
                instance.failedIOReading(ioe);
            }
        } else {
            try {
                // A new empty data.conf means initializeBounds falls back to its defaults.
                instance.preferencesFile.createNewFile();
            } catch (java.io.IOException ioe) {
                instance.failedIOReading(ioe);
            }
        }
        if (args != null) {
            // Checks every argument, including the last, for "-p".
            for (int i = 0; i < args.length; i++) {
                // The equals call already rejects null, so "-p" clears only the in-memory store
                // and leaves the file untouched until the next save.
                if ("-p".equals(args[i]) && args[i] != null) {
                    instance.getPropertyStore().clear();
                }
            }
        }
        // Unlike "-p", "-c" writes the emptied store to disk at once, unless a read error already
        // blocked saving.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if ("-c".equals(args[i])) {
                    instance.getPropertyStore().clear();
                    instance.propertyStore.clear();
                    instance.saveProperties();
                }
            }
        }

        Display display = Display.getDefault();
        // The splash opens before the main shell is created; its title is the bundle pattern with
        // VERSION filled in.
        SplashScreen.openQuestion(display, Bundle.getFormattedString("DBConverter.shellTitle", VERSION));
        Shell shell = instance.createView(display);
        shell.open();

        // forceActive brings the new shell to the front before the event loop starts.
        shell.forceActive();
        instance.loop(display, shell);
    }

    private Shell createView(Display display) {
        // Assigns the inherited shell field, which the activation listener below reads.
        shell = new Shell(display, SWT.BORDER | SWT.MAX | SWT.MIN | SWT.TITLE | SWT.RESIZE);
        createShell(display, shell);
        shell.addShellListener(new ShellAdapter() {

            // On each activation the listener dispatches one pending event and forces a repaint.
            public void shellActivated(ShellEvent e) {
                shell.getDisplay().readAndDispatch();
                shell.getDisplay().update();

            }

        });
        return shell;
    }

    /**
     * Sets ioErrors, tells the user, then logs a warning.
     */
    public void failedIOReading(Throwable e) {
        ioErrors = true;
        MessageDialog.openQuestion(Display.getDefault(), Bundle.getString("DBConverter.laodPropertiesIOErrorTitle"),
                Bundle.getFormattedString("DBConverter.laodPropertiesIOErrorMessage", e.getMessage()));
        ObjectLoader.addWarning(e, Level.WARNING, DBConverter.class.getName(), "laodConnectionParameters");
    }
    /**
     * Same handling as failedIOReading but for saving; afterwards saveProperties returns
     * immediately.
     */
    public void failedIOWriting(Throwable e) {
        ioErrors = true;
        MessageDialog
                .openQuestion(Display.getDefault(), Bundle.getString("DBConverter.savePropertiesIOErrorTitle"), Bundle
                        .getFormattedString("DBConverter.savePropertiesIOErrorMessage", e.getMessage()));
        ObjectLoader.addWarning(e, Level.WARNING, DBConverter.class.getName(), "storeConnectionParameters");
    }
    /**
     * Keys shared by the bounds listener, which writes them, and initializeBounds, which reads
     * them.
     */
    String PREF_KEY_HEIGHT = "DBConverter.shell.height";

    String PREF_KEY_LOC_X = "DBConverter.shell.Location.X";

    String PREF_KEY_LOC_Y = "DBConverter.shell.Location.Y";

    String PREF_KEY_WIDTH = "DBConverter.shell.width";

    private File preferencesFile;

    /**
     * Null until launchDBConverter creates it; loaded from data.conf when that file exists.
     */
    private java.util.Properties propertyStore;

    /**
     * Returns the propertyStore.
     *
     * @return java.util.Properties
     */
    public java.util.Properties getPropertyStore() {
        return propertyStore;
    }

    /**
     * Missing keys default to location (100, 100) and size 400 by 600. A stored width of "812"
     * gives 812, but a non-numeric value makes parseInt throw NumberFormatException.
     */
    protected void initializeBounds(Shell shell) {
        shell.setLocation(Integer.parseInt(getPropertyStore().getProperty(PREF_KEY_LOC_X, "100")), Integer.parseInt(getPropertyStore().getProperty(
                PREF_KEY_LOC_Y, "100")));
        shell.setSize(Integer.parseInt(getPropertyStore().getProperty(PREF_KEY_WIDTH, "400")), Integer.parseInt(getPropertyStore().getProperty(
                PREF_KEY_HEIGHT, "600")));
        shell.layout();
    }

    private void loop(Display display, Shell shell) {
        // Turned on before dispatching so bounds changes made from now on are saved.
        enablePrefs = true;
        try {
            Thread.sleep(10);
        } catch (java.lang.InterruptedException e) {
        }
        while (!shell.isDisposed()) {
            try {
                // Each failing iteration is caught, logged only in DEBUG, and skipped, so one bad
                // event does not end the loop.
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Exception e) {
                if (DebugUtilities.DEBUG)
                    ObjectLoader.addWarning(e, Level.WARNING, DBConverter.class.getName(), "eventLoop");
            } catch (Error er) {
                if (DebugUtilities.DEBUG)
                    ObjectLoader.addWarning(er, Level.WARNING, DBConverter.class.getName(), "eventLoop");
            }
        }
        // Turned off first so control events during teardown do not save preferences.
        enablePrefs = false;
        if (handler != null) {
            handler.close();
        }
        handler = null;
        // Disposing the display ends the SWT session; no widgets can be used after this.
        display.dispose();
    }

    /**
     * Adds three items: help (F1, opens the help file), registration, and info (F11, with
     * udbcImage).
     */
    protected void makeHelpMenu(Menu helpMenu) {
        MenuItem h1MenuItem = new MenuItem(helpMenu, SWT.PUSH);
        h1MenuItem.setText(Bundle.getString("DBConverter.helpText1"));
        h1MenuItem.setAccelerator(SWT.F1);
        h1MenuItem.addSelectionListener(new HelpSelectionListener());

        try {
            // An IOException while reading the image only drops the icon; it is logged in DEBUG
            // mode.
            h1MenuItem.setImage(new Image(Display.getDefault(), Bundle.getResource("DBConverter.helpImage").openStream()));
        } catch (java.io.IOException ioe) {
            if (DebugUtilities.DEBUG)
                ObjectLoader.addWarning(ioe, Level.WARNING, DBConverter.class.getName(), "initView");
        }

        MenuItem h2MenuItem = new MenuItem(helpMenu, SWT.PUSH);
        h2MenuItem.setText(Bundle.getString("DBConverter.helpText2"));
        // Both callbacks open the registration dialog, so click and default selection behave
        // alike.
        h2MenuItem.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                RegistrationDialog.openQuestion(Display.getDefault());
            }
            public void widgetSelected(SelectionEvent e) {
                RegistrationDialog.openQuestion(Display.getDefault());
            }
        });

        MenuItem h3MenuItem = new MenuItem(helpMenu, SWT.PUSH);
        h3MenuItem.setText(Bundle.getString("DBConverter.helpText3"));
        h3MenuItem.setAccelerator(SWT.F11);
        h3MenuItem.setImage(udbcImage);
        h3MenuItem.addSelectionListener(new InfoSelectionListener());
    }

    /**
     * Skips saving after any read or write error. Otherwise it rewrites the whole store to
     * data.conf with the header comment "Main".
     */
    public void saveProperties() {
        if (ioErrors)
            return;

        try {
            java.io.FileOutputStream fileOutputStream = new java.io.FileOutputStream(preferencesFile);
            propertyStore.store(fileOutputStream, "Main");
            fileOutputStream.close();
        } catch (java.io.IOException ioe) {
            failedIOWriting(ioe);
        }
    }

}
