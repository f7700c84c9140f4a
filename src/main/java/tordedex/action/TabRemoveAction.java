/*
 * Calls removeTextArea on a JTabbedTextArea. If the top-level window implements IMenuEnable, it is
 * then asked to refresh its action states; a window of any other type is not notified.
 */
package tordedex.action;

import tordedex.Global;
import tordedex.view.IMenuEnable;
import tordedex.view.JTabbedTextArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TabRemoveAction extends AbstractAction {
	JTabbedTextArea tab;

	public TabRemoveAction(JTabbedTextArea tab) {
		super("RemoveTab");
		putValue(SHORT_DESCRIPTION, "タブを削除");
		putValue(LONG_DESCRIPTION, "タブを削除");
		putValue(SMALL_ICON, Global.getImageIcon("/resources/Tab_delete.png"));
		this.tab = tab;
	}

	public void actionPerformed(ActionEvent ev) {
		tab.removeTextArea();
		if (tab.getTopLevelAncestor() instanceof IMenuEnable) {
			IMenuEnable frame = (IMenuEnable) tab.getTopLevelAncestor();
			frame.updateActionState();
		}
	}
}
