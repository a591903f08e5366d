/*
 * Stand-in for the host's analysis input that names one catalog API by its entity id.
 */
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

public class CatalogAPIInputType {

	private EZEntityID entID;

	public void setEntID(EZEntityID entID) {
		this.entID = entID;
	}
}
