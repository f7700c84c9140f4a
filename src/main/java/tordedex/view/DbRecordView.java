/*
 * Shows one record vertically as a read-only two-column table, with one row per column of the
 * record: the column name on the left and its value on the right. A caller passes the table
 * metadata and the record to setRecord, which rebuilds the rows. The tooltip and mouse handlers
 * then read that stored metadata and record back. Tooltips on names come from the database object
 * and tooltips on values show the value itself. A left double click on a value opens it, and a
 * popup trigger offers copy and select-all.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.model.ColumnInfo;
import tordedex.model.ITableInfo;
import tordedex.model.ResultInfo;
import tordedex.model.ResultSetInfo;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * レコードビューテーブル
 */
public class DbRecordView extends RitchTable {
  /** レコードなしの場合のオブジェクト */
  static final Object NO_RECORD = "NO_RECORD";

  /**
   * Metadata from the last setRecord call; null until the first call.
   */
  ITableInfo tableInfo = null;
  private Object[] rec = null;
  private DefaultTableModel model = new DefaultTableModel();
  private DbColumnNameRenderer columnNameRenderer;
  private DbColumnValueRenderer columnValueRenderer;

  DbRecordView(VvDatabase db) {
    assert db != null;

    setModel(model);
    addMouseListener(new RecordMouseListener());
    getTableHeader().setReorderingAllowed(false);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setColumnSelectionAllowed(true);
    setRowSelectionAllowed(true);

    // The model has exactly these two columns: index 0 holds column names and index 1 holds
    // values, which the renderers and mouse handlers below rely on.
    model.addColumn("name");
    model.addColumn("value");

    setToolTipText("れこーど");

    // デフォルトのレンダラーを設定する
    columnNameRenderer = new DbColumnNameRenderer(db);
    columnValueRenderer = new DbColumnValueRenderer();

    getColumnModel().getColumn(0).setCellRenderer(columnNameRenderer);
    getColumnModel().getColumn(1).setCellRenderer(columnValueRenderer);
  }

  /** レコードを設定する */
  public void setRecord(ITableInfo tableInfo, Object[] rec) {
    assert(tableInfo != null);
    this.tableInfo = tableInfo;
    this.rec = rec;

    // Setting the row count first keeps one row per table column and drops rows left over from a
    // wider table. Example: three columns give rows 0 to 2, and with rec null every value cell
    // holds NO_RECORD.
    model.setRowCount(tableInfo.getColumnCount());
    for(int i = 0; i < tableInfo.getColumnCount(); ++i) {
      String name = tableInfo.getColumnName(i);
      model.setValueAt(name, i, 0);
      model.setValueAt(rec != null ? rec[i] : NO_RECORD, i, 1);
    }
  }

  /** ツールチップ文字列を取得する */
  public String getToolTipText(MouseEvent e) {
    // マウスが位置しているセルを取得する
    int col = columnAtPoint(e.getPoint());
    if(col == -1)
      return null;
    int row = rowAtPoint(e.getPoint());
    if(row == -1)
      return null;
    if(col == 0) {
      if(tableInfo instanceof TableInfo) {
        TableInfo table = (TableInfo)tableInfo;
        ColumnInfo info = table.getColumnInfo(row);
        return table.getDatabase().getToolTipText(table, info);
      } else {
        ResultSetInfo table = (ResultSetInfo)tableInfo;
        ResultInfo info = table.getResultInfo(row);
        return table.getDatabase().getToolTipText(info);
      }
    }
    // With no record the value column only holds NO_RECORD, so no tooltip is shown for it.
    if(rec == null) 
      return null;

    Object value = model.getValueAt(row, col);
    if(value == null) {
      return "<html><font color=\"GRAY\">NULL</font></html>";
    }
    return value.toString();
  }

  /** セルを編集可能にするか */
  public boolean isCellEditable(int row, int column) {
    return false;
  }


  /**
   * マウスリスナーメソッド用アダプタ
   */
  class RecordMouseListener extends MouseAdapter {
    // 値の列を左ダブルクリックしたときに値を開く
    public void mouseClicked(MouseEvent e) {
      try {
        if(e.getClickCount() != 2)
          return;

        // Only a double click with the left button opens the value.
        if((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
          return;

        int col = columnAtPoint(e.getPoint());
        if(col == -1)
          return;
        int row = rowAtPoint(e.getPoint());
        if(row == -1)
          return;

        // Rows of this view are the record's columns, so the row index is passed on as the column
        // index into rec.
        if(col == 1) {
          Object data = getValueAt(row, col);
          TordeDex.theApp.openLargeObject(data, tableInfo, rec, row);
        }
      } catch(Exception ex) {
        TordeDex.theApp.showMessage(DbRecordView.this, "エラーが発生しました", ex,
                           JOptionPane.ERROR_MESSAGE);
      }
    }

    // イベントハンドリング
    public void mouseReleased(MouseEvent e) {
      if(e.isPopupTrigger())
        mousePopup(e);
    }
    public void mousePressed(MouseEvent e) {
      if(e.isPopupTrigger()) 
        mousePopup(e);
    }

    // ポップアップメニュー表示
    void mousePopup(MouseEvent e) {
      JPopupMenu popup = new JPopupMenu();
      popup.add(new CopyClipboardAction(DbRecordView.this));
      popup.add(new SelectAllAction(DbRecordView.this));
 
      popup.show(DbRecordView.this, e.getX(), e.getY());
    }
  } // class RecordMouseListener
}
