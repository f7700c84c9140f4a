/*
 * Shows the metadata of the database selected in the tree as plain text. The action takes the
 * selected database, reads its metadata as rows of name/value pairs, joins them into one text, and
 * hands that text to the application's text frame. A wait cursor is shown on the tree frame while
 * this runs.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.DbException;
import tordedex.model.VvDatabase;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DatabaseMetadataAction extends AbstractAction {

    TordeDex tools;

    public DatabaseMetadataAction(TordeDex tools) {
        super("メタデータの表示(M)");
        putValue(MNEMONIC_KEY, new Integer('M'));
        putValue(SHORT_DESCRIPTION, "メタデータの表示");
        putValue(LONG_DESCRIPTION, "メタデータの表示");
        this.tools = tools;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        DbTreeFrame parent = tools.getTreeFrame();
        DbTreeView tree = parent.getTree();
        Object[][] prop = null;
        VvDatabase db = tree.getSelectedDatabase(true);
        // When no database is selected, the action returns before the cursor is changed.
        if (db == null) {
            return;
        }
        parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            prop = db.getMetaDataProperties();
            String text = "";
            // Each row is read as a name/value pair, so the row {"URL", "jdbc:x"} becomes the line
            // "URL = jdbc:x" followed by a newline. An empty array gives an empty text, and the
            // frame still opens.
            for (int i = 0; i < prop.length; i++) {
                text = text + prop[i][0] + " = " + prop[i][1] + "\n";
            }
            tools.openTextFrame(db.name + " メタデータ", text, false);
        } catch (DbException e) {
            // A metadata failure is shown in a message, and no frame opens.
            e.printStackTrace();
            tools.showMessage(parent, "メタデータの取得に失敗しました", e, JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            // The finally block resets the cursor after both a success and the early return inside
            // the catch.
            parent.setCursor(Cursor.getDefaultCursor());
        }
    }

}
