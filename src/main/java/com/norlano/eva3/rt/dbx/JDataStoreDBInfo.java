/*
 * Supplies the database-specific half of the DBInfo contract for one JDBC driver: it turns table,
 * column, index and foreign-key descriptors into DDL text, rewrites SQL text into this database's
 * dialect, and reads index and primary-key metadata back into descriptors. Identifiers are
 * double-quoted by getInLimiters and qualified with an unquoted schema by getSchemaString, which
 * the statement builders share. Table creation sorts the type descriptor array and then finds
 * types by binary search to render default values, while getDataTypeString renders each column's
 * type. A change that affects an auto-increment column is rebuilt through a temporary table as an
 * ordered list of statements; other table changes go to the superclass. getModifyTableStatements
 * temporarily renames the caller's table descriptor, and getDataTypeString caps sizes on the
 * caller's column descriptors.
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

/**
 * The DDL builders below return SQL text and execute nothing themselves; several returned arrays
 * depend on running in their given order, for example a column must be added before values are
 * copied into it.
 */
public class JDataStoreDBInfo extends DBInfo {

	/**
	 * Both identifier delimiters are double quotes, so getInLimiters emits delimited identifiers
	 * whose case is kept as written.
	 */
	private static final char LEFT_LIMITER = '"';
	private static final String LENGTH_FUNCTION = "CHAR_LENGTH";
	private static final char RIGHT_LIMITER = '"';
	/**
	 * Parentheses that getInSubQueryLimiters puts around a derived table and that createSubQueries
	 * writes when it strips subquery markers.
	 */
	private static final char RIGHT_SUBQUERYLIMITER = ')';
	/**
	 * getSupportedDrivers hands out this array itself, not a copy, so a change to one of its
	 * elements is seen by every caller.
	 */
	private static final String[] supportedDrivers = { "JDataStore JDBC Driver" };
	private static final char LEFT_SUBQUERYLIMITER = '(';

	/**
	 * Wraps the query as a named derived table unless retainMachineState is set, in which case the
	 * text is returned exactly as given.
	 */
	public String buildQuery(Connection conn, String query, String key,
			StringBuffer objectName, boolean retainMachineState)
			throws SQLException {
		if (retainMachineState) {
			return query;
		} else {
			StringBuffer queryBuffer = new StringBuffer();
			// For the query SELECT a FROM t this produces SELECT * FROM (SELECT a FROM t) AS
			// QUERYTABLE, so the outer select sees every column of the inner one under the alias
			// QUERYTABLE.
			queryBuffer.append("SELECT * FROM ").append(
					getInSubQueryLimiters(query, "QUERYTABLE"));

			return queryBuffer.toString();
		}
	}

	public void markAutoIncrementColumns(
			ConnectionDescriptor connectionDescriptor,
			TableDescriptor[] tableDescriptors) throws SQLException {
		// auto increment columns are not marked for this driver
	}

	/**
	 * Clears the auto-increment flag on every type descriptor it is given and then accepts it, so
	 * no type is filtered out and none is reported as auto-incrementing.
	 */
	public boolean supportsTypeDescriptor(TypeDescriptor typeDescriptor) {
		typeDescriptor.setAutoIncrement(false);
		return true;
	}

