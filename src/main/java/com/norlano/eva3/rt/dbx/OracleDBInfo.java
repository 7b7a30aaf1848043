/*
 * Turns the program's table, column, index and foreign key descriptors into Oracle SQL text, and
 * adapts JDBC value binding and reading to the Oracle driver, as the Oracle-specific DBInfo
 * subclass. Index and foreign key metadata are read once from the ALL_* data dictionary views into
 * the instance's hashtable, on the first createIndexDescriptors call. fillForeignKeys only reads
 * that table, so createIndexDescriptors must have run first. Auto-increment columns are emulated
 * with a sequence named SEQ_ and a BEFORE INSERT trigger named TRI_, each followed by the name
 * from getSequenceNameString; the copy and table modification paths disable the trigger around
 * bulk inserts and enable it afterwards. prepareSQL and createSubQueries rewrite query text token
 * by token with StreamTokenizer, and searchValues locates a matching row through a ROW_NUMBER
 * ranking query.
 */
package com.norlano.eva3.rt.dbx;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Metadata is cached per instance in hashtable, so a new instance is needed to see index or
 * foreign key changes made in the database after the first read. The statement builders only
 * return SQL text, except getDropTableStatement and the methods that call it, which also run a
 * DROP SEQUENCE at once.
 */
public class OracleDBInfo extends DBInfo {

    /**
     * Driver names returned by getSupportedDrivers; the array itself is handed out, so every
     * caller shares this one instance.
     */
    private static final String[] supportedDrivers = { "Oracle Driver for JDBC",
            "Oracle Driver for JDBC 1.4" };

    private static final String LENGTH_FUNCTION = "LENGTH";
    /**
     * Double quotes make Oracle match identifiers exactly, including case, while unquoted
     * identifiers are folded to upper case. This is why plain table and column names are
     * upper-cased before their quoted use in sequence and trigger statements.
     */
    private static final char LEFT_LIMITER = '\"';
    private static final char RIGHT_LIMITER = '\"';
    /**
     * Brackets written around subqueries by createSubQueries; since they equal the plain bracket
     * characters, output brackets look the same whichever branch wrote them.
     */
    private static final char LEFT_SUBQUERYLIMITER = '(';
    private static final char RIGHT_SUBQUERYLIMITER = ')';

    /**
     * Index and foreign key holders keyed by the upper-case table name; filled on first use.
     */
    Hashtable hashtable;

    static PreparedStatement indexPreparedStatement;

    /**
     * A query that is not a simple expression becomes a derived table with alias a, e.g. SELECT x
     * FROM t turns into SELECT * FROM (SELECT x FROM t) a; a simple expression is returned as is.
     * Only query and isSimpleExpression are read.
     */
    public String buildQuery(final Connection desSC, final String query,
            final String newTableName, final StringBuffer removeTableName,
            final boolean isSimpleExpression) throws SQLException {
        if (isSimpleExpression) {
            return query;
        }
        return new StringBuffer("SELECT * FROM (")//$NON-NLS-1$
                .append(query).append(')').append(" a").toString();// $NON-NLS-1$
    }

    /**
     * Flags as auto-increment every column that some trigger listed in ALL_TRIGGER_COLS
     * references, matching table and column names case-insensitively. The view is read without an
     * owner filter, so a trigger on a same-named table in another schema also marks the source
     * table's column.
     */
    public void markAutoIncrementColumns(final ConnectionDescriptor sourceConnection,
            final TableDescriptor[] sourceData) throws SQLException {
        final Connection in = sourceConnection.getConnection();
        // Quoting the view name still resolves it, because the dictionary view name is stored in
        // upper case.
        final String sullQuery = new StringBuffer(
                " SELECT COLUMN_NAME,TABLE_NAME FROM ")// $NON-NLS-1$
        .append(getInLimiters("ALL_TRIGGER_COLS")).toString();// $NON-NLS-1$
        final Statement stm = in.createStatement();
        final ResultSet rs = stm.executeQuery(sullQuery);
        while (rs.next()) {
            final String tableName = rs.getString("TABLE_NAME");// $NON-NLS-1$
            // There is no break after a table match, so several source tables whose names differ
            // only in case all get their column marked.
            for (int i = 0; i < sourceData.length; i++) {
                if (sourceData[i].getName().equalsIgnoreCase(tableName)) {
                    final String colName = rs.getString("COLUMN_NAME");// $NON-NLS-1$
                    if (colName != null) {// ausfiltern null Werte
                        final ColumnDescriptor[] col = sourceData[i]
                                .getColumnDescriptors();

                        for (int j = 0; j < col.length; j++) {
                            final ColumnDescriptor columnDescriptor = col[j];
                            if (colName.equalsIgnoreCase(columnDescriptor.getName())) {
                                columnDescriptor.setAutoIncrement(true);
                                // Column names are unique within one table, so the search stops at
                                // the first match.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the passed type and always accepts it: integer kinds get a NUMBER-prefixed name, and
     * every numeric kind in the switch is flagged auto-increment. Types of any other kind are left
     * unchanged.
     */
    public boolean supportsTypeDescriptor(final TypeDescriptor type) {
        // NUMERIC is handled as DECIMAL
        if (type.getDataType() == Types.NUMERIC) {
            type.setDataType(Types.DECIMAL);
        }

        // Because the conversion above runs first, a NUMERIC type reaches the DECIMAL case and
        // keeps its own name.
        switch (type.getDataType()) {
        case Types.BIGINT:
            type.setName("NUMBER BIGINT");// $NON-NLS-1$
            type.setAutoIncrement(true);
            break;
        case Types.TINYINT:
            type.setName("NUMBER TINYINT");// $NON-NLS-1$
            type.setAutoIncrement(true);
            break;
        case Types.BIT:
            type.setName("NUMBER BIT");// $NON-NLS-1$
            type.setAutoIncrement(true);
            break;
        case Types.DECIMAL:
            type.setAutoIncrement(true);
            break;
        case Types.INTEGER:
            type.setName("NUMBER INTEGER");// $NON-NLS-1$
            type.setAutoIncrement(true);
            break;
        case Types.SMALLINT:
            type.setName("NUMBER SMALLINT");// $NON-NLS-1$
            type.setAutoIncrement(true);
            break;
        }

        return true;
    }

    /**
     * Reads the indexes of ALL_INDEXES/ALL_IND_COLUMNS and the foreign keys of
     * ALL_CONSTRAINTS/ALL_CONS_COLUMNS into the hashtable, grouped by table name.
     */
    private void createTestIndexdescriptors(final DatabaseMetaData meta) throws SQLException {
        // A fresh table replaces any earlier one; createIndexDescriptors calls this only while
        // hashtable is null, so the dictionary is read once per instance.
        hashtable = new Hashtable();

        // The scalar subquery yields 'P' in PK_TYPE when a primary key constraint of the same
        // owner and table is backed by this index, and NULL otherwise. max keeps the result to a
        // single value.
        String sql = new StringBuffer("select ALL_INDEXES.UNIQUENESS,")
        .append("ALL_IND_COLUMNS.INDEX_NAME,")// $NON-NLS-1$
        .append("ALL_INDEXES.TABLE_NAME,")// $NON-NLS-1$
        .append("ALL_INDEXES.INDEX_TYPE,")// $NON-NLS-1$
        .append("ALL_IND_COLUMNS.COLUMN_POSITION,")// $NON-NLS-1$
        .append("ALL_IND_COLUMNS.COLUMN_NAME,")// $NON-NLS-1$
        .append("ALL_IND_COLUMNS.DESCEND,")
        .append("(select max(c.CONSTRAINT_TYPE) from ALL_CONSTRAINTS c ")// $NON-NLS-1$
        .append("where c.CONSTRAINT_TYPE = 'P' and c.OWNER = ALL_INDEXES.TABLE_OWNER ")// $NON-NLS-1$
        .append("and c.TABLE_NAME = ALL_INDEXES.TABLE_NAME ")// $NON-NLS-1$
        .append("and c.INDEX_NAME = ALL_INDEXES.INDEX_NAME) PK_TYPE ")// $NON-NLS-1$
        .toString();

        // No WHERE clause follows, so indexes of every owner visible in ALL_INDEXES are read and
        // grouped only by table name.
        sql = new StringBuffer(sql).append("from ALL_INDEXES ")// $NON-NLS-1$
        .toString();
        // The left join keeps an index that has no ALL_IND_COLUMNS row, yielding one row with NULL
        // column fields.
        sql = new StringBuffer(sql).append("left join ALL_IND_COLUMNS ")
        .toString();
        sql = new StringBuffer(sql).append(
                "on ALL_INDEXES.OWNER = ALL_IND_COLUMNS.INDEX_OWNER and ALL_INDEXES.INDEX_NAME = ALL_IND_COLUMNS.INDEX_NAME ")
                        .toString();
        final Statement st = meta.getConnection().createStatement();
        final ResultSet rst = st.executeQuery(sql);

        // Each row is one column of one index, so an index on two columns yields two
        // IndexDescriptor objects with the same name and positions 1 and 2. getIndexParts later
        // regroups them by name.
        while (rst.next()) {
            final IndexDescriptor iD = new IndexDescriptor();
            final String value = rst.getString("UNIQUENESS");// $NON-NLS-1$
            // Oracle reports UNIQUE or NONUNIQUE here; only UNIQUE sets the flag.
            iD.setUnique(value.equalsIgnoreCase("UNIQUE"));// $NON-NLS-1$
            iD.setName(rst.getString("INDEX_NAME"));// $NON-NLS-1$
            // getShort returns 0 for a NULL position, as left-joined rows without columns have.
            iD.setOrdinalPosition(rst.getShort("COLUMN_POSITION"));// $NON-NLS-1$
            iD.setColumnName(rst.getString("COLUMN_NAME"));// $NON-NLS-1$
            iD.setSort(rst.getString("DESCEND"));// $NON-NLS-1$
            final String pkCondition = rst.getString("PK_TYPE");// $NON-NLS-1$
            // Every index that backs a primary key constraint is flagged as a primary key. The primary key
            // branches of getCreateIndexStatement and getIndexParts depend on this flag.
            if (pkCondition != null && pkCondition.equalsIgnoreCase("P")) {// $NON-NLS-1$
                iD.setPrimaryKey(true);
            }
            final String name = rst.getString("TABLE_NAME");// $NON-NLS-1$
            System.out.println("TableName = " + name);// $NON-NLS-1$

            // Keys are upper-cased, as are the lookups in createIndexDescriptors and
            // fillForeignKeys. So ORDERS and Orders share one holder, as do same-named tables of
            // different owners.
            if (hashtable.containsKey(name.toUpperCase())) {
                final IndexHolder indexHolder = (IndexHolder) hashtable
                        .get(name.toUpperCase());
                indexHolder.addIndexDescriptor(iD);
            } else {
                final IndexHolder indexHolder = new IndexHolder(name);
                indexHolder.addIndexDescriptor(iD);
                hashtable.put(name.toUpperCase(), indexHolder);
            }
        }
        st.close();
        rst.close();
        // Builds a foreign key query shaped like the result of DatabaseMetaData.getImportedKeys:
        // one row per referencing column, paired with the referenced primary key column at the
        // same position.
        String sql2 = "SELECT NULL AS pktable_cat,";// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" p.owner as pktable_schem,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" p.table_name as pktable_name,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" pc.column_name as pkcolumn_name,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" NULL as fktable_cat,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" f.owner as fktable_schem,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" f.table_name as fktable_name,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" fc.column_name as fkcolumn_name,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" fc.position as key_seq,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" NULL as update_rule,").toString();// $NON-NLS-1$
        // decode maps the CASCADE delete rule to 0 and every other rule to 1;
        // getCreateForeignKeyStatement writes ON DELETE CASCADE only for 0.
        sql2 = new StringBuffer(sql2).append(" decode (f.delete_rule, 'CASCADE', 0, 1) as delete_rule,")// $NON-NLS-1$
                .toString();
        sql2 = new StringBuffer(sql2).append(" f.constraint_name as fk_name,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" p.constraint_name as pk_name,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" NULL as deferrability ").toString();// $NON-NLS-1$

        sql2 = new StringBuffer(sql2).append(" FROM all_cons_columns pc, all_constraints p,").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" all_cons_columns fc, all_constraints f").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" WHERE f.constraint_type = 'R' ").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" AND p.owner = f.r_owner ").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" AND p.constraint_name = f.r_constraint_name ").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" AND p.constraint_type = 'P'  ").toString();// $NON-NLS-1$

        sql2 = new StringBuffer(sql2).append(" AND pc.owner = p.owner ").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" AND pc.constraint_name = p.constraint_name").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" AND pc.table_name = p.table_name").toString();// $NON-NLS-1$

        sql2 = new StringBuffer(sql2).append(" AND fc.owner = f.owner").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" AND fc.constraint_name = f.constraint_name").toString();// $NON-NLS-1$
        sql2 = new StringBuffer(sql2).append(" AND fc.table_name = f.table_name").toString();// $NON-NLS-1$

