/*
 * Shows database connections and their descriptor nodes in an SWT tree and runs the user's tree
 * operations on them: open, close, refresh, rename, edit, delete, copy, paste, drag and drop, and
 * SQL export. Popup or toolbar widgets are paired with an Enablement that decides from the
 * selected nodes' data types whether the widget is enabled. Each widget also gets an Action that
 * receives the Tree through the widget's data and calls the matching method here. Longer
 * operations run inside a MonitorDialog tracked by the static monitor field, so only one can be
 * active across all viewers. Copied or dragged tables travel as Descriptors through
 * DescriptorTransfer, and the list of top-level connections is saved to and restored from the
 * property store.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.Descriptor;
import com.norlano.eva3.rt.dbx.TableDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.TreeViewerDialog;
import com.norlano.udbc.se.tree.dnd.DescriptorTransfer;
import com.norlano.udbc.se.tree.dnd.Descriptors;
import com.norlano.udbc.se.tree.dnd.ExportableTreeObject;
import com.norlano.udbc.se.tree.dnd.ImportParentTreeObject;
import com.norlano.udbc.se.view.IProgressMonitor;
import com.norlano.udbc.se.wizards.ConnectionWizard;
import com.norlano.udbc.se.wizards.DropTablesDialog;
import com.norlano.udbc.se.wizards.ExportSQLStatements;
import com.norlano.udbc.se.wizards.MessageDialog;
import com.norlano.udbc.se.wizards.MonitorDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * handle changes in tree view, ie.
 * 1. import descriptors between databases
 * 2. manage errors
 * 
 */
public class TreeViewer {
	/**
	 * Property key for the number of saved connections; readFromPreferences reads it with a
	 * default of "0", and writeToPreferences stores the tree's top-level item count under it.
	 */
	static final String PREF_KEY_CONNECTION_SIZE = "TreeViewer.connectionCount";
	/**
	 * Holds the last copied Descriptors under DescriptorTransfer; copyObjects disposes and
	 * replaces it on every copy, and canPaste and pasteObjects read from it.
	 */
	Clipboard clipboard;
	/**
	 * Static, so it is shared by every TreeViewer: non-null while a MonitorDialog operation runs,
	 * set just before launch and cleared by setMonitorMode(false); starting another operation
	 * while it is set throws a RuntimeException.
	 */
	static IProgressMonitor monitor;

	/**
	 * The SWT tree; when showConnections is set, every top-level item must carry a
	 * TreeConnectionObject, because writeToPreferences casts each one.
	 */
	Tree treeViewer;
	/**
	 * When false the popup omits the connection-related items and writeToPreferences saves
	 * nothing.
	 */
	boolean showConnections;
	/**
	 * Passed to createViewPart when the viewer is built from a MultiViewedTreeDescriptorObject.
	 */
	int multiViewID;
	/**
	 * Owning dialog; supplies the TreeManager that links this viewer to the other tree, and the
	 * copy buttons that track selection.
	 */
	TreeViewerDialog dialog;

	
	/**
	 * change state with node select
	 *
	 */
	private final class EnablementListener implements SelectionListener {
		/**
		 * Each entry's widget must be a MenuItem or a ToolItem, because updateEnablements casts to
		 * one of the two.
		 */
		private final Enablement[] enablements;
		private Tree treeViewer;

		private EnablementListener(Enablement[] enablements, Tree treeViewer) {
			this.enablements = enablements;
			this.treeViewer=treeViewer;
		}

