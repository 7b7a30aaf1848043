/*
 * Mutable global switches; DEBUG gates console redirection and diagnostic output.
 */
package com.norlano.udbc.se;

public class DebugUtilities {

    public static boolean TO_DATABASE = true;
    public static boolean DEBUG = true;
    
    public static boolean FEATURE_CONVERT_TYPES_DIALOG_FORCE_OPEN = true;

}
