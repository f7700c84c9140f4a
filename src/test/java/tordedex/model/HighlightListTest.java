/*
 * Checks that the bundled sample highlight file, resolved against the basedir system property
 * rather than the working folder, loads as three entries. Applying those entries to a label in
 * order, stopping at the first one that accepts the column name, gives the expected colors and
 * font styles. An unreadable path gives null instead of an exception.
 */
package tordedex.model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * 同梱の見本のハイライト設定ファイルが読め、カラム名に最初に一致した定義が効く。
 */
class HighlightListTest {

    @Test
    void sampleFileLoadsAndFirstMatchingEntryStylesTheLabel() throws Exception {
        HighlightList list = HighlightList.loadHighlightList(
                new File(System.getProperty("basedir"), "sample/highlight.txt").getPath());
        // The sample file holds three entries, so three is also the most entries a column name can
        // be checked against.
        assertEquals(3, list.size());
        JLabel id = label(list, "customer_id");
        assertEquals(new Color(0x0000FF), id.getForeground());
        assertEquals(Font.BOLD, id.getFont().getStyle());
        assertEquals(Font.BOLD | Font.ITALIC, label(list, "USER_NAME").getFont().getStyle());
        assertEquals(new Color(0xFFFFE0), label(list, "USER_NAME").getBackground());
        assertEquals(Font.ITALIC, label(list, "UPDATED_AT").getFont().getStyle());
        assertNull(label(list, "MEMO"));
        // 読めないファイルは例外にせず null (ハイライトなし)
        assertNull(HighlightList.loadHighlightList("no/such/highlight.txt"));
    }

    /** レンダラーと同じく、最初に一致したところで止める。一致しなければ null。 */
    static JLabel label(HighlightList list, String columnName) {
        JLabel label = new JLabel(columnName);
        // A plain starting font means each style assertion reflects only what the matching entry
        // set.
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        for (int i = 0; i < list.size(); i++) {
            // A true result ends the search, so only the first accepting entry styles the label
            // and later entries never override it.
            if (((Highlight) list.get(i)).setHighlight(columnName, label)) {
                return label;
            }
        }
        // No entry accepted the name, as with MEMO, so null marks the column as unhighlighted.
        return null;
    }
}
