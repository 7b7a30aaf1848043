package com.norlano.eva3.rt.dbx;

import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DebugUtilities;
import com.norlano.udbc.se.wizards.MessageDialog;

import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;

/**
 * Behavior of particular databases.
 *
 */
public abstract class DBInfo implements Serializable {

  
  public final static int DB_ACCESS = 0;
  public final static int DB_DB2 = 1;
  public final static int DB_JDATASTORE = 2;
  public final static int DB_MYSQL = 3;
  public final static int DB_PARKWAY = 4;
  public final static int DB_MSSQL = 5;
  public final static int DB_ASA = 6;
  public final static int DB_ORACLE = 7;
  public final static int DB_HSQL = 8;
  public final static int DB_POSTGRE = 9;
  public final static int DB_FIREBIRD = 10;
  public final static int DB_MAXDB = 11;
  public final static int DB_INGRES = 12;
  public final static int DB_INFORMIX = 13;
  public final static int DB_H2 = 15;
  public final static int DB_JAVADB = 16;

  /**
   * Cache of one DBInfo per database type, filled lazily by getDBInfo and shared by all callers;
   * Hashtable synchronizes single get and put calls.
   */
  private static Hashtable dbInfoHashtable = new Hashtable();

  /**
   * Format to create Date (used to create where clause);
   */
  private static SimpleDateFormat formatter;

  /**
   * The quoting setting of the connection that last used this shared instance.
   */
  protected boolean ignoreLimiter;

  /**
   * Display names offered to the user; the entry at each index belongs to the DB_ constant at the
   * same index of supportedDBTypes, so both arrays must be reordered together.
   */
  private static final String supportedDBNames[] = { 
    "MySQL V3.23", 
    "Microsoft(R) Access 2000",
    "Microsoft(R) SQL Server 2000", 
    "Sybase SQL Anywhere 8", 
    "IMB(R) DB2", 
    "Oracle",
    "Micro Focus Isam",
    "HSQLDB 1.7.2", 
    "PostgreSQL 7.4.2", 
    "JDataStore 7", 
    "Firebird SQL",
    "MaxDB",
    "IngresDB rc3",
    "Informix",
    "H2",
    "JavaDB"
  };

  /**
   * Parallel to supportedDBNames: the same index names the same database, which is why this order
   * differs from the numeric order of the DB_ constants.
   */
  private static final int supportedDBTypes[] = { 
      DB_MYSQL, 
      DB_ACCESS, 
      DB_MSSQL, 
      DB_ASA,
      DB_DB2,
      DB_ORACLE,
      DB_PARKWAY,
      DB_HSQL,
      DB_POSTGRE,
      DB_JDATASTORE,
      DB_FIREBIRD,
      DB_MAXDB,
      DB_INGRES,
      DB_INFORMIX,
      DB_H2,
      DB_JAVADB
  };
  
  /**
   * Get DBInfo-Object for specified Database type
   * @param dbType One of the DB_ constants.
   */
  public static DBInfo getDBInfo( int dbType){
      // A cached instance is returned unchanged, so every caller of the same type shares one
      // object and any state it keeps.
      DBInfo dalInfo = (DBInfo)dbInfoHashtable.get( new Integer( dbType));
      if( dalInfo != null)
          return dalInfo;
      
      // The subclass is loaded by name, so a missing or non-instantiable class only leads to a
      // null result instead of a failure when this class loads.
      try
      {
        // An unknown dbType matches no case and leaves dalInfo null, which is returned to the
        // caller.
        switch( dbType){
        case DB_MSSQL:
            dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.MSSQLServerDBInfo").newInstance();
            break;
          case DB_DB2:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.DB2DBInfo").newInstance();
              break;
          case DB_ACCESS:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.MSAccessDBInfo").newInstance();
              break;
          case DB_MYSQL:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.MySQLDBInfo").newInstance();
              break;
          case DB_PARKWAY:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.MicroFocusISAMDBInfo").newInstance();
              break;
          case DB_FIREBIRD:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.FirebirdDBInfo").newInstance();
              break;
          case DB_POSTGRE:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.PostgreSQLDBInfo").newInstance();
              break;
          case DB_HSQL:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.HSqlDBInfo").newInstance();
              break;
          case DB_JDATASTORE:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.JDataStoreDBInfo").newInstance();
              break;
          case DB_ASA:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.ASADBInfo").newInstance();
              break;
          case DB_ORACLE:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.OracleDBInfo").newInstance();
              break;
          case DB_MAXDB:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.MaxDBDBInfo").newInstance();
              break;
          case DB_INGRES:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.IngresDBInfo").newInstance();
              break;
          case DB_INFORMIX:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.InformixDBInfo").newInstance();
              break;
          case DB_H2:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.H2DBInfo").newInstance();
              break;
          case DB_JAVADB:
              dalInfo = (DBInfo)Class.forName( "com.norlano.eva3.rt.dbx.JavaDBInfo").newInstance();
              break;
        }
      }
      catch (InstantiationException ex){
      }
      catch (IllegalAccessException ex1){
      }
      catch (ClassNotFoundException ex2){
      }
      // Only successful lookups are cached; a failed type is retried on the next call.
      if( dalInfo != null)
          dbInfoHashtable.put( new Integer( dbType), dalInfo);
      return dalInfo;
  }
  
  /**
   * Returns the internal array itself, so a caller writing into it changes the list for everybody.
   */
  public static String[] getSupportedDBNames(){
      return supportedDBNames;
  }
  
  /**
   * Returns the internal array itself; it must stay index-parallel with getSupportedDBNames.
   */
  public static int[] getSupportedDBTypes(){
      return supportedDBTypes;
  }
  
  /**
   * Checks, if the record set row matches the search conditions.
   * @param recordSet The record set to search in.
   * @param searchConditions The conditions to check.
   * @param rowIndex The row to check, if greater than 0.
   * @param rowCounter The row to check, if rowIndex is not greater than 0.
   */
  static boolean searchValues( HSRecordSet recordSet, HSRecordSet.RecordSetCondition[] searchConditions, int rowIndex,
          int rowCounter) throws SQLException{
      // Conditions are checked in order; with the AND combination the first non-matching condition
      // ends the check, with the OR combination the first matching condition ends it.
      boolean found = true;
      // fieldCounter is 1-based only for readability; the condition is read at fieldCounter - 1.
      for( int fieldCounter = 1; fieldCounter <= searchConditions.length; fieldCounter++){
          HSRecordSet.RecordSetCondition condition = searchConditions[ fieldCounter - 1];
          Object searchFieldObject = condition.value;
          // an empty search value ends the search without a match
          if( searchFieldObject == null || searchFieldObject.equals( "")
                  || searchFieldObject.toString().equalsIgnoreCase( "null")){
              // A null, empty or "null" search value never matches, even when an earlier condition
              // did.
              found = false;
              break;
          }
          // A condition may name several columns separated by ';', for example "name;city"; it
          // matches if any of them matches.
          StringTokenizer stringTokenizer = new StringTokenizer( condition.columnName, ";");
          String strSearchValue = searchFieldObject.toString().trim();
          boolean flag = false;
          // the condition matches, if one of the listed columns matches
          while( stringTokenizer.hasMoreTokens()){
              String searchFieldName = stringTokenizer.nextToken().trim();
              // Unknown column names give an index of 0 or less and are skipped, so a condition
              // naming only unknown columns does not match.
              int columnIndex = recordSet.getColumnIndex( searchFieldName);
              if( columnIndex <= 0)
                  continue;
              Object object;
              // A positive rowIndex wins over rowCounter; rowIndex 0 or less falls back to
              // rowCounter.
              if( rowIndex > 0)
                  object = recordSet.getObject( rowIndex, columnIndex);
              else
                  object = recordSet.getObject( rowCounter, columnIndex);
              // A null cell never matches any operator, including "not equal".
              if( object == null)
                  continue;
              int searchOperator = condition.operator;
              // Dates are compared as text in the "yyyy-MM-dd HH:mm:ss" form, which sorts in time
              // order, so the search value must use the same form, e.g. "2004-03-01 00:00:00".
              if( recordSet.isDateColumn( columnIndex) && object instanceof Date){
                  try {
                      // The formatter is shared and created on first use; SimpleDateFormat
                      // instances are not thread-safe.
                      if( formatter == null)
                          formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                      String colDate = formatter.format( (Date)object);
                      int compareResult = colDate.compareTo( strSearchValue);
                      switch( searchOperator){
                          // Operator 1 is true when the column text sorts after the search value;
                          // for dates this is later than the search value.
                          case 1:
                              if( compareResult > 0) flag = true;
                              break;
                          case 2:
                              if( compareResult < 0) flag = true;
                              break;
                          case 3:
                              if( compareResult >= 0) flag = true;
                              break;
                          case 4:
                              if( compareResult <= 0) flag = true;
                              break;
                          // Operator 5 is "not equal"; any other operator number on a date column
                          // falls to the equality check.
                          case 5:
                              if( compareResult != 0) flag = true;
                              break;
                          default:
                              if( compareResult == 0) flag = true;
                              break;
                      }
                  }
                  catch( Throwable ex){
                  }
              }
              else {
                  String colValue = object.toString().trim();
                  int compareResult = colValue.compareTo( strSearchValue);
                  boolean numFlag = false;
                  double dblSearchValue = 0.0;
                  double dblColValue = 0.0;
                  // Numeric comparison is only tried when the cell is a Number and the search text
                  // parses as a double; otherwise the text comparison is used.
                  if( object instanceof Number){
                      try {
                          dblSearchValue = Double.parseDouble( strSearchValue);
                          dblColValue = ((Number)object).doubleValue();
                          numFlag = true;
                      }
                      catch( Exception ex){
                      }
                  }
                  switch( searchOperator){
                      case 1:
                          // Operator 1 means greater-than, compared as numbers when both are
                          // numeric and as text otherwise; operators 2 to 4 behave the same way.
                          if( numFlag) flag = dblColValue > dblSearchValue;
                          else if( compareResult > 0) flag = true;
                          break;
                      case 2:
                          if( numFlag) flag = dblColValue < dblSearchValue;
                          else if( compareResult < 0) flag = true;
                          break;
                      case 3:
                          if( numFlag) flag = dblColValue >= dblSearchValue;
                          else if( compareResult >= 0) flag = true;
                          break;
                      case 4:
                          if( numFlag) flag = dblColValue <= dblSearchValue;
                          else if( compareResult <= 0) flag = true;
                          break;
                      // Operator 5 compares only the text, so for a Number cell 5.0 against "5"
                      // counts as different.
                      case 5:
                          if( compareResult != 0) flag = true;
                          break;
                      // Operators 6, 7 and 8 are case-insensitive starts-with, contains and
                      // ends-with on the trimmed text.
                      case 6:
                          if( colValue.toLowerCase().startsWith( strSearchValue.toLowerCase())) flag = true;
                          break;
                      case 7:
                          if( colValue.toLowerCase().indexOf( strSearchValue.toLowerCase()) != -1) flag = true;
                          break;
                      case 8:
                          if( colValue.toLowerCase().endsWith( strSearchValue.toLowerCase())) flag = true;
                          break;
                      default:
                          // Default equality first compares the numbers, so 5 equals "5.0"; if
                          // that fails it falls back to text equality.
                          if( numFlag && dblSearchValue == dblColValue) flag = true;
                          else if( compareResult == 0) flag = true;
                          break;
                  }
              }
              // The first matching column of the ';' list decides the condition.
              if( flag)
                  break;
          }
          // The result of the last condition checked is returned, so an empty condition array
          // yields true.
          found = flag;
          // without the OR operator every condition has to match
          if( found == recordSet.getUseOrOperator())
              return found;
      }
      return found;
  }
  
