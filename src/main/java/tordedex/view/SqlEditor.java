/*
 * A styled Swing text pane for editing SQL. It colours the whole text again after each insert or
 * removal, and it offers comment toggling, formatting and undo/redo actions. Document edits pass
 * through UndoableListener into the undo manager, or into replaceEdit while replaceText runs, so
 * replacing the whole text undoes in one step. Each insert or removal queues setHighlight, which
 * re-parses the full text with fParser and paints each token range with one of the shared
 * attribute sets. The three comment actions follow one pattern: they map the selection to a range
 * of lines, edit those lines, and rebuild the text through replaceText.
 */
package tordedex.view;

import tordedex.Global;
import tordedex.action.SqlExcludeCommentAction;
import tordedex.action.SqlFormatAction;
import tordedex.action.SqlUnformatAction;

import blanco.commons.sql.format.BlancoSqlConstants;
import blanco.commons.sql.format.BlancoSqlParser;
import blanco.commons.sql.format.BlancoSqlRule;
import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import net.sourceforge.dalrevia.SxAction;
import net.sourceforge.dalrevia.SxMouseAdapter;
import net.sourceforge.dalrevia.SxTextUtilities;
import net.sourceforge.dalrevia.SxUtilities;

/**
 * Extends JTextPane so that getDocument yields a StyledDocument, which setHighlight and the
 * listeners cast to.
 */
public class SqlEditor extends JTextPane
{
    static final int TAB_SIZE = 4;

    /**
     * One parser is reused for every highlight pass; each token it returns carries its offset into
     * the parsed text.
     */
    BlancoSqlParser fParser = new BlancoSqlParser();

    /**
     * Replacing the whole text with PLANE removes every attribute, because the static block sets
     * nothing on it; this clears the colours left by the previous pass.
     */
    static SimpleAttributeSet PLANE = new SimpleAttributeSet();
    static SimpleAttributeSet KEYWORD = new SimpleAttributeSet();
    static SimpleAttributeSet COMMENT = new SimpleAttributeSet();
    static SimpleAttributeSet VALUE = new SimpleAttributeSet();
    static SimpleAttributeSet NAME = new SimpleAttributeSet();
    static SimpleAttributeSet SQL89 = new SimpleAttributeSet();
    static SimpleAttributeSet SQL92 = new SimpleAttributeSet();
    static SimpleAttributeSet SQL99 = new SimpleAttributeSet();
    static SimpleAttributeSet SQL_FAMOUS = new SimpleAttributeSet();
    static SimpleAttributeSet UNKNOWN = new SimpleAttributeSet();

    /**
     * Handed to SqlFormatAction here and to the extra format action that each debug popup builds.
     */
    BlancoSqlRule rule;

    static {
        // Runs once when the class loads; these sets are static, so every editor shares them.
        // UNKNOWN is the only set given a background instead of a foreground colour.
        StyleConstants.setForeground(KEYWORD, Color.blue);
        StyleConstants.setForeground(COMMENT, new Color(0,128,0));
        StyleConstants.setForeground(VALUE, Color.red);
        StyleConstants.setBackground(UNKNOWN, Color.red);
        StyleConstants.setForeground(SQL89, new Color(255,0,255));
        StyleConstants.setForeground(SQL92, new Color(192,0,255));
        StyleConstants.setForeground(SQL99, new Color(96,0,255));
        StyleConstants.setForeground(SQL_FAMOUS, new Color(0,128,255));
    }

    /**
     * Receives the document's insert and remove edits; UndoAction and RedoAction read it for their
     * enabled state and menu name.
     */
    UndoManager undoManager = new UndoManager();
    /** replaceText の間だけ、その削除と挿入を受けて1つの編集にまとめる。 */
    CompoundEdit replaceEdit;

    /**
     * Each of these actions calls the other's updateStatus, and UndoableListener calls both, so
     * the constructor creates them before it attaches that listener.
     */
    RedoAction redoAction;
    UndoAction undoAction;

    SqlFormatAction sqlFormatAction;
    SqlCommentAction sqlCommentAction;
    SqlCommentAddAction sqlCommentAddAction;
    SqlCommentDeleteAction sqlCommentDeleteAction;
    SqlUnformatAction sqlUnformatAction;
    SqlExcludeCommentAction sqlExcludeCommentAction;

