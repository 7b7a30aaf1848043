/*
 * Responds to a widget's plain or default selection by opening a help dialog with its title and
 * message from Bundle. The dialog class is chosen from the JVM's os.name property.
 */
package com.norlano.udbc.se;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.wizards.Info2Dialog;
import com.norlano.udbc.se.wizards.InfoDialog;
import com.norlano.udbc.se.wizards.MessageDialog;

import java.util.logging.Level;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

final class InfoSelectionListener implements SelectionListener {
	
	public void widgetDefaultSelected(SelectionEvent event) {
		String osName = System.getProperties().getProperty("os.name");
		// Non-Windows systems use the alternative info dialog
		if (osName != null && osName.length() != 0 && osName.toLowerCase().indexOf("win") < 0) {
			Info2Dialog.openInfo(Display.getDefault(),
					Bundle.getString("DBConverter.helpText3Title"),
					Bundle.getFormattedString("DBConverter.helpText3Message",
							"1.2.2"));
		}
		else {
			try {
				InfoDialog.openInfo(Display.getDefault(),
						Bundle.getString("DBConverter.helpText3Title"),
						Bundle.getFormattedString("DBConverter.helpText3Message",
								"1.2.2"));
			}
			catch (Throwable exception) {
				ObjectLoader.addWarning(exception, Level.WARNING,
						com.norlano.udbc.se.InfoSelectionListener.class.getName(), "open");
				MessageDialog.openQuestion(Display.getDefault(),
						Bundle.getString("InfoSelectionListener.error"),
						exception.getMessage());
			}
		}
	}

	public void widgetSelected(SelectionEvent event) {
		// Plain selection is handled exactly like default selection.
		widgetDefaultSelected(event);
	}

}
