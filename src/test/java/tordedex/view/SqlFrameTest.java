/*
 * Checks the SQL window against a small H2 table T with two rows: running queries, reading the
 * selected row in the record view, copying selected rows to the clipboard, and saving the window's
 * tabs as a favorite and opening it again. Each test connects through WinTest.connect, does all
 * its work inside one WinTest.edt block and closes every window it opened.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.action.FavoriteSqlAction;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteSQL;
import tordedex.model.HighlightList;
import tordedex.model.VvDatabase;

/**
 * SQL ウィンドウ (DbSqlFrame): SELECT、結果とレコードビュー、コピー、全選択、お気に入り保存。
 */
class SqlFrameTest {

    /**
     * Table T with ID as primary key and the rows (1, a) and (2, b); both tests count on exactly
     * these two rows.
     */
    static final String[] SEED = {
        "create table T(ID int primary key, NAME varchar(20))",
        "insert into T values (1, 'a'), (2, 'b')" };

    /** ジョブ15: SELECT を実行し、行とレコードビュー (ハイライト付きカラム名) を見て、全選択してコピーする。 */
    @Test
    void selectRecordViewCopy() throws Exception {
        final VvDatabase db = WinTest.connect("sw_select", SEED);
        // The highlight list is read from a file in the working directory; its one tab-separated
        // rule is expected to mark the ID column name in the record view with a yellow background
        // and a bold font.
        File hl = new File("sw_highlight.txt");
        FileOutputStream out = new FileOutputStream(hl);
        out.write("key\t#FF0000\t#FFFF00\tBOLD\tI.\n".getBytes("UTF-8"));
        out.close();
        db.highlightList = HighlightList.loadHighlightList(hl.getPath());
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                TordeDex.theApp.openSqlFrame(db, "select ID, NAME from T order by ID");
                DbSqlFrame f = (DbSqlFrame) WinTest.lastFrame();
                assertEquals(2, f.tableView.getRowCount());
                f.tableView.setRowSelectionInterval(1, 1);
                // The record view shows the selected row as one line per column, so cell (1, 1)
                // holds the NAME value of row 1, which is b.
                assertEquals("b", f.recordView.getValueAt(1, 1));
                RitchTable r = f.recordView;
                // レンダラは共有なので、ID のハイライトが NAME に残らないことも見る
                Component c = r.prepareRenderer(r.getCellRenderer(0, 0), 0, 0);
                assertEquals(Color.YELLOW, c.getBackground());
                assertTrue(c.getFont().isBold());
                c = r.prepareRenderer(r.getCellRenderer(1, 0), 1, 0);
                assertNotEquals(Color.YELLOW, c.getBackground());
                assertFalse(c.getFont().isBold());

                // shiftEnter replaces the current tab's SQL and runs it; the where clause leaves
                // one row.
                WinTest.shiftEnter(f.textarea, "select ID, NAME from T where ID = 1");
                assertEquals(1, f.tableView.getRowCount());
                WinTest.shiftEnter(f.textarea, "select ID, NAME from T order by ID");
                new SelectAllAction(f.tableView).actionPerformed(null);
                assertEquals(2, f.tableView.getSelectedRowCount());
                new CopyClipboardAction(f.tableView).actionPerformed(null);
                // The copied text has no header, a tab between columns and a line break after
                // every row, the last one included.
                assertEquals("1\ta\n2\tb\n", Toolkit.getDefaultToolkit().getSystemClipboard()
                        .getData(DataFlavor.stringFlavor));
                WinTest.close(f);
            }
        });
    }

    /** ジョブ18: SQL ウィンドウのタブをお気に入りに保存し、それを開くと同じタブが並ぶ。 */
    @Test
    void saveTabsAsFavorite() throws Exception {
        final VvDatabase db = WinTest.connect("sw_fav", SEED);
        final FavoriteGroup group = new FavoriteGroup("sw_group");
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                // The group and the database go into the app document for the save; the finally
                // block takes them out again and rebuilds the favorites tree, so later tests see
                // the document as before.
                TordeDex.theApp.doc.favList.add(group);
                TordeDex.theApp.doc.databaseList.add(db);
                try {
                    TordeDex.theApp.openSqlFrame(db, "select ID from T");
                    DbSqlFrame f = (DbSqlFrame) WinTest.lastFrame();
                    f.addSqlTab("select NAME from T");
                    // The answer is set up before the action runs, because the action asks through
                    // a dialog; ok() gives the OK button text of the current look and feel.
                    TestApp.answerLater(WinTest.ok());
                    new FavoriteSqlAction(f).actionPerformed(null);
                    assertEquals(1, group.getCount());
                    FavoriteSQL fav = (FavoriteSQL) group.get(0);
                    assertEquals("sw_fav", fav.dbName);
                    assertTrue(TordeDex.theApp.doc.isModified());
                    WinTest.close(f);

                    // Opening the favorite gives a new window with both tabs in their original
                    // order, and its table shows both rows of T.
                    TordeDex.theApp.openSqlFrame(db, fav);
                    f = (DbSqlFrame) WinTest.lastFrame();
                    assertEquals(2, f.textarea.getTabCount());
                    assertEquals("select ID from T", f.textarea.getText(0));
                    assertEquals("select NAME from T", f.textarea.getText(1));
                    assertEquals(2, f.tableView.getRowCount());
                    WinTest.close(f);
                } finally {
                    TordeDex.theApp.doc.favList.remove(group);
                    TordeDex.theApp.doc.databaseList.remove(db);
                    TordeDex.theApp.getTreeFrame().getFavTree().buildTree();
                }
            }
        });
    }
}
