/*
 * A navigation tool that types its target request as "REQ-MODIFY" and always shows the erase
 * cursor. On a mouse move, unless the tool is in state 36, it first deactivates any current drag
 * tracker. If the pointer is over a RotatableSquareHandle, it adopts that handle's drag tracker
 * and consumes the move. Otherwise it clears the tracker and falls back to the inherited move
 * handling.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotatableSquareHandle;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationTool;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.swt.graphics.Cursor;

public class ModifyTool extends NavigationTool
{

    public ModifyTool()
    {
        setFlag(4, false);
        setDefaultCursor(GefUtilities.eraseCursor);
    }

    @Override
    protected int getRequestStyle()
    {
        return 1;
    }

    @Override
    protected String getCommandName()
    {
        return "REQ-MODIFY";
    }

    @Override
    protected Cursor calculateCursor()
    {
        return GefUtilities.eraseCursor;
    }

    @Override
    protected void updateTargetRequest()
    {
        super.updateTargetRequest();
        // The type is set again after the superclass update, so any type that update assigns is
        // replaced by the command name.
        getTargetRequest().setType(getCommandName());
    }

    @Override
    protected boolean handleMove()
    {
        if (!isInState(36))
        {
            if (getDragTracker() != null)
                getDragTracker().deactivate();
            if (getCurrentViewer() instanceof GraphicalViewer)
            {
                Handle handle = ((GraphicalViewer)getCurrentViewer()).findHandleAt(getLocation());
                // Only rotatable square handles take over the drag; any other handle is treated
                // like empty space.
                if (handle != null && handle instanceof RotatableSquareHandle)
                {
                    setDragTracker(handle.getDragTracker());
                    return true;
                }
                setDragTracker(null);
                calculateCursor();
            }
        }
        return super.handleMove();
    }
}
