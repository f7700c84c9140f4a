/*
 * Declares what editing code reads from a table description: column names and info by index, the
 * column count and its VvDatabase.
 */
package tordedex.model;

/**
 * 標準SQLテーブルとVvSQLテーブルの共通インタフェース
 * （カラム編集の時に使う）
 *
 */
public interface ITableInfo {
    public String getColumnName(int index);
    public IColumnInfo getIColumnInfo(int index);
    public int getColumnCount();
    /**
     * 指定されたインスタンスとの同一性を判定する。 
     */
    public boolean equals(Object target);
    public VvDatabase getDatabase();
}
