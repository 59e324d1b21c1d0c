package it.dorralia.smugtool.launching;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;

/**
 * Waits for a debug event of a given kind. It listens from the moment it is constructed, so an
 * event fired before waitForEvent is called is not lost.
 */
public class DebugEventWaiter implements IDebugEventSetListener {

	private int kind;
	/**
	 * Milliseconds; 0 means no limit.
	 */
	private long timeout = 0;
	private DebugEvent event;

	public DebugEventWaiter(int kind) {
		this.kind = kind;
		DebugPlugin.getDefault().addDebugEventListener(this);
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * Whether the event is the one waited for.
	 */
	protected boolean accept(DebugEvent event) {
		return event.getKind() == kind;
	}

	@Override
	public synchronized void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent e : events) {
			if (event == null && accept(e)) {
				event = e;
				notifyAll();
			}
		}
	}

	/**
	 * Blocks until the event arrives or the timeout ends, then stops listening. Returns the
	 * event, or null when the timeout ended first.
	 */
	public synchronized DebugEvent waitForEvent() {
		long deadline = System.currentTimeMillis() + timeout;
		try {
			while (event == null) {
				long wait = 0;
				if (timeout > 0) {
					wait = deadline - System.currentTimeMillis();
					if (wait <= 0) {
						break;
					}
				}
				wait(wait);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			DebugPlugin.getDefault().removeDebugEventListener(this);
		}
		return event;
	}

	public DebugEvent getEvent() {
		return event;
	}
}
