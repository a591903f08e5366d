/*
 * Stand-in for the host's description of one configuration group.
 */
package com.ez.eclient.configuration.synchro.service;

public class ConfigurationDescription {

	private final String id;
	private final String domain;
	private final String parent;
	private final String version;
	private final ConfigurationFormat format;
	private final boolean shared;
	private final String categoryName;
	private final String name;
	private final PropertiesInterceptor interceptor;

	public ConfigurationDescription(String id, String domain, String parent, String version, ConfigurationFormat format,
			boolean shared, String categoryName, String name) {
		this(id, domain, parent, version, format, shared, categoryName, name, null);
	}

	public ConfigurationDescription(String id, String domain, String parent, String version, ConfigurationFormat format,
			boolean shared, String categoryName, String name, PropertiesInterceptor interceptor) {
		this.id = id;
		this.domain = domain;
		this.parent = parent;
		this.version = version;
		this.format = format;
		this.shared = shared;
		this.categoryName = categoryName;
		this.name = name;
		this.interceptor = interceptor;
	}

	public String getId() {
		return id;
	}

	public ConfigurationFormat getFormat() {
		return format;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the hook that completes this group's properties, or null
	 */
	public PropertiesInterceptor getInterceptor() {
		return interceptor;
	}

	@Override
	public String toString() {
		return id + " [" + domain + ", " + format + (shared ? ", shared" : "") + (parent != null ? ", parent " + parent : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				+ (version != null ? ", version " + version : "") + "] " + categoryName + " / " + name; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
