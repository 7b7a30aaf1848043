package com.norlano.eva3.rt.dbx;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MaxDBDBInfo extends DBInfo {
	private static final char LEFT_LIMITER = '"';
	private static final char LEFT_SUBQUERYLIMITER = '(';
	private static final String LENGTH_FUNCTION = "LENGTH";
	private static final char RIGHT_LIMITER = '"';
	private static final char RIGHT_SUBQUERYLIMITER = ')';
	private static final String[] supportedDrivers = { "MaxDBDriver " };

	/**
	 * Creates the query text to be used for selects. In case that parameter simplify is true only the given query text is returned. In other case the query text is wrapped in a SELECT * FROM (...) statement.
	 */
	public String buildQuery(Connection connection, String queryText, String oldViewName, StringBuffer newViewName,
			boolean simplify) throws SQLException {
		// With simplify, the query is returned as given. Otherwise it is wrapped as a derived
		// table without an alias.
		if (simplify) {
			return queryText;
		} else
			return new StringBuffer("SELECT * FROM (").append(queryText).append(')').toString();
	}

	/**
	 * Marks as auto-increment all columns whose default value contains SERIAL.
	 */
	public void markAutoIncrementColumns(ConnectionDescriptor connectionDescriptor,
			TableDescriptor[] tableDescriptor) throws SQLException {
		// A default containing SERIAL, in any case, marks the column as auto-increment and is
		// cleared so it is not copied as a literal default.
		for (int h = 0; h < tableDescriptor.length; h++)
			for (int i = 0; i < tableDescriptor[h].getColumnDescriptors().length; i++) {
				if (tableDescriptor[h].getColumnDescriptors()[i].getColumnDef() != null
						&& tableDescriptor[h].getColumnDescriptors()[i].getColumnDef().toUpperCase().indexOf("SERIAL") > -1) {
					tableDescriptor[h].getColumnDescriptors()[i].setAutoIncrement(true);
					tableDescriptor[h].getColumnDescriptors()[i].setColumnDef("");
				}
			}

	}

	/**
	 * Renames plain VARCHAR and CHAR types to their ASCII forms and accepts every type.
	 */
	public boolean supportsTypeDescriptor(TypeDescriptor typeDescriptor) {
		if (typeDescriptor.getName().equalsIgnoreCase("VARCHAR"))
			typeDescriptor.setName("VARCHAR() ASCII");
		if (typeDescriptor.getName().equalsIgnoreCase("CHAR"))
			typeDescriptor.setName("CHAR() ASCII");
		return true;
	}

	/**
	 * Creates IndexDescriptors.
	 * 
	 * @param dbMetaData
	 *            the database meda data
	 * @param schemaPattern
	 *            the schema pattern to be used for selects
	 * @param catalog
	 *            the catalog to be used for selects
	 * @param tableName
	 *            the table name for which to create indexes
	 * @return an IndexDescriptor array which describes the table indexes.
	 */
	public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData dbMetaData, String schemaPattern,
			String catalog, String tableName) throws SQLException {
		ArrayList indexDescriptorsList = new ArrayList();
		// Entries with a null INDEX_NAME are skipped, such as table-statistic rows.
		ResultSet rs2 = dbMetaData.getIndexInfo(catalog, schemaPattern, tableName, false, false);
		while (rs2.next()) {
			IndexDescriptor indexDescriptor = new IndexDescriptor();
			indexDescriptor.setUnique(!rs2.getBoolean("NON_UNIQUE"));
			indexDescriptor.setIndexQualifier(rs2.getString("INDEX_QUALIFIER"));
			indexDescriptor.setName(rs2.getString("INDEX_NAME"));
			indexDescriptor.setOrdinalPosition(rs2.getShort("ORDINAL_POSITION"));
			indexDescriptor.setColumnName(rs2.getString("COLUMN_NAME"));
			indexDescriptor.setSort(rs2.getString("ASC_OR_DESC"));
			indexDescriptor.setFilterCondition(rs2.getString("FILTER_CONDITION"));
			if (indexDescriptor.getName() != null)

				indexDescriptorsList.add(indexDescriptor);
		}
		rs2.close();
		// add primary keys to indexDescriptor
		rs2 = dbMetaData.getPrimaryKeys(catalog, schemaPattern, tableName);
		while (rs2.next()) {
			IndexDescriptor indexDescriptor = new IndexDescriptor();
			indexDescriptor.setColumnName(rs2.getString("COLUMN_NAME"));
			indexDescriptor.setSort("A");
			indexDescriptor.setOrdinalPosition(Short.valueOf(rs2.getString("KEY_SEQ")));
			indexDescriptor.setName("PRIMARY");
			indexDescriptor.setPrimaryKey(true);
			indexDescriptorsList.add(indexDescriptor);
		}

		rs2.close();
		IndexDescriptor indexDescriptors[] = (IndexDescriptor[]) indexDescriptorsList
				.toArray(new IndexDescriptor[0]);
		return indexDescriptors;
	}

	/**
	 * Only text marked as §( ... )§ is passed through prepareSQL. Everything else is copied except
	 * that numbers, if they appear, come out in double form.
	 */
	public String createSubQueries(Connection connection, String queryText) throws SQLException {
		// sub queries are marked as §( ... )§ and are converted with prepareSQL

		Reader reader = new StringReader(queryText);
		StreamTokenizer token = new StreamTokenizer(reader);
		// Only letters form words here. Digits, spaces and punctuation each arrive as
		// single-character tokens, so the § marker and the parentheses can be recognised one
		// character at a time.
		token.resetSyntax();
		token.wordChars('A', 'Z');
		token.wordChars('a', 'z');
		StringBuffer newQueryText = new StringBuffer();
		boolean isSubChar = false;
		// isClosedClip holds a ')' back until the next token shows whether it was followed by the
		// closing § marker.
		boolean isClosedClip = false;
		String subquery = "";
		boolean subQuery = false;
		try {
			while ((token.nextToken()) != StreamTokenizer.TT_EOF) {
				if (token.ttype == StreamTokenizer.TT_WORD) {
					if (subQuery) {
						// Inside a marked subquery, all text except the closing ')' of the marker
						// is collected for prepareSQL instead of being written out.
						subquery = new StringBuffer(String.valueOf(subquery)).append(token.sval).toString();
					} else {
						if (isClosedClip) {
							newQueryText.append(RIGHT_SUBQUERYLIMITER);
							isClosedClip = false;
						}
						newQueryText.append(token.sval);
					}
					continue;
				}
				if (token.ttype == StreamTokenizer.TT_NUMBER) {
					if (subQuery)
						subquery = new StringBuffer(String.valueOf(subquery)).append(token.nval).toString();
					else
						newQueryText.append(token.nval);
					continue;
				}

				// ")§" ends a marked subquery. Its collected text is converted and written inside
				// the '(' that was emitted when the subquery opened. The § markers themselves are
				// never written.
				if (isClosedClip && token.ttype == '§') {
					String convSubQuery = prepareSQL(subquery);
					newQueryText.append(convSubQuery);
					newQueryText.append(RIGHT_SUBQUERYLIMITER);
					subQuery = false;
					isClosedClip = false;
					continue;
				}
				// A held-back ')' that is not followed by § is a plain parenthesis. It is written
				// out together with the current character. Inside a marked subquery both go to the
				// subquery text, and a further ')' is held back in turn.
				if (isClosedClip) {
					if (subQuery) {
						subquery = new StringBuffer(String.valueOf(subquery)).append(RIGHT_SUBQUERYLIMITER).toString();
						if (token.ttype == RIGHT_SUBQUERYLIMITER)
							continue;
						subquery = new StringBuffer(String.valueOf(subquery)).append((char) token.ttype).toString();
						isClosedClip = false;
						continue;
					}
					newQueryText.append(RIGHT_SUBQUERYLIMITER);
					newQueryText.append((char) token.ttype);
					isClosedClip = false;
					continue;
				}
				// A lone § only marks the start; the subquery begins only if '(' follows. Any
				// other plain character clears the pending marker.
				if (token.ttype == '§') {
					isSubChar = true;
				} else if (token.ttype == RIGHT_SUBQUERYLIMITER) {
					isClosedClip = true;
				} else if (isSubChar && token.ttype == LEFT_SUBQUERYLIMITER) {
					newQueryText.append(LEFT_SUBQUERYLIMITER);
					subQuery = true;
					isSubChar = false;
				} else if (subQuery) {
					subquery = new StringBuffer(String.valueOf(subquery)).append((char) token.ttype).toString();
				} else {
					isSubChar = false;
					newQueryText.append((char) token.ttype);
				}

			}
		} catch (IOException e) {
			throw new SQLException(e.getLocalizedMessage());
		}
		// A ')' held back at the end of the input is still written out.
		if (isClosedClip)
			newQueryText.append(RIGHT_SUBQUERYLIMITER);
		return newQueryText.toString();
	}

	/**
	 * Does nothing; primary keys are read in createIndexDescriptors.
	 */
	public void fillPrimaryKeys(DatabaseMetaData dbMetaData, String schemaPattern, String catalog, String tableName,
			IndexDescriptor[] indexDescriptors) throws SQLException {

	}

	/**
	 * Returns the SQL statements to be executed after data is inserted in a table.
	 */
	public String[] getAfterInsertStatements(TableDescriptor tableDescriptor) {
		return new String[] {};
	}

	/**
	 * Returns the SQL statements to be executed before data is inserted in a table.
	 */
	public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor) {
		return new String[] {};
	}

	public String getBooleanAsString(boolean b) {
		return String.valueOf(b);
	}

	public String getClassPosition(int driverIndex) {
		return "";
	}

	/**
	 * Returns the ColumnDescriptor associated with given column name
	 */
	private ColumnDescriptor getColumnDescriptor(TableDescriptor tableDescriptor, String columnName) {
		for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++)
			if (tableDescriptor.getColumnDescriptors()[i].getName().equalsIgnoreCase(columnName))
				return tableDescriptor.getColumnDescriptors()[i];
		return null;
	}

	/**
	 * Creates an ALTER TABLE statement in which a column is to be added
	 */
	public String getCreateColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		StringBuffer newQueryText = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor))
				.append(" ADD (")
				.append(getModifyColumnPart(null, columnDescriptor, typeDescriptors)).append(")");
		return newQueryText.toString();
	}

	/**
	 * Creates the 'create' foreign keys SQL statement
	 */
	public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor,
			ForeignKeyDescriptor[] foreignKeyDescriptors) {
		// All descriptors in the group belong to one constraint. The referenced table and the
		// delete rule come from the first descriptor. A delete rule of 0 adds ON DELETE CASCADE.
		String name = foreignKeyDescriptors[0].getName();
		String source = "";
		String dest = "";
		// Source and referenced columns are listed in the same order, separated by commas, so the
		// nth columns pair up.
		for (int j = 0; j < foreignKeyDescriptors.length; j++) {
			source = new StringBuffer(String.valueOf(source))
					.append(getInLimiters(foreignKeyDescriptors[j].getFKColumnName())).toString();
			dest = new StringBuffer(String.valueOf(dest))
					.append(getInLimiters(foreignKeyDescriptors[j].getPKColumnName())).toString();
			if (j < (foreignKeyDescriptors.length - 1)) {
				source = new StringBuffer(String.valueOf(source)).append(",").toString();
				dest = new StringBuffer(String.valueOf(dest)).append(",").toString();
			}
		}
		String sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor))
				.toString();
		sql = new StringBuffer(String.valueOf(sql)).append(" ADD ").toString();
		sql = new StringBuffer(String.valueOf(sql)).append(" FOREIGN KEY (").append(source).append(") REFERENCES ")
				.append(getPKName(foreignKeyDescriptors[0])).append(" (").append(dest).append(") ").toString();
		if (foreignKeyDescriptors[0].getDeleteRule() == 0)
			sql = new StringBuffer(String.valueOf(sql)).append(" ON DELETE CASCADE ").toString();
		sql = new StringBuffer(String.valueOf(sql)).toString();
		return sql;

	}

	private String getPKName(ForeignKeyDescriptor foreignKeyDescriptor) {
		if ((foreignKeyDescriptor.getPKTableSchema() != null)
				&& (foreignKeyDescriptor.getPKTableSchema().length() > 0)) {
			return new StringBuffer(String.valueOf(foreignKeyDescriptor.getPKTableSchema())).append(".")
					.append(getInLimiters(foreignKeyDescriptor.getPKTableName())).toString();
		}
		return getInLimiters(foreignKeyDescriptor.getPKTableName());
	}

	/**
	 * Creates all ForeignKeys related to given table defined by the table descriptor and returns them as a String[] object which has as many elements as many foreign keys must be created.
	 */
	public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
		// Each element of the sorted result is one constraint's descriptor array and becomes one
		// ALTER TABLE statement.
		Object[] foreigns = sortForeignKeyDescriptors(tableDescriptor.getForeignKeyDescriptors());
		ArrayList sqls = new ArrayList();
		if (foreigns.length > 0) {
			String sql = "";
			for (int i = 0; i < foreigns.length; i++) {
				ForeignKeyDescriptor descriptors[] = (ForeignKeyDescriptor[]) foreigns[i];
				sqls.add(getCreateForeignKeyStatement(tableDescriptor, descriptors));
			}
		}
		return (String[]) sqls.toArray(new String[0]);
	}

	/**
	 * Creates the index. Make a single 'create' index statement.
	 * 
	 * @param tableDescriptor
	 * @param indexDescriptor
	 * @return the 'create' index sql statement
	 */
	public String getCreateIndexStatement(TableDescriptor tableDescriptor,
			IndexDescriptor[] indexDescriptor) {
		String str = "";
		// The kind of statement comes from the first descriptor. An empty array throws.
		if (indexDescriptor[0].isPrimaryKey()) {
			str = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor))
					.append(" ADD ").append(" PRIMARY KEY (").toString();
		} else if (indexDescriptor[0].isUnique()) {
			str = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexDescriptor[0].getName()))
					.append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
		} else {
			str = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptor[0].getName()))
					.append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
		}
		for (int i = 0; i < indexDescriptor.length; i++) {
			str = new StringBuffer(String.valueOf(str))
					.append(getInLimiters(indexDescriptor[i].getColumnName())).toString();
			if (i < indexDescriptor.length - 1) {
				str = new StringBuffer(String.valueOf(str)).append(",").toString();
			}
		}
		str = new StringBuffer(String.valueOf(str)).append(")").toString();
		return str;
	}

	/**
	 * Checks if the schema of the new table is one of the connection schemas. If so then we do copy to this schema
	 */
	public boolean createTableSchema(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor)
			throws SQLException {
		String schemaName = tableDescriptor.getSchema();
		if (schemaName != null && schemaName.length() > 0) {
			String[] schemas = connectionDescriptor.getSchemas();
			// Runs for any table with a schema, before the match test, so foreign keys are
			// adjusted even when false is returned.
			checkForeignKeys(connectionDescriptor, tableDescriptor);
			for (int i = 0; i < schemas.length; i++) {
				if (schemas[i].equalsIgnoreCase(schemaName))
					return true;
			}
			return false;
		}
		return false;
	}

	private void checkForeignKeys(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor) {
		for (int i = 0; i < tableDescriptor.getForeignKeyDescriptors().length; i++) {
			// if the PK schema is specified and does not belong to user
			String schemaName = tableDescriptor.getForeignKeyDescriptors()[i].getPKTableSchema();
			if (schemaName != null && schemaName.length() > 0) {
				String[] schemas = connectionDescriptor.getSchemas();
				boolean known = false;
				for (int j = 0; j < schemas.length; j++) {
					if (schemas[j].equalsIgnoreCase(schemaName)) {
						known = true;
						break;
					}
				}
				// A referenced schema that is not among the connection's schemas is replaced by
				// the connection user.
				if (!known)
					tableDescriptor.getForeignKeyDescriptors()[i].setPKTableSchema(connectionDescriptor.getUser());
			}
		}
	}

	/**
	 * Returns the create table statements for a direct copy between .X. connection
	 * 
	 * @param sourceTableDescriptor
	 *            the table descriptor used for source while doing internal copy
	 * @param targetTableDescriptor
	 *            the table descriptor used for target while doing internal copy
	 * @param targetTypeDescriptors
	 *            an array of target database TypeDescriptor objects. They are used for extracting some information like prefix and suffix for string values.
	 * @param startAutoIncrementValue
	 *            the value with which the auto-increment columns starts
	 * @return a String array with the statements
	 */
	public String[] getCreateTableInternalCopyStatements(TableDescriptor sourceTableDescriptor,
			TableDescriptor targetTableDescriptor, TypeDescriptor[] targetTypeDescriptors,
			long startAutoIncrementValue) {
		// first get create table sql for table to copy
		String sqls[] = getCreateTableStatements(targetTableDescriptor, targetTypeDescriptors,
				startAutoIncrementValue);
		ArrayList list = new ArrayList(Arrays.asList(sqls));
		// add actions to be executed before inserting data
		list.addAll(Arrays.asList(getBeforeInsertStatements(targetTableDescriptor)));
		// The INSERT lists target columns explicitly but selects source columns with *, so both
		// tables must have the same column order.
		String insertSQL = new StringBuffer("INSERT INTO ").append(getTableNameSchemaString(targetTableDescriptor))
				.append(" (").toString();
		ColumnDescriptor[] columnDescriptors = targetTableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++) {
			insertSQL = new StringBuffer(String.valueOf(insertSQL))
					.append(getInLimiters(columnDescriptors[i].getName())).toString();
			if (i < columnDescriptors.length - 1)
				insertSQL = new StringBuffer(String.valueOf(insertSQL)).append(", ").toString();

		}
		insertSQL = new StringBuffer(String.valueOf(insertSQL)).append(") SELECT * FROM ")
				.append(getTableNameSchemaString(sourceTableDescriptor)).toString();
		list.add(insertSQL);
		// add actions to be executed after inserting data
		list.addAll(Arrays.asList(getAfterInsertStatements(targetTableDescriptor)));
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * Return the sql statement to create a table. Does not create primary keys or indecies. returns the create statement
	 * 
	 * @param newTableDescriptor
	 *            the table. Columns must be set
	 * @param descriptors
	 *            the type descriptors of the target database
	 * @param autoIncrement
	 *            the start value of auto-increment columns
	 */
	private String getCreateTableStatement(TableDescriptor newTableDescriptor, TypeDescriptor[] descriptors,
			long autoIncrement) {
		String sql = "CREATE TABLE ";
		sql = new StringBuffer(String.valueOf(sql)).append(getTableNameSchemaString(newTableDescriptor))
				.append("\n(").toString();
		String primaryTemp = "";
		ColumnDescriptor[] columnDescriptors = newTableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++) {
			ColumnDescriptor columnDescriptor = columnDescriptors[i];
			sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters(columnDescriptor.getName()))
					.append(' ').toString();
			sql = new StringBuffer(String.valueOf(sql)).append(
					getDataTypeString(columnDescriptor, descriptors)).append(" ").toString();
			if (columnDescriptor.isAutoIncrement()) {
				sql = new StringBuffer(String.valueOf(sql)).append(" DEFAULT SERIAL (")
						.append(autoIncrement).append(")")
						.toString();
				columnDescriptor.setColumnDef(null);
			}
			if (!(((columnDescriptor.getColumnDef() == null)
					|| (columnDescriptor.getColumnDef().trim().length() == 0)) || columnDescriptor
					.isAutoIncrement())) {
				// The lookup relies on descriptors already being sorted and tolerates a missing
				// type by using the plain default text.
				int index = Arrays.binarySearch(descriptors, columnDescriptor.getTypeName());
				TypeDescriptor typeDescriptor = null;
				if (index >= 0) {
					typeDescriptor = descriptors[index];
				}
				if (columnDescriptor.getDataType() == Types.BIT
						|| columnDescriptor.getDataType() == Types.BOOLEAN) {
					if ((columnDescriptor.getColumnDef().equalsIgnoreCase("1"))
							|| (columnDescriptor.getColumnDef().equalsIgnoreCase("true"))) {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT true ")
								.toString();
					} else {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT false ")
								.toString();

					}
				} else if ((columnDescriptor.getDataType() == Types.DATE
						&& columnDescriptor.getColumnDef().toUpperCase().indexOf("DATE") > -1)
						|| (columnDescriptor.getDataType() == Types.TIME
								&& columnDescriptor.getColumnDef().toUpperCase().indexOf("TIME") > -1)
						|| (columnDescriptor.getDataType() == Types.TIMESTAMP && columnDescriptor
								.getColumnDef().toUpperCase().indexOf("TIMESTAMP") > -1))
					sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
							.append(columnDescriptor.getTypeName()).toString();
				else {
					if (typeDescriptor != null && (typeDescriptor.getDataType() == Types.DATE
							|| typeDescriptor.getDataType() == Types.TIME || typeDescriptor.getDataType() == Types.TIMESTAMP)) {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
								.append(getInDateLimiters(columnDescriptor.getColumnDef())).toString();
					} else if (typeDescriptor != null) {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
								.append(
										((typeDescriptor.getLiteralPrefix() != null)
												? typeDescriptor.getLiteralPrefix()
												: ""))
								.append(columnDescriptor.getColumnDef())
								.append((typeDescriptor.getLiteralPrefix() != null)
										? typeDescriptor.getLiteralSuffix()
										: "").toString();
					} else {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
								.append(columnDescriptor.getColumnDef()).toString();
					}

				}

			}
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable)

				sql = new StringBuffer(String.valueOf(sql)).append(" NULL ").toString();
			else if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls)
				sql = new StringBuffer(String.valueOf(sql)).append(" NOT NULL ").toString();
			if (i < (columnDescriptors.length - 1))
				sql = new StringBuffer(String.valueOf(sql)).append(", ").toString();
		}
		sql = new StringBuffer(String.valueOf(sql)).append(")\n").toString();
		return sql;
	}

	private String getTableNameSchemaString(TableDescriptor tableDescriptor) {
		if ((tableDescriptor.getSchema() != null) && (tableDescriptor.getSchema().length() > 0)) {
			return new StringBuffer(String.valueOf(tableDescriptor.getSchema())).append(".")
					.append(getInLimiters(tableDescriptor.getName())).toString();
		}
		return getInLimiters(tableDescriptor.getName());
	}

	/**
	 * Returns the statements for table creation
	 * 
	 * @param tableDescriptor
	 *            the descriptor of the table to create
	 * @param typeDescriptors
	 *            an array of target database TypeDescriptor objects. They are used for extracting some information like prefix and suffix for string values.
	 * @param startAutoIncrementValue
	 *            the value with which the auto-increment columns starts
	 * @return a String array which describes the sql statements needed to create the table
	 */
	public String[] getCreateTableStatements(TableDescriptor tableDescriptor,
			TypeDescriptor[] typeDescriptors, long startAutoIncrementValue) {
		String sql = "CREATE TABLE ";
		sql = new StringBuffer(String.valueOf(sql)).append(getTableNameSchemaString(tableDescriptor))
				.append("\n(").toString();
		String autoIncrement = "";
		String column = "";
		boolean isAutoIncrement = false;
		// Sorts in place because the binarySearch calls below need sorted type descriptors. The
		// caller's array order changes.
		Arrays.sort(typeDescriptors);
		String seqName = null;
		ColumnDescriptor[] columnDescriptors = tableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++) {
			ColumnDescriptor columnDescriptor = columnDescriptors[i];
			sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters(columnDescriptor.getName()))
					.append(' ').toString();
			sql = new StringBuffer(String.valueOf(sql)).append(
					getDataTypeString(columnDescriptor, typeDescriptors)).append(" ").toString();
			// The SERIAL default starts one above the highest copied value. The column default is
			// then cleared so that no second DEFAULT is written for the column.
			if (columnDescriptor.isAutoIncrement()) {
				sql = new StringBuffer(String.valueOf(sql)).append(" DEFAULT SERIAL (")
						.append(startAutoIncrementValue + 1).append(")")
						.toString();
				columnDescriptor.setColumnDef(null);
			}
			if (!(((columnDescriptor.getColumnDef() == null)
					|| (columnDescriptor.getColumnDef().trim().length() == 0)) || columnDescriptor
					.isAutoIncrement())) {
				// A column type name without a match in typeDescriptors leaves typeDescriptor
				// null, and the default is then written as plain text.
				int index = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
				TypeDescriptor typeDescriptor = null;
				if (index >= 0)
					typeDescriptor = typeDescriptors[index];
				// BIT and BOOLEAN defaults become true only for "1" or "true", ignoring case. Any
				// other text becomes false.
				if (columnDescriptor.getDataType() == Types.BIT
						|| columnDescriptor.getDataType() == Types.BOOLEAN) {
					if ((columnDescriptor.getColumnDef().equalsIgnoreCase("1"))
							|| (columnDescriptor.getColumnDef().equalsIgnoreCase("true"))) {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT true ")
								.toString();
					} else {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT false ")
								.toString();

					}
				} else if ((columnDescriptor.getDataType() == Types.DATE
						&& columnDescriptor.getColumnDef().toUpperCase().indexOf("DATE") > -1)
						|| (columnDescriptor.getDataType() == Types.TIME
								&& columnDescriptor.getColumnDef().toUpperCase().indexOf("TIME") > -1)
						|| (columnDescriptor.getDataType() == Types.TIMESTAMP && columnDescriptor
								.getColumnDef().toUpperCase().indexOf("TIMESTAMP") > -1))
					sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
							.append(columnDescriptor.getTypeName()).toString();
				else {
					// Other defaults of date-like target types are quoted. The rest are wrapped in
					// the type's literal prefix and suffix when a prefix exists.
					if (typeDescriptor != null && (typeDescriptor.getDataType() == Types.DATE
							|| typeDescriptor.getDataType() == Types.TIME || typeDescriptor.getDataType() == Types.TIMESTAMP)) {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
								.append(getInDateLimiters(columnDescriptor.getColumnDef())).toString();
					} else {
						sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
								.append(
										((typeDescriptor != null && typeDescriptor.getLiteralPrefix() != null)
												? typeDescriptor.getLiteralPrefix()
												: ""))
								.append(columnDescriptor.getColumnDef())
								.append((typeDescriptor != null && typeDescriptor.getLiteralPrefix() != null)
										? typeDescriptor.getLiteralSuffix()
										: "").toString();
					}

				}

			}
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable)

				sql = new StringBuffer(String.valueOf(sql)).append(" NULL ").toString();
			else if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls)
				sql = new StringBuffer(String.valueOf(sql)).append(" NOT NULL ").toString();
			if (i < (columnDescriptors.length - 1))
				sql = new StringBuffer(String.valueOf(sql)).append(", ").toString();
		}
		sql = new StringBuffer(String.valueOf(sql)).append(")\n").toString();
		IndexDescriptor[] indexDescriptors = tableDescriptor.getIndexDescriptors();
		// The CREATE TABLE statement is placed first so that the primary key and index statements
		// run after the table exists.
		List indexParts = getIndexParts(tableDescriptor, indexDescriptors);
		ArrayList list = new ArrayList(indexParts);
		list.add(0, sql);
		String sqls[] = (String[]) list.toArray(new String[0]);
		return sqls;
	}

	/**
	 * Gets the position of database in given URL.
	 */
	public String getDatabasePosition(int driverIndex) {
		return null;
	}

	/**
	 * Returns the sql data type string. It is better used this function than TypeDescriptor.getCreateParams() or TypeDescriptor.getName() because the last two may be changed by the routine wchich copies table definition.
	 */
	private String getDataTypeString(ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {
		// The column size is capped at the precision of the target type that matches both the data
		// type and the name. For example, size 8000 with precision 4000 gives 4000.
		int columnSize = columnDescriptor.getColumnSize();
		if ((typeDescriptors != null) && (typeDescriptors.length > 0))
			for (int i = 0; i < typeDescriptors.length; i++) {
				if ((typeDescriptors[i].getDataType() == columnDescriptor.getDataType())
						&& (typeDescriptors[i].getName().equalsIgnoreCase(columnDescriptor.getTypeName())))
					if (columnSize > typeDescriptors[i].getPrecision())
						columnSize = typeDescriptors[i].getPrecision();
			}
		switch (columnDescriptor.getDataType()) {
		// VARBINARY and BINARY map to byte columns, CHAR and VARCHAR to VARCHAR ASCII. The length
		// is omitted when the size is 0 or less.
		case Types.VARBINARY:
			return new StringBuffer("VARCHAR ")
					.append((columnSize > 0)
							? new StringBuffer("(").append(columnSize).append(")").toString()
							: "").append(" BYTE")
					.toString();

		case Types.CHAR:
		case Types.VARCHAR:
			return new StringBuffer("VARCHAR ")
					.append((columnSize > 0)
							? new StringBuffer("(").append(columnSize).append(")").toString()
							: "").append(" ASCII")
					.toString();

		case Types.BINARY:
			return new StringBuffer("CHAR ")
					.append((columnSize > 0)
							? new StringBuffer("(").append(columnSize).append(")").toString()
							: "").append(" BYTE")
					.toString();
		case Types.DECIMAL:
		case Types.NUMERIC:
			// DECIMAL and NUMERIC keep their type name. A scale is added only when it is positive,
			// so size 10 with scale 2 gives "(10,2)" and scale 0 gives "(10)".
			return new StringBuffer(String.valueOf(columnDescriptor.getTypeName()))
					.append(
							(columnSize > 0)
									? new StringBuffer("(")
											.append(columnSize)
											.append(
													(columnDescriptor.getDecimalDigits() > 0)
															? new StringBuffer(",")
																	.append(columnDescriptor
																			.getDecimalDigits())
																	.append(")").toString()
															: ")").toString()
											: "").toString();
		case Types.FLOAT:
			return new StringBuffer(String.valueOf(columnDescriptor.getTypeName()))
					.append(
							(columnSize > 0) ? new StringBuffer("(").append(columnSize)
									.append(")").toString() : "").toString();
		}
		return columnDescriptor.getTypeName();
	}

	/**
	 * Returns the driver database type.
	 */
	public int getDBType() {
		return DB_MAXDB;
	}

	/**
	 * Gets the driver class name according to the given driver index.
	 */
	public String getDriverClassName(int driverIndex) {
		return "com.sap.dbtech.jdbc.DriverSapDB";
	}

	/**
	 * Returns the drop column SQL statement
	 */
	public String getDropColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
		return new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor))
				.append(" DROP COLUMN ")
				.append(getInLimiters(columnDescriptor.getName())).toString();
	}

	/**
	 * Returns the drop foreign key SQL statement
	 */
	public String getDropForeignKeyStatement(TableDescriptor tableDescriptor,
			ForeignKeyDescriptor[] foreignKeyDescriptors) throws SQLException {
		String name = foreignKeyDescriptors[0].getName();
		String sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor))
				.append(" DROP CONSTRAINT ").append(getInLimiters(name)).toString();
		return sql;

	}

	/**
	 * Returns the drop index SQL statement
	 */
	public String getDropIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor indexDescriptor) {
		String sql = "";
		if (indexDescriptor.isPrimaryKey()) {
			sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor))
					.append(" DROP CONSTRAINT ").append(getInLimiters(indexDescriptor.getName())).toString();
		} else {
			sql = new StringBuffer("DROP INDEX  ").append(getInLimiters(indexDescriptor.getName())).append(" ON ")
					.append(getInLimiters(tableDescriptor.getName())).toString();

		}
		return sql;
	}

	/**
	 * Returns the drop table SQL statements
	 */
	public String[] getDropTableStatement(TableDescriptor tableDescriptor,
			ConnectionDescriptor connectionDescriptor) {
		ArrayList removes = new ArrayList();
		removes.add(new StringBuffer("DROP TABLE ").append(getTableNameSchemaString(tableDescriptor))
				.toString());
		return (String[]) removes.toArray(new String[0]);
	}

	/**
	 * Gets the fetch size to be used in select statements in order to improve perfomance.Used only in SELECT statements which are used for table copy process.
	 */
	public int getFetchSizeForCopy() {
		return 0;
	}

	/**
	 * Gets the host name in given URL.
	 */
	public String getHost(int driverIndex) {
		return "";
	}

	/**
	 * Returns the insert indecity SQL statement
	 */
	public String getIdentityStatement() {
		return "";
	}

	/**
	 * Returns the dateAsText surronded with the quotes needed by date type columns
	 */
	public String getInDateLimiters(String dateAsText) {
		return new StringBuffer("'").append(dateAsText).append("'").toString();
	}

	/**
	 * Builds create index SQL statements to be executed in order to create the primary key and other indecies.
	 */
	private List getIndexParts(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptors) {
		// Builds one statement per index name from reorganizeIndexNames. The descriptors sharing
		// that name provide the column list.
		ArrayList indexParts = new ArrayList();
		ArrayList indexNames = reorganizeIndexNames(indexDescriptors);
		int counter = 0;
		for (Iterator itr_i = indexNames.iterator(); itr_i.hasNext(); counter++) {
			String indexName = (String) itr_i.next();
			ArrayList columnNames = new ArrayList();
			String indexPart = "";
			boolean primaryKey = false;
			boolean unique = false;
			String sort = null;
			for (int i = 0; i < indexDescriptors.length; i++) {
				// Once a primary key entry has been seen, later primary key entries are also
				// collected even when their name differs. Duplicate column names are added once.
				if (indexName.equals(indexDescriptors[i].getName())
						|| (primaryKey && indexDescriptors[i].isPrimaryKey())) {
					if (!columnNames.contains(indexDescriptors[i].getColumnName()))
						columnNames.add(indexDescriptors[i].getColumnName());
					// The primary key, unique and sort flags come from the last matching
					// descriptor.
					primaryKey = indexDescriptors[i].isPrimaryKey();
					unique = indexDescriptors[i].isUnique();
					sort = indexDescriptors[i].getSort();
				}
			}

			if (primaryKey) {
				indexPart = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor))
						.append(" ADD ").append(" PRIMARY KEY (").toString();
			} else if (unique) {
				indexPart = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexName))
						.append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (")
						.toString();
			} else {
				indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexName)).append(" ON ")
						.append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
			}
			int counter1 = 0;
			for (Iterator itr_j = columnNames.iterator(); itr_j.hasNext(); counter1++) {
				String columnName = (String) itr_j.next();
				indexPart = new StringBuffer(String.valueOf(indexPart))
						.append(getInLimiters(columnName)).toString();
				// The DESC suffix is written only before a separating comma, so the last column of
				// an index never gets it.
				if (counter1 < columnNames.size() - 1)
					indexPart = new StringBuffer(String.valueOf(indexPart))
							.append(
									(sort != null) && sort.equals("D") ? " DESC" : "").append(", ")
							.toString();
			}

			indexPart = new StringBuffer(String.valueOf(indexPart)).append(")").toString();
			indexParts.add(indexPart);
		}

		return indexParts;
	}

	/**
	 * Wraps given string in the quotes needed in order to preserve database key word sensitivity.
	 */
	public String getInLimiters(String str) {
		return new StringBuffer(String.valueOf(LEFT_LIMITER)).append(str).append(RIGHT_LIMITER)
				.toString();
	}

	private String getInSubQueryLimiters(String text, String queryName) {
		return new StringBuffer(String.valueOf(LEFT_SUBQUERYLIMITER)).append(text).append(
				RIGHT_SUBQUERYLIMITER).append(" AS ").append(queryName).toString();
	}

	/**
	 * Returns the limits for subset of returned records of select statement; not used here, so always empty.
	 */
	public String getLimitString(int limit, boolean begin) {
		return "";
	}

	/**
	 * Returns the SQL statement used to retrieve the max value of a column.
	 * 
	 * @param tableDescriptor
	 *            the table descriptor object for which to create the statement
	 * @param columnDescriptor
	 *            the column descriptor object for which to create the statement
	 * @return a SQL statement as a String variable.
	 */
	public String getMaxColumnValueStatement(TableDescriptor tableDescriptor,
			ColumnDescriptor columnDescriptor) {
		return new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName()))
				.append(") FROM ").append(getTableNameSchemaString(tableDescriptor)).toString();
	}

	/**
	 * Returns the max length for a constraint name
	 */
	public int getMaxConstraintNameLength() {
		return 30;
	}

	/**
	 * Returns the modify column SQL statement part
	 */
	private String getModifyColumnPart(ColumnDescriptor oldColumnDescriptor, ColumnDescriptor columnDescriptor,
			TypeDescriptor[] typeDescriptors) {
		String sql = new StringBuffer(String.valueOf(getInLimiters(columnDescriptor.getName()))).append(' ')
				.toString();
		sql = new StringBuffer(String.valueOf(sql)).append(getDataTypeString(columnDescriptor, typeDescriptors))
				.append(" ").toString();
		// When modifying, NOT NULL is written only if nullability changed to no-nulls. When
		// adding, it is written whenever the column disallows nulls.
		if (oldColumnDescriptor != null) {
			if ((columnDescriptor.getNullable() != oldColumnDescriptor.getNullable())
					&& (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls))
				sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
		} else if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls)
			sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();

		// add column default value using descriptor from target db
		if (!(((columnDescriptor.getColumnDef() == null)
				|| (columnDescriptor.getColumnDef().trim().length() == 0)) || columnDescriptor
				.isAutoIncrement())) {
			int index = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
			TypeDescriptor typeDescriptor = null;
			if (index >= 0)
				typeDescriptor = typeDescriptors[index];
			if (columnDescriptor.getDataType() == Types.BIT
					|| columnDescriptor.getDataType() == Types.BOOLEAN) {
				if ((columnDescriptor.getColumnDef().equalsIgnoreCase("1"))
						|| (columnDescriptor.getColumnDef().equalsIgnoreCase("true"))) {
					sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT true ").toString();
				} else {
					sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT false ")
							.toString();

				}
			} else if (columnDescriptor.getDataType() == Types.DATE
					|| columnDescriptor.getDataType() == Types.TIME
					|| columnDescriptor.getDataType() == Types.TIMESTAMP)
				sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
						.append(columnDescriptor.getTypeName()).toString();
			else
				sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
						.append(((typeDescriptor != null && typeDescriptor.getLiteralPrefix() != null)
								? typeDescriptor.getLiteralPrefix()
								: "")).append(columnDescriptor.getColumnDef())
						.append(
								(typeDescriptor != null && typeDescriptor.getLiteralPrefix() != null)
										? typeDescriptor.getLiteralSuffix()
										: "").toString();
		}

		return sql;
	}

	/**
	 * Returns the multiple SQL statements to execute in order to modify a table column.
	 */
	public String[] getModifyColumnStatement(TableDescriptor tableDescriptor,
			ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors, boolean sameDataType) {
		// A column with the same data type is changed in place. Otherwise the column named by its
		// edit name is dropped and the new column is added, so its data is not kept.
		if (sameDataType)
			return new String[] {
					new StringBuffer("ALTER TABLE ").append(
							getTableNameSchemaString(tableDescriptor)).append(" MODIFY ")
							.append(
									getModifyColumnPart(getColumnDescriptor(tableDescriptor,
											columnDescriptor.getName()), columnDescriptor, typeDescriptors)).toString() };
		else {
			String[] sqls = new String[2];
			sqls[0] = new StringBuffer("ALTER TABLE ")
					.append(getTableNameSchemaString(tableDescriptor))
					.append(" DROP COLUMN ")
					.append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName()))
					.toString();
			sqls[1] = getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors);
			return sqls;
		}
	}

	/**
	 * Returns the SQL statements to modify a given table. Some table modifications are made by creating a temporary copy of the data. This function returns all the statements needed for a full table modification. It is called after table name and its columns are verified.
	 * 
	 * @param tableDescriptor
	 *            the old descriptor of table which is to be modified
	 * @param newTableDescriptor
	 *            the new descriptor of table after calling the modification process from editor
	 * @param connectionDescriptor
	 *            the connection descriptor object of connection where the table is modified from
	 * @param startWithAutoincrement
	 *            the value with which the table auto-increment column start
	 * @return the String array of statements needed for table modification
	 */
	public String[] getModifyTableStatements(TableDescriptor tableDescriptor,
			TableDescriptor newTableDescriptor, ConnectionDescriptor connectionDescriptor,
			long startWithAutoincrement) throws SQLException {
		// When the descriptors show no change, no statements are produced.
		if (!isTableModified(tableDescriptor, newTableDescriptor))
			return new String[0];
		else {
			// When a nullability change cannot be applied in place, the data is copied to a
			// fixed-name table, the original is dropped and recreated, the data is copied back,
			// and the copy is dropped. The statements must run in this order or data is lost.
			if (needsToDropTables(tableDescriptor, newTableDescriptor)) {
				// recreate the table through a temporary copy
				ArrayList sqls = new ArrayList();
				Random random = new Random();
				String tmp = "TEMPDOTCOM_11234151";
				String realName = newTableDescriptor.getName();
				// The new descriptor is renamed temporarily so that getCreateTableStatement
				// creates the copy table. The real name is restored at line 1014 and again after
				// the final drop.
				newTableDescriptor.setName(tmp);

				sqls.add(getCreateTableStatement(newTableDescriptor, connectionDescriptor
						.getTypeDescriptors(), startWithAutoincrement));
				// get a comma separated list of new and old column names
				String newColumns = "";
				String oldColumns = "";
				for (int t = 0; t < newTableDescriptor.getColumnDescriptors().length; t++) {
					InternalColumnDescriptor newColumnDescriptor = (InternalColumnDescriptor) newTableDescriptor
							.getColumnDescriptors()[t];
					for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
						InternalColumnDescriptor columnDescriptor = (InternalColumnDescriptor) tableDescriptor
								.getColumnDescriptors()[j];
						// A column's data is copied when its name is unchanged or its edit name
						// matches the old column, and only when compareColumns and
						// isNullColumnModifiable allow it. Other columns are left to their
						// defaults in the copy.
						if (newColumnDescriptor.getName().equals(columnDescriptor.getName())) {
							if (compareColumns(columnDescriptor, newColumnDescriptor)
									&& isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {
								newColumns = new StringBuffer(String.valueOf(newColumns))
										.append(getInLimiters(newColumnDescriptor.getName())).toString();
								oldColumns = new StringBuffer(String.valueOf(oldColumns))
										.append(getInLimiters(columnDescriptor.getName())).toString();
								newColumns = new StringBuffer(String.valueOf(newColumns)).append(",")
										.toString();
								oldColumns = new StringBuffer(String.valueOf(oldColumns)).append(",")
										.toString();
							}
						} else {
							if ((newColumnDescriptor.getEditableName() != null)) {
								if (newColumnDescriptor.getEditableName().equalsIgnoreCase(
										columnDescriptor.getName())
										&& compareColumns(columnDescriptor, newColumnDescriptor)
										&& isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {
									newColumns = new StringBuffer(String.valueOf(newColumns))
											.append(getInLimiters(newColumnDescriptor.getName())).toString();
									oldColumns = new StringBuffer(String.valueOf(oldColumns))
											.append(getInLimiters(columnDescriptor.getName())).toString();
									newColumns = new StringBuffer(String.valueOf(newColumns)).append(",")
											.toString();
									oldColumns = new StringBuffer(String.valueOf(oldColumns)).append(",")
											.toString();
								}
							}
						}
					}
				}
				// Removes the trailing comma. If no column qualifies, both lists stay empty and
				// the INSERT has empty column lists.
				if (newColumns.length() > 0) {
					newColumns = newColumns.substring(0, newColumns.length() - 1);
					oldColumns = oldColumns.substring(0, oldColumns.length() - 1);
				}
				sqls.addAll(Arrays.asList(getBeforeInsertStatements(tableDescriptor)));
				String sql = "";
				String schema = (((newTableDescriptor.getSchema() != null) && (newTableDescriptor.getSchema().length() > 0))
						? new StringBuffer(String.valueOf(newTableDescriptor.getSchema())).append(".")
								.toString()
						: "");
				// The copy table is qualified with the new descriptor's schema, while the source
				// table is selected with its own schema.
				sql = new StringBuffer("INSERT INTO ").append(schema).append(getInLimiters(tmp))
						.append("(").append(newColumns).append(") SELECT ").append(oldColumns)
						.append(" FROM ").append(getTableNameSchemaString(tableDescriptor)).toString();

				sqls.add(sql);

				sqls
						.add(
								new StringBuffer("DROP TABLE ").append(
										getTableNameSchemaString(tableDescriptor)).toString());

				newTableDescriptor.setName(realName);

				sqls.add(getCreateTableStatement(newTableDescriptor, connectionDescriptor
						.getTypeDescriptors(), startWithAutoincrement));

				// SELECT * copies back by position, so the recreated table must have the same
				// columns in the same order as the copy table, which both come from
				// newTableDescriptor.
				sql = new StringBuffer("INSERT INTO ").append(
						getTableNameSchemaString(tableDescriptor)).append(" SELECT * FROM ").append(
						schema).append(getInLimiters(tmp)).toString();
				sqls.add(sql);
				sqls.addAll(Arrays.asList(getAfterInsertStatements(tableDescriptor)));
				newTableDescriptor.setName(tmp);
				sqls.addAll(Arrays.asList(getDropTableStatement(newTableDescriptor, connectionDescriptor)));
				newTableDescriptor.setName(realName);

				return (String[]) sqls.toArray(new String[0]);
			} else
				return super
						.getModifyTableStatements(tableDescriptor, newTableDescriptor,
								connectionDescriptor, startWithAutoincrement);
		}
	}

	/**
	 * Returns the Java object which represents a column value.
	 * 
	 * @param rs
	 *            the result set for which we extract the value
	 * @param columnIndex
	 *            the column index for which the value will be extracted
	 * @param dataType
	 *            the column data type expressed as value from java.sql.Types class
	 * @return the Java object which represents a column value
	 */
	public Object getObject(ResultSet rs, int columnIndex, int dataType) throws SQLException {
		switch (dataType) {
		case Types.DOUBLE:
			return new Double(rs.getDouble(columnIndex));
		case Types.DECIMAL:
			// DECIMAL and NUMERIC values are cast to BigDecimal, so a driver object of another
			// type throws ClassCastException.
			return (BigDecimal) rs.getObject(columnIndex);
		case Types.NUMERIC:
			return (BigDecimal) rs.getObject(columnIndex);
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
			return rs.getBytes(columnIndex);
		case Types.FLOAT:
			return new Double(rs.getDouble(columnIndex));
		case Types.INTEGER:
			return new Integer(rs.getInt(columnIndex));
		case Types.SMALLINT:
			return new Short(rs.getShort(columnIndex));
		case Types.TINYINT:
			return new Byte(rs.getByte(columnIndex));
		case Types.REAL:
			return new Float(rs.getFloat(columnIndex));
		case Types.BIT:
			return new Boolean(rs.getBoolean(columnIndex));
		case Types.BIGINT:
			return new Long(rs.getLong(columnIndex));
		default:
			return rs.getObject(columnIndex);
		}
	}

	/**
	 * Gets the port number in given URL.
	 */
	public String getPort(int driverIndex) {
		return "";
	}

	/**
	 * Returns the SQL statement used for renaming a table column.
	 */
	public String[] getRenameColumnStatement(TableDescriptor tableDescriptor,
			ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {
		// A rename adds the new column, copies the values from the old one, then drops the old
		// column. Each step needs the one before.
		ArrayList commands = new ArrayList();
		commands.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
		String sql = new StringBuffer("UPDATE ").append(getTableNameSchemaString(tableDescriptor))
				.append("  SET (")
				.append(getInLimiters(columnDescriptor.getName())).append(") = (")
				.append(
						getInLimiters(((InternalColumnDescriptor) columnDescriptor)
								.getEditableName())).append(")")
				.toString();
		commands.add(sql);
		sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).append(
				" DROP COLUMN ").append(
				getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName()))
				.toString();
		commands.add(sql);
		return (String[]) commands.toArray(new String[0]);
	}

	/**
	 * Returns the set of statements which will rename a table.
	 */
	public String[] getRenameTableStatements(TableDescriptor oldTableDescriptor,
			TableDescriptor newTableDescriptor, TypeDescriptor[] typeDescriptors,
			ConnectionDescriptor connectionDescriptor) {
		return new String[] {
				new StringBuffer("RENAME TABLE ").append(
						getTableNameSchemaString(oldTableDescriptor)).append(" TO ").append(
						getInLimiters(newTableDescriptor.getName())).toString() };
	}

	/**
	 * Returns the count of rows of executed statement.
	 */
	public int getRowCountAfterExecute(HSRecordSet rs) throws SQLException {
		// A forward-only cursor cannot be moved to the end and back, so -1 is returned to mean the
		// count is unknown.
		if (rs.resultSet == null || rs.resultSet.getType() == ResultSet.TYPE_FORWARD_ONLY)
			return -1;
		else {
			// last() is false for an empty result, so the count is 0. beforeFirst() moves the
			// cursor back so the caller can still read every row.
			boolean wasNext = rs.resultSet.last();
			int rowCount = wasNext ? rs.resultSet.getRow() : 0;
			rs.resultSet.beforeFirst();
			return rowCount;
		}
	}

	/**
	 * Gets the server name according to the given driver index.
	 */
	public String getServerName(int driverIndex) {
		return null;
	}

	public String[] getSupportedDrivers() {
		return supportedDrivers;
	}

	private String getTableName(TableDescriptor tableDescriptor) {
		// Unlike getTableNameSchemaString, this quotes the schema too and accepts an empty schema.
		if (tableDescriptor.getSchema() != null)
			return new StringBuffer(String.valueOf(getInLimiters(tableDescriptor.getSchema()))).append(".")
					.append(getInLimiters(tableDescriptor.getName())).toString();
		else
			return getInLimiters(tableDescriptor.getName());
	}

	/**
	 * Returns the database URL for given database name, host and port: jdbc:sapdb://host[:port]/database
	 */
	public String getURL(int driverIndex, String databaseName, String host, String port, String serverName,
			String databasePosition, String classPosition) {
		String url = "jdbc:sapdb://";
		url = new StringBuffer(String.valueOf(url)).append(host).toString();
		url = new StringBuffer(String.valueOf(url))
				.append((port.length() > 0) ? new StringBuffer(":").append(port).toString() : "")
				.toString();
		url = new StringBuffer(String.valueOf(url)).append("/").append(databaseName).toString();
		return url;

	}

	/**
	 * Gets the SQL need to get the view script for given view name ("SELECT DEFINITION FROM " + getInLimiters("DOMAIN") + "." + getInLimiters("VIEWDEFS") + " WHERE VIEWNAME = '" + viewName + "'");
	 */
	public String getViewTextStatement(String viewName) {
		// The view name is inserted between single quotes as given.
		return new StringBuffer("SELECT DEFINITION FROM ").append(getInLimiters("DOMAIN"))
				.append(".").append(getInLimiters("VIEWDEFS")).append(" WHERE VIEWNAME = '").append(
				viewName).append("'").toString();
	}

	/**
	 * Returns true if the current DB driver needs some restrictions to be applied in order a table could be created.
	 */
	public boolean needsSchema() {
		return true;
	}

	/**
	 * Returns true if start value of a identity column can be specified in table creation SQL sript.
	 */
	public boolean needsStartAutoIncrementValue() {
		return true;
	}

	/**
	 * Returns true if table needs to be recreated in order to be changed (add constraints, change properties). Checks the column null attribute.
	 */
	private boolean needsToDropTables(TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor) {
		// A recreate is needed when an existing column is modified so that nulls become disallowed
		// or the null change is not allowed in place, or when a new NOT NULL column has a null or
		// empty default.
		for (int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++) {
			ColumnDescriptor newColumnDescriptor = newTableDescriptor.getColumnDescriptors()[i];
			boolean wasFound = false;
			ColumnDescriptor tempColumnDescriptor = null;
			for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
				ColumnDescriptor columnDescriptor = tableDescriptor.getColumnDescriptors()[j];
				// A column that matches by name but is unmodified sets wasFound. A modified match
				// returns or leaves wasFound false, and in that case the checks below can also
				// force a recreate.
				if (newColumnDescriptor.getName().equalsIgnoreCase(columnDescriptor.getName())
						&& isColumnModified(newColumnDescriptor, columnDescriptor)) {
					if (!isNullColumnModifiable(columnDescriptor, newColumnDescriptor))
						return true;
					if ((newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls))
						return true;

				} else if (newColumnDescriptor.getName().equalsIgnoreCase(columnDescriptor.getName())) {
					wasFound = true;
				}
			}
			// if the new column doesn't exist in old table columns then : if (col
			// default is null and null is not allowed) or (col default is not null but it has value
			// "" and null is not allowed )
			// in this case we need to re-create the table, because this type of
			// column can only be created from scratch
			if (!wasFound && newColumnDescriptor.getColumnDef() == null
					&& newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
				return true;
			} else {
				if (!wasFound && newColumnDescriptor.getColumnDef() != null
						&& newColumnDescriptor.getColumnDef().length() == 0
						&& newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Converts a dialect SQL statement for execution on MaxDB (count aliases, lock modes, string concatenation, quoting).
	 * 
	 * @param sql
	 *            the sql statement to be prepared.
	 * @return the converted statement needed for execution
	 * @throws SQLException
	 *             if the statement can not be tokenized
	 */
	public String prepareSQL(String sql) throws SQLException {
		// Tokenizes the statement so keywords, quotes, brackets and parentheses can be rewritten
		// one token at a time; every other character is copied to the output unchanged.
		StreamTokenizer token = new StreamTokenizer((new StringReader(sql)));
		token.slashSlashComments(true);
		token.slashStarComments(true);
		// resetSyntax clears the whole syntax table, including the comment flags set just above,
		// so comments are not stripped and numbers are not parsed as numbers.
		token.resetSyntax();
		token.wordChars('_', '_');
		token.wordChars('A', 'Z');
		token.wordChars('a', 'z');
		// Digits count as word characters, so a number such as 42 or a name such as COL_1 arrives
		// as one TT_WORD token with its text in sval.
		token.wordChars('0', '9');

		boolean isFrom = false;
		boolean isCount = false;
		// Depth of open parentheses, shared by the FROM-clause, ifnull and count tracking. A
		// derived table in FROM takes it from 0 to 1 and back to 0, which closes the extra
		// parenthesis added around its SELECT.
		int count = 0;
		boolean isSelectToken = false;
		boolean selectSearched = false;
		boolean isText = false;
		boolean ifNull = false;
		boolean wasNull = false;
		boolean remove = false;
		boolean openClip = false;
		boolean isChar = false;
		boolean isLock = false;
		boolean addToGroupBy = false;
		boolean isGroupBy = false;
		ArrayList groupByExpressions = new ArrayList();
		StringBuffer tmpText = new StringBuffer();
		StringBuffer converted = new StringBuffer();
		try {
			while ((token.nextToken()) != StreamTokenizer.TT_EOF) {
				if (token.ttype == StreamTokenizer.TT_WORD) {
					// Inside a quoted literal, words are buffered unchanged so that keywords
					// inside strings are not rewritten.
					if (isText) {
						tmpText.append(token.sval);
						continue;
					}
					// ifNull is never set to true in this method, so this branch and the GROUP BY
					// expansion that depends on it stay inactive.
					if (ifNull) // add this expression to group by
					{
						if (groupByExpressions.indexOf(token.sval) == -1)
							groupByExpressions.add(token.sval);
						addToGroupBy = true;
					}
					// selectSearched is set by a '(' inside a FROM clause. If the next word is
					// SELECT, the derived table gets an extra opening parenthesis, which is
					// balanced when the depth returns to 0.
					if (selectSearched && token.sval.equalsIgnoreCase("select")) {
						isSelectToken = true;
						selectSearched = false;
						converted.append("(");
					} else if (selectSearched) {
						selectSearched = false;
						isSelectToken = false;
					}

					// FROM inside a derived-table SELECT does not restart FROM tracking, so only
					// the outer clause drives the parenthesis counting.
					if (token.sval.equalsIgnoreCase("FROM")) {
						if (!isSelectToken)
							isFrom = true;
					}
					// WHERE, HAVING, GROUP or ORDER ends the FROM clause, so later parentheses are
					// no longer treated as derived tables.
					if (isFrom && !isSelectToken) {
						if ((token.sval.equalsIgnoreCase("WHERE"))
								|| (token.sval.equalsIgnoreCase("HAVING"))
								|| (token.sval.equalsIgnoreCase("GROUP"))
								|| (token.sval.equalsIgnoreCase("ORDER")))
							isFrom = false;

					}
					if (addToGroupBy && token.sval.equalsIgnoreCase("Group")) {
						isGroupBy = true;
					}
					if (addToGroupBy && isGroupBy) {
						if (token.sval.equalsIgnoreCase("by")) {
							converted.append("BY ");
							Iterator ite = groupByExpressions.iterator();
							while (ite.hasNext()) {
								String text = (String) ite.next();
								converted.append(text).append(',');
							}
							isGroupBy = false;
							addToGroupBy = false;

							continue;
						}
					}
					// COUNT is always written in lower case and sets isCount, so a following AS
					// alias or column word is replaced by the fixed alias RCDCNT.
					if (token.sval.equalsIgnoreCase("count")) {
						converted.append("count");
						isCount = true;
						continue;
					}
					// For "count ... AS alias", AS is replaced by RCDCNT and the next two tokens
					// (usually the space and the alias) are read and discarded. An alias written
					// without a space in front would lose a different token.
					if (token.sval.equalsIgnoreCase("as") && isCount) {
						converted.append(" RCDCNT ");
						isCount = false;
						token.nextToken();
						token.nextToken();
						continue;
					}
					// this section is executed if query is like
					// SELECT COUNT [(] ['ALL'][ColumnName] .... FROM
					if (isCount && count == 0) {
						converted.append(" RCDCNT ");
						isCount = false;
						converted.append(token.sval);
						continue;

					}
					// Rewrites "LOCK ... WRITE" to "IN EXCLUSIVE MODE" and "LOCK ... READ" to "IN
					// SHARE MODE". isLock stays on until the next plain word is copied.
					if (token.sval.equalsIgnoreCase("lock")) {
						converted.append("lock");
						isLock = true;
						continue;
					}
					if (isLock && (token.sval.equalsIgnoreCase("write"))) {
						converted.append("IN EXCLUSIVE MODE");
						continue;
					}
					if (isLock && (token.sval.equalsIgnoreCase("read"))) {
						converted.append("IN SHARE MODE");
						continue;
					}
					// While openClip is set, words are dropped. remove is never set to true here,
					// so openClip stays false and every other word is copied.
					if (!openClip) {
						remove = false;
						isLock = false;
						converted.append(token.sval);
					}
					continue;
				}
				if (token.ttype == StreamTokenizer.TT_NUMBER) {
					// TT_NUMBER is never returned once resetSyntax has cleared number parsing, so
					// this branch does not run.
					converted.append(token.sval);
					continue;
				}
				if (ifNull && token.ttype == LEFT_SUBQUERYLIMITER) {
					count++;
					converted.append((char) token.ttype);
					continue;
				}
				if (ifNull && token.ttype == RIGHT_SUBQUERYLIMITER) {
					count--;
					if (count == 0) {
						converted.append((char) token.ttype).append("");
						ifNull = false;
						continue;
					}
					converted.append((char) token.ttype);
					continue;
				}
				if (token.ttype == RIGHT_SUBQUERYLIMITER && remove) {
					remove = false;
					openClip = false;
					continue;
				}
				if (token.ttype == LEFT_SUBQUERYLIMITER && remove) {
					openClip = true;
					continue;
				}
				// A '(' directly inside a FROM clause raises the depth and asks whether the next
				// word is SELECT.
				if (isFrom && token.ttype == LEFT_SUBQUERYLIMITER && !isSelectToken) {
					count++;
					selectSearched = true;
				} else if (isFrom && token.ttype == RIGHT_SUBQUERYLIMITER) {
					count--;
					if (count == 0) {
						if (isSelectToken)
							converted.append(")");
						selectSearched = false;
						isSelectToken = false;
					}
				} else if (token.ttype == '\'') {
					if (!isText) {
						isText = true;
						tmpText.append((char) token.ttype);
					} else {
						isText = false;
						converted.append(tmpText).append((char) token.ttype);
						tmpText = new StringBuffer();
					}
				} else if (isText) {
					tmpText.append((char) token.ttype);
				} else if (token.ttype == '&') {
					converted.append("||");
				} else if (token.ttype == '#') {
					converted.append('\'');
				} else if (token.ttype == '[') {
					converted.append('"');
				} else if (token.ttype == ']') {
					converted.append('"');
				} else if (isCount && token.ttype == LEFT_SUBQUERYLIMITER) {
					count++;
					converted.append((char) token.ttype);
				} else if (isCount && token.ttype == RIGHT_SUBQUERYLIMITER) {
					count--;
					if (count == 0) {
						converted.append((char) token.ttype);
						isCount = false;
						continue;
					}
					converted.append((char) token.ttype);

				} else
					converted.append((char) token.ttype);
			}
		} catch (IOException e) {
			// The message is taken from the resource bundle, followed by the tokenizer error text.
			throw new SQLException(new StringBuffer(String.valueOf(Bundle
					.getString("DBInfo.canNotFormarSQLStatement"))).append("\n").append(
					Bundle.getString("DBInfo.reason")).append(e.getMessage()).toString());
		}
		return converted.toString();
	}

	/**
	 * Creates a select result set which can be used for modifying tables.
	 */
	public PreparedStatement prepareUpdatableStatement(Connection connection, String sql) throws SQLException {
		// Scroll-sensitive, so getRowCountAfterExecute can move to the last row and back.
		return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
	}

	private String getSchemaString(String schema, String table) {
		if ((schema != null) && (schema.trim().length() > 0))
			return new StringBuffer(String.valueOf(schema)).append(".").append(getInLimiters(table))
					.toString();
		return getInLimiters(table);
	}

	/**
	 * Returns the row index of first row matched by search conditions
	 * 
	 * @param recordSet
	 *            the record set in which we search
	 * @param schema
	 *            the schema string associated with table in which we search
	 * @param tableName
	 *            the table name in which we search
	 * @param searchConditions
	 *            the array of search condtions which are used in RecordSetCondition objects
	 * @return the row index which starts with 1 as first row int total row count. If not found -1 is returned
	 */
	public int searchValues(HSRecordSet recordSet, String schema, String tableName,
			HSRecordSet.RecordSetCondition[] searchConditions) throws SQLException {
		ResultSet searchResultSet = null;
		PreparedStatement searchStatement = null;
		// try to search and order by
		if (recordSet.getBestRowIdentifier().length > 0) {
			// choose alias names which differ from the table name
			String basicTableName = "RANK_TABLE";
			// Picks two alias names of the form RANK_TABLE<n> that differ from the table name. The
			// counter is advanced between the two loops so the aliases never match each other,
			// e.g. RANK_TABLE1 and RANK_TABLE2.
			int counter = 1;

			String table1;
			while ((table1 = new StringBuffer(String.valueOf(basicTableName)).append(counter).toString())
					.equalsIgnoreCase(tableName))
				counter++;
			counter++;
			String table2;
			while ((table2 = new StringBuffer(String.valueOf(basicTableName)).append(counter).toString())
					.equalsIgnoreCase(tableName))
				counter++;
			ArrayList orderColumnsList = new ArrayList();
			HSRecordSet.RecordSetOrderCondition[] recordSetOrderConditions = recordSet.getRecordSetOrderConditions();
			for (int i = 0; i < recordSetOrderConditions.length; i++) {
				// A descending order condition cancels the ranking query, because the >=
				// comparison only reflects ascending order. The list is emptied so orderFields
				// ends up empty.
				if (recordSetOrderConditions[i].order == 2) {
					// Can not search with order desc
					// Do manual search
					orderColumnsList.clear();
					break;
				}
				orderColumnsList.add(recordSetOrderConditions[i].columnName);
			}
			String orderFields[] = (String[]) orderColumnsList.toArray(new String[0]);
			orderColumnsList.clear();
			orderColumnsList = null;
			if (orderFields.length > 0) {
				// Get the row index of first row.
				// Use the query created by using table_name_1,2 aliasses.
				// The query returns all rows which are before the first
				// selected by table
				// as having count. Thus searching is done by ranking of
				// existence of row index
				/**
				 * SELECT count(*) RANK_RANK FROM (SELECT * FROM ${table_name}) 1 INNER JOIN (SELECT * FROM ${table_name}) 2 ON 1{Column1} >= 2{Column1} GROUP BY 1{Column1},1{Column2} ORDER BY RANK_RANK
				 */
				StringBuffer searchQuery = new StringBuffer("SELECT TOP 1 COUNT(*) AS RANK_RANK FROM ");
				StringBuffer extraQuery1 = new StringBuffer(new StringBuffer("SELECT * FROM ")
						.append(getSchemaString(schema, tableName)).toString());
				StringBuffer extraQuery2 = new StringBuffer(new StringBuffer("SELECT * FROM ")
						.append(getSchemaString(schema, tableName)).toString());
				ArrayList valuesToSet = new ArrayList();
				// Both derived tables receive the same record-set conditions. The parameter
				// positions returned by each call are passed to the next, so valuesToSet stays in
				// placeholder order: table1, then table2, then the search conditions.
				int[] parameters = recordSet.appendWherePart(extraQuery1, recordSet
						.getRecordSetConditions(), valuesToSet, null, null, recordSet
						.getUseOrOperator(), true, true);
				parameters = recordSet.appendWherePart(extraQuery2, recordSet.getRecordSetConditions(),
						valuesToSet, null, parameters, recordSet.getUseOrOperator(), true, true);
				searchQuery.append("(").append(extraQuery1).append(") AS ").append(table1).append(
						" INNER JOIN ");
				searchQuery.append("(").append(extraQuery2).append(") AS ").append(table2).append(
						" ON ");
				for (int i = 0; i < orderFields.length; i++) {
					// Numeric columns are left-padded with '0' toward a width of 20, so that text
					// comparison follows numeric order: 7 becomes a string of nineteen '0'
					// followed by 7 and sorts before 12.
					if (recordSet.isNumberColumn(recordSet.getColumnIndex(orderFields[i]))) {
						searchQuery.append(new StringBuffer("LPAD(")
								.append("'")
								.append("0")
								.append("'")
								.append(", 20 - ")
								.append(LENGTH_FUNCTION)
								.append(
										new StringBuffer("(IFNULL(CAST(").append(table1).append(".")
												.append(getInLimiters(orderFields[i])).append(
														" AS VARCHAR), '')))").toString()).toString());
						searchQuery.append(" + ");
						searchQuery.append(new StringBuffer("IFNULL(CAST(").append(table1).append(".")
								.append(getInLimiters(orderFields[i])).append(" AS VARCHAR),'')")
								.toString());
					} else {
						searchQuery.append(new StringBuffer("IFNULL(CAST(").append(table1).append(".")
								.append(getInLimiters(orderFields[i])).append(" AS VARCHAR),'')")
								.toString());
					}
					if (i < orderFields.length - 1)
						searchQuery.append(" + ' __ ' + ");
				}
				searchQuery.append(" >= ");
				for (int i = 0; i < orderFields.length; i++) {
					if (recordSet.isNumberColumn(recordSet.getColumnIndex(orderFields[i]))) {
						searchQuery.append(new StringBuffer("LPAD(")
								.append("'")
								.append("0")
								.append("'")
								.append(", 20 - ")
								.append(LENGTH_FUNCTION)
								.append(
										new StringBuffer("(IFNULL(CAST(").append(table2).append(".")
												.append(getInLimiters(orderFields[i])).append(
														" AS VARCHAR), '')))").toString()).toString());
						searchQuery.append(" + ");
						searchQuery.append(new StringBuffer("IFNULL(CAST(").append(table2).append(".")
								.append(getInLimiters(orderFields[i])).append(" AS VARCHAR),'')")
								.toString());
					} else {
						searchQuery.append(new StringBuffer("IFNULL(CAST(").append(table2).append(".")
								.append(getInLimiters(orderFields[i])).append(" AS VARCHAR),'')")
								.toString());
					}
					if (i < orderFields.length - 1)
						searchQuery.append(" + ' __ ' + ");
				}
				// add aliassed table search conditions
				// now append where for concatenation of fields of table1 for
				// greater than
				parameters = recordSet.appendWherePart(searchQuery, searchConditions, valuesToSet,
						table1, parameters, recordSet.getUseOrOperator(), false, true);

				searchQuery.append(" GROUP BY ");
				for (int i = 0; i < orderFields.length; i++) {
					searchQuery.append(new StringBuffer(String.valueOf(table1)).append(".").append(
							getInLimiters(orderFields[i])).toString());
					searchQuery.append(" , ");
				}
				ColumnDescriptor[] columns = recordSet.getBestRowIdentifier();
				for (int i = 0; i < columns.length; i++) {
					searchQuery.append(new StringBuffer(String.valueOf(table1)).append(".").append(
							getInLimiters(columns[i].getName())).toString());
					if (i < columns.length - 1)
						searchQuery.append(" , ");
				}
				// With TOP 1 and ORDER BY RANK_RANK, the query returns the smallest rank among the
				// matching rows.
				searchQuery.append(" ORDER BY RANK_RANK");

				// set values to search statement
				searchStatement = recordSet.setPreparedStatementValues(searchQuery, valuesToSet,
						parameters, false);
				searchResultSet = searchStatement.executeQuery();
			}
		}
		int rowIndex = -1;
		int size = recordSet.getRowCount();
		int foundRow = 0;
		if (searchResultSet != null) {
			boolean isNext = searchResultSet.next();
			if (!isNext) {
				searchStatement.close();
				foundRow = -1;
			} else {
				// The returned count is incremented and then used below as the starting row for
				// the manual scan.
				rowIndex = searchResultSet.getInt(1);
				/**
				 * Server returns 0 for record indexing, so we must add 1 in order to have an existant record number greater than 1
				 */
				rowIndex++;
				searchStatement.close();
			}
		}
		// The scan runs when the ranking query returned a row or was never issued; it is skipped
		// only when the query returned no row. rowIndex is decremented before each test, so the
		// scan runs from the rank downward and stops with -1 when it reaches 0.
		if (foundRow != -1) {
			foundRow = -1;
			// try to search manually
			for (int rowCounter = 1; rowCounter <= size; rowCounter++) {
				rowIndex--;
				if (rowIndex == 0) {
					// not found
					foundRow = -1;
					break;
				}
				boolean found = searchValues(recordSet, searchConditions, rowIndex, rowCounter);
				if (found) {
					// A non-negative rowIndex is the row reported as found; otherwise the loop
					// counter is used.
					foundRow = (rowIndex >= 0 ? rowIndex : rowCounter);
					break;
				}
			}
		}
		return foundRow;
	}

	/**
	 * Sets object value to a PreparedStatement parameter using conversion fit for the current DB.
	 * 
	 * @param preparedStatement
	 *            the prepared statement for which the value is modified
	 * @param parameterIndex
	 *            the parameter index to be modified
	 * @param dataType
	 *            the java.sql.Types value of the parameter
	 * @param value
	 *            the new parameter value
	 */

	public void setObject(PreparedStatement preparedStatement, int parameterIndex, int dataType, Object value)
			throws SQLException {
		// Null values are left to the base class for every data type.
		if (value == null) {
			super.setObject(preparedStatement, parameterIndex, dataType, value);
			return;
		}
		switch (dataType) {
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARBINARY:
			if (value instanceof byte[]) {
				byte bytes[] = (byte[]) value;
				preparedStatement.setObject(parameterIndex, bytes);
			} else
				preparedStatement.setObject(parameterIndex, value);
			preparedStatement.setObject(parameterIndex, value);
			break;
		case Types.INTEGER:
			// A Long value for an INTEGER parameter is narrowed with intValue before setLong, so
			// values outside the int range wrap.
			if (value instanceof Long)
				preparedStatement.setLong(parameterIndex, ((Long) value).intValue());
			else if (value instanceof Integer)
				preparedStatement.setInt(parameterIndex, ((Integer) value).intValue());
			else
				super.setObject(preparedStatement, parameterIndex, dataType, value);
			break;
		case Types.SMALLINT:
			if (value instanceof Short)
				preparedStatement.setShort(parameterIndex, ((Short) value).shortValue());
			else if (value instanceof Integer)
				preparedStatement.setInt(parameterIndex, ((Integer) value).intValue());
			else
				super.setObject(preparedStatement, parameterIndex, dataType, value);
			break;
		case Types.BIT:
			if (value instanceof Boolean) {
				preparedStatement.setBoolean(parameterIndex, ((Boolean) value).booleanValue());
			} else if (value instanceof Number) {
				// A numeric BIT value is true only when its int value is exactly 1.
				preparedStatement.setBoolean(parameterIndex, ((Number) value).intValue() == 1);
			} else
				super.setObject(preparedStatement, parameterIndex, dataType, value);
			break;
		case Types.TINYINT:
			if (value instanceof Byte)
				preparedStatement.setByte(parameterIndex, ((Byte) value).byteValue());
			else
				super.setObject(preparedStatement, parameterIndex, dataType, value);

			break;
		case Types.BIGINT:
			if (value instanceof Long)
				preparedStatement.setLong(parameterIndex, ((Long) value).longValue());
			else
				super.setObject(preparedStatement, parameterIndex, dataType, value);
			break;
		case Types.NUMERIC:
			super.setObject(preparedStatement, parameterIndex, dataType, value);
			break;
		case Types.REAL:
			if (value instanceof Float)
				preparedStatement.setFloat(parameterIndex, ((Float) value).floatValue());
			else {
				preparedStatement.setObject(parameterIndex, value);
			}
			break;
		case Types.BLOB:
			preparedStatement.setObject(parameterIndex, value);
			break;
		case Types.DECIMAL:
			// A DECIMAL given as text containing '.' is bound as a double. Other text goes to the
			// base class.
			if (value instanceof String) {
				if (((String) value).indexOf('.') > -1) {
					Double doub = new Double(Double.parseDouble((String) value));
					preparedStatement.setDouble(parameterIndex, doub.doubleValue());
				} else
					super.setObject(preparedStatement, parameterIndex, dataType, value);
			} else {

				super.setObject(preparedStatement, parameterIndex, dataType, value);
			}
			break;
		default:
			super.setObject(preparedStatement, parameterIndex, dataType, value);
			break;

		}
	}

	/**
	 * Returns true/false if the current JDBC driver supports apply for foreign keys.
	 */
	public boolean supportForeignKeys() {
		return true;
	}

	/**
	 * Returns true if JDBC driver returns true on call DatabaseMetaData.supportsBatchUpdates()
	 */
	public boolean supportsBatchUpdates() {
		return true;
	}

	/**
	 * Returns true if current JDBC or connection to data base allows creating of scrollable resultSets.
	 */
	public boolean supportScrollableResultSet() {
		return false;
	}

	/**
	 * Says if DBx supports global indexes
	 */
	public boolean supportsGlobalIndecies() {
		return true;
	}

	/**
	 * Returns true/false if the current JDBC driver allows to access each column if a result set as a sequential access.
	 */
	public boolean supportsRandomColumnAccess() {
		return true;
	}

	/**
	 * Returns true if the execution of an update statement is able to return the affected rows.
	 */
	public boolean supportsRowCountAfterExecute() {
		return true;
	}

	/**
	 * Returns true/false if the current JDBC driver supports transactions.
	 */
	public boolean supportsTransactions() {
		return true;
	}

	/**
	 * Returns true/false if the current JDBC driver supports views.
	 */
	public boolean supportsViews() {
		return true;
	}

}
