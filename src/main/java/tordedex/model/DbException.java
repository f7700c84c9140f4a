/*
 * Checked exception with a message and an optional underlying cause, which VvDocument uses to wrap
 * failures.
 */
package tordedex.model;

/**
 * データベース操作や設定ファイルの読み書きに失敗したことを表す例外。
 * 原因となった例外があれば cause として保持する。
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
