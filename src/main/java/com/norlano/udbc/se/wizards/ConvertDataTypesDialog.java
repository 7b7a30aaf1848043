/*
 * Shows a modal table of source-to-target type assignments in which the user picks each row's
 * target type from a combo, and OK is enabled only while every row has a target. openQuestion
 * builds and opens the dialog inside syncExec, then pumps display events in the static loop until
 * a button or the close box writes the static result field; open itself returns without waiting.
 * The table rows, the assignments list and the combo items share index order, so a selected row or
 * combo index maps straight to its list element.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.eva3.dev.db.TypeDescriptorAssignment;
import com.norlano.eva3.rt.dbx.TypeDescriptor;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.view.ShellUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ConvertDataTypesDialog {

	Shell shell;

	Button cancel, ok, cancelAll;

	Text name, error;

	Display display;

	/**
	 * Static, so openQuestion, loop and the listeners of every instance read and write one shared
	 * value; RESULT_UNDEFINED means no button or close event has happened yet.
	 */
	static int result;

	public static final int RESULT_OK = 0;

	public static final int RESULT_CANCEL = 1;

	public static final int RESULT_UNDEFINED = -1;

	TableEditor editor;

	Table table;

	// do not init!
	private List targetTypeDescriptors;

	// do not init!
	List typeDescriptorAssignments;

	/**
	 * With empty lists the table has no rows, and updateMessage enables OK because no assignment
	 * lacks a target.
	 */
	public static void main(String[] args) {
		openQuestion(new Display(), new ArrayList(), new ArrayList());
	}

	/**
	 * Open a data type conversion dialog for the argumets
	 * 
	 * @param display
	 * @param typeDescriptorAssignments
	 *            the source to target type assignments shown in the table
	 * @param targetTypeDescriptors
	 *            the selectable target types
	 * @return true if OK pressed, false otherwise
	 */
	public static boolean openQuestion(final Display display,
			final List typeDescriptorAssignments,
			final List targetTypeDescriptors) {
		// Reset before the dialog is built so a value left from an earlier dialog cannot end loop
		// at once.
		result = RESULT_UNDEFINED;

		// syncExec runs the construction on the default display's UI thread and returns only after
		// the runnable finishes, so the dialog exists before loop starts pumping events.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				ConvertDataTypesDialog msgdialog = new ConvertDataTypesDialog(
						display, typeDescriptorAssignments,
						targetTypeDescriptors);
				msgdialog.updateMessage();
				// open returns without waiting for a button, so the final value is whatever a
				// listener writes while loop runs.
				result = msgdialog.open();
			};
		});
		loop();
		if (result == RESULT_OK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Constructor to initialize variables.
	 * 
	 * @param display
	 * @param typeDescriptorAssignments
	 * @param targetTypeDescriptors
	 */
	ConvertDataTypesDialog(Display display, List typeDescriptorAssignments,
			List targetTypeDescriptors) {
		// Both lists are kept by reference: choosing a target in the combo writes into the
		// caller's assignment objects.
		this.typeDescriptorAssignments = typeDescriptorAssignments;
		this.targetTypeDescriptors = targetTypeDescriptors;
		this.display = display;
		shell = new Shell(display.getActiveShell(), SWT.TITLE | SWT.BORDER
				| SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout(1, true));

		// Closing through the title bar counts as cancel.
		shell.addShellListener(new ShellClosingListener(this, RESULT_CANCEL));

		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setLayout(new GridLayout(1, true));

		// The content area is built before the buttons so the table sits above them, and only
		// after the shell exists because createDialogArea sets the shell title.
		createContentArea(parent);

		Composite innerParent = new Composite(parent, SWT.NONE);

		createButtons(innerParent);

		// Sizing comes last so layout and centering work on the finished widget tree.
		setShellBounds();
	}

	/**
	 * Builds a bar of three columns: an empty label that fills and grabs the spare width, then OK
	 * and Cancel, which are thereby pushed to the right edge at 80 by 25 pixels each.
	 */
	private void createButtons(Composite tb) {
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_END
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_VERTICAL);

		tb.setLayoutData(gridData);

		GridLayout gridLayout;
		gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.verticalSpacing = 0;
		tb.setLayout(gridLayout);
		final int sz = 40;
		// Set after setLayoutData on the same GridData object, so it still applies at the next
		// layout and gives the bar a height hint of 40 pixels.
		gridData.heightHint = sz;
		Label l = new Label(tb, SWT.NONE);
		l.setLayoutData(new GridData(GridData.FILL_BOTH));
		ok = new Button(tb, SWT.PUSH);
		ok.setText(Bundle.getString("ConvertDataTypesDialog.okButtonText"));
		cancel = new Button(tb, SWT.PUSH);
		cancel.setText(Bundle
				.getString("ConvertDataTypesDialog.cancelButtonText"));
		GridData gdOK = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		gdOK.widthHint = 80;
		gdOK.heightHint = 25;
		ok.setLayoutData(gdOK);
		GridData gdCancel = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_CENTER);
		gdCancel.widthHint = 80;
		gdCancel.heightHint = 25;
		cancel.setLayoutData(gdCancel);
		ok.addSelectionListener(new OKSelection(RESULT_OK));
		cancel.addSelectionListener(new CancelSelection(RESULT_CANCEL));
	}

	/**
	 * A click or a default selection stores the given cancel value in the static result, which
	 * ends loop, and disposes the shell.
	 */
	private final class CancelSelection implements SelectionListener {
		private final int RESULT_CANCEL;

		private CancelSelection(int RESULT_CANCEL) {
			this.RESULT_CANCEL = RESULT_CANCEL;
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			result = RESULT_CANCEL;
			shell.dispose();
		}

		public void widgetSelected(SelectionEvent e) {
			result = RESULT_CANCEL;
			shell.dispose();
		}
	}

	/**
	 * Like CancelSelection but stores RESULT_OK; the button is only enabled while updateMessage
	 * finds every row assigned.
	 */
	private final class OKSelection implements SelectionListener {
		private final int RESULT_OK;

		private OKSelection(int RESULT_OK) {
			this.RESULT_OK = RESULT_OK;
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			result = RESULT_OK;
			shell.dispose();
		}

		public void widgetSelected(SelectionEvent e) {
			result = RESULT_OK;
			shell.dispose();
		}
	}

	/**
	 * Static nested class, so it reaches the shell through the dialog reference it is given; on
	 * close it stores its result option and disposes the shell.
	 */
	private static final class ShellClosingListener extends ShellAdapter {
		private final int resultOption;

		final ConvertDataTypesDialog outer;

		private ShellClosingListener(ConvertDataTypesDialog dialog,
				int resultOption) {
			outer = dialog;
			this.resultOption = resultOption;
		}

		public void shellClosed(ShellEvent event) {
			result = resultOption;
			outer.shell.dispose();
		}
	}

	/**
	 * name must exist before createDialogArea runs, since setMessage writes into it; both text
	 * fields are disabled so they only display text.
	 */
	private void createContentArea(Composite parent) {
		// name
		name = new Text(parent, SWT.MULTI);
		name.setEnabled(false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 45;
		gridData.widthHint = 120;
		name.setLayoutData(gridData);

		// error field
		error = new Text(parent, SWT.MULTI);
		error.setEnabled(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		gridData.widthHint = 120;
		error.setLayoutData(gridData);

		// the table
		Composite innerParent = new Composite(parent, SWT.NONE);
		innerParent.setLayoutData(new GridData(GridData.FILL_BOTH));
		createDialogArea(innerParent);
	}

	/**
	 * Set the bounds of the dialog
	 */
	private void setShellBounds() {
		// The size is set before centering because putShellScreenCentered subtracts the shell's
		// current size from the screen size: on a 1920 by 1080 screen, x = (1920 - 450) / 2 = 735
		// and y = (1080 - 600) / 2 = 240.
		shell.setSize(450, 600);
		ShellUtilities.putShellScreenCentered(shell);
		shell.layout(true);
	}

	/**
	 * The actual opening of the dialog shell.
	 * 
	 * @return the result
	 */
	int open() {
		// The value returned below is the one seen right after the shell appears, not the user's
		// final choice.
		result = RESULT_UNDEFINED;
		// refresh the column headers whenever the shell is activated
		shell.addShellListener(new ShellAdapter() {
			// Each column gets its own header text again, with one pending event dispatched after
			// each, before the header is shown and the table takes focus.
			public void shellActivated(ShellEvent se) {
				for (int j = 0; j < table.getColumnCount(); j++) {
					TableColumn ti = table.getColumn(j);
					ti.setText(ti.getText());
					ti.getDisplay().readAndDispatch();
				}
				table.setHeaderVisible(true);
				table.forceFocus();
			};
		});

		shell.open();

		// The same header pass is done once here, without waiting for an activation event.
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn ti = table.getColumn(i);
			ti.setText(ti.getText());
			ti.getDisplay().readAndDispatch();
		}
		table.setHeaderVisible(true);
		table.forceFocus();
		shell.forceActive();
		shell.redraw();
		shell.layout(true);
		table.layout(true);
		return result;
	}

	/**
	 * Blocks until the dialog is closed.
	 */
	private static void loop() {
		// Each pass dispatches one pending event or sleeps until one arrives; the loop ends once
		// any listener has written a result other than RESULT_UNDEFINED.
		while (result == RESULT_UNDEFINED) {
			// On the UI thread syncExec runs the runnable directly; from another thread it hands
			// each pass to the UI thread and waits for it.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if (!Display.getDefault().readAndDispatch()) {
						Display.getDefault().sleep();
					}
				};
			});

		}
	}

	/**
	 * Update the message
	 */
	void updateMessage() {

		// An empty assignments list leaves OK enabled and the error field cleared.
		ok.setEnabled(true);
		for (Iterator itr = typeDescriptorAssignments.iterator(); itr.hasNext();) {
			TypeDescriptorAssignment assign = (TypeDescriptorAssignment) itr
					.next();
			// The first unassigned row shows the error text and disables OK, and the remaining
			// rows are not checked; with three rows and the second unassigned, OK is disabled
			// after two iterations.
			if (assign.targetTypeDescriptor == null) {
				setErrorMessage(Bundle
						.getString("ConvertDataTypesDialog.errorMessage"));
				ok.setEnabled(false);
				return;
			}
		}
		ok.setEnabled(true);
		setErrorMessage(null);
	}

	private void setErrorMessage(String string) {
		error.setText(string == null ? "" : string);
	}

	protected Control createDialogArea(Composite parent) {
		// The title goes to the shell and the message to the disabled name field; either falls
		// back to empty text when the bundle lacks its key.
		setTitle(Bundle.getString("ConvertDataTypesDialog.title")); //$NON-NLS-1$
		setMessage(Bundle.getString("ConvertDataTypesDialog.message")); //$NON-NLS-1$

		Composite composite = (Composite) parent;
		composite.setLayout(new GridLayout());
		createTable(composite);
		return composite;
	}

	private void setMessage(String string) {
		name.setText(string == null ? "" : string);

	}

	private void setTitle(String string) {
		shell.setText(string == null ? "" : string);
	}

	protected void createTable(Composite composite) {

		table = new Table(composite, SWT.BORDER | SWT.SINGLE
				| SWT.FULL_SELECTION | SWT.V_SCROLL);

		// source type
		TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
		tableColumn.setWidth(160);
		tableColumn.setText(Bundle
				.getString("ConvertDataTypesDialog.sourceDataHeader"));//$NON-NLS-1$
		tableColumn.getDisplay().readAndDispatch();

		// target type
		tableColumn = new TableColumn(table, SWT.LEFT);
		tableColumn.setWidth(160);
		tableColumn.setText(Bundle
				.getString("ConvertDataTypesDialog.targetDataHeader"));//$NON-NLS-1$
		tableColumn.getDisplay().readAndDispatch();

		// One editor is reused for every row; its combo fills the cell and is at least 50 pixels
		// wide.
		this.editor = new TableEditor(table);
		this.editor.horizontalAlignment = SWT.LEFT;
		this.editor.grabHorizontal = true;
		this.editor.grabVertical = true;
		this.editor.minimumWidth = 50;
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The control that will be the editor must be a child of the
				// Table
				if (DebugUtilities.DEBUG) {
					System.err.println("tabele Selected " + e);
				}
				Control oldEditor = ConvertDataTypesDialog.this.editor
						.getEditor();
				// The previous row's combo is disposed first so only one combo exists; a cleared
				// selection stops after that.
				if (oldEditor != null && !oldEditor.isDisposed()) {
					oldEditor.dispose();
				}
				final int index = table.getSelectionIndex();
				if (index == -1)
					return;
				final TableItem item = table.getItem(index);
				// fillTable added rows in list order, so the row index is also the assignment's
				// index in the list.
				final TypeDescriptorAssignment typeDescriptorAssignment = (TypeDescriptorAssignment) typeDescriptorAssignments
						.get(index);
				Combo combo = new Combo(table, SWT.FLAT | SWT.READ_ONLY);
				// Names and descriptors come from the same list in the same order, so a combo item
				// index picks the matching descriptor from the data array.
				combo
						.setItems(getCompatibleTypeNames(typeDescriptorAssignment.sourceTypeDescriptor
								.getDataType()));
				combo
						.setData(getCompatibleTypeDescriptors(typeDescriptorAssignment.sourceTypeDescriptor
								.getDataType()));
				combo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						if (DebugUtilities.DEBUG) {
							System.err.println("combo Selected " + e);
						}
						// No selection clears the assignment's target; with targets A, B, C,
						// picking the second item sets the target to B, writes B's name into
						// column 1 and re-runs updateMessage, which may enable OK.
						if (combo.getSelectionIndex() == -1) {
							typeDescriptorAssignment.targetTypeDescriptor = null;
						} else {
							int selectionIndex = combo.getSelectionIndex();
							typeDescriptorAssignment.targetTypeDescriptor = (TypeDescriptor) ((TypeDescriptor[]) combo
									.getData())[selectionIndex];
							item.setText(1,
									typeDescriptorAssignment.targetTypeDescriptor
											.getName());
							updateMessage();
						}
					}
				});

				// An already assigned row opens with its current target name shown in the combo.
				if (item.getText(1).length() > 0) {
					combo.setText(item.getText(1));
				}
				// Column 1 is the target column, so the combo covers that cell.
				editor.setEditor(combo, item, 1);
				combo.setFocus();
			}
		});

		// The rows are added once the selection listener is in place; the layout below gives the
		// table a 300 pixel height hint and lets it take all spare space.
		fillTable(table, typeDescriptorAssignments);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.heightHint = 300;
		table.setLayoutData(gridData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.layout(true);
	}

	/**
	 * Adds one row per assignment in list order: column 0 shows the source name, column 1 the
	 * target name when one is set, and rows whose found flag is false get a light red background
	 * of 255, 204, 204.
	 */
	private void fillTable(Table table, List typeDescriptorAssignments) {
		Iterator itr = typeDescriptorAssignments.iterator();
		boolean fi = false;
		while (itr.hasNext()) {
			TypeDescriptorAssignment assign = (TypeDescriptorAssignment) itr
					.next();
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(0, assign.sourceTypeDescriptor.getName());
			if (!fi) {
				// a 1x18 image on the first row sets the row height
				item.setImage(0, new Image(Display.getDefault(), 1, 18));
				fi = true;
			}
			if (assign.targetTypeDescriptor != null) {
				item.setText(1, assign.targetTypeDescriptor.getName());
			}
			if (!assign.found) {
				Color color = new Color(table.getDisplay(), 0xFF, 0xCC, 0xCC);
				item.setBackground(color);
				color.dispose();
			}
		}
	}

	/**
	 * Copies the target descriptors in list order into an array; getCompatibleTypeNames walks the
	 * same list in the same order, which keeps combo item i aligned with descriptor i.
	 */
	TypeDescriptor[] getCompatibleTypeDescriptors(int dataType) {
		ArrayList dataTypes = new ArrayList();
		for (Iterator itr = targetTypeDescriptors.iterator(); itr.hasNext();) {
			TypeDescriptor typeDescriptor = (TypeDescriptor) itr.next();
			dataTypes.add(typeDescriptor);
		}
		return (TypeDescriptor[]) dataTypes.toArray(new TypeDescriptor[0]);
	}

	/**
	 * Returns the names of the target descriptors in list order, used as the combo items.
	 */
	String[] getCompatibleTypeNames(int dataType) {
		ArrayList dataTypes = new ArrayList();
		for (Iterator itr = targetTypeDescriptors.iterator(); itr.hasNext();) {
			TypeDescriptor typeDescriptor = (TypeDescriptor) itr.next();
			dataTypes.add(typeDescriptor.getName());
		}
		return (String[]) dataTypes.toArray(new String[0]);
	}

}
