/*
 * Describes column types for the dialect that getInstance returns for id 1. Unlike the other
 * dialects, it builds every Type once as a static constant when the class loads, and each getter
 * returns its constant, so repeated calls hand back the same object. The class is package-private,
 * so only DBTypes and other classes in this package can reach it or its constants.
 */
package com.norlano.udbc.se.types;

class DB2 extends DBTypes{
   /**
    * BIT, TINYINT and BOOLEAN are separate objects built with the same arguments as SMALLINT. All
    * four therefore describe a SMALLINT column, but they are not the same instance.
    */
   public static final Type BIT=new Type("SMALLINT",java.sql.Types.SMALLINT,5  );
	 public static final Type TINYINT=new Type("SMALLINT",java.sql.Types.SMALLINT,5  );
	public static final Type    SMALLINT =new Type("SMALLINT",java.sql.Types.SMALLINT,5  );
	public static final Type    INTEGER =new Type("INTEGER",java.sql.Types.INTEGER,10  );
	public static final Type    BIGINT =new Type("BIGINT",java.sql.Types.BIGINT,20  );
	public static final Type    FLOAT =new Type("FLOAT",java.sql.Types.FLOAT,15  );
	public static final Type    REAL =new Type("REAL",java.sql.Types.REAL,7  );
	/**
	 * Named FLOAT but carrying the java.sql.Types.DOUBLE code, so its type name matches the FLOAT
	 * constant while its JDBC code differs.
	 */
	public static final Type    DOUBLE =new Type("FLOAT",java.sql.Types.DOUBLE,20  );
	public static final Type    NUMERIC =new Type("NUMERIC",java.sql.Types.NUMERIC,31  );
	public static final Type    DECIMAL =new Type("DECIMAL",java.sql.Types.DECIMAL,31  );
	public static final Type    CHAR =new Type("CHARACTER",java.sql.Types.CHAR,254  );
	public static final Type    VARCHAR =new Type("VARCHAR",java.sql.Types.VARCHAR,32672  );
	public static final Type    LONGVARCHAR =new Type("LONG VARCHAR",java.sql.Types.LONGVARCHAR,32700  );
	public static final Type    DATE =new Type("DATE",java.sql.Types.DATE,10  );
	public static final Type    TIME =new Type("TIME",java.sql.Types.TIME,8  );
	public static final Type    TIMESTAMP =new Type("TIMESTAMP",java.sql.Types.TIMESTAMP,26  );
	/**
	 * The binary types reuse character type names qualified as bit data, while keeping the BINARY,
	 * VARBINARY and LONGVARBINARY codes.
	 */
	public static final Type    BINARY =new Type("CHARACTER () FOR BIT DATA",java.sql.Types.BINARY,254  );
	public static final Type    VARBINARY =new Type("VARCHAR () FOR BIT DATA",java.sql.Types.VARBINARY,32672  );
	public static final Type    LONGVARBINARY =new Type("LONG VARCHAR FOR BIT DATA",java.sql.Types.LONGVARBINARY,32700  );
	/**
	 * Codes with no concrete column type here still get a Type named after the code rather than
	 * null, so on this dialect getType never returns null for the codes it switches on.
	 */
	public static final Type    NULL =new Type("NULL",java.sql.Types.NULL,0  );
	public static final Type    OTHER =new Type("OTHER",java.sql.Types.OTHER,0 );
	public static final Type    JAVA_OBJECT =new Type("JAVA_OBJECT",java.sql.Types.JAVA_OBJECT,0  );
	public static final Type    DISTINCT =new Type("DISTINCT",java.sql.Types.DISTINCT,0  );
	public static final Type    STRUCT =new Type("STRUCT",java.sql.Types.STRUCT,0  );
	public static final Type    ARRAY =new Type("ARRAY",java.sql.Types.ARRAY,0  );
	public static final Type    BLOB =new Type("BLOB",java.sql.Types.BLOB,Integer.MAX_VALUE );
	public static final Type    CLOB =new Type("CLOB",java.sql.Types.CLOB,Integer.MAX_VALUE  );
	public static final Type    REF =new Type("REF",java.sql.Types.REF,0  );
	public static final Type    DATALINK =new Type("DATALINK",java.sql.Types.DATALINK,254  );
	/**
	 * Returned by getBOOLEAN, so a BOOLEAN code is answered with a SMALLINT description on this
	 * dialect.
	 */
	public static final Type    BOOLEAN =new Type("SMALLINT",java.sql.Types.SMALLINT,5  );
	
	

    /**
     * Each getter below just returns the matching constant, so changing a constant's initializer
     * changes what every caller of that getter receives.
     */
    public Type getDECIMAL(){
        return DECIMAL;
    }

    public Type getLONGVARBINARY(){
        return LONGVARBINARY;
    }

    public Type getARRAY(){
        return ARRAY;
    }

    public Type getBIGINT(){
        return BIGINT;
    }

    public Type getBINARY(){
        return BINARY;
    }

    public Type getBIT(){
        return BIT;
    }

    public Type getBLOB(){
        return BLOB;
    }

    public Type getBOOLEAN(){
        return BOOLEAN;
    }

    public Type getCHAR(){
        return CHAR;
    }

    public Type getCLOB(){
        return CLOB;
    }

    public Type getDATALINK(){
        return DATALINK;
    }

    public Type getDATE(){
        return DATE;
    }

    public Type getDISTINCT(){
        return DISTINCT;
    }

    public Type getDOUBLE(){
        return DOUBLE;
    }

    public Type getFLOAT(){
        return FLOAT;
    }

    public Type getINTEGER(){
        return INTEGER;
    }

    public Type getJAVA_OBJECT(){
        return JAVA_OBJECT;
    }

    public Type getLONGVARCHAR(){
        return LONGVARCHAR;
    }

    public Type getNULL(){
        return NULL;
    }

    public Type getNUMERIC(){
        return NUMERIC;
    }

    public Type getOTHER(){
        return OTHER;
    }

    public Type getREAL(){
        return REAL;
    }

    public Type getREF(){
        return REF;
    }

    public Type getSMALLINT(){
        return SMALLINT;
    }

    public Type getSTRUCT(){
        return STRUCT;
    }

    public Type getTIME(){
        return TIME;
    }

    public Type getTIMESTAMP(){
        return TIMESTAMP;
    }

    public Type getTINYINT(){
        return TINYINT;
    }

    public Type getVARBINARY(){
        return VARBINARY;
    }

    public Type getVARCHAR(){
        return VARCHAR;
    }
	
}
