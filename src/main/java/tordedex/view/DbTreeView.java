/*
 * Shows the connected databases as a Swing tree with five levels: a root node, one node per
 * database, then schema, table-type folder and table nodes. The depth of a selected path decides
 * what it is: the selection getters, the tooltip text, the popup menu and the double-click handler
 * all switch on `getPathCount()` using the depth constants. Database nodes are added at
 * construction or later through `新しいＤＢを追加する`. The branches below a database are built on connect
 * by `接続したので枝を作る` and torn down by `切断したので枝を削除する`, always through the shared `DefaultTreeModel` so
 * the view is told of each change. Selection changes, opened tables and favorite additions all end
 * by asking the tree frame to refresh itself.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbException;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteSQL;
import tordedex.model.FavoriteTable;
import tordedex.model.SchemaInfo;
import tordedex.model.TableInfo;
import tordedex.model.TableTypeInfo;
import tordedex.model.VvDatabase;
import tordedex.model.VvDocument;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * データベースのツリービュー。
 */
public class DbTreeView extends JTree {
    /**
     * Each constant is a `TreePath` length, not a child index. For example, root → database →
     * schema → "TABLE" folder → a table gives a path count of 5, which is `NODE_DEPTH_TABLE`.
     */
    private static final int NODE_DEPTH_ROOT = 1;
    public static final int NODE_DEPTH_DB = 2;
    private static final int NODE_DEPTH_SCHEMA = 3;
    private static final int NODE_DEPTH_FOLDER = 4;
    private static final int NODE_DEPTH_TABLE = 5;

    /**
     * Application object passed in by the caller. Handlers reach the tree frame, the document and
     * `openTableFrame` through it.
     */
    TordeDex dbTools;

    /// ツリーモデル
    DefaultTreeModel model;
    // ツリーのルートノード
    DefaultMutableTreeNode root;

    /**
     * Builds the root and one child per database in the document, installs the renderer, model and
     * mouse handling, then selects the first row. Schema and table branches are not built here;
     * they are added when a database connects.
     */
    public DbTreeView(TordeDex dbTools) {
        assert dbTools != null;
        this.dbTools = dbTools;

        final VvDocument doc;
        doc = TordeDex.theApp.doc;

        /// ルートノード。
        root = new DefaultMutableTreeNode("るーと");
        /// ルートへデータベースをくっ付ける。
        for (int i=0; i<doc.databaseList.size(); i++) {
            // Nodes are attached directly, before the model exists, so no model events are needed;
            // the databases appear in `databaseList` order.
            root.add(new DefaultMutableTreeNode(doc.databaseList.get(i)));
        }

        /// セルレンダラをツリーに設定する
        setCellRenderer(new CellRednerer());

        // DefaultTreeModelにルートノードを設定してオブジェクトを作る。
        model = new DefaultTreeModel(root);

        // ツリーにモデルを設定する。
        setModel(model);

        // Row 0 is the root, so the tree starts with the root selected.
        setSelectionRow(0);
        // 右クリックで出るポップアップと、その他マウス操作。
        addMouseListener(new TreeMouseListener(this));

        // ツールチップを表示する
        setToolTipText("つりー");

        // 選択が変った
        this.addTreeSelectionListener(new TreeSelectionListener() {
            // Runs on every selection change, including ones made in code such as
            // `setSelectionRow` and `setSelectionPath`.
            public void valueChanged(TreeSelectionEvent e) {
                // フレームのアップデート
                DbTreeView.this.dbTools.getTreeFrame().updateMainFrame();
            }
        });
    }

