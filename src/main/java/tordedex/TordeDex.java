/*
 * Holds the single application object that owns the settings document, the SQL log view and the
 * list of open frames. main creates it on the Swing event thread and loads the settings through
 * initInstance. If that succeeds, main builds the tree frame, which later serves as the parent for
 * dialogs and connections. Each frame opened through these methods goes through openFrame, which
 * positions it, records it in frameList and removes it when its window closes. exitInstance closes
 * connections, saves the settings with a timed backup and stops the JVM.
 */
package tordedex;

import tordedex.model.DbData;
import tordedex.model.DbException;
import tordedex.model.DbLargeObject;
import tordedex.model.FavoriteSQL;
import tordedex.model.FavoriteTable;
import tordedex.model.ITableInfo;
import tordedex.model.SchemaInfo;
import tordedex.model.TableInfo;
import tordedex.model.VvDatabase;
import tordedex.model.VvDocument;
import tordedex.view.ConnectDialog;
import tordedex.view.DbExecuteFrame;
import tordedex.view.DbSqlFrame;
import tordedex.view.DbTableFrame2;
import tordedex.view.DbTextFrame;
import tordedex.view.DbTreeFrame;
import tordedex.view.DbTreeView;
import tordedex.view.SqlLogView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Array;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Struct;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import net.sourceforge.dalrevia.SxMessageBox;
import net.sourceforge.dalrevia.SxOptionPane;
import net.sourceforge.dalrevia.SxTextUtilities;

/**
 * たくさんの JFrame の管理をするクラス
 *
 * DbTreeFrame だけは、1つしか存在しない
 * 複数の DbXxxFrame が生成可能
 */
public class TordeDex {

  public static final String TITLE = "TordeDex";
  public static final String ASAN_DATABASE_BROWSER_FILE = "TordeDex.xml";
  public static final String VERTICAL_VIEWER_FILE = "VerticalViewer.xml";
  /**
   * main sets this once, before initInstance runs. openLargeObject calls through it rather than
   * through this.
   */
  public static TordeDex theApp;
  public static String args[];

  /**
   * This stays null until initInstance succeeds in main, and connect and openTableFrame use it
   * directly, so the tree frame must exist before they are called.
   */
  DbTreeFrame treeFrame = null;
  /**
   * Raw list of the JFrames opened through openFrame. Its size sets the vertical offset of the
   * next frame.
   */
  private ArrayList frameList = new ArrayList();
  public VvDocument doc = new VvDocument();
  public SqlLogView logView = null;

  private TordeDex() {
  }

