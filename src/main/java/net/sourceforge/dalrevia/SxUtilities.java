/*
 * Static Swing helpers: measuring text bounds, building a cut, copy and paste context menu from a
 * text component's action map, wiring undo and redo to Ctrl+Z and Ctrl+Y, and finding a component
 * by name in a component tree. setUndoRedoAction stores its actions under the keys "Undo" and
 * "Redo". addMenuItems looks up those same keys, so calling it first adds undo and redo entries to
 * popups opened through addPopupMenuMouseListener. The popup is rebuilt on each trigger, so its
 * enabled states follow the component's current editability and undo history.
 */
package net.sourceforge.dalrevia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

public class SxUtilities {

	/**
	 * Graphics from a 1x1 image, shared by all calls, lets text be measured when no on-screen
	 * Graphics2D is given.
	 */
	static Graphics2D image_g2 = new BufferedImage(1,1,java.awt.image.BufferedImage.TYPE_4BYTE_ABGR).createGraphics();


	/**
	 * Returns bounds measured from the baseline origin: y is minus the ascent and height is ascent
	 * plus descent. For example, ascent 10, descent 3 and advance 50 give (0, -10, 50, 13). A null
	 * g2 falls back to image_g2, and text must not be empty.
	 */
	public static Rectangle2D.Float getTextRectangle(Graphics2D g2, String text, Font font) {
		
		if ( g2 == null ) g2 = image_g2;
		assert text != null && text.length() > 0 : text;
		
		final FontRenderContext frc = g2.getFontRenderContext();
		final TextLayout tl = new TextLayout(text, font, frc);
		return new Rectangle2D.Float(
				0,
				-tl.getAscent(),
				tl.getAdvance(),
				tl.getAscent() + tl.getDescent());
	}

	/**
	 * 指定したコンポーネントのActionMapを元に、JMenuItemのリストを作成。
	 *
	 * @param comp メニューアイテムを作成されるコンポーネント
	 * @param popup メニューアイテムを追加される JPopupMenu
	 */
	public static void addMenuItems(JTextComponent comp, JPopupMenu popup) {
		assert comp != null;
		assert popup != null;
		
		final ActionMap map = comp.getActionMap();
		final boolean isEditable = comp.isEditable();

		// Password fields get only paste and select-all, with no cut or copy.
		if (comp instanceof JPasswordField) {
			popup.add(createMenuItem(map.get( "paste-from-clipboard" ),
				"貼り付け(P)", KeyEvent.VK_P, isEditable ));
			popup.addSeparator();
			popup.add(createMenuItem(map.get( "select-all" ),
				"すべて選択(A)", KeyEvent.VK_A, true ));

		} else {
			final Action undo = map.get("Undo");
			final Action redo = map.get("Redo");

			// A separator is added only when at least one of undo or redo is registered, so the
			// menu never starts with a separator.
			if (undo != null || redo != null) {
				if (undo != null) {
					popup.add(createMenuItem(undo,
						"元に戻す(U)", KeyEvent.VK_U, isEditable ));
				}
				if (redo != null) {
					popup.add(createMenuItem(redo,
						"やり直し(R)", KeyEvent.VK_R, isEditable ));
				}
				popup.addSeparator();
			}

			popup.add(createMenuItem(map.get( "cut-to-clipboard" ),
				"切り取り(T)", KeyEvent.VK_T, isEditable ));
			// Copy and select-all stay enabled on read-only components because they don't change
			// the text. Cut, paste, undo and redo follow isEditable.
			popup.add(createMenuItem(map.get( "copy-to-clipboard" ),
				"コピー(C)", KeyEvent.VK_C, true ));
			popup.add(createMenuItem(map.get( "paste-from-clipboard" ),
				"貼り付け(P)", KeyEvent.VK_P, isEditable ));
			popup.addSeparator();
			popup.add(createMenuItem(map.get( "select-all" ),
				"すべて選択(A)", KeyEvent.VK_A, true ));

		}
	}

	/**
	 * JMenuItemオブジェクトを生成して返す。
	 * 
	 * @param action TextComponentのActionオブジェクト
	 * @param text Menuに表示する内容
	 * @param mnemonic Menuのニーモニック
	 * @param enable Menuの可否状態。true=可、false=不可
	 * @return JMenuItem
	 */
	private static JMenuItem createMenuItem(Action action, String text, int mnemonic, boolean enable) {
		assert action != null;
		assert text != null;

		// Setting the text after building from the action replaces the action's name as the label.
		// The accelerator is copied so the item shows the action's shortcut.
		JMenuItem menu = new JMenuItem(action);
		menu.setText(text);
		menu.setMnemonic(mnemonic);
		// A disabled action (undo with nothing to undo) keeps its item disabled.
		menu.setEnabled(enable && action.isEnabled());

		final KeyStroke ks = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		if( ks != null ) menu.setAccelerator(ks);

		return menu;
	}

