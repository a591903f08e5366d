/*
 * Stand-in for the host's property section base class: one composite per section, filled from
 * the selection the section is given. Works inside a tabbed property page or without one.
 */
package com.ez.common.ui.properties.sections;

import com.ez.common.ui.guielements.TabType;

import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public abstract class AbstractEZSection extends AbstractPropertySection {

	protected Composite composite;

	private TabbedPropertySheetWidgetFactory widgetFactory;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		widgetFactory = aTabbedPropertySheetPage != null ? aTabbedPropertySheetPage.getWidgetFactory()
				: new TabbedPropertySheetWidgetFactory();
		composite = widgetFactory.createComposite(parent);
	}

	@Override
	public TabbedPropertySheetWidgetFactory getWidgetFactory() {
		return widgetFactory;
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		setSectionInput(part, selection);
	}

	/**
	 * @return whether the section's controls are there to be refreshed
	 */
	protected boolean allowRefresh() {
		return composite != null && !composite.isDisposed();
	}

	protected abstract void setSectionInput(IWorkbenchPart part, ISelection selection);

	protected abstract Set<TabType> getParentTabs();

	protected abstract boolean isShowingOtherTab(ISelection selection);
}
