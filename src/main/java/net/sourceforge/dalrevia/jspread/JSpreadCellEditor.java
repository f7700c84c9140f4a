package net.sourceforge.dalrevia.jspread;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import net.sourceforge.dalrevia.Logger;

/**
 * * JSpreadCellEditor defines the interface to <code>JSpread</code> cell
 * editor. Programmer will be able to implement JSpreadCellEditor to time his/her
 * need of entering complex cell value. The default cell editor is being
 * implemented here.
 */
public interface JSpreadCellEditor {

	public void setSpread(JSpread spread);

	/**
	 * Get the component presented to the user for editing a cell value.
	 *
	 * @return the editor component.
	 */
	public JComponent getCellEditorComponent();

	/**
	 * Get the value of the cell after editing.
	 *
	 * @return the new cell value, must be a cell object.
	 */
	public Object getCellValue();

	/**
	 * Set the cell value on the editor component before editing.
	 *
	 * @param obj the cell value, must be a cell object.
	 */
	public void setCellValue(Object obj);
	
	public boolean isCellEditable(EventObject anEvent);

	/**
	 * DefaultCellEditor uses a <code>JTextField</code> as the editor
	 * component. Cell value will be instantiated to its original class
	 * by calling the String constructor with the <code>JTextField</code>'s
	 * text as argument.
	 * <p>
	 * Starting a <code>DefaultCellEditor</code> by mouse requires a double
	 * click.
	 * </p>
	 */
	public static class DefaultCellEditor implements JSpreadCellEditor {
		private final static Logger logger = Logger.getLogger(DefaultCellEditor.class);

		protected JSpread spread;

		// constructor parameter types
		protected Class[] argTypes = { String.class };
		protected Constructor constructor;
		protected Object value;

		protected JTextField textField;

		protected int clickCountToStart = 1;

		public DefaultCellEditor() {
			textField = new JTextField();
			// Mouse edits need a double click here, replacing the field default of 1; keyboard and
			// other events are unaffected.
			this.clickCountToStart = 2;
		}

		public final void setSpread(JSpread spread) {
            assert spread != null;
			this.spread = spread;
		}

