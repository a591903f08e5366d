/*
 * Bootstraps the annotations networking configuration. postConfigure registers a description for
 * "general.networking.annotations" whose property interceptor is an AnnotsConfigurationWrapper,
 * together with a logging listener and an AnnotRepoConfigInterceptorFactory. It then tracks
 * DatabaseService registrations through an OSGi service listener and attaches an
 * AnnotsDbServiceListener to each service, so database server changes are dispatched against the
 * same description. Finally it registers an AnnotationsConnDetailsService. The OSGi steps run only
 * when a bundle context is available.
 */
package com.ibm.ez.ann.configuration.config;

import com.ez.eclient.configuration.bootstrap.BootstrapParticipant;
import com.ez.eclient.configuration.bootstrap.Bootstrapper;
import com.ez.eclient.configuration.bootstrap.internal.Messages;
import com.ez.eclient.configuration.synchro.service.ConfigurationDescription;
import com.ez.eclient.configuration.synchro.service.ConfigurationEvent;
import com.ez.eclient.configuration.synchro.service.ConfigurationFormat;
import com.ez.eclient.configuration.synchro.service.ConfigurationListener;
import com.ez.eclient.service.database.DatabaseService;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.ann.core.AnnotationsConnDetailsService;
import com.ibm.ez.ann.configuration.service.impl.AnnotsConnDetailsServiceImpl;

import java.util.List;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public class ConfigurationConfigurator implements BootstrapParticipant {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2019.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.\n\n";

    private static final Logger L = LoggerFactory.getLogger(ConfigurationConfigurator.class);

    /* (non-Javadoc)
     * @see com.ez.eclient.configuration.bootstrap.BootstrapParticipant#preConfigure(java.util.Properties)
     */
    public void preConfigure(Properties properties) {
        // noop
    }

    /* (non-Javadoc)
     * @see com.ez.eclient.configuration.bootstrap.BootstrapParticipant#postConfigure(com.ez.eclient.configuration.bootstrap.Bootstrapper)
     */
    @Override
    public void postConfigure(final Bootstrapper bootstrapper) {
        // confDesc is final so the anonymous listener can capture it, and the same instance then
        // identifies this configuration in every AnnotsDbServiceListener.
        final ConfigurationDescription confDesc = new ConfigurationDescription(
        		"general.networking.annotations", "common", null, null, ConfigurationFormat.EnhancedProperties, false, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                Messages.getString(ConfigurationConfigurator.class, "configuration.categoryName.annots"), //$NON-NLS-1$
                Messages.getString(ConfigurationConfigurator.class, "configuration.name.annots"), //$NON-NLS-1$
                new AnnotsConfigurationWrapper());

        bootstrapper.registerConfiguration(confDesc, new Listener(), new AnnotRepoConfigInterceptorFactory());
        
        // The context belongs to the bundle holding ServiceUtils. OSGi returns null for a bundle
        // that is not started, and in that case no database listener or connection details service
        // is registered.
        final BundleContext bundleContext = FrameworkUtil.getBundle(ServiceUtils.class).getBundleContext();
        
        if (bundleContext != null) {
        	// Registrations made after addServiceListener are seen; a DatabaseService registered
        	// earlier is handed to the listener below as if it had just registered.
        	ServiceListener listener = new ServiceListener() {
				public void serviceChanged(ServiceEvent event) {
					L.debug("OSGI service {} changed",event.getSource());
					switch (event.getType()) {
					case ServiceEvent.REGISTERED:
						// DatabaseService service registered
						DatabaseService dbServ = (DatabaseService) bundleContext.getService(event.getServiceReference());
						if (dbServ == null) {
							L.warn("database service null!");
							break;
						}
						// register the database listener
						dbServ.registerListener(new AnnotsDbServiceListener(dbServ, confDesc)); 
						break;
					case ServiceEvent.UNREGISTERING:
						// The listener stays, so a DatabaseService registered later is observed.
						bundleContext.ungetService(event.getServiceReference());
						break;
					}	
				}
        	}; 
            // Limits events to services published under the DatabaseService interface name, so the
            // switch never sees other services.
            String filter = "(objectClass=" + DatabaseService.class.getName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
            try {
				bundleContext.addServiceListener(listener, filter);
				// Scanning after the listener is added means a service registered between the two
				// calls is not missed. A null result simply means none are registered yet.
				ServiceReference<?>[] refs = bundleContext.getServiceReferences(DatabaseService.class.getName(), null);
				for (int i = 0; refs != null && i < refs.length; i++) {
					listener.serviceChanged(new ServiceEvent(ServiceEvent.REGISTERED, refs[i]));
				}
			} catch (InvalidSyntaxException e) {
				// If this is thrown, no database listener is attached, but the connection details
				// service below is still registered.
				L.error("error adding OSGI service listener", e);
			}
            
            // now register AnnotationsConnDetailsService
            bundleContext.registerService(AnnotationsConnDetailsService.class,
                    new AnnotsConnDetailsServiceImpl(), null);
        }
        else {
            L.error("context is null! cannot add annotations database OSGI listener");
        }
    }
    
/**
 * Non-static inner class that only logs each configuration event through the outer class's logger;
 * events cause no other action.
 */
class Listener implements ConfigurationListener{

	@Override
	public void notifyEvent(List<ConfigurationEvent> events) {
		for (ConfigurationEvent e:  events){
			L.debug("{}", e.toString());
		}
	}
}
}
