/*
 * Splits an SQL string into BlancoSqlToken objects that cover the input with no gaps, so joining
 * their texts in order rebuilds it. parse scans left to right, picks the token kind from the
 * characters at the current position, and uses the skip helpers to find where each token ends. An
 * unclosed block comment or quote throws IllegalArgumentException.
 */
package blanco.commons.sql.format;

import java.util.ArrayList;
import java.util.HashSet;

import blanco.commons.sql.format.valueobject.BlancoSqlToken;

/**
 * SQL の字句解析 (スタンドイン)。
 * blanco.commons.sql.format はどの登録所からも配布されていないため、呼び出し側
 * (SqlEditor の色分け, SqlUnformatAction, SqlExcludeCommentAction, SqlFormatAction) が
 * 使う分だけをこのプロジェクトが書いた代用品である。
 * 字句は元の文字列を隙間なく順に覆うので、getString() をつなげると元に戻る。
 * 閉じていない文字列、引用符付きの名前、ブロックコメントは RuntimeException になる。
 */
public class BlancoSqlParser {
    static final int SPACE = 0;
    static final int SYMBOL = 1;
    static final int KEYWORD = 2;
    static final int NAME = 3;
    static final int VALUE = 4;
    static final int COMMENT = 5;
    static final int UNKNOWN = 7;

    /** キーワードとする語 (BlancoSqlConstants の配列すべて) */
    static final HashSet KEYWORDS = new HashSet();

    static {
        String[][] lists = { BlancoSqlConstants.SQL89_RESERVED_WORDS,
                BlancoSqlConstants.SQL92_RESERVED_WORDS, BlancoSqlConstants.SQL99_RESERVED_WORDS,
                BlancoSqlConstants.SQL_FAMOUS_WORDS };
        for (int i = 0; i < lists.length; i++) {
            for (int k = 0; k < lists[i].length; k++) {
                KEYWORDS.add(lists[i][k]);
            }
        }
    }

    /** ２文字の記号 */
    static final String[] SYMBOLS2 = { "<>", "<=", ">=", "||", "!=" };

    /** １文字の記号 */
    static final String SYMBOLS1 = "()[]{},;.=<>+-*/|!%&^~?:@";

    /**
     * sql を字句に分ける。
     * @return BlancoSqlToken のリスト
     */
    public ArrayList parse(String sql) {
        ArrayList tokens = new ArrayList();
        int len = sql.length();
        int i = 0;
        while (i < len) {
            int start = i;
            char c = sql.charAt(i);
            int type;
            if (Character.isWhitespace(c)) {
                while (i < len && Character.isWhitespace(sql.charAt(i))) {
                    i++;
                }
                type = SPACE;
            } else if (sql.startsWith("--", i)) {
                // 行コメントは行末の改行まで含む
                int nl = sql.indexOf('\n', i);
                i = (nl < 0) ? len : nl + 1;
                type = COMMENT;
            } else if (sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                if (end < 0) {
                    throw new IllegalArgumentException("コメントが閉じていません (位置 " + start + ")");
                }
                i = end + 2;
                type = COMMENT;
            } else if (c == '\'') {
                i = skipQuoted(sql, i);
                type = VALUE;
            } else if (isDigit(sql, i) || (c == '.' && isDigit(sql, i + 1))) {
                i = skipNumber(sql, i);
                type = VALUE;
            } else if (isWordChar(c) || c == '"' || c == '`') {
                i = skipName(sql, i);
                type = KEYWORDS.contains(sql.substring(start, i).toUpperCase()) ? KEYWORD : NAME;
            } else if (isSymbol2(sql, i)) {
                i += 2;
                type = SYMBOL;
            } else if (SYMBOLS1.indexOf(c) >= 0) {
                i++;
                type = SYMBOL;
            } else {
                i++;
                type = UNKNOWN;
            }
            tokens.add(new BlancoSqlToken(type, sql.substring(start, i), start));
        }
        return tokens;
    }

    static boolean isDigit(String sql, int i) {
        return i < sql.length() && sql.charAt(i) >= '0' && sql.charAt(i) <= '9';
    }

    static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    static boolean isSymbol2(String sql, int i) {
        for (int k = 0; k < SYMBOLS2.length; k++) {
            if (sql.startsWith(SYMBOLS2[k], i)) {
                return true;
            }
        }
        return false;
    }

    /** i の引用符から、同じ引用符で閉じるところの次まで。引用符２つは中身の１文字。 */
    static int skipQuoted(String sql, int i) {
        char q = sql.charAt(i);
        int p = i + 1;
        while (true) {
            int end = sql.indexOf(q, p);
            if (end < 0) {
                throw new IllegalArgumentException("引用符 " + q + " が閉じていません (位置 " + i + ")");
            }
            if (end + 1 < sql.length() && sql.charAt(end + 1) == q) {
                p = end + 2;
            } else {
                return end + 1;
            }
        }
    }

    /** 123, 1.5, .5, 1e-3 など */
    static int skipNumber(String sql, int i) {
        while (isDigit(sql, i)) {
            i++;
        }
        if (i < sql.length() && sql.charAt(i) == '.') {
            i++;
            while (isDigit(sql, i)) {
                i++;
            }
        }
        if (i < sql.length() && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
            int p = i + 1;
            if (p < sql.length() && (sql.charAt(p) == '+' || sql.charAt(p) == '-')) {
                p++;
            }
            if (isDigit(sql, p)) {
                i = p;
                while (isDigit(sql, i)) {
                    i++;
                }
            }
        }
        return i;
    }

    /** 語または引用符付きの名前を、ピリオドでつながる限り (t1.col1, s."T") */
    static int skipName(String sql, int i) {
        while (true) {
            char c = sql.charAt(i);
            if (c == '"' || c == '`') {
                i = skipQuoted(sql, i);
            } else {
                while (i < sql.length() && isWordChar(sql.charAt(i))) {
                    i++;
                }
            }
            if (i + 1 < sql.length() && sql.charAt(i) == '.'
                    && (isWordChar(sql.charAt(i + 1)) || sql.charAt(i + 1) == '"' || sql.charAt(i + 1) == '`')) {
                i++;
            } else {
                return i;
            }
        }
    }
}
