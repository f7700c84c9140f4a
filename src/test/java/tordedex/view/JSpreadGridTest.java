/*
 * Drives the JSpread grid of the table window with synthetic mouse and key events sent straight to
 * its panes (CellPane, RowHeaderPane, ColumnHeaderPane). It checks selection, row painting, cell
 * editing, sorting, column sizing, copy, select-all, tool tips and BLOB display. Rows are located
 * by assuming 15 pixels each and clicking 7 pixels down; columns are located by scanning for their
 * right edge with edge. Most tests seed table T from SEED, open it with TableFrameTest.open and
 * run each step on the event thread through WinTest.edt. The date and focus tests leave the event
 * thread so they can wait for focus and dialogs.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import net.sourceforge.dalrevia.jspread.JSpread;
import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.VvDatabase;

/**
 * 表ウィンドウの JSpread の表 (DbTableView) を、利用者と同じマウスとキーの操作で動かす。
 */
class JSpreadGridTest {

    /**
     * IDs 1 to 3 carry the names b, c and a, so sorting by NAME reorders the rows. Row ID 3 holds
     * the six-byte BLOB that blobHexDump shows.
     */
    static final String[] SEED = {
        "create table T(ID int primary key, NAME varchar(20), B blob)",
        "insert into T values (1, 'b', X'41'), (2, 'c', X'42'), (3, 'a', X'4142430A00FF')" };

