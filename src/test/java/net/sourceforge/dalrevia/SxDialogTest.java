/*
 * Tests that drive the running application's modal message boxes and its tab-rename input, and
 * check text helper rules. A helper thread from TestApp waits for the next dialog and reads its
 * labels and text into a buffer. It can put text into the dialog's text field, then press a named
 * button. The dialog is opened on the event thread and blocks there, so the answer must run on
 * another thread, and each caller joins it afterwards.
 */
package net.sourceforge.dalrevia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.VvDatabase;
import tordedex.view.JTabbedTextArea;

/**
 * メッセージボックス (TordeDex.showMessage)、タブ名の編集 (SxOptionPane)、文字列の規則。
 */
class SxDialogTest {

    /**
     * 別スレッドで、表示されたダイアログの文字をすべて seen に集め、text があれば入力欄に入れてから
     * button のボタンを押す。
     */
    static Thread answer(String button, final String text, final StringBuffer seen) {
        // The fill step runs on the event thread before the button is pressed.
        return TestApp.answer(button, new TestApp.Fill() {
            public void fill(JDialog d) {
                collect(d, text, seen);
            }
        });
    }

    static void collect(Container c, String text, StringBuffer seen) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            // A JTextField is checked first, so when text is non-null its contents are replaced
            // and not collected. When text is null it falls to the JTextComponent branch and is
            // read.
            if (cs[i] instanceof JTextField && text != null) {
                ((JTextField) cs[i]).setText(text);
            } else if (cs[i] instanceof JLabel) {
                seen.append(((JLabel) cs[i]).getText()).append('\n');
            } else if (cs[i] instanceof JTextComponent) {
                seen.append(((JTextComponent) cs[i]).getText()).append('\n');
            }
            // Labels and text fields are containers too, so the walk recurses into every
            // component.
            if (cs[i] instanceof Container) {
                collect((Container) cs[i], text, seen);
            }
        }
    }

    /** EDT で showMessage を呼び、button で答えた結果を返す。 */
    static int show(final String message, final Throwable t, final int optionType, final int messageType,
            String button, StringBuffer seen) throws Exception {
        final int[] rc = new int[1];
        // The answering thread must be started before showMessage, because the modal dialog blocks
        // the onEdt call until it is closed.
        Thread a = answer(button, null, seen);
        TestApp.onEdt(new Runnable() {
            public void run() {
                rc[0] = TordeDex.theApp.showMessage(null, message, t, optionType, messageType);
            }
        });
        // Joining makes sure the answer has finished before the result is read.
        a.join();
        return rc[0];
    }

    /** エラーや問い合わせのメッセージボックス: 押したボタンの値を返し、例外はその原因まで見せる。 */
    @Test
    void messageBoxes() throws Exception {
        TestApp.start();
        StringBuffer seen = new StringBuffer();
        assertEquals(32, show("削除します。\nよろしいですか？", null, 61, JOptionPane.QUESTION_MESSAGE, "はい", seen));
        assertTrue(seen.indexOf("よろしいですか？") >= 0, seen.toString());
        // The buffer keeps collecting across calls until it is cleared below.
        assertNotEquals(32, show("削除します。", null, 61, JOptionPane.QUESTION_MESSAGE, "いいえ", seen));
        assertEquals(1, show("再検索しますか？", null, 3, JOptionPane.QUESTION_MESSAGE, "OK", seen));
        assertNotEquals(1, show("再検索しますか？", null, 3, JOptionPane.QUESTION_MESSAGE, "キャンセル", seen));

        // Cleared so the following checks see only the text of the exception dialog.
        seen.setLength(0);
        Exception cause = new SQLException("表がありません");
        // The exception's own message and its cause's message must both appear in the dialog, as
        // well as the main message.
        assertEquals(1, show("失敗しました", new Exception("開けません", cause), 1, JOptionPane.ERROR_MESSAGE, "OK", seen));
        assertTrue(seen.indexOf("失敗しました") >= 0, seen.toString());
        assertTrue(seen.indexOf("開けません") >= 0, seen.toString());
        assertTrue(seen.indexOf("表がありません") >= 0, seen.toString());
    }

    /** SQL ウィンドウのタブをダブルクリックして名前を変える。OK で変わり、キャンセルと空文字では変わらない。 */
    @Test
    void renameTab() throws Exception {
        TestApp.start();
        // An empty seed is enough, because only the SQL frame's tabs are used.
        final VvDatabase db = TestApp.h2Database("sx_rename", new String[0]);
        db.connect(db.user, db.password);
        final JTabbedTextArea[] area = new JTabbedTextArea[1];
        TestApp.onEdt(new Runnable() {
            public void run() {
                try {
                    TordeDex.theApp.openSqlFrame(db, "select 1");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                List list = TordeDex.theApp.getFrameList();
                // The most recently added frame in the list is taken to be the SQL frame just
                // opened.
                area[0] = find((JFrame) list.get(list.size() - 1));
            }
        });
        final StringBuffer seen = new StringBuffer();
        rename(area[0], "OK", "検索", null);
        rename(area[0], "キャンセル", "取消", null);
        // An empty name is expected to bring up a second dialog, and that dialog's text is
        // collected into seen.
        rename(area[0], "OK", "", seen);
        assertTrue(seen.indexOf("1文字以上") >= 0, seen.toString());
        TestApp.onEdt(new Runnable() {
            public void run() {
                // After OK with a name, Cancel, and OK with an empty name, only the first rename
                // should have changed the tab title.
                assertEquals("検索", area[0].getTitleAt(0));
                JFrame f = (JFrame) SwingUtilities.getWindowAncestor(area[0]);
                TordeDex.theApp.close(f);
                f.dispose();
            }
        });
    }

    /**
     * Depth-first search that returns the first JTabbedTextArea in component order, or null if
     * there is none.
     */
    static JTabbedTextArea find(Container c) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JTabbedTextArea) {
                return (JTabbedTextArea) cs[i];
            }
            if (cs[i] instanceof Container && find((Container) cs[i]) != null) {
                return find((Container) cs[i]);
            }
        }
        return null;
    }

    /** タブをダブルクリックし、名前の入力に答える。error があれば続くエラーに OK で答えて文字を集める。 */
    static void rename(final JTabbedTextArea area, final String button, final String text, final StringBuffer error)
            throws Exception {
        // The double click runs on the event thread and opens a modal input, so the answers must
        // come from this separate thread.
        Thread a = new Thread(new Runnable() {
            public void run() {
                try {
                    // The input dialog gets the new name in its text field and is answered with
                    // button; the answerer's own collected text is discarded.
                    answer(button, text, new StringBuffer()).join();
                    if (error != null) {
                        // Only after the first answer has finished does a second answerer wait for
                        // the error dialog and press OK.
                        answer("OK", null, error).join();
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        a.start();
        TestApp.onEdt(new Runnable() {
            public void run() {
                Rectangle r = area.getBoundsAt(0);
                // A synthetic click with a click count of 2, five pixels inside the first tab's
                // bounds, is dispatched straight to the component.
                area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK,
                        r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        a.join();
    }

    /** 16 進ダンプ、null を扱う比較、探索、行と桁、改行を残した行への分割。 */
    @Test
    void textRules() {
        byte[] data = new byte[17];
        for (int i = 0; i < data.length; i++) {
            // The 17 bytes run from 0x30 to 0x40, so the first dump line holds 16 bytes and the
            // second line starts at offset 0x10 with byte 40.
            data[i] = (byte) (0x30 + i);
        }
        String[] dump = SxTextUtilities.splitLine(SxTextUtilities.dump(data));
        // There are two dump lines, and the empty string after the final newline makes three
        // elements.
        assertEquals(3, dump.length);
        assertEquals("00000000  30 31 32 33 34 35 36 37  38 39 3A 3B 3C 3D 3E 3F  0123456789:;<=>?\n", dump[0]);
        assertTrue(dump[1].startsWith("00000010  40 "), dump[1]);
        assertEquals("", SxTextUtilities.dump(new byte[0]));

        assertTrue(SxTextUtilities.equalsString(null, null));
        assertFalse(SxTextUtilities.equalsString(null, "PUBLIC"));
        assertEquals(0, SxTextUtilities.compareString(null, null));
        assertNotEquals(0, SxTextUtilities.compareString("PUBLIC", null));
        assertNotEquals(0, SxTextUtilities.compareString("A", "B"));

        // The result is the index of the first match, so 1 and not 2; -1 means there was no match.
        assertEquals(1, SxTextUtilities.search(new boolean[] { false, true, true }, true));
        assertEquals(-1, SxTextUtilities.search(new boolean[] { false }, true));

        String text = "select *\r\nfrom T\n";
        assertArrayEquals(new int[] { 1, 2 }, SxTextUtilities.getLineColumnIndex(text, 12));
        assertArrayEquals(new int[] { 2, 0 }, SxTextUtilities.getLineColumnIndex(text, text.length()));
        String[] lines = SxTextUtilities.splitLine(text);
        // Each line keeps its own CRLF or LF, and the final newline leaves an empty last element.
        assertArrayEquals(new String[] { "select *\r\n", "from T\n", "" }, lines);
    }
}
