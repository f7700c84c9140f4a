/*
 * Plain JTable subclass whose two constructors only pass their arguments on to the matching JTable
 * constructors.
 */
package tordedex.view;

import javax.swing.JTable;

/**
 * 結果一覧、レコードビュー、件数ダイアログの元になる表。
 * ポップアップのコピーと全選択(CopyClipboardAction, SelectAllAction)はこの表を対象にする。
 */
public class RitchTable extends JTable {

    public RitchTable() {
        super();
    }

    /**
     * 配列をそのまま使うJTableのモデルで表を作る。配列を並べ替えれば表示も変わる。
     */
    public RitchTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }
}
