/*
 * Adapts the generic DBInfo contract to HSQLDB: it builds DDL and DML strings, rewrites incoming
 * SQL text, reads index and key metadata into descriptors and binds typed parameters. Table
 * creation goes through getCreateTableStatements, which renders each column with
 * getDataTypeString, puts the primary key inline via getIndexPart1 and adds one CREATE INDEX
 * statement per other index from getIndexParts. A change to the auto-increment column becomes a
 * copy through a temporary table, and any other change goes to the superclass. Several methods
 * change their arguments: table descriptor names are swapped and then restored, type descriptor
 * arrays are sorted in place, and auto-increment and primary-key flags are set.
 * createIndexDescriptors therefore has to run before fillPrimaryKeys, which marks the descriptors
 * it returned.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Declares no instance fields of its own. Every method here works from its arguments, the static
 * constants below and inherited members.
 */
public class HSqlDBInfo extends DBInfo {
  /**
   * Driver names handed out by getSupportedDrivers. getURL, getHost and getPort return
   * server-style values for driver index 0, and file-style values or null for any other index.
   */
  private static final String[] supportedDrivers = { "HSQL Driver for JDBC (1.7.2)", "HSQL File Driver for JDBC (1.7.2)" };
  /**
   * Identifiers are wrapped in double quotes by getInLimiters, with no escaping of quotes inside
   * the name.
   */
  private static final char LEFT_LIMITER = '\"';
  private static final char RIGHT_LIMITER = '\"';
  private static final char LEFT_SUBQUERYLIMITER = '(';
  private static final char RIGHT_SUBQUERYLIMITER = ')';
  private static final String LENGTH_FUNCTION = "LENGTH";

  /**
   * When order is false the query is wrapped as a derived table, so "SELECT a FROM t" becomes
   * "SELECT * FROM (SELECT a FROM t) AS QUERYTABLE". When order is true the text is returned
   * unchanged.
   */
  @Override
  public String buildQuery(final Connection connection, final String query, final String schema,
                           final StringBuffer buffer, final boolean order) throws SQLException {
    if (!order) {
      return(new StringBuffer("SELECT * FROM ").append(getInSubQueryLimiters(query, "QUERYTABLE")).toString());
    } else {
      return(query);
    }
  }

  /**
   * Flags the auto-increment column of each table by reading result set metadata rather than
   * database metadata. Only the first auto-increment column that the driver reports per table is
   * marked.
   */
  @Override
  public void markAutoIncrementColumns(final ConnectionDescriptor connectionDescriptor,
                                       final TableDescriptor[] tableDescriptors) throws SQLException {
    final Connection connection = connectionDescriptor.getConnection();
    for(int i = 0; i < tableDescriptors.length; i++) {
      // A SQLException for one table is swallowed, so the remaining tables are still examined.
      try {
        // The predicate 1 = 2 returns no rows, but the result set still carries full column
        // metadata for the table.
        PreparedStatement preparedStatement = connection.prepareStatement(new StringBuffer("SELECT * FROM ")
                                                                              .append(getInLimiters(tableDescriptors[i].getName())).append(" WHERE 1 = 2").toString());
        final ColumnDescriptor[] columnDescriptors = tableDescriptors[i].getColumnDescriptors();
        String autoIncrementColumnName = null;
        ResultSet resultSet = null;
        resultSet = preparedStatement.executeQuery();
        // The break below keeps only the first column whose metadata reports auto-increment.
        for(int k = 1; k <= resultSet.getMetaData().getColumnCount(); k++) {
          if(resultSet.getMetaData().isAutoIncrement(k) == true) {
            autoIncrementColumnName = resultSet.getMetaData().getColumnName(k);
            break;
          }
        }
        for(int j = 0; j < columnDescriptors.length; j++) {
          final ColumnDescriptor columnDescriptor = columnDescriptors[j];
          // Names are compared case-insensitively, so a descriptor named "id" matches metadata
          // that reports "ID".
          if(autoIncrementColumnName != null && columnDescriptor.getName().equalsIgnoreCase(autoIncrementColumnName) == true) {
            columnDescriptor.setAutoIncrement(true);
          }
        }
        resultSet.close();
        preparedStatement.close();
      } catch(final SQLException e) {
        // ignore this exception and proceed...
      }
    }
  }

  /**
   * Accepts every type and returns true whatever the data type. Its only effect is to mark INTEGER
   * and BIGINT type descriptors as able to auto-increment, which matches getDataTypeString turning
   * other auto-increment columns into INTEGER.
   */
  @Override
  public boolean supportsTypeDescriptor(final TypeDescriptor typeDescriptor) {
    switch(typeDescriptor.getDataType()) {
      case Types.CHAR:
        break;
      case Types.VARCHAR:
        break;
      case Types.LONGVARCHAR:
        break;
      case Types.INTEGER:
        typeDescriptor.setAutoIncrement(true);
        break;
      case Types.BIGINT:
        typeDescriptor.setAutoIncrement(true);
        break;
      case Types.FLOAT:
        break;
      case Types.DOUBLE:
        break;
      case Types.REAL:
        break;
      case Types.BIT:
        break;
      case Types.TINYINT:
        break;
      case Types.SMALLINT:
        break;
      case Types.DECIMAL:
        break;
      case Types.BINARY:
        break;
      case Types.VARBINARY:
        break;
      case Types.LONGVARBINARY:
        break;
      case Types.DATE:
        break;
      case Types.TIMESTAMP:
        break;
    }
    // All other listed cases, and any type not listed, fall through to this return without any
    // change.
    return(true);
  }

  /**
   * Reads every index row of the table, because unique is passed as false, and turns each into one
   * IndexDescriptor. A multi-column index therefore yields one descriptor per column, all sharing
   * the same name and told apart by ORDINAL_POSITION.
   */
  @Override
  public IndexDescriptor[] createIndexDescriptors(final DatabaseMetaData metaData, final String schemaName,
                                                  final String catalogName, final String tableName) throws SQLException {
    ResultSet resultSet = metaData.getIndexInfo(catalogName, schemaName, tableName, false, false);
    final ArrayList indexDescriptorsList = new ArrayList();
    while(resultSet.next()) {
      final IndexDescriptor indexDescriptor = new IndexDescriptor();
      // JDBC reports NON_UNIQUE, so the flag is inverted: a NON_UNIQUE value of false gives a
      // unique descriptor.
      indexDescriptor.setUnique(resultSet.getBoolean("NON_UNIQUE") == false);
      indexDescriptor.setIndexQualifier(resultSet.getString("INDEX_QUALIFIER"));
      indexDescriptor.setName(resultSet.getString("INDEX_NAME"));
      indexDescriptor.setOrdinalPosition(resultSet.getShort("ORDINAL_POSITION"));
      indexDescriptor.setColumnName(resultSet.getString("COLUMN_NAME"));
      indexDescriptor.setSort(resultSet.getString("ASC_OR_DESC"));
      indexDescriptor.setFilterCondition(resultSet.getString("FILTER_CONDITION"));
      // Rows without an index name, such as the table statistic rows JDBC may return, are dropped.
      if(indexDescriptor.getName() != null) {
        indexDescriptorsList.add(indexDescriptor);
      }
    }
    resultSet.close();
    final IndexDescriptor[] indexDescriptors = (IndexDescriptor[]) indexDescriptorsList.toArray(new IndexDescriptor[0]);
    return(indexDescriptors);
  }

  /**
   * Removes the '§' marker characters from the query text and keeps the brackets that follow or
   * precede them. Tracing "a§(b)§c": '§' sets isSubChar, '(' is written, 'b' is written, ')' is
   * held back, and the next '§' releases only the ')', which gives "a(b)c".
   */
  @Override
  public String createSubQueries(final Connection connection, final String query) throws SQLException {
    final Reader reader = new StringReader(query);
    final StreamTokenizer token = new StreamTokenizer(reader);
    // After resetSyntax every character is an ordinary token. Letters are then made word
    // characters, so words come back whole and everything else, digits included, comes back one
    // character at a time.
    token.resetSyntax();
    token.wordChars('A', 'Z');
    token.wordChars('a', 'z');
    final StringBuffer newQueryText = new StringBuffer();
    // isSubChar records that a '§' was just seen. isClosedClip records a ')' that has been read
    // but not yet written.
    boolean isSubChar = false;
    boolean isClosedClip = false;
    try {
      while(token.nextToken() != StreamTokenizer.TT_EOF) {
        if(token.ttype == StreamTokenizer.TT_WORD) {
          // A pending ')' is written before the next word, so the order of output follows the
          // input.
          if(isClosedClip == true) {
            newQueryText.append(")");
            isClosedClip = false;
          }
          newQueryText.append(token.sval);
        } else if(token.ttype == StreamTokenizer.TT_NUMBER) {
          newQueryText.append(token.nval);
        } else {
          // A '§' directly after ')' is consumed here: only the held bracket is written, and the
          // marker does not start a new sub-query.
          if(isClosedClip == true && token.ttype == '§') {
            newQueryText.append(')');
            isClosedClip = false;
          } else if(isClosedClip == true) {
            newQueryText.append(")");
            newQueryText.append((char) token.ttype);
            isClosedClip = false;
          } else {
            // A '§' that is not followed by '(' is still dropped, because it is never appended,
            // and the next ordinary character clears isSubChar.
            if(token.ttype == '§') {
              isSubChar = true;
            } else if(token.ttype == ')') {
              isClosedClip = true;
            } else if(isSubChar == true && token.ttype == '(') {
              newQueryText.append('(');
              isSubChar = false;
            } else {
              if(isSubChar == true) {
                isSubChar = false;
              }
              newQueryText.append((char) token.ttype);
            }
          }
        }
      }
    } catch(final IOException e) {
      throw new SQLException(e.getLocalizedMessage());
    }
    // Flushes a ')' that was still held back when the input ended, so a query ending in ")" keeps
    // that bracket.
    if(isClosedClip == true) {
      newQueryText.append(")");
    }
    return(newQueryText.toString());
  }

