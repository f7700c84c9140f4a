package tordedex.view;

/**
	メニューの Enable状態を更新する

*/
public interface IMenuEnable {
	/** メニュー項目、ボタン等の有効無効をアプリの状態によって、更新する */
	public void updateActionState();
}
