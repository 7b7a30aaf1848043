/*
 * Shows a modal question with six answer buttons and hands the chosen code back to a caller that
 * may be on another thread. openQuestion answers at once when the start option is already one of
 * the "all" codes. Otherwise it builds, fills and opens the dialog inside display.syncExec and
 * then spins in loop until the static result leaves -1. Each button and the window's close box go
 * through cancelDialog, which stores the code in result and disposes the shell. createContentArea,
 * launchThreads and setShellBounds are overridable hooks that initialize and open call.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.udbc.se.view.ShellUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This class provid a overwite query dialog
 *
 */
public class OverwriteDialog {
    /**
     * Answer codes written to result; each button's code also picks its label key, and -1
     * (RESULT_UNDEFINED) marks a dialog that is still waiting.
     */
    public static final int RESULT_CANCEL = 6;
    public static final int RESULT_RENAME = 5;
    public static final int RESULT_OK = 1;
    public static final int RESULT_NO_ALL = 4;
    public static final int RESULT_NO = 3;
    public static final int RESULT_OK_ALL = 2;
    public static final int RESULT_UNDEFINED = -1;
    Display display;
    Label messageLabel;
    private Button ok;
    /**
     * Static so that openQuestion and the static loop can read the answer an instance's
     * cancelDialog writes; every instance shares it, and -1 means no answer yet.
     */
    static int result;
    Shell shell;
    /**
     * SWT style bits for the shell, set by the constructors and read when initialize creates the
     * shell.
     */
    private int style;

    /**
     * Turns the window's close box into a cancel answer by passing the stored code to
     * cancelDialog.
     */
    private final static class ClosingShellListener extends ShellAdapter {
        private final int RESULT_CANCEL;
        final OverwriteDialog dialog;

        private ClosingShellListener(OverwriteDialog dialog, int RESULT_CANCEL) {
            this.dialog = dialog;
            this.RESULT_CANCEL = RESULT_CANCEL;
        }

        public void shellClosed(ShellEvent arg0) {
            dialog.cancelDialog(RESULT_CANCEL);
        }
    }

    /**
     * for test only
     * @param args
     */

    public static void main(String args[]) {
        // Passes -1 so neither "all" shortcut applies and the dialog is really shown.
        openQuestion(new Display(), "Hallo",
                "WeltWeltWeltWeltWeltWel \ntWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWelt",
                -1);
    }

    /**
     * this method show the dialog with options or without options
     * @param startOption a given option or -1
     * @return the choosed option
     */
    public static int openQuestion(final Display display, final String title,
            final String message, int startOption) {
        // A previous "no to all" or "yes to all" is repeated without showing anything, e.g.
        // startOption 4 returns 4 at once; any other value, such as -1 or 1, opens the dialog.
        if (startOption == RESULT_NO_ALL)
            return RESULT_NO_ALL; 
        if (startOption == RESULT_OK_ALL)
            return RESULT_OK_ALL;
        // Reset before the dialog exists so loop cannot pick up an answer left by an earlier call.
        result = -1;
        // Widgets must be created on the UI thread; syncExec runs this block there and returns
        // once the shell is open, not once it is answered.
        display.syncExec(new Runnable() {
            public void run() {
                OverwriteDialog msgdialog = new OverwriteDialog(display, true);
                // show
                msgdialog.initialize(display);
                msgdialog.setTitle(title);
                msgdialog.setMessage(message);
                msgdialog.open();
            }
        });
        // Blocks the calling thread until a button or the close box has set result.
        loop();
        return result;
    }

    public void setMessage(String message) {
        // SWT rejects null text, so null becomes an empty string.
        messageLabel.setText(message == null ? "" : message);
    }

    public void setTitle(String message) {
        shell.setText(message == null ? "" : message);
    }

    /**
     * Construction with application style parameters
     * @param display the display
     * @param applicationModal application modal
     */

    OverwriteDialog(Display display, boolean applicationModal) {
        // Dialog trim and a title bar always, plus application modality only when asked, so with
        // true the other windows of the application stay blocked until an answer.
        this(
                display,
                applicationModal,
                SWT.DIALOG_TRIM | (applicationModal ? SWT.APPLICATION_MODAL : 0)
                        | SWT.TITLE);
    }

    OverwriteDialog(Display display, boolean applicationModal, int style) {
        this(style);
        this.display = display;
    }

    /**
     * Dialog constructor
     * @param stl style mask
     */

    private OverwriteDialog(int stl) {
        this.style = stl;
    }

    /**
     * This method enables or disables the ok button
     *
     */

    protected final void setOkEnabled(boolean bool) {
        // ok holds the first button created, the RESULT_OK one, so this acts on that button only
        // and must follow initialize.
        ok.setEnabled(bool);
    }

    final void setOkVisible(boolean bool) {
        ok.setVisible(bool);
    }

    /**
     * this method initialize the dialog
     *
     */

