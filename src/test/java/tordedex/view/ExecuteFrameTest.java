/*
 * Drives the SQL execute window through one scenario on a seeded table: an UPDATE that is
 * committed and survives a later rollback, then an UPDATE run from only the selected text, which a
 * rollback undoes. Each dialog the window raises is answered by arming TestApp.answerLater just
 * before the step that shows it.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.VvDatabase;

/**
 * 実行ウィンドウ (DbExecuteFrame): 更新系 SQL の実行、コミット、ロールバック。
 */
class ExecuteFrameTest {

    /**
     * Reads NAME for one ID through the same VvDatabase the window uses, taking column 0 of record
     * 0. The ID is concatenated straight into the SQL.
     */
    static Object name(VvDatabase db, int id) throws Exception {
        return db.getRecordList("select NAME from T where ID = " + id).getRecord(0)[0];
    }

    /** ジョブ16: UPDATE を実行してコミットすると残り、選択部分だけ実行した別の UPDATE はロールバックで消える。 */
    @Test
    void updateCommitRollback() throws Exception {
        final VvDatabase db = WinTest.connect("xw_update", new String[] {
            "create table T(ID int primary key, NAME varchar(20))",
            "insert into T values (1, 'a'), (2, 'b')" });
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                TordeDex.theApp.openExecuteFrame(db);
                DbExecuteFrame f = (DbExecuteFrame) WinTest.lastFrame();
                // The editor is the text pane in the viewport of the scroll pane on the currently
                // selected tab.
                JTextPane editor = (JTextPane) ((JScrollPane) f.textarea.getSelectedComponent())
                        .getViewport().getView();
                editor.setText("update T set NAME = 'z' where ID = 1");
                TestApp.answerLater("OK");
                f.executeUpdate();
                TestApp.answerLater("OK");
                TestApp.findButton(f.getContentPane(), "commit").doClick();
                // Rolling back right after the commit button proves that 'z' was committed, not
                // just pending in the transaction.
                db.rollback();
                assertEquals("z", name(db, 1));

                // 選択した文字列だけを実行する (前の行は SQL ではない)
                String sql = "update T set NAME = 'y' where ID = 2";
                editor.setText("not sql\n" + sql);
                // "not sql\n" is 8 characters long, so offsets 8 to 8 + sql.length() cover exactly
                // the UPDATE line.
                editor.select(8, 8 + sql.length());
                TestApp.answerLater("OK");
                f.executeUpdate();
                assertEquals("y", name(db, 2));
                TestApp.answerLater("OK");
                TestApp.findButton(f.getContentPane(), "rollback").doClick();
                assertEquals("b", name(db, 2));
                assertEquals("z", name(db, 1));
                WinTest.close(f);
            }
        });
    }
}
