/*
 * Holds every row of one table for editing in memory. Each row is either the Object[] read from
 * the database or an EditingRecord that pairs that original with a working copy and an insert,
 * update or delete mode. Callers read rows with getRecord and getMode, put EditingRecords in place
 * with setRecord or addRecord, undo with editCancel, and turn an edited row into SQL with
 * createSql. createSql builds the text from TableInfo column names and values formatted by the
 * table's VvDatabase. Row numbers are positions in one list, so sort and cancelling an insert
 * change which row an index names.
 */
package tordedex.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * テーブルのデータを一通り入れておく。
 * テーブル編集用
 *
 */
public class DbData {
    /** テーブル情報 */
    public ITableInfo tableInfo;
    /** 全行データ（Object[] オリジナルデータ, EditingRecord  編集中のデータ）*/
    private ArrayList records;
    /**
     * コンストラクタ
     * @param tableInfo
     * @param records
     */
    public DbData(ITableInfo tableInfo, ArrayList records) {
        assert tableInfo != null;
        assert records != null;
        this.tableInfo = tableInfo;
        this.records = records;
    }
    /**
     * テーブル情報取得
     * @return
     */
    public ITableInfo getTableInfo() {
        return tableInfo;
    }
    /**
     * １行取得
     * @param row
     * @return
     */
    public Object[] getRecord(int row) {
        // For an edited row the working copy is returned, so callers see pending changes rather
        // than the database values.
        if (records.get(row) instanceof EditingRecord) {
            EditingRecord editRec = (EditingRecord)records.get(row);
            return editRec.rec;
        } else {
            return (Object[])records.get(row);
        }
    }
    /**
     * １行設定
     * @param row
     * @param rec
     */
    public void setRecord(int row, EditingRecord rec) {
        assert rec != null;
        // Overwrites whatever was at this index, so an EditingRecord already there is lost
        // together with its original array.
        records.set(row, rec);
    }
    /**
     * 行追加
     * @param rec
     */
    public void addRecord(EditingRecord rec) {
        assert rec != null;
        records.add(rec);
    }
    /**
     * 行数取得
     * @return
     */
    public int getRecordCount() {
        return records.size();
    }
    
    /**
     * The MODE_ names are aliases with the same values; NONE is reported for rows that still hold
     * plain arrays.
     */
    public
    static
    final
    int
        NONE = -1
    ,   INSERT = 0
    ,   UPDATE = 1
    ,   DELETE = 2
    ,   MODE_NONE = NONE, MODE_INSERT = INSERT, MODE_UPDATE = UPDATE, MODE_DELETE = DELETE
    ;
    /**
     * 編集モードの取得（編集中でなければNONE）
     * @param row
     * @return 
     */
    public int getMode(int row) {
        if (records.get(row) instanceof EditingRecord) {
            EditingRecord editRec = (EditingRecord)records.get(row);
            return editRec.mode;
        } else {
            return NONE;
        }
    }
    /**
     * 元データ（データベースから取得したままのデータ）の取得
     * @param row
     * @param col
     * @return 
     */
    public Object getOriginalValue(int row, int col) {
        // Valid only for an edited row. With assertions off, a plain array row fails at the cast
        // with ClassCastException.
        assert getMode(row) != NONE;
        EditingRecord editRec = (EditingRecord)records.get(row);
        return editRec.org[col];
    }
    /*
     * 編集取り止め(編集で追加されたレコードは削除する。それ以外は、origに戻す)
     */
    public void editCancel(int row) {
        if (records.get(row) instanceof EditingRecord) {
            EditingRecord rec = (EditingRecord)records.get(row);
            switch (rec.mode) {
            case INSERT:
                // Removing an inserted row shifts every later row down by one index.
                records.remove(row);
                break;
            case UPDATE:
            case DELETE:
                // The stored original array is put back, so the row reads as unedited and getMode
                // returns NONE again.
                records.set(row, rec.org);
                break;
            default:
                assert false : rec.mode;
            }
        } else {
            // ここには来ないはず
            assert false : row;
        }
    }
    /**
     * ソート
     * @param comp
     */
    public void sort(Comparator comp) {
        // The comparator receives the raw list elements, which may be Object[] or EditingRecord,
        // and must handle both. Row indexes held elsewhere no longer match after sorting.
        Collections.sort(records, comp);
    }    
    /**
     * nullを考慮した比較
     * @param obj1
     * @param obj2
     * @return
     */
    private
    static
    boolean equals(Object obj1, Object obj2) {
        // The same reference, including two nulls, counts as equal. Exactly one null counts as
        // unequal.
        if (obj1 == obj2) {
            return true;
        } else if (obj1 != null && obj2 != null) {
            return obj1.equals(obj2);
        } else {
            return false;
        }
    }

