/*
 * Supplies configuration interceptors. create wraps the given configuration in a new
 * AnnotRepoConfigInterceptor only when the scope is exactly "server", and returns it unchanged for
 * every other scope. This way annotations database keys are resolved from the database service
 * only at server scope. release only logs, since the factory keeps nothing per scope or id.
 */
package com.ibm.ez.ann.configuration.config;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.service.ConfigurationInterceptorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotRepoConfigInterceptorFactory implements ConfigurationInterceptorFactory
{
	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.";
	
	private static Logger L = LoggerFactory.getLogger(AnnotRepoConfigInterceptorFactory.class);

	public AnnotRepoConfigInterceptorFactory()
	{
		//noop
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.eclient.configuration.service.ConfigurationInterceptorFactory#create(
	 * java.lang.String, java.lang.String,
	 * com.ez.eclient.configuration.Configuration)
	 */
	@Override
	public Configuration create(String scope, String uniqueid, Configuration config)
	{
		Configuration result = config;

		// The comparison is case-sensitive, and a null scope throws NullPointerException here.
		if (scope.equals("server"))
		{
			L.debug("Create interceptor for {}::{}", scope, uniqueid); //$NON-NLS-1$
			result = new AnnotRepoConfigInterceptor(result);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.eclient.configuration.service.ConfigurationInterceptorFactory#release
	 * (java.lang.String, java.lang.String,
	 * com.ez.eclient.configuration.Configuration)
	 */
	@Override
	public void release(String scope, String uniqueid, Configuration interceptor)
	{
		// Nothing to free, because create keeps no reference to the wrappers it returns.
		L.debug("Release interceptor for {}::{}", scope, uniqueid); //$NON-NLS-1$
	}
}