  /**
   * Settings are loaded from TordeDex.xml, then VerticalViewer.xml, and otherwise from
   * properties. When main calls this, treeFrame is still null, so the error dialog has no parent
   * frame. Returning false makes main skip creating the tree frame.
   */
  public boolean initInstance(String args[]) {

    try {
      File file = new File(ASAN_DATABASE_BROWSER_FILE);
      File file2 = new File(VERTICAL_VIEWER_FILE);
      if (file.exists()) {
        this.doc.loadXml(file);
      } else if (file2.exists()) {
        this.doc.loadVerticalViewerXml(file2);
      } else {
        this.doc.loadProperties();
      }
      return true;
    } catch (DbException e) {
      showMessage(this.treeFrame, "設定ファイルの読み込みに失敗しました。", e, SxOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Only databases with a live connection are disconnected. A failed disconnect or save is printed
   * and the steps go on, so System.exit(0) still ends the program.
   */
  public void exitInstance() {
    //--- データベースとの接続を解除する。
    for (int i = 0; i < doc.databaseList.size(); ++i) {
      VvDatabase db = (VvDatabase) doc.databaseList.get(i);
      if (db.getConnection() != null) {
        try {
          db.disconnect();
        } catch (DbException e) {
          e.printStackTrace();
        }
      }
    }
    //--- 設定ファイルを保存する。
    try {
      File file = new File(ASAN_DATABASE_BROWSER_FILE);
      // The file is also written when it does not exist yet. A first run started from
      // VerticalViewer.xml or properties therefore leaves an TordeDex.xml behind.
      if (this.doc.isModified() || !file.exists()) {
        if (file.exists())  {
          //--- バックアップを作成する。
          SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmm");
          Date now = Calendar.getInstance().getTime();
          String bakname = "TordeDex" + f.format(now) + ".xml";
          file.renameTo(new File(bakname));
        }
        this.doc.storeXml(file);
      }

    } catch (DbException e) {
      e.printStackTrace();
    }
    System.exit(0);
  }

  /**
   * This is called from the window listener that openFrame adds. For a frame not in the list,
   * ArrayList.remove returns false and the list stays unchanged.
   */
  public void close(JFrame frame) {
    this.frameList.remove(frame);
  }

  public void openFrame(JFrame newFrame) {
    // Frames open at x 300, 20 pixels lower for each frame already listed, so with two open the
    // next goes to (300, 40). Closing frames shrinks the list, so a later frame can reuse a
    // position.
    newFrame.setLocation(300, this.frameList.size() * 20);
    this.frameList.add(newFrame);
    newFrame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e) {
        TordeDex.this.close((JFrame) e.getWindow());
      }
    });
    newFrame.setVisible(true);
  }

  public void openSqlFrame(VvDatabase db, String sql) throws DbException {
    DbSqlFrame newFrame = new DbSqlFrame(db);
    newFrame.addSqlTab(sql);
    // The query runs before openFrame, so a DbException from getRecordList leaves no frame
    // registered or shown.
    DbData data = db.getRecordList(sql);
    newFrame.updateData(data);
    openFrame(newFrame);
  }

  public void openSqlFrame(VvDatabase db, FavoriteSQL sql) throws DbException {
    DbSqlFrame newFrame = new DbSqlFrame(db);
    // Each SQL text gets its own tab, but only the first is executed and selected. With zero texts
    // the frame opens with no query run.
    for (int i = 0; i < sql.getCount(); ++i) {
      newFrame.addSqlTab(sql.getSql(i));
    }
    if (sql.getCount() > 0) {
      DbData data = db.getRecordList(sql.getSql(0));
      newFrame.updateData(data);
      newFrame.textarea.setSelectedIndex(0);
    }
    openFrame(newFrame);
  }

  public void openTableFrame(TableInfo table) throws DbException {
    DbTableFrame2 newFrame = new DbTableFrame2(table);
    openFrame(newFrame);
  }

  /**
   * Finds the database by name and connects it if needed. Then it finds the schema by catalog and
   * schema name, and the table by type and name. If the user cancels the login dialog, the method
   * returns without opening anything. Lookup failures are wrapped in a new DbException, so a
   * missing catalog or schema reaches the caller as the cause of the cannot-open message.
   */
  public void openTableFrame(FavoriteTable fav) throws DbException {
    VvDatabase db = null;
    for (int i = 0; i < doc.databaseList.size(); ++i) {
      VvDatabase d = (VvDatabase) doc.databaseList.get(i);
      // The first database with a matching name is used, and later ones with the same name are
      // never reached.
      if (d.name.equals(fav.dbName)) {
        db = d;
        break;
      }
    }
    if (db == null) {
      throw new DbException("接続先が存在しません:" + fav.dbName);
    } else {
      Connection conn = db.getConnection();
      if (conn == null) {
        try {
          boolean rc = this.connect(db);
          if (!rc) {
            return;
          }
          conn = db.getConnection();
          assert conn != null;
          //--- 枝を作る。
          DbTreeView dbtree = this.treeFrame.getTree();
          DefaultMutableTreeNode dbnode = dbtree.getNodeByUserObject(db);
          dbtree.接続したので枝を作る(dbnode, db);
        } catch (DbException e) {
          throw new DbException("データベースの接続に失敗しました", e);
        }
      }
      //--------------------------------------------------
      try {
        //--- スキーマを取得する。
        SchemaInfo schema = null;
        ArrayList list = db.getSchemaInfoList();
        for (int i = 0; i < list.size(); ++i) {
          SchemaInfo s = (SchemaInfo) list.get(i);
          if (SxTextUtilities.equalsString(fav.tableCatalog, s.getCatalogName())
            && SxTextUtilities.equalsString(fav.tableSchema, s.getSchemaName())) {
            schema = s;
            break;
          }
        }
        if (schema == null) {
          throw new DbException("そのようなカタログ/スキーマは存在しません。catalog=" + fav.tableCatalog + " schema=" + fav.tableSchema);
        }
        //--- テーブルを取得して開く。
        TableInfo table = schema.getTableTypeInfo(fav.tableType).getTableInfo(fav.tableName);
        openTableFrame(table);
      } catch (DbException ex) {
        throw new DbException("テーブルを開くことができません", ex);
      }
    }
  }

