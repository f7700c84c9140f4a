/*
 * Shows one table as an editable sheet under a fixed "select * from" query. The user types the
 * rest of the query in tabs, and getSql joins the two. Record actions mark rows in DbData, and
 * updateActionState enables each toolbar button from the row selection and those marks. It runs
 * after construction and on each selection change. The actions receive this frame and call back
 * into getSql, setData and updateActionState.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.action.ExecuteCommitAction;
import tordedex.action.ExecuteQueryAction;
import tordedex.action.RecordDeleteAction;
import tordedex.action.RecordEditCancelAction;
import tordedex.action.RecordExecuteAction;
import tordedex.action.RecordInsertAction;
import tordedex.action.RecordInsertSelectAction;
import tordedex.action.RecordUpdateAction;
import tordedex.action.TabAddAction;
import tordedex.action.TabRemoveAction;
import tordedex.model.DbData;
import tordedex.model.DbException;
import tordedex.model.TableInfo;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import net.sourceforge.dalrevia.SxUtilities;
import net.sourceforge.dalrevia.jspread.JSpreadConstant;
import net.sourceforge.dalrevia.jspread.JSpreadSelectionEvent;
import net.sourceforge.dalrevia.jspread.JSpreadSelectionListener;

/**
 * テーブルを表示し、レコードを編集するウィンドウ。
 * 挿入・更新・削除はレコードに印を付けるだけで、実行ボタンでデータベースに反映する。
 */
public class DbTableFrame2 extends JFrame implements IMenuEnable {
    /**
     * Its column information is loaded in the constructor before the first query.
     */
    public TableInfo tableInfo;

    /** 内部SQL。ユーザが変更可能なSQLは含んでいない。 */
    String defaultSql;

    public DbTableView tableView = null;

    JTabbedTextArea textarea;

    /** クエリを再実行するアクション */
    ExecuteQueryAction refreshAction = new ExecuteQueryAction(this);

    RecordInsertAction insertAction = new RecordInsertAction(this);
    RecordInsertSelectAction insertSelectAction = new RecordInsertSelectAction(this);
    RecordUpdateAction updateAction = new RecordUpdateAction(this);
    RecordDeleteAction deleteAction = new RecordDeleteAction(this);
    RecordEditCancelAction editCancelAction = new RecordEditCancelAction(this);
    RecordExecuteAction executeAction = new RecordExecuteAction(this);
    ExecuteCommitAction commitAction;
    ExecuteCommitAction rollbackAction;
    TabAddAction tabAddAction;
    TabRemoveAction tabRemoveAction;

