package com.ibm.ez.analysis.api.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Class that covers the model(s) intents and encapsulates the information in a
 * standard format, made by services (and subservices) <br/> Provides access to
 * the information for API
 * 
 *
 */
public class Model {

	/** Copyright string */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; 	//$NON-NLS-1$

	private static final String TARGET_TYPE_KEY = "target.type";

	// keys
	public static final String TARGET_KEY = "target";
	public static final String SERVICE_NAME_KEY = "service.name";
	public static final String SERVICE_PROVIDER_KEY = "service.provider";
	public static final String TIMESTAMP_KEY = "timestamp";
	public static final String URL_KEY = "url";
	public static final String NAME_KEY = "name";
	
	/**
	 * apiModel and apiToService share the same key, the API URL. addAPI writes both, so
	 * getServices finds an entry for every name from getApiNames.
	 */
	protected Map<String, Map<String, Object>> services; // list of services (key:name)
	protected Map<String, List<String>> apiToService; // list of services for API
	protected List<String> noApiService; // list of services (key:name) without API
	protected Map<String, Map<String, Object>> apiModel; // list of APIs (key:url)

	@SuppressWarnings("nls")
	public Model() {
		services = new HashMap<>();
		apiToService = new HashMap<>();
		noApiService = new ArrayList<>();
		apiModel = new HashMap<>();
	}

	/*
	 * API
	 */

	/**
	 * Gets the API names
	 * 
	 * @return API of the model
	 */
	public List<String> getApiNames() {
		// Returns a copy, so callers may change the list without touching the model.
		return new ArrayList<>(apiModel.keySet());
	}

	/**
	 * Only builds the map. It is not part of the model until it is passed to addServices.
	 */
	public Map<String, Object> newService(String name, String target, String serviceProvider) {
		Map<String, Object> srv = new HashMap<>();
		srv.put(SERVICE_NAME_KEY, name);
		srv.put(TARGET_KEY, target);
		srv.put(SERVICE_PROVIDER_KEY, serviceProvider);
		return srv;
	}

	/**
	 * Gets the services associated to the API indicated by an API name
	 * 
	 * @param api
	 *            API name
	 * @return services associated to the API indicated by an API name
	 */
	public List<Map<String, Object>> getServices(String api) {
		List<Map<String, Object>> srv = new ArrayList<>();
		// An API key never added through addAPI has no entry here and raises NullPointerException.
		for (String sName : apiToService.get(api)) {
			Map<String, Object> info = services.get(sName);
			srv.add(info);
		}
		return srv;
	}

	/**
	 * Gets services (from the services inside the data provider), which are
	 * not associated to any API
	 * 
	 * @return services (from the services inside the data provider), which are
	 *         not associated to any API
	 */
	public List<Map<String, Object>> getNoApiServices() {
		List<Map<String, Object>> srv = new ArrayList<>();
		// A name missing from services adds a null entry to the result.
		for (String sName : noApiService) {
			Map<String, Object> info = services.get(sName);
			srv.add(info);
		}
		return srv;
	}

	/**
	 * Add services objects using a map
	 * 
	 * @param services
	 */
	public void addServices(Map<String, Map<String, Object>> services) {
		this.services.putAll(services);
	}

	/**
	 * Adds service name (from the services inside the data provider) which are not
	 * associated to any API
	 * 
	 * @param services
	 *            service name (from the services inside the data provider) which
	 *            are not associated to any API
	 */
	public void addServicesWithoutAPI(Collection<String> services) {
		// Kept as a list, so adding the same name twice lists that service twice.
		noApiService.addAll(services);
	}

	public Map<String, Object> getAPI(String apiURL) {
		return apiModel.get(apiURL);
	}

	/**
	 * Adds API to the model
	 * 
	 * @param url
	 *            API URL
	 * @param apiDetails
	 *            description of the API
	 * @param apiServices
	 *            list of services associated to an API indicated by its name
	 */
	public void addAPI(String url, Map<String, Object> apiDetails, List<String> apiServices) {
		this.apiModel.put(url, apiDetails);
		apiToService.put(url, apiServices);
	}

	/**
	 * Clears the model
	 */
	public void clear() {
		// Empties all four collections. ApiFiller calls this after building its tree, so the model
		// holds no data afterwards.
		this.apiModel.clear();
		this.apiToService.clear();
		this.noApiService.clear();
		this.services.clear();
	}

	/**
	 * fill the model with the data <--- **must be implemented** Dummy implementation
	 * of this method.
	 * 
	 * @param monitor
	 * @throws Throwable
	 */
	public void fill(IProgressMonitor monitor) throws Throwable {

	}
}
