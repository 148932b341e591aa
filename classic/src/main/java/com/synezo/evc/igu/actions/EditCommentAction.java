package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.comments.ModifyCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

/**
 * Prepares a <code>ModifyCommentOperation</code> operation and hands it over to the common stack. The interface part
 * is created by the particular operation.
 * 
 */

public class EditCommentAction extends Action {

    /**
     * The id of this action.
     */
    public static final String ID = "com.synezo.evc.igu.actions.me";

    /**
     * The bundle of messages containing the language-dependent strings.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",
        SXDLocale.getCurrent());

    /**
     * The comment.
     */
    Comment comment;

    /**
     * The command to be done when this action is executed.
     */
    Command command;


    /**
     * The label comes from the "comments" key of the Operations bundle.
     */
    public EditCommentAction(Comment comment) {
        super();
        this.comment = comment;
        this.setText(bundle.getString("comments"));
    }

    public void run() {
        ModifyCommentOperation c = new ModifyCommentOperation(comment);
        // When the operation is not available nothing goes onto the stack, and command keeps the
        // value from the previous run.
        if (c.isAvailable()) {
            command = new OperationCommand(c);

            Application.commandStack.execute(command);
        }
    }
}
