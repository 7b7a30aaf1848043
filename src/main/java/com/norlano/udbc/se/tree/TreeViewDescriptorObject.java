/*
 * Tree node for one database view, holding only column children under its own item. Opening it
 * shows the view's rows and row count in a results dialog, and removing it drops the view through
 * DBUtils when DebugUtilities.TO_DATABASE is set. It can hold one copy of itself in the second
 * tree and one in the external window; its children are not mirrored into those copies.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.dev.db.DBUtils;
import com.norlano.eva3.rt.dbx.ColumnDescriptor;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.ViewDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.view.QueryResultsDialog;
import com.norlano.udbc.se.wizards.MessageDialog;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree node for a database view; it has only column children, one item in the second tree and
 * one in the separate window.
 */
public class TreeViewDescriptorObject extends TreeDescriptorObject implements TableDataTreeObject, PermittedRemoveableTreeObject, MultiViewedTreeDescriptorObject {
	/**
	 * Loaded once for all instances by the static block; it stays null if the stream cannot be
	 * read.
	 */
	private static Image image;

	static {
		URL url = Bundle.getResource("TreeViewDescriptorObject.image");
		try {
			image = new Image(Display.getDefault(), url.openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(e, Level.SEVERE, TreeViewDescriptorObject.class.getName(), "init");
			}
		}
	}
	/**
	 * Copy of this node in the second tree; getViewCount treats its absence as zero views.
	 */
	private TreeItem viewItem;

	private TreeItem externalWindowItem;

	/**
	 * The base class is disposed first, then the second-tree copy; the external window copy is
	 * released by disposeView.
	 */
	public void dispose() {
		super.dispose();
		if (viewItem != null && !viewItem.isDisposed()) {
			viewItem.dispose();
			viewItem = null;
		}
	}

	public TreeViewDescriptorObject(
		TreeDescriptorObject parentDesriptor,
		ViewDescriptor data,
		Object parent,
		TreeViewer viewer,
		Object pkParent,
		Object indiParent) {
		// Column nodes are created under this node's own item.
		super(parentDesriptor, data, parent, viewer);
		item.setImage(image);
		ColumnDescriptor[] columns = data.getColumnDescriptors();
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				new TreeColumnDescriptorObject(this,
					columns[i],
					item,
					viewer);
			}
		}

	}

	public void createViewPart(Object parentNode, int id) {
		// The local viewItem hides the field, so the field is set through this below; any id other
		// than the external one fills the second-tree slot.
		TreeItem viewItem = new TreeItem((TreeItem) parentNode, SWT.NONE);
		viewItem.setData(this);
		viewItem.setText(item.getText());
		viewItem.setImage(item.getImage());
		if (id == TreeManager.External_Window_Item)
			externalWindowItem = viewItem;
		else
			this.viewItem = viewItem;
	}

	/**
	 * The id is not consulted: both copies are disposed and both fields cleared.
	 */
	public void disposeView(int id) {
		if (viewItem != null && !viewItem.isDisposed()) {
			viewItem.dispose();
		}
		if (externalWindowItem != null && !externalWindowItem.isDisposed()) {
			externalWindowItem.dispose();
		}
		viewItem = null;
		externalWindowItem = null;
	}

	/* (non-Javadoc)
	 * @see com.norlano.udbc.se.tree.MultiViewedTreeDescriptorObject#getItem(int)
	 */
	public TreeItem getItem(int id) {
		// Any id other than the external one returns the second-tree copy.
		return id == TreeManager.External_Window_Item ? externalWindowItem : viewItem;
	}

	public int getViewCount() {
		// Example: an external copy with no second-tree copy still gives 0; both present gives 2.
		return viewItem == null ? 0 : externalWindowItem == null ? 1 : 2;
	}
	/* (non-Javadoc)
	 * @see com.norlano.udbc.se.tree.TableDataTreeObject#isOpened()
	 */
	public boolean isOpened() {
		// Returns false whatever copies exist.
		return false;
	}
	/**
	 * @see com.norlano.udbc.se.tree.TreeDescriptorObject#openNode(TreeViewer)
	 */
	public void openNode(TreeViewer treeviewer) {
		ConnectionDescriptor connectionDescriptor = ((TreeDBDescriptorObject) parentDesriptor).openConnection;
		String sql = "SELECT * FROM ";
		String schema = ((ViewDescriptor) data).getSchema();
		if (schema != null) {
			// Here the schema also goes through getInLimiters, while the count query below
			// prefixes it as given.
			sql += connectionDescriptor.getDBInfo().getInLimiters(schema) + ".";
		}
		sql += connectionDescriptor.getDBInfo().getInLimiters(data.getName());
		String countSQL = "SELECT COUNT(*) FROM ";
		if (schema != null) {
			countSQL += schema + ".";
		}
		countSQL += connectionDescriptor.getDBInfo().getInLimiters(data.getName());
		QueryResultsDialog.openResultView(
			Display.getDefault(),
			"Query Results " + data.getName(),
			connectionDescriptor.getConnection(),
			sql,
			treeviewer.getProgressMonitor(),
			countSQL);
	}

	/**
	 * @see com.norlano.udbc.se.tree.RemoveableTreeObject#removeObject(TreeViewer)
	 */
	public void removeObject(TreeViewer treeviewer) {
		TreeDBDescriptorObject treeDBDescriptorObject = (TreeDBDescriptorObject) parentDesriptor;
		try {
			if (DebugUtilities.TO_DATABASE) {
				DBUtils.dropView(((TreeDBDescriptorObject) parentDesriptor).openConnection, (ViewDescriptor) data);
			}
			// Reached only if the drop did not throw; on SQLException the node and its name stay
			// in place and no refresh is made.
			treeDBDescriptorObject.removeTableName(data.getName());
			dispose();
		} catch (SQLException e) {
			MessageDialog.openQuestion(
				Display.getDefault(),
				Bundle.getString("TreeViewDescriptorObject.removeError"),
				e.getMessage());
			ObjectLoader.addWarning(e, Level.WARNING, TreeViewDescriptorObject.class.getName(), "removeView");
		}
	}

	void updateItem(boolean force) {
		if (data == null)
			return;
		super.updateItem(force);
		// With force set and a schema present, the text becomes schema.name and is passed on to
		// the view copies.
		if (force && ((ViewDescriptor) data).getSchema() != null) {
			String txt = ((ViewDescriptor) data).getSchema() + "." + data.getName();
			item.setText(txt);
			updateViews(txt);
		}
	}

	/* (non-Javadoc)
	 * @see com.norlano.udbc.se.tree.MultiViewedTreeDescriptorObject#getViewIDs()
	 */
	public int[] getViewIDs(){
		// 2 views while the separate window holds its own copy.
		if(getViewCount() == 1){
			return new int[]{TreeManager.Second_Window_Item};
		}
		if(getViewCount() == 2){
			return new int[]{TreeManager.Second_Window_Item,TreeManager.External_Window_Item};
		}
		// A count of 0 gives an empty array.
		return new int[0];
	}


}
