/*
 * Adapts the shared database layer to MySQL by generating backtick-quoted DDL and DML text,
 * rewriting incoming SQL into MySQL syntax and converting values between JDBC and the application.
 * Queries with UNION parts and §( … )§ subqueries are materialised into temporary tables, so
 * buildQuery and createSubQueries hand back a plain SELECT over such a table, and views are
 * handled as tables throughout this class. Schema changes that cannot be applied with ALTER are
 * turned by getModifyTableStatements into a copy, drop and recreate sequence through an
 * intermediate table. searchValues locates a record's row by ranking rows in temporary tables,
 * then checks candidate rows one by one. The static Calendar is shared by all instances and is
 * only touched while holding the static mutex.
 */
package com.norlano.eva3.rt.dbx;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 *  Dieses Class kapselt die Funktionalitäten für den Zugriff auf eine
 * MySQL-Datenbank
 */
public class MySQLDBInfo extends DBInfo {
	/**
	 * Lock object that serialises every use of the shared calendar below, because a Calendar holds
	 * mutable state and is shared by all instances of this class.
	 */
	private static Object _GlobalMutex = new Object();
	/**
	 * Reused by getObject to read and correct the year of timestamps; it is only accessed inside
	 * synchronized(_GlobalMutex).
	 */
	private static final Calendar calendar = Calendar.getInstance();

  /**
   * Driver labels that getSupportedDrivers returns; the same static array serves every instance.
   */
  private static final String[] supportedDrivers = {
        "Connector/J 2.0 APP",
        "Connector/J 2.0 NET",
  };

  /**
   * Identifier quote characters used by getInLimiters; MySQL quotes table, column and index names
   * with a backtick on both sides.
   */
  private final char LEFT_LIMITER = '`';
  private final char RIGHT_LIMITER = '`';
  /**
   * Created by setObject when it handles its first date value, then reused by this instance to
   * format dates as yyyy-MM-dd HH:mm:ss.
   */
  private SimpleDateFormat simpleDateFormat;
  


  public MySQLDBInfo() {
    super();
  }

  /**
   * Materialises parmSQL into a temporary table and returns a SELECT over it. The SQL is split at
   * every standalone word union outside single quotes. With no union it is used whole, or returned
   * unchanged if onlyUnionQuery is set. Otherwise the first part creates the table and each
   * further part is added with REPLACE INTO. viewName must not be null: a non-empty value names
   * the table, an empty one gets a free TMP_ name, and on return it holds the name used. A table
   * named parmViewName is dropped once the new one exists.
   */
  public String buildQuery(Connection connection, String parmSQL, String parmViewName, StringBuffer viewName, boolean onlyUnionQuery) throws
      SQLException {
    final String searchedText = "union";
    Reader reader = new StringReader(parmSQL);
    StreamTokenizer token = new StreamTokenizer(reader);

    // After resetSyntax only the ASCII letters set next form words. Every other character,
    // including digits, spaces and quotes, comes back as a one-character token and is copied as
    // is, so the text is rebuilt unchanged apart from the removed union words.
    token.resetSyntax();
    ArrayList unions = new ArrayList();

    token.wordChars('A', 'Z');
    token.wordChars('a', 'z');

    // True between an opening and a closing single quote. Words seen then are copied even if they
    // read union, so a literal such as 'union' does not split the query.
    boolean isSpezialChar = false;
    StringBuffer query = new StringBuffer();

    try {
      while (token.nextToken() != StreamTokenizer.TT_EOF) {
        switch (token.ttype) {
          case StreamTokenizer.TT_NUMBER:
            if (isSpezialChar) {
              query.append(token.nval);
            } else {
              query.append(token.nval);
            }
            break;
          case StreamTokenizer.TT_WORD:
            if (isSpezialChar) {
              query.append(token.sval);
            } else {
              // Example: SELECT a FROM t UNION SELECT a FROM u yields the parts 'SELECT a FROM t '
              // and ' SELECT a FROM u'; the union word itself is dropped.
              if (token.sval.equalsIgnoreCase(searchedText)) {
                // A union at the very start, or two in a row, adds no empty part, because an empty
                // buffer is not stored.
                if (query.length() > 0) {
                  unions.add(query.toString());
                  query = new StringBuffer();
                }
              } else {
                query.append(token.sval);
              }
            }
            break;
          default:
            if (token.ttype == '\'') {
              if (isSpezialChar) {
                isSpezialChar = false;
                query.append( (char) token.ttype);
              } else {
                isSpezialChar = true;
                query.append( (char) token.ttype);
              }
            } else {
              // TODO:Hier kann es zu Problemen kommen
              query.append( (char) token.ttype);
            }
            break;
        }
      }
    } catch (IOException ioExc) {
      // Reading from the StringReader is rethrown as SQLException, so callers deal with a single
      // exception type.
      throw new SQLException(ioExc.getLocalizedMessage());
    }

    Statement tmpStatement = null;
    String viewName2 = null;

    // No union was found, so the whole statement becomes one temporary table.
    if (unions.size() <= 0) {
      if (onlyUnionQuery) {
        // Callers that only want union handling get their SQL back without any database access,
        // and viewName stays untouched.
        return parmSQL;
      }
      // Execute the query
      tmpStatement = connection.createStatement();
      if (viewName.length() > 0) {
        viewName2 = viewName.toString();
      } else {
        viewName2 = getFreeViewName(tmpStatement);
      }

      // With the name TMP_42 the text becomes CREATE TEMPORARY TABLE TMP_42 SELECT ..., so the
      // table takes its columns and rows from the query. The name is not backticked here, unlike
      // in the returned SELECT.
      query = new StringBuffer("CREATE TEMPORARY TABLE ").append(viewName2).append(" ").
          append(parmSQL);
      try {
        Throwable thr = null;
        String message = null;
        // Up to ten attempts. An error whose message contains 'not locked with' is retried after
        // about 500 ms. Any other error ends the loop at once with a general error message.
        for (int i = 0; i < 10; i++) {
          try {
            long start = System.currentTimeMillis();
            tmpStatement.execute(query.toString());
            thr = null;
            break;
          }
          catch (SQLException ex) {
            message = ex.getMessage();
            if (message.toLowerCase().indexOf("not locked with") != -1) {
              thr = ex;
              long start = System.currentTimeMillis();
              // Busy-waits for 500 ms by polling the clock before the next attempt.
              while (System.currentTimeMillis() < start + 500) {}
            }
            else
              throw new SQLException(new StringBuffer("Allgemeiner Fehler:").append(message).toString());
          }
        }
        // thr is still set only if all ten attempts hit the lock error; the last message is raised
        // then.
        if (thr != null)
          throw new SQLException(message);
        // Lösche ggf. die alte ViewName-Tabelle
        if (parmViewName != null && parmViewName.length() > 0) {
          // The previous table is dropped only after the new one has been created, so a failed
          // build leaves the old result table in place.
          dropView(connection, parmViewName);
        }
      }
      catch (SQLException ex) {
        // Every failure above arrives here, including the general-error exceptions thrown inside
        // the loop, and gets the failing SQL text appended.
        throw new SQLException(new StringBuffer(String.valueOf(ex.getMessage())).append("\nSQL-Anweisung: ").append(query.toString()).toString());
      }
    } else { // es sind mehrere Queries
      tmpStatement = connection.createStatement();
      if (viewName.length() > 0) {
        viewName2 = viewName.toString();
      } else {
        viewName2 = getFreeViewName(tmpStatement);
      }
      // The text after the last union is still in query and becomes the final part.
      if (query.length() > 0) {
        unions.add(query.toString());
      }

      // The first part defines the table's columns, so the later parts must return compatible
      // columns for REPLACE INTO.
      query = new StringBuffer("CREATE TEMPORARY TABLE ").append(viewName2).append(" ").
          append(unions.get(0));
      try {
        Throwable thr = null;
        String message = null;
        for (int i = 0; i < 10; i++) {
          try {
            tmpStatement.execute(query.toString());
            thr = null;
            break;
          }
          catch (Throwable ex) {
            // This branch examines any Throwable, not only SQLException, and sleeps between
            // retries instead of polling.
            message = ex.getMessage();
            if (message.toLowerCase().indexOf("not locked with") != -1) {
              thr = ex;
              try {
                Thread.sleep(500);
              }
              catch (InterruptedException ex1) {
              }
            }
            else
              throw new SQLException(new StringBuffer(String.valueOf(Bundle.getString("MySQLDBInfo.generalError"))).append(message).toString());
          }
        }
        if (thr != null)
          throw new SQLException(message);
        // Lösche ggf. die alte ViewName-Tabelle
        if (parmViewName != null && parmViewName.length() > 0) {
          dropView(connection, parmViewName);
        }

        // The remaining parts go into the same table with REPLACE INTO, one statement each and
        // without the lock retry.
        for (int i = 1; i < unions.size(); i++) {
          query = new StringBuffer("REPLACE INTO ").append(viewName2).append(" ").append(unions.get(i));
          long start = System.currentTimeMillis();
          tmpStatement.execute(query.toString());
        }
      } catch (SQLException ex) {
        throw new SQLException(new StringBuffer(String.valueOf(ex.getMessage())).append(
            "\nSQL-Anweisung: ").append(query.toString()).toString());
      }
    }

    // Schließe das Statement
    if (tmpStatement != null) {
      tmpStatement.close();
      tmpStatement = null;
    }
    // viewName is rewritten to hold exactly the name used, so a caller that passed an empty buffer
    // learns the generated TMP_ name.
    if (viewName2 != null) {
      if (viewName.length() > 0) {
        viewName.delete(0, viewName.length());
      }
      viewName.append(viewName2);
    }
    // Example: with the name TMP_42 the result is SELECT * FROM `TMP_42`.
    return new StringBuffer("SELECT * FROM ").append(getInLimiters(viewName2)).toString();
  }

