/*
 * Loads a resource bundle named after this class once, during class initialization, and serves
 * strings, formatted messages and class-relative resource URLs from it. getString is the single
 * key lookup and answers null for a missing key. getResource passes that null on, and both
 * formatters replace it with the key between exclamation marks.
 */
package com.norlano.eva3.rt.dbx;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Bundle {

    private static ResourceBundle resourceBundle;
    static Class bundleClass;
    static {
        Class cls = bundleClass;
        if (cls == null)
            try {
                cls = bundleClass = Class.forName("com.norlano.eva3.rt.dbx.Bundle");
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        // The base name is this class's full name; if no matching properties exist, getBundle
        // throws and the class fails to initialize.
        resourceBundle = ResourceBundle.getBundle(cls.getName());
    }

    public static ResourceBundle getBundle() {
        return resourceBundle;
    }

    public static URL getResource(String key) {
        String name = getString(key);
        if (name == null)
            return null;
        Class cls = bundleClass;
        if (cls == null)
            try {
                cls = bundleClass = Class.forName("com.norlano.eva3.rt.dbx.Bundle");
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        // The bundle value is treated as a path relative to this class's package unless it starts
        // with a slash.
        return cls.getResource(name);
    }

    public static String getFormattedString(String key, Object arg) {
        String format = null;
        try {
            format = getString(key);
        } catch (MissingResourceException ex) {
            return (new StringBuffer()).append("!").append(key).append("!").toString();
        }
        // getString already catches MissingResourceException, so a missing key arrives here as
        // null: key x.y yields !x.y!.
        if (format == null)
            return (new StringBuffer()).append("!").append(key).append("!").toString();
        // A null argument would be printed as null, so an empty string is passed instead.
        if (arg == null)
            arg = "";
        return MessageFormat.format(format, arg);
    }

    public static String getFormattedString(String key, Object args[]) {
        String format = getString(key);
        // Arguments fill placeholders by index: pattern a={0} b={1} with {1, 2} gives a=1 b=2.
        return format == null ? "!" + key + "!" : MessageFormat.format(format, args);
    }

    public static String getString(String key) {
        String value;
        try {
            value = resourceBundle.getString(key);
        } catch (MissingResourceException ex) {
            return null;
        }
        return value;
    }

}
