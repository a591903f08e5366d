/*
 * Stand-in for the host's synchronisation of configuration properties: it keeps the current
 * properties (and so the version) per configuration, and hands sync-available events to the
 * listeners added for that configuration.
 */
package com.ez.eclient.configuration.synchro;

import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationEvent;
import com.ez.eclient.configuration.synchro.service.ConfigurationListener;
import com.ez.eclient.configuration.synchro.service.impl.VersionablePropertiesReadonly;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SynchronizablePropertiesService {

	private final Map<ConfigurationDescription, VersionablePropertiesReadonly> current = new ConcurrentHashMap<>();
	private final Map<ConfigurationDescription, List<ConfigurationListener>> listeners = new ConcurrentHashMap<>();

	/**
	 * @return the version of the properties in use, 0 before any
	 */
	public long getCurrentVersion(ConfigurationDescription description) {
		VersionablePropertiesReadonly props = current.get(description);
		return props != null ? props.getVersion() : 0;
	}

	/**
	 * Makes these properties the ones in use for their configuration.
	 */
	public void setCurrent(VersionablePropertiesReadonly properties) {
		current.put(properties.getDescription(), properties);
	}

	public void addListener(ConfigurationDescription description, ConfigurationListener listener) {
		listeners.computeIfAbsent(description, d -> new CopyOnWriteArrayList<>()).add(listener);
	}

	/**
	 * Announces that newer properties are available; the ones in use stay until the host applies
	 * them.
	 */
	public void dispatchSyncAvailableEvent(ConfigurationDescription description, VersionablePropertiesReadonly newProperties,
			VersionablePropertiesReadonly oldProperties) {
		List<ConfigurationEvent> events = List.of(new ConfigurationEvent(description, newProperties, oldProperties));
		for (ConfigurationListener l : listeners.getOrDefault(description, List.of())) {
			l.notifyEvent(events);
		}
	}
}
