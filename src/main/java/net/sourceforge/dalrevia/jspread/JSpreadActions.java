/*
 * Two actions for a JSpread. Select-all marks every cell selected and notifies selection
 * listeners. Copy turns the selected block into tab- and newline-separated text on the system
 * clipboard. Both read the selection by view position, and copy maps positions back to data
 * indices to fetch the values.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * JSpread の ActionMap に入れるアクション (すべて選択、クリップボードへのコピー)。
 */
public class JSpreadActions {

	/**
	 * すべてのセルを選択する (Ctrl+A)。
	 */
	public static class SelectAllAction extends AbstractAction {
		final JSpread spread;

		public SelectAllAction(JSpread spread) {
			super("すべて選択(A)");
			this.spread = spread;
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
			putValue(SHORT_DESCRIPTION, "すべてのセルを選択します");
		}

		public void actionPerformed(ActionEvent e) {
			JSpreadSheet sheet = spread.getSheet();
			sheet.setSelectionAll(true);
			spread.repaint();
			JSpreadSheet.CurrentFocus focus = sheet.getCurrentFocus();
			// Focus does not move, so the event carries the same focus as both the old and the new
			// value.
			spread.fireSelectionListener(new JSpreadSelectionEvent(spread, focus, focus));
		}
	}

	/**
	 * 選択されたセルの値を、セルの間はタブ、行の間は改行で区切った文字列にして
	 * クリップボードに置く (Ctrl+C)。選択されたセルを含む行と列だけを、表示の順に並べる。
	 * null と選択されていないセルは空文字列。
	 */
	public static class CopyClipboardAction extends AbstractAction {
		final JSpread spread;

		public CopyClipboardAction(JSpread spread) {
			super("コピー(C)");
			this.spread = spread;
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
			putValue(SHORT_DESCRIPTION, "選択されたセルをクリップボードにコピーします");
		}

		public void actionPerformed(ActionEvent e) {
			String text = getSelectedText(spread);
			StringSelection selection = new StringSelection(text);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
		}

		/** 選択されたセルをタブ区切りの文字列にする。 */
		static String getSelectedText(JSpread spread) {
			JSpreadSheet sheet = spread.getSheet();
			// The first pass marks which view rows and columns contain any selected cell, and only
			// those appear in the text.
			int rows = sheet.rowHeader.getViewCount();
			int cols = sheet.colHeader.getViewCount();
			boolean[] rowUsed = new boolean[rows];
			boolean[] colUsed = new boolean[cols];
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					if (sheet.getSelection(r, c)) {
						rowUsed[r] = true;
						colUsed[c] = true;
					}
				}
			}
			StringBuffer sb = new StringBuffer();
			for (int r = 0; r < rows; r++) {
				if (!rowUsed[r]) {
					continue;
				}
				boolean first = true;
				for (int c = 0; c < cols; c++) {
					if (!colUsed[c]) {
						continue;
					}
					if (!first) {
						sb.append('\t');
					}
					first = false;
					// A cell in a used row and column that is not itself selected leaves an empty
					// field. Example: selected (0,0)="A" and (2,1)="B" give "A\t\n\tB\n", and view
					// row 1 is skipped.
					if (sheet.getSelection(r, c)) {
						// The selection is kept by view position but values are stored by data
						// index, so both positions are converted.
						Object value = spread.getValueAt(sheet.rowHeader.getDataIndex(r),
							sheet.colHeader.getDataIndex(c));
						sb.append(value == null ? "" : value.toString());
					}
				}
				sb.append('\n');
			}
			return sb.toString();
		}
	}
}
