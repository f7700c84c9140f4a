/*
 * Menu action that prints the triggering event to standard output and then asks the application to
 * exit through exitInstance.
 */
package tordedex.action;

import tordedex.TordeDex;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExitAction extends AbstractAction {

    TordeDex tools;

    public ExitAction(TordeDex tools) {
        super("終了(X)");
        putValue(MNEMONIC_KEY, new Integer('X'));
        putValue(SHORT_DESCRIPTION, "終了");
        putValue(LONG_DESCRIPTION, "終了");
        this.tools = tools;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // A null event, as a call from code would pass, prints "null" and does not stop the exit.
        System.out.println(ev);
        tools.exitInstance();
    }

}
