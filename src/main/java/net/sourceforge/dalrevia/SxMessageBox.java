package net.sourceforge.dalrevia;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * メッセージと、あれば例外 (原因の連鎖とスタックトレース) を表示するモーダルなメッセージボックス。
 * ボタンと戻り値は SxOptionPane と同じ (1: OK, 3: OK/キャンセル, 61: はい(32)/いいえ(16))。
 */
public class SxMessageBox {

	/**
	 * メッセージボックスを表示し、押されたボタンの値を返す。
	 *
	 * @param parent 親コンポーネント (null 可)
	 * @param title タイトル
	 * @param message メッセージ (改行で複数行)
	 * @param t 表示する例外 (null 可)
	 * @param optionType ボタンの組み合わせ
	 * @param messageType JOptionPane のメッセージ種別
	 */
	public static int show(Component parent, String title, String message, Throwable t,
			int optionType, int messageType) {
		Object body = message;
		if (t != null) {
			JPanel panel = new JPanel(new BorderLayout(0, 8));
			JPanel labels = new JPanel(new java.awt.GridLayout(0, 1));
			String[] lines = (message == null ? "" : message).split("\n");
			for (int i = 0; i < lines.length; i++) {
				labels.add(new JLabel(lines[i]));
			}
			// 例外とその原因を順に並べる。
			for (Throwable c = t; c != null; c = c.getCause()) {
				labels.add(new JLabel((c == t ? "" : "原因: ") + c.toString()));
				if (c.getCause() == c) {
					break;
				}
			}
			panel.add(labels, BorderLayout.NORTH);
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			JTextArea area = new JTextArea(sw.toString(), 10, 60);
			area.setEditable(false);
			area.setCaretPosition(0);
			panel.add(new JScrollPane(area), BorderLayout.CENTER);
			body = panel;
		}
		return SxOptionPane.showMessageDialog(parent, body, title, optionType, messageType, null);
	}
}
