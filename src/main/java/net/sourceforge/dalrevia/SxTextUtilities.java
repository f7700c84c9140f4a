/*
 * Static string helpers: a hex dump, null-tolerant equality and ordering, a boolean search, and
 * line splitting and line/column lookup, where only '\n' counts as a line break.
 */
package net.sourceforge.dalrevia;

/**
 * 文字列に関する静的ユーティリティ。
 */
public class SxTextUtilities {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * バイト列を16バイトごとの16進ダンプ (オフセット、16進、表示可能文字) にする。
	 * 例: "00000000  41 42 0A                                          AB."
	 */
	public static String dump(byte[] data) {
		// A full line is 77 characters: 8 offset digits, 2 spaces, sixteen 3-character byte
		// fields, the middle gap, a separator, 16 text characters and a newline. So 78 per line
		// covers every line, and an empty array yields "".
		StringBuffer sb = new StringBuffer(data.length / 16 * 78 + 78);
		for (int off = 0; off < data.length; off += 16) {
			// Eight hex digits of the offset, highest nibble first, so offset 16 becomes 00000010.
			for (int k = 28; k >= 0; k -= 4) {
				sb.append(HEX[(off >>> k) & 0xF]);
			}
			sb.append("  ");
			for (int i = 0; i < 16; i++) {
				if (off + i < data.length) {
					int b = data[off + i] & 0xFF;
					sb.append(HEX[b >> 4]).append(HEX[b & 0xF]).append(' ');
				} else {
					// Missing bytes on the last line are padded so that the text column still
					// lines up.
					sb.append("   ");
				}
				if (i == 7) {
					sb.append(' ');
				}
			}
			sb.append(' ');
			for (int i = 0; i < 16 && off + i < data.length; i++) {
				int b = data[off + i] & 0xFF;
				// 表示できない文字は '.' にする。
				sb.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * null を考慮して文字列が等しいかを返す (null 同士は等しい)。
	 */
	public static boolean equalsString(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * null を考慮して文字列を比較する。null は他のどの文字列よりも小さい。
	 */
	public static int compareString(String s1, String s2) {
		if (s1 == null) {
			return s2 == null ? 0 : -1;
		}
		if (s2 == null) {
			return 1;
		}
		return s1.compareTo(s2);
	}

	/**
	 * 配列の中で value と等しい最初の要素の位置を返す。なければ -1。
	 */
	public static int search(boolean[] array, boolean value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * テキスト中の位置 offset の行と桁を {行, 桁} (どちらも 0 から) で返す。
	 */
	public static int[] getLineColumnIndex(String text, int offset) {
		int line = 0;
		int start = 0;
		for (int i = 0; i < offset && i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				line++;
				start = i + 1;
			}
		}
		return new int[] { line, offset - start };
	}

	/**
	 * テキストを行に分ける。各行は改行文字を含むので、つなげると元のテキストに戻る。
	 * 要素数は改行の数 + 1 で、最後の要素は "" のこともある。
	 */
	public static String[] splitLine(String text) {
		java.util.ArrayList list = new java.util.ArrayList();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				list.add(text.substring(start, i + 1));
				start = i + 1;
			}
		}
		// Examples: "a\n" gives {"a\n", ""}, and "" gives {""}.
		list.add(text.substring(start));
		return (String[]) list.toArray(new String[list.size()]);
	}
}
