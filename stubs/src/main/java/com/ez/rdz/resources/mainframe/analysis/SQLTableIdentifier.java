/*
 * Stand-in for the host's identifier of an SQL table reached through a connection.
 */
package com.ez.rdz.resources.mainframe.analysis;

public record SQLTableIdentifier(String table, String type, String connection) implements IResourceIdentifier {
}
