/*
 * Drives the SQL editor inside a real SQL window the way a user would, sending key presses and
 * right-click popup choices on the EDT and then checking the text and the foreground color of
 * single characters. The helpers key and popup both end in flush, so the coloring that the editor
 * queues with invokeLater has run before any assertion reads colors or text. The one test reuses
 * the same editor from step to step, so each step starts from the text and undo history that the
 * step before it left.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.VvDatabase;

/**
 * SQL エディタ (SqlEditor): 色分け、整形、1行に、コメントの削除、コメントの切り替え、元に戻す・やり直し。
 */
class SqlEditorTest {

    /** EDT に積まれた仕事 (色分けの invokeLater を含む) が済むまで待つ。 */
    static void flush() throws Exception {
        // An empty task runs only after everything queued ahead of it; the second one also waits
        // for work that those tasks queued in turn, such as a coloring pass scheduled with
        // invokeLater.
        TestApp.onEdt(new Runnable() { public void run() { } });
        TestApp.onEdt(new Runnable() { public void run() { } });
    }

    /** 利用者の打鍵と同じく、キーを押したイベントをエディタに送る。 */
    static void key(final SqlEditor ed, final int code, final int modifiers) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // Sent straight to the editor, so it needs no keyboard focus; a KEY_PRESSED event
                // with no character reaches the key bindings but inserts no text.
                ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        modifiers, code, KeyEvent.CHAR_UNDEFINED));
            }
        });
        flush();
    }

    /** 全体を選んでから、右クリックのポップアップメニューの項目 item を選ぶ。 */
    static void popup(final SqlEditor ed, final String text, final String item) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                ed.setText(text);
                ed.selectAll();
                // The last boolean marks this right-button press as the popup trigger, which is
                // what opens the editor's context menu.
                ed.dispatchEvent(new MouseEvent(ed, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3));
                AbstractButton b = null;
                Window[] ws = Window.getWindows();
                // The menu may sit in any top-level window, so showing windows are searched until
                // a showing button with the item's text turns up; a hidden window resets b to null
                // so the loop keeps going.
                for (int i = 0; i < ws.length && (b == null || !b.isShowing()); i++) {
                    b = ws[i].isShowing() ? TestApp.findButton(ws[i], item) : null;
                }
                assertNotNull(b, item);
                b.doClick();
                // Closes the menu so it does not stay open into the next step.
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        });
        flush();
    }

    /** pos の文字の前景色 (色がなければ null)。 */
    static Color color(SqlEditor ed, int pos) {
        // The character element is the attribute run that holds pos; a run without Foreground
        // gives null, which is what plain names are expected to give.
        AttributeSet a = ed.getStyledDocument().getCharacterElement(pos).getAttributes();
        return a.isDefined(StyleConstants.Foreground) ? StyleConstants.getForeground(a) : null;
    }

    /**
     * ジョブ17: SQLウィンドウで打った SQL が種類ごとに色分けされ、Ctrl+Shift+F で整形、Ctrl+Z と Ctrl+Y で
     * 元に戻す・やり直し、Ctrl+- でコメントの切り替え、ポップアップから 1行に・コメントの削除ができる。
     */
    @Test
    void editorInSqlWindow() throws Exception {
        TestApp.start();
        final VvDatabase db = TestApp.h2Database("sqled_window", new String[] { "create table T(ID int)" });
        db.connect(db.user, db.password);
        // The formatting step below expects upper-case keywords (SELECT, FROM, WHERE) with this
        // setting.
        db.keywordCase = 1;
        final DbSqlFrame[] frame = new DbSqlFrame[1];
        final SqlEditor[] eds = new SqlEditor[1];
        final String sql = "-- 一覧\nselect id, 'x' from t where id != 1";
        TestApp.onEdt(new Runnable() {
            public void run() {
                try {
                    // The window opens with a query of its own, which setText replaces below.
                    TordeDex.theApp.openSqlFrame(db, "select * from T");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                List list = TordeDex.theApp.getFrameList();
                // The new window is taken as the last one in the frame list.
                frame[0] = (DbSqlFrame) list.get(list.size() - 1);
                // The editor is the view inside the scroll pane of the selected tab.
                eds[0] = (SqlEditor) ((JScrollPane) frame[0].textarea.getSelectedComponent()).getViewport().getView();
                eds[0].setText(sql);
            }
        });
        flush();
        final SqlEditor ed = eds[0];
        // These checks rely on the flush above, since the colors are in place only once the queued
        // coloring has run.
        assertEquals(new Color(0, 128, 0), color(ed, 0)); // コメント
        assertEquals(new Color(255, 0, 255), color(ed, sql.indexOf("select"))); // SQL89 の予約語
        assertEquals(Color.red, color(ed, sql.indexOf("'x'"))); // 値
        assertNull(color(ed, sql.indexOf("id"))); // 名前

        TestApp.onEdt(new Runnable() { public void run() { ed.selectAll(); } });
        // Ctrl+Shift+F formats the selection: the comment line stays, each clause keyword gets its
        // own line, and each item under it is indented by four spaces.
        key(ed, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        final String formatted = "-- 一覧\nSELECT\n    id,\n    'x'\nFROM\n    t\nWHERE\n    id != 1";
        assertEquals(formatted, ed.getText());

        TestApp.onEdt(new Runnable() {
            public void run() {
                // Typing 0 at the end after formatting makes a separate undo step, so Ctrl+Z below
                // removes only the 0 and Ctrl+Y puts it back.
                ed.setCaretPosition(formatted.length());
                ed.replaceSelection("0");
            }
        });
        key(ed, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(formatted, ed.getText());
        key(ed, KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        assertEquals(formatted + "0", ed.getText());

        // With the caret on the SELECT line, Ctrl+- puts -- at the start of that line with no
        // space after it.
        TestApp.onEdt(new Runnable() { public void run() { ed.setCaretPosition(formatted.indexOf("SELECT")); } });
        key(ed, KeyEvent.VK_MINUS, InputEvent.CTRL_DOWN_MASK);
        assertTrue(ed.getText().startsWith("-- 一覧\n--SELECT\n    id,"), ed.getText());
        // 切り替えは 1 度の Ctrl+Z で元に戻る
        key(ed, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals(formatted + "0", ed.getText());

        // Joining into one line drops the comment, folds line breaks and runs of spaces, and
        // removes the spaces around the comma and around !=, but keeps a single space between
        // words such as t and where.
        popup(ed, "select a,\n  b -- c\nfrom t where a != 1", "選択された範囲を1行に");
        assertEquals("select a,b from t where a!=1", ed.getText());
        popup(ed, "select a -- c\nfrom t /* x */ where b = '--'", "選択された範囲のコメントを削除");
        assertEquals("select a \nfrom t  where b = '--'", ed.getText());

        TestApp.onEdt(new Runnable() {
            public void run() {
                // The frame is taken out of the app's list and disposed before the database
                // disconnects.
                TordeDex.theApp.close(frame[0]);
                frame[0].dispose();
            }
        });
        db.disconnect();
    }
}
