/*
 * Keeps the application's settings (database definitions, the favorites tree and two options) and
 * saves them to or restores them from an XML file. loadXml parses with external entities and DTDs
 * turned off and builds everything into local variables. It replaces the fields only once the
 * whole file has been read. storeXml builds the DOM and serializes it to bytes before touching the
 * file. The write helpers omit null strings and the read helpers return null for missing parts, so
 * null values survive a save and reload. The modified flag is cleared after each successful load
 * or save.
 */
package tordedex.model;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import net.sourceforge.dalrevia.SxTextUtilities;

/**
 * 設定(データベース定義の一覧、お気に入り、オプション)を保持し、XML ファイルに読み書きする。
 * <p>
 * ファイルの形式 (UTF-8)。属性や要素が無ければその値は null。
 * <pre>
 * &lt;TordeDex&gt;
 *   &lt;options maxRecord="1000" fontSize="12"/&gt;
 *   &lt;database name=".." productName=".." isShowLoginDialog="true" ... keywordCase="0"&gt;
 *     &lt;driverName&gt;..&lt;/driverName&gt; &lt;url&gt;..&lt;/url&gt; &lt;user&gt;..&lt;/user&gt; &lt;password&gt;..&lt;/password&gt;
 *     &lt;jarnames&gt;&lt;jar&gt;..&lt;/jar&gt;...&lt;/jarnames&gt;
 *     &lt;highlightFilename&gt;..&lt;/highlightFilename&gt; &lt;functionNames&gt;..&lt;/functionNames&gt;
 *   &lt;/database&gt;
 *   &lt;favoriteGroup name=".."&gt;
 *     &lt;favoriteTable name=".." dbName=".." tableCatalog=".." tableSchema=".." tableName=".." tableType=".."/&gt;
 *     &lt;favoriteSQL name=".." dbName=".."&gt;&lt;sql&gt;..&lt;/sql&gt;...&lt;/favoriteSQL&gt;
 *   &lt;/favoriteGroup&gt;
 * &lt;/TordeDex&gt;
 * </pre>
 */
public class VvDocument {

    /** VvDatabase のリスト(ツリーの順) */
    public ArrayList databaseList = new ArrayList();

    /** FavoriteGroup のリスト */
    public ArrayList favList = new ArrayList();

    /** maxRecord と fontSize の既定値 */
    static final int DEFAULT_MAX_RECORD = 1000;
    static final int DEFAULT_FONT_SIZE = 12;

    /** 検索で取得する最大件数。-1 は無制限 */
    public int maxRecord = DEFAULT_MAX_RECORD;

    /** SQL エディタのフォントサイズ */
    public int fontSize = DEFAULT_FONT_SIZE;

    /** 保存していない変更があれば true */
    private boolean modified = false;

    /**
     * SQL エディタのフォント。
     */
    public Font getFont() {
        // Creates a new Font on each call, always Monospaced and plain, sized by the current
        // fontSize.
        return new Font("Monospaced", Font.PLAIN, fontSize);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * 設定ファイル(TordeDex.xml)を読み込む。
     */
    public void loadXml(File file) throws DbException {
        Element root;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 外部エンティティ・外部DTDを読み込まない。
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // Parse or configuration failures, including an unsupported parser feature, become a
            // DbException that names the file.
            root = builder.parse(file).getDocumentElement();
        } catch (Exception e) {
            throw new DbException("設定ファイルを読み込めません:" + file, e);
        }

        // Results go into locals first, so if anything below throws, databaseList, favList and the
        // options keep their previous values.
        ArrayList dbs = new ArrayList();
        ArrayList favs = new ArrayList();
        int max = DEFAULT_MAX_RECORD;
        int size = DEFAULT_FONT_SIZE;
        try {
            ArrayList children = getChildElements(root);
            for (int i = 0; i < children.size(); i++) {
                Element e = (Element) children.get(i);
                if (e.getNodeName().equals("options")) {
                    // The current value is passed as the default, so a missing attribute keeps it:
                    // an options element with only maxRecord="500" leaves fontSize at 12. A later
                    // options element overrides an earlier one.
                    max = getInt(e, "maxRecord", max);
                    size = getInt(e, "fontSize", size);
                } else if (e.getNodeName().equals("database")) {
                    dbs.add(loadDatabase(e));
                } else if (e.getNodeName().equals("favoriteGroup")) {
                    favs.add(loadFavorite(e));
                }
            }
        } catch (NumberFormatException e) {
            throw new DbException("設定ファイルの数値が正しくありません:" + file, e);
        }
        databaseList = dbs;
        favList = favs;
        maxRecord = max;
        fontSize = size;
        modified = false;
    }

