/*
 * Fills the descriptor with a State holding the API list, either built from IAPIFillerService or
 * taken from a State passed in as the input context. execute decides from the REFRESH entry
 * whether the service refreshes first, and createState replaces the descriptor state unless the
 * monitor was cancelled. run works only for instances built with a BrowserManager and hands the
 * action to it to run in place.
 */
package com.ibm.ez.analysis.api.view;

import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IFinishedListener;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ez.analysis.api.internal.Messages;
import com.ibm.ez.analysis.api.model.ApiInterface;
import com.ibm.ez.analysis.api.model.IAPIFillerService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshAPIAction extends Action implements IAction {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\u00a9 Copyright Examplesoft 2003, 2017.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Examplesoft."; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(RefreshAPIAction.class);
	private ApiDescriptor descriptor;
	/**
	 * Set through setInputContext before execute and kept across later runs until it is replaced.
	 */
	private IActionContext icontext = null;
	private BrowserManager bm;

	public RefreshAPIAction(ApiDescriptor apiDescriptor) {
		this.descriptor = apiDescriptor;
	}

	public RefreshAPIAction(String text, ImageDescriptor imageDescriptor, BrowserManager bm) {
		super(text, imageDescriptor);
		this.bm = bm;
		// The descriptor is the browser manager's current one, cast to ApiDescriptor.
		descriptor = (ApiDescriptor) bm.getCurrent();
	}

	@Override
	public boolean canHandle(IActionContext context) {
		return false;
	}

	@Override
	public void setInputContext(IActionContext context) {
		icontext = context;
	}

	@Override
	public IActionContext getOutputContext() {
		return descriptor.getState();
	}

	@Override
	public void run() {
		if (bm != null) {
			bm.runInPlace(this, new IFinishedListener() {

				@Override
				public void finished(boolean canceled, Throwable t) {
					bm.updateTools();
				}
			});
		}
	}

	@Override
	public void execute(IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor);
		monitor.beginTask(Messages.getString(RefreshAPIAction.class, "refreshAPI.taskName"), 100);
		boolean createState = true;
		boolean refresh = false;
		if (icontext != null) {
			Map<String, Object> data = icontext.getData();
			if (data != null) {
				Boolean doRefresh = (Boolean) data.get(ApiViewer.REFRESH_CONTEXT_KEY);
				// With {REFRESH:false} and a State as context, that State is reused.
				// {REFRESH:true} gives a new State after a service refresh. Data without REFRESH
				// leaves refresh false, giving a new State from the service's current APIs without
				// refreshing.
				if (doRefresh != null && !doRefresh && icontext instanceof State) {
					// reuse the given state instead of creating a new one
					descriptor.setState((State) icontext);
					createState = false;
				}
				if (doRefresh != null)
					refresh = doRefresh;
			} else {
				// A context with null data, or no context at all, forces a refresh.
				refresh = true;
			}
		} else {
			refresh = true;
		}
		// If the monitor is cancelled before this point, the descriptor state stays unchanged.
		if (createState && !monitor.isCanceled())
			createState(refresh, monitor.newChild(100));
		monitor.done();
	}

	private void createState(boolean doRefresh, IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
		IAPIFillerService service = ServiceUtils.getService(IAPIFillerService.class);
		if (doRefresh)
			service.refresh(monitor.newChild(90));
		Set<ApiInterface> apis = service.getAPIs();
		// A cancelled run leaves the previous state in place. Copying the set into an ArrayList
		// gives the State its own list.
		if (!monitor.isCanceled()) {
			State state = new State();
			state.setAPIs(new ArrayList<>(apis));
			descriptor.setState(state);
		}
		monitor.setWorkRemaining(0);
	}
}
