/*
 * Shows a modal dialog with a read-only, word-wrapped message and an OK button. result and display
 * are static, so every instance and the static loop() share them. openQuestion resets result to
 * -1, then builds and opens the dialog inside display.syncExec and calls loop(), which pumps
 * events until OK (0) or the close box (1) changes result. A Throwable during this work is logged
 * through ObjectLoader.addWarning and turned into RESULT_CANCEL. openQuestion returns true only
 * when result is RESULT_OK.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.view.ShellUtilities;

import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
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

public class MessageDialog
{
	Shell		shell;
	Button		ok;
	StyledText		name;
	/**
	 * Static, so it is shared by all instances and by loop(); openQuestion and open() both reset
	 * it to RESULT_UNDEFINED.
	 */
	static	int		result;
	/**
	 * Overwritten by each constructor; loop() dispatches events on the display of the most
	 * recently built dialog.
	 */
	static	Display 	display;

	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_UNDEFINED = -1;

	public static void main(String[] args)
	{
		MessageDialog.openQuestion(new Display(), "Hallo", "Welt");
	}

	/**
	 * syncExec runs the runnable on the display thread and waits for it. Because the runnable
	 * includes loop(), the caller blocks until the dialog sets result. String.valueOf turns a null
	 * title or message into the text "null".
	 */
	public static boolean openQuestion(final Display display, final String title, final String message)
	{
		result = MessageDialog.RESULT_UNDEFINED;
    display.syncExec(new Runnable(){
			public void run()
			{
		    try {
					MessageDialog msgdialog = new MessageDialog(display);
					msgdialog.shell.setText(String.valueOf(title));
					msgdialog.name.setText(String.valueOf(message));
					msgdialog.open();
					MessageDialog.loop();
		    } catch (Throwable e) {
					ObjectLoader.addWarning(e, Level.SEVERE, "Message", "openQuestion");
		      result = RESULT_CANCEL;
				}
			}
    });
    // Queues one more loop() run; it returns at once if result is no longer RESULT_UNDEFINED.
    Display.getDefault().asyncExec(new Runnable(){
			public void run()
			{
			  MessageDialog.loop();
			}});

		if (result == RESULT_OK)
			return true;
		return false;
	}

	/**
	 * Builds an application-modal shell parented to the active shell, with zero-margin grids so
	 * the content reaches the edges. The close box sets RESULT_CANCEL before disposing.
	 */
	MessageDialog(Display display)
	{
		MessageDialog.display = display;;
		this.shell = new Shell(display.getActiveShell(), 
			SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		GridLayout glayout = new GridLayout (1, true);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		glayout.horizontalSpacing = 0;
		this.shell.setLayout (glayout);
		
		Composite parent = new Composite (this.shell, SWT.NONE);
		this.shell.addShellListener( new ShellAdapter()
		{
			public void shellClosed(ShellEvent event)
			{
				result = MessageDialog.RESULT_CANCEL;
				shell.dispose();
			}
		}	);
		GridData gdparent = new GridData(GridData.FILL_BOTH);
		parent.setLayoutData (gdparent);
		glayout = new GridLayout (1, false);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		glayout.horizontalSpacing = 0;
		parent.setLayout (glayout);
		
		this.createContentArea(parent);
		Composite tb = new Composite (parent, SWT.NONE);
		this.createButtons(tb);
		this.setShellBounds();
	}

	/**
	 * Two 160-wide labels flank the 80-wide OK button, so the button sits centred in the 400-wide
	 * shell (160 + 80 + 160 = 400).
	 */
	private void createButtons(Composite tb)
	{
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END | GridData.GRAB_VERTICAL);
		gridData.heightHint = 40;
		GridLayout tbgd = new GridLayout (3, false);
		tbgd.horizontalSpacing=0;
		tb.setLayout(tbgd);
		Label l = new Label(tb, SWT.CENTER);
		GridData lgd = new GridData(GridData.FILL_BOTH);
		lgd.heightHint = 20;
		lgd.widthHint = 160;
		l.setLayoutData(lgd);
		
		this.ok = new Button(tb, SWT.PUSH);
		;
		this.ok.setText(Bundle.getString("MessageDialog.okButtonText"));
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		gridData2.widthHint = 80;
		gridData2.heightHint = 25;
		ok.setLayoutData(gridData2);

		// Enter and a click both set RESULT_OK and dispose the shell, which ends loop().
		this.ok.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent evt)
			{
				result = MessageDialog.RESULT_OK;
				shell.dispose();
			}

			public void widgetSelected(SelectionEvent evt)
			{
				result = MessageDialog.RESULT_OK;
				shell.dispose();
			}
		});
		l = new Label(tb, SWT.CENTER);
		l.setLayoutData(lgd);
	}

	/**
	 * An empty 30-pixel label acts as a top spacer. The message is a non-editable StyledText on
	 * the shell's background so it reads like a label yet still wraps long text.
	 */
	private void createContentArea(Composite parent)
	{

		Label l = new Label(parent, SWT.NONE);
		GridData gl = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gl.heightHint = 30;
		l.setLayoutData(gl);
		name = new StyledText(parent, SWT.MULTI | SWT.LEFT | SWT.NO_FOCUS);
		name.setBackground(this.shell.getBackground());
		name.setWordWrap(true);
		name.setEditable(false);
		name.addFocusListener(new FocusAdapter(){
			/**
			 * Sent when the text widget gains focus; passes the focus on to the OK button.
			 * @param event the event which indicates that the text widget gained focus
			 */
			public void focusGained(FocusEvent event) {
				// Focus is passed to the OK button so Enter always confirms.
				MessageDialog.this.ok.forceFocus();
			}
		});
		GridData gridData = new GridData(GridData.FILL_BOTH);
		name.setLayoutData(gridData);
	}

	private void setShellBounds()
	{
			// The size is fixed before centering so ShellUtilities centres the final 400x240
			// shell.
			shell.setSize(400, 240);
			shell.layout();
			ShellUtilities.putShellScreenCentered(shell);
	}
	/**
	 * Opens the shell and returns without waiting; the waiting for a button or the close box
	 * happens in loop().
	 */
	int open()
	{
		result = MessageDialog.RESULT_UNDEFINED;
		ok.forceFocus();
		shell.open();
		shell.layout(true);
		return result;
	}

	/**
	 * Each pass runs one readAndDispatch, or a sleep, through syncExec on the default display. On
	 * the display thread, syncExec runs the runnable directly. The loop ends only when a listener
	 * sets result.
	 */
	static void loop()
	{ 
		while (result == MessageDialog.RESULT_UNDEFINED) {
		    Display.getDefault().syncExec(new Runnable() {
					public void run()
					{
			      if (!display.readAndDispatch()) {
			        display.sleep();
			      }
					}
		    });
		    ;
		}
	}
	void updateMessage()
	{
	}

}
