package com.ibm.ez.analysis.api.model.impl;

import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.PathUtils;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.internal.PasswordUtils;
import com.ibm.ez.analysis.api.internal.Activator;
import com.ibm.ez.analysis.api.internal.Messages;
import com.ibm.ez.analysis.api.model.ApiInterface;
import com.ibm.ez.analysis.api.model.IAPIFillerService;
import com.ibm.ez.analysis.api.model.Model;
import com.ibm.ez.analysis.api.model.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main model holder, <br/>
 * It will read the cache and if needed refresh the model by reading again the
 * services and API
 */
public class ApiFiller implements IAPIFillerService {

	/** the Logger logger for this class */
	private static final Logger L = LoggerFactory.getLogger(ApiFiller.class);

	// informations for the chached file

	// main section tag
	private static final String SERVICES_KEY = "services";
	private static final String APIS_KEY = "apis";

	// file name
	private static final String API_FILE_NAME = "api";

	// format of the file configuration

	// separator: between service/api attributes
	private static final String INTERNAL_SEPARATOR = "^";

	// separator: show the end of one service/api
	private static final String ENTITY_SEPARATOR = "|";

	// Need to create a String compatible with a regular expression
	private static final String ESCAPED_INT_SEPARATOR = "\\" + INTERNAL_SEPARATOR;
	/**
	 * Example: "\\|" splits "a|b" into a and b, while a bare "|" is an empty alternation and
	 * splits between every character. The semicolon below is not a regex metacharacter and needs
	 * no escape.
	 */
	private static final String ESCAPED_ENT_SEPARATOR = "\\" + ENTITY_SEPARATOR;
	private static final String SERVICES_SEPARATOR = ";";

	// empty String cannot be saved (will be trimmed)
	private static final String EMPTY_STRING = "**ez**";

	/**
	 * Holds only Node instances, since buildTree adds nothing else; the casts in save and
	 * getAPIs(Node) rely on this. Each rebuild replaces the set instead of clearing it.
	 */
	volatile Set<ApiInterface> tree;

	/**
	 * Reads the cached file at once, so getAPIs returns the last saved data before any refresh.
	 */
	public ApiFiller() {
		tree = new HashSet<>();
		synchronized (this) {
			loadSaved();
		}
	}

	/**
	 * Loads the saved file and creates a model with it.<br/>
	 * This method is expected to be called when there is no model in the cache.<br/>
	 * 
	 * This method must be used inside a synchronized block in order to access tree.
	 * The tree must be cleaned up (if necessary) before call this method.<br/>
	 * **Shouldn't be called kon UI thread
	 */
	@SuppressWarnings("nls")
	private void loadSaved() {
		Model m = new Model();
		File file = new File(PathUtils.METADATA_FOLDER, API_FILE_NAME);
		// A missing or unreadable file gives empty properties and so an empty tree.
		Properties prop = readFile(file);
		if (!prop.isEmpty()) {
			Map<String, Map<String, Object>> servObjs = new HashMap<>();

			String apisStr = (String) prop.get(APIS_KEY);
			String services = (String) prop.get(SERVICES_KEY);

			// create the services object
			if (services != null && !services.isEmpty()) {
				String[] srvParts;
				String[] srvItems = services.split(ESCAPED_ENT_SEPARATOR); // list of services
				for (String p : srvItems) {
					srvParts = p.split(ESCAPED_INT_SEPARATOR); // service attributes
					// An entry with fewer than four parts is skipped rather than failing the whole
					// load.
					if (srvParts.length < 4) { // the length must be this or more
						L.trace("wrong format for Service string: {}", p);
						continue;
					}
					String name = srvParts[0];

					// Position 1 holds the service provider and position 2 the target, the order
					// appendService writes.
					String serviceProvider = srvParts[1];
					serviceProvider = serviceProvider.equalsIgnoreCase(EMPTY_STRING) ? "" : serviceProvider;

					String targetName = srvParts[2];
					targetName = targetName.equalsIgnoreCase(EMPTY_STRING) ? "" : targetName;

					String url = srvParts[3];

					Map<String, Object> srv = servObjs.get(name);
					if (srv == null) { // only the first entry with a given name is kept
						srv = m.newService(name, targetName, serviceProvider);
						srv.put(Model.URL_KEY, url.equalsIgnoreCase(EMPTY_STRING) ? "" : url);
						srv.put(Model.SERVICE_PROVIDER_KEY, serviceProvider);
						servObjs.put(name, srv);
					}
				}
			}
			// Must run before the API loop below. putAll copies the entries, so later removals
			// from servObjs leave the model's services intact and only shrink the set of services
			// without an API.
			m.addServices(servObjs);

			if (apisStr != null && !apisStr.isEmpty()) {
				// create the API object (if any exists)
				String[] apiParts;
				String[] apis = apisStr.split(ESCAPED_ENT_SEPARATOR); // list of APIs
				for (String p : apis) {
					apiParts = p.split(ESCAPED_INT_SEPARATOR);// API attributes
					if (apiParts.length < 3) { // the length must be this or more
						L.trace("wrong format for API string: {}", p);
						continue;
					}
					String name = apiParts[0];

					String url = apiParts[1];
					url = url.equalsIgnoreCase(EMPTY_STRING) ? "" : url;

					// Example: "Orders^**ez**^..." is keyed by "Orders" instead of by an empty
					// URL.
					if (url.isEmpty()) { // the URL will be replaced by the name if it lacks
						url = name;
						L.warn("empty URL for API; name it will be used as key instead");
					}

					String timestamp = apiParts[2];
					timestamp = timestamp.equalsIgnoreCase(EMPTY_STRING) ? "" : timestamp;
					// A non-numeric timestamp throws NumberFormatException out of the constructor.
					Long timeLong = timestamp.isEmpty() ? null : Long.valueOf(timestamp);

					Map<String, Object> api = new HashMap<>();
					api.put(Model.URL_KEY, url);
					api.put(Model.TIMESTAMP_KEY, timeLong);
					api.put(Model.NAME_KEY, name.equalsIgnoreCase(EMPTY_STRING) ? "" : name);

					// An API without services is saved without a fourth part.
					String servicesStr = apiParts.length > 3 ? apiParts[3] : null;
					List<String> serviceList = new ArrayList<>();
					if (servicesStr != null && !servicesStr.isEmpty()) {
						// split drops trailing empty strings, so the trailing separator written by
						// save gives no empty name: "a;b;" yields a and b.
						String[] sNames = servicesStr.split(SERVICES_SEPARATOR);
						// Arrays.asList gives a fixed-size list, so adding to it later throws
						// UnsupportedOperationException.
						serviceList = Arrays.asList(sNames);
						for (String serviceName : sNames) { // delete the services which has reference to APIs
							servObjs.remove(serviceName);
						}
					}
					m.addAPI(url, api, serviceList);
				}
			}
			m.addServicesWithoutAPI(servObjs.keySet());
		} else {
			L.info("no api load from file");
		}

		buildTree(m, new NullProgressMonitor()); // initialize the Tree

	}

