/*
 * An action context carrying the API list the viewer shows, plus free-form data. getData puts the
 * current list under "APIs" and returns the same map each time, so entries merged in by the viewer
 * persist.
 */
package com.ibm.ez.analysis.api.view;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ibm.ez.analysis.api.model.ApiInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State extends AbstractActionContext {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Examplesoft\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\u00a9 Copyright Examplesoft 2003, 2017.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Examplesoft.\n\n"; //$NON-NLS-1$

	private List<ApiInterface> apis;

	/**
	 * This map persists across getData calls, so keys that callers put into it survive later
	 * calls.
	 */
	private Map<String, Object> data = new HashMap<>();

	public List<ApiInterface> getAPIs() {
		return apis;
	}

	public void setAPIs(List<ApiInterface> apis) {
		this.apis = apis;
	}

	@Override
	public String getId() {
		return "com.ez.analysis.base.explore.api.descriptor";
	}

	@Override
	public Map<String, Object> getData() {
		// The list is re-put on every call, so the "APIs" entry reflects the latest setAPIs.
		data.put("APIs", this.apis);
		return data;
	}
}
