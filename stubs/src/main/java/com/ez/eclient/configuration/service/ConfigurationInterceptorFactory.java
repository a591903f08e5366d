/*
 * Stand-in for the host's factory of configuration interceptors, asked for each configuration
 * the host builds in a scope.
 */
package com.ez.eclient.configuration.service;

import com.ez.eclient.configuration.Configuration;

public interface ConfigurationInterceptorFactory {

	Configuration create(String scope, String uniqueid, Configuration config);

	void release(String scope, String uniqueid, Configuration interceptor);
}