  public void openExecuteFrame(VvDatabase db) {
    DbExecuteFrame newFrame = new DbExecuteFrame(db);
    openFrame(newFrame);
  }

  public void openTextFrame(final String title, final String text, boolean editable) throws DbException {
    DbTextFrame newFrame = new DbTextFrame(title, editable);
    newFrame.setText(text);
    openFrame(newFrame);
  }

  public void openBinaryFrame(final String title, final byte[] data) throws DbException {
    String text = SxTextUtilities.dump(data);
    DbTextFrame newFrame = new DbTextFrame(title, false);
    newFrame.setText(text);
    newFrame.setContent(data);
    openFrame(newFrame);
  }

  /**
   * Acts only on DbLargeObject values and ignores any other data. If the value was released, a
   * TableInfo lets the user fetch the column again through db.getColumnValue, whose result is cast
   * to DbLargeObject. Other table kinds only get an error message. The title stays that of the
   * first object. A String opens a read-only text frame, and a byte[] opens a frame showing
   * SxTextUtilities.dump output. Struct attributes and their array elements are only printed to
   * standard output.
   */
  public void openLargeObject(Object data, ITableInfo tableInfo, Object[] rec, int row) throws DbException {
    if (data instanceof DbLargeObject) {
      DbLargeObject lob = (DbLargeObject) data;
      String title = lob.title;
      data = lob.getValue();
      if (data == null) {
        //--- DbLargeObject の内容が解放されていた場合。
        if (!(tableInfo instanceof TableInfo)) {
          theApp.showMessage(
            this.treeFrame,
            "メモリ不足のため、データは解放されました。",
            null,
            SxOptionPane.OK_OPTION,
            JOptionPane.ERROR_MESSAGE);
          return;
        }
        int rc = theApp.showMessage(
          this.treeFrame,
          "メモリ不足のため、データは解放されました。\n再検索しますか？",
          null,
          SxOptionPane.OK_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE);
        // Any answer other than OK cancels the new query.
        if (rc != SxOptionPane.OK) {
          return;
        }
        TableInfo table = (TableInfo) tableInfo;
        Object obj = table.db.getColumnValue(table, rec, row);
        if (obj == null) {
          theApp.showMessage(this.treeFrame, "NULL です。", null, SxOptionPane.OK_OPTION, JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        lob = (DbLargeObject) obj;
        data = lob.getValue();
      }
      try {
        if (data instanceof String) {
          theApp.openTextFrame(title, (String) data, false);
        } else if (data instanceof byte[]) {
          theApp.openBinaryFrame(title, (byte[]) data);
        } else if (data instanceof Struct) {
          Struct struct = (Struct) data;
          System.out.println("SQLTypeName="+struct.getSQLTypeName());
          Object[] objs = struct.getAttributes();
          for (int i = 0; i < objs.length; i++) {
            System.out.println("["+i+"]="+objs[i]);
            if (objs[i] != null) {
              if (objs[i] instanceof Array) {
                Array ary = (Array) objs[i];
                System.out.println("BaseTypeName="+ary.getBaseTypeName());
                System.out.println("getArray()="+ary.getArray());
                if (ary.getArray() instanceof Object[]) {
                  Object[] o = (Object[]) ary.getArray();
                  for (int j = 0; j < o.length; j++) {
                    System.out.println("o["+j+"]="+o[j]);
                  }
                }
              }
            }
          }
        } else {
          System.out.println(data);
        }
      } catch (SQLException e) {
        // Struct.getAttributes and Array.getArray throw SQLException, which is passed on to
        // callers wrapped in a DbException.
        throw new DbException("LargeObjectの値の取得に失敗しました。", e);
      }
    }
  }

  /**
   * 指定されたデータベースに接続をする。
   */
  public boolean connect(VvDatabase db) throws DbException {
    // The stored credentials are used unless the database asks for the login dialog. Cancelling
    // that dialog returns false with no connection attempt.
    String user = db.user;
    String pass = db.password;
    if (db.isShowLoginDialog) {
      ConnectDialog dialog = new ConnectDialog();
      dialog.setDatabase(db);
      int ret = JOptionPane.showConfirmDialog(this.treeFrame, dialog, "データベースへの接続", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if (ret != JOptionPane.OK_OPTION) {
        return false;
      }
      user = dialog.getUser();
      pass = dialog.getPass();
    }
    // The finally block restores the cursor and refreshes the main frame even when db.connect
    // throws. The exception still reaches the caller.
    try {
      this.treeFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      db.connect(user, pass);
      return true;
    } finally {
      this.treeFrame.setCursor(Cursor.getDefaultCursor());
      this.treeFrame.updateMainFrame();
    }
  }

  public List getFrameList() {
    return this.frameList;
  }
  public DbTreeFrame getTreeFrame() {
      return this.treeFrame;
  }

  public int showMessage(
    Component parent,
    String message,
    Throwable t,
    int optionType,
    int messageType)
  {
    // With assertions enabled, a call from any thread other than the event thread fails here. The
    // return value is the option that SxMessageBox reports.
    assert SwingUtilities.isEventDispatchThread();
    return SxMessageBox.show(parent, TITLE, message, t, optionType, messageType);
  }

  public int showMessage(
    Component parent,
    String message,
    Throwable t,
    int messageType)
  {
    assert SwingUtilities.isEventDispatchThread();
    // OK_OPTION is the default for this overload.
    return this.showMessage(parent, message, t, SxOptionPane.OK_OPTION, messageType);
  }

  public void invokeShowMessage(
    final Component parent,
    final String message,
    final Throwable t,
    final int optionType,
    final int messageType)
  {
    // Meant for callers off the event thread. invokeAndWait blocks until the dialog closes and
    // throws an Error if called on the event thread itself. The chosen option is discarded, and an
    // interruption or a failure inside the dialog is only printed.
    try {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          SxMessageBox.show(parent, TITLE, message, t, optionType, messageType);
        }
      });

    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * アプリケーションのエントリーポイント
   */
  public static void main(String args[]) throws DbException {
    // The Metal control font must be set before the first Swing component is created, or it does
    // not apply.
    System.setProperty("swing.plaf.metal.controlFont", "Dialog-12");
    // The whole startup runs on the event thread, which the assertion in showMessage requires when
    // initInstance reports a load failure.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        TordeDex.args = args;
        theApp = new TordeDex();
        if (theApp.initInstance(args)) {
          // If initInstance returned false, neither the tree frame nor the log view is created.
          theApp.treeFrame = new DbTreeFrame(theApp);
          theApp.treeFrame.updateMainFrame();
          theApp.logView = new SqlLogView();
        }
      }
    });
  }
}
