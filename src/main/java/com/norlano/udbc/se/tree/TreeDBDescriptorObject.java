/*
 * Represents one database under a connection in the SWT tree and imports dropped tables into it.
 * The constructor builds tables, views, indexes and foreign-keys folders under the node's item and
 * adds a child per table and view; createViewPart repeats those folders in a second viewer or a
 * separate window, and addTable and addView use getFolders to mirror later children there.
 * importData checks names against the upper-cased tableNames, drops replaced tables, maps column
 * types using assignments kept in the DBConverter property store, copies tables and foreign keys,
 * and ends by rebuilding the descriptor's table list in refreshData.
 */
package com.norlano.udbc.se.tree;

import com.norlano.eva3.dev.db.DBUtils;
import com.norlano.eva3.dev.db.LimitUtilities;
import com.norlano.eva3.dev.db.TypeDescriptorAssignment;
import com.norlano.eva3.rt.dbx.ColumnDescriptor;
import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.DBDescriptor;
import com.norlano.eva3.rt.dbx.DBInfo;
import com.norlano.eva3.rt.dbx.Descriptor;
import com.norlano.eva3.rt.dbx.TableDescriptor;
import com.norlano.eva3.rt.dbx.TypeDescriptor;
import com.norlano.eva3.rt.dbx.ViewDescriptor;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.TreeViewerDialog;
import com.norlano.udbc.se.tree.dnd.Descriptors;
import com.norlano.udbc.se.tree.dnd.ImportParentTreeObject;
import com.norlano.udbc.se.types.DBTypes;
import com.norlano.udbc.se.types.Type;
import com.norlano.udbc.se.view.IProgressMonitor;
import com.norlano.udbc.se.view.ShellUtilities;
import com.norlano.udbc.se.wizards.ConvertDataTypesDialog;
import com.norlano.udbc.se.wizards.MessageDialog;
import com.norlano.udbc.se.wizards.OverwriteDialog;
import com.norlano.udbc.se.wizards.RenameDescriptorWizard;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The node's own item shows the database name, while the separate window and its menu entry use
 * "connection:database" from getViewName.
 */
