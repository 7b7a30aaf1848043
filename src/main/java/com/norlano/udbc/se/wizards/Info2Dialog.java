/*
 * Shows a modal about box with an image on the left, product text on the right and a single OK
 * button. openInfo builds the dialog, sets its title and calls open, which runs its own event loop
 * until result leaves RESULT_UNDEFINED. OK sets RESULT_OK and disposes the shell, while closing
 * the window sets RESULT_CANCEL. openInfo returns true only for RESULT_OK.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.TreeViewerDialog;
import com.norlano.udbc.se.view.ShellUtilities;

import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Info2Dialog {

	private static final String TAG_NEWLINE = "\n";
	Shell shell;
	Image paintImage;
	String msg;
	/**
	 * Holds RESULT_UNDEFINED while the dialog is showing; loop polls this value to know when to
	 * stop.
	 */
	int result;
	Button ok;
	private Display display;
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_UNDEFINED = -1;

	private static String getInfoText(String message) {
		// The text is built from bundle strings separated by blank lines, with the version passed
		// as the format argument of the version entry.
		String string = TAG_NEWLINE + TAG_NEWLINE + Bundle.getString("InfoDialog.produktName") + TAG_NEWLINE + TAG_NEWLINE + Bundle.getFormattedString("InfoDialog.version", "1.2.2") + TAG_NEWLINE + TAG_NEWLINE + Bundle.getString("InfoDialog.copyRight") + TAG_NEWLINE + Bundle.getString("InfoDialog.rightReserved") + TAG_NEWLINE + TAG_NEWLINE + "Visit " + Bundle.getString("InfoDialog.odcom") + TAG_NEWLINE;
		return string;
	}

	public static void main(String[] args) {
		// Entry point for running the dialog alone on a new Display.
		openInfo(new Display(), "Hallo", "Welt");
	}

	public static boolean openInfo(Display display, String title, String message) {
		Info2Dialog msgdialog = new Info2Dialog(display);
		msgdialog.shell.setText(title);
		getInfoText(message);
		if (msgdialog.open() == RESULT_OK)
			return true;
		else
			return false;
	}

	private Info2Dialog(Display display) {
		this.display = display;

		shell = new Shell(display.getActiveShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(TreeViewerDialog.udbcImage);

		GridLayout glayout = new GridLayout(1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		glayout.horizontalSpacing = 0;
		shell.setLayout(glayout);
		Composite parent = new Composite(shell, SWT.NULL);
		// closing the window ends the event loop
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent event) {
				result = RESULT_CANCEL;
			}
		});

		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		glayout = new GridLayout(1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		glayout.horizontalSpacing = 0;
		parent.setLayout(glayout);

		createContentArea(parent);

		Composite tb = new Composite(parent, SWT.NULL);

		createButtons(tb);
		setShellBounds();
	}

	private void createContentArea(Composite parentComposite) {

		Composite contentComposite = new Composite(parentComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		contentComposite.setLayout(gridLayout);
		
		GridData contentData = new GridData(GridData.FILL_HORIZONTAL);
		// The content area is 300 pixels wide and 190 high, and the image column is 190 pixels
		// wide.
		contentData.widthHint = 300;
		contentData.heightHint = 180 + 10;
		contentComposite.setLayoutData(contentData);
		
		Canvas imageCanvas = new Canvas(contentComposite, SWT.NONE);

		GridData imageData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.FILL_VERTICAL);
		imageData.widthHint = 180 + 10;
		imageCanvas.setLayoutData(imageData);

		try {
			// The image is loaded from a bundle resource. On an IOException no paint listener is
			// added, so the canvas stays empty, and the warning is logged only when DEBUG is set.
			paintImage = new Image(this.display, Bundle.getResource("InfoDialog.image").openStream());

			imageCanvas.addPaintListener(new DrawImageListener());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(e, Level.WARNING, Info2Dialog.class.getName(), "init");
			}
		}
		Composite textParent = new Composite(contentComposite, SWT.NULL);
		imageData = new GridData(GridData.FILL_BOTH);
		textParent.setLayoutData(imageData);

		gridLayout = new GridLayout(1, true);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		textParent.setLayout(gridLayout);
		
		Label textLabel = new Label(textParent, SWT.CENTER);

		textLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		textLabel.setText(getInfoText(""));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		textLabel.setLayoutData(gridData);
	}

	private void loop() {
		// Dispatches events and sleeps when none are waiting, until a listener changes result.
		while (result == RESULT_UNDEFINED)
			if (!display.readAndDispatch())
				display.sleep();
	}

	/**
	 * result is reset before the shell opens so the loop waits again on each call.
	 */
	synchronized int open() {
		result = RESULT_UNDEFINED;
		shell.open();
		shell.layout(true);
		loop();

		return result;
	}

	private void setShellBounds() {
		// The size is 10+180+10+300+10 = 510 pixels wide and 50+180+10+30 = 270 high, and the
		// shell is centered after layout.
		shell.setSize(10 + 180 + 10 + 300 + 10, 50 + 180 + 10 + 30);
		shell.layout();
		ShellUtilities.putShellScreenCentered(shell);
	}

	void updateMessage() {

	}

	private final class DrawImageListener implements PaintListener {

		public void paintControl(PaintEvent event) {
			if (paintImage != null) {
				// The whole image is scaled into the rectangle that the paint event asks to
				// redraw.
				event.gc.drawImage(paintImage, paintImage.getBounds().x, paintImage.getBounds().y, paintImage.getBounds().width, paintImage.getBounds().height, event.x, event.y, event.width, event.height);
			}

		}

	}

	private void createButtons(Composite tb) {
		// The button bar sits at the bottom and takes the extra vertical space. Its 60-pixel
		// height hint is set later on the same GridData.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END | GridData.GRAB_VERTICAL);
		tb.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 17;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		tb.setLayout(gridLayout);

		gridData.heightHint = 25 + 35;

		Label spacerLabel = new Label(tb, SWT.NONE);
		GridData spacerData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		// A 215-pixel spacer in the first column pushes the OK button to the right.
		spacerData.widthHint = 215;
		spacerData.heightHint = 25;
		spacerLabel.setLayoutData(spacerData);

		ok = new Button(tb, SWT.PUSH);
		ok.setText(Bundle.getString("MessageDialog.okButtonText"));
		spacerData = new GridData(GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		spacerData.widthHint = 80;
		spacerData.heightHint = 25;
		ok.setLayoutData(spacerData);
		ok.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
				// Disposing the shell does not raise shellClosed, so RESULT_OK is kept and loop
				// ends with it.
				result = RESULT_OK;
				shell.dispose();
			}

			public void widgetSelected(SelectionEvent event) {
				result = RESULT_OK;
				shell.dispose();
			}
		});
	}
}
