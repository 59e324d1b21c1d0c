package it.dorralia.smugtool.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ViewUtilis {

    /**
     * The display of the calling UI thread, or the default one off the UI thread.
     */
    public static Display getDisplay() {
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        return display;
    }

    /**
     * Opens an error dialog on the UI thread, whatever thread calls it.
     */
    public static void showError(final String message) {
        final Display display = getDisplay();
        display.syncExec(new Runnable() {
            public void run() {
                MessageDialog.openError(display.getActiveShell(), "SMUG", message);
            }
        });
    }
}
