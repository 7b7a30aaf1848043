/*
 * Translates this program's database-neutral requests into the SQL dialect and JDBC settings of
 * one database engine, as a DBInfo subclass. Table, column, index and foreign-key descriptors go
 * in and DDL strings come out, most of them naming tables through getTableNameSchemaString and
 * wrapping identifiers in square brackets through getInLimiters. Two StreamTokenizer passes,
 * prepareSQL and createSubQueries, rewrite query text token by token, and searchValues builds a
 * self-join rank query to locate a row. The class holds no instance state, but the create builders
 * sort the caller's TypeDescriptor array in place before looking types up by name, and
 * getModifyTableStatements renames the passed table while it builds statements and sets the name
 * back afterwards.
 */
package com.norlano.eva3.rt.dbx;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Info class for Adaptive Server Anywhere
 */
public class ASADBInfo extends DBInfo {

	/**
	 * Positions in this array line up with the driver index taken by getDriverClassName and
	 * getURL: indexes 1 and 2 select the ODBC-style URL with version 8.0 or 9.0 and a shared
	 * driver class, while index 3 and every other index get the Tds URL. getSupportedDrivers hands
	 * out this array itself.
	 */
	private static final String[] supportedDrivers = new String[] { "jConnect 5.5 NET for JDBC", "iAnywhere JDBC driver 8.0",
			"iAnywhere JDBC driver 9.0", "jConnect 6.0 NET for JDBC" };
	private static final String LENGTH_FUNCTION = "LENGTH";
	private static final char LEFT_LIMITER = '[';
	private static final char RIGHT_LIMITER = ']';
	private static final char LEFT_SUBQUERYLIMITER = '(';
	private static final char RIGHT_SUBQUERYLIMITER = ')';

	public ASADBInfo() {
		super();
	}

	/**
	 * With name set the SQL is returned untouched; otherwise it becomes a derived table, so SELECT
	 * a FROM t turns into SELECT * FROM (SELECT a FROM t) AS QUERYTABLE. The connection, viewName
	 * and query buffer are not read.
	 */
	public String buildQuery(Connection c, String sql, String viewName, StringBuffer query, boolean name) throws SQLException {
		return name ? sql : new StringBuffer("SELECT * FROM (").append(sql).append(')').append(" AS QUERYTABLE").toString();
	}

	/**
	 * Produces at most one COMMENT ON TABLE statement, followed by one COMMENT ON COLUMN statement
	 * per column with non-empty remarks, in column order; a table without any remarks yields an
	 * empty array. Table and column names are written without brackets here.
	 */
	public String[] getCreateCommentStatements(TableDescriptor table) {
		ArrayList stats = new ArrayList();

		// Remarks are inserted between single quotes, with each quote inside a remark doubled.
		if (table.getRemarks() != null && table.getRemarks().length() > 0) {
			String stat = new StringBuffer("COMMENT ON TABLE ").append(table.getName()).append(" IS '").append(
					table.getRemarks().replaceAll("'", "''")).append("'").toString();
			stats.add(stat);
		}
		for (int i = 0; i < table.getColumnDescriptors().length; i++) {
			if (table.getColumnDescriptors()[i].getRemarks() != null && table.getColumnDescriptors()[i].getRemarks().length() > 0) {
				String stat = new StringBuffer("COMMENT ON COLUMN ").append(table.getName()).append(".").append(
						table.getColumnDescriptors()[i].getName()).append(" IS '").append(table.getColumnDescriptors()[i].getRemarks().replaceAll("'", "''"))
						.append("'").toString();
				stats.add(stat);
			}
		}
		return (String[]) stats.toArray(new String[stats.size()]);
	}

	/**
	 * Qualifies the bracketed table name with its schema when one is set: schema dba and table
	 * Orders give dba.[Orders], and a null schema gives [Orders]. The schema itself is not
	 * bracketed.
	 */
	private String getTableNameSchemaString(TableDescriptor table) {
		if (table.getSchema() != null) {
			return new StringBuffer(String.valueOf(table.getSchema())).append(".").append(getInLimiters(table.getName())).toString();
		}
		return getInLimiters(table.getName());
	}

	/**
	 * When needsToDropTables calls for a rebuild, getModifyTableStatements recreates the table
	 * through getCreateTableStatements, which already emits the primary key and index statements,
	 * so this returns nothing; other cases defer to DBInfo.
	 */
	public String[] getCreateConstraintsStatements(TableDescriptor oldTable, TableDescriptor newTable) throws SQLException {
		if (needsToDropTables(oldTable, newTable)) {
			return new String[0];
		}
		return super.getCreateConstraintsStatements(oldTable, newTable);
	}

	/**
	 * A default reading autoincrement in any letter case becomes the auto-increment flag, and the
	 * default is cleared, so the builders write DEFAULT AUTOINCREMENT instead of a literal
	 * default. Descriptors are changed in place; conDecs is not read.
	 */
	public void markAutoIncrementColumns(ConnectionDescriptor conDecs, TableDescriptor[] tables) throws SQLException {
		for (int i = 0; i < tables.length; i++) {
			ColumnDescriptor[] columns = tables[i].getColumnDescriptors();
			for (int j = 0; j < columns.length; j++) {
				ColumnDescriptor column = columns[j];
				if (column.getColumnDef() != null && column.getColumnDef().equalsIgnoreCase("autoincrement")) {
					column.setAutoIncrement(true);
					column.setColumnDef(null);
				}
			}
		}
	}

	/**
	 * Marks INTEGER, SMALLINT, BIGINT and TINYINT descriptors as able to auto-increment by
	 * changing the passed descriptor, and accepts every type.
	 */
	public boolean supportsTypeDescriptor(TypeDescriptor type) {
		if (type.getDataType() == Types.INTEGER) {
			type.setAutoIncrement(true);
		} else if (type.getDataType() == Types.SMALLINT) {
			type.setAutoIncrement(true);
		} else if (type.getDataType() == Types.BIGINT || type.getDataType() == Types.TINYINT) {
			type.setAutoIncrement(true);
		}
		return true;
	}

