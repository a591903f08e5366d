/*
 * Holds the list of APIs shown by the embedded ApiViewer. loadState asks the registered
 * IAPIFillerService for the current APIs and copies them into a new State. It hands that State to
 * setState, which updates the viewer, and getState returns the same State afterwards. persistState
 * returns an empty string and loadState ignores its hint, so every load re-reads the APIs from the
 * service.
 */
package com.ibm.ez.analysis.api.view;

import com.ez.analysisbrowser.actions.AbstractActionDescriptor;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ez.analysis.api.model.ApiInterface;
import com.ibm.ez.analysis.api.model.IAPIFillerService;

import java.util.ArrayList;
import java.util.Set;

/**
 * This is the descriptor for the API viewer.
 *
 */
public class ApiDescriptor extends AbstractActionDescriptor {

	/**
	 * Tag to be used for Copyright information.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	public static final String DESCRIPTOR_ID = "com.ez.analysis.base.explore.api.descriptor"; //$NON-NLS-1$

	/**
	 * Built together with the descriptor and given this descriptor, so setState normally finds a
	 * viewer to update.
	 */
	private ApiViewer viewer = new ApiViewer(this);
	private RefreshAPIAction action = null;
	private State state;

	/**
	 * Creates one RefreshAPIAction on first call and returns that same instance afterwards.
	 */
	public IAction getAction() {
		if (action == null) {
			action = new RefreshAPIAction(this);
		}
		return action;
	}

	@Override
	public void loadState(String stateHint) {
		IAPIFillerService service = ServiceUtils.getService(IAPIFillerService.class);
		Set<ApiInterface> apis = service.getAPIs();

		State newState = new State();
		// The set is copied into a list, so the list order is the set's iteration order.
		newState.setAPIs(new ArrayList<>(apis));
		setState(newState);
	}

	/**
	 * Storing the state first matters, because the viewer's update runs right after and can then
	 * read the new state.
	 */
	public void setState(State state) {
		this.state = state;
		if (viewer != null) {
			viewer.update();
		}
	}

	@Override
	public String persistState() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public IActionContext getState() {
		return state;
	}

	@Override
	public boolean isEmbedded() {
		return true;
	}

	@Override
	public IResultViewer getResultViewer() {
		return viewer;
	}

	@Override
	public boolean isSaveStateCandidate() {
		return true;
	}

}
