package com.ibm.ez.analysis.api.internal;

import com.ibm.ez.analysis.api.model.IAPIFillerService;
import com.ibm.ez.analysis.api.model.impl.ApiFiller;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator: it registers the API filler as the IAPIFillerService service.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		context.registerService(IAPIFillerService.class, new ApiFiller(), null);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @param path
	 *            the image's path on the class path, e.g. icons/api16x16.png
	 * @return its descriptor; the missing image's when there is no such file
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ImageDescriptor.createFromURL(Activator.class.getClassLoader().getResource(path));
	}
}
