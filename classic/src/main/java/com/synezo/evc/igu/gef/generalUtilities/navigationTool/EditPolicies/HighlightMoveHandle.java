/*
 * Gives the move handle of form cells a 2-pixel orange border and keeps the standard move handle
 * look for every other owner.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.TextCellEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Locator;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.MoveHandle;

public class HighlightMoveHandle extends MoveHandle
{

    public HighlightMoveHandle(GraphicalEditPart owner)
    {
        super(owner);
    }

    public HighlightMoveHandle(GraphicalEditPart owner, Locator loc)
    {
        super(owner, loc);
    }


    @Override
    public GraphicalEditPart getOwner()
    {
        return super.getOwner();
    }

    @Override
    protected void initialize()
    {
        // This runs first so that the border chosen below replaces the one the superclass sets up.
        super.initialize();


        // Matches an item group form part whose direct parent is a cell part, or any text cell
        // part.
        if ((getOwner() instanceof ItemGroupFormEditPart &&
                getOwner().getParent() != null && getOwner().getParent() instanceof CellEditPart) ||
                (getOwner() instanceof TextCellEditPart))
        {
            LineBorder border = new LineBorder(2);
            border.setColor(GefResources.ORANGE);
            setBorder(border);
        }
    }
}
