/*
 * Tests the annotations repository configuration end to end against two database services, one
 * started before the bootstrap participants and one after. A single static setup registers server
 * descriptions, runs Configure.bootstrap on the shared synchronizer and keeps the second
 * registered description, and the preferences are reset before each test. The tests then check the
 * server-scope configuration, the interceptor's fillProperties, the version events sent when the
 * named server or the preferences change, and the connection details service, including what
 * happens when no server or an unknown one is named.
 */
package example;

import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.CONFIG_GROUP_ANNOTATIONS_REPO;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.DEF_ANNOTS_SERVER;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_DBNAME;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_DBSCHEMA;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_HOST;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_PASW;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_PORT;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_SERVER;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_SERVER_KEY;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_STORAGEGROUP;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.bootstrap.Bootstrapper;
import com.ez.eclient.configuration.synchro.PropertiesEclipseService;
import com.ez.eclient.configuration.synchro.SynchronizablePropertiesService;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationEvent;
import com.ez.eclient.configuration.synchro.service.impl.VersionablePropertiesReadonly;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.ann.core.AnnotationsConnDetailsService;
import com.ibm.ez.ann.configuration.config.AnnotRepoConfigInterceptor;
import com.ibm.ez.ann.configuration.config.AnnotsConfigurationWrapper;
import com.ibm.ez.ann.configuration.service.impl.AnnotsConnDetailsServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigurationTest {

	/**
	 * SERVER is the id that nameTheServer writes into the preferences; OTHER is a second
	 * registered server, and changes to it must raise no event.
	 */
	static final UUID SERVER = UUID.randomUUID();
	static final UUID OTHER = UUID.randomUUID();
	/**
	 * databases is registered before bootstrapping and later only after it, so the event test can
	 * check that both are watched.
	 */
	static final DatabaseService databases = new DatabaseService();
	static final DatabaseService later = new DatabaseService();
	static SynchronizablePropertiesService synchronizer;
	static Bootstrapper bootstrapper;
	static ConfigurationDescription annotations;

	/**
	 * Every server gets the same port, user and password, so the assertions tell servers apart
	 * only by host.
	 */
	static DatabaseInfo server(String host) {
		Properties p = new Properties();
		p.setProperty("port", "1433");
		p.setProperty("username", "annuser");
		p.setProperty("password", "pw");
		return Configure.databaseInfo(p, host);
	}

	@BeforeAll
	static void configure() throws Exception {
		databases.putServer(SERVER, server("db.example"));
		databases.putServer(OTHER, server("other.example"));
		later.putServer(SERVER, server("db.example"));
		// one database service before the participants, and one that starts after them
		Main.start().registerService(DatabaseService.class, databases, null);
		synchronizer = ServiceUtils.getService(PropertiesEclipseService.class).getPropertiesService();
		bootstrapper = Configure.bootstrap(synchronizer);
		// Index 1 is the annotations repository, because the first test expects it to be the
		// second description registered.
		annotations = bootstrapper.getDescriptions().get(1);
		Main.start().registerService(DatabaseService.class, later, null);
	}

	@BeforeEach
	void nameTheServer() throws IOException {
		// Tests at 129 and 154 change these preferences, so they are reset each time. The
		// assertions on the connection details show that "ANNOTS" and "dbo" become the database
		// and the schema.
		Configure.setPreferences(SERVER.toString(), "ANNOTS", "dbo");
	}

	Configuration configuration(String scope) {
		// "test" is the unique id that Bootstrapper hands on to the group's interceptor factory.
		return bootstrapper.getConfiguration(CONFIG_GROUP_ANNOTATIONS_REPO, scope, "test");
	}

	@Test
	void participantsRegisterTheirConfigurationsAndTheConnectionDetailsService() {
		// The order is registration order, because Bootstrapper keeps its descriptions in a
		// LinkedHashMap.
		assertEquals(List.of("general.webservice.catalog Properties API catalog",
				"general.networking.annotations EnhancedProperties Annotations repository"),
				bootstrapper.getDescriptions().stream().map(d -> d.getId() + " " + d.getFormat() + " " + d.getName()).toList());
		assertTrue(annotations.getInterceptor() instanceof AnnotsConfigurationWrapper);
		assertTrue(ServiceUtils.getService(AnnotationsConnDetailsService.class) instanceof AnnotsConnDetailsServiceImpl);
	}

	@Test
	void serverScopeAnswersFromTheNamedServerAndPassesOtherKeysOn() {
		Configuration server = configuration("server");
		assertTrue(server instanceof AnnotRepoConfigInterceptor);
		assertEquals("db.example", server.getObject(P_ANNOTS_HOST));
		assertEquals(1433, server.getObject(P_ANNOTS_PORT));
		// The server key answers the default constant, not SERVER's id.
		assertEquals(DEF_ANNOTS_SERVER, server.getObject(P_ANNOTS_SERVER));
		assertEquals("pw", server.getObject(P_ANNOTS_PASW));
		assertEquals("ANNOTS", server.getObject(P_ANNOTS_DBNAME));
		// Only the server scope is wrapped; the workspace scope gets a configuration without the
		// interceptor.
		assertFalse(configuration("workspace") instanceof AnnotRepoConfigInterceptor);
	}

	@Test
	void wrapperFillsTheServersConnectionDetails() {
		Properties p = new Properties();
		p.setProperty(P_ANNOTS_SERVER_KEY, SERVER.toString());
		// fillProperties finds the server through P_ANNOTS_SERVER_KEY in the properties it is
		// given.
		annotations.getInterceptor().fillProperties(p);
		assertEquals("db.example", p.get(P_ANNOTS_HOST));
		assertEquals("1433", p.getProperty(P_ANNOTS_PORT));
		assertEquals("", p.get(P_ANNOTS_STORAGEGROUP));
		assertEquals("annuser", p.get(P_ANNOTS_USER));
		assertNull(p.get(P_ANNOTS_PASW));
	}

	@Test
	void changeOrDeletionOfTheNamedServerAnnouncesTheNextVersion() throws IOException {
		List<ConfigurationEvent> events = new ArrayList<>();
		synchronizer.addListener(annotations, events::addAll);
		// Version 4 is the baseline. Nothing moves the current version afterwards, so every event
		// is expected to go from 4 to 5.
		synchronizer.setCurrent(new VersionablePropertiesReadonly(annotations, new Properties(), 4));

		// A change to OTHER must stay silent. Of the five steps on SERVER, its preferences and the
		// late service, exactly three must announce, and the assertions pin down only the first
		// and the last.
		databases.putServer(OTHER, server("other2.example"));
		assertTrue(events.isEmpty());
		databases.putServer(SERVER, server("new.example"));
		databases.deleteServer(SERVER);
		databases.putServer(SERVER, server("db.example"));
		Configure.setPreferences(SERVER.toString(), "ANNOTS", null);
		later.putServer(SERVER, server("later.example"));

		assertEquals(3, events.size());
		for (ConfigurationEvent e : events) {
			assertEquals(5, e.getNewProperties().getVersion());
			assertEquals(4, e.getOldProperties().getVersion());
			assertEquals("ANNOTS", e.getNewProperties().getProperty(P_ANNOTS_DBNAME));
		}
		assertEquals("new.example", events.get(0).getNewProperties().getProperty(P_ANNOTS_HOST));
		assertEquals("db.example", events.get(0).getOldProperties().getProperty(P_ANNOTS_HOST));
		assertEquals("later.example", events.get(2).getNewProperties().getProperty(P_ANNOTS_HOST));
		assertNull(events.get(2).getNewProperties().getProperty(P_ANNOTS_DBSCHEMA));
	}

	@Test
	void connectionDetailsTakeDatabaseAndSchemaFromThePreferences() {
		// The host and user come from the registered server, and the database and schema from the
		// preferences.
		DatabaseInfo info = ServiceUtils.getService(AnnotationsConnDetailsService.class).getAnnDbInfo();
		assertEquals("db.example annuser ANNOTS dbo",
				info.getHost() + " " + info.getUsername() + " " + info.getDatabase() + " " + info.getSchema());
	}

	@Test
	void noServerOrAnUnknownOneGivesNoConnectionDetails() throws IOException {
		// null names no server, and a fresh random UUID names one that no database service holds.
		for (String server : new String[] { null, UUID.randomUUID().toString() }) {
			Configure.setPreferences(server, "ANNOTS", "dbo");
			// The server string is the failure message, so a failure shows which case broke.
			assertNull(configuration("server").getObject(P_ANNOTS_HOST), server);
			Properties p = new Properties();
			if (server != null) {
				p.setProperty(P_ANNOTS_SERVER_KEY, server);
			}
			annotations.getInterceptor().fillProperties(p);
			assertNull(p.get(P_ANNOTS_HOST), server);
			// A new service instance is also asked, so the result does not depend on the
			// registered one.
			assertNull(new AnnotsConnDetailsServiceImpl().getAnnDbInfo(), server);
		}
	}
}
