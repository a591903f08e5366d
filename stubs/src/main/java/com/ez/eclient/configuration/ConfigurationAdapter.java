/*
 * Stand-in for the host's configuration wrapper: hands every path on to the wrapped configuration.
 */
package com.ez.eclient.configuration;

public class ConfigurationAdapter implements Configuration {

	protected Configuration c;

	public ConfigurationAdapter(Configuration c) {
		this.c = c;
	}

	@Override
	public Object getObject(String path) {
		return c.getObject(path);
	}
}
