/*
 * Checks, for each of several database dialects, the exact driver list, connection URLs and SQL
 * that the dialect's DBInfo produces for copying, renaming and dropping one fixed table, with no
 * database server involved. Each test passes a name from the connection wizard to jobs, which
 * finds the matching DBInfo and returns one ordered list of text lines; assertEquals then compares
 * that list with the expected one. jobs retypes a clone of the shared ITEMS template through the
 * dialect's DBTypes and hands it to the copy, rename and drop builders in turn. The same list also
 * receives "run:" lines from the recording connection, so a statement that a DBInfo executes
 * itself appears between the statements that it returns.
 */
package com.norlano.eva3.rt.dbx;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.norlano.udbc.se.types.DBTypes;
import com.norlano.udbc.se.types.Type;

/**
 * The dialects that no server here runs. For each: the drivers the connection wizard offers and the
 * URL it builds from its fields, then the statements that copying (DBUtils.copyTables and
 * copyForeignKeys), renaming and dropping build for one small table, called the way DBUtils calls
 * them. Statements that a DBInfo runs at once on the connection are recorded as "run:".
 */
public class NoServerDialectsTest {

    /** ITEMS as a source database reads it: primary key, auto-increment, index, foreign key. */
    private static final TableDescriptor ITEMS = smallTable();

    /**
     * Oracle has no identity column, so auto-increment becomes a sequence plus a BEFORE INSERT
     * trigger that is disabled while rows are inserted and enabled afterwards. The copy's sequence
     * starts at 42, which is the 41 that jobs passes as the source maximum plus one; the rename's
     * sequence starts at 1. The "run: DROP SEQUENCE" lines sit after "copy from" and before the
     * drop statements because getRenameTableStatements and getDropTableStatement execute them on
     * the connection before returning their own statements.
     */
    @Test
    public void oracle() throws SQLException {
        assertEquals(Arrays.asList(
                "Oracle Driver for JDBC | oracle.jdbc.driver.OracleDriver | driver jar | "
                        + "jdbc:oracle:thin:@dbhost:1521:shop",
                "Oracle Driver for JDBC 1.4 | oracle.jdbc.OracleDriver | driver jar | "
                        + "jdbc:oracle:thin:@dbhost:1521:shop",
                "copy: CREATE TABLE SHOP.ITEMS\n(ID NUMBER(10) NOT NULL , OWNER_ID NUMBER(10) NULL , "
                        + "NAME VARCHAR2 (40) NOT NULL , CODE CHAR(4) NULL , PRICE NUMBER(10, 2) NULL , QTY NUMBER(5) "
                        + "NULL , STOCK NUMBER(19) NULL , WEIGHT FLOAT (17) NULL , ACTIVE NUMBER(1) NULL , BORN DATE "
                        + "NULL , OPENS DATE NULL , CREATED DATE NULL , NOTES CLOB NULL , PHOTO BLOB NULL )\n",
                "copy: ALTER TABLE SHOP.ITEMS ADD (CONSTRAINT \"PK_ITEMS\" PRIMARY KEY (ID))",
                "copy: CREATE INDEX \"IDX_ITEMS_NAME\" ON SHOP.ITEMS (NAME)",
                "copy:  CREATE SEQUENCE \"SEQ_ITEMS\" START WITH 42 INCREMENT BY 1 NOCACHE nomaxvalue ",
                "copy: CREATE OR REPLACE TRIGGER \"TRI_ITEMS\" BEFORE INSERT ON \"ITEMS\" FOR EACH ROW "
                        + "BEGIN SELECT \"SEQ_ITEMS\".nextval into :new.\"ID\" FROM DUAL; end;",
                "copy:  ALTER TRIGGER \"TRI_ITEMS\" DISABLE ",
                "copy:  ALTER TRIGGER \"TRI_ITEMS\" ENABLE ",
                "copy: ALTER TABLE SHOP.ITEMS ADD (CONSTRAINT \"FK_ITEMS_OWNER\" FOREIGN KEY (OWNER_ID) "
                        + "REFERENCES SHOP.\"OWNERS\" (ID)  ON DELETE CASCADE )",
                "copy from: SELECT MAX(\"ID\") FROM SHOP.ITEMS",
                "run: DROP SEQUENCE \"SEQ_ITEMS\"",
                "rename: CREATE TABLE SHOP.ARTICLES\n(ID NUMBER(10) NOT NULL , OWNER_ID NUMBER(10) NULL "
                        + ", NAME VARCHAR2 (40) NOT NULL , CODE CHAR(4) NULL , PRICE NUMBER(10, 2) NULL , QTY "
                        + "NUMBER(5) NULL , STOCK NUMBER(19) NULL , WEIGHT FLOAT (17) NULL , ACTIVE NUMBER(1) NULL , "
                        + "BORN DATE NULL , OPENS DATE NULL , CREATED DATE NULL , NOTES CLOB NULL , PHOTO BLOB NULL )\n",
                "rename: ALTER TABLE SHOP.ARTICLES ADD (CONSTRAINT \"PK_ARTICLES\" PRIMARY KEY (ID))",
                "rename: CREATE INDEX \"IDX_ARTICLES_NAME\" ON SHOP.ARTICLES (NAME)",
                "rename:  CREATE SEQUENCE \"SEQ_ARTICLES\" START WITH 1 INCREMENT BY 1 NOCACHE "
                        + "nomaxvalue ",
                "rename: CREATE OR REPLACE TRIGGER \"TRI_ARTICLES\" BEFORE INSERT ON \"ARTICLES\" FOR "
                        + "EACH ROW BEGIN SELECT \"SEQ_ARTICLES\".nextval into :new.\"ID\" FROM DUAL; end;",
                "rename:  ALTER TRIGGER \"TRI_ARTICLES\" DISABLE ",
                "rename: INSERT INTO SHOP.ARTICLES (\"ID\", \"OWNER_ID\", \"NAME\", \"CODE\", \"PRICE\", "
                        + "\"QTY\", \"STOCK\", \"WEIGHT\", \"ACTIVE\", \"BORN\", \"OPENS\", \"CREATED\", \"NOTES\", "
                        + "\"PHOTO\") SELECT * FROM SHOP.ITEMS",
                "rename:  ALTER TRIGGER \"TRI_ARTICLES\" ENABLE ",
                "rename: DROP TABLE SHOP.ITEMS",
                "run: DROP SEQUENCE \"SEQ_ARTICLES\"",
                "drop: DROP TABLE SHOP.ARTICLES",
                "drop: DROP VIEW \"ITEM_VIEW\""
        ), jobs("Oracle"));
    }

