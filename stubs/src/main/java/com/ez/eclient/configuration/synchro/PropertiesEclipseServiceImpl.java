/*
 * Stand-in for the host's implementation of the properties service.
 */
package com.ez.eclient.configuration.synchro;

public class PropertiesEclipseServiceImpl implements PropertiesEclipseService {

	private final SynchronizablePropertiesService propertiesService = new SynchronizablePropertiesService();

	@Override
	public SynchronizablePropertiesService getPropertiesService() {
		return propertiesService;
	}
}
