/*
 * Exercises the table window on seeded H2 tables: filtering with a where clause and filter tabs,
 * editing rows and then applying, committing and rolling back those edits, producing INSERT and
 * UPDATE text for selected rows, and the shared BIT cell editor. Edits made in the view stay
 * pending until executeAction runs them on the connection. Commit and rollback then ask through a
 * dialog, which TestApp.answerLater answers. The select helper drives the row selection, and names
 * reads table T back through the same connection.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import net.sourceforge.dalrevia.jspread.JSpreadCellEditor;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.action.CreateInsertAction;
import tordedex.action.CreateUpdateAction;
import tordedex.model.DbData;
import tordedex.model.VvDatabase;

/**
 * 表ウィンドウ (DbTableFrame2): フィルタ、レコード編集、INSERT/UPDATE 文の作成。
 */
class TableFrameTest {

    /**
     * Builds a table with ID and NAME holding the rows 1=a, 2=b and 3=c; seed("T", true), for
     * example, also makes ID the primary key.
     */
    static String[] seed(String table, boolean pk) {
        return new String[] {
            "create table " + table + "(ID int" + (pk ? " primary key" : "") + ", NAME varchar(20))",
            "insert into " + table + " values (1, 'a'), (2, 'b'), (3, 'c')" };
    }

    static DbTableFrame2 open(VvDatabase db, String table) throws Exception {
        // The table is looked up in the PUBLIC schema, and the window it opens is taken as the
        // last frame.
        TordeDex.theApp.openTableFrame(WinTest.table(db, table));
        return (DbTableFrame2) WinTest.lastFrame();
    }

    /** 行 r を選択する (表の行見出しをクリックしたのと同じ状態)。 */
    static void select(DbTableFrame2 f, int r) {
        // Current and focus row are set to the same r, so the range is one row; updateActionState
        // then brings the actions' enabled state in line, which the isEnabled checks rely on.
        f.tableView.setCurrentRow(r);
        f.tableView.setFocusRow(r);
        f.updateActionState();
    }

    static String names(VvDatabase db) throws Exception {
        // Always reads table T through db, so it sees changes executed on that connection even
        // before commit; rows come out as ID=NAME joined by spaces, and a NULL name shows as null,
        // as in "2=O'B 3=c 4=d 5=null".
        DbData d = db.getRecordList("select ID, NAME from T order by ID");
        String s = "";
        for (int i = 0; i < d.getRecordCount(); i++) {
            s += d.getRecord(i)[0] + "=" + d.getRecord(i)[1] + " ";
        }
        return s.trim();
    }

