/*
 * Stand-in for the host's connection details of one database server.
 */
package com.ez.ezdao.api;

public class DatabaseInfo {

	private final String serverType;
	private final String host;
	private final int port;
	private final String instance;
	private final String storageGroup;
	private final String username;
	private final String password;
	private final String database;
	private final String schema;

	public DatabaseInfo(String serverType, String host, int port, String instance, String storageGroup, String username,
			String password, String database, String schema) {
		this.serverType = serverType;
		this.host = host;
		this.port = port;
		this.instance = instance;
		this.storageGroup = storageGroup;
		this.username = username;
		this.password = password;
		this.database = database;
		this.schema = schema;
	}

	public String getServerType() {
		return serverType;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getInstance() {
		return instance;
	}

	public String getStorageGroup() {
		return storageGroup;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getDatabase() {
		return database;
	}

	public String getSchema() {
		return schema;
	}

	@Override
	public String toString() {
		return serverType + " " + username + "@" + host + ":" + port + " instance=" + instance + " storagegroup=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ storageGroup + " database=" + database + " schema=" + schema; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
