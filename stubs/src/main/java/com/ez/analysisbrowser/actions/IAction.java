/*
 * Stand-in for the analysis browser's action: takes an input context, runs, gives an output
 * context.
 */
package com.ez.analysisbrowser.actions;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IAction {

	boolean canHandle(IActionContext context);

	void setInputContext(IActionContext context);

	IActionContext getOutputContext();

	void execute(IProgressMonitor monitor);
}