    /** ジョブ10: 表を開き、Shift+Enter でフィルタし、フィルタのタブを足して消す。 */
    @Test
    void filterAndTabs() throws Exception {
        final VvDatabase db = WinTest.connect("tw_filter", seed("T", true));
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = open(db, "T");
                assertEquals(3, f.tableView.data.getRecordCount());
                WinTest.shiftEnter(f.textarea, "where ID >= 2");
                assertEquals(2, f.tableView.data.getRecordCount());
                assertTrue(f.getTitle().endsWith("(2 records)"), f.getTitle());
                assertFalse(f.tabRemoveAction.isEnabled());
                f.tabAddAction.actionPerformed(null);
                assertEquals(2, f.textarea.getTabCount());
                assertTrue(f.tabRemoveAction.isEnabled());
                f.tabRemoveAction.actionPerformed(null);
                assertEquals(1, f.textarea.getTabCount());
                WinTest.close(f);
            }
        });
    }

    /** ジョブ11: 挿入、コピー挿入、更新、削除、取消、実行してコミット、別の変更はロールバック。 */
    @Test
    void editExecuteCommitRollback() throws Exception {
        final VvDatabase db = WinTest.connect("tw_edit", seed("T", true));
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = open(db, "T");
                DbTableView v = f.tableView;
                assertFalse(f.executeAction.isEnabled());
                select(f, 0);
                // The inserted row lands after the three records, at index 3, which is where its
                // values are written.
                f.insertAction.actionPerformed(null);
                v.setValueAt(new Integer(4), 3, 0);
                v.setValueAt("d", 3, 1);
                select(f, 1);
                // Insert-copy with row 1 selected adds row 4; only ID is set here, and the NAME
                // cell is then set to NULL.
                f.insertSelectAction.actionPerformed(null);
                v.setValueAt(new Integer(5), 4, 0);
                // セルのポップアップ: NULL にする
                v.setCurrentRow(4);
                v.setFocusRow(4);
                v.setCurrentColumn(1);
                v.setFocusColumn(1);
                // Works on the current cell, which the four calls above set to row 4, column 1
                // (NAME).
                v.new SetNullAction().actionPerformed(null);
                assertNull(v.getValueAt(4, 1));
                select(f, 1);
                assertTrue(f.updateAction.isEnabled());
                f.updateAction.actionPerformed(null);
                v.setValueAt("B", 1, 1);
                assertTrue(f.editCancelAction.isEnabled());
                // Cancelling the edit puts back b, the value from before the update began.
                f.editCancelAction.actionPerformed(null);
                assertEquals("b", v.getValueAt(1, 1));
                f.updateAction.actionPerformed(null);
                // ' を含む値も文字列リテラルとして正しく更新される
                v.setValueAt("O'B", 1, 1);
                select(f, 0);
                f.deleteAction.actionPerformed(null);
                assertTrue(f.executeAction.isEnabled());
                // Runs the pending insert, update and delete edits and leaves none, so execute
                // turns off again.
                f.executeAction.actionPerformed(null);
                assertFalse(f.executeAction.isEnabled());
                TestApp.answerLater("OK");
                f.commitAction.actionPerformed(null);
                // A rollback after the commit changes nothing, which shows the commit went
                // through: row 1 deleted, row 2 updated, rows 4 and 5 inserted.
                db.rollback();
                assertEquals("2=O'B 3=c 4=d 5=null", names(db));

                // The row order in the view may have changed, so the row whose ID is 3 is searched
                // for; calling equals on the Integer copes with null cells.
                for (int i = 0; i < f.tableView.data.getRecordCount(); i++) {
                    if (new Integer(3).equals(f.tableView.getValueAt(i, 0))) {
                        select(f, i);
                    }
                }
                f.deleteAction.actionPerformed(null);
                f.executeAction.actionPerformed(null);
                // Row 3 is deleted on the connection but not committed, so the rollback below
                // brings it back.
                assertEquals("2=O'B 4=d 5=null", names(db));
                TestApp.answerLater("OK");
                f.rollbackAction.actionPerformed(null);
                assertEquals("2=O'B 3=c 4=d 5=null", names(db));
                WinTest.close(f);
            }
        });
    }

    /** ジョブ12: 選択した行の INSERT 文と UPDATE 文を編集できるテキストウィンドウに出す。 */
    @Test
    void insertAndUpdateText() throws Exception {
        final VvDatabase db = WinTest.connect("tw_text", seed("T", true));
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = open(db, "T");
                // Current row 1 and focus row 2 make the range rows 1 to 2, so one statement comes
                // out for ID 2 and one for ID 3.
                f.tableView.setCurrentRow(1);
                f.tableView.setFocusRow(2);
                new CreateInsertAction(TordeDex.theApp, db, f.tableView).actionPerformed(null);
                DbTextFrame t = (DbTextFrame) WinTest.lastFrame();
                assertTrue(t.textarea.isEditable());
                // Table names carry the schema, each column and value sits on its own line with a
                // leading comma from the second on, and strings are quoted; the UPDATE statements
                // below find rows by the primary key ID alone.
                assertEquals("insert into PUBLIC.T (\n    ID\n    ,NAME\n) values (\n    2\n    ,'b'\n);\n"
                        + "insert into PUBLIC.T (\n    ID\n    ,NAME\n) values (\n    3\n    ,'c'\n);\n",
                        t.getText());
                WinTest.close(t);
                new CreateUpdateAction(TordeDex.theApp, db, f.tableView).actionPerformed(null);
                t = (DbTextFrame) WinTest.lastFrame();
                assertEquals("update PUBLIC.T set \n    ID=2\n    ,NAME='b'\nwhere ID=2;\n"
                        + "update PUBLIC.T set \n    ID=3\n    ,NAME='c'\nwhere ID=3;\n", t.getText());
                WinTest.close(t);
                WinTest.close(f);
            }
        });
    }

    /** 主キーのない表の UPDATE 文は全カラムで行を特定し、NULL は is null で比べる。 */
    @Test
    void updateTextWithoutKey() throws Exception {
        final VvDatabase db = WinTest.connect("tw_nokey", new String[] {
            "create table N(ID int, NAME varchar(20))", "insert into N values (1, null)" });
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = open(db, "N");
                new CreateUpdateAction(TordeDex.theApp, db, f.tableView).actionPerformed(null);
                DbTextFrame t = (DbTextFrame) WinTest.lastFrame();
                // With no primary key, the where clause lists every column joined by and, and a
                // NULL value is matched with is null instead of =.
                assertTrue(t.getText().endsWith("\nwhere ID=1\n    and NAME is null;\n"), t.getText());
                WinTest.close(t);
                WinTest.close(f);
            }
        });
    }

    /** BIT の列のエディタ: NULL のセルは変えずに確定しても NULL、true/false 以外はエラーでセルの値を残す。 */
    @Test
    void bitEditorKeepsNullAndRejectsOtherText() throws Exception {
        TestApp.start();
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                JSpreadCellEditor ed = DbTableView.bitEditor;
                // A NULL cell left as it is comes back as null, not false.
                ed.setCellValue(null);
                assertNull(ed.getCellValue());
                ed.setCellValue(Boolean.TRUE);
                ((JTextField) ed.getCellEditorComponent()).setText("yes");
                // The answer is set up before getCellValue, which is expected to report the text
                // yes in a dialog and keep the old value TRUE; join waits for the answering thread
                // so that it ends inside this test.
                Thread a = TestApp.answerLater("OK");
                assertEquals(Boolean.TRUE, ed.getCellValue());
                a.join();
            }
        });
    }
}
