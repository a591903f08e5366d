/*
 * Shows the name, type and URL of an API-related node in a tabbed properties section, all
 * read-only. It also shows service provider and target name rows, but only when the node is a
 * service. setSectionInput resolves the selection into the model field, either directly or through
 * the mainframe node segment of an entity id. refresh later copies that model into the text
 * fields. createControls must run before refresh, because refresh, clearData and
 * makeServiceAreaVisible all write to the widgets it builds.
 */
package com.ibm.ez.analysis.api.properties;

import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractEZSection;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ibm.ez.analysis.api.internal.Messages;
import com.ibm.ez.analysis.api.model.APIRelatedNode;

import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Properties section common to all the API related nodes. 
 *
 */
public class GenericAPIRelatedSection extends AbstractEZSection {

	/**
	 * Tag to be used for Copyright information.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * The name text.
	 */
	private Text txtName;

	/**
	 * The type text.
	 */
	private Text txtType;
	
	/** 
	 * The URL text. 
	 */
	private Text txtURL;
	
	/**
	 * The service provider text. Only visible for service nodes.
	 */
	private Text txtServiceProvider;
	
	/**
	 * The service provider label. Only visible for service nodes. 
	 */
	private Label lblServiceProvider;
	
	/**
	 * The target name text. Only visible for service nodes.
	 */
	private Text txtTargetName;
	
	/**
	 * The target name label. Only visible for service nodes.
	 */
	private Label targetNameLbl;

	/**
	 * The data used to fill this section as needed
	 */
	private APIRelatedNode model;
	
	/**
	 * The one value used both to create every text field and to reset it in clearData.
	 */
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		
		// Runs the superclass setup before the inherited composite is given its own layout and
		// filled.
		super.createControls(parent, aTabbedPropertySheetPage);
		
		// Two columns pair each label with the text that follows it, so the five label/text pairs
		// form five rows in creation order.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		// Each text gets its own new GridData, since SWT layout data must not be shared between
		// controls.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		
		getWidgetFactory().createLabel(composite, Messages.getString(GenericAPIRelatedSection.class, "name.label")); //$NON-NLS-1$
		txtName = getWidgetFactory().createText(composite, EMPTY_STRING, SWT.READ_ONLY);
		txtName.setLayoutData(gridData);

		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		getWidgetFactory().createLabel(composite, Messages.getString(GenericAPIRelatedSection.class, "type.label")); //$NON-NLS-1$
		txtType = getWidgetFactory().createText(composite, EMPTY_STRING, SWT.READ_ONLY);
		txtType.setLayoutData(gridData);
		
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		getWidgetFactory().createLabel(composite, Messages.getString(GenericAPIRelatedSection.class, "url.label")); //$NON-NLS-1$
		txtURL = getWidgetFactory().createText(composite, EMPTY_STRING, SWT.READ_ONLY);
		txtURL.setLayoutData(gridData);
		
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		// Unlike the first three labels, the service provider and target name labels are kept in
		// fields, so makeServiceAreaVisible can hide them together with their texts.
		lblServiceProvider = getWidgetFactory().createLabel(composite, Messages.getString(GenericAPIRelatedSection.class, "service.provider.label")); //$NON-NLS-1$
		txtServiceProvider = getWidgetFactory().createText(composite, EMPTY_STRING, SWT.READ_ONLY);	
		txtServiceProvider.setLayoutData(gridData);
		
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		targetNameLbl = getWidgetFactory().createLabel(composite, Messages.getString(GenericAPIRelatedSection.class, "target.name.label")); //$NON-NLS-1$
		txtTargetName = getWidgetFactory().createText(composite, EMPTY_STRING, SWT.READ_ONLY);
		txtTargetName.setLayoutData(gridData);		
	}

	/**
	 * Does nothing when allowRefresh refuses. Otherwise it empties every field and fills it from
	 * the model, leaving a field blank when its value is null. With no model, all fields stay
	 * empty and the service rows keep whatever visibility they had.
	 */
	public void refresh() {
		if (!allowRefresh()) {
			return;
		}
		
		clearData();

		if (model != null) {
			if (model.getName() != null) {
				txtName.setText(model.getName());
			}
			
			if (model.getType() != null) {
				txtType.setText(model.getType());
			}
			
			if (model.getUrl() != null) {
				txtURL.setText(model.getUrl());
			}
			
			// Service nodes show and fill the two extra rows. Any other node hides them, and their
			// text is already empty from clearData.
			if (model.isService()) {
				makeServiceAreaVisible(true);
				if (model.getServiceProvider() != null) {
					txtServiceProvider.setText(model.getServiceProvider());
				}
				
				if (model.getTargetName() != null) {
					txtTargetName.setText(model.getTargetName());
				}
			}
			else {
				makeServiceAreaVisible(false);
			}
			
		}
		
		// Packing and re-laying out the parent lets the section resize after rows are shown or
		// hidden.
		composite.pack();
		composite.getParent().layout(true);
	}
	
	/**
	 * Resets all five texts, hidden service fields included, so values from a previously shown
	 * node never carry over.
	 */
	private void clearData() {
		txtName.setText(EMPTY_STRING);
		txtType.setText(EMPTY_STRING);
		txtURL.setText(EMPTY_STRING);
		txtServiceProvider.setText(EMPTY_STRING);
		txtTargetName.setText(EMPTY_STRING);
	}

	/**
	 * Changes only visibility. Under GridLayout the hidden controls still keep their grid cells.
	 */
	private void makeServiceAreaVisible(boolean visible) {
		txtTargetName.setVisible(visible);
		targetNameLbl.setVisible(visible);
		txtServiceProvider.setVisible(visible);
		lblServiceProvider.setVisible(visible);
	}

	/**
	 * Takes only the first element of a structured selection. Any element that is neither an
	 * APIRelatedNode nor an EZEntityID leaves model unchanged, so the previous node stays shown.
	 */
	@Override
	protected void setSectionInput(IWorkbenchPart part, ISelection selection) {
		Object input= ((IStructuredSelection) selection).getFirstElement();
		if (input instanceof APIRelatedNode) {
			
			model = (APIRelatedNode) input;
			
		}
		else if (input instanceof EZEntityID) {
			// For an entity id, the node is the resource node of its mainframe node segment, cast
			// to APIRelatedNode.
			EZSourceMainframeNodeIdSg segment = ((EZEntityID)input).getSegment(EZSourceMainframeNodeIdSg.class);
			model = (APIRelatedNode) segment.getResNode();		}
	}

	@Override
	protected Set<TabType> getParentTabs() {
		return null;
	}

	@Override
	protected boolean isShowingOtherTab(ISelection selection) {
		return false;
	}

}
