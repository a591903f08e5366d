/*
 * Holds the string constants that name the annotations repository settings: a category and group
 * path, property keys for the server type, host, port, instance, storage group, schema, database,
 * user, password and server, and a default server type.
 */
package com.ibm.ez.ann.configuration;

import com.ez.ezsource.connection.ServerType;

/**
 * Configuration store for annotations repository
 *
 *
 */
public class AnnotsRepoConfiguration {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5737-B16\n\u00a9 Copyright Sample Vendor Corp. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Corp."; //$NON-NLS-1$

	public static final String CONFIG_CATEGORY_GENERAL = "general"; //$NON-NLS-1$

	/**
	 * Built by concatenation, so the group is "general.networking.annotations" and stays nested
	 * under the general category if that constant changes.
	 */
	public static final String CONFIG_GROUP_ANNOTATIONS_REPO = CONFIG_CATEGORY_GENERAL + ".networking.annotations"; //$NON-NLS-1$

	public static final String P_ANNOTS_SERVER = "annotations.servertype"; //$NON-NLS-1$

	/**
	 * Resolved once at class initialization from the name ServerType gives SqlServer, not from a
	 * literal.
	 */
	public static final String DEF_ANNOTS_SERVER = ServerType.SqlServer.getName();

	public static final String P_ANNOTS_HOST = "annotations.host"; //$NON-NLS-1$

	public static final String P_ANNOTS_PORT = "annotations.port"; //$NON-NLS-1$

	public static final String P_ANNOTS_INSTANCE = "annotations.instance"; //$NON-NLS-1$

	public static final String P_ANNOTS_STORAGEGROUP = "annotations.storagegroup"; //$NON-NLS-1$

	public static final String P_ANNOTS_DBSCHEMA = "annotations.schema"; //$NON-NLS-1$

	public static final String P_ANNOTS_DBNAME = "annotations.database"; //$NON-NLS-1$

	public static final String P_ANNOTS_USER = "annotations.username"; //$NON-NLS-1$

	public static final String P_ANNOTS_PASW = "annotations.password"; //$NON-NLS-1$

	/**
	 * This key ends in "server", unlike P_ANNOTS_SERVER, which ends in "servertype", so the two
	 * keys are distinct.
	 */
	public static final String P_ANNOTS_SERVER_KEY = "annotations.server"; //$NON-NLS-1$

}
