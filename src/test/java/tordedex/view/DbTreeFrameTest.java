/*
 * Drives the main window's menu actions on the shared app that TestApp starts, using H2
 * definitions added through the same dialog a user fills in. Modal dialogs are answered by threads
 * from TestApp.answer, which press a named button after an optional Fill callback. The test joins
 * that thread after running the action on the EDT. Each test adds a database under its own name,
 * so all tests share one app, frame and document without reusing definitions. The exit test
 * installs a SecurityManager that records System.exit codes instead of exiting.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.action.AsanDebugAction;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;

/**
 * メインウィンドウ (DbTreeFrame) のメニューの仕事: データベースの追加から削除まで、オプション、
 * SQLログ、全ウィンドウを閉じる、バージョン情報、デバッグ、終了。
 */
class DbTreeFrameTest {

    /**
     * Shared by every test and set once in start.
     */
    static TordeDex app;
    static DbTreeFrame frame;

    @BeforeAll
    static void start() throws Exception {
        app = TestApp.start();
        frame = app.getTreeFrame();
    }

    /**
     * Depth-first search over the child components that returns the first instance of cls, or
     * null.
     */
    static Component find(Container c, Class cls) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component x = c.getComponent(i);
            // A match returns itself, a container is searched recursively, and anything else gives
            // null.
            Component r = cls.isInstance(x) ? x : x instanceof Container ? find((Container) x, cls) : null;
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** action を EDT で実行し、後から積まれた処理も済ませる。 */
    static void run(final Action action) throws Exception {
        WinTest.edt(new WinTest.Block() {
            public void run() {
                action.actionPerformed(null);
            }
        });
        // An empty Runnable on the EDT returns only after the events queued before it have run,
        // such as invokeLater calls made by the action.
        TestApp.onEdt(new Runnable() { public void run() { } });
    }

    static String ui(String key) {
        return UIManager.getString(key);
    }

    static DefaultMutableTreeNode node(VvDatabase db) {
        return frame.getTree().getNodeByUserObject(db);
    }