        // Pairing by position keeps composite keys aligned, e.g. (A, B) referencing (X, Y) gives
        // the rows A-X and B-Y instead of four cross pairs.
        sql2 = new StringBuffer(sql2).append(" AND fc.position = pc.position ").toString();// $NON-NLS-1$
        System.out.println(sql);

        final Statement stFk = meta.getConnection().createStatement();
        final ResultSet rstFk = stFk.executeQuery(sql2);

        // Values are read by select-list position: 2 is the referenced schema, 3 the referenced
        // table, 4 the referenced column, 8 the referencing column, 10 the update rule, 11 the
        // delete rule, 12 and 13 the two constraint names, and 14 the deferrability.
        while (rstFk.next()) {
            final ForeignKeyDescriptor fkD = new ForeignKeyDescriptor();
            fkD.setPKTableSchema(rstFk.getString(2));
            fkD.setPKTableName(rstFk.getString(3));
            fkD.setPKColumnName(rstFk.getString(4));
            fkD.setFKColumnName(rstFk.getString(8));
            // The NULL update_rule and deferrability columns come back from getShort as 0.
            fkD.setUpdateRule(rstFk.getShort(10));
            fkD.setDeleteRule(rstFk.getShort(11));
            fkD.setName(rstFk.getString(12));
            fkD.setPKName(rstFk.getString(13));
            fkD.setDeferrability(rstFk.getShort(14));

            // Foreign keys are stored under the referencing table, so fillForeignKeys gives each
            // table the keys it declares.
            final String name = rstFk.getString("fktable_name");// $NON-NLS-1$
            System.out.println("TableName FK = " + name);// $NON-NLS-1$

            if (hashtable.containsKey(name.toUpperCase())) {
                final IndexHolder indexHolder = (IndexHolder) hashtable
                        .get(name.toUpperCase());
                indexHolder.addForeignKeyDescriptor(fkD);
            } else {
                // A table that has foreign keys but no index gets a holder whose index list stays
                // empty.
                final IndexHolder indexHolder = new IndexHolder(name);
                indexHolder.addForeignKeyDescriptor(fkD);
                hashtable.put(name.toUpperCase(), indexHolder);
            }
        }
        stFk.close();
        rstFk.close();
    }

    /**
     * Per-table bucket in hashtable that collects IndexDescriptor and ForeignKeyDescriptor objects
     * in the order the queries return them. createIndexDescriptors and fillForeignKeys read its
     * lists directly.
     */
    class IndexHolder {

        String tableName;

        ArrayList indexDescriptors;

        ArrayList foreignKeyDescriptors;

        public IndexHolder(final String tableName) {
            this.tableName = tableName;
            indexDescriptors = new ArrayList();
            foreignKeyDescriptors = new ArrayList();
        }

        public void addIndexDescriptor(final IndexDescriptor iD) {
            indexDescriptors.add(iD);
        }

        public void addForeignKeyDescriptor(final ForeignKeyDescriptor iD) {
            foreignKeyDescriptors.add(iD);
        }
    }

    /**
     * Loads the dictionary data on first use, then returns the index columns stored under the
     * upper-cased table name; schema and catalog are not read. An unknown table gives an empty
     * array. The returned array is new, but its elements are the stored descriptors.
     */
    @Override
    public IndexDescriptor[] createIndexDescriptors(final DatabaseMetaData meta,
            final String schema, final String catalog, final String tableName)
            throws SQLException {
        final ArrayList iDL = new ArrayList();
        if (hashtable == null) {
            createTestIndexdescriptors(meta);
        }

        if (hashtable.containsKey(tableName.toUpperCase())) {
            final IndexHolder indexHolder = (IndexHolder) hashtable.get(tableName
                    .toUpperCase());
            iDL.addAll(indexHolder.indexDescriptors);
        }

        final IndexDescriptor[] result = (IndexDescriptor[]) iDL
                .toArray(new IndexDescriptor[0]);
        return result;
    }

    /**
     * Copies the query token by token and drops each § marker, while a ')' is held back until the
     * next token decides how it is written. Because both subquery limiters are the plain bracket
     * characters, every bracket comes out unchanged, e.g. §(SELECT a) x gives (SELECT a) x.
     */
    @Override
    public String createSubQueries(final Connection desSC, final String query)
            throws SQLException {
        final StringReader stringReader = new StringReader(query);
        final StreamTokenizer streamTokenizer = new StreamTokenizer(stringReader);
        // After resetSyntax every character is an ordinary single-character token, and only
        // letters are made word characters again. So digits, spaces and quotes arrive one by one
        // with ttype set to the character, while StreamTokenizer still groups characters above
        // code 255 into words.
        streamTokenizer.resetSyntax();
        streamTokenizer.wordChars('A', 'Z');
        streamTokenizer.wordChars('a', 'z');
        final StringBuffer queryBuffer = new StringBuffer();
        boolean isPreAS = false;
        boolean isClosedClip = false;
        try {
            while (streamTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
                if (streamTokenizer.ttype == StreamTokenizer.TT_WORD) {
                    // A pending ')' is written before the word so the bracket keeps its place.
                    if (isClosedClip) {
                        queryBuffer.append(")");// $NON-NLS-1$
                        isClosedClip = false;
                    }
                    queryBuffer.append(streamTokenizer.sval);
                } else if (streamTokenizer.ttype == StreamTokenizer.TT_NUMBER) {
                    queryBuffer.append(streamTokenizer.nval);
                } else if (isClosedClip && streamTokenizer.ttype == 167) {
                    queryBuffer.append(RIGHT_SUBQUERYLIMITER);
                    isClosedClip = false;
                } else if (isClosedClip) {
                    queryBuffer.append(")");// $NON-NLS-1$
                    queryBuffer.append((char) streamTokenizer.ttype);
                    isClosedClip = false;
                } else {

                    if (streamTokenizer.ttype == 167) {// a '§' is dropped before a '('

                        isPreAS = true;
                    } else if (streamTokenizer.ttype == 41) {// this is a ')'
                        isClosedClip = true;
                    } else if (isPreAS && streamTokenizer.ttype == 40) {
                        // this is a '('
                        queryBuffer.append(LEFT_SUBQUERYLIMITER);
                        isPreAS = false;
                    } else {
                        isPreAS = false;
                        queryBuffer.append((char) streamTokenizer.ttype);

                    }
                }
            }
        } catch (final IOException e) {
            // The reader is a StringReader, so only the message of an unexpected I/O error is
            // carried into the SQLException.
            throw new SQLException(e.getLocalizedMessage());
        }
        // A ')' at the very end of the query is still pending and is written here.
        if (isClosedClip) {
            queryBuffer.append(RIGHT_SUBQUERYLIMITER);
        }
        return queryBuffer.toString();
    }

    /**
     * Does nothing: primary key flags are set from PK_TYPE while createTestIndexdescriptors reads
     * the index data.
     */
    @Override
    public void fillPrimaryKeys(final DatabaseMetaData meta, final String schema,
            final String catalog, final String tableName, final IndexDescriptor[] iD)
            throws SQLException {
    }

    /**
     * Re-enables only the trigger of the first auto-increment column, e.g. ALTER TRIGGER
     * "TRI_ORDERS" ENABLE for table ORDERS. Without such a column the array is empty. Callers pair
     * it with getBeforeInsertStatements around a bulk insert.
     */
    @Override
    public String[] getAfterInsertStatements(final TableDescriptor schema) {
        for (int i = 0; i < schema.getColumnDescriptors().length; i++) {
            if (schema.getColumnDescriptors()[i].isAutoIncrement()) {
                final String seqSQL = getSequenceNameString(schema,
                        schema.getColumnDescriptors()[i]);
                final String triggerSQL = new StringBuffer(" ALTER TRIGGER ")//$NON-NLS-1$
                .append(getInLimiters(new StringBuffer("TRI_")//$NON-NLS-1$
                        .append(seqSQL).toString())).append(" ENABLE ")//$NON-NLS-1$
                .toString();//$NON-NLS-1$
                final String sql = triggerSQL;
                final String[] stm = { sql };
                return stm;
            }
        }

        final String[] stm = {};
        return stm;
    }

    /**
     * Disables the same trigger, e.g. ALTER TRIGGER "TRI_ORDERS" DISABLE, so that copied rows keep
     * their values. The trigger from getCreateTableStatements overwrites the column from the
     * sequence on every insert. Returns an empty array when no column is auto-increment.
     */
    @Override
    public String[] getBeforeInsertStatements(final TableDescriptor schema) {

        for (int i = 0; i < schema.getColumnDescriptors().length; i++) {
            if (schema.getColumnDescriptors()[i].isAutoIncrement()) {
                final String seqSQL = getSequenceNameString(schema,
                        schema.getColumnDescriptors()[i]);

                final String triggerSQL = new StringBuffer(" ALTER TRIGGER ")//$NON-NLS-1$
                .append(getInLimiters(new StringBuffer("TRI_")//$NON-NLS-1$
                        .append(seqSQL).toString())).append(" DISABLE ")//$NON-NLS-1$
                .toString();//$NON-NLS-1$
                final String sql = triggerSQL;
                final String[] stm = { sql };
                return stm;
            }
        }

        final String[] stm = {};
        return stm;
    }

    /**
     * Booleans are written as 1 and 0, matching prepareSQL, which rewrites true and false the same
     * way.
     */
    @Override
    public String getBooleanAsString(final boolean value) {
        return value ? "1" : "0";// $NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * No class position applies, so the result is always empty.
     */
    @Override
    public String getClassPosition(final int databasePosition) {
        return "";// $NON-NLS-1$
    }

    /**
     * Case-insensitive linear search that returns null when the table has no such column;
     * getModifyColumnPart then treats the column as new.
     */
    private ColumnDescriptor getColumnDescriptor(final TableDescriptor tableDescriptor,
            final String columnName) {
        for (int i = 0; i < tableDescriptor.getColumnDescriptors().length; i++) {
            if (tableDescriptor.getColumnDescriptors()[i].getName()
                    .equalsIgnoreCase(columnName)) {
                return tableDescriptor.getColumnDescriptors()[i];
            }
        }
        return null;
    }

    /**
     * Adds one column in parenthesized form, e.g. ALTER TABLE ORDERS ADD (NOTE VARCHAR2 (40) NULL
     * ) for a nullable VARCHAR of size 40. Passing null as the old column makes
     * getModifyColumnPart always write the nullability.
     */
    @Override
    public String getCreateColumnStatement(final TableDescriptor changedSchema,
            final ColumnDescriptor newColumnDescriptor, final TypeDescriptor[] types) {
        return new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
                .append(getTableNameSchemaString(changedSchema)).append(" ADD (")//$NON-NLS-1$
                .append(getModifyColumnPart(null, newColumnDescriptor, types))
                .append(")").toString();//$NON-NLS-1$
    }

    /**
     * Returns true only when the connection user is system, compared case-insensitively. In that
     * case the table's schema is also cleared, so the builders write the bare table name. Foreign
     * key target schemas are adjusted in every case.
     */
    @Override
    public boolean createTableSchema(final ConnectionDescriptor currentHSC,
            final TableDescriptor source) throws SQLException {
        final String schemaName = source.getSchema();
        boolean needTable = false;
        if (schemaName != null && schemaName.length() > 0) {
            final String[] schemas = currentHSC.getSchemas();
            for (int i = 0; i < schemas.length; i++) {
                if (schemas[i].equalsIgnoreCase(schemaName)) {
                    needTable = true;
                    break;
                }
            }
            needTable = false;

        } else {
            needTable = false;
        }
        if (currentHSC.getUser().equalsIgnoreCase("system"))// $NON-NLS-1$
        {
            needTable = true;
            source.setSchema(null);
        }
        checkForeignKeys(currentHSC, source);
        return needTable;
    }

    /**
     * Any referenced schema that the target connection does not list is replaced by the connection
     * user, so getPKName then writes that user as the schema of the referenced table. Null or
     * empty schemas stay as they are.
     */
    private void checkForeignKeys(final ConnectionDescriptor currentHSC,
            final TableDescriptor source) {
        for (int i = 0; i < source.getForeignKeyDescriptors().length; i++) {
            final String fkSchemaName = source.getForeignKeyDescriptors()[i]
                    .getPKTableSchema();
            if (fkSchemaName != null && fkSchemaName.length() > 0) {
                boolean existing = false;
                final String[] schemas = currentHSC.getSchemas();

                for (int j = 0; j < schemas.length; j++) {
                    if (schemas[j].equalsIgnoreCase(fkSchemaName)) {
                        existing = true;
                        break;
                    }
                }
                if (!existing) {
                    source.getForeignKeyDescriptors()[i]
                            .setPKTableSchema(currentHSC.getUser());
                }
            }
        }
    }

    /**
     * All descriptors form one constraint: name, referenced table and delete rule come from the
     * first one, and referencing and referenced columns are paired by array index. Example: ALTER
     * TABLE ORDERS ADD (CONSTRAINT "FK1" FOREIGN KEY (CUST_ID) REFERENCES "CUSTOMERS" (ID) ). The
     * array must not be empty.
     */
    @Override
    public String getCreateForeignKeyStatement(final TableDescriptor schema,
            final ForeignKeyDescriptor[] fkDescriptors) {
        final String name = fkDescriptors[0].getName();
        String columns = "";// $NON-NLS-1$
        String pkcolumns = "";// $NON-NLS-1$
        for (int i = 0; i < fkDescriptors.length; i++) {
            columns = new StringBuffer(columns)
                    .append(getColumnLimiter(fkDescriptors[i].getFKColumnName()))
                            .toString();
            pkcolumns = new StringBuffer(pkcolumns)
                    .append(getColumnLimiter(fkDescriptors[i].getPKColumnName()))
                            .toString();
            if (i < fkDescriptors.length - 1) {
                columns = new StringBuffer(columns).append(",").toString();
                pkcolumns = new StringBuffer(pkcolumns).append(",").toString();
            }
        }
        String sql = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
        .append(getTableNameSchemaString(schema)).toString();
        sql = new StringBuffer(sql).append(" ADD ")// $NON-NLS-1$
                .append("(CONSTRAINT ")// $NON-NLS-1$
                .append(getInLimiters(name)).toString();
        sql = new StringBuffer(sql).append(" FOREIGN KEY (")// $NON-NLS-1$
                .append(columns).append(") REFERENCES ")// $NON-NLS-1$
                .append(getPKName(fkDescriptors[0])).append(" (")// $NON-NLS-1$
                .append(pkcolumns).append(") ")// $NON-NLS-1$
                .toString();

        if (fkDescriptors[0].getDeleteRule() == 0) {
            sql = new StringBuffer(sql).append(" ON DELETE CASCADE ").toString();// $NON-NLS-1$
        }
        sql = new StringBuffer(sql).append(")").toString();// $NON-NLS-1$
        return sql;
    }

    /**
     * The schema is written unquoted and the table quoted, e.g. APP."CUSTOMERS"; without a schema
     * the result is just "CUSTOMERS".
     */
    private String getPKName(final ForeignKeyDescriptor fkDescriptor) {
        if (fkDescriptor.getPKTableSchema() != null
                && fkDescriptor.getPKTableSchema().length() > 0) {
            return new StringBuffer(fkDescriptor.getPKTableSchema()).append(".")//$NON-NLS-1$
                    .append(getInLimiters(fkDescriptor.getPKTableName())).toString();
        }
        return getInLimiters(fkDescriptor.getPKTableName());
    }

    /**
     * sortForeignKeyDescriptors returns one ForeignKeyDescriptor[] per constraint, and each group
     * becomes one ALTER TABLE statement. A table without foreign keys gives an empty array.
     */
    @Override
    public String[] getCreateForeignKeyStatements(final TableDescriptor schema)
            throws SQLException {
        final Object[] fkDescriptors = sortForeignKeyDescriptors(
                schema.getForeignKeyDescriptors());
        final ArrayList sqls = new ArrayList();
        if (fkDescriptors.length > 0) {
            for (int i = 0; i < fkDescriptors.length; i++) {
                final ForeignKeyDescriptor[] fDs = (ForeignKeyDescriptor[]) fkDescriptors[i];
                sqls.add(getCreateForeignKeyStatement(schema, fDs));
            }
        }
        return (String[]) sqls.toArray(new String[0]);
    }

    /**
     * The first descriptor's flags choose the form, with primary key taking precedence over
     * unique; all descriptors must belong to one index. A primary key gives ALTER TABLE "ORDERS"
     * ADD (CONSTRAINT "PK_ORDERS" PRIMARY KEY (ID)), and a plain index gives CREATE INDEX "IX" ON
     * "ORDERS" (ID). Column sort order is not written here.
     */
    @Override
    public String getCreateIndexStatement(final TableDescriptor table,
            final IndexDescriptor[] iDs) {
        String sql = "";// $NON-NLS-1$
        if (iDs[0].isPrimaryKey()) {
            sql = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
            .append(getSchemaString(table)).append(" ADD (CONSTRAINT ")//$NON-NLS-1$
                    .append(getInLimiters(iDs[0].getName())).append(" PRIMARY KEY ")//$NON-NLS-1$
                    .append("(").toString();//$NON-NLS-1$
        } else if (iDs[0].isUnique()) {
            sql = new StringBuffer("CREATE UNIQUE INDEX ")// $NON-NLS-1$
            .append(getInLimiters(iDs[0].getName())).append(" ON ")//$NON-NLS-1$
                    .append(getSchemaString(table)).append(" (")//$NON-NLS-1$
                    .toString();
        } else {
            sql = new StringBuffer("CREATE INDEX ")// $NON-NLS-1$
            .append(getInLimiters(iDs[0].getName())).append(" ON ")//$NON-NLS-1$
                    .append(getSchemaString(table)).append(" (")//$NON-NLS-1$
                    .toString();
        }
        for (int i = 0; i < iDs.length; i++) {
            sql = new StringBuffer(sql).append(getMLimiters(iDs[i].getColumnName()))
                    .toString();

            if (i < iDs.length - 1) {
                sql = new StringBuffer(sql).append(",").toString();// $NON-NLS-1$
            }
        }

        sql = new StringBuffer(sql).append(")").toString();// $NON-NLS-1$
        if (iDs[0].isPrimaryKey()) {
            // closes the "ADD (" of the constraint
            sql = new StringBuffer(sql).append(")").toString();// $NON-NLS-1$
        }

        return sql;
    }

    /**
     * The order of statements matters. First come the table, constraints, sequence and trigger
     * from getCreateTableStatements; then the trigger is disabled, the rows are copied, and the
     * trigger is enabled again. SELECT * maps old columns to the new column list by position, so
     * both descriptors need the same column order and count.
     */
    @Override
    public String[] getCreateTableInternalCopyStatements(
            final TableDescriptor oldTableDescriptor,
            final TableDescriptor newTableDescriptor, final TypeDescriptor[] typeNames,
            final long startWithAutoincrement) {

        final String[] createStatements = getCreateTableStatements(newTableDescriptor,
                typeNames, startWithAutoincrement);
        final ArrayList sqls = new ArrayList(Arrays.asList(createStatements));
        sqls.addAll(Arrays.asList(getBeforeInsertStatements(newTableDescriptor)));
        String insertSQL = new StringBuffer("INSERT INTO ")// $NON-NLS-1$
        .append(getSchemaString(newTableDescriptor)).append(" (")//$NON-NLS-1$
                .toString();
        final ColumnDescriptor[] colDescriptors = newTableDescriptor
                .getColumnDescriptors();
        for (int i = 0; i < colDescriptors.length; i++) {
            insertSQL = new StringBuffer(insertSQL)
                    .append(getInLimiters(colDescriptors[i].getName())).toString();
            if (i < colDescriptors.length - 1) {
                insertSQL = new StringBuffer(insertSQL).append(", ").toString();// $NON-NLS-1$
            }
        }
        insertSQL = new StringBuffer(insertSQL).append(") SELECT * FROM ")//$NON-NLS-1$
                .append(getSchemaString(oldTableDescriptor)).toString();
        sqls.add(insertSQL);
        sqls.addAll(Arrays.asList(getAfterInsertStatements(newTableDescriptor)));
        return (String[]) sqls.toArray(new String[0]);
    }

    /**
     * @return
     *         <ul>
     *         <li>SCHEMA.TABLENAME if a schema is set
     *         <li>"TABLENAME" for all other cases
     */
    private String getSchemaString(final TableDescriptor schema) {
        // With a schema, the table part is quoted only when needsLimiter asks for it, e.g.
        // APP.ORDERS. Without a schema the name is always quoted, e.g. "ORDERS".
        if (schema.getSchema() != null && schema.getSchema().length() > 0) {
            return new StringBuffer(getSchemaInLimiters(schema.getSchema()))
                    .append(".").append(getColumnLimiter(schema.getName()))//$NON-NLS-1$
                            .toString();
        }
        return getInLimiters(schema.getName());
    }

    /**
     * Quotes only names with characters other than letters, digits and underscore, e.g. ORDER_ID
     * stays as is and ORDER ID becomes "ORDER ID".
     */
    private String getColumnLimiter(final String originalcolName) {
        if (needsLimiter(originalcolName)) {
            final String c = getInLimiters(originalcolName);
            return c;
        }
        return originalcolName;
    }

    /**
     * Builds only the CREATE TABLE text, without sequence, trigger or index statements;
     * getModifyTableStatements uses it for the temporary and the recreated table.
     * startWithAutoincrement is not read. Unlike getCreateTableStatements, a default of the text
     * kind is written in single quotes.
     */
    private String getCreateTableStatement(final TableDescriptor newTableDescriptor,
            final TypeDescriptor[] types, final long startWithAutoincrement) {
        String sql = "";// $NON-NLS-1$
        sql = new StringBuffer(sql).append("CREATE TABLE ").toString();// $NON-NLS-1$
        sql = new StringBuffer(sql).append(getTableNameSchemaString(newTableDescriptor))
                .append("\n(").toString();// $NON-NLS-1$
        final ColumnDescriptor[] columnDescriptors = newTableDescriptor
                .getColumnDescriptors();
        for (int i = 0; i < columnDescriptors.length; i++) {
            final ColumnDescriptor columnDescriptor = columnDescriptors[i];
            sql = new StringBuffer(sql).append(getColumnLimiter(columnDescriptor.getName()))
                    .append(' ').toString();
            sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, types))
                    .append(" ").toString();
            // The name is upper-cased after it was written. Oracle folds an unquoted name to upper
            // case anyway, and later quoted uses of the descriptor, such as in triggers, must
            // match that stored form.
            if (!needsLimiter(columnDescriptor.getName())) {
                columnDescriptor.setName(columnDescriptor.getName().toUpperCase());
            }

            // Auto-increment columns get no default because their value comes from the trigger;
            // blank defaults are skipped.
            if (columnDescriptor.getColumnDef() != null
                    && columnDescriptor.getColumnDef().trim().length() > 0
                    && columnDescriptor.isAutoIncrement() == false) {

                // Date, time and timestamp defaults go through getInDateLimiters, which wraps
                // date-time text in to_date with a fixed format mask.
                if (columnDescriptor
                        .getDataType() == java.sql.Types.DATE
                        || columnDescriptor.getDataType() == java.sql.Types.TIME
                        || columnDescriptor.getDataType() == java.sql.Types.TIMESTAMP) {
                    sql = new StringBuffer(sql).append("DEFAULT ").append(//$NON-NLS-1$
                            getInDateLimiters(columnDescriptor.getColumnDef()))
                                    .toString();
                } else if (DBUtils.getTypeForDescriptor(columnDescriptor) == 40) {
                    // quoted text default
                    sql = new StringBuffer(sql).append("DEFAULT '").append(//$NON-NLS-1$
                            columnDescriptor.getColumnDef().trim()).append("' ")//$NON-NLS-1$
                                    .toString();
                } else {
                    // Any other default is parenthesized, e.g. DEFAULT (0).
                    sql = new StringBuffer(sql).append("DEFAULT (").append(//$NON-NLS-1$
                            columnDescriptor.getColumnDef()).append(")").append(//$NON-NLS-1$
                                    " ")
                                            .toString();//$NON-NLS-1$
                }
            }

            // A nullability other than nullable or no-nulls writes nothing and leaves Oracle's
            // default, which is nullable.
            if (columnDescriptor.getNullable() == ResultSetMetaData.columnNullable) {
                sql = new StringBuffer(sql).append("NULL ").toString();// $NON-NLS-1$
            } else if (columnDescriptor
                    .getNullable() == ResultSetMetaData.columnNoNulls) {
                sql = new StringBuffer(sql).append("NOT NULL ").toString();// $NON-NLS-1$
            }

            if (i < columnDescriptors.length - 1) {
                sql = new StringBuffer(sql).append(", ").toString();//$NON-NLS-1$
            }
        }
        sql = new StringBuffer(sql).append(")\n").toString();//$NON-NLS-1$

        return sql;

    }

    /**
     * The schema is written as given and unquoted, and the table is quoted only when needed, e.g.
     * APP.ORDERS or "ORDER LINES". getSchemaString differs here, because it always quotes a table
     * that has no schema.
     */
    private String getTableNameSchemaString(final TableDescriptor schema) {
        if (schema.getSchema() != null && schema.getSchema().length() > 0) {
            return new StringBuffer(schema.getSchema()).append(".").append(//$NON-NLS-1$
                    getMLimiters(schema.getName())).toString();
        }
        return getMLimiters(schema.getName());
    }

    /**
     * Returns the CREATE TABLE first, then one statement per index from getIndexParts, then, when
     * a column is auto-increment, the CREATE SEQUENCE and the CREATE OR REPLACE TRIGGER. Callers
     * run them in this order, since constraints and triggers need the table. Table and column
     * names on the descriptor are upper-cased when they need no quoting.
     */
    @Override
    public String[] getCreateTableStatements(final TableDescriptor schema,
            final TypeDescriptor[] types, long startAutoIncrementValue) {
        if (!needsLimiter(schema.getName())) {
            schema.setName(schema.getName().toUpperCase());
        }
        String sql = "";// $NON-NLS-1$
        sql = new StringBuffer(sql).append("CREATE TABLE ").toString();// $NON-NLS-1$
        sql = new StringBuffer(sql).append(getTableNameSchemaString(schema)).append("\n(")//$NON-NLS-1$
                .toString();
        String sequence = "";// $NON-NLS-1$
        String trigger = "";// $NON-NLS-1$
        String columnName = "";// $NON-NLS-1$
        boolean createSequence = false;
        // Sorts the caller's array in place, so TypeDescriptor must be Comparable, and the caller
        // sees the new order afterwards.
        Arrays.sort(types);
        String seqSQL = null;
        final ColumnDescriptor[] cis = schema.getColumnDescriptors();
        for (int i = 0; i < cis.length; i++) {
            final ColumnDescriptor columnDescriptor = cis[i];
            sql = new StringBuffer(sql).append(getColumnLimiter(columnDescriptor.getName()))
                    .append(' ').toString();
            sql = new StringBuffer(sql).append(getDataTypeString(columnDescriptor, types))
                    .append(" ").toString();
            if (!needsLimiter(columnDescriptor.getName())) {
                columnDescriptor.setName(columnDescriptor.getName().toUpperCase());
            }

            if (columnDescriptor.isAutoIncrement()) {
                // The sequence starts one above the highest copied value.
                // With several auto-increment columns, each one overwrites the sequence text, so
                // only the last column gets a sequence and trigger.
                seqSQL = getSequenceNameString(schema, columnDescriptor);
                // Example for table ORDERS and a start value of 41: CREATE SEQUENCE "SEQ_ORDERS"
                // START WITH 42 INCREMENT BY 1 NOCACHE nomaxvalue.
                sequence = new StringBuffer(" CREATE SEQUENCE ")
                        .append(getInLimiters(
                                new StringBuffer("SEQ_").append(seqSQL).toString()))
                                        .toString();
                sequence = new StringBuffer(sequence).append(" START WITH ")
                        .append(startAutoIncrementValue + 1).toString();
                sequence = new StringBuffer(sequence)
                        .append(" INCREMENT BY 1 NOCACHE").append(" nomaxvalue ")
                        .toString();

                // Kept for the trigger, which assigns the sequence value to this column.
                columnName = columnDescriptor.getName();
                createSequence = true;
            }

            if (columnDescriptor.getColumnDef() != null
                    && columnDescriptor.getColumnDef().trim().length() > 0
                    && columnDescriptor.isAutoIncrement() == false) {

                if (columnDescriptor
                        .getDataType() == java.sql.Types.DATE
                        || columnDescriptor.getDataType() == java.sql.Types.TIME
                        || columnDescriptor.getDataType() == java.sql.Types.TIMESTAMP) {
                    sql = new StringBuffer(sql).append("DEFAULT ").append(//$NON-NLS-1$
                            getInDateLimiters(columnDescriptor.getColumnDef()))
                                    .toString();
                } else {
                    sql = new StringBuffer(sql).append("DEFAULT (").append(//$NON-NLS-1$
                            columnDescriptor.getColumnDef()).append(")").append(//$NON-NLS-1$
                                    " ")
                                            .toString();//$NON-NLS-1$
                }
            }

            if (columnDescriptor.getNullable() == ResultSetMetaData.columnNullable) {
                sql = new StringBuffer(sql).append("NULL ").toString();// $NON-NLS-1$
            } else if (columnDescriptor
                    .getNullable() == ResultSetMetaData.columnNoNulls) {
                sql = new StringBuffer(sql).append("NOT NULL ").toString();// $NON-NLS-1$
            }

            if (i < cis.length - 1) {
                sql = new StringBuffer(sql).append(", ").toString();//$NON-NLS-1$
            }
        }
        sql = new StringBuffer(sql).append(")\n").toString();//$NON-NLS-1$

        // getIndexParts turns the index descriptors into CREATE INDEX or primary key statements,
        // which are placed after the CREATE TABLE.
        final IndexDescriptor[] iDs = schema.getIndexDescriptors();
        final List constraints = getIndexParts(schema, iDs);

        final ArrayList allStatementParts = new ArrayList(constraints);
        allStatementParts.add(0, sql);

        if (createSequence) {
            allStatementParts.add(sequence);
            // the trigger fills the auto increment column from the sequence
            trigger = new StringBuffer("CREATE OR REPLACE TRIGGER ")// $NON-NLS-1$
            .append(getInLimiters(new StringBuffer("TRI_").append(seqSQL)//$NON-NLS-1$
                    .toString())).append(" BEFORE INSERT ON ")// $NON-NLS-1$
                    .append(getInLimiters(schema.getName())).toString();

            // The finished trigger for table ORDERS and column ID reads CREATE OR REPLACE TRIGGER
            // "TRI_ORDERS" BEFORE INSERT ON "ORDERS" FOR EACH ROW BEGIN SELECT
            // "SEQ_ORDERS".nextval into :new."ID" FROM DUAL; end; It names the table without its
            // schema and always overwrites the column.
            trigger = new StringBuffer(trigger).append(" FOR EACH ROW BEGIN ")//$NON-NLS-1$
                    .toString();
            trigger = new StringBuffer(trigger).append("SELECT ")//$NON-NLS-1$
                    .append(getInLimiters(new StringBuffer("SEQ_")// $NON-NLS-1$
                            .append(seqSQL).toString())).append(".nextval into :")//$NON-NLS-1$
                                    .append("new").append(".")//$NON-NLS-1$ //$NON-NLS-2$
                                    .append(getInLimiters(columnName)).append(" FROM ")//$NON-NLS-1$
                                    .toString();
            trigger = new StringBuffer(trigger).append("DUAL; end;").toString();//$NON-NLS-1$
            allStatementParts.add(trigger);
        }

        final String[] sqls = (String[]) allStatementParts.toArray(new String[0]);
        return sqls;
    }

    /**
     * No database position applies, so this returns null, while getClassPosition returns an empty
     * string.
     */
    @Override
    public String getDatabasePosition(final int databasePosition) {
        return null;
    }

    /**
     * The size is capped at the precision of any type descriptor with the same JDBC type and name,
     * e.g. a VARCHAR2 column of size 5000 with a VARCHAR2 type of precision 4000 gives VARCHAR2
     * (4000). The size checks inside the switch still test the uncapped column size, and number
     * types use that size unchanged.
     */
    private String getDataTypeString(final ColumnDescriptor column,
            final TypeDescriptor[] types) {
        String typeDef;
        int columnSize = column.getColumnSize();
        if (types != null && types.length > 0) {
            for (int i = 0; i < types.length; i++) {
                if (types[i].getDataType() == column.getDataType()
                        && types[i].getName()
                                .equalsIgnoreCase(column.getTypeName())
                        && columnSize > types[i].getPrecision()) {
                    columnSize = types[i].getPrecision();
                }
            }
        }
        typeDef = column.getTypeName();
        final int colType = column.getDataType();
        switch (colType) {
        case Types.VARCHAR:
        case Types.STRUCT:
            // A size of 0 or less is written as CLOB.
            if (column.getColumnSize() > 0) {
                typeDef = new StringBuffer("VARCHAR2 (").append(columnSize)//$NON-NLS-1$
                .append(")").toString();
            } else {
                typeDef = "CLOB";// $NON-NLS-1$
            }
            break;
        case Types.CHAR:
            typeDef = new StringBuffer("CHAR").append(columnSize > 0 ? new StringBuffer(
                    "(").append(columnSize).append(")").toString() : "").toString();//$NON-NLS-1$ //$NON-NLS-2$
            break;
        case Types.FLOAT:
            typeDef = new StringBuffer("FLOAT ").append(columnSize > 0 ? new StringBuffer(
                    "(").append(columnSize).append(")").toString() : "").toString();//$NON-NLS-1$ //$NON-NLS-2$

            break;
        case Types.REAL:
            typeDef = "REAL";// $NON-NLS-1$

            break;
        case Types.DOUBLE:
            typeDef = "DOUBLE PRECISION";// $NON-NLS-1$
            break;
        case Types.LONGVARCHAR:
            typeDef = "CLOB";// $NON-NLS-1$
            break;
        case Types.BIT:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        // Every numeric kind goes through getNumberString with precision and scale, e.g.
        // NUMBER(10, 2).
        case Types.NUMERIC:
        case Types.DECIMAL:
            typeDef = getNumberString(column);
            break;
        case Types.BINARY:
        case Types.VARBINARY:
            // Sized binary becomes RAW and unsized binary becomes BLOB.
            if (column.getColumnSize() > 0) {
                typeDef = new StringBuffer("RAW (").append(columnSize)//$NON-NLS-1$
                .append(")").toString();
            } else {
                typeDef = "BLOB";// $NON-NLS-1$
            }
            break;
        case Types.LONGVARBINARY:
            typeDef = "BLOB";// $NON-NLS-1$
            break;
        case Types.BLOB:
            typeDef = "BLOB";// $NON-NLS-1$
            break;
        case Types.CLOB:
            typeDef = "CLOB";// $NON-NLS-1$
            break;
        // Any other JDBC type keeps the source type name, so that name must already be valid in
        // Oracle.
        default:
            typeDef = column.getTypeName();
            break;
        }
        return typeDef;
    }

    @Override
    public int getDBType() {
        return DB_ORACLE;
    }

    /**
     * Index 0 gives the class in the oracle.jdbc.driver package; any other index gives the one in
     * oracle.jdbc.
     */
    @Override
    public String getDriverClassName(final int n) {
        if (n == 0) {
            return "oracle.jdbc.driver.OracleDriver";
        }
        return "oracle.jdbc.OracleDriver";
    }

    /**
     * The column name is quoted only when needed, e.g. ALTER TABLE ORDERS DROP COLUMN NOTE.
     */
    @Override
    public String getDropColumnStatement(final TableDescriptor table,
            final ColumnDescriptor column) {
        return new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
                .append(getTableNameSchemaString(table))
                .append(" DROP COLUMN ").append(getColumnLimiter(column.getName()))
                .toString();
    }

    /**
     * Only the first descriptor's name is used; dropping the constraint removes all its columns at
     * once, e.g. ALTER TABLE ORDERS DROP CONSTRAINT "FK1".
     */
    @Override
    public String getDropForeignKeyStatement(final TableDescriptor schema,
            final ForeignKeyDescriptor[] fkDescriptors) throws SQLException {
        final String name = fkDescriptors[0].getName();
        String sql = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
        .append(getTableNameSchemaString(schema)).toString();
        sql = new StringBuffer(sql).append(" DROP CONSTRAINT ") // $NON-NLS-1$
                .append(getInLimiters(name)).toString();
        return sql;
    }

    /**
     * A primary key is removed by dropping its constraint. Any other index is removed with DROP
     * INDEX, prefixed by the table's schema when one is set, e.g. DROP INDEX  APP."IX_NAME".
     */
    @Override
    public String getDropIndexStatement(final TableDescriptor table,
            final IndexDescriptor iDs) {
        String sql;
        if (iDs.isPrimaryKey()) {
            sql = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
            .append(getTableNameSchemaString(table)).append(" DROP CONSTRAINT ")//$NON-NLS-1$
                    .append(getInLimiters(iDs.getName())).toString();
        } else {
            sql = new StringBuffer("DROP INDEX ")// $NON-NLS-1$
            .append(" ").append(table.getSchema() != null && table.getSchema().length() > 0//$NON-NLS-1$
                    ? table.getSchema() + "." : "").append(//$NON-NLS-1$ //$NON-NLS-2$
                            getInLimiters(iDs.getName()))
                                    .toString();
        }
        return sql;
    }

    /**
     * Returns only the DROP TABLE statement, but drops the sequence of the first auto-increment
     * column right away over the given connection, before the caller runs that statement. Errors
     * of that drop are ignored, for example when the sequence does not exist.
     */
    @Override
    public String[] getDropTableStatement(final TableDescriptor table,
            final ConnectionDescriptor connectionDescriptor) {
        final ArrayList removes = new ArrayList();
        // A set schema is written unquoted and followed by '.'; without a schema only the
        // table name is written.
        removes.add(new StringBuffer("DROP TABLE ")// $NON-NLS-1$
                .append(getTableNameSchemaString(table))
                                .toString());
        for (int i = 0; i < table.getColumnDescriptors().length; i++) {
            if (table.getColumnDescriptors()[i].isAutoIncrement()) {
                // the sequence is dropped right away, not returned with the statements
                final String sql = new StringBuffer("DROP SEQUENCE ")// $NON-NLS-1$
                .append(getInLimiters(new StringBuffer("SEQ_")// $NON-NLS-1$
                        .append(getSequenceNameString(table,
                                table.getColumnDescriptors()[i]))
                        .toString())).toString();
                try {
                    final Statement drop = connectionDescriptor.getConnection()
                            .createStatement();
                    drop.execute(sql);
                } catch (final SQLException e) {

                }

                break;
            }
        }
        return (String[]) removes.toArray(new String[0]);
    }

    /**
     * 0 leaves the fetch size to the driver, as JDBC defines for a zero hint.
     */
    @Override
    public int getFetchSizeForCopy() {
        return 0;
    }

    @Override
    public String getHost(final int databasePosition) {
        return "";
    }

    /**
     * No identity query is offered; auto-increment values are set by the triggers.
     */
    @Override
    public String getIdentityStatement() {
        return "";
    }

    /**
     * Text containing both '-' and ':' is taken as a date-time and becomes to_date('<text>' ,
     * 'YYYY-MM-DD HH24:MI:SS'). Anything else, such as a date without a time or SYSDATE, is only
     * put in single quotes.
     */
    @Override
    public String getInDateLimiters(final String text) {
        if (text.indexOf('-') > -1 && text.indexOf(':') > -1) {
            return new StringBuffer("to_date('").append(text)//$NON-NLS-1$
            .append("' , 'YYYY-MM-DD HH24:MI:SS')").toString();//$NON-NLS-1$
        }
        return new StringBuffer("'").append(text).append("'").toString();// $NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Groups the index descriptors by the names from reorganizeIndexNames and returns one
     * statement per name. Once a primary key descriptor has matched, later primary key descriptors
     * are taken too, even under another name. The flags and sort of the last matched descriptor
     * choose between primary key constraint, unique index and plain index.
     */
    private List getIndexParts(final TableDescriptor table,
            final IndexDescriptor[] iDs) {
        final ArrayList constraints = new ArrayList();
        final ArrayList indexFullColumnNames = reorganizeIndexNames(iDs);
        final Iterator partNames = indexFullColumnNames.iterator();
        int partCounter = 0;
        while (partNames.hasNext()) {
            final String name = (String) partNames.next();
            final ArrayList columns = new ArrayList();
            boolean addNext = false;
            boolean isUnique = false;
            String sort = null;
            for (int i = 0; i < iDs.length; i++) {
                if (name.equals(iDs[i].getName())
                        || (addNext && iDs[i].isPrimaryKey())) {
                    // A column appears only once per statement, even if several descriptors repeat
                    // it.
                    if (!columns.contains(iDs[i].getColumnName())) {
                        columns.add(iDs[i].getColumnName());
                    }
                    addNext = iDs[i].isPrimaryKey();
                    isUnique = iDs[i].isUnique();
                    sort = iDs[i].getSort();
                }
            }

            String pStatement;
            boolean skipLastBracket = false;
            // Example for primary key PK_ORDERS on ID: ALTER TABLE "ORDERS" ADD (CONSTRAINT
            // "PK_ORDERS" PRIMARY KEY (ID)); the extra closing bracket ends the ADD (.
            if (addNext) {
                pStatement = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
                .append(getSchemaString(table)).append(" ADD (CONSTRAINT ")//$NON-NLS-1$
                        .append(getInLimiters(name)).append(" PRIMARY KEY (")//$NON-NLS-1$
                        .toString();
                skipLastBracket = true;
            } else if (isUnique) {
                pStatement = new StringBuffer("CREATE UNIQUE INDEX ")// $NON-NLS-1$
                .append(getInLimiters(name)).append(" ON ")//$NON-NLS-1$
                        .append(getSchemaString(table)).append(" (")//$NON-NLS-1$
                        .toString();
            } else {
                pStatement = new StringBuffer("CREATE INDEX ").append(//$NON-NLS-1$
                        getInLimiters(
                                name))
                                        .append(" ON ").append(//$NON-NLS-1$
                                                getSchemaString(table))
                                        .append(" (")//$NON-NLS-1$
                                                .toString();
            }
            final Iterator partsIterator = columns.iterator();
            int counter = 0;
            while (partsIterator.hasNext()) {
                final String iDStr = (String) partsIterator.next();
                pStatement = new StringBuffer(pStatement).append(getMLimiters(iDStr))
                        .toString();

                // A comma follows every column except the last, e.g. (A, B).
                if (counter < columns.size() - 1) {
                    pStatement = new StringBuffer(pStatement)
                            .append(sort != null && sort.equals("D") ? " DESC" : "")//$NON-NLS-1$ //$NON-NLS-2$
                                    .append(", ").toString();//$NON-NLS-1$
                }
                counter++;
            }
            pStatement = new StringBuffer(pStatement).append(")").toString();//$NON-NLS-1$
            if (skipLastBracket) {
                pStatement = new StringBuffer(pStatement).append(")").toString();//$NON-NLS-1$
            }
            partCounter++;
            constraints.add(pStatement);
        }
        return constraints;
    }

    /**
     * Schema names are returned unquoted, so Oracle folds them to upper case.
     */
    @Override
    public String getSchemaInLimiters(final String string) {
        return string;
    }

    /**
     * Always quotes, e.g. ORDERS becomes "ORDERS"; quoted names match exactly, so the text must
     * already have the stored case.
     */
    public String getInLimiters(final String text) {
        return new StringBuffer(String.valueOf(LEFT_LIMITER)).append(text)
                .append(RIGHT_LIMITER).toString();
    }

    /**
     * Applies the same rule as getColumnLimiter and quotes only names that need it.
     */
    private String getMLimiters(final String name) {
        if (needsLimiter(name)) {
            return getInLimiters(
                    name);
        }
        return name;
    }

    /**
     * Returns true as soon as one character is not a letter, digit or underscore, e.g. for ORDER
     * LINES or A-B. Character.isLetterOrDigit also accepts non-ASCII letters, and an empty name
     * gives false.
     */
    private boolean needsLimiter(final String name) {
        final char[] value = name.toCharArray();
        for (int i = 0; i < value.length; i++) {
            if (!Character.isLetterOrDigit(value[i]) && value[i] != '_') {
                return true;
            }
        }
        return false;

    }

    private boolean containsSpecialCharacter(final String name) {
        final char[] value = name.toCharArray();
        for (int i = 0; i < value.length; i++) {
            if (!Character.isLetterOrDigit(value[i]) && value[i] != '_') {
                return true;
            }
        }
        return false;
    }

    private String getInSubQueryLimiters(final String string, final String quryName) {
        return new StringBuffer(String.valueOf(LEFT_SUBQUERYLIMITER)).append(
                string).append(RIGHT_SUBQUERYLIMITER).append(" AS ")//$NON-NLS-1$
                        .append(quryName).toString();
    }

    /**
     * Returns no limit clause, so row limits are not added to Oracle queries.
     */
    @Override
    public String getLimitString(final int maxRecords, final boolean includeOffset) {
        return "";// $NON-NLS-1$
    }

    /**
     * The column is always quoted and the table only when needed, e.g. SELECT MAX("ID") FROM
     * ORDERS. The quoted column matches because plain column names were upper-cased at creation.
     */
    @Override
    public String getMaxColumnValueStatement(final TableDescriptor table,
            final ColumnDescriptor column) {
        return new StringBuffer("SELECT MAX(").append(//$NON-NLS-1$
                getInLimiters(column.getName())).append(") FROM ")//$NON-NLS-1$
                        .append(getTableNameSchemaString(table)).toString();
    }

    /**
     * Maximum length of constraint names; it is also the length reached by SEQ_ or TRI_ plus a
     * 26-character name from getSequenceNameString.
     */
    @Override
    public int getMaxConstraintNameLength() {
        return 30;
    }

    /**
     * Builds name, type, nullability and default of one column. With an old column, nullability is
     * written only when it changed, because Oracle rejects a MODIFY that sets a column to the NULL
     * or NOT NULL state it already has. Without an old column, nullability is always written.
     */
    private String getModifyColumnPart(final ColumnDescriptor oldColumn,
            final ColumnDescriptor newColumn, final TypeDescriptor[] types) {
        String sql = new StringBuffer(getColumnLimiter(newColumn.getName()))
                .append(' ').toString();
        sql = new StringBuffer(sql)
                .append(getDataTypeString(newColumn, types)).append(" ").toString();
        if (oldColumn != null) {
            if (newColumn.getNullable() != oldColumn.getNullable()) {
                if (newColumn.getNullable() == ResultSetMetaData.columnNullable) {
                    sql = new StringBuffer(sql).append("NULL ")// $NON-NLS-1$
                            .toString();
                } else if (newColumn
                        .getNullable() == ResultSetMetaData.columnNoNulls) {
                    sql = new StringBuffer(sql).append("NOT NULL ")// $NON-NLS-1$
                            .toString();
                }
            }
        } else if (newColumn.getNullable() == ResultSetMetaData.columnNullable) {
            sql = new StringBuffer(sql).append("NULL ").toString();// $NON-NLS-1$
        } else if (newColumn
                .getNullable() == ResultSetMetaData.columnNoNulls) {
            sql = new StringBuffer(sql).append("NOT NULL ").toString();// $NON-NLS-1$
        }
        if (newColumn.getColumnDef() != null && newColumn.getColumnDef().length() > 0
                && newColumn.isAutoIncrement() == false) {
            // The types array must be sorted and must hold the column's type name for this binary
            // search. The entry found supplies the literal prefix and suffix, e.g. a type whose
            // prefix and suffix are ' turns default abc into DEFAULT 'abc'.
            final int poolIndex = Arrays.binarySearch(types,
                    newColumn.getTypeName());
            final TypeDescriptor pool = types[poolIndex];
            sql = new StringBuffer(sql).append("DEFAULT ") // $NON-NLS-1$

                    .append(pool.getLiteralPrefix() != null ? pool.getLiteralPrefix()
                            : "").append(newColumn.getColumnDef()).append(//$NON-NLS-1$
                                    pool.getLiteralPrefix() != null ? pool.getLiteralSuffix()
                                            : "") //$NON-NLS-1$
                    .append(" ").toString(); //$NON-NLS-1$
        }
        return sql;
    }

    /**
     * An unchanged data type gives one MODIFY statement, e.g. ALTER TABLE ORDERS MODIFY NOTE
     * VARCHAR2 (80). A changed type gives two statements, dropping the column under its editable
     * name and then adding the new one, so the column's existing values are not carried over. That
     * path needs an InternalColumnDescriptor.
     */
    @Override
    public String[] getModifyColumnStatement(final TableDescriptor table,
            final ColumnDescriptor newColumnDescriptor,
            final TypeDescriptor[] types, final boolean sameDataType) {
        if (sameDataType) {
            final String[] statement = new String[1];
            String sql = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
            .append(getTableNameSchemaString(table))
                    .append(" MODIFY ").toString();//$NON-NLS-1$

            sql = new StringBuffer(sql)
                    .append(getModifyColumnPart(getColumnDescriptor(table,
                            newColumnDescriptor.getName()), newColumnDescriptor,
                            types)).toString();
            statement[0] = sql;
            return statement;
        }
        final String[] newStatements = new String[2];

        newStatements[0] = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
        .append(getTableNameSchemaString(table))
                .append(" DROP COLUMN ").append(//$NON-NLS-1$
                        getColumnLimiter(
                                ((InternalColumnDescriptor) newColumnDescriptor)
                                        .getEditableName()))
                                                .toString();

        newStatements[1] = getCreateColumnStatement(table, newColumnDescriptor,
                types);

        return newStatements;

    }

    /**
     * There are three outcomes: no change gives an empty array, changes that need a rebuild go
     * through a temporary table, and everything else is left to DBInfo. The rebuild creates the
     * temporary table in the new layout, copies the matching columns, drops originalTable and
     * recreates it under its real name with its trigger. It then copies all rows back and drops
     * the temporary table.
     */
    @Override
    public String[] getModifyTableStatements(final TableDescriptor originalTable,
            final TableDescriptor newTable, final ConnectionDescriptor currentHSC,
            final long autoIncrementValue) throws SQLException {

        if (isTableModified(originalTable, newTable) == false) {
            // no changes
            return new String[0];
        } else if (needsToDropTables(originalTable, newTable)) {
            // the table is copied into a temporary table and back again
            final ArrayList sqls = new ArrayList();
            new Random();
            // The name is fixed, so no table of this name may exist in the target schema while
            // these statements run.
            final String tmpName = "TEMPDOTCOM_11234151";

            final String realName = newTable.getName();
            // The descriptor carries the temporary name until it is reset below, because the
            // builders read the table name from it.
            newTable.setName(tmpName);
            sqls.add(getCreateTableStatement(newTable,
                    currentHSC.getTypeDescriptors(), autoIncrementValue));
            String newColumns = "";// $NON-NLS-1$
            String oldColumns = "";// $NON-NLS-1$
            // Each new column is paired with an old one of exactly the same name, or, ignoring
            // case, with the old column its editable name refers to. Only pairs accepted by
            // compareColumns and isNullColumnModifiable are copied; other columns are left to
            // their default or NULL.
            for (int n = 0; n < newTable.getColumnDescriptors().length; n++) {
                final InternalColumnDescriptor newColumn = (InternalColumnDescriptor) newTable
                        .getColumnDescriptors()[n];
                for (int j = 0; j < originalTable.getColumnDescriptors().length; j++) {
                    final InternalColumnDescriptor oldColumn = (InternalColumnDescriptor) originalTable
                            .getColumnDescriptors()[j];
                    if (newColumn.getName().equals(oldColumn.getName())) {
                        if (compareColumns(oldColumn, newColumn)) {
                            if (isNullColumnModifiable(oldColumn, newColumn)) {
                                newColumns = new StringBuffer(newColumns).append(//$NON-NLS-1$
                                        getColumnLimiter(
                                                newColumn.getName()))
                                                        .toString();
                                oldColumns = new StringBuffer(oldColumns).append(//$NON-NLS-1$
                                        getColumnLimiter(
                                                oldColumn.getName()))
                                                        .toString();
                                newColumns = new StringBuffer(newColumns).append(",")//$NON-NLS-1$
                                        .toString();
                                oldColumns = new StringBuffer(oldColumns).append(",")//$NON-NLS-1$
                                        .toString();
                            }
                        }
                    } else if (newColumn.getEditableName() != null && newColumn
                            .getEditableName().equalsIgnoreCase(oldColumn.getName())) {
                        if (compareColumns(oldColumn, newColumn)) {
                            if (isNullColumnModifiable(oldColumn, newColumn)) {
                                newColumns = new StringBuffer(newColumns).append(//$NON-NLS-1$
                                        getColumnLimiter(
                                                newColumn.getName()))
                                                        .toString();
                                oldColumns = new StringBuffer(oldColumns).append(//$NON-NLS-1$
                                        getColumnLimiter(
                                                oldColumn.getName()))
                                                        .toString();
                                newColumns = new StringBuffer(newColumns).append(",")//$NON-NLS-1$
                                        .toString();
                                oldColumns = new StringBuffer(oldColumns).append(",")//$NON-NLS-1$
                                        .toString();
                            }
                        }
                    }
                }
            }
            // Removes the trailing comma, e.g. A,B, becomes A,B. Both lists received the same
            // number of columns, so their positions line up.
            if (newColumns.length() > 0) {
                newColumns = newColumns.substring(0, newColumns.length() - 1);
                oldColumns = oldColumns.substring(0, oldColumns.length() - 1);
            }
            // Disables the trigger named after originalTable.
            sqls.addAll(Arrays.asList(getBeforeInsertStatements(originalTable)));
            final String newSchemaName = newTable.getSchema() != null
                    && newTable.getSchema().length() > 0
                            ? new StringBuffer(newTable.getSchema()).append(".")//$NON-NLS-1$
                            .toString()
                            : ""; //$NON-NLS-1$
            // Example: INSERT INTO APP."<temporary name>"(A,B) SELECT A,B FROM "ORDERS". The
            // source table is written without its schema.
            String sql = new StringBuffer("INSERT INTO ")// $NON-NLS-1$
            .append(newSchemaName).append(getInLimiters(tmpName))
                    .append("(").append(newColumns).append(") SELECT ")//$NON-NLS-1$ //$NON-NLS-2$
                    .append(oldColumns).append(" FROM ").append(//$NON-NLS-1$
                            getInLimiters(originalTable.getName())).toString();
            sqls.add(sql);

            // Only a DROP TABLE string is added here, so the sequence of originalTable is not
            // dropped and the recreated trigger can keep using it.
            sqls.add(new StringBuffer("DROP TABLE ")// $NON-NLS-1$
            .append(getTableNameSchemaString(originalTable)).toString());

            // copy the other direction
            newTable.setName(realName);
            sqls.add(getCreateTableStatement(newTable,
                    currentHSC.getTypeDescriptors(), autoIncrementValue));
            // The trigger is recreated for the first auto-increment column and disabled right
            // away, so the copy back keeps the existing values.
            for (int n = 0; n < originalTable.getColumnDescriptors().length; n++) {
                if (originalTable.getColumnDescriptors()[n].isAutoIncrement()) {
                    sqls.add(getTriggerStatement(originalTable,
                            originalTable.getColumnDescriptors()[n]));
                    sqls.addAll(Arrays.asList(getBeforeInsertStatements(originalTable)));
                    break;
                }
            }
            // SELECT * works because the temporary table was built from the same descriptor and
            // has the same column order.
            sql = new StringBuffer("INSERT INTO ") //$NON-NLS-1$
                    .append(getTableNameSchemaString(originalTable))
                    .append(" SELECT * FROM ")//$NON-NLS-1$
                    .append(newSchemaName)
                    .append(getInLimiters(tmpName)).toString();
            sqls.add(sql);
            sqls.addAll(Arrays.asList(getAfterInsertStatements(originalTable)));
            // drop the temporary table
            newTable.setName(tmpName);
            sqls.addAll(
                    Arrays.asList(getDropTableStatement(newTable, currentHSC)));
            newTable.setName(realName);
            return (String[]) sqls.toArray(new String[0]);
        }

        // DBInfo builds the statements for changes that fit in place.
        return super.getModifyTableStatements(originalTable, newTable, currentHSC,
                autoIncrementValue);

    }

    /**
     * Precision and scale are written only when positive, e.g. size 10 with 2 digits gives
     * NUMBER(10, 2), size 10 alone gives NUMBER(10), and size 0 gives just NUMBER.
     */
    private String getNumberString(final ColumnDescriptor column) {
        return new StringBuffer("NUMBER").append(//$NON-NLS-1$
                column.getColumnSize() > 0
                        ? new StringBuffer("(")//$NON-NLS-1$
                                .append(column.getColumnSize()).append(column
                                        .getDecimalDigits() > 0
                                        ? new StringBuffer(", ")//$NON-NLS-1$
                                                .append(column.getDecimalDigits()).toString()
                                        : "")//$NON-NLS-1$
                                                .append(")").toString()//$NON-NLS-1$
                                        : "")//$NON-NLS-1$
                                                .toString();
    }

    /**
     * Reads a value according to its JDBC type. The primitive getters return 0 or false for SQL
     * NULL, so NULL in integer, floating or BIT columns comes back as a zero value, not null.
     * DECIMAL and NUMERIC rely on getObject returning BigDecimal, as JDBC maps these types, and
     * binary types come back as byte arrays.
     */
    @Override
    public Object getObject(final ResultSet rs, final int column, final int sqlType)
            throws SQLException {
        switch (sqlType) {
        case Types.TINYINT:
            return new Byte(rs.getByte(column));
        case Types.SMALLINT:
            return new Short(rs.getShort(column));
        case Types.INTEGER:
            return new Integer(rs.getInt(column));
        case Types.BIGINT:
            return new Long(rs.getLong(column));
        // FLOAT is read as a double, following the JDBC mapping of FLOAT to double.
        case Types.FLOAT:
            return new Double(rs.getDouble(column));
        case Types.REAL:
            return new Float(rs.getFloat(column));
        case Types.DOUBLE:
            return new Double(rs.getDouble(column));
        case Types.BIT:
            return new Boolean(rs.getBoolean(column));
        case Types.DECIMAL:
            return (BigDecimal) rs.getObject(column);
        case Types.NUMERIC:
            return (BigDecimal) rs.getObject(column);
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
            return rs.getBytes(column);
        default:
            return rs.getObject(column);
        }
    }

    /**
     * 1521 is the usual Oracle listener port.
     */
    @Override
    public String getPort(final int databasePosition) {
        return "1521";
    }

    /**
     * Renames by copying. The column is added under its new name, the values are copied from the
     * old one named by getEditableName, and the old column is dropped, e.g. ALTER TABLE ORDERS ADD
     * (REMARK ...), UPDATE ORDERS  SET REMARK = NOTE, ALTER TABLE ORDERS DROP COLUMN NOTE. The
     * drop must run last or the values are lost.
     */
    @Override
    public String[] getRenameColumnStatement(final TableDescriptor table,
            final ColumnDescriptor column, final TypeDescriptor[] types) {
        final ArrayList commands = new ArrayList();
        commands.add(getCreateColumnStatement(table, column, types));

        String sql = new StringBuffer("UPDATE ")// $NON-NLS-1$
        .append(getTableNameSchemaString(table)).append("  ")//$NON-NLS-1$
                .toString();
        sql = new StringBuffer(sql).append("SET ")// $NON-NLS-1$
                .append(getColumnLimiter(column.getName())).append(" = ")//$NON-NLS-1$
                .toString();
        sql = new StringBuffer(sql).append(getColumnLimiter(
                ((InternalColumnDescriptor) column).getEditableName())).toString();

        commands.add(sql);

        sql = new StringBuffer("ALTER TABLE ")// $NON-NLS-1$
        .append(getTableNameSchemaString(table)).append(" DROP COLUMN ")//$NON-NLS-1$
                .append(getColumnLimiter(
                        ((InternalColumnDescriptor) column).getEditableName()))
                                .toString();
        commands.add(sql);

        return (String[]) commands.toArray(new String[0]);

    }

    /**
     * Creates the new table, copies all rows and then drops the old one; the start value 0 makes
     * the new sequence start at 1.
     */
    @Override
    public String[] getRenameTableStatements(final TableDescriptor oldTableDescriptor,
            final TableDescriptor newTableDescriptor, final TypeDescriptor[] typeNames,
            final ConnectionDescriptor currentHSC) {
        final ArrayList list = new ArrayList(Arrays.asList(
                getCreateTableInternalCopyStatements(oldTableDescriptor,
                        newTableDescriptor, typeNames, 0L)));
        list.addAll(Arrays.asList(getDropTableStatement(oldTableDescriptor, currentHSC)));
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Returns -1 when there is no result set or it is forward-only, since counting needs
     * scrolling. Otherwise it jumps to the last row and takes its number, which is 0 for an empty
     * result. It then moves back before the first row, so the caller still reads from the start.
     */
    @Override
    public int getRowCountAfterExecute(final HSRecordSet recordSet)
            throws SQLException {
        if (recordSet.resultSet == null
                || recordSet.resultSet.getType() == ResultSet.TYPE_FORWARD_ONLY) {
            return -1;
        }
        final boolean wasLast = recordSet.resultSet.last();
        final int rowCount = wasLast ? recordSet.resultSet.getRow() : 0;
        recordSet.resultSet.beforeFirst();
        return rowCount;
    }

    /**
     * Writes the same trigger as getCreateTableStatements, but the table carries its schema and
     * the column is always quoted. getModifyTableStatements uses it for the recreated table.
     */
    private String getTriggerStatement(final TableDescriptor table,
            final ColumnDescriptor column) {
        final String seqSQL = getSequenceNameString(table, column);
        return new StringBuffer("CREATE OR REPLACE TRIGGER ")// $NON-NLS-1$
                .append(getInLimiters("TRI_" + seqSQL)).append(" BEFORE INSERT ON ")//$NON-NLS-1$ //$NON-NLS-2$
                .append(getTableNameSchemaString(table))
                .append(" FOR EACH ROW BEGIN SELECT ")//$NON-NLS-1$
                .append(getInLimiters("SEQ_" + seqSQL)).append(".nextval into :new.")//$NON-NLS-1$ //$NON-NLS-2$
                .append(getInLimiters(column.getName())).append(" FROM DUAL; end;")//$NON-NLS-1$
                .toString();
    }

    /**
     * Up to 26 characters the name is just the upper-cased table name, so SEQ_ or TRI_ keeps it
     * within 30 characters, and all columns of the table share that name. Longer names combine up
     * to 9 characters of the column with up to 16 of the table, e.g. column ORDER_NUMBER and table
     * CUSTOMER_ORDER_HISTORY_ARCHIVE give ORDER_NUM_CUSTOMER_ORDER_H, 26 characters. The column
     * part keeps its case.
     */
    private String getSequenceNameString(final TableDescriptor tableDescriptor,
            final ColumnDescriptor columnDescriptor) {
        final String oldTabName = tableDescriptor.getName().toUpperCase();

        final String name2 = columnDescriptor.getName();
        if (oldTabName.length() > 26) {
            // shortened to keep the sequence and trigger names short
            String mColumnDescriptor = name2;
            String mTableDescriptor = oldTabName;
            if (mColumnDescriptor.length() > 9) {
                mColumnDescriptor = mColumnDescriptor.substring(0, 9);
            }
            if (mTableDescriptor.length() > 16) {
                mTableDescriptor = mTableDescriptor.substring(0, 16);
            }

            return new StringBuffer(String.valueOf(mColumnDescriptor)).append(
                    "_").append(mTableDescriptor).toString(); //$NON-NLS-1$
        }
        return oldTabName;
    }

    /**
     * No server name applies, so this returns null.
     */
    @Override
    public String getServerName(final int databasePosition) {
        return null;
    }

    /**
     * Returns the shared array, not a copy.
     */
    @Override
    public String[] getSupportedDrivers() {
        return supportedDrivers;
    }

    /**
     * @return Tablename with schema
     */

    private String getTableName(final TableDescriptor tableDescriptor) {
        if (tableDescriptor.getSchema() != null) {
            return new StringBuffer(getSchemaInLimiters(tableDescriptor.getSchema()))
                    .append(".").append(getInLimiters(tableDescriptor.getName()))
                            .toString();
        }
        return getInLimiters(tableDescriptor.getName());
    }

    @Override
    public String getURL(final int databasePosition, final String dataBase,
            final String host, final String port, final String serverName,
            final String defaultDatabasePosition, final String defaultClassPosition) {

        String url = "jdbc:oracle:thin:@";// $NON-NLS-1$
        url = new StringBuffer(url).append(host).toString();
        url = new StringBuffer(url)
                .append(port.length() > 0 ? new StringBuffer(":").append(//$NON-NLS-1$
                        port).toString()
                        : "")
                                .toString();//$NON-NLS-1$
        url = new StringBuffer(url).append(":").append(dataBase).toString();//$NON-NLS-1$

        return url;
    }

    /**
     * Single quotes in the view name are doubled so it stays one literal, e.g. O'X becomes 'O''X'.
     * VIEW_NAME is compared exactly, so views created without quotes must be given in upper case.
     * A null name becomes the text null.
     */
    @Override
    public String getViewTextStatement(final String viewName) {
        return new StringBuffer("SELECT TEXT FROM ")// $NON-NLS-1$
        .append(getInLimiters("ALL_VIEWS"))// $NON-NLS-1$
                .append(" WHERE VIEW_NAME = '")// $NON-NLS-1$
                .append(String.valueOf(viewName).replace("'", "''"))
                .append("'").toString();//$NON-NLS-1$
    }

    @Override
    public boolean needsSchema() {
        return true;
    }

    /**
     * True because the CREATE SEQUENCE in getCreateTableStatements starts one above this value.
     */
    @Override
    public boolean needsStartAutoIncrementValue() {
        return true;
    }

    /**
     * Returns true when a column with the same name, ignoring case, is modified in a way
     * isNullColumnModifiable rejects. It also returns true when every new column has a modified
     * counterpart, e.g. all three columns of a three-column table changed.
     */
    private boolean needsToDropTables(final TableDescriptor originalTable,
            final TableDescriptor newTable) {
        int foundCounter = 0;
        for (int i = 0; i < newTable.getColumnDescriptors().length; i++) {
            final ColumnDescriptor newColumn = newTable.getColumnDescriptors()[i];
            boolean columFound = false;
            ColumnDescriptor foundColumnDescriptor = null;
            for (int j = 0; j < originalTable.getColumnDescriptors().length; j++) {
                final ColumnDescriptor oldColumn = originalTable.getColumnDescriptors()[j];
                if (newColumn.getName().equalsIgnoreCase(oldColumn.getName())) {
                    if (isColumnModified(newColumn, oldColumn)) {
                        if (isColumnModified(newColumn, oldColumn)) {
                            foundCounter++;
                            if (isNullColumnModifiable(oldColumn, newColumn) == false) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        if (foundCounter == newTable.getColumnDescriptors().length) {
            return true;
        }
        return false;
    }

    /**
     * Reads the tokens up to the bracket that closes the next opening bracket and returns
     * the text in between. The brackets themselves are not copied.
     *
     * @param streamTokenizer
     *            the stream tokenizer
     * @return The inner content as string.
     * @throws IOException
     */
    private String getBetweenBracketsText(final StreamTokenizer streamTokenizer)
            throws IOException {
        // Reads from the caller's tokenizer, so after it returns the caller continues behind the
        // closing bracket. Open brackets are counted, so the bracket that brings the count back to
        // zero ends the read, e.g. month(d) yields d.
        final StringBuffer converted = new StringBuffer();
        boolean preValue = false;
        int bracketsOpen = 0;
        while (streamTokenizer.nextToken() != StreamTokenizer.TT_EOF) {
            if (streamTokenizer.ttype == StreamTokenizer.TT_WORD) {
                converted.append(streamTokenizer.sval);
            } else if (streamTokenizer.ttype == StreamTokenizer.TT_NUMBER) {
                converted.append(streamTokenizer.sval);
            } else if (streamTokenizer.ttype == '(') {
                bracketsOpen++;
                preValue = true;
            } else if (streamTokenizer.ttype == ')') {
                // closed bracket found
                bracketsOpen--;
                if (bracketsOpen == 0) {
                    break;
                }
            } else {
                converted.append((char) streamTokenizer.ttype);
            }
        }
        return converted.toString();
    }

    /**
     * Contains the string identifiers of all date functions of other databases, which are
     * not supported by Oracle.
     *
     */
    private String dateFunctions[] = new String[] { "month", "day", "year" };

    /**
     * Replaces date functions from other databases, which are not supported by Oracle, so that
     * the command works under Oracle, too.
     *
     * @param typedFunction
     *            the function as typed in the sql instruction
     * @param streamTokenizer
     *            the streamtokenizer
     * @return The new function to call.
     * @throws IOException
     */
    private String replaceDateFunction(final String typedFunction,
            final StreamTokenizer streamTokenizer)
                    throws IOException {
        // Example: month(d) becomes EXTRACT(MONTH FROM d); the brackets after the function name
        // are consumed here.
        final String monthString = getBetweenBracketsText(
                streamTokenizer);
        return new StringBuffer("EXTRACT(")//$NON-NLS-1$
                .append(typedFunction.toUpperCase())
                .append(" FROM ").append(monthString).append(")")//$NON-NLS-1$ //$NON-NLS-2$
                        .toString();
    }

    /**
     * Checks, if the current token of the streamTokenizer is a date function, which is not supported
     * by Oracle.
     *
     * @param streamTokenizer
     *            the string tokenizer
     * @return true, if the function needs to be replaced
     */
    private boolean isDateFunction(final StreamTokenizer streamTokenizer) {

        // Compares the current word case-insensitively, so the caller must hold a word token.
        for (int i = 0; i < dateFunctions.length; i++) {
            if (streamTokenizer.sval.equalsIgnoreCase(dateFunctions[i])) {
                return true;
            }
        }
        return false;

    }

    /**
     * Replaces an IFNULL call by an NVL call built from the first and third
     * function content.
     *
     * @param streamTokenizer
     *            the stream tokenizer
     * @return The NVL string, replacing the ifnull
     * @throws IOException
     */
    private String getSeparatetIFNullFunctionString(final ArrayList groupByExpressions,
            final StreamTokenizer streamTokenizer) throws IOException {
        // The spaces around the result keep NVL apart from the tokens before and after it.
        final String[] functionContent = getFunctionContents(streamTokenizer);
        return new StringBuffer(" NVL(").append(//$NON-NLS-1$
                functionContent[0]).append(", ").append(//$NON-NLS-1$
                        functionContent[2])
                                .append(") ").toString();//$NON-NLS-1$
    }

    /**
     * Converts a SQL string so that it can be run on Oracle.
     */
    public String prepareSQL(final String sql) throws SQLException {
        // Rewrites the statement one token at a time into add. Each branch below handles one
        // construct, and any token that no branch handles is copied as is.
        StreamTokenizer st = new java.io.StreamTokenizer(//
                new java.io.StringReader(//
                        sql));
        st.slashSlashComments(true);
        st.slashStarComments(true);

        // After resetSyntax only letters, digits and underscore form words, so numbers arrive as
        // words, and spaces, quotes and operators arrive as single-character tokens.
        st.resetSyntax();
        st.wordChars('_', '_');
        st.wordChars('A', 'Z');
        st.wordChars('a', 'z');
        st.wordChars('0', '9');

        // added marks a now() whose brackets must be swallowed, and isToken a quoted literal being
        // collected in str. preCount and braketsOpen track the brackets of a count(...), func_char
        // a char(...) call, castsOpen the CASTs still waiting for their AS, and isLockOn and
        // isGroupByOn the LOCK and GROUP keywords.
        boolean added = false;
        int braketsOpen = 0;
        boolean isToken = false;
        boolean preCount = false;
        boolean isBracket = false;
        boolean func_char = false;
        boolean isLockOn = false;
        boolean isGroupByOn = false;
        int castsOpen = 0;
        ArrayList groupByArray = new ArrayList();

        StringBuffer str = new StringBuffer();
        StringBuffer add = new StringBuffer();
        try {
            while (st.nextToken() != java.io.StreamTokenizer.TT_EOF) {
                if (st.ttype == java.io.StreamTokenizer.TT_WORD) {
                    // Inside a quoted literal, words are collected unchanged.
                    if (isToken) {
                        str.append(st.sval);
                        continue;
                    } else {
                        if (st.sval.equalsIgnoreCase("Group")) {
                            isGroupByOn = true;
                        }
                        if (isGroupByOn && st.sval.equalsIgnoreCase("by")) {
                            add.append("BY ");
                            final Iterator entries = groupByArray.iterator();
                            while (entries.hasNext()) {
                                final String title = (String) entries.next();
                                add.append(title).append(',');
                            }
                            isGroupByOn = false;
                        } else if (isDateFunction(st)) {
                            add.append(replaceDateFunction(st.sval, st));
                        } else if (st.sval.equalsIgnoreCase("char")) {
                            func_char = true;
                            add.append("TO_CHAR(");

                        } else if (st.sval.equalsIgnoreCase("true")) {
                            add.append("1");
                        } else if (st.sval.equalsIgnoreCase("false")) {
                            add.append("0");
                        } else if (st.sval.equalsIgnoreCase("now")) {
                            add.append("CURRENT_TIMESTAMP");
                            added = true;
                        } else if (st.sval.equalsIgnoreCase("ifnull")) {
                            // ifnull(...) becomes the NVL call built by
                            // getSeparatetIFNullFunctionString, which consumes the argument list.
                            add.append(getSeparatetIFNullFunctionString(groupByArray, st));
                        } else if (st.sval.equalsIgnoreCase("count")) {
                            // count is copied, and preCount starts tracking its brackets.
                            add.append("count");
                            preCount = true;
                        } else if (st.sval.equalsIgnoreCase("as") && castsOpen > 0) {
                            // the AS of CAST(value AS type) stays
                            castsOpen--;
                            add.append(st.sval);
                        } else if (st.sval.equalsIgnoreCase("as") && preCount) {
                            // the alias after count(...) is replaced, skipping its tokens
                            add.append(" RCDCNT ");
                            preCount = false;
                            st.nextToken();
                            st.nextToken();
                        } else if (preCount && braketsOpen == 0) {
                            // count(...) without "as": the alias is added
                            add.append(" RCDCNT ");
                            preCount = false;
                            add.append(st.sval);
                        } else if (!st.sval.equalsIgnoreCase("as")) {
                            if (st.sval.equalsIgnoreCase("cast")) {
                                castsOpen++;
                            }
                            // LOCK followed by WRITE or READ becomes an Oracle lock mode only
                            // while no other word comes between them, since any other word clears
                            // isLockOn.
                            if (st.sval.equalsIgnoreCase("lock")) {
                                add.append("lock");
                                isLockOn = true;
                            } else if (isLockOn
                                    && st.sval.equalsIgnoreCase("write")) {
                                add.append("IN EXCLUSIVE MODE");
                            } else if (isLockOn
                                    && st.sval.equalsIgnoreCase("read")) {
                                add.append("IN SHARE MODE");
                            } else {
                                // Words between the brackets of now() are dropped.
                                if (!isBracket) {
                                    added = false;
                                    isLockOn = false;
                                    add.append(st.sval);
                                }
                            }
                        }
                        continue;
                    }
                } else if (st.ttype == java.io.StreamTokenizer.TT_NUMBER) {
                    add.append(st.sval);
                    continue;
                } else if (st.ttype == ')' && added) {
                    added = false;
                    isBracket = false;
                    continue;
                } else if (st.ttype == '(' && added) {
                    isBracket = true;
                    continue;
                } else if (func_char && st.ttype == '(') {
                    continue;

                } else if (func_char && st.ttype == ')') {
                    if (braketsOpen == 0) {
                        func_char = false;
                        add.append(")");
                    }
                    continue;
                } else if (st.ttype == '\'') {
                    if (!isToken) {
                        isToken = true;
                        str.append((char) st.ttype);
                        continue;
                    } else {
                        isToken = false;
                        add.append(str).append((char) st.ttype);

                        str = new StringBuffer();

                        continue;
                    }

                } else if (isToken) {
                    // Inside a literal every character is kept, including & # [ and ].
                    str.append((char) st.ttype);
                    continue;
                } else if (st.ttype == '&') {
                    add.append("||");
                    continue;
                } else if (st.ttype == '#') {
                    add.append('\'');
                    continue;
                } else if (st.ttype == '[') {
                    add.append('"');
                    continue;
                } else if (st.ttype == ']') {
                    add.append('"');
                    continue;
                } else if (preCount && st.ttype == '(') {
                    braketsOpen++;
                    add.append((char) st.ttype);
                    continue;
                } else if (preCount && st.ttype == ')') {
                    int i = --braketsOpen;
                    if (i == 0) {
                        add.append((char) st.ttype);
                        preCount = false;
                    } else {
                        add.append((char) st.ttype);
                    }
                    continue;
                }
                add.append((char) st.ttype);
            }
        } catch (final java.io.IOException exc) {
            // An I/O error from the reader becomes an SQLException with localized text.
            throw new java.sql.SQLException(//
                    Bundle.getString("DBInfo.canNotFormarSQLStatement")//$NON-NLS-1$
                    + "\n"//$NON-NLS-1$
                    + Bundle.getString("DBInfo.reason")//$NON-NLS-1$
                    + exc.getMessage());
        }
        return add.toString();
    }

    /**
     * Copies the stored foreign keys onto each table whose upper-cased name is in hashtable; other
     * tables keep theirs. hashtable is filled only by createIndexDescriptors, so that method must
     * have run first, or this fails with a NullPointerException. object is the only parameter
     * read.
     */
    @Override
    public void fillForeignKeys(final String catalog, final String schema,
            final DatabaseMetaData meta, final TableDescriptor[] object,
            final DBInfo sqlUtil) throws SQLException {

        for (int i = 0; i < object.length; i++) {
            if (hashtable
                    .containsKey(object[i].getName()
                            .toUpperCase())) {
                final IndexHolder indexHolder = (IndexHolder) hashtable
                        .get(object[i].getName()
                                .toUpperCase());
                object[i].setForeignKeyDescriptors(
                        (ForeignKeyDescriptor[]) indexHolder.foreignKeyDescriptors
                                .toArray(new ForeignKeyDescriptor[0]));

            }
        }
    }

    /**
     * Requests a scroll-sensitive, read-only result set for the given SQL.
     */
    @Override
    public PreparedStatement prepareUpdatableStatement(final java.sql.Connection connection,
            final String sql)
                    throws java.sql.SQLException {
        return connection.prepareStatement(sql,
                java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Returns a 1-based row number for rc, or -1. With usable order conditions, it ranks the table
     * with ROW_NUMBER, filters by the record set's conditions and the search conditions, and takes
     * the lowest rank; rows are then checked through the inherited searchValues, from that rank
     * downwards. Without a ranking query, every row from 1 to the row count is checked.
     */
    @Override
    public int searchValues(final HSRecordSet recordSet, final String schema,
            final String tableName, final HSRecordSet.RecordSetCondition[] rc)
                    throws SQLException {

        ResultSet rs = null;

        PreparedStatement pst = null;
        String templateAlias = "RANK_TABLE";//$NON-NLS-1$
        String temporaryTableName;
        int temporaryCounter = 1;
        // Picks an alias that differs from the table name, e.g. table RANK_TABLE1 gets the alias
        // RANK_TABLE2.
        while (true) {
            temporaryTableName = new StringBuffer(templateAlias)
                    .append(temporaryCounter).toString();
            if (temporaryTableName.equalsIgnoreCase(tableName)) {
                // alias equals the table name, take the next one
                temporaryCounter++;
            } else {
                break;
            }
        }
        ArrayList orderArray = new ArrayList();
        HSRecordSet.RecordSetOrderCondition[] master = recordSet
                .getRecordSetOrderConditions();
        // An order condition whose order is 2 clears the list, so no ranking query runs.
        for (int i = 0; i < master.length; i++) {
            if (master[i].order == 2) {
                orderArray.clear();
                break;
            }
            orderArray.add(master[i].columnName);
        }

        final String[] orderTables = (String[]) orderArray.toArray(new String[0]);
        orderArray.clear();
        orderArray = null;
        if (orderTables.length > 0) {
            // The statement takes the shape SELECT RANK_RANK FROM (SELECT "T".*, ROW_NUMBER() OVER
            // (<order part>) RANK_RANK FROM "T" <where part>) RANK_TABLE1 <where part> ORDER BY
            // RANK_RANK.
            StringBuffer finalStatement = new StringBuffer(
                    "SELECT RANK_RANK FROM "); //$NON-NLS-1$

            finalStatement.append("(SELECT ");//$NON-NLS-1$
            if (schema != null && schema.length() > 0) {
                finalStatement.append(getSchemaInLimiters(
                        schema));
                finalStatement.append('.');
            }
            finalStatement.append(getInLimiters(
                    tableName))
                            .append(".*, ROW_NUMBER() OVER ("); //$NON-NLS-1$

            recordSet.appendOrderByPart(finalStatement,
                    recordSet.getInternalRecordSetOrderConditions(), null, false);
            finalStatement.append(") RANK_RANK"); //$NON-NLS-1$
            finalStatement.append(" FROM ");//$NON-NLS-1$

            if (schema != null && schema.length() > 0) {
                finalStatement.append(getSchemaInLimiters(
                        schema));
                finalStatement.append('.');
            }
            finalStatement.append(getInLimiters(tableName));
            // the ranked table becomes a subquery filtered by the search conditions
            final ArrayList valuesToSet = new ArrayList();
            // valuesToSet and exactColumnNumber carry over from the inner WHERE part to the outer
            // one, and setPreparedStatementValues binds them all.
            int[] exactColumnNumber = recordSet.appendWherePart(finalStatement,
                    recordSet.getRecordSetConditions(), valuesToSet, null, null,
                    recordSet.getUseOrOperator(), true, true);
            finalStatement.append(") ").append(temporaryTableName);//$NON-NLS-1$
            exactColumnNumber = recordSet.appendWherePart(finalStatement,
                    rc, valuesToSet, temporaryTableName, exactColumnNumber,
                    recordSet.getUseOrOperator(), false, true);
            finalStatement.append(" ORDER BY RANK_RANK"); //$NON-NLS-1$
            pst = recordSet.setPreparedStatementValues(finalStatement, valuesToSet,
                    exactColumnNumber, false);
            rs = pst.executeQuery();
        }

        int rowToOpen = -1;
        int rowOfColumn = recordSet.getRowCount();
        int valueOfRow = 0;
        if (rs != null) {
            final boolean hasNext = rs.next();
            // No ranked row means no match, and -1 skips the scan below. Closing the statement
            // also closes its result set.
            if (!hasNext) {
                pst.close();
                // value not found.
                valueOfRow = -1;
            } else {

                // The rank plus one is used because the loop decrements before each check. Rank 5
                // checks row 5 first, then 4, and the loop stops with -1 when the value reaches 0.
                rowToOpen = rs.getInt(1) + 1;

                pst.close();
            }

        }
        if (valueOfRow != -1) {
            valueOfRow = -1;
            // Without a ranking query, rowToOpen starts at -1 and only grows more negative, so it
            // never reaches 0 and a match returns the loop index i.
            for (int i = 1; i <= rowOfColumn; i++) {
                if (--rowToOpen == 0) {
                    valueOfRow = -1;
                    break;
                }
                final boolean isEqual = searchValues(recordSet, rc, rowToOpen,
                        i);
                if (isEqual) {
                    valueOfRow = rowToOpen >= 0 ? rowToOpen : i;
                    break;
                }

            }
        }
        return valueOfRow;
    }

    /**
     * Binds a value according to its JDBC type; a null value always goes to DBInfo.
     */
    @Override
    public void setObject(final PreparedStatement statement, final int position,
            final int sqlTyp, final Object value) throws SQLException {
        if (value == null) {
            super.setObject(statement, position, sqlTyp, value);
            return;
        }
        switch (sqlTyp) {
        // BIT accepts a Boolean, or a Number that counts as true only when its int value is 1,
        // e.g. 2 gives false.
        case Types.BIT:
            if (value instanceof Boolean) {
                statement.setBoolean(position, ((Boolean) value).booleanValue());
            } else if (value instanceof Number) { // works for Integer as
                                                  // Long, too
                statement.setBoolean(position, ((Number) value).intValue() == 1);
            } else {
                super.setObject(statement, position, sqlTyp, value);
            }
            return;
        case Types.TINYINT:
            if (value instanceof Byte) {
                statement.setByte(position, ((Byte) value).byteValue());
            } else {
                super.setObject(statement, position, sqlTyp, value);
            }
            return;
        case Types.BIGINT:
            if (value instanceof Long) {
                statement.setLong(position, ((Long) value).longValue());
            } else {
                super.setObject(statement, position, sqlTyp, value);
            }
            return;
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
            // Byte arrays are streamed with their exact length.
            if (value instanceof byte[]) {
                final byte[] bytes = (byte[]) value;
                statement.setBinaryStream(position,
                        new ByteArrayInputStream(bytes),
                        bytes.length);
            } else {
                statement.setObject(position, value);
            }
            return;
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
            // the value is passed to the generic handling after the switch as well
            if (value instanceof String) {
                statement.setString(position, (String) value);
                break;
            }
            super.setObject(statement, position, sqlTyp, value);
            break;
        case Types.NUMERIC:
            super.setObject(statement, position, sqlTyp, value);
            return;
        case Types.DECIMAL:
            // String contains a real number.
            if (value instanceof String && ((String) value).indexOf('.') > -1) {
                // The text is parsed as a double, e.g. "12.50" binds 12.5. Text that is not a
                // number throws NumberFormatException, not SQLException.
                final Double doub = new Double(Double.parseDouble((String) value));
                statement.setDouble(position, doub.doubleValue());
            } else {
                super.setObject(statement, position, sqlTyp, value);
            }
            return;
        case Types.INTEGER:
            if (value instanceof Long) {
                statement.setLong(position, ((Long) value).intValue());
            } else if (value instanceof Integer) {
                statement.setInt(position, ((Integer) value).intValue());
            } else {
                super.setObject(statement, position, sqlTyp, value);
            }
            return;
        case Types.SMALLINT:
            if (value instanceof Short) {
                statement.setShort(position, ((Short) value).shortValue());
            } else if (value instanceof Integer) {
                statement.setInt(position, ((Integer) value).intValue());
            } else {
                super.setObject(statement, position, sqlTyp, value);
            }
            return;
        // REAL without a Float is left to the driver's own conversion through setObject.
        case Types.REAL:
            if (value instanceof Float) {
                statement.setFloat(position, ((Float) value).floatValue());
            } else {
                statement.setObject(position, value);
            }
            return;
        case Types.OTHER:
            if (value instanceof byte[]) {
                final byte[] bytes = (byte[]) value;
                statement.setBinaryStream(position,
                        new ByteArrayInputStream(bytes),
                        bytes.length);
            }
            statement.setObject(position, value);
            return;
        case Types.BLOB:
            if (value instanceof byte[]) {
                final byte[] bytes = (byte[]) value;
                statement.setBinaryStream(position,
                        new ByteArrayInputStream(bytes),
                        bytes.length);
            } else {
                statement.setObject(position, value);
            }
            return;
        default:
            break;
        }
        // Types without a case, and the CHAR family, end up here.
        super.setObject(statement, position, sqlTyp, value);
    }

    @Override
    public boolean supportForeignKeys() {
        return true;
    }

    @Override
    public boolean supportsBatchUpdates() {
        return true;
    }

    @Override
    public boolean supportScrollableResultSet() {
        return false;
    }

    @Override
    public boolean supportsGlobalIndecies() {
        return true;
    }

    @Override
    public boolean supportsRandomColumnAccess() {
        return true;
    }

    /**
     * The count itself comes from getRowCountAfterExecute, which gives -1 for forward-only result
     * sets.
     */
    @Override
    public boolean supportsRowCountAfterExecute() {
        return true;
    }

    @Override
    public boolean supportsTransactions() {
        return true;
    }

    @Override
    public boolean supportsViews() {
        return true;
    }
}
