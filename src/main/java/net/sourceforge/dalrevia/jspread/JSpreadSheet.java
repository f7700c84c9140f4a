/*
 * Holds one sheet's state: cell values in a row-major array indexed by data position, a row and a
 * column header that own the row and column counts, a corner value, and selection flags indexed by
 * view position. A cell or header counts as selected when its explicit flag is set or when it lies
 * in the live range between (curRow, curCol) and (focusRow, focusCol). A value of -1 in curRow or
 * curCol turns that range into a whole-column or whole-row selection. setCellCount and
 * insertValueAt rebuild the data first, then the header infos with view positions renumbered in
 * list order, then fresh, cleared selection arrays.
 */
package net.sourceforge.dalrevia.jspread;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 各シートごと独自に持つ内容
 * 大域内容(Columnの大きさなど)・・・なし
 *
 * Orientation values: 1 = row header, 2 = column header, 3 = corner.
 */
public class JSpreadSheet implements JSpreadConstant
{
    Object[][] data;  // data[row data index][col data index]
    /**
     * The headers, not the dimensions of data, supply the row and column counts that getCellCount
     * returns.
     */
    JSpreadHeader rowHeader,colHeader;
    Object cornerData;  // data painted in the corner part.
    String name;   // title of sheet
    
    // Currently focused component specified by view position.
    int focusCol, focusRow;
    /**
     * Other corner of the live selection range; focusRow and focusCol are the first corner. -1 in
     * curRow means whole columns are selected and -1 in curCol means whole rows.
     */
    int curCol, curRow;
  
    boolean cellSelection[][];  // cellSelection[view row][view col]
    /**
     * Explicit header flags by view position; getHeaderSelection also applies the live range to
     * them.
     */
    boolean rowSelection[], colSelection[];
    boolean cornerSelection;

    /** Allow to resize the row header width by auto. */
    public boolean allowAutoRowHeaderResize = true;
    boolean allowAutoColHeaderResize = true;

    boolean allowRowHeaderReorder = true;
    boolean allowColHeaderReorder = true;

    /** It is whether to paint the column header. */
    boolean colHeaderVisible = true;

    /** It is whether to paint the row header. */
    boolean rowHeaderVisible = true;

    /**
     * sheet's contents:
     *   data[row][] (user object)
     *   rowHeader of header informations
     *   colHeader of header informations
     * 
     * sheet's states:
     *   selection states [r][c]
     *   focus states (row, column)
     */
    JSpreadSheet(JSpread spread, String name, int numRows, int numCols)
    {
        assert name != null;
        assert 0 <= numRows: numRows;
        assert 0 <= numCols: numCols;
        // content
        data = new Object[numRows][numCols];
        rowHeader = new JSpreadHeader(spread, ROW, numRows, 32, 15);
        colHeader = new JSpreadHeader(spread, COLUMN, numCols, 16, 72);
        cornerData = "";
        this.name = name;
        
        // state
        focusRow = 0; focusCol = 0;
        // Both corners start at 0, so the live range initially covers only view cell (0, 0) and
        // getSelection(0, 0) is true.
        curRow = 0; curCol = 0;
    
        // selections
        int numViewRows = rowHeader.getViewCount(), numViewCols = colHeader.getViewCount();
        // Selection arrays are sized by the headers' view counts, not by numRows and numCols.
        cellSelection = new boolean[numViewRows][numViewCols];
        rowSelection = new boolean[numViewRows];
        colSelection = new boolean[numViewCols];
        cornerSelection = false;
    }
    public JSpreadHeader getHeader(int orientation)
    { 
        assert orientation == ROW || orientation == COLUMN : orientation;
        return  orientation == ROW ? rowHeader : colHeader; 
    }

    // data --------------------------------------------------------------------------------

    /** Return an user's value. */
    Object getValueAt(int rowDataIndex, int colDataIndex) { return data[rowDataIndex][colDataIndex]; }
    
    /** 新しい値をセル上に設定する。 */
    void setValueAt(Object value, int rowDataIndex, int columnDataIndex) { 
        data[rowDataIndex][columnDataIndex] = value; 
    }

