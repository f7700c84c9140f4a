/*
 * Menu action that closes every window in the application's frame list. It walks the list from the
 * end and, for each frame, calls tools.close before hiding and disposing it.
 */
package tordedex.action;

import tordedex.TordeDex;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class CloseAllFrameAction extends AbstractAction {

	final TordeDex tools;
	public CloseAllFrameAction(TordeDex tools) {
		super("すべてのウィンドウを閉じる");
		putValue(SHORT_DESCRIPTION, "すべてのウィンドウを閉じる");
		putValue(LONG_DESCRIPTION, "すべてのウィンドウを閉じる");
		this.tools = tools;
	}

	public void actionPerformed(ActionEvent ev) {
		List frameList =  tools.getFrameList();
		// Walking backwards keeps the remaining indices valid if tools.close drops entries from
		// this same list.
		for (int i = frameList.size()-1 ; i >= 0 ; i--) {
			JFrame frame = (JFrame)frameList.get(i);
			
			tools.close(frame);
			
			frame.setVisible(false);
			frame.dispose();
		}
	}

}
