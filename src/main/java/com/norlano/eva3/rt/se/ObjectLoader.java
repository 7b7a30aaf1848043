package com.norlano.eva3.rt.se;

import com.norlano.udbc.se.DBConverter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the descriptor caches and the warning logging of the runtime.
 */
public final class ObjectLoader{

  public static final int CONNECTION_CACHE = 1;
  public static final int TABLE_CACHE = 2;
  public static final int VIEW_CACHE = 3;
  public static final int QUERY_CACHE = 4;

  /** Bean descriptor hash table for connections */
  private static Hashtable  connectionDescriptorHashtable = new Hashtable(10);
  /** Bean descriptor hash table for tables   */
  private static Hashtable  tableDescriptorHashtable      = new Hashtable(200);
  /** Bean descriptor hash table for views */
  private static Hashtable  viewDescriptorHashtable       = new Hashtable(300);
  /** Bean descriptor hash table for queries   */
  private static Hashtable  queryDescriptorHashtable      = new Hashtable(300);


  /** Column name of the personal ID value. */
  private static String personalIDColumnName;
  /**
   * eine Liste von Warnings.
   **/
  private static ArrayList warnings = new ArrayList();

  /**
   * The logger name differs from this class's own package.
   */
  private static final String RT_SE_PACKAGE = "com.norlano.udc.se";
  public static Logger logger = Logger.getLogger(RT_SE_PACKAGE);
  private static final String OBJECT_LOADER = "ObjectLoader";
  private static final String METHOD_NAME_SHOWWARNINGS = "showWarnings";

  /**
   * Returns the needed cache.
   * @param cacheID the cache id to identify the desired cache
   */
  public static Hashtable getCache(int cacheID){
    // Each ID maps to one shared static table; any other value throws IllegalArgumentException.
    switch (cacheID) {
      case CONNECTION_CACHE :
        return connectionDescriptorHashtable;
      case TABLE_CACHE :
        return tableDescriptorHashtable;
      case VIEW_CACHE :
        return viewDescriptorHashtable;
      case QUERY_CACHE :
        return queryDescriptorHashtable;
    }
    throw new IllegalArgumentException();
  }

  /**
   * Returns the logical name of the column name which
   * contains the personal IDs in the DB.
   * @see ObjectLoader#setPersonalIDColumnName(String)
   */
  public static String getPersonalIDColumnName(){
    return personalIDColumnName;
  }
  /** Bereinigt die Liste der Warnings. */
  public static void clearWarnings(){
     warnings.clear();
  }

  /**
   * Loggt eine aufgetretene Exception, bei einer InvocationTargetException zusaetzlich deren Ursache.
   * Vorher wird der Log-File-Handler hinzugefuegt; schlaegt das fehl, wird die Exception sofort geloggt.
   * @param ex Exception, die aufgetreten ist.
   */
  public static void addWarning(Throwable ex, Level level, String classname, String method){
    // A null exception is ignored.
    if (ex==null) return;
    try{
      // The file handler is attached before logging; if that fails, the exception is first logged
      // under the showWarnings method name.
      DBConverter.instance.addLogFileHandler();
    }catch(IOException iox){
      logger.logp(level, OBJECT_LOADER,  METHOD_NAME_SHOWWARNINGS, ex.getMessage(), ex);
    }
    // The wrapped target is logged first, then the wrapper itself.
    if (ex instanceof InvocationTargetException) {
    	addWarning(((InvocationTargetException)ex).getTargetException(), level, classname, method);
    }	
    logger.logp(level, classname, method, ex.getMessage(), ex);
  }

  /** Zeigt die Warnings an.
   */
  public static void showWarnings(){
	  // Every entry is cast to Exception, so the list must hold only Exception instances.
	  for (int i=0; i<warnings.size(); i++){
		  Exception ex = (Exception) warnings.get(i);
		  logger.logp(Level.SEVERE, OBJECT_LOADER,  METHOD_NAME_SHOWWARNINGS, ex.getMessage(), ex);
	  }
  }

/**
 * Sets the logical name of the column which contains the personal IDs.
 * @param newPersonalIDColumnName java.lang.String
 */
public static void setPersonalIDColumnName(String newPersonalIDColumnName) {
	personalIDColumnName = newPersonalIDColumnName;
}
}
