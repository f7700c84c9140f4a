/*
 * Runs ExcelCsvFile.main, which reads data/test.txt from the working folder, and then insert on a
 * temporary Shift_JIS file. System.out is captured as UTF-8 to check the printed bracketed fields,
 * the doubled quotes, the tab and line breaks inside fields, and the empty columns. It also checks
 * the row count insert returns and that the file was closed.
 */
package tordedex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

/**
 * ジョブ27: main は data/test.txt を、insert は指定の文字コードでファイルを読む。
 */
class ExcelCsvFileTest {

    @Test
    void mainReadsSampleAndInsertUsesItsEncoding() throws Exception {
        // 利用者はプロジェクトのフォルダで起動するので、見本を作業フォルダに写す
        File data = new File("data/test.txt");
        data.getParentFile().mkdirs();
        Files.copy(new File(System.getProperty("basedir"), "data/test.txt").toPath(), data.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Four CRLF lines: a header, a kanji row, a quoted field with a doubled quote followed by
        // an empty column, and a row ending in a tab.
        File sjis = File.createTempFile("sjis", ".txt");
        FileOutputStream out = new FileOutputStream(sjis);
        out.write("名前\t値\r\n漢字\t1\r\n\"a\"\"b\"\t\r\nc\t\r\n".getBytes("Shift_JIS"));
        out.close();

        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int rows;
        try {
            // Autoflush is on and the encoding is UTF-8, so the Japanese output decodes correctly
            // from buf later.
            System.setOut(new PrintStream(buf, true, "UTF-8"));
            ExcelCsvFile.main(new String[0]);
            rows = ExcelCsvFile.insert(sjis, "Shift_JIS");
            // 読み終えたファイルは閉じてある
            File[] fds = new File("/proc/self/fd").listFiles();
            for (int i = 0; i < fds.length; i++) {
                assertNotEquals(sjis.getCanonicalPath(), fds[i].getCanonicalPath());
            }
        } finally {
            // stdout is restored before anything else, so later output is not swallowed into buf.
            System.setOut(saved);
            sjis.delete();
        }
        String text = buf.toString("UTF-8");
        assertTrue(text.contains("[ID][NAME][MEMO]"), text);
        assertTrue(text.contains("[1][山田][タブ\tを含む]"), text);
        assertTrue(text.contains("[2][][空の列]"), text);
        assertTrue(text.contains("[3][Suzuki][2行に\nわたるメモ]"), text);
        // The header line counts too, so the four lines give 4.
        assertEquals(4, rows);
        assertTrue(text.contains("[名前][値]"), text);
        assertTrue(text.contains("[漢字][1]"), text);
        // "" は " 1 文字、行末のタブの後は空の列
        assertTrue(text.contains("[a\"b][]\n[c][]\n"), text);
    }
}
