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
 * Ingres DBInfo. For every driver you must create a subclass of DBInfo.
 */
public class IngresDBInfo extends DBInfo
{
  /**
   * Start the toString representation of a column
   */
  private static final String LEFT_LIMITER = "\"";

  /**
   * End the toString representation of a column
   */
  private static final String RIGHT_LIMITER = "\"";

  /**
   * This routine closes the toString representation of a subquerie.
   */
  private static final String RIGHT_SUBQUERYLIMITER = ")";

  /**
   * This routine starts the toString representation of a subquerie.
   */
  private static final String LEFT_SUBQUERYLIMITER = "(";

  private static final String[] supportedDrivers = {"Ingres JDBC Driver for rc3"};

  /**
   * The viewName may be inLimiters to obeserve case sensible development.
   */
  private void dropView(Connection conn, String viewName) throws SQLException
  {
    // The statement is closed on both the success and the failure path. The SQLException is
    // re-thrown so callers can tell that the drop failed.
    Statement tmpStatement = conn.createStatement();
    try {
      tmpStatement.executeUpdate(
          new StringBuffer("DROP VIEW ").append(getInLimiters(viewName)).toString());
    } catch (SQLException ex) {
      tmpStatement.close();
      throw ex;
    }
    tmpStatement.close();
  }

  /**
   * Looks for a view name that is not in use by trying to select from random TMP_<n> names. Any
   * exception, not only "table not found", counts as a free name. The loop runs until one query
   * fails, so the method never returns a name whose SELECT succeeded.
   */
  private String getFreeViewName(Statement statement) throws SQLException
  {
    // Seeded from the clock, so two calls within the same millisecond try the same sequence of
    // names.
    Random random = new Random(System.currentTimeMillis());
    String viewName = "";
    int value = 0;
    while (true) {
      // Math.abs of Integer.MIN_VALUE stays negative and would give a name such as
      // TMP_-2147483648. Other values give a non-negative suffix.
      value = Math.abs(random.nextInt());
      viewName = new StringBuffer("TMP_").append(value).toString();
      try {
        statement.executeQuery(new StringBuffer("SELECT * FROM ").append(viewName).toString());
      } catch (Exception ex) {
        return viewName;
      }
    }
  }

