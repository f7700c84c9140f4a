/*
 * Joins the SQL selected in a text pane into one line. The selection is tokenized with
 * BlancoSqlParser. Whitespace runs become one space or nothing, comment tokens are dropped and all
 * other known token types are copied as they are. The rebuilt text then replaces the selection.
 */
package tordedex.action;

import tordedex.TordeDex;

import blanco.commons.sql.format.BlancoSqlParser;
import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import net.sourceforge.dalrevia.SxAction;

/**
 * SQLを１行にするAction
 *
 */
public class SqlUnformatAction extends SxAction {
    /**
     * 対象のテキストペイン
     */
    final JTextPane pane;
    /**
     * コンストラクタ
     */
    public SqlUnformatAction(JTextPane pane) {
        super("選択された範囲を1行に");
        putValue(Action.SHORT_DESCRIPTION, "選択された範囲を1行にします(コメントは省きます)");
        putValue(Action.LONG_DESCRIPTION, "選択された範囲を1行にします(コメントは省きます)");
        this.pane = pane;
	}
    /**
     * 選択範囲のSQL文を１行にする
     */
    private void unformat() {
        String text = pane.getSelectedText();
        // With no selection or an empty one, the pane is left unchanged.
        if (text == null)
            return;
        if (text.length() == 0)
            return;

		ArrayList tokens = null;
        try {
			BlancoSqlParser parser = new BlancoSqlParser();
			tokens = parser.parse(text);
        } catch (RuntimeException e) {
            TordeDex.theApp.showMessage(pane, "SQLが不正と思われます", e, JOptionPane.ERROR_MESSAGE);
        	return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i=0;i<tokens.size();i++) {
			BlancoSqlToken t = (BlancoSqlToken)tokens.get(i);
			switch (t.getType()) {
        	case 0 : {
        		// 空白
            	if (i == 0) {
         			sb.append(t.getString());
            	} else if (((i >= 1) && (((BlancoSqlToken)tokens.get(i-1)).getType() == 1)) ||
            			((i < tokens.size()-1) && (((BlancoSqlToken)tokens.get(i+1)).getType() == 1))) {
            		// 前後のトークンが種別1の場合は空白を入れない
            	} else {
           		    sb.append(" ");
            	}
         		break;
            }
        	case 1 :
        	case 2 :
            case 3 :
            case 4 :
             	sb.append(t.getString());
         		break;
        
          	case 5 :
      	  	case 6 :
      	  		// コメントは省く。
      			break;
      			
   	 		default: 
   	 			// Any other token type fails only when assertions are enabled; otherwise that
   	 			// token is silently left out.
   	 			assert false : t.getType();
			}       	 	
        }
		pane.replaceSelection(sb.toString());
    }
	public void actionPerformed(ActionEvent ev) {
		unformat();
	}

    /**
     * 現在の状態を反映する
     */
    public void updateStatus() {
	}
}
