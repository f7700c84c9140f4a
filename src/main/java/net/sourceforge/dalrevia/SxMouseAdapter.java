/*
 * Mouse adapter base class that sends popup-trigger presses and releases to one abstract method.
 */
package net.sourceforge.dalrevia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * マウスアダプターにプログラミング簡易性を提供する。
 * Popupトリガに対して、mousePopup(MouseEvent)を呼び出す。
 */
abstract public class SxMouseAdapter extends MouseAdapter {

	/**
	 * Both release and press are checked because platforms differ in which of the two reports the
	 * popup trigger.
	 */
	public void mouseReleased(MouseEvent e) {
		if ( e.isPopupTrigger() ) mousePopup(e);
	}

	public void mousePressed(MouseEvent e) {
		if ( e.isPopupTrigger() ) mousePopup(e);
	}

	/**
	 * Popupトリガ時に呼ばれる操作。
	 *
	 * @param e Popupトリガとなったマウスイベント
	 */
	abstract protected void mousePopup(MouseEvent e);

}
