package example;

import com.ez.eclient.configuration.synchro.PropertiesEclipseService;
import com.ez.eclient.configuration.synchro.PropertiesEclipseServiceImpl;
import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ibm.ez.analysis.api.internal.Activator;

import java.util.Arrays;

import org.osgi.framework.BundleContext;

import stubs.osgi.ClassPathFramework;

/**
 * The host's part: starts the runtime, its services and the plug-ins, then runs one command.
 */
public class Main {

	private static boolean started;

	/**
	 * The host's start-up, done once: the OSGi runtime, the preferences and properties services,
	 * and the API plug-in's activator.
	 */
	public static synchronized BundleContext start() throws Exception {
		BundleContext context = ClassPathFramework.start();
		if (!started) {
			context.registerService(DynamicPreferencesService.class, new DynamicPreferencesService(), null);
			context.registerService(PropertiesEclipseService.class, new PropertiesEclipseServiceImpl(), null);
			new Activator().start(context);
			started = true;
		}
		return context;
	}

	public static void main(String[] args) {
		// mvn -q sets this level for every simple logger in its process; the host reports at info
		System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); //$NON-NLS-1$ //$NON-NLS-2$
		int status = 0;
		try {
			start();
			run(args);
		} catch (Throwable t) {
			t.printStackTrace();
			status = 1;
		}
		// the framework's threads would keep the program alive
		System.exit(status);
	}

	private static void run(String[] args) throws Exception {
		String command = args.length > 0 ? args[0] : ""; //$NON-NLS-1$
		switch (command) {
		case "api": //$NON-NLS-1$
			ApiWindow.run();
			break;
		case "configure": //$NON-NLS-1$
			Configure.run(Arrays.copyOfRange(args, 1, args.length));
			break;
		case "transactions": //$NON-NLS-1$
		case "programs": //$NON-NLS-1$
		case "tables": //$NON-NLS-1$
			MenuCommands.run(command, Arrays.copyOfRange(args, 1, args.length));
			break;
		default:
			System.err.println("usage: api | configure KEY=VALUE... | transactions REGION/NAME... | programs NAME... | tables CONNECTION/NAME..."); //$NON-NLS-1$
			System.exit(2);
		}
	}
}
