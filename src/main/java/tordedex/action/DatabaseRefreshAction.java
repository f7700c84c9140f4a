/*
 * Rebuilds the tree branch of the selected database. It removes the branch's nodes, reloads the
 * schema list from the database and grows the branch again from that list, then refreshes the main
 * frame. It works only on a database that has a connection.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbException;
import tordedex.model.VvDatabase;
import tordedex.view.DbTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DatabaseRefreshAction extends AbstractAction {

    TordeDex tools;

    public DatabaseRefreshAction(TordeDex tools) {
        super("データベースツリーを最新に(R)");
        putValue(MNEMONIC_KEY, new Integer('R'));
        putValue(SHORT_DESCRIPTION, "データベースツリーを最新にします");
        putValue(LONG_DESCRIPTION, "データベースツリーを最新にします");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/Update.png"));
        this.tools = tools;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        DbTreeView tree = tools.getTreeFrame().getTree();
        VvDatabase db = tree.getSelectedDatabase(true);
        if (db == null) {
            return;
        }
        // A database without a connection has nothing to reload, so the action stops before the
        // tree is touched.
        if (db.getConnection() == null) {
            return;
        }

        TreePath path = tree.getSelectionPath();
        // Path component 1 is the node directly under the root. It is taken as the database branch
        // even when a deeper node under it is selected.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(1);

        // The branch is cleared before the reload. If createSchemaList fails, the node stays empty
        // and only the error message is shown.
        tree.切断したので枝を削除する(node);

        try {
            db.createSchemaList();
            tree.接続したので枝を作る(node, db);
        } catch (DbException ex) {
            tools.showMessage(tree, "データベースの再構築に失敗しました", ex, JOptionPane.ERROR_MESSAGE);
        }
        // The main frame is refreshed whether the rebuild succeeded or failed.
        tools.getTreeFrame().updateMainFrame();
    }

}
