package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.items.BaseItemPart2;
import com.synezo.evc.gef.viewers.layout.policies.CropPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.SelectionHandlePart;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Handler that handles resizing of the item using cropping, driven by a
 * {@link SelectionHandlePart} host.
 */
public class ResizeHandler extends AbstractHandler implements IOnDragHandler, FeedbackUpdates
{

    /**
     * The single selected item and its crop policy; null outside a resize.
     */
    private Pair<BaseItemPart2, CropPolicy> targetPair;
    private boolean disabled = false; // in case we do not resize
    protected DragSession feedback;
    /**
     * Scene geometry of the item taken at drag start; handle positions are measured against it.
     */
    private IGeometry initialGeometry;

    /**
     * True only once the crop policy has begun resizing and feedback exists.
     */
    private boolean resizing = false;

    @Override
    public void abortDrag()
    {

        // Ends the crop and refreshes the part without creating an operation.
        if (targetPair != null && targetPair.getValue() != null)
        {
            targetPair.getValue().endResize();
            targetPair.getValue().refreshPart();
        }
        reset();
    }

    /**
     * Feeds the raw delta to the policy to get the cropped geometry, then combines the moved
     * handle position, the drag delta, a handle offset for the item angle and the initial handle
     * position. Leaves that delta set on the policy.
     */
    private Point computeResizePoint(Dimension delta, MouseEvent event)
    {
        Point dragDelta = new Point(delta.width, delta.height);
        // find move handle
        JPSelectionHandlePart.HandleDirections direction = ((SelectionHandlePart) getHost()).getDirections();

        // we figure out the new geometry by just setting the delta and then finding out where this new normal location would go
        targetPair.getValue().setMode(3);
        targetPair.getValue().setDelta(dragDelta.getCopy(), true);
        IGeometry cropGeom = targetPair.getValue().computeGeometry(false);
        Point movedPos = null;
        Point cropMovedPos = GeometryUtils.getHandlePosition((Polygon) cropGeom.getTransformed(new AffineTransform()), direction);
        cropMovedPos = NodeUtils.localToScene(targetPair.getKey().getRoot().getVisual(), cropMovedPos);
        // we need where the initial picked point goes
        Point pos = null;
        // Where the dragged handle sat before the drag, from the geometry captured in startDrag.
        pos = GeometryUtils.getHandlePosition((Polygon) initialGeometry, direction);
        // get offset from x/y from position of where we can figure out where we are.
        Point offset = GeometryUtils.getHandleOffset(direction, ((AbstractStyledComponent) targetPair.getKey().getWidget()).getRotation());

        // now we can compute the resize point, passing in the drag delta, the handle offset and the initial pick position.
        return feedback.snapPointWithOffset(cropMovedPos, dragDelta, offset, pos);
    }

    @Override
    public void drag(MouseEvent event, Dimension delta)
    {
        // An item whose frame visual has no outer pane is never resized.
        if (disabled || !resizing || getHost() == null || targetPair.getKey().getVisual().getImage() == null)
        {
            return;
        }

        // update drag feedback
        feedback.setEnabled(DragSession.isSnapAllowed(event));

        // The delta is clamped before the resize point is computed.
        Point modifiedDelta = computeDragPoint(delta);

        Point position = computeResizePoint(new Dimension(modifiedDelta.x, modifiedDelta.y), event);


        // Shift keeps proportions; re-read on every event.
        targetPair.getValue().setProportional(event.isShiftDown());

        targetPair.getValue().setDelta(position, true);
        targetPair.getValue().setActive(true);

        applyBounds(getHost(), feedback);
    }

