/*
 * Fills in the scroll-bar fields of a MobileRule for a component or canvas. Each method writes
 * straight into the rule's package-level fields, so results depend on the order of calls: a later
 * call overwrites direction or showScrolls set by an earlier one. setVisibleScrollBars derives the
 * direction from the component's overflow settings and hides bars when a child has a hide handler.
 * The other methods force, pass through, or map settings from device type or canvas growth.
 */
package com.synezo.generator.context.mobile;

import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.IDataGridCell;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.List;

public class MobileUtils {

    /**
     * The context argument is not kept; the instance has no state.
     */
    public MobileUtils(ApplicationContext context) {
    }

    /**
     * Only panels, cell containers and data-grid cells are inspected for overflow. For any other
     * component, both axes stay false and the direction is left untouched.
     */
    public void setVisibleScrollBars(ICanvasComponent component, MobileRule rule) {

        boolean hasHide = false;
        boolean hasDelete = false;
        boolean horizontal = false;
        boolean vertical = false;

        if (component instanceof IPanel) {
            // An axis counts as scrollable whenever its overflow is anything other than HIDDEN.
            horizontal = !((IPanel) component).getApiHorizontalOverflow().equals(ILayout.ApiOverflowType.HIDDEN);
            vertical = !((IPanel) component).getApiVerticalOverflow().equals(ILayout.ApiOverflowType.HIDDEN);
        } else if (component instanceof ICellContainer) {
            horizontal = !((ICellContainer) component).getApiHorizontalOverflow().equals(ILayout.ApiOverflowType.HIDDEN);
            vertical = !((ICellContainer) component).getApiVerticalOverflow().equals(ILayout.ApiOverflowType.HIDDEN);
        }
        else if (component instanceof IDataGridCell) {
            horizontal = !((IDataGridCell) component).getApiHorizontalOverflow().equals(ILayout.ApiOverflowType.HIDDEN);
            vertical = !((IDataGridCell) component).getApiVerticalOverflow().equals(ILayout.ApiOverflowType.HIDDEN);
        }

            // Check for delete or hide actions
        List<ModelElement> children = (List<ModelElement>) (List) ComponentUtils.getChildren((ModelElement) component);
        for (ModelElement el : children) {
            // the actions acting on a component are its event handlers; the model's only action
            // that takes a component away is the hide one (EventActionType has no delete)
            if ((Object) el instanceof CanvasComponentModel) {
                for (EventAction action : ((CanvasComponentModel) (Object) el).getEventHandlers()) {
                    if (action instanceof HideElementActionEvent && ((HideElementActionEvent) action).isHide()) {
                        hasHide = true;
                    }
                }
            }
        }

        // When a child has an active hide handler, showScrolls keeps whatever the rule already
        // held, which is false for a newly built rule. Otherwise it is forced to true.
        if (hasDelete || hasHide) {
        }
        else {
            rule.showScrolls = true;
        }

        // Example: horizontal overflow HIDDEN and vertical overflow not HIDDEN gives "vertical".
        // If both are HIDDEN, the direction is not changed at all.
        if (horizontal && vertical) {
            rule.direction = "multi";
        } else if (horizontal) {
            rule.direction = "horizontal";
        } else if (vertical) {
            rule.direction = "vertical";
        }
    }

    /**
     * Ignores the component and always shows bars in both directions.
     */
    public void setAlwaysVisibleScrollBars(ICanvasComponent component, MobileRule rule) {

        rule.direction = "multi";
        rule.showScrolls = true;
    }

    public void setCustomVisibleScrollBars(ICanvasComponent component, MobileRule rule, String direction, boolean visible) {

        rule.direction = direction;
        rule.showScrolls = visible;
    }

    /**
     * Two fixed style presets, one for iOS devices and one for every other device. The values are
     * strings handed as-is to the template.
     */
    public void setScrollBarOptions(ICanvasComponent component, MobileRule rule, Device device) {

        if (Device.isiOSDevice(device)) {
            rule.scrollRoundCorners = true;
            rule.scrollColor = "black";
            rule.scrollOpacity = "0.45";
            rule.scrollThickness = "3";
            rule.scrollSpacing = "2.5";
        } else {
            rule.scrollRoundCorners = false;
            rule.scrollColor = "#a3a3a3";
            rule.scrollOpacity = "0.75";
            rule.scrollThickness = "4";
            rule.scrollSpacing = "0";
        }
    }

    /**
     * Maps the canvas background growth to the rule: BOTH gives "multi", HORIZONTAL or VERTICAL
     * give the matching axis, and anything else gives "none" with the bars hidden. The component
     * argument is not read.
     */
    public void setCanvasCustomVisibleScrollBars(ICanvas canvas, ICanvasComponent component, MobileRule rule) {
            // Check if we have to show visible scrollbars
        if (canvas.getApiCanvasBackgroundGrowth().equals(ICanvas.ApiCanvasBackgroundGrowth.BOTH)) {
            rule.showScrolls = true;
            rule.direction = "multi";
        } else if (canvas.getApiCanvasBackgroundGrowth().equals(ICanvas.ApiCanvasBackgroundGrowth.HORIZONTAL)) {
            rule.showScrolls = true;
            rule.direction = "horizontal";
        } else if (canvas.getApiCanvasBackgroundGrowth().equals(ICanvas.ApiCanvasBackgroundGrowth.VERTICAL)) {
            rule.showScrolls = true;
            rule.direction = "vertical";
        } else {
            rule.direction = "none";
            rule.showScrolls = false;
        }
    }
}