    /**
     * テーブルを読み込んでウィンドウを構築します。
     *
     * @param tableInfo 表示するテーブル
     */
    public DbTableFrame2(TableInfo tableInfo) throws DbException {
        this.tableInfo = tableInfo;

        // カラム情報の取得
        tableInfo.updateColumnInfoList();

        setIconImage(Global.getImage("/resources/TableView.png"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // 編集用のテーブルデータを取得
        defaultSql = "select * from " + tableInfo.getSqlTableName();
        DbData data = tableInfo.db.queryTable(tableInfo, defaultSql, true);

        // テーブルのレコード一覧(スクロールビューを含む)
        tableView = new DbTableView(data);

        // カレントデータのフィルタを行うSQLエリア
        textarea = new JTabbedTextArea(tableInfo.db, new SqlKeyListener());
        // Because the starting text is a SQL "--" comment, a refresh before the user edits it
        // appends only a comment to the fixed query.
        textarea.addTextArea("-- ここにwhere句以降を記述してください");

        commitAction = new ExecuteCommitAction(this, tableInfo.db, "commit", null);
        rollbackAction = new ExecuteCommitAction(this, tableInfo.db, "rollback", null);
        tabAddAction = new TabAddAction(textarea);
        tabRemoveAction = new TabRemoveAction(textarea);

        JPanel top = new JPanel(new BorderLayout());
        // 固定部分のSQLは変更できない
        JTextField label = new JTextField(defaultSql);
        label.setEditable(false);
        label.setBorder(null);
        SxUtilities.addPopupMenuMouseListener(label);
        label.setFont(TordeDex.theApp.doc.getFont());
        top.add(label, BorderLayout.NORTH);
        top.add(textarea, BorderLayout.CENTER);

        JSplitPane sp1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        sp1.setTopComponent(top);
        sp1.setBottomComponent(tableView);
        sp1.setOneTouchExpandable(true);
        // Gives the SQL area a quarter of any extra height and the table the other three quarters.
        sp1.setResizeWeight(0.25);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(sp1, BorderLayout.CENTER);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.add(refreshAction);
        toolbar.addSeparator();
        toolbar.add(insertAction);
        toolbar.add(insertSelectAction);
        toolbar.add(updateAction);
        toolbar.add(deleteAction);
        toolbar.add(editCancelAction);
        toolbar.addSeparator();
        toolbar.add(executeAction);
        toolbar.add(commitAction);
        toolbar.add(rollbackAction);
        toolbar.addSeparator();
        toolbar.add(tabAddAction);
        toolbar.add(tabRemoveAction);
        getContentPane().add(toolbar, BorderLayout.NORTH);

        // 選択が変わるたびにボタンの有効無効を更新する
        tableView.addSelectionListener(new JSpreadSelectionListener() {
            public void valueChanged(JSpreadSelectionEvent event) {
                updateActionState();
            }
        });

        // With 12 records the title becomes "EMP (12 records)". setData rebuilds it in the same
        // way after each refresh.
        setTitle(tableInfo.getSqlTableName() + " (" + data.getRecordCount() + " records)");
        setSize(640, 480);
        // Called once here so the buttons start out right before any selection event arrives.
        updateActionState();
    }

    /** 固定部分のSQLにフィルタのタブの文字列を続けたSQLを取得する */
    public String getSql() {
        // "select * from EMP" and the tab text "where ID = 1" give "select * from EMP where ID =
        // 1". An empty tab leaves a trailing space.
        return defaultSql + " " + textarea.getCurrentText();
    }

    /** データを表示し直す */
    public void setData(DbData data) {
        // The new data is set first, so the redraw and the record count both use it.
        tableView.updateData(data);
        tableView.再描画();
        setTitle(tableInfo.getSqlTableName() + " (" + data.getRecordCount() + " records)");
    }

    /** 選択されたレコードと編集中のレコードに応じてボタンの有効無効を更新する */
    public void updateActionState() {
        DbData data = tableView.data;
        boolean[] sels = tableView.getSheet().getSelectionArray(JSpreadConstant.ROW);
        // 選択されたレコードがあるか、そのうち編集中のものがあるか
        boolean selected = false;
        boolean selectedEditing = false;
        // Both bounds are checked, because the selection array and the record count may differ in
        // length. With rows 0 and 2 selected and row 2 marked, selected and selectedEditing are
        // both true. The next lines then disable insert-select, update and delete and enable only
        // edit-cancel.
        for (int i = 0; i < sels.length && i < data.getRecordCount(); i++) {
            if (sels[i]) {
                selected = true;
                if (data.getMode(i) != DbData.NONE) {
                    selectedEditing = true;
                }
            }
        }
        // 実行するレコードがあるか
        boolean editing = false;
        // This scans every record, not just the selection, because execute applies all marked
        // records.
        for (int i = 0; i < data.getRecordCount(); i++) {
            if (data.getMode(i) != DbData.NONE) {
                editing = true;
                break;
            }
        }
        insertSelectAction.setEnabled(selected && !selectedEditing);
        updateAction.setEnabled(selected && !selectedEditing);
        deleteAction.setEnabled(selected && !selectedEditing);
        editCancelAction.setEnabled(selectedEditing);
        executeAction.setEnabled(editing);
        // The last remaining tab can never be removed.
        tabRemoveAction.setEnabled(textarea.getTabCount() > 1);
    }

    /**
     * フィルタの処理のためKey入力を処理する
     */
    class SqlKeyListener extends KeyAdapter {
        public void keyReleased(KeyEvent e) {
            // Shift+Enter で再検索する
            if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isShiftDown()) {
                // Runs the same refresh as the toolbar button, using getSql with the current tab.
                refreshAction.executeQuery();
            }
        }
    }
}
