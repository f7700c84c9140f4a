/*
 * Builds INSERT statements for the records selected in a table view or a result-set view and opens
 * them in an editable text window. Each statement comes from DbData.createInsertSql with the
 * record wrapped as an INSERT EditingRecord, and statements are joined with a semicolon and
 * newline. Which view is read is fixed by the public constructor used.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.DbData;
import tordedex.model.DbException;
import tordedex.model.EditingRecord;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;
import tordedex.view.DbResultSetView;
import tordedex.view.DbTableView;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * 選択されたレコードのINSERT文を作り、編集できるテキストウィンドウに表示する。
 * 文はレコードの挿入を実行するときと同じ (DbData.createInsertSql)。
 */
public class CreateInsertAction extends AbstractAction {
    TordeDex tools;
    VvDatabase db;
    /**
     * The public constructor used sets one of tableView and resultSetView; every branch below
     * tests tableView for null to pick the source.
     */
    DbTableView tableView;
    DbResultSetView resultSetView;

    public CreateInsertAction(TordeDex tools, VvDatabase db, DbTableView view) {
        this(tools, db);
        this.tableView = view;
    }

    public CreateInsertAction(TordeDex tools, VvDatabase db, DbResultSetView view) {
        this(tools, db);
        this.resultSetView = view;
    }

    private CreateInsertAction(TordeDex tools, VvDatabase db) {
        super("INSERT文を作成(I)");
        // The mnemonic is the key code of 'I' boxed as an Integer, the form MNEMONIC_KEY takes.
        putValue(MNEMONIC_KEY, new Integer('I'));
        putValue(SHORT_DESCRIPTION, "選択されたレコードのINSERT文を作成します");
        putValue(LONG_DESCRIPTION, "選択されたレコードのINSERT文を作成します");
        this.tools = tools;
        this.db = db;
    }

    public void actionPerformed(ActionEvent ev) {
        // Both views keep their records in a DbData, so the loop below is shared.
        DbData data = (tableView != null) ? tableView.data : resultSetView.data;
        TableInfo info = (TableInfo)data.tableInfo;
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < data.getRecordCount(); r++) {
            // Rows are tested by record index, so r must line up with the record order of DbData
            // in either view.
            boolean selected = (tableView != null) ? tableView.isSelectedRecord(r) : resultSetView.isRowSelected(r);
            if (!selected) {
                continue;
            }
            // 挿入の実行 (RecordExecuteAction) と同じ DbData の INSERT 文を使う
            sb.append(data.createInsertSql(db, new EditingRecord(DbData.INSERT, data.getRecord(r))));
            // Example: two selected records yield two statements, each followed by a semicolon and
            // newline.
            sb.append(";\n");
        }
        Component parent = (tableView != null) ? (Component)tableView : resultSetView;
        // An empty buffer means no record was selected, since each selected record adds at least
        // the terminator.
        if (sb.length() == 0) {
            tools.showMessage(parent, "レコードが選択されていません。", null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // The window title is "INSERT " followed by the table's SQL name.
            tools.openTextFrame("INSERT " + info.getSqlTableName(), sb.toString(), true);
        } catch (DbException e) {
            tools.showMessage(parent, "エラーが発生しました", e, JOptionPane.ERROR_MESSAGE);
        }
    }
}
