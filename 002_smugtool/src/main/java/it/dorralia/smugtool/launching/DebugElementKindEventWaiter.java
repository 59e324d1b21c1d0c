package it.dorralia.smugtool.launching;

import org.eclipse.debug.core.DebugEvent;

/**
 * Waits for a debug event of a given kind whose source is an element of a given class.
 */
public class DebugElementKindEventWaiter extends DebugEventWaiter {

	private Class<?> elementClass;

	public DebugElementKindEventWaiter(int kind, Class<?> elementClass) {
		super(kind);
		this.elementClass = elementClass;
	}

	@Override
	protected boolean accept(DebugEvent event) {
		return super.accept(event) && elementClass.isInstance(event.getSource());
	}
}
