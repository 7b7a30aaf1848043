/*
 * Maps generic JDBC type getters to PostgreSQL column types, building a new Type on each call.
 * Every Type built here carries length 9, so getLength does not vary with the column type for this
 * database. LONGVARCHAR, REAL, TINYINT and VARBINARY delegate to other getters, and ARRAY,
 * DATALINK, DISTINCT, NULL, OTHER, REF and STRUCT return null.
 */
package com.norlano.udbc.se.types;

public class Postgres extends DBTypes {
    public Type getDECIMAL() {
        return new Type("numeric", java.sql.Types.NUMERIC, 9);
    }

    public Type getLONGVARBINARY() {
        // LONGVARBINARY, BINARY and BLOB each build bytea with java.sql.Types.BINARY on their own,
        // so a change to one does not reach the others; only getVARBINARY follows getBINARY.
        return new Type("bytea", java.sql.Types.BINARY, 9);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("int8", java.sql.Types.BIGINT, 9);
    }

    public Type getBINARY() {
        return new Type("bytea", java.sql.Types.BINARY, 9);
    }

    public Type getBIT() {
        return new Type("bit", java.sql.Types.BIT, 9);
    }

    public Type getBLOB() {
        return new Type("bytea", java.sql.Types.BINARY, 9);
    }

    public Type getBOOLEAN() {
        return new Type("bool", java.sql.Types.BIT, 9);
    }

    public Type getCHAR() {
        // CHAR maps to varchar with java.sql.Types.VARCHAR, the same values as getVARCHAR.
        return new Type("varchar", java.sql.Types.VARCHAR, 9);
    }

    public Type getCLOB() {
        // CLOB maps to bpchar reporting java.sql.Types.LONGVARCHAR, and getLONGVARCHAR returns
        // this mapping.
        return new Type("bpchar", java.sql.Types.LONGVARCHAR, 9);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        return new Type("date", java.sql.Types.DATE, 9);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("float8", java.sql.Types.DOUBLE, 9);
    }

    public Type getFLOAT() {
        return new Type("float8", java.sql.Types.DOUBLE, 9);
    }

    public Type getINTEGER() {
        return new Type("int4", java.sql.Types.INTEGER, 9);
    }

    public Type getJAVA_OBJECT() {
        // JAVA_OBJECT maps to oid reporting java.sql.Types.INTEGER rather than returning null.
        return new Type ("oid", java.sql.Types.INTEGER, 9);
    }

    public Type getLONGVARCHAR() {
        return getCLOB();
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
        return new Type("numeric", java.sql.Types.NUMERIC, 9);
    }

    public Type getOTHER() {
        return null;
    }

    public Type getREAL() {
        return getDOUBLE();
    }

    public Type getREF() {
        return null;
    }

    public Type getSMALLINT() {
        return new Type("int2", java.sql.Types.SMALLINT, 9);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        return new Type("time", java.sql.Types.TIME, 9);
    }

    public Type getTIMESTAMP() {
        return new Type("timestamp", java.sql.Types.TIMESTAMP, 9);
    }

    public Type getTINYINT() {
        return getSMALLINT();
    }

    public Type getVARBINARY() {
        return getBINARY();
    }

    public Type getVARCHAR() {
        return new Type("varchar", java.sql.Types.VARCHAR, 9);
    }
}
