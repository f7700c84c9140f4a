/*
 * Describes one table or view of a VvDatabase and serves as an ITableInfo. The column and
 * primary-key lists start out as given and are refreshed by updateColumnInfoList, which queries
 * the database. Column lookups by index or name, getColumnCount and createDefaultRecord all read
 * columnInfoList, so it must be loaded first.
 */
package tordedex.model;

import java.util.ArrayList;

/**
 * テーブル(ビューなども含む)の情報。
 * カラムと主キーは updateColumnInfoList() を呼ぶまで読み込まない。
 */
public class TableInfo implements ITableInfo {
    /** このテーブルのデータベース */
    public VvDatabase db;
    String tableCatalog;
    String tableSchema;
    String tableName;
    String tableType;
    String remarks;
    /** ColumnInfo のリスト。読み込むまでは null */
    ArrayList columnInfoList;
    /** 主キーのカラム名のリスト(KEY_SEQ 順)。読み込むまでは null */
    public ArrayList pkList = null;

    public TableInfo(VvDatabase db, String catalog, String schema, String tableName,
            String tableType, String remarks, ArrayList columnInfoList) {
        this.db = db;
        this.tableCatalog = catalog;
        this.tableSchema = schema;
        this.tableName = tableName;
        this.tableType = tableType;
        this.remarks = remarks;
        this.columnInfoList = columnInfoList;
    }

    /**
     * SQL に書くテーブル名。スキーマがあればスキーマ名で、無くカタログがあればカタログ名で修飾する。
     */
    public String getSqlTableName() {
        // Schema wins over catalog: schema S, catalog C and table T give S.T; a null schema gives
        // C.T; both null give T.
        if (tableSchema != null) {
            return tableSchema + "." + tableName;
        }
        if (tableCatalog != null) {
            return tableCatalog + "." + tableName;
        }
        return tableName;
    }

    /**
     * カラムと主キーの情報をデータベースから読み直す。
     */
    public void updateColumnInfoList() throws DbException {
        // Columns are read before primary keys. If the column query throws, neither field changes;
        // if the key query throws, only the columns are new.
        columnInfoList = db.getColumnInfoList(tableCatalog, tableSchema, tableName);
        pkList = db.getPrimaryKeyList(tableCatalog, tableSchema, tableName);
    }

    public ArrayList getColumnInfoList() {
        return columnInfoList;
    }

    public ColumnInfo getColumnInfo(int index) {
        return (ColumnInfo) columnInfoList.get(index);
    }

    /**
     * カラム名からインデックスを取得する。無ければ -1。
     */
    public int getColumnIndexByName(String name) {
        // Exact, case-sensitive match on columnName; the first matching index is returned.
        for (int i = 0; i < columnInfoList.size(); i++) {
            if (getColumnInfo(i).columnName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 主キーの中の位置(1から)を取得する。主キーでなければ -1。
     */
    public int getPrimaryKeySeq(String columnName) {
        if (pkList == null) {
            return -1;
        }
        // Returns the position in pkList plus one: with pkList [ID, SEQ], SEQ gives 2 and NAME
        // gives -1.
        int index = pkList.indexOf(columnName);
        return index == -1 ? -1 : index + 1;
    }

    /**
     * 新しいレコード。全カラムが null。
     */
    public Object[] createDefaultRecord() {
        // The array length equals getColumnCount, so its indexes line up with getColumnInfo.
        return new Object[getColumnCount()];
    }

    public String getColumnName(int index) {
        return getColumnInfo(index).columnName;
    }

    public IColumnInfo getIColumnInfo(int index) {
        return getColumnInfo(index);
    }

    public int getColumnCount() {
        return columnInfoList.size();
    }

    public VvDatabase getDatabase() {
        return db;
    }

    public String getCatalogName() {
        return tableCatalog;
    }

    public String getSchemaName() {
        return tableSchema;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableType() {
        return tableType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String toString() {
        // The tree shows the bare table name, unlike getSqlTableName.
        return tableName;
    }
}
