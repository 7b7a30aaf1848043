/*
 * Tree node for a foreign key, attached under a table node. Each ForeignKeyDescriptor passed to
 * addDescriptor is kept in columns and shown as a bound-column child. The node text is formatted
 * from the parent table's name and the key's name. Up to two copies of the item are kept for other
 * views, one in the second tree and one in a separate window; they are renamed with the main item
 * and disposed with it.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.rt.dbx.ForeignKeyDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class TreeFKDescriptorObject extends TreeDescriptorObject implements MultiViewedTreeDescriptorObject {

    private static Image image;

    static {
        URL url = Bundle.getResource("TreeFKDescriptorObject.image");
        try {
            image = new Image(Display.getDefault(), url.openStream());
        } catch (IOException ioe) {
            if (DebugUtilities.DEBUG) {
                ObjectLoader.addWarning(ioe, Level.WARNING, TreeFKDescriptorObject.class.getName(), "init");
            }
        }
    }

    /**
     * Each call stores the descriptor and adds a child under this node's item, so the
     * constructor's call creates the first column.
     */
    public void addDescriptor(ForeignKeyDescriptor data) {
        columns.add(data);
        new TreeForeignKeyBoundColumnDescriptorObject(this, data, this.item, viewer);
    }

    public TreeFKDescriptorObject(TreeDescriptorObject parentDesriptor, ForeignKeyDescriptor data, Object parent, TreeViewer viewer) {
        super(parentDesriptor, data, parent, viewer);
        item.setImage(image);
        // columns has no initializer, so it must exist before addDescriptor runs; the base
        // constructor's unforced updateItem never touches it.
        columns = new ArrayList();
        addDescriptor(data);
        // This refresh is forced, so the formatted key text replaces the plain name set by the
        // base constructor.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                updateItem(true);
            }
        });
    }

    ArrayList columns;

    final void updateItem(boolean force) {
        super.updateItem(force);
        // Only a forced refresh with parent and descriptor present applies the pattern, and the
        // parent must be a table node for the cast.
        if (!force || parentDesriptor == null || data == null)
            return;
        String text = Bundle.getFormattedString("TreeFKDescriptorObject.textPattern", new String[]{
        ((TreeTableDescriptorObject)parentDesriptor).data.getName(), data.getName()});
        item.setText(text);
        updateViews(text);
    }

    private TreeItem viewItem;

    private TreeItem externalWindowItem;

    /**
     * One view copy is kept for the second tree and one for the separate window.
     */
    public void createViewPart(Object parentNode, int id) {
        TreeItem viewItem = new TreeItem((TreeItem) parentNode, 0);
        viewItem.setData(this);
        viewItem.setText(item.getText());
        viewItem.setImage(item.getImage());
        // Any id other than the external window id is stored as the second-tree copy.
        if (id == TreeManager.External_Window_Item)
            externalWindowItem = viewItem;
        else
            this.viewItem = viewItem;
    }

    /**
     * The id is ignored: both copies are disposed.
     */
    public void disposeView(int id) {
        if (viewItem != null && !viewItem.isDisposed())
            viewItem.dispose();
        if (externalWindowItem != null && !externalWindowItem.isDisposed())
            externalWindowItem.dispose();
        viewItem = null;
        externalWindowItem = null;
    }


    public TreeItem getItem(int id) {
        return id == TreeManager.External_Window_Item ? externalWindowItem : viewItem;
    }

    public int getViewCount() {
        // Counts 0 without a second-tree copy even if an external copy exists; with both copies
        // set it gives 2.
        return viewItem == null ? 0 : externalWindowItem == null ? 1 : 2;
    }

    /**
     * 2 views while the separate window holds its own copy.
     */
    public int[] getViewIDs() {
        if (getViewCount() == 1)
            return new int[]{TreeManager.Second_Window_Item};
        else if (getViewCount() == 2)
            return new int[]{TreeManager.Second_Window_Item, TreeManager.External_Window_Item};
        // With no views the array is empty, so updateViews renames nothing.
        return new int[0];
    }
}
