/*
 * Base for the align menu actions: isAvailable decides whether the current items may be aligned,
 * and run hands them to an alignment operation that the subclass builds. When built without a
 * list, items is reloaded from the selected widgets on every isAvailable call, so run works on
 * whatever the last availability check loaded. run stores the items and a map of their bounds in
 * the operation settings, wraps the operation in a CompoundCommand and executes it on the
 * application command stack.
 */
package com.synezo.evc.gui.main.actions.align;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.align.AbstractAlignOperation;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractAlignAction
    extends ItemsAction
{
    /**
     * When true, the items are taken from the current selection on each availability check.
     */
    private boolean resolveSelection = true;

    public AbstractAlignAction()
    {
        super();
    }

    public AbstractAlignAction(List<ModelElement> modelItems)
    {
        super(modelItems);
        // An explicit item list is kept as given, and isAvailable will not replace it with the
        // selection.
        resolveSelection = false;
    }

    /**
     * Maps each element to the bounds that alignment uses. Every element that is not a PathModel
     * must be an AbstractStyledComponent, or the cast throws ClassCastException, and its rotated
     * bounds are used.
     */
    protected HashMap<ModelElement, Bounds> buildBoundsMap(List<ModelElement> elements)
    {
        final HashMap<ModelElement, Bounds> boundsMap = new HashMap<ModelElement, Bounds>();
        for (ModelElement element : elements)
        {
            if (element instanceof PathModel)
            {
                // Sub-paths are flattened into one list, which must hold at least one element
                // because its first and last entries are read.
                List<JPPathElement> path = PathUtils.flattenElements(((PathModel)element).getSubPaths());
                // For a path, the bounds are built from the start and end points of the path
                // elements, not from the element's stored bounds.
                final Bounds pathBounds = new Bounds(path.get(0).getPoint().x, path.get(0).getPoint().y,
                    path.get(path.size() - 1).getPoint().x, path.get(path.size() - 1).getPoint().y);
                boundsMap.put((PathModel)element, pathBounds);
            }
            else
            {
                boundsMap.put(element,((AbstractStyledComponent)element).getRotatedBounds());
            }
        }
        return boundsMap;
    }

    @Override
    public ActionStatus run()
    {
        // The subclass chooses the kind of operation, and each one here builds it from
        // items.get(0); the size check in isAvailable rejects an empty list.
        final AbstractAlignOperation operation = this.createOperation();
        operation.getSettings().put(ParameterKeyType.SELECTED.name(), items);
        operation.getSettings().put(ParameterKeyType.GL_BOUNDS_MAP.name(), this.buildBoundsMap(items));

        // The status returned by the command stack becomes the action's status.
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    protected abstract AbstractAlignOperation createOperation();

    @Override
    public boolean isAvailable()
    {
        // In selection mode, this is the only place in the class where items is reloaded, so run
        // depends on this check having been called first.
        if (resolveSelection)
        {
            items = this.getSelectedWidgets();
        }

        if (items.size() < 1)
        {
            return false;
        }

        ComponentContainer context = null;
        for (ModelElement item : items)
        {
            // The item being checked is in the list, so this rejects only a list holding exactly
            // one scenario component; with two or more items, such an item goes on to the checks
            // below.
            if ((Object) item instanceof IScenarioComponent && items.size() <= 1)
            {
                return false;
            }

            if (item instanceof CanvasComponentModel)
            {
                if (item instanceof AbstractCanvas
                    || item instanceof NavigationComponent
                    || (Object) item instanceof TextCell)
                {
                    return false;
                }

                if (item instanceof ActionComponent && ((ActionComponent) item).getLockType() == LockType.ALL)
                {
                    return false;
                }
                // The first item's action type becomes the reference, and every later item must
                // have an equal one, so items under different action types disable the action.
                if (context == null)
                {
                    context = ((CanvasComponentModel) item).getActionType();
                }
                else if (!((CanvasComponentModel)item).getActionType().equals(context))
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        // Alignment is offered only in a FREE layout. For example, two widgets with the same
        // action type under a non-FREE layout give false, while a single ordinary widget under
        // FREE gives true.
        if (context != null && !context.getLayoutType().equals(LayoutStyle.LayoutType.FREE))
        {
            return false;
        }
        return true;
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return MetricActionNames.ALIGN_ITEM;
    }

    @Override
    public String getTooltip()
    {
        return this.getMenuLabel();
    }
}
