/*
 * Reformats the SQL selected in an SqlEditor in place. format runs the shared sql-formatter for
 * line breaks and indentation, then re-tokenizes its output with BlancoSqlParser. It then applies
 * the BlancoSqlRule: keyword case, and no line breaks inside the parentheses of functions the rule
 * names. The token loop keeps a parenthesis depth and a flag for the last non-type-0 token, so
 * tokens must be visited in order.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.view.SqlEditor;

import blanco.commons.sql.format.BlancoSqlParser;
import blanco.commons.sql.format.BlancoSqlRule;
import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.function.UnaryOperator;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.core.DialectConfig;
import com.github.vertical_blank.sqlformatter.core.FormatConfig;

import net.sourceforge.dalrevia.SxAction;

/**
 * 選択された範囲のSQLを整形するAction。
 * 主な句の前後の改行と字下げは sql-formatter に任せ、キーワードの大文字小文字と、
 * ルールが名指す関数の括弧の中を改行しないことはここで行う。
 */
public class SqlFormatAction extends SxAction {
    /**
     * 標準SQLの書式に != と :: と :名前 を加えたもの (加えないと "! =" のように分けてしまう)
     */
    static final SqlFormatter.Formatter FORMATTER = SqlFormatter.standard().extend(new UnaryOperator() {
        // The raw operator receives an Object, which is cast to DialectConfig; the config it
        // returns defines the extended formatter.
        public Object apply(Object config) {
            return ((DialectConfig) config).plusOperators(new String[] { "!=", "::" })
                    .plusNamedPlaceholderTypes(new String[] { ":" });
        }
    });

    final BlancoSqlRule rule;
    final SqlEditor pane;
    /**
     * true のときは整形した結果の字句を種別とともに標準出力にも出す (デバッグ用)
     */
    final boolean debug;

    /**
     * Only the non-debug instance gets the F mnemonic and the Ctrl+Shift+F accelerator.
     */
    public SqlFormatAction(BlancoSqlRule rule, SqlEditor pane, boolean debug) {
        super(debug ? "SQLの整形(字句を出力)" : "SQLの整形(F)");
        putValue(Action.SHORT_DESCRIPTION, "選択された範囲のSQLを整形します");
        putValue(Action.LONG_DESCRIPTION, "選択された範囲のSQLを整形します");
        if (!debug) {
            putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
            putValue(Action.ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        }
        this.rule = rule;
        this.pane = pane;
        this.debug = debug;
    }

    /**
     * A missing or empty selection does nothing. The selection is replaced only after format
     * succeeds, so on a RuntimeException the text is left untouched.
     */
    public void actionPerformed(ActionEvent ev) {
        String text = pane.getSelectedText();
        if (text == null || text.length() == 0)
            return;
        String sql;
        try {
            sql = format(text);
        } catch (RuntimeException e) {
            TordeDex.theApp.showMessage(pane, "SQLが不正と思われます", e, JOptionPane.ERROR_MESSAGE);
            return;
        }
        pane.replaceSelection(sql);
    }

    /**
     * 整形したSQLを返す。字句に分けられないSQLは RuntimeException。
     */
    String format(String text) {
        BlancoSqlParser parser = new BlancoSqlParser();
        // 字句に分けられないSQLはここで止める
        parser.parse(text);
        // The loop below edits the tokens of the formatter's output, not those of the user's text.
        ArrayList tokens = parser.parse(FORMATTER.format(text, FormatConfig.builder().indent("    ").build()));

        StringBuffer sb = new StringBuffer();
        int depth = 0; // 名指しの関数の括弧の深さ (0 は括弧の外)
        boolean func = false; // 空白を除く直前の字句が名指しの関数名
        for (int i = 0; i < tokens.size(); i++) {
            BlancoSqlToken t = (BlancoSqlToken) tokens.get(i);
            String s = t.getString();
            if (debug) {
                System.out.println(t.getType() + ":" + s);
            }
            switch (t.getType()) {
            case 0:
                // Example, with COUNT named by the rule: if the output were COUNT ( newline a ,
                // newline b newline ), it comes out as COUNT(a, b). A break right after "(" or
                // right before ")" becomes empty, and any other break becomes one space. depth > 0
                // means a "(" came earlier, so i is at least 1 here.
                if (depth > 0 && s.indexOf('\n') >= 0) {
                    // 名指しの関数の括弧の中は改行と字下げを詰める
                    boolean open = ((BlancoSqlToken) tokens.get(i - 1)).getString().equals("(");
                    boolean close = i + 1 < tokens.size()
                            && ((BlancoSqlToken) tokens.get(i + 1)).getString().equals(")");
                    s = (open || close) ? "" : " ";
                }
                break;
            case 1:
                // A "(" counts only right after a named function or while already inside one, so
                // nested parentheses in the arguments stay collapsed. A ")" at depth 0 is left
                // alone, which keeps depth from going negative.
                if (s.equals("(") && (func || depth > 0)) {
                    depth++;
                } else if (s.equals(")") && depth > 0) {
                    depth--;
                }
                break;
            case 2:
                s = changeCase(s);
                break;
            case 3:
                // Type-3 tokens change case only when the rule lists them as functions; type-2
                // tokens always do.
                if (isFunctionName(s)) {
                    s = changeCase(s);
                }
                break;
            }
            // func changes only on non-type-0 tokens, so a break between a function name and its
            // "(" does not clear it.
            if (t.getType() != 0) {
                func = (t.getType() == 2 || t.getType() == 3) && isFunctionName(t.getString());
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /** ルールのキーワードの大文字小文字 (0なにもしない、1大文字、2小文字) に合わせる */
    String changeCase(String s) {
        switch (rule.getKeywordCase()) {
        case 1:
            return s.toUpperCase();
        case 2:
            return s.toLowerCase();
        default:
            return s;
        }
    }

    /**
     * The match ignores case, so COUNT, count and Count all match a listed count.
     */
    boolean isFunctionName(String s) {
        String[] names = rule.getFunctionNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 現在の状態を反映する
     */
    public void updateStatus() {
    }
}