  /**
   * Sets each column's auto-increment flag from its remarks. Only the exact, case-sensitive text
   * auto_increment sets it; every other column, including those with null remarks, is set to
   * false.
   */
  public void markAutoIncrementColumns(ConnectionDescriptor connectionDescriptor,
                                       TableDescriptor[] parmTables) throws SQLException {
    // Scanne für jede Tabelle die Spalten, die als Auto-Increment definiert sind
    for (int i = 0; i < parmTables.length; i++) {
      ColumnDescriptor[] cDescriptors = parmTables[i].getColumnDescriptors();

      for (int u = 0; u < cDescriptors.length; u++) {
        ColumnDescriptor cDescriptor = cDescriptors[u];
        cDescriptor.setAutoIncrement(cDescriptor.getRemarks() != null &&
                                     cDescriptor.getRemarks().equals(
            "auto_increment"));
      }
    }
  }


  /**
   * Reads the driver's index metadata for one table into one IndexDescriptor per result row. All
   * indexes are requested, not only unique ones, and exact rather than approximate data. An index
   * over two columns therefore yields two descriptors that share a name and differ in ordinal
   * position and column.
   */
  public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData dbMetaData,
                                                  String parmSchemaPattern,
                                                  String parmCatalog,
                                                  String parmTableName) throws
      SQLException {
    ResultSet rs = dbMetaData.getIndexInfo(parmCatalog, parmSchemaPattern, parmTableName, false, false);
    ArrayList indexDescriptorsList = new ArrayList();

    while (rs.next()) {
      IndexDescriptor indexDescriptor = new IndexDescriptor();

      // The metadata reports NON_UNIQUE, so the flag is inverted.
      indexDescriptor.setUnique(! (rs.getBoolean("NON_UNIQUE")));
      indexDescriptor.setIndexQualifier(rs.getString("INDEX_QUALIFIER"));
      indexDescriptor.setName(rs.getString("INDEX_NAME"));
      indexDescriptor.setOrdinalPosition(rs.getShort("ORDINAL_POSITION"));
      indexDescriptor.setColumnName(rs.getString("COLUMN_NAME"));
      indexDescriptor.setSort(rs.getString("ASC_OR_DESC"));
      indexDescriptor.setFilterCondition(rs.getString("FILTER_CONDITION"));

      indexDescriptorsList.add(indexDescriptor);
    }
    // Closed after the whole result has been read; the returned array is empty when the table has
    // no index.
    rs.close();

    IndexDescriptor[] indexDescriptors = (IndexDescriptor[]) indexDescriptorsList.
        toArray(new IndexDescriptor[0]);
    return indexDescriptors;
  }

  /**
   * Replaces each subquery that sits between the markers §( and )§ and is followed by an alias
   * with a temporary table of that name, then recurses until no )§ is left. Example: SELECT * FROM
   * §(SELECT a FROM t)§ AS s WHERE x=1 builds table s from SELECT a FROM t and returns SELECT *
   * FROM `s` WHERE x=1. A null input returns null, and an alias must follow every closing marker.
   */
  public String createSubQueries(Connection connection, String parmSQL) throws
      SQLException {
    if (parmSQL == null)
      return null;
    int endIndex = parmSQL.indexOf(")§");
    if (endIndex == -1)
      return parmSQL;
    // The last §( before the first )§ opens the innermost subquery, so nested subqueries are built
    // before the queries that contain them.
    int startIndex = parmSQL.substring(0, endIndex).lastIndexOf("§(");
    String newView = parmSQL.substring(startIndex + 2, endIndex);
    // "as" counts as the keyword only when it is the first whole word after the marker, in any
    // case.
    int asIndex = endIndex + 2;
    // Skips spaces after the marker, so that an AS preceded by blanks is still recognised.
    while (asIndex < parmSQL.length() && Character.isWhitespace(parmSQL.charAt(asIndex))) {
      asIndex++;
    }
    // The text is not the keyword when it is not as, ends right after it, or goes on with an
    // identifier character. For example, ')§ ass' is read as the alias ass, not as AS plus s.
    if (!parmSQL.toLowerCase().startsWith("as", asIndex) || asIndex + 2 >= parmSQL.length()
        || Character.isJavaIdentifierPart(parmSQL.charAt(asIndex + 2))) {
      asIndex = -1;
    }
    int charIndex;
    if (asIndex != -1) {
      charIndex = asIndex + 2;
    }
    else {
      charIndex = endIndex + 2;
    }
    // Skips the blanks, or any other non-identifier characters, up to the first character of the
    // alias.
    while (!Character.isJavaIdentifierPart(parmSQL.charAt(charIndex))) {
      charIndex++;
    }
    int nameStartIndex = charIndex;
    // The alias runs until the first character that cannot be part of a Java identifier, or to the
    // end of the text.
    charIndex++;
    while (charIndex < parmSQL.length()) {
      if (!Character.isJavaIdentifierPart(parmSQL.charAt(charIndex))) {
        break;
      }
      charIndex++;
    }
    String tableName = parmSQL.substring(nameStartIndex, charIndex);
    // A table left over under the alias name is dropped first; a failure, for example because none
    // exists, is ignored.
    try {
      dropView(connection, tableName);
    }
    catch (SQLException ex1) {
    }
    // onlyUnionQuery is false, so the subquery is materialised into a table named exactly like the
    // alias; the returned SELECT is not needed here.
    buildQuery(connection, newView, null, new StringBuffer(tableName), false);
    // Schneide den INNER-Teil aus
    parmSQL = new StringBuffer(parmSQL.substring(0, startIndex)).append(
        getInLimiters(tableName)).append(parmSQL.substring(charIndex,
            parmSQL.length())).toString();
    // The marker, the subquery, the optional AS and the alias are replaced by the quoted alias,
    // and recursion handles the next subquery on the shortened text.
    return createSubQueries(connection, parmSQL);
  }

  /**
   * Drops the two temporary tables built by searchValues, using one statement; both names must be
   * set.
   */
  private void deleteSearchTmpTables(HSRecordSet recordSet,
                                     String parmViewName1,
                                     String parmView2Name) throws SQLException {
    Statement stmt = recordSet.connection.createStatement();
    String dropTableSQL = new StringBuffer("DROP TABLE ").append(getInLimiters(
        parmViewName1)).toString();
    stmt.executeUpdate(dropTableSQL);
    dropTableSQL = new StringBuffer("DROP TABLE ").append(getInLimiters(
        parmView2Name)).toString();
    stmt.executeUpdate(dropTableSQL);
    stmt.close();
  }

  /**
   * Views are realised as tables in this class, so dropping one is a DROP TABLE; MySQL reports an
   * error when no such table exists.
   */
  private void dropView(Connection connection, String parmViewName) throws
      SQLException {
    Statement tmpStatement = connection.createStatement();
    tmpStatement.executeUpdate(new StringBuffer("DROP TABLE ").append(
        getInLimiters(parmViewName)).toString());
    tmpStatement.close();
  }

  /**
   * Marks as primary key every index descriptor whose column appears in the table's primary-key
   * metadata and which is unique. Descriptors of non-unique indexes on the same column stay
   * unmarked.
   */
  public void fillPrimaryKeys(DatabaseMetaData dbMetaData, String parmSchemaPattern,
                              String parmCatalog, String parmTableName,
                              IndexDescriptor[] parmIndexDescriptors) throws
      SQLException {
    ResultSet rs = dbMetaData.getPrimaryKeys(parmCatalog, parmSchemaPattern, parmTableName);

    while (rs.next() == true) {
      for (int j = 0; j < parmIndexDescriptors.length; j++) {
        String columnName = rs.getString("COLUMN_NAME");
        if ( (parmIndexDescriptors[j].getColumnName().equals(columnName) == true) &&
            (parmIndexDescriptors[j].isUnique() == true)) {
          parmIndexDescriptors[j].setPrimaryKey(true);
        }
      }
    }
    rs.close();
  }

  /**
   * No extra statements are needed around the data copy in getModifyTableStatements, so this hook
   * and the one below return empty arrays.
   */
  public String[] getAfterInsertStatements(TableDescriptor parmNewTable) {
    return new String[0];
  }

  public String[] getBeforeInsertStatements(TableDescriptor parmNewTable) {
    return new String[0];
  }

  /**
   * Booleans are written as numbers: true gives -1 and false gives 0, matching how prepareSQL
   * converts the words true and false.
   */
  public String getBooleanAsString(boolean value) {
    return value ? "-1" : "0";
  }

  public String getClassPosition(int parmDriverIndex) {
    return "";
  }

  /**
   * Appends one column definition to query: the quoted name, the type from getDataTypeString, NULL
   * or NOT NULL, an optional DEFAULT and AUTO_INCREMENT, each followed by a space. Example: a
   * non-null INTEGER column id of size 11 with auto-increment gives `id` INTEGER(11) NOT NULL
   * AUTO_INCREMENT.
   */
  private String getColumnDefinitionsStatement(TypeDescriptor[] typeList,
                                               String query,
                                               ColumnDescriptor columnDescriptor) {
    query = new StringBuffer(String.valueOf(query)).append(getInLimiters(columnDescriptor.getName())).append(
        ' ').toString();
    query = new StringBuffer(query).append(getDataTypeString(columnDescriptor.
        getTypeName(), columnDescriptor.getDataType(),
        columnDescriptor.getColumnSize(), columnDescriptor.getDecimalDigits())).
        append(' ').toString();
    // A nullability of unknown adds neither keyword, leaving it to the server's default.
    if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
      query = new StringBuffer(query).append("NULL ").toString();
    }
    else if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
      query = new StringBuffer(query).append("NOT NULL ").toString();
    }

    if (columnDescriptor.getColumnDef() != null &&
        columnDescriptor.getColumnDef().length() > 0) {
      // binarySearch needs typeList sorted in the order TypeDescriptor defines, and the
      // upper-cased type name must be present. getCreateTableStatement sorts the array before
      // calling here.
      int index = Arrays.binarySearch(typeList,
                                      columnDescriptor.getTypeName().toUpperCase());
      TypeDescriptor typeDescriptor = (TypeDescriptor) typeList[index];
      // The default is wrapped in the type's literal prefix and suffix; with prefix and suffix '
      // the default abc becomes DEFAULT 'abc'. The suffix is used only when a prefix exists.
      query = new StringBuffer(query).append("DEFAULT ").append(typeDescriptor.
          getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").
          append(
              columnDescriptor.getColumnDef()).append(typeDescriptor.
          getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "")
          .
          append(" ").toString();
    }
    if (columnDescriptor.isAutoIncrement()) {
      query = new StringBuffer(query).append("AUTO_INCREMENT ").toString();
    }
    return query;
  }

  /**
   * Case-insensitive lookup of a column by name. It returns null when the table has no such
   * column.
   */
  private ColumnDescriptor getColumnDescriptor(TableDescriptor tableDescriptor,
                                               String name) {
    for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
      if (tableDescriptor.getColumnDescriptors()[i].getName().equalsIgnoreCase(name)) {
        return tableDescriptor.getColumnDescriptors()[i];
      }
    }
    return null;
  }

  /**
   * Example: ALTER TABLE `t` ADD COLUMN `c` VARCHAR(20) NULL. The type list is passed on to
   * getColumnDefinitionsStatement for its DEFAULT lookup.
   */
  public String getCreateColumnStatement(TableDescriptor tableDescriptor,
                                         ColumnDescriptor columnDescriptor,
                                         TypeDescriptor[] parmDataTypes) {
    String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(
        tableDescriptor.getName())).append(" ADD COLUMN ").append(
        getColumnDefinitionsStatement(parmDataTypes, "", columnDescriptor)).
        toString();
    return sql;
  }

  // Prüfe, ob die Spalte abändernmodifizierbar ist (siehe compareColimns)
  // ansonsten müssen die Tabellen gelöscht und neu erzeugt werden.
  private boolean needsToDropTables(TableDescriptor tableDescriptor,
                                    TableDescriptor parmNewTable) {
    // Only columns present in both tables, with names compared case-insensitively, are checked, so
    // added or removed columns never force a rebuild here. It returns true as soon as one such
    // column is modified and either has a nullability change that isNullColumnModifiable rejects,
    // gains auto-increment or loses it.
    for (int i = 0; i < parmNewTable.getColumnDescriptors().length; i++) {
      ColumnDescriptor newColumnDescriptor = parmNewTable.getColumnDescriptors()[
          i];
      boolean wasFound = false;
      ColumnDescriptor tempColumnDescriptor = null;
      for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
        ColumnDescriptor columnDescriptor = tableDescriptor.
            getColumnDescriptors()[j];
        if (newColumnDescriptor.getName().equalsIgnoreCase(columnDescriptor.
            getName())) {
          if (isColumnModified(newColumnDescriptor, columnDescriptor) == true) {
            if (isNullColumnModifiable(columnDescriptor, newColumnDescriptor) ==
                false) {
              // Die Spalte kann nicht mehr geändert werden, da sich die Nullable-Eigenschaft geändert hat
              return true;
            }
            else if (newColumnDescriptor.isAutoIncrement() == true) {
              // Wurde die Spalte auf Auto-Increment umgestellt, dann müssen die Tabellen gedropt werden
              return true;
            }
            else if (newColumnDescriptor.isAutoIncrement() == false &&
                     columnDescriptor.isAutoIncrement() == true) {
              // Ein Auto-Increment kann nicht nachträglich von einer Spalte genommen werden
              return true;
            }
          }
        }
      }
    }
    // No column needs the rebuild, so the table can be changed with ALTER statements.
    return false;
  }

  /**
   * Returns the ordered SQL that turns the old table into the new one. It returns nothing if
   * isTableModified reports no change, and the superclass's statements if needsToDropTables is
   * false. Otherwise it returns a rebuild: create an intermediate table with the new structure,
   * copy the keepable columns into it, drop the old table, create it again under its real name,
   * copy all rows back and drop the intermediate table. newTableDescriptor is renamed during the
   * build but carries its real name again on return.
   */
  public String[] getModifyTableStatements(TableDescriptor tableDescriptor,
                                           TableDescriptor newTableDescriptor,
                                           ConnectionDescriptor
                                           connectionDescriptor,
                                           long startAutoIncrementValue) throws
      SQLException {
    // Prüfe, ob sich die Tabellenstruktur überhaupt geändert hat
    // Wenn nicht, dann müssen keine Änderungen durchgeführt werden
    if (isTableModified(tableDescriptor, newTableDescriptor) == false) {
      return new String[0];
    }

    if (needsToDropTables(tableDescriptor, newTableDescriptor) == true) {
      ArrayList sqls = new ArrayList();

      Random random = new Random();
      // Constant name of the intermediate table; a table of that name must not exist when the
      // statements run.
      String tempTableName = "TEMPDOTCOM_11234151";
      String realName = newTableDescriptor.getName();
      // getCreateTableStatement takes the table name from the descriptor, so the descriptor is
      // renamed to build the intermediate table with the new columns.
      newTableDescriptor.setName(tempTableName);
      sqls.add(getCreateTableStatement(newTableDescriptor,
                  connectionDescriptor.getTypeDescriptors()));

      // Sammle die Spalten, deren Werte in die neue Tabelle übernommen werden
      String newColumns = "";
      String oldColumns = "";
      // A new column takes data from an old one when the names match exactly, or when its editable
      // name equals the old name case-insensitively, which marks a rename. In both cases
      // compareColumns must accept the pair and isNullColumnModifiable must allow the change.
      // Columns without a source are left out of the INSERT and get their defaults.
      for (int i = 0; i < newTableDescriptor.getColumnDescriptors().length;
           i++) {
        InternalColumnDescriptor newColumnDescriptor = (InternalColumnDescriptor)
            newTableDescriptor.getColumnDescriptors()[i];
        for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
          InternalColumnDescriptor columnDescriptor = (
              InternalColumnDescriptor) tableDescriptor.getColumnDescriptors()[
              j];
          if (newColumnDescriptor.getName().equals(columnDescriptor.getName())) {
          // Die beiden Spalten haben den selben Namen
            if (compareColumns(columnDescriptor, (InternalColumnDescriptor)newColumnDescriptor) == true &&
                isNullColumnModifiable(columnDescriptor,
                                       newColumnDescriptor) == true) {
            // Die beiden Spalten unterscheiden sich nicht und die Nullable-Eigenschaft ist veränderbar,
            // dann erzeuge aus der alten Spalte einen Eintrag in newColumns
              newColumns = new StringBuffer(newColumns).append(
                  getInLimiters(newColumnDescriptor.getName())).
                  toString();
              oldColumns = new StringBuffer(oldColumns).append(
                  getInLimiters(columnDescriptor.getName())).toString();
              newColumns = new StringBuffer(newColumns).append(",").toString();
              oldColumns = new StringBuffer(oldColumns).append(",").toString();
            }
          }
          else {
            if( newColumnDescriptor.getEditableName() != null && newColumnDescriptor.getEditableName().equalsIgnoreCase( columnDescriptor.getName() ) == true ) {
              // Die Spalte wurde umbenannt
              if( compareColumns( (InternalColumnDescriptor) columnDescriptor, (InternalColumnDescriptor) newColumnDescriptor ) == true && isNullColumnModifiable( columnDescriptor, newColumnDescriptor ) == true ) {
                // Die beiden Spalten unterscheiden sich nicht und die Nullable-Eigenschaft ist veränderbar, dann erzeuge aus der alten Spalte einen Eintrag in newColumns
                newColumns = new StringBuffer(newColumns).append( getInLimiters( newColumnDescriptor.getName() ) ).toString();
                oldColumns = new StringBuffer(oldColumns).append( getInLimiters( columnDescriptor.getName() ) ).toString();
                newColumns = new StringBuffer(newColumns).append(",").toString();
                oldColumns = new StringBuffer(oldColumns).append(",").toString();
              }
            }
          }
        }
      }
      // Each pair was added with a trailing comma, so the last comma is cut; for example `a`,`b`,
      // becomes `a`,`b`.
      if (newColumns.length() > 0) {
        newColumns = newColumns.substring(0, newColumns.length() - 1);
        oldColumns = oldColumns.substring(0, oldColumns.length() - 1);
      }

      // Kopiere die aktuelle Tabelle in die temporäre Tabelle,
      // lösche diese und erzeuge sie mit den neuen Spalten
      // INSERT INTO <TempTabelle> (<Felder>) SELECT <Felder> FROM <Source>"
      sqls.addAll(Arrays.asList(getBeforeInsertStatements(tableDescriptor)));

      // Example: INSERT INTO `TEMPDOTCOM_11234151`(`a`,`b`) SELECT `a`,`old_b` FROM `t`, where
      // old_b is the old name of the renamed column b.
      String sql = new StringBuffer("INSERT INTO ").append(getInLimiters(
          tempTableName)).append("(").append(newColumns).append(") SELECT ").append
          (oldColumns).
          append(" FROM ").append(getInLimiters(tableDescriptor.getName())).toString();
      sqls.add(sql);

      // Lösche die Tabelle

      sqls.add(new StringBuffer("DROP TABLE ").append(getInLimiters(
          tableDescriptor.getName())).toString());

      // Erzeuge nun die neue Tabelle
      newTableDescriptor.setName(realName);
      // The real name was restored just before, so the table is created again under that name with
      // the new structure.
      sqls.add(getCreateTableStatement(newTableDescriptor,
                                       connectionDescriptor.getTypeDescriptors()));

      // Jetzt müssen die Werte vor dem Löschvorgang wieder in die neue Tabelle eingetragen werden
      sql = new StringBuffer("INSERT INTO ").append(getInLimiters(
          tableDescriptor.getName())).append(" SELECT * FROM ").
          append(getInLimiters(tempTableName)).toString();
      // SELECT * relies on the intermediate table having the same columns in the same order as the
      // recreated table; both come from the same descriptor.
      sqls.add(sql);
      sqls.addAll(Arrays.asList(getAfterInsertStatements(tableDescriptor)));

      // Lösche Tabelle wieder
      newTableDescriptor.setName(tempTableName);
      // The descriptor is renamed once more, so that getDropTableStatement drops the intermediate
      // table and not the real one.
      sqls.addAll(Arrays.asList(getDropTableStatement(newTableDescriptor,
          connectionDescriptor)));
      // Setze den Namen wieder auf seinen ursprünglichen Namen zurück
      newTableDescriptor.setName(realName);
      return (String[]) sqls.toArray(new String[0]);
    }
    else {
      // Without a rebuild, the generic statements of the superclass apply.
      return super.getModifyTableStatements(tableDescriptor, newTableDescriptor,
                                            connectionDescriptor,
                                            startAutoIncrementValue);
    }
  }

  /**
   * Returns null; no foreign keys are created for MySQL, as supportForeignKeys reports.
   */
  public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor,
                                             ForeignKeyDescriptor[] foreignKeyDescriptor) {
    return null;
  }

  /**
   * Unlike the single-statement variant above, asking for the list of foreign-key statements fails
   * with an SQLException.
   */
  public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
	  throw new SQLException(Bundle.getString("DBInfo.databaseDoesnSupportForeignKey"));
  }


  /**
   * When the table is rebuilt by getModifyTableStatements, its CREATE TABLE already carries the
   * indexes through getIndexPart, so no separate statements are produced. Otherwise the superclass
   * decides.
   */
  public String[] getCreateConstraintsStatements(
            TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor) throws SQLException {
	  boolean needToDropTable = needsToDropTables(oldTableDescriptor, newTableDescriptor);
	  if( needToDropTable ) {return new String[] {};}  // in dieser Konstellation brauchen wir und müssen wir nichts tun
	  else {
		return super.getCreateConstraintsStatements(oldTableDescriptor, newTableDescriptor);
	  }
  }
  
  /**
   * Liefert den SQl-String, um einen Index auf eine Tabelle zu erzeugen
   * @param tableDescriptor TableDescriptor
   * @param indexDescriptor IndexDescriptor[]
   * @return String oder null bei einem Primärschlüssel auf einer Auto-Increment-Spalte
   */
  public String getCreateIndexStatement(TableDescriptor tableDescriptor,
                                        IndexDescriptor[] indexDescriptor) {
    // The name, kind and uniqueness come from the first descriptor, and every descriptor adds its
    // column in array order. Example: two unique descriptors named ix over a and b give ALTER
    // TABLE `t` ADD UNIQUE INDEX `ix`(`a`,`b`). The array must hold at least one element.
    String indexPart = new StringBuffer("ALTER TABLE ").append(getInLimiters(
        tableDescriptor.getName())).append(" ").toString();
    if (indexDescriptor[0].isPrimaryKey()) {
      ColumnDescriptor cDesc = getColumnDescriptor(tableDescriptor,indexDescriptor[0].getColumnName());
      // The primary key of an auto-increment column is declared together with the column by
      // getCreateTableStatement, so no separate statement is built.
      if (cDesc.isAutoIncrement()) {
        return null;
      }
      indexPart += "ADD PRIMARY KEY (";
    }
    else {
      // A unique index gives "ADD UNIQUE INDEX `name`(...)".
      if (indexDescriptor[0].isUnique() == true) {
        // Together with the append below, the text reads "ADD UNIQUE INDEX".
        indexPart += "ADD UNIQUE ";
      }
      else {
        indexPart += "ADD ";
      }

      indexPart = new StringBuffer(indexPart).append(
          "INDEX ").append(getInLimiters(indexDescriptor[0].getName())).toString();

      indexPart += "(";
    }
    for (int i = 0; i < indexDescriptor.length; i++) {
      indexPart = new StringBuffer(indexPart).
          append(getInLimiters(indexDescriptor[i].getColumnName())).toString();
      if (i < indexDescriptor.length - 1) {
        indexPart = new StringBuffer(indexPart).append(",").toString();
      }
    }
    return new StringBuffer(indexPart).append(")").toString();
  }

  /**
   * Creates the new table and copies every row with INSERT ... SELECT *, which needs both tables
   * to have the same number and order of columns.
   */
  public String[] getCreateTableInternalCopyStatements(TableDescriptor
      tableDescriptor, TableDescriptor newTableDescriptor,
      TypeDescriptor[] newDataTypes,
      long startAutoIncrementValue) {
    ArrayList sqls = new ArrayList(Arrays.asList(getCreateTableStatements(newTableDescriptor,
        newDataTypes,
        startAutoIncrementValue)));
    String sql = new StringBuffer("INSERT INTO ").append(getInLimiters(
        newTableDescriptor.getName())).append(" SELECT * FROM ").append(
        getInLimiters(tableDescriptor.getName())).toString();
    sqls.add(sql);
    return (String[]) sqls.toArray(new String[0]);
  }

  /**
   * Builds CREATE TABLE `name` followed, in parentheses, by the column definitions and then the
   * index clauses from getIndexPart. Example: an auto-increment INTEGER id and a VARCHAR name give
   * roughly CREATE TABLE `t` (`id` INTEGER(11) NOT NULL AUTO_INCREMENT ,  PRIMARY KEY (`id`) ,
   * `name` VARCHAR(50) NULL ). The type list is sorted in place, and the caller sees that order.
   */
  private String getCreateTableStatement(TableDescriptor tableDescriptor,
                                         TypeDescriptor[] typeList) {
    String sql = "CREATE TABLE ";
    sql += getInLimiters(tableDescriptor.getName()) + "\n(";

    // The sort is required by the binarySearch in getColumnDefinitionsStatement.
    Arrays.sort(typeList);
    // Erzeuge für jede Spalte einen Spaltenbeschreiber;
    ColumnDescriptor[] columnDescriptors = tableDescriptor.
        getColumnDescriptors();
    for (int i = 0; i < columnDescriptors.length; i++) {
      ColumnDescriptor columnDescriptor = columnDescriptors[i];
      sql = getColumnDefinitionsStatement(typeList, sql, columnDescriptor);
      // MySQL requires an auto-increment column to be a key, so its primary key is declared right
      // after it. getIndexPart and getCreateIndexStatement skip that key so it is not declared
      // twice.
      if (columnDescriptor.isAutoIncrement()) {
        sql = new StringBuffer(sql).append(",  PRIMARY KEY (").append(
            getInLimiters(columnDescriptor.getName())).append(") ").toString();
      }

      if ( (i < columnDescriptors.length - 1)) {
        sql += ", ";
      }
    }


    IndexDescriptor[] indexDescriptors = tableDescriptor.getIndexDescriptors();
    String indexPart = getIndexPart(indexDescriptors, tableDescriptor);
    // The separator is added only when getIndexPart produced text. It can return an empty string,
    // for example when the only index is the auto-increment primary key.
    if (indexDescriptors.length > 0 && indexPart.length() > 0) {
      sql += ", ";
    }
    sql += indexPart + ")";

    return sql;
  }

  /**
   * Wraps the single CREATE TABLE statement in the array form that callers of this method receive.
   */
  public String[] getCreateTableStatements(TableDescriptor tableDescriptor,
                                           TypeDescriptor[] typeList,
                                           long startAutoIncrementValue) {
    return new String[] {
        getCreateTableStatement(tableDescriptor, typeList)
    };
  }

  public String getDatabasePosition(int parmDriverIndex) {
      return null;
  }

  /**
   * Maps a column's type name and JDBC type to MySQL type text. Bit, binary, long text, date and
   * time, and floating types use the bare name. NUMERIC and DECIMAL get (size,digits), with digits
   * 0 when none are given: DECIMAL with 10 and 2 gives DECIMAL(10,2), and with 10 and 0 it gives
   * DECIMAL(10,0). Integer and character types get (size). A size of 0 or less adds no
   * parentheses, and other JDBC types throw IllegalArgumentException.
   */
  private String getDataTypeString(String typeName, int dataType,
                                   int columnSize, int decimalDigits) {
    String dataTypeString = null;

    switch (dataType) {
      case Types.BIT:
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.LONGVARCHAR:
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
      // a floating type with (size,0) would round its values to whole numbers
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        dataTypeString = typeName;
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        dataTypeString = new StringBuffer(typeName).append(columnSize >
            0 ?
            new StringBuffer("(").append(columnSize).append(decimalDigits > 0 ?
            new StringBuffer(",").append(decimalDigits).toString() : ",0"
            ).append(")").toString() : "").toString();
        break;
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.CHAR:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.VARCHAR:
        // Bei UNSIGNED-Typen muss die Größe vor dem Schlüsselwort stehen
        if (typeName.toUpperCase().endsWith("UNSIGNED")) {
          // Example: INT UNSIGNED with size 10 becomes INT (10) UNSIGNED, keeping the blank left
          // over from the original name.
          dataTypeString = new StringBuffer(typeName.substring(0,
              typeName.length() - "UNSIGNED".length())).append(columnSize >
              0 ? new StringBuffer("(").append(columnSize).append(") ").toString() :
              "").append("UNSIGNED").toString();
          break;
        }
        dataTypeString = new StringBuffer(typeName).append(columnSize >
            0 ? new StringBuffer("(").append(columnSize).append(")").toString() :
            "").toString();
        break;
      default:
        throw new IllegalArgumentException(Bundle.getString("MySQLDBInfo.unsupportedDataType"));
    }

    return dataTypeString;
  }

  public int getDBType() {
    return DB_MYSQL;
  }

  /**
   * Temporary result tables take the place of views here, so the statement drops a table; the
   * connection string does not affect the text.
   */
  public String getDropViewStatement(String tableName,
                                     String parmConnectionString) {
    return new StringBuffer("DROP TABLE ").append(getInLimiters(tableName)).
        toString();
  }

    /**
     * Every driver index maps to the same driver class name.
     */
    public String getDriverClassName(int parmDriverIndex) {
    switch (parmDriverIndex) {
      case 1:
        return "org.gjt.mm.mysql.Driver";
      default:
		return "org.gjt.mm.mysql.Driver";
    }
  }


  public String getDropColumnStatement(TableDescriptor tableDescriptor,
                                       ColumnDescriptor columnDescriptor) {
    return new StringBuffer("ALTER TABLE ").append(getInLimiters(
        tableDescriptor.getName())).append(" DROP COLUMN ").
        append(getInLimiters(columnDescriptor.getName())).toString();
  }

  public String getDropForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] foreignKeyDescriptors) throws
      SQLException {
    return null;
  }

  /**
   * An auto-increment column must remain a key in MySQL, so dropping its primary key returns null.
   * Other primary keys use DROP PRIMARY KEY, and every other index, unique or not, uses DROP INDEX
   * `name`.
   */
  public String getDropIndexStatement(TableDescriptor tableDescriptor,
                                      IndexDescriptor indexDescriptor) {
    if (indexDescriptor.isPrimaryKey()) {
      ColumnDescriptor d = getColumnDescriptor(tableDescriptor, indexDescriptor.getColumnName());
      if (d.isAutoIncrement()) return null;
      return new StringBuffer("ALTER TABLE ").append(getInLimiters(
          tableDescriptor.getName())).append(" DROP PRIMARY KEY").toString();
    }
    else if (indexDescriptor.isUnique()) {
      return new StringBuffer("ALTER TABLE ").append(getInLimiters(
          tableDescriptor.getName())).append(" DROP INDEX ").append(getInLimiters(
          indexDescriptor.getName())).toString();
    }
    return new StringBuffer("ALTER TABLE ").append(getInLimiters(
        tableDescriptor.getName())).append(" DROP INDEX ").append(getInLimiters(
        indexDescriptor.getName())).toString();
  }

  public String[] getDropTableStatement(TableDescriptor tableDescriptor,
                                        ConnectionDescriptor
                                        connectionDescriptor) {
    return new String[] {
        new StringBuffer("DROP TABLE ").append(getInLimiters(tableDescriptor.
                                         getName())).toString()
    };
  }

  public int getFetchSizeForCopy() {
    return Integer.MIN_VALUE;
  }

  /**
   * Tries random names TMP_<number> until a probe query fails, and takes that failure to mean the
   * table does not exist. For example, if SELECT * FROM `TMP_123` WHERE 1=2 throws, TMP_123 is
   * returned. WHERE 1=2 keeps the probe from reading rows, and any other failure of the probe,
   * such as a lost connection, also ends the search.
   */
  private String getFreeViewName(Statement stmt) throws SQLException {
    Random random = new Random();
    String viewName = "";
    while (true) {
      long randomValue = Math.abs(random.nextInt());
      viewName = new StringBuffer("TMP_").append(randomValue).toString();
      try {
        stmt.executeQuery(new StringBuffer("SELECT * FROM ").append(getInLimiters(
            viewName)).append(" WHERE 1=2").toString());
      }
      catch (Exception ex) {
        break;
      }
    }
    return viewName;
  }

  /**
   * Only driver index 1 has a default host, the empty string; every other index yields null.
   */
  public String getHost(int parmDriverIndex) {
    switch (parmDriverIndex) {
      case 1:
        return "";
      default:
        return null;
    }
  }

  /**
   * LAST_INSERT_ID returns the last auto-increment value generated on the same connection, so it
   * must run on the connection that did the insert.
   */
  public String getIdentityStatement() {
    return "SELECT LAST_INSERT_ID()";
  }

  /**
   * Date literals are plain single-quoted strings in MySQL; for example, x becomes 'x'.
   */
  public String getInDateLimiters(String tmpString) {
    return new StringBuffer("'").append(tmpString).append("'").toString();
  }

  /**
   * Builds the comma-separated index clauses for CREATE TABLE from the names given by
   * reorganizeIndexNames, for example UNIQUE INDEX `ix`(`a`, `b`), INDEX `iy`(`c`). For each name
   * it gathers, without duplicates, the columns of the descriptors with that name, and takes the
   * primary-key and unique flags from the last match.
   */
  private String getIndexPart(IndexDescriptor[] indexDescriptors,
                              TableDescriptor tableDescriptor) {
    String indexPart = "";
    // Reorganisiere die Liste der Indexnamen
    ArrayList indexNames = reorganizeIndexNames(indexDescriptors);
    // Wanderie durch alle Indexnamen
    Iterator iterIndexnames = indexNames.iterator();
    int counter = 0;
    while (iterIndexnames.hasNext()) {
      String indexName = (String) iterIndexnames.next();
      ArrayList columnNames = new ArrayList();
      boolean primaryKey = false;
      boolean unique = false;
      for (int i = 0; i < indexDescriptors.length; i++) {
        // Once a primary-key descriptor has matched, every further primary-key descriptor joins
        // the same clause even under another name, so a key spread over several names stays one
        // clause.
        if (indexName.equals(indexDescriptors[i].getName()) ||
            (primaryKey == true && indexDescriptors[i].isPrimaryKey() == true)) {
          if (!columnNames.contains(indexDescriptors[i].getColumnName())) {
            columnNames.add(indexDescriptors[i].getColumnName());
          }
          primaryKey = indexDescriptors[i].isPrimaryKey();
          unique = indexDescriptors[i].isUnique();
        }
      }

      if (primaryKey) {
        ColumnDescriptor d = getColumnDescriptor(tableDescriptor,
            (String) columnNames.get(0));
        // This key is already declared after its column in getCreateTableStatement, so it is
        // skipped. The counter still advances, and a trailing separator left by skipping the last
        // name is removed at the end.
        if (d.isAutoIncrement()) {
          counter++;
          continue;
        }
        else {
          // A table with an auto-increment column already declares its primary key there, so the
          // PRIMARY KEY keyword is added only when no column is auto-increment.
          boolean anotherAutoIncrementFound = false;
          for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
            if (tableDescriptor.getColumnDescriptors()[j].isAutoIncrement()) {
              anotherAutoIncrementFound = true;
              break;
            }
          }
          // Nur, wenn die Tabelle kein Autoincrementfeld enthält, dann darf
          // ein Primärschlüssel gebildet werden
          if (!anotherAutoIncrementFound) {
            indexPart += " PRIMARY KEY (";
          }
        }
      }
      else {
        if (unique) {
          indexPart += "UNIQUE ";
        }
        indexPart = new StringBuffer(indexPart).append("INDEX ").append(
            getInLimiters(indexName)).append("(").toString();
      }

      Iterator iter = columnNames.iterator();
      int counter2 = 0;
      while (iter.hasNext()) {
        indexPart = new StringBuffer(indexPart).append(getInLimiters( (String) iter.next())).
            toString();
        if (counter2 < columnNames.size() - 1) {
          indexPart += ", ";
        }
        counter2++;
      }
      // Trims a trailing separator inside the clause before closing it.
      if (indexPart.endsWith(", "))
        indexPart = indexPart.substring(0, indexPart.length() - 2);
      indexPart += ")";
      if (counter < indexNames.size() - 1) {
        indexPart += ", ";
      }
      counter++;
    }
    // Removes a trailing separator left when the last name was skipped.
    if (indexPart.endsWith(", "))
      indexPart = indexPart.substring(0, indexPart.length() - 2);
    return indexPart;
  }

  /**
   * Example: order becomes `order`, which lets reserved words and names containing spaces be used
   * as identifiers.
   */
  public String getInLimiters(String parmString) {
    return new StringBuffer(String.valueOf(LEFT_LIMITER)).
        append(parmString).
        append(RIGHT_LIMITER).toString();

  }

  /**
   * Example: 10 rows without declareStatement give ' LIMIT 10'. Zero, a negative count or
   * declareStatement give an empty string, so the result can always be appended.
   */
  public String getLimitString(int tmpLimitRows, boolean declareStatement) {
    return tmpLimitRows > 0 && !declareStatement ? new StringBuffer(
        " LIMIT ").append(tmpLimitRows).toString() : "";
  }

  public String getMaxColumnValueStatement(TableDescriptor tableDescriptor,
                                           ColumnDescriptor columnDescriptor) {
    return new StringBuffer("SELECT MAX(").append(getInLimiters(
        columnDescriptor.getName())).append(") FROM ").
        append(getInLimiters(tableDescriptor.getName())).toString();
  }

  public int getMaxConstraintNameLength() {
    return 0;
  }

  /**
   * With sameDataType the column is changed in place with MODIFY COLUMN name type [NULL|NOT NULL]
   * [DEFAULT ...]. Otherwise two statements are returned: the column is dropped under its editable
   * name and then added again with the new definition. In that second case columnDescriptor must
   * be an InternalColumnDescriptor.
   */
  public String[] getModifyColumnStatement(TableDescriptor tableDescriptor,
                                           ColumnDescriptor columnDescriptor,
                                           TypeDescriptor[] parmTypes,
                                           boolean sameDataType) {
    if (sameDataType == true) {
      String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(
          tableDescriptor.getName())).toString();
      sql = new StringBuffer(sql).append(" MODIFY COLUMN ").append(
          getInLimiters(columnDescriptor.getName())).append(' ').toString();
      sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor.
          getTypeName(), columnDescriptor.getDataType(),
          columnDescriptor.getColumnSize(), columnDescriptor.getDecimalDigits())).
          append(" ").toString();

      ColumnDescriptor oldColumnDescriptor = getColumnDescriptor(
          tableDescriptor, columnDescriptor.getName());
      if (oldColumnDescriptor != null) {
        if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
          sql = new StringBuffer(sql).append("NULL ").toString();
        }
        else if (columnDescriptor.getNullable() ==
                 DatabaseMetaData.columnNoNulls) {
          sql = new StringBuffer(sql).append("NOT NULL ").toString();
        }
      }
      else { // Die Spalte wurde neu erstellt
        if (columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
          sql = new StringBuffer(sql).append("NULL ").toString();
        }
        else if (columnDescriptor.getNullable() ==
                 DatabaseMetaData.columnNoNulls) {
          sql = new StringBuffer(sql).append("NOT NULL ").toString();
        }
      }

      if (columnDescriptor.getColumnDef() != null &&
          columnDescriptor.getColumnDef().length() > 0 &&
          parmTypes != null) {
        // The type is found by a case-insensitive scan of the names, so parmTypes need not be
        // sorted here; when parmTypes is null, no default is written.
        for (int j = 0; j < parmTypes.length; j++) {
          TypeDescriptor typeList = parmTypes[j];
          if (typeList.getName().equalsIgnoreCase(columnDescriptor.getTypeName())) {
            sql = new StringBuffer(sql).append("DEFAULT ").
                append(typeList.getLiteralPrefix() != null ?
                       typeList.getLiteralPrefix() : "").
                append(columnDescriptor.getColumnDef()).
                append(typeList.getLiteralPrefix() != null ?
                       typeList.getLiteralSuffix() :
                       "").append(" ").toString();
          }
        }
      }
      return new String[] {
          sql
      };
    }
    else {
      String[] sqls = new String[2];
      // Example: ALTER TABLE `t` DROP COLUMN `old`, followed by the ADD COLUMN statement for the
      // new definition.
      sqls[0] = new StringBuffer("ALTER TABLE ").append(getInLimiters(
          tableDescriptor.getName())).append(" DROP COLUMN ").append(
          getInLimiters(( (InternalColumnDescriptor)
                                              columnDescriptor).
                         getEditableName())).toString();
      sqls[1] = getCreateColumnStatement(tableDescriptor, columnDescriptor,
                                         parmTypes);
      return sqls;
    }
  }

  /**
   * Reads a column with MySQL-specific conversions. TINYINT becomes a Byte, with -1 turned into 1,
   * binary types become byte arrays and timestamps get two-digit years corrected. OTHER values
   * that arrive as bytes become a String, and everything else comes from getObject.
   */
  public Object getObject(ResultSet resultSet, int columnIndex, int columnDataType) throws
      SQLException {
    switch (columnDataType) {
      case Types.TINYINT:
        int value = resultSet.getInt(columnIndex);
        // -1, the form getBooleanAsString uses for true, becomes 1. Other values are narrowed to a
        // byte, so 200 becomes -56, and an SQL NULL reads as 0.
        if (value == -1)
          return new Byte( (byte) 1);
        else
          return new Byte( (byte) value);
      case Types.VARBINARY:
      case Types.BINARY:
      case Types.LONGVARBINARY:
        return resultSet.getBytes(columnIndex);
      case Types.TIMESTAMP:
        Timestamp timestamp = resultSet.getTimestamp(columnIndex);

        if (timestamp != null) {
          synchronized (_GlobalMutex) {
          	calendar.setTime(timestamp);
            // Prüfe, ob die Jahreszahl nicht korrekt ist
            // (Bug? in JDBC-Treiber)
  				int year = calendar.get(Calendar.YEAR);
            // Years up to 9 are moved into the 2000s and years 10 to 99 into the 1900s, so 7
            // becomes 2007 and 45 becomes 1945. Month, day and time are kept.
            if (year <= 9) {
            	calendar.set(Calendar.YEAR, 2000 + year);
              timestamp = new Timestamp(calendar.getTimeInMillis());
            }
            else if (year <= 99) {
            	calendar.set(Calendar.YEAR, 1900 + year);
              timestamp = new Timestamp(calendar.getTimeInMillis());
          	}
          }
          return timestamp;
        }
        return null;
      case Types.OTHER:
        Object ret = resultSet.getObject(columnIndex);
        // The bytes are decoded with the platform's default charset.
        if( ret != null && ret instanceof byte[] )
          return new String( (byte[]) ret );
        return ret;
      default:
        return resultSet.getObject(columnIndex);
    }
  }

  /**
   * 3306 is the standard MySQL port; it is offered only for driver index 1.
   */
  public String getPort(int parmDriverIndex) {
    switch (parmDriverIndex) {
      case 1:
        return "3306";
      default:
        return null;
    }
  }

  /**
   * Renames a column in three steps: add the column under its new name, copy every row's value
   * from the old column (the editable name), then drop the old column. Example: UPDATE `t`  SET
   * `new` = `old`. columnDescriptor must be an InternalColumnDescriptor.
   */
  public String[] getRenameColumnStatement(TableDescriptor tableDescriptor,
                                           ColumnDescriptor columnDescriptor,
                                           TypeDescriptor[] parmTypes) {
    ArrayList commands = new ArrayList();
    // Kopiere ein neues Feld aus dem bestehenden Feld
    commands.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, parmTypes));
    // Jetzt müssen die Werte des alten Feldes in das neue Feld
    String sql = new StringBuffer("UPDATE ").append(getInLimiters(
        tableDescriptor.getName())).
        append("  SET ").append(getInLimiters(columnDescriptor.getName())).
        append(" = ").append(getInLimiters(( (InternalColumnDescriptor)
                                              columnDescriptor).
                                             getEditableName())).toString();
    commands.add(sql);
    // Lösche jetzt das Feld
    sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(
        tableDescriptor.getName())).
        append(" DROP COLUMN ").append( (getInLimiters(
        ( (InternalColumnDescriptor)
                              columnDescriptor).getEditableName()))).
        toString();
    commands.add(sql);

    return (String[]) commands.toArray(new String[0]);
  }

  public String[] getRenameTableStatements(TableDescriptor tableDescriptor,
                                           TableDescriptor newTableDescriptor,
                                           TypeDescriptor[] parmTypes,
                                           ConnectionDescriptor connectionDescriptor) {
    return new String[] {
        new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.
                                          getName())).append(" RENAME ").
        append(getInLimiters(newTableDescriptor.getName())).toString()
    };
  }

  /**
   * Asks the driver's result set for its row count by calling a public no-argument getRowCount
   * method through reflection. It returns -1 when the result set is absent, when it lacks the
   * method or when the call fails.
   */
  public int getRowCountAfterExecute(HSRecordSet rs) throws
      SQLException {
    if (rs.resultSet != null) {
      // Prüfe, ob es sich vielleicht um ein DriverResultSet handelt
      try {
        Method method = rs.resultSet.getClass().getMethod("getRowCount");
        Object retur = method.invoke(rs.resultSet);
        return ( (Integer) retur).intValue();
      }
      catch (NoSuchMethodException ex) {
        return -1;
      }
      catch (InvocationTargetException ex) {
        return -1;
      }
      catch (IllegalAccessException ex) {
        return -1;
      }
    }
    return -1;
  }

  public String getServerName(int parmDriverIndex) {
        return null;
  }


  public String[] getSupportedDrivers() {
    return supportedDrivers;
  }

  public String getURL(int parmDriverIndex, String parmDatabase, String parmHost,
                       String parmPort, String parmServerName,
                       String parmDatabasePosition, String parmClassPosition){
    String url = "jdbc:mysql://";

    switch (parmDriverIndex) {
      case 1:
        url = new StringBuffer(url).append(parmHost).toString();
        url = new StringBuffer(url).append(parmPort.length() > 0 ?
                                            new StringBuffer(":").append(
            parmPort).toString() : "").toString();
        url = new StringBuffer(url).append(parmDatabase.length() > 0 ?
                                            new StringBuffer("/").append(
            parmDatabase).toString() : "").toString();
        return url;

      default:
        return parmDatabase.length() > 0 ?
            new StringBuffer(url).append("localhost/").append(parmDatabase).toString() :
            url;
    }
  }

  public String getViewTextStatement(String viewName) {
    return null;
  }

  public boolean needsSchema() {
    return false;
  }

  public boolean needsStartAutoIncrementValue() {
    return false;
  }

  /**
   * Rewrites the application's SQL dialect into MySQL text, token by token. The words true and
   * false become -1 and 0, day becomes DAYOFMONTH, char(x) becomes COALESCE(CHAR(x),''), & becomes
   * ||, # becomes a single quote, and [ and ] become backticks. Text between single quotes is
   * copied unchanged. Example: SELECT char(a) & b FROM [t] WHERE f = true gives SELECT
   * COALESCE(CHAR(a),'') || b FROM `t` WHERE f = -1.
   */
  public String prepareSQL(String parmSQL) throws SQLException {
    StreamTokenizer token = new StreamTokenizer(new StringReader(parmSQL));
    token.slashSlashComments(true);
    token.slashStarComments(true);
    // After resetSyntax every character is an ordinary one-character token, spaces and digits
    // included. Only the word characters set next are grouped, so whitespace and numbers are
    // copied unchanged.
    token.resetSyntax();
    // The underscore counts as a word character, so a name such as due_day stays one word and is
    // not rewritten.
    token.wordChars('_', '_');
    token.wordChars('A', 'Z');
    token.wordChars('a', 'z');
    
    boolean isChar = false;
    // Parenthesis depth inside char(...). When it returns to 0, the extra argument and the closing
    // parenthesis of COALESCE are added, so char(f(x)) gives COALESCE(CHAR(f(x)),'').
    int count = 0;

    // Inside quotes, tokens are collected in tmpText and flushed to converted at the closing
    // quote, so words inside literals, such as 'true', stay as written.
    boolean isText = false;
    StringBuffer tmpText = new StringBuffer();
    StringBuffer converted = new StringBuffer();
    try {
      while (token.nextToken() != StreamTokenizer.TT_EOF) {
        switch (token.ttype) {
          case StreamTokenizer.TT_NUMBER:
            converted.append(token.sval);
            break;
          case StreamTokenizer.TT_WORD:
            if (isText) {
              tmpText.append(token.sval);
            } else {
              if (token.sval.equalsIgnoreCase("true")) {
                converted.append("-1");
              } else
              if (token.sval.equalsIgnoreCase("false")) {
                converted.append("0");
              } else if( token.sval.equalsIgnoreCase( "day" ) ) {
                converted.append("DAYOFMONTH");
              } else if( token.sval.equalsIgnoreCase( "char" ) ) {
                isChar = true;
                converted.append( "COALESCE(CHAR" );
              } else {
                 converted.append(token.sval);
              }
            }
            break;
          default:
            // A single quote toggles isText: the opening quote starts tmpText, and the closing
            // quote is appended right after the flushed literal.
            if (token.ttype == '\'') {
              if (!isText) {
                isText = true;
                tmpText.append( (char) token.ttype);
              } else {
                isText = false;
                converted.append(tmpText).append( (char) token.ttype);
                tmpText = new StringBuffer();
              }
            }
            else {
              if (isText) {
                tmpText.append( (char) token.ttype);
              } else {
                  if( token.ttype == '&' ) {
                    converted.append( "||" );
                  } else if( token.ttype == '#' ) {
                    converted.append( '\'' );
                  } else if (token.ttype == '[') {
                    converted.append('`');
                  } else if (token.ttype == ']') {
                    converted.append('`');
                  } else if (isChar && token.ttype == '(') {
                    count++;
                    converted.append((char) token.ttype);
                  } else if (isChar && token.ttype == ')') {
                    count--;
                    converted.append((char) token.ttype);
                    if( count == 0 ) {
                    	isChar = false;
                    	// Ergänze noch ein Parameter
                    	converted.append(",'')");
                    }
                  } else {
                    converted.append((char) token.ttype);
                  }
              }
            }
            break;
        }
      }
    } catch (IOException ioExc) {
      throw new SQLException(Bundle.getString(
          "DBInfo.canNotFormarSQLStatement") + "\n" +
                             Bundle.getString("DBInfo.reason") + ioExc.getMessage());
    }

    return converted.toString();
  }

  /**
   * Opens the statement with a scroll-sensitive cursor, matching supportScrollableResultSet, and
   * read-only concurrency.
   */
  public PreparedStatement prepareUpdatableStatement(Connection connection,
      String insertSQL) throws SQLException {
    // Die Datenbanken müssen als scrollable geöffnet werden
    return  connection.prepareStatement(insertSQL,
                                                           ResultSet.
                                                           TYPE_SCROLL_SENSITIVE,
                                                           ResultSet.
                                                           CONCUR_READ_ONLY);
  }

  /**
   * Returns the 1-based row in recordSet of the first row matching parmConditions, or -1. When the
   * record set has a best row identifier and order columns, the database first computes the
   * match's rank, and rows are then checked downwards from that rank. Otherwise the rows from 1 to
   * getRowCount are checked in turn. Each check is done by the overloaded searchValues, which gets
   * the candidate row and the loop index.
   */
  public int searchValues(HSRecordSet recordSet, String tmpCatalog,
                          String tableName, 
                          HSRecordSet.RecordSetCondition[] parmConditions) throws
      SQLException {
    int size = 0;
    ResultSet searchResultSet = null;
    PreparedStatement searchStatement = null;
    String viewName1 = null;
    String viewName2 = null;

    // The rank query needs columns that identify a row uniquely, because it groups by them
    // together with the order columns.
    if (recordSet.getBestRowIdentifier().length > 0) {
    // Es besteht eine eindeutige Zuordnung zwischen aktuellem Datensatz und Datenbank
      Statement chkTableStatement = recordSet.connection.createStatement();
      // One free TMP_ name is the base for four names: _3 and _4 become real temporary tables,
      // while _1 and _2 are only their aliases in the self-join.
      String basicTableName = getFreeViewName(chkTableStatement);
      chkTableStatement.close();
      String table1 = new StringBuffer(basicTableName).append("_1").toString();
      String table2 = new StringBuffer(basicTableName).append("_2").toString();
      String table3 = new StringBuffer(basicTableName).append("_3").toString();
      String table4 = new StringBuffer(basicTableName).append("_4").toString();

      ArrayList tmpColumnNames = new ArrayList();
      HSRecordSet.RecordSetOrderCondition[] ordersConditions = recordSet.
                                                   getRecordSetOrderConditions();
      for (int i = 0; i < ordersConditions.length; i++) {
        // Bei absteigender Sortierung wird keine Rangfolge ermittelt
        if (ordersConditions[i].order == 2) {
          // An order condition with order 2 removes all order columns, so no rank query runs and
          // only the plain scan below is used.
          tmpColumnNames.clear();
          break;
        }
        tmpColumnNames.add(ordersConditions[i].columnName);
      }
      // Die Liste der Spaltennamen ist jetzt vollständig
      String[] orderFields = (String[]) tmpColumnNames.toArray(new String[0]);
      tmpColumnNames.clear();
      tmpColumnNames = null;

      // Without order columns there is nothing to rank by, and searchResultSet stays null.
      if (orderFields.length > 0) {
        StringBuffer searchQuery = new StringBuffer(
            "SELECT COUNT(*) AS RANK_RANK FROM ");
        StringBuffer extraQuery = new StringBuffer(new StringBuffer("SELECT * FROM ").append(getInLimiters(tableName)).toString());
        ArrayList valuesToSet = new ArrayList();
        // The record set's own filter conditions are appended to SELECT * FROM `table` with
        // placeholders, and their values are collected in valuesToSet. The same filtered rows fill
        // both temporary tables.
        int[] types = recordSet.appendWherePart(extraQuery, recordSet.getRecordSetConditions(), valuesToSet,
            null, null,
            recordSet.getUseOrOperator(), true, true);

        // Jetzt müssen die Tabellen erzeugt werden
        StringBuffer viewQuery1 = new StringBuffer("CREATE TEMPORARY TABLE ").
            append(table3).append(" ").append(extraQuery);
        // MySQL cannot open one temporary table twice in a single query, so two identical copies
        // are made for the self-join.
        PreparedStatement stmt = recordSet.setPreparedStatementValues(viewQuery1, valuesToSet, types, false);
        stmt.executeUpdate();
        stmt.close();
        StringBuffer viewQuery2 = new StringBuffer("CREATE TEMPORARY TABLE ").
            append(table4).append(" ").append(extraQuery);
        stmt =recordSet.setPreparedStatementValues(viewQuery2, valuesToSet, types, false);
        stmt.executeUpdate();
        stmt.close();

        viewName1 = table3;
        viewName2 = table4;

        searchQuery.append(table3).append(" AS ").append(table1).
            append(" INNER JOIN ");
        searchQuery.append(table4).append(" AS ").append(table2).
            append(" ON ");
        // The order columns of each row are joined into one comparable string, separated by ' __
        // '. Columns that isNumberColumn reports are left-padded with zeros to 20 characters, so
        // that text comparison follows numeric order: 7 becomes 00000000000000000007 and sorts
        // before 00000000000000000012.
        searchQuery.append("CONCAT_WS('',");
        for (int i = 0; i < orderFields.length; i++) {
            if (recordSet.isNumberColumn(recordSet.getColumnIndex(orderFields[i]))) {
              searchQuery.append(
              new StringBuffer("LPAD(CONCAT_WS('', ").append(table1).append('.')
                             .append(getInLimiters(orderFields[i])).append("),20,'0')").toString());
            }
			  else {
            	searchQuery.append(
                new StringBuffer("CONCAT_WS('',").append(table1).append('.')
                               .append(getInLimiters(orderFields[i])).append(")").toString());
          }
          if( i < orderFields.length - 1 ) {
            searchQuery.append(", ' __ ', ");
          }
        }
        searchQuery.append(")");
        
        
        // Pairs each table1 row with every table2 row whose key is less than or equal to its own.
        // COUNT(*) per table1 row is therefore its 1-based position in the sort order, with ties
        // counted.
        searchQuery.append(" >= ");
        searchQuery.append("CONCAT_WS('',");
        for (int i = 0; i < orderFields.length; i++) {
        	if (recordSet.isNumberColumn(recordSet.getColumnIndex(orderFields[i]))) {
                searchQuery.append(
                new StringBuffer("LPAD(CONCAT_WS('', ").append(table2).append('.')
                               .append(getInLimiters(orderFields[i])).append("),20,'0')").toString());
          }
  			  else {
              	searchQuery.append(
                  new StringBuffer("CONCAT_WS('',").append(table2).append('.')
                                 .append(getInLimiters(orderFields[i])).append(")").toString());
            }
            if( i < orderFields.length - 1 ) {
              searchQuery.append(", ' __ ', ");
            }
          }
          searchQuery.append(")");
          
        valuesToSet.clear();
		// The search conditions apply to table1 only, so only matching rows get a rank, while the
		// count runs over all filtered rows in table2.
		types = recordSet.appendWherePart(searchQuery, parmConditions, valuesToSet, table1, null,
                     recordSet.getUseOrOperator(), false, true);

        // Grouping by the order columns and the best row identifier yields one count per row.
        searchQuery.append(" GROUP BY ");
        for (int i = 0; i < orderFields.length; i++) {
          searchQuery.append(new StringBuffer(table1).append('.').append(
              getInLimiters(orderFields[i])).toString());
          searchQuery.append(" , ");
        }
        ColumnDescriptor[] tmpBestRowColumnNames = recordSet.getBestRowIdentifier();
        for (int i = 0; i < tmpBestRowColumnNames.length; i++) {
          searchQuery.append(new StringBuffer(table1).append('.').append(
              getInLimiters(tmpBestRowColumnNames[i].getName())).toString());
          if (i < tmpBestRowColumnNames.length - 1) {
            searchQuery.append(" , ");
          }
        }

        // The smallest rank belongs to the first matching row in sort order, and LIMIT 1 keeps
        // only that row.
        searchQuery.append(" ORDER BY RANK_RANK");
        searchQuery.append(" LIMIT 1");

        searchStatement = recordSet.
            setPreparedStatementValues(searchQuery, valuesToSet, types, false);
        searchResultSet = searchStatement.executeQuery();
      }
    }

    int rowNumber = -1;
    // The plain scan covers rows 1 up to the record set's row count.
    size = recordSet.getRowCount();
    int result = 0;
    // The temporary tables are dropped in both outcomes; when no row matches, the result is -1 and
    // the scan below is skipped.
    if (searchResultSet != null) {
      boolean isNext = searchResultSet.next();
      if (isNext == false) {
        deleteSearchTmpTables(recordSet, viewName1, viewName2);
        searchStatement.close();
        result = -1;
      }
      else {
        // The loop decrements rowNumber before each check, so it starts one above the rank: rank 5
        // first checks row 5, then row 4, and so on. Without a rank it starts at -1, only grows
        // more negative and never reaches 0, so the loop runs through every i.
        rowNumber = searchResultSet.getInt(1) + 1;
        searchStatement.close();
        deleteSearchTmpTables(recordSet, viewName1, viewName2);
      }
    }

    if (result != -1) {
      result = -1;
      for (int i = 1; i <= size; i++) {
        // Reaching 0 means the ranked walk went past row 1 without a match, so -1 is returned.
        if ( (--rowNumber) == 0) {
          result = -1;
          return result;
        }

        boolean found = searchValues(recordSet, parmConditions, rowNumber, i);
        if (found) {
          // In the ranked walk the result is the checked row; in the plain scan rowNumber is
          // negative, and the loop index i is returned instead.
          result = rowNumber >= 0 ? rowNumber : i;
          return result;
        }
      }
    }
    return result;
  }

  /**
   * Binds a value with MySQL-specific handling: null as a NULL of type OTHER, byte arrays for
   * binary and BLOB types, and date and time values as yyyy-MM-dd HH:mm:ss text. Every other type
   * is passed to the superclass.
   */
  public void setObject(PreparedStatement preparedStatement, int index,
                        int columnDataType, Object value) throws SQLException {
    if (value == null) {
        preparedStatement.setNull(index, Types.OTHER);
    }
    else {
      switch (columnDataType) {
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB:
          if (value instanceof byte[]) {
            preparedStatement.setBytes(index, (byte[]) value);
          } else {
            preparedStatement.setObject(index, value);
          }
          break;
        case Types.TIME:
        case java.sql.Types.TIMESTAMP:
        case Types.DATE:
          Date mDate;
          try {
            if (value instanceof Date) {
              mDate = (Date) value;
            }
            else {
              // Values that are not Dates are parsed with the default locale's medium date format;
              // a text that this format rejects falls into the time-of-day branch below.
              mDate = DateFormat.getDateInstance().parse(value.toString());
            }
            if(simpleDateFormat == null) {
              simpleDateFormat = new SimpleDateFormat(
                  "yyyy-MM-dd HH:mm:ss");
            }
            preparedStatement.setObject(index, simpleDateFormat.format(mDate));
          }
          catch (ParseException ex) {
            // An unparsable value is taken as a time of day and placed on the constant day given
            // in the code. A value with a single colon gets :00 appended, so 14:30 becomes that
            // day at 14:30:00, while 14:30:15 only gets the prefix.
            String dbValue = new StringBuffer("1899-12-30 ").
                append(value.toString()).toString();
            int dbDummy = dbValue.lastIndexOf(':');
            if (dbDummy != -1) {
              // A second colon before the last one means seconds are already present.
              dbDummy = dbValue.substring(0, dbDummy).lastIndexOf(':');
              // Die Sekunden wurden nicht eingegeben
              if (dbDummy == -1) {
                dbValue = new StringBuffer(dbValue).append(":00").toString();
              }
            }
            preparedStatement.setObject(index, dbValue);
          }
          break;
        default:
          super.setObject(preparedStatement, index, columnDataType, value);
      }
    }
  }

  /**
   * Capabilities reported for MySQL in this layer: no foreign keys, transactions, views or global
   * indexes, but batch updates, scrollable result sets, random column access and row counts after
   * execute.
   */
  public boolean supportForeignKeys() {
    return false;
  }

  public boolean supportsBatchUpdates() {
    return true;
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

  public boolean supportsRowCountAfterExecute() {
    return true;
  }

  public boolean supportsTransactions() {
    return false;
  }

  public boolean supportsViews() {
    return false;
  }

  /**
   * Probes for a table with a query that returns no rows. Success means the table exists, and any
   * SQLException counts as absent. The name is inserted without backticks, so a name that needs
   * quoting must be passed already quoted.
   */
  private boolean tableExists(Statement chkTableStatement, String tableName) {
    // Prüfe, ob bereits eine solche Tabelle besteht
    try {
      ResultSet result = chkTableStatement.executeQuery(new StringBuffer(
          "SELECT * FROM ").append(tableName).append(" WHERE 1=2").toString());
      result.close();
      return true;
    }
    catch (SQLException ex) {
      return false;
    }
  }
}
