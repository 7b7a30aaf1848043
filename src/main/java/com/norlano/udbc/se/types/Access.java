/*
 * Describes column types for the dialect that getInstance returns for id 0. Non-null results are
 * built anew on each call, and many getters answer by calling another getter, so changing one
 * method also changes every method that delegates to it. Codes such as ARRAY, STRUCT, REF and
 * JAVA_OBJECT have no counterpart here and return null.
 */
package com.norlano.udbc.se.types;

public class Access extends DBTypes{

    public Type getDECIMAL() {
        // NUMERIC also resolves here through getNUMERIC, so both codes produce this CURRENCY
        // description carrying the NUMERIC code.
        return new Type("CURRENCY",java.sql.Types.NUMERIC,19);
    }

    public Type getLONGVARBINARY() {
        return new Type("LONGBINARY",java.sql.Types.LONGVARBINARY,1073741823);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("INTEGER",java.sql.Types.INTEGER,10);
    }

    public Type getBINARY() {
        return new Type("BINARY",java.sql.Types.BINARY,510);
    }

    public Type getBIT() {
        return new Type("BIT",java.sql.Types.BIT,1);
    }

    public Type getBLOB() {
        // BLOB and CLOB reuse the long binary and long character descriptions rather than having
        // types of their own.
        return getLONGVARBINARY();
    }

    public Type getBOOLEAN() {
        return getBIT();
    }

    public Type getCHAR() {
        return new Type("CHAR",java.sql.Types.CHAR,255);
    }

    public Type getCLOB() {
        return getLONGVARCHAR();
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        // DATE, TIME and TIMESTAMP all end here, so every temporal code yields DATETIME reported
        // as java.sql.Types.TIMESTAMP.
        return new Type("DATETIME",java.sql.Types.TIMESTAMP,19);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("DOUBLE",java.sql.Types.DOUBLE,15);
    }

    public Type getFLOAT() {
        return getDOUBLE();
    }

    public Type getINTEGER() {
        return new Type("INTEGER",java.sql.Types.INTEGER,10);
    }

    public Type getJAVA_OBJECT() {
        return null;
    }

    public Type getLONGVARCHAR() {
        return new Type("LONGCHAR",java.sql.Types.LONGVARCHAR,1073741823);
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
        return getDOUBLE();
    }

    public Type getREF() {
        return null;
    }

    public Type getSMALLINT() {
        return new Type("SMALLINT",java.sql.Types.SMALLINT,5);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        return getDATE();
    }

    public Type getTIMESTAMP() {
        return getDATE();
    }

    public Type getTINYINT() {
        return getSMALLINT();
    }

    public Type getVARBINARY() {
        return new Type("VARBINARY",java.sql.Types.VARBINARY,510);
    }

    public Type getVARCHAR() {
        return new Type("VARCHAR",java.sql.Types.VARCHAR,255);
    }

}
