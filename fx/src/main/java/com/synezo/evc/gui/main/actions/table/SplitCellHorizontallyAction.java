/*
 * Splits each selected table cell by adding one SplitCellHorizontallyOperation per item to a
 * single CompoundCommand, so a multi-cell split runs as one command. The action is offered only
 * when every item is a StyledComponent and the parent's availability check also passes.
 */
package com.synezo.evc.gui.main.actions.table;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.operations.gui.tables.SplitCellHorizontallyOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class SplitCellHorizontallyAction extends ItemsAction implements IconBearing {

    public SplitCellHorizontallyAction() {
    }

    public SplitCellHorizontallyAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        CompoundCommand compoundCommand = new CompoundCommand();

        for (ModelElement item : items) {
            compoundCommand.addOperation(new SplitCellHorizontallyOperation(item));
        }

        return Application.instance.getCommandStack().execute(compoundCommand);
    }

    @Override
    public boolean isAvailable() {
        // The type check runs first, so any item that is not a cell refuses the action without
        // consulting ItemsAction. An empty list passes this loop and leaves the answer to the
        // parent.
        for (ModelElement item : items) {
            if (!(item instanceof StyledComponent)) {
                return false;
            }
        }

        return super.isAvailable();
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.SplitCellHorizontally");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SPLIT_TABLE_CELL;
    }
}
