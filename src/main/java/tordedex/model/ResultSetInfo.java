/*
 * Column layout of one query result, backed by a list of ResultInfo and the VvDatabase it came
 * from; ITableInfo callers index into that list.
 */
package tordedex.model;

import java.util.ArrayList;

/**
 * SQL の検索結果のカラム構成。検索のたびに作られる。
 */
public class ResultSetInfo implements ITableInfo {
    private VvDatabase db;
    /** ResultInfo のリスト */
    private ArrayList resultInfoList;

    public ResultSetInfo(VvDatabase db, ArrayList resultInfos) {
        this.db = db;
        this.resultInfoList = resultInfos;
    }

    public ResultInfo getResultInfo(int index) {
        return (ResultInfo) resultInfoList.get(index);
    }

    /**
     * 見出しとしてのカラム名(ラベル)。
     */
    public String getColumnName(int index) {
        // Uses the label rather than columnName, so SELECT a AS x reports x.
        return getResultInfo(index).columnLabel;
    }

    public IColumnInfo getIColumnInfo(int index) {
        return getResultInfo(index);
    }

    public int getColumnCount() {
        return resultInfoList.size();
    }

    public VvDatabase getDatabase() {
        return db;
    }
}
