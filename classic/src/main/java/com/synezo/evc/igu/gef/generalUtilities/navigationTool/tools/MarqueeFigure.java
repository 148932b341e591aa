/*
 * Draws the marquee rectangle as an animated XOR outline whose two polylines start offset by tick.
 * When timerPending is set, paintFigure schedules an AnimationTask after TIMER_DELAY milliseconds.
 * That task bumps tick, sets timerPending again and repaints, so the animation loops while the
 * figure keeps being painted. While the tool has a feedback figure, painting also copies the main
 * viewer viewport's scroll values into the tool's offsets.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;

/**
 * The feedback figure used in the MarqueeTool
 */
public class MarqueeFigure extends org.eclipse.draw2d.Figure
{
    /**
     * Milliseconds between animation steps, as passed to Display.timerExec.
     */
    private static final int TIMER_DELAY = 110;
    private int tick = 0;
    /**
     * Starts true so the first paint starts the timer; cleared after each paint so repaints from
     * other causes do not stack extra timers.
     */
    private boolean timerPending = true;
    final MarqueeTool tool;

    /**
     * Creates a new MarqueeFigure
     */
    public MarqueeFigure(MarqueeTool tool)
    {
        super();
        this.tool = tool;
    }

    /**
     * @see Figure#paintFigure(Graphics)
     */
    @Override
    protected void paintFigure(Graphics g)
    {
        Rectangle r = getBounds().getCopy();

        g.translate(getLocation());
        // XOR drawing keeps the outline visible against any background colour.
        g.setXORMode(true);

        // Dashed black on Windows, dotted white elsewhere.
        if (GefUtilities.windows)
        {
            g.setForegroundColor(ColorConstants.black);
            g.setBackgroundColor(ColorConstants.white);

            g.setLineStyle(Graphics.LINE_DASH);
            g.setLineDash(new int[]{4, 2});
        }
        else
        {
            g.setForegroundColor(ColorConstants.white);
            g.setBackgroundColor(ColorConstants.black);
            g.setLineStyle(Graphics.LINE_DOT);

        }
        //Draw the box
        int[] points = new int[6];

        if (tool.getFeedbackFigure() != null)
        {
            // The root edit part's figure is cast to a Viewport; its range models give the current
            // scroll positions.
            IFigure f = ((GraphicalEditPart) EditorManager.getActiveEditor().getMainViewer().getRootEditPart()).getFigure();

            tool.verticalOffset = ((Viewport) f).getVerticalRangeModel().getValue();
            tool.horizontalOffset = ((Viewport) f).getHorizontalRangeModel().getValue();
        }

        // coordinates are relative to the figure's location after the translate above
        points[0] = tick;
        points[1] = 0;
        // Width minus one keeps the right and bottom lines on the last pixel inside the bounds.
        points[2] = r.width - 1;
        points[3] = 0;
        points[4] = r.width - 1;
        points[5] = r.height - 1;
        g.drawPolyline(points);

        points[0] = 0;
        points[1] = tick;
        points[2] = 0;
        points[3] = r.height - 1;
        points[4] = r.width - 1;
        points[5] = r.height - 1;
        g.drawPolyline(points);

        // Undoes the earlier translate so the Graphics is left as it was received.
        g.translate(getLocation().getNegated());

        //Kick off another timer if needed
        if (timerPending)
        {
            Display.getDefault().timerExec(TIMER_DELAY, new AnimationTask(this));
        }
        timerPending = false;
    }

    static int getTick(MarqueeFigure figure)
    {
        return figure.tick;
    }

    static void setTick(MarqueeFigure figure, int tick)
    {
        figure.tick = tick;
    }

    static void setTimerPending(MarqueeFigure figure, boolean timerPending)
    {
        figure.timerPending = timerPending;
    }
}
