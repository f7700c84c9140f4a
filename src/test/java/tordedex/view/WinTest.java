/*
 * Lets the window tests run their steps on the EDT while still failing with the step's own
 * exception, open seeded H2 connections and drive windows. The newest window is always taken from
 * the end of the app's frame list, and SQL runs by sending the editor the key release that a
 * user's Shift+Enter would make.
 */
package tordedex.view;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.SchemaInfo;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;

/**
 * 表・SQL・実行・テキストウィンドウのテストの共通部品。
 */
class WinTest {

    /** EDT で実行する処理。 */
    interface Block {
        void run() throws Exception;
    }

    /** 処理を EDT で実行し、例外はそのまま投げ直す。 */
    static void edt(final Block b) throws Exception {
        // A one-element array, because the anonymous Runnable cannot assign a local; only
        // Exception is caught, so errors such as failed assertions are left to TestApp.onEdt.
        final Exception[] err = new Exception[1];
        TestApp.onEdt(new Runnable() {
            public void run() {
                try {
                    b.run();
                } catch (Exception e) {
                    err[0] = e;
                }
            }
        });
        // Rethrown on the calling thread so the test fails with the step's own exception.
        if (err[0] != null) {
            throw err[0];
        }
    }

    /** アプリを起動し、H2 データベースを作って接続する。 */
    static VvDatabase connect(String name, String[] seed) throws Exception {
        TestApp.start();
        final VvDatabase db = TestApp.h2Database(name, seed);
        db.connect(db.user, db.password);
        return db;
    }

    /** PUBLIC スキーマの表を探す。 */
    static TableInfo table(VvDatabase db, String name) {
        ArrayList list = db.getSchemaInfoList();
        for (int i = 0; i < list.size(); i++) {
            SchemaInfo s = (SchemaInfo) list.get(i);
            // The schema check sits in the loop condition, so tables of other schemas are never
            // looked at; if no PUBLIC table has the name, an IllegalStateException carries it.
            for (int k = 0; "PUBLIC".equals(s.getSchemaName()) && k < s.getCount(); k++) {
                TableInfo t = s.getTableTypeInfo(k).getTableInfo(name);
                if (t != null) {
                    return t;
                }
            }
        }
        throw new IllegalStateException(name);
    }

    /** 最後に開いたウィンドウ。 */
    static JFrame lastFrame() {
        List list = TordeDex.theApp.getFrameList();
        // Relies on the newest window being at the end of the list; an empty list throws.
        return (JFrame) list.get(list.size() - 1);
    }

    /** ウィンドウを閉じる。 */
    static void close(JFrame frame) {
        TordeDex.theApp.close(frame);
        frame.dispose();
    }

    /** 現在のタブの SQL を書き換えて Shift+Enter を離す。 */
    static void shiftEnter(JTabbedTextArea area, String sql) {
        Component editor = ((JScrollPane) area.getSelectedComponent()).getViewport().getView();
        ((javax.swing.text.JTextComponent) editor).setText(sql);
        // A KEY_RELEASED event with Shift and Enter is sent straight to the editor, so no focus is
        // needed.
        editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER, '\n'));
    }

    /** JOptionPane の OK ボタンの文字列。 */
    static String ok() {
        return UIManager.getString("OptionPane.okButtonText");
    }
}
