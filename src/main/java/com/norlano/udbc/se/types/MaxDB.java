/*
 * Maps generic JDBC type getters to MaxDB column types, building a new Type on each call. Some
 * names hold empty parentheses followed by a byte or character qualifier, as in CHAR() BYTE and
 * VARCHAR() ASCII. BLOB, BOOLEAN, LONGVARCHAR, NUMERIC and TINYINT delegate to other getters, and
 * ARRAY, DATALINK, DISTINCT, JAVA_OBJECT, NULL, OTHER, REF and STRUCT return null.
 */
package com.norlano.udbc.se.types;

public class MaxDB extends DBTypes{

     public Type getDECIMAL() {
        return new Type("DECIMAL", java.sql.Types.DECIMAL, 38);
    }

    public Type getLONGVARBINARY() {
        return new Type("LONG BYTE", java.sql.Types.LONGVARBINARY,Integer.MAX_VALUE);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        // BIGINT is mapped to an INTEGER column reporting java.sql.Types.INTEGER and length 10,
        // the same values getINTEGER returns.
        return new Type("INTEGER",java.sql.Types.INTEGER, 10);
    }

    public Type getBINARY() {
        // BINARY reports java.sql.Types.VARBINARY, not BINARY, with the same 4000 length as
        // getVARBINARY.
        return new Type("CHAR() BYTE", java.sql.Types.VARBINARY, 4000);
    }

    public Type getBIT() {
        return new Type("BOOLEAN", java.sql.Types.BIT, 1);
    }

    public Type getBLOB() {
        return getLONGVARBINARY();
    }

    public Type getBOOLEAN() {
        return getBIT();
    }

    public Type getCHAR() {
        return new Type("CHAR", java.sql.Types.CHAR, 254);
    }

    public Type getCLOB() {
        return new Type("LONG", java.sql.Types.LONGVARCHAR, Integer.MAX_VALUE);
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
        // DOUBLE is given length 16, while FLOAT and REAL use 15.
        return new Type("DOUBLE PRECISION", java.sql.Types.DOUBLE, 16);
    }

    public Type getFLOAT() {
        return new Type("FLOAT", java.sql.Types.FLOAT, 15);
    }

    public Type getINTEGER() {
        return new Type("INTEGER", java.sql.Types.INTEGER, 10);
    }

    public Type getJAVA_OBJECT() {
        return null;
    }

    public Type getLONGVARCHAR() {
        return getCLOB();
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
        return getDECIMAL();
    }

    public Type getOTHER() {
        return null;
    }

    public Type getREAL() {
        return new Type("REAL", java.sql.Types.REAL, 15);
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
        return new Type("TIME", java.sql.Types.TIME, 8);
    }

    public Type getTIMESTAMP() {
        return new Type("TIMESTAMP", java.sql.Types.TIMESTAMP, 26);
    }

    public Type getTINYINT() {
        return getSMALLINT();
    }

    public Type getVARBINARY() {
        return new Type("VARCHAR() BYTE", java.sql.Types.VARBINARY, 4000);
    }

    public Type getVARCHAR() {
        return new Type("VARCHAR() ASCII", java.sql.Types.VARCHAR, 4000);
    }
}
