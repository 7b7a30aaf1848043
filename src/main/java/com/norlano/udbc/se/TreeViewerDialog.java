/*
 * Builds an SWT window around one or two database trees, with a menu bar, a toolbar and, when two
 * trees are shown, a middle bar of buttons that copy items between them. createShell fills a given
 * shell, wraps each action widget in an Enablement registered with the viewers so its enabled
 * state follows the tree state, and ends by refreshing those states. enableCopyButtons decides
 * which copy buttons are usable from both selections and from the open connections at each tree's
 * root. Frames made with the four-argument constructor drop several menus and actions, and refresh
 * the main window's enablements when closed. loop and asyncLoop run an event loop until the shell
 * goes away.
 */
package com.norlano.udbc.se;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.tree.Enablement;
import com.norlano.udbc.se.tree.MultiViewedTreeDescriptorObject;
import com.norlano.udbc.se.tree.TreeConnectionObject;
import com.norlano.udbc.se.tree.TreeDBDescriptorObject;
import com.norlano.udbc.se.tree.TreeManager;
import com.norlano.udbc.se.tree.TreeTableDescriptorObject;
import com.norlano.udbc.se.tree.TreeViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Subclasses can supply an exit listener, a shell-bounds listener, help-menu contents and initial
 * bounds by overriding the protected hooks, whose defaults add nothing or set a fixed size.
 */
public class TreeViewerDialog {
	/**
	 * The first constant is the method label attached to the image-loading warnings logged in
	 * createShell.
	 */
	final static String METHOD_NAME_INIT_VIEW = "initView"; //$NON-NLS-1$
	final static String METHOD_NAME_EVENT_LOOP = "eventLoop"; //$NON-NLS-1$
	final static String METHOD_NAME_STORE_CONNECTION_PARAMETERS = "storeConnectionParameters"; //$NON-NLS-1$
	/**
	 * UDBC Version Constant
	 */
	public static final String VERSION = "1.2"; //$NON-NLS-1$
	/**
	 * Static, so one field serves every instance; each major-frame createShell replaces it with
	 * its own Windows menu, and secondary frames leave it unchanged.
	 */
	public static Menu windowsMenu;

