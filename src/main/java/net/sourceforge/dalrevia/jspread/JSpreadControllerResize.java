/*
 * Lays out a spread component's row header pane, column header pane and cell pane, fitting header
 * item widths to the visible area when a header's auto-resize mode is on. doLayout first runs the
 * header layout for each axis, then reads back the total widths to size the three panes, so header
 * widths must be settled before those sizes are taken. Width distribution goes through small
 * adapters that map view positions to data indices and give each item's bounds to adjustSizes,
 * which spreads a total across the items in proportion to their bound ranges.
 */
package net.sourceforge.dalrevia.jspread;

import javax.swing.JComponent;
import javax.swing.JViewport;

import net.sourceforge.dalrevia.Logger;

public class JSpreadControllerResize implements JSpreadConstant
{
	/**
	 * ログ出力用のロガーです．
	 */
	static Logger logger = Logger.getLogger (JSpread.class);

	void doLayout (JSpread spread)
	{
		logger.debug ("doLayout() enter");

		JSpreadSheet sheet = spread.sheet;
		JSpreadCellPane cellPane = (JSpreadCellPane) spread.getComponent (CELL_PANE_NAME);

		JComponent c = cellPane;

		// When the cell pane sits in a viewport, the viewport is used for fitting, so auto-resized
		// headers fill the visible region rather than the pane's own, possibly larger, size.
		if (cellPane.getParent () != null
			&& (cellPane.getParent () instanceof JViewport))
		{
			c = (JComponent) cellPane.getParent ();
		}

		//
		// ヘッダのレイアウトを行います．
		// これにより autoResize状態も考慮されます．
		//
		if (sheet != null) {
			doHeaderLayout (c, sheet.rowHeader, ROW);
			doHeaderLayout (c, sheet.colHeader, COLUMN);
		}

		// Column totals give the width and row totals the height; the cell pane gets both, and
		// each header pane keeps its thickness across the other axis.
		int w = sheet.colHeader.getTotalWidth ();
		int h = sheet.rowHeader.getTotalWidth ();

		//
		// ヘッダ領域のサイズを設定します．
		//
		JSpreadHeaderPane rowHeader = (JSpreadHeaderPane) spread.getComponent (ROW_HEADER_PANE_NAME);
		if (rowHeader != null) {
			rowHeader.setSize (sheet.rowHeader.thickness, h);
		}

		JSpreadHeaderPane colHeader = (JSpreadHeaderPane) spread.getComponent (COLUMN_HEADER_PANE_NAME);
		if (colHeader != null) {
			colHeader.setSize (w, sheet.colHeader.thickness);
		}

		//
		// セル領域のサイズを設定します．
		//
		cellPane.setSize (w, h);
		
		logger.debug ("doLayout() exit");
	}

	/**
	 * ヘッダの各項目の幅を自動調整します．
	 *
	 * @param parentComponent 親コンポーネント
	 * @param header ヘッダ（行または列）
	 * @param orientation 方向（2 の場合は幅，それ以外は高さを基準にします）
	 */
	private void doHeaderLayout (
		JComponent parentComponent,
		final JSpreadHeader header, int orientation)
	{
		// With auto-resize off, the header's current widths are kept unchanged.
		if (header.autoResizeMode == AUTO_RESIZE_OFF) {
			return;
		}

		//
		// リサイズ中の項目はないものとして (-1) を設定します．
		//
		int resizingItem = -1;

		// resizingItem is fixed at -1 here, so the proportional fill from preferred widths is the
		// branch taken.
		if (resizingItem == -1) {
			//
			// リサイズがないので 比率に従い設定します．
			//
			setWidthsFromPreferredWidths (
				parentComponent, header, false);

		} else {
			//
			// リサイズがあったので それで調整します．
			//
			int r = resizingItem;

			// Along the header's axis, delta is the gap between the parent's extent and the
			// current total. accommodateDelta spreads it over the items its mode selects, any
			// remainder is put on item r itself, and then preferred widths are rewritten from the
			// resulting widths.
			int t =
				(orientation == COLUMN ?
				parentComponent.getWidth (): parentComponent.getHeight ());
			int delta = t - header.getTotalWidth ();
			
			accommodateDelta (header, r, delta);

			t =
				(orientation == COLUMN ?
				parentComponent.getWidth (): parentComponent.getHeight ());
			delta = t - header.getTotalWidth ();

			if (delta != 0) {
				int i = header.getDataIndex (r);
				int w = header.getWidth (i);
				header.setWidth (i, w + delta);
			}

			setWidthsFromPreferredWidths (
				parentComponent, header, true);
		}
	}

	/**
	 * 推奨幅に従ってヘッダの各項目の幅を設定します．
	 *
	 * @param parentComponent 親コンポーネント
	 * @param header ヘッダ
	 * @param inverse true の場合は現在の幅から推奨幅を設定します
	 */
	private void setWidthsFromPreferredWidths (
		JComponent parentComponent, final JSpreadHeader header, final boolean inverse)
	{
		int totalWidth = (header.orientation == COLUMN ?
			parentComponent.getWidth (): parentComponent.getHeight ());
		int totalPreferredWidth = (header.orientation == COLUMN ?
			parentComponent.getPreferredSize ().width: parentComponent.getPreferredSize ().height);
		// With inverse false, the widths are spread over the parent width (its height for rows).
		// With inverse true, the preferred widths are rewritten using the preferred size, clamped
		// to the bounds.
		int target = (!inverse ? totalWidth: totalPreferredWidth);

		// Positions i are view indices, converted to data indices before each lookup, so items are
		// filled in on-screen order.
		Resizable3 r = new Resizable3 () {
			public int getElementCount () {
				return header.getViewCount ();
			}
			public int getLowerBoundAt (int i) {
				return header.getMinWidth ( header.getDataIndex (i));
			}
			public int getUpperBoundAt (int i) {
				return header.getMaxWidth (header.getDataIndex (i));
			}
			public int getMidPointAt (int i) {
				if (!inverse) {
					return header.getPreferredWidth (header.getDataIndex (i));
				}
				return header.getWidth (header.getDataIndex (i));
			}
			public void setSizeAt (int s, int i) {
				if (!inverse) {
					header.setWidth (header.getDataIndex (i), s);
				} else {
					header.setPreferredWidth (header.getDataIndex (i), s);
				}
			}
		};

		adjustSizes (target, r, inverse);
	}

