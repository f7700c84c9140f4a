/*
 * Renders cell values: the missing-record marker shows as an empty light gray cell, null as a gray
 * centred NULL, Integer, Long and BigDecimal values right aligned, and all other values left
 * aligned.
 */
package tordedex.view;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * カーソルテーブルの値のレンダラです。
 */
public class DbColumnValueRenderer extends DefaultTableCellRenderer{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
        // One label is reused for every cell, so the light gray set for a missing record is
        // cleared here; a null background lets the base class fall back to the table's own
        // colours.
        super.setBackground(null);
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        JLabel label = (JLabel)c;
        // The marker is matched by reference, not by equals.
        if( value == DbRecordView.NO_RECORD ){
            label.setBackground(Color.lightGray);
            label.setText("");
        }else if( value != null ){
            label.setForeground(Color.black);
            if(       value instanceof Integer
                    || value instanceof Long
                    || value instanceof BigDecimal
              ){
                label.setHorizontalAlignment(JLabel.RIGHT);
            }else{
                label.setHorizontalAlignment(JLabel.LEFT);
            }
        }else{
            label.setForeground(Color.gray);
            label.setText("NULL");
            label.setHorizontalAlignment(JLabel.CENTER);
        }
        return c;
    }
}
