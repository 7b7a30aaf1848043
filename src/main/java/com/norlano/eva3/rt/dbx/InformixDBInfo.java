package com.norlano.eva3.rt.dbx;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * DBInfo implementation for IBM Informix, through Informix's own JDBC driver. Names are written in
 * double quotes, which Informix reads as names only with DELIMIDENT set, so the URL sets it. A
 * constraint's name follows its definition: ADD CONSTRAINT PRIMARY KEY (...) CONSTRAINT name.
 * Tables are addressed without their owner, as table names are unique in a database.
 */
public class InformixDBInfo extends DBInfo {

	private static final char LEFT_LIMITER = '"';
	private static final char RIGHT_LIMITER = '"';
	private static final String[] supportedDrivers = new String[] { "Informix JDBC Driver" };

	public String buildQuery(Connection connection, String queryText, String oldViewName, StringBuffer newViewName,
			boolean simplify) throws SQLException {
		if (simplify)
			return queryText;
		// The query becomes a derived table named QUERYTABLE. With simplify the text is returned
		// unchanged.
		return new StringBuffer("SELECT * FROM (").append(queryText).append(") QUERYTABLE").toString();
	}

	/**
	 * Informix reads a sub query in brackets as it is, so only the section-sign markers around it
	 * are dropped.
	 */
	public String createSubQueries(Connection connection, String queryString) throws SQLException {
		return queryString.replace("\u00a7", "");
	}

