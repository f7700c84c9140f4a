/*
 * Adds a database connection. It seeds a DatabaseDialog with a blank VvDatabase and shows it in an
 * OK/Cancel prompt. On OK it appends the edited database to the document's list and marks the
 * document modified. It then adds a tree node, expands the first row and refreshes the main frame.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.VvDatabase;
import tordedex.model.VvDocument;
import tordedex.view.DatabaseDialog;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DatabaseAddAction extends AbstractAction {

    TordeDex tools;

    public DatabaseAddAction(TordeDex tools) {
		super("データベース接続を追加(A) ...");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
		putValue(SHORT_DESCRIPTION, "データベース接続を追加");
		putValue(LONG_DESCRIPTION, "データベース接続を追加");
		putValue(SMALL_ICON, Global.getImageIcon("/resources/database_new.png"));
		this.tools = tools;
    }

    public void actionPerformed(ActionEvent ev) {
		DbTreeFrame parent = tools.getTreeFrame();
		// とりあえず空のＤＢ
		VvDatabase database = new VvDatabase("新規作成","","","","",new ArrayList(),"other",null,true,true,true,false,false,false,0,"");
		DatabaseDialog databaseDialog = new DatabaseDialog();
		databaseDialog.setDatabase(database);

		// Cancel, or closing the prompt, returns before anything changes, so the document and tree
		// stay as they were.
		int ans = JOptionPane.showConfirmDialog(parent, databaseDialog, "データベース接続を追加", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (ans != JOptionPane.OK_OPTION) return;
		
		// The object returned here is the one both the document list and the tree receive, so they
		// refer to the same VvDatabase.
		database = databaseDialog.getDatabase();
		VvDocument doc = tools.doc;
		// The new connection goes last in the list, matching its place in the tree.
		doc.databaseList.add(database);
		doc.setModified(true);
		System.out.println(doc.databaseList.size());		
		DbTreeView tree = parent.getTree();
		tree.新しいＤＢを追加する(database);
		// Row 0 is the top visible row; expanding it makes the new database node visible under it.
		tree.expandRow(0);
		tools.getTreeFrame().updateMainFrame();
    }
}
