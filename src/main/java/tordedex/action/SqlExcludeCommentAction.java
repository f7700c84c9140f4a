/*
 * Strips comments from the selected text of a JTextPane. The text is parsed into tokens with
 * BlancoSqlParser, and the kept tokens replace the selection. Nothing happens on an empty
 * selection, and a parse failure shows an error and leaves the text unchanged.
 */
package tordedex.action;

import tordedex.TordeDex;

import blanco.commons.sql.format.BlancoSqlParser;
import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import net.sourceforge.dalrevia.SxAction;

public class SqlExcludeCommentAction extends SxAction {
	final JTextPane pane;

	public SqlExcludeCommentAction(final JTextPane pane) {
		super("選択された範囲のコメントを削除");
		putValue(SHORT_DESCRIPTION, "選択された範囲のコメントを削除します");
		putValue(LONG_DESCRIPTION, "選択された範囲のコメントを削除します");
		this.pane = pane;
	}

	/**
	 * Does nothing, so the action's enabled state is not changed here.
	 */
	public void updateStatus() {
	}

	public void actionPerformed(final ActionEvent ev) {
		final String text = pane.getSelectedText();
		if (text == null || text.length() == 0)
			return;
		ArrayList tokens = null;
		try {
			tokens = new BlancoSqlParser().parse(text);
		} catch (final RuntimeException e) {
			TordeDex.theApp.showMessage(pane, "SQLが不正と思われます",
					e, JOptionPane.ERROR_MESSAGE);
			return;
		}

		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tokens.size(); i++) {
			final BlancoSqlToken t = (BlancoSqlToken) tokens.get(i);
			// Types 0 to 4 are copied verbatim and type 6 is dropped; an unknown type trips the
			// assertion when assertions are enabled and is otherwise dropped.
			switch (t.getType()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				sb.append(t.getString());
				break;
			// Type 5 tokens that do not start with "--" are dropped with nothing in their place.
			case 5:
				// a line comment is replaced by its line break
				if (t.getString().startsWith("--")) {
					sb.append("\n");
				}
				break;
			case 6:
				break;
			default:
				assert false : t.getType();
			}
		}

		// The rebuilt text replaces the whole selection in one step; text outside the selection is
		// untouched.
		pane.replaceSelection(sb.toString());
	}
}