    /** 表の上で押す (clicks 回目の押下)。 */
    static void press(Component c, int x, int y, int clicks, int modifiers) {
        // The press carries BUTTON1_DOWN_MASK, while the release and click carry BUTTON1_MASK.
        // clicks is the count the grid sees, so a double-click is two calls, first with 1 and then
        // with 2.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, modifiers | InputEvent.BUTTON1_DOWN_MASK,
                x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /** 表の上で押して離す。 */
    static void click(Component c, int x, int y, int clicks, int modifiers) {
        press(c, x, y, clicks, modifiers);
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, modifiers | InputEvent.BUTTON1_MASK,
                x, y, clicks, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, modifiers | InputEvent.BUTTON1_MASK,
                x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /** 表示上の列 col の右端の x 座標。 */
    static int edge(JSpread v, int col) {
        int x = 0;
        // Steps x one pixel at a time until the lookup returns -1 or a position past col, so the
        // result is the first x beyond col. For example, if position 0 is returned for x 0 to 39
        // and position 1 from x 40, edge(v, 0) is 40.
        while (v.getViewPositionAtPoint(2, x) != -1 && v.getViewPositionAtPoint(2, x) <= col) {
            x++;
        }
        return x;
    }

    /** セル (行 row, 列 col) の中ほどの点でダブルクリックする。 */
    static void doubleClickCell(DbTableView v, int row, int col) {
        Component cells = v.getComponent("CellPane");
        // 3 pixels left of the right edge lands inside the column. y = row * 15 + 7 is the middle
        // of a 15-pixel row; row 2, for example, gives 37.
        int x = edge(v, col) - 3;
        // The first click selects the cell, and the second event, with count 2, completes the
        // double-click.
        click(cells, x, row * 15 + 7, 1, 0);
        click(cells, x, row * 15 + 7, 2, 0);
    }

    static void key(Component c, int code, int modifiers) {
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
    }

    static String selectedRows(DbTableView v) {
        // One character per array entry, '1' for selected. For three rows with rows 1 and 2
        // selected, it gives "011".
        boolean[] s = v.getSheet().getSelectionArray(1);
        String r = "";
        for (int i = 0; i < s.length; i++) {
            r += s[i] ? "1" : "0";
        }
        return r;
    }

    /** ジョブ10: 行が表に描かれ、セルと行 (行見出し) を選ぶと選択と表ウィンドウのボタンが変わる。 */
    @Test
    void rowsAndSelection() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_rows", SEED);
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = TableFrameTest.open(db, "T");
                DbTableView v = f.tableView;
                JComponent cells = v.getComponent("CellPane");
                JComponent rows = v.getComponent("RowHeaderPane");
                // A click on the row header at y 22 selects row 1 alone, which is enough to enable
                // the update action.
                click(rows, 5, 1 * 15 + 7, 1, 0);
                assertEquals("010", selectedRows(v));
                assertTrue(f.updateAction.isEnabled());
                // Shift-click on row 2 extends the range from row 1, giving rows 1 and 2.
                click(rows, 5, 2 * 15 + 7, 1, InputEvent.SHIFT_DOWN_MASK);
                assertEquals("011", selectedRows(v));
                assertTrue(v.getHeaderSelection(1, 2));

                click(cells, 3, 7, 1, 0);
                // Shift-click from cell (0, 0) to (1, 1) selects the 2 by 2 block over ID and
                // NAME. Rows 0 and 1 therefore count as selected, and row 2 does not.
                click(cells, edge(v, 0) + 3, 15 + 7, 1, InputEvent.SHIFT_DOWN_MASK);
                assertTrue(v.getCellSelection(1, 1));
                assertFalse(v.getCellSelection(2, 0));
                assertEquals("110", selectedRows(v));

                // 挿入した行は黄色で描かれる (DbTableView のレンダラを通る)
                click(cells, 3, 7, 1, 0);
                f.insertAction.actionPerformed(null);
                // The pixel at (edge + 1, 3 * 15 + 1 = 46) lies in row 3, the inserted one, while
                // y 31 lies in row 2. & 0xFFFFFF drops the alpha byte that getRGB sets.
                BufferedImage img = new BufferedImage(cells.getWidth(), cells.getHeight(), BufferedImage.TYPE_INT_RGB);
                cells.paint(img.getGraphics());
                assertEquals(0xFFFF00, img.getRGB(edge(v, 0) + 1, 3 * 15 + 1) & 0xFFFFFF);
                assertEquals(0xFFFFFF, img.getRGB(edge(v, 0) + 1, 2 * 15 + 1) & 0xFFFFFF);
                WinTest.close(f);
            }
        });
    }

    /** ジョブ11: 更新する行と挿入した行のセルをダブルクリックで編集し、Enter で確定して実行する。 */
    @Test
    void editCells() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_edit", SEED);
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = TableFrameTest.open(db, "T");
                DbTableView v = f.tableView;
                // Before update mode is turned on, a double-click opens no editor.
                doubleClickCell(v, 1, 1);
                assertFalse(v.isEditing());
                f.updateAction.actionPerformed(null);
                doubleClickCell(v, 1, 1);
                assertTrue(v.isEditing());
                JTextField field = (JTextField) v.getEditorComponent();
                assertEquals("c", field.getText());
                field.setText("C");
                // Enter is sent to the editor field itself; it ends editing and writes "C" into
                // row 1.
                key(field, KeyEvent.VK_ENTER, 0);
                assertFalse(v.isEditing());
                assertEquals("C", v.getValueAt(1, 1));

                // The inserted row becomes row 3, and its ID and NAME are filled with 4 and d.
                f.insertAction.actionPerformed(null);
                doubleClickCell(v, 3, 0);
                ((JTextField) v.getEditorComponent()).setText("4");
                key(v.getEditorComponent(), KeyEvent.VK_ENTER, 0);
                doubleClickCell(v, 3, 1);
                ((JTextField) v.getEditorComponent()).setText("d");
                key(v.getEditorComponent(), KeyEvent.VK_ENTER, 0);
                // 変換できない入力は、直前の編集の値 (4) ではなくセル自身の値を残す
                doubleClickCell(v, 1, 0);
                ((JTextField) v.getEditorComponent()).setText("abc");
                key(v.getEditorComponent(), KeyEvent.VK_ENTER, 0);
                assertEquals(Integer.valueOf(2), v.getValueAt(1, 0));
                f.executeAction.actionPerformed(null);
                // Executing applies both the update of row 2 and the insert of row 4 in one step.
                assertEquals("1=b 2=C 3=a 4=d", TableFrameTest.names(db));
                WinTest.close(f);
            }
        });
    }

    /** ジョブ11: 列を隠して表示上の列とデータの列がずれていても、編集した値はそのセルに入る。 */
    @Test
    void editWithHiddenColumn() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_hide", SEED);
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = TableFrameTest.open(db, "T");
                DbTableView v = f.tableView;
                // After hiding, display column 0 is the one edited, yet the asserts show that the
                // value lands in data column 1 while ID stays 2.
                v.hideHeader(JSpread.HORIZONTAL, 0, 0);
                doubleClickCell(v, 1, 0);
                f.updateAction.actionPerformed(null);
                doubleClickCell(v, 1, 0);
                ((JTextField) v.getEditorComponent()).setText("C");
                key(v.getEditorComponent(), KeyEvent.VK_ENTER, 0);
                assertEquals(Integer.valueOf(2), v.getValueAt(1, 0));
                assertEquals("C", v.getValueAt(1, 1));
                WinTest.close(f);
            }
        });
    }

    /** ジョブ11: DATE のセルに変換できない値を入れると、メッセージは 1 度だけ出て、セルは元の日付のまま。 */
    @Test
    void dateCellKeepsItsValue() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_date", new String[] {
            "create table EV(ID int primary key, D date)",
            "insert into EV values (1, date '2024-01-02'), (2, date '2025-03-04')" });
        // A one-element array lets the anonymous blocks on different threads share the frame.
        final DbTableFrame2[] f = new DbTableFrame2[1];
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                f[0] = TableFrameTest.open(db, "EV");
                f[0].toFront();
                doubleClickCell(f[0].tableView, 1, 1);
                f[0].updateAction.actionPerformed(null);
                doubleClickCell(f[0].tableView, 1, 1);
                ((JTextField) f[0].tableView.getEditorComponent()).setText("abc");
            }
        });
        // Polls up to 100 times at 50 ms, about 5 seconds, off the event thread until the editor
        // owns focus, because focus arrives asynchronously.
        for (int i = 0; i < 100 && !f[0].tableView.getEditorComponent().isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        // メッセージがフォーカスを取ってから答え (利用者が読むように)、2 度目が出ればそれにも答えて、出た数を数える
        final int[] shown = new int[1];
        final TestApp.Fill count = new TestApp.Fill() {
            public void fill(JDialog d) {
                shown[0]++;
            }
        };
        final Thread[] second = new Thread[1];
        // Waits up to 5 seconds for a JDialog to become the focused window, answers it with OK
        // while counting it, then arms a second answer that would count any repeated message.
        Thread answers = new Thread() {
            public void run() {
                try {
                    KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                    for (int i = 0; i < 100 && !(fm.getFocusedWindow() instanceof JDialog); i++) {
                        Thread.sleep(50);
                    }
                    TestApp.answer("OK", count).join();
                    second[0] = TestApp.answer("OK", count);
                } catch (InterruptedException e) {
                }
            }
        };
        answers.start();
        try {
            WinTest.edt(new WinTest.Block() {
                public void run() throws Exception {
                    // Enter shows the message on the event thread, and the call returns only after
                    // the message is answered. shown must then be exactly 1, and row 1 must still
                    // hold its old date.
                    key(f[0].tableView.getEditorComponent(), KeyEvent.VK_ENTER, 0);
                    assertEquals(1, shown[0]);
                    assertEquals(java.sql.Date.valueOf("2025-03-04"), f[0].tableView.getValueAt(1, 1));
                    WinTest.close(f[0]);
                }
            });
        } finally {
            // After the check, the armed second answer is interrupted so that it stops waiting.
            answers.join();
            second[0].interrupt();
        }
    }

    /** ジョブ13: 列の並べ替え、幅の変更と合わせ、Ctrl+C のコピー、Ctrl+A の全選択、ツールチップ。 */
    @Test
    void gridJobs() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_grid", SEED);
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = TableFrameTest.open(db, "T");
                f.setVisible(true);
                DbTableView v = f.tableView;
                JComponent cols = v.getComponent("ColumnHeaderPane");
                JComponent cells = v.getComponent("CellPane");

                // 列見出しのポップアップで NAME の昇順に並べ替える
                int x = edge(v, 0) + 3;
                // A right-button press over NAME with popup trigger set opens the header popup.
                // Its ascending-sort item is then searched for across every open window.
                cols.dispatchEvent(new MouseEvent(cols, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        x, 5, 1, true, MouseEvent.BUTTON3));
                AbstractButton asc = null;
                Window[] ws = Window.getWindows();
                for (int i = 0; asc == null && i < ws.length; i++) {
                    asc = TestApp.findButton(ws[i], "昇順にソート");
                }
                asc.doClick();
                // After sorting, the names run a, b, c, so row 0 holds a and row 2 holds c.
                assertEquals("a", v.getValueAt(0, 1));
                assertEquals("c", v.getValueAt(2, 1));

                // NAME の右端をドラッグして 40 広げ、ダブルクリックで内容に合わせる (8 * 1 + 4)
                int w = edge(v, 1) - edge(v, 0);
                int e = edge(v, 1);
                // Pressing on the right edge and releasing 40 pixels further right widens NAME by
                // exactly 40.
                press(cols, e, 5, 1, 0);
                cols.dispatchEvent(new MouseEvent(cols, MouseEvent.MOUSE_RELEASED, 0, 0, e + 40, 5, 1, false, MouseEvent.BUTTON1));
                assertEquals(w + 40, edge(v, 1) - edge(v, 0));
                e = edge(v, 1);
                // Double-clicking the edge fits the width to the content; the expected width is 8
                // * 4 + 4 = 36 pixels.
                click(cols, e, 5, 1, 0);
                click(cols, e, 5, 2, 0);
                assertEquals(8 * 4 + 4, edge(v, 1) - edge(v, 0));

                // 2 行目から 3 行目の ID と NAME をコピーする
                click(cells, 3, 15 + 7, 1, 0);
                // After the sort, rows 1 and 2 are (1, b) and (2, c). Copying them gives
                // tab-separated cells, with a newline after each row.
                click(cells, edge(v, 0) + 3, 2 * 15 + 7, 1, InputEvent.SHIFT_DOWN_MASK);
                key(cells, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
                Object clip = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                assertEquals("1\tb\n2\tc\n", clip);

                // Ctrl+A selects every row and also cell (0, 2), in the BLOB column.
                key(cells, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
                assertEquals("111", selectedRows(v));
                assertTrue(v.getCellSelection(0, 2));

                // A mouse-moved event over row 2 in NAME yields that cell's text as the tip; the
                // column header at (3, 5) must yield some tip.
                MouseEvent at = new MouseEvent(cells, MouseEvent.MOUSE_MOVED, 0, 0, edge(v, 0) + 3, 2 * 15 + 7, 0, false);
                assertEquals("c", cells.getToolTipText(at));
                at = new MouseEvent(cols, MouseEvent.MOUSE_MOVED, 0, 0, 3, 5, 0, false);
                assertNotNull(cols.getToolTipText(at));
                WinTest.close(f);
            }
        });
    }

    /** ジョブ14: BLOB のセルをダブルクリックすると 16 進ダンプのウィンドウが開く。 */
    @Test
    void blobHexDump() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_blob", SEED);
        // 弱参照の BLOB が回収されていたら「再検索しますか」に OK で答える
        Thread answer = TestApp.answerLater("OK");
        try {
            WinTest.edt(new WinTest.Block() {
                public void run() throws Exception {
                    DbTableFrame2 f = TableFrameTest.open(db, "T");
                    // Row 2, column 2 is the BLOB 41 42 43 0A 00 FF of the row with ID 3.
                    doubleClickCell(f.tableView, 2, 2);
                    DbTextFrame t = (DbTextFrame) WinTest.lastFrame();
                    // One dump line holds the eight-digit offset, the six bytes in hex, 31 spaces
                    // of padding, and a character column in which printable bytes appear as
                    // letters and the rest as dots.
                    assertEquals("00000000  41 42 43 0A 00 FF" + repeat(" ", 3 * 10 + 1) + "  ABC...\n", t.getText());
                    WinTest.close(t);
                    WinTest.close(f);
                }
            });
        } finally {
            // The armed answer is interrupted in case the refetch question never appeared.
            answer.interrupt();
        }
    }

    /**
     * Builds n copies of s by concatenation; repeat(" ", 31), for example, gives 31 spaces.
     */
    static String repeat(String s, int n) {
        String r = "";
        for (int i = 0; i < n; i++) {
            r += s;
        }
        return r;
    }

    /** 空の表に行を挿入しても、すべての行が選ばれたことにはならない (2 回目の挿入は 1 行だけ)。 */
    @Test
    void insertIntoEmptyTable() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_empty", new String[] { "create table E(ID int, NAME varchar(20))" });
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                DbTableFrame2 f = TableFrameTest.open(db, "E");
                // Three inserts into an empty table give three rows, and "100" below shows that
                // only row 0 is left selected.
                f.insertAction.actionPerformed(null);
                f.insertAction.actionPerformed(null);
                f.insertAction.actionPerformed(null);
                assertEquals(3, f.tableView.data.getRecordCount());
                assertEquals("100", selectedRows(f.tableView));
                WinTest.close(f);
            }
        });
    }

    /** 編集中にフォーカスが表の外 (ツールバーのボタンなど) に移ると、入力した値が確定する。 */
    @Test
    void focusLossEndsEditing() throws Exception {
        final VvDatabase db = WinTest.connect("jsg_focus", SEED);
        final DbTableFrame2[] f = new DbTableFrame2[1];
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                f[0] = TableFrameTest.open(db, "T");
                f[0].toFront();
                f[0].updateAction.actionPerformed(null);
                doubleClickCell(f[0].tableView, 0, 1);
                ((JTextField) f[0].tableView.getEditorComponent()).setText("X");
            }
        });
        for (int i = 0; i < 100 && !f[0].tableView.getEditorComponent().isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                // Focus moves to the text area's selected component, which lies outside the grid.
                f[0].textarea.getSelectedComponent().requestFocusInWindow();
            }
        });
        // Polls up to 5 seconds for editing to end, because the focus change is handled later on
        // the event thread.
        for (int i = 0; i < 100 && f[0].tableView.isEditing(); i++) {
            Thread.sleep(50);
        }
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                assertFalse(f[0].tableView.isEditing());
                assertEquals("X", f[0].tableView.getValueAt(0, 1));
                WinTest.close(f[0]);
            }
        });
    }
}