    void initialize(Display display) {
        // Parented to the currently active shell so the dialog appears over it.
        shell = new Shell(display.getActiveShell(), style);
        GridLayout glayout;
        glayout = new GridLayout(1, true);
        glayout.marginHeight = 0;
        glayout.marginWidth = 0;
        glayout.verticalSpacing = 0;
        glayout.horizontalSpacing = 0;
        shell.setLayout(glayout);
        // The outer shell layout has no margins; this inner composite carries the 5-pixel margins
        // and spacing.
        Composite parent =
                new Composite(shell, SWT.NONE);
        shell.addShellListener(new ClosingShellListener(this, RESULT_CANCEL));
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        glayout = new GridLayout(1, true);
        glayout.marginHeight = 5;
        glayout.marginWidth = 5;
        glayout.verticalSpacing = 5;
        glayout.horizontalSpacing = 5;
        parent.setLayout(glayout);
        messageLabel = new Label(parent, SWT.LEFT);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Fixed 40-pixel height; the label does not grow with longer messages.
        gridData.heightHint = 40;
        messageLabel.setLayoutData(gridData);

        // Create the contents area of the dialog
        createContentArea(parent);
        // create the buttons
        Composite tb = new Composite(parent, SWT.NONE);
        // Created after the content area so the button row comes last, below it.
        createButtons(tb);
        //set the shell size and position
        setShellBounds();
    }

    /**
     * this method create the buttons on the shell
     * @param tb parent composite
     */ 

    protected void createButtons(Composite tb) {
        // Bottom-aligned and grabbing spare vertical space, so the row stays at the bottom of the
        // dialog.
        GridData gridData = new GridData(GridData.VERTICAL_ALIGN_END
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        gridData.heightHint = 40;
        tb.setLayoutData(gridData);
        // Six equal columns, one per answer button, in a single row.
        GridLayout gridLayout = new GridLayout(6, true);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.verticalSpacing = 0;
        tb.setLayout(gridLayout);
        // create the buttons
        createCancelButton(tb, RESULT_OK);
        createCancelButton(tb, RESULT_OK_ALL);
        createCancelButton(tb, RESULT_NO);
        createCancelButton(tb, RESULT_NO_ALL);
        createCancelButton(tb, RESULT_RENAME);
        createCancelButton(tb, RESULT_CANCEL);
    }

     /**
      * Creates one answer button: the label comes from the key "OverWriteDialog.cancelOption" plus
      * the code, e.g. RESULT_RENAME gives "OverWriteDialog.cancelOption5", and selecting it
      * answers with that code.
      */
     private void createCancelButton(Composite tb, int result) {
        Button cancel = new Button(tb, SWT.PUSH);
        // Only the first button is kept as ok; later calls leave it unchanged.
        if (this.ok == null)
            this.ok = cancel;
        cancel.setText(Bundle.getString(new StringBuffer("OverWriteDialog.cancelOption").append(result).toString()));
        GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
                | GridData.VERTICAL_ALIGN_CENTER);
        gridData2.widthHint = 80;
        gridData2.heightHint = 25;
        cancel.setLayoutData(gridData2);
        cancel.addSelectionListener(new CancelActionListener(result));
     }

     /**
      * Both a normal selection and a default selection answer with the same stored code.
      */
     private final class CancelActionListener implements SelectionListener {
        private final int resultOption;

        private CancelActionListener(int resultOption) {
            this.resultOption = resultOption;
        }

        public void widgetDefaultSelected(SelectionEvent arg0) {
             cancelDialog(resultOption);
        }

        public void widgetSelected(SelectionEvent arg0) {
            cancelDialog(resultOption);
        }
    }

    /**
     * This method provide a method for overwriting in child dialog
     * @param parent
     */
    public void createContentArea(Composite parent) {
    }

    /**
     * this method loops as long as no result is set
     *
     */
    final static void loop() {
        // Each pass runs one event step on the UI thread through syncExec, so the caller may sit
        // on another thread; on the UI thread itself syncExec runs the step directly. The loop
        // ends only when result differs from -1.
        while (result == -1) {
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    if (!Display.getDefault().readAndDispatch()) {
                        Display.getDefault().sleep();
                    }
                }
            });
        }
    }

    /**
     * this method dispose the dialog
     *
     */
    public void dispose() {
        // The guard lets dispose run more than once, or after the shell was already disposed by an
        // answer.
        if (shell!=null && !shell.isDisposed())
            shell.dispose();
        shell = null;
        ok = null;
        display = null;
        messageLabel = null;
    }

    /**
     * this method open the shell
     * 
     */
    protected final int open() {
        // Resets the shared answer, focuses ok if it is enabled, shows the shell and then lets
        // subclasses start work. It does not wait, so the value returned is normally still -1, and
        // the real answer comes through loop.
        result = -1;
        if (ok.isEnabled())
            ok.forceFocus();
        shell.open();
        launchThreads();
        shell.layout(true);
        return result;
    }

    /**
     * this method start threads if present
     */
    protected void launchThreads() {
    }

    /**
     * set the bounds of the shell
     *
     */
    public void setShellBounds() {
        // Fixed 540×200 size, laid out before centering so the children fit the final size.
        shell.setSize(540, 200);
        shell.layout();
        // center the dialog
        ShellUtilities.putShellScreenCentered(shell);
    }

    /**
     * this method set the result amd close the dialog
     * @param option the chooserd option(result)
     *  
     */
    protected void cancelDialog(int option) {
        // The answer is stored before the shell goes away so loop sees it on its next pass; shell
        // must still be set, as dispose() nulls it.
        result = option;
        shell.dispose();
    }

    /**
     * Only affects a shell created by a later initialize call.
     */
    protected final void setStyle(int i) {
        style = i;
    }
}
