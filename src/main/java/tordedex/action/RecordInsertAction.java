package tordedex.action;

import tordedex.Global;
import tordedex.model.DbData;
import tordedex.model.EditingRecord;
import tordedex.model.TableInfo;
import tordedex.view.DbTableFrame2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Appends new rows filled with the table's default values, in mode 0 for RecordExecuteAction.
 */
public class RecordInsertAction extends AbstractAction {
    DbTableFrame2 frame;

    public RecordInsertAction(final DbTableFrame2 frame) {
        super("RecordInsert");
        assert frame != null;
        this.frame = frame;
        putValue("ShortDescription",
            "新しいレコードをデフォルト値で作成します");
        putValue("LongDescription",
            "新しいレコードをデフォルト値で作成します");
        putValue("SmallIcon", Global.getImageIcon("/resources/RecordInsert.png"));
    }

    public void actionPerformed(final ActionEvent ev) {
        DbData data = frame.tableView.data;
        boolean[] sels = frame.tableView.getSheet().getSelectionArray(1);
        TableInfo tableInfo = (TableInfo) data.tableInfo;

        int count = 0;
        // Selected rows are only counted, never read. For example, three selected rows give three
        // new rows at the end.
        for (int i = 0; i < sels.length; i++) {
            if (sels[i]) {
                data.addRecord(new EditingRecord(0,
                        tableInfo.createDefaultRecord()));
                count++;
            }
        }
        // With no selection, one row is still added.
        if (count == 0) {
            data.addRecord(new EditingRecord(0,
                    tableInfo.createDefaultRecord()));
        }
        frame.setData(data);
        frame.updateActionState();
    }
}