	/*
	 * used for building the tree from the model.<br/>
	 * This method must be used inside a synchronized block in order to access tree.
	 * The tree must be cleaned up (if necessary) before call this method.<br/> The
	 * model is used only to fill the tree (and this method cleans it up at the end)
	 * 
	 * **Can be called on UI thread
	 * 
	 * @param model the model
	 * 
	 * @pararm pmonitor monitor
	 */
	private void buildTree(Model model, IProgressMonitor pmonitor) {

		SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.subTask(Messages.getString(ApiFiller.class, "build.model.taskName"));
		// A new set is filled and then assigned, so getAPIs gives the previous set until it is whole.
		Set<ApiInterface> tree = new HashSet<>();
		if (model.getApiNames() != null) {
			for (String api : model.getApiNames()) { // for each API
				Map<String, Object> apiModel = model.getAPI(api);
				String name = (apiModel != null) ? (String) apiModel.get(Model.NAME_KEY) : null;
				if (name == null)
					name = api; // use URL when name is not valid
				Node n = new Node(null, name, ApiInterface.Type.API, null);
				n.addInfo(Model.URL_KEY, (apiModel != null) ? apiModel.get(Model.URL_KEY) : null);
				// An API with no detail map gets the current time as its timestamp.
				n.addInfo(Model.TIMESTAMP_KEY,
						(apiModel != null) ? apiModel.get(Model.TIMESTAMP_KEY) : Calendar.getInstance().getTimeInMillis());
				tree.add(n); // add API node

				List<Map<String, Object>> serv = model.getServices(api); // associate services to it
				if (serv != null) {
					for (Map<String, Object> srvInfo : serv) { // add the services to the API
						String srvName = (String) srvInfo.get(Model.SERVICE_NAME_KEY);
						// Service nodes are not added to tree here. They are created with the API
						// node as parent.
						new Node(n, srvName, ApiInterface.Type.SERVICE, srvInfo);
					}
				}
			}
		}
		if (model.getNoApiServices() != null) {
			for (Map<String, Object> srvInfo : model.getNoApiServices()) { // for each service without an API
				String srvName = (String) srvInfo.get(Model.SERVICE_NAME_KEY);
				Node n = new Node(null, srvName, ApiInterface.Type.SERVICE, srvInfo);
				tree.add(n);
			}
		}
		this.tree = tree;
		// Empties the model so its maps are not kept once the tree exists.
		model.clear();
		monitor.setWorkRemaining(0);
	}