  /**
   * This method returns the classpostion of the JDBC driver of the specified type.
   * @param dbType One of the DB_ constants.
   */
  public abstract String getClassPosition( int dbType);
  
  /**
   * This method returns the name of the appropriate JDBC driver of the specified type.
   * @param dbType One of the DB_ constants.
   */
  public abstract String getDriverClassName( int dbType);
  /**
   * This method returns the database name that identifies database type.
   * @param dbType One of the DB_ constants.
   */
  public abstract String getDatabasePosition( int dbType);
  /**
   * This method returns the default host address depending on
   * the dbType specified by the parameter.
   * @param dbType One of the DB_ constants.
   */
  public abstract String getHost( int dbType);
  /**
   * This method returns the default port for a JDBC connection depending on
   * the dbType specified by the parameter.
   * @param dbType One of the DB_ constants.
   */
  public abstract String getPort( int dbType);

  
  /**
   * Builds the drop statement with the view name quoted according to getInLimiters.
   */
  public String getDeleteViewStatement( String viewName){
      return "DROP VIEW " + getInLimiters( viewName);
  }

    /**
     * This method returns the identity statement of the database.
     */
    public abstract String getIdentityStatement();

    public abstract String[] getSupportedDrivers();

  /**
   * Returns the URL for a given driver type, hostname, port and SID.
   */
  public abstract String getURL( int dbType, String hostName, String port, String SID, String user, String password, String catalog);

    public abstract String getServerName(int dbType);

  public abstract PreparedStatement prepareUpdatableStatement( Connection connection, String sql) throws SQLException;

  

    /**
     * This method searches the record set for a string.
     * @param recordSet The record set that contains the statement in question.
     * @param conditions An array of RecordSetConditions.
     */
    public abstract int searchValues(HSRecordSet recordSet, String column, String table, HSRecordSet.RecordSetCondition[] conditions) throws SQLException;
    
  /**
   * Default hook returning false; subclasses may override it to create the schema themselves.
   */
  public boolean createTableSchema( ConnectionDescriptor descriptor, TableDescriptor desc) throws SQLException{
      return false;
  }

  
  /**
   * This method generates a String, that genereates the statements to
   * perform beforeInserts in the Copy Table Wizard.
   */
  public abstract String[] getBeforeInsertStatements( TableDescriptor tableDescriptor);

  /**
   * This method generates a String, that genereates the statements to
   * perform afterInserts in the Copy Table Wizard.
   */
  public abstract String[] getAfterInsertStatements( TableDescriptor tableDescriptor);
  
  /**
   * This method fills the primary keys into the passed indexDescriptors.
   */
  public abstract void fillPrimaryKeys( DatabaseMetaData dbMetaData, String tableCat, String tableSchemaName, String tableNamePattern, IndexDescriptor[] indexDescriptors) throws SQLException;
  
  /**
   * This method creates an IndexDescriptor array from a DatabaseMetaData.
   */
  public abstract IndexDescriptor[] createIndexDescriptors(   DatabaseMetaData dbMetaData, 
  String tableCat, String tableSchemaName, String tableNamePattern) throws SQLException;
  
  /**
   * This method acts as a hook for getting a sub query from passed query.
   */
  public abstract String createSubQueries( Connection connection, String queryString) throws SQLException;
  
  
  /**
   * This method is intended to modify the string that specifies
   * the valiues of the specified booleanValue to match a certain database.
   */
  public abstract String getBooleanAsString( boolean value);
  
  /**
   * Concatenates a table name or a column name to achieve correct spelling of a table owner.
   * @param name The object (table or column) the method shall prepare.
   */
  public abstract String getInLimiters( String name);

  public void setIgnoreLimiter( boolean ignoreLimiter)
  {
    this.ignoreLimiter = ignoreLimiter;
  }

  /**
   * Prepares a schema name the way getInLimiters prepares other names.
   */
  public String getSchemaInLimiters( String schema)
  {
    return getInLimiters( schema);
  }
  
  /**
   * This method will concatenate a name to make it work in propper
   * date format, depending on the particular database.
   */
  public abstract String getInDateLimiters( String date);
  
  public abstract String getLimitString( int limit, boolean flag);
  
  /**
   * Reads the value of a column from the result set.
   * @param recordSet The result set the data has been retrieved from.
   * @param columnIndex The index of the column.
   * @param javaType The type of the column.
   */
  public abstract Object getObject( ResultSet recordSet, int columnIndex, int javaType) throws SQLException;
  
  /**
   * Sets the value as parameter of the statement, converted according to the passed SQL type.
   *
   * @param statement
   * @param parameterIndex
   * @param javaType
   * @param value
   */
  public void setObject(PreparedStatement statement, int parameterIndex, int javaType, Object value) throws SQLException
  {
    // A null value is always bound with setNull and the passed SQL type, whatever that type is.
    if ((value == null))
    {
      statement.setNull(parameterIndex, javaType);
      return;
    }

    switch (javaType)
    {
      // A BIT value is bound as the database's own boolean text; numeric text such as "1" is bound
      // as an int, other text goes through Boolean.valueOf, so anything but "true" binds as false.
      case Types.BIT:
        if (value instanceof Boolean)
        {
          statement.setObject(parameterIndex, getBooleanAsString(((Boolean) value).booleanValue()));
        }
        else
        {
          try
          {
            statement.setInt(parameterIndex, Integer.parseInt(value.toString()));
          }
          catch (NumberFormatException ex)
          {
            statement.setObject(parameterIndex, getBooleanAsString(Boolean.valueOf(value.toString()).booleanValue()));
          }
        }
        break;
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:
        // A Boolean for an integer column is bound as an int if the database's boolean text is
        // numeric; otherwise the Boolean object is passed to the driver as is.
        if (value instanceof Boolean)
        {
          try
          {
            String bol = getBooleanAsString(((Boolean) value).booleanValue());
            statement.setInt(parameterIndex, Integer.parseInt(bol));
          }
          catch (NumberFormatException ex)
          {
            statement.setObject(parameterIndex, value);
          }
        }
        else if (value instanceof Number)
        {
          // intValue truncates fractions and wraps values outside the int range.
          statement.setInt(parameterIndex, ((Number) value).intValue());
        }
        else
        {
          statement.setObject(parameterIndex, value);
        }
        break;
      case Types.BIGINT:
    
        if (value instanceof Number)
        {
          statement.setLong(parameterIndex, ((Number) value).longValue());
        }
        else
        {
          statement.setObject(parameterIndex, value);
        }
        break;
      // Both binary kinds are sent to the driver as LONGVARBINARY.
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
        statement.setObject(parameterIndex, value, Types.LONGVARBINARY);
    
        break;
      case Types.BINARY:
      case Types.BLOB:
      // NUMERIC too: with the type given, drivers may take the scale as 0 and cut the fraction.
      case Types.NUMERIC:
        statement.setObject(parameterIndex, value);
        break;
      case Types.DECIMAL:
      case Types.REAL:
      case Types.DOUBLE:
        // Text is parsed here, so a String that is not a number makes parseDouble throw
        // NumberFormatException out of this method.
        if (value instanceof String)
        {
          statement.setDouble(parameterIndex, Double.parseDouble(  value.toString()));
        }
        else if (value instanceof Number)
        {
          statement.setDouble(parameterIndex, ((Number) value).doubleValue());
        }
        else if (value instanceof Double)
        {
          statement.setDouble(parameterIndex, ((Double) value).doubleValue());
        }
        else
        {
          statement.setObject(parameterIndex, value);
        }
        break;
      case Types.FLOAT:
        if (value instanceof String)
        {
          // As with DECIMAL, a non-numeric String makes parseFloat throw NumberFormatException.
          statement.setFloat(parameterIndex, Float.parseFloat((String) value));
        }
        else if (value instanceof Number)
        {
          statement.setFloat(parameterIndex, ((Number) value).floatValue());
        }
        else
        {
          statement.setObject(parameterIndex, value);
        }
        break;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:{      
        // Check if the passed value is a Date
        Date mDate = null;
        // Any java.util.Date, including the java.sql subclasses, is bound as a Timestamp with the
        // same milliseconds.
        if( value instanceof Date) mDate = (Date)value;
        else {
          // Try to parse the date.
          try {
            // The text is parsed with the default locale's date format, so the accepted text
            // depends on the machine locale.
            mDate = DateFormat.getDateInstance().parse( value.toString());
          }catch( ParseException pe){
            // Could not parse date; a full timestamp text is bound as is, other text is passed as
            // time of a fixed date.
            try {
              statement.setTimestamp( parameterIndex, Timestamp.valueOf( value.toString()));
              return;
            }
            catch( IllegalArgumentException iae){
            }
            String dbValue = (new StringBuffer( "1899-12-30 ")).append( value.toString()).toString();
            // When the time has exactly one colon, ":00" is added so the value has seconds, e.g.
            // "1899-12-30 14:30:00"; text without any colon is left as it is.
            int indexOfSeconds = dbValue.lastIndexOf(':');
            if( indexOfSeconds != -1) {
              int indexOfMinutes = dbValue.substring(0, indexOfSeconds).lastIndexOf(':');
              if( indexOfMinutes == -1) dbValue+= ":00";
            }
            // The built text goes to the driver as a String with the requested type, and the
            // method returns at once so the Timestamp binding below is skipped.
            statement.setObject( parameterIndex, dbValue, javaType);
            return;
              
          }          
        }
        
        statement.setTimestamp( parameterIndex,
          new Timestamp( mDate.getTime()));
      
        break;}
      default:
        // Every other type is left to the driver's own conversion with the given SQL type.
        statement.setObject(parameterIndex, value, javaType);
        break;
    }
  }
  