    /**
     * The order of steps matters: the text is set before the undo listener is attached, so loading
     * it never becomes an undo step, and the actions exist before any listener can call their
     * updateStatus.
     */
    public SqlEditor(String sql,BlancoSqlRule rule,Font font) {
        this.rule = rule;

        setText(sql);
        setFont(font);

        // The whole initial text starts out selected.
        selectAll();

        ActionMap amap = getActionMap();

        // Actions
        {
            redoAction = new RedoAction();
            undoAction = new UndoAction();

            sqlFormatAction = new SqlFormatAction(rule,this,false);
            sqlCommentAction = new SqlCommentAction();
            sqlCommentAddAction = new SqlCommentAddAction();
            sqlCommentDeleteAction = new SqlCommentDeleteAction();
            sqlUnformatAction = new SqlUnformatAction(this);
            sqlExcludeCommentAction = new SqlExcludeCommentAction(this);

            // Each action is stored under its class name, so other code can fetch it from the
            // action map with Class.getName().
            amap.put(undoAction.getClass().getName(),undoAction);
            amap.put(redoAction.getClass().getName(),redoAction);
            amap.put(sqlFormatAction.getClass().getName(),sqlFormatAction);
            amap.put(sqlCommentAction.getClass().getName(),sqlCommentAction);
            amap.put(sqlCommentAddAction.getClass().getName(),sqlCommentAddAction);
            amap.put(sqlCommentDeleteAction.getClass().getName(),sqlCommentDeleteAction);
            amap.put(sqlUnformatAction.getClass().getName(),sqlUnformatAction);
            amap.put(sqlExcludeCommentAction.getClass().getName(),sqlExcludeCommentAction);
        }

        {
            // Only undo, redo, format and comment toggle get key bindings here; the other actions
            // are reached through the popup menu.
            InputMap imap = getInputMap();
            imap.put(undoAction.getAcceleratorKey(),
                     undoAction);
            imap.put(redoAction.getAcceleratorKey(),
                     redoAction);
            imap.put(sqlFormatAction.getAcceleratorKey(),
                     sqlFormatAction);
            imap.put(sqlCommentAction.getAcceleratorKey(),
                     sqlCommentAction);            
        }

        // Cut, Copy, Paste
        {
            // These are the text pane's built-in editing actions; the accelerator and icon are set
            // only when absent, so values already present are kept.
            Action act_cut = amap.get("cut-to-clipboard");
            if (act_cut.getValue(Action.ACCELERATOR_KEY) == null) {
                act_cut.putValue(Action.ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_X,ActionEvent.CTRL_MASK));
            }
            if (act_cut.getValue(Action.SMALL_ICON) == null) {
                act_cut.putValue(Action.SMALL_ICON, Global.getImageIcon("/resources/eclipse_EditCut.png"));
            }
        }

        {
            Action act_copy = amap.get("copy-to-clipboard");
            if (act_copy.getValue(Action.ACCELERATOR_KEY) == null) {
                act_copy.putValue(Action.ACCELERATOR_KEY,
                       KeyStroke.getKeyStroke(KeyEvent.VK_C,ActionEvent.CTRL_MASK));
            }
            if (act_copy.getValue(Action.SMALL_ICON) == null) {
                act_copy.putValue(Action.SMALL_ICON, Global.getImageIcon("/resources/eclipse_EditCopy.png"));
            }
        }

        {
            Action act_paste = amap.get("paste-from-clipboard");
            if (act_paste.getValue(Action.ACCELERATOR_KEY) == null) {
                act_paste.putValue(Action.ACCELERATOR_KEY,
                       KeyStroke.getKeyStroke(KeyEvent.VK_V,ActionEvent.CTRL_MASK));
            }
            if (act_paste.getValue(Action.SMALL_ICON) == null) {
                act_paste.putValue(Action.SMALL_ICON, Global.getImageIcon("/resources/eclipse_EditPaste.png"));
            }
        }

        // Select All
        {
            // Select All gets only a Ctrl+A accelerator and no icon.
            Action act_selall = amap.get("select-all");
            if (act_selall.getValue(Action.ACCELERATOR_KEY) == null) {
                act_selall.putValue(Action.ACCELERATOR_KEY,
                            KeyStroke.getKeyStroke(KeyEvent.VK_A,ActionEvent.CTRL_MASK));
            }
        }

