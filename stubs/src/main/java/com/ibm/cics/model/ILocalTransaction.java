/*
 * Stand-in for the CICS explorer's model: a local transaction of a region.
 */
package com.ibm.cics.model;

public interface ILocalTransaction extends ICICSResource {

	String getRegionName();

	String getName();
}
