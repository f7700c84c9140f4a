/*
 * Adds a tab to a JTabbedTextArea, seeded with the current tab's text. If the top-level window
 * implements IMenuEnable, it is then asked to refresh its action states; a window of any other
 * type is not notified.
 */
package tordedex.action;

import tordedex.Global;
import tordedex.view.IMenuEnable;
import tordedex.view.JTabbedTextArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TabAddAction extends AbstractAction {
	JTabbedTextArea tab;

	public TabAddAction(JTabbedTextArea tab) {
		super("AddTab");
		putValue(SHORT_DESCRIPTION, "タブを追加");
		putValue(LONG_DESCRIPTION, "タブを追加");
		putValue(SMALL_ICON, Global.getImageIcon("/resources/Tab_add.png"));
		this.tab = tab;
	}

	public void actionPerformed(ActionEvent ev) {
		tab.addTextArea(tab.getCurrentText());
		if (tab.getTopLevelAncestor() instanceof IMenuEnable) {
			IMenuEnable frame = (IMenuEnable) tab.getTopLevelAncestor();
			frame.updateActionState();
		}
	}
}