    /** dataIndexは、ヘッダーに入っているindexでも構わない。その場合、column orientationへの依存を切り離せる。 */
    Object getHeaderValueAt(int orientation, int dataIndex) 
    { 
        // Only the ROW and COLUMN cases check dataIndex against the header's count.
        assert orientation == ROW || orientation == COLUMN || orientation == CORNER : orientation;
        switch (orientation)
        {
        case ROW: assert 0 <= dataIndex && dataIndex < rowHeader.getCount(): dataIndex; return rowHeader.getValueAt(dataIndex);
        case COLUMN: assert 0 <= dataIndex && dataIndex < colHeader.getCount(): dataIndex; return colHeader.getValueAt(dataIndex);
        // The corner has a single value, so dataIndex is ignored.
        case CORNER: return cornerData;
        }
        // Reached only when orientation matches none of the three cases.
        assert false: orientation;
        return null;
    }

    /** dataIndexは、ヘッダーに入っているindexでも構わない。その場合、column orientationへの依存を切り離せる。 */
    void setHeaderValueAt(Object value, int orientation, int dataIndex)
    {
        assert orientation == ROW || orientation == COLUMN : orientation;
        if (orientation == ROW) {
            assert 0 <= dataIndex && dataIndex < rowHeader.getCount(): dataIndex;
            rowHeader.setValueAt(dataIndex, value);
        } else {
            assert 0 <= dataIndex && dataIndex < colHeader.getCount(): dataIndex;
            colHeader.setValueAt(dataIndex, value);
        }
    }

    Object getCornerValue() { return cornerData; }
    void setCornerValue(Object value) { cornerData = value; }
    
    int getCellCount(int orientation)
    { 
        assert orientation == ROW || orientation == COLUMN : orientation;
        return (orientation == ROW ? rowHeader.getCount() : colHeader.getCount());
    }

    /** Fill with a value if the data area is expanded. */
    void setCellCount(int newRowCount, int newColCount, Object initValue)
    {
        assert 0 <= newRowCount: newRowCount;
        assert 0 <= newColCount: newColCount;
        // 1.data
        int oldRowCount = getCellCount(ROW), oldColCount = getCellCount(COLUMN);
        // Returning early when nothing changes keeps the current selection flags, which every real
        // resize clears.
        if (newRowCount == oldRowCount && newColCount == oldColCount) return;
        
        Object[][] newData = new Object[newRowCount][newColCount];
        for (int r = 0; r < newRowCount; r++) 
        {
            for (int c = 0; c < newColCount; c++)
            {
                // The headers are not rebuilt until after this loop, so getCellCount still returns
                // the old counts here. Cells inside the old area are copied and all others get
                // initValue; for example, going from 2×2 to 3×2 copies four cells and fills row 2
                // with initValue.
                if (r < getCellCount(ROW) && c < getCellCount(COLUMN))
                    newData[r][c] = getValueAt(r, c);
                else
                    newData[r][c] = initValue;
            }
        }
        data = newData;
    
        // 2.rowHeader
        if (newRowCount != getCellCount(ROW))
        {
            ArrayList headerInfos = new ArrayList();
            JSpreadHeader header = rowHeader;

            for (int i = 0; i < newRowCount; i++) {
                JSpreadHeader.HeaderInfo info;
                if (i < oldRowCount)
                    info = header.getInfo(i);
                else
                    info = new JSpreadHeader.HeaderInfo(null, header.defaultWidth, i);
                // Kept infos and new ones alike get their list index as viewPosition, so after a
                // resize the view order follows data order.
                info.viewPosition = i;
                headerInfos.add(info);
            }
            // makeDataIndexList is called only after infos has been replaced, so it works from the
            // new list.
            header.infos = headerInfos;
            header.makeDataIndexList();
        }
        // 3.colHeader
        if (newColCount != getCellCount(COLUMN))
        {
            ArrayList headerInfos = new ArrayList();
            JSpreadHeader header = colHeader;
            for (int i = 0; i < newColCount; i++) {
                JSpreadHeader.HeaderInfo info;
                if (i < oldColCount)
                    info = header.getInfo(i);
                else
                    info = new JSpreadHeader.HeaderInfo(null, header.defaultWidth, i);
                info.viewPosition = i;
                headerInfos.add(info);
            }
            header.infos = headerInfos;
            header.makeDataIndexList();
        }
        
        // clean up selection information
        int numViewRows = rowHeader.getViewCount(), numViewCols = colHeader.getViewCount();
        // View counts may have changed, so the selection arrays are reallocated and start out all
        // false.
        cellSelection = new boolean[numViewRows][numViewCols];
        rowSelection = new boolean[numViewRows];
        colSelection = new boolean[numViewCols];
        cornerSelection = false;        
        // Prints the old and new row counts and the row view count to standard output on every
        // resize that changes the size.
        System.out.println(oldRowCount + "->" + newRowCount + " viewCount=" + rowHeader.getViewCount());
    }
    
