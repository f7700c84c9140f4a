/*
 * Builds an SqlEditor from a database definition's keyword-case and function-name rules and fires
 * the editor's own format action on the event thread. The tests compare the resulting text, and
 * one checks that SQL which cannot be tokenised is left unchanged and brings up a message.
 */
package tordedex.action;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.model.VvDatabase;
import tordedex.view.SqlEditor;

/**
 * SQL の整形 (SqlFormatAction) がデータベース定義の規則に従うこと、字句に分けられない SQL の扱い。
 */
class SqlFormatTest {

    /** 定義の規則 (キーワードの大文字小文字、関数名) でエディタを作り、ポップアップの整形を実行した結果。 */
    static String format(int keywordCase, String functionNames, final String sql) throws Exception {
        // The definition is never connected; it only supplies the formatting rule, from
        // keywordCase and functionNames as its last two arguments.
        final VvDatabase db = new VvDatabase("fmt", "org.h2.Driver", "jdbc:h2:mem:fmt", "sa", "", new ArrayList(),
                "other", null, false, true, false, false, false, false, keywordCase, functionNames);
        final String[] text = new String[1];
        TestApp.onEdt(new Runnable() {
            public void run() {
                SqlEditor ed = new SqlEditor(sql, db.getBlancoSqlRule(), new Font("Monospaced", Font.PLAIN, 12));
                // ポップアップの「SQLの整形」と同じ Action (エディタは全体を選んだ状態で始まる)
                Action a = ed.getActionMap().get(SqlFormatAction.class.getName());
                // The event argument is null.
                a.actionPerformed(null);
                text[0] = ed.getText();
            }
        });
        return text[0];
    }

    /**
     * キーワードは規則どおり小文字になり、規則が名指す関数 (NVL) は大文字小文字を揃えて括弧の中で改行しない。
     * 名指していない関数 (COALESCE) は括弧の中も改行する。
     */
    @Test
    void keywordCaseAndFunctionNames() throws Exception {
        String sql = "SELECT NVL(A, CASE WHEN B = 1 THEN 'X' ELSE 'Y' END) AS C,"
                + " COALESCE(D, CASE WHEN E = 2 THEN 'Z' END) FROM T WHERE F IN (SELECT G FROM U)";
        // With rule 2, keywords come out in lower case. The names after the ";" comment line (NVL,
        // DECODE) stay on one line inside their parentheses, while COALESCE and the IN subquery
        // are broken and indented by four spaces per level.
        assertEquals("select\n"
                + "    nvl(A, case when B = 1 then 'X' else 'Y' end) as C,\n"
                + "    coalesce(\n        D,\n        case\n            when E = 2 then 'Z'\n        end\n    )\n"
                + "from\n    T\n"
                + "where\n    F in (\n        select\n            G\n        from\n            U\n    )",
                format(2, "; 強制的に予約語にする関数\nNVL, DECODE", sql));
        // 0 は書かれたまま
        assertEquals("Select\n    a\nFrom\n    t", format(0, "", "Select a From t"));
    }

    /** 字句に分けられない SQL (閉じていない文字列) は整形せず、メッセージを出す。 */
    @Test
    void unclosedStringShowsMessage() throws Exception {
        TestApp.start();
        // The answerer is started first so that it is already polling when the modal message opens
        // during formatting.
        Thread answer = TestApp.answerLater("OK");
        String sql = "select 'abc from t";
        // The unclosed quote leaves the editor text exactly as it was given.
        assertEquals(sql, format(1, "", sql));
        answer.join(5000);
        // The answerer polls for up to about 20 seconds, so if it is still alive after 5 seconds
        // no dialog was answered.
        assertFalse(answer.isAlive(), "メッセージが出ていない");
    }
}
