/*
 * Sends each pending edit in the frame's DbData to the database and then reloads the table. For
 * each row in mode DELETE, UPDATE or INSERT it asks DbData for an SQL statement and runs it,
 * printing the statement first. Rows in mode NONE are skipped. When every statement succeeds, the
 * frame's own query runs again and its result replaces the displayed data.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbData;
import tordedex.model.DbException;
import tordedex.model.VvDatabase;
import tordedex.view.DbTableFrame2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class RecordExecuteAction extends AbstractAction {
    DbTableFrame2 frame;

    public RecordExecuteAction(final DbTableFrame2 frame) {
        super("実行");
        assert frame != null;
        this.frame = frame;
        putValue(SHORT_DESCRIPTION,
            "編集されたレコードを挿入/更新/削除します");
        putValue(LONG_DESCRIPTION,
            "編集されたレコードを挿入/更新/削除します");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/Run.png"));
    }

    public void actionPerformed(final ActionEvent ev) {
        final TordeDex tools = TordeDex.theApp;
        DbData data = frame.tableView.data;
        final VvDatabase db = data.tableInfo.getDatabase();
        String sql = null;
        try {
            for (int i = 0; i < data.getRecordCount(); i++) {
                // Any other mode trips the assertion only when assertions are enabled; otherwise
                // that row is skipped.
                switch (data.getMode(i)) {
                case DbData.DELETE:
                case DbData.UPDATE:
                case DbData.INSERT:
                    sql = data.createSql(i);
                    // A null statement from createSql means nothing is run for that row.
                    if (sql != null) {
                        System.out.println(sql);
                        db.executeUpdate(sql);
                    }
                    break;
                case DbData.NONE:
                    break;
                default:
                    assert false : data.getMode(i);
                }
            }
            // The sql variable is reused for the frame's query, and the freshly queried DbData
            // replaces the edited one.
            sql = frame.getSql();
            data = frame.tableInfo.db.queryTable(frame.tableInfo, sql,
                    false);
            frame.setData(data);
            frame.updateActionState();
        } catch (DbException ex) {
            tools.showMessage(frame,
                    "データベースの挿入/更新/削除に失敗しました。", ex, JOptionPane.ERROR_MESSAGE);
        }
    }
}
