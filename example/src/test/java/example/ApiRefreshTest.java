/*
 * Tests the filler service against a stub HTTP catalog server that is started once and shared with
 * ApiBrowserTest. Catalog settings are written as server-scope preferences of the
 * "general.webservice.catalog" group, under catalog.* keys, before each refresh. The helpers turn
 * a tree into sorted strings or into a map of top nodes to children, so the assertions do not
 * depend on set iteration order. The tests cover reading and caching the tree, a second refresh
 * waiting for the first to save, and failed refreshes that leave the model empty.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ez.analysis.api.internal.Messages;
import com.ibm.ez.analysis.api.model.ApiInterface;
import com.ibm.ez.analysis.api.model.IAPIFillerService;
import com.ibm.ez.analysis.api.model.Node;
import com.ibm.ez.analysis.api.model.impl.ApiFiller;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.catalog.CatalogServer;

class ApiRefreshTest {

	/**
	 * Static so both test classes reach the same server and its port.
	 */
	static HttpServer catalog;

	/** The host, and the catalog server on a free port, started once for all tests. */
	@BeforeAll
	static synchronized void startHostAndCatalog() throws Exception {
		// Main.start registers the host's services only once; synchronized and the null check keep
		// both test classes from starting a second server, and port 0 lets the system pick a free
		// one.
		Main.start();
		if (catalog == null) {
			catalog = CatalogServer.start(new File("../stubs/catalog.json"), 0, "analyst", "secret");
		}
	}

	/** Replaces the server-scope catalog settings. */
	static void saveSettings(String... keysAndValues) throws IOException {
		// Every existing key is reset first so settings from an earlier test cannot linger; the
		// arguments are then set pairwise, and an odd count throws ArrayIndexOutOfBoundsException.
		PreferenceStore store = PreferenceStoreFactory.createServerPreferences("general.webservice.catalog");
		for (String key : store.preferenceNames()) {
			store.setToDefault(key);
		}
		for (int i = 0; i < keysAndValues.length; i += 2) {
			store.setValue(keysAndValues[i], keysAndValues[i + 1]);
		}
		store.save();
	}

	/**
	 * The same keys with a chosen password; a wrong one makes the server refuse the refresh, as
	 * failedRefreshesLeaveNoHalfBuiltModel checks.
	 */
	static void catalogSettings(HttpServer server, String password) throws IOException {
		saveSettings("catalog.host", "localhost", "catalog.port", "" + server.getAddress().getPort(), "catalog.protocol",
				"http", "catalog.authentication.type", "basic", "catalog.authentication.username", "analyst",
				"catalog.authentication.password", password);
	}

	/** Name, timestamp and service names of each top node. */
	static List<String> summary(Set<ApiInterface> tree) {
		// Gives strings such as "Orders 1700000000000 [getCustomer, getOrder]"; a node without
		// children gets "[]", and both the service names and the lines are sorted.
		return tree.stream().map(Node.class::cast).map(n -> n.getName() + " " + n.getInfo().get("timestamp") + " "
				+ (n.getChildren() == null ? "[]" : n.getChildren().stream().map(Node::getName).sorted().toList())).sorted().toList();
	}

	/** Each top node with its children, compared with their info. */
	static Map<ApiInterface, Set<Node>> withChildren(Set<ApiInterface> tree) {
		Map<ApiInterface, Set<Node>> all = new HashMap<>();
		// Services map to an empty set; the children are kept apart because Node equality compares
		// type, name and info but not children. Set.copyOf throws NullPointerException for an API
		// that has no children.
		tree.forEach(n -> all.put(n, n.getType() == ApiInterface.Type.API ? Set.copyOf(((Node) n).getChildren()) : Set.of()));
		return all;
	}

	@Test
	void refreshReadsTheCatalogKeepsTheNewerDuplicateAndCachesTheTree() throws IOException {
		catalogSettings(catalog, "secret");
		IAPIFillerService filler = ServiceUtils.getService(IAPIFillerService.class);
		filler.refresh(null);

		Set<ApiInterface> tree = filler.getAPIs();
		assertEquals(List.of("Customers v2 1650000000000 [getCustomer, updateCustomer]",
				"Orders 1700000000000 [getCustomer, getOrder]"), summary(tree));
		// Both APIs hold a getCustomer service, so whichever node the set yields first gives one.
		Node getCustomer = ((Node) tree.iterator().next()).getChildren().stream()
				.filter(s -> s.getName().equals("getCustomer")).findFirst().get();
		// The lookup returns the two APIs that contain a service named getCustomer.
		assertEquals(2, filler.getAPIs(getCustomer).size());

		// A new filler that was never refreshed yields the same tree, read back from what the
		// refresh cached.
		assertEquals(withChildren(tree), withChildren(new ApiFiller().getAPIs()));
	}

	@Test
	void aSecondRefreshWaitsUntilTheFirstHasSavedItsTree() throws Exception {
		catalogSettings(catalog, "secret");
		IAPIFillerService filler = ServiceUtils.getService(IAPIFillerService.class);
		// The subtask text the refresh reports while saving; the first refresh's monitor blocks on
		// release when it sees it.
		String saving = Messages.getString(ApiFiller.class, "cache.model.subtask");
		CountDownLatch firstSaves = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		Thread first = new Thread(() -> filler.refresh(new NullProgressMonitor() {
			@Override
			public void subTask(String name) {
				if (name.equals(saving)) {
					firstSaves.countDown();
					try {
						release.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}));
		first.start();
		// Waits up to 10 seconds for the first refresh to reach its save.
		assertTrue(firstSaves.await(10, SECONDS));
		Thread second = new Thread(() -> filler.refresh(null));
		second.start();
		// Given one second; if the second refresh is still alive after that, it is taken to be
		// waiting behind the first.
		second.join(1000);
		boolean waited = second.isAlive();
		// Released only after sampling, so a second refresh that did not wait would have finished
		// and waited would be false.
		release.countDown();
		first.join();
		second.join();
		assertTrue(waited);
		assertEquals(2, filler.getAPIs().size());
	}

	@Test
	void failedRefreshesLeaveNoHalfBuiltModel() throws IOException {
		IAPIFillerService filler = ServiceUtils.getService(IAPIFillerService.class);
		String error = Messages.getString(ApiFiller.class, "error.filling.model");

		catalogSettings(catalog, "secret");
		// A good refresh comes first, so the empty results below show that the earlier tree was
		// dropped rather than kept.
		filler.refresh(null);
		catalogSettings(catalog, "wrong");
		filler.refresh(null);
		assertTrue(filler.getAPIs().isEmpty(), "401");

		// With no catalog settings the refresh opens an error dialog; closeDialogOf closes it and
		// returns its message for comparison.
		saveSettings();
		assertEquals(error, Dialogs.closeDialogOf(() -> filler.refresh(null)));
		assertTrue(filler.getAPIs().isEmpty(), "no settings");

		// A second stub on the loopback address and a free port, serving one fixed body.
		HttpServer malformed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Two entities: Good has the zOSC block with requester, id and timestamp, Bad lacks it;
		// the whole refresh must fail instead of keeping Good.
		byte[] body = ("{\"results\":[{\"entities\":[{\"entityID\":\"a\",\"entityData\":{\"apiUrl\":\"u1\",\"name\":\"Good\","
				+ "\"service\":[],\"zOSC\":{\"requester\":\"r\",\"zoscId\":\"zosConnect/apis/a\",\"timestamp\":\"1\"}}},"
				+ "{\"entityID\":\"b\",\"entityData\":{\"apiUrl\":\"u2\",\"name\":\"Bad\",\"service\":[]}}]}]}").getBytes();
		malformed.createContext("/", x -> {
			// The content length is sent as the body's exact length before the body is written.
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		malformed.start();
		try {
			catalogSettings(malformed, "secret");
			assertEquals(error, Dialogs.closeDialogOf(() -> filler.refresh(null)));
			assertTrue(filler.getAPIs().isEmpty(), "no zOSC");
		} finally {
			// Stopped in finally with no delay, so the extra server is shut even when an assertion
			// fails.
			malformed.stop(0);
		}
	}
}
