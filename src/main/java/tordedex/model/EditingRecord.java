/*
 * Pairs an edit mode with the row array passed in, kept as the original, and a shallow copy that
 * edits change.
 */
package tordedex.model;

/**
 * データ一覧で編集された１行分のデータを保存する所
 *
 */
public class EditingRecord {
    /** 編集タイプ */
    final int mode;
    /** 元データ*/
    final Object[] org;
    /** 編集データ*/
    Object[] rec;
    
    public EditingRecord(int mode, Object[] rec) {
        this.mode = mode;
        this.org = rec;
        this.rec = new Object[org.length];
        System.arraycopy(this.org, 0, this.rec, 0, this.org.length);
    }
}
