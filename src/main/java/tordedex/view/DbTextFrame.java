/*
 * A text viewer window that can also hold bytes to save. The caller fills it with setText and may
 * attach bytes with setContent. SaveBinaryDataAction reads them back through getText and
 * getContent.
 */
package tordedex.view;

import tordedex.TordeDex;
import tordedex.action.SaveBinaryDataAction;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import net.sourceforge.dalrevia.SxUtilities;

/**
 * 文字列(メタデータ、CLOB、BLOBの16進ダンプ、生成したSQLなど)を表示するウィンドウ。
 * 名前をつけて保存では、バイナリの内容があればそれを、なければ文字列を保存する。
 */
public class DbTextFrame extends JFrame {
    JTextArea textarea = new JTextArea();

    /** 保存用のバイナリの内容。設定されていなければnull */
    byte[] content = null;

    /**
     * @param title ウィンドウのタイトル
     * @param editable 文字列を編集できるか
     */
    public DbTextFrame(String title, boolean editable) {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        textarea.setEditable(editable);
        // 16進ダンプの桁がそろうように等幅フォントにする
        Font font = TordeDex.theApp.doc.getFont();
        // Keeps the size of the document font but switches the family to monospaced.
        textarea.setFont(new Font("Monospaced", Font.PLAIN, font.getSize()));
        SxUtilities.addPopupMenuMouseListener(textarea);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.add(new SaveBinaryDataAction(TordeDex.theApp, this));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(textarea), BorderLayout.CENTER);

        setTitle(title);
        setSize(640, 480);
    }

    public void setText(String text) {
        textarea.setText(text);
        // Moves the caret to the start so a long text opens scrolled to the top and not to its
        // end.
        textarea.setCaretPosition(0);
    }

    public String getText() {
        return textarea.getText();
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