  /**
   * Collects the column names of the first SELECT list so a view can be created with explicit
   * column names. A name is the last word before a top-level comma or before FROM, or the word
   * right after AS. Words inside parentheses or inside single-quoted text are ignored, so "SELECT
   * max(a) AS m, 'x y' ..." does not yield a, x or y as names. An empty list means the view is
   * created without a column list.
   */
  private String[] getViewNames(String sqlQuery)
  {
    ArrayList names = new ArrayList();
    Reader reader = new StringReader(sqlQuery);
    StreamTokenizer token = new StreamTokenizer(reader);
    // resetSyntax turns every character into an ordinary token, and only the ranges below become
    // word characters. The tokenizer therefore never parses numbers or quotes, and a dotted name
    // such as t.col arrives as t, '.' and col, so only col is kept as the name.
    token.resetSyntax();
    token.wordChars('A', 'Z');
    token.wordChars('a', 'z');
    token.wordChars('0', '9');
    token.wordChars('_', '_');
    token.wordChars('$', '$');
    boolean isSelect = false;
    boolean skip = false;
    boolean isAs = false;
    int clipCount = 0;
    String lastWord = "";
    try {
      // Parsing stops at the first FROM that follows a SELECT. A query without FROM yields only
      // the names added at commas or after AS.
      while (token.nextToken() != StreamTokenizer.TT_EOF) {
        if (token.ttype == StreamTokenizer.TT_WORD) {
          // Any later SELECT keyword, for example in a subquery, only keeps the select state on;
          // it does not reset the collected names.
          if (token.sval.equalsIgnoreCase("Select")) {
            isSelect = true;
          } else if (skip) {
            lastWord = token.sval;
          } else if (isSelect && token.sval.equalsIgnoreCase("FROM")) {
            if (lastWord.length() > 0) {
              names.add(lastWord);
            }
            break;
          } else if (isSelect && token.sval.equalsIgnoreCase("as")) {
            isAs = true;
          } else if (isAs) {
            isAs = false;
            names.add(token.sval);
            lastWord = "";
          } else if (isSelect) {
            lastWord = token.sval;
          }

        } else if (token.ttype != StreamTokenizer.TT_NUMBER) {
          // 39 is the character code of the single quote. Each quote toggles the skip state, so
          // the text between a pair of quotes is not taken for a name.
          if (token.ttype == 39) {
            if (!skip && isSelect) {
              skip = true;
            } else if (isSelect) {
              skip = false;
            }
          } else if (!skip && token.ttype == (int) ',' && isSelect) {
            if (lastWord.length() > 0) {
              names.add(lastWord);
            }
            lastWord = "";
          } else if (token.ttype == (int) '(') {
            clipCount++;
            skip = true;
          } else if (token.ttype == (int) ')') {
            clipCount--;
            if (clipCount == 0) {
              skip = false;
            }
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return (String[]) names.toArray(new String[0]);
  }

  public String buildQuery(Connection conn, String queryText, String oldViewName,
      StringBuffer newViewName, boolean simplify) throws SQLException
  {
    // The previous view is dropped first so its name can be reused. If the drop fails, the old
    // view is kept: its name is passed back in newViewName and the query selects from it
    // unchanged.
    if ((oldViewName != null) && (oldViewName.length() > 0)) {
      try {
        dropView(conn, oldViewName);
      } catch (SQLException ex1) {
        newViewName.append(oldViewName);
        return new StringBuffer("SELECT * FROM ").append(getInLimiters(oldViewName)).toString();
      }
    }
    // Simplified mode runs the text directly, with no view. It still drops the old view first.
    if (simplify) {
      return queryText;
    }
    String viewName;
    Statement tmpStatement = conn.createStatement();
    // A caller-supplied name in newViewName takes precedence over a generated one. On success the
    // name is appended to newViewName, so the buffer is expected to be empty unless it holds the
    // wanted name.
    if (newViewName.length() > 0) {
      viewName = newViewName.toString();
    } else {
      viewName = getFreeViewName(tmpStatement);
    }
    String viewQuery = new StringBuffer("CREATE VIEW ").append(getInLimiters(viewName)).toString();
    String[] names = getViewNames(queryText);
    // Example: the query "SELECT a, b AS c FROM t" produces "CREATE VIEW \"TMP_42\"(\"a\",\"c\")
    // AS SELECT a, b AS c FROM t".
    if (names.length > 0) {
      viewQuery = new StringBuffer(String.valueOf(viewQuery)).append("(").toString();
      for (int i = 0; i < names.length; i++) {
        viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(getInLimiters(names[i])).toString();
        if (i < names.length - 1) {
          viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(",").toString();
        }
      }
      viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(")").toString();
    }
    viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(" AS ").append(queryText).toString();
    try {
      tmpStatement.execute(viewQuery);
      tmpStatement.close();
      tmpStatement = null;
      newViewName.append(viewName);
      return new StringBuffer("SELECT * FROM ").append(getInLimiters(viewName)).toString();
    } catch (SQLException ex) {
      tmpStatement.close();
      throw new SQLException(new StringBuffer(String.valueOf(ex.getMessage())).append("\nSQL-Anweisung: ").append(viewQuery).toString());
    }
  }

  /**
   * This implementation does not do anything.
   */

  public void markAutoIncrementColumns(ConnectionDescriptor connectionDescriptors2,
      TableDescriptor[] tableDescriptors2) throws SQLException
  {
  }

  public com.norlano.eva3.rt.dbx.IndexDescriptor[] createIndexDescriptors(
      java.sql.DatabaseMetaData dbMetaData, String sAttributeTargetIsClassificationSystemARKID,
      String sTargetName, String sTableName) throws SQLException
  {
    // The fourth argument (false) asks for all indexes, not only unique ones. Rows without an
    // index name, such as table statistics, are skipped below.
    java.sql.ResultSet resultSet =
        dbMetaData.getIndexInfo(sTargetName, sAttributeTargetIsClassificationSystemARKID,
            sTableName, false, false);
    java.util.ArrayList indexDescriptorsList = new java.util.ArrayList();
    while (resultSet.next()) {
      IndexDescriptor indexDescriptor = new IndexDescriptor();
      indexDescriptor.setUnique(!resultSet.getBoolean("NON_UNIQUE"));
      indexDescriptor.setIndexQualifier(resultSet.getString("INDEX_QUALIFIER"));
      indexDescriptor.setName(resultSet.getString("INDEX_NAME"));
      indexDescriptor.setOrdinalPosition(resultSet.getShort("ORDINAL_POSITION"));
      indexDescriptor.setColumnName(resultSet.getString("COLUMN_NAME"));
      indexDescriptor.setSort(resultSet.getString("ASC_OR_DESC"));
      indexDescriptor.setFilterCondition(resultSet.getString("FILTER_CONDITION"));
      if (indexDescriptor.getName() != null) {
        indexDescriptorsList.add(indexDescriptor);
      }
    }
    resultSet.close();
    IndexDescriptor[] indexDescriptors =
        (IndexDescriptor[]) indexDescriptorsList.toArray(new IndexDescriptor[0]);
    return indexDescriptors;
  }

  /**
   * Checks for special text bewteen §( and )§. If so, then it creates a
   * SUBQUERY.
   * <P>
   * 
   * @prereq prepareSQL was called.
   * @param conn the Connection which will processed
   * @param queryText the text of the query
   * @return THe modified query
   * @throws SQLException if there is an database exception.
   */
  public String createSubQueries(Connection conn, String queryText) throws SQLException
  {
    if (queryText == null) {
      return null;
    }
    // Handles the innermost marked subquery first. It takes the first ")§" and the last "§("
    // before it, so in "§( a §( b )§ x )§ y" the inner "b" becomes view x. The recursive call at
    // the end then handles the outer one with the inner part already replaced.
    int endIndex = queryText.indexOf(")§");
    if (endIndex == -1) {
      return queryText;
    }
    // With no "§(" before the marker, lastIndexOf gives -1, so the view text starts at index 1 and
    // the whole prefix up to the marker is replaced.
    int startIndex = queryText.substring(0, endIndex).lastIndexOf("§(");
    String newView = queryText.substring(startIndex + 2, endIndex);
    int charIndex;
    int asIndex = endIndex;
    if (asIndex != -1) {
      charIndex = asIndex + 2;
    } else {
      charIndex = endIndex + 2;
    }
    // Skips spaces and other separators after ")§" to reach the view name that follows. Running
    // off the end of the text throws StringIndexOutOfBoundsException, so a marker must be followed
    // by a name.
    while (!Character.isJavaIdentifierPart(queryText.charAt(charIndex))) {
      charIndex++;
    }
    int nameStartIndex = charIndex;
    // The first name character is taken without testing it. The name then runs until the first
    // character that cannot be part of a Java identifier.
    charIndex++;
    while ((charIndex < queryText.length())
        && (Character.isJavaIdentifierPart(queryText.charAt(charIndex)))) {
      charIndex++;
    }
    Statement tmpStatement = conn.createStatement();
    String tableName = queryText.substring(nameStartIndex, charIndex);
    // Any existing view with this name is dropped first so the CREATE VIEW below can reuse the
    // name. A failure here is expected when the view does not exist yet.
    try {
      dropView(conn, tableName);
    } catch (SQLException ex) {
    }
    String viewQuery = new StringBuffer("CREATE VIEW ").append(getInLimiters(tableName)).toString();
    String[] names = getViewNames(newView);
    if (names.length > 0) {
      viewQuery = new StringBuffer(String.valueOf(viewQuery)).append("(").toString();
      for (int j = 0; j < names.length; j++) {
        viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(getInLimiters(names[j])).toString();
        if (j < names.length - 1) {
          viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(",").toString();
        }
      }
      viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(")").toString();
    }
    viewQuery = new StringBuffer(String.valueOf(viewQuery)).append(" AS ").append(newView).toString();
    // A failed CREATE VIEW is not reported. The query is still rewritten to use the view name, so
    // the error shows up when the rewritten query runs.
    try {
      tmpStatement.execute(viewQuery);
    } catch (SQLException ex) {
      try {
        dropView(conn, tableName);
      } catch (SQLException ex1) {
      }

    }
    tmpStatement.close();
    // Replaces everything from "§(" through the view name with the quoted name. Example: "SELECT *
    // FROM §(SELECT a FROM t)§ v WHERE" becomes "SELECT * FROM \"v\" WHERE".
    queryText =
        new StringBuffer(String.valueOf(queryText.substring(0, startIndex))).append(
            getInLimiters(tableName)).append(
            queryText.substring(charIndex, queryText.length())).toString();
    return createSubQueries(conn, queryText);
  }

  /**
   * Marks an index row as the primary key only when its column appears in the primary-key metadata
   * and the row belongs to a unique index. The index descriptors must all have a non-null column
   * name.
   */
  public void fillPrimaryKeys(DatabaseMetaData dbMetaData, String attributeTargetIsClassificationSystemARKID,
      String sTargetName, String sTableName, IndexDescriptor[] indexDescriptors2) throws SQLException
  {
    ResultSet resultSet = dbMetaData.getPrimaryKeys(sTargetName, attributeTargetIsClassificationSystemARKID, sTableName);
    while (resultSet.next()) {
      for (int j = 0; j < indexDescriptors2.length; j++) {
        String columnName = resultSet.getString("COLUMN_NAME");
        if (indexDescriptors2[j].getColumnName().equals(columnName)
            && indexDescriptors2[j].isUnique()) {
          indexDescriptors2[j].setPrimaryKey(true);
        }
      }
    }
    resultSet.close();
  }

  /**
   * Returns a String array with extra Statements which should be exectuted
   * after a INSERT query.<br>
   * This implementation does not do anything.
   */
  public String[] getAfterInsertStatements(TableDescriptor tableDescriptor)
  {
    return new String[0];
  }

  /**
   * Returns a String array with extra Statements which should be exectuted
   * before a INSERT query.<br>
   * This implementation does not do anything.
   */

  public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor)
  {
    return new String[0];
  }

  /**
   * Returns a String representation of the boolean type: <br>
   * 
   * <PRE>
   *     return (bo ? &quot;1&quot; : &quot;0&quot;);
   * </PRE>
   * 
   * <P>
   * 
   * @param bo the boolean
   * @return the String representation
   */

  public String getBooleanAsString(boolean bo)
  {
    return (bo ? "1" : "0");
  }

  /**
   * Returns a String representation for the classPosition for the JDBC-Driver
   * above.<br>
   * This implementation does not do anything.<br>
   * <P>
   * 
   * @param driverIndex the index of the driver in the supported driver array.
   * @return the String representation for the classPosition
   */

  public String getClassPosition(int driverIndex)
  {
    return "";
  }

  /**
   * Returns a String representation of a statement to create a new Column.
   */
  public String getCreateColumnStatement(TableDescriptor tableDescriptor2,
      ColumnDescriptor columnDescriptor, TypeDescriptor []typeDescriptors2)
  {
    String sql = new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).toString();
    sql = new StringBuffer(String.valueOf(sql)).append(" ADD  ").toString();
    sql = new StringBuffer(String.valueOf(sql)).append(getModifyColumnPart(null, columnDescriptor, typeDescriptors2)).toString();
    return sql;
  }

  /**
   * Returns an String representation of the Create Foreign Key Statement.
   */
  public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor2,
      com.norlano.eva3.rt.dbx.ForeignKeyDescriptor[] foreignKeyDescriptors2)
  {
    // All descriptors in the array are expected to belong to one constraint. The name, referenced
    // table and rules are taken from the first one, and only the column pairs come from every
    // element.
    String name = foreignKeyDescriptors2[0].getName();
    String sourceColumns = "";
    String targetColumn = "";
    int j = 0;
    for (j = 0; j < foreignKeyDescriptors2.length; j++) {
      sourceColumns = new StringBuffer(String.valueOf(sourceColumns)).append(
          getInLimiters(foreignKeyDescriptors2[j].getFKColumnName())).toString();
      targetColumn = new StringBuffer(String.valueOf(targetColumn)).append(
          getInLimiters(foreignKeyDescriptors2[j].getPKColumnName())).toString();
      if (j < foreignKeyDescriptors2.length - 1) {
        sourceColumns = new StringBuffer(String.valueOf(sourceColumns)).append(",").toString();
        targetColumn = new StringBuffer(String.valueOf(targetColumn)).append(",").toString();
      }
    }
    String sql =
        new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).toString();
    sql =
        new StringBuffer(String.valueOf(sql)).append(" ADD CONSTRAINT ").append(
            getInLimiters(name)).toString();
    sql =
        new StringBuffer(String.valueOf(sql)).append(" FOREIGN KEY (").append(sourceColumns).append(
            ") REFERENCES ").append(getPKName(foreignKeyDescriptors2[0])).append(" ( ").append(targetColumn).append(
            " ) ").toString();
    // 0 is DatabaseMetaData.importedKeyCascade. Any other rule adds nothing, so the database
    // default applies.
    if (foreignKeyDescriptors2[0].getDeleteRule() == 0) {
      sql = new StringBuffer(String.valueOf(sql)).append(" ON DELETE CASCADE").toString();
    }
    if (foreignKeyDescriptors2[0].getUpdateRule() == 0) {
      sql = new StringBuffer(String.valueOf(sql)).append(" ON UPDATE CASCADE").toString();
    }

    return sql;
  }

  private String getPKName(ForeignKeyDescriptor foreignKeyDescriptor)
  {
    if ((foreignKeyDescriptor.getPKTableSchema() != null)
        && (foreignKeyDescriptor.getPKTableSchema().length() > 0)) {
      return new StringBuffer(String.valueOf(foreignKeyDescriptor.getPKTableSchema())).append(
          ".").append(getInLimiters(foreignKeyDescriptor.getPKTableName())).toString();
    }
    return getInLimiters(foreignKeyDescriptor.getPKTableName());
  }

  /**
   * Return an array of String of Create ForeignKey Statements.
   */

