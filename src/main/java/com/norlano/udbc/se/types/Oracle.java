/*
 * Maps generic JDBC type getters to Oracle column types, building a new Type on each call.
 * Integer-like types map to NUMBER with a qualifier in the name, and DATE, TIME and TIMESTAMP all
 * map to DATE with java.sql.Types.TIMESTAMP and length 7. getREAL is the only delegating getter,
 * returning the FLOAT mapping of getDOUBLE, and DATALINK, DISTINCT, JAVA_OBJECT, NULL, OTHER, REF
 * and STRUCT return null.
 */
package com.norlano.udbc.se.types;

public class Oracle extends DBTypes {
    public Type getDECIMAL() {
        return new Type("NUMBER",java.sql.Types.DECIMAL, 38);
    }

    public Type getLONGVARBINARY() {
        return new Type("LONG RAW", java.sql.Types.LONGVARBINARY, Integer.MAX_VALUE);
    }

    public Type getARRAY() {
        // ARRAY has a Type here, with length 0, rather than null.
        return new Type("ARRAY", java.sql.Types.ARRAY, 0);
    }

    public Type getBIGINT() {
        return new Type("NUMBER BIGINT", java.sql.Types.BIGINT, 38);
    }

    public Type getBINARY() {
        // BINARY maps to RAW and reports java.sql.Types.VARBINARY, the same values as
        // getVARBINARY.
        return new Type("RAW", java.sql.Types.VARBINARY, 2000);
    }

    public Type getBIT() {
        return new Type("NUMBER BIT", java.sql.Types.BIT, 1);
    }

    public Type getBLOB() {
        // BLOB and CLOB carry length -1, so a caller reading getLength must allow a negative value
        // for these.
        return new Type("BLOB", java.sql.Types.BLOB, -1);
    }

    public Type getBOOLEAN() {
        return new Type("NUMBER BIT", java.sql.Types.BIT, 1);
    }

    public Type getCHAR() {
        return new Type("CHAR", java.sql.Types.CHAR, 2000);
    }

    public Type getCLOB() {
        return new Type("CLOB", java.sql.Types.CLOB, -1);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        return new Type("DATE", java.sql.Types.TIMESTAMP, 7);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("FLOAT", java.sql.Types.FLOAT, 63);
    }

    public Type getFLOAT() {
        return new Type("FLOAT", java.sql.Types.FLOAT , 63);
    }

    public Type getINTEGER() {
        return new Type("NUMBER INTEGER", java.sql.Types.INTEGER, 10);
    }

    public Type getJAVA_OBJECT() {
        return null;
    }

    public Type getLONGVARCHAR() {
        return new Type("LONG", java.sql.Types.LONGVARCHAR, Integer.MAX_VALUE);
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
        // NUMERIC reports java.sql.Types.DECIMAL with precision 38, so its values cannot be told
        // apart from getDECIMAL.
        return new Type("NUMBER", java.sql.Types.DECIMAL, 38);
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
        return new Type("NUMBER SMALLINT", java.sql.Types.SMALLINT, 5);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        return new Type("DATE", java.sql.Types.TIMESTAMP, 7);
    }

    public Type getTIMESTAMP() {
        return new Type("DATE", java.sql.Types.TIMESTAMP, 7);
    }

    public Type getTINYINT() {
        // TINYINT shares the NUMBER SMALLINT name and code with getSMALLINT but carries length 10
        // instead of 5.
        return new Type("NUMBER SMALLINT", java.sql.Types.SMALLINT, 10);
    }

    public Type getVARBINARY() {
        return new Type("RAW", java.sql.Types.VARBINARY, 2000);
    }

    public Type getVARCHAR() {
        return new Type("VARCHAR2", java.sql.Types.VARCHAR, 4000);
    }
}
