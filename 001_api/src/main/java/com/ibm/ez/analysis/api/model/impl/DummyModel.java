package com.ibm.ez.analysis.api.model.impl;

import com.ibm.ez.analysis.api.model.Model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed sample model needing no connection: seven services, of which only s3, s4 and s5 are linked
 * to an API.
 */
public class DummyModel extends Model {
	
	public static final String COPYRIGHT =
	"Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
    + "5737-B16\n"  //$NON-NLS-1$
    + "\u00a9 Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
    + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
    + "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public DummyModel() {
		/*
		 * API 1 <--- CICS s3
		 *        \-- CICS s4
		 * API 2 <--- CICS s4
		 *        \-- WOLA s5
		 */
		List<String> a1List = new ArrayList<String>();
		List<String> a2List = new ArrayList<String>();
		
		Map<String, Object> s = newService("s1", "p1", "CICS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put("s1", s); //$NON-NLS-1$
		noApiService.add("s1");
		
		s = newService("s2", "p2", "CICS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put("s2", s); //$NON-NLS-1$
		noApiService.add("s2");

		s = newService("s3", "TEST030", "CICS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put("s3", s); //$NON-NLS-1$
		a1List.add("s3");

		// The service is named serv4 but stored under key s4. The API lists hold map keys, not
		// names, so they must use s4.
		s = newService("serv4","PLI1", "CICS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put("s4", s); //$NON-NLS-1$
		a1List.add("s4");
		// Both API lists hold s4, so one service entry is shared by two APIs.
		a2List.add("s4");

		s = newService("serv5", "T5", "WOLA-1.0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put("s5", s); //$NON-NLS-1$
		a2List.add("s5");
		
		s = newService("s6", "t6", "IMS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put("s6", s); //$NON-NLS-1$
		noApiService.add("s6");

		s = newService("s7", "MFS1TR", "IMS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put("s7", s); //$NON-NLS-1$
		noApiService.add("s7");

		// Each API gets its own map. Both timestamps are taken when this constructor runs.
		HashMap<String, Object> apiMap = new HashMap<String, Object>();
		apiMap.put("timestamp", Calendar.getInstance().getTimeInMillis()); //$NON-NLS-1$
		apiModel.put("API 1", apiMap);
		
		apiMap = new HashMap<String, Object>();
		apiMap.put("timestamp", Calendar.getInstance().getTimeInMillis()); //$NON-NLS-1$
		apiModel.put("API 2", apiMap);

		apiToService.put("API 1", a1List); //$NON-NLS-1$
		apiToService.put("API 2", a2List); //$NON-NLS-1$
		
		// The same string, spaces included, is both the service name and its map key.
		String servName = "an other service"; //$NON-NLS-1$
		s = newService(servName, "p3", "CICS"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		services.put(servName, s);
		noApiService.add(servName);
		
	}

}
