package example;

import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Closes the message dialog that an action opens, at once or later on the UI thread.
 */
class Dialogs {

	/**
	 * @return the title of the dialog that opened while or after the action ran, or null when
	 *         none opened within 10 seconds
	 */
	static String closeDialogOf(Runnable action) {
		Display display = Display.getDefault();
		String[] title = new String[1];
		Runnable poll = new Runnable() {

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof MessageDialog) {
						title[0] = shell.getText();
						shell.close();
						return;
					}
				}
				display.timerExec(20, this);
			}
		};
		display.timerExec(20, poll);
		action.run();
		spin(() -> title[0] != null, 10000);
		display.timerExec(-1, poll);
		return title[0];
	}

	/**
	 * Runs the UI thread's event loop until the condition holds or the time is over.
	 */
	static void spin(BooleanSupplier done, long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(10, () -> {
				});
				display.sleep();
			}
		}
	}
}
