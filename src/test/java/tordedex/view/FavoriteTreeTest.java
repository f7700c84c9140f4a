/*
 * Exercises the favourite tree inside the database tree window that is shared with
 * DbTreeFrameTest. It covers creating, renaming and removing groups, sending tables into a group,
 * moving and removing entries, and opening a favourite table by double-click. The static app,
 * frame and fav fields are filled once by start, and every helper reads them, so start must run
 * before any test. Each test takes the groups it added back out of app.doc.favList and rebuilds
 * the tree, so the next test starts from the old favourites.
 */
package tordedex.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteSQL;
import tordedex.model.FavoriteTable;
import tordedex.model.VvDatabase;

/**
 * お気に入りのツリー: グループの作成・名前変更・削除、表の送付・移動・削除、お気に入りの表を開く。
 */
class FavoriteTreeTest {

    static TordeDex app;
    static DbTreeFrame frame;
    static FavoriteTree fav;

    @BeforeAll
    static void start() throws Exception {
        // Reuses DbTreeFrameTest's application and window instead of opening a second one.
        DbTreeFrameTest.start();
        app = DbTreeFrameTest.app;
        frame = DbTreeFrameTest.frame;
        fav = frame.getFavTree();
    }

    /**
     * Returns null once the object is no longer in the tree, which groupsAndItems relies on after
     * removing a group.
     */
    static DefaultMutableTreeNode favNode(Object obj) {
        return fav.getNodeByUserObject(obj);
    }

    static TreePath path(Object obj) {
        return new TreePath(favNode(obj).getPath());
    }

    static FavoriteGroup lastGroup() {
        // The cast assumes the newest entry of favList is a group, which holds right after
        // CreateGroupAction has run.
        return (FavoriteGroup) app.doc.favList.get(app.doc.favList.size() - 1);
    }

