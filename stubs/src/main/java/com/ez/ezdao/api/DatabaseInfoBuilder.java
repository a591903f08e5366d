/*
 * Stand-in for the host's builder of connection details from other details.
 */
package com.ez.ezdao.api;

public class DatabaseInfoBuilder {

	private final DatabaseInfo from;
	private String database;
	private String schema;

	private DatabaseInfoBuilder(DatabaseInfo from) {
		this.from = from;
		this.database = from.getDatabase();
		this.schema = from.getSchema();
	}

	public static DatabaseInfoBuilder from(DatabaseInfo info) {
		return new DatabaseInfoBuilder(info);
	}

	public DatabaseInfoBuilder setDatabase(String database) {
		this.database = database;
		return this;
	}

	public DatabaseInfoBuilder setSchema(String schema) {
		this.schema = schema;
		return this;
	}

	public DatabaseInfo build() {
		return new DatabaseInfo(from.getServerType(), from.getHost(), from.getPort(), from.getInstance(),
				from.getStorageGroup(), from.getUsername(), from.getPassword(), database, schema);
	}
}
