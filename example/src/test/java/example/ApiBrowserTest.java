/*
 * Drives ApiWindow against the stub catalog server through its widgets. Before each test the host
 * and server are started once, correct catalog settings are saved and the shared filler service is
 * refreshed, so the window starts from the catalog's two APIs; setting useDummy switches later
 * refreshes to the seven-item sample model. Widgets are found by walking the shell's control tree
 * and are operated by sending SWT events straight to them. The helpers rely on widget order: the
 * first Tree is the API list, the first Text shows the item count, and the last five Texts under
 * the sash are the properties fields.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.internal.analysis.config.inputs.CatalogAPIInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ez.analysis.api.model.APIRelatedNode;
import com.ibm.ez.analysis.api.model.CatalogAPISg;
import com.ibm.ez.analysis.api.model.IAPIFillerService;
import com.ibm.ez.analysis.api.preferences.pages.GlobalApiCatalogSettingsPage;
import com.ibm.ez.analysis.api.view.ApiDescriptor;
import com.ibm.ez.analysis.api.view.RefreshAPIAction;
import com.ibm.ez.analysis.api.view.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApiBrowserTest {

	/**
	 * The host's filler service, shared by the view and the tests; window is set only by tests
	 * that call open().
	 */
	IAPIFillerService filler;
	ApiWindow window;
	Tree tree;

	@BeforeEach
	void refreshFromCatalog() throws Exception {
		ApiRefreshTest.startHostAndCatalog();
		ApiRefreshTest.catalogSettings(ApiRefreshTest.catalog, "secret");
		filler = ServiceUtils.getService(IAPIFillerService.class);
		filler.refresh(null);
	}

	@AfterEach
	void close() {
		// Cleared after every test, since several tests set it and a left-over value would switch
		// the next test's refresh to the sample model.
		System.clearProperty("useDummy");
		if (window != null) {
			// the viewer's pending updates run while it is there
			while (Display.getDefault().readAndDispatch()) {
			}
			// Disposing the shell ends the window; without it each opened test window would stay
			// on the shared display.
			window.shell.dispose();
		}
	}

	void open() {
		window = new ApiWindow(Display.getDefault());
		window.shell.open();
		tree = find(window.shell, Tree.class).get(0);
	}

	/**
	 * Depth-first in child order, a parent before its descendants, so get(0) is the first match in
	 * that walk; matches at every depth are collected.
	 */
	static <T> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				found.addAll(find((Composite) c, type));
			}
		}
		return found;
	}

	/**
	 * Reads one column of the top-level rows only, in their displayed order.
	 */
	List<String> column(int index) {
		return Arrays.stream(tree.getItems()).map(i -> i.getText(index)).toList();
	}

	String count() {
		return find(window.shell, Text.class).get(0).getText();
	}

	/**
	 * setSelection sends no Selection event in SWT, so the event is fired by hand to make the view
	 * publish the new selection; get() fails when no top-level row has that text.
	 */
	void select(String name) {
		tree.setSelection(Arrays.stream(tree.getItems()).filter(i -> i.getText().equals(name)).findFirst().get());
		tree.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void viewShowsTheApisWithTheirCount() {
		open();
		// Two rows, in this order, from the catalog's two APIs.
		assertEquals(List.of("Customers v2", "Orders"), column(0));
		assertEquals("2 items", count());
	}

	@Test
	void toolBarButtonAndReloadItemRefreshTheList() {
		open();
		System.setProperty("useDummy", "true");
		// The first tool item refreshes with useDummy set; the count is not asserted at once but
		// polled through Dialogs.spin, with a 10000 limit, until it reads "7 items".
		find(window.shell, ToolBar.class).get(0).getItem(0).notifyListeners(SWT.Selection, new Event());
		Dialogs.spin(() -> count().equals("7 items"), 10000);
		assertEquals("7 items", count());

		System.clearProperty("useDummy");
		// The first item of the tree's context menu reloads, now with useDummy cleared, so the
		// list returns to the catalog's two APIs.
		tree.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		Dialogs.spin(() -> count().equals("2 items"), 10000);
		assertEquals(List.of("Customers v2", "Orders"), column(0));
	}

	@Test
	void timestampHeaderSortsAndASecondClickReverses() {
		System.setProperty("useDummy", "true");
		filler.refresh(null);
		open();
		// Column 1 holds the type text; the first click on the timestamp header puts the five
		// services before the two APIs, and a second click reverses that order and leaves the sort
		// direction DOWN.
		tree.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("Service", "Service", "Service", "Service", "Service", "API", "API"), column(1));
		tree.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("API", "API", "Service", "Service", "Service", "Service", "Service"), column(1));
		assertEquals(SWT.DOWN, tree.getSortDirection());
	}

	@Test
	void selectingOneApiPublishesItsAnalysisInput() {
		open();
		select("Orders");
		// The current context is the one the selection published; its data carries the analysis
		// inputs, the scope and the selection.
		Map<String, Object> data = window.view.getBrowserManager().getCurrentContext().getData();

		List<?> inputs = (List<?>) data.get("ANALYSIS_TYPE_INPUTS");
		assertEquals(1, inputs.size());
		assertTrue(inputs.get(0) instanceof CatalogAPIInputType);
		Set<?> scope = (Set<?>) data.get("SCOPE");
		// The scope's first id resolves, through its catalog API segment, to the node named
		// Orders.
		assertEquals("Orders", ((EZEntityID) scope.iterator().next()).getSegment(CatalogAPISg.class).getNode().getName());
		// Selecting the same row again must publish an equal scope.
		select("Orders");
		assertEquals(scope, window.view.getBrowserManager().getCurrentContext().getData().get("SCOPE"));
		assertEquals("Orders", ((APIRelatedNode) ((IStructuredSelection) data.get("selection")).getFirstElement()).getName());
	}

	@Test
	void propertiesShowProviderAndTargetOfServicesOnly() {
		System.setProperty("useDummy", "true");
		filler.refresh(null);
		open();
		select("s6");
		// Searched under the sash only; the last five Texts are name, type, an empty field, then
		// the provider and target shown for services.
		List<Text> texts = find((Composite) window.shell.getChildren()[0], Text.class);
		List<Text> properties = texts.subList(texts.size() - 5, texts.size());
		assertEquals(List.of("s6", "Service", "", "IMS", "t6"), properties.stream().map(Text::getText).toList());
		assertTrue(properties.get(3).getVisible() && properties.get(4).getVisible());

		select("API 1");
		assertEquals("API 1", properties.get(0).getText());
		// For an API the name field updates and the provider and target fields are hidden.
		assertFalse(properties.get(3).getVisible() || properties.get(4).getVisible());
	}

	@Test
	void globalSettingsPageSavesWhatTheRefreshReads() throws Exception {
		// With no pairs the catalog settings are only reset, so the later refresh can succeed only
		// from what the page saves.
		ApiRefreshTest.saveSettings();
		open();
		GlobalApiCatalogSettingsPage page = new GlobalApiCatalogSettingsPage();
		page.createControl(window.shell);
		Map<String, String> values = Map.of("host", "localhost", "port", "" + ApiRefreshTest.catalog.getAddress().getPort(),
				"protocol", "http", "authentication.type", "basic", "authentication.username", "analyst",
				"authentication.password", "secret");
		// Each field is found as the control that follows its label among the label's siblings,
		// and is assumed to be a Text.
		for (Label label : find((Composite) page.getControl(), Label.class)) {
			if (values.containsKey(label.getText())) {
				Control field = label.getParent().getChildren()[Arrays.asList(label.getParent().getChildren()).indexOf(label) + 1];
				((Text) field).setText(values.get(label.getText()));
			}
		}
		// performOk returning true means the page accepted the values and stored them.
		assertTrue(page.performOk());

		filler.refresh(null);
		// The same two APIs and services as with settings written directly, showing that the page
		// wrote the keys the refresh reads.
		assertEquals(List.of("Customers v2 1650000000000 [getCustomer, updateCustomer]",
				"Orders 1700000000000 [getCustomer, getOrder]"), ApiRefreshTest.summary(filler.getAPIs()));
	}

	@Test
	void refreshActionRefreshesOnlyWhenAskedOrWithoutContext() {
		// The three runs check the action's choice: with no input context it refreshes, with
		// REFRESH=false it keeps the given state, and with a state lacking REFRESH it does not
		// refresh either.
		ApiDescriptor descriptor = new ApiDescriptor();
		RefreshAPIAction action = new RefreshAPIAction(descriptor);
		System.setProperty("useDummy", "true");

		action.execute(null);
		assertEquals(7, ((State) descriptor.getState()).getAPIs().size(), "no context: refreshed");

		State given = new State();
		given.getData().put("REFRESH", false);
		action.setInputContext(given);
		action.execute(null);
		assertSame(given, descriptor.getState(), "REFRESH=false: the given state");

		System.clearProperty("useDummy");
		action.setInputContext(new State());
		// useDummy is cleared, so a refresh here would read the catalog's two APIs; the seven
		// expected show that none happened.
		action.execute(null);
		assertEquals(7, ((State) descriptor.getState()).getAPIs().size(), "no REFRESH entry: not refreshed");
	}
}
