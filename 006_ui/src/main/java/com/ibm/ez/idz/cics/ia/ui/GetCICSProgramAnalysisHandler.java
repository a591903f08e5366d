/*
 * Starts a background mainframe analysis job for the CICS programs in the current context-menu
 * selection. The selection is turned into program identifiers by the action delegate's static
 * helper. A non-empty result is handed to the analysis job, and an empty one produces an
 * information dialog instead.
 */
package com.ibm.ez.idz.cics.ia.ui;

import com.ez.rdz.resources.mainframe.analysis.IResourceIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZMainframeAnalysisJob;
import com.ez.rdz.utils.Messages;
import com.ibm.ez.idz.cics.ia.ui.actions.ShowCICSProgramAD;

import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class GetCICSProgramAnalysisHandler extends AbstractHandler {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
        + "5737-B16\n" //$NON-NLS-1$
        + "\u00a9 Copyright IBM Corp. 2003, 2018.\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    public GetCICSProgramAnalysisHandler() {
        super();
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        ISelection selection = HandlerUtil.getActiveMenuSelection(event);
        Set<IResourceIdentifier> rdzResourceIdentifiers = ShowCICSProgramAD.getADIdentifiers(selection);

        // The helper returns an empty set, not null, when the selection is not structured or when
        // no item yields a named program, so the else branch covers both cases.
        if (rdzResourceIdentifiers != null && !rdzResourceIdentifiers.isEmpty()) {

            RDZMainframeAnalysisJob providerJob = new RDZMainframeAnalysisJob(
                Messages.getString(GetCICSProgramAnalysisHandler.class, "job.rdzAnalysis.name"), rdzResourceIdentifiers);
            providerJob.schedule();
        } else {
            // The dialog is parented to the first shell of the default display, not to a window
            // taken from the execution event.
            MessageDialog.openInformation(Display.getDefault().getShells()[0],
                Messages.getString(GetCICSProgramAnalysisHandler.class, "messageDialog.emptyresult.title"),
                Messages.getString(GetCICSProgramAnalysisHandler.class, "messageDialog.emptyresult.msg"));
        }

        return null;
    }

}
