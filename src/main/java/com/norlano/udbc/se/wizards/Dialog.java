/*
 * Serves as the base for SWT question dialogs: a shell with a read-only, word-wrapped message, an
 * overridable content area and a row of OK and Cancel buttons. Callers construct the object, call
 * initialize, which builds the shell and calls the createContentArea, createButtons and
 * setShellBounds hooks that subclasses override, then set the title and message and call open.
 * open resets result, shows the shell, calls the launchThreads hook, then returns at once if
 * externLooped, runs loop on the caller when modal, or posts loop to the default display
 * otherwise. finishDialog and cancelDialog set result and dispose the shell, which is what ends
 * the loop.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.view.ShellUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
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

public class Dialog {

	/**
	 * Maps a window close to cancelDialog with a fixed option, so closing through the title bar
	 * counts as a cancel.
	 */
	private static final class ClosingShellListener extends ShellAdapter {

		private final int cancelOption;
		final Dialog dialog;

		private ClosingShellListener(Dialog d, int cancelOption) {
			dialog = d;
			this.cancelOption = cancelOption;
		}
		
		public void shellClosed(ShellEvent e) {
			dialog.cancelDialog(cancelOption);
		}
	}

	public static void main(String[] args) {
		openQuestion(new Display(), "Hallo", "WeltWeltWeltWeltWeltWel \ntWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWeltWelt");
	}
	
	/**
	 * initialize must run before setTitle and setMessage, because it creates the shell and message
	 * widget they write to; returns true only for RESULT_OK.
	 */
	public static boolean openQuestion(Display display, String title, String message) {
		final Dialog msgdialog = new Dialog(display, true);
		msgdialog.initialize(display);
		msgdialog.setTitle(title);
		msgdialog.setMessage(message);
		if (msgdialog.open() == RESULT_OK) return true;
		return false;
	}

	public void setMessage(String message) {
		// A null message is shown as empty text.
		messageLabel.setText(message == null ? "" : message);
	}

	public void setTitle(String message) {
		shell.setText(message == null ? "" : message);
	}

	Shell shell;
	private boolean modal;
	/**
	 * When set before initialize, this becomes the shell's parent; otherwise the display's active
	 * shell is used.
	 */
	public Shell parentShell;

	Dialog(Display display, boolean modal) {
		// Border, title and close decorations, plus APPLICATION_MODAL only when modal is true.
		this(display, modal, SWT.BORDER | SWT.TITLE | (modal ? SWT.APPLICATION_MODAL : 0) | SWT.CLOSE);
	}

	Dialog(Display display, boolean modal, int style) {
		this(style);
		this.display = display;
		this.modal = modal;
	}

	/**
	 * Stores only the style; the public-facing constructors then fill in display and modal.
	 */
	private Dialog(int style) {
		this.style = style;
	}

	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_UNDEFINED = -1;
	
	Display display;
	StyledText messageLabel;
	
	private Button ok;

	private Button cancel;

	private int style;

	/**
	 * Holds 0 (RESULT_OK) by default until open() resets it.
	 */
	private int result;

	/**
	 * Focuses OK when it exists and is enabled, otherwise Cancel under the same test, and neither
	 * if both fail.
	 */
	public void forceCancelFocus() {
		if (ok != null && ok.isEnabled()) {
			ok.forceFocus();
		}
		else if (cancel != null && cancel.isEnabled()) {
			cancel.forceFocus();
		}
	}
	
	/**
	 * Needs createButtons to have run first, because ok is null before initialize.
	 */
	protected final Button setOkEnabled(boolean enabled) {
			ok.setEnabled(enabled);
		return ok;
	}

	final void setOkVisible(boolean enabled) {
		ok.setVisible(enabled);
	}
	
	/**
	 * Creates the physical dialog.
	 * @param display
	 */
	void initialize(Display display) {
		shell = new Shell(parentShell == null ? display.getActiveShell() : parentShell, style);
		GridLayout glayout = new GridLayout(1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		glayout.horizontalSpacing = 0;
		shell.setLayout(glayout);
		Composite parent = new Composite(shell, SWT.NONE);
		shell.addShellListener(new ClosingShellListener(this, RESULT_CANCEL));
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		glayout = new GridLayout(1, true);
		glayout.marginHeight = 5;
		glayout.marginWidth = 5;
		glayout.verticalSpacing = 5;
		glayout.horizontalSpacing = 5;
		parent.setLayout(glayout);

		// Non-editable, unfocusable and given the parent's background, so it reads as a wrapping
		// label 40 pixels high.
		messageLabel = new StyledText(parent, SWT.MULTI | SWT.LEFT | SWT.NO_FOCUS);
		messageLabel.setEditable(false);
		messageLabel.setWordWrap(true);
		messageLabel.setBackground(parent.getBackground());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 40;
		messageLabel.setLayoutData(gridData);
		// Subclass widgets from createContentArea land between the message and the buttons,
		// because the one-column grid keeps creation order.
		createContentArea(parent);
		this.createButtons(new Composite(parent, SWT.NONE));
		setShellBounds();
	}
	protected void createButtons(Composite tb) {
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END | GridData.GRAB_VERTICAL);
		gridData.heightHint = 40;
		tb.setLayoutData(gridData);
		GridLayout glayout = new GridLayout(3, false);
		glayout.marginHeight = 0;
		glayout.marginWidth = 5;
		glayout.horizontalSpacing = 5;
		glayout.verticalSpacing = 0;
		tb.setLayout(glayout);
		// The filler label grabs the free width and pushes OK and Cancel to the right.
		Label l = new Label(tb, SWT.NONE);
		l.setLayoutData(new GridData(GridData.FILL_BOTH));
		// -- create OK Button
		createOKButton(tb);
		//-- create Cancel Button
		createCancelButton(tb);
	}
	private void createOKButton(Composite tb) {
		ok = new Button(tb, SWT.PUSH);
		ok.setText(Bundle.getString("MessageDialog.okButtonText"));
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		gridData2.widthHint = 80;
		gridData2.heightHint = 25;
		ok.setLayoutData(gridData2);
		// Enter (default selection) and a click both finish with RESULT_OK.
		ok.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				finishDialog();
			}
			public void widgetSelected(SelectionEvent arg0) {
				finishDialog();
			}
		});
	}
	private void createCancelButton(Composite tb) {
		cancel = new Button(tb, SWT.PUSH);
		cancel.setText(Bundle.getString("RenameDescriptorWizard.cancelButtonText"));
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		gridData2.widthHint = 80;
		gridData2.heightHint = 25;
		cancel.setLayoutData(gridData2);
		cancel.addSelectionListener(new CancelActionListener(RESULT_CANCEL));
	}

	/**
	 * Empty hook; subclasses add their widgets here.
	 */
	public void createContentArea(Composite parent) {
	}

	/**
	 * When false, loop() calls display.update() instead of sleeping, so it keeps spinning without
	 * blocking.
	 */
	protected boolean willSleep = true;

	/**
	 * When true, open() returns straight after showing the shell, with result still
	 * RESULT_UNDEFINED, and the caller runs event dispatch.
	 */
	protected boolean externLooped;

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
	 * Exits when display is nulled by dispose(), when result leaves RESULT_UNDEFINED, or when the
	 * queue is empty and the shell is gone; a Throwable from dispatch is swallowed, printed only
	 * in DEBUG mode, and the loop continues.
	 */
	final void loop() {
		while (display != null && result == RESULT_UNDEFINED) {
			try {
				if (display != null) {
					if (!display.readAndDispatch()) {
						if (shell != null && !shell.isDisposed()) {
							if (willSleep)
								display.sleep();
							else
								display.update();
						}
						else
							break;
					}
				}
				else
					break;
			} catch (Throwable e) {
				if (DebugUtilities.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	public void dispose() {
		final Shell SHELL = shell;
		if (SHELL != null) {
			// Runs on the default display's UI thread through syncExec; the isDisposed check skips
			// shells that a button has already closed.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if (!SHELL.isDisposed())
						SHELL.dispose();
				}
			});
		}
		shell = null;
		ok = null;
		cancel = null;
		// A nulled display also makes any running loop() stop at its next check.
		display = null;
		messageLabel = null;
	}

	/**
	 * launchThreads runs after shell.open, so work it starts sees a visible shell; in the
	 * non-modal case asyncLoop only posts the loop, so this returns RESULT_UNDEFINED and getResult
	 * must be read later.
	 */
	protected final int open() {
		setResult(RESULT_UNDEFINED);
		this.forceCancelFocus();
		shell.open();
		launchThreads();
		shell.layout(true);
		if (externLooped) {
			return result;
		}
		if (modal) {
			loop();
		}
		else {
			asyncLoop();
		}
		return result;
	}

	protected void launchThreads() {
	}

	public void setShellBounds() {
		// Default size; subclasses override this for their own dimensions.
		shell.setSize(250, 300); // default dim
		shell.layout();
		ShellUtilities.putShellScreenCentered(shell);
	}

	private final class LoopRunner implements Runnable {
		public void run() {
			loop();
		}
	}

	
	private void asyncLoop() {
		Display.getDefault().asyncExec(new LoopRunner());
	}

	protected void cancelDialog(int option) {
		// Set before dispose, so the loop sees a final value on its next pass.
		setResult(option);
		shell.dispose();
	}

	protected void finishDialog() {
		setResult(RESULT_OK);
		shell.dispose();
	}

	protected final void setStyle(int style) {
		this.style = style;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
