/*
 * Displays every record of a DbData as a read-only table whose columns are the table's columns,
 * with widths estimated from character counts. updateData copies the records into the model and
 * rebuilds the header only when the table metadata changes. A header click sorts the data using
 * the header listener as Comparator, which remembers the sort column and direction between clicks.
 * A double click on a column's right edge fits that column. Cell double clicks open the value, and
 * a popup trigger offers copy, select-all and, for TableInfo data, the insert and update actions.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.action.CreateInsertAction;
import tordedex.action.CreateUpdateAction;
import tordedex.model.DbData;
import tordedex.model.ITableInfo;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * レコードセット(DbData)を表示するビュー
 */
public class DbResultSetView extends RitchTable {
  /** フォント幅(px) */
  static final int FONT_WIDTH = 8;
  /**
   * Upper limit in pixels for any width returned by getFitWidth.
   */
  static final int MAX_HEADER_WIDTH = 300;

  public DbData data;

  private final DefaultTableModel model = new DefaultTableModel();
  private final DbColumnValueRenderer columnValueRenderer;

  DbResultSetView() {
    setModel(model);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    getTableHeader().addMouseListener(new DbTableHeaderMouseListener());
    // With reordering off, view column indexes equal model indexes, which setValueAt in updateData
    // and the record indexing on double click depend on.
    getTableHeader().setReorderingAllowed(false);
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setColumnSelectionAllowed(true);
    setRowSelectionAllowed(true);

    setToolTipText("てーぶる");

    // デフォルトのレンダラーを設定する
    columnValueRenderer = new DbColumnValueRenderer();

    setDefaultRenderer(Object.class, columnValueRenderer);
    addMouseListener(new RecordMouseListener());

    // Runs while data is still null, so this only empties the model to zero columns.
    updateHeader();
  }

  void updateHeader() {
    // ヘッダを更新する
    model.setColumnCount(0);
    if(data != null) {
      for(int i = 0; i < data.tableInfo.getColumnCount(); ++i)
        model.addColumn(data.tableInfo.getColumnName(i));
      for(int c = 0; c < getColumnModel().getColumnCount(); c++) {
        int w = getFitWidth(c);
        getColumnModel().getColumn(c).setPreferredWidth(w);
      }
    }
  }

  void updateData(DbData data) {
    // テーブル情報が入れ替わった場合はtrue
    boolean changed = false;
    // Example: a re-sort passes the same DbData back in, so changed stays false and the columns
    // keep their widths. Results for another table set changed and rebuild the header.
    if((this.data == null) != (data == null))
      changed = true;
    if(this.data != null && data != null && !this.data.tableInfo.equals(data.tableInfo))
      changed = true;

    this.data = data;
    if(changed)
      updateHeader();

    // テーブルを構築する
    model.setRowCount(data.getRecordCount());
    for(int r = 0; r < data.getRecordCount(); ++r) {
      Object[] record = data.getRecord(r);
      for(int c = 0; c < record.length; ++c) {
        setValueAt(record[c], r, c);
      }
    }
  }

  /** 列の適切な幅を取得する */
  private int getFitWidth(int col) {
    int prefWidth = 0;
    int len = data.tableInfo.getColumnName(col).length();

    // Example: header "id" gives 2*8+4 = 20 px, a value "hello world" gives 11*8+4 = 92 px, and a
    // null counts as four characters, giving 36 px.
    prefWidth = len * FONT_WIDTH + 4;
   
    for(int r = 0; r < data.getRecordCount(); ++r) {
      Object[] record = data.getRecord(r);
      int valueLen = (record[col] != null ? record[col].toString().length() : 4);
      int size = valueLen * FONT_WIDTH + 4;

      if(size > prefWidth) {
        prefWidth = size;
        // Once the cap is reached no later row can raise the result, so the scan stops early. The
        // final min brings an overshoot back to 300.
        if(prefWidth >= MAX_HEADER_WIDTH)
          break;
      }
    }
    
    return Math.min(prefWidth, MAX_HEADER_WIDTH);
  }

  /** セルを編集可能にするか */
  public boolean isCellEditable(int row, int column) {
    return false;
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

    Object value = model.getValueAt(row, col);
    if(value == null) {
      return "<html><font color=\"GRAY\">NULL</font></html>";
    }
    return value.toString();
  }

