/*
 * Represents one configured database: it keeps the connection settings, loads the JDBC driver
 * class from the configured JAR files, connects with auto-commit off, and reads schema, table,
 * column, primary-key and type metadata through DatabaseMetaData into lists that other model
 * classes look up. connect must succeed before the query and lookup methods are used, since they
 * read the connection, metadata, schema list and type list it fills. Queries run as plain
 * Statements and come back as one Object array per row, with BLOB, CLOB and byte-array values
 * wrapped in DbLargeObject. The reading methods roll the shared connection back afterwards when
 * rollbackAfterQuery is set, and queryTable also needs its doRollback argument for that. Each SQL
 * string is passed to outputLog before it runs, and the class also renders values as SQL literals,
 * column types as DDL text and column details as HTML tooltips.
 */
package tordedex.model;

import tordedex.TordeDex;
import tordedex.util.JarClassLoader;

import blanco.commons.sql.format.BlancoSqlRule;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import net.sourceforge.dalrevia.SxTextUtilities;

/**
 * DB単位をモデル化したクラス。
 * 
 */
public class VvDatabase {

    /**
     * One loader is shared by every instance; connect replaces its JAR list with this instance's
     * jarnames just before loading the driver class through it.
     */
    static JarClassLoader loader = new JarClassLoader();

    /**
     * Oracleを意味する定数。
     */
    public static final String ORACLE = "Oracle";

    /**
     * DB2を意味する定数。
     */
    public static final String DB2 = "DB2";

    /**
     * MSSQLServerを意味する定数。
     */
    public static final String SQLSERVER = "SQLServer";

    /**
     * MySQLを意味する定数。
     */
    public static final String MYSQL = "MySQL";

    /**
     * PostgreSQLを意味する定数。
     */
    public static final String POSTGRES = "Postgres";

    /**
     * 上記以外のDBを意味する定数。
     */
    public static final String OTHER = "other";

    /**
     * DB製品名の一覧。
     */
    public static String[] productNames = { ORACLE, DB2, SQLSERVER, MYSQL,
            POSTGRES, OTHER };

    /**
     * Formats LOB sizes for the titles built in convertLargeObject using the default locale's
     * number pattern, so in a locale that groups thousands with commas a length of 1048576 is
     * shown as 1,048,576.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat();

    /**
     * このデータベースの業務上の名称。
     */
    public String name = "テスト";

    /**
     * ドライバクラス名。
     */
    public String driverName = "org.gjt.mm.mysql.Driver";

    /**
     * URL。
     */
    public String url = "jdbc:mysql:///mysql?useUnicode=true&characterEncoding=SJIS";

    /**
     * ユーザ名。
     */
    public String user = "";

    /**
     * パスワード。
     */
    public String password = "";

    /**
     * JARファイル名のリスト。
     */
    public ArrayList jarnames = null;

    /**
     * true:DB接続時にログインダイアログを表示する。
     */
    public boolean isShowLoginDialog = false;

    /**
     * true:DB切断時にロールバックする。
     */
    public boolean rollbackBeforeClose = true;

    /**
     * true:クエリ実行後にロールバックする。
     */
    public boolean rollbackAfterQuery = true;

    /**
     * ハイライト設定ファイルのフルパス。
     */
    public String highlightFilename;

    /**
     * ハイライト一覧。
     */
    public HighlightList highlightList = null;

    /**
     * Oracle専用のテーブルコメント取得機能を使う場合はtrue
     */
    public boolean useOracleTableComments = false;

    /**
     * Oracle専用のカラムコメント取得機能を使う場合はtrue
     */
    public boolean useOracleColumnComments = false;

    /**
     * OracleのBINテーブルを隠す場合はtrue
     */
    public boolean hideOracleBinTable = false;

    /**
     * キーワードの大文字小文字：0なにもしない、1大文字、2小文字
     */
    public int keywordCase = 0;

    /**
     * 強制的に予約語にしたい関数名の文字列。１行に１つ
     */
    public String functionNames = "";

    /**
     * DB製品名。
     */
    public String productName = OTHER;

    /**
     * 物理テーブル名を業務上の名称にするための正規表現パターン文字列。 nullでもOK。
     */
    public String nameFilter = null;

    /**
     * Set by connect and cleared by disconnect. Auto-commit is off on it, so every statement run
     * by this object, and by callers of getConnection, shares one transaction that lasts until
     * commit or rollback.
     */
    private Connection conn = null;

    /**
     * Taken from conn once in connect and used by the schema, table, column, key and type readers
     * and by getMetaDataProperties; disconnect sets it back to null.
     */
    private DatabaseMetaData meta = null;

    /**
     * SchemaInfo entries built by createSchemaList, one per schema or, when none are read, one per
     * catalog; getSchemaInfo(catalog, schema) searches it. It is rebuilt on each connect and kept
     * after disconnect.
     */
    private ArrayList schemaList = null;

    /**
     * DbTypeInfo rows from the driver's type list, loaded in connect and searched by getTypeInfo,
     * which may append a DECIMAL entry for Oracle.
     */
    private ArrayList typeInfoList = null;

    /**
     * 日付の表示フォーマット。
     */
    static SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss.SSS");

    /**
     * Stores each argument in the matching field without opening a connection; jarnames is kept as
     * the same list object. The asserts check only name, driverName, url and the keywordCase
     * range, and run only when assertions are enabled. A non-null highlightFilename is loaded into
     * highlightList at once; with null the list keeps its initial null.
     */
    public VvDatabase(String name, String driverName, String url, String user,
            String password, ArrayList jarnames, String productName,
            String highlightFilename, boolean isShowLoginDialog, boolean rollbackBeforeClose,
            boolean rollbackAfterQuery, boolean useOracleTableComments,
            boolean useOracleColumnComments, boolean hideOracleBinTable,
            int keywordCase, String functionNames) {
        assert name != null;
        assert driverName != null : "driverNameは必須です。";
        assert url != null;
        // The three allowed values match the field's meaning (unchanged, upper, lower) and are
        // later handed to BlancoSqlRule.setKeywordCase.
        assert keywordCase == 0 || keywordCase == 1
                || keywordCase == 2 : keywordCase;

        this.name = name;
        this.driverName = driverName;
        this.url = url;
        this.user = user;
        this.password = password;
        this.jarnames = jarnames;
        this.productName = productName;
        this.isShowLoginDialog = isShowLoginDialog;
        this.rollbackBeforeClose = rollbackBeforeClose;
        this.rollbackAfterQuery = rollbackAfterQuery;
        this.highlightFilename = highlightFilename;
        this.useOracleTableComments = useOracleTableComments;
        this.useOracleColumnComments = useOracleColumnComments;
        this.hideOracleBinTable = hideOracleBinTable;
        this.keywordCase = keywordCase;
        this.functionNames = functionNames;

        if (highlightFilename != null) {
            highlightList = HighlightList.loadHighlightList(highlightFilename);
        }
    }