  /**
   * Makes the changes needed to particular databases to make them work
   * with their SQL statements.
   */
  public abstract String prepareSQL( String statement) throws SQLException;
  
  /**
   * This method is intended to build the column part of a SELECT statement based on
   * the param ResultSet. Therefore the other parameters allow the method to
   * build an appropriate FROM clause, too.
   */
  public abstract String buildQuery( Connection conn,  String queryString, String tableName, StringBuffer remarks, boolean viewText) throws SQLException;
  
  
  /**
   * @return Returns the dbType.
   */
  public abstract int getDBType();
  
  public abstract boolean supportForeignKeys();
  
  
  /**
   * This method tells , if scrollable ResultSets are supported by the 
   * database and the appropriate driver.
   */
  public abstract boolean supportScrollableResultSet();

  /**
   * This method tells, if transactions are supported by the
   * database and the appropriate driver.
   */
  public abstract boolean supportsTransactions();

  /**
   * This method tells, if batch updates are supported by the
   * database and the appropriate driver.
   */
  public abstract boolean supportsBatchUpdates();

  /**
   * This method tells the Wizard weather to get the rowCount before or
   * after execute.
   */
  public abstract boolean supportsRowCountAfterExecute();

  public abstract int getRowCountAfterExecute(HSRecordSet recordSet) throws SQLException;

  /**
   * Counts every row of the table, with the name quoted according to getInLimiters.
   */
  public String getRowCountQuery( TableDescriptor td){
      return "SELECT COUNT(*) FROM " + getInLimiters( td.getName());
  }
  /**
   * This method tells if the given DB support random access to a column's value.
   */
  public abstract boolean supportsRandomColumnAccess();
  
  public abstract int getMaxConstraintNameLength();

  public abstract boolean supportsGlobalIndecies();
  
  /** 
   * This method markes a column as an autoincrement column, if the database for instance
   * uses triggers to take this function.
   */
  public abstract void markAutoIncrementColumns( ConnectionDescriptor connectionDescriptor, TableDescriptor[] tableDescriptors) throws SQLException;
  
  
  /**
   * This method checks, if the data types of two columns are compatible.
   * @param sourceColumnDescriptor The existing column.
   * @param destColumnDescriptor The new column.
   * @return true, if the data types are alike or compatible, false, if not.
   */
  public boolean compareColumns(  ColumnDescriptor sourceColumnDescriptor, ColumnDescriptor destColumnDescriptor){
    // Columns with the same JDBC type, or with type names equal apart from case, are always
    // treated as compatible.
    if( sourceColumnDescriptor.getDataType() != destColumnDescriptor.getDataType()){        
        if( sourceColumnDescriptor.getTypeName().toUpperCase().equals( destColumnDescriptor.getTypeName().toUpperCase()))
        	return true;
        else {
            // Both descriptors are mapped to the type groups of DBUtils; equal groups are
            // compatible only under the group-specific rules below.
            int newType = DBUtils.getTypeForDescriptor( sourceColumnDescriptor);
            int oldType = DBUtils.getTypeForDescriptor( destColumnDescriptor);
            if( newType == oldType){
                // In group 40 a CHAR target is not compatible; any other type in that group is.
                if( oldType == 40){
                    if( destColumnDescriptor.getDataType() == java.sql.Types.CHAR)
                        return false;
                    else return true;
                }
                else if( oldType == 42) return true;
                else if( oldType == 41){
                    // In group 41 BOOLEAN and TINYINT targets are not compatible; the other types
                    // of that group are.
                    if( destColumnDescriptor.getDataType() != java.sql.Types.BOOLEAN &&
                            destColumnDescriptor.getDataType() != java.sql.Types.TINYINT)
                        return true;
                    else return false;	
                }
                else return false;
            }
            else {
                // This condition asks whether one value equals both 41 and 40, so it is never true
                // and different groups always give false.
                if( DBUtils.getTypeForDescriptor( sourceColumnDescriptor.getDataType()) == 41 &&
                        DBUtils.getTypeForDescriptor( sourceColumnDescriptor.getDataType()) == 40)
                    return true;
                else return false;
            }
        }
    }
    return true;  
  }
  
  /**
   * This method is used to check, if a column is modified at all.
   * Compares the attributes: 
   * 	# TYPE,
   * 	# SIZE,
   * 	# DECIMAL DIGITS,
   * 	# NULLABLE,
   * 	# AUTO INCREMENT,
   * 	# DEFAULT VALUE
   * @param sourceColumnDescriptor The new column.
   * @param destColumnDescriptor The existing column.
   * @return false, if the columns are alike, return true, if not.
   */
  public boolean isColumnModified(ColumnDescriptor sourceColumnDescriptor, ColumnDescriptor destColumnDescriptor){
      
	    // A type change counts only when both the JDBC type and the type name, ignoring case,
	    // differ.
	    if( sourceColumnDescriptor.getDataType() != destColumnDescriptor.getDataType() &&
	            !destColumnDescriptor.getTypeName().equalsIgnoreCase( sourceColumnDescriptor.getTypeName()))
	        return true;
	    	
	    if( sourceColumnDescriptor.getNullable() != destColumnDescriptor.getNullable() ||
	    		sourceColumnDescriptor.getDecimalDigits() != destColumnDescriptor.getDecimalDigits() ||
	    		sourceColumnDescriptor.getColumnSize() != destColumnDescriptor.getColumnSize() ||
	    		sourceColumnDescriptor.isAutoIncrement() != destColumnDescriptor.isAutoIncrement())
	    	return true;
	        
	    // Default values are compared only when both are set; going from no default to a default,
	    // or back, is not reported here.
	    if( (sourceColumnDescriptor.getColumnDef() != destColumnDescriptor.getColumnDef()) &&
	    		sourceColumnDescriptor.getColumnDef() != null && destColumnDescriptor.getColumnDef() != null &&
				!destColumnDescriptor.getColumnDef().equalsIgnoreCase(sourceColumnDescriptor.getColumnDef()))
	    	return true;
	    return false;
  }
  
