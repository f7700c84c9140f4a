/*
 * Chooses renderers for a JSpread. Cells get the renderer registered for the nearest class of the
 * value, and header cells always get one shared HeaderRenderer. Objects use the left-aligned
 * default and Numbers a right-aligned one.
 */
package net.sourceforge.dalrevia.jspread;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * JSpreadCellRenderer を管理するクラス。
 * セルには値のクラス (スーパークラスをたどる) ごとの既定のレンダラ、
 * 見出しには中央寄せで Icon を絵として描くレンダラを返す。
 */
class JSpreadControllerCellRenderer implements JSpreadConstant {

	final JSpread spread;

	/** 値のクラスごとの既定のレンダラ。 */
	HashMap defaultRenderersByClass = new HashMap();

	/** 見出しのレンダラ。 */
	JSpreadCellRenderer headerRenderer = new HeaderRenderer();

	JSpreadControllerCellRenderer(JSpread spread) {
		this.spread = spread;
		// The Object entry is the fallback when nothing else matches.
		defaultRenderersByClass.put(Object.class, new JSpreadCellRenderer.DefaultCellRenderer());
		defaultRenderersByClass.put(Number.class, new NumberRenderer());
	}

	/**
	 * 値のクラスに合う既定のレンダラを返す。null や見つからないときは Object のもの。
	 */
	JSpreadCellRenderer getCellRenderer(Object value, int rowDataIndex, int colDataIndex) {
		// Only superclasses are walked, not interfaces. An Integer misses, then hits Number and
		// gets NumberRenderer. A null value skips the loop.
		Class c = (value == null ? null : value.getClass());
		while (c != null) {
			JSpreadCellRenderer renderer = (JSpreadCellRenderer) defaultRenderersByClass.get(c);
			if (renderer != null) {
				return renderer;
			}
			c = c.getSuperclass();
		}
		return (JSpreadCellRenderer) defaultRenderersByClass.get(Object.class);
	}

	/**
	 * 見出し (1: 行, 2: 列, 3: 角) のレンダラを返す。
	 */
	JSpreadCellRenderer getHeaderRenderer(Object value, int orientation, int dataIndex) {
		// The arguments are not consulted.
		return headerRenderer;
	}

	/**
	 * 数値を右寄せで表示するレンダラ。
	 */
	static class NumberRenderer extends JSpreadCellRenderer.DefaultCellRenderer {
		public JComponent getSpreadCellRendererComponent(JSpread spread, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass call resets text, colours, alignment and border, so alignment must be
			// set after it.
			super.getSpreadCellRendererComponent(spread, value, isSelected, hasFocus, row, column);
			setHorizontalAlignment(SwingConstants.RIGHT);
			return this;
		}
	}

	/**
	 * 見出しのレンダラ。値が Icon ならその絵を、それ以外は文字列を中央に描く。
	 */
	static class HeaderRenderer extends JSpreadCellRenderer.DefaultCellRenderer {
		public JComponent getSpreadCellRendererComponent(JSpread spread, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			super.getSpreadCellRendererComponent(spread, value, isSelected, hasFocus, row, column);
			if (value instanceof Icon) {
				// An Icon value is shown as the picture with no text, instead of its toString.
				setText("");
				setIcon((Icon) value);
			}
			setHorizontalAlignment(SwingConstants.CENTER);
			// Overrides the white or selection background chosen by the superclass.
			setBackground(isSelected ? swingColor1 : LIGHT_GRAY2);
			return this;
		}
	}
}
