/*
 * Callback that receives a JSpreadSelectionEvent when a selection changes.
 */
package net.sourceforge.dalrevia.jspread;

public interface JSpreadSelectionListener {
    public void valueChanged(JSpreadSelectionEvent event);
}
