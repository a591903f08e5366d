package com.ibm.ez.analysis.api.preferences.pages;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ibm.ez.analysis.api.internal.Messages;

/**
 * Local API Catalog server settings preference page. The preference keys are defined
 * as follows:<p/>
 *
 *general.webservice.catalog.catalog.host - the server host name.<p/>  
 *general.webservice.catalog.catalog.port - the serever port.  <p/>
 *general.webservice.catalog.catalog.protocol - the protocol: http or https.   <p/>
 *general.webservice.catalog.catalog.authentication.type - 'none', 'basic' if BASIC authentication type is used.  <p/>
 *general.webservice.catalog.catalog.authentication.username - the username for the BASIC authentication. Only available on 'basic' authentication type.  <p/>
 *general.webservice.catalog.catalog.authentication.password - the password for the BASIC authentication. Only available on 'basic' authentication type.
 */
 public class LocalApiCatalogSettingsPage extends GlobalApiCatalogSettingsPage {
	
	/**
	 * Tag to be used for Copyright information.
	 */
	public static final String COPYRIGHT = "\n\n" //$NON-NLS-1$
			+ "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

	/**
	 * The default constructor.
	 */
	public LocalApiCatalogSettingsPage() {
		// super() builds the server store and the key map. The next lines replace the store and
		// the description, so the local page uses the same keys but reads and writes workspace
		// preferences.
		super();

		// Set after super() returns, so it is still false while the superclass constructor runs.
		isLocal = true;
		setPreferenceStore( PreferenceStoreFactory.createWorkspacePreferences("general.webservice.catalog")); //$NON-NLS-1$
		setDescription( Messages.getString(LocalApiCatalogSettingsPage.class, "page.description")); //$NON-NLS-1$
}

	@Override
	protected String getGlobalPageID() {
		// Refers back to the server-scoped page by its id.
		return GlobalApiCatalogSettingsPage.PAGE_ID;
	}

}
