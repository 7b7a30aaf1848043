/*
 * Shows a dialog where the user picks tables of the database connection chosen in the tree viewer
 * and writes their SQL create and foreign-key statements to a .sql file. createDialogArea builds
 * the widgets first. Then, if the tree's changed item holds a TreeConnectionObject,
 * setConnectionDescriptor collects that connection's table descriptors and lists them in the left
 * table. The move buttons shift items between the left and right tables and keep
 * usedTableDescriptors in step with the right table. After each move, setEnabled refreshes the
 * buttons and the finish state, and pressing OK runs performFinish before the dialog closes.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.DBInfo;
import com.norlano.eva3.rt.dbx.InternalTableDescriptor;
import com.norlano.eva3.rt.dbx.TableDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.tree.TreeConnectionObject;
import com.norlano.udbc.se.tree.TreeDBDescriptorObject;
import com.norlano.udbc.se.tree.TreeTableDescriptorObject;
import com.norlano.udbc.se.tree.TreeViewer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * State is shared by the widgets and two lists: tableDescriptors holds every table of the
 * connection, and usedTableDescriptors holds the descriptors shown in the right table.
 */
public class ExportSQLStatements extends TitleAreaDialog2 {

	private Shell parent;
	private TreeViewer treeViewer;
	private Button left;
	private Button doubleLeft;
	private Button right;
	private Button doubleRight;
	private Table leftTable;
	private Table rightTable;
	private Text fileText;
	/**
	 * Tree node of the chosen connection; buildReferenceObjects reads its first child and
	 * performFinish reads its openConnection.
	 */
	private TreeConnectionObject connectionDescriptor;
	private String filePath;

	/**
	 * Constructor for ExportSQLStatements.
	 * 
	 * @param parent
	 * @param treeViewer
	 */
	public ExportSQLStatements(Shell parent, TreeViewer treeViewer) {
		super(parent);
		this.parent = parent;
		this.treeViewer = treeViewer;
	}

