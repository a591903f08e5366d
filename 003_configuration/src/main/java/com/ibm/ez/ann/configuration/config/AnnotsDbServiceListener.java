package com.ibm.ez.ann.configuration.config;

import com.ez.eclient.configuration.synchro.PropertiesEclipseService;
import com.ez.eclient.configuration.synchro.PropertiesEclipseServiceImpl;
import com.ez.eclient.configuration.synchro.SynchronizablePropertiesService;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.impl.VersionablePropertiesReadonly;
import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.eclient.service.database.DatabaseServiceListener;
import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.internal.utils.ServiceUtils;
import com.ez.keeper.binding.ObjectEvent;

import java.util.Properties;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link DatabaseServiceListener} implementation that forwards new values to
 * the {@link SynchronizablePropertiesService} related to annotations DB server
 * 
 */
public class AnnotsDbServiceListener implements DatabaseServiceListener {

	public static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.";

	private static final Logger L = LoggerFactory.getLogger(AnnotsDbServiceListener.class);
	
	/**
	 * Both handlers overwrite serverId from preferences on every event, so the current preference
	 * decides rather than a cached value.
	 */
	DatabaseService dbServ;
	private String serverId;
	private ConfigurationDescription confDesc;
	
	public AnnotsDbServiceListener(DatabaseService databaseService,
			ConfigurationDescription configurationDescription) {
		this.dbServ =  databaseService; 
		this.confDesc = configurationDescription;
	}

	@Override
	public void databaseServerDeleted(ObjectEvent e) {
		serverId = readCurrentServer(null);
		if (serverId != null){
			// The event id is assumed to hold a UUID, and it is compared with the preference by
			// its string form.
			UUID serverid = (UUID) e.getId().getId();
			if (serverid.toString().equals(serverId)){
				// serverid was deleted; we notify about dbserver details change 
				L.warn("Server associated with annotations repository was deleted; after changes it will be applied you'll not be able to use this feature");
				// A deletion is reported the same way as a change, so the event args must hold
				// entities at index 0 (new) and index 1 (old) here too.
				dbServerDetailsChanged(e);
			}
		} // if serverId == null, then it's not available in prefs json file
	}

	@Override
	public void databaseServerChanged(ObjectEvent e) {
		serverId = readCurrentServer(null);
		if (serverId != null){
			UUID serverid = (UUID) e.getId().getId();
			if (serverid.toString().equals(serverId))
			{
				L.debug("details of annotations database server changed: {}", e);
				dbServerDetailsChanged(e);	
			}
		} // if serverId == null, then it's not available in prefs json file
	}

	private void dbServerDetailsChanged(ObjectEvent e) {
		// easiest way: just issue a SyncAvailable event to notify about the db
		// server change;
		// get old and new dbserver
		DatabaseInfo newInfo = (DatabaseInfo) ((GenericEntityImpl) e.getArgs().get(0)).getAdapter();
		DatabaseInfo oldInfo = (DatabaseInfo) ((GenericEntityImpl) e.getArgs().get(1)).getAdapter();
		L.trace("old details: {}", oldInfo);
		L.trace("new details: {}", newInfo);

		PropertiesEclipseServiceImpl eclipsePropServ = (PropertiesEclipseServiceImpl) ServiceUtils
				.getService(PropertiesEclipseService.class);
		if (eclipsePropServ != null) {
			SynchronizablePropertiesService syncServ = (SynchronizablePropertiesService) eclipsePropServ
					.getPropertiesService();
			if (syncServ != null) {
				// This is null when no preferences service is found, and new Properties(null) then
				// has no defaults.
				Properties currentProp = getCurrentProps();
				// The current values become defaults only: getProperty sees them, but get() and
				// the table itself hold just the fields that fillProps writes.
				Properties newProp = new Properties(currentProp);
				AnnotsConfigurationWrapper.fillProps(newInfo,newProp);
				Properties oldProp = new Properties(currentProp);
				AnnotsConfigurationWrapper.fillProps(oldInfo,oldProp);
				// The old snapshot keeps the current version and the new one gets the next, so a
				// current version of 4 gives old 4 and new 5.
				long version = syncServ.getCurrentVersion(confDesc);
				long nversion = version + 1;
				// This only announces that changes are available; nothing is written to
				// preferences here.
				syncServ.dispatchSyncAvailableEvent(confDesc,
						new VersionablePropertiesReadonly(confDesc, newProp,
								nversion), new VersionablePropertiesReadonly(
								confDesc, oldProp, version));
			}
		}
	}

	/**
	 * reads current db server id value from preferences json file
	 * @param srv a dynamic preferences service ; set it to null to take the default osgi one
	 * @return (serverId can be <code>null</code>, if such a key is not available in preferences)
	 */
	private String readCurrentServer(DynamicPreferencesService srv) {
		// A null argument means the OSGi-registered service is used.
		if (srv == null){
			srv = ServiceUtils.getService(DynamicPreferencesService.class);
		}
		if (srv == null) {
			L.error("no pref service available for now");
			return null;
		}
		return srv.getString(
				"general.networking.annotations", "annotations.server", null, null); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * computes a property file with current values for 'schema', 'DB' and 'DB server'
	 * @return the current properties, or <code>null</code> if no preferences service is available
	 */
	private Properties getCurrentProps() {
		Properties props = new Properties();
		DynamicPreferencesService srv = ServiceUtils
				.getService(DynamicPreferencesService.class);
		if (srv == null) {
			L.error("no pref service available for now");
			return null;
		}
		String val = srv.getString(
				"general.networking.annotations", "annotations.schema", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		// A preference that is not set is left out, because Hashtable.put throws
		// NullPointerException on a null value.
		if (val != null)
			props.put("annotations.schema",val);
		val = srv.getString(
				"general.networking.annotations", "annotations.database", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		if (val != null)
			props.put("annotations.database",val);
		val = readCurrentServer(srv);
		if (val != null)
			props.put("annotations.server",val);
		return props;
	}

}
