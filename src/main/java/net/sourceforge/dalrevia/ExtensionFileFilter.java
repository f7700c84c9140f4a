package net.sourceforge.dalrevia;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * 拡張子によるファイルフィルタ。
 */
public class ExtensionFileFilter extends FileFilter {
	
	/* 拡張子の大文字・小文字を無視する場合は trueに設定する。*/
	protected boolean ignoreCase = true;
	
	/* サポートする拡張子を格納 */
	protected ArrayList extensions = new ArrayList();
	
	/* 説明文 */
	protected String desc;
	
	
	/**
	 * 各種パラメータを指定してオブジェクトを生成する。
	 *
	 * @param exts サポートする拡張子の集合。nullの場合は何もセットしない。
	 * @param desc 説明文
	 * @param ignoreCase 拡張子の大文字・小文字を無視する場合は、true。
	 */
	public ExtensionFileFilter(String[] exts, String desc, boolean ignoreCase) {
		
		// A null exts leaves the list empty, so only directories are accepted until addExtension
		// is called.
		if (exts != null) {
			for (int i = 0; i < exts.length; i++)
				extensions.add(exts[i]);
		}
		this.desc = desc;
		this.ignoreCase = ignoreCase;
	}
	
	/**
	 * 各種パラメータを指定してオブジェクトを生成する。
	 * このコンストラクタは、大文字・小文字の区別はしない。
	 *
	 * @param exts サポートする拡張子の集合。nullの場合は何もセットしない。
	 * @param desc 説明文
	 */
	public ExtensionFileFilter(String[] exts, String desc) {
		this(exts, desc, true);
	}
	
	/**
	 * 初期化されていないオブジェクトを生成する。
	 * addExtension(String)を呼んで、サポートする拡張子を追加する。
	 */
	public ExtensionFileFilter() {
		this(null, null);
	}
	
	/**
	 * サポートする拡張子の集合に拡張子を追加する。
	 *
	 * @param ext サポートする拡張子
	 */
	public void addExtension(String ext) {
		extensions.add(ext);
	}
	
	/**
	 * 説明文をセットする。
	 *
	 * @param desc 説明文
	 */
	public void setDescription(String desc) {
		this.desc = desc;
	}
	
	/**
	 * 説明文とサポートする拡張子をセットする。
	 *
	 * @param exts サポートする拡張子の集合
	 * @param desc 説明文
	 */
	public void setExtensions(String[] exts, String desc) {
		
		// Appends to the current list instead of replacing it; exts must not be null.
		for (int i = 0; i < exts.length; i++)
			extensions.add(exts[i]);
		
		this.desc = desc;
	}

	/**
	 * 親クラスから呼ばれる。
	 * 指定したファイルが accept かどうか。
	 *
	 * @param f 判定対象のファイル
	 * @return 指定したファイルが accept ならばtrue
	 */
	public boolean accept(File f) {
		
		// Directories always pass so the chooser can still navigate into them.
		if (f.isDirectory()) return true;
		
		final String fname = f.getName();
		for (int i = 0; i < extensions.size(); i++) {
			final String ext = (String)extensions.get(i);
			// Plain suffix match: ".java" accepts "A.java" and, with ignoreCase, "A.JAVA"; an
			// entry "java" without a dot would also accept "Xjava".
			if ( ignoreCase
					? fname.toLowerCase().endsWith(ext.toLowerCase())
					: fname.endsWith(ext) ) return true;
		}
		
		return false;
	}

	/**
	 * 親クラスから呼ばれる。
	 * サポートするファイルの説明文。
	 *
	 * @return 説明文
	 */
	public String getDescription() {
		return desc;
	}
	
	/**
	 * ファイル名から拡張子を取得する。
	 * 拡張子がなければ、nullを返す。
	 *
	 * @param fname ファイル名
	 * @return ファイルの拡張子
	 */
	public static String getExtension(String fname) {
		
		// The result keeps the dot and uses the last one: "a.tar.gz" gives ".gz".
		final int pos = fname.lastIndexOf(".");
		return (pos == -1) ? (null) : ( fname.substring(pos) );
	}

	public static void main(String[] args) {
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension(".java");
		
		// Expected output: true, then false.
		System.out.println(filter.accept(new File("ExtensionFileFilter.java")));
		System.out.println(filter.accept(new File("ExtensionFileFilter.class")));
	}

}
