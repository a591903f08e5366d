package com.ibm.ez.analysis.api.preferences.pages;

import com.ez.common.ui.preferences.pages.GlobalWebServicePrefPage;
import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ibm.ez.analysis.api.internal.Messages;

import java.util.HashMap;

/**
 * API Catalog server settings preference page. The preference keys are defined
 * as follows: <p/>   general.webservice.catalog.catalog.host - the server host name.
 *  general.webservice.catalog.catalog.port - the serever port.  
 * general.webservice.catalog.catalog.protocol - the protocol: http or https.  
 * general.webservice.catalog.catalog.authentication.type - 'none', 'basic' if
 * BASIC authentication type is used.  
 * general.webservice.catalog.catalog.authentication.username - the username
 * for the BASIC authentication. Only available on 'basic' authentication type.  
 * general.webservice.catalog.catalog.authentication.password - the password for
 * the BASIC authentication. Only available on 'basic' authentication type.
 * 
 *
 */
public class GlobalApiCatalogSettingsPage extends GlobalWebServicePrefPage {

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
	 * Identifier that the local page returns from getGlobalPageID to refer back to this page.
	 */
	public static final String PAGE_ID = "com.ibm.ez.analysis.catalog.globalsettingspage"; //$NON-NLS-1$

	public GlobalApiCatalogSettingsPage() {
		// The store is server-scoped under "general.webservice.catalog". The keys set in init are
		// relative to that node.
		super(Messages.getString(GlobalApiCatalogSettingsPage.class, "page.description"), //$NON-NLS-1$
				PreferenceStoreFactory.createServerPreferences("general.webservice.catalog")); //$NON-NLS-1$

		// The key map is built only after the superclass constructor returns, so it is not yet set
		// while super() runs.
		init();
	}

	/**
	 * Initializes the collection of preference keys.
	 */
	private void init() {
		// Maps a short key to its store key. With the node prefix, "host" resolves to
		// general.webservice.catalog.catalog.host.
		prefKeys = new HashMap<String, String>();

		prefKeys.put("host", "catalog.host"); //$NON-NLS-1$ //$NON-NLS-2$
		prefKeys.put("port", "catalog.port"); //$NON-NLS-1$ //$NON-NLS-2$
		prefKeys.put("protocol", "catalog.protocol"); //$NON-NLS-1$ //$NON-NLS-2$
		prefKeys.put("authentication.type", "catalog.authentication.type"); //$NON-NLS-1$ //$NON-NLS-2$
		prefKeys.put("authentication.username", "catalog.authentication.username"); //$NON-NLS-1$ //$NON-NLS-2$
		prefKeys.put("authentication.password", "catalog.authentication.password"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	/*
	 * The global page has no global page of its own to refer to.
	 */
	protected String getGlobalPageID() {
		return null;
	}
}
