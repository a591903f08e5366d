/*
 * Builds a window whose sash holds the API browser view and a properties section, and wires them
 * together through the view's browser manager. Each context the manager publishes is read for its
 * "selection" entry, which becomes the section's input. The view's descriptor has to be registered
 * before createPartControl builds the view. A Preferences button builds a fresh preference manager
 * with the two catalog pages on each click. run() opens the window and pumps SWT events until the
 * shell is disposed.
 */
package example;

import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ibm.ez.analysis.api.preferences.pages.GlobalApiCatalogSettingsPage;
import com.ibm.ez.analysis.api.preferences.pages.LocalApiCatalogSettingsPage;
import com.ibm.ez.analysis.api.properties.GenericAPIRelatedSection;
import com.ibm.ez.analysis.api.view.APIBrowserView;
import com.ibm.ez.analysis.api.view.ApiDescriptor;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Command api: a window with the API browser view, a properties area that shows the view's
 * current selection, and a Preferences button with the two catalog settings pages.
 */
public class ApiWindow {

	/**
	 * Package-private: ApiBrowserTest reads shell and view directly to find widgets and to inspect
	 * the published context.
	 */
	final Shell shell;
	final APIBrowserView view = new APIBrowserView();
	final GenericAPIRelatedSection section = new GenericAPIRelatedSection();

	ApiWindow(Display display) {
		// as the product's extension registry would give it, one descriptor for each view
		AbstractScrollableItemsView.registerDescriptor(ApiDescriptor.DESCRIPTOR_ID, new ApiDescriptor());

		shell = new Shell(display);
		shell.setText("API catalog"); //$NON-NLS-1$
		shell.setLayout(new GridLayout());
		// The view's composite is created first, so it is the sash's left pane and the first Tree
		// found in the shell.
		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		view.createPartControl(new Composite(sash, SWT.NONE));
		Composite properties = new Composite(sash, SWT.BORDER);
		properties.setLayout(new FillLayout());
		section.createControls(properties, null);
		// Weights 3 to 2 give the view three fifths of the width; for the 900-pixel shell that
		// run() sets, about 540 pixels against 360, less the sash.
		sash.setWeights(3, 2);
		// A null context, or one whose "selection" entry is missing or not an ISelection, is
		// ignored, so the section keeps its last input; setInput must come before refresh, which
		// redraws from that input.
		view.getBrowserManager().addContextListener(context -> {
			Object selection = context != null ? context.getData().get("selection") : null; //$NON-NLS-1$
			if (selection instanceof ISelection) {
				section.setInput(view, (ISelection) selection);
				section.refresh();
			}
		});

		Button preferences = new Button(shell, SWT.PUSH);
		preferences.setText("Preferences..."); //$NON-NLS-1$
		preferences.addListener(SWT.Selection, e -> openPreferences());
	}

	void openPreferences() {
		PreferenceManager manager = new PreferenceManager('/'); // as the workbench's, page ids hold dots
		// The global page is keyed by its own PAGE_ID and the workspace page by a literal id;
		// node() sets each page's title before wrapping it.
		manager.addToRoot(node(GlobalApiCatalogSettingsPage.PAGE_ID, "API catalog", new GlobalApiCatalogSettingsPage())); //$NON-NLS-1$
		manager.addToRoot(node("com.ibm.ez.analysis.catalog.localsettingspage", "API catalog (workspace)", //$NON-NLS-1$ //$NON-NLS-2$
				new LocalApiCatalogSettingsPage()));
		// A JFace dialog blocks on open by default, so this call returns only once the user closes
		// the preferences.
		new PreferenceDialog(shell, manager).open();
	}

	private static PreferenceNode node(String id, String title, PreferencePage page) {
		page.setTitle(title);
		return new PreferenceNode(id, page);
	}

	/**
	 * Display.getDefault creates the display on first use; the loop sleeps whenever no event is
	 * waiting and ends once the shell is disposed.
	 */
	static void run() {
		Display display = Display.getDefault();
		Shell shell = new ApiWindow(display).shell;
		shell.setSize(900, 500);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
