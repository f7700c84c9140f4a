/*
 * Swing action that selects every cell of the table it was given when it was built; it carries a
 * label, the mnemonic A and tooltip text.
 */
package tordedex.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * 表のすべてのセルを選択する。
 */
public class SelectAllAction extends AbstractAction {
    JTable table;

    public SelectAllAction(JTable table) {
        super("すべて選択(A)");
        // MNEMONIC_KEY takes an Integer key code, here the code of 'A'.
        putValue(MNEMONIC_KEY, new Integer('A'));
        putValue(SHORT_DESCRIPTION, "すべてのセルを選択します");
        putValue(LONG_DESCRIPTION, "すべてのセルを選択します");
        this.table = table;
    }

    public void actionPerformed(ActionEvent ev) {
        table.selectAll();
    }
}
