/*
 * Adds a crop mode to the image-content resize policy. A start-crop request loads the source image
 * and records the image's size, then rebuilds the handles as a frame plus all resize handles; a
 * finish-crop request clears that state and restores the normal handles. While cropping, crop
 * image requests become a CropImageCommand built from the difference between the requested and
 * current figure bounds, with rotated figures getting an extra offset. The host figure's image is
 * also copied into the change-bounds and rotation feedback figures.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.ImageContentFigure;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.main.editor.actions.CropImageAction;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.ImageContent;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.Image;

/**
 * Edit policy for image content that, besides resizing, supports cropping the
 * image while a crop session is active.
 */
public class Compo extends NavigationResizeEditPolicy {

    /**
     * True between a start-crop and a finish-crop request; it gates both the handle set and crop
     * command creation.
     */
    boolean cropping;

    /**
     * Read at crop start from the model's image path and set back to null at crop end.
     */
    BufferedImage sourceImage;

    /**
     * Origin (0,0) with the model size captured at crop start; crop coordinates are this plus the
     * bounds deltas.
     */
    Rectangle imageBounds;

    /**
     * Copy of the model size taken at crop start.
     */
    EVCDimension imageSize;

    private Image cachedImage = null;

    /**
     * Requests of any other type are ignored. Start requires the host model to be an ImageContent,
     * and the showSelection call that follows makes the crop handles appear.
     */
    public void handleCropRequest(final Request request) {
        if (CropImageAction.START_CROP_LABEL.equals(request.getType())) {
            cropping = true;
            sourceImage = ImageSaveUtil.readImage(((ImageContent) getHost().getModel()).getEVCImage().getPath());
            imageBounds = new Rectangle(0, 0, (int) ((ImageContent) getHost().getModel()).getSize().width, (int) ((ImageContent) getHost()
                    .getModel()).getSize().height);
            imageSize = new EVCDimension(((ImageContent) getHost().getModel()).getSize());
            showSelection();
        } else if (CropImageAction.FINISH_CROP_LABEL.equals(request.getType())) {
            endCrop();
        }
    }

    /**
     * Handles are hidden first and shown again only if the host is still selected, so an
     * unselected part keeps no handles. The new handles come from the normal branch because
     * cropping is already false.
     */
    private void endCrop() {
        cropping = false;
        sourceImage = null;
        hideSelection();
        if (getHost().getSelected() != EditPart.SELECTED_NONE) {
            showSelection();
        }
    }

    @Override
    protected List createSelectionHandles() {
        // Crop mode swaps the usual handles for a frame handle and every resize handle, all driven
        // by the host's own drag tracker.
        if (cropping) {
            List l = new ArrayList();
            GraphicalEditPart part = (GraphicalEditPart) getHost();
            HandleFactory.addFrameHandle(part, l, part.getDragTracker(null));
            HandleFactory.addAllResizeHandles(part, l, part.getDragTracker(null));
            return l;
        } else {
            return super.createSelectionHandles();
        }
    }

    /**
     * @see EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    @Override
    public Command getCommand(final Request request) {
        // Crop requests arriving outside a crop session go to the parent like any other request;
        // inside one, the request must be a CropImageRequest.
        if (cropping && request.getType().equals("crop image request")) {
            return createCropCommand((CropImageRequest) request);
        }
        else {
            return super.getCommand(request);
        }
    }

    /**
     * Only a single-part crop yields a command. The plain delta checks that width and height stay
     * at least 1 and gives the origin x1,y1; the rotation-compensated delta gives the size and a
     * second origin x2,y2. For example, image 300x200 with delta (10,5,-20,-10) and no rotation
     * gives x1=x2=10, y1=y2=5, w1=280 and h1=190. A crop that would collapse the image returns
     * null.
     */
    private Command createCropCommand(final CropImageRequest cropRequest) {
        if (cropRequest.getEditParts().size() != 1) {
            return null;
        }

        Rectangle boundsDelta = computeCropBounds(cropRequest, (GraphicalEditPart) cropRequest.getEditParts().get(0), false);
        Rectangle boundsDelta2 = computeCropBounds(cropRequest, (GraphicalEditPart) cropRequest.getEditParts().get(0), true);
        if (imageBounds.width + boundsDelta.width >= 1 && imageBounds.height + boundsDelta.height >= 1) {

            int x1 = imageBounds.x + boundsDelta.x;
            int y1 = imageBounds.y + boundsDelta.y;
            int w1 = imageBounds.width + boundsDelta2.width;
            int h1 = imageBounds.height + boundsDelta2.height;
            int x2 = imageBounds.x + boundsDelta2.x;
            int y2 = imageBounds.y + boundsDelta2.y;

            return new CropImageCommand(this, getImageContent(), sourceImage, x1, y1, w1, h1, x2, y2);
        } else {
            return null;
        }

    }

