/*
 * Loads classes from plain directories. findClass turns a binary class name into a relative .class
 * path, tries each directory in the given order, and defines the class from the first file that is
 * read whole. A name found in no directory ends in ClassNotFoundException. Only the findClass hook
 * is overridden, so the default loadClass still asks the parent loader first.
 */
package tordedex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * クラスパスがローカルファイルシステムの場合のみのクラスローダーです。
 * URLや圧縮ファイルに対応していません。
 */
public class PathClassLoader extends ClassLoader {
    String paths[];
    
    /**
     * パスを指定してクラスローダーを生成します。
     * @param paths クラスファイルを含むディレクトリの配列
     */
    public PathClassLoader(String[] paths){
        this.paths = paths;
    }
    
    /**
     * クラスを検索して定義します。見つからない場合は ClassNotFoundException を投げます。
     * クラスパス内に同名のクラスが見つかった時は、最初に見つかったクラスを読み込みます。
     */
    public Class findClass(String name) throws ClassNotFoundException{
        byte[] b = loadClassData(name);
        if( b == null ){
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, b, 0, b.length);
    }

    /**
     * クラスファイルを参照し、見つからなければ次のクラスパスを参照します。
     * クラスの長さ分の時にのみ読み込んでいます。
     * @param name クラス名
     * @return クラスファイルの内容。見つからない場合は null
     */
    private byte[] loadClassData(String name) {
        // Example: a.b.C becomes a/b/C.class on a system whose separator is a slash, and that path
        // is then joined to each directory.
        String fname = name.replace('.', File.separatorChar) + ".class";
        for( int i = 0; i < paths.length; i++){
            File file = new File(paths[i] + File.separatorChar + fname);
            if( file.exists() ){
              // The buffer is sized from the file length cast to int, and a single read call has
              // to fill it.
              byte b[] = new byte[(int)file.length()];
              FileInputStream in = null;
              try{
                  in = new FileInputStream(file);
                  int len = in.read(b);
                  if( len != b.length){
                      continue;
                  }
                  return b;
              }catch(IOException e){
                  e.printStackTrace();
              }finally {
                  if (in != null){
                      try{
                          in.close();
                      }catch(IOException e){
                          // 今のところ何もしない。
                      }
                  }
              }
            }
        }
        // A null result here makes findClass throw ClassNotFoundException.
        return null;
    }
}
