/*
 * Builds a window that shows every row of one database table and lets the user narrow it with
 * extra SQL. The constructor loads the column info, runs a fixed "select * from" query for the
 * table, fills a result-set view, prepares a record view and a tabbed SQL text area, and lays them
 * out with split panes under a toolbar. Selecting a row in the table view pushes that record into
 * the record view. The SQL used elsewhere is always the fixed select followed by the current tab's
 * text, and Shift+Enter or the toolbar's refresh action both go through one ExecuteQueryAction
 * that holds this frame.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.action.ExecuteQueryAction;
import tordedex.action.TabAddAction;
import tordedex.action.TabRemoveAction;
import tordedex.model.DbData;
import tordedex.model.DbException;
import tordedex.model.TableInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.sourceforge.dalrevia.SxUtilities;

/**
 * テーブルを表示するウィンドウ。
 *
 */
public class DbTableFrame extends JFrame {
    /**
     * Supplies the database handle, the table name for the SQL and title, and is fixed for the
     * frame's lifetime.
     */
    public final TableInfo tableInfo;

    /** 内部SQL。ユーザが変更可能なSQLは含んでいない。 */
    String defaultSql;

    /**
     * The selection listener reads this view's current data, so after setData the row indices
     * refer to the new data.
     */
    DbResultSetView tableView = null;

    DbRecordView recordView = null;

    JTabbedTextArea textarea;

    /** クエリを再実行するアクション */
    ExecuteQueryAction refreshAction = new ExecuteQueryAction(this);


    /**
     * テーブルを読み込んでウィンドウを構築します。
     *
     * @param tableInfo 表示するテーブル
     */
    public DbTableFrame(TableInfo tableInfo) throws DbException {
        // Only checked when assertions are enabled; otherwise a null fails at the next line's
        // call.
        assert(tableInfo != null);
        this.tableInfo = tableInfo;

        // カラム情報の取得
        tableInfo.updateColumnInfoList();

        // テーブルアイコンをセット
        setIconImage(Global.getImage(/*NOI18N*/"/resources/TableView.png"));
        
        // 参照用のテーブルデータを取得
        defaultSql = /*NOI18N*/"select * from " + tableInfo.getSqlTableName();
        // The record count shown in the initial title comes from this result.
        DbData data = tableInfo.db.queryTable(tableInfo, defaultSql, true);

        // テーブルのレコード一覧を追加
        tableView = new DbResultSetView();
        tableView.updateData(data);

        // カレントレコードを表示するビューを準備
        recordView = new DbRecordView(tableInfo.db);

        // カレントデータのフィルタを行うSQLエリア
        textarea = new JTabbedTextArea(tableInfo.db, new SqlKeyListener());
        // The placeholder starts with "--", so if left unchanged it becomes an SQL line comment
        // after the fixed select.
        textarea.addTextArea(/*NOI18N*/"-- ここにwhere句以降を記述してください");

        // テーブル・レコードビュー間のセパレータ
        JSplitPane sp2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        sp2.setLeftComponent(new JScrollPane(tableView));
        sp2.setRightComponent(new JScrollPane(recordView));
        sp2.setOneTouchExpandable(true);
        // The table list gets 70% of any extra width and the record view 30%.
        sp2.setResizeWeight(0.7);

        // テーブル表示とSQLビューの間のセパレータ
        JSplitPane sp1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        getContentPane().setLayout(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        JTextField label = new JTextField(defaultSql);
        label.setEditable(false);
        label.setBorder(null);
        SxUtilities.addPopupMenuMouseListener(label);
        label.setFont(TordeDex.theApp.doc.getFont());
        top.add(label, /*NOI18N*/"North");
        top.add(textarea, /*NOI18N*/"Center");
        sp1.setTopComponent(top);
        sp1.setBottomComponent(sp2);
        sp1.setOneTouchExpandable(true);
        // The SQL area gets 25% of any extra height and the table/record split 75%.
        sp1.setResizeWeight(0.25);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(sp1, /*NOI18N*/"Center");

        // Toolbar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.add(refreshAction);
        toolbar.addSeparator();

        // SQLウィンドウを開くボタン
        toolbar.add(new OpenSqlFrameAction(TordeDex.theApp));
        toolbar.addSeparator();

        toolbar.add(new TabAddAction(textarea));
        toolbar.add(new TabRemoveAction(textarea));
        getContentPane().add(toolbar, /*NOI18N*/"North");

        // Registered last, after tableView holds data, so the first selection event always finds
        // data to read.
        tableView.getSelectionModel().addListSelectionListener(new TableSelectionListener());

        setTitle(tableInfo.getSqlTableName() + " (" + data.getRecordCount() + " records)");
        setSize(640, 480);
    }

    public String getSql() {
        // With a table name of EMP and tab text "where id = 1" this gives "select * from EMP where
        // id = 1".
        return defaultSql + " " + textarea.getCurrentText();
    }

    /**
     * Replaces the listed rows, tells the record view its contents changed and updates the title's
     * record count.
     */
    public void setData(DbData data) {
        tableView.updateData(data);
        ((AbstractTableModel)recordView.getModel()).fireTableDataChanged();
        setTitle(tableInfo.getSqlTableName() + " (" + data.getRecordCount() + " records)");
    }

    /**
     * A structure change makes the table view rebuild its columns, not only its rows.
     */
    public void refresh() {
        ((AbstractTableModel)tableView.getModel()).fireTableStructureChanged();
        ((AbstractTableModel)recordView.getModel()).fireTableDataChanged();
    }

    class TableSelectionListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Skips intermediate events while the selection is still being dragged.
            if (! e.getValueIsAdjusting()) {
                DbData data = tableView.data;
                // The anchor is -1 with no selection, and may exceed the row count after new data
                // is loaded; both cases clear the record view with null.
                int index = tableView.getSelectionModel().getAnchorSelectionIndex();
                if (0 <= index && index < data.getRecordCount()) {
                    Object[] rec = data.getRecord(index);
                    recordView.setRecord(data.tableInfo, rec);
                } else {
                    recordView.setRecord(data.tableInfo, null);
                }
            }
        }
    }

    class OpenSqlFrameAction extends AbstractAction {
        TordeDex tools;

        public OpenSqlFrameAction(TordeDex tools) {
            super(/*NOI18N*/"SQLウィンドウ");
            putValue(SHORT_DESCRIPTION, /*NOI18N*/"SQLウィンドウを開きます");
            putValue(LONG_DESCRIPTION, /*NOI18N*/"SQLウィンドルを開きます");
            putValue(SMALL_ICON, Global.getImageIcon(/*NOI18N*/"/resources/SQLView.png"));
            this.tools = tools;
        }

        public void actionPerformed(ActionEvent ev) {
            try {
                // Builds the same string as getSql.
                String sql = defaultSql + " " + textarea.getCurrentText();
                tools.openSqlFrame(tableInfo.db, sql);
            } catch (Exception e) {
                // Any failure is shown as an error dialog owned by this frame rather than
                // propagated.
                tools.showMessage(DbTableFrame.this, "テーブルを開くことができません", e, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * フィルタの処理のためKey入力を処理する
     */
    class SqlKeyListener extends KeyAdapter {
        public void keyReleased(KeyEvent e) {
            // Only Shift+Enter runs the query; plain Enter is left to the text area.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown()) {
                refreshAction.executeQuery();
            }
        }
    }
}
