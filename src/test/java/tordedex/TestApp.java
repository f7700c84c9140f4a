/*
 * Shared helpers for the UI tests. They start the application once through main and run code on
 * the event dispatch thread, waiting for it to finish. They build fresh H2 file databases through
 * a driver loaded only from the h2.jar path. They also answer modal dialogs from a background
 * thread that finds a showing JDialog and clicks a button chosen by its text.
 */
package tordedex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import tordedex.model.VvDatabase;

/**
 * テストの共通部品。プログラムは利用者と同じく TordeDex.main から起動し、
 * H2 ドライバはデータベース定義の JAR ファイル (システムプロパティ h2.jar) から読み込む。
 */
public class TestApp {

    /** h2.jar のパス (pom.xml の surefire 設定が渡す)。 */
    public static String h2Jar() {
        String jar = System.getProperty("h2.jar");
        // A missing property or a path to a nonexistent file fails at once with the path in the
        // message.
        if (jar == null || !new File(jar).exists()) {
            throw new IllegalStateException("h2.jar が見つかりません: " + jar);
        }
        return jar;
    }

    /** main と同じ起動を一度だけ行い、主ウィンドウとログ画面ができるまで待つ。 */
    public static synchronized TordeDex start() throws Exception {
        // Together with synchronized, the null check makes main run only once per JVM, however
        // many test classes call start.
        if (TordeDex.theApp == null) {
            TordeDex.main(new String[0]);
        }
        // The wait polls up to 200 times at 50 ms, about 10 seconds, for theApp and its logView.
        // It then returns even if they are still missing.
        for (int i = 0; i < 200 && (TordeDex.theApp == null || TordeDex.theApp.logView == null); i++) {
            Thread.sleep(50);
        }
        // An empty invokeAndWait drains the events queued during startup before the caller goes
        // on.
        onEdt(new Runnable() { public void run() { } });
        return TordeDex.theApp;
    }

    /** イベントディスパッチスレッドで実行し、終わるまで待つ。 */
    public static void onEdt(Runnable r) throws Exception {
        // SwingUtilities.invokeAndWait throws an Error if called on the event thread, so the
        // runnable is run directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /**
     * 作業フォルダ h2/name の H2 ファイルデータベースを作り直し、seed の SQL を流して閉じる。
     * 返すのは、そのデータベースを指す定義 (ログインダイアログなし)。
     */
    public static VvDatabase h2Database(String name, String[] seed) throws Exception {
        // The folder is resolved against the working directory.
        File dir = new File("h2").getAbsoluteFile();
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            // Every file whose name starts with name plus a dot is deleted, so the database is
            // rebuilt empty before seeding.
            if (old[i].getName().startsWith(name + ".")) {
                old[i].delete();
            }
        }
        String url = "jdbc:h2:file:" + new File(dir, name).getPath();
        // The loader's parent is the platform class loader, so the driver classes come from the
        // jar alone and not from the test classpath.
        URLClassLoader loader = new URLClassLoader(new URL[] { new File(h2Jar()).toURI().toURL() }, ClassLoader.getPlatformClassLoader());
        // The driver instance connects by itself without DriverManager registration.
        Driver driver = (Driver) Class.forName("org.h2.Driver", true, loader).getDeclaredConstructor().newInstance();
        Properties info = new Properties();
        info.put("user", "sa");
        info.put("password", "");
        Connection conn = driver.connect(url, info);
        try {
            Statement st = conn.createStatement();
            for (int i = 0; i < seed.length; i++) {
                st.execute(seed[i]);
            }
            st.close();
        } finally {
            // Closing in the finally block releases the database files even when a seed statement
            // fails.
            conn.close();
        }
        ArrayList jars = new ArrayList();
        jars.add(h2Jar());
        // The definition uses the same file URL and jar as the seeding connection, which is
        // already closed by now.
        return new VvDatabase(name, "org.h2.Driver", url, "sa", "", jars, "other", null,
                false, true, false, false, false, false, 0, "");
    }

    /** ダイアログに値を入れる処理 (EDT で呼ぶ)。 */
    public interface Fill {
        void fill(JDialog d) throws Exception;
    }

    /** 別スレッドで、表示されたダイアログのうち text のボタンを押す (モーダルな確認に答えるため)。 */
    public static Thread answerLater(String text) {
        // Only a button click, with no fill step.
        return answer(text, null);
    }

    /**
     * 別スレッドで、次に表示されたダイアログを fill してから button のボタンを押す。
     * ボタンがないダイアログは閉じる。返したスレッドは答え終わると終わる。
     */
    public static Thread answer(final String button, final Fill fill) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Polls up to 400 times at 50 ms, about 20 seconds, and ends silently if no dialog
                // appears.
                for (int i = 0; i < 400; i++) {
                    Window[] ws = Window.getWindows();
                    for (int k = 0; k < ws.length; k++) {
                        // Any showing JDialog qualifies, not only a newly opened one, so just one
                        // dialog should be open while an answer is pending.
                        if (ws[k] instanceof JDialog && ws[k].isShowing()) {
                            final JDialog d = (JDialog) ws[k];
                            try {
                                // Filling and clicking run on the event thread; the modal dialog's
                                // own event loop keeps processing while it is open.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        try {
                                            if (fill != null) {
                                                fill.fill(d);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The click happens in the finally block, so even if
                                            // fill throws the dialog is still answered. A dialog
                                            // without that button is disposed, which lets the
                                            // blocked modal call return.
                                            AbstractButton b = findButton(d, button);
                                            if (b != null) {
                                                b.doClick();
                                            } else {
                                                d.dispose();
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // One dialog is answered, and then the thread ends, which is what
                            // callers join on.
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without answering.
                        return;
                    }
                }
            }
        });
        t.start();
        return t;
    }

    /** c の中から表示文字列が text のボタンを探す。 */
    public static AbstractButton findButton(Container c, String text) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            // Matches only on the exact button text.
            if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText())) {
                return (AbstractButton) cs[i];
            }
            // Depth-first search that returns the first match in component order.
            if (cs[i] instanceof Container) {
                AbstractButton b = findButton((Container) cs[i], text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
