/*
 * Abstract Swing action that adds an updateStatus hook for subclasses and a typed getter for the
 * accelerator, which returns null when none is set.
 */
package net.sourceforge.dalrevia;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

abstract public class SxAction extends AbstractAction {

	public SxAction(String name) {
		super(name);
	}
	public SxAction(String name, Icon icon) {
		super(name, icon);
	}

	abstract public void updateStatus();

	public KeyStroke getAcceleratorKey() {
		return (KeyStroke) getValue(ACCELERATOR_KEY);
	}
}
