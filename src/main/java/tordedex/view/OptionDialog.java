/*
 * Modal options dialog that edits a maximum fetch count and a font size through two spinner
 * models. Callers seed the spinners with the setters, show the dialog, and after it closes read
 * getReturnValue and the getters. OK sets the return flag to 0 and then disposes. Cancel and the
 * window's close button only dispose, which leaves the flag at 1.
 */
package tordedex.view;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

/**
 * オプション (最大取得件数、フォントサイズ) を設定するモーダルダイアログ。
 * OK で閉じたときだけ getReturnValue() が 0 を返す。
 */
public class OptionDialog extends JDialog {

    /**
     * The minimum of -1 lets the spinner hold the unlimited value, and each arrow click moves the
     * count by 100.
     */
    SpinnerNumberModel maxRecordModel = new SpinnerNumberModel(-1, -1, Integer.MAX_VALUE, 100);
    /**
     * Font sizes start at 12 and the spinner keeps them within 1 to 200 in steps of 1.
     */
    SpinnerNumberModel fontSizeModel = new SpinnerNumberModel(12, 1, 200, 1);
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("キャンセル");
    /**
     * Starts at 1, so any way of closing other than OK reports a cancel.
     */
    int returnValue = 1;

    public OptionDialog(Frame owner) {
        super(owner, "オプション", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        panel.add(new JLabel("最大取得件数 (-1 は無制限):"), c);
        panel.add(new JSpinner(maxRecordModel), c);
        c.gridy = 1;
        panel.add(new JLabel("フォントサイズ:"), c);
        panel.add(new JSpinner(fontSizeModel), c);

        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose, so it already reads 0 when the modal show
                // returns.
                returnValue = 0;
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Pressing Enter anywhere in the dialog clicks OK.
        getRootPane().setDefaultButton(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** 最大取得件数を設定する。 */
    public void setMaxRecored(int maxRecord) {
        maxRecordModel.setValue(new Integer(maxRecord));
    }

    public int getMaxRecord() {
        // Reads the spinner's current value, including an unlimited -1.
        return maxRecordModel.getNumber().intValue();
    }

    public void setFontSize(int fontSize) {
        fontSizeModel.setValue(new Integer(fontSize));
    }

    public int getFontSize() {
        return fontSizeModel.getNumber().intValue();
    }

    /** OK なら 0、それ以外 (キャンセル、閉じる) は 1。 */
    public int getReturnValue() {
        return returnValue;
    }
}
