package com.norlano.eva3.rt.dbx;

/**
 * This is a set of constants using in HSRecordSet (mainly related to sorting)
 */
public interface HSRecordSetConstants {

	/**
	 * If a given cell has NO_SORT value (0) it has no sorting order at all. The
	 * column doesn't participate in sorting
	 */
	int NO_SORT = 0;

	/**
	 * If a given cell has ASC value (1) data is sorted in asc order. Records
	 * with smaller values will appear first.
	 * 
	 */
	int ASC = 1;

	/**
	 * If a given cell has DESC value (2) data is sorted in desc order. Records
	 * with bigger values will appear first.
	 * 
	 */
	int DESC = 2;

	/**
	 * Datasource type. All records of a table
	 * 
	 */
	int TYPE_TABLE = 0;

	/**
	 * Datasource type. Records are desribed by user defined SQL
	 * 
	 */
	int TYPE_QUERY = 1;

	/**
	 * Datasource type. All records of a view
	 * 
	 */
	int TYPE_VIEW = 2;

	/**
	 * Search operator. Records with by search column being like user defined
	 * expression
	 * 
	 */
	int SEARCH_LIKE = 0;

	/**
	 * Search operator. Records with by search column being bigger than user
	 * defined expression
	 * 
	 */
	int SEARCH_BIGGER = 1;

	/**
	 * Search operator. Records with by search column being smaller than user
	 * defined expression
	 * 
	 */
	int SEARCH_SMALLER = 2;

	/**
	 * Search operator. Records with by search column being bigger or like user
	 * defined expression
	 * 
	 */
	int SEARCH_BIGGER_OR_LIKE = 3;

	/**
	 * Search operator. Records with by search column being smaller or like user
	 * defined expression
	 * 
	 */
	int SEARCH_SMALLER_OR_LIKE = 4;

	/**
	 * Search operator. Records with by search column being not like user defined
	 * expression
	 * 
	 */
	int SEARCH_UNLIKE = 5;

	/**
	 * Search operator. Records with by search column beginning with user defined
	 * expression
	 * 
	 */
	int SEARCH_BEGINS_WITH = 6;

	/**
	 * Search operator. Records with by search column beginning with and ending
	 * with user defined expression
	 * 
	 */
	int SEARCH_BEGINS_ENDS_WITH = 7;

	/**
	 * Search operator. Records with by search column being ending with user
	 * defined expression
	 * 
	 */
	int SEARCH_ENDS_WITH = 8;

	/**
	 * Cursor position before the first record
	 * 
	 */
	int BEFORE_FIRST = 0;

	/**
	 * Cursor position after the last record
	 * 
	 */
	int AFTER_LAST = -1;

	/**
	 * Special index for inserted row in JDBC resultset
	 * 
	 */
	int INSERTED_ROW = -2;

}
