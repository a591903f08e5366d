/*
 * Stand-in for the host's read-only snapshot of a configuration's properties at one version.
 */
package com.ez.eclient.configuration.synchro.service.impl;

import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;

import java.util.Properties;
import java.util.TreeMap;

public class VersionablePropertiesReadonly {

	private final ConfigurationDescription description;
	private final Properties properties;
	private final long version;

	public VersionablePropertiesReadonly(ConfigurationDescription description, Properties properties, long version) {
		this.description = description;
		this.properties = properties;
		this.version = version;
	}

	public ConfigurationDescription getDescription() {
		return description;
	}

	/**
	 * @return the value of key, defaults included
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public long getVersion() {
		return version;
	}

	@Override
	public String toString() {
		TreeMap<String, String> all = new TreeMap<>();
		properties.stringPropertyNames().forEach(k -> all.put(k, properties.getProperty(k)));
		return "v" + version + " " + all; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
