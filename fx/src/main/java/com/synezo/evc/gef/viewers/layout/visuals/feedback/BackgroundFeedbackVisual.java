/*
 * Creates a Region filled with a faint accent color; sizing, rotation and zoom-driven refreshes
 * come from the parent classes.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;

/**
 * Feedback visual that shows a faint background
 */
public class BackgroundFeedbackVisual extends ZoomAwareFeedbackVisual {

    @Override
    protected Region doCreateVisual() {
        Region visual = new Region();
        // Null radii and insets give a square-cornered fill over the whole region.
        visual.setBackground(new Background(
                new BackgroundFill(ColorPalette.ACCENT_BLUE_FAINT, null, null)
        ));
        return visual;
    }
}
