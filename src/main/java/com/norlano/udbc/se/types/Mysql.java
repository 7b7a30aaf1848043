/*
 * Maps generic JDBC type getters to MySQL column types, building a new Type on each call. Only
 * getVARBINARY delegates, returning the LONG VARBINARY mapping, and the other non-null getters
 * build their values directly, so related pairs such as BIT and BOOLEAN must be edited separately.
 * ARRAY, DATALINK, DISTINCT, JAVA_OBJECT, NULL, OTHER, REF and STRUCT return null.
 */
package com.norlano.udbc.se.types;

public class Mysql extends DBTypes{

     public Type getDECIMAL() {
        return new Type("DECIMAL", java.sql.Types.DECIMAL, 17);
    }

    public Type getLONGVARBINARY() {
        // Lengths differ among the large types: 16777215 for LONG VARBINARY and MEDIUMTEXT, 65535
        // for BLOB and Integer.MAX_VALUE for LONGTEXT.
        return new Type("LONG VARBINARY", java.sql.Types.LONGVARBINARY, 16777215);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("BIGINT", java.sql.Types.BIGINT, 19);
    }

    public Type getBINARY() {
        return new Type("BINARY", java.sql.Types.BINARY, 255);
    }

    public Type getBIT() {
        return new Type("BIT", java.sql.Types.BIT, 1);
    }

    public Type getBLOB() {
        return new Type("BLOB", java.sql.Types.BLOB, 65535);
    }

    public Type getBOOLEAN() {
        // BOOLEAN maps to BOOL but reports java.sql.Types.BIT with length 1, the same code and
        // length as getBIT.
        return new Type("BOOL", java.sql.Types.BIT, 1);
    }

    public Type getCHAR() {
        return new Type("CHAR", java.sql.Types.CHAR, 255);
    }

    public Type getCLOB() {
        return new Type("LONGTEXT", java.sql.Types.LONGVARCHAR, Integer.MAX_VALUE);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        // DATE, TIME and TIMESTAMP are all given length 0.
        return new Type("DATE", java.sql.Types.DATE, 0);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("DOUBLE", java.sql.Types.DOUBLE, 17);
    }

    public Type getFLOAT() {
        return new Type("FLOAT", java.sql.Types.FLOAT, 10);
    }

    public Type getINTEGER() {
        return new Type("INTEGER", java.sql.Types.INTEGER, 4);
    }

    public Type getJAVA_OBJECT() {
        return null;
    }

    public Type getLONGVARCHAR() {
        return new Type("MEDIUMTEXT", java.sql.Types.LONGVARCHAR, 16777215);
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
        return new Type("NUMERIC", java.sql.Types.NUMERIC, 17);
    }

    public Type getOTHER() {
        return null;
    }

    public Type getREAL() {
        return new Type("REAL", java.sql.Types.REAL, 17);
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
        return new Type("TIME", java.sql.Types.TIME, 0);
    }

    public Type getTIMESTAMP() {
        return new Type("TIMESTAMP", java.sql.Types.TIMESTAMP, 0);
    }

    public Type getTINYINT() {
        // TINYINT maps to a SMALLINT column with java.sql.Types.SMALLINT, built with the same
        // values as getSMALLINT rather than by calling it.
        return new Type("SMALLINT", java.sql.Types.SMALLINT, 5);
    }

    public Type getVARBINARY() {
        return getLONGVARBINARY();
    }

    public Type getVARCHAR() {
        return new Type("VARCHAR", java.sql.Types.VARCHAR,  255);
    }
}
