/*
 * Connects the database selected in the tree. On the event thread it skips a missing selection or
 * an already open connection, optionally asks for user and password, then hands the work to a
 * ConnectThread shown through an SxProgressDialog. The thread connects and on success queues
 * branch building and a main frame refresh back onto the event thread. On failure it reports the
 * error through invokeShowMessage. The progressDialog field is shared between the action and the
 * running thread.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.DbException;
import tordedex.model.VvDatabase;
import tordedex.view.ConnectDialog;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import net.sourceforge.dalrevia.SxHeavyAction;
import net.sourceforge.dalrevia.SxOptionPane;
import net.sourceforge.dalrevia.SxProgressDialog;

public class DatabaseConnectAction  extends SxHeavyAction {

    TordeDex tools;
	SxProgressDialog progressDialog;

    public DatabaseConnectAction(TordeDex tools) {
		super("接続(C)");
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
		putValue(SHORT_DESCRIPTION, "データベースに接続");
		putValue(LONG_DESCRIPTION, "データベースに接続");
		this.tools = tools;
    }

    public void actionPerformed(ActionEvent ev) {
		DbTreeFrame treeFrame = tools.getTreeFrame();
		DbTreeView tree = tools.getTreeFrame().getTree();
		VvDatabase database = tree.getSelectedDatabase(false);
		if (database == null) return;
		// A database that already holds a connection is left alone.
		if (database.getConnection() != null) return;

		String user = database.user;
		String pass = database.password;
		// Without the login dialog, the user and password stored on the VvDatabase are used
		// unchanged.
		if (database.isShowLoginDialog) {
			ConnectDialog dialog = new ConnectDialog();
			dialog.setDatabase(database);
			int ret = JOptionPane.showConfirmDialog(treeFrame, dialog, "データベースへの接続", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (ret != JOptionPane.OK_OPTION) return;
			user = dialog.getUser();
			pass = dialog.getPass();
		}

		ConnectThread thread = new ConnectThread(database,user,pass);
		progressDialog = new SxProgressDialog(treeFrame, "データベースへの接続", thread);
		progressDialog.setProgress(10, "<html><center>接続中...<br>データベース: "+ database.name + "<br>ユーザ名: " + user + "</center></html>");
		progressDialog.start();
    }

    class ConnectThread extends Thread {
		VvDatabase database;
		String user;
		String pass;

		ConnectThread(VvDatabase database,String user,String pass) {
		    this.database = database;
		    this.user = user;
		    this.pass = pass;
		}

		public void run() {
		    final DbTreeFrame treeFrame = tools.getTreeFrame();
		    setMouseCursor(treeFrame, new Cursor(Cursor.WAIT_CURSOR));
		    try {
				database.connect(user, pass);
				progressDialog.setProgress(80, "接続完了");
				// Tree updates are queued onto the event dispatch thread, because Swing components
				// must not be changed from this worker thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
				    	try {
							DbTreeView tree = treeFrame.getTree();
							// The selection is read when the Runnable runs, not when the connect
							// began, so the branches go under whatever node is selected at that
							// moment.
							DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
							tree.接続したので枝を作る(node,database);
							treeFrame.updateMainFrame();
				    	} catch (DbException e) {
							tools.showMessage(treeFrame, "データベースの接続に失敗しました:" + database.name, e, SxOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE);
				    	}
					}
				});
		    } catch (DbException e) {
				// invokeShowMessage is used here, unlike the showMessage call inside the Runnable,
				// because this catch runs on the worker thread.
				tools.invokeShowMessage(treeFrame, "データベースの接続に失敗しました:" + database.name, e, SxOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
		    } finally {
				// Runs on success and on failure. On success the tree update has only been queued
				// at this point, not yet performed.
				if (progressDialog != null) progressDialog.dispose();
		    }
		    setMouseCursor(treeFrame, Cursor.getDefaultCursor());
		}
    }

	public void updateStatus() {
		
	}
}
