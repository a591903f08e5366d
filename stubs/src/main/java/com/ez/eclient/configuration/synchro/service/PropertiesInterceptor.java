/*
 * Stand-in for the host's hook that completes the properties of a configuration before they are
 * synchronised.
 */
package com.ez.eclient.configuration.synchro.service;

import java.util.Properties;

public interface PropertiesInterceptor {

	void fillProperties(Properties prop);
}
