/*
 * Runs a commit or a rollback on a database, from a button whose label is the SQL word itself. The
 * action belongs to one of two frames. It shows the result as a message on that frame, and a table
 * frame is also told to update its action states.
 */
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
import javax.swing.JOptionPane;

public class ExecuteCommitAction extends AbstractAction {

    DbTableFrame2 tableFrame;
    DbExecuteFrame executeFrame;
    final VvDatabase db;
    /**
     * This one value is the button label, the tooltip text and the command switch.
     */
    String sql;

    public ExecuteCommitAction(DbExecuteFrame frame, VvDatabase db, String sql, Icon icon) {
        super(sql);
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }
        putValue(SHORT_DESCRIPTION, sql + " を実行します");
        putValue(LONG_DESCRIPTION, sql + " を実行します");
        this.executeFrame = frame;
        this.db = db;
        this.sql = sql;
    }

    public ExecuteCommitAction(DbTableFrame2 tableFrame, VvDatabase db, String sql, Icon icon) {
        super(sql);
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }
        putValue(SHORT_DESCRIPTION, sql + " を実行します");
        putValue(LONG_DESCRIPTION, sql + " を実行します");
        this.tableFrame = tableFrame;
        this.db = db;
        this.sql = sql;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Exactly one of executeFrame and tableFrame is set, depending on which constructor built
        // the action.
        JFrame frame = (executeFrame != null)? executeFrame : tableFrame;
        frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // Only the exact, case-sensitive string "commit" commits. Any other value, for example
            // "rollback" or "COMMIT", takes the rollback branch.
            if (sql.equals("commit")) {
                db.commit();
            } else {
                db.rollback();
            }
            // The word is reused as the verb of the message, giving for example "commit しました".
            TordeDex.theApp.showMessage(frame, sql + " しました", null, JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            TordeDex.theApp.showMessage(frame, "エラーが発生しました", e, JOptionPane.ERROR_MESSAGE);
        }
        // Only a table frame updates its action state, and it does so after success and after
        // failure.
        if (tableFrame != null) {
            tableFrame.updateActionState();
        }
        // Every exception is caught above, so this reset always runs.
        frame.setCursor(Cursor.getDefaultCursor());
    }

}
