/*
 * Writes a Shift_JIS fixed-length file with header lines, skip lines and two records, each split
 * over two physical lines. It runs FixLengthViewer.load on the file with System.out captured in
 * UTF-8, then checks the printed fields and the separators.
 */
package tordedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * 固定長ファイルのビューア (FixLengthViewer)。
 */
class FixLengthViewerTest {

    /** ジョブ28: Shift_JIS のファイルを読み、各フィールドをバイト数で切って表示する。 */
    @Test
    void loadPrintsShiftJisFields() throws Exception {
        // 最初のフィールド (255 バイト) は「日本語」と空白、残りのフィールドは x と区切りの |
        String first = "日本語" + " ".repeat(249);
        // "日本語" is 3 double-byte characters, 6 bytes in Shift_JIS, so with 249 spaces the first
        // field fills exactly 255 bytes.
        String rest = "|" + "x".repeat(3500);
        String head = "h\r\nh\r\n";
        String skip = "s\r\n";
        // Each record breaks its x run after 1000 characters with CRLF and continues on the next
        // line.
        String rec = first + rest.substring(0, 1000) + "\r\n" + rest.substring(1000) + "\r\n";
        String text = head + skip.repeat(4) + rec + skip.repeat(3) + rec + skip.repeat(3);
        File file = File.createTempFile("fix", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("Shift_JIS"));
        out.close();

        // System.out is swapped for the duration of load and restored in the finally block, even
        // on failure, which also deletes the temp file.
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // Autoflush and UTF-8 make the captured bytes decodable with the same charset below.
            System.setOut(new PrintStream(buf, true, "UTF-8"));
            new FixLengthViewer().load(file);
        } finally {
            System.setOut(saved);
            file.delete();
        }
        String printed = buf.toString("UTF-8");
        assertTrue(printed.startsWith("[" + first + "]\n[" + "x".repeat(80) + "]\n"), printed);
        // Two records were written, and the assertion counts the printed "-----" separators
        // through split.
        assertEquals(2, printed.split("-----").length - 1);
    }
}
