/*
 * Adapts generic database tooling to Apache Derby (JavaDB). It builds DDL text for tables,
 * columns, indexes and foreign keys, reads index and primary-key metadata into descriptors, and
 * converts JDBC values in both directions. It also rewrites incoming SQL into Derby syntax and
 * finds the rank of a record that matches search conditions. Table DDL is built from one shared
 * column-definition builder, so CREATE TABLE, ADD COLUMN and the copy-based rebuild all emit the
 * same column syntax. The only shared mutable state is a static Calendar, and every use of it is
 * inside a lock on _GlobalMutex.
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
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Overrides the DBInfo hooks for two connection IDs: 0 selects the network client driver and any
 * other value selects the embedded driver. The methods returning fixed booleans, empty strings or
 * empty arrays report to the shared code which features this database path supports.
 */
public class JavaDBInfo extends DBInfo {

    /**
     * Parentheses used only by getInSubQueryLimiters to wrap a query as a derived table.
     */
    private static final char RIGHT_SUBQUERYLIMITER = ')';
    private static final char LEFT_SUBQUERYLIMITER = '(';
    /**
     * Lock object shared by all instances; getObject holds it while it reads and changes the
     * static calendar below, because a Calendar keeps mutable state between set and get.
     */
    private static Object _GlobalMutex = new Object();
    /**
     * One Calendar for the whole class, used by getObject to shift one- and two-digit years; only
     * touched inside synchronized (_GlobalMutex).
     */
    private static final Calendar calendar = Calendar.getInstance();

    private String getInSubQueryLimiters(String table, String tableName) {
        // Wraps a query as a named derived table, e.g. table "SELECT 1" and name "Q" give "(SELECT
        // 1) AS Q".
        return new StringBuffer(String.valueOf(LEFT_SUBQUERYLIMITER)).append(table).append(RIGHT_SUBQUERYLIMITER).append(" AS ").append(tableName).toString();

    }

    public String buildQuery(Connection connection, String query, String viewName, StringBuffer pureViewName, boolean viewsAllowed) throws SQLException {
        // With views allowed the query passes through unchanged; otherwise it is nested, e.g.
        // "SELECT A FROM T" becomes "SELECT * FROM (SELECT A FROM T) AS QUERYTABLE". The
        // connection, view name and pureViewName arguments do not affect the result.
        if (viewsAllowed) {
            return query;
        } else {
            return new StringBuffer("SELECT * FROM ").append(getInSubQueryLimiters(query, "QUERYTABLE")).toString();
        }
    }

    private void dropTempTable(String tableName, Statement tmpStatement) {
        try {
            // Any SQLException from the DROP is swallowed, so a table that is already gone does
            // not interrupt the caller. The name is used as given, without quoting.
            tmpStatement.execute(new StringBuffer("DROP TABLE ").append(tableName).toString());
        } catch (SQLException ignore) {
        }
    }

    public void markAutoIncrementColumns(ConnectionDescriptor connectionDescriptor, TableDescriptor[] tables) throws SQLException {
        // Walks every column of every table and turns a default text starting with
        // GENERATED_BY_DEFAULT (checked case-insensitively) into the auto-increment flag.
        for (int i = 0; i < tables.length; i++) {
            ColumnDescriptor[] columnDescriptors = tables[i].getColumnDescriptors();
            for (int j = 0; j < columnDescriptors.length; j++) {
                ColumnDescriptor columnDescriptor = columnDescriptors[j];
                // Clearing the default keeps the identity text from being written back as a
                // DEFAULT literal; getColumnDefinitionsStatement emits an identity clause for
                // flagged columns instead.
                if (columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().toUpperCase().startsWith("GENERATED_BY_DEFAULT")) {
                    columnDescriptor.setAutoIncrement(true);
                    columnDescriptor.setColumnDef(null);
                }
            }
        }
    }

