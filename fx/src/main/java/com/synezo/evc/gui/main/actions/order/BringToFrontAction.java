/*
 * Moves the selected elements forward among their siblings by wrapping a ChildOrderOperation in a
 * CompoundCommand and running it on the application's command stack, so the move can be undone.
 * isAvailable enables the action only when some selected element sits in a free-layout container
 * and is not yet its last child.
 */
package com.synezo.evc.gui.main.actions.order;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.gui.widgets.order.ChildOrderOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Brings the model element(s) of the selection in front of the siblings in the model tree.
 */
public class BringToFrontAction extends OrderAction {

    public BringToFrontAction() {
    }

    public BringToFrontAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // The whole item list goes to the operation, including items that isAvailable would not
        // count.
        ChildOrderOperation op = new ChildOrderOperation(items);
        return Application.instance.getCommandStack().execute(new CompoundCommand(op));
    }

    @Override
    public boolean isAvailable() {
        if (!super.isAvailable()) {
            return false;
        }
        // The first qualifying item returns true, so one movable element enables the action even
        // when the others are already last.
        for (ModelElement i : items) {
            // Canvases, navigation components and text cells never count, whatever their position.
            if (i instanceof CanvasComponentModel &&
                    !(i instanceof AbstractCanvas) &&
                    !(i instanceof NavigationComponent) &&
                    !((Object) i instanceof TextCell)) {
                // Only free-layout containers count, and the element must not already be the last
                // child: with 3 children, indexes 0 and 1 qualify, while index 2 (size - 1) does
                // not.
                if (((CanvasComponentModel) i).getActionType().getLayoutType().equals(LayoutStyle.LayoutType.FREE) &&
                        ((CanvasComponentModel) i).getActionType().indexOf((ActionComponent) i) !=
                                ((CanvasComponentModel) i).getActionType().getChildren().size() - 1) {
                    return true;
                }
            }
        }
        // Reached for an empty selection or when no item can move.
        return false;

    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.BringFront");
    }

    @Override
    public String getHelpText() {
        // The help text is the name of the icon constant.
        return ImageResources.BRING_TO_FRONT_ICON.name();
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.BRING_TO_FRONT.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.ORDER_ITEM;
    }

}