public class TreeDBDescriptorObject extends TreeDescriptorObject implements
        ImportParentTreeObject, CloseableTreeObject, MultiViewedRootNode,
        MultiViewedTreeDescriptorObject {
    /**
     * Prefix of property-store keys that hold type assignments; the rest of the key is a decimal
     * integer, e.g. "dbtypeassign7", which getMaxPropertyKey parses to find the next free key.
     */
    private static final String DBTYPEASSIGN = "dbtypeassign";

    /**
     * Folders built by createViewPart for First_Window_Item, in the order tables, views, indexes,
     * foreign keys; getFolders returns this array for that id.
     */
    TreeItem[] defaultFolders;

    /**
     * Same four folders for the second viewer; addTable reads index 0 of this array, so it must be
     * built before a table is added with a view open or after init.
     */
    TreeItem[] secondViewerFolders;

    /**
     * Folders inside the separate window; set by createViewPart for External_Window_Item and set
     * to null again by disposeView when the window goes.
     */
    TreeItem[] externalViewerFolders;

    /**
     * Entry in TreeViewerDialog.windowsMenu that exists only while the separate window does;
     * selecting it brings that window forward.
     */
    MenuItem showView;

    /**
     * The separate window built by createView; null when none is open, which disposeView and
     * updateViews check before touching its shell.
     */
    TreeViewerDialog dialog;

    /**
     * True from createView until disposeView; getViewCount reports 2 while it is set, and addTable
     * and addView use it to decide which views get new children.
     */
    boolean viewOpened;

    private static final String METHOD_NAME_IMPORT_DATA = "importData";

    /**
     * Loaded once in the static block; stays null if reading the resource fails.
     */
    static Image image;

    static Image imageFolder;

    /**
     * Connection this database was opened through and the target of every import; may be null, in
     * which case updateItem and getViewName take the connection from the parent node's data.
     */
    public ConnectionDescriptor openConnection;

    /**
     * Upper-cased names of the tables and views in this database, so conflict checks ignore case;
     * e.g. "Orders" is stored as "ORDERS".
     */
    HashSet tableNames;

    /**
     * Folder items in the main tree. Children of tablesItem hold TreeDescriptorObjects as data,
     * which refreshData reads back to rebuild the table list.
     */
    public TreeItem tablesItem;

    public TreeItem foreignKeyItem;

    public TreeItem indizeItem;

    public TreeItem viewItem;

    TreeViewer viewer;

    static {
        // An IOException leaves the image null and is logged only when DEBUG is set; the tree then
        // shows the item without an image.
        URL url = Bundle.getResource("TreeDBDescriptorObject.image");
        try {
            image = new Image(Display.getDefault(), url.openStream());
        } catch (IOException e) {
            if (DebugUtilities.DEBUG)
                ObjectLoader.addWarning(e, Level.WARNING, TreeDBDescriptorObject.class.getName(), "init");
        }
        try {
            url = Bundle.getResource("TreeDBDescriptorObject.folderImage");
            imageFolder = new Image(Display.getDefault(), url.openStream());
        } catch (IOException e) {
            if (DebugUtilities.DEBUG)
                ObjectLoader.addWarning(e, Level.WARNING, TreeDBDescriptorObject.class.getName(), "init");
        }
    }

    /**
     * Builds a new set of the four folders under parentNode for one view id, records them so
     * getFolders(id) finds them, then asks every existing table and view child to add its own part
     * under the new folders.
     */
    public void createViewPart(Object parentNode, int id) {
        TreeItem tablesItem, viewItem, indizeItem, foreignKeyItem;
        // parentNode is either a whole Tree, making the folders top-level items, or a TreeItem
        // they hang below.
        if (parentNode instanceof Tree) {
            tablesItem = new TreeItem((Tree) parentNode, 0);
            viewItem = new TreeItem((Tree) parentNode, 0);
            indizeItem = new TreeItem((Tree) parentNode, 0);
            foreignKeyItem = new TreeItem((Tree) parentNode, 0);
        } else {
            tablesItem = new TreeItem((TreeItem) parentNode, 0);
            viewItem = new TreeItem((TreeItem) parentNode, 0);
            indizeItem = new TreeItem((TreeItem) parentNode, 0);
            foreignKeyItem = new TreeItem((TreeItem) parentNode, 0);
        }
        TreeItem[] viewFolders = null;
        // Only these three ids store the array; for any other id viewFolders stays null.
        if (id == TreeManager.First_Window_Item) {
            defaultFolders = new TreeItem[] { tablesItem, viewItem, indizeItem,
                    foreignKeyItem };
            viewFolders = defaultFolders;
        } else if (id == TreeManager.Second_Window_Item) {
            secondViewerFolders = new TreeItem[] { tablesItem, viewItem,
                    indizeItem, foreignKeyItem };
            viewFolders = secondViewerFolders;
        } else if (id == TreeManager.External_Window_Item) {
            externalViewerFolders = new TreeItem[] { tablesItem, viewItem,
                    indizeItem, foreignKeyItem };
            viewFolders = externalViewerFolders;
        }

        tablesItem.setText(Bundle.getString("TreeDBDescriptorObject.tables"));
        viewItem.setText(Bundle.getString("TreeDBDescriptorObject.views"));
        indizeItem.setText(Bundle.getString("TreeDBDescriptorObject.indize"));
        foreignKeyItem.setText(Bundle
                .getString("TreeDBDescriptorObject.foreignKeys"));

        tablesItem.setImage(imageFolder);
        viewItem.setImage(imageFolder);
        indizeItem.setImage(imageFolder);
        foreignKeyItem.setImage(imageFolder);

        // As in the constructor, the tables folder carries this node so it resolves back to the
        // database, while the other folders carry the connection.
        tablesItem.setData(this);
        viewItem.setData(openConnection);
        indizeItem.setData(openConnection);
        foreignKeyItem.setData(openConnection);

        if (DebugUtilities.DEBUG) {
            System.err.println(new StringBuffer(
                    "createViewPart(Object ").append(
                    parentNode).append(", int id) {").toString());

        }
        // Walks the main tree's children through the field, not the local folder, so a new view
        // mirrors everything already there; each child's data must implement
        // MultiViewedTreeDescriptorObject or the cast fails. Index 0 is the tables folder and
        // index 1 the views folder.
        TreeItem[] tabs = this.tablesItem.getItems();
        for (int i = 0; i < tabs.length; i++) {
            MultiViewedTreeDescriptorObject mvo = (MultiViewedTreeDescriptorObject) tabs[i]
                    .getData();
            mvo.createViewPart(viewFolders[0], id);
        }
        TreeItem[] views = this.viewItem.getItems();
        for (int i = 0; i < views.length; i++) {
            MultiViewedTreeDescriptorObject mvo = (MultiViewedTreeDescriptorObject) views[i]
                    .getData();
            mvo.createViewPart(viewFolders[1], id);
        }

        // Only the separate window gets a Windows-menu entry; both selection events just bring it
        // forward.
        if (id == TreeManager.External_Window_Item) {
            showView = new MenuItem(TreeViewerDialog.windowsMenu, SWT.PUSH);
            showView.setText(getViewName());
            showView.addSelectionListener(new SelectionListener() {

                public void widgetDefaultSelected(SelectionEvent arg0) {
                    forceViewOpen();
                }

                public void widgetSelected(SelectionEvent arg0) {
                    forceViewOpen();
                }
            });
        }

    }

    /**
     * Centres the separate window on screen and activates it; dialog is non-null whenever showView
     * exists, because disposeView clears both together.
     */
    void forceViewOpen() {
        ShellUtilities.putShellScreenCentered(dialog.shell);
        dialog.shell.forceActive();
    }

    /**
     * Disposes the shell and forgets the separate window's folders; the main trees' folders stay,
     * so tables added later still show there.
     */
    public void disposeView(int id) {
        // The window's shell is disposed only if it is still alive, since closing it by the title
        // bar already disposes it before this runs through the close listener.
        if (dialog != null) {
            if (!dialog.shell.isDisposed())
                dialog.shell.dispose();
            dialog = null;
            externalViewerFolders = null;
        }
        if (showView != null) {
            showView.dispose();
            showView = null;
        }

        // Reset even when no window existed, so getViewCount falls back to 1.
        viewOpened = false;
    }

    public TreeItem getItem(int id) {

        return null;
    }

    /**
     * Returns 1 for the main tree alone and 2 while the separate window is open.
     */
    public int getViewCount() {
        return isViewOpened() ? 2 : 1;
    }

    /**
     * Opens the separate window for this database. viewOpened is set before anything is built, so
     * getViewCount already reports 2 during construction; closing the shell runs disposeView,
     * which clears the flag, the dialog and the external folders.
     */
    public void createView(Shell parentShell, TreeViewer parent, int id) {
        if (DebugUtilities.DEBUG) {
            System.err.println(
                    "createView(Shell parentShell," + "TreeViewer parent) ");
        }
        viewOpened = true;
        dialog = new TreeViewerDialog(parentShell,this,id, false);
        Shell shell = new Shell(parentShell, SWT.CLOSE
                | SWT.TITLE | SWT.RESIZE | SWT.MAX | SWT.MIN);
        shell.addShellListener(new ShellAdapter() {
            public void shellClosed(ShellEvent arg0) {
                super.shellClosed(arg0);
                disposeView(0);
            }
        });
        // The dialog fills the shell first; only then is the shell titled, handed to the dialog
        // and opened.
        dialog.createShell(shell.getDisplay(), shell);
        if (DebugUtilities.DEBUG) {
            System.err.println("created " + shell.getBounds());
        }
        shell.setText(getViewName());
        dialog.shell = shell;
        dialog.openDialog();

        if (DebugUtilities.DEBUG) {
            System.err.println(
                    "opened " + shell.getBounds() + " " + shell);
        }
    }

    /**
     * Besides the tree items, also retitles the separate window when it exists and its shell is
     * not disposed.
     */
    protected void updateViews(String text) {
        super.updateViews(text);
        if (dialog != null) {
            if (dialog.shell != null) {
                if (!dialog.shell.isDisposed())
                    dialog.shell.setText(text);
            }
        }
    }

    public boolean isViewOpened() {
        return viewOpened;
    }

    /**
     * Builds the four folders under the node's own item and adds a child node for each table and
     * view of the descriptor; a null table or view array counts as empty. Tables are added with
     * init set, so during construction they go into other views only if a separate window is
     * already open.
     */
    public TreeDBDescriptorObject(TreeDescriptorObject parentDesriptor,
            DBDescriptor data, Object parent, TreeViewer viewer,
            ConnectionDescriptor openConnection) {
        super(parentDesriptor, data, parent, viewer);
        this.openConnection = openConnection;
        this.viewer = viewer;
        item.setImage(image);
        tableNames = new HashSet();
        tablesItem = new TreeItem(item, 0);
        viewItem = new TreeItem(item, 0);
        indizeItem = new TreeItem(item, 0);
        foreignKeyItem = new TreeItem(item, 0);

       tablesItem.setText(Bundle
                .getString("TreeDBDescriptorObject.tables"));
        viewItem.setText(Bundle.getString("TreeDBDescriptorObject.views"));
        indizeItem.setText(Bundle.getString("TreeDBDescriptorObject.indize"));
        foreignKeyItem.setText(Bundle
                .getString("TreeDBDescriptorObject.foreignKeys"));

        tablesItem.setImage(imageFolder);
        viewItem.setImage(imageFolder);
        indizeItem.setImage(imageFolder);
        foreignKeyItem.setImage(imageFolder);

        tablesItem.setData(this);
        viewItem.setData(openConnection);
        indizeItem.setData(openConnection);
        foreignKeyItem.setData(openConnection);

        TableDescriptor[] tables = data
                .getTableDescriptors();
        if (tables != null) {
            for (int i = 0; i < tables.length; i++) {
                TableDescriptor tableDescriptor = tables[i];
                addTable(viewer, tableDescriptor, true);

            }
        }
        ViewDescriptor[] views = data
                .getViewDescriptors();
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                ViewDescriptor viewDescriptor = views[i];
                addView(viewer, viewDescriptor);

            }
        }
 
        // Runs on the UI thread and waits, so the item is scrolled into view and labelled before
        // the constructor returns.
        Display.getDefault().syncExec(new Runnable() {
             public void run() {
                item.getParent().showItem(item);
                updateItem(true);    
             }
        });
    }

    /**
     * Registers the view's name, creates its node under viewItem in the main tree, and, while a
     * separate window is open, also places it in the views folder (index 1) of the
     * First_Window_Item folders.
     */
    private void addView(final TreeViewer viewer,
            ViewDescriptor viewDescriptor) {
        tableNames.add(viewDescriptor.getName().toUpperCase());
        TreeViewDescriptorObject tvo = new TreeViewDescriptorObject(this,
                viewDescriptor, viewItem, viewer, foreignKeyItem, indizeItem);
        if (isViewOpened()) {
            MultiViewedTreeDescriptorObject mvo = (MultiViewedTreeDescriptorObject) tvo;
            mvo.createViewPart(getFolders(TreeManager.First_Window_Item)[1],
                    TreeManager.First_Window_Item);
        }

    }

    /**
     * Returns the folders last built by createViewPart for the id; null for an id never built, an
     * unknown id, or the external window after disposeView.
     */
    public TreeItem[] getFolders(int id) {
        if (id == TreeManager.Second_Window_Item) {
            return secondViewerFolders;
        }
        if (id == TreeManager.First_Window_Item) {
            return defaultFolders;
        }
        if (id == TreeManager.External_Window_Item) {
            return externalViewerFolders;
        }

        return null;
    }

    /**
     * Registers the table name and builds its node under tablesItem on the UI thread, waiting for
     * it. The second viewer gets the node when a window is open or the table is not from initial
     * load; the separate window gets it only while open. E.g. after an import (init false) with no
     * window, getViewCount is 1, so only the second viewer's folders receive it.
     */
    void addTable(final TreeViewer viewer, final TableDescriptor tableDescriptor,
            final boolean init) {
        tableNames.add(tableDescriptor.getName().toUpperCase());
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                TreeTableDescriptorObject tdo = new TreeTableDescriptorObject(
                        TreeDBDescriptorObject.this, tableDescriptor,
                        tablesItem, viewer, foreignKeyItem, indizeItem);
                if (getViewCount() >= 1 && (isViewOpened() || (!init))) {
                    MultiViewedTreeDescriptorObject mvo = (MultiViewedTreeDescriptorObject) tdo;
                    mvo.createViewPart(
                            getFolders(TreeManager.Second_Window_Item)[0],
                            TreeManager.Second_Window_Item);
                }
                if (getViewCount() == 2 && (isViewOpened() || (!init))) {
                    MultiViewedTreeDescriptorObject mvo = (MultiViewedTreeDescriptorObject) tdo;
                    mvo.createViewPart(
                            getFolders(TreeManager.External_Window_Item)[0],
                            TreeManager.External_Window_Item);
                }

            }
        });
    }

    /**
     * Does nothing without data. With force, sets the item text to the database name, or "null"
     * when the name is missing, and passes the same text to updateViews; a disposed item stops
     * before any text is set.
     */
    void updateItem(boolean force) {
        if (data == null) {
            return;
        }
        super.updateItem(force);
        if (force) {
            DBDescriptor dbData = (DBDescriptor) data;
            ConnectionDescriptor con = openConnection == null ? ((ConnectionDescriptor) parentDesriptor.data)
                    : openConnection;

            String dbName = dbData.getName();
            String conName = con.getName();
            if (dbName == null) {
                dbName = "null";
            }
            if (item == null || item.isDisposed())
                return;
            item.setText(dbName);
            updateViews(dbName);
        }
    }

    /**
     * Builds "connection:database", e.g. connection "local" and database "sales" give
     * "local:sales"; a null connection name becomes "null" through String.valueOf, a null database
     * name likewise. Returns null when there is no data.
     */
    public String getViewName() {
        if (data == null) {
            return null;
        }

        DBDescriptor dbData = (DBDescriptor) data;
        ConnectionDescriptor con = openConnection == null ? ((ConnectionDescriptor) parentDesriptor.data)
                : openConnection;

        String dbName = dbData.getName();
        String conName = con.getName();
        if (dbName == null) {
            dbName = "null";
        }
        return new StringBuffer(String.valueOf(conName)).append(":").append(dbName).toString();
    }

    /**
     * After this, tableNames is null, so addTableName, removeTableName and importData must not run
     * on a disposed node.
     */
    public void dispose() {
        super.dispose();
        openConnection = null;
        tablesItem = null;
        viewItem = null;
        indizeItem = null;
        foreignKeyItem = null;
        tableNames.clear();
        tableNames = null;
    }

    /**
     * Searches a snapshot of the children for one whose data compares equal to desc through
     * compareTo; children whose data is not Comparable are skipped, and null means no match.
     * importData uses it to find the node of a table it must drop.
     */
    public TreeDescriptorObject findDescriptorItem(Descriptor desc) {
        if (DebugUtilities.DEBUG)
            System.err.println(new StringBuffer("Lookup ")
                    .append(desc.getName()).toString());
        Object[] items = children.toArray();
        for (int i = 0; i < items.length; i++) {
            TreeDescriptorObject treeDescriptorObject = (TreeDescriptorObject) items[i];
            if (treeDescriptorObject.data instanceof Comparable) {
                if (((Comparable) treeDescriptorObject.data)
                        .compareTo(desc) == 0) {
                    if (DebugUtilities.DEBUG)
                        System.err.println(new StringBuffer("found ").append(treeDescriptorObject).toString());
                    return (treeDescriptorObject);
                }
            }
        }

        return null;
    }
    /**
     * Opens the rename dialog for a name longer than the target allows; returns true only when the
     * dialog returns 0. tableNames and newName are passed so the new name can be checked against
     * existing tables and names claimed earlier in the same import.
     */
    boolean renameDescriptor(Descriptor descriptor, HashSet tableNames, HashSet newName, int maxTableNameLength) {
        if (RenameDescriptorWizard.openRenameDialogNameToLong(viewer
                .getDisplay(), tableNames, newName, descriptor, maxTableNameLength) == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Imports dropped tables into this database. Each table is first checked for name length and
     * conflicts, filling two lists that stay paired index by index; replaced tables are then
     * dropped, the source connection is opened or reused, column types are mapped, and tables and
     * foreign keys are copied. Any return or failure still runs refreshData through the outer
     * finally.
     */
    public void importData(final Object DATA) {
        try {            
            boolean replaceAll = false;
            boolean skipAll = false;
            // Stored assignments are read once here; if the user confirms the type dialog they are
            // replaced by the chosen set.
            TypeAssignment[] assignments = getTypeAssigmentsProperties();
            Descriptors data;
            // The dropped data may arrive wrapped as the first element of an Object[].
            if(DATA instanceof Object[] && !(DATA instanceof Descriptor[])){
                data =(Descriptors) ((Object[]) DATA)[0];
            }else{
                data =(Descriptors) DATA;
            }          
            // Upper-cased names already claimed by this import, so two dropped tables with the
            // same name also conflict with each other.
            HashSet newName = new HashSet();
            // The dropped descriptors themselves become the targets, so renames change them; the
            // clone taken for each one below keeps the source name.
            Descriptor[] targetTableDescriptors =  (Descriptor[]) data.data;
            ArrayList sourceTableDescriptorsArrayList = new ArrayList();
            ArrayList targetTableDescriptorsArrayList = new ArrayList();
            // Stays -1 until the overwrite dialog is shown once; each answer is passed back into
            // the next call of the dialog.
            int replaceOption = -1;
            ArrayList replacedTables = new DebugArrayList();
            ConnectionDescriptor sourceConnectionDescriptor = (ConnectionDescriptor) data.connection;
            ConnectionDescriptor targetConnectionDescriptor = openConnection;
            // JDBC reports 0 when the limit is unknown or absent; 0, like a failed metadata call,
            // turns the length check off.
            int maxTableNameLength = 0;
            try {
                maxTableNameLength = targetConnectionDescriptor.getConnection().getMetaData().getMaxTableNameLength();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            for (int i = 0; i < targetTableDescriptors.length; i++) {
                // Cloned before any rename, so the copy later reads from the old name; e.g. a
                // table renamed from ORDERS to ORDERS2 is copied from ORDERS into ORDERS2.
                TableDescriptor sourceDescriptor = (TableDescriptor) ((TableDescriptor) targetTableDescriptors[i]).clone();
                // A table renamed for length joins the lists right away and skips the overwrite
                // check below; cancelling the rename ends the whole import.
                if (((TableDescriptor)targetTableDescriptors[i]).getName().length() > maxTableNameLength && maxTableNameLength > 0 ) {
                    if (!renameDescriptor(targetTableDescriptors[i], tableNames,
                            newName,maxTableNameLength))
                        return;
                    if (sourceDescriptor != null && targetTableDescriptors[i] != null) {
                        sourceTableDescriptorsArrayList.add(sourceDescriptor);
                        targetTableDescriptorsArrayList.add(targetTableDescriptors[i]);
                    }
                    newName.add(targetTableDescriptors[i].getName().toUpperCase());
                    continue;
                }
                // Checks the name against existing tables and names claimed earlier in this batch.
                // The pair is added first so the switch below can take it back out with
                // remove(size - 1).
                if (newName.contains(targetTableDescriptors[i].getName().toUpperCase())
                        || tableNames.contains(targetTableDescriptors[i].getName().toUpperCase())) {
                    replaceOption = OverwriteDialog.openQuestion(Display.getDefault(),
                            Bundle.getString("TreeDBDescriptorObject.overwriteTitle"),
                            Bundle.getFormattedString("TreeDBDescriptorObject.overwriteMessage", new String[] {
                                    targetTableDescriptors[i].getName(), this.data.getName() }), replaceOption);
                    if (sourceDescriptor != null && targetTableDescriptors[i] != null) {
                        sourceTableDescriptorsArrayList.add(sourceDescriptor);
                        targetTableDescriptorsArrayList.add(targetTableDescriptors[i]);
                    }
                    if (DebugUtilities.DEBUG)
                        System.err.println(new StringBuffer("result ").append(replaceOption).toString());
                    // Options 1 and 2 queue the clone for dropping, except when source and target
                    // connections are equal, where the pair is withdrawn and the entry nulled.
                    // Option 5 opens the rename dialog and ends the import on cancel; 6 ends the
                    // import; any other answer keeps the pair and claims the name.
                    switch (replaceOption) {
                    case 1: 
                    case 2:
                        if(sourceConnectionDescriptor.equals(targetConnectionDescriptor)){
                            if (DebugUtilities.DEBUG)
                                System.err.println(new StringBuffer().append(
                                        sourceConnectionDescriptor).append(".equals(").append(targetConnectionDescriptor).append(
                                        ")").toString());
                            targetTableDescriptors[i] =  null;
                            sourceTableDescriptorsArrayList.remove(sourceTableDescriptorsArrayList.size() - 1);
                            targetTableDescriptorsArrayList.remove(targetTableDescriptorsArrayList.size() - 1);
                        }else{
                            replacedTables.add(sourceDescriptor);
                            newName.add(targetTableDescriptors[i].getName().toUpperCase());
                        }
                        continue;
                    case 3:
                    case 4:
                        // Skip: the entry leaves the lists again and is not written.
                        targetTableDescriptors[i] = null; // nicht schreiben
                        sourceTableDescriptorsArrayList.remove(sourceTableDescriptorsArrayList.size() - 1);
                        targetTableDescriptorsArrayList.remove(targetTableDescriptorsArrayList.size() - 1);
                        continue;
                    case 5:
                        if(!renameDescriptor(targetTableDescriptors[i], tableNames, newName))
                            return;
                        newName.add(targetTableDescriptors[i].getName().toUpperCase());
                        continue;
                    case 6:
                        return;
                    default:
                        newName.add(targetTableDescriptors[i].getName().toUpperCase());
                        continue;
                    }
                }
                // A name without conflict goes into both lists unchanged.
                sourceTableDescriptorsArrayList.add(sourceDescriptor);
                targetTableDescriptorsArrayList.add(targetTableDescriptors[i]);
                newName.add(targetTableDescriptors[i].getName().toUpperCase());
            }
            // Stays true unless an already open connection is reused for the source; the finally
            // below disposes the source connection only when it is true.
            boolean conMustBeClosed = true;
            // Drops run only if the overwrite dialog was shown at least once; the target array is
            // rebuilt from the list so nulled and withdrawn entries drop out.
            if (replaceOption != -1) {
                targetTableDescriptors = (Descriptor[]) targetTableDescriptorsArrayList.toArray(new TableDescriptor[0]);
                Iterator iterReplaced = replacedTables.iterator();
                while (iterReplaced.hasNext()) {
                    try {

                        TableDescriptor droppingTableDescriptor = (TableDescriptor) iterReplaced.next();
                        if (DebugUtilities.DEBUG) {
                            System.out.println(new StringBuffer("Must drop table ").append(
                                    droppingTableDescriptor.getName()).toString());
                        }
                        // Each queued clone is matched to a child node by compareTo; only nodes
                        // that are RemoveableTreeObjects are dropped in the database and then
                        // disposed on the UI thread. An SQLException shows the message, logs it
                        // and ends the import.
                        TreeDescriptorObject removingDescriptor = findDescriptorItem(droppingTableDescriptor);
                        if (removingDescriptor != null && removingDescriptor instanceof RemoveableTreeObject) {
                            if (DebugUtilities.DEBUG) {
                                System.out.println(new StringBuffer("drops table ").append(
                                        droppingTableDescriptor.getName()).append(":").append(
                                        droppingTableDescriptor).toString());
                            }
                            DBUtils.dropTable(targetConnectionDescriptor, (TableDescriptor) removingDescriptor.data);
                            final TreeDescriptorObject RD = removingDescriptor;
                            Display.getDefault().syncExec(new Runnable() {
                                public void run() {
                                    RD.dispose();
                                }
                            });
                        }
                    } catch (SQLException e) {
                        MessageDialog.openQuestion(Display.getDefault(),
                                Bundle.getString("TreeDBDescriptorObject.importError"), e
                                        .getMessage());
                        ObjectLoader.addWarning(e, Level.WARNING, TreeDBDescriptorObject.class.getName(), "importData");
                        return;
                    }
                }
            }
            try {
                // The whole copy phase, including opening the source connection and the type
                // mapping, runs only when this flag is set.
                if (DebugUtilities.TO_DATABASE) {
                    // Snapshot of the target descriptors used both for copyTables and for adding
                    // nodes afterwards, which reads their copied flag.
                    TableDescriptor[] tableDescriptors = (TableDescriptor[]) Arrays.asList(targetTableDescriptors).toArray(new TableDescriptor[0]);
                    final IProgressMonitor progressMonitor = viewer.getProgressMonitor();
                    try {
                        // An already open connection for the source is reused and left open;
                        // otherwise a temporary connection is opened with the same settings and
                        // disposed again in the finally.
                        ConnectionDescriptor sourceconnectionDescriptor = (ConnectionDescriptor) TreeConnectionObject.findOpenConnectionDescriptor((Descriptor) data.connection);
                        if (sourceconnectionDescriptor != null) {
                            data.connection = sourceConnectionDescriptor = sourceconnectionDescriptor;
                            conMustBeClosed = false;
                        } else {
                            ConnectionDescriptor con2 = sourceConnectionDescriptor;
                            sourceConnectionDescriptor = DBUtils.connnectToDB(sourceConnectionDescriptor,
                                    "______tmp_connection____", con2.getUrl(), con2.getUser(), con2.getPassword(), con2
                                            .getDatabaseType(), con2.getDriver(), con2.getDriverClass(), con2
                                            .getDatabase(), con2.getHost(), con2.getPort(), con2.getServer(), con2
                                            .getDatabasePosition(), con2.getClassPath(), progressMonitor, true,con2.getOption(), con2.isIgnoreLimiter());
                        }
                    } catch (MalformedURLException e) {
                        MessageDialog.openQuestion(Display.getDefault(),
                                Bundle.getString("TreeDBDescriptorObject.importError"), e.getMessage());
                        ObjectLoader.addWarning(e, Level.WARNING, TreeDBDescriptorObject.class.getName(), "importData");
                        return;
                    } catch (InvocationTargetException e) {
                        MessageDialog.openQuestion(Display.getDefault(),
                                Bundle.getString("TreeDBDescriptorObject.importError"), e.getMessage());
                        ObjectLoader.addWarning(e, Level.WARNING, TreeDBDescriptorObject.class.getName(), "importData");
                        return;
                    }

                    // Index-aligned: entry i of both arrays is the same table, since pairs were
                    // always added and removed together.
                    TableDescriptor[] sourceTableDescriptorsArray = (TableDescriptor[]) sourceTableDescriptorsArrayList.toArray(new TableDescriptor[0]);
                    TableDescriptor[] targetTableDescriptorsArray = (TableDescriptor[]) targetTableDescriptorsArrayList.toArray(new TableDescriptor[0]);

                    // Collects each distinct column type name, lower-cased, across all source
                    // tables, in first-seen order.
                    ArrayList types = new ArrayList();

                    for (int i = 0; i < sourceTableDescriptorsArray.length; i++) {
                        ColumnDescriptor[] columnDescriptors = (ColumnDescriptor[]) sourceTableDescriptorsArray[i]
                                .getColumnDescriptors();
                        for (int j = 0; j < columnDescriptors.length; j++) {

                            if (!types.contains(columnDescriptors[j].getTypeName().toLowerCase()))
                                types.add(columnDescriptors[j].getTypeName().toLowerCase());
                        }
                    }
                    ArrayList typeDescriptorAssignmentList = new ArrayList();
                    // Sorted because binarySearch below is called with a type name as key on these
                    // arrays.
                    TypeDescriptor[] sourceTypeDescriptors = (TypeDescriptor[]) sourceConnectionDescriptor.getTypeDescriptors();
                    TypeDescriptor[] targetTypeDescriptors = (TypeDescriptor[]) targetConnectionDescriptor.getTypeDescriptors();
                    Arrays.sort(sourceTypeDescriptors);
                    Arrays.sort(targetTypeDescriptors);
                    boolean foundAll = true;
                    int j = 0;
                    // For each type name an assignment is chosen from a stored user assignment, a
                    // mapping through the data type code of an unlisted name, or a mapping from
                    // the listed source descriptor; foundAll turns false when any has no target.
                    for (Iterator itr_j = types.iterator(); itr_j.hasNext(); j++) {
                        String typeName = (String) itr_j.next();
                        int k = Arrays.binarySearch(sourceTypeDescriptors,typeName);
                        TypeAssignment assignment = searchAssigment(sourceConnectionDescriptor.getDatabaseType(),
                                targetConnectionDescriptor.getDatabaseType(), typeName, assignments);
                        // A stored user assignment takes precedence over a lookup by data type, when
                        // both of its types are listed.
                        if (assignment != null && k >= 0
                                && Arrays.binarySearch(targetTypeDescriptors, assignment.targetDataType) >= 0) {
                            TypeDescriptor sourceTypeDescriptor = sourceTypeDescriptors[k];
                            k = Arrays.binarySearch(targetTypeDescriptors, assignment.targetDataType);
                            TypeDescriptor targetTypeDescriptor = targetTypeDescriptors[k];

                            TypeDescriptorAssignment assign = new TypeDescriptorAssignment();
                            assign.sourceTypeDescriptor = sourceTypeDescriptor;
                            assign.targetTypeDescriptor = targetTypeDescriptor;
                            assign.found = true;
                            assign.assignment = assignment;
                            typeDescriptorAssignmentList.add(assign);
                            continue;
                        }

                        // A name missing from the source list takes the data type code of the
                        // first column with that name, ignoring case; a code of 0 means none was
                        // found, and no assignment is added.
                        if (k < 0) {
                            int dataType = 0;
                            for (int i = 0; i < sourceTableDescriptorsArray.length; i++) {
                                ColumnDescriptor[] columnDescriptors=
                                	(ColumnDescriptor[])
                                	sourceTableDescriptorsArray[i].
                                	getColumnDescriptors();
                                for ( j = 0; j < columnDescriptors.length; j++) {
                                    if ( columnDescriptors[j].getTypeName().equalsIgnoreCase(
                                            typeName)) {
                                        dataType = columnDescriptors[j].getDataType();
                                        break;
                                    }
                                }
                                if (dataType != 0) {
                                    break;
                                }
                            }
                            if (dataType != 0) {

                                // DBTypes for the source database, picked by indexing the
                                // supported types with the connection's database type.
                                DBTypes sourceType = DBTypes.getInstance(DBInfo.getSupportedDBTypes()[sourceConnectionDescriptor.getDatabaseType()]);
                                Type type = sourceType.getType(dataType);
                                if (type != null) {
                                    TypeDescriptorAssignment assign = new TypeDescriptorAssignment();
                                    k = Arrays.binarySearch(sourceTypeDescriptors, type.getTypeName());
                                    TypeDescriptor sourceTypeDescriptor = sourceTypeDescriptors[k];
                                    
                                    // A copy of the base descriptor renamed to the column's own
                                    // type name is appended to the source list and re-sorted, so
                                    // the name lookups in the conversion loop find it and the
                                    // assignment points to that same object.
                                    TypeDescriptor userTypeDescriptor = (TypeDescriptor) sourceTypeDescriptor.clone();
                                    userTypeDescriptor.setName(typeName);
                                    
                                    DBTypes targetType = DBTypes.getInstance(DBInfo.getSupportedDBTypes()[targetConnectionDescriptor.getDatabaseType()]);
                                    // The target type comes from the generic type code through the
                                    // target DBTypes; when it is missing, the assignment gets a
                                    // null target and found false.
                                    Type tType = targetType.getType(type.getType());
                                    k = tType == null ? -1 : Arrays.binarySearch(targetTypeDescriptors, tType.getTypeName());
                                    
                                    TypeDescriptor targetTypeDescriptor = k < 0 ? null : targetTypeDescriptors[k];
                                    TypeDescriptor[] newDescriptors = new TypeDescriptor[sourceTypeDescriptors.length + 1];
                                    System.arraycopy(sourceTypeDescriptors, 0, newDescriptors, 0,
                                            sourceTypeDescriptors.length);
                                    newDescriptors[newDescriptors.length - 1] = userTypeDescriptor; 
                                    sourceTypeDescriptors = newDescriptors;
                                    Arrays.sort(sourceTypeDescriptors);
                                    assign.sourceTypeDescriptor = userTypeDescriptor;
                                    assign.targetTypeDescriptor = targetTypeDescriptor;
                                    assign.found = k >= 0;
                                    foundAll &= assign.found;
                                    typeDescriptorAssignmentList.add(assign);
                                }

                            }
                        } else {
                            // A listed name maps through its data type code to the target DBTypes;
                            // a type the target does not list clears foundAll, which forces the
                            // dialog.
                            TypeDescriptor sourceTypeDescriptor = sourceTypeDescriptors[k];

                            DBTypes targetType = DBTypes.getInstance(DBInfo.getSupportedDBTypes()[targetConnectionDescriptor.getDatabaseType()]);
                            Type type = targetType.getType(sourceTypeDescriptor.getDataType());
                            // A type the target does not list is left for the user to choose in
                            // the dialog.
                            k = type == null ? -1 : Arrays.binarySearch(targetTypeDescriptors, type.getTypeName());
                            TypeDescriptor targetTypeDescriptor = k < 0 ? null : targetTypeDescriptors[k];
                            TypeDescriptorAssignment assign = new TypeDescriptorAssignment();
                            assign.sourceTypeDescriptor = sourceTypeDescriptor;
                            assign.targetTypeDescriptor = targetTypeDescriptor;
                            assign.found = k >= 0;
                            foundAll &= assign.found;
                            typeDescriptorAssignmentList.add(assign);
                        }
                    }
                    // The dialog and the column conversion are skipped when every type mapped and
                    // either the force flag is off or both connections are equal; in that case the
                    // target columns keep their type settings untouched.
                    if (foundAll && (!DebugUtilities.FEATURE_CONVERT_TYPES_DIALOG_FORCE_OPEN
                            || sourceConnectionDescriptor.equals(targetConnectionDescriptor))){
                        typeDescriptorAssignmentList.clear();
                        typeDescriptorAssignmentList = null;
                    } else {
                        // Returning false ends the import before anything is copied. The list
                        // passed is backed by the array, which is why the array is sorted again
                        // before further searches.
                        boolean option = ConvertDataTypesDialog.openQuestion(Display.getDefault(),
                                typeDescriptorAssignmentList, Arrays.asList(targetTypeDescriptors));

                        Arrays.sort(targetTypeDescriptors);
                        if (!option) {
                            typeDescriptorAssignmentList.clear();
                            typeDescriptorAssignmentList = null;
                            return;
                        } else { 
                            // Each confirmed assignment is stored: existing ones get the chosen
                            // names, new ones are built from "dbtype_name_dbtype_name", e.g. types
                            // 3 and 5 with varchar and text give "3_varchar_5_text", and carry no
                            // property name.
                            ArrayList typeAssigment = new ArrayList();
                            Iterator typesIterator = typeDescriptorAssignmentList.iterator();
                            while (typesIterator.hasNext()) {
                                TypeDescriptorAssignment assignment = (TypeDescriptorAssignment) typesIterator.next();
                                if (assignment.assignment != null) {
                                    assignment.assignment.sourceDataType = assignment.sourceTypeDescriptor
                                            .getName();
                                    assignment.assignment.targetDataType = assignment.targetTypeDescriptor
                                            .getName();
                                    typeAssigment.add(assignment.assignment);

                                } else {
                                    TypeAssignment typeAssignment = new TypeAssignment(
                                            null,
                                            new StringBuffer(String.valueOf(sourceConnectionDescriptor.getDatabaseType())).append("_").append(
                                                    assignment.sourceTypeDescriptor.getName()).append("_").append(
                                            		targetConnectionDescriptor.getDatabaseType()).append("_").append(
                                                    assignment.targetTypeDescriptor.getName())
                                                    .toString());
                                    typeAssigment.add(typeAssignment);
                                }

                            }
                            assignments = (TypeAssignment[]) typeAssigment.toArray(new TypeAssignment[typeAssigment.size()]);

                            addTypeAssigmentPropertys(assignments);

                        }

                        // convert types

                        for (int i = 0; i < sourceTableDescriptorsArray.length; i++) {
                            ColumnDescriptor[] columnDescriptors= (ColumnDescriptor[]) sourceTableDescriptorsArray[i].getColumnDescriptors();
                            label2: for (int k = 0; k < columnDescriptors.length; k++) {
                                if (sourceConnectionDescriptor.getDBInfo().getDBType() == DBInfo.DB_MSSQL && columnDescriptors[k].getTypeName().equalsIgnoreCase("FLOAT")) {
                                    columnDescriptors[k].setDecimalDigits(4);
                                }
                                String typeName = columnDescriptors[k].getTypeName();
                                if (types.contains((typeName.toLowerCase()))) {
                                    ColumnDescriptor targetColumnDescriptor = targetTableDescriptorsArray[i]
                                            .getColumnDescriptors()[k];
                                    // When the name is not listed and the source DBTypes has no
                                    // type for the column's code, the import stops with a message
                                    // naming the type.
                                    int sourceTypeIndex = Arrays.binarySearch(sourceTypeDescriptors, typeName);

                                    if (sourceTypeIndex < 0) {
                                        DBTypes sourceType = DBTypes.getInstance(DBInfo.getSupportedDBTypes()[sourceConnectionDescriptor.getDatabaseType()]);
                                        Type type = sourceType.getType(columnDescriptors[k].getDataType());
                                        if(type == null ){
                                            MessageDialog.openQuestion(Display.getDefault(),
                                                    Bundle.getString("TreeDBDescriptorObject.importError"),
                                                    Bundle.getFormattedString("TreeDBDescriptorObject.notSupportedDataType",
                                                            typeName));
                                            return;
                                        }
                                        System.out.println("Type = ");
                                    }
                                    TypeDescriptor sourceTypeDescriptor = sourceTypeDescriptors[sourceTypeIndex];
                                    for (Iterator itr_k = typeDescriptorAssignmentList.iterator(); itr_k.hasNext();) {
                                        TypeDescriptorAssignment assign = (TypeDescriptorAssignment) itr_k.next();

                                        // Matched by identity, which works because each assignment
                                        // refers to the very descriptor held in
                                        // sourceTypeDescriptors; the first match sets type code,
                                        // type name and decimal digits and moves to the next
                                        // column.
                                        if (assign.sourceTypeDescriptor == sourceTypeDescriptor) {
                                            targetColumnDescriptor.setDataType(assign.targetTypeDescriptor.getDataType());
                                            targetColumnDescriptor.setDecimalDigits(columnDescriptors[k]
                                                    .getDecimalDigits());
                                            targetColumnDescriptor.setTypeName(assign.targetTypeDescriptor.getName());
                                            continue label2;

                                        }
                                    }
                                }
                            }
                        }
                        
                        typeDescriptorAssignmentList.clear();
                        typeDescriptorAssignmentList = null;

                    }
                    // LimitUtilities is reset with title and message before copying and ended
                    // after, bracketing the copy of tables and foreign keys.
                    LimitUtilities.getInstance().reset(Bundle
                            .getString("LimitUtilities.copyLimitTitle"),Bundle
                            .getString("LimitUtilities.copyLimitMessagePattern"));
                    // Copies from the source clones into the target descriptors, then foreign keys
                    // among the targets; only tables marked copied get a node, added with init
                    // false so open views mirror them.
                    DBUtils.copyTables(sourceConnectionDescriptor, targetConnectionDescriptor,
                            (TableDescriptor[]) sourceTableDescriptorsArrayList.toArray(new TableDescriptor[0]),
                            tableDescriptors, progressMonitor);
                    DBUtils.copyForeignKeys(targetTableDescriptorsArray, targetConnectionDescriptor, progressMonitor);
                    LimitUtilities.getInstance().end();
                    for (int i = 0; i < tableDescriptors.length; i++) {
                        if (tableDescriptors[i].isCopied())
                            addTable(viewer, tableDescriptors[i], false);

                    }

                }

            } catch (SQLException e) {

                ObjectLoader.addWarning(e, Level.WARNING, TreeDBDescriptorObject.class.getName(), "importData");
                MessageDialog.openQuestion(Display.getDefault(),
                        Bundle.getString("TreeDBDescriptorObject.importError"), e.getMessage());
                // After an SQL error the connection node is closed and reopened under its own item
                // to reload state, and the multi view is shown again.
                TreeConnectionObject treeConnectionObject = (TreeConnectionObject) parentDesriptor;
                closeNode(viewer);
                String nn =  e.getMessage();
                // The error message is shown as the progress monitor's task name while the
                // connection node is reopened.
                viewer.getProgressMonitor().setTaskName(nn);
                treeConnectionObject.openNode(treeConnectionObject.viewer, treeConnectionObject.item);
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        ((TreeConnectionObject) parentDesriptor).viewer.openMultiView(((TreeConnectionObject) parentDesriptor).item);
                    }
                });
                return;
            } catch (Throwable e) {
                MessageDialog.openQuestion(Display.getDefault(),
                        Bundle.getString("TreeDBDescriptorObject.importError"), e.getMessage());
                ObjectLoader.addWarning(e, Level.WARNING, TreeDBDescriptorObject.class.getName(), "importData");
                TreeConnectionObject treeConnectionObject = (TreeConnectionObject) parentDesriptor;
                closeNode(viewer);
                treeConnectionObject.openNode(treeConnectionObject.viewer, treeConnectionObject.item);
                return;
            } finally {
                // Disposes a temporary source connection; a reused open connection is left alone.
                if (conMustBeClosed)
                        sourceConnectionDescriptor.dispose();

            }
        } finally {
            // Whatever path ended the import, the descriptor's table list is rebuilt from the tree
            // on the UI thread.
            Runnable object = new Runnable() {
                public void run() {
                    refreshData();
                }
            };
            Display.getDefault().syncExec(object);
        }

    }

    /**
     * Writes each assignment under a new key, removing its old key first, so an updated assignment
     * moves rather than being duplicated. E.g. with keys dbtypeassign1 and dbtypeassign4 in use,
     * two assignments get dbtypeassign5 and dbtypeassign6; the store is then saved.
     */
    private void addTypeAssigmentPropertys(TypeAssignment[] typeAssignments) {
        // start after the highest key in use so no stored assignment is overwritten
        int maxKey = getMaxPropertyKey() + 1;
        for (int i = 0; i < typeAssignments.length; i++) {
            if (typeAssignments[i].propertyName != null)
                DBConverter.instance.getPropertyStore().remove(typeAssignments[i].propertyName);
            String propertyName = new StringBuffer(DBTYPEASSIGN).append(maxKey).toString();
            String value = typeAssignments[i].getValueString();
            DBConverter.instance.getPropertyStore().put(propertyName, value);
            maxKey++;
        }
        DBConverter.instance.saveProperties();
    }

    /**
     * Returns the largest number after the prefix, or 0 when there is none; e.g. dbtypeassign2 and
     * dbtypeassign10 give 10. A suffix that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    private int getMaxPropertyKey() {
        int key = 0;
        for (Enumeration iterator = DBConverter.instance.getPropertyStore().propertyNames(); iterator.hasMoreElements();) {
            String string = (String) iterator.nextElement();
            if (string.startsWith(DBTYPEASSIGN)) {
                String keyString = string.substring(DBTYPEASSIGN.length());
                int compareKey = Integer.parseInt(keyString);
                if (compareKey > key)
                    key = compareKey;

            }
        }
        return key;
    }

    /**
     * Returns the first stored assignment whose source type name matches ignoring case, either in
     * the given direction or with the two database types swapped; a swapped match loses its
     * property name, so addTypeAssigmentPropertys keeps its old entry and writes a new one.
     * Returns null when none matches.
     */
    private TypeAssignment searchAssigment(int sourceDBType, int targetDBType, String sourceDataType,
            TypeAssignment[] typeAssignments) {
        for (int i = 0; i < typeAssignments.length; i++) {
            if (typeAssignments[i].sourceDataType.equalsIgnoreCase(sourceDataType)
                    && typeAssignments[i].sourceDBType == sourceDBType
                    && (typeAssignments[i].targetDBType == targetDBType)) {
                return typeAssignments[i];
            } else if (typeAssignments[i].sourceDataType.equalsIgnoreCase(sourceDataType)
                    && typeAssignments[i].sourceDBType == targetDBType
                    && (typeAssignments[i].targetDBType == sourceDBType)) {
                typeAssignments[i].propertyName = null; 
                return typeAssignments[i];
            }
        }
        return null;
    }

    /**
     * Reads every property whose key starts with the prefix, in the store's enumeration order, and
     * parses its value into a TypeAssignment.
     */
    private TypeAssignment[] getTypeAssigmentsProperties() {
        ArrayList assignments = new ArrayList();
        for (Enumeration iterator = DBConverter.instance.getPropertyStore().propertyNames(); iterator.hasMoreElements();) {
            String string = (String) iterator.nextElement();
            if (string.startsWith(DBTYPEASSIGN)) {
                assignments.add(new TypeAssignment(string, (String) DBConverter.instance.getPropertyStore().getProperty(
                        string)));
            }
        }
        return (TypeAssignment[]) assignments.toArray(new TypeAssignment[assignments.size()]);
    }

    /**
     * One mapping of a type name between two database types; propertyName is its key in the
     * property store, or null for an assignment that has not been stored under its own key yet.
     */
    public static class TypeAssignment {

        String propertyName;

        int sourceDBType;

        int targetDBType;

        String sourceDataType;

        String targetDataType;

        public TypeAssignment(String propertyName, String value) {
            this.propertyName = propertyName;
            // Parses the stored form "sourceDBType_sourceDataType_targetDBType_targetDataType",
            // e.g. "3_varchar_5_text" gives 3, "varchar", 5, "text". The source type name ends at
            // the first "_number_", so type names may hold underscores ("BLOB SUB_TYPE TEXT").
            Matcher strings = Pattern.compile("(\\d+)_(.*?)_(\\d+)_(.*)").matcher(value);
            // A value that does not fit the pattern makes matches return false, and group(1) then
            // throws IllegalStateException.
            strings.matches();
            sourceDBType = Integer.parseInt(strings.group(1));
            sourceDataType = strings.group(2);
            targetDBType = Integer.parseInt(strings.group(3));
            targetDataType = strings.group(4);
        }

        /**
         * Swaps source and target sides, e.g. 3, varchar, 5, text becomes 5, text, 3, varchar.
         */
        public void reserve() {
            int oldSourceDBType = sourceDBType;
            String oldSourceDataType = sourceDataType;
            sourceDataType = targetDataType;
            targetDataType = oldSourceDataType;
            sourceDBType = targetDBType;
            targetDBType = oldSourceDBType;
        }

        /**
         * Builds the same underscore form the constructor parses, so a value round-trips through
         * the property store.
         */
        public String getValueString() {
            return new StringBuffer(String.valueOf(sourceDBType)).append("_").append(sourceDataType).append("_").append(
                    targetDBType).append("_").append(targetDataType).toString();
        }
    }

    /**
     * Rename dialog used when the user picks the rename option for a conflict; returns true only
     * when the dialog returns 0.
     */
    boolean renameDescriptor(Descriptor descriptor, HashSet tableNames,
            HashSet newName) {
        if (RenameDescriptorWizard.openRenameDialog(
                viewer.getDisplay(), tableNames, newName, descriptor) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Closing is delegated to the parent connection node, using this node's viewer rather than the
     * argument.
     */
    public void closeNode(TreeViewer treeviewer) {
        ((TreeConnectionObject) parentDesriptor).closeNode(viewer);
    }

    public boolean isOpened() {
        return true;
    }

    /**
     * Upper-cased so it matches how names are stored.
     */
    void removeTableName(String name) {
        tableNames.remove(name.toUpperCase());
    }

    void reloadTableNames() {

    }

    public void addTableName(String name) {
        tableNames.add(name.toUpperCase());
    }

    /**
     * Rebuilds the descriptor's table array from the children of tablesItem in tree order. A
     * missing or disposed folder, or a disposed child, stops without changing the array;
     * afterwards the item text is refreshed on the UI thread.
     */
    public void refreshData() {
        ArrayList tables = new ArrayList();
        if (tablesItem == null || tablesItem.isDisposed())
            return;
        TreeItem[] items = tablesItem.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null || items[i].isDisposed())
                return;
            Object o = ((TreeDescriptorObject) items[i].getData()).data;
            tables.add(o);
        }
        ((DBDescriptor) data).setTableDescriptors((TableDescriptor[]) tables
                .toArray(new TableDescriptor[0]));
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                updateItem(true);
            }
        });
    }

    /**
     * Views besides the main tree that mirror this node: the second viewer alone, plus the
     * external window while it is open.
     */
    public int[] getViewIDs() {
        if (getViewCount() == 1) {
            return new int[] { TreeManager.Second_Window_Item };
        } else if (getViewCount() == 2) {
            return new int[] { TreeManager.Second_Window_Item,
                    TreeManager.External_Window_Item };
        } else
            return new int[] {};
    }
}