        Document doc = getDocument();
        // Attached after setText, so the initial text is not recorded for undo.
        doc.addUndoableEditListener(new UndoableListener());
        SxUtilities.addPopupMenuMouseListener(this);
        // Builds and shows the context menu on a popup trigger.
        addMouseListener(new PopupListener());

        {
            StyledDocument d = (StyledDocument) getDocument();
            // The first pass is queued, not run now; the document listener is added only
            // afterwards, so later inserts and removals schedule their own passes.
            invokeSetHighlight(d);
            d.addDocumentListener(new DocListener());
        }
    }

    /**
     * 全体を text に置き換える。削除と挿入を1つの編集にまとめ、1度の「元に戻す」で元の文字列に戻す。
     */
    void replaceText(String text)
    {
        // While replaceEdit is non-null, UndoableListener routes setText's removal and insertion
        // into it instead of into undoManager.
        replaceEdit = new CompoundEdit();
        setText(text);
        // end closes the compound, so one undo reverses both the removal and the insertion, and
        // one redo reapplies them.
        replaceEdit.end();
        undoManager.addEdit(replaceEdit);
        // Setting the field back to null makes later edits go straight to undoManager again.
        replaceEdit = null;
        // The listener refreshed the actions while the edits were still inside the compound, so
        // they are refreshed again now that it sits in the manager.
        undoAction.updateStatus();
        redoAction.updateStatus();
    }

    /**
     * Reads and re-parses the whole document on every call, so its cost grows with the document's
     * length, not with the size of the edit.
     */
    void setHighlight(StyledDocument doc)
    {
        String text = "";

        try {
            text = doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            e.printStackTrace();
            return;
        }

        ArrayList tokens;
        // If the parser throws, the method returns before the reset, so the previous colours stay
        // and the text is never left half painted.
        try {
            tokens = fParser.parse(text);
        } catch (RuntimeException e) {
            return;
        }

        // Wipes all attributes first; otherwise colours from tokens that were edited or removed
        // would stay behind.
        doc.setCharacterAttributes(0, text.length(), PLANE, true);

        for (int i = 0; i < tokens.size(); i++) {
            BlancoSqlToken t = (BlancoSqlToken) tokens.get(i);

            // The token's offset and the length of its string give the range to paint.
            int pos = t.getPos();
            String str = t.getString();

            switch (t.getType()) {
            case 0:
            case 1:
            case 6:
                // no highlighting
                break;
            case 2: // keyword
                // The lookup is case-sensitive, so the word is uppercased to match the constant
                // lists; binarySearch needs each list sorted in natural String order.
                str = str.toUpperCase();
                // The lists are tried in the order SQL89, SQL92, SQL99, famous words, so a word in
                // more than one list takes the colour of the first list that has it; a word found
                // in none gets KEYWORD.
                if (Arrays.binarySearch(BlancoSqlConstants.SQL89_RESERVED_WORDS, str) >= 0) {
                    doc.setCharacterAttributes(pos, str.length(), SQL89, true);
                } else if (Arrays.binarySearch(BlancoSqlConstants.SQL92_RESERVED_WORDS, str) >= 0) {
                    doc.setCharacterAttributes(pos, str.length(), SQL92, true);
                } else if (Arrays.binarySearch(BlancoSqlConstants.SQL99_RESERVED_WORDS, str) >= 0) {
                    doc.setCharacterAttributes(pos, str.length(), SQL99, true);
                } else if (Arrays.binarySearch(BlancoSqlConstants.SQL_FAMOUS_WORDS, str) >= 0) {
                    doc.setCharacterAttributes(pos, str.length(), SQL_FAMOUS, true);
                } else {
                    doc.setCharacterAttributes(pos, str.length(), KEYWORD, true);
                    System.out.println("keyword="+str);
                }

                break;
            case 3: // name
                doc.setCharacterAttributes(pos, str.length(), NAME, true);
                break;
            case 4: // value
                doc.setCharacterAttributes(pos, str.length(), VALUE, true);
                break;
            case 5: // comment
                doc.setCharacterAttributes(pos, str.length(), COMMENT, true);
                break;
            case 7: // unknown
                doc.setCharacterAttributes(pos, str.length(), UNKNOWN, true);
                break;
            // The assert fires only when assertions are enabled; otherwise a token of any other
            // type stays in the base style.
            default:
                // unknown type value
                assert(false) : t.getType();
                break;
            }
        }
    }

    /**
     * Painting is deferred because a document cannot be changed from inside its own
     * DocumentListener callback. Several quick edits queue several passes, and each pass reads the
     * text as it stands when it runs.
     */
    void invokeSetHighlight(final StyledDocument doc)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                setHighlight(doc);
            }
        });
    }

    /**
     * A standalone demo that opens a frame with sample SQL; the whole frame is built on the event
     * dispatch thread.
     */
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // Set before any component is created so the Metal look and feel picks up the
                // control font.
                System.setProperty("swing.plaf.metal.controlFont", "Dialog-12");
                JFrame frame = new JFrame("SQL Editor");

                BlancoSqlRule rule = new BlancoSqlRule();
                String sql = "-- サンプルです☆\nUPDATE\ntable1\nSET\ncol2 = 'ABC'\n,col3 = 123\nWHERE\ncol1 = 5;\nINSERT INTO table2 values(1,2,3);";
                Font font = new Font("Monospaced",Font.PLAIN,12);

                SqlEditor editor = new SqlEditor(sql,rule,font);
                editor.setBorder(new EmptyBorder(5,10,0,0));

                frame.getContentPane().add(new JScrollPane(editor));
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setSize(640,800);
                frame.setVisible(true);
            }
        });
    }

    /**
     * コメントの削除アクション
     */
    class SqlCommentDeleteAction extends SxAction
    {
        SqlCommentDeleteAction()
        {
            super("コメントの除去");
            putValue(Action.SHORT_DESCRIPTION, "コメントの除去");
            putValue(Action.LONG_DESCRIPTION, "コメントの除去");
            putValue(Action.SMALL_ICON, Global.getImageIcon("/resources/CommentDelete.png"));
        }

        /**
         * Removes one leading "--" from each line in the selected range, so "--a" becomes "a";
         * lines without it are left unchanged.
         */
        public void actionPerformed(ActionEvent event)
        {
            String text = getText();
            int start = getSelectionStart();
            int end = getSelectionEnd();

            // Index 0 of the result is used as the line number and index 1 as the column.
            int[] slinecol = SxTextUtilities.getLineColumnIndex(text,start);
            int[] elinecol = SxTextUtilities.getLineColumnIndex(text,end);
            int sline = slinecol[0];
            int eline = elinecol[0];
            if (elinecol[1] == 0 && sline < eline) {
                // 行頭にカーソルがある場合はその行は変更しない
                eline = eline -1;
            }

            System.out.println("sline="+sline+" eline="+eline);

            // The pieces are joined back with no separator, so the result keeps only the line
            // endings that the array elements carry.
            String[] lines = SxTextUtilities.splitLine(text);
            for (int i=sline;i<=eline;i++) {
                if (lines[i].startsWith("--")) {
                    lines[i] = lines[i].substring(2);
                }
            }

            text = "";
            for (int i=0;i<lines.length;i++) {
                text = text + lines[i];
            }

            // The entire document is replaced, so the selection is lost. The change reaches the
            // undo history as one edit.
            replaceText(text);            
        }

        /**
         * Left empty, so this action stays enabled whatever the selection is.
         */
        public void updateStatus()
        {
        }
    }

    /**
     * コメントの追加アクション
     */
    class SqlCommentAddAction extends SxAction
    {
        SqlCommentAddAction()
        {
            super("コメントの追加");
            putValue(Action.SHORT_DESCRIPTION, "コメントの追加");
            putValue(Action.LONG_DESCRIPTION, "コメントの追加");
            putValue(Action.SMALL_ICON, Global.getImageIcon("/resources/CommentAdd.png"));
        }

        /**
         * Prefixes each line in the range with "--", even lines that already have it, so "--a"
         * becomes "----a".
         */
        public void actionPerformed(ActionEvent event)
        {
            String text = getText();
            int start = getSelectionStart();
            int end = getSelectionEnd();

            int[] slinecol = SxTextUtilities.getLineColumnIndex(text,start);
            int[] elinecol = SxTextUtilities.getLineColumnIndex(text,end);
            int sline = slinecol[0];
            int eline = elinecol[0];
            if (elinecol[1] == 0 && sline < eline) {
                // 行頭にカーソルがある場合はその行は変更しない
                eline = eline -1;
            }

            System.out.println("sline="+sline+" eline="+eline);

            String[] lines = SxTextUtilities.splitLine(text);
            for (int i=sline;i<=eline;i++) {
                lines[i] = "--" + lines[i];
            }

            text = "";
            for (int i=0;i<lines.length;i++) {
                text = text + lines[i];
            }

            // The whole document is replaced as one undoable edit.
            replaceText(text);            
        }

        public void updateStatus()
        {
        }
    }

    /**
     * コメントの切り替えアクション
     */
    class SqlCommentAction extends SxAction
    {
        SqlCommentAction()
        {
            super("コメントの切り替え(L)");
            putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
            putValue(Action.SMALL_ICON, Global.getImageIcon("/resources/CommentAdd.png"));
            putValue(Action.SHORT_DESCRIPTION, "コメントの切り替え");
            putValue(Action.LONG_DESCRIPTION, "コメントの切り替え");
            // Ctrl+minus; the constructor binds it in the input map.
            putValue(Action.ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_MINUS,KeyEvent.CTRL_MASK));
        }

        /**
         * Toggles comments: if every line in the range starts with "--", one "--" is removed from
         * each; otherwise each line gets "--". For example, "--a" and "b" become "----a" and
         * "--b".
         */
        public void actionPerformed(ActionEvent event)
        {
            String text = getText();
            int start = getSelectionStart();
            int end = getSelectionEnd();

            int[] slinecol = SxTextUtilities.getLineColumnIndex(text,start);
            int[] elinecol = SxTextUtilities.getLineColumnIndex(text,end);
            int sline = slinecol[0];
            int eline = elinecol[0];
            if (elinecol[1] == 0 && sline < eline) {
                // 行頭にカーソルがある場合はその行は変更しない
                eline = eline - 1;
            }

            System.out.println("sline="+sline+" eline="+eline);

            String[] lines = SxTextUtilities.splitLine(text);
            boolean allComment = true;
            for (int i=sline;i<=eline;i++) {
                if (!lines[i].startsWith("--")) {
                    allComment = false;
                    break;
                }
            }

            if (allComment) {
                // 全部コメントの場合
                for (int i=sline;i<=eline;i++) {
                    lines[i] = lines[i].substring(2);
                }

            } else {
                // 非コメント行を含む場合は全行をコメント化
                for (int i=sline;i<=eline;i++) {
                    lines[i] = "--" + lines[i];
                }
            }

            text = "";
            for (int i=0;i<lines.length;i++) {
                text = text + lines[i];
            }

            replaceText(text);            
        }

        public void updateStatus()
        {
        }
    }


    private class RedoAction extends SxAction {
        final static String TITLE = "やり直し(R)";

        RedoAction()
        {
            super(TITLE);
            putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
            putValue(Action.SMALL_ICON, Global.redoIcon);
            putValue(Action.SHORT_DESCRIPTION, "やり直し");
            putValue(Action.LONG_DESCRIPTION, "やり直し");
            putValue(Action.ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_Y,KeyEvent.CTRL_MASK));
            updateStatus();
        }

        /**
         * Reapplying document edits fires DocListener, so the text is re-highlighted, but the
         * edits are not recorded again as new undo entries.
         */
        public void actionPerformed(ActionEvent e) {
            undoManager.redo();
            undoAction.updateStatus();
            updateStatus();
        }
        /**
         * Disabled when nothing can be redone, so a menu or key press does not reach redo with an
         * empty history. When enabled, the name becomes the manager's presentation name; when
         * disabled, it returns to TITLE.
         */
        public void updateStatus()
        {
            boolean canRedo = undoManager.canRedo();
            if (canRedo) {
                setEnabled(true);
                putValue(Action.NAME,undoManager.getRedoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME,TITLE);
            }
        }
    }  

    private class UndoAction extends SxAction {
        final static String TITLE = "元に戻す(U)";

        UndoAction()
        {
            super(TITLE);
            putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
            putValue(Action.SMALL_ICON, Global.undoIcon);
            putValue(Action.SHORT_DESCRIPTION, "元に戻す");
            putValue(Action.LONG_DESCRIPTION, "元に戻す");
            putValue(Action.ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_Z,KeyEvent.CTRL_MASK));
            // Runs at construction, when the manager is still empty, so the action starts out
            // disabled.
            updateStatus();
        }

        public void actionPerformed(ActionEvent e) {
            // The mirror of RedoAction: after undoing, both actions update, because an undo makes
            // redo possible.
            undoManager.undo();
            redoAction.updateStatus();
            updateStatus();
        }
        public void updateStatus()
        {
            boolean canUndo = undoManager.canUndo();
            if (canUndo) {
                setEnabled(true);
                putValue(Action.NAME,undoManager.getUndoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME,TITLE);
            }
        }
    }

    private class UndoableListener implements UndoableEditListener
    {
        public UndoableListener()
        {
        }
        /**
         * Every edit is cast to a document event, so only documents that emit DefaultDocumentEvent
         * edits are supported.
         */
        public void undoableEditHappened(UndoableEditEvent e) {
            System.out.println(e.getEdit().getClass());
            AbstractDocument.DefaultDocumentEvent event = (AbstractDocument.DefaultDocumentEvent) e.getEdit();
            // The attribute changes that setHighlight makes arrive as CHANGE events; skipping them
            // keeps colouring out of the undo history.
            if (event.getType() != DocumentEvent.EventType.CHANGE) {
                (replaceEdit != null ? replaceEdit : undoManager).addEdit(e.getEdit());
                undoAction.updateStatus();
                redoAction.updateStatus();
            }
        }
    }

    /**
     * Holds two full texts: undo puts back the text from before, and redo puts back the text from
     * after, each by replacing all the text.
     */
    class UndoEdit extends AbstractUndoableEdit {
        String before;
        String after;

        UndoEdit(String before,String after)
        {
            this.before = before;
            this.after = after;
        }

        public void undo()
        {
            setText(before);
        }

        public void redo()
        {
            setText(after);
        }
    }

    private class PopupListener extends SxMouseAdapter
    {
        /**
         * Builds a new menu on each popup, so the actions' names and enabled states are read when
         * it is shown. Undo, redo and the extra format action built with true appear only when the
         * "debug" system property is set to any value.
         */
        public void mousePopup(MouseEvent ev)
        {
            JPopupMenu popup = new JPopupMenu();
            if (System.getProperty("debug") != null) {
                popup.add(undoAction);
                popup.add(redoAction);
                popup.addSeparator();
            }
            SxUtilities.addMenuItems(SqlEditor.this,popup);

            popup.addSeparator();
            popup.add(sqlCommentAddAction);
            popup.add(sqlCommentDeleteAction);
            popup.addSeparator();
            popup.add(sqlFormatAction);
            popup.addSeparator();
            popup.add(sqlUnformatAction);
            popup.add(sqlExcludeCommentAction);

            if (System.getProperty("debug") != null) {
                popup.addSeparator();
                popup.add(new SqlFormatAction(rule,SqlEditor.this,true));
            }
            popup.show(SqlEditor.this,ev.getX(),ev.getY());
        }

        /**
         * The given name and mnemonic replace the action's own; the accelerator is copied only
         * when the action has one.
         */
        private JMenuItem createMenuItem(Action action,String name,int mnemonic,boolean status)
        {
            assert action != null;
            assert name != null;
            JMenuItem menu = new JMenuItem(action);
            menu.setText(name);
            menu.setMnemonic(mnemonic);
            menu.setEnabled(status);
            KeyStroke ks = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
            if (ks != null) {
                menu.setAccelerator(ks);
            }
            return menu;
        }

    }

    private class DocListener implements DocumentListener
    {
        public DocListener()
        {
        }

		public void insertUpdate(DocumentEvent e)
        {
            System.out.println(getText());
            System.out.println("insertUpdate(e)"+e);
            // Queued so that the pass runs after this notification ends.
            invokeSetHighlight((StyledDocument) e.getDocument());
        }

        public void removeUpdate(DocumentEvent e)
        {
            invokeSetHighlight((StyledDocument) e.getDocument());
        }

        /**
         * Left empty on purpose: the attribute changes made by setHighlight fire this callback,
         * and starting another pass here would make highlighting trigger itself over and over.
         */
        public void changedUpdate(DocumentEvent e)
        {
        }
    }
}
