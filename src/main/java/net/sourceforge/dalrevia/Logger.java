/*
 * Debug logger that prints one "[DEBUG] class-name message" line per call to standard error, but
 * only when the dalrevia.log property existed when the class loaded.
 */
package net.sourceforge.dalrevia;

/**
 * クラスごとのデバッグ用ロガー。
 * 既定では何も出力しない。システムプロパティ dalrevia.log を指定したときだけ
 * 標準エラー出力に書き出す (例: java -Ddalrevia.log ...)。
 */
public class Logger {

	/** 出力するかどうか。起動時に一度だけ決まる。 */
	static final boolean enabled = System.getProperty("dalrevia.log") != null;

	/** 出力に付けるクラス名。 */
	private final String name;

	private Logger(String name) {
		this.name = name;
	}

	/**
	 * クラスのロガーを返す。
	 */
	public static Logger getLogger(Class c) {
		return new Logger(c.getName());
	}

	/**
	 * デバッグメッセージを出力する。
	 */
	public void debug(Object message) {
		if (enabled) {
			System.err.println("[DEBUG] " + name + " " + String.valueOf(message));
		}
	}

	/**
	 * デバッグメッセージと例外のスタックトレースを出力する。
	 */
	public void debug(Object message, Throwable t) {
		if (enabled) {
			// The message goes first and the stack trace follows it. A null throwable prints only
			// the message.
			debug(message);
			if (t != null) {
				t.printStackTrace();
			}
		}
	}
}
