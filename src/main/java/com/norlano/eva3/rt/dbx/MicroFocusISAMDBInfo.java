package com.norlano.eva3.rt.dbx;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public class MicroFocusISAMDBInfo extends DBInfo {

	private static final String DB_INTEGER = "INTEGER";
	/*
	 * Constants. ------------------------------------------------------
	 */

	/**
	 * The supported drivers
	 */
	private static final String[] supportedDrivers = { "Micro Focus ISAM ODBC Driver" };

	private final char LEFT_LIMITER = '"';
	private final char LEFT_SUBQUERYLIMITER = '(';
	private final char RIGHT_LIMITER = '"';
	private final char RIGHT_SUBQUERYLIMITER = ')';

	/*
	 * Methods. ----------------------------------------------------------
	 */

	/**
	 * Queries are used unchanged for this database.
	 *
	 * @param con A connection to the database
	 * @param query The current query
	 * @param oldViewName The name of an old view
	 * @param newViewNameSB The name of a new view
	 * @param keepView Flag whether a created view should be kept
	 * @return The given query
	 * @throws SQLException If something goes wrong
	 */
	public String buildQuery(Connection con, String query, String oldViewName, StringBuffer newViewNameSB,
			boolean keepView) throws SQLException {
		return query;
	}

	/**
	 * Marks all columns of type COUNTER as auto increment columns and changes
	 * their type name to INTEGER.
	 *
	 * @param conDescriptor The ConnectionDescriptor of the tables
	 * @param tableDescriptor The table descriptors whose columns are checked
	 *
	 * @throws SQLException If something goes wrong.
	 */
	public void markAutoIncrementColumns(ConnectionDescriptor conDescriptor, TableDescriptor[] tableDescriptor) throws SQLException {
		for (int h = 0; h < tableDescriptor.length; h++) {
			ColumnDescriptor columns[] = tableDescriptor[h].getColumnDescriptors();
			for (int i = 0; i < columns.length; i++) {
				ColumnDescriptor column = columns[i];
				// Columns whose type name is null are skipped. A COUNTER column is flagged as auto
				// increment and renamed to INTEGER, so later create statements use INTEGER.
				if (column.getTypeName() != null && column.getTypeName().equalsIgnoreCase("COUNTER")) {
					column.setAutoIncrement(true);
					column.setTypeName(MicroFocusISAMDBInfo.DB_INTEGER);
				}
			}
		}
	}

	/**
	 * Index information is not read for this database, an empty array is
	 * returned.
	 *
	 * @param dmd A DatabaseMetaData instance.
	 * @param schema The schema name of the table
	 * @param catalog The catalog name of the table
	 * @param table The table name
	 * @throws SQLException If something goes wrong
	 */
	public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData dmd, String schema, String catalog, String table)
			throws SQLException {
		// The metadata call is made, but its result set is neither read nor closed, so the method
		// always returns an empty array.
		dmd.getIndexInfo(catalog, schema, table, false, false);
		ArrayList<IndexDescriptor> indexList = new ArrayList<IndexDescriptor>();
		boolean nextKeyIsPrimary = false;
		return indexList.toArray(new IndexDescriptor[0]);
	}

	/**
	 * Removes the subquery markers (the character '§') from the given query.
	 * A marker in front of an opening parenthesis and a marker directly after
	 * a closing parenthesis are dropped.
	 *
	 * @param con A connection to the database
	 * @param query The query containing the subquery markers
	 *
	 * @throws SQLException If something goes wrong
	 */
	public String createSubQueries(Connection con, String query) throws SQLException {
		// subQuery is set by a marker and is cleared by the next character whatever it is, so only
		// a marker directly in front of '(' affects that parenthesis.
		boolean subQuery = false;
		boolean subQueryFor_A_DotEnd = false;
		Reader tomReader = new StringReader(query);
		StreamTokenizer tomToken = new StreamTokenizer(tomReader);
		// resetSyntax leaves only letters as word characters; digits, blanks and every other
		// character arrive one at a time as ordinary tokens, so the TT_NUMBER branch is never
		// reached.
		tomToken.resetSyntax();
		tomToken.wordChars('A', 'Z');
		tomToken.wordChars('a', 'z');

		StringBuffer subQ = new StringBuffer();

		try {
			while (tomToken.nextToken() != StreamTokenizer.TT_EOF) {
				if (tomToken.ttype == StreamTokenizer.TT_WORD) {
					if (subQueryFor_A_DotEnd) {
						subQ.append(")");
						subQueryFor_A_DotEnd = false;
					}
					subQ.append(tomToken.sval);
				} else {
					if (tomToken.ttype == StreamTokenizer.TT_NUMBER) {
						subQ.append(tomToken.nval);
					} else {
						if (subQueryFor_A_DotEnd && tomToken.ttype == (int) '§') {
							subQ.append(')');
							subQueryFor_A_DotEnd = false;
						} else {
							if (subQueryFor_A_DotEnd) {
								subQ.append(")");
								subQ.append((char) tomToken.ttype);
								subQueryFor_A_DotEnd = false;
							} else {
								if (tomToken.ttype == (int) '§') {
									subQuery = true;
								} else {
									// A ')' is held back rather than written. If the next token is
									// a marker, the marker is consumed; in either case the ')' is
									// written before that next token.
									if (tomToken.ttype == (int) ')') {
										subQueryFor_A_DotEnd = true;
									} else {
										if (subQuery && tomToken.ttype == (int) '(') {
											subQ.append('(');
											subQuery = false;
										} else {
											subQuery = false;
											subQ.append((char) tomToken.ttype);
										}
									}
								}
							}
						}
					}
				}
			} // end while
		} catch (IOException e) {
			throw new SQLException(e.getLocalizedMessage());
		}

		// A ')' that ends the query is still pending when the loop stops and is written here.
		if (subQueryFor_A_DotEnd) {
			subQ.append(")");
		}

		subQ.toString();

		return subQ.toString();
	}

	/**
	 * Drops the given view.
	 *
	 * @param con A connection to the database
	 * @param nameOfView A name of the view that should be dropped
	 *
	 * @throws SQLException Throw exception if something goes wromg
	 */
	private void dropView(Connection con, String nameOfView) throws SQLException {
		// The statement is closed only when the update succeeds; if it throws, the statement stays
		// open.
		Statement statement = con.createStatement();
		statement.executeUpdate("DROP TABLE " + getInLimiters(nameOfView));
		statement.close();
	}

	/**
	 * Primary keys are not read for this database.
	 *
	 * @param dmd A DatabaseMetaData instance.
	 * @param schema The schema name of the table
	 * @param catalog The catalog name of the table
	 * @param table The table name
	 * @param indexDescriptor The index descriptors of the table
	 *
	 * @throws SQLException If something goes wrong
	 */
	public void fillPrimaryKeys(DatabaseMetaData dmd, String schema, String catalog, String table,
			IndexDescriptor[] indexDescriptor) throws SQLException {
	}

	/**
	 * @param tableDescriptor TableDescriptor of the table to be created. May be
	 * empty, if the table doesnt exist!
	 *
	 * @return SQL-Statemnt String for sending as batch.
	 */
	public String[] getAfterInsertStatements(TableDescriptor tableDescriptor) {
		return new String[0];
	}

	/**
	 * @param tableDescriptor TableDescriptor of the table to be created. May be
	 * empty, if the table doesnt exist!
	 *
	 * @return SQL-Statemnt String for sending as batch.
	 */
	public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor) {
		return new String[0];
	}

	/**
	 * SQL String of the boolean value.
	 *
	 * @param value the boolean to transform
	 *
	 * @return SQL string of the boolean value.
	 */
	public String getBooleanAsString(boolean value) {
		return String.valueOf(value);
	}

	private byte getBooleanValue(boolean b) {
		if (b) {
			return new Byte("1");
		} else {
			return new Byte("0");
		}
	}

	/**
	 * Classname position in property file.
	 *
	 * @param driverIndex the index of the driver in the supported drivers
	 *
	 * @return Classname position. May be null!
	 */
	public String getClassPosition(int driverIndex) {
		return null;
	}

	/**
	 * Not supported by this database.
	 *
	 * @param tableDescriptor The TableDescriptor of the table in which the
	 * column should be inserted
	 * @param newColumnDescriptor The new ColumnDescriptor to create.
	 * @param typeDescriptors TypeDescriptors of all possible types.
	 * @throws UnsupportedOperationException always
	 */
	public String getCreateColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor newColumnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Create a statement that crates a foreign key.
	 *
	 * @param tableDescriptor The TableDescriptor of the table for which the foreign key
	 * should be created.
	 * @param foreignKey The foreign keys to create in the given table
	 *
	 * @return null, because the database doesnt support foreign keys.
	 */
	public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] foreignKey) {
		return null;
	}

	public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
		throw new SQLException(Bundle.getString("DBInfo.databaseDoesnSupportForeignKey"));
	}

	/**
	 * @param tableDescriptor The TableDescriptor of the table for which the index
	 * should be created
	 * @param indexDescriptor Array of IndexDescriptors that should be created
	 *
	 * @return null, indices are created together with the table.
	 */
	public String getCreateIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptor) {
		return null;
	}

	/**
	 * Returns a complete SQL create table statement string for the given table
	 * descriptor. This is used if a source table (which is placed in the
	 * internal EVA database should be copied to this database.
	 *
	 * @param sourceTableDescriptor The TableDescriptor of the table for which the sql
	 * is required.
	 * @param targetTableDescriptor The TableDescriptor of the table that is used to
	 * create the table in this database
	 *
	 * @param typeDescriptors TypeDescriptors of all possible types.
	 * @param startAutoIncrementValue The start value to use for the autoincrement
	 * @return The CREATE TABLE String.
	 */
	public String[] getCreateTableInternalCopyStatements(TableDescriptor sourceTableDescriptor,
			TableDescriptor targetTableDescriptor, TypeDescriptor[] typeDescriptors, long startAutoIncrementValue) {
		String[] sqls = getCreateTableStatements(targetTableDescriptor, typeDescriptors, startAutoIncrementValue);
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(sqls));
		// The copy uses SELECT *, so the source and target tables need the same column order.
		list.add("INSERT INTO " + getInLimiters(targetTableDescriptor.getName()) + " SELECT * FROM "
				+ getInLimiters(sourceTableDescriptor.getName()));
		return list.toArray(new String[0]);
	}

	/**
	 * Returns a complete SQL create table statement string for the given table
	 * descriptor.
	 *
	 * @param tableDesc The TableDescriptor of the table for which the sql is
	 * required.
	 * @param typeDescs TypeDescriptors of all possible types.
	 *
	 *
	 * @return The CREATE TABLE String.
	 */
	private String getCreateTableStatement(TableDescriptor tableDesc, TypeDescriptor[] typeDescs) {
		String createString = "CREATE TABLE ";

		createString += getInLimiters(tableDesc.getName()) + "\n(";

		ColumnDescriptor[] columns = (ColumnDescriptor[]) tableDesc.getColumnDescriptors();

		for (int i = 0; i < columns.length; i++) {
			ColumnDescriptor col = columns[i];
			createString += getInLimiters(col.getName()) + " ";
			createString += getDataTypeString(col) + " ";

			// add notnull key constraint
			boolean pk = false;
			// pk is always false here, so NOT NULL depends only on the column's nullability.
			if (col.getNullable() == DatabaseMetaData.columnNoNulls && !pk) {
				createString += " NOT NULL ";
			}

			if (i < columns.length - 1) {
				createString += ", ";
			}
		}
		createString += ")";
		// We do not support indecies
		// We do not support primary keys
		return createString;
	}

	/**
	 * Returns a complete SQL create table statement string for the given table
	 * descriptor.
	 *
	 * @param tableDesc The TableDescriptor of the table for which the sql is
	 * required.
	 * @param typeDescs TypeDescriptors of all possible types.
	 * @param startAutoIncrementValue The start value to use for the autoincrement
	 * @return The CREATE TABLE String.
	 */
	public String[] getCreateTableStatements(TableDescriptor tableDesc, TypeDescriptor[] typeDescs,
			long startAutoIncrementValue) {
		String createString = "CREATE TABLE ";

		createString += getInLimiters(tableDesc.getName()) + "\n(";

		ColumnDescriptor[] columns = (ColumnDescriptor[]) tableDesc.getColumnDescriptors();

		for (int i = 0; i < columns.length; i++) {
			ColumnDescriptor col = columns[i];
			createString += getInLimiters(col.getName()) + " ";
			createString += getDataTypeString(col) + " ";

			// add notnull key constraint
			boolean pk = false;
			if (col.getNullable() == DatabaseMetaData.columnNoNulls && !pk) {
				createString += " NOT NULL ";
			}

			if (i < columns.length - 1) {
				createString += ", ";
			}
		}

		// The index clauses follow the column list inside the same parentheses, separated by a
		// comma, for example (...,  PRIMARY KEY ("ID")).
		String indexe = getIndexPart1(tableDesc.getIndexDescriptors());

		// add the indecies
		if (indexe.length() > 0) {
			createString += "," + indexe;
		}

		createString += ")";

		return new String[] { createString };
	}

	/**
	 * Database position in property file.
	 *
	 * @param driverIndex The index of the driver in the supported drivers array.
	 *
	 * @return Database position.
	 */
	public String getDatabasePosition(int driverIndex) {
		return null;
	}

	/**
	 * return the correct data type for creating a new column.
	 *
	 * @param columnDesc The ColumnDescriptor of the column
	 *
	 * @return The data type as string.
	 */
	private String getDataTypeString(ColumnDescriptor columnDesc) {
		String typeStr = columnDesc.getTypeName();

		switch (columnDesc.getDataType()) {
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
				// Long and variable binaries are both written as fixed BINARY of the column size,
				// and long and variable character types as CHAR of the size.
				return "BINARY(" + columnDesc.getColumnSize() + ")";
			case Types.BINARY:
			case Types.CHAR:
				return typeStr + "(" + columnDesc.getColumnSize() + ")";
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				return "CHAR(" + columnDesc.getColumnSize() + ")";
			case Types.NUMERIC:
				// For a positive size the scale defaults to 0, so size 10 with 2 digits gives
				// NUMERIC(10, 2) and size 10 with 0 digits gives NUMERIC(10,0); a size of 0 or
				// less gives a bare NUMERIC.
				return "NUMERIC" + (columnDesc.getColumnSize() > 0
						? "(" + columnDesc.getColumnSize()
								+ (columnDesc.getDecimalDigits() > 0 ? ", " + columnDesc.getDecimalDigits() : ",0")
								+ ")"
						: "");
			case Types.DECIMAL:
				return "DECIMAL" + (columnDesc.getColumnSize() > 0
						? "(" + columnDesc.getColumnSize()
								+ (columnDesc.getDecimalDigits() > 0 ? ", " + columnDesc.getDecimalDigits() : ",0")
								+ ")"
						: "");
			default:
				return typeStr;
		}
	}

	/**
	 * Get the database type.
	 *
	 * @return The database type as int
	 */
	public int getDBType() {
		return DB_PARKWAY;
	}

	/**
	 * Classname (FQCN) for this database type.
	 *
	 * @param driverIndex the index of the driver in the supported drivers
	 * @return Classname.
	 */
	public String getDriverClassName(int driverIndex) {
		return "sun.jdbc.odbc.JdbcOdbcDriver";
	}

	/**
	 * Not supported by this database.
	 *
	 * @param tableDescriptor The TableDescriptor of the table in which the
	 * column should be dropped.
	 * @param droppedColumnDescriptor The currently existing column descriptor
	 * which should be dropped.
	 * @throws UnsupportedOperationException always
	 */
	public String getDropColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor droppedColumnDescriptor) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported, because the database doesnt support foreign keys.
	 *
	 * @param removedForeignKey ForeignKeyDescriptors
	 * @throws UnsupportedOperationException always
	 */
	public String getDropForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] removedForeignKey)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * @param indexDescriptor The index descriptor of the index to drop
	 *
	 * @return null, because dropping indices is not supported.
	 */
	public String getDropIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor indexDescriptor) {
		return null;
	}

	/**
	 * Returns the SQL statement for dropping a table.
	 *
	 * @param tableDesc The Results table to be dropped by the calling application.
	 *
	 * @param connDesc database connection descriptor.
	 *
	 * @return A drop table SQL statement string.
	 */
	public String[] getDropTableStatement(TableDescriptor tableDesc, ConnectionDescriptor connDesc) {
		return new String[] { "DROP TABLE " + getInLimiters(tableDesc.getName()) };
	}

	/**
	 * @return The expected fetch size for copy actions. If zero, the underlying
	 * jdbc driver determines the fetchsize (default)
	 */
	public int getFetchSizeForCopy() {
		return 0;
	}

	/**
	 * Looks for a table name of the form TMP_number that does not exist yet.
	 *
	 * @param statement The statement used to test the names
	 * @return The name of a free view.
	 */
	private String getFreeViewName(Statement statement) throws SQLException {
		// Names are drawn at random until a SELECT on that name fails. Any exception, not only a
		// missing table, is taken to mean the name is free.
		Random random = new Random(System.currentTimeMillis());
		long viewIndex;
		String newName = "";
		do {
			// Math.abs(Integer.MIN_VALUE) stays negative, so very rarely the name can contain a
			// minus sign.
			viewIndex = Math.abs(random.nextInt());

			newName = "TMP_" + viewIndex;
			try {
				statement.executeQuery("SELECT * FROM " + newName);
			} catch (Exception e) {
				break;
			}
		} while (true);
		return newName;
	}

	/**
	 * HostName position in property file.
	 *
	 * @param driverIndex The index of the driver in the supported drivers array.
	 *
	 * @return The hostname position. May be null!
	 */
	public String getHost(int driverIndex) {
		return null;
	}

	/**
	 * Return the SQL Syntax for receiving the value of a currently set identity
	 * column.
	 *
	 * @return The SQL Syntax for receiving the value of a currently set identity
	 * column.
	 * */
	public String getIdentityStatement() {
		return "SELECT @@IDENTITY AS " + getInLimiters("Identity");
	}

	/**
	 * Return the given String quoted to search inside of date columns
	 *
	 * @param dateAsText A date as a String, which is formatted like the JDBC escape
	 * sequences for dates. EXACLTY the same string as result from a
	 * ResultSet.getDate().toString() method.
	 *
	 * @return The String quoted to search inside of date columns
	 */
	public String getInDateLimiters(String dateAsText) {
		// Dates are enclosed in '#'
		return new StringBuffer().append((char) 35).append(dateAsText).append((char) 35).toString();
	}

	/**
	 * @param columnName The name of a column
	 * @param allIndexDescs All Indecies that the table has
	 * @return Array of IndexDescriptors, that describe the index of the given
	 * column
	 */
	private IndexDescriptor[] getIndexDescriptorForColumnName(String columnName, IndexDescriptor[] allIndexDescs) {
		String descName = getIndexDescriptorNameForColumnName(columnName, allIndexDescs);

		ArrayList<IndexDescriptor> descs = new ArrayList<IndexDescriptor>();

		if (descName != null) {
			for (int i = 0; i < allIndexDescs.length; i++) {
				// All entries with that index name are collected, which gives every column of a
				// composite index.
				if (allIndexDescs[i].getName().equalsIgnoreCase(descName)) {
					descs.add(allIndexDescs[i]);
				}
			}
		}
		return descs.toArray(new IndexDescriptor[0]);
	}

	/**
	 * @param columnName The name of a column
	 * @param allIndexDescs All Indecies that the table has
	 * @return The name of the IndexDescriptors for the column or null if column
	 * is not part of an index
	 */
	private String getIndexDescriptorNameForColumnName(String columnName, IndexDescriptor[] allIndexDescs) {
		// The first index that contains the column decides; comparison ignores case.
		for (int i = 0; i < allIndexDescs.length; i++) {
			if (allIndexDescs[i].getColumnName().equalsIgnoreCase(columnName)) {
				return allIndexDescs[i].getName();
			}
		}
		return null;
	}

	/**
	 * Builds the index part of the CREATE TABLE statement: a PRIMARY KEY,
	 * UNIQUE or DUPLICATE clause for each index.
	 *
	 * @param allIndexDescs All index descriptors of the table
	 *
	 * @return The index part, empty if the table has no indices
	 */
	private String getIndexPart1(IndexDescriptor[] allIndexDescs) {
		String indexPart = "";
		// Entferne alle IndexDescriptoren, deren IndexName gleich ist.
		ArrayList<String> indexNames = reorganizeIndexNames(allIndexDescs);

		// The index names come from reorganizeIndexNames; each name produces one clause, and
		// clauses are separated by commas.
		Iterator<String> itr_i = indexNames.iterator();
		int counter = 0;
		while (itr_i.hasNext()) {
			String idxName = itr_i.next();
			ArrayList<String> columnNames = new ArrayList<String>();
			boolean indexPrimaryKey = false;
			boolean indexUnique = false;

			for (int i = 0; i < allIndexDescs.length; i++) {
				// Es wird der Index geschrieben, der entweder direkt übereinstimmt
				// oder aber anhand des PRIMARY KEY Flag identifiziert wird...
				if ((idxName.equals(allIndexDescs[i].getName()))
						|| (indexPrimaryKey && allIndexDescs[i].isPrimaryKey())) {
					// Wenn der Columnname noch nicht in den Spalten auftritt,
					// dann müssen wir diesen hinzufügen...
					if (!columnNames.contains(allIndexDescs[i].getColumnName())) {
						columnNames.add(allIndexDescs[i].getColumnName());
					}

					// The flags come from the last matching entry, so entries that disagree are
					// decided by the last one that matched.
					indexPrimaryKey = allIndexDescs[i].isPrimaryKey();
					indexUnique = allIndexDescs[i].isUnique();
				}
			}

			// Index als Bezeichner schreiben inkl. Unique etc.

			if (indexPrimaryKey) {
				indexPart += " PRIMARY KEY (";
			} else {
				if (indexUnique) {
					indexPart += " UNIQUE (";
				} else {
					// An index that is neither primary nor unique is written as DUPLICATE(, which
					// is this database's keyword for a non-unique key.
					indexPart += " DUPLICATE(";
				}
			}

			// Nun noch die Columnnamen aus der Liste konsequent durchgehen.

			Iterator<String> itr_j = columnNames.iterator();
			int counter1 = 0;
			while (itr_j.hasNext()) {
				indexPart += getInLimiters(itr_j.next());
				if (counter1 < columnNames.size() - 1) {
					indexPart += ", ";
				}
				counter1++;
			}
			indexPart += ")"; // Closes the column list
			if (counter < indexNames.size() - 1) {
				indexPart += ", ";
			}
			counter++;
		}
		return indexPart;
	}

	/**
	 * In this database ("") are sign encapsulations
	 *
	 * @param name The name to be encapsulated
	 *
	 * @return The encapsulated String
	 */
	public String getInLimiters(String name) {
		// Quotes inside the name are not doubled, so the name must not contain a '"'.
		return new StringBuffer().append('\"').append(name).append('\"').toString();
	}

	/**
	 * Limiting the amount of the result rows is not supported.
	 *
	 * @param rowNum the expected row count to limit the search result.
	 * @param withBegin Some databases put the statement on the front or end
	 * of the query
	 *
	 * @return An empty string
	 */
	public String getLimitString(int rowNum, boolean withBegin) {
		return "";
	}

	/**
	 * @param tableDescriptor TableDescriptor of the table that has the column
	 * @param autoIncrementColumnDescriptor The ColumnDescriptor for the column
	 *
	 * @return Statement to retrieve the max value
	 */
	public String getMaxColumnValueStatement(TableDescriptor tableDescriptor,
			ColumnDescriptor autoIncrementColumnDescriptor) {
		return new StringBuffer().append("SELECT MAX(").append(getInLimiters(autoIncrementColumnDescriptor.getName()))
				.append(") FROM ").append(getInLimiters(tableDescriptor.getName())).toString();
	}

	/**
	 * Get the maximum length of the constraint name (in non quoted form) Zero
	 * means infinite
	 *
	 * @return Max length of the constraint name
	 */
	public int getMaxConstraintNameLength() {
		return 0;
	}

	/**
	 * Not supported by this database.
	 *
	 * @param tableDescriptor The TableDescriptor of the table in which the
	 * column should be modfied
	 * @param modifiedColumnDescriptor The modified column
	 * @throws UnsupportedOperationException always
	 */
	public String[] getModifyColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor modifiedColumnDescriptor,
			TypeDescriptor[] connectionDescriptor, boolean applyNullConversion) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Modifies a table by copying its data into a temporary table, recreating
	 * the table and copying the data back.
	 *
	 * @param oldTableDescriptor - old table definition
	 * @param newTableDescriptor - new Table definition
	 * @param connectionDescriptor database connection for execution of statements.
	 * @param startAutoIncrementValue The start value for autoincrement
	 * @return The statements for the modification, empty if nothing changed.
	 * @throws SQLException If something goes wrong
	 */
	public String[] getModifyTableStatements(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor,
			ConnectionDescriptor connectionDescriptor, long startAutoIncrementValue) throws SQLException {

		// This is done only when the table or its constraints changed; otherwise no statements are
		// returned.
		if (isTableModified(oldTableDescriptor, newTableDescriptor)
				|| compareConstraints(oldTableDescriptor, newTableDescriptor)) {
			String statement;
			ArrayList<String> list = new ArrayList<String>();
			// get temp table name
			Random rand = new Random();
			String tmp = "TEMPDOTCOM_11234151";

			String realName = newTableDescriptor.getName();
			// The descriptor is renamed so the temporary copy is built from the new definition. It
			// gets its real name back further down, before the final table is created.
			newTableDescriptor.setName(tmp);
			// The single-table builder writes no index clauses, so the temporary table has none;
			// the final create further down includes them.
			statement = getCreateTableStatement(newTableDescriptor, connectionDescriptor.getTypeDescriptors());

			list.add(statement);

			String newColumns = "";
			String oldColumns = "";

			for (int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++) {
				InternalColumnDescriptor newColumn = (InternalColumnDescriptor) newTableDescriptor
						.getColumnDescriptors()[i];

				for (int j = 0; j < oldTableDescriptor.getColumnDescriptors().length; j++) {
					InternalColumnDescriptor oldColumn = (InternalColumnDescriptor) oldTableDescriptor
							.getColumnDescriptors()[j];

					// A column is copied when its name is unchanged, or when its editable name
					// matches an old column's name (a rename), and only if compareColumns and
					// isNullColumnModifiable both pass for the pair.
					if (newColumn.getName().equals(oldColumn.getName())) {
						if (compareColumns(oldColumn, newColumn) && isNullColumnModifiable(oldColumn, newColumn)) {
							newColumns += getInLimiters(oldColumn.getName());
							oldColumns += getInLimiters(oldColumn.getName());
							newColumns += ",";
							oldColumns += ",";
						}
					} else {
						if (newColumn.getEditableName() != null
								&& newColumn.getEditableName().equalsIgnoreCase(oldColumn.getName())) {
							if (compareColumns(oldColumn, newColumn) && isNullColumnModifiable(oldColumn, newColumn)) {
								newColumns += (getInLimiters(newColumn.getName()));
								oldColumns += (getInLimiters(oldColumn.getName()));
								newColumns += (",");
								oldColumns += (",");
							}
						}
					}
				}
			}

			// Each copied column adds a trailing comma that is cut off here; if no columns match,
			// the list is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
			newColumns = newColumns.substring(0, newColumns.length() - 1);
			oldColumns = oldColumns.substring(0, oldColumns.length() - 1);

			String sql = "INSERT INTO " + getInLimiters(tmp) + "(" + newColumns + ") SELECT " + oldColumns + " FROM "
					+ getInLimiters(oldTableDescriptor.getName());
			list.add(sql);
			sql = "DROP TABLE " + getInLimiters(oldTableDescriptor.getName());
			list.add(sql);
			newTableDescriptor.setName(realName);

			// The old table is dropped before the new one is created under the same name. The list
			// has to run in this order, and because the database reports no transaction support,
			// an error partway through can leave the data only in the temporary table.
			String[] statements = getCreateTableStatements(newTableDescriptor, connectionDescriptor.getTypeDescriptors(),
					0);
			list.addAll(Arrays.asList(statements));

			// The target uses the old table's name, which is the same table newly created, because
			// the real name was restored above.
			sql = "INSERT INTO " + getInLimiters(oldTableDescriptor.getName()) + "(" + newColumns + ") SELECT "
					+ newColumns + " FROM " + getInLimiters(tmp);
			list.add(sql);
			sql = "DROP TABLE " + getInLimiters(tmp);
			list.add(sql);

			return list.toArray(new String[0]);
		}
		return new String[0];
	}

	/**
	 * Get the real object on the right way from the result set.
	 *
	 * @param rs The ResultSet to read the object from.
	 * @param index The current index of the ResultSet which must read
	 * @param dataType The jdbc type of the column
	 *
	 * @return The real object.
	 *
	 * @throws SQLException If something goes wrong
	 */
	public Object getObject(ResultSet rs, int index, int dataType) throws SQLException {
		switch (dataType) {
			case Types.BIT:
				// BIT is returned as a Byte and TINYINT as a Short, the same forms setObject
				// writes.
				return new Byte(rs.getByte(index));
			case Types.TINYINT:
				return new Short(rs.getShort(index));
			case Types.LONGVARBINARY:
				return rs.getBytes(index);
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				return rs.getString(index);
			case Types.DECIMAL:
				// DECIMAL values are read as BigDecimal, so the fraction is kept.
				return rs.getBigDecimal(index);
			case Types.INTEGER:
				return new Integer(rs.getInt(index));
			case Types.SMALLINT:
				return new Short(rs.getShort(index));
			case Types.FLOAT:
				return new Float(rs.getFloat(index));
			case Types.REAL:
				// REAL values are returned as single precision numbers.
				return new Float(rs.getFloat(index));
			case Types.DOUBLE:
				return new Double(rs.getDouble(index));
			case Types.DATE:
				return rs.getDate(index);
			case Types.TIME:
				return rs.getTime(index);
			case Types.TIMESTAMP:
				return rs.getTimestamp(index);
			default:
				Object tmp = rs.getObject(index);
				return tmp;
		}
	}

	/**
	 * Port position in property file.
	 *
	 * @param driverIndex The index of the driver in the supported drivers array.
	 *
	 * @return The port position. May be null!
	 */
	public String getPort(int driverIndex) {
		return null;
	}

	/**
	 * Not supported by this database.
	 *
	 * @param tableDescriptor The TableDescriptor of the table in which the
	 * column should be modfied
	 * @param renamedColumnDescriptor The renamed column
	 * @throws UnsupportedOperationException always
	 */
	public String[] getRenameColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor renamedColumnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Renames a table by creating the new table, copying the data into it and
	 * dropping the old table.
	 *
	 * @param oldTableDescriptor - old table definition
	 * @param newTableDescriptor - new Table definition
	 * @param typeDescriptors Types for all possible database types.
	 * @param connectionDescriptor the connection to run statements on
	 * @return The statements that rename the table.
	 */
	public String[] getRenameTableStatements(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor,
			TypeDescriptor[] typeDescriptors, ConnectionDescriptor connectionDescriptor) {

		String[] sqls = getCreateTableStatements(newTableDescriptor, typeDescriptors, 0L);
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(sqls));
		String columns = "";

		for (int i = 0; i < oldTableDescriptor.getColumnDescriptors().length; i++) {

			// Column names are listed without quotes, unlike the quoted names used elsewhere. The
			// data is copied with SELECT *, so the old table's column order has to match the new
			// table's.
			columns += oldTableDescriptor.getColumnDescriptors()[i].getName();

			if (i < oldTableDescriptor.getColumnDescriptors().length - 1) {
				columns += ", ";
			}
		}

		list.add("INSERT INTO " + getInLimiters(newTableDescriptor.getName()) + "(" + columns + ") SELECT * FROM "
				+ getInLimiters(oldTableDescriptor.getName()));
		// All data are mirrored in the new table.
		list.addAll(Arrays.asList(getDropTableStatement(oldTableDescriptor, connectionDescriptor)));
		return list.toArray(new String[0]);
	}

	/**
	 * @param statement The HSRecordSet that was executed before
	 * @return -1, because the row count is not supported.
	 */
	public int getRowCountAfterExecute(HSRecordSet statement) throws SQLException {
		return -1;
	}

	/**
	 * ServerName position in property file.
	 *
	 * @param driverIndex The index of the driver in the supported driver index array.
	 *
	 * @return The server name position. May be null!
	 */
	public String getServerName(int driverIndex) {
		return null;
	}

	/**
	 * Get the supported drivers (as array). Each driver name can be displayed to
	 * the end user, so it should be formated nicely.
	 *
	 * @return Array of supported drivernames.
	 */
	public String[] getSupportedDrivers() {
		return MicroFocusISAMDBInfo.supportedDrivers;
	}

	/**
	 * @param driverIndex The driver index in the array of supported drivers.
	 * @param databaseName The ODBC data source name.
	 * @param host The host name string from the gui.
	 * @param port The port string from the gui.
	 * @param serverName The server name string from the gui.
	 * @param databasePosition The database position string from the gui.
	 * @param classPosition The class position string from the gui.
	 *
	 * @return The URL String of the database position.
	 */
	public String getURL(int driverIndex, String databaseName, String host, String port, String serverName,
			String databasePosition, String classPosition) {
		// Only the ODBC data source name is used; every other argument is ignored.
		StringBuffer url = new StringBuffer("jdbc:odbc:" + databaseName);
		return url.toString();
	}

	/**
	 * Views are not supported by this database.
	 *
	 * @param selectedView The view of which the SQL SELECT statement is created.
	 *
	 * @return null
	 */
	public String getViewTextStatement(String selectedView) {
		return null;
	}

	/**
	 * @return true, if database needs schema information, false otherwise.
	 */
	public boolean needsSchema() {
		return false;
	}

	/**
	 * Returns true if databast needs a start value for autoincrement table
	 * columns. In this case, every table creation statement is only called ONCE
	 * with the startAutoIncrementValue
	 *
	 * @return true if databast needs a start value for autoincrement table
	 * columns.
	 */
	public boolean needsStartAutoIncrementValue() {
		return false;
	}

	/**
	 * Convert the given SQL according to the jdbc standards This should parse
	 * the given sql and replace all database specyfic outer joins, ODBC
	 * statements, parameters etc.
	 *
	 * @param sql SQL to be prepare to jdbc standards
	 * @throws SQLException If the sql cant be prepared correctly
	 *
	 * @return Converted SQL.
	 */
	@Override
	public String prepareSQL(final String sql) throws SQLException {
		// Comment handling is enabled before resetSyntax, which clears every character class, so
		// '/' and '*' reach the loop below as ordinary characters and comments are copied through
		// unchanged.
		StreamTokenizer token = new StreamTokenizer(new StringReader(sql));
		token.slashSlashComments(true);
		token.slashStarComments(true);
		token.resetSyntax();
		token.wordChars('_', '_');
		token.wordChars('A', 'Z');
		token.wordChars('a', 'z');
		token.wordChars('0', '9');
		// The apostrophe stays an ordinary character, so every quote arrives as its own token and
		// toggles the text state.
		token.ordinaryChar('\'');

		boolean wasNull = false;
		boolean ifnull = false;
		boolean isgroupby = false;
		boolean isgroupby2 = false;
		boolean before = false;
		ArrayList<String> groupby = new ArrayList<String>();
		StringBuffer front = new StringBuffer();
		StringBuffer back = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		StringBuffer text = new StringBuffer();
		boolean isInText = false;

		int count = 0;
		try {
			// With no whitespace characters set, every blank, tab and newline arrives as a
			// single-character token, which is how spacing in the input is kept in the output.
			while (token.nextToken() != StreamTokenizer.TT_EOF) {
				if (token.ttype == StreamTokenizer.TT_WORD) {
					// While an ifnull call is open, each word is remembered for the group by
					// rewrite below; duplicates are stored only once.
					if (ifnull) {
						if (groupby.indexOf(token.sval) == -1) {
							groupby.add(token.sval);
						}
						isgroupby = true;
					}
					if (isgroupby && token.sval.equalsIgnoreCase("Group")) {
						isgroupby2 = true;
					} else {
						// Only the GROUP BY that follows an ifnull is replaced by "BY " here; the
						// collected words are walked but not appended, and the list is then
						// emptied.
						if (isgroupby && isgroupby2 && token.sval.equalsIgnoreCase("by")) {
							sb.append("BY ");
							Iterator<String> ite = groupby.iterator();
							while (ite.hasNext()) {
								String s = ite.next();
							}
							groupby.removeAll(groupby);
							isgroupby2 = false;
							isgroupby = false;
							continue;
						}
					}
					if (isInText) {
						text.append(token.sval);
						continue;
					}
					// Datenbank spezifische Funktion
					if (token.sval.equalsIgnoreCase("char")) {
						continue;
					}

					// ifnull(a, b) is collected as front = a and back = b, and written out at the
					// matching ')' as {fn IIf(IsNull(a),b,a)}.
					if (token.sval.equalsIgnoreCase("ifnull")) {
						wasNull = true;
						ifnull = true;
						before = true;
						sb.append("{fn IIf(IsNull");
						continue;
					}
					// JOIN
					if (token.sval.equalsIgnoreCase("left") || token.sval.equalsIgnoreCase("right")) {
						sb.append(token.sval);
						StringBuffer gap = new StringBuffer();
						while (token.nextToken() >= 0 && Character.isWhitespace((char) token.ttype)) {
							gap.append((char) token.ttype);
						}
						if (token.ttype == StreamTokenizer.TT_WORD && token.sval.equalsIgnoreCase("join")) {
							sb.append(" Outer");
						}
						sb.append(gap);
						token.pushBack();
						continue;
					}
					if (wasNull && before) {
						front.append(token.sval);
						continue;
					}
					if (wasNull) {
						back.append(token.sval);
						continue;
					}
					sb.append(token.sval);
					continue;
				}
				// TT_NUMBER cannot occur: resetSyntax clears number parsing, and digits are word
				// characters here.
				if (token.ttype == StreamTokenizer.TT_NUMBER) {
					sb.append(token.sval);
					continue;
				}

				if (token.ttype == '\'') {
					if (!isInText) {
						isInText = true;
						text.append((char) token.ttype);
						continue;
					} else {
						isInText = false;
						text.append((char) token.ttype);
						(wasNull ? (before ? front : back) : sb).append(text);
						text = new StringBuffer();
						continue;
					}
				}
				// Inside a quoted literal every character, '%' included, is buffered unchanged
				// until the closing quote.
				if (isInText) {
					text.append((char) token.ttype);
					continue;
				}

				// Wildcard
				if (token.ttype == '%') {
					sb.append('*');
					continue;
				}

				// The first '(' after ifnull opens the call and is dropped; nested parentheses go
				// into the argument being collected.
				if (wasNull && token.ttype == '(') {
					count++;
					if (count == 1) {
						continue;
					}
					if (before) {
						front.append((char) token.ttype);
					} else {
						back.append((char) token.ttype);
					}
					continue;
				}
				// The first top-level comma switches collection from the checked value to the
				// replacement value; nested commas go into the argument being collected.
				if (wasNull && token.ttype == ',' && count == 1) {
					before = false;
					continue;
				}
				// The call is emitted only when the depth returns to zero and a replacement value
				// exists; with an empty second argument the ')' is kept in the buffer and the
				// state stays open.
				if (wasNull && token.ttype == ')') {
					count--;
					if (count == 0 && back.length() > 0) {
						sb.append('(').append(front).append(')').append(",").append(back).append(",").append(front)
								.append(")}");
						front = new StringBuffer();
						back = new StringBuffer();
						wasNull = false;
						ifnull = false;
						continue;
					}
					if (before) {
						front.append((char) token.ttype);
					} else {
						back.append((char) token.ttype);
					}
					continue;
				}

				// Identifiers in square brackets become quoted identifiers
				if (token.ttype == '[') {
					sb.append('\"');
					continue;
				}
				if (token.ttype == ']') {
					sb.append('\"');
					continue;
				}
				// All other characters are copied, inside an ifnull into the argument being collected
				if (!wasNull) {
					sb.append((char) token.ttype);
				} else if (before) {
					front.append((char) token.ttype);
				} else {
					back.append((char) token.ttype);
				}
			}
		} catch (IOException ir) {
			throw new SQLException(Bundle.getString("DBInfo.canNotFormarSQLStatement") + "\n"
					+ Bundle.getString("DBInfo.reason") + ir.getMessage());
		}
		return sb.toString();
	}

	/**
	 * Prepares the given statement as a scroll sensitive, read only statement.
	 *
	 * @param conn The connection for which the statement should be prepared.
	 * @param sql The query to prepare
	 * @throws SQLException If something goes wrong
	 *
	 * @return A prepared statement
	 */
	public PreparedStatement prepareUpdatableStatement(Connection conn, String sql) throws SQLException {
		PreparedStatement preparedStatement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_READ_ONLY);

		return preparedStatement;
	}

	/**
	 * Searches the first row of the record set for which all conditions hold.
	 *
	 * @param mainRecordSet The record set to search
	 * @param schema The schema name of the table
	 * @param tableName The table name
	 * @param conditions The conditions, that should be searched.
	 *
	 * @return The found row (starting with 1) or -1 if no row matches.
	 */
	public int searchValues(HSRecordSet mainRecordSet, String schema, String tableName,
			HSRecordSet.RecordSetCondition[] conditions) throws SQLException {
		int size = mainRecordSet.getRowCount();
		int foundRow = 0;
		// This condition is always true, so the search always runs and -1 is returned when no row
		// matches.
		if (foundRow != -1) {
			foundRow = -1;
			// One is the first row...
			for (int rowCounter = 1; rowCounter <= size; rowCounter++) {
				// Rows are checked in order starting at 1 and the first match wins; the -1
				// argument is passed through to the overload unchanged.
				boolean found = searchValues(mainRecordSet, conditions, -1, rowCounter);
				if (found) {
					foundRow = rowCounter;
					break;
				}
			}
		}
		return foundRow;
	}

	/**
	 * Sets an object into given PreparedStatement
	 *
	 * @param preparedStatement preparedstatemanet, where the value should be set
	 * @param index the index to set the object
	 * @param columnType the jdbs types of the column to set
	 * @param obj The object to set
	 *
	 * @throws SQLException If something goes wrong
	 */
	public void setObject(PreparedStatement preparedStatement, int index, int columnType, Object obj)
			throws SQLException {
		switch (columnType) {
			case Types.BIT:
				// A null BIT value goes to the superclass and then also reaches the else branch
				// below, which calls setObject(index, null) a second time.
				if (obj == null) {
					super.setObject(preparedStatement, index, columnType, obj);
				}
				// Booleans and numbers are stored as byte 1 or 0; any nonzero number counts as
				// true.
				if (obj instanceof Boolean) {
					preparedStatement.setByte(index, getBooleanValue(((Boolean) obj).booleanValue()));
				} else {
					if (obj instanceof Number) {
						preparedStatement.setByte(index, getBooleanValue(((Number) obj).intValue() != 0));
					} else {
						preparedStatement.setObject(index, obj);
					}
				}
				break;
			case Types.TINYINT:
			case Types.BINARY:
				// For TINYINT and BINARY, a null is stored as 0, and a String is parsed as an int,
				// which throws NumberFormatException on text that is not a number.
				if (obj == null) {
					preparedStatement.setInt(index, 0);
				} else {
					if (obj instanceof String) {
						preparedStatement.setInt(index, Integer.parseInt(obj.toString()));
					} else {
						super.setObject(preparedStatement, index, columnType, obj);
					}
				}
				break;
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
				if (obj == null) {
					byte[] valBD = new byte[0];
					preparedStatement.setBytes(index, valBD);
				} else {
					if (obj instanceof byte[]) {
						preparedStatement.setBytes(index, (byte[]) obj);
					} else {
						super.setObject(preparedStatement, index, columnType, obj);
					}
				}
				break;
			// For DATE, a null is replaced by the date of epoch millisecond 0.
			case Types.DATE:
				if (obj != null) {
					super.setObject(preparedStatement, index, columnType, obj);
				} else {
					Date date = new Date(0L);
					preparedStatement.setDate(index, date);
				}
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				// Character columns never receive null; a null is written as an empty string.
				preparedStatement.setObject(index, obj == null ? "" : obj); // avoid null-values
				break;
			case Types.INTEGER:
				if (obj == null) {
					preparedStatement.setInt(index, 0);
				} else {
					if (obj instanceof String) {
						preparedStatement.setInt(index, Integer.parseInt(obj.toString()));
					} else {
						if (obj instanceof Integer) {
							preparedStatement.setInt(index, ((Integer) obj).intValue());
						} else {
							super.setObject(preparedStatement, index, columnType, obj);
						}
					}
				}
				break;
			case Types.SMALLINT:
				if (obj == null) {
					preparedStatement.setInt(index, 0);
				} else {
					if (obj instanceof String) {
						preparedStatement.setInt(index, Integer.parseInt(obj.toString()));
					} else {
						super.setObject(preparedStatement, index, columnType, obj);
					}
				}
				break;
			case Types.FLOAT:
				if (obj == null) {
					preparedStatement.setFloat(index, (float) 0);
				} else {
					if (obj instanceof String) {
						preparedStatement.setFloat(index, Float.parseFloat(obj.toString()));
					} else {
						super.setObject(preparedStatement, index, columnType, obj);
					}
				}
				break;
			case Types.DOUBLE:
				if (obj == null) {
					preparedStatement.setDouble(index, 0);
				} else {
					if (obj instanceof String) {
						preparedStatement.setDouble(index, Double.parseDouble(obj.toString()));
					} else {
						super.setObject(preparedStatement, index, columnType, obj);
					}
				}
				break;
			case Types.TIME:
				if (obj != null) {
					super.setObject(preparedStatement, index, columnType, obj);
				} else {
					Time time = new Time(0L);
					preparedStatement.setTime(index, time);
				}
				break;
			case Types.TIMESTAMP:
				// A null timestamp becomes the current time. A non-null one falls through and is
				// set twice with the same value.
				if (obj == null) {
					preparedStatement.setTimestamp(index, new Timestamp(System.currentTimeMillis()));
					break;
				}
				super.setObject(preparedStatement, index, columnType, obj);
				// falls through
			default:
				super.setObject(preparedStatement, index, columnType, obj);
				break;
		}
	}

	/**
	 * @return false, because the database doesnt support foreign keys
	 */
	public boolean supportForeignKeys() {

		return false;
	}

	/**
	 * if types cannot be send as batch (or the statement returns a result set,
	 * error or whatever else), false should be returned
	 *
	 * @return true, if the database supports this feature
	 */
	public boolean supportsBatchUpdates() {
		return false;
	}

	/**
	 * @return true, if the database supports this feature
	 */
	public boolean supportScrollableResultSet() {

		return false;
	}

	/**
	 * @return False, because the Database doesnt support index informations
	 */
	public boolean supportsGlobalIndecies() {
		return false;
	}

	/**
	 * @return true, if the database supports random column access, false
	 * otherwise.
	 */
	public boolean supportsRandomColumnAccess() {
		return false;
	}

	/**
	 * If the database supports the row count for the execute() method of a
	 * statement this must be specified If a statement supports it, it must
	 * override the execute() method to retrieve the count of affected Rows!
	 *
	 * @return false, because the row count after execute is not supported
	 */
	public boolean supportsRowCountAfterExecute() {
		return false;
	}

	/**
	 * @return True, if the database fully supports real transactions.
	 */
	public boolean supportsTransactions() {
		return false;
	}

	/**
	 * Check the database supports the view function.
	 *
	 * @return true, if the database fully supports this, false otherwise.
	 */
	public boolean supportsViews() {
		return false;
	}

}
