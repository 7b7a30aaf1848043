/*
 * Gives a scrollable, cached and partly updatable view of rows from a database table, a view, a
 * query, or a table held in memory as an Object[][], using JDBC. The record set builds its own
 * SELECT, COUNT, INSERT, UPDATE and DELETE statements from column descriptors and filter
 * conditions, and binds values as parameters. It keeps a per-row value cache and a cache of the
 * values it has written. Reads and edits go through RecordSetCursor objects, each with its own
 * position and pending values; the record set's public navigation and access methods forward to
 * one default cursor created on first use. Per-instance state is guarded by _Mutex, while
 * connection sharing, inserts and disposal also take the class-wide _GlobalMutex first. A row is
 * positioned with internalAbsolute before its values are read, and result sets are reopened lazily
 * after refresh, deletes or scrolls that cannot go back.
 */
package com.norlano.eva3.rt.dbx;

import com.norlano.eva3.rt.IntHashtable;
import com.norlano.eva3.rt.se.util.Transformation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

/**
 * Type codes: getType() 0 reads columns from tableDescriptor and is the only kind that accepts
 * edits, 1 (the initial value) reads them from queryDescriptor, and 2 reads them from
 * viewDescriptor. A type-0 record set whose table descriptor is static works on the descriptor's
 * in-memory array instead of the database.
 */