    /**
     * Copies settings only, not conn, meta or the loaded lists. jarnames refers to the same list
     * object afterwards. The highlight list is reloaded from the file when a filename is set, and
     * dropped when none is.
     */
    public void copyFrom(VvDatabase db) {
        assert db != null;
        this.name = db.name;
        this.driverName = db.driverName;
        this.url = db.url;
        this.user = db.user;
        this.password = db.password;
        this.jarnames = db.jarnames;
        this.productName = db.productName;
        this.isShowLoginDialog = db.isShowLoginDialog;
        this.rollbackBeforeClose = db.rollbackBeforeClose;
        this.rollbackAfterQuery = db.rollbackAfterQuery;
        this.highlightFilename = db.highlightFilename;
        this.useOracleTableComments = db.useOracleTableComments;
        this.useOracleColumnComments = db.useOracleColumnComments;
        this.hideOracleBinTable = db.hideOracleBinTable;
        this.keywordCase = db.keywordCase;
        this.functionNames = db.functionNames;

        // The check reads the field assigned just above, so it follows the source object's
        // filename, not this object's previous one.
        if (highlightFilename != null) {
            highlightList = HighlightList.loadHighlightList(highlightFilename);
        } else {
            highlightList = null;
        }
    }

    /**
     * DBに接続する。
     */
    public void connect(String user, String pass) throws DbException {
        // Declared before the try because the connection step below, which is outside that try,
        // calls it.
        Driver driver = null;

        try {
            // ドライバをロード
            loader.setJarFilenames(jarnames);
            // initialize is true, so the driver class runs its static initialiser while being
            // loaded through the shared JarClassLoader. The cast to Driver on the next line throws
            // ClassCastException, which none of the catches below handle, when the named class
            // does not implement java.sql.Driver.
            Class driverClass = Class.forName(driverName, true, loader);
            driver = (Driver) driverClass.newInstance();
            outputLog("driver=" + driver);
            // The driver is registered with DriverManager, yet the connection below is opened by
            // calling driver.connect on this instance directly, not through
            // DriverManager.getConnection.
            DriverManager.registerDriver(driver);
        }
        catch (InstantiationException e) {
            throw new DbException("オブジェクトのインスタンス化に失敗しました:"
                    + driverName, e);
        }
        catch (IllegalAccessException e) {
            throw new DbException("不正アクセスを行いました:" + driverName, e);
        }
        catch (SQLException e) {
            throw new DbException("SQLエラー:" + driverName, e);
        }
        catch (ClassNotFoundException e) {
            throw new DbException("クラスが見つかりません:" + driverName, e);
        }

        // DBに接続する
        try {
            // The login comes from the parameters, not from the user and password fields, which
            // this method does not read. Properties is a Hashtable, so a null user or pass throws
            // NullPointerException here and is not turned into a DbException.
            Properties prop = new Properties();
            prop.put("user", user);
            prop.put("password", pass);
            outputLog("connect " + this.name + " " + user);
            conn = driver.connect(url, prop);
            // With auto-commit off, updates stay pending until commit or rollback, and the
            // rollbackAfterQuery paths end each read's transaction.
            conn.setAutoCommit(false);
        }
        catch (SQLException e) {
            throw new DbException("DBの接続に失敗しました url=" + url + " user=" + user, e);
        }

        try {
            // メタデータを取得する
            meta = conn.getMetaData();

            // The elapsed time printed to standard output covers createSchemaList only.
            long start = System.currentTimeMillis();
            // createSchemaList reports its own failures as DbException, which passes out of
            // connect unchanged; the catch below only wraps an SQLException from getMetaData.
            createSchemaList();
            System.out.println(System.currentTimeMillis() - start + "msec");
        }
        catch (SQLException e) {
            throw new DbException("メタデータの取得に失敗しました", e);
        }

        // Loaded after the schema list; getValueStr, getTypeStr and getColumnValue look types up
        // here, so they work only after connect has got this far.
        typeInfoList = getTypeInfoList();

        // Runs only for the Oracle product with the table-comment option on. One query reads every
        // commented table, and each row's COMMENTS replaces the remarks that getTables gave the
        // matching TableInfo in schemaList, found by owner as the schema with a null catalog, then
        // by table type and table name.
        if (productName.equals(ORACLE) && useOracleTableComments) {
            // Oracleの時はテーブルコメントの取得を行う。
            String sql = "select * from SYS.ALL_TAB_COMMENTS where COMMENTS is not null";
            Statement statement = null;
            ResultSet rs = null;
            try {
                statement = conn.createStatement();
                outputLog(sql);
                rs = statement.executeQuery(sql);
                while (rs.next()) {
                    String owner = rs.getString("OWNER");
                    String table_name = rs.getString("TABLE_NAME");
                    String table_type = rs.getString("TABLE_TYPE");
                    String comments = rs.getString("COMMENTS");

                    SchemaInfo schemaInfo = getSchemaInfo(null, owner);
                    TableTypeInfo typeInfo = schemaInfo
                            .getTableTypeInfo(table_type);
                    TableInfo tableInfo = typeInfo.getTableInfo(table_name);
                    tableInfo.remarks = comments;
                }
            }
            catch (SQLException e) {
                // Comment loading is optional: an SQL failure, such as the view being unreadable,
                // is printed and ignored, and connect goes on with the remarks from getTables.
                e.printStackTrace();
            }
            finally {
                if (rs != null) {
                    try {
                        rs.close();
                    }
                    catch (SQLException ex) {
                        // 何もしない
                    }
                }
                if (statement != null) {
                    try {
                        statement.close();
                    }
                    catch (SQLException ex) {
                        // 何もしない
                    }
                }
                // Ends the read transaction the query opened when rollbackAfterQuery is set; a
                // DbException from this rollback leaves connect.
                if (rollbackAfterQuery) {
                    rollback();
                }
            }
        }
    }

