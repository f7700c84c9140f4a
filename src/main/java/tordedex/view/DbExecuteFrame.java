/*
 * A window for running statements that change data, one tab of SQL at a time. The toolbar button
 * and Shift+Enter both reach executeUpdate, which sends the selection, or the whole current tab,
 * to db.executeUpdate and reports the count or the error. Commit and rollback go through separate
 * actions on the same db.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.action.ExecuteCommitAction;
import tordedex.action.ExecuteUpdateAction;
import tordedex.action.TabAddAction;
import tordedex.action.TabRemoveAction;
import tordedex.model.DbException;
import tordedex.model.VvDatabase;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * 更新系のSQL(UPDATE, INSERT, DELETE, DDL)を実行するウィンドウ。
 * 自動コミットはしないので、コミットかロールバックのボタンで確定する。
 */
public class DbExecuteFrame extends JFrame {
    public final VvDatabase db;
    public JTabbedTextArea textarea;
    /**
     * Field initializers run before the constructor body, so this action is created before db and
     * textarea are assigned.
     */
    ExecuteUpdateAction updateAction = new ExecuteUpdateAction(this);

    public DbExecuteFrame(VvDatabase db) {
        this.db = db;
        setIconImage(Global.getImage("/resources/UpdateView.png"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Each text area added by JTabbedTextArea receives this listener, so Shift+Enter works in
        // every tab.
        textarea = new JTabbedTextArea(db, new SqlKeyListener());
        textarea.addTextArea("");

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(textarea, BorderLayout.CENTER);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.add(updateAction);
        toolbar.addSeparator();
        // The "commit" and "rollback" strings choose which of the two operations each button
        // performs on db.
        toolbar.add(new ExecuteCommitAction(this, db, "commit", null));
        toolbar.add(new ExecuteCommitAction(this, db, "rollback", null));
        toolbar.addSeparator();
        toolbar.add(new TabAddAction(textarea));
        toolbar.add(new TabRemoveAction(textarea));
        getContentPane().add(toolbar, BorderLayout.NORTH);

        setTitle(db.name);
        setSize(640, 480);
    }

    /**
     * 選択された文字列を、選択がなければ現在のタブの文字列を実行し、更新件数を表示する。
     */
    public void executeUpdate() {
        // Selected text takes priority, so part of a tab can be run alone. A null or empty
        // selection falls back to the whole tab.
        String sql = textarea.getSelectedText();
        if (sql == null || sql.length() == 0) {
            sql = textarea.getCurrentText();
        }
        // The wait cursor is shown while the call blocks the event thread, and it is reset after
        // either the count message or the error message.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            int count = db.executeUpdate(sql);
            // A count of 3 shows "3 件更新しました".
            TordeDex.theApp.showMessage(this, count + " 件更新しました", null, JOptionPane.INFORMATION_MESSAGE);
        } catch (DbException e) {
            TordeDex.theApp.showMessage(this, "エラーが発生しました", e, JOptionPane.ERROR_MESSAGE);
        }
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * テキストエリアでのキーリスナー
     */
    class SqlKeyListener extends KeyAdapter {
        /**
         * Listens on key release, so one Shift+Enter press runs the statement once.
         */
        public void keyReleased(KeyEvent e) {
            // Shift+Enter で実行する
            if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown()) {
                executeUpdate();
            }
        }
    }
}
