/*
 * Groups the selected canvas components into a slice. It runs a GroupBoundsOperation anchored on
 * the first item, with the whole selection and absolute positions set on it, as one
 * CompoundCommand on the command stack. Availability follows the dynamic-panel action's rules,
 * without its perspective command check.
 */
package com.synezo.evc.gui.main.actions.group;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.AbsolutePositionSupport;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.group.GroupBoundsOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class GroupInSliceAction extends AbstractGroupAction implements AbsolutePositionSupport, IconBearing {

    public GroupInSliceAction() {
    }

    public GroupInSliceAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {

        // this.items.get(0) is the anchor element; an empty list would throw here, and isAvailable
        // reports empty selections as unavailable.
        GroupBoundsOperation groupOperation = new GroupBoundsOperation(this.items.get(0));
        groupOperation.getSettings().put(ParameterKeyType.SELECTED.name(), this.items);
        applyAbsolutePositions(groupOperation, this.items);
        return Application.instance.getCommandStack().execute(new CompoundCommand(groupOperation));

    }

    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();
        if (available) {

            // Empty selections are rejected before the type loop, because an empty loop would
            // otherwise leave available true.
            if (items.isEmpty()) {
                return false;
            }

            if (ContextMenuFactory.containsWidgetItem(items)) {
                return false;
            }

            // One element that is not a CanvasComponentModel, or that is a canvas, navigation or
            // styled component, makes the whole action unavailable.
            for (ModelElement item : items) {
                if (!(item instanceof CanvasComponentModel) || item instanceof AbstractCanvas ||
                        item instanceof NavigationComponent || item instanceof StyledComponent) {
                    return false;
                }
            }
        }
        return available;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.GroupInSlice");
    }

    @Override
    public String getHelpText() {
        return ImageResources.GROUP_ITEMS_SLICES_ICON.name();
    }


    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.GROUP_IN_SLICE;
    }
}
