package net.sourceforge.dalrevia;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * このパッケージ独自のボタン値を使うモーダルなメッセージダイアログ。
 * optionType は表示するボタンの組み合わせ、戻り値は押されたボタンの値。
 * <PRE>
 *  optionType 1  : OK              (OK=1)
 *  optionType 3  : OK / キャンセル (OK=1, キャンセル=2)
 *  optionType 61 : はい / いいえ   (はい=32, いいえ=16)
 * </PRE>
 * 閉じるボタンでダイアログを閉じた場合は CLOSED (0) を返す。
 */
public class SxOptionPane {

	/** ダイアログを閉じた。 */
	public static final int CLOSED = 0;
	/** OK ボタン。 */
	public static final int OK = 1;
	/** キャンセル ボタン。 */
	public static final int CANCEL = 2;
	/** いいえ ボタン。 */
	public static final int NO = 16;
	/** はい ボタン。 */
	public static final int YES = 32;

	/** OK のみ。 */
	public static final int OK_OPTION = OK;
	/** OK / キャンセル。 */
	public static final int OK_CANCEL_OPTION = OK | CANCEL;
	/** はい / いいえ の問い合わせ。 */
	public static final int YES_NO_OPTION = 61;

	/**
	 * optionType に対応するボタンの値を並び順で返す。未知の値は OK のみ。
	 */
	static int[] getButtons(int optionType) {
		switch (optionType) {
		case OK_CANCEL_OPTION:
			return new int[] { OK, CANCEL };
		case YES_NO_OPTION:
			return new int[] { YES, NO };
		default:
			return new int[] { OK };
		}
	}

	/**
	 * ボタンの表示文字列。
	 */
	static String getButtonText(int button) {
		switch (button) {
		case CANCEL:
			return "キャンセル";
		case YES:
			return "はい";
		case NO:
			return "いいえ";
		default:
			return "OK";
		}
	}

	/**
	 * モーダルなダイアログを表示し、押されたボタンの値を返す。
	 *
	 * @param parent 親コンポーネント (null 可)
	 * @param message 文字列またはコンポーネント
	 * @param title タイトル
	 * @param optionType ボタンの組み合わせ (1, 3, 61)
	 * @param messageType JOptionPane のメッセージ種別
	 * @param icon アイコン (null なら messageType のアイコン)
	 */
	public static int showMessageDialog(Component parent, Object message, String title,
			int optionType, int messageType, Icon icon) {
		int[] buttons = getButtons(optionType);
		Object[] options = new Object[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			options[i] = getButtonText(buttons[i]);
		}
		int index = JOptionPane.showOptionDialog(parent, message, title,
				JOptionPane.DEFAULT_OPTION, messageType, icon, options, options[0]);
		if (index < 0 || index >= buttons.length) {
			return CLOSED;
		}
		return buttons[index];
	}
}
