/*
 * Stores a keyword case mode and an array of function names, and hands each back as it was set.
 */
package blanco.commons.sql.format;

/**
 * SQL 整形の規則 (スタンドイン)。
 * blanco.commons.sql.format はどの登録所からも配布されていないため、呼び出し側
 * (VvDatabase.getBlancoSqlRule, SqlEditor, SqlEditorApplet, SqlFormatAction) が
 * 使う分だけをこのプロジェクトが書いた代用品である。
 */
public class BlancoSqlRule {
    /** キーワードの大文字小文字：0なにもしない、1大文字、2小文字 */
    private int keywordCase = 0;

    /** キーワードと同じに扱い、括弧の中で改行しない関数名 */
    private String[] functionNames = new String[0];

    public void setKeywordCase(int keywordCase) {
        this.keywordCase = keywordCase;
    }

    public int getKeywordCase() {
        return keywordCase;
    }

    public void setFunctionNames(String[] functionNames) {
        this.functionNames = functionNames;
    }

    public String[] getFunctionNames() {
        return functionNames;
    }
}
