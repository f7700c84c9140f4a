/*
 * Splash window that shows an icon centred on screen as soon as it is built, and can be closed
 * after a delay.
 */
package net.sourceforge.dalrevia;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SxSprashFrame extends JFrame {

	public SxSprashFrame(String title, Icon icon) {
		super(title);
		
		getContentPane().add( new JLabel(icon) );

		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		// Paints right away instead of waiting for a queued repaint.
		paint(getGraphics());
	}



	public void invokeDispose(final long millis) {

		// The Runnable runs on the event dispatch thread, where it sleeps for millis and then
		// disposes the frame.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				try { Thread.sleep(millis); } catch (InterruptedException e) { e.printStackTrace(); }
				SxSprashFrame.this.dispose();
			}
		} );
	}
}