	/**
	 * リサイズによる幅の差を他の項目に配分します．
	 *
	 * @param header ヘッダ
	 * @param rci リサイズ列
	 * @param delta リサイズ前後の幅の差
	 */
	private void accommodateDelta (
		final JSpreadHeader header, int rci, int delta)
	{
		// The range [firstRCI, lastRCI) picks the items that absorb the change. For example, with
		// count 5 and rci 2, next-column mode selects only item 3 and last-column mode only item
		// 4; with rci 4, next-column mode gives an empty range and nothing changes.
		int count = header.getViewCount ();
		int firstRCI = rci;
		int lastRCI = count;

		switch (header.autoResizeMode) {
		case AUTO_RESIZE_NEXT_COLUMN:
			firstRCI = rci + 1;
			lastRCI = Math.min (firstRCI + 1, count);
			break;
		case AUTO_RESIZE_LAST_COLUMN:
			firstRCI = count - 1;
			lastRCI = firstRCI + 1;
			break;
		// Any other mode leaves widths untouched.
		default:
			return;
		}

		final int start = firstRCI;
		final int end = lastRCI;

		//
		// 計算用の内部クラスです．
		//
		Resizable3 r = new Resizable3 () {
				// Indices i here are offsets from start, so the adapter covers only the chosen
				// range.
				public int getElementCount () {
					return end - start;
				}

				public int getLowerBoundAt (int i) {
					return header.getMinWidth (header.getDataIndex (i + start));
				}

				public int getUpperBoundAt (int i) {
					return header.getMaxWidth (header.getDataIndex (i + start));
				}

				public int getMidPointAt (int i) {
					return header.getWidth (header.getDataIndex (i + start));
				}

				public void setSizeAt (int s, int i) {
					header.setWidth (header.getDataIndex (i + start), s);
				}
		};

		//
		// 現在の幅の合計に delta を加えた値を対象列に配分します．
		//
		int totalWidth = 0;
		// The chosen items' summed widths plus delta become their new total, which is
		// redistributed without clamping to their bounds.
		for (int i = firstRCI; i < lastRCI; ++i) {
			totalWidth += header.getWidth (header.getDataIndex (i));
		}

		//
		// 計算を開始します．
		//
		adjustSizes (totalWidth + delta, r, false);
	}

	/**
	 * adjustSizes reads only this interface: a count, per-item bounds and a setter.
	 */
	private interface Resizable2 {
        int getElementCount();
        int getLowerBoundAt(int i);
        int getUpperBoundAt(int i);
        void setSizeAt(int s, int i);
    }

    private interface Resizable3 extends Resizable2 {
        int getMidPointAt(int i);
    }

    /**
     * 各要素の下限と上限の比率に従い，合計が target になるようにサイズを配分します．
	 *
     * @param target 配分する合計サイズ
     * @param r 配分対象
     * @param adjustSum true の場合は target を下限と上限の合計の範囲内に収めます
	 */
    private void adjustSizes (long target, final Resizable2 r,
        boolean adjustSum)
    {
        // Without adjustSum, a target outside [totalLowerBound, totalUpperBound] makes f fall
        // outside 0..1, so sizes can pass their bounds.
        assert target >= 0 : target;
        assert r != null;

        //
        // Calculate minimal and maximal size (span, range).
        //
        long totalLowerBound = 0, totalUpperBound = 0;
        for (int i = 0; i < r.getElementCount (); ++i) {
            totalLowerBound += r.getLowerBoundAt (i);
            totalUpperBound += r.getUpperBoundAt (i);
        }

        //
        // Clamp target to the range of the bounds.
        //
        if (adjustSum) {
            // Clamping happens only when adjustSum is set, which setWidthsFromPreferredWidths
            // passes as its inverse flag.
            target = Math.min (Math.max (totalLowerBound, target), totalUpperBound);
        }

        for (int i = 0; i < r.getElementCount (); ++i) {
            int l = r.getLowerBoundAt (i);
            int u = r.getUpperBoundAt (i);

            //
            // 下限と上限の合計が等しい場合は下限をそのまま使います．
            //
            int v;
            // When the remaining lower and upper totals match, there is no room to spread, so each
            // item takes its lower bound.
            if (totalLowerBound == totalUpperBound) {
                v = l;
            } else {
                // f is the remaining target's fraction of the remaining bound range, and each item
                // takes the same fraction of its own range. Example: bounds [10,30] and [20,60]
                // with target 60 give f = 30/60 = 0.5 and a first item of 20; then target 40,
                // totals 20 and 60, f = 0.5 and a second item of 40, summing to 60.
                double f = (target - totalLowerBound) / (double) (totalUpperBound - totalLowerBound);
                v = (int) Math.round (l + f * (u - l));
            }

            r.setSizeAt (v, i);
            // The assigned size and this item's bounds are subtracted before the next item, so
            // later items absorb rounding and the sizes sum exactly to a target within the bounds.
            target -= v;
            totalLowerBound -= l;
            totalUpperBound -= u;
        }
    }
	
}
