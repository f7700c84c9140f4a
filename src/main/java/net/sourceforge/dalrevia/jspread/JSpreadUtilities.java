/*
 * Static helpers for JSpread: a depth-first search for a named component in a container tree and a
 * compact rectangle formatter for debug output.
 */
package net.sourceforge.dalrevia.jspread;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * JSpread の部品から使う静的ユーティリティ。
 */
public class JSpreadUtilities {

	/**
	 * root 自身とその子孫から名前が name の JComponent を深さ優先で探す。なければ null。
	 */
	public static JComponent getComponent(Container root, String name) {
		// The root is tested before its children, so a matching ancestor wins over matching
		// descendants; name must not be null.
		if (root instanceof JComponent && name.equals(root.getName())) {
			return (JComponent) root;
		}
		Component[] children = root.getComponents();
		for (int i = 0; i < children.length; i++) {
			// The first match in child order is returned, each child's whole subtree being
			// searched before the next child.
			if (children[i] instanceof Container) {
				JComponent comp = getComponent((Container) children[i], name);
				if (comp != null) {
					return comp;
				}
			}
		}
		return null;
	}

	/**
	 * 矩形をデバッグ用の短い文字列 "(x,y w*h)" にする。
	 */
	public static String toString(Rectangle r) {
		// Example: x 10, y 20, width 30, height 40 gives "(10,20 30*40)".
		return "(" + r.x + "," + r.y + " " + r.width + "*" + r.height + ")";
	}
}
