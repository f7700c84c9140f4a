package tordedex.model;

import java.util.ArrayList;

/**
 * お気に入りのＳＱＬ（Databaseと関連付ける）
 *
 */
public class FavoriteSQL implements IFavorite {
    /** ＤＢ名 */
    public String dbName;
    /** ＳＱＬ名 */
    public String name;
    /** sql */
    ArrayList sqlList = new ArrayList();
    /**
     * コンストラクタ
     * @param dbName
     * @param name
     * @param sqlList
     */
    public FavoriteSQL(String dbName, String name, ArrayList sqlList) {
        assert dbName != null;
        assert name != null;
        // The list is stored by reference. Later changes by the caller are visible through
        // getCount and getSql.
        assert sqlList != null;
        this.dbName = dbName;
        this.name = name;
        this.sqlList = sqlList;
    }
    /**
     * ＳＱＬ文の記述数を取得
     * @return
     */
    public int getCount() {
        return sqlList.size();
    }
    /**
     * 指定されたＳＱＬ文記述を取得
     * @param index
     * @return
     */
    public String getSql(int index) {
        // Elements must be String, or the cast fails.
        return (String)sqlList.get(index);
    }
}
