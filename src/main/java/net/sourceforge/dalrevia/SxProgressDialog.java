/*
 * Modal progress dialog that runs a worker thread supplied by the caller, shows its progress and
 * lets the user ask it to stop. start launches the thread and then shows the dialog. The dialog
 * blocks the caller until it is disposed. The worker reports through setProgress and polls
 * isAbort, while the stop button's AbortAction sets the shared volatile flag and closes the
 * dialog. Nothing here interrupts the thread, so the worker has to notice the flag and finish by
 * itself.
 */
package net.sourceforge.dalrevia;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * 経過時間を表示するためのダイアログ。
 * progressBar、代表メッセージ表示、Threadを停止するボタンを持つ。
 * Threadを停止するボタンは、内部にThreadを停止するフラグを持っていて、
 * Thread内部でisAbort()を呼び出して停止フラグの照会をする。
 */
public class SxProgressDialog extends JDialog {

	Thread thread;
	final String title;
	final JProgressBar progress;
	final JLabel label = new JLabel("message");
	final JButton button;
	
	
	/* isAbort ユーザが停止ボタンを押したら、isAbort() はtrue になる。 */
	private volatile boolean isAbort = false;
	/* isInquire ユーザが停止ボタンを押したら、確認を求める */
	private boolean isInquire = true;

	/**
	 * 各種パラメータを指定して SxProgressDialog を生成する。
	 * このオブジェクトの生成によってリモートオペレーションは実行しない。
	 * リモートオペレーションは、start()を呼ぶことでspawnされる。
	 *
	 * @param owner ダイアログの所有者
	 * @param title ダイアログのタイトル
	 * @param thread 実行したいリモートオペレーション
	 * @param min progressの最小値
	 * @param max progressの最大値
	 */
	public SxProgressDialog(Frame owner, String title, Thread thread, int min, int max) {

		// Passing true makes the dialog modal, so setVisible in start blocks until dispose runs.
		super(owner, title, true);
		assert owner != null;
		assert title != null;
		assert thread != null;
		// These assertions only run when the JVM is started with assertions enabled.
		assert min < max : "min=" + min + " max=" + max;

		// -----  データメンバ を生成  ----- 
		this.thread = thread;
		this.title = title;
		progress = new JProgressBar(SwingConstants.HORIZONTAL, min, max);
		// AbortAction is also made the root pane's default button below, so pressing Enter starts
		// the same stop sequence.
		button = new JButton(new AbortAction());
		if (thread == null) button.setVisible(false);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(progress, BorderLayout.SOUTH);
		panel.add(label, BorderLayout.CENTER);


		// -----  レイアウトを設定  ----- 
		JPanel button_panel;

			// BorderLayout と ボタン
			button_panel = new JPanel();
			button_panel.add(button);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(panel, BorderLayout.CENTER);
			getContentPane().add(button_panel, BorderLayout.SOUTH);
			((JPanel)getContentPane()).setBorder(new EmptyBorder(10,10,10,10));

		getRootPane().setDefaultButton(button);


		// -----  パラメータを設定  ----- 
		setSize(320,240);
		setLocationRelativeTo(owner);
	}

	/**
	 * SxProgressDialog を生成する。minとmaxはデフォルト値が使用される。
	 * 
	 * 各種パラメータを指定して SxProgressDialog を生成する。
	 * このオブジェクトの生成によってリモートオペレーションは実行しない。
	 * リモートオペレーションは、start()を呼ぶことでspawnされる。
	 *
	 * @param owner ダイアログの所有者
	 * @param title ダイアログのタイトル
	 * @param thread 実行したいリモートオペレーション
	 */
	public SxProgressDialog(Frame owner, String title, Thread thread) {
		// The 0 to 100 range lets setProgress values be read directly as percentages.
		this(owner, title, thread, 0, 100);
	}


	/**
	 * ユーザの停止操作に対するポリシを設定。
	 *
	 * @param isInquire ユーザの停止操作に対して、「停止してもいいですか？」を
	 *				促す場合はtrue。
	 */
	public void setInquire(boolean isInquire) {
		this.isInquire = isInquire;
	}
	
	/**
	 * Threadを実行する。ダイアログを可視化させる。
	 */
	public void start() {
		assert thread != null;
		// The thread must start before setVisible, because a modal setVisible does not return
		// until the dialog closes.
		thread.start();
		setVisible(true);
	}

	/**
	 * 指定した番号と説明文でprogressを更新する。
	 *
	 * @param pos 現在のprogressのパーセンテージ値
	 * @param message 経過文字列
	 */
	public void setProgress(int pos, final String message) {
		assert message != null;
		
		// pos is copied to a final local so the anonymous Runnable can capture it. The update is
		// posted to the event dispatch thread, so the worker thread can call this method.
		final int p = pos;
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				progress.setValue(p);
				label.setText(message);
			}
		} );
	}


	/**
	 * ユーザが停止ボタンを押したかどうか。
	 *
	 * @return ユーザが停止ボタンを押したらtrue
	 */
	public boolean isAbort() {
		return isAbort;
	}
	

	private class AbortAction extends AbstractAction {

		AbortAction() {
			super("中断");
		} 

		public void actionPerformed(ActionEvent event) {
		
			// When isInquire is false, one press stops the work. Otherwise, answering No or
			// closing the confirm box leaves the flag unset and the dialog open.
			if (isInquire) {
				int rc = JOptionPane.showConfirmDialog(
					SxProgressDialog.this,
					"中断しますか？",
					title,
					JOptionPane.YES_NO_OPTION);
	
				if (rc != JOptionPane.YES_OPTION) return;
			}
			isAbort = true;

			// Disposing closes the modal dialog so start returns. The worker keeps running until
			// its next isAbort check.
			dispose();
		}
	}


	public static void main(String[] args) {
		new TestProgressDialog().test();
	}

	private static class TestProgressDialog {

		JFrame frame = new JFrame("SxProgressDialogのテスト");
		SxProgressDialog dialog;
		TestAction start = new TestAction();
		Thread thread;

		void test() {
			JMenuBar menubar = new JMenuBar();
			JMenu test = new JMenu("テスト");
			test.add(new JMenuItem(start));
			menubar.add(test);

			frame.setJMenuBar(menubar);
			frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			frame.setSize(640,480);
			frame.setVisible(true);
		}


		class TestAction extends AbstractAction {

			TestAction() {
				super("テスト");
			}

			public void actionPerformed(java.awt.event.ActionEvent e) {

				// The worker checks isAbort before each of its 100 steps and disposes the dialog
				// itself at the end. With 100 ms sleeps, a full run takes about 10 s.
				thread = new Thread() {
					public void run() {
						for(int i = 0; i < 100; i++) {
							if( dialog.isAbort() ) break;
							try { Thread.sleep(100); } catch (InterruptedException ie) {}
							dialog.setProgress(i, "message=" + i);
							System.out.println("message=" + i);
						}
						dialog.dispose();
						System.out.println("dispose");
					}
				};

				// dialog is assigned before start, so the worker's first isAbort call sees it.
				dialog = new SxProgressDialog(frame, "SxProgressDialog", thread);
				dialog.start();
			}
		}

	}


}
