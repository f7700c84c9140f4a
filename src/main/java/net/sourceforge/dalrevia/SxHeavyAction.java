/*
 * Abstract base for long-running actions that adds a helper to change a component's mouse cursor
 * from a worker thread.
 */
package net.sourceforge.dalrevia;

import java.awt.Component;
import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

abstract public class SxHeavyAction extends SxAction {

	public SxHeavyAction(String name) {
		super(name);
	}
	public SxHeavyAction(String name, Icon icon) {
		super(name, icon);
	}

	protected void setMouseCursor(final Component comp, final Cursor cursor) {
		// invokeAndWait blocks until the cursor is set on the event dispatch thread, and it throws
		// an Error if called from that thread. Failures are only printed.
		try {
			SwingUtilities.invokeAndWait(
				new Runnable() {
					public void run() {
						comp.setCursor(cursor);
					}
				}
			);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
