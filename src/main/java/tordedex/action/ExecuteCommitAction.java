package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.VvDatabase;
import tordedex.view.DbExecuteFrame;
import tordedex.view.DbTableFrame2;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Runs commit or rollback on a database from either an execute frame or a table frame. The sql
 * text is also the button label.
 */
public class ExecuteCommitAction extends AbstractAction {

    DbTableFrame2 frame2;
    DbExecuteFrame frame1;
    final VvDatabase db;
    String sql;

    public ExecuteCommitAction(DbExecuteFrame frame, VvDatabase db, String sql, Icon icon) {
        super(sql);
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }
        putValue(SHORT_DESCRIPTION, sql + " を実行します");
        putValue(LONG_DESCRIPTION, sql + " を実行します");
        this.frame1 = frame;
        this.db = db;
        this.sql = sql;
    }

    public ExecuteCommitAction(DbTableFrame2 frame2, VvDatabase db, String sql, Icon icon) {
        super(sql);
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }
        putValue(SHORT_DESCRIPTION, sql + " を実行します");
        putValue(LONG_DESCRIPTION, sql + " を実行します");
        this.frame2 = frame2;
        this.db = db;
        this.sql = sql;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Exactly one of frame1 and frame2 is set, depending on which constructor built the
        // action.
        JFrame frame = (frame1 != null)? frame1 : frame2;
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // Only the exact string "commit" commits. Every other value, including other letter
            // cases, rolls back.
            if (sql.equals("commit")) {
                db.commit();
            } else {
                db.rollback();
            }
            TordeDex.theApp.showMessage(frame, sql + " しました", null, 1);
        } catch (Exception e) {
            TordeDex.theApp.showMessage(frame, "エラーが発生しました", e, 0);
        }
        // Only the table frame has action state to refresh. This runs after both success and
        // failure.
        if (frame2 != null) {
            frame2.updateActionState();
        }
        frame.setCursor(Cursor.getDefaultCursor());
    }

}
