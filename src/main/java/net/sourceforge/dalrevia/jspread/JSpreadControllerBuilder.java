/*
 * Replaces the JSpread's children with one assembled view. That view is either a JScrollPane with
 * the cell pane as its view and header panes as row header, column header and corner, or a fixed
 * 2x2 panel of the same parts. The sheet must exist before either create method runs, since both
 * read its header visibility flags.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * JSpread の画面 (セル領域、行見出し、列見出し、角) を組み立てるクラス。
 * コンストラクタでは spread.sheet を読まない (まだ null のため)。
 */
class JSpreadControllerBuilder implements JSpreadConstant {

	final JSpread spread;

	JSpreadControllerBuilder(JSpread spread) {
		this.spread = spread;
	}

	/**
	 * スクロールペインに載せた画面を作り、spread の唯一の子 (component 0) にする。
	 */
	void createScrollView(JSpread spread, int vsbPolicy, int hsbPolicy) {
		JSpreadSheet sheet = spread.getSheet();
		JScrollPane scrollPane = new JScrollPane(new JSpreadCellPane(spread), vsbPolicy, hsbPolicy);
		if (sheet.colHeaderVisible) {
			scrollPane.setColumnHeaderView(new JSpreadHeaderPane(spread, COLUMN));
		}
		if (sheet.rowHeaderVisible) {
			scrollPane.setRowHeaderView(new JSpreadHeaderPane(spread, ROW));
		}
		// The corner pane is created only when both headers show.
		if (sheet.colHeaderVisible && sheet.rowHeaderVisible) {
			scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, new JSpreadHeaderPane(spread, CORNER));
		}
		scrollPane.getViewport().setBackground(java.awt.Color.white);
		// Clearing first makes a repeated call replace the old view instead of stacking a second
		// one.
		spread.removeAll();
		spread.setLayout(new BorderLayout());
		spread.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * スクロールしない 2x2 の画面 (左上: 角, 右上: 列見出し, 左下: 行見出し, 右下: セル) を作る。
	 */
	void createView(JSpread spread) {
		JSpreadSheet sheet = spread.getSheet();
		JSpread2x2Panel panel = new JSpread2x2Panel(0, 0);
		if (sheet.colHeaderVisible && sheet.rowHeaderVisible) {
			panel.setPane(0, 0, new JSpreadHeaderPane(spread, CORNER));
		}
		if (sheet.colHeaderVisible) {
			panel.setPane(0, 1, new JSpreadHeaderPane(spread, COLUMN));
		}
		if (sheet.rowHeaderVisible) {
			panel.setPane(1, 0, new JSpreadHeaderPane(spread, ROW));
		}
		// The cell pane is always placed, while hidden headers leave their slots empty.
		panel.setPane(1, 1, new JSpreadCellPane(spread));
		spread.removeAll();
		spread.setLayout(new BorderLayout());
		spread.add(panel, BorderLayout.CENTER);
	}
}