    /**
     * Clamps the screen delta so the crop never extends past the image. The delta is turned into
     * the item's unrotated frame, divided by zoom, clamped in model units, scaled back and rotated
     * back. With zoom 2 and 50 model units of image right of the crop, an east drag of 140 px
     * becomes 100 px.
     */
    protected Point computeDragPoint(Dimension delta)
    {
        final BaseItemPart2 part = targetPair.getKey();
        final ImageComponent widget = targetPair.getKey().getWidget();
        // the delta is limited so that the total size stays between 0 and the content size

        Point dd = new Point(delta.width, delta.height);
        AffineTransform rotTransform = NodeUtils.getLocalToSceneTx(targetPair.getKey().getVisual());
        // have to take out rotation from the delta
        Point finalResult = dd.getTransformed(new AffineTransform().rotate(rotTransform.getRotation().rad()));

        // in model
        com.synezo.evc.model.Point modelOffset = new com.synezo.evc.model.Point();
        Size modelSize = new Size(); // just from source (no crop)
        // Without an image, offset and size stay 0, so every delta that would enlarge the frame is
        // clamped to 0.
        if (widget.getImageFile() != null && part.getVisual().getImage() != null)
        {
            Image img = part.getVisual().getImage();

            // An image widget shows its image file at the file's own scale: no half-size image
            // source to account for.
            boolean itemIsImageSource = false;

            // in model space
            final Size jpItemSize = widget.computeDimension(null, null);
            // before its first crop an image shows the whole picture (as CropPolicy reads it)
            Bounds bounds = widget.isViewportEnabled() && widget.getImageViewport() != null ? widget.getImageViewport()
                    : new Bounds(0, 0, img.getWidth(), img.getHeight());
            // A measured size of 0 counts as 1. Example: measured width 200 over bounds width 100
            // gives wScaling 2.
            double wScaling = (jpItemSize.width == 0D ? 1D : jpItemSize.width) / bounds.width;
            double hScaling = (jpItemSize.height == 0D ? 1D : jpItemSize.height) / bounds.height;

            modelOffset = bounds.getOrigin();
            modelSize = new Size();

            // scaling mod
            modelOffset.x = modelOffset.x * wScaling;
            modelOffset.y = modelOffset.y * hScaling;

            // Image space beyond the right/bottom edge of the crop; modelOffset is the space
            // before the left/top edge. Example: image 400 wide, bounds x 50, width 300, wScaling
            // 1 gives modelSize.width 50 and modelOffset.x 50.
            modelSize.width = (img.getWidth() / (itemIsImageSource ? 2 : 1) - (bounds.x + bounds.width)) * wScaling;
            modelSize.height = (img.getHeight() / (itemIsImageSource ? 2 : 1) - (bounds.y + bounds.height)) * hScaling;

        }
        double zoom = ((LayoutViewer) getAdaptable().getRoot().getViewer()).getZoom();
        dd = finalResult.getScaled(1. / zoom);

        // we need to have limitations based on the direction we are looking for
        JPSelectionHandlePart.HandleDirections direction = ((SelectionHandlePart) getHost()).getDirections();

        // get the scaling flags
        com.synezo.util.Pair<Boolean, Boolean> flip = widget.getImageFlip();

        // Flipping swaps which margin limits which side. x and y are clamped on their own, so a
        // corner handle checks both.
        if (JPSelectionHandlePart.HandleDirections.isWest(direction)
            && (flip.first ? dd.x < -modelSize.width : dd.x < -modelOffset.x))
        {
            // Example: zoom 2, modelOffset.x 30, unflipped west drag of -40 model units gives -60
            // px.
            finalResult.x = flip.first ? -modelSize.width * zoom : -modelOffset.x * zoom;
        }
        else if (JPSelectionHandlePart.HandleDirections.isEast(direction)
            && (flip.first ? dd.x > modelOffset.x : dd.x > modelSize.width))
        {
            finalResult.x = flip.first ? modelOffset.x * zoom : modelSize.width * zoom;
        }

        if (JPSelectionHandlePart.HandleDirections.isNorth(direction)
            && (flip.second ? dd.y < -modelSize.height : dd.y < -modelOffset.y))
        {
            finalResult.y = flip.second ? -modelSize.height * zoom : -modelOffset.y * zoom;
        }
        else if (JPSelectionHandlePart.HandleDirections.isSouth(direction)
            && (flip.second ? dd.y > modelOffset.y : dd.y > modelSize.height))
        {
            finalResult.y = flip.second ? modelOffset.y * zoom : modelSize.height * zoom;
        }

        // now we can correctly offset the delta with the maximum amount
        // rotate back with the rotation of the target visual
        Point modifiedDelta = finalResult.getTransformed(new AffineTransform().rotate(-rotTransform.getRotation().rad()));

        return modifiedDelta;
    }

