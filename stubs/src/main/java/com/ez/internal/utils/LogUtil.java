/*
 * Stand-in for the host's error reporting: logs, and shows an error dialog where a display runs.
 */
package com.ez.internal.utils;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.slf4j.LoggerFactory;

public class LogUtil {

	/**
	 * May be called from any thread: the dialog opens later on the thread of the display that
	 * runs, if one does.
	 */
	public static void displayErrorMessage(Throwable t, String message, Plugin plugin) {
		LoggerFactory.getLogger(plugin != null ? plugin.getClass() : LogUtil.class).error(message, t);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Display display = Display.findDisplay(thread);
			if (display != null && !display.isDisposed()) {
				display.asyncExec(() -> MessageDialog.openError(null, message, String.valueOf(t.getMessage())));
				return;
			}
		}
	}
}
