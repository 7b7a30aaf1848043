package com.norlano.udbc.se.view;

public interface IProgressMonitor {

    /**
     * UNKNOWN is the value passed as totalWork when the amount of work is not known in advance.
     */
    public static final int UNKNOWN = -1;
    /**
     * Notifies that the main task is beginning.  This must only be called once.
     * @param name the name (or description) of the main task
     * @param totalWork the total number of work units into which
     *   the main task is been subdivided.  If the value is <code>UNKNOWN</code>
     *   the implementation is free to indicate progress in a way which
     *   doesn't require the total number of work units in advance.
     */
    public abstract void beginTask(String name, int totalWork);

    /**
     * Notifies that the main task is finished, whether it completed or was canceled.
     */
    public abstract void done();

    /**
     * Internal method to handle scaling correctly. This method
     * must not be called by a client. Clients should
     * always use worked().
     * @param work the amount of work done
     */
    public abstract void internalWorked(double work);

    /**
     * Sets the cancel state to the requested value.
     * @param value true indicates that the operation has been canceled,
     *   and false otherwise.
     */
    public abstract void setCanceled(boolean value);
    /**
     * Returns whether cancellation of current operation has been requested.  Long-running operations should poll to see if
     * cancellation has been requested.
     * @return <code>true</code> if cancellation has been requested, and <code>false</code> otherwise
     * 
     * @see #setCanceled(boolean)
     */
    public abstract boolean isCanceled();
    /**
     * Sets the task name to the given value.  This method is used to
     * restore the task label after a nested operation was executed.
     * Normally there is no need for clients to call this method.
     * @param name the name (or description) of the main task
     * @see #subTask(String)
     */
    public abstract void setTaskName(String name);
    /**
     * Notifies that a subtask of the main task is beginning.
     * Subtasks are optional; the main task might not have subtasks.
     * @param name the name (or description) of the subtask
     */
    public abstract void subTask(String name);
    /**
     * Notifies that a given number of work unit of the main task
     * has been completed. Note that this amount represents an
     * installment, as opposed to a cumulative amount of work done
     * to date.
     * @param work a non-negative number of work units just completed
     */
    public abstract void worked(int work);

}