    /** お気に入りの項目をダブルクリックする。 */
    static void doubleClick(final Object obj) throws Exception {
        WinTest.edt(new WinTest.Block() {
            public void run() {
                // Index 1 of frame.tab is the one these tests select whenever they work on the
                // favourite tree. makeVisible expands the parents so the row has bounds to click
                // in.
                frame.tab.setSelectedIndex(1);
                fav.makeVisible(path(obj));
                Rectangle r = fav.getPathBounds(path(obj));
                // A single MOUSE_CLICKED with click count 2, 2 pixels inside the row's top-left
                // corner, stands for the second click of a double-click.
                fav.dispatchEvent(new MouseEvent(fav, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** ジョブ18: グループを作って名前を変え、表を送り、移し、開き、項目とグループを消す。 */
    @Test
    void groupsAndItems() throws Exception {
        final VvDatabase db = DbTreeFrameTest.add("mw_fav", new String[] {
            "create table T1(ID int primary key)", "create table T2(ID int primary key)" });
        DbTreeFrameTest.connect(db);
        // Clearing the flag first makes the next assertion show that creating a group marks the
        // document as modified.
        app.doc.setModified(false);
        DbTreeFrameTest.run(fav.new CreateGroupAction());
        assertTrue(app.doc.isModified());
        final FavoriteGroup g1 = lastGroup();
        DbTreeFrameTest.run(fav.new CreateGroupAction());
        FavoriteGroup g2 = lastGroup();

        WinTest.edt(new WinTest.Block() {
            public void run() {
                frame.tab.setSelectedIndex(1);
                // Renames g1 in place by starting the tree editor, typing into its text field and
                // stopping the edit, which commits the new name.
                fav.startEditingAtPath(path(g1));
                ((JTextField) DbTreeFrameTest.find(fav, JTextField.class)).setText("mw_g1");
                fav.stopEditing();
                frame.tab.setSelectedIndex(0);
                DbTreeView tree = frame.getTree();
                // Selects T1 and T2 in the database tree (tab 0) so that SendFavTreeAction has two
                // tables to send into g1.
                tree.setSelectionPaths(new TreePath[] {
                    new TreePath(tree.getNodeByUserObject(DbTreeFrameTest.findTable(DbTreeFrameTest.node(db), "T1")).getPath()),
                    new TreePath(tree.getNodeByUserObject(DbTreeFrameTest.findTable(DbTreeFrameTest.node(db), "T2")).getPath()) });
            }
        });
        assertEquals("mw_g1", g1.name);
        DbTreeFrameTest.run(frame.getTree().new SendFavTreeAction(g1));
        assertEquals(2, g1.getCount());
        // The sent tables arrive as two entries, with T1 at index 0, as asserted below.
        FavoriteTable f1 = (FavoriteTable) g1.get(0);
        FavoriteTable f2 = (FavoriteTable) g1.get(1);
        assertEquals("T1", f1.tableName);

        DbTreeFrameTest.run(fav.new MoveFavTreeAction(g1, g2, f2));
        assertEquals(1, g1.getCount());
        assertSame(f2, g2.get(0));

        DbTreeFrameTest.select(DbTreeFrameTest.node(db));
        // Disconnecting first means the double-click below must reconnect before it can open T1.
        DbTreeFrameTest.run(frame.databaseDisconnectAction);
        doubleClick(f1);
        assertNotNull(db.getConnection());
        DbTableFrame2 t = (DbTableFrame2) WinTest.lastFrame();
        assertEquals("T1", t.tableInfo.getTableName());
        WinTest.close(t);

        final FavoriteSQL sql = new FavoriteSQL(db.name, "q", new ArrayList());
        g1.add(sql);
        final FavoriteTable f = f1;
        WinTest.edt(new WinTest.Block() {
            public void run() {
                // The FavoriteSQL was added to the model directly, so the tree is rebuilt before
                // its node can be found and selected.
                fav.buildTree();
                fav.makeVisible(path(sql));
                fav.setSelectionPaths(new TreePath[] { path(f), path(sql) });
            }
        });
        // The answer thread is started before the action so that it can press Yes on the
        // confirmation; join waits until it has done so.
        Thread a = TestApp.answer(DbTreeFrameTest.ui("OptionPane.yesButtonText"), null);
        // Both selected entries, the table and the SQL, are removed, leaving g1 with a count of 0.
        DbTreeFrameTest.run(fav.new RemoveFavTableAction(g1, f1));
        a.join();
        assertEquals(0, g1.getCount());

        a = TestApp.answer(DbTreeFrameTest.ui("OptionPane.yesButtonText"), null);
        DbTreeFrameTest.run(fav.new RemoveFavGroupAction(g1));
        a.join();
        assertFalse(app.doc.favList.contains(g1));
        assertNull(favNode(g1));
        // g2 was never removed by an action, so it is taken out of the list by hand and the tree
        // is rebuilt.
        app.doc.favList.remove(g2);
        fav.buildTree();
        DbTreeFrameTest.run(frame.databaseDisconnectAction);
    }

    /** ログインを取り消したお気に入りは何も開かず、接続していない枝も作らない。 */
    @Test
    void cancelledLoginOpensNothing() throws Exception {
        VvDatabase db = DbTreeFrameTest.add("mw_favlogin", new String[] { "create table T1(ID int)" });
        // Forces a login dialog when the favourite is opened; the answer thread cancels it.
        db.isShowLoginDialog = true;
        FavoriteGroup g = new FavoriteGroup("mw_g3");
        FavoriteTable f = new FavoriteTable("PUBLIC.T1", db.name, "MW_FAVLOGIN", "PUBLIC", "T1", "BASE TABLE");
        g.add(f);
        app.doc.favList.add(g);
        fav.buildTree();
        int frames = app.getFrameList().size();
        Thread a = TestApp.answer(DbTreeFrameTest.ui("OptionPane.cancelButtonText"), null);
        doubleClick(f);
        a.join();
        assertNull(db.getConnection());
        // With no connection, the database node gets no child branches and no new frame is added
        // to the frame list.
        assertEquals(0, DbTreeFrameTest.node(db).getChildCount());
        assertEquals(frames, app.getFrameList().size());
        app.doc.favList.remove(g);
        fav.buildTree();
    }
}
