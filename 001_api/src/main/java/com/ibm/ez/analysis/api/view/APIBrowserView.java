/*
 * Hosts the API list in a scrollable-items view whose only contributed toolbar item reloads the
 * list. The constructor turns off the scrollable toolbar and the move-to-separate-view action.
 * contributeItems builds the reload button, and getDescriptorId links the view to the id that
 * ApiDescriptor declares.
 */
package com.ibm.ez.analysis.api.view;

import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ibm.ez.analysis.api.internal.Activator;
import com.ibm.ez.analysis.api.internal.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;

/**
 * View used to list the APIs data.
 */
public class APIBrowserView extends AbstractScrollableItemsView {

	/**
	 * Tag to be used for Copyright information.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2018.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Default constructor
	 */
	public APIBrowserView() {
		hasScrollabletoolbar = false;
		hasMoveSeparateViewAction = false;
	}

	@Override
	protected List<ContributionItem> contributeItems() {
		List<ContributionItem> items = new ArrayList<>();

		// The reload action is built from a localized name, the refresh icon and the view's bm
		// field.
		Action startAction = new RefreshAPIAction(
				Messages.getString(APIBrowserView.class, "reload.action.name"), //$NON-NLS-1$
				Activator.getImageDescriptor("icons/refresh_16.gif"), bm); //$NON-NLS-1$
		startAction.setToolTipText(Messages.getString(APIBrowserView.class, "button.tooltip")); //$NON-NLS-1$

		ActionContributionItem startItem = new ActionContributionItem(startAction);
		// A fixed id lets this contribution be told apart from others on the toolbar.
		startItem.setId("refresh_api_list"); //$NON-NLS-1$
		items.add(startItem);
		return items;
	}

	@Override
	public String getViewId() {
		return "com.ibm.ez.analysis.api.view.APIBrowserView"; //$NON-NLS-1$
	}

	/**
	 * Same string as ApiDescriptor.DESCRIPTOR_ID, so the two must change together.
	 */
	@Override
	protected String getDescriptorId() {
		return "com.ez.analysis.base.explore.api.descriptor"; //$NON-NLS-1$
	}

}
