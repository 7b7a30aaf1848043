/*
 * Supplies the Firebird-specific behaviour of a DBInfo subclass. It builds DDL text for tables,
 * columns, indexes, foreign keys, and the generators and triggers behind auto-increment. It
 * rewrites generic SQL through prepareSQL and turns queries into temporary or named views. Most
 * methods only return statement strings for a caller to run, but buildQuery, createSubQueries,
 * markAutoIncrementColumns and getRenameTableStatements work on the connection themselves.
 * Auto-increment rests on one naming rule: getGeneratetGeneratorName and getGeneratetTriggerName
 * derive names from table plus column, and the create, drop, insert-wrapping and marking methods
 * all depend on that same rule.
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
 * The Class FirebirdDBInfo.
 */
public class FirebirdDBInfo extends DBInfo {

    /** The Constant LEFT_LIMITER. */
    private static final String LEFT_LIMITER = "\"";

    /** The Constant RIGHT_LIMITER. */
    private static final String RIGHT_LIMITER = "\"";

    /** The Constant supportedDrivers. */
    private static final String[] supportedDrivers = new String[]{
        "JayBird JCA/JDBC Driver for Firebird"
    };

    /**
     * Gets the free view name.
     * 
     * @param statement
     *            the statement
     * 
     * @return the free view name
     */
    private String getFreeViewName(Statement statement) throws SQLException {
	// Seeding from the clock and probing in a loop yields a name like TMP_12345. The loop has no
	// bound and ends only when a probe query fails.
	Random r = new Random(System.currentTimeMillis());
	String viewName = "";
	
	while (true) {

	    long value = Math.abs(r.nextInt());
	    // The suffix is the decimal text of the drawn number, so the name is a plain unquoted
	    // identifier.
	    viewName = new StringBuffer("TMP_").append(value).toString();

	    String viewQuery = new StringBuffer("SELECT * FROM ").append(viewName).toString();
	    try {
		// Any exception from the probe, not only a missing-relation error, is taken to mean the
		// name is free. A probe that succeeds means something answers to the name, so another
		// number is drawn.
		statement.executeQuery(viewQuery);

	    } catch (Exception ex) {
		return viewName;
	    }
	}
    }
    
    /**
     * Drop view.
     * 
     * @param connection
     *            the connection
     * @param viewName
     *            the view name
     * 
     */
    private void dropView(Connection connection, String viewName) throws SQLException {

	// Null or empty names do nothing, so callers can pass a view name that was never set.
	if (viewName != null && viewName.length() > 0) {
	    
	    Statement tmpStatement = connection.createStatement();

	    // The name is quoted by getInLimiters. A quoted name matches exactly, so views created
	    // unquoted must be stored under the same spelling, as the upper-case TMP_ names are.
	    String viewQuery = new StringBuffer("DROP VIEW ").append(getInLimiters(viewName))
		    .toString();
	    // Failures propagate as SQLException; every caller in this class catches and ignores them.
	    tmpStatement.executeUpdate(viewQuery);
	    tmpStatement.close();
	}
    }

    /**
     * Builds the query.
     * 
     * @param connection
     *            the connection
     * @param queryText
     *            the query text
     * @param oldViewName
     *            the old view name
     * @param newViewName
     *            the new view name
     * @param oldSimplify
     *            the old simplify
     * 
     * @return the string
     * 
     * @throws SQLException
     *             the SQL exception
     */
    public String buildQuery(Connection connection, String queryText, String oldViewName,
	    StringBuffer newViewName, boolean oldSimplify) throws SQLException {

	// With oldSimplify set, no view is made. The previous view is dropped, any error is ignored,
	// the query text is returned unchanged, and newViewName is left untouched.
	if (oldSimplify) {

	    try {
		dropView(connection, oldViewName);
	    } catch (SQLException ex) {
	    }
	    return queryText;
	}

	// The auto-commit mode is remembered so the CREATE VIEW and the drop of the old view run in
	// one transaction. The caller's mode is restored on both the success and the failure path.
	boolean oldAutoCommit = connection.getAutoCommit();

	if (oldAutoCommit) {
	    try {
		connection.setAutoCommit(false);
	    } catch (SQLException ex1) {
	    }
	}

	Statement tmpStatement = connection.createStatement();

	// The probe queries run on the same statement that then creates the view.
	String viewName = getFreeViewName(tmpStatement);

	// Example: queryText SELECT a FROM t with the free name TMP_42 gives CREATE VIEW TMP_42 AS
	// SELECT a FROM t. The view name is not quoted here.
	String viewQuery = new StringBuffer("CREATE VIEW ").append(viewName).append(" AS ").append(
		queryText).toString();

	try {
	    tmpStatement.execute(viewQuery);
	    System.out.println(new StringBuffer("ViewQuery = ").append(viewQuery).toString());
	    // The old view is dropped only after the new one exists, inside the same transaction. A
	    // failed creation therefore rolls back and leaves the old view in place.
	    if (oldViewName != null && oldViewName.length() > 0) {
		dropView(connection, oldViewName);
	    }

	} catch (SQLException ex) {
	    try {
		tmpStatement.close();
		// Rollback undoes the create and any drop, then the caller's auto-commit mode is restored.
		// Errors during this cleanup are swallowed so that the original failure is the one
		// reported.
		connection.rollback();
		connection.setAutoCommit(oldAutoCommit);
	    } catch (SQLException ex2) {
	    }
	    // The rethrown exception carries the driver message plus the full CREATE VIEW text.
	    // String.valueOf turns a null message into the text null.
	    throw new SQLException(new StringBuffer(String.valueOf(ex.getMessage())).append("\nSQL-Anweisung: ")
		    .append(viewQuery).toString());
	}

	tmpStatement.close();
		// The commit makes the new view and the drop of the old view permanent together.
		connection.commit();
	
	try {
	    connection.setAutoCommit(oldAutoCommit);
	} catch (SQLException ex) {
	}

	// The view name goes back to the caller by appending to the buffer it passed. The return value
	// is a plain select over the view, e.g. SELECT * FROM TMP_42.
	newViewName.append(viewName);

	return new StringBuffer("SELECT * FROM ").append(viewName).toString();
    }
    
    /**
     * Mark auto increment columns.
     * 
     * @param connectionDescriptor
     *            the connection descriptor
     * @param newTableDescriptors
     *            the new table descriptors
     * 
     * @throws SQLException
     *             the SQL exception
     */
    public void markAutoIncrementColumns(ConnectionDescriptor connectionDescriptor,
	    TableDescriptor[] newTableDescriptors) throws SQLException {
	// Every generator in the database is read and compared with the name getGeneratetGeneratorName
	// gives each table and column pair. Only columns whose generator follows that naming rule are
	// flagged.
	String sql = "SELECT RDB$GENERATOR_NAME FROM RDB$GENERATORS";
	Statement statement = connectionDescriptor.getConnection().createStatement();
	ResultSet rs = statement.executeQuery(sql);
	while (rs.next()) {
	    // The name is trimmed because the system column can come back padded with blanks to its
	    // fixed width.
	    String generatorName = rs.getString(1).trim();
	    for (int i = 0; i < newTableDescriptors.length; i++) {
		for (int j = 0; j < newTableDescriptors[i].getColumnDescriptors().length; j++) {
		    ColumnDescriptor columnDescriptor = newTableDescriptors[i]
			    .getColumnDescriptors()[j];
		    String newGenerator = getGeneratetGeneratorName(newTableDescriptors[i].getName(),
			    columnDescriptor.getName());
		    // The comparison ignores case. The break ends the scan of the current table's columns
		    // only, so the outer loop still checks the remaining tables against the same
		    // generator.
		    if (generatorName.equalsIgnoreCase(newGenerator)) {
			columnDescriptor.setAutoIncrement(true);
			break;
		    }
		}
	    }
	}
	rs.close();
	statement.close();
    }
    
    /**
     * Supports type descriptor.
     * 
     * @param typeDescriptor
     *            the type descriptor
     * 
     * @return true, if successful
     */
    public boolean supportsTypeDescriptor(TypeDescriptor typeDescriptor) {
	// Integer types are marked as able to auto-increment, and CHAR/VARCHAR get a precision of
	// 16000. The octet CHAR/VARCHAR types are left out: they bear the names of the text types.
	switch (typeDescriptor.getDataType()) {
	// Binary types are reported as unsupported, and the descriptor is left unchanged.
	case Types.BINARY:
	case Types.VARBINARY:
	    return false;
	case Types.TINYINT:
	case Types.BIGINT:
	case Types.INTEGER:
	case Types.SMALLINT:
	    typeDescriptor.setAutoIncrement(true);
	    break;
	case Types.CHAR:
	case Types.VARCHAR:
	    typeDescriptor.setPrecision(16000);
	    break;
	}
	// Every other type, including any type with no case above, is reported as supported.
	return true;
    }
    