    /**
     * 以前の設定ファイル(VerticalViewer.xml)を読み込む。形式は TordeDex.xml と同じ。
     */
    public void loadVerticalViewerXml(File file) throws DbException {
        // Same parser and rules as loadXml, including how failures are reported.
        loadXml(file);
    }

    /**
     * 設定ファイルが無いとき。空の一覧と既定のオプションにする。
     */
    public void loadProperties() throws DbException {
        // Resets every field to the state a file with no entries and no options element would
        // give, and clears modified.
        databaseList = new ArrayList();
        favList = new ArrayList();
        maxRecord = DEFAULT_MAX_RECORD;
        fontSize = DEFAULT_FONT_SIZE;
        modified = false;
    }

    /**
     * 設定ファイルに書き出す。文書をすべて作ってからファイルを開く。
     */
    public void storeXml(File file) throws DbException {
        byte[] bytes;
        try {
            // The whole document is built in memory first, so a failure here leaves the existing
            // file as it was; opening a FileOutputStream truncates it.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("TordeDex");
            doc.appendChild(root);

            Element options = doc.createElement("options");
            options.setAttribute("maxRecord", String.valueOf(maxRecord));
            options.setAttribute("fontSize", String.valueOf(fontSize));
            root.appendChild(options);

            // Written as options, then databases, then favorites; loadXml does not depend on this
            // order.
            for (int i = 0; i < databaseList.size(); i++) {
                root.appendChild(createDatabase(doc, (VvDatabase) databaseList.get(i)));
            }
            for (int i = 0; i < favList.size(); i++) {
                root.appendChild(createFavorite(doc, (IFavorite) favList.get(i)));
            }

            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The output is UTF-8 with indentation; on load, getChildElements skips the added
            // whitespace text nodes.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            t.transform(new DOMSource(doc), new StreamResult(out));
            bytes = out.toByteArray();
        } catch (Exception e) {
            throw new DbException("設定ファイルの作成に失敗しました:" + file, e);
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            // Closed inside the try so that a close failure is reported as a write error. out is
            // then set to null so finally does not close it again. If write throws, finally closes
            // it and ignores any second error.
            out.close();
            out = null;
        } catch (IOException e) {
            throw new DbException("設定ファイルの書き込みに失敗しました:" + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 何もしない
                }
            }
        }
        // Reached only when the write succeeded, so a failed save leaves modified unchanged.
        modified = false;
    }

    /**
     * お気に入りのテーブルのデータベース。名前が同じ最初のもの。無ければ null。
     */
    public VvDatabase getDatabaseFromFavorite(FavoriteTable fav) {
        for (int i = 0; i < databaseList.size(); i++) {
            VvDatabase db = (VvDatabase) databaseList.get(i);
            // Case-sensitive match on the database name; with duplicate names the first in the
            // list is used.
            if (db.name.equals(fav.dbName)) {
                return db;
            }
        }
        return null;
    }

    /**
     * お気に入りのテーブルのテーブル情報。データベースが無いか未接続、またはテーブルが無ければ null。
     */
    public TableInfo getTableInfoFromFavorite(FavoriteTable fav) {
        VvDatabase db = getDatabaseFromFavorite(fav);
        // Does not connect: a known but unconnected database, or one without a loaded schema list,
        // gives null.
        if (db == null || db.getConnection() == null || db.getSchemaInfoList() == null) {
            return null;
        }
        ArrayList list = db.getSchemaInfoList();
        for (int i = 0; i < list.size(); i++) {
            SchemaInfo s = (SchemaInfo) list.get(i);
            // Only the first schema whose catalog and schema both match is examined. If it lacks
            // the table type or the table, the result is null even if a later schema would match.
            if (SxTextUtilities.equalsString(fav.tableCatalog, s.getCatalogName())
                    && SxTextUtilities.equalsString(fav.tableSchema, s.getSchemaName())) {
                TableTypeInfo type = s.getTableTypeInfo(fav.tableType);
                if (type == null || fav.tableName == null) {
                    return null;
                }
                return type.getTableInfo(fav.tableName);
            }
        }
        return null;
    }

    // ---- 書き出し ----

    private Element createDatabase(Document doc, VvDatabase db) {
        Element e = doc.createElement("database");
        // Strings go through setAttr and addText, which skip null, while the booleans and
        // keywordCase are always written. On reload, missing strings become null and these flags
        // keep their saved values.
        setAttr(e, "name", db.name);
        setAttr(e, "productName", db.productName);
        e.setAttribute("isShowLoginDialog", String.valueOf(db.isShowLoginDialog));
        e.setAttribute("rollbackBeforeClose", String.valueOf(db.rollbackBeforeClose));
        e.setAttribute("rollbackAfterQuery", String.valueOf(db.rollbackAfterQuery));
        e.setAttribute("useOracleTableComments", String.valueOf(db.useOracleTableComments));
        e.setAttribute("useOracleColumnComments", String.valueOf(db.useOracleColumnComments));
        e.setAttribute("hideOracleBinTable", String.valueOf(db.hideOracleBinTable));
        e.setAttribute("keywordCase", String.valueOf(db.keywordCase));
        addText(doc, e, "driverName", db.driverName);
        addText(doc, e, "url", db.url);
        addText(doc, e, "user", db.user);
        addText(doc, e, "password", db.password);
        // A null jar list writes no jarnames element and reloads as null; an empty list writes an
        // empty jarnames and reloads as an empty list.
        if (db.jarnames != null) {
            Element jars = doc.createElement("jarnames");
            for (int i = 0; i < db.jarnames.size(); i++) {
                addText(doc, jars, "jar", (String) db.jarnames.get(i));
            }
            e.appendChild(jars);
        }
        addText(doc, e, "highlightFilename", db.highlightFilename);
        addText(doc, e, "functionNames", db.functionNames);
        return e;
    }

    private Element createFavorite(Document doc, IFavorite fav) {
        Element e;
        if (fav instanceof FavoriteGroup) {
            FavoriteGroup g = (FavoriteGroup) fav;
            e = doc.createElement("favoriteGroup");
            setAttr(e, "name", g.name);
            // Groups recurse, so nested groups and their children are written depth-first in list
            // order.
            for (int i = 0; i < g.getCount(); i++) {
                e.appendChild(createFavorite(doc, g.get(i)));
            }
        } else if (fav instanceof FavoriteTable) {
            FavoriteTable t = (FavoriteTable) fav;
            e = doc.createElement("favoriteTable");
            setAttr(e, "name", t.name);
            setAttr(e, "dbName", t.dbName);
            setAttr(e, "tableCatalog", t.tableCatalog);
            setAttr(e, "tableSchema", t.tableSchema);
            setAttr(e, "tableName", t.tableName);
            setAttr(e, "tableType", t.tableType);
        } else {
            // Every IFavorite that is neither a group nor a table is cast to FavoriteSQL.
            FavoriteSQL s = (FavoriteSQL) fav;
            e = doc.createElement("favoriteSQL");
            setAttr(e, "name", s.name);
            setAttr(e, "dbName", s.dbName);
            for (int i = 0; i < s.getCount(); i++) {
                // Each SQL string becomes its own sql element, in the favorite's order.
                addText(doc, e, "sql", s.getSql(i));
            }
        }
        return e;
    }

    /** value が null なら属性を書かない */
    private static void setAttr(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    /** value が null なら要素を書かない */
    private static void addText(Document doc, Element parent, String name, String value) {
        if (value != null) {
            Element e = doc.createElement(name);
            e.appendChild(doc.createTextNode(value));
            parent.appendChild(e);
        }
    }

    // ---- 読み込み ----

    private VvDatabase loadDatabase(Element e) {
        ArrayList jars = null;
        Element jarnames = getChild(e, "jarnames");
        if (jarnames != null) {
            jars = new ArrayList();
            ArrayList list = getChildElements(jarnames);
            for (int i = 0; i < list.size(); i++) {
                // Every child element of jarnames is read as one jar entry, whatever its name.
                jars.add(((Element) list.get(i)).getTextContent());
            }
        }
        String highlight = getText(e, "highlightFilename");
        // An empty highlightFilename element is treated like a missing one; both give null.
        if (highlight != null && highlight.length() == 0) {
            highlight = null;
        }
        // Arguments are positional for VvDatabase. Missing flags default to true for the login
        // dialog and both rollbacks, false for the three Oracle options, and 0 for keywordCase.
        return new VvDatabase(getAttr(e, "name"), getText(e, "driverName"), getText(e, "url"),
                getText(e, "user"), getText(e, "password"), jars, getAttr(e, "productName"),
                highlight, getBoolean(e, "isShowLoginDialog", true),
                getBoolean(e, "rollbackBeforeClose", true), getBoolean(e, "rollbackAfterQuery", true),
                getBoolean(e, "useOracleTableComments", false),
                getBoolean(e, "useOracleColumnComments", false),
                getBoolean(e, "hideOracleBinTable", false), getInt(e, "keywordCase", 0),
                getText(e, "functionNames"));
    }

    private IFavorite loadFavorite(Element e) {
        // favoriteTable and favoriteSQL are leaves; any other element name, including unexpected
        // ones, is read as a group and recursed into.
        if (e.getNodeName().equals("favoriteTable")) {
            return new FavoriteTable(getAttr(e, "name"), getAttr(e, "dbName"),
                    getAttr(e, "tableCatalog"), getAttr(e, "tableSchema"),
                    getAttr(e, "tableName"), getAttr(e, "tableType"));
        }
        ArrayList children = getChildElements(e);
        if (e.getNodeName().equals("favoriteSQL")) {
            ArrayList sqls = new ArrayList();
            // Every child element is taken as SQL text regardless of its name, in document order.
            for (int i = 0; i < children.size(); i++) {
                sqls.add(((Element) children.get(i)).getTextContent());
            }
            // Here dbName is passed before name, the reverse of the attribute order in
            // createFavorite.
            return new FavoriteSQL(getAttr(e, "dbName"), getAttr(e, "name"), sqls);
        }
        FavoriteGroup group = new FavoriteGroup(getAttr(e, "name"));
        for (int i = 0; i < children.size(); i++) {
            group.add(loadFavorite((Element) children.get(i)));
        }
        return group;
    }

    /** 子要素(Element)のリスト */
    private static ArrayList getChildElements(Element e) {
        ArrayList list = new ArrayList();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text, comment and other non-element nodes are dropped, including the indentation
            // whitespace that storeXml writes.
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add(nodes.item(i));
            }
        }
        return list;
    }

    private static Element getChild(Element e, String name) {
        ArrayList list = getChildElements(e);
        for (int i = 0; i < list.size(); i++) {
            Element child = (Element) list.get(i);
            // Returns the first direct child with that name; later duplicates are never read.
            if (child.getNodeName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** 子要素の文字列。要素が無ければ null */
    private static String getText(Element e, String name) {
        Element child = getChild(e, name);
        return child == null ? null : child.getTextContent();
    }

    /** 属性の値。属性が無ければ null */
    private static String getAttr(Element e, String name) {
        // hasAttribute is needed because DOM getAttribute returns an empty string, not null, for a
        // missing attribute.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean getBoolean(Element e, String name, boolean def) {
        // Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1" read as
        // false.
        return e.hasAttribute(name) ? Boolean.valueOf(e.getAttribute(name)).booleanValue() : def;
    }

    private static int getInt(Element e, String name, int def) {
        // Text that is not an integer, including an empty attribute, throws NumberFormatException,
        // which loadXml wraps in a DbException.
        return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name)) : def;
    }
}
