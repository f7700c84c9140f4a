/*
 * Shows the definition of one selected table, taken from the main tree or from a favourite table,
 * in a text window. getDefinition builds the text as tab-separated lines, first the table's name,
 * type and remarks and then one row per column, and OpenDatabaseDefinitionAction calls it for each
 * table of a whole database.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.ColumnInfo;
import tordedex.model.DbException;
import tordedex.model.FavoriteTable;
import tordedex.model.TableInfo;
import tordedex.view.DbTreeFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * 選択したテーブル (またはお気に入りのテーブル) の定義をテキストウィンドウに表示する。
 */
public class OpenTableDefinitionAction extends AbstractAction {

    TordeDex tools;

    public OpenTableDefinitionAction(TordeDex tools) {
        super("テーブル定義の表示");
        putValue(SHORT_DESCRIPTION, "テーブル定義を表示します");
        putValue(LONG_DESCRIPTION, "テーブル定義を表示します");
        this.tools = tools;
    }

    public void actionPerformed(ActionEvent ev) {
        DbTreeFrame frame = tools.getTreeFrame();
        try {
            TableInfo table = null;
            // Tab 0 is the database tree; otherwise a selected favourite table is resolved,
            // connecting if needed.
            if (frame.tab.getSelectedIndex() == 0) {
                table = frame.getTree().getSelectedTableInfo();
            } else {
                Object obj = frame.getFavTree().getSelectionNodeObject();
                if (obj instanceof FavoriteTable) {
                    // null from getTableInfo means the login was cancelled.
                    table = CountListAction.getTableInfo(tools, (FavoriteTable) obj);
                }
            }
            // Nothing selected, a non-table selection or a cancel ends here without a message.
            if (table == null) return;
            frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            tools.openTextFrame(table.getSqlTableName() + " テーブル定義", getDefinition(table), false);
        } catch (DbException e) {
            tools.showMessage(frame, "テーブル定義を取得できません", e, JOptionPane.ERROR_MESSAGE);
        } finally {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * テーブル定義の文字列 (タブ区切り)。カラムごとに名前、型、主キーの位置、NULL可、
     * デフォルト値、備考。
     */
    static String getDefinition(TableInfo table) throws DbException {
        // updateColumnInfoList runs before the column list is read below, and any DbException it
        // throws reaches the caller.
        table.updateColumnInfoList();
        StringBuffer buf = new StringBuffer();
        buf.append("テーブル名\t").append(table.getSqlTableName()).append("\n");
        buf.append("タイプ\t").append(table.getTableType()).append("\n");
        buf.append("備考\t").append(nvl(table.getRemarks())).append("\n");
        // Column header row; each line below fills these six cells in the same order.
        buf.append("カラム名\t型\tPK\tNULL可\tデフォルト\t備考\n");
        ArrayList cols = table.getColumnInfoList();
        for (int i = 0; i < cols.size(); i++) {
            ColumnInfo col = (ColumnInfo) cols.get(i);
            // -1 means the column is not in the primary key and leaves the PK cell empty;
            // otherwise its key position is written, such as 1 for the first key column.
            int pk = table.getPrimaryKeySeq(col.columnName);
            buf.append(col.columnName).append("\t");
            buf.append(table.db.getTypeStr(col)).append("\t");
            buf.append(pk == -1 ? "" : String.valueOf(pk)).append("\t");
            // Null properties become empty cells so each line keeps its six tab-separated fields.
            buf.append(nvl(col.isNullable)).append("\t");
            buf.append(nvl(col.columnDefault)).append("\t");
            buf.append(nvl(col.remarks)).append("\n");
        }
        return buf.toString();
    }

    /**
     * Maps null to the empty string so it can be appended without printing "null".
     */
    static String nvl(String str) {
        return str == null ? "" : str;
    }
}
