/*
 * Loads key=value arguments or properties files into one Properties, then runs both configuration
 * participants on a bootstrapper built on the host's synchronizable properties service and prints
 * its descriptions. It then registers a DatabaseService holding one server under a random UUID,
 * and writes that UUID with the database and schema as server-scope annotations preferences. The
 * bootstrapper's configuration for that group is printed key by key; next, the three preferences
 * are read back, completed by the group's interceptor and set as the synchronizer's current
 * properties. Finally a listener prints synchronizer events while the server's host is replaced
 * under the same UUID.
 */
package example;

import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.CONFIG_GROUP_ANNOTATIONS_REPO;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.DEF_ANNOTS_SERVER;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_DBNAME;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_DBSCHEMA;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_HOST;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_INSTANCE;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_PASW;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_PORT;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_SERVER;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_SERVER_KEY;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_STORAGEGROUP;
import static com.ibm.ez.ann.configuration.AnnotsRepoConfiguration.P_ANNOTS_USER;

import com.ez.eclient.configuration.Configuration;
import com.ez.eclient.configuration.bootstrap.BootstrapParticipant;
import com.ez.eclient.configuration.bootstrap.Bootstrapper;
import com.ez.eclient.configuration.synchro.PropertiesEclipseService;
import com.ez.eclient.configuration.synchro.SynchronizablePropertiesService;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.impl.VersionablePropertiesReadonly;
import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.ann.core.AnnotationsConnDetailsService;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Properties;
import java.util.UUID;

import org.eclipse.jface.preference.PreferenceStore;

/**
 * Command configure: runs both configuration participants on the bootstrapper, registers a
 * database service holding the server that the arguments describe, and prints what the
 * participants give for it, before and after its host changes.
 */
public class Configure {

	/**
	 * The order in which run prints the configuration; the password key is masked when printed.
	 */
	static final String[] KEYS = { P_ANNOTS_SERVER_KEY, P_ANNOTS_SERVER, P_ANNOTS_HOST, P_ANNOTS_PORT, P_ANNOTS_INSTANCE,
			P_ANNOTS_STORAGEGROUP, P_ANNOTS_DBNAME, P_ANNOTS_DBSCHEMA, P_ANNOTS_USER, P_ANNOTS_PASW };

	/**
	 * Runs the API catalog and the annotations repository participants on a new bootstrapper.
	 */
	static Bootstrapper bootstrap(SynchronizablePropertiesService synchronizer) {
		Bootstrapper bootstrapper = new Bootstrapper(synchronizer);
		// Each participant gets a fresh, empty Properties in preConfigure and is then attached to
		// the same bootstrapper, the API catalog one first.
		for (BootstrapParticipant participant : new BootstrapParticipant[] {
				new com.ibm.ez.analysis.api.configuration.config.ConfigurationConfigurator(),
				new com.ibm.ez.ann.configuration.config.ConfigurationConfigurator() }) {
			participant.preConfigure(new Properties());
			participant.postConfigure(bootstrapper);
		}
		return bootstrapper;
	}

	/**
	 * Sets the annotations repository preferences (server scope); a null value removes one.
	 */
	static void setPreferences(String server, String database, String schema) throws IOException {
		PreferenceStore store = PreferenceStoreFactory.createServerPreferences(CONFIG_GROUP_ANNOTATIONS_REPO);
		// Flat key, value pairs read two at a time; with schema null, for example, the database
		// and server key are set and the schema preference is reset to its default.
		String[] values = { P_ANNOTS_SERVER_KEY, server, P_ANNOTS_DBNAME, database, P_ANNOTS_DBSCHEMA, schema };
		for (int i = 0; i < values.length; i += 2) {
			if (values[i + 1] != null) {
				store.setValue(values[i], values[i + 1]);
			} else {
				store.setToDefault(values[i]);
			}
		}
		// Without save the values stay in this store object and nothing reads them back.
		store.save();
	}

