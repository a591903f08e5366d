/*
 * Stand-in for the analysis browser's view base class: a tool bar of contributed items above the
 * result viewer of the descriptor that the host registered for the view.
 */
package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.AbstractActionDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractScrollableItemsView extends ViewPart {

	/** The descriptors by id, as the product's extension registry would give them. */
	private static final Map<String, AbstractActionDescriptor> DESCRIPTORS = new HashMap<>();

	protected boolean hasScrollabletoolbar = true;
	protected boolean hasMoveSeparateViewAction = true;
	protected BrowserManager bm;

	public static void registerDescriptor(String id, AbstractActionDescriptor descriptor) {
		DESCRIPTORS.put(id, descriptor);
	}

	protected abstract List<ContributionItem> contributeItems();

	public abstract String getViewId();

	protected abstract String getDescriptorId();

	@Override
	public void createPartControl(Composite parent) {
		AbstractActionDescriptor descriptor = DESCRIPTORS.get(getDescriptorId());
		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		bm = new BrowserManager(descriptor, toolBar);
		List<ContributionItem> items = contributeItems();
		descriptor.loadState(null);

		parent.setLayout(new GridLayout());
		items.forEach(toolBar::add);
		toolBar.createControl(parent);
		Composite viewer = descriptor.getResultViewer().create(parent, descriptor.getAction(), bm);
		viewer.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	public BrowserManager getBrowserManager() {
		return bm;
	}

	@Override
	public void setFocus() {
		// the embedded viewer takes the focus itself
	}
}