	/**
	 * Returns primary-key descriptors from the JDBC metadata first, then one descriptor per row of
	 * sp_statistics run for the bracketed table pattern; schemaPattern and catalog reach only the
	 * metadata call. Each descriptor stands for one column, so a two-column key yields two entries
	 * sharing a name, with KEY_SEQ or seq_in_index giving each column's place.
	 */
	public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData dmd, String schemaPattern, String catalog, String tablePattern)
			throws SQLException {
		ArrayList descs = new ArrayList();
		ResultSet rs = dmd.getPrimaryKeys(catalog, schemaPattern, tablePattern);
		while (rs.next()) {
			IndexDescriptor desc = new IndexDescriptor();
			desc.setUnique(true);
			desc.setPrimaryKey(true);
			desc.setColumnName(rs.getString("COLUMN_NAME"));
			desc.setOrdinalPosition(rs.getShort("KEY_SEQ"));
			desc.setName(rs.getString("PK_NAME"));
			descs.add(desc);
		}
		rs.close();
		Statement stat = dmd.getConnection().createStatement();
		rs = stat.executeQuery(new StringBuffer("sp_statistics ").append(getInLimiters(tablePattern)).toString());
		while (rs.next()) {
			IndexDescriptor desc = new IndexDescriptor();
			// The procedure reports NON_UNIQUE, so the flag is inverted; rows without an index
			// name are dropped below before being stored.
			desc.setUnique(!rs.getBoolean("NON_UNIQUE"));
			desc.setIndexQualifier(rs.getString("INDEX_QUALIFIER"));
			desc.setName(rs.getString("INDEX_NAME"));
			if (desc.getName() == null) {
				continue;
			}
			desc.setOrdinalPosition(rs.getShort("seq_in_index"));
			desc.setColumnName(rs.getString("COLUMN_NAME"));
			desc.setSort(rs.getString("collation"));
			descs.add(desc);
		}
		rs.close();
		stat.close();
		IndexDescriptor[] indexes = (IndexDescriptor[]) descs.toArray(new IndexDescriptor[0]);
		return indexes;
	}

	/**
	 * Tokenizes with a reset syntax, so only letters form words and every other character, digits
	 * included, arrives alone. A section sign before an opening parenthesis re-emits just the
	 * parenthesis, and each closing parenthesis is held in closedClip and written before the next
	 * token. Traced through, every section sign is dropped and the rest is kept: x §(SELECT a) y
	 * becomes x (SELECT a) y. The connection is not read.
	 */
	public String createSubQueries(Connection pCon, String sqlQuery) throws SQLException {
		Reader s = new StringReader(sqlQuery);
		StreamTokenizer token = new StreamTokenizer(s);
		token.resetSyntax();
		token.wordChars('A', 'Z');
		token.wordChars('a', 'z');
		StringBuffer converted = new StringBuffer();
		boolean isSubChar = false;
		boolean closedClip = false;
		try {
			while (token.nextToken() != StreamTokenizer.TT_EOF) {
				if (token.ttype == StreamTokenizer.TT_WORD) {
					if (closedClip) {
						converted.append(RIGHT_SUBQUERYLIMITER);
						closedClip = false;
					}
					converted.append(token.sval);
					continue;
				} else if (token.ttype == StreamTokenizer.TT_NUMBER) {
					converted.append(token.nval);
					continue;
				} else if (closedClip && token.ttype == '\u00a7') {
					converted.append(RIGHT_SUBQUERYLIMITER);
					closedClip = false;
					continue;
				} else if (closedClip) {
					converted.append(RIGHT_SUBQUERYLIMITER);
					converted.append((char) token.ttype);
					closedClip = false;
					continue;
				} else if (token.ttype == '\u00a7') {
					isSubChar = true;
					continue;
				} else if (token.ttype == ')') {
					closedClip = true;
					continue;
				} else if (isSubChar && token.ttype == '(') {
					converted.append(LEFT_SUBQUERYLIMITER);
					isSubChar = false;
					continue;
				} else {
					isSubChar = false;
					converted.append((char) token.ttype);
				}
			}
		} catch (IOException e) {
			throw new SQLException(e.getLocalizedMessage());
		}
		// A closing parenthesis at the very end of the text is still held, so it is flushed here.
		if (closedClip) {
			converted.append(RIGHT_SUBQUERYLIMITER);
		}
		return converted.toString();
	}

	/**
	 * Does nothing; createIndexDescriptors already adds the primary-key descriptors from
	 * getPrimaryKeys.
	 */
	public void fillPrimaryKeys(DatabaseMetaData dmd, String schemaPattern, String catalog, String tablePattern, IndexDescriptor[] indexes)
			throws SQLException {

	}

	/**
	 * getCreateTableInternalCopyStatements places these lists around its INSERT ... SELECT; both
	 * are empty in this class.
	 */
	public String[] getAfterInsertStatements(TableDescriptor newTable) {
		return new String[0];
	}

	public String[] getBeforeInsertStatements(TableDescriptor newTable) {
		return new String[0];
	}

	/**
	 * Booleans are written as 1 and 0, the same values prepareSQL writes for the words true and
	 * false.
	 */
	public String getBooleanAsString(boolean value) {
		return value ? "1" : "0";
	}

	public String getClassPosition(int i) {
		return "";
	}

	/**
	 * Case-insensitive lookup by name; null when nothing matches, which makes getModifyColumnPart
	 * treat the column as new and write its nullability unconditionally.
	 */
	private ColumnDescriptor getColumnDescriptor(TableDescriptor table, String name) {
		for (int i = 0; i < table.getColumnDescriptors().length; i++) {
			if (table.getColumnDescriptors()[i].getName().equalsIgnoreCase(name)) {
				return table.getColumnDescriptors()[i];
			}
		}
		return null;
	}

	/**
	 * Passing null as the old column makes getModifyColumnPart always emit NULL or NOT NULL when
	 * nullability is known.
	 */
	public String getCreateColumnStatement(TableDescriptor table, ColumnDescriptor column, TypeDescriptor[] types) {
		String stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).toString();
		stat += new StringBuffer(" ADD ").toString();
		stat += new StringBuffer(getModifyColumnPart(null, column, types)).toString();
		return stat;
	}

	/**
	 * desc holds the column pairs of one key and must not be empty; the key name, referenced table
	 * and rules come from its first element, and columns follow array order. Keys a,b referencing
	 * x,y of table P give FOREIGN KEY ([a],[b]) REFERENCES [P] ( [x],[y] ). Only cascade rules add
	 * an ON DELETE or ON UPDATE clause. The key name is not bracketed and the referenced table
	 * carries no schema.
	 */
	public String getCreateForeignKeyStatement(TableDescriptor table, ForeignKeyDescriptor[] desc) {
		String keyName = desc[0].getName();
		String cols = "";
		String pCols = "";
		for (int i = 0; i < desc.length; i++) {
			cols += new StringBuffer(getInLimiters(desc[i].getFKColumnName())).toString();
			pCols += new StringBuffer(getInLimiters(desc[i].getPKColumnName())).toString();
			if (i < desc.length - 1) {
				cols += new StringBuffer(",").toString();
				pCols += new StringBuffer(",").toString();
			}
		}

		String stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).toString();
		stat += new StringBuffer(" ADD CONSTRAINT ").append(keyName).toString();
		stat += new StringBuffer(" FOREIGN KEY (").append(cols).append(") REFERENCES ").append(getInLimiters(desc[0].getPKTableName()))
				.append(" ( ").append(pCols).append(" ) ").toString();
		if (desc[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade) {
			stat += new StringBuffer(" ON DELETE CASCADE ").toString();
		}
		if (desc[0].getUpdateRule() == DatabaseMetaData.importedKeyCascade) {
			stat += new StringBuffer(" ON UPDATE CASCADE ").toString();
		}

		return stat;
	}

	/**
	 * sortForeignKeyDescriptors returns an array of descriptor arrays, one per key, and each
	 * becomes one statement; a table without foreign keys yields an empty array.
	 */
	public String[] getCreateForeignKeyStatements(TableDescriptor table) throws SQLException {
		Object[] keys = sortForeignKeyDescriptors(table.getForeignKeyDescriptors());
		ArrayList stats = new ArrayList();
		String stat = "";
		if (keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				stats.add(getCreateForeignKeyStatement(table, (ForeignKeyDescriptor[]) keys[i]));
			}
		}
		return (String[]) stats.toArray(new String[0]);
	}

	/**
	 * The statement kind comes from the first descriptor alone: a primary key gives ALTER TABLE
	 * ... ADD PRIMARY KEY on the schema-qualified table, otherwise CREATE [UNIQUE] INDEX on the
	 * bracketed table name without schema. ids must not be empty.
	 */
	public String getCreateIndexStatement(TableDescriptor table, IndexDescriptor[] ids) {
		String stat;
		if (ids[0].isPrimaryKey()) {
			stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).append(" ADD PRIMARY KEY (").toString();
		} else if (ids[0].isUnique()) {
			stat = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(ids[0].getName())).append(" ON ").append(
					getInLimiters(table.getName())).append(" (").toString();
		} else {
			stat = new StringBuffer("CREATE INDEX ").append(getInLimiters(ids[0].getName())).append(" ON ").append(
					getInLimiters(table.getName())).append(" (").toString();
		}
		for (int i = 0; i < ids.length; i++) {
			stat += new StringBuffer(getInLimiters(ids[i].getColumnName())).toString();
			if (i < ids.length - 1) {
				stat += new StringBuffer(",").toString();
			}
		}
		stat += new StringBuffer(")").toString();
		return stat;
	}

	/**
	 * Creates myTable with its indexes, then copies all rows with INSERT INTO myTable (its
	 * columns) SELECT * FROM yourTable, so yourTable must have the same number of columns in the
	 * same order as myTable.
	 */
	public String[] getCreateTableInternalCopyStatements(TableDescriptor yourTable, TableDescriptor myTable, TypeDescriptor[] myTypes,
			long startAutoIncrementValue) {
		String stats1[] = getCreateTableStatements(myTable, myTypes, startAutoIncrementValue);
		ArrayList stats = new ArrayList(Arrays.asList(stats1));
		stats.addAll(Arrays.asList(getBeforeInsertStatements(myTable)));
		String stat = new StringBuffer("INSERT INTO ").append(getTableNameSchemaString(myTable)).append(" (").toString();
		ColumnDescriptor[] cols = myTable.getColumnDescriptors();
		for (int i = 0; i < cols.length; i++) {
			stat += new StringBuffer(getInLimiters(cols[i].getName())).toString();
			if (i < cols.length - 1) {
				stat += new StringBuffer(", ").toString();
			}
		}
		stat += new StringBuffer(") SELECT * FROM ").append(getTableNameSchemaString(yourTable)).toString();
		stats.add(stat);
		stats.addAll(Arrays.asList(getAfterInsertStatements(myTable)));
		return (String[]) stats.toArray(new String[0]);
	}

	/**
	 * Emits only the CREATE TABLE text, without index statements, for the temporary table in
	 * getModifyTableStatements. Unlike getCreateTableStatements it does not trim the default,
	 * always wraps ordinary defaults in the literal prefix and suffix, and adds no DEFAULT NULL
	 * for date and time columns. startAutoIncrementValue is not read.
	 */
	private String getCreateTableStatement(TableDescriptor table, TypeDescriptor[] types, long startAutoIncrementValue) {
		String stat;
		stat = "CREATE TABLE ";
		stat += new StringBuffer(getTableNameSchemaString(table)).append("\n(").toString();
		// Sorts the caller's array in place; the binarySearch below needs it sorted and compares
		// the descriptors with the column's type name.
		Arrays.sort(types);
		ColumnDescriptor[] columns = table.getColumnDescriptors();
		for (int i = 0; i < columns.length; i++) {
			ColumnDescriptor column = columns[i];
			stat += new StringBuffer(getInLimiters(column.getName())).append(' ').toString();
			stat += new StringBuffer(getDataTypeString(column, types)).append(" ").toString();
			if (column.getNullable() == DatabaseMetaData.columnNullable) {
				stat += new StringBuffer("NULL ").toString();
			} else if (column.getNullable() == DatabaseMetaData.columnNoNulls) {
				stat += new StringBuffer("NOT NULL ").toString();
			}
			if (column.isAutoIncrement()) {
				stat += new StringBuffer("DEFAULT AUTOINCREMENT").toString();
			} else if (column.getColumnDef() != null && column.getColumnDef().length() > 0 && !column.isAutoIncrement()) {
				// A type name missing from types gives a negative pos, and types[pos] then throws
				// ArrayIndexOutOfBoundsException.
				int pos = Arrays.binarySearch(types, column.getTypeName());
				TypeDescriptor td = types[pos];
				String colDef = column.getColumnDef().toLowerCase();
				// Keyword defaults such as current timestamp are written bare in their original
				// case; date, time and timestamp types get the default in single quotes; any other
				// default is wrapped in the type's literal prefix and suffix, the suffix being
				// added only when a prefix exists.
				if (colDef.equals("timestamp") || colDef.equals("current database") || colDef.equals("current date")
						|| colDef.equals("current publischer") || colDef.equals("current time") || colDef.equals("current timestamp")
						|| colDef.equals("current user") || colDef.equals("current utc timestamp") || colDef.equals("last user")
						|| colDef.equals("sqlcode") || colDef.equals("sqlstate") || colDef.equals("user") || colDef.equals("utc timestamp")) {
					stat += new StringBuffer("DEFAULT ").append(column.getColumnDef()).toString();
				} else if (td.getDataType() == Types.DATE || td.getDataType() == Types.TIME || td.getDataType() == Types.TIMESTAMP) {
					stat += new StringBuffer("DEFAULT ").append(getInDateLimiters(colDef)).toString();
				} else {
					stat += new StringBuffer("DEFAULT ").append(td.getLiteralPrefix() != null ? td.getLiteralPrefix() : "").append(
							column.getColumnDef()).append(td.getLiteralPrefix() != null ? td.getLiteralSuffix() : "").toString();
				}
			}
			if (i < columns.length - 1) {
				stat += new StringBuffer(", ").toString();
			}
		}
		stat += new StringBuffer(")\n").toString();
		return stat;
	}

	/**
	 * Returns the CREATE TABLE statement first and then one statement per index from
	 * getIndexParts, so the indexes follow their table. Each column is written as bracketed name,
	 * type, NULL or NOT NULL when nullability is known, then a default. startAutoIncrementValue is
	 * not read, matching needsStartAutoIncrementValue.
	 */
	public String[] getCreateTableStatements(TableDescriptor table, TypeDescriptor[] types, long startAutoIncrementValue) {
		String tableStat;
		tableStat = "CREATE TABLE ";
		tableStat += new StringBuffer(getTableNameSchemaString(table)).append("\n(").toString();
		Arrays.sort(types);
		ColumnDescriptor[] columns = table.getColumnDescriptors();
		for (int i = 0; i < columns.length; i++) {
			ColumnDescriptor column = columns[i];
			tableStat += new StringBuffer(getInLimiters(column.getName())).append(' ').toString();
			tableStat += new StringBuffer(getDataTypeString(column, types)).append(" ").toString();
			if (column.getNullable() == DatabaseMetaData.columnNullable) {
				tableStat += new StringBuffer("NULL ").toString();
			} else if (column.getNullable() == DatabaseMetaData.columnNoNulls) {
				tableStat += new StringBuffer("NOT NULL ").toString();
			}
			if (column.isAutoIncrement()) {
				tableStat += new StringBuffer("DEFAULT AUTOINCREMENT").toString();
			} else if (column.getColumnDef() != null && column.getColumnDef().length() > 0 && !column.isAutoIncrement()) {
				int pos = Arrays.binarySearch(types, column.getTypeName());
				TypeDescriptor td = types[pos];
				// The trimmed, lowercased copy serves the comparisons and the date case; the other
				// branches append the original default text.
				String colDef = column.getColumnDef().toLowerCase().trim();
				if (colDef.equals("timestamp") || colDef.equals("current database") || colDef.equals("current date")
						|| colDef.equals("current publischer") || colDef.equals("current time") || colDef.equals("current timestamp")
						|| colDef.equals("current user") || colDef.equals("current utc timestamp") || colDef.equals("last user")
						|| colDef.equals("sqlcode") || colDef.equals("sqlstate") || colDef.equals("user") || colDef.equals("utc timestamp")) {
					tableStat += new StringBuffer("DEFAULT ").append(column.getColumnDef()).toString();
				} else if (td.getDataType() == Types.DATE || td.getDataType() == Types.TIME || td.getDataType() == Types.TIMESTAMP) {
					tableStat += new StringBuffer("DEFAULT ").append(getInDateLimiters(colDef)).toString();
				} else {
					// The prefix is left out when the lowercased default already starts with it,
					// and the suffix when the default already ends with the prefix. With prefix
					// and suffix both a single quote, abc becomes 'abc' while 'abc' stays 'abc'.
					tableStat += new StringBuffer("DEFAULT ").append(
							td.getLiteralPrefix() != null && !colDef.startsWith(td.getLiteralPrefix()) ? td.getLiteralPrefix() : "")
							.append(column.getColumnDef()).append(
									td.getLiteralPrefix() != null && !colDef.endsWith(td.getLiteralPrefix()) ? td.getLiteralSuffix() : "")
							.toString();
				}
			} else {
				// A nullable date, time or timestamp column without a default gets an explicit
				// DEFAULT NULL.
				if (column.getDataType() == Types.DATE || column.getDataType() == Types.TIME || column.getDataType() == Types.TIMESTAMP) {
					if (column.getNullable() == DatabaseMetaData.columnNullable) {
						tableStat += new StringBuffer("DEFAULT ").append("NULL ").toString();
					}
				}
			}
			if (i < columns.length - 1) {
				tableStat += new StringBuffer(", ").toString();
			}
		}
		tableStat += new StringBuffer(")\n").toString();
		IndexDescriptor[] ids = table.getIndexDescriptors();
		List indexStats = getIndexParts(table, ids);
		ArrayList stats = new ArrayList(indexStats);
		stats.add(0, tableStat);
		return (String[]) stats.toArray(new String[0]);
	}

	public String getDatabasePosition(int index) {
		return null;
	}

	/**
	 * The column size is capped at the precision of the matching type, the one with the same JDBC
	 * type and name ignoring case; if several match, the last one wins. That precision also stands
	 * in for a character column of size 0: with precision 32767, size 0 gives varchar(32767) and
	 * size 40 gives varchar(40). DECIMAL and NUMERIC get (size) or (size, scale) only for a
	 * positive size, so size 10 with 2 digits gives DECIMAL(10, 2).
	 */
	private String getDataTypeString(ColumnDescriptor column, TypeDescriptor[] types) {
		int length = column.getColumnSize();
		int dLength = 0;
		if (types != null && types.length > 0) {
			for (int j = 0; j < types.length; j++) {
				if (types[j].getDataType() == column.getDataType() && types[j].getName().equalsIgnoreCase(column.getTypeName())) {
					if (length > types[j].getPrecision()) {
						length = types[j].getPrecision();
					}
					dLength = types[j].getPrecision();
				}
			}
		}
		String dataType;
		switch (column.getDataType()) {
			case Types.DECIMAL:
				dataType = new StringBuffer("DECIMAL").append(
						length > 0 ? new StringBuffer("(").append(length).append(
								column.getDecimalDigits() > 0 ? new StringBuffer(", ").append(column.getDecimalDigits()).toString() : "")
								.append(")").toString() : "").toString();
				break;
			case Types.VARCHAR:
			case Types.CHAR:
				if (column.getTypeName().startsWith("n")) {
					dataType = new StringBuffer(column.getTypeName()).append("(").append(length > 0 ? length : dLength).append(")")
							.toString();
				} else {
					dataType = new StringBuffer(column.getTypeName()).append("(").append(length > 0 ? length : dLength).append(")")
							.toString();
				}
				break;
			case Types.NUMERIC:
				dataType = new StringBuffer("NUMERIC").append(
						length > 0 ? new StringBuffer("(").append(length).append(
								column.getDecimalDigits() > 0 ? new StringBuffer(", ").append(column.getDecimalDigits()).toString() : "")
								.append(")").toString() : "").toString();
				break;
			default:
				dataType = column.getTypeName();
				break;
		}
		return dataType;
	}

	public int getDBType() {
		return DB_ASA;
	}

	/**
	 * Indexes 1 and 2 share one class, index 3 has its own, and any other index, 0 included, falls
	 * to the default class.
	 */
	public String getDriverClassName(int index) {
		String className;
		switch (index) {
			case 1:
			case 2:
				className = "ianywhere.ml.jdbcodbc.IDriver";
				break;
			case 3:
				className = "com.sybase.jdbc3.jdbc.SybDriver";
				break;
			default:
				className = "com.sybase.jdbc2.jdbc.SybDriver";
		}
		return className;
	}

	public String getDropColumnStatement(TableDescriptor table, ColumnDescriptor column) {
		String stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).toString();
		stat += new StringBuffer(" DROP ").append(getInLimiters(column.getName())).toString();
		return stat;
	}

	/**
	 * Only the first descriptor is read, for the key name; deskOriginal must not be empty.
	 */
	public String getDropForeignKeyStatement(TableDescriptor table, ForeignKeyDescriptor[] deskOriginal) throws SQLException {
		ForeignKeyDescriptor desk = (ForeignKeyDescriptor) deskOriginal[0];
		String keyName = desk.getName();
		String stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).toString();
		stat += new StringBuffer(" DROP FOREIGN KEY  ").append(getInLimiters(keyName)).toString();
		return stat;
	}

	/**
	 * A primary key is dropped with DROP PRIMARY KEY, a unique descriptor with DROP UNIQUE and the
	 * column name it carries, and any other index with DROP INDEX qualified as
	 * schema.[table].[index].
	 */
	public String getDropIndexStatement(TableDescriptor table, IndexDescriptor desc) {
		String stat;
		if (desc.isPrimaryKey()) {
			stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).append(" DROP PRIMARY KEY").toString();
		} else if (desc.isUnique()) {
			stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).append(" DROP UNIQUE ").append(
					getInLimiters(desc.getColumnName())).toString();
		} else {
			stat = new StringBuffer("DROP INDEX ").append(getTableNameSchemaString(table)).append(".").append(
					getInLimiters(desc.getName())).toString();
		}
		return stat;
	}

	public String[] getDropTableStatement(TableDescriptor table, ConnectionDescriptor conDescr) {
		return new String[] { new StringBuffer("DROP TABLE ").append(getTableNameSchemaString(table)).toString() };
	}

	public int getFetchSizeForCopy() {
		return 0;
	}

	public String getHost(int index) {
		return "";
	}

	public String getIdentityStatement() {
		return "SELECT @@IDENTITY AS 'Identity'";
	}

	/**
	 * Wraps the text in single quotes without doubling quotes inside it; the create builders use
	 * it for date, time and timestamp defaults.
	 */
	public String getInDateLimiters(String date) {
		return new StringBuffer("'").append(date).append("'").toString();
	}

	/**
	 * reorganizeIndexNames supplies the names to emit, and the descriptors carrying each name are
	 * gathered into one statement, with duplicate column names kept once. Once a matching
	 * descriptor is a primary key, later primary-key descriptors join that statement whatever
	 * their name. The unique, primary-key and sort values of the last matching descriptor decide
	 * the statement kind and whether DESC is written.
	 */
	private List getIndexParts(TableDescriptor table, IndexDescriptor[] ids) {
		ArrayList indexStats = new ArrayList();
		ArrayList othIds = reorganizeIndexNames(ids);
		Iterator it = othIds.iterator();
		int counter = 0;
		while (it.hasNext()) {
			String n = (String) it.next();
			ArrayList cols = new ArrayList();
			boolean uni = false;
			String sort = null;
			boolean isPrimary = false;
			for (int i = 0; i < ids.length; i++) {
				if (n.equals(ids[i].getName()) || (isPrimary && ids[i].isPrimaryKey())) {
					if (!cols.contains(ids[i].getColumnName())) {
						cols.add(ids[i].getColumnName());
					}
					isPrimary = ids[i].isPrimaryKey();
					uni = ids[i].isUnique();
					sort = ids[i].getSort();
				}
			}
			String stat;
			if (isPrimary) {
				stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).append(" ADD PRIMARY KEY (").toString();
			} else if (uni) {
				stat = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(n)).append(" ON ").append(
						getTableNameSchemaString(table)).append(" (").toString();
			} else {
				stat = new StringBuffer("CREATE INDEX ").append(getInLimiters(n)).append(" ON ").append(getTableNameSchemaString(table))
						.append(" (").toString();
			}
			int counter1 = 0;
			Iterator colIt = cols.iterator();
			while (colIt.hasNext()) {
				String col = (String) colIt.next();
				stat += new StringBuffer(getInLimiters(col)).toString();
				if (counter1 < cols.size() - 1) {
					stat += new StringBuffer(sort != null && sort.equals("D") ? " DESC" : "").append(", ").toString();
				}
				counter1++;
			}
			stat += new StringBuffer(")").toString();
			indexStats.add(stat);
			counter++;
		}
		return indexStats;
	}

	/**
	 * Wraps a value in square brackets without escaping a closing bracket inside it; a null value
	 * gives [null], since StringBuffer appends null that way.
	 */
	public String getInLimiters(String value) {
		return new StringBuffer(String.valueOf(LEFT_LIMITER)).append(value).append(RIGHT_LIMITER).toString();
	}

	/**
	 * A TOP clause is produced only for a positive limit with hasOffset set: limit 10 gives TOP 10
	 * with a leading space; anything else gives an empty string.
	 */
	public String getLimitString(int limit, boolean hasOffset) {
		return limit > 0 && hasOffset ? new StringBuffer(" TOP ").append(limit).toString() : "";
	}

	public String getMaxColumnValueStatement(TableDescriptor table, ColumnDescriptor column) {
		return new StringBuffer("SELECT MAX(").append(getInLimiters(column.getName())).append(") FROM ").append(
				getTableNameSchemaString(table)).toString();
	}

	public int getMaxConstraintNameLength() {
		return 128;
	}

	/**
	 * Builds name, type, nullability and default for ADD or MODIFY. With an old column, NULL or
	 * NOT NULL is written only when nullability changed; without one it is written whenever known.
	 * The default lookup uses binarySearch, so types must already be sorted by name, since this
	 * method does not sort it.
	 */
	private String getModifyColumnPart(ColumnDescriptor oldColumn, ColumnDescriptor newColumn, TypeDescriptor[] types) {
		String stat = "";
		stat = new StringBuffer(getInLimiters(newColumn.getName())).append(' ').toString();
		stat += new StringBuffer(getDataTypeString(newColumn, types)).append(" ").toString();
		if (oldColumn != null) {
			if (newColumn.getNullable() != oldColumn.getNullable()) {
				if (newColumn.getNullable() == DatabaseMetaData.columnNullable) {
					stat += new StringBuffer("NULL ").toString();
				} else if (newColumn.getNullable() == DatabaseMetaData.columnNoNulls) {
					stat += new StringBuffer("NOT NULL ").toString();
				}
			}
		} else {
			if (newColumn.getNullable() == DatabaseMetaData.columnNullable) {
				stat += new StringBuffer("NULL ").toString();
			} else if (newColumn.getNullable() == DatabaseMetaData.columnNoNulls) {
				stat += new StringBuffer("NOT NULL ").toString();
			}
		}
		if (newColumn.isAutoIncrement()) {
			stat += new StringBuffer("DEFAULT AUTOINCREMENT").toString();
		} else if (newColumn.getColumnDef() != null && newColumn.getColumnDef().length() > 0) {
			int pos = Arrays.binarySearch(types, newColumn.getTypeName());
			TypeDescriptor td = types[pos];
			stat += new StringBuffer("DEFAULT ").append(td.getLiteralPrefix() != null ? td.getLiteralPrefix() : "").append(
					newColumn.getColumnDef()).append(td.getLiteralPrefix() != null ? td.getLiteralSuffix() : "").append(" ").toString();
		}
		return stat;
	}

	/**
	 * With canExecuteAlter the column is changed in place with MODIFY, compared with the table's
	 * descriptor of the same name. Otherwise the column is dropped under its editable name and
	 * added again with the new definition, so its values are not carried over; newColumn must then
	 * be an InternalColumnDescriptor.
	 */
	public String[] getModifyColumnStatement(TableDescriptor table, ColumnDescriptor newColumn, TypeDescriptor[] types,
			boolean canExecuteAlter) {
		if (canExecuteAlter) {
			String stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).toString();
			stat += new StringBuffer(" MODIFY ").toString();
			stat += new StringBuffer(getModifyColumnPart(getColumnDescriptor(table, newColumn.getName()), newColumn, types)).toString();
			return new String[] { stat };
		}
		String[] stats = new String[2];
		stats[0] = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).append(" DROP COLUMN ").append(
				getInLimiters(((InternalColumnDescriptor) newColumn).getEditableName())).toString();
		stats[1] = getCreateColumnStatement(table, newColumn, types);
		return stats;
	}

	/**
	 * Sometimes the statement for modify a table must be a list of statements.
	 * For this reason this method returns an array of statements. The first
	 * statement creates a temporary table. The second statement copies as much
	 * data as possible from the old table into the temporary table. Next are
	 * the statements used to drop and recreate the table, its indexes and
	 * primary keys. The last statements in the array insert the data collected
	 * in the temporary table into the new table and drop the temporary table.
	 */
	public String[] getModifyTableStatements(TableDescriptor oldTable, TableDescriptor newTable, ConnectionDescriptor conDescr,
			long startWithAutoincrement) throws SQLException {
		if (!isTableModified(oldTable, newTable)) {
			return new String[0];
		}
		// When no rebuild is needed, DBInfo's in-place statements are used.
		if (!needsToDropTables(oldTable, newTable)) {
			return super.getModifyTableStatements(oldTable, newTable, conDescr, startWithAutoincrement);
		}
		ArrayList stats = new ArrayList();
		Random rnd = new Random();

		// Fixed name for the temporary table; it is not checked against existing tables.
		String rndTable = "TEMPDOTCOM_11234151";

		String oldTab = newTable.getName();

		// The descriptor borrows the temporary name so the create builder emits the temporary
		// table, without indexes; the real name is set back before the final table is built.
		newTable.setName(rndTable);
		stats
				.add(getCreateTableStatement(newTable, conDescr.getTypeDescriptors(),
						startWithAutoincrement));
		String newCols = "";
		String oldCols = "";
		// Pairs each new column with the old column it takes data from: the same name, compared
		// with case, or an editable name equal to the old name ignoring case. A pair is copied
		// only when compareColumns and isNullColumnModifiable accept it; unlisted columns of the
		// temporary table get their defaults.
		for (int i = 0; i < newTable.getColumnDescriptors().length; i++) {
			InternalColumnDescriptor newDescr = (InternalColumnDescriptor) newTable
					.getColumnDescriptors()[i];
			for (int j = 0; j < oldTable.getColumnDescriptors().length; j++) {
				InternalColumnDescriptor oldDescr = (InternalColumnDescriptor) oldTable
						.getColumnDescriptors()[j];
				if (newDescr.getName().equals(oldDescr.getName())) {
					if (compareColumns(oldDescr, newDescr)) {
						if (isNullColumnModifiable(oldDescr, newDescr)) {
							newCols += new StringBuffer(getInLimiters(oldDescr
									.getName())).toString();
							oldCols += new StringBuffer(getInLimiters(oldDescr
									.getName())).toString();
							// This condition always holds, so each copied pair ends with a comma,
							// and the last one is cut off below.
							if (i < newTable.getColumnDescriptors().length) {
								newCols += new StringBuffer(",").toString();
								oldCols += new StringBuffer(",").toString();
							}
						}
					}
				} else {
					if (newDescr.getEditableName() != null
							&& newDescr.getEditableName().equalsIgnoreCase(oldDescr.getName())) {
						if (compareColumns(oldDescr, newDescr)) {
							if (isNullColumnModifiable(oldDescr, newDescr)) {
								newCols += new StringBuffer(
										getInLimiters(newDescr.getName()))
										.toString();
								oldCols += new StringBuffer(getInLimiters(oldDescr
										.getName())).toString();
								if (i < newTable.getColumnDescriptors().length) {
									newCols += new StringBuffer(",").toString();
									oldCols += new StringBuffer(",").toString();
								}
							}
						}
					}
				}
			}
		}
		// Cutting only when something was appended keeps substring from running on an empty
		// string.
		if (newCols.length() > 0) {
			newCols = newCols.substring(0, newCols.length() - 1);
			oldCols = oldCols.substring(0, oldCols.length() - 1);
		}
		// Copies the paired columns from the old table into the temporary one, so renamed columns
		// land under their new names.
		String stat = new StringBuffer("INSERT INTO ").append(
				getInLimiters(rndTable)).append("(").append(newCols).append(
				") SELECT ").append(oldCols).append(" FROM ").append(
				getTableNameSchemaString(oldTable)).toString();
		stats.add(stat);
		// Drops the old table, then recreates it under the original name, indexes included,
		// through getCreateTableStatements.
		stats.addAll(Arrays.asList(getDropTableStatement(oldTable, conDescr)));
		newTable.setName(oldTab);
		stats.addAll(Arrays.asList(getCreateTableStatements(newTable, conDescr
				.getTypeDescriptors(), startWithAutoincrement)));
		// SELECT * works because the temporary table was built from the same column descriptors,
		// in the same order, as the recreated table.
		stat = new StringBuffer("INSERT INTO ").append(
				getTableNameSchemaString(oldTable)).append(" SELECT * FROM ")
				.append(getInLimiters(rndTable)).toString();
		stats.add(stat);
		// The temporary name is borrowed once more so getDropTableStatement drops the temporary
		// table, then the real name is restored.
		newTable.setName(rndTable);
		stats.addAll(Arrays.asList(getDropTableStatement(newTable, conDescr)));
		newTable.setName(oldTab);

		return (String[]) stats.toArray(new String[0]);
	}

	/**
	 * BIT values come back as Boolean, SQL NULL giving false because getBoolean returns false for
	 * it; binary types come back as byte arrays, everything else as the driver's object.
	 */
	public Object getObject(ResultSet rs, int column, int dataType) throws SQLException {
		switch (dataType) {
			case Types.BIT:
				return new Boolean(rs.getBoolean(column));
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BINARY:
				return rs.getBytes(column);
			default:
				return rs.getObject(column);
		}
	}

	public String getPort(int index) {
		return "2638";
	}

	public String[] getRenameColumnStatement(TableDescriptor table, ColumnDescriptor column, TypeDescriptor[] types) {
		ArrayList stats = new ArrayList();
		String stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(table)).append(" RENAME ").append(
				getInLimiters(((InternalColumnDescriptor) column).getEditableName())).append(" TO ").append(getInLimiters(column.getName()))
				.toString();
		stats.add(stat);
		return (String[]) stats.toArray(new String[0]);
	}

	public String[] getRenameTableStatements(TableDescriptor oldTable, TableDescriptor newTable, TypeDescriptor[] currentTypes,
			ConnectionDescriptor conDecs) {
		String stat = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(oldTable)).append(" RENAME ").append(
				getInLimiters(newTable.getName())).toString();
		return new String[] { stat };
	}

	public int getRowCountAfterExecute(HSRecordSet rs) throws SQLException {
		int count;
		if (rs.resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY) {
			rs.resultSet.last();
			count = rs.resultSet.getRow();
			rs.resultSet.beforeFirst();
			return count >= 0 ? count : 0;
		} else {
			Statement st = rs.connection.createStatement();
			String select = "select @@rowcount";
			ResultSet rsCount = st.executeQuery(select);
			rsCount.next();
			count = rsCount.getInt(1);
			st.close();
			return count;
		}
	}

	/**
	 * Indexes 1 and 2, the ODBC-style URLs, get an empty server name, which getURL then leaves
	 * out; any other index gets null.
	 */
	public String getServerName(int index) {
		switch (index) {
			case 1:
			case 2:
				return "";
		}
		return null;

	}

	public String[] getSupportedDrivers() {
		return supportedDrivers;
	}

	/**
	 * Indexes 1 and 2 build an ODBC-style string with version 8.0 or 9.0, tcpip links, and DBN,
	 * ENG, HOST and PORT parts only for non-empty arguments. Any other index builds a Tds URL, so
	 * host db1, port 2638 and database sales append db1:2638?ServiceName=sales to the prefix;
	 * serverName is not used there. The arguments read must not be null; dbPosition and
	 * jarPosition are never read.
	 */
	public String getURL(int driverIndex, String database, String host, String port, String serverName, String dbPosition,
			String jarPosition) {
		String url;
		switch (driverIndex) {
			case 1:
			case 2:
				url = new StringBuffer("jdbc:odbc:driver=Adaptive Server Anywhere ").append(driverIndex == 1 ? "8.0" : "9.0").toString();
				url += new StringBuffer(";CommLinks=tcpip").toString();
				url += new StringBuffer(database.length() > 0 ? new StringBuffer(";DBN=").append(database).toString() : "").toString();
				url += new StringBuffer(serverName.length() > 0 ? new StringBuffer(";ENG=").append(serverName).toString() : "").toString();
				url += new StringBuffer(host.length() > 0 ? new StringBuffer(";HOST=").append(host).toString() : "").toString();
				url += new StringBuffer(port.length() > 0 ? new StringBuffer(";PORT=").append(port).toString() : "").toString();
				return url;
		}
		url = "jdbc:sybase:Tds:";
		url += new StringBuffer(host).toString();
		url += new StringBuffer(port.length() > 0 ? new StringBuffer(":").append(port).toString() : "").toString();
		url += new StringBuffer(database.length() > 0 ? new StringBuffer("?ServiceName=").append(database).toString() : "").toString();
		return url;
	}

	/**
	 * sp_helptext returns the view's source text for the bracketed view name.
	 */
	public String getViewTextStatement(String viewName) {
		return new StringBuffer("EXEC sp_helptext ").append(getInLimiters(viewName)).toString();
	}

	public boolean needsSchema() {
		return true;
	}

	public boolean needsStartAutoIncrementValue() {
		return false;
	}

	/**
	 * A rebuild is needed when a new column, matched by name ignoring case, is modified in a way
	 * isNullColumnModifiable rejects, or when every new column counts as modified. Three new
	 * columns, all modified and accepted, bring cols to 3 and force a rebuild; a table without
	 * columns also gives true, since 0 equals 0. New columns with no old counterpart are not
	 * counted.
	 */
	private boolean needsToDropTables(TableDescriptor oldTable, TableDescriptor newTable) {
		int cols = 0;
		for (int i = 0; i < newTable.getColumnDescriptors().length; i++) {
			ColumnDescriptor newDescr = newTable.getColumnDescriptors()[i];
			boolean found = false;
			ColumnDescriptor oldDescr = null;
			for (int j = 0; j < oldTable.getColumnDescriptors().length; j++) {
				oldDescr = oldTable.getColumnDescriptors()[j];
				if (newDescr.getName().equalsIgnoreCase(oldDescr.getName())) {
					if (isColumnModified(newDescr, oldDescr)) {
						cols++;
						if (!isNullColumnModifiable(oldDescr, newDescr)) {
							return true;
						}
					}
				}
			}
		}
		if (cols == newTable.getColumnDescriptors().length) {
			return true;
		}
		return false;
	}

	/**
	 * Hands the live tokenizer to getFunctionContents, so the tokens it reads are not seen again
	 * by prepareSQL's loop, and writes the first three returned parts as COALESCE(a, b, c); fewer
	 * than three parts make the array access throw.
	 */
	private String getSeparatetIFNullFunctionString(ArrayList groupByExpressions, StreamTokenizer st) throws IOException {
		String[] functionParts = getFunctionContents(st);
		return new StringBuffer(" COALESCE(").append(functionParts[0]).append(", ").append(functionParts[1]).append(", ").append(
				functionParts[2]).append(") ").toString();
	}

	public String prepareSQL(String sql) throws SQLException {
		StreamTokenizer st = new StreamTokenizer(new StringReader(sql));
		st.slashSlashComments(true);
		st.slashStarComments(true);
		st.resetSyntax();
		st.wordChars('_', '_');
		st.wordChars('A', 'Z');
		st.wordChars('a', 'z');
		st.wordChars('0', '9');
		boolean isChar = false;
		boolean isLock = false;
		boolean isIf = false;
		boolean isGroupBy = false;
		int state = 0;
		ArrayList groupByExpressions = new ArrayList();
		int iPosition = 0;
		boolean isText = false;
		StringBuffer text = new StringBuffer();
		StringBuffer converted = new StringBuffer();
		try {
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				if (st.ttype == StreamTokenizer.TT_WORD) {
					if (isText) {
						text.append(st.sval);
						continue;
					}
					// Group by
					if (st.sval.equalsIgnoreCase("Group")) {
						isGroupBy = true;
					}

					// The following BY is written as uppercase BY and a space, then each entry of
					// groupByExpressions with a comma, and the flag is cleared.
					if (isGroupBy && st.sval.equalsIgnoreCase("by")) {
						converted.append("BY ");
						Iterator ite = groupByExpressions.iterator();
						while (ite.hasNext()) {
							String expr = (String) ite.next();
							converted.append(expr).append(',');
						}
						isGroupBy = false;
						continue;
					}
					// True or false
					if (st.sval.equalsIgnoreCase("true")) {
						converted.append("1");
						continue;
					} else if (st.sval.equalsIgnoreCase("if")) {
						isIf = true;
						converted.append("if");
						continue;
					} else if (st.sval.equalsIgnoreCase("false")) {
						converted.append("0");
						continue;
					} else if (st.sval.equalsIgnoreCase("lock")) {
						converted.append("lock");
						isLock = true;
						continue;
					} else if (isIf && st.sval.equalsIgnoreCase("then") || isIf && st.sval.equalsIgnoreCase("else")) {
						isIf = false;
						state = 0;
						converted.append("then");
						continue;
					} else if (st.sval.equalsIgnoreCase("char")) {
						isChar = true;
						converted.append("COALESCE(CHAR");
						continue;
					} else if (st.sval.equalsIgnoreCase("ifnull")) {
						converted.append(getSeparatetIFNullFunctionString(groupByExpressions, st));
						continue;
					} else if (isLock && st.sval.equalsIgnoreCase("write")) {
						converted.append("IN EXCLUSIVE MODE");
						isLock = false;
						continue;
					} else if (isLock && st.sval.equalsIgnoreCase("read")) {
						converted.append("IN SHARE MODE");
						isLock = false;
						continue;
					}

					converted.append(st.sval);
					continue;
				} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
					converted.append(st.sval);
					continue;
				} else if (st.ttype == '\'') {
					if (!isText) {
						isText = true;
						text.append((char) st.ttype);
						continue;
					} else {
						isText = false;
						converted.append(text).append((char) st.ttype);
						text = new StringBuffer();
						continue;
					}
				} else if (isText) {
					text.append((char) st.ttype);
					continue;
				}
				// & becomes the || concatenation operator and # becomes a single quote, so a
				// #-delimited literal comes out quoted.
				if (st.ttype == '&') {
					converted.append(" || ");
				} else if (st.ttype == '#') {
					converted.append('\'');
				} else if (st.ttype == '[') {
					converted.append('[');
				} else if (st.ttype == ']') {
					converted.append(']');
				}

				else if (isChar && st.ttype == '(') {
					state++;
					converted.append((char) st.ttype);
				} else if (isChar && st.ttype == ')') {
					state--;
					converted.append((char) st.ttype);
					if (state == 0) {
						isChar = false;
						converted.append(",'')");
					}
				} else if (isIf && st.ttype == '(') {
					state++;
				} else if (isIf && st.ttype == ')') {
					state--;
					// endif is written only if at least one comma was seen. iPosition is reset
					// there, so a later IF starts counting again.
					if (state == 0 && iPosition > 0) {
						converted.append(" ").append("endif").append(" ");
						isIf = false;
						iPosition = 0;
					}
				} else if (isIf && st.ttype == ',' && state == 1) {
					switch (iPosition) {
						case 0:
							converted.append(" ").append("then").append(" ");
							break;
						case 1:
							converted.append(" ").append("else").append(" ");
							break;
					}
					iPosition++;
				} else {
					converted.append((char) st.ttype);
				}
			}
		} catch (IOException e1) {
			throw new SQLException(Bundle.getString("DBInfo.canNotFormarSQLStatement") + '\n' + Bundle.getString("DBInfo.reason")
					+ e1.getMessage());
		}
		return converted.toString();
	}

	public PreparedStatement prepareUpdatableStatement(Connection con, String sql) throws SQLException {
		PreparedStatement prepStat = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		prepStat.setFetchSize(50);
		return prepStat;
	}

	/**
	 * Returns the row number, from 1, at which the DBInfo searchValues overload reports a match,
	 * or -1. With a best row identifier and every order column sorted, a rank query gives a count
	 * and the check walks back from it towards row 1; otherwise it runs forward over rows 1 to
	 * getRowCount.
	 */
	public int searchValues(HSRecordSet rs, String schema, String table, HSRecordSet.RecordSetCondition[] order) throws SQLException {
		int position = -1;
		ResultSet r = null;
		PreparedStatement prepStat = null;
		if (rs.getBestRowIdentifier().length > 0) {

			String preffix = "RANK_TABLE";
			int ix = 1;
			String table1;
			// Picks two alias names of the form RANK_TABLE plus a number that differ from the
			// table name: normally RANK_TABLE1 and RANK_TABLE2, while a table named RANK_TABLE1
			// gives RANK_TABLE2 and RANK_TABLE3.
			while (((table1 = new StringBuffer(preffix).append(ix).toString()).equalsIgnoreCase(table))) {
				ix++;
			}
			ix += 1;
			String table2;
			while (((table2 = new StringBuffer(preffix).append(ix).toString()).equalsIgnoreCase(table))) {
				ix++;
			}

			ArrayList al = new ArrayList();
			HSRecordSet.RecordSetOrderCondition[] roc = rs.getRecordSetOrderConditions();
			for (int i = 0; i < roc.length; i++) {
				// an unsorted column disables the rank query
				if (roc[i].order == 2) {
					al.clear();
					break;
				}
				al.add(roc[i].columnName);
			}
			String allOrdColumns[] = (String[]) al.toArray(new String[0]);
			al.clear();
			al = null;

			if (allOrdColumns.length > 0) {
				// Self-joins two filtered copies of the table and counts, for each row of the
				// first, the rows of the second whose order key is not greater; TOP 1 with ORDER
				// BY RANK_RANK keeps the smallest count.
				StringBuffer query = new StringBuffer("SELECT TOP 1 COUNT(*) AS RANK_RANK FROM ");
				StringBuffer sql1 = new StringBuffer(new StringBuffer("SELECT * FROM ").append(getInLimiters(table)).toString());
				StringBuffer sql2 = new StringBuffer(new StringBuffer("SELECT * FROM ").append(getInLimiters(table)).toString());
				ArrayList values = new ArrayList();

				int[] counter = null;
				// values and counter are threaded through every appendWherePart call and handed to
				// setPreparedStatementValues at the end.
				counter = rs
						.appendWherePart(sql1, rs.getRecordSetConditions(), values, null, counter, rs.getUseOrOperator(), true, true);
				counter = rs
						.appendWherePart(sql2, rs.getRecordSetConditions(), values, null, counter, rs.getUseOrOperator(), true, true);

				query.append("(").append(sql1).append(") AS ").append(table1).append(" INNER JOIN ");
				query.append("(").append(sql2).append(") AS ").append(table2).append(" ON ");

				for (int i = 0; i < allOrdColumns.length; i++) {
					// The order key joins the columns cast to text with ' __ '. Numeric columns
					// are left-padded with zeros to 20 characters so text comparison follows
					// numeric order: 7 and 12 compare as twenty-character strings ending in 07 and
					// 12, not as 7 after 12.
					if (rs.isNumberColumn(rs.getColumnIndex(allOrdColumns[i]))) {
						query.append(
								new StringBuffer("REPLICATE('0', 20 - LENGTH(ISNULL(CAST(").append(table1).append(".").append(
										getInLimiters(allOrdColumns[i])).append(" AS VARCHAR), '')))").toString());
						query.append(" + ");
						query.append(
								new StringBuffer("ISNULL(CAST(").append(table1).append(".").append(getInLimiters(allOrdColumns[i])).append(
										" AS VARCHAR),'')").toString());
					} else {
						query.append(
								new StringBuffer("ISNULL(CAST(").append(table1).append(".").append(getInLimiters(allOrdColumns[i])).append(
										" AS VARCHAR),'')").toString());
					}
					if (i < allOrdColumns.length - 1) {
						query.append(" + ' __ ' + ");
					}
				}

				query.append(" >= ");
				for (int i = 0; i < allOrdColumns.length; i++) {
					if (rs.isNumberColumn(rs.getColumnIndex(allOrdColumns[i]))) {
						query.append(
								new StringBuffer("REPLICATE('0', 20 - LENGTH(ISNULL(CAST(").append(table2).append(".").append(
										getInLimiters(allOrdColumns[i])).append(" AS VARCHAR), '')))").toString());
						query.append(" + ");
						query.append(
								new StringBuffer("ISNULL(CAST(").append(table2).append(".").append(getInLimiters(allOrdColumns[i])).append(
										" AS VARCHAR),'')").toString());
					} else {
						query.append(
								new StringBuffer("ISNULL(CAST(").append(table2).append(".").append(getInLimiters(allOrdColumns[i])).append(
										" AS VARCHAR),'')").toString());
					}
					if (i < allOrdColumns.length - 1) {
						query.append(" + ' __ ' + ");
					}
				}

				// The order conditions apply to the first copy, qualified by table1; grouping by
				// its order columns and row identifier gives one count per row.
				counter = rs
						.appendWherePart(query, order, values, table1, counter, rs.getUseOrOperator(), false, true);
				query.append(" GROUP BY ");
				for (int i = 0; i < allOrdColumns.length; i++) {
					query.append(new StringBuffer(table1).append(".").append(getInLimiters(allOrdColumns[i])).toString());
					query.append(" , ");
				}
				ColumnDescriptor[] uniqueCol = rs.getBestRowIdentifier();
				for (int i = 0; i < uniqueCol.length; i++) {
					query.append(new StringBuffer(table1).append(".").append(getInLimiters(uniqueCol[i].getName())).toString());
					if (i < uniqueCol.length - 1) {
						query.append(" , ");
					}
				}
				query.append(" ORDER BY RANK_RANK");
				prepStat = rs.setPreparedStatementValues(query, values, counter, false);
				r = prepStat.executeQuery();
			}
		}
		int maxRows = rs.getRowCount();
		int found = 0;
		// No rank row means no match and -1. Otherwise the start is count plus one because the
		// loop decrements before each check: a count of 5 checks positions 5, 4, 3, 2 and 1.
		if (r != null) {
			boolean g = r.next();
			if (!g) {
				prepStat.close();
				found = -1;
			} else {
				position = r.getInt(1) + 1;
				prepStat.close();
			}
		}

		// Without a rank query position starts at -1 and only moves further below zero, so it
		// never reaches 0 and a match returns the loop counter i.
		if (found != -1) {
			found = -1;
			for (int i = 1; i <= maxRows; i++) {
				position--;
				if (position == 0) {
					found = -1;
					break;
				}
				boolean b = searchValues(rs, order, position, i);
				if (b) {
					found = position >= 0 ? position : i;
					break;
				}
			}
			return found;
		} else {
			return found;
		}
	}

	/**
	 * BIT parameters are always bound with setBoolean: a Boolean as it is, a Number as true when
	 * non-zero, anything else, null included, as false. OTHER values go to the driver unconverted;
	 * other types use DBInfo's binding.
	 */
	public void setObject(PreparedStatement prepStat, int parameterIndex, int dataType, Object fieldValue) throws SQLException {
		switch (dataType) {
			case Types.BIT:
				if (fieldValue == null) {
					prepStat.setBoolean(parameterIndex, false);
				}
				if (fieldValue instanceof Boolean) {
					prepStat.setBoolean(parameterIndex, ((Boolean) fieldValue).booleanValue());
				} else if (fieldValue instanceof Number) {
					prepStat.setBoolean(parameterIndex, ((Number) fieldValue).intValue() == 0 ? false : true);
				} else {
					prepStat.setBoolean(parameterIndex, false);
				}
				break;
			case Types.OTHER:
				prepStat.setObject(parameterIndex, fieldValue);
				break;
			default:
				super.setObject(prepStat, parameterIndex, dataType, fieldValue);
		}
	}

	/**
	 * Of the capability flags that follow, only supportsBatchUpdates and supportsGlobalIndecies
	 * answer false.
	 */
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
		return false;
	}

	public boolean supportsRandomColumnAccess() {
		return true;
	}

	/**
	 * True because getRowCountAfterExecute handles both scrollable and forward-only results.
	 */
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
