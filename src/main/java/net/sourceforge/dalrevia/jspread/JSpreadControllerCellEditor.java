package net.sourceforge.dalrevia.jspread;

import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JComponent;

import net.sourceforge.dalrevia.Logger;

/**
 *
 * <p>
 * JSpreadCellEditorを管理するクラス．
 * </p>
 */
class JSpreadControllerCellEditor
{
	/**
	 * ロガーです．
	 */
	static Logger logger = Logger.getLogger(JSpreadControllerCellEditor.class);
	
	/**
	 * 管理対象のJSpreadオブジェクトです．
	 */	
	final JSpread spread;

	/**
	 * 現在セルの編集状態か否かを表すフラグです．
	 * 値が true の場合は，編集モードです．
	 */
	boolean atEdit = false;
	
	/**
	 * 現在編集対象の列です．
	 * 値が -1 の場合は，編集対象がないことを表します．
	 */
	int editColumn = -1;
	
	/**
	 * 現在編集対象の行です．
	 * 値が -1 の場合は，編集対象がないことを表します．
	 */
	int editRow = -1;

	/**
	 * 現在編集を行なっている UIコンポーネントの親コンポーネントです．
	 */
	private JComponent editorParent;
	
	/**
	 * 編集中セルの矩形です．
	 */
	Rectangle editorRect = null;

	/**
	 * セルエディタです．
	 */
	JSpreadCellEditor editor = null;
	
	/**
	 * フォーカス移動時に編集を終了させるリスナです．
	 */
	private PropertyChangeListener editorRemover = null;
	
	/**
	 * 値のクラスごとのデフォルトのセルエディタです．
	 */
	protected transient HashMap defaultEditorsByClass = null;

	/**
	 * 唯一のコンストラクタです．
	 * デフォルトのセルエディタを生成します．
	 *
	 * @param spread ターゲットコンポーネント
	 */
	JSpreadControllerCellEditor (JSpread spread)
	{
		// The spread is set before createDefaultEditors runs and never changes afterwards.
		this.spread = spread;
		createDefaultEditors ();
	}
	
	/**
	 * 値のクラスごとのデフォルトのセルエディタを生成します．
	 */
	protected void createDefaultEditors ()
	{
		// Each value class maps to one shared editor instance, reused for every cell whose value
		// resolves to that class.
		defaultEditorsByClass = new HashMap ();
		defaultEditorsByClass.put (Object.class, new JSpreadCellEditor.DefaultCellEditor ());
		defaultEditorsByClass.put (Number.class, new JSpreadCellEditor.NumberEditor());
		defaultEditorsByClass.put (Boolean.class, new JSpreadCellEditor.BooleanEditor());
		defaultEditorsByClass.put (Date.class, new JSpreadCellEditor.DateEditor());
	}
	
	/**
	 * JSpreadCellEditorのデフォルトの実装を返します．
	 * 引数のオブジェクトのクラスから一致するセルエディタを返します．
	 *
	 * @param value ターゲットオブジェクトです．
	 * @param row 行
	 * @param col 列
	 * @return セルのデフォルトエディタです．
	 * 		一致するセルエディタがない場合は DefaultCellEditorが返されます．
	 */
	private JSpreadCellEditor getDefaultCellEditor (
		Object value, int row, int col)
	{
		// A null value skips the lookup loop and falls back to the Object editor.
		Class c = (value == null ? null : value.getClass ());

		JSpreadCellEditor editor = null;

		// Walks the superclass chain, so an Integer finds the Number editor. Interfaces are not
		// looked up.
		while (c != null) {
			editor = (JSpreadCellEditor) defaultEditorsByClass.get (c);
			if (editor != null) {
				break;
			}
			
			c = c.getSuperclass ();
		}

		if (editor == null) {
			editor = (JSpreadCellEditor) defaultEditorsByClass.get (Object.class);
		}

		return editor;
	}

	/**
	 * セルの編集を許可するか否かを制御します．
	 * ただし，現状では常に falseを返します．
	 *
	 * @param row 行のデータインデックス
	 * @param column 列のデータインデックス
	 * @return 常に false
	 */
	boolean isCellEditable (int row, int column)
	{
		// Always refuses, so no cell can be edited through this method.
		return false;
		
	}

	/**
	 * 指定のセルに対するセルエディタを返します．
	 *
	 * @param value セルの値
	 * @param row 行のデータインデックス
	 * @param column 列のデータインデックス
	 * @return row, columnのセルエディタです．
	 */
	JSpreadCellEditor getCellEditor (Object value, int row, int column)
	{
		JSpreadCellEditor editor = getDefaultCellEditor (value, row, column);
		
		logger.debug (
			"getCellEditor(row=" + row + "col=" + column + ") editor="
			+ editor.getClass () );

		return editor;
	}

