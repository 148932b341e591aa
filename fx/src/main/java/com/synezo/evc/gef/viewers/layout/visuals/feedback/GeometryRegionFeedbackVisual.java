/*
 * Outlines the axis-aligned bounds of a scene geometry with a pale gray Region, mapping the
 * geometry into the parent's coordinates on each refresh.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.google.inject.Provider;
import com.synezo.evc.gef.utils.ColorPalette;

import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.Region;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Rectangle;

public class GeometryRegionFeedbackVisual extends AnchorageFeedbackPart<Region> {

    protected Provider<? extends IGeometry> geometryProvider;

    @Override
    protected Region doCreateVisual() {
        // Create a region with a solid border
        Region visual = new Region();
        // Null radii, widths and insets select JavaFX defaults: square corners and a one-unit
        // stroke.
        visual.setBorder(new Border(new BorderStroke(
                ColorPalette.PALE_GRAY,
                BorderStrokeStyle.SOLID,
                null,
                null,
                null
        )));
        return visual;
    }

    @Override
    protected void doRefreshVisual(Region visual) {
        // Set Bounds
        IGeometry geometry = NodeUtils.sceneToLocal(
                visual.getParent(),
                geometryProvider.get()
        );
        Rectangle bounds = geometry.getBounds();
        // Position uses translate rather than layout coordinates, and only the bounds are kept, so
        // a rotated shape gets its enclosing upright box.
        visual.setTranslateX(bounds.getX());
        visual.setTranslateY(bounds.getY());
        visual.setPrefSize(bounds.getWidth(), bounds.getHeight());
    }

    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        this.geometryProvider = geometryProvider;
    }

}
