package net.sourceforge.dalrevia.jspread;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import net.sourceforge.dalrevia.Logger;

/**
 * Panel that owns one JSpreadSheet and hands cell data, headers, rendering and editing to that
 * sheet and the controllers below; most public methods only check their arguments with assert and
 * then delegate.
 */
public class JSpread extends JPanel
	implements
		JSpreadConstant, ScrollPaneConstants {
	static Logger logger = Logger.getLogger(JSpread.class);
	JSpreadSheet sheet;
	JSpreadProperty  properties = new JSpreadProperty();
	
	/**
	 * Created on first add; null means no listener, and fireSelectionListener then returns at
	 * once.
	 */
	private ArrayList selectionListeners = null;
		

	/*========
	 * Controllers
	 *========
	 */
	JSpreadControllerHeaderData headerDataController   = new JSpreadControllerHeaderData(this);
	/**
	 * These controllers get this while the sheet field is still null, because field initializers
	 * run before the constructor body assigns it; their constructors must not read the sheet.
	 */
	JSpreadControllerBuilder viewController        = new JSpreadControllerBuilder(this);	
	JSpreadControllerHeader headerController       = new JSpreadControllerHeader(this);
	JSpreadControllerCellRenderer  rendererController   = new JSpreadControllerCellRenderer(this);
	JSpreadControllerCellEditor editorController     = new JSpreadControllerCellEditor(this);

	/*========
	 * Constructors
	 *========
	 */
	/**
	 * Create JSpread component. 
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  {@literal \result != null }
	 *  </PRE>	 
	 *  <PRE>
	 *  {@literal INVARIANT}
	 *  getCellCount(HORIZONTAL) == 256
	 *  getCellCount(VERTICAL) == 256
	 *  </PRE>	 
	 */
	public JSpread(){
		// Default sheet of 256 by 256 cells.
		this(256,256);
	}

	/**
	 * Create JSpread component.<br>
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  rowDataLength >= 0
	 *  colDataLength >= 0
	 *  \result != null 
	 *  </PRE>	 
	 *  <PRE>
	 *  {@literal INVARIANT}
	 *  getCellCount(VERTICAL) == rowDataLength
	 *  getCellCount(HORIZONTAL) == colDataLength
	 *  </PRE>	 
	 */
	public JSpread(int rowDataLength, int colDataLength){
		super();		
		// -- Require
		assert rowDataLength >= 0 : rowDataLength;
		assert colDataLength >= 0 : colDataLength;

		this.sheet = new JSpreadSheet(this,"Sheet", rowDataLength, colDataLength);

		ActionMap actionmap = this.getActionMap();
		Action selectAllAction = 
			new JSpreadActions.SelectAllAction(this);
		Action copyClipboardAction = 
			new JSpreadActions.CopyClipboardAction(this);
		actionmap.put("SelectAllAction",selectAllAction);
		actionmap.put("CopyClipboardAction",copyClipboardAction);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Ctrl+A and Ctrl+C work while any child, such as
		// the cell pane or an editor, has focus. The names must match the ActionMap keys above.
		InputMap inputmap = 
			this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A
				,InputEvent.CTRL_MASK)
				,"SelectAllAction");
		inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C
				,InputEvent.CTRL_MASK)
				,"CopyClipboardAction");

		this.setOpaque(true);
		this.setAutoscrolls(true);

	}

	/*========
	 * Getter
	 *========
	 */
	/**
	 ** @return JSpreadSheet 
	 */
	public JSpreadSheet getSheet(){
		return sheet;
	}


	/*========
	 * Cell value
	 *========
	 */
	// Interface for Cell data
	/**
	 * get Cell Value at specified position.
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  0 <= rowDataIndex : rowDataIndex
	 *  0 <= colDataIndex : colDataIndex 
	 *  </PRE>	 
	 */
	public Object getValueAt(int rowDataIndex, int colDataIndex){
		// -- Require
		assert 0 <= rowDataIndex : rowDataIndex;
		assert 0 <= colDataIndex : colDataIndex;

		return sheet.getValueAt(rowDataIndex,colDataIndex);
	}

	/**
	 * set Cell Value at specified position.
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  0 <= rowDataIndex : rowDataIndex
	 *  0 <= colDataIndex : colDataIndex 
	 *  </PRE>	 
	 *  <PRE>
	 *  {@literal EFFECTS}    
	 *  getValueAt(rowDataIndex,colDataIndex) == value
	 *  </PRE>	 
	 */
	public void setValueAt(Object value,int rowDataIndex, int colDataIndex){
		// -- Require
		assert 0 <= rowDataIndex : rowDataIndex;
		assert 0 <= colDataIndex : colDataIndex;

		sheet.setValueAt(value,rowDataIndex,colDataIndex);
	}

	/*========
	 * Header value
	 *========
	 */	
	/**
	 * Get Header Value at specified position
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  0 <= dataIndex : dataIndex
	 *  header != VERTICAL || header != HORIZONTAL : header
	 *  </PRE>	 
	 */
	public Object getHeaderValueAt(int header, int dataIndex){
		logger.debug("enter");
		// -- Require
		assert header != VERTICAL  || header != HORIZONTAL  : header;
		assert 0 <= dataIndex : dataIndex;

		Object obj = sheet.getHeaderValueAt(header,dataIndex);
		logger.debug("exit");
		return obj;
	}

	/**
	 * Set Header Value at specified position
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  0 <= dataIndex : dataIndex
	 *  header != VERTICAL || header != HORIZONTAL  : header
	 *  </PRE>	 
	 *  <PRE>
	 *  {@literal EFFECTS}
	 *  getHeaderValueAt(header,dataIndex) == value 
	 *  </PRE>
	 */
	public void setHeaderValueAt(Object value, int header, int dataIndex){
		logger.debug("enter");
		// -- Require
		assert header != VERTICAL  || header != HORIZONTAL  : header;
		assert 0 <= dataIndex : dataIndex;

		logger.debug("setHeaderValueAt() value="+value+" header="+header +" dataIndex="+dataIndex);
		
		sheet.setHeaderValueAt(value,header,dataIndex);
		logger.debug("exit");
	}

	/**
	 * get value of Header Corner cell
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  True
	 *  </PRE>	 
	 */
	public Object getCornerValue(){
		return sheet.getCornerValue();
	}

	/**
	 * set value of Header Corner cell
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  True
	 *  </PRE>	 
	 *  <PRE>
	 *  {@literal EFFECTS}
	 *  getCornerValue() == value
	 *  </PRE>
	 */
	public void setCornerValue(Object value){
		logger.debug("setCornerValue() value="+value);
		sheet.setCornerValue(value);
		logger.debug("exit");
	}

	/**
	 ** get cell count
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  header == VERTICAL || header == HORIZONTAL : header
	 *  {@literal EFFECTS}
	 *  ---
	 *  </PRE>
	 */

	public int getCellCount(int header){
		logger.debug("enter");
		// -- Require
		assert header == VERTICAL || header == HORIZONTAL  : header;
		int count=sheet.getCellCount(header);
		logger.debug("exit");
		return count;
	}
	
	/**
	 * Resizes the sheet, then pulls the focus and current indices down to the new last index.
	 * Example: focusRow 9 with rowDataLength 5 becomes 4; a length of 0 gives 0, so that rows
	 * added later are not taken for a whole-column selection (curRow -1). Indices are only
	 * lowered, never raised.
	 */
	public void setCellCount(int rowDataLength, int colDataLength, Object value){
		logger.debug("enter");
		// -- Require
		assert rowDataLength >= 0 : rowDataLength;
		assert colDataLength >= 0 : colDataLength;

		sheet.setCellCount(rowDataLength,colDataLength,value);
		
		this.revalidate();
		JSpreadSheet.CurrentFocus prev = sheet.getCurrentFocus();
		sheet.focusCol= Math.min(sheet.focusCol,Math.max(colDataLength-1,0));
		sheet.focusRow= Math.min(sheet.focusRow,Math.max(rowDataLength-1,0));
		sheet.curCol= Math.min(sheet.curCol,Math.max(colDataLength-1,0));
		sheet.curRow= Math.min(sheet.curRow,Math.max(rowDataLength-1,0));
		JSpreadSheet.CurrentFocus next= sheet.getCurrentFocus();

		// A selection event fires only when getCurrentFocus() before and after the clamping
		// differ, so a resize that leaves focus alone notifies no one.
		if(!prev.equals(next)) {
			this.fireSelectionListener(new JSpreadSelectionEvent(this,prev,next));

		}
		
		logger.debug("exit");
	}

    /**
     * Insert columns or rows starting with <code>dataIndex</code>
     * <P>
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  header != VERTICAL || header != HORIZONTAL : header
	 *  0 <= dataIndex || dataIndex == -1 : dataIndex
     *  1 <= count
	 *  </PRE>	 
     *  @param value Object value of the columns being inserted
     *  @param header HORIZONTAL, VERTICAL
     *  @param dataIndex insert to left of this data index. -1 means insert as last
     *  @param count cell count to insert
     *  @param headerValue String header value if new is being inserted
     *  
     */
	public void insertValueAt(Object value, int header, int dataIndex, int count, Object headerValue){
		// -- Require
		assert header != VERTICAL  || header != HORIZONTAL  : header;
		// -1 appends after the last row or column.
		assert 0 <= dataIndex || dataIndex == -1  : dataIndex;		
		assert 1 <= count : count;
		logger.debug("insertValueAt()"
				+" value="+value
				+" header="+header
				+" dataIndex="+dataIndex
				+" count="+count
				+" headerValue="+headerValue
		);
		sheet.insertValueAt(value,header,dataIndex,count,headerValue);
	}

	/**
	 ** get header object at specified RowSheet or ColSheet
	 *  <PRE>
	 *  {@literal REQUIRE}
	 *  header != VERTICAL || header != HORIZONTAL : header
	 *  {@literal EFFECTS}
	 *  ---
	 *  </PRE>
	 */
	public JSpreadHeader getHeader(int header){
		assert header != VERTICAL || header != HORIZONTAL  : header;
		// Any value other than VERTICAL yields the column header.
		return (header==VERTICAL ? sheet.rowHeader : sheet.colHeader);
	}

	/**
	 * Create the JComponent view of JSpread component.
	 * <PRE>
	 *  {@literal REQUIRE}
	 *  ---
	 *  </PRE>
	 */
	public JComponent createView(){
		// The panel itself is the view; createView builds into it and returns it.
		viewController.createView(this);
		return this;
	}



	/**
	 * Create the JComponent view of JSpread component 
	 * added on JScrollPane.
	 * <PRE>
	 *  {@literal REQUIRE}
	 *  vsbPolicy == VERTICAL_SCROLLBAR_AS_NEEDED 
	 *  || vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS 
	 *  || vsbPolicy == VERTICAL_SCROLLBAR_NEVER
	 *  || hsbPolicy == HORIZONTAL_SCROLLBAR_AS_NEEDED
	 *  || hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS
	 *  || hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER
	 *  </PRE>
	 */
	public JPanel createScrollView(int vsbPolicy, int hsbPolicy){
		logger.debug("enter");
		assert vsbPolicy == VERTICAL_SCROLLBAR_AS_NEEDED || vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS || vsbPolicy == VERTICAL_SCROLLBAR_NEVER : vsbPolicy;
		assert hsbPolicy == HORIZONTAL_SCROLLBAR_AS_NEEDED || hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS || hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER : hsbPolicy;
		viewController.createScrollView(this,vsbPolicy,hsbPolicy);
		logger.debug("exit");
		return this;
	}

	/**
	 * Create the JComponent view of JSpread component 
	 * added on JScrollPane.
	 * DEFAULT is
	 * Vertical Scroll Bar is shown as needed.
	 * Horizontal Scroll Bar is shown as needed.
	 * <PRE>
	 *  {@literal REQUIRE}
	 *  ---
	 *  </PRE>
	 */
	public JPanel createScrollView(){
		return createScrollView(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * Get specified JComponent of JSpread component
	 * <PRE>
	 *  {@literal REQUIRE}
	 *  name != null
	 *  \result != null : name
	 *  </PRE>
	 */
	public JComponent getComponent(String name){
		assert name != null;
		JComponent comp = JSpreadUtilities.getComponent(this,name);
		assert comp != null : name;
		return comp;
	}
	/*====
	 * Header Controller
	 *====
	 */

	/**
	 * Hide Row or Columns Specified by viewpos1 and viewpos2
	 * @param orientation HORIZONTAL or VERTICAL
	 * @param viewpos1 Starting Position
	 * @param viewpos2 Ending Position
	 * <PRE>
	 *  {@literal REQUIRE}
	 *  orientation == HORIZONTAL || orientation == VERTICAL : orientation
	 *  0 <= viewpos1 : viewpos1
	 *  0 <= viewpos2 : viewpos2	 
	 *  </PRE>
	 */
	public void hideHeader(int orientation, int viewpos1, int viewpos2){
		// -- Require
		assert orientation == HORIZONTAL || orientation == VERTICAL : orientation;
		assert 0 <= viewpos1 : viewpos1;
		assert 0 <= viewpos2 : viewpos2;
		
		headerController.hideHeader(orientation, viewpos1, viewpos2);
	}
	/**
	 * Show all Rows or Columns
	 * @param orientation HORIZONTAL, VERTICAL or both
	 * <PRE>
	 *  {@literal REQUIRE}
	 *  orientation == HORIZONTAL || orientation == VERTICAL 
	 *  || orientation == (HORIZONTAL | VERTICAL)
	 *  </PRE>
	 */
	public void showHeaderAll(int orientation){
		// -- Require
		assert orientation==HORIZONTAL || orientation==VERTICAL
		|| orientation==(HORIZONTAL | VERTICAL) : orientation;

		headerController.showHeaderAll(orientation);
	}
	
	public int getViewPositionAtPoint(int orientation, int xy){
		assert orientation==HORIZONTAL || orientation==VERTICAL : orientation;		
		return (orientation==VERTICAL? 
				sheet.rowHeader.getViewPositionAtPoint(xy)
				: sheet.colHeader.getViewPositionAtPoint(xy));			
	}
	
	/*====
	 * Controller JSpreadControllerCellRenderer
	 *====
	 */
	public JSpreadCellRenderer getCellRenderer(Object value, int rowDataIndex, int columnDataIndex){
		assert 0 <= rowDataIndex : rowDataIndex;
		assert 0 <= columnDataIndex : columnDataIndex;
		
		return rendererController.getCellRenderer(value,rowDataIndex,columnDataIndex);
	}

	public JSpreadCellRenderer getHeaderRenderer(Object value,int orientation,int dataIndex){
		assert orientation==(HORIZONTAL | VERTICAL) || orientation==HORIZONTAL || orientation==VERTICAL : orientation;
		assert 0 <= dataIndex : dataIndex;
		
		return rendererController.getHeaderRenderer(value,orientation,dataIndex);
	}

	/*====
	 * JSpreadCellEditor
	 *====
	 */	
	/**
	 * Is Cell Editable?
	 */
	public boolean isCellEditable(int rowDataIndex, int colDataIndex){
		// -- Require
		assert 0 <= rowDataIndex : rowDataIndex;
		assert 0 <= colDataIndex : colDataIndex;
				
		return editorController.isCellEditable(rowDataIndex,colDataIndex);
	}

	/**
	 * Start editing the cell at the specified view position.
	 */
    public boolean editCellAt(int rowViewIndex, int colViewIndex, EventObject event){
    	logger.debug("editCellAt() enter");
    	
        boolean rc=editorController.editCellAt(rowViewIndex,colViewIndex,event);
        logger.debug("editCellAt() exit rc="+rc);
    	return rc;
    }    
    
    public JSpreadCellEditor getCellEditor(Object value,int rowDataIndex,int colDataIndex){
        return editorController.getCellEditor(value,rowDataIndex,colDataIndex);
    }    

    public boolean stopCellEditing(){
        return editorController.stopCellEditing();
    }   
    public void   cancelCellEditing(){
        editorController.cancelCellEditing();
    }
    
    public boolean isEditing(){
        return editorController.isEditing();
    }        
    public JComponent getEditorComponent(){
        return editorController.getEditorComponent();
    }
    
    /*===========
     * Property
     *===========
     */
    public static void putClassProperty(String name, Object value){
    	// Static map, shared by every JSpread; putObjectProperty below affects only this instance.
    	JSpreadProperty.classProperties.put(name,value);    	
    }

    public void putObjectProperty(String name, Object value){
    	properties.objectProperties.put(name,value);    	
    }
    
    /*===========
     * Getter/Setter
     *===========
     */
    public int getFocusColumn(){
    	// These accessors read and write sheet fields directly: no bounds check and no selection
    	// event.
    	return sheet.focusCol;
    }
    
    public void setFocusColumn(int col){
    	sheet.focusCol=col;
    }
    
    public int getFocusRow(){
    	return sheet.focusRow;
    }
    
    public void setFocusRow(int row){
    	sheet.focusRow=row;
    }
    
   
    public int getCurrentColumn(){
    	return sheet.curCol;
    }    
    
    public void setCurrentColumn(int col){
    	sheet.curCol=col;
    }
    
    public int getCurrentRow(){
    	return sheet.curRow;
    }
    
    
    public void setCurrentRow(int row){
    	sheet.curRow=row;
    }
    
    public int getViewCount(int orientation){
    	// -- Require
    	assert orientation==HORIZONTAL  || orientation==VERTICAL  : orientation;
    	
    	return (orientation==HORIZONTAL  ? sheet.colHeader.getViewCount()
    			: sheet.rowHeader.getViewCount());
    }
    
    
    /**
     * @param autoResizeMode AUTO_RESIZE_OFF  AUTO_RESIZE_NEXT_COLUMN  AUTO_RESIZE_LAST_COLUMN
     */
    public void setAutoResizeMode(int orientation, int autoResizeMode){
    	// -- Require
    	assert orientation == HORIZONTAL || orientation == VERTICAL ||  orientation == (HORIZONTAL | VERTICAL) : orientation;
    	// Orientation is a bit mask; with both HORIZONTAL and VERTICAL set, both headers get the
    	// mode. Only the modes 0, 1 and 3 are accepted.
    	assert autoResizeMode==AUTO_RESIZE_OFF || autoResizeMode==AUTO_RESIZE_NEXT_COLUMN
    	|| autoResizeMode==AUTO_RESIZE_LAST_COLUMN : autoResizeMode;
    	
    	if ((orientation & HORIZONTAL) != 0){
    		sheet.colHeader.autoResizeMode=autoResizeMode;
    	}
    	if ((orientation & VERTICAL) != 0){
    		sheet.rowHeader.autoResizeMode=autoResizeMode;
    	}
    }
    
    public boolean getHeaderVisible(int header){
    	// -- Require
    	assert header==HORIZONTAL || header==VERTICAL : header;
    	
    	// HORIZONTAL reads the column header flag, VERTICAL the row header flag.
    	return (header==HORIZONTAL ? sheet.colHeaderVisible :sheet.rowHeaderVisible);
    }
    
    
    public void setHeaderVisible(int header, boolean isVisible){
    	// -- Require
    	assert header==HORIZONTAL || header==VERTICAL 
    	|| header==(HORIZONTAL | VERTICAL) : header;    	
    	// Bit mask as in setAutoResizeMode; both bits set changes both headers.
    	if ((header & VERTICAL) != 0){
    		sheet.rowHeaderVisible=isVisible;
    	}
    	if ((header & HORIZONTAL) != 0){
    		sheet.colHeaderVisible=isVisible;
    	}
	}
   
    
    public void setCellSelection(int rowViewIndex, int colViewIndex, boolean sel){
    	// -- Require
    	assert 0 <= rowViewIndex && rowViewIndex < getViewCount(VERTICAL) : rowViewIndex;
    	assert 0 <= colViewIndex && colViewIndex < getViewCount(HORIZONTAL) : colViewIndex;
    	sheet.cellSelection[rowViewIndex][colViewIndex]=sel;
    }
    
    public boolean getCellSelection(int rowViewIndex, int colViewIndex){
    	// -- Require
    	assert 0 <= rowViewIndex && rowViewIndex < getViewCount(VERTICAL) : rowViewIndex;
    	assert 0 <= colViewIndex && colViewIndex < getViewCount(HORIZONTAL) : colViewIndex;
    	return sheet.getSelection(rowViewIndex,colViewIndex);
    }
    
    /**
     * return true if Specified view position is selected. false otherwise.
     * @param orientation JSpread.HORIZONTAL|JSpread.VERTICAL
     * @param viewIndex
     */
    public boolean getHeaderSelection(int orientation, int viewIndex){
    	assert orientation==HORIZONTAL || orientation==VERTICAL : orientation;
    	assert 0 <= viewIndex && viewIndex < getViewCount(orientation) : viewIndex;

    	return sheet.getHeaderSelection(orientation,viewIndex);
    }
    
    /**
     * return array of view positions of selected Rows or Columns. 
     * @param orientation JSpread.HORIZONTAL|JSpread.VERTICAL
     * @return array of selected view positions .  
     */
    public int[] getHeaderSelections(int orientation){    	
    	// Two passes, the first to count and the second to fill, so the array is sized exactly.
    	// Example: view positions 1 and 3 of 5 selected gives {1,3}; with none selected the result
    	// is an empty array, never null. Both passes must see the same selection, or result[j++]
    	// can run past the counted size.
    	assert orientation == HORIZONTAL || orientation == VERTICAL : orientation;
    	int count=0;
    	   	
    	for(int i=0; i<getViewCount(orientation); i++){
    		if (getHeaderSelection(orientation, i)){
    			count++;
    		}
    	}    	    	
    	int[] result=new int[count];
    	for(int i=0,j=0; i<getViewCount(orientation); i++){
    		if (getHeaderSelection(orientation, i)){
    			result[j++] = i;
    		}
    	}
    	return result;
    }
    
    /*=============
     * SelectionListener
     *=============
     */
    public void addSelectionListener(JSpreadSelectionListener listener){
    	logger.debug(listener);
    	// Duplicates are kept, so a listener added twice is notified twice.
    	if (selectionListeners == null){
    		selectionListeners = new ArrayList();
    	}
    	selectionListeners.add(listener);
    }

    void fireSelectionListener(JSpreadSelectionEvent e){
    	// -- Require
    	assert e != null;
    	
    	// Listeners run in registration order. The size is read on every pass, so a listener added
    	// during notification is also called in the same round.
    	if (this.selectionListeners == null){
    		return;
    	}
    	for(int i=0; i< selectionListeners.size(); i++){
    		JSpreadSelectionListener listener = (JSpreadSelectionListener)selectionListeners.get(i);
        	logger.debug(listener);
    		listener.valueChanged(e);
    	}
    }
    
    /*========
     * Repaint
     *=======
     */
       
    public void 再描画(){
    	logger.debug("enter 再描画()");

    	repaint();
    	logger.debug("exit");
    }
    
    /**
     * Revalidates this panel and, when its first child is a JScrollPane, the viewport's view as
     * well, then repaints. Container.getComponent(0) throws on a panel with no children, so this
     * needs a built view.
     */
    public void 再配置(){
    	logger.debug("enter 再配置()");
    	this.revalidate();
    	if (this.getComponent(0) instanceof JScrollPane ){
    	  JScrollPane sp = (JScrollPane)this.getComponent(0);
    	  JComponent c = ((JComponent)sp.getViewport().getView());
    	  c.revalidate();    		
    	}
    	再描画();
    	logger.debug("exit");
    }
    
    
    
    /*=======
     * Tooltip
     *=======
     */
    
    /**
     *<PRE>
     *REQUIRES:
     * panename != null
     *</PRE>
     */
    public void setToolTipEnabled(String panename,boolean enabled){
    	// -- Require
    	assert panename != null;

    	// A non-null text turns Swing tooltips on for the pane, and null turns them off; the text
    	// itself is replaced by getToolTipText.
    	this.getComponent(panename).setToolTipText(enabled ? "JSpread" : null);
    }
   
    
    /**
     *<PRE>
     *RETURNS:
     * null
     *</PRE>
     */
    protected String getToolTipText(String panename,MouseEvent event) {
        // Always null.
        return null;        
    }    
    
    /**
     * Invariant
     */
    public boolean inv(){
    	return sheet.inv();
    }
    
    public String toString(){
    	StringBuffer sb=new StringBuffer();
    	sb.append("focusCol="+getFocusColumn()
     			+" focusRow="+getFocusRow()
    			+"\n");
    	sb.append("curCol="+getCurrentColumn()
     			+" curRow="+getCurrentRow()
    			+"\n");
    	
    	// Expects the panes "CellPane" and "RowHeaderPane" to exist, so call toString only after
    	// the view is built.
    	JComponent comp = getComponent(CELL_PANE_NAME);    	    	
    	sb.append(CELL_PANE_NAME+".bounds="+comp.getBounds()+"\n");
    	comp = getComponent(ROW_HEADER_PANE_NAME);
    	sb.append(ROW_HEADER_PANE_NAME+".bounds="+comp.getBounds()+"\n");
    	sb.append("inv="+inv());
    	return sb.toString();
    }
    
    public static void main(String[] args){
    	JSpread spread= new JSpread(10,10);
    	JFrame frame= new  JFrame("HelloJSpread");
    	spread.setValueAt("Hello",0,0);
    	spread.setValueAt("JSpread",0,1);
    	
    	spread.createView();
    	
    	// Lays out before the frame is shown.
    	spread.doLayout();
    	
    	frame.getContentPane().setLayout(new BorderLayout());
    	frame.getContentPane().add(spread,BorderLayout.CENTER);
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);;
    	frame.setSize(480, 200);
    	frame.setVisible(true);
    }
       

	 


	
}
