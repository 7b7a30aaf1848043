/*
 * Gives each supported database a table of column type descriptions keyed by the java.sql.Types
 * codes. A caller picks a dialect with getInstance, passing the program's numeric database id, and
 * then asks getType for the Type matching a JDBC type code. getType forwards each code to one
 * abstract getter of the same name, which every dialect subclass implements. Subclasses may answer
 * null for codes their database has no column type for, and getType also answers null for codes
 * outside its switch.
 */
package com.norlano.udbc.se.types;

public abstract class DBTypes{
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
     * Package-private, so only classes in this package can extend DBTypes; a new dialect class
     * must live here and must also be added to getInstance.
     */
    DBTypes(){}
    
    // dbtype is the numeric database id used elsewhere in the program
    public static DBTypes getInstance(int dbtype){
        	// Returns a fresh dialect object on every call; nothing is cached. Example:
        	// getInstance(9) yields a Postgres and getInstance(13) an Informix, while ids outside
        	// 0 to 13, such as 14 or -1, fall through to the final branch and throw
        	// UnsupportedOperationException.
        	if(dbtype==0){
            return new Access();
        }
        	else if(dbtype==6){
            return new Sybase();
        }
        	else if(dbtype==1){
            return new DB2();
        }
        	else if(dbtype==10){
            return new Firebird();
        }
        else if(dbtype==8){
            return new HSQLDB();
        }
        else if(dbtype==13){
            return new Informix();
        }
        else if(dbtype==12){
            return new Ingres();
        }
        else if(dbtype==2){
            return new JDataStore();
        }
        else if(dbtype==11){
            return new MaxDB();
        }
        else if(dbtype==5){
            return new MSSQL();
        }
        else if(dbtype==3){
            return new Mysql();
        }
        else if(dbtype==7){
            return new Oracle();
        }
        else if(dbtype==4){
            return new Parkway();
        }
        else if(dbtype==9){
            return new Postgres();
        }
        else throw new UnsupportedOperationException("DB not supportet! Ext!");
    }
    
    /**
     * The result depends entirely on the subclass's getter. For example, on an Access instance
     * getType(java.sql.Types.TIME) reaches getTIME, which delegates to getDATE and yields the
     * DATETIME description. Any returned value may be null, so callers must check it.
     */
    public Type getType(int type){
        switch (type){
        case java.sql.Types.ARRAY:{
            return getARRAY();
        }
        case java.sql.Types.BIGINT:{
            return getBIGINT();
        }
        case java.sql.Types.BINARY:{
            return getBINARY();
        }
        case java.sql.Types.BIT:{
            return getBIT();
        }
        case java.sql.Types.BLOB:{
            return getBLOB();
        }
        case java.sql.Types.BOOLEAN:{
            return getBOOLEAN();
        }
        case java.sql.Types.CHAR:{
            return getCHAR();
        }
        case java.sql.Types.CLOB:{
            return getCLOB();
        }
        case java.sql.Types.DATALINK:{
            return getDATALINK();
        }
        case java.sql.Types.DATE:{
            return getDATE();
        }
        case java.sql.Types.DECIMAL:{
            return getDECIMAL();
        }
        case java.sql.Types.DISTINCT:{
            return getDISTINCT();
        }
        case java.sql.Types.DOUBLE:{
            return getDOUBLE();
        }
        case java.sql.Types.FLOAT:{
            return getFLOAT();
        }
        case java.sql.Types.INTEGER:{
            return getINTEGER();
        }
        case java.sql.Types.JAVA_OBJECT:{
            return getJAVA_OBJECT();
        }
        case java.sql.Types.LONGVARBINARY:{
            return getLONGVARBINARY();
        }
        case java.sql.Types.LONGVARCHAR:{
            return getLONGVARCHAR();
        }
        case java.sql.Types.NULL:{
            return getNULL();
        }
        case java.sql.Types.NUMERIC:{
            return getNUMERIC();
        }
        case java.sql.Types.OTHER:{
            return getOTHER();
        }
        case java.sql.Types.REAL:{
            return getREAL();
        }
        case java.sql.Types.REF:{
            return getREF();
        }
        case java.sql.Types.SMALLINT:{
            return getSMALLINT();
        }
        case java.sql.Types.STRUCT:{
            return getSTRUCT();
        }
        case java.sql.Types.TIME:{
            return getTIME();
        }
        case java.sql.Types.TIMESTAMP:{
            return getTIMESTAMP();
        }
        case java.sql.Types.TINYINT:{
            return getTINYINT();
        }
        case java.sql.Types.VARBINARY:{
            return getVARBINARY();
        }
        case java.sql.Types.VARCHAR:{
            return getVARCHAR();
        }
        }
        
        // Reached only for codes with no case above, such as java.sql.Types.NCHAR. The null here
        // cannot be told apart from a dialect returning null for a listed code.
        return null;
    }
}
