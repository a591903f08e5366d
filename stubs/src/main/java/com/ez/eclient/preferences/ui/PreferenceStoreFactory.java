/*
 * Stand-in for the host's preference scopes: each group is a properties file, server scope in the
 * folder named by ez.server.area (default ~/.ez/server), workspace scope in the workspace's
 * .metadata folder.
 */
package com.ez.eclient.preferences.ui;

import com.ez.internal.utils.PathUtils;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;
import org.slf4j.LoggerFactory;

public class PreferenceStoreFactory {

	public static PreferenceStore createServerPreferences(String group) {
		File folder = new File(System.getProperty("ez.server.area", System.getProperty("user.home") + "/.ez/server"));
		return open(new File(folder, group + ".prefs"));
	}

	public static PreferenceStore createWorkspacePreferences(String group) {
		return open(new File(PathUtils.METADATA_FOLDER, group + ".prefs"));
	}

	private static PreferenceStore open(File file) {
		file.getParentFile().mkdirs();
		PreferenceStore store = new PreferenceStore(file.getPath());
		if (file.exists()) {
			try {
				store.load();
			} catch (IOException e) {
				LoggerFactory.getLogger(PreferenceStoreFactory.class).error("cannot read {}", file, e);
			}
		}
		return store;
	}
}