  /**
   * Runs after createIndexDescriptors. For each primary key column, every unique descriptor on
   * that column is flagged as primary key, so the caller's array is changed in place.
   */
  @Override
  public void fillPrimaryKeys(final DatabaseMetaData metaData, final String schemaName, final String catalogName,
                              final String tableName, final IndexDescriptor[] indexDescriptors) throws SQLException {
    ResultSet resultSet = metaData.getPrimaryKeys(catalogName, schemaName, tableName);
    while(resultSet.next()) {
      // TABLE_CAT String => table catalog (may be null)
      // TABLE_SCHEM String => table schema (may be null)
      // TABLE_NAME String => table name
      // COLUMN_NAME String => column name
      // KEY_SEQ short => sequence number within primary key
      // PK_NAME String => primary key name (may be null)
      for(int j = 0; j < indexDescriptors.length; j++) {
        final String coulmnName = resultSet.getString("COLUMN_NAME");
        // The column name comparison is case-sensitive. Non-unique indexes on a key column are not
        // flagged.
        if(indexDescriptors[j].getColumnName().equals(coulmnName) && indexDescriptors[j].isUnique() == true) {
          indexDescriptors[j].setPrimaryKey(true);
        }
      }
    }
    resultSet.close();
  }

  /**
   * does nothing
   * @see com.norlano.eva3.rt.dbx.DBInfo#getAfterInsertStatements(com.norlano.eva3.rt.dbx.TableDescriptor)
   */
  @Override
  public String[] getAfterInsertStatements(final TableDescriptor tableDescriptor) {
    return(new String[0]);
  }

  /**
   * does nothing
   * @see com.norlano.eva3.rt.dbx.DBInfo#getBeforeInsertStatements(com.norlano.eva3.rt.dbx.TableDescriptor)
   */
  @Override
  public String[] getBeforeInsertStatements(final TableDescriptor tableDescriptor) {
    return(new String[0]);
  }

  /**
   * Booleans are written as 1 and 0, in line with prepareSQL rewriting the words true and false to
   * the same digits.
   */
  @Override
  public String getBooleanAsString(final boolean value) {
    if(value == true) {
      return("1");
    }
    return("0");
  }

  @Override
  public String getClassPosition(final int driverIndex) {
    return("");
  }

  /**
   * Case-insensitive lookup of a column by name. It returns the first match or null when the table
   * has no such column.
   */
  private ColumnDescriptor getColumnDescriptor(final TableDescriptor tableDescriptor, final String columnName) {
    for(int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
      if(tableDescriptor.getColumnDescriptors()[i].getName().equalsIgnoreCase(columnName) == true) {
        return(tableDescriptor.getColumnDescriptors()[i]);
      }
    }
    return(null);
  }

