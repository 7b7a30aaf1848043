package com.norlano.udbc.se.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BrowserDialog {
	Shell shell;
	Button cancel, ok, cancelAll;
	Text name;
	Display display;
	Browser browser;
	int result;
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_UNDEFINED = -1;

	public static void main(String[] args) {
		openBrowser(new Display(), "Sample Vendor", "http://www.sample-vendor.example");
	}

	/**
	 * Open a browser dialog for the argumets
	 * 
	 * @param display
	 * @param title
	 *            of the browser dialog
	 * @param url
	 *            web address to be opened
	 * @return true if the result is RESULT_OK, false otherwise
	 */
	public static boolean openBrowser(Display display, String title, String url) {
		BrowserDialog msgdialog = new BrowserDialog(display);
		msgdialog.shell.setText(title);
		msgdialog.browser.setUrl(url);
		if (msgdialog.open() == RESULT_OK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Constructor to initialize variables.
	 * 
	 * @param display
	 */
	BrowserDialog(Display display) {
		this.display = display;
		shell = new Shell(display, SWT.SHELL_TRIM | SWT.BORDER);
		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		shell.setLayout(gridLayout);

		// The style value 32 is passed as-is to the Browser; the cast below relies on the
		// composite being created as a Browser.
		Composite composite = new Browser(shell, 32);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		browser = (Browser) composite;

		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent event) {
				// Closing the window is the only exit path, so openBrowser always returns false
				// once the dialog is shown.
				result = RESULT_CANCEL;
				shell.dispose();
			};
		});

		setShellBounds();
	}

	/**
	 * Set the bounds of the dialog
	 */
	private void setShellBounds() {
		// The size must be set before centering, because the centering uses the current shell
		// size.
		shell.setSize(250, 300);
		shell.layout();
		ShellUtilities.putShellScreenCentered(shell);
	}

	/**
	 * The actual opening of the dialog shell. Blocks until the dialog shell is
	 * closed.
	 * 
	 * @return the result
	 */
	synchronized int open() {
		// The result is reset before the loop; the shell listener sets RESULT_CANCEL on close,
		// which is the only way the loop below ends.
		result = RESULT_UNDEFINED;
		shell.open();
		shell.layout(true);
		loop();
		return result;
	}

	private void loop() {
		// Pumps SWT events on the calling thread until a listener changes result, so this must run
		// on the display's UI thread.
		while (result == RESULT_UNDEFINED) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	void updateMessage() {

	}

}