		/**
		 * Mouse events start editing only after the required click count;
		 * any other event starts editing.
		 */
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				// With a count of 2, a single click (count 1) is refused, while a double or triple
				// click (2 or 3) starts editing.
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
			}
			return true;
		}

		/**
		 * Return a reference to the <code>JTextField</code> component.
		 *
		 * @return the <code>JTextField</code> component.
		 */
		public JComponent getCellEditorComponent() {
			return textField;
		}

		/**
		 * Set the cell value to the <code>JTextField</code>. The method also keeps
		 * the value and finds and remembers the String constructor of the value's class,
		 * which will be called to instantiate the new cell value.
		 * <p>
		 * The text field border is reset to black.
		 * </p>
		 */
		public void setCellValue(Object value) {
			// Clears any red border left by a failed conversion in an earlier edit.
			textField.setBorder(new LineBorder(Color.black));
			this.value = value;

			try {

				// A null cell is edited as a String, so text typed into an empty cell comes back
				// as a String.
				Class type = value != null ? value.getClass() : String.class;

				// java.lang.Object does not have a constructor with String as single arg.
				// We take Object to mean String object. By default, a value in a cell is a java.lang.String.
				if (type == java.lang.Object.class) {
					type = String.class;
				}

				// getCellValue reuses this constructor. If the class has no public String
				// constructor, the field is set to null and getCellValue returns the cell's value.
				constructor = type.getConstructor(argTypes);

			} catch (Exception e) {
				constructor = null;
			}

			// Uses the value's toString; a null cell shows empty text rather than "null".
			textField.setText(value != null ? "" + value : "");
			// Typing then replaces the whole old text instead of appending to it.
			textField.selectAll();

		}

		/**
		 * Convert the text into the value of the same class as the original cell
		 * value. The assumption is the original cell value has a singleton
		 * String constructor. However, if the <code>JTextField</code>'s
		 * result is blank and the found constructor declaringClass is
		 * <code>java.lang.String</code>, the blank string is assigned to
		 * the return cell value.
		 * <p>
		 * The text field gets a red border when the new value cannot be
		 * instantiated. The old value will be returned.
		 * </p>
		 */
		public Object getCellValue() {
			String str = textField.getText();
			if ("".equals(str) && constructor != null && constructor.getDeclaringClass() == String.class) {
				value = str;
			}
			try {
				// The value's own parse error arrives wrapped in a reflection exception. For
				// example, an Integer constructor given "abc" ends up in the catch below.
				value = constructor.newInstance(str);
			} catch (Exception e) {
				textField.setBorder(new LineBorder(Color.red));
				// On failure this returns the cell's own value, which setCellValue stored.
				return value;
			}

			// newInstance never returns null, so value.getClass() is safe to call here.
			logger.debug("constructor=" + constructor + " value.class=" + value.getClass());
			return value;
		}
	}

	/**
	 * <code>NumberEditor</code> uses right <code>SwingConstants</code> as
	 * default alignment, rather than the text field's default alignment used by
	 * <code>DefaultCellEditor</code>.
	 */
	public static class NumberEditor extends DefaultCellEditor {
		public NumberEditor() {
			// The super constructor has already created textField, so it is non-null here.
			textField.setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

	/**
	 * <code>DateEditor</code> is a <code>DefaultCellEditor</code> that uses
	 * the <code>DateFormat</code> given to <code>setFormat</code> to present and
	 * return the new <code>java.util.Date</code> object.
	 * <p>
	 * <code>getCellValue</code> will return the previous value
	 * when the text could not be parsed by the date format.
	 */
	public static class DateEditor extends DefaultCellEditor {
		private static Logger logger = Logger.getLogger(DateEditor.class);

		protected DateFormat formatter = null;

		public DateEditor() {

		}

		/**
		 * Set the format of the date to be used by the DateEditor. The argument
		 * value cannot be null.
		 *
		 * @param formatter
		 *            the new date format
		 */
		public void setFormat(DateFormat formatter) {
			assert formatter != null;
			this.formatter = formatter;
		}

		/**
		 * Set the <code>java.util.Date</code> object into the
		 * <code>JTextField</code> of the DateEditor. If no
		 * <code>DateFormat</code> is set before this method is called, the
		 * <code>getDateInstance()</code> is called.
		 *
		 * @param value
		 *            the Date object instance
		 */
		public void setCellValue(Object value) {
			if (formatter == null) {
				// The locale's default date format is installed on first use, and getCellValue
				// then parses with the same format.
				formatter = DateFormat.getDateInstance();
			}
			// Kept so that getCellValue can return it when the text cannot be parsed.
			this.value = value;
			// DateFormat.format accepts only Date or Number values; other types throw
			// IllegalArgumentException.
			textField.setText(value == null ? "" : formatter.format(value));
		}

		/**
		 * Return the <code>java.util.Date</code> instance after parsing the
		 * textfield text with the date format. The previous value is returned
		 * when the text cannot be parsed.
		 */
		public Object getCellValue() {
			String str = textField.getText();
			try {
				// DateFormat.parse reads from the start of the text and may stop early, so
				// trailing characters after a valid date are ignored.
				value = formatter.parse(str);
			} catch (ParseException e) {
				logger.debug(str, e);
				textField.setBorder(new LineBorder(Color.red));
				// This is the cell's own value, which setCellValue stored.
				return value;
			}

			return value;
		}
	}

	/**
	 * CheckBoxEditor is a editor which presents a checkbox to the user. JSpread
	 * invokes when a single mouse click, <code>actionPerformed</code> method
	 * triggers user event via <code>ActionListener</code> which calls
	 * <code>JSpread.stopCellEditing</code>.
	 * <p>
	 * Subclass <code>CheckBoxEditor</code> to create a component of
	 * <code>JCheckBox</code> of any value, i.e <code>Boolean</code>,
	 * <code>String</code>. For <code>String</code>, it uses its method
	 * equals to compare with "true" to decide if the box must be checked or not.
	 * <p>
	 * <code>setCellValue</code> implements this functionality
	 * and it is up to subclass to implement <code>getCellValue</code> method,
	 * e.g <code>JCheckBox.isSelected()</code>
	 * </p>
	 */
	public static abstract class CheckBoxEditor implements JSpreadCellEditor, ActionListener {
		private static Logger logger = Logger.getLogger(CheckBoxEditor.class);

		JCheckBox checkBox = new JCheckBox();

		JSpread spread;
		/**
		 * A single click is enough to start a checkbox edit.
		 */
		protected int clickCountToStart = 1;

		public CheckBoxEditor() {
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			checkBox.addActionListener(this);
		}

		public final void setSpread(JSpread spread) {
            assert spread != null;
			this.spread = spread;
		}

		/**
		 * Mouse events start editing only after the required click count;
		 * any other event starts editing.
		 */
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
			}
			return true;
		}

		/**
		 * Return a reference to the <code>JCheckBox</code> component.
		 *
		 * @return the <code>JCheckBox</code> component.
		 */
		public JComponent getCellEditorComponent() {
			return checkBox;
		}

		/**
		 * Set the cell value to the <code>JCheckBox</code>.
		 */
		public void setCellValue(Object value) {
			boolean selected = false;
			// Any other type, including null, leaves the box unchecked. The String match is
			// case-sensitive, so only "true" checks it.
			if (value instanceof Boolean)
				selected = ((Boolean) value).booleanValue();
			else if (value instanceof String)
				selected = value.equals("true");

			// setSelected does not fire an ActionEvent, so loading a value never triggers
			// actionPerformed and never ends editing.
			checkBox.setSelected(selected);
		}


		/**
		 * Method must be implemented by subclass.
		 */
		public abstract Object getCellValue();

		public void actionPerformed(ActionEvent e) {
			logger.debug("actionPerformed() " + e);
			// Each user click commits at once. setSpread must have been called before the first
			// click.
			spread.stopCellEditing();
		}
	}

	/**
	 * BooleanEditor presents a checkbox to the user. Once it is selected,
	 * the associated <code>Boolean.TRUE</code> is set into the cell value
	 * and vice-versa.
	 */
	public static class BooleanEditor extends CheckBoxEditor {
		public Object getCellValue() {
			// Always returns one of the shared Boolean constants, never a new instance.
			return checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	/**
	 * ComboBoxEditor <code>symbolic</code> entries that are different to the
	 * <code>semantic</code> entries presented to the user. <code>symbolic</code>
	 * entries will be stored in the cell value into the cell. However, what the
	 * user sees is the <code>semantic</code> entry.
	 * <p>
	 * <pre>
	 * The following shows a simple code how to create and set a ComboBoxEditor.
	 *
	 * JSpreadCellEditor numberEditor = new ComboBoxEditor(
	 * 		new String[] { "0", "1", "2", "3" },
	 * 		new String[] { "Zero", "Single", "Double", "Triple" } );
	 *
	 * spread.getSpreadColumnModel().getSpreadColumn(1).setDefaultJSpreadCellEditor(numberEditor);
	 * spread.getSpreadColumnModel().getSpreadColumn(2).setDefaultJSpreadCellEditor(numberEditor);
	 * spread.getSpreadColumnModel().getSpreadColumn(3).setDefaultJSpreadCellEditor(numberEditor);
	 * </pre>
	 * </p>
	 */
	public static class ComboBoxEditor implements JSpreadCellRenderer, JSpreadCellEditor, ItemListener {
		private static Logger logger = Logger.getLogger(ComboBoxEditor.class);

		protected JSpread spread;
		protected JComboBox comboBox;
		protected Object[] keys;
		protected Object[] values;
		protected Map keyValueMap = new HashMap();
		protected Map valueKeyMap = new HashMap();

		/**
		 * Create a new <code>JSpreadCellEditor</code> with two arrays.
		 *
		 * @param keys symbolic entries which are stored as cell values
		 * @param values presentation entries shown in the combo box
		 */
		public ComboBoxEditor(Object[] keys, Object[] values) {
			// These checks only run with assertions enabled; without them, mismatched lengths fail
			// inside the loop or leave extra entries unmapped.
			assert keys != null && keys.length > 0 : keys;
			assert values != null && values.length > 0 : values;
			assert keys.length == values.length : "keys.length=" + keys.length + " values.length=" + values.length;

			this.keys = keys;
			this.values = values;
			// Duplicates overwrite earlier pairs in one map only. With keys {"0","0"} and values
			// {"Zero","None"}, "0" maps to "None", but both "Zero" and "None" map back to "0".
			for (int i = 0; i < keys.length; i++) {
				keyValueMap.put(keys[i], values[i]);
				valueKeyMap.put(values[i], keys[i]);
			}
			comboBox = new JComboBox(values);
			// The listener is registered after JComboBox has selected its first item, so that
			// initial selection reaches no listener.
			comboBox.addItemListener(this);
		}

		public final void setSpread(JSpread spread) {
            assert spread != null;
			this.spread = spread;
		}

		/**
		 * Set the value of the cell as selected item of the combo and
		 * return the combo box.
		 *
		 * @param spread the spread that wants to render a cell
		 * @param value cell value
		 * @param isSelected true if this cell is selected
		 * @param hasFocus true if this cell has focus
		 * @param row row count of the cell
		 * @param column colum count of the cell
		 * @return the combo box
		 */
		public JComponent getSpreadCellRendererComponent(JSpread spread, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The renderer and the editor share this one combo box, so rendering a cell changes
			// the combo's selected item.
			setCellValue(value);
			return comboBox;
		}

		/**
		 * Return the combo box.
		 */
		public JComponent getCellEditorComponent() {
			return comboBox;
		}

		/**
		 * Get the cell value from the combo's selected entry as a
		 * <code>symbolic</code> value of the cell value. The contract is, if
		 * combo's selected <code>semantic</code> value is not in the list
		 * or cannot be converted to its symbolic pair, a <code>null</code>
		 * will be returned.
		 *
		 * @return symbolic pair to be saved into the cell database.
		 */
		public Object getCellValue() {
			Object value = comboBox.getSelectedItem();
			// A null selection, or an item not in the list, maps to null.
			Object key = valueKeyMap.get(value);
			return key;
		}

		/**
		 * Set the selected combo entry using the corresponding
		 * <code>semantic</code> value of the key which is the cell value.
		 * If the key cannot be found in the symbolic to semantic table,
		 * no entry will be selected on the combo.
		 */
		public void setCellValue(Object key) {
			// An unknown or null key looks up null, which leaves the combo with no selection.
			comboBox.setSelectedItem(keyValueMap.get(key));
		}

		/**
		 * ComboBox or List is always editable by default.
		 *
		 * @return true
		 */
		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		/**
		 * ItemListener to ensure the user receive user event from the
		 * <code>JComboBox</code>.
		 */
		public void itemStateChanged(ItemEvent e) {
			logger.debug("itemStateChanged() e=" + e);
			// Item events also fire when setCellValue runs during rendering or setup. The spread
			// and editor checks limit commits to user changes made while this combo is the active
			// editor.
			if(spread != null && spread.isEditing() && spread.getEditorComponent() == comboBox) {
				spread.stopCellEditing();
			}

		}
	}

	/**
	 * ButtonedCellEditor is a <code>JSpreadCellEditor</code> and
	 * <code>JSpreadCellRenderer</code> that consists of a
	 * <code>JComponent</code> and a JButton.
	 * <code>getCellValue</code> and <code>setCellValue</code> are
	 * stripped of one logic: they existed as a placeholder for future use, e.g
	 * to extend the instance, e.g. as transient information, while the visual
	 * part is taking place by the sub component.
	 * <p>
	 * The following shows a simple code how to create and use
	 * <code>ButtonedCellEditor</code>.
	 * </p>
	 * <p>
	 * <pre>
	 *
	 * // We use the JComboBox as the visual part and a dialog is presented when
	 * // the button is pressed, to edit the enums.
	 * final JComboBox comboEnums = new JComboBox(new String[] { "New Year 1", "New Year 2", "Long Weekend" });
	 * ButtonedCellEditor enumEdit = new ButtonedCellEditor(comboEnums) {
	 * 		public void actionPerformed(ActionEvent e) {
	 * 			JOptionPane.showMessageDialog(spread.getTopLevelAncestor(), " Enum editor not implemented!", "Enum Editor", JOptionPane.WARNING_MESSAGE);
	 * 		}
	 * 	};
	 * spread.getSpreadColumnModel().getSpreadColumn(3).setDefaultJSpreadCellEditor(enumEdit);
	 * </pre>
	 * </p>
	 */
	public static abstract class ButtonedCellEditor extends JPanel implements JSpreadCellRenderer, JSpreadCellEditor, ActionListener {
		private static Logger logger = Logger.getLogger(ButtonedCellEditor.class);

		/**
		 * Fixed pixel width of the button kept at the right edge.
		 */
		private static final int BUTTON_WIDTH = 15;

		protected JSpread spread;
		protected JComponent comp;
		protected JButton button;
		protected Object value;

		/**
		 * Create a new <code>JSpreadCellEditor</code> with the argument
		 * object as the renderer/editor visual component. The argument cannot
		 * be null.
		 *
		 * @param comp
		 *            that will be used as visual part of this renderer/editor.
		 */
		public ButtonedCellEditor(JComponent comp) {
			assert comp != null : comp;
			this.comp = comp;
			button = new JButton("...");
			// ButtonedCellLayout ignores add and remove notifications and places the comp and
			// button fields directly, so both must be added before the layout is used.
			add(comp);
			add(button);

			setLayout(new ButtonedCellLayout());

			button.addActionListener(this);
		}


        /**
         * Set the JSpread of this renderer/editor.
         *
         * @param spread JSpread component where this renderer/editor is in.
         */
		public final void setSpread(JSpread spread) {
            assert spread != null;
			this.spread = spread;
		}

		/**
		 * <code>getSpreadCellRendererComponent</code> for <code>ButtonedCellEditor</code>
		 */
		public JComponent getSpreadCellRendererComponent(JSpread spread, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Only stores the value; the visual component is not updated from it.
			setCellValue(value);
			return this;
		}

		/**
		 * <code>getCellEditorComponent</code> for <code>ButtonedCellEditor</code>
		 */
		public JComponent getCellEditorComponent() {
			return this;
		}

		public Object getCellValue() {
			return value;
		}

		public void setCellValue(Object value) {
			logger.debug("setCellValue() value=" + value);
			this.value = value;
		}

		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		/**
		 * This abstract method should be implemented by subclass to specify the
		 * button pressed behavior.
		 */
		public abstract void actionPerformed(ActionEvent e);

		private class ButtonedCellLayout implements LayoutManager {

			public void addLayoutComponent(String name, Component comp) {
			}
			public void removeLayoutComponent(Component comp) {
			}
			public void layoutContainer(Container parent) {
				// Holds the AWT tree lock while setting child bounds, as layout managers do.
				synchronized (parent.getTreeLock()) {
					// For a 100 x 20 panel, comp gets (0, 0, 85, 20) and the button gets (85, 0,
					// 15, 20).
					comp.setBounds(0, 0, parent.getWidth() - BUTTON_WIDTH, parent.getHeight());
					button.setBounds(parent.getWidth() - BUTTON_WIDTH, 0, BUTTON_WIDTH, parent.getHeight());
				}
			}
			// comp's size plus the button's fixed width; asking the parent would ask this layout again.
			public Dimension minimumLayoutSize(Container parent) {
				Dimension d = comp.getMinimumSize();
				return new Dimension(d.width + BUTTON_WIDTH, Math.max(d.height, button.getMinimumSize().height));
			}
			public Dimension preferredLayoutSize(Container parent) {
				Dimension d = comp.getPreferredSize();
				return new Dimension(d.width + BUTTON_WIDTH, Math.max(d.height, button.getPreferredSize().height));
			}
		}
	}

	/**
	 * ButtonEditor puts a button in the cell, and allows you to specify behavior
	 * for handling when that button has been pressed.
	 * <p>
	 * <pre>
	 * The following shows some simple code which creates a button
	 * in cell (1,1)
	 *
	 * // First, create your JSpreadCellEditor and set it up with some behavior
	 * JSpreadCellEditor buttonEditor = new ButtonEditor( new JButton("editable button!") ) {
	 *   public void actionPerformed( ActionEvent e ) {
	 *      System.out.println("Button Pressed!");
	 *   }
	 * };
	 *
	 * // Then "pass" the button created and set up with the editor to the spread cell,
	 * // starting the editor with a single-click
	 * spread.setValueAndEditorAt( new JButton("editable button!"), buttonEditor, 1, 1, 1 );
	 * </pre>
	 * </p>
	 * <p>
	 * The editor registers itself as <code>ActionListener</code> of the given
	 * button, so overriding <code>actionPerformed</code> is enough to get
	 * behavior happening.
	 * </p>
	 */
	public static abstract class ButtonEditor implements JSpreadCellRenderer, JSpreadCellEditor, ActionListener {
		protected JButton button;
		protected JSpread spread;
		protected Object value;

		public ButtonEditor(JButton button) {
			super();
			assert button != null;
			this.button = button;
			// Clicks on the caller's button go straight to actionPerformed.
			button.addActionListener(this);
		}

		public JComponent getSpreadCellRendererComponent(JSpread spread, Object value, boolean isSelected, boolean hasFocus, int rowDataIndex, int colDataIndex) {
			// The cell value is ignored, and every cell is rendered with this same button
			// instance.
			return button;
		}

        /**
         * Set the JSpread of this renderer/editor.
         *
         * @param spread JSpread component where this renderer/editor is in.
         */
		public final void setSpread(JSpread spread) {
			assert spread != null;
			this.spread = spread;
		}

		public JComponent getCellEditorComponent() {
			return button;
		}

		public Object getCellValue() {
			return value;
		}

		public void setCellValue(Object value) {
			this.value = value;
		}

		public boolean isCellEditable(EventObject anEvent) {
			return true;
		}

		/**
		 * This abstract method should be implemented by subclass to specify the
		 * button pressed behavior.
		 */
		public abstract void actionPerformed(ActionEvent e);
	}
}
