/*
 * Gives static access to the resource bundle named after this class, loaded once when the class
 * initializes. getString turns a missing key into null instead of an exception, and the other
 * methods build on that. getResource resolves the looked-up string as a resource relative to this
 * class. The formatting methods substitute arguments with MessageFormat and return "!key!" when
 * the key is absent.
 */
package com.norlano.udbc.se;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Bundle {
    private static ResourceBundle resourceBundle;

    static {
        resourceBundle = ResourceBundle.getBundle(Bundle.class.getName());
    }

    public static ResourceBundle getBundle() {
        return resourceBundle;
    }

    public static URL getResource(String key) {
        URL result;
        String name = getString(key);
        if (name == null) {
            result = null;
        } else {
            // A relative name resolves against this class's package and a leading "/" against the
            // classpath root, so the bundle value must follow that form.
            result = Bundle.class.getResource(name);
        }
        return result;
    }

    public static String getFormattedString(String key, Object object) {
        String format = null;
        try {
            format = getString(key);
            if (format == null)
                return "" + '!' + key + '!';
        } catch (MissingResourceException e) {
            return "" + '!' + key + '!';
        }
        // A null argument becomes "", so a pattern like "Version {0}" yields "Version " rather
        // than "Version null".
        if (object == null)
            object = "";
        return MessageFormat.format(format, object);
    }

    public static String getFormattedString(String key, Object[] args) {
        String format = getString(key);
        // The array elements fill {0}, {1} and so on in order.
        return format == null ? "!" + key + "!" : MessageFormat.format(format, args);
    }

    public static String getString(String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            return null;
        }
    }
}