  /**
   * Produces "ALTER TABLE "t" ADD COLUMN" followed by the column definition. getModifyColumnPart
   * gets no old descriptor, so the only nullability clause possible is NOT NULL.
   */
  @Override
  public String getCreateColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor, final TypeDescriptor[] typeDescriptors) {
    String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
    sql = new StringBuffer(sql).append(" ADD COLUMN ").toString();
    // typeDescriptors must already be sorted for the binary search done inside getModifyColumnPart
    // whenever the column has a default value.
    sql = new StringBuffer(sql).append(getModifyColumnPart(null, columnDescriptor, typeDescriptors)).toString();
    return(sql);
  }

  /**
   * All descriptors in the array belong to one constraint. Name, referenced table and rules come
   * from the first element, while the column lists are joined in array order. Columns A,B
   * referencing X,Y give FOREIGN KEY ("A","B") REFERENCES "P" ( "X","Y" ).
   */
  @Override
  public String getCreateForeignKeyStatement(final TableDescriptor tableDescriptor, final ForeignKeyDescriptor[] foreignKeyDescriptors) {
    final String foreignKeyName = foreignKeyDescriptors[0].getName();
    String sourceFKAttributes = "";
    String targetPKAttributes = "";
    for(int i = 0; i < foreignKeyDescriptors.length; i++) {
      sourceFKAttributes = new StringBuffer(sourceFKAttributes).append(getInLimiters(foreignKeyDescriptors[i].getFKColumnName())).toString();
      targetPKAttributes = new StringBuffer(targetPKAttributes).append(getInLimiters(foreignKeyDescriptors[i].getPKColumnName())).toString();
      // The comma goes between entries only, so a single-column key gives ("A") with no trailing
      // separator.
      if(i < foreignKeyDescriptors.length - 1) {
        sourceFKAttributes = new StringBuffer(sourceFKAttributes).append(",").toString();
        targetPKAttributes = new StringBuffer(targetPKAttributes).append(",").toString();
      }
    }
    String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
    // add the constraint
    sql = new StringBuffer(sql).append(" ADD CONSTRAINT ").append(getInLimiters(foreignKeyName)).toString();
    // add the source columns
    sql = new StringBuffer(sql).append(" FOREIGN KEY (").append(sourceFKAttributes).append(") ").toString();
    // add the references part
    sql = new StringBuffer(sql).append("REFERENCES ").append(getInLimiters(foreignKeyDescriptors[0].getPKTableName())).append(" ( ").append(targetPKAttributes).append(" ) ").toString();
    // define some options
    if(foreignKeyDescriptors[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade) {
      // Only the cascade rule is emitted for delete and for update. Any other rule adds no clause
      // and leaves the database default.
      sql = new StringBuffer(sql).append(" ON DELETE CASCADE").toString();
    }
    if(foreignKeyDescriptors[0].getUpdateRule() == DatabaseMetaData.importedKeyCascade) {
      sql = new StringBuffer(sql).append(" ON UPDATE CASCADE").toString();
    }
    return(sql);
  }

  /**
   * Each element from sortForeignKeyDescriptors is a ForeignKeyDescriptor[] group for one
   * constraint and becomes one ALTER TABLE statement. An empty table gives an empty array.
   */
  @Override
  public String[] getCreateForeignKeyStatements(final TableDescriptor tableDescriptor) throws SQLException {
    final Object[] foriegnKeys = sortForeignKeyDescriptors(tableDescriptor.getForeignKeyDescriptors());
    String sql = "";
    final ArrayList sqls = new ArrayList();
    if(foriegnKeys.length > 0) {
      for(int i = 0; i < foriegnKeys.length; i++) {
        final ForeignKeyDescriptor[] foreignKeyDescriptors = (ForeignKeyDescriptor[]) foriegnKeys[i];
        sqls.add(getCreateForeignKeyStatement(tableDescriptor, foreignKeyDescriptors));
      }
    }
    return((String[]) sqls.toArray(new String[0]));
  }

  /**
   * Builds a standalone CREATE [UNIQUE] INDEX from the descriptors of one index. The unique flag
   * comes from the first element, and columns appear in array order without any sort direction.
   */
  @Override
  public String getCreateIndexStatement(final TableDescriptor tableDescriptor, final IndexDescriptor[] indexDescriptor) {
    String sql = "";
    if(indexDescriptor[0].isPrimaryKey() == true) {
      // its the primary key that must be created in a different manner
      return(null);
    }
    if(indexDescriptor[0].isUnique() == true) {
      sql = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexDescriptor[0].getName())).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
    } else {
      sql = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptor[0].getName())).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
    }
    for(int i = 0; i < indexDescriptor.length; i++) {
      sql = new StringBuffer(sql).append(getInLimiters(indexDescriptor[i].getColumnName())).toString();
      if(i < indexDescriptor.length - 1) {
        sql = new StringBuffer(sql).append(",").toString();
      }
    }
    sql = new StringBuffer(sql).append(")").toString();
    return(sql);
  }

  /**
   * Returns, in order, the create statements for the target, the before-insert hooks (empty here),
   * one INSERT ... SELECT copy and the after-insert hooks (also empty).
   */
  @Override
  public String[] getCreateTableInternalCopyStatements(final TableDescriptor sourceTableDescriptor, final TableDescriptor targetTableDescriptor, final TypeDescriptor[] targetTypeDescriptors, final long startAutoIncrementValue) {
    final String[] createSQLs = getCreateTableStatements(targetTableDescriptor, targetTypeDescriptors, startAutoIncrementValue);
    final ArrayList columnDescriptorsList = new ArrayList(Arrays.asList(createSQLs));
    columnDescriptorsList.addAll(Arrays.asList(getBeforeInsertStatements(targetTableDescriptor)));
    String sql = new StringBuffer("INSERT INTO ").append(getInLimiters(targetTableDescriptor.getName())).append(" (").toString();
    final ColumnDescriptor[] columnDescriptors = targetTableDescriptor.getColumnDescriptors();
    for(int i = 0; i < columnDescriptors.length; i++) {
      sql = new StringBuffer(sql).append(getInLimiters(columnDescriptors[i].getName())).toString();
      if(i < columnDescriptors.length - 1) {
        sql = new StringBuffer(sql).append(", ").toString();
      }
    }
    // The insert names every target column but selects * from the source, so the source columns
    // must come in the same order and number as the target columns.
    sql = new StringBuffer(sql).append(") SELECT * FROM ").append(getInLimiters(sourceTableDescriptor.getName())).toString();
    columnDescriptorsList.add(sql);
    columnDescriptorsList.addAll(Arrays.asList(getAfterInsertStatements(targetTableDescriptor)));
    return((String[]) columnDescriptorsList.toArray(new String[0]));
  }

  /**
   * Same column rendering as getCreateTableStatements but returns only the CREATE TABLE text, with
   * the primary key inline and no separate index statements. It also does not sort
   * newTypeDescriptors, so the caller must pass an array already sorted for the binary search
   * below.
   */
  private String getCreateTableStatement(final TableDescriptor newTableDescriptor, final TypeDescriptor[] newTypeDescriptors, final long autoIncrementStartValue) {
    String sql = "CREATE TABLE ";
    sql = new StringBuffer(sql).append(getInLimiters(newTableDescriptor.getName())).append("\n").append("(").toString();
    String primaryKeys = "";
    final ColumnDescriptor[] columnDescriptors = newTableDescriptor.getColumnDescriptors();
    for(int i = 0; i < columnDescriptors.length; i++) {
      final ColumnDescriptor columnDescriptor = columnDescriptors[i];
      sql = new StringBuffer(sql).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();
      sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor)).append(" ").toString();
      if(columnDescriptors[i].isAutoIncrement() == true) {
        // The identity starts one above the supplied value: with autoIncrementStartValue 41 it
        // gives START WITH 42, so copied rows that hold values up to 41 do not collide.
        sql = new StringBuffer(sql).append(" GENERATED BY DEFAULT AS IDENTITY (START WITH ").append(autoIncrementStartValue + 1).append(", INCREMENT BY 1 ) ").toString();
      }
      // Auto-increment columns get no DEFAULT clause, since the identity clause already supplies
      // their values. A default made only of spaces is skipped because it is trimmed first.
      if(columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().trim().length() > 0 && columnDescriptor.isAutoIncrement() == false) {
        // The type descriptor is found by type name, and the binary search needs the array sorted.
        // A type name missing from the array gives a negative index, and reading the array at that
        // index throws.
        final int typeDescriptorIndex = Arrays.binarySearch(newTypeDescriptors, columnDescriptor.getTypeName());
        final TypeDescriptor typeDescriptor = newTypeDescriptors[typeDescriptorIndex];
        // The lower-cased copy is used for the keyword test and for date literals. The other
        // branches write the original text.
        final String columnDef = columnDescriptor.getColumnDef().toLowerCase();
        // These six keywords are database functions and are written without quotes. Any other
        // default is treated as a literal.
        if(columnDef.equalsIgnoreCase("NOW") == false && columnDef.equalsIgnoreCase("TODAY") == false && columnDef.equalsIgnoreCase("CURRENT_TIMESTAMP") == false && columnDef.equalsIgnoreCase("SYSDATE") == false && columnDef.equalsIgnoreCase("CURRENT_TIME") == false && columnDef.equalsIgnoreCase("CURRENT_DATE") == false) {
          // Boolean defaults are normalised: "1" or "true" in any case gives true, and every other
          // value gives false, wrapped in the type's literal prefix and suffix when a prefix
          // exists.
          if(columnDescriptor.getDataType() == Types.BOOLEAN) {
            sql = new StringBuffer(sql).append("DEFAULT ").append((typeDescriptor.getLiteralPrefix() != null) ?
                                                                      typeDescriptor.getLiteralPrefix() : "").append((columnDescriptor.getColumnDef().equalsIgnoreCase("1") || columnDescriptor.getColumnDef().equalsIgnoreCase("true")) ?
                                                                                                                                                                                                           "true" : "false").append((typeDescriptor.getLiteralPrefix() != null) ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
          } else if(typeDescriptor.getDataType() == Types.DATE || typeDescriptor.getDataType() == Types.TIME || typeDescriptor.getDataType() == Types.TIMESTAMP) {
            // Date, time and timestamp defaults are quoted, so 2020-01-01 becomes '2020-01-01'.
            sql = new StringBuffer(sql).append("DEFAULT ").append(getInDateLimiters(columnDef)).toString();
          } else {
            sql = new StringBuffer(sql).append("DEFAULT ").append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(columnDescriptor.getColumnDef()).append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
          }
        } else {
          // this is a sql command : NOW, TODAY, CURRENT_TIMESTAMP,
          // SYSDATE, CURRENT_TIME
          sql = new StringBuffer(sql).append("DEFAULT ").append(columnDescriptor.getColumnDef()).toString();
        }
      }
      // Only columnNoNulls adds NOT NULL. Nullable and unknown columns add nothing.
      if(columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
        sql = new StringBuffer(sql).append("NOT NULL ").toString();
      }
      if(i < columnDescriptors.length - 1) {
        sql = new StringBuffer(sql).append(", ").toString();
      }
    }
    final IndexDescriptor[] indexDescriptors = newTableDescriptor.getIndexDescriptors();
    // getIndexPart1 returns only the PRIMARY KEY constraint text or an empty string. The comma is
    // added only when there is something to append after the last column.
    final String indexPart = getIndexPart1(indexDescriptors);
    if(indexPart.length() > 0) {
      sql = new StringBuffer(sql).append(",").append(indexPart).toString();
    }
    sql = new StringBuffer(sql).append(")\n").toString();
    return(sql);
  }

  /**
   * Returns the CREATE TABLE statement first, followed by one CREATE INDEX per non-primary index.
   * The column and default rendering is the same as in getCreateTableStatement.
   */
  @Override
  public String[] getCreateTableStatements(final TableDescriptor newTableDescriptor, final TypeDescriptor[] newTypeDescriptors, final long autoIncrementStartValue) {
    String sql = "CREATE TABLE ";
    sql = new StringBuffer(sql).append(getInLimiters(newTableDescriptor.getName())).append("\n").append("(").toString();
    // Sorts the caller's array in place, so the binary searches for type names below, and in later
    // calls that reuse this array, find their entries.
    Arrays.sort(newTypeDescriptors);
    final ColumnDescriptor[] columnDescriptors = newTableDescriptor.getColumnDescriptors();
    for(int i = 0; i < columnDescriptors.length; i++) {
      final ColumnDescriptor columnDescriptor = columnDescriptors[i];
      sql = new StringBuffer(sql).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();
      sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor)).append(" ").toString();
      if(columnDescriptors[i].isAutoIncrement() == true) {
        sql = new StringBuffer(sql).append(" GENERATED BY DEFAULT AS IDENTITY (START WITH ").append(autoIncrementStartValue + 1).append(", INCREMENT BY 1 ) ").toString();
      }
      // Unlike getCreateTableStatement, the default is not trimmed before the length check, so a
      // default of only spaces still takes the DEFAULT path.
      if(columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().length() > 0 && columnDescriptor.isAutoIncrement() == false) {
        final int typeDescriptorIndex = Arrays.binarySearch(newTypeDescriptors, columnDescriptor.getTypeName());
        final TypeDescriptor typeDescriptor = newTypeDescriptors[typeDescriptorIndex];
        final String columnDef = columnDescriptor.getColumnDef().toLowerCase();
        if(columnDef.equalsIgnoreCase("NOW") == false && columnDef.equalsIgnoreCase("TODAY") == false && columnDef.equalsIgnoreCase("CURRENT_TIMESTAMP") == false && columnDef.equalsIgnoreCase("SYSDATE") == false && columnDef.equalsIgnoreCase("CURRENT_TIME") == false && columnDef.equalsIgnoreCase("CURRENT_DATE") == false) {
          if(columnDescriptor.getDataType() == Types.BOOLEAN) {
            sql = new StringBuffer(sql).append("DEFAULT ").append((typeDescriptor.getLiteralPrefix() != null) ?
                                                                      typeDescriptor.getLiteralPrefix() : "").append((columnDescriptor.getColumnDef().equalsIgnoreCase("1") || columnDescriptor.getColumnDef().equalsIgnoreCase("true")) ?
                                                                                                                                                                                                           "true" : "false").append((typeDescriptor.getLiteralPrefix() != null) ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
          } else if(typeDescriptor.getDataType() == Types.DATE || typeDescriptor.getDataType() == Types.TIME || typeDescriptor.getDataType() == Types.TIMESTAMP) {
            sql = new StringBuffer(sql).append("DEFAULT ").append(getInDateLimiters(columnDef)).toString();
          } else {
            sql = new StringBuffer(sql).append("DEFAULT ").append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(columnDescriptor.getColumnDef()).append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
          }
        } else {
          // this is a sql command : NOW, TODAY, CURRENT_TIMESTAMP,
          // SYSDATE, CURRENT_TIME
          sql = new StringBuffer(sql).append("DEFAULT ").append(columnDescriptor.getColumnDef()).toString();
        }
      }
      if(columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
        sql = new StringBuffer(sql).append("NOT NULL ").toString();
      }
      if(i < columnDescriptors.length - 1) {
        sql = new StringBuffer(sql).append(", ").toString();
      }
    }
    final IndexDescriptor[] indexDescriptors = newTableDescriptor.getIndexDescriptors();
    final String indexPart = getIndexPart1(indexDescriptors);
    if(indexPart.length() > 0) {
      sql = new StringBuffer(sql).append(",").append(indexPart).toString();
    }
    sql = new StringBuffer(sql).append(")\n").toString();
    // The index list from getIndexParts is copied and the table statement is put at position 0, so
    // it runs before any index that depends on the table.
    final ArrayList arrayList = new ArrayList(getIndexParts(newTableDescriptor, indexDescriptors));
    arrayList.add(0, sql);
    return((String[]) arrayList.toArray(new String[0]));
  }

  @Override
  public String getDatabasePosition(final int driverIndex) {
    return(null);
  }

  /**
   * Maps a column to its HSQLDB type text. CHAR and VARCHAR carry their size, as in VARCHAR(50).
   * DECIMAL and NUMERIC carry size and scale only when these are positive, and every other type
   * uses its type name unchanged.
   */
  private String getDataTypeString(final ColumnDescriptor columnDescriptor) {
    String dataTypeString;
    switch(columnDescriptor.getDataType()) {
      case java.sql.Types.CHAR:
      case java.sql.Types.VARCHAR:
        if(columnDescriptor.getTypeName().startsWith("n")) {
          dataTypeString = new StringBuffer(columnDescriptor.getTypeName()).append("(").append(columnDescriptor.getColumnSize()).append(")").toString();
        } else {
          dataTypeString = new StringBuffer(columnDescriptor.getTypeName()).append("(").append(columnDescriptor.getColumnSize()).append(")").toString();
        }
        break;
      case java.sql.Types.SMALLINT:
        dataTypeString = columnDescriptor.getTypeName();
        break;
      case java.sql.Types.BIGINT:
        dataTypeString = columnDescriptor.getTypeName();
        break;
      case java.sql.Types.INTEGER:
        dataTypeString = columnDescriptor.getTypeName();
        break;
      case java.sql.Types.DECIMAL:
        // Size 10 with 2 digits gives DECIMAL(10, 2), size 10 with 0 digits gives DECIMAL(10), and
        // size 0 gives plain DECIMAL.
        dataTypeString = new StringBuffer("DECIMAL")
                             .append((columnDescriptor.getColumnSize() > 0) ?
                                         new StringBuffer("(").append(columnDescriptor.getColumnSize()).append((columnDescriptor.getDecimalDigits() > 0) ?
                                                                                                                   new StringBuffer(", ").append(columnDescriptor.getDecimalDigits()).toString() :
                                                                                                                   "").append(")").toString() :
                                         "").toString();
        break;
      case java.sql.Types.NUMERIC:
        dataTypeString = new StringBuffer("NUMERIC")
                             .append((columnDescriptor.getColumnSize() > 0) ?
                                         new StringBuffer("(").append(columnDescriptor.getColumnSize()).append((columnDescriptor.getDecimalDigits() > 0) ?
                                                                                                                   new StringBuffer(", ").append(columnDescriptor.getDecimalDigits()).toString() :
                                                                                                                   "").append(")").toString() :
                                         "").toString();
        break;
      default:
        dataTypeString = columnDescriptor.getTypeName();
        break;
    }
    if(columnDescriptor.isAutoIncrement() == true && columnDescriptor.getDataType() != Types.BIGINT && columnDescriptor.getDataType() != Types.INTEGER) {
      // auto increment columns that are neither BIGINT nor INTEGER become INTEGER columns
      dataTypeString = "INTEGER";
    }
    return(dataTypeString);
  }

  @Override
  public int getDBType() {
    return(DB_HSQL);
  }

  /**
   * The same driver class serves both the server and the file URL forms, so the index is not
   * consulted.
   */
  @Override
  public String getDriverClassName(final int driverIndex) {
    return("org.hsqldb.jdbcDriver");
  }

  @Override
  public String getDropColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor) {
    String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
    sql = new StringBuffer(sql).append(" DROP COLUMN ").append(getInLimiters(columnDescriptor.getName())).toString();
    return(sql);
  }

  @Override
  public String getDropForeignKeyStatement(final TableDescriptor tableDescriptor,
                                           final ForeignKeyDescriptor[] foreignKeyDescriptors) throws SQLException {
    final String foreignKeyName = foreignKeyDescriptors[0].getName();
    String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
    // drop the constraint
    sql = new StringBuffer(sql).append(" DROP CONSTRAINT ").append(getInLimiters(foreignKeyName)).toString();
    return(sql);
  }

  /**
   * The table name is written unquoted as a qualifier in front of the quoted index name. Primary
   * key indexes give null, because they are dropped together with their constraint and not as an
   * index.
   */
  @Override
  public String getDropIndexStatement(final TableDescriptor tableDescriptor, final IndexDescriptor indexDescriptor) {
    String sql = new StringBuffer(" DROP INDEX ").append(tableDescriptor.getName()).append(".").append(getInLimiters(indexDescriptor.getName())).toString();
    if(indexDescriptor.isPrimaryKey() == true) {
      sql = null;
    }
    return(sql);
  }

  @Override
  public String[] getDropTableStatement(final TableDescriptor tableDescriptor,
                                        final ConnectionDescriptor connectionDescriptor) {
    return(new String[] { new StringBuffer("DROP TABLE ").append(getInLimiters(tableDescriptor.getName())).toString() });
  }

  @Override
  public int getFetchSizeForCopy() {
    // 0 leaves the fetch size to the driver
    return(0);
  }

  /**
   * Index 0, the server form, defaults to an empty host. Any other index has no host and gets
   * null.
   */
  @Override
  public String getHost(final int driverIndex) {
    if(driverIndex == 0) {
      return("");
    }
    return(null);
  }

  /**
   * HSQLDB's IDENTITY() returns the last identity value generated in the session. Callers run this
   * after an insert to read the new auto-increment key.
   */
  @Override
  public String getIdentityStatement() {
    return("CALL IDENTITY()");
  }

  /**
   * Date literals are wrapped in single quotes without escaping, so the value must not itself
   * contain a quote.
   */
  @Override
  public String getInDateLimiters(final String datePart) {
    return(new StringBuffer("'").append(datePart).append("'").toString());
  }

  /**
   * Builds only the inline PRIMARY KEY constraint for CREATE TABLE. For each name from
   * reorganizeIndexNames it gathers the distinct columns and renders the group when it is a
   * primary key, for example CONSTRAINT "PK" PRIMARY KEY ("A", "B").
   */
  private String getIndexPart1(final IndexDescriptor[] indexDescriptors) {
    String result = "";
    final ArrayList indexNames = reorganizeIndexNames(indexDescriptors);
    final Iterator iterator = indexNames.iterator();
    int indexNameCount = 0;
    while(iterator.hasNext() == true) {
      final String indexName = (String) iterator.next();
      final ArrayList columnNames = new ArrayList();
      boolean isPrimaryKey = false;
      boolean isUnique = false;
      for(int i = 0; i < indexDescriptors.length; i++) {
        // After a primary-key descriptor has matched, any other primary-key descriptor is also
        // collected under this name, even when its index name differs.
        if(indexName.equals(indexDescriptors[i].getName()) || (isPrimaryKey == true && indexDescriptors[i].isPrimaryKey() == true)) {
          if(!columnNames.contains(indexDescriptors[i].getColumnName())) {
            columnNames.add(indexDescriptors[i].getColumnName());
          }
          // Both flags take the value of the last matching descriptor, so a group's kind is
          // decided by its last entry in the array.
          isPrimaryKey = indexDescriptors[i].isPrimaryKey();
          isUnique = indexDescriptors[i].isUnique();
        }
      }
      if(isPrimaryKey == true) {
        result = new StringBuffer(result).append("CONSTRAINT ").append(getInLimiters(indexName)).append(" PRIMARY KEY (").toString();
        final Iterator columnIterator = columnNames.iterator();
        int columnIndex = 0;
        while(columnIterator.hasNext()) {
          final String columnName = (String) columnIterator.next();
          result = new StringBuffer(result).append(getInLimiters(columnName)).toString();
          if(columnIndex < columnNames.size() - 1) {
            result = new StringBuffer(result).append(", ").toString();
          }
          columnIndex++;
        }
        result = new StringBuffer(result).append(")").toString();
        indexNameCount++;
      }
    }
    return(result);
  }

  /**
   * Builds one CREATE [UNIQUE] INDEX statement per index name that is not a primary key. Columns
   * are grouped as in getIndexPart1, and the primary key is left to the inline constraint.
   */
  private List getIndexParts(final TableDescriptor tableDescriptor,
                             final IndexDescriptor[] indexDescriptors) {
    final ArrayList result = new ArrayList();
    final ArrayList indexNames = reorganizeIndexNames(indexDescriptors);
    final Iterator iterator = indexNames.iterator();
    while(iterator.hasNext() == true) {
      final String indexName = (String) iterator.next();
      final ArrayList columnNames = new ArrayList();
      boolean isPrimaryKey = false;
      boolean isUnique = false;
      String sort = null;
      for(int i = 0; i < indexDescriptors.length; i++) {
        if(indexName.equals(indexDescriptors[i].getName()) || (isPrimaryKey == true && indexDescriptors[i].isPrimaryKey() == true)) {
          if(!columnNames.contains(indexDescriptors[i].getColumnName())) {
            columnNames.add(indexDescriptors[i].getColumnName());
          }
          isPrimaryKey = indexDescriptors[i].isPrimaryKey();
          isUnique = indexDescriptors[i].isUnique();
          // The sort direction, like the flags, comes from the last matching descriptor and is
          // applied to the whole index.
          sort = indexDescriptors[i].getSort();
        }
      }
      if(isPrimaryKey == true) {
        // break this index because it is the primary key
        continue;
      }
      String indexPart = "";
      if(isUnique == true) {
        indexPart = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexName)).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
      } else {
        indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexName)).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
      }
      final Iterator columnIterator = columnNames.iterator();
      int columnIndex = 0;
      while(columnIterator.hasNext() == true) {
        final String columnName = (String) columnIterator.next();
        indexPart = new StringBuffer(indexPart).append(getInLimiters(columnName)).toString();
        if(columnIndex < columnNames.size() - 1) {
          // With sort "D", " DESC" is written after each column except the last, so columns A,B
          // give ("A" DESC, "B").
          indexPart = new StringBuffer(indexPart).append((sort != null && sort.equals("D")) ? " DESC" : "").append(", ").toString();
        }
        columnIndex++;
      }
      indexPart = new StringBuffer(indexPart).append(")").toString();
      result.add(indexPart);
    }
    return(result);
  }

  /**
   * Orders becomes "Orders". Quoting keeps the exact case, so names must be passed in the case
   * they were created with.
   */
  @Override
  public String getInLimiters(final String text) {
    return(new StringBuffer(String.valueOf(HSqlDBInfo.LEFT_LIMITER)).append(text).append(HSqlDBInfo.RIGHT_LIMITER).toString());
  }

  /**
   * Wraps a query as a named derived table: (query) AS name.
   */
  private String getInSubQueryLimiters(final String query, final String name) {
    return(new StringBuffer(String.valueOf(HSqlDBInfo.LEFT_SUBQUERYLIMITER)).append(query).append(HSqlDBInfo.RIGHT_SUBQUERYLIMITER).append(" AS ").append(name).toString());
  }

  /**
   * Returns the TOP clause for the given row limit, or an empty string if there
   * is no limit or the clause is not wanted.
   * @param maxRows the ammount of rows we want to retrieve
   * @return the sql command
   */
  @Override
  public String getLimitString(final int maxRows, final boolean includeClause) {
    // Returns " TOP 10" for maxRows 10, and an empty string when maxRows is 0 or negative or
    // includeClause is false.
    return((maxRows > 0 && includeClause == true) ? new StringBuffer(" TOP ").append(maxRows).toString() : "");
  }

  /**
   * Gives SELECT MAX("c") FROM "t". Callers can use the result to find a starting value for an
   * identity column.
   */
  @Override
  public String getMaxColumnValueStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor) {
    return(new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName())).append(") FROM ").append(getInLimiters(tableDescriptor.getName())).toString());
  }

  /**
   * returns 128 and thats the max length of a constraint name for HSQL DB
   * @see com.norlano.eva3.rt.dbx.DBInfo#getMaxConstraintNameLength()
   */
  @Override
  public int getMaxConstraintNameLength() {
    return(128);
  }

  /**
   * Renders "name type [DEFAULT ...] [NOT NULL]" for ADD COLUMN. Defaults follow the same keyword
   * and boolean rules as table creation, but date defaults take the generic literal branch, and
   * auto-increment columns are not excluded.
   */
  private String getModifyColumnPart(final ColumnDescriptor oldColumnDescriptor, final ColumnDescriptor columnDescriptor, final TypeDescriptor[] typeDescriptors) {
    String sql = new StringBuffer(String.valueOf(getInLimiters(columnDescriptor.getName()))).append(' ').toString();
    sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor)).append(" ").toString();
    // add the default value
    if(columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().trim().length() > 0) {
      // The type array must be sorted for this binary search, and the same negative-index rule
      // applies when the type name is absent.
      final int typeDescriptorIndex = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName());
      final TypeDescriptor typeDescriptor = typeDescriptors[typeDescriptorIndex];
      final String columnDef = columnDescriptor.getColumnDef().toLowerCase();
      if(columnDef.equalsIgnoreCase("NOW") == false && columnDef.equalsIgnoreCase("TODAY") == false && columnDef.equalsIgnoreCase("CURRENT_TIMESTAMP") == false && columnDef.equalsIgnoreCase("SYSDATE") == false && columnDef.equalsIgnoreCase("CURRENT_TIME") == false && columnDef.equalsIgnoreCase("CURRENT_DATE") == false) {
        if(columnDescriptor.getDataType() == Types.BOOLEAN) {
          sql = new StringBuffer(sql).append("DEFAULT ").append((typeDescriptor.getLiteralPrefix() != null) ?
                                                                    typeDescriptor.getLiteralPrefix() : "").append((columnDescriptor.getColumnDef().equalsIgnoreCase("1") || columnDescriptor.getColumnDef().equalsIgnoreCase("true")) ?
                                                                                                                                                                                                         "true" : "false").append((typeDescriptor.getLiteralPrefix() != null) ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
        } else {
          sql = new StringBuffer(sql).append("DEFAULT ").append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "").append(columnDescriptor.getColumnDef()).append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "").append(" ").toString();
        }
      } else {
        // this is a sql command : NOW, TODAY, CURRENT_TIMESTAMP,
        // SYSDATE, CURRENT_TIME
        sql = new StringBuffer(sql).append("DEFAULT ").append(columnDescriptor.getColumnDef()).toString();
      }
    }
    // With or without an old descriptor, the only nullability text added is NOT NULL for
    // columnNoNulls. A column that becomes nullable adds no clause.
    if(oldColumnDescriptor != null) {
      if(columnDescriptor.getNullable() != oldColumnDescriptor.getNullable() && columnDescriptor.getNullable() == DatabaseMetaData.columnNullable) {
        // its ok, we can change this
        sql = new StringBuffer(sql).toString();
      }
      if(columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
        sql = new StringBuffer(sql).append("NOT NULL ").toString();
      }
    } else {// we only need the nullable
      if(columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
        sql = new StringBuffer(sql).append("NOT NULL ").toString();
      }
    }
    return(sql);
  }

  /**
   * Gives the statement sequence that changes a column in place. The descriptor must be an
   * InternalColumnDescriptor, otherwise the casts below throw ClassCastException.
   */
  @Override
  public String[] getModifyColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor, final TypeDescriptor[] typeDescriptors, final boolean sameDataType) {
    final ArrayList result = new ArrayList();
    // With sameDataType the values survive through a temporary column: add temp, copy into it,
    // drop the column, re-add it with the new definition, copy back and drop temp, six statements
    // in all.
    if(sameDataType == true) {
      // create a temp column
      final String temCol = "TEMPCOLDOTCOM_1151";
      String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" ADD COLUMN ").append(getInLimiters(temCol)).append(' ').toString();
      sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor)).append(" ").toString();
      if(columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
        sql = new StringBuffer(sql).append("NOT NULL ").toString();
      }
      result.add(sql);
      // copy the realCol into the tempCol
      sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName())).append("  SET ").append(getInLimiters(temCol)).append(" = ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName())).toString();
      result.add(sql);
      sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName())).toString();
      result.add(sql);
      // The re-added column uses getModifyColumnPart with no old descriptor, so its default and
      // NOT NULL come from the new descriptor only.
      result.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
      // reinsert the temp data into the real column
      sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName())).append("  SET ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getName())).append(" = ").append(getInLimiters(temCol)).toString();
      result.add(sql);
      sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(temCol)).toString();
      result.add(sql);
    } else {
      // Without the same data type there is no copy step. The column under its editable name is
      // dropped and the new definition is added, so existing values are not carried over.
      String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
      result.add(sql);
      result.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
    }
    return((String[]) result.toArray(new String[0]));
  }

  /**
   * An unchanged table gives an empty array. When the auto-increment column changes, the table is
   * rebuilt through a temporary table. Every other change is delegated to the superclass.
   */
  @Override
  public String[] getModifyTableStatements(final TableDescriptor oldTableDescriptor,
      final TableDescriptor newTableDescriptor, final ConnectionDescriptor connectionDescriptor, final long startWithAutoIncrement) throws SQLException {
    String sql = "";
    if(isTableModified(oldTableDescriptor, newTableDescriptor) == false) {
      return(new String[0]);
    }
    // Rebuilding is needed because an identity column is defined in CREATE TABLE, as
    // getCreateTableStatement shows.
    final boolean needsToDrop = needsToDropTables(oldTableDescriptor, newTableDescriptor);
    if(needsToDrop == true) {
      final ArrayList result = new ArrayList();
      // first copy the data over to the tmp table
      final String tempTableName = "TEMPDOTCOM_11234151";
      final String originTableName = newTableDescriptor.getName();
      // The descriptor's name is changed temporarily so the create statement targets the temporary
      // table. It is restored before returning, and any exception thrown in between leaves the
      // temporary name in place.
      newTableDescriptor.setName(tempTableName);
      sql = getCreateTableStatement(newTableDescriptor, connectionDescriptor.getTypeDescriptors(), startWithAutoIncrement);
      result.add(sql);
      String insertCols = "";
      String selectCols = "";
      // A column is copied only when compareColumns and isNullColumnModifiable both accept the
      // change. Incompatible columns are left out and take their defaults in the rebuilt table.
      for(int k = 0; k < newTableDescriptor.getColumnDescriptors().length; k++) {
        final InternalColumnDescriptor newColumnDescriptor1 = (InternalColumnDescriptor) newTableDescriptor.getColumnDescriptors()[k];
        for(int l = 0; l < oldTableDescriptor.getColumnDescriptors().length; l++) {
          final InternalColumnDescriptor oldColumnDescriptor = (InternalColumnDescriptor) oldTableDescriptor.getColumnDescriptors()[l];
          // A kept column uses its own name on both sides. A renamed one is matched when its
          // editable name equals the old name, ignoring case. For example, new column FULLNAME
          // with editable name NAME inserts into "FULLNAME" and selects from "NAME".
          if(newColumnDescriptor1.getName().equals(oldColumnDescriptor.getName())) {
            if(compareColumns(oldColumnDescriptor, newColumnDescriptor1) == true && isNullColumnModifiable(oldColumnDescriptor, newColumnDescriptor1) == true) {
              insertCols = new StringBuffer(insertCols).append(getInLimiters(oldColumnDescriptor.getName())).toString();
              selectCols = new StringBuffer(selectCols).append(getInLimiters(oldColumnDescriptor.getName())).toString();
              insertCols = new StringBuffer(insertCols).append(",").toString();
              selectCols = new StringBuffer(selectCols).append(",").toString();
            }
          } else if(newColumnDescriptor1.getEditableName() != null && newColumnDescriptor1.getEditableName().equalsIgnoreCase(oldColumnDescriptor.getName()) == true) {
            if(compareColumns(oldColumnDescriptor, newColumnDescriptor1) == true && isNullColumnModifiable(oldColumnDescriptor, newColumnDescriptor1) == true) {
              insertCols = new StringBuffer(insertCols).append(getInLimiters(newColumnDescriptor1.getName())).toString();
              selectCols = new StringBuffer(selectCols).append(getInLimiters(oldColumnDescriptor.getName())).toString();
              insertCols = new StringBuffer(insertCols).append(",").toString();
              selectCols = new StringBuffer(selectCols).append(",").toString();
            }
          }
        }
      }
      // Every column was written with a trailing comma, so the last character is cut from both
      // lists when they are not empty.
      if(insertCols.length() > 0) {
        insertCols = insertCols.substring(0, insertCols.length() - 1);
        selectCols = selectCols.substring(0, selectCols.length() - 1);
      }
      sql = new StringBuffer("INSERT INTO ").append(getInLimiters(tempTableName)).append("(").append(insertCols).append(") ").append("SELECT ").append(selectCols).append(" FROM ").append(getInLimiters(oldTableDescriptor.getName())).toString();
      result.add(sql);
      sql = new StringBuffer("DROP TABLE ").append(getInLimiters(oldTableDescriptor.getName())).toString();
      result.add(sql);
      newTableDescriptor.setName(originTableName);
      // The final table is created with the separate index statements, which the temporary table
      // did not get.
      final String[] createSQLs = getCreateTableStatements(newTableDescriptor, connectionDescriptor.getTypeDescriptors(), startWithAutoIncrement);
      final List createSQLList = Arrays.asList(createSQLs);
      result.addAll(createSQLList);
      // The temporary table already uses the new column names, so insertCols serves as both the
      // target list and the source list.
      sql = new StringBuffer("INSERT INTO ").append(getInLimiters(oldTableDescriptor.getName())).append("(").append(insertCols).append(") ").append("SELECT ").append(insertCols).append(" FROM ").append(getInLimiters(tempTableName)).toString();
      result.add(sql);
      // The name is swapped again only so getDropTableStatement targets the temporary table, and
      // it is then restored to the original.
      newTableDescriptor.setName(tempTableName);
      final String[] dropSQLs = getDropTableStatement(newTableDescriptor, connectionDescriptor);
      final List dropSQLList = Arrays.asList(dropSQLs);
      result.addAll(dropSQLList);
      newTableDescriptor.setName(originTableName);
      return((String[]) result.toArray(new String[0]));
    } else {
      return(super.getModifyTableStatements(oldTableDescriptor, newTableDescriptor, connectionDescriptor, startWithAutoIncrement));
    }
  }

  /**
   * dataType is not consulted. The driver's own Java mapping for the column is returned.
   */
  @Override
  public Object getObject(final ResultSet resultSet, final int column, final int dataType) throws SQLException {
    return(resultSet.getObject(column));
  }

  /**
   * Index 0, the server form, defaults to port 9001, HSQLDB's standard server port. Other indexes
   * have no port and get null.
   */
  @Override
  public String getPort(final int driverIndex) {
    if(driverIndex == 0) {
      return("9001");
    }
    return(null);
  }

  /**
   * Renames a column by copying: the column is added under its new name (getName), filled from the
   * column named by getEditableName, and then the old column is dropped.
   */
  @Override
  public String[] getRenameColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor objectDescriptor, final TypeDescriptor[] typeDescriptors) {
    final ArrayList result = new ArrayList();
    result.add(getCreateColumnStatement(tableDescriptor, objectDescriptor, typeDescriptors));
    String sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName())).append("  SET ").append(getInLimiters(objectDescriptor.getName())).append(" = ").append(getInLimiters(((InternalColumnDescriptor) objectDescriptor).getEditableName())).toString();
    result.add(sql);
    sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) objectDescriptor).getEditableName())).toString();
    result.add(sql);
    return((String[]) result.toArray(new String[0]));
  }

  /**
   * HSQLDB renames a table in place with one ALTER TABLE ... RENAME TO statement, so no data is
   * copied.
   */
  @Override
  public String[] getRenameTableStatements(final TableDescriptor oldTableDescriptor, final TableDescriptor newTableDescriptor, final TypeDescriptor[] typeDescriptors, final ConnectionDescriptor connectionDescriptor) {
    return(new String[] { new StringBuffer("ALTER TABLE ").append(getInLimiters(oldTableDescriptor.getName())).append(" RENAME TO ").append(getInLimiters(newTableDescriptor.getName())).toString() });
  }

  /**
   * calls {@link ResultSet#last()} and returns the value of {@link ResultSet#getRow()}, or 0 if there is no row;
   * returns -1 if there is no result set or it is forward only
   * @param recordSet the recordSet to work on
   * @return the affected rows 
   * @throws SQLException 
   */
  @Override
  public int getRowCountAfterExecute(final HSRecordSet recordSet) throws SQLException {
    if(recordSet.resultSet != null) {
      if(recordSet.resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY) {
        // last() returns false on an empty result, which gives a count of 0 instead of a row
        // number.
        final boolean lastRecord = recordSet.resultSet.last();
        final int count = (lastRecord == true) ? recordSet.resultSet.getRow() : 0;
        // The cursor is put back before the first row, so the caller can iterate from the start
        // after counting.
        recordSet.resultSet.beforeFirst();
        return(count);
      }
    }
    return(-1); // indicate that we do not support this method
  }

  @Override
  public String getServerName(final int driverIndex) {
    return(null);
  }

  @Override
  public String[] getSupportedDrivers() {
    return(HSqlDBInfo.supportedDrivers);
  }

  @Override
  public String getURL(final int driverIndex, final String databaseName, final String host, final String port, final String serverName,
                       final String databasePosition, final String classPosition) {
    if(driverIndex == 0) {
      String url = "jdbc:hsqldb:hsql://";
      url = new StringBuffer(url).append(host).toString();
      url = new StringBuffer(url).append(((port != null && port.length() > 0) ? new StringBuffer(":").append(port).append("/").append(databaseName).toString() : new StringBuffer("/").append(databaseName).toString())).toString();
      return(url);
    }
    String url = new StringBuffer("jdbc:hsqldb:file:").append(databaseName).toString();
    return(url);
  }

  /**
   * Queries HSQLDB's SYSTEM_VIEWS table. The name is matched exactly, and a null name becomes the
   * text 'null'.
   */
  @Override
  public String getViewTextStatement(final String viewName) {
    // quotes inside the name are doubled so the literal cannot be broken out of
    return(new StringBuffer("Select VIEW_DEFINITION from system_views where TABLE_NAME = '").append(viewName != null ? viewName.replace("'", "''") : null).append("'").toString());
  }

  /**
   * Adds no HSQLDB-specific rule. It delegates to the superclass.
   */
  @Override
  public boolean isNullColumnModifiable(final ColumnDescriptor columnDescriptor, final ColumnDescriptor newColumnDescriptor) {
    return(super.isNullColumnModifiable(columnDescriptor, newColumnDescriptor));
  }

  @Override
  public boolean needsSchema() {
    return(false);
  }

  @Override
  public boolean needsStartAutoIncrementValue() {
    return(false);
  }

  /**
   * Decides whether a table rebuild is needed by comparing the auto-increment columns of the old
   * and new tables. Only the last auto-increment column in each table counts.
   */
  private boolean needsToDropTables(final TableDescriptor tableDescriptor, final TableDescriptor newTableDescriptor) {
    ColumnDescriptor newPrimary = null;
    for(int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++) {
      if(newTableDescriptor.getColumnDescriptors()[i].isAutoIncrement() == true) {
        newPrimary = newTableDescriptor.getColumnDescriptors()[i];
      }
    }
    ColumnDescriptor oldPrimary = null;
    for(int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
      if(tableDescriptor.getColumnDescriptors()[i].isAutoIncrement() == true) {
        oldPrimary = tableDescriptor.getColumnDescriptors()[i];
      }
    }
    // With the same name on both sides, a rebuild is needed only if isColumnModified reports a
    // change. A different name, or an identity column on one side only, always needs a rebuild.
    // With none on either side no rebuild is needed.
    if(newPrimary != null && oldPrimary != null) {
      if(newPrimary.getName().equalsIgnoreCase(oldPrimary.getName()) == true) {
        return(isColumnModified(oldPrimary, newPrimary));
      } else {
        return(true);
      }
    } else if(newPrimary != null && oldPrimary == null || oldPrimary != null && newPrimary == null) {
      return(true);
    }
    return(false);
  }

  /**
   * Rewrites query text for HSQLDB: true and false become 1 and 0, ifnull becomes COALESCE, now()
   * loses its brackets, & becomes +, # becomes a single quote, and square brackets become double
   * quotes. Text inside single-quoted literals is left unchanged.
   */
  @Override
  public String prepareSQL(final String originalQuery) throws SQLException {
    final StreamTokenizer token = new StreamTokenizer(new StringReader(originalQuery));
    token.slashSlashComments(true);
    token.slashStarComments(true);
    // resetSyntax makes every character ordinary. Letters, digits and underscore are then word
    // characters, so identifiers and numbers both arrive as words.
    token.resetSyntax();
    token.wordChars('_', '_');
    token.wordChars('A', 'Z');
    token.wordChars('a', 'z');
    token.wordChars('0', '9');
    // State flags: whiteSpace is set while inside a quoted literal, ifNullFunction while inside
    // ifnull( ), nowFunction and bracketFunction while inside now( ), and modifyGroupBy once
    // ifnull arguments have been collected for a later GROUP BY.
    boolean countFunction = false;
    int countBracks = 0;
    boolean whiteSpace = false;
    boolean ifNullFunction = false;
    boolean bracketFunction = false;
    boolean nowFunction = false;
    boolean fieldFound = false;
    boolean modifyGroupBy = false;
    boolean groupBy = false;
    final ArrayList groupByExpr = new ArrayList();
    StringBuffer whiteSpaceStr = new StringBuffer();
    StringBuffer newSQLStr = new StringBuffer();
    try {
    while(token.nextToken() != StreamTokenizer.TT_EOF) {
      if(token.ttype == StreamTokenizer.TT_WORD) {
        // Inside a literal, words are buffered verbatim and written only when the closing quote
        // arrives.
        if(whiteSpace == true) {
          whiteSpaceStr.append(token.sval);
          continue;
        }
        // Each distinct word inside ifnull( ) is recorded and later put at the front of the GROUP
        // BY list, so "SELECT IFNULL(a,b) FROM t GROUP BY c" becomes "... GROUP BY a,b, c".
        if(ifNullFunction == true) {
          if(groupByExpr.indexOf(token.sval) == -1) {
            groupByExpr.add(token.sval);
          }
          modifyGroupBy = true;
        }
        if(modifyGroupBy == true && token.sval.equalsIgnoreCase("Group")) {
          groupBy = true;
        }
        // The BY word is replaced by "BY " followed by the recorded words, each with a trailing
        // comma. The query's own group columns then follow after that comma.
        if(modifyGroupBy == true && groupBy == true && token.sval.equalsIgnoreCase("by")) {
          newSQLStr.append("BY ");
          final Iterator columnExprIterator = groupByExpr.iterator();
          while(columnExprIterator.hasNext()) {
            final String columnExp = (String) columnExprIterator.next();
            newSQLStr.append(columnExp).append(',');
          }
          groupBy = false;
          modifyGroupBy = false;
          continue;
        }
        // Word rewrites are matched case-insensitively. A word seen while bracketFunction is set,
        // that is inside now( ), is dropped.
        if(token.sval.equalsIgnoreCase("now")) {
          newSQLStr.append("now");
          nowFunction = true;
        } else if(token.sval.equalsIgnoreCase("true")) {
          newSQLStr.append("1");
        } else if(token.sval.equalsIgnoreCase("false")) {
          newSQLStr.append("0");
        } else if(token.sval.equalsIgnoreCase("ifnull")) {
          newSQLStr.append("COALESCE");
          ifNullFunction = true;
        } else if(bracketFunction == false) {
          nowFunction = false;
          newSQLStr.append(token.sval);
        }
      } else if(token.ttype == StreamTokenizer.TT_NUMBER) {
        newSQLStr.append(token.sval);
      } else {
        if(ifNullFunction == true && token.ttype == ')') {
          ifNullFunction = false;
        }
        // The brackets around now are swallowed, so "now()" comes out as "now". The ')' also
        // clears ifNullFunction first, which ends argument collection for ifnull.
        if(token.ttype == ')' && nowFunction == true) {
          nowFunction = false;
          bracketFunction = false;
          continue;
        } else if(token.ttype == '(' && nowFunction == true) {
          bracketFunction = true;
          continue;
        } else if(token.ttype == '\'') {
          if(whiteSpace == false) {
            whiteSpace = true;
            whiteSpaceStr.append((char) token.ttype);
          } else {
            whiteSpace = false;
            newSQLStr.append(whiteSpaceStr).append((char) token.ttype);
            whiteSpaceStr = new StringBuffer();
          }
        } else {
          // Inside a literal, every character is kept as written, so 'a&b' is not turned into
          // 'a+b'.
          if(whiteSpace == true) {
            whiteSpaceStr.append((char) token.ttype);
          } else if(token.ttype == '&') {
            newSQLStr.append('+');
          } else if(token.ttype == '#') {
            newSQLStr.append('\'');
          } else if(token.ttype == '[') {
            newSQLStr.append('\"');
          } else if(token.ttype == ']') {
            newSQLStr.append('\"');
          } else {
            newSQLStr.append((char) token.ttype);
          }
        }
      }
    }
    } catch(final IOException e) {
      // Read errors are reported as SQLException with the localized messages from Bundle.
      throw new SQLException(new StringBuffer(
                                                 String.valueOf(Bundle.getString("DBInfo.canNotFormarSQLStatement"))).append("\n").append(Bundle.getString("DBInfo.reason")).append(
                                                                                                                                                                          e.getMessage()).toString());
    }
    return(newSQLStr.toString());
  }

  /**
   * Returns a scrollable result type, which getRowCountAfterExecute needs for last() and
   * beforeFirst(). Concurrency stays read-only.
   */
  @Override
  public PreparedStatement prepareUpdatableStatement(final Connection connection, final String sql) throws SQLException {
    return(connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY));
  }

  /**
   * Finds the 1-based row number in the record set of the row matching conditions, or -1. When
   * order columns exist it first asks the database for the row's rank, then checks rows downward
   * from that rank, and otherwise it scans all rows from the first.
   */
  @Override
  public int searchValues(final HSRecordSet hsRecordSet, final String schema, final String tableName, final HSRecordSet.RecordSetCondition[] conditions) throws SQLException {
    ResultSet resultSet = null;
    PreparedStatement preparedStatement = null;
    final ColumnDescriptor[] rowIdentifier = hsRecordSet.getBestRowIdentifier();
    // Without a best row identifier no rank query is built, and the search falls back to the
    // row-by-row scan.
    if(rowIdentifier.length > 0) {
      // create the basic table name
      final String basicTable = "RANK_TABLE";
      // The alias names skip the searched table's own name: for a table called RANK_TABLE1 the
      // aliases become RANK_TABLE2 and RANK_TABLE3.
      int index = 1;
      // find the left and right table
      String leftTable = basicTable + index;
      while(leftTable.equalsIgnoreCase(tableName) == true) {
        index++;
        leftTable = basicTable + index;
      }
      index++;
      String rightTable = basicTable + index;
      while(rightTable.equalsIgnoreCase(tableName) == true) {
        index++;
        rightTable = basicTable + index;
      }
      // The rank is only attempted when no order condition has order 2. A single such condition
      // clears the list and disables the rank query.
      ArrayList selectOrderColumnsList = new ArrayList();
      final HSRecordSet.RecordSetOrderCondition[] orderConditions = hsRecordSet.getRecordSetOrderConditions();
      for(int i = 0; i < orderConditions.length; i++) {
        if(orderConditions[i].order == 2) {
          selectOrderColumnsList.clear();
          break;
        } else {
          selectOrderColumnsList.add(orderConditions[i].columnName);
        }
      }
      final String[] selectOrderColumns = (String[]) selectOrderColumnsList.toArray(new String[0]);
      selectOrderColumnsList.clear();
      selectOrderColumnsList = null;
      // the rank of the searched row is the number of rows whose concatenated
      // order columns are less or equal, found by joining the filtered table with itself
      if(selectOrderColumns.length > 0) {
        // TOP 1 combined with ORDER BY RANK_RANK keeps the smallest count among the groups that
        // match.
        StringBuffer sql = new StringBuffer("SELECT TOP 1 COUNT(*) AS RANK_RANK FROM ");
        // define the columns we select out ouf the sub query
        // we are using them also for grouping
        final StringBuffer leftSubQuery = new StringBuffer(new StringBuffer("SELECT * FROM ").append(getInLimiters(tableName)).toString());
        final StringBuffer rightSubQuery = new StringBuffer(
                                                               new StringBuffer("SELECT * FROM ").append(getInLimiters(tableName)).toString());
        final ArrayList parameters = new ArrayList();
        // One parameter list and a chained parameterIndexes are shared by the left subquery, the
        // right subquery and the outer WHERE, so placeholders are bound in the order they appear
        // in the text.
        int[] parameterIndexes = hsRecordSet.appendWherePart(leftSubQuery, hsRecordSet.getRecordSetConditions(), parameters, null, null, hsRecordSet.getUseOrOperator(), true, true);
        parameterIndexes = hsRecordSet.appendWherePart(rightSubQuery, hsRecordSet.getRecordSetConditions(), parameters, null, parameterIndexes, hsRecordSet.getUseOrOperator(), true, true);
        sql.append("(").append(leftSubQuery).append(")").append(" AS ").append(leftTable).append(" INNER JOIN ");
        sql.append("(").append(rightSubQuery).append(")").append(" AS ").append(rightTable).append(" ON ");
        for(int i = 0; i < selectOrderColumns.length; i++) {
          // Numeric columns are left-padded with zeros to 20 characters so string order follows
          // numeric order: 9 becomes 18 zeros plus "09" and 10 becomes 18 zeros plus "10", so 9
          // sorts first. Cast values that are empty become NULL through NULLIF.
          if(hsRecordSet.isNumberColumn(hsRecordSet.getColumnIndex(selectOrderColumns[i])) == true) {
            sql.append(new StringBuffer("REPEAT('0', 20 - LENGTH(NULLIF(CAST(").append(leftTable).append(".").append(getInLimiters(
                                                                                                                                      selectOrderColumns[i])).append(" AS VARCHAR), '')))").toString());
            sql.append(" + ");
            sql.append(new StringBuffer("NULLIF(CAST(").append(leftTable).append(".").append(getInLimiters(selectOrderColumns[i])).append(" AS VARCHAR)").append(
                                                                                                                                                                  ",'')").toString());
          } else {
            sql.append(new StringBuffer("NULLIF(CAST(").append(leftTable).append(".").append(getInLimiters(selectOrderColumns[i])).append(" AS VARCHAR)").append(
                                                                                                                                                                  ",'')").toString());
          }
          // Multiple order columns are joined with ' __ ' into one sort key, so a single string
          // comparison orders by the columns in sequence.
          if(i < selectOrderColumns.length - 1) {
            sql.append(" + ' __ ' + ");
          }
        }
        // Every right row whose key is not above the left row's key is joined, so COUNT(*) per
        // left row is its position in the ordering.
        sql.append(" >= ");
        for(int i = 0; i < selectOrderColumns.length; i++) {
          if(hsRecordSet.isNumberColumn(hsRecordSet.getColumnIndex(selectOrderColumns[i])) == true) {
            sql.append(new StringBuffer("REPEAT('0', 20 - LENGTH(NULLIF(CAST(").append(rightTable).append(".").append(getInLimiters(
                                                                                                                                       selectOrderColumns[i])).append(" AS VARCHAR), '')))").toString());
            sql.append(" + ");
            sql.append(new StringBuffer("NULLIF(CAST(").append(rightTable).append(".").append(getInLimiters(selectOrderColumns[i])).append(" AS VARCHAR)").append(
                                                                                                                                                                   ",'')").toString());
          } else {
            sql.append(new StringBuffer("NULLIF(CAST(").append(rightTable).append(".").append(getInLimiters(selectOrderColumns[i])).append(" AS VARCHAR)").append(
                                                                                                                                                                   ",'')").toString());
          }
          if(i < selectOrderColumns.length - 1) {
            sql.append(" + ' __ ' + ");
          }
        }
        // The searched conditions are applied to the left alias only, which picks the row whose
        // rank is wanted.
        parameterIndexes = hsRecordSet.appendWherePart(sql, conditions, parameters, leftTable, parameterIndexes, hsRecordSet.getUseOrOperator(), false, true);
        // Grouping by the order columns and the row identifier gives one count per distinct left
        // row. The order-column list keeps a trailing separator, so the identifier columns follow
        // it.
        sql.append(" GROUP BY ");
        for(int i = 0; i < selectOrderColumns.length; i++) {
          sql.append(new StringBuffer(leftTable).append(".").append(getInLimiters(selectOrderColumns[i])).toString());
          sql.append(" , ");
        }
        for(int i = 0; i < rowIdentifier.length; i++) {
          sql.append(new StringBuffer(String.valueOf(leftTable)).append(".").append(getInLimiters(rowIdentifier[i].getName())).toString());
          if(i < rowIdentifier.length - 1) {
            sql.append(" , ");
          }
        }
        sql.append(" ORDER BY RANK_RANK");
        // prepare the statement for usage
        preparedStatement = hsRecordSet.setPreparedStatementValues(sql, parameters, parameterIndexes, false);
        // execute the statement
        resultSet = preparedStatement.executeQuery();
      }
    }
    // index stays -1 when no rank query ran. The loop below then decrements it to -2, -3 and so
    // on, never reaches 0, and returns the loop position i.
    int index = -1;
    final int realRowCount = hsRecordSet.getRowCount();
    int returnIndex = 0;
    // A rank query that returns no row means no match, and the search returns -1 without scanning.
    if(resultSet != null) {
      boolean ret = resultSet.next();
      if(ret == false) {
        // no rank found
        preparedStatement.close();
        returnIndex = -1;
      } else {
        // The rank is raised by one because the loop decrements before its first check: a rank of
        // 5 checks row 5 first, then 4, down to 1.
        index = resultSet.getInt(1) + 1;
        preparedStatement.close();
      }
    }
    // returnIndex is reset so the result is -1 unless a row is found.
    if(returnIndex != -1) {
      // now we search for the element row by row
      returnIndex = -1;
      // The loop runs at most realRowCount times. When a rank is known it stops with -1 once the
      // row number drops to 0.
      for(int i = 1; i <= realRowCount; i++) {
        index--;
        if(index == 0) {
          // searched past the last record so theres nothing
          returnIndex = -1;
          break;
        }
        // index is the row to check when a rank is known, and i is the sequential position used in
        // the fallback scan.
        final boolean found = searchValues(hsRecordSet, conditions, index, i);
        if(found == true) {
          // A non-negative index means the rank path found the row. Otherwise the sequential
          // position i is returned.
          returnIndex = (index >= 0) ? index : i;
          break;
        }
      }
    }
    return(returnIndex);
  }

  /**
   * sets bit values as booleans, numbers are converted to booleans and other
   * values are set as they are; all other data types are handled by the super class
   * @param preparedStatement the statement to fill
   * @param index the index to place it
   * @param dataType the datatype of the value to set
   * @param element the element to be set
   */
  @Override
  public void setObject(final PreparedStatement preparedStatement, final int index, final int dataType, final Object element)
                                                                                                                             throws SQLException {
    // Only BIT gets special handling here. Every other type goes to the superclass.
    switch(dataType) {
      case Types.BIT: {
        if(element == null) {
          super.setObject(preparedStatement, index, dataType, element);
        }
        if(element instanceof Boolean) {
          preparedStatement.setBoolean(index, ((Boolean) element).booleanValue());
        } else if(element instanceof Number) {
          // Any non-zero number is bound as true: 2 gives true and 0 gives false. Fractions are
          // truncated by intValue, so 0.5 gives false.
          preparedStatement.setBoolean(index, ((Number) element).intValue() == 0 ? false : true);
        } else {
          preparedStatement.setObject(index, element);
        }
        break;
      }
      default:
        super.setObject(preparedStatement, index, dataType, element);
    }
  }

  @Override
  public boolean supportForeignKeys() {
    return(true);
  }

  @Override
  public boolean supportsBatchUpdates() {
    // Reports that batch updates are not supported, so statements are sent one at a time.
    return(false);
  }

  @Override
  public boolean supportScrollableResultSet() {
    return(true);
  }

  @Override
  public boolean supportsGlobalIndecies() {
    return(true);
  }

  @Override
  public boolean supportsRandomColumnAccess() {
    return(false);
  }

  /**
   * The true value here relies on getRowCountAfterExecute, which works only on scrollable result
   * sets and otherwise returns -1.
   */
  @Override
  public boolean supportsRowCountAfterExecute() {
    return(true);
  }

  @Override
  public boolean supportsTransactions() {
    return(true);
  }

  @Override
  public boolean supportsViews() {
    return(true);
  }

  /**
   * Adds no setup of its own beyond the superclass constructor.
   */
  public HSqlDBInfo() {
    super();
  }

}
