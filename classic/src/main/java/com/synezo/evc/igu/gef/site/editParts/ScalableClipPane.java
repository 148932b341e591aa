/*
 * Scalable freeform pane that paints nothing while it has no children and paints normally at scale
 * 1.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.ScaledGraphics2;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScalableFreeformLayeredPane;

/**
 * Outer Container for the canvas content, it's responsible for not drawing the
 * contents when they are not needed
 * 
 */
class ScalableClipPane extends ScalableFreeformLayeredPane {

    final MobileCanvasEditPart canvasEditPart;

    ScalableClipPane(MobileCanvasEditPart editPart) {
        super();
        canvasEditPart = editPart;
    }

    protected void paintClientArea(Graphics graphics) {
        if (getChildren().isEmpty()) {
            return;
        }

        if (getScale() == 1.0f) {
            super.paintClientArea(graphics);
        } else if (graphics instanceof AwtPathConverter) {
            // At any other scale the children are painted through a ScaledGraphics2 built on the
            // AwtPathConverter graphics and scaled by getScale().
            ScaledGraphics2 g = new ScaledGraphics2((AwtPathConverter) graphics);
            // Clipping to the bounds minus insets is added only for a border that is not opaque;
            // with no border or an opaque one it is skipped.
            boolean optimizeClip = getBorder() == null
                    || getBorder().isOpaque();
            if (!optimizeClip) {
                g.clipRect(getBounds().getCropped(getInsets()));
            }
            g.scale(getScale());
            g.pushState();
            paintChildren(g);
            g.dispose();
            graphics.restoreState();
        }
    }
}
