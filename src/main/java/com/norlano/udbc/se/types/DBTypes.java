/*
 * Gives each supported database a set of column-type descriptors, one for each java.sql.Types
 * constant this class handles. getInstance turns a numeric dialect code into the matching
 * subclass. getType turns a Types code into a call to one of the abstract getters, which each
 * subclass implements. A getter may return null for a kind the database lacks, and getType also
 * returns null for codes it does not list, so callers must check for null.
 */
package com.norlano.udbc.se.types;

import java.sql.Types;

/**
 * Every getter returns either a Type built from a name, a java.sql.Types code and a number, or
 * null.
 */
public abstract class DBTypes {
    public abstract Type getDECIMAL();
    public abstract Type getLONGVARBINARY();
    public abstract Type getARRAY();
    public abstract Type getBIGINT();
    public abstract Type getBINARY();
    public abstract Type getBIT();
    public abstract Type getBLOB();
    public abstract Type getBOOLEAN();
    public abstract Type getCHAR();
    public abstract Type getCLOB();
    public abstract Type getDATALINK();
    public abstract Type getDATE();
    public abstract Type getDISTINCT();
    public abstract Type getDOUBLE();
    public abstract Type getFLOAT();
    public abstract Type getINTEGER();
    public abstract Type getJAVA_OBJECT();
    public abstract Type getLONGVARCHAR();
    public abstract Type getNULL();
    public abstract Type getNUMERIC();
    public abstract Type getOTHER();
    public abstract Type getREAL();
    public abstract Type getREF();
    public abstract Type getSMALLINT();
    public abstract Type getSTRUCT();
    public abstract Type getTIME();
    public abstract Type getTIMESTAMP();
    public abstract Type getTINYINT();
    public abstract Type getVARBINARY();
    public abstract Type getVARCHAR();

    /**
     * The constructor is package-private, so only classes in this package can extend DBTypes.
     */
    DBTypes() {}

    // Maps a numeric database dialect code to its type mapping
    public static DBTypes getInstance(int dbtype){
        // Each call builds a new object. Checked case by case, the matched codes are 0 to 13, 15
        // and 16. For example, getInstance(15) returns a new H2, while 14, any negative code or
        // any code above 16 falls through to the exception.
        if (dbtype==0){
            return new Access();
        }else if (dbtype==6){
            return new Sybase();
        }else if (dbtype==1){
            return new DB2();
        }else if (dbtype==10){
            return new Firebird();
        }else if (dbtype==8){
            return new HSQLDB();
        }else if (dbtype==13){
            return new Informix();
        }else if (dbtype==12){
            return new Ingres();
        }else if (dbtype==2){
            return new JDataStore();
        }else if (dbtype==11){
            return new MaxDB();
        }else if (dbtype==5){
            return new MSSQL();
        }else if (dbtype==3){
            return new Mysql();
        }else if (dbtype==7){
            return new Oracle();
        }else if (dbtype==4){
            return new Parkway();
        }else if (dbtype==9){
            return new Postgres();
        }else if (dbtype==16){
            return new JavaDB();
        }else if (dbtype==15){
            return new H2();
        }
        // UnsupportedOperationException is unchecked, so callers are not forced to catch it and an
        // unknown code surfaces at runtime.
        throw new UnsupportedOperationException("DB not supportet! Ext!");
    }

    public Type getType(int type) {
        // This stays null when the argument matches no case, such as Types.NVARCHAR, which is not
        // listed below.
        Type retObj = null;
        // Each case calls a getter on this, so the subclass chosen by getInstance decides the
        // result. For example, on an H2 instance getType(Types.VARCHAR) returns the "CHARACTER
        // VARYING" descriptor with code Types.VARCHAR and 255.
        switch (type){
            case Types.BIGINT: retObj=this.getBIGINT();
                break;
            case Types.BINARY: retObj=this.getBINARY();
                break;
            case Types.BIT: retObj=this.getBIT();
                break;
            case Types.BLOB: retObj=this.getBLOB();
                break;
            case Types.BOOLEAN: retObj=this.getBOOLEAN();
                break;
            case Types.CHAR: retObj=this.getCHAR();
                break;
            case Types.CLOB: retObj=this.getCLOB();
                break;
            case Types.DATALINK: retObj=this.getDATALINK();
                break;
            case Types.DATE: retObj=this.getDATE();
                break;
            case Types.DECIMAL: retObj=this.getDECIMAL();
                break;
            case Types.DISTINCT: retObj=this.getDISTINCT();
                break;
            case Types.DOUBLE: retObj=this.getDOUBLE();
                break;
            case Types.FLOAT: retObj=this.getFLOAT();
                break;
            case Types.INTEGER: retObj=this.getINTEGER();
                break;
            case Types.JAVA_OBJECT: retObj=this.getJAVA_OBJECT();
                break;
            case Types.LONGVARBINARY: retObj=this.getLONGVARBINARY();
                break;
            case Types.LONGVARCHAR: retObj=this.getLONGVARCHAR();
                break;
            case Types.NULL: retObj=this.getNULL();
                break;
            case Types.NUMERIC: retObj=this.getNUMERIC();
                break;
            case Types.OTHER: retObj=this.getOTHER();
                break;
            case Types.REAL: retObj=this.getREAL();
                break;
            case Types.REF: retObj=this.getREF();
                break;
            case Types.SMALLINT: retObj=this.getSMALLINT();
                break;
            case Types.STRUCT: retObj=this.getSTRUCT();
                break;
            case Types.TIME: retObj=this.getTIME();
                break;
            case Types.TIMESTAMP: retObj=this.getTIMESTAMP();
                break;
            case Types.TINYINT: retObj=this.getTINYINT();
                break;
            case Types.VARBINARY: retObj=this.getVARBINARY();
                break;
            case Types.VARCHAR: retObj=this.getVARCHAR();
                break;
            case Types.ARRAY: retObj=this.getARRAY();
                break;
        }
        // A null here means either that the code is unlisted or that the subclass has no mapping
        // for it, and the caller cannot tell which.
        return retObj;
    }

}
