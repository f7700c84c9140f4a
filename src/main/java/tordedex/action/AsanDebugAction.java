/*
 * Debug-only Swing action. When fired it prints the event, finds the first DbTableFrame2 among the
 * application's open frames, and prints the bounds of that frame's tableView and of its first
 * child. showSelectCellValue repeats the same frame lookup to print the selected cells.
 * testDownload sets proxy properties and calls downloadFile, which streams a URL's content into a
 * local file.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.view.DbTableFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import net.sourceforge.dalrevia.jspread.JSpreadConstant;

public class AsanDebugAction extends AbstractAction {

    public AsanDebugAction() {
		super("Asan専用多目的 でばっぐ アクション(D)");
		// Alt+D mnemonic, matching the (D) in the menu label.
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
		putValue(SHORT_DESCRIPTION, "Asan専用多目的 でばっぐ アクション");
		putValue(LONG_DESCRIPTION, "Asan専用多目的 でばっぐ アクション");
		putValue(SMALL_ICON, Global.getImageIcon("/resources/Debug.png"));
    }

    public void actionPerformed(ActionEvent ev) {
		System.out.println(ev);
		DbTableFrame2 frame = null;
		// Linear scan in list order that stops at the first DbTableFrame2. With no such frame
		// open, the action prints only the event and returns.
		List frameList = TordeDex.theApp.getFrameList();
		for (int i = 0; i < frameList.size(); i++) {
		    if (frameList.get(i) instanceof DbTableFrame2) {
				frame = (DbTableFrame2)frameList.get(i);
				break;
		    }
		}
		if (frame == null) return;

		JPanel panel = frame.tableView;
		System.out.println(panel.getBounds());
		System.out.println(panel.getComponent(0).getBounds());
    }
    
    private void showSelectCellValue() {
		DbTableFrame2 frame = null;
		List frameList = TordeDex.theApp.getFrameList();
		for (int i = 0; i < frameList.size(); i++) {
		    if (frameList.get(i) instanceof DbTableFrame2) {
				frame = (DbTableFrame2)frameList.get(i);
				break;
		    }
		}
		if (frame == null) return;

		// Checks every cell across the view's row and column counts and prints only cells whose
		// selection flag is set. For a non-null value it adds the runtime class, which shows what
		// type the spread holds for that column.
		for (int row = 0; row < frame.tableView.getCellCount(JSpreadConstant.ROW) ; row++) {
			for (int col = 0; col < frame.tableView.getCellCount(JSpreadConstant.COLUMN) ; col++) {
				if (frame.tableView.getCellSelection(row, col)) {
					Object value = frame.tableView.getValueAt(row, col);
					System.out.print("(row=" + row + " col=" + col + ")=" + value);
					if (value != null) {
						System.out.print("  " + value.getClass());
					}
					System.out.println();
				}
			}
		}
    }

    private void testDownload() {
    	try {
			// These are process-wide system properties, so they stay set after this method
			// returns.
			System.setProperty("proxySet", "true");
			System.setProperty("proxyHost", "proxy.example");
			System.setProperty("proxyPort", "8089");
			URL downloadurl = new URL("http://downloads.example/files/TordeDex20080108.zip");
			File downloadFile = new File("/TordeDex20080108.zip");
			downloadFile(downloadurl, downloadFile);
    	} catch (Exception e) {
			e.printStackTrace();
    	}
	}

	/**
	 * 指定のURLからファイルをダウンロードします。
	 * 
	 * @param downloadurl ダウンロード先のURL
	 * @param file ダウンロードファイル
	 * @throws IOException
	 */
	public void downloadFile(final URL downloadurl, final File file) throws IOException {
		InputStream websiteinputstream = null;
		OutputStream outputstream = null;
		try {
			websiteinputstream = downloadurl.openStream();
			outputstream = new FileOutputStream(file);
			// Copies in 4096-byte chunks until read returns -1. Each write uses only the count
			// actually read, since the final chunk is usually shorter. FileOutputStream truncates
			// an existing file first.
			int length = 0;
			byte buffer[] = new byte[4096];
			while ((length = websiteinputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, length);
			}
		} finally {
			// Exceptions from closing are discarded, so an IOException raised by the copy is the
			// one the caller sees.
			try {
				websiteinputstream.close();
				outputstream.close();
			} catch (Exception e) {
			}
		}
	}
}
