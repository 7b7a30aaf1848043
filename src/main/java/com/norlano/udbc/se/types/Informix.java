/*
 * Describes column types for the dialect that getInstance returns for id 13, using lower-case type
 * names and building non-null results anew on each call. Delegation chains run BIT to getBOOLEAN,
 * VARBINARY to getBINARY to getLONGVARBINARY, TIMESTAMP to getTIME, and REAL to getDOUBLE. A new
 * delegation in the opposite direction, such as getBOOLEAN calling getBIT, would recurse without
 * end.
 */
package com.norlano.udbc.se.types;

public class Informix extends DBTypes{

    public Type getDECIMAL() {
        return new Type("decimal",java.sql.Types.DECIMAL,32);
    }

    public Type getLONGVARBINARY() {
        return new Type("byte",java.sql.Types.LONGVARBINARY,Integer.MAX_VALUE);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("integer",java.sql.Types.INTEGER,10);
    }

    public Type getBINARY() {
        return getLONGVARBINARY();
    }

    public Type getBIT() {
        return getBOOLEAN();
    }

    public Type getBLOB() {
        // BLOB and CLOB have types of their own, separate from the byte and lvarchar descriptions
        // returned for LONGVARBINARY and LONGVARCHAR.
        return new Type("blob",java.sql.Types.BLOB,Integer.MAX_VALUE);
    }

    public Type getBOOLEAN() {
        return new Type("boolean",java.sql.Types.BOOLEAN,0);
    }

    public Type getCHAR() {
        return new Type("char",java.sql.Types.CHAR,32767);
    }

    public Type getCLOB() {
        return new Type("clob",java.sql.Types.CLOB,Integer.MAX_VALUE);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        return new Type("date",java.sql.Types.DATE,0);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("double precision",java.sql.Types.DECIMAL,8);
    }

    public Type getFLOAT() {
        return new Type("float",java.sql.Types.FLOAT,8);
    }

    public Type getINTEGER() {
        return new Type("integer",java.sql.Types.INTEGER,0);
    }

    public Type getJAVA_OBJECT() {
        return null;
    }

    public Type getLONGVARCHAR() {
        return new Type("lvarchar",java.sql.Types.LONGVARCHAR,32739);
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
        return new Type("numeric",java.sql.Types.NUMERIC,32);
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
        return new Type("smallint",java.sql.Types.SMALLINT,0);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        // TIME and TIMESTAMP both end here, so a TIME code is described as a datetime carrying the
        // TIMESTAMP code.
        return new Type("datetime year to fraction(5)",java.sql.Types.TIMESTAMP,0);
    }

    public Type getTIMESTAMP() {
        return getTIME();
    }

    public Type getTINYINT() {
        // Builds its own smallint description instead of calling getSMALLINT, so the two can be
        // changed separately.
        return new Type("smallint",java.sql.Types.SMALLINT,0);   
    }

    public Type getVARBINARY() {
        return getBINARY();
    }

    public Type getVARCHAR() {
        return new Type("varchar",java.sql.Types.VARCHAR,255);
    }

}
