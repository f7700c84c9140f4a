/*
 * Groups the tables of a schema (or catalog) by table type. It holds a list of TableTypeInfo and
 * looks them up by index or by type name; toString gives the name shown in the tree.
 */
package tordedex.model;

import java.util.ArrayList;

/**
 * スキーマ(スキーマのないデータベースではカタログ)の情報。
 * テーブルをテーブルタイプ(TableTypeInfo)ごとに分けて保持する。
 */
public class SchemaInfo {
    VvDatabase db;
    /** getTables に渡したカタログ名。null もある */
    String tableCatalog;
    /** getTables に渡したスキーマ名。カタログをスキーマ扱いするときは null */
    String tableSchema;
    /** TableTypeInfo のリスト */
    private ArrayList tableTypeInfoList;

    public SchemaInfo(VvDatabase db, String cat, String schema, ArrayList tableTypeInfos) {
        this.db = db;
        this.tableCatalog = cat;
        this.tableSchema = schema;
        this.tableTypeInfoList = tableTypeInfos;
    }

    public String getCatalogName() {
        return tableCatalog;
    }

    public String getSchemaName() {
        return tableSchema;
    }

    /**
     * テーブルタイプの数を取得
     */
    public int getCount() {
        return tableTypeInfoList.size();
    }

    public TableTypeInfo getTableTypeInfo(int index) {
        return (TableTypeInfo) tableTypeInfoList.get(index);
    }

    /**
     * テーブルタイプ名から取得する。無ければ null。
     */
    public TableTypeInfo getTableTypeInfo(String type) {
        // Linear scan with case-sensitive equals; the first TableTypeInfo whose type matches wins,
        // so "TABLE" does not match "table".
        for (int i = 0; i < tableTypeInfoList.size(); i++) {
            TableTypeInfo t = (TableTypeInfo) tableTypeInfoList.get(i);
            if (t.type.equals(type)) {
                return t;
            }
        }
        return null;
    }

    /**
     * ツリーに表示する名前。スキーマが無ければカタログ名。
     */
    public String toString() {
        // With schema null and catalog "DB1" the node shows DB1; when both are null the result is
        // null.
        return tableSchema != null ? tableSchema : tableCatalog;
    }
}
