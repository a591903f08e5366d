/*
 * Stand-in for the analysis browser's listener told when an action run ends.
 */
package com.ez.analysisbrowser.actions;

public interface IFinishedListener {

	/**
	 * @param t
	 *            what the run threw, or null
	 */
	void finished(boolean canceled, Throwable t);
}
