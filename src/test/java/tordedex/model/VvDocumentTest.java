/*
 * Covers how VvDocument settings are read at startup and written back. The first test moves the
 * working TordeDex.xml aside and reruns initInstance on the shared app's document. With no file
 * the defaults apply, with only VerticalViewer.xml that file is read, and with both files
 * TordeDex.xml wins. A malformed value makes startup return false. The second test stores a
 * document full of awkward text to a temp file, loads it into a fresh document, and compares every
 * stored field through describe.
 */
package tordedex.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;
import tordedex.TordeDex;

/**
 * 設定ファイルの読み込み(起動時)と保存(終了時)。
 */
class VvDocumentTest {

    /** ジョブ1: 起動時は TordeDex.xml、無ければ VerticalViewer.xml、どちらも無ければ既定値。 */
    @Test
    void startLoadsTordeDexXmlElseVerticalViewerXmlElseDefaults() throws Exception {
        TordeDex app = TestApp.start();
        VvDocument doc = app.doc;
        ArrayList dbs = doc.databaseList;
        ArrayList favs = doc.favList;
        // Saved so that finally can restore the shared document fields that initInstance
        // overwrites, for tests that run later.
        int max = doc.maxRecord;
        int size = doc.fontSize;
        File main = new File(TordeDex.ASAN_DATABASE_BROWSER_FILE);
        File old = new File(TordeDex.VERTICAL_VIEWER_FILE);
        // Holds the real TordeDex.xml during the test. Moving it aside is what makes the no-file
        // case reachable.
        File kept = new File("TordeDex.xml.modeltest");
        main.renameTo(kept);
        try {
            // Neither file exists here, so both lists are empty and maxRecord falls back to 1000.
            assertTrue(app.initInstance(new String[0]));
            assertEquals(0, doc.databaseList.size());
            assertEquals(0, doc.favList.size());
            assertEquals(1000, doc.maxRecord);

            // The old file uses the same root and tags, and its options set maxRecord 50 and
            // fontSize 14.
            write(old, "<TordeDex><options maxRecord='50' fontSize='14'/>"
                    + "<database name='vv' productName='other'><driverName>d</driverName><url>u</url>"
                    + "<user>a</user><password/><functionNames/></database></TordeDex>");
            assertTrue(app.initInstance(new String[0]));
            assertEquals("vv", ((VvDatabase) doc.databaseList.get(0)).name);
            assertEquals(50, doc.maxRecord);
            // The size is read through getFont, so the loaded fontSize reaches the font itself.
            assertEquals(14, doc.getFont().getSize());

            // With both files present TordeDex.xml is read: its single group appears, and the vv
            // database from the old file does not.
            write(main, "<TordeDex><favoriteGroup name='g'/></TordeDex>");
            assertTrue(app.initInstance(new String[0]));
            assertEquals(0, doc.databaseList.size());
            assertEquals("g", ((FavoriteGroup) doc.favList.get(0)).name);

            // 'x' is not a number. answerLater queues an OK for the dialog startup shows, so
            // initInstance can return false instead of blocking.
            write(main, "<TordeDex><options maxRecord='x'/></TordeDex>");
            TestApp.answerLater("OK");
            assertFalse(app.initInstance(new String[0]));
        } finally {
            // The test's own file is deleted first, so renaming the kept file back finds nothing
            // in the way.
            main.delete();
            old.delete();
            kept.renameTo(main);
            doc.databaseList = dbs;
            doc.favList = favs;
            doc.maxRecord = max;
            doc.fontSize = size;
        }
    }