	public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData dbMetaData, String schema, String catalog,
			String tableName) throws SQLException {
		// With unique=false, non-unique indexes are listed too. Each row is one column of one
		// index, so a multi-column index yields one descriptor per column under the same name.
		ResultSet resultSet = dbMetaData.getIndexInfo(catalog, schema, tableName, false, false);
		ArrayList indexDescriptors = new ArrayList();
		while (resultSet.next()) {
			// The statistics row of the table has no index name.
			if (resultSet.getString("INDEX_NAME") == null)
				continue;
			IndexDescriptor indexDescriptor = new IndexDescriptor();
			indexDescriptor.setName(resultSet.getString("INDEX_NAME"));
			// NON_UNIQUE is inverted to get uniqueness.
			indexDescriptor.setUnique(!resultSet.getBoolean("NON_UNIQUE"));
			indexDescriptor.setColumnName(resultSet.getString("COLUMN_NAME"));
			indexDescriptor.setOrdinalPosition(resultSet.getShort("ORDINAL_POSITION"));
			// ASC_OR_DESC is "A", "D" or null, and only "D" later becomes DESC.
			indexDescriptor.setSort(resultSet.getString("ASC_OR_DESC"));
			indexDescriptors.add(indexDescriptor);
		}
		resultSet.close();
		return (IndexDescriptor[]) indexDescriptors.toArray(new IndexDescriptor[0]);
	}

	/**
	 * Marks the unique index entries on a primary key column.
	 */
	public void fillPrimaryKeys(DatabaseMetaData dbMetaData, String schema, String catalog, String tableName,
			IndexDescriptor[] indexDescriptors) throws SQLException {
		ResultSet resultSet = dbMetaData.getPrimaryKeys(catalog, schema, tableName);
		while (resultSet.next()) {
			String columnName = resultSet.getString("COLUMN_NAME");
			for (int i = 0; i < indexDescriptors.length; i++) {
				// Matching is by column only, so every unique index entry on a key column is
				// marked, whichever index it belongs to.
				if (indexDescriptors[i].isUnique() && indexDescriptors[i].getColumnName().equals(columnName))
					indexDescriptors[i].setPrimaryKey(true);
			}
		}
		resultSet.close();
	}

	/**
	 * SERIAL, SERIAL8 and BIGSERIAL columns count up by themselves.
	 */
	public void markAutoIncrementColumns(ConnectionDescriptor connectionDescriptor, TableDescriptor[] tableDescriptors)
			throws SQLException {
		for (int i = 0; i < tableDescriptors.length; i++) {
			ColumnDescriptor[] columnDescriptors = tableDescriptors[i].getColumnDescriptors();
			for (int j = 0; j < columnDescriptors.length; j++) {
				String typeName = columnDescriptors[j].getTypeName();
				// The case-insensitive substring match covers serial, serial8 and bigserial alike.
				if (typeName != null && typeName.toLowerCase().indexOf("serial") > -1)
					columnDescriptors[j].setAutoIncrement(true);
			}
		}
	}

	public String[] getAfterInsertStatements(TableDescriptor tableDescriptor) {
		return new String[0];
	}

	/**
	 * Nothing to switch on: Informix takes the copied values of a SERIAL column as they are and
	 * counts on from the largest.
	 */
	public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor) {
		return new String[0];
	}

	/**
	 * The texts Informix reads as BOOLEAN values.
	 */
	public String getBooleanAsString(boolean value) {
		return value ? "t" : "f";
	}

	public String getClassPosition(int driverIndex) {
		return "";
	}

	public String getCreateColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		return new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" ADD ")
				.append(getColumnPart(columnDescriptor, typeDescriptors)).toString();
	}

	/**
	 * Informix knows no ON UPDATE rule, so only a cascading delete is carried over.
	 */
	String getCreateForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] keyDescriptors) {
		StringBuffer columns = new StringBuffer();
		StringBuffer pkColumns = new StringBuffer();
		for (int i = 0; i < keyDescriptors.length; i++) {
			if (i > 0) {
				columns.append(", ");
				pkColumns.append(", ");
			}
			columns.append(getInLimiters(keyDescriptors[i].getFKColumnName()));
			pkColumns.append(getInLimiters(keyDescriptors[i].getPKColumnName()));
		}
		StringBuffer sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
				.append(" ADD CONSTRAINT FOREIGN KEY (").append(columns).append(") REFERENCES ")
				.append(getInLimiters(keyDescriptors[0].getPKTableName())).append(" (").append(pkColumns).append(")");
		// All descriptors of one key share its referenced table, delete rule and name, so the
		// first descriptor supplies them.
		if (keyDescriptors[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade)
			sql.append(" ON DELETE CASCADE");
		return sql.append(" CONSTRAINT ").append(getInLimiters(keyDescriptors[0].getName())).toString();
	}

	public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
		// Each element is the descriptor array of one foreign key and yields one statement.
		Object[] keys = sortForeignKeyDescriptors(tableDescriptor.getForeignKeyDescriptors());
		String[] statements = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			statements[i] = getCreateForeignKeyStatement(tableDescriptor, (ForeignKeyDescriptor[]) keys[i]);
		return statements;
	}

	/**
	 * The descriptors are the columns of one index, in order; a primary key becomes a constraint.
	 */
	public String getCreateIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptors) {
		StringBuffer columns = new StringBuffer();
		for (int i = 0; i < indexDescriptors.length; i++) {
			if (i > 0)
				columns.append(", ");
			columns.append(getInLimiters(indexDescriptors[i].getColumnName()));
			// A primary key constraint is written without a sort order, so DESC is added only for
			// a plain index.
			if ("D".equals(indexDescriptors[i].getSort()) && !indexDescriptors[0].isPrimaryKey())
				columns.append(" DESC");
		}
		String tableName = getInLimiters(tableDescriptor.getName());
		String indexName = getInLimiters(indexDescriptors[0].getName());
		// The first descriptor decides primary key, uniqueness and name for the whole index, so
		// the array must hold at least one entry.
		if (indexDescriptors[0].isPrimaryKey())
			return new StringBuffer("ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT PRIMARY KEY (")
					.append(columns).append(") CONSTRAINT ").append(indexName).toString();
		return new StringBuffer("CREATE ").append(indexDescriptors[0].isUnique() ? "UNIQUE " : "").append("INDEX ")
				.append(indexName).append(" ON ").append(tableName).append(" (").append(columns).append(")").toString();
	}

	/**
	 * The first descriptor is the existing table, the second the new one, which gets its rows.
	 */
	public String[] getCreateTableInternalCopyStatements(TableDescriptor sourceTableDescriptor,
			TableDescriptor targetTableDescriptor, TypeDescriptor[] typeDescriptors, long startAutoIncrementValue) {
		// The rows are copied by column name, so the target must have every column of the source.
		String[] createStatements = getCreateTableStatements(targetTableDescriptor, typeDescriptors, startAutoIncrementValue);
		StringBuffer columns = new StringBuffer();
		ColumnDescriptor[] columnDescriptors = sourceTableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++)
			columns.append(i > 0 ? ", " : "").append(getInLimiters(columnDescriptors[i].getName()));
		// The INSERT comes last, so it runs only after the table and its indexes exist.
		String[] statements = new String[createStatements.length + 1];
		System.arraycopy(createStatements, 0, statements, 0, createStatements.length);
		statements[createStatements.length] = new StringBuffer("INSERT INTO ")
				.append(getInLimiters(targetTableDescriptor.getName())).append(" (").append(columns).append(") SELECT ")
				.append(columns).append(" FROM ").append(getInLimiters(sourceTableDescriptor.getName())).toString();
		return statements;
	}

	/**
	 * CREATE TABLE first, then one statement per index; the first primary key only, as
	 * reorganizeIndexNames gives them.
	 */
	public String[] getCreateTableStatements(TableDescriptor tableDescriptor, TypeDescriptor[] typeDescriptors,
			long startAutoIncrementValue) {
		StringBuffer sql = new StringBuffer("CREATE TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" (");
		ColumnDescriptor[] columnDescriptors = tableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++)
			sql.append(i > 0 ? ", " : "").append(getColumnPart(columnDescriptors[i], typeDescriptors));
		ArrayList statements = new ArrayList();
		statements.add(sql.append(")").toString());
		IndexDescriptor[] indexDescriptors = tableDescriptor.getIndexDescriptors();
		// Each returned name yields one statement. Its descriptors are collected in array order,
		// and that order becomes the column order of the index.
		for (Iterator names = reorganizeIndexNames(indexDescriptors).iterator(); names.hasNext();) {
			Object indexName = names.next();
			ArrayList indexColumns = new ArrayList();
			for (int i = 0; i < indexDescriptors.length; i++) {
				if (indexDescriptors[i].getName().equals(indexName))
					indexColumns.add(indexDescriptors[i]);
			}
			statements.add(getCreateIndexStatement(tableDescriptor,
					(IndexDescriptor[]) indexColumns.toArray(new IndexDescriptor[0])));
		}
		return (String[]) statements.toArray(new String[0]);
	}

	/**
	 * Name, type, default and NOT NULL of a column, in the order Informix expects them.
	 */
	private String getColumnPart(ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {
		StringBuffer part = new StringBuffer(getInLimiters(columnDescriptor.getName())).append(' ')
				.append(getDataTypeString(columnDescriptor));
		String columnDef = columnDescriptor.getColumnDef();
		// An auto-increment column gets no DEFAULT, since SERIAL fills it. An empty default counts
		// as none.
		if (columnDef != null && columnDef.length() > 0 && !columnDescriptor.isAutoIncrement())
			part.append(" DEFAULT ").append(getDefaultValue(columnDescriptor, typeDescriptors));
		if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls)
			part.append(" NOT NULL");
		return part.toString();
	}

	/**
	 * An auto-increment column becomes SERIAL (BIGSERIAL for BIGINT); character and decimal types
	 * get their size.
	 */
	private String getDataTypeString(ColumnDescriptor columnDescriptor) {
		// BIGINT becomes BIGSERIAL; every other type becomes SERIAL.
		if (columnDescriptor.isAutoIncrement())
			return columnDescriptor.getDataType() == Types.BIGINT ? "BIGSERIAL" : "SERIAL";
		String typeName = columnDescriptor.getTypeName();
		int size = columnDescriptor.getColumnSize();
		switch (columnDescriptor.getDataType()) {
			case Types.CHAR:
			case Types.VARCHAR:
				// Size 40 gives VARCHAR(40). A size of 0 or less leaves the bare type name.
				return size > 0 ? new StringBuffer(typeName).append('(').append(size).append(')').toString() : typeName;
			case Types.DECIMAL:
			case Types.NUMERIC:
				if (size <= 0)
					return typeName;
				// Size 10 with 2 decimal digits gives DECIMAL(10, 2), and 0 decimal digits give
				// DECIMAL(10).
				return new StringBuffer(typeName).append('(').append(size).append(columnDescriptor.getDecimalDigits() > 0
						? ", " + columnDescriptor.getDecimalDigits() : "").append(')').toString();
			default:
				return typeName;
		}
	}

	/**
	 * A date identifier such as NOW becomes TODAY for a DATE column and CURRENT with the column's
	 * qualifier for a DATETIME column; other values get the literal prefix and suffix of their type.
	 */
	private String getDefaultValue(ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {
		String columnDef = columnDescriptor.getColumnDef();
		int dataType = columnDescriptor.getDataType();
		if (dataType == Types.DATE || dataType == Types.TIME || dataType == Types.TIMESTAMP) {
			if (!isDateIdentifier(columnDef))
				return getInDateLimiters(columnDef);
			// For a type name "datetime year to second" this gives "CURRENT year to second". The
			// qualifier is cut from the type name in its own casing.
			String typeName = columnDescriptor.getTypeName().toLowerCase();
			if (typeName.startsWith("datetime"))
				return "CURRENT" + columnDescriptor.getTypeName().substring("datetime".length());
			// A TIME or TIMESTAMP column whose type name is not a datetime gets a plain CURRENT.
			return dataType == Types.DATE ? "TODAY" : "CURRENT";
		}
		for (int i = 0; i < typeDescriptors.length; i++) {
			TypeDescriptor typeDescriptor = typeDescriptors[i];
			// The first type whose name matches case-insensitively and has a prefix wraps the
			// default: prefix and suffix ' turn abc into 'abc'. A null suffix adds nothing, and
			// with no match the default stays as it is.
			if (typeDescriptor.getName().equalsIgnoreCase(columnDescriptor.getTypeName()) && typeDescriptor.getLiteralPrefix() != null)
				return new StringBuffer(typeDescriptor.getLiteralPrefix()).append(columnDef)
						.append(typeDescriptor.getLiteralSuffix() != null ? typeDescriptor.getLiteralSuffix() : "").toString();
		}
		return columnDef;
	}

	public String getDatabasePosition(int driverIndex) {
		return null;
	}

	public int getDBType() {
		return DB_INFORMIX;
	}

	public String getDriverClassName(int driverIndex) {
		return "com.informix.jdbc.IfxDriver";
	}

	public String getDropColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
		return new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP ")
				.append(getInLimiters(columnDescriptor.getName())).toString();
	}

	public String getDropForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] keyDescriptors)
			throws SQLException {
		return new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP CONSTRAINT ")
				.append(getInLimiters(keyDescriptors[0].getName())).toString();
	}

	public String getDropIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor indexDescriptor) {
		if (indexDescriptor.isPrimaryKey())
			return new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
					.append(" DROP CONSTRAINT ").append(getInLimiters(indexDescriptor.getName())).toString();
		return "DROP INDEX " + getInLimiters(indexDescriptor.getName());
	}

	/**
	 * Informix drops the foreign keys that reference the table with it.
	 */
	public String[] getDropTableStatement(TableDescriptor tableDescriptor, ConnectionDescriptor connectionDescriptor) {
		return new String[] { "DROP TABLE " + getInLimiters(tableDescriptor.getName()) };
	}

	public int getFetchSizeForCopy() {
		return 0;
	}

	public String getHost(int driverIndex) {
		return "";
	}

	/**
	 * The SERIAL value of the last insert of this session.
	 */
	public String getIdentityStatement() {
		// Selecting the single row with tabid 1 makes the query return exactly one value.
		return "SELECT DBINFO('sqlca.sqlerrd1') FROM systables WHERE tabid = 1";
	}

	public String getInDateLimiters(String date) {
		return new StringBuffer("'").append(date).append("'").toString();
	}

	public String getInLimiters(String name) {
		return new StringBuffer().append(LEFT_LIMITER).append(name).append(RIGHT_LIMITER).toString();
	}

	/**
	 * Informix limits the rows right after SELECT (SELECT FIRST n), never at the end.
	 */
	public String getLimitString(int limit, boolean begin) {
		// A limit of 10 at the beginning gives " FIRST 10". A limit of 0 or less, or the end
		// position, gives "".
		return limit > 0 && begin ? " FIRST " + limit : "";
	}

	public String getMaxColumnValueStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
		return new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName())).append(") FROM ")
				.append(getInLimiters(tableDescriptor.getName())).toString();
	}

	public int getMaxConstraintNameLength() {
		return 128;
	}

	/**
	 * MODIFY converts the values of compatible types; otherwise the column is dropped and added
	 * again.
	 */
	public String[] getModifyColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
			TypeDescriptor[] typeDescriptors, boolean onlyInsert) {
		if (onlyInsert)
			return new String[] { new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
					.append(" MODIFY ").append(getColumnPart(columnDescriptor, typeDescriptors)).toString() };
		// Without onlyInsert the column is dropped under its old, editable name and added again
		// with the new definition, so its values are not carried over. The descriptor must be an
		// InternalColumnDescriptor, or the cast throws.
		return new String[] {
				new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP ")
						.append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString(),
				getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors) };
	}

	public Object getObject(ResultSet resultSet, int columnIndex, int javaType) throws SQLException {
		switch (javaType) {
			case Types.BIT:
			case Types.BOOLEAN:
				// wasNull tells SQL NULL from false, as getBoolean returns false for both.
				boolean value = resultSet.getBoolean(columnIndex);
				return resultSet.wasNull() ? null : Boolean.valueOf(value);
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return resultSet.getBytes(columnIndex);
			case Types.CLOB:
				return resultSet.getString(columnIndex);
			default:
				return resultSet.getObject(columnIndex);
		}
	}

	public String getPort(int driverIndex) {
		return "9088";
	}

	/**
	 * The descriptor's name is the new name, its editable name the old one.
	 */
	public String[] getRenameColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		return new String[] { new StringBuffer("RENAME COLUMN ").append(getInLimiters(tableDescriptor.getName())).append('.')
				.append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).append(" TO ")
				.append(getInLimiters(columnDescriptor.getName())).toString() };
	}

	/**
	 * RENAME TABLE keeps the rows, indexes and constraints, also the foreign keys of other tables.
	 */
	public String[] getRenameTableStatements(TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor,
			TypeDescriptor[] typeDescriptors, ConnectionDescriptor connectionDescriptor) {
		return new String[] { new StringBuffer("RENAME TABLE ").append(getInLimiters(tableDescriptor.getName()))
				.append(" TO ").append(getInLimiters(newTableDescriptor.getName())).toString() };
	}

	/**
	 * A scrollable result set is counted at its last row and rewound; a forward-only one gives -1.
	 */
	public int getRowCountAfterExecute(HSRecordSet recordSet) throws SQLException {
		// Without a result set, or with a forward-only one, the rows cannot be counted without
		// consuming them.
		if (recordSet.resultSet == null || recordSet.resultSet.getType() == ResultSet.TYPE_FORWARD_ONLY)
			return -1;
		// last() is false on an empty result, which counts as 0. beforeFirst rewinds so the caller
		// still reads from the first row.
		int rowCount = recordSet.resultSet.last() ? recordSet.resultSet.getRow() : 0;
		recordSet.resultSet.beforeFirst();
		return rowCount;
	}

	/**
	 * The instance name that INFORMIXSERVER names in the URL.
	 */
	public String getServerName(int driverIndex) {
		return "";
	}

	public String[] getSupportedDrivers() {
		return supportedDrivers;
	}

	/**
	 * jdbc:informix-sqli://host:port/database:INFORMIXSERVER=server;DELIMIDENT=Y, in the order the
	 * connection wizard passes its fields; DELIMIDENT=Y lets Informix read the quoted names of
	 * getInLimiters.
	 */
	public String getURL(int driverIndex, String databaseName, String host, String port, String serverName,
			String databasePosition, String classPosition) {
		StringBuffer url = new StringBuffer("jdbc:informix-sqli://").append(host);
		if (port != null && port.length() > 0)
			url.append(':').append(port);
		url.append('/').append(databaseName).append(':');
		if (serverName != null && serverName.length() > 0)
			url.append("INFORMIXSERVER=").append(serverName).append(';');
		return url.append("DELIMIDENT=Y").toString();
	}

	/**
	 * The view's text is kept in pieces, one row each, in the order of seqno. Quotes in the name are
	 * doubled, as the caller runs the text as it is.
	 */
	public String getViewTextStatement(String viewName) {
		// A name o'x is written as 'o''x'.
		return new StringBuffer("SELECT viewtext FROM sysviews, systables WHERE sysviews.tabid = systables.tabid")
				.append(" AND systables.tabname = '").append(viewName.replace("'", "''")).append("' ORDER BY seqno")
				.toString();
	}

	public boolean needsSchema() {
		return false;
	}

	public boolean needsStartAutoIncrementValue() {
		return false;
	}

	/**
	 * Informix reads the statement as it is written.
	 */
	public String prepareSQL(String statement) throws SQLException {
		return statement;
	}

	/**
	 * Informix's cursors scroll only insensitively.
	 */
	public PreparedStatement prepareUpdatableStatement(Connection connection, String sql) throws SQLException {
		// The result sets of this statement are read-only.
		return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * The first row, counting from 1, that meets the conditions, or -1.
	 */
	public int searchValues(HSRecordSet recordSet, String schema, String tableName,
			HSRecordSet.RecordSetCondition[] conditions) throws SQLException {
		int rowCount = recordSet.getRowCount();
		// Rows are tried from 1 upwards, and the search stops at the first match.
		for (int row = 1; row <= rowCount; row++) {
			if (searchValues(recordSet, conditions, -1, row))
				return row;
		}
		return -1;
	}

	public boolean supportForeignKeys() {
		return true;
	}

	public boolean supportsBatchUpdates() {
		return false;
	}

	public boolean supportScrollableResultSet() {
		return true;
	}

	public boolean supportsGlobalIndecies() {
		return true;
	}

	public boolean supportsRandomColumnAccess() {
		return true;
	}

	public boolean supportsRowCountAfterExecute() {
		return true;
	}

	public boolean supportsTransactions() {
		return true;
	}

	public boolean supportsViews() {
		return true;
	}
}
