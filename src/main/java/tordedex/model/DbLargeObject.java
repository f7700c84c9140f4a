/*
 * Wraps a large value read from the database, with a type label and a title that toString returns.
 * The value is held through a weak reference, and also strongly only when enableCache is false;
 * otherwise getValue may return null once the value has been collected.
 */
package tordedex.model;

import java.lang.ref.WeakReference;

/**
 * ＤＢから取り出したオブジェクト
 *
 */
public class DbLargeObject {
    /** type（BFile, BLOB・・・） */
    public final String type;
    /** 見た目用 */
    public final String title;
    /** 本体 */
    private WeakReference ref;
    /** キャッシング用 */
    private Object obj;
    /**
     * コンストラクタ
     */
    DbLargeObject(String type, String title, Object obj, boolean enableCache) {
        this.type = type;
        this.title = title;
        ref = new WeakReference(obj);
        if (!enableCache) {
            this.obj = obj;
        }
    }
    /**
     * 本体の取得
     * @return
     */
    public Object getValue() {
        return ref.get();
    }

    
    public String toString() {
        return title;
    }
}
