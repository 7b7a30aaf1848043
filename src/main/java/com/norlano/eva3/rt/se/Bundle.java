/*
 * Looks up localized texts in the resource bundle named after this class's fully qualified name,
 * which is loaded once when the class initializes. A missing key gives null from getString and
 * getResource, and the marker "!key!" from the formatting methods, which pass the found pattern to
 * MessageFormat.
 */
package com.norlano.eva3.rt.se;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Bundle {

  private static ResourceBundle resourceBundle;
  /**
   * Holds the Class object whose name selects the bundle and which resolves resource paths; the
   * static initializer fills it.
   */
  static Class class$0; 

  static{
    if (class$0 == null){
      try{
        class$0 = (Class.forName("com.norlano.eva3.rt.se.Bundle"));
      }catch (ClassNotFoundException ex){
        throw new NoClassDefFoundError (ex.getMessage());
      }
    }
    resourceBundle = ResourceBundle.getBundle(class$0.getName());
  }


  public static ResourceBundle getBundle(){
    return resourceBundle;
  }

  public static URL getResource(String key){
    String name = getString(key);
    URL url = null;
    if (name != null){
    	if (class$0 == null){
          try{
            class$0 = (Class.forName("com.norlano.eva3.rt.se.Bundle"));
          }catch (ClassNotFoundException ex){
            throw new NoClassDefFoundError (ex.getMessage());
          }
    	}
        // The key's value is a resource name resolved relative to this class's package unless it
        // starts with a slash; the result is null when the key or the resource is missing.
        url = class$0.getResource(name);
    }
    return url;
  }

  public static String getFormattedString(String key, Object arguments) {
    String formatString = null;
    try{
      formatString = resourceBundle.getString(key);
    }catch(MissingResourceException mre){
      return "!"+key+"!";
    }
    // A null argument becomes an empty string, so {0} renders as nothing; e.g. pattern "Row {0}"
    // with 5 gives "Row 5".
    if( arguments == null )
      arguments = "";
    return MessageFormat.format(formatString, arguments);
  }

  /**
   * A missing key gives the same "!key!" fallback.
   */
  public static String getFormattedString(String key, Object[] arguments) {
    String format = getString(key);
    return format == null ? "!" + key + "!" : MessageFormat.format(format, arguments);
  }

  public static String getString(String key) {
    try{
      return resourceBundle.getString(key);
    }catch (MissingResourceException mre){
      return null;
    }
  }
}
