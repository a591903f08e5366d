/*
 * Stand-in for the host's database server kinds.
 */
package com.ez.ezsource.connection;

public enum ServerType {
	SqlServer("SQL Server"); //$NON-NLS-1$

	private final String name;

	ServerType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
