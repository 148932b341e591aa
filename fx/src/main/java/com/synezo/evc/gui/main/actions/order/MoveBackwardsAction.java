/*
 * Sends selected elements one step backwards in their stacking order. run splits the selection in
 * two: all non-canvas elements go together to one ChildOrderReverseEOperation, and each canvas
 * gets its own ElementOrderOperation that raises its folder index by one. Every operation runs
 * inside a single CompoundCommand on the application's command stack. isAvailable enables the
 * action when some selected element is not already at the end it would move toward.
 */
package com.synezo.evc.gui.main.actions.order;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.LegendableCanvas;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.operations.gui.widgets.order.ChildOrderReverseEOperation;
import com.synezo.evc.operations.widgets.ElementOrderOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Moves the model element(s) of the selection one level backwards among the siblings in the model tree.
 */
public class MoveBackwardsAction extends OrderAction {

    public MoveBackwardsAction() {
    }

    public MoveBackwardsAction(List<ModelElement> items) {
        super(items);
    }
    @Override
    public ActionStatus run() {
        List operations = new ArrayList<>();
        List<ModelElement> uiElements = items.stream()
                .filter(item -> !(item instanceof AbstractCanvas))
                .collect(Collectors.toList());
        List<AbstractCanvas> actionsElements = items.stream()
                .filter(AbstractCanvas.class::isInstance)
                .map(AbstractCanvas.class::cast)
                .collect(Collectors.toList());
        // The non-canvas reorder is added only when at least one such element is selected, and it
        // is added before any canvas move.
        if (!uiElements.isEmpty()) {
            operations.add(new ChildOrderReverseEOperation(uiElements));
        }
        for (AbstractCanvas element: actionsElements) {
            // Each canvas is cast to LegendableCanvas to reach its folder; a folder at index 2
            // gets the new index 3.
            int currentIndex = ((LegendableCanvas) element).getFolder().getIndex();
            int newIndex = Math.max(0, currentIndex + 1);
            operations.add(new ElementOrderOperation(element, newIndex));
        }
        return Application.instance.getCommandStack()
                .execute(new CompoundCommand(operations));
    }

    /**
     * Returns true at the first component that can still move. The first canvas it meets ends the
     * scan and returns true only if that canvas's folder is not the last child of its parent
     * folder; for example, index 3 of 4 children gives false. Navigation components, text cells
     * and elements that are not canvas component models are passed over.
     */
    @Override
    public boolean isAvailable() {
        if (!super.isAvailable()) {
            return false;
        }
        for (ModelElement i : items) {
            if (i instanceof CanvasComponentModel &&
                    !(i instanceof AbstractCanvas) &&
                    !(i instanceof NavigationComponent) &&
                    !((Object) i instanceof TextCell)) {
                // A component whose parent is a ClippingMask never qualifies; any other component
                // qualifies unless it already sits at index 0 in its parent.
                if (!(((CanvasComponentModel) i).getActionType() instanceof ClippingMask) &&
                        ((CanvasComponentModel) i).getActionType().indexOf((ActionComponent) i) != 0) {
                    return true;
                }
            } else if (i instanceof AbstractCanvas) {
                int idx = ((LegendableCanvas) i).getFolder().getIndex();
                if (idx != ((LegendableCanvas) i).getFolder().getParentFolder().getChildFolders().size() - 1) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.MoveBackwards");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.ORDER_ITEM;
    }

    @Override
    public String getHelpText() {
        return ImageResources.SEND_BACKWARD_ICON.name();
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.MOVE_BACKWARDS.getShortcut();
    }
}
