/*
 * Draws the row header, column header or corner of a JSpread sheet and turns mouse input on it
 * into resizing or whole-line selection. Painting walks the header's views in order, adds up each
 * item's size as a pixel offset, and hands each visible item to the spread's header renderer
 * through a CellRendererPane. Mouse events reach the inner MouseHandler through processMouseEvent
 * and processMouseMotionEvent after registered listeners have run. A left press on a boundary sets
 * the resizing flag and routes press, drag and release to the resize listener; any other left
 * press selects, and later drags extend that selection. The corner pane has no resize listener, so
 * its handler ignores presses, drags and clicks.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * 行見出し (orientation 1)、列見出し (2) または角 (3) を描く部品。
 * 見出しの境目のドラッグとダブルクリックは JSpreadHeaderResizeListener に渡し、
 * それ以外の左ボタンの押下で行または列全体を選択する。
 */
public class JSpreadHeaderPane extends JComponent implements JSpreadConstant {

	/**
	 * Owning spread; it supplies the sheet, header values, renderers, tooltips and selection
	 * events.
	 */
	final JSpread spread;

	/** 1: 行見出し, 2: 列見出し, 3: 角。 */
	int orientation;

	/** 見出しの境目での大きさの変更 (角では null)。 */
	final JSpreadHeaderResizeListener resizeListener;

	/** 大きさを変更中か (境目で押されてから離されるまで)。 */
	boolean resizing = false;

	final CellRendererPane rendererPane = new CellRendererPane();

