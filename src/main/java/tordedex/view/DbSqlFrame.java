/*
 * Builds a query window with tabbed SQL text areas on top and, below, a result table beside a
 * record view. A toolbar runs the query and adds or removes tabs. The query action is shared by
 * the toolbar button and by Shift+Enter in the text areas. Results arrive through updateData,
 * which fills the table, refreshes the record view when the table metadata changes and shows the
 * record count in the title. Selecting a row then shows it in the record view.
 */
package tordedex.view;

import tordedex.Global;
import tordedex.action.ExecuteQueryAction;
import tordedex.action.FavoriteSqlAction;
import tordedex.action.TabAddAction;
import tordedex.action.TabRemoveAction;
import tordedex.model.DbData;
import tordedex.model.DbException;
import tordedex.model.VvDatabase;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * SQL文を入力する書式+結果を表示するウィンドウ
 */
public class DbSqlFrame extends JFrame {
  public final VvDatabase db;
  public DbData data = null;

  DbResultSetView tableView = null;
  DbRecordView recordView = null;
  public JTabbedTextArea textarea;
  ExecuteQueryAction queryAction = new ExecuteQueryAction(this);

  public DbSqlFrame(VvDatabase db) throws DbException {
    assert db != null;
    setIconImage(Global.getImage("/resources/SQLView.png"));

    this.db = db;

    tableView = new DbResultSetView();
    recordView = new DbRecordView(db);

    textarea = new JTabbedTextArea(db, new SqlKeyListener());

    // 表示ビューを作成する
    JSplitPane sp2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    sp2.setLeftComponent(new JScrollPane(tableView));
    sp2.setRightComponent(new JScrollPane(recordView));
    sp2.setDividerLocation(400);
    sp2.setOneTouchExpandable(true);

    JSplitPane sp1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    sp1.setTopComponent(textarea);
    sp1.setBottomComponent(sp2);
    sp1.setDividerLocation(100);
    sp1.setOneTouchExpandable(true);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(sp1, BorderLayout.CENTER);

    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.setRollover(true);
    toolbar.add(queryAction);
    toolbar.addSeparator();
    toolbar.add(new TabAddAction(textarea));
    toolbar.add(new TabRemoveAction(textarea));
    // The favorite SQL action appears only when the system property debug is set, whatever its
    // value.
    if(System.getProperty("debug") != null) {
      toolbar.addSeparator();
      toolbar.add(new FavoriteSqlAction(this));
    }

    getContentPane().add(toolbar, BorderLayout.NORTH);

    // イベントハンドラを用意する
    tableView.getSelectionModel().addListSelectionListener(new TableSelectionListener());

    setTitle(db.name);
    setSize(640, 480);
  }

  /** 新しいSQLタブを追加する */
  public void addSqlTab(String sql) {
    textarea.addTextArea(sql);
  }

  /** 現在のタブの文字列を取得する */
  public String getCurrentSql() {
    return textarea.getCurrentText();
  }

  /** データを更新する */
  public void updateData(DbData data) {
    // テーブル情報が入れ替わった場合はtrue
    boolean changed = false;
    if((this.data == null) != (data == null))
      changed = true;
    if(this.data != null && data != null && !this.data.tableInfo.equals(data.tableInfo))
      changed = true;

    this.data = data;
    tableView.updateData(data);

    // Only a change of table metadata redraws the record view here. New rows for the same table
    // leave the record view until the selection changes.
    if(changed) {
      // データが入れ替わった場合は選択中のレコードを表示し直す
      int index = tableView.getSelectionModel().getAnchorSelectionIndex();
      Object[] rec;
      if(index != -1)
        rec = data.getRecord(index);
      else
        rec = null;
      recordView.setRecord(data.tableInfo, rec);
    }

    // タイトルにレコード数を表示する
    setTitle(db.name + "(" + data.getRecordCount() + " records)");
  }

  /** 表示を更新する */
  public void refresh() {
    // テーブルカラムレイアウトの更新
    ((AbstractTableModel)tableView.getModel()).fireTableStructureChanged();
    // テーブルカラムデータの更新
    ((AbstractTableModel)recordView.getModel()).fireTableDataChanged();
  }

  /**
   * テーブルの選択が変更されたとき
   */
  class TableSelectionListener implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if(e.getValueIsAdjusting())
        return;
      int index = tableView.getSelectionModel().getAnchorSelectionIndex();
      // An anchor outside the data falls back to the first record, and the no-record state is
      // shown only for an empty result.
      if(0 <= index && index < data.getRecordCount()) {
        Object[] rec = data.getRecord(index); 
        recordView.setRecord(data.tableInfo, rec);
      } else if(data.getRecordCount() == 0) {
        recordView.setRecord(data.tableInfo, null);
      } else {
        Object[] rec = data.getRecord(0);
        recordView.setRecord(data.tableInfo, rec);
      }
    }
  }

  /**
   * テキストエリアでのキーリスナー
   */
  class SqlKeyListener extends KeyAdapter {
    public void keyReleased(KeyEvent e) {
      // Only Shift+Enter runs the query. The event is not consumed, so the text area still
      // receives it.
      if(e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown())
        queryAction.executeQuery();
    }
  }
}
