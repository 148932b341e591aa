package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.tools.MarqueeSelectionTool;

/**
 * A marquee selection tool whose feedback is a MarqueeFigure. The figure copies the editor's
 * scroll position onto the tool while it paints.
 */
public abstract class MarqueeTool extends MarqueeSelectionTool
{
    /** The editor's scroll position when the feedback was last painted. */
    int verticalOffset;
    int horizontalOffset;

    /** The marquee feedback shown, null while none is. */
    protected abstract IFigure getFeedbackFigure();
}
