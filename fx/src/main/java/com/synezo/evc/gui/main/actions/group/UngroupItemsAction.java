/*
 * Dissolves selected groups. Each selected GroupContainer that is not a ClippingMask gets its own
 * UngroupOperation, and all of them run together in one CompoundCommand on the command stack.
 * isAvailable applies the same type test and enables the action as soon as one element qualifies.
 */
package com.synezo.evc.gui.main.actions.group;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.widgets.group.UngroupOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class UngroupItemsAction extends ItemsAction implements IconBearing {

    public UngroupItemsAction() {
    }

    public UngroupItemsAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        List<Operation> operations = new ArrayList<>();

        for (ModelElement item : items) {
            // A GroupContainer that is also a ClippingMask is skipped, as are non-group elements,
            // so a mixed selection ungroups only its plain groups without error.
            if (item instanceof GroupContainer && !(item instanceof ClippingMask)) {
                operations.add(new UngroupOperation(item));
            }
        }
        return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
    }

    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            for (ModelElement item : items) {
                // Returns on the first qualifying element: a selection of one component and one
                // group is available, while a selection holding only clipping masks is not.
                if (item instanceof GroupContainer && !(item instanceof ClippingMask)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("GroupItemsAction.ungroup");
    }

    @Override
    public String getHelpText() {
        return null;
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.UNGROUP_ACTION.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
