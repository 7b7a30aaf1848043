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

	/**
	 * Used both to create the image and to drive the event loop in loop().
	 */
	private Display display;
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	String msg;
	Shell shell;
	Button ok;
	/**
	 * Loaded in createContentArea; stays null when the image resource cannot be opened, and then
	 * no paint listener is attached.
	 */
	Image paintImage;
	/**
	 * Holds 0 (RESULT_OK) by Java default until open() resets it to RESULT_UNDEFINED.
	 */
	int result;
	public static final int RESULT_UNDEFINED = -1;

	private static final String TAG_NEWLINE = "\n"; 
	
	
	/**
	 * Draws the complete image, using its own bounds as the source, into the paint event's
	 * rectangle, scaling it to that size.
	 */
	private final class DrawImageListener implements PaintListener {
		public void paintControl(PaintEvent arg0) {
			if (paintImage != null) {
				arg0.gc.drawImage(paintImage,
						paintImage.getBounds().x,
						paintImage.getBounds().y,
						paintImage.getBounds().width,
						paintImage.getBounds().height,
						arg0.x, arg0.y, arg0.width, arg0.height);
			}
		}
	}

	private static String getInfoText(String message) {
		StringBuffer buffer = null;
		buffer = new StringBuffer(TAG_NEWLINE + TAG_NEWLINE);
		buffer.append(Bundle.getString("InfoDialog.produktName"));
		buffer.append(TAG_NEWLINE);
		buffer.append(TAG_NEWLINE);
		buffer.append(Bundle.getFormattedString("InfoDialog.version", "1.2"));
		buffer.append(TAG_NEWLINE);
		buffer.append(TAG_NEWLINE);
		buffer.append(Bundle.getString("InfoDialog.copyRight"));
		buffer.append(TAG_NEWLINE);
		buffer.append(Bundle.getString("InfoDialog.rightReserved"));
		buffer.append(TAG_NEWLINE);
		buffer.append(TAG_NEWLINE);
		buffer.append("Visit ");
		buffer.append(Bundle.getString("InfoDialog.odcom"));
		buffer.append(TAG_NEWLINE);
		return(buffer.toString());
	}

	/**
	 * Standalone launch on a fresh Display.
	 */
	public static void main(String[] args) {
		openInfo(new Display(), "Hallo", "Welt");
	}
	
	/**
	 * Closing the window yields RESULT_CANCEL, so only the OK button makes this return true.
	 */
	public static boolean openInfo(Display display, String title, String message) {
		final Info2Dialog msgdialog = new Info2Dialog(display);
		msgdialog.shell.setText(title);
		getInfoText(message);
		if (msgdialog.open() == RESULT_OK) return true;
		return false;
	}


	/**
	 * The shell is modal over the display's active shell at construction time, and zero margins
	 * and spacing let the content fill the shell edge to edge.
	 */
	private Info2Dialog(Display display) {
		this.display = display;
		shell = new Shell(display.getActiveShell(),
				SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(TreeViewerDialog.udbcImage);
		GridLayout glayout = new GridLayout(1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		glayout.horizontalSpacing = 0;
		shell.setLayout(glayout);
		Composite parent = new Composite(shell, SWT.NONE);
		shell.addShellListener(new ShellAdapter() {

			public void shellClosed(ShellEvent arg0) {
				// result must change before dispose, because loop() only exits when result leaves
				// RESULT_UNDEFINED.
				result = RESULT_CANCEL;
				shell.dispose();
			}
		});
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		glayout = new GridLayout(1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		glayout.horizontalSpacing = 0;
		parent.setLayout(glayout);

		// The one-column grid stacks children in creation order, so the content area sits above
		// the button row; bounds are set last so that layout() sees all widgets.
		createContentArea(parent);
		this.createButtons(new Composite(parent, SWT.NONE));
		setShellBounds();
	}

	private void createContentArea(Composite contentParent) {
		Composite parent = new Composite(contentParent, SWT.NONE);
		// Two columns: the image canvas on the left and the text column on the right.
		GridLayout glayout = new GridLayout(2, false);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 0;
		glayout.verticalSpacing = 0;
		parent.setLayout(glayout);
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		gridData2.widthHint = 300;
		gridData2.heightHint = 190;
		
		parent.setLayoutData(gridData2);
		
		Canvas imageCanvas = new Canvas(parent, SWT.NONE);
		// width and height hints
		GridData gd = new GridData(32, 1040);
		gd.widthHint = 190;
		imageCanvas.setLayoutData(gd);
		// If the resource fails, the canvas stays blank; the warning is logged only when the DEBUG
		// flag is set.
		try {
			paintImage = new Image(
					display,
					Bundle.getResource("InfoDialog.image").openStream());
			imageCanvas.addPaintListener(new DrawImageListener());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) ObjectLoader.addWarning(e, Level.WARNING, Info2Dialog.class.getName(), "init");
		}

		Composite textParent = new Composite(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_BOTH);
		textParent.setLayoutData(gd);
		glayout = new GridLayout(1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 0;
		glayout.verticalSpacing = 0;
		textParent.setLayout(glayout);

		Label l1 = new Label(textParent, SWT.CENTER);
		l1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		l1.setText(getInfoText(""));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		l1.setLayoutData(gridData);
	}

	/**
	 * readAndDispatch handles one pending event; when none is queued the thread sleeps until the
	 * next one arrives.
	 */
	private void loop() {
		while (result == RESULT_UNDEFINED) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Blocks the calling thread, which must be the display's UI thread, until a listener sets
	 * result; the instance monitor is held throughout.
	 */
	synchronized int open() {
		result = RESULT_UNDEFINED;
		shell.open();
		shell.layout(true);
		loop();
		return result;
	}

	private void setShellBounds() {
		// Fixed 510x270 size, then centred on the screen.
		shell.setSize(510, 270);
		shell.layout();
		ShellUtilities.putShellScreenCentered(shell);
	}

	void updateMessage() {
	}

	private void createButtons(Composite tb) {
		// The 60-pixel height hint below still takes effect after setLayoutData, because the same
		// GridData object is changed.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END | GridData.GRAB_VERTICAL);
		tb.setLayoutData(gridData);
		// Three columns are declared for two children: a 215-pixel empty label acting as a spacer,
		// then the 80x25 OK button.
		GridLayout glayout = new GridLayout(3, false);
		glayout.marginHeight = 17;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 0;
		glayout.verticalSpacing = 0;
		tb.setLayout(glayout);
		gridData.heightHint = 60;
		// das Label -------------------------------
		Label l = new Label(tb, SWT.NONE);
		GridData gridData2 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData2.widthHint = 215;
		gridData2.heightHint = 25;
		l.setLayoutData(gridData2);
		// OK button -------------------------------
		ok = new Button(tb, SWT.PUSH);
		ok.setText(Bundle.getString("MessageDialog.okButtonText"));
		gridData2 = new GridData(GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData2.widthHint = 80;
		gridData2.heightHint = 25;
		ok.setLayoutData(gridData2);
		// Both Enter (default selection) and a click record RESULT_OK and close the shell.
		ok.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent arg0) {
				result = RESULT_OK;
				shell.dispose();
			}
			public void widgetSelected(SelectionEvent arg0) {
				result = RESULT_OK;
				shell.dispose();
			}
		});
	}
}