  /**
   * This method specifies, if a table has changed. This will be the case, if 
   * a column has been added, removed, renamed or modified.
   */
  public boolean isTableModified( TableDescriptor tableTD, TableDescriptor modifiedTD){
      // Compare the columns and check, if the different columns are modified.
      // iterate through the columnDescriptors
      for( int i = 0; i  < modifiedTD.getColumnDescriptors().length; i++){
          ColumnDescriptor newColumnDescriptor = modifiedTD.getColumnDescriptors()[ i];
          boolean wasGrFound = false;
          // check, if there is the column with the same name in the first table
          for( int j = 0; j < tableTD.getColumnDescriptors().length; j++){
              ColumnDescriptor columnDescriptor = tableTD.getColumnDescriptors()[ j]; 
              // Names are matched ignoring case, so only changing the case of a name does not
              // count as a change.
              if( columnDescriptor.getName().equalsIgnoreCase( newColumnDescriptor.getName())){
                  wasGrFound = true;
                  // check, if the column is modified
                  if( isColumnModified( newColumnDescriptor, columnDescriptor)){
                      return true;
                  }             
                  break;
              }
              // check, if the column has been renamed
              else if( columnDescriptor.getName().equalsIgnoreCase( ((InternalColumnDescriptor)newColumnDescriptor).getEditableName())){
                  return true;
              }
          }
          // a new column has been introduced.
          if( !wasGrFound){
              return true;
          }
      }
      // check, if there is a column inside the first table which is not inside the second.
      // iterate through the columnDescriptors
      for( int i = 0; i  < tableTD.getColumnDescriptors().length; i++){
          ColumnDescriptor columnDescriptor = tableTD.getColumnDescriptors()[ i];
          boolean wasGrFound = false;
          // check, if there is the column with the same name in the second table
          for( int j = 0; j < modifiedTD.getColumnDescriptors().length; j++){
              ColumnDescriptor newColumnDescriptor = modifiedTD.getColumnDescriptors()[ j]; 
              if( columnDescriptor.getName().equalsIgnoreCase( newColumnDescriptor.getName())){
                  wasGrFound = true;
                  break;
              }
              // check, if the column has been renamed
              else if( columnDescriptor.getName().equalsIgnoreCase( ((InternalColumnDescriptor)newColumnDescriptor).getEditableName())){
                  wasGrFound = true;                  
                  break;
              }
          }
          // a column has been removed.
          if( !wasGrFound){
              return true;
          }
      }
      return false;
  }

  /**
   * This method compares the null columnDescriptor with a new descriptor 
   * to check, if a nullcolumn ist modified with not modifying the data type.
   * 
   */
  public boolean isNullColumnModifiable(ColumnDescriptor sourceColumnDescriptor, ColumnDescriptor destColumnDescriptor){
        	// Only a change to NOT NULL is restricted: it is allowed when the new column has a
        	// non-empty default to fill existing rows.
        	if( destColumnDescriptor.getNullable() != sourceColumnDescriptor.getNullable() &&
                destColumnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls){
              if( destColumnDescriptor.getColumnDef() != null && destColumnDescriptor.getColumnDef().length() != 0)
		          return true;
              else return false;
            }
        return true;
  }
  
  /**
   * Builds the statements, which transfer the columns of the table to the columns of the new table.
   */
  public String[] getModifyTableStatements( TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor,
          ConnectionDescriptor connectionDescriptor, long startWithAutoincrement) throws SQLException{
      ArrayList commands = new ArrayList();
      // An unchanged table gives an empty array, never null.
      if( !isTableModified( tableDescriptor, newTableDescriptor))
          return new String[ 0];
      for( int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++){
          ColumnDescriptor newColumnDescriptor = newTableDescriptor.getColumnDescriptors()[ i];
          boolean wasFound = false;
          boolean wasChanged = false;
          ColumnDescriptor changedColumnDescriptor = null;
          for( int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++){
              ColumnDescriptor columnDescriptor = tableDescriptor.getColumnDescriptors()[ j];
              // Here names are matched with case, unlike in isTableModified and in the drop loop
              // below.
              if( columnDescriptor.getName().equals( newColumnDescriptor.getName())){
                  wasFound = true;
                  // The order of tests matches isColumnModified: type first, then nullability,
                  // digits, size and auto increment, and last the default value when both defaults
                  // are set.
                  if( columnDescriptor.getDataType() != newColumnDescriptor.getDataType() &&
                          !columnDescriptor.getTypeName().equalsIgnoreCase( newColumnDescriptor.getTypeName())){
                      wasChanged = true;
                      changedColumnDescriptor = columnDescriptor;
                  }
                  else if( columnDescriptor.getNullable() == newColumnDescriptor.getNullable() &&
                          columnDescriptor.getDecimalDigits() == newColumnDescriptor.getDecimalDigits() &&
                          columnDescriptor.getColumnSize() == newColumnDescriptor.getColumnSize() &&
                          columnDescriptor.isAutoIncrement() == newColumnDescriptor.isAutoIncrement()){
                      if( columnDescriptor.getColumnDef() != newColumnDescriptor.getColumnDef() &&
                              columnDescriptor.getColumnDef() != null && newColumnDescriptor.getColumnDef() != null &&
                              !columnDescriptor.getColumnDef().equalsIgnoreCase( newColumnDescriptor.getColumnDef())){
                          wasChanged = true;
                          changedColumnDescriptor = columnDescriptor;
                      }
                  }
                  else {
                      wasChanged = true;
                      changedColumnDescriptor = columnDescriptor;
                  }
                  break;
              }
              // the column has been renamed
              if( columnDescriptor.getName().equalsIgnoreCase( ((InternalColumnDescriptor)newColumnDescriptor).getEditableName())){
                  // A compatible rename is done in place; otherwise the new column is created and
                  // the old one dropped, so its data is not carried over by these statements.
                  if( compareColumns( columnDescriptor, newColumnDescriptor) &&
                          isNullColumnModifiable( columnDescriptor, newColumnDescriptor)){
                      commands.addAll( Arrays.asList( getRenameColumnStatement( tableDescriptor, newColumnDescriptor,
                              connectionDescriptor.getTypeDescriptors())));
                  }
                  else {
                      commands.add( getCreateColumnStatement( tableDescriptor, newColumnDescriptor,
                              connectionDescriptor.getTypeDescriptors()));
                      commands.add( getDropColumnStatement( tableDescriptor, columnDescriptor));
                  }
                  wasFound = true;
              }
          }
          // A column with neither a name match nor a rename match is added.
          if( !wasFound){
              commands.add( getCreateColumnStatement( tableDescriptor, newColumnDescriptor,
                      connectionDescriptor.getTypeDescriptors()));
          }
          else if( wasChanged){
              // The onlyInsert flag tells getModifyColumnStatement whether the types are
              // compatible and the null change is allowed.
              boolean sameDataType = compareColumns( changedColumnDescriptor, newColumnDescriptor) &&
                      isNullColumnModifiable( changedColumnDescriptor, newColumnDescriptor);
              commands.addAll( Arrays.asList( getModifyColumnStatement( tableDescriptor, newColumnDescriptor,
                      connectionDescriptor.getTypeDescriptors(), sameDataType)));
          }
      }
      // drop the columns, which are not inside the new table any more
      for( int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++){
          ColumnDescriptor columnDescriptor = tableDescriptor.getColumnDescriptors()[ i];
          boolean wasFound = false;
          for( int j = 0; j < newTableDescriptor.getColumnDescriptors().length; j++){
              ColumnDescriptor newColumnDescriptor = newTableDescriptor.getColumnDescriptors()[ j];
              if( columnDescriptor.getName().equalsIgnoreCase( newColumnDescriptor.getName())){
                  wasFound = true;
                  break;
              }
              if( columnDescriptor.getName().equalsIgnoreCase( ((InternalColumnDescriptor)newColumnDescriptor).getEditableName())){
                  wasFound = true;
                  break;
              }
          }
          if( !wasFound)
              commands.add( getDropColumnStatement( tableDescriptor, columnDescriptor));
      }
      return (String[]) commands.toArray( new String[ 0]);
  }

  public abstract boolean needsSchema();

  public boolean supportsTypeDescriptor( TypeDescriptor descriptor){
      return true;
  }

  public abstract String getViewTextStatement( String viewName);
  /**
   * Shares the static formatter with searchValues, so the text form matches what the date search
   * expects.
   */
  public String getTimestampString( Date date){
      if( formatter == null)
          formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
      return formatter.format( date);
    }
  // array of customized names for date times.
  private static String []defaultTimestampNames = new String[]{ "timestamp", "current timestamp", "current utc timestamp",
      "utc timestamp", "CURRENT_TIMESTAMP", "NOW", "TODAY", "DATE", "time", "current time", "CURRENT_TIME", "SYSDATE", "DATE",
      "date", "current date", "CURRENT_DATE", "YEAR"};
  
  boolean isDateIdentifier( String identifier){
      for( int i = 0; i < defaultTimestampNames.length; i++)
          if( defaultTimestampNames[ i].equalsIgnoreCase( identifier))
              return true;
      return false;
  }
  
  /**
   * Keeps the first occurrence of each name in input order; names are compared exactly, with case.
   */
  ArrayList reorganizeForeignKeyNames( ForeignKeyDescriptor[] descriptors){
      ArrayList indexNames = new ArrayList();
      // we have do reorganize the names, so we have a unique field list.
      for( int i = 0; i < descriptors.length; i++){
          if( !indexNames.contains( descriptors[ i].getName())){
              indexNames.add( descriptors[ i].getName());
          }
      }
      return indexNames;
  }
  
  /**
   * This method collects the unique index names, containing only the first primary key.
   */
  ArrayList reorganizeIndexNames( IndexDescriptor[] indDescriptors){
      
      ArrayList indexNames = new ArrayList();
      // we have do reorganize the names, so we have a unique field list.
      boolean wasGrFound = false;
      for( int i = 0; i < indDescriptors.length; i++){
          // Primary key entries are taken only until the first primary key name has been added;
          // the names of later primary keys are skipped.
          if( !indDescriptors[ i].isPrimaryKey() || !wasGrFound){
              if( !indexNames.contains( indDescriptors[ i].getName())){
                  indexNames.add( indDescriptors[ i].getName());
                  if( indDescriptors[ i].isPrimaryKey())
                      wasGrFound = true;
              }
          }
      }
      return indexNames;
  }
	
