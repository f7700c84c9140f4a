/*
 * Draws column names in the record view, styled by the first highlight rule of the database that
 * matches the name. No rule is applied to selected cells, null values or a database with no
 * highlight list.
 */
package tordedex.view;

import tordedex.model.Highlight;
import tordedex.model.VvDatabase;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * レコードビューのカラム名のレンダラです。
 * データベースのハイライト設定で、最初に一致した定義の色とフォントでカラム名を表示します。
 */
public class DbColumnNameRenderer extends DefaultTableCellRenderer {
    VvDatabase db;

    public DbColumnNameRenderer(VvDatabase db) {
        this.db = db;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // レンダラは全セルで共有されるので、前のセルのハイライトを消してから描く
        super.setForeground(null);
        super.setBackground(null);
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // 選択中のセルは選択色のままにする
        if (!isSelected && value != null && db.highlightList != null) {
            for (int i = 0; i < db.highlightList.size(); i++) {
                Highlight highlight = (Highlight)db.highlightList.get(i);
                // setHighlight returns true when its rule matched and styled the label. Stopping
                // there lets the earlier rule in the list win.
                if (highlight.setHighlight(value.toString(), label)) {
                    break;
                }
            }
        }
        return label;
    }
}
