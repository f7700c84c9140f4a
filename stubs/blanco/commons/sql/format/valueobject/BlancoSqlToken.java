package blanco.commons.sql.format.valueobject;

/**
 * BlancoSqlParser が切り出す字句 (スタンドイン)。
 * blanco.commons.sql.format はどの登録所からも配布されていないため、呼び出し側
 * (SqlEditor, SqlUnformatAction, SqlExcludeCommentAction) が使う分だけを
 * このプロジェクトが書いた代用品である。
 * 種別は 0 空白、1 記号、2 キーワード、3 名前、4 値、5 コメント、6 終端、7 不明。
 */
public class BlancoSqlToken {
    private final int type;
    private final String string;
    private final int pos;

    public BlancoSqlToken(int type, String string, int pos) {
        this.type = type;
        this.string = string;
        this.pos = pos;
    }

    /** 種別 (0～7)。 */
    public int getType() {
        return type;
    }

    /** 元の文字列そのまま。 */
    public String getString() {
        return string;
    }

    /** 解析した文字列の中での開始位置 (0 から)。 */
    public int getPos() {
        return pos;
    }
}
