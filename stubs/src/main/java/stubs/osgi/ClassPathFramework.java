/*
 * Stand-in for the OSGi runtime of the host program: one embedded Equinox framework, started on
 * first use, answers FrameworkUtil.getBundle for every class on the class path, so that they all
 * share its real BundleContext (services, service listeners and events).
 */
package stubs.osgi;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import org.eclipse.core.internal.runtime.PlatformActivator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class ClassPathFramework implements FrameworkUtilHelper {

	private static Framework framework;
	private static boolean starting;
	private static boolean platformStarted;

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		return Optional.ofNullable(framework());
	}

	/**
	 * @return the running framework, started on the first call; null while it starts
	 */
	public static synchronized Framework framework() {
		if (framework == null && !starting) {
			starting = true;
			try {
				Map<String, String> config = new HashMap<>();
				config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
				config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
				Framework f = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
				f.start();
				framework = f;
			} catch (IOException | BundleException e) {
				throw new IllegalStateException("cannot start the OSGi framework", e);
			} finally {
				starting = false;
			}
		}
		return framework;
	}

	/**
	 * The host's start-up call: the framework, and the Eclipse core runtime on it (the adapter
	 * manager, the job manager's progress, preferences).
	 * 
	 * @return the framework's context, where the host registers its services
	 */
	public static synchronized BundleContext start() throws Exception {
		BundleContext context = framework().getBundleContext();
		if (!platformStarted) {
			new PlatformActivator().start(context);
			platformStarted = true;
		}
		return context;
	}
}
