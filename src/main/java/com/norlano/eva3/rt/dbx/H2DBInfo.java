/*
 * Adapts the generic DBInfo layer to H2 by producing H2 DDL text for tables, columns, indexes and
 * foreign keys. It also rewrites query text into H2 syntax, materializes queries that contain
 * UNION or subquery markers as temporary tables, and converts values read from or written to JDBC.
 * buildQuery and createSubQueries create those temporary tables and pass the chosen table name
 * back through a caller-supplied StringBuffer; the caller then reads the data with the returned
 * SELECT. searchValues finds a matching row in a record set, building and later dropping its own
 * temporary tables. Nearly every builder quotes identifiers through getInLimiters, and column DDL
 * is produced by getColumnDefinitionsStatement and getDataTypeString. The only static mutable
 * state is one Calendar, used by getObject under _GlobalMutex.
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
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class H2DBInfo extends DBInfo {

    /**
     * Lock held by getObject whenever it uses the shared static calendar, because a Calendar is
     * mutable and this one is shared by every instance and thread.
     */
    private static Object _GlobalMutex = new Object();
    /**
     * A single Calendar for all instances, used only inside synchronized (_GlobalMutex) blocks in
     * getObject to adjust two-digit years.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * The position in this array is the driverIndex that getURL, getHost and getPort receive:
     * index 1 is the embedded connector, which those methods handle specially, and index 0 is the
     * TCP connector.
     */
    private static final String[] supportedDrivers = { "H2 TCP Connector", "H2 Embedded Connector" };
    private final char LEFT_LIMITER = '"';
    private final char RIGHT_LIMITER = '"';
    private SimpleDateFormat simpleDateFormat;

    /**
     * Splits queryText at each UNION keyword outside single-quoted text. With no UNION and
     * simplify set, it only drops oldViewName and returns the text unchanged. In all other cases
     * it creates a temporary table from the first part, or from the whole query, and adds the
     * remaining parts with REPLACE INTO. It then drops oldViewName, writes the table name into
     * newViewName and returns a SELECT over that table. Example: "select a from t union select a
     * from u" creates the table from "select a from t " and then runs REPLACE INTO it with "select
     * a from u".
     */
    public String buildQuery(Connection connection, String queryText, String oldViewName, StringBuffer newViewName,
            boolean simplify) throws SQLException {
        String searchedText = "union";
        Reader reader = new StringReader(queryText);
        StreamTokenizer token = new StreamTokenizer(reader);
        // After resetSyntax every character is ordinary, and only the letters and underscore set
        // below form words. Spaces, digits and punctuation therefore come back one character at a
        // time and are appended unchanged, so the text is rebuilt exactly apart from the removed
        // UNION words.
        token.resetSyntax();
        ArrayList unions = new ArrayList<>();
        token.wordChars('A', 'Z');
        token.wordChars('a', 'z');
        token.wordChars('_', '_');
        // Toggled by each single quote, so a word "union" inside a string literal is appended as
        // text and does not split the query.
        boolean isSpezialChar = false;
        StringBuffer query = new StringBuffer();
        boolean unionsFound = false;
        try {
            while (token.nextToken() != StreamTokenizer.TT_EOF) {
                if (token.ttype == StreamTokenizer.TT_WORD) {
                    if (isSpezialChar) {
                        query.append(token.sval);
                    } else if (token.sval.equalsIgnoreCase(searchedText)) {
                        unionsFound = true;
                        if (query.length() > 0) {
                            unions.add(query.toString());
                            query = new StringBuffer();
                        }
                    } else
                        query.append(token.sval);
                } else if (token.ttype == StreamTokenizer.TT_NUMBER) {
                    if (isSpezialChar) {
                        query.append(token.nval);
                    } else
                        query.append(token.nval);
                } else if (token.ttype == '\'') {
                    if (isSpezialChar) {
                        isSpezialChar = false;
                        query.append((char) token.ttype);
                    } else {
                        isSpezialChar = true;
                        query.append((char) token.ttype);
                    }
                } else
                    query.append((char) token.ttype);
            }
        } catch (IOException e) {
            throw new SQLException(e.getLocalizedMessage());
        }
        // The trailing part is kept only when at least one UNION was seen, so a plain query leaves
        // unions empty and takes the single-query branch below.
        if (query.length() > 0 && unionsFound) {
            String q = query.toString();
            if (q.trim().length() > 0) {
                unions.add(q.trim());
            }
        }

        Statement tmpStatement = null;
        String viewName = null;
        if (unions.size() <= 0) {
            if (simplify) {
                if (oldViewName != null && oldViewName.length() > 0) {
                    dropView(connection, oldViewName);
                }
                return queryText;
            } else {
                // A non-empty newViewName is reused as the table name, which createSubQueries
                // relies on to give each subquery its own name. Otherwise getFreeViewName picks an
                // unused random name.
                tmpStatement = connection.createStatement();
                if (newViewName.length() > 0) {
                    viewName = newViewName.toString();
                } else {
                    viewName = getFreeViewName(tmpStatement);
                }
                // Removes any earlier table with the same name. Errors are ignored, so a name that
                // does not exist yet is fine.
                dropTempTable(viewName, tmpStatement);
                String viewQuery = new StringBuffer("CREATE TEMPORARY TABLE ").append(getInLimiters(viewName))
                        .append(" ").append(queryText).toString();
                try {
                    Throwable thr = null;
                    String message = null;
                    // Up to 10 attempts. Only an error whose message contains "not locked with" is
                    // retried, after a 500 ms pause. Any other error is thrown at once with the
                    // general-error prefix.
                    for (int j = 0; j < 10; j++) {
                        try {
                            tmpStatement.execute(viewQuery);
                            thr = null;
                            break;
                        } catch (SQLException ex) {
                            message = ex.getMessage();
                            if (message.toLowerCase().indexOf("not locked with") == -1) {
                                throw new SQLException(new StringBuffer("Allgemeiner Fehler:").append(message)
                                        .toString());
                            } else {
                                thr = ex;
                                long start = System.currentTimeMillis();
                                // Spins until 500 ms have passed before the next attempt.
                                while (System.currentTimeMillis() < start + 500) {
                                }
                                continue;
                            }
                        }
                    }
                    // thr is still set only if all 10 attempts hit the lock error, and then the
                    // last message is thrown.
                    if (thr != null) {
                        throw new SQLException(message);
                    }
                    // The old table is dropped only after the new one exists, so a failed build
                    // leaves the previous result in place.
                    if (oldViewName != null && oldViewName.length() > 0) {
                        dropView(connection, oldViewName);
                    }
                } catch (SQLException ex) {
                    // Every failure in this block is rethrown with the failing SQL appended after
                    // a newline, so the message shows which statement broke.
                    throw new SQLException(new StringBuffer(String.valueOf(ex.getMessage())).append("\n")
                            .append("SQL-Anweisung: ").append(viewQuery).toString());
                }
            }
        } else {
            tmpStatement = connection.createStatement();
            if (newViewName.length() > 0) {
                viewName = newViewName.toString();
            } else {
                viewName = getFreeViewName(tmpStatement);
            }
            dropTempTable(viewName, tmpStatement);
            String viewQuery = new StringBuffer("CREATE TEMPORARY TABLE ").append(getInLimiters(viewName)).append(" ")
                    .append(unions.get(0)).toString();
            try {
                Throwable thr = null;
                String message = null;
                for (int j = 0; j < 10; j++) {
                    try {
                        tmpStatement.execute(viewQuery);
                        thr = null;
                        break;
                    } catch (Throwable ex) {
                        message = ex.getMessage();
                        if (message.toLowerCase().indexOf("not locked with") == -1)
                            throw new SQLException(new StringBuffer(String.valueOf(Bundle
                                    .getString("MySQLDBInfo.generalError"))).append(message).toString());
                        else {
                            thr = ex;
                            try {
                                // Waits 500 ms between lock retries. An interruption only ends the
                                // wait early and does not stop the retries.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                            }
                            continue;
                        }
                    }
                }
                if (thr != null) {
                    throw new SQLException(message);
                }
                if (oldViewName != null && oldViewName.length() > 0) {
                    dropView(connection, oldViewName);
                }
                // Parts 1 onward are added one statement each. If one fails, viewQuery still holds
                // that statement, so the wrapped error below names the part that failed.
                for (int i = 1; i < unions.size(); i++) {
                    viewQuery = new StringBuffer("REPLACE INTO ").append(getInLimiters(viewName)).append(" ")
                            .append(unions.get(i)).toString();
                    tmpStatement.execute(viewQuery);
                }
            } catch (SQLException ex) {
                throw new SQLException(new StringBuffer(String.valueOf(ex.getMessage())).append("\n")
                        .append("SQL-Anweisung: ").append(viewQuery).toString());
            }
        }

        if (tmpStatement != null) {
            tmpStatement.close();
            tmpStatement = null;
        }
        if (viewName != null) {
            // Any previous content of the caller's buffer is replaced, so after the call
            // newViewName holds exactly the table name that was used.
            if (newViewName.length() > 0) {
                newViewName.delete(0, newViewName.length());
            }
            newViewName.append(viewName);
        }
        // Callers read the materialized data through this SELECT, not through the original query
        // text.
        return new StringBuffer("SELECT * FROM ").append(getInLimiters(viewName)).toString();
    }

    /**
     * Errors are swallowed, so dropping a table that does not exist has no effect.
     */
    private void dropTempTable(String tableName, Statement statement) {
        try {
            statement.execute(new StringBuffer("DROP TABLE ").append(tableName).toString());
        } catch (SQLException e) {
        }
    }

    /**
     * A column whose default, upper-cased, starts with "(NEXT VALUE FOR PUBLIC.SYSTEM_SEQUENCE" is
     * marked auto-increment and its default is cleared. As a result getColumnDefinitionsStatement
     * writes AUTO_INCREMENT for it and does not copy the sequence expression as a DEFAULT.
     */
    public void markAutoIncrementColumns(ConnectionDescriptor connectionDescriptor, TableDescriptor[] tableDescriptor)
            throws SQLException {
        for (int h = 0; h < tableDescriptor.length; h++) {
            ColumnDescriptor[] columnDescriptors = tableDescriptor[h].getColumnDescriptors();
            for (int i = 0; i < columnDescriptors.length; i++) {
                ColumnDescriptor columnDescriptor = (ColumnDescriptor) columnDescriptors[i];
                if ((columnDescriptor.getColumnDef() != null) &&
                        (columnDescriptor.getColumnDef().toUpperCase().startsWith("(NEXT VALUE FOR PUBLIC.SYSTEM_SEQUENCE"))) {
                    columnDescriptor.setAutoIncrement(true);
                    columnDescriptor.setColumnDef(null);
                }
            }
        }
    }

    public IndexDescriptor[] createIndexDescriptors(DatabaseMetaData dbMetaData, String schemaPattern, String catalog,
            String tableName) throws SQLException {
        // The two false flags request every index, not only unique ones, and exact rather than
        // approximate statistics. Each row describes one column of one index, so a two-column
        // index yields two descriptors with the same name.
        java.sql.ResultSet rs2 = dbMetaData.getIndexInfo(catalog, schemaPattern, tableName, false, false);

        ArrayList indexDescriptorsList = new ArrayList();
        while (rs2.next()) {
            IndexDescriptor indexDescriptor = new IndexDescriptor();
            // NON_UNIQUE is negated, so true here means the index is unique.
            indexDescriptor.setUnique(!rs2.getBoolean("NON_UNIQUE"));
            indexDescriptor.setIndexQualifier(rs2.getString("INDEX_QUALIFIER"));
            indexDescriptor.setName(rs2.getString("INDEX_NAME"));
            indexDescriptor.setOrdinalPosition(rs2.getShort("ORDINAL_POSITION"));
            indexDescriptor.setColumnName(rs2.getString("COLUMN_NAME"));
            indexDescriptor.setSort(rs2.getString("ASC_OR_DESC"));
            indexDescriptor.setFilterCondition(rs2.getString("FILTER_CONDITION"));
            indexDescriptorsList.add(indexDescriptor);
        }
        rs2.close();
        IndexDescriptor[] indexDescriptors = (IndexDescriptor[]) indexDescriptorsList.toArray(new IndexDescriptor[0]);
        return indexDescriptors;
    }

    /**
     * Materializes subqueries recursively. When the text contains SUBQUERY_CHAR followed by "(",
     * getSubquerys splits out each named subquery and writes the rewritten outer text into
     * newQuery. Each subquery is first processed by this same method, so nested subqueries are
     * materialized before the query that uses them. It is then built into a temporary table named
     * after the subquery. An IOException from splitting gives null; text without the marker is
     * returned as it is.
     */
    public String createSubQueries(Connection connection, String queryText) throws SQLException {
        if (queryText == null)
            return null;
        if (queryText
                .indexOf(new StringBuffer(String.valueOf(String.valueOf(SQLContants.SUBQUERY_CHAR))).append("(")
                        .toString()) > -1) {
            try {
                StringBuffer newQuery = new StringBuffer();
                DBInfo.SQLObject[] querys = getSubquerys(queryText, newQuery);
                for (int i = 0; i < querys.length; i++) {
                    try {
                        // Any table left over from an earlier run under this name is dropped
                        // first. An error here is ignored because the table may not exist.
                        dropView(connection, querys[i].queryName);
                    } catch (SQLException e) {
                    }
                    String qT = createSubQueries(connection, querys[i].queryText);
                    // simplify is false and the subquery's own name is passed in newViewName, so a
                    // table with that name is always created, even without UNION.
                    buildQuery(connection, qT, null, new StringBuffer(querys[i].queryName), false);
                }
                return newQuery.toString();
            } catch (IOException e) {
                return null;
            }
        } else
            return queryText;
    }

    /**
     * Drops both temporary tables made by searchValues. The statement is closed on success and on
     * failure, and if the first DROP fails, the second is not attempted.
     */
    private void deleteSearchTmpTables(HSRecordSet recordSet, String extraViewName1, String extraViewName2)
            throws SQLException {
        Statement stmt = recordSet.connection.createStatement();
        try {
            String dropTableSQL = new StringBuffer("DROP TABLE ").append(getInLimiters(extraViewName1)).toString();
            stmt.executeUpdate(dropTableSQL);
            dropTableSQL = new StringBuffer("DROP TABLE ").append(getInLimiters(extraViewName2)).toString();
            stmt.executeUpdate(dropTableSQL);
            stmt.close();
        } catch (SQLException e) {
            stmt.close();
            throw e;
        }
    }

    /**
     * Views in this class are temporary tables, so a view is removed with DROP TABLE. Errors are
     * ignored so that a missing table does not abort the caller.
     */
    private void dropView(Connection connection, String viewName) throws SQLException {
        Statement tmpStatement = connection.createStatement();
        try {
            tmpStatement.executeUpdate(new StringBuffer("DROP TABLE ").append(getInLimiters(viewName)).toString());
        } catch (Exception e) {
        }
        tmpStatement.close();
    }

    public void fillPrimaryKeys(DatabaseMetaData dbMetaData, String schemaPattern, String catalog, String tableName,
            IndexDescriptor[] indexDescriptors) throws SQLException {
        // Every unique index descriptor on a primary-key column is flagged as primary key. If such
        // a column belongs to several unique indexes, all of them are flagged.
        java.sql.ResultSet rs2 = dbMetaData.getPrimaryKeys(catalog, schemaPattern, tableName);
        while (rs2.next()) {
            for (int j = 0; j < indexDescriptors.length; j++) {
                String columnName = rs2.getString("COLUMN_NAME");
                if ((indexDescriptors[j].getColumnName()
                        .equals(columnName)) &&
                        (indexDescriptors[j].isUnique())) {
                    indexDescriptors[j].setPrimaryKey(true);
                }
            }
        }
        rs2.close();
    }

    public String[] getAfterInsertStatements(TableDescriptor tableDescriptor) {
        return new String[0];
    }

    public String[] getBeforeInsertStatements(TableDescriptor tableDescriptor) {
        return new String[0];
    }

    public String getBooleanAsString(boolean b) {
        return b ? "true" : "false";
    }

    public String getClassPosition(int driverIndex) {
        return "";
    }

    /**
     * Appends "name type [NULL|NOT NULL] [DEFAULT x] [AUTO_INCREMENT] " to sql and returns the
     * longer text. A type name ending in "unsigned" loses those 8 characters on the descriptor
     * itself, for example "INT UNSIGNED" becomes "INT", so the caller's descriptor is changed as a
     * side effect.
     */
    private String getColumnDefinitionsStatement(TypeDescriptor[] typeDescriptors, String sql,
            ColumnDescriptor columnDescriptor) {
        if (columnDescriptor.getTypeName().toLowerCase().endsWith("unsigned")) {
            columnDescriptor.setTypeName(
                    columnDescriptor.getTypeName().substring(0, columnDescriptor.getTypeName().length() - 8).trim());
        }
        sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters(columnDescriptor.getName())).append(' ')
                .toString();
        sql = new StringBuffer(String.valueOf(sql)).append(getDataTypeString(columnDescriptor.getTypeName(),
                columnDescriptor.getDataType(), columnDescriptor.getColumnSize(), columnDescriptor.getDecimalDigits(),
                typeDescriptors)).append(" ").toString();

        // Nullable 1 and 0 are DatabaseMetaData's nullable and no-nulls codes. Any other value,
        // such as the unknown code 2, writes no nullability clause.
        if (columnDescriptor.getNullable() == 1) {
            sql = new StringBuffer(String.valueOf(sql)).append("NULL ").toString();
        } else if (columnDescriptor.getNullable() == 0) {
            sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
        }
        if ((!columnDescriptor.isAutoIncrement()) && (columnDescriptor.getColumnDef() != null)
                && (columnDescriptor.getColumnDef().length() > 0)) {
            // Sorts the caller's array in place. binarySearch calls each element's compareTo with
            // the upper-cased type name, so the array must first be sorted by that same ordering.
            Arrays.sort(typeDescriptors);
            int index = Arrays.binarySearch(typeDescriptors, columnDescriptor.getTypeName().toUpperCase());

            // When the type is not found, the index is negative and no DEFAULT clause is written,
            // as in getModifyColumnStatement.
            if (index < 0) {
                System.out.println("Debug");
            }

            if (index >= 0) {
                TypeDescriptor typeDescriptor = (TypeDescriptor) typeDescriptors[index];
                // The default is wrapped in the type's literal prefix and suffix. For example,
                // prefix "'", suffix "'" and default abc give DEFAULT 'abc'. The suffix is added
                // only when a prefix exists.
                sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
                        .append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix() : "")
                        .append(columnDescriptor.getColumnDef())
                        .append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix() : "")
                        .append(" ").toString();
            }
        }
        // The check above skips DEFAULT for auto-increment columns, so these get only
        // AUTO_INCREMENT.
        if (columnDescriptor.isAutoIncrement()) {
            sql = new StringBuffer(String.valueOf(sql)).append("AUTO_INCREMENT ").toString();
        }

        return sql;
    }

    /**
     * Case-insensitive lookup by column name. Returns null when no column matches.
     */
    private ColumnDescriptor getColumnDescriptor(TableDescriptor tableDescriptor, String columnName) {
        for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
            if (tableDescriptor.getColumnDescriptors()[i].getName()
                    .equalsIgnoreCase(columnName)) {
                return tableDescriptor.getColumnDescriptors()[i];
            }
        }
        return null;
    }

    public String getCreateColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
            TypeDescriptor[] typeDescriptors) {

        // The column clause is built from an empty string, and typeDescriptors is sorted in place
        // as a side effect.
        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
                .append(" ADD COLUMN ").append(getColumnDefinitionsStatement(typeDescriptors, "", columnDescriptor))
                .toString();
        return sql;
    }

    /**
     * Decides whether a change needs the table rebuilt instead of altered. It returns true if a
     * matched column that changed also changes nullability, or is auto-increment before or after
     * the change. It also returns true if an auto-increment column is new, or if every column of
     * the new descriptor counts as modified. Example: 3 new columns, all modified but none
     * changing nullability or auto-increment, gives 3 == 3 and therefore true. An empty new column
     * list gives 0 == 0 and therefore true.
     */
    private boolean needsToDropTables(TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor) {
        int columnsModified = 0;
        for (int i = 0; i < newTableDescriptor.getColumnDescriptors().length; i++) {
            ColumnDescriptor newColumnDescriptor = newTableDescriptor.getColumnDescriptors()[i];
            boolean wasFound = false;
            for (int j = 0; j < tableDescriptor.getColumnDescriptors().length; j++) {
                ColumnDescriptor columnDescriptor = tableDescriptor.getColumnDescriptors()[j];
                if (newColumnDescriptor.getName()
                        .equalsIgnoreCase(columnDescriptor.getName())) {
                    if (isColumnModified(newColumnDescriptor, columnDescriptor)) {
                        columnsModified++;
                        if (!isNullColumnModifiable(columnDescriptor, newColumnDescriptor)) {
                            return true;
                        }
                        if (newColumnDescriptor.isAutoIncrement()) {
                            return true;
                        }
                        // By this point the new column is not auto-increment, so this catches a
                        // column that loses the flag.
                        if ((!newColumnDescriptor.isAutoIncrement()) && (columnDescriptor.isAutoIncrement()))
                            return true;
                    }
                    wasFound = true;
                }
            }
            if ((!wasFound) && (newColumnDescriptor.isAutoIncrement())) {
                return true;
            }
        }
        if (columnsModified == newTableDescriptor.getColumnDescriptors().length) {
            return true;
        }
        return false;
    }

    /**
     * A column counts as modifiable in place only when its nullable code is unchanged.
     */
    public boolean isNullColumnModifiable(ColumnDescriptor columnDescriptor, ColumnDescriptor newColumnDescriptor) {
        if (newColumnDescriptor.getNullable() != columnDescriptor.getNullable()) {
            return false;
        }

        return true;
    }

    public String[] getModifyTableStatements(TableDescriptor tableDescriptor, TableDescriptor newTableDescriptor,
            ConnectionDescriptor connectionDescriptor, long startWithAutoincrement) throws SQLException {
        return null;
    }

    /**
     * All descriptors in the array are the columns of one constraint. The constraint name, target
     * table and rules are taken from the first. Example: pairs a→x and b→y give FOREIGN KEY
     * ("a","b") REFERENCES "P" ( "x","y" ).
     */
    public String getCreateForeignKeyStatement(TableDescriptor tableDescriptor,
            ForeignKeyDescriptor[] foreignKeyDescriptors) {
        String name = foreignKeyDescriptors[0].getName();
        String sourceColumns = "";
        String targetColumn = "";
        for (int j = 0; j < foreignKeyDescriptors.length; j++) {
            sourceColumns = new StringBuffer(String.valueOf(sourceColumns))
                    .append(getInLimiters(foreignKeyDescriptors[j].getFKColumnName())).toString();

            targetColumn = new StringBuffer(String.valueOf(targetColumn))
                    .append(getInLimiters(foreignKeyDescriptors[j].getPKColumnName())).toString();
            if (j < foreignKeyDescriptors.length - 1) {
                sourceColumns = new StringBuffer(String.valueOf(sourceColumns)).append(",").toString();
                targetColumn = new StringBuffer(String.valueOf(targetColumn)).append(",").toString();
            }
        }
        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
        sql = new StringBuffer(String.valueOf(sql)).append(" ADD CONSTRAINT ").append(getInLimiters(name)).toString();
        sql = new StringBuffer(String.valueOf(sql)).append(" FOREIGN KEY (").append(sourceColumns)
                .append(") REFERENCES ").append(getInLimiters(foreignKeyDescriptors[0].getPKTableName())).append(" ( ")
                .append(targetColumn).append(" ) ").toString();

        // Rule code 0 is DatabaseMetaData's cascade code, so only that rule adds a CASCADE clause.
        // Other rule codes add nothing.
        if (foreignKeyDescriptors[0].getDeleteRule() == 0)
            sql = new StringBuffer(String.valueOf(sql)).append(" ON DELETE CASCADE").toString();
        if (foreignKeyDescriptors[0].getUpdateRule() == 0) {
            sql = new StringBuffer(String.valueOf(sql)).append(" ON UPDATE CASCADE").toString();
        }
        return sql;
    }

    public String[] getCreateForeignKeyStatements(TableDescriptor tableDescriptor) throws SQLException {
        // Each element is cast to a ForeignKeyDescriptor array and turned into one ADD CONSTRAINT
        // statement.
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

    public String[] getCreateConstraintsStatements(TableDescriptor oldTableDescriptor,
            TableDescriptor newTableDescriptor) throws SQLException {
        // If the table will be rebuilt, no constraint statements are returned here. Otherwise the
        // inherited logic decides.
        boolean needToDropTable = needsToDropTables(oldTableDescriptor, newTableDescriptor);
        if (needToDropTable) {
            return new String[0];
        }
        return super.getCreateConstraintsStatements(oldTableDescriptor, newTableDescriptor);
    }

    /**
     * The first descriptor decides the statement kind and the index name. Columns follow in array
     * order, and the table is schema-qualified when a schema is set. A primary key is added
     * through ALTER TABLE without a constraint name.
     */
    public String getCreateIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptor) {
        String indexPart;
        if (indexDescriptor[0].isPrimaryKey()) {
            indexPart = new StringBuffer("ALTER TABLE ")
                    .append(getTableNameSchemaString(tableDescriptor))
                    .append(" ADD ")
                    .append(" PRIMARY KEY (").toString();
        } else {
            if (indexDescriptor[0].isUnique()) {
                indexPart = new StringBuffer("CREATE UNIQUE INDEX ")
                        .append(getInLimiters(indexDescriptor[0].getName())).append(" ON ")
                        .append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
            } else {
                indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptor[0].getName()))
                        .append(" ON ").append(getTableNameSchemaString(tableDescriptor)).append(" (").toString();
            }
        }
        for (int i = 0; i < indexDescriptor.length; i++) {
            indexPart = new StringBuffer(String.valueOf(indexPart))
                    .append(getInLimiters(indexDescriptor[i].getColumnName())).toString();
            if (i < indexDescriptor.length - 1) {
                indexPart = new StringBuffer(String.valueOf(indexPart)).append(",").toString();
            }
        }
        return new StringBuffer(String.valueOf(indexPart)).append(")").toString();
    }

    private String getTableNameSchemaString(TableDescriptor tableDescriptor) {
        // The schema is written without quotes and the table name with quotes, for example
        // PUBLIC."t". With no schema, only the quoted table name is written.
        if ((tableDescriptor.getSchema() == null) || (tableDescriptor.getSchema().length() <= 0)) {
            return getInLimiters(tableDescriptor.getName());
        }

        return new StringBuffer(String.valueOf(tableDescriptor.getSchema())).append(".")
                .append(getInLimiters(tableDescriptor.getName())).toString();
    }

    public String[] getCreateTableInternalCopyStatements(TableDescriptor sourceTableDescriptor,
            TableDescriptor targetTableDescriptor, TypeDescriptor[] targetTypeDescriptors, long startAutoIncrementValue) {
        // The target is created together with its index statements, and then filled with INSERT
        // ... SELECT *. That copies columns by position, so the target's column order must match
        // the source.
        ArrayList array = new ArrayList(Arrays.asList(getCreateTableStatements(targetTableDescriptor,
                targetTypeDescriptors, startAutoIncrementValue)));
        array.add(
                new StringBuffer("INSERT INTO ").append(getInLimiters(targetTableDescriptor.getName()))
                        .append(" SELECT * FROM ").append(getInLimiters(sourceTableDescriptor.getName()))
                        .toString());
        return (String[]) array.toArray(new String[0]);
    }

    /**
     * Builds CREATE TABLE with an inline PRIMARY KEY clause placed after each auto-increment
     * column, followed by the statements of its indexes.
     */
    private String[] getCreateTableStatement(TableDescriptor tableDescriptor, TypeDescriptor[] typeDescriptors) {
        String sql = "CREATE TABLE ";
        sql = new StringBuffer(String.valueOf(sql)).append(getInLimiters(tableDescriptor.getName())).append("\n(")
                .toString();
        // Sorting here lets getColumnDefinitionsStatement binary-search the type descriptors.
        Arrays.sort(typeDescriptors);
        ColumnDescriptor[] columnDescriptors = tableDescriptor.getColumnDescriptors();
        for (int i = 0; i < columnDescriptors.length; i++) {
            ColumnDescriptor columnDescriptor = columnDescriptors[i];
            sql = getColumnDefinitionsStatement(typeDescriptors, sql, columnDescriptor);
            // A PRIMARY KEY clause follows each auto-increment column. Example: columns id (auto)
            // and name give ("id" INT NOT NULL AUTO_INCREMENT ,  PRIMARY KEY ("id") , "name" ...).
            if (columnDescriptor.isAutoIncrement()) {
                sql = new StringBuffer(String.valueOf(sql)).append(",  PRIMARY KEY (")
                        .append(getInLimiters(columnDescriptor.getName())).append(") ").toString();
            }
            if (i < columnDescriptors.length - 1) {
                sql = new StringBuffer(String.valueOf(sql)).append(", ").toString();
            }
        }
        sql = new StringBuffer(String.valueOf(sql)).append(")").toString();
        IndexDescriptor[] indexDescriptors = tableDescriptor.getIndexDescriptors();
        List indexParts = getIndexParts(tableDescriptor, indexDescriptors);
        ArrayList list = new ArrayList(indexParts);
        // CREATE TABLE is placed at index 0, ahead of the index statements. The single-statement
        // getCreateTableStatement overload reads only that first entry.
        list.add(0, sql);
        return (String[]) list.toArray(new String[0]);
    }

    public String[] getCreateTableStatements(TableDescriptor tableDescriptor, TypeDescriptor[] typeDescriptors,
            long startAutoIncrementValue) {
        return getCreateTableStatement(tableDescriptor, typeDescriptors);
    }

    public String getDatabasePosition(int driverIndex) {
        return null;
    }

    /**
     * Maps a java.sql.Types code to the type text used in DDL. A binary size above the precision
     * looked up in the loop is left out, so the column takes H2's largest.
     */
    private String getDataTypeString(String typeName, int dataType, int size, int decimalDigits,
            TypeDescriptor[] typeDescriptors) {
        // Stays 1 when no descriptor matches both the type code and the name, ignoring case. If
        // several match, the last one wins.
        int defaultPrecision = 1;
        for (int i = 0; i < typeDescriptors.length; i++) {
            if ((typeDescriptors[i].getDataType() == dataType)
                    && (typeDescriptors[i].getName().equalsIgnoreCase(typeName))) {
                defaultPrecision = typeDescriptors[i].getPrecision();
            }
        }

        String dataTypeString = null;
        // The case labels are java.sql.Types codes: -7 BIT, 7 REAL, 16 BOOLEAN, 91 DATE, 92 TIME,
        // 93 TIMESTAMP, -6 TINYINT, -5 BIGINT, 4 INTEGER, 5 SMALLINT, -4/-3/-2 the binary types,
        // -1/1/12 the character types, 2 NUMERIC, 3 DECIMAL, 6 FLOAT, 8 DOUBLE.
        switch (dataType) {
            case -7:
            case 7:
            case 16:
            case 91:
            case 92:
            case 93:
                dataTypeString = typeName;
                break;
            case -6:
            case -5:
            case 4:
            case 5:
                dataTypeString = typeName;
                break;
            case -4:
            case -3:
            case -2:
                // All binary types are written as VARBINARY, with the size when the size is
                // positive and within the type's precision.
                dataTypeString = new StringBuffer("VARBINARY ")
                        .append(size > 0 && size <= defaultPrecision ? new StringBuffer("(").append(size).append(")").toString() : "")
                        .toString();
                break;
            // Character types take the size when it is positive, for example VARCHAR with size 50
            // gives VARCHAR(50). Size 0 leaves the bare name.
            case -1:
            case 1:
            case 12:
                dataTypeString = new StringBuffer(String.valueOf(typeName))
                        .append(size > 0 ? new StringBuffer("(").append(size).append(")").toString() : "").toString();
                break;
            // Size 10 with 2 digits gives DECIMAL(10,2), and 0 digits gives DECIMAL(10,0). A size
            // of 0 leaves the bare name.
            case 2:
            case 3:
                dataTypeString = new StringBuffer(String.valueOf(typeName))
                        .append(size > 0
                                ? new StringBuffer("(").append(size)
                                        .append(decimalDigits > 0
                                                ? new StringBuffer(",").append(decimalDigits).toString() : ",0")
                                        .append(")").toString()
                                : "")
                        .toString();
                break;
            case 6:
            case 8:
                dataTypeString = new StringBuffer(String.valueOf(typeName))
                        .append(size > 0 ? new StringBuffer("(").append(size).append(")").toString() : "").toString();
            default:
                dataTypeString = typeName;
                break;
        }

        return dataTypeString;
    }

    public int getDBType() {
        return 3;
    }

    /**
     * Views here are temporary tables (see buildQuery), so the statement is DROP TABLE.
     */
    public String getDropViewStatement(String viewName, String schemaName) {
        return new StringBuffer("DROP TABLE ").append(getInLimiters(viewName)).toString();
    }

    public String getDriverClassName(int driverIndex) {
        return "org.h2.Driver";
    }

    public String getDropColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
        return new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
                .append(" DROP COLUMN ").append(getInLimiters(columnDescriptor.getName())).toString();
    }

    public String getDropForeignKeyStatement(TableDescriptor tableDescriptor,
            ForeignKeyDescriptor[] foreignKeyDescriptors) throws SQLException {
        // The constraint is named by the first descriptor, as in getCreateForeignKeyStatement.
        String name = foreignKeyDescriptors[0].getName();
        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
                .append(" DROP FOREIGN KEY ").append(getInLimiters(name)).toString();
        return sql;
    }

    public String getDropIndexStatement(TableDescriptor tableDescriptor, IndexDescriptor indexDescriptor) {
        String sql;
        // A primary key is dropped as a table constraint under the index name. Any other index is
        // dropped by its name alone, without the table.
        if (indexDescriptor.isPrimaryKey()) {
            sql = new StringBuffer("ALTER TABLE ")
                    .append(getTableNameSchemaString(tableDescriptor))
                    .append(" DROP CONSTRAINT ")
                    .append(getInLimiters(indexDescriptor.getName())).toString();
        } else {
            sql = new StringBuffer("DROP INDEX  ").append(getInLimiters(indexDescriptor.getName())).toString();
        }
        return sql;
    }

    public String[] getDropTableStatement(TableDescriptor tableDescriptor, ConnectionDescriptor connectionDescriptor) {
        return new String[] {
                new StringBuffer("DROP TABLE ").append(getInLimiters(tableDescriptor.getName())).toString() };
    }

    /**
     * 0 keeps the driver's fetch size during a copy.
     */
    public int getFetchSizeForCopy() {
        return 0;
    }

    /**
     * Builds TMP_ plus a random number and probes it with a SELECT that returns no rows. A failing
     * probe is taken to mean that no such table exists, and that name is returned. A successful
     * probe means the name is taken, so another name is tried.
     */
    private String getFreeViewName(Statement statement) throws SQLException {
        Random random = new Random();
        String viewName = "";
        while (true) {
            long value = Math.abs(random.nextInt());
            viewName = new StringBuffer("TMP_").append(value).toString();
            try {
                statement
                        .executeQuery(
                                new StringBuffer("SELECT * FROM ").append(getInLimiters(viewName)).append(" WHERE 1=2")
                                        .toString());
            } catch (Exception ex) {
                break;
            }
        }
        return viewName;
    }

    /**
     * The embedded connector (index 1) has no host. Every other index gets an empty string.
     */
    public String getHost(int driverIndex) {
        switch (driverIndex) {
            case 1:
                return null;
        }

        return "";
    }

    public String getIdentityStatement() {
        return "SELECT LAST_INSERT_ID()";
    }

    /**
     * Wraps date text in single quotes.
     */
    public String getInDateLimiters(String dateAsText) {
        return new StringBuffer("'").append(dateAsText).append("'").toString();
    }

    /**
     * Builds one index statement per distinct index name, using the column lists from the
     * descriptors. Once an entry is seen as a primary key, later primary key entries are merged
     * into the same statement. The flags and the sort order come from the last matching entry.
     * The table is named as CREATE TABLE names it, without a schema.
     */
    private List getIndexParts(TableDescriptor tableDescriptor, IndexDescriptor[] indexDescriptors) {
        ArrayList indexParts = new ArrayList();
        ArrayList indexNames = reorganizeIndexNames(indexDescriptors);
        Iterator itr_i = indexNames.iterator();
        int counter = 0;
        while (itr_i.hasNext()) {
            String indexName = (String) itr_i.next();
            ArrayList columnNames = new ArrayList();
            boolean primaryKey = false;
            boolean unique = false;
            String sort = null;
            for (int i = 0; i < indexDescriptors.length; i++) {
                // Once a primary-key entry has matched, every later primary-key entry joins this
                // statement too, whatever its name.
                if ((indexName.equals(indexDescriptors[i].getName())) ||
                        ((primaryKey) && (indexDescriptors[i].isPrimaryKey()))) {
                    // Column names are collected once each, in the order in which they first
                    // appear.
                    if (!columnNames.contains(indexDescriptors[i].getColumnName())) {
                        columnNames.add(indexDescriptors[i].getColumnName());
                    }
                    primaryKey = indexDescriptors[i].isPrimaryKey();
                    unique = indexDescriptors[i].isUnique();
                    sort = indexDescriptors[i].getSort();
                }
            }
            String indexPart;
            if (primaryKey) {
                indexPart = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
                        .append(" ADD ").append(" PRIMARY KEY (").toString();
            } else {
                if (unique) {
                    indexPart = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexName)).append(" ON ")
                            .append(getInLimiters(tableDescriptor.getName())).append(" (").toString();
                } else {
                    indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexName)).append(" ON ")
                            .append(getInLimiters(tableDescriptor.getName())).append(" (").toString();
                }
            }
            Iterator itr_j = columnNames.iterator();
            int counter1 = 0;
            while (itr_j.hasNext()) {
                indexPart = new StringBuffer(String.valueOf(indexPart))
                        .append(getInLimiters((String) itr_j.next()))
                        .toString();
                // DESC is written only before a separator, so the last column never gets it.
                // Example: columns a and b with sort "D" give ("a" DESC, "b").
                if (counter1 < columnNames.size() - 1) {
                    indexPart = new StringBuffer(String.valueOf(indexPart))
                            .append((sort != null) && (sort.equals("D")) ? " DESC" : "").append(", ").toString();
                }

                counter1++;
            }
            indexPart = new StringBuffer(String.valueOf(indexPart)).append(")").toString();
            indexParts.add(indexPart);
            counter++;
        }
        return indexParts;
    }

    /**
     * Wraps the name in double quotes, for example Kunde becomes "Kunde".
     */
    public String getInLimiters(String str) {
        return new StringBuffer(String.valueOf('"')).append(str)
                .append('"').toString();
    }

    /**
     * LIMIT is written only at the end of a statement (begin false) and only when limit is
     * positive. For example, 25 with begin false gives " LIMIT 25", and begin true gives "".
     */
    public String getLimitString(int limit, boolean begin) {
        return (limit > 0) && (!begin) ? new StringBuffer(" LIMIT ").append(limit).toString() : "";
    }

    public String getMaxColumnValueStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor) {
        return new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName())).append(") FROM ")
                .append(getInLimiters(tableDescriptor.getName())).toString();
    }

    public int getMaxConstraintNameLength() {
        return 0;
    }

    /**
     * When the data type stays the same, it returns one ALTER COLUMN statement with the type,
     * nullability and default. Otherwise it returns two statements that drop the old column and
     * add it again, so the values in that column are not carried over.
     */
    public String[] getModifyColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
            TypeDescriptor[] connectionDescriptor, boolean sameDataType) {
        if (sameDataType) {
            String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).toString();
            sql = new StringBuffer(String.valueOf(sql)).append(" ALTER COLUMN ")
                    .append(getInLimiters(columnDescriptor.getName())).append(' ').toString();

            sql = new StringBuffer(String.valueOf(sql)).append(getDataTypeString(columnDescriptor.getTypeName(),
                    columnDescriptor.getDataType(), columnDescriptor.getColumnSize(), columnDescriptor.getDecimalDigits(),
                    connectionDescriptor)).append(" ").toString();

            ColumnDescriptor oldColumnDescriptor = getColumnDescriptor(tableDescriptor, columnDescriptor.getName());
            if (oldColumnDescriptor != null) {
                if (columnDescriptor.getNullable() == 1) {
                    sql = new StringBuffer(String.valueOf(sql)).append("NULL ").toString();
                } else if (columnDescriptor.getNullable() == 0) {
                    sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
                }

            } else if (columnDescriptor.getNullable() == 1) {
                sql = new StringBuffer(String.valueOf(sql)).append("NULL ").toString();
            } else if (columnDescriptor.getNullable() == 0) {
                sql = new StringBuffer(String.valueOf(sql)).append("NOT NULL ").toString();
            }

            // A DEFAULT clause is appended for each type descriptor whose name matches the column
            // type, ignoring case, using that type's literal prefix and suffix. Nothing is
            // appended when the descriptor array is null.
            if ((columnDescriptor.getColumnDef() != null) && (columnDescriptor.getColumnDef().length() > 0) &&
                    (connectionDescriptor != null)) {
                for (int i = 0; i < connectionDescriptor.length; i++) {
                    TypeDescriptor typeDescriptor = connectionDescriptor[i];
                    if (typeDescriptor.getName()
                            .equalsIgnoreCase(columnDescriptor.getTypeName())) {
                        sql = new StringBuffer(String.valueOf(sql)).append("DEFAULT ")
                                .append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralPrefix()
                                        : "")
                                .append(columnDescriptor.getColumnDef())
                                .append(typeDescriptor.getLiteralPrefix() != null ? typeDescriptor.getLiteralSuffix()
                                        : "")
                                .append(" ").toString();
                    }
                }
            }
            return new String[] { sql };
        }
        String[] sqls = new String[2];
        // The column is dropped under its editable name and added back under its current name. The
        // cast requires an InternalColumnDescriptor.
        sqls[0] = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
                .append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();

        sqls[1] = getCreateColumnStatement(tableDescriptor, columnDescriptor, connectionDescriptor);
        return sqls;
    }

    /**
     * Converts a column value by its java.sql.Types code. TINYINT -1 is returned as 1, which fits
     * prepareSQL writing true as -1. TIMESTAMP values with one- or two-digit years are moved into
     * a full century, and OTHER byte arrays become Strings.
     */
    public Object getObject(ResultSet rs, int columnIndex, int dataType) throws SQLException {
        switch (dataType) {
            case -6:
                int value = rs.getInt(columnIndex);
                if (value == -1) {
                    return new Byte((byte) 1);
                }
                return new Byte((byte) value);
            case -4:
            case -3:
            case -2:
                return rs.getBytes(columnIndex);
            case -1:
            case 1:
            case 12:
                return rs.getString(columnIndex);
            case 93:
                Timestamp value1;
                try {
                    value1 = rs.getTimestamp(columnIndex);
                    if (value1 == null) {
                        return null;
                    }
                    // Years 0–9 become 2000 + year and 10–99 become 1900 + year, for example 5
                    // becomes 2005 and 87 becomes 1987. Field 1 is Calendar.YEAR.
                    synchronized (_GlobalMutex) {
                        calendar.setTime(value1);
                        int year = calendar.get(1);
                        if (year <= 9) {
                            calendar.set(1, 2000 + year);
                            value1 = new Timestamp(calendar.getTimeInMillis());
                        } else if (year <= 99) {
                            calendar.set(1, 1900 + year);
                            value1 = new Timestamp(calendar.getTimeInMillis());
                        }
                    }
                    return value1;
                } catch (SQLException e) {
                    // If the value cannot be read as a timestamp, it is read as a Time and gets
                    // the same year adjustment.
                    Time time = rs.getTime(columnIndex);
                    if (time != null) {
                        synchronized (_GlobalMutex) {
                            calendar.setTime(time);
                            int year = calendar.get(1);
                            if (year <= 9) {
                                calendar.set(1, 2000 + year);
                                time = new Time(calendar.getTimeInMillis());
                            } else if (year <= 99) {
                                calendar.set(1, 1900 + year);
                                time = new Time(calendar.getTimeInMillis());
                            }
                        }
                    } else {
                        return null;
                    }
                    return time;
                }
            case 1111:
                Object obj = rs.getObject(columnIndex);
                if ((obj != null) && ((obj instanceof byte[]))) {
                    // A byte array from an OTHER column is decoded with the platform default
                    // charset.
                    return new String((byte[]) obj);
                }
                return obj;
        }

        return rs.getObject(columnIndex);
    }

    /**
     * Same rule as getHost: null for the embedded connector, empty text otherwise.
     */
    public String getPort(int driverIndex) {
        switch (driverIndex) {
            case 1:
                return null;
        }
        return "";
    }

    /**
     * Renames a column with three statements that must run in this order: add the column under the
     * new name, copy values from the old (editable) name, then drop the old column.
     */
    public String[] getRenameColumnStatement(TableDescriptor tableDescriptor, ColumnDescriptor columnDescriptor,
            TypeDescriptor[] typeDescriptors) {
        ArrayList commands = new ArrayList();

        commands.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
        String sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName()))
                .append("  SET ").append(getInLimiters(columnDescriptor.getName())).append(" = ")
                .append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
        commands.add(sql);
        sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName()))
                .append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) columnDescriptor).getEditableName())).toString();
        commands.add(sql);
        return (String[]) commands.toArray(new String[0]);
    }

    public String[] getRenameTableStatements(TableDescriptor oldTableDescriptor, TableDescriptor newTableDescriptor,
            TypeDescriptor[] typeDescriptors, ConnectionDescriptor connectionDescriptor) {
        return new String[] {
                new StringBuffer("ALTER TABLE ").append(getInLimiters(oldTableDescriptor.getName())).append(" RENAME TO ")
                        .append(getInLimiters(newTableDescriptor.getName())).toString() };
    }

    /**
     * Calls getRowCount on the driver's result set by reflection. Returns -1 when there is no
     * result set or when the method cannot be found or invoked.
     */
    public int getRowCountAfterExecute(HSRecordSet rs) throws SQLException {
        if (rs.resultSet != null) {
            try {
                Method rowCountMethod = rs.resultSet.getClass().getMethod("getRowCount");
                Object rowCount = rowCountMethod.invoke(rs.resultSet);
                return ((Integer) rowCount).intValue();
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            }
        }

        return -1;
    }

    public String getServerName(int driverIndex) {
        return null;
    }

    public String[] getSupportedDrivers() {
        return supportedDrivers;
    }

    public String getURL(int driverIndex, String databaseName, String host, String port, String serverName,
            String databasePosition, String classPosition) {
        String url = "jdbc:h2:";
        switch (driverIndex) {
            case 1:
                return new StringBuffer(String.valueOf(url)).append(databaseName).toString();
        }
        return host.length() > 0 ? new StringBuffer(String.valueOf(url)).append("tcp://").append(host).append("/~/")
                .append(databaseName).toString()
                : new StringBuffer(String.valueOf(url)).append("tcp://localhost/~/").append(databaseName).toString();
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
     * Reads the function's arguments from the same tokenizer, so the caller continues after them.
     * With two arguments it gives ifnull(a, b); otherwise it uses the first and third entries, for
     * example [x, y, z] gives ifnull(x, z).
     */
    String getSeparatetIFNullFunctionString(ArrayList groupByExpressions, StreamTokenizer streamTokenizer)
            throws IOException {
        String[] functionContents = getFunctionContents(streamTokenizer);
        if (functionContents.length == 2) {
            return new StringBuffer(" ifnull(").append(functionContents[0])
                    .append(", ").append(functionContents[1]).append(" ) ")
                    .toString();
        }
        return new StringBuffer(" ifnull(").append(functionContents[0])
                .append(", ").append(functionContents[2]).append(" ) ")
                .toString();
    }

    /**
     * Rewrites SQL into H2 syntax token by token. It turns true into -1 and false into 0, removes
     * WITH (NOLOCK), and turns DAY into DAYOFMONTH. It rewrites IFNULL and wraps CHAR(...) in
     * COALESCE(...,''). It maps & to ||, # to a single quote and square brackets to double quotes.
     * Text inside single quotes is buffered and copied unchanged.
     */
    public String prepareSQL(String sql) throws SQLException {
        StreamTokenizer token = new StreamTokenizer(new StringReader(sql));
        token.slashSlashComments(true);
        token.slashStarComments(true);

        token.resetSyntax();
        token.wordChars('_', '_');
        token.wordChars('A', 'Z');
        token.wordChars('a', 'z');

        boolean isChar = false;
        int count = 0;

        boolean remove = false;
        boolean with = false;
        boolean parenRemoved = false;
        boolean isText = false;
        StringBuffer tmpText = new StringBuffer();
        StringBuffer converted = new StringBuffer();
        try {
            while (token.nextToken() != StreamTokenizer.TT_EOF) {
                if (token.ttype == StreamTokenizer.TT_WORD) {
                    if (isText)
                        tmpText.append(token.sval);
                    else if (token.sval.equalsIgnoreCase("true"))
                        converted.append("-1");
                    else if (token.sval.equalsIgnoreCase("false"))
                        converted.append("0");
                    else if (token.sval.equalsIgnoreCase("with")) {
                        with = true;
                        remove = true;
                        parenRemoved = false;
                    } else if ((with) && (token.sval.equalsIgnoreCase("nolock"))) {
                        with = false;
                    } else if (with) {
                        with = false;
                        remove = false;
                        // For any other WITH, the keyword is restored before the next word, together
                        // with the "(" that remove dropped, if any. Its matching ")" is kept.
                        converted.append(new StringBuffer(parenRemoved ? "with (" : "with ").append(token.sval).toString());
                    } else if (token.sval.equalsIgnoreCase("day")) {
                        converted.append("DAYOFMONTH");
                    } else if (token.sval.equalsIgnoreCase("ifnull"))
                        converted.append(getSeparatetIFNullFunctionString(new ArrayList(), token));
                    else if (token.sval.equalsIgnoreCase("char")) {
                        // Parentheses are counted from here, and ",'')" is added once they
                        // balance. Example: char(65) becomes COALESCE(CHAR(65),'').
                        isChar = true;
                        converted.append("COALESCE(CHAR");
                    } else
                        converted.append(token.sval);
                } else if (token.ttype == StreamTokenizer.TT_NUMBER)
                    converted.append(token.sval);
                else if (token.ttype == '\'') {
                    // The opening quote starts buffering and the closing quote flushes the buffer,
                    // so characters such as & or # inside a literal stay unchanged.
                    if (!isText) {
                        isText = true;
                        tmpText.append((char) token.ttype);
                    } else {
                        isText = false;
                        converted.append(tmpText).append((char) token.ttype);
                        tmpText = new StringBuffer();
                    }
                } else if ((token.ttype == ')') && (remove)) {
                    remove = false;
                } else if ((token.ttype == '(') && (remove)) {
                    parenRemoved = true;
                    continue;
                } else if (isText)
                    tmpText.append((char) token.ttype);
                else if (token.ttype == '&')
                    converted.append("||");
                else if (token.ttype == '#')
                    converted.append('\'');
                else if (token.ttype == '[')
                    converted.append('"');
                else if (token.ttype == ']')
                    converted.append('"');
                else if ((isChar) && (token.ttype == '(')) {
                    count++;
                    converted.append((char) token.ttype);
                } else if ((isChar) && (token.ttype == ')')) {
                    count--;
                    converted.append((char) token.ttype);
                    if (count == 0) {
                        isChar = false;
                        converted.append(",'')");
                    }
                } else {
                    converted.append((char) token.ttype);
                }
            }
        } catch (IOException e) {
            throw new SQLException(new StringBuffer(String.valueOf(Bundle.getString("DBInfo.canNotFormarSQLStatement")))
                    .append("\n").append(Bundle.getString("DBInfo.reason")).append(e.getMessage()).toString());
        }
        return converted.toString();
    }

    public PreparedStatement prepareUpdatableStatement(Connection connection, String sql) throws SQLException {
        // 1005 is ResultSet.TYPE_SCROLL_SENSITIVE, which gives a scrollable result set.
        return connection.prepareStatement(sql, 1005, 1007);
    }

    /**
     * Returns the row number of the first row that meets searchConditions, or -1. If the record
     * set has a best row identifier and order columns, it first ranks the rows in SQL over two
     * temporary copies of the filtered table. If ranking is not possible, it falls back to
     * checking rows 1 to size with the row-level searchValues overload.
     */
    public int searchValues(HSRecordSet recordSet, String schema, String tableName,
            HSRecordSet.RecordSetCondition[] searchConditions) throws SQLException {
        int size = 0;
        ResultSet searchResultSet = null;
        PreparedStatement searchStatement = null;
        try {
            String extraViewName1 = null;
            String extraViewName2 = null;
            if (recordSet.getBestRowIdentifier().length > 0) {
                Statement chkTableStatement = recordSet.connection.createStatement();
                String basicTableName = getFreeViewName(chkTableStatement);
                chkTableStatement.close();
                String table1 = new StringBuffer(String.valueOf(basicTableName)).append("_1").toString();
                String table2 = new StringBuffer(String.valueOf(basicTableName)).append("_2").toString();
                String table3 = new StringBuffer(String.valueOf(basicTableName)).append("_3").toString();
                String table4 = new StringBuffer(String.valueOf(basicTableName)).append("_4").toString();

                ArrayList orderColumnsList = new ArrayList();
                HSRecordSet.RecordSetOrderCondition[] recordSetOrderConditions = recordSet.getRecordSetOrderConditions();
                for (int i = 0; i < recordSetOrderConditions.length; i++) {
                    // An order condition with code 2 clears the list, which turns off ranking for
                    // the whole search.
                    if (recordSetOrderConditions[i].order == 2) {
                        orderColumnsList.clear();
                        break;
                    }
                    orderColumnsList.add(recordSetOrderConditions[i].columnName);
                }
                String[] orderFields = (String[]) orderColumnsList.toArray(new String[0]);
                orderColumnsList.clear();
                orderColumnsList = null;
                if (orderFields.length > 0) {
                    StringBuffer searchQuery = new StringBuffer("SELECT COUNT(*) AS RANK_RANK FROM ");
                    StringBuffer extraQuery = new StringBuffer(
                            new StringBuffer("SELECT * FROM ").append(getInLimiters(tableName)).toString());
                    ArrayList valuesToSet = new ArrayList();
                    int[] columnIndecies = recordSet.appendWherePart(extraQuery, recordSet.getRecordSetConditions(),
                            valuesToSet, null, null, recordSet.getUseOrOperator(), true, true);
                    // table3 and table4 hold two identical copies of the filtered rows. table1 and
                    // table2 are only aliases for them in the join.
                    StringBuffer viewQuery = new StringBuffer("CREATE TEMPORARY TABLE ").append(table3).append(" ")
                            .append(extraQuery);
                    PreparedStatement stmt = recordSet.setPreparedStatementValues(viewQuery, valuesToSet, columnIndecies,
                            false);
                    try {
                        stmt.executeUpdate();
                    } catch (SQLException e) {
                        stmt.close();
                        throw e;
                    }
                    viewQuery = new StringBuffer("CREATE TEMPORARY TABLE ").append(table4).append(" ").append(extraQuery);
                    stmt = recordSet.setPreparedStatementValues(viewQuery, valuesToSet, columnIndecies, false);
                    stmt.executeUpdate();
                    stmt.close();
                    extraViewName1 = table3;
                    extraViewName2 = table4;

                    // Each matching table1 row is joined with every table2 row whose order key is
                    // not greater than its own. COUNT(*) is therefore the row's rank in the sort
                    // order.
                    searchQuery.append(table3).append(" AS ").append(table1).append(" INNER JOIN ");
                    searchQuery.append(table4).append(" AS ").append(table2).append(" ON ");
                    searchQuery.append("CONCAT_WS('',");
                    for (int i = 0; i < orderFields.length; i++) {
                        // Numbers are left-padded with '0' to 20 characters so that a text
                        // comparison follows numeric order, for example 9 becomes 000…09 and sorts
                        // before 000…10. The parts are joined with ' __ '.
                        if (recordSet.isNumberColumn(recordSet.getColumnIndex(orderFields[i])))
                            searchQuery.append(new StringBuffer("LPAD(CONCAT_WS('', ").append(table1).append(".").append(getInLimiters(orderFields[i])).append("),20,'0')").toString());
                        else
                            searchQuery.append(new StringBuffer("CONCAT_WS('',").append(table1).append(".").append(getInLimiters(orderFields[i])).append(")").toString());
                        if (i < orderFields.length - 1) {
                            searchQuery.append(", ' __ ', ");
                        }
                    }
                    searchQuery.append(")");
                    searchQuery.append(" >= ");
                    searchQuery.append("CONCAT_WS('',");
                    for (int i = 0; i < orderFields.length; i++) {
                        if (recordSet.isNumberColumn(recordSet.getColumnIndex(orderFields[i])))
                            searchQuery.append(new StringBuffer("LPAD(CONCAT_WS('', ").append(table2).append(".").append(getInLimiters(orderFields[i])).append("),20,'0')").toString());
                        else
                            searchQuery.append(new StringBuffer("CONCAT_WS('',").append(table2).append(".").append(getInLimiters(orderFields[i])).append(")").toString());
                        if (i < orderFields.length - 1) {
                            searchQuery.append(", ' __ ', ");
                        }
                    }
                    searchQuery.append(")");

                    // The list is reused for the search conditions, so only their values are bound
                    // to the ranking query.
                    valuesToSet.clear();
                    columnIndecies = recordSet.appendWherePart(searchQuery, searchConditions, valuesToSet,
                            table1, null, recordSet.getUseOrOperator(), false, true);
                    searchQuery.append(" GROUP BY ");
                    for (int i = 0; i < orderFields.length; i++) {
                        searchQuery.append(new StringBuffer(String.valueOf(table1)).append(".")
                                .append(getInLimiters(orderFields[i])).toString());
                        // A trailing comma after the last order column is always followed by an
                        // identifier column, because this branch runs only when the best row
                        // identifier is not empty.
                        searchQuery.append(" , ");
                    }
                    ColumnDescriptor[] columns = recordSet.getBestRowIdentifier();
                    for (int i = 0; i < columns.length; i++) {
                        searchQuery.append(new StringBuffer(String.valueOf(table1)).append(".")
                                .append(getInLimiters(columns[i].getName())).toString());
                        if (i < columns.length - 1) {
                            searchQuery.append(" , ");
                        }
                    }
                    // The lowest rank comes first, so the result is the first matching row in sort
                    // order.
                    searchQuery.append(" ORDER BY RANK_RANK");
                    searchQuery.append(" LIMIT 1");
                    searchStatement = recordSet.setPreparedStatementValues(searchQuery, valuesToSet, columnIndecies, false);
                    searchResultSet = searchStatement.executeQuery();
                }
            }

            int rowIndex = -1;
            size = recordSet.getRowCount();
            int foundRow = 0;
            if (searchResultSet != null) {
                boolean isNext = searchResultSet.next();
                // No matching row: the temporary tables are dropped and foundRow -1 skips the scan
                // below.
                if (!isNext) {
                    deleteSearchTmpTables(recordSet, extraViewName1, extraViewName2);
                    searchStatement.close();
                    foundRow = -1;
                } else {
                    // rowIndex is rank + 1 because the loop decrements it before its first check.
                    // Example: rank 3 gives 4, and rows 3, 2 and 1 are checked until a match or
                    // zero.
                    rowIndex = searchResultSet.getInt(1) + 1;
                    searchStatement.close();
                    deleteSearchTmpTables(recordSet, extraViewName1, extraViewName2);
                }
            }
            // A rank beyond the record set's limit is reported as not found. For example, limit
            // 100 and rowIndex 151 give -1.
            if ((recordSet.getLimit() > 0) && (rowIndex > recordSet.getLimit())) {
                foundRow = -1;
            }
            boolean found;
            int rowCounter;
            if (foundRow != -1) {
                foundRow = -1;

                for (rowCounter = 1; rowCounter <= size; rowCounter++) {
                    if (--rowIndex == 0) {
                        foundRow = -1;
                        break;
                    }
                    found = searchValues(recordSet, searchConditions, rowIndex, rowCounter);
                    if (found) {
                        // A positive rowIndex means the ranked row number is the answer. In
                        // fallback mode rowIndex is negative, so the loop counter is used instead.
                        foundRow = rowIndex >= 0 ? rowIndex : rowCounter;
                        break;
                    }
                }
            }

            return foundRow;
        } finally {
            if (searchStatement != null) {
                searchStatement.close();
            }
            searchStatement = null;
        }
    }

    public void setObject(PreparedStatement preparedStatement, int parameterIndex, int dataType, Object value)
            throws SQLException {
        // A null value is always bound as Types.OTHER (1111), whatever the data type of the
        // column.
        if (value == null) {
            preparedStatement.setNull(parameterIndex, 1111);
            return;
        }
        switch (dataType) {
            case -4:
            case -3:
            case -2:
            // 2004 is Types.BLOB. Byte arrays for binary and BLOB columns are bound with setBytes,
            // and other values with setObject.
            case 2004:
                if ((value instanceof byte[])) {
                    preparedStatement.setBytes(parameterIndex, (byte[]) value);
                } else
                    preparedStatement.setObject(parameterIndex, value);
                break;
            default:
                super.setObject(preparedStatement, parameterIndex, dataType, value);
        }
    }

    public boolean supportForeignKeys() {
        return true;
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
        return true;
    }

    String getCreateTableStatement(TableDescriptor newTableDescriptor, TypeDescriptor[] typeDescriptors,
            long startWithAutoincrement) {
        // Only the CREATE TABLE statement at index 0 is returned. The index statements that follow
        // it are left out.
        return getCreateTableStatements(newTableDescriptor, typeDescriptors, startWithAutoincrement)[0];
    }
}
