package com.norlano.udbc.se.wizards;

import com.norlano.eva3.rt.dbx.Descriptor;
import com.norlano.udbc.se.view.ShellUtilities;

import java.io.IOException;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard to rename a descriptor.
 * 
 *
 */
public class RenameDescriptorWizard extends Dialog {
    static Image imageRename;

    /**
     * Names that are already taken, kept in upper case; lookups upper-case the typed name to
     * match.
     */
    HashSet set1;

    HashSet set2;

    Descriptor descriptor;

    String oldName;

    Text name;

    /**
     * Static and separate from OverwriteDialog.result; it is set through setResult and waited on
     * by extloop.
     */
    private static int result;

    int maxTableNameLength;
    
    /**
     * Listener to provide an update on modification
     *
     */
    private final class ModifyMessageListener implements ModifyListener {
        public void modifyText(ModifyEvent arg0) {
            updateMessage();
        }
    }

    /**
     * Listener to proceed to rename. Enabled only if new name not in the current objects 
     *
     */
    private class FinEditSelectionListener implements SelectionListener {

        /**
         * Pressing Enter in the text field checks the same rules as updateMessage, including
         * the length limit, because setTextLimit does not shorten text that is already present.
         */
        public void widgetDefaultSelected(SelectionEvent arg0) {
            if (name.getText().length() > 0
            	&& !set1.contains(name.getText().toUpperCase())
            	&& !set2.contains(name.getText().toUpperCase())
            	&& !name.getText().equalsIgnoreCase(oldName)
            	&& (maxTableNameLength == 0 ||
            	  (maxTableNameLength > 0 && name.getText().length() <= maxTableNameLength))) {
        	  finishDialog();
            }
        }

        public void widgetSelected(SelectionEvent arg0) {
        }
    }

    /**
     * At the end set the new name into the descriptor. 
     */
    protected void finishDialog() {
        descriptor.setName(name.getText());
        super.finishDialog();
    }

    /**
     * Constructor with applicationModal=true.
     * The result is awaited externally, see {@link #extloop()}.
     * @param display the display
     */
    RenameDescriptorWizard(Display display) {
        super(display, true);
        // Tells the base dialog that the wait for a result happens outside it, in extloop.
        externLooped = true;
    }

    /**
     * Initialize the dialog
     * Create the GUI.
     */
    void initialize(Display display) {
        super.initialize(display);
        // The listener can be added only here, because name is created during super.initialize
        // through createContentArea.
        name.addModifyListener(new ModifyMessageListener());
        try {
            // The icon is loaded once and kept in a static field shared by all instances; a
            // missing resource just leaves the shell without an icon.
            if (imageRename == null) {
                imageRename = new Image(display, Bundle
                        .getResource("RenameDialog.renameImage").openStream());
            }
            shell.setImage(imageRename);
        } catch (IOException e) {
            // no icon
        }
    }