	/**
	 * The controls must exist before setConnectionDescriptor runs, because buildReferenceObjects
	 * ends in fillLeftTable, which writes into leftTable. If the item's data is not a
	 * TreeConnectionObject, both lists stay empty and the left table is blank.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		setTitle(Bundle.getString("ExportSQLStatementsWizardPage.title"));
		setMessage(Bundle.getString("ExportSQLStatementsWizardPage.message"));

		createControl2(composite);

		TreeItem item = treeViewer.getChangedDBItem();
		if (item.getData() != null && item.getData() instanceof TreeConnectionObject) {
			TreeConnectionObject connectionObject = (TreeConnectionObject) item.getData();
			setConnectionDescriptor(connectionObject);
		}

		return composite;
	}

	public void createControl2(Composite parent) {

		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout());
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

		// top composite
		{
			Composite topComposite = new Composite(main, SWT.NONE);
			topComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			topComposite.setLayout(new GridLayout(2, false));

			Label fileLabel = new Label(topComposite, SWT.NONE);
			fileLabel.setText(Bundle.getString("ExportSQLStatementsWizardPage.fileLabelText"));
			GridData data = new GridData();
			data.horizontalSpan = 2;
			fileLabel.setLayoutData(data);

			this.fileText = new Text(topComposite, SWT.BORDER);
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.grabExcessHorizontalSpace = true;
			this.fileText.setLayoutData(data);
			// The path can only be set through handleBrowse, which keeps this text and filePath
			// the same.
			this.fileText.setEnabled(false);
			Button searchDestinationFile = new Button(topComposite, SWT.NONE);
			searchDestinationFile.setText(Bundle.getString("ExportSQLStatementsWizardPage.search"));
			searchDestinationFile.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			searchDestinationFile.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					handleBrowse();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
		}

		// bottom composite
		{
			Composite bottomComposite = new Composite(main, SWT.NONE);
			bottomComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			bottomComposite.setLayout(new GridLayout(3, false));

			// left table
			this.leftTable = new Table(bottomComposite, SWT.BORDER);
			this.leftTable.setLayoutData(new GridData(GridData.FILL_BOTH));
			this.leftTable.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {

					setEnabled();
				}

				public void widgetDefaultSelected(SelectionEvent event) {
					widgetSelected(event);
				}
			});

			// move buttons
			Composite buttons = new Composite(bottomComposite, SWT.NONE);
			buttons.setLayout(new GridLayout());
			buttons.setLayoutData(new GridData(GridData.FILL_VERTICAL));

			// left button
			this.left = new Button(buttons, SWT.NONE);
			// Moves the selected left item to the right table, then reselects the same index so
			// repeated clicks walk down the list. Example: with three items and index 2 selected,
			// two items remain after the move, 2 < 2 fails, and index 1 is selected.
			this.left.setText(">");
			this.left.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
			this.left.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					if (ExportSQLStatements.this.leftTable.getSelectionCount() > 0) {

						// The table has no SWT.MULTI style, so it allows a single selection and
						// element 0 is the selected item.
						TableItem leftItem = ExportSQLStatements.this.leftTable.getSelection()[0];
						// The index is read before addEntry removes the item, because the item
						// cannot be found afterwards.
						int selection = ExportSQLStatements.this.leftTable.indexOf(leftItem);
						addEntry(leftItem);

						if (ExportSQLStatements.this.leftTable.getItemCount() > 0) {
							if (selection < ExportSQLStatements.this.leftTable.getItemCount()) {
								ExportSQLStatements.this.leftTable.setSelection(selection);
							} else {
								ExportSQLStatements.this.leftTable.setSelection(selection - 1);
							}
						}
					}

					setEnabled();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
			// double left button
			this.doubleLeft = new Button(buttons, SWT.NONE);
			this.doubleLeft.setText(">>");
			this.doubleLeft.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
			this.doubleLeft.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					// getItems returns an array, so removing items during the loop does not skip
					// any of them.
					TableItem[] items = ExportSQLStatements.this.leftTable.getItems();
					for (int i = 0; i < items.length; i++) {
						addEntry(items[i]);
					}

					setEnabled();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
			// right button
			this.right = new Button(buttons, SWT.NONE);
			// Mirror of the ">" handler: moves the selected right item back and keeps the
			// selection at the same index or the one before it.
			this.right.setText("<");
			this.right.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
			this.right.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					if (ExportSQLStatements.this.rightTable.getSelectionCount() > 0) {
						TableItem rightItem = ExportSQLStatements.this.rightTable.getSelection()[0];
						int selection = ExportSQLStatements.this.rightTable.indexOf(rightItem);
						removeEntry(rightItem);

						if (ExportSQLStatements.this.rightTable.getItemCount() > 0) {
							if (selection < ExportSQLStatements.this.rightTable.getItemCount()) {
								ExportSQLStatements.this.rightTable.setSelection(selection);
							} else {
								ExportSQLStatements.this.rightTable.setSelection(selection - 1);
							}
						}
					}

					setEnabled();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});
			// double right button
			this.doubleRight = new Button(buttons, SWT.NONE);
			this.doubleRight.setText("<<");
			this.doubleRight.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
			this.doubleRight.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					TableItem[] items = ExportSQLStatements.this.rightTable.getItems();
					for (int i = 0; i < items.length; i++) {
						removeEntry(items[i]);
					}

					setEnabled();
				}
				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}
			});

			// right table
			this.rightTable = new Table(bottomComposite, SWT.BORDER);
			this.rightTable.setLayoutData(new GridData(GridData.FILL_BOTH));
			this.rightTable.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					setEnabled();
				}

				public void widgetDefaultSelected(SelectionEvent event) {
					widgetSelected(event);
				}
			});
		}
		// At this point filePath is still null, so the dialog starts with the missing-path message
		// and cannot finish.
		setPageComplete(isPageComplete());
	}

	/**
	 * Passes completeness on to the dialog's setCanFinisched instead of to a wizard page.
	 */
	public void setPageComplete(boolean b) {
		setCanFinisched(b);
	}

	/**
	 * The checks run in order and only the first failing one sets its message. A missing path wins
	 * over an empty right table, and when both pass the error message is cleared.
	 */
	public boolean isPageComplete() {
		if (getFilePath() == null || getFilePath().length() == 0) {
			setErrorMessage(Bundle.getString("ExportSQLStatementsWizardPage.savePathNotChoosen"));
			return false;
		} else if (rightTable.getItemCount() == 0) {
			setErrorMessage(Bundle.getString("ExportSQLStatementsWizardPage.minSelectionOneTableErrorMessage"));
			return false;
		} else {
			setErrorMessage(null);
			return true;
		}
	}

