/*
 * Generates CREATE TABLE statements for the selected tables and shows them in an editable text
 * window. The selection comes from CountListAction.getSelectedTables, and because SqlGenerator is
 * given a file path, getTemplateFile first copies the DDL template bundled on the classpath to a
 * temporary file.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.util.SqlGenerator;
import tordedex.view.DbTreeFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * 選択したテーブルの CREATE TABLE 文を、プログラムに同梱の DDL テンプレートから
 * SqlGenerator で作り、テキストウィンドウに表示する。
 */
public class CreateDdlAction extends AbstractAction {

    /** クラスパス上の DDL テンプレート。 */
    static final String TEMPLATE = "/resources/ddl.xml";

    TordeDex tools;

    public CreateDdlAction(TordeDex tools) {
        super("DDLの作成");
        putValue(SHORT_DESCRIPTION, "選択したテーブルのDDLを作成します");
        putValue(LONG_DESCRIPTION, "選択したテーブルのDDLを作成します");
        this.tools = tools;
    }

    public void actionPerformed(ActionEvent ev) {
        DbTreeFrame frame = tools.getTreeFrame();
        try {
            ArrayList list = CountListAction.getSelectedTables(tools);
            // Null means a cancelled login and empty means no selection; the finally block still
            // resets the cursor on these returns.
            if (list == null || list.size() == 0) return;
            frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A new temporary copy of the template is made on every run.
            SqlGenerator generator = new SqlGenerator(getTemplateFile().getPath());
            String ddl = generator.generate(list);
            tools.openTextFrame("DDL", ddl, true);
        } catch (Exception e) {
            // Any exception, from template copying, generation or opening the window, ends in this
            // one error message.
            tools.showMessage(frame, "DDLの作成に失敗しました", e, JOptionPane.ERROR_MESSAGE);
        } finally {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * SqlGenerator はファイル名で読むので、クラスパスのテンプレートを一時ファイルに写す。
     */
    static File getTemplateFile() throws IOException {
        File file = File.createTempFile("ddl", ".xml");
        // The copy is removed when the JVM exits, not right after use.
        file.deleteOnExit();
        // The leading slash makes the resource path start at the classpath root rather than at
        // this package.
        InputStream in = CreateDdlAction.class.getResourceAsStream(TEMPLATE);
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
