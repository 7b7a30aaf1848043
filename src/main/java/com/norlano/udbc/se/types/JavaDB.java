/*
 * Maps the generic type kinds to JavaDB names and codes, building a new Type on every call. Unlike
 * H2, DECIMAL and NUMERIC get separate descriptors, each with its own name and code, and so do
 * BLOB and CLOB. Several small kinds fold into SMALLINT. Unsupported kinds return null.
 */
package com.norlano.udbc.se.types;

import java.sql.Types;

public class JavaDB extends DBTypes {

    public Type getDECIMAL() {
       return new Type("DECIMAL",Types.DECIMAL,20);
    }

    public Type getLONGVARBINARY() {
       return new Type("LONG VARCHAR FOR BIT DATA",Types.LONGVARBINARY,22141221);
    }

    public Type getARRAY() {
           return null;
    }

    public Type getBIGINT() {
       return new Type("BIGINT",Types.BIGINT,10);
    }

    public Type getBINARY() {
       return new Type("CHAR () FOR BIT DATA",Types.BINARY,1073741823);
    }

    public Type getBIT() {
       // BIT, BOOLEAN and TINYINT all delegate to getSMALLINT, so each reports the name "SMALLINT"
       // and code Types.SMALLINT.
       return getSMALLINT();
    }

    public Type getBLOB() {
        return new Type("BLOB",Types.BLOB,1073741823);
    }

    public Type getBOOLEAN() {
       return getSMALLINT();
    }

    public Type getCHAR() {
       return new Type("CHAR",Types.CHAR,10);
    }

    public Type getCLOB() {
       return new Type("CLOB",Types.CLOB,1073741823);
    }

    public Type getDATALINK() {
        return null;
    }

    public Type getDATE() {
       // As in H2, DATE keeps its name but carries Types.TIMESTAMP as its code.
       return new Type("DATE",Types.TIMESTAMP,19);
    }

    public Type getDISTINCT() {
        return null;
    }

    public Type getDOUBLE() {
       // getREAL returns this descriptor, so a REAL request reports "DOUBLE" with code
       // Types.DOUBLE.
       return new Type("DOUBLE",Types.DOUBLE,52);
    }

    /**
     * FLOAT keeps the name "FLOAT" and the code Types.FLOAT; getREAL lands at getDOUBLE.
     */
    public Type getFLOAT() {
       return new Type("FLOAT",Types.FLOAT,52);
    }

    public Type getINTEGER() {
       return new Type("INTEGER",Types.INTEGER,10);
    }

    public Type getJAVA_OBJECT() {
        return null;
    }

    public Type getLONGVARCHAR() {
       return new Type("LONG VARCHAR",Types.LONGVARCHAR,1073741823);
    }

    public Type getNULL() {
        return null;
    }

    public Type getNUMERIC() {
       // NUMERIC is kept apart from DECIMAL and carries its own number, 32767, against 20 for
       // DECIMAL.
       return new Type("NUMERIC",Types.NUMERIC,32767);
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
       return new Type("SMALLINT",Types.SMALLINT,5);
    }

    public Type getSTRUCT() {
        return null;
    }

    public Type getTIME() {
       return new Type("TIME",Types.TIME,6);
    }

    public Type getTIMESTAMP() {
       return new Type("TIMESTAMP",Types.TIMESTAMP,15);
    }

    public Type getTINYINT() {
       return getSMALLINT();
    }

    public Type getVARBINARY() {
       return new Type("VARCHAR () FOR BIT DATA",Types.VARBINARY,254);
    }

    public Type getVARCHAR() {
      return new Type("VARCHAR",Types.VARCHAR,255);
    }
}
