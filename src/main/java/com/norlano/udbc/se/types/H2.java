/*
 * Maps the generic type kinds to H2 names and codes, building a new Type on every call. Several
 * getters delegate to another getter, so different requested kinds share one descriptor. Kinds
 * with no mapping return null.
 */
package com.norlano.udbc.se.types;

import java.sql.Types;

public class H2 extends DBTypes {

    /**
     * Reports Types.NUMERIC, not Types.DECIMAL. getNUMERIC returns this same mapping, so both
     * requests give the name "NUMERIC".
     */
    public Type getDECIMAL() {
        return new Type("NUMERIC", Types.NUMERIC, 20);
    }

    public Type getLONGVARBINARY() {
        // BLOB and VARBINARY also delegate here, so getType(Types.BLOB) reports
        // Types.LONGVARBINARY, not Types.BLOB.
        return new Type("BINARY VARYING", Types.LONGVARBINARY, 1073741823);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("BIGINT", Types.BIGINT, 19);
    }

    public Type getBINARY() {
        return new Type("BINARY", Types.BINARY, 1073741823);
    }

    public Type getBIT() {
        // getBOOLEAN delegates here, so BIT and BOOLEAN both give the name "BOOLEAN" with code
        // Types.BIT.
        return new Type("BOOLEAN", Types.BIT, 1);
    }

    public Type getBLOB() {
        return getLONGVARBINARY();
    }

    public Type getBOOLEAN() {
        return getBIT();
    }

    public Type getCHAR() {
        return new Type("CHARACTER", Types.CHAR, 10);
    }

    public Type getCLOB() {
        return getLONGVARCHAR();
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        // The name is "DATE" but the code is Types.TIMESTAMP, so callers comparing codes see a
        // timestamp.
        return new Type("DATE", Types.TIMESTAMP, 19);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        // FLOAT and REAL delegate here, so all three requests report Types.DOUBLE and the name
        // "DOUBLE PRECISION".
        return new Type("DOUBLE PRECISION", Types.DOUBLE, 15);
    }

    public Type getFLOAT() {
        return getDOUBLE();
    }

    public Type getINTEGER() {
        return new Type("INTEGER", Types.INTEGER, 10);
    }

    public Type getJAVA_OBJECT() {
        return null;
    }

    public Type getLONGVARCHAR() {
        // LONGVARCHAR and CLOB share this descriptor, so both requests report Types.CLOB rather
        // than Types.LONGVARCHAR.
        return new Type("CLOB", Types.CLOB, 1073741823);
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
        return new Type("SMALLINT", Types.SMALLINT, 5);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        return new Type("TIME", Types.TIME, 6);
    }

    public Type getTIMESTAMP() {
        return new Type("TIMESTAMP", Types.TIMESTAMP, 15);
    }

    public Type getTINYINT() {
        return new Type("TINYINT", Types.TINYINT, 127);
    }

    public Type getVARBINARY() {
        return getLONGVARBINARY();
    }

    public Type getVARCHAR() {
        return new Type("CHARACTER VARYING", Types.VARCHAR, 255);
    }
}
