/*
 * Appends new rows in mode INSERT to the frame's DbData, each built from
 * TableInfo.createDefaultRecord. One row is appended per selected row, or a single row when
 * nothing is selected. The contents of the selected rows are not used.
 */
package tordedex.action;

import tordedex.Global;
import tordedex.model.DbData;
import tordedex.model.EditingRecord;
import tordedex.model.TableInfo;
import tordedex.view.DbTableFrame2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import net.sourceforge.dalrevia.jspread.JSpreadConstant;

/**
 * Appends new rows filled with the table's default values, in mode INSERT for RecordExecuteAction.
 */
public class RecordInsertAction extends AbstractAction {
    DbTableFrame2 frame;

    public RecordInsertAction(final DbTableFrame2 frame) {
        super("RecordInsert");
        assert frame != null;
        this.frame = frame;
        putValue(SHORT_DESCRIPTION,
            "新しいレコードをデフォルト値で作成します");
        putValue(LONG_DESCRIPTION,
            "新しいレコードをデフォルト値で作成します");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/RecordInsert.png"));
    }

    public void actionPerformed(final ActionEvent ev) {
        DbData data = frame.tableView.data;
        boolean[] sels = frame.tableView.getSheet().getSelectionArray(JSpreadConstant.ROW);
        TableInfo tableInfo = (TableInfo) data.tableInfo;

        int count = 0;
        // The selection only decides how many rows are added: with rows 2 and 5 selected, two
        // default rows are appended and rows 2 and 5 stay unchanged.
        for (int i = 0; i < sels.length; i++) {
            if (sels[i]) {
                data.addRecord(new EditingRecord(DbData.INSERT,
                        tableInfo.createDefaultRecord()));
                count++;
            }
        }
        // With an empty selection one default row is still appended.
        if (count == 0) {
            data.addRecord(new EditingRecord(DbData.INSERT,
                    tableInfo.createDefaultRecord()));
        }
        frame.setData(data);
        frame.updateActionState();
    }
}
