/*
 * Builds and runs a modal SWT dialog that collects the settings of one database connection, keeps
 * them in a ConnectionDescriptor and hands that descriptor to a finishing callback. The
 * constructor lays out the widgets, fills them first from the stored preferences and then from the
 * given descriptor, and sets saveBlocked meanwhile so the shared field listener cannot write back
 * too early. After that, each edit to a listened field runs updateWidgetEnablements, which
 * validates the form, shows the first problem in the header and rebuilds the URL. It then runs
 * flushData, which copies all fields into the descriptor. OK flushes once more, saves the field
 * history to the preference store, disposes the shell and calls the FIN callback; Cancel drops the
 * descriptor and calls nothing.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.DBInfo;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.tree.TreeViewer;
import com.norlano.udbc.se.view.ShellUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard dialog used to create or edit a database connection (database,
 * driver, host, port, server...).
 */

public class ConnectionWizard {
    /**
     * Callback run by the OK button after the shell is disposed; it receives the tree viewer
     * passed to open and the descriptor filled from the fields. When the constructor gets none,
     * NEW_FIN is used instead.
     */
    public interface FIN {
        void finishwizard(TreeViewer treeviewer, ConnectionDescriptor c);
    }

    /**
     * Disposes the shell as soon as it is closed, whether by the window's close control or by the
     * shell.close calls of the two buttons.
     */
    private static final class ClosingListener extends ShellAdapter {
        final ConnectionWizard wizard;

        private ClosingListener(ConnectionWizard wizard) {
            this.wizard = wizard;
        }

        public void shellClosed(ShellEvent ev) {
            wizard.shell.dispose();
        }
    }

    /**
     * Shared listener for the editable fields: each change first re-validates the form and
     * refreshes the URL, then copies every field into data, so the descriptor follows the dialog
     * whenever saveBlocked is false.
     */
    private class FieldModifyListener implements ModifyListener {
        public void modifyText(ModifyEvent e) {
            updateWidgetEnablements();
            flushData();
        }
    }

    /**
     * Default callback when the constructor gets no FIN: it passes the finished descriptor to the
     * tree viewer's flushConnection.
     */
    final FIN NEW_FIN = new FIN() {
        public void finishwizard(TreeViewer treeviewer, ConnectionDescriptor c) {
            treeviewer.flushConnection(c);
        }
    };

    Button browseButton;
    Combo classPositionCombo;
    /**
     * Names of existing connections, used to pick a free default name and to reject a duplicate
     * name; both steps are skipped while it is null.
     */
    private Hashtable connectionHashtable;
    private Text connectionNameText;
    private Text optionText;
    /**
     * Descriptor that the fields are copied into. flushData and pushData create one only when it
     * is null and otherwise keep the same object, so the reference returned by open keeps
     * receiving later edits.
     */
    ConnectionDescriptor data;
    private Combo databaseCombo;
    Combo databasePositionCombo;
    Combo databaseTypeCombo;
    Combo driverClassCombo;
    Combo driverCombo;
    private ModifyListener fieldModifyListener;
    /**
     * Finishing callback given to the constructor; null selects the new-connection title and
     * NEW_FIN.
     */
    FIN fin;
    Combo hostCombo;
    private Text passwordText;
    Combo portCombo;
    /**
     * True while the constructor fills the widgets; flushData then returns at once, so
     * listener-driven flushes cannot create or overwrite data before pushData has read it.
     */
    boolean saveBlocked;
    Combo serverNameCombo;
    Shell shell;
    /**
     * Set by open and handed to the callback when OK is pressed.
     */
    TreeViewer treeviewer;
    /**
     * Read-only label holding the URL that updateWidgetEnablements builds; flushData stores its
     * text as the connection URL.
     */
    private Label urlText;
    private Combo userIDCombo;

    /**
     * Shell icon loaded once for the class; it stays null when the resource cannot be read, and
     * the constructor then sets no icon.
     */
    static Image imageCon;

    Button ok;

    // header panel, showing the first problem that updateWidgetEnablements finds
    private Composite panel;
    /**
     * Message drawn in the header; null means no problem was found and keeps OK enabled.
     */
    private String status;

    // splash image shown at top of page
    Image paintImage;

    static {
        try {
            imageCon = (new Image(Display.getDefault(),
                    Bundle.getResource("ConnectionWizard.image").openStream()));
        } catch (IOException e) {
            imageCon = null;
        }

    }

    /**
     * New-connection form: no descriptor, and with fin null the new-connection title and NEW_FIN.
     */
    public ConnectionWizard(Display display) {
        this(display, null, true);
    }

    /**
     * Shows the given connection's values, but with fin null it uses the new-connection title and
     * finishes through NEW_FIN.
     */
    public ConnectionWizard(Display display, ConnectionDescriptor connection) {
        this(display, connection, false);
    }

    public ConnectionWizard(Display display, ConnectionDescriptor connection,
            boolean editable) {
        this(display, connection, editable, null);
    }