	// udbcImage
	/**
	 * UDBC Converter Image static
	 */
	public static Image udbcImage;
	static {
		// Loaded once for the class on the default display; on IOException the field stays null
		// and createShell passes that null on to setImage.
		try {
			udbcImage = new Image(Display.getDefault(), Bundle.getResource("DBConverter.shellImage").openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Passed unchanged to the left TreeViewer; stays -1 for the no-argument constructor.
	 */
	private int multiViewID = -1;
	/**
	 * True only for the no-argument constructor; it decides which menus, menu items and tool items
	 * createShell adds and whether closing the shell calls quit.
	 */
	private boolean majorFrame =true;
	/**
	 * Handed to the left TreeViewer; null for the no-argument constructor.
	 */
	public MultiViewedTreeDescriptorObject root;
	/**
	 * Used by openDialog and loop; the no-argument constructor leaves it null, and createShell
	 * works on its argument without assigning this field.
	 */
	public Shell shell;
	TreeViewer viewer;
	/**
	 * Created by createShell only when showSecondViewer is true; otherwise it stays null.
	 */
	TreeViewer secondViewer;
	/**
	 * Chooses a three-column frame (left tree, copy buttons, right tree) or a single column
	 * holding only the left tree.
	 */
	private boolean showSecondViewer = true;
	
	public boolean isShowSecondViewer() {
		return showSecondViewer;
	}

	/**
	 * The four copy buttons are created by createMiddleButtonBar and toggled by enableCopyButtons;
	 * they stay null when no second viewer is shown.
	 */
	private Button buttonDoubleRight;
	private Button buttonRight;
	private Button buttonLeft;
	private Button buttonDoubleLeft;
	/**
	 * Only built when the second viewer exists, so getTreeManager returns null otherwise.
	 */
	private TreeManager treeManager;
	public TreeViewerDialog() {
		super();
	}
	/**
	 * Makes a secondary frame: majorFrame false drops the file, windows and help menus and several
	 * connection actions in createShell, and closing the shell runs quit.
	 */
	public TreeViewerDialog(Shell arg0, MultiViewedTreeDescriptorObject tdo, int multiViewId, boolean showSecondViewer) {
		multiViewID = multiViewId;
		majorFrame = false;
		root = tdo;
		shell = arg0;
		this.showSecondViewer = showSecondViewer;

	}
	
	/**
	 * Queues a LoopRunner with asyncExec, so the nested event loop starts later on the display's
	 * UI thread while this call returns at once.
	 */
	public void asyncLoop(Display display) {
		display.asyncExec(new LoopRunner(display));

	}

	/**
	 * Hook for the Quit menu item; returning null, as here, leaves the item with no listener.
	 */
	protected SelectionListener createExitListener(Shell shell) {
		return null;
	}
	/**
	 * @param item
	 *            Tree item
	 * @return TreeItem
	 */
	final TreeItem getRootItem(final TreeItem item) {
		// Walks up parent links to a top-level item; an item three levels deep takes three steps,
		// and a top-level item is returned as is.
		TreeItem rootItem = item;
		while (rootItem.getParentItem() != null) {
			rootItem = rootItem.getParentItem();
		}
		return rootItem;
	}

	/**
	 * True only for exactly one selected item whose data is a TreeDBDescriptorObject or
	 * TreeConnectionObject; two selected items, or any other data, give false.
	 */
	private boolean selectionAllTableCopy(final TreeItem[] itemToCopy) {
		boolean allTableCopy = false;
		if (itemToCopy.length == 1) {
			Object data = itemToCopy[0].getData();
			// Writes the selected data to standard output on every call.
			System.out.println("Data = " + data);
			if (data instanceof TreeDBDescriptorObject) {
				allTableCopy = true;
			}
			else if (data instanceof TreeConnectionObject) {
				allTableCopy = true;
			}
		}
		return allTableCopy;
	}

	/**
	 * All four buttons are disabled unless both trees have a selection and the connections at both
	 * roots are open; then the double buttons need a single connection- or database-level item on
	 * each side, '>' needs only tables selected on the left and '<' only tables on the right.
	 */
	public void enableCopyButtons() {
		// Get selection
		final TreeItem[] leftSelection = viewer.getTree().getSelection();
		final TreeItem[] rightSelection = secondViewer.getTree().getSelection();
		if (leftSelection.length > 0 && rightSelection.length > 0) {
			// Only the first selected item's root is checked on each side.
			TreeItem leftRoot = getRootItem(leftSelection[0]);
			TreeItem rightRoot = getRootItem(rightSelection[0]);
			// The root item's data is cast to TreeConnectionObject, so a top-level item carrying
			// other data throws ClassCastException here.
			TreeConnectionObject leftdata = (TreeConnectionObject) leftRoot.getData();
			TreeConnectionObject rightData = (TreeConnectionObject) rightRoot.getData();
			// Both openConnection and the connection it wraps must be non-null, on both sides.
			if (leftdata.openConnection != null && leftdata.openConnection.getConnection() != null
					&& rightData.openConnection != null && rightData.openConnection.getConnection() != null) {

				boolean allTables = selectionAllTableCopy(leftSelection) && selectionAllTableCopy(rightSelection);
				buttonDoubleLeft.setEnabled(allTables);
				buttonDoubleRight.setEnabled(allTables);
				if (isInlyTablesSelected(leftSelection)) {
					buttonRight.setEnabled(true);
				} else {
					buttonRight.setEnabled(false);
				}
				if (isInlyTablesSelected(rightSelection)) {
					buttonLeft.setEnabled(true);
				} else {
					buttonLeft.setEnabled(false);
				}
			}
			else {
				buttonDoubleLeft.setEnabled(false);
				buttonDoubleRight.setEnabled(false);
				buttonLeft.setEnabled(false);
				buttonRight.setEnabled(false);
			}
		} else {
			buttonDoubleLeft.setEnabled(false);
			buttonDoubleRight.setEnabled(false);
			buttonLeft.setEnabled(false);
			buttonRight.setEnabled(false);
		}

	}

	/**
	 * Stops at the first non-table item: [table, connection, table] returns false at index 1. An
	 * empty array returns true, though enableCopyButtons only passes non-empty selections.
	 */
	private boolean isInlyTablesSelected(final TreeItem[] selectedItems) {
		boolean isTableSelected = true;
		for (int i = 0; i < selectedItems.length; i++) {
			if (!(selectedItems[i].getData() instanceof TreeTableDescriptorObject)) {
				isTableSelected = false;
				break;
			}
		}
		return isTableSelected;
	}

	/**
	 * Searches only top-level items, ignoring case, and returns the first match or null; nested
	 * items are never examined.
	 */
	final TreeItem getItemForName(final TreeViewer viewer, final String name) {
		for (int i = 0; i < viewer.getTree().getItemCount(); i++) {
			if (viewer.getTree().getItems()[i].getText().equalsIgnoreCase(name)) {
				return viewer.getTree().getItems()[i];
			}
		}
		return null;
	}

	/**
	 * Create buttons to copy between trees
	 * 
	 * @param parent
	 *            the composite holding the button bar
	 * @return the button bar composite
	 */
	private Composite createMiddleButtonBar(Composite parent) {
		// Filling vertically spreads the four buttons over the tree height in separate grid rows:
		// '>>' at the top, '>' and '<' centred, '<<' at the bottom.
		Composite rightAndLeft = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		rightAndLeft.setLayoutData(gd);
		rightAndLeft.setLayout(new GridLayout());
		buttonDoubleRight = new Button(rightAndLeft, 2097152);
		buttonDoubleRight.setText(">>"); //$NON-NLS-1$
		// Copies every child found two levels below the left root and pastes into the first child
		// of the top-level item in viewer named like the right root. It indexes both selections at
		// 0, relying on enableCopyButtons having required a selection in both trees.
		buttonDoubleRight.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Find selection on first(left) viewer
				final TreeItem rightSelection[] = viewer.getTree().getSelection();

				// Find the root
				final TreeItem leftRoot = getRootItem(rightSelection[0]);
				// Takes the root's first child, then that child's first child; a root or first
				// child without children throws ArrayIndexOutOfBoundsException.
				final TreeItem tableFolder = leftRoot.getItems()[0];
				final TreeItem displayFolder = tableFolder.getItems()[0];
				final TreeItem allTablesFolder[] = displayFolder.getItems();

				// Find selection on second(right) viewer
				final TreeItem leftSelection[] = secondViewer.getTree().getSelection();

				// Find the root
				final TreeItem rightRoot = getRootItem(leftSelection[0]);
				final TreeItem pair = rightRoot.getItems()[0];

				// pair's parent is rightRoot itself, so the lookup key is simply the right root's
				// text.
				final TreeItem connectionRight = getItemForName(viewer, pair.getParentItem().getText());
				viewer.copyObjects(viewer.getTree(), allTablesFolder);
				// If no top-level item in viewer has that text, getItemForName returns null and
				// this line throws NullPointerException.
				viewer.pasteObjects(connectionRight.getItems()[0]);
			}

		});
		buttonDoubleRight.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		buttonRight = new Button(rightAndLeft, 2097152);
		buttonRight.setText(">"); //$NON-NLS-1$
		// Copies the left selection as it stands, then finds the paste target as '>>' does: the
		// first child of the top-level item in viewer whose text matches the right root.
		buttonRight.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Find selection on first(left) viewer
				final TreeItem rightSelection[] = viewer.getTree().getSelection();
				viewer.copyObjects(viewer.getTree(), rightSelection);

				// Find selection on second(right) viewer
				final TreeItem leftSelection[] = secondViewer.getTree().getSelection();

				// Find the root
				final TreeItem rigthRoot = getRootItem(leftSelection[0]);
				final TreeItem pair = rigthRoot.getItems()[0];

				final TreeItem connectionRight = getItemForName(viewer, pair.getParentItem().getText());
				viewer.pasteObjects(connectionRight.getItems()[0]);
			}
		});
		buttonRight.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));

		buttonLeft = new Button(rightAndLeft, 2097152);
		buttonLeft.setText("<"); //$NON-NLS-1$
		// Mirror of '>': copies the right tree's selection, then pastes into the first child of
		// the secondViewer top-level item named like the left root.
		buttonLeft.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Find selection on second(right) viewer
				final TreeItem leftSelection[] = secondViewer.getTree().getSelection();

				// The source tree is passed explicitly, so the left viewer's copyObjects takes its
				// items from the right tree.
				viewer.copyObjects(secondViewer.getTree(), leftSelection);
				// Find selection on first(left) viewer
				final TreeItem rightSelection[] = viewer.getTree().getSelection();

				// Find the root
				final TreeItem leftRoot = getRootItem(rightSelection[0]);
				final TreeItem pair = leftRoot.getItems()[0];

				final TreeItem connectionLeft = getItemForName(secondViewer, pair.getParentItem().getText());
				secondViewer.pasteObjects(connectionLeft.getItems()[0]);
			}
		});
		buttonLeft.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
		buttonDoubleLeft = new Button(rightAndLeft, 2097152);
		buttonDoubleLeft.setText("<<"); //$NON-NLS-1$
		buttonDoubleLeft.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END));
		buttonDoubleLeft.addSelectionListener(new SelectionAdapter() {
			// Gathers the children two levels below the right root, as '>>' does for the left, and
			// pastes into the first child of the secondViewer top-level item named like the left
			// root.
			public void widgetSelected(final SelectionEvent e) {
				// Find selection on second(right) viewer
				final TreeItem rightSelection[] = secondViewer.getTree().getSelection();

				// Find the root
				final TreeItem rightRoot = getRootItem(rightSelection[0]);
				final TreeItem tableFolder = rightRoot.getItems()[0];
				final TreeItem displayFolder = tableFolder.getItems()[0];
				final TreeItem allTablesFolder[] = displayFolder.getItems();

				// Find selection on first(left) viewer
				final TreeItem leftSelection[] = viewer.getTree().getSelection();

				// Find the root
				final TreeItem leftRoot = getRootItem(leftSelection[0]);
				final TreeItem pair = leftRoot.getItems()[0];

				final TreeItem connectionLeft = getItemForName(secondViewer, pair.getParentItem().getText());
				secondViewer.copyObjects(secondViewer.getTree(), allTablesFolder);
				viewer.pasteObjects(connectionLeft.getItems()[0]);
			}
		});
		buttonDoubleRight.setToolTipText(Bundle.getString("TreeViewerDialog.copyAllLeftToRight")); //$NON-NLS-1$
		buttonDoubleLeft.setToolTipText(Bundle.getString("TreeViewerDialog.copyAllRightToLeft")); //$NON-NLS-1$
		buttonRight.setToolTipText(Bundle.getString("TreeViewerDialog.copySelectedLeftToRight")); //$NON-NLS-1$
		buttonLeft.setToolTipText(Bundle.getString("TreeViewerDialog.copySelectedRightToLeft")); //$NON-NLS-1$
		return rightAndLeft;
	}

	/**
	 * @return The TreeManager instance
	 */
	public TreeManager getTreeManager() {
		return treeManager;
	}
	

	/**
	 * Must run once before openDialog; it fills the shell but does not open it, and shows no guard
	 * against a second call.
	 */
	public void createShell(Display display, Shell shell) {
		// Collects one Enablement per action widget; the array built from it at the end goes to
		// both viewers.
		ArrayList enablements= new ArrayList();
		if (!majorFrame) {
			// Only secondary frames react to closing, by calling quit.
			shell.addShellListener(new ShellQuit(this));
		}
		GridLayout shellLayout = new GridLayout();
		shellLayout.marginHeight = 0;
		shellLayout.marginWidth = 0;
		shellLayout.horizontalSpacing = 0;
		shellLayout.verticalSpacing = 0;
		shell.setLayout(shellLayout);

		shell.setText(Bundle.getFormattedString("DBConverter.shellTitle", VERSION));
		shell.setImage(udbcImage);

		Composite frame = new Composite(shell, SWT.NONE);
		// adding second tree layout
		GridLayout fGridLayout = new GridLayout(showSecondViewer?3:1, false);
		fGridLayout.horizontalSpacing = 0;
		fGridLayout.verticalSpacing = 0;
		fGridLayout.marginHeight = 0;
		fGridLayout.marginWidth = 0;
		frame.setLayout(fGridLayout);
		GridData frameGridData = new GridData(GridData.FILL_BOTH);
		frame.setLayoutData(frameGridData);
		GridData toolBarLayout = new GridData(GridData.FILL_HORIZONTAL);
		// The toolbar is created first and spans three columns, giving it a full-width row above
		// the trees.
		toolBarLayout.heightHint = 30;
		toolBarLayout.horizontalSpan = 3;

		Menu bar = new Menu(shell, SWT.BAR);

		ToolBar tb = new ToolBar(frame, SWT.NONE);
		tb.setLayoutData(toolBarLayout);

		viewer = new TreeViewer(frame, majorFrame, root, multiViewID, this);
		viewer.debugString = "LeftViewer";
		if (showSecondViewer) {
			// Created before secondViewer so the grid puts it in the middle column.
			createMiddleButtonBar(frame);
			// The second viewer gets the left tree and TreeManager.Second_Window_Item where the
			// left one got root and multiViewID.
			secondViewer = new TreeViewer(frame, true, viewer.getTree(), TreeManager.Second_Window_Item, this);
			secondViewer.debugString = "RightViewer";
			// TreeManager receives the enablements list while it is still empty; the entries are
			// added later to that same list.
			treeManager = new TreeManager(enablements, viewer, secondViewer);
			// nothing is selected yet, so the copy buttons start disabled
			enableCopyButtons();
		}

		Menu fileMenu = null;

		if (majorFrame) {
			MenuItem fileMenuItem = new MenuItem(bar, SWT.CASCADE);
			fileMenuItem.setText(Bundle.getString("DBConverter.fileText"));

			fileMenu = new Menu(fileMenuItem);
			fileMenuItem.setMenu(fileMenu);
		}

		// create edit (copy/paste) menu
		MenuItem editMenuItem = new MenuItem(bar, SWT.CASCADE);
		editMenuItem.setText(Bundle.getString("DBConverter.editText"));
		Menu editMenu = new Menu(editMenuItem);
		editMenuItem.setMenu(editMenu);

		Menu connectionMenu = null;
		MenuItem connectionMenuItem = new MenuItem(bar, SWT.CASCADE);
		connectionMenuItem.setText(Bundle.getString("DBConverter.connectionText")); //$NON-NLS-1$
		connectionMenu = new Menu(connectionMenuItem);
		connectionMenuItem.setMenu(connectionMenu);

		if (majorFrame) {
			MenuItem windowsMenuItem = new MenuItem(bar, SWT.CASCADE);
			windowsMenuItem.setText(Bundle.getString("DBConverter.windowsText")); //$NON-NLS-1$
			windowsMenu = new Menu(windowsMenuItem);
			windowsMenuItem.setMenu(windowsMenu);
		}

		Menu helpMenu = null;
		if (majorFrame) {
			MenuItem helpMenuItem = new MenuItem(bar, SWT.CASCADE);
			helpMenuItem.setText(Bundle.getString("DBConverter.helpText"));

			helpMenu = new Menu(helpMenuItem);
			helpMenuItem.setMenu(helpMenu);
		}

		if (fileMenu != null) {
			MenuItem item = new MenuItem(fileMenu, SWT.PUSH);
			item.setText(Bundle.getString("DBConverter.quitText"));
			// SWT.CTRL | 'q' binds Ctrl+Q; the other accelerators below follow the same pattern.
			item.setAccelerator(SWT.CTRL | 'q');
			// The default hook returns null, which leaves Quit without a listener.
			SelectionListener exitListener = createExitListener(shell);
			if (exitListener != null) {
				item.addSelectionListener(exitListener);
			}
		}

		// copy (edit menu)
		MenuItem copyMenuItem = new MenuItem(editMenu, SWT.PUSH);
		// viewer.new builds the Enablement inner classes on the left viewer, even though the list
		// is later also given to secondViewer.
		enablements.add(viewer.new CopyEnablement(copyMenuItem));
		copyMenuItem.setAccelerator(SWT.CTRL | 'c');
		copyMenuItem.setText(Bundle.getString("DBConverter.copyText"));

		// paste (edit menu)
		MenuItem pasteMenuItem = new MenuItem(editMenu, SWT.PUSH);
		enablements.add(viewer.new PasteEnablement(pasteMenuItem));
		pasteMenuItem.setAccelerator(SWT.CTRL | 'v');
		pasteMenuItem.setText(Bundle.getString("DBConverter.pasteText"));

		// separator
		new MenuItem(editMenu, SWT.SEPARATOR);

		MenuItem item;
		if (majorFrame) {
			item = new MenuItem(editMenu, SWT.PUSH);
			enablements.add(viewer.new EditEnablement(item));
			item.setAccelerator(SWT.CTRL | 'e');
			item.setText(Bundle.getString("DBConverter.eText"));
			item.setImage(TreeViewerImageUtilities.getImage("DBConverter.editImage")); //$NON-NLS-1$
		}

		// rename (edit menu)
		MenuItem renameMenuItem = new MenuItem(editMenu, SWT.PUSH);
		enablements.add(viewer.new RenameEnablement(renameMenuItem));
		renameMenuItem.setAccelerator(SWT.CTRL | 'r');
		renameMenuItem.setText(Bundle.getString("DBConverter.renameText"));

		// separator
		new MenuItem(editMenu, SWT.SEPARATOR);

		// delete (edit menu)
		MenuItem deleteMenuItem = new MenuItem(editMenu, SWT.PUSH);
		enablements.add(viewer.new DeleteEnablement(deleteMenuItem));
		deleteMenuItem.setAccelerator(SWT.DEL);
		deleteMenuItem.setText(Bundle.getString("DBConverter.deleteText"));

		if (majorFrame) {
			// new connection(connection menu)
			item = new MenuItem(connectionMenu, SWT.PUSH);
			item.setImage(TreeViewerImageUtilities.getImage("DBConverter.newConnectionImage")); //$NON-NLS-1$
			item.setAccelerator(SWT.CTRL | 'n');
			item.setText(Bundle.getString("DBConverter.newConnectionText"));
			enablements.add(viewer.new NewConEnablement(item));

			// separator
			new MenuItem(connectionMenu, SWT.SEPARATOR);
		}

		// open data(connection menu)
		item = new MenuItem(connectionMenu, SWT.PUSH);
		item.setImage(TreeViewerImageUtilities.getImage("DBConverter.openDataImage")); //$NON-NLS-1$
		enablements.add(viewer.new OpenTableEnablement(item));
		item.setAccelerator(SWT.CTRL | 't');
		item.setText(Bundle.getString("DBConverter.openTableText"));

		if (majorFrame) {

			// separator
			new MenuItem(connectionMenu, SWT.SEPARATOR);

			// open (connection menu)
			item = new MenuItem(connectionMenu, SWT.PUSH);
			item.setImage(TreeViewerImageUtilities.getImage("DBConverter.openImage")); //$NON-NLS-1$
			enablements.add(viewer.new OpenEnablement(item));
			item.setAccelerator(SWT.CTRL | 'o');
			item.setText(Bundle.getString("DBConverter.openText"));

			// close (Connection menu)
			item = new MenuItem(connectionMenu, SWT.PUSH);
			item.setImage(TreeViewerImageUtilities.getImage("DBConverter.closeConnectionImage")); //$NON-NLS-1$
			enablements.add(viewer.new CloseEnablement(item));
			item.setAccelerator(SWT.ESC);
			item.setText(Bundle.getString("DBConverter.closeText"));

			// refresh (Connection menu)
			item = new MenuItem(connectionMenu, SWT.PUSH);
			item.setImage(TreeViewerImageUtilities.getImage("DBConverter.refreshImage")); //$NON-NLS-1$
			enablements.add(viewer.new RefreshEnablement(item));
			item.setAccelerator(SWT.F5);
			item.setText(Bundle.getString("DBConverter.refreshText"));

			// export SQL statements (Connection menu)
			item = new MenuItem(connectionMenu, SWT.PUSH);
			enablements.add(viewer.new ExportSQLEnablement(item));
			item.setText(Bundle.getString("DBConverter.exportSQLText"));
		}

		if (helpMenu != null) {
			makeHelpMenu(helpMenu);
		}

		ToolItem toolItem;

		if (majorFrame) {
			toolItem = new ToolItem(tb, SWT.NONE);
			// replaceAll strips '&', which marks a mnemonic in menu text but would show literally
			// in a tooltip.
			toolItem.setToolTipText(Bundle.getString("DBConverter.newConnectionText").replaceAll("&", ""));
			toolItem.setImage(TreeViewerImageUtilities.getImage("DBConverter.newConnectionImage")); //$NON-NLS-1$
			// The left viewer keeps a direct reference to the New Connection tool item, which
			// exists only in major frames.
			viewer.newConTI = toolItem;
			enablements.add(viewer.new NewConEnablement(toolItem));
		}

		toolItem = new ToolItem(tb, SWT.NONE);
		toolItem.setImage(TreeViewerImageUtilities.getImage("DBConverter.openDataImage")); //$NON-NLS-1$
		enablements.add(viewer.new OpenTableEnablement(toolItem));
		toolItem.setToolTipText(Bundle.getString("DBConverter.openTableText").replaceAll("&", ""));

		if (majorFrame) {
			toolItem = new ToolItem(tb, SWT.NONE);
			toolItem.setImage(TreeViewerImageUtilities.getImage("DBConverter.openImage")); //$NON-NLS-1$
			enablements.add(viewer.new OpenEnablement(toolItem));
			toolItem.setToolTipText(Bundle.getString("DBConverter.openText").replaceAll("&", ""));
		}

		if (majorFrame) {

			toolItem = new ToolItem(tb, SWT.NONE);
			toolItem.setImage(TreeViewerImageUtilities.getImage("DBConverter.closeConnectionImage")); //$NON-NLS-1$
			enablements.add(viewer.new CloseEnablement(toolItem));
			toolItem.setToolTipText(Bundle.getString("DBConverter.closeText").replaceAll("&", ""));

		}

		if (majorFrame) {

			toolItem = new ToolItem(tb, SWT.NONE);
			toolItem.setImage(TreeViewerImageUtilities.getImage("DBConverter.refreshImage")); //$NON-NLS-1$
			enablements.add(viewer.new RefreshEnablement(toolItem));
			toolItem.setToolTipText(Bundle.getString("DBConverter.refreshText").replaceAll("&", ""));

			// separator
			new ToolItem(tb, SWT.SEPARATOR);
		}

		if (majorFrame) {
			toolItem = new ToolItem(tb, SWT.NONE);
			toolItem.setImage(TreeViewerImageUtilities.getImage("DBConverter.editImage")); //$NON-NLS-1$
			enablements.add(viewer.new EditEnablement(toolItem));
			toolItem.setToolTipText(Bundle.getString("DBConverter.eText").replaceAll("&", ""));
		}

		ToolItem renameToolItem = new ToolItem(tb, SWT.NONE);
		enablements.add(viewer.new RenameEnablement(renameToolItem));
		renameToolItem.setToolTipText(Bundle.getString("DBConverter.renameText").replaceAll("&", ""));

		// separator
		new ToolItem(tb, SWT.SEPARATOR);

		toolItem = new ToolItem(tb, SWT.NONE);
		enablements.add(viewer.new CopyEnablement(toolItem));
		toolItem.setToolTipText(Bundle.getString("DBConverter.copyText").replaceAll("&", ""));
		try {
			// One image serves both the tool item and the menu item; on IOException both stay
			// without an image, and the warning is logged only when DEBUG is set.
			Image imageCopy = new Image(display, Bundle.getResource("DBConverter.copyImage").openStream());
			toolItem.setImage(imageCopy);
			copyMenuItem.setImage(imageCopy);
		} catch (IOException ignore) {
			if (DebugUtilities.DEBUG) {
				// Warnings are filed under DBConverter's class name with the initView label.
				ObjectLoader.addWarning(ignore, Level.WARNING, DBConverter.class.getName(), METHOD_NAME_INIT_VIEW);
			}
		}

		toolItem = new ToolItem(tb, SWT.NONE);
		enablements.add(viewer.new PasteEnablement(toolItem));
		toolItem.setToolTipText(Bundle.getString("DBConverter.pasteText").replaceAll("&", ""));
		try {
			Image imagePaste = new Image(display, Bundle.getResource("DBConverter.pasteImage").openStream());
			toolItem.setImage(imagePaste);
			pasteMenuItem.setImage(imagePaste);
		} catch (IOException ignore) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(ignore, Level.WARNING, DBConverter.class.getName(), METHOD_NAME_INIT_VIEW);
			}
		}

		// try and load in images

		try {
			Image imageRename = new Image(display, Bundle.getResource("DBConverter.renameImage").openStream());
			renameToolItem.setImage(imageRename);
			renameMenuItem.setImage(imageRename);
		} catch (IOException ignore) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(ignore, Level.WARNING, DBConverter.class.getName(), METHOD_NAME_INIT_VIEW);
			}
		}

		// separator
		new ToolItem(tb, SWT.SEPARATOR);

		toolItem = new ToolItem(tb, SWT.NONE);
		enablements.add(viewer.new DeleteEnablement(toolItem));
		toolItem.setToolTipText(Bundle.getString("DBConverter.deleteText").replaceAll("&", ""));
		try {
			Image imageDelete = new Image(display, Bundle.getResource("DBConverter.deleteImage").openStream());
			toolItem.setImage(imageDelete);
			deleteMenuItem.setImage(imageDelete);
		} catch (IOException ignore) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(ignore, Level.WARNING, DBConverter.class.getName(), METHOD_NAME_INIT_VIEW);
			}
		}

		// Both viewers receive the same Enablement objects, all built on the left viewer; the
		// second call is skipped when no second viewer exists.
		viewer.addEnablements((Enablement[]) enablements.toArray(new Enablement[0]));
		if(secondViewer != null)
		secondViewer.addEnablements((Enablement[]) enablements.toArray(new Enablement[0]));

		// Set up monitor
		Composite monitorParent = new Composite(frame, SWT.NONE);
		// A height hint of 0 keeps this row from taking space; setting it after setLayoutData
		// still applies because the composite holds the same GridData object.
		GridData gdm = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		monitorParent.setLayoutData(gdm);
		gdm.heightHint = 0;

		initializeBounds(shell);

		shell.setMenuBar(bar);
		// Null, the default, adds no listener.
		ControlListener shellBoundsListener = createShellBoundsListener(shell);
		if (shellBoundsListener != null) {
			shell.addControlListener(shellBoundsListener);
		}
		// Refreshes every registered enablement once, now that all widgets exist.
		viewer.updateEnablements();

	}

	protected ControlListener createShellBoundsListener(Shell shell) {
		return null;
	}

	protected void initializeBounds(Shell shell) {
		// Default places the shell at (100, 100) with size 400 by 300 and lays it out; subclasses
		// can override this.
		shell.setLocation(100, 100);
		shell.setSize(400, 300);
		shell.layout();
	}

	/**
	 * Attached only to secondary frames; turns the shell's close event into a call to quit.
	 */
	private static final class ShellQuit extends ShellAdapter {

		private final TreeViewerDialog dialog;

		private ShellQuit(TreeViewerDialog dialog) {
			this.dialog = dialog;
		}

		public void shellClosed(ShellEvent arg0) {
			dialog.quit();
		}

	}

	final void loop(Display display) {
		// readAndDispatch true means an event was handled; false with a live shell means sleep
		// until the next event; a null or disposed shell ends the loop through return.
		while (display != null) {
			if (display == null || display.readAndDispatch()) {
				// event dispatched, keep looping
			} else if (shell != null && !shell.isDisposed()) {
				display.sleep();
			} else {
				return;
			}
		}
		shell.dispose();
	}

	/**
	 * Empty hook; createShell only calls it for major frames, the only ones with a help menu.
	 */
	protected void makeHelpMenu(Menu helpMenu) {
	}

	public void openDialog() {
		// Needs the shell field set and already filled by createShell; forceActive brings the
		// window to the front.
		shell.open();
		shell.forceActive();
	}

	void quit() {
		// Only a secondary frame acts, and only when the main DBConverter instance has a viewer,
		// refreshing that viewer's enablements.
		if (!majorFrame && DBConverter.instance.viewer != null) {
			DBConverter.instance.viewer.updateEnablements();
		}
	}

	/**
	 * Runs loop on the UI thread after asyncLoop queues it, then reports the shell in debug mode.
	 */
	private final class LoopRunner implements Runnable {
		private Display display;

		LoopRunner(Display display) {
			this.display = display;
		}

		public void run() {
			loop(display);
			if (DebugUtilities.DEBUG) {
				System.err.println("Shell disposed " + shell);
			}
		}
	}

}
