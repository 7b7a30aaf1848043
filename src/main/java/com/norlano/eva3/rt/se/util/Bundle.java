/*
 * Gives access to the resource bundle named after this class's fully qualified name in the util
 * package, loaded when the class initializes; getResource turns a key's value into a URL resolved
 * relative to this class.
 */
package com.norlano.eva3.rt.se.util;

import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Bundle {

  private static ResourceBundle resourceBundle;
  static Class class$0; 

  static{
    if (class$0 == null){
      try{
        class$0 = (Class.forName("com.norlano.eva3.rt.se.util.Bundle"));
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
            class$0 = (Class.forName("com.norlano.eva3.rt.se.util.Bundle"));
          }catch (ClassNotFoundException ex){
            throw new NoClassDefFoundError (ex.getMessage());
          }
    	}
        url = class$0.getResource(name);
    }
    return url;
  }


  public static String getString(String key) {
    try{
      return resourceBundle.getString(key);
    }catch (MissingResourceException mre){
      // Returns null instead of throwing, so getResource skips the lookup for unknown keys.
      return null;
    }
  }
}
