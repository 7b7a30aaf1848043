/*
 * Shared, non-instantiable holder of constants for the package: file extensions, element and
 * attribute names, SQL keyword and function lists, temporary table and column names, and type
 * codes. When the class initializes, two keyword arrays are sorted in place and two function
 * labels are read from Bundle, so these values are fixed once the class is loaded.
 */
package com.norlano.eva3.rt.dbx;

import java.util.Arrays;

public class SQLContants {
    /**
     * Private and empty, so no instance can be created; every member is static.
     */
    private SQLContants() {
    }

    public static final String CONNECTION_FILE_EXTENSION = "connection";
    public static final String DSQL_FILE_EXTENSION = "dsql";
    public final static String ELEMENT_ACTIVEPAGE = "ActivePage";
    public final static String ELEMENT_CONNECTION = "Connectionpfad";
    public final static String ELEMENT_1_4_CONNECTION = "Connectionpath";
    public final static String ATTRIBUTE_VERSION = "version";
    public final static String ELEMENT_POSITIONS = "Positions";
    public final static String ELEMENT_POSITION = "Position";
    public final static String ATTRIBUTE_POSITION_NAME = "name";
    public final static String ATTRIBUTE_POSITION_X = "x";
    public final static String ATTRIBUTE_POSITION_Y = "y";
    public final static String ATTRIBUTE_POSITION_WIDTH = "width";
    public final static String ATTRIBUTE_POSITION_HEIGHT = "height";
    public final static String ELEMENT_REFERENCE = "Reference";
    public final static String ATTRIBUTE_REFERENCE_PATH = "path";
    public final static String ATTRIBUTE_REFERENCE_NAME = "name";
    public final static String ELEMENT_QUERY = "query";
    public final static String ELEMENT_QUERY_1_4 = "Query";
    public final static String ELEMENT_QUERY_REFERENZES = "References";
    public final static String ELEMENT_SQL = "Sql";
    /**
     * The int literal fits the char range, so it is assigned without a cast; the field is not
     * final, so other code may reassign it.
     */
    public static char SUBQUERY_CHAR = 167;

