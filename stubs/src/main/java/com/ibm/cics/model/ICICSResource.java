/*
 * Stand-in for the CICS explorer's model: any CICS resource.
 */
package com.ibm.cics.model;

public interface ICICSResource {
}