    public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData metaData, String schemaPattern, String catalog, String tableName) throws SQLException {
        // The first false asks for all indexes, not only unique ones; the second asks for exact
        // rather than approximate results. Each returned row describes one column of one index.
        ResultSet resultSet = metaData.getIndexInfo(catalog, schemaPattern, tableName, false, false);
        ArrayList indexList = new ArrayList();
        // A descriptor is made per metadata row, so a two-column index yields two descriptors that
        // share INDEX_NAME and differ in ORDINAL_POSITION and COLUMN_NAME. No rows gives an empty
        // array.
        while (resultSet.next()) {
            IndexDescriptor indexDescriptor = new IndexDescriptor();
            indexDescriptor.setUnique(!resultSet.getBoolean("NON_UNIQUE"));
            indexDescriptor.setIndexQualifier(resultSet.getString("INDEX_QUALIFIER"));
            indexDescriptor.setName(resultSet.getString("INDEX_NAME"));
            indexDescriptor.setOrdinalPosition(resultSet.getShort("ORDINAL_POSITION"));
            indexDescriptor.setColumnName(resultSet.getString("COLUMN_NAME"));
            indexDescriptor.setSort(resultSet.getString("ASC_OR_DESC"));
            indexDescriptor.setFilterCondition(resultSet.getString("FILTER_CONDITION"));
            indexList.add(indexDescriptor);
        }
        resultSet.close();
        // The empty array only supplies the element type for toArray.
        IndexDescriptor[] indecieArray = (IndexDescriptor[]) indexList.toArray(new IndexDescriptor[0]);
        return indecieArray;
    }

    public String createSubQueries(Connection connection, String sql) throws SQLException {
        Reader reader = new StringReader(sql);
        // Tokenizes the SQL to remove the '§' markers around subqueries.
        StreamTokenizer stringTokenizer = new StreamTokenizer(reader);
        // resetSyntax makes every character ordinary, then only ASCII letters are word characters,
        // so digits, spaces and punctuation each arrive as a single-character token.
        stringTokenizer.resetSyntax();
        stringTokenizer.wordChars('A', 'Z');
        stringTokenizer.wordChars('a', 'z');
        StringBuffer formatedQueryBuffer = new StringBuffer();
        boolean subChar = false;
        boolean justClosedChar = false;
        try {
            // Case by case, the branches copy the text with each '§' removed and with each ')'
            // written one token late, e.g. "x§(y)§z" becomes "x(y)z": '§' is dropped, '(' is
            // copied, ')' is held until the next token arrives.
            while (stringTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
                if (stringTokenizer.ttype == StreamTokenizer.TT_WORD) {
                    if (justClosedChar) {
                        formatedQueryBuffer.append(")");
                        justClosedChar = false;
                    }
                    formatedQueryBuffer.append(stringTokenizer.sval);
                } else if (stringTokenizer.ttype == StreamTokenizer.TT_NUMBER) {
                    formatedQueryBuffer.append(stringTokenizer.nval);
                } else if (justClosedChar && (char) stringTokenizer.ttype == '§') {
                    formatedQueryBuffer.append(')');
                    justClosedChar = false;
                } else if (justClosedChar) {
                    formatedQueryBuffer.append(")");
                    formatedQueryBuffer.append((char) stringTokenizer.ttype);
                    justClosedChar = false;
                } else if ((char) stringTokenizer.ttype == '§') {
                    // A '§' marks the start of a subquery; the marker itself is never written.
                    subChar = true;
                } else if ((char) stringTokenizer.ttype == ')') {
                    // The ')' is held back so that a '§' right after it can be dropped before the
                    // parenthesis is written.
                    justClosedChar = true;
                } else if (subChar && (char) stringTokenizer.ttype == '(') {
                    formatedQueryBuffer.append('(');
                    subChar = false;
                } else {
                    subChar = false;
                    formatedQueryBuffer.append((char) stringTokenizer.ttype);
                }
            }
        } catch (IOException ex) {
            throw new SQLException(ex.getLocalizedMessage());
        }
        // A ')' held at the end of the input would otherwise be lost.
        if (justClosedChar) {
            formatedQueryBuffer.append(")");
        }
        return formatedQueryBuffer.toString();
    }

    private void deleteSearchTmpTables(HSRecordSet recList, String leftName, String rightName) throws SQLException {
        // Drops both temporary tables made by searchValues, quoting each name.
        Statement tmpStatement = recList.connection.createStatement();
        try {
            String sql;
            sql = new StringBuffer("DROP TABLE ").append(getInLimiters(leftName)).toString();
            // The drops run in order; if the first fails, the second is not attempted, the
            // statement is closed and the SQLException is passed on.
            tmpStatement.executeUpdate(sql);
            sql = new StringBuffer("DROP TABLE ").append(getInLimiters(rightName)).toString();
            tmpStatement.executeUpdate(sql);
            tmpStatement.close();
        } catch (SQLException ex) {
            tmpStatement.close();
            throw ex;
        }
    }

    private void dropView(Connection connection, String viewName) throws SQLException {
        Statement tmpStatement = connection.createStatement();
        String sql;
        try {
            // Views are removed with DROP TABLE here, as in getDropViewStatement. Any failure is
            // ignored, and the statement is closed on both paths.
            sql = new StringBuffer("DROP TABLE ").append(getInLimiters(viewName)).toString();
            tmpStatement.executeUpdate(sql);
        } catch (Exception ignore) {
        }
        tmpStatement.close();

    }

    public void fillPrimaryKeys(DatabaseMetaData metaData, String schemaPattern, String catalog, String tableName, IndexDescriptor[] indecieArray) throws SQLException {
        ResultSet resultSet = metaData.getPrimaryKeys(catalog, schemaPattern, tableName);
        // For each primary-key column reported by the metadata, every descriptor with the same
        // column name that is also unique is marked as primary key. Descriptors come from
        // createIndexDescriptors, one per index column.
        while (resultSet.next()) {
            for (int i = 0; i < indecieArray.length; i++) {
                String colName = resultSet.getString("COLUMN_NAME");
                if (indecieArray[i].getColumnName().equals(colName) &&
                        indecieArray[i].isUnique()) {
                    indecieArray[i].setPrimaryKey(true);
                }
            }
        }
        resultSet.close();
    }

    public String[] getAfterInsertStatements(TableDescriptor tableDescriptor) {
        return new String[]{};
    }

    public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor) {
        return new String[]{};
    }

    public String getBooleanAsString(boolean value) {
        // Booleans are stored as 1 and 0, which matches prepareSQL turning the words true and
        // false into 1 and 0.
        return (value ? "1" : "0");
    }

    public String getClassPosition(int connectionID) {
        return "";
    }
    /**
     * Entry 0 names the connector and entry 1 the embedded file connector; getDriverClassName maps
     * ID 0 to the client driver and any other ID to the embedded driver.
     */
    private final static String[] supportedDrivers = new String[]{"JavaDB Connector", "JavaDB Embedded File Connector"};

    /*--------Helpful functions----------*/
    private String getColumnDefinitionsStatement(TypeDescriptor[] typeDescriptorArray, String sql, ColumnDescriptor columnDescriptor, int startWithAutoincrement) {
        // Strip the "unsigned" suffix from the type name, it is not supported
        if (columnDescriptor.getTypeName().toLowerCase().endsWith("unsigned")) {
            // Cuts the 8 characters of "unsigned" and trims, e.g. "INTEGER UNSIGNED" becomes
            // "INTEGER". The descriptor itself is changed, so later calls see the shortened name.
            columnDescriptor.setTypeName(columnDescriptor.getTypeName().substring(0, columnDescriptor.getTypeName().length() - 8).trim());
        }
        // Appends to the text passed in, so getCreateTableStatement can chain every column onto
        // one CREATE TABLE string, while getCreateColumnStatement starts from an empty string.
        sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();
        sql = new StringBuffer(String.valueOf(sql)).append(getDataTypeString(columnDescriptor, typeDescriptorArray)).append(" ").toString();
        // Nullable 1 adds only a space, 0 adds NOT NULL, and any other value adds nothing, leaving
        // the database default.
        if (columnDescriptor.getNullable() == 1) {
            sql = new StringBuffer(String.valueOf(sql)).append(" ").toString();
        } else if (columnDescriptor.getNullable() == 0) {
            sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
        }
        // getCreateColumnStatement passes 1, so a column added with ALTER TABLE gets START WITH 2;
        // getCreateTableStatement passes the caller's start value.
        if (columnDescriptor.isAutoIncrement()) {
            // The identity starts at startWithAutoincrement + 1, the value above the given one.
            sql = new StringBuffer(String.valueOf(sql)).append(" GENERATED BY DEFAULT AS IDENTITY (START WITH ").append(startWithAutoincrement + 1).append(", INCREMENT BY 1) ").toString();
        }
        // Auto-increment columns never get a DEFAULT clause, because the identity supplies their
        // values.
        if (!columnDescriptor.isAutoIncrement() && columnDescriptor.getColumnDef() != null && columnDescriptor.getColumnDef().length() > 0) {
            // The sort reorders the caller's array in place; binarySearch below depends on it and
            // looks up the upper-cased type name.
            Arrays.sort(typeDescriptorArray);
            int index = Arrays.binarySearch(typeDescriptorArray, columnDescriptor.getTypeName().toUpperCase());
            if (index < 0) {
                System.out.println("Debug");

            } else {
                TypeDescriptor type = typeDescriptorArray[index];
                // The default is wrapped in the type's literal prefix and suffix, e.g. prefix and
                // suffix "'" with default abc give DEFAULT 'abc'. The suffix is written only when
                // a prefix exists.
                sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(type.getLiteralPrefix() != null ? type.getLiteralPrefix() : "").append(columnDescriptor.getColumnDef()).append(type.getLiteralPrefix() != null ? type.getLiteralSuffix() : "").append(" ").toString();
            }
        }
        return sql;
    }

    private ColumnDescriptor getColumnDescriptor(TableDescriptor tableDescriptor, String columnName) {
        // Matches by name ignoring case and returns the first hit, or null when no column has that
        // name.
        for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
            if (tableDescriptor.getColumnDescriptors()[j].getName().equalsIgnoreCase(columnName)) {
                return tableDescriptor.getColumnDescriptors()[j];
            }
        }
        return null;
    }

    /*--------End Helpful functions----------*/
    public String getCreateColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptorArray) {
        // Builds ALTER TABLE "T" ADD COLUMN followed by the shared column definition.
        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" ADD COLUMN ").append(getColumnDefinitionsStatement(typeDescriptorArray, "", columnDescriptor, 1)).toString();
        return sql;
    }

    private boolean needsToDropTables(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor) {
        // Decides whether a table change must rebuild the table instead of altering it in place.
        // It counts modified columns that exist in both versions, matched by name ignoring case.
        int modifiedColumns = 0;
        for (int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++) {
            ColumnDescriptor editColumnDescriptor = newTableDescriptor.getColumnDescriptors()[i];
            boolean found = false;
            for (int j = 0; j < oldTableDescriptor.getColumnDescriptors().length; j++) {
                ColumnDescriptor originalColumnDescriptor = oldTableDescriptor.getColumnDescriptors()[j];
                if (editColumnDescriptor.getName().equalsIgnoreCase(originalColumnDescriptor.getName())) {
                    // A modified column forces a rebuild if its nullability changes, if it is
                    // auto-increment in the new version, or if it loses auto-increment.
                    if (isColumnModified(editColumnDescriptor, originalColumnDescriptor)) {
                        modifiedColumns++;
                        if (!isNullColumnModifiable(originalColumnDescriptor, editColumnDescriptor)) {
                            return true;
                        }
                        if (editColumnDescriptor.isAutoIncrement()) {
                            return true;
                        }
                        if (!editColumnDescriptor.isAutoIncrement() && originalColumnDescriptor.isAutoIncrement()) {
                            return true;

                        }
                    }
                    found = true;
                }
            }
            // A column with no match in the old table is new; a new auto-increment column also
            // forces a rebuild.
            if (!found) {
                // Check add auto increment column
                if (!found && editColumnDescriptor.isAutoIncrement()) {
                    return true;
                }
            }
        }
        // If all columns modified
        if (modifiedColumns == newTableDescriptor.getColumnDescriptors().length) {
            // E.g. a new table of 3 columns whose 3 columns all count as modified returns true
            // even when no single change forced it.
            return true;
        }
        return false;
    }

    public boolean isNullColumnModifiable(ColumnDescriptor oldColumnDescriptor, ColumnDescriptor newColumnDescriptor) {
        // Nullability is modifiable only when it stays the same; any change returns false.
        if (newColumnDescriptor.getNullable() != oldColumnDescriptor.getNullable()) {
            return false;
        }
        return true;
    }

    public String[] getModifyTableStatements(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor, ConnectionDescriptor connectionDescriptor, long startWithAutoincrement) throws SQLException {
        return null;
    }

    public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] foreignKeyDescriptorArray) {
        // The constraint name, referenced table and delete and update rules are all taken from
        // element 0; the other elements supply only column pairs.
        String constraintName = foreignKeyDescriptorArray[0].getName();
        String foreignKeyColumnList = "";
        String primaryKeyColumnList = "";
        // Builds the two column lists in parallel with commas between entries, e.g. pairs (A,X)
        // and (B,Y) give "A","B" and "X","Y".
        for (int j = 0; j < foreignKeyDescriptorArray.length; j++) {
            foreignKeyColumnList = new StringBuffer(String.valueOf(foreignKeyColumnList)).append(getInLimiters(foreignKeyDescriptorArray[j].getFKColumnName())).toString();
            primaryKeyColumnList = new StringBuffer(String.valueOf(primaryKeyColumnList)).append(getInLimiters(foreignKeyDescriptorArray[j].getPKColumnName())).toString();
            if (j < foreignKeyDescriptorArray.length - 1) {
                foreignKeyColumnList = new StringBuffer(String.valueOf(foreignKeyColumnList)).append(",").toString();
                primaryKeyColumnList = new StringBuffer(String.valueOf(primaryKeyColumnList)).append(",").toString();
            }
        }
        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
        sql = new StringBuffer(String.valueOf(sql)).append(" ADD CONSTRAINT ").append(getInLimiters(constraintName)).toString();
        // E.g. ALTER TABLE "T" ADD CONSTRAINT "FK" FOREIGN KEY ("A","B") REFERENCES "P" ( "X","Y"
        // ).
        sql = new StringBuffer(String.valueOf(sql)).append(" FOREIGN KEY (").append(foreignKeyColumnList).append(") REFERENCES ").append(getInLimiters(foreignKeyDescriptorArray[0].getPKTableName())).append(" ( ").append(primaryKeyColumnList).append(" ) ").toString();
        // Only the cascade rule is written; any other delete or update rule adds no clause.
        if (foreignKeyDescriptorArray[0].getDeleteRule() == DatabaseMetaData.importedKeyCascade) {
            sql = new StringBuffer(String.valueOf(sql)).append(" ON DELETE CASCADE").toString();
        }
        if (foreignKeyDescriptorArray[0].getUpdateRule() == DatabaseMetaData.importedKeyCascade) {
            sql = new StringBuffer(String.valueOf(sql)).append(" ON UPDATE CASCADE").toString();
        }
        return sql;
    }

    public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
        // Each element returned by sortForeignKeyDescriptors is cast to ForeignKeyDescriptor[] and
        // becomes one ALTER TABLE statement; an empty result gives an empty array.
        Object array[] = sortForeignKeyDescriptors(tableDescriptor.getForeignKeyDescriptors());
        ArrayList statementList = new ArrayList();
        if (array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                ForeignKeyDescriptor[] foreignDescriptor = (ForeignKeyDescriptor[]) array[i];
                statementList.add(getCreateForeignKeyStatement(tableDescriptor, foreignDescriptor));

            }
        }
        return (String[]) statementList.toArray(new String[0]);
    }

    public String[] getCreateConstraintsStatements(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor) throws SQLException {
        // When the change needs a table rebuild, no constraint statements are returned; otherwise
        // the base class builds them.
        boolean needToDropTable = needsToDropTables(oldTableDescriptor, newTableDescriptor);
        if (needToDropTable) {
            return new String[]{};
        } else {
            return super.getCreateConstraintsStatements(oldTableDescriptor, newTableDescriptor);
        }
    }

    public String getCreateIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptorArray) {
        String sql;
        if (indexDescriptorArray[0].isPrimaryKey()) {
            sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).append(" ADD ").append(" PRIMARY KEY (").toString();
        } else if (indexDescriptorArray[0].isUnique()) {
            sql = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexDescriptorArray[0].getName())).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
        } else {
            sql = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptorArray[0].getName())).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
        }
        for (int i = 0; i < indexDescriptorArray.length; i++) {
            sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters(indexDescriptorArray[i].getColumnName())).toString();
            if (i < indexDescriptorArray.length - 1) {
                sql = new StringBuffer(String.valueOf(sql)).append(",").toString();
            }
        }
        sql = new StringBuffer(String.valueOf(sql)).append(")").toString();
        return sql;
    }

    private String getTableNameSchemaString(TableDescriptor tableDescriptor) {
        // The schema is written without quotes and only the table name is quoted, e.g. schema APP
        // and table T give APP."T".
        if (tableDescriptor.getSchema() != null && tableDescriptor.getSchema().length() > 0)//If schema is needed
        {
            return new StringBuffer(String.valueOf(tableDescriptor.getSchema())).append(".").append(getInLimiters(tableDescriptor.getName())).toString();
        } else {
            return getInLimiters(tableDescriptor.getName());
        }
    }

    public String[] getCreateTableInternalCopyStatements(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor, TypeDescriptor[] typeDescriptor, long startWithAutoincrement) {
        // Creates the new table with its indexes, then copies every row with INSERT ... SELECT *.
        // This depends on both tables having compatible columns in the same order, since no column
        // list is given.
        ArrayList list = new ArrayList(Arrays.asList(getCreateTableStatements(newTableDescriptor, typeDescriptor, startWithAutoincrement)));
        list.add(new StringBuffer("INSERT INTO ").append(getInLimiters(newTableDescriptor.getName())).append(" SELECT * FROM ").append(getInLimiters(oldTableDescriptor.getName())).toString());
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Returns CREATE TABLE followed by the statements of its indexes. Each auto-increment column
     * also adds a PRIMARY KEY clause on itself.
     */
    private String[] getCreateTableStatement(TableDescriptor tableDescriptor, TypeDescriptor[] typeDescriptorArray, int startWithAutoincrement) {
        // The result starts with the CREATE TABLE text at index 0, followed by one statement per
        // index from getIndexParts.
        String sql = "CREATE TABLE ";
        sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters(tableDescriptor.getName())).append("\n(").toString();
        // Sorted once here so each getColumnDefinitionsStatement call can binary-search the types.
        Arrays.sort(typeDescriptorArray);
        ColumnDescriptor[] columnDescriptorArray = tableDescriptor.getColumnDescriptors();
        for (int i = 0; i < columnDescriptorArray.length; i++) {
            ColumnDescriptor descriptor = columnDescriptorArray[i];
            sql = getColumnDefinitionsStatement(typeDescriptorArray, sql, descriptor, startWithAutoincrement);
            // E.g. an auto-increment ID column gives "ID" ... GENERATED BY DEFAULT AS IDENTITY
            // (...) followed by a separate PRIMARY KEY ("ID") entry in the column list.
            if (descriptor.isAutoIncrement()) {
                sql = new StringBuffer(String.valueOf(sql)).append(",  PRIMARY KEY (").append(getInLimiters(descriptor.getName())).append(") ").toString();
            }
            // A comma goes after each column except the last.
            if (i < columnDescriptorArray.length - 1) {
                sql = new StringBuffer(String.valueOf(sql)).append(", ").toString();
            }
        }
        sql = new StringBuffer(String.valueOf(sql)).append(")").toString();
        IndexDescriptor[] indexDescriptors = tableDescriptor.getIndexDescriptors();
        List indexParts = getIndexParts(tableDescriptor, indexDescriptors);
        ArrayList list = new ArrayList(indexParts);
        // Puts the CREATE TABLE first so it runs before the indexes that refer to the table.
        list.add(0, sql);
        String[] lst = (String[]) list.toArray(new String[0]);
        return lst;
    }

    public String[] getCreateTableStatements(TableDescriptor tableDescriptor, TypeDescriptor[] typeDescriptorArray, long startWithAutoincrement) {
        return getCreateTableStatement(tableDescriptor, typeDescriptorArray, (int) startWithAutoincrement);
    }

    public String getDatabasePosition(int connectionID) {
        return null;
    }

    /**
     * The column size is capped at the largest precision of the matching type (same JDBC type and
     * same name), e.g. size 40000 against a type precision of 32672 gives 32672; a column without
     * a size (0, as of a BLOB) gets that precision too, since Derby wants one.
     */
    private String getDataTypeString(ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptorArray) {
        String sql;
        // Starts from the column's own size; the loop below adjusts it against each type with the
        // same JDBC type and name.
        int precision = columnDescriptor.getColumnSize();
        if (typeDescriptorArray != null && typeDescriptorArray.length > 0) {
            for (int i = 0; i < typeDescriptorArray.length; i++) {
                if (typeDescriptorArray[i].getDataType() == columnDescriptor.getDataType() && typeDescriptorArray[i].getName().equalsIgnoreCase(columnDescriptor.getTypeName())) {
                    if (precision > typeDescriptorArray[i].getPrecision() || precision <= 0) {
                        precision = typeDescriptorArray[i].getPrecision();
                    }
                }
            }
        }
        switch (columnDescriptor.getDataType()) {
            case Types.FLOAT:
                sql = columnDescriptor.getTypeName();
                sql = new StringBuffer(String.valueOf(sql)).append(precision > 0 ? new StringBuffer("(").append(precision).append(")").toString() : "").toString();
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                sql = columnDescriptor.getTypeName();
                // E.g. precision 10 with 2 decimal digits gives DECIMAL(10,2), with 0 digits
                // DECIMAL(10), and precision 0 gives plain DECIMAL.
                sql = new StringBuffer(String.valueOf(sql)).append(precision > 0 ? new StringBuffer("(").append(precision).append(columnDescriptor.getDecimalDigits() > 0 ? new StringBuffer(",").append(columnDescriptor.getDecimalDigits()).append(")").toString() : ")").toString() : "").toString();
                break;
            case Types.VARCHAR:
            case Types.CHAR:
                // CHAR columns are also written as VARCHAR, e.g. precision 20 gives "VARCHAR (20)
                // ".
                sql = "VARCHAR ";
                sql += (precision > 0 ? "(" + precision + ")" : "");
                sql += " ";
                break;
            case Types.VARBINARY:
                sql = "VARCHAR ";
                // E.g. precision 16 gives "VARCHAR (16) FOR BIT DATA "; without a precision only
                // FOR BIT DATA follows.
                sql += (precision > 0 ? "(" + precision + ") FOR BIT DATA" : " FOR BIT DATA");
                sql += " ";
                break;
            case Types.BINARY:
                sql = "CHAR ";
                sql += (precision > 0 ? "(" + precision + ") FOR BIT DATA" : " FOR BIT DATA");
                sql += " ";
                break;
            case Types.LONGVARBINARY:
                // This type carries no length, so the precision is not used.
                sql = "LONG VARCHAR FOR BIT DATA";
                break;
            default:
                // Any other type is written by name alone, without size.
                sql = columnDescriptor.getTypeName();
        }
        return sql;
    }

    public int getDBType() {
        return DB_JAVADB;
    }

    public String getDropViewStatement(String viewName, String schemaName) {
        // The schema name does not enter the statement.
        return new StringBuffer("DROP TABLE ").append(getInLimiters(viewName)).toString();
    }

    public String getDriverClassName(int connectionID) {
        // ID 0 is the network client; every other ID, including 1, uses the embedded driver.
        if (connectionID == 0) {
            return "org.apache.derby.jdbc.ClientDriver";
        } else {
            return "org.apache.derby.jdbc.EmbeddedDriver";
        }
    }

    public String getDropColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
        return new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(columnDescriptor.getName())).toString();
    }

    public String getDropForeignKeyStatement(TableDescriptor tableDescriptor, ForeignKeyDescriptor[] foreignKeyDescriptorArray) throws SQLException {
        String constraintName = foreignKeyDescriptorArray[0].getName();
        // Only the constraint name from element 0 is used.
        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP FOREIGN KEY ").append(getInLimiters(constraintName)).toString();
        return sql;
    }

    public String getDropIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor indexDescriptor) {
        String sql;
        // A primary key is dropped as a constraint on the schema-qualified table; any other index
        // is dropped by its quoted name alone.
        if (indexDescriptor.isPrimaryKey()) {
            sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).append(" DROP CONSTRAINT ").append(getInLimiters(indexDescriptor.getName())).toString();
        } else {
            sql = new StringBuffer("DROP INDEX  ").append(getInLimiters(indexDescriptor.getName())).toString();
        }
        return sql;
    }

    public String[] getDropTableStatement(TableDescriptor tableDescriptor, ConnectionDescriptor connectionDescriptor) {
        return new String[]{new StringBuffer("DROP TABLE ").append(getInLimiters(tableDescriptor.getName())).toString()};
    }

    public int getFetchSizeForCopy() {
        return 0;
    }

    private String getFreeViewName(Statement tmpStatement) throws SQLException {
        // Picks a random TMP_<n> name and repeats until no table of that name answers a probe
        // query.
        Random random = new Random();
        String tableName = "";
        while (true) {
            long uniqueNumber = Math.abs(random.nextInt());
            tableName = new StringBuffer("TMP_").append(uniqueNumber).toString();
            try {
                // WHERE 1=2 returns no rows, so the probe only checks that the table exists. Any
                // exception, for any reason, is taken to mean the name is free.
                tmpStatement.executeQuery(new StringBuffer("SELECT * FROM ").append(getInLimiters(tableName)).append(" WHERE 1=2").toString());
            } catch (Exception ex) {
                // Table does not exist, so the name is free
                break;
            }
        }
        return tableName;
    }

    public String getHost(int connectionID) {
        // ID 1 returns null and every other ID returns an empty string; getPort follows the same
        // pattern.
        switch (connectionID) {
            case 1:
                return null;
            case 0:
            default:
                return "";
        }
    }

    public String getIdentityStatement() {
        return "SELECT LAST_INSERT_ID()";
    }

    public String getInDateLimiters(String date) {
        // E.g. a date text d becomes 'd'.
        return new StringBuffer("'").append(date).append("'").toString();
    }

    private List getIndexParts(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptors) {
        ArrayList list = new ArrayList();
        // reorganizeIndexNames supplies the index names; each name yields one statement built from
        // all descriptors carrying that name.
        ArrayList indexNames = reorganizeIndexNames(indexDescriptors);
        Iterator iterator = indexNames.iterator();
        int counter = 0;
        while (iterator.hasNext()) {
            String indexName = (String) iterator.next();
            java.util.ArrayList columnNames = new java.util.ArrayList();
            boolean isPrimaryKey = false;
            boolean isUniqueIndex = false;
            String sort = null;
            for (int i = 0; i < indexDescriptors.length; i++) {
                // Once a match has been a primary key, every later primary-key descriptor is added
                // too, whatever its name; duplicate column names are skipped.
                if (indexName.equals(indexDescriptors[i].getName()) || isPrimaryKey && indexDescriptors[i].isPrimaryKey()) {
                    if (!columnNames.contains(indexDescriptors[i].getColumnName())) {
                        columnNames.add(indexDescriptors[i].getColumnName());
                    }
                    // The primary-key, unique and sort flags come from the last matching
                    // descriptor.
                    isPrimaryKey = indexDescriptors[i].isPrimaryKey();
                    isUniqueIndex = indexDescriptors[i].isUnique();
                    sort = indexDescriptors[i].getSort();
                }
            }
            String sql;
            if (isPrimaryKey) {
                sql = new StringBuffer("ALTER TABLE ").append(getTableNameSchemaString(tableDescriptor)).append(" ADD ").append(" PRIMARY KEY (").toString();
            } else if (isUniqueIndex) {
                sql = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexName)).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
            } else {
                sql = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexName)).append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
            }
            Iterator columns = columnNames.iterator();
            int columnCounter = 0;
            while (columns.hasNext()) {
                sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters((String) columns.next())).toString();
                if (columnCounter < columnNames.size() - 1) {
                    // A ' DESC' is written after each column that is followed by another, when the
                    // sort code is "D".
                    sql = new StringBuffer(String.valueOf(sql)).append((sort != null && sort.equals("D") ? " DESC" : "")).append(", ").toString();
                }
                columnCounter++;
            }
            sql = new StringBuffer(String.valueOf(sql)).append(")").toString();
            list.add(sql);
            counter++;
        }
        return list;
    }

    public String getInLimiters(String tblCreated) {
        // Quotes a name in double quotes, e.g. ORDERS becomes "ORDERS"; the text inside is not
        // changed.
        return new StringBuffer(String.valueOf(LEFT_LIMITER)).append(tblCreated).append(RIGHT_LIMITER).toString();
    }

    public String getLimitString(int x, boolean effect) {
        return "";
    }
    private final char LEFT_LIMITER = '"';
    private final char RIGHT_LIMITER = LEFT_LIMITER;
    private SimpleDateFormat simpleDateFormat;

    public String getMaxColumnValueStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
        return new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName())).append(") FROM ").append(getInLimiters(tableDescriptor.getName())).toString();
    }

    public int getMaxConstraintNameLength() {
        return 0;
    }

    public String[] getModifyColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor newColumnDescriptor, TypeDescriptor[] typeDescriptorArray, boolean compatible) {
        if (compatible) {
            String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
            // Builds ALTER TABLE "T" ALTER COLUMN "C" followed by the new type text.
            sql = new StringBuffer(String.valueOf(sql)).append(" ALTER COLUMN ").append(getInLimiters(newColumnDescriptor.getName())).append(' ').toString();
            sql = new StringBuffer(String.valueOf(sql)).append(getDataTypeString(newColumnDescriptor, typeDescriptorArray)).append(" ").toString();
            ColumnDescriptor columnDescriptor = getColumnDescriptor(tableDescriptor, newColumnDescriptor.getName());
            // Whether or not the column already exists in the table, the same NULL or NOT NULL
            // rule is applied; other nullable values add nothing.
            if (columnDescriptor != null) {
                if (newColumnDescriptor.getNullable() == 1) {
                    sql = new StringBuffer(String.valueOf(sql)).append("NULL ").toString();
                } else if (newColumnDescriptor.getNullable() == 0) {
                    sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
                }
            } else {
                if (newColumnDescriptor.getNullable() == 1) {
                    sql = new StringBuffer(String.valueOf(sql)).append("NULL ").toString();
                } else if (newColumnDescriptor.getNullable() == 0) {
                    sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
                }
            }
            // A DEFAULT clause is appended for every type whose name matches the column type,
            // ignoring case; with a null type array no default is written.
            if (newColumnDescriptor.getColumnDef() != null && newColumnDescriptor.getColumnDef().length() > 0 && typeDescriptorArray != null) {
                for (int i = 0; i < typeDescriptorArray.length; i++) {
                    TypeDescriptor type = typeDescriptorArray[i];
                    if (type.getName().equalsIgnoreCase(newColumnDescriptor.getTypeName())) {
                        sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ").append(type.getLiteralPrefix() != null ? type.getLiteralPrefix() : "").append(newColumnDescriptor.getColumnDef()).append(type.getLiteralPrefix() != null ? type.getLiteralSuffix() : "").append(" ").toString();
                    }
                }

            }
            return new String[]{sql};
        } else {
            // An incompatible change drops the column, found by its editable name, and then adds
            // the new definition; the values of the dropped column are not copied over. The
            // descriptor must be an InternalColumnDescriptor, or the cast throws
            // ClassCastException.
            java.lang.String[] sqlArray = new java.lang.String[2];
            sqlArray[0] = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) newColumnDescriptor).getEditableName())).toString();
            sqlArray[1] = getCreateColumnStatement(tableDescriptor, newColumnDescriptor, typeDescriptorArray);
            return sqlArray;
        }
    }

    public Object getObject(ResultSet sourceResultSet, int sourceColumnIndex, int sourceDataType) throws SQLException {
        switch (sourceDataType) {
            // TINYINT is read as an int and narrowed to a Byte.
            case Types.TINYINT:
                int tiny = sourceResultSet.getInt(sourceColumnIndex);
                // A TINYINT read as -1 is returned as 1.
                if (tiny == -1) {
                    return new Byte((byte) 1);
                } else {
                    return new Byte((byte) tiny);
                }
            case Types.CHAR:
            case Types.VARCHAR:
                return sourceResultSet.getString(sourceColumnIndex);
            case Types.LONGVARCHAR:
                return sourceResultSet.getString(sourceColumnIndex);
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
                return sourceResultSet.getBytes(sourceColumnIndex);
            case Types.OTHER:
                // byte[] values of type OTHER become a String using the platform default charset;
                // anything else, including null, is returned as read.
                Object otherObject = sourceResultSet.getObject(sourceColumnIndex);
                if (otherObject != null && otherObject instanceof byte[]) {
                    return new String((byte[]) otherObject);
                } else {
                    return otherObject;
                }
            case Types.TIMESTAMP:
                try {
                    // A null timestamp returns null before the shared calendar is touched.
                    Timestamp tmpstmp = sourceResultSet.getTimestamp(sourceColumnIndex);
                    if (tmpstmp == null) {
                        return null;
                    } else {
                        // The calendar is shared static state, so reading and changing the year
                        // must happen under the same lock.
                        synchronized (_GlobalMutex) {
                            calendar.setTime(tmpstmp);
                            int year = calendar.get(Calendar.YEAR);
                            // One-digit years move to 2000 onward and two-digit years to 1900
                            // onward, e.g. year 5 becomes 2005 and year 45 becomes 1945; years
                            // from 100 on are kept.
                            if (year <= 9) {
                                calendar.set(Calendar.YEAR, 2000 + year);
                                tmpstmp = new java.sql.Timestamp(calendar.getTimeInMillis());
                            } else if (year <= 99) {
                                calendar.set(Calendar.YEAR, 1900 + year);
                                tmpstmp = new java.sql.Timestamp(calendar.getTimeInMillis());
                            }
                            return tmpstmp;
                        }
                    }
                } catch (SQLException exception) {
                    // If the timestamp cannot be read, the column is read as a time and its year
                    // is shifted with the same rules.
                    Time tmpstmp = sourceResultSet.getTime(sourceColumnIndex);
                    if (tmpstmp != null) {
                        synchronized (_GlobalMutex) {
                            calendar.setTime(tmpstmp);
                            int year = calendar.get(Calendar.YEAR);
                            if (year <= 9) {
                                calendar.set(Calendar.YEAR, 2000 + year);
                                tmpstmp = new java.sql.Time(calendar.getTimeInMillis());
                            } else if (year <= 99) {
                                calendar.set(Calendar.YEAR, 1900 + year);
                                tmpstmp = new java.sql.Time(calendar.getTimeInMillis());
                            }
                            return tmpstmp;
                        }
                    } else {
                        return null;
                    }
                }
            default:
                return sourceResultSet.getObject(sourceColumnIndex);
        }
    }

    public String getPort(int connectionID) {
        switch (connectionID) {
            case 1:
                return null;
            case 0:
            default:
                return "";
        }
    }

    public String[] getRenameColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor, TypeDescriptor[] typeDescriptorArray) {
        ArrayList statementList = new ArrayList();
        statementList.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptorArray));
        // Renaming is done in three statements: add the column under its new name, copy the values
        // from the old (editable) name, then drop the old column. The copy must run before the
        // drop.
        String sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName())).append("  SET ").append(getInLimiters(columnDescriptor.getName())).append(" = ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
        statementList.add(sql);
        sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
        statementList.add(sql);
        return (String[]) statementList.toArray(new String[0]);
    }

    public String[] getRenameTableStatements(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor, TypeDescriptor[] typeDescriptorArray, ConnectionDescriptor connectionDescriptor) {
        // E.g. RENAME TABLE "A"  TO "B".
        return new String[]{new StringBuffer("RENAME TABLE ").append(getInLimiters(oldTableDescriptor.getName())).append("  TO ").append(getInLimiters(newTableDescriptor.getName())).toString()};
    }

    public int getRowCountAfterExecute(HSRecordSet recList) throws SQLException {
        if (recList.resultSet != null) {
            try {
                // Calls a public no-argument getRowCount found on the result set's class by
                // reflection; when it is missing, inaccessible or throws, the method returns -1,
                // as it does with no result set.
                java.lang.reflect.Method method = recList.resultSet.getClass().getMethod("getRowCount", (Class[]) null);
                java.lang.Object object = method.invoke(recList.resultSet, (Object[]) null);
                return ((Integer) object).intValue();
            } catch (java.lang.NoSuchMethodException e) {
            } catch (java.lang.reflect.InvocationTargetException e) {
            } catch (java.lang.IllegalAccessException e) {
            }
        }
        return -1;
    }

    public String getServerName(int connectionID) {
        return null;
    }

    public String[] getSupportedDrivers() {
        return supportedDrivers;
    }

    public String getURL(int connectionID, String database, String host, String port, String serverName, String dbPosition, String classPosition) {
        // ID 1 gives jdbc:derby:<database>; every other ID builds
        // jdbc:derby:<host>[:port][/database].
        String sql = "jdbc:derby:";
        switch (connectionID) {
            case 0:
            default:
                sql = new StringBuffer(String.valueOf(sql)).append(host).toString();
                sql = new StringBuffer(String.valueOf(sql)).append((port.length() > 0 ? new StringBuffer(":").append(port).toString() : "")).toString();
                sql = new StringBuffer(String.valueOf(sql)).append((database.length() > 0 ? new StringBuffer("/").append(database).toString() : "")).toString();
                return sql;
            case 1:
                return new StringBuffer(String.valueOf(sql)).append(database).toString();
        }
    }

    public String getViewTextStatement(String viewNamePattern) {
        return null;
    }

    public boolean needsSchema() {
        return true;
    }

    public boolean needsStartAutoIncrementValue() {
        return false;
    }

    /**
     * IFNULL arguments are mapped to COALESCE. With two arguments both are used. Otherwise the first
     * and third are used, so three or more arguments are needed.
     */
    String getSeparatetIFNullFunctionString(ArrayList groupByFields, StreamTokenizer stringTokenizer) throws IOException {
        String[] arg = getFunctionContents(stringTokenizer);
        // E.g. IFNULL(a, b) becomes " COALESCE(a, b ) ".
        if (arg.length == 2) {
            return new StringBuffer(" COALESCE(").append(arg[0]).append(", ").append(arg[1]).append(" ) ").toString();//$NON-NLS-1$
        } else {
            return new StringBuffer(" COALESCE(").append(arg[0]).append(", ").append(arg[2]).append(" ) ").toString();
        }
    }

    /**
     * Translates SQL text for Derby. true/false become 1/0, WITH (NOLOCK) hints are removed, &
     * becomes ||, # becomes ', [ and ] become double quotes, and CHAR(...) is wrapped as
     * COALESCE(CHAR(...),''). Text between single quotes is copied as it is.
     */
    public String prepareSQL(String fromText) throws SQLException {
        // Reads the SQL token by token and builds the translated text in sqlBuffer.
        StreamTokenizer stringTokenizer = new StreamTokenizer(new StringReader(fromText));
        stringTokenizer.slashSlashComments(false);
        stringTokenizer.slashStarComments(true);
        // resetSyntax clears the character classes but not the comment flags set above, so every
        // character is ordinary except the word characters named next.
        stringTokenizer.resetSyntax();
        stringTokenizer.wordChars('_', '_');//For columnnames which start with underscore
        stringTokenizer.wordChars('A', 'Z');
        stringTokenizer.wordChars('a', 'z');
        // char_ and charFoundCount track open parentheses after CHAR; withFound and withRemoved
        // track a held WITH; inText collects quoted text in textBuffer until its closing quote.
        boolean char_ = false;
        int charFoundCount = 0;
        boolean withFound = false;
        boolean withRemoved = false;
        boolean inText = false;
        StringBuffer textBuffer = new StringBuffer();
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            // Digits are ordinary characters here, so numbers are copied one character at a time
            // by the last branch.
            while (stringTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
                if (stringTokenizer.ttype == StreamTokenizer.TT_WORD) {
                    // Words inside quoted text are kept as written, so true, with or char between
                    // single quotes are not translated.
                    if (inText) {
                        textBuffer.append(stringTokenizer.sval);
                    } else if (stringTokenizer.sval.equalsIgnoreCase("true")) {
                        sqlBuffer.append("1");
                    } else if (stringTokenizer.sval.equalsIgnoreCase("false")) {
                        sqlBuffer.append("0");
                    } else if (stringTokenizer.sval.equalsIgnoreCase("with")) {
                        // A WITH is held back. If the next word is NOLOCK, the hint and its
                        // parentheses are dropped; any other word writes "with word" instead.
                        withFound = true;
                        withRemoved = true;
                    } else if (withFound && stringTokenizer.sval.equalsIgnoreCase("nolock")) {
                        // NOLOCK is dropped; withRemoved stays set so the next ')' is dropped too.
                        withFound = false;
                        continue;

                    } else if (withFound) {
                        withFound = false;
                        withRemoved = false;
                        sqlBuffer.append(new StringBuffer("with ").append(stringTokenizer.sval).toString());
                    } else if (stringTokenizer.sval.equalsIgnoreCase("day")) {
                        sqlBuffer.append("day");
                    } else if (stringTokenizer.sval.equalsIgnoreCase("ifnull")) {
                        // getSeparatetIFNullFunctionString reads the function's arguments from the
                        // same tokenizer, so the tokens of the call are consumed there and not
                        // seen by this loop.
                        sqlBuffer.append(getSeparatetIFNullFunctionString(new ArrayList(), stringTokenizer));
                    } else if (stringTokenizer.sval.equalsIgnoreCase("char")) {
                        // E.g. CHAR(a) becomes COALESCE(CHAR(a),''): the opening text is written
                        // here and the closing ",'')" when the parentheses balance.
                        char_ = true;
                        sqlBuffer.append("COALESCE(CHAR");
                    } else {
                        sqlBuffer.append(stringTokenizer.sval);
                    }
                } else if (stringTokenizer.ttype == StreamTokenizer.TT_NUMBER) {
                    sqlBuffer.append(stringTokenizer.sval);
                } else if (stringTokenizer.ttype == '\'') {
                    // The opening quote starts textBuffer; the closing quote writes the whole
                    // quoted text at once. Text after a quote that is never closed does not reach
                    // the result.
                    if (!inText) {
                        inText = true;
                        textBuffer.append((char) stringTokenizer.ttype);
                    } else {
                        inText = false;
                        sqlBuffer.append(textBuffer).append((char) stringTokenizer.ttype);
                        textBuffer = new StringBuffer();
                    }
                } else if (stringTokenizer.ttype == ')' && withRemoved) {
                    withRemoved = false;
                    continue;

                } else if (stringTokenizer.ttype == '(' && withRemoved) {
                    continue;

                } else if (inText) {
                    textBuffer.append((char) stringTokenizer.ttype);
                } else if (stringTokenizer.ttype == '&') {
                    sqlBuffer.append("||");
                } else if (stringTokenizer.ttype == '#') {
                    // E.g. #x# becomes 'x'; '[' and ']' around a name become double quotes.
                    sqlBuffer.append('\'');
                } else if (stringTokenizer.ttype == '[') {
                    sqlBuffer.append('"');
                } else if (stringTokenizer.ttype == ']') {
                    sqlBuffer.append('"');
                } else if (char_ && stringTokenizer.ttype == '(') {
                    // Counts nesting so the ",'')" is written only when the parenthesis that
                    // opened CHAR closes, e.g. CHAR(f(a)) becomes COALESCE(CHAR(f(a)),'').
                    charFoundCount++;
                    sqlBuffer.append((char) stringTokenizer.ttype);
                } else if (char_ && stringTokenizer.ttype == ')') {
                    charFoundCount--;
                    sqlBuffer.append((char) stringTokenizer.ttype);
                    if (charFoundCount == 0) {
                        char_ = false;
                        sqlBuffer.append(",'')");
                    }
                } else {
                    sqlBuffer.append((char) stringTokenizer.ttype);
                }
            }
        } catch (IOException ex) {
            // The IOException is wrapped in an SQLException with a message from the resource
            // bundle.
            throw new SQLException(new StringBuffer(String.valueOf(Bundle.getString("DBInfo.canNotFormarSQLStatement"))).append("\n").append(Bundle.getString("DBInfo.reason")).append(ex.getMessage()).toString());
        }
        return sqlBuffer.toString();
    }

    public PreparedStatement prepareUpdatableStatement(Connection connection, String sql) throws SQLException {
        // The two numbers fill the result-set type and concurrency arguments of prepareStatement.
        return connection.prepareStatement(sql, 1005, 1007);
    }

    /**
     * Returns the 1-based rank of the first record matching searchCond, or -1. With a row
     * identifier and a usable sort order, a count query first gives a starting rank; the
     * overloaded searchValues then tests candidates one by one.
     */
    public int searchValues(HSRecordSet recordSet, String schema, String tableName, HSRecordSet.RecordSetCondition[] searchCond) throws SQLException {
        HSRecordSet recList = recordSet;
        int foundRank = 0;
        ResultSet rSet = null;
        PreparedStatement statement = null;
        try {
            String rightName = null;
            String leftName = null;
            // The rank query is tried only when the record set has a best row identifier.
            if (recList.getBestRowIdentifier().length > 0) {
                Statement tmpSt = recList.connection.createStatement();
                // One free TMP_<n> base name yields four names: _1 and _2 as join aliases, _3 and
                // _4 as temporary tables.
                String mainTable = getFreeViewName(tmpSt);
                tmpSt.close();
                String leftTbl = new StringBuffer(String.valueOf(mainTable)).append("_1").toString();
                String rightTbl = new StringBuffer(String.valueOf(mainTable)).append("_2").toString();
                String RightTmp = new StringBuffer(String.valueOf(mainTable)).append("_3").toString();
                String LeftTmp = new StringBuffer(String.valueOf(mainTable)).append("_4").toString();
                ArrayList sortFieldsList = new ArrayList();
                HSRecordSet.RecordSetOrderCondition[] sortCond = recList.getRecordSetOrderConditions();
                for (int i = 0; i < sortCond.length; i++) {
                    // A sort condition with order 2 empties the list, so no rank query runs and
                    // the search below scans positions from 1.
                    if (sortCond[i].order == 2) {
                        sortFieldsList.clear();
                        break;
                    } else {
                        sortFieldsList.add(sortCond[i].columnName);
                    }
                }
                String[] sortFields = (String[]) sortFieldsList.toArray(new String[]{});
                sortFieldsList.clear();
                sortFieldsList = null;
                if (sortFields.length > 0) {
                    StringBuffer extraSql = new StringBuffer("SELECT COUNT(*) AS RANK_RANK FROM ");
                    StringBuffer FullQry = new StringBuffer(new StringBuffer("SELECT * FROM ").append(getInLimiters(tableName)).toString());
                    ArrayList valuesToSet = new ArrayList();
                    // Builds the filtered SELECT with the record set's current conditions;
                    // SetIndex and valuesToSet carry the parameters that
                    // setPreparedStatementValues binds.
                    int[] SetIndex = recList.appendWherePart(FullQry, recList.getRecordSetConditions(), valuesToSet, null, null, recordSet.getUseOrOperator(), true, true);

                    // Two copies of the same filtered rows are made so the table can be joined
                    // with itself.
                    StringBuffer fullQry = new StringBuffer("CREATE TEMPORARY TABLE ").append(RightTmp).append(" ").append(FullQry);
                    PreparedStatement PSVal = recList.setPreparedStatementValues(fullQry, valuesToSet, SetIndex, false);
                    try {
                        PSVal.executeUpdate();
                    } catch (SQLException ex1) {
                        PSVal.close();
                        throw ex1;
                    }

                    StringBuffer lFullQry = new StringBuffer("CREATE TEMPORARY TABLE ").append(LeftTmp).append(" ").append(FullQry);
                    PSVal = recList.setPreparedStatementValues(lFullQry, valuesToSet, SetIndex, false);
                    PSVal.executeUpdate();
                    PSVal.close();

                    rightName = RightTmp;
                    leftName = LeftTmp;

                    // The self-join pairs each row with every row whose combined sort key is less
                    // than or equal; COUNT(*) per group then gives how many rows sort at or before
                    // it.
                    extraSql.append(RightTmp).append(" AS ").append(leftTbl).append(" INNER JOIN ");
                    extraSql.append(LeftTmp).append(" AS ").append(rightTbl).append(" ON ");
                    extraSql.append("CONCAT_WS('',");
                    for (int i = 0; i < sortFields.length; i++) {
                        // Numeric sort columns are left-padded with '0' to 20 characters so the
                        // text comparison follows numeric order, e.g. 7 becomes
                        // 00000000000000000007; the parts are joined with ' __ '.
                        if ((recList.isNumberColumn(recList.getColumnIndex(sortFields[i])))) {
                            extraSql.append(new StringBuffer("LPAD(CONCAT_WS('', ").append(leftTbl).append(".").append(getInLimiters(sortFields[i])).append("),20,'0')").toString());
                        } else {
                            extraSql.append(new StringBuffer("CONCAT_WS('',").append(leftTbl).append(".").append(getInLimiters(sortFields[i])).append(")").toString());
                        }
                        if (i < sortFields.length - 1) {
                            extraSql.append(", ' __ ', ");
                        }
                    }
                    extraSql.append(")");
                    extraSql.append(" >= ");
                    extraSql.append("CONCAT_WS('',");
                    for (int i = 0; i < sortFields.length; i++) {
                        if ((recList.isNumberColumn(recList.getColumnIndex(sortFields[i])))) {
                            extraSql.append(new StringBuffer("LPAD(CONCAT_WS('', ").append(rightTbl).append(".").append(getInLimiters(sortFields[i])).append("),20,'0')").toString());
                        } else {
                            extraSql.append(new StringBuffer("CONCAT_WS('',").append(rightTbl).append(".").append(getInLimiters(sortFields[i])).append(")").toString());
                        }

                        if (i < sortFields.length - 1) {
                            extraSql.append(", ' __ ', ");
                        }
                    }
                    extraSql.append(")");

                    // Cleared because the search conditions bind a new set of parameters, applied
                    // to the _1 alias.
                    valuesToSet.clear();
                    SetIndex = recList.appendWherePart(extraSql, searchCond, valuesToSet, leftTbl, null, recordSet.getUseOrOperator(), false, true);
                    // Groups by the sort columns and then the row identifier columns, so each row
                    // gets its own count.
                    extraSql.append(" GROUP BY ");
                    for (int i = 0; i < sortFields.length; i++) {
                        extraSql.append(new StringBuffer(String.valueOf(leftTbl)).append(".").append(getInLimiters(sortFields[i])).toString());
                        extraSql.append(" , ");
                    }
                    ColumnDescriptor[] columns = recordSet.getBestRowIdentifier();
                    for (int i = 0; i < columns.length; i++) {
                        extraSql.append(new StringBuffer(String.valueOf(leftTbl)).append(".").append(getInLimiters(columns[i].getName())).toString());
                        if (i < columns.length - 1) {
                            extraSql.append(" , ");
                        }
                    }
                    // The lowest count comes first and only that row is read.
                    extraSql.append(" ORDER BY RANK_RANK");
                    extraSql.append(" LIMIT 1");

                    statement = recList.setPreparedStatementValues(extraSql, valuesToSet, SetIndex, false);
                    rSet = statement.executeQuery();
                }
            }
            // cnt stays -1 when no rank query ran.
            int cnt = -1;
            int numcount = recList.getRowCount();

            if (rSet != null) {

                boolean isNext = rSet.next();

                if (!isNext) {

                    // No matching row: the temporary tables are dropped and the result is -1.
                    deleteSearchTmpTables(recList, rightName, leftName);
                    statement.close();
                    foundRank = -1;
                } else {
                    // E.g. a count of 3 gives cnt 4; the loop below then tests rank 3 first.
                    cnt = rSet.getInt(1) + 1;
                    statement.close();
                    deleteSearchTmpTables(recList, rightName, leftName);
                }
            }
            // A starting rank beyond a positive record set limit gives -1.
            if (recordSet.getLimit() > 0 && cnt > recordSet.getLimit()) {
                foundRank = -1;
            }
            if (foundRank != -1) {


                // Each pass lowers cnt and tests candidate cnt and position c. From cnt 4 it tests
                // 3, 2 and 1 and stops with -1 at 0; from -1 it never reaches 0 and the result is
                // the position c that matched.
                foundRank = -1;
                int c = 1;
                while (c <= numcount) {
                    cnt--;
                    if (cnt == 0) {
                        foundRank = -1;
                        break;
                    }
                    boolean found = searchValues(recList, searchCond, cnt, c);
                    if (found) {
                        foundRank = (cnt >= 0 ? cnt : c);
                        break;
                    }
                    c++;
                }
            }
            return foundRank;
        } finally {
            // The rank statement is closed here on every exit path, including exceptions.
            if (statement != null) {
                statement.close();
            }
            statement = null;
        }
    }

    public void setObject(PreparedStatement preparedStatement, int paramIndex, int dataType, Object value) throws SQLException {
        // A null value is set as SQL NULL of the given type for any data type.
        if (value == null) {
            preparedStatement.setNull(paramIndex, dataType);
            return;
        }
        switch (dataType) {
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                // Binary columns given a byte[] use setBytes; other values go to setObject, and
                // every non-binary type uses the base class handling.
                if (value instanceof byte[]) {
                    preparedStatement.setBytes(paramIndex, (byte[]) value);
                } else {
                    preparedStatement.setObject(paramIndex, value);
                }
                break;
            default:
                super.setObject(preparedStatement, paramIndex, dataType, value);
        }
    }

    public boolean supportForeignKeys() {
        return true;
    }

    public boolean supportsBatchUpdates() {
        return true;
    }

    public boolean supportScrollableResultSet() {
        return false;
    }

    public boolean supportsGlobalIndecies() {
        return false;
    }

    public boolean supportsRandomColumnAccess() {
        return false;
    }

    public boolean supportsRowCountAfterExecute() {
        return false;
    }

    public boolean supportsTransactions() {
        return false;
    }

    public boolean supportsViews() {
        return true;
    }

    /**
     * Returns only the CREATE TABLE text, which is element 0 of getCreateTableStatements; the
     * index statements are left out.
     */
    String getCreateTableStatement(TableDescriptor newTableDescriptor, TypeDescriptor[] typeDescriptor, long startWithAutoincrement) {
        return getCreateTableStatements(newTableDescriptor, typeDescriptor, startWithAutoincrement)[0];
    }
}
