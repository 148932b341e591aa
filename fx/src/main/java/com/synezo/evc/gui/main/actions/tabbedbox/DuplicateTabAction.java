package com.synezo.evc.gui.main.actions.tabbedbox;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.widgets.DuplicateTab;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Duplicates the tab behind each selected header or content item.
 */
public class DuplicateTabAction extends ItemsAction {

    public DuplicateTabAction() {
    }

    public DuplicateTabAction(List<ModelElement> items) {
        super(items);
    }

    /**
     * One DuplicateTab per selected item, all run as one command on the stack.
     */
    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<Operation>();

        for (ModelElement item : items) {
            // A header is resolved to its content. Anything that is not a TabPanel is cast to
            // ContainerInstance.
            ContainerInstance tabContent = null;

            if (item instanceof TabPanel) {                
                tabContent = ((TabPanel) item).getPanelContent();
            } else {
                tabContent = ((ContainerInstance) item);                
            }

            operations.add(new DuplicateTab(tabContent.getSource()));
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
        return Messages.getMessage("ContextMenu.duplicateTab");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
