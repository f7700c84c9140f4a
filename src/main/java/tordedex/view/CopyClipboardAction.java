/*
 * Builds text from the cells where the selected rows and the selected columns cross, then puts
 * that text on the system clipboard.
 */
package tordedex.view;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * 表の選択されたセルをタブ区切りの文字列(行は改行区切り)にしてクリップボードにコピーする。
 * NULLとレコードビューのレコードなしは空文字列になる。
 */
public class CopyClipboardAction extends AbstractAction {
    JTable table;

    public CopyClipboardAction(JTable table) {
        super("コピー(C)");
        putValue(MNEMONIC_KEY, new Integer('C'));
        putValue(SHORT_DESCRIPTION, "選択されたセルをクリップボードにコピーします");
        putValue(LONG_DESCRIPTION, "選択されたセルをクリップボードにコピーします");
        this.table = table;
    }

    public void actionPerformed(ActionEvent ev) {
        // Rows {1, 3} and columns {0, 2} give four cells in two lines, "a\tb\n" and "c\td\n".
        // Every line ends in a newline, including the last one.
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < cols.length; c++) {
                if (c != 0) {
                    sb.append('\t');
                }
                Object value = table.getValueAt(rows[r], cols[c]);
                // NO_RECORD is matched by identity because it is a single shared marker object,
                // not a value.
                if (value != null && value != DbRecordView.NO_RECORD) {
                    sb.append(value.toString());
                }
            }
            sb.append('\n');
        }
        StringSelection selection = new StringSelection(sb.toString());
        // The same StringSelection is passed as both the contents and the owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
