/*
 * Opens an edit of one legend used as a category. run wraps a single CategoryAssignmentCommand,
 * built from the stored Legend, in a CompoundCommand and hands it to the application's command
 * stack, returning that stack's status. The menu label comes from the message bundle, and no
 * metric name is reported.
 */
package com.synezo.evc.gui.main.actions.category;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.operations.gui.category.CategoryAssignmentCommand;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Edits a category definition through one CategoryAssignmentCommand. The action is always available.
 */
public class ModifyCategoryAction extends Action {

    /**
     * Set once by the constructor and passed unchanged to the command; nothing here checks it for
     * null.
     */
    private Legend category;

    public ModifyCategoryAction(Legend category) {
        this.category = category;
    }

    @Override
    public ActionStatus run() {
        CategoryAssignmentCommand modifyCategoryOperation = new CategoryAssignmentCommand(category);
        return Application.instance.getCommandStack().execute(new CompoundCommand(modifyCategoryOperation));
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ModifyCategoryAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
