/*
 * Appends one INSERT row for each selected row, each wrapping that row's record, to the frame's
 * DbData. It stops with an error message when nothing is selected or when any selected row already
 * has an edit mode, and in either case adds nothing. The selected rows keep mode NONE; only the
 * appended rows are later inserted by the execute action.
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

import net.sourceforge.dalrevia.SxTextUtilities;
import net.sourceforge.dalrevia.jspread.JSpreadConstant;

/**
 * Appends new rows in mode INSERT that start from the selected records, for RecordExecuteAction
 * to insert.
 */
public class RecordInsertSelectAction extends AbstractAction {
    DbTableFrame2 frame;

    public RecordInsertSelectAction(final DbTableFrame2 frame) {
        super("RecordInsertSelect");
        assert frame != null;
        this.frame = frame;
        putValue(SHORT_DESCRIPTION,
            "選択されたレコードを初期値とした新しいレコードを作成します");
        putValue(LONG_DESCRIPTION,
            "選択されたレコードを初期値とした新しいレコードを作成します");
        putValue(SMALL_ICON,
            Global.getImageIcon("/resources/RecordInsertSelect.png"));
    }

    public void actionPerformed(final ActionEvent ev) {
        final TordeDex tools = TordeDex.theApp;
        DbData data = frame.tableView.data;
        boolean[] sels = frame.tableView.getSheet().getSelectionArray(JSpreadConstant.ROW);
        if (SxTextUtilities.search(sels, true) == -1) {
            tools.showMessage(frame,
                "レコードが選択されていません。", null,
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // All selected rows are checked before the first append, so the request is done in full or
        // not at all.
        for (int i = 0; i < sels.length; i++) {
            if (sels[i] && data.getMode(i) != DbData.NONE) {
                tools.showMessage(frame,
                    "すでに編集中のレコードがあります。", null,
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The bound is the length of the selection array taken before the loop, so rows appended
        // here are never visited; with rows 0 and 3 selected out of four, exactly two rows are
        // appended.
        for (int i = 0; i < sels.length; i++) {
            if (sels[i]) {
                data.addRecord(new EditingRecord(DbData.INSERT,
                        data.getRecord(i)));
            }
        }
        frame.setData(data);
        frame.updateActionState();
    }
}