    /**
     * 指定された行の編集内容に対するＳＱＬを作成する。
     * @param row
     */
    public String createSql(int row) {
        VvDatabase db = tableInfo.getDatabase();
        // The row must be an EditingRecord; a plain array row fails at this cast.
        EditingRecord editRec = (EditingRecord)records.get(row);
        switch (editRec.mode) {
        case INSERT:
            return createInsertSql(db, editRec);
        case UPDATE:
            return createUpdateSql(db, editRec);
        case DELETE:
            return createDeleteSql(db, editRec);
        default:
            assert false : editRec.mode;
        }
        // Reached only for a mode outside the three handled, and only when assertions are
        // disabled.
        return null;
    }
    /**
     * 新規データを追加するＳＱＬを作成
     * @param db
     * @param editRec
     * @return
     */
    public String createInsertSql(VvDatabase db, EditingRecord editRec) {
        assert tableInfo instanceof TableInfo : tableInfo;
        TableInfo info = (TableInfo)tableInfo;
        StringBuffer sb = new StringBuffer();
        Object[] newRec = editRec.rec;
        sb.append("insert into ");
        sb.append(info.getSqlTableName());
        // Column names are written in index order: the first after " (" and each later one on its
        // own line with a leading comma. With columns A and B this gives "insert into T (\n    A\n
        // ,B\n) values (\n    ...", where T is what getSqlTableName returns.
        for (int i=0; i<info.getColumnCount(); ++i) {
            if (i != 0) {
                sb.append("\n    ,");
            } else {
                sb.append(" (\n    ");
            }
            ColumnInfo col = info.getColumnInfo(i);
            sb.append(col.columnName);
        }
        sb.append("\n) values (\n");
        for (int i=0; i<info.getColumnCount(); ++i) {
            if (i != 0) {
                sb.append("\n    ,");
            } else {
                sb.append("    ");
            }
            ColumnInfo col = info.getColumnInfo(i);
            // Each value, null included, is passed to getValueStr with its column, so that method
            // decides how the value is written.
            String sqlvalue = db.getValueStr(col, newRec[i]);
            sb.append(sqlvalue);              
        }
        sb.append("\n)");
        // The statement is also printed to standard output before it is returned.
        System.out.println(sb.toString());
        return sb.toString();
    }
    /**
     * 編集されたデータに対するUPDATE文を作成する。
     * update文に変更されたカラムがない場合はnullをかえす。
     * @param db
     * @param editRec
     * @return
     */
    private String createUpdateSql(VvDatabase db, EditingRecord editRec) {
        assert tableInfo instanceof TableInfo : tableInfo;
        TableInfo info = (TableInfo)tableInfo;
        StringBuffer sb = new StringBuffer();
        sb.append("update ");
        sb.append(info.getSqlTableName());
        sb.append(" set \n    ");
        boolean first = true;
        Object[] newRec = editRec.rec;
        Object[] orgRec = editRec.org;
        // Only columns whose new value differs from the original under the null-safe equals go
        // into the set list. For example, with columns ID and NAME, originals {1,"a"} and edits
        // {1,"b"}, only NAME=... is written.
        for (int i=0; i<info.getColumnCount(); ++i) {
            ColumnInfo col = info.getColumnInfo(i);
            if (!equals(orgRec[i], newRec[i])) {
                if (!first) {
                    sb.append("\n    ,");
                }
                String sqlvalue = db.getValueStr(col, newRec[i]);
                sb.append(col.columnName + "=" + sqlvalue);
                first = false;
            }
        }
        // If first is still true, no column changed, so the caller gets null instead of an update
        // with an empty set clause.
        if (first) {
            // 更新するものがない
            return null;
        }
        sb.append("\nwhere "); 
        // With primary keys, the where clause matches on key columns only and uses their original
        // values, so the row is found as it was read even if a key was edited. Without keys, the
        // original value of every column is compared.
        if (info.pkList != null && info.pkList.size() > 0) {
            for (int i=0; i<info.pkList.size(); ++i) {
                if (i != 0) {
                    sb.append("\n    and ");
                }
                String pk = (String)info.pkList.get(i);
                int index = info.getColumnIndexByName(pk);
                assert index != -1 : index;
                ColumnInfo col = info.getColumnInfo(index);
                // A null original is written as "is null", because "= null" matches no row in SQL.
                if (orgRec[index] != null) {
                    String sqlvalue = db.getValueStr(col, orgRec[index]);
                    sb.append(col.columnName + "=" + sqlvalue);
                } else {
                    sb.append(col.columnName + " is null");                    
                }
            }
        } else {
            for (int i=0; i<info.getColumnCount(); ++i) {
                if (i != 0) {
                    sb.append("\n    and ");
                }
                ColumnInfo col = info.getColumnInfo(i);
                if (orgRec[i] != null) {
                    String sqlvalue = db.getValueStr(col, orgRec[i]);
                    sb.append(col.columnName + "=" + sqlvalue);
                } else {
                    sb.append(col.columnName + " is null");     
                }
            }
        }
        return sb.toString();
    }
    /**
     * 編集されたデータに対するDELETE文を作成する。
     * @param db
     * @param editRec
     * @return
     */
    private String createDeleteSql(VvDatabase db, EditingRecord editRec) {
        assert tableInfo instanceof TableInfo : tableInfo;
        TableInfo info = (TableInfo)tableInfo;
        StringBuffer sb = new StringBuffer();
        sb.append("delete from ");
        sb.append(info.getSqlTableName());
        // The where clause is built the same way as for update, from the original values: key
        // columns when pkList is non-empty, every column otherwise.
        sb.append("\nwhere "); 
        Object[] orgRec = editRec.org;
        if (info.pkList != null && info.pkList.size() > 0) {
            for (int i=0; i<info.pkList.size(); ++i) {
                if (i != 0) {
                    sb.append("\n    and ");
                }
                String pk = (String)info.pkList.get(i);
                int index = info.getColumnIndexByName(pk);
                assert index != -1 : index;
                ColumnInfo col = info.getColumnInfo(index);
                if (orgRec[index] != null) {
                    String sqlvalue = db.getValueStr(col, orgRec[index]);
                    sb.append(col.columnName + "=" + sqlvalue);
                } else {
                    sb.append(col.columnName + " is null");
                }
            }
        } else {
            for (int i=0; i<info.getColumnCount(); ++i) {
                if (i != 0) {
                    sb.append("\n    and ");
                }
                ColumnInfo col = info.getColumnInfo(i);
                if (orgRec[i] != null) {
                    String sqlvalue = db.getValueStr(col, orgRec[i]);
                    sb.append(col.columnName + "=" + sqlvalue);
                } else {
                    sb.append(col.columnName + " is null");                    
                }
            }
        }
        return sb.toString();
    }
}
