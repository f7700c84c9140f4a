/*
 * Shows the definitions of all tables of one database in a text window. The database comes from
 * the main tree's selection or, on the favourites tab, from a selected favourite table after
 * connecting to it. The tables are the TableInfo nodes found under that database's node in the
 * main tree, each formatted by OpenTableDefinitionAction.getDefinition and separated by a blank
 * line.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.DbException;
import tordedex.model.FavoriteTable;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 選択したデータベース (テーブルならそのデータベース) の全テーブルの定義を
 * テキストウィンドウに表示する。
 */
public class OpenDatabaseDefinitionAction extends AbstractAction {

    TordeDex tools;

    public OpenDatabaseDefinitionAction(TordeDex tools) {
        super("データベース定義の表示");
        putValue(SHORT_DESCRIPTION, "データベースの全テーブルの定義を表示します");
        putValue(LONG_DESCRIPTION, "データベースの全テーブルの定義を表示します");
        this.tools = tools;
    }

    public void actionPerformed(ActionEvent ev) {
        DbTreeFrame frame = tools.getTreeFrame();
        try {
            VvDatabase db = null;
            // Tab 0 is the database tree.
            if (frame.tab.getSelectedIndex() == 0) {
                db = frame.getTree().getSelectedDatabase(true);
                // A selected database that is still unconnected after the call ends the action
                // silently.
                if (db != null && db.getConnection() == null) return;
            } else {
                Object obj = frame.getFavTree().getSelectionNodeObject();
                // Only a favourite table identifies a database here; groups and other entries do
                // nothing.
                if (obj instanceof FavoriteTable) {
                    // null from connectFavorite means the login was cancelled.
                    db = CountListAction.connectFavorite(tools, (FavoriteTable) obj);
                }
            }
            if (db == null) return;
            // The wait cursor is set only after the early returns, and the finally block restores
            // the default cursor on every path.
            frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // ツリーに表示しているテーブルが対象
            DbTreeView tree = frame.getTree();
            // Only tables present as nodes under the database in the main tree are listed.
            ArrayList nodes = tree.getAllNode(tree.getNodeByUserObject(db));
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < nodes.size(); i++) {
                Object obj = ((DefaultMutableTreeNode) nodes.get(i)).getUserObject();
                if (obj instanceof TableInfo) {
                    // getDefinition ends with a newline, so the extra one leaves a blank line
                    // between tables.
                    buf.append(OpenTableDefinitionAction.getDefinition((TableInfo) obj)).append("\n");
                }
            }
            // The title is the database name followed by the label.
            tools.openTextFrame(db.name + " データベース定義", buf.toString(), false);
        } catch (DbException e) {
            tools.showMessage(frame, "データベース定義を取得できません", e, JOptionPane.ERROR_MESSAGE);
        } finally {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