    /**
     * Main constructor. All widgets are built before any value is shown; the fill steps at the end
     * restore the last-used values from the preferences and then overlay the given descriptor, if
     * any. With a null connection, pushData creates an empty descriptor and the restored values
     * remain on screen. The edit title reads connection.getName(), so a non-null fin must come
     * with a non-null connection.
     */
    public ConnectionWizard(Display display, ConnectionDescriptor connection,
            boolean editable, FIN fin) {
        this.fin = fin;
        setData(connection);
        // The dialog is a child of the DBConverter main shell; the modal style blocks input to the
        // application's other windows while it is open.
        shell = new Shell(DBConverter.instance.shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.addShellListener(new ClosingListener(this));

        shell
                .setText(fin == null ? Bundle
                        .getString("ConnectionWizard.newConnectionTitle")
                        : Bundle.getFormattedString("ConnectionWizard.editConnectionTitle",
                                connection.getName()));
        // Skipped when the icon could not be loaded in the static block.
        if (imageCon != null) {
            shell.setImage(imageCon);
        }

        // The shell's own grid has no margins or spacing, so the white header strip reaches the
        // window edges.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        shell.setLayout(gridLayout);

        Composite parent = new Composite(shell, SWT.NONE);
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.marginHeight = 0;
        gridLayout2.marginWidth = 0;
        gridLayout2.verticalSpacing = 2;
        gridLayout2.horizontalSpacing = 5;
        parent.setLayout(gridLayout2);

        // If the splash image cannot be read, paintImage stays null and the failure is recorded as
        // a warning only in debug mode.
        try {
            paintImage = (new Image(display,
                    Bundle.getResource("ConnectionWizard.splashImage").openStream()));
        } catch (IOException e) {
            if (DebugUtilities.DEBUG) {
                ObjectLoader.addWarning(e, Level.WARNING, ConnectionWizard.class
                        .getName(), "init");
            }
        }

        panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        panel.setLayout(layout);
        panel.setBackground(parent.getDisplay().getSystemColor(
                SWT.COLOR_WHITE));
        GridData gl = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
        gl.heightHint = 75;
        panel.setLayoutData(gl);
        panel.addPaintListener(new PaintListener() {
            // A new Font is created on every paint and disposed at the end of the same call, so no
            // font outlives one repaint.
            public void paintControl(PaintEvent ev) {
                // Setting font
                Font font = new Font(ev.display, "TAHOMA", 11, SWT.BOLD);
                ev.gc.setFont(font);
                // drawing two separator lines at the bottom of the panel
                ev.gc.setForeground(ev.display.getSystemColor(SWT.COLOR_GRAY));
                // The two lines sit at y 73 and 74, just inside the panel's 75-pixel height hint,
                // giving a grey-over-white edge at the bottom of the header.
                ev.gc.drawLine(0, 73, panel.getSize().x, 73);

                ev.gc.setForeground(ev.display.getSystemColor(SWT.COLOR_WHITE));
                ev.gc.drawLine(0, 74, panel.getSize().x, 74);

                // drawing title text and paint image
                ev.gc.setForeground(ev.display.getSystemColor(SWT.COLOR_BLACK));
                ev.gc.drawText(Bundle.getString("ConnectionWizard.wizardTitle"), 5, 12);
                // Right-aligns the image at the top edge: with a panel 550 pixels wide and an
                // image 120 wide, it is drawn at x 430, y 0.
                ev
                        .gc
                        .drawImage(
                                paintImage,
                                (panel.getSize().x - paintImage
                                        .getBounds().width), 0);
                if (status != null) {
                    ev.gc.setFont(ev.display.getSystemFont());
                    // The status goes under the title in the system font, and the final true draws
                    // it with a transparent background so the white panel shows through.
                    ev.gc.drawText(status, 5, 40, true);
                }
                // Dispose
                font.dispose();
            }
        });
        // White label with a 74-pixel height hint; it gives the header's one-column layout its
        // height, and the paint listener draws over the rest of the panel.
        Label lbl = new Label(panel, SWT.NONE);
        gl = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
        gl.heightHint = 74;
        lbl.setLayoutData(gl);
        lbl.setBackground(lbl.getDisplay().getSystemColor(
                SWT.COLOR_WHITE));

        // The form fills the upper composite; the second composite below, with three columns,
        // holds an expanding empty label and the two buttons.
        createPartControl(parent);
        parent = new Composite(shell, SWT.NONE);
        gridLayout2 = new GridLayout(3, false);
        gridLayout2.marginHeight = 0;
        gridLayout2.marginWidth = 5;
        gridLayout2.horizontalSpacing = 5;
        gridLayout2.verticalSpacing = 0;
        parent.setLayout(gridLayout2);
        // The button row is aligned to the bottom of the shell with a 40-pixel height hint.
        GridData gridData = new GridData(GridData.GRAB_VERTICAL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
        gridData.heightHint = 40;
        parent.setLayoutData(gridData);
        createButtons(parent);

        // The window is 550 pixels wide and at least 650 high, as high as its fields need, and is
        // then centered on screen.
        setShellBounds();

        // saveBlocked must stay true over both calls, because setting widget text fires the field
        // listener. Without the block, a flush during restoreWidgetValues would overwrite a given
        // connection's fields with the restored preference values before pushData reads them. For
        // a new connection, data then stays empty until the first edit or OK's own flushData.
        saveBlocked = true;
        restoreWidgetValues();
        pushData();
        saveBlocked = false;
    }

    private void setShellBounds() {
        shell.setSize(550, Math.max(650, shell.computeSize(550, SWT.DEFAULT).y));
        ShellUtilities.putShellScreenCentered(shell);
    }

    /**
     * method to create the ok and cancel button.
     * 
     * @param parent
     */
    private void createButtons(Composite parent) {
        // Label with no text to expand
        Label lbl = new Label(parent, SWT.NONE);
        lbl.setLayoutData(new GridData(GridData.FILL_BOTH));

        // OK and Cancel each get an 80 by 25 size hint and sit right-aligned after the expanding
        // empty label.
        ok = new Button(parent, SWT.PUSH);
        ok
                .setText(Bundle.getString("ConnectionWizard.finishButtonText"));
        ok
                .setToolTipText(Bundle.getString("ConnectionWizard.finishButtonText"));
        GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
        gridData2.widthHint = 80;
        gridData2.heightHint = 25;
        ok.setLayoutData(gridData2);

        Button cancel = new Button(parent, SWT.PUSH);
        cancel.setText(Bundle
                .getString("ConnectionWizard.cancelButtonText"));
        cancel.setToolTipText(Bundle
                .getString("ConnectionWizard.cancelButtonText"));
        gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
        gridData2.widthHint = 80;
        gridData2.heightHint = 25;
        cancel.setLayoutData(gridData2);

        // Cancel clears data before closing, then re-activates the main DBConverter window; no
        // callback is called and no preferences are saved.
        cancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent ev) {
                setData(null);
                shell.close();
                shell.dispose();
                DBConverter.instance.shell.forceActive();
            }
        });

