/*
 * Opens the help page in an outside program when the help item is chosen. The page path comes from
 * the bundle key helpText1Content with the platform separator filled in. Systems whose os.name
 * lacks "win" run "mozilla <path>". All others run the command template from
 * HelpSelectionListener.openHtmlFile with the path substituted. Any Throwable, including a failure
 * from exec, is logged at SEVERE and its message shown in a MessageDialog.
 */
package com.norlano.udbc.se;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.wizards.MessageDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Level;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

final class HelpSelectionListener implements SelectionListener {

    public void widgetDefaultSelected(SelectionEvent e) {
        try {
            // The separator fills {0}, so the bundle text can build a path that suits the
            // platform, e.g. "\" on Windows.
            String helpText = Bundle.getFormattedString("DBConverter.helpText1Content", new String[] { "" + File.separatorChar });
            if (DebugUtilities.DEBUG)
                System.err.println("user.dir " + System.getProperty("user.dir"));
            System.getProperties();
            String osName = System.getProperty("os.name");
            // A null or empty os.name fails this test, so unknown systems use the bundle's command
            // template.
            if (osName != null && osName.length() != 0 && osName.toLowerCase().indexOf("win") < 0) {
                // not Windows
                Runtime.getRuntime().exec("mozilla " + helpText);
            } else {
                // Windows or unknown system
                Runtime.getRuntime().exec(Bundle.getFormattedString("HelpSelectionListener.openHtmlFile", helpText));
            }

        } catch (MalformedURLException mue) {
            // A MalformedURLException is reported like any other failure, but shows its localized
            // message.
            ObjectLoader.addWarning(mue, Level.SEVERE, HelpSelectionListener.class.getName(), "open");
            MessageDialog.openQuestion(Display.getDefault(), Bundle.getString("HelpSelectionListener.error"), mue.getLocalizedMessage());
        } catch (Throwable th) {
            ObjectLoader.addWarning(th, Level.SEVERE, HelpSelectionListener.class.getName(), "open");
            MessageDialog.openQuestion(Display.getDefault(), Bundle.getString("HelpSelectionListener.error"), th.getMessage());
        }
    }
    public void widgetSelected(SelectionEvent e) {
        // Delegating makes a plain click and a default selection open help the same way.
        widgetDefaultSelected(e);
    }

}
