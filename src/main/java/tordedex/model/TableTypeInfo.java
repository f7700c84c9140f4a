/*
 * Groups TableInfo entries under one table type string and keeps them in insertion order in a
 * private list. Entries can be read by position or looked up by table name.
 */
package tordedex.model;

import java.util.ArrayList;

/**
 * tableType の情報を保持する
 * （Ｔａｂｌｅ、ＲＥＣＹＣＬＥＢＩＮ、・・・）
 *
 */
public class TableTypeInfo {
    /** table, table 以外 * */
    public final String type;
    /** TableInfoのリスト */
    private ArrayList tableInfoList;

    /**
     * コンストラクタ
     */
    TableTypeInfo(String type) {
        assert type != null;
        this.type = type;
        tableInfoList = new ArrayList();
    }
    /**
     * テーブル情報を追加
     * 
     * @param ti
     */
    public void add(TableInfo ti) {
        tableInfoList.add(ti);
    }

    /**
     * テーブル情報の数を取得
     * @return
     */
    public int getCount() {
        return tableInfoList.size();
    }

    /**
     * テーブルインフォをインデックスより取得
     * 
     * @param index
     * @return
     */
    public TableInfo getTableInfo(int index) {
        return (TableInfo) tableInfoList.get(index);
    }
    
    /**
     * テーブルインフォをテーブル名より取得
     * 
     * @param tablename
     * @return
     */
    public TableInfo getTableInfo(String tablename) {
        assert tablename != null;
        // Searches in order, comparing names exactly with case included. When names repeat, the
        // first match is returned; when none match, the result is null.
        for (int i=0; i<tableInfoList.size(); ++i) {
            TableInfo t = (TableInfo)tableInfoList.get(i);
            if (t.tableName.equals(tablename)) {
                return t;
            }
        }
        return null;
    }
}
