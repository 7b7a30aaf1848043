/*
 * Turns the Dialog superclass into a progress monitor for a worker Runnable, which launchThreads
 * starts on a new thread. The worker reports through beginTask, worked, setTaskName, subTask and
 * done. Each of these runs its widget update on the default display with syncExec, so the worker
 * blocks until the update is made. Cancel sets the canceled flag, which the worker can read
 * through isCanceled. OK stays disabled until done() fills the bar, then enables it and gives it
 * focus. launch() is the entry point: it initializes, focuses Cancel and opens.
 */
package com.norlano.udbc.se.wizards;

import com.norlano.udbc.se.view.IProgressMonitor;
import com.norlano.udbc.se.view.ShellUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class MonitorDialog extends Dialog implements IProgressMonitor
{
  /**
   * When false, cancelDialog keeps pumping events until the worker calls done().
   */
  boolean   disposeOnCancel;
  Runnable              runner;
  boolean   canceled;
  /**
   * Set once by done(); it makes repeated done() calls no-ops and ends the wait in cancelDialog.
   */
  boolean   done;

  public MonitorDialog(Display display, Runnable runner, boolean disposeOnCancel)
  {
    super(display, true);
    this.disposeOnCancel = disposeOnCancel;
    this.runner = runner;
    willSleep = false;
    setStyle(SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
  }

  /**
   * The runner reference is dropped only after the superclass has disposed its widgets.
   */
  public void dispose()
  {
    super.dispose();
    runner = null;
  }

  /**
   * Replaces the superclass bounds with a fixed 400x200 size, then re-centres for that size.
   */
  public void setShellBounds()
  {
    super.setShellBounds();
    shell.setSize(400, 200);
    shell.layout();
    ShellUtilities.putShellScreenCentered(shell);
  }

  public void setImage(Image image)
  {
    //stub 

  }

  /**
   * OK is disabled until done() so the dialog cannot be confirmed while work is running.
   */
  void initialize(Display display)
  {
    super.initialize(display);
    setOkEnabled(false);
    setTitle(Bundle.getString("MonitorDialog.title"));
  }

  /**
   * The runner starts after the superclass threads, then the shell is brought to the front.
   */
  protected void launchThreads()
  {
    super.launchThreads();
    new Thread(runner).start();
    shell.forceActive();
  }

  /**
   * A progress bar and a read-only sub-task line are added under the superclass content. Focus
   * that lands on either text widget is passed to Cancel.
   */
  public void createContentArea(Composite parent)
  {
    super.createContentArea(parent);

    messageLabel.addFocusListener(new FocusAdapter(){
      /**
       * Sent when the text widget gains focus; passes the focus on to the cancel button.
       * @param event the event which indicates that the text widget gained focus
       */
      public void focusGained(FocusEvent event) {
        MonitorDialog.this.forceCancelFocus();
      }
    });

    GridData gridDataMonitor = new GridData(GridData.FILL_BOTH);
    gridDataMonitor.heightHint = 20;
    gridDataMonitor.widthHint = 200;
    progressBar = new ProgressBar(parent, SWT.NONE);
    progressBar.setLayoutData(gridDataMonitor);

    gridDataMonitor = new GridData(GridData.FILL_BOTH);
    gridDataMonitor.heightHint = 20;
    gridDataMonitor.widthHint = 200;
    subTask = new StyledText(parent, SWT.MULTI | SWT.LEFT | SWT.NO_FOCUS);
    subTask.setEditable(false);
    subTask.setWordWrap(true);
    subTask.setBackground(parent.getBackground());
    subTask.setLayoutData(gridDataMonitor);
    
    subTask.addFocusListener(new FocusAdapter(){
      /**
       * Sent when the text widget gains focus; passes the focus on to the cancel button.
       * @param event the event which indicates that the text widget gained focus
       */
      public void focusGained(FocusEvent event) {
        MonitorDialog.this.forceCancelFocus();
      }
    });
  }

  //IProgressMonitor
  public void done()
  {
    if (done)
      return;
    done = true;
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        if (shell != null && !shell.isDisposed())
        {
          shell.layout(true);
          if (progressBar == null || progressBar.isDisposed())
            return;
          progressBar.setMinimum(0);
          progressBar.setMaximum(1);
          progressBar.setSelection(1);
          setOkEnabled(true).forceFocus();
        }
      }
    });
  }
  public void internalWorked(double work) 
  {
  }

  /**
   * After marking the task canceled, this event loop also serves the worker's syncExec calls, so
   * the worker can keep reporting until it reaches done(). Only then does the superclass close the
   * dialog.
   */
  protected void cancelDialog(int option)
  {
        setCanceled(true);
    // unless the dialog is disposed on cancel, keep it alive until the task reports done
    while(!disposeOnCancel && !done) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    super.cancelDialog(option);
  }

  public boolean isCanceled()
  {
    return canceled;
  }

  /**
   * @param value whether the task has been canceled
   */
  public void setCanceled(boolean value)
  {
    canceled = value;
  }

  /**
   * Shows the current progress on the bar; the trailing readAndDispatch handles one pending event
   * so the UI stays responsive during frequent updates.
   */
  private final class ProgressNotifier implements Runnable
  {
    public void run()
    {
      if (shell != null && !shell.isDisposed())
      {
        shell.layout(true);
        progressBar.setSelection(progress);
        Display.getDefault().update();
        Display.getDefault().readAndDispatch();
      }
    }
  }

  /**
   * Adds to the running total and waits until the bar shows it. For example, beginTask with 100
   * followed by two worked(30) calls leaves the bar at 60 of 100.
   */
  public void worked(int work)
  {
    progress += work;
    Display.getDefault().syncExec(new ProgressNotifier());
  }

  /**
   * Running total passed to the bar, reset to 0 by beginTask.
   */
  int progress = 0;
  ProgressBar progressBar;
  StyledText subTask;
  int totalWork = 0;

  /**
   * Resets the bar to the range 0..totalWork at selection 0 and clears the sub-task line. A null
   * name is shown as an empty message.
   */
  public void beginTask(final String name, final int totalWork)
  {
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        MonitorDialog.this.totalWork = totalWork;
        setMessage(name == null ? "" : name);
        subTask.setText("");
        subTask.redraw();
        progress = 0;
        progressBar.setMinimum(0);
        progressBar.setMaximum(totalWork);
        progressBar.setSelection(progress);
      }
    });
  }

  /**
   * A null name becomes an empty message; the update is skipped once the shell is disposed.
   */
  public void setTaskName(final String name)
  {
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        if (shell != null && !shell.isDisposed())
        {
          shell.layout(true);
          setMessage(name == null ? "" : name);
          Display.getDefault().update();
          Display.getDefault().readAndDispatch();
        }
      }
    });

  }

  /**
   * Sets the second text line under the bar; null becomes empty, and nothing happens after
   * disposal.
   */
  public void subTask(final String name)
  {
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        if (shell != null && !shell.isDisposed())
        {
          shell.layout(true);
          subTask.setText(name == null ? "" : name);
          Display.getDefault().update();
          Display.getDefault().readAndDispatch();
        }
      }
    });
  }

  public void forceActive()
  {
    Display.getDefault().syncExec(new Runnable()
    {
      public void run()
      {
        if (shell != null && !shell.isDisposed())
        {
          shell.forceActive();
          Display.getDefault().update();
          Display.getDefault().readAndDispatch();
        }
      }
    });
  }

  /**
   * The default display is used for both initialization and the syncExec updates, so all of them
   * act on the same display.
   */
  public void launch()
  {
    initialize(Display.getDefault());
super.forceCancelFocus();
    open();
  }

  /**
   * The parent shell is stored in the superclass field after the main constructor has run.
   */
  public MonitorDialog(Display display, Runnable runner, boolean disposeOnCancel, Shell parentShell)
  {
  	this(display, runner, disposeOnCancel);
  	this.parentShell = parentShell;
  }
}
