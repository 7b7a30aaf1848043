/*
 * Maps generic JDBC type getters to Sybase column types, building a new Type on each call. Only
 * getREAL delegates, returning the float mapping of getDOUBLE; pairs with identical values, such
 * as BIT and BOOLEAN or LONGVARBINARY and BLOB, are built separately and must be kept in step by
 * hand. ARRAY, DATALINK, DISTINCT, NULL, OTHER, REF and STRUCT return null.
 */
package com.norlano.udbc.se.types;

public class Sybase extends DBTypes{
     public Type getDECIMAL() {
        // DECIMAL is given length 3, while NUMERIC uses 38.
        return new Type("decimal", java.sql.Types.DECIMAL, 3);
    }

    public Type getLONGVARBINARY() {
        // The long binary and long varchar types and JAVA_OBJECT share length 214748367.
        return new Type("long binary", java.sql.Types.LONGVARBINARY, 214748367);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("bigint", java.sql.Types.BIGINT, 19);
    }

    public Type getBINARY() {
        return new Type("binary", java.sql.Types.BINARY, 255);
    }

    public Type getBIT() {
        return new Type("bit", java.sql.Types.BIT, 1);
    }

    public Type getBLOB() {
        return new Type("long binary", java.sql.Types.LONGVARBINARY, 214748367);
    }

    public Type getBOOLEAN() {
        return new Type("bit", java.sql.Types.BIT, 1);
    }

    public Type getCHAR() {
        return new Type("char", java.sql.Types.CHAR, 255);
    }

    public Type getCLOB() {
        return new Type("long varchar", java.sql.Types.LONGVARCHAR, 214748367);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        // DATE, TIME and TIMESTAMP each keep their own java.sql.Types code and share length 23.
        return new Type("date", java.sql.Types.DATE, 23);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("float", java.sql.Types.DOUBLE, 7);
    }

    public Type getFLOAT() {
        // FLOAT builds the same float name, java.sql.Types.DOUBLE code and length 7 as getDOUBLE.
        return new Type("float", java.sql.Types.DOUBLE, 7);
    }

    public Type getINTEGER() {
        return new Type("integer", java.sql.Types.INTEGER, 10);
    }

    public Type getJAVA_OBJECT() {
        // JAVA_OBJECT reports java.sql.Types.OTHER, not JAVA_OBJECT, with a Java class name as its
        // type name.
        return new Type("java.lang.Object", java.sql.Types.OTHER, 214748367);
    }

    public Type getLONGVARCHAR() {
        return new Type("long varchar", java.sql.Types.LONGVARCHAR, 214748367);
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
        return new Type("numeric", java.sql.Types.NUMERIC, 38);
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
        return new Type("smallint", java.sql.Types.SMALLINT, 5);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        return new Type("time", java.sql.Types.TIME, 23);
    }

    public Type getTIMESTAMP() {
        return new Type("timestamp", java.sql.Types.TIMESTAMP, 23);
    }

    public Type getTINYINT() {
        return new Type("tinyint", java.sql.Types.TINYINT, 3);
    }

    public Type getVARBINARY() {
        return new Type("varbinary", java.sql.Types.VARBINARY, 255);
    }

    public Type getVARCHAR() {
        return new Type("varchar", java.sql.Types.VARCHAR, 255);
    }
}
