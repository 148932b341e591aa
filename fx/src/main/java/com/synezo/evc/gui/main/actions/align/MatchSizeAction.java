/*
 * Matches the size of the listed items to the size of the first item. run builds a
 * MatchSizeOperation from the first item and stores in its settings the items, the match type from
 * getMatchType and a list of path resize operations. It then executes the operation as a
 * CompoundCommand on the application command stack. Subclasses change only the match type, the
 * label and the icon.
 */
package com.synezo.evc.gui.main.actions.align;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.MatchType;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.gui.widgets.align.MatchSizeOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class MatchSizeAction extends AbstractMatchAction
{
    public MatchSizeAction()
    {
        super();
    }

    public MatchSizeAction(List<ModelElement> modelItems)
    {
        super(modelItems);
    }

    @Override
    public ActionStatus run()
    {
        // The first item is the reference, and isAvailable returns false for fewer than two items,
        // so it exists when the check has passed.
        final MatchSizeOperation operation = new MatchSizeOperation(items.get(0));
        operation.getSettings().put(ParameterKeyType.SELECTED.name(), items);
        operation.getSettings().put(ParameterKeyType.TYPE.name(), this.getMatchType());
        // Path items are handled by PathBoundsOperation objects that are built here, before the
        // command runs.
        operation.getSettings().put(ParameterKeyType.RESIZE_PATH_OPERATIONS.name(), this.buildResizeOperations());
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    /**
     * Builds one PathBoundsOperation for each PathModel in items, including the first item when it
     * is a path. The result is empty when no item is a path.
     */
    public List<PathBoundsOperation> buildResizeOperations()
    {
        // The first item's size is the target for every path, and the first item must be an
        // AbstractStyledComponent for the cast below to succeed.
        List<PathBoundsOperation> resizeOperations = new ArrayList<PathBoundsOperation>();

        // Throws ClassCastException if the first item is not a ModelElement.
        final Size matchSize = ((AbstractStyledComponent) items.get(0)).getSize();
        for (ModelElement item : items)
        {
            if (item instanceof PathModel)
            {
                final PathModel path = (PathModel)item;
                // This PathUtils comes from the gef viewers package. It is given the target size,
                // the path's current size and its sub-paths, and its result is wrapped in a
                // PathBoundsOperation for that path.
                final List pathResizeResult = PathUtils.resizePaths(matchSize,
                        path.getSize(),
                        path.getSubPaths());
                resizeOperations.add(new PathBoundsOperation(
                        path, null, pathResizeResult));
            }
        }
        return resizeOperations;
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("EditMenu.MatchSize");
    }

    @Override
    public String getHelpText()
    {
        return ImageResources.MATCH_ITEMS_SIZE_ICON.name();
    }

    /**
     * The default here is ALL, and MatchWidthAction and MatchHeightAction override it; run writes
     * the value into the operation settings.
     */
    protected MatchType getMatchType()
    {
        return MatchType.ALL;
    }
}
