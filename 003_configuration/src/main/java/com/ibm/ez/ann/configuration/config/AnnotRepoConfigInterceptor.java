/*
 * Serves the seven annotations.* connection keys (server type, host, port, instance, storage
 * group, username, password) from a DatabaseInfo entry and passes every other path to the wrapped
 * configuration. The first such lookup reads annotations.server from the wrapped configuration,
 * parses it as a UUID and finds the matching entry in the DatabaseService obtained at
 * construction. The id and entry are then kept and reused for later lookups.
 */
package com.ibm.ez.ann.configuration.config;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.ConfigurationAdapter;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.internal.utils.ServiceUtils;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public class AnnotRepoConfigInterceptor extends ConfigurationAdapter {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.";

	private static final Logger L = LoggerFactory.getLogger(AnnotRepoConfigInterceptor.class);

	final DatabaseService dbServ;

	/**
	 * While this stays null, each database key lookup retries reading it. Once it is set it is
	 * never read again, so later changes to annotations.server are not seen by this instance.
	 */
	String serverId = null;

	DatabaseInfo dbInfo = null;

	/**
	 * @param c
	 *            wrapped configuration object
	 */
	protected AnnotRepoConfigInterceptor(Configuration c) {
		super(c);
		// Looked up once only; if it is null, every database key returns null for the life of this
		// object.
		dbServ = ServiceUtils.getService(DatabaseService.class);
		if (dbServ == null) {
			L.warn("database service null!");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ez.eclient.configuration.ConfigurationAdapter#getObject(java.
	 * lang.String)
	 */
	@Override
	public Object getObject(String path) {
		// Each database branch returns null when no entry was found, rather than falling back to
		// the wrapped configuration.
		if (path.equals("annotations.servertype")) {
			ensureServer();
			return dbInfo != null ? dbInfo.getServerType() : null;
		} else if (path.equals("annotations.host")) {
			ensureServer();
			return dbInfo != null ? dbInfo.getHost() : null;
		} else if (path.equals("annotations.port")) {
			ensureServer();
			return dbInfo != null ? dbInfo.getPort() : null;
		} else if (path.equals("annotations.instance")) {
			ensureServer();
			return dbInfo != null ? dbInfo.getInstance() : null;
		} else if (path.equals("annotations.storagegroup")) {
			ensureServer();
			return dbInfo != null ? dbInfo.getStorageGroup() : null;
		} else if (path.equals("annotations.username")) {
			ensureServer();
			return dbInfo != null ? dbInfo.getUsername() : null;
		} else if (path.equals("annotations.password")) {
			ensureServer();
			return dbInfo != null ? dbInfo.getPassword() : null;
		} else {
			return c.getObject(path);
		}
	}

	private void ensureServer() {
		if (serverId == null) {
			// This path matches no branch in getObject, so it goes straight to the wrapped
			// configuration without recursing.
			serverId = (String) getObject("annotations.server");
			if (serverId == null) {
				L.error("db server null for annotations repo!");
				dbInfo = null;
			} else {
				// A value that is not a UUID string throws IllegalArgumentException here. serverId
				// is already set by then, so later calls skip the lookup and dbInfo stays null.
				UUID uSrv = UUID.fromString(serverId);
				dbInfo = (dbServ != null) ? dbServ.getEntities().get(uSrv) : null;
			}
		}
	}
}
