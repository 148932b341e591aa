/*
 * Groups two or more selected canvas components. isAvailable narrows items to CanvasComponentModel
 * elements and requires at least two. run() passes that list to an AddToGroupOperation, applies
 * absolute positions and executes it on the command stack. Because the narrowing reassigns the
 * items field, run() sees the filtered list only after isAvailable has been called.
 */
package com.synezo.evc.gui.main.actions.group;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.AbsolutePositionSupport;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.group.AddToGroupOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class GroupItemsAction extends AbstractGroupAction implements AbsolutePositionSupport, IconBearing {
    public GroupItemsAction() {
    }

    public GroupItemsAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        AddToGroupOperation groupOperation = new AddToGroupOperation(items.get(0));
        groupOperation.getSettings().put(ParameterKeyType.SELECTED.name(), items);
        applyAbsolutePositions(groupOperation, items);
        return Application.instance.getCommandStack().execute(new CompoundCommand(groupOperation));
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            //Keep only model elements in the selection
            items = items.stream().filter(item -> item instanceof CanvasComponentModel).collect(Collectors.toList());
            // At least two components are needed: for example, three selected elements of which
            // one is not a CanvasComponentModel leave two, which passes.
            return !ContextMenuFactory.containsWidgetItem(items) && items.size() > 1;
        }
        return false;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("GroupItemsAction.group");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.GROUP.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.GROUP;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        // Returns null instead of the inherited origin map, so no "where" parameter is reported
        // for this action.
        return null;
    }
}
