import javax.swing.SwingUtilities;

import tordedex.SqlEditorApplet;

/**
 * SqlEditorApplet を動かす見本 (アプレットのホストは JDK からなくなったので、その代わり)。
 * mvn -q package -DskipTests のあと
 * java -cp "target/classes:target/lib/*" examples/SqlEditorAppletHost.java で起動する。
 */
public class SqlEditorAppletHost {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new SqlEditorApplet().init();
            }
        });
    }
}
