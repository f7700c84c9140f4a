/*
 * Shows a table of TableInfo rows with their record counts. The constructor fills each row with
 * its table and a placeholder, then starts a background thread that asks each table's database for
 * its count and posts every result to the event thread. Closing the dialog clears the thread
 * field, and the count loop checks that field after each table so it can stop early. Clicking a
 * header sorts the rows by that column, but only once counting is over.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.model.DbException;
import tordedex.model.TableInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * レコード件数を表示するダイアログボックスです。
 */
public class DbCountDialog extends JDialog {
    /**
     * Row i holds the TableInfo in slot 0 and its count, placeholder or failure text in slot 1;
     * sorting reorders these rows in place.
     */
    Object[][] tableCount;
    JTable table;
    JButton closeButton;
    /**
     * Both the handle and the run flag: non-null while counting. Closing the dialog or finishing
     * the count sets it to null. Volatile, so the count thread sees the close at once.
     */
    volatile Thread thread = null;

    /**
     * 引数のテーブルリストに対応した件数を取得します。
     * @param parent 親フレーム
     * @param tableList テーブルのリスト（TableInfoの）
     */
    public DbCountDialog(Frame parent, ArrayList tableList) {
        super(parent, "count(*)");

        tableCount = new Object[tableList.size()][2];
        for( int i = 0; i < tableList.size(); i++){
            TableInfo t = (TableInfo)tableList.get(i);
            tableCount[i][0] = t;
            tableCount[i][1] = "?";
        }

        table = new RitchTable(tableCount,
                new Object[]{"テーブル名",
                             "レコード数"}) {
            // A null editor keeps JTable from starting an edit, so every cell is read only.
            public TableCellEditor getCellEditor(int row, int column) {
                return null;
            }
        };
        // Columns cannot be reordered, so the header's view index used for sorting is also the
        // slot index in each row.
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(1).setCellRenderer(new CountRenderer());
        table.getTableHeader().addMouseListener(new DbTableHeaderMouseListener());
        
        closeButton = new JButton("閉じる");
        closeButton.setToolTipText("件数を取得中に閉じてもいいよ");

        JPanel panel = (JPanel) this.getContentPane();
        panel.setBorder(new EmptyBorder(20, 20, 20, 20));
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel button_panel = new JPanel();
        button_panel.add(closeButton);
        panel.add(button_panel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(closeButton);
        
        // The count thread starts here; its results reach the table only through setCount on the
        // event thread.
        thread = new Thread(new CountThread());
        thread.start();

        closeButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setVisible(false);
                // Clearing the field only asks the count thread to stop; a count already in
                // progress still finishes and is posted.
                thread = null;
            }
        });
        addWindowListener(new WindowAdapter(){
            public void windowClosed(WindowEvent e){
                setVisible(false);
                thread = null;
            }
        });
    }

    /**
     * 件数取得スレッド
     */
    class CountThread implements Runnable{
        public void run() {
            for (int i = 0; i < tableCount.length; i++) {
                TableInfo tableInfo = (TableInfo) tableCount[i][0];
                try {
                    // A failure writes a text into the row instead of a number, and counting goes
                    // on with the next table.
                    int count = tableInfo.db.getRecordCount(tableInfo);
                    setCount(new Integer(count), i);
                } catch (DbException e) {
                    setCount("取得失敗", i);
                    e.printStackTrace();
                }
                // The flag is checked after each table, so closing takes effect between two
                // counts.
                if( thread == null ){
                    break;
                }
            }
            // Clearing the flag allows sorting. The counts already queued are set before any
            // later click sorts.
            thread = null;
        }
    }

    /** 件数を表のイベントスレッドで書く。 */
    void setCount(final Object value, final int row) {
        // setValueAt is queued on the event thread, where Swing components must be changed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                table.setValueAt(value, row, 1);
            }
        });
    }
    
    /**
     * 件数のレンダラです。右寄せにするだけです。
     *
     */
    class CountRenderer extends DefaultTableCellRenderer{
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            JLabel label = (JLabel)c;
            label.setHorizontalAlignment( JLabel.RIGHT );
            return c;
        }
        
    }

    /**
     * テーブルのヘッダーをクリックした場合にソートします。
     */
    class DbTableHeaderMouseListener extends MouseAdapter implements Comparator{
        /**
         * Last sorted column and direction: a click on a new column starts ascending, and another
         * click on the same column flips the order.
         */
        int lastCol = -1;
        boolean asc = false;
        public void mouseClicked(MouseEvent e) {
            // Sorting is refused while counting because setCount writes to rows by index, and
            // moving rows would send counts to the wrong table.
            if( thread != null ){
                TordeDex.theApp.showMessage(DbCountDialog.this, "件数取得中はソートできません", null, JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Only a single left-button click sorts; a click outside any column gives -1 and is
            // ignored.
            if( e.getClickCount() == 1 && (e.getModifiers() & e.BUTTON1_MASK) != 0 ){
                int col = table.getTableHeader().columnAtPoint(e.getPoint());
                if( col == -1 ){
                    return;
                }
                if( col == lastCol ){
                    asc = !asc;
                }else{
                    lastCol = col;
                    asc = true;
                }
                Arrays.sort(tableCount, this);
                // ソート結果を即時反映します。
                repaint();
            }
        }
        /**
         * カラムの値の比較をします。Comparableの場合、クラスが異なればクラス名で比較します。
         * Comparableが実装されていない場合は、先頭カラムのみtoStringの値で比較します。
         */
        public int compare(Object o1, Object o2) {
            // The sign sets the direction: with asc false, a result of 1 from compare0 becomes -1.
            return  ( asc ? 1 : -1 ) * compare0(o1, o2);

        }
        private int compare0(Object o1, Object o2){
            Object[] rec1 = (Object[])o1;
            Object[] rec2 = (Object[])o2;
            Object fld1 = rec1[lastCol];
            Object fld2 = rec2[lastCol];
            // Identical references and nulls are settled first, with null sorting lowest.
            if( fld1 == fld2 ){
                return 0;
            }
            if( fld1 == null ){
                return -1;
            }
            if( fld2 == null ){
                return 1;
            }
            if( fld1 instanceof Comparable ){
                Comparable c1 = (Comparable)fld1;
                Comparable c2 = (Comparable)fld2;
                // Values of different classes are ordered by class name; in the count column
                // java.lang.Integer sorts before java.lang.String, so ascending order puts numbers
                // before placeholder and failure texts.
                if( c1.getClass().equals(c2.getClass()) ){
                    return c1.compareTo(c2);
                }else{
                    return c1.getClass().getName().compareTo(c2.getClass().getName());
                }
            }else{
                // A value that is not Comparable is ordered by toString only in the first column;
                // in other columns such values compare equal.
                if( lastCol == 0 ){
                    return fld1.toString().compareTo(fld2.toString());
                }else{
                    System.out.println("比較できない型です " + fld1.getClass());
                    return 0;
                }
            }
        }
        
        /**
         * 同一インスタンスの場合のみ等しいとします。
         */
        public boolean equals(Object obj){
            return this == obj;
        }
    }
}
