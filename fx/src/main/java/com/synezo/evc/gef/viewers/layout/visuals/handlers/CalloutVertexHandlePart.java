/*
 * Places a draggable handle on one of a callout's three points: the vertex or one of the two base
 * points. The point comes from a CalloutHandleLocator, which works from the bounds provider. The
 * located point is shifted up and left by 4.5, treated as scene coordinates, and mapped into the
 * parent's space. The handle shows the hand cursor.
 */
package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.viewers.layout.providers.CalloutHandleLocator;

import javafx.scene.Cursor;
import javafx.scene.Group;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Class that defines a vertex handle of a callout path.
 *
 */
public class CalloutVertexHandlePart  extends ProviderHandlePart {

    public enum CalloutHandleType {
        VERTEX,
        BASE1,
        BASE2
    }

    /**
     * Chooses which point the locator returns. It must be set before the first refresh.
     */
    protected CalloutHandleType handleType;
    protected CalloutHandleLocator provider;

    public void setHandleType(CalloutHandleType type) {
        this.handleType = type;
    }

    @Override
    protected void doRefreshVisual(Group visual) {
        // The located point is taken as a scene position and converted into the parent's local
        // coordinates.
        Point offset = computeOffset();
        Point local = NodeUtils.sceneToLocal(getVisual().getParent(), offset);
        getVisual().relocate(local.x, local.y);
    }

    private Point computeOffset() {
        // Example: a located point at (100, 50) gives an offset of (95.5, 45.5) before the
        // scene-to-local mapping.
        Point p = new Point(-4.5, -4.5);
        p.translate(provider.getHandlePosition(handleType, boundsProvider));
        return p;
    }

    @Override
    protected Cursor computeCursor() {
        return Cursor.HAND;
    }

    /**
     * Must be set before the first refresh, since computeOffset calls the locator directly.
     */
    public void setProvider(CalloutHandleLocator locator) {
        this.provider = locator;
    }

  public CalloutHandleType getHandleType() {
    return this.handleType;
  }
}
