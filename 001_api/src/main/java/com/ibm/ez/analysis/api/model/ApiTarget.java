/*
 * Pairs a name with an ApiTargetType, both set once by the constructor. The fields are
 * package-private and have no accessors, so only code in this package reads them.
 */
package com.ibm.ez.analysis.api.model;

public class ApiTarget {

	/** Copyright string */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; 	//$NON-NLS-1$
	
	String name;
	ApiTargetType type;
	
	public ApiTarget(String name, ApiTargetType type){
		this.name = name;
		this.type = type;
	}
}
