/*
 * Shows one DbData result as an editable spreadsheet. Each record is a row, each column of its
 * table info is a column, and the row header marks the record's pending mode. The view reads the
 * `data` field on every callback, and `updateData` swaps that field and resizes the grid. Cells
 * can be edited only in rows in insert or update mode, with an editor picked from the column's
 * JDBC type. Mouse listeners on the cell, column header and row header panes add width fitting,
 * sorting, value reset actions and insert or update statement actions, and CellRenderer2 colours
 * each row by its mode.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.action.CreateInsertAction;
import tordedex.action.CreateUpdateAction;
import tordedex.model.ColumnInfo;
import tordedex.model.DbData;
import tordedex.model.ITableInfo;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Comparator;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.sourceforge.dalrevia.Logger;
import net.sourceforge.dalrevia.SxMouseAdapter;
import net.sourceforge.dalrevia.jspread.JSpread;
import net.sourceforge.dalrevia.jspread.JSpreadCellEditor;
import net.sourceforge.dalrevia.jspread.JSpreadCellRenderer;

public class DbTableView extends JSpread {
	/**
	 * Shared by the static editor classes, which log each text that fails to convert before they
	 * report it.
	 */
	private static Logger logger = Logger.getLogger(DbTableView.class);
	
	/**
	 * Estimated pixels per character, used by getFitWidth to turn a string length into a column
	 * width.
	 */
	final static int FONT_WIDTH = 8;

	/**
	 * Upper limit in pixels for a fitted column width; getFitWidth never returns more than this.
	 */
	final static int MAX_HEADER_WIDTH = 300;
	
	/**
	 * Holds the records, their modes and the table info; replaced by updateData, and read at call
	 * time by every method and inner class.
	 */
	public DbData data;

	/**
	 * A single renderer instance serves every cell; it is reconfigured on each call.
	 */
	private CellRenderer2 renderer = new CellRenderer2();
	/**
	 * The editors are static, so all views share them; getCellEditor picks one per column type.
	 */
	static JSpreadCellEditor numericEditor = new JSpreadCellEditor.NumberEditor();
	static JSpreadCellEditor charEditor = new JSpreadCellEditor.DefaultCellEditor();
	static JSpreadCellEditor dateEditor = new DateEditor();
	static JSpreadCellEditor timeEditor = new TimeEditor();
	static JSpreadCellEditor timestampEditor= new TimestampEditor();
	static JSpreadCellEditor bitEditor = new BitEditor();

	/**
	 * Order matters: `data` must be set before updateData, because updateData reads the old table
	 * info from this field. Here old and new info are the same object, so updateData normally
	 * skips its own width fitting, which is why fitAll is called explicitly afterwards.
	 */
	DbTableView(DbData data) {

		this.data = data;
		
		super.createScrollView();
		getSheet().allowAutoRowHeaderResize = false;
		updateData(data);
		fitAll();

		setToolTipEnabled(CELL_PANE_NAME, true);
		setToolTipEnabled(COLUMN_HEADER_PANE_NAME, true);

		// Each pane gets its own listener: cells open values and offer the edit actions, headers
		// fit widths and sort, and row headers offer copy and statement actions.
		getComponent(CELL_PANE_NAME).addMouseListener(new CellMouseListener());
		getComponent(COLUMN_HEADER_PANE_NAME).addMouseListener(new HeaderMouseListener());
		getComponent(ROW_HEADER_PANE_NAME).addMouseListener(new RowMouseListener());
	}
	
	/**
	 * Editability depends only on the row's mode: rows in insert or update mode are editable in
	 * every column, while deleted and unchanged rows are read-only.
	 */
	public boolean isCellEditable(int row_dataIndex, int col_dataIndex) {
		int mode = data.getMode(row_dataIndex);
		return (mode == DbData.MODE_INSERT || mode == DbData.MODE_UPDATE);
	}
	
	/**
	 * Maps the column's java.sql.Types code to one of the shared editors. For a listed unsupported
	 * type it prints and shows a warning and returns null, so the cell gets no editor. Any other
	 * code fails the assert when assertions are on, and returns null otherwise.
	 */
	public JSpreadCellEditor getCellEditor(Object value, int row_dataIndex, int col_dataIndex){

		TableInfo table = (TableInfo)data.tableInfo;
		short dataType = table.getColumnInfo(col_dataIndex).dataType;
		switch(dataType){
		case Types.VARCHAR:
		case Types.CHAR:
			return charEditor;
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return numericEditor;
		case Types.DATE:
			return dateEditor;
		case Types.TIME:
			return timeEditor;
		case Types.TIMESTAMP:
			return timestampEditor;
		case Types.BIT:
			return bitEditor;
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.LONGVARCHAR:
		case Types.BOOLEAN:
		case Types.DATALINK:
		case Types.ARRAY:
		case Types.BLOB:
		case Types.CLOB:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.OTHER:
		case Types.REF:
		case Types.STRUCT:
			System.out.println("dataType=" + dataType + " typeName=" + table.getColumnInfo(col_dataIndex).typeName);
			TordeDex.theApp.showMessage(this, "この型のエディタはサポートされていません。\ndataType=" + dataType + " typeName=" + table.getColumnInfo(col_dataIndex).typeName, null, JOptionPane.WARNING_MESSAGE);
			return null;
		default:
			assert false : dataType;
			return null;
		}
	}
	
	/**
	 * Reads straight from the record array, so the row and column indexes are data indexes into
	 * DbData.
	 */
	public Object getValueAt(int row_dataIndex, int col_dataIndex) {
		return data.getRecord(row_dataIndex)[col_dataIndex];
	}
	
	/**
	 * The caller must only edit rows in insert or update mode, which isCellEditable enforces. The
	 * value goes both to the superclass and into the record array, so later reads through
	 * getValueAt see it.
	 */
	public void setValueAt(Object value, int row_dataIndex, int col_dataIndex) {
		assert 0 <= row_dataIndex : row_dataIndex;
		assert 0 <= col_dataIndex : col_dataIndex;
		int mode = data.getMode(row_dataIndex);
		assert (mode == DbData.MODE_INSERT || mode == DbData.MODE_UPDATE);
		
		super.setValueAt(value, row_dataIndex, col_dataIndex);
		data.getRecord(row_dataIndex)[col_dataIndex] = value;
		repaint();
	}
	
	/**
	 * Unchanged rows show a 1-based record number; edited rows show a mode icon.
	 */
	public Object getHeaderValueAt(int header, int dataIndex) {
		switch(header) {
		case COLUMN:
			return data.tableInfo.getColumnName(dataIndex);
		case ROW:
			switch(data.getMode(dataIndex)){
			case DbData.MODE_INSERT:
				return Global.recordInsertIcon;
			case DbData.MODE_DELETE:
				return Global.recordDeleteIcon;
			case DbData.MODE_UPDATE:
				return Global.recordUpdateIcon;
			case DbData.MODE_NONE:
				// Record numbers are 1-based, so data index 0 shows "1".
				return "" + (dataIndex+1 );
			default:
				assert false : data.getMode(dataIndex);
				return null;
			}
		case CORNER:
			return null;
		default:
			return null;
		}
	}
	
	public JSpreadCellRenderer getCellRenderer(Object value, int row_dataIndex, int col_dataIndex){
		assert 0 <= row_dataIndex : row_dataIndex;
		assert 0 <= col_dataIndex : col_dataIndex;

		return renderer;
	}

	/**
	 * Resizes the grid to the new record and column counts and refits column widths only when the
	 * table info differs. A sort passes the same info, so widths are kept, while a different table
	 * gets fresh widths.
	 */
	void updateData(DbData data){
		System.out.println("updateData() " + data.tableInfo);
		// The old info must be captured before `data` is replaced, or the comparison would always
		// see the new info.
		ITableInfo oldInfo = this.data.tableInfo;
		this.data = data;
		setCellCount(data.getRecordCount(), data.tableInfo.getColumnCount(), null);
		if(!oldInfo.equals(data.tableInfo))
			fitAll();
		再配置();
	}

	/**
	 * Gives each column its fitted width, header text included, and sets both the preferred and
	 * the current width so they stay in step.
	 */
	private void fitAll() {
		for (int c = 0; c < data.tableInfo.getColumnCount(); c++) {
			int w = getFitWidth(c, true);
			getSheet().getHeader(COLUMN).setPreferredWidth(c, w);
			getSheet().getHeader(COLUMN).setWidth(c, w);
		}
	}
	/**
	 * Width is characters times FONT_WIDTH plus 4. For example, header "NAME" gives 4*8+4=36 and a
	 * value of 11 characters gives 92, so 92 wins. A 40-character value gives 324, the scan stops
	 * early, and the result is capped at 300. With no rows and containHeader false, the result is
	 * 0.
	 */
	private int getFitWidth(int col, boolean containHeader){
		int prefWidth = 0;
		if(containHeader){
			int len = data.tableInfo.getColumnName(col).length();
			prefWidth = len * FONT_WIDTH + 4;
		}
		for (int r = 0; r < data.getRecordCount(); r++) {
			Object rec[] = data.getRecord(r);
			// A null is counted as 4 characters, the length of the "NULL" text the renderer shows
			// for it.
			int len = rec[col] != null ? rec[col].toString().length() : 4;
			int size = len * FONT_WIDTH + 4;
			if(size > prefWidth){
				prefWidth = size;
				if(prefWidth >= MAX_HEADER_WIDTH){
					break;
				}
			}
			
		}
		
		return Math.min(prefWidth, MAX_HEADER_WIDTH);
		
	}
	
	/**
	 * For cells, the tooltip is the value's string form; string concatenation turns a null value
	 * into "null". For column headers, the text comes from the database object for that column. A
	 * point outside any column or row gives no tooltip.
	 */
	protected String getToolTipText(String panename, MouseEvent e) {
		if (panename.equals(CELL_PANE_NAME)) {
			int col = getViewPositionAtPoint(HORIZONTAL, e.getX());
			if (col == -1)
				return null;
			int row = getViewPositionAtPoint(VERTICAL, e.getY());
			if (row == -1)
				return null;
			return "" + getValueAt(row, col);
		} else if (panename.equals(COLUMN_HEADER_PANE_NAME)) {
			int col = getViewPositionAtPoint(HORIZONTAL, e.getX());
			if (col == -1)
				return null;
			TableInfo table = (TableInfo)data.tableInfo;
			return table.getDatabase().getToolTipText(table, table.getColumnInfo(col));
		} else {
			assert false : panename;
			return null;
		}
	}

	
	/**
	 * Returns one flag per record, true when any cell in that record is selected, for consumers
	 * that act on whole records.
	 */
	public boolean[] getSelection() {
		System.out.println("getSelection() enter " + System.currentTimeMillis());

		boolean[] result = new boolean[data.getRecordCount()];
		for (int i = 0; i < data.getRecordCount(); i++) {
			result[i] = isSelectedRecord(i);
		}
		System.out.println("getSelection() exit  " + System.currentTimeMillis());

		return result;
	}
	
	/**
	 * Stops at the first selected cell in the row, so a record with several selected cells is
	 * counted once.
	 */
	public boolean isSelectedRecord(int rowIndex) {
		int count = getHeader(COLUMN).getViewCount();
		for (int i = 0; i < count; i++) {
			if (getCellSelection(rowIndex, i))
				return true;
		}
		return false;
	}
	/**
	 * 編集モードのセルが選択されているか
	 */
	boolean isSelectEditingCell() {
		
		// Only insert and update rows count. The cell popup uses this to decide whether to offer
		// the NULL, default and original-value actions.
		for (int i = 0; i < data.getRecordCount(); i++) {
			int mode = data.getMode(i);
			if(mode == DbData.MODE_INSERT ||
				mode == DbData.MODE_UPDATE){
				Object[] rec = data.getRecord(i);
				for (int j = 0; j < rec.length; j++) {
					if(getCellSelection(i, j)){
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 選択されたセルを編集前の値にする
	 */
	class SetOriginalAction extends AbstractAction {
		SetOriginalAction() {
			super("選択されたセルを編集前の値にする(O)");
			putValue(MNEMONIC_KEY, new Integer('O'));
			putValue(SHORT_DESCRIPTION, "選択されたセルを編集前の値にする");
			putValue(LONG_DESCRIPTION, "選択されたセルを編集前の値にする");
		}

		/**
		 * Only selected cells in editable rows are reverted, each to DbData's original value for
		 * that position. The record array is written directly, so one repaint at the end refreshes
		 * the view.
		 */
		public void actionPerformed(ActionEvent ev) {
			for (int i = 0; i < data.getRecordCount(); i++) {
				int mode = data.getMode(i);
				if(mode == DbData.MODE_INSERT ||
					mode == DbData.MODE_UPDATE){
					Object[] rec = data.getRecord(i);
					for (int j = 0; j < rec.length; j++) {
						if(getCellSelection(i, j)){
							rec[j] = data.getOriginalValue(i, j);
						}
					}
				}
			}
			repaint();
		}
	}

	/** 選択されたセルをデフォルト値にする
	 */
	class SetDefaultAction extends AbstractAction {
		SetDefaultAction() {
			super("選択されたセルをデフォルト値にする(D)");
			putValue(MNEMONIC_KEY, new Integer('D'));
			putValue(SHORT_DESCRIPTION, "選択されたセルをデフォルト値にする");
			putValue(LONG_DESCRIPTION, "選択されたセルをデフォルト値にする");
		}

		public void actionPerformed(ActionEvent ev) {
			// Each selected cell in an editable row gets its column's columnDefault from
			// ColumnInfo, which may itself be null.
			TableInfo table = (TableInfo)data.tableInfo;
			for (int i = 0; i < data.getRecordCount(); i++) {
				int mode = data.getMode(i);
				if(mode == DbData.MODE_INSERT ||
					mode == DbData.MODE_UPDATE){
					Object[] rec = data.getRecord(i);
					for (int j = 0; j < rec.length; j++) {
						if(getCellSelection(i, j)){
							rec[j] = table.getColumnInfo(j).columnDefault;
						}
					}
				}
			}
			repaint();
		}
	}

	/** 選択されたセルをNULLにする
	 */
	class SetNullAction extends AbstractAction {
		SetNullAction() {
			super("選択されたセルを NULL にする(N)");
			putValue(MNEMONIC_KEY, new Integer('N'));
			putValue(SHORT_DESCRIPTION, "選択されたセルを NULL にする");
			putValue(LONG_DESCRIPTION, "選択されたセルを NULL にする");
		}

		public void actionPerformed(ActionEvent ev) {
			// Selected cells in editable rows are set to null; deleted and unchanged rows are
			// skipped even when selected.
			for (int i = 0; i < data.getRecordCount(); i++) {
				int mode = data.getMode(i);
				if(mode == DbData.MODE_INSERT ||
					mode == DbData.MODE_UPDATE){
					Object[] rec = data.getRecord(i);
					for (int j = 0; j < rec.length; j++) {
						if(getCellSelection(i, j)){
							System.out.println(rec[j]);
							rec[j] = null;
						}
					}
				}
			}

			repaint();
		}
	}
	
	
	/**
	 * Acts both as a popup menu action and as a Comparator over whole record arrays, ordering them
	 * by the single column `col`.
	 */
	class SortAction extends AbstractAction implements Comparator {
		private int col;
		private boolean asc;
		SortAction(int col, boolean asc,String title) {
			super(title);
			this.col = col;
			this.asc = asc;
			// The direction decides the menu icon.
			String icon = asc ? "/resources/SortAsc.png" : "/resources/SortDsc.png";
			putValue(SMALL_ICON, Global.getImageIcon(icon));
			putValue(SHORT_DESCRIPTION, title);
			putValue(LONG_DESCRIPTION, title);
		}

		public void actionPerformed(ActionEvent e) {
			System.out.println(e);
			data.sort(this);
			// The record order changes after the sort. Table info is unchanged, so
			// updateData keeps the current column widths.
			updateData(data);
			再描画();
		}

		/**
		 * Descending order simply negates the ascending result.
		 */
		public int compare(Object o1, Object o2) {
			return asc ? compare0(o1, o2) : -compare0(o1, o2);
		}

		/**
		 * Nulls come first in ascending order. For example, 3, null and 1 sort to null, 1, 3, and
		 * in descending order to 3, 1, null. Two values that are not Comparable compare as equal,
		 * so their relative order is left to the sort.
		 */
		public int compare0(Object o1, Object o2) {
			Object[] rec1 = (Object[]) o1;
			Object[] rec2 = (Object[]) o2;
			Object fld1 = rec1[col];
			Object fld2 = rec2[col];
			if (fld1 == fld2)
				return 0;
			if (fld1 == null)
				return -1;
			if (fld2 == null)
				return 1;
			if (fld1 instanceof Comparable) {
				Comparable c1 = (Comparable) fld1;
				Comparable c2 = (Comparable) fld2;
				return c1.compareTo(c2);
			} else {
				System.out.println("比較できない型です " + fld1.getClass());
				return 0;
			}
		}
		
		/**
		 * Equality is identity, so two SortAction instances for the same column are never equal.
		 */
		public boolean equals(Object obj) {
			return this == obj;
		}
	}

	class HeaderMouseListener extends SxMouseAdapter {
		public void mouseClicked(MouseEvent e) {
			
			// Only a left-button double click fits widths; other clicks fall through to the
			// default header handling.
			if (e.getClickCount() == 2 && (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
				
				// a double click on a column border fits the column width
				int col0 = getViewPositionAtPoint(HORIZONTAL, e.getX() - 3);
				// Sampling 3 pixels on each side detects a column border. If both samples hit the
				// same column, the click was not on a border and is ignored. Otherwise col0 is the
				// column to the left of the border.
				int col1 = getViewPositionAtPoint(HORIZONTAL, e.getX() + 3);
				if (col0 == col1)
					return;
				// If the column left of the border is selected, every selected column is fitted;
				// otherwise only that one column is.
				if (getHeaderSelection(COLUMN, col0)) {
					for (int col = 0; col < getCellCount(COLUMN); col++) {
						if (getHeaderSelection(COLUMN, col)) {
							int w = getFitWidth(col, true);
							getSheet().getHeader(COLUMN).setPreferredWidth(col, w);
							getSheet().getHeader(COLUMN).setWidth(col, w);
						}
					}
				} else {
					int w = getFitWidth(col0, true);
					getSheet().getHeader(COLUMN).setPreferredWidth(col0, w);
					getSheet().getHeader(COLUMN).setWidth(col0, w);
				}
				再配置();
				// Consuming the event keeps other handlers from also treating this double click as
				// a header click.
				e.consume();
			}
		
		}
		public void mousePopup(MouseEvent e) {
			// A popup outside any column is suppressed, since the sort actions need a column
			// index.
			int col = getViewPositionAtPoint(HORIZONTAL, e.getX());
			if (col == -1)
				return;
			
			System.out.println("Popup! " + e);
			JPopupMenu popup = new JPopupMenu();
			popup.add(new SortAction(col, true, "昇順にソート"));
			popup.add(new SortAction(col, false, "降順にソート"));
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	class RowMouseListener extends SxMouseAdapter {
		
		/**
		 * The row header menu offers the shared copy and select-all actions plus statement actions
		 * built for this view's database.
		 */
		public void mousePopup(MouseEvent e) {
			JPopupMenu popup = new JPopupMenu();
			popup.add(getActionMap().get("CopyClipboardAction"));
			popup.add(getActionMap().get("SelectAllAction"));
			popup.addSeparator();

			VvDatabase db = data.tableInfo.getDatabase();
			popup.add(new CreateInsertAction(TordeDex.theApp, db, DbTableView.this));
			popup.add(new CreateUpdateAction(TordeDex.theApp, db, DbTableView.this));
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	class CellMouseListener extends SxMouseAdapter {

		public void mouseClicked(MouseEvent e) {
			
			try {
				// A left-button double click on a cell passes its value, table info, whole record
				// and column to the application to open. Any exception is shown to the user
				// instead of escaping the listener.
				if (e.getClickCount() == 2 && (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
					
					int col = getViewPositionAtPoint(HORIZONTAL, e.getX());
					if (col == -1)
						return;
					int row = getViewPositionAtPoint(VERTICAL, e.getY());
					if (row != -1){
						Object value = getValueAt(row, col);
						TordeDex.theApp.openLargeObject(value, data.tableInfo, data.getRecord(row), col);
					}
						
				}
			} catch(Exception ex){
				TordeDex.theApp.showMessage(DbTableView.this, "エラーが発生しました", ex, JOptionPane.ERROR_MESSAGE);
			}
			
		}

		public void mousePopup(MouseEvent e) {
			JPopupMenu popup = new JPopupMenu();
			popup.add(getActionMap().get("CopyClipboardAction"));
			popup.add(getActionMap().get("SelectAllAction"));
			popup.addSeparator();

			
			// The value actions appear only when at least one selected cell lies in an insert or
			// update row, the only rows they change.
			if(isSelectEditingCell()){
				popup.add(new SetNullAction());
				popup.add(new SetDefaultAction());
				popup.add(new SetOriginalAction());
				popup.addSeparator();
			}
			VvDatabase db = data.tableInfo.getDatabase();
			popup.add(new CreateInsertAction(TordeDex.theApp, db, DbTableView.this));
			popup.add(new CreateUpdateAction(TordeDex.theApp, db, DbTableView.this));
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	static class BitEditor extends JSpreadCellEditor.DefaultCellEditor {
		/**
		 * Keeps the starting value so getCellValue can return it when the typed text cannot be
		 * converted.
		 */
		public void setCellValue(Object value) {
			this.value = value;
			textField.setText(value == null ? "" : value.toString());
		}
		public Object getCellValue() {
			// For example, "TRUE" becomes Boolean.TRUE and "" becomes null, while "1" is rejected
			// and the starting value is kept.
			String s = textField.getText();
			// Empty text means SQL NULL. Only true and false, in any case, convert.
			if (s.length() == 0)
				return null;
			try {
				if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false"))
					throw new IllegalArgumentException(s);
				return Boolean.valueOf(s);
			} catch (IllegalArgumentException e) {
				logger.debug(s, e);
				textField.setBorder(new LineBorder(Color.red));
				TordeDex.theApp.showMessage(textField, "データ変換エラー[" + s + "]", e, JOptionPane.ERROR_MESSAGE);
				return value;
			}
		}
	}
	/**
	 * Text must match the java.sql.Timestamp.valueOf pattern of date, space, time and optional
	 * fractional seconds; empty text means null.
	 */
	static class TimestampEditor extends JSpreadCellEditor.DefaultCellEditor {
		public void setCellValue(Object value) {
			this.value = value;
			textField.setText(value == null ? "" : value.toString());
		}
		public Object getCellValue() {
			String s = textField.getText();
			if (s.length() == 0)
				return null;
			try {
				return Timestamp.valueOf(s);
			} catch (IllegalArgumentException e) {
				logger.debug(s, e);
				textField.setBorder(new LineBorder(Color.red));
				TordeDex.theApp.showMessage(textField, "データ変換エラー[" + s + "]", e, JOptionPane.ERROR_MESSAGE);
				return value;
			}
		}
	}
	/**
	 * Text must match the hh:mm:ss form accepted by java.sql.Time.valueOf; empty text means null.
	 */
	static class TimeEditor extends JSpreadCellEditor.DefaultCellEditor {
		public void setCellValue(Object value) {
			this.value = value;
			textField.setText(value == null ? "" : value.toString());
		}
		public Object getCellValue() {
			String s = textField.getText();
			if (s.length() == 0)
				return null;
			try {
				return Time.valueOf(s);
			} catch (IllegalArgumentException e) {
				logger.debug(s, e);
				textField.setBorder(new LineBorder(Color.red));
				TordeDex.theApp.showMessage(textField, "データ変換エラー[" + s + "]", e, JOptionPane.ERROR_MESSAGE);
				return value;
			}
		}
	}
	/**
	 * Text must match the year-month-day form with dashes accepted by java.sql.Date.valueOf; empty
	 * text means null.
	 */
	static class DateEditor extends JSpreadCellEditor.DefaultCellEditor {
		public void setCellValue(Object value) {
			this.value = value;
			textField.setText(value == null ? "" : value.toString());
		}
		public Object getCellValue() {
			String s = textField.getText();
			if (s.length() == 0)
				return null;
			try {
				return Date.valueOf(s);
			} catch (IllegalArgumentException e) {
				logger.debug(s, e);
				// On a parse failure the field is outlined in red and an error is shown, and the
				// cell keeps the value it had when editing began (the editor's value field).
				textField.setBorder(new LineBorder(Color.red));
				TordeDex.theApp.showMessage(textField, "データ変換エラー[" + s + "]", e, JOptionPane.ERROR_MESSAGE);
				return value;
			}
		}
	}
	
	class CellRenderer2 extends JSpreadCellRenderer.DefaultCellRenderer {
		
		public JComponent getSpreadCellRendererComponent(
				JSpread spread,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row_dataIndex,
				int col_dataIndex
				){
			JLabel label= (JLabel)super.getSpreadCellRendererComponent(spread, value, isSelected, hasFocus, row_dataIndex, col_dataIndex);
			// The column info is used only to label WeakReference values with the column's type
			// name.
			ColumnInfo col = (ColumnInfo)data.tableInfo.getIColumnInfo(col_dataIndex);
			
			// Mode colours are applied only to unselected cells, so the superclass's selection
			// highlight stays visible.
			if(!isSelected){
				switch(data.getMode(row_dataIndex)){
				case DbData.MODE_DELETE		: label.setBackground(Color.RED); break;
				case DbData.MODE_INSERT		: label.setBackground(Color.YELLOW); break;
				case DbData.MODE_UPDATE		: label.setBackground(Color.GREEN); break;
				case DbData.MODE_NONE		: label.setBackground(Color.WHITE); break;
				default:
					assert false : data.getMode(row_dataIndex);
				}
			}
			// Null is drawn as a grey, centred "NULL" so it stands apart from an empty string.
			if(value == null){
				label.setText("NULL");
				label.setForeground(Color.GRAY);
				label.setHorizontalAlignment(SwingConstants.CENTER);
			} else if (value instanceof Integer
					|| value instanceof Long
					|| value instanceof BigDecimal) {
				label.setForeground(Color.BLACK);
				label.setHorizontalAlignment(SwingConstants.RIGHT);
			} else if (value instanceof WeakReference){ 
				label.setText(col.typeName);
				label.setForeground(Color.BLACK);
				label.setHorizontalAlignment(SwingConstants.CENTER);
			} else {
				label.setForeground(Color.BLACK);
				label.setHorizontalAlignment(SwingConstants.LEFT);
			}
			return label;
		}
	}
}
