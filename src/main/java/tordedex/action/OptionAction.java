/*
 * Shows the options dialog filled with the document's maximum record count and font size. When the
 * dialog returns 0, it writes the new values back, marks the document as modified and refreshes
 * the main frame.
 */
package tordedex.action;

import tordedex.TordeDex;
import tordedex.model.VvDocument;
import tordedex.view.DbTreeFrame;
import tordedex.view.OptionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OptionAction extends AbstractAction {

    TordeDex tools;

    public OptionAction(TordeDex tools) {
        super("オプション(O) ...");
        putValue(MNEMONIC_KEY, new Integer('O'));
        putValue(SHORT_DESCRIPTION, "オプションの設定");
        putValue(LONG_DESCRIPTION, "オプションの設定");
        this.tools = tools;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        DbTreeFrame frame = tools.getTreeFrame();
        OptionDialog dialog =new OptionDialog(frame);
        dialog.setMaxRecored(TordeDex.theApp.doc.maxRecord);
        dialog.setFontSize(TordeDex.theApp.doc.fontSize);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);

        // The return value is read right after setVisible(true), so it reflects the user's choice
        // only if the dialog is modal.
        int ret = dialog.getReturnValue();
        System.out.println("ret=" + ret);
        // Only 0 counts as acceptance. Any other value leaves the document untouched.
        if (ret != 0) {
            return;
        }
        VvDocument doc = TordeDex.theApp.doc;
        doc.maxRecord = dialog.getMaxRecord();
        doc.fontSize = dialog.getFontSize();

        doc.setModified(true);
        frame.updateMainFrame();
    }
}
