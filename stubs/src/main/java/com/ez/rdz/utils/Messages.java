/*
 * Stand-in for the host's message lookup used by the mainframe analysis commands.
 */
package com.ez.rdz.utils;

import com.ez.mu.utils.ExternalizeMessages;

public class Messages extends ExternalizeMessages {

	public static String getString(Class resourceClass, String key) {
		return lookup(resourceClass, key);
	}
}
