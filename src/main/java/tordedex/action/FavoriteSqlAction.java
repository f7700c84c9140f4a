/*
 * Saves the SQL of every tab in a SQL window as one favourite SQL entry in a favourite group the
 * user picks. A confirm dialog asks for a name, prefilled with the database name, and a group; the
 * text of each tab is collected in tab order, the entry is added to the chosen group, then the
 * favourites tree is rebuilt and the document marked modified.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteSQL;
import tordedex.view.DbSqlFrame;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SQLウィンドウのすべてのタブのSQLを、選んだお気に入りグループにお気に入りSQLとして保存する。
 */
public class FavoriteSqlAction extends AbstractAction {
    /**
     * SQL window whose database name and tabs are saved.
     */
    DbSqlFrame frame;

    public FavoriteSqlAction(DbSqlFrame frame) {
        super("お気に入り");
        putValue(SHORT_DESCRIPTION, "SQLをお気に入りに保存します");
        putValue(LONG_DESCRIPTION, "SQLをお気に入りに保存します");
        putValue(SMALL_ICON, Global.favSqlIcon);
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ev) {
        TordeDex tools = TordeDex.theApp;
        List favList = tools.doc.favList;
        // With no group there is nowhere to save, so the dialog is not shown.
        if (favList.size() == 0) {
            tools.showMessage(frame, "お気に入りのグループがありません。", null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // 名前と保存先のグループを入力してもらう
        String[] groupNames = new String[favList.size()];
        // Names are copied in list order, so the combo's selected index maps straight back into
        // favList.
        for (int i = 0; i < favList.size(); i++) {
            groupNames[i] = ((FavoriteGroup)favList.get(i)).name;
        }
        JTextField nameField = new JTextField(frame.db.name, 20);
        JComboBox groupCombo = new JComboBox(groupNames);
        // Two columns with as many rows as needed, putting each label beside its field.
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel("名前"));
        panel.add(nameField);
        panel.add(new JLabel("グループ"));
        panel.add(groupCombo);
        int rc = JOptionPane.showConfirmDialog(frame, panel, "お気に入りに保存",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the dialog leaves everything unchanged.
        if (rc != JOptionPane.OK_OPTION) {
            return;
        }
        String name = nameField.getText();
        // An empty name is rejected without reopening the dialog; the action has to be invoked
        // again.
        if (name.length() == 0) {
            tools.showMessage(frame, "1文字以上の名前を入力してください。", null, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // タブの順にSQLを並べる
        ArrayList sqlList = new ArrayList();
        // One string per tab, in tab order; every tab is included whatever its text.
        for (int i = 0; i < frame.textarea.getTabCount(); i++) {
            sqlList.add(frame.textarea.getText(i));
        }
        FavoriteGroup group = (FavoriteGroup)favList.get(groupCombo.getSelectedIndex());
        group.add(new FavoriteSQL(frame.db.name, name, sqlList));

        // The tree is rebuilt from the model so the new entry appears.
        tools.getTreeFrame().getFavTree().buildTree();
        // データを変更したフラグを立てる。
        tools.doc.setModified(true);
        // updateMainFrame is called after setModified so it sees the new modified state.
        tools.getTreeFrame().updateMainFrame();
    }
}
