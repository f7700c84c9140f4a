/*
 * Tests that share one H2 database, one tree frame and one application, set up once before all
 * tests. The database is added to the document and tree, connected, and its branches built the way
 * opening a favourite does. Each test selects nodes on the event thread, fires a tree frame
 * action, and reads the count dialog or the newest text frame. The favourite test disconnects the
 * database and relies on the action to connect it again, so it ends with the branches back in
 * place.
 */
package tordedex.action;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteTable;
import tordedex.model.SchemaInfo;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;
import tordedex.util.SqlGenerator;
import tordedex.view.DbCountDialog;
import tordedex.view.DbTextFrame;
import tordedex.view.DbTreeFrame;

/**
 * ツリーの件数、DDL、テーブル定義、データベース定義のアクション。
 */
class TreeActionsTest {

    static TordeDex app;
    static DbTreeFrame frame;
    static VvDatabase db;

    @BeforeAll
    static void start() throws Exception {
        app = TestApp.start();
        frame = app.getTreeFrame();
        // T1 has a comment on NAME and two rows, and T2 declares its primary key as (B, A), out of
        // column order.
        db = TestApp.h2Database("mw_acts", new String[] {
            "create table T1(ID int primary key, NAME varchar(20) default 'x' not null)",
            "comment on column T1.NAME is 'なまえ'",
            "create table T2(A int, B int, primary key(B, A))",
            "insert into T1 values (1, 'a'), (2, 'b')" });
        // お気に入りを開くときと同じく接続して枝を作る。
        run(new Runnable() {
            public void run() {
                try {
                    app.doc.databaseList.add(db);
                    frame.getTree().新しいＤＢを追加する(db);
                    app.connect(db);
                    frame.getTree().接続したので枝を作る(node(db), db);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * The second empty task drains any events that the first one queued with invokeLater.
     */
    static void run(Runnable r) throws Exception {
        TestApp.onEdt(r);
        TestApp.onEdt(new Runnable() { public void run() { } });
    }

    /**
     * Fires the action with a null event and then drains the event queue through run.
     */
    static void run(final Action a) throws Exception {
        run(new Runnable() {
            public void run() {
                a.actionPerformed(null);
            }
        });
    }

    static DefaultMutableTreeNode node(Object obj) {
        return frame.getTree().getNodeByUserObject(obj);
    }

    static Object find(String name) {
        ArrayList nodes = frame.getTree().getAllNode(node(db));
        for (int i = 0; i < nodes.size(); i++) {
            Object obj = ((DefaultMutableTreeNode) nodes.get(i)).getUserObject();
            // && binds tighter than ||, so a node matches either a table with this name or a
            // schema with this name.
            if (obj instanceof TableInfo && ((TableInfo) obj).getTableName().equals(name)
                    || obj instanceof SchemaInfo && name.equals(((SchemaInfo) obj).getSchemaName())) {
                return obj;
            }
        }
        return null;
    }

    /** データベースのタブで names のノードを選ぶ。 */
    static void select(final String[] names) throws Exception {
        run(new Runnable() {
            public void run() {
                // Tab 0 holds the database tree; tab 1 is the favourites tree used below.
                frame.tab.setSelectedIndex(0);
                TreePath[] paths = new TreePath[names.length];
                for (int i = 0; i < names.length; i++) {
                    paths[i] = new TreePath(node(find(names[i])).getPath());
                }
                frame.getTree().setSelectionPaths(paths);
            }
        });
    }

    /**
     * The newest entry in the frame list is taken to be the text frame the action just opened. It
     * is closed and disposed before its text is returned.
     */
    static String lastText() {
        java.util.List list = app.getFrameList();
        DbTextFrame f = (DbTextFrame) list.get(list.size() - 1);
        app.close(f);
        f.dispose();
        return f.getText();
    }

    /** ジョブ19: スキーマを選ぶと、その表の件数がダイアログに数えられる。 */
    @Test
    void countList() throws Exception {
        // PUBLIC is H2's default schema, where both seeded tables live.
        select(new String[] { "PUBLIC" });
        run(frame.countListAction);
        DbCountDialog d = null;
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            if (ws[i] instanceof DbCountDialog && ws[i].isShowing()) {
                d = (DbCountDialog) ws[i];
            }
        }
        // The count table is taken to be the view of a scroll pane that is the dialog's first
        // content component.
        JTable t = (JTable) ((JScrollPane) d.getContentPane().getComponent(0)).getViewport().getView();
        assertEquals(2, t.getRowCount());
        // Counts fill in after the dialog appears, with "?" until then, so the test waits up to
        // 100 times 50 ms for the second row.
        for (int i = 0; i < 100 && "?".equals(t.getValueAt(1, 1)); i++) {
            Thread.sleep(50);
        }
        String counts = "";
        for (int i = 0; i < t.getRowCount(); i++) {
            counts += ((TableInfo) t.getValueAt(i, 0)).getTableName() + "=" + t.getValueAt(i, 1) + " ";
        }
        // T1 has the two inserted rows and T2 has none.
        assertEquals("T1=2 T2=0 ", counts);
        d.dispose();
    }

    /** ジョブ20: 選んだ表の CREATE TABLE 文をテンプレートから作る。 */
    @Test
    void createDdl() throws Exception {
        select(new String[] { "T1", "T2" });
        run(frame.createDdlAction);
        String ddl = lastText();
        // ID has no column comment, so its line ends with "-- " followed by nothing, while NAME
        // carries its comment.
        assertTrue(ddl.contains("\nCREATE TABLE PUBLIC.T1 (\n    ID INTEGER(32) NOT NULL, -- \n"
                + "    NAME CHARACTER VARYING(20) NOT NULL, -- なまえ\n    PRIMARY KEY(ID)\n);\n"), ddl);
        assertTrue(ddl.contains("\nCREATE TABLE PUBLIC.T2 (\n"), ddl);
        // The key columns follow the declared order (B, A) and not the column order.
        assertTrue(ddl.contains("    PRIMARY KEY(B, A)\n);\n"), ddl);

        // type 属性のない source も展開する
        File tpl = File.createTempFile("ddl", ".xml");
        // A template whose source element has no type attribute, generated over an empty list,
        // must give back its source text.
        Files.write(tpl.toPath(), "<template><source>-- T</source></template>".getBytes("UTF-8"));
        assertEquals("-- T", new SqlGenerator(tpl.getPath()).generate(new ArrayList()));
        tpl.delete();
    }

    /** ジョブ21: 表の定義と、表のノードからそのデータベースの定義。 */
    @Test
    void tableAndDatabaseDefinition() throws Exception {
        select(new String[] { "T1" });
        run(frame.openTableDefinitionAction);
        String text = lastText();
        assertTrue(text.startsWith("テーブル名\tPUBLIC.T1\n"), text);
        // Fields are tab-separated. ID shows key position 1, and NAME shows no key position, its
        // 'x' default and its comment.
        assertTrue(text.contains("\nID\tINTEGER(32) NOT NULL\t1\tNO\t\t\n"), text);
        assertTrue(text.contains("\nNAME\tCHARACTER VARYING(20) NOT NULL\t\tNO\t'x'\tなまえ\n"), text);
        // Run while the T1 table node is still selected, this definition covers every table of its
        // database.
        run(frame.openDatabaseDefinitionAction);
        text = lastText();
        assertTrue(text.contains("テーブル名\tPUBLIC.T1\n"), text);
        assertTrue(text.contains("テーブル名\tPUBLIC.T2\n"), text);
    }

    /** 接続していないお気に入りは、先に接続してから定義を出す。 */
    @Test
    void favoriteConnectsFirst() throws Exception {
        TableInfo t2 = (TableInfo) find("T2");
        final FavoriteGroup g = new FavoriteGroup("mw_acts");
        // Catalog, schema and type are copied from the live table node, so the favourite refers to
        // the same table.
        g.add(new FavoriteTable("T2", db.name, t2.getCatalogName(), t2.getSchemaName(), "T2", t2.getTableType()));
        select(new String[] { "PUBLIC" });
        // The PUBLIC node is selected, so the disconnect applies to this database.
        run(frame.databaseDisconnectAction);
        run(new Runnable() {
            public void run() {
                app.doc.favList.add(g);
                frame.getFavTree().buildTree();
                frame.tab.setSelectedIndex(1);
                // Index 1 switches to the favourites tab so that the action works on the favourite
                // selection.
                frame.getFavTree().setSelectionPath(new TreePath(frame.getFavTree().getNodeByUserObject(g.get(0)).getPath()));
            }
        });
        // The group is removed from the document before the action runs, while its node stays
        // selected in the favourites tree.
        app.doc.favList.remove(g);
        run(frame.openTableDefinitionAction);
        // The action must have reconnected the database before opening the definition.
        assertNotNull(db.getConnection());
        String text = lastText();
        // A and B show key positions 2 and 1, matching primary key(B, A).
        assertTrue(text.contains("\nA\tINTEGER(32) NOT NULL\t2\tNO"), text);
        assertTrue(text.contains("\nB\tINTEGER(32) NOT NULL\t1\tNO"), text);
        // Reconnecting has rebuilt the database branches, so T2 can be found again for the other
        // tests.
        assertNotNull(find("T2"));
        // Rebuilding after removing the group clears the favourite from the tree.
        frame.getFavTree().buildTree();
    }
}
