/*
 * Drags a callout's vertex handle or one of its two base handles (BASE1, BASE2), turning mouse
 * movement into a move-bendpoint request that each draggable selected part answers with a command.
 * createSourceRequest picks the request class from the handle kind. On every drag update,
 * updateSourceRequest rewrites the move delta in the owner figure's coordinates, clamping base
 * handles inside the callout box and apart from each other, and updateDragFeedback then rebuilds
 * the command from that request. The anchor overrides place the handle's reference point on the
 * unrotated bounds according to which side carries the vertex. Locked parts stop the drag from
 * starting and are left out of the operation set.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.CalloutRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.PolicyRequest;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * Each instance serves one handle of one owner; the handle kind fixed at construction decides the
 * cursor, resize direction, request class and anchor rules.
 */
public class CalloutHandleTracker extends RotateDragTracker {

    /**
     * Kept for the lock check at drag start; the other methods read the owner through getOwner().
     */
    private GraphicalEditPart ownerPart;

    private HandleKind handleKind;

    /**
     * Modifier that marks a vertex drag as active: Control on macOS, Alt elsewhere. It is chosen
     * once when the class loads and is read in updateSourceRequest.
     */
    static int modKeyMask;

    static {
        if ("macosx".equals(Platform.getOS())) { //$NON-NLS-1$
            modKeyMask = SWT.CONTROL;
        } else {
            modKeyMask = SWT.ALT;
        }
    }

    /**
     * The int is handed to the parent tracker unchanged; h must not be null, because the methods
     * call handleKind.equals on it.
     */
    public CalloutHandleTracker(final GraphicalEditPart owner, final int i, final HandleKind h) {
        super(owner, i);
        ownerPart = owner;
        this.handleKind = h;
    }

    @Override
    protected Cursor getDefaultCursor() {
        // Vertex handles get a fixed cursor. Base handles get a directional cursor whose direction
        // is first passed through RotationGeometry.rotateDirection with the owner figure, and the
        // target figure's mirrored flag is honored.
        if (handleKind.equals(HandleKind.VERTEX)) {
            return GefUtilities.vertexCursor;
        } else {
            int i = RotationGeometry.rotateDirection(getOwner().getFigure(), getResizeDirection());
            return SharedCursors.getDirectionalCursor(i, getTargetEditPart().getFigure().isMirrored());
        }
    }

    @Override
    protected int getResizeDirection() {

        // A vertex reports CENTER. Base handles report EAST when the vertex is on the top or
        // bottom and NORTH for side vertices, matching the axis updateSourceRequest clamps. Owners
        // whose model is not a Callout fall back to the parent's direction.
        if (handleKind.equals(HandleKind.VERTEX)) {
            return PositionConstants.CENTER;
        } else {
            if (getOwner().getModel() instanceof Callout) {
                switch (((Callout) getOwner().getModel()).getVertexLocation()) {
                    case TOP:
                    case BOTTOM:

                        return PositionConstants.EAST;

                    default:
                        return PositionConstants.NORTH;
                }
            }
            return super.getResizeDirection();
        }
    }

    @Override
    protected boolean handleDragStarted() {

        // A fully locked owner refuses the drag outright, so no request, feedback or command is
        // produced.
        if (isLocked(ownerPart)) {
            return false;
        }
        return super.handleDragStarted();

    }

    @Override
    protected boolean stateTransition(final int iState1, final int iState2) {
        // Moves to the target state only from one of the given states, and reports whether it did.
        if (!isInState(iState1)) {
            return false;
        }
        setState(iState2);
        return true;
    }

