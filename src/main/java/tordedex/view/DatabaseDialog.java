/*
 * A form that edits every field of a VvDatabase definition. setDatabase copies a definition into
 * the controls, and getDatabase builds a new VvDatabase from them. show joins the two steps around
 * an OK/Cancel dialog and writes the result back into the given object only on OK. The JAR list
 * keeps its order, and the up and down buttons change that order through moveJar.
 */
package tordedex.view;

import tordedex.Global;
import tordedex.model.VvDatabase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sourceforge.dalrevia.SxOptionPane;

/**
 * データベース接続の定義 (VvDatabase のコンストラクタの16項目) を編集するパネル。
 * JOptionPane などのメッセージとして表示する。
 */
public class DatabaseDialog extends JPanel {

    JTextField nameField = new JTextField(30);
    JTextField driverField = new JTextField(30);
    JTextField urlField = new JTextField(30);
    JTextField userField = new JTextField(30);
    JPasswordField passField = new JPasswordField(30);
    /**
     * Holds JAR paths as Strings, in the order they are written to the definition's jarnames.
     */
    DefaultListModel jarModel = new DefaultListModel();
    JList jarList = new JList(jarModel);
    /**
     * Only names from VvDatabase.productNames can be chosen.
     */
    JComboBox productBox = new JComboBox(VvDatabase.productNames);
    JTextField highlightField = new JTextField(30);
    JCheckBox loginBox = new JCheckBox("接続時にログインダイアログを表示する");
    JCheckBox rollbackBeforeCloseBox = new JCheckBox("切断前にロールバックする");
    JCheckBox rollbackAfterQueryBox = new JCheckBox("照会後にロールバックする");
    JCheckBox oracleTableCommentsBox = new JCheckBox("Oracleのテーブルコメントを使う");
    JCheckBox oracleColumnCommentsBox = new JCheckBox("Oracleのカラムコメントを使う");
    JCheckBox hideOracleBinBox = new JCheckBox("Oracleのごみ箱のテーブル(BIN$)を隠す");
    /**
     * The chosen index is stored as keywordCase: 0 no conversion, 1 upper case, 2 lower case.
     */
    JComboBox keywordCaseBox = new JComboBox(new String[] {"変換しない", "大文字", "小文字"});
    JTextArea functionArea = new JTextArea(4, 30);

    public DatabaseDialog() {
        setLayout(new GridBagLayout());
        int y = 0;
        addRow(y++, "名前:", nameField);
        addRow(y++, "ドライバ:", driverField);
        addRow(y++, "URL:", urlField);
        addRow(y++, "ユーザ名:", userField);
        addRow(y++, "パスワード:", passField);

        //--- JARファイルのリストと操作ボタン
        JPanel jarPanel = new JPanel(new BorderLayout());
        jarList.setVisibleRowCount(4);
        jarPanel.add(new JScrollPane(jarList), BorderLayout.CENTER);
        JPanel jarButtons = new JPanel(new GridLayout(4, 1));
        // Every chosen file is appended to the end of the list. The same path can be added twice.
        jarButtons.add(new JButton(new AbstractAction("追加...") {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setMultiSelectionEnabled(true);
                if (chooser.showOpenDialog(DatabaseDialog.this) != JFileChooser.APPROVE_OPTION) return;
                File[] files = chooser.getSelectedFiles();
                for (int i = 0; i < files.length; i++) {
                    jarModel.addElement(files[i].getPath());
                }
            }
        }));
        // Moves the selected JAR up one place. Nothing happens if it is already first or nothing
        // is selected.
        jarButtons.add(new JButton(new AbstractAction(null, Global.arrowUpIcon) {
            public void actionPerformed(ActionEvent e) {
                moveJar(-1);
            }
        }));
        jarButtons.add(new JButton(new AbstractAction(null, Global.arrowDownIcon) {
            public void actionPerformed(ActionEvent e) {
                moveJar(1);
            }
        }));
        // Removes only the selected entry. Nothing happens when no entry is selected.
        jarButtons.add(new JButton(new AbstractAction(null, Global.deleteIcon) {
            public void actionPerformed(ActionEvent e) {
                int index = jarList.getSelectedIndex();
                if (index == -1) return;
                jarModel.remove(index);
            }
        }));
        jarPanel.add(jarButtons, BorderLayout.EAST);
        addRow(y++, "JARファイル:", jarPanel);

        addRow(y++, "製品:", productBox);

