package tordedex.model;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * ハイライト設定ファイルから読み込んだ Highlight のリスト(ファイルの順、要素は Highlight)。
 * 使う側は size() と get(i) で順に Highlight.setHighlight(カラム名, ラベル) を呼び、
 * 最初に true が返ったところで止める。
 * <p>
 * ファイルは UTF-8 のテキストで、1行に1定義をタブ区切りで書く。
 * <pre>
 * 名前 [TAB] 文字色 [TAB] 背景色 [TAB] フォントスタイル [TAB] カラム名パターン [TAB] カラム名パターン ...
 * </pre>
 * 色は #RRGGBB、フォントスタイルは PLAIN, BOLD, ITALIC, BOLDITALIC のどれか、
 * カラム名パターンはカラム名全体に一致させる正規表現。空行と # で始まる行は読み飛ばす。
 */
public class HighlightList extends ArrayList {

    /**
     * ファイルを読み込む。読めなかったときはエラーを出力して null を返す。
     */
    public static HighlightList loadHighlightList(String filename) {
        HighlightList list = new HighlightList();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] items = line.split("\t");
                ArrayList patterns = new ArrayList();
                for (int i = 4; i < items.length; i++) {
                    patterns.add(items[i]);
                }
                String style = items[3].toUpperCase();
                int fontStyle = Font.PLAIN;
                if (style.indexOf("BOLD") >= 0) {
                    fontStyle |= Font.BOLD;
                }
                if (style.indexOf("ITALIC") >= 0) {
                    fontStyle |= Font.ITALIC;
                }
                list.add(new Highlight(items[0], Color.decode(items[1]), Color.decode(items[2]),
                        fontStyle, patterns));
            }
            return list;
        } catch (Exception e) {
            System.out.println("ハイライト設定ファイルの読み込みに失敗しました:" + filename);
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // 何もしない
                }
            }
        }
    }
}
