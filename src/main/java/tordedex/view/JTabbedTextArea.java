/*
 * Manages a set of SQL editor tabs, each a JScrollPane whose viewport view is read back as a
 * JTextPane by the text accessors. New tabs share one key listener, get a numbered "SQL" title and
 * are selected at once. Removal always keeps at least one tab, and double-clicking a tab title
 * opens a dialog to rename it.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.model.VvDatabase;

import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import net.sourceforge.dalrevia.SxOptionPane;

public class JTabbedTextArea extends JTabbedPane{
    /**
     * Only ever grows, so numbers are not reused after removal: with SQL0 and SQL1 open, removing
     * SQL1 and adding again gives SQL2.
     */
    int count = 0;
    VvDatabase db;
    KeyListener keyListener;
    JTabbedTextArea(VvDatabase db,KeyListener keyListener){
        super(TOP, SCROLL_TAB_LAYOUT);        
        this.db = db;
        this.keyListener = keyListener;
        addMouseListener(new TabMouseListener());
    }
    public String getCurrentText(){
        if(getTabCount() == 0)
            return null; // 一つもタブが存在しない場合チェックを行う
        JScrollPane scroll = (JScrollPane)getSelectedComponent();
        JTextPane textarea = (JTextPane)scroll.getViewport().getView();
        return textarea.getText();
    }
    /**
     * Has no zero-tab check, so callers must ensure a tab is selected.
     */
    String getSelectedText(){
        JScrollPane scroll = (JScrollPane)getSelectedComponent();
        JTextPane textarea = (JTextPane)scroll.getViewport().getView();
        return textarea.getSelectedText();
    }
    public String getText(int index){
        JScrollPane scroll = (JScrollPane)getComponentAt(index);
        JTextPane area = (JTextPane)scroll.getViewport().getView();
        return area.getText();
    }
    public void addTextArea(String sql){
        SqlEditor editor = new SqlEditor(sql,db.getBlancoSqlRule(),TordeDex.theApp.doc.getFont());
        // The usage tooltip is attached only when the debug system property is set.
        if(System.getProperty("debug") != null ) editor.setToolTipText(
                                                        "<html>Shift+Enterで" +
                                                                "SQLを実行します。" +
                                                                "<br>" +
                                                                "末尾にセミコロンは不要です。</html>");        
        editor.addKeyListener(keyListener);
        addTab("SQL"+count,new JScrollPane(editor));
        // The new tab is always last, so this selects it.
        setSelectedIndex(getTabCount() - 1);
        count++;
    }
    public void removeTextArea(){
        // Keeps the pane from becoming empty, e.g. with one tab open nothing is removed.
        if(getTabCount() <= 1)
            return; // タブが一つしかない場合は削除しない
        
        removeTabAt(getSelectedIndex());
    }
    class TabMouseListener extends MouseAdapter{
        public void mouseClicked(MouseEvent e){
            System.out.println(e);
            if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
                int index = indexAtLocation(e.getX(),e.getY());
                // indexAtLocation returns -1 when the click misses every tab title.
                if(index == -1){
                    return; // 無効な領域
                }
                JTextField field = new JTextField(getTitleAt(index),10);
                int rc = SxOptionPane.showMessageDialog(JTabbedTextArea.this, 
                        field, "タブ名の編集", SxOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE, null);
                // Cancel or closing the dialog leaves the title unchanged.
                if(rc != SxOptionPane.OK){
                    return; // 確定されなかった場合は変更しない
                }
                String text = field.getText();
                // Only an empty string is rejected; a whitespace-only title is accepted.
                if(text.length() == 0){
                    SxOptionPane.showMessageDialog(JTabbedTextArea.this,
                            "1文字以上の文字列を入力してください。","タブ名の編集", 
                            SxOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE, null);
                    return;
                }
                setTitleAt(index, text);
            }
        }
    }
}
