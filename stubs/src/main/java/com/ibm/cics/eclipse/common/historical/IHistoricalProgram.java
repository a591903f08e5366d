/*
 * Stand-in for the CICS explorer's model: a program of the historical data.
 */
package com.ibm.cics.eclipse.common.historical;

public interface IHistoricalProgram {

	String getProgram();
}
