/*
 * Draws a solid one-width border whose color is the explicit color if one is set, else accent blue
 * for a GroupLabelPart and pale gray for other parts; sizing and rotation come from
 * AbstractRotatedFeedbackVisual.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupLabelPart;

import javafx.scene.Node;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Feedback visual to be used as an outline indicator with a specific color
 */
public class OutlineFeedbackVisual extends AbstractRotatedFeedbackVisual implements ColorAware {

    /**
     * Used only to choose the default color.
     */
    protected LayoutPart<?> part = null;

    public Color color = null;

    @Override
    protected Region doCreateVisual() {
        // Create a region with a solid border
        Region visual = new Region();
        // The color is read once here, so setColor or setPart must be called before the visual is
        // created.
        visual.setBorder(new Border(new BorderStroke(
                getColor(),
                BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY,
                BorderWidths.DEFAULT
        )));
        visual.toFront();
        return visual;
    }

    @Override
    protected void doRefreshVisual(Region visual) {
        super.doRefreshVisual(visual);
    }

    public void setPart(IVisualPart<? extends Node> part) {
        // Parts that are not LayoutPart instances make this cast throw ClassCastException.
        this.part = (LayoutPart<?>) part;
    }

    @Override
    public Color getColor() {
        if (color != null) {
            return color;
        }
        return part instanceof GroupLabelPart? ColorPalette.ACCENT_BLUE : ColorPalette.PALE_GRAY;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }
    
}