    static void select(final DefaultMutableTreeNode node) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // Tab 0 holds the database tree, as startShowsBothTrees checks, so the selection
                // is made in that tree.
                frame.tab.setSelectedIndex(0);
                frame.getTree().setSelectionPath(new TreePath(node.getPath()));
            }
        });
    }

    /** ジョブ3の手順 (DatabaseAddAction > DatabaseDialog) で H2 データベースの定義を足す。 */
    static VvDatabase add(String name, String[] seed) throws Exception {
        final VvDatabase def = TestApp.h2Database(name, seed);
        // The answer thread starts before the action because the dialog is modal and would
        // otherwise wait with no one to press OK.
        Thread t = TestApp.answer(ui("OptionPane.okButtonText"), new TestApp.Fill() {
            public void fill(JDialog d) {
                ((DatabaseDialog) find(d, DatabaseDialog.class)).setDatabase(def);
            }
        });
        run(frame.databaseAddAction);
        // join ensures the dialog was answered before the list is searched.
        t.join();
        // The new definition is found by its name, and null means the dialog added nothing.
        for (int i = 0; i < app.doc.databaseList.size(); i++) {
            VvDatabase db = (VvDatabase) app.doc.databaseList.get(i);
            if (db.name.equals(name)) {
                return db;
            }
        }
        return null;
    }

    /** ジョブ6の手順 (DatabaseConnectAction) で接続する。 */
    static void connect(VvDatabase db) throws Exception {
        // Selecting first gives the connect action its target, since it is run with a null event.
        select(node(db));
        run(frame.databaseConnectAction);
    }

    static TableInfo findTable(DefaultMutableTreeNode from, String name) {
        // getAllNode collects the subtree under from, and the first TableInfo with a matching
        // table name is returned.
        java.util.ArrayList nodes = frame.getTree().getAllNode(from);
        for (int i = 0; i < nodes.size(); i++) {
            Object obj = ((DefaultMutableTreeNode) nodes.get(i)).getUserObject();
            if (obj instanceof TableInfo && ((TableInfo) obj).getTableName().equals(name)) {
                return (TableInfo) obj;
            }
        }
        return null;
    }

    /** ジョブ1: 主ウィンドウは2つのタブで表示され、SQLログは隠れている。 */
    @Test
    void startShowsBothTrees() {
        assertTrue(frame.isShowing());
        assertEquals(2, frame.tab.getTabCount());
        // Tab 0 wraps the database tree and tab 1 the favorites tree, each in a JScrollPane.
        assertSame(frame.getTree(), ((JScrollPane) frame.tab.getComponentAt(0)).getViewport().getView());
        assertSame(frame.getFavTree(), ((JScrollPane) frame.tab.getComponentAt(1)).getViewport().getView());
        assertFalse(app.logView.isVisible());
    }

    /** ジョブ3: 追加した定義は全項目を持って一覧とツリーに入る。 */
    @Test
    void addDatabase() throws Exception {
        VvDatabase db = add("mw_add", new String[0]);
        // Every field set through the dialog arrives: the URL ending in the name, the driver, the
        // first jar, productName 'other' and a null highlight name, along with the tree node and
        // the modified flag.
        assertTrue(db.url.endsWith("mw_add"));
        assertEquals("org.h2.Driver", db.driverName);
        assertEquals(TestApp.h2Jar(), db.jarnames.get(0));
        assertEquals("other", db.productName);
        assertNull(db.highlightFilename);
        assertNotNull(node(db));
        assertTrue(app.doc.isModified());
    }

    /** ジョブ4: プロパティで編集した内容が同じ定義に書き込まれる。 */
    @Test
    void editDatabase() throws Exception {
        VvDatabase db = add("mw_edit", new String[0]);
        select(node(db));
        Thread t = TestApp.answer("OK", new TestApp.Fill() {
            public void fill(JDialog d) {
                DatabaseDialog dd = (DatabaseDialog) find(d, DatabaseDialog.class);
                dd.nameField.setText("mw_edit2");
                // Index 2 in the box is stored as keywordCase 2.
                dd.keywordCaseBox.setSelectedIndex(2);
                dd.functionArea.setText("NVL\n;x");
                // Pointing at the sample highlight file makes the edit load a highlightList, which
                // the second edit then clears.
                dd.highlightField.setText(new File(System.getProperty("basedir"), "sample/highlight.txt").getPath());
            }
        });
        run(frame.databasePropertyAction);
        t.join();
        assertEquals("mw_edit2", db.name);
        assertEquals(2, db.keywordCase);
        assertEquals("NVL\n;x", db.functionNames);
        assertNotNull(db.highlightList);
        // ハイライトファイルを外すと、前のハイライトも消える
        select(node(db));
        t = TestApp.answer("OK", new TestApp.Fill() {
            public void fill(JDialog d) {
                ((DatabaseDialog) find(d, DatabaseDialog.class)).highlightField.setText("");
            }
        });
        run(frame.databasePropertyAction);
        t.join();
        assertNull(db.highlightList);
    }

    /** ジョブ5: 接続中は断り、切断後は確認して一覧とツリーから消す。 */
    @Test
    void deleteDatabase() throws Exception {
        VvDatabase db = add("mw_del", new String[0]);
        connect(db);
        // While connected, delete shows a notice answered with OK, and the definition stays in the
        // list.
        Thread t = TestApp.answer("OK", null);
        run(frame.databaseDeleteAction);
        t.join();
        assertTrue(app.doc.databaseList.contains(db));
        run(frame.databaseDisconnectAction);
        // After disconnecting, the confirmation is answered with はい, which removes the definition
        // from the list and the tree.
        t = TestApp.answer("はい", null);
        run(frame.databaseDeleteAction);
        t.join();
        assertFalse(app.doc.databaseList.contains(db));
        assertNull(node(db));
    }

    /** ジョブ6: ログインダイアログなしで接続し、ありならダイアログの入力で接続する。 */
    @Test
    void connectWithAndWithoutLogin() throws Exception {
        VvDatabase db = add("mw_conn", new String[] { "create table T1(ID int)" });
        connect(db);
        assertNotNull(findTable(node(db), "T1"));
        // The first child is a schema node, which leaves openTable disabled. Only a table node
        // enables it, and connect stays disabled while connected.
        select((DefaultMutableTreeNode) node(db).getFirstChild());
        assertFalse(frame.openTableAction.isEnabled());
        select(frame.getTree().getNodeByUserObject(findTable(node(db), "T1")));
        assertTrue(frame.openTableAction.isEnabled());
        assertFalse(frame.databaseConnectAction.isEnabled());
        run(frame.databaseDisconnectAction);

        db.isShowLoginDialog = true;
        // A wrong stored password with the login dialog on. The dialog shows the stored values
        // (sa/wrong), and clearing the password to the empty one used elsewhere with sa lets the
        // connection succeed.
        db.password = "wrong";
        final String[] shown = new String[1];
        Thread t = TestApp.answer(ui("OptionPane.okButtonText"), new TestApp.Fill() {
            public void fill(JDialog d) {
                ConnectDialog cd = (ConnectDialog) find(d, ConnectDialog.class);
                shown[0] = cd.getUser() + "/" + cd.getPass();
                cd.passField.setText("");
            }
        });
        connect(db);
        t.join();
        assertEquals("sa/wrong", shown[0]);
        assertNotNull(db.getConnection());
        run(frame.databaseDisconnectAction);
    }

    /** ジョブ8: 最新にすると後から作った表が一度だけ現れる。 */
    @Test
    void refresh() throws Exception {
        VvDatabase db = add("mw_ref", new String[0]);
        connect(db);
        // NEWT is created directly on the connection, so the tree does not show it until refresh.
        db.executeUpdate("create table NEWT(ID int)");
        assertNull(findTable(node(db), "NEWT"));
        select(node(db));
        run(frame.databaseRefreshAction);
        assertNotNull(findTable(node(db), "NEWT"));
        // There are still two schema children after refresh, so refreshing replaces the branches
        // rather than appending new ones.
        assertEquals(2, node(db).getChildCount());
        run(frame.databaseDisconnectAction);
    }

    /** ジョブ9と7: メタデータがテキストウィンドウに出る。切断すると接続が切れ、枝が消える。 */
    @Test
    void metadataAndDisconnect() throws Exception {
        VvDatabase db = add("mw_meta", new String[0]);
        connect(db);
        select(node(db));
        run(frame.databaseMetadataAction);
        // The metadata window is the most recently opened frame, and it is closed again so it does
        // not count in closeAll.
        DbTextFrame t = (DbTextFrame) WinTest.lastFrame();
        assertTrue(t.getText().contains("getDatabaseProductName = H2\n"), t.getText());
        WinTest.close(t);
        run(frame.databaseDisconnectAction);
        assertNull(db.getConnection());
        // Disconnecting removes the database's child nodes and re-enables connect.
        assertEquals(0, node(db).getChildCount());
        assertTrue(frame.databaseConnectAction.isEnabled());
    }

    /** ジョブ22: OK で最大件数とフォントサイズが文書に入り、キャンセルでは変わらない。 */
    @Test
    void options() throws Exception {
        final int[] before = new int[2];
        int max = app.doc.maxRecord;
        Thread t = TestApp.answer("OK", new TestApp.Fill() {
            // The values are read before any change, so they show what the dialog started from.
            public void fill(JDialog d) {
                OptionDialog od = (OptionDialog) d;
                before[0] = od.getMaxRecord();
                before[1] = od.getFontSize();
                od.setMaxRecored(-1);
                od.setFontSize(15);
            }
        });
        run(frame.optionAction);
        t.join();
        // The dialog starts from the document's values, and 12 is the font size these tests assume
        // and restore.
        assertEquals(max, before[0]);
        assertEquals(12, before[1]);
        assertEquals(-1, app.doc.maxRecord);
        assertEquals(15, app.doc.fontSize);
        // Cancel must discard the 30 typed in, which leaves 15.
        t = TestApp.answer("キャンセル", new TestApp.Fill() {
            public void fill(JDialog d) {
                ((OptionDialog) d).setFontSize(30);
            }
        });
        run(frame.optionAction);
        t.join();
        assertEquals(15, app.doc.fontSize);
        // Restored so later tests see maxRecord 1000 and fontSize 12.
        app.doc.maxRecord = 1000;
        app.doc.fontSize = 12;
    }

    /** ジョブ23: ログ画面の表示/非表示と、作業スレッドからのログの追記。 */
    @Test
    void sqlLog() throws Exception {
        run(frame.sqlLogViewAction);
        assertTrue(app.logView.isVisible());
        // The log line is written from a thread other than the EDT, and the empty onEdt afterwards
        // flushes anything outputLog queued there.
        Thread w = new Thread() {
            public void run() {
                VvDatabase.outputLog("mw log line");
            }
        };
        w.start();
        w.join();
        TestApp.onEdt(new Runnable() { public void run() { } });
        assertTrue(app.logView.textarea.getText().contains(" mw log line\n"));
        // The same action toggles the log view, so a second run hides it.
        run(frame.sqlLogViewAction);
        assertFalse(app.logView.isVisible());
    }

    /** ジョブ24: 開いているサブウィンドウをすべて閉じる。 */
    @Test
    void closeAll() throws Exception {
        // Opens two text frames, keeping the first so that disposal can be checked on it.
        app.openTextFrame("a", "a", false);
        DbTextFrame a = (DbTextFrame) WinTest.lastFrame();
        app.openTextFrame("b", "b", false);
        run(frame.closeAllFrameAction);
        // The app's frame list is empty, and the kept frame is no longer displayable, meaning it
        // was disposed.
        assertEquals(0, app.getFrameList().size());
        assertFalse(a.isDisplayable());
    }

    /** ジョブ25: バージョン情報に動くアニメーションと Java VM の情報が出る。 */
    @Test
    void about() throws Exception {
        final Object[] seen = new Object[2];
        Thread t = TestApp.answer(ui("OptionPane.okButtonText"), new TestApp.Fill() {
            public void fill(JDialog d) throws Exception {
                // The 300 ms sleep lets the animation advance so that count is above 0.
                AnimationPanel p = (AnimationPanel) find(d, AnimationPanel.class);
                Thread.sleep(300);
                // Values are captured here and asserted after join, on the test thread.
                seen[0] = new Integer(p.count);
                seen[1] = ((JTable) find(d, JTable.class)).getModel().getValueAt(0, 0);
            }
        });
        run(frame.aboutAction);
        t.join();
        assertTrue(((Integer) seen[0]).intValue() > 0);
        assertNotNull(seen[1]);
    }

    /** ジョブ26: デバッグの項目は -Ddebug のときだけヘルプメニューにある。 */
    @Test
    void debugMenuOnlyWithDebug() throws Exception {
        // The shared frame was built without the debug property, so its last Help item is not the
        // debug action.
        assertNull(debugAction(frame));
        System.setProperty("debug", "true");
        WinTest.edt(new WinTest.Block() {
            public void run() {
                // A new frame is built after setting the property, because the shared frame does
                // not gain the item.
                DbTreeFrame f = new DbTreeFrame(app);
                try {
                    Action a = debugAction(f);
                    assertNotNull(a);
                    a.actionPerformed(null);
                } finally {
                    // dispose and clearProperty are in finally, so a failing assertion leaves
                    // behind no extra frame and no property.
                    f.dispose();
                    System.clearProperty("debug");
                }
            }
        });
    }

    static Action debugAction(DbTreeFrame f) {
        // The last menu is taken as Help and its last item as the debug slot. Any other action
        // there gives null.
        JMenu help = f.getJMenuBar().getMenu(f.getJMenuBar().getMenuCount() - 1);
        Action a = help.getItem(help.getItemCount() - 1).getAction();
        return a instanceof AsanDebugAction ? a : null;
    }

    /** System.exit を止めて終了コードを覚える。 */
    static class NoExit extends SecurityManager {
        /**
         * -1 means exit was not called.
         */
        int status = -1;

        /**
         * The empty override allows every other permission, so only exit is intercepted.
         */
        public void checkPermission(Permission p) {
        }

        public void checkExit(int s) {
            status = s;
            // Throwing keeps the JVM alive, and the exception is caught around the exit call in
            // the test.
            throw new SecurityException("exit");
        }
    }

    /** ジョブ2: 終了メニューと閉じるボタンで、切断し、旧設定を残して TordeDex.xml を書く。 */
    @Test
    void exitByMenuAndClose() throws Exception {
        VvDatabase db = add("mw_exit", new String[0]);
        connect(db);
        File xml = new File(TordeDex.ASAN_DATABASE_BROWSER_FILE);
        // The 'old' content stands in as a previous settings file. Exit must keep it as a
        // timestamped copy and write a new file that names mw_exit.
        Files.write(xml.toPath(), "old".getBytes());
        NoExit trap = new NoExit();
        System.setSecurityManager(trap);
        try {
            try {
                run(frame.exitAction);
            } catch (Exception e) {
                // System.exit を止めた例外
            }
            assertEquals(0, trap.status);
            assertNull(db.getConnection());
            assertTrue(new String(Files.readAllBytes(xml.toPath())).contains("mw_exit"));
            // A name like TordeDex, then eight digits, an underscore, four digits and .xml in the
            // working folder is the kept copy.
            assertTrue(Arrays.toString(new File(".").list()).matches(".*TordeDex\\d{8}_\\d{4}\\.xml.*"));

            // Reset so the close button's exit code is observed on its own.
            trap.status = -1;
            try {
                TestApp.onEdt(new Runnable() {
                    public void run() {
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                    }
                });
            } catch (Exception e) {
                // System.exit を止めた例外
            }
            assertEquals(0, trap.status);
            // The frame is still showing because exit was blocked, so the shared frame stays
            // usable.
            assertTrue(frame.isShowing());
        } finally {
            // Removes the trap so later code can exit normally.
            System.setSecurityManager(null);
        }
    }
}
