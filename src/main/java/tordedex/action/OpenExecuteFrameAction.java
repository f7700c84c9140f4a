/*
 * Opens an execute frame for a database chosen in the tree frame. On the database tree tab the
 * selected database is used. On the other tab a selected favourite table is mapped to its
 * database, which must exist and be connected. Each failure on that path is reported in an error
 * message.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.FavoriteTable;
import tordedex.model.VvDatabase;
import tordedex.view.DbTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class OpenExecuteFrameAction extends AbstractAction {

    TordeDex tools;
    DbTreeView tree;

    public OpenExecuteFrameAction(TordeDex tools, DbTreeView tree) {
        super("実行ウィンドウ");
        putValue(SHORT_DESCRIPTION, "実行ウィンドウを開きます");
        putValue(LONG_DESCRIPTION, "実行ウィンドウルを開きます");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/UpdateView.png"));
        this.tools = tools;
        this.tree = tree;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        VvDatabase db = null;
        int index = tools.getTreeFrame().tab.getSelectedIndex();
        // Tab index 0 is the database tree. Any other index is handled as the favourites tree.
        if (index == 0) {
            db = tools.getTreeFrame().getTree().getSelectedDatabase(true);
            if (db == null) {
                return;
            }
        } else {
            Object obj = tools.getTreeFrame().getFavTree().getSelectionNodeObject();
            // If the favourites selection is not a FavoriteTable, db keeps its initial null and no
            // message is shown before openExecuteFrame is called.
            if (obj instanceof FavoriteTable) {
                FavoriteTable favtable = (FavoriteTable) obj;
                db = tools.doc.getDatabaseFromFavorite(favtable);
                if (db == null) {
                    tools.showMessage(tools.getTreeFrame(), 
                            "指定されたデータベースがありません。:" + favtable.dbName, null, JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // A database that exists but has no connection is rejected with its own message.
                if (db.getConnection() == null) {
                    tools.showMessage(tools.getTreeFrame(), 
                            "データベースに接続されていません。:" + favtable.dbName, null, JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
        tools.openExecuteFrame(db);
    }

}
