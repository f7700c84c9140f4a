/*
 * Marks the selected rows of the frame's DbData for deletion by wrapping each record in an
 * EditingRecord with mode DELETE at its own index. It first checks that at least one row is
 * selected and that none of them already has an edit mode. If either check fails it shows an error
 * and changes nothing. Afterwards the frame receives the same data again and refreshes which
 * actions are enabled.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbData;
import tordedex.model.EditingRecord;
import tordedex.view.DbTableFrame2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import net.sourceforge.dalrevia.jspread.JSpreadConstant;

/**
 * Marks selected rows in mode DELETE. Nothing is sent to the database until RecordExecuteAction
 * builds and runs SQL for that mode.
 */
public class RecordDeleteAction extends AbstractAction {
    /**
     * Frame that supplies both the sheet selection and the DbData; the constructor asserts it is
     * non-null.
     */
    DbTableFrame2 frame;

    public RecordDeleteAction(final DbTableFrame2 frame) {
        super("RecordDelete");
        assert frame != null;
        this.frame = frame;
        putValue(SHORT_DESCRIPTION,
            "選択されたレコードを削除します");
        putValue(LONG_DESCRIPTION,
            "選択されたレコードを削除します");
        putValue(SMALL_ICON, Global.recordDeleteIcon);
    }

    public void actionPerformed(final ActionEvent ev) {
        final TordeDex tools = TordeDex.theApp;
        DbData data = frame.tableView.data;
        // One flag per row, so index i of this array addresses record i of data.
        boolean[] sels = frame.tableView.getSheet().getSelectionArray(JSpreadConstant.ROW);

        boolean exist = false;
        for (int i = 0; i < sels.length; i++) {
            if (sels[i]) {
                exist = true;
                break;
            }
        }

        if (!exist) {
            tools.showMessage(frame,
                "レコードが選択されていません。", null,
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Every selected row is checked before any is wrapped, so a selection such as rows 1
        // (NONE) and 2 (UPDATE) leaves both rows as they are.
        for (int i = 0; i < sels.length; i++) {
            if (sels[i] && data.getMode(i) != DbData.NONE) {
                tools.showMessage(frame,
                    "すでに編集中のレコードがあります。", null,
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        for (int i = 0; i < sels.length; i++) {
            if (sels[i]) {
                data.setRecord(i, new EditingRecord(DbData.DELETE,
                        data.getRecord(i)));
            }
        }
        // Handing the data back lets the frame redraw the new modes before the action states are
        // recomputed.
        frame.setData(data);
        frame.updateActionState();
    }
}
