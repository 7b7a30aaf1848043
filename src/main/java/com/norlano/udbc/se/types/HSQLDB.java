/*
 * Describes column types for the dialect that getInstance returns for id 8, building non-null
 * results anew on each call. Most getters construct their own description; only getBOOLEAN
 * delegates, to getBIT. Many character and binary types pass Integer.MAX_VALUE as the third
 * constructor argument, and ARRAY, DATALINK, DISTINCT, JAVA_OBJECT, NULL, REF and STRUCT return
 * null.
 */
package com.norlano.udbc.se.types;

public class HSQLDB extends DBTypes{

    public Type getDECIMAL(){
        return new Type("DECIMAL",java.sql.Types.DECIMAL,646456993); 
    }

    public Type getLONGVARBINARY(){
        // The LONGVARBINARY code is described under the VARBINARY type name while keeping the
        // LONGVARBINARY code.
        return new Type("VARBINARY",java.sql.Types.LONGVARBINARY,Integer.MAX_VALUE); 
    }

    public Type getARRAY(){
        return null;
    }

    public Type getBIGINT(){
        return new Type("BIGINT",java.sql.Types.BIGINT,19); 
    }

    public Type getBINARY(){
        return new Type("BINARY",java.sql.Types.BINARY,2147483647); 
    }

    public Type getBIT(){
        // A BIT code is answered with the BOOLEAN type name and the java.sql.Types.BOOLEAN code.
        // getBOOLEAN returns the same through this method, so both codes describe one boolean
        // column type.
        return new Type("BOOLEAN",java.sql.Types.BOOLEAN,1); 
    }

    public Type getBLOB(){
        // The BLOB code is described under the LONGVARBINARY name and code, so callers comparing
        // codes see LONGVARBINARY, not BLOB.
        return new Type("LONGVARBINARY",java.sql.Types.LONGVARBINARY,Integer.MAX_VALUE); 
    }

    public Type getBOOLEAN(){
        return getBIT();
    }

    public Type getCHAR(){
        return new Type("CHAR",java.sql.Types.CHAR,Integer.MAX_VALUE); 
    }

    public Type getCLOB(){
        return new Type("LONGVARCHAR",java.sql.Types.LONGVARCHAR,Integer.MAX_VALUE); 
    }

    public Type getDATALINK(){
        return null;
    }

    public Type getDATE(){
        return new Type("DATE",java.sql.Types.DATE,10); 
    }

    public Type getDISTINCT(){
        return null;
    }

    public Type getDOUBLE(){
        return new Type("DOUBLE",java.sql.Types.DOUBLE,17); 
    }

    public Type getFLOAT(){
        return new Type("FLOAT",java.sql.Types.FLOAT,17); 
    }

    public Type getINTEGER(){
        return new Type("INTEGER",java.sql.Types.INTEGER,10); 
    }

    public Type getJAVA_OBJECT(){
        return null;
    }

    public Type getLONGVARCHAR(){
        return new Type("LONGVARCHAR",java.sql.Types.LONGVARCHAR,Integer.MAX_VALUE); 
    }

    public Type getNULL(){
        return null;
    }

    public Type getNUMERIC(){
        return new Type("NUMERIC",java.sql.Types.NUMERIC,646456993); 
    }

    public Type getOTHER(){
        return new Type("OTHER",java.sql.Types.OTHER,Integer.MAX_VALUE); 
    }

    public Type getREAL(){
        return new Type("REAL",java.sql.Types.REAL,17); 
    }

    public Type getREF(){
        return null;
    }

    public Type getSMALLINT(){
        return new Type("SMALLINT",java.sql.Types.SMALLINT,5); 
    }

    public Type getSTRUCT(){
        return null;
    }
    
    public Type getTIME(){
        return new Type("TIME",java.sql.Types.TIME,8); 
    }

    public Type getTIMESTAMP(){
        return new Type("TIMESTAMP",java.sql.Types.TIMESTAMP,29); 
    }

    public Type getTINYINT(){
        return new Type("TINYINT",java.sql.Types.TINYINT,3); 
    }

    public Type getVARBINARY(){
        return new Type("VARBINARY",java.sql.Types.VARBINARY,Integer.MAX_VALUE); 
    }

    public Type getVARCHAR(){
        return new Type("VARCHAR",java.sql.Types.VARCHAR,Integer.MAX_VALUE); 
    }
}
