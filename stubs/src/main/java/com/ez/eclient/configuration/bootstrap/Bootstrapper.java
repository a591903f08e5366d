/*
 * Stand-in for the host's bootstrapper: it records the configurations that participants register
 * and, asked for one of them in a scope, builds it from that group's preferences and passes it
 * through the registered interceptor factory.
 */
package com.ez.eclient.configuration.bootstrap;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.service.ConfigurationInterceptorFactory;
import com.ez.eclient.configuration.synchro.SynchronizablePropertiesService;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationListener;
import com.ez.eclient.preferences.ui.PreferenceStoreFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

public class Bootstrapper {

	private final Map<String, ConfigurationDescription> descriptions = new LinkedHashMap<>();
	private final Map<String, ConfigurationInterceptorFactory> factories = new LinkedHashMap<>();
	private final SynchronizablePropertiesService synchronizer;

	/**
	 * @param synchronizer
	 *            where the listeners of registered configurations are added
	 */
	public Bootstrapper(SynchronizablePropertiesService synchronizer) {
		this.synchronizer = synchronizer;
	}

	public void registerEclipseConfiguration(ConfigurationDescription description, ConfigurationListener listener) {
		registerConfiguration(description, listener, null);
	}

	public void registerConfiguration(ConfigurationDescription description, ConfigurationListener listener,
			ConfigurationInterceptorFactory factory) {
		descriptions.put(description.getId(), description);
		factories.put(description.getId(), factory);
		if (listener != null) {
			synchronizer.addListener(description, listener);
		}
	}

	public List<ConfigurationDescription> getDescriptions() {
		return new ArrayList<>(descriptions.values());
	}

	/**
	 * @param scope
	 *            "workspace" for the workspace preferences, any other for the server ones
	 * @return the registered configuration of that id in that scope, or null when none is
	 *         registered
	 */
	public Configuration getConfiguration(String id, String scope, String uniqueid) {
		if (!descriptions.containsKey(id)) {
			return null;
		}
		IPreferenceStore store = "workspace".equals(scope) ? PreferenceStoreFactory.createWorkspacePreferences(id) //$NON-NLS-1$
				: PreferenceStoreFactory.createServerPreferences(id);
		Configuration config = path -> store.contains(path) ? store.getString(path) : null;
		ConfigurationInterceptorFactory factory = factories.get(id);
		return factory != null ? factory.create(scope, uniqueid, config) : config;
	}
}