    /** Insert a new row/column
     * Inserting at "dataIndex" shifts the rows from "dataIndex" on by "count". ex) a new 30th row's index is 29.
     * (if the given argument is wrong parameter, an exception is thrown "java.lang.ArrayIndexOutOfBoundsException"
     * @param dataIndex  -1 indicates add to the last.
     * @param count This argument are limited to at least 1.
     * @param headerValue The new header's value. 
     *   (header values are automatically-generated unique values, and headerValue has no mean.) 
     */
    void insertValueAt(Object value, int header, int dataIndex, int count, Object headerValue)
    {
        assert header != ROW || header != COLUMN: header;
        assert 0 <= dataIndex || dataIndex == -1: dataIndex;
        assert 1 <= count: count;
        
        int rowCount = getCellCount(ROW), colCount = getCellCount(COLUMN);
        // data
        if (header == ROW) {
            Object[][] newData = new Object[rowCount+count][colCount];
            if (dataIndex != -1) {
                // Example: rowCount 3, dataIndex 1, count 2 gives newData rows data[0], two new
                // rows filled with value, then data[1] and data[2].
                for (int r = 0; r < rowCount + count; r++)
                {
                    // Existing rows are not copied; newData holds the same row arrays as data.
                    if (r < dataIndex)
                        newData[r] = data[r];
                    else if (r < dataIndex + count) {
                        newData[r] = new Object[colCount];
                        Arrays.fill(newData[r], value);
                    } else {
                        newData[r] = data[r-count];
                    }
                }
            } else {
                // With -1, the old rows keep positions 0 to rowCount-1 and the new rows follow
                // them.
                System.arraycopy(data, 0, newData, 0, rowCount);
                for (int i = 0; i < count; i++) {
                    newData[rowCount+i] = new Object[colCount];
                    Arrays.fill(newData[rowCount+i], value);
                }
            }
           
            data = newData;
        } else {
            // Each row gets count new columns at dataIndex (-1: after the last column).
            int at = (dataIndex != -1 ? dataIndex : colCount);
            for (int r = 0; r < rowCount; r++) {
                Object[] newRow = new Object[colCount + count];
                // Example: colCount 4, at 1, count 2 gives newRow[0] = old[0], newRow[1..2] =
                // value, and newRow[3..5] = old[1..3].
                System.arraycopy(data[r], 0, newRow, 0, at);
                Arrays.fill(newRow, at, at + count, value);
                System.arraycopy(data[r], at, newRow, at + count, colCount - at);
                data[r] = newRow;
            }
        }

        // header: new infos at the same data index; as in setCellCount, every info goes back to
        // view position i.
        JSpreadHeader h = getHeader(header);
        for (int i = 0; i < count; i++) {
            // With -1, h.getCount() grows on each pass, so every new info is appended at the
            // current end. The 0 view position is overwritten by the loop below.
            h.infos.add(dataIndex != -1 ? dataIndex + i : h.getCount(),
                new JSpreadHeader.HeaderInfo(null, h.defaultWidth, 0));
        }
        // Renumbering every info resets any reordered view to data order.
        for (int i = 0; i < h.getCount(); i++) {
            h.getInfo(i).viewPosition = i;
        }
        h.makeDataIndexList();
        
        // selections
        int numViewRows = rowHeader.getViewCount();
        int numViewCols = colHeader.getViewCount();
        // The selection arrays are rebuilt for the new view counts, so every explicit selection is
        // lost.
        cellSelection = new boolean[numViewRows][numViewCols];
        rowSelection = new boolean[numViewRows];
        colSelection = new boolean[numViewCols];
        cornerSelection = false;        
    }

