/*
 * Loads a model of APIs and the services they call from a remote catalog web service, storing it
 * in the maps inherited from Model. The constructor keeps the settings; fill reads host, port,
 * protocol and credentials from them, POSTs a fixed JSON query and, on status 200, passes the
 * response reader to buildModel. buildModel walks each result's entities and calls getData4Service
 * for every service, so services is keyed by service URL and apiToService maps each API URL to
 * those URLs. On any thrown error apiModel and services are cleared and the error is rethrown.
 */
package com.ibm.ez.analysis.api.model.impl;

import com.ibm.ez.analysis.api.internal.Messages;
import com.ibm.ez.analysis.api.model.Model;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonModel extends Model {

	public static final String COPYRIGHT =
	"Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
    + "5737-B16\n"  //$NON-NLS-1$
    + "\u00a9 Copyright IBM Corp. 2003, 2019.\n" //$NON-NLS-1$
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
    + "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(JsonModel.class);

	/**
	 * Names of the entries read from the settings in fill; authType falls back to "basic" when
	 * absent.
	 */
	public static final String HOST_KEY = "host"; //$NON-NLS-1$
	public static final String PORT_KEY = "port"; //$NON-NLS-1$
	public static final String PROTOCOL_KEY = "protocol"; //$NON-NLS-1$
	public static final String AUTH_KEY = "authType"; //$NON-NLS-1$
	public static final String USER_KEY = "user"; //$NON-NLS-1$
	/**
	 * The key is spelled "pasword", so settings must use exactly that spelling for the password to
	 * be found.
	 */
	public static final String PASW_KEY = "pasword"; //$NON-NLS-1$
	
	/**
	 * Replaced by the constructor argument; a null argument makes fill fail with a
	 * NullPointerException on the first lookup.
	 */
	Properties settings = new Properties();
	
	/**
	 * constructor
	 * 
	 * @param prefs preferences
	 */
	public JsonModel(Properties prefs) {
		// Kept by reference, so changes made to prefs after construction are seen by the next
		// fill.
		settings = prefs;
	}

	/**
	 * fill method
	 *
	 * @param progressMonitor progress monitor
	 * @throws Throwable in case of error 
	 * @see com.ibm.ez.analysis.api.model.Model#fill(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void fill(IProgressMonitor progressMonitor) throws Throwable {
		
		// Wraps the caller's monitor so sub-task labels can be reported while the request and the
		// parse run.
		SubMonitor monitor = SubMonitor.convert(progressMonitor);
		monitor.subTask(Messages.getString(JsonModel.class, "getlist.subtask")); //$NON-NLS-1$
		
		String host = settings.getProperty(HOST_KEY);
		String port = settings.getProperty(PORT_KEY);
		String proto = settings.getProperty(PROTOCOL_KEY);
		String authType = settings.getProperty(AUTH_KEY, "basic");
		String username = settings.getProperty(USER_KEY);
		String password = settings.getProperty(PASW_KEY);
		// Host, port and protocol are always required; user and password only when authType equals
		// "basic" ignoring case. For example, authType "none" with no user passes, while "BASIC"
		// with no password throws.
		if ( (host == null) || (port == null) || (proto == null) || (authType == null) || (authType.equalsIgnoreCase("basic") && ((username == null) || (password == null))) ) //$NON-NLS-1$
			throw new RuntimeException(Messages.getString(JsonModel.class, "checkPreferences.exception")); //$NON-NLS-1$
		
		InputStreamReader responseReader = null;
		HttpURLConnection conn = null;
		// The URL is protocol, "://", host, ":", port and a fixed catalog path, with no checks on
		// any part; a malformed result fails in the URL constructor and goes through the catch
		// below.
		StringBuilder urlSt = new StringBuilder();
		urlSt.append(proto);
		urlSt.append("://"); //$NON-NLS-1$
		urlSt.append(host);
		urlSt.append(":"); //$NON-NLS-1$
		urlSt.append(port);
		urlSt.append("/com.ibm.etools.ad.catalog/cat/entity/retrieveEntity"); //$NON-NLS-1$
		try {
			URL url = new URL(urlSt.toString());
			conn = (HttpURLConnection)url.openConnection();			
			if (authType.equalsIgnoreCase("basic")) {
				String userpass = username + ":" + password; //$NON-NLS-1$
				// Credentials are joined as user:password and Base64-encoded from the platform
				// default charset bytes.
				String basicAuth = "Basic " + new String(Base64.getEncoder().encode(userpass.getBytes())); //$NON-NLS-1$
				conn.setRequestProperty ("Authorization", basicAuth); //$NON-NLS-1$
			}
			// Output must be enabled before getOutputStream can be used to send the query body.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST"); //$NON-NLS-1$
			conn.setRequestProperty ("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
			conn.setRequestProperty("requester", "AD Analyze Client"); //$NON-NLS-1$ //$NON-NLS-2$
			conn.setRequestProperty("version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			// Fixed query asking for entities whose zoscId contains "zosConnect/apis", with empty
			// link criteria.
			String header = "{\"entityCriteria\": {\n" + //$NON-NLS-1$
					" \"zOSC\": {\n" + //$NON-NLS-1$
					"      \"zoscId\": [\n" + //$NON-NLS-1$
					"          \"zosConnect/apis\",\n" + //$NON-NLS-1$
					"          \"contains\"\n" + //$NON-NLS-1$
					"      ]\n" + //$NON-NLS-1$
					"  }},\t\"linkCriteria\": {}\n" + //$NON-NLS-1$
					"}"; //$NON-NLS-1$
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			// The body is plain ASCII, so its character count also equals its UTF-8 byte count.
			conn.setRequestProperty("Content-Length", Integer.toString(header.length())); //$NON-NLS-1$
			
			L.debug("before write service payload"); //$NON-NLS-1$
	        OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

	        writer.write(header);
	        writer.flush();
	        // Closing the writer finishes the body; getResponseCode below then sends the request
	        // and waits for the reply.
	        writer.close();
	        L.debug("after write service payload"); //$NON-NLS-1$
	        
	        // Any status other than 200 is only logged: no exception is thrown and the model keeps
	        // whatever it held before.
	        if (conn.getResponseCode() == 200) {
				InputStream response = conn.getInputStream();
				responseReader = new InputStreamReader(response, Charset.forName("UTF-8")); //$NON-NLS-1$
				L.debug("got response from web service"); //$NON-NLS-1$
				monitor.subTask(Messages.getString(JsonModel.class, "buildModel.subtask")); //$NON-NLS-1$
				
				buildModel(responseReader);
				
			} else {
				L.error("error accessing web service; responseCode={}", conn.getResponseCode()); //$NON-NLS-1$				
			}
		} catch (Throwable th) {
			L.error("error loading API model from web service", th); //$NON-NLS-1$	
			// Drops partially built data so callers never see half a model; apiToService is not
			// cleared here.
			apiModel.clear();
			services.clear();
			throw th;
		} finally {
			// Runs on success, on a non-200 status and on failure alike.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Expects a top-level object with a "results" array, each element holding an "entities" array.
	 * A missing entityData, service or zOSC object throws a RuntimeException naming that key.
	 */
	private void buildModel(InputStreamReader responseReader) throws Throwable {
		
		JsonReader rdr = Json.createReader(responseReader);
		JsonObject obj = rdr.readObject();
		JsonArray results = obj.getJsonArray("results"); //$NON-NLS-1$
		L.debug("results size: {}", results.size()); //$NON-NLS-1$
		for (JsonObject result : results.getValuesAs(JsonObject.class)) {
			JsonArray entities = (JsonArray)result.get("entities"); //$NON-NLS-1$
			int entitiesNo = entities.size();
			L.debug("entities size: {}", entitiesNo); //$NON-NLS-1$
			for (int i=0; i<entitiesNo; i++) {
				
				JsonObject entObj = entities.getJsonObject(i);
				String entID = entObj.getString("entityID"); //$NON-NLS-1$
				JsonObject entDataObj = entObj.getJsonObject("entityData"); //$NON-NLS-1$
				if (entDataObj == null) {
					throw new RuntimeException(Messages.getString(JsonModel.class, "malformedEntry.exception", new String[] {"<entityData>"})); //$NON-NLS-1$ //$NON-NLS-2$
				}
				String apiUrl = entDataObj.getString("apiUrl"); //$NON-NLS-1$
				String apiName = entDataObj.getString("name"); //$NON-NLS-1$
				L.trace("read data for entityID={}, apiURL={} and name={}", entID, apiUrl, apiName); //$NON-NLS-1$

				// "service" may be an array or a single object; any other JSON type, such as null,
				// leaves the API with an empty service list.
				if (entDataObj.get("service") == null) { //$NON-NLS-1$
					throw new RuntimeException(Messages.getString(JsonModel.class, "malformedEntry.exception", new String[] {"<service>"})); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// Services are added to the shared services map here, before the timestamp check,
				// so they stay even when this API entry is later discarded as older.
				Set<String> apiServ = new HashSet<String>();
				JsonValue.ValueType val = entDataObj.get("service").getValueType(); //$NON-NLS-1$
				switch (val) {
					case ARRAY:
						JsonArray servArr = entDataObj.getJsonArray("service"); //$NON-NLS-1$
						int servNo = servArr.size();
						L.debug("API {} has {} services",apiUrl, servNo); //$NON-NLS-1$
						for (int j=0; j<servNo; j++) {
							JsonObject servObj = servArr.getJsonObject(j);
							getData4Service(servObj, apiServ);
						}
						break;
					case OBJECT:
						L.debug("API {} has one service",apiUrl); //$NON-NLS-1$
						JsonObject servObj = (JsonObject)entDataObj.get("service"); //$NON-NLS-1$
						getData4Service(servObj, apiServ);
						
						break;
					default:
						break;
				}
				
				JsonObject zOSConn = entDataObj.getJsonObject("zOSC"); //$NON-NLS-1$
				if (zOSConn == null) {
					throw new RuntimeException(Messages.getString(JsonModel.class, "malformedEntry.exception", new String[] {"<zOSC>"})); //$NON-NLS-1$ //$NON-NLS-2$
				}
				String zOSReq = zOSConn.getString("requester"); //$NON-NLS-1$
				String zOSId = zOSConn.getString("zoscId"); //$NON-NLS-1$
				// The timestamp arrives as a string; a non-numeric value throws
				// NumberFormatException, which fill handles by clearing and rethrowing.
				Long zOSTimest = Long.valueOf(zOSConn.getString("timestamp")); //$NON-NLS-1$
				
				boolean addAPI = false;
				// Entries sharing an apiUrl are merged by timestamp: existing 1000 and incoming
				// 2000 replaces it, while equal values keep the existing one. The stored
				// "timestamp" must be a Long for the cast to work.
				Map<String, Object> existentapi = apiModel.get(apiUrl);
				if (existentapi != null) {
					Long time = (Long)existentapi.get("timestamp"); //$NON-NLS-1$
					Date d1 = new Date(time.longValue());
					if (d1.compareTo(new Date(zOSTimest.longValue())) < 0) {
						// read entity is newer: replace the existing one
						addAPI = true;
					} else {
						// existing entity is newer: preserve already existing
						L.debug("entity with id {} is newer and was kept", apiUrl); //$NON-NLS-1$
					}
				} else {
					// API is not present: create
					addAPI = true;					
				}
				
				if (addAPI) {
					Map<String, Object> api = new HashMap<String, Object>();
					api.put("url", apiUrl); //$NON-NLS-1$
					api.put("timestamp", zOSTimest); //$NON-NLS-1$
					api.put("name", apiName); //$NON-NLS-1$
					apiModel.put(apiUrl, api);
					// The previous service list for this URL is replaced, not merged; the set has
					// already dropped duplicate URLs and its order is not kept.
					apiToService.put(apiUrl, new ArrayList<String>(apiServ));
					L.debug("added entity with id {}, requester={}, zoscId={}", apiUrl, zOSReq, zOSId); //$NON-NLS-1$
				}
			}
			// These logs run once per result, so several results give several snapshots.
			L.debug("APIs: {}", apiModel); //$NON-NLS-1$
			L.debug("Services: {}", services); //$NON-NLS-1$
		}
	}

	/**
	 * Registers a service under its serviceURL and adds that URL to the API's set. The first entry
	 * for a URL wins: later ones with the same URL keep the stored name and provider, but the URL
	 * is still added to apiServ.
	 */
	private void getData4Service(JsonObject servObj, Set<String> apiServ) {
		if (servObj != null) {
			JsonObject zOSConn = servObj.getJsonObject("zosConnect"); //$NON-NLS-1$
			if (zOSConn == null) {
				throw new RuntimeException(Messages.getString(JsonModel.class, "malformedEntry.exception", new String[] {"<zosConnect>"})); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			String servUrl = zOSConn.getString("serviceURL"); //$NON-NLS-1$
			// be sure service is not existing: //
			if (services.get(servUrl) == null) {
				String servName = zOSConn.getString("serviceName"); //$NON-NLS-1$
				String servProvider = zOSConn.getString("serviceProvider"); //$NON-NLS-1$
				String targetName = servObj.getString("entryPointName"); //$NON-NLS-1$
				// Besides the fields set by newService, the map gets the URL and a second copy of
				// the provider under "service.provider".
				Map<String, Object> s = newService(servName, targetName, servProvider);
				s.put("url", servUrl); //$NON-NLS-1$
				s.put("service.provider", servProvider); //$NON-NLS-1$
				
				services.put(servUrl, s);
			}
			// add the new found service
			apiServ.add(servUrl);
		} else {
			L.debug("service object is null!"); //$NON-NLS-1$
		}
	}

}
