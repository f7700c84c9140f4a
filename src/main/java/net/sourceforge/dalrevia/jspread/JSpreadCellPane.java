/*
 * Paints the visible cells of a JSpread in view order, and turns arrow keys, Enter, Escape, mouse
 * presses and drags into focus, selection and editing changes. Focus and range anchor live in the
 * sheet's focusRow/focusCol and curRow/curCol as view positions. moveFocus is the one path here
 * that updates them, scrolls, repaints and fires selection events. Sizes come from the row and
 * column headers, and the pane also acts as the Scrollable view of a scroll pane.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.CellRendererPane;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * セルを描き、セルの選択、キー操作、編集の開始を受け持つ部品。
 * 各セルは JSpread の getValueAt と getCellRenderer (上書きできる) で描く。
 * 編集中のエディタは setBounds で置くので、レイアウトは null。
 */
public class JSpreadCellPane extends JComponent implements JSpreadConstant, Scrollable {

	final JSpread spread;

	final CellRendererPane rendererPane = new CellRendererPane();

	JSpreadCellPane(JSpread spread) {
		this.spread = spread;
		setName(CELL_PANE_NAME);
		// With a null layout, children such as the renderer pane and any editor are placed only by
		// their own setBounds.
		setLayout(null);
		setOpaque(true);
		setFocusable(true);
		add(rendererPane);
		MouseHandler handler = new MouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);