    /**
    接続したデータベースのスキーマごとに、テーブルタイプのフォルダに
    分類してツリーに枝を満開に咲かせる。

    @param node データベースのノード
    @param db メタデータからデータベースに関するデータをもらう
    */
    public void 接続したので枝を作る(DefaultMutableTreeNode node, VvDatabase db) throws DbException {
        System.out.println("createDatabaseNodes()");

        final VvDocument doc;
        doc = TordeDex.theApp.doc;

        ArrayList list;
        // Each `SchemaInfo` becomes a depth-3 node, each of its `TableTypeInfo` entries a depth-4
        // folder, and each `TableInfo` a depth-5 leaf. A `DbException` from these metadata calls
        // goes to the caller, and any nodes already inserted stay in the tree.
        list = db.getSchemaInfoList();
        for (int i=0; i<list.size(); i++) {
            SchemaInfo schema;
            DefaultMutableTreeNode schema_node;

            schema = (SchemaInfo)list.get(i);
            schema_node = new DefaultMutableTreeNode(schema);
            // Inserting through the model rather than with `node.add` fires insert events, so a
            // tree that is already on screen shows the new children. Each child is appended after
            // the existing ones.
            model.insertNodeInto(schema_node, node, node.getChildCount());

            for (int k=0; k<schema.getCount(); k++) {
                TableTypeInfo type = schema.getTableTypeInfo(k);
                DefaultMutableTreeNode type_node = new DefaultMutableTreeNode(type);
                model.insertNodeInto(type_node, schema_node, schema_node.getChildCount());

                for (int j=0; j<type.getCount(); j++) {
                    TableInfo table = type.getTableInfo(j);

                    // ビンを隠すオプションに対応
                    if (type.type.equals("TABLE")
                            && db.hideOracleBinTable
                            && table.getTableName().matches("^BIN\\$.*==\\$0$")) {
                        // The table is left out only when all three hold: the folder type is
                        // exactly "TABLE", the database's hide option is on, and the whole name
                        // matches the pattern. For example, "BIN$x==$0" matches, while "BIN$x==$1"
                        // and "EMP" are kept.
                        continue;
                    }

                    model.insertNodeInto(new DefaultMutableTreeNode(table), type_node, type_node.getChildCount());
                }
            }
        }

        // データベースのノードを展開表示する
        int row = getRow(node);
        // `getRow` returns -1 when the database node is not a visible row, for example when an
        // ancestor is collapsed. In that case nothing is expanded.
        if (row != -1) {
            expandRow(row);
        }
    }

