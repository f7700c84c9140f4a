/*
 * Builds a Swing panel that reports Java VM state: a sorted, read-only table of system properties
 * above a memory summary with a button that runs garbage collection and refreshes the figures.
 * createJavaVmPanel puts together the results of createSystemPropertiesTable and
 * createMemoryPanel. The first label text and each refresh both come from getMemoryText. Every
 * member is static, so calls share no state.
 */
package net.sourceforge.dalrevia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.security.AccessControlException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class SxAboutDialog {

	/**
	 * JavaVM情報を提供するパネル
	 *
	 * @return JavaVM情報を提供するパネル
	 */
	public static JPanel createJavaVmPanel() {

		final JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());


		JComponent sysprop = null;
		// If a security manager refuses access, System.getProperties throws AccessControlException
		// and a text label takes the table's place, so the panel is still built.
		try {
		 sysprop = new JScrollPane(createSystemPropertiesTable());
		} catch (AccessControlException e) {
			sysprop = new JLabel("セキュリティ上、システムプロパティは取得できませんでした");
		}
		panel.add(sysprop, BorderLayout.CENTER);

		panel.add(createMemoryPanel(), BorderLayout.SOUTH);

		// ボーダーを設定
		panel.setBorder(new EmptyBorder(10,10,10,10));

		return panel;
	}

	/**
	 * System.getProperties()をTable形式で表示するテーブルを返す。
	 *
	 * @return System.getProperties()の値を表示するテーブル
	 */
	public static JTable createSystemPropertiesTable() {

		// Property を取得
		final Properties prop = System.getProperties();
		// Copying the keys into a TreeMap sorts the rows alphabetically. propertyNames also
		// returns keys that exist only in the defaults.
		final TreeMap sortMap = new TreeMap();
		Enumeration e = prop.propertyNames();
		while(e.hasMoreElements()) {
			final String key = (String)e.nextElement();
			sortMap.put(key, prop.getProperty(key));
		}

		// Table を生成
		final String[] columnNames = {"Key","Value"};
		// There is one row per key, filled in sorted order by the loop below.
		final Object[][] data = new Object[sortMap.size()][2];
		Iterator ite = sortMap.keySet().iterator();
		int i = 0;
		while(ite.hasNext()) {
			final String key = (String)ite.next();
			data[i][0] = key;
			data[i][1] = sortMap.get(key);
			i++;
		}

		// Overriding isCellEditable makes every cell read-only.
		final JTable table = new JTable(data, columnNames) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		table.setCellEditor(null);
		table.setPreferredScrollableViewportSize( new Dimension(480, 240) );
		table.getTableHeader().setReorderingAllowed(false);

		return table;
	}

	/**
	 * JavaのMemory情報を提供するパネルを返す。
	 *
	 * @return JavaのMemory情報を提供するパネル
	 */
	public static JPanel createMemoryPanel() {

		final JPanel panel = new JPanel();
		// The label is final so the button's action can rewrite its text after each GC run.
		final JLabel memorySizeLabel = new JLabel(getMemoryText());
		panel.add(memorySizeLabel);
		panel.add(new JButton( new AbstractAction("GC実行") {
			public void actionPerformed(ActionEvent e) {
				System.gc();
				memorySizeLabel.setText(getMemoryText());
			}
		} ));

		return panel;
	}

	/**
	 * Returns HTML, which JLabel shows as a multi-line table. DecimalFormat groups digits by the
	 * default locale, so 1048576 can show as 1,048,576.
	 */
	static String getMemoryText() {

		final Runtime runtime = Runtime.getRuntime();
		final DecimalFormat f = new DecimalFormat();
		// A java.version that sorts below "1.4" as text gets only the free and total rows, because
		// maxMemory and availableProcessors arrived in Java 1.4.
		if (System.getProperty("java.version").compareTo("1.4") < 0) {
			return "<html><table>"
					+ "<tr><td>free memory</td><td align=\"right\">"
					+ f.format(runtime.freeMemory()) + "</td></tr>"
					+ "<tr><td>total memory</td>"
					+ "<td align=\"right\">" + f.format(runtime.totalMemory()) + "</td></tr>"
					+ "</table></html>";
		} else {
			return "<html><table>"
					+ "<tr><td>free memory</td><td align=\"right\">"
					+ f.format(runtime.freeMemory()) + "</td></tr>"
					+ "<tr><td>total memory</td>"
					+ "<td align=\"right\">" + f.format(runtime.totalMemory()) + "</td></tr>"

					+ "<tr><td>max memory</td>"
					+ "<td align=\"right\">" + f.format(runtime.maxMemory()) + "</td></tr>"

					+ "<tr><td>available processors</td>"
					+ "<td align=\"right\">" + runtime.availableProcessors() + "</td></tr>"
					+ "</table></html>";
		}
	}
}