	@Override
	public Set<ApiInterface> getAPIs() {
		// Returns the live set, not a copy.
		return this.tree;
	}

	@Override
	public void refresh(IProgressMonitor pmonitor) {

		if (pmonitor == null)
			pmonitor = new NullProgressMonitor();

		SubMonitor monitor = SubMonitor.convert(pmonitor);
		// The 100 units are split 60 for loading, 30 for building the tree and 10 for saving.
		monitor.setWorkRemaining(100);
		monitor.setTaskName(Messages.getString(ApiFiller.class, "refresh.model.taskName"));

		synchronized (this) { // block the access to tree
			// Load, build and save run in this order under the lock, so the cache file reflects
			// the tree just built.
			Model model = getModel(monitor.newChild(60)); // load the model
			buildTree(model, monitor.newChild(30)); // create the tree as soon as possible
			save(monitor.newChild(10)); // save the tree as file
			monitor.setWorkRemaining(0);
		}
	}

	/**
	 * Loads the services and API from a data provider and builds the model using
	 * them. **Shouldn't be called kon UI thread
	 * 
	 * @param pmonitor
	 *            the monitor used
	 * @return the model built
	 */
	private Model getModel(IProgressMonitor pmonitor) {
		// Either -DuseDummy=true or any useAPI.json value other than "true" (for example "no")
		// selects DummyModel. Leaving both unset selects the JSON model.
		String useDummy = System.getProperty("useDummy");
		String jsonModelProp = System.getProperty("useAPI.json");

		// don't use the model
		if ((useDummy != null && Boolean.valueOf(useDummy)) || (jsonModelProp != null && !Boolean.valueOf(jsonModelProp))) {
			return new DummyModel();
		}

		SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.setTaskName(Messages.getString(ApiFiller.class, "read.model.taskName"));

		Properties prefs = readFromPreferences();
		JsonModel model = new JsonModel(prefs);
		// A failure is logged and shown to the user. The partly filled model is still returned,
		// built into the tree and cached.
		try {
			model.fill(monitor);
		} catch (Throwable ex) {
			L.error("Error filling JSON model", ex);
			LogUtil.displayErrorMessage(ex, Messages.getString(ApiFiller.class, "error.filling.model"), Activator.getDefault());
		}
		monitor.done();
		return model;
	}

	/**
	 * read the preferences and return the Properties object with relevant items for
	 * JsonReader
	 * 
	 * @return the Properties object with relevant items for JsonReader
	 */
	private Properties readFromPreferences() {
		DynamicPreferencesService srv = ServiceUtils.getService(DynamicPreferencesService.class);
		if (srv == null) {
			L.warn("Catalog web service not configured!"); //$NON-NLS-1$
			return null;
		}
		String host = srv.getString("general.webservice.catalog", "catalog.host", null, null);
		// The port defaults to "9080". The other settings default to null.
		String port = srv.getString("general.webservice.catalog", "catalog.port", "9080", null);
		String proto = srv.getString("general.webservice.catalog", "catalog.protocol", null, null);
		String authType = srv.getString("general.webservice.catalog", "catalog.authentication.type", null, null);
		String user = srv.getString("general.webservice.catalog", "catalog.authentication.username", null, null);
		String pass = srv.getString("general.webservice.catalog", "catalog.authentication.password", null, null);
		pass = PasswordUtils.decrypt(pass);

		// Only non-null values are put, because Properties rejects null values with
		// NullPointerException.
		Properties env = new Properties();
		if (host != null)
			env.put("host", host);
		if (port != null)
			env.put("port", port);
		if (proto != null)
			env.put("protocol", proto);
		if (authType != null)
			env.put("authType", authType);
		if (user != null)
			env.put("user", user);
		if (pass != null)
			env.put("pasword", pass);
		return env;
	}

