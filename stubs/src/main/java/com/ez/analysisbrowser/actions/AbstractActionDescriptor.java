/*
 * Stand-in for the analysis browser's descriptor: an action, its state and the viewer showing it.
 */
package com.ez.analysisbrowser.actions;

public abstract class AbstractActionDescriptor {

	public abstract void loadState(String stateHint);

	public abstract String persistState();

	public abstract IActionContext getState();

	public abstract boolean isEmbedded();

	public abstract IResultViewer getResultViewer();

	public abstract boolean isSaveStateCandidate();

	public abstract IAction getAction();
}