    // selection --------------------------------------------------------------------------------

    /**
     * This function is unable to obtain a selection status that is equivalent to displaying.
     */
    boolean getSelection(int viewRow, int viewCol)
    {
        assert 0 <= viewRow && viewRow < rowHeader.getViewCount(); 
        assert 0 <= viewCol && viewCol < colHeader.getViewCount();
        // An explicit cell flag wins. Otherwise the cell must lie between the two corners in each
        // axis, inclusive, in either order.
        if (cellSelection[viewRow][viewCol])
            return true;
        // Column mode ignores viewRow. For example, with curCol 2 and focusCol 5, viewCol 3 is
        // true and viewCol 6 is false because it is greater than both.
        if (curRow == -1) {
            // column selection
            if (viewCol < curCol && viewCol < focusCol) return false; 
            if (viewCol > curCol && viewCol > focusCol) return false;
            return true;
        } else if (curCol == -1) {
            // row selection
            if (viewRow < curRow && viewRow < focusRow) return false; 
            if (viewRow > curRow && viewRow > focusRow) return false;
            return true;
        } else {
            // A cell is outside the rectangle only when it is beyond both corners on the same side
            // of some axis.
            if (viewRow < curRow && viewRow < focusRow) return false; 
            if (viewRow > curRow && viewRow > focusRow) return false;
            if (viewCol < curCol && viewCol < focusCol) return false; 
            if (viewCol > curCol && viewCol > focusCol) return false;
            return true;
        }
    }
    public boolean[] getSelectionArray(int rowcol)
    {
        assert rowcol == ROW || rowcol == COLUMN: rowcol;
        if (rowcol == ROW) {
            boolean[] result = new boolean[rowHeader.getViewCount()];
            if (curRow == -1) {
                // In column mode every row touches the selection, so every entry is true.
                for (int r = 0; r < result.length; r++) result[r] = true;
                return result;
            } 
            for (int r = 0; r < result.length; r++) {
                // Rows outside the live row range are marked only if some explicit cell flag is
                // set in that row. Rows inside the range are always marked.
                if (r < curRow && r < focusRow || r > curRow && r > focusRow) {
                    for (int c = 0; c < colHeader.getViewCount(); c++) {
                        if (cellSelection[r][c]) {
                            result[r] = true;
                            break;
                        }
                    }
                } else {
                    result[r] = true;
                }
            }
            return result;
        }
        return null;

    }

    /** Set the selection of a single cell. */
    void setSelection(int viewRow, int viewCol, boolean value)
    {
        assert 0 <= viewRow && viewRow < rowHeader.getViewCount(); 
        assert 0 <= viewCol && viewCol < colHeader.getViewCount(); 
        // Only the explicit flag changes; getSelection still adds the live range.
        cellSelection[viewRow][viewCol] = value;
    }
    
    public void setSelectionAll(boolean value)
    {
        // The live range is not touched, so setSelectionAll(false) still leaves getSelection true
        // inside it.
        for (int r = 0; r < cellSelection.length; r++) {
            for (int c = 0; c < cellSelection[r].length; c++) {
                cellSelection[r][c] = value;
            }
        }
    }
    
