package com.synezo.evc.gui.main.actions.tabbedbox;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.create.NewTabOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/*
 * This action creates a new tab. It expects to receive a TabPanel
 * describing the header of an existing tab or a ContainerInstance describing 
 * a tab body.
 * 
 */
public class NewTabAction extends ItemsAction {

    public NewTabAction() {
    }

    public NewTabAction(List<ModelElement> items) {
        super(items);
    }

    /**
     * One NewTabOperation per selected item, all run as one command on the stack.
     */
    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<Operation>();

        for (ModelElement item : items) {
            // The operation needs the header, so content items are resolved to theirs. Anything
            // that is not ContainerInstance is cast to TabPanel.
            TabPanel header = null;

            if (item instanceof ContainerInstance) {
                header = ((ContainerInstance) item).getSource();
            } else {
                header = (TabPanel) item;
            }

            operations.add(new NewTabOperation(header.getDynamicPanel()));
        }

        return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
    }

    @Override
    public boolean isAvailable() {
        for (ModelElement item : items) {
            // a panel (TabPanel) is a CanvasComponentModel in the model, but not one of the widgets the check refuses
            if (item instanceof CanvasComponentModel && !(item instanceof TabPanel)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ContextMenu.newTab");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
