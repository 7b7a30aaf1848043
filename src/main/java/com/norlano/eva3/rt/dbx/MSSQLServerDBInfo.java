/*
 * Adapts a generic database layer to SQL Server. It supplies driver class names, connection URLs
 * and the default port, rewrites generic SQL into the server's dialect, and builds DDL text for
 * tables, columns, indexes, foreign keys and identity columns from descriptor objects. Metadata
 * readers such as createIndexDescriptors and fillPrimaryKeys fill descriptors that
 * getCreateTableStatements and getIndexParts later turn into statements. Almost every statement
 * builder names its table through getTableSchemaString and its columns through getInLimiters.
 * Values cross JDBC through getObject and setObject, which convert BIT and binary columns, and
 * searchValues ranks a target row with a COUNT query before scanning for it.
 */
package com.norlano.eva3.rt.dbx;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * DBInfo implementation for Microsoft SQL Server.
 */
public class MSSQLServerDBInfo extends DBInfo{
	
	/**
	 * Double quotes delimit identifiers in getInLimiters; the parentheses wrap derived tables in
	 * getInSubQueryLimiters and also detect wrapped defaults in markAutoIncrementColumns.
	 */
	private static final char LEFT_LIMITER = '\"';
	private static final char LEFT_SUBQUERYLIMITER = '(';
	private static final String LENGTH_FUNCTION = "LEN";
	private static final char RIGHT_LIMITER = '\"';
	private static final char RIGHT_SUBQUERYLIMITER = ')';
	/**
	 * Indexed like getDriverClassName and getURL: position 0 and 1 are the first two entries, and
	 * any other position falls through to the third.
	 */
	private static final String[] supportedDrivers = new String[]{"Microsoft(R) SQL Server 2000 Driver for JDBC","jTDS JDBC Driver",
        "Microsoft(R) SQL Server 2005 Driver for JDBC"
	};	
	public MSSQLServerDBInfo(){
		super();
	}
	/**
	 * With simplify set the text is returned unchanged; otherwise it becomes a named derived
	 * table, e.g. SELECT a FROM t gives SELECT * FROM (SELECT a FROM t) AS QUERYTABLE.
	 */
	public String buildQuery(Connection connection, String queryText, String oldViewName, StringBuffer newViewName, boolean simplify) throws java.sql.SQLException{
        if(simplify) return queryText;
		StringBuffer text = new StringBuffer("SELECT * FROM ");
		text.append(getInSubQueryLimiters(queryText,"QUERYTABLE"));
		return text.toString();
	}
	/**
	 * Applies at most one adjustment per column, in priority order: a type name containing
	 * IDENTITY in any case marks the column auto-increment; else a default wrapped in outer
	 * parentheses is unwrapped; else a timestamp type, compared ignoring case, is renamed
	 * rowversion. A one-character default cannot match, because that single character would have
	 * to be both parentheses.
	 */
	public void markAutoIncrementColumns(ConnectionDescriptor descriptor, TableDescriptor[] tables) throws SQLException {
		for(int j, i = 0; i<tables.length; i++){
			ColumnDescriptor[] cols = tables[i].getColumnDescriptors();
			for(j = 0; j<cols.length; j++){
				ColumnDescriptor col = cols[j];
				if(col.getTypeName().toUpperCase().indexOf("IDENTITY")>-1){
					col.setAutoIncrement(true);
				}
				else if(col.getColumnDef()!=null && col.getColumnDef().length()>0 && col.getColumnDef().charAt(0)==LEFT_SUBQUERYLIMITER &&
				col.getColumnDef().charAt(col.getColumnDef().length()-1)==RIGHT_SUBQUERYLIMITER){
					// Only the outermost pair is removed, e.g. ((0)) becomes (0) and (0) becomes
					// 0.
					col.setColumnDef(col.getColumnDef().substring(1,col.getColumnDef().length()-1));
				}
				else if(col.getTypeName().equalsIgnoreCase("timestamp")){
					col.setTypeName("rowversion");
				}
				
			}
		}
	}
	public boolean createTableSchema(ConnectionDescriptor descriptor, TableDescriptor tableDescriptor) throws SQLException {
            // For the users DBA and SA, compared ignoring case, the schema is cleared, so
            // getTableSchemaString later writes only the quoted table name.
            if(descriptor.getUser().equalsIgnoreCase("DBA") || descriptor.getUser().equalsIgnoreCase("SA")){
            	tableDescriptor.setSchema(null);
            }
		return true;        
	}
	public boolean supportsTypeDescriptor(TypeDescriptor desc){
		// Every type is accepted; only the exact lower-case name timestamp is renamed, whereas
		// markAutoIncrementColumns compares column type names ignoring case.
		if(desc.getName()!=null&& desc.getName().equals("timestamp")){
			desc.setName("rowversion");
		}
		return true;
	}
	/**
	 * One descriptor is made per result row, so a two-column index yields two descriptors that
	 * share one name. Passing unique=false requests non-unique indexes too, and rows with a null
	 * INDEX_NAME, which JDBC uses for table statistics, are dropped.
	 */
	public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData meta, String schema, String catalog, String table) throws SQLException {
		ResultSet indexes = meta.getIndexInfo(catalog, schema, table, false, false);
		ArrayList rows = new ArrayList();
		while (indexes.next()){
			IndexDescriptor rs = new IndexDescriptor();
			rs.setUnique(!indexes.getBoolean("NON_UNIQUE"));
			rs.setIndexQualifier(indexes.getString("INDEX_QUALIFIER"));
			rs.setName(indexes.getString("INDEX_NAME"));
			rs.setOrdinalPosition(indexes.getShort("ORDINAL_POSITION"));
			rs.setColumnName(indexes.getString("COLUMN_NAME"));
			rs.setSort(indexes.getString("ASC_OR_DESC"));
			rs.setFilterCondition(indexes.getString("FILTER_CONDITION"));
			if (rs.getName() != null)
				rows.add(rs);
		}
		indexes.close();
		IndexDescriptor[] indexDescriptors = (IndexDescriptor[])rows.toArray(new IndexDescriptor[0]);
		return indexDescriptors;
	}
	private String getTableSchemaString(TableDescriptor tableDescriptor) {
		String tableSchemaString;
		// The schema is written unquoted and only when it is not blank, e.g. schema sales and
		// table Orders give sales."Orders", while a blank schema gives "Orders".
		if (tableDescriptor.getSchema() != null && tableDescriptor.getSchema().trim().length()>0) {
			tableSchemaString = tableDescriptor.getSchema() + "." + getInLimiters(tableDescriptor.getName());
		}
		else {
			tableSchemaString = getInLimiters(tableDescriptor.getName());
		}
		return tableSchemaString;
	}
	public String createSubQueries(java.sql.Connection conn, String sql) throws java.sql.SQLException{		
		Reader reader = new StringReader(sql);
		StreamTokenizer token = new StreamTokenizer(reader);
		// resetSyntax makes every character ordinary and only ASCII letters then form words, so
		// digits, spaces and quotes arrive one at a time as single-character tokens.
		token.resetSyntax();
		token.wordChars('A','Z');
		token.wordChars('a','z');		
		StringBuffer newQueryText = new StringBuffer();
		boolean isSubChar = false;
		// A ')' is held back in isClosedClip and written when the next token arrives, or after the
		// loop if the input ends.
		boolean isClosedClip = false;
		try{
			while(token.nextToken()!= StreamTokenizer.TT_EOF){
				if(token.ttype==StreamTokenizer.TT_WORD){
					if(isClosedClip){
						newQueryText.append(")");
						isClosedClip = false;
					}
					newQueryText.append(token.sval);
				}
				else if(token.ttype==StreamTokenizer.TT_NUMBER){
					newQueryText.append(token.nval);
				}
				else if(isClosedClip && token.ttype=='\u00a7'){
					newQueryText.append((char)')');
					isClosedClip = false;
				}
				else if(isClosedClip){
					newQueryText.append(")");
					newQueryText.append((char)token.ttype);
					isClosedClip = false;
				}
				else if(token.ttype=='\u00a7'){
					isSubChar = true;
				}			
				else if(token.ttype==')'){
					isClosedClip = true;
				}
				else if(isSubChar && token.ttype=='('){
					newQueryText.append('(');
					isSubChar = false;
				}
				else{
					isSubChar = false;
					newQueryText.append((char)token.ttype);
				}
			}				
		}
		catch(java.io.IOException ioe){
			// Converts the tokenizer's IOException into the SQLException this method declares.
			throw new java.sql.SQLException(ioe.getLocalizedMessage());
		}
		// Writes a ')' that was still held when the input ended, such as the final one of '(a)'.
		if(isClosedClip){
			newQueryText.append(")");
		}
		return newQueryText.toString();
	}
	/**
	 * Each key column from getPrimaryKeys flags every descriptor on that column that is also
	 * unique, compared case-sensitively; a column in several unique indexes flags all of them. The
	 * descriptors are expected to come from index metadata such as createIndexDescriptors.
	 */
	public void fillPrimaryKeys(DatabaseMetaData meta, String schema, String catalog, String tablename, IndexDescriptor[] descriptors) throws SQLException {
	    //get the primary keys of the table
	    ResultSet keysResultSet = meta.getPrimaryKeys(catalog, schema, tablename);
	    while (keysResultSet.next()) {
	      for (int j = 0; j < descriptors.length; j++) {
	        String keyColumnName = keysResultSet.getString("COLUMN_NAME");
	        if (descriptors[j].getColumnName().equals(keyColumnName) && descriptors[j].isUnique()) {
	          descriptors[j].setPrimaryKey(true);
	        }
	      }
	    }
	    keysResultSet.close();
	}
	//setIdentityInsert
	public String[] getAfterInsertStatements(TableDescriptor desc){
		boolean hasAutoIncrement = false;
		for (int i = 0 ; i < desc.getColumnDescriptors().length; i++){
			if (desc.getColumnDescriptors()[i].isAutoIncrement())
				hasAutoIncrement = true;
		}
		return hasAutoIncrement?new String[]{"SET IDENTITY_INSERT " + getTableSchemaString(desc)+" OFF"}:new String[0];
	}
	/**
	 * IDENTITY_INSERT ON allows explicit values to be written into the identity column, as the
	 * INSERT ... SELECT in getCreateTableInternalCopyStatements does; it returns an empty array
	 * when no column is auto-increment.
	 */
	public String[] getBeforeInsertStatements(TableDescriptor desc){
		boolean hasAutoIncrement = false;
		for (int i = 0 ; i < desc.getColumnDescriptors().length; i++){
			if (desc.getColumnDescriptors()[i].isAutoIncrement())
				hasAutoIncrement = true;
		}
		return hasAutoIncrement?new String[]{"SET IDENTITY_INSERT " + getTableSchemaString(desc)+" ON"}:new String[0];
	}
	public String getBooleanAsString(boolean value){
		return (value?"1":"0");
	}
	
	public String getClassPosition(int driverPosition){ 
		String s = "";
		return s;
	}
	/**
	 * Matches the column name linearly, ignoring case, and returns the first hit; null tells
	 * getModifyColumnPart to treat the column as new.
	 */
	private ColumnDescriptor getColumnDescriptor(TableDescriptor desc, String name){
		for (int i = 0; i < desc.getColumnDescriptors().length; i++){
			if (desc.getColumnDescriptors()[i].getName().equalsIgnoreCase(name))
				return desc.getColumnDescriptors()[i];
		}
		return null;
	}
	/**
	 * Passing null as the old column makes getModifyColumnPart write NULL or NOT NULL from the new
	 * column alone.
	 */
	public String getCreateColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor c, TypeDescriptor[] typeDescs) {
		String command = "ALTER TABLE " + getTableSchemaString(tableDescriptor);
		command += " ADD "+getModifyColumnPart(null, c, typeDescs);
		return command;
	}
	/**
	 * The array holds one entry per column of a single constraint and must not be empty. The name,
	 * referenced table and rules come from entry 0, and the column lists follow array order, e.g.
	 * FK columns a,b and PK columns x,y give FOREIGN KEY ("a","b") REFERENCES "T" ( "x","y" ).
	 * Only cascade rules add ON DELETE or ON UPDATE clauses, and the referenced table is quoted
	 * without a schema.
	 */
	public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] keyDescriptor) {
		String keyName = keyDescriptor[0].getName();
		String sourceColumnNames = "";
		String targetColumnNames = "";
		for(int j = 0; j< keyDescriptor.length; ++j){
			sourceColumnNames +=getInLimiters(keyDescriptor[j].getFKColumnName());
			targetColumnNames +=getInLimiters(keyDescriptor[j].getPKColumnName());
			if(j <keyDescriptor.length-1){
				sourceColumnNames +=",";
				targetColumnNames +=",";
			}
		}
		String keyCreationPrefix = "ALTER TABLE " + getTableSchemaString(tableDescriptor);
		keyCreationPrefix += " ADD CONSTRAINT "+getInLimiters(keyName);
		keyCreationPrefix += " FOREIGN KEY ("+sourceColumnNames+") REFERENCES "+getInLimiters(keyDescriptor[0].getPKTableName())+" ( "+targetColumnNames+" ) ";
		if(keyDescriptor[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade ){
			keyCreationPrefix += " ON DELETE CASCADE";
		}
		if(keyDescriptor[0].getUpdateRule() == DatabaseMetaData.importedKeyCascade){
			keyCreationPrefix += " ON UPDATE CASCADE";
		}
		return keyCreationPrefix;
	}
	
	 public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
	   // Each element of the grouped array is cast to ForeignKeyDescriptor[] and becomes one ALTER
	   // TABLE statement.
	   Object[] descriptorsArray = sortForeignKeyDescriptors(tableDescriptor.getForeignKeyDescriptors());
	   ArrayList alterTableStatements = new ArrayList();
	   if (descriptorsArray.length > 0) {
	     for (int i = 0; i < descriptorsArray.length; i++) {
	       ForeignKeyDescriptor[] keyDescriptor = (ForeignKeyDescriptor[])descriptorsArray[i];
	       alterTableStatements.add(getCreateForeignKeyStatement(tableDescriptor, keyDescriptor));
	     }
	   }
	   return (String[])alterTableStatements.toArray(new String[0]);
	 }
	/**
	 * Handles one pre-grouped index: the name and kind come from entry 0, and each entry adds one
	 * column in order. A primary key becomes a clustered constraint through ALTER TABLE instead of
	 * CREATE INDEX. Unlike getIndexParts, repeated column names are kept.
	 */
	public String getCreateIndexStatement(TableDescriptor desc, IndexDescriptor[] descriptors) {
		String statement;
		if (descriptors[0].isPrimaryKey())
			statement = "ALTER TABLE " + getTableSchemaString(desc) + " ADD CONSTRAINT "+getInLimiters(descriptors[0].getName())+" PRIMARY KEY CLUSTERED (";
		else if(descriptors[0].isUnique())
			statement = "CREATE UNIQUE INDEX " + getInLimiters(descriptors[0].getName()) + " ON "+getTableSchemaString(desc) + "(";
		else
			statement = "CREATE INDEX " + getInLimiters(descriptors[0].getName()) + " ON "+getTableSchemaString(desc) + "(";
		for (int i = 0; i < descriptors.length; i++) {
			statement += getInLimiters(descriptors[i].getColumnName());
			if (i < descriptors.length - 1)
				statement += ",";
		}
		statement += ")";
		return statement;
	}
	/**
	 * Order matters here: create the target with its indexes, enable IDENTITY_INSERT if needed,
	 * copy the rows, then disable it. The INSERT names the target columns but selects * from the
	 * source, so the source must have the same column count and order, e.g. target columns id,name
	 * give INSERT INTO "t2" ("id", "name") SELECT * FROM "t1".
	 */
	public String[] getCreateTableInternalCopyStatements(
			TableDescriptor sourceDesc, TableDescriptor targetDesc, TypeDescriptor[] typeDescs, long autoIncrementStartValue) {
		String[] createStatm = getCreateTableStatements(targetDesc,typeDescs,autoIncrementStartValue);
		ArrayList result = new ArrayList(Arrays.asList(createStatm));
		result.addAll(Arrays.asList(getBeforeInsertStatements(targetDesc)));
		String insertStatement = "INSERT INTO "+getTableSchemaString(targetDesc)+" (";
		ColumnDescriptor[] descs = targetDesc.getColumnDescriptors();
		for(int i = 0 ; i < descs.length; i ++){
			insertStatement += getInLimiters(descs[i].getName());
			if(i < descs.length -1)
				insertStatement += ", ";
		}
		insertStatement += ") SELECT * FROM "+getTableSchemaString(sourceDesc);
		result.add(insertStatement);
		result.addAll(Arrays.asList(getAfterInsertStatements(targetDesc)));
		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Builds a single CREATE TABLE statement without indexes. DEFAULT comes before NULL or NOT
	 * NULL here, and blank defaults are skipped. Date defaults are chosen by the column's own data
	 * type and are always quoted, and other defaults are put in parentheses, e.g. 0 gives DEFAULT
	 * (0).
	 */
	String getCreateTableStatement(TableDescriptor desc, TypeDescriptor[] typeDescs, long autoIncrementStartValue) {
		String statement = "CREATE TABLE ";
		statement += getTableSchemaString(desc) + "\n(";
		ColumnDescriptor[] columns = desc.getColumnDescriptors();
		for (int i = 0; i < columns.length; i++) {
			ColumnDescriptor column = columns[i];
			statement += getInLimiters(column.getName())+' ';
			// getDataTypeString runs before the nullability check because it may set an
			// auto-increment column to NOT NULL.
			statement += getDataTypeString(column) + " ";
			if (column.getColumnDef() != null && column.getColumnDef().trim().length() > 0 && !(column.isAutoIncrement())) {
				if (column.getDataType() == java.sql.Types.DATE || column.getDataType() == java.sql.Types.TIME ||
				column.getDataType() == java.sql.Types.TIMESTAMP) {
					statement += "DEFAULT " + getInDateLimiters(column.getColumnDef());
				}
				else {
					statement += "DEFAULT (" + column.getColumnDef() + ")" + " ";
				}
			}
			if (column.getNullable() == ResultSetMetaData.columnNullable) {
				statement += "NULL ";
			}
			else if (column.getNullable() == ResultSetMetaData.columnNoNulls) {
				statement += "NOT NULL ";
			}
			if (i < columns.length - 1)
				statement += ", ";
		}
		statement += ")\n";
		return statement;
	}
	/**
	 * Returns the CREATE TABLE text first, followed by one statement per index from getIndexParts.
	 * Here NULL or NOT NULL precedes DEFAULT, and defaults are looked up by type name in
	 * typeDescs.
	 */
	public String[] getCreateTableStatements(TableDescriptor desc, TypeDescriptor[] typeDescs, long autoIncrementStartValue) {
		String statement = "CREATE TABLE ";
		statement += getTableSchemaString(desc) + "\n(";
		// Sorts the caller's array in place; binarySearch below needs it sorted, and the element's
		// compareTo receives a String type name.
		Arrays.sort(typeDescs);
		ColumnDescriptor[] columns = desc.getColumnDescriptors();
		for (int i = 0; i < columns.length; i++) {
			ColumnDescriptor column = columns[i];
			statement += getInLimiters(column.getName())+' ';
			statement += getDataTypeString(column) + " ";
			if (column.getNullable() == ResultSetMetaData.columnNullable) {
				statement += "NULL ";
			}
			else if (column.getNullable() == ResultSetMetaData.columnNoNulls) {
				statement += "NOT NULL ";
			}
			// An empty default is skipped but a blank one is not, and auto-increment columns never
			// get a default.
			if (column.getColumnDef() != null && column.getColumnDef().length() > 0 && !(column.isAutoIncrement())) {
				// Precondition: every defaulted column's type name must be in typeDescs; a miss
				// yields a negative index and the lookup fails.
				int typeDescIndex = Arrays.binarySearch(typeDescs, column.getTypeName());
				TypeDescriptor actTypeDesc = typeDescs[typeDescIndex];
				if (actTypeDesc.getDataType() == java.sql.Types.DATE || actTypeDesc.getDataType() == java.sql.Types.TIME ||
				actTypeDesc.getDataType() == java.sql.Types.TIMESTAMP) {
					//date identifiers become CURRENT_* keywords, other values are quoted
					String defaultValue =  getDefaultDateValue(actTypeDesc.getDataType(),column.getColumnDef());
					// A null result means the default is not a date identifier, so the literal
					// text is quoted instead.
					if(defaultValue!= null){
						statement += defaultValue;
					}
					else{
						statement += "DEFAULT " + getInDateLimiters(column.getColumnDef());	
					}
				}
				else {
					// The literal prefix and suffix of the type surround the value, e.g. a quote
					// prefix and suffix turn abc into DEFAULT 'abc'; the suffix is written only
					// when a prefix exists.
					statement += "DEFAULT " + (actTypeDesc.getLiteralPrefix() != null ? actTypeDesc.getLiteralPrefix() : "") +
					column.getColumnDef() +
					(actTypeDesc.getLiteralPrefix() != null ? actTypeDesc.getLiteralSuffix() : "")
					+ " ";
				}
			}
			if (i < columns.length - 1)
				statement += ", ";
		}
		statement += ")\n";
		
		IndexDescriptor[] descriptors = desc.getIndexDescriptors();
		List alterTableStatements = getIndexParts(desc,descriptors);
		ArrayList resultList = new ArrayList(alterTableStatements);
		// Placed at index 0 so the table is created before any of its indexes.
		resultList.add(0,statement);
		return (String[])resultList.toArray(new String[0]);
	}
	private String getDefaultDateValue(int dataType, String columnDef) {
	    // Maps a default that isDateIdentifier accepts to the CURRENT_* keyword for DATE, TIME or
	    // TIMESTAMP; another data type would leave the bare 'DEFAULT '. Returns null for other
	    // defaults, which tells the caller to quote the text.
	    if (isDateIdentifier(columnDef)) {
	      String newColumnDef = "DEFAULT ";
	      switch (dataType) {
	        case Types.DATE: {
	          newColumnDef += "CURRENT_DATE";
	          break;
	        }
	        case Types.TIME: {
	          newColumnDef += "CURRENT_TIME";
	          break;
	        }
	        case Types.TIMESTAMP: {
	          newColumnDef += "CURRENT_TIMESTAMP";
	          break;
	        }
	      }
	      return newColumnDef;
	    }
	    else {
	      return null;
	    }
	  }
	public String getDatabasePosition(int driverPosition) {
		// Returns null, whereas getClassPosition, getHost and getServerName return an empty
		// string.
		String s = null;
		return s;
	}
	/**
	 * CHAR and VARCHAR append the size to the native name, e.g. nvarchar with size 50 gives
	 * nvarchar(50). NUMERIC and DECIMAL append precision, plus scale when it is positive, e.g. 10
	 * and 2 give NUMERIC(10, 2), while size 0 gives plain NUMERIC. Other types use the native
	 * name. As a side effect, auto-increment columns are set to NOT NULL on the descriptor itself.
	 */
	private String getDataTypeString(ColumnDescriptor column) {
		String dataType;
		switch (column.getDataType()) {
			//APPEND SIZE
			case Types.CHAR : // 1 
			case Types.VARCHAR:// 12
				if (column.getTypeName().startsWith("n")) {
					// is unicode
					dataType = column.getTypeName() + "(" + column.getColumnSize() + ")";
				}
				else {
					dataType = column.getTypeName() + "(" + column.getColumnSize() + ")";
				}
				break;
			case Types.NUMERIC: // 2
				dataType = "NUMERIC" + (column.getColumnSize() > 0 ? "(" + column.getColumnSize() + (column.getDecimalDigits() > 0 ? ", " + column.getDecimalDigits() : "") + ")" : "");
				break;
			case Types.DECIMAL: // 3
				dataType = "DECIMAL" + (column.getColumnSize() > 0 ? "(" + column.getColumnSize() + (column.getDecimalDigits() > 0 ? ", " + column.getDecimalDigits() : "") + ")" : "");
				break;
			default:
				dataType = column.getTypeName();
				break;
		}
		if(column.isAutoIncrement() && dataType.toUpperCase().indexOf("identity")==-1){
			//identity works only columns with  not null constraint
			column.setNullable(ResultSetMetaData.columnNoNulls);
			// Integer types are replaced by their IDENTITY form, while NUMERIC and DECIMAL keep
			// their precision text, e.g. NUMERIC(10) IDENTITY. Any other JDBC type on an
			// auto-increment column throws IllegalArgumentException.
			switch(column.getDataType()){
				case Types.INTEGER : dataType = "INT IDENTITY";
					 break;
				case Types.BIGINT : dataType = "BIGINT IDENTITY";
					break;
				case Types.NUMERIC :
				case Types.DECIMAL : dataType += " IDENTITY";
					break;
				case Types.TINYINT : dataType  = "TINYINT IDENTITY";
					break;
				case Types.SMALLINT : dataType = "SMALLINT IDENTITY";
					break;
				default : throw new IllegalArgumentException();
			}
		}
		else if (dataType.toString().indexOf("identity")> -1){
			dataType = dataType.substring(0, dataType.indexOf("identity"));
		}
		return dataType;
	}
	public int getDBType() {
		return DB_MSSQL;
	}
	/**
	 * Follows the order of supportedDrivers: 0 and 1 are matched explicitly, and every other
	 * value, negatives included, selects the third class.
	 */
	public String getDriverClassName(int position) {
		if (position == 0) {
			return "com.microsoft.jdbc.sqlserver.SQLServerDriver";
		} else if(position == 1){
			return "net.sourceforge.jtds.jdbc.Driver";
		} else {
			return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		}
	}
	public String getDropColumnStatement(TableDescriptor desc, ColumnDescriptor col){
		
		String command = "ALTER TABLE " + getTableSchemaString(desc);
		command += " DROP COLUMN " + getInLimiters(col.getName());
		return command;
	}
	public String getDropForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] fkDescriptors) throws SQLException {
		// Only the constraint name on entry 0 is used, so the array must not be empty.
		String keyName = fkDescriptors[0].getName();
		String statement = "ALTER TABLE " +getTableSchemaString(tableDescriptor)+ " DROP CONSTRAINT "+getInLimiters(keyName);
		return statement;
	}
	public String getDropIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor desc) {
		// A plain index is dropped with the table.index form; a primary key was created as a
		// constraint, so it is dropped through ALTER TABLE. The index name is written unquoted
		// here.
		String dropStatement = " DROP INDEX " + getTableSchemaString(tableDescriptor) + "." + desc.getName();
		if (desc.isPrimaryKey()) {
			dropStatement = "ALTER TABLE " + getTableSchemaString(tableDescriptor) + " DROP CONSTRAINT " + desc.getName();
		}
		return dropStatement;
	}
	public String[] getDropTableStatement(TableDescriptor tableDescriptor, ConnectionDescriptor connectionDescriptor) {
		return new String[]{"DROP TABLE "+getTableSchemaString(tableDescriptor)};
	}
	public int getFetchSizeForCopy(){
		return 0;
	}
	public String getHost(int driverPosition) {
		String s = "";
		return s;
	}
	public String getIdentityStatement() {
		// @@IDENTITY returns the last identity value generated on the connection, read through the
		// alias "Identity".
		String statement = "SELECT @@IDENTITY AS "+getInLimiters("Identity");
		return statement;
	}
	public String getInDateLimiters(String inName) {
		String statement = "\'"+inName+"\'";
		return statement;
	}
	/**
	 * Emits one statement per name from reorganizeIndexNames. For each name it scans all
	 * descriptors and collects matching column names in order, without repeats. Once a primary-key
	 * entry has matched, every later primary-key entry is collected too, even under another name,
	 * which keeps a composite key in one statement.
	 */
	private List getIndexParts(TableDescriptor tableDescriptor, IndexDescriptor[] descriptors){
		ArrayList result = new ArrayList();
		ArrayList indexNames = reorganizeIndexNames(descriptors);
		Iterator ind = indexNames.iterator();
		int actIndex = 0;
		while(ind.hasNext()){
			String indexName = (String)ind.next();
			ArrayList indexParts = new ArrayList();	
			boolean isPK = false;
			boolean unique = false;
			String sort = null;
			for(int i = 0; i< descriptors.length; i++){
				if(
					indexName.equals(descriptors[i].getName())
					/*for composity primary keys*/
					||(isPK 
					&& descriptors[i].isPrimaryKey())
				){
					if(!indexParts.contains(descriptors[i].getColumnName())){
						indexParts.add(descriptors[i].getColumnName());
					}
					// These are overwritten on each match, so the last matching descriptor decides
					// the kind of statement and the sort.
					isPK = descriptors[i].isPrimaryKey();
					unique = descriptors[i].isUnique();
					sort = descriptors[i].getSort();
				}
			}
			String statement;
			// A primary key becomes a clustered constraint through ALTER TABLE; otherwise the
			// index is made with CREATE UNIQUE INDEX or CREATE INDEX.
			if (isPK)	
				statement = "ALTER TABLE " + getTableSchemaString(tableDescriptor) + " ADD CONSTRAINT "+getInLimiters(indexName)+" PRIMARY KEY CLUSTERED (";
			else if(unique)
				statement = "CREATE UNIQUE INDEX " + getInLimiters(indexName) + " ON "+getTableSchemaString(tableDescriptor) + "(";
			else statement = "CREATE INDEX " + getInLimiters(indexName) + " ON "+getTableSchemaString(tableDescriptor) + "(";
			
			Iterator it = indexParts.iterator();
			int indpos =0;
			while(it.hasNext()){
				String columnName = (String)it.next();
				statement += getInLimiters(columnName);
				// When the sort is D, DESC goes between a column and the following comma.
				if (indpos < indexParts.size() - 1)
					statement += ( sort != null && sort.equals("D")?" DESC":"")+", ";
				indpos++;
			}
			statement += ")";
			result.add(statement);			
			actIndex ++;
		}
		return result;
	}
	public String getInLimiters(String inName) {
		// Wraps the name as given, e.g. Orders becomes "Orders".
		String statement = LEFT_LIMITER+inName+RIGHT_LIMITER;
		return statement;
	}
	private String getInSubQueryLimiters(String query, String inName) {
		String modified = LEFT_SUBQUERYLIMITER+query+RIGHT_SUBQUERYLIMITER;
		modified +=" AS " +inName;
		return modified;
	}
	public String getLimitString(int limit, boolean begin) {
		// TOP is produced only for the start of the select list with a positive limit, e.g. (10,
		// true) gives ' TOP 10'; every other call gives an empty string.
		return (limit>0 && begin)?" TOP "+limit:"";
	}
	public String getMaxColumnValueStatement(TableDescriptor tableDescriptor, ColumnDescriptor descriptor) {
		String command = "SELECT MAX("+getInLimiters(descriptor.getName())+") FROM "+getTableSchemaString(tableDescriptor);
		return command;
	}
	public int getMaxConstraintNameLength() {
		return 30;
	}
	/**
	 * In ALTER COLUMN mode, when there is an old column, NULL is written only if nullability
	 * changes to nullable, while NOT NULL is written whenever the new column forbids nulls. For a
	 * new column both states are written as they are, and unknown nullability writes neither.
	 * typeDescriptions must be sorted and contain the column's type name for the binarySearch.
	 */
	private String getModifyColumnPart(ColumnDescriptor oldCol, ColumnDescriptor col, TypeDescriptor[] typeDescriptions) {
		String command = getInLimiters(col.getName())+' ';
		command += getDataTypeString(col);
		command += " ";
		if(oldCol != null){
			if(col.getNullable() != oldCol.getNullable()){
				if(col.getNullable() == ResultSetMetaData.columnNullable){
					command += "NULL ";
				}
			}
			if(col.getNullable() == ResultSetMetaData.columnNoNulls){
				command += "NOT NULL ";
			}
			
		}else{
			if(col.getNullable() == ResultSetMetaData.columnNullable){
				command += "NULL ";
			}
			if(col.getNullable() == ResultSetMetaData.columnNoNulls){
				command += "NOT NULL ";
			}
		}
			
		//add DEFAULT clause
		if (col.getColumnDef() != null && col.getColumnDef().length() > 0) {
			int typeDescIndex = Arrays.binarySearch(typeDescriptions, col.getTypeName());
			TypeDescriptor actTypeDesc = typeDescriptions[typeDescIndex];
			command += "DEFAULT " + (actTypeDesc.getLiteralPrefix() != null ? actTypeDesc.getLiteralPrefix() : "") + col.getColumnDef() +
				(actTypeDesc.getLiteralPrefix() != null ? actTypeDesc.getLiteralSuffix() : "")
					+ " ";
		}					
		return command;
	}
	/**
	 * An unchanged data type gives one ALTER COLUMN statement, compared against the table's
	 * current descriptor for that name. Otherwise the column is dropped by its editable name and
	 * re-added from the new spec, so its existing values are not carried over. In that case
	 * newColumnSpec must be an InternalColumnDescriptor, or the cast throws.
	 */
	public String[] getModifyColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor newColumnSpec, TypeDescriptor[] typeDescriptions, boolean dataTypeEquals) {
		String commono;
		String [] result;
		if (dataTypeEquals) {
			if (!newColumnSpec.isAutoIncrement()) {
				newColumnSpec.getTypeName().indexOf("identity");
			}
			commono = "ALTER TABLE " + getTableSchemaString(tableDescriptor);
			commono += " ALTER COLUMN ";
			commono += getModifyColumnPart(getColumnDescriptor(tableDescriptor,newColumnSpec.getName()), newColumnSpec, typeDescriptions);
			result = new String[]{commono};
		}
		else {
			result = new String[2];
			commono = "ALTER TABLE " + getTableSchemaString(tableDescriptor);
			String aCommand = commono+" DROP COLUMN " + getInLimiters(((InternalColumnDescriptor)newColumnSpec).getEditableName());
			result[0] = aCommand;
			aCommand = getCreateColumnStatement(tableDescriptor, newColumnSpec, typeDescriptions);
			result[1] = aCommand;
		}
		return result;
	}
 
	/**
	 * Character types and CLOB are read as strings, and LONGVARBINARY, BLOB and the codes -3 and
	 * -2 as byte arrays. Every other type goes through getObject, and a Clob result there is
	 * replaced by its string.
	 */
	public Object getObject(java.sql.ResultSet resultSet, int position, int dataColumnType) throws SQLException{
			Object	rValue;
			switch(dataColumnType){
			// get string type
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:{
						String sValue = resultSet.getString(position);
						rValue = (sValue!= null? sValue:null);
						break;	
					}
			case -7 : // BIT
                // getBoolean yields false for SQL NULL, so wasNull separates a stored false from a
                // missing value, which becomes null.
                boolean bValue = resultSet.getBoolean(position);
                rValue = resultSet.wasNull() ? null : new Boolean(bValue);
                break;
            case Types.LONGVARBINARY:
            case -3:
            case -2:
            case 2004: //BLOB
                rValue = resultSet.getBytes(position);
					break;
			default :{
					rValue = resultSet.getObject(position);
					if(rValue instanceof Clob){
						rValue = resultSet.getString(position);
					}
				}
			}
			return rValue;
		}
	
	public String getPort(int position) {
		// The same port is returned for every driver position.
		String s = "1433";
		return s;
	}
	/**
	 * Emulates a rename in three ordered steps: add the column under the new name, copy the values
	 * from the old editable name, then drop the old column. col must be an
	 * InternalColumnDescriptor, and the new name in SET is written unquoted.
	 */
	public String[] getRenameColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor col, TypeDescriptor[] typeDescriptions) {
		ArrayList commands = new ArrayList();
		String command = getCreateColumnStatement(tableDescriptor, col, typeDescriptions);
		commands.add(command);
		command = "UPDATE "+getTableSchemaString(tableDescriptor)+"  SET "+col.getName()+" = "+getInLimiters(((InternalColumnDescriptor)col).getEditableName());
		commands.add(command);
		command = "ALTER TABLE "+getTableSchemaString(tableDescriptor)+" DROP COLUMN "+getInLimiters(((InternalColumnDescriptor)col).getEditableName());
		commands.add(command);		
		return ( String[] )commands.toArray(new String[0]);
	}
	public String[] getRenameTableStatements(TableDescriptor table, TableDescriptor newTable, TypeDescriptor[] typeDescs, ConnectionDescriptor connection) {
		// copy into the new table, then drop the old one
		ArrayList commands = new ArrayList(Arrays.asList(getCreateTableInternalCopyStatements(table,newTable,typeDescs,0)));
		commands.addAll(Arrays.asList(getDropTableStatement(table,connection)));
		return ( String[] )commands.toArray(new String[0]);		
	}
	public int getRowCountAfterExecute(HSRecordSet rs) throws java.sql.SQLException {
		int rcAfterExecute;
		// On a scrollable result set the count is the row number of the last row, or 0 when there
		// is none. The cursor then goes back before the first row so reading starts at the top. A
		// forward-only or missing result set gives -1, since it cannot be repositioned.
		if (rs.resultSet != null && rs.resultSet.getType()!=java.sql.ResultSet.TYPE_FORWARD_ONLY) {
			boolean lastExists = rs.resultSet.last();
			rcAfterExecute = (lastExists?rs.resultSet.getRow():0);
			rs.resultSet.beforeFirst();
		} else {
			rcAfterExecute = -1;
		}
		return rcAfterExecute;
	}
	public String getServerName(int position) {
		String s = "";
		return s;
	}
	public String[] getSupportedDrivers(){
		return supportedDrivers;
	}
	public String getURL(int driverPosition, String dataBaseName, String databaseHost, String port, String serverName, String databasePosition, String classPosition) {
		String s;
		if(driverPosition==0){
			s = "jdbc:microsoft:sqlserver://";
			s += databaseHost;
			s += (port != null && port.length() > 0 ? ":" + port : "");
			s += (dataBaseName != null && dataBaseName.length() > 0 ? ";DatabaseName=" + dataBaseName : "");
		}
		else if(driverPosition==1){
			s = "jdbc:jtds:sqlserver://";
			s += databaseHost;
			s += (port != null && port.length() > 0 ? ":" + port : "");
			s += (serverName != null && serverName.length() > 0 ? ";instance=" + serverName : "");
			s += (dataBaseName != null && dataBaseName.length() > 0 ? ";DatabaseName=" + dataBaseName : "");
		}else{
			s = "jdbc:sqlserver://";
			s += databaseHost;
			s += (port != null && port.length() > 0 ? ":" + port : "");
			s += (dataBaseName != null && dataBaseName.length() > 0 ? ";DatabaseName=" + dataBaseName : "");
		} 
		return s;
	}
	public String getViewTextStatement(String name) {
		// sp_helptext returns the stored definition text of the named object as result rows.
		return "sp_helptext "+getInLimiters(name);
	}
	public boolean isNullColumnModifiable(ColumnDescriptor c1, ColumnDescriptor c2){
		// On top of the superclass rule, the change is refused when either column is
		// auto-increment or has a lower-case identity in its type name, because getDataTypeString
		// forces such columns to NOT NULL.
		if(!super.isNullColumnModifiable(c1,c2))return false;
		//autoincrement
		if(c2.getTypeName().indexOf("identity")>-1 || c2.isAutoIncrement()
			||
			c1.getTypeName().indexOf("identity")>-1 || c1.isAutoIncrement())
			return false;
		return true;
	}
	public boolean needsSchema(){
		return true;
	}
	public boolean needsStartAutoIncrementValue(){
		return false;
	}
	/**
	 * Returns true when altering columns cannot reach the new layout. Once a new identity column
	 * has been seen, any old identity column with a different name forces a drop. Otherwise a drop
	 * is forced by a same-named column that changed in a way isNullColumnModifiable rejects.
	 * newGenKeyColumnName persists across later iterations, so the identity test applies to every
	 * new column after the first identity one.
	 */
	private boolean needsToDropTables(TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor) {
		String newGenKeyColumnName = null;
		for (int j = 0; j < newTableDescriptor.getColumnDescriptors().length; j++) {
			ColumnDescriptor c = newTableDescriptor.getColumnDescriptors()[j];
			if(c.isAutoIncrement() || c.getTypeName().indexOf("identity")>-1 ){
				newGenKeyColumnName = c.getName();
			}
			String nName = c.getName();
			for (int z = 0; z < tableDescriptor.getColumnDescriptors().length; z++) {
				ColumnDescriptor oldColumnSpec = tableDescriptor.getColumnDescriptors()[z];
				String oName = oldColumnSpec.getName();
				if( (newGenKeyColumnName != null && oldColumnSpec.isAutoIncrement()
					|| ( newGenKeyColumnName != null && oldColumnSpec.getTypeName().indexOf("identity")>-1))
					&& !newGenKeyColumnName.equalsIgnoreCase(oldColumnSpec.getName()))
					return true;
				else if (nName.equalsIgnoreCase(oName)) {
					if (isColumnModified(c, oldColumnSpec) && !isNullColumnModifiable(oldColumnSpec,c)) {
						return true;
					}
				}

			}
		}
		return false;
	}

	String getSeparatetIFNullFunctionString(ArrayList groupByExpressions, StreamTokenizer token) throws IOException{
		// The argument texts come from getFunctionContents, given the tokenizer positioned just
		// after IFNULL, e.g. IFNULL(x,0) becomes ' COALESCE(x, 0) '.
		String[] funcPars = getFunctionContents(token);
		String result;
		if(funcPars.length == 2){
			result = " COALESCE("+funcPars[0]+", "+funcPars[1]+") ";
		}else{//not correct syntax
			result = " COALESCE("+funcPars[0]+", "+funcPars[1]+") ";
		}
		return result;
	}
	/*
	 * Converts generic SQL to MSSQL: replaces IFNULL with COALESCE, boolean
	 * literals, now(), '&', '#' and brackets, and renames the COUNT() alias.
	 */
	public String prepareSQL(String sql) throws SQLException{
		StreamTokenizer token = new StreamTokenizer(new StringReader(sql));
		token.slashSlashComments(true);
		token.slashStarComments(true);
		token.resetSyntax();
		token.wordChars('_', '_');
		token.wordChars('A', 'Z');
		token.wordChars('a', 'z');
		// Digits and underscores count as word characters, so col_1 or 42 arrive as one word,
		// while spaces and punctuation arrive as single characters.
		token.wordChars('0', '9');
		// isText buffers a quoted literal so nothing inside it is rewritten; isCount and isNested
		// track a COUNT call and its parenthesis depth so its alias can be rewritten.
		boolean isCount = false;
		int isNested = 0;
		boolean isText = false;
		boolean containGroupBy = false;
		boolean isNextTokenGroup = false;
		ArrayList groupByExpressions = new ArrayList();
		StringBuffer text = new StringBuffer();
		StringBuffer newSQL = new StringBuffer();
		try{
			while (token.nextToken() != StreamTokenizer.TT_EOF){
				if (token.ttype == StreamTokenizer.TT_WORD){
					// Inside a literal, words are copied untouched, so a quoted true stays true.
					if (isText){
						text.append(token.sval);
					}else{
						if (containGroupBy && token.sval.equalsIgnoreCase("Group")){// 'group' starts the GROUP BY clause
							isNextTokenGroup = true;
						}
						if (containGroupBy && isNextTokenGroup && token.sval.equalsIgnoreCase("by")){// start describing groupByClause
							newSQL.append("BY ");
							Iterator ite = groupByExpressions.iterator();
							while (ite.hasNext()){
								String text1 = (String) ite.next();
								newSQL.append(text1).append(',');
							}
							isNextTokenGroup = false;
							containGroupBy = false;
						}else if (token.sval.equalsIgnoreCase("true")){
							newSQL.append("1");
						}else if (token.sval.equalsIgnoreCase("false")){
							newSQL.append("0");
						}else if (token.sval.equalsIgnoreCase("now")){
							newSQL.append("GETDATE");
						}else if (token.sval.equalsIgnoreCase("ifnull")){// replace IFNULL with COALESCE
							newSQL.append(getSeparatetIFNullFunctionString(groupByExpressions, token));
						}else if (token.sval.equalsIgnoreCase("count")){// replacing COUNT(*) operator
							newSQL.append("count");
							isCount = true;
						}else if (token.sval.equalsIgnoreCase("as") && isCount){// replace rowcount alias
							newSQL.append(" AS RCDCNT ");
							isCount = false;
							token.nextToken();// ignore
							token.nextToken();// ignore
						}else if (isCount && isNested == 0){// replace rowcount alias
							newSQL.append(" AS RCDCNT ");
							isCount = false;
							newSQL.append(token.sval);
						}else{
							newSQL.append(token.sval);
						}
					}
				}else if (token.ttype == StreamTokenizer.TT_NUMBER){
					newSQL.append(token.sval);
				}else if (token.ttype == '\''){
					if (!isText){
						isText = true;
						text.append((char) token.ttype);
					}else{
						isText = false;
						newSQL.append(text).append((char) token.ttype);
						text = new StringBuffer();
					}
				}

				// replacing
				else if (isText){
					text.append((char) token.ttype);
				}else if (token.ttype == '&'){
					newSQL.append('+');
				}else if (token.ttype == '#'){
					newSQL.append('\'');
				}else if (token.ttype == '['){
					newSQL.append('"');
				}else if (token.ttype == ']'){
					newSQL.append('"');
				}
				// replace rowcount alias
				else if (isCount && token.ttype == '('){// ignore nested functions
					isNested++;
					newSQL.append((char) token.ttype);
				}else if (isCount && token.ttype == ')'){
					// Only the closing parenthesis that brings the depth back to zero ends the
					// COUNT argument. isCount stays set so the following alias can be rewritten.
					if (--isNested == 0){
						newSQL.append((char) token.ttype);
					}else{
						newSQL.append((char) token.ttype);
					}
				}
				else{
					// Any other sign after the closed COUNT call, such as a comma, means it has no alias.
					if (isCount && isNested == 0 && !Character.isWhitespace((char) token.ttype))
						isCount = false;
					newSQL.append((char) token.ttype);
				}
			}
		}catch (IOException e){
			throw new SQLException(Bundle.getString("DBInfo.canNotFormarSQLStatement") + "\n" + Bundle.getString("DBInfo.reason") + e.getMessage());
		}
	    return newSQL.toString();
	}
	public PreparedStatement prepareUpdatableStatement(Connection con, String sql) throws SQLException{
		// The scrollable type lets getRowCountAfterExecute jump to the last row and back, and
		// CONCUR_READ_ONLY keeps the result read-only.
		return con.prepareStatement(sql, java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
	}
	/**
	 * With a best row identifier and an ordered record set, one query finds the smallest
	 * sort-order rank among rows matching searchConditions. The method then checks candidate
	 * positions downward from that rank. Without a rank, each row index is tried in turn. It
	 * returns the found position, or -1.
	 */
	public int searchValues(HSRecordSet rs, String tableSchemaName, String tableName, 
			HSRecordSet.RecordSetCondition[] searchConditions) throws SQLException {
		// searches for matched row, skipping unselected rows
		ResultSet rankRS = null;
		PreparedStatement rankStatement = null;
		if (rs.getBestRowIdentifier().length > 0) {
			// pick two aliases that differ from the searched table name
			String rankTablePrefix = "RANK_TABLE";
			String rankTable;
			String rankTableConditionAlias;
			int i;
			// Picks two alias names that differ from the searched table: normally RANK_TABLE1 and
			// RANK_TABLE2, but RANK_TABLE2 and RANK_TABLE3 when the table itself is RANK_TABLE1.
			for (i = 1; (rankTable = rankTablePrefix + i).equalsIgnoreCase(tableName); i++);
			i++;
			for (; (rankTableConditionAlias = rankTablePrefix + i).equalsIgnoreCase(tableName); i++);
			//add current order columns
			String[] orderFields;
			//no ranking when any column is unordered
			ArrayList originalOrdFields = new ArrayList();
			HSRecordSet.RecordSetOrderCondition[] columns = rs.getRecordSetOrderConditions();
			for(int j = 0; j < columns.length; j++){
				if(columns[j].order == 2){
					originalOrdFields.clear();
					break;
				}
				originalOrdFields.add(columns[j].columnName);
			}
			orderFields = (String[])originalOrdFields.toArray(new String [0]);
			originalOrdFields.clear();
			originalOrdFields = null;
			if (orderFields.length > 0) {
				StringBuffer sql = new StringBuffer("SELECT TOP 1 COUNT(*) AS RANK_RANK FROM ");
				StringBuffer innerSQL = new StringBuffer("SELECT * FROM "+(tableSchemaName != null ? tableSchemaName + "." : "") + getInLimiters(tableName));
				StringBuffer rankInnerSQL = new StringBuffer("SELECT * FROM "+(tableSchemaName != null ? tableSchemaName + "." : "") + getInLimiters(tableName));
				ArrayList parameters = new ArrayList();
				// Both derived tables apply the record set's own conditions. The returned int[] is
				// threaded into each later appendWherePart call and into
				// setPreparedStatementValues, so these calls must stay in SQL-text order.
				int[] insert = rs.appendWherePart(innerSQL, rs.getRecordSetConditions(), parameters, null,  null, rs.getUseOrOperator(), true, true);
				insert = rs.appendWherePart(rankInnerSQL, rs.getRecordSetConditions(), parameters, null,  insert, rs.getUseOrOperator(), true, true);
				sql.append("(").append(innerSQL).append(") AS " +rankTable).append(" INNER JOIN ");
				sql.append("(").append(rankInnerSQL).append(") AS " +rankTableConditionAlias).append(" ON ");
				for (i = 0; i < orderFields.length; i++) {
					// Numbers are left-padded with zeros to 20 characters, so that text comparison
					// follows numeric order: 7 and 12 compare as '0...07' < '0...12' instead of
					// '7' > '12'.
					if(rs.isNumberColumn(rs.getColumnIndex(orderFields[i]))){
						//prevent sorting numerics as strings
						sql.append("REPLICATE('0', 20 - LEN(ISNULL(CAST("+rankTable+"." + getInLimiters(orderFields[i]) + " AS VARCHAR), '')))");// longest number string 
						sql.append(" + ");
						sql.append("ISNULL(CAST("+rankTable+"." + getInLimiters(orderFields[i]) + " AS VARCHAR),'')");// longest number string 
					}else{
						sql.append("ISNULL(CAST("+rankTable+"." + getInLimiters(orderFields[i]) + " AS VARCHAR),'')");
					}
					if (i < orderFields.length - 1) {
						// ' __ ' separates the column values inside the combined sort key.
						sql.append(" + ' __ ' + ");
					}
				}
				// For each row of the first alias, >= makes COUNT(*) the number of rows whose key
				// is not greater, which is its 1-based position in ascending order.
				sql.append(" >= ");
				for (i = 0; i < orderFields.length; i++) {
					if(rs.isNumberColumn(rs.getColumnIndex(orderFields[i]))){
						//prevent sorting numerics as strings
						sql.append("REPLICATE('0', 20 - LEN(ISNULL(CAST("+rankTableConditionAlias+"." + getInLimiters(orderFields[i]) + " AS VARCHAR), '')))");// longest number string 
						sql.append(" + ");
						sql.append("ISNULL(CAST("+rankTableConditionAlias+"." + getInLimiters(orderFields[i]) + " AS VARCHAR),'')");// longest number string 
					}else{
						sql.append("ISNULL(CAST("+rankTableConditionAlias+"." + getInLimiters(orderFields[i]) + " AS VARCHAR),'')");
					}
					if (i < orderFields.length - 1) {
						sql.append(" + ' __ ' + ");
					}
				}
				// searchConditions are appended with the first alias, narrowing which ranked rows
				// are candidates.
				insert = rs.appendWherePart(sql, searchConditions, parameters, rankTable, insert,   rs.getUseOrOperator(), false,   true);
				// Grouping by the order columns plus the best row identifier yields one count per
				// row even when order values repeat.
				sql.append(" GROUP BY ");
				for (i = 0; i < orderFields.length; i++) {
					sql.append(rankTable+"."+getInLimiters(orderFields[i]));
					sql.append(" , ");
				}
				ColumnDescriptor[] PKCols = rs.getBestRowIdentifier();
				for(i = 0; i<PKCols.length;i++){
					sql.append(rankTable+"."+getInLimiters(PKCols[i].getName()));
					if(i<PKCols.length-1){
						sql.append(" , ");
					}
				}
				// TOP 1 with ascending RANK_RANK keeps the smallest rank, the earliest matching
				// row in sort order.
				sql.append(" ORDER BY RANK_RANK");
				rankStatement = rs.setPreparedStatementValues(sql, parameters, insert, false);
				rankRS = rankStatement.executeQuery();
			}
		}
		int rankRowIndex = -1;
		int rowCount = rs.getRowCount();
		int foundRowIndex = 0;
		if (rankRS != null) {
			boolean isNext = rankRS.next();
			if (isNext){
				// One is added because the loop below decrements before each check, so the first
				// candidate is the rank itself; no rank row means -1.
				rankRowIndex = rankRS.getInt(1)+1;
				rankStatement.close();
			}else{
				rankStatement.close();
				foundRowIndex = -1;
			}
		}
		// A rank past a positive row limit lies outside the limited rows, so -1 is returned.
		if (rs.getLimit() > 0 && rankRowIndex > rs.getLimit()) {
			foundRowIndex = -1;
		}
		if (foundRowIndex == -1){
			return foundRowIndex;
		}
		// Without a rank, rankRowIndex starts at -1 and only falls further, so a hit returns i.
		// With a rank, the candidate walks down from the ranked position, and reaching 0 returns
		// -1.
		for (int i = 1; i <= rowCount; i++) {
			rankRowIndex--;
			if(rankRowIndex == 0)return -1;
			boolean found = searchValues(rs, searchConditions, rankRowIndex, i);
			if (found) {
				return rankRowIndex>=0?rankRowIndex: i;
			}
		}
		return -1;
	}
	public void setObject(java.sql.PreparedStatement prepStatement, int index, int type, Object value) throws java.sql.SQLException{
		// For BIT, Boolean is passed through, a Number is true when non-zero, and a String is true
		// unless it equals "0", e.g. "1" or "yes". Null goes to the superclass, and any other
		// object goes to plain setObject.
		switch(type){
			case -7:/* BIT*/
				if (value == null)
					super.setObject(prepStatement, index, type, value);
				else if(value instanceof Boolean)prepStatement.setBoolean(index,((Boolean)value).booleanValue());
				else if(value instanceof Number)prepStatement.setBoolean(index,((Number)value).intValue()!=0);
				else if(value instanceof String)prepStatement.setBoolean(index,!((String)value).equals("0"));
				else prepStatement.setObject(index,value);
			break;
			default:
				super.setObject(prepStatement, index, type, value);
				break;
		}
	}
	/**
	 * These capability answers are constants and do not depend on the connection.
	 */
	public boolean supportForeignKeys(){
		return true;
	}
	public boolean supportsBatchUpdates(){
	    return false;
	  }
	public boolean supportScrollableResultSet(){
		return true;
	}
	public boolean supportsGlobalIndecies() {
		return true;
	}
	public boolean supportsRandomColumnAccess() {
		return false;
	}
	public boolean supportsRowCountAfterExecute(){
		return true;
	}
	public boolean supportsTransactions(){
		return true;
	}
	public boolean supportsViews() {
		return true;
	}
}
