/*
 * Saves the content of a DbTextFrame to a file chosen in a save dialog. When the frame supplies
 * raw bytes, they are written unchanged through a FileOutputStream. Otherwise its text is written
 * through a FileWriter, which uses the platform's default character encoding. Either way the user
 * sees a success or failure message, and the stream is closed in a finally block.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.Global;
import tordedex.view.DbTextFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveBinaryDataAction extends AbstractAction {

	/**
	 * Application used to show the result messages.
	 */
	TordeDex tools;

	/**
	 * Frame that parents the dialog and supplies the bytes or the text.
	 */
	DbTextFrame textframe;

	public SaveBinaryDataAction(final TordeDex tools,
			final DbTextFrame textframe) {
		super("名前をつけて保存");
		putValue(SHORT_DESCRIPTION, "名前をつけて保存");
		putValue(LONG_DESCRIPTION, "名前をつけて保存");
		putValue(SMALL_ICON, Global.getImageIcon("/resources/FileSaveAs.png"));
		this.tools = tools;
		this.textframe = textframe;
	}

	public void actionPerformed(final ActionEvent ev) {
		System.out.println("SaveBinaryDataAction");
		final JFileChooser chooser = new JFileChooser();

		final int returnVal = chooser.showSaveDialog(textframe);
		// Cancelling or closing the dialog writes nothing.
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		final File file = chooser.getSelectedFile();
		final byte[] content = textframe.getContent();
		// Only a null byte array selects the text path; an empty array still goes through the byte
		// path and produces an empty file.
		if (content != null) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(content);
				tools.showMessage(textframe, "ファイルを保存しました.", null,
						JOptionPane.INFORMATION_MESSAGE);
			} catch (final IOException e) {
				e.printStackTrace();
				tools.showMessage(textframe, "ファイルの保存に失敗しました.", e,
						JOptionPane.ERROR_MESSAGE);
			} finally {
				// An error while closing is swallowed, so a success message already shown is not
				// withdrawn.
				if (out != null) {
					try {
						out.close();
					} catch (final IOException ex) {
					}
				}
			}
		} else {
			final String text = textframe.getText();
			FileWriter out = null;
			try {
				out = new FileWriter(file);
				out.write(text);
				tools.showMessage(textframe, "ファイルを保存しました.", null,
						JOptionPane.INFORMATION_MESSAGE);
			} catch (final IOException e) {
				e.printStackTrace();
				tools.showMessage(textframe, "ファイルの保存に失敗しました.", e,
						JOptionPane.ERROR_MESSAGE);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (final IOException ex) {
					}
				}
			}
		}
	}
}
