/*
 * Shows a borderless window with an image for about 3.5 seconds and then closes it. open shows the
 * shell, starts a DelayRunner thread and pumps events in loop until result leaves -1. Once
 * TIME_DELAY has passed, the thread hands a ClosingRunner to the UI thread, which sets result and
 * closes the shell. Any close of the shell reaches ShellClosingListener, which stores
 * RESULT_CANCEL and disposes the shell. openQuestion turns the final code into a boolean.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.view.ShellUtilities;

import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Splash Screen for the Application to show it
 * 
 *
 */
public class SplashScreen {
    // time before closing the splash screen
    private static final int TIME_DELAY = 3500; 

    Shell shell;
    Display display;
    Image paintImage;
    /**
     * -1 while the screen is showing; written on the UI thread by ClosingRunner or
     * ShellClosingListener and read by loop.
     */
    int result;

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_UNDEFINED = -1;

    /**
     * Timer thread that receives its values through the constructor and never touches widgets
     * itself.
     */
    private final static class DelayRunner extends Thread {
        private final int RESULT_OK;
        private final long time;
        private final int TIME_DELAY;
        final SplashScreen screen;

        private DelayRunner(
            SplashScreen screen,
            int RESULT_OK,
            long time,
            int TIME_DELAY) {
            this.screen = screen;
            this.RESULT_OK = RESULT_OK;
            this.time = time;
            this.TIME_DELAY = TIME_DELAY;
        }

        public void run() {
            // Polls every 50 ms until more than TIME_DELAY ms have passed since time, e.g. with
            // time 1000 and delay 3500 it stops at the first check at 4501 or later. An interrupt
            // only logs, in debug mode, and the wait goes on.
            while (System.currentTimeMillis() - time <= TIME_DELAY) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    if (DebugUtilities.DEBUG)
                    ObjectLoader.addWarning(
                        e,
                        Level.WARNING,
                        SplashScreen.class.getName(),
                        "init");
                }
            }
            // Widgets may only be touched on the UI thread, so the close is handed there with
            // syncExec.
            Display.getDefault().syncExec(screen.new ClosingRunner(RESULT_OK));
        }
    }

    /**
     * An inner, non-static class so that it can write the enclosing screen's result and shell;
     * DelayRunner therefore creates it through screen.new.
     */
    private final class ClosingRunner implements Runnable {
        private final int RESULT_OK;

        private ClosingRunner(int RESULT_OK) {
            this.RESULT_OK = RESULT_OK;
        }

        public void run() {
            result = RESULT_OK;
            shell.close();
        }
    }

    private final static class ShellClosingListener extends ShellAdapter {
        private final int RESULT_CANCEL;
        final SplashScreen screen;

        private ShellClosingListener(SplashScreen screen, int RESULT_CANCEL) {
            this.screen = screen;
            this.RESULT_CANCEL = RESULT_CANCEL;
        }

        /**
         * Stores the cancel code and disposes the shell, which ends loop on its next check.
         */
        public void shellClosed(ShellEvent arg0) {
            screen.result = RESULT_CANCEL;
            screen.shell.dispose();
        }
    }

    /**
     * for test only
     * @param args
     */

    public static void main(String args[]) {
        // Test entry that shows the splash screen with a sample title.
        openQuestion(new Display(), "Hallo");
    }

    /**
     * this method shows the splash screen
     * @param display the display
     * @param title the shell title
     * @return true if the result is RESULT_OK
     */

    public static boolean openQuestion(Display display, String title) {
        SplashScreen msgdialog = new SplashScreen(display);
        msgdialog.shell.setText(title);
        // open blocks until the screen is gone; only RESULT_OK (0) maps to true.
        if (msgdialog.open() == SplashScreen.RESULT_OK)
            return true;
        else
            return false;
    }

    /**
     * Construction of the splash screen shell
     * @param display the display
     */

    SplashScreen(Display display) {
        this.display = display;
        // SWT.NONE gives a shell without a title bar or border.
        shell = new Shell(display, SWT.NONE);
        GridLayout glayout;
        glayout = new GridLayout(1, true);
        glayout.marginHeight = 0;
        glayout.marginWidth = 0;
        glayout.verticalSpacing = 0;
        glayout.horizontalSpacing = 0;
        shell.setLayout(glayout);
        // The shell itself is the content parent, so this second layout replaces the one set just
        // above.
        Composite parent = shell;
        shell.addShellListener(new ShellClosingListener(this, RESULT_CANCEL));
        glayout = new GridLayout(1, true);
        glayout.marginHeight = 0;
        glayout.marginWidth = 0;
        glayout.verticalSpacing = 0;
        glayout.horizontalSpacing = 0;
        parent.setLayout(glayout);
        // Create the contents area of the dialog
        createContentArea(parent);
        // set the shell size and position
        setShellBounds();
    }

    /**
     * this method create the content area
     * @param parent parent Composite
     */

    private void createContentArea(Composite parent) {
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        Label l=new Label(parent, SWT.NONE);
        l.setLayoutData(new GridData(GridData.FILL_BOTH));
    	try {
            // If the image stream fails with an IOException it is ignored and the label stays
            // empty.
            paintImage = new Image(
                    display,
                    Bundle.getResource("SplashScreen.image").openStream());
    	    l.setImage(paintImage);
    	} catch (IOException e) { }

    }

    /**
     * this method set the dialogs bounds
     */

    private void setShellBounds() {
        // Fixed 502×358 size, then centered on the screen.
        shell.setSize(502, 358);
        ShellUtilities.putShellScreenCentered(shell);

    }

    /**
     * this method open the shell
     * 
     */
    synchronized int open() {
        result = -1;
        // The delay counts from this moment, just before the shell is shown.
        long time = System.currentTimeMillis();
        shell.open();
        shell.layout(true);
        new DelayRunner(this, RESULT_OK, time, TIME_DELAY).start();
        // Pumps events on the calling thread, which must be the display's UI thread, until result
        // is set.
        loop();
        if (DebugUtilities.DEBUG)System.err.println("return " + result);
        // The shell is disposed here in any case before the code is returned.
        shell.dispose();
        return result;
    }

    /**
     * this method loop as long the dialog is active
     */
    private void loop() {
        while (result == -1) {
            // Sleeps only when there was no event to handle, so the loop does not spin busily.
            if (!display.readAndDispatch())
                display.sleep();
        }
    }

    /**
     * Empty hook that does nothing here.
     */
    void updateMessage() {
        // do nothing, overwrite me please
    }
}
