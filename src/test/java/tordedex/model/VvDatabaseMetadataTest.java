/*
 * Exercises the database model against in-memory H2 databases that TestApp.h2Database seeds with
 * SQL. Connecting through DatabaseConnectAction fills the database's tree node with schema,
 * table-type and table nodes. A connected VvDatabase yields TableInfo columns, key order, defaults
 * and rows, plus result-set labels. VvDocument resolves a favorite table only while its database
 * is connected and every identifying field matches. Each test disconnects in finally so later
 * tests start without an open connection, and helpers find schemas and tree children by name and
 * dispose leftover dialogs.
 */
package tordedex.model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;
import tordedex.action.DatabaseConnectAction;
import tordedex.view.DbTreeView;

/**
 * 接続してツリーを作ること、テーブルのカラム・主キー・行、検索結果のカラム情報。
 */
class VvDatabaseMetadataTest {

    /** ジョブ6: 接続するとツリーにスキーマ > テーブルタイプ > テーブルができる。 */
    @Test
    void connectFillsTreeWithSchemasTypesAndTables() throws Exception {
        final TordeDex app = TestApp.start();
        final VvDatabase db = TestApp.h2Database("model_connect", new String[] {
                "create schema S1", "create table S1.ITEM(ID int primary key, NAME varchar(20))",
                "create view S1.V_ITEM as select * from S1.ITEM" });
        final DbTreeView tree = app.getTreeFrame().getTree();
        // A one-element array lets the anonymous Runnable hand the node back to the test thread.
        final DefaultMutableTreeNode[] node = new DefaultMutableTreeNode[1];
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The definition goes into both the document list and the tree, and its node is
                // selected, before the action runs, because the action is given no database of its
                // own (actionPerformed(null)).
                app.doc.databaseList.add(0, db);
                tree.新しいＤＢを追加する(db);
                node[0] = tree.getNodeByUserObject(db);
                tree.setSelectionPath(new TreePath(node[0].getPath()));
            }
        });
        try {
            // 進捗ダイアログはモーダルなので、待たずに投げておく
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    new DatabaseConnectAction(app).actionPerformed(null);
                }
            });
            // Polls every 50 ms for at most 400 tries, about 20 seconds, and stops as soon as the
            // node gains its first child. A timeout falls through to the assertions, which then
            // fail.
            for (int i = 0; i < 400 && node[0].getChildCount() == 0; i++) {
                Thread.sleep(50);
            }
            // Runs whether or not loading finished, so a stuck progress dialog does not carry over
            // into later tests.
            closeDialogs();
            assertNotNull(db.getConnection());
            DefaultMutableTreeNode schema = child(node[0], "S1");
            // H2's own INFORMATION_SCHEMA sits beside S1, so system schemas are listed as well as
            // user ones.
            assertNotNull(child(node[0], "INFORMATION_SCHEMA"));
            // Under a schema the children are TableTypeInfo nodes, matched by their type string,
            // so BASE TABLE and VIEW keep ITEM and V_ITEM apart.
            assertEquals("ITEM", child(child(schema, "BASE TABLE"), "ITEM").toString());
            assertEquals("V_ITEM", child(child(schema, "VIEW"), "V_ITEM").toString());
        } finally {
            // Cleanup runs on the EDT and removes both the tree node and the list entry, so the
            // shared app keeps no leftover definition.
            TestApp.onEdt(new Runnable() {
                public void run() {
                    tree.ＤＢを削除する(node[0]);
                    app.doc.databaseList.remove(db);
                }
            });
            // Disconnects only if the connect got as far as opening a connection.
            if (db.getConnection() != null) {
                db.disconnect();
            }
        }
    }

    /** テーブル画面と SQL 画面が読むもの: カラム、主キーの順、行、検索結果の見出し。 */
    @Test
    void tableColumnsKeysRowsAndResultLabelsLoad() throws Exception {
        TestApp.start();
        // Columns are declared B, A, C while the key is (A, B), so column order and key order
        // differ on purpose.
        VvDatabase db = TestApp.h2Database("model_meta", new String[] {
                "create table T2(B int, A int, C varchar(10) default 'x', primary key(A, B))",
                "insert into T2 values (1, 2, 'c1')", "insert into T2 values (3, 4, null)" });
        db.connect("sa", "");
        try {
            TableInfo table = findTable(db, "PUBLIC", "T2");
            assertEquals("PUBLIC.T2", table.getSqlTableName());
            table.updateColumnInfoList();
            assertEquals(3, table.getColumnCount());
            // Indexes are zero-based in declaration order: 0 is B, 1 is A and 2 is C.
            assertEquals("A", table.getColumnName(1));
            // pkList follows the key order (A, B), not the column order. getPrimaryKeySeq is
            // one-based, so B is 2 and the non-key C is -1.
            assertEquals("[A, B]", String.valueOf(table.pkList));
            assertEquals(2, table.getPrimaryKeySeq("B"));
            assertEquals(-1, table.getPrimaryKeySeq("C"));
            assertEquals(2, table.getColumnIndexByName("C"));
            // columnDefault holds the default as SQL text, with its quotes.
            assertEquals("'x'", table.getColumnInfo(2).columnDefault);
            assertEquals(3, table.createDefaultRecord().length);

            // With order by A, the rows are (B=1, A=2, 'c1') and then (B=3, A=4, null), so record
            // 1 at index 1 is A=4.
            DbData data = db.queryTable(table, "select * from " + table.getSqlTableName() + " order by A", true);
            assertEquals("c1", data.getRecord(0)[2]);
            assertEquals(Integer.valueOf(4), data.getRecord(1)[1]);
            // 主キーで行を特定して値を読み直せる
            assertEquals("c1", db.getColumnValue(table, data.getRecord(0), 2));

            // The alias LABEL becomes the column name, while getResultInfo keeps the source column
            // C.
            DbData result = db.getRecordList("select C as LABEL, A from T2");
            assertEquals("LABEL", result.tableInfo.getColumnName(0));
            assertEquals("C", ((ResultSetInfo) result.tableInfo).getResultInfo(0).columnName);
            assertEquals(2, result.getRecordCount());

            // 読み直すたびに問い合わせる
            db.executeUpdate("alter table T2 add D int");
            db.commit();
            table.updateColumnInfoList();
            // Three columns plus the added D give 4, which is only seen if the list is queried
            // again rather than kept.
            assertEquals(4, table.getColumnCount());
        } finally {
            db.disconnect();
        }
    }

    /** お気に入りのテーブルは、接続中のデータベースにあるときだけ見つかる。 */
    @Test
    void favoriteTableIsFoundOnlyInAConnectedDatabase() throws Exception {
        TestApp.start();
        VvDatabase db = TestApp.h2Database("model_fav", new String[] { "create table F1(ID int)" });
        VvDocument doc = new VvDocument();
        doc.databaseList.add(db);
        TableInfo table;
        // The arguments are the favorite's name, database name, catalog, schema, table and type,
        // in the order describe in VvDocumentTest reads them. The catalog is the upper-cased H2
        // database name.
        FavoriteTable fav = new FavoriteTable("PUBLIC.F1", "model_fav", "MODEL_FAV", "PUBLIC", "F1", "BASE TABLE");
        // The database is found by name even before it is connected, but its table only resolves
        // once a connection has loaded the schemas.
        assertSame(db, doc.getDatabaseFromFavorite(fav));
        assertNull(doc.getTableInfoFromFavorite(fav));
        db.connect("sa", "");
        try {
            table = doc.getTableInfoFromFavorite(fav);
            // assertSame shows the favorite resolves to the same TableInfo that the schema list
            // holds.
            assertSame(findTable(db, "PUBLIC", "F1"), table);
            // Each later change breaks one part of the match in turn: the table name, then the
            // table type, then the database name. Once the database name no longer matches, the
            // database is not found either.
            fav.tableName = "NONE";
            assertNull(doc.getTableInfoFromFavorite(fav));
            fav.tableType = "VIEW";
            assertNull(doc.getTableInfoFromFavorite(fav));
            fav.dbName = "other";
            assertNull(doc.getDatabaseFromFavorite(fav));
            assertNull(doc.getTableInfoFromFavorite(fav));
        } finally {
            db.disconnect();
        }
    }

    /**
     * Looks only under the BASE TABLE type of the first schema whose name equals the argument, and
     * returns null when no schema matches.
     */
    static TableInfo findTable(VvDatabase db, String schema, String name) {
        ArrayList list = db.getSchemaInfoList();
        for (int i = 0; i < list.size(); i++) {
            SchemaInfo s = (SchemaInfo) list.get(i);
            if (schema.equals(s.getSchemaName())) {
                return s.getTableTypeInfo("BASE TABLE").getTableInfo(name);
            }
        }
        return null;
    }

    /**
     * Table-type nodes are compared by their type field and all other nodes by toString. The first
     * matching child wins, and null means no child matched.
     */
    static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String label) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
            Object o = c.getUserObject();
            String text = o instanceof TableTypeInfo ? ((TableTypeInfo) o).type : o.toString();
            if (label.equals(text)) {
                return c;
            }
        }
        return null;
    }

    /** 残ったダイアログ(進捗など)を閉じる。 */
    static void closeDialogs() throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // Only dialogs that are showing are disposed, so the main frame stays open. This
                // runs on the EDT like the other window work in these tests.
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++) {
                    if (ws[i] instanceof JDialog && ws[i].isShowing()) {
                        ws[i].dispose();
                    }
                }
            }
        });
    }
}