  abstract String getCreateForeignKeyStatement( TableDescriptor table, ForeignKeyDescriptor[] keyDescriptors);
  public abstract String [] getCreateForeignKeyStatements( TableDescriptor table) throws SQLException;
  public abstract String getCreateIndexStatement( TableDescriptor table, IndexDescriptor indDescriptors[]);
  public abstract String [] getCreateTableInternalCopyStatements( TableDescriptor tableTo, TableDescriptor tableFrom, 
          TypeDescriptor[] typeDescriptors, long count);
  public abstract String[] getCreateTableStatements( TableDescriptor tableDescriptor,
          TypeDescriptor[] typeDescriptors, long count);
  public abstract String getDropColumnStatement(TableDescriptor tableDescriptor,
          ColumnDescriptor columnDescriptor); 
  public abstract String getDropForeignKeyStatement( TableDescriptor table, ForeignKeyDescriptor[] keyDescriptors) throws SQLException; 
  public abstract String getDropIndexStatement(TableDescriptor keyDescriptor, IndexDescriptor cDescriptor);

  public abstract String[] getDropTableStatement( TableDescriptor table, ConnectionDescriptor dbDesc);
  public abstract String getMaxColumnValueStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor);
  abstract public String[] getModifyColumnStatement(TableDescriptor modifiedTableDescriptor,
          ColumnDescriptor modifiedColumnDescriptor, TypeDescriptor[] typeDescriptorArray, boolean onlyInsert);
  public abstract String getCreateColumnStatement(TableDescriptor tableDescriptor,
          ColumnDescriptor newColumnDescriptor, TypeDescriptor[] typeDescriptors);
  public abstract String[] getRenameColumnStatement( TableDescriptor tableDescriptor,
          ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptorArray);
  public abstract String[] getRenameTableStatements( TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor,
          TypeDescriptor[] typeDescriptors, ConnectionDescriptor connectionDescriptor);

  /**
   * Builds the "create view" statement that fits the database better than the default
   * String.
   */
  public String getCreateViewStatement( ViewDescriptor viewDescriptor) throws SQLException{
      // Any ALTER keyword in the stored view text is turned into CREATE.
      return formatViewStatement( viewDescriptor, "ALTER", "CREATE");
  }
  
  /**
   * Builds the "alter view" statement from the text of the view.
   */
  public String getModifyViewStatement( ViewDescriptor viewDescriptor) throws SQLException{
      // Any CREATE keyword in the stored view text is turned into ALTER.
      return formatViewStatement( viewDescriptor, "CREATE", "ALTER");
  }
  
  /**
   * The new view is created before the old one is dropped, so the two must have different names;
   * the old name is used unquoted.
   */
  public String[] getRenameViewStatement( ViewDescriptor newViewDescriptor, ViewDescriptor viewDescriptor) throws SQLException{
      String[] statements = new String[ 2];
      statements[ 0] = getCreateViewStatement( newViewDescriptor);
      statements[ 1] = "DROP VIEW " + viewDescriptor.getName();
      return statements;
  }
  
  /**
   * Rewrites the text of the view: the keyword toReplace is replaced by replacement and
   * the name after the keyword VIEW is replaced by the name of the view descriptor.
   * Comments and quoted text stay untouched.
   */
  private String formatViewStatement( ViewDescriptor viewDescriptor, String toReplace, String replacement) throws SQLException{
      // The text is tokenized as written so that comments and quoted text pass through unchanged,
      // apart from the // comments dropped by addMainChars.
      StreamTokenizer streamTokenizer = new StreamTokenizer( new StringReader( viewDescriptor.getText()));
      addMainChars( streamTokenizer);
      boolean alterOrCreateIsReached = false;
      boolean viewIsReached = false;
      boolean firstSlash = false;
      boolean endStarDetected = false;
      boolean isStarComment = false;
      boolean isText = false;
      StringBuffer appended = new StringBuffer();
      try {
          while( streamTokenizer.nextToken() != StreamTokenizer.TT_EOF){
              if( streamTokenizer.ttype == StreamTokenizer.TT_WORD){
                  if( firstSlash) firstSlash = false;
                  if( !isStarComment && !isText){
                      // The word to replace is changed wherever it appears outside comments and
                      // quotes, not only at the start of the statement.
                      if( streamTokenizer.sval.equalsIgnoreCase( toReplace)){
                          appended.append( replacement);
                          alterOrCreateIsReached = true;
                      }
                      else if( streamTokenizer.sval.equalsIgnoreCase( replacement)){
                          appended.append( streamTokenizer.sval);
                          alterOrCreateIsReached = true;
                      }
                      else if( streamTokenizer.sval.equalsIgnoreCase( "VIEW") && alterOrCreateIsReached){
                          viewIsReached = true;
                          appended.append( streamTokenizer.sval);
                      }
                      else if( viewIsReached){
                          if( streamTokenizer.sval.equalsIgnoreCase( viewDescriptor.getSchema()))
                              appended.append( streamTokenizer.sval);
                          else {
                              viewIsReached = false;
                              alterOrCreateIsReached = false;
                              appended.append( viewDescriptor.getName());
                          }
                      }
                      else appended.append( streamTokenizer.sval);
                  }
                  else appended.append( streamTokenizer.sval);
              }
              else if( streamTokenizer.ttype == StreamTokenizer.TT_NUMBER){
                  // Numbers are never produced, because addMainChars resets the syntax without
                  // calling parseNumbers; digits arrive as word characters.
                  appended.append( streamTokenizer.nval);
                  if( firstSlash) firstSlash = false;
              }
              else {
                  // Spaces and line breaks are ordinary characters after resetSyntax, so they are
                  // copied one by one and the layout of the text is kept.
                  char c = (char)streamTokenizer.ttype;
                  appended.append( c);
                  // A '/' right after a '*' inside a comment closes the comment; endStarDetected
                  // is cleared by any other ordinary character.
                  if( c == '/' && endStarDetected) isStarComment = false;
                  else if( c == '/' && !firstSlash) firstSlash = true;
                  else if( c == '*' && firstSlash){
                      isStarComment = true;
                      firstSlash = false;
                  }
                  else if( c == '*' && isStarComment) endStarDetected = true;
                  else if( c == '\'' && !isText) isText = true;
                  else if( c == '\'') isText = false;
                  else endStarDetected = false;
              }
          }
      }
      catch( IOException ex){
          // The IOException can only come from the StringReader; it is reported as an SQLException
          // with the localized message.
          throw new SQLException( Bundle.getString( "DBInfo.canNotFormarViewStatemen") + "\n"
                  + Bundle.getString( "DBInfo.reason") + ex.getMessage());
      }
      return appended.toString();
  }
  
  public String[] getCreateConstraintsStatements(TableDescriptor tableFrom, TableDescriptor tableTo) throws SQLException
  {
    ArrayList retVector = new ArrayList();

    // The indecies to create.
    Object[] indexKeys = sortIndexDescriptors( tableTo.getIndexDescriptors());
    // The existing indecies.
    Object[] oldIndexKeys = sortIndexDescriptors( tableFrom.getIndexDescriptors());

    for (int i = 0; i < indexKeys.length; i++)
    {
      boolean wasGrFound = false;
      // The indexDescriptors inside the keys all have the same name, so we take the first one.
      IndexDescriptor[] cDescriptors = (IndexDescriptor[]) indexKeys[i];
      // Every index group of the new table is created if no group of the old table has the same
      // name, ignoring case.
      if (cDescriptors.length > 0)
      {
        // The index table does not contain that kind of a key, so the key has to be created.
        if (oldIndexKeys.length == 0)
        {
          wasGrFound = true;
          String statement = getCreateIndexStatement( tableTo, cDescriptors);
          if( statement != null && statement.length() > 0)
        	  retVector.add(statement);
        }
        for (int j = 0; j < oldIndexKeys.length; j++)
        {
          // The indexDescriptors inside the keys all have the same name, so we take the first one.
          IndexDescriptor[] oldcDs = (IndexDescriptor[]) oldIndexKeys[j];
          if (oldcDs.length > 0)
          {
            if (cDescriptors[0].getName().equalsIgnoreCase( oldcDs[0].getName()))
            {
              wasGrFound = true;
              // IndexDescriptors of different sizes are surely different
              if (cDescriptors.length == oldcDs.length)
              {
                for (int k = 0; k < cDescriptors.length; k++)
                {
                  boolean wasFound = false;
                  // compare them with each other, if one is not found, the key has to be created
                  for (int k2 = 0; k2 < oldcDs.length; k2++)
                  {

                    if (cDescriptors[k].getColumnName().equalsIgnoreCase( oldcDs[k2].getColumnName()))
                    {
                      wasFound = true;
                    }
                  }
                  if (!wasFound)
                  {
                    String statement = getCreateIndexStatement( tableTo, cDescriptors);
                    if( statement != null && statement.length() > 0)
                    	retVector.add(statement); 
                    break;
                  }
                }
              }
              else { 
                String statement = getCreateIndexStatement( tableTo, cDescriptors);
                if( statement != null && statement.length() > 0)
                	retVector.add(statement);
              }
            }
          }
          else {
            // The index table does not contain that kind of a key, so the key has to be created.
            wasGrFound = true;
            String statement = getCreateIndexStatement( tableTo, cDescriptors);
            if( statement != null && statement.length() > 0)
            	retVector.add(statement);
            
          }
        }
      }
      if (!wasGrFound)
      {
          String statement = getCreateIndexStatement( tableTo, cDescriptors);
          if( statement != null && statement.length() > 0)
        	  retVector.add(statement);
      }
    }
    
    // The foreign keys to create.
    Object[] foreignKeyKeys = sortForeignKeyDescriptors( tableTo.getForeignKeyDescriptors());
    // The existing foreign keys.
    Object[] oldForeignKeyKeys = sortForeignKeyDescriptors(tableFrom.getForeignKeyDescriptors());

    // The foreign key groups are handled like the index groups above; a key counts as equal only
    // if update rule, delete rule and all column and table names match.
    for (int i = 0; i < foreignKeyKeys.length; i++)
    {
      // The ForeignKeyDescriptors inside the keys all have the same name, so we take the first one.
      ForeignKeyDescriptor[] fKDescriptors = (ForeignKeyDescriptor[]) foreignKeyKeys[i];
      boolean wasGrFound = false;
      if (fKDescriptors.length > 0)
      {
        if (oldForeignKeyKeys.length == 0)
        {
          wasGrFound = true;
          String statement = getCreateForeignKeyStatement( tableTo, fKDescriptors);
          if( statement != null && statement.length() > 0) 
        	  retVector.add(statement);
        }
        for (int j = 0; j < oldForeignKeyKeys.length; j++)
        {
          // The ForeignKeyDescriptors inside the keys all have the same name, so we take the first one.
          ForeignKeyDescriptor[] oldFKDs = (ForeignKeyDescriptor[]) oldForeignKeyKeys[j];
          if (oldFKDs.length > 0)
          {
            if (fKDescriptors[0].getName().equalsIgnoreCase( oldFKDs[0].getName()))
            {
              wasGrFound = true;
              // ForeignKeyDescriptors of different sizes are surely different
              if (fKDescriptors.length == oldFKDs.length)
              {
                for (int k = 0; k < fKDescriptors.length; k++)
                {
                  boolean wasFound = false;
                  // compare them with each other, if one is not found, the key has to be created
                  for (int k2 = 0; k2 < oldFKDs.length; k2++)
                  {

                    if ((fKDescriptors[k].getDeleteRule() == oldFKDs[k2].getDeleteRule()) && fKDescriptors[k].getFKColumnName().equalsIgnoreCase(oldFKDs[k2].getFKColumnName()) && fKDescriptors[k].getPKColumnName().equalsIgnoreCase(
                        oldFKDs[k2].getPKColumnName()) && fKDescriptors[k].getPKTableName().equalsIgnoreCase(oldFKDs[k2].getPKTableName()) && (fKDescriptors[k].getUpdateRule() == oldFKDs[k2].getUpdateRule()))
                      wasFound = true;
                  }
                  if (!wasFound){
                    String statement = getCreateForeignKeyStatement(tableTo, fKDescriptors);
                    if( statement != null && statement.length() > 0) 
                    	retVector.add(statement);
                    break;
                    
                  }
                }
              }
              else {
                String statement = getCreateForeignKeyStatement( tableTo, fKDescriptors);
                if( statement != null && statement.length() > 0) 
                	retVector.add(statement);
              }
            }
          }
          else {
            wasGrFound = true;
            String statement = getCreateForeignKeyStatement( tableTo, fKDescriptors);
            if( statement != null && statement.length() > 0) 
            	retVector.add(statement);
            
          }
        }
      }
      if (!wasGrFound){
          String statement = getCreateForeignKeyStatement( tableTo, fKDescriptors);
          if( statement != null && statement.length() > 0) 
        	  retVector.add(statement);
      }
    }

    return (String[]) retVector.toArray( new String[ 0]);
  }
  
  /**
   * Builds the statements to drop the indices and foreign keys of the old table,
   * which are missing or changed in the new table.
   */
  public String[] getDropContraintsStatement( TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor) throws SQLException{
      // An old index or key is dropped when the new table has no entry with the same name and the
      // same column; duplicate statements are left out.
      ArrayList statements = new ArrayList();
      for( int i = 0; i < oldTableDescriptor.getIndexDescriptors().length; i++){
          IndexDescriptor oldDescriptor = oldTableDescriptor.getIndexDescriptors()[ i];
          ArrayList foundDescriptors = new ArrayList();
          for( int j = 0; j < newTableDescriptor.getIndexDescriptors().length; j++){
              IndexDescriptor newDescriptor = newTableDescriptor.getIndexDescriptors()[ j];
              // An old index part of a multi-column index is matched by its own column, so
              // removing one column of an index drops the whole index once.
              if( oldDescriptor.getName().equalsIgnoreCase( newDescriptor.getName()))
                  foundDescriptors.add( newDescriptor);
          }
          boolean columnFound = false;
          for( Iterator ite = foundDescriptors.iterator(); ite.hasNext();){
              IndexDescriptor descriptor = (IndexDescriptor)ite.next();
              if( descriptor.getColumnName().equalsIgnoreCase( oldDescriptor.getColumnName()))
                  columnFound = true;
          }
          if( !columnFound){
              String statement = getDropIndexStatement( oldTableDescriptor, oldDescriptor);
              if( statement != null && statement.length() > 0 && !statements.contains( statement))
                  statements.add( statement);
          }
      }
      for( int i = 0; i < oldTableDescriptor.getForeignKeyDescriptors().length; i++){
          ForeignKeyDescriptor oldDescriptor = oldTableDescriptor.getForeignKeyDescriptors()[ i];
          ArrayList foundDescriptors = new ArrayList();
          for( int j = 0; j < newTableDescriptor.getForeignKeyDescriptors().length; j++){
              ForeignKeyDescriptor newDescriptor = newTableDescriptor.getForeignKeyDescriptors()[ j];
              if( newDescriptor.getName().equalsIgnoreCase( oldDescriptor.getName()))
                  foundDescriptors.add( newDescriptor);
          }
          boolean columnFound = false;
          for( Iterator ite = foundDescriptors.iterator(); ite.hasNext();){
              ForeignKeyDescriptor descriptor = (ForeignKeyDescriptor)ite.next();
              if( descriptor.getDeleteRule() == oldDescriptor.getDeleteRule() &&
                  descriptor.getFKColumnName().equalsIgnoreCase( oldDescriptor.getFKColumnName()) &&
                  descriptor.getPKColumnName().equalsIgnoreCase( oldDescriptor.getPKColumnName()) &&
                  descriptor.getPKTableName().equalsIgnoreCase( oldDescriptor.getPKTableName()) &&
                  descriptor.getUpdateRule() == oldDescriptor.getUpdateRule())
                  columnFound = true;
          }
          if( !columnFound){
              String statement = getDropForeignKeyStatement( oldTableDescriptor, new ForeignKeyDescriptor[]{ oldDescriptor});
              if( statement != null && statement.length() > 0 && !statements.contains( statement))
                  statements.add( statement);
          }
      }
      return (String[]) statements.toArray( new String[ 0]);
  }
  
  /**
   * This method adds the needed SQl-Statements to create comments for the passed table descriptor.
   * The execution of the statements fills the comment field of the table object inside the destination database
   * The table, which inside the destination database will have a comment.
   */
  public String[] getCreateCommentStatements( TableDescriptor tableDescriptor){
      // The default returns null rather than an empty array; callers must handle null.
      return null;
  }
  /**
   * This comparesboth tables according to non modifiable attributes to get a feeling for if the table might have changed.
   */
  public boolean compareConstraints( TableDescriptor tableFrom, TableDescriptor tableTo){
      
    // The result is true when the constraints might differ; names and columns are compared with
    // case here, unlike in the create and drop builders.
    int i; 
    // IF THERE IS A DIFFERENT NUMBER OF PRIMARY KEYS OR FOREIGN KEYS, THE TABLES MIGHT BE DIFFERENT
    if( tableFrom.getIndexDescriptors().length != tableTo.getIndexDescriptors().length)
    	return true;
    
    if( tableFrom.getForeignKeyDescriptors().length != tableTo.getForeignKeyDescriptors().length)
    	return true;
    
    for( i = 0; i < tableTo.getIndexDescriptors().length; i++){
      IndexDescriptor indD = tableTo.getIndexDescriptors()[ i];
      
      ArrayList foundDescriptors = new ArrayList();
      for( int j = 0; j < tableFrom.getIndexDescriptors().length; j++){
          IndexDescriptor foundDescr = tableFrom.getIndexDescriptors()[ j];
          // Check, if the names are identical.
          if( foundDescr.getName().equals( indD.getName()))
              foundDescriptors.add( foundDescr);
      }
      
      // Index does not exist. Tables seem to be different.
      if( foundDescriptors.size() == 0) return true;
      boolean columnFound = false;
      for( Iterator ite = foundDescriptors.iterator(); ite.hasNext();){
          IndexDescriptor descriptor = (IndexDescriptor)ite.next();
          // look, if the same column is inside the old table
          if( descriptor.getColumnName().equals( indD.getColumnName()))
              columnFound = true;
      }
      
      if( !columnFound)
          // This index was not found in the old table. Return true
          return true;    
    }
    // All foreign keys must have the same delete/update rule and 
    // referencing/referenced tables/columns that they exist before.
    
    for( i = 0; i < tableTo.getForeignKeyDescriptors().length; i++){
      ForeignKeyDescriptor fkD = tableTo.getForeignKeyDescriptors()[ i];
      ArrayList foundDescriptors = new ArrayList();
      for( int j = 0; j < tableFrom.getForeignKeyDescriptors().length; j++){
          ForeignKeyDescriptor foundDescr = tableFrom.getForeignKeyDescriptors()[ j];
          // Check, if the names are identical.
          if( foundDescr.getName().equals( fkD.getName()))
              foundDescriptors.add( foundDescr);
      }
      
      // The constraint could not be found => tables have changed
      if( foundDescriptors.size() == 0) return true;
      boolean columnFound = false;
      for( Iterator ite = foundDescriptors.iterator(); ite.hasNext();){
          ForeignKeyDescriptor descriptor = (ForeignKeyDescriptor)ite.next();
          // look, if the same column is inside the old table
          if( descriptor.getDeleteRule() == fkD.getDeleteRule() &&
              descriptor.getFKColumnName().equals( fkD.getFKColumnName()) &&
              descriptor.getPKColumnName().equals( fkD.getPKColumnName()) &&
              descriptor.getPKTableName().equals( fkD.getPKTableName()) &&
              descriptor.getUpdateRule() == fkD.getUpdateRule())
              columnFound = true;
      }
      
      if( !columnFound)
          // The constraint has been found but not with the same properties. => Return true
          return true;
    }
      
    return false;
    
  }
  
	/**
	 * This method brings foreign key descriptors in an order. The foreign keyDescriptors inside one key are always consecutive. Proprtie: equal names.
	 * @param keyDescriptors 
	 * @return The foreign key descriptors grouped by key as ForeignKeyDescriptor arrays
	 */
	static Object[] sortForeignKeyDescriptors( ForeignKeyDescriptor[] keyDescriptors){
	    return sortForeignKeyDescriptors( keyDescriptors, null, null);
	}
	
	static private Object[] sortForeignKeyDescriptors( ForeignKeyDescriptor[] keyDescriptors, ArrayList result, ArrayList correctlySorted) 
	{
	    // The grouping calls itself once for each key group, so the depth grows with the number of
	    // keys.
	    if( correctlySorted == null)
	        correctlySorted = new ArrayList();
	    if( result == null)
		   result = new ArrayList();

		ArrayList resultkeyList = new ArrayList();
		ForeignKeyDescriptor akt = null;
		boolean nextIsSearched = false;
		for( int i = 0; i < keyDescriptors.length; i++){
			// search for the first same key.
			if( !nextIsSearched){
		        boolean wasFoundInOkay = false;
		        // check, if the key was already sorted.
		        for( Iterator ite = correctlySorted.iterator(); ite.hasNext();){
		            if( (ForeignKeyDescriptor)ite.next() == keyDescriptors[ i]) wasFoundInOkay = true;
		        }
				// akt != keyDescriptors[i] is always true for a descriptor not yet sorted, so the
				// first such descriptor starts the next group.
				if( !wasFoundInOkay && (akt == null || akt != keyDescriptors[ i])){
					akt = keyDescriptors[ i];
					// after that one, every key of that kind is put into this key.
					nextIsSearched = true;
					correctlySorted.add( keyDescriptors[ i]);
					resultkeyList.add( keyDescriptors[ i]);
				}
			}
			// is not the first any more, we look for the same keyname to append them to the akt-vector
			else if( keyDescriptors[ i].getPKTableName().equalsIgnoreCase( akt.getPKTableName()) && 
			        keyDescriptors[ i].getName().equalsIgnoreCase( akt.getName())){
				correctlySorted.add( keyDescriptors[ i]);
				resultkeyList.add( keyDescriptors[ i]);
			}
		}
		// add the extracted key to the indecies.
		if( resultkeyList.size() > 0){
			// Every call adds exactly one group, in the order of the first descriptor of each
			// group in the input.
			result.add( resultkeyList.toArray( new ForeignKeyDescriptor[ 0]));
		}
		
		// we have to make again with the elements that are not inside yet.
		if( correctlySorted.size() != keyDescriptors.length)
		    sortForeignKeyDescriptors( keyDescriptors, result, correctlySorted);
				    
	    // Each call returns the shared result list, so the outermost return holds all groups.
	    return result.toArray();
	}
	/**
	 * This method brings index descriptors in an order. The indexDescriptors inside one index are always consecutive. Proprtie: equal names.
	 * @param indexDescriptors 
	 * @return The index descriptors grouped by index as IndexDescriptor arrays
	 */
	static Object[] sortIndexDescriptors( IndexDescriptor[] indexDescriptors){
	    return sortIndexDescriptors( indexDescriptors, null, null);
	}
	
	static private Object[] sortIndexDescriptors( IndexDescriptor[] indexDescriptors, ArrayList result, ArrayList correctlySorted)
	{
	    if( correctlySorted == null)
	        correctlySorted = new ArrayList();
	    if( result == null)
		   result = new ArrayList();

		ArrayList resultindecies = new ArrayList();
		IndexDescriptor akt = null;
		boolean nextIsSearched = false;
		for( int i = 0; i < indexDescriptors.length; i++){
			// search for the first same key.
			if( !nextIsSearched){
		        boolean wasFoundInOkay = false;
		        // check, if the key was already sorted.
		        for( Iterator ite = correctlySorted.iterator(); ite.hasNext();){
		            if( (IndexDescriptor)ite.next() == indexDescriptors[ i]) wasFoundInOkay = true;
		        }
				// Unlike the foreign key version, this one groups indexes only by name, ignoring
				// case.
				if( !wasFoundInOkay && akt == null){
					akt = indexDescriptors[ i];
					// after that one, every key of that kind is put into this key.
					nextIsSearched = true;
					correctlySorted.add( indexDescriptors[ i]);
					resultindecies.add( indexDescriptors[ i]);

				}
			}
			// is not the first any more, we look for the same keyname to append them to the akt-vector
			else if( indexDescriptors[ i].getName().equalsIgnoreCase( akt.getName())){
				correctlySorted.add( indexDescriptors[ i]);
				resultindecies.add( indexDescriptors[ i]);
			}
		}
		// add the extracted key to the indecies.
		if( resultindecies.size() > 0){
			result.add( resultindecies.toArray( new IndexDescriptor[ 0]));
		}

		// we have to make again with the elements that are not inside yet.
		if( correctlySorted.size() != indexDescriptors.length)
			sortIndexDescriptors( indexDescriptors, result, correctlySorted);
	    
	    return result.toArray();
	}
	
  public abstract boolean needsStartAutoIncrementValue();
  /**
   * This method sets up the word chars of the tokenizer and enables // comments.
   */
  private void addMainChars( StreamTokenizer streamTokenizer){
      // reset the syntax of the stream tokenizer
      streamTokenizer.resetSyntax();
      // add  word-chars to get qoted words recognized
      streamTokenizer.wordChars( '_', '_');
      // '!' is a word character, so it is never read as an ordinary character.
      streamTokenizer.wordChars( '!', '!');
      streamTokenizer.wordChars( 'A', 'Z');
      streamTokenizer.wordChars( 'a', 'z');
      // Digits are word characters, so numbers come back as TT_WORD text.
      streamTokenizer.wordChars( '0', '9');
      
      // remove the comment chars
      streamTokenizer.slashSlashComments( true);
  }

  /**
   * This method collects the content of a function call and returns it as stringArray.
   * @param streamTokenizer The tokenizer containing the stringValue. 
   * The tokenizer must be in startposition to get the function call beginning with the openBracket, else
   * the result will be the rest of the parameters.
   * @return An array containing the parameters as Strings
   */
   String[] getFunctionContents( StreamTokenizer streamTokenizer) throws IOException{
      // Counts bracket depth; only the brackets of the outermost call are left out of the result.
      int nestedCounter = 0;
      StringBuffer buffer = new StringBuffer();
      ArrayList functionsContents = new ArrayList();
      
      while( streamTokenizer.nextToken() != StreamTokenizer.TT_EOF){
          if( streamTokenizer.ttype == StreamTokenizer.TT_WORD)
              buffer.append( streamTokenizer.sval);
          else if( streamTokenizer.ttype != StreamTokenizer.TT_NUMBER){
              if( streamTokenizer.ttype == '('){
                  if( nestedCounter > 0) buffer.append( '(');
                  // Text before the first '(' is collected as well, so calls that do not start at
                  // the opening bracket return the rest of the parameters.
                  nestedCounter++; 
              }
              else if( streamTokenizer.ttype == ')'){
                  nestedCounter--;
                  // The closing bracket of the outer call ends reading; an empty last argument is
                  // not added, so "f()" gives an empty array.
                  if( nestedCounter == 0){
                      if( buffer.length() > 0) functionsContents.add( buffer.toString());
                      break;
                  }
                  else buffer.append( ')');
              }
              else if( streamTokenizer.ttype == ','){
                  // Commas inside nested brackets also split the text, so "f(a, g(b, c))" gives
                  // "a", " g(b" and " c)".
                  functionsContents.add( buffer.toString());
                  buffer = new StringBuffer();
              }
              else buffer.append( (char)streamTokenizer.ttype);
          }
      }
      
      return (String[])functionsContents.toArray( new String[ 0]);
  }
  
  /**
   * This method collects the sub queries, which are marked by '§', and replaces them by their names.
   * @param queryText The query containing the sub queries.
   * @param queryResult Receives the query with the sub queries replaced by their names.
   * @return An array of SQLObject containing the names and the texts of the sub queries
   * @see com.norlano.eva3.rt.dbx.DBInfo.SQLObject
   */
   SQLObject[] getSubquerys( String queryText, StringBuffer queryResult) throws IOException{
      
      ArrayList querys = new ArrayList();
      
      // Only letters and '_' are word characters; digits and spaces pass through one by one as
      // ordinary characters.
      StreamTokenizer streamTokenizer = new StreamTokenizer( new StringReader( queryText));
      // reset the syntax of the stream tokenizer
      streamTokenizer.resetSyntax();
      // add  word-chars to get qoted words recognized
      streamTokenizer.wordChars( '_', '_');
      streamTokenizer.wordChars( 'A', 'Z');
      streamTokenizer.wordChars( 'a', 'z');
      
      boolean paranthesis = false;
      boolean aktQuery = false;
      boolean myAsCapture = false;
      int nestedQueryCount = 0;
      StringBuffer aktSQL = new StringBuffer();
      while( streamTokenizer.nextToken() != StreamTokenizer.TT_EOF){
          if( streamTokenizer.ttype == StreamTokenizer.TT_WORD){
              String word = streamTokenizer.sval;
              if( aktQuery) aktSQL.append( word);
              else if( myAsCapture){
                  if( word.equalsIgnoreCase( "as")) continue;
                  // if word is not "as", we are in the tables name.
                  else {
                      String dataTable = word;        		    		    
                      // create the descirptor
                      String subquery = aktSQL.toString();        		    		    
                      SQLObject descriptor = new SQLObject();
                      descriptor.queryName = dataTable;
                      descriptor.queryText = subquery;
                      querys.add( descriptor);        		    		    
                      // reset properties
                      aktSQL = new StringBuffer();
                      queryResult.append( dataTable);
                      myAsCapture = false;
                  }
              }
              else queryResult.append( word);
          }
          else if( streamTokenizer.ttype != StreamTokenizer.TT_NUMBER){
              char c = (char)streamTokenizer.ttype;
              // A '§' outside a sub query only marks that the next '(' opens one; any other
              // ordinary character before it cancels the mark.
              if( c == '§' && !aktQuery){
                  // start marker of a sub query
                  paranthesis = true;
              }
              else if( c == '§' && nestedQueryCount == 0){
                  // end marker of a sub query, the name follows
                  myAsCapture = true;
                  aktQuery = false;
              }
              else if( c == '(' && paranthesis){
                  aktQuery = true;
                  paranthesis = false;
                  nestedQueryCount++;
              }
              else if( c == '(' && aktQuery){
                  nestedQueryCount++;
                  aktSQL.append( "(");
              }
              else if( c == ')' && aktQuery){
                  nestedQueryCount--;
                  // The closing bracket that brings the depth back to zero is left out as well.
                  if( nestedQueryCount > 0)
                      aktSQL.append( ")");
              }
              else if( aktQuery)
                  aktSQL.append( c);
              else {
                  paranthesis = false;
                  queryResult.append( c);
              }
          }
      }
      return (SQLObject[])querys.toArray( new SQLObject[ 0]);
  	}
  
  /**
   * Name and text of a sub query.
   */
  
  static class SQLObject{
      String queryText;
      String queryName;
  }
  
  /**
   * This method tells, if views are supported by the
   * database and the appropriate driver.
   */
  public abstract boolean supportsViews();
  
    /**
     * Get method for the property fetchSize, which is used to copy tables.
     * @return the value of the field fetchSize
     */
    public abstract int getFetchSizeForCopy();
    
    /**
     * This method reads the imported foreign keys of the tables and sets them to the table descriptors.
     */
    public void fillForeignKeys( String tableCat, String tableSchemaName,
    DatabaseMetaData dbMetaData, TableDescriptor[] tableDescriptors, DBInfo databaseType) throws SQLException {
        
        // Keys are read one table at a time; the first failing table stops the method, and earlier
        // tables keep the keys already set.
        for( int i = 0; i < tableDescriptors.length; i++){
            TableDescriptor tableDescriptor = tableDescriptors[ i];
            ResultSet rs2;
            ArrayList descList;
            try {
                rs2 = dbMetaData.getImportedKeys( tableCat, tableSchemaName, tableDescriptor.getName());            	
            }catch( SQLException ex){
                // The failure is both asked about in a dialog and logged; the answer of the
                // question dialog is not used.
                MessageDialog.openQuestion( Display.getDefault(), Bundle.getString( "DBUtils.foreignKeysNotSupported"), 
                        Bundle.getString( "DBUtils.foreignKeysNotSupported"));
                ObjectLoader.addWarning( ex, Level.SEVERE, DBUtils.class.getName(), "connect2DB");
                return;
            }
            descList = new ArrayList();
    	
            while (rs2.next()) {
                ForeignKeyDescriptor keyDescriptor =
                    new ForeignKeyDescriptor();
                // Columns follow getImportedKeys: 2 and 3 are the referenced schema and table, 4
                // the referenced column, 8 the referencing column, 10 and 11 the update and delete
                // rules, 12 and 13 the foreign and primary key names, 14 the deferrability.
                keyDescriptor.setPKTableSchema(rs2.getString(2));
                keyDescriptor.setPKTableName(rs2.getString(3));
                
                keyDescriptor.setPKColumnName(rs2.getString(4));
                keyDescriptor.setFKColumnName(rs2.getString(8));
        
                keyDescriptor.setUpdateRule(rs2.getShort(10));
                keyDescriptor.setDeleteRule(rs2.getShort(11));
                keyDescriptor.setName(rs2.getString(12));
                keyDescriptor.setPKName(rs2.getString(13));
                keyDescriptor.setDeferrability(rs2.getShort(14));
                descList.add(keyDescriptor);
                if (DebugUtilities.DEBUG) {
            	System.out.println(
                        "TABLE:"
                            + tableDescriptor.getName()
                            + "-----------------");
            	System.out.println("keyDescriptor.getPKTableName():"
                                       + keyDescriptor.getPKTableName());
            	System.out.println("keyDescriptor.getPKColumnName():"
                                       + keyDescriptor.getPKColumnName());
            	System.out.println("keyDescriptor.getFKColumnName():"
                                       + keyDescriptor.getFKColumnName());
            	System.out.println("keyDescriptor.getUpdateRule():"
                                       + keyDescriptor.getUpdateRule());
            	System.out.println("keyDescriptor.getDeleteRule():"
                                       + keyDescriptor.getDeleteRule());
            	System.out.println(
                        "keyDescriptor.getName():" + keyDescriptor.getName());
            	System.out.println(
                        "keyDescriptor.getPKName():" + keyDescriptor.getPKName());
            	System.out.println("keyDescriptor.getDeferrability():"
                                       + keyDescriptor.getDeferrability());
                }
            }
            
            // The result set is only closed on the normal path; an SQLException while reading
            // leaves it open.
            rs2.close();
            
            tableDescriptor.setForeignKeyDescriptors(
            (ForeignKeyDescriptor[]) descList.toArray(
                                                                        new ForeignKeyDescriptor[0]));
        }
    }

    /**
     * This method builds a string containing the WHERE clause up to a GROUP, HAVING, UNION or '§' token.
     * Comparisons with null are turned into IS NULL or IS NOT NULL.
     */
  String getModifiedWhereClause(StreamTokenizer streamTokenizer) throws IOException{
      
      StringBuffer aktToken = new StringBuffer();
      // Operator characters are collected so that "= null" can be turned into IS NULL.
      char[] chars = new char[]{'<', '>', '='};
      boolean tokenChecking = false;
      String operator = "";
      String breakToken = "";
      while (streamTokenizer.nextToken() != StreamTokenizer.TT_EOF)
      {
        if (streamTokenizer.ttype == StreamTokenizer.TT_WORD)
        {
          String token = streamTokenizer.sval;
          // Stops at GROUP, HAVING or UNION; the stop word is added after the clause so the caller
          // can go on from there.
          if( token.equalsIgnoreCase( "GROUP") || token.equalsIgnoreCase( "HAVING") || token.equalsIgnoreCase( "UNION")){
              breakToken = token;
              break;
          }
          else if( tokenChecking && token.equalsIgnoreCase( "null")){
              aktToken.append( "<>".equals( operator) ? " IS NOT NULL " : " IS NULL ");
              tokenChecking = false;
              operator = "";
          }
          else if( tokenChecking){
              // Otherwise the collected operator is written back before the word, e.g. "a >= b".
              aktToken.append( operator).append( " ").append( token);
              tokenChecking = false;
              operator = "";
          }
          else aktToken.append( token);
        }
        else if (streamTokenizer.ttype == StreamTokenizer.TT_NUMBER)
        {
          aktToken.append( streamTokenizer.nval);
        }
        else
        {
          // A '§' ends the clause as well and is added at its end.
          if (streamTokenizer.ttype == '§')
          {
            breakToken = "§";
            break;
          }
          else {
            // Several operator characters in a row are combined, e.g. '<' then '>' gives "<>".
            int cCounter = 0;
            while( cCounter < chars.length){
                if( streamTokenizer.ttype == chars[ cCounter]){
                    operator += chars[ cCounter];
                    tokenChecking = true;
                }
                cCounter++;
            }
            // Other characters after an operator are dropped until a word or a quote comes; a
            // quote writes the operator back before the quote.
            if( tokenChecking){
                if( streamTokenizer.ttype == '\''){
                    aktToken.append( operator).append( (char)streamTokenizer.ttype);
                    tokenChecking = false;
                    operator = "";
                }
            }
            else aktToken.append( (char)streamTokenizer.ttype);
          }
        }
      }
      
      // breakToken is never null, so the end is always the stop token or empty.
      return " WHERE " + aktToken.toString() + 
      		(breakToken != null? breakToken: "");
    }
  
    /**
     * Default hook returning null; callers must handle null.
     */
    public TypeDescriptor[] getAdditionalTypeDescriptors(TypeDescriptor[] types, DatabaseMetaData dbMetaData) {
        return null;
    }
}
