/*
 * Stand-in for the analysis browser's manager of the current context and of action runs.
 */
package com.ez.analysisbrowser.actions;

public interface IActionManager {

	void setCurrentContext(IActionContext context);

	void runInPlace(IAction action, IFinishedListener listener);
}