  /** ヘッダ境界部分にいるときの列番号を取得する */
  private int getHeaderBorder(int x) {
    // Sums widths left to right, so total is the x of column c's right edge, and a point within 3
    // px of it counts as on the border. Example: widths 100 and 80 with x = 178 give total 180 at
    // column 1, a distance of 2, so 1 is returned.
    int total = 0;
    for(int c = 0; c < getColumnModel().getColumnCount(); c++) {
      int w = getColumnModel().getColumn(c).getWidth();
      total += w;
      if(Math.abs(total - x) <= 3)
        return c;
    }

    return -1;
  }

  /**
   * マウスリスナーメソッド用アダプタ
   */
  class RecordMouseListener extends MouseAdapter {
    // セルを左ダブルクリックしたときに値を開く
    public void mouseClicked(MouseEvent e) {
      try {
        if(e.getClickCount() != 2)
          return;

        if((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
          return;

        int col = columnAtPoint(e.getPoint());
        if(col == -1)
          return;
        int row = rowAtPoint(e.getPoint());
        if(row == -1)
          return;

        {
          ITableInfo table = data.getTableInfo();
          Object value = getValueAt(row, col);
          TordeDex.theApp.openLargeObject(value, table, data.getRecord(row), col);
        }
      } catch(Exception ex) {
        TordeDex.theApp.showMessage(DbResultSetView.this, "エラーが発生しました", ex,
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
      popup.add(new CopyClipboardAction(DbResultSetView.this));
      popup.add(new SelectAllAction(DbResultSetView.this));

      // The insert and update actions are offered only when the data's metadata is a TableInfo.
      if(data.tableInfo instanceof TableInfo) {
        popup.addSeparator();
        VvDatabase db = data.tableInfo.getDatabase();
        popup.add(new CreateInsertAction(TordeDex.theApp, db, DbResultSetView.this));
        popup.add(new CreateUpdateAction(TordeDex.theApp, db, DbResultSetView.this));
      }
 
      popup.show(DbResultSetView.this, e.getX(), e.getY());
    }
  } // class RecordMouseListener


  /**
   * ヘッダのマウスリスナーメソッド用アダプタ
   */
  class DbTableHeaderMouseListener extends MouseAdapter implements Comparator {
    // 最終クリックカラム
    private int lastCol = -1;
    // ascending
    private boolean asc = false;

    public void mouseClicked(MouseEvent e) {
      System.out.println(e);
      if(e.isConsumed()) {
        return;
      }
        
      if(e.getClickCount() == 1 && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
        // A click on a column border is ignored here, so the first click of a border double click
        // does not also sort.
        if(getHeaderBorder(e.getX()) != -1)
          return;

        // セルを決める
        int col = getTableHeader().columnAtPoint(e.getPoint());
        if(col == -1)
          return;
        // Clicking the same column again flips the direction, while a new column always starts
        // ascending.
        if(col == lastCol) {
          asc = !asc;
        } else {
          lastCol = col;
          asc = true;
        }

        // After sorting, the records are copied back into the model. The selection is cleared
        // because its row indexes now point to other records.
        data.sort(this);
        updateData(data);
        model.fireTableDataChanged();
        getSelectionModel().clearSelection();
        e.consume();
      } else if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
        int col = getHeaderBorder(e.getX());
        System.out.println(col);
        if(col != -1) { 
          // 列の右辺にいるとき
          // ヘッダ幅を自動設定する場合
          int w = getFitWidth(col);
          getColumnModel().getColumn(col).setPreferredWidth(w);
          getColumnModel().getColumn(col).setWidth(w);
        }
        e.consume();
      }
    }

    /**
     * ソートメソッド
     */
    public int compare(Object o1, Object o2) {
      // Descending negates the ascending result, so nulls, which come first when ascending, come
      // last.
      return (asc ? compare0(o1, o2) : - compare0(o1, o2));
    }

    public int compare0(Object o1, Object o2) {
      Object[] rec1 = (Object[])o1;
      Object[] rec2 = (Object[])o2;
      Object fld1 = rec1[lastCol];
      Object fld2 = rec2[lastCol];

      // Identical references, including two nulls, compare equal, and a single null sorts before
      // any value. Values that are not Comparable compare as equal.
      if(fld1 == fld2)
        return 0;
      if(fld1 == null)
        return -1;
      if(fld2 == null)
        return 1;

      if(fld1 instanceof Comparable) {
        Comparable c1 = (Comparable)fld1;
        Comparable c2 = (Comparable)fld2;
        return c1.compareTo(c2);
      } else {
        System.out.println("比較できない型です " + fld1.getClass());
        return 0;
      }
    }

    /**
     * ソートIFのequals()
     */
    public boolean equals(Object obj) {
      return (this == obj);
    }
  } // class DbTableHeaderMouseListener
}
