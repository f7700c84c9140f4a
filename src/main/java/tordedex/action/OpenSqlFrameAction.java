/*
 * Opens an SQL frame with a "select * from" query for a table chosen in the tree frame. On the
 * database tree tab the selected table is used. On the other tab a selected favourite table is
 * checked for an existing, connected database before it is turned into table info. The query and
 * its database are passed to openSqlFrame.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbException;
import tordedex.model.FavoriteTable;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class OpenSqlFrameAction extends AbstractAction {

    final TordeDex tools;

    public OpenSqlFrameAction(TordeDex tools) {
        super("SQLウィンドウ");
        putValue(SHORT_DESCRIPTION, "SQLウィンドウを開きます");
        putValue(LONG_DESCRIPTION, "SQLウィンドウルを開きます");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/SQLView.png"));
        this.tools = tools;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        TableInfo tableInfo = null;
        int index = tools.getTreeFrame().tab.getSelectedIndex();
        if (index == 0) {
            // This may give null when no table is selected. The check further down handles that.
            tableInfo = tools.getTreeFrame().getTree().getSelectedTableInfo();
        } else {
            Object obj = tools.getTreeFrame().getFavTree().getSelectionNodeObject();
            if (obj instanceof FavoriteTable) {
                FavoriteTable favtable = (FavoriteTable) obj;
                VvDatabase db = tools.doc.getDatabaseFromFavorite(favtable);
                if (db == null) {
                    tools.showMessage(tools.getTreeFrame(), 
                            "指定されたデータベースがありません。:" + favtable.dbName, null, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (db.getConnection() == null) {
                    tools.showMessage(tools.getTreeFrame(), 
                            "データベースに接続されていません。:" + favtable.dbName, null, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The favourite is turned into table info only after its database is found and
                // connected.
                tableInfo = tools.doc.getTableInfoFromFavorite(favtable);
            }
        }
        // Covers both tabs: no table selected in the tree, or a favourites selection that is not a
        // FavoriteTable.
        if (tableInfo == null) {
            return;
        }

        try {
            // If getSqlTableName gives "SCOTT.EMP", the query is "select * from SCOTT.EMP". A
            // DbException from building the name or from opening the frame is shown as a message.
            String sql = "select * from " + tableInfo.getSqlTableName();
            tools.openSqlFrame(tableInfo.db, sql);
        } catch (DbException e) {
            tools.showMessage(tools.getTreeFrame(), "テーブルを開くことができません", e, JOptionPane.ERROR_MESSAGE);
        }

    }

}
