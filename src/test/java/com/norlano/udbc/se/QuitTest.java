/*
 * Starts the program, finds File > Quit by its text and checks its accelerator. It then selects
 * Quit while a security manager turns System.exit into a recorded status and a SecurityException.
 * After waiting up to ten seconds, it asserts status 0 and a disposed main window.
 */
package com.norlano.udbc.se;

import static com.norlano.udbc.se.RunningProgram.item;
import static com.norlano.udbc.se.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.Test;

/** File > Quit (Ctrl+Q) closes the main window and ends the program with status 0. */
public class QuitTest {

    @Test
    public void quitClosesTheWindowAndEndsTheProgram() throws Exception {
        RunningProgram.start();
        final MenuItem quit = ui(new Callable<MenuItem>() {
            public MenuItem call() {
                return item(item(DBConverter.instance.shell.getMenuBar(), "File").getMenu(), "Quit");
            }
        });
        assertEquals(SWT.CTRL | 'q', (int) ui(new Callable<Integer>() {
            public Integer call() {
                return quit.getAccelerator();
            }
        }));
        // the exit is caught here, so that it ends the test instead of the test's JVM
        final Integer[] status = new Integer[1];
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so the program and the test keep running under
            // this manager.
            public void checkPermission(Permission permission) {
            }

            // The status is stored before the exception stops the exit, so the waiting loop sees
            // it.
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            RunningProgram.select(quit);
            long end = System.currentTimeMillis() + 10000;
            while (status[0] == null && System.currentTimeMillis() < end)
                Thread.sleep(50);
        } finally {
            // The manager is removed in finally, so later code in this JVM can exit normally
            // again.
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), status[0]);
        assertTrue(DBConverter.instance.shell.isDisposed());
    }
}
