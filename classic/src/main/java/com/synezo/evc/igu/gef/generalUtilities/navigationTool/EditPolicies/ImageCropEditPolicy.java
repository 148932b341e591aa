/*
 * Adds a crop mode for image parts on top of the resize feedback policy. A start-crop request
 * loads the image file and sets the crop area to the full model size. From then on, resize
 * requests become crop commands instead of ordinary resizes, and the selection shows crop handles.
 * A finish-crop request drops the loaded image and brings back the normal handles. updateCropMode
 * has to run before any crop resize, because createCropCommand reads the cropBounds and cropImage
 * it sets.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.OffsetImageFigure;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ImageRectangleFigure;
import com.synezo.evc.igu.main.editor.actions.CropImageAction;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.ImageContent;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.Image;

public class ImageCropEditPolicy extends ResizeFeedbackEditPolicy {
	/**
	 * True between a start-crop and a finish-crop request; it switches the handles, the command
	 * and the drag feedback to crop behaviour.
	 */
	boolean cropMode;
	BufferedImage cropImage;
	/**
	 * Crop area in model units, starting at 0,0 with the image's model width and height; each
	 * resize delta is added to it to form the command's new area.
	 */
	Rectangle cropBounds;
	/**
	 * Copy of the model size taken when cropping starts.
	 */
	EVCDimension originalSize;

	private Image cachedImage = null;

	/**
	 * Sets cropMode based on the request type.
	 *
	 * @param request the crop request
	 */
	public void updateCropMode(Request request) {
		// Only the two crop request types change state; any other request type leaves the mode as
		// it is.
		if (CropImageAction.START_CROP_LABEL.equals(request.getType())) {
			cropMode = true;
			cropImage = ImageSaveUtil.readImage(getImageContent().getEVCImage().getPath());
			// Model sizes are truncated to int, so a width of 120.7 gives a crop width of 120.
			cropBounds = new Rectangle(0, 0, (int) getImageContent().getSize().width, (int) getImageContent().getSize().height);
			originalSize = new EVCDimension(getImageContent().getSize());
			// Shows the selection with cropMode already true, so createSelectionHandles builds the
			// crop handles.
			showSelection();
		} else if (CropImageAction.FINISH_CROP_LABEL.equals(request.getType())) {
			cropMode = false;
			cropImage = null;
			// Hides the crop handles and shows the selection again only if the host is still
			// selected, so the normal handles replace the crop ones.
			hideSelection();
			if (getHost().getSelected() != 0)
				showSelection();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List createSelectionHandles() {
		if (cropMode) {
			List handles = new ArrayList();
			ExtendedHandleBuilder.addBooleanHandles(
				(GraphicalEditPart)getHost(),
				handles,
				getHost().getDragTracker(null)
			);
			return handles;
		} else {
			return super.createSelectionHandles();
		}
	}

	/**
	 * @see ResizableEditPolicy#getCommand(Request)
	 */
	@Override
	public Command getCommand(Request request) {
		// In crop mode a resize produces a crop command; moves and every other request go to the
		// base policy.
		if (cropMode && request.getType().equals(RequestConstants.REQ_RESIZE)) {
			return createCropCommand((ChangeBoundsRequest)request);
		} else {
			return super.getCommand(request);
		}
	}

	private Command createCropCommand(ChangeBoundsRequest request) {
		// Only a resize of exactly one part can crop; null means no command is offered.
		if (request.getEditParts().size() != 1)
			return null;

		GraphicalEditPart child = (GraphicalEditPart)request.getEditParts().get(0);

		Rectangle delta = computeCropDelta(request, child);

		// Rejects crops that would leave less than one unit: a width of 100 with delta.width -100
		// gives 0, so no command.
		if (cropBounds.width + delta.width < 1 || cropBounds.height + delta.height < 1)
			return null;

		// Adds the delta to each field of the crop area: cropBounds (0,0,100,80) with delta
		// (10,5,-10,-5) gives (10,5,90,75).
		int newX = cropBounds.x+ delta.x;
		int newY = cropBounds.y + delta.y;
		int newWidth = cropBounds.width + delta.width;
		int newHeight = cropBounds.height + delta.height;
		return new CropImageCommand(this, getImageContent(), cropImage, newX, newY, newWidth, newHeight);
	}

	/**
	 * Computes how much the request changes the bounds of the given part.
	 */
	protected Rectangle computeCropDelta(ChangeBoundsRequest request, GraphicalEditPart part) {
		IFigure child = part.getFigure();
		// Moves the figure bounds into absolute coordinates, where the request's transform
		// applies.
		PrecisionRectangle original = new PrecisionRectangle(child.getBounds());
		child.translateToAbsolute(original);

		Rectangle newSize = request.getTransformedRectangle(original);
		// Brings the transformed rectangle back into the figure's own coordinates so it can be
		// compared with its current bounds.
		child.translateToRelative(newSize);

		// Subtracting the current bounds field by field gives the change: current (10,10,100,50)
		// and transformed (5,10,105,50) give (-5,0,5,0).
		Rectangle oldParentSize = child.getBounds();
		Rectangle originalSize = new Rectangle(newSize);
		originalSize.x -= oldParentSize.x;
		originalSize.y -= oldParentSize.y;
		originalSize.width -= oldParentSize.width;
		originalSize.height -= oldParentSize.height;

		return originalSize;
	}

	public Rectangle copyRectangle(Rectangle orig) {
		return new Rectangle(orig);
	}

	private ImageContent getImageContent() {
		return (ImageContent)getHost().getModel();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		super.showChangeBoundsFeedback(request);
		// Since && binds tighter than ||, a move paints the host image into the drag outline even
		// in crop mode, while a resize paints it only outside crop mode.
		if (request.getType().equals(RequestConstants.REQ_RESIZE) && !cropMode ||
				request.getType().equals(RequestConstants.REQ_MOVE)) {
			((ImageRectangleFigure)getDragSourceFeedbackFigure()).setImage(((OffsetImageFigure)getHostFigure()).getImage());
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request) {
		// Clears the image under the same condition that set it, before the base policy removes
		// the outline.
		if (request.getType().equals(RequestConstants.REQ_RESIZE) && !cropMode ||
				request.getType().equals(RequestConstants.REQ_MOVE)) {
			((ImageRectangleFigure)getDragSourceFeedbackFigure()).setImage(null);
		}
		super.eraseChangeBoundsFeedback(request);
	}
}
