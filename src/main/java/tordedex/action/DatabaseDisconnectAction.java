/*
 * Disconnects the database selected in the tree and removes the branches built for it, showing a
 * wait cursor while disconnect runs.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.DbException;
import tordedex.model.VvDatabase;
import tordedex.view.DbTreeView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DatabaseDisconnectAction extends AbstractAction {

    TordeDex tools;

    public DatabaseDisconnectAction(TordeDex tools) {
		super("切断(D)");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
		putValue(SHORT_DESCRIPTION, "データベースを切断");
		putValue(LONG_DESCRIPTION, "データベースを切断");
		this.tools = tools;
    }

	public void actionPerformed(ActionEvent ev) {
	    DbTreeView tree = tools.getTreeFrame().getTree();
		VvDatabase database = tree.getSelectedDatabase(true);
		if (database == null) return;
		// Nothing to do when the database holds no connection.
		if (database.getConnection() == null) return;
		try {
			tools.getTreeFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			database.disconnect();
		} catch (DbException e) {
		    tools.showMessage(tree, "データベースの切断に失敗しました", e, JOptionPane.ERROR_MESSAGE);
		    return;
		} finally {
		    TreePath treePath = tree.getSelectionPath();
		    // Component 1 is the database node directly under the root, whichever deeper node is
		    // actually selected.
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getPathComponent(1);
		    tree.切断したので枝を削除する(node);
		    tools.getTreeFrame().setCursor(Cursor.getDefaultCursor());
		    tools.getTreeFrame().updateMainFrame();
		}
	}

}
