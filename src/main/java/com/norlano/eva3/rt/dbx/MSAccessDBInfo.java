/*
 * Describes one database dialect: how to connect, how to quote names with brackets and dates with
 * '#', which features it reports as missing, and how to build DDL and queries for it. The DDL
 * builders share two helpers, getInLimiters for names and getDataTypeString for types.
 * getCreateTableStatements returns the CREATE TABLE statement followed by the index statements
 * from getIndexParts, and the copy and rename builders reuse it. Query text can pass through
 * prepareSQL, which rewrites IFNULL calls, and buildQuery, which can wrap a query in a temporary
 * view inside a transaction. getObject and setObject adapt values crossing JDBC, and the timestamp
 * year repair shares one static Calendar guarded by a static lock.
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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MSAccessDBInfo extends DBInfo {

    /**
     * Single-entry list that getSupportedDrivers hands out as it is. Every driverIndex-taking
     * method below ignores its argument, so index 0 is the only meaningful one.
     */
    private static final String[] supportedDrivers = { "Microsoft Access ODBC Driver" };

    /**
     * Opening bracket for getInLimiters. Together with RIGHT_LIMITER it quotes table, column,
     * index and constraint names in the generated SQL.
     */
    private final char LEFT_LIMITER = '[';

    /**
     * createSubQueries writes this out when a '(' directly follows a section sign. Other '('
     * tokens pass through its generic branch unchanged.
     */
    private final char LEFT_SUBQUERYLIMITER = '(';

    private final char RIGHT_LIMITER = ']';

    /**
     * createSubQueries writes this for a held-back ')' that is followed by a section sign, and the
     * sign is then consumed.
     */
    private final char RIGHT_SUBQUERYLIMITER = ')';

    /**
     * Lock for calendar. getObject mutates the one shared Calendar for each timestamp, and
     * Calendar instances are not thread-safe, so every year correction runs inside a block on this
     * object.
     */
    private static Object _GlobalMutex = new Object();
    
    /**
     * Created once in the default time zone and locale. getObject uses it only while it holds
     * _GlobalMutex.
     */
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Works in two modes. With simplify set, the old view is dropped, queryText comes back
     * unchanged and newViewName is untouched. Otherwise the query is wrapped in a freshly named
     * view inside a transaction and the old view is dropped. The view name is appended to
     * newViewName and a SELECT over the view is returned. Example: queryText "SELECT a FROM t"
     * with the free name TMP_42 runs "CREATE VIEW TMP_42 AS SELECT a FROM t" and returns "SELECT *
     * FROM TMP_42". newViewName is appended to, not replaced, so it should come in empty.
     */
    public String buildQuery(final Connection connection, String queryText, String oldViewName, final StringBuffer newViewName, final boolean simplify) throws SQLException {
        if (simplify) {
            // wenn nur SQL gemacht werden muss, den alten Viewnamen löchen && return 
            try {
                // dropView already skips a null or empty name. Any failure here is swallowed, so a
                // missing old view never stops the plain query from being returned.
                dropView(connection, oldViewName);
            } catch (SQLException e) {
            }
            return queryText;
        }

        // The entry mode is kept for two reasons: it is restored after the commit, and the error
        // path uses it to tell whether this method opened the transaction.
        boolean autoCommit = connection.getAutoCommit();
        if (autoCommit) {
            // Transaktion starten
            try {
                // If switching autocommit off fails, the error is swallowed and the method carries
                // on in the connection's current mode.
                connection.setAutoCommit(false);
            } catch (SQLException e) {
            }
        }

        // Kreirt statement
        final Statement tmpStatement = connection.createStatement();

        // Finds the next non used viewnumber
        String viewName = getFreeViewName(tmpStatement);
        // Plain concatenation: the view name is used without brackets, and queryText is inserted
        // verbatim after AS.
        String viewQuery = new StringBuffer("CREATE VIEW ").append(viewName).append(" AS ").append(queryText).toString();

        try {
            System.currentTimeMillis();
            // Creates the view
            tmpStatement.execute(viewQuery);
            // The old view is dropped only after the new one exists, so a failed CREATE leaves the
            // old view in place. A failure in either step ends up in the catch below.
            if (oldViewName != null && oldViewName.length() > 0) {
                dropView(connection, oldViewName);
            }
        } catch (SQLException ex) {
            // Rollback and the restore of autocommit happen only when autocommit was on at entry,
            // which is when this method started the transaction. A transaction the caller already
            // had open is left as it is.
            if (autoCommit) {
                try {
                    connection.rollback();
                } catch (SQLException e) {
                }
                try {
                    connection.setAutoCommit(true);
                } catch (SQLException e) {
                }
            }
            // The rethrown exception carries the driver message, a newline, the label
            // "SQL-Anweisung: " and the full CREATE VIEW text. String.valueOf turns a null message
            // into "null".
            throw new SQLException(new StringBuffer(String.valueOf(ex.getMessage())).append("\n").append("SQL-Anweisung: ").append(viewQuery).toString());
        }

        // This point is reached only on success. The same statement served the name probes and the
        // CREATE VIEW, and it is closed before the commit.
        tmpStatement.close();

        // Änderungen der Daten in die Datenbank schreiben und Transaktion
        // beenden
        connection.commit();
        try {
            // The commit just above runs whatever the entry mode was. If autocommit was already
            // off, work the caller had pending on this connection is committed too. Afterwards the
            // entry mode is put back, and failures are ignored.
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
        }

        // The name is appended only after a successful commit, so on any exception newViewName
        // stays as the caller passed it.
        newViewName.append(viewName);
        return new StringBuffer("SELECT * FROM ").append(viewName).toString();
    }

    /**
     * Turns COUNTER columns read from metadata into the generic form: the auto-increment flag is
     * switched on and the type name becomes INTEGER. getDataTypeString turns the flag back into
     * COUNTER when DDL is generated. The match ignores case and skips columns whose type name is
     * null.
     */
    public void markAutoIncrementColumns(final ConnectionDescriptor connectionDescriptor, final TableDescriptor[] tableDescriptor) throws SQLException {
        for (int h = 0; h < tableDescriptor.length; ++h) {
            final ColumnDescriptor[] columnDescriptors = tableDescriptor[h].getColumnDescriptors();
            for (int i = 0; i < columnDescriptors.length; ++i) {
                final ColumnDescriptor columnDescriptor = columnDescriptors[i];
                if (columnDescriptor.getTypeName() != null && columnDescriptor.getTypeName().equalsIgnoreCase("COUNTER")) {
                    columnDescriptor.setAutoIncrement(true);
                    columnDescriptor.setTypeName("INTEGER");
                }
            }
        }
    }

    /**
     * Reads every index row of one table (getIndexInfo with unique=false and approximate=false)
     * into one descriptor per result row. A multi-column index therefore yields several
     * descriptors that share a name and differ in column and ordinal position.
     */
    public IndexDescriptor[] createIndexDescriptors(final DatabaseMetaData dbMetaData, final String schemaPattern, final String catalog, final String tableName) throws SQLException {
        final ResultSet rs2 = dbMetaData.getIndexInfo(catalog, schemaPattern, tableName, false, false);
        final ArrayList indexDescriptorsList = new ArrayList();
        boolean nextKeyIsPrimary = false;
        while (rs2.next()) {
            final IndexDescriptor indexDescriptor = new IndexDescriptor();
            // NON_UNIQUE is inverted so that unique indexes report true.
            indexDescriptor.setUnique(!rs2.getBoolean("NON_UNIQUE"));
            indexDescriptor.setIndexQualifier(rs2.getString("INDEX_QUALIFIER"));
            indexDescriptor.setName(rs2.getString("INDEX_NAME"));
            indexDescriptor.setOrdinalPosition(rs2.getShort("ORDINAL_POSITION"));
            indexDescriptor.setColumnName(rs2.getString("COLUMN_NAME"));
            indexDescriptor.setSort(rs2.getString("ASC_OR_DESC"));
            indexDescriptor.setFilterCondition(rs2.getString("FILTER_CONDITION"));
            // A row with no index name whose qualifier equals the table name is not kept. It only
            // arms nextKeyIsPrimary for the rows that follow.
            if (indexDescriptor.getName() == null && tableName.equals(indexDescriptor.getIndexQualifier())) {
                // auf den nächsten Index warten
                nextKeyIsPrimary = true;
                continue;
            }
            // While the flag is armed, the first following row whose name starts with "primary" or
            // "index_", in any letter case, is marked as primary key and disarms it. Rows that do
            // not match are kept unmarked, and the flag stays armed. Example: the rows (no name,
            // qualifier Orders) and then (PrimaryKey, column ID) give one descriptor, PrimaryKey
            // on ID, marked primary.
            if (nextKeyIsPrimary && (indexDescriptor.getName().toLowerCase().startsWith("primary") || indexDescriptor.getName().toLowerCase().startsWith("index_"))) {
                indexDescriptor.setPrimaryKey(true);
                nextKeyIsPrimary = false;
            }
            indexDescriptorsList.add(indexDescriptor);
        }
        // Each row is copied into a descriptor as it is read, so the result set can be closed
        // before the array is built.
        rs2.close();
        final IndexDescriptor[] indexDescriptors = (IndexDescriptor[]) indexDescriptorsList.toArray(new IndexDescriptor[0]);
        return indexDescriptors;
    }

    /**
     * Removes section-sign markers from a query. After resetSyntax, only ASCII letters are
     * declared word characters, so spaces, digits and punctuation arrive one character at a time.
     * A ')' is held in isClosedClip and written before the next token decides what follows it.
     * Traced case by case, the output is the input with every section sign removed. Example:
     * "SELECT x FROM §(SELECT a FROM t)§" becomes "SELECT x FROM (SELECT a FROM t)".
     */
    public String createSubQueries(Connection connection, String statement) throws SQLException {
        // Create a Reader to the given Query
        final Reader reader = new StringReader(statement);

        // Parse the reader with a StreamTokenizer
        final StreamTokenizer token = new StreamTokenizer(reader);
        // The user manage the parsing process himself.
        token.resetSyntax();
        // Set the characters that should be used by the parser
        token.wordChars('A', 'Z');
        token.wordChars('a', 'z');

        final StringBuffer newQueryText = new StringBuffer();
        boolean isSubChar = false;
        boolean isClosedClip = false;
        try {
            while (token.nextToken() != StreamTokenizer.TT_EOF) {
                if (token.ttype == StreamTokenizer.TT_WORD) {
                    // A pending ')' is flushed before a word, so the word keeps its original
                    // position after the bracket.
                    if (isClosedClip) {
                        newQueryText.append(")");
                        isClosedClip = false;
                    }
                    newQueryText.append(token.sval);
                } else if (token.ttype == StreamTokenizer.TT_NUMBER) {
                    newQueryText.append(token.nval);
                } else if (isClosedClip && token.ttype == '\u00a7') {
                    newQueryText.append(RIGHT_SUBQUERYLIMITER);
                    isClosedClip = false;
                } else if (isClosedClip) {
                    newQueryText.append(")");
                    newQueryText.append((char) token.ttype);
                    isClosedClip = false;
                } else {
                    // the section sign marks the start of a subquery
                    if (token.ttype == '\u00a7') {
                        // The sign itself is never written. isSubChar only remembers it for the
                        // next token.
                        isSubChar = true;
                    } else if (token.ttype == RIGHT_SUBQUERYLIMITER) {
                        // The bracket is held back until the next token, or the end of input,
                        // decides how it is emitted.
                        isClosedClip = true;
                    } else if (isSubChar && token.ttype == LEFT_SUBQUERYLIMITER) {
                        // A '(' right after the sign is written as it is. The sign before it has
                        // already been dropped.
                        newQueryText.append(LEFT_SUBQUERYLIMITER);
                        isSubChar = false;
                    } else {
                        // Any other character clears the remembered sign and is copied unchanged.
                        isSubChar = false;
                        newQueryText.append((char) token.ttype);
                    }
                }
            }
        } catch (IOException e) {
            throw new SQLException(e.getLocalizedMessage());
        }

        // A ')' at the very end of the input is still pending here and must be written, or the
        // closing bracket would be lost.
        if (isClosedClip) {
            newQueryText.append(")");
        }

        newQueryText.toString();

        return newQueryText.toString();
    }

    /**
     * Views are removed with DROP TABLE on the bracket-quoted name. A null or empty name does
     * nothing, and no statement is even created in that case.
     */
    private void dropView(final Connection connection, final String oldViewName) throws SQLException {
        if (oldViewName != null && oldViewName.length() > 0) {
            Statement tmpStatement = connection.createStatement();
            // Lösche die View
            tmpStatement.executeUpdate(new StringBuffer("DROP TABLE ").append(getInLimiters(oldViewName)).toString());
            tmpStatement.close();
        }
    }

    /**
     * Left empty. Primary-key flags are derived while index rows are read in
     * createIndexDescriptors.
     */
    public void fillPrimaryKeys(final DatabaseMetaData dbMetaData, final String schemaPattern, final String catalog, final String tableName, final IndexDescriptor[] indexDescriptors) throws SQLException {

    }

    /**
     * Returns an empty array rather than null, so no extra statements run after an insert.
     * getBeforeInsertStatements behaves the same way.
     */
    public String[] getAfterInsertStatements(final TableDescriptor tableDescriptor) {
        return new String[0];
    }

    public String[] getBeforeInsertStatements(final TableDescriptor tableDescriptor) {
        return new String[0];
    }

    /**
     * Gives Java's boolean text, "true" or "false".
     */
    public String getBooleanAsString(boolean value) {
        return String.valueOf(value);
    }

    public String getClassPosition(final int driverIndex) {
        return null;
    }

    /**
     * Builds an ADD COLUMN statement from the column name, its type from getDataTypeString and an
     * optional NOT NULL. Nullable or unknown nullability adds nothing. Example: table Orders with
     * column Name of type VARCHAR, size 50 and no nulls gives "ALTER TABLE [Orders] ADD COLUMN
     * [Name] VARCHAR(50) NOT NULL ", which ends in a trailing space.
     */
    public String getCreateColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor, final TypeDescriptor[] typeDescriptors) {
        // ALTER TABLE tableName ADD COLUMN columnName datatype

        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" ADD COLUMN ").append(getInLimiters(columnDescriptor.getName())).append(' ').toString();

        // Getting data type with size
        sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor)).append(" ").toString();
        if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
            sql = new StringBuffer(sql).append("NOT NULL ").toString();
        }
        return sql;
    }

    public String getCreateForeignKeyStatement(final TableDescriptor tableDescriptor, final ForeignKeyDescriptor[] foreignKeyDescriptors) {
        return null;
    }

    /**
     * Always throws, in line with supportForeignKeys returning false. The singular create builder
     * and getDropForeignKeyStatement return null instead.
     */
    public String[] getCreateForeignKeyStatements(final TableDescriptor tableDescriptor) throws SQLException {
        throw new SQLException(Bundle.getString("DBInfo.databaseDoesnSupportForeignKey"));
    }

    /**
     * Takes the index name and kind from the first descriptor and one column from every
     * descriptor, in array order. The array must therefore hold at least one entry, all describing
     * one index. A primary key becomes a plain index with WITH PRIMARY appended, and a unique
     * index becomes CREATE UNIQUE INDEX. Example: two primary descriptors named PK on columns A
     * and B of table T give "CREATE INDEX [PK] ON [T]([A],[B]) WITH PRIMARY". Column names are not
     * deduplicated here.
     */
    public String getCreateIndexStatement(final TableDescriptor tableDescriptor, final IndexDescriptor[] indexDescriptor) {
        String indexPart;
        if (indexDescriptor[0].isPrimaryKey()) {
            indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptor[0].getName())).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
        } else if (indexDescriptor[0].isUnique()) {
            indexPart = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexDescriptor[0].getName())).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
        } else {
            indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexDescriptor[0].getName())).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
        }
        for (int i = 0; i < indexDescriptor.length; i++) {
            indexPart = new StringBuffer(indexPart).append(getInLimiters(indexDescriptor[i].getColumnName())).toString();
            if (i < indexDescriptor.length - 1) {
                indexPart = new StringBuffer(indexPart).append(",").toString();
            }
        }
        return new StringBuffer(indexPart).append(")").append(indexDescriptor[0].isPrimaryKey() ? " WITH PRIMARY" : "").toString();
    }

    /**
     * Creates the target table with its indexes, then copies all rows with INSERT ... SELECT *.
     * That copy relies on both tables listing their columns in the same order.
     */
    public String[] getCreateTableInternalCopyStatements(final TableDescriptor sourceTableDescriptor, final TableDescriptor targetTableDescriptor, final TypeDescriptor[] targetTypeDescriptors, final long startAutoIncrementValue) {
        final String[] sqls = getCreateTableStatements(targetTableDescriptor, targetTypeDescriptors, startAutoIncrementValue);
        final ArrayList list = new ArrayList(Arrays.asList(sqls));
        list.add(new StringBuffer("INSERT INTO ").append(getInLimiters(targetTableDescriptor.getName())).append(" SELECT * FROM ").append(getInLimiters(sourceTableDescriptor.getName())).toString());
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Returns the CREATE TABLE statement first, then one CREATE INDEX statement for each index
     * name. Example: table T with an auto-increment ID and a non-null VARCHAR(20) column Name
     * gives "CREATE TABLE [T]", a newline, then "([ID] COUNTER , [Name] VARCHAR(20) NOT NULL );".
     */
    public String[] getCreateTableStatements(final TableDescriptor tableDescriptor, final TypeDescriptor[] typeDescriptors, final long startAutoIncrementValue) {
        String sql = "CREATE TABLE ";
        sql = new StringBuffer(sql).append(getInLimiters(tableDescriptor.getName())).append("\n(").toString();

        final ColumnDescriptor[] columnDescriptors = tableDescriptor.getColumnDescriptors();
        for (int i = 0; i < columnDescriptors.length; i++) {
            final ColumnDescriptor columnDescriptor = columnDescriptors[i];
            sql = new StringBuffer(sql).append(getInLimiters(columnDescriptor.getName())).append(' ').toString();

            // Getting data type with size
            sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor)).append(" ").toString();
            if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
                sql = new StringBuffer(sql).append("NOT NULL ").toString();
            }
            // The separator goes only between columns, so the last column's trailing space sits
            // directly before the closing ");".
            if (i < columnDescriptors.length - 1) {
                sql = new StringBuffer(sql).append(", ").toString();
            }
        }
        sql = new StringBuffer(sql).append(");").toString();
        
        final List indexParts = getIndexParts(tableDescriptor, tableDescriptor.getIndexDescriptors());
        // Inserted at position 0 so that the table is created before any index statement that
        // refers to it.
        indexParts.add(0, sql);
        return (String[]) indexParts.toArray(new String[0]);
    }

    public String getDatabasePosition(final int driverIndex) {
        return null;
    }

    /**
     * Auto-increment wins over the JDBC type: such a column always becomes COUNTER. Character and
     * binary types get their size in parentheses, e.g. VARCHAR with size 30 gives "VARCHAR(30)",
     * and String.valueOf turns a null type name into "null(30)". For every other type the stored
     * type name is returned as it is, which may be null.
     */
    private String getDataTypeString(final ColumnDescriptor columnDescriptor) {
        if (columnDescriptor.isAutoIncrement()) {
            return "COUNTER";
        } else {
            switch (columnDescriptor.getDataType()) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.BINARY:
            case Types.VARBINARY:
                return new StringBuffer(String.valueOf(columnDescriptor.getTypeName())).append("(").append(columnDescriptor.getColumnSize()).append(")").toString();
            default:
                return columnDescriptor.getTypeName();
            }
        }
    }

    public int getDBType() {
        return DB_ACCESS;
    }

    /**
     * Every driverIndex yields the same JDBC-ODBC bridge driver class, matching the single entry
     * in supportedDrivers.
     */
    public String getDriverClassName(final int driverIndex) {
        return "sun.jdbc.odbc.JdbcOdbcDriver";
    }

    /**
     * Example: table T and column C give "ALTER TABLE [T] DROP COLUMN [C] ", which ends in a
     * trailing space.
     */
    public String getDropColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor) {
        // ALTER TABLE tableName DROP COLUMN columnName
        String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(columnDescriptor.getName())).append(' ').toString();
        return sql;
    }

    public String getDropForeignKeyStatement(final TableDescriptor tableDescriptor, final ForeignKeyDescriptor[] foreignKeyDescriptors) throws SQLException {
        return null;
    }

    public String getDropIndexStatement(final TableDescriptor tableDescriptor, final IndexDescriptor indexDescriptor) {
        // Indexes are removed with ALTER TABLE ... DROP CONSTRAINT on the index name, not with a
        // DROP INDEX statement.
        return new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP CONSTRAINT ").append(getInLimiters(indexDescriptor.getName())).toString();
    }

    public String[] getDropTableStatement(final TableDescriptor tableDescriptor, final ConnectionDescriptor connectionDescriptor) {
        return new String[] { new StringBuffer("DROP TABLE ").append(getInLimiters(tableDescriptor.getName())).toString() };
    }

    public int getFetchSizeForCopy() {
        return 0;
    }

    /**
     * Picks a name of the form TMP_ followed by a number from a time-seeded Random, then probes it
     * with SELECT * FROM. A failed probe is taken to mean the name is free, and any exception
     * counts, not only a missing object. The probes run on the caller's statement, which
     * buildQuery then uses for CREATE VIEW.
     */
    private String getFreeViewName(final Statement statement) throws SQLException {
        // Random class that generate a random number as seed of the current
        // system time
        Random random = new Random(System.currentTimeMillis());
        String viewName = "";
        // Taking the next freen used view number
        while (true) {
            // Creating the next viewname
            long value = Math.abs(random.nextInt());
            viewName = new StringBuffer("TMP_").append(value).toString();
            try {
                // Trying to perform a select on the current tablename
                statement.executeQuery(new StringBuffer("SELECT * FROM ").append(viewName).toString());
            } catch (Exception ex) {
                // No Table with the current name exists, use this one
                break;
            }
        }

        return viewName;
    }

    public String getHost(final int driverIndex) {
        return null;
    }

    public String getIdentityStatement() {
        // Reads the last generated auto-number value through @@IDENTITY into a result column named
        // Identity, in brackets.
        return new StringBuffer("SELECT @@IDENTITY AS ").append(getInLimiters("Identity")).toString();
    }

    public String getInDateLimiters(final String dateAsText) {
        // Date literals in this dialect are enclosed in '#', so the text d becomes #d#.
        return new StringBuffer("#").append(dateAsText).append("#").toString();
    }

    /**
     * Builds comma-separated inline CONSTRAINT clauses for a CREATE TABLE column list, one clause
     * for each name from reorganizeIndexNames. For each name it collects distinct column names in
     * array order, and the primary-key and unique flags come from the last matched descriptor.
     * Example: PK (primary) on A and B plus UX (unique) on C gives "CONSTRAINT [PK] PRIMARY KEY
     * ([A], [B]), CONSTRAINT UNIQUE [UX]([C])".
     */
    private String getIndexPart1(final IndexDescriptor[] indexDescriptors) {
        String indexPart = "";
        // Erzeuge einen Index pro Name
        final ArrayList indexNames = reorganizeIndexNames(indexDescriptors);

        // Für jeden einzelnen Indexnamen einen Index erzeugen
        final Iterator itr_i = indexNames.iterator();
        int counter = 0;
        while (itr_i.hasNext()) {
            final String indexName = (String) itr_i.next();
            final ArrayList columnNames = new ArrayList();
            boolean primaryKey = false;
            boolean unique = false;
            for (int i = 0; i < indexDescriptors.length; i++) {
                // primaryKey still holds the previous match's flag at this point. The name test
                // picks the first member, and once a primary key has matched, later primary-key
                // descriptors join the same clause whatever their name.
                if (indexName.equals(indexDescriptors[i].getName()) || ((primaryKey && indexDescriptors[i].isPrimaryKey()))) {
                    // A column that appears in several matched descriptors is listed only once.
                    if (!columnNames.contains(indexDescriptors[i].getColumnName())) {
                        columnNames.add(indexDescriptors[i].getColumnName());
                    }
                    primaryKey = indexDescriptors[i].isPrimaryKey();
                    unique = indexDescriptors[i].isUnique();
                }
            }

            if (primaryKey) {
                indexPart = new StringBuffer(indexPart).append("CONSTRAINT ").append(getInLimiters(indexName)).append(" PRIMARY KEY (").toString();
            } else if (unique) {
                indexPart = new StringBuffer(indexPart).append("CONSTRAINT UNIQUE ").append(getInLimiters(indexName)).append("(").toString();
            } else {
                indexPart = new StringBuffer(indexPart).append("CONSTRAINT ").append(getInLimiters(indexName)).append("(").toString();
            }

            final Iterator itr_j = columnNames.iterator();
            int counter1 = 0;
            while (itr_j.hasNext()) {
                indexPart = new StringBuffer(indexPart).append(getInLimiters((String) itr_j.next())).toString();
                if (counter1 < columnNames.size() - 1) {
                    indexPart = new StringBuffer(indexPart).append(", ").toString();
                }
                counter1++;
            }
            indexPart = new StringBuffer(indexPart).append(")").toString();
            // The separator goes only between clauses, so an empty name list yields an empty
            // string.
            if (counter < indexNames.size() - 1) {
                indexPart = new StringBuffer(indexPart).append(", ").toString();
            }
            counter++;
        }
        return indexPart;
    }

    /**
     * Uses the same grouping rules as getIndexPart1, but turns each index into a standalone CREATE
     * INDEX statement meant to run after CREATE TABLE. Primary keys use a plain CREATE INDEX plus
     * WITH PRIMARY, and unique indexes use CREATE UNIQUE INDEX. Example: table T with a primary
     * index PK on ID gives "CREATE INDEX [PK] ON [T]([ID]) WITH PRIMARY".
     */
    private List getIndexParts(final TableDescriptor tableDescriptor, final IndexDescriptor[] indexDescriptors) {
        final ArrayList indexParts = new ArrayList();

        // Erzeuge einen Index pro Name
        final ArrayList indexNames = reorganizeIndexNames(indexDescriptors);

        // Für jeden einzelnen Indexnamen einen Index erzeugen
        final Iterator itr_i = indexNames.iterator();
        int counter = 0;
        while (itr_i.hasNext()) {
            final String indexName = (String) itr_i.next();
            final ArrayList columnNames = new ArrayList();
            boolean primaryKey = false;
            boolean unique = false;
            String sort = null;
            for (int i = 0; i < indexDescriptors.length; i++) {
                if (indexName.equals(indexDescriptors[i].getName()) || ((primaryKey && indexDescriptors[i].isPrimaryKey()))) {
                    if (!columnNames.contains(indexDescriptors[i].getColumnName())) {
                        columnNames.add(indexDescriptors[i].getColumnName());
                    }
                    primaryKey = indexDescriptors[i].isPrimaryKey();
                    unique = indexDescriptors[i].isUnique();
                    // Like the flags, the sort order comes from the last matched descriptor. A
                    // value of "D" adds DESC inside the generated column list.
                    sort = indexDescriptors[i].getSort();
                }
            }
            String indexPart;
            if (primaryKey) {
                indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexName)).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
            } else if (unique) {
                indexPart = new StringBuffer("CREATE UNIQUE INDEX ").append(getInLimiters(indexName)).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
            } else {
                indexPart = new StringBuffer("CREATE INDEX ").append(getInLimiters(indexName)).append(" ON ").append(getInLimiters(tableDescriptor.getName())).append("(").toString();
            }
            final Iterator itr_j = columnNames.iterator();
            int counter1 = 0;
            while (itr_j.hasNext()) {
                indexPart = new StringBuffer(indexPart).append(getInLimiters((String) itr_j.next())).toString();
                if (counter1 < columnNames.size() - 1) {
                    indexPart = new StringBuffer(indexPart).append((sort != null && sort.equals("D")) ? " DESC" : "").append(", ").toString();
                }
                counter1++;
            }
            indexPart = new StringBuffer(indexPart).append(")").toString();
            if (primaryKey) {
                indexPart = new StringBuffer(indexPart).append(" WITH PRIMARY").toString();
            }
            // The list is returned mutable because getCreateTableStatements inserts the table
            // statement at its front.
            indexParts.add(indexPart);
            counter++;
        }
        return indexParts;
    }

    public String getInLimiters(final String name) {
        // Example: Order Details becomes [Order Details]. A null name becomes "[null]", because
        // StringBuffer appends null as that text.
        return new StringBuffer(String.valueOf(LEFT_LIMITER)).append(name).append(RIGHT_LIMITER).toString();
    }

    public String getLimitString(final int limit, final boolean begin) {
        // Returns an empty string for both the begin and end positions, so no row-limit syntax is
        // emitted.
        return "";
    }

    public String getMaxColumnValueStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor) {
        // Example: column ID of table T gives "SELECT MAX([ID]) FROM [T]".
        return new StringBuffer("SELECT MAX(").append(getInLimiters(columnDescriptor.getName())).append(") FROM ").append(getInLimiters(tableDescriptor.getName())).toString();
    }

    public int getMaxConstraintNameLength() {
        return 0;
    }

    /**
     * With sameDataType set, the column is rebuilt through the temporary column TEMPCOLDOTCOM_1151
     * so that its values survive. The six statements must run in this order: add the temp column
     * with the new definition, copy values in, drop the original, re-create it via
     * getCreateColumnStatement, copy values back, then drop the temp column. Otherwise the column
     * named by getEditableName is dropped and re-created, and its data is not carried over. Both
     * paths cast to InternalColumnDescriptor, so any other descriptor fails with
     * ClassCastException.
     */
    public String[] getModifyColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor, final TypeDescriptor[] typeDescriptors, final boolean sameDataType) {
        final ArrayList sqls = new ArrayList();
        if (sameDataType) {
            Random rand = new Random(62);
            rand = null;
            String newCol = "TEMPCOLDOTCOM_1151";
            // Create Old Col With other name
            String sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" ADD COLUMN ").append(getInLimiters(newCol)).append(' ').toString();

            // Getting data type with size
            sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor)).append(" ").toString();
            if (columnDescriptor.getNullable() == DatabaseMetaData.columnNoNulls) {
                sql = new StringBuffer(sql).append("NOT NULL ").toString();
            }
            sqls.add(sql);
            // get ColValues into new Col
            sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName())).append("  SET ").append(getInLimiters(newCol)).append(" = ").append(getInLimiters(((InternalColumnDescriptor) (columnDescriptor)).getName())).toString();
            sqls.add(sql);
            // Drop old Col
            sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) (columnDescriptor)).getName())).toString();
            // The original can only be dropped once its values sit in the temp column.
            sqls.add(sql);
            // create new Col
            sqls.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
            // get ColValues into own Col
            sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName())).append("  SET ").append(getInLimiters(((InternalColumnDescriptor) (columnDescriptor)).getName())).append(" = ").append(getInLimiters(newCol)).toString();
            // Values are copied back only after the re-created column exists, and the statement
            // after this one removes the temp column.
            sqls.add(sql);
            // drop tmp Col
            sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(newCol)).toString();
            sqls.add(sql);

        } else {
            // make simple Drop Create
            sqls.add(new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) (columnDescriptor)).getEditableName())).toString());
            sqls.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
        }
        return (String[]) sqls.toArray(new String[0]);
    }

    /**
     * Converts one column value according to its JDBC type. BIT becomes Boolean. Binary types
     * return the byte array, with an empty array turned into null. VARCHAR and LONGVARCHAR are
     * read as bytes and decoded into a String. TIMESTAMP gets its year repaired, and every other
     * type goes to rs.getObject.
     */
    public Object getObject(final ResultSet rs, final int columnIndex, final int dataType) throws SQLException {
        switch (dataType) {
        case Types.BIT:
            return new Boolean(rs.getBoolean(columnIndex));
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.LONGVARBINARY:
            final byte bytes[] = rs.getBytes(columnIndex);
            // A zero-length value comes back as null, the same as SQL NULL.
            return bytes != null && bytes.length > 0 ? bytes : null;
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            final byte byteArray[] = rs.getBytes(columnIndex);
            // new String(byte[]) decodes with the JVM's default charset, so the result depends on
            // that setting.
            return byteArray == null ? null : new String(byteArray);
        case Types.TIMESTAMP:
            Timestamp timestamp = rs.getTimestamp(columnIndex);
            // A null timestamp skips the correction and is returned as null.
            if (timestamp != null) {
                // Correct two-digit years
                synchronized(_GlobalMutex) {
                    calendar.setTime(timestamp);
                    int year = calendar.get(Calendar.YEAR);
                    // Years 1 to 9 become 2000 plus the year, and years 10 to 99 become 1900 plus
                    // the year, so a stored year 42 is returned as 1942. Only the year field
                    // changes; month, day and time of day are kept.
                    if (year <= 9) {
                        calendar.set(Calendar.YEAR, 2000 + year);
                        timestamp = new Timestamp(calendar.getTimeInMillis());
                    } else if (year <= 99) {
                        calendar.set(Calendar.YEAR, 1900 + year);
                        timestamp = new Timestamp(calendar.getTimeInMillis());
                    } else if (year == 199) {
                        // Correct known malformed years
                        calendar.set(Calendar.YEAR, 1999);
                        timestamp = new Timestamp(calendar.getTimeInMillis());
                    } else if (year == 597) {
                        calendar.set(Calendar.YEAR, 1997);
                        timestamp = new Timestamp(calendar.getTimeInMillis());
                    } else if (year == 194) {
                        calendar.set(Calendar.YEAR, 1994);
                        timestamp = new Timestamp(calendar.getTimeInMillis());
                    } else if (year == 1195) {
                        calendar.set(Calendar.YEAR, 1995);
                        timestamp = new Timestamp(calendar.getTimeInMillis());
                    } else if (year == 193) {
                        calendar.set(Calendar.YEAR, 1993);
                        timestamp = new Timestamp(calendar.getTimeInMillis());
                    } else if (year == 1111) {
                        // Year 1111 is not repaired. The value is discarded and null is returned.
                        timestamp = null;
                    }
                }
            }
            return timestamp;
        default:
            return rs.getObject(columnIndex);
        }
    }

    public String getPort(final int driverIndex) {
        return null;
    }

    /**
     * Renames by copying. It adds the column under the name from getName, copies every row from
     * the column named by getEditableName, then drops that old column; the copy must come before
     * the drop. Example: renaming Nm to Name in table T gives an ADD COLUMN [Name] statement, then
     * "UPDATE [T]  SET [Name] = [Nm]", then "ALTER TABLE [T] DROP COLUMN [Nm]". The descriptor
     * must be an InternalColumnDescriptor.
     */
    public String[] getRenameColumnStatement(final TableDescriptor tableDescriptor, final ColumnDescriptor columnDescriptor, final TypeDescriptor[] typeDescriptors) {
        final ArrayList commands = new ArrayList();
        // create new column
        commands.add(getCreateColumnStatement(tableDescriptor, columnDescriptor, typeDescriptors));
        // update new column with old values
        String sql = new StringBuffer("UPDATE ").append(getInLimiters(tableDescriptor.getName())).append("  SET ").append(getInLimiters(columnDescriptor.getName())).append(" = ").append(getInLimiters(((InternalColumnDescriptor) (columnDescriptor)).getEditableName())).toString();
        commands.add(sql);
        // drop old column
        sql = new StringBuffer("ALTER TABLE ").append(getInLimiters(tableDescriptor.getName())).append(" DROP COLUMN ").append(getInLimiters(((InternalColumnDescriptor) (columnDescriptor)).getEditableName())).toString();
        commands.add(sql);
        return (String[]) commands.toArray(new String[0]);
    }

    /**
     * Renames by building the new table with its indexes, copying every row with INSERT ... SELECT
     * *, and dropping the old table last, so the rows exist in the new table before the source is
     * removed. The auto-increment start value is passed as 0.
     */
    public String[] getRenameTableStatements(final TableDescriptor oldTableDescriptor, final TableDescriptor newTableDescriptor, final TypeDescriptor[] typeDescriptors, final ConnectionDescriptor connectionDescriptor) {
        final String[] sqls = getCreateTableStatements(newTableDescriptor, typeDescriptors, 0);
        final ArrayList list = new ArrayList(Arrays.asList(sqls));
        list.add(new StringBuffer("INSERT INTO ").append(getInLimiters(newTableDescriptor.getName())).append(" SELECT * FROM ").append(getInLimiters(oldTableDescriptor.getName())).toString());
        list.addAll(Arrays.asList(getDropTableStatement(oldTableDescriptor, connectionDescriptor)));

        return (String[]) list.toArray(new String[0]);
    }

    public int getRowCountAfterExecute(final HSRecordSet rs) throws SQLException {
        // Returns -1, in line with supportsRowCountAfterExecute returning false.
        return -1;
    }

    public String getServerName(final int driverIndex) {
        return null;
    }

    public String[] getSupportedDrivers() {
        // Returns the shared static array itself, so a caller that writes into it changes it for
        // every instance.
        return supportedDrivers;
    }

    public String getURL(final int driverIndex, final String databaseName, final String host, final String port, final String serverName, final String databasePosition, final String classPosition) {
        // Only databaseName is used, as the ODBC data source name after "jdbc:odbc:", so Sales
        // gives jdbc:odbc:Sales. The host, port, server and position arguments are ignored.
        return new StringBuffer("jdbc:odbc:").append(databaseName).toString(); // MSACCESS

    }

    public String getViewTextStatement(final String viewName) {
        return null;
    }

    public boolean needsSchema() {
        return false;
    }

    public boolean needsStartAutoIncrementValue() {
        return false;
    }

    /**
     * Rewrites a query into this dialect in one pass over tokens. IFNULL(x,y) becomes {fn
     * IIf(IsNull(x),y,x)}, the word char is removed regardless of letter case, newlines become
     * spaces and % becomes *. Letters, digits, underscore and the apostrophe are word characters,
     * and every other character is its own token. Text outside an IFNULL goes to converted; inside
     * one it goes to beforeCommata or afterCommate, depending on whether a comma has been seen.
     */
    public String prepareSQL(final String sql) throws SQLException {
        final StreamTokenizer token = new StreamTokenizer(new StringReader(sql));
        // Set configuration for the tokenizer (C-type)
        token.slashSlashComments(true);
        token.slashStarComments(true);

        token.resetSyntax();
        // Underscore as char
        token.wordChars('_', '_');
        token.wordChars('A', 'Z');
        token.wordChars('a', 'z');
        token.wordChars('0', '9');
        // Text inside '
        token.wordChars('\'', '\'');
        boolean wasNull = false;
        boolean ifNull = false;
        boolean addToGroupBy = false;
        boolean isGroupBy = false;
        boolean isBeforeCommata = false;
        final ArrayList groupByExpressions = new ArrayList();
        StringBuffer beforeCommata = new StringBuffer();
        StringBuffer afterCommate = new StringBuffer();
        StringBuffer tmpText = new StringBuffer();
        StringBuffer converted = new StringBuffer();
        boolean isText = false;
        int count = 0;
        try {
            // read the query word by word
            while (token.nextToken() != StreamTokenizer.TT_EOF) {
                // Token is a word
                if (token.ttype == StreamTokenizer.TT_WORD) {
                    // While an IFNULL is open, each distinct word is recorded in
                    // groupByExpressions and arms addToGroupBy.
                    if (ifNull) {
                        if (groupByExpressions.indexOf(token.sval) == -1) {
                            groupByExpressions.add(token.sval);
                        }
                        addToGroupBy = true;
                    }
                    if (addToGroupBy && token.sval.equalsIgnoreCase("Group")) {
                        isGroupBy = true;
                    }
                    // After an IFNULL, a GROUP followed later by BY writes "BY " in place of that
                    // word. The recorded words and both group-by flags are then reset.
                    if (addToGroupBy && isGroupBy && token.sval.equalsIgnoreCase("by")) {
                        converted.append("BY ");
                        String s;
                        for (final Iterator ite = groupByExpressions.iterator(); ite.hasNext(); s = (String) ite.next())
                            ;
                        groupByExpressions.removeAll(groupByExpressions);
                        isGroupBy = false;
                        addToGroupBy = false;
                    } else // For Text in queries
                    if (isText) {
                        tmpText.append(token.sval);
                    }
                    // The word char is dropped
                    else if (token.sval.equalsIgnoreCase("char")) {
                        // The word is skipped without writing anything, inside or outside an
                        // IFNULL.
                        continue;
                    } // replace IFNULL
                    else if (token.sval.equalsIgnoreCase("ifnull")) {
                        // wasNull marks an open IFNULL until its closing bracket. ifNull also
                        // drives the group-by bookkeeping above.
                        wasNull = true;
                        ifNull = true;
                        // Now we know that the next token is included for IsNull
                        isBeforeCommata = true;
                        // Only the head is written now. The arguments are buffered because the
                        // first one has to appear twice in the output.
                        converted.append("{fn IIf(IsNull");
                    } else if (wasNull && isBeforeCommata) {
                        beforeCommata.append(token.sval);
                    } // find the next comata
                    else if (wasNull) {
                        afterCommate.append(token.sval);
                    } else {
                        converted.append(token.sval);
                    }
                } // Other Tokens
                else {
                    // Number
                    if (token.ttype == StreamTokenizer.TT_NUMBER) {
                        converted.append(token.sval);
                    } // A new token is a text ?
                    else if (token.ttype == '\'') {
                        if (!isText) {
                            // Start of Text
                            isText = true;
                            tmpText.append((char) token.ttype);
                        } else {
                            // End of Text
                            isText = false;
                            converted.append(tmpText).append((char) token.ttype);
                            tmpText = new StringBuffer();
                        }
                    } // Otherwhise
                    else if (isText) {
                        tmpText.append((char) token.ttype);
                    } // find the new Line
                    else if (token.ttype == '\n') {
                        // Newlines become spaces, which flattens the statement onto one line.
                        converted.append(' ');
                    } // replace % by *
                    else if (token.ttype == '%') {
                        converted.append('*');
                    }
                    // Is the next char an open Bracket
                    else if (wasNull && token.ttype == '(') {
                        // if Bracekt 1 and first char -> ignore
                        if (++count == 1) {
                            // count tracks bracket depth inside the IFNULL. The first '(' is the
                            // call's own bracket and is dropped; deeper brackets are kept in the
                            // current argument.
                            continue;
                        }
                        if (isBeforeCommata) {
                            beforeCommata.append((char) token.ttype);
                        } else {
                            afterCommate.append((char) token.ttype);
                        }
                    } // is this the next comata?
                    else if (wasNull && token.ttype == ',') {
                        // The comma itself is not copied, because the rewritten call supplies its
                        // own commas.
                        isBeforeCommata = false;
                    } // Is the next char a closing Bracket
                    else if (wasNull && token.ttype == ')') {
                        // Back at depth 0 with a non-empty second argument, the call is emitted.
                        // Trace for IFNULL(a,b): the '(' is dropped, a is buffered before the
                        // comma and b after it. This ')' then appends "(a),b,a)}" to the head,
                        // giving {fn IIf(IsNull(a),b,a)}, and the buffers and flags are reset.
                        if (--count == 0 && afterCommate.length() > 0) {
                            converted.append('(').append(beforeCommata).append("),").append(afterCommate).append(",").append(beforeCommata).append(")}");
                            beforeCommata = new StringBuffer();
                            afterCommate = new StringBuffer();
                            wasNull = false;
                            ifNull = false;
                        } else if (isBeforeCommata) {
                            beforeCommata.append((char) token.ttype);
                        } else {
                            afterCommate.append((char) token.ttype);
                        }
                    } // Keep square-bracket delimiters
                    else if (token.ttype == '[') {
                        (wasNull ? (isBeforeCommata ? beforeCommata : afterCommate) : converted).append('[');
                    } else if (token.ttype == ']') {
                        (wasNull ? (isBeforeCommata ? beforeCommata : afterCommate) : converted).append(']');
                    } else {
                        // write all others to converted, or to the current IFNULL argument
                        if (!wasNull) {
                            // Outside an IFNULL, characters are copied as they are. Inside one,
                            // they join whichever argument is being read.
                            converted.append((char) token.ttype);
                        } else if (isBeforeCommata) {
                            beforeCommata.append((char) token.ttype);
                        } else {
                            afterCommate.append((char) token.ttype);
                        }
                    }
                }
            }
        } catch (final IOException e) {
            // Reading from a StringReader is the only I/O here. Any IOException is rethrown as
            // SQLException with the bundle's error and reason texts.
            throw new SQLException(Bundle.getString("DBInfo.canNotFormarSQLStatement") + "\n" + Bundle.getString("DBInfo.reason") + e.getMessage());
        }

        return converted.toString();
    }

    public PreparedStatement prepareUpdatableStatement(final Connection connection, final String sql) throws SQLException {
        // Statements are scroll-sensitive with read-only concurrency, in line with
        // supportScrollableResultSet returning true.
        return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Scans rows 1 to getRowCount and tests each with the four-argument searchValues. It returns
     * the first matching 1-based row, or -1 when none matches or the record set is empty.
     */
    public int searchValues(final HSRecordSet recordSet, final String schema, final String tableName, final HSRecordSet.RecordSetCondition[] searchConditions) throws SQLException {
        final int size = recordSet.getRowCount();
        int foundRow = 0;
        if (foundRow != -1) {
            foundRow = -1;
            for (int rowCounter = 1; rowCounter <= size; rowCounter++) {
                final boolean found = searchValues(recordSet, searchConditions, -1, rowCounter);
                if (found) {
                    foundRow = rowCounter;
                    break;
                }
            }
        }
        return foundRow;
    }

    /**
     * Adapts a parameter by JDBC type before binding it. Types without special handling, null BIT
     * values and non-null binary values go to the base implementation.
     */
    public void setObject(final PreparedStatement preparedStatement, final int parameterIndex, final int dataType, final Object value) throws SQLException {
        switch (dataType) {
        case Types.BIT:
            if (value == null) {
                super.setObject(preparedStatement, parameterIndex, dataType, value);
                break;
            }
            if (value instanceof Boolean) {
                preparedStatement.setBoolean(parameterIndex, ((Boolean) value).booleanValue());
            } else if (value instanceof Number) {
                // Numbers map to booleans by their int value: 0 gives false, and any other value
                // such as 2 or -1 gives true. intValue truncates, so 0.5 gives false.
                preparedStatement.setBoolean(parameterIndex, ((Number) value).intValue() != 0);
            } else {
                preparedStatement.setObject(parameterIndex, value);
            }
            break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            if (value == null) {
                // A null binary value is bound as an empty byte array rather than SQL NULL.
                // getObject turns empty arrays back into null when reading.
                final byte[] bytes = new byte[0];
                preparedStatement.setObject(parameterIndex, bytes);
            } else {
                super.setObject(preparedStatement, parameterIndex, dataType, value);
            }
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            // Character values are bound as text via String.valueOf, so Integer 5 is bound as "5".
            // An empty string is bound as zero bytes, and null is bound as a LONGVARCHAR NULL.
            if (value != null) {
                final String txtValue = String.valueOf(value);
                if (txtValue.length() == 0) {
                    preparedStatement.setBytes(parameterIndex, new byte[0]);
                } else {
                    preparedStatement.setObject(parameterIndex, String.valueOf(value), Types.LONGVARCHAR);
                }
            } else {
                preparedStatement.setNull(parameterIndex, Types.LONGVARCHAR);
            }
            break;
        case Types.DATE:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.INTEGER:
        case Types.NUMERIC:
        case Types.REAL:
        case Types.SMALLINT:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.TINYINT:
        // The listed numeric, date and time types share the default path and are handled entirely
        // by the base class.
        default:
            super.setObject(preparedStatement, parameterIndex, dataType, value);
        }
    }

    public boolean supportForeignKeys() {
        // Returns false, matching getCreateForeignKeyStatements throwing and the other foreign-key
        // builders returning null.
        return false;
    }

    public boolean supportsBatchUpdates() {
        return false;
    }

    public boolean supportScrollableResultSet() {
        // Returns true, matching the scroll-sensitive statements from prepareUpdatableStatement.
        return true;
    }

    public boolean supportsGlobalIndecies() {
        return false;
    }

    public boolean supportsRandomColumnAccess() {
        return true;
    }

    public boolean supportsRowCountAfterExecute() {
        return false;
    }

    public boolean supportsTransactions() {
        return false;
    }

    public boolean supportsViews() {
        return false;
    }
}