    /**
     * Helper method which computes the difference between the requested crop
     * bounds and the current bounds of the part's figure.
     */
    protected Rectangle computeCropBounds(final CropImageRequest cropRequest, final GraphicalEditPart part,
                                          final boolean transform) {

        // Transforms the figure's bounds in absolute coordinates, goes back to the figure's
        // coordinates, and subtracts the current bounds field by field. For example, bounds
        // (50,50,100,80) and a transformed rectangle of (40,50,110,80) yield (-10,0,10,0).
        PrecisionRectangle rect = new PrecisionRectangle(part.getFigure().getBounds());
        part.getFigure().translateToAbsolute(rect);
        Rectangle r = cropRequest.getTransformedRectangle(rect);

        // compensate for a rotated figure
        if (transform) {

            // The rotation offset is computed and added while r is still absolute, before it is
            // translated back.
            Dimension d = computeFigureOffset(part.getFigure(), r);
            r.x += d.width;
            r.y += d.height;
        }

        part.getFigure().translateToRelative(r);
        Rectangle bounds = part.getFigure().getBounds();
        r = new Rectangle(r);
        r.x -= bounds.x;
        r.y -= bounds.y;
        r.width -= bounds.width;
        r.height -= bounds.height;

        return r;

    }

    /**
     * Zero for figures that are not rotatable or not rotated. Otherwise
     * RotationGeometry.resizeDelta compares the unrotated and requested bounds, both absolute, at
     * the figure's angle.
     */
    protected Dimension computeFigureOffset(final IFigure fig, final Rectangle moveBounds) {
        Dimension result = new Dimension();

        if (!(fig instanceof RotatableFigure)) {
            return result;
        }

        RotatableFigure rotFig = (RotatableFigure) fig;
        if (!rotFig.isRotated()) {
            return result;
        }

        Rectangle bounds = rotFig.getUnrotatedBounds().getCopy();
        rotFig.translateToAbsolute(bounds);

        EVCDimension d1 = RotationGeometry.resizeDelta(GefHelpers.toEVCBounds(bounds), GefHelpers.toEVCBounds(moveBounds),
                rotFig.getAngle());
        result.width = d1.width;
        result.height = d1.height;
        return result;
    }

    public Rectangle copyRectangle(final Rectangle r) {
        return new Rectangle(r);
    }

    private ImageContent getImageContent() {
        return ((ImageContent) getHost().getModel());
    }

    @Override
    // shows the host figure's image in the drag feedback
    protected void showChangeBoundsFeedback(final ChangeBoundsRequest request) {
        super.showChangeBoundsFeedback(request);

        // Only move and resize requests get the image, so crop requests routed here by
        // showSourceFeedback show the frame without it. Requires TranslucentFigure feedback and an
        // ImageContentFigure host.
        if (request.getType().equals(REQ_RESIZE) || request.getType().equals(REQ_MOVE)) {

            TranslucentFigure f = (TranslucentFigure) getDragSourceFeedbackFigure();
            f.setBackgroundImage(((ImageContentFigure) getHostFigure()).getBackgroundImage());

        }
    }

    @Override
    // removes the image from the drag feedback
    protected void eraseChangeBoundsFeedback(final ChangeBoundsRequest request) {
        // Clears the image before the parent erases the feedback.
        if (request.getType().equals(REQ_RESIZE) || request.getType().equals(REQ_MOVE)) {
            final TranslucentFigure f = (TranslucentFigure) getDragSourceFeedbackFigure();
            f.setBackgroundImage((Image) null);
        }

        super.eraseChangeBoundsFeedback(request);
    }

    @Override
    // shows the host figure's image in the rotation feedback
    protected void showRotationFeedback(final RotationRequest req) {
        super.showRotationFeedback(req);

        // Unlike change-bounds feedback, rotation feedback gets the image for every rotation
        // request.
        TranslucentFigure f = (TranslucentFigure) getRotationFeedbackFigure();
        f.setBackgroundImage(((ImageContentFigure) getHostFigure()).getBackgroundImage());
    }

    @Override
    public boolean understandsRequest(final Request request) {
        // Accepted whether or not a crop session is active; outside one, getCommand hands it to
        // the parent.
        if ("crop image request".equals(request.getType())) {
            return true;
        }
        return super.understandsRequest(request);
    }

    @Override
    public void showSourceFeedback(final Request request) {
        // Crop requests reuse the change-bounds feedback, so they must be ChangeBoundsRequest
        // instances.
        if ("crop image request".equals(request.getType())) {
            showChangeBoundsFeedback((ChangeBoundsRequest) request);
        } else
            super.showSourceFeedback(request);
    }

    @Override
    public void eraseSourceFeedback(final Request request) {
        if ("crop image request".equals(request.getType())) {
            eraseChangeBoundsFeedback((ChangeBoundsRequest) request);
        } else
            super.eraseSourceFeedback(request);
    }

    /**
     * Package-level access to the host's image content, which getImageContent keeps private.
     */
    static ImageContent imageContentOf(final Compo policy) {
        return policy.getImageContent();
    }

}
