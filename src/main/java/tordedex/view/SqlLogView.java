/*
 * Log window that holds one read-only text area. append hands each entry to the event thread, adds
 * it to the area and scrolls to the end. Closing the window only hides it, and the tree frame's
 * main-frame state is refreshed on a later event.
 */
package tordedex.view;

import tordedex.Global;
import tordedex.TordeDex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * 実行したSQL、接続、コミット、ロールバックのログを表示するウィンドウ。
 * 最初は隠れていて、SqlLogViewAction で表示/非表示を切り替える。
 */
public class SqlLogView extends JFrame {

    JTextArea textarea = new JTextArea();

    public SqlLogView() {
        super("SQLログ");
        setIconImage(Global.getImage("/resources/Log.png"));
        textarea.setEditable(false);
        getContentPane().add(new JScrollPane(textarea));
        // Hiding rather than disposing keeps the text area and everything logged so far for the
        // next time the window is shown.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // 閉じるボタンで隠したときもメニューの表示状態を合わせる。
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Listeners run before the default close operation hides the frame, so invokeLater
                // defers the refresh until the window is already hidden.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        TordeDex.theApp.getTreeFrame().updateMainFrame();
                    }
                });
            }
        });
        setSize(640, 300);
        setLocationByPlatform(true);
    }

    /**
     * ログを1件追加する。作業スレッドからも呼ばれるので、追加はイベントスレッドで行う。
     */
    public void append(final String str) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textarea.append(str);
                // Moving the caret to the document length scrolls the view to the newest entry.
                textarea.setCaretPosition(textarea.getDocument().getLength());
            }
        });
    }
}
