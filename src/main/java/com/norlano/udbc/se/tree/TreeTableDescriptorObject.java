/*
 * Tree node for one database table. On construction it builds child nodes for its columns under
 * its own item, and for foreign keys and indexes under the parent nodes passed in. Descriptors
 * that share a name are merged into one child. Renaming and dropping go through DBUtils when
 * DebugUtilities.TO_DATABASE is set, and the parent database node's set of table names is kept in
 * step. Opening the node shows the table's rows and row count in a results dialog, and
 * createViewPart mirrors the node and its multi-viewed children into the second tree or the
 * external window.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.dev.db.DBUtils;
import com.norlano.eva3.rt.dbx.ColumnDescriptor;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.Descriptor;
import com.norlano.eva3.rt.dbx.ForeignKeyDescriptor;
import com.norlano.eva3.rt.dbx.IndexDescriptor;
import com.norlano.eva3.rt.dbx.TableDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.tree.dnd.ExportableTreeObject;
import com.norlano.udbc.se.view.QueryResultsDialog;
import com.norlano.udbc.se.wizards.MessageDialog;
import com.norlano.udbc.se.wizards.RenameDescriptorWizard;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class TreeTableDescriptorObject extends TreeDescriptorObject implements ExportableTreeObject, RenameableTreeObject, PermittedRemoveableTreeObject, TableDataTreeObject, MultiViewedTreeDescriptorObject {
	/**
	 * Shared by every instance and loaded once by the static block; it stays null if the stream
	 * cannot be read, and the warning is logged only in debug mode.
	 */
	private static Image image;
	/**
	 * Maps a foreign key name to the node built for it, so repeated descriptors with that name are
	 * added to one node instead of creating another.
	 */
	private Hashtable foreignKeyNames = new Hashtable();
	/**
	 * Same merging for indexes: index name to its TreeIndexDescriptorObject.
	 */
	private Hashtable indiNames = new Hashtable();

	/**
	 * Copy of this node in the second tree; null until createViewPart runs for that id, and again
	 * after disposeView or dispose.
	 */
	private TreeItem secondViewerItem;
	/**
	 * Copy of this node in the external window; isOpened and getViewCount depend on whether it is
	 * null.
	 */
	private TreeItem externalWindowItem;
	static {
		URL url = Bundle.getResource("TreeTableDescriptorObject.image");
		try {
			image = new Image(Display.getDefault(), url.openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(e, Level.WARNING, TreeTableDescriptorObject.class.getName(), "init");
			}
		}
	}

	public TreeTableDescriptorObject(TreeDescriptorObject parentDesriptor, TableDescriptor data, Object parent,
									 TreeViewer viewer, Object pkParent, Object indiParent) {
		super(parentDesriptor, data, parent, viewer);
		item.setImage(image);
		ColumnDescriptor[] columns = data.getColumnDescriptors();
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				new TreeColumnDescriptorObject(this,
						columns[i], item,
						viewer);
			}
		}
		ForeignKeyDescriptor[] fks = data.getForeignKeyDescriptors();
		if (fks != null) {
			for (int j = 0; j < fks.length; j++) {
				// Example: foreign keys named A, A, B give two nodes, and the second A descriptor
				// is passed to addDescriptor on the first node.
				if (!foreignKeyNames.containsKey(fks[j].getName())) {
					TreeFKDescriptorObject fkDes = new TreeFKDescriptorObject(this,
							fks[j], pkParent,
							viewer);
					foreignKeyNames.put(fks[j].getName(), fkDes);
				} else {
					((TreeFKDescriptorObject) foreignKeyNames.get(fks[j].getName())).addDescriptor(fks[j]);
				}
			}
		}
		IndexDescriptor[] indice = data.getIndexDescriptors();
		if (indice != null) {
			for (int j = 0; j < indice.length; j++) {
				if (!indiNames.containsKey(indice[j].getName())) {
					TreeIndexDescriptorObject tid = new TreeIndexDescriptorObject(this,
							indice[j], indiParent,
							viewer);
					indiNames.put(indice[j].getName(), tid);
				} else {
					((TreeIndexDescriptorObject) indiNames.get(indice[j].getName())).addDescriptor(indice[j]);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.norlano.udbc.se.tree.TreeDescriptorObject#getData()
	 */
	public Descriptor getData() {
		return data;
	}

	/**
	 * Returns true only when the rename dialog returns 0; any other result leaves the caller's
	 * data unchanged.
	 */
	boolean renameDescriptor(Descriptor descriptor, HashSet tableNames2, HashSet newName) {
		if (RenameDescriptorWizard.openRenameDialog(
				viewer.getDisplay(),
				tableNames2,
				newName,
				descriptor)
				== 0) {
			return true;
		}
		return false;
	}

	/**
	 * Removes this table's name from the parent database node first, then the two view copies,
	 * before the base class disposes the main item.
	 */
	public void dispose() {
		((TreeDBDescriptorObject) parentDesriptor).removeTableName(data.getName());
		if (externalWindowItem != null && !externalWindowItem.isDisposed()) {
			externalWindowItem.dispose();
			externalWindowItem = null;
		}
		if (secondViewerItem != null && !secondViewerItem.isDisposed()) {
			secondViewerItem.dispose();
			secondViewerItem = null;
		}
		super.dispose();
	}

	/**
	 * @see com.norlano.udbc.se.tree.RenameableTreeObject#renameObject(TreeViewer)
	 */
	public void renameObject(TreeViewer viewer) {
		// The wizard edits a clone, so data keeps the old name until the rename has succeeded.
		TableDescriptor dataNew = (TableDescriptor) ((TableDescriptor) data).clone();
		TreeDBDescriptorObject treeDBDescriptorObject = (TreeDBDescriptorObject) parentDesriptor;
		TreeConnectionObject con = (TreeConnectionObject) treeDBDescriptorObject.parentDesriptor;
		// The same name set is passed as both set arguments.
		if (renameDescriptor(dataNew, treeDBDescriptorObject.tableNames, treeDBDescriptorObject.tableNames)) {
			if (DebugUtilities.TO_DATABASE) {
				try {
					// On SQLException the error is shown and logged and the method returns,
					// leaving data and the name set unchanged; the finally block still refreshes
					// the item on the UI thread in both cases.
					DBUtils.renameTable(treeDBDescriptorObject.openConnection, (TableDescriptor) data,
							dataNew);
				} catch (SQLException e) {
					MessageDialog.openQuestion(
							Display.getDefault(),
							Bundle.getString("TreeTableDescriptor.renameError"),
							e.getMessage());
					ObjectLoader.addWarning(e, Level.SEVERE, TreeTableDescriptorObject.class.getName(), "renameTable");
					return;
				} finally {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							TreeTableDescriptorObject.this.updateItem(true);
						}
					});
				}
			}
			((TreeDBDescriptorObject) parentDesriptor).removeTableName(data.getName());
			data = dataNew;
			((TreeDBDescriptorObject) parentDesriptor).addTableName(data.getName());
			updateItem(true);

		}
	}

	/**
	 * @see com.norlano.udbc.se.tree.RemoveableTreeObject#removeObject(TreeViewer)
	 */
	public void removeObject(TreeViewer treeviewer) {
		// The connection comes from the parent database node, whose openConnection is used for the
		// drop.
		TreeDBDescriptorObject treeDBDescriptorObject = (TreeDBDescriptorObject) parentDesriptor;
		TreeConnectionObject con = (TreeConnectionObject) treeDBDescriptorObject.parentDesriptor;
		try {
			if (DebugUtilities.TO_DATABASE) {
				DBUtils.dropTable(((TreeDBDescriptorObject) parentDesriptor).openConnection, (TableDescriptor) data);
			}
			// Runs only if the drop did not throw; dispose also removes the table name from the
			// parent's set.
			dispose();
		} catch (SQLException e) {
			MessageDialog.openQuestion(
					Display.getDefault(),
					Bundle.getString("TreeTableDescriptor.removeError"),
					e.getMessage());
			ObjectLoader.addWarning(e, Level.SEVERE, TreeTableDescriptorObject.class.getName(), "removeTable");
		} finally {
			// Runs after success and after failure, so the database node is refreshed either way.
			treeDBDescriptorObject.refreshData();
		}
	}

	void updateItem(boolean force) {
		if (data == null)
			return;
		super.updateItem(force);
		// Example: with force set, schema PUBLIC and name ORDERS, the text becomes PUBLIC.ORDERS
		// and updateViews receives the same text.
		if (force && ((TableDescriptor) data).getSchema() != null) {
			String txt = ((TableDescriptor) data).getSchema() + "." + data.getName();
			item.setText(txt);
			updateViews(txt);
		}
	}

	/**
	 * @see com.norlano.udbc.se.tree.TreeDescriptorObject#openNode(TreeViewer)
	 */
	public void openNode(TreeViewer treeviewer) {
		ConnectionDescriptor connectionDescriptor = ((TreeDBDescriptorObject) parentDesriptor).openConnection;
		String sql = "SELECT * FROM ";
		String schema = ((TableDescriptor) data).getSchema();
		if (schema != null) {
			sql += schema + ".";
		}
		// The table name goes through getInLimiters, while the schema, when present, is prefixed
		// as given.
		sql += connectionDescriptor.getDBInfo().getInLimiters(data.getName());
		// The count query uses the same FROM target as the row query.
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
	 * @see com.norlano.udbc.se.tree.TableDataTreeObject#isOpened()
	 */
	public boolean isOpened() {
		// True while the external window copy exists; the second-tree copy does not count.
		if (externalWindowItem != null) {
			return true;
		}
		return false;
	}

	/**
	 * The item for this id is created first because column children are placed under it in the
	 * loop below.
	 */
	public void createViewPart(Object parentNode, int id) {
		System.out.println("createViewPart id = "+id +" Object reference = "+this);
		if (id == TreeManager.External_Window_Item) {
			externalWindowItem = new TreeItem((TreeItem) parentNode, SWT.NONE);
			externalWindowItem.setData(this);
			externalWindowItem.setText(item.getText());
			externalWindowItem.setImage(item.getImage());
		}
		else if (id == TreeManager.Second_Window_Item) {
			secondViewerItem = new TreeItem((TreeItem) parentNode, SWT.NONE);
			secondViewerItem.setData(this);
			secondViewerItem.setText(item.getText());
			secondViewerItem.setImage(item.getImage());
		}		
			
		// Each multi-viewed child is mirrored under the parent picked by getViewParentObject;
		// children for which it returns null are skipped.
		Iterator children = this.children.iterator();
		TreeDBDescriptorObject tdbo = (TreeDBDescriptorObject) parentDesriptor;
		while (children.hasNext()) {
			TreeDescriptorObject tdo = (TreeDescriptorObject) children.next();
			if (tdo instanceof MultiViewedTreeDescriptorObject) {
				MultiViewedTreeDescriptorObject mtdo = (MultiViewedTreeDescriptorObject) tdo;
				Object viewParent = getViewParentObject(tdbo, tdo, id);
				if (DebugUtilities.DEBUG) {
					System.err.println("mtdo " + mtdo);
				}
				if (viewParent != null) {
					mtdo.createViewPart(viewParent, id);
				}
			} else {
				if (DebugUtilities.DEBUG) {
					System.err.println("tdo " + tdo);
				}
			}
		}
	}

	/**
	 * Picks the node in the given view under which a child's view item is created:
	 * index folder (2) or foreign key folder (3) of the database node, or this table's own view item for columns.
	 */
	private Object getViewParentObject(TreeDBDescriptorObject tdbo, TreeDescriptorObject tdo, int id) {
		if (tdo instanceof TreeIndexDescriptorObject) {
			return tdbo.getFolders(id)[2];
		} else if (tdo instanceof TreeColumnDescriptorObject) {
			if(id == TreeManager.External_Window_Item){
				return externalWindowItem;
			}
			return secondViewerItem;
		} else if (tdo instanceof TreeFKDescriptorObject) {
			return tdbo.getFolders(id)[3];
		}
		return null;
	}

	/**
	 * Any id other than the two window ids gives null.
	 */
	public TreeItem getItem(int id) {
		if(id == TreeManager.External_Window_Item)
		return externalWindowItem;
		else if(id == TreeManager.Second_Window_Item)
			return secondViewerItem;
		return null;
	}

	public void disposeView(int id) {
		// Each id disposes and clears only its own view item.
		if (id == TreeManager.External_Window_Item) {
			if (externalWindowItem != null && !externalWindowItem.isDisposed()) {
				externalWindowItem.dispose();
			}
			externalWindowItem = null;
		} else if (id == TreeManager.Second_Window_Item) {
			if (secondViewerItem != null && !secondViewerItem.isDisposed()) {
				secondViewerItem.dispose();
			}
			secondViewerItem = null;
		}
	}

	public int getViewCount() {
		// Gives 2 while the external window copy exists and 1 otherwise, whether or not the
		// second-tree copy exists.
		return externalWindowItem != null ? 2 : 1;
	}
	/**
	 * @see com.norlano.udbc.se.tree.MultiViewedTreeDescriptorObject#getViewIDs()
	 */
	public int[] getViewIDs() {
		// With the counts above, the result is either the second-tree id alone or both ids in that
		// order.
		if(getViewCount() == 1){
			return new int[]{TreeManager.Second_Window_Item};
		}
		if(getViewCount() == 2){
			return new int[]{TreeManager.Second_Window_Item,TreeManager.External_Window_Item};
		}
		return new int[0];
	}

}
