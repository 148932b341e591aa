/*
 * Supplies a part's outline in scene coordinates when the part is a shape item, and
 * ShapeOutlineProvider's default outline otherwise.
 */
package com.synezo.evc.gef.viewers.layout.providers;

import com.synezo.evc.gef.viewers.layout.parts.items.AbstractShapeItemPart;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.mvc.fx.providers.ShapeOutlineProvider;

public class SceneOutlineProvider extends ShapeOutlineProvider {
    public SceneOutlineProvider() {
    }

    /**
     * Return the outline of the part's shape in scene coordinates.
     *
     * @return The outline.
     */
    @Override
    public IGeometry get() {
        // Both the outline and the localToScene conversion use the node from getShape(), so the
        // outline is taken in that shape's local space and then mapped into the scene.
        if (getAdaptable() instanceof AbstractShapeItemPart) {
            return NodeUtils.localToScene(((AbstractShapeItemPart)getAdaptable()).getShape(),
                    NodeUtils.getShapeOutline(((AbstractShapeItemPart)getAdaptable()).getShape()));
        } else {
            return super.get();
        }
    }
}
