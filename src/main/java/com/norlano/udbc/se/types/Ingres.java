/*
 * Maps each generic JDBC type getter to an Ingres column type, building a new Type with a type
 * name, a java.sql.Types code and a length on every call. Several getters return another getter's
 * value instead of building their own: BIT, BOOLEAN and TINYINT follow getSMALLINT, TIME and
 * TIMESTAMP follow getDATE, and FLOAT follows getDOUBLE. ARRAY, DATALINK, DISTINCT, JAVA_OBJECT,
 * NULL, OTHER, REF and STRUCT return null, so callers must check for it.
 */
package com.norlano.udbc.se.types;

public class Ingres extends DBTypes {
     public Type getDECIMAL() {
        return new Type("decimal", java.sql.Types.DECIMAL, 31);
    }

    public Type getLONGVARBINARY() {
        // Length 0 is given here, for CLOB and for DATE, where no fixed size is set, while 2000
        // bounds the char and byte types.
        return new Type("long byte", java.sql.Types.LONGVARBINARY, 0);
    }

    public Type getARRAY() {
        return null;
    }

    public Type getBIGINT() {
        return new Type("bigint", java.sql.Types.BIGINT, 19);
    }

    public Type getBINARY() {
        return new Type("byte", java.sql.Types.BINARY, 2000);
    }

    public Type getBIT() {
        return getSMALLINT();
    }

    public Type getBLOB() {
        return getLONGVARBINARY();
    }

    public Type getBOOLEAN() {
        return getSMALLINT();
    }

    public Type getCHAR() {
        return new Type("char", java.sql.Types.CHAR, 2000);
    }

    public Type getCLOB() {
        return new Type("long varchar", java.sql.Types.LONGVARCHAR, 0);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        // The date column reports java.sql.Types.TIMESTAMP, not DATE, so getTIME and getTIMESTAMP,
        // which delegate here, also report TIMESTAMP.
        return new Type("date", java.sql.Types.TIMESTAMP, 0);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("float", java.sql.Types.DOUBLE, 15);
    }

    public Type getFLOAT() {
        return getDOUBLE();
    }

    public Type getINTEGER() {
        return new Type("integer", java.sql.Types.INTEGER, 10);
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
        // NUMERIC is built separately but with the same name, code and precision as getDECIMAL, so
        // both report java.sql.Types.DECIMAL and must be edited together.
        return new Type("decimal", java.sql.Types.DECIMAL, 31);
    }

    public Type getOTHER() {
        return null;
    }

    public Type getREAL() {
        return new Type("real", java.sql.Types.REAL, 7);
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
        return getDATE();
    }

    public Type getTIMESTAMP() {
        return getDATE();
    }

    public Type getTINYINT() {
        return getSMALLINT();
    }

    public Type getVARBINARY() {
        return new Type("byte varying", java.sql.Types.VARBINARY, 2000);
    }

    public Type getVARCHAR() {
        return new Type("varchar", java.sql.Types.VARCHAR, 2000);
    }
}
