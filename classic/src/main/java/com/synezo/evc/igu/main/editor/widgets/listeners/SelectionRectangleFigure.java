/*
 * Paints marquee feedback as a single dashed or dotted XOR line across the figure's bounds,
 * choosing the diagonal from the sign of the owner's drag delta. It reads the drag delta and
 * auto-expose helper from the owning MarqueeCreationListener through that class's static
 * accessors. While auto-expose is active, it writes the main viewer's current scroll offsets back
 * into the owner on each paint.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Feedback figure that draws a diagonal line across its bounds,
 * following the direction of the owner's drag
 */
public class SelectionRectangleFigure extends Figure {
    private static final int SIZE = 110;
    private int offset = 0;
    private boolean enabled = true;
    /**
     * Source of the drag delta and target of the scroll offsets written during painting.
     */
    final MarqueeCreationListener owner;

    public SelectionRectangleFigure(MarqueeCreationListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void paintFigure(Graphics graphics) {
        Rectangle r = getBounds().getCopy();
        // Shifts the origin to the figure's top-left so the points below are relative to it;
        // undone at the end of paintFigure.
        graphics.translate(getLocation());

        // draw2d 3.2 has no Graphics.setAdvanced: SWTGraphics turns the GC's advanced mode on
        // by itself when a drawing call needs it, and XOR lines do not.
        // In XOR mode, drawing the same line twice restores the original pixels.
        graphics.setXORMode(true);

        // Windows gets black dashes of 4 on and 2 off; other platforms get white dots.
        if(GefUtilities.windows) {
            graphics.setForegroundColor(ColorConstants.black);
            graphics.setBackgroundColor(ColorConstants.white);
            graphics.setLineStyle(Graphics.LINE_DASH);
            graphics.setLineDash(new int[] {4,2});
        } else {
            graphics.setForegroundColor(ColorConstants.white);
            graphics.setBackgroundColor(ColorConstants.black);
            graphics.setLineStyle(Graphics.LINE_DOT);
        }

        int[] pts = new int[4];
        if(MarqueeCreationListener.accessAutoexposeHelper(owner) != null) {
            final GraphicalEditPart rootEP = (GraphicalEditPart) EditorManager.getActiveEditor().getMainViewer().getRootEditPart();
            MarqueeCreationListener.setScrollY(owner, ((Viewport)rootEP.getFigure()).getVerticalRangeModel().getValue());
            MarqueeCreationListener.setScrollX(owner, ((Viewport)rootEP.getFigure()).getHorizontalRangeModel().getValue());
        }
        // A zero delta counts as positive. Example: bounds of 50x30 with a delta of width -10 and
        // height 5 take the third case and draw from (49,0) to (0,29).
        if(MarqueeCreationListener.accessDragMoveDelta(owner).width >= 0)
            if(MarqueeCreationListener.accessDragMoveDelta(owner).height >= 0) {
                pts[0] = 0;
                pts[1] = 0;
                // Subtracting 1 keeps the end point on the last pixel inside the bounds.
                pts[2] = r.width - 1;
                pts[3] = r.height - 1;
            } else {
                pts[0] = 0;
                pts[1] = r.height - 1;
                pts[2] = r.width - 1;
                pts[3] = 0;
            }
        else if(MarqueeCreationListener.accessDragMoveDelta(owner).height >= 0) {
            pts[0] = r.width - 1;
            pts[1] = 0;
            pts[2] = 0;
            pts[3] = r.height - 1;
        } else {
            pts[0] = r.width - 1;
            pts[1] = r.height - 1;
            pts[2] = 0;
            pts[3] = 0;
        }
        graphics.drawPolyline(pts);
        // Restores the translation so graphics is left unshifted for the painting that follows.
        graphics.translate(getLocation().getNegated());
    }

}