    /**
     * DBを切断する。
     */
    public void disconnect() throws DbException {
        try {
            // Uncommitted updates are discarded here when rollbackBeforeClose is set; otherwise
            // the driver decides what close does with pending work.
            if (rollbackBeforeClose) {
                rollback();
            }
            outputLog("disconnect " + this.name);
            conn.close();
            System.out.println("disconnect()");
        }
        catch (SQLException e) {
            throw new DbException("DBの切断に失敗しました", e);
        }
        finally {
            // A failed rollback skips the close above, so the connection is closed here too
            // (closing it twice does nothing). Cleared even when close fails, so the object
            // counts as disconnected afterwards.
            try {
                conn.close();
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
            // After this, the query methods and getMetaData cannot be used until connect runs
            // again; schemaList and typeInfoList are not cleared.
            conn = null;
            meta = null;
        }
    }

    /**
     * Null when not connected. Statements a caller runs on the returned connection share the
     * transaction of this object's methods, so a later rollback from them discards that caller's
     * uncommitted changes too.
     */
    public Connection getConnection() {
        return conn;
    }

    /**
     * The assert fires only with assertions enabled; otherwise null comes back when not connected.
     */
    public DatabaseMetaData getMetaData() {
        assert meta != null;

        return meta;
    }

    /**
     * コミットする。
     * 
     * @throws DbException
     */
    public void commit() throws DbException {
        // Commits all pending work on the shared connection, including updates made through
        // executeUpdate and by callers of getConnection.
        assert conn != null;
        try {
            outputLog("commit");
            conn.commit();
        }
        catch (SQLException e) {
            throw new DbException("コミットに失敗しました", e);
        }
    }

    /**
     * ロールバックする。
     * 
     * @throws DbException
     */
    public void rollback() throws DbException {
        // Called from the finally blocks of the query methods; a DbException thrown there replaces
        // any exception already leaving the try, by Java's finally rules.
        assert conn != null;
        try {
            outputLog("rollback");
            conn.rollback();
        }
        catch (SQLException e) {
            throw new DbException("ロールバックに失敗しました", e);
        }
    }

    /**
     * UPDATE系SQLを実行する。
     * 
     * @return 更新した件数。
     */
    public int executeUpdate(String sql) throws DbException {
        // No rollback follows the update, so the change stays pending on the shared connection
        // until commit, a rollback, or a query method that rolls back because rollbackAfterQuery
        // is set, which discards it.
        assert sql != null;
        assert conn != null;

        Statement statement = null;
        try {
            statement = conn.createStatement();
            outputLog(sql);
            // Returns the driver's affected-row count; the statement is closed in the finally
            // after the value is computed.
            return statement.executeUpdate(sql);
        }
        catch (SQLException e) {
            throw new DbException("ＤＢの更新に失敗しました。\n" + sql, e);
        }
        finally {
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
        }
    }

    /**
     * Builds one ResultInfo per result column from ResultSetMetaData, in column order, and wraps
     * the list with a reference back to this database. JDBC columns are numbered from 1, so list
     * position i describes column i + 1.
     */
    public ResultSetInfo createResultSetInfo(ResultSet rs) throws DbException {
        assert rs != null;
        try {
            ResultSetMetaData rsmeta = rs.getMetaData();
            ArrayList resultInfoList = new ArrayList();

            final int cols = rsmeta.getColumnCount();
            for (int i = 0; i < cols; i++) {
                // Stays -1 when the driver throws NumberFormatException from getPrecision, so the
                // column is still described instead of the whole result failing.
                int precision = -1;
                try {
                    // ドライバによってはNumberFormatExceptionが発生する。
                    precision = rsmeta.getPrecision(i + 1);
                }
                catch (NumberFormatException ex) {
                    // 何もしない
                }

                // All arguments are positional and must follow ResultInfo's constructor order
                // exactly; swapping two of the same type, such as the boolean flags, would still
                // compile and mislabel them.
                ResultInfo info = new ResultInfo(rsmeta.isAutoIncrement(i + 1),
                        rsmeta.isCaseSensitive(i + 1),
                        rsmeta.isSearchable(i + 1), rsmeta.isCurrency(i + 1),
                        rsmeta.isNullable(i + 1), rsmeta.isSigned(i + 1),
                        rsmeta.getColumnDisplaySize(i + 1), rsmeta
                                .getColumnLabel(i + 1),
                        rsmeta.getColumnName(i + 1), rsmeta.getSchemaName(i + 1),
                        precision, rsmeta.getScale(i + 1), rsmeta
                                .getTableName(i + 1),
                        rsmeta.getCatalogName(i + 1), rsmeta.getColumnType(i + 1),
                        rsmeta.getColumnTypeName(i + 1),
                        rsmeta.isReadOnly(i + 1), rsmeta.isWritable(i + 1),
                        rsmeta.isDefinitelyWritable(i + 1), rsmeta
                                .getColumnClassName(i + 1));
                resultInfoList.add(info);
            }
            return new ResultSetInfo(this, resultInfoList);
        }
        catch (SQLException e) {
            throw new DbException("検索結果の情報の取得に失敗しました。", e);
        }
    }

    /**
     * 結果セットからレコードのリストを取得する。
     * 
     * @return レコードの2次元のリスト。各要素（インデックスi,j）がレコード
     */
    public ArrayList getRecordList(ResultSet rs) throws SQLException {
        // Reads rows until the result ends or the application's maxRecord limit is reached, where
        // -1 means no limit. Each row becomes an Object array whose index i holds column i + 1.
        // TordeDex.theApp must exist, since the limit is read from its document on every row.
        assert rs != null;
        ArrayList records = new ArrayList();

        ResultSetMetaData rsmeta = rs.getMetaData();
        final int cols = rsmeta.getColumnCount();

        // rs.next() is evaluated before the limit check, so with maxRecord 100 and 250 rows the
        // cursor moves to row 101, which is never read, and 100 arrays are returned.
        for (int r = 0; rs.next()
                && (TordeDex.theApp.doc.maxRecord == -1 || r < TordeDex.theApp.doc.maxRecord); r++) {
            Object[] rec = new Object[cols];
            for (int i = 0; i < cols; i++) {
                try {
                    rec[i] = rs.getObject(i + 1);

                    // Only for Oracle: a value whose direct superclass is named oracle.sql.Datum
                    // is converted by calling its no-argument toJdbc method through reflection, so
                    // no driver class has to be on this class's own classpath. A class that
                    // extends Datum further down its hierarchy is not matched.
                    if (productName.equals(ORACLE)) {
                        // oracle.sql.Datumのサブクラスは標準のJDBC型に変換する。
                        try {
                            if (rec[i] != null
                                    && rec[i].getClass().getSuperclass()
                                            .getName().equals(
                                                    "oracle.sql.Datum")) {
                                Method m = rec[i].getClass().getMethod("toJdbc",
                                        null);
                                rec[i] = m.invoke(rec[i], null);
                            }
                        }
                        catch (Exception e) {
                            // Any reflection failure is printed and the original object is kept,
                            // so the cell is still filled.
                            e.printStackTrace();
                        }
                    }

                    // Runs after the Oracle conversion so it sees the converted object; BLOB, CLOB
                    // and byte-array values are read fully and wrapped with caching enabled.
                    if (rec[i] != null) {
                        String typename = rsmeta.getColumnTypeName(i + 1);
                        rec[i] = convertLargeObject(rec[i], typename, true);
                    }
                }
                catch (SQLException e) {
                    // 取得に失敗した場合、VARCHARなら文字列として取得する。
                    switch (rs.getMetaData().getColumnType(i + 1)) {
                    // getObject failed: a VARCHAR column is read again with getString, and an
                    // SQLException from that retry leaves the method.
                    case Types.VARCHAR: // 12
                        rec[i] = rs.getString(i + 1);
                        break;
                    // Other types get a marker string, the failure prefix plus the column type
                    // name, in place of the value, so the row keeps its width and the remaining
                    // columns are still read.
                    default:
                        rec[i] = "取得失敗:"
                                + rs.getMetaData().getColumnTypeName(i + 1);
                        System.out.println("i=" + i + " getColumnType="
                                + rs.getMetaData().getColumnType(i + 1));
                        e.printStackTrace();
                    }
                }
            }
            // A row is added even when some of its cells hold failure markers.
            records.add(rec);
        }
        return records;
    }

    /**
     * Returns obj unchanged unless it is a Blob, Clob or byte array; those are read completely
     * into memory and wrapped in a DbLargeObject with the type name, a display title and the
     * enableCache flag. Grid rows pass true and the single-cell fetch in getColumnValue passes
     * false. Because obj is reassigned only after the read succeeds, an SQLException leaves the
     * original Blob or Clob in place after being printed.
     */
    static Object convertLargeObject(Object obj, String typename,
            boolean enableCache) {
        if (obj != null) {
            try {
                // Blob.getBytes and Clob.getSubString count positions from 1, so passing 1 with
                // the full length reads the whole value.
                if (obj instanceof Blob) {
                    Blob blob = (Blob) obj;
                    // Example: a BLOB column holding 2048 bytes gets the title BLOB(2,048 バイト)
                    // where the default locale groups thousands with commas.
                    long len = blob.length();

                    // ヘッダはテーブルに表示されるもの。
                    // 型名とサイズを表示する。
                    String title = typename + "(" + sizeFormat.format(len) + " バイト)";

                    // getBytes()の仕様上、長さはintにキャストする。
                    byte[] bytes = blob.getBytes(1, (int) len);

                    obj = new DbLargeObject(typename, title, bytes, enableCache);

                }
                else if (obj instanceof Clob) {
                    Clob clob = (Clob) obj;
                    // The Clob title counts characters rather than bytes, so a 300-character CLOB
                    // column gives CLOB(300 文字).
                    long len = clob.length();

                    String title = typename + "(" + sizeFormat.format(len) + " 文字)";

                    String str = clob.getSubString(1, (int) len);
                    obj = new DbLargeObject(typename, title, str, enableCache);

                }
                else if (obj instanceof byte[]) {
                    // A plain byte array needs no reading; its array length gives the size in the
                    // title.
                    byte[] bytes = (byte[]) obj;
                    String title = typename + "(" + sizeFormat.format(bytes.length)
                            + " バイト)";
                    obj = new DbLargeObject(typename, title, bytes, enableCache);
                }

            }
            catch (SQLException e) {
                // The failure is printed and the unconverted object is returned, so callers may
                // still receive a raw Blob or Clob.
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * レコードのリストを取得する。何らかの問題が発生するとDbExceptionを投げる。<br>
     * 
     * @param sql
     *            SQL文（SELECT文のみ）
     * @return レコードの2次元のリスト。各要素（インデックスi,j）がレコード
     */
    public DbData getRecordList(String sql) throws DbException {
        // Runs a SELECT on the shared connection and returns its column descriptions and rows
        // together, with rows capped by maxRecord through the ResultSet overload. The result set
        // and statement are closed in the finally, then the transaction is rolled back when
        // rollbackAfterQuery is set, whether the query succeeded or failed.
        assert sql != null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            statement = conn.createStatement();
            outputLog(sql);
            rs = statement.executeQuery(sql);

            // メタ情報を取得
            ResultSetInfo rsinfo = createResultSetInfo(rs);

            // The row list is built completely before the finally closes the result set, since
            // rows cannot be read from a closed result.
            ArrayList records = getRecordList(rs);

            return new DbData(rsinfo, records);
        }
        catch (SQLException e) {
            throw new DbException("ＤＢの検索に失敗しました:" + sql, e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
            // Runs even after a failed query; if the rollback also fails, its DbException replaces
            // the search failure thrown from the catch.
            if (rollbackAfterQuery) {
                rollback();
            }
        }
    }

    /**
     * テーブルのレコードのリストを取得する。何らかの問題が発生するとDbExceptionを投げる。<br>
     * 
     * @param sql
     *            SQL文（SELECT文のみ）
     * @return レコードの2次元のリスト。各要素（インデックスi,j）がレコード
     */
    public DbData queryTable(TableInfo tableInfo, String sql, boolean doRollback)
            throws DbException {
        // Like getRecordList(String), but the result is described by the given TableInfo instead
        // of the result set's metadata. getColumnValue later reads such rows by the table's column
        // positions, so the SELECT should list the table's columns in that order.
        assert tableInfo != null;
        assert sql != null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            statement = conn.createStatement();
            outputLog(sql);
            rs = statement.executeQuery(sql);

            ArrayList records = getRecordList(rs);
            return new DbData(tableInfo, records);
        }
        catch (SQLException e) {
            throw new DbException("ＤＢの検索に失敗しました:" + sql, e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
            // The rollback needs both doRollback and rollbackAfterQuery, so a caller passing false
            // keeps the transaction open across several queries.
            if (doRollback && rollbackAfterQuery) {
                rollback();
            }
        }
    }

    /**
     * このテーブルの件数を取得する。
     * 
     * @return レコード件数。
     */
    public int getRecordCount(TableInfo table) throws DbException {
        // The table name from getSqlTableName is concatenated into the SQL as is.
        String sql = "select count(*) from " + table.getSqlTableName();
        Statement stat = null;
        try {
            stat = conn.createStatement();
            outputLog(sql);
            ResultSet rs = stat.executeQuery(sql);
            // count(*) without GROUP BY returns exactly one row, so the result of next() is not
            // checked.
            rs.next();
            int count = rs.getInt(1);

            rs.close();
            stat.close();
            return count;
        }
        catch (SQLException e) {
            throw new DbException("件数の取得に失敗しました[" + sql + "]", e);
        }
        finally {
            // A failed query skips the closes above. Closing the statement also closes its result
            // set, and closing it twice does nothing.
            if (stat != null) {
                try {
                    stat.close();
                }
                catch (SQLException e) {
                    // 何もしない
                }
            }
            // Rolled back after a failure too, as in getRecordList: some databases refuse every
            // later statement in a transaction where one failed, so the next count would fail.
            if (rollbackAfterQuery) {
                rollback();
            }
        }
    }

    /**
     * 指定されたレコードのセル（列）のカラムの値を取得する。
     * 
     * @param table
     *            テーブル情報。必須。
     * @param rec
     *            　テーブルから取得したレコードの中の1つのレコード。必須。
     * @param col
     *            カラムのインデックス。0から始まる。
     * @return カラムの値。
     * @exception DbException
     *                何らかのエラー
     */
    public Object getColumnValue(TableInfo table, Object[] rec, int col)
            throws DbException {
        // Reads one cell fresh from the database by selecting only that column with a WHERE clause
        // that identifies the row: with a primary key the key columns are compared, without one
        // every column except large objects is. Exactly one row must match, otherwise DbException.
        // Example: key (ID, SEQ) with ID 5 and SEQ null, for column DATA of table T, gives select
        // DATA from T where ID=5 and SEQ is null when ID's type has no literal prefix or suffix.
        assert table != null;
        assert rec != null;
        assert 0 <= col && col < rec.length : col;

        // SELECT 列名 from テーブル名 WHERE条件
        ColumnInfo colInfo = table.getColumnInfo(col);
        // Column names go into the SQL as read from metadata, with no quoting.
        String sql = "select " + colInfo.columnName;
        sql += " from " + table.getSqlTableName();
        String where = "";

        if (table.pkList != null && table.pkList.size() > 0) {
            // 主キーがある場合
            for (int i = 0; i < table.pkList.size(); i++) {
                if (i != 0) {
                    where += " and ";
                }
                // Key columns are taken in pkList order and each is located in rec by name; a -1
                // index is caught only by the assert when assertions are enabled.
                String pk = (String) table.pkList.get(i);
                int index = table.getColumnIndexByName(pk);
                assert index != -1 : index;
                ColumnInfo c = table.getColumnInfo(index);
                // A null key value is written as is null because = NULL never matches in SQL.
                if (rec[index] != null) {
                    String sqlvalue = getValueStr(c, rec[index]);
                    where += c.columnName + "=" + sqlvalue;
                }
                else {
                    where += c.columnName + " is null";
                }
            }
        }
        else {
            // 主キーがない場合、ラージオブジェクト以外の全てのカラムの等号の条件で
            // レコードを特定する
            for (int i = 0; i < table.getColumnCount(); i++) {
                ColumnInfo c = table.getColumnInfo(i);
                if (rec[i] != null) {
                    // Large values, raw or already wrapped by convertLargeObject, are left out of
                    // the condition rather than written as literals. A null large column still
                    // adds an is null term, since the null test comes first.
                    if (rec[i] instanceof Blob || rec[i] instanceof Clob
                            || rec[i] instanceof byte[]
                            || rec[i] instanceof DbLargeObject) {
                        continue;
                    }
                    // The separator depends on what is already written, not on i, because skipped
                    // large columns mean the first term may come from a later column.
                    if (where.length() > 0) {
                        where += " and ";
                    }
                    String sqlvalue = getValueStr(c, rec[i]);
                    where += c.columnName + "=" + sqlvalue;
                }
                else {
                    if (where.length() > 0) {
                        where += " and ";
                    }
                    where += c.columnName + " is null";
                }
            }
        }
        // The clause is empty when there is no primary key and every column holds a non-null large
        // object.
        if (where.length() == 0) {
            throw new DbException("このテーブルではレコードが特定できません:"
                    + table.getSqlTableName());
        }
        sql += " where " + where;

        // これを実行すれば良い
        Statement statement = null;
        ResultSet rs = null;
        try {
            statement = conn.createStatement();
            outputLog(sql);
            rs = statement.executeQuery(sql);
            // Prints the driver's fetch size to standard output only; it does not change the
            // query.
            System.out.println("rs.getFetchSize()=" + rs.getFetchSize());
            // ここでレコードが存在するかチェックを行う
            boolean rc = rs.next();
            // A thrown DbException is not an SQLException, so it passes the catch below unchanged
            // while the finally still closes and rolls back.
            if (!rc) {
                // 無かったとき
                throw new DbException("レコードが特定できませんでした。0件");
            }
            Object obj = rs.getObject(1);
            String typename = rs.getMetaData().getColumnTypeName(1);

            // Caching is off here, unlike rows read by getRecordList.
            obj = convertLargeObject(obj, typename, false);

            rc = rs.next();
            // A second row means the condition matched several records, for example duplicate rows
            // in a table without a key, so no single value can be returned.
            if (rc) {
                // 2件以上あったとき
                throw new DbException("レコードが特定できませんでした。2件以上");
            }
            return obj;

        }
        catch (SQLException e) {
            throw new DbException("ＤＢの検索に失敗しました:" + sql, e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
            if (rollbackAfterQuery) {
                rollback();
            }
        }
    }

    public ArrayList getSchemaInfoList() {
        return schemaList;
    }

    /**
     * Rebuilds schemaList from scratch. When the driver supports schemas in data manipulation,
     * each schema from getSchemas gets a SchemaInfo holding all of its tables; when that yields
     * nothing, each catalog is used as a schema instead. A failure on one schema or catalog does
     * not stop the loop: the first exception is kept as the cause, each failed name is added to
     * the message, and one DbException is thrown at the end, with the entries that did load left
     * in schemaList.
     */
    public void createSchemaList() throws DbException {
        assert meta != null;

        ResultSet rs = null;
        schemaList = new ArrayList();

        // 例外が発生したテーブルを蓄積しておき、全部処理を終了してから
        // まとめて処理する。
        Exception ex = null;
        String msg = "";

        try {
            if (meta.supportsSchemasInDataManipulation()) {
                rs = meta.getSchemas();

                while (rs.next()) {
                    String schem = rs.getString("TABLE_SCHEM");
                    String cat = null;
                    // Some drivers return only the schema column from getSchemas, so TABLE_CATALOG
                    // is read only when a second column exists; otherwise cat stays null.
                    if (rs.getMetaData().getColumnCount() >= 2) {
                        // 2列目がある場合のみカタログを取得する
                        cat = rs.getString("TABLE_CATALOG");
                    }
                    try {
                        SchemaInfo info = getSchemaInfo(cat, schem, null, null);
                        schemaList.add(info);
                    }
                    catch (DbException e) {
                        if (ex == null) {
                            ex = e;
                        }
                        msg += "catalog=" + cat + " schema=" + schem + "\n";
                    }
                }
            }
            // Also reached when schemas are supported but every schema failed; a failure recorded
            // in the schema loop still makes the method throw at the end even if every catalog
            // then loads.
            if (schemaList.size() == 0) {
                // スキーマが取得できない場合はカタログをスキーマ扱いとする。
                if (rs != null) {
                    // The schema result set is closed before rs is reused for catalogs; the
                    // finally closes whichever one rs holds last.
                    rs.close();
                }
                rs = meta.getCatalogs();
                while (rs.next()) {
                    String cat = rs.getString("TABLE_CAT");
                    try {
                        SchemaInfo info = getSchemaInfo(cat, null, null, null);
                        schemaList.add(info);
                    }
                    catch (DbException e) {
                        if (ex == null) {
                            ex = e;
                        }
                        msg += "catalog=" + cat + "\n";
                    }
                }

            }
            if (ex != null) {
                throw new DbException("スキーマ/カタログ情報の取得に失敗しました\n" + msg,
                        ex);
            }
        }
        catch (SQLException e) {
            throw new DbException("スキーマ/カタログ情報の取得に失敗しました", e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex2) {
                    // 何もしない
                }
            }
        }
    }

    /**
     * Reads getTables for the given catalog, schema, name pattern and types, where null means no
     * filter, and groups the tables by TABLE_TYPE. The map finds a type's group and the list keeps
     * groups in order of first appearance: rows TABLE A, VIEW V, TABLE B give a TABLE group with A
     * and B, then a VIEW group with V. The returned SchemaInfo carries the requested cat and
     * schema, not the values read from the rows.
     */
    SchemaInfo getSchemaInfo(String cat, String schema, String tableNamePattern,
            String[] types) throws DbException {
        ResultSet rs = null;
        ArrayList list = new ArrayList();
        try {
            HashMap map = new HashMap();
            // createSchemaListの時にcatlog, schema両方がnullとなる場合もある?

            rs = meta.getTables(cat, schema, tableNamePattern, types);
            while (rs.next()) {
                String catalog = rs.getString("TABLE_CAT");
                String tableSchem = rs.getString("TABLE_SCHEM");
                String tableName = rs.getString("TABLE_NAME");
                String tableType = rs.getString("TABLE_TYPE");
                // Each TableInfo is created with a null column list; columns are not read here.
                ArrayList collist = null;

                TableInfo info = new TableInfo(this, catalog, tableSchem,
                        tableName, tableType, rs.getString("REMARKS"), collist);

                // タイプ毎の情報を取得する
                TableTypeInfo ti = (TableTypeInfo) map.get(tableType);
                if (ti == null) {
                    ti = new TableTypeInfo(tableType);
                    map.put(tableType, ti);
                    list.add(ti);
                }
                ti.add(info);
            }
            return new SchemaInfo(this, cat, schema, list);
        }
        catch (SQLException e) {
            throw new DbException("テーブル情報の取得に失敗しました: catalog=" + cat + " schema="
                    + schema, e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
        }
    }

    /**
     * Builds column info from getColumns in driver order. The standard columns other than
     * BUFFER_LENGTH are read by name.
     */
    ArrayList getColumnInfoList(String catalog, String schemaPattern,
            String tableName) throws DbException {
        // A null column pattern in getColumns means every column of the matching tables.
        ResultSet rs = null;
        ArrayList list = new ArrayList();
        try {
            rs = meta.getColumns(catalog, schemaPattern, tableName, null);

            while (rs.next()) {
                String table_cat = rs.getString("TABLE_CAT");
                String table_schem = rs.getString("TABLE_SCHEM");
                String table_name = rs.getString("TABLE_NAME");
                String column_name = rs.getString("COLUMN_NAME");
                short data_type = rs.getShort("DATA_TYPE");
                String type_name = rs.getString("TYPE_NAME");
                int column_size = rs.getInt("COLUMN_SIZE");
                // getInt returns 0 for SQL NULL, so a column with no DECIMAL_DIGITS gets 0, which
                // getTypeStr treats as no scale.
                int decimal_digits = rs.getInt("DECIMAL_DIGITS");
                int num_prec_radix = rs.getInt("NUM_PREC_RADIX");
                int nullable = rs.getInt("NULLABLE");
                String remarks = rs.getString("REMARKS");
                String column_def = rs.getString("COLUMN_DEF");
                int sql_data_type = rs.getInt("SQL_DATA_TYPE");
                int sql_datetime_sub = rs.getInt("SQL_DATETIME_SUB");
                int char_octet_length = rs.getInt("CHAR_OCTET_LENGTH");
                int ordinal_position = rs.getInt("ORDINAL_POSITION");
                String is_nullable = rs.getString("IS_NULLABLE");

                // 19列目以降はその他の値として取得する
                ArrayList others = new ArrayList();
                // The names read above fill the standard positions 1 to 18, with position 8,
                // BUFFER_LENGTH, skipped, so from 19 on come any further columns the driver
                // returns, kept in position order.
                for (int i = 19; i <= rs.getMetaData().getColumnCount(); i++) {
                    others.add(rs.getObject(i));
                }

                ColumnInfo col = new ColumnInfo(table_cat, table_schem,
                        table_name, column_name, data_type, type_name,
                        column_size, decimal_digits, num_prec_radix, nullable,
                        remarks, column_def, sql_data_type, sql_datetime_sub,
                        char_octet_length, ordinal_position, is_nullable,
                        others);
                list.add(col);
            }

        }
        catch (SQLException e) {
            throw new DbException("カラム情報の取得に失敗しました", e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
        }

        // Runs only for Oracle with the column-comment option on: one parameterised query per
        // table reads its commented columns, with schemaPattern bound as the exact owner and
        // tableName as the exact name. Each comment replaces the remarks of the first ColumnInfo
        // with an equal name, compared case-sensitively; comments for names not in the list are
        // ignored.
        if (productName.equals(ORACLE) && useOracleColumnComments) {
            // Oracleの時はカラムコメントの取得を行う。
            String sql = "select * from SYS.ALL_COL_COMMENTS where OWNER=?"
                    + " and TABLE_NAME=?"
                    + " and COMMENTS is not null";
            PreparedStatement statement = null;
            // The earlier result set was already closed above; resetting rs stops the finally
            // below from closing it again if prepareStatement fails.
            rs = null;
            try {
                statement = conn.prepareStatement(sql);
                statement.setString(1, schemaPattern);
                statement.setString(2, tableName);
                outputLog(sql);
                rs = statement.executeQuery();
                while (rs.next()) {
                    String column_name = rs.getString("COLUMN_NAME");
                    String comments = rs.getString("COMMENTS");
                    for (int i = 0; i < list.size(); i++) {
                        ColumnInfo col = (ColumnInfo) list.get(i);
                        if (col.columnName.equals(column_name)) {
                            col.remarks = comments;
                            break;
                        }
                    }
                }
            }
            catch (SQLException e) {
                // As in connect, a comment failure is printed and the driver's remarks are kept.
                e.printStackTrace();
            }
            finally {
                if (rs != null) {
                    try {
                        rs.close();
                    }
                    catch (SQLException ex) {
                        // 何もしない
                    }
                }
                if (statement != null) {
                    try {
                        statement.close();
                    }
                    catch (SQLException ex) {
                        // 何もしない
                    }
                }
                // Ends the comment query's transaction when configured; a DbException from it
                // leaves the method and the column list is not returned.
                if (rollbackAfterQuery) {
                    rollback();
                }
            }
        }

        return list;
    }

    /**
     * テーブルの主キーの一覧を取得する。
     */
    public ArrayList getPrimaryKeyList(String catalog, String schemaPattern,
            String tableName) throws DbException {
        /**
         * int型とString型のペア。
         */
        class StrInt {
            /**
             * KEY_SEQ, the column's 1-based position within the key; the sort below orders by it.
             */
            final int num;

            final String str;

            StrInt(int num, String str) {
                this.num = num;
                this.str = str;
            }
        }

        // Returns the key's column names ordered by KEY_SEQ, an empty list when the table has no
        // primary key, and null when the metadata query fails, so callers must tell null from
        // empty.
        ArrayList list = new ArrayList();
        ResultSet rs = null;
        try {
            // getPrimaryKeys rows are ordered by column name, not by key position, hence the sort:
            // AREA with KEY_SEQ 2 and CODE with KEY_SEQ 1 come back as CODE, AREA.
            rs = meta.getPrimaryKeys(catalog, schemaPattern, tableName);

            while (rs.next()) {
                list.add(new StrInt(rs.getInt("KEY_SEQ"), rs
                        .getString("COLUMN_NAME")));
            }
            // KEY_SEQでソートする
            Collections.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    StrInt s1 = (StrInt) o1;
                    StrInt s2 = (StrInt) o2;
                    // Subtraction is enough here because key positions are small positive numbers.
                    return s1.num - s2.num;
                }
            });
            ArrayList result = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                StrInt s = (StrInt) list.get(i);
                result.add(s.str);
            }
            return result;

        }
        catch (SQLException e) {
            // The failure is printed and null is returned instead of a DbException, although the
            // method declares one.
            e.printStackTrace();
            return null;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
        }
    }

    /**
     * 全ての型情報一覧を取得する。
     */
    public ArrayList getTypeInfoList() throws DbException {
        // Builds one DbTypeInfo per row of the driver's type list, in the driver's order.
        // getTypeInfo returns the first entry for a data type, so when several type names share a
        // code the one listed first wins. getInt and getShort give 0, and getBoolean false, for
        // SQL NULL values.
        ArrayList list = new ArrayList();

        ResultSet rs = null;
        try {
            rs = meta.getTypeInfo();

            while (rs.next()) {
                DbTypeInfo info = new DbTypeInfo(rs.getString("TYPE_NAME"), rs
                        .getInt("DATA_TYPE"), rs.getInt("PRECISION"), rs
                        .getString("LITERAL_PREFIX"), rs
                        .getString("LITERAL_SUFFIX"), rs
                        .getString("CREATE_PARAMS"), rs.getShort("NULLABLE"), rs
                        .getBoolean("CASE_SENSITIVE"), rs
                        .getShort("SEARCHABLE"), rs
                        .getBoolean("UNSIGNED_ATTRIBUTE"), rs
                        .getBoolean("FIXED_PREC_SCALE"), rs
                        .getBoolean("AUTO_INCREMENT"), rs
                        .getString("LOCAL_TYPE_NAME"), rs
                        .getShort("MINIMUM_SCALE"), rs.getShort("MAXIMUM_SCALE"),
                        rs.getInt("SQL_DATA_TYPE"), rs
                                .getInt("SQL_DATETIME_SUB"), rs
                                .getInt("NUM_PREC_RADIX"));

                list.add(info);
            }
            return list;
        }
        catch (SQLException e) {
            e.printStackTrace();
            throw new DbException("メタデータから型情報の取得に失敗しました", e);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException ex) {
                    // 何もしない
                }
            }
        }
    }

