/*
 * Builds UPDATE statements for the records selected in a table view or a result-set view and opens
 * them in an editable text window. Each statement sets every column to the record's current value
 * and identifies the row by the primary-key columns when the table has any, otherwise by every
 * column. appendCondition writes each condition, using is null for null values.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.ColumnInfo;
import tordedex.model.DbData;
import tordedex.model.DbException;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;
import tordedex.view.DbResultSetView;
import tordedex.view.DbTableView;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * 選択されたレコードのUPDATE文を作り、編集できるテキストウィンドウに表示する。
 * 全カラムに今の値を設定し、主キーがあれば主キー、なければ全カラムの値でレコードを特定する。
 */
public class CreateUpdateAction extends AbstractAction {
    TordeDex tools;
    VvDatabase db;
    DbTableView tableView;
    /**
     * The public constructor used sets one of the two views; the other stays null.
     */
    DbResultSetView resultSetView;

    public CreateUpdateAction(TordeDex tools, VvDatabase db, DbTableView view) {
        this(tools, db);
        this.tableView = view;
    }

    public CreateUpdateAction(TordeDex tools, VvDatabase db, DbResultSetView view) {
        this(tools, db);
        this.resultSetView = view;
    }

    private CreateUpdateAction(TordeDex tools, VvDatabase db) {
        super("UPDATE文を作成(U)");
        putValue(MNEMONIC_KEY, new Integer('U'));
        putValue(SHORT_DESCRIPTION, "選択されたレコードのUPDATE文を作成します");
        putValue(LONG_DESCRIPTION, "選択されたレコードのUPDATE文を作成します");
        this.tools = tools;
        this.db = db;
    }

    public void actionPerformed(ActionEvent ev) {
        DbData data = (tableView != null) ? tableView.data : resultSetView.data;
        TableInfo info = (TableInfo)data.tableInfo;
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < data.getRecordCount(); r++) {
            boolean selected = (tableView != null) ? tableView.isSelectedRecord(r) : resultSetView.isRowSelected(r);
            if (!selected) {
                continue;
            }
            // Record values are indexed like the table's columns, so rec[i] belongs to
            // getColumnInfo(i).
            Object[] rec = data.getRecord(r);
            sb.append("update ");
            sb.append(info.getSqlTableName());
            // Each clause goes on its own line; with columns A and B and key A the text reads
            // update T set A=…, then ,B=…, then where A=…; and a semicolon.
            sb.append(" set \n    ");
            for (int i = 0; i < info.getColumnCount(); i++) {
                if (i != 0) {
                    sb.append("\n    ,");
                }
                ColumnInfo col = info.getColumnInfo(i);
                // The SET list writes a null through getValueStr like any other value; only the
                // WHERE side needs the is null form.
                sb.append(col.columnName + "=" + db.getValueStr(col, rec[i]));
            }
            sb.append("\nwhere ");
            // A null or empty pkList falls back to matching on every column.
            if (info.pkList != null && info.pkList.size() > 0) {
                for (int i = 0; i < info.pkList.size(); i++) {
                    if (i != 0) {
                        sb.append("\n    and ");
                    }
                    // Key columns are found by name, so conditions follow the order of pkList, not
                    // the column order.
                    int index = info.getColumnIndexByName((String)info.pkList.get(i));
                    appendCondition(sb, info.getColumnInfo(index), rec[index]);
                }
            } else {
                // Without a key, every column value of the record must match.
                for (int i = 0; i < info.getColumnCount(); i++) {
                    if (i != 0) {
                        sb.append("\n    and ");
                    }
                    appendCondition(sb, info.getColumnInfo(i), rec[i]);
                }
            }
            sb.append(";\n");
        }
        Component parent = (tableView != null) ? (Component)tableView : resultSetView;
        // Nothing selected leaves the buffer empty, since each selected record adds at least
        // "update ".
        if (sb.length() == 0) {
            tools.showMessage(parent, "レコードが選択されていません。", null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            tools.openTextFrame("UPDATE " + info.getSqlTableName(), sb.toString(), true);
        } catch (DbException e) {
            tools.showMessage(parent, "エラーが発生しました", e, JOptionPane.ERROR_MESSAGE);
        }
    }

    /** 「カラム=値」の条件を書く。NULLは = では一致しないので is null にする */
    private void appendCondition(StringBuffer sb, ColumnInfo col, Object value) {
        // Example: column NOTE holding null yields "NOTE is null", because NOTE=NULL never matches
        // in SQL.
        if (value != null) {
            sb.append(col.columnName + "=" + db.getValueStr(col, value));
        } else {
            sb.append(col.columnName + " is null");
        }
    }
}
