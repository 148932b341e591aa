/*
 * Resizes every selected part so its width and height match the primary selection.
 * `calculateEnabled` and `run` both rebuild the command from the current selection, so the action
 * never executes a stale command. The primary figure's bounds are taken unrotated and made
 * absolute. Each part then receives a `REQ_RESIZE` request whose size delta is the primary's size
 * minus its own. The parts' resize commands are combined into one `CompoundCommand`.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Resizes the selected parts to the size of the primary selection.
 * 
 */
public class MatchSizeAction
        extends SelectionAction {

    /**
     * The ID for the Match Size action.
     */
    public static final String MATCH_SIZE_ID =
            "com.synezo.evc.igu.actions.jc"; //$NON-NLS-1$

    /**
     * Image descriptors are built once when the class loads and shared by every instance.
     */
    private static final ImageDescriptor ICON_DESCRIPTOR = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
    		+ File.separator + "ui" + File.separator + "matchsize_icondrop.png");
    private static final ImageDescriptor DISABLED_ICON_DESCRIPTOR = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
    		+ File.separator + "ui" + File.separator + "matchsize_icondrop_disabled.png");

    public MatchSizeAction(IWorkbenchPart part) {
        super(part);
        setText(Messages2.getMessage("EVCMatchSizeAction.0"));
        setToolTipText(Messages2.getMessage("EVCMatchSizeAction.0"));
        setImageDescriptor(ICON_DESCRIPTOR);
        setDisabledImageDescriptor(DISABLED_ICON_DESCRIPTOR);
        setId(MATCH_SIZE_ID);
    }

    /**
     * Enabled only when a command can be built and that command can execute.
     */
    protected boolean calculateEnabled() {
        Command cmd = createCommand(getSelectedObjects());
        if (cmd == null)
         {
            return false;
        }
        return cmd.canExecute();
    }

    private Command createCommand(List editparts) {
        // At least two parts are needed, since one part has nothing to match.
        if (editparts.isEmpty() || editparts.size() == 1)
         {
            return null;
        }
        // Only the first element's type is checked; the casts below assume every element is a
        // `GraphicalEditPart`.
        if (!(editparts.get(0) instanceof GraphicalEditPart))
         {
            return null;
        }
        // Returns null when no element is marked `SELECTED_PRIMARY`, which disables the action.
        GraphicalEditPart primary = findPrimarySelection(getSelectedObjects());
        if (primary == null)
         {
            return null;
        }

        CompoundCommand cmd;
        ChangeBoundsRequest request;
        PrecisionRectangle rect;
        PrecisionDimension dim;
        Command resizeCommand;
        GraphicalEditPart temp;
        cmd = null;
        request = null;
        rect = null;
        dim = null;
        resizeCommand = null;
        temp = null;

        cmd = new CompoundCommand();

        // Both the primary and each part are converted to absolute coordinates, so sizes are
        // compared in the same space even under different parents or zoom.
        rect =
                new PrecisionRectangle(
                        getFigureBounds(primary.getFigure()).getCopy());
        primary.getFigure().translateToAbsolute(rect);

        // The primary is included in this loop; its delta comes out as 0 by 0.
        for (int i = 0; i < editparts.size(); i++) {
            temp = (GraphicalEditPart) editparts.get(i);

            request = new ChangeBoundsRequest(RequestConstants.REQ_RESIZE);
            PrecisionRectangle selectedRect =
                    new PrecisionRectangle(getFigureBounds(
                            temp.getFigure()).getCopy());
                    
            temp.getFigure().translateToAbsolute(selectedRect);
                    
            // For example, a primary of 100x40 and a part of 60x50 give a delta of (40, -10): the
            // part grows 40 wide and shrinks 10 high.
            dim = new PrecisionDimension(getWidthDelta(selectedRect, rect),
                    getHeightDelta(selectedRect, rect));
            request.setSizeDelta(dim);
            resizeCommand = temp.getCommand(request);

            // Parts that return no command for the resize are skipped, and the others are still
            // resized.
            if (resizeCommand != null)
             {
                cmd.add(resizeCommand);
            }
        }
        // When no part returned a command, this compound is empty; GEF reports an empty
        // `CompoundCommand` as not executable, so the action stays disabled.
        return cmd;
    }
    
    /**
     * Get the real bounds on a figure. It may be different if it's been rotated.
     * 
     * @param figure
     * @return Rectangle
     */
    private Rectangle getFigureBounds(IFigure figure) {
        // Uses the unrotated bounds so that a rotated figure is matched by its true size, not by
        // its bounding box.
        if (figure instanceof RotatableFigure) {
            return ((RotatableFigure) figure).getUnrotatedBounds();
        } else {
            return figure.getBounds(); 
        }
    }

    /**
     * A positive result grows the selected part, and a negative result shrinks it.
     */
    protected double getHeightDelta(
            PrecisionRectangle selectedRectangle,
            PrecisionRectangle primaryRect) {
        return primaryRect.preciseHeight - selectedRectangle.preciseHeight;
    }

    /**
     * Returns the first part marked `SELECTED_PRIMARY`; each element is cast without a type check.
     */
    private GraphicalEditPart findPrimarySelection(List list) {
        GraphicalEditPart part = null;
        for (int i = 0; i < list.size(); i++) {
            part = (GraphicalEditPart) list.get(i);
            if (part.getSelected() == EditPart.SELECTED_PRIMARY) {
                return part;
            }
        }
        return null;
    }

    /**
     * Mirrors `getHeightDelta`: a positive result widens the selected part.
     */
    protected double getWidthDelta(
            PrecisionRectangle selectedRectangle,
            PrecisionRectangle primaryRect) {
        return primaryRect.preciseWidth - selectedRectangle.preciseWidth;
    }

    /*
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // The command is rebuilt from the selection at run time rather than reused from
        // `calculateEnabled`.
        execute(createCommand(getSelectedObjects()));
    }
}
