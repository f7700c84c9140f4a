/*
 * Places a result table on the left and a record view on the right of one split pane. It keeps the
 * record view showing the row at the table's current selection anchor.
 */
package tordedex.view;

import tordedex.model.DbData;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * データベースの内容とレコードを含むビュー
 */
public class DbResultSetPanel extends JSplitPane {
  DbData data;

  DbResultSetView tableView = null;
  DbRecordView recordView = null;

  public DbResultSetPanel(DbData data) {
    super(JSplitPane.HORIZONTAL_SPLIT);
    assert data != null;

    this.data = data;

    tableView = new DbResultSetView();
    tableView.updateData(data);
    recordView = new DbRecordView(data.tableInfo.getDatabase());

    // ビューを構成する
    this.setLeftComponent(new JScrollPane(tableView));
    this.setRightComponent(new JScrollPane(recordView));
    this.setOneTouchExpandable(true);
    // The left table gets 70 percent of any extra width when the pane is resized.
    this.setResizeWeight(0.7);

    // イベントハンドラ登録
    tableView.getSelectionModel().addListSelectionListener(new TableSelectionListener());
  }

  class TableSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if(e.getValueIsAdjusting())
        return;
      // The anchor is the last row clicked or moved to. When it lies outside the data, the record
      // view is cleared to its no-record state.
      int index = tableView.getSelectionModel().getAnchorSelectionIndex();
      if(0 <= index && index < data.getRecordCount()) {
        Object[] rec = data.getRecord(index); 
        recordView.setRecord(data.tableInfo, rec);
      } else {
        recordView.setRecord(data.tableInfo, null);
      }
    }
  }
}
