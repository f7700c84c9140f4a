/*
 * Collects the tables picked in the main window and shows their row counts in a DbCountDialog.
 * getSelectedTables reads the selection of whichever tab is active: on the database tab it gathers
 * every table node under each selected node, and on the favourites tab it expands groups and
 * resolves each favourite table, connecting to its database first through getTableInfo and
 * connectFavorite. Both paths drop duplicates, and a null result means a login was cancelled. The
 * static helpers are also called by the DDL and definition actions, which share these selection
 * rules.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.DbException;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteTable;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;
import tordedex.view.DbCountDialog;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 選択したスキーマ、フォルダ、テーブル、お気に入りのテーブルまたはグループの
 * テーブルの件数を DbCountDialog で表示する。
 */
public class CountListAction extends AbstractAction {

    /**
     * Application object giving access to the tree frame, the document, connecting and messages.
     */
    TordeDex tools;

    public CountListAction(TordeDex tools) {
        super("件数の表示 ...");
        putValue(SHORT_DESCRIPTION, "選択したテーブルの件数を表示します");
        putValue(LONG_DESCRIPTION, "選択したテーブルの件数を表示します");
        this.tools = tools;
    }

    public void actionPerformed(ActionEvent ev) {
        DbTreeFrame frame = tools.getTreeFrame();
        ArrayList list;
        try {
            // A DbException from lookup or connection is shown as an error and no dialog opens.
            list = getSelectedTables(tools);
        } catch (DbException e) {
            tools.showMessage(frame, "テーブルを取得できません", e, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Null means the login was cancelled and an empty list means nothing was selected; both
        // end silently.
        if (list == null || list.size() == 0) return;
        DbCountDialog dialog = new DbCountDialog(frame, list);
        // 閉じるボタン (×) でも windowClosed が来て件数の取得が止まるように破棄する。
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Packed before positioning so it is centred on the frame at its final size.
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    /**
     * 現在のタブで選択されているノードのテーブル (TableInfo) のリストを返す。
     * データベースのタブではノードの下のテーブルすべて、お気に入りのタブではテーブルと
     * グループの中のテーブル。ログインが取り消されたら null。
     */
    static ArrayList getSelectedTables(TordeDex tools) throws DbException {
        ArrayList result = new ArrayList();
        DbTreeFrame frame = tools.getTreeFrame();
        // Tab index 0 is the database tree; any other index is the favourites tree.
        if (frame.tab.getSelectedIndex() == 0) {
            DbTreeView tree = frame.getTree();
            TreePath[] paths = tree.getSelectionPaths();
            for (int i = 0; paths != null && i < paths.length; i++) {
                // For each selected node getAllNode supplies the nodes under it, so selecting a
                // schema or folder takes in all of its tables.
                ArrayList nodes = tree.getAllNode((DefaultMutableTreeNode) paths[i].getLastPathComponent());
                for (int j = 0; j < nodes.size(); j++) {
                    Object obj = ((DefaultMutableTreeNode) nodes.get(j)).getUserObject();
                    // contains keeps a table from being added twice when overlapping nodes are
                    // selected, such as a folder and one of its tables.
                    if (obj instanceof TableInfo && !result.contains(obj)) {
                        result.add(obj);
                    }
                }
            }
        } else {
            Object[] objs = frame.getFavTree().getSelectionNodeObjects();
            ArrayList favs = new ArrayList();
            for (int i = 0; objs != null && i < objs.length; i++) {
                // A group contributes every entry in its list; other objects are kept as they are
                // and filtered below.
                if (objs[i] instanceof FavoriteGroup) {
                    favs.addAll(((FavoriteGroup) objs[i]).list);
                } else {
                    favs.add(objs[i]);
                }
            }
            for (int i = 0; i < favs.size(); i++) {
                // Only FavoriteTable entries name a table; anything else is skipped.
                if (!(favs.get(i) instanceof FavoriteTable)) continue;
                TableInfo table = getTableInfo(tools, (FavoriteTable) favs.get(i));
                // A cancelled login aborts the whole collection and returns null, even if earlier
                // tables were found.
                if (table == null) return null;
                if (!result.contains(table)) {
                    result.add(table);
                }
            }
        }
        return result;
    }

    /**
     * お気に入りのテーブルのデータベースを返す。接続していなければ接続してツリーに枝を作る。
     * ログインが取り消されたら null。
     */
    static VvDatabase connectFavorite(TordeDex tools, FavoriteTable fav) throws DbException {
        // A favourite with no matching database in the document is an error rather than a cancel.
        VvDatabase db = tools.doc.getDatabaseFromFavorite(fav);
        if (db == null) {
            throw new DbException("接続先が存在しません:" + fav.dbName);
        }
        // Without an open connection the user is asked to connect, and false from connect is
        // treated as a cancelled login.
        if (db.getConnection() == null) {
            if (!tools.connect(db)) return null;
            DbTreeView dbtree = tools.getTreeFrame().getTree();
            // After connecting, the call below builds the branches under the database's node in
            // the main tree.
            dbtree.接続したので枝を作る(dbtree.getNodeByUserObject(db), db);
        }
        return db;
    }

    /**
     * お気に入りのテーブルの TableInfo を返す (必要なら接続する)。ログインが取り消されたら null。
     */
    static TableInfo getTableInfo(TordeDex tools, FavoriteTable fav) throws DbException {
        // The table is looked up only once the database is connected; null from the connection
        // step is passed on as a cancel.
        if (connectFavorite(tools, fav) == null) return null;
        TableInfo table = tools.doc.getTableInfoFromFavorite(fav);
        if (table == null) {
            throw new DbException("テーブルが存在しません:" + fav.dbName + " " + fav.tableName);
        }
        return table;
    }
}
