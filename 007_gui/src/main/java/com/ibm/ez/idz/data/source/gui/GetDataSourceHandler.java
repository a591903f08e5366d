/*
 * Turns the current context-menu selection into SQL table identifiers, then either starts a
 * background analysis job for them or, when none qualify, shows an information dialog. Selected
 * items that are not z/OS catalog tables are skipped.
 */
package com.ibm.ez.idz.data.source.gui;

import com.ez.rdz.resources.mainframe.analysis.IResourceIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZMainframeAnalysisJob;
import com.ez.rdz.resources.mainframe.analysis.SQLTableIdentifier;
import com.ez.rdz.utils.Messages;
import com.ibm.datatools.db2.zseries.catalog.ZSeriesCatalogTable;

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

/**
 * 
 * This handler starts a mainframe analysis job for the DB2 z/OS catalog tables
 * selected in the context menu.
 *
 */
public class GetDataSourceHandler extends AbstractHandler {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n© Copyright Example Corp. 2003, 2018.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger(GetDataSourceHandler.class);

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        // A LinkedHashSet keeps the selection order for the job and drops duplicate identifiers,
        // as far as SQLTableIdentifier defines equality.
        Set<IResourceIdentifier> rdzResourceIdentifiers = new LinkedHashSet<IResourceIdentifier>();

        // This is null or not structured when there is no usable menu selection; both cases fall
        // through to the empty-result dialog.
        ISelection selection = HandlerUtil.getActiveMenuSelection(event);
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection currentSelection = (IStructuredSelection) selection;
            Iterator<?> iterator = currentSelection.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // Logs each item's class at debug level, which shows what the menu passed in when
                // items are skipped.
                L.debug("\t------> {}", item.getClass());
                if (item instanceof ZSeriesCatalogTable) {
                    ZSeriesCatalogTable table = (ZSeriesCatalogTable) item;
                    String tableName = table.getName();
                    String connName = table.getConnection().toString();
                    // The connection's toString() is used as the connection name, and every
                    // identifier gets the same fixed type label.
                    rdzResourceIdentifiers.add(new SQLTableIdentifier(tableName, "SQL Table", connName));
                }
            }

        }
        // The set is empty when nothing was selected or no item was a catalog table; for example,
        // selecting two non-table nodes leaves size 0 here.
        if (rdzResourceIdentifiers.size() == 0) {
            // The dialog's parent is the first shell of the default display, so at least one shell
            // must exist.
            MessageDialog.openInformation(Display.getDefault().getShells()[0],
                    Messages.getString(GetDataSourceHandler.class, "messageDialog.result.title"), Messages
                            .getString(GetDataSourceHandler.class, "messageDialog.result.msg"));
        } else {
            // schedule() returns at once, and the analysis runs later as a job.
            new RDZMainframeAnalysisJob(Messages.getString(GetDataSourceHandler.class, "job.rdzAnalysis.name"),
                    rdzResourceIdentifiers).schedule();
        }

        // The handler has no result value to return.
        return null;
    }
}