public class HSRecordSet
implements HSRecordSetConstants
{
	private static final String KEY_V_AUTOINCREMENT_VALUE = "HSRecordSet.autoIncrementValue";
	private static final String KEY_E_NEGATIVE_INDEX = "HSRecordSet.negativeIndex";
	private boolean firstTry;


	void setFirstTry(boolean b) {
		this.firstTry = b;
	}
	/**
	 * Row/column key for the value caches, with no setters. hashCode is the Cantor pairing of the
	 * two numbers: row 2, column 3 gives sum 5, then 5*6/2 + 2 = 17, so distinct small pairs get
	 * distinct hashes.
	 */
	public static class RSPoint
	{
		private int row;
		private int column;
		public RSPoint(int row, int column) {
			this.row = row;
			this.column = column;
		}
		public int hashCode() {
			int sum = row + column;
			return (sum * (sum + 1) / 2 + row);
		}
		public int getRow() {
			return this.row;
		}
		public int getColumn() {
			return this.column;
		}
		public boolean equals(Object obj) {
			if (obj instanceof RSPoint) {
				RSPoint p = (RSPoint)obj;
				if (row == p.row && column == p.column)
					return true;
				else
					return false;
			}
			else
				return false;
		}
	}
	/**
	 * One filter term. columnName may list several columns separated by ';' or ',' (only ';' in
	 * the static-table filter). Operator 0 means equality, 1 >, 2 <, 3 >=, 4 <=, 5 not equal, 6
	 * starts with, 7 contains and 8 ends with. A null value with operator 0 or 5 becomes IS NULL
	 * or IS NOT NULL in SQL.
	 */
	public static class RecordSetCondition
	{
		public String columnName;
		public int operator;
		public Object value;
	}
	/**
	 * Keeps its own reading position over the owning record set, a cache of the values it has
	 * read, and pending edits for its row or for an insert row. Position 0 means before the first
	 * row, -1 after the last, and any other value is a 1-based row. All of its state is read and
	 * changed under the record set's _Mutex, so the cursors of one record set exclude each other.
	 */
	public static class RecordSetCursor
	{
		private static final String KEY_E_NOT_UPDATEABLE = "HSRecordSet.notUpdateable";
		private static final String KEY_E_INVALID_CURSOR_POS = "HSRecordSet.invalidCursorPosition";
		/**
		 * Upper bound for the per-cursor value cache; getObject(int) drops one entry once the
		 * cache grows past it.
		 */
		private static final int CACHE_SIZE = 500;
		private static final String FALSE = "false";
		private static final String TRUE = "true";
		/**
		 * Values read so far, keyed by RSPoint(row, column). nullObject stands for a read SQL
		 * NULL, so a cached null can be told apart from a miss.
		 */
		Hashtable cache = new Hashtable(CACHE_SIZE);
		boolean disposed;
		/**
		 * True while the cursor sits on the insert row prepared by moveToInsertRow.
		 */
		boolean inserted;
		private HSRecordSet recordSet;
		/**
		 * Read and reset directly by the record set's refresh, which sets it to 0.
		 */
		int row;
		/**
		 * Position saved by moveToInsertRow and restored by moveToCurrentRow.
		 */
		private int rowBeforeInsert = Integer.MIN_VALUE;
		/**
		 * Pending column values for the current row or the insert row, keyed by 1-based column
		 * index; null is held as nullObject.
		 */
		IntHashtable updateCache = new IntHashtable();
		/**
		 * Set once updateObject stores a value that differs from the current one, or by
		 * setRowUpdated; updateRow and insertRow write nothing while it is false.
		 */
		boolean updated;
		/**
		 * Registering the cursor lets record-set-wide operations such as removeCursorCacheRow,
		 * refresh, dispose and getInternalObject reach its caches.
		 */
		public RecordSetCursor(HSRecordSet recordSet) {
			this.recordSet = recordSet;
			recordSet.cursors.add(this);
		}
		/**
		 * Moving to a different row first discards any pending edits and leaves the insert row.
		 * The new position is copied from the record set's currentRow, which internalAbsolute sets
		 * to -1 on a miss. A positive limit turns rows beyond it into after-last: with limit 100,
		 * absolute(150) on a 200-row table gives row -1 and returns false.
		 */
		public boolean absolute(int row) throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				int oldRow = this.row;
				if (row != oldRow)
					if (isRowUpdated() || isRowInserted()) {
						cancelRowUpdates();
						inserted = false;
					}
				recordSet.internalAbsolute(row);
				this.row = recordSet.currentRow;
				if (recordSet.getLimit() > 0 && this.row > recordSet.getLimit())
					this.row = -1;
				return this.row > 0;
			}
		}
		/**
		 * Only this cursor's position changes; the underlying result set keeps its place until the
		 * next read.
		 */
		public void afterLast() {
			checkStatus();
			synchronized (recordSet._Mutex) {
				clearUpdateCache();
				inserted = false;
				row = -1;
			}
		}
		/**
		 * Pending edits and the insert row are dropped; the underlying result set is not moved.
		 */
		public void beforeFirst() {
			checkStatus();
			synchronized (recordSet._Mutex) {
				clearUpdateCache();
				inserted = false;
				row = 0;
			}
		}
		/**
		 * Drops the pending values only when something was changed. On the insert row the cache is
		 * then refilled with the filter-condition and default values, so the row looks as it did
		 * right after moveToInsertRow.
		 */
		public void cancelRowUpdates() throws SQLException {
			checkStatus();
			checkUpdatable();
			synchronized (recordSet._Mutex) {
				if (updated) {
					clearUpdateCache();
					if (isRowInserted())
						recordSet
						.copyInsertValuesToInsertRow(
								recordSet.getRecordSetConditions(),
								updateCache);
				}
			}
		}
		/**
		 * Most operations call this first, so using a cursor after dispose raises an unchecked
		 * exception rather than an SQLException.
		 */
		private void checkStatus() {
			if (disposed)
				throw new RuntimeException(Bundle.getString("HSRecordSet.cursorDisposed"));
		}
		/**
		 * Only table record sets (type 0) accept edits; views and queries get an SQLException
		 * here.
		 */
		protected void checkUpdatable() throws SQLException {
			if (recordSet.getType() != 0)
				throw new SQLException(Bundle.getString("HSRecordSet.notUpdateable"));
		}
		/**
		 * Called by next, previous, first, last, afterLast and beforeFirst, so pending values
		 * never carry over to another row.
		 */
		protected void clearUpdateCache() {
			checkStatus();
			synchronized (recordSet._Mutex) {
				updateCache.clear();
				updated = false;
			}
		}
		protected void clearCache()
		{
			synchronized (recordSet._Mutex) {
				cache.clear();
			}
		}
		public void deleteRow() throws SQLException {
			deleteRow(true);
		}
		/**
		 * On the insert row nothing is deleted; the cursor just returns to its saved row.
		 * Otherwise the row must lie in 1..getRowCount(). With update set, the position is
		 * corrected after the delete: with 5 rows, deleting row 5 leaves 4 rows and moves to row
		 * 4, while deleting row 3 stays on row 3, which now holds the former row 4.
		 */
		public void deleteRow(boolean update) throws SQLException {
			checkStatus();
			checkUpdatable();
			synchronized (recordSet._Mutex) {
				if (isRowInserted()) {
					moveToCurrentRow();
				}
				else {
					clearUpdateCache();
					cache.clear();
					int rowindex = getRow();
					if (rowindex > 0 && rowindex <= getRowCount()) {
						recordSet.internalDeleteRow(rowindex, update);
						if (update) {
							if (getRowCount() == 0)
								row = -1;
							else if (getRowCount() == 1)
								row = 1;
							else if (rowindex >= getRowCount())
								row = getRowCount();
						}
					}
					else
						throw new SQLException(
								MessageFormat
								.format(
										Bundle.getString("HSRecordSet.invalidCursorPosition"),
										new String[] { String
												.valueOf(rowindex) }));
				}
			}
		}
		/**
		 * Marks a row through a flag column instead of removing it. For a static table, the
		 * filtered array's cell gets Integer 0 and the descriptor's cell, found through
		 * linksToRealDataArray, gets 1 or 0 from delete. Otherwise a one-entry local map, which
		 * hides the cursor's pending cache, is sent at once through internalUpdateRow with Boolean
		 * delete.
		 */
		public void deleteRow(String columnName, boolean delete)
		throws SQLException {
			checkStatus();
			checkUpdatable();
			if (recordSet.getType() == 0 && recordSet.tableDescriptor.isStaticTable()) {
				Object[][] dataArray = recordSet.getDataArray();
				dataArray[getRow() - 1][recordSet.getColumnIndex(columnName) - 1] = new Integer(0);
				int intRow = ((Integer)recordSet.getLinksToRealDataArray().get(getRow())).intValue();
				recordSet.tableDescriptor.getDataArray()[intRow - 1][recordSet
				                                                     .getColumnIndex(columnName) - 1] = new Integer((delete) ? 1
				                                                    		 : 0);
				updateCache.clear();
			}
			else {
				int columnIndex = recordSet.getColumnIndex(columnName);
				IntHashtable updateCache = new IntHashtable(3);
				updateCache.put(columnIndex, new Boolean(delete));
				recordSet.internalUpdateRow(getRow(), updateCache);
				updateCache.clear();
				updateCache = null;
			}
		}
		/**
		 * Unregisters the cursor and empties its value cache; any exception from cancelRowUpdates
		 * is ignored.
		 */
		public void dispose() {
			disposed = true;
			try {
				cancelRowUpdates();
			}
			catch (Exception e) {}
			inserted = false;
			recordSet.cursors.remove(this);
			clearCache();
		}
		/**
		 * An empty record set leaves the cursor after-last and returns false.
		 */
		public boolean first() throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				clearUpdateCache();
				if (isRowInserted())
					inserted = false;
				boolean wasNext = recordSet.internalAbsolute(1);
				row = wasNext ? 1 : -1;
				return wasNext;
			}
		}
		/**
		 * Converts loosely. null is false. A String is trimmed and read as true/false ignoring
		 * case, or as an int where nonzero means true. A Boolean is used as is, and anything else
		 * goes through toString and Integer.parseInt. Text that fits none of these is false: "2"
		 * gives true, "yes" gives false, and a Double 1.0 gives false because "1.0" is not an int.
		 */
		public boolean getBoolean(int columnIndex) throws SQLException {
			Object value = getObject(columnIndex);
			if (value == null)
				return false;
			else if (value instanceof String) {
				String strValue = ((String)value).trim();
				if (strValue.equalsIgnoreCase(TRUE))
					return true;
				else if (strValue.equalsIgnoreCase(FALSE))
					return false;
				else {
					try {
						int intValue = Integer.parseInt(strValue);
						return intValue != 0;

					}
					catch (NumberFormatException e) {
						return false;
					}
				}
			}
			else if (value instanceof Boolean)
				return ((Boolean)value).booleanValue();
			else {
				try {
					int intValue = Integer.parseInt(value.toString());
					return intValue != 0;
				}
				catch (NumberFormatException e) {
					return false;
				}
			}
		}
		public boolean getBoolean(String columnName) throws SQLException {
			return getBoolean(recordSet.getColumnIndex(columnName));
		}
		/**
		 * Looks first in the pending values and in this cursor's cache. On the insert row, a
		 * column that was never set reads as null without touching the database. A miss is fetched
		 * through getInternalObject and cached.
		 */
		public Object getObject(int columnIndex) throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				int rowIndex = getRow();
				if (rowIndex > 0) {
					Object obj = getObjectFromCache(rowIndex, columnIndex);
					if (obj != null)
						return (obj == nullObject) ? null : obj;
					else if (isRowInserted())
						return null;
					else {
						Object value = recordSet.getInternalObject(rowIndex,
								columnIndex, true);
						cache.put(new RSPoint(rowIndex, columnIndex),
								(value == null) ? nullObject : value);
						// Once the cache passes CACHE_SIZE, one entry is dropped; the Hashtable
						// enumeration order decides which, so it is not necessarily the oldest.
						if (cache.size() > CACHE_SIZE) {
							Object key = cache.keys().nextElement();
							cache.remove(key);
						}
						return value;
					}
				}
				else
					throw new SQLException(
							MessageFormat
							.format(
									Bundle.getString("HSRecordSet.invalidCursorPosition"),
									new String[] { String
											.valueOf(rowIndex) }));
			}
		}
		/**
		 * Reads any row without moving the cursor; unlike the one-argument form, it does not add
		 * fetched values to this cursor's cache.
		 */
		public Object getObject(int rowIndex, int columnIndex)
		throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				if (rowIndex > 0) {
					Object obj = getObjectFromCache(rowIndex, columnIndex);
					if (obj != null)
						return (obj == nullObject) ? null : obj;
					else if (isRowInserted()
							&& rowIndex == getRow())
						return null;
					else {
						obj = recordSet.getInternalObject(rowIndex,
								columnIndex, true);
						return (obj == nullObject) ? null
								: obj;
					}
				}
				else
					throw new SQLException(
							MessageFormat
							.format(
									Bundle.getString("HSRecordSet.invalidCursorPosition"),
									new String[] { String
											.valueOf(rowIndex) }));
			}
		}
		public Object getObject(String columnName) throws SQLException {
			return getObject(recordSet.getColumnIndex(columnName));
		}
		/**
		 * Pending values take precedence only for the cursor's own row. Returning null for an
		 * unset insert-row column stops the lookup from falling through to values cached under
		 * that row number. getInternalObject asks every registered cursor through this method, so
		 * one cursor's pending edit is also seen by reads through the record set.
		 */
		protected Object getObjectFromCache(int rowIndex, int columnIndex) {
			checkStatus();
			synchronized (recordSet._Mutex) {
				Object obj = null;
				if ((updated || isRowInserted())
						&& rowIndex == getRow()) {
					obj = updateCache.get(columnIndex);
					if (isRowInserted() && obj == null)
						return null;
				}
				if (obj == null) {
					RSPoint dim = new RSPoint(rowIndex, columnIndex);
					obj = cache.get(dim);
				}
				return obj;
			}
		}
		 public HSRecordSet getRecordSet() {
			checkStatus();
			return recordSet;
		}
		public int getRow() {
			checkStatus();
			synchronized (recordSet._Mutex) {
				return row;
			}
		}
		/**
		 * Counts the insert row as one extra row while the cursor is on it.
		 */
		public int getRowCount() throws SQLException {
			synchronized (recordSet._Mutex) {
				return recordSet.getInternalRowCount() + (isRowInserted() ? 1 : 0);
			}
		}

		/**
		 * Lists every column with a pending value in the map's enumeration order, including
		 * columns seeded by moveToInsertRow or cancelRowUpdates.
		 */
		public String[] getUpdatedColumnNames() {
			synchronized (recordSet._Mutex) {
				ArrayList updatedColumnNamesList = new ArrayList();
				IntHashtable updateCache = this.updateCache;
				Enumeration e = updateCache.keys();
				while (e.hasMoreElements()) {
					int columnIndex = ((Integer)e.nextElement()).intValue();
					updatedColumnNamesList.add(recordSet
							.getColumnName(columnIndex));
				}
				return (String[])updatedColumnNamesList
				.toArray(new String[0]);
			}
		}
		/**
		 * Writes only when the cursor is on the insert row and at least one value changed or
		 * setRowUpdated(true) was called; otherwise it does nothing. The cursor keeps the
		 * insert-row number afterward, which is now the position of the new row.
		 */
		public void insertRow() throws SQLException {
			checkStatus();
			checkUpdatable();
			if (isRowUpdated() && isRowInserted()) {
				recordSet.internalInsertRow(getRow(), updateCache);
				clearUpdateCache();
				inserted = false;
			}
		}
		public boolean isAfterLast() {
			synchronized (recordSet._Mutex) {
				return row == -1;
			}
		}
		public boolean isBeforeFirst() {
			synchronized (recordSet._Mutex) {
				return row == 0;
			}
		}
		public boolean isDisposed() {
			return disposed;
		}
		public boolean isRowInserted() {
			synchronized (recordSet._Mutex) {
				return inserted;
			}
		}
		public boolean isRowUpdated() {
			synchronized (recordSet._Mutex) {
				return updated;
			}
		}
		/**
		 * With no rows the cursor goes after-last; otherwise it moves to the final counted row,
		 * which a positive limit caps.
		 */
		public boolean last() throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				clearUpdateCache();
				if (isRowInserted())
					inserted = false;
				if (recordSet.getRowCount() <= 0) {
					row = -1;
					return false;
				}
				else {
					boolean wasNext = recordSet
					.internalAbsolute(getRowCount());
					row = wasNext ? recordSet.getRowCount() : -1;
					return wasNext;
				}
			}
		}
		public void moveToCurrentRow() throws SQLException {
			checkStatus();
			checkUpdatable();
			synchronized (recordSet._Mutex) {
				if (isRowInserted()) {
					clearUpdateCache();
					row = rowBeforeInsert;
					inserted = false;
				}
			}
		}
		/**
		 * Seeds the pending values from the filter conditions and column defaults, so a new row
		 * satisfies the current filter. The insert row is numbered one past the internal row
		 * count, for example row 11 when there are 10 rows. Calling this again while already on
		 * the insert row changes nothing.
		 */
		public void moveToInsertRow() throws SQLException {
			checkStatus();
			checkUpdatable();
			synchronized (recordSet._Mutex) {
				if (!isRowInserted()) {
					clearUpdateCache();
					recordSet.copyInsertValuesToInsertRow(recordSet
							.getRecordSetConditions(),
							updateCache);
					inserted = true;
					rowBeforeInsert = row;
					row = recordSet.getInternalRowCount() + 1;
				}
			}
		}
		/**
		 * From before-first this fetches row 1. From the insert row the cursor goes after-last,
		 * and the recursive call then returns false.
		 */
		public boolean next() throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				clearUpdateCache();
				if (row == -1)
					return false;
				else if (row == 0) {
					boolean wasNext = recordSet.internalAbsolute(1);
					if (wasNext) {
						row = 1;
						return true;
					}
					else {
						row = -1;
						return false;
					}
				}
				else if (isRowInserted()) {
					clearUpdateCache();
					inserted = false;
					row = -1;
					return next();
				}
				else {
					// The shared underlying position may already be beyond this cursor's row,
					// because another cursor or a value read moved it. In that case the row only
					// advances here, and later reads reposition through getInternalObject.
					if (row < recordSet.currentRow) {
						row++;
						if (recordSet.getLimit() > 0
								&& row > recordSet.getLimit()) {
							row = -1;
							return false;
						}
						else
							return true;
					}
					else {
						// Reaching the end or passing the limit stores the now-known total in
						// rowCount when it was still -1. For example, failing to move from row 7
						// to row 8 sets rowCount to 7.
						boolean wasNext = recordSet.internalAbsolute(row + 1);
						if (wasNext) {
							row++;
							if (recordSet.getLimit() > 0
									&& row > recordSet.getLimit()) {
								if (recordSet.rowCount == -1)
									recordSet.rowCount = row - 1;
								row = -1;
								return false;
							}
							else
								return true;
						}
						else {
							if (recordSet.rowCount == -1)
								recordSet.rowCount = row;
							row = -1;
							return false;
						}
					}
				}
			}
		}
		/**
		 * From after-last the cursor jumps to the last row by count alone, without repositioning
		 * the result set. From the insert row it goes after-last and then, through the recursive
		 * call, to the last row. Stepping back from row 1 leaves the cursor at 0, before the first
		 * row.
		 */
		public boolean previous() throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				clearUpdateCache();
				if (row == 0)
					return false;
				else if (row == -1) {
					int rowCount = recordSet.getRowCount();
					if (rowCount == 0) {
						row = 0;
						return false;
					}
					else {
						row = rowCount;
						return true;
					}
				}
				else if (isRowInserted()) {
					clearUpdateCache();
					inserted = false;
					row = -1;
					return previous();
				}
				else {
					boolean wasPrevious = recordSet.internalAbsolute(row - 1);
					if (wasPrevious) {
						row--;
						return true;
					}
					else {
						row = 0;
						return false;
					}
				}
			}
		}
		/**
		 * Moves to the first matching row through absolute. A match beyond a positive limit counts
		 * as not found and leaves the position unchanged.
		 */
		public boolean search(RecordSetCondition[] searchConditions)
		throws SQLException {
			checkStatus();
			synchronized (recordSet._Mutex) {
				int found = recordSet.internalSearch(searchConditions);
				if (found > 0)
					if (recordSet.getLimit() > 0
							&& found > recordSet.getLimit())
						return false;
					else {
						absolute(found);
						return true;
					}
				else
					return false;
			}
		}
		public void setRowUpdated(boolean b) {
			synchronized (recordSet._Mutex) {
				updated = b;
			}
		}
		public void updateBoolean(int columnIndex, boolean b)
		throws SQLException {
			updateObject(columnIndex, new Boolean(b));
		}
		public void updateBoolean(String columnName, boolean b)
		throws SQLException {
			updateBoolean(recordSet.getColumnIndex(columnName), b);
		}
		/**
		 * Stores a pending value only when it differs from the current one. A value counts as
		 * unchanged when both are null or equal, when their String.valueOf texts match (Integer 5
		 * and "5"), when empty text replaces null, when two dates on a date column have the same
		 * millisecond time, or when a Boolean matches another Boolean or a number's zero/nonzero
		 * state (true over 1, false over 0). A real change goes into updateCache, with null kept
		 * as nullObject, and marks the row updated.
		 */
		public void updateObject(int columnIndex, Object x) throws SQLException {
			checkStatus();
			checkUpdatable();
			synchronized (recordSet._Mutex) {
				if (getRow() > 0 && getRow() != -1) {
					if (columnIndex > 0
							&& columnIndex <= recordSet.getColumnCount()) {
						Object oldObject = getObject(columnIndex);
						if (x == null && oldObject == null || x != null
								&& x.equals(oldObject)
								|| String.valueOf(x).equals(String.valueOf(oldObject))
								|| oldObject == null
								&& String.valueOf(x).length() == 0
								|| recordSet.isDateColumn(columnIndex)
								&& x != null && x instanceof Date
								&& oldObject != null
								&& oldObject instanceof Date
								&& ((Date)x).getTime() == ((Date)oldObject)
								.getTime())
							return;
						if (x != null && oldObject != null
								&& x instanceof Boolean) {
							boolean x1 = ((Boolean)x).booleanValue();
							if (oldObject instanceof Boolean && x1 == ((Boolean)oldObject).booleanValue())
								return;
							else if (oldObject instanceof Number
									&& (x1
											&& ((Number)oldObject)
											.doubleValue() != 0 || !x1
											&& ((Number)oldObject)
											.doubleValue() == 0))
								return;
						}
						if (x == null)
							x = nullObject;
						updateCache.put(columnIndex, x);
						updated = true;
						oldObject = null;
					}
					else
						throw new SQLException(
								"Invalid column number '"
								+ columnIndex + "'");
				}
				else
					throw new SQLException(
							"Invalid current row position.");
			}
		}
		public void updateObject(String columnName, Object x)
		throws SQLException {
			updateObject(recordSet.getColumnIndex(columnName), x);
		}
		/**
		 * On the insert row this inserts and reports 1. An unchanged row reports 0. Otherwise it
		 * returns the count from internalUpdateRow, and the pending values are cleared only after
		 * that call succeeds.
		 */
		public int updateRow() throws SQLException {
			checkStatus();
			checkUpdatable();
			synchronized (recordSet._Mutex) {
				if (isRowInserted()) {
					insertRow();
					return 1;
				}
				else if (!isRowUpdated())
					return 0;
				else {
					int count = recordSet.internalUpdateRow(getRow(),
							updateCache);
					clearUpdateCache();
					return count;
				}
			}
		}
	}
	/**
	 * Sort term: order 2 sorts descending and any other value ascending. equals compares only
	 * column names, ignoring case and direction, so a list lookup finds the term for the same
	 * column whatever its order.
	 */
	public static class RecordSetOrderCondition
	{
		public String columnName;
		public int order = 1;
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			else if (obj instanceof RecordSetOrderCondition) {
				if (this == obj)
					return true;
				else if (columnName == null
						&& ((RecordSetOrderCondition)obj).columnName == null
						|| columnName != null
						&& columnName.equalsIgnoreCase(((RecordSetOrderCondition)obj).columnName))
					return true;
				else
					return false;
			}
			else
				return false;
		}
	}
	/**
	 * Class-wide lock for the connection cache, the forks table and the insert and dispose paths;
	 * where both locks are held, it is taken before _Mutex.
	 */
	private static Object _GlobalMutex = new Object();
	/**
	 * Either ';' or ',' separates column names inside one condition.
	 */
	private static final String COLUMN_NAME_DELIMITER = ";,";
	/**
	 * One open connection per descriptor. The weak keys let an entry disappear once its descriptor
	 * is no longer referenced elsewhere.
	 */
	private static Map connections = Collections
	.synchronizedMap(new WeakHashMap());
	static final String CURRENT_FORM_LOWERED = "currentform!";
	static final String CURRENT_REPORT_LOWERED = "currentreport!";
	/**
	 * dispose removes this record set's entry, then checks the remaining values for its connection
	 * before closing it.
	 */
	private static Hashtable forks = new Hashtable();
	private static final String KEY_E_CURSOR_DISPOSED = "HSRecordSet.cursorDisposed";
	/**
	 * Stored in the caches in place of null, so a null result stays distinguishable from a cache
	 * miss. It is mapped back to null before a value is returned or bound to a statement.
	 */
	static final Object nullObject = new Object();
	/**
	 * Maximum number of rows kept in rowCache; putValueIntoCache evicts the oldest row once there
	 * are more.
	 */
	private static final int ROW_CACHE_SIZE = 100;

	/**
	 * Turns a value into the given database's text form. The literal "(AutoWert)" becomes "0",
	 * dates become the database's delimited timestamp literal, and Booleans become its boolean
	 * text. Inside strings, every "false" and "true" is rewritten to that boolean text through
	 * Transformation.replaceTextWOCut. Other types and null pass through unchanged.
	 */
	static Object checkControlledValue(Object controlledValue, DBInfo dbInfo) {
		if (controlledValue != null)
			if (controlledValue.equals("(AutoWert)"))
				controlledValue = "0";
			else if (controlledValue instanceof Date)
				controlledValue = dbInfo
				.getInDateLimiters(dbInfo
						.getTimestampString((Date)controlledValue));
			else if (controlledValue instanceof Boolean)
				controlledValue = dbInfo
				.getBooleanAsString((Boolean)controlledValue);
			else if (controlledValue instanceof String) {
				String text = (String)controlledValue;
				text = Transformation
				.replaceTextWOCut(
						text,
						"false",
						dbInfo.getBooleanAsString(false),
						true);
				controlledValue = Transformation
				.replaceTextWOCut(
						text,
						"true",
						dbInfo.getBooleanAsString(true),
						true);
			}
		return controlledValue;

	}
	/**
	 * Drops the view created by buildQuery. SQL errors are ignored so disposal can go on, and for
	 * the DB_INGRES type with auto-commit off the drop is committed explicitly.
	 */
	private static void deleteView(String viewName, Connection connection,
			DBInfo dbInfo) {
		if (viewName != null && viewName.length() > 0)
			try {
				Statement stmt = connection.createStatement();
				stmt.executeUpdate(dbInfo.getDeleteViewStatement(viewName));
				stmt.close();
				stmt = null;
				if (dbInfo.getDBType() == DBInfo.DB_INGRES
						&& !connection.getAutoCommit())
					connection.commit();
			}
		catch (SQLException e) {}
	}
	/**
	 * Returns the cached connection for an equal descriptor, or opens and caches one through
	 * DBUtils on a miss. Any failure while opening is rethrown as an SQLException that carries
	 * only the message.
	 */
	public static Connection getConnection(
			ConnectionDescriptor connectionDescriptor)
	throws ClassNotFoundException, SQLException {
		synchronized (_GlobalMutex) {
			Connection connection = (Connection)connections
			.get(connectionDescriptor);
			if (connection == null) {
				try {
					connection = DBUtils.getConnection(connectionDescriptor
							.getName(), connectionDescriptor
							.getUrl(), connectionDescriptor.getUser(),
							connectionDescriptor.getPassword(),
							connectionDescriptor.getDriverClass(),
							connectionDescriptor.getClassPath());
					connections.put(connectionDescriptor, connection);

				}
				catch (Exception ex) {
					throw new SQLException(ex.getMessage());
				}
			}
			// For this database type, auto-commit is switched off on every fetch. The write paths
			// then commit explicitly while auto-commit is off.
			if (connectionDescriptor.getDatabaseType() == 12
					&& connection.getAutoCommit())
				connection.setAutoCommit(false);
				return connection;
		}
	}
	/**
	 * Finds where a field name after the current-form marker ends. Scanning starts past the marker
	 * plus one more character and runs over Java identifier characters. It returns the index of
	 * the first other character, or -1 when the name runs to the end of the string. At least one
	 * character must exist at the start position, since charAt is read before any bounds check.
	 */
	static int getFieldEnd(String sourceQuery, int startCurrentForm) {
		int endOfField = -1;
		int counter = startCurrentForm + CURRENT_FORM_LOWERED.length() + 1;
		int sourceQuerySize = sourceQuery.length();
		while (true) {
			char symbol = sourceQuery.charAt(counter);
			if (Character.isJavaIdentifierPart(symbol)) {
				if (counter + 1 < sourceQuerySize)
					counter++;
				else
					break;
			}
			else {
				endOfField = counter;
				break;
			}
		}
		return endOfField;
	}
	/**
	 * Per-instance lock that guards positions, caches and result sets; every cursor synchronizes
	 * on it as well.
	 */
	Object _Mutex = new Object();
	/**
	 * Columns that identify one row, computed once by getBestRowIdentifier; empty when none are
	 * known or the record set is not a table.
	 */
	private ColumnDescriptor[] bestRowIdentifier;
	private String[] columnNames;
	protected Connection connection;
	/**
	 * Position of the underlying result set or static array, using the same 0 / -1 / 1-based
	 * convention as cursors, which keep their own positions separately.
	 */
	int currentRow;
	/**
	 * Position within resultSet2, the reverse-ordered result set.
	 */
	private int currentRow2;
	private RecordSetCursor cursor;
	protected List cursors = Collections
	.synchronizedList(new ArrayList(10));
	DBInfo dbInfo;
	private boolean disposed;
	/**
	 * Static-table rows that pass the filter conditions; they share row arrays with the table
	 * descriptor's array.
	 */
	private Object[][] internalDataArray;
	/**
	 * Row numbers of rows inserted through this record set; internalAbsolute treats them as
	 * existing without moving the result set.
	 */
	private ArrayList internalInsertedRows = new ArrayList();
	/**
	 * Values written through this record set, keyed by RSPoint. They are consulted before the row
	 * cache, so reads reflect writes until closeResultSet clears them.
	 */
	private Hashtable internalUpdateCache = new Hashtable();
	private int limit;
	/**
	 * Maps each 1-based row of internalDataArray to its 1-based row in the table descriptor's
	 * array.
	 */
	private IntHashtable linksToRealDataArray;
	/**
	 * Level 1 selects only row-identifier columns in the main query and fetches full rows by key.
	 * Level 2 adds a reverse-ordered second query for the back half of sorted data. Level 3 does
	 * both, and other values use neither.
	 */
	private int optimizationLevel;
	private boolean parameterized;
	private PreparedStatement preparedStatement;
	private PreparedStatement preparedStatement2;
	private QueryDescriptor queryDescriptor;
	private RecordSetCondition[] recordSetConditions;
	private RecordSetOrderCondition[] recordSetOrderConditions;
	ResultSet resultSet;
	ResultSet resultSet2;
	/**
	 * Per-row column maps keyed by row number, kept within ROW_CACHE_SIZE rows through
	 * rowCacheRows.
	 */
	private IntHashtable rowCache = new IntHashtable(ROW_CACHE_SIZE);
	/**
	 * Row numbers in the order their maps were created, used to evict the oldest first.
	 */
	private ArrayList rowCacheRows = new ArrayList(ROW_CACHE_SIZE);
	/**
	 * Cached total row count; -1 means unknown and makes getInternalRowCount count again.
	 */
	int rowCount = -1;
	private Hashtable sortedColumnDescriptors;
	TableDescriptor tableDescriptor;
	private int type = 1;
	private boolean useOrOperator;
	private ViewDescriptor viewDescriptor;
	private String viewName;
	/**
	 * Cache for search(bound, show, value), keyed by the concatenated names and value.
	 */
	private Hashtable viewValues;
	private HSRecordSet()
	{
	}
	public boolean absolute(int rowIndex) throws SQLException {
		return getCursor().absolute(rowIndex);
	}
	public void afterLast() {
		getCursor().afterLast();
	}
	/**
	 * Writes the comparison symbol and a ? placeholder. Operator 0, and any operator without its
	 * own case (including 6 to 8 on non-text columns), becomes equality.
	 */
	private void appendNonTextCondition(StringBuffer sql, int filterOperator) {
		String compareSymbol;
		switch (filterOperator) {
		case 1:
			compareSymbol = " > ";
		break;
		case 2:
			compareSymbol = " < ";
		break;
		case 3:
			compareSymbol = " >= ";
		break;
		case 4:
			compareSymbol = " <= ";
		break;
		case 5:
			compareSymbol = " <> ";
		break;
		default:
			compareSymbol = " = ";
		}
		sql.append(compareSymbol).append('?');
	}
	/**
	 * Emits ORDER BY with each name wrapped by getInLimiters. reverseOrder flips every direction,
	 * which lets getResultSet2 read the same ordering backward. Example: A with order 1 and B with
	 * order 2 give ORDER BY A ASC, B DESC, or A DESC, B ASC when reversed.
	 */
	void appendOrderByPart(StringBuffer sql,
			RecordSetOrderCondition[] conditions, String tableName,
			boolean reverseOrder) {
		if (conditions.length > 0) {
			sql.append(" ORDER BY ");
			for (int i = 0; i < conditions.length; i++) {
				if (tableName != null)
					sql.append(getInLimiters(tableName)).append('.');
				sql
				.append(getInLimiters(conditions[i].columnName))
				.append(
						(conditions[i].order == 2) ? (reverseOrder ? " ASC"
								: " DESC")
								: (reverseOrder ? " DESC"
										: " ASC"));
				if (i < conditions.length - 1)
					sql.append(", ");
			}
		}
	}
	/**
	 * Appends a WHERE clause and returns the column indexes of its ? placeholders, extended from
	 * the passed array so that parameters already in sql, such as UPDATE SET values, keep their
	 * positions; valuesToSet gets the matching values in the same order. Columns named together in
	 * one condition are joined by OR inside parentheses, and conditions are joined by AND, or by
	 * OR when useOrOperator is set. Example: {"A;B", 0, 5} and {"C", 1, 2} give WHERE (A = ? OR B
	 * = ?) AND (C > ?) with values 5, 5, 2.
	 */
	protected int[] appendWherePart(StringBuffer sql,
			RecordSetCondition[] conditions, List valuesToSet,
			String tableName, int[] columnIndecies, boolean useOrOperator,
			boolean addPersonalIDColumn, boolean addWhereWord)
	throws SQLException {
		int pIDColumnIndex;
		boolean personalIDColumnFound = false;
		// When a positive personal ID and its column name resolve to a real column, an equality
		// condition on that column is placed first. The remaining conditions are grouped after it
		// in parentheses, so an OR between them cannot widen the ID restriction.
		if (addPersonalIDColumn && getPersonalID() > 0
				&& getPersonalIDColumnName().length() > 0) {
			try {
				pIDColumnIndex = getColumnIndex(getPersonalIDColumnName());
			}
			catch (SQLException e) {
				pIDColumnIndex = 0;
			}
			if (pIDColumnIndex > 0) {
				RecordSetCondition[] newRecordSetConditions = new RecordSetCondition[conditions.length
				                                                                     + 1];
				RecordSetCondition pCondition = new RecordSetCondition();
				pCondition.columnName = getPersonalIDColumnName();
				pCondition.operator = 0;
				pCondition.value = new Integer(getPersonalID());
				newRecordSetConditions[0] = pCondition;
				if (conditions.length > 0)
					System.arraycopy(conditions, 0, newRecordSetConditions,
							1, conditions.length);
				conditions = newRecordSetConditions;
				newRecordSetConditions = (RecordSetCondition[])null;
				personalIDColumnFound = true;
			}
		}
		if (conditions.length > 0) {
			if (columnIndecies == null)
				columnIndecies = new int[0];
			StringBuffer whereSQL = new StringBuffer();
			int realCounter = 0;
			for (int i = 0; i < conditions.length; i++) {
				int filterOperator = conditions[i].operator;
				String filteredColumnNames = conditions[i].columnName;
				// Blank column names are skipped and add no parameter.
				if (filteredColumnNames.trim().length() == 0)
					continue;
				Object filterValue = conditions[i].value;
				StringTokenizer tokenizer = new StringTokenizer(
						filteredColumnNames, COLUMN_NAME_DELIMITER);
				int tokenCounter = 0;
				int countTokens = tokenizer.countTokens();
				if (countTokens == 0)
					continue;
				if (realCounter > 0)
					if (personalIDColumnFound && realCounter == 1)
						whereSQL.append(" AND (");
					else
						whereSQL.append((useOrOperator) ? " OR "
								: " AND ");
				whereSQL.append('(');
				while (tokenizer.hasMoreTokens()) {
					String filteredColumnName = tokenizer.nextToken().trim();
					int columnIndex = getColumnIndex(filteredColumnName);
					if (tableName != null)
						whereSQL.append(getInLimiters(tableName)).append('.');
					whereSQL.append(getInLimiters(filteredColumnName));
					// Null with equality or inequality becomes IS NULL or IS NOT NULL and binds
					// nothing.
					if (filterValue == null
							&& (filterOperator == 0 || filterOperator == 5))
						whereSQL
						.append((filterOperator == 0) ? " IS NULL"
								: " IS NOT NULL");
					else
						if (filterOperator >= 6
								&& isTextColumn(columnIndex)) {
							appenTextCondition(whereSQL, filterOperator,
									filterValue);
						}
						else {
							appendNonTextCondition(whereSQL,
									filterOperator);
							int[] newParameters = new int[columnIndecies.length + 1];
							System.arraycopy(columnIndecies, 0,
									newParameters, 0,
									columnIndecies.length);
							newParameters[columnIndecies.length] = columnIndex;
							columnIndecies = newParameters;
							newParameters = (int[])null;
							valuesToSet.add(filterValue);
						}
					if (tokenCounter < countTokens - 1)
						whereSQL.append(" OR ");
					tokenCounter++;
				}
				whereSQL.append(')');
				realCounter++;
			}
			if (personalIDColumnFound && realCounter > 1)
				whereSQL.append(')');
			// Conditions that all turned out blank yield null, so callers bind no parameters.
			if (whereSQL.length() > 0) {
				if (addWhereWord)
					sql.append(" WHERE ");
				sql.append(whereSQL);
				whereSQL = null;
			}
			else
				columnIndecies = (int[])null;
		}
		return columnIndecies;
	}
	/**
	 * Builds a LIKE pattern around the value text: 6 appends %, 8 prepends it, and 7 wraps it, so
	 * "ab" with 7 gives LIKE '%ab%'. Any % or _ inside the value keeps its pattern meaning.
	 */
	private void appenTextCondition(StringBuffer sql, int filterOperator,
			Object filterValue) {
		if (filterValue == null)
			sql.append(" IS NULL");
		else {
			String strFilterValue;
			if (filterValue instanceof String) {
				strFilterValue = (String)filterValue;
			}
			else {
				strFilterValue = String.valueOf(filterValue);
			}
			// the value is written into the SQL literal, so quotes are doubled
			strFilterValue = strFilterValue.replace("'", "''");
			switch (filterOperator) {
			case 6:
				sql.append(" LIKE '").append(strFilterValue).append("%'");
			break;
			case 8:
				sql.append(" LIKE '%").append(strFilterValue).append("'");
			break;
			case 7:
				sql.append(" LIKE '%").append(strFilterValue).append("%'");
			break;
			case 5:
				sql.append(" NOT LIKE '").append(strFilterValue).append('\'');
			break;
			default:
				sql.append(" LIKE '").append(strFilterValue).append('\'');
			}
		}
	}
	public void beforeFirst() {
		getCursor().beforeFirst();
	}
	/**
	 * Prepares the stored query text. dbInfo.prepareSQL runs first, then current-form and
	 * current-report constants and variables are substituted, sub-queries are built, and
	 * dbInfo.buildQuery produces the final statement. The query descriptor's order-condition
	 * column names are rewritten in place with the same substitutions. The name that dbInfo writes
	 * into newViewName replaces viewName, which dispose later passes to deleteView.
	 */
	private String buildQuery(QueryDescriptor queryDescriptor,
			DBInfo dbInfo, boolean countQuery, boolean simplify)
	throws SQLException {
		String convertedQuery = queryDescriptor.getConvertedQuery();
		String builtQuery = dbInfo.prepareSQL(convertedQuery);
		builtQuery = DBUtils.replaceConstants(builtQuery,
				CURRENT_FORM_LOWERED, this);
		builtQuery = DBUtils.replaceConstants(builtQuery,
				CURRENT_REPORT_LOWERED, this);
		builtQuery = DBUtils.replaceVariables(builtQuery, this);
		RecordSetOrderCondition[] conditions = queryDescriptor
		.getOrderConditions();
		if (conditions != null && conditions.length > 0)
			for (int i = 0; i < conditions.length; i++) {
				if (conditions[i].columnName != null
						&& conditions[i].columnName.length() > 0) {
					conditions[i].columnName = DBUtils
					.replaceConstants(
							conditions[i].columnName,
							CURRENT_FORM_LOWERED,
							this);
					conditions[i].columnName = DBUtils
					.replaceConstants(
							conditions[i].columnName,
							CURRENT_REPORT_LOWERED,
							this);
					conditions[i].columnName = DBUtils
					.replaceVariables(
							conditions[i].columnName,
							this);
				}
			}
		builtQuery = dbInfo.createSubQueries(connection, builtQuery);
		StringBuffer newViewName = new StringBuffer();
		builtQuery = dbInfo.buildQuery(connection, builtQuery, viewName,
				newViewName, simplify);
		viewName = newViewName.toString();
		return builtQuery;
	}
	public void cancelRowUpdates() throws SQLException {
		getCursor().cancelRowUpdates();
	}
	private void clearInternalUpdateCache() {
		internalUpdateCache.clear();
		internalInsertedRows.clear();
	}
	/**
	 * Also empties the lookup cache of search(bound, show, value).
	 */
	private void clearRowCache() {
		rowCacheRows.clear();
		rowCache.clear();
		if (viewValues != null)
			viewValues.clear();
	}
	/**
	 * Besides closing, this forgets the position, the row count and the values written through
	 * this record set, so the next access reopens and recounts from the database. Close errors are
	 * ignored.
	 */
	private void closeResultSet() {
		synchronized (_Mutex) {
			if (resultSet != null)
				try {
					resultSet.close();
					resultSet = null;
				}
			catch (SQLException e) {}
			if (preparedStatement != null)
				try {
					preparedStatement.close();
					preparedStatement = null;
				}
			catch (SQLException e) {}
			clearInternalUpdateCache();
			currentRow = 0;
			rowCount = -1;
		}
	}
	/**
	 * Also resets rowCount and the written-values cache, as closeResultSet does.
	 */
	private void closeResultSet2() {
		synchronized (_Mutex) {
			if (resultSet2 != null)
				try {
					resultSet2.close();
					resultSet2 = null;
				}
			catch (SQLException e) {}
			if (preparedStatement2 != null)
				try {
					preparedStatement2.close();
					preparedStatement2 = null;
				}
			catch (SQLException e) {}
			clearInternalUpdateCache();
			currentRow2 = 0;
			rowCount = -1;
		}
	}
	private void closeResultSets() {
		closeResultSet();
		closeResultSet2();
	}
	/**
	 * Fills insertCache so a new row matches the filter. Every column named in a condition gets
	 * that condition's value, whatever its operator, with null kept as nullObject;
	 * setCacheDefaultValues then adds defaults for columns still empty. Example: {"A;B", 0, 7}
	 * puts 7 into both A and B.
	 */
	protected void copyInsertValuesToInsertRow(RecordSetCondition[] conditions,
			IntHashtable insertCache) throws SQLException {
		synchronized (_Mutex) {
			int pIDColumnIndex;
			if (getPersonalID() > 0 && getPersonalIDColumnName().length() > 0) {
				try {
					pIDColumnIndex = getColumnIndex(getPersonalIDColumnName());
				}
				catch (SQLException e) {
					pIDColumnIndex = 0;
				}
				if (pIDColumnIndex > 0) {
					RecordSetCondition[] newRecordSetConditions = new RecordSetCondition[conditions.length
					                                                                     + 1];
					RecordSetCondition pCondition = new RecordSetCondition();
					pCondition.columnName = getPersonalIDColumnName();
					pCondition.operator = 0;
					pCondition.value = new Integer(getPersonalID());
					newRecordSetConditions[0] = pCondition;
					if (conditions.length > 0)
						System
						.arraycopy(conditions, 0,
								newRecordSetConditions, 1,
								conditions.length);
					conditions = newRecordSetConditions;
					newRecordSetConditions = (RecordSetCondition[])null;
				}
			}
			if (conditions.length > 0)
				for (int i = 0; i < conditions.length; i++) {
					String filteredColumnNames = conditions[i].columnName;
					if (filteredColumnNames.trim().length() == 0)
						continue;
					Object filterValue = conditions[i].value;
					if (filterValue == null)
						filterValue = nullObject;
					StringTokenizer tokenizer = new StringTokenizer(
							filteredColumnNames, COLUMN_NAME_DELIMITER);
					int countTokens = tokenizer.countTokens();
					if (countTokens == 0)
						continue;
					while (tokenizer.hasMoreTokens()) {
						String filteredColumnName = tokenizer.nextToken().trim();
						int columnIndex = getColumnIndex(filteredColumnName);
						insertCache.put(columnIndex, filterValue);
					}
				}
			setCacheDefaultValues(insertCache);
		}
	}
	private int getPersonalID() {
		return -1001;
	}
	/**
	 * Builds equality conditions that locate one row for UPDATE and DELETE. They use the best row
	 * identifier, or every table column except array, binary, LOB, datalink, Java-object and
	 * struct types when there is none. Values are read with updateCacheOn false, which skips
	 * cursors' pending edits, so the WHERE clause matches what the database holds rather than the
	 * new values.
	 */
	private void createUpdateConditions(int rowIndex, ArrayList conditionsList)
	throws SQLException {
		ColumnDescriptor[] columnDescriptors;
		if (getBestRowIdentifier().length > 0)
			columnDescriptors = getBestRowIdentifier();
		else
			columnDescriptors = tableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++) {
			ColumnDescriptor columnDescriptor = columnDescriptors[i];
			int dataType = columnDescriptor.getDataType();
			if (dataType != java.sql.Types.ARRAY
					&& dataType != java.sql.Types.BINARY
					&& dataType != java.sql.Types.BLOB
					&& dataType != java.sql.Types.CLOB
					&& dataType != java.sql.Types.DATALINK
					&& dataType != java.sql.Types.JAVA_OBJECT
					&& dataType != java.sql.Types.STRUCT
					&& dataType != java.sql.Types.LONGVARBINARY) {
				RecordSetCondition condition = new RecordSetCondition();
				condition.columnName = columnDescriptor.getName();
				condition.operator = 0;
				condition.value = getInternalObject(rowIndex,
						getColumnIndex(columnDescriptor
								.getName()), false);
				conditionsList.add(condition);
			}
		}

		columnDescriptors = (ColumnDescriptor[])null;
	}
	public void deleteRow() throws SQLException {
		getCursor().deleteRow();
	}
	public void deleteRow(boolean update) throws SQLException {
		getCursor().deleteRow(update);
	}
	public void deleteRow(String columnName, boolean delete)
	throws SQLException {
		getCursor().deleteRow(columnName, delete);
	}
	/**
	 * Takes the class-wide lock before _Mutex, the same order as internalInsertRow. It then closes
	 * the result sets, drops the view, and closes the connection only when neither the forks table
	 * nor the connection cache still holds it. Every registered cursor is then disposed and
	 * unregistered, with its pending edits discarded and errors ignored.
	 */
	public void dispose() {
		synchronized (_GlobalMutex) {
		synchronized (_Mutex) {
			closeResultSets();
			deleteView(viewName, connection, dbInfo);
			if (connection != null)
				try {
					synchronized (_GlobalMutex) {
						forks.remove(this);
						if (!(forks.containsValue(connection) || connections
								.containsValue(connection)))
							connection.close();
					}

				}
			catch (SQLException e) {}
			Iterator itr = cursors.iterator();
			while (itr.hasNext()) {
				RecordSetCursor cursor = (RecordSetCursor)itr.next();
				try {
					cursor.cancelRowUpdates();
				}
				catch (SQLException e) {}
				cursor.clearCache();
				cursor.disposed = true;
				itr.remove();
			}
			clearInternalUpdateCache();
			clearRowCache();
			disposed = true;
		}
		}
	}
	public void first() throws SQLException {
		getCursor().first();
	}
	/**
	 * Computed once and cached. Non-table record sets get an empty array. Tables use their
	 * primary-key index columns, or, if none match, DatabaseMetaData.getBestRowIdentifier with
	 * bestRowTemporary scope and nullable columns excluded. Metadata errors are ignored and leave
	 * an empty array, and returned names without a matching column are skipped.
	 */
	public ColumnDescriptor[] getBestRowIdentifier() {
		synchronized (_Mutex) {
			if (bestRowIdentifier == null && getType() != 0)
				bestRowIdentifier = new ColumnDescriptor[0];
			if (bestRowIdentifier == null) {
				ArrayList bestRowIdentifierList = new ArrayList();
				IndexDescriptor[] indexDescriptors = tableDescriptor
				.getIndexDescriptors();
				ColumnDescriptor[] columnDescriptors = getColumnDescriptors();
				for (int i = 0; i < indexDescriptors.length; i++) {
					if (indexDescriptors[i].isPrimaryKey()) {
						Integer index = (Integer)getSortedColumnDescriptors()
						.get(indexDescriptors[i].getColumnName()
								.toUpperCase());
						if (index != null)
							bestRowIdentifierList
							.add(columnDescriptors[index
							                       .intValue() - 1]);
					}
				}
				if (bestRowIdentifierList.size() == 0) {
					ResultSet mdResultSet = null;
					try {
						DatabaseMetaData metaData = connection.getMetaData();
						mdResultSet = metaData
						.getBestRowIdentifier(
								null,
								tableDescriptor
								.getSchema(),
								tableDescriptor
								.getName(),
								DatabaseMetaData.bestRowTemporary,
								false);
						while (mdResultSet.next()) {
							String columnName = mdResultSet
							.getString("COLUMN_NAME");
							Integer index = (Integer)getSortedColumnDescriptors()
							.get(columnName.toUpperCase());
							if (index != null)
								bestRowIdentifierList
								.add(columnDescriptors[index
								                       .intValue() - 1]);
						}

					}
					catch (SQLException e) {}
					finally {
						// Closing is wrapped because mdResultSet is still null when getMetaData or
						// the metadata query failed.
						try {
							mdResultSet.close();
						}
						catch (Exception e) {}
					}
				}
				bestRowIdentifier = (ColumnDescriptor[])bestRowIdentifierList
				.toArray(new ColumnDescriptor[0]);
			}
		}
		return bestRowIdentifier;
	}
	public boolean getBoolean(int columnIndex) throws SQLException {
		return getCursor().getBoolean(columnIndex);
	}
	public boolean getBoolean(String columnName) throws SQLException {
		return getCursor().getBoolean(columnName);
	}
	public int getColumnCount() {
		switch (getType()) {
		case 1:
			return queryDescriptor.getColumnDescriptors().length;
		case 2:
			return viewDescriptor.getColumnDescriptors().length;
		default:
			return tableDescriptor.getColumnDescriptors().length;
		}
	}
	public int getColumnDataType(int columnIndex) {
		return getColumnDescriptors()[columnIndex - 1]
		                              .getDataType();
	}
	private ColumnDescriptor[] getColumnDescriptors() {
		switch (getType()) {
		case 1:
			return queryDescriptor.getColumnDescriptors();
		case 2:
			return viewDescriptor.getColumnDescriptors();
		default:
			return tableDescriptor.getColumnDescriptors();
		}
	}
	/**
	 * Case-insensitive lookup that returns a 1-based index; an unknown name raises SQLException
	 * rather than returning 0.
	 */
	public int getColumnIndex(String columnName) throws SQLException {
		Integer index = (Integer)getSortedColumnDescriptors().get(
				columnName.toUpperCase());
		if (index != null)
			return index.intValue();
		else
			throw new SQLException(
					MessageFormat
					.format(
							Bundle.getString("HSRecordSet.columnNotFound"),
							columnName));
	}
	public String getColumnName(int columnIndex) {
		return getColumnDescriptors()[columnIndex - 1].getName();
	}
	/**
	 * Built once; every caller gets the same array.
	 */
	public String[] getColumnNames() {
		synchronized (_Mutex) {
			if (columnNames == null) {
				ColumnDescriptor[] columnDescriptors = getColumnDescriptors();
				columnNames = new String[columnDescriptors.length];
				for (int i = 0; i < columnDescriptors.length; i++) {
					columnNames[i] = columnDescriptors[i].getName();
				}
			}
			return columnNames;
		}
	}
	public Connection getConnection() {
		return connection;
	}
	/**
	 * Creates the default cursor on first use. Every record-set-level navigation, access and edit
	 * method goes through it. Other cursors created with new RecordSetCursor share the same caches
	 * and result sets but keep separate positions.
	 */
	public RecordSetCursor getCursor() {
		synchronized (_Mutex) {
			if (cursor == null) {
				cursor = new RecordSetCursor(this);
			}
			return cursor;
		}

	}
	/**
	 * Returns the filtered static rows, indexed from 0, not the table descriptor's full array.
	 */
	Object[][] getDataArray() {
		return internalDataArray;
	}
	private String getInLimiters(String str) {
		return dbInfo.getInLimiters(str);
	}
	/**
	 * Reads one value in a fixed lookup order: first the pending values of any registered cursor
	 * when updateCacheOn is set, then values written by this record set, then the row cache. Only
	 * after that does it go to the source, once internalAbsolute has positioned it. Static tables
	 * read from the filtered array; other sources read through the result sets, with the
	 * optimization level choosing between the main set, the reverse set and a keyed re-query. A
	 * row or column below 1 raises IllegalArgumentException.
	 */
	protected Object getInternalObject(int rowIndex,
			int columnIndex,
			boolean updateCacheOn) throws SQLException {
		if (rowIndex > 0 && columnIndex > 0) {
			synchronized (_Mutex) {
				if (updateCacheOn) {
					Iterator itr = cursors.iterator();
					while (itr.hasNext()) {
						RecordSetCursor cursor = (RecordSetCursor)itr
						.next();
						Object obj = cursor
						.getObjectFromCache(rowIndex,
								columnIndex);
						if (obj != null)
							return (obj == nullObject) ? null : obj;
					}
				}
				Object obj = internalUpdateCache.get(new RSPoint(rowIndex,
						columnIndex));
				if (obj != null)
					return (obj == nullObject) ? null : obj;
				IntHashtable columnCache = (IntHashtable)rowCache
				.get(rowIndex);
				if (columnCache != null) {
					obj = columnCache.get(columnIndex);
					if (obj != null)
						return (obj == nullObject) ? null : obj;
				}
				Object value = null;
				// Positioning is skipped when the source already sits on the row.
				if (currentRow != rowIndex)
					internalAbsolute(rowIndex);
				ResultSet resultSet = getResultSet();
				// Static rows come from the filtered array, which getResultSet builds.
				if (isStatic()) {
					value = getDataArray()[rowIndex - 1][columnIndex - 1];
					putValueIntoCache(rowIndex, columnIndex,
							rowCache, columnCache, value);
				}
				else {
					// Levels 1 and 3: the main result set holds only the row-identifier columns,
					// read here by position i + 1. They are cached and turned into equality
					// conditions, and one extra query fetches the full row, caching every column.
					if ((getOptimizationLevel() == 1 ||
							getOptimizationLevel() == 3)
							&& getBestRowIdentifier().length > 0) {
						ArrayList conditionsList = new ArrayList();
						ColumnDescriptor[] columnDescriptors = getBestRowIdentifier();
						for (int i = 0; i < columnDescriptors.length; i++) {
							ColumnDescriptor columnDescriptor = columnDescriptors[i];
							int brColumnIndex = getColumnIndex(columnDescriptor
									.getName());
							Object fValue = null;
							if (columnCache != null)
								fValue = columnCache
								.get(brColumnIndex);
							if (fValue == nullObject)
								fValue = null;
							else {
								// With level 3 and a sort order, identifier values for rows in the
								// back half come from the reverse result set; for example, row 8
								// of 10 is read from resultSet2.
								if (getOptimizationLevel() == 3
										&& getInternalRecordSetOrderConditions().length > 0) {
									int rowCount = getRowCount();
									if (rowIndex <= rowCount / 2)
										fValue = dbInfo
										.getObject(
												resultSet,
												i + 1,
												columnDescriptor
												.getDataType());
									else
										fValue = dbInfo
										.getObject(
												getResultSet2(),
												i + 1,
												columnDescriptor
												.getDataType());
								}
								else
									fValue = resultSet
									.getObject(i + 1);
								putValueIntoCache(rowIndex,
										brColumnIndex,
										rowCache,
										columnCache,
										fValue);
								if (columnCache == null)
									columnCache = (IntHashtable)rowCache
									.get(rowIndex);
							}
							RecordSetCondition brCondition = new RecordSetCondition();
							brCondition.columnName = columnDescriptor
							.getName();
							brCondition.operator = 0;
							brCondition.value = fValue;
							conditionsList.add(brCondition);
						}
						StringBuffer sql = null;
						try {
							sql = getMainPart(null, false, false);
						}
						catch (IOException e) {
							throw new SQLException(e.getMessage());
						}
						ArrayList valuesToSet = new ArrayList();
						int[] columnIndecies = appendWherePart(sql,
								(RecordSetCondition[])conditionsList.toArray(new RecordSetCondition[0]),
								valuesToSet, null, null, false,
								false, true);
						sql.append(dbInfo.getLimitString(getLimit(),
								false));
						PreparedStatement stmt = setPreparedStatementValues(
								sql, valuesToSet, columnIndecies, false);
						ResultSet sResultSet = stmt.executeQuery();
						sResultSet.next();
						value = getRowObject(rowIndex, columnIndex,
								columnCache, sResultSet, true);
						if (columnCache == null)
							columnCache = (IntHashtable)rowCache
							.get(rowIndex);
						sResultSet.close();
						stmt.close();
						stmt = null;
					}
					else
						if ((getOptimizationLevel() == 2 ||
								getOptimizationLevel() == 3)
								&& getInternalRecordSetOrderConditions().length > 0) {
							int rowCount = getRowCount();
							if (rowIndex <= rowCount / 2) {
								value = getRowObject(rowIndex,
										columnIndex, columnCache,
										resultSet, false);
								if (columnCache == null)
									columnCache = (IntHashtable)rowCache
									.get(rowIndex);
							}
							else {
								value = getRowObject(rowIndex,
										columnIndex, columnCache,
										getResultSet2(), false);
								if (columnCache == null)
									columnCache = (IntHashtable)rowCache
									.get(rowIndex);
							}
						}
						else {
							value = getRowObject(rowIndex, columnIndex,
									columnCache, resultSet, false);
							if (columnCache == null)
								columnCache = (IntHashtable)rowCache
								.get(rowIndex);
						}
				}
				return value;
			}
		}
		else
			throw new IllegalArgumentException(
					Bundle.getString(KEY_E_NEGATIVE_INDEX));
	}
	/**
	 * For query record sets, the query's own sort is merged with the record set's. A record-set
	 * term for a column already in the query replaces it in place, and other terms are appended.
	 * Example: query A ASC, B ASC with record set b DESC, C ASC gives A ASC, b DESC, C ASC.
	 */
	protected RecordSetOrderCondition[] getInternalRecordSetOrderConditions() {
		if (getType() == 1
				&& queryDescriptor.getOrderConditions().length > 0) {
			if (getRecordSetOrderConditions().length == 0)
				return queryDescriptor.getOrderConditions();
			else {
				ArrayList newOrderConditionsList = new ArrayList();
				newOrderConditionsList.addAll(Arrays.asList(queryDescriptor
						.getOrderConditions()));
				RecordSetOrderCondition[] mainOrderConditions = getRecordSetOrderConditions();
				for (int i = 0; i < mainOrderConditions.length; i++) {
					int index = newOrderConditionsList
					.indexOf(mainOrderConditions[i]);
					if (index >= 0)
						newOrderConditionsList.set(index,
								mainOrderConditions[i]);
					else
						newOrderConditionsList
						.add(mainOrderConditions[i]);
				}
				return (RecordSetOrderCondition[])newOrderConditionsList
				.toArray(new RecordSetOrderCondition[0]);
			}
		}
		else
			return getRecordSetOrderConditions();
	}
	/**
	 * Counts once and caches the total in rowCount. Static tables count the filtered array, tables
	 * and views run SELECT COUNT(*) with the filter, and queries run the count form of the built
	 * query. The return value is capped by a positive limit (250 rows with limit 100 return 100),
	 * while rowCount keeps the uncapped total.
	 */
	protected int getInternalRowCount() throws SQLException {
		synchronized (_Mutex) {
			if (rowCount == -1)
				if (getType() == 0 && tableDescriptor.isStaticTable()) {
					if (linksToRealDataArray == null
							|| linksToRealDataArray.size() == 0)
						initDataArray();
					if (internalDataArray != null)
						rowCount = internalDataArray.length;
					else
						if (tableDescriptor.getDataArray() != null)
							rowCount = tableDescriptor
							.getDataArray().length;
					else
						rowCount = 0;
				}
			else
				if (getType() == 0) {
					StringBuffer sql = new StringBuffer(
							"SELECT COUNT(*) AS CNT_REC");
					sql.append(" FROM ");
					if (tableDescriptor.getSchema() != null
							&& tableDescriptor.getSchema().length() > 0)
						sql.append(getInLimiters(tableDescriptor
								.getSchema())).append('.');
					sql
					.append(getInLimiters(tableDescriptor
							.getName()));
					ArrayList valuesToSet = new ArrayList();
					int[] columnIndecies = appendWherePart(sql,
							getRecordSetConditions(), valuesToSet,
							null, null, getUseOrOperator(), true,
							true);
					PreparedStatement stmt = setPreparedStatementValues(
							sql, valuesToSet, columnIndecies, false);
					ResultSet resultSet = stmt.executeQuery();
					resultSet.next();
					rowCount = resultSet.getInt(1);
					stmt.close();
					stmt = null;
				}
			else
				if (getType() == 2) {
					StringBuffer sql = new StringBuffer(
							"SELECT COUNT(*) AS CNT_REC");
					sql.append(" FROM ");
					if (viewDescriptor.getSchema() != null
							&& viewDescriptor.getSchema().length() > 0)
						sql.append(getInLimiters(viewDescriptor
								.getSchema())).append('.');
					sql
					.append(getInLimiters(viewDescriptor
							.getName()));
					ArrayList valuesToSet = new ArrayList();
					int columnIndecies[] = appendWherePart(sql,
							getRecordSetConditions(), valuesToSet,
							null, null, getUseOrOperator(), true,
							true);
					PreparedStatement stmt = setPreparedStatementValues(
							sql, valuesToSet, columnIndecies, false);
					ResultSet resultSet = stmt.executeQuery();
					resultSet.next();
					rowCount = resultSet.getInt(1);
					stmt.close();
					stmt = null;
				}
			else {
				StringBuffer sql = null;
				try {
					sql = getMainPart(null, true, false);
				}
				catch (IOException e) {
					throw new SQLException(e.getMessage());
				}
				ArrayList valuesToSet = new ArrayList();
				int[] columnIndecies = appendWherePart(sql,
						getRecordSetConditions(), valuesToSet,
						null, null, getUseOrOperator(), true, true);
				PreparedStatement preparedStatement = setPreparedStatementValues(
						sql, valuesToSet, columnIndecies, true);
				ResultSet resultSet = preparedStatement.executeQuery();
				if (resultSet.next())
					rowCount = resultSet.getInt(1);
				else
					rowCount = 0;
				resultSet.close();
				preparedStatement.close();
			}
			if (rowCount > 0 && getLimit() > 0)
				return Math.min(rowCount, getLimit());
			else
				return rowCount;
		}
	}
	public int getLimit() {
		return limit;
	}
	IntHashtable getLinksToRealDataArray() {
		if (linksToRealDataArray == null)
			linksToRealDataArray = new IntHashtable();
		return linksToRealDataArray;
	}
	/**
	 * Builds the SELECT ... FROM part without a WHERE clause. Query record sets use buildQuery,
	 * and for a count the first '*' is replaced, so "SELECT * FROM T" becomes "SELECT  COUNT(*) AS
	 * CNT_RCD  FROM T"; the text must contain a '*' for that. Tables and views list the given
	 * columns, or all columns when none are given, after the database's leading limit text,
	 * followed by FROM schema.name.
	 */
	private StringBuffer getMainPart(ColumnDescriptor[] columnDescriptors,
			boolean countQuery, boolean simplify) throws IOException,
			SQLException {
		StringBuffer sql;
		if (getType() != 0 && getType() != 2) {
			String sql2 = buildQuery(queryDescriptor, dbInfo, countQuery,
					(simplify && !countQuery));
			if (countQuery) {
				int index = sql2.indexOf('*');
				sql2 = new StringBuffer(sql2.substring(0, index)).append(
						" COUNT(*) AS CNT_RCD ").append(
								sql2.substring(index + 1)).toString();
			}
			sql = new StringBuffer(sql2);
		}
		else {
			if (!countQuery) {
				sql = new StringBuffer("SELECT ").append(dbInfo
						.getLimitString(getLimit(), true));
				// No columns given means all columns.
				if (columnDescriptors == null || columnDescriptors.length == 0)
					columnDescriptors = getColumnDescriptors();
				for (int i = 0; i < columnDescriptors.length; i++) {
					sql
					.append(getInLimiters(columnDescriptors[i]
					                                       .getName()));
					if (i < columnDescriptors.length - 1)
						sql.append(", ");
				}
			}
			else
				sql = new StringBuffer("SELECT COUNT(*) AS CNT_RCD");
			sql.append(" FROM ");
			if (getType() == 0 &&
					tableDescriptor.getSchema() != null
					&& tableDescriptor.getSchema().length() > 0)
				sql.append(getInLimiters(tableDescriptor.getSchema()))
				.append('.');
			else
				if (getType() != 0
						&& viewDescriptor.getSchema() != null
						&& viewDescriptor.getSchema().length() > 0)
					sql
					.append(
							getInLimiters(viewDescriptor
									.getSchema()))
									.append('.');
			sql
			.append(getInLimiters((getType() == 0) ? tableDescriptor
					.getName()
					: viewDescriptor.getName()));
		}
		return sql;
	}
	public Object getObject(int columnIndex) throws SQLException {
		return getCursor().getObject(columnIndex);
	}
	public Object getObject(int rowIndex, int columnIndex) throws SQLException {
		return getCursor().getObject(rowIndex, columnIndex);

	}
	 /**
	  * Unlike the other accessors, this bypasses the cursor and reads the given row directly
	  * through the lookup chain.
	  */
	 public Object getObject(int rowIndex, String columnName) throws SQLException {
		return getInternalObject(rowIndex, getColumnIndex(columnName), true)
		;
	}
	public Object getObject(String columnName) throws SQLException {
		return getCursor().getObject(columnName);
	}
	public int getOptimizationLevel() {
		return optimizationLevel;
	}
	private String getPersonalIDColumnName() {
		return "";
	}
	/**
	 * Never returns null; an unset value becomes an empty array.
	 */
	public RecordSetCondition[] getRecordSetConditions() {
		synchronized (_Mutex) {
			if (recordSetConditions == null)
				recordSetConditions = new RecordSetCondition[0];
		}
		return recordSetConditions;
	}
	public RecordSetOrderCondition[] getRecordSetOrderConditions() {
		synchronized (_Mutex) {
			if (recordSetOrderConditions == null)
				recordSetOrderConditions = new RecordSetOrderCondition[0];
		}
		return recordSetOrderConditions;
	}
	/**
	 * Opens the main result set lazily; for static tables it only builds the filtered array and
	 * leaves resultSet null. Otherwise the WHERE clause is built first, because its parameters
	 * decide the SELECT form. Levels 1 and 3 select only identifier columns, and a query with no
	 * parameters is built with simplify set. The statement goes through prepareStatement's
	 * updatable path, which is scrollable where the database supports it.
	 */
	private ResultSet getResultSet() throws SQLException {
		synchronized (_Mutex) {
			if (resultSet == null) {
				if (isStatic()) {
					if (linksToRealDataArray == null
							|| linksToRealDataArray.size() == 0)
						initDataArray();
				}
				else {
					StringBuffer sql = null;
					ArrayList valuesToSet = new ArrayList();
					StringBuffer whereClause = new StringBuffer();
					int[] columnIndecies = appendWherePart(whereClause,
							getRecordSetConditions(), valuesToSet, null,
							null, getUseOrOperator(), true, true);
					try {
						if ((getOptimizationLevel() == 1 ||
								getOptimizationLevel() == 3)
								&& getBestRowIdentifier().length > 0)
							sql = getMainPart(getBestRowIdentifier(), false,
									false);
						else
							if (columnIndecies != null
									&& columnIndecies.length > 0)
								sql = getMainPart(null, false, false);
						else
							sql = getMainPart(null, false, true);
					}
					catch (IOException e) {
						throw new SQLException(e.getMessage());
					}
					if (whereClause != null && whereClause.length() > 0)
						sql.append(whereClause);
					appendOrderByPart(sql,
							getInternalRecordSetOrderConditions(), null, false);
					sql.append(dbInfo.getLimitString(getLimit(), false));
					preparedStatement = setPreparedStatementValues(sql,
							valuesToSet, columnIndecies, true);
					resultSet = preparedStatement.executeQuery();
					currentRow = 0;
					// Some databases report the row count right after execution, which saves a
					// separate COUNT query.
					if (dbInfo.supportsRowCountAfterExecute())
						rowCount = dbInfo.getRowCountAfterExecute(this);
				}
			}
		}
		return resultSet;
	}
	/**
	 * Opens the same query sorted in reverse, for rows in the back half of a sorted result; with
	 * level 3 and identifier columns it selects only those columns. It stays null unless level 2
	 * or 3 and a sort order apply, and no limit text is appended here.
	 */
	private ResultSet getResultSet2() throws SQLException {
		synchronized (_Mutex) {
			if (resultSet2 == null) {
				if ((getOptimizationLevel() == 2 || getOptimizationLevel() == 3)
						&& getInternalRecordSetOrderConditions().length > 0) {
					StringBuffer sql2;
					try {
						if (getOptimizationLevel() == 3
								&& getBestRowIdentifier().length > 0)
							sql2 = getMainPart(getBestRowIdentifier(), false,
									false);
						else
							sql2 = getMainPart(null, false, false);
					}
					catch (IOException e) {
						throw new SQLException(e.getMessage());
					}
					ArrayList valuesToSet = new ArrayList();
					int[] columnIndecies = appendWherePart(sql2,
							getRecordSetConditions(), valuesToSet, null,
							null, getUseOrOperator(), true, true);
					appendOrderByPart(sql2,
							getInternalRecordSetOrderConditions(), null, true);
					preparedStatement2 = setPreparedStatementValues(
							sql2, valuesToSet, columnIndecies,
							true);
					resultSet2 = preparedStatement2
					.executeQuery();
				}
				currentRow2 = 0;
			}
		}
		return resultSet2;
	}
	public int getRow() {
		return getCursor().getRow();
	}
	public int getRowCount() throws SQLException {
		return getCursor().getRowCount();
	}
	/**
	 * Reads from the row the result set is already on. When all values are wanted, or the driver
	 * cannot read columns out of order, every column is read left to right and cached, and the
	 * requested one is returned; otherwise only that column is read. An existing columnCache is
	 * filled directly, which internalInsertRow uses to load its update map.
	 */
	private Object getRowObject(int rowIndex, int columnIndex,
			IntHashtable columnCache, ResultSet resultSet,
			boolean takeAllValues) throws SQLException {
		Object value = null;
		if (takeAllValues || !dbInfo.supportsRandomColumnAccess()) {
			for (int i = 1; i <= getColumnCount(); i++) {
				Object obj = dbInfo.getObject(resultSet, i,
						getColumnDescriptors()[i - 1]
						                           .getDataType());
				putValueIntoCache(rowIndex, i, rowCache,
						columnCache, obj);
				if (columnCache == null)
					columnCache = (IntHashtable)rowCache
					.get(rowIndex);
				if (i == columnIndex)
					value = obj;
			}
		}
		else {
			value = dbInfo.getObject(resultSet, columnIndex,
					getColumnDescriptors()[columnIndex - 1]
					                           .getDataType());
			putValueIntoCache(rowIndex, columnIndex, rowCache,
					columnCache, value);
		}
		return value;
	}
	/**
	 * Maps upper-cased column names to 1-based indexes, built once; with duplicate names the later
	 * column wins.
	 */
	private Hashtable getSortedColumnDescriptors() {
		synchronized (_Mutex) {
			if (sortedColumnDescriptors == null) {
				ColumnDescriptor[] columnDescriptors = getColumnDescriptors();
				sortedColumnDescriptors = new Hashtable(
						(int)(columnDescriptors.length * 1.5));
				for (int i = 0; i < columnDescriptors.length; i++) {
					sortedColumnDescriptors.put(columnDescriptors[i].getName()
							.toUpperCase(), new Integer(i + 1));
				}
			}
		}
		return sortedColumnDescriptors;
	}
	public int getType() {
		return type;
	}
	public String[] getUpdatedColumnNames() {
		return getCursor().getUpdatedColumnNames();
	}
	public boolean getUseOrOperator() {
		return useOrOperator;
	}
	/**
	 * Rebuilds the filtered view of a static table. With no conditions, the descriptor's array is
	 * used as is and linked i to i. Otherwise each row is tested and matching rows are appended,
	 * with links recording their original positions: if rows 2 and 4 of 5 match, there are 2 rows,
	 * linked 1 to 2 and 2 to 4. rowCount is reset so the next count uses the new array.
	 */
	private void initDataArray() throws SQLException {
		synchronized (_Mutex) {
			Object[][] oldDataArray = tableDescriptor.getDataArray();
			Object[][] dataArray = new Object[0][getColumnCount()];
			if (linksToRealDataArray == null)
				linksToRealDataArray = new IntHashtable();
			else
				linksToRealDataArray.clear();
			RecordSetCondition[] searchConditions = getRecordSetConditions();
			if (searchConditions.length == 0) {
				dataArray = oldDataArray;
				for (int i = 1; i <= dataArray.length; i++) {
					linksToRealDataArray.put(i, new Integer(i));
				}
			}
			else
				for (int i = 0; i < oldDataArray.length; i++) {
					boolean found = true;
					for (int fieldCounter = 1; fieldCounter <= searchConditions.length; fieldCounter++) {
						RecordSetCondition condition = searchConditions[fieldCounter - 1];

						Object searchFieldObject = condition.value;
						// A condition whose value is null, empty or the text "null" matches no
						// row.
						if (searchFieldObject == null
								|| searchFieldObject.equals("")
								|| searchFieldObject.toString()
								.equalsIgnoreCase("null")) {
							found = false;
							break;
						}
						String searchFieldNames = condition.columnName;
						StringTokenizer stringTokenizer = new StringTokenizer(
								searchFieldNames, ";");
						Object searchValue = searchFieldObject;
						String strSearchValue = searchValue.toString().trim();
						boolean flag = false;
						while (stringTokenizer.hasMoreTokens()) {
							String filterName = stringTokenizer.nextToken();
							int columnIndex = getColumnIndex(filterName);
							Object object = oldDataArray[i][columnIndex - 1];
							String colValue = String.valueOf(object);
							int compareResult;
							if (searchValue == null && object == null) {
								compareResult = 0;
							}
							else {
								compareResult = colValue
								.compareTo(strSearchValue);
							}
							// Numbers are compared when the search value is a Number and the cell
							// text parses as a double, so 10 > 9 even though "10" sorts before "9"
							// as text; otherwise String.compareTo decides.
							boolean numFlag = false;
							double dblSearchValue = 0;
							double dblColValue = 0;
							if (searchValue != null && object != null
									&& searchValue instanceof Number)
								try {
									dblSearchValue = ((Number)searchValue)
									.doubleValue();
									dblColValue = Double
									.parseDouble(colValue);
									numFlag = true;
								}
							catch (Exception e) {
							}
							int searchOperator = condition.operator;
							switch (searchOperator) {
							case 1:
								if (numFlag && dblColValue > dblSearchValue)
									flag = true;
								else
									if (!numFlag && compareResult > 0)
										flag = true;
							break;
							case 2:
								if (numFlag && dblColValue < dblSearchValue)
									flag = true;
								else
									if (!numFlag && compareResult < 0)
										flag = true;
							break;
							case 3:
								if (numFlag && dblColValue >= dblSearchValue)
									flag = true;
								else
									if (!numFlag && compareResult >= 0)
										flag = true;
							break;
							case 4:
								if (numFlag && dblColValue <= dblSearchValue)
									flag = true;
								else
									if (!numFlag && compareResult <= 0)
										flag = true;
							break;
							// Inequality and the text operators compare only text, and 6 to 8
							// ignore case.
							case 5:
								if (compareResult != 0)
									flag = true;
							break;
							case 6:
							{
								boolean startsWith = colValue
								.toLowerCase()
								.startsWith(
										strSearchValue
										.toLowerCase());
								if (startsWith)
									flag = true;
							}
							break;
							case 7:
							{
								boolean contains = colValue
								.toLowerCase()
								.indexOf(
										strSearchValue
										.toLowerCase()) != -1;
								if (contains)
									flag = true;
							}
							break;
							case 8:
							{
								boolean endsWith = colValue
								.toLowerCase()
								.endsWith(
										strSearchValue
										.toLowerCase());
								if (endsWith)
									flag = true;
							}
							break;
							default:
								if (numFlag && dblSearchValue == dblColValue)
									flag = true;
								else
									if (compareResult == 0)
										flag = true;
							}
							// One matching column among several names is enough for the condition.
							if (flag)
								break;
						}
						found = flag;
						// with OR the first match decides, with AND the first miss
						if (getUseOrOperator() ? found : !found)
							break;
					}
					if (found) {
						// Each match copies the array into one a row longer; the link maps the new
						// 1-based position to the original one.
						Object[][] newDataArray = new Object[dataArray.length + 1][getColumnCount()];
						System.arraycopy(dataArray, 0, newDataArray, 0,
								dataArray.length);
						newDataArray[dataArray.length] = oldDataArray[i];
						linksToRealDataArray.put(dataArray.length + 1,
								new Integer(i + 1));
						dataArray = newDataArray;
					}
				}
			internalDataArray = dataArray;
			rowCount = -1;
		}
	}
	public void insertRow() throws SQLException {
		getCursor().insertRow();
	}
	/**
	 * Moves the underlying source to rowIndex and returns whether that row exists. currentRow is
	 * set to the row, to -1 past the end, or to 0 before the start. Rows inserted through this
	 * record set count as present without moving the result set. Forward-only result sets advance
	 * with scrollNext, which reopens them when they would have to go back.
	 */
	protected boolean internalAbsolute(int rowIndex) throws SQLException {
		synchronized (_Mutex) {
			if (isStatic())
				getResultSet();
			// Index 0 leaves the position unchanged and reports whether a row is current.
			if (rowIndex == 0)
				return currentRow > 0;
			else
				if (rowIndex > 0 && currentRow == rowIndex)
					return currentRow > 0;
				else
					if (isStatic()) {
						int rowCount = getRowCount();
						// A negative index counts from the end, so -1 is the last row and -3 of 10
						// is row 8; anything before the start goes before-first.
						if (rowIndex < 0) {
							rowIndex = rowCount
							- (Math.abs(rowIndex) - 1);
							if (rowIndex < 0) {
								currentRow = 0;
								return false;
							}
						}
						// Static positioning only checks bounds; an index past the count leaves
						// currentRow at -1.
						boolean wasNext = rowIndex <= rowCount;
						currentRow = !wasNext ? -1 : rowIndex;
						return wasNext;
					}
					else
						if ((getOptimizationLevel() == 2 || getOptimizationLevel() == 3)
								&& getResultSet() != null
								&& getInternalRecordSetOrderConditions().length > 0) {
							int rowCount = getRowCount();
							boolean wasNext;
							if (rowIndex < 0) {
								rowIndex = rowCount
								- (Math.abs(rowIndex) - 1);
								if (rowIndex < 0) {
									currentRow = 0;
									return false;
								}
							}
							if (internalInsertedRows.indexOf(new Integer(
									rowIndex)) >= 0) {
								currentRow = rowIndex;
								return true;
							}
							// Split path: the front half is read forward from resultSet. The back
							// half is read from the reverse resultSet2 at position rowCount -
							// rowIndex + 1, so row 8 of 10 is position 3.
							if (rowIndex <= rowCount / 2) {
								if (getResultSet().getType() != ResultSet.TYPE_FORWARD_ONLY)
									wasNext = getResultSet().absolute(
											rowIndex);
								else
									wasNext = scrollNext(
											getResultSet(),
											currentRow,
											rowIndex,
											rowIndex);
							}
							else
								if (getResultSet().getType() != ResultSet.TYPE_FORWARD_ONLY)
									wasNext = getResultSet2().absolute(
											rowCount
											- rowIndex + 1);
							else {
								wasNext = scrollNext(
										getResultSet2(),
										currentRow2,
										rowIndex - rowCount / 2 + 1,
										rowIndex);
								currentRow2 = !wasNext ? -1
										: rowIndex - rowCount / 2
										+ 1;
							}
							currentRow = !wasNext ? -1 : rowIndex;
							return wasNext;
						}
					else
						if (getResultSet().getType() != ResultSet.TYPE_FORWARD_ONLY) {
							if (internalInsertedRows
									.indexOf(new Integer(rowIndex)) >= 0) {
								currentRow = rowIndex;
								return true;
							}
							// Scrollable result set: ResultSet.absolute does the move, and after a
							// negative index the real row number is read back from the result set.
							boolean wasNext = getResultSet()
							.absolute(rowIndex);
							if (!wasNext) {
								currentRow = rowIndex > 0 ? -1 : 0;
								return false;
							}
							else {
								currentRow = rowIndex > 0 ? rowIndex
										: getResultSet().getRow();
								return true;
							}
						}
					else {
						if (internalInsertedRows
								.indexOf(new Integer(rowIndex)) >= 0) {
							currentRow = rowIndex;
							return true;
						}
						boolean wasNext = scrollNext(getResultSet(),
								currentRow, rowIndex, rowIndex);
						currentRow = wasNext ? rowIndex : -1;
						return wasNext;
					}
		}
	}
	/**
	 * Static tables remove the row from the descriptor's array through its link and rebuild the
	 * filtered array, so later rows shift down by one. Other tables run DELETE with a WHERE clause
	 * from createUpdateConditions. With update set, the result sets and row cache are then dropped
	 * so following reads see the table without the row.
	 */
	protected void internalDeleteRow(int rowIndex, boolean update)
	throws SQLException {
		synchronized (_Mutex) {
			if (isStatic()) {
				int intRow = ((Integer)getLinksToRealDataArray().get(rowIndex))
				.intValue();
				Object[][] oldDataArray = tableDescriptor.getDataArray();
				Object[][] newDataArray = new Object[oldDataArray.length - 1][getColumnCount()];
				System.arraycopy(oldDataArray, 0, newDataArray, 0,
						intRow - 1);
				System.arraycopy(oldDataArray, intRow, newDataArray,
						intRow - 1, oldDataArray.length - intRow);
				oldDataArray = (Object[][])null;
				removeCursorCacheRow(rowIndex);
				int rowCount = getRowCount();
				this.rowCount = rowCount;
				closeResultSets();
				clearRowCache();
				tableDescriptor.setDataArray(newDataArray);
				initDataArray();
			}
			else {
				StringBuffer sql = new StringBuffer("DELETE FROM ");
				if (tableDescriptor.getSchema() != null
						&& tableDescriptor.getSchema().length() > 0)
					sql.append(getInLimiters(tableDescriptor.getSchema()))
					.append('.');
				sql
				.append(getInLimiters(tableDescriptor.getName()));
				ArrayList conditionsList = new ArrayList();
				ArrayList valuesToSet = new ArrayList();
				createUpdateConditions(rowIndex, conditionsList);
				int[] columnIndecies = appendWherePart(sql,
						(RecordSetCondition[])conditionsList.toArray(new RecordSetCondition[0]),
						valuesToSet, null, null, false, false, true);
				PreparedStatement stmt = setPreparedStatementValues(sql,
						valuesToSet, columnIndecies, false);
				stmt.executeUpdate();
				stmt.close();
				if (dbInfo.getDBType() == DBInfo.DB_INGRES
						&& !connection.getAutoCommit()) {
					connection.commit();
				}
				stmt = null;
				conditionsList.clear();
				conditionsList = null;
				if (update) {
					closeResultSets();
					clearRowCache();
				}
			}
		}
	}
	/**
	 * Adds the row described by updateCache, keyed by 1-based column. Static tables append it to
	 * the descriptor's array, and to the filtered array with a link when one exists, and record
	 * its values as written for rowIndex. Other tables run a parameterized INSERT that leaves out
	 * auto-increment columns. When such a column exists and dbInfo supplies an identity query, the
	 * new row is read back by its generated key, so every column, the key included, is cached for
	 * rowIndex.
	 */
	protected void internalInsertRow(int rowIndex, IntHashtable updateCache)
	throws SQLException {
		synchronized (_GlobalMutex) {
			synchronized (_Mutex) {
				if (isStatic()) {
					Object[][] oldDataArray = tableDescriptor.getDataArray();
					Object[][] newDataArray = new Object[oldDataArray.length + 1][getColumnCount()];
					System.arraycopy(oldDataArray, 0, newDataArray, 0,
							oldDataArray.length);
					Enumeration e = updateCache.keys();
					while (e.hasMoreElements()) {
						int columnIndex = ((Integer)e.nextElement())
						.intValue();
						Object value = updateCache.get(columnIndex);
						// Columns not in updateCache stay null in the new static row.
						newDataArray[oldDataArray.length][columnIndex - 1] = value;
					}
					if (internalDataArray != null) {
						Object[][] newInternalDataArray = new Object[internalDataArray.length + 1][getColumnCount()];
						System.arraycopy(internalDataArray, 0,
								newInternalDataArray, 0,
								internalDataArray.length);
						newInternalDataArray[internalDataArray.length] = newDataArray[oldDataArray.length];
						internalDataArray = newInternalDataArray;
						// The new row is linked from the end of the filtered array to the end of
						// the descriptor's array; for example, the 4th filtered row links to real
						// row 11.
						getLinksToRealDataArray().put(
								internalDataArray.length,
								new Integer(newDataArray.length));
					}
					else
						getLinksToRealDataArray().put(
								newDataArray.length,
								new Integer(newDataArray.length));
					tableDescriptor.setDataArray(newDataArray);
					Enumeration e1 = updateCache.keys();
					while (e1.hasMoreElements()) {
						int columnIndex = ((Integer)e1.nextElement())
						.intValue();
						internalUpdateCache.put(new RSPoint(rowIndex,
								columnIndex), updateCache.get(columnIndex));
					}
					removeCursorCacheRow(rowIndex);
					int rowCount = getRowCount();
					currentRow = rowCount;
					this.rowCount = rowCount;
				}
				else {
					StringBuffer sql = new StringBuffer("INSERT INTO ");
					if (tableDescriptor.getSchema() != null
							&& tableDescriptor.getSchema().length() > 0) {
						sql.append(getInLimiters(tableDescriptor.getSchema()));
						sql.append('.');
					}
					sql
					.append(getInLimiters(tableDescriptor.getName()));
					sql.append(" (");
					int max = updateCache.size();
					// An empty map writes nothing.
					if (max == 0)
						return;
					int counter = 0;
					Enumeration e = updateCache.keys();
					while (e.hasMoreElements()) {
						int columnIndex = ((Integer)e.nextElement())
						.intValue();
						if (getColumnDescriptors()[columnIndex - 1]
						                               .isAutoIncrement() == false) {
							sql.append(getInLimiters(getColumnName(columnIndex)));
							sql.append(", ");
						}
						counter++;
					}
					// Removes the trailing ", " left by the loop.
					sql.delete(sql.length() - 2, sql.length());
					sql.append(") VALUES (");
					counter = 0;
					ArrayList valuesToSet = new ArrayList();
					int[] columnIndecies = new int[0];
					// Enumerates the same unchanged map again, in the same order as the column
					// list above, so each ? lines up with its column name.
					Enumeration e1 = updateCache.keys();
					while (e1.hasMoreElements()) {
						int columnIndex = ((Integer)e1.nextElement())
						.intValue();
						if (getColumnDescriptors()[columnIndex - 1]
						                               .isAutoIncrement() == false) {
							sql.append("?");
							Object value = updateCache.get(columnIndex);
							valuesToSet
							.add((value == nullObject) ? null
									: value);
							int[] newUpdateColumnIndecies = new int[columnIndecies.length + 1];
							System.arraycopy(columnIndecies, 0,
									newUpdateColumnIndecies, 0,
									columnIndecies.length);
							newUpdateColumnIndecies[columnIndecies.length] = columnIndex;
							columnIndecies = newUpdateColumnIndecies;
							sql.append(", ");
						}
						counter++;
					}
					sql.delete(sql.length() - 2, sql.length());
					sql.append(")");
					PreparedStatement stmt = setPreparedStatementValues(sql,
							valuesToSet, columnIndecies, false);
					stmt.executeUpdate();
					stmt.close();
					stmt = null;
					if (dbInfo.getDBType() == DBInfo.DB_INGRES
							&& !connection.getAutoCommit()) {
						connection.commit();
					}
					int autoIncrementColumnIndex = 0;
					ColumnDescriptor[] columnDescriptors = getColumnDescriptors();
					for (int i = 0; i < columnDescriptors.length; i++) {
						// Only the first auto-increment column is used to read the row back.
						if (columnDescriptors[i].isAutoIncrement()) {
							autoIncrementColumnIndex = i + 1;
							break;
						}
					}
					String identitySql = dbInfo.getIdentityStatement();
					if (autoIncrementColumnIndex > 0
							&& identitySql != null
							&& identitySql.length() > 0) {
						try {
							Statement identityStmt = connection
							.createStatement();
							ResultSet identityRS = identityStmt
							.executeQuery(identitySql);
							identityRS.next();
							long value = identityRS.getLong(1);
							identityRS.close();
							identityStmt.close();
							try {
								sql = getMainPart(getColumnDescriptors(),
										false, false);
							}
							catch (IOException ex) {
								closeResultSets();
								clearRowCache();
								throw new SQLException(ex.getMessage());
							}
							RecordSetCondition condition = new RecordSetCondition();
							condition.columnName = getColumnName(autoIncrementColumnIndex);
							condition.value = new Long(value);
							valuesToSet = new ArrayList();
							columnIndecies = appendWherePart(sql,
									new RecordSetCondition[] { condition },
									valuesToSet, null, null, false,
									false, true);
							PreparedStatement preparedStatement = setPreparedStatementValues(
									sql, valuesToSet, columnIndecies, false);
							ResultSet rs = preparedStatement.executeQuery();
							rs.next();
							// Passing updateCache as the column cache fills it with every column
							// of the re-read row.
							getRowObject(rowIndex, 1, updateCache, rs, true);
							rs.close();
							preparedStatement.close();
							Enumeration e2 = updateCache.keys();
							while (e2.hasMoreElements()) {
								int columnIndex = ((Integer)e2.nextElement())
								.intValue();
								internalUpdateCache.put(new RSPoint(rowIndex,
										columnIndex), updateCache
										.get(columnIndex));
								counter++;
							}
						}
						catch (SQLException ex) {
							closeResultSets();
							clearRowCache();
							throw ex;
						}
						removeCursorCacheRow(rowIndex);
						int rowCount = getRowCount();
						currentRow = rowCount;
						// Records the row number so that internalAbsolute accepts it without the
						// result set.
						internalInsertedRows.add(new Integer(rowCount));
						this.rowCount = rowCount;
					}
					else {
						Enumeration e2 = updateCache.keys();
						while (e2.hasMoreElements()) {
							int columnIndex = ((Integer)e2.nextElement())
							.intValue();
							internalUpdateCache.put(new RSPoint(
									rowIndex, columnIndex), updateCache
									.get(columnIndex));
							counter++;
						}
						removeCursorCacheRow(rowIndex);
						// Without an identity query the result sets are closed, so the next read
						// queries the table again.
						closeResultSets();
					}
				}
			}
		}
	}
	/**
	 * Returns the 1-based row of the first match, or -1. Query record sets and static tables test
	 * rows one at a time through DBInfo.searchValues. Database tables and views hand the whole
	 * search to dbInfo with their schema and name, and get -1 at once when there are no conditions
	 * or no rows.
	 */
	protected int internalSearch(RecordSetCondition[] searchConditions)
	throws SQLException {
		if (!((getType() == 0 || getType() == 2) && !isStatic())) {
			int size = getRowCount();
			int foundRow = 0;
			if (foundRow != -1) {
				foundRow = -1;
				for (int rowCounter = 1; rowCounter <= size; rowCounter++) {
					boolean found = DBInfo.searchValues(this, searchConditions,
							-1, rowCounter);
					if (found) {
						foundRow = rowCounter;
						break;
					}
				}
				return foundRow;
			}
			else
				return foundRow;
		}
		else {
			HSRecordSet recordSet = this;
			if (searchConditions.length == 0
					|| recordSet.getRowCount() == 0)
				return -1;
			int foundRow = dbInfo.searchValues(recordSet,
					(getType() == 0) ? tableDescriptor.getSchema()
							: viewDescriptor.getSchema(),
							(getType() == 0) ? tableDescriptor.getName()
									: viewDescriptor.getName(), searchConditions);
			return foundRow;
		}
	}
	/**
	 * Applies the changed columns of one row and returns the affected count. Static tables write
	 * into the descriptor's array through the row link and report 1. Other tables run UPDATE ...
	 * SET col = ? ... followed by a WHERE clause with the identifying conditions. In both paths
	 * auto-increment columns are skipped, the written values are kept for later reads, and the
	 * row's cursor-cache entries are removed.
	 */
	protected int internalUpdateRow(int rowIndex, IntHashtable updateCache)
	throws SQLException {
		synchronized (_Mutex) {
			if (isStatic()) {
				Enumeration e = updateCache.keys();
				while (e.hasMoreElements()) {
					int columnIndex = ((Integer)e.nextElement())
					.intValue();
					if (getColumnDescriptors()[columnIndex - 1]
					                               .isAutoIncrement() == false) {
						Object value = updateCache.get(columnIndex);
						// Row numbers of the filtered view are turned into positions in the
						// descriptor's array.
						int intRow = ((Integer)getLinksToRealDataArray()
								.get(rowIndex)).intValue();
						tableDescriptor.getDataArray()[intRow - 1][columnIndex - 1] = (value == nullObject) ? null
								: value;
					}
				}
				Enumeration e1 = updateCache.keys();
				while (e1.hasMoreElements()) {
					int columnIndex = ((Integer)e1.nextElement())
					.intValue();
					if (getColumnDescriptors()[columnIndex - 1]
					                               .isAutoIncrement() == false)
						internalUpdateCache.put(new RSPoint(rowIndex,
								columnIndex), updateCache.get(columnIndex));
				}
				removeCursorCacheRow(rowIndex);
				return 1;
			}
			else {
				StringBuffer sql = new StringBuffer("UPDATE ");
				if (tableDescriptor.getSchema() != null
						&& tableDescriptor.getSchema().length() > 0) {
					sql.append(getInLimiters(tableDescriptor.getSchema()));
					sql.append(".");
				}
				sql.append(getInLimiters(tableDescriptor.getName())).append(
								" SET ");
				int max = updateCache.size();
				if (max == 0)
					return 0;
				ArrayList valuesToSet = new ArrayList();
				int counter = 0;
				int[] updateColumnIndecies = new int[0];
				Enumeration e = updateCache.keys();
				while (e.hasMoreElements()) {
					int columnIndex = ((Integer)e.nextElement())
					.intValue();
					if (getColumnDescriptors()[columnIndex - 1]
					                               .isAutoIncrement() == false) {
						sql.append(getInLimiters(getColumnName(columnIndex))).append(
								" =  ?");
						Object value = updateCache.get(columnIndex);
						valuesToSet
						.add((value == nullObject) ? null
								: value);
						int[] newUpdateColumnIndecies = new int[updateColumnIndecies.length + 1];
						System.arraycopy(updateColumnIndecies, 0,
								newUpdateColumnIndecies, 0,
								updateColumnIndecies.length);
						newUpdateColumnIndecies[updateColumnIndecies.length] = columnIndex;
						updateColumnIndecies = newUpdateColumnIndecies;
						if (counter < max - 1)
							sql.append(", ");
						counter++;
					}
				}
				// Only auto-increment columns changed, so nothing is sent.
				if (counter == 0)
					return 0;
				ArrayList conditionsList = new ArrayList();
				createUpdateConditions(rowIndex, conditionsList);
				// updateColumnIndecies already lists the SET columns, so the WHERE parameters are
				// appended after them.
				int[] columnIndecies = appendWherePart(sql,
						(RecordSetCondition[])conditionsList.toArray(new RecordSetCondition[0]),
						valuesToSet, null, updateColumnIndecies, false,
						false, true);
				PreparedStatement stmt = setPreparedStatementValues(sql,
						valuesToSet, columnIndecies, false);
				int count = 0;
				try {
					count = stmt.executeUpdate();
					conditionsList.clear();
					conditionsList = null;
					Enumeration e1 = updateCache.keys();
					while (e1.hasMoreElements()) {
						int columnIndex = ((Integer)e1.nextElement())
						.intValue();
						if (getColumnDescriptors()[columnIndex - 1]
						                               .isAutoIncrement() == false)
							internalUpdateCache.put(new RSPoint(
									rowIndex, columnIndex), updateCache
									.get(columnIndex));
						counter++;
					}
					removeCursorCacheRow(rowIndex);
					return count;
				}
				finally {
					stmt.close();
					stmt = null;
					if (dbInfo.getDBType() == DBInfo.DB_INGRES
							&& !connection.getAutoCommit()) {
						connection.commit();
					}

				}
			}
		}
	}
	public boolean isAfterLast() {
		return getCursor().isAfterLast();
	}
	public boolean isBeforeFirst() {
		return getCursor().isBeforeFirst();
	}
	protected boolean isDateColumn(int columnIndex) {
		int type = getColumnDescriptors()[columnIndex - 1]
		                                      .getDataType();
		switch (type) {
		case java.sql.Types.TIME:
		case java.sql.Types.DATE:
		case java.sql.Types.TIMESTAMP:
			return true;
		default:
			return false;
		}
	}
	public boolean isDisposed() {
		return disposed;
	}
	protected boolean isNumberColumn(int columnIndex) {
		int type = getColumnDescriptors()[columnIndex - 1]
		                                      .getDataType();
		switch (type) {
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
			return true;
		default:
			return false;
		}
	}
	public boolean isParameterized() {
		return parameterized;
	}
	public boolean isRowInserted() {
		return getCursor().isRowInserted();
	}
	public boolean isRowUpdated() {
		return getCursor().isRowUpdated();
	}
	/**
	 * Static means a table record set whose descriptor holds its rows in memory.
	 */
	private boolean isStatic() {
		if (getType() == 0 && tableDescriptor.isStaticTable())
			return true;
		else
			return false;
	}
	/**
	 * Decides whether pattern operators become inline LIKE text; other column types fall back to a
	 * bound comparison.
	 */
	private boolean isTextColumn(int columnIndex) {
		int type = getColumnDescriptors()[columnIndex - 1]
		                                      .getDataType();
		switch (type) {
		case java.sql.Types.CHAR:
		case java.sql.Types.CLOB:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.LONGVARCHAR:
			return true;
		default:
			return false;
		}
	}
	public void last() throws SQLException {
		getCursor().last();
	}
	public void moveToCurrentRow() throws SQLException {
		getCursor().moveToCurrentRow();
	}
	public void moveToInsertRow() throws SQLException {
		getCursor().moveToInsertRow();
	}
	public boolean next() throws SQLException {
		return getCursor().next();
	}
	/**
	 * Uses dbInfo's updatable statement only when asked and supported; otherwise a plain JDBC
	 * statement, which is forward-only by default.
	 */
	private PreparedStatement prepareStatement(String sql, boolean updatable)
	throws SQLException {
		synchronized (_Mutex) {
			PreparedStatement preparedStatement;
			if (updatable && dbInfo.supportScrollableResultSet())
				preparedStatement = dbInfo.prepareUpdatableStatement(
						connection, sql);
			else
				preparedStatement = connection.prepareStatement(sql);
			return preparedStatement;
		}
	}
	public boolean previous() throws SQLException {
		return getCursor().previous();
	}
	/**
	 * Creates the row's column map on first use and registers the row for eviction, so the 101st
	 * row drops the oldest. Null is stored as nullObject. The new map is not returned, so callers
	 * that passed null fetch it again from rowCache afterward.
	 */
	private void putValueIntoCache(int rowIndex, int columnIndex,
			IntHashtable rowCache, IntHashtable columnCache, Object value) {
		if (columnCache == null) {
			columnCache = new IntHashtable();
			rowCache.put(rowIndex, columnCache);
			rowCacheRows.add(new Integer(rowIndex));
			if (rowCacheRows.size() > ROW_CACHE_SIZE) {
				Integer rowCacheRow = (Integer)rowCacheRows.get(0);
				rowCacheRows.remove(0);
				rowCache.remove(rowCacheRow.intValue());
			}
		}
		columnCache.put(columnIndex, (value == null) ? nullObject : value);
	}
	/**
	 * Closes both result sets and resets every cursor to before-first with no pending edits, so
	 * the next read queries again; static tables are filtered again right away.
	 */
	public void refresh() throws SQLException {
		synchronized (_Mutex) {
			closeResultSets();
			Iterator itr = cursors.iterator();
			while (itr.hasNext()) {
				RecordSetCursor cursor = (RecordSetCursor)itr.next();
				cursor.cache.clear();
				cursor.updateCache.clear();
				cursor.row = 0;
				cursor.updated = false;
				cursor.inserted = false;
			}
			clearRowCache();
			if (isStatic())
				initDataArray();
		}
	}
	/**
	 * Drops every column of the row from each cursor's cache, so a later read picks up freshly
	 * written values.
	 */
	private void removeCursorCacheRow(int rowIndex) {
		synchronized (_Mutex) {
			Iterator itr = cursors.iterator();
			while (itr.hasNext()) {
				RecordSetCursor cursor = (RecordSetCursor)itr.next();
				for (int i = 1; i <= getColumnCount(); i++) {
					cursor.cache.remove(new RSPoint(rowIndex, i));
				}
			}
		}
	}
	/**
	 * Advances a forward-only result set from currentRow to relativeRowIndex by repeated next()
	 * calls; going from 3 to 7 takes 4 calls. Going back is impossible, so when the target is at
	 * or before the position, or the set is already past its end, the matching result set is
	 * closed and positioning starts over through internalAbsolute with the absolute row.
	 */
	private boolean scrollNext(ResultSet resultSet, int currentRow,
			int relativeRowIndex, int absoluteRowIndex) throws SQLException {
		boolean wasNext = false;
		if (currentRow != -1
				&& (currentRow == 0 || currentRow < relativeRowIndex)) {
			for (int i = 0; i < relativeRowIndex - currentRow; i++)
				wasNext = resultSet.next();
			return wasNext;
		}
		else {
			if (this.resultSet == resultSet)
				closeResultSet();
			else
				if (resultSet2 == resultSet)
					closeResultSet2();
			wasNext = internalAbsolute(absoluteRowIndex);
		}
		return wasNext;
	}
	public boolean search(RecordSetCondition[] searchConditions)
	throws SQLException {
		return getCursor().search(searchConditions);
	}
	/**
	 * Returns the show-column value of the row whose bound column equals indexValue. Static tables
	 * scan rows comparing String.valueOf forms and return null when nothing matches. Others check
	 * the cache first; otherwise they query the show column with the bound equality plus the
	 * record set's own filter, store "" for a missing row or NULL, and cache the result. The cache
	 * is emptied once it holds more than 200 entries.
	 */
	public synchronized Object search(String boundColumnName,
			String showColumnName, Object indexValue) throws SQLException {
		synchronized (_Mutex) {
			if (viewValues == null)
				viewValues = new Hashtable(30);
			else
				if (viewValues.size() > 200)
					viewValues.clear();
			if (isStatic()) {
				int boundColumnIndex = getColumnIndex(boundColumnName), showColumnIndex = getColumnIndex(
						showColumnName);
				int max = getDataArray().length;
				// Rows are 1-based positions in the filtered array, read through the default
				// cursor's getObject(row, column).
				for (int i = 1; i <= max; i++) {
					if ((indexValue == null && getObject(i, boundColumnIndex) == null)
							|| String.valueOf(indexValue).equals(
									String.valueOf(getObject(i,
											boundColumnIndex)))) {
						Object viewValue = getDataArray()[i - 1][showColumnIndex - 1];
						viewValues.put(new StringBuffer(String.valueOf(boundColumnName))
						.append(showColumnName).append(indexValue)
						.toString(), viewValue);
						return viewValue;
					}
				}
				return null;
			}
			else {
				// The cache key is the bound name, the show name and the value text joined
				// together, for example "IDNAME7" for ID, NAME and 7.
				Object tmpViewValue = viewValues
				.get(new StringBuffer(String.valueOf(boundColumnName)).append(
						showColumnName).append(indexValue).toString());
				if (tmpViewValue != null)
					return tmpViewValue;
				else {
					RecordSetCondition condition = new RecordSetCondition();
					condition.columnName = boundColumnName;
					condition.operator = 0;
					condition.value = indexValue;
					int showColumnIndex = getColumnIndex(showColumnName);
					StringBuffer sql = null;
					try {
						sql = getMainPart(new ColumnDescriptor[] { getColumnDescriptors()[showColumnIndex - 1] }, false, false);
					}
					catch (IOException e) {
						throw new SQLException(e.getMessage());
					}
					ArrayList valuesToSet = new ArrayList();
					int[] columnIndecies = appendWherePart(sql,
							new RecordSetCondition[] { condition },
							valuesToSet, null, null, true, false, true);
					// The record set's own filter is joined with AND inside parentheses, so the
					// lookup only sees rows the record set itself shows.
					if (getRecordSetConditions().length > 0) {
						sql.append(" AND (");
						columnIndecies = appendWherePart(sql,
								getRecordSetConditions(), valuesToSet,
								null, columnIndecies, getUseOrOperator(),
								true, false);
						sql.append(")");
					}
					PreparedStatement stmt = null;
					ResultSet rs = null;
					Object viewValue;
					try {
						stmt = setPreparedStatementValues(sql, valuesToSet,
								columnIndecies, false);
						rs = stmt.executeQuery();
						if (rs.next()) {
							viewValue = dbInfo
							.getObject(
									rs,
									(getType() == 0 || getType() == 2) ? 1
											: showColumnIndex,
											getColumnDescriptors()[showColumnIndex - 1]
											                           .getDataType());
							if (viewValue == null)
								viewValue = "";
						}
						else
							viewValue = "";
						viewValues
						.put(
								new StringBuffer(String.valueOf(boundColumnName))
								.append(showColumnName)
								.append(indexValue)
								.toString(),
								viewValue);
					}
					finally {
						try {
							rs.close();
							stmt.close();
						}
						catch (Exception e) {}
					}
					return viewValue;
				}
			}
		}
	}
	/**
	 * Auto-increment columns always get the bundle's placeholder text. Other columns not yet set
	 * get false, zero of a matching numeric type, or the current time for date types. Text and
	 * other types stay unset and read as null on the insert row.
	 */
	private void setCacheDefaultValues(IntHashtable insertCache) {
		int columnCount = getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			ColumnDescriptor columnDescriptor = getColumnDescriptors()[i - 1];
			if (columnDescriptor.isAutoIncrement())
				insertCache
				.put(i,
						Bundle.getString(HSRecordSet.KEY_V_AUTOINCREMENT_VALUE));
			else
				if (!insertCache.containsKey(i))
					switch (columnDescriptor.getDataType()) {
					case java.sql.Types.BIT:
					case java.sql.Types.BOOLEAN:
						insertCache.put(i, Boolean.FALSE);
					break;
					case java.sql.Types.TINYINT:
					case java.sql.Types.SMALLINT:
						insertCache.put(i, new Byte((byte)0));
					break;
					case java.sql.Types.BIGINT:
					case java.sql.Types.DECIMAL:
					case java.sql.Types.INTEGER:
						insertCache.put(i, new Integer(0));
					break;
					case java.sql.Types.FLOAT:
						insertCache.put(i, new Float(0));
					break;
					case java.sql.Types.REAL:
					case java.sql.Types.DOUBLE:
						insertCache.put(i, new Double(0));
					break;
					case java.sql.Types.TIME:
					case java.sql.Types.DATE:
					case java.sql.Types.TIMESTAMP:
						insertCache.put(i, new Timestamp(System
								.currentTimeMillis()));
					}
		}
	}

	public void setCursor(RecordSetCursor cursor) {
		synchronized (_Mutex) {
			this.cursor = cursor;
		}
	}
	/**
	 * A positive limit caps row counts and navigation; 0 or less means no cap.
	 */
	public void setLimit(int i) {
		limit = i;
	}
	public void setOptimizationLevel(int i) {
		optimizationLevel = i;
	}
	void setParameterized(boolean b) {
		parameterized = b;
	}
	/**
	 * Binds valuesToSet[i] to parameter i + 1 using the data type of column columnIndecies[i], so
	 * both lists must follow placeholder order. A binding failure closes the statement before the
	 * exception is rethrown.
	 */
	protected PreparedStatement setPreparedStatementValues(StringBuffer sql,
			ArrayList valuesToSet, int[] columnIndecies, boolean scrollable)
	throws SQLException {
		PreparedStatement stmt = prepareStatement(sql.toString(), scrollable);
		try {
			if (columnIndecies != null && columnIndecies.length > 0)
				for (int i = 1; i <= columnIndecies.length; i++) {
					ColumnDescriptor columnDescriptor = getColumnDescriptors()[columnIndecies[i - 1] - 1];
					dbInfo.setObject(stmt, i, columnDescriptor
							.getDataType(), valuesToSet.get(i - 1));
				}
			return stmt;
		}
		catch (SQLException e) {
			if (stmt != null)
				stmt.close();
			throw e;
		}
	}
	/**
	 * The new conditions take effect when the result set and the count are next built, for example
	 * after refresh.
	 */
	public void setRecordSetConditions(RecordSetCondition[] conditions) {
		synchronized (_Mutex) {
			recordSetConditions = conditions;
		}
	}
	public void setRecordSetOrderConditions(RecordSetOrderCondition[] conditions) {
		synchronized (_Mutex) {
			recordSetOrderConditions = conditions;
		}
	}
	public void setRowUpdated(boolean b) {
		getCursor().setRowUpdated(b);
	}
	public void setUseOrOperator(boolean b) {
		useOrOperator = b;
	}
	public void updateBoolean(int columnIndex, boolean b) throws SQLException {
		getCursor().updateBoolean(columnIndex, b);
	}
	public void updateBoolean(String columnName, boolean b)
	throws SQLException {
		getCursor().updateBoolean(columnName, b);
	}
	public void updateObject(int columnIndex, Object x) throws SQLException {
		getCursor().updateObject(columnIndex, x);
	}
	public void updateObject(String columnName, Object x) throws SQLException {
		getCursor().updateObject(columnName, x);
	}
	public int updateRow() throws SQLException {
		return getCursor().updateRow();
	}
}
