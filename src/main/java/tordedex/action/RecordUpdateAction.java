/*
 * Switches the selected rows of the frame's DbData into mode UPDATE. Each record is wrapped in an
 * EditingRecord at its own index, so the row can be edited in place. It first checks that some row
 * is selected and that none already has an edit mode; otherwise it shows an error and changes
 * nothing. The frame is then given the data again and its action states are refreshed.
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
 * Puts selected rows into mode UPDATE for editing in place. The database changes only when
 * RecordExecuteAction runs.
 */
public class RecordUpdateAction extends AbstractAction {
    DbTableFrame2 frame;

    public RecordUpdateAction(final DbTableFrame2 frame) {
        super("RecordUpdate");
        assert frame != null;
        this.frame = frame;
        putValue(SHORT_DESCRIPTION,
            "選択されたレコードを編集します");
        putValue(LONG_DESCRIPTION,
            "選択されたレコードを編集します");
        putValue(SMALL_ICON,
            Global.getImageIcon("/resources/RecordUpdate.png"));
    }

    public void actionPerformed(final ActionEvent ev) {
        final TordeDex tools = TordeDex.theApp;
        DbData data = frame.tableView.data;
        // Row flags, indexed like the records in data.
        boolean[] sel = frame.tableView.getSheet().getSelectionArray(JSpreadConstant.ROW);

        boolean exist = false;
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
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

        // All selected rows are checked before any is wrapped, so a selection such as rows 1
        // (NONE) and 2 (INSERT) changes neither row.
        for (int i = 0; i < sel.length; i++) {
            if (sel[i] && data.getMode(i) != DbData.NONE) {
                tools.showMessage(frame,
                    "すでに編集中のレコードがあります。", null,
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // setRecord keeps each row at its index, unlike the insert actions, which append.
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                data.setRecord(i, new EditingRecord(DbData.UPDATE,
                        data.getRecord(i)));
            }
        }
        // Console markers trace progress through setData and updateActionState.
        System.out.println("B");

        frame.setData(data);
        System.out.println("C");
        frame.updateActionState();
        System.out.println("D");
    }
}