    /**
     * Creates the index descriptors.
     * 
     * @param dbMetaData
     *            the db meta data
     * @param schemaPattern
     *            the schema pattern
     * @param catalog
     *            the catalog
     * @param tableName
     *            the table name
     * 
     * @return the index descriptor[]
     * 
     * @throws SQLException
     *             the SQL exception
     */
    public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData dbMetaData,
	    String schemaPattern, String catalog, String tableName) throws SQLException {

	// With unique set to false, getIndexInfo returns every index, and approximate false asks for
	// exact data. One row comes back per index column, so a two-column index yields two
	// descriptors with the same name.
	ResultSet rs2 = dbMetaData.getIndexInfo(catalog, schemaPattern, tableName, false, false);
	ArrayList indexDescriptorsList = new ArrayList();
	while (rs2.next()) {
	    IndexDescriptor indexDescriptor = new IndexDescriptor();
	    // NON_UNIQUE is inverted into the unique flag. A SQL NULL reads as false through
	    // getBoolean and so counts as unique.
	    indexDescriptor.setUnique(rs2.getBoolean("NON_UNIQUE") ? false : true);
	    indexDescriptor.setIndexQualifier(rs2.getString("INDEX_QUALIFIER"));
	    indexDescriptor.setName(rs2.getString("INDEX_NAME"));
	    indexDescriptor.setOrdinalPosition(rs2.getShort("ORDINAL_POSITION"));
	    indexDescriptor.setColumnName(rs2.getString("COLUMN_NAME"));
	    indexDescriptor.setSort(rs2.getString("ASC_OR_DESC"));
	    indexDescriptor.setFilterCondition(rs2.getString("FILTER_CONDITION"));
	    // Rows without an index name, which JDBC uses for table statistics, are not kept.
	    if (indexDescriptor.getName() != null) {

		indexDescriptorsList.add(indexDescriptor);

	    }
	}
	rs2.close();
	// An empty result gives an empty array, never null.
	IndexDescriptor[] indexDescriptors = (IndexDescriptor[]) indexDescriptorsList
		.toArray(new IndexDescriptor[0]);
	return indexDescriptors;
    }
    
    /**
     * Gets the view names.
     * 
     * @param sqlQuery
     *            the sql query
     * 
     * @return the view names
     */
    private String[] getViewNames(String sqlQuery) {

	// Collects the output column names of the first SELECT list. For each item it takes the alias
	// after AS, or else the last word seen before the comma or FROM. Example: SELECT a.x, y AS z
	// FROM t gives x and z, because the dot splits a.x and x is the last word.
	ArrayList names = new ArrayList();

	Reader reader = new StringReader(sqlQuery);

	// After resetSyntax every character is ordinary, so spaces, dots, quotes, commas and
	// parentheses each arrive as one-character tokens. Only letters, digits, underscore and dollar
	// join into words.
	StreamTokenizer token = new StreamTokenizer(reader);
	token.resetSyntax();
	token.wordChars('A', 'Z');
	token.wordChars('a', 'z');
	token.wordChars('0', '9');
	token.wordChars('_', '_');
	token.wordChars('$', '$');

	// isSelect turns on at a SELECT word. skip hides words and commas inside quotes or parentheses
	// from the list. isAs marks that the next word is an alias, and clipCount tracks parenthesis
	// depth.
	boolean isSelect = false;
	boolean skip = false;
	boolean isAs = false;
	
	int clipCount = 0;

	String lastWord = "";

	try {

	    while (token.nextToken() != StreamTokenizer.TT_EOF) {

		if (token.ttype == StreamTokenizer.TT_WORD) {

		    // The SELECT test comes before the skip test, so a SELECT inside a nested query also
		    // sets isSelect.
		    if (token.sval.equalsIgnoreCase("Select")) {
			
			isSelect = true;
			continue;
		    } else if (skip) {
			
			// While skipping, the last word is still recorded, so count(x) contributes x once the
			// parenthesis closes and a comma or FROM follows.
			lastWord = token.sval;
			continue;
		    } else if (isSelect && token.sval.equalsIgnoreCase("FROM")) {
			
			// The last item is added at FROM unless an alias has already taken it and cleared
			// lastWord. Parsing stops at the first FROM outside parentheses or quotes.
			if (lastWord.length() > 0) {
			    
			    names.add(lastWord);
			}
			
			break;
			
		    } else if (isSelect && token.sval.equalsIgnoreCase("as")) {
			
			isAs = true;
			continue;
			
		    } else if (isAs) {
			
			isAs = false;
			// The alias becomes the item's name. Clearing lastWord stops the next comma or FROM
			// from adding a second name for the same item.
			names.add(token.sval);
			lastWord = "";
			
			continue;
			
		    } else if (isSelect) {
			
			lastWord = token.sval;
		    }

		} else if (token.ttype == StreamTokenizer.TT_NUMBER) {

		    continue;
		} else if (token.ttype == '\'') {
		    
		    // A quote toggles skip once SELECT has been seen. Before that, quotes are ignored.
		    if (!skip && isSelect) {
			
			skip = true;
			
		    } else if (isSelect) {
			
			skip = false;
			continue;
		    }
		    continue;
		} else if (!skip && token.ttype == ',') {
		    
		    // A comma outside parentheses and quotes closes an item and adds its last word, if
		    // there is one.
		    if (isSelect) {
			
			if (lastWord.length() > 0) {
			    
			    names.add(lastWord);
			}
		    }
		    
		    continue;
		} else if (token.ttype == '(') {
		    
		    // Parentheses nest: skip turns on at each opening one and turns off only when the
		    // depth is back to zero.
		    clipCount++;
		    skip = true;
		    
		    continue;
		    
		} else if (token.ttype == ')') {
		    
		    clipCount--;
		    
		    if (clipCount == 0) {
			
			skip = false;
		    }
		    continue;
		}
	    }

	} catch (IOException ex) {
	    // A tokenizer error is printed, and the names found up to that point are still returned.
	    ex.printStackTrace();
	}
	return (String[]) names.toArray(new String[0]);
    }
    
    /**
     * Resolves markers of the form §( subquery )§ name from the inside out. Each pass finds the
     * first )§ and pairs it with the nearest §( before it. It creates a view named by the
     * identifier after )§, with the enclosed SELECT as its body, and replaces the whole marked
     * span with the quoted name. Example: SELECT * FROM §(SELECT x FROM t)§ sub creates CREATE
     * VIEW "sub"("x") AS SELECT x FROM t and continues with SELECT * FROM "sub".
     */
    public String createSubQueries(Connection connection, String queryText) throws SQLException {

	if (queryText == null) {

	    return null;
	}

	// Null is returned as null, and text with no closing marker comes back unchanged. The second
	// case is also where the recursion ends.
	int pos = queryText.indexOf(")\u00a7");

	if (pos == -1) {

	    return queryText;
	}

	String tmp = queryText.substring(0, pos);

	// Searching backwards in the text before the first closing marker finds the innermost opening
	// marker, so nested markers resolve inner first.
	int pos2 = tmp.lastIndexOf("\u00a7(");

	String newView = queryText.substring(pos2 + 2, pos);

	char c;

	// Both branches move pos two characters forward, past the )§ marker.
	int oldpos = pos;

	if (oldpos != -1) {

	    pos = oldpos + 2;

	} else {

	    pos = pos + 2;
	}

	c = queryText.charAt(pos);

	// Characters that are not Java identifier parts are skipped, so blanks may stand between the
	// marker and the name. If no name follows, charAt runs past the end and throws
	// StringIndexOutOfBoundsException.
	while (!Character.isJavaIdentifierPart(c)) {

	    pos++;
	    c = queryText.charAt(pos);
	}

	int start = pos;

	pos++;

	if (pos < queryText.length()) {

	    c = queryText.charAt(pos);
	}

	// The name runs while characters are identifier parts. pos ends one past the name, or at the
	// end of the text, so substring(start, pos) is the whole name.
	while (pos < queryText.length() && Character.isJavaIdentifierPart(c)) {

	    pos++;

	    if (pos < queryText.length()) {

		c = queryText.charAt(pos);
	    }
	}

	Statement tmpStatement = connection.createStatement();

	String subViewName = queryText.substring(start, pos);

	// fehlermeldungen ignorieren
	try {

	    // Any view already holding the name is dropped first so the CREATE can reuse the name.
	    dropView(connection, subViewName);

	} catch (SQLException ex) {
	}

	String subViewQuery = new StringBuffer("CREATE VIEW ").append(getInLimiters(subViewName))
		.toString();

	// The column list comes from getViewNames. When it finds no names, the view is created without
	// a column list.
	String[] names = getViewNames(newView);

	if (names.length > 0) {

	    // Example: names x and z give CREATE VIEW "sub"("x","z"), with commas only between the
	    // names.
	    subViewQuery = new StringBuffer(subViewQuery).append("(").toString();

	    for (int i = 0; i < names.length; i++) {

		subViewQuery = new StringBuffer(subViewQuery).append(getInLimiters(names[i]))
			.toString();

		if (i < names.length - 1) {

		    subViewQuery = new StringBuffer(subViewQuery).append(",").toString();
		}
	    }

	    subViewQuery = new StringBuffer(subViewQuery).append(")").toString();
	}

	subViewQuery = new StringBuffer(subViewQuery).append(" AS ").append(newView).toString();

	// A failed CREATE is not reported. The view is dropped again with errors ignored, and the
	// marker is still replaced by the name below.
	try {
	    System.out.println(new StringBuffer("CreateSub = ").append(subViewQuery).toString());
	    tmpStatement.execute(subViewQuery);

	} catch (SQLException ex) {
	    // fehlermeldungen ignorieren
	    try {

		dropView(connection, subViewName);

	    } catch (SQLException ex2) {

	    }
	}
	tmpStatement.close();

	// The span from the §( marker through the end of the view name is replaced by the quoted name.
	// The text after the name is kept.
	queryText = queryText.substring(0, pos2) + getInLimiters(subViewName)
		+ queryText.substring(pos, queryText.length());
	System.out.println(new StringBuffer("QuerySub = ").append(queryText).toString());

	// Each pass removes one marker pair, so the recursion depth equals the number of pairs in the
	// text.
	return createSubQueries(connection, queryText);
    }

    /**
     * Marks as primary key each unique index descriptor whose column appears in the primary-key
     * metadata. The match is on column name alone, so every unique index on a key column is
     * marked.
     */
    public void fillPrimaryKeys(DatabaseMetaData dbMetaData, String schemaPattern,
	    String catalog, String tableName, IndexDescriptor[] indexDescriptors)
	    throws SQLException {

	ResultSet rs2 = dbMetaData.getPrimaryKeys(catalog, schemaPattern, tableName);
	while (rs2.next()) {
	    for (int i = 0; i < indexDescriptors.length; i++) {
		// The key column is compared with equals, so the match is exact and case-sensitive.
		String columnName = rs2.getString("COLUMN_NAME");
		if (indexDescriptors[i].getColumnName().equals(columnName)
			&& indexDescriptors[i].isUnique()) {
		    indexDescriptors[i].setPrimaryKey(true);
		}
	    }
	}
	rs2.close();
    }

    /**
     * Only the first auto-increment column counts. It yields ALTER TRIGGER with its derived
     * trigger name and ACTIVE, the step that follows the copy in
     * getCreateTableInternalCopyStatements. Tables without such a column get an empty array.
     */
    public String[] getAfterInsertStatements(TableDescriptor tableDescriptor) {

	for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
	    if (tableDescriptor.getColumnDescriptors()[i].isAutoIncrement()) {
		String seqName = getGeneratetTriggerName(tableDescriptor.getName(),
			tableDescriptor.getColumnDescriptors()[i].getName());

		String sql = new StringBuffer(" ALTER TRIGGER ").append(
			getInLimiters(seqName)).append(" ACTIVE ").toString();
		return new String[]{sql};
	    }
	}

	return new String[0];
    }

    /**
     * This is the partner of getAfterInsertStatements and sets the same trigger INACTIVE. While it
     * is inactive, inserted rows keep the key values they bring instead of values from GEN_ID.
     */
    public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor) {

	for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
	    if (tableDescriptor.getColumnDescriptors()[i].isAutoIncrement()) {
		String seqName = getGeneratetTriggerName(tableDescriptor.getName(),
			tableDescriptor.getColumnDescriptors()[i].getName());

		String sql = new StringBuffer(" ALTER TRIGGER ").append(
			getInLimiters(seqName)).append(" INACTIVE ").toString();

		return new String[]{sql};
	    }
	}

	return new String[0];
    }

    /**
     * Booleans are written as 1 and 0, the same values the DDL builders use in DEFAULT clauses.
     */
    public String getBooleanAsString(boolean value) {

	return value ? "1" : "0";
    }

    public String getClassPosition(int driverIndex) {

	return "";
    }

    /**
     * Produces ALTER TABLE "t" ADD followed by the column part from getModifyColumnPart with no
     * old column. NOT NULL is added only when the column is marked columnNoNulls.
     */
    public String getCreateColumnStatement(TableDescriptor tableDescriptor,
	    ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {

	String sql = new StringBuffer("ALTER TABLE ").append(
		getInLimiters(tableDescriptor.getName())).toString();

	sql = new StringBuffer(sql).append(" ADD  ").toString();

	sql = new StringBuffer(sql).append(
		getModifyColumnPart(null, columnDescriptor, typeDescriptors)).toString();

	return sql;
    }

    /**
     * Emits one ADD CONSTRAINT ... FOREIGN KEY for a group of descriptors that form one key, so
     * the array must not be empty. The name, the referenced table and the cascade rules come from
     * the first element; the column lists come from all of them. Example: a→x and b→y on table p
     * give FOREIGN KEY ("a","b") REFERENCES "p" ( "x","y" ).
     */
    public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor,
	    ForeignKeyDescriptor[] foreignKeyDescriptors) {

	String name = foreignKeyDescriptors[0].getName();

	String sourceColumns = "";
	String targetColumn = "";

	for (int i = 0; i < foreignKeyDescriptors.length; i++) {

	    sourceColumns = new StringBuffer(sourceColumns).append(
		    getInLimiters(foreignKeyDescriptors[i].getFKColumnName())).toString();

	    targetColumn = new StringBuffer(targetColumn).append(
		    getInLimiters(foreignKeyDescriptors[i].getPKColumnName())).toString();

	    if (i < foreignKeyDescriptors.length - 1) {

		sourceColumns = new StringBuffer(sourceColumns).append(",").toString();
		targetColumn = new StringBuffer(targetColumn).append(",").toString();
	    }
	}

	String sql = new StringBuffer("ALTER TABLE ").append(
		getInLimiters(tableDescriptor.getName())).toString();

	sql = new StringBuffer(sql).append(" ADD CONSTRAINT ").append(getInLimiters(name))
		.toString();

	sql = new StringBuffer(sql).append(" FOREIGN KEY (").append(sourceColumns).append(
		") REFERENCES ").append(
		getInLimiters(foreignKeyDescriptors[0].getPKTableName())).append(" ( ").append(
		targetColumn).append(" ) ").toString();

	// Only cascade rules are written. Any other delete or update rule leaves its clause out.
	if (foreignKeyDescriptors[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade) {

	    sql = new StringBuffer(sql).append(" ON DELETE CASCADE").toString();
	}

	if (foreignKeyDescriptors[0].getUpdateRule() == DatabaseMetaData.importedKeyCascade) {

	    sql = new StringBuffer(sql).append(" ON UPDATE CASCADE").toString();
	}

	return sql;
    }

    public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor)
	    throws SQLException {

	// Each element of the sorted result is cast to a ForeignKeyDescriptor[] group and turned into
	// one statement. No groups give an empty array.
	Object[] foreigns = sortForeignKeyDescriptors(tableDescriptor.getForeignKeyDescriptors());

	ArrayList sqls = new ArrayList();

	if (foreigns.length > 0) {

	    for (int i = 0; i < foreigns.length; i++) {

		ForeignKeyDescriptor[] descriptors = (ForeignKeyDescriptor[]) foreigns[i];
		sqls.add(getCreateForeignKeyStatement(tableDescriptor, descriptors));
	    }
	}

	return (String[]) sqls.toArray(new String[0]);
    }

    /**
     * Primary-key indexes return null, so callers must skip null; getIndexParts emits the key
     * itself as ALTER TABLE ... ADD PRIMARY KEY. For other indexes, the name, uniqueness and table
     * come from the first descriptor, and the columns come from all of them in array order.
     */
    public String getCreateIndexStatement(TableDescriptor tableDescriptor,
	    IndexDescriptor[] indexDescriptors) {

	String indexPart = "";

	if (indexDescriptors[0].isPrimaryKey()) {

	    return null;

	} else if (indexDescriptors[0].isUnique()) {

	    indexPart = new StringBuffer("CREATE UNIQUE INDEX ").append(
		    getInLimiters(indexDescriptors[0].getName())).append(" ON ").append(
		    getInLimiters(tableDescriptor.getName())).append("(").toString();
	} else {

	    indexPart = new StringBuffer("CREATE INDEX ").append(
		    getInLimiters(indexDescriptors[0].getName())).append(" ON ").append(
		    getInLimiters(tableDescriptor.getName())).append("(").toString();
	}

	for (int i = 0; i < indexDescriptors.length; i++) {

	    indexPart = new StringBuffer(indexPart).append(
		    getInLimiters(indexDescriptors[i].getColumnName())).toString();

	    if (i < indexDescriptors.length - 1) {

		indexPart = new StringBuffer(indexPart).append(",").toString();
	    }
	}

	indexPart = new StringBuffer(indexPart).append(")").toString();
	return indexPart;
    }

    public String[] getCreateTableInternalCopyStatements(TableDescriptor sourceTableDescriptor,
	    TableDescriptor targetTableDescriptor, TypeDescriptor[] targetTypeDescriptors,
	    long startAutoIncrementValue) {

	// The sequence is: create the target with its index, generator and trigger statements; disable
	// the target's trigger; copy every row; re-enable the trigger.
	String sqls[] = getCreateTableStatements(targetTableDescriptor, targetTypeDescriptors,
		startAutoIncrementValue);

	ArrayList list = new ArrayList(Arrays.asList(sqls));

	list.addAll(Arrays.asList(getBeforeInsertStatements(targetTableDescriptor)));

	String insertSQL = new StringBuffer("INSERT INTO ").append(
		getInLimiters(targetTableDescriptor.getName())).append(" (").toString();

	ColumnDescriptor[] columnDescriptors = targetTableDescriptor.getColumnDescriptors();
	for (int i = 0; i < columnDescriptors.length; ++i) {

	    insertSQL = new StringBuffer(insertSQL).append(
		    getInLimiters(columnDescriptors[i].getName())).toString();

	    if (i < columnDescriptors.length - 1) {

		insertSQL = new StringBuffer(insertSQL).append(", ").toString();
	    }
	}

	// SELECT * copies by position, so the source must have the same columns, in the same order, as
	// the target's descriptor list.
	insertSQL = new StringBuffer(insertSQL).append(") SELECT * FROM ").append(
		getInLimiters(sourceTableDescriptor.getName())).toString();

	list.add(insertSQL);
	list.addAll(Arrays.asList(getAfterInsertStatements(targetTableDescriptor)));

	return (String[]) list.toArray(new String[0]);
    }
    
    /**
     * Maps "current" date, time and timestamp defaults to the SQL keywords.
     * 
     * @param defaultValue
     *            the default value
     * 
     * @return the string
     */
    private String checkDefaultValue(String defaultValue) {

	// Only text containing current is rewritten. date is tested first, and timestamp is tested
	// before time because time is a substring of timestamp. Example: current_timestamp becomes
	// CURRENT_TIMESTAMP. Text without current comes back unchanged.
	if (defaultValue.toLowerCase().indexOf("current") > -1) {
	    
		if (defaultValue.toLowerCase().indexOf("date") > -1) {

		defaultValue = "CURRENT_DATE";
	    }

		else if (defaultValue.toLowerCase().indexOf("timestamp") > -1) {

		defaultValue = "CURRENT_TIMESTAMP";
	    } else if (defaultValue.toLowerCase().indexOf("time") > -1) {

		defaultValue = "CURRENT_TIME";
	    }
	}

	return defaultValue;
    }

    /**
     * Builds only the CREATE TABLE text, without generator, trigger or index statements;
     * getModifyTableStatements uses it for the temporary copy. It does not sort typeDescriptors
     * itself.
     */
    private String getCreateTableStatement(TableDescriptor newTableDescriptor,
	    TypeDescriptor[] typeDescriptors, long startWithAutoincrement) {

	// The descriptor itself is renamed, so the caller sees the upper-case name afterwards.
	newTableDescriptor.setName(newTableDescriptor.getName().toUpperCase());

	String sql = "CREATE TABLE ";
	sql = new StringBuffer(sql).append(getInLimiters(newTableDescriptor.getName())).append(
		"\n(").toString();

	ColumnDescriptor[] columnDescriptors = newTableDescriptor.getColumnDescriptors();
	for (int i = 0; i < columnDescriptors.length; ++i) {

	    ColumnDescriptor columnDescriptor = columnDescriptors[i];

	    sql = new StringBuffer(sql).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();

	    sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, typeDescriptors)).append(" ").toString();

	    // Defaults are written only when the default is not blank and the column is not
	    // auto-increment; auto-increment values come from the trigger.
	    if (columnDescriptor.getColumnDef() != null
		    && columnDescriptor.getColumnDef().trim().length() > 0
		    && !columnDescriptor.isAutoIncrement()) {

		// The type is found by a binary search on the type name, so the array must already be
		// sorted for that search. A miss gives a negative index, and the next line then throws.
		int index = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
		TypeDescriptor typeDescriptor = typeDescriptors[index];
		String defaultValue = columnDescriptor.getColumnDef().toLowerCase();

		// wenn aktuelle Zeit, Datum oder Zeitstempel gesetzt werden
		// soll
		defaultValue = checkDefaultValue(defaultValue);

		// Boolean and bit defaults become DEFAULT 1 for true or 1 in any case, and DEFAULT 0 for
		// any other text.
		if (columnDescriptor.getDataType() == Types.BOOLEAN
			|| columnDescriptor.getDataType() == Types.BIT) {

		    String def = columnDescriptor.getColumnDef();

		    if (def.equalsIgnoreCase("true") || def.equalsIgnoreCase("1")) {

			sql = new StringBuffer(sql).append("DEFAULT 1 ").toString();

		    } else {

			sql = new StringBuffer(sql).append("DEFAULT 0 ").toString();
		    }

		} else if (defaultValue.equalsIgnoreCase("CURRENT_DATE")
			|| defaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP")
			|| defaultValue.equalsIgnoreCase("CURRENT_TIME")
			|| defaultValue.equalsIgnoreCase("CURRENT")
			|| defaultValue.equalsIgnoreCase("YEAR")
			|| defaultValue.equalsIgnoreCase("DAY")
			|| defaultValue.equalsIgnoreCase("DATE")) {

		    // Date and time keywords are written bare, not quoted. The tests use the text
		    // rewritten by checkDefaultValue.
		    sql = new StringBuffer(sql).append("DEFAULT ").append(defaultValue).toString();

		} else if (typeDescriptor.getDataType() == Types.DATE
			|| typeDescriptor.getDataType() == Types.TIME
			|| typeDescriptor.getDataType() == Types.TIMESTAMP) {

		    // Other defaults of date, time and timestamp type are lower-cased and wrapped in
		    // single quotes by getInDateLimiters.
		    sql = new StringBuffer(sql).append("DEFAULT ").append(
			    getInDateLimiters(defaultValue)).toString();

		} else {

		    // Other defaults keep their original text, wrapped in the type's literal prefix and
		    // suffix. Both are left out when the prefix is null; for example, a prefix and suffix
		    // of ' turn abc into 'abc'.
		    sql = new StringBuffer(sql).append("DEFAULT ").append(
			    typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
				    .getLiteralPrefix() : "").append(columnDescriptor.getColumnDef())
			    .append(
				    typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
					    .getLiteralSuffix() : "").append(" ").toString();
		}
	    }

	    // A nullable or auto-increment column gets NOT NULL only when a primary-key index names
	    // it, compared without case. A column marked columnNoNulls always gets it.
	    if (columnDescriptor.getNullable() != DatabaseMetaData.columnNoNulls
		    || columnDescriptor.isAutoIncrement()) {

		for (int j = 0; j < newTableDescriptor.getIndexDescriptors().length; j++) {

		    if (newTableDescriptor.getIndexDescriptors()[j].isPrimaryKey()) {

			if (newTableDescriptor.getIndexDescriptors()[j].getColumnName()
				.equalsIgnoreCase(columnDescriptor.getName())) {

			    sql = new StringBuffer(sql).append(" NOT NULL ").toString();
			}
		    }
		}

	    } else {

		sql = new StringBuffer(sql).append(" NOT NULL ").toString();
	    }

	    // Commas go only between columns, so the list has no trailing comma.
	    if (i < columnDescriptors.length - 1) {

		sql = new StringBuffer(sql).append(", ").toString();
	    }
	}

	sql = new StringBuffer(sql).append(")\n").toString();
	return sql;
    }
    
    private String getGeneratetGeneratorName(String tableName, String columnName) {

	// String.valueOf turns a null table name into the text null instead of throwing.
	String generatorName = new StringBuffer(String.valueOf(tableName)).append(columnName).toString();

	// Table and column are joined and _G is appended, after cutting the joined text to 28
	// characters, so the result is at most 30 long. Example: ORDERS and ID give ORDERSID_G.
	if (generatorName.length() <= 28) {

	    return new StringBuffer(generatorName).append("_G").toString();
	}

	return new StringBuffer(generatorName.substring(0, 28)).append("_G").toString();
    }

    /**
     * Uses the same rule with the suffix _T, so a pair's trigger name and generator name differ
     * only in the last letter.
     */
    private String getGeneratetTriggerName(String tableName, String columnName) {

	String generatorName = new StringBuffer(String.valueOf(tableName)).append(columnName).toString();

	if (generatorName.length() <= 28) {

	    return new StringBuffer(generatorName).append("_T").toString();
	}

	return new StringBuffer(generatorName.substring(0, 28)).append("_T").toString();
    }

    /**
     * Produces the full creation script: CREATE TABLE first, then one statement per index from
     * getIndexParts, then the generator and trigger for an auto-increment column, and SET
     * GENERATOR only when the start value is positive.
     */
    public String[] getCreateTableStatements(TableDescriptor tableDescriptor,
	    TypeDescriptor[] typeDescriptors, long startAutoIncrementValue) {

	String sql = "CREATE TABLE ";

	sql = new StringBuffer(sql).append(getInLimiters(tableDescriptor.getName())).append(
		"\n(").toString();

	// The caller's array is sorted in place, which lets the binary searches below find type
	// entries by name.
	Arrays.sort(typeDescriptors);

	String createGenerator = "";
	String createGeneratorCountValue = "";
	String createTrigger = "";

	ColumnDescriptor[] columnDescriptors = tableDescriptor.getColumnDescriptors();
	for (int i = 0; i < columnDescriptors.length; ++i) {

	    ColumnDescriptor columnDescriptor = columnDescriptors[i];

	    sql = new StringBuffer(sql).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();

	    sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, typeDescriptors)).append(" ").toString();

	    // If several columns are auto-increment, each one overwrites these strings, so only the
	    // last gets a generator and trigger.
	    if (columnDescriptors[i].isAutoIncrement()) {

		createGenerator = new StringBuffer("CREATE GENERATOR ").append(
			getInLimiters(getGeneratetGeneratorName(tableDescriptor.getName(),
				columnDescriptors[i].getName()))).toString();

		// GEN_ID adds 1 before returning its value, so SET GENERATOR ... TO n makes the first
		// generated key n+1.
		createGeneratorCountValue = new StringBuffer("SET GENERATOR ").append(
			getInLimiters(getGeneratetGeneratorName(tableDescriptor.getName(),
				columnDescriptors[i].getName()))).append(" TO ").append(startAutoIncrementValue).toString();

		// The trigger fires before each insert and sets the column to GEN_ID(generator, 1),
		// replacing any value supplied. Example for table T and column ID: CREATE TRIGGER "TID_T"
		// FOR "T" BEFORE INSERT AS BEGIN new."ID" = GEN_ID("TID_G", 1); END.
		createTrigger = new StringBuffer("CREATE TRIGGER ").append(
			getInLimiters(getGeneratetTriggerName(tableDescriptor.getName(),
				columnDescriptor.getName()))).append(" FOR ").append(
			getInLimiters(tableDescriptor.getName())).append(
			" BEFORE INSERT AS BEGIN new").append(".").append(
			getInLimiters(columnDescriptors[i].getName())).append(" = GEN_ID(")
			.append(
				getInLimiters(getGeneratetGeneratorName(tableDescriptor.getName(),
					columnDescriptors[i].getName()))).append(", 1); END")
			.toString();
	    }

	    // The default and NOT NULL rules are the same as in getCreateTableStatement, including the
	    // date-literal branch.
	    if (columnDescriptor.getColumnDef() != null
		    && columnDescriptor.getColumnDef().trim().length() > 0
		    && !columnDescriptor.isAutoIncrement()) {

		int index = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
		TypeDescriptor typeDescriptor = typeDescriptors[index];
		String defaultValue = columnDescriptor.getColumnDef().toLowerCase();

		// wenn aktuelle Zeit, Datum oder Zeitstempel gesetzt werden
		// soll
		defaultValue = checkDefaultValue(defaultValue);

		if (columnDescriptor.getDataType() == Types.BOOLEAN
			|| columnDescriptor.getDataType() == Types.BIT) {

		    String def = columnDescriptor.getColumnDef();

		    if (def.equalsIgnoreCase("true") || def.equalsIgnoreCase("1")) {

			sql = new StringBuffer(sql).append("DEFAULT 1 ").toString();

		    } else {

			sql = new StringBuffer(sql).append("DEFAULT 0 ").toString();
		    }

		} else if (defaultValue.equalsIgnoreCase("CURRENT_DATE")
			|| defaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP")
			|| defaultValue.equalsIgnoreCase("CURRENT_TIME")
			|| defaultValue.equalsIgnoreCase("CURRENT")
			|| defaultValue.equalsIgnoreCase("YEAR")
			|| defaultValue.equalsIgnoreCase("DAY")
			|| defaultValue.equalsIgnoreCase("DATE")) {

		    sql = new StringBuffer(sql).append("DEFAULT ").append(defaultValue).toString();

		} else if (typeDescriptor.getDataType() == Types.DATE
			|| typeDescriptor.getDataType() == Types.TIME
			|| typeDescriptor.getDataType() == Types.TIMESTAMP) {

		    sql = new StringBuffer(sql).append("DEFAULT ").append(
			    getInDateLimiters(defaultValue)).toString();

		} else {

		    sql = new StringBuffer(sql).append("DEFAULT ").append(
			    typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
				    .getLiteralPrefix() : "").append(columnDescriptor.getColumnDef())
			    .append(
				    typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
					    .getLiteralSuffix() : "").append(" ").toString();
		}
	    }

	    if (columnDescriptor.getNullable() != DatabaseMetaData.columnNoNulls
		    || columnDescriptor.isAutoIncrement()) {

		for (int j = 0; j < tableDescriptor.getIndexDescriptors().length; j++) {

		    if (tableDescriptor.getIndexDescriptors()[j].isPrimaryKey()) {

			if (tableDescriptor.getIndexDescriptors()[j].getColumnName()
				.equalsIgnoreCase(columnDescriptor.getName())) {

			    sql = new StringBuffer(sql).append(" NOT NULL ").toString();
			}
		    }
		}

	    } else {

		sql = new StringBuffer(sql).append(" NOT NULL ").toString();
	    }

	    if (i < columnDescriptors.length - 1) {

		sql = new StringBuffer(sql).append(", ").toString();
	    }
	}

	IndexDescriptor[] indexDescriptors = tableDescriptor.getIndexDescriptors();
	sql = new StringBuffer(sql).append(")\n").toString();

	// The index statements come first in the list; the CREATE TABLE text is then put at position 0
	// so it runs before them.
	ArrayList list = new ArrayList(getIndexParts(tableDescriptor, indexDescriptors));
	list.add(0, sql);
	if (createGenerator.length() > 0) {

	    list.add(createGenerator);
	    list.add(createTrigger);

	    // A start value of zero or less leaves the generator at its initial value.
	    if (startAutoIncrementValue > 0) {

		list.add(createGeneratorCountValue);
	    }
	}
	return (String[]) list.toArray(new String[0]);
    }

    public String getDatabasePosition(int driverIndex) {

	return null;
    }
    
    /**
     * Gets the type descriptor.
     * 
     * @param typeName
     *            the type name
     * @param dataType
     *            the data type
     * @param newTypeDescriptors
     *            the new type descriptors
     * 
     * @return the type descriptor
     */
    private TypeDescriptor getTypeDescriptor(String typeName, int dataType,
	    TypeDescriptor[] newTypeDescriptors) {
	// Matches on both the JDBC type code and the name, ignoring case. It returns null when no
	// entry matches.
	for (int i = 0; i < newTypeDescriptors.length; i++) {
	    if (newTypeDescriptors[i].getDataType() == dataType
		    && newTypeDescriptors[i].getName().equalsIgnoreCase(typeName)) {
		return newTypeDescriptors[i];
	    }
	}
	return null;
    }

    private String getDataTypeString(ColumnDescriptor columnDescriptor,
	    TypeDescriptor[] typeDescriptors) {

	String dataTypeString;
	// CHAR and VARCHAR get their size appended, e.g. VARCHAR with size 50 gives VARCHAR(50). A
	// size of zero or less leaves the bare type name.
	switch (columnDescriptor.getDataType()) {
	case Types.VARCHAR:
	case Types.CHAR:
	    dataTypeString = new StringBuffer(String.valueOf(columnDescriptor.getTypeName())).append(
		    columnDescriptor.getColumnSize() > 0 ? new StringBuffer("(").append(
			    columnDescriptor.getColumnSize()).append(")").toString() : "")
		    .toString();
	    break;

	// precision is capped at the maximum of the matching type
	case Types.NUMERIC:
	case Types.DECIMAL:
	    int precision = columnDescriptor.getColumnSize();

	    TypeDescriptor tp = getTypeDescriptor(columnDescriptor.getTypeName(), columnDescriptor
		    .getDataType(), typeDescriptors);

	    // The matching type must exist, because a null from getTypeDescriptor throws here.
	    // Example: NUMERIC with size 30, 2 decimal digits and a type maximum of 18 gives
	    // NUMERIC(18, 2).
	    if (precision > tp.getPrecision()) {

		precision = tp.getPrecision();
	    }

	    // The decimal digits appear only when greater than zero, and the parentheses only when the
	    // precision is positive.
	    dataTypeString = new StringBuffer(String.valueOf(columnDescriptor.getTypeName())).append(
		    precision > 0 ? new StringBuffer("(").append(precision).append(
			    columnDescriptor.getDecimalDigits() > 0 ? new StringBuffer(", ")
				    .append(columnDescriptor.getDecimalDigits()).toString() : "")
			    .append(")").toString() : "").toString();
	    break;
	default:
	    // Every other type is written as its bare type name, without size.
	    dataTypeString = columnDescriptor.getTypeName();
	    break;
	}

	return dataTypeString;
    }

    public int getDBType() {

	return DB_FIREBIRD;
    }

    public String getDriverClassName(int driverIndex) {

	return "org.firebirdsql.jdbc.FBDriver";
    }

    /**
     * Produces ALTER TABLE "t" DROP "c".
     */
    public String getDropColumnStatement(TableDescriptor tableDescriptor,
	    ColumnDescriptor columnDescriptor) {

	String sql = new StringBuffer("ALTER TABLE ").append(
		getInLimiters(tableDescriptor.getName())).toString();

	sql = new StringBuffer(sql).append(" DROP ").append(
		getInLimiters(columnDescriptor.getName())).toString();

	return sql;
    }

    public String getDropForeignKeyStatement(TableDescriptor tableDescriptor,
	    ForeignKeyDescriptor[] foreignKeyDescriptors) throws SQLException {

	// Only the first descriptor's name is used, because one constraint covers the whole group.
	String name = foreignKeyDescriptors[0].getName();

	String sql = new StringBuffer("ALTER TABLE ").append(
		getInLimiters(tableDescriptor.getName())).toString();

	sql = new StringBuffer(sql).append(" DROP CONSTRAINT ").append(getInLimiters(name))
		.toString();

	return sql;
    }

    public String getDropIndexStatement(TableDescriptor tableDescriptor,
	    IndexDescriptor indexDescriptor) {
	String sql = new StringBuffer(" DROP INDEX ").append(
		getInLimiters(indexDescriptor.getName())).toString();

	// Primary-key indexes yield null instead of a DROP INDEX, so callers must skip null results.
	if (indexDescriptor.isPrimaryKey()) {

	    sql = null;
	}
	return sql;
    }

    public String[] getDropTableStatement(TableDescriptor tableDescriptor,
	    ConnectionDescriptor connectionDescriptor) {

	String drop = "";

	// Only the first auto-increment column is looked at, matching the single generator
	// getCreateTableStatements makes.
	for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {

	    if (tableDescriptor.getColumnDescriptors()[i].isAutoIncrement()) {

		// The DELETE removes the row from the RDB$GENERATORS system table by its derived name. The
		// system names are quoted, and the generator name goes in unquoted inside a string
		// literal.
		drop = new StringBuffer("DELETE FROM ").append(
			getInLimiters("RDB$GENERATORS")).append(" WHERE ").append(
			getInLimiters("RDB$GENERATOR_NAME")).append(" = '").append(
			getGeneratetGeneratorName(tableDescriptor.getName(),
				tableDescriptor.getColumnDescriptors()[i].getName())).append("'")
			.toString();
		break;
	    }
	}

	if (drop.length() > 0) {

	    // DROP TABLE comes first and the generator removal second.
	    return new String[]{
		    new StringBuffer("DROP TABLE ")
			    .append(getInLimiters(tableDescriptor.getName())).toString(),
		    drop
	    };
	}

	return new String[]{
	    new StringBuffer("DROP TABLE ").append(getInLimiters(tableDescriptor.getName()))
		    .toString()
	};
    }

    public int getFetchSizeForCopy() {

	return 0;
    }

    public String getHost(int driverIndex) {

	return "";
    }

    /**
     * No identity query is given; auto-increment values come from generators and triggers.
     */
    public String getIdentityStatement() {
	return null;
    }

    /**
     * Wraps the text in single quotes, e.g. x becomes 'x'.
     */
    public String getInDateLimiters(String dateAsText) {

	return new StringBuffer("'").append(dateAsText).append("'").toString();
    }
    
    /**
     * Turns index descriptors into one statement per index name. The primary key becomes ALTER
     * TABLE ADD PRIMARY KEY, and other indexes become CREATE [UNIQUE] ASC|DESC INDEX. The names to
     * walk come from reorganizeIndexNames.
     */
    private List getIndexParts(TableDescriptor tableDescriptor,
	    IndexDescriptor[] indexDescriptors) {

	ArrayList indexParts = new ArrayList();

	ArrayList indexNames = reorganizeIndexNames(indexDescriptors);

	Iterator indexIterator = indexNames.iterator();

	int index = 0;

	while (indexIterator.hasNext()) {

	    String indexName = (String) indexIterator.next();

	    ArrayList columnNames = new ArrayList();

	    boolean primaryKey = false;
	    boolean unique = false;

	    String sort = null;

	    // A foreign key makes its own index under its name, so that index is left to the key.
	    boolean foreignKeyIndex = false;
	    for (int i = 0; i < tableDescriptor.getForeignKeyDescriptors().length; ++i) {
		foreignKeyIndex |= indexName.equals(tableDescriptor.getForeignKeyDescriptors()[i].getName());
	    }
	    if (foreignKeyIndex) {
		continue;
	    }

	    // Columns are gathered from every descriptor with this index name. Once primaryKey has
	    // been set, they also come from every primary-key descriptor whatever its name. Duplicate
	    // columns are added once, and the flags and sort come from the last matching descriptor.
	    for (int i = 0; i < indexDescriptors.length; ++i) {

		if (indexName.equals(indexDescriptors[i].getName())
			|| (primaryKey && indexDescriptors[i].isPrimaryKey())) {

		    if (!columnNames.contains(indexDescriptors[i].getColumnName())) {

			columnNames.add(indexDescriptors[i].getColumnName());
		    }

		    primaryKey = indexDescriptors[i].isPrimaryKey();
		    unique = indexDescriptors[i].isUnique();
		    sort = indexDescriptors[i].getSort();
		}
	    }

	    String indexPart;

	    String beforeIndexPart = "";

	    if (primaryKey) {

		indexPart = new StringBuffer("ALTER TABLE ").append(
			getInLimiters(tableDescriptor.getName())).append(" ADD PRIMARY KEY (")
			.toString();

	    } else if (unique) {

		// The words before INDEX are kept apart so the direction can follow CREATE UNIQUE or
		// CREATE. Example: CREATE UNIQUE  ASC INDEX "ix" ON "t" ("a", "b").
		beforeIndexPart = "CREATE UNIQUE ";

		indexPart = new StringBuffer(" INDEX ").append(getInLimiters(indexName)).append(
			" ON ").append(getInLimiters(tableDescriptor.getName())).append(" (")
			.toString();
	    } else {

		beforeIndexPart = "CREATE  ";

		indexPart = new StringBuffer(" INDEX ").append(getInLimiters(indexName)).append(
			" ON ").append(getInLimiters(tableDescriptor.getName())).append(" (")
			.toString();
	    }

	    Iterator columnIterator = columnNames.iterator();

	    int x = 0;

	    while (columnIterator.hasNext()) {

		indexPart = new StringBuffer(indexPart).append(
			getInLimiters((String) columnIterator.next())).toString();

		if (x < columnNames.size() - 1) {

		    indexPart = new StringBuffer(indexPart).append(", ").toString();
		}

		// The direction is set once, at the last column, from the sort of the last matching
		// descriptor. D gives DESC, and any other value, null included, gives ASC. Primary keys
		// get no direction.
		if (x == columnNames.size() - 1 && !primaryKey) {

		    beforeIndexPart = new StringBuffer(beforeIndexPart).append(
			    ((sort != null && sort.equals("D")) ? " DESC" : " ASC")).toString();
		}

		++x;

	    }

	    // Example for a primary key on a and b of table t: ALTER TABLE "t" ADD PRIMARY KEY ("a",
	    // "b").
	    indexPart = new StringBuffer(beforeIndexPart).append(indexPart).append(")").toString();

	    if (!primaryKey) {

		indexPart = new StringBuffer(indexPart).toString();
	    }

	    indexParts.add(indexPart);

	    ++index;
	}

	return indexParts;
    }

    /**
     * A double quote is added on each side only when that side lacks one, so quoted names are not
     * quoted twice: ab becomes "ab", and "ab" stays "ab". A null text throws NullPointerException.
     */
    public String getInLimiters(String text) {
	return new StringBuffer(!text.startsWith(LEFT_LIMITER) ? LEFT_LIMITER : "").append(text)
		.append(!text.endsWith(RIGHT_LIMITER) ? RIGHT_LIMITER : "").toString();
    }

    /**
     * No row-limit syntax is added; an empty string is returned for both the start and the end
     * position.
     */
    public String getLimitString(int limit, boolean begin) {

	return "";
    }

    public String getMaxColumnValueStatement(TableDescriptor tableDescriptor,
	    ColumnDescriptor columnDescriptor) {
	// Example: SELECT MAX("ID") FROM "T". getRenameTableStatements runs it to seed the generator
	// of the copied table.
	return new StringBuffer("SELECT MAX(").append(
		getInLimiters(columnDescriptor.getName())).append(") FROM ").append(
		getInLimiters(tableDescriptor.getName())).toString();
    }

    public int getMaxConstraintNameLength() {

	return 32;
    }
    
    
    /**
     * Gets the modify column part.
     * 
     * @param oldColumnDescriptor 
     * @param columnDescriptor
     *            the column descriptor
     * @param typeDescriptors
     *            the type descriptors
     * 
     * @return the modify column part
     */
    private String getModifyColumnPart(ColumnDescriptor oldColumnDescriptor, ColumnDescriptor columnDescriptor,
	    TypeDescriptor[] typeDescriptors) {

	// Builds the column definition that follows ADD: quoted name, data type, default and NOT NULL.
	String sql = new StringBuffer(getInLimiters(columnDescriptor.getName())).append(' ').toString();
	sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, typeDescriptors)).append(" ").toString();

	// Unlike the table builders, there is no separate branch for date and time types, so their
	// defaults take the literal prefix and suffix path.
	if (columnDescriptor.getColumnDef() != null
		&& columnDescriptor.getColumnDef().trim().length() > 0
		&& !columnDescriptor.isAutoIncrement()) {

	    int index = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
	    TypeDescriptor typeDescriptor = typeDescriptors[index];
	    String defaultValue = columnDescriptor.getColumnDef().toLowerCase();

	    // wenn aktuelle Zeit, Datum oder Zeitstempel gesetzt werden soll
	    defaultValue = checkDefaultValue(defaultValue);

	    if (columnDescriptor.getDataType() == Types.BOOLEAN
		    || columnDescriptor.getDataType() == Types.BIT) {

		String def = columnDescriptor.getColumnDef();

		if (def.equalsIgnoreCase("true") || def.equalsIgnoreCase("1")) {

		    sql = new StringBuffer(sql).append("DEFAULT 1 ").toString();

		} else {

		    sql = new StringBuffer(sql).append("DEFAULT 0 ").toString();
		}

	    } else if (defaultValue.equalsIgnoreCase("CURRENT_DATE")
		    || defaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP")
		    || defaultValue.equalsIgnoreCase("CURRENT_TIME")
		    || defaultValue.equalsIgnoreCase("CURRENT")
		    || defaultValue.equalsIgnoreCase("YEAR")
		    || defaultValue.equalsIgnoreCase("DAY")
		    || defaultValue.equalsIgnoreCase("DATE")) {

		sql = new StringBuffer(sql).append("DEFAULT ").append(defaultValue).toString();

	    } else {

		sql = new StringBuffer(sql).append("DEFAULT ").append(
			typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
				.getLiteralPrefix() : "").append(columnDescriptor.getColumnDef())
			.append(
				typeDescriptor.getLiteralPrefix() != null ? typeDescriptor
					.getLiteralSuffix() : "").append(" ").toString();
	    }
	}
	
	// In every case, NOT NULL is appended exactly when the new column is columnNoNulls.
	if (oldColumnDescriptor != null) {

		if (columnDescriptor.getNullable() != oldColumnDescriptor.getNullable()) {

		if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {

		    sql = new StringBuffer(sql).toString();
		}
	    }

	    if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {

		sql = new StringBuffer(sql).append("NOT NULL ").toString();
	    }

	} else {

	    if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {

		sql = new StringBuffer(sql).append("NOT NULL ").toString();
	    }
	}
	
	return sql;
   
    }
    
    /**
     * With sameDataType set, the data moves through a temporary column. The steps are: add it with
     * the new type, copy the values in, drop the original, re-add the original with its new
     * definition, copy back, drop the temporary column. Otherwise the column named by its editable
     * name is dropped and re-added, and its values are not kept.
     */
    public String[] getModifyColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
	    TypeDescriptor[] typeDescriptors, boolean sameDataType) {

	ArrayList sqls = new ArrayList();

	if (sameDataType) {

	    String tempColumn = "TEMPCOLDOTCOM_1151";

	    String sql = new StringBuffer("ALTER TABLE ").append(
		    getInLimiters(tableDescriptor.getName())).append(" ADD  ").append(
		    getInLimiters(tempColumn)).append(' ').toString();
	    sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, typeDescriptors))
		    .append(" ").toString();

	    // The temporary column takes only the type and NOT NULL, not the default.
	    if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {

		sql = new StringBuffer(sql).append("NOT NULL ").toString();
	    }

	    sqls.add(sql);

	    // Both copies use getName through a cast to InternalColumnDescriptor, so the descriptor
	    // must be of that subtype or a ClassCastException follows.
	    sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName()))
		    .append("  SET ").append(getInLimiters(tempColumn)).append(" = ").append(
			    getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName()))
		    .toString();

	    sqls.add(sql);

	    sql = new StringBuffer("ALTER TABLE ").append(
		    getInLimiters(tableDescriptor.getName())).append(" DROP  ").append(
		    getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName()))
		    .toString();

	    sqls.add(sql);

	    sqls.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));

	    sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName()))
		    .append("  SET ").append(
			    getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName()))
		    .append(" = ").append(getInLimiters(tempColumn)).toString();

	    sqls.add(sql);

	    sql = new StringBuffer("ALTER TABLE ").append(
		    getInLimiters(tableDescriptor.getName())).append(" DROP  ").append(
		    getInLimiters(tempColumn)).toString();

	    sqls.add(sql);

	} else {

	    sqls.add(new StringBuffer("ALTER TABLE ").append(
		    getInLimiters(tableDescriptor.getName())).append(" DROP ").append(
		    getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName()))
		    .toString());

	    sqls.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
	}
	return (String[]) sqls.toArray(new String[0]);
    }

    public String[] getModifyTableStatements(TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor,
	    ConnectionDescriptor connectionDescriptor, long startWithAutoincrement) throws SQLException {

	// Unmodified tables give no statements. Changes that needsToDropTables reports get a full
	// rebuild, and all others go to the DBInfo logic.
	if (!isTableModified(tableDescriptor, newTableDescriptor)) {

	    return new String[0];
	}

	if (needsToDropTables(tableDescriptor, newTableDescriptor)) {

	    ArrayList sqls = new ArrayList();

	    // The rebuild creates the new layout under the temporary name and copies the matching
	    // columns from the old table. It then drops the old table and its generator, creates the
	    // new table with its generator and trigger, copies the rows back and drops the temporary
	    // table. The descriptor's name is switched around each builder call and ends at the real
	    // name.
	    String tmp = "TEMPDOTCOM_11234151";

	    String realName = newTableDescriptor.getName();

	    newTableDescriptor.setName(tmp);

	    sqls.add(getCreateTableStatement(newTableDescriptor, connectionDescriptor
		    .getTypeDescriptors(), startWithAutoincrement));

	    String newColumns = "";
	    String oldColumns = "";

	    for (int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++) {

		InternalColumnDescriptor newColumnDescriptor = (InternalColumnDescriptor) newTableDescriptor
			.getColumnDescriptors()[i];

		for (int x = 0; x < tableDescriptor.getColumnDescriptors().length; x++) {

		    InternalColumnDescriptor columnDescriptor = (InternalColumnDescriptor) tableDescriptor
			    .getColumnDescriptors()[x];

		    // Columns pair up either by equal name or when a new column's editable name equals the
		    // old name. A pair is copied only when compareColumns and isNullColumnModifiable both
		    // accept it.
		    if (newColumnDescriptor.getName().equals(columnDescriptor.getName())) {

			if (compareColumns(columnDescriptor, newColumnDescriptor)
				&& isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {

			    newColumns = new StringBuffer(newColumns).append(
				    getInLimiters(columnDescriptor.getName())).toString();

			    oldColumns = new StringBuffer(oldColumns).append(
				    getInLimiters(columnDescriptor.getName())).toString();

			    // Every copied column is followed by a comma; the last one is cut off below.
			    newColumns = new StringBuffer(newColumns).append(",").toString();

			    oldColumns = new StringBuffer(oldColumns).append(",").toString();
			}

		    } else if (newColumnDescriptor.getEditableName() != null
			    && newColumnDescriptor.getEditableName().equalsIgnoreCase(
				    columnDescriptor.getName())
			    && compareColumns(columnDescriptor, newColumnDescriptor)
			    && isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {

			newColumns = new StringBuffer(newColumns).append(
				getInLimiters(newColumnDescriptor.getName())).toString();

			oldColumns = new StringBuffer(oldColumns).append(
				getInLimiters(columnDescriptor.getName())).toString();

			newColumns = new StringBuffer(newColumns).append(",").toString();

			oldColumns = new StringBuffer(oldColumns).append(",").toString();
		    }
		}
	    }

	    if (newColumns.length() > 0) {

		// Cuts the final comma from both lists, e.g. "a","b", becomes "a","b".
		newColumns = newColumns.substring(0, newColumns.length() - 1);

		oldColumns = oldColumns.substring(0, oldColumns.length() - 1);
	    }

	    String sql = new StringBuffer("INSERT INTO ").append(getInLimiters(tmp)).append("(")
		    .append(newColumns).append(") SELECT ").append(oldColumns).append(" FROM ")
		    .append(getInLimiters(tableDescriptor.getName())).toString();

	    sqls.add(sql);

	    sqls.addAll(Arrays.asList(getDropTableStatement(tableDescriptor, connectionDescriptor)));

	    newTableDescriptor.setName(realName);

	    sqls
		    .addAll(Arrays.asList(getCreateTableStatements(newTableDescriptor,
			    connectionDescriptor.getTypeDescriptors(), startWithAutoincrement)));

	    // The copy back names the new columns on both sides, because the temporary table already
	    // has the new layout.
	    sql = new StringBuffer("INSERT INTO ").append(
		    getInLimiters(tableDescriptor.getName())).append("(").append(newColumns)
		    .append(") SELECT ").append(newColumns).append(" FROM ")
		    .append(getInLimiters(tmp)).toString();

	    sqls.add(sql);

	    // The temporary name is set only long enough to build its DROP TABLE, then the real name
	    // is restored.
	    newTableDescriptor.setName(tmp);

	    sqls.addAll(Arrays.asList(getDropTableStatement(newTableDescriptor, connectionDescriptor)));

	    newTableDescriptor.setName(realName);

	    return (String[]) sqls.toArray(new String[0]);
	}

	return super.getModifyTableStatements(tableDescriptor, newTableDescriptor, connectionDescriptor,
		startWithAutoincrement);
    }

    /**
     * Character values are trimmed, which removes the blank padding fixed-width CHAR values come
     * back with; a SQL NULL stays null. Other types come from getObject unchanged.
     */
    public Object getObject(ResultSet rs, int columnIndex, int dataType) throws SQLException {

	switch (dataType) {
	case Types.VARCHAR:
	case Types.LONGVARCHAR:
	case Types.CHAR:
	    String text = rs.getString(columnIndex);
	    return text != null ? text.trim() : null;
	default:
	    return rs.getObject(columnIndex);
	}
    }

    public String getPort(int driverIndex) {

	return "";
    }

    /**
     * Renames by copying. It adds the column under getName, copies the values from the column
     * named by getEditableName, then drops that column.
     */
    public String[] getRenameColumnStatement(TableDescriptor tableDescriptor,
	    ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors) {

	ArrayList commands = new ArrayList();

	commands.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));

	String sql = new StringBuffer("UPDATE ")
		.append(getInLimiters(tableDescriptor.getName())).append("  SET ")
		.append(getInLimiters(columnDescriptor.getName())).append(" = ").append(
			getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName()))
		.toString();

	commands.add(sql);

	sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
		.append(" DROP  ").append(
			getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName()))
		.toString();

	commands.add(sql);

	return (String[]) commands.toArray(new String[0]);
    }

    public String[] getRenameTableStatements(TableDescriptor oldTableDescriptor,
	    TableDescriptor newTableDescriptor, TypeDescriptor[] typeDescriptors,
	    ConnectionDescriptor connectionDescriptor) {

	// A table rename copies into a new table with the generator set to the highest existing key,
	// then drops the old table and its generator.
	long startValue = 0;
	// When several columns are auto-increment, the last one whose query succeeds sets the start
	// value. A failing query is ignored and leaves the value as it was, zero if none succeeded.
	for (int i = 0; i < oldTableDescriptor.getColumnDescriptors().length; i++) {
	    if (oldTableDescriptor.getColumnDescriptors()[i].isAutoIncrement()) {
		try {
		    Statement statement = connectionDescriptor.getConnection().createStatement();
		    ResultSet rs = statement.executeQuery(getMaxColumnValueStatement(
			    oldTableDescriptor, oldTableDescriptor.getColumnDescriptors()[i]));
		    if (rs.next()) {
			// Example: a highest key of 41 becomes SET GENERATOR ... TO 41, so the next insert
			// draws 42. An empty table gives NULL, read as 0, so no SET GENERATOR is emitted.
			startValue = rs.getLong(1);
		    }
		    rs.close();
		    statement.close();
		} catch (SQLException ex) {
		}
	    }
	}
	ArrayList list = new ArrayList(Arrays.asList(getCreateTableInternalCopyStatements(
		oldTableDescriptor, newTableDescriptor, typeDescriptors, startValue)));

	list.addAll(Arrays.asList(getDropTableStatement(oldTableDescriptor, connectionDescriptor)));

	return (String[]) list.toArray(new String[0]);
    }

    public int getRowCountAfterExecute(HSRecordSet rs) throws SQLException {

	// For scrollable result sets, the count is the row number at last(), or zero when last() finds
	// no row. The cursor is then moved back before the first row so reading can start from the
	// top. Forward-only or missing result sets give -1.
	if (rs.resultSet != null && rs.resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY) {

	    boolean wasNext = rs.resultSet.last();

	    int rowCount = wasNext ? rs.resultSet.getRow() : 0;

	    rs.resultSet.beforeFirst();

	    return rowCount;
	}

	return -1;

    }

    public String getServerName(int driverIndex) {

	return null;
    }

    public String[] getSupportedDrivers() {

	return FirebirdDBInfo.supportedDrivers;
    }

    public String getURL(int driverIndex, String databaseName, String host, String port,
	    String serverName, String databasePosition, String classPosition) {

	String url = "jdbc:firebirdsql://";

	url = new StringBuffer(url).append(host).toString();

	url = new StringBuffer(url).append(
		port != null && port.length() > 0 ? new StringBuffer(":").append(port).append("/")
			.append(databaseName).toString() : new StringBuffer("/").append(databaseName)
			.toString()).toString();

	return url;
    }

    /**
     * Reads the stored source of a view from the RDB$RELATIONS system table. A null name becomes
     * the text null through String.valueOf.
     */
    public String getViewTextStatement(String viewName) {

	// single quotes are doubled inside the SQL string literal
	return new StringBuffer(
		"Select RDB$VIEW_SOURCE  from RDB$RELATIONS WHERE RDB$RELATION_NAME = '").append(
		String.valueOf(viewName).replace("'", "''")).append("'").toString();
    }
    
    /* (non-Javadoc)
     * @see com.norlano.eva3.rt.dbx.DBInfo#isNullColumnModifiable(com.norlano.eva3.rt.dbx.ColumnDescriptor, com.norlano.eva3.rt.dbx.ColumnDescriptor)
     */
    public boolean isNullColumnModifiable(ColumnDescriptor columnDescriptor, ColumnDescriptor newColumnDescriptor) {
	return super.isNullColumnModifiable(columnDescriptor, newColumnDescriptor);
    }

    public boolean needsSchema() {

	return false;
    }

    public boolean needsStartAutoIncrementValue() {

	// Reports true; the start value is used through SET GENERATOR in getCreateTableStatements.
	return true;
    }
    
    /**
     * A rebuild is needed when exactly one of the old and new tables has an auto-increment column,
     * or when both have one under different names. It is also needed when isColumnModified reports
     * a change to a same-named column. With several auto-increment columns, only the last of each
     * table counts, and names are compared without case.
     */
    private boolean needsToDropTables(TableDescriptor tableDescriptor,
	    TableDescriptor newTableDescriptor) {

	ColumnDescriptor autoIncrementColumnName = null;

	for (int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++) {

	    if (newTableDescriptor.getColumnDescriptors()[i].isAutoIncrement()) {

		autoIncrementColumnName = newTableDescriptor.getColumnDescriptors()[i];
	    }
	}

	ColumnDescriptor columnDescriptor = null;

	for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {

	    if (tableDescriptor.getColumnDescriptors()[i].isAutoIncrement()) {

		columnDescriptor = tableDescriptor.getColumnDescriptors()[i];
	    }
	}

	if (autoIncrementColumnName != null && columnDescriptor != null) {

	    if (autoIncrementColumnName.getName().equalsIgnoreCase(columnDescriptor.getName())) {

		return isColumnModified(columnDescriptor, autoIncrementColumnName);
	    }

	    return true;
	} else if ((autoIncrementColumnName != null && columnDescriptor == null)
		|| (columnDescriptor != null && autoIncrementColumnName == null)) {

	    return true;
	}
	return false;
    }

    /**
     * Rewrites generic SQL into this dialect. now() becomes CURRENT_TIMESTAMP, ifnull(a,b) becomes
     * CAST(COALESCE(a,b) AS VARCHAR(20)), char(x) becomes CAST(x AS VARCHAR(20) ), & becomes ||, #
     * becomes a single quote, and [x] becomes "x". Every AS word outside quoted text is removed,
     * but that of CAST(value AS type).
     */
    public String prepareSQL(String sql) throws SQLException {

	// All characters become ordinary after resetSyntax, so spaces and punctuation arrive one token
	// each and are copied through one by one.
	StreamTokenizer token = new StreamTokenizer(new StringReader(sql));

	token.slashSlashComments(true);
	token.slashStarComments(true);

	token.resetSyntax();
	token.wordChars('_', '_');
	token.wordChars('A', 'Z');
	token.wordChars('a', 'z');
	token.wordChars('0', '9');

	// isText buffers a quoted literal in tmpText. ifNull and isChar track an open ifnull( or char(
	// call, with count as its depth. remove and openClip drop the parentheses after now.
	// addToGroupBy and isGroupBy carry the words seen inside ifnull to the next GROUP BY, and
	// castsOpen counts CAST words whose AS is still to come.
	boolean isCount = false;
	int count = 0;
	boolean isText = false;
	boolean ifNull = false;
	boolean openClip = false;
	boolean remove = false;
	boolean isChar = false;
	boolean addToGroupBy = false;
	boolean isGroupBy = false;
	int castsOpen = 0;

	ArrayList groupByExpressions = new ArrayList();
	StringBuffer tmpText = new StringBuffer();
	StringBuffer converted = new StringBuffer();

	try {

	    while (token.nextToken() != StreamTokenizer.TT_EOF) {

		if (token.ttype == StreamTokenizer.TT_WORD) {

		    if (isText) {

			tmpText.append(token.sval);
			continue;
		    }

		    // Every word inside an ifnull call is collected once for the GROUP BY; e.g.
		    // ifnull(a,b) collects a and b.
		    if (ifNull) {

			if (groupByExpressions.indexOf(token.sval) == -1) {

			    groupByExpressions.add(token.sval);
			}

			addToGroupBy = true;
		    }

		    if (addToGroupBy && token.sval.equalsIgnoreCase("Group")) {

			isGroupBy = true;
		    }

		    // At GROUP BY, the collected words are written straight after BY, each followed by a
		    // comma, ahead of the query's own terms. Example: ifnull(a,b) ... GROUP BY c gives
		    // GROUP BY a,b, c.
		    if (addToGroupBy && isGroupBy && token.sval.equalsIgnoreCase("by")) {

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

		    // now is replaced, and remove is set so the following parentheses, and any words
		    // between them, are dropped: now() becomes CURRENT_TIMESTAMP.
		    if (token.sval.equalsIgnoreCase("now")) {

			converted.append("CURRENT_TIMESTAMP");
			remove = true;
			continue;
		    }

		    if (token.sval.equalsIgnoreCase("ifnull")) {

			// ifnull(a,b) is written as CAST(COALESCE(a,b) AS VARCHAR(20)). CAST(COALESCE goes out
			// here, and the AS clause goes out when the call's parentheses balance.
			converted.append("CAST(COALESCE");
			ifNull = true;
			continue;
		    }

		    // AS is dropped here, and so removed from aliases; the AS of a CAST stays. The CAST
		    // rewrites below write their own AS.
		    if (token.sval.equalsIgnoreCase("as") && castsOpen > 0) {

			castsOpen--;
		    } else if (token.sval.equalsIgnoreCase("as")) {

			continue;
		    } else if (token.sval.equalsIgnoreCase("cast")) {

			castsOpen++;
		    }

		    // char(x) becomes CAST(x AS VARCHAR(20) ). CAST replaces the word, and the AS clause
		    // is inserted before the call's closing parenthesis.
		    if (token.sval.equalsIgnoreCase("char")) {

			converted.append("CAST");
			isChar = true;
			continue;
		    }

		    // Words are dropped while inside the parentheses after now. Any other word clears
		    // remove and is copied.
		    if (!openClip) {

			remove = false;
			converted.append(token.sval);
		    }
		    continue;

		} else if (token.ttype == StreamTokenizer.TT_NUMBER) {

		    converted.append(token.sval);
		    continue;
		}

		if (ifNull && token.ttype == '(') {

		    count++;
		    converted.append((char) token.ttype);
		    continue;

		} else if (ifNull && token.ttype == ')') {

		    count--;

		    if (count == 0) {

			converted.append((char) token.ttype).append(" AS VARCHAR(20))");
			ifNull = false;
			continue;
		    }

		    converted.append((char) token.ttype);
		    continue;
		}

		if (isChar && token.ttype == '(') {

		    count++;
		    converted.append((char) token.ttype);
		    continue;

		} else if (isChar && token.ttype == ')') {

		    count--;

		    if (count == 0) {

			isChar = false;
			converted.append(" AS VARCHAR(20) ");
		    }
		    converted.append((char) token.ttype);
		    continue;
		}

		if (token.ttype == ')' && remove) {

		    remove = false;
		    openClip = false;
		    continue;
		} else if (token.ttype == '(' && remove) {

		    openClip = true;
		    continue;
		}

		// A single quote opens or closes a literal. Its content is buffered in tmpText and written
		// out at the closing quote, so &, #, [ and ] inside it are kept as they are.
		if (token.ttype == '\'') {

		    if (!isText) {

			isText = true;
			tmpText.append((char) token.ttype);
			continue;

		    } else {

			isText = false;
			converted.append(tmpText).append((char) token.ttype);
			tmpText = new StringBuffer();

			continue;
		    }
		}

		if (isText) {

		    tmpText.append((char) token.ttype);
		    continue;
		}

		// Outside literals, & becomes the || concatenation operator, # becomes a single quote, and
		// square brackets become double quotes, e.g. [Order Date] becomes "Order Date". The quote
		// written for # does not start a literal for this scan.
		if (token.ttype == '&') {

		    converted.append("||");
		    continue;

		} else if (token.ttype == '#') {

		    converted.append('\'');
		    continue;

		} else if (token.ttype == '[') {

		    converted.append(LEFT_LIMITER);
		    continue;

		} else if (token.ttype == ']') {

		    converted.append(RIGHT_LIMITER);
		    continue;
		}

		if (isCount && token.ttype == '(') {

		    count++;
		    converted.append((char) token.ttype);
		    continue;

		} else if (isCount && token.ttype == ')') {

		    count--;

		    if (count == 0) {

			converted.append((char) token.ttype);
			isCount = false;
			continue;
		    }

		    converted.append((char) token.ttype);
		    continue;
		}
		// Every other character, spaces included, is copied as it is.
		converted.append((char) token.ttype);
	    }

	} catch (IOException ex) {

	    // Tokenizer errors surface as SQLException, with a message from the resource bundle plus
	    // the cause's message.
	    throw new SQLException(new StringBuffer(
		    String.valueOf(Bundle.getString("DBInfo.canNotFormarSQLStatement"))).append("\n").append(
		    Bundle.getString("DBInfo.reason")).append(ex.getMessage()).toString());
	}

	return converted.toString();
    }

    public PreparedStatement prepareUpdatableStatement(Connection connection, String sql) throws SQLException {

	// Statements are prepared scroll-sensitive and read-only.
	return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,
		ResultSet.CONCUR_READ_ONLY);
    }  
    
    /**
     * Scans rows 1 through getRowCount in order with the per-row searchValues overload, passing -1
     * as its column argument. It returns the first matching row number, or -1 when none matches or
     * the set is empty.
     */
    public int searchValues(HSRecordSet recordSet, String schema,
	    String tableName, HSRecordSet.RecordSetCondition[] searchConditions) throws SQLException {

	int size = recordSet.getRowCount();

	int foundRow = 0;

	if (foundRow == -1) {
	    
	    return foundRow;
	}

	foundRow = -1;

	for (int i = 1; i <= size; ++i) {

	    boolean found = searchValues(recordSet, searchConditions, -1, i);

	    if (found) {

		foundRow = i;
		return foundRow;
	    }
	}
	return foundRow;
    }

    public void setObject(PreparedStatement ps, int index, int dataType, Object value)
	    throws SQLException {

	switch (dataType) {
	case Types.BIT:

	    if (value == null) {
		super.setObject(ps, index, dataType, value);
	    }

	    // BIT values are sent with setBoolean. A Boolean is sent as it is, and a Number is true
	    // when its int value is non-zero, e.g. 2 gives true and 0 gives false. Other objects go to
	    // setObject.
	    if (value instanceof Boolean) {

		ps.setBoolean(index, ((Boolean) value).booleanValue());

	    } else if (value instanceof Number) {

		ps.setBoolean(index, ((Number) value).intValue() != 0);
	    } else {

		ps.setObject(index, value);
	    }
	    break;

	case Types.LONGVARCHAR:

	    // LONGVARCHAR strings are streamed as a character stream with the string's length;
	    // non-strings go to setObject.
	    if (value instanceof String) {

		String text = (String) value;
		StringReader reader = new StringReader(text);
		ps.setCharacterStream(index, reader, text.length());

	    } else {

		ps.setObject(index, value);
	    }

	    break;

	default:
	    // Every other type uses DBInfo's handling.
	    super.setObject(ps, index, dataType, value);
	}
    }
   
    /**
     * Capability answers: foreign keys, global indexes, random column access, transactions and
     * views are reported as supported. Batch updates, scrollable result sets and row counts after
     * execute are not.
     */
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

	return true;
    }
  
    public boolean supportsRowCountAfterExecute() {

	return false;
    }
   
    public boolean supportsTransactions() {

	return true;
    }

    public boolean supportsViews() {
	return true;
    }

}
