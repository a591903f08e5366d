/*
 * Registers the API catalog configuration with the bootstrapper during its post-configure phase,
 * as a properties-format entry whose category and display names come from localized message keys;
 * the pre-configure phase does nothing.
 */
package com.ibm.ez.analysis.api.configuration.config;

import com.ez.eclient.configuration.bootstrap.BootstrapParticipant;
import com.ez.eclient.configuration.bootstrap.Bootstrapper;
import com.ez.eclient.configuration.bootstrap.internal.Messages;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationFormat;

import java.util.Properties;

/**
 *
 * Bootstrap participant that registers the API catalog configuration.
 */
public class ConfigurationConfigurator implements BootstrapParticipant {

	/**
	 * Copyright declaration.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2017.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Left empty, so the initialization properties are never read and nothing is set up before
	 * postConfigure.
	 */
	@Override
	public void preConfigure(Properties initializationProperties) {
		
	}

	@Override
	public void postConfigure(Bootstrapper bootStrapper) {
		// The description carries the id "general.webservice.catalog", the group "common", the
		// Properties format and localized names looked up under this class; the final null is a
		// separate argument to registerEclipseConfiguration.
		bootStrapper.registerEclipseConfiguration(new ConfigurationDescription(
				"general.webservice.catalog", //$NON-NLS-1$
				"common", null, null, ConfigurationFormat.Properties, true, //$NON-NLS-1$
				Messages.getString(ConfigurationConfigurator.class, "configuration.categoryName.apiCatalog"), //$NON-NLS-1$
				Messages.getString(ConfigurationConfigurator.class, "configuration.name.apiCatalog")), //$NON-NLS-1$
				null);
	}

}
