/*
 * Hides and shows header items and measures the width their content needs. Hiding or showing flips
 * the hidden flag in each HeaderInfo and rebuilds the header's view-to-data list. It then resizes
 * all selection arrays to the new counts, clamps focus and anchor, and re-lays the view. Width is
 * measured from the renderer preferred sizes of the header cell and of every visible cell along
 * the item.
 */
package net.sourceforge.dalrevia.jspread;

import javax.swing.JComponent;

/**
 * 見出しの表示・非表示と、内容に合わせた幅を扱うクラス。
 * コンストラクタでは spread.sheet を読まない (まだ null のため)。
 */
class JSpreadControllerHeader implements JSpreadConstant {

	final JSpread spread;

	JSpreadControllerHeader(JSpread spread) {
		this.spread = spread;
	}

	/**
	 * 表示位置 viewpos1 から viewpos2 まで (両端を含む) の項目を隠す。
	 */
	void hideHeader(int orientation, int viewpos1, int viewpos2) {
		JSpreadHeader header = spread.getSheet().getHeader(orientation);
		int min = Math.min(viewpos1, viewpos2);
		// The ends may come in either order, and the upper end is capped at the last view
		// position. For example, hideHeader(ROW, 5, 2) hides view positions 2 to 5.
		int max = Math.min(Math.max(viewpos1, viewpos2), header.getViewCount() - 1);
		for (int v = min; v <= max; v++) {
			header.getInfo(header.getDataIndex(v)).hidden = true;
		}
		// The list is rebuilt only after the loop, so every view position still maps to its
		// original item while marking.
		header.makeDataIndexList();
		resetSelection();
	}

	/**
	 * orientation (VERTICAL, HORIZONTAL またはその両方) の見出しの項目をすべて表示する。
	 */
	void showHeaderAll(int orientation) {
		JSpreadSheet sheet = spread.getSheet();
		// Both bits may be set to show rows and columns in one call.
		if ((orientation & VERTICAL) != 0) {
			showAll(sheet.rowHeader);
		}
		if ((orientation & HORIZONTAL) != 0) {
			showAll(sheet.colHeader);
		}
		resetSelection();
	}

	private void showAll(JSpreadHeader header) {
		for (int i = 0; i < header.getCount(); i++) {
			header.getInfo(i).hidden = false;
		}
		header.makeDataIndexList();
	}

	/**
	 * 表示される項目の数が変わったので、選択を作り直し、フォーカスを範囲に収めて再配置する。
	 */
	private void resetSelection() {
		JSpreadSheet sheet = spread.getSheet();
		int rows = sheet.rowHeader.getViewCount();
		int cols = sheet.colHeader.getViewCount();
		// All selection is discarded, since view positions no longer line up with the old arrays.
		sheet.cellSelection = new boolean[rows][cols];
		sheet.rowSelection = new boolean[rows];
		sheet.colSelection = new boolean[cols];
		// With zero rows, focus becomes 0. The anchor keeps -1 but is otherwise capped to the last
		// position.
		sheet.focusRow = Math.max(0, Math.min(sheet.focusRow, rows - 1));
		sheet.focusCol = Math.max(0, Math.min(sheet.focusCol, cols - 1));
		sheet.curRow = Math.min(sheet.curRow, Math.max(0, rows - 1));
		sheet.curCol = Math.min(sheet.curCol, Math.max(0, cols - 1));
		// Skipped while the JSpread has no view built yet.
		if (spread.getComponentCount() > 0) {
			spread.再配置();
		}
	}

	/**
	 * データインデックス dataIndex の項目の内容に合う幅 (行では高さ) を返す。
	 * 見出しと表示されるすべてのセルのレンダラの推奨サイズの最大を、最小・最大幅に収める。
	 */
	int getPreferredWidth(int orientation, int dataIndex) {
		JSpreadSheet sheet = spread.getSheet();
		JSpreadHeader header = sheet.getHeader(orientation);
		JSpreadHeader other = sheet.getHeader(orientation == VERTICAL ? HORIZONTAL : VERTICAL);

		Object value = spread.getHeaderValueAt(orientation, dataIndex);
		JComponent comp = spread.getHeaderRenderer(value, orientation, dataIndex)
			.getSpreadCellRendererComponent(spread, value, false, false,
				orientation == VERTICAL ? dataIndex : -1, orientation == VERTICAL ? -1 : dataIndex);
		int width = size(orientation, comp);
		for (int v = 0; v < other.getViewCount(); v++) {
			int r = (orientation == VERTICAL ? dataIndex : other.getDataIndex(v));
			int c = (orientation == VERTICAL ? other.getDataIndex(v) : dataIndex);
			value = spread.getValueAt(r, c);
			comp = spread.getCellRenderer(value, r, c)
				.getSpreadCellRendererComponent(spread, value, false, false, r, c);
			width = Math.max(width, size(orientation, comp));
		}
		// 1 は格子線の分。
		width += 1;
		// Example: contents of at most 30 pixels give 31, kept between the item's minimum (default
		// 4) and maximum (default 10000). The result is only returned, never stored.
		return Math.max(header.getMinWidth(dataIndex), Math.min(width, header.getMaxWidth(dataIndex)));
	}

	private int size(int orientation, JComponent comp) {
		return (orientation == VERTICAL ? comp.getPreferredSize().height : comp.getPreferredSize().width);
	}
}
