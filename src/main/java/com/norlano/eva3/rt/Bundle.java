/*
 * Loads a resource bundle named after this class once, during class initialization, and answers
 * string, formatted-message and resource-URL lookups from it. Every key lookup goes through
 * getString, which gives null for a missing key. The formatters turn that null into the key
 * between exclamation marks, and getResource returns null.
 */
package com.norlano.eva3.rt;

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
				cls = bundleClass = Class.forName("com.norlano.eva3.rt.Bundle");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		// The base name equals the class name, so the properties live beside this class; a missing
		// bundle makes class initialization fail.
		resourceBundle = ResourceBundle.getBundle(cls.getName());
	}

	public static ResourceBundle getBundle() {
		return resourceBundle;
	}

	public static URL getResource(String key) {
		String name = getString(key);
		if (name == null) {
			return null;
		}
		Class cls = bundleClass;
		if (cls == null) {
			try {
				cls = bundleClass = Class.forName("com.norlano.eva3.rt.Bundle");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(
						ex.getMessage());
			}
		}
		// A relative path taken from the bundle is resolved within this class's package.
		return cls.getResource(name);
	}

	public static String getFormattedString(String key, Object arg) {
		String format = null;
		// getString swallows MissingResourceException, so a missing key shows up as a null
		// result and takes the same fallback.
		try {
			format = getString(key);
		} catch (MissingResourceException ex) {
			return "!" + key + "!";
		}
		if (format == null) {
			return "!" + key + "!";
		}
		// MessageFormat would print a null argument as null, so it becomes an empty string
		// instead.
		if (arg == null) {
			arg = "";
		}
		return MessageFormat.format(format, arg);
	}

	public static String getFormattedString(String key, Object args[]) {
		String format = getString(key);
		if (format == null) {
			return "!" + key + "!";
		}
		// Array elements fill placeholders by index: pattern a={0} b={1} with {1, 2} gives a=1
		// b=2.
		return MessageFormat.format(format, args);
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