    /**
     * prepareSQL removes an " AS " that comes before an alias but keeps the AS inside CAST(...).
     * Removing it leaves two spaces behind, so "CAST(PRICE AS NUMBER(10)) AS P" becomes
     * "CAST(PRICE AS NUMBER(10))  P", and "ITEMS AS I" becomes "ITEMS  I".
     */
    @Test
    public void oracleAndFirebirdKeepTheAsOfACastAndDropThatOfAnAlias() throws SQLException {
        assertEquals("SELECT CAST(PRICE AS NUMBER(10))  P FROM ITEMS  I",
                new OracleDBInfo().prepareSQL("SELECT CAST(PRICE AS NUMBER(10)) AS P FROM ITEMS AS I"));
        assertEquals("SELECT CAST(PRICE AS INTEGER)  P FROM ITEMS  I",
                new FirebirdDBInfo().prepareSQL("SELECT CAST(PRICE AS INTEGER) AS P FROM ITEMS AS I"));
    }

    /**
     * DB2 declares auto-increment inline as GENERATED BY DEFAULT AS IDENTITY, with START WITH 42
     * on the copy (41 plus one) and 1 on the rename, so it returns no trigger or sequence
     * statements and executes nothing on the connection. The wizard name must be given exactly as
     * getSupportedDBNames lists it, because jobs looks it up with indexOf.
     */
    @Test
    public void db2() throws SQLException {
        assertEquals(Arrays.asList(
                "JDBC Driver for DB2 APP | COM.ibm.db2.jdbc.app.DB2Driver | driver jar | jdbc:db2:shop",
                "JBDC Driver for DB2 NET | COM.ibm.db2.jdbc.net.DB2Driver | driver jar | "
                        + "jdbc:db2://dbhost/shop",
                "Universal Type 4 Driver for DB2 | com.ibm.db2.jcc.DB2Driver | driver jar | "
                        + "jdbc:db2://dbhost/shop",
                "JBDC Driver for DB2 OS/400 | com.ibm.as400.access.AS400JDBCDriver | driver jar | "
                        + "jdbc:as400://dbhost/shop",
                "copy: CREATE TABLE SHOP.\"ITEMS\"\n( \"ID\" INTEGER  GENERATED BY DEFAULT AS IDENTITY "
                        + "(START WITH 42, INCREMENT BY 1, NO CACHE)  NOT NULL ,\n \"OWNER_ID\" INTEGER ,\n \"NAME\" "
                        + "VARCHAR (40)  NOT NULL ,\n \"CODE\" CHARACTER (4) ,\n \"PRICE\" DECIMAL (10, 2) ,\n \"QTY\" "
                        + "SMALLINT ,\n \"STOCK\" BIGINT ,\n \"WEIGHT\" DOUBLE ,\n \"ACTIVE\" SMALLINT ,\n \"BORN\" "
                        + "DATE ,\n \"OPENS\" TIME ,\n \"CREATED\" TIMESTAMP ,\n \"NOTES\" LONG VARCHAR ,\n \"PHOTO\" "
                        + "LONG VARCHAR FOR BIT DATA )\n",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD PRIMARY KEY (\"ID\")",
                "copy: CREATE INDEX \"IDX_ITEMS_NAME\" ON SHOP.\"ITEMS\" (\"NAME\" ASC) PCTFREE 10 "
                        + "MINPCTUSED 10 ",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD CONSTRAINT \"FK_ITEMS_OWNER\" FOREIGN KEY "
                        + "(\"OWNER_ID\") REFERENCES SHOP.\"OWNERS\" (\"ID\") ON DELETE CASCADE",
                "copy from: SELECT MAX(\"ID\") FROM SHOP.\"ITEMS\"",
                "rename: CREATE TABLE SHOP.\"ARTICLES\"\n( \"ID\" INTEGER  GENERATED BY DEFAULT AS "
                        + "IDENTITY (START WITH 1, INCREMENT BY 1, NO CACHE)  NOT NULL ,\n \"OWNER_ID\" INTEGER ,\n "
                        + "\"NAME\" VARCHAR (40)  NOT NULL ,\n \"CODE\" CHARACTER (4) ,\n \"PRICE\" DECIMAL (10, 2) ,\n"
                        + " \"QTY\" SMALLINT ,\n \"STOCK\" BIGINT ,\n \"WEIGHT\" DOUBLE ,\n \"ACTIVE\" SMALLINT ,\n "
                        + "\"BORN\" DATE ,\n \"OPENS\" TIME ,\n \"CREATED\" TIMESTAMP ,\n \"NOTES\" LONG VARCHAR ,\n "
                        + "\"PHOTO\" LONG VARCHAR FOR BIT DATA )\n",
                "rename: ALTER TABLE SHOP.\"ARTICLES\" ADD PRIMARY KEY (\"ID\")",
                "rename: CREATE INDEX \"IDX_ARTICLES_NAME\" ON SHOP.\"ARTICLES\" (\"NAME\" ASC) PCTFREE "
                        + "10 MINPCTUSED 10 ",
                "rename: INSERT INTO SHOP.\"ARTICLES\" (\"ID\", \"OWNER_ID\", \"NAME\", \"CODE\", "
                        + "\"PRICE\", \"QTY\", \"STOCK\", \"WEIGHT\", \"ACTIVE\", \"BORN\", \"OPENS\", \"CREATED\", "
                        + "\"NOTES\", \"PHOTO\") SELECT * FROM SHOP.\"ITEMS\"",
                "rename: DROP TABLE SHOP.\"ITEMS\"",
                "drop: DROP TABLE SHOP.\"ARTICLES\"",
                "drop: DROP VIEW \"ITEM_VIEW\""
        ), jobs("IMB(R) DB2"));
    }

    /**
     * SQL Server writes a bare IDENTITY with no start value. Each insert is bracketed by SET
     * IDENTITY_INSERT ON and OFF so that explicit ID values are accepted; on the rename, the
     * INSERT ... SELECT sits between the two. The port 1433 comes from the dialect's default,
     * because jobs types an empty string into the port field. The jTDS URL also carries
     * instance=srv from the server-name field.
     */
    @Test
    public void sqlServer() throws SQLException {
        assertEquals(Arrays.asList(
                "Microsoft(R) SQL Server 2000 Driver for JDBC | "
                        + "com.microsoft.jdbc.sqlserver.SQLServerDriver | driver jar | "
                        + "jdbc:microsoft:sqlserver://dbhost:1433;DatabaseName=shop",
                "jTDS JDBC Driver | net.sourceforge.jtds.jdbc.Driver | driver jar | "
                        + "jdbc:jtds:sqlserver://dbhost:1433;instance=srv;DatabaseName=shop",
                "Microsoft(R) SQL Server 2005 Driver for JDBC | "
                        + "com.microsoft.sqlserver.jdbc.SQLServerDriver | driver jar | "
                        + "jdbc:sqlserver://dbhost:1433;DatabaseName=shop",
                "copy: CREATE TABLE SHOP.\"ITEMS\"\n(\"ID\" INT IDENTITY NOT NULL , \"OWNER_ID\" int "
                        + "NULL , \"NAME\" varchar(40) NOT NULL , \"CODE\" char(4) NULL , \"PRICE\" DECIMAL(10, 2) "
                        + "NULL , \"QTY\" smallint NULL , \"STOCK\" bigint NULL , \"WEIGHT\" float NULL , \"ACTIVE\" "
                        + "bit NULL , \"BORN\" datetime NULL , \"OPENS\" datetime NULL , \"CREATED\" datetime NULL , "
                        + "\"NOTES\" text NULL , \"PHOTO\" image NULL )\n",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD CONSTRAINT \"PK_ITEMS\" PRIMARY KEY CLUSTERED "
                        + "(\"ID\")",
                "copy: CREATE INDEX \"IDX_ITEMS_NAME\" ON SHOP.\"ITEMS\"(\"NAME\")",
                "copy: SET IDENTITY_INSERT SHOP.\"ITEMS\" ON",
                "copy: SET IDENTITY_INSERT SHOP.\"ITEMS\" OFF",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD CONSTRAINT \"FK_ITEMS_OWNER\" FOREIGN KEY "
                        + "(\"OWNER_ID\") REFERENCES \"OWNERS\" ( \"ID\" )  ON DELETE CASCADE",
                "copy from: SELECT MAX(\"ID\") FROM SHOP.\"ITEMS\"",
                "rename: CREATE TABLE SHOP.\"ARTICLES\"\n(\"ID\" INT IDENTITY NOT NULL , \"OWNER_ID\" "
                        + "int NULL , \"NAME\" varchar(40) NOT NULL , \"CODE\" char(4) NULL , \"PRICE\" DECIMAL(10, 2) "
                        + "NULL , \"QTY\" smallint NULL , \"STOCK\" bigint NULL , \"WEIGHT\" float NULL , \"ACTIVE\" "
                        + "bit NULL , \"BORN\" datetime NULL , \"OPENS\" datetime NULL , \"CREATED\" datetime NULL , "
                        + "\"NOTES\" text NULL , \"PHOTO\" image NULL )\n",
                "rename: ALTER TABLE SHOP.\"ARTICLES\" ADD CONSTRAINT \"PK_ARTICLES\" PRIMARY KEY "
                        + "CLUSTERED (\"ID\")",
                "rename: CREATE INDEX \"IDX_ARTICLES_NAME\" ON SHOP.\"ARTICLES\"(\"NAME\")",
                "rename: SET IDENTITY_INSERT SHOP.\"ARTICLES\" ON",
                "rename: INSERT INTO SHOP.\"ARTICLES\" (\"ID\", \"OWNER_ID\", \"NAME\", \"CODE\", "
                        + "\"PRICE\", \"QTY\", \"STOCK\", \"WEIGHT\", \"ACTIVE\", \"BORN\", \"OPENS\", \"CREATED\", "
                        + "\"NOTES\", \"PHOTO\") SELECT * FROM SHOP.\"ITEMS\"",
                "rename: SET IDENTITY_INSERT SHOP.\"ARTICLES\" OFF",
                "rename: DROP TABLE SHOP.\"ITEMS\"",
                "drop: DROP TABLE SHOP.\"ARTICLES\"",
                "drop: DROP VIEW \"ITEM_VIEW\""
        ), jobs("Microsoft(R) SQL Server 2000"));
    }

    /**
     * SQL Anywhere renames in place with a single ALTER TABLE ... RENAME, so the rename returns no
     * create, index, insert or drop statements, and the index names set in jobs go unused.
     * Identifiers are quoted with square brackets, except the foreign key name.
     */
    @Test
    public void sqlAnywhere() throws SQLException {
        assertEquals(Arrays.asList(
                "jConnect 5.5 NET for JDBC | com.sybase.jdbc2.jdbc.SybDriver | driver jar | "
                        + "jdbc:sybase:Tds:dbhost:2638?ServiceName=shop",
                "iAnywhere JDBC driver 8.0 | ianywhere.ml.jdbcodbc.IDriver | driver jar | "
                        + "jdbc:odbc:driver=Adaptive Server Anywhere "
                        + "8.0;CommLinks=tcpip;DBN=shop;ENG=srv;HOST=dbhost;PORT=2638",
                "iAnywhere JDBC driver 9.0 | ianywhere.ml.jdbcodbc.IDriver | driver jar | "
                        + "jdbc:odbc:driver=Adaptive Server Anywhere "
                        + "9.0;CommLinks=tcpip;DBN=shop;ENG=srv;HOST=dbhost;PORT=2638",
                "jConnect 6.0 NET for JDBC | com.sybase.jdbc3.jdbc.SybDriver | driver jar | "
                        + "jdbc:sybase:Tds:dbhost:2638?ServiceName=shop",
                "copy: CREATE TABLE SHOP.[ITEMS]\n([ID] integer NOT NULL DEFAULT AUTOINCREMENT, "
                        + "[OWNER_ID] integer NULL , [NAME] varchar(40) NOT NULL , [CODE] char(4) NULL , [PRICE] "
                        + "DECIMAL(10, 2) NULL , [QTY] smallint NULL , [STOCK] bigint NULL , [WEIGHT] float NULL , "
                        + "[ACTIVE] bit NULL , [BORN] date NULL DEFAULT NULL , [OPENS] time NULL DEFAULT NULL , "
                        + "[CREATED] timestamp NULL DEFAULT NULL , [NOTES] long varchar NULL , [PHOTO] long binary "
                        + "NULL )\n",
                "copy: ALTER TABLE SHOP.[ITEMS] ADD PRIMARY KEY ([ID])",
                "copy: CREATE INDEX [IDX_ITEMS_NAME] ON SHOP.[ITEMS] ([NAME])",
                "copy: ALTER TABLE SHOP.[ITEMS] ADD CONSTRAINT FK_ITEMS_OWNER FOREIGN KEY ([OWNER_ID]) "
                        + "REFERENCES [OWNERS] ( [ID] )  ON DELETE CASCADE ",
                "copy from: SELECT MAX([ID]) FROM SHOP.[ITEMS]",
                "rename: ALTER TABLE SHOP.[ITEMS] RENAME [ARTICLES]",
                "drop: DROP TABLE SHOP.[ARTICLES]",
                "drop: DROP VIEW [ITEM_VIEW]"
        ), jobs("Sybase SQL Anywhere 8"));
    }

    /**
     * Ingres puts no auto-increment clause in CREATE TABLE and returns no CREATE SEQUENCE, yet, as
     * with Oracle, the rename and drop builders execute DROP SEQUENCE for the old and new table
     * names on the connection before returning.
     */
    @Test
    public void ingres() throws SQLException {
        assertEquals(Arrays.asList(
                "Ingres JDBC Driver for rc3 | ca.ingres.jdbc.IngresDriver | driver jar | "
                        + "jdbc:ingres://dbhost:II7/shop",
                "copy: CREATE TABLE SHOP.\"ITEMS\"\n(\"ID\" integer  NOT NULL , \"OWNER_ID\" integer , "
                        + "\"NAME\" varchar(40)  NOT NULL , \"CODE\" char(4) , \"PRICE\" decimal(10, 2) , \"QTY\" "
                        + "smallint , \"STOCK\" bigint , \"WEIGHT\" float , \"ACTIVE\" smallint , \"BORN\" date , "
                        + "\"OPENS\" date , \"CREATED\" date , \"NOTES\" long varchar , \"PHOTO\" long byte )\n",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD PRIMARY KEY (\"ID\")",
                "copy: CREATE   INDEX \"IDX_ITEMS_NAME\" ON SHOP.\"ITEMS\" (\"NAME\")",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD CONSTRAINT \"FK_ITEMS_OWNER\" FOREIGN KEY "
                        + "(\"OWNER_ID\") REFERENCES SHOP.\"OWNERS\" ( \"ID\" )  ON DELETE CASCADE",
                "copy from: SELECT MAX(\"ID\") FROM SHOP.\"ITEMS\"",
                "run: DROP SEQUENCE \"SEQ_ITEMS\"",
                "rename: CREATE TABLE SHOP.\"ARTICLES\"\n(\"ID\" integer  NOT NULL , \"OWNER_ID\" "
                        + "integer , \"NAME\" varchar(40)  NOT NULL , \"CODE\" char(4) , \"PRICE\" decimal(10, 2) , "
                        + "\"QTY\" smallint , \"STOCK\" bigint , \"WEIGHT\" float , \"ACTIVE\" smallint , \"BORN\" "
                        + "date , \"OPENS\" date , \"CREATED\" date , \"NOTES\" long varchar , \"PHOTO\" long byte )\n",
                "rename: ALTER TABLE SHOP.\"ARTICLES\" ADD PRIMARY KEY (\"ID\")",
                "rename: CREATE   INDEX \"IDX_ARTICLES_NAME\" ON SHOP.\"ARTICLES\" (\"NAME\")",
                "rename: INSERT INTO SHOP.\"ARTICLES\" (\"ID\", \"OWNER_ID\", \"NAME\", \"CODE\", "
                        + "\"PRICE\", \"QTY\", \"STOCK\", \"WEIGHT\", \"ACTIVE\", \"BORN\", \"OPENS\", \"CREATED\", "
                        + "\"NOTES\", \"PHOTO\") SELECT * FROM SHOP.\"ITEMS\"",
                "rename: DROP TABLE SHOP.\"ITEMS\"",
                "run: DROP SEQUENCE \"SEQ_ARTICLES\"",
                "drop: DROP TABLE SHOP.\"ARTICLES\"",
                "drop: DROP VIEW \"ITEM_VIEW\""
        ), jobs("IngresDB rc3"));
    }

    /**
     * MaxDB declares auto-increment inline as DEFAULT SERIAL (42), which is the 41 passed as the
     * source maximum plus one, and renames with a single RENAME TABLE statement.
     */
    @Test
    public void maxDB() throws SQLException {
        assertEquals(Arrays.asList(
                "MaxDBDriver  | com.sap.dbtech.jdbc.DriverSapDB | driver jar | jdbc:sapdb://dbhost/shop",
                "copy: CREATE TABLE SHOP.\"ITEMS\"\n(\"ID\" INTEGER  DEFAULT SERIAL (42) NOT NULL , "
                        + "\"OWNER_ID\" INTEGER  NULL , \"NAME\" VARCHAR (40) ASCII  NOT NULL , \"CODE\" VARCHAR (4) "
                        + "ASCII  NULL , \"PRICE\" DECIMAL(10,2)  NULL , \"QTY\" SMALLINT  NULL , \"STOCK\" INTEGER  "
                        + "NULL , \"WEIGHT\" DOUBLE PRECISION  NULL , \"ACTIVE\" BOOLEAN  NULL , \"BORN\" DATE  NULL , "
                        + "\"OPENS\" TIME  NULL , \"CREATED\" TIMESTAMP  NULL , \"NOTES\" LONG  NULL , \"PHOTO\" LONG "
                        + "BYTE  NULL )\n",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD  PRIMARY KEY (\"ID\")",
                "copy: CREATE INDEX \"IDX_ITEMS_NAME\" ON SHOP.\"ITEMS\" (\"NAME\")",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD  FOREIGN KEY (\"OWNER_ID\") REFERENCES "
                        + "SHOP.\"OWNERS\" (\"ID\")  ON DELETE CASCADE ",
                "copy from: SELECT MAX(\"ID\") FROM SHOP.\"ITEMS\"",
                "rename: RENAME TABLE SHOP.\"ITEMS\" TO \"ARTICLES\"",
                "drop: DROP TABLE SHOP.\"ARTICLES\"",
                "drop: DROP VIEW \"ITEM_VIEW\""
        ), jobs("MaxDB"));
    }

    /**
     * JDataStore's URL shows "dbhost//data/shop" because its database-position field defaults to
     * an empty string, so field falls back to the typed "/data". Its rename is a single ALTER
     * TABLE ... RENAME TO.
     */
    @Test
    public void jDataStore() throws SQLException {
        assertEquals(Arrays.asList(
                "JDataStore JDBC Driver | com.borland.datastore.jdbc.DataStoreDriver | driver jar | "
                        + "jdbc:borland:dsremote://dbhost//data/shop",
                "copy: CREATE TABLE SHOP.\"ITEMS\"\n(\"ID\" INTEGER , \"OWNER_ID\" INTEGER , \"NAME\" "
                        + "VARCHAR(40) NOT NULL , \"CODE\" CHAR(4) , \"PRICE\" DECIMAL(10, 2) , \"QTY\" SMALLINT , "
                        + "\"STOCK\" BIGINT , \"WEIGHT\" DOUBLE , \"ACTIVE\" BOOLEAN , \"BORN\" DATE , \"OPENS\" TIME "
                        + ", \"CREATED\" TIMESTAMP , \"NOTES\" LONGVARCHAR(32767) , \"PHOTO\" LONGVARBINARY(32767) )\n",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD PRIMARY KEY (\"ID\")",
                "copy: CREATE INDEX \"IDX_ITEMS_NAME\" ON SHOP.\"ITEMS\" (\"NAME\" ASC)",
                "copy: ALTER TABLE SHOP.\"ITEMS\" ADD CONSTRAINT \"FK_ITEMS_OWNER\" FOREIGN KEY "
                        + "(\"OWNER_ID\") REFERENCES SHOP.\"OWNERS\" ( \"ID\" )  ON DELETE CASCADE",
                "copy from: SELECT MAX(\"ID\") FROM SHOP.\"ITEMS\"",
                "rename: ALTER TABLE SHOP.\"ITEMS\" RENAME TO SHOP.\"ARTICLES\"",
                "drop: DROP TABLE SHOP.\"ARTICLES\"",
                "drop: DROP VIEW \"ITEM_VIEW\""
        ), jobs("JDataStore 7"));
    }

    /**
     * Access output has no schema prefix even though ITEMS carries SHOP. The primary key is
     * created as CREATE INDEX ... WITH PRIMARY. getCreateForeignKeyStatements throws, so jobs
     * records "copy: no foreign keys". The driver line has no "driver jar" part because
     * getClassPosition returns null for the ODBC bridge, and its INSERT copies rows without a
     * column list.
     */
    @Test
    public void access() throws SQLException {
        assertEquals(Arrays.asList(
                "Microsoft Access ODBC Driver | sun.jdbc.odbc.JdbcOdbcDriver | jdbc:odbc:shop",
                "copy: CREATE TABLE [ITEMS]\n([ID] COUNTER NOT NULL , [OWNER_ID] INTEGER , [NAME] "
                        + "VARCHAR(40) NOT NULL , [CODE] CHAR(4) , [PRICE] CURRENCY , [QTY] SMALLINT , [STOCK] INTEGER "
                        + ", [WEIGHT] DOUBLE , [ACTIVE] BIT , [BORN] DATETIME , [OPENS] DATETIME , [CREATED] DATETIME "
                        + ", [NOTES] LONGCHAR , [PHOTO] LONGBINARY );",
                "copy: CREATE INDEX [PK_ITEMS] ON [ITEMS]([ID]) WITH PRIMARY",
                "copy: CREATE INDEX [IDX_ITEMS_NAME] ON [ITEMS]([NAME])",
                "copy: no foreign keys",
                "copy from: SELECT MAX([ID]) FROM [ITEMS]",
                "rename: CREATE TABLE [ARTICLES]\n([ID] COUNTER NOT NULL , [OWNER_ID] INTEGER , [NAME] "
                        + "VARCHAR(40) NOT NULL , [CODE] CHAR(4) , [PRICE] CURRENCY , [QTY] SMALLINT , [STOCK] INTEGER "
                        + ", [WEIGHT] DOUBLE , [ACTIVE] BIT , [BORN] DATETIME , [OPENS] DATETIME , [CREATED] DATETIME "
                        + ", [NOTES] LONGCHAR , [PHOTO] LONGBINARY );",
                "rename: CREATE INDEX [PK_ARTICLES] ON [ARTICLES]([ID]) WITH PRIMARY",
                "rename: CREATE INDEX [IDX_ARTICLES_NAME] ON [ARTICLES]([NAME])",
                "rename: INSERT INTO [ARTICLES] SELECT * FROM [ITEMS]",
                "rename: DROP TABLE [ITEMS]",
                "drop: DROP TABLE [ARTICLES]",
                "drop: DROP VIEW [ITEM_VIEW]"
        ), jobs("Microsoft(R) Access 2000"));
    }

    /**
     * Micro Focus ISAM puts the primary key and the NAME index (as DUPLICATE) inside CREATE TABLE,
     * so no separate index statements follow. The column size Integer.MAX_VALUE passes through
     * unchanged as CHAR(2147483647) and BINARY(2147483647), and foreign keys are refused as for
     * Access.
     */
    @Test
    public void microFocusIsam() throws SQLException {
        assertEquals(Arrays.asList(
                "Micro Focus ISAM ODBC Driver | sun.jdbc.odbc.JdbcOdbcDriver | jdbc:odbc:shop",
                "copy: CREATE TABLE \"ITEMS\"\n(\"ID\" INTEGER  NOT NULL , \"OWNER_ID\" INTEGER , "
                        + "\"NAME\" CHAR(40)  NOT NULL , \"CODE\" CHAR(4) , \"PRICE\" NUMERIC(10, 2) , \"QTY\" "
                        + "SMALLINT , \"STOCK\" INTEGER , \"WEIGHT\" DOUBLE , \"ACTIVE\" BIT , \"BORN\" DATETIME , "
                        + "\"OPENS\" DATETIME , \"CREATED\" DATETIME , \"NOTES\" CHAR(2147483647) , \"PHOTO\" "
                        + "BINARY(2147483647) , PRIMARY KEY (\"ID\"),  DUPLICATE(\"NAME\"))",
                "copy: no foreign keys",
                "copy from: SELECT MAX(\"ID\") FROM \"ITEMS\"",
                "rename: CREATE TABLE \"ARTICLES\"\n(\"ID\" INTEGER  NOT NULL , \"OWNER_ID\" INTEGER , "
                        + "\"NAME\" CHAR(40)  NOT NULL , \"CODE\" CHAR(4) , \"PRICE\" NUMERIC(10, 2) , \"QTY\" "
                        + "SMALLINT , \"STOCK\" INTEGER , \"WEIGHT\" DOUBLE , \"ACTIVE\" BIT , \"BORN\" DATETIME , "
                        + "\"OPENS\" DATETIME , \"CREATED\" DATETIME , \"NOTES\" CHAR(2147483647) , \"PHOTO\" "
                        + "BINARY(2147483647) , PRIMARY KEY (\"ID\"),  DUPLICATE(\"NAME\"))",
                "rename: INSERT INTO \"ARTICLES\"(ID, OWNER_ID, NAME, CODE, PRICE, QTY, STOCK, WEIGHT, "
                        + "ACTIVE, BORN, OPENS, CREATED, NOTES, PHOTO) SELECT * FROM \"ITEMS\"",
                "rename: DROP TABLE \"ITEMS\"",
                "drop: DROP TABLE \"ARTICLES\"",
                "drop: DROP VIEW \"ITEM_VIEW\""
        ), jobs("Micro Focus Isam"));
    }
    /**
     * Runs the wizard's URL building and the copy, rename and drop builders of one dialect.
     */
    private static List<String> jobs(String wizardName) throws SQLException {
        // The single result list: jobs appends the wizard, copy, rename and drop lines to it, and
        // the recording statement appends "run:" lines to it as well, so the order of the lines is
        // the order of the calls.
        List<String> lines = new ArrayList<String>();
        // the wizard: the chosen name's index selects the DBInfo, the driver combo its drivers
        int index = Arrays.asList(DBInfo.getSupportedDBNames()).indexOf(wizardName);
        DBInfo info = DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[index]);
        for (int driver = 0; driver < info.getSupportedDrivers().length; driver++) {
            // Each driver line has the form name | class, then " | driver jar" only when the
            // driver has a class position, then | URL. The typed values stand in for what a user
            // enters: host "dbhost", port empty, so only a default port appears (for example 1521
            // for Oracle), server "srv", database position "/data" and jar path
            // "/opt/jdbc/driver.jar". The database name is always "shop".
            lines.add(info.getSupportedDrivers()[driver] + " | " + info.getDriverClassName(driver)
                    + (info.getClassPosition(driver) == null ? "" : " | driver jar") + " | "
                    + info.getURL(driver, "shop", field(info.getHost(driver), "dbhost"),
                            field(info.getPort(driver), ""), field(info.getServerName(driver), "srv"),
                            field(info.getDatabasePosition(driver), "/data"),
                            field(info.getClassPosition(driver), "/opt/jdbc/driver.jar")));
        }

        // The descriptor carries what the builders read from a live connection: the DBInfo, the
        // dialect index, the user SHOP (also the schema fallback used below) and the recording
        // connection in place of a JDBC one.
        ConnectionDescriptor connection = new ConnectionDescriptor();
        connection.setDBInfo(info);
        connection.setDatabaseType(index);
        connection.setUser("SHOP");
        connection.setSchemas(new String[] { "SHOP" });
        connection.setConnection(recorder(lines));
        // the copy: the columns take the target's types, as TreeDBDescriptorObject.importData
        // converts them through the dialect's type map and the target's type descriptors
        TableDescriptor table = (TableDescriptor) ITEMS.clone();
        // Maps each JDBC type of the template to the target dialect's type code and name; for
        // example, Types.LONGVARCHAR comes out as CLOB for Oracle and LONGCHAR for Access. One
        // TypeDescriptor is built per column, so the descriptor array follows the column order,
        // and columns that share a type yield repeated descriptors.
        DBTypes types = DBTypes.getInstance(DBInfo.getSupportedDBTypes()[index]);
        List<TypeDescriptor> typeDescriptors = new ArrayList<TypeDescriptor>();
        for (ColumnDescriptor column : table.getColumnDescriptors()) {
            Type type = types.getType(column.getDataType());
            column.setDataType(type.getType());
            column.setTypeName(type.getTypeName());
            TypeDescriptor typeDescriptor = new TypeDescriptor();
            typeDescriptor.setName(type.getTypeName());
            typeDescriptor.setDataType(type.getType());
            // a driver's maximum precision, above every size of the small table
            typeDescriptor.setPrecision(Integer.MAX_VALUE);
            typeDescriptors.add(typeDescriptor);
        }
        connection.setTypeDescriptors(typeDescriptors.toArray(new TypeDescriptor[0]));
        // When the dialect needs a schema and createTableSchema returns false, the table takes the
        // connection user as its schema; here both are SHOP, so the qualified names in the output
        // are the same either way.
        if (info.needsSchema() && !info.createTableSchema(connection, table)) {
            table.setSchema(connection.getUser());
        }
        // the source's highest key value, which DBUtils reads for targets that need a start value
        long startAutoIncrementValue = info.needsStartAutoIncrementValue() ? 41 : 0;
        // The copy builders are called in a fixed order: create table, then the statements before
        // and after the data insert (the trigger toggles and IDENTITY_INSERT), then comments, then
        // foreign keys. A null result from any of them adds nothing.
        add(lines, "copy", info.getCreateTableStatements(table, connection.getTypeDescriptors(),
                startAutoIncrementValue));
        add(lines, "copy", info.getBeforeInsertStatements(table));
        add(lines, "copy", info.getAfterInsertStatements(table));
        add(lines, "copy", info.getCreateCommentStatements(table));
        // Dialects without foreign keys throw SQLException here, as Access and Micro Focus ISAM
        // do. Catching it records one marker line instead of ending the test, and the copy still
        // continues to the MAX query.
        try {
            add(lines, "copy", info.getCreateForeignKeyStatements(table));
        } catch (SQLException refused) {
            lines.add("copy: no foreign keys");
        }
        // The first column is ID, so this is the query whose result would supply the start value
        // passed above. Its argument is built before the line is added, so anything it executed
        // would appear above the "copy from" line.
        lines.add("copy from: " + info.getMaxColumnValueStatement(table, table.getColumnDescriptors()[0]));

        // The renamed copy starts from the retyped, schema-set table, so the rename builders see
        // target types. The index positions 0 and 1 rely on smallTable listing the primary key
        // first and the NAME index second.
        TableDescriptor renamed = (TableDescriptor) table.clone();
        renamed.setName("ARTICLES");
        // DBUtils.renameTable first makes the index names unique in the database
        renamed.getIndexDescriptors()[0].setName("PK_ARTICLES");
        renamed.getIndexDescriptors()[1].setName("IDX_ARTICLES_NAME");
        // Depending on the dialect, the rename returns either one rename statement or a full
        // rebuild: create the new table, indexes and auto-increment objects, insert the rows from
        // the old table, and drop it. Statements the builder executes itself are recorded as
        // "run:" lines before these are added.
        add(lines, "rename", info.getRenameTableStatements(table, renamed, connection.getTypeDescriptors(),
                connection));
        // Dropping uses the renamed table. The view name is passed on its own, so
        // getDeleteViewStatement needs no table or connection.
        add(lines, "drop", info.getDropTableStatement(renamed, connection));
        lines.add("drop: " + info.getDeleteViewStatement("ITEM_VIEW"));
        return lines;
    }

    /** The wizard's field: disabled and empty without a default, else the default or what is typed. */
    private static String field(String defaultValue, String typed) {
        // A null default means the field is disabled and contributes "" to the URL. An empty
        // default takes the typed value, and any other default wins over the typed value. For
        // example, field("1521", "") gives "1521", field("", "/data") gives "/data", and
        // field(null, "srv") gives "".
        return defaultValue == null ? "" : defaultValue.length() > 0 ? defaultValue : typed;
    }

    /**
     * Prefixes every statement with its job name. A null array means the dialect has nothing to
     * add for that step, and it is skipped without any marker line.
     */
    private static void add(List<String> lines, String job, String[] statements) {
        if (statements != null) {
            for (String statement : statements) {
                lines.add(job + ": " + statement);
            }
        }
    }

    /** A connection whose statements record what runs on it; there is no server to answer. */
    private static Connection recorder(final List<String> lines) {
        // Every method whose name starts with "execute" records its first argument, the SQL text,
        // as a "run:" line. Methods returning boolean answer false and the others answer 0, which
        // fits executeUpdate's row count. Any other Statement method, such as close, answers null.
        final Statement statement = (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(),
                new Class[] { Statement.class }, (proxy, method, args) -> {
                    if (method.getName().startsWith("execute")) {
                        lines.add("run: " + args[0]);
                        return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                    }
                    return null;
                });
        // Every createStatement overload returns the same recording statement, so all executed SQL
        // lands in one list in call order. All other Connection methods answer null.
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] { Connection.class },
                (proxy, method, args) -> method.getName().equals("createStatement") ? statement : null);
    }

    /**
     * Builds the source table with one column per JDBC type that the dialects map. The index array
     * must keep the primary key first and the NAME index second, because jobs renames them by
     * position.
     */
    private static TableDescriptor smallTable() {
        TableDescriptor table = new InternalTableDescriptor();
        table.setName("ITEMS");
        table.setSchema("SHOP");
        // ID is the only NOT NULL auto-increment column. That flag is what produces the sequence
        // and trigger, IDENTITY, SERIAL, COUNTER or AUTOINCREMENT clauses in the dialects' output.
        ColumnDescriptor id = column("ID", Types.INTEGER, 10, 0, DatabaseMetaData.columnNoNulls);
        id.setAutoIncrement(true);
        table.setColumnDescriptors(new ColumnDescriptor[] { id,
                column("OWNER_ID", Types.INTEGER, 10, 0, DatabaseMetaData.columnNullable),
                column("NAME", Types.VARCHAR, 40, 0, DatabaseMetaData.columnNoNulls),
                column("CODE", Types.CHAR, 4, 0, DatabaseMetaData.columnNullable),
                column("PRICE", Types.DECIMAL, 10, 2, DatabaseMetaData.columnNullable),
                column("QTY", Types.SMALLINT, 5, 0, DatabaseMetaData.columnNullable),
                column("STOCK", Types.BIGINT, 19, 0, DatabaseMetaData.columnNullable),
                column("WEIGHT", Types.DOUBLE, 17, 0, DatabaseMetaData.columnNullable),
                column("ACTIVE", Types.BIT, 1, 0, DatabaseMetaData.columnNullable),
                column("BORN", Types.DATE, 10, 0, DatabaseMetaData.columnNullable),
                column("OPENS", Types.TIME, 8, 0, DatabaseMetaData.columnNullable),
                column("CREATED", Types.TIMESTAMP, 26, 6, DatabaseMetaData.columnNullable),
                column("NOTES", Types.LONGVARCHAR, Integer.MAX_VALUE, 0, DatabaseMetaData.columnNullable),
                column("PHOTO", Types.LONGVARBINARY, Integer.MAX_VALUE, 0, DatabaseMetaData.columnNullable) });
        // Marked as both primary key and unique, so the dialects emit it as a PRIMARY KEY clause
        // or constraint, or, for Access, as CREATE INDEX ... WITH PRIMARY, instead of as a plain
        // index.
        IndexDescriptor primaryKey = index("PK_ITEMS", "ID");
        primaryKey.setPrimaryKey(true);
        primaryKey.setUnique(true);
        table.setIndexDescriptors(new IndexDescriptor[] { primaryKey, index("IDX_ITEMS_NAME", "NAME") });
        // The cascade delete rule becomes ON DELETE CASCADE in every dialect that emits this key,
        // while the no-action update rule adds no clause. The referenced schema SHOP is printed by
        // some dialects (Oracle, DB2, Ingres, MaxDB, JDataStore) and left out by others (SQL
        // Server, SQL Anywhere).
        ForeignKeyDescriptor foreignKey = new ForeignKeyDescriptor();
        foreignKey.setName("FK_ITEMS_OWNER");
        foreignKey.setFKColumnName("OWNER_ID");
        foreignKey.setPKTableSchema("SHOP");
        foreignKey.setPKTableName("OWNERS");
        foreignKey.setPKColumnName("ID");
        foreignKey.setPKName("PK_OWNERS");
        foreignKey.setUpdateRule((short) DatabaseMetaData.importedKeyNoAction);
        foreignKey.setDeleteRule((short) DatabaseMetaData.importedKeyCascade);
        table.setForeignKeyDescriptors(new ForeignKeyDescriptor[] { foreignKey });
        return table;
    }

    /**
     * Size and digits feed the dialects' type clauses; for example, PRICE's 10 and 2 become
     * NUMBER(10, 2) for Oracle and DECIMAL(10, 2) for DB2.
     */
    private static ColumnDescriptor column(String name, int dataType, int size, int digits, int nullable) {
        InternalColumnDescriptor column = new InternalColumnDescriptor();
        column.setName(name);
        column.setDataType(dataType);
        column.setColumnSize(size);
        column.setDecimalDigits(digits);
        column.setNullable(nullable);
        return column;
    }

    /**
     * Each index covers one column at ordinal position 1. The sort "A" is what DB2 and JDataStore
     * print as ASC after the column name.
     */
    private static IndexDescriptor index(String name, String columnName) {
        IndexDescriptor index = new IndexDescriptor();
        index.setName(name);
        index.setColumnName(columnName);
        index.setOrdinalPosition((short) 1);
        index.setSort("A");
        return index;
    }
}
