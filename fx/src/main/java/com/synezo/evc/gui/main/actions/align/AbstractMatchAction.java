/*
 * Base for the match-size menu actions, deciding availability from the items list as given, with
 * no reload from the selection. It accepts only two or more CanvasComponentModel items that are
 * not canvases, navigation components or text cells and not locked with LockType.ALL; unlike
 * alignment, it makes no action-type or layout check.
 */
package com.synezo.evc.gui.main.actions.align;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;

import java.util.List;

public abstract class AbstractMatchAction extends ItemsAction
{

    public AbstractMatchAction()
    {
        super();
    }

    public AbstractMatchAction(List<ModelElement> modelItems)
    {
        super(modelItems);
    }

    @Override
    public boolean isAvailable()
    {
        // Matching needs a reference item and at least one item to change, so fewer than two items
        // disable the action.
        if (items.size() <= 1)
        {
            return false;
        }

        for (ModelElement item : items)
        {
            if (item instanceof CanvasComponentModel)
            {
                // The cast to Object lets the TextCell check compile whatever the type
                // relation to ModelElement.
                if (item instanceof AbstractCanvas
                        || item instanceof NavigationComponent
                        || (Object) item instanceof TextCell)
                {
                    return false;
                }

                // One item whose lock type is ALL disables the whole action.
                if (item instanceof ActionComponent && ((ActionComponent) item).getLockType() == LockType.ALL)
                {
                    return false;
                }
            }
            else
            {
                // Any item that is not a CanvasComponentModel disables the action.
                return false;
            }
        }

        return true;
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return MetricActionNames.MATCH_ITEM_SIZE;
    }
}
