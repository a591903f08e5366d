/*
 * Stand-in for the host's OSGi service lookup.
 */
package com.ez.internal.utils;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class ServiceUtils {

	/**
	 * @return the service registered under the given type, or null when there is none or no
	 *         framework runs
	 */
	public static <T> T getService(Class<T> type) {
		Bundle bundle = FrameworkUtil.getBundle(ServiceUtils.class);
		BundleContext context = bundle != null ? bundle.getBundleContext() : null;
		ServiceReference<T> ref = context != null ? context.getServiceReference(type) : null;
		return ref != null ? context.getService(ref) : null;
	}
}
