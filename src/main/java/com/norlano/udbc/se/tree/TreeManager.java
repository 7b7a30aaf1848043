/*
 * Coordinates a left and a right TreeViewer. It tracks which of the two is active and copies a
 * connection's database node into the opposite tree. When the active viewer changes, it rebuilds
 * every toolbar and menu enablement so it is bound to that viewer. The enablement list is the
 * caller's own list and is changed in place. setSelected does work only when the viewer actually
 * changes; it first relinks the enablements and then points the selected connection at the new
 * viewer.
 */
package com.norlano.udbc.se.tree;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class TreeManager {

	/**
	 * These ids are public and non-final. External_Window_Item and Second_Window_Item are the
	 * values the descriptor objects compare against when creating and reporting views.
	 */
	public static int First_Window_Item = -1;

	public static int External_Window_Item = 10;

	public static int Second_Window_Item = 20;

	TreeViewer leftTree;

	TreeViewer rightTree;

	/**
	 * Starts as leftTree and changes only through setSelected.
	 */
	TreeViewer active;

	/**
	 * The list given to the constructor, not a copy, so relinking swaps its elements in the
	 * caller's list too.
	 */
	ArrayList enabledments;

	public TreeManager(ArrayList enabledments, TreeViewer leftTree,
			TreeViewer rightTree) {
		this.leftTree = leftTree;
		this.active = this.leftTree;
		this.rightTree = rightTree;
		this.enabledments = enabledments;
	}

	/**
	 * Only the first child of rootNode is mirrored, and its data must be a TreeDBDescriptorObject.
	 * The opposite tree must already hold a top-level item whose text matches rootNode's text,
	 * ignoring case. The copy shares the original node's data object, and then the descriptor
	 * builds its own view parts under it for the given id. If rootNode has no children, nothing
	 * happens.
	 */
	public void createMultiViewPart(TreeViewer parent, TreeItem rootNode, int id) {
		if (rootNode.getItems().length > 0) {
			TreeItem dbNode = rootNode.getItems()[0];
			TreeDBDescriptorObject descriptorObject = (TreeDBDescriptorObject) dbNode
					.getData();
			TreeItem parentNode = null;
			if (parent == leftTree) {
				parentNode = getDBItem(rootNode.getText(), rightTree.getTree());
			} else {
				parentNode = getDBItem(rootNode.getText(), leftTree.getTree());
			}
			TreeItem databaseNode = new TreeItem(parentNode, SWT.NONE);
			databaseNode.setData(dbNode.getData());
			databaseNode.setImage(dbNode.getImage());
			databaseNode.setText(dbNode.getText());
			descriptorObject.createViewPart(databaseNode, id);
		}
	}

	/**
	 * Climbs from the first selected item to its top-level ancestor, so the viewer is expected to
	 * have a selection.
	 */
	private TreeItem getSelectedRootItem(TreeViewer treeViewer) {
		TreeItem selected = treeViewer.getTree().getSelection()[0];
		while (selected.getParentItem() != null) {
			selected = selected.getParentItem();
		}
		return selected;
	}

	/**
	 * Returns the first top-level item whose text equals name ignoring case, or null if none
	 * matches.
	 */
	public TreeItem getDBItem(String name, Tree tree) {
		for (int i = 0; i < tree.getItemCount(); i++) {
			if (tree.getItems()[i].getText().equalsIgnoreCase(name)) {
				return tree.getItems()[i];
			}
		}
		return null;
	}

	/**
	 * Same case-insensitive search, but over the direct children of one item.
	 */
	private TreeItem getDBItem(String name, TreeItem treeItem) {
		for (int i = 0; i < treeItem.getItemCount(); i++) {
			if (treeItem.getItems()[i].getText().equalsIgnoreCase(name)) {
				return treeItem.getItems()[i];
			}
		}
		return null;
	}

	/**
	 * Compares by identity, not by text; returns -1 when child is not a direct child of item.
	 */
	public int getIndex(TreeItem item, TreeItem child) {
		for (int i = 0; i < item.getItemCount(); i++) {
			if (item.getItems()[i] == child) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Copies depth-first: each item is created before its children are copied under it, so the
	 * copy keeps the source's shape and order. The data objects are shared, not duplicated.
	 */
	private void addChildren(TreeItem parent, TreeItem[] newItems) {
		for (int i = 0; i < newItems.length; i++) {
			TreeItem newItem = new TreeItem(parent, SWT.NONE);
			newItem.setData(newItems[i].getData());
			newItem.setText(newItems[i].getText());
			newItem.setImage(newItems[i].getImage());
			if (newItems[i].getItemCount() > 0) {
				addChildren(newItem, newItems[i].getItems());
			}
		}
	}

	public static int TYPE_COPY = 0;

	public static int TYPE_RENAME = 1;

	public static int TYPE_DELETE = 2;

	/*
	 * Rebinds every enablement's widget to the given viewer: the old listener
	 * is removed and a new enablement of the same kind is created on it.
	 */
	public void relinkEnabledments(TreeViewer newViewer) {
		// The replacements are gathered in a separate list and added after the loop. Adding to
		// enabledments while iterating would break the iterator, so the old entries are taken out
		// through iterator.remove instead.
		Iterator iterator = this.enabledments.iterator();
		ArrayList newEnablements = new ArrayList();
		while (iterator.hasNext()) {
			Enablement element = (Enablement) iterator.next();
			// Each branch removes the old action listener and builds the same kind of enablement
			// on the new viewer for the same ToolItem or MenuItem. It then sets the widget's data
			// to the new tree again, after the constructor has run. Elements of any kind not
			// tested here stay in the list unchanged.
			if (element instanceof TreeViewer.CloseEnablement) {
				TreeViewer.CloseEnablement enablement = (TreeViewer.CloseEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.CloseEnablement newEnablement = null;

				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new CloseEnablement((ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new CloseEnablement((MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.CopyEnablement) {
				TreeViewer.CopyEnablement enablement = (TreeViewer.CopyEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.CopyEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new CopyEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new CopyEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.DeleteEnablement) {
				TreeViewer.DeleteEnablement enablement = (TreeViewer.DeleteEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.DeleteEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new DeleteEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new DeleteEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.EditEnablement) {
				TreeViewer.EditEnablement enablement = (TreeViewer.EditEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.EditEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new EditEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new EditEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.ExportSQLEnablement) {
				TreeViewer.ExportSQLEnablement enablement = (TreeViewer.ExportSQLEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				// This kind is rebuilt only for a MenuItem, so its widget is cast without a check.
				TreeViewer.ExportSQLEnablement newEnablement = newViewer.new ExportSQLEnablement(
						(MenuItem) widget);
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.OpenDBViewEnablement) {
				TreeViewer.OpenDBViewEnablement enablement = (TreeViewer.OpenDBViewEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.OpenDBViewEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new OpenDBViewEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new OpenDBViewEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.OpenEnablement) {
				TreeViewer.OpenEnablement enablement = (TreeViewer.OpenEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.OpenEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new OpenEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new OpenEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.OpenTableEnablement) {
				TreeViewer.OpenTableEnablement enablement = (TreeViewer.OpenTableEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.OpenTableEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new OpenTableEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new OpenTableEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.PasteEnablement) {
				TreeViewer.PasteEnablement enablement = (TreeViewer.PasteEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.PasteEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new PasteEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new PasteEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.RefreshEnablement) {
				TreeViewer.RefreshEnablement enablement = (TreeViewer.RefreshEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.RefreshEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new RefreshEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new RefreshEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			} else if (element instanceof TreeViewer.RenameEnablement) {
				TreeViewer.RenameEnablement enablement = (TreeViewer.RenameEnablement) element;
				Widget widget = enablement.widget;
				widget.setData(newViewer.getTree());
				removeListener(widget, enablement.action);
				TreeViewer.RenameEnablement newEnablement = null;
				if (widget instanceof ToolItem) {
					newEnablement = newViewer.new RenameEnablement(
							(ToolItem) widget);
				}
				if (widget instanceof MenuItem) {
					newEnablement = newViewer.new RenameEnablement(
							(MenuItem) widget);
				}
				iterator.remove();
				newEnablement.widget.setData(newViewer.getTree());
				newEnablements.add(newEnablement);

			}
		}
		// Only after the swap does the new viewer refresh its enablements, so the refresh covers
		// the rebuilt objects.
		this.enabledments.addAll(newEnablements);
		newViewer.updateEnablements();
	}

	/**
	 * Widgets other than ToolItem and MenuItem are ignored.
	 */
	private void removeListener(Widget widget,
			SelectionListener selectionListener) {
		if (widget instanceof ToolItem) {
			ToolItem toolItem = (ToolItem) widget;
			toolItem.removeSelectionListener(selectionListener);
		} else if (widget instanceof MenuItem) {
			MenuItem menuItem = (MenuItem) widget;
			menuItem.removeSelectionListener(selectionListener);
		}
	}

	/**
	 * A viewer that is neither tree still becomes active, but no relinking happens.
	 */
	public void setSelected(TreeViewer treeViewer) {
		if (treeViewer != active) {
			if (treeViewer == leftTree) {
				System.out.println("leftTree selected");
				relinkEnabledments(this.leftTree);
				// The selected root's data must be a TreeConnectionObject. It is given this viewer
				// and this root item, so later actions work against the tree that now has focus.
				TreeItem root = getSelectedRootItem(treeViewer);
				TreeConnectionObject connectionObject = (TreeConnectionObject) root
						.getData();
				connectionObject.viewer = leftTree;
				connectionObject.item = root;
				// This is the same object seen through TreeDescriptorObject. Java resolves field
				// access by static type, so if TreeConnectionObject hides viewer, this assignment
				// reaches the superclass field.
				TreeDescriptorObject connectionObject2 = ((TreeDescriptorObject) root
						.getData());
				connectionObject2.viewer = leftTree;

			} else if (treeViewer == rightTree) {
				System.out.println("rightTree selected");
				relinkEnabledments(this.rightTree);
				TreeItem root = getSelectedRootItem(treeViewer);
				TreeConnectionObject connectionObject = (TreeConnectionObject) root
						.getData();
				connectionObject.viewer = rightTree;
				connectionObject.item = root;
				TreeDescriptorObject connectionObject2 = ((TreeDescriptorObject) root
						.getData());
				connectionObject2.viewer = rightTree;
			}
			// Set last, so the relinking and connection updates above have all run before the
			// manager reports this viewer as active.
			active = treeViewer;
		}

	}

	public TreeViewer getSelected() {
		return this.active;
	}

	/**
	 * Any active value other than leftTree yields leftTree.
	 */
	public TreeViewer getNotSelected() {
		if (this.active == this.leftTree) {
			return this.rightTree;
		} else {
			return this.leftTree;
		}
	}

	public TreeViewer getLeftTree() {
		return this.leftTree;
	}

	public TreeViewer getRightTree() {
		return this.rightTree;
	}
}