	public static void addPopupMenuMouseListener(JTextComponent comp) {
		assert comp != null;
		
		comp.addMouseListener( new TextComponentMouseListener(comp) );
	}

	static class TextComponentMouseListener extends MouseAdapter {
		final JTextComponent comp;

		TextComponentMouseListener(JTextComponent comp) {
			assert comp != null;
			this.comp = comp;
		}
		
		public void mousePressed(MouseEvent ev) {
			// Press and release are both tested because the popup trigger arrives on different
			// events on different platforms.
			if ( ev.isPopupTrigger() ) showPopupMenu(ev);
		}

		public void mouseReleased(MouseEvent ev) {
			if ( ev.isPopupTrigger() ) showPopupMenu(ev);
		}

		private void showPopupMenu(MouseEvent ev) {
			// A fresh popup is built on each trigger so item states reflect the current moment.
			final JPopupMenu popup = new JPopupMenu();
			
			addMenuItems(comp, popup);
			
			popup.show(comp, ev.getX(), ev.getY());
		}
	}


	public static void setUndoRedoAction(JTextComponent comp) {

		SxUndoableEditorListener listener = new SxUndoableEditorListener();
		// The listener is attached to the document the component holds at this moment.
		comp.getDocument().addUndoableEditListener(listener);

		//TextComponentのActionMapに登録
		final ActionMap amap = comp.getActionMap();
		amap.put("Undo", listener.undoAction);
		amap.put("Redo", listener.redoAction);

		//Undo、Redo用のキーを割り当て
		final InputMap imap = comp.getInputMap();
		// These bindings go in the component's default focused input map and resolve through the
		// "Undo" and "Redo" action map entries set above.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK), "Undo");
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK), "Redo");

	}

	private static class SxUndoableEditorListener implements UndoableEditListener {

		/**
		 * undoManager must be declared before the two actions, because their constructors call
		 * update, which reads it, and field initializers run in declaration order.
		 */
		UndoManager undoManager = new UndoManager();
		RedoAction  redoAction  = new RedoAction();
		UndoLastAction undoAction  = new UndoLastAction();

		/**
		 * Each edit is recorded, then both actions are refreshed. A new edit enables undo and
		 * drops any pending redo inside UndoManager.
		 */
		public void undoableEditHappened(UndoableEditEvent e) {
			undoManager.addEdit(e.getEdit());
			undoAction.update();
			redoAction.update();
		}

		private class RedoAction extends AbstractAction {	//Redoの動作を定義

			public RedoAction() {
				super("Redo");
				update();
			}

			public void actionPerformed(ActionEvent e) {
				undoManager.redo();
				undoAction.update();
				update();
			}

			/**
			 * The enabled state and display name follow UndoManager, and the name falls back to
			 * "Redo" when there is nothing to redo.
			 */
			public void update() {
				final boolean canRedo = undoManager.canRedo();
				if (canRedo) {
					setEnabled(true);
					putValue(NAME, undoManager.getRedoPresentationName());
				} else {
					setEnabled(false);
					putValue(NAME, "Redo");
				}
			}
		}


		private class UndoLastAction extends AbstractAction {	//Undoの動作を定義

			public UndoLastAction() {
				super("Undo");
				update();
			}

			public void actionPerformed(ActionEvent e) {
				// After an undo, redo has an edit to restore, so both actions are refreshed.
				undoManager.undo();
				redoAction.update();
				update();
			}

			public void update() {
				final boolean canUndo = undoManager.canUndo();
				if (canUndo) {
					setEnabled(true);
					putValue(NAME, undoManager.getUndoPresentationName());
				} else {
					setEnabled(false);
					putValue(NAME, "Undo");
				}
			}
		}


	}
	
	
	/**
	 * 指定したコンポーネントの子コンポーネントに対して、コンポーネント名の同定を行い。
	 * コンポーネントを返す。
	 * 見つからない場合は、nullを返す。
	 *
	 * @param parent 親コンポーネント
	 * @param name 捜したいコンポーネントの名前
	 * @return モノが見つかった場合は、Componentオブジェクト。見つからない場合はnull。
	 */
	public static Component getComponent(Component parent, String name) {
		assert parent != null;
		assert name != null;

		// Searches depth-first: the parent is checked before its children, the first match in
		// child order wins, and null comes back when nothing matches.
		if (name.equals(parent.getName())) return parent;

		if (parent instanceof Container) {
			Container c = (Container)parent;
			for (int i = 0; i < c.getComponentCount(); i++) {
				final Component ret = getComponent(c.getComponent(i), name);
				if (ret != null) return ret;
			}
		}
		return null;
	}
}