	/**
	 * @param server
	 *            servertype, host, port, instance (none: empty), storagegroup, username, password
	 */
	static DatabaseInfo databaseInfo(Properties server, String host) {
		// Missing keys fall back to DEF_ANNOTS_SERVER, port 0 and an empty instance; storagegroup,
		// username and password come back null. A port that is not an integer makes parseInt throw
		// NumberFormatException.
		return new DatabaseInfo(server.getProperty("servertype", DEF_ANNOTS_SERVER), host, //$NON-NLS-1$
				Integer.parseInt(server.getProperty("port", "0")), server.getProperty("instance", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				server.getProperty("storagegroup"), server.getProperty("username"), server.getProperty("password"), null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @param args
	 *            key=value pairs or properties files: the server's keys (see databaseInfo), and
	 *            database, schema and newhost
	 */
	static void run(String[] args) throws Exception {
		Properties given = new Properties();
		for (String arg : args) {
			// An argument holding "=" is loaded as one line of properties text, anything else is
			// opened as a file, so a path containing "=" is read as text. Later arguments
			// overwrite earlier ones: "port=1" followed by a file setting port leaves the file's
			// value.
			try (Reader in = arg.contains("=") ? new StringReader(arg) : new FileReader(arg)) { //$NON-NLS-1$
				given.load(in);
			}
		}
		SynchronizablePropertiesService synchronizer = ServiceUtils.getService(PropertiesEclipseService.class)
				.getPropertiesService();
		Bootstrapper bootstrapper = bootstrap(synchronizer);
		System.out.println("Registered configurations:"); //$NON-NLS-1$
		bootstrapper.getDescriptions().forEach(d -> System.out.println("  " + d)); //$NON-NLS-1$

		// The UUID keys the server in the DatabaseService and, as a string, is what setPreferences
		// stores under the server-key preference, which ties the two together.
		UUID id = UUID.randomUUID();
		DatabaseService databases = new DatabaseService();
		databases.putServer(id, databaseInfo(given, given.getProperty("host"))); //$NON-NLS-1$
		// Main.start() returns the running context; the host's services are registered only on its
		// first call, so calling it again here is harmless.
		Main.start().registerService(DatabaseService.class, databases, null);
		setPreferences(id.toString(), given.getProperty("database"), given.getProperty("schema")); //$NON-NLS-1$ //$NON-NLS-2$

		System.out.println("Server-scope configuration " + CONFIG_GROUP_ANNOTATIONS_REPO + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		Configuration configuration = bootstrapper.getConfiguration(CONFIG_GROUP_ANNOTATIONS_REPO, "server", "example"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String key : KEYS) {
			Object value = configuration.getObject(key);
			// Only a non-null password is replaced by asterisks; a missing value prints as null.
			System.out.println("  " + key + " = " + (key.equals(P_ANNOTS_PASW) && value != null ? "********" : value)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// get() throws NoSuchElementException when no participant registered a description with
		// the annotations group's id.
		ConfigurationDescription annotations = bootstrapper.getDescriptions().stream()
				.filter(d -> d.getId().equals(CONFIG_GROUP_ANNOTATIONS_REPO)).findFirst().get();
		Properties synced = new Properties();
		// Only the three keys that setPreferences writes are copied; unset ones are skipped
		// because a Properties rejects null values with a NullPointerException.
		for (String key : new String[] { P_ANNOTS_SERVER_KEY, P_ANNOTS_DBNAME, P_ANNOTS_DBSCHEMA }) {
			String value = ServiceUtils.getService(DynamicPreferencesService.class)
					.getString(CONFIG_GROUP_ANNOTATIONS_REPO, key, null, null);
			if (value != null) {
				synced.setProperty(key, value);
			}
		}
		annotations.getInterceptor().fillProperties(synced);
		// Version 1 of the annotations description, built from the properties the interceptor
		// completed.
		VersionablePropertiesReadonly current = new VersionablePropertiesReadonly(annotations, synced, 1);
		synchronizer.setCurrent(current);
		System.out.println("Synchronised properties: " + current); //$NON-NLS-1$

		System.out.println("Connection details: " //$NON-NLS-1$
				+ ServiceUtils.getService(AnnotationsConnDetailsService.class).getAnnDbInfo());

		// Registered before the host change below, so the events that change triggers reach this
		// listener and are printed.
		synchronizer.addListener(annotations, events -> events.forEach(e -> System.out.println("Event: " + e))); //$NON-NLS-1$
		// With no newhost argument the name is derived from host, e.g. host=db1 gives new-db1;
		// with no host either it becomes new-null.
		String newHost = given.getProperty("newhost", "new-" + given.getProperty("host")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		System.out.println("Changing the server's host to " + newHost); //$NON-NLS-1$
		// Same UUID as before, so this replaces the registered server's details instead of adding
		// a second server.
		databases.putServer(id, databaseInfo(given, newHost));
	}
}