	/**
	 * Writes the model into cache.
	 * 
	 * 
	 * @param pmonitor
	 *            the monitor used
	 */
	@SuppressWarnings("nls")
	private void save(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.subTask(Messages.getString(ApiFiller.class, "cache.model.subtask"));

		File file = new File(PathUtils.METADATA_FOLDER, API_FILE_NAME);
		Properties prop = new Properties();
		StringBuilder strApi = new StringBuilder();
		StringBuilder strServ = new StringBuilder();
		Set<String> srvs = new HashSet<>();
		// A service reachable from several APIs, or from an API and also on its own, is written to
		// the services section once, tracked by name in srvs.
		for (ApiInterface n : tree) { // iterate over services and API
			String name = n.getName();
			String url = (n.getInfo() != null) ? (String) n.getInfo().get(Model.URL_KEY) : null;
			ApiInterface.Type t = n.getType();
			switch (t) {
			case API:
				if (strApi.length() != 0)
					strApi.append(ENTITY_SEPARATOR);
				strApi.append(name);
				strApi.append(INTERNAL_SEPARATOR);
				// Empty values are written as EMPTY_STRING so every entry keeps four parts, since
				// split drops trailing empty fields.
				strApi.append((url == null || url.isEmpty()) ? EMPTY_STRING : url);

				strApi.append(INTERNAL_SEPARATOR);
				String time = (n.getInfo() != null && n.getInfo().get(Model.TIMESTAMP_KEY) != null)
						? n
								.getInfo()
								.get(Model.TIMESTAMP_KEY).toString()
						: null;
				strApi.append((time == null || time.isEmpty()) ? EMPTY_STRING : time);

				Node api = (Node) n;
				// Without children no fourth part is written, and loadSaved reads no services then.
				if (api.getChildren() != null) { // save the relation between services and the API
					strApi.append(INTERNAL_SEPARATOR);
					for (Node srv : api.getChildren()) {
						String serviceName = srv.getName();
						if (!srvs.contains(serviceName)) { // save a service in the model which haven't been yet saved
							appendService(strServ, srvs, srv);
						}
						// Each name is followed by ";", leaving a trailing separator that split
						// ignores on reading.
						strApi.append(serviceName).append(SERVICES_SEPARATOR);
					}
				}
				break;
			case SERVICE:
				if (srvs.contains(name)) {
					// don't save a saved service ( a services may be shared between some APIs)
					L.info("service already saved: {}", name);
					continue;
				}
				// save service in the model
				Node serv = (Node) n;
				appendService(strServ, srvs, serv); // name ^ service provider ^ target ^ url

				break;
			default:
				break;
			}
		}
		prop.put(APIS_KEY, strApi.toString());
		prop.put(SERVICES_KEY, strServ.toString());

		// A write failure is only logged, and refresh still completes with the new tree.
		try (FileOutputStream out = new FileOutputStream(file)) {
			prop.store(out, "");
		} catch (IOException e) {
			L.error("error saving api file", e);
		}
		monitor.setWorkRemaining(0);
	}

	/**
	 * Writes name ^ service provider ^ target ^ url. Every service node must have a non-null info
	 * map. Names and values must not contain ^, | or ;, because nothing escapes them.
	 */
	@SuppressWarnings("nls")
	private void appendService(StringBuilder strServ, Set<String> srvs, Node serv) {
		String name = serv.getName();
		String targetName = (String) serv.getInfo().get(Model.TARGET_KEY);
		if (targetName == null || targetName.isEmpty()) {
			targetName = EMPTY_STRING;
			L.warn("service without target! {}", name);
		}
		String serviceProvider = (String) serv.getInfo().get(Model.SERVICE_PROVIDER_KEY);
		if (serviceProvider == null || serviceProvider.isEmpty()) {
			serviceProvider = EMPTY_STRING;
			L.warn("service without service provider! {}", name);
		}
		String url = (String) serv.getInfo().get(Model.URL_KEY);
		if (url == null || url.isEmpty()) {
			url = EMPTY_STRING;
			L.warn("service without URL! {}", name);
		}

		if (strServ.length() != 0)
			strServ.append(ENTITY_SEPARATOR);
		strServ.append(name).append(INTERNAL_SEPARATOR).append(serviceProvider).append(INTERNAL_SEPARATOR).append(targetName)
				.append(INTERNAL_SEPARATOR).append(url);
		srvs.add(name);
	}

	/**
	 * Read the saved file and creates a Properties objects.
	 * 
	 * @param f
	 *            the api file
	 * @return the properties read from the file
	 */
	private Properties readFile(File f) {
		Properties p = new Properties();
		try {
			if (f.exists()) {
				try (FileInputStream in = new FileInputStream(f)) {
					p.load(in);
				}
			} else {
				L.debug("api file not exists");
			}
		} catch (IOException e) {
			// Properties read before the error are kept, so the result may be partial.
			L.error("could not load file {} into properties", f.getAbsolutePath(), e);
		}
		return p;
	}
	
	/**
	 * Returns null when the tree is empty, otherwise a set that may be empty. Matching uses
	 * Node.equals through contains.
	 */
	@Override
	public Collection<Node> getAPIs(Node service){
		Set<Node> apis=null;
		if (tree != null && !tree.isEmpty()){
			apis = new HashSet<Node>();
			for (ApiInterface api: tree){
				List<Node> servs = ((Node)api).getChildren();
				if (servs != null && servs.contains(service))
					apis.add((Node)api);
			}
			return apis;
		}
		
		return apis;
	}

}
