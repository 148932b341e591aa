/*
 * Deletes only the selected comments, reusing the compound-command flow of BaseOperationAction
 * with a buildOperations that skips every item that is not a Comment.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.commentables.comments.DeleteCommentsOperation;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class CommentAction extends BaseOperationAction implements EditorSelectionHelper {
    private List<ModelElement> pendingItems = new ArrayList<>();

    @Override
    protected List<Operation> buildOperations(List<ModelElement> selectedItems) {
        List<Operation> operations = new ArrayList<>();

        for (ModelElement item : selectedItems) {
            if(item instanceof Comment) {
                // The flag passed is whether the teamwork manager currently has a prototype.
                operations.add(new DeleteCommentsOperation(item, Application.instance.getTeamworkManager().getPrototype() != null));
            }
        }
        return operations;
    }

    @Override
    public ActionStatus executeNow() {
        List<ModelElement> 	selectedModelItems = getSelectedWidgets();
        List<Operation> operations;

        // The editor selection is used only while pendingItems is empty; otherwise the pending
        // items win.
        if (pendingItems.isEmpty()) {
            operations = buildOperations(selectedModelItems);
        } else {
            operations = buildOperations(pendingItems);
        }

        if(operations.size() > 0) {
            Application.instance.getCommandStack().execute(new CompoundCommand(operations));
            // pendingItems is cleared only after a command was actually executed.
            pendingItems.clear();
        }

        return ActionStatus.OK;
    }
}
