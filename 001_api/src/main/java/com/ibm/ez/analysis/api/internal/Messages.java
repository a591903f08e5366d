package com.ibm.ez.analysis.api.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Access class for externalized strings for this plug-in
 */
public class Messages extends ExternalizeMessages {

	/** Copyright string */
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	
	/**
	 * Bundles are looked up with ResourceBundle.getBundle. The default locale and the class loader
	 * of this class decide which properties file is used.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		
		@Override
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};

	/**
	 * The constructor is private, so the class is used only through its static getString methods.
	 */
	private Messages() {
	}

	/**
	 * returns a string with a given key from the default resource bundle
	 * 
	 * @param key
	 *            the resource string key
	 * @return the internationalized resource string
	 */
	public static String getString(Class resourceClass, String key) {
		return getString(resourceClass, key, null, builder);
	}

	/**
	 * returns a string with a given key from the default resource bundle String
	 * with replaceable parameters
	 * 
	 * @param key
	 *            the resource string key
	 * @param messageArguments
	 *            the parameters to be replaced with
	 * @return the internationalized resource string
	 */
	public static String getString(Class resourceClass, String key, Object[] messageArguments) {
		return getString(resourceClass, key, messageArguments, builder);
	}
}
