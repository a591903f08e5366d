/*
 * Completes a Properties set with annotations database connection details. fillProperties reads
 * annotations.server from the same object, parses it as a UUID and looks up the matching
 * DatabaseInfo in the DatabaseService. If an entry is found, it writes server type, host, port,
 * instance, storage group and username back into that object. fillProps is static so
 * AnnotsDbServiceListener can build property sets from any DatabaseInfo. The password is never
 * written.
 */
package com.ibm.ez.ann.configuration.config;

import com.ez.eclient.configuration.synchro.service.PropertiesInterceptor;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.internal.utils.ServiceUtils;

import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotsConfigurationWrapper implements PropertiesInterceptor{
	
	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.";

	private static final Logger L = LoggerFactory.getLogger(AnnotsConfigurationWrapper.class);
	
	/**
	 * Fetched lazily on the first fillProperties call, and fetched again on every call while it is
	 * still null.
	 */
	DatabaseService dbServ;
	
	private void ensureDBService() {
		dbServ = ServiceUtils.getService(DatabaseService.class);
		if (dbServ == null) {
			L.warn("database service null!");
		}
	}
	
	@Override
	public void fillProperties(Properties prop) {
		if (prop == null){
			L.warn("given properties is NULL; stop here");
			return;
		}
		if (dbServ == null){
			ensureDBService();
		}
		DatabaseInfo dbInfo = null;
		// A missing key leaves prop unchanged apart from the log. A value that is not a UUID
		// string makes UUID.fromString throw IllegalArgumentException to the caller.
		String serverId = (String) prop.get("annotations.server");
		if (serverId == null) {
			L.error("db server null for annotations repo!");
			dbInfo = null;
		} else {
			UUID uSrv = UUID.fromString(serverId);
			dbInfo = (dbServ != null) ? dbServ.getEntities().get(uSrv) : null;
		}
		if (dbInfo != null){
			fillProps(dbInfo, prop);
		}else {
			L.warn("database info null for serverid={}", serverId);
		}

	}
	
	/**
	 * fills <i>prop</i> with values from <i>dbInfo</i> 
	 * @param dbInfo
	 * @param prop
	 */
	static void fillProps(DatabaseInfo dbInfo, Properties prop) {
		prop.put("annotations.servertype",dbInfo.getServerType());
		prop.put("annotations.host",dbInfo.getHost());
		// The port is stored as its string form, so prop always holds strings for this key.
		prop.put("annotations.port",String.valueOf(dbInfo.getPort()));
		prop.put("annotations.instance",dbInfo.getInstance());
		// A null storage group is written as an empty string because Properties, a Hashtable,
		// throws NullPointerException on null values. The other getters are put as returned.
		prop.put("annotations.storagegroup",dbInfo.getStorageGroup() != null ? dbInfo.getStorageGroup() : "");
		prop.put("annotations.username",dbInfo.getUsername());
	}
}
