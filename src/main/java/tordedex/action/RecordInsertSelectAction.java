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

/**
 * Appends new mode-0 rows that start from the selected records, for RecordExecuteAction to insert.
 */
public class RecordInsertSelectAction extends AbstractAction {
    DbTableFrame2 frame;

    public RecordInsertSelectAction(final DbTableFrame2 frame) {
        super("RecordInsertSelect");
        assert frame != null;
        this.frame = frame;
        putValue("ShortDescription",
            "選択されたレコードを初期値とした新しいレコードを作成します");
        putValue("LongDescription",
            "選択されたレコードを初期値とした新しいレコードを作成します");
        putValue("SmallIcon",
            Global.getImageIcon("/resources/RecordInsertSelect.png"));
    }

    public void actionPerformed(final ActionEvent ev) {
        final TordeDex tools = TordeDex.theApp;
        DbData data = frame.tableView.data;
        boolean[] sels = frame.tableView.getSheet().getSelectionArray(1);
        if (SxTextUtilities.search(sels, true) == -1) {
            tools.showMessage(frame,
                "レコードが選択されていません。", null,
                JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The whole selection is checked before anything is added. A row already in edit cannot
        // serve as a starting record.
        for (int i = 0; i < sels.length; i++) {
            if (sels[i] && data.getMode(i) != -1) {
                tools.showMessage(frame,
                    "すでに編集中のレコードがあります。", null,
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // sels is sized before rows are appended, so new rows at the end are never visited. For
        // example, with 2 of 10 rows selected, records 10 and 11 are added.
        for (int i = 0; i < sels.length; i++) {
            if (sels[i]) {
                data.addRecord(new EditingRecord(0,
                        data.getRecord(i)));
            }
        }
        frame.setData(data);
        frame.updateActionState();
    }
}
