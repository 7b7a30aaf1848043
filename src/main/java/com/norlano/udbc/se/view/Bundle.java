/*
 * Loads the properties bundle whose base name is this class's full name once, when the class is
 * initialized, and serves its strings, formatted messages and resource URLs through static
 * lookups. A missing key yields null from getString and getResource, and "!key!" from the
 * formatting methods.
 */
package com.norlano.udbc.se.view;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Bundle {
    private static ResourceBundle resourceBundle;
    static java.lang.Class bundleClass = null;

    static {
        try {
            if (bundleClass == null) {
            	Class c = Class.forName("com.norlano.udbc.se.view.Bundle");
            	bundleClass = c;
            }
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // If no matching properties bundle exists, getBundle throws MissingResourceException here
        // and the class fails to initialize.
        resourceBundle = ResourceBundle.getBundle(bundleClass.getName());
    }

    static public ResourceBundle getBundle() {
        return resourceBundle;
    }
    
    public static URL getResource(String key){
        String name = getString(key);
        // The key's value is taken as a resource path resolved against this class, so a relative
        // name is looked up in this package.
        return name == null ? null : bundleClass.getResource(name);
    }
    
    public static String getFormattedString(String key, Object arg)  {
        String format = null;
        try {
            format = resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return new StringBuffer("!").append(key).append("!").toString();
        }
        // A null argument becomes an empty string, so a pattern such as "Table {0}" yields "Table
        // ".
        if (arg == null)
         arg = ""; //$NON-NLS-1$
        return MessageFormat.format(format, arg);
    }

    public static String getFormattedString(String key, Object[] args){
        String format = getString(key);
        return format == null ? "!" + key + "!" : MessageFormat.format(format, args);
    }    
    
    public static String getString(String key){
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            return null;
        }
    }

}
