/*
 * Stand-in for the host's workspace paths.
 */
package com.ez.internal.utils;

import java.io.File;

public class PathUtils {

	/**
	 * The workspace's .metadata folder, under the folder named by osgi.instance.area (default the
	 * working folder).
	 */
	public static final File METADATA_FOLDER = new File(System.getProperty("osgi.instance.area", "."), ".metadata");

	static {
		METADATA_FOLDER.mkdirs();
	}
}
