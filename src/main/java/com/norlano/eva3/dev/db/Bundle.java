/*
 * Loads a resource bundle named after this class once, during class initialization, and answers
 * string, formatted-message and resource-URL lookups from it. getString turns a missing key into
 * null for getResource and the array formatter. Both formatters return the key wrapped in
 * exclamation marks when the key is missing.
 */
package com.norlano.eva3.dev.db;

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
				cls = bundleClass = Class
						.forName("com.norlano.eva3.dev.db.Bundle");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		// The base name is this class's full name, so the properties sit beside the class; a
		// missing bundle makes getBundle throw and class initialization fail.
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
				cls = bundleClass = Class
						.forName("com.norlano.eva3.dev.db.Bundle");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex
						.getMessage());
			}
		// The looked-up value is a path resolved against this class, so a relative name points
		// into this package.
		return cls.getResource(name);
	}

	public static String getFormattedString(String key, Object arg) {
		String format = null;
		// The bundle is read directly so that a missing key throws and is answered by the catch
		// below.
		try {
			format = resourceBundle.getString(key);
		} catch (MissingResourceException ex) {
			return (new StringBuffer()).append("!").append(key).append("!")
					.toString();
		}
		// MessageFormat prints a null argument as the word null, so it becomes an empty string and
		// a {0} placeholder renders as nothing.
		if (arg == null)
			arg = "";
		return MessageFormat.format(format, arg);
	}

	public static String getFormattedString(String key, Object args[]) {
		String format = getString(key);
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
