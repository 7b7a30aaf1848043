/*
 * Supplies the PostgreSQL dialect for the DBInfo layer: it turns table, column, index and
 * foreign-key descriptors into DDL strings, rewrites SQL that uses other dialects' functions and
 * symbols into PostgreSQL syntax, adjusts driver type metadata, binds and reads JDBC values, and
 * ranks rows to find a record. Most builders quote identifiers through getInLimiters and qualify
 * tables through getTableNameSchemaString. Column DDL goes through getDataTypeString, which first
 * caps sizes against the type list. Default handling binary-searches that list, so it must be
 * sorted, as getCreateTableStatements does in place.
 */
package com.norlano.eva3.rt.dbx;

import java.io.CharArrayReader;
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
 * Relies on DBInfo for sortForeignKeyDescriptors, reorganizeIndexNames, isDateIdentifier,
 * getFunctionContents, the searchValues overload and the fallback setObject.
 */
public class PostgreSQLDBInfo extends DBInfo {

	/**
	 * Driver descriptions this dialect accepts; getSupportedDrivers returns this same array
	 * instance, not a copy.
	 */
	private static final String[] supportedDrivers = new String[] { "PostgreSQL 7 Driver for JDBC"};
	
	/**
	 * Identifier quote character; getInLimiters puts it on both sides of a name.
	 */
	private static final char RIGHT_LIMITER = '\"';

	private static final char LEFT_LIMITER = '\"';

	/**
	 * Parentheses that getInSubQueryLimiters puts around a query used as a derived table.
	 */
	private static final char RIGHT_SUBQUERYLIMITER = ')';

	private static final char LEFT_SUBQUERYLIMITER = '(';

	private static final String LENGTH_FUNCTION = "LENGTH";
	
	/**
	 * With simplify set, the SQL comes back unchanged; otherwise it is wrapped as a derived table,
	 * so "SELECT a FROM t" becomes "SELECT * FROM (SELECT a FROM t) AS QUERYTABLE". The
	 * connection, condition and rowIdentifier arguments take no part in the result.
	 */
	public String buildQuery(
			Connection con, 
			String sqlText, 
			String condition, 
			StringBuffer rowIdentifier,
			boolean simplify) throws SQLException {
		if (simplify) 
			return sqlText;
		else
			return new StringBuffer("SELECT * FROM ").append(getInSubQueryLimiters(sqlText, "QUERYTABLE")).toString();
	}
	
	/**
	 * Makes sure the table's schema exists before the table is created, and always returns true.
	 * The schema is looked up case-insensitively in the list cached on the connection descriptor.
	 * If it is missing, CREATE SCHEMA is run. On failure the table is moved to "public"; on
	 * success the name is added to the cache so later tables skip the CREATE. A null or empty
	 * schema also becomes "public". Foreign-key schemas are checked last in every case.
	 */
	public boolean createTableSchema(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor) throws SQLException {
		String schema = tableDescriptor.getSchema();
		boolean exists = false;
		if (schema != null && schema.length() > 0) {
			String[] schemas = connectionDescriptor.getSchemas();
			for (int i = 0; i < schemas.length; i++) {				
				// No break, so the whole list is scanned; any case-insensitive match sets exists.
				if (schemas[i].equalsIgnoreCase(schema)) 
					exists = true;
			}
			if (!exists) {
				String sql = new StringBuffer("CREATE SCHEMA ").append(schema).toString();
				Statement stmt = null;
				boolean ok = false;
				try {
					stmt = connectionDescriptor.getConnection().createStatement();
					// execute() liefert bei DDL immer false, daher zaehlt nur das Ausbleiben einer Exception
					stmt.execute(sql);
					ok = true;
				} catch (SQLException e) {
					ok = false;
				}
				// Reached whether execute succeeded or its SQLException was swallowed, so the
				// statement is closed on both outcomes.
				stmt.close();
				if (!ok) { 
					// The failure is not reported to the caller; the table is quietly placed in
					// the public schema instead.
					tableDescriptor.setSchema("public");
					exists = false;
				}
				else {
					// The cached array is grown by one, for example ["public"] plus "sales" gives
					// ["public", "sales"], so a second table in the same schema finds it and runs
					// no second CREATE SCHEMA.
					String[] newSchemas = new String[schemas.length + 1];
					for (int i = 0; i < schemas.length; i++) {
						newSchemas[i] = schemas[i];
					}
					newSchemas[newSchemas.length - 1] = schema;
					connectionDescriptor.setSchemas(newSchemas);
					exists = true;
				}
			}
		}
		else {
			tableDescriptor.setSchema("public");
		}
		// Runs on every path, including the public-schema fallbacks.
		checkForeignKeys(connectionDescriptor, tableDescriptor);
		return true;
	}

	/**
	 * For each foreign key that names a referenced schema absent from the connection's cached list
	 * (compared case-insensitively), replaces that schema with the connection's user name. Keys
	 * with a null or empty referenced schema are left untouched.
	 */
	private void checkForeignKeys(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor) {
		for (int i = 0; i < tableDescriptor.getForeignKeyDescriptors().length; i++) {
			String pkTableSchema = tableDescriptor.getForeignKeyDescriptors()[i].getPKTableSchema();
			if (pkTableSchema != null && pkTableSchema.length() > 0) {
				String[] schemas = connectionDescriptor.getSchemas();
				boolean exists = false;
				for (int j = 0; j < schemas.length; j++) {
					if (schemas[j].equalsIgnoreCase(pkTableSchema)) {
						exists = true;
						break;
					}
				}
				if (!exists) 
					tableDescriptor.getForeignKeyDescriptors()[i].setPKTableSchema(connectionDescriptor.getUser());
			}
		}
	}

	/**
	 * Detects PostgreSQL serial columns from their default expressions. For each column two
	 * upper-cased prefixes are built: one with the sequence name quoted and one without. Example:
	 * table orders, column id, no schema gives NEXTVAL('PUBLIC."ORDERS_ID_SEQ"' and
	 * NEXTVAL('PUBLIC.ORDERS_ID_SEQ'. A default that starts with either prefix marks the column
	 * auto-increment and drops the default, so generated DDL emits a serial type instead of the
	 * nextval call.
	 */
	public void markAutoIncrementColumns(ConnectionDescriptor con, TableDescriptor[] tableDescriptors)	throws SQLException {
		for (int i = 0; i < tableDescriptors.length; i++) {
			for (int j = 0; j < tableDescriptors[i].getColumnDescriptors().length; j++) {
				String sequence = new StringBuffer("nextval('").append(
						tableDescriptors[i].getSchema() != null && tableDescriptors[i].getSchema().length() > 0 ? new StringBuffer(tableDescriptors[i].getSchema()).append(".").toString() : "public.").append(
						getInLimiters(new StringBuffer(String.valueOf(tableDescriptors[i].getName())).append("_").append(tableDescriptors[i].getColumnDescriptors()[j].getName()).append("_seq").toString())).append("'").toString().toUpperCase();
				String sequenceNoLimiter = new StringBuffer("nextval('").append(
						tableDescriptors[i].getSchema() != null && tableDescriptors[i].getSchema().length() > 0 ? new StringBuffer(tableDescriptors[i].getSchema()).append(".").toString() : "public.").append(
						tableDescriptors[i].getName()).append("_").append(tableDescriptors[i].getColumnDescriptors()[j].getName()).append("_seq").append("'".toUpperCase()).toString();
				// Defaults of 16 characters or fewer are never treated as sequence calls; both
				// comparisons upper-case the default, so case in the stored expression does not
				// matter.
				if (tableDescriptors[i].getColumnDescriptors()[j].getColumnDef() != null &&
				    tableDescriptors[i].getColumnDescriptors()[j].getColumnDef().length() > 16 &&
				    (tableDescriptors[i].getColumnDescriptors()[j].getColumnDef().toUpperCase().startsWith(sequence) ||
				     tableDescriptors[i].getColumnDescriptors()[j].getColumnDef().toUpperCase().startsWith(sequenceNoLimiter.toUpperCase())
				    )) {
					tableDescriptors[i].getColumnDescriptors()[j].setAutoIncrement(true);
					tableDescriptors[i].getColumnDescriptors()[j].setColumnDef(null);
					// Leaves the column loop of this table, so at most one column per table is
					// marked.
					break;
				}
			}
		}
	}

	/**
	 * Checkt, ob dieser Datentyp vom Datenbank systen untersützt wird.
	 * @param typeDescriptor Der zu ueberpruefende Datentyp
	 */
	public boolean supportsTypeDescriptor(TypeDescriptor typeDescriptor) {
		// Types reported as OTHER, and names starting with an underscore (PostgreSQL's array
		// types), are rejected; everything else is accepted after the adjustments below.
		if (typeDescriptor.getDataType() == Types.OTHER) {
			return false;
		}
		if (typeDescriptor.getName().startsWith("_")) {
			return false;
		}
		// bytea, which the driver reports as BINARY, holds binary data of any length.
		if (typeDescriptor.getName().equalsIgnoreCase("bytea")) {
			typeDescriptor.setDataType(Types.LONGVARBINARY);
		}
		// INTEGER and BIGINT are offered as auto-increment capable; getDataTypeString turns such
		// columns into serial4/serial8.
		if (typeDescriptor.getDataType() == Types.INTEGER || typeDescriptor.getDataType() == Types.BIGINT) {
			typeDescriptor.setAutoIncrement(true);
		}
		// Every type except BIT is declared nullable, whatever the driver reported.
		if (typeDescriptor.getDataType() != Types.BIT)
			typeDescriptor.setNullable(DatabaseMetaData.typeNullable);
		// These precisions are the caps checkColumnDescriptor later applies; for example a varchar
		// column of size 1000 is written as varchar (255).
		if (typeDescriptor.getName().equalsIgnoreCase("bpchar")) {
			typeDescriptor.setPrecision(2000);
		} else if (typeDescriptor.getName().equalsIgnoreCase("varchar")) {
			typeDescriptor.setPrecision(255);
		}
		return true;
	}

