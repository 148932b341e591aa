package com.synezo.evc.gui.main.actions.tree;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.operations.gui.navigationcomponents.AddNavigationNodeOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class NewTreeItemAction extends ItemsAction {

    private NavigationComponent navigationComponent;

    public NewTreeItemAction() {}

    public NewTreeItemAction(NavigationComponent navigationComponent) {
        this.navigationComponent = navigationComponent;
    }

    @Override
    public ActionStatus run() {
        TextEditSession.getInstance().finishEdit();

        CompoundCommand compoundCommand = new CompoundCommand();
        // The operation gets whatever getTargetComponent returns, which is null when no component
        // was supplied and no matching item is selected.
        AddNavigationNodeOperation op = new AddNavigationNodeOperation(getTargetComponent());
        compoundCommand.addOperation(op);
        return Application.instance.getCommandStack().execute(compoundCommand);
    }
    
    /**
     * Returns the component passed to the constructor if there is one. Otherwise it scans the
     * selected items and keeps the last NavigationMenu or NavigationTreeNode found, so with several
     * matches the last one wins. Returns null when nothing matches.
     */
    public ModelElement getTargetComponent() {
        if (navigationComponent != null) {
            return navigationComponent;
        }
        
        ModelElement navigationComponent = null;
        List<ModelElement> navComponents = getItems();
        
        for (ModelElement nc : navComponents) {
            if (nc instanceof NavigationMenu) {
                navigationComponent = (NavigationMenu) nc;
            } else if (nc instanceof NavigationTreeNode){
                navigationComponent = (NavigationTreeNode) nc;
            }
        }
        return navigationComponent;
    }
    
    @Override
    public String getMenuLabel() {
        return Messages.getMessage("TreeCompo.newNode");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_TREE_ITEM;
    }
}