    /** Set the cell selection of the specified rectangle. */
    void setSelection(int row1, int col1, int row2, int col2, boolean value)
    {
        assert 0 <= row1 && row1 < rowHeader.getViewCount() || row1 == -1: row1;
        assert 0 <= col1 && col1 < colHeader.getViewCount() || col1 == -1: col1;
        assert 0 <= row2 && row2 < rowHeader.getViewCount() || row2 == -1: row2;
        assert 0 <= col2 && col2 < colHeader.getViewCount() || col2 == -1: col2;
        int rowMin = Math.min(row1, row2), rowMax = Math.max(row1, row2);
        int colMin = Math.min(col1, col2), colMax = Math.max(col1, col2);
        // -1 in either argument of a pair covers the whole axis. For example, row1 -1, col1 2,
        // row2 5, col2 4 sets every row in columns 2 to 4. A zero view count makes the max -1 and
        // the loop runs no times.
        if (col1 == -1 || col2 == -1) {
            colMin = 0;
            colMax = colHeader.getViewCount()-1;
        } 
        if (row1 == -1 || row2 == -1) {
            rowMin = 0;
            rowMax = rowHeader.getViewCount()-1;
        }
        
        for (int r = rowMin; r <= rowMax; r++) {
            for (int c = colMin; c <= colMax; c++) {
                cellSelection[r][c] = value;
            }
        }
    }
    
    boolean getHeaderSelection(int orientation, int index)
    {
        assert orientation == ROW || orientation == COLUMN || orientation == CORNER : orientation;
        switch (orientation)
        {
        case ROW:
            {
                // A row header is selected by its own flag, or in row mode (curCol -1) when index
                // lies between curRow and focusRow inclusive.
                if (rowSelection[index]) return true;
                if (curCol != -1) return false;
                final int min = Math.min(curRow, focusRow), max = Math.max(curRow, focusRow);
                return (min <= index && index <= max);
            }
        case COLUMN:
            {
                // The same rule with columns: col flag, or column mode (curRow -1) with index
                // between curCol and focusCol.
                if (colSelection[index]) return true;
                if (curRow != -1) return false;
                final int min = Math.min(curCol, focusCol), max = Math.max(curCol, focusCol);
                return (min <= index && index <= max);
            }
        case CORNER:
            return cornerSelection;
        }
        assert false;
        return false;
    }

    /**
     * Changes only the explicit header flags, not the live range or the cell flags.
     */
    void setHeaderSelectionAll(int orientation, boolean value)
    {
        assert orientation == ROW || orientation == COLUMN; 
        if (orientation == ROW) {
            for (int i = 0; i < rowSelection.length; i++) rowSelection[i] = value;
        } else {
            for (int i = 0; i < colSelection.length; i++) colSelection[i] = value;
        }
    }
    
    void setCornerSelection(boolean value)
    { 
        cornerSelection = value;
    }

    /**
     * Each check is an assert and the method returns true, so a call placed in an assert statement
     * can fail only through these checks.
     */
    boolean inv() {
        assert rowHeader != null;
        assert colHeader != null;
        assert name != null;
        assert 0 <= focusCol && focusCol < colHeader.getViewCount();
        assert 0 <= focusRow && focusRow < rowHeader.getViewCount();
        return true;
    }
    
    public CurrentFocus getCurrentFocus()
    {
        // The snapshot takes the four focus values with columns before rows, matching the
        // CurrentFocus constructor.
        return new JSpreadSheet.CurrentFocus(focusCol, focusRow, curCol, curRow);
    }

    static class CurrentFocus
    {
        int focusCol, focusRow, curCol, curRow;
        CurrentFocus(int focusCol, int focusRow, int curCol, int curRow)
        {
            this.focusCol = focusCol; this.focusRow = focusRow;
            this.curCol = curCol; this.curRow = curRow;
        }
        /**
         * Two snapshots are equal when all four corner values match; obj is cast without a type
         * check.
         */
        public boolean equals(Object obj)
        {
            CurrentFocus cf = (CurrentFocus)obj;
            return (focusCol == cf.focusCol && focusRow == cf.focusRow &&
                    curCol == cf.curCol && curRow == cf.curRow);
        }
    }

}
