/*
 * Stand-in for the host's configuration event: new properties are available for a configuration.
 */
package com.ez.eclient.configuration.synchro.service;

import com.ez.eclient.configuration.synchro.service.impl.VersionablePropertiesReadonly;

public class ConfigurationEvent {

	private final ConfigurationDescription description;
	private final VersionablePropertiesReadonly newProperties;
	private final VersionablePropertiesReadonly oldProperties;

	public ConfigurationEvent(ConfigurationDescription description, VersionablePropertiesReadonly newProperties,
			VersionablePropertiesReadonly oldProperties) {
		this.description = description;
		this.newProperties = newProperties;
		this.oldProperties = oldProperties;
	}

	public VersionablePropertiesReadonly getNewProperties() {
		return newProperties;
	}

	public VersionablePropertiesReadonly getOldProperties() {
		return oldProperties;
	}

	@Override
	public String toString() {
		return "sync available for " + description.getId() + ": " + oldProperties + " -> " + newProperties; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
