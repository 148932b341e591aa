/*
 * Removes the tabs behind the selected tab headers or tab bodies in a single compound command.
 * Each item is resolved to its tab content. A tab that is the only one in its tabbed box takes the
 * whole box with it through a DeleteOperation; otherwise only its header is removed by a
 * RemoveTabOperation. Availability refuses any canvas widget other than a TabPanel.
 */
package com.synezo.evc.gui.main.actions.tabbedbox;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.evc.operations.widgets.RemoveTabOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class RemoveTabAction extends ItemsAction {

    public RemoveTabAction() {
    }

    public RemoveTabAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<Operation>();

        for (ModelElement item : getItems()) {

            // A header is resolved to its content. Any item that is not a TabPanel is cast to
            // ContainerInstance, so the selection may hold only these two kinds.
            ContainerInstance tabContent = null;
            if (item instanceof TabPanel) {                     
                tabContent = ((TabPanel) item).getPanelContent();
            } else {
                tabContent = (ContainerInstance) item;                       
            }

            Operation op;
            // The tab count is read while the operations are built, before any of them runs.
            // Example: a box with one tab yields a DeleteOperation on the box. With tabs A and B,
            // selecting both yields two RemoveTabOperations, since each sees a count of 2.
            if (tabContent.getTabbedBox().getTabs().size() == 1) {
                op = new DeleteOperation(tabContent.getTabbedBox());
            } else {
                op = new RemoveTabOperation(tabContent.getSource());
            }

            operations.add(op);
        }


        // All operations run as one CompoundCommand on the application's command stack, and the
        // status of that execution is the action's result.
        return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
    }

    @Override
    public boolean isAvailable() {
        for (ModelElement item : getItems()) {
            // a panel (TabPanel) is a CanvasComponentModel in the model, but not one of the widgets the check refuses
            if (item instanceof CanvasComponentModel && !(item instanceof TabPanel)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ContextMenu.removeTab");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
