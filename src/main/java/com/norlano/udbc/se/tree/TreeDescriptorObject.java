/*
 * Base tree node tying a Descriptor to an SWT TreeItem whose data points back to the node. Nodes
 * form a hierarchy through parentDesriptor and the children list, which child constructors fill.
 * updateItem sets the item text from the descriptor name and mirrors it to view copies for
 * MultiViewedTreeDescriptorObject nodes; when forced, it recurses to children. dispose tears the
 * subtree down recursively.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.rt.dbx.Descriptor;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public abstract class TreeDescriptorObject {

    public Descriptor data;
    TreeItem item;
    public TreeViewer viewer;
    /**
     * Null for root nodes such as connections.
     */
    TreeDescriptorObject parentDesriptor;

    private final class MultiViewDisposer implements DisposeListener {
        public void widgetDisposed(DisposeEvent event) {
            ((MultiViewedTreeDescriptorObject) TreeDescriptorObject.this).disposeView(0);
        }
    }

    private final class ItemInitializer implements Runnable {
        public void run() {
            updateItem(false);
        }
    }

    /**
     * Filled by child constructors and emptied as children dispose; set to null once this node is
     * disposed.
     */
    public ArrayList children = new ArrayList();

    public TreeDescriptorObject(TreeDescriptorObject parentDesriptor, Descriptor data, Object parent, TreeViewer viewer) {
        this.parentDesriptor = parentDesriptor;
        // The child registers with its parent before its own item exists.
        if (parentDesriptor != null)
            parentDesriptor.children.add(this);
        this.data = data;
        this.viewer = viewer;
        // Items are inserted at index 0, so each new node appears above its earlier siblings.
        this.item = parent instanceof Tree ? new TreeItem((Tree) parent, 0) : new TreeItem((TreeItem) parent, 0);
        this.item.setData(this);
        // For multi-view nodes, disposing the main item also disposes the view copies.
        if (this instanceof MultiViewedTreeDescriptorObject)
            item.addDisposeListener(new MultiViewDisposer());
        // Sets the initial text on the UI thread; a subclass override of updateItem runs here,
        // before the subclass constructor continues.
        Display.getDefault().syncExec(new ItemInitializer());
    }

    void doubleClick(TreeViewer viewer, TreeItem item) {
        item.setExpanded(!item.getExpanded());
    }

    void updateItem(boolean force) {
        // A disposed node (data null) or a disposed item is left alone; a null name becomes empty
        // text.
        if (data == null)
            return;
        String txt = data.getName();
        if (item == null || item.isDisposed())
            return;
        if (txt == null) {
            txt = "";
        }
        item.setText(txt);
        updateViews(txt);
        // Children are refreshed only when force is true; because force is in the loop test, false
        // skips the loop entirely.
        for (Iterator iterator = children.iterator(); force && iterator.hasNext();) {
            TreeDescriptorObject dColumn = (TreeDescriptorObject) iterator.next();
            dColumn.updateItem(force);
        }
    }

    protected void updateViews(String text) {
        if (this instanceof MultiViewedTreeDescriptorObject) {
            MultiViewedTreeDescriptorObject mv = (MultiViewedTreeDescriptorObject) this;
            // Each view ID is resolved to its copy item; null or disposed copies are skipped.
            int[] ids = mv.getViewIDs();
            for (int i = 0; i < ids.length; i++) {
                TreeItem item = mv.getItem(ids[i]);

                if (item != null && !item.isDisposed())
                    item.setText(text);
            }
        }
    }

    private TreeItem getOtherItem() {
        if (item.getData() instanceof TreeConnectionObject) {
            TreeViewer tv = ((TreeConnectionObject) item.getData()).viewer;
            if (tv != null) {
                if (tv == tv.dialog.getTreeManager().leftTree)
                    return viewer.dialog.getTreeManager().getDBItem(item.getText(), viewer.dialog.getTreeManager().getRightTree().getTree());
                else
                    return viewer.dialog.getTreeManager().getDBItem(item.getText(), viewer.dialog.getTreeManager().getLeftTree().getTree());
            }
        }
        return null;
    }

    /**
     * The node drops itself from its parent's children list before the parent link is cleared;
     * children are disposed from a copy of the list, since each one removes itself from it.
     */
    public void dispose() {
        // Disposing the item first fires the multi-view dispose listener.
        if (!item.isDisposed())
            item.dispose();
        item = null;
        viewer = null;
        data = null;
        if (parentDesriptor != null)
            parentDesriptor.children.remove(this);
        parentDesriptor = null;
        if (children != null) {
            for (Iterator i = new ArrayList(children).iterator(); i.hasNext();) {
                Object el = i.next();
                if (el instanceof TreeDescriptorObject) {
                    TreeDescriptorObject o = (TreeDescriptorObject) el;
                    o.dispose();
                }
            }
            children.clear();
        }
        children = null;
    }

    public String toString() {
        // Gives the class name, a colon, then the descriptor's string form, which reads null after
        // dispose.
        return getClass().getName() + ":" + data;
    }
}
