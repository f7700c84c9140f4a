package net.sourceforge.dalrevia.jspread;

import java.awt.Color;

public interface JSpreadConstant {

	/**
	 * Intended to show "NULL" value in the cell to differentiate between blank
	 * and null cell.
	 */
	public static final Object NULL = new Object();

	public final static int VERTICAL = 1;
	public final static int HORIZONTAL = 2;
	/**
	 * ROW and COLUMN share the numeric values of VERTICAL and HORIZONTAL.
	 */
	public final static int ROW = 1;
	public final static int COLUMN = 2;

	public final static int NONE = 0;
	/**
	 * BOTH equals ROW | COLUMN (1 | 2 = 3).
	 */
	public final static int BOTH = 3;

	/**
	 * CELL and CORNER reuse the values of NONE and BOTH, so compare these only against constants
	 * of the same group.
	 */
	public final static int CELL = 0;
	public final static int CORNER = 3;

	public final static int AUTO_RESIZE_OFF = 0;
	public final static int AUTO_RESIZE_NEXT_COLUMN = 1;
	public final static int AUTO_RESIZE_LAST_COLUMN = 3;

	/**
	 * The component name of the cell pane.
	 */
	public final static String CELL_PANE_NAME = "CellPane";

	/**
	 * The component name of the column header pane.
	 */
	public final static String COLUMN_HEADER_PANE_NAME = "ColumnHeaderPane";


	/**
	 * The component name of the row header pane.
	 */
	public final static String ROW_HEADER_PANE_NAME = "RowHeaderPane";

	/**
	 * The component name of the corner header pane.
	 */
	public final static String CORNER_PANE_NAME = "CornerPane";

	/**
	 * The component name of the unused area top left corner pane of the spread.
	 */
	public final static String USELESS_CORNER_NAME = "UselessCorner";

	/**
	 * Each key's text equals its own name, so every key is distinct from the others.
	 */
	public final static String CELL_CURSOR = "CELL_CURSOR";
	public final static String HEADER_RESIZE_H_CURSOR = "HEADER_RESIZE_H_CURSOR";
	public final static String HEADER_RESIZE_V_CURSOR = "HEADER_RESIZE_V_CURSOR";
	public final static String DIVIDER_H_CURSOR = "DIVIDER_H_CURSOR";
	public final static String DIVIDER_V_CURSOR = "DIVIDER_V_CURSOR";
	public final static String DIVIDER_CROSS_CURSOR = "DIVIDER_CROSS_CURSOR";

	public final static String DELETE_ICON = "DELETE_ICON";
	public final static String CUT_ICON = "CUT_ICON";
	public final static String COPY_ICON = "COPY_ICON";
	public final static String PASTE_ICON = "PASTE_ICON";
	/**
	 * Specifie the click count to start an editor which is default to 2.
	 */
	public final static String EDIT_START_CLICK_COUNT = "EDIT_START_CLICK_COUNT";
	public final static String CROSS_DOMAIN = "CROSS_DOMAIN";
	public final static String DIVIDER_WIDTH = "DIVIDER_WIDTH";

	public final static String BACKGROUND_COLOR = "BACKGROUND_COLOR";
	public final static String CELL_FOREGROUND_COLOR = "CELL_FOREGROUND_COLOR";
	public final static String CELL_BACKGROUND_COLOR = "CELL_BACKGROUND_COLOR";
	public final static String CELL_SELECT_FOREGROUND_COLOR = "CELL_SELECT_FOREGROUND_COLOR";
	public final static String CELL_SELECT_BACKGROUND_COLOR = "CELL_SELECT_BACKGROUND_COLOR";
	public final static String CELL_FOCUS_COLOR = "CELL_FOCUS_COLOR";
	public final static String CELL_FOCUS_STROKE = "CELL_FOCUS_STROKE";
	public final static String HEADER_FOREGROUND_COLOR = "HEADER_FOREGROUND_COLOR";
	public final static String HEADER_BACKGROUND_COLOR = "HEADER_BACKGROUND_COLOR";
	public final static String HEADER_SELECT_FOREGROUND_COLOR = "HEADER_SELECT_FOREGROUND_COLOR";
	public final static String HEADER_SELECT_BACKGROUND_COLOR = "HEADER_SELECT_BACKGROUND_COLOR";
	public final static String VERTICAL_GRID_COLOR = "VERTICAL_GRID_COLOR";
	public final static String HORIZONTAL_GRID_COLOR = "HORIZONTAL_GRID_COLOR";
	public final static String FIX_SPLIT_COLOR = "FIX_SPLIT_COLOR";

	/**
	 * RGB component values, each in the range 0 to 255.
	 */
	public final static Color swingColor0 = new Color(102, 102, 153);
	public final static Color swingColor1 = new Color(153, 153, 204);
	public static final Color swingColor2 = new Color(204, 204, 255);
	public final static Color LIGHT_GRAY2 = new Color(238, 238, 238);
	public final static String TAB_SHEET_FONT = "TAB_SHEET_FONT";


}