		/**
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent arg0) {
			widgetSelected(arg0);
		}

		/**
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent arg0) {
			updateEnablements();
		}
		
		/**
		 * Recomputes every widget's enabled state from the current selection; for example, with
		 * two items selected, a RenameEnablement widget is disabled because canRename needs
		 * exactly one item.
		 */
		void updateEnablements() {
			TreeItem[] items = treeViewer.getSelection();
			for (int i = 0; i < enablements.length; i++) {
				// Storing the tree as widget data is what lets Action.widgetSelected hand the Tree
				// to actionPerformed; a widget never passed through here keeps null data.
				enablements[i].widget
					.setData(treeViewer);
				if (enablements[i].widget instanceof MenuItem)
					((MenuItem) enablements[i].widget).setEnabled(
						enablements[i].isEnabled(items));
				else
					((ToolItem) enablements[i].widget).setEnabled(
						enablements[i].isEnabled(items));
			}
		}
	}
	/**
	 * Deletes the selected nodes through removeObjects, after confirmation, then lets the base
	 * class refresh the enablements.
	 */
	final class DeleteAction extends Action implements SelectionListener {
		private DeleteAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			removeObjects((Tree)data);
			super.actionPerformed(data);
		}

	}

	   /**
	    * Walks up from the first selected item to its top-level ancestor; for a table under a
	    * schema under a connection it returns the connection item. An empty selection makes the
	    * [0] index throw.
	    */
	   public TreeItem getChangedDBItem(){
	    	TreeItem selected=getTree().getSelection()[0];
	    	TreeItem parentItem=selected;
	    	while(parentItem.getParentItem()!=null){
	    		parentItem=parentItem.getParentItem();
	    	}
	    	return parentItem;
	    }
	/**
	 * Closes every closeable selected node, then refreshes the enablements.
	 */
	final class CloseAction extends Action implements SelectionListener {
		private CloseAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			closeObjects((Tree)data);
			super.actionPerformed(data);

		}

	}
	/**
	 * open new multiview window
	 *
	 */
	public final class OpenDBViewEnablement extends Enablement {
		/**
		 * Created once per widget and registered on that widget, so a click reaches
		 * OpenDBViewAction.
		 */
		OpenDBViewAction action;
		
		public OpenDBViewEnablement(MenuItem widget) {
			super(widget);
			
			action=new OpenDBViewAction();
			widget.addSelectionListener(action);
		}

		public OpenDBViewEnablement(ToolItem widget) {
			super(widget);
			action=new OpenDBViewAction();
			widget.addSelectionListener(action);
		}

		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canOpenDBView(items);
		}

	}
	/**
	 * True only for exactly one selected item whose data is a MultiViewedRootNode with no view
	 * opened yet; a second selected item or an already open view gives false.
	 */
	boolean canOpenDBView(TreeItem[] items) {
		boolean b = items != null && items.length > 0 && items.length==1;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof MultiViewedRootNode)) {
				b = false;
				break;
			}
			b &= !((MultiViewedRootNode) items[i].getData()).isViewOpened();
		}
		return b;
	}

	/**
	 * Opens the selected root nodes in an external window, then refreshes the enablements.
	 */
	final class OpenDBViewAction extends Action implements SelectionListener {
		private OpenDBViewAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			openDBViewObjects((Tree)data);
			super.actionPerformed(data);
		}

	}
	/**
	 * Reads the selection from this viewer's own tree rather than the parameter, skips disposed
	 * items and any data that is not a MultiViewedRootNode, and logs any exception as a warning.
	 */
	void openDBViewObjects(Tree treeViewer) {
		
		try {
			TreeItem[] items = this.treeViewer.getSelection();
			if (items != null)
				for (int i = 0; i < items.length; i++) {
					if (items[i].isDisposed())
						continue;
					Object data = items[i].getData();
					if (data == null || !(data instanceof MultiViewedRootNode))
						continue;
					((MultiViewedRootNode) data).createView(DBConverter.instance.shell, 
						this,
						TreeManager.External_Window_Item);
				}
		} catch (Exception e) {
			ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "closeNodes");
			if (DebugUtilities.DEBUG)
				e.printStackTrace();
		}

	}

	/**
	 * Renames the single selected node, then refreshes the enablements.
	 */
	final class RenameAction extends Action implements SelectionListener {
		private RenameAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			renameObject((Tree)data);
			super.actionPerformed(data);
		}

	}

	/**
	 * Pastes into the first selected item; canPaste has already required that this is the only
	 * selected item and that it is an ImportParentTreeObject.
	 */
	final class PasteAction extends Action implements SelectionListener {
		private PasteAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			pasteObjects(((Tree)data).getSelection()[0]);
			super.actionPerformed(data);
		}

	}
	/**
	 * Base for all actions: both selection callbacks pass the widget's data, which
	 * EnablementListener has set to the Tree, to actionPerformed. Subclasses do their work first
	 * and then call super so that the enablements reflect the new state.
	 */
	private class Action {
		/**
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
			actionPerformed(e.widget.getData());
		}
		/**
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {
			actionPerformed(e.widget.getData());
		}
		
		public void actionPerformed(Object data) {
			updateEnablements();
		}
	}
	/**
	 * Copies the selection's table descriptors to the clipboard, then refreshes the enablements.
	 */
	final class CopyAction extends Action implements SelectionListener {
		private CopyAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			copyObjects((Tree)data, ((Tree)data).getSelection());
			super.actionPerformed(data);
		}

	}
	/**
	 * Like every Enablement here, it builds its own action and registers it on the same widget, so
	 * enablement and behaviour stay paired; isEnabled delegates to the matching can-method.
	 */
	public final class CopyEnablement extends Enablement {
		CopyAction action;
		public CopyEnablement(MenuItem widget) {
			super(widget);
			action=new CopyAction();
			widget.addSelectionListener(action);
		}
		public CopyEnablement(ToolItem widget) {
			super(widget);
			action=new CopyAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canCopy(items);
		}

	}
	public final class RenameEnablement extends Enablement {
		RenameAction action;
		public RenameEnablement(MenuItem widget) {
			super(widget);
			action=new RenameAction();
			widget.addSelectionListener(action);
		}
		public RenameEnablement(ToolItem widget) {
			super(widget);
			action=new RenameAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canRename(items);
		}

	}
	public final class RefreshEnablement extends Enablement {
		RefreshAction action;
		public RefreshEnablement(MenuItem widget) {
			super(widget);
			action=new RefreshAction();
			widget.addSelectionListener(action);
		}
		public RefreshEnablement(ToolItem widget) {
			super(widget);
			action=new RefreshAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canRefresh(items);
		}

	}
	public final class DeleteEnablement extends Enablement {
		DeleteAction action;
		public DeleteEnablement(MenuItem widget) {
			super(widget);
			action=new DeleteAction();
			widget.addSelectionListener(action);
		}
		public DeleteEnablement(ToolItem widget) {
			super(widget);
			action=new DeleteAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canDelete(items);
		}

	}
	public final class NewConEnablement extends Enablement {
		NewConAction action;
		public NewConEnablement(MenuItem widget) {
			super(widget);
			action=new NewConAction();
			widget.addSelectionListener(action);
		}
		public NewConEnablement(ToolItem widget) {
			super(widget);
			action=new NewConAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			// Creating a connection needs no selection, so this widget is never disabled.
			return true;
		}

	}
	public final class CloseEnablement extends Enablement {
		CloseAction action;
		public CloseEnablement(MenuItem widget) {
			super(widget);
			action=new CloseAction();
			widget.addSelectionListener(action);
		}
		public CloseEnablement(ToolItem widget) {
			super(widget);
			action=new CloseAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canClose(items);
		}

	}
	public final class OpenEnablement extends Enablement {
		OpenAction action;
		public OpenEnablement(MenuItem widget) {
			super(widget);
			action=new OpenAction();
			widget.addSelectionListener(action);
		}
		public OpenEnablement(ToolItem widget) {
			super(widget);
			action=new OpenAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canOpen(items);
		}

	}
	public final class OpenTableEnablement extends Enablement {
		OpenTableAction action;
		public OpenTableEnablement(MenuItem widget) {
			super(widget);
			action=new OpenTableAction();
			widget.addSelectionListener(action);
		}
		public OpenTableEnablement(ToolItem widget) {
			super(widget);
			action=new OpenTableAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canOpenTable(items);
		}
	}
	public final class PasteEnablement extends Enablement {
		PasteAction action;
		public PasteEnablement(MenuItem widget) {
			super(widget);
			action=new PasteAction();
			widget.addSelectionListener(action);
		}
		public PasteEnablement(ToolItem widget) {
			super(widget);
			action=new PasteAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canPaste(items);
		}

	}
	public final class EditEnablement extends Enablement {
		EditAction action;
		public EditEnablement(MenuItem widget) {
			super(widget);
			action=new EditAction();
			widget.addSelectionListener(action);
		}
		public EditEnablement(ToolItem widget) {
			super(widget);
			action=new EditAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canEdit(items);
		}

	}

	/**
	 * Only a MenuItem constructor exists, so SQL export can be offered in a menu but not on a
	 * ToolItem.
	 */
	public final class ExportSQLEnablement extends Enablement {
		ExportSQLAction action;
		public ExportSQLEnablement(MenuItem widget) {
			super(widget);
			action=new ExportSQLAction();
			widget.addSelectionListener(action);
		}
		/**
		 * @see com.norlano.udbc.se.tree.Enablement#isEnabled(TreeItem[])
		 */
		public boolean isEnabled(TreeItem[] items) {
			return canExportSQL(items);
		}

	}
	final class ExportSQLAction extends Action implements SelectionListener {
		private ExportSQLAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			// The dialog receives this viewer; the widget data is not used.
			new ExportSQLStatements(treeViewer.getShell(), TreeViewer.this).open();
			super.actionPerformed(data);
		}

	}

	final class EditAction extends Action implements SelectionListener {
		private EditAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			editObject((Tree)data);
			super.actionPerformed(data);
		}

	}
	final class RefreshAction extends Action implements SelectionListener {
		private RefreshAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			// refreshObject starts the close-and-reopen in a MonitorDialog; the root connection of
			// the selection is then rebuilt in the second window.
			refreshObject((Tree)data);
			TreeItem changedItem=getChangedDBItem();
		    dialog.getTreeManager().createMultiViewPart(TreeViewer.this,changedItem,TreeManager.Second_Window_Item);
			super.actionPerformed(data);
		}

	}
	final class OpenAction extends Action implements SelectionListener {
		private OpenAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			// Starts opening the node in a MonitorDialog, then opens the multi-view part for the
			// selection's root connection.
			openObject((Tree)data);
			openMultiView();
			super.actionPerformed(data);
		}

	}
    /**
     * Uses the top-level ancestor of the current selection, so an empty selection throws.
     */
    public void openMultiView(){
    	TreeItem item=getChangedDBItem();
    	openMultiView(item);
    }
	/**
	 * Asks the TreeManager to build the multi-view part for the given connection item in the
	 * second window.
	 */
	public void openMultiView(TreeItem changed){
		dialog.getTreeManager().createMultiViewPart(this,changed,TreeManager.Second_Window_Item);
	}
	
	   
	/**
	 * Opens the content of the single selected table node synchronously, then refreshes the
	 * enablements.
	 */
	final class OpenTableAction extends Action implements SelectionListener {
		private OpenTableAction() {
		}

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			openTable((Tree)data);
			super.actionPerformed(data);
		}

	}
	/**
	 * Used directly on the popup's new-connection item, which no Enablement registers, so its
	 * widget data can stay null.
	 */
	private final class NewConAction extends Action implements SelectionListener {

		/**
		 * @see com.norlano.udbc.se.tree.TreeViewer.Action#actionPerformed(Object)
		 */
		public void actionPerformed(Object data) {
			// Null data means the widget was never given a tree by EnablementListener, so this
			// viewer's own tree is used.
			newConnection((data==null)?TreeViewer.this.treeViewer:(Tree) data);
			super.actionPerformed(data);
		}

	}
	private final class DescriptorDropTargetListener implements DropTargetListener {

		/**
		 * @see org.eclipse.swt.dnd.DropTargetListener#dragEnter(DropTargetEvent)
		 */
		public void dragEnter(DropTargetEvent event) {
		}

		/**
		 * @see org.eclipse.swt.dnd.DropTargetListener#dragLeave(DropTargetEvent)
		 */
		public void dragLeave(DropTargetEvent e) {
		}

		/**
		 * @see org.eclipse.swt.dnd.DropTargetListener#dragOperationChanged(DropTargetEvent)
		 */
		public void dragOperationChanged(DropTargetEvent event) {
		}

		/**
		 * @see org.eclipse.swt.dnd.DropTargetListener#dragOver(DropTargetEvent)
		 */
		public void dragOver(DropTargetEvent e) {
			try {
				if (DebugUtilities.DEBUG)
					System.err.println("dragOver(" + e + ") ");
				// Select feedback highlights the node under the cursor, and scroll feedback
				// scrolls the tree near its edges during the drag.
				e.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
				// A drop is offered only over nodes that can receive an import; anywhere else the
				// operation becomes DROP_NONE.
				Object item = e.item;
				if (item != null
					&& item instanceof TreeItem
					&& ((TreeItem) item).getData() instanceof ImportParentTreeObject)
					e.detail = DND.DROP_DEFAULT;
				else
					e.detail = DND.DROP_NONE;
			} catch (Throwable ex) {
				if (DebugUtilities.DEBUG) {
					ex.printStackTrace();
				}
			}
		}

		/**
		 * @see org.eclipse.swt.dnd.DropTargetListener#drop(DropTargetEvent)
		 */
		public void drop(final DropTargetEvent e) {
			//get selected treeitem
			Object item=e.item;
			if(DebugUtilities.DEBUG) System.err.println( "itemData("+((TreeItem)item).getData()+") ");
			// Only TreeDBDescriptorObject targets start an import; the runnable later casts the
			// same data to ImportParentTreeObject.
			if (item != null
				&& item instanceof TreeItem
				&& ((TreeItem) item).getData() instanceof TreeDBDescriptorObject) {
				final Object parentData=((TreeItem)item).getData();
				// The import runs inside the MonitorDialog, and its finally block always clears
				// the monitor, even when importData throws.
				final MonitorDialog md = new MonitorDialog(Display.getDefault(),new Runnable(){
					public void run(){
						try{
							importData((ImportParentTreeObject) parentData, e);
						}catch(Exception ex){
							ObjectLoader.addWarning(ex, Level.WARNING, TreeViewer.class.getName(), "drop");
						}finally{
							setMonitorMode(false);
						}					
					}
				},true);
				// Refuses to start while another monitored operation is running; the dialog just
				// built is then never launched.
				if (monitor != null)
					throw new RuntimeException();//previous monitor still active
				monitor = md;
				setMonitorMode(true);
				md.launch();
			}
		}

		/**
		 * @see org.eclipse.swt.dnd.DropTargetListener#dropAccept(DropTargetEvent)
		 */
		public void dropAccept(DropTargetEvent e) {
			if (DebugUtilities.DEBUG)
				System.err.println("dropAccept(" + e + ") ");
			Object item = e.item;
			if (DebugUtilities.DEBUG)
				System.err.println("dropAccept item (" + item + ") ");
			if (item != null
				&& item instanceof TreeItem
				&& ((TreeItem) item).getData() instanceof TreeDBDescriptorObject) {
				if (DebugUtilities.DEBUG)
					System.err.println(
						"should import "
							+ ((TreeItem) item).getData()
							+ "\n"
							+ " e.detail"
							+ e.detail
							+ " e "
							+ e);
				// Turns a drop that would otherwise be rejected into a move when it lands on a
				// descriptor node; any other target refuses the drop.
				if (e.detail == DND.DROP_NONE) {
					e.detail = DND.DROP_MOVE;
				}
			} else
				e.detail = DND.DROP_NONE;
		}

	}
	/**
	 * The drag payload is built once at dragStart from the cloned selection, handed out in
	 * dragSetData, and released in dragFinished.
	 */
	private final class DescriptorDragSourceListener implements DragSourceListener {
		Descriptors datas;private Tree treeViewer;

		DescriptorDragSourceListener(Tree treeViewer) {
			this.treeViewer = treeViewer;
		}
		/**
		 * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(DragSourceEvent)
		 */
		public void dragFinished(DragSourceEvent e) {
			if(DebugUtilities.DEBUG) System.err.println( "dragFinished(" + e + ") ");
			datas=null;

		}

		/**
		 * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(DragSourceEvent)
		 */
		public void dragSetData(DragSourceEvent e) {
			try{
				if(DebugUtilities.DEBUG) System.err.println( "dragSetData(" + e + ") ");
				e.data = datas;
			}catch(Throwable ex){
				if(DebugUtilities.DEBUG) ex.printStackTrace();
			}
		}

		/**
		 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(DragSourceEvent)
		 */
		public void dragStart(DragSourceEvent e) {
			try{
				if(DebugUtilities.DEBUG) System.err.println( "dragStart(" + e + ") ");
				// createTransferData returns empty data when the selection holds a non-exportable
				// node or spans two connections, and returns a null connection when nothing was
				// added; either case cancels the drag.
				datas=createTransferData(true,treeViewer.getSelection());
				if(datas == null ||datas.connection==null || datas.data.length==0)
					e.doit=false;
			}catch(Throwable ex){
				if(DebugUtilities.DEBUG) ex.printStackTrace();
			}
		}

	}
	
	public Tree getTree(){
		return treeViewer;
	}
	Display getDisplay() {
		return treeViewer.getDisplay();
	}
	/**
	 * Constructor for TreeViewer.
	 */
	public TreeViewer(Composite parent, boolean showConnections,Object data,int multiViewID,TreeViewerDialog dialog) {
		this.showConnections=showConnections;
		this.multiViewID=multiViewID;
		this.dialog=dialog;
		treeViewer = new Tree(parent, SWT.MULTI | SWT.BORDER);
		// With a second viewer shown, a selection marks this viewer as the active one in the
		// TreeManager and updates the copy buttons.
		if(dialog.isShowSecondViewer()){
		treeViewer.addSelectionListener(
			new SelectionAdapter(){
				public void widgetSelected(SelectionEvent ev){
					TreeViewer.this.dialog.getTreeManager().setSelected(TreeViewer.this);
					TreeViewer.this.dialog.enableCopyButtons();
				}
			}
		);
		}
		
		

		GridData gridData = new GridData(
				GridData.FILL_BOTH
				| GridData.GRAB_HORIZONTAL);
		treeViewer.setLayoutData(gridData);

		// The listener registers itself on the tree as a focus listener, so the returned object
		// does not need to be kept.
		new OpenNodeMouseDClickListener(this, treeViewer);
		readFromPreferences(data);
		createKeyListener();
		//put dragNdrop support
		clipboard=new Clipboard(parent.getDisplay());
		// Nodes can be dragged out only as a move, while the drop target accepts copy or move;
		// both accept only DescriptorTransfer data.
		DragSource source=new DragSource(treeViewer,DND.DROP_MOVE);
		source.setTransfer(new Transfer[]{DescriptorTransfer.getInstance()});
		source.addDragListener(new DescriptorDragSourceListener(treeViewer));
		DropTarget dndtarget = new DropTarget(treeViewer, DND.DROP_COPY | DND.DROP_MOVE);
		dndtarget.setTransfer(new Transfer[]{DescriptorTransfer.getInstance()});
		dndtarget.addDropListener(new DescriptorDropTargetListener());

		//..and popups
		createPopupMenu(treeViewer);
		treeViewer.setToolTipText(Bundle.getString("TreeViewer.treeToolTip"));
	}
	/**
	 * One EnablementListener per addEnablements call, for example the popup menu and a toolbar, so
	 * that updateEnablements can refresh all of them.
	 */
	ArrayList enablementListeners=new ArrayList();
	public void addEnablements(Enablement[] enablements) {
		// Each listener recomputes its own widgets whenever the tree's selection changes.
		EnablementListener enablementListener=new EnablementListener(enablements,treeViewer);
		treeViewer.addSelectionListener(
				enablementListener); 
		enablementListeners.add(enablementListener);
	}
	/**
	 * Runs on the UI thread through syncExec, because it is called from MonitorDialog runnables
	 * and from setMonitorMode, not only from widget events.
	 */
	public void updateEnablements() {
		Display.getDefault().syncExec(
				new Runnable() {
					public void run() {
						Iterator iter=enablementListeners.iterator();
						while(iter.hasNext())
							((EnablementListener)iter.next()).updateEnablements();
						// the copy buttons follow connections opened and closed as well
						if(dialog.isShowSecondViewer())
							dialog.enableCopyButtons();
					}
					
				}
				);
	}
	
	/**
	 * True when every selected item's data is an ExportableTreeObject; an empty selection also
	 * yields true because the loop never runs.
	 */
	boolean canCopy(TreeItem[] items) {
		boolean res = true;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof ExportableTreeObject)) {
				res = false;
				break;
			}
		}
		return res;
	}
	/**
	 * Every item must be removable, and a SingleRemoveableTreeObject is allowed only when it is
	 * the sole item; with two items, one of them single-removable, the result is false.
	 */
	boolean canDelete(TreeItem[] items) {
		boolean res = true;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof RemoveableTreeObject)) {
				res = false;
				break;
			}
			if(items[i].getData() instanceof SingleRemoveableTreeObject)
				res &= items.length==1;
		}
		return res;
	}
	/**
	 * Needs a non-empty selection in which every item is a CloseableTreeObject that is currently
	 * opened.
	 */
	boolean canClose(TreeItem[] items) {
		boolean res =  items != null &&items.length > 0;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof CloseableTreeObject)) {
				res = false;
				break;
			}
			res &= ((CloseableTreeObject) items[i].getData()).isOpened();
		}
		return res;
	}
	/**
	 * Exactly one selected item, whose data is an EditableTreeObject.
	 */
	boolean canEdit(TreeItem[] items) {
		boolean res =  items != null &&items.length > 0 && items.length==1;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof EditableTreeObject)) {
				res = false;
				break;
			}
		}
		return res;
	}
	

	// text returned by toString, used for tracing
	public String debugString="";
	Object enableLayoutdata;
	Object disableLayoutdata;
	public ToolItem newConTI;
	
	/**
	 * Returns debugString, so closeObjects prints whatever label was assigned to it.
	 */
	public String toString(){
		return debugString;
	}


	/**
	 * Exactly one selected item that is an OpenableTreeObject and is not opened yet; an already
	 * opened node gives false.
	 */
	boolean canOpen(TreeItem[] items) {
		boolean b = items != null &&items.length > 0 && items.length==1;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof OpenableTreeObject)) {
				b = false;
				break;
			}
			b &= !((OpenableTreeObject) items[i].getData()).isOpened();
		}
		return b;
	}
	
	/**
	 * Exactly one selected item, whose data is a TableDataTreeObject.
	 */
	boolean canOpenTable(TreeItem[] items) {
		boolean b = items != null &&items.length > 0 && items.length==1;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof TableDataTreeObject)) {
				b = false;
				break;
			}
		}
		return b;
	}
	

	/**
	 * Empty clipboard contents for DescriptorTransfer always disable paste; otherwise exactly one
	 * item must be selected and it must be an ImportParentTreeObject.
	 */
	boolean canPaste(TreeItem[] items) {
		boolean res =  items != null &&items.length > 0;
		Object data=(clipboard==null)?null:clipboard.getContents(DescriptorTransfer.getInstance());
		if(data != null){
			res =  items != null &&items.length > 0 && items.length==1;
			for (int i = 0; i < items.length; i++) {
				if (!(items[i].getData() instanceof ImportParentTreeObject)) {
					res = false;
					break;
				}
			}
		}else res=false;
		return res;
	}
	/**
	 * Exactly one selected item that is both Openable and Closeable and already opened; refreshing
	 * closes it and opens it again.
	 */
	boolean canRefresh(TreeItem[] items) {
		boolean b = items != null &&items.length > 0 && items.length==1;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof OpenableTreeObject&&items[i].getData() instanceof CloseableTreeObject)) {
				b = false;
				break;
			}
			b &= ((OpenableTreeObject) items[i].getData()).isOpened();
		}
		return b;
	}
	/**
	 * Export needs exactly one selected connection, and it must be open.
	 */
	boolean canExportSQL(TreeItem[] items) {
		return items.length == 1 && items[0].getData() instanceof TreeConnectionObject
			&& ((TreeConnectionObject) items[0].getData()).isOpened();
	}
	/**
	 * Exactly one selected item, whose data is a RenameableTreeObject.
	 */
	boolean canRename(TreeItem[] items) {
		boolean res =  items != null &&items.length > 0 && items.length==1;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i].getData() instanceof RenameableTreeObject)) {
				res = false;
				break;
			}
		}
		return res;
	}

	/**
	 * Wrapped in syncExec because refreshObject calls it from inside a MonitorDialog runnable
	 * while it reads the selection; it closes only the first selected node.
	 */
	void closeObject(final Tree treeViewer) {
		Display.getDefault().syncExec(
				new Runnable() {
					public void run() {
						((CloseableTreeObject)treeViewer.getSelection()[0].getData()).closeNode(TreeViewer.this);
					}
					
				}
				);
	}

	/**
	 * Copies cloned descriptors. The clipboard is disposed and recreated before setting contents;
	 * an unsuitable selection stores empty Descriptors, which pasteObjects then ignores.
	 */
	public void copyObjects(Tree treeViewer, TreeItem[] selected) {
		Descriptors data=createTransferData(true,selected);
			clipboard.dispose();
			clipboard=new Clipboard(treeViewer.getDisplay());
			clipboard.setContents(new Object[]{data},new Transfer[]{DescriptorTransfer.getInstance()});
	}

	void createKeyListener() {
		//intentionally empty
	}

	/**
	 * Builds the popup menu, creating the new-connection, content, close, refresh, edit, DB-view
	 * and export items only when showConnections is set. A missing icon leaves the item with text
	 * only, and the IOException is logged only in DEBUG mode.
	 */
	private void createPopupMenu(final Tree treeViewer) {
		ArrayList enablements=new ArrayList();
		final Menu popup = new Menu(treeViewer);

		if(showConnections) {
			MenuItem newCon = new MenuItem(popup, SWT.PUSH);
			newCon.setText(Bundle.getString("TreeViewer.newConnection"));
			try {
				newCon.setImage(
					new Image(
						Display.getDefault(),
						Bundle.getResource(
							"TreeViewer.newConnectionImage").openStream()));
			} catch (IOException e) {
				if (DebugUtilities.DEBUG)
					ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
			}
			// Gets its action directly instead of through an Enablement, so this item stays
			// enabled and its widget data stays null.
			newCon.addSelectionListener(
				new NewConAction());
		}
		MenuItem showTableContent = new MenuItem(popup, SWT.PUSH);
		showTableContent.setText(Bundle.getString("TreeViewer.showTableContent"));
		enablements.add(new OpenTableEnablement(showTableContent));
		try {
			showTableContent.setImage(
					new Image(
							Display.getDefault(),
						Bundle.getResource(
							"TreeViewer.showTableContentIcon").openStream()));
		} catch (IOException e) {
			if (DebugUtilities.DEBUG)
				ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
		}
		if(showConnections) {

			MenuItem showContent = new MenuItem(popup, SWT.PUSH);
			enablements.add(new OpenEnablement(showContent));
			showContent.setText(Bundle.getString("TreeViewer.showContent"));
			try {
				showContent.setImage(
					new Image(
						Display.getDefault(),
						Bundle.getResource(
							"TreeViewer.showContentIcon").openStream()));
			} catch (IOException e) {
				if (DebugUtilities.DEBUG)
					ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
			}
		}
		if(showConnections) {

			MenuItem closeItem = new MenuItem(popup, SWT.PUSH);
			enablements.add(
				new CloseEnablement(closeItem));
			closeItem.setText(Bundle.getString("TreeViewer.closeConnection"));
			try {
				closeItem.setImage(
					new Image(
						Display.getDefault(),
						Bundle.getResource(
							"TreeViewer.closeIcon").openStream()));
			} catch (IOException e) {
				if (DebugUtilities.DEBUG)
					ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
			}
		}
		if(showConnections) {
			MenuItem refresh = new MenuItem(popup, SWT.PUSH);
			refresh.setText(Bundle.getString("TreeViewer.refresh"));
			enablements.add(
					new RefreshEnablement(refresh));
			try {
				refresh.setImage(
						new Image(
								Display.getDefault(),
								Bundle.getResource("TreeViewer.refreshIcon").openStream()));
			} catch (IOException e) {
				if (DebugUtilities.DEBUG)
					ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
			}
		}
		// The separator only groups the items visually.
		new MenuItem(popup, SWT.SEPARATOR);
		if(showConnections) {
			MenuItem editItem = new MenuItem(popup, SWT.PUSH);
			editItem.setText(Bundle.getString("TreeViewer.edit"));
			enablements.add(new EditEnablement(editItem));
			try {
				editItem.setImage(
					new Image(
						Display.getDefault(),
						Bundle.getResource(
							"TreeViewer.editIcon").openStream()));
			} catch (IOException e) {
				if (DebugUtilities.DEBUG)
					ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
			}
		}
		MenuItem rename = new MenuItem(popup, SWT.PUSH);
		enablements.add(
			new RenameEnablement(rename));
		rename.setText(Bundle.getString("TreeViewer.rename"));
		new MenuItem(popup, SWT.SEPARATOR);
		MenuItem copy = new MenuItem(popup, SWT.PUSH);
		copy.setText(Bundle.getString("TreeViewer.copy"));
		enablements.add(new CopyEnablement(copy));
		try {
			copy.setImage(
				new Image(
					Display.getDefault(),
					Bundle.getResource("TreeViewer.copyIcon").openStream()));
		} catch (IOException e) {
			if (DebugUtilities.DEBUG)
				ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
		}
		MenuItem paste = new MenuItem(popup, SWT.PUSH);
		enablements.add(new PasteEnablement(paste));
		paste.setText(Bundle.getString("TreeViewer.paste"));
		try {
			paste.setImage(
				new Image(
					Display.getDefault(),
					Bundle.getResource("TreeViewer.pasteIcon").openStream()));
		} catch (IOException e) {
			if (DebugUtilities.DEBUG)
				ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
		}
		new MenuItem(popup, SWT.SEPARATOR);
		try {
			// The rename icon is set after the other items are created; this makes no difference
			// because the item already exists.
			rename.setImage(
				new Image(
					Display.getDefault(),
					Bundle.getResource("TreeViewer.renameIcon").openStream()));
		} catch (IOException e) {
			if (DebugUtilities.DEBUG)
				ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
		}
		MenuItem delete = new MenuItem(popup, SWT.PUSH);
		enablements.add(
			new DeleteEnablement(delete));
		delete.setText(Bundle.getString("TreeViewer.delete"));
		try {
			delete.setImage(
				new Image(
					Display.getDefault(),
					Bundle.getResource("TreeViewer.deleteIcon").openStream()));
		} catch (IOException e) {
			if (DebugUtilities.DEBUG)
				ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "init");
		}
		if(showConnections) {
			MenuItem openExtern = new MenuItem(popup, SWT.PUSH);
			enablements.add(
					new OpenDBViewEnablement(openExtern));
			openExtern.setText(Bundle.getString("TreeViewer.openDBDialog"));
			MenuItem exportSQL = new MenuItem(popup, SWT.PUSH);
			enablements.add(new ExportSQLEnablement(exportSQL));
			exportSQL.setText(Bundle.getString("TreeViewer.exportSQL"));

		}
		//set to tree
		treeViewer.setMenu(popup);
		//eval and add selection listener to keep all enablements updated
		addEnablements(
			(Enablement[]) enablements.toArray(new Enablement[0]));
	}
	/**
	 * Collects the selected descriptors only when every item is exportable and all share the same
	 * connection, found as the grandparent descriptor's data and compared by identity. For tables
	 * A and B under one connection it returns two clones plus that connection; with B under
	 * another connection it returns an empty array with A's connection. An empty selection gives
	 * an empty array and a null connection.
	 */
	Descriptors createTransferData(boolean clone,TreeItem[] selection) {
		ArrayList datas=new ArrayList();
		TreeItem[] items = selection;
		ConnectionDescriptor connection=null;
		for (int i = 0; i < items.length; i++)
			if (!(items[i].getData() instanceof ExportableTreeObject)) {
				datas.clear();
				break;
			} else {
				Descriptor data = ((ExportableTreeObject) items[i].getData()).getData();
				Descriptor con=((TreeDescriptorObject) items[i].getData()).parentDesriptor.parentDesriptor.data;
				if(con == null ||(connection != null && con!=connection)) {
					datas.clear();
					break;
				}
				connection=(ConnectionDescriptor) con;
				// Cloning requires each descriptor to be a TableDescriptor; without clone the live
				// descriptors are handed out.
				datas.add((clone)?((TableDescriptor)data).clone():data);
			}
		return new Descriptors((Descriptor[]) datas.toArray(new Descriptor[0]),connection);
	}

	/**
	 * Delegates to the single selected EditableTreeObject, passing this viewer.
	 */
	void editObject(Tree treeViewer) {
		((EditableTreeObject)treeViewer.getSelection()[0].getData()).editObject(this);
	}

	/**
	 * A null descriptor, for example from a cancelled wizard, returns null and changes nothing.
	 * Otherwise the new connection node is mirrored into the opposite tree, the connection list is
	 * saved, and the node is selected, opened and shown in the multi-view.
	 */
	public TreeConnectionObject flushConnection(ConnectionDescriptor result) {
		if(result!=null){
			TreeConnectionObject con=new TreeConnectionObject(result,treeViewer,TreeViewer.this);
			// Identity comparison decides which side this viewer is on; the mirror always goes to
			// the other tree.
			if(this==dialog.getTreeManager().leftTree){
			dialog.getTreeManager().rightTree.createMultiViewPart(con.item);
			}else{
			dialog.getTreeManager().leftTree.createMultiViewPart(con.item);	
			}
			
	        // Saved after the node is created, so the stored count includes the new connection.
	        writeToPreferences();
			if(con!=null){
		        treeViewer.setSelection(new TreeItem[] {con.item});
		        opening(con);
			    openMultiView(con.item);
			}
			return con;
		}else return null;
	}

	public IProgressMonitor getProgressMonitor() {
		return monitor;
	}

	/**
	 * e.data holds the Descriptors that the drag source supplied through dragSetData.
	 */
	protected void importData(ImportParentTreeObject data,DropTargetEvent e) {
		data.importData(e.data);
	}

	/**
	 * Opens the connection wizard with this viewer as the receiver of its result.
	 */
	public void newConnection(Tree treeViewer) {
		ConnectionWizard wizard=new ConnectionWizard(treeViewer.getDisplay());
		wizard.open(this);

	}
	
	/**
	 * Opens the single selected OpenableTreeObject through opening, inside a MonitorDialog.
	 */
	void openObject(Tree treeViewer) {
		final OpenableTreeObject openableTreeObject=(OpenableTreeObject)treeViewer.getSelection()[0].getData();
		opening(openableTreeObject);
	}
    
	/**
	 * Opens the node inside a MonitorDialog. On failure an InvocationTargetException is unwrapped
	 * so the logged warning and the message dialog show the underlying cause, and the finally
	 * block clears the monitor and refreshes the enablements.
	 */
	void opening(final OpenableTreeObject openableTreeObject) {
		    final MonitorDialog md = new MonitorDialog(Display.getDefault(),new Runnable(){
			public void run(){
				try{
					openableTreeObject.openNode(TreeViewer.this);
				}catch(Throwable e) {
					Throwable ex=e;
					if(ex instanceof InvocationTargetException)
						ex=((InvocationTargetException)ex).getTargetException();
					ObjectLoader.addWarning(ex, Level.WARNING, TreeViewer.class.getName(), "opening");
					MessageDialog.openQuestion(Display.getDefault(), Bundle.getString("TreeConnectionObject.failedOpening"), ex.getMessage());	
				}finally{
				    setMonitorMode(false);
					updateEnablements();
				}
			}
		},true);
		// Same single-operation guard as the other monitored actions; the RuntimeException leaves
		// the running operation untouched.
		if (monitor != null)
			throw new RuntimeException();//previous monitor still active
		monitor = md;
		setMonitorMode(true);
		md.launch();
	}


	/**
	 * Runs synchronously without a monitor; any Throwable, including a failed cast, is only
	 * logged.
	 */
	void openTable(Tree treeViewer) {
		try {
			((TableDataTreeObject)treeViewer.getSelection()[0].getData()).openNode(this);
		} catch (Throwable e) {
			ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "openTable");
		}
	}

	/**
	 * The target data and clipboard contents are read on the calling thread, before the runnable
	 * starts, and the runnable casts the target to ImportParentTreeObject.
	 */
	public void pasteObjects(TreeItem selected) {
		final Object data = selected.getData();
		final Object contents=clipboard.getContents(DescriptorTransfer.getInstance());
		// A copy of nothing suitable (no tables, or tables of two connections) pastes nothing.
		if (contents == null || ((Descriptors) contents).data.length == 0)
			return;
		final MonitorDialog md = new MonitorDialog(Display.getDefault(),new Runnable(){
			public void run(){
				try{
				((ImportParentTreeObject)data).importData(contents);
				}catch(Throwable ex){
					ObjectLoader.addWarning(ex, Level.WARNING, TreeViewer.class.getName(), "importData");
				}finally{
				    setMonitorMode(false);
				}
				
			}
		},true);
		if (monitor != null)
			throw new RuntimeException();//previous monitor still active
		monitor = md;
		setMonitorMode(true);
		md.launch();

	}

	/**
	 * Three cases. A MultiViewedTreeDescriptorObject builds its own view part. A Tree has each
	 * top-level item mirrored. Null or anything else loads the saved connections: a stored count
	 * of "3" loads indices 0, 1 and 2, and a non-numeric value throws NumberFormatException.
	 */
	void readFromPreferences(Object data) {
		if(data==null||!(data instanceof MultiViewedTreeDescriptorObject)) {
			if(data!=null&&data instanceof Tree){
				Tree tree=(Tree)data;
				for(int i=0;i<tree.getItemCount();i++){
					createMultiViewPart(tree.getItems()[i]);
				}
				return;
			}
			int connectioncount=Integer.parseInt(DBConverter.instance.
				getPropertyStore().getProperty(PREF_KEY_CONNECTION_SIZE, "0"));
			for (int i = 0; i < connectioncount; i++) {
				new TreeConnectionObject(
					ConnectionDescriptor.loadFromPreferences(i),
					treeViewer,TreeViewer.this);
			}
		} else
			((MultiViewedTreeDescriptorObject) data).createViewPart(treeViewer,multiViewID);
	}
	/**
	 * Copies the text, image and the same TreeConnectionObject into a new top-level item, so both
	 * trees share one connection object; non-connection items are ignored.
	 */
	void createMultiViewPart(TreeItem dbNode){
	     Object data=dbNode.getData();
	     if(data instanceof TreeConnectionObject){
	    	 TreeConnectionObject connectionObject=(TreeConnectionObject)data;
	    	 TreeItem rootNode=new TreeItem(treeViewer,SWT.NONE);
	    	 rootNode.setText(dbNode.getText());
	    	 rootNode.setImage(dbNode.getImage());
	    	 rootNode.setData(connectionObject);
	     }
	}
	/**
	 * Closes and then reopens the selected node inside a MonitorDialog; exceptions are not caught
	 * here, but the finally block still clears the monitor.
	 */
	void refreshObject(final Tree treeViewer) {
		final Object data = treeViewer.getSelection()[0].getData();
		final MonitorDialog md = new MonitorDialog(Display.getDefault(),new Runnable(){
			public void run(){
				try{
					closeObject(treeViewer);
					((OpenableTreeObject)data).openNode(TreeViewer.this);
				}finally{
				    setMonitorMode(false);
				}
			}
		},true);
		if (monitor != null)
			throw new RuntimeException();//previous monitor still active
		monitor = md;
		setMonitorMode(true);
		md.launch();

	}

	/**
	 * Rewrites the saved connection list from the tree's current top-level items.
	 */
	public void removeItem(TreeConnectionObject object) {
		writeToPreferences();
	}

	/**
	 * Nothing happens on an empty selection or when the user declines the drop-tables question.
	 * Otherwise each item is removed inside syncExec, because the removal touches widgets while
	 * the loop runs in the MonitorDialog runnable.
	 */
	void removeObjects(final Tree treeViewer) {
		final TreeItem[] items = treeViewer.getSelection();
		if (items == null || items.length == 0 || !DropTablesDialog.openQuestion(items))
		{
			if(DebugUtilities.DEBUG) System.err.println("Remove broken");
			return;
		}
		final MonitorDialog md = new MonitorDialog(Display.getDefault(),new Runnable(){
			public void run(){
				try{
						if(items!=null)
						for(int i = 0; i < items.length; i++) {
							if(DebugUtilities.DEBUG) System.err.println("Remove "+i);
							// Items already disposed, for example by an earlier removal in this
							// loop, are skipped so their data is not read.
							if(items[i].isDisposed())
								continue;
							final int index=i;
							
							Display.getDefault().syncExec(
								new Runnable() {
									public void run() {
										Object data = items[index].getData();
										if (data != null&&data instanceof RemoveableTreeObject)
											((RemoveableTreeObject) data).removeObject(TreeViewer.this);
									}
									
								}
							);
						}
				}catch(Exception e){
					ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "deleteNodes");
				}finally{
				    setMonitorMode(false);
				}
			}
		},true);
		if (monitor != null)
			throw new RuntimeException();//previous monitor still active
		monitor = md;
		setMonitorMode(true);
		md.launch();
	}

	/**
	 * Uses this viewer's own selection rather than the parameter; nodes that are disposed, null or
	 * not closeable are skipped, and exceptions are logged.
	 */
	void closeObjects(Tree treeViewer) {
		try {
			TreeItem[] items = this.treeViewer.getSelection();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].isDisposed())
						continue;
					Object data = items[i].getData();
					if (data == null || !(data instanceof CloseableTreeObject))
						continue;
					((CloseableTreeObject) data).closeNode(this);
				}
				System.out.println(this + " Node closed!");
			}
		} catch (Exception e) {
			ObjectLoader.addWarning(e, Level.WARNING, TreeViewer.class.getName(), "closeNodes");
		}

	}

	/**
	 * Casts the single selected node's data, so canRename must have passed first.
	 */
	void renameObject(Tree treeViewer) {
	RenameableTreeObject renameableTreeObject=(RenameableTreeObject)treeViewer.getSelection()[0].getData();
	renameableTreeObject.renameObject(this);
	}

	/**
	 * Only the false case acts: it disposes the active MonitorDialog on the UI thread, clears the
	 * static monitor so a new operation may start, and refreshes the enablements. A null monitor
	 * makes both cases return at once.
	 */
	void setMonitorMode(boolean enabled) {
		if (monitor == null)
			return;//no active monitor
		if (!enabled) {
			final MonitorDialog dialogToDispose = (MonitorDialog) monitor;
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					dialogToDispose.dispose();
				}
			}
			);
			monitor = null;
			updateEnablements();
		}
	}
	/**
	 * Stores connections at indices 0 to n-1, matching readFromPreferences; entries beyond the new
	 * count are left in place but never read, because loading stops at the count.
	 */
	void writeToPreferences() {
		if(!showConnections)
			return ;
		int connectioncount=treeViewer.getItemCount();
		TreeItem[] items=treeViewer.getItems();
		DBConverter.instance.
			getPropertyStore().setProperty(PREF_KEY_CONNECTION_SIZE, connectioncount+"");
		for (int i = 0; i < connectioncount; i++) {
			((ConnectionDescriptor)((TreeConnectionObject)items[i].getData()).data).writeToPreferences(i);
		}
		// Flushes the property store so the list survives a restart.
		DBConverter.instance.saveProperties();
	}

	/**
	 * expand or collapse a node on double click, or let a descriptor node handle it
	 */
	private static final class OpenNodeMouseDClickListener
		extends MouseAdapter implements FocusListener {
		/**
		 * The mouse listener is attached only while the tree has focus and is removed on focus
		 * loss, so double clicks are handled only in the focused tree.
		 */
		private Tree treeViewer;
		private long focTime;
		final TreeViewer outer;
		/**
		 * @see org.eclipse.swt.events.FocusListener#focusGained(FocusEvent)
		 */
		public void focusGained(FocusEvent event) {
			treeViewer.addMouseListener(this);
			// Recorded so that a double click arriving within 10 ms of gaining focus can be
			// ignored.
			focTime=System.currentTimeMillis();
		}

		/**
		 * @see org.eclipse.swt.events.FocusListener#focusLost(FocusEvent)
		 */
		public void focusLost(FocusEvent event) {
			treeViewer.removeMouseListener(this);

		}

		/**
		 * Constructor for OpenNodeMouseDClickListener.
		 */
		OpenNodeMouseDClickListener(TreeViewer viewer,Tree treeViewer) {
			// The owning viewer, passed to a descriptor node's doubleClick.
			outer=viewer;
			this.treeViewer = treeViewer;
			treeViewer.addFocusListener(this);
		}

		/**
		 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(MouseEvent)
		 */
		public void mouseDoubleClick(MouseEvent event) {
			//ignore double clicks arriving right after the focus was gained
			if(System.currentTimeMillis()-focTime<10) {
				return;
			}
			if (DebugUtilities.DEBUG)
				System.err.println("arg0.time " + event.time);
			// Acts only on a single selection: descriptor nodes handle the double click
			// themselves, and any other node toggles its expansion.
			if (treeViewer.getSelectionCount() == 1) {
				TreeItem treeItem = treeViewer.getSelection()[0];
				if(treeItem.getData() instanceof TreeDescriptorObject)
					((TreeDescriptorObject) treeItem.getData()).doubleClick(outer, treeItem);
				else 
					treeItem.setExpanded(!treeItem.getExpanded());
					
			}
		}

	}
}
