/*
 * Stand-in for the host's service that gives the properties synchronisation.
 */
package com.ez.eclient.configuration.synchro;

public interface PropertiesEclipseService {

	SynchronizablePropertiesService getPropertiesService();
}
