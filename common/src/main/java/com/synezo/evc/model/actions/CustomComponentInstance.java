/*
 * Stands in on the canvas for one use of a custom component by pairing a target model component
 * with the custom component item. Style, margin, border and CSS size questions are answered by the
 * target, while the effective parent comes from the custom component item. Pinned position and
 * dimensions are recomputed on each call from the target's positioning and dimension styles,
 * resolving pins and percentages against a parent size.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.Collections;
import java.util.List;

public class CustomComponentInstance extends CanvasComponentModel {

    /**
     * The model whose style and box sizes this instance reports; it must be non-null, as every
     * delegating method dereferences it.
     */
    private CanvasComponentModel target;
    
    /**
     * Supplies the effective parent and must be non-null when getEffectiveParent is called.
     */
    private CustomComponentItem customComponent;
    
    public CustomComponentInstance(CanvasComponentModel target, CustomComponentItem customComponent) {
        this.target = target;
        this.customComponent = customComponent;
        // Placeholder look-and-feel with no CSS styles whose copy() yields null; getStyle below
        // returns the target's style instead of this one.
        this.setStyle(new ElementLookAndFeel() {
            @Override
            public List<CssStyle> getStyles() {
                return Collections.emptyList();
            }
            @Override
            public ElementLookAndFeel copy() {
                    return null;
            }});
    }
    
    public CustomComponentItem getCustomComponent() {
        return customComponent;
    }
    
    public CanvasComponentModel getTarget() {
        return target;
    }
    
    @Override
    public String getMessageKey() {
        return null;
    }
    
    /**
     * Computes the position from the target's positioning style, resolving
     * pinned coordinates against the parent size and this element's anchor.
     */
    @Override
    public Point getPinnedPosition() {
        // Without a target style or positioning style the result is (0,0); otherwise the
        // positioning style's location is the starting offset.
        ElementLookAndFeel style = target.getStyle();
        Point position = new Point(0, 0);
        if (style != null) {
            PositioningStyle posStyle = style.getPositioningStyle();
            if (posStyle != null) {
                position = posStyle.getLocation();
            }
            if (posStyle != null && posStyle.isPinned()) {
                Size parentSize = getParentSize();
                Size size = getAnchor();
                if (posStyle.isPinnedHorizontally()) {
                    PositioningStyle.PinType pinType = posStyle.getHorizontalPin();
                    // CENTER measures the offset from the parent's middle: parent width 800,
                    // anchor width 200 and x 10 give 400 + 10 - 100 = 310.
                    if (pinType.equals(PositioningStyle.PinType.CENTER)) {
                        position.x = parentSize.width / 2.0 + position.x - size.width / 2.0;
                    } else if (pinType.equals(PositioningStyle.PinType.END)) {
                        position.x = parentSize.width - size.width - position.x;
                    }
                }
                // Vertical pins follow the same rules using heights.
                if (posStyle.isPinnedVertically()) {
                    PositioningStyle.PinType pinType = posStyle.getVerticalPin();
                    if (pinType.equals(PositioningStyle.PinType.CENTER)) {
                        position.y = parentSize.height / 2.0 + position.y - size.height / 2.0;
                    } else if (pinType.equals(PositioningStyle.PinType.END)) {
                        position.y = parentSize.height - size.height - position.y;
                    }
                }
            }
        }
        return position;
    }
    
    /**
     * Computes the actual size of the element (without borders or margins), based on the
     * supplied dimension style, or the target's one if none is given. Percentages are
     * resolved against the given parent size; if it is missing, the parent component's
     * dimensions are used, and without a parent component the active project's size.
     * 
     * @param dimensionStyle
     * @param parentSize
     * @return
     */
    @Override
    public Size computeDimension(DimensionStyle dimensionStyle, Size parentSize) {
        // A given style wins; only a null one makes this read the target's dimension style, which
        // requires the target's style to be non-null.
        DimensionStyle style = dimensionStyle;
        if (style == null) {
            style = target.getStyle().getDimensionStyle();
        }
        // A parent size is looked up only when none was passed and at least one dimension is a
        // percentage; with fixed sizes parentSize may stay null.
        if (parentSize == null && (
                style.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE) ||
                style.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))) {
            CanvasComponentModel parentComponent = getParentComponent();
            if (parentComponent == null) {
            	// With no parent component, the active project's default size is the reference.
            	parentSize = new Size(EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().getDefaultSize());
            } else {
                Size parentMargins = parentComponent.getCssSize();
                // The parent's size is computed recursively with no hints, then reduced by its CSS
                // size.
                parentSize = parentComponent.computeDimension((DimensionStyle) null, (Size) null).subtract(parentMargins);
            }
        }
        Size size = style.getSize();
        Size border = getBorderSize();
        Size margin = getMarginSize();
        // A percentage share loses this element's border and margin: parent width 500 at 40% with
        // border 2 and margin 8 gives 200 - 2 - 8 = 190; a fixed width keeps the style's value.
        if (style.getWidthType() == DimensionStyle.DimensionType.PERCENTAGE) {
            size.width = (parentSize.width / 100.0 * style.getWidth()) - border.width - margin.width;
        }
        if (style.getHeightType() == DimensionStyle.DimensionType.PERCENTAGE) {
            size.height = (parentSize.height / 100.0 * style.getHeight()) - border.height - margin.height;
        }
        return size;
    }
    
    /**
     * Border and margin come from the target, so the percentage results above use the target's box
     * sizes.
     */
    @Override
    public Size getMarginSize() {
        return target.getMarginSize();
    }
    
    @Override
    public Size getCssSize() {
        return target.getCssSize();
    }
    
    @Override
    public Size getBorderSize() {
        return target.getBorderSize();
    }
    
    /**
     * The parent is the custom component item's, not the target's.
     */
    @Override
    public ContainerComponent getEffectiveParent() {
        return customComponent.getEffectiveParent();
    }
    
    /**
     * Returns the target's style rather than the placeholder set in the constructor.
     */
    @Override
    public ElementLookAndFeel getStyle() {
        return target.getStyle();
    }
}
