/*
 * Paints the outline of the figure's bounds as a rectangle in XOR mode, which combines the line
 * with the pixels beneath it. When GefUtilities.windows is set, the pen is black with a dash of 4
 * on and 2 off; otherwise it is white and dotted.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.widgets.listeners.MarqueeCreationListener;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Feedback of a creation drag (MarqueeCreationListener): the outline of the area being drawn, in
 * XOR mode with the dash or dot pattern of MarqueeFigure.
 */
public class MarqueeFeedbackFigure extends Figure
{
    final MarqueeCreationListener owner;

    public MarqueeFeedbackFigure(MarqueeCreationListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected void paintFigure(Graphics g)
    {
        Rectangle r = getBounds().getCopy();
        g.setXORMode(true);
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
        // Width and height are reduced by one so the right and bottom edges fall inside the
        // bounds. For example, a 10-pixel-wide bounds draws from x to x + 9.
        g.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
    }
}