	JSpreadHeaderPane(JSpread spread, int orientation) {
		this.spread = spread;
		this.orientation = orientation;
		setName(orientation == ROW ? ROW_HEADER_PANE_NAME
			: orientation == COLUMN ? COLUMN_HEADER_PANE_NAME : CORNER_PANE_NAME);
		// Only row and column panes get a resize listener; the handler methods test it for null to
		// skip resizing and selection on the corner.
		resizeListener = (orientation == CORNER ? null : new JSpreadHeaderResizeListener(spread, this));
		setOpaque(true);
		// The renderer pane is added as a child so the components it stamps have a parent while
		// they paint.
		add(rendererPane);
		// Enabling these masks makes processMouseEvent and processMouseMotionEvent run even when
		// no mouse listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/** マウスのイベントの処理。 */
	final MouseHandler handler = new MouseHandler();

	/**
	 * 登録されたリスナ (DbTableView の列の幅合わせなど) に渡した後で処理する。
	 * リスナが消費したイベントは JSpreadHeaderResizeListener が無視する。
	 */
	protected void processMouseEvent(MouseEvent e) {
		// The superclass dispatches to registered listeners first, so they can consume the event
		// before the handler sees it.
		super.processMouseEvent(e);
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			handler.mousePressed(e);
			break;
		case MouseEvent.MOUSE_RELEASED:
			handler.mouseReleased(e);
			break;
		case MouseEvent.MOUSE_CLICKED:
			handler.mouseClicked(e);
			break;
		}
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
		if (e.getID() == MouseEvent.MOUSE_MOVED) {
			handler.mouseMoved(e);
		} else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			handler.mouseDragged(e);
		}
	}

	JSpreadHeader getHeader() {
		return spread.getSheet().getHeader(orientation);
	}

	public Dimension getPreferredSize() {
		JSpreadSheet sheet = spread.getSheet();
		switch (orientation) {
		case ROW:
			// For the row header the lengthwise axis is vertical: width is the header's thickness
			// and height is the summed item sizes from getTotalWidth.
			return new Dimension(sheet.rowHeader.thickness, sheet.rowHeader.getTotalWidth());
		case COLUMN:
			return new Dimension(sheet.colHeader.getTotalWidth(), sheet.colHeader.thickness);
		default:
			// The corner is as wide as the row header is thick and as tall as the column header is
			// thick.
			return new Dimension(sheet.rowHeader.thickness, sheet.colHeader.thickness);
		}
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		// With no clip set, the whole pane is treated as needing paint.
		if (clip == null) {
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		}
		g.setColor(LIGHT_GRAY2);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		// The corner is a single item with data index 0 that fills the pane.
		if (orientation == CORNER) {
			paintItem(g, spread.getHeaderValueAt(CORNER, 0), CORNER, 0,
				spread.getSheet().getHeaderSelection(CORNER, 0), 0, 0, getWidth(), getHeight());
			return;
		}
		JSpreadHeader header = getHeader();
		// from and to bound the clip along the header's lengthwise axis: y for rows, x for
		// columns.
		int from = (orientation == ROW ? clip.y : clip.x);
		int to = from + (orientation == ROW ? clip.height : clip.width);
		int p = 0;
		// p is the start offset of view v, and the loop stops at the first item starting at or
		// past to. Example: widths 20, 30, 25 and a clip from 25 to 45: item 0 (0 to 20) is
		// skipped, item 1 (20 to 50) is painted at 20, then p becomes 50 and the loop ends.
		for (int v = 0; v < header.getViewCount() && p < to; v++) {
			// Sizes are looked up by data index, while order and selection use the view index.
			int d = header.getDataIndex(v);
			int w = header.getWidth(d);
			if (p + w > from) {
				boolean selected = spread.getSheet().getHeaderSelection(orientation, v);
				if (orientation == ROW) {
					paintItem(g, spread.getHeaderValueAt(ROW, d), ROW, d, selected, 0, p, getWidth(), w);
				} else {
					paintItem(g, spread.getHeaderValueAt(COLUMN, d), COLUMN, d, selected, p, 0, w, getHeight());
				}
			}
			p += w;
		}
	}

	/**
	 * 見出しの一項目をレンダラで描き、右と下に区切り線を引く。
	 */
	private void paintItem(Graphics g, Object value, int orientation, int dataIndex,
			boolean selected, int x, int y, int w, int h) {
		JComponent comp = spread.getHeaderRenderer(value, orientation, dataIndex)
			.getSpreadCellRendererComponent(spread, value, selected, false,
				orientation == ROW ? dataIndex : -1, orientation == COLUMN ? dataIndex : -1);
		// The renderer gets one pixel less each way, leaving the last column and row of the item
		// for the gray separator lines drawn below.
		rendererPane.paintComponent(g, comp, this, x, y, w - 1, h - 1, true);
		g.setColor(Color.gray);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
	}

	public String getToolTipText(MouseEvent e) {
		return spread.getToolTipText(getName(), e);
	}

	/**
	 * 押された位置の行または列全体を選択する。Shift で範囲を広げ、Ctrl でそれまでの選択に加える。
	 */
	void select(MouseEvent e, boolean extend) {
		JSpreadSheet sheet = spread.getSheet();
		JSpreadHeader header = getHeader();
		// -1 means no item lies under the point, and the press does nothing.
		int v = header.getViewPositionAtPoint(orientation == ROW ? e.getY() : e.getX());
		if (v == -1) {
			return;
		}
		JSpreadSheet.CurrentFocus prev = sheet.getCurrentFocus();
		// sameMode is true when the current selection already runs in whole rows (curCol -1) for a
		// row header, or in whole columns (curRow -1) for a column header; only then can extend
		// keep the anchor.
		boolean sameMode = (orientation == ROW ? sheet.curCol == -1 : sheet.curRow == -1);
		// A plain press, or a switch between row and column mode, starts anew; whether Ctrl is
		// down decides if the earlier selection is kept.
		if (!extend || !sameMode) {
			JSpreadCellPane.keepOrClearSelection(sheet, e.isControlDown());
		}
		if (orientation == ROW) {
			sheet.focusRow = v;
			// The focus moves to the chosen row, and a focus column of -1 is raised to 0 so the
			// focus stays on a real cell.
			sheet.focusCol = Math.max(0, sheet.focusCol);
			if (!extend || !sameMode) {
				// curRow anchors the range and curCol -1 marks whole-row mode; when extending, the
				// anchor stays and only the focus moves.
				sheet.curRow = v;
				sheet.curCol = -1;
			}
		} else {
			sheet.focusCol = v;
			sheet.focusRow = Math.max(0, sheet.focusRow);
			if (!extend || !sameMode) {
				sheet.curCol = v;
				sheet.curRow = -1;
			}
		}
		spread.repaint();
		// prev was taken before any change, so listeners receive both the old and the new focus.
		spread.fireSelectionListener(new JSpreadSelectionEvent(spread, prev, sheet.getCurrentFocus()));
	}

	/**
	 * マウスのイベントを大きさの変更と選択に振り分ける。
	 */
	class MouseHandler extends MouseInputAdapter {
		public void mouseMoved(MouseEvent e) {
			// Near a boundary the resize listener sets the cursor; elsewhere the default cursor is
			// restored.
			if (resizeListener != null && resizeListener.isSensable(e.getX(), e.getY())) {
				resizeListener.mouseMoved(e);
			} else {
				setCursor(Cursor.getDefaultCursor());
			}
		}

		public void mousePressed(MouseEvent e) {
			// Only left presses count, and the corner pane does nothing.
			if (!SwingUtilities.isLeftMouseButton(e) || resizeListener == null) {
				return;
			}
			// An open cell editor is stopped before resizing or selection changes the sheet.
			if (spread.isEditing()) {
				spread.stopCellEditing();
			}
			if (resizeListener.isSensable(e.getX(), e.getY())) {
				// resizing stays true until the left release, steering later drags to the resize
				// listener.
				resizing = true;
				resizeListener.mousePressed(e);
			} else {
				select(e, e.isShiftDown());
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (resizeListener == null || !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			if (resizing) {
				resizeListener.mouseDragged(e);
			} else {
				// A drag that began away from a boundary extends the selection to the item under
				// the pointer, as Shift does.
				select(e, true);
			}
		}

		public void mouseReleased(MouseEvent e) {
			// 大きさの変更中だけ渡す (押下が境目でなかったときは resizingViewIndex が -1)。
			if (resizing && SwingUtilities.isLeftMouseButton(e)) {
				// Reset here so the next drag selects again unless a new press lands on a
				// boundary.
				resizing = false;
				resizeListener.mouseReleased(e);
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (resizeListener != null) {
				// Clicks go to the resize listener, which handles boundary double-clicks.
				resizeListener.mouseClicked(e);
			}
		}
	}
}
