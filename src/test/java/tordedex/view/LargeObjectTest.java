/*
 * Opens the CLOB and BLOB cells of a seeded table in text windows and saves each through the file
 * chooser. It also checks that a large object whose value has been released is fetched again only
 * when the confirmation is answered OK. Saving blocks the event thread in a modal chooser, so
 * saveLater is started first. It polls the open windows for a showing dialog that holds a
 * JFileChooser, picks the file on the event thread, and answers the completion message. The test
 * joins it after the save button returns.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.DbLargeObject;
import tordedex.model.VvDatabase;

/**
 * ラージオブジェクト: CLOB と BLOB をテキストと16進のウィンドウで開き、ファイルに保存する。
 */
class LargeObjectTest {

    /** 別スレッドで、保存ダイアログに file を選ばせ、続く完了メッセージの OK を押す。 */
    static Thread saveLater(final File file) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // Looks up to 400 times at 50 ms, about 20 seconds, for the chooser dialog.
                    for (int i = 0; i < 400; i++) {
                        Window[] ws = Window.getWindows();
                        for (int k = 0; k < ws.length; k++) {
                            if (ws[k] instanceof JDialog && ws[k].isShowing()) {
                                final JFileChooser c = find((JDialog) ws[k]);
                                if (c != null) {
                                    // The chooser is driven on the event thread through
                                    // invokeAndWait; this can run while a modal dialog is open,
                                    // because such a dialog keeps dispatching events.
                                    SwingUtilities.invokeAndWait(new Runnable() {
                                        public void run() {
                                            c.setSelectedFile(file);
                                            c.approveSelection();
                                        }
                                    });
                                    // Waits for the completion message to be answered before
                                    // returning, so the test's s.join() also covers that message.
                                    TestApp.answerLater("OK").join();
                                    return;
                                }
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    // Any failure ends this thread with an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
        });
        t.start();
        return t;
    }

    /** テキストウィンドウのツールバーの保存ボタン。 */
    static AbstractButton saveButton(DbTextFrame t) {
        // Takes component 0 of the content pane as the toolbar and its first item as the save
        // button.
        return (AbstractButton) ((JToolBar) t.getContentPane().getComponent(0)).getComponentAtIndex(0);
    }

    /**
     * Searches the child components depth-first and returns the first JFileChooser found, or null
     * if there is none.
     */
    static JFileChooser find(java.awt.Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (c.getComponent(i) instanceof JFileChooser) {
                return (JFileChooser) c.getComponent(i);
            }
            if (c.getComponent(i) instanceof java.awt.Container) {
                JFileChooser f = find((java.awt.Container) c.getComponent(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** ジョブ14: 表の CLOB をテキスト、BLOB を16進で開き、それぞれ保存する (BLOB はバイトのまま)。 */
    @Test
    void openAndSaveClobBlob() throws Exception {
        final VvDatabase db = WinTest.connect("lw_lob", new String[] {
            "create table L(ID int primary key, C clob, B blob)",
            "insert into L values (1, 'hello clob', X'CAFEBABE')" });
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                TordeDex.theApp.openTableFrame(WinTest.table(db, "L"));
                DbTableFrame2 f = (DbTableFrame2) WinTest.lastFrame();
                // rec holds the row's values; index 1 is the CLOB column C and index 2 is the BLOB
                // column B.
                Object[] rec = f.tableView.data.getRecord(0);

                TordeDex.theApp.openLargeObject(rec[1], f.tableInfo, rec, 1);
                DbTextFrame t = (DbTextFrame) WinTest.lastFrame();
                assertEquals("hello clob", t.getText());
                // The file is created relative to the working directory.
                File clob = new File("lw_clob.txt");
                Thread s = saveLater(clob);
                saveButton(t).doClick();
                s.join();
                assertEquals("hello clob", new String(Files.readAllBytes(clob.toPath())));
                WinTest.close(t);

                TordeDex.theApp.openLargeObject(rec[2], f.tableInfo, rec, 2);
                t = (DbTextFrame) WinTest.lastFrame();
                // The BLOB window shows hex, so only the byte sequence is searched for; the full
                // text is passed as the failure message.
                assertTrue(t.getText().indexOf("CA FE BA BE") >= 0, t.getText());
                File blob = new File("lw_blob.bin");
                s = saveLater(blob);
                saveButton(t).doClick();
                s.join();
                // The saved file must hold the four raw bytes, not the hex text the window shows.
                assertArrayEquals(new byte[] { (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE },
                        Files.readAllBytes(blob.toPath()));
                WinTest.close(t);
                WinTest.close(f);
            }
        });
    }

    /** 解放された値の再検索は、確認で OK のときだけ行う。 */
    @Test
    void refetchReleasedValueOnlyWhenAsked() throws Exception {
        final VvDatabase db = WinTest.connect("lw_release", new String[] {
            "create table L(ID int primary key, C clob)",
            "insert into L values (1, 'again')" });
        WinTest.edt(new WinTest.Block() {
            public void run() throws Exception {
                TordeDex.theApp.openTableFrame(WinTest.table(db, "L"));
                DbTableFrame2 f = (DbTableFrame2) WinTest.lastFrame();
                Object[] rec = f.tableView.data.getRecord(0);
                DbLargeObject lob = (DbLargeObject) rec[1];
                // Calls System.gc up to 50 times with 20 ms pauses, until getValue returns null.
                for (int i = 0; i < 50 && lob.getValue() != null; i++) {
                    System.gc();
                    Thread.sleep(20);
                }
                assertNull(lob.getValue());
                int frames = TordeDex.theApp.getFrameList().size();
                // Cancel on the refetch question opens no new frame, so the frame count stays the
                // same.
                TestApp.answerLater("キャンセル");
                TordeDex.theApp.openLargeObject(lob, f.tableInfo, rec, 1);
                assertEquals(frames, TordeDex.theApp.getFrameList().size());
                // With OK, the value is fetched again and shown as "again".
                TestApp.answerLater("OK");
                TordeDex.theApp.openLargeObject(lob, f.tableInfo, rec, 1);
                DbTextFrame t = (DbTextFrame) WinTest.lastFrame();
                assertEquals("again", t.getText());
                WinTest.close(t);
                WinTest.close(f);
            }
        });
    }
}
