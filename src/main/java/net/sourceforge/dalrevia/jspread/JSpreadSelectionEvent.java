/*
 * Immutable description of a selection change, carrying the focus and current row and column from
 * before and after the change, for JSpreadSelectionListener.valueChanged. It can be built from
 * eight ints or from two JSpreadSheet.CurrentFocus objects. Their values are copied into final int
 * fields, so later changes to those objects do not alter the event.
 */
package net.sourceforge.dalrevia.jspread;

import java.util.EventObject;

public class JSpreadSelectionEvent extends EventObject {
    public final int prevFocusRow;
    public final int prevFocusCol;
    public final int prevCurRow;
    public final int prevCurCol;
    public final int nextFocusRow;
    public final int nextFocusCol;
    public final int nextCurRow;
    public final int nextCurCol;
    /**
     * Arguments follow the field order: previous focus, previous current, next focus, next
     * current.
     */
    public JSpreadSelectionEvent(Object source,
            int prev_focus_row,int prev_focus_col,
            int prev_cur_row,int prev_cur_col,
            int next_focus_row,int next_focus_col,
            int next_cur_row,int next_cur_col) {
        super(source);
        this.prevFocusRow = prev_focus_row;
        this.prevFocusCol = prev_focus_col;
        this.prevCurRow = prev_cur_row;
        this.prevCurCol = prev_cur_col;
        this.nextFocusRow = next_focus_row;
        this.nextFocusCol = next_focus_col;
        this.nextCurRow = next_cur_row;
        this.nextCurCol = next_cur_col;
    }
    /**
     * prev and next must be non-null, since their fields are read directly.
     */
    public JSpreadSelectionEvent(Object source,JSpreadSheet.CurrentFocus prev,JSpreadSheet.CurrentFocus next) {
        super(source);
        this.prevFocusRow = prev.focusRow;
        this.prevFocusCol = prev.focusCol;
        this.prevCurRow = prev.curRow;
        this.prevCurCol = prev.curCol;
        this.nextFocusRow = next.focusRow;
        this.nextFocusCol = next.focusCol;
        this.nextCurRow = next.curRow;
        this.nextCurCol = next.curCol;
    }
}
