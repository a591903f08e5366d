/*
 * Turns a workbench selection into CICS program identifiers and starts the mainframe analysis job
 * for them. The workbench reports each selection change to the delegate, which caches the
 * identifiers built by the static helper. Running the action then schedules a job over that cached
 * set, so it acts on the last selection reported before the run. The same helper is also called
 * directly by the command handler.
 */
package com.ibm.ez.idz.cics.ia.ui.actions;

import com.ez.rdz.resources.mainframe.analysis.CICSProgramIdentifier;
import com.ez.rdz.resources.mainframe.analysis.IResourceIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZMainframeAnalysisJob;
import com.ez.rdz.utils.Messages;
import com.ibm.cics.eclipse.common.historical.IHistoricalProgram;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowCICSProgramAD implements IObjectActionDelegate {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
        + "5737-B16\n" //$NON-NLS-1$
        + "\u00a9 Copyright IBM Corp. 2003, 2018.\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(ShowCICSProgramAD.class);
    /**
     * Replaced as a whole on every selection change; it starts empty so that running before any
     * selection is reported schedules nothing. Its order follows the order of items in the
     * selection.
     */
    private Set<IResourceIdentifier> rdzResourceIdentifiers = new LinkedHashSet<>();

    @Override
    public void run(IAction action) {

        if (!rdzResourceIdentifiers.isEmpty()) {

            RDZMainframeAnalysisJob providerJob = new RDZMainframeAnalysisJob(
                Messages.getString(ShowCICSProgramAD.class, "job.rdzAnalysis.name"), rdzResourceIdentifiers);
            providerJob.schedule();
        }
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        rdzResourceIdentifiers = getADIdentifiers(selection);
    }

    public static Set<IResourceIdentifier> getADIdentifiers(ISelection selection) {

        Set<IResourceIdentifier> rdzResourceIdentifiers = new LinkedHashSet<>();

        if (selection instanceof IStructuredSelection) {

            IStructuredSelection currentSelection = (IStructuredSelection) selection;

            Iterator<?> iterator = currentSelection.iterator();
            while (iterator.hasNext()) {

                Object item = iterator.next();
                L.debug("\t------> {}", item.getClass());

                // The adapter manager is asked for every item, but a direct instanceof match takes
                // precedence, so the adapter is used only for items that are not programs
                // themselves.
                Object adapter = Platform.getAdapterManager().getAdapter(item, IHistoricalProgram.class);

                IHistoricalProgram cicsProgram = null;
                if (item instanceof IHistoricalProgram) {
                    cicsProgram = (IHistoricalProgram) item;
                } else if (adapter != null) {
                    cicsProgram = (IHistoricalProgram) adapter;
                }

                if (cicsProgram != null) {

                    String prgName = cicsProgram.getProgram();
                    // Items with a null or empty program name are skipped with a debug line, so a
                    // selection made only of such programs yields an empty set.
                    if (prgName != null && !prgName.isEmpty()) {

                        rdzResourceIdentifiers.add(new CICSProgramIdentifier(prgName));

                    } else {
                        L.debug("empty program name in selection: {}", item); //$NON-NLS-1$
                    }

                } else {
                    L.debug("no IHistoricalProgram found for selection: {}", item); //$NON-NLS-1$
                }
            }

            return rdzResourceIdentifiers;
        }

        // A selection that is not structured, including null, returns the empty set.
        return rdzResourceIdentifiers;
    }

    /**
     * No state depends on the target part; identifiers come only from the reported selection.
     */
    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // do nothing
    }
}
