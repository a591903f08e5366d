/*
 * Stand-in for the analysis browser's viewer embedded in a view for a descriptor.
 */
package com.ez.analysisbrowser.actions;

import org.eclipse.swt.widgets.Composite;

public interface IResultViewer {

	Composite create(Composite parent, IAction action, IActionManager manager);

	/**
	 * Shows the descriptor's current state again.
	 */
	void update();
}
