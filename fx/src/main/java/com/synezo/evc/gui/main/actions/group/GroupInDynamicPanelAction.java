/*
 * Groups the selected canvas components into a dynamic panel. run() builds a CreateGroupOperation
 * anchored on the first selected item, hands it the whole selection under the SELECTED setting,
 * applies absolute positions and executes it through the command stack. isAvailable decides
 * whether the action is offered.
 */
package com.synezo.evc.gui.main.actions.group;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.AbsolutePositionSupport;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuFactory;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.widgets.group.CreateGroupOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.Iterator;
import java.util.List;

public class GroupInDynamicPanelAction extends AbstractGroupAction implements AbsolutePositionSupport, IconBearing {

    public GroupInDynamicPanelAction() {
    }

    public GroupInDynamicPanelAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        CreateGroupOperation groupOperation = new CreateGroupOperation(getItems().get(0));
        // The operation receives getItems() in full, so it sees every selected element, not just
        // the anchor passed to the constructor.
        groupOperation.getSettings().put(ParameterKeyType.SELECTED.name(), getItems());
        // Called before execute, so whatever it sets on the operation is in place when the command
        // runs.
        applyAbsolutePositions(groupOperation, getItems());
        return Application.instance.getCommandStack().execute(new CompoundCommand(groupOperation));

    }

    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();
        // Each check below returns false at once; reaching the end means the inherited check
        // passed and no rule blocked the action.
        if (available) {
            // The action is not offered when the current perspective does not register the
            // GROUP_IN_DYNAMIC_PANEL command.
            if (Application.instance.getPerspective().findActionByCommandId(ActionCommandEnum.GROUP_IN_DYNAMIC_PANEL.getCommandID()) == null) {
                return false;
            }
            if (getItems().isEmpty()) {
                return false;
            }

            if (ContextMenuFactory.containsWidgetItem(getItems())) {
                return false;
            }

            Iterator iterator = getItems().iterator();
            while (iterator.hasNext()) {
                ModelElement item = (ModelElement) iterator.next();
                // Every element must be a CanvasComponentModel that is not a canvas, navigation
                // component or styled component; one excluded element, such as a StyledComponent
                // among three other components, disables the action.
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
        return Messages.getMessage("EditMenu.GroupInDynamicPanel");
    }

    @Override
    public String getHelpText() {
        return ImageResources.GROUP_ITEMS_PANELS_ICON.name();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.GROUP_IN_DYNAMIC_PANEL;
    }
}
