/*
 * Holds JSpread appearance and behaviour settings looked up by string key in three layers:
 * per-instance values, values shared by every instance, then built-in defaults. get walks the
 * layers in that order, and getCursor and getInt wrap it with a type check and a fallback.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Map;

/**
 * JSpread の外観と動作の設定値。
 * 値はこのオブジェクトの objectProperties、全 JSpread 共通の classProperties、
 * 既定値の順に探す。キーは JSpreadConstant の文字列定数。
 */
class JSpreadProperty implements JSpreadConstant {

	/** 全 JSpread 共通の設定値 (JSpread.putClassProperty)。 */
	static Map classProperties = new HashMap();

	/** 既定値。 */
	static Map defaultProperties = new HashMap();

	static {
		// Built-in defaults: a plain cell cursor, east and north resize cursors for header
		// boundaries, and two clicks to start editing.
		defaultProperties.put(CELL_CURSOR, Cursor.getDefaultCursor());
		defaultProperties.put(HEADER_RESIZE_H_CURSOR, Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		defaultProperties.put(HEADER_RESIZE_V_CURSOR, Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		defaultProperties.put(EDIT_START_CLICK_COUNT, new Integer(2));
	}

	/** この JSpread だけの設定値 (JSpread.putObjectProperty)。 */
	Map objectProperties = new HashMap();

	/**
	 * 設定値を返す。どこにもなければ null。
	 */
	Object get(String name) {
		// containsKey rather than a null test lets an explicit null stored in an upper layer hide
		// the lower layers.
		if (objectProperties.containsKey(name)) {
			return objectProperties.get(name);
		}
		if (classProperties.containsKey(name)) {
			return classProperties.get(name);
		}
		return defaultProperties.get(name);
	}

	/**
	 * カーソルの設定値を返す。カーソルでなければ既定のカーソル。
	 */
	Cursor getCursor(String name) {
		Object value = get(name);
		// A missing, null or non-Cursor value yields the default cursor.
		return (value instanceof Cursor ? (Cursor) value : Cursor.getDefaultCursor());
	}

	/**
	 * 整数の設定値を返す。整数でなければ defaultValue。
	 */
	int getInt(String name, int defaultValue) {
		Object value = get(name);
		// Any Number is accepted and truncated by intValue; a Double of 2.7 gives 2.
		return (value instanceof Number ? ((Number) value).intValue() : defaultValue);
	}
}
