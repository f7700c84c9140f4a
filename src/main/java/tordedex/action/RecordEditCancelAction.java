/*
 * Reverts selected rows that carry an edit mode to their state before editing, through
 * DbData.editCancel. It refuses to act when nothing is selected or when every selected row is in
 * mode NONE, and in both cases the data is left untouched. Afterwards the frame receives the data
 * again and recomputes which actions are enabled.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.model.DbData;
import tordedex.view.DbTableFrame2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import net.sourceforge.dalrevia.SxTextUtilities;
import net.sourceforge.dalrevia.jspread.JSpreadConstant;

/**
 * Reverts selected rows that are in edit. Selected rows in mode NONE are passed over.
 */
public class RecordEditCancelAction extends AbstractAction {
    /**
     * Frame that supplies the sheet selection and the DbData; the constructor asserts it is
     * non-null.
     */
    DbTableFrame2 frame;

    public RecordEditCancelAction(final DbTableFrame2 frame) {
        super("RecordUndo");
        assert frame != null;
        this.frame = frame;
        putValue(SHORT_DESCRIPTION,
            "選択されたレコードを編集前の状態に戻します");
        putValue(LONG_DESCRIPTION,
            "選択されたレコードを編集前の状態に戻します");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/EditUndo.png"));
    }

    public void actionPerformed(final ActionEvent ev) {
        final TordeDex tools = TordeDex.theApp;
        DbData data = frame.tableView.data;
        boolean[] sels = frame.tableView.getSheet().getSelectionArray(JSpreadConstant.ROW);

        // search returns -1 when no flag equals true, which means no row is selected.
        if (SxTextUtilities.search(sels, true) == -1) {
            tools.showMessage(frame,
                "レコードが選択されていません。", null,
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // One selected edited row is enough: with rows 0 (NONE) and 1 (UPDATE) selected, the check
        // passes and only row 1 is cancelled.
        boolean found = false;
        for (int i = 0; i < sels.length; i++) {
            if (sels[i] && data.getMode(i) != DbData.NONE) {
                found = true;
                break;
            }
        }

        if (!found) {
            tools.showMessage(frame,
                "編集中のレコードは選択されていません。", null,
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // iterate backwards so that cancelling a row does not shift the rows still to visit
        for (int i = sels.length - 1; i >= 0; i--) {
            if (sels[i] && data.getMode(i) != DbData.NONE) {
                data.editCancel(i);
            }
        }
        // The same DbData is passed back so the frame shows the reverted rows and updates its
        // action states.
        frame.setData(data);
        frame.updateActionState();
    }

}
