/*
 * Opens a table frame from the tree frame. On the database tree tab it opens the selected table's
 * info. On the other tab it opens the selected favourite table. Errors are shown as messages, and
 * the main frame is refreshed afterwards.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.FavoriteTable;
import tordedex.model.TableInfo;
import tordedex.view.DbTreeView;
import tordedex.view.FavoriteTree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class OpenTableAction extends AbstractAction {

    TordeDex tools;

    public OpenTableAction(TordeDex tools) {
        super("テーブルを開く");
        putValue(SHORT_DESCRIPTION, "テーブルを開きます");
        putValue(LONG_DESCRIPTION, "テーブルを開きます");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/TableView.png"));
        this.tools = tools;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Tab index 0 is the database tree. Any other index is handled as the favourites tree.
        if (tools.getTreeFrame().tab.getSelectedIndex() == 0) {
            DbTreeView tree = tools.getTreeFrame().getTree();
            TableInfo info = tree.getSelectedTableInfo();
            // With no table selected, the action returns before the main frame refresh.
            if (info == null) {
                return;
            }
            try {
                tools.openTableFrame(info);
            } catch (Exception e) {
                tools.showMessage(tree, "テーブルを開くことができません:" + info, e, JOptionPane.ERROR_MESSAGE);
            }
        } else {
            FavoriteTree tree = tools.getTreeFrame().getFavTree();
            Object obj = tree.getSelectionNodeObject();
            try {
                // Any other selection, including none, opens nothing but still reaches the refresh
                // below.
                if (obj instanceof FavoriteTable) {
                    tools.openTableFrame((FavoriteTable) obj);
                }
            } catch (Exception e) {
                // The message includes the selected object, or "null" if it is null, converted
                // with its toString.
                tools.showMessage(tree, "テーブルを開くことができません:" + obj, e, JOptionPane.ERROR_MESSAGE);
            }
        }
        tools.getTreeFrame().updateMainFrame();
    }

}