        // OK works in a fixed order: flush the fields into data, save the history to the
        // preferences, close the shell, then hand the tree viewer and descriptor to fin or
        // NEW_FIN. Both values are read into locals before dispose and passed to the callback
        // after the dialog is gone.
        ok.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent ev) {
                flushData();
                saveWidgetValues();
                shell.close();
                final TreeViewer treeViewerF = treeviewer;
                final ConnectionDescriptor dataF = data;
                shell.dispose();
                (fin == null ? NEW_FIN : fin).finishwizard(treeViewerF, dataF);
            }
        });
    }

    /**
     * Read-only combo of the supported database names. Its selected index is used to index
     * DBInfo.getSupportedDBTypes(), so both arrays must list the types in the same order. This
     * listener is added before the shared field listener, so the driver list is refreshed before
     * the form is validated.
     */
    private void createDatabaseTypeCombo(Composite container) {
        databaseTypeCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        databaseTypeCombo.setItems(DBInfo.getSupportedDBNames());
        databaseTypeCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent ev) {
                Combo typeCombo = (Combo) ev.getSource();
                int typeIndex = typeCombo.getSelectionIndex();
                // An index of -1, meaning nothing is selected, yields no DBInfo, which empties and
                // disables the driver combo.
                DBInfo dbInfo = (typeIndex == -1) ? null : DBInfo
                        .getDBInfo((DBInfo.getSupportedDBTypes())[typeIndex]);
                if (dbInfo != null) {
                    driverCombo.setEnabled(true);
                    driverCombo.setItems(dbInfo.getSupportedDrivers());
                    // Preselects the type's first driver so a driver is chosen as soon as a type
                    // is.
                    driverCombo.select(0);
                } else {
                    driverCombo.setEnabled(false);
                    // With no items, no driver can be selected, so getDriver returns -1 and
                    // flushData stores -1.
                    driverCombo.setItems(new String[0]);
                    driverCombo.clearSelection();
                }
            }
        });
    }

    /**
     * Driver combo whose listeners fill the connection fields with the chosen driver's defaults.
     * Its modify listener is added before the shared field listener, so the defaults are in place
     * before the form is validated.
     */
    private void createDriverCombo(Composite container) {
        driverCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
        driverCombo.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent ev) {
                int typeIndex = databaseTypeCombo.getSelectionIndex();
                DBInfo dbInfo = (typeIndex == -1) ? null : DBInfo
                        .getDBInfo((DBInfo.getSupportedDBTypes())[typeIndex]);
                // Enable (or not) the default host name.
                int driverIndex = driverCombo.getSelectionIndex();
                // A field is filled and enabled only when the driver supplies a non-null default
                // for it; otherwise it is cleared and disabled. Example: a driver with a host
                // default but no port default leaves host filled and editable and port empty and
                // greyed.
                String host = (dbInfo != null) ? dbInfo.getHost(driverIndex)
                        : null;
                if ((dbInfo != null) && (host != null)) {
                    hostCombo.setText(host);
                    hostCombo.setEnabled(true);
                } else {
                    hostCombo.setText("");
                    hostCombo.setEnabled(false);
                }

                // Enable (or not) the default port.
                if ((dbInfo != null) && (dbInfo.getPort(driverIndex) != null)) {
                    portCombo.setText(dbInfo.getPort(driverIndex));
                    portCombo.setEnabled(true);
                } else {
                    portCombo.setText("");
                    portCombo.setEnabled(false);
                }

                // Enable (or not) the default server name.
                if ((dbInfo != null) && (dbInfo.getServerName(driverIndex) != null)) {
                    serverNameCombo.setText(dbInfo.getServerName(driverIndex));
                    serverNameCombo.setEnabled(true);
                } else {
                    serverNameCombo.setText("");
                    serverNameCombo.setEnabled(false);
                }

                // Enable (or not) the default database position
                if ((dbInfo != null) && (dbInfo.getDatabasePosition(driverIndex) != null)) {
                    databasePositionCombo.setText(dbInfo.getDatabasePosition(driverIndex));
                    databasePositionCombo.setEnabled(true);
                } else {
                    databasePositionCombo.setText("");
                    databasePositionCombo.setEnabled(false);
                }

                // Set the default driver class.
                if ((dbInfo != null) && (dbInfo.getDriverClassName(driverIndex) != null)) {
                    driverClassCombo.setText(dbInfo
                            .getDriverClassName(driverIndex));
                } else {
                    driverClassCombo.setText("");
                }

                // Enable (or not) the default class position
                if ((dbInfo != null) && (dbInfo.getClassPosition(driverIndex) != null)) {
                    classPositionCombo.setText(dbInfo.getClassPosition(driverIndex));
                    classPositionCombo.setEnabled(true);
                    browseButton.setEnabled(true);
                } else {
                    classPositionCombo.setText("");
                    classPositionCombo.setEnabled(false);
                    browseButton.setEnabled(false);
                }
            }
        });
        // Selection listener that repeats the defaults for host, port, server name, database
        // position and driver class. It indexes the type array with the type selection directly
        // and leaves the class position and Browse button to the modify listener.
        driverCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent ev) {
                DBInfo dbInfo = DBInfo.getDBInfo((DBInfo.getSupportedDBTypes())[databaseTypeCombo.getSelectionIndex()]);
                int driverIndex = driverCombo.getSelectionIndex();
                String host = dbInfo.getHost(driverIndex);
                // A null default gives an empty, disabled field, as in the modify listener.
                hostCombo.setText((host == null) ? "" : host);
                hostCombo.setEnabled(host != null);
                String port = dbInfo.getPort(driverIndex);
                portCombo.setText((port == null) ? "" : port);
                portCombo.setEnabled(port != null);
                String serverName = dbInfo.getServerName(driverIndex);
                serverNameCombo.setText((serverName == null) ? "" : serverName);
                serverNameCombo.setEnabled(serverName != null);
                String databasePosition = dbInfo.getDatabasePosition(driverIndex);
                databasePositionCombo.setText((databasePosition == null) ? "" : databasePosition);
                databasePositionCombo.setEnabled(databasePosition != null);

                String driverClass = dbInfo.getDriverClassName(driverIndex);
                driverClassCombo.setText((driverClass == null) ? "" : driverClass);
            }
        });
    }

    /**
     * Builds the form in a three-column grid: a label in the first column and a field spanning the
     * other two, except the class position row, which splits those two columns between the combo
     * and the Browse button. User ID, password and the URL label get no field listener, so their
     * values reach data only when another field changes or OK calls flushData.
     */
    private void createPartControl(Composite parent) {
        // Create a Composite object
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        layout.verticalSpacing = 9;

        Label label;

        int fieldHorizontalSpan = 2; // constant

        // Define connection name control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.name"));

        connectionNameText = new Text(container, SWT.SINGLE | SWT.BORDER);
        connectionNameText.setToolTipText(Bundle.getString("Connection.nameTooltip"));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        connectionNameText.setLayoutData(gd);
        // Picks the first unused default name: the bundle prefix followed by 1, 2, 3 and so on.
        // Example: when prefix plus 1 and prefix plus 2 are already keys, the field starts as
        // prefix plus 3.
        if (connectionHashtable != null) {
            int i = 1;
            while (connectionHashtable.get(Bundle.getString("NewConnectionWizardPage.connection") + i) != null)
                i++;
            connectionNameText.setText(Bundle.getString("NewConnectionWizardPage.connection")
                    + i);
        }
        // The listener is attached after the default name is set, so that setText runs no
        // validation while the widgets it reads do not exist yet.
        connectionNameText.addModifyListener(getFieldModifyListener());

        // Database name control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.database"));
        databaseCombo = new Combo(container, SWT.DROP_DOWN);
        databaseCombo.setToolTipText(Bundle.getString("Connection.databaseTooltip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        databaseCombo.setLayoutData(gd);
        databaseCombo.addModifyListener(getFieldModifyListener());

        // User ID control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.userID"));
        userIDCombo = new Combo(container, SWT.DROP_DOWN);
        userIDCombo.setToolTipText(Bundle.getString("Connection.userIDToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        userIDCombo.setLayoutData(gd);

        // Password control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.password"));
        passwordText = new Text(container, SWT.SINGLE | SWT.BORDER);
        // Each typed password character is displayed as ECHO_CHAR.
        passwordText.setEchoChar(ECHO_CHAR);
        passwordText.setToolTipText(Bundle.getString("Connection.passwordToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        passwordText.setLayoutData(gd);

        // Separator line
        createSeparatorLabel(container, 1);

        // Database type control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.databaseType"));
        createDatabaseTypeCombo(container);
        // createDatabaseTypeCombo has already added its own listener, so this shared one runs
        // after the driver list is refreshed.
        databaseTypeCombo.addModifyListener(getFieldModifyListener());
        databaseTypeCombo.setToolTipText(Bundle.getString("Connection.databaseTypeToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        databaseTypeCombo.setLayoutData(gd);

        // Driver control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.driver"));
        createDriverCombo(container);
        // Added after the driver listener from createDriverCombo, so validation sees the driver's
        // defaults.
        driverCombo.addModifyListener(getFieldModifyListener());
        driverCombo.setToolTipText(Bundle.getString("Connection.driverToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        driverCombo.setLayoutData(gd);

        // Host control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.host"));
        hostCombo = new Combo(container, SWT.DROP_DOWN);
        hostCombo.setToolTipText(Bundle.getString("Connection.hostToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        hostCombo.setLayoutData(gd);
        hostCombo.addModifyListener(getFieldModifyListener());

        // Port control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.port"));
        portCombo = new Combo(container, SWT.DROP_DOWN);
        portCombo.setToolTipText(Bundle.getString("Connection.portToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        portCombo.setLayoutData(gd);
        portCombo.addModifyListener(getFieldModifyListener());

        // Server name control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.serverName"));
        serverNameCombo = new Combo(container, SWT.DROP_DOWN);
        serverNameCombo.setToolTipText(Bundle.getString("Connection.serverNameToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        serverNameCombo.setLayoutData(gd);
        serverNameCombo.addModifyListener(getFieldModifyListener());

        // Database position control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.databasePosition"));
        databasePositionCombo = new Combo(container, SWT.DROP_DOWN);
        databasePositionCombo.setToolTipText(Bundle.getString("Connection.databasePositionToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        databasePositionCombo.setLayoutData(gd);
        databasePositionCombo.addModifyListener(getFieldModifyListener());

        // Driver class control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.driverClass"));
        driverClassCombo = new Combo(container, SWT.DROP_DOWN);
        driverClassCombo.setToolTipText(Bundle.getString("Connection.driverClassToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        driverClassCombo.setLayoutData(gd);
        // Disabled from the start; only the driver listeners write into it, and flushData still
        // reads its text.
        driverClassCombo.setEnabled(false);
        driverClassCombo.addModifyListener(getFieldModifyListener());

        // Class position control
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.classPosition"));
        classPositionCombo = new Combo(container, SWT.DROP_DOWN);
        classPositionCombo.setToolTipText(Bundle.getString("Connection.classPositionToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // One column for the combo plus one for the Browse button fills the two field columns. The
        // combo asks for 300 pixels and takes any extra horizontal space.
        gd.horizontalSpan = fieldHorizontalSpan - 1;
        gd.grabExcessHorizontalSpace = true;
        gd.widthHint = 300;
        classPositionCombo.setLayoutData(gd);
        // Changes here, including paths set by handleBrowse, trigger the existence check in
        // updateWidgetEnablements.
        classPositionCombo.addModifyListener(getFieldModifyListener());
        // The Browse button
        browseButton = new Button(container, SWT.PUSH);
        browseButton.setText(Bundle.getString("EditorSelection.browse"));
        browseButton.setToolTipText(Bundle.getString("EditorSelection.browseToolTip"));
        browseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleBrowse();
            }
        });

        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        browseButton.setLayoutData(gd);

        // Separator line
        createSeparatorLabel(container, 1);

        // Connection URL creation
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.url"));
        // A Label rather than a Text, so the URL cannot be edited; updateWidgetEnablements
        // rebuilds it from the other fields.
        urlText = new Label(container, SWT.SINGLE | SWT.BORDER);
        urlText.setToolTipText(Bundle.getString("Connection.urlToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        urlText.setLayoutData(gd);

        // Option text
        label = new Label(container, SWT.NONE);
        label.setText(Bundle.getString("Connection.option"));
        optionText = new Text(container, SWT.SINGLE | SWT.BORDER);
        optionText.setToolTipText(Bundle.getString("Connection.optionToolTip"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = fieldHorizontalSpan;
        optionText.setLayoutData(gd);
        // The option text is stored as is; no check in updateWidgetEnablements looks at it.
        optionText.addModifyListener(getFieldModifyListener());

    }

    /**
     * Adds a horizontal separator spanning all three columns; the linestyle argument is used as
     * its left indent in pixels.
     */
    private void createSeparatorLabel(Composite container, int linestyle) {
        Label filler = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        gd.horizontalIndent = linestyle;

        filler.setLayoutData(gd);
    }

    /**
     * Same as createSeparatorLabel, with the separator's height hint limited to one pixel.
     */
    private void createSeparatorLabel2(Composite container, int linestyle) {
        Label filler = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        gd.heightHint = 1;
        gd.horizontalIndent = linestyle;
        filler.setLayoutData(gd);
    }

    /**
     * Copies every field into data. Type and driver are stored as selection indexes, -1 when
     * nothing is selected, and the URL is the text that updateWidgetEnablements last put in the
     * label.
     */
    void flushData() {
        if (saveBlocked) {
            return;
        }

        // A descriptor is created only when none exists, so the object returned by open is updated
        // in place rather than replaced.
        if (data == null)
            data = new ConnectionDescriptor();
        String connectionName = getConnectionName();
        String url = getURL();
        String user = getUser();
        String password = getPassword();
        int databaseType = getDatabaseType();
        int driver = getDriver();
        String driverClass = getDriverClass();
        String database = getDatabaseName();
        String host = getHost();
        String port = getPort();
        String server = getServer();
        String databasePos = getDatabasePosition();
        String classPos = getClassPosition();

        String optionalPosn = getOption();

        // All fields are written on every flush, so the descriptor matches the whole form, not
        // just the field that changed.
        data.setName(connectionName);
        data.setUrl(url);
        data.setUser(user);
        data.setPassword(password);
        data.setDatabaseType(databaseType);
        data.setDriver(driver);
        data.setDriverClass(driverClass);
        data.setDatabase(database);
        data.setHost(host);
        data.setPort(port);
        data.setServer(server);
        data.setDatabasePosition(databasePos);
        data.setClassPath(classPos);
        data.setOption(optionalPosn);

    }

    String getClassPosition() {
        return classPositionCombo.getText();
    }

    String getOption() {
        return optionText.getText();
    }

    String getConnectionName() {
        return connectionNameText.getText();
    }

    String getDatabaseName() {
        return databaseCombo.getText();
    }

    String getDatabasePosition() {
        return databasePositionCombo.getText();
    }

    /**
     * Index into the supported type list, -1 when none is selected; flushData stores it as the
     * database type.
     */
    int getDatabaseType() {
        return databaseTypeCombo.getSelectionIndex();
    }

    /**
     * Index into the current type's driver list, -1 when none is selected.
     */
    int getDriver() {
        return driverCombo.getSelectionIndex();
    }

    String getDriverClass() {
        return driverClassCombo.getText();
    }

    /**
     * Creates the shared listener on first use, so every field gets the same instance.
     */
    private ModifyListener getFieldModifyListener() {
        if (fieldModifyListener == null) {
            fieldModifyListener = new FieldModifyListener();
        }
        return fieldModifyListener;
    }

    String getHost() {
        return hostCombo.getText();
    }

    String getPassword() {
        return passwordText.getText();
    }

    String getPort() {
        return portCombo.getText();
    }

    String getServer() {
        return serverNameCombo.getText();
    }

    private Shell getShell() {
        return shell;
    }

    String getURL() {
        return urlText.getText();
    }

    String getUser() {
        return userIDCombo.getText();
    }

    /**
     * This method implements the Browse button. Once files are selected in
     * the dialog, their paths, separated by ";", replace the connection's
     * class position.
     */
    void handleBrowse() {
        // Multi-select open dialog; the first filter shows jar and zip files, the second all
        // files.
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
        dialog.setFilterExtensions(new String[] { "*.jar;*.zip", "*.*" });
        // open returns null when the dialog is cancelled, which leaves the class position
        // unchanged. Otherwise each selected name is joined to the dialog's folder and the entries
        // are separated by ";". Example: folder /lib with a.jar and b.jar gives
        // "/lib/a.jar;/lib/b.jar" where the file separator is "/".
        if (dialog.open() != null) {
            String[] names = dialog.getFileNames();
            String mostredir = "";
            for (int i = 0; i < names.length; i++) {
                mostredir += (dialog.getFilterPath() + File.separator + names[i]);
                if (i < (names.length - 1))
                    mostredir += ";";
            }
            // Setting the text fires the field listener, which checks that each path exists.
            classPositionCombo.setText(mostredir);
        }
    }

    /**
     * Opens the window and returns immediately, without waiting for it to be
     * closed.
     * 
     * @return the current connection descriptor
     */
    public ConnectionDescriptor open(TreeViewer treeviewer2) {
        // Only stores the tree viewer for the OK callback and shows the shell. The returned
        // descriptor is the object that flushData keeps filling; after the constructor it is not
        // null, because pushData creates one when none was given.
        this.treeviewer = treeviewer2;
        // Focus goes to OK only if the constructor's validation left it enabled.
        if (ok.isEnabled()) {
            ok.forceFocus();
        }
        shell.open();
        if (DebugUtilities.DEBUG)
            System.err.println("open(TreeViewer " + treeviewer2 + " " + data);
        return data;
    }

    /**
     * Shows the descriptor's values in the widgets, turning nulls into empty text. Type and driver
     * are selected before host, port, server, positions and driver class, so the stored values
     * replace any defaults the driver listener writes.
     */
    void pushData() {
        if (data == null) {
            data = new ConnectionDescriptor();
            // A new connection keeps the values restored from the preferences; without a stored
            // type it shows the first type and driver.
            if (databaseTypeCombo.getSelectionIndex() < 0)
                databaseTypeCombo.select(0);
            return;
        }
        String connectionName = data.getName();
        connectionNameText.setText(connectionName == null ? "" : connectionName);
        String url = data.getUrl();
        // Shows the stored URL; the next change to a listened field replaces it with the URL built
        // by updateWidgetEnablements.
        urlText.setText(url == null ? "" : url);
        String user = data.getUser();
        userIDCombo.setText(user == null ? "" : user);
        String password = data.getPassword();
        passwordText.setText(password == null ? "" : password);
        int databaseType = data.getDatabaseType();
        // SWT's select ignores an out-of-range index such as -1, so an unselected stored type or
        // driver leaves the combo as it was.
        databaseTypeCombo.select(databaseType);
        int driver = data.getDriver();
        driverCombo.select(driver);
        String dbase = data.getDatabase();
        databaseCombo.setText(dbase == null ? "" : dbase);
        String host = data.getHost();
        hostCombo.setText(host == null ? "" : host);
        String port = data.getPort();
        portCombo.setText(port == null ? "" : port);
        String server = data.getServer();
        serverNameCombo.setText(server == null ? "" : server);
        String databasePos = data.getDatabasePosition();
        databasePositionCombo.setText(databasePos == null ? ""
                : databasePos);
        String classPos = data.getClassPath();
        classPositionCombo.setText(classPos == null ? "" : classPos);
        String driverClass = data.getDriverClass();
        driverClassCombo.setText(driverClass == null ? "" : driverClass);
        String optionalPosn = data.getOption();
        optionText.setText(optionalPosn == null ? "" : optionalPosn);
    }

    /**
     * Only replaces the reference; the widgets are not updated until pushData runs.
     */
    void setData(ConnectionDescriptor connection) {
        data = connection;
    }

    /**
     * A null message clears the header text and enables OK; any message disables OK. The panel is
     * redrawn so the paint listener draws the new status.
     */
    private void updateStatus(String s) {
        status = s;
        ok.setEnabled(s == null);
        panel.redraw();
    }

    /**
     * Validates the form and rebuilds the URL. The checks run in a fixed order and only the first
     * failure is shown; if none fails, the status is cleared, which re-enables OK.
     */
    void updateWidgetEnablements() {
        int typeIndex = databaseTypeCombo.getSelectionIndex();
        DBInfo dbInfo = null;
        int driverIndex = -1;
        // Without a type, or with no DBInfo for it, each field that depends on the driver is
        // disabled. Enabling them again is left to the type and driver listeners, and dbInfo stays
        // null, so the driver-based required checks below are skipped.
        if ((databaseTypeCombo.getSelectionIndex() == -1) || DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[typeIndex]) == null) {
            driverCombo.setEnabled(false);
            hostCombo.setEnabled(false);
            portCombo.setEnabled(false);
            serverNameCombo.setEnabled(false);
            databasePositionCombo.setEnabled(false);
            classPositionCombo.setEnabled(false);
            browseButton.setEnabled(false);
        } else {
            dbInfo = (DBInfo .getDBInfo(DBInfo.getSupportedDBTypes()[typeIndex]));
            // driverIndex stays -1 when no driver is selected, which the URL step below tests.
            driverIndex = driverCombo.getSelectionIndex();
        }

        // Check that the name of the connection is not already used.
        if (connectionHashtable != null) {
            // Names are compared without case, so "Main" clashes with an existing "main". The
            // check runs only while the name field is editable, and a clash returns early, so the
            // URL is not refreshed.
            if (connectionNameText.isEnabled()) { // if name enabled
                for (Enumeration e = connectionHashtable.keys(); e
                        .hasMoreElements();) {
                    String key = String.valueOf(e.nextElement());
                    if (connectionNameText.getText().equalsIgnoreCase(key)) {
                        updateStatus(Bundle.getString("NewConnectionWizardPage.connectionNameExists"));
                        return;
                    }
                }
            }
        }

        // Name, database, type and driver must be present, in that order. Host, database position
        // and class position are required only when the selected driver has a default for them;
        // port and server name are never required.
        if ((connectionNameText.getText().length()) == 0) {
            updateStatus(Bundle.getString("NewConnectionWizardPage.missingConnectionName"));
        } else if (databaseCombo.getText().length() == 0) {
            updateStatus(Bundle.getString("NewConnectionWizardPage.missingDatabaseName"));
        } else if (databaseTypeCombo.getText().length() == 0) {
            updateStatus(Bundle.getString("NewConnectionWizardPage.missingDatabaseType"));
        } else if (driverCombo.getText().length() == 0) {
            updateStatus(Bundle.getString("NewConnectionWizardPage.missingDriver"));
        } else if ((hostCombo.getText().length() == 0)
                && (dbInfo != null)
                && (dbInfo.getHost(driverIndex) != null)) {
            updateStatus(Bundle.getString("NewConnectionWizardPage.missingHost"));
        } else if ((databasePositionCombo.getText().length() == 0)
                && (dbInfo != null)
                && (dbInfo.getDatabasePosition(driverIndex) != null)) {
            updateStatus(Bundle.getString("NewConnectionWizardPage.missingDatabasePosition"));
        } else if ((classPositionCombo.getText().length() == 0)
                && (dbInfo != null)
                && (dbInfo.getClassPosition(driverIndex) != null)) {
            updateStatus(Bundle.getString("NewConnectionWizardPage.missingClassPosition"));
        } else if (classPositionCombo.getText().length() > 0) {
            // Test if there is no error on the class position
            boolean wrongPosition = false;
            // Each ";"-separated entry must name an existing file or folder. StringTokenizer skips
            // empty entries, so "a.jar;;b.jar" checks two paths, and the loop stops at the first
            // missing one.
            StringTokenizer tokenizer = new StringTokenizer(classPositionCombo.getText(),
                    ";");
            while (tokenizer.hasMoreTokens()) {
                File file = new File(tokenizer.nextToken());
                if (!file.exists()) {
                    wrongPosition = true;
                    break;
                }
            }

            if (wrongPosition) {
                updateStatus(Bundle.getString("NewConnectionWizardPage.wrongClassPosition"));
            } else {
                updateStatus(null);
            }
        } else {
            updateStatus(null);
        }

        // Refresh the URL text from the current field values
        if ((dbInfo != null) && (driverIndex > -1)) {
            // The URL needs both a DBInfo and a selected driver; otherwise the label is cleared,
            // so an incomplete type or driver leaves an empty URL in data.
            urlText.setText(dbInfo.getURL(
                                driverIndex,
                                    databaseCombo.getText(),
                                    hostCombo.getText(),
                                    portCombo.getText(),
                                    serverNameCombo.getText(),
                                    databasePositionCombo.getText(),
                                    classPositionCombo.getText()));
        } else {
            urlText.setText("");
        }

    }

    /**
     * Fills the fields from the DBConverter preference store, doing nothing when the store is
     * null. For each combo, the saved history becomes its drop-down list and the saved "Selected"
     * value becomes its text. Type and driver are restored as indexes before host, port and the
     * rest, so those saved values replace the driver's defaults.
     */
    void restoreWidgetValues() {
        ConnectionDescriptor[] initialDescriptors;
        Properties props = DBConverter.instance.getPropertyStore();

        initialDescriptors = null;

        if (initialDescriptors != null) {
            connectionNameText.setText(initialDescriptors[0].getName());
            connectionNameText.setEnabled(false);
        }
        if (props != null) {
            String array[];
            if (initialDescriptors != null) {
                if ((array = getArrayStore(props, "databaseChoice")) != null)
                    databaseCombo.setItems(array);
                databaseCombo.setText(initialDescriptors[0].getDatabase() == null ? ""
                        : initialDescriptors[0].getDatabase());
            } else {
                // getArrayStore returns an empty array rather than null, so the list is replaced
                // each time, and emptied when the store has no history for the key.
                if ((array = getArrayStore(props, "databaseChoice")) != null)
                    databaseCombo.setItems(array);
                String s;
                // An absent key leaves the field as it is. The same holds for the other "Selected"
                // keys read below.
                if ((s = props.getProperty("databaseSelected")) != null)
                    databaseCombo.setText(s);

            }
            if (initialDescriptors != null) {
                if ((array = getArrayStore(props, "userIDChoice")) != null)
                    userIDCombo.setItems(array);
                userIDCombo.setText(initialDescriptors[0].getUser() == null ? ""
                        : initialDescriptors[0].getUser());
            } else {
                if ((array = getArrayStore(props, "userIDChoice")) != null)
                    userIDCombo.setItems(array);
                String s;
                if ((s = props.getProperty("userIDSelected")) != null)
                    userIDCombo.setText(s);
            }
            if (initialDescriptors != null)
                passwordText.setText(initialDescriptors[0].getPassword() == null ? ""
                        : initialDescriptors[0].getPassword());
            if (initialDescriptors != null) {
                databaseTypeCombo.select(initialDescriptors[0].getDatabaseType());
            } else {
                try {
                    // A missing key becomes the text "null", which fails to parse; the exception
                    // is swallowed and the type stays as it is. Negative values, such as the -1
                    // saved when no type was chosen, are ignored too.
                    Object o = (props.get("databaseTypeSelected"));
                    int ival = Integer.parseInt(String.valueOf(o));
                    if (ival >= 0)
                        databaseTypeCombo.select(ival);
                } catch (NumberFormatException e) {
                }
            }
            if (initialDescriptors != null) {
                driverCombo.select(initialDescriptors[0].getDriver());
            } else {
                try {
                    // Parsed the same way but selected without a range check; SWT's select ignores
                    // an index outside the list, such as -1.
                    int ival = Integer.parseInt(String.valueOf(props.get("driverSelected")));
                    driverCombo.select(ival);
                } catch (NumberFormatException e) {
                }
            }
            if (initialDescriptors != null) {
                if ((array = getArrayStore(props, "hostChoice")) != null)
                    hostCombo.setItems(array);
                hostCombo.setText(initialDescriptors[0].getHost() == null ? ""
                        : initialDescriptors[0].getHost());
            } else {
                if ((array = getArrayStore(props, "hostChoice")) != null)
                    hostCombo.setItems(array);
                String s;
                if ((s = props.getProperty("hostSelected")) != null)
                    hostCombo.setText(s);
            }
            String optiontext = null;
            if (initialDescriptors != null) {
                optiontext = initialDescriptors[0].getOption();
            } else {
                // Unlike the other "Selected" keys, the option text is always written, and it
                // becomes empty when the key is absent.
                optiontext = (String) (props.getProperty("optionTextSelected"));
            }
            optionText.setText((optiontext == null) ? "" : optiontext);
            if (initialDescriptors != null) {
                if ((array = getArrayStore(props, "portChoice")) != null)
                    portCombo.setItems(array);
                portCombo.setText(initialDescriptors[0].getPort() == null ? ""
                        : initialDescriptors[0].getPort());
            } else {
                if ((array = getArrayStore(props, "portChoice")) != null)
                    portCombo.setItems(array);
                String s;
                if ((s = props.getProperty("portSelected")) != null)
                    portCombo.setText(s);
            }
            if (initialDescriptors != null) {
                if ((array = getArrayStore(props, "serverNameChoice")) != null)
                    serverNameCombo.setItems(array);
                serverNameCombo.setText(initialDescriptors[0].getServer() == null ? ""
                        : initialDescriptors[0].getServer());
            } else {
                if ((array = getArrayStore(props, "serverNameChoice")) != null)
                    serverNameCombo.setItems(array);
                String s;
                if ((s = props.getProperty("serverNameSelected")) != null)
                    serverNameCombo.setText(s);
            }
            if (initialDescriptors != null) {
                if ((array = getArrayStore(props, "databasePositionChoice")) != null)
                    databasePositionCombo.setItems(array);
                databasePositionCombo.setText(initialDescriptors[0].getDatabasePosition() == null ? ""
                        : initialDescriptors[0].getDatabasePosition());
            } else {
                if ((array = getArrayStore(props, "databasePositionChoice")) != null)
                    databasePositionCombo.setItems(array);
                String s;
                if ((s = props.getProperty("databasePositionSelected")) != null)
                    databasePositionCombo.setText(s);
            }
            if (initialDescriptors != null) {
                if ((array = getArrayStore(props, "classPositionChoice")) != null)
                    classPositionCombo.setItems(array);
                classPositionCombo.setText(initialDescriptors[0].getClassPath() == null ? ""
                        : initialDescriptors[0].getClassPath());
            } else {
                if ((array = getArrayStore(props, "classPositionChoice")) != null)
                    classPositionCombo.setItems(array);
                String s;
                if ((s = props.getProperty("classPositionSelected")) != null)
                    classPositionCombo.setText(s);
            }
        }
    }

    /**
     * Reads a list stored by writeArrayToPreferences: the count under ARRAY__COUNT__ plus the base
     * key, and entry i under ARRAY__ENTRY__, then i, then the base key. For example,
     * "ARRAY__ENTRY__2hostChoice" holds the third saved host.
     */
    private String[] getArrayStore(Properties props, String baseKey) {
        try {
            // Any failure, such as a missing or non-numeric count or a negative count, returns an
            // empty array instead of null. A missing entry within the count becomes the text
            // "null".
            int count = Integer.parseInt(String.valueOf(props.get(ARRAY__COUNT__ + baseKey)));
            String res[] = new String[count];
            for (int i = 0; i < count; i++) {
                res[i] = String.valueOf(props.get(ARRAY__ENTRY__ + i + baseKey));
            }
            return res;
        } catch (Throwable e) {
            return new String[0];
        }
    }

    /**
     * Saves the fields as history for the next dialog: each combo's text goes under its "Selected"
     * key and is put at the front of its "Choice" list through writeArrayToPreferences. Type and
     * driver are saved as index strings, and the name and password are not saved. Only the
     * Properties object returned by getPropertyStore is changed here.
     */
    void saveWidgetValues() {

        Properties props = DBConverter.instance.getPropertyStore();
        if (props != null) {
            String string = databaseCombo.getText();
            String items[] = databaseCombo.getItems();
            // Written under the same keys that restoreWidgetValues reads.
            props.put("databaseSelected", string);
            writeArrayToPreferences(props, string, items, "databaseChoice");
            string = userIDCombo.getText();
            items = userIDCombo.getItems();
            props.put("userIDSelected", string);
            writeArrayToPreferences(props, string, items, "userIDChoice");
            int databaseTypeIndex;
            // The index is -1 when no type or driver is selected; restoreWidgetValues ignores that
            // value when reading it back.
            props.put("databaseTypeSelected", String.valueOf((databaseTypeIndex = databaseTypeCombo.getSelectionIndex())));
            databaseTypeIndex = driverCombo.getSelectionIndex();
            props.put("driverSelected", String.valueOf(databaseTypeIndex));
            string = hostCombo.getText();
            items = hostCombo.getItems();
            props.put("hostSelected", string);
            writeArrayToPreferences(props, string, items, "hostChoice");
            string = portCombo.getText();
            items = portCombo.getItems();
            props.put("portSelected", string);
            writeArrayToPreferences(props, string, items, "portChoice");
            string = serverNameCombo.getText();
            items = serverNameCombo.getItems();
            props.put("serverNameSelected", string);
            writeArrayToPreferences(props, string, items, "serverNameChoice");
            string = databasePositionCombo.getText();
            items = databasePositionCombo.getItems();
            props.put("databasePositionSelected", string);
            writeArrayToPreferences(props, string, items, "databasePositionChoice");
            string = classPositionCombo.getText();
            items = classPositionCombo.getItems();
            props.put("classPositionSelected", string);
            writeArrayToPreferences(props, string, items, "classPositionChoice");
            string = optionText.getText();
            props.put("optionTextSelected", string);
        }

    }

    /**
     * Writes the list with the current value added, using the same key scheme that getArrayStore
     * reads. Entries beyond the written count are not removed, but reading stops at the count, so
     * they are never used.
     */
    private void writeArrayToPreferences(Properties props, String item, String[] items,
            String baseKey) {
        String array[] = addItemToArray(item, items);
        props.put(ARRAY__COUNT__ + baseKey, String.valueOf(array.length));
        for (int i = 0; i < array.length; i++) {
            props.put(ARRAY__ENTRY__ + i + baseKey, array[i]);
        }

    }

    /**
     * Returns the history with item at the front, capped at 20 entries. A null or empty item, or
     * one already in the list (compared with case), returns the list unchanged and in its old
     * order. Example: a new host added to 25 saved hosts keeps the first 19 of them behind it,
     * giving 20 and dropping the last 6.
     */
    private String[] addItemToArray(String item, String[] itema) {
        if ((item == null) || item.length() == 0) {
            return itema;
        }
        for (int i = 0; i < itema.length; i++) {
            if (item.equals(itema[i])) {
                return itema;
            }
        }
        final int max = 19;
        int c = Math.min(itema.length, max);
        String shift[] = new String[c + 1];
        shift[0] = item;
        System.arraycopy(itema, 0, shift, 1, c);
        return shift;
    }

    private static final char ECHO_CHAR = '*';

    /**
     * Key prefixes for stored lists; a list's count and each of its entries are stored under a key
     * made of one of these prefixes plus the list's base key.
     */
    private static final String ARRAY__COUNT__ = "ARRAY__COUNT__", ARRAY__ENTRY__ = "ARRAY__ENTRY__";

}
