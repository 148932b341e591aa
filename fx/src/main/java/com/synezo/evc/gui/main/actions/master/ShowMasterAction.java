/*
 * Walks the items in their given order, takes the first master instance whose master is set, and
 * asks the editor manager to select that master. Items of other types and instances without a
 * master are skipped.
 */
package com.synezo.evc.gui.main.actions.master;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Opens the master of the first master instance among the items in the editor.
 */
public class ShowMasterAction extends ItemsAction {

    public ShowMasterAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        for (ModelElement item : getItems()) {
            if (item instanceof CustomComponentItem && ((CustomComponentItem) item).getMaster() != null) {
                Application.instance.getEditorManager().selectItem(((CustomComponentItem) item).getMaster());
                return ActionStatus.OK;
            }
        }
        // Reached when no item is an instance with a master, which includes an empty item list.
        return ActionStatus.CANCEL;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MasterItemAction.showMaster");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
