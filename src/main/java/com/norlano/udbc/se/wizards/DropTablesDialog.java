/*
 * Confirms dropping database objects by listing their names in a modal dialog built on Dialog.
 * openQuestion creates and initializes the dialog, then adds the name of each tree item whose data
 * is a PermittedRemoveableTreeObject, and opens the dialog only if at least one name was added.
 * The window icon is loaded once when the class is initialized.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.udbc.se.tree.PermittedRemoveableTreeObject;
import com.norlano.udbc.se.tree.TreeDescriptorObject;
import com.norlano.udbc.se.view.ShellUtilities;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TreeItem;

public class DropTablesDialog extends Dialog {

	/**
	 * null when the resource cannot be read; the shell then gets no icon.
	 */
	static Image imageDrop;

	static {
		try {
			imageDrop = new Image(Display.getDefault(), Bundle.getResource(
					"DropTablesDialog.image").openStream());
		} catch (IOException e) {
			imageDrop = null;
		}
	}

	List list;

	DropTablesDialog(Display display, boolean modal) {
		super(display, modal);
	}

	public void createContentArea(Composite contentParent) {
		super.createContentArea(contentParent);
		// Adds, between the message and the buttons, a 140-pixel-high area with a bordered,
		// scrollable, single-selection list filling it.
		Composite parent = new Composite(contentParent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		gridData.heightHint = 140;
		parent.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 5;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 2;
		parent.setLayout(gridLayout);

		list = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		gridData = new GridData(GridData.FILL_BOTH);
		list.setLayoutData(gridData);
	}

	void initialize(Display display) {
		// The super call must come first, since it creates the shell and message widget that the
		// next lines use.
		super.initialize(display);
		setTitle(Bundle.getString("DropTablesDialog.title"));
		setMessage(Bundle.getString("DropTablesDialog.message"));
		shell.setImage(imageDrop);
	}

	public void setShellBounds() {
		shell.setSize(350, 270);
		shell.layout();
		ShellUtilities.putShellScreenCentered(shell);
	}

	/**
	 * @param parts
	 *            items whose removeable objects are listed for confirmation
	 * @return true if confirmed, or if no removeable object was found
	 */
	public static boolean openQuestion(TreeItem[] parts) {
		DropTablesDialog dialog = null;
		dialog = new DropTablesDialog(Display.getDefault(), true);
		dialog.initialize(Display.getDefault());
		boolean containsViews = false;
		// Matching data is cast to TreeDescriptorObject, so permitted-removable data must also be
		// of that type; its name is listed.
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].getData() instanceof PermittedRemoveableTreeObject) {
				dialog.list.add(((TreeDescriptorObject) parts[i].getData()).data.getName());
				containsViews = true;
			}
		}
		if (containsViews) {
			if (dialog.open() == Dialog.RESULT_OK) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			// With nothing to list, the never-opened shell is disposed and true is returned
			// without asking.
			dialog.dispose();
			return true;
		}
	}
}