	/**
	 * @return IndexDescriptor[]
	 * @param metaData
	 *            java.sql.DatabaseMetaData
	 * @param schemaPattern
	 *            java.lang.String
	 * @param catalogName
	 *            java.lang.String
	 * @param tableName
	 *            java.lang.String
	 */
	public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData metaData,
			String schemaPattern, String catalogName, String tableName)
			throws SQLException {
		// With unique=false every index is listed, not just unique ones, and approximate=false
		// asks for exact values. Each row describes one column of one index, so a two-column index
		// yields two descriptors with the same name, told apart by ORDINAL_POSITION.
		ResultSet rs = metaData.getIndexInfo(catalogName, schemaPattern,
				tableName, false, false);
		// Descriptors keep the order of the metadata rows; rows whose INDEX_NAME is null, which
		// JDBC uses for table-statistic rows, are left out below.
		ArrayList indexDescriptors = new ArrayList();
		while (rs.next()) {
			IndexDescriptor indexDescriptor = new IndexDescriptor();

			// NON_UNIQUE is the inverse of unique
			indexDescriptor.setUnique(!rs.getBoolean("NON_UNIQUE"));
			indexDescriptor
					.setIndexQualifier(rs.getString("INDEX_QUALIFIER"));
			indexDescriptor.setName(rs.getString("INDEX_NAME"));
			indexDescriptor
					.setOrdinalPosition(rs.getShort("ORDINAL_POSITION"));
			indexDescriptor.setColumnName(rs.getString("COLUMN_NAME"));

			// Under JDBC ASC_OR_DESC holds A, D or null; getIndexParts later turns D into DESC and
			// anything else into ASC.
			indexDescriptor.setSort(rs.getString("ASC_OR_DESC"));
			indexDescriptor.setFilterCondition(rs.getString("FILTER_CONDITION"));

			// skip entries without an index name
			if (indexDescriptor.getName() != null) {
				indexDescriptors.add(indexDescriptor);
			}
		}
		rs.close();
		IndexDescriptor[] descriptorArray = (IndexDescriptor[]) indexDescriptors
				.toArray(new IndexDescriptor[0]);

		return descriptorArray;
	}

	public String createSubQueries(Connection conn, String sql)
			throws SQLException {
		Reader r = new StringReader(sql);
		StreamTokenizer token = new StreamTokenizer(r);
		// resetSyntax makes every character ordinary and only A-Z and a-z are then made word
		// characters, so each digit, space or symbol arrives as its own one-character token.
		token.resetSyntax();
		token.wordChars(65, 90); // A-Z
		token.wordChars(97, 122); // a-z
		StringBuffer sqlBuffer = new StringBuffer();
		// beginDetected records a § seen just before, and rightLimiterHit records a ')' that has
		// not been written yet.
		boolean beginDetected = false;
		boolean rightLimiterHit = false;
		try {
			while (token.nextToken() != StreamTokenizer.TT_EOF) {
				if (token.ttype == StreamTokenizer.TT_WORD) {
					// A pending ')' is flushed before the next word so the output keeps the input
					// order.
					if (rightLimiterHit) {
						sqlBuffer.append(")");
						rightLimiterHit = false;
					}
					sqlBuffer.append(token.sval);
				} else if (token.ttype == StreamTokenizer.TT_NUMBER) {
					sqlBuffer.append(token.nval);
				} else if (rightLimiterHit && token.ttype == '\u00a7') {
					sqlBuffer.append(RIGHT_SUBQUERYLIMITER);
					rightLimiterHit = false;
				} else if (rightLimiterHit) {
					sqlBuffer.append(")");
					sqlBuffer.append((char) token.ttype);
					rightLimiterHit = false;
				} else if (token.ttype == '\u00a7') {
					// A § not preceded by ')' is dropped as well; it only arms beginDetected, and
					// either way the '(' that follows is written unchanged.
					beginDetected = true;
				} else if (token.ttype == ')') {
					rightLimiterHit = true;
				} else if (beginDetected && token.ttype == '(') {
					sqlBuffer.append(LEFT_SUBQUERYLIMITER);
					beginDetected = false;
				} else {
					beginDetected = false;
					sqlBuffer.append((char) token.ttype);
				}
			}
		} catch (IOException ioe) {
			// A reader failure is rethrown as an SQLException carrying the reader's localized
			// message.
			throw new SQLException(ioe.getLocalizedMessage());
		}
		// A ')' still pending at the end of input is written here so closing parentheses are not
		// lost.
		if (rightLimiterHit) {
			sqlBuffer.append(")");
		}

		return sqlBuffer.toString();

	}

	/**
	 * Marks as primary key every index descriptor that is unique and whose column is one of the
	 * table's primary key columns. The column match is case-sensitive and ignores the index name,
	 * so a column covered by two unique indexes sets the flag on both.
	 */
	public void fillPrimaryKeys(DatabaseMetaData metaData, String schemaPattern,
			String catalog, String tableName,
			IndexDescriptor[] indexDescriptors) throws SQLException {
		ResultSet rs = metaData.getPrimaryKeys(catalog, schemaPattern, tableName);
		while (rs.next()) {
			for (int k = 0; k < indexDescriptors.length; k++) {
				String columnName = rs.getString("COLUMN_NAME");
				if (indexDescriptors[k].getColumnName().equals(columnName)
						&& indexDescriptors[k].isUnique()) {
					indexDescriptors[k].setPrimaryKey(true);
				}
			}
		}
		rs.close();
	}

	/**
	 * Both insert hooks return no statements here; getCreateTableInternalCopyStatements places
	 * whatever they return immediately before and after its INSERT ... SELECT.
	 */
	public String[] getAfterInsertStatements(TableDescriptor descriptor) {
		return new String[] {};
	}

	public String[] getBeforeInsertStatements(TableDescriptor descriptor) {
		return new String[] {};
	}

	/**
	 * Boolean values are written as the bare SQL words true and false, the same words used for BIT
	 * and BOOLEAN column defaults.
	 */
	public String getBooleanAsString(boolean b) {
		return b ? "true" : "false";
	}

	public String getClassPosition(int driverNumber) {
		return "";
	}

	/**
	 * Case-insensitive lookup of a column by name within the descriptor; returns the first match,
	 * or null when no column has that name.
	 */
	private ColumnDescriptor getColumnDescriptor(TableDescriptor initialState,
			String name) {
		for (int j = 0; j < initialState.getColumnDescriptors().length; j++) {
			if (initialState.getColumnDescriptors()[j].getName()
					.equalsIgnoreCase(name)) {
				return initialState.getColumnDescriptors()[j];
			}
		}
		return null;

	}

	/**
	 * The schema stays unquoted while the table name is quoted, so schema APP and table Orders
	 * give APP."Orders"; with a null or empty schema only "Orders" is returned.
	 */
	private String getSchemaString(TableDescriptor descriptor) {
		if (descriptor.getSchema() != null && descriptor.getSchema().length() > 0) {
			return descriptor.getSchema() + "."
					+ getInLimiters(descriptor.getName());
		} else {
			return getInLimiters(descriptor.getName());
		}
	}

	/**
	 * Same qualification as getSchemaString, but for the table a foreign key references, taken
	 * from the descriptor's PK table schema and name.
	 */
	private String getPKName(ForeignKeyDescriptor fkDescriptor) {
		if (fkDescriptor.getPKTableSchema()!=null && fkDescriptor.getPKTableSchema().length() > 0) {
			return fkDescriptor.getPKTableSchema()
					+ "."
					+ getInLimiters(fkDescriptor
							.getPKTableName());
		} else {
			return getInLimiters(fkDescriptor.getPKTableName());
		}
	}

	/**
	 * Adds one column with ALTER TABLE ... ADD COLUMN; the column text comes from
	 * getModifyColumnPart with no old descriptor, so NOT NULL is added whenever the new column is
	 * declared columnNoNulls.
	 */
	public String getCreateColumnStatement(TableDescriptor descriptor,
			ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {
		String createForeignKeyStatement = "ALTER TABLE "
				+ getSchemaString(descriptor);

		createForeignKeyStatement += (" ADD COLUMN ");

		createForeignKeyStatement += getModifyColumnPart(null,
				columnDescriptor, typeDescriptors);

		return createForeignKeyStatement;
	}

	/**
	 * Expects every element to describe one column pair of the same constraint and needs at least
	 * one element; the constraint name, referenced table and rules are read from element 0. For FK
	 * columns A, B referencing X, Y the clause is FOREIGN KEY ("A","B") REFERENCES APP."P" (
	 * "X","Y" ).
	 */
	public String getCreateForeignKeyStatement(TableDescriptor descriptor,
			ForeignKeyDescriptor[] fkDescriptors) {
		String fkName = fkDescriptors[0].getName();

		String fkColumnStr = "";
		String pkColumnStr = "";
		for (int j = 0; j < fkDescriptors.length; j++) {
			fkColumnStr += getInLimiters(fkDescriptors[j].getFKColumnName());
			pkColumnStr += getInLimiters(fkDescriptors[j].getPKColumnName());
			if (j < fkDescriptors.length - 1) {
				fkColumnStr += ",";
				pkColumnStr += ",";
			}
		}
		String createForeignKeyStatement = "ALTER TABLE "
				+ getSchemaString(descriptor);
		createForeignKeyStatement += (" ADD CONSTRAINT "
				+ getInLimiters(fkName) + " FOREIGN KEY (" + fkColumnStr
				+ ") REFERENCES " + getPKName(fkDescriptors[0]) + " ( "
				+ pkColumnStr + " ) ");

		// Only the cascade rule is written out; any other delete or update rule adds no clause,
		// leaving the database's default behaviour.
		if (fkDescriptors[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade)
			createForeignKeyStatement += " ON DELETE CASCADE"; // Cascade
		if (fkDescriptors[0].getUpdateRule() == DatabaseMetaData.importedKeyCascade)
			createForeignKeyStatement += " ON UPDATE CASCADE"; // Cascade

		return createForeignKeyStatement;
	}

	/**
	 * sortForeignKeyDescriptors must return an array whose elements are ForeignKeyDescriptor
	 * arrays, one per constraint, because each element is cast that way; each group becomes one
	 * ALTER TABLE statement, and a table without foreign keys yields an empty array.
	 */
	public String[] getCreateForeignKeyStatements(TableDescriptor descriptor)
			throws SQLException {
		Object[] fkDescriptors = sortForeignKeyDescriptors(descriptor
				.getForeignKeyDescriptors());
		String sql = "";
		ArrayList createForeignKeys = new ArrayList();
		if (fkDescriptors.length > 0) {
			for (int j = 0; j < fkDescriptors.length; j++) {
				ForeignKeyDescriptor[] fkColumnDescriptors = (ForeignKeyDescriptor[]) fkDescriptors[j];
				String createForeignKeyStatement = getCreateForeignKeyStatement(
						descriptor, fkColumnDescriptors);
				createForeignKeys.add(createForeignKeyStatement);
			}
		}
		return (String[]) createForeignKeys.toArray(new String[0]);

	}

	/**
	 * Builds one CREATE [UNIQUE] INDEX over the columns in array order. The first element decides
	 * the kind of index and supplies its name, so every element must belong to the same index, and
	 * null is returned when that first element is a primary key.
	 */
	public String getCreateIndexStatement(TableDescriptor descriptor,
			IndexDescriptor[] indexDescriptors) {
		String createForeignKeyStatement = "";
		if (indexDescriptors[0].isPrimaryKey()) {
			return null; // primary keys are not created as separate indexes
		} else if (indexDescriptors[0].isUnique())
			createForeignKeyStatement = "CREATE UNIQUE INDEX "
					+ getInLimiters(indexDescriptors[0].getName()) + " ON "
					+ getSchemaString(descriptor) + "(";
		else
			createForeignKeyStatement = "CREATE INDEX "
					+ getInLimiters(indexDescriptors[0].getName()) + " ON "
					+ getSchemaString(descriptor) + "(";
		for (int j = 0; j < indexDescriptors.length; j++) {
			createForeignKeyStatement += getInLimiters(indexDescriptors[j]
					.getColumnName());
			if (j < indexDescriptors.length - 1)
				createForeignKeyStatement += ",";
		}
		return createForeignKeyStatement + ")";

	}

	/**
	 * Returns, in run order, the create-table statements for the new table, the before-insert
	 * hooks, one INSERT ... SELECT that copies the old rows, and the after-insert hooks. The old
	 * table is read but not dropped.
	 */
	public String[] getCreateTableInternalCopyStatements(
			TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor,
			TypeDescriptor[] typeDescriptors, long startWithAutoIncrement){

		String[] createStatements = getCreateTableStatements(newTableDescriptor,
				typeDescriptors, startWithAutoIncrement);
		ArrayList statements = new ArrayList(Arrays.asList(createStatements));
		statements.addAll(Arrays.asList(getBeforeInsertStatements(newTableDescriptor)));

		// SELECT * pairs values by position, so the old table must have as many columns as the new
		// descriptor and in the same order; the column list names the new table's columns only.
		String createForeignKeyStatement = "INSERT INTO "
				+ getSchemaString(newTableDescriptor) + " (";
		ColumnDescriptor[] columnDescriptors = newTableDescriptor
				.getColumnDescriptors();
		for (int j = 0; j < columnDescriptors.length; j++) {
			createForeignKeyStatement += getInLimiters(columnDescriptors[j]
					.getName());
			if (j < columnDescriptors.length - 1)
				createForeignKeyStatement += ", ";
		}

		// taking all the old values
		createForeignKeyStatement += ") SELECT * FROM " + getSchemaString(oldTableDescriptor);
		statements.add(createForeignKeyStatement);

		statements.addAll(Arrays.asList(getAfterInsertStatements(newTableDescriptor)));

		return (String[]) statements.toArray(new String[0]);

	}

	/**
	 * Builds a single CREATE TABLE with any primary key declared inline through getIndexPart1;
	 * unlike getCreateTableStatements it does not sort typeDescriptors and returns no separate
	 * index statements. getModifyTableStatements uses it for its temporary table.
	 */
	private String getCreateTableStatement(TableDescriptor descriptor,
			TypeDescriptor[] typeDescriptors, long startWithAutoIncrement) {
		String resultString;

		resultString = "CREATE TABLE ";
		resultString += getSchemaString(descriptor) + "\n(";
		String pkColumnList = "";
		ColumnDescriptor[] columnDescriptors = descriptor.getColumnDescriptors();
		for (int j = 0; j < columnDescriptors.length; j++) {
			// pull out each column descriptor element
			ColumnDescriptor columnDescriptor = columnDescriptors[j];

			resultString += getInLimiters(columnDescriptor.getName()) + ' ';
			resultString += getDataTypeString(columnDescriptor, typeDescriptors)
					+ " ";

			// default value handling
			if (columnDescriptor.getColumnDef() != null
					&& columnDescriptor.getColumnDef().trim().length() > 0
					&& !columnDescriptor.isAutoIncrement()) {
				// binarySearch requires typeDescriptors already sorted and the column's type name
				// present among them; no sorting happens in this method.
				int index = Arrays
						.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
				TypeDescriptor typeDescriptor = typeDescriptors[index];
				// Only the date, time and timestamp branch uses this lowercased copy; the other
				// branches write the default as stored.
				String tmpDefText = columnDescriptor.getColumnDef().toLowerCase();
				// BIT and BOOLEAN defaults are normalised: true or 1 in any case gives DEFAULT
				// true, and any other text, such as 0 or no, gives DEFAULT false.
				if (columnDescriptor.getDataType() == Types.BIT
						|| columnDescriptor.getDataType() == Types.BOOLEAN) {
					String tmpValue = columnDescriptor.getColumnDef();
					if (tmpValue.equalsIgnoreCase("true")
							|| tmpValue.equalsIgnoreCase("1"))
						resultString += "DEFAULT true ";
					else
						resultString += "DEFAULT false ";
				} else if (columnDescriptor.getColumnDef()
						.equalsIgnoreCase("CURRENT_DATE")
						|| columnDescriptor.getColumnDef().equalsIgnoreCase("CURRENT_TIME")
						|| columnDescriptor.getColumnDef().equalsIgnoreCase("CURRENT_TIMESTAMP"))
					resultString += ("DEFAULT " + columnDescriptor.getColumnDef());
				else if (typeDescriptor.getDataType() == 91
						|| typeDescriptor.getDataType() == 92
						|| typeDescriptor.getDataType() == 93) // date, time or
																// timestamp
					resultString += ("DEFAULT "
							+ getInDateLimiters(tmpDefText));
				else
					resultString += ("DEFAULT "
							+ (typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
									.getLiteralPrefix()
									: "")
							+ columnDescriptor.getColumnDef()
							+ (typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
									.getLiteralSuffix()
									: "") + " ");
			}
			// Auto-increment columns get neither a default nor NOT NULL, whatever their descriptor
			// says.
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls
					&& !columnDescriptor.isAutoIncrement()) {
				resultString += "NOT NULL ";
			}
			if (j < columnDescriptors.length - 1)
				resultString += ", ";
		}
		// getIndexPart1 returns an empty string when there is no primary key, and the comma is
		// added only when it returns text, so the column list does not end with a stray comma.
		String indexPart = getIndexPart1(descriptor.getIndexDescriptors());
		if (indexPart.length()>0) {
			resultString += ","+indexPart;
		}

		resultString += ")\n";
		return resultString;

	}

	/**
	 * Returns the CREATE TABLE statement first, followed by the primary key and index statements
	 * that getIndexParts builds for the same table.
	 */
	public String[] getCreateTableStatements(TableDescriptor descriptor,
			TypeDescriptor[] typeDescriptors, long startWithAutoIncrement) {
		String resultString;
		resultString = "CREATE TABLE ";
		resultString += getSchemaString(descriptor) + "\n(";
		// Sorts the caller's array in place; the binarySearch calls below depend on this order,
		// and the array stays sorted afterwards.
		Arrays.sort(typeDescriptors);
		ColumnDescriptor[] columnDescriptors = descriptor.getColumnDescriptors();
		for (int j = 0; j < columnDescriptors.length; j++) {
			// pull out each column descriptor element
			ColumnDescriptor columnDescriptor = columnDescriptors[j];

			resultString += getInLimiters(columnDescriptor.getName()) + ' ';
			resultString += getDataTypeString(columnDescriptor, typeDescriptors)
					+ " ";

			// default value handling
			if (columnDescriptor.getColumnDef() != null
					&& columnDescriptor.getColumnDef().length() > 0
					&& !columnDescriptor.isAutoIncrement()) {
				// Finds the type descriptor for the column's type name; the name must be present
				// among the sorted descriptors.
				int index = Arrays
						.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
				TypeDescriptor typeDescriptor = typeDescriptors[index];
				// Only this path trims the default value, and it adds the literal
				// prefix and suffix only when the text is not already wrapped in them.
				String tmpDefText = columnDescriptor.getColumnDef().trim();
				if (columnDescriptor.getDataType() == Types.BIT
						|| columnDescriptor.getDataType() == Types.BOOLEAN) {
					String tmpValue = columnDescriptor.getColumnDef();
					if (tmpValue.equalsIgnoreCase("true")
							|| tmpValue.equalsIgnoreCase("1"))
						resultString += "DEFAULT true ";
					else
						resultString += "DEFAULT false ";
				} else if (columnDescriptor.getColumnDef()
						.equalsIgnoreCase("CURRENT_DATE")
						|| columnDescriptor.getColumnDef().equalsIgnoreCase("CURRENT_TIME")
						|| columnDescriptor.getColumnDef().equalsIgnoreCase("CURRENT_TIMESTAMP"))
					resultString += ("DEFAULT " + columnDescriptor.getColumnDef());
				else if (typeDescriptor.getDataType() == 91
						|| typeDescriptor.getDataType() == 92
						|| typeDescriptor.getDataType() == 93) // date, time or
																// timestamp
					resultString += ("DEFAULT "
							+ getInDateLimiters(tmpDefText));
				else
					resultString += ("DEFAULT "
							+ (typeDescriptor.getLiteralPrefix() != null
									&& !tmpDefText.startsWith(typeDescriptor.getLiteralPrefix()) ? typeDescriptor
									.getLiteralPrefix()
									: "")
							+ tmpDefText
							+ (typeDescriptor.getLiteralPrefix() != null
									&& !tmpDefText.endsWith(typeDescriptor.getLiteralPrefix()) ? typeDescriptor
									.getLiteralSuffix()
									: "") + " ");
			}
			// Same NOT NULL rule as the single-statement builder: only columnNoNulls columns that
			// are not auto-increment get it.
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls
					&& !columnDescriptor.isAutoIncrement()) {
				resultString += "NOT NULL ";
			}
			if (j < columnDescriptors.length - 1)
				resultString += ", ";
		}
		// creates both primary keys and indecies
		IndexDescriptor[] indexDescriptors = descriptor.getIndexDescriptors();
		resultString += ")\n";
		ArrayList queriesArray = new ArrayList(getIndexParts(descriptor,
				indexDescriptors));
		// The CREATE TABLE statement is put at index 0 so it runs before the ALTER TABLE and
		// CREATE INDEX statements that need the table to exist.
		queriesArray.add(0, resultString);

		return (String[]) queriesArray.toArray(new String[0]);

	}

	public String getDatabasePosition(int driverNumber) {
		return "";
	}

	/**
	 * Matches on both JDBC type code and case-insensitive type name, returning the first such
	 * descriptor or null.
	 */
	private TypeDescriptor getTypeDescriptor(String typeName, int dataType,
			TypeDescriptor[] typeDescriptors) {
		for (int j = 0; j < typeDescriptors.length; j++) {
			if (typeDescriptors[j].getDataType() == dataType
					&& typeDescriptors[j].getName().equalsIgnoreCase(typeName))
				return typeDescriptors[j];
		}

		return null;
	}

	/**
	 * Caps the column size at one less than the type's maximum scale or, when the type has no
	 * positive maximum scale, at one less than its precision; the cap applies only when the size
	 * exceeds that limit. For precision 10, a size of 12 becomes 9 and a size of 8 stays 8.
	 * Without a matching type descriptor the size is returned unchanged.
	 */
	private int getColumnSize(ColumnDescriptor columnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		TypeDescriptor typeDescriptor = getTypeDescriptor(columnDescriptor
				.getTypeName(), columnDescriptor.getDataType(), typeDescriptors);
		// try MaximumScale instead of the precision
		if (typeDescriptor != null && typeDescriptor.getMaximumScale() > 0) {
			if (columnDescriptor.getColumnSize() > typeDescriptor.getMaximumScale()) {
				return typeDescriptor.getMaximumScale() - 1;
			}
		} else if (typeDescriptor != null
				&& typeDescriptor.getPrecision() > 0) {
			if (columnDescriptor.getColumnSize() > typeDescriptor.getPrecision()) {
				return typeDescriptor.getPrecision() - 1;
			}
		}

		return columnDescriptor.getColumnSize();
	}

	/**
	 * Renders the SQL type of a column, adding size and scale where the JDBC type takes them. For
	 * binary, character and BLOB types the descriptor's own size is lowered to 32767 first, so the
	 * caller's descriptor is changed.
	 */
	private String getDataTypeString(ColumnDescriptor customColumnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		String tmpDataTypeString;
		switch (customColumnDescriptor.getDataType()) {
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
			// The cap is written back into the descriptor, so later calls and later statements see
			// the capped size.
			if (customColumnDescriptor.getColumnSize() > 32767)
				customColumnDescriptor.setColumnSize(32767);
			// Binary types show a size only when it is positive, followed by the decimal digits
			// when those are positive too.
			tmpDataTypeString = customColumnDescriptor.getTypeName()
					+ (customColumnDescriptor.getColumnSize() > 0 ? "("
							+ getColumnSize(customColumnDescriptor,
									typeDescriptors) + (customColumnDescriptor
									.getDecimalDigits() > 0 ? (", " + customColumnDescriptor
									.getDecimalDigits())
									: "") + ")" : "");
			break;
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
			if (customColumnDescriptor.getColumnSize() > 32767)
				customColumnDescriptor.setColumnSize(32767);
			// Character types always get a parenthesised size, even when the descriptor's size is
			// zero.
			tmpDataTypeString = customColumnDescriptor.getTypeName()
					+ "("
					+ getColumnSize(customColumnDescriptor, typeDescriptors)
					+ ")";
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			// For DECIMAL with size 10 and 2 decimal digits, when getColumnSize leaves 10
			// unchanged, this gives DECIMAL(10, 2); with 0 decimal digits DECIMAL(10); with size 0
			// just DECIMAL.
			tmpDataTypeString = customColumnDescriptor.getTypeName()
					+ (customColumnDescriptor.getColumnSize() > 0 ? "("
							+ getColumnSize(customColumnDescriptor,
									typeDescriptors) + (customColumnDescriptor
									.getDecimalDigits() > 0 ? (", " + customColumnDescriptor
									.getDecimalDigits())
									: "") + ")" : "");
			break;

		case Types.BLOB:

			if (customColumnDescriptor.getColumnSize() > 32767)
				customColumnDescriptor.setColumnSize(32767);
			// BLOB carries only a size, never decimal digits, and drops the parentheses when the
			// size is not positive.
			tmpDataTypeString = customColumnDescriptor.getColumnSize() > 0 ? customColumnDescriptor
					.getTypeName()
					+ "("
					+ getColumnSize(customColumnDescriptor, typeDescriptors)
					+ ")" : customColumnDescriptor.getTypeName();
			break;

		default:

			// Other types such as INTEGER or DATE are written by name alone.
			tmpDataTypeString = customColumnDescriptor.getTypeName();
			break;
		}

		// An auto-increment column whose type is neither BIGINT nor INTEGER is forced to INTEGER,
		// so an auto-increment SMALLINT renders as " INTEGER " while BIGINT and INTEGER keep their
		// own names.
		if (customColumnDescriptor.isAutoIncrement()
				&& customColumnDescriptor.getDataType() != Types.BIGINT
				&& customColumnDescriptor.isAutoIncrement()
				&& customColumnDescriptor.getDataType() != Types.INTEGER)
			tmpDataTypeString = " INTEGER ";

		return tmpDataTypeString;
	}

	public int getDBType() {
		return DB_JDATASTORE;
	}

	public String getDriverClassName(int driverNumber) {
		// The same driver class name is returned whatever driverNumber is given.
		return "com.borland.datastore.jdbc.DataStoreDriver";
	}

	public String getDropColumnStatement(TableDescriptor descriptor,
			ColumnDescriptor columnDescriptor) {
		// Drops one column, addressed by its current name, from the schema-qualified table.
		String createForeignKeyStatement = "ALTER TABLE "
				+ getSchemaString(descriptor);
		createForeignKeyStatement += (" DROP COLUMN " + getInLimiters(columnDescriptor.getName()));
		return createForeignKeyStatement;
	}

	public String getDropForeignKeyStatement(TableDescriptor descriptor,
			ForeignKeyDescriptor[] fkDescriptors) throws SQLException {
		// Only the constraint name from element 0 is used; the array must hold at least one
		// element.
		String fkName = fkDescriptors[0].getName();
		String createForeignKeyStatement = "ALTER TABLE "
				+ getSchemaString(descriptor)
				+ " DROP CONSTRAINT " + getInLimiters(fkName);
		return createForeignKeyStatement;
	}

	public String getDropIndexStatement(TableDescriptor descriptor,
			IndexDescriptor indexDescriptor) {
		// Primary key indexes are not dropped this way and give null, which means there is no
		// statement to run.
		String createForeignKeyStatement = " DROP INDEX "
				+ getInLimiters(indexDescriptor.getName()) + " ON "
				+ getSchemaString(descriptor);

		// primary keys are not dropped as indexes
		if (indexDescriptor.isPrimaryKey())
			return null;

		return createForeignKeyStatement;
	}

	public String[] getDropTableStatement(TableDescriptor descriptor,
			ConnectionDescriptor conDescriptor) {
		// Returns a one-element array; getModifyTableStatements uses it to drop its temporary
		// table after setting the descriptor's name to that table.
		return new String[] {
				"DROP TABLE " + getSchemaString(descriptor)
				};
	}

	public int getFetchSizeForCopy() {
		return 0;
	}

	/**
	 * Method getHost.
	 * 
	 * @param i
	 * @return String
	 */
	public String getHost(int i) {
		return "";
	}

	public String getIdentityStatement() {
		return "  CALL IDENTITY()  ";
	}

	public String getInDateLimiters(String date) {
		// Wraps the text in single quotes without altering it; the date, time and timestamp
		// default branches pass their text through here.
		return "'" + date + "'";
	}

	/**
	 * Builds one DDL statement per index name returned by reorganizeIndexNames: ALTER TABLE ...
	 * ADD PRIMARY KEY for a primary key group, otherwise CREATE [UNIQUE] INDEX. Columns of a group
	 * are listed once each, in descriptor order.
	 */
	private List getIndexParts(TableDescriptor descriptor,
			IndexDescriptor[] indexDescriptors) {
		ArrayList createIndices = new ArrayList();
		ArrayList indexNames = reorganizeIndexNames(indexDescriptors);

		Iterator keyIterator = indexNames.iterator();
		int j = 0;
		while (keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			ArrayList values = new ArrayList();
			boolean primaryKey = false;
			boolean unique=false;
			String sort=null;
			// getting values
			for (int k=0; k<indexDescriptors.length; k++) {
				// A descriptor joins the current group when its name equals the key, or when a
				// primary key descriptor was already matched in this pass and it is a primary key
				// too, so primary key columns carrying different index names are collected into
				// one list when they come after the first match in array order.
				if (key.equals(((IndexDescriptor) indexDescriptors[k]).getName())
						|| (primaryKey && ((IndexDescriptor) indexDescriptors[k])
								.isPrimaryKey())) {
					if (!values.contains(((IndexDescriptor) indexDescriptors[k])
							.getColumnName()))
						values.add(((IndexDescriptor) indexDescriptors[k])
								.getColumnName());
					// The flags and sort order come from the last matching descriptor, not the
					// first, so mixed entries under one name take the values of the final one.
					primaryKey = ((IndexDescriptor) indexDescriptors[k]).isPrimaryKey();
					unique = ((IndexDescriptor) indexDescriptors[k]).isUnique();
					sort = ((IndexDescriptor) indexDescriptors[k]).getSort();
				}
			}
			String tmpCreateString;
			// Example: a primary key on ID gives ALTER TABLE APP."T" ADD PRIMARY KEY ("ID"), and a
			// non-unique index IX on A and B with sort D on B gives CREATE INDEX "IX" ON APP."T"
			// ("A", "B" DESC).
			if (primaryKey)
				tmpCreateString = "ALTER TABLE "
						+ getSchemaString(descriptor)
						+ " ADD PRIMARY KEY (";
			else if (unique)
				tmpCreateString = "CREATE UNIQUE INDEX "
						+ getInLimiters(key) + " ON "
						+ getSchemaString(descriptor)
						+ " (";
			else
				tmpCreateString = "CREATE INDEX " + getInLimiters(key)
						+ " ON " + getSchemaString(descriptor) + " (";
			Iterator valueKeys = values.iterator();
			int k = 0;
			while (valueKeys.hasNext()) {
				String currentValue = (String) valueKeys.next();
				tmpCreateString += getInLimiters(currentValue);
				if (k < values.size() - 1)
					tmpCreateString += ", ";
				// The direction is written once, after the last column, and never for a primary
				// key; a null or non-D sort gives ASC.
				if ((k == values.size() - 1) && !primaryKey)
					tmpCreateString += ((sort!=null && sort.equals("D"))? " DESC" : " ASC");

				k++;
			}
			tmpCreateString += ")";
			
			if (!primaryKey)
				tmpCreateString += "";
			
			createIndices.add(tmpCreateString);
			j++;
		}
		return createIndices;
	}

	/**
	 * Builds the inline primary key constraint clause.
	 */
	private String getIndexPart1(IndexDescriptor[] indexDescriptors) {
		String tmpCreateString = "";
		ArrayList indexNames = reorganizeIndexNames(indexDescriptors);

		Iterator keyIterator = indexNames.iterator();
		int j = 0;
		while (keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			ArrayList values = new ArrayList();
			boolean primaryKey = false;
			boolean unique=false;
			// getting values
			for (int k=0; k<indexDescriptors.length; k++) {
				if (key.equals(((IndexDescriptor) indexDescriptors[k]).getName())
						|| (primaryKey && ((IndexDescriptor) indexDescriptors[k])
								.isPrimaryKey())) {
					if (!values.contains(((IndexDescriptor) indexDescriptors[k])
							.getColumnName()))
						values.add(((IndexDescriptor) indexDescriptors[k])
								.getColumnName());
					primaryKey = ((IndexDescriptor) indexDescriptors[k]).isPrimaryKey();
					unique = ((IndexDescriptor) indexDescriptors[k]).isUnique();
				}
			}
			
			// Groups that are not primary keys are skipped, so only primary key groups add a
			// CONSTRAINT clause, named after the group's index name; the result is empty when the
			// table has no primary key.
			if (primaryKey) {
				tmpCreateString += ("CONSTRAINT "+getInLimiters(key)+" PRIMARY KEY ("); 
				Iterator valueKeys = values.iterator();
				int k = 0;
				while (valueKeys.hasNext()) {
					String currentValue = (String) valueKeys.next();
					tmpCreateString += getInLimiters(currentValue);
					if (k < values.size() - 1)
						tmpCreateString += ", ";
		
					k++;
				}
				tmpCreateString += ")";
			} else {
				continue;
			}
			j++;
		}
		return tmpCreateString;
	}

	public String getInLimiters(String arg) {
		// The char delimiters are concatenated with a String, so the result is text such as
		// "Orders" rather than a numeric sum of chars.
		return LEFT_LIMITER + arg + RIGHT_LIMITER;
	}

	/**
	 * @return java.lang.String
	 * @param sql
	 *            java.lang.String
	 */
	private String getInSubQueryLimiters(String sql, String key) {
		// For sql SELECT a FROM t and key QUERYTABLE this gives (SELECT a FROM t) AS QUERYTABLE.
		return LEFT_SUBQUERYLIMITER + sql + RIGHT_SUBQUERYLIMITER + " AS "
				+ key;
	}

	public String getLimitString(int arg, boolean isStart) {
		// Returns no row-limit text whatever the arguments.
		return "";
	}

	public String getMaxColumnValueStatement(TableDescriptor thisTableDescriptor,
			ColumnDescriptor newColumnDescriptor) {
		// Example: column ID of table APP.T gives SELECT MAX("ID") FROM APP."T".
		return "SELECT MAX(" + getInLimiters(newColumnDescriptor.getName()) + ") FROM "
				+ getSchemaString(thisTableDescriptor);
	}

	public int getMaxConstraintNameLength() {
		return 128;
	}

	/**
	 * Renders a column definition: quoted name, type from getDataTypeString, an optional default
	 * wrapped in the type's literal prefix and suffix, and NOT NULL for a columnNoNulls column.
	 * Unlike table creation, BIT, BOOLEAN, CURRENT_* and date defaults get no special handling
	 * here.
	 */
	private String getModifyColumnPart(ColumnDescriptor oldColumnDescriptor,
			ColumnDescriptor newColumnDescriptor, TypeDescriptor[] typeDescriptors) {
		String createForeignKeyStatement = getInLimiters(newColumnDescriptor
				.getName()) + ' ';

		createForeignKeyStatement += getDataTypeString(newColumnDescriptor,
				typeDescriptors)
				+ " ";

		// default
		if (newColumnDescriptor.getColumnDef() != null
				&& newColumnDescriptor.getColumnDef().trim().length() > 0) {
			// typeDescriptors must already be sorted and contain the column's type name for this
			// lookup.
			int index = Arrays.binarySearch(typeDescriptors, newColumnDescriptor
					.getTypeName());
			TypeDescriptor typeDescriptor = typeDescriptors[index];
			String tmpDefText = newColumnDescriptor.getColumnDef().toLowerCase();
			createForeignKeyStatement += ("DEFAULT "
					+ (typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
							.getLiteralPrefix()
							: "")
					+ newColumnDescriptor.getColumnDef()
					+ (typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
							.getLiteralSuffix()
							: "") + " ");
		}

		// Both branches add NOT NULL only for a columnNoNulls column; no explicit NULL is written,
		// so a column becoming nullable gets no keyword.
		if (oldColumnDescriptor != null) {
			if (newColumnDescriptor.getNullable() != oldColumnDescriptor
					.getNullable()
					&& newColumnDescriptor.getNullable() == DatabaseMetaData.columnNullable)
				createForeignKeyStatement += "";
			if (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls)
				createForeignKeyStatement += "NOT NULL ";
		} else if (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls)
			createForeignKeyStatement += "NOT NULL ";

		return createForeignKeyStatement;
	}

	/**
	 * With includeDataTypeUpdate the values are kept by a six-step round trip through a temporary
	 * column, reading and dropping the column under getName; otherwise the column named by
	 * getEditableName is dropped and the new definition added, so its values are not carried over.
	 * newColumnDescriptor must be an InternalColumnDescriptor because of the casts.
	 */
	public String[] getModifyColumnStatement(TableDescriptor descriptor,
			ColumnDescriptor newColumnDescriptor, TypeDescriptor[] connDesranslators,
			boolean includeDataTypeUpdate) {
		ArrayList modifyStatements = new ArrayList();
		String createForeignKeyStatement = "";

		// copy the values through a temporary column
		if (includeDataTypeUpdate) {
			// The temporary column name is fixed, so the table must not already have a column with
			// this name.
			String TEMPORARY_COLUMN = "TEMPCOLDOTCOM_1151";
			createForeignKeyStatement = "ALTER TABLE " + getSchemaString(descriptor) + " ADD COLUMN " + getInLimiters(TEMPORARY_COLUMN) + ' ';
			// The temporary column gets the new type, so the UPDATE below stores the old values
			// under that type.
			createForeignKeyStatement += getDataTypeString(newColumnDescriptor,
					connDesranslators)
					+ " ";

			if (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls)
				createForeignKeyStatement += "NOT NULL ";
			modifyStatements.add(createForeignKeyStatement);
			// This UPDATE copies the values into the temporary column.
			createForeignKeyStatement = "UPDATE "
					+ getSchemaString(descriptor) + "  SET "
					+ getInLimiters(TEMPORARY_COLUMN) + " = "
					+ getInLimiters(((InternalColumnDescriptor) newColumnDescriptor)
							.getName());
			modifyStatements.add(createForeignKeyStatement);

			// The original column can be dropped only after its values are in the temporary
			// column, and must be dropped before the next statement adds a column with the same
			// name.
			createForeignKeyStatement = "ALTER TABLE " + getSchemaString(descriptor) + " DROP COLUMN " + getInLimiters(((InternalColumnDescriptor) newColumnDescriptor)
							.getName());
			modifyStatements.add(createForeignKeyStatement);

			modifyStatements
					.add(getCreateColumnStatement(descriptor,
							newColumnDescriptor, connDesranslators));

			// Copies the values back into the recreated column; the temporary column is dropped
			// only after this, as the last statement.
			createForeignKeyStatement = "UPDATE "
					+ getSchemaString(descriptor) + "  SET "
					+ getInLimiters(((InternalColumnDescriptor) newColumnDescriptor)
							.getName()) + " = " + getInLimiters(TEMPORARY_COLUMN);

			modifyStatements.add(createForeignKeyStatement);

			createForeignKeyStatement = "ALTER TABLE " + getSchemaString(descriptor) + " DROP COLUMN " + getInLimiters(TEMPORARY_COLUMN);
			modifyStatements.add(createForeignKeyStatement);
			return (String[]) modifyStatements.toArray(new String[0]);
		}

		createForeignKeyStatement = "ALTER TABLE " + getSchemaString(descriptor) + " DROP COLUMN "
				+ getInLimiters(((InternalColumnDescriptor) newColumnDescriptor)
						.getEditableName());
		modifyStatements.add(createForeignKeyStatement);
		modifyStatements.add(getCreateColumnStatement(descriptor,
				newColumnDescriptor, connDesranslators));
		return (String[]) modifyStatements.toArray(new String[0]);
	}

	/**
	 * Returns no statements when isTableModified reports no change. When needsToDropTables holds,
	 * the table is rebuilt: create a temporary table, copy kept columns, drop the old table,
	 * create the final table with its indexes, copy back, drop the temporary table. Any other
	 * change is left to the superclass.
	 */
	public String[] getModifyTableStatements(TableDescriptor oldTableDescriptor,
			TableDescriptor newTableDescriptor, ConnectionDescriptor connDescriptor,
			long startWithAutoincrement) throws SQLException {
		
		if (!isTableModified(oldTableDescriptor, newTableDescriptor)) {
			return new String[0];
		}
		
		if (needsToDropTables(oldTableDescriptor, newTableDescriptor)) {
			// rebuild the table through a temporary copy
			ArrayList newStatements = new ArrayList();
			String temporaryTable = "TEMPDOTCOM_11234151";
			String finalName=newTableDescriptor.getName();
			// The caller's descriptor is renamed to the temporary name so getCreateTableStatement
			// builds the temporary table; the final name is restored before the final table is
			// created and again before returning.
			newTableDescriptor.setName(temporaryTable);
			newStatements.add(getCreateTableStatement(newTableDescriptor, connDescriptor
					.getTypeDescriptors(), startWithAutoincrement));
			
			String newColumnNames = "";
			String oldColumnNames = "";
			for (int k = 0; k < newTableDescriptor.getColumnDescriptors().length; k++) {
				InternalColumnDescriptor newColumnDescriptor = (InternalColumnDescriptor) newTableDescriptor
						.getColumnDescriptors()[k];
				// A new column is copied when an old column has the same name, matched
				// case-sensitively, or when its editable name equals the old name ignoring case,
				// which covers a rename; both compareColumns and isNullColumnModifiable must
				// agree. Example: old ID, NAME and new ID, FULLNAME with editable name NAME give
				// new list "ID","FULLNAME" and old list "ID","NAME".
				for (int j = 0; j < oldTableDescriptor.getColumnDescriptors().length; j++) {
					InternalColumnDescriptor tmpColumnDescriptor = (InternalColumnDescriptor) oldTableDescriptor
							.getColumnDescriptors()[j];
					if (newColumnDescriptor.getName().equals(
							tmpColumnDescriptor.getName())) {
						// this column is available in the previous table
						if (compareColumns(tmpColumnDescriptor,
								newColumnDescriptor)
								&& isNullColumnModifiable(tmpColumnDescriptor,
										newColumnDescriptor)) {
							// append to the copy list
							newColumnNames += (getInLimiters(tmpColumnDescriptor
									.getName()));
							oldColumnNames += (getInLimiters(tmpColumnDescriptor
									.getName()));
							newColumnNames += ",";
							oldColumnNames += ",";
						}
					} else if (newColumnDescriptor.getEditableName() != null
							&& newColumnDescriptor.getEditableName()
									.equalsIgnoreCase(
											tmpColumnDescriptor.getName())) {
						if (compareColumns(tmpColumnDescriptor,
								newColumnDescriptor)
								&& isNullColumnModifiable(tmpColumnDescriptor,
										newColumnDescriptor)) {
							// append to the copy list
							newColumnNames += (getInLimiters(newColumnDescriptor
									.getName()));
							oldColumnNames += (getInLimiters(tmpColumnDescriptor
									.getName()));
							newColumnNames += ",";
							oldColumnNames += ",";
						}
					}
				}
			}

			// Each kept column added a trailing comma to both lists, so one character is cut from
			// each when anything was kept.
			if (newColumnNames.length() > 0) {
				newColumnNames = newColumnNames.substring(0,
						newColumnNames.length() - 1);
				oldColumnNames = oldColumnNames.substring(0,
						oldColumnNames.length() - 1);
			}
			// The temporary table is addressed from the schema and the fixed name directly,
			// because getSchemaString would use whatever name the descriptor holds at that point.
			String newSchema=newTableDescriptor.getSchema()!=null && newTableDescriptor.getSchema().length()>0?newTableDescriptor.getSchema()+".":"";
			String copySQL = "INSERT INTO "+newSchema+getInLimiters(temporaryTable)+"(" + newColumnNames
					+ ") SELECT " + oldColumnNames + " FROM " + getSchemaString(oldTableDescriptor);
			newStatements.add(copySQL);
			// The old table is dropped only after its rows are in the temporary table.
			newStatements.add("DROP TABLE " + getSchemaString(oldTableDescriptor));
			
			newTableDescriptor.setName(finalName);
			// getCreateTableStatements sorts the type descriptor array it receives and adds the
			// primary key and index statements for the final table.
			newStatements.addAll(Arrays.asList(getCreateTableStatements(
							newTableDescriptor, connDescriptor.getTypeDescriptors(), startWithAutoincrement)));

			// Copies back into the recreated table by its final name. getSchemaString of the new
			// descriptor is used, which carries the final name again here.
			copySQL = "INSERT INTO "+getSchemaString(newTableDescriptor)+"(" + newColumnNames
					+ ") SELECT " + newColumnNames + " FROM "+newSchema+getInLimiters(temporaryTable);
			newStatements.add(copySQL);

			// The descriptor is renamed once more so getDropTableStatement targets the temporary
			// table, then given back its final name.
			newTableDescriptor.setName(temporaryTable);
			newStatements.addAll(Arrays.asList(getDropTableStatement(newTableDescriptor, connDescriptor)));
			newTableDescriptor.setName(finalName);
			return (String[]) newStatements.toArray(new String[0]);
		}

		// Changes that do not affect the auto-increment column are handled by the inherited
		// implementation.
		return super.getModifyTableStatements(oldTableDescriptor,
				newTableDescriptor, connDescriptor, startWithAutoincrement);

	}

	public Object getObject(ResultSet rset, int col, int type)
			throws java.sql.SQLException {
		// The JDBC type argument plays no part; the driver's default mapping for the column is
		// returned.
		return rset.getObject(col);
	}

	
	/***
	 * Method getPort.
	 * 
	 * @param i
	 * @return String
	 */
	public String getPort(int i) {
		return "";
	}

	/**
	 * Renames a column as three statements that must run in order: add the column under its new
	 * name, copy values from the column named by the editable name, then drop that old column.
	 * newColumnDescriptor must be an InternalColumnDescriptor.
	 */
	public String[] getRenameColumnStatement(TableDescriptor descriptor,
			ColumnDescriptor newColumnDescriptor, TypeDescriptor[] connDesranslators) {
		ArrayList modifyStatements = new ArrayList();
		String createForeignKeyStatement = "";
		modifyStatements
				.add(getCreateColumnStatement(descriptor, newColumnDescriptor,
						connDesranslators));

		createForeignKeyStatement = "UPDATE " + getSchemaString(descriptor)
				+ "  SET " + getInLimiters(newColumnDescriptor.getName())
				+ " = "
				+ getInLimiters(((InternalColumnDescriptor) newColumnDescriptor)
						.getEditableName());
		modifyStatements.add(createForeignKeyStatement);

		createForeignKeyStatement = "ALTER TABLE " + getSchemaString(descriptor) + " DROP COLUMN "
				+ getInLimiters(((InternalColumnDescriptor) newColumnDescriptor)
						.getEditableName());
		modifyStatements.add(createForeignKeyStatement);

		return (String[]) modifyStatements.toArray(new String[0]);

	}

	public String[] getRenameTableStatements(TableDescriptor oldTableDescriptor,
			TableDescriptor newTableDescriptor, TypeDescriptor[] typeDescriptors,
			ConnectionDescriptor connDescriptor) {
		// One ALTER TABLE ... RENAME TO with both names schema-qualified, so APP."Old" becomes
		// APP."New".
		return new String[] {
				"ALTER TABLE "+getSchemaString(oldTableDescriptor)+" RENAME TO "+getSchemaString(newTableDescriptor)
		};
	}

	/**
	 * Counts rows by moving to the last row and reading its number, then moves back before the
	 * first row so the caller can still read from the start. Returns -1 when there is no result
	 * set or it is forward-only, and 0 when last() finds no row.
	 */
	public int getRowCountAfterExecute(HSRecordSet recordSet)
			throws SQLException {
		if (recordSet.resultSet == null
				|| recordSet.resultSet.getType() == ResultSet.TYPE_FORWARD_ONLY) {
			return -1;
		} else {
			boolean atLeastOneRecord = recordSet.resultSet.last();
			int rows = atLeastOneRecord ? recordSet.resultSet.getRow() : 0;
			recordSet.resultSet.beforeFirst();
			return rows;
		}
	}

	public String getServerName(int driverNumber) {
		return null;
	}

	public String[] getSupportedDrivers() {
		return supportedDrivers;
	}

	/**
	 * Builds a remote JDBC URL from the host, an optional port and the database position and name:
	 * host h, port 1234, position dbs and name shop end in h:1234/dbs/shop, and without a port in
	 * h/dbs/shop.
	 */
	public String getURL(int driverIndex, String databaseName, String host,
			String port, String serverName, String databasePosition, String classPosition) {
		String url = "jdbc:borland:dsremote://";
		url += host;
		url += (port != null && port.length()>0 ?":"+port+"/"+databasePosition+"/"+databaseName : "/"+databasePosition+"/"+databaseName); 
		return url;
	}

	public String getViewTextStatement(String view) {
		// escape quotes in the view name
		return "Select VIEW_DEFINITION from system_views where TABLE_NAME = '"
				+ (view == null ? null : view.replace("'", "''")) + "'";
	}

	public boolean isNullColumnModifiable(ColumnDescriptor ColumnDescriptorOfDatabase,
			ColumnDescriptor compostionColumnDescriptor) {
		// Delegates to the inherited rule unchanged.
		return super.isNullColumnModifiable(ColumnDescriptorOfDatabase,
				compostionColumnDescriptor);
	}

	public boolean needsSchema() {
		return true;
	}

	/**
	 @return if the start auto increment value is needed in
	 *         getCreateTableStatements()
	 */

	public boolean needsStartAutoIncrementValue() {
		return false;
	}

	/**
	 * Method needsToDropTables.
	 * 
	 * @param tableDescriptor
	 * @param newTableDescriptor
	 * @return boolean
	 */
	private boolean needsToDropTables(TableDescriptor tableDescriptor,
			TableDescriptor newTableDescriptor) {
		ColumnDescriptor newColumn = null, oldColumn = null;
		for (int j = 0; j < newTableDescriptor.getColumnDescriptors().length; j++) {
			if (newTableDescriptor.getColumnDescriptors()[j].isAutoIncrement()) {
				newColumn = newTableDescriptor.getColumnDescriptors()[j];
			}
		}
		for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
			if (tableDescriptor.getColumnDescriptors()[j].isAutoIncrement()) {
				oldColumn = tableDescriptor.getColumnDescriptors()[j];
			}
		}
		if (newColumn != null && oldColumn != null) {
			if (newColumn.getName().equalsIgnoreCase(oldColumn.getName())) {
				return isColumnModified(oldColumn, newColumn); 
			} else
				return true;
		} else if (newColumn != null && oldColumn == null
				|| oldColumn != null && newColumn == null) {
			return true;
		}
		return false;
	}

	/**
	 * Rewrites SQL text for this database: now() becomes CURRENT_TIMESTAMP, ifnull(a, b) becomes
	 * CAST(COALESCE(a, b) AS VARCHAR), char(x) becomes CAST(x AS VARCHAR ), lock followed by write
	 * or read gets IN EXCLUSIVE MODE or IN SHARE MODE, & becomes ||, # becomes a single quote and
	 * square brackets become double quotes. Words and most symbols inside single quotes are
	 * buffered and copied unchanged.
	 */
	public String prepareSQL(String sql) throws SQLException {
		StreamTokenizer token = new StreamTokenizer(new StringReader(sql));
		token.slashSlashComments(true);
		token.slashStarComments(true);
		token.resetSyntax();

		// Underscores, letters and digits form words, so names like ORDER_ID are single tokens;
		// every other character, including spaces and quotes, is its own token.
		token.wordChars('_', '_'); // _
		token.wordChars('A', 'Z'); // A-Z
		token.wordChars('a', 'z'); // a-z
		token.wordChars('0', '9'); // 0-9
		boolean isCount = false;
		int countForParentheses = 0;
		boolean isText = false;
		boolean isIfNull = false;
		boolean nowAppeared = false;
		boolean isLock = false;
		boolean isNow = false;
		boolean isChar = false;
		boolean countStartHit = false; // set while skipping the parentheses
										// after now

		boolean addToGroupBy = false;
		// Words seen inside an ifnull call are collected here without duplicates and written after
		// the next GROUP BY.
		ArrayList groupByExpressions = new ArrayList();
		boolean isGroupBy=false;

		StringBuffer preSQL = new StringBuffer();
		StringBuffer textBuffer = new StringBuffer();
		try {
			while (token.nextToken() != StreamTokenizer.TT_EOF) {
				if (token.ttype == StreamTokenizer.TT_WORD) {
					// Inside a quoted literal words are only buffered, so keywords such as now are
					// not translated there.
					if (isText) { // save literals
						textBuffer.append(token.sval);
					} else {
						// Every word met while an ifnull call is open is recorded for GROUP BY,
						// including function names and keywords inside the call.
						if (isIfNull) {
							if (groupByExpressions.indexOf(token.sval) == -1)
								groupByExpressions.add(token.sval);
							addToGroupBy = true;
						}
						if (addToGroupBy
								&& token.sval.equalsIgnoreCase("Group"))
							isGroupBy = true;

						// On GROUP BY the collected words are written before the original grouping
						// list, so ifnull(a, b) ... GROUP BY x gives GROUP BY a,b, x. The flags
						// are then cleared, so a later GROUP BY gets nothing added.
						if (addToGroupBy && isGroupBy
								&& token.sval.equalsIgnoreCase("by")) {
							preSQL.append("BY ");
							Iterator ite = groupByExpressions.iterator();
							while (ite.hasNext()) {
								String keyName = (String) ite.next();
								preSQL.append(keyName);
								preSQL.append(',');
							}
							isGroupBy=false;
							addToGroupBy = false;
						} else if (token.sval.equalsIgnoreCase("now")) {
							preSQL.append("CURRENT_TIMESTAMP");
							isNow = true;

						} else if (token.sval.equalsIgnoreCase("ifnull")) {
							preSQL.append("CAST(COALESCE");
							isIfNull = true;
						} else if (token.sval.equalsIgnoreCase("char")) {
							preSQL.append("CAST");
							isChar = true;
						} else if (token.sval.equalsIgnoreCase("lock")) {
							preSQL.append("lock");
							isLock = true;
						} else if (isLock
								&& token.sval.equalsIgnoreCase("write"))
							preSQL.append("IN EXCLUSIVE MODE");
						else if (isLock
								&& token.sval.equalsIgnoreCase("read"))
							preSQL.append("IN SHARE MODE");
						else if (!countStartHit) { // nothing else
							isNow = false;
							isLock = false;
							preSQL.append(token.sval);
						}
					}
				} else if (token.ttype == StreamTokenizer.TT_NUMBER) {
					preSQL.append(token.sval);
				} else {
					// ifnull and char share countForParentheses, and nested parentheses inside
					// their arguments are counted so only the matching ')' closes the cast.
					if (isIfNull && token.ttype == '(') {
						countForParentheses++;
						preSQL.append((char) token.ttype);
					} else if (isIfNull && token.ttype == ')') {
						countForParentheses--;
						if (countForParentheses == 0) {
							preSQL.append((char) token.ttype).append(
									" AS VARCHAR)");
							isIfNull = false;
						} else
							preSQL.append((char) token.ttype);
					} else if (isChar && token.ttype == '(') {
						countForParentheses++;
						preSQL.append((char) token.ttype);
					} else if (isChar && token.ttype == ')') {
						// For char the cast text goes before the closing parenthesis, giving
						// CAST(x AS VARCHAR ), whereas ifnull appends it after its own ')'.
						countForParentheses--;
						if (countForParentheses == 0) {
							isChar = false;
							preSQL.append(" AS VARCHAR ");
						}
						preSQL.append((char) token.ttype);
					} else if (token.ttype == ')' && isNow) { // skip this
																// parentheses
						isNow = false;
						countStartHit = false;
					} else if (token.ttype == '(' && isNow) { // skip this
																// parentheses
						countStartHit = true;
					} else if (token.ttype == '\'') {
						if (!isText) {
							isText = true;
							textBuffer.append((char) token.ttype);
						} else { // text ends
							isText = false;
							preSQL.append(textBuffer).append((char) token.ttype);
							textBuffer = new StringBuffer();
						}
					} else if (isText) { // append literal
						textBuffer.append((char) token.ttype);
					} else if (token.ttype == '&') {
						preSQL.append("||");
					} else if (token.ttype == '#') {
						preSQL.append('\'');
					} else if (token.ttype == '[') {
						preSQL.append('"');
					} else if (token.ttype == ']') {
						preSQL.append('"');
					} else if (isCount && token.ttype == '(') {
						countForParentheses++;
						preSQL.append((char) token.ttype);
					} else if (isCount && token.ttype == ')') {
						countForParentheses--;
						if (countForParentheses == 0) {
							preSQL.append((char) token.ttype);
							isCount = false;
						} else
							preSQL.append((char) token.ttype);
					} else {
						preSQL.append((char) token.ttype);
					}
				}
			}
		} catch (IOException e) {
			// Reader failures are reported as an SQLException whose text comes from the resource
			// bundle followed by the reader's message.
			SQLException sqlException = new SQLException(Bundle.getString("DBInfo.canNotFormarSQLStatement") + "\n" + Bundle.getString("DBInfo.reason")
					+  e.getMessage());
			throw sqlException;
		}

		return preSQL.toString();
	}

	public PreparedStatement prepareUpdatableStatement(Connection conn,
			String sql) throws SQLException {
		// Returns a scroll-sensitive statement with read-only concurrency; getRowCountAfterExecute
		// counts rows only on such a non-forward-only result set.
		return conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Returns the 1-based number of the first row for which the inherited searchValues(recordSet,
	 * fields, -1, k) reports a match, scanning rows 1 through getRowCount(); returns -1 when no
	 * row matches or the record set is empty.
	 */
	public int searchValues(HSRecordSet recordSet, String table, String key,
			HSRecordSet.RecordSetCondition[] fields)
			throws SQLException {
		int size = recordSet.getRowCount();

		int rowCount = 0;
		boolean valuesFound = false;
		if (rowCount != -1) {
			valuesFound = false;
			rowCount = -1;
			int k = 1;
			while (k <= size) {
				valuesFound = searchValues(recordSet, fields, -1, k);
				if (!valuesFound) {
					k++;
					continue;
				} else {
					rowCount = k;
					break;
				}
			}
		}
		return rowCount;
	}

	/**
	 * For BIT a Boolean is bound directly and a Number is bound as true when its int value is
	 * non-zero, so 2 gives true and 0 false; other objects go to setObject unchanged, while null
	 * and every other type use the inherited binding.
	 */
	public void setObject(PreparedStatement ps, int pos, int type, Object value)
			throws java.sql.SQLException {
		switch (type) {
		case Types.BIT:
			if (value == null) {
				super.setObject(ps, pos, type, value);
				break;
			}
			if (value instanceof Boolean) {
				ps.setBoolean(pos, ((Boolean) value).booleanValue());
			} else if (value instanceof Number) {
				ps.setBoolean(pos, ((Number) value).intValue() != 0);
			} else {
				ps.setObject(pos, value);
			}
			break;
		default:
			super.setObject(ps, pos, type, value);
		}
	}

	public boolean supportForeignKeys() {
		return true;
	}

	public boolean supportsBatchUpdates() {
		return false;
	}

	public boolean supportScrollableResultSet() {
		return false;
	}

	public boolean supportsGlobalIndecies() {
		return true;
	}

	public boolean supportsRandomColumnAccess() {
		return false;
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

	/**
	 * Creates the table's schema when the connection's cached schema list does not contain it,
	 * ignoring case, and records it in that list. Returns true when a schema is named, whether it
	 * already existed or was just created, and false when the table has none. Foreign keys are
	 * checked afterwards in every case.
	 */
	public boolean createTableSchema(
			ConnectionDescriptor connectionDescriptor,
			TableDescriptor tableDescriptor) throws SQLException {
		String catalog = tableDescriptor.getSchema();
		boolean alreadyUpdated = false;
		
		if (catalog != null && catalog.length() > 0) {
			String[] catalogs = connectionDescriptor.getSchemas();
			for (int k = 0; k < catalogs.length; k++) {
				if (catalogs[k].equalsIgnoreCase(catalog)) {
					alreadyUpdated = true;
					break;
				}
			}
			if (!alreadyUpdated) {
				String sqlStatement = "CREATE SCHEMA "
						+ catalog;
				Statement statement = null;
				boolean error = false;
				// A failing CREATE SCHEMA is caught, and the name is still added to the cached
				// list below, so it is not attempted again through this connection descriptor.
				try {
					statement = connectionDescriptor.getConnection().createStatement();
					statement.execute(sqlStatement);
				} catch (SQLException sqlException) {
					error = true;
				}
				alreadyUpdated = true;
				statement.close();
				// The cached array is replaced by a copy one element longer with the new schema at
				// the end.
				String[] newCatalogs = new String[catalogs.length + 1];
				for (int k = 0; k < catalogs.length; k++) {
					newCatalogs[k] = catalogs[k];
				}
				newCatalogs[newCatalogs.length - 1] = catalog;
				connectionDescriptor.setSchemas(newCatalogs);
			}
		} else {
			alreadyUpdated = false;
		}
		
		// Runs after the schema list may have grown, so the table's own schema counts as existing
		// when its foreign keys are checked.
		checkForeignKeys(connectionDescriptor, tableDescriptor);
		
		return alreadyUpdated;
	}

	private void checkForeignKeys(ConnectionDescriptor connectionDescriptor,
			TableDescriptor tableDescriptor) {
		// referenced schemas that do not exist fall back to the user schema
		for (int k=0;k<tableDescriptor.getForeignKeyDescriptors().length; k++) {
			String catalogName = tableDescriptor.getForeignKeyDescriptors()[k].getPKTableSchema();

			// The lookup ignores case and uses the cached schema list, not the database; foreign
			// keys whose referenced schema is null or empty are left as they are.
			if (catalogName != null && catalogName.length() > 0) {
				String[] schemas = connectionDescriptor.getSchemas();
				boolean found = false;
				for (int j=0; j<schemas.length; j++) {
					if (schemas[j].equalsIgnoreCase(catalogName)) {
						found=true;
						break;
					}
				}
				if (!found) {
					tableDescriptor.getForeignKeyDescriptors()[k].setPKTableSchema(connectionDescriptor.getUser());
				}

			}
		}
	}

}