		InputMap focused = getInputMap(WHEN_FOCUSED);
		// Plain arrows move focus and reset the selection. Shift+arrows pass extend=true and keep
		// the range anchor.
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), new MoveAction(-1, 0, false));
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), new MoveAction(1, 0, false));
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), new MoveAction(0, -1, false));
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), new MoveAction(0, 1, false));
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK), new MoveAction(-1, 0, true));
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK), new MoveAction(1, 0, true));
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK), new MoveAction(0, -1, true));
		focused.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK), new MoveAction(0, 1, true));
		// エディタにフォーカスがあるときも効くように、子孫のフォーカスで働くキー。
		InputMap ancestor = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// These two keys fire even while the editor child has focus. After stopping or cancelling,
		// focus returns to the pane so the arrow keys work again.
		ancestor.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stopEditing");
		ancestor.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelEditing");
		getActionMap().put("stopEditing", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (JSpreadCellPane.this.spread.isEditing()) {
					JSpreadCellPane.this.spread.stopCellEditing();
					requestFocusInWindow();
				}
			}
		});
		getActionMap().put("cancelEditing", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (JSpreadCellPane.this.spread.isEditing()) {
					JSpreadCellPane.this.spread.cancelCellEditing();
					requestFocusInWindow();
				}
			}
		});
	}

	public Dimension getPreferredSize() {
		JSpreadSheet sheet = spread.getSheet();
		// The row header's "width" is the row height, so its total is the pane height.
		return new Dimension(sheet.colHeader.getTotalWidth(), sheet.rowHeader.getTotalWidth());
	}

	protected void paintComponent(Graphics g) {
		Rectangle clip = g.getClipBounds();
		if (clip == null) {
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		}
		g.setColor(Color.white);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		JSpreadSheet sheet = spread.getSheet();
		JSpreadHeader rows = sheet.rowHeader;
		JSpreadHeader cols = sheet.colHeader;
		int y = 0;
		// Rows are walked in view order while accumulating y, and the loop ends once y passes the
		// bottom of the clip. Rows wholly above the clip are skipped, and columns are treated the
		// same way with x.
		for (int rv = 0; rv < rows.getViewCount() && y < clip.y + clip.height; rv++) {
			int r = rows.getDataIndex(rv);
			int h = rows.getWidth(r);
			if (y + h > clip.y) {
				int x = 0;
				for (int cv = 0; cv < cols.getViewCount() && x < clip.x + clip.width; cv++) {
					int c = cols.getDataIndex(cv);
					int w = cols.getWidth(c);
					if (x + w > clip.x) {
						paintCell(g, rv, cv, r, c, x, y, w, h);
					}
					x += w;
				}
			}
			y += h;
		}
	}

	/**
	 * セルを一つレンダラで描き、右と下に格子線を引く。
	 */
	private void paintCell(Graphics g, int rv, int cv, int r, int c, int x, int y, int w, int h) {
		JSpreadSheet sheet = spread.getSheet();
		Object value = spread.getValueAt(r, c);
		boolean selected = sheet.getSelection(rv, cv);
		boolean focus = (rv == sheet.focusRow && cv == sheet.focusCol);
		JComponent comp = spread.getCellRenderer(value, r, c)
			.getSpreadCellRendererComponent(spread, value, selected, focus, r, c);
		// The renderer gets one pixel less in each direction, leaving the right column and bottom
		// row of pixels for the grid lines drawn next.
		rendererPane.paintComponent(g, comp, this, x, y, w - 1, h - 1, true);
		g.setColor(Color.lightGray);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
	}

	public String getToolTipText(MouseEvent e) {
		return spread.getToolTipText(getName(), e);
	}

	/**
	 * Ctrl が押されていれば今の範囲の選択を確定して残し、押されていなければ選択をすべて消す。
	 */
	static void keepOrClearSelection(JSpreadSheet sheet, boolean keep) {
		// keep=false clears cell, row-header and column-header selection alike.
		if (!keep) {
			sheet.setSelectionAll(false);
			sheet.setHeaderSelectionAll(ROW, false);
			sheet.setHeaderSelectionAll(COLUMN, false);
			return;
		}
		int rows = sheet.rowHeader.getViewCount();
		int cols = sheet.colHeader.getViewCount();
		if (rows == 0 || cols == 0) {
			return;
		}
		for (int r = 0; r < rows; r++) {
			// Header selection is copied into rowSelection and colSelection before the current
			// range is committed.
			if (sheet.getHeaderSelection(ROW, r)) {
				sheet.rowSelection[r] = true;
			}
		}
		for (int c = 0; c < cols; c++) {
			if (sheet.getHeaderSelection(COLUMN, c)) {
				sheet.colSelection[c] = true;
			}
		}
		// An anchor of -1 is passed on with -1 as the other end too. Otherwise the range runs from
		// the anchor to the focus.
		sheet.setSelection(sheet.curRow, sheet.curCol,
			sheet.curRow == -1 ? -1 : sheet.focusRow, sheet.curCol == -1 ? -1 : sheet.focusCol, true);
	}

	/**
	 * セル (表示位置) にフォーカスを移す。extend なら範囲の起点 (cur) はそのまま。
	 * 選択が変わったら選択リスナに知らせる。
	 */
	void moveFocus(int rv, int cv, boolean extend, boolean keep) {
		JSpreadSheet sheet = spread.getSheet();
		JSpreadSheet.CurrentFocus prev = sheet.getCurrentFocus();
		// A non-extending move first clears or keeps the selection, then makes the new cell the
		// anchor.
		if (!extend) {
			keepOrClearSelection(sheet, keep);
			sheet.curRow = rv;
			sheet.curCol = cv;
		} else {
			// 行や列全体の選択からは、セルの範囲の選択に切り替える。
			if (sheet.curRow == -1) {
				sheet.curRow = sheet.focusRow;
			}
			if (sheet.curCol == -1) {
				sheet.curCol = sheet.focusCol;
			}
		}
		sheet.focusRow = rv;
		sheet.focusCol = cv;
		scrollRectToVisible(getCellRect(rv, cv));
		repaint();
		spread.repaint();
		JSpreadSheet.CurrentFocus next = sheet.getCurrentFocus();
		// A plain move always fires, even onto the same cell. An extending move fires only when
		// getCurrentFocus has changed by equals.
		if (!extend || !prev.equals(next)) {
			spread.fireSelectionListener(new JSpreadSelectionEvent(spread, prev, next));
		}
	}

	/** セル (表示位置) の矩形。 */
	Rectangle getCellRect(int rv, int cv) {
		JSpreadSheet sheet = spread.getSheet();
		// x comes from the column header and y from the row header. Sizes are looked up by data
		// index because widths belong to items, not to positions.
		return new Rectangle(sheet.colHeader.getPoint(cv), sheet.rowHeader.getPoint(rv),
			sheet.colHeader.getWidth(sheet.colHeader.getDataIndex(cv)),
			sheet.rowHeader.getWidth(sheet.rowHeader.getDataIndex(rv)));
	}

	/**
	 * 矢印キーでフォーカスを動かすアクション。
	 */
	class MoveAction extends AbstractAction {
		final int dr, dc;
		final boolean extend;

		MoveAction(int dr, int dc, boolean extend) {
			this.dr = dr;
			this.dc = dc;
			this.extend = extend;
		}

		public void actionPerformed(ActionEvent e) {
			JSpreadSheet sheet = spread.getSheet();
			int rows = sheet.rowHeader.getViewCount();
			int cols = sheet.colHeader.getViewCount();
			if (rows == 0 || cols == 0 || spread.isEditing()) {
				return;
			}
			// The move is clamped to the grid, so Up on row 0 stays on row 0. keep is false, so a
			// plain arrow drops any Ctrl selection.
			int rv = Math.max(0, Math.min(sheet.focusRow + dr, rows - 1));
			int cv = Math.max(0, Math.min(sheet.focusCol + dc, cols - 1));
			moveFocus(rv, cv, extend, false);
		}
	}

	/**
	 * 押下でセルを選択し (Shift で範囲、Ctrl で追加)、ドラッグで範囲を広げ、
	 * 既定で 2 回のクリックで編集を始める。
	 */
	class MouseHandler extends MouseInputAdapter {
		public void mousePressed(MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			int cv = spread.getViewPositionAtPoint(HORIZONTAL, e.getX());
			int rv = spread.getViewPositionAtPoint(VERTICAL, e.getY());
			// Checked before the hit test, so a press even outside the cells ends editing.
			if (spread.isEditing()) {
				spread.stopCellEditing();
			}
			requestFocusInWindow();
			// A press outside the cells only takes keyboard focus.
			if (rv == -1 || cv == -1) {
				return;
			}
			// Shift extends the range from the anchor, and Ctrl keeps the existing selection.
			moveFocus(rv, cv, e.isShiftDown(), e.isControlDown());
			// The click count needed comes from EDIT_START_CLICK_COUNT, with a default of 2.
			// editCellAt is tried only once that count is reached, and the editor gets focus only
			// if editing began.
			if (e.getClickCount() >= spread.properties.getInt(EDIT_START_CLICK_COUNT, 2)
					&& spread.editCellAt(rv, cv, e)) {
				Component editor = spread.getEditorComponent();
				if (editor != null) {
					editor.requestFocusInWindow();
				}
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e) || spread.isEditing()) {
				return;
			}
			JSpreadSheet sheet = spread.getSheet();
			int rows = sheet.rowHeader.getViewCount();
			int cols = sheet.colHeader.getViewCount();
			if (rows == 0 || cols == 0) {
				return;
			}
			// 領域の外へのドラッグは端のセルまでとする。
			int cv = spread.getViewPositionAtPoint(HORIZONTAL, Math.max(0, e.getX()));
			int rv = spread.getViewPositionAtPoint(VERTICAL, Math.max(0, e.getY()));
			if (cv == -1) {
				cv = cols - 1;
			}
			if (rv == -1) {
				rv = rows - 1;
			}
			// Moving only when the cell changes avoids an event and a repaint for every motion
			// inside one cell.
			if (rv != sheet.focusRow || cv != sheet.focusCol) {
				moveFocus(rv, cv, true, false);
			}
		}
	}

	/*========
	 * Scrollable
	 *========
	 */
	public Dimension getPreferredScrollableViewportSize() {
		Dimension d = getPreferredSize();
		// Caps the initial viewport at 450 by 400 pixels.
		return new Dimension(Math.min(d.width, 450), Math.min(d.height, 400));
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		JSpreadSheet sheet = spread.getSheet();
		// Vertical scrolling steps one default row height, and horizontal scrolling a quarter of
		// the default column width.
		return (orientation == SwingConstants.VERTICAL ? sheet.rowHeader.defaultWidth
			: sheet.colHeader.defaultWidth / 4);
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return (orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width);
	}

	/** ビューポートの方が広ければ、その幅いっぱいに広げる (余白も白く描く)。 */
	public boolean getScrollableTracksViewportWidth() {
		return getParent() instanceof JViewport
			&& getParent().getWidth() > getPreferredSize().width;
	}

	public boolean getScrollableTracksViewportHeight() {
		return getParent() instanceof JViewport
			&& getParent().getHeight() > getPreferredSize().height;
	}
}
