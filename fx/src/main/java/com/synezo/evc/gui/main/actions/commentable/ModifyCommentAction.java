/*
 * Edits the comment of the first selected element. run builds an EditCommentOperation for
 * items.get(0), marks it with CommentDialogType.MODIFY under the TYPE setting, and executes it as
 * one CompoundCommand on the application's command stack, returning that stack's status.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.dialogs.comments.CommentDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.comments.EditCommentOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class ModifyCommentAction extends ItemsAction {

    public ModifyCommentAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // Needs at least one item, since an empty list makes items.get(0) throw; any further items
        // are ignored.
        EditCommentOperation modifyCommentOperation =
            new EditCommentOperation(items.get(0));
        modifyCommentOperation.getSettings().put(
            ParameterKeyType.TYPE.name(), CommentDialogPane.CommentDialogType.MODIFY);
        return Application.instance.getCommandStack().execute(new CompoundCommand(modifyCommentOperation));
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ModifyCommentAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
