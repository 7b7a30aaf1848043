/*
 * Runs a SQL query on a background thread and shows its rows in a resizable SWT dialog, 500 rows
 * per page, above a list of status messages. openResultView builds the dialog, starts the query
 * through loadData and addConnection, then opens the shell; open queues a nested event loop that
 * runs until closing the shell changes result. The query's state lives in a DBHelp kept at index 0
 * of helps, shared by the select thread, the UI thread and the export runner. The Data menu
 * fetches the next page or re-runs the query to write every row to a tab-separated file, and
 * selected table rows can be dragged out as text.
 */
package com.norlano.udbc.se.view;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.wizards.MessageDialog;
import com.norlano.udbc.se.wizards.MonitorDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class QueryResultsDialog {
	/**
	 * Lets the event loop be queued with asyncExec, so open returns before the loop starts.
	 */
	private final class LoopRunner implements Runnable {
		public void run() {
			QueryResultsDialog.this.loop();
		}
	}

	/**
	 * Holds one query's state: results keeps the String[] rows of the current page only, rowsRead
	 * counts every row fetched so far, done marks that a fetch has finished (even a failed one),
	 * and hasNext says whether the last page filled the limit.
	 */
	class DBHelp {
		public String rowCount;
		public int rowsRead;
		public String[] columnNames;
		public int[] columnTypes;
		public Connection connection;
		public boolean done;
		public boolean hasNext;
		public String messages = ""; 
		public ArrayList results = new ArrayList(); //each (String[])
		public ResultSet resultSet;
		public String sql;
		public Statement statement;
		/**
		 * Closes the result set before its statement and ignores close errors; afterwards sql,
		 * columnNames and columnTypes are null, so the object cannot serve another fetch.
		 */
		public void dispose(){
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
				}
			}

			if (results != null)
				results.clear();

			messages = null;
			columnNames = null;
			columnTypes = null;
			sql = null;
		}
		/**
		 * Records whether another page may exist and enables or disables the Next item on the UI
		 * thread; syncExec blocks the caller until that is done, and nothing is touched before the
		 * menu exists.
		 */
		void setEnd(boolean hasNext) {
			this.hasNext = hasNext;
			if (nextDataItem != null)
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						nextDataItem.setEnabled(DBHelp.this.hasNext);
					}
				});
		}
		/**
		 * The count arrives as a string; null gives 0 and an unparsable value such as "?" gives
		 * 50000. For example "1200" gives 1200, which exportingData turns into 1200 / 500 = 2
		 * progress units.
		 */
		public int getRowCount(){
			int rowcnt = 0;
			try {
				rowcnt = rowCount == null ? 0
					: new Integer(rowCount).intValue();
			} catch (NumberFormatException nfe) {
				rowcnt = 50000;
			}
			return rowcnt;
		}

	}
	/**
	 * Placeholders written instead of binary and SQL NULL values, both in the table and in the
	 * export file.
	 */
	private static final String _BLOB_VALUE = "<BLOB>";
	private static final String _NULL_VALUE = "<null>"; 
	/**
	 * Icons are loaded once for all dialogs by the static block below.
	 */
	static Image errorIcon;
	static Image inProcessingIcon;
	static Image successIcon;

	public static void main(String[] args) {
		QueryResultsDialog.openResultView(Display.getDefault(), "Query Results", null, null, null, null);
	}
	/**
	 * Builds the dialog, starts the query before the shell is shown, then opens it; returns true
	 * only when open reports RESULT_OK.
	 */
	public static boolean openResultView(Display display, String title, Connection con, String sql, IProgressMonitor monitor, String countSQL) {
		QueryResultsDialog msgdialog = new QueryResultsDialog(display);
		msgdialog.shell.setText(title);
		msgdialog.loadData(con, sql, monitor, countSQL);
		if (msgdialog.open() == RESULT_OK)
			return true;
		return false;
	}
	/**
	 * Synchronized because the select thread adds to it while the UI thread reads it; every reader
	 * uses index 0 only.
	 */
	List helps = Collections.synchronizedList(new ArrayList());	
	private static Image nextDataImage;
	private static Image exportDataImage;
	/**
	 * Page size for the table and the number of exported rows per progress step.
	 */
	private final int MAX_ROW_COUNT = 500;
	MenuItem nextDataItem;
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_OK = 0;
	public static final int RESULT_UNDEFINED = -1;
	Table datatable;
	Display display;

	Shell shell;
	/**
	 * RESULT_UNDEFINED while the dialog is open; loop exits as soon as it holds anything else.
	 */
	int result;
	/**
	 * Newest messages are inserted at the top, index 0.
	 */
	org.eclipse.swt.widgets.List resultMessage;

	static {
		// An IOException stops at the failing icon, so it and every icon after it stay null; the
		// trace is printed only in debug mode.
		try {
			successIcon = new Image(Display.getDefault(),
					Bundle.getResource("QueryResultView.successIcon")
							.openStream());
			inProcessingIcon = new Image(Display.getDefault(),
						Bundle.getResource("QueryResultView.inProcessingIcon")
								.openStream());
			nextDataImage = new Image(Display.getDefault(), 
						Bundle.getResource("QueryResultsDialog.nextDataImage").openStream());
			exportDataImage = new Image(Display.getDefault(), 
					Bundle.getResource("QueryResultsDialog.exportDataImage").openStream());
			errorIcon = new Image(Display.getDefault(), Bundle.getResource(
					"QueryResultView.errorIcon").openStream());
		} catch (IOException e) {
			if (DebugUtilities.DEBUG)
				e.printStackTrace();

		}
	}

	/**
	 * Parents the shell to the active shell, stacks a zero-margin composite in it, hooks the close
	 * listener, builds the table and message list, then sizes and centres the shell.
	 */
	QueryResultsDialog(Display display) {
		this.display = display;
		shell = new Shell(display.getActiveShell(), SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.RESIZE);
		GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;		
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		shell.setLayout(gridLayout);
		// A missing shell image only leaves the shell without an icon.
		try{
		shell.setImage(new Image(display, 
				Bundle.getResource("QueryResultsDialog.shellImage").openStream()));
		}catch(IOException e){}
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		gridLayout = new GridLayout(1, true);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;		
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		parent.setLayout(gridLayout);
		shell.addShellListener(new ShellClosingListener(this, RESULT_CANCEL));
		createContentArea(parent);
		setShellBounds();
	}
	/**
	 * Must run on the UI thread because it creates the menu; the status line shows at most the
	 * first 100 characters of the SQL, e.g. a 250-character query shows characters 0 to 99.
	 */
	void addConnection(final Connection connection, final String sql, final String countSQL) {
		final Shell shell = datatable.getShell();
		createMenu(shell);
		appendMessage(shell, (new StringBuffer(
					String.valueOf(Bundle
						.getString("QueryResultView.inProcessing"))))
					.append(Bundle.getString("QueryResultView.running"))
					.append("(")
					.append(sql.length() > 100 ? sql.substring(0, 100) : sql)
					.append(")").toString());

		// Runs the count query, the main query and the first page off the UI thread, then
		// refreshes the table through syncExec.
		Thread selectThread;
		(selectThread = new Thread("SelectThread") {
			public void run() {
				DBHelp help = new DBHelp();
				try {
					help.connection = connection;
					help.sql = sql;
					appendMessage(shell, Bundle
							.getString("QueryResultView.queryExecuting"));
					appendMessage(shell, sql);
					// Added before any JDBC call so that index 0 exists for updateDataTable and
					// the menu actions even when the query fails.
					helps.add(help);
					help.statement = help.connection.createStatement();
					initRSColumns(help);
					fillTableContent(shell, help);
				} catch (SQLException ex) {
					appendMessage(shell, Bundle
							.getString("QueryResultView.error"));
					appendMessage(shell, new StringBuffer(String
							.valueOf(ex.getClass().getName())).append(": ")
							.append(ex.getMessage()).toString());
				} finally {
					// Set in finally so a failed query still counts as finished for nextData and
					// updateDataTable.
					help.done = true;
				}
				
				try{
				// Table widgets may only be touched on the UI thread; any error in the refresh is
				// swallowed.
				Display.getDefault().syncExec(new Runnable(){
					public void run() {
						try {
							updateDataTable(datatable, 0);
						} catch (Throwable e) {}
					}});
				}catch(Throwable e){}
			}
			// A failing count query is ignored and leaves rowCount null; the main query then fills
			// the column names and JDBC types, moving 1-based JDBC indexes to 0-based array slots.
			private void initRSColumns(DBHelp help) throws SQLException {
				try{
				Statement stmnt = connection.createStatement();
				ResultSet res = stmnt.executeQuery(countSQL);
				// Only the first column of the first row is used; an empty result or zero columns
				// leaves rowCount null.
				if (res != null && res.next() && res.getMetaData().getColumnCount() > 0){
					help.rowCount = res.getString(1);
				}
				res.close();
				stmnt.close();
				}catch(SQLException e){}
				// The query runs after the count, as a driver in auto-commit (Firebird's) closes an
				// open result set when another statement runs.
				help.resultSet = help.statement.executeQuery(help.sql);
				ResultSetMetaData metaData = help.resultSet.getMetaData();
				int columnCount;
				help.columnNames = new String[columnCount = metaData.getColumnCount()];
				help.columnTypes = new int[columnCount];
				for (int i = 1; i <= columnCount; i++) {
					help.columnNames[i-1] = metaData.getColumnName(i);
					help.columnTypes[i-1] = metaData.getColumnType(i);
				}
			}
		}).setPriority(2);
		selectThread.start();
	}

	/**
	 * Callable from any thread; it blocks until the UI thread adds the text, and errors such as a
	 * display disposed after the check are swallowed.
	 */
	void appendMessage(Shell shell, String string) {
		try {
			if (!shell.isDisposed())
				shell.getDisplay().syncExec(new MessageRunner(string));
		} catch (Throwable e) {}
	}
	private void asyncLoop() {
		Display.getDefault().asyncExec(new LoopRunner());
	}
	/**
	 * The table takes all spare space and the message list a 45-pixel strip at the bottom; the
	 * drag source offers selected rows as plain text for copying.
	 */
	private void createContentArea(Composite parent) {
		datatable = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		datatable.setHeaderVisible(true);
		datatable.setLinesVisible(true);
		GridData gridData;
		gridData = new GridData(GridData.FILL_BOTH);
		(datatable)
				.setLayoutData(gridData);
		(gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END)).heightHint = 45;
		resultMessage = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		resultMessage.setLayoutData(gridData);

		DragSource source = new DragSource(datatable, DND.DROP_COPY);
		source.setTransfer(new Transfer[] { TextTransfer.getInstance() });
		source.addDragListener(new ResultsDragSourceListener());
	}
	/**
	 * Builds a Data menu with Next (Ctrl+N) and Export (Ctrl+E); the Next item's enabled state is
	 * driven later by DBHelp.setEnd.
	 */
	private void createMenu(Shell shell2) {
		Menu menuBar = new Menu(shell2, SWT.BAR);
		menuBar.setVisible(true);
		MenuItem dataMenuItem = new MenuItem(menuBar, SWT.CASCADE);
		dataMenuItem.setText(Bundle.getString("QueryResultsDialog.dataMenu"));
		Menu dataMenu = new Menu(dataMenuItem);
		dataMenuItem.setMenu(dataMenu);
		
		nextDataItem = new MenuItem(dataMenu, SWT.PUSH);
		nextDataItem.setText(Bundle.getString("QueryResultsDialog.nextData"));
		nextDataItem.setImage(nextDataImage);
		nextDataItem.addSelectionListener(new NextDataAction());		
		nextDataItem.setAccelerator(SWT.CTRL + 'n');
		new MenuItem(dataMenu, SWT.SEPARATOR);
		MenuItem exportItem = new MenuItem(dataMenu, SWT.PUSH);
		exportItem.setText(Bundle.getString("QueryResultsDialog.exportData"));
		exportItem.setImage(exportDataImage);
		exportItem.setAccelerator(SWT.CTRL + 'e');
		exportItem.addSelectionListener(new ExportDataAction());
		shell.setMenuBar(menuBar);
		
	}
	/**
	 * Runs once the loop ends; helps becomes null, so nothing that reads helps may run after it.
	 */
	private void dispose() {
		if (helps != null && !helps.isEmpty()){
			((DBHelp)helps.get(0)).dispose();
			helps.clear();
			helps = null;
		}
		if (nextDataItem != null)
			nextDataItem = null;
		if (datatable != null)
			datatable = null;
		if (resultMessage != null)
			resultMessage = null;
		if (shell != null)
			shell = null;
		if (display != null)
			display = null;
	}
	private void disposeColumns(Table table) {
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].dispose();
		}
	}
	/**
	 * Returns silently when the file dialog is cancelled; the runner's monitor is set before
	 * launch because run uses it.
	 */
	protected void exportData() {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE | SWT.SINGLE);
		dialog.setFilterExtensions(new String[]{"*.txt", "*.*"});
		String name = dialog.open();
		if (name == null)
			return;
		ExportRunner exprunner = new ExportRunner(name);
		MonitorDialog monitor = new MonitorDialog(Display.getDefault(), exprunner, true, shell);
		exprunner.monitor = monitor;
		monitor.launch();
	}
	/**
	 * Re-executes the query on the same statement, which under JDBC closes the result set the
	 * pages read from; ExportRunner therefore disables Next afterwards. Returns false only when no
	 * file name was given.
	 */
	boolean exportingData(MonitorDialog monitor, String name) {
		try{
		DBHelp help = (DBHelp) helps.get(0);
		monitor.beginTask(Bundle
					.getString("QueryResultsDialog.exportingTaskName"), help
					.getRowCount() / MAX_ROW_COUNT);
		monitor.subTask(Bundle.getString("QueryResultsDialog.exportChooseFile"));
		monitor.worked(1);
		if (name == null)
			return false;
		monitor.subTask(Bundle.getString("QueryResultsDialog.exportChooseFile"));
		monitor.forceActive();
		
		File file = new File(name);
		if (!file.exists()){
			try {
				// When the file appears between the check and the creation, returns without
				// writing.
				if (!file.createNewFile())
					return true;
			} catch (IOException e) {
				MessageDialog.openQuestion(Display.getDefault(), 
						Bundle.getString("QueryResultsDialog.exportError"), e.getMessage());
				ObjectLoader.addWarning(e, Level.WARNING, QueryResultsDialog.class.getName(), "exportData");
				return true;
			}			
		}
		try {
			// FileWriter truncates an existing file and uses the platform default encoding.
			FileWriter oStream = new FileWriter(file);
			monitor.subTask(Bundle.getFormattedString("QueryResultsDialog.exportBatch", 
					new Object[]{String.valueOf(0), help.rowCount == null ? "?" : help.rowCount}));
			monitor.worked(1);
			ResultSet result = help.statement.executeQuery(help.sql);
			int counter= 0;
			// Cancelling the monitor stops the loop; rows already written stay in the file.
			while(result.next() && !monitor.isCanceled()){
				// Rows are separated by newlines and columns by tabs, with no trailing separator.
				if (counter != 0)
					oStream.write('\n');
				// Reports progress after every 500 rows; 1200 rows give steps at 500 and 1000.
				if (counter != 0 && (counter % MAX_ROW_COUNT) == 0){
					monitor.worked(1);
					monitor.subTask(Bundle.getFormattedString("QueryResultsDialog.exportBatch", 
									new Object[]{String.valueOf(counter), help.rowCount == null ? "?" : help.rowCount}));
				}
				for(int i=1; i <= help.columnNames.length; i++){
					if (i != 1)
						oStream.write('\t');
					Object obj = result.getObject(i);
					String value;
					// wasNull refers to the last getObject call, so it must follow it.
					if (result.wasNull()) {
						value = _NULL_VALUE;
					} else if (help.columnTypes[i - 1] == Types.BLOB
							|| help.columnTypes[i - 1] == Types.BINARY
							|| help.columnTypes[i - 1] == Types.VARBINARY
							|| help.columnTypes[i - 1] == Types.LONGVARBINARY) {
						value = _BLOB_VALUE;
					} else {
						value = obj.toString();
					}
					oStream.write(value);
				}
				counter++;
			}
			oStream.flush();
			oStream.close();
			result.close();
			monitor.subTask(Bundle.getFormattedString("QueryResultsDialog.exportFinished", String.valueOf(counter)));
		} catch (SQLException e) {
			MessageDialog.openQuestion(Display.getDefault(), e.getMessage(), e.getMessage());
			ObjectLoader.addWarning(e, Level.WARNING, QueryResultsDialog.class.getName(), "exportData");
		} catch (IOException e) {
			MessageDialog.openQuestion(Display.getDefault(), e.getMessage(), e.getMessage());
			ObjectLoader.addWarning(e, Level.WARNING, QueryResultsDialog.class.getName(), "exportData");
		}
		}finally{
		monitor.done();
		}
		return true;
	}
	/**
	 * Reads at most 500 rows from wherever the cursor stands, adds them as String[] rows and
	 * reports the page. With 1200 rows the pages hold 500, 500 and 200, and only the last disables
	 * Next; exactly 500 rows leave Next enabled and the next page reads none.
	 */
	void fillTableContent(Shell shell, DBHelp help) throws SQLException {
		int counter;
        // next() is evaluated only while counter is below 500, so the row after a full page is not
        // consumed.
        for (counter = 0; counter < MAX_ROW_COUNT && help.resultSet.next(); counter++) {
            String[] objs;
            objs = new String[help.columnNames.length];
			for(int i=1; i <= help.columnNames.length; i++){
				Object obj = help.resultSet.getObject(i);
				if (help.resultSet.wasNull()) {
					objs[i-1] = _NULL_VALUE;
				} else if (help.columnTypes[i - 1] == Types.BLOB
						|| help.columnTypes[i - 1] == Types.BINARY
						|| help.columnTypes[i - 1] == Types.VARBINARY
						|| help.columnTypes[i - 1] == Types.LONGVARBINARY) {
					objs[i-1] = _BLOB_VALUE;
				} else {
					objs[i-1] = obj.toString();
				}
			}			
			help.results.add(objs);
		}
		help.rowsRead += counter;
		appendMessage(shell, Bundle.getString("QueryResultView.querySuccessExecuting"));
		MessageFormat messageFormat;
		Object[] messageArguments;
        // A short page means the cursor is exhausted; a full page means more rows may follow.
        if (counter < MAX_ROW_COUNT) {
            // Exactly one row picks the singular message, any other short count the plural one.
            if (counter == 1)
                    messageFormat = new MessageFormat(Bundle.getString("QueryResultView.queryOneRecordReturned"));
            else
                    messageFormat = new MessageFormat(Bundle.getString("QueryResultView.queryRecordsReturned"));
            messageArguments = new Object[] {
                    new Integer(counter)
            };
            help.setEnd(false);
        } else {
            messageFormat = new MessageFormat(
               Bundle.getString("QueryResultView.queryMoreThanLimitReturned"));
            // rowsRead counts the rows fetched so far (getRow() is optional on a forward-only
            // cursor, and Derby refuses it), so the second page of 500 gives (1000-500, total, 1000).
            messageArguments = new Object[] {
                    new Integer(help.rowsRead - MAX_ROW_COUNT),
                    help.rowCount == null ? "?" : help.rowCount,
                    new Integer(help.rowsRead)
            };
            help.setEnd(true);
		}
		String format = messageFormat.format(messageArguments);
		appendMessage(shell, format);

		messageFormat = null;
		messageArguments = null;
	}
	/**
	 * The query is started here, before the dialog opens.
	 */
	private void loadData(Connection con, String sql, IProgressMonitor monitor,
			String countSQL) {
		addConnection(con, sql, countSQL);
	}
	/**
	 * Nested event loop running inside an asyncExec callback; it sleeps when no events are pending
	 * and disposes the dialog's state when closing sets result.
	 */
	void loop() {
		shell.forceActive();
		while (true) {
			if (result != RESULT_UNDEFINED)
				break;
			if (!display.readAndDispatch())
				display.sleep();
		}
		dispose();
	}
	/**
	 * Acts only once the previous fetch has finished and it filled a page; the fetch runs on the
	 * UI thread, replaces the table's rows, and on an SQLException records the message in
	 * help.messages.
	 */
	protected void nextData() {
		final DBHelp help = (DBHelp)helps.get(0);
		if (help.done && help.hasNext){
			try {
				help.results.clear();
				datatable.removeAll();
				fillTableContent(shell, help);
			} catch (SQLException ex) {
				
				ex.printStackTrace();
				resultMessage.add(Bundle.getString("QueryResultView.error"));
				help.messages = new StringBuffer(String.valueOf(ex.getClass().getName())).
						append(": ").append(ex.getMessage()).toString();
			}finally{
				help.done = true;
				updateDataTable(datatable, 0);
			}
		}		
	}
	/**
	 * asyncLoop only queues the loop, so this returns the value result holds before the dialog
	 * closes.
	 */
	synchronized int open() {
		result = RESULT_UNDEFINED;
		shell.open();
		shell.layout(true);
		asyncLoop();
		return result;
	}
	private void setShellBounds() {
		shell.setSize(450, 400);
		shell.layout();
		ShellUtilities.putShellScreenCentered(shell);
	}
	/**
	 * -1 only clears the table; otherwise columns (100 pixels each) and rows are rebuilt from the
	 * help at that index once its fetch is done, with readAndDispatch handling pending events
	 * between widgets.
	 */
	void updateDataTable(Table table, int selectionIndex) {
		if (selectionIndex == -1) {
			datatable.removeAll();
			disposeColumns(datatable);
		} else {
			DBHelp help = (DBHelp) helps.get(selectionIndex);
			datatable.removeAll();
			disposeColumns(datatable);
			if (help.done) {
				if (help.results != null) {
					for (int i = 0; i < help.columnNames.length; i++) {
						TableColumn column = new TableColumn(datatable, SWT.LEFT);
						column.setWidth(100);
						column.setText(help.columnNames[i]);
						column.getDisplay().readAndDispatch();
					}
					for (Iterator itr = help.results.iterator(); itr.hasNext();) {
						String[] values = (String[]) itr.next();
						Image[] images = new Image[values.length];
						for (int i = 0; i < values.length; i++) {
							if (values[i].equals(_NULL_VALUE))
								images[i] = null;
						}
						TableItem item = new TableItem(datatable, SWT.NONE);
						((TableItem) item).setText(values);
						((TableItem) item).setImage(images);
						((TableItem) item).getDisplay().readAndDispatch();
					}
				}
			} else if (help.messages != null) {
				help.messages.length();
			}
		}
	}
	void updateMessage() {
		
	}
	/**
	 * Both a normal and a default selection start the export.
	 */
	private final class ExportDataAction implements SelectionListener{

		public void widgetDefaultSelected(SelectionEvent arg0) {
			exportData();			
		}

		public void widgetSelected(SelectionEvent arg0) {
			exportData();			
		}
		
	}
	/**
	 * Run under the MonitorDialog; the finally block disables Next because the export has closed
	 * the cursor the pages read from.
	 */
	private final class ExportRunner implements Runnable {
		MonitorDialog monitor;
		String name;
		
		ExportRunner(String name){
			this.name = name;
		}
		public void run() {
			try {
				monitor.setImage(inProcessingIcon);
				if (!exportingData(monitor, name))
					monitor.dispose();
			} catch (Exception e) {
				ObjectLoader.addWarning(e, Level.WARNING, QueryResultsDialog.class.getName(), "exportData");
				monitor.setImage(errorIcon);
			}finally{
				monitor.setImage(successIcon);
				((DBHelp)helps.get(0)).setEnd(false);
				monitor.done();
				monitor = null;
			}			
		}		
	}

	/**
	 * Splits the text at newlines and inserts each trimmed line at the top, so "a\nb" lists b
	 * above a.
	 */
	private final class MessageRunner implements Runnable {
		String text;
		MessageRunner(String text){
			this.text = text;
		}
		public void run() {
			int index;
			while (text != null && text.length() > 0
					&& (index = text.indexOf('\n')) >= 0) {
				String tt = text.substring(0, index);
				resultMessage.add(tt.trim(), 0);
				text = text.substring(index);
				if (text != null && text.length() > 0)
					text = text.trim();
			}
			if (text != null && text.length() > 0)
				resultMessage.add(text, 0);
			resultMessage.getDisplay().readAndDispatch();			
		}		
	}
	/**
	 * Both a normal and a default selection fetch the next page.
	 */
	private final class NextDataAction implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent arg0) {
			nextData();			
		}
		public void widgetSelected(SelectionEvent arg0) {
			nextData();			
		}		
	}
	/**
	 * Builds the drag text when a drag starts: selected rows joined by newlines, cells by tabs;
	 * the drag is cancelled when there are no columns or no selection.
	 */
	private final class ResultsDragSourceListener implements
			DragSourceListener {
		String datas;
		private String createTransferData(boolean b) {
			StringBuffer buffer = new StringBuffer();
			int cols = datatable.getColumnCount();
			TableItem[] items = datatable.getSelection();
			if (cols > 0 && items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					for (int j = 0; j < cols; j++) {						
						buffer.append(items[i].getText(j));
						if (j != cols - 1)
							buffer.append('\t');
					}
					if (i != items.length - 1)
						buffer.append('\n');
				}				
				return buffer.toString();
			}
			return null;
		}
		public void dragFinished(DragSourceEvent e) {
			datas = null;
		}
		public void dragSetData(DragSourceEvent e) {			
			e.data = datas;
		}
		public void dragStart(DragSourceEvent e) {
			datas = createTransferData(true);
			if (datas == null || datas.length() == 0) {
				e.doit = false;
			}
		}
	}
	/**
	 * Closing the shell sets result, which ends loop on its next pass, and disposes the shell.
	 */
	private static final class ShellClosingListener extends ShellAdapter {
		final QueryResultsDialog dialog;
		private final int RESULT_CANCEL;

		private ShellClosingListener(QueryResultsDialog dialog, int RESULT_CANCEL) {
			this.dialog = dialog;
			this.RESULT_CANCEL = RESULT_CANCEL;
		}

		public void shellClosed(ShellEvent arg0) {
			dialog.result = RESULT_CANCEL;		
			dialog.shell.dispose();
		}
	}
}
