/*
 * Holds the settings for one database connection together with the live JDBC Connection and the
 * metadata descriptors read through it. Settings round-trip through the Properties store shared by
 * DBConverter.instance. writeToPreferences stores each field under a key suffixed with a slot
 * counter, and loadFromPreferences builds a new object from the same slot, so both sides must use
 * the same counter. getDBInfo fills in database info lazily from the database type when none was
 * set. dispose closes the connection and drops the descriptors gathered with it.
 */
package com.norlano.eva3.rt.dbx;

import com.norlano.eva3.rt.Disposable;
import com.norlano.eva3.rt.se.ObjectLoader;
import com.norlano.udbc.se.DBConverter;
import com.norlano.udbc.se.EvaUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ConnectionDescriptor extends Descriptor implements Serializable, Disposable {
    static final String PREF_KEY_NAME = "Connectiondescriptor.name";
    private String classPath;
    /**
     * Transient, so Java serialization skips it: a deserialized descriptor holds null here until
     * setConnection is called again.
     */
    private transient Connection connection;
    private String database;
    private String databasePosition;
    /**
     * Used by getDBInfo as an index into DBInfo.getSupportedDBTypes(); a negative value yields no
     * DBInfo, and loadFromPreferences defaults it to 0.
     */
    private int databaseType;
    private DBDescriptor[] dbDescriptors;
    /**
     * Null until set explicitly or derived on the first getDBInfo call with a non-negative type.
     */
    private DBInfo dbInfo;
    private int driver;
    private String driverClass;
    private String host;
    private String password;
    private String port;
    private String[] schemas;
    private String server;
    private TypeDescriptor[] typeDescriptors;
    private String url;
    private String user;
    private String option;
    private boolean ignoreLimiter;
    /**
     * Filled the first time a warning is logged, then reused so later warnings skip the
     * Class.forName lookup; shared by all instances.
     */
    static Class cachedClass;

    /**
     * Every key is a fixed prefix plus the counter, so counter 3 reads ConnectionDescriptor.host3,
     * ConnectionDescriptor.port3 and so on. Missing string keys become empty strings, and a
     * missing name becomes the localized not-named text. Missing databaseType and driver keys
     * default to 0, but a stored non-numeric value makes Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    public static ConnectionDescriptor loadFromPreferences(int counter) {
        ConnectionDescriptor result = new ConnectionDescriptor();
        // The same Properties object that writeToPreferences fills; this method only reads from
        // it.
        Properties propertyStore = DBConverter.instance.getPropertyStore();
        result.setName(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.name").append(counter).toString(), Bundle.getString("ConnectionDescriptor.notNamed")));
        result.setDatabase(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.database").append(counter).toString(), ""));
        result.setUser(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.user").append(counter).toString(), ""));
        String property = "";
        try {
            // The password is looked up through EvaUtils with the slot counter. Any of the caught
            // cryptographic, encoding or index failures leaves the password empty instead of
            // aborting the load, and none of them is logged.
            property = EvaUtils.accessPassWord(counter, propertyStore);
        } catch (InvalidKeyException ex) {
            property = "";
        } catch (UnsupportedEncodingException ex) {
            property = "";
        } catch (NoSuchAlgorithmException ex) {
            property = "";
        } catch (NoSuchPaddingException ex) {
            property = "";
        } catch (BadPaddingException ex) {
            property = "";
        } catch (IllegalBlockSizeException ex) {
            property = "";
        } catch (ArrayIndexOutOfBoundsException e) {
            property = "";
        }
        result.setPassword(property);
        result.setDatabaseType(Integer.parseInt(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.databaseType").append(counter).toString(), "0")));
        // The stored value is a fully qualified class name, instantiated reflectively, so that
        // class needs an accessible no-argument constructor.
        String dbInfo = propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.dbInfo").append(counter).toString(), "");
        try {
            // An empty value, which is the default, skips instantiation and leaves dbInfo null, so
            // getDBInfo later derives it from the database type set above.
            if (dbInfo != null) {
                if (dbInfo.length() > 0) {
                    result.setDBInfo((DBInfo) Class.forName(dbInfo).newInstance());
                }
            }
        } catch (InstantiationException ex) {
            // A failed instantiation is only recorded as a warning under the label
            // loadConnectionParameter; loading continues and the descriptor is returned with
            // dbInfo unset.
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    // A lookup failure is rethrown as NoClassDefFoundError rather than logged like
                    // the exception being handled.
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "loadConnectionParameter");
        } catch (IllegalAccessException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "loadConnectionParameter");
        } catch (ClassNotFoundException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "loadConnectionParameter");
        }
        result.setDriver(Integer.parseInt(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.driver").append(counter).toString(), "0")));
        result.setHost(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.host").append(counter).toString(), ""));
        result.setPort(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.port").append(counter).toString(), ""));
        result.setServer(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.server").append(counter).toString(), ""));
        result.setDatabasePosition(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.databasePosition").append(counter).toString(), ""));
        result.setDriverClass(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.driverClass").append(counter).toString(), ""));
        result.setClassPath(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.classPath").append(counter).toString(), ""));
        result.setUrl(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.url").append(counter).toString(), ""));
        result.setOption(propertyStore.getProperty(new StringBuffer("ConnectionDescriptor.option").append(counter).toString(), ""));
        return result;
    }

    /**
     * The connection settings, name, option and dbInfo are carried over; dbDescriptors, schemas,
     * typeDescriptors and ignoreLimiter keep their defaults in the copy. The Connection reference
     * is shared, so calling dispose on either object closes the connection the other still holds.
     */
    public ConnectionDescriptor copy() {
        ConnectionDescriptor cp = new ConnectionDescriptor();
        cp.classPath = classPath;
        cp.connection = connection;
        cp.database = database;
        cp.databasePosition = databasePosition;
        cp.databaseType = databaseType;
        cp.dbInfo = dbInfo;
        cp.driver = driver;
        cp.driverClass = driverClass;
        cp.host = host;
        cp.password = password;
        cp.port = port;
        cp.server = server;
        cp.url = url;
        cp.user = user;
        cp.name = name;
        cp.option = option;
        return cp;
    }

    /**
     * Does nothing when no connection is held, so dbDescriptors set without a connection survive.
     * Otherwise the connection is closed, any SQLException from close is ignored, and both fields
     * are cleared so a new connection can be set later.
     */
    public void dispose() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ex) {
            }
            connection = null;
            dbDescriptors = null;
        }
    }

    /**
     * Two distinct ConnectionDescriptors are equal when name, classPath, database,
     * databasePosition, driver, driverClass, host, password, port, server, url and user all match,
     * and two nulls count as equal. databaseType, option, dbInfo, the connection and the arrays
     * are not compared. Null, the same instance and objects of other types go to the superclass's
     * equals.
     */
    public boolean equals(Object obj) {
        if (obj != null && (obj instanceof ConnectionDescriptor) && obj != this) {
            ConnectionDescriptor cd = (ConnectionDescriptor) obj;
            if ((this.name != null ? this.name.equals(cd.name) : cd.name == null) && (this.classPath != null ? this.classPath.equals(cd.classPath) : cd.classPath == null) && (this.database != null ? this.database.equals(cd.database) : cd.database == null) && (this.databasePosition != null ? this.databasePosition.equals(cd.databasePosition) : cd.databasePosition == null) && this.driver == cd.driver && (this.driverClass != null ? this.driverClass.equals(cd.driverClass) : cd.driverClass == null) && (this.host != null ? this.host.equals(cd.host) : cd.host == null) && (this.password != null ? this.password.equals(cd.password) : cd.password == null) && (this.port != null ? this.port.equals(cd.port) : cd.port == null) && (this.server != null ? this.server.equals(cd.server) : cd.server == null) && (this.url != null ? this.url.equals(cd.url) : cd.url == null)) {
                // Reached only when every other compared field matched, so the user comparison
                // decides the result.
                return this.user != null ? this.user.equals(cd.user) : cd.user == null;
            }
            return false;
        }
        return super.equals(obj);
    }

    public String getClassPath() {
        return this.classPath;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public String getDatabase() {
        return this.database;
    }

    public String getDatabasePosition() {
        return this.databasePosition;
    }

    public int getDatabaseType() {
        return this.databaseType;
    }

    /**
     * Never returns null: an unset array yields a fresh empty array, otherwise the stored array
     * itself is returned, so element changes made by a caller are seen here.
     */
    public DBDescriptor[] getDBDescriptors() {
        if (this.dbDescriptors == null) {
            return new DBDescriptor[0];
        }
        return this.dbDescriptors;
    }

    /**
     * An unset dbInfo is derived by using the database type as an index into
     * DBInfo.getSupportedDBTypes(), so type 2 looks up the third supported type. A negative type
     * gives null, which is not cached, so each later call tries again. A type at or past the array
     * length throws ArrayIndexOutOfBoundsException.
     */
    public DBInfo getDBInfo() {
        if (this.dbInfo == null) {
            this.dbInfo = getDatabaseType() < 0 ? null : DBInfo.getDBInfo(DBInfo.getSupportedDBTypes()[getDatabaseType()]);
        }
        return this.dbInfo;
    }

    public int getDriver() {
        return this.driver;
    }

    public String getDriverClass() {
        return this.driverClass;
    }

    public String getHost() {
        return this.host;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPort() {
        return this.port;
    }

    /**
     * Same null-to-empty-array rule as getDBDescriptors.
     */
    public String[] getSchemas() {
        if (this.schemas == null) {
            return new String[0];
        }
        return this.schemas;
    }

    public String getServer() {
        return this.server;
    }

    /**
     * Same null-to-empty-array rule as getDBDescriptors.
     */
    public TypeDescriptor[] getTypeDescriptors() {
        if (this.typeDescriptors == null) {
            return new TypeDescriptor[0];
        }
        return this.typeDescriptors;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUser() {
        return this.user;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public void setDatabasePosition(String databasePosition) {
        this.databasePosition = databasePosition;
    }

    /**
     * Does not reset dbInfo, so a value already derived by getDBInfo stays in force after the type
     * changes.
     */
    public void setDatabaseType(int databaseType) {
        this.databaseType = databaseType;
    }

    public void setDBDescriptors(DBDescriptor[] dbDescriptors) {
        this.dbDescriptors = dbDescriptors;
    }

    public void setDBInfo(DBInfo dbInfo) {
        this.dbInfo = dbInfo;
    }

    public void setDriver(int driver) {
        this.driver = driver;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSchemas(String[] schemas) {
        this.schemas = schemas;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTypeDescriptors(TypeDescriptor[] typeDescriptors) {
        this.typeDescriptors = typeDescriptors;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Writes each persisted field under counter-suffixed keys, the layout loadFromPreferences
     * reads back. Nulls are written as empty strings, so a later load restores empty values, not
     * nulls. ignoreLimiter, schemas and the descriptor arrays are not written.
     */
    public void writeToPreferences(int counter) {
        String name2 = getName();
        if (name2 == null || name2.length() == 0) {
            name2 = Bundle.getString("ConnectionDescriptor.notNamed");
        }
        Properties propertyStore = DBConverter.instance.getPropertyStore();
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.name").append(counter).toString(), getName() == null ? "" : getName());
        // Calls getDBInfo, so an unset dbInfo is first derived from the database type; the stored
        // class name is what loadFromPreferences later instantiates.
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.dbInfo").append(counter).toString(), (getDBInfo() == null || getDBInfo().getClass().getName() == null) ? "" : getDBInfo().getClass().getName());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.database").append(counter).toString(), getDatabase() == null ? "" : getDatabase());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.user").append(counter).toString(), getUser() == null ? "" : getUser());
        String decryptedString = "";
        try {
            // Stores the string that EvaUtils.getEncryptedString returns for the password, with
            // null treated as empty. On any caught exception a warning is logged under
            // storeConnectionParameter and the empty initial value is kept.
            decryptedString = EvaUtils.getEncryptedString(getPassword() == null ? "" : getPassword());
        } catch (InvalidKeyException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "storeConnectionParameter");
        } catch (UnsupportedEncodingException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "storeConnectionParameter");
        } catch (NoSuchAlgorithmException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "storeConnectionParameter");
        } catch (NoSuchPaddingException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "storeConnectionParameter");
        } catch (BadPaddingException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "storeConnectionParameter");
        } catch (IllegalBlockSizeException ex) {
            Level level = Level.WARNING;
            Class cls = cachedClass;
            if (cls == null) {
                try {
                    cls = Class.forName("com.norlano.eva3.rt.dbx.ConnectionDescriptor");
                    cachedClass = cls;
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ObjectLoader.addWarning(ex, level, cls.getName(), "storeConnectionParameter");
        }
        // Written after the try block, so the password key is set even when the conversion failed.
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.password").append(counter).toString(), decryptedString);
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.databaseType").append(counter).toString(), String.valueOf(getDatabaseType()));
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.driver").append(counter).toString(), String.valueOf(getDriver()));
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.host").append(counter).toString(), getHost() == null ? "" : getHost());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.port").append(counter).toString(), getPort() == null ? "" : getPort());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.server").append(counter).toString(), getServer() == null ? "" : getServer());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.databasePosition").append(counter).toString(), getDatabasePosition() == null ? "" : getDatabasePosition());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.driverClass").append(counter).toString(), getDriverClass() == null ? "" : getDriverClass());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.classPath").append(counter).toString(), getClassPath() == null ? "" : getClassPath());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.url").append(counter).toString(), getUrl() == null ? "" : getUrl());
        propertyStore.setProperty(new StringBuffer("ConnectionDescriptor.option").append(counter).toString(), getOption() == null ? "" : getOption());
    }

    public String getOption() {
        return this.option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    /**
     * Kept only in memory: neither copy nor the preference methods carry this flag.
     */
    public boolean isIgnoreLimiter() {
        return ignoreLimiter;
    }

    public void setIgnoreLimiter(boolean ignoreLimiter) {
        this.ignoreLimiter = ignoreLimiter;
    }
}
