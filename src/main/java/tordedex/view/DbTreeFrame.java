/*
 * The main window, built once with the TordeDex instance. It makes the two tree tabs and one set
 * of actions shared by the menus and the toolbar. updateMainFrame recomputes which actions are
 * enabled from the visible tab, its selection and the database's connection state, and it runs on
 * every tab change. Closing the window goes through exitInstance and not straight to dispose.
 */
package tordedex.view;

import tordedex.Global;
import tordedex.TordeDex;
import tordedex.action.AsanDebugAction;
import tordedex.action.CloseAllFrameAction;
import tordedex.action.CountListAction;
import tordedex.action.CreateDdlAction;
import tordedex.action.DatabaseAddAction;
import tordedex.action.DatabaseConnectAction;
import tordedex.action.DatabaseDeleteAction;
import tordedex.action.DatabaseDisconnectAction;
import tordedex.action.DatabaseMetadataAction;
import tordedex.action.DatabasePropertyAction;
import tordedex.action.DatabaseRefreshAction;
import tordedex.action.ExitAction;
import tordedex.action.OpenDatabaseDefinitionAction;
import tordedex.action.OpenExecuteFrameAction;
import tordedex.action.OpenSqlFrameAction;
import tordedex.action.OpenTableAction;
import tordedex.action.OpenTableDefinitionAction;
import tordedex.action.OptionAction;
import tordedex.action.SqlLogViewAction;
import tordedex.model.FavoriteGroup;
import tordedex.model.FavoriteTable;
import tordedex.model.VvDatabase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sourceforge.dalrevia.SxAboutDialog;

/**
 * メインウィンドウ。データベースのツリー (タブ0) とお気に入りのツリー (タブ1)、
 * メニューバーとツールバーを持つ。閉じるとアプリケーションを終了する。
 */
public class DbTreeFrame extends JFrame {

    /**
     * Passed to every tree and action that needs the application, and used by the close handler.
     */
    final TordeDex tools;

    /** 0 がデータベースのツリー、1 がお気に入りのツリー。 */
    public JTabbedPane tab = new JTabbedPane();
    DbTreeView tree;
    FavoriteTree favTree;

    public Action databaseAddAction;
    public Action databaseConnectAction;
    public Action databaseDisconnectAction;
    public Action databaseMetadataAction;
    public Action databaseRefreshAction;
    public Action databaseDeleteAction;
    public Action databasePropertyAction;
    public Action openTableAction;
    public Action openSqlFrameAction;
    public Action openExecuteFrameAction;
    public Action countListAction;
    public Action createDdlAction;
    public Action openTableDefinitionAction;
    public Action openDatabaseDefinitionAction;
    public Action optionAction;
    public Action closeAllFrameAction;
    public Action exitAction;
    public Action sqlLogViewAction;
    public Action aboutAction;