        JPanel highlightPanel = new JPanel(new BorderLayout());
        highlightPanel.add(highlightField, BorderLayout.CENTER);
        highlightPanel.add(new JButton(new AbstractAction("...") {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showOpenDialog(DatabaseDialog.this) != JFileChooser.APPROVE_OPTION) return;
                highlightField.setText(chooser.getSelectedFile().getPath());
            }
        }), BorderLayout.EAST);
        addRow(y++, "ハイライトファイル:", highlightPanel);

        addRow(y++, "", loginBox);
        addRow(y++, "", rollbackBeforeCloseBox);
        addRow(y++, "", rollbackAfterQueryBox);
        addRow(y++, "", oracleTableCommentsBox);
        addRow(y++, "", oracleColumnCommentsBox);
        addRow(y++, "", hideOracleBinBox);
        addRow(y++, "キーワードの大文字/小文字:", keywordCaseBox);
        addRow(y++, "関数名 (1行ごと、;で始まる行は注釈):", new JScrollPane(functionArea));
    }

    private void addRow(int y, String label, Component comp) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.insets = new Insets(2, 2, 2, 2);
        // NORTHWEST keeps each label level with the top of a tall component such as the JAR list
        // or the function area.
        c.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(label), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(comp, c);
    }

    /** 選択されているJARファイルを dir (-1 上、1 下) へ1つ動かす。 */
    void moveJar(int dir) {
        // With 3 entries, index 0 and dir -1 give to = -1, and index 2 and dir 1 give to = 3. Both
        // return early, as does a missing selection.
        int index = jarList.getSelectedIndex();
        int to = index + dir;
        if (index == -1 || to < 0 || to >= jarModel.size()) return;
        Object obj = jarModel.remove(index);
        jarModel.add(to, obj);
        // Selecting the moved entry again lets repeated clicks keep moving the same JAR.
        jarList.setSelectedIndex(to);
    }

    /** 定義の内容を画面に表示する。 */
    public void setDatabase(VvDatabase db) {
        nameField.setText(db.name);
        driverField.setText(db.driverName);
        urlField.setText(db.url);
        userField.setText(db.user);
        passField.setText(db.password);
        // The list is cleared before it is refilled. A null jarnames leaves it empty.
        jarModel.clear();
        for (int i = 0; db.jarnames != null && i < db.jarnames.size(); i++) {
            jarModel.addElement(db.jarnames.get(i));
        }
        // A non-editable JComboBox ignores a name that is not in its list, so an unknown product
        // keeps the previous selection.
        productBox.setSelectedItem(db.productName);
        highlightField.setText(db.highlightFilename);
        loginBox.setSelected(db.isShowLoginDialog);
        rollbackBeforeCloseBox.setSelected(db.rollbackBeforeClose);
        rollbackAfterQueryBox.setSelected(db.rollbackAfterQuery);
        oracleTableCommentsBox.setSelected(db.useOracleTableComments);
        oracleColumnCommentsBox.setSelected(db.useOracleColumnComments);
        hideOracleBinBox.setSelected(db.hideOracleBinTable);
        // keywordCase must be 0, 1 or 2, because JComboBox.setSelectedIndex rejects any other
        // index outside -1.
        keywordCaseBox.setSelectedIndex(db.keywordCase);
        functionArea.setText(db.functionNames);
    }

    /** 画面の内容から新しい定義を作って返す。ハイライトファイルが空なら null。 */
    public VvDatabase getDatabase() {
        // The JAR order on screen becomes the order in the new definition.
        ArrayList jars = new ArrayList();
        for (int i = 0; i < jarModel.size(); i++) {
            jars.add(jarModel.get(i));
        }
        String highlight = highlightField.getText();
        // Only the highlight file is turned into null when empty. Every other text field passes an
        // empty string as it is.
        if (highlight.length() == 0) {
            highlight = null;
        }
        // The arguments follow the VvDatabase constructor's parameter order, so adding a field
        // means changing this call and setDatabase together.
        return new VvDatabase(nameField.getText(), driverField.getText(), urlField.getText(),
                userField.getText(), new String(passField.getPassword()), jars,
                (String) productBox.getSelectedItem(), highlight,
                loginBox.isSelected(), rollbackBeforeCloseBox.isSelected(),
                rollbackAfterQueryBox.isSelected(), oracleTableCommentsBox.isSelected(),
                oracleColumnCommentsBox.isSelected(), hideOracleBinBox.isSelected(),
                keywordCaseBox.getSelectedIndex(), functionArea.getText());
    }

    /**
     * db を編集するダイアログを表示する。OK なら編集内容を db へ書き込んで 1 を返す。
     */
    public static int show(Component parent, VvDatabase db) {
        // The dialog works on its own copy. db changes only through copyFrom after OK, so Cancel
        // leaves it as it was, and the button code rc is returned in either case.
        DatabaseDialog dialog = new DatabaseDialog();
        dialog.setDatabase(db);
        int rc = SxOptionPane.showMessageDialog(parent, dialog, "データベースのプロパティ",
                SxOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        if (rc == SxOptionPane.OK) {
            db.copyFrom(dialog.getDatabase());
        }
        return rc;
    }
}