	/**
	 * 指定のセルの編集を開始します．
	 * また editRow, editColumnを更新します．
	 * 
	 * @param row 行のビューインデックス
	 * @param column 列のビューインデックス
	 * @param e 編集開始のきっかけとなったイベント
	 * @return 編集を開始した場合は true
	 */ 
	boolean editCellAt (int row, int column, EventObject e)
	{
		logger.debug (
			"editCellAt(row=" + row + ", column=" + column + ", event="
			+ e + ")");

		//
		// 他のセルの編集を完了できない場合は falseを返します．
		//
		if (editor != null && spread.stopCellEditing () == false) {
			return false;
		}

		JSpreadSheet sheet = spread.getSheet ();
		
		assert (0 <= row && row < sheet.rowHeader.getViewCount ()): row;
		assert (0 <= column && column < sheet.colHeader.getViewCount ()): column;
		
		// Data indices are used for the model and widths; view indices are used for positions and
		// editRow/editColumn.
		int c = sheet.colHeader.getDataIndex (column);
		int r = sheet.rowHeader.getDataIndex (row);

		if (spread.isCellEditable (r, c) == false) {
			return false;
		}

		//
		// フォーカス移動時に編集を終了させる PropertyChangeListenerを生成します．
		//
		if (editorRemover == null) {
			KeyboardFocusManager fm =
				KeyboardFocusManager.getCurrentKeyboardFocusManager ();
			editorRemover = new CellEditorRemover (fm);
			fm.addPropertyChangeListener ("permanentFocusOwner", editorRemover);
		}

		//
		// セルエディタに値及び共通情報を設定します．
		//
		Object value = spread.getValueAt (r, c);

		JSpreadCellEditor editor = spread.getCellEditor (value, r, c);
		if (editor == null) {
			return false;
		}
		
		// The editor gets this spread and the cell value before it is asked whether the event
		// starts editing.
		editor.setSpread (spread);
		editor.setCellValue (value);
		
		if (editor.isCellEditable (e) == false) {
			return false;
		}
		
		// Edit state is only assigned after every check has passed. A false return leaves editRow,
		// editColumn and atEdit unchanged.
		this.editor = editor;
		// x and y come from view positions; width and height come from data-index widths.
		this.editorRect = new Rectangle (
			sheet.colHeader.getPoint (column),
			sheet.rowHeader.getPoint (row),
			sheet.colHeader.getWidth (c),
			sheet.rowHeader.getWidth (r));

		editRow = row;
		editColumn = column;
		atEdit = true;

		JSpreadCellPane pane = (JSpreadCellPane) spread.getComponent (JSpreadConstant.CELL_PANE_NAME);
		JComponent comp = editor.getCellEditorComponent ();
		pane.add (comp);
		editorParent = pane;

		//
		// Editor領域に編集セルを移動させます．
		//
		comp.setBounds (editorRect);
		comp.validate ();
		
		return true;
	}

	/**
	 * 現在の編集セルの編集を終了させ，値を設定します．
	 *
	 * @return 常に true
	 */
	boolean stopCellEditing ()
	{
		// Must only be called while editing. This method always returns true.
		assert (editor != null): "editor";

		logger.debug ("stopCellEditing()");
		
		// getCellValue may show a modal message that takes the focus; with atEdit already false,
		// that focus loss does not stop the edit a second time.
		atEdit = false;
		Object value = editor.getCellValue ();
		// editRow, editColumn はビューインデックスなので，データインデックスに直して設定します．
		JSpreadSheet sheet = spread.getSheet ();
		spread.setValueAt (value, sheet.rowHeader.getDataIndex (editRow),
			sheet.colHeader.getDataIndex (editColumn));
		
		removeEditor ();
		return true;
	}

	/**
	 * 値を設定せずに編集を取り消します．
	 */
	void cancelCellEditing ()
	{
		logger.debug ("cancelCellEditing()");
		removeEditor ();
	}
	
	/**
	 * エディタコンポーネントを取り除き，編集状態を初期化します．
	 */
	private void removeEditor ()
	{
		logger.debug (
			"removeEditor()" +
			" editor=" + editor +
			" rect=" + editorRect
			);
		
		// Must only be called while an editor is set.
		assert (editor != null): editor;

		atEdit = false;
		
		JComponent comp = editor.getCellEditorComponent ();

		// The repaint reads editorRect before it is reset to null below, so this order must be
		// kept.
		editorParent.repaint (
			editorRect.x,  editorRect.y,
			editorRect.width, editorRect.height);
		
		editorParent.remove (comp);
		editor = null;

		editColumn = -1;
		editRow = -1;
		editorRect = null;
	}

	/**
	 * セルの編集中か否かを返します．
	 *
	 * @return セルの編集中ならば true
	 */
	boolean isEditing ()
	{
		return atEdit;
	}

	/**
	 * 現在のエディタコンポーネントを返します．
	 *
	 * @return 編集中でない場合は null
	 */
	public JComponent getEditorComponent ()
	{
		return (editor != null ? editor.getCellEditorComponent () : null);
	}
	
	/**
	 * PropertyChangeListenerの実装クラスです．
	 * 
	 */
	class CellEditorRemover implements PropertyChangeListener
	{
		KeyboardFocusManager focusManager;

		public CellEditorRemover (KeyboardFocusManager fm)
		{
			focusManager = fm;
		}
		
		public void propertyChange (PropertyChangeEvent ev)
		{
			// The listener stays registered after editing ends, so events arriving while idle or
			// while a stop is under way are ignored.
			if (spread.isEditing () == false) {
				return;
			}

			if (ev.getPropertyName ().equals ("permanentFocusOwner")) {
				if (ev.getOldValue () == editor.getCellEditorComponent ()) {
					//
					// フォーカスが他のコンポーネントに移ったらセルの編集を終了させます．
					//
					logger.debug ("@@@ フォーカスがどこかにいったので編集終了");
					
					// If stopping is refused, the edit is cancelled so the editor does not stay
					// open.
					if (spread.stopCellEditing () == false) {
						spread.cancelCellEditing ();
					}
				}
			}
		}		
	}
	
}
