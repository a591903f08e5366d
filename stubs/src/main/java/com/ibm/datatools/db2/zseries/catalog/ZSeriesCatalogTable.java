/*
 * Stand-in for the data tools' model: a table of a DB2 for z/OS catalog, with the connection it
 * was read through.
 */
package com.ibm.datatools.db2.zseries.catalog;

public interface ZSeriesCatalogTable {

	String getName();

	Object getConnection();
}
