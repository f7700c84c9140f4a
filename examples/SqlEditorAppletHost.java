import javax.swing.JFrame;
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
                JFrame host = new JFrame("SqlEditorApplet");
                SqlEditorApplet applet = new SqlEditorApplet();
                host.getContentPane().add(applet);
                host.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                host.setSize(240, 80);
                host.setVisible(true);
                applet.init();
            }
        });
    }
}