	/**
	 * Builds one descriptor per row of getIndexInfo, which yields one row per indexed column, so a
	 * two-column index arrives as two descriptors sharing a name. Unique is the inverse of
	 * NON_UNIQUE. Rows with a null name, or a name starting with an underscore, are dropped.
	 */
	public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData metaData, String schema, String catalog, String tableName) throws SQLException {
		ResultSet rs = metaData.getIndexInfo(catalog, schema, tableName, false, false);
		ArrayList indexs = new ArrayList();
		while (rs.next()) {
			IndexDescriptor desc = new IndexDescriptor();
			desc.setUnique(!rs.getBoolean("NON_UNIQUE"));
			desc.setIndexQualifier(rs.getString("INDEX_QUALIFIER"));
			desc.setName(rs.getString("INDEX_NAME"));
			desc.setOrdinalPosition(rs.getShort("ORDINAL_POSITION"));
			desc.setColumnName(rs.getString("COLUMN_NAME"));
			desc.setSort(rs.getString("ASC_OR_DESC"));
			desc.setFilterCondition(rs.getString("FILTER_CONDITION"));
			if (desc.getName() != null && !desc.getName().startsWith("_"))
				indexs.add(desc);
		}
		rs.close();
		IndexDescriptor[] indexDescriptors = (IndexDescriptor[])indexs.toArray(new IndexDescriptor[0]);
		return indexDescriptors;
	}

	/**
	 * Erzeugt Unterquerys, wenn es noetig ist.
	 */
	public String createSubQueries(Connection con, String sqlText) throws SQLException {
		// Removes every SQLContants.SUBQUERY_CHAR from the text and copies all other characters in
		// order. After resetSyntax only letters form words; digits, spaces, quotes and punctuation
		// arrive one ordinary character at a time. A ")" is held back in closeClip until the next
		// token is known, and a marker seen right after it is dropped while the ")" is written.
		// tick records a marker so the "(" after it is still copied.
		Reader reader = new StringReader(sqlText);
		StreamTokenizer stream = new StreamTokenizer(reader);
		stream.resetSyntax();
		stream.wordChars('A', 'Z');
		stream.wordChars('a', 'z');
		StringBuffer buffer = new StringBuffer();
		boolean tick = false;
		boolean closeClip = false;
		try {
			while (stream.nextToken() != StreamTokenizer.TT_EOF) {
				if (stream.ttype == (StreamTokenizer.TT_WORD)) {
					if (closeClip) {
						buffer.append(")");
						closeClip = false;
					}
					buffer.append(stream.sval);
				}
				else if (stream.ttype == (StreamTokenizer.TT_NUMBER)) {
					// Numbers are not parsed after resetSyntax, so digits come through the
					// ordinary-character branch instead.
					buffer.append(stream.nval);
				}
				else {
					if (closeClip && (stream.ttype == SQLContants.SUBQUERY_CHAR)) {
						buffer.append(')');
						closeClip = false;
					}
					else if (closeClip) {
						buffer.append(")");
						buffer.append((char)stream.ttype);
						closeClip = false;
					}
					else if (stream.ttype == SQLContants.SUBQUERY_CHAR) {
						tick = true;
					}
					else if (stream.ttype == ')') {
						closeClip = true;
					}
					else if (tick && stream.ttype == '(') {
						buffer.append('(');
						tick = false;	
					}
					else {
						tick = false;
						buffer.append((char)stream.ttype);
					}
				}
			} // end while
		} catch (IOException e) {
			// Reading a StringReader is the only IO here; any IOException is passed on as an
			// SQLException with the same message.
			throw new SQLException(e.getLocalizedMessage());
		}
		// Writes a ")" still pending when the text ends right after it.
		if (closeClip) {
			buffer.append(")");
		}
		return buffer.toString();
	}

	/**
	 * Marks index descriptors as primary key by column name: for every column returned by
	 * getPrimaryKeys, each unique descriptor with that exact column name is flagged, so a separate
	 * unique index on a key column is flagged too. Non-unique descriptors are never marked.
	 */
	public void fillPrimaryKeys(DatabaseMetaData metaData, String schema, String catalog, String tableName, IndexDescriptor[] indexDescriptors) throws SQLException {
		ResultSet rs = metaData.getPrimaryKeys(catalog, schema, tableName);
		while (rs.next()) {
			for (int j = 0; j < indexDescriptors.length; j++) {
				String columnName = rs.getString("COLUMN_NAME");
				if (indexDescriptors[j].getColumnName().equals(columnName) && indexDescriptors[j].isUnique()) {
					indexDescriptors[j].setPrimaryKey(true);
				}
			}
		}
		rs.close();
	}

	/**
	 * No statements are needed around bulk inserts; getCreateTableInternalCopyStatements still
	 * splices in whatever these return.
	 */
	public String[] getAfterInsertStatements(TableDescriptor tableDescriptor) {
		return new String[0];
	}
   
	public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor) {
		return new String[0];
	}

	/**
	 * Booleans are written as the text "1" or "0".
	 */
	public String getBooleanAsString(boolean value) {
		return value ? "1" : "0";
	}

	public String getClassPosition(int databaseIndex) {
		return "";
	}

	/**
	 * The schema is written unquoted and the table name quoted, for example schema sales and table
	 * Orders give sales."Orders".
	 */
	private String getTableNameSchemaString(TableDescriptor tableDescriptor) {
	  if (tableDescriptor.getSchema() != null && tableDescriptor.getSchema().length() > 0)
	  	return new StringBuffer(tableDescriptor.getSchema()).append(".").append(getInLimiters(tableDescriptor.getName())).toString();
	  else
	    return getInLimiters(tableDescriptor.getName()); 
	}

	/**
	 * Methode erzeugt ein DDL Script um eine Spalte in einer Tabelle hinzu zu fügen.
	 * @param tableDescriptor Die Details ueber die Tabelle die modifiziert werden soll.
	 * @param columnDescriptor Die Details uber die Spalte die hinzugefuegt werden soll.
	 * @param descriptors Die zur Verfuegung stehenden Datentypen.
	 * @return Liefert das SQL DDL zurück um das HInzufuegen einer Spalte in der Datenbank zu ermoeglichen.
	 */
	public String getCreateColumnStatement(
			TableDescriptor tableDescriptor, 
			ColumnDescriptor columnDescriptor, 
			TypeDescriptor[] descriptors) {
		// Produces ALTER TABLE <table> ADD "<col>" <type> [NULL|NOT NULL] [DEFAULT ...]; passing
		// null as the old column makes getModifyColumnPart write nullability for a new column.
		String sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString();
		sql = new StringBuffer(sql).append(" ADD ").toString();
		sql = new StringBuffer(sql).append(getModifyColumnPart(null, columnDescriptor, descriptors)).toString();
		return sql;
	}

	/**
	 * Methode erzeugt ein DDL Script um eine Fremdschluesselverknuepfung zu erzeugen
	 * @param tableDescriptor Die Details ueber die Tabelle wo der Fremdschluessel hinzufuegt werden soll.
	 * @param foreignKeyDescriptors Die Definition der Fremdschluesselverknuepfung.
	 * @return Liefert das SQL DDL zurück um eine Fremdschluesselverknuepfung zu erzeugen.
	 */
	public String getCreateForeignKeyStatement(
			TableDescriptor tableDescriptor, 
			ForeignKeyDescriptor[] foreignKeyDescriptors) {
		// The array holds the columns of one constraint, in order; the name, referenced table and
		// rules come from element 0, so at least one element is required. Example: a->x and b->y
		// give FOREIGN KEY ("a","b") REFERENCES <pk table> ( "x","y" ).
		String name = foreignKeyDescriptors[0].getName();
		String column = "";
		String refCoumn = "";
		for (int i = 0; i < foreignKeyDescriptors.length; i++) {
			column = new StringBuffer(column).append(getInLimiters(foreignKeyDescriptors[i].getFKColumnName())).toString();
			refCoumn = new StringBuffer(refCoumn).append(getInLimiters(foreignKeyDescriptors[i].getPKColumnName())).toString();
			if (i < foreignKeyDescriptors.length - 1) {
				column = new StringBuffer(column).append(",").toString();
				refCoumn = new StringBuffer(refCoumn).append(",").toString();
			}
		}
		String sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString();
		sql = new StringBuffer(sql).append(" ADD CONSTRAINT ").append(getInLimiters(name)).toString();
		sql = new StringBuffer(sql).append(" FOREIGN KEY ").append("(").append(column).append(") REFERENCES ").append(getPKName(foreignKeyDescriptors[0])).append(" ( ").append(refCoumn).append(" ) ").toString();
		// Only cascade rules produce a clause; any other rule leaves ON DELETE or ON UPDATE out of
		// the statement.
		if (foreignKeyDescriptors[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade) {
			sql = new StringBuffer(sql).append(" ON DELETE CASCADE").toString();
		}
		if (foreignKeyDescriptors[0].getUpdateRule() == DatabaseMetaData.importedKeyCascade) {
			sql = new StringBuffer(sql).append(" ON UPDATE CASCADE").toString();
		}
		return sql;
	}

	/**
	 * Qualifies the referenced table the same way getTableNameSchemaString qualifies the owning
	 * one: unquoted schema, quoted table.
	 */
	private String getPKName(ForeignKeyDescriptor foreignKeyDescriptor) {
		if (foreignKeyDescriptor.getPKTableSchema() != null && foreignKeyDescriptor.getPKTableSchema().length() > 0) {
			return new StringBuffer(foreignKeyDescriptor.getPKTableSchema()).append(".").
				append(getInLimiters(foreignKeyDescriptor.getPKTableName())).toString();
		}
		else
			return getInLimiters(foreignKeyDescriptor.getPKTableName());
	}

	/**
	 * Methode erzeugt ein DDL Script um Fremdschluesselverknuepfungen zu erzeugen
	 * @param tableDescriptor Die Details ueber die Tabelle wo Fremdschluessel hinzugefuegt werden sollen.
	 * @return Liefert mehrere SQL DDL zurück um Fremdschluesselverknuepfungen zu erzeugen.
	 */
	public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
		// sortForeignKeyDescriptors returns one ForeignKeyDescriptor array per constraint, and one
		// ALTER TABLE statement is generated per array; no keys gives an empty result.
		Object[] foreignKeyArrays = sortForeignKeyDescriptors(tableDescriptor.getForeignKeyDescriptors());
		ArrayList foreigns = new ArrayList();
		if (foreignKeyArrays.length > 0)
			for (int i = 0; i < foreignKeyArrays.length; i++) {
				ForeignKeyDescriptor[] array = (ForeignKeyDescriptor[]) foreignKeyArrays[i];
				String createForeignKeyStatement = getCreateForeignKeyStatement(tableDescriptor, array);
				foreigns.add(createForeignKeyStatement);
			}
		return (String[]) foreigns.toArray(new String[0]);
	}

	/**
	 * Methode erzeugt ein DDL Script um eine Indexstruktur zur erzeugen.
	 * @param tableDescriptor Die Details ueber die Tabelle wo dieser Index erzeugt werden soll.
	 * @param indexDescriptor Die Details ueber die Struktur des Index.
	 * @return Liefert ein DDL Script zurue um eine Indexstruktur zu erzeugen.
	 */
	public String getCreateIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptor) {
		// Element 0 picks the form: primary key becomes ALTER TABLE ... ADD CONSTRAINT ... PRIMARY
		// KEY, unique becomes CREATE UNIQUE INDEX, anything else CREATE INDEX. Columns follow in
		// array order, for example ("id","no"). Sort order is not written here, unlike in
		// getIndexParts.
		String sql = "";
		if (indexDescriptor[0].isPrimaryKey()) {
			sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString();
			sql = new StringBuffer(sql).append(" ADD CONSTRAINT ").append(getInLimiters(indexDescriptor[0].getName())).append(" PRIMARY KEY ").append(" (").toString();
		}
		else if (indexDescriptor[0].isUnique()) {
			sql = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexDescriptor[0].getName())).toString();
			sql = new StringBuffer(sql).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append("(").toString();
		}
		else {
			sql = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptor[0].getName())).toString();
			sql = new StringBuffer(sql).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append("(").toString();
		}
		for (int i = 0; i < indexDescriptor.length; i++) {
			sql = new StringBuffer(sql).append(getInLimiters(indexDescriptor[i].getColumnName())).toString();
			if (i < indexDescriptor.length - 1) {
				sql = new StringBuffer(sql).append(",").toString();
			}
		}
		sql = new StringBuffer(sql).append(")").toString();
		return sql;
	}

	/**
	 * Recreates the target table with its indexes, then copies rows with INSERT INTO target (cols)
	 * SELECT * FROM source. SELECT * maps by position, so the source columns must appear in the
	 * same order and number as the target's. getCreateTableStatements sorts typeDescriptors in
	 * place as a side effect.
	 */
	public String[] getCreateTableInternalCopyStatements(
			TableDescriptor sourceTableDescriptor, 
			TableDescriptor targetTableDescriptor, 
			TypeDescriptor[] typeDescriptors,
			long startAutoIncrementValue) {
		String[] sqls = getCreateTableStatements(targetTableDescriptor, typeDescriptors, startAutoIncrementValue);
		ArrayList list = new ArrayList(Arrays.asList(sqls));
		list.addAll(Arrays.asList(getBeforeInsertStatements(targetTableDescriptor)));
		String sql = "INSERT INTO " + getTableNameSchemaString(targetTableDescriptor) + " (";
		ColumnDescriptor[] columnDescriptors = targetTableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++) {
			sql = new StringBuffer(sql).append(getInLimiters(columnDescriptors[i].getName())).toString();
			if (i < columnDescriptors.length - 1) {
				sql = new StringBuffer(sql).append(", ").toString();
			}
		}
		sql = new StringBuffer(sql).append(") SELECT * FROM ").append(getTableNameSchemaString(sourceTableDescriptor)).toString();
		list.add(sql);
		list.addAll(Arrays.asList(getAfterInsertStatements(targetTableDescriptor)));
		return (String[]) list.toArray(new String[] {});
	}

	/**
	 * Writes only the CREATE TABLE statement, without index statements. Unlike
	 * getCreateTableStatements it does not sort descriptors, so the caller must pass them already
	 * sorted for the binary search, and date defaults are always quoted literals.
	 */
	String getCreateTableStatement(
			TableDescriptor newTableDescriptor, 
			TypeDescriptor[] descriptors, 
			long startAutoIncrementValue) {
		String sql = "CREATE TABLE ";
		sql = new StringBuffer(sql).append(getTableNameSchemaString(newTableDescriptor)).append("\n(").toString();
		ColumnDescriptor[] columnDescriptors = newTableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++) {
			ColumnDescriptor columnDescriptor = columnDescriptors[i];
			sql = new StringBuffer(sql).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();
			sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, descriptors)).append(" ").toString();
			// A column whose nullability is unknown gets neither NULL nor NOT NULL.
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
				sql = new StringBuffer(sql).append("NULL ").toString();
			} else if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
				sql = new StringBuffer(sql).append("NOT NULL ").toString();
			}
			if (columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().length() > 0	&& !columnDescriptor.isAutoIncrement()) {
				// The column's type name must be present in the sorted array; a miss gives a
				// negative index and the array access throws.
				int _index = Arrays.binarySearch(descriptors, columnDescriptor.getTypeName());
				TypeDescriptor typeDescriptor = descriptors[_index];
				// BIT defaults already containing a quote are used as written; others are quoted,
				// so 1 becomes DEFAULT '1'.
				if (columnDescriptor.getDataType() == Types.BIT) {
					if (columnDescriptor.getColumnDef().indexOf('\'') > -1) {
						sql = new StringBuffer(sql).append("DEFAULT ").append(
								columnDescriptor.getColumnDef()).toString();						
					}
					else {
						sql = new StringBuffer(sql).append("DEFAULT '").append(
								columnDescriptor.getColumnDef()).append("'").toString();
					}
				} else if (columnDescriptor.getDataType() == Types.DATE || columnDescriptor.getDataType() == Types.TIME
						|| columnDescriptor.getDataType() == Types.TIMESTAMP) {
					sql = new StringBuffer(sql).append("DEFAULT ").append(getInDateLimiters(columnDescriptor.getColumnDef())).toString();
				} else {
					// Other defaults are wrapped in the type's literal prefix and suffix, so a
					// quote prefix and suffix turn abc into DEFAULT 'abc'; the suffix is added
					// only when a prefix exists.
					sql = new StringBuffer(sql).append("DEFAULT ").append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(
							columnDescriptor.getColumnDef()).append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
				}
			}
			if (i < columnDescriptors.length - 1) {
				sql = new StringBuffer(sql).append(", ").toString();
			}
		}
		sql = new StringBuffer(sql).append(")\n").toString();
		return sql;
	}

	/**
	 * Returns the CREATE TABLE statement first, followed by one statement per index or primary key
	 * from getIndexParts, so indexes are created after their table. The typeDescriptors array is
	 * sorted in place because the default handling binary-searches it by type name.
	 */
	public String[] getCreateTableStatements(
			TableDescriptor tableDescriptor, 
			TypeDescriptor[] typeDescriptors, 
			long startAutoIncrementValue) {
		String sql = "CREATE TABLE ";
		sql = new StringBuffer(sql).append(getTableNameSchemaString(tableDescriptor)).append("\n(").toString();
		Arrays.sort(typeDescriptors);
		ColumnDescriptor[] columnDescriptors = tableDescriptor.getColumnDescriptors();
		for (int i = 0; i < columnDescriptors.length; i++) {
			ColumnDescriptor columnDescriptor = columnDescriptors[i];
			sql = new StringBuffer(sql).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();
			sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, typeDescriptors)).append(" ").toString();
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
				sql = new StringBuffer(sql).append("NULL ").toString();
			} else if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
				sql = new StringBuffer(sql).append("NOT NULL ").toString();
			}
			if (columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().length() > 0	&& !columnDescriptor.isAutoIncrement()) {
				int _index = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
				TypeDescriptor typeDescriptor = typeDescriptors[_index];
				if (columnDescriptor.getDataType() == Types.BIT) {
					if (columnDescriptor.getColumnDef().indexOf('\'') > -1) {
						sql = new StringBuffer(sql).append("DEFAULT ").append(
								columnDescriptor.getColumnDef()).toString();						
					}
					else {
						sql = new StringBuffer(sql).append("DEFAULT '").append(
								columnDescriptor.getColumnDef()).append("'").toString();
					}
				} else if (columnDescriptor.getDataType() == Types.DATE || columnDescriptor.getDataType() == Types.TIME
						|| columnDescriptor.getDataType() == Types.TIMESTAMP) {
					// Date defaults recognised by isDateIdentifier become CURRENT_DATE,
					// CURRENT_TIME or CURRENT_TIMESTAMP, chosen by the matched type descriptor's
					// data type; any other date default is written as a quoted literal.
					String defValue = getDefaultDateValue(typeDescriptor.getDataType(), columnDescriptor.getColumnDef());
					if (defValue != null) 
						sql = new StringBuffer(sql).append(defValue).toString();
					else
						sql = new StringBuffer(sql).append("DEFAULT ").append(getInDateLimiters(columnDescriptor.getColumnDef())).toString();
				} else {
					sql = new StringBuffer(sql).append("DEFAULT ").append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(
							columnDescriptor.getColumnDef()).append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
				}
			}
			if (i < columnDescriptors.length - 1) {
				sql = new StringBuffer(sql).append(", ").toString();
			}
		}
		sql = new StringBuffer(sql).append(")\n").toString();
		IndexDescriptor[] indexDescriptors = tableDescriptor.getIndexDescriptors();
		List indexParts = getIndexParts(tableDescriptor, indexDescriptors);
		ArrayList indexList = new ArrayList(indexParts);
		indexList.add(0, sql);
		return (String[]) indexList.toArray(new String[0]);
	}

	/**
	 * Returns null when the default is not a date identifier, which tells the caller to quote the
	 * literal; for a data type other than DATE, TIME or TIMESTAMP the result is just "DEFAULT ".
	 */
	private String getDefaultDateValue(int dataType, String defaultValue) {
		if (isDateIdentifier(defaultValue)) {
			String defValue = "DEFAULT ";
			switch (dataType) {
				case Types.DATE: defValue = new StringBuffer(defValue).append("CURRENT_DATE").toString(); break;
				case Types.TIME: defValue = new StringBuffer(defValue).append("CURRENT_TIME").toString(); break;
				case Types.TIMESTAMP: defValue = new StringBuffer(defValue).append("CURRENT_TIMESTAMP").toString(); break;
			}
			return defValue;
		}
		return null;
	}
	
	public String getDatabasePosition(int databaseIndex) {
		return null;
	}

	/**
	 * Mutates the column in place: the first type whose name matches case-insensitively caps the
	 * column size at that type's precision and the decimal digits at 7. With no matching type the
	 * column is left as it is, including its digits.
	 */
	private void checkColumnDescriptor(ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {
		for (int i = 0; i < typeDescriptors.length; i++) {
			if (typeDescriptors[i].getName().equalsIgnoreCase(columnDescriptor.getTypeName())) {
				if (columnDescriptor.getColumnSize() > typeDescriptors[i].getPrecision()) {
					columnDescriptor.setColumnSize(typeDescriptors[i].getPrecision());
				}
				if (columnDescriptor.getDecimalDigits() > 7) {
					columnDescriptor.setDecimalDigits(7);
				}
				break;
			}
		}
	}

	/**
	 * Auto-increment columns become serial4 for int4, serial8 for int8 and serial otherwise. BIT
	 * maps to bool, and DECIMAL and NUMERIC carry (size[, digits]) when size is positive, for
	 * example "NUMERIC(10, 2)" or plain "NUMERIC" for size 0. Any other JDBC type uses the
	 * column's type name as it is.
	 */
	private String getDataTypeString(ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {
		// Runs first so the sizes written below are already capped to the type's precision.
		checkColumnDescriptor(columnDescriptor, typeDescriptors);
		if (columnDescriptor.isAutoIncrement()) {
			if (columnDescriptor.getTypeName().equalsIgnoreCase("int4"))
				return "serial4";
			else if (columnDescriptor.getTypeName().equalsIgnoreCase("int8"))
				return "serial8";
			else
			return "serial";
		}
		String dataType = "";
		switch (columnDescriptor.getDataType()) {
			case java.sql.Types.BIT:
				dataType = "bool";
				break;
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
				// bpchar, text and name are written without a length; a char column with size 5
				// gives "char (5)", and other character types become varchar, with their size when
				// it is positive.
				if (columnDescriptor.getTypeName().equalsIgnoreCase("bpchar")) {
					dataType = "bpchar";
				}
				else if (columnDescriptor.getTypeName().equalsIgnoreCase("text") ||
				         columnDescriptor.getTypeName().equalsIgnoreCase("name")) 
					dataType = " text ";
				else {
					if (columnDescriptor.getTypeName().equalsIgnoreCase("char")) {
						dataType = "char " + (columnDescriptor.getColumnSize() > 0 ? new StringBuffer("(").append(columnDescriptor.getColumnSize()).append(")").toString() : ""); 
					}
					else {
						dataType = "varchar " + (columnDescriptor.getColumnSize() > 0 ? new StringBuffer("(").append(columnDescriptor.getColumnSize()).append(")").toString() : "");
					}
				}
				break;
			case java.sql.Types.DECIMAL:
				dataType = "DECIMAL" + (columnDescriptor.getColumnSize() > 0 ? new StringBuffer("(").append(columnDescriptor.getColumnSize()).append(columnDescriptor.getDecimalDigits() > 0 ? new StringBuffer(", ").append(columnDescriptor.getDecimalDigits()).toString() : "").append(")").toString() : "");
				break;
			case java.sql.Types.NUMERIC:
				dataType = "NUMERIC" + (columnDescriptor.getColumnSize() > 0 ? new StringBuffer("(").append(columnDescriptor.getColumnSize()).append(columnDescriptor.getDecimalDigits() > 0 ? new StringBuffer(", ").append(columnDescriptor.getDecimalDigits()).toString() : "").append(")").toString() : "");
				break;
			default:
				dataType = columnDescriptor.getTypeName();
		}
		return dataType;
	}

	public int getDBType() {
		return DB_POSTGRE;
	}

	public String getDriverClassName(int databaseIndex) {
		return "org.postgresql.Driver";
	}

	/**
	 * Only the column name is used; the column's type and data are not consulted.
	 */
	public String getDropColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
		String sql = "ALTER TABLE " + getTableNameSchemaString(tableDescriptor);
		sql = new StringBuffer(sql).append(" DROP COLUMN ").append(getInLimiters(columnDescriptor.getName())).toString();
		return sql;
	}

	/**
	 * A multi-column constraint is dropped by the name of its first descriptor.
	 */
	public String getDropForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] foreignKeyDescriptors) throws SQLException {
		String name = foreignKeyDescriptors[0].getName();
		String sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString();
		sql = new StringBuffer(sql).append(" DROP CONSTRAINT ").append(getInLimiters(name)).toString();
		return sql;
	}

	/**
	 * Plain indexes are dropped by quoted name without a schema; a primary key is dropped as a
	 * table constraint instead, since its index belongs to the constraint.
	 */
	public String getDropIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor indexDescriptor) {
		String sql = "";
		sql = " DROP INDEX " + getInLimiters(indexDescriptor.getName());
		if (indexDescriptor.isPrimaryKey()) {
			sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString();				
			sql = new StringBuffer(sql).append(" DROP CONSTRAINT ").append(getInLimiters(indexDescriptor.getName())).toString();
		}
		return sql;
	}

	public String[] getDropTableStatement(TableDescriptor tableDescriptor, ConnectionDescriptor connectionDescriptor) {
		return new String[] { new StringBuffer("DROP TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString() };
	}

	public int getFetchSizeForCopy() {
		return 0;
	}

	public String getHost(int databaseIndex) {
		return "";
	}

	public String getIdentityStatement() {
		return null;
	}

	/**
	 * Wraps the text in single quotes as it is, without checking or reformatting the date.
	 */
	public String getInDateLimiters(String dateAsText) {
		return new StringBuffer("'").append(dateAsText).append("'").toString();
	}

	/**
	 * Turns flat per-column index descriptors into one DDL statement per index name from
	 * reorganizeIndexNames. Matching descriptors add their column once each, in descriptor order.
	 * Primary-key, unique and sort flags are taken from the last matching descriptor.
	 */
	private List getIndexParts(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptors) {
		ArrayList indexParts = new ArrayList();
		ArrayList indexNames = reorganizeIndexNames(indexDescriptors);
		String indexName = null;
		ArrayList columnNames = null;
		boolean primaryKey = false;
		boolean unique = false;
		String sort = null;
		int counter = 0;
		Iterator nameIterators = indexNames.iterator();
		while (nameIterators.hasNext()) { // 1. Benannte Index Schlüssel Namen 
			indexName = (String)nameIterators.next();
			columnNames = new ArrayList();
			primaryKey = false;
			unique = false;
			sort = null;
			// 2. Vorkommen jeder Spalte mit dem entsprechenden Indexnamen
			for (int i = 0; i < indexDescriptors.length; i++) {
				// Once a primary-key descriptor has matched, later primary-key descriptors with
				// other names join the same column list, so their columns end up in this one
				// constraint.
				if (indexName.equals(indexDescriptors[i].getName()) || (primaryKey && indexDescriptors[i].isPrimaryKey()) ) {
					if (!columnNames.contains(indexDescriptors[i].getColumnName())) {
						columnNames.add(indexDescriptors[i].getColumnName());
					}
					primaryKey = indexDescriptors[i].isPrimaryKey();
					unique = indexDescriptors[i].isUnique();
					sort = indexDescriptors[i].getSort();
				}
			}
			String indexPart = "";
			// 3. Index SQL DDL erzeugen
			if (primaryKey) {
				indexPart = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString(); 
			  indexPart = new StringBuffer(indexPart).append(" ADD CONSTRAINT ").append(getInLimiters(indexName)).toString();
			  indexPart = new StringBuffer(indexPart).append(" PRIMARY KEY (").toString();
			} else if (unique) {
				indexPart = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexName)).toString(); 
				indexPart = new StringBuffer(indexPart).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append("(").toString();
			} else {
				indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexName)).toString();
				indexPart = new StringBuffer(indexPart).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append("(").toString();
			}
			Iterator columnNamesIterator = columnNames.iterator();
			int j = 0;
			while (columnNamesIterator.hasNext()) {
				indexPart = new StringBuffer(indexPart).append(getInLimiters((String)columnNamesIterator.next())).toString();
				if (j < columnNames.size() - 1) {
					// DESC is written after each column except the last, so columns a and b with
					// sort "D" give ("a" DESC, "b").
					indexPart = new StringBuffer(indexPart).append(sort != null && sort.equals("D") ? " DESC" : "").append(", ").toString();
				}
				j++;
			}
			indexPart = new StringBuffer(indexPart).append(")").toString();
			indexParts.add(indexPart);
			counter++;
		} // end while
		return indexParts;
	}

	/**
	 * Quotes the name as given, for example Order becomes "Order"; PostgreSQL treats quoted
	 * identifiers case-sensitively, so the case in the descriptor is the case used in the
	 * database.
	 */
	public String getInLimiters(String str) {
		return new StringBuffer(String.valueOf(LEFT_LIMITER)).append(str).append(RIGHT_LIMITER).toString();
	}

	/**
	 * Mit dieser Methode kann man eine Schachtelung von Statementeinschließen, die mittels Tabellennamen
	 * referenziert werden können. Diese sind durch ein Unterschiedzeichen von einem gewöhnliche SQL Statement markiert.
	 */
	private String getInSubQueryLimiters(String sub, String alias) {
		// For example ("SELECT 1", "QUERYTABLE") gives "(SELECT 1) AS QUERYTABLE".
		return new StringBuffer(String.valueOf(LEFT_SUBQUERYLIMITER)).append(sub).append(RIGHT_SUBQUERYLIMITER).
		append(" AS ").append(alias).toString();
	}
	

	/**
	 * A limit of 50 gives " LIMIT 50"; zero, negative limits and sub-statements give an empty
	 * string.
	 */
	public String getLimitString(int limit, boolean isSubStatement) {
		return limit > 0 && !isSubStatement ? new StringBuffer(" LIMIT ").append(limit).toString() : "";
	}

	public String getMaxColumnValueStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
		return new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName())).append(") FROM ").append(getTableNameSchemaString(tableDescriptor)).toString();
	}
	
	public int getMaxConstraintNameLength() {
		return 128;
	}

	/**
	 * For a new column (old descriptor null) both NULL and NOT NULL follow the new nullability.
	 * For a changed column NULL is written only when nullability changed to nullable, and NOT NULL
	 * whenever the new column forbids nulls. Defaults get the type's literal prefix and suffix,
	 * with no BIT or date handling, and need the type name in the sorted descriptors.
	 */
	private String getModifyColumnPart(
			ColumnDescriptor oldColumnDecriptor, 
			ColumnDescriptor columnDescriptor, 
			TypeDescriptor[] descriptors) {
		String sql = getInLimiters(columnDescriptor.getName()) + ' ';
		sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, descriptors)).append(" ").toString();
		if (oldColumnDecriptor != null) {
			if (columnDescriptor.getNullable() != oldColumnDecriptor.getNullable()) {
				if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
					sql = new StringBuffer(sql).append("NULL ").toString();
				}			
			}
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
				sql = new StringBuffer(sql).append("NOT NULL ").toString();
			}
		} else {
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
				sql = new StringBuffer(sql).append("NULL ").toString();
			}
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
				sql = new StringBuffer(sql).append("NOT NULL ").toString();
			}			
		}
		if (columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().length() > 0	&& !columnDescriptor.isAutoIncrement()) {
			int _index = Arrays.binarySearch(descriptors, columnDescriptor.getTypeName());
			TypeDescriptor typeDescriptor = descriptors[_index];
			sql = new StringBuffer(sql).append("DEFAULT ").append(
					typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(
					columnDescriptor.getColumnDef()).append(
					typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
		}
		return sql;		
	}
	
	/**
	 * Methode erzeugt ein DDL Script um eine Spaltendefinition einer Tabelle zu verändern.
	 * @param tableDescriptor Die Details ueber die Tabelle die modfiziert werden soll.
	 * @param columnDescriptor Die neue Definition der Spalte.
	 * @param typeDescriptors Die zur Verfuegung stehenden Datentypen. 
	 * @param sameDataTypes True, wenn die Werte der Spalte ueber eine temporaere Spalte uebernommen werden sollen.  
	 * @return Liefert ein SQL Script um eine Datenbankspalte zu modifizieren.
	 */
	public String[] getModifyColumnStatement(
			TableDescriptor tableDescriptor, 
			ColumnDescriptor columnDescriptor, 
			TypeDescriptor[] typeDescriptors,
			boolean sameDataTypes) {
		// With sameDataTypes the values are carried through a temporary column in six statements:
		// add the temporary column with the new type, copy, drop the original, re-add it with the
		// new definition, copy back, drop the temporary column. Otherwise the column named by
		// getEditableName is dropped and re-added, and no values are copied. The descriptor must
		// be an InternalColumnDescriptor or the casts throw ClassCastException.
		ArrayList sqls = new ArrayList();
		if (sameDataTypes) {
			String columnName = "TEMPCOLDOTCOM_1151";
			String sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString();
			sql = new StringBuffer(sql).append(" ADD COLUMN ").append(getInLimiters(columnName)).append(' ').toString();
			sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, typeDescriptors)).append(" ").toString();
			// The temporary column gets the new type and NOT NULL if required, but no default.
			if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
				sql = new StringBuffer(sql).append("NOT NULL ").toString();
			}
			sqls.add(sql);
			sql = "UPDATE " + getTableNameSchemaString(tableDescriptor) + "  SET " + getInLimiters(columnName);
			sql = new StringBuffer(sql).append(" = ").append(getInLimiters(((InternalColumnDescriptor)columnDescriptor).getName())).toString();
			sqls.add(sql);
			sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).toString();
			sql = new StringBuffer(sql).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor)columnDescriptor).getName())).toString();
			sqls.add(sql);
			sqls.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
			sql = "UPDATE " + getTableNameSchemaString(tableDescriptor) + "  SET " + getInLimiters(((InternalColumnDescriptor)columnDescriptor).getName());
			sql = new StringBuffer(sql).append(" = ").append(getInLimiters(columnName)).toString();
			sqls.add(sql);
			sql = "ALTER TABLE " + getTableNameSchemaString(tableDescriptor) + " DROP COLUMN " + getInLimiters(columnName);
			sqls.add(sql);
		}
		else {
			sqls.add(new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).append(
					" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor)columnDescriptor).getEditableName())).toString());
			sqls.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
		}
		return (String[]) sqls.toArray(new String[0]);
	}

	/**
	 * BIT is read as a Boolean and the binary types as byte arrays; all other types go through the
	 * driver's getObject.
	 */
	public Object getObject(ResultSet rs, int index, int type) throws SQLException {
		switch (type) {
			case Types.BIT:
				return new Boolean(rs.getBoolean(index));
			case Types.LONGVARBINARY:
			case Types.BINARY:
			case Types.VARBINARY:
				return rs.getBytes(index);
			default:
				return rs.getObject(index);
		}
	}

	public String getPort(int databaseIndex) {
		return "";
	}

	/**
	 * Adds the column under its new name (getName), copies values from the column named by
	 * getEditableName, then drops that column; the order keeps the data present at every step.
	 */
	public String[] getRenameColumnStatement(
			TableDescriptor tableDescriptor, 
			ColumnDescriptor columnDescriptor, 
			TypeDescriptor[] typeDescriptors) {
		ArrayList commands = new ArrayList();
		commands.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
		String sql = "UPDATE " + getTableNameSchemaString(tableDescriptor) + "  SET " + getInLimiters(columnDescriptor.getName());
		sql = new StringBuffer(sql).append(" = ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
		commands.add(sql);
		sql = "ALTER TABLE " + getTableNameSchemaString(tableDescriptor) + " DROP COLUMN " + getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName());
		commands.add(sql);
		return (String[]) commands.toArray(new String[] {});		
	}
	
	/**
	 * A rename is done as copy and drop: create the new table with its indexes, copy all rows,
	 * then drop the old table; 0 is passed as the start value because this dialect does not need
	 * one.
	 */
	public String[] getRenameTableStatements(
			TableDescriptor oldTableDescriptor, 
			TableDescriptor newTableDescriptor,	
			TypeDescriptor[] typeDescriptors, 
			ConnectionDescriptor connectionDescriptor) {
		ArrayList list = new ArrayList(Arrays.asList(getCreateTableInternalCopyStatements(oldTableDescriptor, newTableDescriptor, typeDescriptors, 0)));
		list.addAll(Arrays.asList(getDropTableStatement(oldTableDescriptor, connectionDescriptor)));
		return (String[]) list.toArray(new String[] {});
	}

	/**
	 * Returns -1 when there is no result set or it is forward-only, since last() cannot be used
	 * then. An empty result makes last() false and gives 0. beforeFirst rewinds the cursor so the
	 * caller can still read from the first row.
	 */
	public int getRowCountAfterExecute(HSRecordSet rs) throws SQLException {
		if (rs.resultSet == null || rs.resultSet.getType() == java.sql.ResultSet.TYPE_FORWARD_ONLY)
			return -1;
		boolean ok = rs.resultSet.last();
		int rowCount = 0;
		if (ok) {
			rowCount = rs.resultSet.getRow();
		}
		rs.resultSet.beforeFirst();
		return rowCount;
	}

	public String getServerName(int databaseIndex) {
		return null;
	}

	public String[] getSupportedDrivers() {
		return supportedDrivers;
	}

	public String getURL(int databaseIndex, String databaseName, String server, String port, String serverName, String databasePosition, String classPosition) {
		String url = "jdbc:postgresql://";
		url = new StringBuffer(url).append(server).toString();
		url = new StringBuffer(url).append(
				port != null && port.length() > 0 ? 
				new StringBuffer(":").append(port).append("/").append(databaseName).toString() : 
				new StringBuffer("/").append(databaseName).toString()).toString();
		return url;
	}

	/**
	 * Reads the view text from the pg_views catalog. Single quotes in the name are doubled, so o'x
	 * becomes 'o''x'. LIKE is used, so % and _ in the name act as wildcards.
	 */
	public String getViewTextStatement(String viewName) {
		return new StringBuffer("SELECT ").append(getInLimiters("definition")).append(" FROM ").append(getInLimiters("pg_views")). 
						append(" WHERE ").append(getInLimiters("viewname")).append(" LIKE '").append(viewName != null ? viewName.replace("'", "''") : viewName).append("'").toString();
	}
	
	public boolean needsSchema() {
		return true;
	}

	/**
	 * Auto-increment columns are generated as serial types, so no explicit start value is
	 * requested.
	 */
	public boolean needsStartAutoIncrementValue() {
		return false;
	}

	/**
	 * Decides whether a table change must be done by recreating the table rather than with ALTER
	 * statements. It answers true when the auto-increment column moves to another name, or a
	 * column differs only in case and has a default or is auto-increment. A modified column that
	 * is NOT NULL, is refused by isNullColumnModifiable, or has a default also answers true. So
	 * does a new column with a default, auto-increment or NOT NULL.
	 */
	private boolean needsToDropTables(TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor) {
		String autoIncrementColumnName = null;
		int notModyfied = 0;
		for (int j = 0; j < newTableDescriptor.getColumnDescriptors().length; j++) {
			ColumnDescriptor newColumnDescriptor = newTableDescriptor.getColumnDescriptors()[j];
			// autoIncrementColumnName keeps its value for the following new columns, so once set
			// it is compared against every auto-increment or identity column of the old table.
			if (newColumnDescriptor.isAutoIncrement() || newColumnDescriptor.getTypeName().indexOf("identity") > -1) {
				autoIncrementColumnName = newColumnDescriptor.getName();
			}
			String newColumnName = newColumnDescriptor.getName();
			boolean found = false;
			for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
				ColumnDescriptor columnDescriptor = tableDescriptor.getColumnDescriptors()[i];
				String colName = columnDescriptor.getName();
				if ((autoIncrementColumnName != null && columnDescriptor.isAutoIncrement())	|| 
					(autoIncrementColumnName != null && columnDescriptor.getTypeName().indexOf("identity") > -1)) {
					if (!autoIncrementColumnName.equalsIgnoreCase(columnDescriptor.getName())) {
						return true;
					}
				}
				if (newColumnName.equalsIgnoreCase(colName)) {
					found = true;
					if (!newColumnName.equals(colName)) {
						if (newColumnDescriptor.getColumnDef() != null && newColumnDescriptor.getColumnDef().length() > 0	|| newColumnDescriptor.isAutoIncrement()) {
							return true;							
						}
					} else if (isColumnModified(columnDescriptor, newColumnDescriptor)) {
						notModyfied ++;
						if (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
							return true;
						}
						if (!isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {
							return true;
						}
						// Man kann eine Spalte nicht als AUTOINCREMENT Spalte modifizieren, wenn diese einen Standardwert gesetzt hat
						if (newColumnDescriptor.getColumnDef() != null	&& newColumnDescriptor.getColumnDef().length() > 0	|| newColumnDescriptor.isAutoIncrement()) {
							return true;														
						}
					}
				}
			}
			if (!found) { // Diese Spalte gibts noch nicht
				if (newColumnDescriptor.getColumnDef() != null && newColumnDescriptor.getColumnDef().length() > 0 ||	newColumnDescriptor.isAutoIncrement()) {
					return true;
				}
				if (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
					return true;
				}
			}
		}
		// notModyfied counts columns that isColumnModified reports as changed; when every column
		// is changed the table is recreated as a whole.
		if (notModyfied == newTableDescriptor.getColumnDescriptors().length) {
			return true;
		}
		return false;
	}


	// Liest solange übersprungene Tokens bis eine ganze runde Klammer geschlossen ist .
	private String getBetweenBracketsText(StreamTokenizer streamTokenizer)
	throws IOException {
		// Collects tokens until the bracket depth returns to zero. The outer brackets are not
		// written to the buffer, so only the inner text comes back, for example "(a(b))" gives
		// "a(b)". If EOF is reached first, the text read so far is returned.
		StringBuffer buf = new StringBuffer();
		int countBrackets = 0;
		while (streamTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
			if (streamTokenizer.ttype != StreamTokenizer.TT_WORD) {
				if (streamTokenizer.ttype == StreamTokenizer.TT_NUMBER) {
					buf.append(streamTokenizer.sval);
				} else if (streamTokenizer.ttype == '(') {
					// The first "(" opens the argument and is not copied; later ones are nested
					// and are copied, because of the post-increment test.
					if (countBrackets++ > 0)
						buf.append('(');
				} else if (streamTokenizer.ttype == ')') {
					countBrackets--;
					if (countBrackets == 0)
						return buf.toString();
					buf.append(')');
				}
				else {
					buf.append((char)streamTokenizer.ttype);
				}
			}
			else {
				buf.append(streamTokenizer.sval);
			}
		}
		return buf.toString();
	}

	/**
	 * Function names that replaceDateFunction turns into date_part calls, matched
	 * case-insensitively.
	 */
	private String[] dateFunctions = {"month", "day", "year"};

	/**
	 * Replaces day/month/year(x) with date_part('<name>', x). The argument text is read up to the
	 * matching closing bracket.
	 */
	private String replaceDateFunction(String dateFunction, StreamTokenizer streamTokenizer)
	throws IOException {
		// For example month(o.d) gives date_part('month',o.d); the function name is used as
		// written, so MONTH keeps its case.
		String monthString = getBetweenBracketsText(streamTokenizer);
		return new StringBuffer("date_part('").append(dateFunction).append("',").append(monthString).append(")").toString();
	}
	
	/**
	 * Only called for word tokens, so sval is set.
	 */
	private boolean isDateFunction(StreamTokenizer token) {
		for (int i = 0; i < dateFunctions.length; i++) {
			if (token.sval.equalsIgnoreCase(dateFunctions[i])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Ersetzt eine IFNULL Funtion durch eine COALESCE Funktion.
	 */
	String getSeparatetIFNullFunctionString(
			ArrayList groupByExpressions,
			StreamTokenizer streamTokenizer) throws IOException {
		// getFunctionContents splits the IFNULL arguments. Two arguments give " COALESCE(a, b, a)
		// ", so IFNULL(x,0) becomes " COALESCE(x, 0, x) ". With more arguments the first three are
		// used.
		String[] functionParts = getFunctionContents(streamTokenizer);
		if (functionParts.length == 2) {
			return new StringBuffer(" COALESCE(").append(functionParts[0]).append(", ").append(functionParts[1]).append(", ").
					append(functionParts[0]).append(") ").toString();
		}
		else {			
			return new StringBuffer(" COALESCE(").append(functionParts[0]).append(", ").append(functionParts[1]).append(", ").
				append(functionParts[2]).append(") ").toString();
		}
	}

	/**
	 * Rewrites SQL written with other dialects' syntax into PostgreSQL text token by token.
	 * Letters, digits and underscores form words; every other character, spaces included, is a
	 * one-character token and is copied unless a rule below replaces it. Text between single
	 * quotes is collected in textString and written unchanged, so keywords inside literals are not
	 * rewritten. Flags carry state between tokens: isChar for CHAR(...), skip and skipOpenBracket
	 * for dropped brackets, lockWasCalled for WITH, isLock for LOCK, groupBy for GROUP BY.
	 */
	public String prepareSQL(String preparedSQLText) throws SQLException {
		StreamTokenizer streamTokenizer =	new StreamTokenizer(new StringReader(preparedSQLText));
		streamTokenizer.slashSlashComments(true);
		streamTokenizer.slashStarComments(true);
		streamTokenizer.resetSyntax();
		streamTokenizer.wordChars('_', '_');
		streamTokenizer.wordChars('A', 'Z');
		streamTokenizer.wordChars('a', 'z');
		streamTokenizer.wordChars('0', '9');
		boolean isCount = false; 
		int countBrackets = 0;
		boolean isText = false;
		boolean skip = false;
		boolean skipOpenBracket = false;
		boolean lockWasCalled = false;
		boolean groupBy = false;
		boolean isLock = false;
		boolean isChar = false;
		ArrayList groupByExpressions = new ArrayList();
		StringBuffer textString = new StringBuffer();
		StringBuffer preparedBuf = new StringBuffer();
		try {
			while (streamTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
				if (streamTokenizer.ttype == (StreamTokenizer.TT_WORD)) {
					if (isText) {
						textString.append(streamTokenizer.sval);
						continue;
					}
					// "Group" is only noted; the word itself is still written by the general path
					// at the end.
					if (streamTokenizer.sval.equalsIgnoreCase("Group"))
						groupBy = true;					
					// After GROUP, "by" is written as "BY " followed by each entry of
					// groupByExpressions, quoted and followed by a comma.
					if (groupBy && streamTokenizer.sval.equalsIgnoreCase("by")) { 
						preparedBuf.append("BY ");
						Iterator ite = groupByExpressions.iterator();
						while (ite.hasNext()) {
							String text = getInLimiters((String) ite.next());							
							preparedBuf.append(text).append(',');
						}
						groupBy = false;
						continue;							
					} else if (isDateFunction(streamTokenizer)) {
						preparedBuf.append(replaceDateFunction(streamTokenizer.sval, streamTokenizer));
						continue;
					}
					else if (streamTokenizer.sval.equalsIgnoreCase("true")) {
						// Boolean keywords become the text literals '1' and '0', matching
						// getBooleanAsString.
						preparedBuf.append("'1'");
						continue;						
					}
					else if (streamTokenizer.sval.equalsIgnoreCase("false")) {
						preparedBuf.append("'0'");
						continue;						
					}
					else if (streamTokenizer.sval.equalsIgnoreCase("char")) {
						// CHAR(x) becomes CAST(x as CHAR ); the "(" after CHAR is dropped and the
						// matching ")" becomes "as CHAR )".
						isChar = true;
						preparedBuf.append("CAST(");
						continue;						
					}
					else if (streamTokenizer.sval.equalsIgnoreCase("with")) {
						// "WITH (NOLOCK)" is dropped. skip suppresses the "(" and ")", and
						// "nolock" clears lockWasCalled without appending anything. If another
						// word follows WITH, the text is written back as "with <word>" or
						// "with (<word>".
						lockWasCalled = true;
						skip = true;
						continue;
					} // nolock
					else if (lockWasCalled && streamTokenizer.sval.equalsIgnoreCase("nolock")) {
						lockWasCalled = false;
					}
					else if (lockWasCalled) {
						lockWasCalled = false;
						skip = false;
						preparedBuf.append(skipOpenBracket ? "with (" : "with ");
						skipOpenBracket = false;
					} 
					else if (streamTokenizer.sval.equalsIgnoreCase("now")) {
						// now() becomes LOCALTIMESTAMP; skip makes the following "(" and ")"
						// disappear.
						preparedBuf.append("LOCALTIMESTAMP");
						skip = true;	
						continue;
					} else if (streamTokenizer.sval.equalsIgnoreCase("ifnull")) {
						preparedBuf.append(getSeparatetIFNullFunctionString(groupByExpressions, streamTokenizer));
						continue;
					} 
					// A LOCK followed by READ or WRITE becomes "lock IN SHARE MODE" or "lock IN
					// EXCLUSIVE MODE". isLock is cleared by the next word written, so only the
					// word right after LOCK is converted.
					if (streamTokenizer.sval.equalsIgnoreCase("lock")) {
						preparedBuf.append("lock");
						isLock = true;
						continue;
					}
					else if (isLock && streamTokenizer.sval.equalsIgnoreCase("write")) {
						preparedBuf.append("IN EXCLUSIVE MODE");
						continue;
					}
					else if (isLock && streamTokenizer.sval.equalsIgnoreCase("read")) {
						preparedBuf.append("IN SHARE MODE");
						continue;
					}
					// While a skipped "(" is open, words are dropped; writing a word ends any
					// pending LOCK or bracket skip.
					if (!skipOpenBracket) {
						isLock = false;
						skip = false;
						preparedBuf.append(streamTokenizer.sval);
					}
				}
				else if (streamTokenizer.ttype == (StreamTokenizer.TT_NUMBER)) {
					preparedBuf.append(streamTokenizer.sval);
				}
				else if (isChar && streamTokenizer.ttype == '(') {
					// die oeffnende Klammer von CHAR(...) entfaellt wegen CAST(
					if (countBrackets++ > 0)
						preparedBuf.append('(');
				}
				else if (isChar && streamTokenizer.ttype == ')') {
					// countBrackets counts the open brackets of the CHAR argument, so only the
					// ")" matching CHAR( closes the cast.
					if (countBrackets <= 1) {
						countBrackets = 0;
						isChar = false;
						preparedBuf.append("as CHAR )");
					}
					else {
						countBrackets--;
						preparedBuf.append(')');
					}
				}
				else if (streamTokenizer.ttype == ')' && skip) {
					skip = false;
					skipOpenBracket = false;
				}
				else if (streamTokenizer.ttype == '(' && skip) {
					skipOpenBracket =	true;
				}
				else if (streamTokenizer.ttype == (char) 39)  {
					if (!isText) {
						isText = true;
						textString.append((char)streamTokenizer.ttype);												
					}
					else {
						isText = false;
						preparedBuf.append(textString).append((char) streamTokenizer.ttype);
						textString = new StringBuffer();
					}
				} 
				else {
					if (isText) {
						textString.append((char)streamTokenizer.ttype);						
					}
					else if (streamTokenizer.ttype == '&') {
						// Symbols of other dialects are mapped: & to the || concatenation
						// operator, # to a single quote, and square brackets to double-quoted
						// identifiers, so [Name] & 'x' becomes "Name" || 'x'.
						preparedBuf.append("||");
					} 
					else if (streamTokenizer.ttype == '#') {
						preparedBuf.append('\'');
					} 
					else if (streamTokenizer.ttype == '[') {
						preparedBuf.append('\"');
					} 
					else if (streamTokenizer.ttype == ']') {
						preparedBuf.append('\"');
					}
					else if (isCount && streamTokenizer.ttype == '(') {
						countBrackets++;
						preparedBuf.append((char)streamTokenizer.ttype);
					}					
					else if (isCount && streamTokenizer.ttype == ')') {
						countBrackets--;
						if (countBrackets == 0) {
							preparedBuf.append((char)streamTokenizer.ttype);
							isCount = false;
						}
						else 
							preparedBuf.append((char)streamTokenizer.ttype);
					}					
					else {
						preparedBuf.append((char)streamTokenizer.ttype);						
					}
				}
			} // end while
		} catch (IOException e) {
			// Any tokenizer IOException becomes an SQLException with localized text from Bundle
			// plus the original message.
			throw new SQLException(
					Bundle.getString("DBInfo.canNotFormarSQLStatement") + "\n" 
				+ Bundle.getString("DBInfo.reason") + e.getMessage());
		}
		return preparedBuf.toString();	
	}
	
	/**
	 * The statement is scroll-sensitive but read-only; scrolling lets getRowCountAfterExecute use
	 * last() and beforeFirst().
	 */
	public PreparedStatement prepareUpdatableStatement(Connection con, String statement) throws SQLException {
		return con.prepareStatement(statement, 
				java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, 
				java.sql.ResultSet.CONCUR_READ_ONLY);
	}
	
	/**
	 * Finds the 1-based row of the first record matching conditions. If the record set has a
	 * best-row identifier and sort columns, a rank query counts, for the matching row with the
	 * lowest rank, how many rows sort at or before it. The candidate rows are then checked
	 * downward from that rank with the DBInfo searchValues overload. Without a rank query, rows 1
	 * to count are checked in order and the first hit is returned. -1 means not found.
	 */
	public int searchValues(
			HSRecordSet recordSet,
			String schema,
			String tableName,
			HSRecordSet.RecordSetCondition[] conditions) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if (recordSet.getBestRowIdentifier().length > 0) {
				String basicTableName = "RANK_TABLE";
				int i = 1;
				String table1 = null;
				// Self-join aliases are RANK_TABLE followed by a number, skipping any number whose
				// alias equals the searched table name; table2 always takes a higher number than
				// table1.
				while (true) {
					table1 = new StringBuffer(basicTableName).append(i).toString();
					if (table1.equalsIgnoreCase(tableName)) 
						i++;
					else
						break;
				}
				String table2 = null;
				i++;
				while (true) {
					table2 = new StringBuffer(basicTableName).append(i).toString();
					if (table2.equalsIgnoreCase(tableName)) 
						i++;
					else
						break;
				}
				ArrayList fieldList = new ArrayList();
				HSRecordSet.RecordSetOrderCondition[] sortConditions = recordSet.getRecordSetOrderConditions();
				for (int j = 0; j < sortConditions.length; j++) {
					// A sort condition with order 2 empties the list, so no rank query runs and
					// the plain row scan is used.
					if (sortConditions[j].order == 2) {
						fieldList.clear();
						break;
					}
					fieldList.add(sortConditions[j].columnName);
				}
				String[] sortArray = (String[]) fieldList.toArray(new String[0]);
				fieldList.clear();
				fieldList = null;
				if (sortArray.length > 0) {
					StringBuffer query = new StringBuffer(new StringBuffer("SELECT COUNT(*) AS ").append(getInLimiters("RANK_RANK")).append(" FROM ").toString());
					StringBuffer leftStatement = new StringBuffer(
							new StringBuffer("SELECT * FROM ").append(
							(schema != null && schema.length() > 0 ? new StringBuffer(schema).append(".").toString() : "")).toString()).
					append(getInLimiters(tableName));
					StringBuffer rightStatement = new StringBuffer(
							new StringBuffer("SELECT * FROM ").append(
							(schema != null && schema.length() > 0 ? new StringBuffer(schema).append(".").toString() : "")).toString()).
					append(getInLimiters(tableName));
					ArrayList values = new ArrayList();
					// edittextIndex is threaded through every appendWherePart call so parameter
					// positions follow the order in which values were added: left subquery, right
					// subquery, then the outer conditions on table1.
					int[] edittextIndex = recordSet.appendWherePart(leftStatement, recordSet.getRecordSetConditions(), 
							values, null, null, recordSet.getUseOrOperator(), true, true);
					edittextIndex = recordSet.appendWherePart(rightStatement, recordSet.getRecordSetConditions(), 
							values, null, edittextIndex, recordSet.getUseOrOperator(), true, true);
					query.append("(").append(leftStatement).append(") AS ").append(getInLimiters(table1)).append(" INNER JOIN "); 				
					query.append("(").append(rightStatement).append(") AS ").append(getInLimiters(table2)).append(" ON ");
					// join tables
					for (int j = 0; j < sortArray.length; j++) {		
					 	// Numeric sort values are left-padded with zeros to 20 characters so that
					 	// text comparison follows numeric order, for example 7 becomes
					 	// "00000000000000000007" and sorts before 12; several sort columns are
					 	// joined with ' __ '.
					 	if (recordSet.isNumberColumn(recordSet.getColumnIndex(sortArray[j]))) {
					 		query.append(new StringBuffer("(REPEAT('0', 20 - LENGTH(NULLIF(").append(
					 				getInLimiters(table1)).append(
					 				".").append(getInLimiters(sortArray[j])).append("::varchar, '')))").toString());
					 		query.append(" || ");
					 		query.append(new StringBuffer("NULLIF(").append(getInLimiters(table1)).append(".").append(getInLimiters(sortArray[j])).append("::varchar,''))").toString());
					 	}
					 	else 				 		
					 		query.append(new StringBuffer("NULLIF(").append(getInLimiters(table1)).append(".").append(getInLimiters(sortArray[j])).append("::varchar,'')").toString());	 	
						if (j < sortArray.length - 1) {
							query.append(" || ' __ ' || ");
						}
					}
					// Each table1 row joins every table2 row whose key is not greater, so COUNT(*)
					// is that row's 1-based rank in the sort order.
					query.append(" >= ");
					for (int j = 0; j < sortArray.length; j++) {		
						if (recordSet.isNumberColumn(recordSet.getColumnIndex(sortArray[j]))) {
					 		query.append(new StringBuffer("(REPEAT('0', 20 - LENGTH(NULLIF(").append(
					 				getInLimiters(table2)).append(
					 				".").append(getInLimiters(sortArray[j])).append("::varchar, '')))").toString());
					 		query.append(" || ");
					 		query.append(new StringBuffer("NULLIF(").append(getInLimiters(table2)).append(".").append(getInLimiters(sortArray[j])).append("::varchar,''))").toString());
					 	}
						else 					 	
							query.append(new StringBuffer("NULLIF(").append(getInLimiters(table2)).append(".").append(getInLimiters(sortArray[j])).append("::varchar,'')").toString());	 	
						if (j < sortArray.length - 1) {
							query.append(" || ' __ ' || ");
						}
					}
					edittextIndex = recordSet.appendWherePart(query, conditions, values, table1, 
							edittextIndex, recordSet.getUseOrOperator(), false, true);
					query.append(" GROUP BY ");							
					for (int j = 0; j < sortArray.length; j++) {
						query.append(new StringBuffer(getInLimiters(table1)).append(".").append(getInLimiters(sortArray[j])).toString());
						query.append(" , ");				
					}
					ColumnDescriptor[] bestRowIdentifier = recordSet.getBestRowIdentifier();
					for (int j = 0; j < bestRowIdentifier.length; j++) {
						query.append(new StringBuffer(getInLimiters(table1)).append(".").append(getInLimiters(bestRowIdentifier[j].getName())).toString());
						if (j < bestRowIdentifier.length - 1) {
							query.append(" , ");					
						}
					}
					// Ordering by rank with LIMIT 1 keeps the first matching row in sort order.
					query.append(new StringBuffer(" ORDER BY ").append(getInLimiters("RANK_RANK")).toString());
					query.append(" LIMIT 1 ");
					ps = recordSet.setPreparedStatementValues(query, values, edittextIndex, false);
					rs = ps.executeQuery();				
				}
			}
			int rowIndex = -1;
			int count = recordSet.getRowCount();
			int ret = 0;
			if (rs != null) {
				boolean next = rs.next();
				// The rank query found no matching row, so the search ends with -1.
				if (!next) {
					ps.close();
					ret = -1;
				}
				else {
					// One is added because the loop decrements rowIndex before its first check, so
					// the first row tried is the rank itself.
					rowIndex = rs.getInt(1) + 1;											
					ps.close();
				}
			}
			// A rank beyond the loaded limit cannot be in the record set, so -1 is returned.
			if (recordSet.getLimit() > 0 && rowIndex > recordSet.getLimit()) {
				ret = -1;
			}
			if (ret != -1) {			
				ret = -1;
				int rowCounter = 1;
				while (rowCounter <= count) {
					rowIndex --;
					// The ranked search has gone below row 1 without a hit. Without a rank query
					// rowIndex starts at -1 and only decreases, so this exit applies only after a
					// rank was found.
					if (rowIndex == 0) {
						ret = -1;
						break;
					}
					boolean found = searchValues(recordSet, conditions, rowIndex, rowCounter);
					if (found) {
						// With a rank, the ranked row index is returned; otherwise rowIndex is
						// negative and the loop position rowCounter is the answer.
						ret = rowIndex >= 0 ? rowIndex : rowCounter;
						break;
					}
					rowCounter++;
				}		
			}
			return ret;
		} 
		finally {
			// Closing an already closed JDBC statement has no effect, so the earlier close calls
			// are not a problem; closing the statement also closes its result set.
			if (ps != null)
				ps.close();
			ps = null;
		}
	}


	public void setObject(PreparedStatement ps, int index, int sqlType, Object value) throws SQLException {
		switch (sqlType) {
			case java.sql.Types.BIT:
				// A null value is bound by the base class; other values are bound as booleans.
				if (value == null) 
					super.setObject(ps, index, sqlType, value);
				else if (value instanceof Boolean)
					ps.setBoolean(index, ((Boolean)value).booleanValue());
				else if (value instanceof Number)
					ps.setBoolean(index, ((Number)value).intValue() != 0);
				else
					ps.setObject(index, value);
				break;
			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.LONGVARCHAR:
				// Strings and char arrays are bound as character streams of their exact length,
				// and null is bound with the column's SQL type.
				if (value instanceof char[]) {
					ps.setCharacterStream(index, new CharArrayReader((char[])value), ((char[])value).length);
				}
				else if (value instanceof String) {
					char[] chars = ((String) value).toCharArray();
					ps.setCharacterStream(index, new CharArrayReader(chars), chars.length);
				}
				else if (value == null) {
					ps.setNull(index, sqlType);						
				}
				else {
					ps.setObject(index, value);
				}
				break;
			case Types.DOUBLE:
				// A non-blank String is trimmed and parsed, so " 3.5 " binds 3.5 and non-numeric
				// text throws NumberFormatException; blank strings and other values go to the base
				// class.
				if (value instanceof Double) {
					ps.setDouble(index, ((Double)value).doubleValue());
				}
				else if (value instanceof String && ((String) value).trim().length() > 0) {
					String str = ((String) value).trim();
					ps.setDouble(index, Double.valueOf(str).doubleValue());
				}
				else {
					super.setObject(ps, index, sqlType, value);
				}
				break;
			default :
				super.setObject(ps, index, sqlType, value);
		}
	}

	public boolean supportForeignKeys() {
		return true;
	}

	/**
	 * Batch updates are the one capability answered false; the other flags report support for
	 * foreign keys, scrolling, global indexes, random column access, row counts, transactions and
	 * views.
	 */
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
