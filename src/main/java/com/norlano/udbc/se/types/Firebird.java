/*
 * Describes column types for the dialect that getInstance returns for id 10, building non-null
 * results anew on each call. Several getters delegate: BIT and BOOLEAN end at getSMALLINT, REAL at
 * getDOUBLE, BINARY and VARBINARY at getLONGVARBINARY, and LONGVARCHAR at getCLOB, so edits to
 * those targets spread. DATALINK, DISTINCT, JAVA_OBJECT, NULL, OTHER, REF and STRUCT return null.
 */
package com.norlano.udbc.se.types;

public class Firebird extends DBTypes{

    public Type getDECIMAL() {
        return new Type("DECIMAL",java.sql.Types.DECIMAL,18);
    }

    public Type getLONGVARBINARY() {
        return new Type("BLOB SUB_TYPE BINARY",java.sql.Types.LONGVARBINARY,0);
    }

    public Type getARRAY() {
        // ARRAY is described with the OTHER code rather than ARRAY, while getOTHER itself returns
        // null.
        return new Type("ARRAY",java.sql.Types.OTHER,0);
    }

    public Type getBIGINT() {
        return new Type("BIGINT",java.sql.Types.BIGINT,64);
    }

    public Type getBINARY() {
        return getLONGVARBINARY();
    }

    public Type getBIT() {
        return getSMALLINT();
    }

    public Type getBLOB() {
        return new Type("BLOB SUB_TYPE &lt;0 ",java.sql.Types.BLOB,0);
    }

    public Type getBOOLEAN() {
        return getBIT();
    }

    public Type getCHAR() {
        return new Type("CHAR",java.sql.Types.CHAR,16000);
    }

    public Type getCLOB() {
        // Both CLOB and LONGVARCHAR resolve to this text blob, which is reported as
        // java.sql.Types.LONGVARCHAR, not CLOB.
        return new Type("BLOB SUB_TYPE TEXT",java.sql.Types.LONGVARCHAR,0);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
        return new Type("DATE",java.sql.Types.DATE,0);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
        return new Type("DOUBLE PRECISION",java.sql.Types.DOUBLE,15);
    }

    public Type getFLOAT() {
        return new Type("FLOAT",java.sql.Types.FLOAT,7);
    }

    public Type getINTEGER() {
        return new Type("INTEGER",java.sql.Types.INTEGER,32);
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
        return new Type("NUMERIC",java.sql.Types.NUMERIC,18);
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
        return new Type("SMALLINT",java.sql.Types.SMALLINT,16);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
        return new Type("TIME",java.sql.Types.TIME,0);
    }

    public Type getTIMESTAMP() {
        return new Type("TIMESTAMP",java.sql.Types.TIMESTAMP,0);
    }

    public Type getTINYINT() {
        // Builds its own SMALLINT description with the same arguments instead of calling
        // getSMALLINT, so changing getSMALLINT leaves TINYINT unaffected.
        return new Type("SMALLINT",java.sql.Types.SMALLINT,16);
    }

    public Type getVARBINARY() {
        return getLONGVARBINARY();
    }

    public Type getVARCHAR() {
        return new Type("VARCHAR",java.sql.Types.VARCHAR,32765);
    }
   
}
