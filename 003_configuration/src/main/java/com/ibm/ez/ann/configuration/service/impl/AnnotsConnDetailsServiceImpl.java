package com.ibm.ez.ann.configuration.service.impl;

import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.DatabaseInfoBuilder;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.ann.core.AnnotationsConnDetailsService;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotsConnDetailsServiceImpl implements AnnotationsConnDetailsService {

	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n5737-B16\n"
			+ "\u00a9 Copyright IBM Corp. 2003, 2019.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final Logger log = LoggerFactory.getLogger(AnnotsConnDetailsServiceImpl.class);

	private DatabaseInfo dbInfo;

	@Override
	public DatabaseInfo getAnnDbInfo() {
		// Only a non-null result is cached. A null result leaves dbInfo unset, so the next call
		// repeats the whole lookup, including the service waits.
		if (dbInfo == null) {
			dbInfo = readAnnDbInfo();
		}
		if (dbInfo == null)
			log.info("dbinfo is null");
		return dbInfo;
	}

	/**
	 * Returns null if the preference service, the server setting, the database service or the
	 * matching entity is missing.
	 */
	private DatabaseInfo readAnnDbInfo() {
		DatabaseInfo dbinfo = null;
		DynamicPreferencesService srv = ServiceUtils
				.getService(DynamicPreferencesService.class);
		if (srv == null) {
			log.error("no pref service available for now");
			return dbinfo;
		}

		// get server details
		String val = srv.getString("general.networking.annotations", "annotations.server", null, null);
		if (val == null) {
			log.error("server is not set for annotations in CCS! cannot continue!");
			return dbinfo;
		}

		// the database service may not be registered yet; ask up to three times, waiting between attempts
		DatabaseService dbsrv = null;
		for (int k = 0; k < 3 && dbsrv == null; k++) {
			dbsrv = ServiceUtils.getService(DatabaseService.class);
			if (dbsrv == null) {
				// Each failed attempt waits 3000 ms, including the last, so giving up takes about
				// 9 seconds.
				long t = 3 * 1000;
				log.trace("database service is null; will wait {}sec and ask again", (t / 1000));
				// wait() must hold this object's monitor.
				synchronized (this) {
					try {
						this.wait(t);
					} catch (InterruptedException e) {
						// An interrupt ends this wait early and is kept for the caller; the
						// next attempts do not wait then.
						log.trace("", e);
						Thread.currentThread().interrupt();
					}
				}
			}
		}
		if (dbsrv == null) {
			log.error("database service is null!");
			return dbinfo;
		}
		// A value that is not a UUID string makes this throw IllegalArgumentException.
		UUID serverid = UUID.fromString(val);
		dbinfo = dbsrv.getEntities().get(serverid);
		if (dbinfo == null) {
			log.error("no details found for serverId={}", val);
		} else {
			// Database and schema come from the preferences and override the registered entity's
			// values, unless the preferences return null.
			DatabaseInfoBuilder dbBuilder = DatabaseInfoBuilder.from(dbinfo);
			val = srv.getString("general.networking.annotations", "annotations.database", null, null);
			if (val != null)
				dbBuilder.setDatabase(val);
			val = srv.getString("general.networking.annotations", "annotations.schema", null, null);
			if (val != null)
				dbBuilder.setSchema(val);
			dbinfo = dbBuilder.build();
		}

		return dbinfo;
	}
}
