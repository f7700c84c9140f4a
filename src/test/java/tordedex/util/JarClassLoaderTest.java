/*
 * Checks that JarClassLoader finds H2 only once H2's jar is on its list, and only while it stays
 * there. A driver class loaded before the list was emptied can still be instantiated and run a
 * query, so classes already loaded keep reading from their own jar.
 */
package tordedex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import tordedex.TestApp;

/**
 * ドライバは定義の JAR ファイルからだけ読み込まれ、JAR の並びを切り替えても読み込み済みのドライバは動く。
 */
class JarClassLoaderTest {

    @Test
    void driverComesFromListedJarsAndKeepsWorkingAfterSwitch() throws Exception {
        JarClassLoader loader = new JarClassLoader();
        // With no jar list and H2 absent from the test classpath, loading must throw
        // ClassNotFoundException. Reaching fail would mean H2 came from somewhere else.
        loader.setJarFilenames(null);
        try {
            Class.forName("org.h2.Driver", true, loader);
            fail("H2 はクラスパスに無いはず");
        } catch (ClassNotFoundException e) {
            // 期待どおり
        }
        ArrayList jars = new ArrayList();
        jars.add(TestApp.h2Jar());
        loader.setJarFilenames(jars);
        Class driverClass = Class.forName("org.h2.Driver", true, loader);
        // Resources are served through the loader too, while the jar is listed.
        assertNotNull(loader.getResource("org/h2/util/data.zip"));

        // 別の定義(JAR なし)に切り替えた後も、H2 は残りのクラスを自分の JAR から読める
        loader.setJarFilenames(new ArrayList());
        // After the switch the loader itself no longer exposes the jar's resource, even though the
        // class loaded earlier still works.
        assertNull(loader.getResource("org/h2/util/data.zip"));
        Driver driver = (Driver) driverClass.getDeclaredConstructor().newInstance();
        Properties info = new Properties();
        info.put("user", "sa");
        info.put("password", "");
        Connection conn = driver.connect("jdbc:h2:mem:model_jar", info);
        ResultSet rs = conn.createStatement().executeQuery("select 1 + 1");
        rs.next();
        // select 1 + 1 returning 2 proves the connection through the earlier driver works.
        assertEquals(2, rs.getInt(1));
        conn.close();
    }
}