	/**
	 * Sets the enabled mode of the buttons.
	 */
	private void setEnabled() {
		// The buttons depend only on the selection in each table, so "<" and "<<" are enabled
		// together, as are ">" and ">>".
		if (this.rightTable.getSelectionCount() > 0) {
			this.right.setEnabled(true);
			this.doubleRight.setEnabled(true);
		} else {
			this.right.setEnabled(false);
			this.doubleRight.setEnabled(false);
		}
		if (this.leftTable.getSelectionCount() > 0) {
			this.left.setEnabled(true);
			this.doubleLeft.setEnabled(true);
		} else {
			this.left.setEnabled(false);
			this.doubleLeft.setEnabled(false);
		}
		setPageComplete(isPageComplete());
	}

	/**
	 * Moves the given table item of the left table to the right table.
	 * 
	 * @param leftTableItem
	 */
	public void addEntry(TableItem leftTableItem) {
		// The item's data must be the TableDescriptor stored by fillLeftTable. The new right item
		// is appended at the end and selected. Because the descriptor is appended to
		// usedTableDescriptors, the export order is the order in which tables were added.
		TableDescriptor tableDescriptor = (TableDescriptor) leftTableItem.getData();

		TableItem right = new TableItem(this.rightTable, SWT.NONE);
		right.setText(tableDescriptor.getName());
		right.setData(tableDescriptor);

		this.rightTable.setSelection(new TableItem[] { right });

		addUsedTableDescriptor(tableDescriptor);

		// The left item is removed last, after its data has been read.
		this.leftTable.remove(this.leftTable.indexOf(leftTableItem));
	}

	/**
	 * Moves the given table item of the right table back to the left table.
	 * 
	 * @param rightTableItem
	 */
	public void removeEntry(TableItem rightTableItem) {
		TableDescriptor tableDescriptor = (TableDescriptor) rightTableItem.getData();

		// The returned item is appended at the end of the left table, not at its original
		// position.
		TableItem left = new TableItem(this.leftTable, SWT.NONE);
		left.setText(tableDescriptor.getName());
		left.setData(tableDescriptor);

		this.leftTable.setSelection(new TableItem[] { left });

		// ArrayList.remove(Object) removes the first element equal to the descriptor.
		removeUsedTableDescriptor(tableDescriptor);

		this.rightTable.remove(this.rightTable.indexOf(rightTableItem));
	}

	void fillLeftTable() {
		TableDescriptor[] tableDescriptors = getTableDescriptors();
		// Clears earlier rows so that calling this again does not duplicate entries, then selects
		// the first row so ">" has a target.
		this.leftTable.removeAll();

		for (int i = 0; i < tableDescriptors.length; i++) {
			TableItem tableItem = new TableItem(this.leftTable, SWT.NONE);
			tableItem.setText(tableDescriptors[i].getName());
			tableItem.setData(tableDescriptors[i]);
		}

		if (this.leftTable.getItemCount() > 0) {
			this.leftTable.setSelection(0);
		}

	}
	void handleBrowse() {
		// A save dialog opens with the previous path filled in, if there is one.
		FileDialog fileDialog = new FileDialog(parent, SWT.SAVE);
		if (getFilePath() != null) {
			fileDialog.setFileName(getFilePath());
		}

		String path = fileDialog.open();
		// Cancelling returns null, and the earlier path and page state stay unchanged.
		if (path == null) {
			return;
		}
		// The check ignores case, so "dump.SQL" is kept as it is while "dump" becomes "dump.sql".
		if (!path.toLowerCase().endsWith(".sql")) {
			path += ".sql"; //$NON-NLS-1$
		}
		this.fileText.setText(path);
		setFilePath(path);
		setPageComplete(isPageComplete());
	}
	
	protected void okPressed() {
		performFinish();
		super.okPressed();
	}