    @Override
    protected boolean isLocked(final EditPart ep) {
        // Only a FormEditPart whose getLockedType2() is LockType.ALL counts as locked; any other
        // part or lock type stays draggable.
        if (!(ep instanceof FormEditPart)) {
            return false;
        }
        if (((FormEditPart) ep).getLockedType2() == LockType.ALL) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isResizeBlocked(final EditPart ep, final int resizeDirection) {
        // vertexes can resize any way
        return false;
    }

    /**
     * Filters the viewer's whole selection, not just the owner. A part survives if it is unlocked
     * and not resize-blocked, which with the override above means only the lock test applies.
     * Group parents are dropped last through excludeGroupParents.
     */
    private List getDraggableParts() {
        List dragList = new ArrayList();

        for (Object oSelected : getCurrentViewer().getSelectedEditParts()) {

            if (!isLocked((EditPart) oSelected) && !isResizeBlocked((EditPart) oSelected, getResizeDirection())) {
                dragList.add(oSelected);
            }
        }
        return EditPartGroupUtils.excludeGroupParents(dragList);
    }

    @Override
    protected List createOperationSet() {

        // Builds a fresh list on each call, so the caller may keep or change it.
        return new ArrayList(getDraggableParts());

    }

    @Override
    public Command getCommand() {
        // Sends the same source request to each part in the operation set and collects the
        // answers; unwrap returns the lone command directly when only one was added. An empty set,
        // for example when every selected part is locked, defers to the parent tracker.
        List opSet = getOperationSet();
        if (opSet.size() > 0) {
            CompoundCommand result = new CompoundCommand();
            result.setDebugLabel("Vertex Handle Tracker"); //$NON-NLS-1$
            for (int i = 0; i < opSet.size(); i++) {
                EditPart editPart = (EditPart) opSet.get(i);
                result.add(editPart.getCommand(getSourceRequest()));
            }
            return result.unwrap();
        }
        return super.getCommand();
    }

    @Override
    public boolean updateDragFeedback() {
        // Order matters: the request is refreshed first so both feedbacks and the rebuilt current
        // command reflect the latest mouse position. The command is recomputed on every update,
        // not only at drop.
        updateSourceRequest();
        showSourceFeedback();
        showTargetFeedback();
        setCurrentCommand(getCommand());
        return true;
    }

    protected Request createSourceRequest() {
        ChangeBoundsRequest request;

        // Vertex handles send a CalloutRequest tagged with the callout's vertex location, which
        // requires the owner's model to be a Callout. Base handles send a PolicyRequest naming
        // which handle moves. Both use the move-bendpoint type.
        if (handleKind.equals(HandleKind.VERTEX)) {
            request = new CalloutRequest(REQ_MOVE_BENDPOINT);
            ((CalloutRequest) request).setVertexLocation(((Callout) getOwner().getModel()).getVertexLocation());
        } else {
            request = new PolicyRequest(REQ_MOVE_BENDPOINT);
            ((PolicyRequest) request).setPolicy(handleKind);
            request.setResizeDirection(PositionConstants.HORIZONTAL);
        }
        return request;
    }

    @Override
    protected Point getTopLeftVerticalAnchor(final RotatableFigure fig) {
        // Anchor y on the unrotated bounds. A vertex at the top or bottom sits on that edge, and a
        // side vertex sits vertexOffset below the top. A base handle with a top or bottom vertex
        // is inset by height minus body height; for example top 100, height 80 and body 60 give y
        // 120. With side vertices, base handles use their own offset. Only y changes; x stays at
        // the left corner.
        Rectangle unrotatedBounds = fig.getUnrotatedBounds().getCopy();
        Point result = unrotatedBounds.getTopLeft().getCopy();
        if (getOwner().getModel() instanceof Callout) {
            Callout call = (Callout) getOwner().getModel();
            if (handleKind.equals(HandleKind.VERTEX)) {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.TOP)) {
                    result.y = unrotatedBounds.getTop().y;
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.BOTTOM)) {
                    result.y = unrotatedBounds.getBottom().y;
                } else {
                    result.y = (int) (result.y + call.getVertexOffset());
                }
            } else {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.TOP)) {
                    result.y = unrotatedBounds.getTop().y + (int) (call.getHeight() - call.getBodyHeight());
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.BOTTOM)) {
                    result.y = unrotatedBounds.getBottom().y - (int) (call.getHeight() - call.getBodyHeight());
                } else if (handleKind.equals(HandleKind.BASE1)) {
                    result.y = (int) (result.y + call.getBase1Offset(true));
                } else if (handleKind.equals(HandleKind.BASE2)) {
                    result.y = (int) (result.y + call.getBase2Offset(true));
                }

            }
        }
        return result;
    }

    @Override
    protected Point getTopRightVerticalAnchor(final RotatableFigure fig) {
        // Same y rule as the top-left vertical anchor, starting from the top-right corner so x is
        // the right edge.
        Rectangle unrotatedBounds = fig.getUnrotatedBounds().getCopy();
        Point result = unrotatedBounds.getTopRight().getCopy();

        if (getOwner().getModel() instanceof Callout) {
            Callout call = (Callout) getOwner().getModel();

            if (handleKind.equals(HandleKind.VERTEX)) {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.TOP)) {
                    result.y = unrotatedBounds.getTop().y;
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.BOTTOM)) {
                    result.y = unrotatedBounds.getBottom().y;
                } else {
                    result.y = (int) (result.y + call.getVertexOffset());
                }
            } else {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.TOP)) {
                    result.y = unrotatedBounds.getTop().y + (int) (call.getHeight() - call.getBodyHeight());
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.BOTTOM)) {
                    result.y = unrotatedBounds.getBottom().y - (int) (call.getHeight() - call.getBodyHeight());
                } else if (handleKind.equals(HandleKind.BASE1)) {
                    result.y = (int) (result.y + call.getBase1Offset(true));
                } else if (handleKind.equals(HandleKind.BASE2)) {
                    result.y = (int) (result.y + call.getBase2Offset(true));
                }
            }
        }
        return result;
    }

    @Override
    protected Point getTopLeftHorizontalAnchor(final RotatableFigure fig) {
        // Horizontal counterpart of the vertical anchors: x moves instead of y, using LEFT and
        // RIGHT vertices, vertexOffset from the left, and width minus body width as the inset. For
        // example left 10, width 200 and body 150 with a left vertex put a base handle at x 60.
        Rectangle unrotatedBounds = fig.getUnrotatedBounds().getCopy();
        Point result = unrotatedBounds.getTopLeft().getCopy();
        if (getOwner().getModel() instanceof Callout) {
            Callout call = (Callout) getOwner().getModel();

            if (handleKind.equals(HandleKind.VERTEX)) {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.LEFT)) {
                    result.x = unrotatedBounds.getLeft().x;
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.RIGHT)) {
                    result.x = unrotatedBounds.getRight().x;
                } else {
                    result.x = (int) (result.x + call.getVertexOffset());
                }
            } else {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.LEFT)) {
                    result.x = unrotatedBounds.getLeft().x + (int) (call.getWidth() - call.getBodyWidth());
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.RIGHT)) {
                    result.x = unrotatedBounds.getRight().x - (int) (call.getWidth() - call.getBodyWidth());
                } else if (handleKind.equals(HandleKind.BASE1)) {
                    result.x = (int) (result.x + call.getBase1Offset(true));
                } else if (handleKind.equals(HandleKind.BASE2)) {
                    result.x = (int) (result.x + call.getBase2Offset(true));
                }
            }
        }
        return result;
    }

    @Override
    protected Point getBottomLeftHorizontalAnchor(final RotatableFigure fig) {
        // Same x rule as the top-left horizontal anchor, with y taken from the bottom edge.
        Rectangle unrotatedBounds = fig.getUnrotatedBounds().getCopy();
        Point result = unrotatedBounds.getBottomLeft().getCopy();
        if (getOwner().getModel() instanceof Callout) {
            Callout call = (Callout) getOwner().getModel();

            if (handleKind.equals(HandleKind.VERTEX)) {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.LEFT)) {
                    result.x = unrotatedBounds.getLeft().x;
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.RIGHT)) {
                    result.x = unrotatedBounds.getRight().x;
                } else {
                    result.x = (int) (result.x + call.getVertexOffset());
                }
            } else {
                if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.LEFT)) {
                    result.x = unrotatedBounds.getLeft().x + (int) (call.getWidth() - call.getBodyWidth());
                } else if (call.getVertexLocation().equals(Callout.CalloutVertexLocation.RIGHT)) {
                    result.x = unrotatedBounds.getRight().x - (int) (call.getWidth() - call.getBodyWidth());
                } else if (handleKind.equals(HandleKind.BASE1)) {
                    result.x = (int) (result.x + call.getBase1Offset(true));
                } else if (handleKind.equals(HandleKind.BASE2)) {
                    result.x = (int) (result.x + call.getBase2Offset(true));
                }
            }
        }
        return result;
    }

    @Override
    protected void updateSourceRequest() {
        // The parent fills the request first; the move delta it set is replaced at the end by the
        // clamped relative one.
        super.updateSourceRequest();

        // move delta relative to the owner figure
        Dimension moveDelta = getDragMoveDelta().getCopy();
        // Converts the screen delta into the owner's coordinates so zoom and scrolling do not
        // distort the distance compared with the model's offsets.
        getOwner().getFigure().translateToRelative(moveDelta);
        // p starts as the raw relative delta, and the branches below overwrite only the component
        // they clamp. With a top or bottom vertex, y still carries the unclamped vertical motion.
        Point p = new Point(0, 0);
        p.x += moveDelta.width;
        p.y += moveDelta.height;
        ChangeBoundsRequest req = (ChangeBoundsRequest) getSourceRequest();
        if (getSourceRequest() instanceof CalloutRequest) {
            CalloutRequest call = (CalloutRequest) req;

            // A vertex drag is flagged active only while the platform modifier is held; its delta
            // is not clamped.
            call.setActive(getCurrentInput().isModKeyDown(modKeyMask));

        } else if (getSourceRequest() instanceof PolicyRequest) {
            if (getOwner().getModel() instanceof Callout) {
                Callout call = (Callout) getOwner().getModel();
                Rectangle rec = computeCalloutBox(call);
                // Required gap between the two base handles in the horizontal case: the border's
                // top width plus 15.
                int minDistance = (int) (call.getLookNFeel().getBorderStyle().getTopWidth() + 15);
                switch (call.getVertexLocation()) {
                    case TOP:
                    case BOTTOM:
                        float boxWidth = rec.width;
                        float distanceDelta = moveDelta.width;
                        // Base offsets are percentages of the callout box width, so offset 20 on a
                        // 200-wide box is 40. Since absPos - distanceDelta is just the start
                        // position, each clamp yields a delta that lands the handle exactly on its
                        // limit.
                        float basePos1 = (call.getBaseOffset1()) / 100.0F * boxWidth;
                        float basePos2 = (call.getBaseOffset2()) / 100.0F * boxWidth;
                        if (((PolicyRequest) req).getPolicy().equals(HandleKind.BASE1)) {
                            float absPos = basePos1 + distanceDelta;
                            // BASE1 stays between 0 and basePos2 - minDistance. For example width
                            // 200, offsets 20 and 60, and border 2 give 40, 120 and a minimum of
                            // 17; dragging +90 reaches 130, so the delta becomes 103 - 40 = 63.
                            if (absPos < 0) {
                                p.x = (int) -(absPos - distanceDelta);
                            } else if (absPos >= basePos2 - minDistance) {
                                p.x = (int) ((basePos2 - minDistance) - (absPos - distanceDelta));
                            }

                        } else {
                            float absPos = basePos2 + distanceDelta;
                            // BASE2 stays between basePos1 + minDistance and the box width;
                            // dragging past either end snaps the delta to that limit.
                            if (absPos < basePos1 + minDistance) {
                                p.x = (int) ((basePos1 + minDistance) - (absPos - distanceDelta));
                            } else if (absPos >= rec.width) {
                                p.x = (int) (rec.width - (absPos - distanceDelta));
                            }

                        }
                        break;
                    default:
                        // Side vertices clamp the vertical delta the same way against the box
                        // height, but with a fixed gap of 15 instead of the border-based minimum.
                        float boxheight = rec.height;
                        float distanceDeltaH = moveDelta.height;
                        float basePos1H = (call.getBaseOffset1()) / 100.0F * boxheight;
                        float basePos2H = (call.getBaseOffset2()) / 100.0F * boxheight;
                        if (((PolicyRequest) req).getPolicy().equals(HandleKind.BASE1)) {
                            float absPos = basePos1H + distanceDeltaH;
                            if (absPos < 0) {
                                p.y = (int) -(absPos - distanceDeltaH);
                            } else if (absPos >= basePos2H - 15) {
                                p.y = (int) ((basePos2H - 15) - (absPos - distanceDeltaH));
                            }

                        } else {
                            float absPos = basePos2H + distanceDeltaH;
                            if (absPos < basePos1H + 15) {
                                p.y = (int) ((basePos1H + 15) - (absPos - distanceDeltaH));
                            } else if (absPos >= rec.height) {
                                p.y = (int) (rec.height - (absPos - distanceDeltaH));
                            }

                        }
                        break;

                }
            }
        }
        // Float results were cast to int, truncating toward zero. For owners whose model is not a
        // Callout, this is simply the relative delta.
        req.setMoveDelta(p);
    }

    @Override
    protected void executeCommand(final Command command) {
        // The command runs only if the application's shared command stack accepts it with the flag
        // true; otherwise the drop does nothing.
        if (Application.commandStack.canExecute(command, true)) {
            super.executeCommand(command);
        }
    }

    /**
     * Uses unrotated bounds for rotatable figures so the percentages apply to the callout's own
     * frame. The box size is boxWidth and boxHeight percent of those bounds, truncated. It shifts
     * down when the vertex is on top, or on a side with vertexOffset below 50, and right when the
     * vertex is on the left, or on top or bottom with offset below 50. For example, 200x100 bounds
     * with a box of 100% by 80%, a top vertex and offset 30 give (0,20,200,80).
     * updateSourceRequest reads only its width and height.
     */
    private Rectangle computeCalloutBox(final Callout call) {
        Rectangle location = getOwner().getFigure().getBounds().getCopy();
        if (getOwner().getFigure() instanceof RotatableFigure) {
            location = ((RotatableFigure) getOwner().getFigure()).getUnrotatedBounds().getCopy();
        }
        CalloutVertexLocation polPos = call.getVertexLocation();

        float vertexOffset = call.getVertexOffset();

        float cBoxHeight = call.getBoxHeight() / 100.0F;
        float cBoxWidth = call.getBoxWidth() / 100.0F;

        int calloutBoxH = (int) (location.height * cBoxHeight);
        int calloutBoxW = (int) (location.width * cBoxWidth);

        int dx = 0, dy = 0;
        if (polPos.equals(CalloutVertexLocation.TOP) || (!polPos.equals(CalloutVertexLocation.TOP) && !polPos.equals(CalloutVertexLocation.BOTTOM) && vertexOffset < 50)) {
            dy = location.height - calloutBoxH;

        }
        if (polPos.equals(CalloutVertexLocation.LEFT) || (!polPos.equals(CalloutVertexLocation.LEFT) && !polPos.equals(CalloutVertexLocation.RIGHT) && vertexOffset < 50)) {
            dx = location.width - calloutBoxW;

        }

        // Edits the copy in place; location was copied, so the figure's own bounds are untouched.
        Rectangle calloutBox = location;
        calloutBox.x += dx;
        calloutBox.y += dy;
        calloutBox.width = calloutBoxW;
        calloutBox.height = calloutBoxH;

        return calloutBox;

    }

}
