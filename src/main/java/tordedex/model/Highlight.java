/*
 * Holds a named display style (text color, back color and font style) together with a list of
 * regular expressions for column names. setHighlight applies the style to a label when a column
 * name matches one of them. toString prints every field, with the patterns separated by commas.
 */
package tordedex.model;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;

/**
 * 定義（表示色や変更なしのカラム設定）
 *
 */
public class Highlight {
	String name;
	Color textColor;
	Color backColor;
	int fontStyle;
	ArrayList columnNameList;

	Highlight(String name, Color textColor, Color backColor, int fontStyle,
			ArrayList columnNameList) {
		this.name = name;
		this.textColor = textColor;
		this.backColor = backColor;
		this.fontStyle = fontStyle;
		this.columnNameList = columnNameList;
	}

    /**
     * 名前がパターンに一致したらラベルの色とフォントを変更する
     * @param columnName カラム名
     * @param label
     * @return 一致した場合true
     */
    public boolean setHighlight(String columnName,
            JLabel label) {
        for (int i = 0; i < columnNameList.size(); i++) {
            String pattern = (String) columnNameList.get(i);
            // String.matches needs the whole column name to match. The first matching pattern wins
            // and the rest are not checked.
            if (columnName.matches(pattern)) {
                label.setForeground(textColor);
                label.setBackground(backColor);
                Font font = label.getFont();
				// Only the style changes; the label's font name and size are kept.
				font = new Font(font.getName(), fontStyle, font.getSize());
				label.setFont(font);
				return true;
			}
		}
		return false;
	}

	public String toString() {
		String result = "Highlight={";
		result += "name=" + name;
		result += " textColor=" + textColor;
		result += " backColor=" + backColor;
		result += " fontStyle=" + fontStyle;
		result += " columnNameList=[";
		for (int i = 0; i < columnNameList.size(); i++) {
			if (i != 0) {
				result += ",";
			}
			result += columnNameList.get(i);
		}
		result += "]";
		return result;
	}
}
