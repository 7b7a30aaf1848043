package com.norlano.udbc.se.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A TitleAreaDialog whose OK (finish) button follows setCanFinisched, also when it is called
 * before the buttons exist.
 */
public class TitleAreaDialog2 extends TitleAreaDialog {
	private boolean canFinisched = true;

	public TitleAreaDialog2(Shell parentShell) {
		super(parentShell);
	}

	public void setCanFinisched(boolean canFinisched) {
		this.canFinisched = canFinisched;
		// JFace returns null from getButton until the buttons exist, so early calls only store the
		// flag.
		Button finishButton = getButton(IDialogConstants.OK_ID);
		if (finishButton != null)
			finishButton.setEnabled(canFinisched);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Applies the stored flag to the newly created OK button.
		setCanFinisched(canFinisched);
	}
}
