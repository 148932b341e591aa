/*
 * Renames a folder by wrapping a FolderRenameOperation for the first selected element in a
 * CompoundCommand and running it on the application's command stack, which returns the resulting
 * status.
 */
package com.synezo.evc.gui.main.actions.folder;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.gui.folders.FolderRenameOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class ModifyFolderAction extends ItemsAction {
    public ModifyFolderAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // Only items.get(0) is used, so any further selected elements are ignored, and an empty
        // list throws IndexOutOfBoundsException at get(0).
        FolderRenameOperation modifyOp = new FolderRenameOperation(items.get(0));
        return Application.instance.getCommandStack().execute(new CompoundCommand(modifyOp));
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ModifyFolderAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