    /**
     * Contains repeated entries such as ALTER, BETWEEN, COUNT and FALSE, which sit next to each
     * other after the static sort. All entries are uppercase, so a case-sensitive search such as
     * Arrays.binarySearch matches only uppercase text.
     */
    public static final String[] PROCESSING_KEY_WORDS = new String[]{"DISTINCT", "ON", "AVG", "MAX", "MIN", "COUNT", "SUM", "HAVING", "BETWEEN", "AND", "OR", "NOT",
            "IN", "LIKE", "IS", "NULL", "INSERT", "INTO", "JOIN", "INNER", "UPDATE", "SET", "DELETE", "ALTER",
            "TABLE", "AS", "IFNULL", "LEFT", "RIGHT",
            // SQL99 Liste der Reservierte Wörter:
            "ABSOLUTE", "ACTION", "ADD", "ALL", "ALLOCATE", "ALTER", "ARE", "ASC", "ASSERTION", "AT",
            "AUTHORIZATION", "BEGIN", "BETWEEN", "BIT", "BIT_LENGTH", "BOTH", "CASCADE", "CASCADED", "CASE",
            "CAST", "CATALOG", "CHARACTER", "CHECK", "CLOSE", "COALASCE", "COLLATE", "COLLATION", "COLUMN",
            "COMMIT", "CONNECTION", "CONSTRAINTS", "CONSTRAINT", "CONTINUE", "CONVERT", "CORRESPONDING",
            "COUNT", "CROSS", "CURRENT", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "DATE",
            "DAY", "DEALLOCATE", "DEC", "DECIMAL", "DECLARE", "DEFAULT", "DEFERRABLE", "DEFERRED", "DESC",
            "DESCRIBE", "DESCRIPTOR", "DIAGNOSTICS", "DISCONNECT", "DISTINCT", "DOMAIN", "DOUBLE",
            "ELSE", "END", "END-EXEC", "ESCAPE", "EXCEPT", "EXCEPTION", "EXEC", "EXECUTE", "FALSE",
            "EXIST", "EXTERNAL", "EXTRACT", "FALSE", "FETCH", "FIRST", "FLOAT", "FOR", "FOREIGN",
            "FOUND", "FULL", "HOUR", "IDENTITY", "IMMEDIATE", "IN", "INDICATOR", "INITIALLY", "INPUT",
            "INSENSITIVE", "INT", "INTEGER", "INTERSECT", "INTERVAL", "ISOLATION", "KEY", "LANGUAGE",
            "LAST", "LEADING", "LEVEL", "LOCAL", "LOWER", "MATCH", "MAX", "MIN", "MINUTE", "MODULE",
            "MONTH", "NAMES", "NATIONAL", "NATURAL", "NCHAR", "NEXT", "NO", "NUMMERIC", "OCTET_LENGTH",
            "OF", "ONLY", "OPEN", "OPTION", "OR", "ORDER", "OUTER", "OUTPUT", "OVERLAPS", "PARTIAL",
            "POSITION", "PRECISION", "PREPARE", "PRESERVE", "PRIMARY", "PRIOR", "PRIVILEGES",
            "PROCEDURE", "PUBLIC", "READ", "REAL", "REFERENCES", "RELVATIVE", "RESTRICT", "RIGHT",
            "ROLLBACK", "ROWS", "SCHEMA", "SCROLL", "SECOND", "SECTION", "SESSION", "SESSION_USER",
            "SET", "SIZE", "SMALLINT", "SOME", "SQL", "SQLCODE", "SQLERROR", "SQLSTATE", "SUBSTRING",
            "SYSTEM_USER", "TABLE", "TEMPORARY", "THEN", "TIME", "TIMESTAMP", "TIMEZONE_HOUR",
            "TIMEZONE_MINUTE", "TO", "TRAILING", "TRANSACTION", "TRANSLATE", "TRANSLATION", "TRIM",
            "TRUE", "UNIQUE", "UNKNOWN", "USAGE", "UPPER", "USAGE", "USER", "USING", "VARCHAR", "VARYING",
            "VIEW", "WHEN", "WHENEVER", "WITH", "WORK", "WRITE", "YEAR", "ZONE"};
    public final static String QUERY_FILE_EXTENSION = "query";
    /**
     * Both labels are fetched from Bundle once, during class initialization; an exception from
     * that lookup makes the class fail to initialize.
     */
    public final static String SQL_FUNCTION_EXPRESSION = Bundle.getString("SQLContants.expression");
    public final static String SQL_FUNCTION_GROUP = Bundle.getString("SQLContants.gruppierung");

    /**
     * Must stay below the two label fields: static initializers run in textual order, and a
     * forward reference by simple name would not compile.
     */
    public static final String[] FUNCTIONS = new String[]{"", SQL_FUNCTION_GROUP, SQL_FUNCTION_EXPRESSION,
            "SUM", "AVG", "IFNULL", "MIN", "MAX", "COUNT", "CHAR", "NOW", "CAST", "MONTH", "YEAR", "DAY"};
    /**
     * Public and not final, so the array can be replaced; the static block sorts only the array
     * assigned here. The trailing comma adds no element.
     */
    public static String[] SQL_KEY_WORDS = new String[]{"SELECT", "WHERE", "FROM", "HAVING", "GROUP", "BY", "ORDER", "LIMIT",
            "UNION", "CREATE", "CONNECT", "DELETE", "DROP", "INSERT", "UPDATE", "VALUE", "VALUES", "GRANT", "REVOKE",};
    public final static String TABLE_FILE_EXTENSION = "table";
    public final static String TEMP_COLUMN_NAME = "TEMPCOLDOTCOM_1151";
    public final static String TEMP_TABLE_NAME = "TEMPDOTCOM_11234151";
    /**
     * Four distinct codes from 40 to 43; nothing here gives them meaning beyond being different
     * from one another.
     */
    public static final int TYPE_ALPHANUMERIC = 40;
    public static final int TYPE_BINARY = 42;
    public static final int TYPE_NUMERIC = 41;
    public static final int TYPE_UNKNOWN = 43;
    public final static String VIEW_FILE_EXTENSION = "view";

    static {
        // Sorts both arrays in place in natural String order so that a binary search over them
        // works. The block comes last in the class, so it runs after every static field
        // initializer above it.
        Arrays.sort(SQLContants.SQL_KEY_WORDS);
        Arrays.sort(PROCESSING_KEY_WORDS);
    }
}
