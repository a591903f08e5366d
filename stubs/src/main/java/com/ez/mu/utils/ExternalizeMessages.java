/*
 * Stand-in for the host framework's message lookup base class: the bundle of a class is the
 * properties file named after the class's full name.
 */
package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ExternalizeMessages {

	/**
	 * Loads the bundle at a path, with the class loader and locale the caller chooses.
	 */
	public interface ResourceBundleBuilder {
		ResourceBundle getBundle(String bundlePath);
	}

	/**
	 * @return the text of key in the bundle of resourceClass, with args applied by MessageFormat,
	 *         or !key! when the bundle or the key is missing
	 */
	public static String getString(Class resourceClass, String key, Object[] args, ResourceBundleBuilder builder) {
		try {
			String text = builder.getBundle(resourceClass.getName()).getString(key);
			return args == null ? text : MessageFormat.format(text, args);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * The lookup of the host's own Messages classes: the default locale and this class's loader.
	 */
	protected static String lookup(Class resourceClass, String key) {
		return getString(resourceClass, key, null, ResourceBundle::getBundle);
	}
}