  public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor2)
      throws SQLException
  {
    // sortForeignKeyDescriptors returns one ForeignKeyDescriptor[] group per constraint. Each
    // group becomes a single ALTER TABLE statement.
    Object[] foreigns = sortForeignKeyDescriptors(tableDescriptor2.getForeignKeyDescriptors());
    ArrayList sqls = new ArrayList();
    if (foreigns.length > 0) {
      for (int i = 0; i < foreigns.length; i++) {
        ForeignKeyDescriptor[] descriptors = (ForeignKeyDescriptor[]) foreigns[i];
        sqls.add(getCreateForeignKeyStatement(tableDescriptor2, descriptors));
      }
    }
    return (String[]) sqls.toArray(new String[0]);
  }

  /**
   * Return an String representation of the CreateIndex Statement
   * 
   * @param tableDescriptor2 the description of the Table
   * @param indexDescriptor2 the columns which will be indexed
   * @return the wanted statement
   */
  public String getCreateIndexStatement(TableDescriptor tableDescriptor2,
      IndexDescriptor[] indexDescriptor2)
  {
    String indexPart = "";
    // Primary-key indexes return null. The primary key is created through ALTER TABLE elsewhere,
    // so callers must skip null.
    if (indexDescriptor2[0].isPrimaryKey()) {
      return null;
    } else if (indexDescriptor2[0].isUnique()) {
      indexPart =
          new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexDescriptor2[0].getName())).append(
              " ON ").append(getTableSchemaString(tableDescriptor2)).append("(").toString();
    } else {
      indexPart =
          new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptor2[0].getName())).append(
              " ON ").append(getTableSchemaString(tableDescriptor2)).append("(").toString();
    }
    for (int i = 0; i < indexDescriptor2.length; i++) {
      indexPart =
          new StringBuffer(String.valueOf(indexPart)).append(
              getInLimiters(indexDescriptor2[i].getColumnName())).toString();
      if (i < indexDescriptor2.length - 1) {
        indexPart = new StringBuffer(String.valueOf(indexPart)).append(",").toString();
      }
    }
    indexPart = new StringBuffer(String.valueOf(indexPart)).append(")").toString();
    return indexPart;

  }

  /**
   * Returns a String array with a CREATE TABLE stamement which copys the content
   * of a table to the new created table. The last Statement will be an INSERT
   * with a SELECT as source. The used TypeDescriptors are the current created
   * ones.<br>
   * 
   * @param sourceTableDescriptor the source of the data
   * @param targetTableDescriptor the target table
   * @param targetTypeDescriptors the default typedescriptor
   * @param startAutoIncrementValue the default startAutoIncrementValue
   * @return the array with the SQL statements
   */

  public String[] getCreateTableInternalCopyStatements(TableDescriptor sourceTableDescriptor,
      TableDescriptor targetTableDescriptor, TypeDescriptor[] targetTypeDescriptors,
      long startAutoIncrementValue)
  {
    String[] sqls =
        getCreateTableStatements(targetTableDescriptor, targetTypeDescriptors,
            startAutoIncrementValue);
    ArrayList list = new ArrayList(Arrays.asList(sqls));
    list.addAll(Arrays.asList(getBeforeInsertStatements(targetTableDescriptor)));
    String insertSQL =
        new StringBuffer("INSERT INTO ").append(getTableSchemaString(targetTableDescriptor)).append(
            " (").toString();
    ColumnDescriptor[] columnDescriptors = targetTableDescriptor.getColumnDescriptors();
    for (int i = 0; i < columnDescriptors.length; i++) {
      insertSQL =
          new StringBuffer(String.valueOf(insertSQL)).append(
              getInLimiters(columnDescriptors[i].getName())).toString();
      if (i < columnDescriptors.length - 1) {
        insertSQL = new StringBuffer(String.valueOf(insertSQL)).append(", ").toString();
      }
    }
    insertSQL =
        new StringBuffer(String.valueOf(insertSQL)).append(") SELECT * FROM ").append(
            getTableSchemaString(sourceTableDescriptor)).toString();
    list.add(insertSQL);
    list.addAll(Arrays.asList(getAfterInsertStatements(targetTableDescriptor)));
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * Any default that mentions "current" together with date, timestamp or time becomes Ingres
   * date('now'). For example, current_timestamp gives date('now'), while a plain "current" stays
   * as it is. The input is expected in lower case.
   */
  private String checkDefaultValue(String defaultValue)
  {
    if (defaultValue.toLowerCase().indexOf("current") > -1) {
      if (defaultValue.toLowerCase().indexOf("date") > -1) {
        defaultValue = "date('now')";
      } else if (defaultValue.toLowerCase().indexOf("timestamp") > -1) {
        defaultValue = "date('now')";
      } else if (defaultValue.toLowerCase().indexOf("time") > -1) {
        defaultValue = "date('now')";
      }
    }
    return defaultValue;
  }

  private String getCreateTableStatement(TableDescriptor newTableDescriptor,
      TypeDescriptor[] descriptors, long autoIncrement)
  {
    String sql = "CREATE TABLE ";
    sql =
        new StringBuffer(String.valueOf(sql)).append(
            getTableSchemaString(newTableDescriptor)).append("\n(").toString();
    ColumnDescriptor[] columnDescriptors = newTableDescriptor.getColumnDescriptors();
    for (int i = 0; i < columnDescriptors.length; i++) {
      ColumnDescriptor columnDescriptor = columnDescriptors[i];
      sql =
          new StringBuffer(String.valueOf(sql)).append(
              getInLimiters(columnDescriptor.getName())).append(' ').toString();
      sql =
          new StringBuffer(String.valueOf(sql)).append(
              getDataTypeString(columnDescriptor, descriptors)).append(" ").toString();
      if ((columnDescriptor.getColumnDef() != null)
          && (columnDescriptor.getColumnDef().trim().length() > 0)
          && (!columnDescriptor.isAutoIncrement())) {
        // Arrays.binarySearch needs descriptors sorted in the same order used by
        // getCreateTableStatements. If no type matches, the negative result makes the array access
        // throw.
        int index = Arrays.binarySearch(descriptors, columnDescriptor.getTypeName());
        TypeDescriptor typeDescriptor = descriptors[index];
        // The default is lower-cased before matching, so the date keywords are compared
        // case-insensitively. Boolean and plain literals are written from the original text.
        String defaultValue = columnDescriptor.getColumnDef().toLowerCase();
        defaultValue = checkDefaultValue(defaultValue);
        // Boolean and bit defaults are normalized to 1 or 0. Only "true" or "1" map to 1; any
        // other text, such as "yes", becomes 0.
        if ((columnDescriptor.getDataType() == Types.BOOLEAN)
            || (columnDescriptor.getDataType() == Types.BIT)) {
          String def = columnDescriptor.getColumnDef();
          if ((def.equalsIgnoreCase("true")) || (def.equalsIgnoreCase("1"))) {
            sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT 1 ").toString();
          } else {
            sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT 0 ").toString();
          }
        } else if (defaultValue.equalsIgnoreCase("date('now')")
            || defaultValue.equalsIgnoreCase("CURRENT") || defaultValue.equalsIgnoreCase("YEAR")
            || defaultValue.equalsIgnoreCase("DAY") || defaultValue.equalsIgnoreCase("DATE")) {
          sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(defaultValue).toString();

        } else if ((typeDescriptor.getDataType() == Types.DATE)
            || (typeDescriptor.getDataType() == Types.TIME)
            || (typeDescriptor.getDataType() == Types.TIMESTAMP)) {
          sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(getInDateLimiters(defaultValue)).toString();

        } else {
          // Other defaults are wrapped in the type's literal prefix and suffix, for example quotes
          // around a character default. The suffix is chosen by checking the prefix, so a type
          // with only a suffix gets neither.
          sql =
              new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(
                  typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(
                  columnDescriptor.getColumnDef()).append(
                  typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(
                  " ").toString();
        }
      }
      if ((columnDescriptor.getNullable() == 0) || (columnDescriptor.isAutoIncrement())) {
        sql = new StringBuffer(String.valueOf(sql)).append(" NOT NULL ").toString();
      }
      if (i < columnDescriptors.length - 1) {
        sql = new StringBuffer(String.valueOf(sql)).append(", ").toString();
      }
    }
    sql = new StringBuffer(String.valueOf(sql)).append(")\n").toString();
    return sql;
  }

  /**
   * The joined name is cut to 28 characters so that adding "_G" stays within 30, the value
   * returned by getMaxConstraintNameLength.
   */
  private String getGeneratetGeneratorName(String tableName, String columnName)
  {
    String generatorName =
        new StringBuffer(String.valueOf(tableName)).append(columnName).toString();
    // Example: "ORDERS" + "ID" is 8 characters and gives "ORDERSID_G".
    if (generatorName.length() <= 28) {
      return new StringBuffer(String.valueOf(generatorName)).append("_G").toString();
    }
    return new StringBuffer(String.valueOf(generatorName.substring(0, 28))).append("_G").toString();
  }

  /**
   * Same 28 + 2 limit as the generator name, with the suffix "_T".
   */
  private String getGeneratetTriggerName(String tableName, String columnName)
  {
    String generatorName =
        new StringBuffer(String.valueOf(tableName)).append(columnName).toString();
    if (generatorName.length() <= 28) {
      return new StringBuffer(String.valueOf(generatorName)).append("_T").toString();
    }
    return new StringBuffer(String.valueOf(generatorName.substring(0, 28))).append("_T").toString();
  }

  /**
   * Keeps sequence names short. Tables of up to 26 characters use the upper-cased table name.
   * Longer ones use up to 9 characters of the column, an underscore and up to 16 of the table.
   * Example: column "identifier", table "VERYLONGTABLENAMEFORTEST" gives
   * "identifie_VERYLONGTABLENA". With the SEQ_ prefix the result is at most 30 characters.
   */
  private String getSequenceNameString(TableDescriptor tableDescriptor2, ColumnDescriptor columnDescriptor)
  {
    String tableName = tableDescriptor2.getName().toUpperCase();
    String columnName = columnDescriptor.getName();
    if (tableName.length() > 26) {
      String col = columnName;
      String tab = tableName;
      if (col.length() > 9) {
        col = col.substring(0, 9);
      }
      if (tab.length() > 16) {
        tab = tab.substring(0, 16);
      }
      return new StringBuffer(String.valueOf(col)).append("_").append(tab).toString();
    }
    return tableName;
  }

  private String getTableSchemaString(TableDescriptor tableDescriptor2)
  {
    if (tableDescriptor2.getSchema() != null && tableDescriptor2.getSchema().length() > 0) {
      return new StringBuffer(String.valueOf(tableDescriptor2.getSchema())).append(".").append(
          getInLimiters(tableDescriptor2.getName())).toString();
    }
    return getInLimiters(tableDescriptor2.getName());
  }

  /**
   * Returns a String array of SQL-Statement for the creation of the table.
   */

  public String[] getCreateTableStatements(TableDescriptor tableDescriptor2,
      TypeDescriptor[] typeDescriptors2, long startAutoIncrementValue)
  {

    String sql = "CREATE TABLE ";
    sql =
        new StringBuffer(String.valueOf(sql)).append(getTableSchemaString(tableDescriptor2)).append("\n(").toString();
    // Sorts the caller's array in place. The Arrays.binarySearch calls below depend on this order,
    // using the TypeDescriptor ordering against a type-name String.
    Arrays.sort(typeDescriptors2);
    String seqName = "";
    String autoIncrement = "";
    String column = "";
    boolean isAutoIncrement = false;
    ColumnDescriptor[] columnDescriptors = tableDescriptor2.getColumnDescriptors();
    for (int i = 0; i < columnDescriptors.length; i++) {
      ColumnDescriptor columnDescriptor = columnDescriptors[i];
      sql =
          new StringBuffer(String.valueOf(sql)).append(
              getInLimiters(columnDescriptor.getName())).append(' ').toString();
      sql =
          new StringBuffer(String.valueOf(sql)).append(
              getDataTypeString(columnDescriptor, typeDescriptors2)).append(" ").toString();
      // The sequence statement is built here, but only the CREATE TABLE and index statements go
      // into the returned array. Auto-increment columns get NOT NULL and no DEFAULT.
      if (columnDescriptor.isAutoIncrement()) {
        // A start value of 0 is turned into 1.
        if (startAutoIncrementValue == 0) {
          startAutoIncrementValue = 1;
        }
        seqName = getSequenceNameString(tableDescriptor2, columnDescriptor);
        autoIncrement =
            new StringBuffer(" CREATE SEQUENCE ").append(
                getInLimiters(new StringBuffer("SEQ_").append(seqName).toString())).toString();
        autoIncrement =
            new StringBuffer(String.valueOf(autoIncrement)).append(" START WITH ").append(
                startAutoIncrementValue).toString();
        autoIncrement =
            new StringBuffer(String.valueOf(autoIncrement)).append(
                " INCREMENT BY 1 NOCACHE nomaxvalue ").toString();
        column = columnDescriptor.getName();
        isAutoIncrement = true;
      } else if ((columnDescriptor.getColumnDef() != null)
          && (columnDescriptor.getColumnDef().trim().length() > 0)
          && (!columnDescriptor.isAutoIncrement())) {
        int index = Arrays.binarySearch(typeDescriptors2, columnDescriptor.getTypeName());

        TypeDescriptor typeDescriptor = typeDescriptors2[index];
        String defaultValue = columnDescriptor.getColumnDef().toLowerCase();
        defaultValue = checkDefaultValue(defaultValue);
        if ((columnDescriptor.getDataType() == Types.BOOLEAN)
            || (columnDescriptor.getDataType() == Types.BIT)) {
          String def = columnDescriptor.getColumnDef();
          if ((def.equalsIgnoreCase("true")) || (def.equalsIgnoreCase("1"))) {
            sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT 1 ").toString();
          } else {
            sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT 0 ").toString();
          }
        } else if (defaultValue.equalsIgnoreCase("date('now')")
            || defaultValue.equalsIgnoreCase("YEAR") || defaultValue.equalsIgnoreCase("DAY")
            || defaultValue.equalsIgnoreCase("DATE")) {
          sql =
              new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(defaultValue).toString();
        } else if ((typeDescriptor.getDataType() == Types.DATE)
            || (typeDescriptor.getDataType() == Types.TIME)
            || (typeDescriptor.getDataType() == Types.TIMESTAMP)) {
          sql =
              new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(
                  getInDateLimiters(defaultValue)).toString();
        } else {
          sql =
              new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(
                  typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(
                  columnDescriptor.getColumnDef()).append(
                  typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(
                  " ").toString();
        }
      }
      if ((columnDescriptor.getNullable() == 0) || (columnDescriptor.isAutoIncrement())) {
        sql = new StringBuffer(String.valueOf(sql)).append(" NOT NULL ").toString();
      }

      if (i < columnDescriptors.length - 1) {
        sql = new StringBuffer(String.valueOf(sql)).append(", ").toString();
      }
    }
    IndexDescriptor[] indexDescriptors2 = tableDescriptor2.getIndexDescriptors(); 
    sql = new StringBuffer(String.valueOf(sql)).append(")\n").toString();
    // The CREATE TABLE statement is placed first so that the index and primary-key statements from
    // getIndexParts run against an existing table.
    ArrayList list = new ArrayList(getIndexParts(tableDescriptor2, indexDescriptors2));
    list.add(0, sql);
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * Returns a String representation for the databasePosition for the JDBC-Driver
   * above.<br>
   * This implementation does not do anything.<br>
   * <P>
   * 
   * @param driverIndex the index of the driver in the supported driver array.
   * @return the String representation for the databasePosition
   */

  public String getDatabasePosition(int driverIndex)
  {
    return null;
  }

  private TypeDescriptor getTypeDescriptor(String typeName, int dataType,
      TypeDescriptor[] typeDescriptors)
  {
    for (int i = 0; i < typeDescriptors.length; i++) {
      if ((typeDescriptors[i].getDataType() == dataType)
          && typeDescriptors[i].getName().equalsIgnoreCase(typeName)) {
        return typeDescriptors[i];
      }
    }
    return null;
  }

  /**
   * Character types get their size in parentheses only when it is positive. Numeric types have
   * their precision capped at the type's maximum. Example: NUMERIC with size 40, type precision 31
   * and 2 decimals gives NUMERIC(31, 2).
   */
  private String getDataTypeString(ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors)
  {
    String dataTypeString;
    switch (columnDescriptor.getDataType()) {
      case Types.CHAR:
      case Types.VARCHAR:
        dataTypeString =
            new StringBuffer(String.valueOf(columnDescriptor.getTypeName())).append(
                columnDescriptor.getColumnSize() > 0 ? new StringBuffer("(").append(
                    columnDescriptor.getColumnSize()).append(")").toString() : "").toString();
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        int presision = columnDescriptor.getColumnSize();

        // Looked up by name and JDBC type. A numeric column whose type name is not among the
        // descriptors throws a NullPointerException at the precision check.
        TypeDescriptor typeDescriptor =
            getTypeDescriptor(columnDescriptor.getTypeName(), columnDescriptor.getDataType(),
                typeDescriptors);
        if (presision > typeDescriptor.getPrecision()) {
          presision = typeDescriptor.getPrecision();
        }
        dataTypeString =
            new StringBuffer(String.valueOf(columnDescriptor.getTypeName())).append(
                presision > 0 ? new StringBuffer("(").append(presision).append(
                    columnDescriptor.getDecimalDigits() > 0 ? new StringBuffer(", ").append(
                        columnDescriptor.getDecimalDigits()).toString() : "").append(")").toString()
                    : "").toString();
        break;
      default:
        dataTypeString = columnDescriptor.getTypeName();
    }
    return dataTypeString;
  }

  /**
   * Returns the Type of the Database
   * 
   * @return for example if this is a MS SQL Server Type MSSQLSERVER
   */
  public int getDBType()
  {
    // Type code used by the framework to identify this database kind.
    return DB_INGRES;
  }

  /**
   * Returns a String representation for <code>driverClassName</code> for the
   * JDBC-Driver above.
   * 
   * @param driverIndex the index of the driver in the supported driver array.
   * @return the String representation for <code>driverClassName</code>
   */

  public String getDriverClassName(int driverIndex)
  {
    return "ca.ingres.jdbc.IngresDriver";
  }

  /**
   * Returns a String representation of a statement to drop a Column.
   */
  public String getDropColumnStatement(TableDescriptor tableDescriptor2,
      ColumnDescriptor columnDescriptor)
  {
    String sql = new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).toString();
    sql =
        new StringBuffer(String.valueOf(sql)).append(" DROP ").append(
            getInLimiters(columnDescriptor.getName())).toString();
    return sql;
  }

  /**
   * Returns a String representation of the Drop Foreign Key Statemen.
   */
  public String getDropForeignKeyStatement(TableDescriptor tableDescriptor2,
      com.norlano.eva3.rt.dbx.ForeignKeyDescriptor[] foreignKeyDescriptors2) throws SQLException
  {
    String name = foreignKeyDescriptors2[0].getName();
    String sql = new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).append(" DROP CONSTRAINT ").append(getInLimiters(name)).toString();
    return sql;
  }

  /**
   * Returns a String representation of a drop index statement.
   */

  public String getDropIndexStatement(TableDescriptor tableDescriptor2,
      com.norlano.eva3.rt.dbx.IndexDescriptor indexDescriptor2)
  {
    // Primary-key indexes give null, because they are removed together with the constraint rather
    // than by DROP INDEX.
    String sql = new StringBuffer(" DROP INDEX ").append(getInLimiters(indexDescriptor2.getName())).toString();
    if (indexDescriptor2.isPrimaryKey()) {
      sql = null;
    }
    return sql;
  }

  /**
   * Returns the drop table statement. The sequence of the first
   * auto-increment column is dropped directly on the connection.
   * 
   * @param tableDescriptor2 the table to drop
   * @param connectionDescriptor The ConnectionDescriptor
   * @return array with the 'drop table' statement
   */

  public String[] getDropTableStatement(TableDescriptor tableDescriptor2,
      com.norlano.eva3.rt.dbx.ConnectionDescriptor connectionDescriptor)
  {
    // The sequence of the first auto-increment column is dropped right away on the connection
    // rather than returned. A failure is ignored, since the sequence may not exist. Only the DROP
    // TABLE is left for the caller to run.
    ArrayList removes = new ArrayList();
    removes.add(new StringBuffer("DROP TABLE ").append(getTableSchemaString(tableDescriptor2)).toString()); 
    int i = 0;
    while (i < tableDescriptor2.getColumnDescriptors().length) {
      if (tableDescriptor2.getColumnDescriptors()[i].isAutoIncrement()) {
        String drop = 
            new StringBuffer("DROP SEQUENCE ").append(
                getInLimiters(new StringBuffer("SEQ_").append(
                    getSequenceNameString(tableDescriptor2, tableDescriptor2.getColumnDescriptors()[i])).toString())).toString();
        try {
          // This statement is not closed here.
          Statement state =
              connectionDescriptor.getConnection().createStatement();
          state.execute(drop);
        } catch (SQLException e) {

        }
        break;
      }
      i++;
    }
    return (String[]) removes.toArray(new String[0]);

  }

  /**
   * Creates an new Schema for the Table which does not exist at the Database
   * 
   * @param connectionDescriptor the connection info
   * @param tableDescriptor2 the description of the to created table
   * @return <code>true</code> a Schema was created
   * @throws SQLException if there is an database excpetion
   */
  public boolean createTableSchema(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor2)
      throws SQLException
  {
    // When the schema is neither known nor creatable, the table is moved to the connecting user's
    // schema, and false is returned. A newly created schema is added to the connection's schema
    // list so later tables find it.
    String schemaName = tableDescriptor2.getSchema();
    String[] schemas;
    String[] schems;
    boolean schemaFound = false;
    if (schemaName != null && schemaName.length() > 0) {
      schemas = connectionDescriptor.getSchemas(); 
      int i = 0;
      for (i = 0; i < schemas.length; i++) {
        if (schemas[i].equalsIgnoreCase(schemaName)) {
          schemaFound = true;
          break;
        }
      }
      if (!schemaFound) { 
        String sql = new StringBuffer("CREATE SCHEMA AUTHORIZATION ").append(schemaName).toString();
        Statement statement = null;
        boolean created;
        try {
          statement = connectionDescriptor.getConnection().createStatement();
          // execute returns true only when the statement produces a result set, so success is
          // taken from the statement completing without an exception.
          statement.execute(sql);
          created = true;
        } catch (SQLException ex) {
          created = false;
        }
        // Reached after a failed createStatement too, in which case statement is null and close
        // throws NullPointerException.
        statement.close();
        if (!created) {
          tableDescriptor2.setSchema(connectionDescriptor.getUser());
          schemaFound = false;
        } else {
          schems = new String[schemas.length + 1];
          for (i = 0; i < schemas.length; i++) {
            schems[i] = schemas[i];
          }
          schems[schems.length - 1] = schemaName;
          connectionDescriptor.setSchemas(schems); 
          schemaFound = true;
        }
      }
    } else {
      schemaFound = false;
    }
    checkForeignKeys(connectionDescriptor, tableDescriptor2);
    return schemaFound;
  }

  /**
   * Moves foreign-key targets in unknown schemas to the user's schema. The first key whose schema
   * is known ends the whole check, so keys after it keep their schema unchanged.
   */
  private void checkForeignKeys(ConnectionDescriptor connectionDescriptor, TableDescriptor tableDescriptor2)
  {
    for (int i = 0; i < tableDescriptor2.getForeignKeyDescriptors().length; i++) {
      String schemaName = tableDescriptor2.getForeignKeyDescriptors()[i].getPKTableSchema();
      if ((schemaName != null) && (schemaName.length() > 0)) {
        String[] schemas = connectionDescriptor.getSchemas();
        for (int j = 0; j < schemas.length; j++) { 
          if (schemas[j].equalsIgnoreCase(schemaName)) {
            return;
          }
        }
        tableDescriptor2.getForeignKeyDescriptors()[i].setPKTableSchema(
            connectionDescriptor.getUser());
      }
    }
  }

  /**
   * Returns the fetchSize used by resultSet.setFetchSize(fetchSize) during the
   * execution of an update statement.
   */
  public int getFetchSizeForCopy()
  {
    return 0;
  }

  /**
   * Returns a String representation for the host for the JDBC-Driver above.<br>
   * This implementation does not do anything.<br>
   * <P>
   * 
   * @param driverIndex the index of the driver in the supported driver array.
   * @return the String representation for the host
   */

  public String getHost(int driverIndex)
  {
    return "";
  }

  public String getIdentityStatement()
  {
    return null;
  }

  /**
   * Returns the text inside single quotes.
   * 
   * <P>
   * 
   * @param dateAsText the Text inside the limiters, must be a legal date
   *        otherwise the SQL statement may be illegal.
   */

  public String getInDateLimiters(String dateAsText)
  {
    // No quote escaping is done, so the text must not contain a single quote.
    return new StringBuffer("'").append(dateAsText).append("'").toString();
  }

  /**
   * Returns a List with strings for the Creation of the index, Constraints, primary keys
   * etc.<br>
   * 
   * @param tableDescriptor2 the table description
   * @param indexDescriptors2 all indexes ordered by their name
   * @return the list with the sql statements
   */

  private List getIndexParts(TableDescriptor tableDescriptor2,
      IndexDescriptor[] indexDescriptors2)
  {
    // Builds one statement per index name. Rows of the same index are merged into one column list
    // in descriptor order, and duplicate columns are dropped.
    ArrayList indexParts = new ArrayList();
    ArrayList indexNames = reorganizeIndexNames(indexDescriptors2);
    Iterator ite = indexNames.iterator();
    int j = 0;
    while (ite.hasNext()) {
      String indexName = (String) ite.next();
      ArrayList columnNames = new ArrayList();
      boolean primaryKey = false;
      boolean unique = false;
      String sort = null;
      for (int i = 0; i < indexDescriptors2.length; i++) {
        // Once a primary-key row has been seen, every later primary-key row is merged into this
        // statement too, whatever its index name. The flags keep the values of the last row that
        // matched.
        if ((indexName.equals(indexDescriptors2[i].getName()))
            || ((primaryKey) && (indexDescriptors2[i].isPrimaryKey()))) {
          if (!columnNames.contains(indexDescriptors2[i].getColumnName())) {
            columnNames.add(indexDescriptors2[i].getColumnName());
          }
          primaryKey = indexDescriptors2[i].isPrimaryKey();
          unique = indexDescriptors2[i].isUnique();
          sort = indexDescriptors2[i].getSort();
        }
      }
      String indexPart = "";
      String beforeIndexPart = "";
      // The primary key is added through ALTER TABLE ADD PRIMARY KEY instead of CREATE INDEX, and
      // no sort order is appended to it.
      if (primaryKey) {
        indexPart =
            new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).append(
                " ADD PRIMARY KEY (").toString();
      } else if (unique) {
        beforeIndexPart = "CREATE UNIQUE ";
        indexPart =
            new StringBuffer(" INDEX ").append(getInLimiters(indexName)).append(" ON ").append(
                getTableSchemaString(tableDescriptor2)).append(" (").toString();
      } else {
        beforeIndexPart = "CREATE  ";
        indexPart =
            new StringBuffer(" INDEX ").append(getInLimiters(indexName)).append(" ON ").append(
                getTableSchemaString(tableDescriptor2)).append(" (").toString();
      }

      Iterator columnIte = columnNames.iterator();
      int i = 0;
      while (columnIte.hasNext()) {
        indexPart =
            new StringBuffer(String.valueOf(indexPart)).append(
                getInLimiters((String) columnIte.next())).toString();
        if (i < columnNames.size() - 1) {
          indexPart = new StringBuffer(String.valueOf(indexPart)).append(", ").toString();
        }
        // The sort of the last matching row decides the order: "D" adds " DESC". It is appended
        // after the last column of the column list.
        if ((i == columnNames.size() - 1) && (!primaryKey)) {
          indexPart =
              new StringBuffer(String.valueOf(indexPart)).append(
                  sort != null && sort.equals("D") ? " DESC" : "").toString();
        }
        i++;
      }
      indexPart =
          new StringBuffer(String.valueOf(beforeIndexPart)).append(indexPart).append(")").toString();
      if (!primaryKey) {
        indexPart = new StringBuffer(String.valueOf(indexPart)).toString();
      }
      indexParts.add(indexPart);
      j++;
    }
    return indexParts;
  }

  /**
   * Returns the text inside the Limiters or
   * 
   * <PRE>
   * '&quot;' + Text + '&quot;'
   * </PRE>
   * 
   * <P>
   * 
   * @param str the Text inside the limiters
   */

  public String getInLimiters(String str)
  {
    // Embedded double quotes are not doubled, so names must not contain them.
    return new StringBuffer("\"").append(str).append("\"").toString();
  }

  /**
   * Returns the String for limiting the result of a query.
   */

  public String getLimitString(int maxRows, boolean hasWhereStatement)
  {
    return "";
  }

  /**
   * Returns an select MAX(Column) Statement.
   */
  public String getMaxColumnValueStatement(TableDescriptor tableDescriptor2,
      ColumnDescriptor columnDescriptor)
  {
    return new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName())).append(
        ") FROM ").append(getTableSchemaString(tableDescriptor2)).toString();
  }

  /**
   * Returns the maximum length of a ConstraintName.
   * 
   * @return the maximun length of a constraint name.
   */
  public int getMaxConstraintNameLength()
  {
    return 30;
  }

  /**
   * Returns the part of an SQL-Statement for modify one column.
   * 
   * @param oldColumnDescriptor the current edited ColumnDescriptor. if
   *        <code>null</code> a create statement is required.
   * @param columnDescriptor the new ColumnDescriptor
   * @param typeDescriptors2 the TypeDescriptors of the Column
   * @return the part of the SQL-Statement
   */

  private String getModifyColumnPart(ColumnDescriptor oldColumnDescriptor,
      ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors2)
  {
    String sql;
    sql = new StringBuffer(String.valueOf(getInLimiters(columnDescriptor.getName()))).append(' ').toString();
    sql = new StringBuffer(String.valueOf(sql)).append(getDataTypeString(columnDescriptor, typeDescriptors2)).append(" ").toString();
    // Same default handling as table creation, but there is no date-type quoting branch, and the
    // CURRENT_* keywords are written as they are instead of date('now'), because of the order of
    // the checks.
    if ((columnDescriptor.getColumnDef() != null)
        && (columnDescriptor.getColumnDef().trim().length() > 0)
        && (!columnDescriptor.isAutoIncrement())) {
      int index = Arrays.binarySearch(typeDescriptors2, columnDescriptor.getTypeName());
      TypeDescriptor typeDescriptor = typeDescriptors2[index];
      String defaultValue = columnDescriptor.getColumnDef().toLowerCase();
      defaultValue = checkDefaultValue(defaultValue);
      if ((columnDescriptor.getDataType() == Types.BOOLEAN)
          || (columnDescriptor.getDataType() == Types.BIT)) {
        String def = columnDescriptor.getColumnDef();
        if ((def.equalsIgnoreCase("true")) || (def.equalsIgnoreCase("1"))) {
          sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT 1 ").toString();
        } else {
          sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT 0 ").toString();
        }
      } else if (defaultValue.equalsIgnoreCase("CURRENT_DATE")
          || defaultValue.equalsIgnoreCase("CURRENT_TIMESTAMP")
          || defaultValue.equalsIgnoreCase("CURRENT_TIME") || defaultValue.equalsIgnoreCase("CURRENT")
          || defaultValue.equalsIgnoreCase("YEAR") || defaultValue.equalsIgnoreCase("DAY")
          || defaultValue.equalsIgnoreCase("DATE")) {
        sql =
            new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(defaultValue).toString();
      } else {
        sql =
            new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(
                typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(
                columnDescriptor.getColumnDef()).append(
                typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(
                " ").toString();
      }
    }
    // For a modify, NOT NULL is written only when the new column forbids nulls. A change to
    // nullable adds nothing, so the column definition simply omits NOT NULL.
    if (oldColumnDescriptor != null) {
      if ((columnDescriptor.getNullable() != oldColumnDescriptor.getNullable())
          && (columnDescriptor.getNullable() == 1)) {
        sql = new StringBuffer(String.valueOf(sql)).toString();
      }
      if (columnDescriptor.getNullable() == 0) {
        sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
      }
    } else if (columnDescriptor.getNullable() == 0) {
      sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
    }

    return sql;
  }

  /**
   * Returns a String representation of a statement to modify a Column.
   */
  public String[] getModifyColumnStatement(TableDescriptor tableDescriptor2,
      ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors2,
      boolean sameDataType)
  {
    // Keeps the column's position-independent data while changing its definition. The values are
    // copied to a temporary column, the column is dropped and re-added with the new definition,
    // the values are copied back, and the temporary column is dropped. The temporary column name
    // is fixed, so it must not clash with a real column of the table.
    ArrayList sqls = new ArrayList();
    if (sameDataType) {
      String random = "TEMPCOLDOTCOM_1151";
      String sql = "";
      sql =
          new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).append(" ADD  ").append(
              getInLimiters(random)).append(' ').toString();
      sql = new StringBuffer(String.valueOf(sql)).append(getDataTypeString(columnDescriptor, typeDescriptors2)).append(" ").toString();
      if (columnDescriptor.getNullable() == 0) {
        sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
      }
      sqls.add(sql);
      sql =
          new StringBuffer("UPDATE ").append(getTableSchemaString(tableDescriptor2)).append("  SET ").append(
              getInLimiters(random)).append(" = ").append(
              getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName())).toString();
      sqls.add(sql);
      sql =
          new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).append(" DROP  ").append(
              getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName())).toString();
      sqls.add(sql);
      sqls.add(getCreateColumnStatement(tableDescriptor2, columnDescriptor, typeDescriptors2));
      sql =
          new StringBuffer("UPDATE ").append(getTableSchemaString(tableDescriptor2)).append("  SET ").append(
              getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName())).append(
              " = ").append(getInLimiters(random)).toString();
      sqls.add(sql);
      sql =
          new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).append(" DROP  ").append(
              getInLimiters(random)).toString();
      sqls.add(sql);
    } else {
      sqls.add(new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).append(" DROP ").append(
          getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString());
      sqls.add(getCreateColumnStatement(tableDescriptor2, columnDescriptor, typeDescriptors2));
    }
    return (String[]) sqls.toArray(new String[0]);
  };

  /**
   * Returns a String array of modify table statements.<br>
   * A modify table statements tries to preserve the stored data.
   */

  public String[] getModifyTableStatements(TableDescriptor tableDescriptor2,
      TableDescriptor newTableDescriptor2, ConnectionDescriptor connectionDescriptor,
      long startWithAutoincrement) throws SQLException
  {

    if (!isTableModified(tableDescriptor2, newTableDescriptor2)) {
      return new String[0];
    }
    // Ingres cannot change these columns in place. The rows are copied into a temporary table with
    // the new layout, the original table is dropped and rebuilt, the rows are copied back, and the
    // temporary table is dropped. The order matters: dropping the original before the first copy
    // would lose the data.
    if (needsToDropTables(tableDescriptor2, newTableDescriptor2)) {
      ArrayList sqls = new ArrayList();
      String tmp = "TEMPDOTCOM_11234151";
      String realName = newTableDescriptor2.getName();
      // The descriptor is renamed for a moment so the shared create and drop builders produce
      // statements for the temporary table. The real name must be restored after each use, because
      // later statements and the caller read it from the same object.
      newTableDescriptor2.setName(tmp);
      sqls.add(getCreateTableStatement(
          newTableDescriptor2,
          connectionDescriptor.getTypeDescriptors(),
          startWithAutoincrement));
      String newColumns = "";
      String oldColumns = "";
      for (int t = 0; t < newTableDescriptor2.getColumnDescriptors().length; t++) {
        InternalColumnDescriptor newColumnDescriptor =
            (InternalColumnDescriptor) newTableDescriptor2.getColumnDescriptors()[t];
        for (int j = 0; j < tableDescriptor2.getColumnDescriptors().length; j++) {
          InternalColumnDescriptor columnDescriptor =
              (InternalColumnDescriptor) tableDescriptor2.getColumnDescriptors()[j];
          // Only columns that match by name, or by their former editable name, and that pass both
          // compatibility checks are copied. All other new columns are left to their defaults.
          if (newColumnDescriptor.getName().equals(columnDescriptor.getName())) {
            if (compareColumns(columnDescriptor, newColumnDescriptor)
                && isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {

              newColumns =
                  new StringBuffer(String.valueOf(newColumns)).append(
                      getInLimiters(columnDescriptor.getName())).toString();
              oldColumns =
                  new StringBuffer(String.valueOf(oldColumns)).append(
                      getInLimiters(columnDescriptor.getName())).toString();
              // Each name is followed by a comma, and the trailing comma is cut off below. If no
              // column qualifies, both lists stay empty and the INSERT has empty column lists.
              newColumns = new StringBuffer(String.valueOf(newColumns)).append(",").toString();
              oldColumns = new StringBuffer(String.valueOf(oldColumns)).append(",").toString();
            }
          } else if ((newColumnDescriptor.getEditableName() != null)
              && newColumnDescriptor.getEditableName().equalsIgnoreCase(columnDescriptor.getName())) {
            if (compareColumns(columnDescriptor, newColumnDescriptor)
                && isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {
              newColumns =
                  new StringBuffer(String.valueOf(newColumns)).append(
                      getInLimiters(newColumnDescriptor.getName())).toString();
              oldColumns =
                  new StringBuffer(String.valueOf(oldColumns)).append(
                      getInLimiters(columnDescriptor.getName())).toString();
              newColumns = new StringBuffer(String.valueOf(newColumns)).append(",").toString();
              oldColumns = new StringBuffer(String.valueOf(oldColumns)).append(",").toString();
            }
          }
        }
      }
      if (newColumns.length() > 0) {
        newColumns = newColumns.substring(0, newColumns.length() - 1);
        oldColumns = oldColumns.substring(0, oldColumns.length() - 1);
      }
      String schema =
          newTableDescriptor2.getSchema() != null && newTableDescriptor2.getSchema().length() > 0 ? new StringBuffer(String.valueOf(newTableDescriptor2.getSchema())).append(
              ".").toString()
              : "";
      String sql =
          new StringBuffer("INSERT INTO ").append(schema).append(getInLimiters(tmp)).append("(").append(
              newColumns).append(") SELECT ").append(oldColumns).append(" FROM ").append(
              getTableSchemaString(tableDescriptor2)).toString();
      sqls.add(sql);
      sqls.add(new StringBuffer("DROP TABLE ").append(getTableSchemaString(tableDescriptor2)).toString());
      newTableDescriptor2.setName(realName);
      sqls.addAll(Arrays.asList(getCreateTableStatements(
          newTableDescriptor2,
          connectionDescriptor.getTypeDescriptors(),
          startWithAutoincrement)));
      // The copy-back uses the new column names on both sides, because the temporary table already
      // carries the new names.
      sql =
          new StringBuffer("INSERT INTO ").append(getTableSchemaString(tableDescriptor2)).append("(").append(newColumns).append(
              ") SELECT ").append(newColumns).append(" FROM ").append(schema).append(
              getInLimiters(tmp)).toString();
      sqls.add(sql);
      newTableDescriptor2.setName(tmp);
      // The drop list built here also drops the sequence of the first auto-increment column under
      // the temporary name, right away on the connection.
      sqls.addAll(Arrays.asList(getDropTableStatement(newTableDescriptor2, connectionDescriptor)));
      newTableDescriptor2.setName(realName);
      return (String[]) sqls.toArray(new String[0]);
    }
    return super.getModifyTableStatements(
        tableDescriptor2,
        newTableDescriptor2,
        connectionDescriptor,
        startWithAutoincrement);
  }

  /**
   * Returns an Object from the ResultSet at the index from the ResultSet.<br>
   * An Object is converted if the dataType does not return the correct value.
   * 
   * @param rs the ResultSet
   * @param columnIndex the index from the dataType.
   * @param dataType the dataType of the data which will be poll from the
   *        ResultSet
   */

  public Object getObject(ResultSet rs, int columnIndex, int dataType) throws SQLException
  {
    String str;
    switch (dataType) {
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:
        // Character values are trimmed, so padding from CHAR columns is removed. Null stays null.
        return (str = rs.getString(columnIndex)) != null ? str.trim() : null;
      case Types.BIGINT:
        return new Long(rs.getLong(columnIndex));
      case Types.SMALLINT:
      case Types.INTEGER:
        // The smaller integer types are read with getInt and returned as Integer.
        return new Integer(rs.getInt(columnIndex));
      default:
        return rs.getObject(columnIndex);
    }
  }

  /**
   * Returns a String representation for the port for the JDBC-Driver above.<br>
   * <P>
   * 
   * @param driverIndex the index of the driver in the supported driver array.
   * @return the String representation for the port
   */

  public String getPort(int driverIndex)
  {
    // Ingres installation-style port value used as the default.
    return "II7";
  }

  /**
   * Returns a String array with the statements, which are necessary to rename a
   * column with same datatypes
   */
  public String[] getRenameColumnStatement(TableDescriptor tableDescriptor2,
      com.norlano.eva3.rt.dbx.ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptors2)
  {
    // A rename is done as add-new, copy and drop-old, because the column is never renamed in
    // place. The new column gets the full definition, including NOT NULL. On a table that already
    // has rows, the ADD may therefore fail before the copy runs.
    ArrayList commands = new ArrayList();
    commands.add(getCreateColumnStatement(tableDescriptor2, columnDescriptor, typeDescriptors2));
    String sql =
        new StringBuffer("UPDATE ").append(getTableSchemaString(tableDescriptor2)).append("  SET ").append(
            getInLimiters(columnDescriptor.getName())).append(" = ").append(
            getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
    commands.add(sql);
    sql =
        new StringBuffer("ALTER TABLE ").append(getTableSchemaString(tableDescriptor2)).append(" DROP  ").append(
            getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
    commands.add(sql);
    return (String[]) commands.toArray(new String[0]);
  }

  /**
   * Rename the table without removing some content. This routine uses
   * getCreateTableInternalCopyStatements()
   * 
   * @param tableDescriptor2 the old description of the Table, from which the
   *        data is collected
   * @param newTableDescriptor2 the new Information of the Table
   * @return a array of sql statements
   */

  public String[] getRenameTableStatements(
      TableDescriptor tableDescriptor2,
      TableDescriptor newTableDescriptor2,
      TypeDescriptor[] typeDescriptors,
      ConnectionDescriptor connectionDescriptor)
  {
    ArrayList list =
        new ArrayList(Arrays.asList(getCreateTableInternalCopyStatements(
            tableDescriptor2,
            newTableDescriptor2,
            typeDescriptors,
            0)));
    list.addAll(Arrays.asList(getDropTableStatement(tableDescriptor2, connectionDescriptor)));
    return (String[]) list.toArray(new String[0]);
  }

  /**
   * Returns the current row count after an executed SQL statement.
   * 
   * @param recordSet HSRecordSet inst to get the ResultSet
   * @return the count of the row after the execution and -1 if the row
   *         count can not be found out.
   * @throws SQLException if there is an database exception
   */
  public int getRowCountAfterExecute(HSRecordSet recordSet) throws SQLException
  {
    // Only scrollable result sets can be counted. The cursor is moved to the last row to read its
    // number, then reset to before the first row, so the caller can still read from the start. For
    // forward-only sets, or updates without a result set, -1 is returned.
    int rowCount;
    if ((recordSet.resultSet != null) && // for sql - updates
        (recordSet.resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY)) {
      boolean wasNext = recordSet.resultSet.last();
      rowCount = wasNext ? recordSet.resultSet.getRow() : 0;
      recordSet.resultSet.beforeFirst(); // to be sure that we are before
                                                               // the first row.
    } else {
      rowCount = -1;
    }
    return rowCount;
  }


  /**
   * Returns a String representation for the serverName for the JDBC-Driver
   * above.<br>
   * This implementation does not do anything.<br>
   * <P>
   * 
   * @param driverIndex the index of the driver in the supported driver array.
   * @return the String representation for the serverName
   */

  public String getServerName(int driverIndex)
  {
    return null;
  }

  /**
   * Retuns a <CODE>String</CODE> array of supported JDBC-Driver. Each JDBC
   * Driver has an index in the array from <CODE>0</CODE> to <CODE>length -
   * 1</CODE>. The String representation may be the fully qualified name of the
   * driver class or a symbolic name for the Driver.
   * 
   * 
   * @return String array of the supported drivers.
   */

  public String[] getSupportedDrivers()
  {
    return supportedDrivers;
  }

  /**
   * Returns the Ingres JDBC URL built from host, port and database name.
   * 
   * @return the database URL
   */
  public String getURL(int driverIndex, String databaseName, String host, String port,
      String serverName, String databasePosition, String classPosition)
  {

    String url = "jdbc:ingres://";
    url = new StringBuffer(String.valueOf(url)).append(host).toString();
    url =
        new StringBuffer(String.valueOf(url)).append(
            port != null && port.length() > 0 ? new StringBuffer(":").append(port).append(
                "/").append(databaseName).toString() : new StringBuffer("/").append(databaseName).toString()).toString();
    return url;
  }

  /**
   * Returns the ViewText Statement for the viewName.<br>
   * Required Columns Column 0: has to deliver the text of the view.
   * 
   * @return the String representation of the SQL-Statement.
   */

  public String getViewTextStatement(String viewName)
  {
    // Reads the view source from the Ingres catalog. Single quotes in the name are doubled so the
    // name stays one string literal. A null name produces the text "null".
    return new StringBuffer("Select text_segment from ").append(getInLimiters("$ingres")).append(
        ".").append(getInLimiters("iiviews")).append(" where table_name = '").append(
        viewName != null ? viewName.replace("'", "''") : viewName).append(
        "'").toString();
  }

  /**
   * Returns <code>true</code> if the changes mode from <code>null</code> to
   * <code>not null</code> or vice versa are possible without the removing of
   * some stored data.
   * 
   * @param column the old column
   * @param newcolumn the new column
   * @return <code>true</code> a modification between <code>not null</code>
   *         and <code>null</code> is possible without remove some data.
   */

  public boolean isNullColumnModifiable(ColumnDescriptor column, ColumnDescriptor newcolumn)
  {
    return super.isNullColumnModifiable(column, newcolumn);
  }

  public boolean needsSchema()
  {
    return true;
  }

  /**
   * Returns if this database type wants a start value for the autoincrement
   * value.
   */

  public boolean needsStartAutoIncrementValue()
  {
    return true;
  }

  /**
   * A rebuild is needed when a changed column cannot switch its nullability in place, or becomes
   * NOT NULL. It is also needed when a new NOT NULL column has no usable default (null or empty),
   * because existing rows could not be filled.
   */
  private boolean needsToDropTables(TableDescriptor tableDescriptor2,
      TableDescriptor newTableDescriptor2)
  {
    int i = 0;
    while (i < newTableDescriptor2.getColumnDescriptors().length) {
      ColumnDescriptor newColumnDescriptor = newTableDescriptor2.getColumnDescriptors()[i];
      boolean wasFound = false;
      ColumnDescriptor tempColumnDescriptor = null;
      for (int j = 0; j < tableDescriptor2.getColumnDescriptors().length; j++) {
        ColumnDescriptor columnDescriptor = tableDescriptor2.getColumnDescriptors()[j];
        if (newColumnDescriptor.getName().equalsIgnoreCase(columnDescriptor.getName())
            && isColumnModified(newColumnDescriptor, columnDescriptor)) {
          if (!isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {
            return true;
          } else if (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
            return true;
          }
        } else if (newColumnDescriptor.getName().equalsIgnoreCase(columnDescriptor.getName())) {
          wasFound = true;
        }
      }
      if (((!wasFound) && (newColumnDescriptor.getColumnDef() == null) && (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls))
          || ((!wasFound)
              && (newColumnDescriptor.getColumnDef() != null)
              && (newColumnDescriptor.getColumnDef().length() == 0) && (newColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls))) {
        return true;
      }
      i++;
    }
    return false;
  }

  /**
   * This SQL-Statement processes the SQL-Satement for the specified target.
   * <P>
   * 
   * @param sql the statement
   * @return the converted statement
   * @throws SQLException if the statement can not be processed.
   */

  public String prepareSQL(String sql) throws SQLException
  {
    // Rewrites generic SQL into Ingres syntax token by token. '&' becomes "||", '#' becomes a
    // single quote, square brackets become double quotes, NOW(...) becomes date('now'), and
    // CHAR(x) becomes CAST(x AS VARCHAR(20)). Text between single quotes is copied unchanged.
    StreamTokenizer token = new StreamTokenizer(new StringReader(sql));
    token.slashSlashComments(true);
    token.slashStarComments(true);
    // resetSyntax clears the comment settings made just above, so comment markers pass through as
    // ordinary characters.
    token.resetSyntax();
    token.wordChars('_', '_');
    token.wordChars('A', 'Z');
    token.wordChars('a', 'z');
    token.wordChars('0', '9');
    boolean isCount = false;
    int count = 0;
    // While isText is set, tokens are buffered in tmpText and written out only when the closing
    // quote arrives. A quote that is never closed drops the rest of the statement.
    boolean isText = false;
    boolean ifNull = false;
    boolean openClip = false;
    boolean remove = false;
    boolean isChar = false;
    boolean addToGroupBy = false;
    boolean isGroupBy = false;
    ArrayList groupByExpressions = new ArrayList();
    StringBuffer tmpText = new StringBuffer();
    StringBuffer converted = new StringBuffer();
    try {
      while (token.nextToken() != StreamTokenizer.TT_EOF) {
        if (token.ttype == StreamTokenizer.TT_WORD) {
          if (isText) {
            tmpText.append(token.sval);
          } else {
            // Every word seen inside an IFNULL call is recorded. When a later GROUP BY follows,
            // these words are emitted right after "BY ", each followed by a comma, ahead of the
            // original group-by list.
            if (ifNull) {
              if (groupByExpressions.indexOf(token.sval) == -1) {
                groupByExpressions.add(token.sval);
              }
              addToGroupBy = true;

            }
            if ((addToGroupBy) && token.sval.equalsIgnoreCase("Group")) {
              isGroupBy = true;
            }
            // Only "Group" followed by "by" in that order triggers the insertion. The original
            // "by" token is replaced by "BY " plus the recorded words.
            if ((addToGroupBy) && (isGroupBy) && (token.sval.equalsIgnoreCase("by"))) {
              converted.append("BY ");
              Iterator ite = groupByExpressions.iterator();
              while (ite.hasNext()) {
                String text = (String) ite.next();
                converted.append(text).append(',');
              }
              isGroupBy = false;
              addToGroupBy = false;
            } else if (token.sval.equalsIgnoreCase("now")) {
              converted.append("date('now')");
              remove = true;
            } else if (token.sval.equalsIgnoreCase("ifnull")) {
              converted.append("ifnull");
              ifNull = true;
            } else if (token.sval.equalsIgnoreCase("char")) {
              converted.append("CAST");
              isChar = true;
            } else if (!openClip) {
              remove = false;
              converted.append(token.sval);
            }
          }
        } else if (token.ttype == StreamTokenizer.TT_NUMBER) {
          // No numbers are parsed under this syntax, so this branch is not reached in practice.
          // Digits arrive as word characters.
          converted.append(token.sval);

        } else if ((ifNull) && (token.ttype == (int) '(')) {
          count++;
          converted.append((char) token.ttype);
        } else if ((ifNull) && (token.ttype == (int) ')')) {
          count--;
          if (count == 0) {
            converted.append(")");
            ifNull = false;
          } else {
            converted.append((char) token.ttype);
          }
        } else if ((isChar) && (token.ttype == (int) '(')) {
          count++;
          converted.append((char) token.ttype);
        } else if ((isChar) && (token.ttype == (int) ')')) {
          // When the CHAR parentheses close, " AS VARCHAR(20) " is inserted before the ")". For
          // example, char(x) becomes CAST(x AS VARCHAR(20) ).
          count--;
          if (count == 0) {
            isChar = false;
            converted.append(" AS VARCHAR(20) ");
          }
          converted.append((char) token.ttype);
        } else if ((token.ttype == (int) ')') && (remove)) {
          remove = false;
          openClip = false;
        } else if ((token.ttype == (int) '(') && (remove)) {
          openClip = true;
        } else if (token.ttype == 39) {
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
        } else if (token.ttype == (int) '&') {
          converted.append("||");
        } else if (token.ttype == (int) '#') {
          converted.append('\'');
        } else if (token.ttype == (int) '[') {
          converted.append("\"");
        } else if (token.ttype == (int) ']') {
          converted.append("\"");
        } else if ((isCount) && (token.ttype == (int) '(')) {
          count++;
          converted.append((char) token.ttype);
        } else if ((isCount) && (token.ttype == (int) ')')) {
          count--;
          if (count == 0) {
            converted.append((char) token.ttype);
            isCount = false;
          } else {
            converted.append((char) token.ttype);
          }
        } else {
          converted.append((char) token.ttype);
        }
      }
    } catch (IOException e) {
      throw new SQLException(new StringBuffer(String.valueOf(Bundle.getString("DBInfo.canNotFormarSQLStatement"))).append("\n").append(Bundle.getString("DBInfo.reason")).append(e.getMessage()).toString());
    }
    return converted.toString();
  };

  /**
   * Returns an PreparedStatement which is suitured for this DBInfo class.
   */
  public PreparedStatement prepareUpdatableStatement(Connection connection,
      String updatableStatementString) throws SQLException
  {
    // Opens the statement as scrollable but read-only. getRowCountAfterExecute depends on the
    // scrollable type.
    return connection.prepareStatement(
        updatableStatementString,
        ResultSet.TYPE_SCROLL_SENSITIVE,
        ResultSet.CONCUR_READ_ONLY);

  }

  /**
   * Search values in the Table.
   * 
   * @param recordSet the HSRecordSet with the table.
   * @param schema the schem of the table
   * @param tableName the table which we will search for values.
   * @param searchConditions the search conditions.
   */

  public int searchValues(HSRecordSet recordSet, String schema, String tableName,
      HSRecordSet.RecordSetCondition[] searchConditions) throws SQLException
  {
    // Rows are numbered from 1. The first matching row is returned, or -1 if none matches or the
    // record set is empty.
    int size = recordSet.getRowCount();
    int foundRow = 0;
    // foundRow is always 0 here, so this block always runs.
    if (foundRow != -1) {
      foundRow = -1;
      for (int rowCounter = 1; rowCounter <= size; rowCounter++) {
        boolean found = searchValues(recordSet, searchConditions, -1, rowCounter);
        if (found) {
          foundRow = rowCounter;
          break;
        }
      }
    }
    return foundRow;
  }

  public void setObject(PreparedStatement preparedStatement, int parameterIndex, int dataType,
      Object value) throws SQLException
  {

    // BIT values are sent as booleans, and numbers map to true when they are not zero. Integer
    // types and LONGVARCHAR fall through to the integer conversion after the switch. A null BIT
    // value is first passed to the superclass and then also set through setObject.
    switch (dataType) {
      case Types.BIT:
        if (value == null) {
          super.setObject(preparedStatement, parameterIndex, dataType, value);
        }
        if (value instanceof Boolean) {
          preparedStatement.setBoolean(parameterIndex, ((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
          preparedStatement.setBoolean(parameterIndex, ((Number) value).intValue() != 0);
        } else {
          preparedStatement.setObject(parameterIndex, value);
        }
        return;
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:
        break;
      case Types.LONGVARCHAR:
        // Long text is streamed with its character count as the length.
        if (value instanceof String) {
          String va = (String) value;
          StringReader reader = new StringReader(va);
          preparedStatement.setCharacterStream(parameterIndex, reader, va.length());
        } else {
          preparedStatement.setObject(parameterIndex, value);
        }
        break;
      default:
        super.setObject(preparedStatement, parameterIndex, dataType, value);
        return;
    }
    // integer conversion, also reached by LONGVARCHAR values
    if (value instanceof Boolean) {
      try {
        // Booleans go to integer columns as 1 or 0 through getBooleanAsString.
        String bol = getBooleanAsString(((Boolean) value).booleanValue());
        preparedStatement.setInt(parameterIndex, Integer.parseInt(bol));
      } catch (NumberFormatException ex) {
        preparedStatement.setObject(parameterIndex, value);
      }
    } else if (value instanceof String) {
      try {
        // Numeric strings are stored as ints, for example "42" becomes 42. Text that does not
        // parse is handed to the driver unchanged.
        int va = Integer.parseInt((String) value);
        preparedStatement.setInt(parameterIndex, va);
      } catch (NumberFormatException ex) {
        preparedStatement.setObject(parameterIndex, value);
      }
    } else if (value instanceof Number) {
      preparedStatement.setInt(parameterIndex, ((Number) value).intValue());
    } else {
      preparedStatement.setObject(parameterIndex, value);
    }
  }

  /**
   * Returns true if the target supports the testing for FORIGN_KEY STATEMENTS.
   */

  public boolean supportForeignKeys()
  {
    return true;
  }

  /**
   * Returns whether this DBInfo supports batch updates.
   * 
   * @return <code>true</code> if batch updates are supported.
   */
  public boolean supportsBatchUpdates()
  {
    return false;
  }

  /**
   * Returns whether the DBInfo supports a query scrollable ResultSet.
   * 
   * @return If this methods returns <code>true</code> the DBInfo class
   *         supports a ResultSet which is scrollable.
   */

  public boolean supportScrollableResultSet()
  {
    return true;
  }

  /**
   * Returns whether global indexes are supported.
   * 
   * @return <code>true</code> if global indexes are supported.
   */
  public boolean supportsGlobalIndecies()
  {
    return true;
  }

  /**
   * Returns whether the result columns may be accessed in random order or not.
   * 
   * @return <code>true</code> if random column access is allowed.
   */

  public boolean supportsRandomColumnAccess()
  {
    return false;
  }

  /**
   * Returns <code>true</code> if the JDBC driver supports the EVA3 funktionality
   * RowCount after update.<br>
   * 
   * @return boolean if it supports the row count after executing.
   */

  public boolean supportsRowCountAfterExecute()
  {
    return false;
  }

  /**
   * Returns whether this DBInfo classes supports transactions.
   * 
   * @return Boolean if Transaction is supported
   */

  public boolean supportsTransactions()
  {
    return true;
  }

  /**
   * Returns whether this DBInfo supports views.
   * 
   * @return boolean if Views are supported
   */
  public boolean supportsViews()
  {
    return true;
  }

  /**
   * Adds the national character variants (nvarchar, long nvarchar, nchar) of
   * the character TypeDescriptors.
   */

  public TypeDescriptor[] getAdditionalTypeDescriptors(TypeDescriptor[] descriptors2,
      DatabaseMetaData dbMetaData)
  {
    // Only the national variants are returned. Each clone keeps every property of its base type
    // except the name.
    ArrayList arrayList = new ArrayList();
    for (int i = 0; i < descriptors2.length; i++) {
      if (descriptors2[i].getName().equalsIgnoreCase("varchar")) {
        TypeDescriptor clone = (TypeDescriptor) descriptors2[i].clone();
        clone.setName("nvarchar");
        arrayList.add(clone);
      } else if (descriptors2[i].getName().equalsIgnoreCase("long varchar")) {
        TypeDescriptor clone = (TypeDescriptor) descriptors2[i].clone();
        clone.setName("long nvarchar");
        arrayList.add(clone);
      } else if (descriptors2[i].getName().equalsIgnoreCase("char")) {
        TypeDescriptor clone = (TypeDescriptor) descriptors2[i].clone();
        clone.setName("nchar");
        arrayList.add(clone);
      }
    }
    return (TypeDescriptor[]) arrayList.toArray(new TypeDescriptor[arrayList.size()]);
  }
}