	/**
	 * Writes the create statements of the selected tables to the chosen file.
	 * 
	 * @return true if successful, otherwise false
	 */
	public boolean performFinish() {
		// The database dialect is picked by using the connection's database type as an index into
		// the supported types. All create statements are written first and every foreign-key
		// statement after them. Each statement ends with ";" and each table's group ends with a
		// newline, so a table with two statements gives "s1;s2;\n".
		TableDescriptor[] usedTableDescriptors = getUsedTableDescriptors();
		try {
			treeViewer.getChangedDBItem();
			ConnectionDescriptor connectionDescriptor = this.connectionDescriptor.openConnection;
			DBInfo info = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[connectionDescriptor.getDatabaseType()]);

			File file = new File(this.filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileWriter replaces any existing content of the file.
			FileWriter writer = new FileWriter(file);

			for (int i = 0; i < usedTableDescriptors.length; i++) {
				String sqls[] = info.getCreateTableStatements(usedTableDescriptors[i], connectionDescriptor.getTypeDescriptors(), 0L);
				for (int j = 0; j < sqls.length; j++) {
					writer.write(sqls[j] + ";");
				}
				writer.write('\n');
			}

			// A SQLException from the foreign-key pass is only logged. The create statements
			// already written stay in the file, the file is closed and true is returned.
			try {
				for (int i = 0; i < usedTableDescriptors.length; i++) {
					String sqls[] = info.getCreateForeignKeyStatements(usedTableDescriptors[i]);
					for (int j = 0; j < sqls.length; j++) {
						writer.write(sqls[j] + ";");
					}
					writer.write('\n');
				}
			} catch (SQLException e) {
				ObjectLoader.addWarning(e, Level.WARNING, ExportSQLStatements.class.getName(), "performFinish"); //$NON-NLS-1$
			}
			writer.close();

			return true;
		} catch (Exception e) {
			ObjectLoader.addWarning(e, Level.WARNING, ExportSQLStatements.class.getName(), "performFinish"); //$NON-NLS-1$
		}
		return false;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public TableDescriptor[] getTableDescriptors() {
		// The untyped list is copied into a typed TableDescriptor array.
		return (TableDescriptor[]) tableDescriptors.toArray(new TableDescriptor[] {});
	}

	/**
	 * Rebuilt by buildReferenceObjects each time a connection is set; usedTableDescriptors is not
	 * cleared at that point.
	 */
	private ArrayList tableDescriptors = new ArrayList();
	private ArrayList usedTableDescriptors = new ArrayList();

	public void addUsedTableDescriptor(TableDescriptor tableDescriptor) {
		usedTableDescriptors.add(tableDescriptor);
	}

	public void removeUsedTableDescriptor(TableDescriptor tableDescriptor) {
		usedTableDescriptors.remove(tableDescriptor);
	}

	public TableDescriptor[] getUsedTableDescriptors() {
		return (TableDescriptor[]) usedTableDescriptors.toArray(new TableDescriptor[] {});
	}

	/**
	 * The first child of the connection node is taken to be the database descriptor. Only its
	 * TreeTableDescriptorObject children are kept, and their data is cast to
	 * InternalTableDescriptor. Other child types are skipped.
	 */
	private void buildReferenceObjects() throws IOException, InvocationTargetException {
		tableDescriptors.clear();
		if (connectionDescriptor == null) {
			return;
		}

		// all tables
		TreeDBDescriptorObject treeDescriptorObject = (TreeDBDescriptorObject) connectionDescriptor.children.get(0);
		Iterator iterator = treeDescriptorObject.children.iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object instanceof TreeTableDescriptorObject) {
				TreeTableDescriptorObject descriptorObject = (TreeTableDescriptorObject) object;
				InternalTableDescriptor descriptor = ((InternalTableDescriptor) descriptorObject.getData());
				tableDescriptors.add(descriptor);
			}
		}
		fillLeftTable();
	}

	/**
	 * @return the connection object
	 */
	public TreeConnectionObject getConnectionDescriptor() {
		return this.connectionDescriptor;
	}

	/**
	 * @param connectionDescriptor the connection object to set
	 */
	public void setConnectionDescriptor(TreeConnectionObject connectionDescriptor) {
		this.connectionDescriptor = connectionDescriptor;
		try {
			buildReferenceObjects();
		} catch (IOException e) {
		} catch (InvocationTargetException e) {
			ObjectLoader.addWarning(e, Level.WARNING, ExportSQLStatements.class.getName(), "setConnectionDescriptor"); //$NON-NLS-1$
		}
	}
}
