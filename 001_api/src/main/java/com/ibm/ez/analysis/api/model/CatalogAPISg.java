/*
 * Wraps one ApiInterface node as an EZSegment and gives access to it. Equality and hashing go to
 * the wrapped node, so segments over equal nodes match as map or set keys.
 */
package com.ibm.ez.analysis.api.model;

import com.ez.internal.id.EZSegment;

/**
 * Segement for the API data
 */
public class CatalogAPISg extends EZSegment {
	
	/** Copyright string */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; 	//$NON-NLS-1$


	ApiInterface node;
	
	public CatalogAPISg(ApiInterface obj){
		this.node = obj;
	}
	
	/**
	 * Matches only the exact class CatalogAPISg, not subclasses or supertypes.
	 */
	public boolean isOfType(Class type) {
		if (type.equals(CatalogAPISg.class))
			return true;
		return false;
	}
	
	@Override
	public boolean equals(Object obj){
		// The wrapped node must be non-null here and in hashCode.
		if (obj != null && obj instanceof CatalogAPISg){
			if (node.equals(((CatalogAPISg)obj).node))
				return true;
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return node.hashCode();
	}
	
	public ApiInterface getNode(){
		return node;
	}

}