    /**
     * Linear search for the first entry with the given java.sql.Types code. With no match, Oracle
     * DECIMAL gets a built entry appended to typeInfoList, so later lookups find it directly; any
     * other missing code returns null after an assert that fires only with assertions enabled.
     * typeInfoList must already be loaded by connect.
     */
    public DbTypeInfo getTypeInfo(int dataType) {
        for (int i = 0; i < typeInfoList.size(); i++) {
            DbTypeInfo info = (DbTypeInfo) typeInfoList.get(i);
            if (info.dataType == dataType) {
                return info;
            }
        }

        // OracleでDECIMAL型の型情報が無い場合は補って登録する。
        if (ORACLE.equals(productName) && dataType == Types.DECIMAL) {
            // The literal prefix and suffix are null, so getValueStr writes DECIMAL values without
            // quotes.
            DbTypeInfo info = new DbTypeInfo("DECIMAL", Types.DECIMAL, 1, null,
                    null, "(1)", (short) DatabaseMetaData.typeNullable, false,
                    (short) DatabaseMetaData.typeSearchable, false, true,
                    false, "NUMBER", (short) -84, (short) 127, 0, 0, 10);
            typeInfoList.add(info);
            return info;
        }
        assert false : dataType;
        return null;
    }

    /**
     * jdbcドライバのバージョンなどのドライバメタ情報を取得する。
     * 
     */
    public Object[][] getMetaDataProperties() {
        // Lists driver facts by calling, through reflection, each method declared on
        // DatabaseMetaData that takes no arguments and returns int, boolean or String; other
        // return types are skipped. The result has one row per listed method, holding its name at
        // index 0 and its value at index 1, in getDeclaredMethods order, which Java does not
        // specify.
        ArrayList names = new ArrayList();
        ArrayList values = new ArrayList();

        // 引数なしのメソッドをリフレクションで呼び出す
        final Method[] methods = DatabaseMetaData.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Object val = null;
            Method m = methods[i];
            try {
                final Class[] types = m.getParameterTypes();
                if (types.length > 0) {
                    continue;
                }
                Class retClass = m.getReturnType();
                if (retClass.equals(Integer.TYPE)) {
                    val = m.invoke(meta, null);
                }
                else if (retClass.equals(Boolean.TYPE)) {
                    val = m.invoke(meta, null);
                }
                else if (retClass.equals(String.class)) {
                    val = m.invoke(meta, null);
                }
                else {
                    continue;
                }
            }
            catch (Throwable e) {
                // 取得に失敗した場合はその内容を値とする。
                System.out.println(methods[i]);
                System.out.println(e);
                // Any throwable, including NullPointerException when meta is null because no
                // connection is open, becomes a failure text as the value, so the method still
                // appears in the list.
                val = "取得失敗:" + e.toString();
            }
            names.add(m.getName());
            values.add(val);
        }
        // The two lists have equal length, since each kept method adds one name and one value.
        Object[][] result = new Object[names.size()][2];
        for (int i = 0; i < names.size(); i++) {
            result[i][0] = names.get(i);
            result[i][1] = values.get(i);
        }
        return result;
    }

    /**
     * Returns the business name, so wherever this object is shown as text it appears under that
     * name.
     */
    public String toString() {
        return name;
    }

    /**
     * 値をSQLのリテラルの文字列にする。日付、文字列などで囲む型を区別する。
     */
    public String getValueStr(ColumnInfo col, Object value) {
        // Type info is looked up before the null check, so the column's data type must resolve
        // even for a null value. The text is value.toString() with each single quote doubled, so
        // O'Neil becomes O''Neil, then wrapped in the driver's literal prefix and suffix: with
        // both set to a single quote the result is 'O''Neil', while a number whose type has
        // neither comes back bare, such as 5.
        DbTypeInfo info = getTypeInfo(col.dataType);
        if (value == null) {
            return "NULL";
        }
        // 文字列リテラルの中の ' は '' にする。
        String text = value.toString().replaceAll("'", "''");
        String result = text;
        if (info.literalPrefix != null) {
            result = info.literalPrefix + result;
        }
        if (info.literalSuffix != null) {
            result = result + info.literalSuffix;
        }

        // For Oracle date and time types, including the four negative codes listed, and for
        // Postgres date, time and character types, a type lacking a prefix or a suffix is written
        // as the quoted text instead, replacing any one-sided prefix or suffix. A Timestamp value
        // then appears in its toString form, year-month-day then time with fractional seconds.
        if (ORACLE.equals(productName)) {
            switch (info.dataType) {
            case Types.TIMESTAMP:
            case Types.TIME:
            case Types.DATE:
            case -104:
            case -103:
            case -102:
            case -101:
                // 日付時刻型のとき
                if (info.literalPrefix == null || info.literalSuffix == null) {
                    result = "'" + text + "'";
                }
                break;
            }
        }
        else if (POSTGRES.equals(productName)) {
            switch (info.dataType) {
            case Types.TIMESTAMP:
            case Types.TIME:
            case Types.DATE:
            case Types.VARCHAR:
            case Types.CHAR:
                // DATE型や文字列のとき
                if (info.literalPrefix == null || info.literalSuffix == null) {
                    result = "'" + text + "'";
                }
                break;
            }
        }

        return result;
    }

    /**
     * カラムの型をSQLでの型の文字列で取得する。
     * 
     * @param col
     *            カラム情報
     * @return SQLでの型の文字列
     */
    public String getTypeStr(ColumnInfo col) {
        // DB2: the size suffix depends on the type's createParams text, which the driver may give
        // in English or Japanese. DECIMAL with size 10 and 2 digits gives DECIMAL(10,2), a LENGTH
        // type of size 40 gives VARCHAR(40), and any other createParams is printed and adds
        // nothing.
        if (DB2.equals(productName)) {
            DbTypeInfo type = getTypeInfo(col.dataType);

            // 例えばINTEGERはcreateParamsがnullのため、桁数はサポートしない。
            String typestr = col.typeName;
            if (type.createParams != null) {
                if (type.createParams.equals("PRECISION,SCALE")
                        || type.createParams.equals("精度,位取り")) {
                    typestr += "(" + col.columnSize + "," + col.decimalDigits
                            + ")";
                }
                else if (type.createParams.equals("LENGTH")
                        || type.createParams.equals("最大長")) {
                    typestr += "(" + col.columnSize + ")";
                }
                else {
                    // 未対応のcreateParams
                    System.out.println("???" + type.createParams);
                }
            }
            // Only the exact value YES counts as nullable, so an empty IS_NULLABLE, meaning
            // unknown, also yields NOT NULL.
            typestr += "YES".equals(col.isNullable) ? "" : " NOT NULL";
            return typestr;
        }
        else if (MYSQL.equals(productName)) {
            DbTypeInfo type = getTypeInfo(col.dataType);
            String typestr = col.typeName;
            // MySQL adds a length only when createParams is exactly (M): VARCHAR of size 255 gives
            // VARCHAR(255).
            if ("(M)".equals(type.createParams)) {
                typestr += "(" + col.columnSize + ")";
            }
            typestr += "YES".equals(col.isNullable) ? "" : " NOT NULL";
            return typestr;
        }
        else {
            String typestr = col.typeName;
            // Other products: the size is added when non-zero and the scale only when non-zero, so
            // NUMBER 10,0 gives NUMBER(10), NUMBER 10,2 gives NUMBER(10, 2), and a size of 0 adds
            // nothing. Unlike the DB2 and MySQL branches, type info is not consulted here.
            if (col.columnSize != 0) {
                typestr += "(" + col.columnSize
                // 桁なし数値などの場合はdecimalDigitsは0なので、コンマもつけないようにする
                        + (col.decimalDigits != 0 ? ", " + col.decimalDigits
                                : "") + ")";
            }
            typestr += "YES".equals(col.isNullable) ? "" : " NOT NULL";
            return typestr;
        }
    }

    /**
     * HTMLのリッチなツールチップを返す。
     */
    public String getToolTipText(TableInfo table, ColumnInfo info) {
        // Swing renders text starting with <html> as HTML, hence the tags. The first line comes
        // from getTypeStr, and a PK line is added only when getPrimaryKeySeq does not return -1;
        // field values are inserted as is.
        String msg = "<b>" + getTypeStr(info) + "</b><br>";
        int pk = table.getPrimaryKeySeq(info.columnName);
        if (pk != -1) {
            msg += "<b>PK</b>:" + pk + "<br>";
        }
        msg += "column:<b>" + info.columnName + "</b><br>" + "dataType:<b>"
                + info.dataType + "</b><br>" + "typeName:<b>" + info.typeName
                + "</b><br>" + "columnSize:<b>" + info.columnSize + "</b><br>"
                + "decimalDigits:<b>" + info.decimalDigits + "</b><br>"
                + "numPrecRadix:<b>" + info.numPrecRadix + "</b><br>"
                + "nullable:<b>" + info.nullable + "</b><br>" + "remarks:<b>"
                + info.remarks + "</b><br>" + "columnDefault:<b>"
                + info.columnDefault + "</b><br>" + "charOctetLength:<b>"
                + info.charOctetLength + "</b><br>" + "ordinalPosition:<b>"
                + info.ordinalPosition + "</b><br>" + "isNullable:<b>"
                + info.isNullable + "</b><br>" + "scopeCatalog:<b>"
                + info.scopeCatalog + "</b><br>" + "scopeSchema:<b>"
                + info.scopeSchema + "</b><br>" + "scopeTable:<b>"
                + info.scopeTable + "</b><br>" + "sourceDataType:<b>"
                + info.sourceDataType + "</b>";

        return "<html>" + msg + "</html>";
    }

    /**
     * HTMLのリッチなツールチップを返す。
     */
    public String getToolTipText(ResultInfo info) {
        // Lists each value passed to ResultInfo's constructor in createResultSetInfo, one per line
        // and in the same order.
        return "<html>" + "isAutoIncrement:<b>" + info.isAutoIncrement
                + "</b><br>" + "isCaseSensitive:<b>" + info.isCaseSensitive
                + "</b><br>" + "isSearchable:<b>" + info.isSearchable
                + "</b><br>" + "isCurrency:<b>" + info.isCurrency + "</b><br>"
                + "isNullable:<b>" + info.isNullable + "</b><br>"
                + "isSigned:<b>" + info.isSigned + "</b><br>"
                + "columnDisplaySize:<b>" + info.columnDisplaySize
                + "</b><br>" + "columnLabel:<b>" + info.columnLabel + "</b><br>"
                + "columnName:<b>" + info.columnName + "</b><br>"
                + "schemaName:<b>" + info.schemaName + "</b><br>"
                + "precision:<b>" + info.precision + "</b><br>" + "scale:<b>"
                + info.scale + "</b><br>" + "tableName:<b>" + info.tableName
                + "</b><br>" + "catalogName:<b>" + info.catalogName
                + "</b><br>" + "columnType:<b>" + info.columnType + "</b><br>"
                + "columnTypeName:<b>" + info.columnTypeName + "</b><br>"
                + "isReadOnly:<b>" + info.isReadOnly + "</b><br>"
                + "isWritable:<b>" + info.isWritable + "</b><br>"
                + "isDefinitelyWritable:<b>" + info.isDefinitelyWritable
                + "</b><br>" + "columnClassName:<b>" + info.columnClassName
                + "</b></html>";
    }

    /**
     * Finds the SchemaInfo in schemaList whose catalog and schema both compare equal through
     * SxTextUtilities.compareString, returning null when none does; createSchemaList must have run
     * first.
     */
    SchemaInfo getSchemaInfo(String catalog, String schema) {
        for (int i = 0; i < schemaList.size(); i++) {
            SchemaInfo s = (SchemaInfo) schemaList.get(i);
            if (SxTextUtilities.compareString(s.tableCatalog, catalog) == 0
                    && SxTextUtilities.compareString(s.tableSchema, schema) == 0) {
                return s;
            }
        }
        return null;
    }

    /**
     * Builds a rule for the SQL formatter from keywordCase and functionNames. The text is split on
     * newlines, empty lines and lines starting with ; are skipped, and each remaining line is cut
     * at spaces, commas and tabs: lines NVL, DECODE then ;note then TO_CHAR give NVL, DECODE and
     * TO_CHAR. An empty functionNames gives an empty array.
     */
    public BlancoSqlRule getBlancoSqlRule() {
        BlancoSqlRule rule = new BlancoSqlRule();
        rule.setKeywordCase(keywordCase);

        // 改行区切りで、その中はスペースor,区切り
        String[] lines = functionNames.split("\n");
        ArrayList funclist = new ArrayList();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() < 1 || lines[i].charAt(0) == ';') {
                continue;
            }
            StringTokenizer st = new StringTokenizer(lines[i], " ,\t");
            while (st.hasMoreTokens()) {
                funclist.add(st.nextToken());
            }
        }
        String[] funcs = (String[]) funclist.toArray(new String[funclist.size()]);
        rule.setFunctionNames(funcs);

        return rule;
    }

    /**
     * Appends to TordeDex.log in the working directory, opening and closing the file on
     * each call. It also writes to the application's log view, so the application object must
     * already exist. If the file cannot be opened, the error is printed and the log view is not
     * updated either.
     */
    public static void outputLog(String message) {
        // Each line starts with the time in formatter's pattern, then a space and the message; the
        // same text goes to the file and to the log view.
        String str = formatter.format(new Date()) + " " + message;
        File file = new File("TordeDex.log");
        PrintWriter out = null;
        try {
            // 追記
            out = new PrintWriter(new FileWriter(file, true));
            out.println(str);
            TordeDex.theApp.logView.append(str + "\n");

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
