/*
 * Runs an AddNavigationItemOperation for one target element, chosen by getTargetItem, wrapped in a
 * CompoundCommand and executed on the application's command stack.
 */
package com.synezo.evc.gui.main.actions.menu;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.operations.gui.navigationcomponents.AddNavigationItemOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Adds a navigation menu item for the selected item.
 */
public class NewMenuItemAction extends ItemsAction {
    public NewMenuItemAction() {
    }

    public NewMenuItemAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // getTargetItem can return null when no element qualifies, and the operation receives that
        // value as it is.
        AddNavigationItemOperation op = new AddNavigationItemOperation(getTargetItem());
        return Application.instance.getCommandStack().execute(
                new CompoundCommand(op));
    }

    /**
     * Prefers the first selected element when it is non-null. Otherwise it scans getItems and
     * keeps the last NavigationMenu or NavigationMenuItem it sees, so for [null, menuA, itemB] it
     * returns itemB. When nothing matches, it returns null.
     */
    public ModelElement getTargetItem() {
        if (!items.isEmpty() && items.get(0) != null) {
            return items.get(0);
        }
        // Otherwise take the last navigation link or menu item among the items
        Object widget = null;
        for (ModelElement item : getItems()) {
            if ((Object) item instanceof NavigationMenu) {
                widget = (NavigationMenu) (Object) item;
            } else if ((Object) item instanceof NavigationMenuItem) {
                widget = (NavigationMenuItem) (Object) item;
            }
        }
        return (ModelElement) widget;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("NewMenuItemAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_MENU_ITEM;
    }

}
