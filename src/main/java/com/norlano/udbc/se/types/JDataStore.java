/*
 * Maps generic JDBC type getters to JDataStore column types, building a new Type on each call.
 * Most names repeat the JDBC type name, but BIT is stored as BOOLEAN, BLOB as LONGVARBINARY, CLOB
 * as LONGVARCHAR and JAVA_OBJECT as OBJECT. Character, binary and large types use
 * Integer.MAX_VALUE as their length, and numeric and temporal types use fixed precisions.
 * getBOOLEAN and getLONGVARCHAR delegate to getBIT and getCLOB, while ARRAY, DATALINK, DISTINCT,
 * NULL, OTHER, REF and STRUCT return null.
 */
package com.norlano.udbc.se.types;

public class JDataStore extends DBTypes {

    public Type getDECIMAL() {
        return new Type("DECIMAL", java.sql.Types.DECIMAL, 72);
    }

    public Type getLONGVARBINARY() {
        return new Type("LONGVARBINARY", java.sql.Types.LONGVARBINARY, Integer.MAX_VALUE);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("BIGINT", java.sql.Types.BIGINT, 19);
    }

    public Type getBINARY() {
        return new Type("BINARY", java.sql.Types.BINARY, Integer.MAX_VALUE);
    }

    public Type getBIT() {
        // BIT is stored as a BOOLEAN column but reports java.sql.Types.BIT with length 1, and
        // getBOOLEAN returns this same mapping by delegation.
        return new Type("BOOLEAN", java.sql.Types.BIT, 1);
    }

    public Type getBLOB() {
        // BLOB builds its own Type with the same name, code and length as getLONGVARBINARY instead
        // of delegating, so a change to one must be copied to the other.
        return new Type("LONGVARBINARY", java.sql.Types.LONGVARBINARY, Integer.MAX_VALUE);
    }

    public Type getBOOLEAN() {
        return getBIT();
    }

    public Type getCHAR() {
        return new Type("CHAR", java.sql.Types.CHAR, Integer.MAX_VALUE);
    }

    public Type getCLOB() {
        return new Type("LONGVARCHAR", java.sql.Types.LONGVARCHAR, Integer.MAX_VALUE);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        return new Type("DATE", java.sql.Types.DATE, 10);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("DOUBLE", java.sql.Types.DOUBLE, 15);
    }

    public Type getFLOAT() {
        return new Type("FLOAT", java.sql.Types.FLOAT, 15);
    }

    public Type getINTEGER() {
        return new Type("INTEGER", java.sql.Types.INTEGER, 10);
    }

    public Type getJAVA_OBJECT() {
        // JAVA_OBJECT maps to an OBJECT column with java.sql.Types.JAVA_OBJECT rather than
        // returning null.
        return new Type("OBJECT", java.sql.Types.JAVA_OBJECT, Integer.MAX_VALUE);
    }

    public Type getLONGVARCHAR() {
        return getCLOB();
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
        // NUMERIC and DECIMAL both allow precision 72 but keep separate codes,
        // java.sql.Types.NUMERIC and java.sql.Types.DECIMAL.
        return new Type("NUMERIC", java.sql.Types.NUMERIC, 72);
    }

    public Type getOTHER() {
        return null;
    }

    public Type getREAL() {
        return new Type("REAL", java.sql.Types.REAL, 7);
    }

    public Type getREF() {
        return null;
    }

    public Type getSMALLINT() {
        return new Type("SMALLINT", java.sql.Types.SMALLINT, 5);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        return new Type("TIME", java.sql.Types.TIME, 10);
    }

    public Type getTIMESTAMP() {
        return new Type("TIMESTAMP", java.sql.Types.TIMESTAMP, 19);
    }

    public Type getTINYINT() {
        return new Type("TINYINT", java.sql.Types.TINYINT, 3);
    }

    public Type getVARBINARY() {
        return new Type("VARBINARY", java.sql.Types.VARBINARY, Integer.MAX_VALUE);
    }

    public Type getVARCHAR() {
        return new Type("VARCHAR", java.sql.Types.VARCHAR, Integer.MAX_VALUE);
    }
}
