/*
 * Writes tagged messages to a named Eclipse console, opening the Console view first and falling
 * back to an error dialog when the view cannot be shown. A shared instance named after the plug-in
 * id is created lazily. The MessageConsole itself is created and registered on first use, and each
 * message kind gets its own coloured output stream, cached by kind. Every message is prefixed with
 * the text mapped to its kind.
 */
package it.dorralia.smugtool.views;

import it.dorralia.smugtool.Activator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class Console {

    /**
     * Created on the first getInstance call, with the plug-in id as its title.
     */
    private static Console instance = null;
    private String title = null;
    private MessageConsole messageConsole = null;
    /**
     * One stream per message kind, all writing to the same console.
     */
    private Map<Integer, MessageConsoleStream> msgStreams = new HashMap<Integer, MessageConsoleStream>();
    /**
     * Prefix text per kind; a kind outside the three constants maps to null, so its line starts
     * with "null".
     */
    private static Map<Integer, String> msgMap = new HashMap<Integer, String>();
    public final static int MSG_INFORMATION = 1;
    public final static int MSG_ERROR = 2;
    public final static int MSG_WARNING = 3;

    static {
        msgMap.put(MSG_INFORMATION, "INFO: ");
        msgMap.put(MSG_ERROR, "ERROR: ");
        msgMap.put(MSG_WARNING, "WORNING: ");
    }

    public Console(String messageTitle) {
        title = messageTitle;
        // Only opens the Console view; the console itself is not created until println or clear
        // needs it.
        displayConsoleView();
    }

    public void show() {
        ConsolePlugin plugin = ConsolePlugin.getDefault();
        IConsoleManager conMan = plugin.getConsoleManager();
        IConsole[] consoles = conMan.getConsoles();
        for (IConsole console : consoles) {
            // Matches by title only, so before the console has been created (first println or
            // clear) nothing matches and the method does nothing.
            if (console.getName().equals(title)) {
                conMan.showConsoleView(console);
                return;
            }
        }
    }

    public static Console getInstance() {
        if (instance == null) {
            instance = new Console(Activator.PLUGIN_ID);
        }
        return instance;
    }

    public void println(String msg, int msgKind) {
        if (msg == null) return;
        // Returns false only on PartInitException; with no active window or page it still returns
        // true and the message goes to the stream.
        if (!displayConsoleView()) {
            //If Console View cannot be displayed, display a dialog
            ViewUtilis.showError(msg);
            return;
        }

        // One stream per message kind lets each line carry its kind's colour.
        MessageConsoleStream msgConsoleStream = msgStreams.computeIfAbsent(msgKind, this::getNewMessageConsoleStream);
        msgConsoleStream.println(msgMap.get(msgKind) + msg);
    }

    public void clear() {
        // Creates and registers the console if it does not exist yet, so clearing can be the first
        // call.
        IDocument document = getMessageConsole().getDocument();
        if (document != null) {
            document.set("");
        }
    }

    private boolean displayConsoleView() {
        IWorkbenchWindow activeWorkbenchWindow = null;
        try {
            activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (activeWorkbenchWindow != null) {
                IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
                if (activePage != null) {
                    // VIEW_VISIBLE shows the view without giving it focus.
                    IViewPart view = activePage.showView(IConsoleConstants.ID_CONSOLE_VIEW, null, IWorkbenchPage.VIEW_VISIBLE);
                    activePage.bringToTop(view);
                }
            }
        } catch (PartInitException e) {
            return false;
        }
        return true;
    }

    private MessageConsoleStream getNewMessageConsoleStream(int msgKind) {
        // Blue is also the colour for any kind not handled below.
        int swtColorId = SWT.COLOR_DARK_BLUE;
        switch (msgKind) {
            case MSG_INFORMATION:
                swtColorId = SWT.COLOR_DARK_BLUE;
                break;
            case MSG_ERROR:
                swtColorId = SWT.COLOR_RED;
                break;
            case MSG_WARNING:
                swtColorId = SWT.COLOR_DARK_YELLOW;
                break;
        }
        final int fswtColorId = swtColorId;
        final MessageConsoleStream msgConsoleStream = getMessageConsole().newMessageStream();
        final Display display = ViewUtilis.getDisplay();
        // The colour is applied later on the UI thread, while the stream is returned at once.
        display.asyncExec(new Runnable() {
            public void run() {
                msgConsoleStream.setColor(display.getSystemColor(fswtColorId));
            }
        });
        return msgConsoleStream;
    }

    private MessageConsole getMessageConsole() {
        if (messageConsole == null) {
            createMessageConsole(title);
        }
        return messageConsole;
    }

    private void createMessageConsole(String title) {
        // Null means the console has no image.
        messageConsole = new MessageConsole(title, null);
        ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[]{messageConsole});
    }

}
