/*
 * Stand-in for the host's message lookup used by the configuration participants.
 */
package com.ez.eclient.configuration.bootstrap.internal;

import com.ez.mu.utils.ExternalizeMessages;

public class Messages extends ExternalizeMessages {

	public static String getString(Class resourceClass, String key) {
		return lookup(resourceClass, key);
	}
}