    protected void updateViewerState()
    {
        ToolStateModel toolModel = getAdaptable().getViewer().getAdapter(ToolStateModel.class);
        if (toolModel != null)
        {
            toolModel.setRequestedTool(ToolType.SELECTION_TOOL);
        }
    }

    @Override
    public void endDrag(MouseEvent event, Dimension delta)
    {
        if (disabled || !resizing || getHost() == null)
        {
            reset();
            return;
        }
        // Cleared before the final drag call below, which makes that call return at once.
        resizing = false;

        drag(event, delta);

        // we finalize the crop and then execute it as an operation
        CropPolicy resolvePolicy = targetPair.getValue();
        Operation operation = resolvePolicy.createOperation();

        // CANCEL stays when no operation was created, so any result but OK refreshes the part
        // back.
        TaskStatus status = TaskStatus.CANCEL;
        if (operation != null)
        {
            status = GefContext.getOperations().execute(operation);
        }

        // finalize the resize and check if we should revert handles
        resolvePolicy.endResize();
        // endResize always runs, whatever the operation status.
        if (!status.isOK())
        {
            resolvePolicy.refreshPart();
        }
        reset();
    }

    @Override
    public void hideIndicationCursor()
    {
    }

    @Override
    public boolean showIndicationCursor(KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean showIndicationCursor(MouseEvent event)
    {
        return false;
    }

    @Override
    public void startDrag(MouseEvent event)
    {
        List<IContentPart<? extends Node>> selection = new ArrayList<>(
            getHost().getRoot().getViewer()
                .<SelectionModel>getAdapter(
                    SelectionModel.class).getSelectionUnmodifiable()
        );

        // Only a primary-button drag with exactly one BaseItemPart2 selected can resize.
        disabled = selection == null  // no selection
            || selection.size() != 1  // more than one item selected, only support one now
            || !(selection.get(0) instanceof BaseItemPart2) // only for supported items
            || !event.getButton().equals(MouseButton.PRIMARY);

        if (disabled)
        {
            return;
        }
        BaseItemPart2 host = (BaseItemPart2) selection.get(0);

        CropPolicy policy = host.getAdapter(CropPolicy.class);
        // Set before the policy check, which is why abortDrag tests the value for null.
        targetPair = new Pair<>(host, policy);

        // drag and computeResizePoint cast the host to SelectionHandlePart, so any other host
        // disables the resize.
        if (policy != null && getHost() instanceof SelectionHandlePart)
        {
            policy.beginResize();
            policy.setDirection(((SelectionHandlePart) getHost()).getDirections());
            // create drag feedback
            feedback = new DragSession(
                () -> GeometryUtils.getUnionBounds(Arrays.asList(new BaseItemPart2[]{targetPair.getKey()})),
                Arrays.asList(new AbstractVisualPart[]{targetPair.getKey()})
            );
            feedback.updateGeometrySnap(true);
            initialGeometry = GeometryUtils.getSceneGeometry(targetPair.getKey());

            setTargetsAndDirection(getHost(), selection, ((SelectionHandlePart) getHost()).getDirections());
            // Set last, after the feedback and initial geometry exist.
            resizing = true;

        }
        else
        {
            disabled = true;
        }

    }

    private void reset()
    {
        // disabled is left as is; startDrag sets it again for each gesture.
        clearBehaviors(getHost());

        targetPair = null;
        feedback = null;
        initialGeometry = null;
        resizing = false;
    }
}
