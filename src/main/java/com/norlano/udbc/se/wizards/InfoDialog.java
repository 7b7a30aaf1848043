/*
 * Shows a modal information dialog whose body is HTML rendered in an embedded SWT Browser, with a
 * single OK button below it. openInfo builds the dialog, sets the title, builds the HTML, stores
 * it in msg and loads it into the browser. It then calls open(), which runs the event loop until
 * result leaves -1. The OK button and the window's close box both set result and dispose the
 * shell, which ends the loop. OK makes openInfo return true and closing makes it return false.
 * Shell activation and de-iconify reload msg, so msg must be set before the shell opens.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.TreeViewerDialog;
import com.norlano.udbc.se.view.ShellUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class InfoDialog {
  Shell shell;
  Button ok;
  Browser browser;
  private Display display;
  /**
   * HTML shown in the browser, kept here so the shell listeners can reload it.
   */
  String msg;
  /**
   * Reset to -1 by open(), then set to RESULT_OK by the OK button or RESULT_CANCEL by the close
   * box; loop() polls this value to know when to stop.
   */
  int result;
  public static final int RESULT_OK = 0;
  public static final int RESULT_CANCEL = 1;
  public static final int RESULT_UNDEFINED = -1;
  /**
   * Zero top and bottom body margins make the table start at the browser's top edge.
   */
  private static final String HTML_BODY_START = "<html><body style=\" margin-top:0px; margin-bottom:0px\">";
  private static final String HTML_BODY_END = "</body></html>";
  private static final String TAG_NEWLINE = "<br>";

  public static void main(String[] args) {
    InfoDialog.openInfo(new Display(), "Hallo", "Welt");
  }

  /**
   * Blocks until the dialog is disposed and returns true only when OK ends it. It creates widgets
   * directly, so it must run on the display's UI thread.
   */
  public static boolean openInfo(Display display, String title, String message) {
    InfoDialog msgdialog = new InfoDialog(display);
    msgdialog.shell.setText(title);
    String string = getInfoText(message);
    msgdialog.msg = string;
    msgdialog.browser.setText(string);
    if (msgdialog.open() == RESULT_OK) {
      return true;
    }
    return false;
  }

  /**
   * The result is a two-cell table: the left cell holds an image, and the right cell holds
   * localized lines from Bundle with the version argument "1.2" formatted in. The image path is
   * built from the process working directory (user.dir), so the image only resolves when the
   * program starts in the folder that contains html/images. The link uses target _blank, which the
   * open-window listener sends back into this same browser.
   */
  private static String getInfoText(String message) {
    String string = 
      "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\">"
          + "<HTML><HEAD><TITLE>eva/3 Universal Database Converter (UDC)</TITLE>"
          + HTML_BODY_START
          + "<TABLE>"
          + "<TR><TD><IMG SRC=\""
          + System.getProperty("user.dir")
          + "/html/images/eva3_udc_startbild_kl.jpg\">"
          + "</TD>"
          + "<TD STYLE=\"font-family:arial; font-size:9pt; padding-left: 10px;\">"
          + Bundle.getString("InfoDialog.produktName") + TAG_NEWLINE
          + Bundle.getFormattedString("InfoDialog.version", "1.2") + TAG_NEWLINE
          + TAG_NEWLINE + Bundle.getString("InfoDialog.copyRight") + TAG_NEWLINE
          + Bundle.getString("InfoDialog.rightReserved") + TAG_NEWLINE
          + TAG_NEWLINE + "Visit " + " <a href=\"" + "http://www.vendor.example" + "\" title=\""
          + Bundle.getString("InfoDialog.odcom") + "\" alt=\""
          + Bundle.getString("InfoDialog.odcom") + "\" target=\"_blank\">"
          + Bundle.getString("InfoDialog.odcom") + "</a>"

          + "</TD></TR></TABLE>" + HTML_BODY_END + "</HTML>";
    return string;
  }

  /**
   * The shell's parent is the display's active shell, and it is application-modal. Zero-margin
   * single-column grids on both the shell and the inner composite let the browser reach the edges.
   * The content is created before the button bar so the browser sits above it. setShellBounds
   * comes last so layout and centering see every child.
   */
  private InfoDialog(Display display) {
    this.display = display;
    this.shell = new Shell(display.getActiveShell(), SWT.DIALOG_TRIM
        | SWT.APPLICATION_MODAL);
    shell.setImage(TreeViewerDialog.udbcImage);
    GridLayout glayout = null;
    glayout = new GridLayout(1, true);
    glayout.marginHeight = 0;
    glayout.marginWidth = 0;
    glayout.verticalSpacing = 0;
    glayout.horizontalSpacing = 0;
    shell.setLayout(glayout);

    Composite parent = new Composite(shell, SWT.NONE);
    // Setting result before dispose is what lets loop() exit when the close box is used.
    shell.addShellListener(new ShellAdapter() {
      public void shellClosed(ShellEvent event) {
        result = RESULT_CANCEL;
        shell.dispose();
      }
    });

    GridData gdparent = new GridData(GridData.FILL_BOTH);
    parent.setLayoutData(gdparent);

    glayout = new GridLayout(1, true);
    glayout.marginHeight = 0;
    glayout.marginWidth = 0;
    glayout.verticalSpacing = 0;
    glayout.horizontalSpacing = 0;
    parent.setLayout(glayout);

    createContentArea(parent);
    Composite tb = new Composite(parent, SWT.NONE);
    createButtons(tb);
    setShellBounds();
  }

  /**
   * The grid has three columns but only two children. A 215-wide spacer label comes before the
   * 80-wide OK button, so the button's centre falls at 215 + 40 = 255, half of the 510 shell
   * width.
   */
  private void createButtons(Composite tb) {
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END | GridData.GRAB_VERTICAL);
    tb.setLayoutData(gridData);
    GridLayout gridLayout = new GridLayout(3, false);
    gridLayout.marginHeight = 13;
    gridLayout.marginWidth = 0;
    gridLayout.horizontalSpacing = 0;
    gridLayout.verticalSpacing = 0;
    tb.setLayout(gridLayout);

    // This changes the GridData already attached to tb, so the 60-pixel bar height still applies
    // at the next layout.
    gridData.heightHint = 60;
    Label l = new Label(tb, SWT.NONE);
    GridData gridData2 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
    gridData2.widthHint = 215;
    gridData2.heightHint = 25;
    l.setLayoutData(gridData2);

    ok = new Button(tb, SWT.PUSH);
    ok.setText(Bundle.getString("MessageDialog.okButtonText"));
    gridData2 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
    gridData2.widthHint = 80;
    gridData2.heightHint = 25;
    ok.setLayoutData(gridData2);

    // Enter (default selection) and a click both close the dialog with RESULT_OK.
    ok.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent event) {
        result = RESULT_OK;
        shell.dispose();
      }

      public void widgetSelected(SelectionEvent event) {
        result = RESULT_OK;
        shell.dispose();
      }
    });
  }

  private void createContentArea(Composite parent2) {
    browser = new Browser(parent2, SWT.NONE);

    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.heightHint = 195;
    browser.setLayoutData(gridData);
    
    // Every activation or restore from minimized reloads msg, so after following the link,
    // re-activating the dialog returns to the information page. msg must be non-null by then,
    // because Browser.setText rejects null.
    shell.addShellListener(new ShellAdapter() {
      public void shellDeiconified(ShellEvent event) {
        super.shellDeiconified(event);
        browser.setText(msg);
      }

      public void shellActivated(ShellEvent event) {
        browser.setText(msg);
      }
    });

    // Any attempt to open a new browser window, for example the link with target _blank, is
    // shown in this browser.
    browser.addOpenWindowListener(new OpenWindowListener() {
      // requests to open a new browser window are served by the embedded browser
      public void open(WindowEvent event) {
        event.browser = browser;
      }
    });

    // Navigation is never blocked here; locations are only printed to stderr when DEBUG is on.
    browser.addLocationListener(new LocationListener() {
      public void changing(LocationEvent event) { 
    	  
          if (DebugUtilities.DEBUG) System.err.println(event.location);
      }

      public void changed(LocationEvent event) {
          if (DebugUtilities.DEBUG) System.err.println(event.location);
      }
    });
  }

  /**
   * The fixed 510x270 size is applied before centering so the centering uses the final size.
   */
  private void setShellBounds() {
    shell.setSize(510, 270);
    shell.layout();
    ShellUtilities.putShellScreenCentered(shell);
  }

  /**
   * Returns RESULT_OK or RESULT_CANCEL, because loop() only returns once a listener has replaced
   * -1.
   */
  synchronized int open() {
    this.result = -1;
    shell.open();
    shell.layout(true);
    loop();
    return result;
  }

  /**
   * This is a standard SWT event loop: it sleeps when no event is pending and must run on the
   * display's thread.
   */
  private void loop() {
    while (result == -1) {
      if (!display.readAndDispatch())
        display.sleep();
    }
  }

  void updateMessage() {
  }
}
