/*
 * Button action that forwards every press to the execute frame's executeUpdate. Running the SQL is
 * left entirely to the frame.
 */
package tordedex.action;

import tordedex.Global;
import tordedex.view.DbExecuteFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExecuteUpdateAction extends AbstractAction {

    DbExecuteFrame frame;

    public ExecuteUpdateAction(DbExecuteFrame frame) {
        super("Execute");
        // The HTML tooltip tells the user that auto commit is OFF. The plain long description
        // leaves this out.
        putValue(SHORT_DESCRIPTION, "<html>SQLを実行します<br>auto commitはOFFです</html>");
        putValue(LONG_DESCRIPTION, "SQLを実行します");
        putValue(SMALL_ICON, Global.getImageIcon("/resources/Run.png"));
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        frame.executeUpdate();
    }

}
