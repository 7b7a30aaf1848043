package com.norlano.udbc.se;

import com.norlano.eva3.rt.se.ObjectLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * The program as a user starts it (CodingMain, on its own UI thread), with its home, and so its
 * preferences, in a fresh folder. One start per test JVM: the program keeps static images bound
 * to its display.
 */
public final class RunningProgram {
    public static File home;
    public static Display display;
    /** Every record of WARNING or above that the program logs. */
    public static final List<LogRecord> warnings = new ArrayList<LogRecord>();

    private RunningProgram() {
    }

    /** A fresh home folder for the program; its preferences are home/.udc/data.conf. */
    public static File newHome() throws Exception {
        // One new temporary folder per call; user.home points the program's preferences into it.
        home = Files.createTempDirectory("udbc-home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        return home;
    }

    /**
     * Blocks up to 30 seconds until the main window is visible, then returns DBConverter.instance.
     */
    public static DBConverter start(final String... args) throws Exception {
        if (home == null)
            newHome();
        // Each start adds one more handler, so with one start per JVM every warning is collected
        // once.
        ObjectLoader.logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                // Compared by intValue, so WARNING and SEVERE pass and everything below is
                // dropped.
                if (record.getLevel().intValue() >= Level.WARNING.intValue())
                    warnings.add(record);
            }
            public void flush() {
            }
            public void close() {
            }
        });
        // CodingMain.main runs the event loop, so it gets its own thread, which becomes the
        // display's thread.
        Thread ui = new Thread(new Runnable() {
            public void run() {
                CodingMain.main(args);
            }
        }, "program");
        // Daemon, so a program that never exits does not keep the test JVM alive.
        ui.setDaemon(true);
        ui.start();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // findDisplay returns null until the program has created its Display on that thread.
            display = Display.findDisplay(ui);
            if (display != null && DBConverter.instance != null && ui(new Callable<Boolean>() {
                public Boolean call() {
                    Shell shell = DBConverter.instance.shell;
                    return shell != null && !shell.isDisposed() && shell.isVisible();
                }
            }))
                return DBConverter.instance;
            Thread.sleep(50);
        }
        throw new AssertionError("the main window did not open");
    }

    /** Runs on the UI thread and hands back the result, or the failure. */
    public static <T> T ui(final Callable<T> call) throws Exception {
        // Slot 0 holds the result, slot 1 whatever was thrown; catching on the UI thread keeps the
        // original throwable, so it reaches the caller unchanged.
        final Object[] result = new Object[2];
        display.syncExec(new Runnable() {
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Throwable t) {
                    result[1] = t;
                }
            }
        });
        if (result[1] instanceof Exception)
            throw (Exception) result[1];
        // Anything not an Exception is cast to Error, so an AssertionError inside the call fails
        // the test as itself.
        if (result[1] != null)
            throw (Error) result[1];
        return (T) result[0];
    }

    /** Selects a widget as a click does, without waiting: what it opens may be modal. */
    public static void select(final Widget widget) {
        // asyncExec, so a modal dialog opened by the listener does not block the caller.
        display.asyncExec(new Runnable() {
            public void run() {
                widget.notifyListeners(SWT.Selection, new Event());
            }
        });
    }

    /**
     * Types as a user does into the window that has the keyboard, with xdotool's arguments ("key",
     * "ctrl+n"; "type", "text"). xdotool is an X client of its own, so this is safe from any thread,
     * also while a native dialog holds the UI thread (SWT's Display.post calls GDK on the caller's).
     */
    public static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(args));
        command.add(0, "xdotool");
        // Output is discarded; only the exit status counts.
        if (new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start().waitFor() != 0)
            throw new AssertionError("failed: " + command);
    }

    /** The item of a menu whose text, without mnemonic and accelerator text, starts with text. */
    public static MenuItem item(Menu menu, String text) {
        for (MenuItem item : menu.getItems()) {
            // Only & is removed; startsWith lets any accelerator text after the label pass.
            if (item.getText().replace("&", "").startsWith(text))
                return item;
        }
        // Throws instead of returning null, so a missing item fails at the lookup.
        throw new AssertionError("no menu item " + text);
    }

    /** Waits for a shell, other than the main window, whose title starts with title. */
    public static Shell waitForShell(final String title) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shell shell = ui(new Callable<Shell>() {
                public Shell call() {
                    for (Shell s : display.getShells()) {
                        // The main window is never returned; only visible shells count.
                        if (s != DBConverter.instance.shell && s.isVisible() && s.getText().startsWith(title))
                            return s;
                    }
                    return null;
                }
            });
            if (shell != null)
                return shell;
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + title);
    }
}
