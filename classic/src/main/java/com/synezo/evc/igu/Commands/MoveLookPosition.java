/*
 * Moves a graphical element by writing new left and top values into its positioning style.
 * canExecute turns down resizing of boolean checkbox forms and radio button views. execute records
 * the current location and calls redo. redo takes the location of the requested bounds and, when
 * it differs, saves a look-and-feel whose positioning style carries the new values. The command
 * reports that it cannot be undone.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationChangeRequest;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class MoveLookPosition extends BaseCommand {

    /*
     * Private members
     */
    private final Object bounds;
    private EVCPoint originalPosition;
    private EVCPoint newPosition;
    private final NavigationChangeRequest moveTool;
    private Object target;
    int deltaX, deltaY;

    public MoveLookPosition(Object at, Object newBounds, NavigationChangeRequest request) {
        this.target = at;
        setTarget(at);
        this.bounds = newBounds;
        this.moveTool = request;
        setLabel("move/resize");
    }

    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    @Override
    public boolean canExecute() {
        // True only for a boolean AttributeForm styled as a CheckBox, or a RadioButtonDataView,
        // when the request is a GEF ChangeBoundsRequest.
        boolean isCheckBox =
                ((target instanceof AttributeForm
                && ((AttributeForm) target).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean
                && ((AttributeForm) target).getAttributeStyle() instanceof CheckBox)
                || target instanceof RadioButtonDataView)
                && moveTool instanceof ChangeBoundsRequest;
        // The cast is reached only when isCheckBox is true, which already proved it holds. A
        // nonzero width or height delta marks a resize rather than a move.
        boolean resizeToolIsActive =
                isCheckBox && (((ChangeBoundsRequest) moveTool).getSizeDelta().width != 0
                || ((ChangeBoundsRequest) moveTool).getSizeDelta().height != 0);
        if (isCheckBox && resizeToolIsActive) {
            return false;
        }
        return super.canExecute();
    }

    @Override
    public void execute() {
        if (target instanceof GraphicalLook) {
            originalPosition =
                    new EVCPoint(GefHelpers.resolveLookNFeel((GraphicalLook) target).getClone().getPositioningStyle().getLocation());
        }
        redo();
    }

    @Override
    public void redo() {
        // Only a draw2d Rectangle carries the new location; any other bounds object leaves the
        // look unchanged.
        if (bounds instanceof Rectangle) {

            newPosition =
                    new EVCPoint(((Rectangle) bounds).getLocation().x, ((Rectangle) bounds).getLocation().y);

            // The GraphicalLook check comes first, so originalPosition, set only for such targets,
            // is read only when it exists. An unchanged location saves nothing.
            if ((target instanceof GraphicalLook)
                    && ((newPosition.x != originalPosition.x) || (newPosition.y != originalPosition.y))) {
                PositioningStyle positioningStyle =
                        GefHelpers.resolveLookNFeel((GraphicalLook) target).getPositioningStyle().getClone();
                positioningStyle.setTop(newPosition.y);
                positioningStyle.setLeft(newPosition.x);
                LookNFeel lookNFeel =
                        applyPositioning(GefHelpers.resolveLookNFeel((GraphicalLook) target).getClone(), positioningStyle).getClone();
                GefHelpers.saveLookNFeel((AbstractModel) target, lookNFeel);
            }

        }
    }

    /**
     * Returns a clone of lookNFeel in which each style of exactly the positioning style's class,
     * not a subclass, takes its values through copyFrom. A null positioning returns the clone
     * untouched.
     */
    private LookNFeel applyPositioning(LookNFeel lookNFeel, PositioningStyle positioningStyle) {
        LookNFeel clone = lookNFeel.getClone();
        PositioningStyle positioning = positioningStyle;

        for (CssStyle style : (List<CssStyle>) (List) clone.getStyles()) {
            if ((positioning != null) && (style.getClass().equals(positioning.getClass()))) {
                style.copyFrom(positioning);
            }
        }
        return clone;
    }

    @Override
    public boolean canUndo() {
        return false;
    }
}
