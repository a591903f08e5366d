/*
 * Eclipse command handler that gathers the CICS local transactions from the active context-menu
 * selection and starts a background analysis job for them. Each selected transaction becomes an
 * identifier built from its region name and transaction name. If the selection holds no local
 * transactions, an information dialog is shown and no job is scheduled; a selection that is not
 * structured is ignored.
 */
package com.ibm.ez.idz.cics.gui;

import com.ez.rdz.resources.mainframe.analysis.CICSTransactionIdentifier;
import com.ez.rdz.resources.mainframe.analysis.IResourceIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZMainframeAnalysisJob;
import com.ez.rdz.utils.Messages;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.ILocalTransaction;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetMainframeAnalysisHandler extends AbstractHandler {

	/**
	 *
	 * This is a handler to get mainframe analysis
	 *
	 */

	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\u00a9 Copyright IBM Corp. 2003, 2018.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(GetMainframeAnalysisHandler.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String transactionName = "";
		String regionName = "";
		// Insertion order is kept, so the job receives identifiers in the order the selection
		// iterator yields them.
		Set<IResourceIdentifier> rdzResourceIdentifiers = new LinkedHashSet<>();

		// Reads the selection of the menu that fired the command, not the workbench's general
		// selection.
		ISelection selection = HandlerUtil.getActiveMenuSelection(event);
		if (selection instanceof IStructuredSelection) {

			IStructuredSelection currentSelection = (IStructuredSelection) selection;

			Iterator<?> iterator = currentSelection.iterator();
			while (iterator.hasNext()) {
					Object item = iterator.next();
					L.debug("\t------> {}", item.getClass());
				if (item instanceof ICICSResource) {
					// Only local transactions are collected; other CICS resource kinds pass
					// through without effect.
					if (item instanceof ILocalTransaction) {
						ILocalTransaction cicsTransaction = (ILocalTransaction) item;
						regionName = cicsTransaction.getRegionName();
						transactionName = cicsTransaction.getName();
						rdzResourceIdentifiers.add(new CICSTransactionIdentifier(regionName, transactionName, "CICS Transaction"));
					} 
				}
			}

			// Reached when, for example, the user selected only CICS programs, so nothing
			// qualifies for analysis.
			if (rdzResourceIdentifiers.size() == 0) {
				// The first shell of the default display serves as the dialog's parent.
				MessageDialog.openInformation(Display.getDefault().getShells()[0],
						Messages.getString(GetMainframeAnalysisHandler.class, "messageDialog.result.title"), //$NON-NLS-1$
						Messages.getString(GetMainframeAnalysisHandler.class, "messageDialog.result.msg")); //$NON-NLS-1$
				return null;
			}
			RDZMainframeAnalysisJob job = new RDZMainframeAnalysisJob(
					Messages.getString(GetMainframeAnalysisHandler.class, "job.rdzAnalysis.name"), //$NON-NLS-1$
					rdzResourceIdentifiers);
			// Scheduling runs the analysis asynchronously, so execute returns without waiting for
			// the result.
			job.schedule();
		}
		return null;
	}

}
