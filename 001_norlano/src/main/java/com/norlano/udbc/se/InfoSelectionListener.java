/*
 * Shows the product information dialog for a menu selection. Systems whose os.name lacks "win" get
 * Info2Dialog; all others get InfoDialog. Both get the same bundle title and a message formatted
 * with "1.2". Only the InfoDialog path is guarded: a Throwable there is logged as a warning and
 * its message shown in a MessageDialog.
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

final  class InfoSelectionListener implements SelectionListener {

  public void widgetDefaultSelected(SelectionEvent e) {
      System.getProperties();
      String osName = System.getProperty("os.name");
      // A null or empty os.name fails this test, so unknown systems take the InfoDialog branch.
      if (osName != null && osName.length() != 0 && osName.toLowerCase().indexOf("win") < 0) {
          // not Windows
          Info2Dialog.openInfo(
                  Display.getDefault(),
                  Bundle.getString("DBConverter.helpText3Title"),
                  Bundle.getFormattedString(
                          "DBConverter.helpText3Message",
                          "1.2"));
      } else {
          // Windows or unknown system
          try {
              InfoDialog.openInfo(
                      Display.getDefault(),
                      Bundle.getString("DBConverter.helpText3Title"),
                      Bundle.getFormattedString(
                              "DBConverter.helpText3Message",
                              "1.2"));

          } catch (Throwable th) {
              ObjectLoader.addWarning(th, Level.WARNING, InfoSelectionListener.class.getName(), "open");
              MessageDialog.openQuestion(
                      Display.getDefault(),
                      Bundle.getString("InfoSelectionListener.error"),
                      th.getMessage());
          }
      }
  }
  public void widgetSelected(SelectionEvent e) {
      // Delegating makes a plain click and a default selection (e.g. Enter) open the same dialog.
      widgetDefaultSelected(e);
  }

}
