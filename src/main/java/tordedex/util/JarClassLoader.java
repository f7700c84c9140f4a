/*
 * Loads driver classes and resources from a chosen list of JAR files and keeps one URLClassLoader
 * for each distinct list it has been given. setJarFilenames picks or builds the loader for a list
 * and stores it in current. findClass, findResource and findResources then delegate to current, so
 * no JAR is searched until setJarFilenames has been called. Each cached loader takes this loader's
 * parent as its own parent, so classes on the parent win over classes in the JARs.
 */
package tordedex.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * データベース定義の JAR ファイルからクラスとリソースを読み込むクラスローダー。
 * JAR ファイルの並びごとに内部のローダーを一つ作って覚えておくので、
 * 別の並びに切り替えた後も、前に読み込んだドライバは自分の JAR から残りのクラスを読める。
 * 親 (アプリケーションのクラスパス) を先に探す。
 */
public class JarClassLoader extends ClassLoader {

    /** JAR ファイル名の並び(ArrayList)から、その並びのローダーへの対応 */
    private HashMap loaders = new HashMap();

    /** setJarFilenames で選ばれたローダー。null のときはどの JAR も探さない */
    private URLClassLoader current = null;

    /**
     * The no-argument super() makes the system class loader the parent that getParent later hands
     * to each JAR loader.
     */
    public JarClassLoader() {
        super();
    }

    /**
     * これから読み込むクラスを探す JAR ファイルの並びを設定する。
     * @param jarFilenames JAR ファイル名(String)のリスト。null は空のリストと同じ
     */
    public synchronized void setJarFilenames(ArrayList jarFilenames) {
        // The list is copied so a caller changing its own list later cannot change a map key.
        // ArrayList compares by content, so the same names in the same order find the same loader,
        // while a different order builds a new one; null becomes an empty key whose loader has no
        // URLs.
        ArrayList key = new ArrayList();
        if (jarFilenames != null) {
            key.addAll(jarFilenames);
        }
        URLClassLoader loader = (URLClassLoader) loaders.get(key);
        if (loader == null) {
            URL[] urls = new URL[key.size()];
            for (int i = 0; i < urls.length; i++) {
                try {
                    // File.toURI resolves a relative name against the current directory, so the
                    // URL is always absolute.
                    urls[i] = new File((String) key.get(i)).toURI().toURL();
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException("JARファイル名が正しくありません:" + key.get(i));
                }
            }
            loader = new URLClassLoader(urls, getParent());
            loaders.put(key, loader);
        }
        current = loader;
    }

    /**
     * ClassLoader.loadClass calls this only after the parent has failed to find the name.
     */
    protected synchronized Class findClass(String name) throws ClassNotFoundException {
        if (current == null) {
            throw new ClassNotFoundException(name);
        }
        return current.loadClass(name);
    }

    protected synchronized URL findResource(String name) {
        if (current == null) {
            return null;
        }
        return current.findResource(name);
    }

    protected synchronized Enumeration findResources(String name) throws IOException {
        if (current == null) {
            // With no list selected, the ClassLoader default is used, which returns an empty
            // enumeration.
            return super.findResources(name);
        }
        return current.findResources(name);
    }
}
