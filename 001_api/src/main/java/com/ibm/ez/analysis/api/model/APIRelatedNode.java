package com.ibm.ez.analysis.api.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allow to close the model intents from command<br/>
 * Prevents access to model sources, not necessary for command developers
 * 
 */
public class APIRelatedNode {
	/** Copyright string */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; 	//$NON-NLS-1$
	
	/** the Logger logger for this class */
	private static final Logger L = LoggerFactory.getLogger(APIRelatedNode.class);

	/**
	 * May be null. Every getter below checks it and falls back to an empty string or false instead
	 * of throwing.
	 */
	ApiInterface node;

	/**
	 * constructor that sets the model source into this object
	 * 
	 * @param node
	 *            the model source
	 */
	public APIRelatedNode(ApiInterface node) {
		this.node = node;
	}

	/**
	 * Returns true, if services is indicated on model,false if API.
	 * 
	 * @return <code>true</code> if it is service
	 */
	public boolean isService() {
		return (node != null) ? ApiInterface.Type.SERVICE.equals(node.getType()) : false;
	}

	/**
	 * Get the URL indicated on the model
	 * 
	 * @return the URL of this service/API
	 */
	public String getUrl() {
		// Stays "" only when node or its info map is null. An info map without a url entry yields
		// null.
		String url = "";
		if (node != null && node.getInfo() != null) {
			url = (String) node.getInfo().get(Model.URL_KEY);
		} else {
			L.debug("model is empty when search for URL");
		}
		return url;
	}

	/**
	 * return the target name
	 * 
	 * @return the target name
	 */
	public String getTargetName() {
		String targetName = "";
		if (node != null) {
			// For API nodes the result is "" and nothing is logged, because only services carry a
			// target.
			if (ApiInterface.Type.SERVICE.equals(node.getType())) {
				if (node.getInfo() != null) {
					targetName = (String) node.getInfo().get(Model.TARGET_KEY);
				} else {
					L.debug("model is empty when search for targetName");
				}
			}
		} else {
			L.debug("model is null when search for targetName");
		}
		return targetName;
	}

	/**
	 * return the service provider
	 * 
	 * @return the service provider
	 */
	public String getServiceProvider() {
		String name = "";
		if (node != null) {
			// Same rule as for the target: API nodes always give "".
			if (ApiInterface.Type.SERVICE.equals(node.getType())) {
				if (node.getInfo() != null) {
					name = (String) node.getInfo().get(Model.SERVICE_PROVIDER_KEY);
				} else {
					L.debug("model is empty when search for serviceProvider");
				}
			}
		} else {
			L.debug("model is null when search for serviceProvider");
		}
		return name;
	}

	/**
	 * return the name of this service/api
	 * 
	 * @return the name of this service/api
	 */
	public String getName() {
		String s = "";
		if (node != null) {
			s = node.getName();
		} else {
			L.debug("model is empty when search for name");
		}
		return s;
	}

	/**
	 * 
	 * return the type of the model (api or service)
	 * 
	 * @return the type of the model (api or service)
	 */
	public String getType() {
		String s = "";
		if (node != null) {
			// Returns the localized display name of the type, not the enum constant name, so the
			// text depends on the resource bundle.
			s = node.getType().getName();
		} else {
			L.debug("model is empty when search for type");
		}
		return s;
	}

}
