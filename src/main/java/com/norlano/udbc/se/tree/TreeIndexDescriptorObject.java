/*
 * Wraps an index descriptor as a tree node. The node's icon depends on whether the index is a
 * primary key. It gets one bound-column child per descriptor added, and its label combines the
 * owning table's name with the index name. Besides its main item, the node can be mirrored into a
 * second-window item and an external-window item. Those two fields drive the view count, the view
 * id list and disposal. The label is set on the display thread during construction.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.rt.dbx.IndexDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class TreeIndexDescriptorObject extends TreeDescriptorObject implements
		MultiViewedTreeDescriptorObject {
	/**
	 * Shared by all instances and loaded once in the static block; stays null if its resource
	 * stream cannot be opened.
	 */
	private static Image image;

	/**
	 * Icon used instead of image when the descriptor reports a primary key.
	 */
	private static Image imagePK;

	/**
	 * Holds every descriptor passed to addDescriptor, starting with the constructor's own.
	 */
	private ArrayList columns = new ArrayList();

	/**
	 * Mirror item in the second window; while null the node counts as having no views, whatever
	 * externalWindowItem holds.
	 */
	private TreeItem viewItem;

	/**
	 * Mirror item in the external window, set only by createViewPart with External_Window_Item.
	 */
	private TreeItem externalWindowItem;

	static {
		// A failed load is only reported when debugging is on, leaving the icon null rather than
		// failing class initialisation.
		URL url = Bundle.getResource("TreeIndexDescriptorObject.image"); //$NON-NLS-1$
		try {
			image = new Image(Display.getDefault(), url.openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(e, Level.WARNING, TreeIndexDescriptorObject.class.getName(), "init"); //$NON-NLS-1$
			}
		}

		url = Bundle.getResource("TreeIndexDescriptorObject.imagePrimary"); //$NON-NLS-1$
		try {
			imagePK = new Image(Display.getDefault(), url.openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG) {
				ObjectLoader.addWarning(e, Level.WARNING, TreeIndexDescriptorObject.class.getName(), "init"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The parent descriptor must be a TreeTableDescriptorObject, because updateItem casts it to
	 * read the table name.
	 */
	public TreeIndexDescriptorObject(TreeDescriptorObject parentDesriptor,
			IndexDescriptor data, Object parent, TreeViewer viewer) {
		super(parentDesriptor, data, parent, viewer);
		item.setImage(data.isPrimaryKey() ? imagePK : image);
		addDescriptor(data);
		// syncExec blocks until updateItem has run on the display thread, so the label is set
		// before the constructor returns.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				updateItem(true);
			}
		});
	}

	/**
	 * Example: viewItem set and externalWindowItem null gives 1.
	 */
	public int getViewCount() {
		// 2 while the separate window holds its own copy.
		return (viewItem == null) ? 0 : externalWindowItem == null ? 1 : 2;
	}

	/**
	 * Any id other than External_Window_Item returns the second-window item, which may be null.
	 */
	public TreeItem getItem(int id) {
		return id == TreeManager.External_Window_Item ? externalWindowItem : viewItem;
	}

	/**
	 * The id is ignored. The fields are cleared even if the items were already disposed, so
	 * getViewCount drops to 0 either way.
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

	/**
	 * The text and image are copied from the main item as they are now. Nothing here updates them
	 * later.
	 */
	public void createViewPart(Object parentNode, int id) {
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
	 * With force false only the superclass update runs. With force true the label is formatted
	 * from the table name and index name, set on the main item, and handed to updateViews.
	 */
	final void updateItem(boolean force) {
		super.updateItem(force);
		if (force) {
			if (DebugUtilities.DEBUG) {
				System.err.println("fs: \t" + //$NON-NLS-1$
						Bundle.getString("TreeIndexDescriptorObject.textPattern") //$NON-NLS-1$
						+ "\n" //$NON-NLS-1$
						+ ((TreeTableDescriptorObject) parentDesriptor).data
								.getName()
						+ "\n" + data.getName() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
						+ Bundle.getFormattedString("TreeIndexDescriptorObject.textPattern", new String[] { //$NON-NLS-1$
						((TreeTableDescriptorObject) parentDesriptor).data
								.getName(), data.getName() }));
			}
			String txt = Bundle.getFormattedString(
					"TreeIndexDescriptorObject.textPattern", //$NON-NLS-1$
					new String[] {
							((TreeTableDescriptorObject) parentDesriptor).data
									.getName(), data.getName() });
			item.setText(txt);
			updateViews(txt);
		}
	}

	/**
	 * Each call appends to columns and creates a new bound-column child under the main item.
	 */
	public void addDescriptor(IndexDescriptor data) {
		this.columns.add(data);
		new TreeBoundColumnDescriptorObject(this, data, item, viewer);
	}

	/**
	 * Maps the view count to ids: 1 gives {Second_Window_Item}, 2 gives {Second_Window_Item,
	 * External_Window_Item}, 0 gives an empty array.
	 */
	public int[] getViewIDs() {
		if (getViewCount() == 1) {
			return new int[] { TreeManager.Second_Window_Item };
		} else if (getViewCount() == 2) {
			return new int[] { TreeManager.Second_Window_Item, TreeManager.External_Window_Item };
		} else {
			return new int[] {};
		}
	}

}
