/*
 * Lets the user resize row or column headers with the mouse, either by dragging a header edge or
 * by double-clicking it. mousePressed records which edge was grabbed in resizingViewIndex, so it
 * must run before mouseReleased, which reads that field and turns the release position into a new
 * size. A double-click instead asks spread.headerController for a preferred size. Both paths apply
 * the size to the whole header selection when the grabbed header is selected, then pass it to
 * requestResize. requestResize clamps each size to the header's limits and, depending on
 * autoResizeMode, either stores it directly or takes the difference out of one other header.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import net.sourceforge.dalrevia.Logger;

public class JSpreadHeaderResizeListener {
    private static Logger logger = Logger.getLogger(JSpreadHeaderResizeListener.class);

    final JSpreadHeaderPane pane;
    final JSpread spread;

    /**
     * View index of the header just before the edge found by the last mousePressed, or -1 when
     * that press hit no edge.
     */
    int resizingViewIndex;
    JSpreadHeaderResizeListener(JSpread spread,JSpreadHeaderPane pane) {
        assert spread!=null;
        assert pane!=null;
        this.spread = spread;
        this.pane = pane;
    }

    /**
     * Only records which edge is grabbed and changes nothing yet; rows use the Y coordinate and
     * columns the X coordinate, because row headers are stacked vertically.
     */
    void mousePressed(MouseEvent e) {
        switch(pane.orientation) {
        case JSpreadConstant.ROW:
            resizingViewIndex = getResizePosition(spread.sheet.rowHeader,e.getY());
            break;
        case JSpreadConstant.COLUMN:
            resizingViewIndex = getResizePosition(spread.sheet.colHeader,e.getX());
            break;
        default:
            assert false:pane.orientation;
            break;
        }
    }

    public void mouseDragged(MouseEvent e) {
        logger.debug(e);
        if(e.isConsumed()) return;
    }
    private void changeWidth(JSpreadHeader header,int pos,int new_width) {
        int index;
        switch(header.autoResizeMode) {
        case JSpreadConstant.AUTO_RESIZE_OFF:
            index = header.getDataIndex(pos);
            header.getInfo(index).setWidth(new_width);
            break;
        case JSpreadConstant.AUTO_RESIZE_NEXT_COLUMN:
            if(pos == header.getViewCount()-1) return ;
            index = header.getDataIndex(pos);
            header.getInfo(index).setWidth(new_width);
            break;
        case JSpreadConstant.AUTO_RESIZE_LAST_COLUMN:
            break;
        default:
            assert false:header.autoResizeMode;
            break;
        }
    }

    /**
     * The new size is the pointer's distance from the start point of the grabbed header. For
     * example, a header starting at 200 and released at 260 gets 60, while a release before that
     * start gives a negative size and is ignored.
     */
    public void mouseReleased(MouseEvent e) {
        if(e.isConsumed()) return ;
        JSpreadSheet sheet = spread.getSheet();
        int new_w;
        if(pane.orientation == JSpreadConstant.ROW) {
            new_w = e.getY() - sheet.rowHeader.getPoint(resizingViewIndex);
        } else {
            new_w = e.getX() - sheet.colHeader.getPoint(resizingViewIndex);
        }
        if(new_w < 0) return ;
        System.out.println("new_w="+new_w+" resizingViewIndex="+resizingViewIndex);
        // If the grabbed header is part of the header selection, every selected header gets the
        // same size.
        if(spread.getHeaderSelection(pane.orientation,resizingViewIndex)) {
            int[] view_index_list = spread.getHeaderSelections(pane.orientation);
            int[] new_width_list = new int[view_index_list.length];
            for(int i=0;i<view_index_list.length;++i) {
                new_width_list[i] = new_w;
            }
            requestResize(view_index_list,new_width_list);
        } else {
            requestResize(new int[] {resizingViewIndex},new int[] {new_w});
        }
        spread.再配置();
        // Marks the event handled so that handlers testing isConsumed skip it.
        e.consume();
    }

    /**
     * A left-button double-click on an edge sets the header before that edge to the size
     * headerController prefers, if the sheet's allowAuto...HeaderResize flag permits it. The row
     * and column branches differ only in the header, coordinate and flag they use.
     */
    public void mouseClicked(MouseEvent e) {
        if(e.isConsumed()) return ;
        JSpreadSheet sheet = spread.getSheet();

        if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            logger.debug(e);
            int pos,width;
            switch(pane.orientation) {
            case JSpreadConstant.ROW:
                if(!sheet.allowAutoRowHeaderResize) return ;
                pos = getResizePosition(sheet.rowHeader,e.getY());
                // -1 means no edge is near the pointer; the method breaks without consuming, so
                // the click stays available to other handlers.
                if(pos == -1) break;
                // The preferred size is looked up by data index, while resizing works on the view
                // index pos.
                int row_data_index = sheet.rowHeader.getDataIndex(pos);

                width = spread.headerController.getPreferredWidth(pane.orientation,row_data_index);
                if(sheet.getHeaderSelection(pane.orientation,pos)) {
                    int[] view_index_list = spread.getHeaderSelections(pane.orientation);
                    int[] new_width_list = new int[view_index_list.length];
                    for(int i=0;i<new_width_list.length;++i)
                        new_width_list[i] = width;
                    requestResize(view_index_list,new_width_list);
                } else {
                    requestResize(new int[] {pos},new int[] {width});
                }
                spread.再配置();
                e.consume();
                break;
            case JSpreadConstant.COLUMN:
                if(!sheet.allowAutoColHeaderResize) return ;
                pos = getResizePosition(sheet.colHeader,e.getX());
                if(pos == -1) break;
                int col_data_index = sheet.colHeader.getDataIndex(pos);

                width = spread.headerController.getPreferredWidth(pane.orientation,col_data_index);
                if(sheet.getHeaderSelection(pane.orientation,pos)) {
                    int[] view_index_list = spread.getHeaderSelections(pane.orientation);
                    int[] new_width_list = new int[view_index_list.length];
                    for(int i=0;i<new_width_list.length;++i)
                        new_width_list[i] = width;
                    requestResize(view_index_list,new_width_list);
                } else {
                    requestResize(new int[] {pos},new int[] {width});
                }
                spread.再配置();
                e.consume();
                break;
            // Clicks on the corner pane are left alone.
            case JSpreadConstant.CORNER:break;
            default:assert false;
            }
        }
    }

    /**
     * @return false:リサイズできなかった場合
     */
    public boolean requestResize(int[] view_index_list,int[] new_width_list) {
        assert view_index_list != null;
        assert new_width_list != null;
        assert view_index_list.length == new_width_list.length:"要素数が違う "+view_index_list.length+" "+new_width_list.length;
        // The arrays are parallel and non-empty; max reads a[0].
        assert view_index_list.length > 0:view_index_list.length;
        // Row heights are kept in the same width fields that columns use.
        JSpreadHeader header = (pane.orientation == JSpreadConstant.ROW) ? spread.sheet.rowHeader:spread.sheet.colHeader;
        int[] changed_width_list = new int[new_width_list.length];
        JSpreadHeader.HeaderInfo[] info_list = new JSpreadHeader.HeaderInfo[new_width_list.length];
        int total_changed_width = 0;
        for(int i=0;i<new_width_list.length;++i) {
            int data_index = header.getDataIndex(view_index_list[i]);
            info_list[i] = header.getInfo(data_index);
            // For example, a request of 5 with minWidth 10 and maxWidth 300 becomes 10.
            changed_width_list[i] = minmax(new_width_list[i],info_list[i].minWidth,info_list[i].maxWidth);
            total_changed_width += changed_width_list[i];
        }
        if(header.autoResizeMode == JSpreadConstant.AUTO_RESIZE_OFF) {
            for(int i=0;i<new_width_list.length;++i) info_list[i].width = changed_width_list[i];
            return true;
        }
        // Data indices of the headers that absorb the change.
        ArrayList 調整IndexList = new ArrayList();
        switch(header.autoResizeMode) {
        case JSpreadConstant.AUTO_RESIZE_NEXT_COLUMN:
            // The header just after the highest resized view index absorbs the change. If the
            // resized header is the last one, there is no such header and the call returns false.
            int max_index = max(view_index_list);
            if(max_index+1 < header.dataIndexList.length) {
                調整IndexList.add(new Integer(header.getDataIndex(max_index+1)));
            }
            break;
        case JSpreadConstant.AUTO_RESIZE_LAST_COLUMN:
            max_index = max(view_index_list);
            // The last header absorbs the change, but only when every resized header comes before
            // it. Resizing the last header itself leaves the list empty.
            if(max_index+1 < header.dataIndexList.length) {
                調整IndexList.add(new Integer(header.getDataIndex(header.dataIndexList.length-1)));
            }
            break;
        default:
            assert false:header.autoResizeMode;
        }
        if(調整IndexList.size() == 0) return false;
        int total_width;
        if(pane.orientation == JSpreadConstant.COLUMN)
            total_width = pane.getWidth();
        else
            total_width = pane.getHeight();
        // Net growth of the resized headers from their current to their clamped sizes; for
        // example, widening two headers from 50 to 70 gives 40.
        int total_delta_width=0;
        for(int i=0;i<info_list.length;++i)
            total_delta_width += changed_width_list[i] - info_list[i].width;
        System.out.println("全体のサイズ="+total_width+" 増分="+total_delta_width);
        // Sums of the limits and the current size of the absorbing header(s), kept as long.
        long max_width=0,min_width=0,cur_width=0;
        for(int i=0;i<調整IndexList.size();++i) {
            int index = ((Integer) 調整IndexList.get(0)).intValue();
            System.out.println(調整IndexList.get(i));
            max_width += header.getInfo(index).maxWidth;
            min_width += header.getInfo(index).minWidth;
            cur_width += header.getInfo(index).width;
        }
        System.out.println("受け入れ可能な幅="+min_width+" "+max_width+" "+cur_width+" delta="+total_delta_width);
        // After losing total_delta_width, the absorber must stay within its limits. For example,
        // with current 100, min 20 and delta 40, 60 remains and the change is accepted; a delta of
        // 90 leaves 10 and the request is refused.
        if(min_width <= cur_width - total_delta_width && cur_width - total_delta_width <= max_width) {
            System.out.println("受け入れ可能");
            if(調整IndexList.size() == 1) {
                // Sizes are written only after the check passes, so a refused request leaves every
                // header unchanged.
                for(int i=0;i<new_width_list.length;++i)
                    info_list[i].width = changed_width_list[i];
                int index = ((Integer) 調整IndexList.get(0)).intValue();
                // Shrinks the absorber by the growth, or widens it when the delta is negative, so
                // the total stays constant.
                header.getInfo(index).width -= total_delta_width;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * Clamps a into min..max, testing the lower bound first.
     */
    private int minmax(int a,int min,int max) {
        if(a < min) return min;
        else if(a > max) return max;
        else return a;
    }
    /**
     * Largest element; the array must be non-empty.
     */
    private int max(int[] a) {
        int res = a[0];
        for(int i=0;i<a.length;++i)
            if(a[i] > res)
                res = a[i];
        return res;
    }

    /**
     * An edge is "hit" when the points 5 pixels before and after xy fall in different headers. For
     * example, with an edge at 100 and xy=98, the probes are 93 and 103. Returns the header before
     * the edge, or -1.
     */
    int getResizePosition(JSpreadHeader header,int xy) {
        int pos1 = header.getViewPositionAtPoint(xy-5);
        int pos2 = header.getViewPositionAtPoint(xy+5);
        // pos1 == -1 means the point before xy lies outside every header, so there is no header to
        // resize.
        if(pos1 == pos2 || pos1 == -1) return -1;
        return pos1;
    }

    /**
     * True when (x,y) is near an edge and the sheet allows resizing in this orientation; the
     * corner pane never qualifies.
     */
    boolean isSensable(int x,int y) {
        switch(pane.orientation) {
        case JSpreadConstant.ROW:
            if(!spread.sheet.allowAutoRowHeaderResize) return false;
            return (getResizePosition(spread.sheet.rowHeader,y) != -1);
        case JSpreadConstant.COLUMN:
            if(!spread.sheet.allowAutoColHeaderResize) return false;
            return (getResizePosition(spread.sheet.colHeader,x) != -1);
        default:
            return false;
        }
    }
    /**
     * Row panes get the vertical resize cursor and column panes the horizontal one, both taken
     * from spread.properties.
     */
    void mouseMoved(MouseEvent e) {
        switch(pane.orientation) {
        case JSpreadConstant.ROW:
            pane.setCursor(spread.properties.getCursor(JSpreadConstant.HEADER_RESIZE_V_CURSOR));
            break;
        case JSpreadConstant.COLUMN:
            pane.setCursor(spread.properties.getCursor(JSpreadConstant.HEADER_RESIZE_H_CURSOR));
            break;
        default:
            assert false:pane.orientation;
            break;
        }
    }
    /**
     * Same choice of cursor as mouseMoved, but returned instead of applied; any other orientation
     * yields null.
     */
    Cursor getCursor() {
        switch(pane.orientation) {
        case JSpreadConstant.ROW:
            return spread.properties.getCursor(JSpreadConstant.HEADER_RESIZE_V_CURSOR);
        case JSpreadConstant.COLUMN:
            return spread.properties.getCursor(JSpreadConstant.HEADER_RESIZE_H_CURSOR);
        default:
            assert false:pane.orientation;
            return null;
        }
    }
}
