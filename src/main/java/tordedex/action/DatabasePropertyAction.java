/*
 * Opens the property dialog for the database selected in the tree. On OK it marks the document as
 * modified, refreshes the main frame and calls the tree's 名前が変わった.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.VvDatabase;
import tordedex.view.DatabaseDialog;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.sourceforge.dalrevia.SxOptionPane;

public class DatabasePropertyAction extends AbstractAction {

    TordeDex tools;

    public DatabasePropertyAction(TordeDex tools) {
        super("プロパティ(P) ...");
        putValue(MNEMONIC_KEY, new Integer('P'));
        putValue(SHORT_DESCRIPTION, "データベースのプロパティ");
        putValue(LONG_DESCRIPTION, "データベースのプロパティ");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/Property.png"));
        this.tools = tools;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        DbTreeFrame frame = tools.getTreeFrame();
        DbTreeView tree = tools.getTreeFrame().getTree();
        // When no database is selected, the action returns before any dialog is shown.
        VvDatabase db = tree.getSelectedDatabase(true);
        if (db == null) {
            return;
        }
        int rc = DatabaseDialog.show(frame, db);
        // Any dialog result other than OK leaves the document and the tree untouched.
        if (rc != SxOptionPane.OK) {
            return;
        }
        // The document goes through the TordeDex.theApp singleton and not through the tools field,
        // so both must refer to the same application.
        TordeDex.theApp.doc.setModified(true);
        frame.updateMainFrame();
        tree.名前が変わった();
    }

}
