/*
 * Stand-in for the host's preferences service: a group's key is read from the workspace scope,
 * else from the server scope, else the default is given.
 */
package com.ez.eclient.preferences.service;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;

import org.eclipse.jface.preference.IPreferenceStore;

public class DynamicPreferencesService {

	/**
	 * @param context
	 *            the host's evaluation context; the stand-in has one set of scopes only
	 */
	public String getString(String group, String key, String def, Object context) {
		for (IPreferenceStore store : new IPreferenceStore[] { PreferenceStoreFactory.createWorkspacePreferences(group),
				PreferenceStoreFactory.createServerPreferences(group) }) {
			if (store.contains(key) && !store.getString(key).isEmpty()) {
				return store.getString(key);
			}
		}
		return def;
	}
}
