/*
 * Toggles the application's SQL log view: each call flips whether it is visible, then calls
 * updateMainFrame on the tree frame.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.view.SqlLogView;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import net.sourceforge.dalrevia.SxAction;

/**
 * SQLログ表示・非表示用のAction
 *
 */
public class SqlLogViewAction extends SxAction {

    /**
     * コンストラクタ
     */
    public SqlLogViewAction() {
        super("SQLログビューを表示/非表示", Global.logIcon);
        putValue(Action.SHORT_DESCRIPTION, "SQLログビューを表示/非表示");
        putValue(Action.LONG_DESCRIPTION, "SQLログビューを表示/非表示");
    }
    /**
     * SQLログ表示・非表示Action
     */
	public void actionPerformed(ActionEvent e) {
        SqlLogView log = TordeDex.theApp.logView;
        log.setVisible(!log.isVisible());
        TordeDex.theApp.getTreeFrame().updateMainFrame();
	}

    /**
     * Does nothing, because this action has no enabled state to refresh.
     */
    public void updateStatus() {
	}
}
