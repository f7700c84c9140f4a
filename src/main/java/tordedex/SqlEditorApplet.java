/*
 * Applet entry point that opens a separate 640x800 window rather than drawing in the applet
 * itself. The window holds a scrollable SqlEditor preloaded with sample SQL, a BlancoSqlRule and a
 * 12-point monospaced font.
 */
package tordedex;

import tordedex.view.SqlEditor;

import blanco.commons.sql.format.BlancoSqlRule;

import java.applet.Applet;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class SqlEditorApplet extends Applet {

    public void init() {

		JFrame frame = new JFrame("SQL Editor");

		BlancoSqlRule rule = new BlancoSqlRule();
		// Initial editor text: comment lines sketching UPDATE, INSERT and DELETE syntax, then one
		// long single-line SELECT.
		String sql = "" +
			"-- ここにSQLを書いてくださいな\n" +
			"-- UPDATE テーブル名 SET カラム名1 = 値1 {, カラム名2 = 値2 } [ WHERE 条件 ]\n" +
			"-- INSERT INTO テーブル名 [ ( カラム名1, ... ) ] VALUES ( 値1, ...)\n" +
			"-- DELETE FROM テーブル名 [ WHERE 条件 ]\n" +
			"SELECT col1,col2,col3,col4,col5,col6,col7,col8,MAX(col1) AS maxcol1 FROM table1 t1,table2 t2 WHERE t1.col1=t2.col2 OR col1>3 OR col2<5 ORDER BY col1 DESC";
		Font font = new Font("Monospaced", Font.PLAIN, 12);
		SqlEditor edit = new SqlEditor(sql, rule, font);
		// EmptyBorder takes top, left, bottom, right, so this pads 5 pixels above and 10 to the
		// left of the text.
		edit.setBorder(new EmptyBorder(5,10,0,0));

		frame.getContentPane().add(new JScrollPane(edit));
		frame.setSize(640,800);
		frame.setVisible(true);
    }
}
