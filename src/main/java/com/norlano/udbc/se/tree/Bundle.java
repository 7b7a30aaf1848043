/*
 * Reads localized strings and resource locations from one resource bundle named after this class
 * and loaded once when the class initializes. Lookups return null for missing keys, and the
 * formatting methods turn that null into a "!key!" marker.
 */
package com.norlano.udbc.se.tree;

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
      String name = getString(key);
      // The bundle value is a resource name that is resolved against this class, so a missing key
      // gives null instead of a URL.
      if (name == null) return null;
      else return Bundle.class.getResource(name);
   }

   public static String getFormattedString(String key, Object argument) {
      String format=null;
      try {
         format = getString(key);
      }
      catch (MissingResourceException e) {
         return new StringBuffer("!").append(key).append("!").toString(); //$NON-NLS-1$ //$NON-NLS-2$
      }
      if (format == null)
         return new StringBuffer("!").append(key).append("!").toString(); //$NON-NLS-1$ //$NON-NLS-2$
      // A null argument is formatted as an empty string, so a pattern such as "Hi {0}" gives "Hi "
      // rather than "Hi null".
      if (argument == null)
         argument = ""; //$NON-NLS-1$
      return MessageFormat.format(format, argument);
   }

   public static String getFormattedString(String key, Object[] arguments) {
      String format = getString(key);
      return format == null ? "!" + key + "!" : MessageFormat.format(format, arguments);
   }
   
   public static String getString(String key) {
      try {
         return resourceBundle.getString(key);
      } catch (MissingResourceException mre) {
         return null;
      }
   }
}