    /** データベースが切断された時にデータベースとテーブルの間の枝を落とす。
    */
    public void 切断したので枝を削除する(DefaultMutableTreeNode node) {
        // Removes children from the last index down to 0. A count that shrinks during the loop
        // then never makes an index skip or point past the end. Each removal goes through the
        // model, so the view is updated.
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            model.removeNodeFromParent((DefaultMutableTreeNode) node.getChildAt(i));
        }
    }

    // 新しいデータベースを追加
    public void 新しいＤＢを追加する(VvDatabase db) {
        // The new database goes at the end of the root's children. It has no branches until it
        // connects.
        model.insertNodeInto(new DefaultMutableTreeNode(db), root , root.getChildCount());
    }

    /// DBを削除する。
    public void ＤＢを削除する(DefaultMutableTreeNode node) {
        // Removes the node and its whole subtree through the model. The node must be attached to
        // this model's tree.
        model.removeNodeFromParent(node);
    }

    /// 名前が変わった
    public void 名前が変わった() {
        // Makes the model announce that the tree changed from the root down, so the labels are
        // drawn again from each user object's current text.
        model.reload();
    }

    /**
     * The constructor's `setToolTipText` call registers the tree for tooltips. This override then
     * supplies the text per node under the mouse, or null for empty space so that no tooltip
     * shows.
     */
    public String getToolTipText(MouseEvent e) {
        TreePath path;

        path = getPathForLocation(e.getX(), e.getY());

        if (path == null) {
            return null;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

        // The path length tells which user-object class to cast to. The casts rely on the tree
        // holding only the classes this class inserts at each depth.
        switch (path.getPathCount()) {
            case NODE_DEPTH_ROOT:
                {
                    return "<html>るーと</html>";
                }
            case NODE_DEPTH_DB:
                {
                    // Shows driver, URL and user name in HTML, with the values in bold.
                    VvDatabase db = (VvDatabase)node.getUserObject();
                    return "<html>driver:<b>"+db.driverName+"</b><br>"
                        + "URL:<b>"+db.url+"</b><br>"
                        + "name:<b>"+db.user+"</b>"
                        + "</html>";
                }
            case NODE_DEPTH_SCHEMA:
                {
                    SchemaInfo schema = (SchemaInfo)node.getUserObject();
                    return "<html>スキーマ:<b>"+schema.getSchemaName()+"</b><br>"
                        + "カタログ:<b>"+schema.getCatalogName()+"</b>"
                        + "</html>";
                }
            case NODE_DEPTH_FOLDER:
                {
                    TableTypeInfo type = (TableTypeInfo)node.getUserObject();
                    return "<html>タイプ:<b>"+type.type+"</b><br>"
                        + "</html>";
                }
            case NODE_DEPTH_TABLE:
                {
                    TableInfo info = (TableInfo)node.getUserObject();
                    return "<html>カタログ:<b>"+info.getCatalogName()+"</b><br>"
                        + "スキーマ:<b>"+info.getSchemaName()+"</b><br>"
                        + "テーブル名:<b><font color=\"BLUE\">"+info.getTableName()+"</font></b><br>"
                        + "タイプ:<b>"+info.getTableType()+"</b><br>"
                        + "remarks:<b>"+info.getRemarks()+"</b>"
                        + "</html>";
                }
            default:
                // Only path counts 1 to 5 are expected; with assertions disabled, control falls
                // through to the "???" return below.
                assert false : path.getPathCount();
        }

        return "???";
    }

    /**
    選択されている一番最後のノードのユーザーオブジェクトを返す。

    @return ユーザーオブジェクト。選択されていなければnull。
    */
    public Object getSelectionNodeObject() {
        TreePath path;
        DefaultMutableTreeNode node;

        path = getSelectionPath();
        if (path == null) {
            return null;
        }

        /// パスの最後が選択されているノード。
        node = (DefaultMutableTreeNode)path.getLastPathComponent();
        // Only the lead selection path is used, even when several nodes are selected.
        return node.getUserObject();
    }

    /**
    一度に複数選択も可能なので選択されているノード達のユーザーオブジェクトを配列にします。

    @return 選択されているノードのユーザーオブジェクトの配列。選択されていなければnull。
    */
    public Object[] getSelectionNodeObjects() {
        TreePath[] paths;
        TreePath path;
        DefaultMutableTreeNode node;

        paths = getSelectionPaths();
        // Returns null rather than an empty array when nothing is selected.
        if (paths == null || paths.length == 0) {
            return null;
        }

        ArrayList result = new ArrayList();
        for (int i=0; i<paths.length; i++) {
            path = paths[i];
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
            result.add(node.getUserObject());
        }
        // The array keeps the order of `getSelectionPaths()` and holds objects of any level mixed
        // together.
        return result.toArray(new Object[result.size()]);
    }
    
    /** データベースの階層にいる場合はそのデータベース情報を返す。
    そうでなければnull。

    @param searchParent 階層まで親をたどって調べるなら真
    */
    public VvDatabase getSelectedDatabase(boolean searchParent) {
        TreePath path;
        DefaultMutableTreeNode node;
        VvDatabase db;

        path = getSelectionPath();
        if (path == null) {
            return null;
        }

        // A selected root has no database above it.
        if (path.getPathCount() <= NODE_DEPTH_ROOT) {
            return null;
        }

        // 親をたどらないならデータベース階層でなければ。
        if (!searchParent && path.getPathCount() != NODE_DEPTH_DB) {
            return null;
        }

        // パスの階層からデータベースのオブジェクトを取り出す。
        // 階層の 0 はルート。1はVvDatabaseの階層。
        node = (DefaultMutableTreeNode)(path.getPathComponent(NODE_DEPTH_DB-1));
        db = (VvDatabase)node.getUserObject();
        return db;
    }

    /** スキーマ情報が選択されている場合はそのスキーマ情報を返す。
    そうでなければnull。
    */
    public SchemaInfo getSelectedSchemaInfo() {
        TreePath path;
        DefaultMutableTreeNode node;
        SchemaInfo schema;

        path = getSelectionPath();
        if (path == null) {
            return null;
        }

        // 選択されているノードがスキーマの階層でなければ
        // スキーマのノードではない。
        if (path.getPathCount() != NODE_DEPTH_SCHEMA) {
            return null;
        }

        // スキーマ情報を取り出す。
        node = (DefaultMutableTreeNode)path.getLastPathComponent();
        // Unlike the database getter, no parent is searched. A folder or table inside a schema
        // gives null here.
        schema = (SchemaInfo)node.getUserObject();
        return schema;
    }

    /** テーブルが選択されている場合はそのテーブル情報を返す。
    そうでなければnull。
    */
    public TableInfo getSelectedTableInfo() {
        TreePath path;
        DefaultMutableTreeNode node;
        TableInfo table;

        path = getSelectionPath();
        if (path == null) {
            return null;
        }

        // 選択されているノードがTableInfoが入ったノードでなければ
        // テーブル情報ではない。
        if (path.getPathCount() != NODE_DEPTH_TABLE) {
            return null;
        }

        // テーブル情報を取り出す。
        node = (DefaultMutableTreeNode)path.getLastPathComponent();
        // Only a depth-5 selection reaches this cast.
        table = (TableInfo)node.getUserObject();
        return table;
    }

    /// 指定のノードが表示されている行を返す。
    public int getRow(DefaultMutableTreeNode node) {
        int r;
        // Linear scan over the visible rows only, comparing node identity. A node inside a
        // collapsed branch gives -1.
        for (r=0; r<getRowCount(); r++) {
            Object obj;
            TreePath path = getPathForRow(r);
            obj = path.getLastPathComponent();
            if (obj == node) {
                return r;
            }
        }
        return -1;
    }

    /// 渡されたノードとそのすべての子孫ノードのアレイを返す。
    public ArrayList getAllNode(DefaultMutableTreeNode node) {
        assert node != null;

        ArrayList result;
        result = new ArrayList();
        // Pre-order: the node comes first, then each child's subtree in child order. Recursion
        // depth equals tree depth, which is five levels here.
        result.add(node);
        for (int i=0; i<node.getChildCount(); i++) {
            DefaultMutableTreeNode n;
            n = (DefaultMutableTreeNode)node.getChildAt(i);
            result.addAll(getAllNode(n));
        }
        return result;
    }

    /// ユーザーオブジェクトからノードを取り出す。
    public DefaultMutableTreeNode getNodeByUserObject(Object userObj) {
        assert userObj != null;

        // ルートから全ノードを取り出す。
        ArrayList list = getAllNode(root);
        for (int i=0; i<list.size(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)list.get(i);
            // Compares with `equals`, not identity, and returns the first match in pre-order from
            // the root, or null when nothing matches.
            if (userObj.equals(node.getUserObject())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Menu action bound to one favorite group. The popup creates a new instance per group each
     * time the table menu is shown.
     */
    class SendFavTreeAction extends AbstractAction {
        FavoriteGroup group;

        SendFavTreeAction(FavoriteGroup g) {
            // The group's name and the group icon become the menu item's text and icon.
            super(g.name, Global.groupIcon);
            group = g;
        }

        /**
         * Copies every selected table into the group, then rebuilds the favorites tree, marks the
         * document as modified and refreshes the frame. The rebuild runs once, after all
         * additions, so the favorites tree shows every new entry.
         */
        public void actionPerformed(ActionEvent e) {
            TreePath paths[];

            // 選択されているテーブルはTableInfoのノードなので
            // それをFavoriteTableに変換して
            // FavoriteGroupにくっつける。

            // 選択されているすべてのパスを調べる。
            paths = DbTreeView.this.getSelectionPaths();
            // The action is only offered from the popup of a table node, and that popup always
            // leaves at least that path selected.
            for (int i=0; i<paths.length; i++) {
                // Non-table nodes in a mixed multi-selection are skipped, and only table nodes are
                // copied into the group.
                if (paths[i].getPathCount() != NODE_DEPTH_TABLE) {
                    continue;
                }

                // A new `FavoriteTable` is built from the `TableInfo`'s SQL name, owning database
                // name, catalog, schema, table name and type. The favorite keeps these values, not
                // the tree node.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();

                // ユーザーオブジェクトからテーブル情報を取り出して、
                TableInfo tableInfo = (TableInfo)node.getUserObject();
                // お気に入りテーブル情報に移し変える。
                FavoriteTable favtable = new FavoriteTable(
                            tableInfo.getSqlTableName(),
                            tableInfo.db.name,
                            tableInfo.getCatalogName(),
                            tableInfo.getSchemaName(),
                            tableInfo.getTableName(),
                            tableInfo.getTableType());

                // お気に入りのグループに追加する。
                group.add(favtable);
            }

            DbTreeView.this.dbTools.getTreeFrame().favTree.buildTree();

            // データを変更したフラグを立てる。
            DbTreeView.this.dbTools.doc.setModified(true);

            DbTreeView.this.dbTools.getTreeFrame().updateMainFrame();
        }
    }

    /**
    データベースのツリービューで右クリックしたときのポップアップメニュー処理。
    ダブルクリックしたときの処理。
    */
    class TreeMouseListener extends MouseAdapter {
        /**
         * Tree the listener was created for. The handlers below reach the view through
         * `DbTreeView.this` instead.
         */
        DbTreeView tree;

        TreeMouseListener(DbTreeView tree) {
            this.tree = tree;
        }

        /**
         * Only a left-button double click on a table row opens anything. Clicks on other levels or
         * on empty space return without effect.
         */
        public void mouseClicked(MouseEvent e) {
            // テーブルをダブルクリックで開く。
            if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                final DefaultMutableTreeNode node;
                final TableInfo table;
                final TreePath selPath;

                // クリックされた位置のツリーのパスを取り出す。
                selPath = DbTreeView.this.getPathForLocation(e.getX(), e.getY());
                // パスを取り出せなければ処理しない。
                if (selPath == null) {
                    return;
                }

                // パスの階層がテーブル、を指して無ければ処理しない。
                if (selPath.getPathCount() != DbTreeView.NODE_DEPTH_TABLE) return;

                // パスの最後の要素が末端のノードで、その末端のノードが選択されているノード。
                // パスの階層がNODE_DEPTH_TABLE、つまりテーブル情報の場合なので
                // ユーザーオブジェクトをTableInfoへ変換する。
                node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                // The cast is safe because the depth check above guarantees a table node.
                table = (TableInfo)node.getUserObject();

                try {
                    // The wait cursor covers the open call. The `finally` block puts the default
                    // cursor back even when the query fails.
                    DbTreeView.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // テーブルをフレームで開く。
                    DbTreeView.this.dbTools.openTableFrame(table);

                } catch (DbException ex) {
                    // A failed query is reported in a dialog instead of being thrown out of the
                    // event handler. The frame refresh below still runs.
                    TordeDex.theApp.showMessage(DbTreeView.this, "データベースの照会に失敗しました", ex, JOptionPane.ERROR_MESSAGE);

                } finally {
                    DbTreeView.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }

                // フレームのアップデート
                DbTreeView.this.dbTools.getTreeFrame().updateMainFrame();
            }
        }
        
        /**
         * Platforms differ on whether the popup trigger arrives on press or on release, so both
         * handlers check `isPopupTrigger`.
         */
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                mousePopup(e);
            }
        }

        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                mousePopup(e);
            }
        }

        /**
         * Picks a menu from the depth of the clicked path, after first making sure the clicked
         * node is selected. The frame's shared actions then work on the current selection.
         */
        void mousePopup(MouseEvent e) {
            final TreePath selPath;
            JPopupMenu popup;

            // ポップアップの位置から選択位置にあるツリーパスを取り出す。
            selPath = DbTreeView.this.getPathForLocation(e.getX(), e.getY());
            // パスを取り出せなければ処理しない。
            if (selPath == null) {
                return;
            }

            // 複数選択されている中にクリックしたものが含まれていれば、
            // 複数選択を維持するためにアクティブ化しない。
            TreePath[] selPaths = DbTreeView.this.getSelectionPaths();
            boolean contain = false;
            if (selPaths != null) {
                for (int i=0; i<selPaths.length; i++) {
                    if (selPaths[i] == selPath) {
                        contain = true;
                        break;
                    }
                }
            }
            // 複数選択に含まれないなら、本当のアクティブにする。
            if (!contain) {
                // If the clicked path is not found in the current selection, it replaces the whole
                // selection, so the menu acts on what was clicked.
                DbTreeView.this.setSelectionPath(selPath);
            }

            // All the menu entries are the frame's shared action objects. The popup only arranges
            // them by level.
            DbTreeFrame frame = DbTreeView.this.dbTools.getTreeFrame();

            // パスの階層からポップアップメニューを構築する。
            switch (selPath.getPathCount()) {
                // The root offers only adding a database.
                case NODE_DEPTH_ROOT:
                    {
                        popup = new JPopupMenu("ぽっぷあっぷ");
                        popup.add(frame.databaseAddAction);
    
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                    break;
                // A database offers connect, disconnect, metadata, definition, refresh, delete and
                // properties.
                case NODE_DEPTH_DB:
                    {
                        popup = new JPopupMenu("ぽっぷあっぷ");
                        popup.add(frame.databaseConnectAction);
                        popup.add(frame.databaseDisconnectAction);
                        popup.addSeparator();
                        popup.add(frame.databaseMetadataAction);
                        popup.add(frame.openDatabaseDefinitionAction);
                        popup.addSeparator();
                        popup.add(frame.databaseRefreshAction);
                        popup.addSeparator();
                        popup.add(frame.databaseDeleteAction);
                        popup.add(frame.databasePropertyAction);
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                    break;

                // Schema and folder nodes get the same two entries.
                case NODE_DEPTH_SCHEMA:
                    {
                        popup = new JPopupMenu("ぽっぷあっぷ");
                        popup.add(frame.countListAction);
                        popup.addSeparator();
                        popup.add(frame.createDdlAction);
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                    break;

                case NODE_DEPTH_FOLDER:
                    {
                        popup = new JPopupMenu("ぽっぷあっぷ");
                        popup.add(frame.countListAction);
                        popup.addSeparator();
                        popup.add(frame.createDdlAction);
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                    break;

                case NODE_DEPTH_TABLE:
                    {
                        ///テーブルはここ

                        popup = new JPopupMenu("ぽっぷあっぷ");
                        popup.add(frame.openTableAction);
                        popup.add(frame.openSqlFrameAction);
                        popup.add(frame.openExecuteFrameAction);

                        // お気に入りに送る
                        popup.addSeparator();
                        JMenu sendFav = new JMenu("お気に入りに送る");
                        sendFav.setIcon(Global.favoriteIcon);
                        // One entry per group in the document's favorites list, in list order.
                        // With no groups, a single disabled item explains that a group must be
                        // created first, so the submenu is never empty.
                        if (DbTreeView.this.dbTools.doc.favList.size() > 0) {
                            for (int i=0; i<DbTreeView.this.dbTools.doc.favList.size(); i++) {
                                FavoriteGroup g = (FavoriteGroup)DbTreeView.this.dbTools.doc.favList.get(i);
                                sendFav.add(new JMenuItem(new SendFavTreeAction(g)));
                            }
                        }
                        else {
                            JMenuItem menu = new JMenuItem("お気に入りにグループがありません。まずはお気に入りタブでグループを作成してください");
                            menu.setEnabled(false);
                            sendFav.add(menu);
                        }
                        popup.add(sendFav);

                        popup.addSeparator();
                        popup.add(frame.countListAction);
                        popup.add(frame.openTableDefinitionAction);
                        popup.add(frame.openDatabaseDefinitionAction);
                        popup.add(frame.createDdlAction);
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                    break;

                default:
                    // Prints the unexpected depth before the assertion, so the value shows up even
                    // when assertions are disabled.
                    System.out.println("getPathCount()="+selPath.getPathCount());
                    assert false : selPath.getPathCount();
            }
        }
    }

    /**
     * Lets the default renderer set the text, colours and selection state, then replaces the icon,
     * and for some classes the text, based on the node's user-object class.
     */
    static class CellRednerer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            Component c;

            // 親のレンダラで表示を生成させる。
            c = super.getTreeCellRendererComponent(tree, value, selected,
                    expanded, leaf, row,
                    hasFocus);
            JLabel label;
            // `DefaultTreeCellRenderer` returns itself, and it is a `JLabel`, so this cast holds.
            label = (JLabel)c;

            // valueのクラスを調べて表示の変更をする。
            if (value instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node;
                node = (DefaultMutableTreeNode)value;
                Object obj;
                obj = node.getUserObject();

                // Strings are matched exactly. "るーと" is the root label set in the constructor. Any
                // other string keeps the default icon.
                if (obj instanceof String) {
                    if (obj.equals("るーと")) {
                        label.setIcon(Global.rootIcon);
                    }
                    else if (obj.equals("お気に入り")) {
                        label.setIcon(Global.favoriteIcon);
                    }
                }
                else if (obj instanceof VvDatabase) {
                    VvDatabase db = (VvDatabase)obj;
                    // The icon shows connection state: a non-null connection gives the connected
                    // icon. Because this is checked on every paint, a redraw after connect or
                    // disconnect updates it.
                    if (db.getConnection() != null) {
                        label.setIcon(Global.databaseIcon);
                    }
                    else {
                        label.setIcon(Global.databaseOffIcon);
                    }
                }
                else if (obj instanceof SchemaInfo) {
                    label.setIcon(Global.schemaIcon);
                }
                else if (obj instanceof TableTypeInfo) {
                    TableTypeInfo type = (TableTypeInfo)obj;
                    // A folder shows its raw type string, such as "VIEW".
                    label.setText(type.type);
                }
                else if (obj instanceof TableInfo) {
                    TableInfo info = (TableInfo)obj;
                    // Remarks are appended in parentheses only when non-null and non-empty. For
                    // example, table "EMP" with remark "staff" reads "EMP(staff)".
                    String text = value.toString();
                    // リマークがあれば付ける。
                    if (info.getRemarks() != null && info.getRemarks().length() > 0) {
                        text = text + "(" + info.getRemarks() + ")";
                    }
                    label.setText(text);
                    String type = info.getTableType();
                    // Types are matched exactly and are case-sensitive. Any type not listed,
                    // including a different case, gets the unknown icon.
                    if (type.equals("TABLE")) {
                        label.setIcon(Global.tableIcon);
                    }
                    else if (type.equals("VIEW")) {
                        label.setIcon(Global.viewIcon);
                    }
                    else if (type.equals("SYSTEM TABLE")) {
                        label.setIcon(Global.systemTableIcon);
                    }
                    else if (type.equals("GLOBAL TEMPORARY")) {
                        label.setIcon(Global.globalTemporaryIcon);
                    }
                    else if (type.equals("LOCAL TEMPORARY")) {
                        label.setIcon(Global.localTemporaryIcon);
                    }
                    else if (type.equals("ALIAS")) {
                        label.setIcon(Global.aliasIcon);
                    }
                    else if (type.equals("SYNONYM")) {
                        label.setIcon(Global.synonymIcon);
                    }
                    else {
                        label.setIcon(Global.unknownIcon);
                    }
                }
                else if (obj instanceof FavoriteTable) {
                    // A favorite table shows its own name. Only the "TABLE" type uses a separate
                    // favorite icon; the others reuse the table-tree icons.
                    FavoriteTable fav = (FavoriteTable)obj;
                    label.setText(fav.name);
                    String type = fav.tableType;
                    if (type.equals("TABLE")) {
                        label.setIcon(Global.favTableIcon);
                    }
                    else if (type.equals("VIEW")) {
                        label.setIcon(Global.viewIcon);
                    }
                    else if (type.equals("SYSTEM TABLE")) {
                        label.setIcon(Global.systemTableIcon);
                    }
                    else if (type.equals("GLOBAL TEMPORARY")) {
                        label.setIcon(Global.globalTemporaryIcon);
                    }
                    else if (type.equals("LOCAL TEMPORARY")) {
                        label.setIcon(Global.localTemporaryIcon);
                    }
                    else if (type.equals("ALIAS")) {
                        label.setIcon(Global.aliasIcon);
                    }
                    else if (type.equals("SYNONYM")) {
                        label.setIcon(Global.synonymIcon);
                    }
                    else {
                        label.setIcon(Global.unknownIcon);
                    }
                }
                else if (obj instanceof FavoriteSQL) {
                    FavoriteSQL favSql = (FavoriteSQL)obj;
                    label.setText(favSql.name);
                    label.setIcon(Global.favSqlIcon);
                }
                else if (obj instanceof FavoriteGroup) {
                    FavoriteGroup group = (FavoriteGroup)obj;
                    label.setText(group.name);
                    label.setIcon(Global.groupIcon);
                }
                else {
                    // A user object of any other class keeps the default text and icon, and its
                    // value and class are printed.
                    System.out.println("value="+value+" class="+value.getClass());
                }
            }
            return c;
        }
    }
}
