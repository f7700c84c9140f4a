/*
 * Holds one axis of a JSpread grid. Each item, indexed by data index, has a HeaderInfo with value,
 * width limits, a viewPosition sort key and a hidden flag. makeDataIndexList turns these into
 * dataIndexList, the visible items in viewPosition order. Every view-position lookup, coordinate
 * sum and hit test reads that list, so it must be rebuilt after hidden or viewPosition changes.
 */
package net.sourceforge.dalrevia.jspread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 行または列の見出しの情報 (一軸分)。
 * 項目ごと (データインデックス順) に HeaderInfo を持ち、隠れていない項目を
 * 表示位置の順に並べたもの (表示位置 → データインデックス) を dataIndexList に持つ。
 * 「幅」はその軸の長さで、行では高さを表す。
 */
public class JSpreadHeader implements JSpreadConstant {

	/** この見出しを持つ JSpread。 */
	final JSpread spread;

	/** 1: 行, 2: 列。 */
	final int orientation;

	/** 見出しの太さ (行見出しでは幅、列見出しでは高さ)。 */
	int thickness;

	/** 新しい項目の幅。 */
	int defaultWidth;

	/** 自動リサイズのモード (0: しない, 1: 次の項目, 3: 最後の項目)。 */
	int autoResizeMode = AUTO_RESIZE_OFF;

	/** データインデックス順の HeaderInfo。 */
	ArrayList infos;

	/** 表示位置ごとのデータインデックス。長さが表示される項目の数。 */
	int[] dataIndexList;

	JSpreadHeader(JSpread spread, int orientation, int count, int thickness, int defaultWidth) {
		this.spread = spread;
		this.orientation = orientation;
		this.thickness = thickness;
		this.defaultWidth = defaultWidth;
		infos = new ArrayList();
		for (int i = 0; i < count; i++) {
			// Items start with no value, the default width, and a viewPosition equal to their data
			// index.
			infos.add(new HeaderInfo(null, defaultWidth, i));
		}
		makeDataIndexList();
	}

	/**
	 * 隠れていない項目を viewPosition の順に並べ、dataIndexList を作り直す。
	 * viewPosition は並び順のキーで、隠れた項目も元の位置を保つ。
	 */
	void makeDataIndexList() {
		ArrayList visible = new ArrayList();
		for (int i = 0; i < infos.size(); i++) {
			if (!getInfo(i).hidden) {
				visible.add(new Integer(i));
			}
		}
		// Collections.sort is stable, so equal viewPosition keys keep data-index order.
		Collections.sort(visible, new Comparator() {
			public int compare(Object o1, Object o2) {
				return getInfo(((Integer) o1).intValue()).viewPosition
					- getInfo(((Integer) o2).intValue()).viewPosition;
			}
		});
		dataIndexList = new int[visible.size()];
		for (int v = 0; v < dataIndexList.length; v++) {
			dataIndexList[v] = ((Integer) visible.get(v)).intValue();
		}
	}

	/** 隠れた項目を含む項目の数。 */
	int getCount() {
		return infos.size();
	}

	/** 表示される項目の数。 */
	public int getViewCount() {
		return dataIndexList.length;
	}

	Object getValueAt(int dataIndex) {
		return getInfo(dataIndex).value;
	}

	void setValueAt(int dataIndex, Object value) {
		getInfo(dataIndex).value = value;
	}

	HeaderInfo getInfo(int dataIndex) {
		return (HeaderInfo) infos.get(dataIndex);
	}

	/** 表示位置のデータインデックス。 */
	int getDataIndex(int viewPosition) {
		// viewPosition must lie in 0..getViewCount()-1, otherwise the array access throws.
		return dataIndexList[viewPosition];
	}

	/** 表示位置の項目の始まりの座標 (それより前の項目の幅の合計)。 */
	int getPoint(int viewPosition) {
		int p = 0;
		// Example: visible widths 20, 30, 25 give getPoint(2) = 50, and positions past the end
		// give the total. The sum is recomputed on each call.
		for (int v = 0; v < viewPosition && v < dataIndexList.length; v++) {
			p += getInfo(dataIndexList[v]).width;
		}
		return p;
	}

	int getWidth(int dataIndex) {
		return getInfo(dataIndex).width;
	}

	public void setWidth(int dataIndex, int width) {
		getInfo(dataIndex).setWidth(width);
	}

	int getMinWidth(int dataIndex) {
		return getInfo(dataIndex).minWidth;
	}

	int getMaxWidth(int dataIndex) {
		return getInfo(dataIndex).maxWidth;
	}

	int getPreferredWidth(int dataIndex) {
		return getInfo(dataIndex).preferredWidth;
	}

	public void setPreferredWidth(int dataIndex, int width) {
		HeaderInfo info = getInfo(dataIndex);
		// Clamped like setWidth, but stored apart from the current width.
		info.preferredWidth = Math.max(info.minWidth, Math.min(width, info.maxWidth));
	}

	/** 表示される項目の幅の合計。 */
	int getTotalWidth() {
		return getPoint(dataIndexList.length);
	}

	/**
	 * 座標 xy を含む項目の表示位置。どの項目にも入らなければ -1。
	 */
	int getViewPositionAtPoint(int xy) {
		if (xy < 0) {
			return -1;
		}
		int p = 0;
		// An item covers [start, start+width), so a point on a boundary belongs to the next item.
		// With widths 20, 30, 25, xy 50 gives 2 and xy 75 gives -1.
		for (int v = 0; v < dataIndexList.length; v++) {
			p += getInfo(dataIndexList[v]).width;
			if (xy < p) {
				return v;
			}
		}
		return -1;
	}

	/**
	 * 見出しの一項目の情報。
	 */
	static class HeaderInfo {
		Object value;
		int width;
		int preferredWidth;
		int minWidth = 4;
		int maxWidth = 10000;
		/** 表示位置。 */
		int viewPosition;
		/** 隠されているか。 */
		boolean hidden = false;

		HeaderInfo(Object value, int width, int viewPosition) {
			this.value = value;
			// Unlike setWidth, the constructor does not clamp the width.
			this.width = width;
			this.preferredWidth = width;
			this.viewPosition = viewPosition;
		}

		/** 幅を最小と最大の間に収めて設定する。 */
		void setWidth(int width) {
			// With the default limits, setWidth(2) stores 4 and setWidth(20000) stores 10000.
			this.width = Math.max(minWidth, Math.min(width, maxWidth));
		}
	}
}