    /**
     * この間 theApp.getTreeFrame() はまだ null なので、ツリーの選択を変えてはいけない。
     */
    public DbTreeFrame(TordeDex tools) {
        super(TordeDex.TITLE);
        this.tools = tools;
        setIconImage(Global.getImage("/resources/database.png"));

        // The trees are built before the actions because openExecuteFrameAction is given the
        // database tree.
        tree = new DbTreeView(tools);
        favTree = new FavoriteTree(tools);
        tab.addTab("データベース", Global.rootIcon, new JScrollPane(tree));
        tab.addTab("お気に入り", Global.favoriteIcon, new JScrollPane(favTree));

        databaseAddAction = new DatabaseAddAction(tools);
        databaseConnectAction = new DatabaseConnectAction(tools);
        databaseDisconnectAction = new DatabaseDisconnectAction(tools);
        databaseMetadataAction = new DatabaseMetadataAction(tools);
        databaseRefreshAction = new DatabaseRefreshAction(tools);
        databaseDeleteAction = new DatabaseDeleteAction(tools);
        databasePropertyAction = new DatabasePropertyAction(tools);
        openTableAction = new OpenTableAction(tools);
        openSqlFrameAction = new OpenSqlFrameAction(tools);
        openExecuteFrameAction = new OpenExecuteFrameAction(tools, tree);
        countListAction = new CountListAction(tools);
        createDdlAction = new CreateDdlAction(tools);
        openTableDefinitionAction = new OpenTableDefinitionAction(tools);
        openDatabaseDefinitionAction = new OpenDatabaseDefinitionAction(tools);
        optionAction = new OptionAction(tools);
        closeAllFrameAction = new CloseAllFrameAction(tools);
        exitAction = new ExitAction(tools);
        sqlLogViewAction = new SqlLogViewAction();
        aboutAction = new AboutAction();

        //--- メニュー
        JMenuBar menubar = new JMenuBar();
        JMenu file = new JMenu("ファイル(F)");
        file.setMnemonic(KeyEvent.VK_F);
        file.add(optionAction);
        file.add(closeAllFrameAction);
        file.addSeparator();
        file.add(exitAction);
        menubar.add(file);

        JMenu database = new JMenu("データベース(D)");
        database.setMnemonic(KeyEvent.VK_D);
        database.add(databaseAddAction);
        database.addSeparator();
        database.add(databaseConnectAction);
        database.add(databaseDisconnectAction);
        database.addSeparator();
        database.add(databaseMetadataAction);
        database.add(openDatabaseDefinitionAction);
        database.addSeparator();
        database.add(databaseRefreshAction);
        database.addSeparator();
        database.add(databaseDeleteAction);
        database.add(databasePropertyAction);
        menubar.add(database);

        JMenu table = new JMenu("テーブル(T)");
        table.setMnemonic(KeyEvent.VK_T);
        table.add(openTableAction);
        table.add(openSqlFrameAction);
        table.add(openExecuteFrameAction);
        table.addSeparator();
        table.add(countListAction);
        table.add(openTableDefinitionAction);
        table.add(createDdlAction);
        menubar.add(table);

        JMenu view = new JMenu("表示(V)");
        view.setMnemonic(KeyEvent.VK_V);
        // The check box follows the action's SELECTED_KEY, which updateMainFrame sets from whether
        // the log window is visible.
        view.add(new JCheckBoxMenuItem(sqlLogViewAction));
        menubar.add(view);

        JMenu help = new JMenu("ヘルプ(H)");
        help.setMnemonic(KeyEvent.VK_H);
        help.add(aboutAction);
        // デバッグ用は -Ddebug のときだけ
        if (System.getProperty("debug") != null) {
            help.addSeparator();
            help.add(new AsanDebugAction());
        }
        menubar.add(help);
        setJMenuBar(menubar);

        //--- ツールバー
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.add(databaseAddAction);
        toolbar.add(databaseDeleteAction);
        toolbar.add(databasePropertyAction);
        toolbar.add(databaseRefreshAction);
        toolbar.addSeparator();
        toolbar.add(openTableAction);
        toolbar.add(openSqlFrameAction);
        toolbar.add(openExecuteFrameAction);
        toolbar.addSeparator();
        toolbar.add(sqlLogViewAction);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(tab, BorderLayout.CENTER);

        // タブを切り替えたら、そのタブの選択でメニューを更新する。
        tab.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateMainFrame();
            }
        });

        // 閉じるボタンは終了メニューと同じ。
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DbTreeFrame.this.tools.exitInstance();
            }
        });

        setSize(new Dimension(420, 600));
        // The frame becomes visible here, at the end of construction and before the caller has
        // stored it.
        setVisible(true);
    }

    public DbTreeView getTree() {
        return tree;
    }

    public FavoriteTree getFavTree() {
        return favTree;
    }

    /**
     * 現在のタブ、選択、接続の状態から各アクションの有効/無効を更新する。
     */
    public void updateMainFrame() {
        // When the favorites tab is shown, every database-tab flag stays false, so database
        // actions depend only on the database tab's selection.
        boolean dbTab = tab.getSelectedIndex() == 0;
        VvDatabase db = null;
        boolean dbNode = false;
        boolean connected = false;
        boolean table = false;
        boolean tables = false;
        boolean favTable = false;
        boolean favGroup = false;
        if (dbTab) {
            // The two lookups differ. Connect needs a non-null result from the false lookup, while
            // delete and properties need the true lookup.
            db = tree.getSelectedDatabase(true);
            dbNode = tree.getSelectedDatabase(false) != null;
            connected = db != null && db.getConnection() != null;
            table = tree.getSelectedTableInfo() != null;
            // スキーマ、フォルダ、テーブルの階層
            tables = connected && tree.getSelectionPath().getPathCount() > DbTreeView.NODE_DEPTH_DB;
        } else {
            Object obj = favTree.getSelectionNodeObject();
            favTable = obj instanceof FavoriteTable;
            favGroup = obj instanceof FavoriteGroup;
        }
        // Connect is offered only for a database that is not yet connected, and delete only while
        // it is disconnected.
        databaseConnectAction.setEnabled(dbNode && !connected);
        databaseDisconnectAction.setEnabled(connected);
        databaseMetadataAction.setEnabled(connected);
        databaseRefreshAction.setEnabled(connected);
        databaseDeleteAction.setEnabled(db != null && !connected);
        databasePropertyAction.setEnabled(db != null);

        // Opening works from a table in either tab. Counting and DDL also accept a favorites group
        // or, in the database tree, any selection deeper than the database node.
        openTableAction.setEnabled(table || favTable);
        openSqlFrameAction.setEnabled(table || favTable);
        openExecuteFrameAction.setEnabled(table || favTable);
        countListAction.setEnabled(tables || favTable || favGroup);
        createDdlAction.setEnabled(tables || favTable || favGroup);
        // Table definitions from the database tree need a live connection, but a favorite table is
        // enough on the other tab.
        openTableDefinitionAction.setEnabled((connected && table) || favTable);
        openDatabaseDefinitionAction.setEnabled(connected || favTable);

        // ログ画面はメインウィンドウの後に作られるので、最初は null。
        sqlLogViewAction.putValue(Action.SELECTED_KEY,
                Boolean.valueOf(tools.logView != null && tools.logView.isVisible()));

        // 接続の状態でデータベースのアイコンが変わる。
        tree.repaint();
    }

    /**
     * バージョン情報 (AnimationPanel と Java VM の情報) を表示する。
     */
    class AboutAction extends AbstractAction {
        AboutAction() {
            super("バージョン情報(A) ...");
            putValue(MNEMONIC_KEY, new Integer('A'));
        }

        public void actionPerformed(ActionEvent e) {
            // The animation runs on its own thread, which starts before the modal dialog opens,
            // because showMessageDialog blocks until the dialog is closed.
            AnimationPanel animation = new AnimationPanel();
            animation.setPreferredSize(new Dimension(480, 240));
            JTabbedPane about = new JTabbedPane();
            about.addTab(TordeDex.TITLE, animation);
            about.addTab("Java VM", SxAboutDialog.createJavaVmPanel());
            new Thread(animation).start();
            JOptionPane.showMessageDialog(DbTreeFrame.this, about, TordeDex.TITLE + " について", JOptionPane.PLAIN_MESSAGE);
        }
    }
}
