/*
 * Opens the SQL editor applet on the event thread and finds its window among all the showing
 * windows by title. It then checks the sample SQL's text and the foreground colours of a comment
 * and a keyword, and finally disposes the window.
 */
package tordedex;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import tordedex.view.SqlEditor;

/**
 * SQL エディタのアプレット (SqlEditorApplet)。
 */
class SqlEditorAppletTest {

    /** ジョブ29: init() が SQL エディタのウィンドウを開き、見本の SQL が色分けされて表示される。 */
    @Test
    void initOpensColouredEditor() throws Exception {
        final JFrame[] frame = new JFrame[1];
        TestApp.onEdt(new Runnable() {
            public void run() {
                new SqlEditorApplet().init();
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++) {
                    // If more than one showing JFrame has this title, the last one in
                    // Window.getWindows order is kept.
                    if (ws[i].isShowing() && ws[i] instanceof JFrame && "SQL Editor".equals(((Frame) ws[i]).getTitle())) {
                        frame[0] = (JFrame) ws[i];
                    }
                }
            }
        });
        // An empty event-thread task lets any events queued during init run before the editor is
        // read.
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertNotNull(frame[0]);
        // The editor is expected to be the view of a scroll pane that is the content pane's first
        // component.
        SqlEditor ed = (SqlEditor) ((JScrollPane) frame[0].getContentPane().getComponent(0)).getViewport().getView();
        String text = ed.getText();
        int select = text.indexOf("SELECT col1");
        assertTrue(text.startsWith("-- ここにSQLを書いてくださいな\n") && select > 0, text);
        // The leading comment at offset 0 must be green, (0, 128, 0).
        assertEquals(new Color(0, 128, 0), StyleConstants.getForeground(ed.getStyledDocument().getCharacterElement(0).getAttributes()));
        // The SELECT keyword at its offset must be magenta, (255, 0, 255).
        assertEquals(new Color(255, 0, 255), StyleConstants.getForeground(ed.getStyledDocument().getCharacterElement(select).getAttributes()));
        // Disposed on the event thread so no editor window stays open for other tests.
        TestApp.onEdt(new Runnable() { public void run() { frame[0].dispose(); } });
    }
}
