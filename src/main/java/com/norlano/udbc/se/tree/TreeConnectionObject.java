/*
 * Represents one database connection as a top-level node in a pair of mirrored trees, left and
 * right, and manages its life cycle. Opening connects through DBUtils with the descriptor's
 * parameters and adds one child per database descriptor returned. Closing disposes the connection
 * and clears child items in this tree and in the twin node of the other tree, which is found by
 * the node's text. Editing runs a connection wizard on a copy of the descriptor; its finish
 * callback closes the node, swaps in the new descriptor, saves preferences and reopens it. Every
 * instance goes into a static registry so an open connection can be found from its descriptor.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.dev.db.DBUtils;
import com.norlano.eva3.rt.Disposable;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.DBDescriptor;
import com.norlano.eva3.rt.dbx.Descriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.wizards.ConnectionWizard;
import com.norlano.udbc.se.wizards.MessageDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeConnectionObject extends TreeDescriptorObject implements Disposable, EditableTreeObject, OpenableTreeObject, CloseableTreeObject, RemoveableTreeObject, SingleRemoveableTreeObject {

    /**
     * Bundle key for the title of the dialog shown when connecting fails.
     */
    final static String KEY_FAILED_OPEN = "TreeConnectionObject.failedOpening";
    private static Image image;
    /**
     * Shadows the base class's public viewer field: the base constructor fills that one, so this
     * one is assigned separately and is the one the twin-node lookups read.
     */
    TreeViewer viewer;
    /**
     * Non-null exactly while the node is open; isOpened, openNode and closeNode all key on it.
     */
    public ConnectionDescriptor openConnection;
    /**
     * Registry of live connection nodes: the constructor adds to it, dispose removes from it, and
     * findOpenConnectionDescriptor scans it.
     */
    public static final ArrayList treeConnectionObjects = new ArrayList();

    static {
        // The shared icon is loaded once; it stays null if the resource cannot be read, and that
        // failure is only logged in debug mode.
        URL url = Bundle.getResource("TreeConnectionObject.image");
        try {
            image = new Image(Display.getDefault(), url.openStream());
        } catch (IOException ioe) {
            if (DebugUtilities.DEBUG) {
                ObjectLoader.addWarning(ioe, Level.WARNING, TreeConnectionObject.class.getName(), "init");
            }
        }
    }

    private final class EDITFIN implements ConnectionWizard.FIN {
        /**
         * Runs when the edit wizard finishes; a null descriptor leaves the node untouched.
         */
        public void finishwizard(final TreeViewer treeviewer, final ConnectionDescriptor data) {
            if (DebugUtilities.DEBUG)
                System.err.println("finishwizard(TreeViewer " + treeviewer + ", ConnectionDescriptor " + data + ") ");
            if (data == null)
                return;
            // Closing first disposes the old connection and its child items before the descriptor
            // is replaced.
            closeNode(treeviewer);
            // Also drops the first child of the twin node in the other tree.
            if (getOtherItem().getItems().length > 0)
                getOtherItem().getItems()[0].dispose();
            TreeConnectionObject.this.data = data;
            TreeItem other = getOtherItem();
            other.setText(data.getName());
            // A forced refresh renames this node and every descendant node from the new
            // descriptor.
            updateItem(true);
            // A failure to save the connection list is only logged, and the reopen below still
            // happens.
            try {
                treeviewer.writeToPreferences();
            } catch (Exception e) {
                ObjectLoader.addWarning(e, Level.WARNING, TreeConnectionObject.class.getName(), "storeConnectionParameters");
            }
            // Reopens through the viewer, the same path a double-click on a closed node takes.
            treeviewer.opening(TreeConnectionObject.this);
            treeviewer.openMultiView();
        }
    }

    /**
     * Finds the same-named node in the opposite tree: if this node's viewer is the left tree the
     * right tree is searched, otherwise the left; null when the item's data is not a connection
     * node or no viewer is set.
     */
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
     * Makes the same left/right choice as getOtherItem but returns the opposite viewer itself.
     */
    private TreeViewer getOtherViewer() {
        if (item.getData() instanceof TreeConnectionObject) {
            TreeViewer tv = ((TreeConnectionObject) item.getData()).viewer;
            if (tv != null) {
                if (tv == tv.dialog.getTreeManager().leftTree)
                    return viewer.dialog.getTreeManager().getRightTree();
                else
                    return viewer.dialog.getTreeManager().getLeftTree();
            }
        }
        return null;
    }

    TreeConnectionObject(ConnectionDescriptor data, Tree parent, TreeViewer viewer) {
        // No parent descriptor, so the node is a root inserted at the top of the given tree.
        super(null, data, parent, viewer);
        treeConnectionObjects.add(this);
        this.viewer = viewer;
        item.setImage(image);
        // Scrolls the tree so the new node is visible.
        item.getParent().showItem(item);
    }

    public void dispose() {
        // The twin item is looked up before super.dispose, which sets item to null and would make
        // the lookup impossible.
        TreeItem other = getOtherItem();
        treeConnectionObjects.remove(this);
        super.dispose();
        if (other != null) {
            other.dispose();
        }
    }

    public void editObject(final TreeViewer viewer) {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                // The wizard edits a copy, so the node's descriptor changes only when EDITFIN
                // assigns the result.
                ConnectionWizard connectionWizard = new ConnectionWizard(item.getDisplay(), ((ConnectionDescriptor) data).copy(), true, new EDITFIN());
                connectionWizard.open(viewer);
                // The node text is then refreshed and copied to the twin item so both trees show
                // the same name.
                TreeItem other = getOtherItem();
                updateItem(false);
                if (other != null) {
                    other.setText(item.getText());
                }
            }
        });
    }

    public void closeNode(final TreeViewer treeviewer) {
        // Only an open node has a connection and child items to clear; a closed one just gets its
        // text refreshed below.
        if (openConnection != null) {
            openConnection.dispose();
            openConnection = null;
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    // Children are taken from the item found by name in the viewer's own tree, not
                    // from this node's item field.
                    TreeItem[] ti = treeviewer.dialog.getTreeManager().getDBItem(item.getText(), treeviewer.getTree()).getItems();
                    if (ti != null) {
                        // The twin in the opposite tree loses only its first child.
                        if (treeviewer == treeviewer.dialog.getTreeManager().leftTree) {
                            TreeItem otherItem = treeviewer.dialog.getTreeManager().getDBItem(item.getText(), treeviewer.dialog.getTreeManager().getRightTree().getTree());
                            if (otherItem.getItems().length > 0)
                                otherItem.getItems()[0].dispose();
                        } else {
                            TreeItem otherItem = treeviewer.dialog.getTreeManager().getDBItem(item.getText(), treeviewer.dialog.getTreeManager().getLeftTree().getTree());
                            if (otherItem.getItems().length > 0)
                                otherItem.getItems()[0].dispose();
                        }
                        for (int i = 0; i < ti.length; i++) {
                            ti[i].dispose();
                        }
                    }
                }
            });
        }
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                updateItem(false);
            }
        });
    }

    public void openNode(final TreeViewer treeviewer) {
        // With no target item, children are placed under the viewer's changed DB item.
        openNode(treeviewer, null);
    }

    public void openNode(final TreeViewer treeviewer, final TreeItem item) {
        // An already open node returns at once, so repeated opens do not connect twice.
        if (openConnection != null) {
            return;
        }
        ConnectionDescriptor data = (ConnectionDescriptor) this.data;
        try {
            // Connects with every parameter of the descriptor and reports progress through the
            // viewer's monitor.
            openConnection = DBUtils.connnectToDB(null, this.data.getName(), data.getUrl(), data.getUser(), data.getPassword(), data.getDatabaseType(), data.getDriver(), data.getDriverClass(), data.getDatabase(), data.getHost(), data.getPort(), data.getServer(), data.getDatabasePosition(), data.getClassPath(), treeviewer.getProgressMonitor(), true, data.getOption(), data.isIgnoreLimiter());
        } catch (MalformedURLException me) {
            // A malformed URL shows its message, is logged and leaves the node closed.
            MessageDialog.openQuestion(Display.getDefault(), Bundle.getString(KEY_FAILED_OPEN), me.getMessage());
            ObjectLoader.addWarning(me, Level.WARNING, TreeConnectionObject.class.getName(), "openConnection");
            openConnection = null;
            return;

        } catch (InvocationTargetException e) {
            // Shows the cause's message, then opens the edit wizard so the parameters can be
            // corrected.
            final InvocationTargetException ie = e;
            final TreeViewer v = treeviewer;
            MessageDialog.openQuestion(Display.getDefault(), Bundle.getString(KEY_FAILED_OPEN), ie.getTargetException().getMessage());
            ObjectLoader.addWarning(e, Level.WARNING, TreeConnectionObject.class.getName(), "openConnection");
            openConnection = null;
            editObject(v);
            return;
        }
        DBDescriptor[] DBDescriptor = openConnection.getDBDescriptors();
        // A null descriptor array closes the node again, so its text is refreshed as closed.
        if (DBDescriptor != null) {
            for (int i = 0; i < DBDescriptor.length; i++) {
                // Stops adding children once this node's item has been disposed.
                if (this.item == null || this.item.isDisposed())
                    break;
                // While the progress monitor is cancelled, the node is closed instead of getting
                // the child.
                if (!treeviewer.getProgressMonitor().isCanceled()) {
                    final DBDescriptor descriptor = DBDescriptor[i];
                    final TreeItem item2 = this.item;
                    // Inside the runnable, item is the method parameter, so a null parameter puts
                    // the child under the viewer's changed DB item.
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            new TreeDBDescriptorObject(TreeConnectionObject.this, descriptor, item == null ? treeviewer.getChangedDBItem() : item, treeviewer, openConnection);
                        }
                    });
                } else {
                    closeNode(treeviewer);
                }
            }
        } else {
            closeNode(treeviewer);
        }
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                updateItem(false);
            }
        });
    }

    public boolean isOpened() {
        if (openConnection != null) {
            return true;
        }
        return false;
    }

    public void removeObject(TreeViewer treeviewer) {
        // Disposes the node, its children and its twin item before the viewer drops it.
        dispose();
        treeviewer.removeItem(this);
    }

    void doubleClick(TreeViewer viewer, TreeItem item) {
        // An open node just toggles expansion; a closed one is opened through the viewer.
        if (isOpened()) {
            super.doubleClick(viewer, item);
        } else {
            viewer.opening(this);
            viewer.openMultiView();
        }
    }

    public static Descriptor findOpenConnectionDescriptor(Descriptor desc) {
        // Linear scan of the registry; returns the connection of the first open node whose
        // descriptor equals desc, or null.
        for (Iterator i = treeConnectionObjects.iterator(); i.hasNext();) {
            TreeDescriptorObject connection = (TreeDescriptorObject) i.next();
            if (connection instanceof OpenableTreeObject) {
                OpenableTreeObject o = (OpenableTreeObject) connection;
                if (o.isOpened() && connection.data.equals(desc))
                    return ((TreeConnectionObject) connection).openConnection;
            }
        }
        return null;

    }
}
