/*
 * A four-row login panel that shows a definition's name and URL as fixed labels, with user name
 * and password fields. setDatabase fills every row from a VvDatabase, and getUser and getPass read
 * back what the user typed.
 */
package tordedex.view;

import tordedex.model.VvDatabase;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * データベースへ接続するときのログイン画面。JOptionPane のメッセージとして表示する。
 * ユーザ名とパスワードはデータベースの定義から初期表示する。
 */
public class ConnectDialog extends JPanel {

    JLabel nameLabel = new JLabel();
    JLabel urlLabel = new JLabel();
    JTextField userField = new JTextField(20);
    JPasswordField passField = new JPasswordField(20);

    public ConnectDialog() {
        setLayout(new GridBagLayout());
        addRow(0, "データベース:", nameLabel);
        addRow(1, "URL:", urlLabel);
        addRow(2, "ユーザ名:", userField);
        addRow(3, "パスワード:", passField);
    }

    /**
     * The label and the component go into consecutive cells of row y. fill and weightx are set
     * only after the label is added, so the label keeps its natural width and all extra width goes
     * to the component.
     */
    private void addRow(int y, String label, Component comp) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = y;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        add(new JLabel(label), c);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(comp, c);
    }

    /** 接続先のデータベースを設定し、ユーザ名とパスワードを表示する。 */
    public void setDatabase(VvDatabase db) {
        nameLabel.setText(db.name);
        urlLabel.setText(db.url);
        userField.setText(db.user);
        passField.setText(db.password);
    }

    public String getUser() {
        return userField.getText();
    }

    public String getPass() {
        // getPassword returns a char array, so a String is built from it.
        return new String(passField.getPassword());
    }
}
