/*
 * Stand-in for the analysis browser's manager of one view: it holds the view's descriptor, runs
 * actions in the background, and tells the host about the current context.
 */
package com.ez.analysisbrowser.views;

import com.ez.analysisbrowser.actions.AbstractActionDescriptor;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.actions.IFinishedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Display;

public class BrowserManager implements IActionManager {

	private final AbstractActionDescriptor current;
	private final ToolBarManager toolBar;
	private final List<Consumer<IActionContext>> contextListeners = new CopyOnWriteArrayList<>();
	private IActionContext currentContext;

	public BrowserManager(AbstractActionDescriptor current, ToolBarManager toolBar) {
		this.current = current;
		this.toolBar = toolBar;
	}

	public AbstractActionDescriptor getCurrent() {
		return current;
	}

	/**
	 * Runs the action in a background job, then tells the listener on the UI thread of the
	 * caller's display.
	 */
	@Override
	public void runInPlace(IAction action, IFinishedListener listener) {
		Display display = Display.getDefault();
		new Job(action.getClass().getSimpleName()) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				Throwable error = null;
				try {
					action.execute(monitor);
				} catch (RuntimeException e) {
					error = e;
				}
				Throwable t = error;
				display.asyncExec(() -> listener.finished(monitor.isCanceled(), t));
				return t == null ? Status.OK_STATUS : Status.error(String.valueOf(t.getMessage()), t);
			}
		}.schedule();
	}

	public void updateTools() {
		toolBar.update(true);
	}

	/**
	 * Keeps the context and hands it to the host's listeners (its properties area).
	 */
	@Override
	public void setCurrentContext(IActionContext context) {
		currentContext = context;
		for (Consumer<IActionContext> l : contextListeners) {
			l.accept(context);
		}
	}

	public IActionContext getCurrentContext() {
		return currentContext;
	}

	public void addContextListener(Consumer<IActionContext> listener) {
		contextListeners.add(listener);
	}
}
