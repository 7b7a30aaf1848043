package com.norlano.eva3.rt.dbx;

import static org.junit.Assert.assertEquals;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

/**
 * The statements that a copy (DBUtils.copyTables) builds for a target, from a table as the copy
 * leaves it: named after its source, with the source's schema and column sizes and the target's
 * type names and codes.
 */
public class CopyStatementsTest {

    /** T from a JavaDB schema APP: an ID key, a DOUBLE and a PostgreSQL bytea's size. */
    private static TableDescriptor table(String idType, String doubleType, String binaryType) {
        TableDescriptor table = new InternalTableDescriptor();
        table.setName("T");
        table.setSchema("APP");
        table.setColumnDescriptors(new ColumnDescriptor[] { column("ID", Types.INTEGER, idType, 10),
                column("RATIO", Types.DOUBLE, doubleType, 52), column("DATA", Types.VARBINARY, binaryType, Integer.MAX_VALUE) });
        IndexDescriptor key = new IndexDescriptor();
        key.setName("PK_T");
        key.setColumnName("ID");
        key.setPrimaryKey(true);
        key.setUnique(true);
        table.setIndexDescriptors(new IndexDescriptor[] { key });
        return table;
    }

    private static ColumnDescriptor column(String name, int dataType, String typeName, int size) {
        ColumnDescriptor column = new InternalColumnDescriptor();
        column.setName(name);
        column.setDataType(dataType);
        column.setTypeName(typeName);
        column.setColumnSize(size);
        // Only ID is declared NOT NULL, and every other column comes out NULL.
        column.setNullable(name.equals("ID") ? DatabaseMetaData.columnNoNulls : DatabaseMetaData.columnNullable);
        return column;
    }

    private static TypeDescriptor type(String name, int dataType, int precision) {
        TypeDescriptor type = new TypeDescriptor();
        type.setName(name);
        type.setDataType(dataType);
        type.setPrecision(precision);
        return type;
    }

    @Test
    public void h2KeysTheTableItCreatesAndLeavesOutABinarySizeItCannotTake() {
        // The binary type's precision of 1000000000 is below DATA's size of Integer.MAX_VALUE, and
        // the expected statement gives DATA no size at all.
        TypeDescriptor[] types = { type("INTEGER", Types.INTEGER, 32), type("DOUBLE PRECISION", Types.DOUBLE, 53),
                type("BINARY VARYING", Types.VARBINARY, 1000000000) };
        assertEquals(Arrays.asList("CREATE TABLE \"T\"\n(\"ID\" INTEGER NOT NULL , \"RATIO\" DOUBLE PRECISION NULL , "
                + "\"DATA\" VARBINARY  NULL )", "ALTER TABLE \"T\" ADD  PRIMARY KEY (\"ID\")"),
                Arrays.asList(new H2DBInfo().getCreateTableStatements(table("INTEGER", "DOUBLE PRECISION",
                        "BINARY VARYING"), types, 0)));
    }

    @Test
    public void mySqlKeepsTheFractionsOfAFloatingColumn() {
        // RATIO's size of 52 is above DOUBLE's precision of 22, yet the expected DOUBLE carries no
        // size. ID's size of 10 fits INTEGER's precision of 10 and is written as INTEGER(10).
        TypeDescriptor[] types = { type("INTEGER", Types.INTEGER, 10), type("DOUBLE", Types.DOUBLE, 22),
                type("LONG VARBINARY", Types.LONGVARBINARY, 16777215) };
        TableDescriptor table = table("INTEGER", "DOUBLE", "LONG VARBINARY");
        // The table helper makes DATA a VARBINARY. This moves it to LONGVARBINARY, the code of the
        // only binary type in this list.
        table.getColumnDescriptors()[2].setDataType(Types.LONGVARBINARY);
        assertEquals("CREATE TABLE `T`\n(`ID` INTEGER(10) NOT NULL , `RATIO` DOUBLE NULL , `DATA` LONG VARBINARY NULL , "
                + " PRIMARY KEY (`ID`))", new MySQLDBInfo().getCreateTableStatements(table, types, 0)[0]);
    }
}
