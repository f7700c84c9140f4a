/*
 * Removes a database connection from the document. It resolves the tree selection to its database
 * node and refuses while that database is connected. After a YES confirmation it removes the
 * database from the document's list, marks the document modified and deletes the node from the
 * tree.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.VvDatabase;
import tordedex.model.VvDocument;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.sourceforge.dalrevia.SxOptionPane;

public class DatabaseDeleteAction extends AbstractAction {

	TordeDex tools;

	public DatabaseDeleteAction(TordeDex tools) {
		super("データベース接続を削除(D) ...");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
		putValue(SHORT_DESCRIPTION, "データベース接続を削除");
		putValue(LONG_DESCRIPTION, "データベース接続を削除");
		putValue(SMALL_ICON, Global.getImageIcon("/resources/database_delete.png"));
		this.tools = tools;
	}

	public void actionPerformed(ActionEvent ev) {
		DbTreeFrame parent = tools.getTreeFrame();
		DbTreeView tree = tools.getTreeFrame().getTree();
		TreePath treePath = tree.getSelectionPath();
		if(treePath == null) return;
		// A path of one element means only the root is selected, so there is no database to take.
		if(treePath.getPathCount() < 2) return;
		// Component 1 is the node directly below the root. A deeper selection, such as a table
		// under a schema, still resolves to its database this way.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getPathComponent(1);
		VvDatabase database = (VvDatabase)node.getUserObject();
		// An open connection blocks deletion; the user is told to disconnect first and nothing
		// changes.
		if (database.getConnection() != null) {
			tools.showMessage(parent, "データベースを切断してから行ってください。", null, JOptionPane.WARNING_MESSAGE);
			return;
		}

		int rc = tools.showMessage(parent, "データベース接続を削除します。\nよろしいですか？\n" + database.name, null, SxOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	    // Any reply other than YES leaves the list and tree unchanged.
	    if(rc != SxOptionPane.YES) return;

	    VvDocument doc = TordeDex.theApp.doc;
	    // List.remove drops the first element equal to database and leaves the list unchanged if
	    // none matches.
	    doc.databaseList.remove(database);
	    doc.setModified(true);
	    System.out.println(doc.databaseList.size());
	    tree.ＤＢを削除する(node);
	}
}