    /** ジョブ2, 18, 22: 保存して読み直すと、データベース定義、お気に入り、オプションが元のまま。 */
    @Test
    void storedSettingsComeBackUnchanged() throws Exception {
        File highlight = File.createTempFile("highlight", ".txt");
        // One tab-separated highlight line. The file still exists when the document is loaded,
        // which lets the first database build a highlight list.
        write(highlight, "k\t#000000\t#FFFFFF\tBOLD\tID\n");
        ArrayList jars = new ArrayList();
        jars.add("/lib/a driver.jar");
        jars.add("b.jar");
        VvDocument doc = new VvDocument();
        // A negative maximum checks that -1 survives the round trip unchanged.
        doc.maxRecord = -1;
        doc.fontSize = 20;
        // The name mixes Japanese with XML-special characters, one jar path contains a space, and
        // the function names carry CRLF, a ';' line and padded spaces. These check escaping and
        // that the text comes back verbatim.
        doc.databaseList.add(new VvDatabase("日本語<&>", "drv", "jdbc:x:y;a=b", "u", "", jars,
                "Oracle", highlight.getPath(), false, false, true, true, false, true, 2,
                "NVL, DECODE\n;コメント\r\n  TO_CHAR  \n"));
        // null user, password and jars, plus an empty highlight name. The empty name loads back as
        // null, which is why it is reset to "" before the comparison.
        doc.databaseList.add(new VvDatabase("db2", "drv", "u", null, null, null, "other", "",
                true, true, false, false, true, false, 1, ""));
        FavoriteGroup g = new FavoriteGroup("グループ");
        g.add(new FavoriteTable("S.T", "db2", null, "S", "T", "BASE TABLE"));
        ArrayList sqls = new ArrayList();
        sqls.add("select *\n  from T -- 説明\n");
        // An empty SQL entry and an empty nested group check that empty values are kept rather
        // than dropped.
        sqls.add("");
        g.add(new FavoriteSQL("db2", "sql", sqls));
        g.add(new FavoriteGroup(""));
        doc.favList.add(g);
        doc.setModified(true);

        File file = File.createTempFile("TordeDex", ".xml");
        doc.storeXml(file);
        // storeXml clears the modified flag that was set just before.
        assertFalse(doc.isModified());
        VvDocument loaded = new VvDocument();
        loaded.loadXml(file);
        file.delete();
        highlight.delete();

        assertEquals(-1, loaded.maxRecord);
        assertEquals(20, loaded.fontSize);
        assertEquals(describe(doc.databaseList.get(0)), describe(loaded.databaseList.get(0)));
        assertNotNull(((VvDatabase) loaded.databaseList.get(0)).highlightList);
        VvDatabase db2 = (VvDatabase) loaded.databaseList.get(1);
        assertNull(db2.highlightFilename);
        db2.highlightFilename = "";
        assertEquals(describe(doc.databaseList.get(1)), describe(db2));
        assertEquals(describe(doc.favList), describe(loaded.favList));
    }

    static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** 比較用に、保存される値をすべて文字列にする。 */
    static String describe(Object o) {
        // Fields are joined with '|', and the six booleans run together unseparated. That is still
        // unambiguous because each one prints as true or false in a fixed order.
        if (o instanceof VvDatabase) {
            VvDatabase d = (VvDatabase) o;
            return d.name + "|" + d.driverName + "|" + d.url + "|" + d.user + "|" + d.password
                    + "|" + d.jarnames + "|" + d.productName + "|" + d.highlightFilename + "|"
                    + d.isShowLoginDialog + d.rollbackBeforeClose + d.rollbackAfterQuery
                    + d.useOracleTableComments + d.useOracleColumnComments + d.hideOracleBinTable
                    + "|" + d.keywordCase + "|" + d.functionNames;
        }
        if (o instanceof FavoriteGroup) {
            return "G(" + ((FavoriteGroup) o).name + describe(((FavoriteGroup) o).list) + ")";
        }
        if (o instanceof FavoriteTable) {
            FavoriteTable t = (FavoriteTable) o;
            return "T(" + t.name + "|" + t.dbName + "|" + t.tableCatalog + "|" + t.tableSchema
                    + "|" + t.tableName + "|" + t.tableType + ")";
        }
        if (o instanceof FavoriteSQL) {
            FavoriteSQL s = (FavoriteSQL) o;
            return "S(" + s.dbName + "|" + s.name + "|" + s.sqlList + ")";
        }
        // Anything else is treated as an ArrayList and described element by element, so groups
        // nest. For example, the empty group gives G([]) and the outer list gives
        // [G(グループ[T(...),S(...),G([]),]),].
        String result = "[";
        for (int i = 0; i < ((ArrayList) o).size(); i++) {
            result += describe(((ArrayList) o).get(i)) + ",";
        }
        return result + "]";
    }
}
