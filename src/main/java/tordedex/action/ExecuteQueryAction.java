/*
 * Re-runs a query for whichever of three frames built the action. The two table frames re-query
 * their own table through that table's database using the frame's SQL. The SQL frame runs its
 * current statement as a record list. Each branch shows a wait cursor, reports any exception in a
 * message, and then restores the cursor.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbData;
import tordedex.view.DbSqlFrame;
import tordedex.view.DbTableFrame;
import tordedex.view.DbTableFrame2;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ExecuteQueryAction extends AbstractAction {

    /**
     * Each constructor sets only its own frame field. actionPerformed takes the first one that is
     * non-null, checking tableFrame, then tableFrame2, then sqlFrame.
     */
    DbSqlFrame sqlFrame;
    DbTableFrame tableFrame;
    DbTableFrame2 tableFrame2;

    public ExecuteQueryAction(DbTableFrame frame) {
        super("Query");
        putValue(SHORT_DESCRIPTION, "再検索");
        putValue(LONG_DESCRIPTION, "再検索");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/Update.png"));
        this.tableFrame = frame;
    }

    public ExecuteQueryAction(DbTableFrame2 frame) {
        super("Query");
        putValue(SHORT_DESCRIPTION, "再検索");
        putValue(LONG_DESCRIPTION, "再検索");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/Update.png"));
        this.tableFrame2 = frame;
    }

    public ExecuteQueryAction(DbSqlFrame frame) {
        super("Query");
        putValue(SHORT_DESCRIPTION, "SQLを実行します");
        putValue(LONG_DESCRIPTION, "SQLを実行します");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/Update.png"));
        this.sqlFrame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (tableFrame != null) {
            tableFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                String sql = tableFrame.getSql();
                // Both the SQL and the database come from the frame's tableInfo, so the frame
                // decides both what runs and where. The result replaces the frame's data only when
                // the query succeeds.
                DbData data = tableFrame.tableInfo.db.queryTable(tableFrame.tableInfo, sql, true);
                tableFrame.setData(data);
            } catch (Exception e) {
                TordeDex.theApp.showMessage(tableFrame, "エラーが発生しました", e, JOptionPane.ERROR_MESSAGE);
            }
            tableFrame.setCursor(Cursor.getDefaultCursor());
        } else if (tableFrame2 != null) {
            tableFrame2.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                String sql = tableFrame2.getSql();
                DbData data = tableFrame2.tableInfo.db.queryTable(tableFrame2.tableInfo, sql, true);
                tableFrame2.setData(data);
            } catch (Exception e) {
                TordeDex.theApp.showMessage(tableFrame2, "エラーが発生しました", e, JOptionPane.ERROR_MESSAGE);
            }
            // Only the second table frame updates its action states, and it does so after success
            // and after failure.
            tableFrame2.updateActionState();
            tableFrame2.setCursor(Cursor.getDefaultCursor());
        } else {
            // This branch is reached when neither table frame field is set. The statement runs
            // through the SQL frame's own db, not through a table.
            sqlFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try {
                String sql = sqlFrame.getCurrentSql();
                DbData data = sqlFrame.db.getRecordList(sql);
                sqlFrame.updateData(data);
            } catch (Exception e) {
                TordeDex.theApp.showMessage(sqlFrame, "エラーが発生しました", e, JOptionPane.ERROR_MESSAGE);
            }
            sqlFrame.setCursor(Cursor.getDefaultCursor());
        }

    }

    /**
     * Passes a null event, which actionPerformed never reads. Code can therefore re-run the query
     * exactly as a button press would.
     */
    public void executeQuery() {
        actionPerformed(null);
    }

}