    /**
     * Layout the content area of the dialog. 
     */
    public void createContentArea(Composite parent2) {
        Composite parent =
            new Composite(parent2, SWT.NONE);
        GridData gridData =
            new GridData(
                    GridData.VERTICAL_ALIGN_CENTER
                    | GridData.HORIZONTAL_ALIGN_FILL
                    | GridData.GRAB_HORIZONTAL);
        gridData.heightHint = 30;
        parent.setLayoutData(gridData);
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 5;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 2;
        parent.setLayout(gridLayout);
        Label l = new Label(parent, SWT.LEFT);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
                | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.widthHint = 30;
        gridData.heightHint = 18;
        l.setText(Bundle.getString("RenameDescriptorWizard.newName"));
        l.setLayoutData(gridData);
        name = new Text(parent, SWT.BORDER);
        gridData =
            new GridData(
                    GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                    | GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.widthHint = 120;
        gridData.heightHint = 18;
        name.setLayoutData(gridData);
        name.addSelectionListener(new FinEditSelectionListener());
    }

    /**
     * Set the size of the dialog and center it on the screen.
     */
    public void setShellBounds() {
        shell.setSize(250, 170);
        shell.layout();
        // center the dialog
        ShellUtilities.putShellScreenCentered(shell);
    }

    /**
     * Set the code of the selected button.
     * @param i the button code 
     */
    public void setResult(int i) {
        result = i;
        // The static copy is written first, so extloop can see the answer.
        super.setResult(i);
    }

    /**
     * Wait for the result.
     */
    final static void extloop() {
        // Any exception thrown while dispatching is swallowed so the wait continues until result
        // changes from -1.
        while (result == -1) {
            try {
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        try {
                            if (!Display.getDefault().readAndDispatch()) {
                                Display.getDefault().sleep();
                            }
                        } catch (Throwable e) {
                            //no matter
                        }
                    }
                });
            } catch (Throwable e) {
                //no matter
            }
        }
    }

    /**
     * Create a dialog and show it.
     *
     * @param display the display
     * @param set1 Set with Descriptor names of source
     * @param set2 Set with Descriptor names of target
     * @param descriptor the descriptor to rename
     * @return integer with the result 
     */
    public static int openRenameDialog(
            final Display display,
            final HashSet set1,
            final HashSet set2,
            final Descriptor descriptor) {
        result = -1;
        display.syncExec(new Runnable() {
            public void run() {
                RenameDescriptorWizard msgdialog =
                    new RenameDescriptorWizard(display);
                // oldName is set before open, because open copies it into the text field and
                // updateMessage compares against it.
                msgdialog.oldName=descriptor.getName();
                msgdialog.open(
                        set1,
                        set2,
                        descriptor,
                        Bundle.getString("RenameDescriptionWizard.titlePattern"),
                        Bundle.getFormattedString("RenameDescriptorWizard.renameMessage", msgdialog.oldName==null?"":msgdialog.oldName),
                        0);
            }
        });
        extloop();
        return result;
    }

    /**
     * Create a dialog for a name that is too long and show it.
     *
     * @param display the display
     * @param set1 Set with Descriptor names of source
     * @param set2 Set with Descriptor names of target
     * @param descriptor the descriptor to rename
     * @param maxTableNameLength the maximum length of the new name
     * @return integer with the result 
     */
    public static int openRenameDialogNameToLong(
            final Display display,
            final HashSet set1,
            final HashSet set2,
            final Descriptor descriptor,
            final int maxTableNameLength) {
        result = -1;
        display.syncExec(new Runnable() {
            public void run() {
                RenameDescriptorWizard msgdialog =
                    new RenameDescriptorWizard(display);
                msgdialog.oldName=descriptor.getName();
                msgdialog.open(
                        set1,
                        set2,
                        descriptor,
                        Bundle.getString("RenameDescriptionWizard.titlePatternNameToLong"),
                        Bundle.getFormattedString("RenameDescriptorWizard.renameMessageNameToLong", 
                                new Object[]{String.valueOf(maxTableNameLength)}),
                        maxTableNameLength);
            }
        });
        extloop();
        return result;
    }

    /**
     * Open a rename dialog.
     * @param set1 Set with Descriptor names of source
     * @param set2 Set with Descriptor names of target
     * @param obj the descriptor to rename
     * @param title the dialog title
     * @param message the dialog message
     * @param maxTableNameLength the maximum length of the new name, 0 for no limit
     * @return integer with the result 
     */
    int open(HashSet set1, HashSet set2, Descriptor obj, String title, String message, int maxTableNameLength) {
        initialize(display);
        setTitle(title);
        this.maxTableNameLength = maxTableNameLength;
        this.descriptor = obj;
        this.set1 = set1;
        this.set2 = set2;
        // Setting the text fires the modify listener, so set1, set2 and maxTableNameLength must
        // already be assigned at this point.
        name.setText(oldName == null ? "" : oldName);
        if (maxTableNameLength > 0) {
            name.setTextLimit(maxTableNameLength);
        }
        // Disabled after the initial text is set, since the old name is never a valid choice.
        setOkEnabled(false);
        shell.open();
        name.forceFocus();
        name.selectAll();
        setMessage(message);
        // Reset just before super.open, so extloop waits for this dialog.
        result = -1;
        forceCancelFocus();
        shell.open();
        launchThreads();
        shell.layout(true);
        return super.open();
    }

    /**
     * Enable the ok button only if the new name is not empty, not used yet,
     * differs from the old name and fits the length limit.
     */
    void updateMessage() {
        setOkEnabled(
                name.getText().length() > 0 
                && !set1.contains(name.getText().toUpperCase())
                && !set2.contains(name.getText().toUpperCase())
                && !name.getText().equalsIgnoreCase(oldName)
                && 
                (maxTableNameLength == 0 ||
                  (maxTableNameLength > 0 && name.getText().length() <= maxTableNameLength)));
    }

}
