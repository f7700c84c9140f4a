package net.sourceforge.dalrevia.jspread;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * JSpread のセルやヘッダを描く部品を返すインタフェース。
 * 返された部品はセルの矩形に描かれるだけで、イベントは受け取らない。
 */
public interface JSpreadCellRenderer {

	/**
	 * セルを描く部品を返す。
	 *
	 * @param spread 描画する JSpread
	 * @param value セルの値
	 * @param isSelected 選択されているか
	 * @param hasFocus フォーカスがあるか
	 * @param row 行のデータインデックス (列ヘッダでは -1)
	 * @param column 列のデータインデックス (行ヘッダでは -1)
	 */
	public JComponent getSpreadCellRendererComponent(JSpread spread, Object value,
			boolean isSelected, boolean hasFocus, int row, int column);

	/**
	 * 値の文字列を左寄せで表示する既定のレンダラ (不透明な JLabel)。
	 * 呼ばれるたびに文字列、色、寄せ、枠を設定し直す。null は空文字列。
	 * 文字数から列の幅を見積もれるよう、等幅フォントを使う。
	 */
	public static class DefaultCellRenderer extends JLabel implements JSpreadCellRenderer {

		/** フォーカスのないセルの枠。 */
		protected static Border noFocusBorder = BorderFactory.createEmptyBorder(0, 1, 0, 1);

		/** フォーカスのあるセルの枠。 */
		protected static Border focusBorder = BorderFactory.createLineBorder(JSpreadConstant.swingColor0);

		public DefaultCellRenderer() {
			setOpaque(true);
			setFont(new Font("Monospaced", Font.PLAIN, 12));
			setBorder(noFocusBorder);
		}

		public JComponent getSpreadCellRendererComponent(JSpread spread, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			setText(value == null ? "" : value.toString());
			setIcon(null);
			setHorizontalAlignment(SwingConstants.LEFT);
			setForeground(Color.black);
			setBackground(isSelected ? JSpreadConstant.swingColor2 : Color.white);
			setBorder(hasFocus ? focusBorder : noFocusBorder);
			return this;
		}
	}
}
