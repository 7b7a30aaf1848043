/*
 * Maps generic JDBC type getters to SQL Server column types through a table of static final Type
 * constants built once when the class is loaded. Each getter returns its constant, so repeated
 * calls and different instances share the same Type objects instead of building new ones. No
 * getter here returns null: types with no column mapping, such as ARRAY or STRUCT, get a Type
 * whose name is the JDBC constant name, with the matching java.sql.Types code and length 0. The
 * class is package-private, so only code in this package can name it directly.
 */
package com.norlano.udbc.se.types;

class MSSQL extends DBTypes{

    /**
     * BIT and BOOLEAN are separate constants with identical values, so comparing them by reference
     * gives false even though they describe the same column.
     */
    public final static Type BIT = new Type("bit", java.sql.Types.BIT, 1);
    public final static Type TINYINT = new Type("tinyint", java.sql.Types.TINYINT, 3);
    public final static Type SMALLINT = new Type("smallint", java.sql.Types.SMALLINT, 5);
    public final static Type INTEGER = new Type("int", java.sql.Types.INTEGER, 10);
    public final static Type BIGINT = new Type("bigint", java.sql.Types.BIGINT, 19);
    public final static Type FLOAT = new Type("float", java.sql.Types.FLOAT, 53);
    public final static Type REAL = new Type("real", java.sql.Types.REAL, 24);
    /**
     * DOUBLE reuses the float column with java.sql.Types.FLOAT and precision 53, so it equals
     * FLOAT in every field while being a distinct object.
     */
    public final static Type DOUBLE = new Type("float", java.sql.Types.FLOAT, 53);
    public final static Type NUMERIC = new Type("numeric", java.sql.Types.NUMERIC, 38);
    public final static Type DECIMAL = new Type("decimal", java.sql.Types.DECIMAL, 38);
    public final static Type CHAR = new Type("char", java.sql.Types.CHAR, 8000);
    public final static Type VARCHAR = new Type("varchar", java.sql.Types.VARCHAR, 8000);
    public final static Type LONGVARCHAR = new Type("text", java.sql.Types.LONGVARCHAR, Integer.MAX_VALUE);
    /**
     * DATE, TIME and TIMESTAMP all map to datetime with java.sql.Types.TIMESTAMP and length 23, so
     * the reported JDBC code does not tell them apart.
     */
    public final static Type DATE = new Type("datetime", java.sql.Types.TIMESTAMP, 23);
    public final static Type TIME = new Type("datetime", java.sql.Types.TIMESTAMP, 23);
    public final static Type TIMESTAMP = new Type("datetime", java.sql.Types.TIMESTAMP, 23);
    public final static Type BINARY = new Type("binary", java.sql.Types.BINARY, 8000);
    public final static Type VARBINARY = new Type("varbinary", java.sql.Types.VARBINARY, 8000);
    public final static Type LONGVARBINARY = new Type("image", java.sql.Types.LONGVARBINARY, Integer.MAX_VALUE);
    /**
     * These entries carry length 0 and a type name equal to the JDBC constant name, standing for
     * types with no native column.
     */
    public final static Type NULL = new Type("NULL", java.sql.Types.NULL, 0);
    public final static Type OTHER = new Type("OTHER", java.sql.Types.OTHER, 0);
    public final static Type JAVA_OBJECT = new Type("JAVA_OBJECT", java.sql.Types.JAVA_OBJECT, 0);
    public final static Type DISTINCT = new Type("DISTINCT", java.sql.Types.DISTINCT, 0);
    public final static Type STRUCT = new Type("STRUCT", java.sql.Types.STRUCT, 0);
    public final static Type ARRAY = new Type("ARRAY", java.sql.Types.ARRAY, 0);
    public final static Type BLOB = new Type("image", java.sql.Types.LONGVARBINARY, Integer.MAX_VALUE);
    public final static Type CLOB = new Type("text", java.sql.Types.LONGVARCHAR, Integer.MAX_VALUE);
    public final static Type REF = new Type("REF", java.sql.Types.REF, 0);
    public final static Type DATALINK = new Type("DATALINK", java.sql.Types.DATALINK, 0);
    public final static Type BOOLEAN = new Type("bit", java.sql.Types.BIT, 1);

    public Type getDECIMAL() {
        // Reading a static field through this compiles in Java but does not depend on the
        // instance, so every MSSQL object returns the same Type here.
        return this.DECIMAL;
    }

    public Type getLONGVARBINARY() {
        return this.LONGVARBINARY;
    }

    public Type getARRAY() {
        return this.ARRAY;
    }

    public Type getBIGINT() {
        return this.BIGINT;
    }

    public Type getBINARY() {
        return this.BINARY;
    }

    public Type getBIT() {
        return this.BIT;
    }

    public Type getBLOB() {
        return this.BLOB;
    }

    public Type getBOOLEAN() {
        return this.BOOLEAN;
    }

    public Type getCHAR() {
        return this.CHAR;
    }

    public Type getCLOB() {
        return this.CLOB;
    }

    public Type getDATALINK() {
        return this.DATALINK;
    }

    public Type getDATE() {
        return this.DATE;
    }

    public Type getDISTINCT() {
        return this.DISTINCT;
    }

    public Type getDOUBLE() {
        return this.DOUBLE;
    }

    public Type getFLOAT() {
        return this.FLOAT;
    }

    public Type getINTEGER() {
        return this.INTEGER;
    }

    public Type getJAVA_OBJECT() {
        return this.JAVA_OBJECT;
    }

    public Type getLONGVARCHAR() {
        return this.LONGVARCHAR;
    }

    public Type getNULL() {
        return this.NULL;
    }

    public Type getNUMERIC() {
        return this.NUMERIC;
    }

    public Type getOTHER() {
        return this.OTHER;
    }

    public Type getREAL() {
        return this.REAL;
    }

    public Type getREF() {
        return this.REF;
    }

    public Type getSMALLINT() {
        return this.SMALLINT;
    }

    public Type getSTRUCT() {
        return this.STRUCT;
    }

    public Type getTIME() {
        return this.TIME;
    }

    public Type getTIMESTAMP() {
        return this.TIMESTAMP;
    }

    public Type getTINYINT() {
        return this.TINYINT;
    }

    public Type getVARBINARY() {
        return this.VARBINARY;
    }

    public Type getVARCHAR() {
        return this.VARCHAR;
    }
}
