package com.norlano.eva3.dev.db;

import com.norlano.eva3.rt.dbx.ConnectionDescriptor;
import com.norlano.eva3.rt.dbx.DBInfo;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The databases the tests use, one per dialect that runs here, given as a user types them in the
 * connection wizard: database type (index into DBInfo.getSupportedDBNames), driver (index into the
 * wizard's driver list), driver class, class position (the jars that `mvn compile` copies to
 * target/drivers, ";"-separated), host, port, database, user and password.
 * <ul>
 * <li>PostgreSQL, MySQL (MariaDB) and Firebird are the servers of this machine as
 * `.ci/services NAME` sets them up; NAME is the environment variable UDBC_DB, "udbc" when unset
 * (during development run `bash .ci/services udbc_yourname` and export UDBC_DB=udbc_yourname).</li>
 * <li>HSQLDB, H2 and JavaDB (embedded Derby) are files in a temp folder made once per JVM.</li>
 * </ul>
 * {@link #descriptor(String)} is the connection the wizard makes of these fields (hand it to
 * TreeViewer.flushConnection as the wizard does); {@link #createSchema()} drops and creates the
 * small schema (tables CUSTOMER and ORDERS, primary keys, index IX_ORDERS_AMOUNT, foreign key
 * FK_ORDERS_CUSTOMER, view BIG_ORDERS) through plain JDBC; {@link #execute(String...)} runs other
 * statements. Both open and release their own connection: for an embedded database do that only
 * while the program holds no connection to it (else use the program's open
 * ConnectionDescriptor.getConnection()).
 */
public final class TestDatabases {
    /**
     * Static fields are set in textual order: NAME and DRIVERS must stay above the constants,
     * whose construction already uses them.
     */
    public static final String NAME = System.getenv("UDBC_DB") == null ? "udbc" : System.getenv("UDBC_DB");
    /**
     * Resolved against the working directory once, at class load.
     */
    public static final File DRIVERS = new File("target/drivers").getAbsoluteFile();
    private static File folder;

    /**
     * With shutdown=true HSQLDB closes the database when its last connection closes, so each run
     * leaves the files released.
     */
    public static final TestDatabases HSQLDB = new TestDatabases("HSQLDB", 7, 1, "org.hsqldb.jdbcDriver", "hsqldb.jar",
            null, null, embedded("hsqldb") + ";shutdown=true", "SA", "");
    public static final TestDatabases H2 = new TestDatabases("H2", 14, 1, "org.h2.Driver", "h2.jar",
            null, null, embedded("h2"), "sa", "");
    public static final TestDatabases JAVADB = new TestDatabases("JavaDB", 15, 1, "org.apache.derby.jdbc.EmbeddedDriver",
            "derbytools.jar;derby.jar;derbyshared.jar", null, null, embedded("derby"), "", "");
    public static final TestDatabases POSTGRESQL = new TestDatabases("PostgreSQL", 8, 0, "org.postgresql.Driver",
            "postgresql.jar", "localhost", "5432", NAME, NAME, NAME);
    public static final TestDatabases MYSQL = new TestDatabases("MySQL", 0, 1, "org.gjt.mm.mysql.Driver",
            "mysql-connector-java.jar", "localhost", "3306", NAME, NAME, NAME);
    /**
     * For Firebird the database is a file path on the server, built from NAME.
     */
    public static final TestDatabases FIREBIRD = new TestDatabases("Firebird", 10, 0, "org.firebirdsql.jdbc.FBDriver",
            "jaybird.jar", "localhost", "3050", "/var/lib/firebird/3.0/data/" + NAME + ".fdb", NAME, NAME);

    public final String dialect;
    public final int databaseType;
    public final int driver;
    public final String driverClass;
    public final String classPosition;
    public final String host;
    public final String port;
    public final String database;
    public final String user;
    public final String password;
    private Driver jdbcDriver;

    private TestDatabases(String dialect, int databaseType, int driver, String driverClass, String jars, String host,
            String port, String database, String user, String password) {
        this.dialect = dialect;
        this.databaseType = databaseType;
        this.driver = driver;
        this.driverClass = driverClass;
        String classPosition = "";
        // Example: "derbytools.jar;derby.jar;derbyshared.jar" becomes three absolute paths under
        // DRIVERS joined by ";"; empty tokens are skipped.
        for (StringTokenizer t = new StringTokenizer(jars, ";"); t.hasMoreTokens();)
            classPosition += (classPosition.length() > 0 ? ";" : "") + new File(DRIVERS, t.nextToken());
        this.classPosition = classPosition;
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    public static TestDatabases[] all() {
        return new TestDatabases[] { HSQLDB, H2, JAVADB, POSTGRESQL, MYSQL, FIREBIRD };
    }

    /**
     * Creates one temp folder per JVM on first use; each dialect gets its own subfolder holding a
     * database named NAME.
     */
    private static String embedded(String dialect) {
        try {
            if (folder == null)
                folder = Files.createTempDirectory("udbc-db").toFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new File(folder, dialect + "/" + NAME).getAbsolutePath();
    }

    public String toString() {
        return dialect;
    }

    /** The URL that the wizard shows for these fields. */
    public String url() {
        // databaseType indexes the supported type array; a null host or port is passed as "".
        return DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[databaseType]).getURL(driver, database,
                host == null ? "" : host, port == null ? "" : port, "", "", classPosition);
    }

    /** The connection that the wizard makes of these fields. */
    public ConnectionDescriptor descriptor(String name) {
        ConnectionDescriptor c = new ConnectionDescriptor();
        c.setName(name);
        c.setUrl(url());
        c.setUser(user);
        c.setPassword(password);
        c.setDatabaseType(databaseType);
        c.setDriver(driver);
        c.setDriverClass(driverClass);
        c.setDatabase(database);
        c.setHost(host == null ? "" : host);
        c.setPort(port == null ? "" : port);
        c.setServer("");
        c.setDatabasePosition("");
        c.setClassPath(classPosition);
        c.setOption("");
        return c;
    }

    /** Runs the statements in order on a connection of its own; failing ones fail the call. */
    public void execute(String... sql) throws Exception {
        run(false, sql);
    }

    /** Drops and creates the small schema. */
    public void createSchema() throws Exception {
        // CLIENT is what RenameDropTest renames CUSTOMER to (quoted as the program writes it)
        run(true, "DROP VIEW BIG_ORDERS", "DROP TABLE ORDERS", "DROP TABLE CUSTOMER", "DROP TABLE CLIENT",
                "DROP TABLE " + (this == MYSQL ? "`CLIENT`" : "\"CLIENT\""));
        // CUSTOMER is created before ORDERS for the foreign key, and the view only after its
        // table.
        run(false, "CREATE TABLE CUSTOMER (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(40))",
                "CREATE TABLE ORDERS (ID INTEGER NOT NULL PRIMARY KEY, CUSTOMER_ID INTEGER, AMOUNT DECIMAL(10,2),"
                        + " CONSTRAINT FK_ORDERS_CUSTOMER FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMER (ID))",
                "CREATE INDEX IX_ORDERS_AMOUNT ON ORDERS (AMOUNT)",
                "CREATE VIEW BIG_ORDERS AS SELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > 100",
                "INSERT INTO CUSTOMER (ID, NAME) VALUES (1, 'Ann')",
                "INSERT INTO ORDERS (ID, CUSTOMER_ID, AMOUNT) VALUES (1, 1, 250.50)");
    }

    /** Drops the view BIG_ORDERS and the tables, named as created here and as a copy names them (quoted). */
    public void dropTables(String... tables) throws Exception {
        // MySQL quotes names with backticks, the others with double quotes.
        String q = this == MYSQL ? "`" : "\"";
        run(true, "DROP VIEW BIG_ORDERS");
        // Both unquoted and quoted forms are tried with failures ignored, since only one of them
        // will exist.
        for (String t : tables)
            run(true, "DROP TABLE " + t, "DROP TABLE " + q + t + q);
    }

    private void run(boolean ignoreFailures, String... sql) throws Exception {
        // The driver is loaded through its own class loader from classPosition and called
        // directly, so its jars need not be on the test classpath.
        if (jdbcDriver == null) {
            StringTokenizer t = new StringTokenizer(classPosition, ";");
            URL[] urls = new URL[t.countTokens()];
            for (int i = 0; i < urls.length; i++)
                urls[i] = new File(t.nextToken()).toURI().toURL();
            jdbcDriver = (Driver) new URLClassLoader(urls).loadClass(driverClass).getDeclaredConstructor().newInstance();
        }
        Properties info = new Properties();
        info.put("user", user);
        info.put("password", password);
        // create=true lets Derby create the database on first connect.
        Connection con = jdbcDriver.connect(this == JAVADB ? url() + ";create=true" : url(), info);
        try {
            Statement st = con.createStatement();
            for (String s : sql) {
                try {
                    st.execute(s);
                } catch (SQLException e) {
                    // Only SQLException is ignored; any other exception still ends the run.
                    if (!ignoreFailures)
                        throw e;
                }
            }
        } finally {
            con.close();
            if (this == JAVADB) {
                try {
                    // Shuts the whole Derby engine down, so the files are free for the program's
                    // own connection.
                    jdbcDriver.connect("jdbc:derby:;shutdown=true", info);
                } catch (SQLException e) {
                    // Derby reports a clean shutdown as an exception
                }
                // A new driver instance is loaded on the next call, because the engine was shut
                // down.
                jdbcDriver = null;
            }
        }
    }
}
