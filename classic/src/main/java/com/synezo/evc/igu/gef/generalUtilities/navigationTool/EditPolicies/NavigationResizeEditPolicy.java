/*
 * Decides which selection handles a canvas element gets, draws the ghost, size label and hover
 * outline shown while dragging, resizing or rotating it, and turns resize and rotation requests
 * into commands. createSelectionHandles works out the allowed resize directions from the model's
 * dimension style, then lets the host's lock type override them when choosing handles. During a
 * drag, createDragSourceFeedbackFigure builds a ghost shaped like the host plus a size label,
 * showChangeBoundsFeedback or showRotationFeedback positions them, and the erase methods remove
 * them. Resize requests are re-sent to the parent with width and height deltas filtered by the
 * model's resize properties; "rotation_request" becomes a StyleChangeCommand. The sizeLabel,
 * selectionFeedback and rotationFeedbackFigure fields are created lazily and set back to null when
 * removed, so the next gesture builds fresh figures.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.Commands.StyleChangeCommand;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.SeparationLineEditPart;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CalloutFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.EllipseFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.RectangleOutlineFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.SizeLabelFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TriangleFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.model.EVCBounds;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.ResizeProperties;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Feedback uses two layers: the ghost and the hover outline go on the scaled feedback layer, which
 * follows the zoom, and the size or angle label goes on the plain feedback layer, so its position
 * is multiplied by the zoom by hand.
 */
public class NavigationResizeEditPolicy extends ResizableEditPolicy {

	public int lastResizeDirections = -1;
	public int unusedDirection = -1;
	protected int feedbackStyle = 1;

	/**
	 * Removes the label and the selection outline before the superclass deactivation, so no
	 * feedback figure stays on a layer once the policy is uninstalled; each removal is guarded by
	 * the layer's contains check.
	 */
	@Override
	public void deactivate() {
		if (sizeLabel != null) {
			removeFromPlainFeedbackLayer(sizeLabel);
			sizeLabel = null;
		}
		if (selectionFeedback != null) {
			removeFeedback(selectionFeedback);
			selectionFeedback = null;
		}
		super.deactivate();
	}

	@Override
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		// For resize requests only the first edit part decides: a non-component ItemGroup gets the
		// stock GEF feedback, and a part whose parent is not an AbstractModelEditPart gets no
		// feedback at all. Move and add requests skip both checks.
		if (request.getType().equals(REQ_RESIZE)) {
			final List editParts = request.getEditParts();
			if (((EditPart) editParts.get(0)).getModel() instanceof ItemGroup
					&& !((ItemGroup) ((EditPart) editParts.get(0)).getModel()).isComponentItem()) {
				super.showChangeBoundsFeedback(request);
				return;
			}
			if (!(((EditPart) request.getEditParts().get(0)).getParent() instanceof AbstractModelEditPart)) {
				return;
			}
		}

		// The superclass caches this figure and calls createDragSourceFeedbackFigure on first use,
		// which also creates and adds the size label.
		final IFigure feedback = getDragSourceFeedbackFigure();

		// The initial bounds are converted to absolute coordinates so the request's absolute
		// deltas can be applied, then back to the layer's coordinates below; e.g. at zoom 1,
		// initial (10,10,50,20) with move delta (5,0) and size delta (10,0) gives (15,10,60,20).
		PrecisionRectangle rect = new PrecisionRectangle(getInitialFeedbackBounds().getCopy());
		getHostFigure().translateToAbsolute(rect);

		rect.translate(request.getMoveDelta());
		rect.resize(request.getSizeDelta());

		// A dimension the model's resize properties forbid is reset from the initial bounds, so an
		// EAST_WEST element dragged by a corner changes only its width in the ghost.
		if (getHost().getModel() instanceof GraphicalLook) {
			if (!canResizeWidth((GraphicalLook) getHost().getModel())) {
				rect.width = getInitialFeedbackBounds().width;
			}
			if (!canResizeHeight((GraphicalLook) getHost().getModel())) {
				rect.height = getInitialFeedbackBounds().height;
			}
		}

		feedback.translateToRelative(rect);

		feedback.setBounds(rect);

		feedback.validate();

		// ROTATION


		if (getHostFigure() instanceof RotatableFigure) {
			// Rotatable hosts get the ghost rebuilt from their unrotated bounds, with the move
			// delta shifted by the offset RotationGeometry.resizeDelta gives for the current
			// angle; that offset is zero when the figure is not rotated.
			Dimension sizePos = getRotatedSizeDelta(request);
			rect = new PrecisionRectangle(((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy());
			getHostFigure().translateToAbsolute(rect);

			rect.translate(request.getMoveDelta().getCopy().translate(sizePos));
			rect.resize(request.getSizeDelta());

			if (getHost().getModel() instanceof GraphicalLook) {
				if (!canResizeWidth((GraphicalLook) getHost().getModel())) {
					rect.width = ((RotatableFigure) getHostFigure()).getUnrotatedBounds().width;
				}
				if (!canResizeHeight((GraphicalLook) getHost().getModel())) {
					rect.height = ((RotatableFigure) getHostFigure()).getUnrotatedBounds().height;
				}
			}

			// Si la dimension (width o height) del rectangulo sin rotar es menor que 1, la seteamos en 1
			feedback.translateToRelative(rect);
			// Width and height are clamped to at least 1 after conversion, so a drag that inverts
			// the shape still hands setRotation a rectangle with positive size.
			if (rect.width <= 1) {
				rect.width = 1;
			}
			if (rect.height <= 1) {
				rect.height = 1;
			}
			feedback.setBounds(rect);


			// setRotation receives the clamped unrotated rectangle and the host's angle; the cast
			// holds because createDragSourceFeedbackFigure builds a TranslucentFigure in every
			// branch.
			if (getHostFigure() instanceof RotatableFigure) {
				((TranslucentFigure) feedback).setRotation(rect, ((RotatableFigure) getHostFigure()).getAngle());
			}

		feedback.validate();
		}


		// A copy of the ghost's bounds; the clamping below changes only the label placement, not
		// the ghost.
		Rectangle bounds = feedback.getBounds().getCopy();
		if (sizeLabel != null) {
			if (bounds.width < 1) {
				bounds.width = 1;
			}
			if (bounds.height < 1) {
				bounds.height = 1;
			}
			Rectangle rotatedBounds;

			// setSingleText(null) clears any single text, such as the angle set by
			// showRotationFeedback, so the label shows the four values set below instead.
			rotatedBounds = ((TranslucentFigure) feedback).getRawBounds();
			sizeLabel.setSingleText(null);

			// The top-left x and y go into the width and height value slots and the raw width and
			// height into the unit slots; move/add and resize/"crop image request" fill them the
			// same way, and any other type leaves the previous values.
			if ((request.getType().equals(RequestConstants.REQ_MOVE))
					|| (request.getType().equals(RequestConstants.REQ_ADD))) {

				sizeLabel.setWidthValue(rotatedBounds.getTopLeft().x + "");
				sizeLabel.setHeightValue(rotatedBounds.getTopLeft().y + "");
				sizeLabel.setWidthUnit(rotatedBounds.width + "");
				sizeLabel.setHeightUnit(rotatedBounds.height + "");

			} else if (request.getType().equals(REQ_RESIZE) || request.getType().equals("crop image request")) {
				sizeLabel.setWidthValue(rotatedBounds.getTopLeft().x + "");
				sizeLabel.setHeightValue(rotatedBounds.getTopLeft().y + "");
				sizeLabel.setWidthUnit(rotatedBounds.width + "");
				sizeLabel.setHeightUnit(rotatedBounds.height + "");
			}

			// This local shadows the field: it holds the label's preferred size, used for the
			// vertical offset, while the label itself is forced to 80 by 30.
			Dimension sizeLabel = this.sizeLabel.getPreferredSize();

			this.sizeLabel.setSize(80, 30);

			// The label goes 10 px right of the ghost with its bottom near the ghost's bottom;
			// e.g. bounds (100,50,40,20), preferred height 12 and zoom 2 on a MobileCanvasEditPart
			// root give (200,100), then (290,128). With any other root the zoom stays 1.
			Point loc = bounds.getLocation();
			double zoom = 1;
			if (getHost().getViewer().getRootEditPart() instanceof MobileCanvasEditPart) {
				zoom = ((MobileCanvasEditPart) getHost().getViewer().getRootEditPart()).getZoomManager().getZoom();
				loc.x = (int) (loc.x * zoom);
				loc.y = (int) (loc.y * zoom);
			}

			loc.x = (int) (loc.x + (bounds.width * zoom + 10));
			loc.y = (int) (loc.y + (bounds.height * zoom - sizeLabel.height));

			this.sizeLabel.setLocation(loc);

			this.sizeLabel.repaint();
		}
	}

	// ROTATION

	/**
	 * Calcula el sizeDelta para mover el feedback en la posicion correcta de acuerdo al centro de rotación.
	 *
	 * @param request
	 *                    change bounds request
	 * @return sizeDelta Rotated size delta.
	 */
	protected Dimension getRotatedSizeDelta(ChangeBoundsRequest request) {

		// Both deltas come from the request; the result stays (0,0) unless the host is a
		// RotatableFigure that reports it is rotated.
		Dimension sizeDelta = request.getSizeDelta();
		Point moveDeltaPoint = request.getMoveDelta();

		Dimension mediumDimension = new Dimension();

		if (getHostFigure() instanceof RotatableFigure && ((RotatableFigure) getHostFigure()).isRotated()) {

			RotatableFigure figure = (RotatableFigure) getHostFigure();

			// The target bounds are the unrotated bounds plus the deltas, e.g. (0,0,100,50) with
			// size delta (20,0) and no move becomes (0,0,120,50); old, new and the angle go to
			// RotationGeometry.resizeDelta.
			EVCBounds oldBounds = GefHelpers.toEVCBounds(figure.getUnrotatedBounds());
			EVCBounds newBounds = new EVCBounds(oldBounds);
			newBounds.x += moveDeltaPoint.x;
			newBounds.y += moveDeltaPoint.y;
			newBounds.width += sizeDelta.width;
			newBounds.height += sizeDelta.height;
			EVCDimension pos = RotationGeometry.resizeDelta(oldBounds, newBounds, figure.getAngle());

			mediumDimension.width = pos.width;
			mediumDimension.height = pos.height;
		}
		return mediumDimension;
	}

	/**
	 * The label is removed and nulled before the superclass removes the ghost, so the next drag's
	 * createDragSourceFeedbackFigure builds a new label.
	 */
	@Override
	protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request) {
		if (sizeLabel != null) {
			removeFromPlainFeedbackLayer(sizeLabel);
		}
		sizeLabel = null;
		super.eraseChangeBoundsFeedback(request);
	}

	@Override
	public Command getCommand(Request request) {
		// For resize, a selection EditPartGroupUtils deems single-target is replaced by its
		// resolved selection unless the host is a GroupContainerEditPart; then an ItemGroup first
		// part gets default handling, and a part whose parent is not an AbstractModelEditPart gets
		// null, so no resize happens.
		if (request.getType().equals(REQ_RESIZE)) {
			if (request instanceof ChangeBoundsRequest) {
				List editParts = ((ChangeBoundsRequest) request).getEditParts();
				// With no edit parts on the request the checks below are skipped entirely.
				if (editParts == null) {
					return super.getCommand(request);
				} else if (EditPartGroupUtils.isSingleTarget(editParts) && !(getHost() instanceof GroupContainerEditPart)) {
					// Replace the request's edit parts with the resolved selection
					List parts = EditPartGroupUtils.resolveSelection(editParts);
					((ChangeBoundsRequest) request).setEditParts(parts);
					// The list is read back from the request so the checks below see the resolved
					// parts.
					editParts = ((ChangeBoundsRequest) request).getEditParts();
				}

				if (((EditPart) editParts.get(0)).getModel() instanceof ItemGroup) {
					return super.getCommand(request);
				} else if (!(((EditPart) ((ChangeBoundsRequest) request).getEditParts()
						.get(0)).getParent() instanceof AbstractModelEditPart)) {
					return null;
				}
			}
		} else if (request.getType().equals("rotation_request")) {
			// The type string must match the one in understandsRequest and the source-feedback
			// methods; the request is cast to RotationRequest.
			return getRotationCommand((RotationRequest) request);
		}
		return super.getCommand(request);
	}

	/**
	 * Re-issues the alignment as REQ_ALIGN_CHILDREN for the host alone, with the same alignment
	 * and rectangle, and lets the parent build the command; null when there is no parent.
	 */
	protected Command getAlignCommand(AlignmentRequest request) {
		AlignmentRequest alignRequest = new AlignmentRequest(REQ_ALIGN_CHILDREN);
		alignRequest.setEditParts(getHost());
		alignRequest.setAlignment(request.getAlignment());
		alignRequest.setAlignmentRectangle(request.getAlignmentRectangle());

		if (getHost().getParent() != null) {
			return getHost().getParent().getCommand(alignRequest);
		} else {
			return null;
		}

	}

	protected List createSelectionHandles() {
		EditPart host = getHost();
		// Resize properties are resolved per model type: a Tab never resizes, an ItemGroup in a
		// cell and a TextCell resize only south-east, an ItemGroup without a cell takes its
		// container parent's style, and an auto-fit TextBox gets none when single-line, otherwise
		// east-west.
		if (host != null && host.getModel() != null && host.getModel() instanceof GraphicalLook) {

			ResizeProperties resizeProperties;
			if (host.getModel() instanceof Tab) {
				resizeProperties = DimensionStyle.ResizeProperties.NONE;
			} else if (host.getModel() instanceof ItemGroup) {
				if (((ItemGroup) host.getModel()).getCell() != null) {
					resizeProperties = DimensionStyle.ResizeProperties.SOUTH_EAST;
				} else {
					GraphicalLook parentItemGroup = (GraphicalLook) ((GraphicalLook) host.getModel()).getContainerParent();
					resizeProperties = parentItemGroup.getLookNFeel().getDimensionStyle().getResizeProperties();
				}
			} else if (host.getModel() instanceof TextCell) {
				resizeProperties = DimensionStyle.ResizeProperties.SOUTH_EAST;
			} else if (host.getModel() instanceof TextBox && (((TextBox) host.getModel()).getLookNFeel().getDimensionStyle().isAutoFit())) {
				if (((TextBox) host.getModel()).isSingleLine()) {
					resizeProperties = DimensionStyle.ResizeProperties.NONE;
				} else {
					resizeProperties = DimensionStyle.ResizeProperties.EAST_WEST;
				}
			} else {
				resizeProperties = ((GraphicalLook) host.getModel()).getLookNFeel().getDimensionStyle()
						.getResizeProperties();
			}

			// Maps the properties to a GEF direction bitmask; -1 means every direction, 0 none,
			// and e.g. SOUTH_EAST gives SOUTH|EAST, which is 4|16 = 20.
			switch (resizeProperties) {
			case ALL:
				setResizeDirections(-1);
				break;
			case EAST_WEST:
				setResizeDirections(PositionConstants.EAST | PositionConstants.WEST);
				break;
			case NONE:
				setResizeDirections(0);
				break;
			case NORTH_SOUTH:
				setResizeDirections(PositionConstants.NORTH | PositionConstants.SOUTH);
				break;
			case SOUTH_EAST:
				setResizeDirections(PositionConstants.SOUTH | PositionConstants.EAST);
				break;
			default:
				setResizeDirections(-1);
			}

		} else {
			setResizeDirections(-1);
		}

		List handles = new ArrayList();
		int dir = getResizeDirections();
		// Lock checks come before the direction mask, so a locked host ignores its resize
		// properties; a fully locked host gets only move and side handles with an arrow cursor.
		if (isLockedAll()) {

			ResizeHandleFactory.addMoveAndSideHandles((GraphicalEditPart) getHost(), handles,
					getHost().getDragTracker(null), Cursors.ARROW);

		} else if (isSizeLocked()) {
			// A size-locked host gets a frame handle, then handles by lock type: HORIZONTAL adds
			// only north and south handles, VERTICAL only east and west, BOTHSIZES side handles.
			HandleFactory.addFrameHandle((GraphicalEditPart) getHost(), handles, getHost()
					.getDragTracker(null));
			LockType type = ((FormEditPart) getHost()).getLockedType2();
			// The class is compared exactly, so subclasses of SeparationLineEditPart or
			// DataListEditPart take the general switch.
			if (host.getClass().equals(SeparationLineEditPart.class) && (type == LockType.HORIZONTAL)) {
				ResizeHandleFactory.addMoveAndSideHandles((GraphicalEditPart) getHost(), handles,
						getHost().getDragTracker(null), Cursors.ARROW);
			} else if (host.getClass().equals(DataListEditPart.class) && (type == LockType.HORIZONTAL)) {
				ResizeHandleFactory.addMoveAndSideHandles((GraphicalEditPart) getHost(), handles,
						getHost().getDragTracker(null), Cursors.ARROW);
			} else {
				switch (type) {
				case HORIZONTAL:
				case POSITIONHORIZONTAL:
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.NORTH);
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH);
					break;
				case VERTICAL:
				case POSITIONVERTICAL:
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.EAST);
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.WEST);
					break;
				case BOTHSIZES:
					ResizeHandleFactory.addSideHandles((GraphicalEditPart) getHost(), handles,
							getHost().getDragTracker(null), Cursors.ARROW);
					break;
				default:
					HandleFactory.addResizeHandles((GraphicalEditPart) getHost(), handles,
							getHost().getDragTracker(null));
					break;
				}
			}

		} else if (isPositionLocked()) {
			// A position-locked host gets a frame handle; a separation line always gets move and
			// side handles, a DataList gets them for horizontal locks or only an east handle for
			// POSITION, and other parts get east, south-east and south for POSITION, east only for
			// POSITIONVERTICAL, south only for POSITIONHORIZONTAL.
			HandleFactory.addFrameHandle((GraphicalEditPart) getHost(), handles, getHost()
					.getDragTracker(null));
			LockType type = ((FormEditPart) getHost()).getLockedType2();
			if (host.getClass().equals(SeparationLineEditPart.class)) {
				ResizeHandleFactory.addMoveAndSideHandles((GraphicalEditPart) getHost(), handles,
						getHost().getDragTracker(null), Cursors.ARROW);
			} else if (host.getClass().equals(DataListEditPart.class)) {
				if (type == LockType.HORIZONTAL || type == LockType.POSITIONHORIZONTAL) {
					ResizeHandleFactory.addMoveAndSideHandles((GraphicalEditPart) getHost(), handles,
							getHost().getDragTracker(null), Cursors.ARROW);
				} else if (type == LockType.POSITION) {
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.EAST);
				}
			} else {
				switch (type) {
				case POSITION:
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.EAST);
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH_EAST);
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH);
					break;
				case POSITIONVERTICAL:
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.EAST);
					break;
				case POSITIONHORIZONTAL:
					HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH);
					break;

				default:
					HandleFactory.addResizeHandles((GraphicalEditPart) getHost(), handles,
							getHost().getDragTracker(null));
					break;
				}
			}
		} else if (dir == 0) {
			// Direction mask 0 means no resizing, so only
			// ResizeHandleFactory.addMoveAndResizeHandles is used.
			ResizeHandleFactory.addMoveAndResizeHandles((GraphicalEditPart) getHost(), handles,
					getHost().getDragTracker(null), Cursors.ARROW);
		} else if (dir != -1) {
			// For a partial mask, a side handle is added when its bit is set and a corner only
			// when both its bits are set; e.g. mask 20 gives east, south-east and south handles.
			HandleFactory.addDragHandle((GraphicalEditPart) getHost(), handles, getHost()
					.getDragTracker(null), Cursors.ARROW);

			// DataList and row parts also get tracked north and south handles whatever the mask
			// holds.
			if (host.getClass().equals(DataListEditPart.class) || host.getClass().equals(RowEditPart.class)) {
				ResizeHandleFactory.addMoveAndResizeHandles((GraphicalEditPart) getHost(), handles,
						getHost().getDragTracker(null), Cursors.ARROW);
				ResizeHandleFactory.addTrackedResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.NORTH,
						getHost().getDragTracker(null), Cursors.ARROW);
				ResizeHandleFactory.addTrackedResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH,
						getHost().getDragTracker(null), Cursors.ARROW);
			}

			if ((dir & PositionConstants.EAST) != 0) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.EAST);
			}
			if ((dir & PositionConstants.SOUTH_EAST) == PositionConstants.SOUTH_EAST) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH_EAST);
			}
			if ((dir & PositionConstants.SOUTH) != 0) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH);
			}
			if ((dir & PositionConstants.SOUTH_WEST) == PositionConstants.SOUTH_WEST) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.SOUTH_WEST);
			}
			if ((dir & PositionConstants.WEST) != 0) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.WEST);
			}
			if ((dir & PositionConstants.NORTH_WEST) == PositionConstants.NORTH_WEST) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.NORTH_WEST);
			}
			if ((dir & PositionConstants.NORTH) != 0) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.NORTH);
			}
			if ((dir & PositionConstants.NORTH_EAST) == PositionConstants.NORTH_EAST) {
				HandleFactory.addResizeHandle((GraphicalEditPart) getHost(), handles, PositionConstants.NORTH_EAST);
			}

		} else {
			// Mask -1 means every direction, so the full set of resize handles is added.
			HandleFactory.addResizeHandles((GraphicalEditPart) getHost(), handles, getHost()
					.getDragTracker(null));

		}

		// ROTATION
		if (isRotationAllowed()) {
			// The anchor handle used for rotating is added only when isRotationAllowed holds.
			HandleFactory.addAnchorHandle((GraphicalEditPart) getHost(), handles);
		}

		// Runs after all handles are added, so every ResizeHandle of a DataList or row part,
		// including those added above, gets a 9 by 9 preferred size.
		if (host.getClass().equals(DataListEditPart.class) || host.getClass().equals(RowEditPart.class)) {
			for (final Object h : handles) {
				if (h instanceof ResizeHandle) {
					((ResizeHandle) h).setPreferredSize(9, 9);
				}
			}
		}

		return handles;
	}

	/**
	 * Rotation needs all three: a NavigationViewer, its MAIN mode, and a GraphicalLook model whose
	 * isRotable is true.
	 */
	protected boolean isRotationAllowed() {

		if (getHost().getViewer() instanceof NavigationViewer) {
			if (((NavigationViewer) getHost().getViewer()).getMode() == ViewerKind.MAIN) {

				if (getHost().getModel() instanceof GraphicalLook) {
					return ((GraphicalLook) getHost().getModel()).isRotable();
				}
			}
		}

		return false;
	}

	/**
	 * The three lock checks split LockType into disjoint groups: ALL here, HORIZONTAL, VERTICAL
	 * and BOTHSIZES for size, POSITION, POSITIONHORIZONTAL and POSITIONVERTICAL for position;
	 * hosts that are not FormEditParts are never locked.
	 */
	protected boolean isLockedAll() {
		if (getHost() instanceof FormEditPart) {
			if (((FormEditPart) getHost()).getLockedType2() == LockType.ALL) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	protected boolean isSizeLocked() {
		if (getHost() instanceof FormEditPart) {
			if (((FormEditPart) getHost()).getLockedType2() == LockType.HORIZONTAL
					|| ((FormEditPart) getHost()).getLockedType2() == LockType.VERTICAL
					|| ((FormEditPart) getHost()).getLockedType2() == LockType.BOTHSIZES) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	protected boolean isPositionLocked() {
		if (getHost() instanceof FormEditPart) {
			if (((FormEditPart) getHost()).getLockedType2() == LockType.POSITION
					|| ((FormEditPart) getHost()).getLockedType2() == LockType.POSITIONHORIZONTAL
					|| ((FormEditPart) getHost()).getLockedType2() == LockType.POSITIONVERTICAL) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Only selection and "REQ-MARQUEE" requests target the host; every other request returns null,
	 * so this policy never acts as a drop target.
	 */
	@Override
	public EditPart getTargetEditPart(Request request) {
		if (REQ_SELECTION.equals(request.getType()) || "REQ-MARQUEE".equals(request.getType())) {
			return getHost();
		}
		return null;
	}

	/**
	 * The ghost copies the host's shape: an ellipse, a triangle with the model's apex percent cast
	 * to int, a callout with its geometry, or a plain translucent rectangle.
	 */
	protected IFigure createDragSourceFeedbackFigure() {
		TranslucentFigure feedback;
		if (getHost().getModel() instanceof Ellipse) {
			feedback = new EllipseFigure();
		} else if (getHost().getModel() instanceof TriangleModel) {
			feedback = new TriangleFigure();
			TriangleModel model = (TriangleModel) getHost().getModel();
			((TriangleFigure) feedback).setPercentage((int) model.getApexPercent());
		} else if (getHost().getModel() instanceof Callout) {
			// The callout getters feed the figure's setters in the pairing shown, and the border
			// width comes from the top width of the border style, cast to int.
			feedback = new CalloutFigure();
			Callout model = (Callout) getHost().getModel();
			((CalloutFigure) feedback).setVertexLocation(model.getVertexLocation());
			((CalloutFigure) feedback).setArrowX(model.getVertexOffset());
			((CalloutFigure) feedback).setArrowY(model.getBoxHeight());
			((CalloutFigure) feedback).setArrowWidth(model.getBoxWidth());
			((CalloutFigure) feedback).setArrowHeight(model.getBaseOffset1());
			((CalloutFigure) feedback).setCornerRadius(model.getBaseOffset2());
			((CalloutFigure) feedback).setBorderWidth((int) model.getLookNFeel().getBorderStyle().getTopWidth());

		} else {
			feedback = new TranslucentFigure();
		}

		// Every ghost is drawn dotted in the theme colour and starts at the host's initial
		// feedback bounds.
		FigureStyleUtil.applyDefaultCanvasStyle(feedback);
		feedback.setLineStyle(Graphics.LINE_DOT);
		feedback.setForegroundColor(ThemeResources.colorHex21C0C0);
		feedback.setBounds(getInitialFeedbackBounds());

		// The label is reused when present, then the ghost goes on the scaled layer and the label
		// on the plain layer.
		if (sizeLabel == null) {
			sizeLabel = createSizeLabel();
		}

		addFeedback(feedback);
		addToPlainFeedbackLayer(sizeLabel);
		return feedback;
	}

	protected SizeLabelFigure createSizeLabel() {
		SizeLabelFigure sizeLabel = new SizeLabelFigure();
		sizeLabel.setFont(ThemeResources.openSansRegular8Alt);
		return sizeLabel;
	}

	/**
	 * Shared by resize and rotation feedback; null between gestures, set by
	 * createDragSourceFeedbackFigure and cleared by the erase methods and deactivate.
	 */
	private SizeLabelFigure sizeLabel = null;
	private TranslucentFigure rotationFeedbackFigure = null;

	protected Command getResizeCommand(ChangeBoundsRequest request) {

		// Without a parent there is nothing to handle REQ_RESIZE_CHILDREN, so no command.
		if (getHost().getParent() == null) {
			return null;
		}
		ChangeBoundsRequest changeBounds;
		changeBounds = new ChangeBoundsRequest(REQ_RESIZE_CHILDREN);
		changeBounds.setEditParts(getHost());
		changeBounds.setMoveDelta(request.getMoveDelta());

		// The new request's size delta starts at (0,0) and only allowed components are copied;
		// e.g. an EAST_WEST model with delta (30,15) sends (30,0). For a model that is not a
		// GraphicalLook the size delta stays (0,0), while the move delta is always copied.
		if (getHost().getModel() instanceof GraphicalLook) {
			if (canResizeWidth((GraphicalLook) getHost().getModel())) {
				changeBounds.getSizeDelta().width = request.getSizeDelta().width;
			}
			if (canResizeHeight((GraphicalLook) getHost().getModel())) {
				changeBounds.getSizeDelta().height = request.getSizeDelta().height;
			}
		}
		changeBounds.setLocation(request.getLocation());
		changeBounds.setExtendedData(request.getExtendedData());
		changeBounds.setResizeDirection(request.getResizeDirection());
		return getHost().getParent().getCommand(changeBounds);
	}

	@SuppressWarnings("unused")
	private Command getChildrenMoveCommand(ChangeBoundsRequest request) {
		ChangeBoundsRequest req = new ChangeBoundsRequest(REQ_RESIZE_CHILDREN);
		req.setEditParts(getHost().getChildren());
		Point oldMoveDelta = request.getMoveDelta();
		req.setMoveDelta(new PrecisionPoint((oldMoveDelta.x * -1), (oldMoveDelta.y * -1)));
		req.setSizeDelta(new Dimension(0, 0));
		req.setLocation(request.getLocation());
		req.setExtendedData(request.getExtendedData());
		req.setResizeDirection(0);
		return getHost().getCommand(req);
	}

	@Override
	protected IFigure getFeedbackLayer() {
		// These layer names are GEF's standard scaled and plain feedback layer keys.
		return getLayer("Scaled Feedback Layer");
	}

	protected IFigure getPlainFeedbackLayer() {
		return getLayer("Feedback Layer");
	}

	@Override
	protected void addFeedback(IFigure figure) {
		getFeedbackLayer().add(figure);
	}

	protected void addToPlainFeedbackLayer(IFigure figure) {
		getPlainFeedbackLayer().add(figure);
	}

	/**
	 * The hover outline is shown for selection requests unless the NavigationRequest's edit part
	 * has a canvas ItemGroup model; the superclass handling runs in both cases.
	 */
	@Override
	public void showTargetFeedback(Request request) {
		if (REQ_SELECTION.equals(request.getType())) {
			// No se muestra el selection feedback si el destino es un ItemGroup principal
			boolean command = false;
			if (request instanceof NavigationRequest) {
				NavigationRequest navReq = (NavigationRequest) request;
				if (navReq.getEditPart() != null) {
					EditPart ep = navReq.getEditPart();
					if (ep.getModel() instanceof ItemGroup) {
						ItemGroup group = (ItemGroup) ep.getModel();
						if (group.isCanvas()) {
							command = true;
						}
					}
				}
			}
			if (!command) {
				showSelectionFeedback();
			}
		}
		super.showTargetFeedback(request);
	}

	@Override
	public void eraseTargetFeedback(Request request) {
		// The outline is cleared on both selection and resize requests, so starting a resize
		// removes the hover outline.
		super.eraseTargetFeedback(request);
		if (REQ_SELECTION.equals(request.getType())) {
			clearSelectionFeedback(request);
		}
		if (RequestConstants.REQ_RESIZE.equals(request.getType())) {
			clearSelectionFeedback(request);
		}
	}

	/**
	 * Hover outline on the scaled layer; created by getSelectionFeedback and nulled by
	 * clearSelectionFeedback and deactivate.
	 */
	protected Figure selectionFeedback;

	public void clearSelectionFeedback(Request request) {
		if (selectionFeedback != null) {
			removeFeedback(selectionFeedback);
		}
		selectionFeedback = null;
	}

	public void showSelectionFeedback() {
		if (getHost().getSelected() != EditPart.SELECTED_NONE) {
			// No mostramos selección si el editPart ya está seleccionado
			return;
		}
		Figure figure = getSelectionFeedback();
		Rectangle r = null;

		// A rotatable host gets the outline rotated over its unrotated bounds; any other host gets
		// its bounds grown 2 px per side, e.g. (10,10,50,20) becomes (8,8,54,24).
		if (getHostFigure().getPreferredSize() != null) {
			if (getHostFigure() instanceof RotatableFigure) {
				r = ((RotatableFigure) getHostFigure()).getUnrotatedBounds().getCopy();
				((RectangleOutlineFigure) figure).setRotation(r, ((RotatableFigure) getHostFigure()).getAngle());
				figure.validate();
			} else {
				r = getHostFigure().getBounds().getCopy();
				r.expand(2, 2);
				figure.setBounds(r);
				figure.validate();
			}
		}

	}

	/**
	 * The outline is added to the scaled layer as soon as it is created; getSelectionFeedback
	 * caches it in selectionFeedback.
	 */
	private Figure createSelectionFeedbackFigure() {
		RectangleOutlineFigure figure = new RectangleOutlineFigure();
		addFeedback(figure);
		return figure;
	}

	public Figure getSelectionFeedback() {
		if (selectionFeedback == null) {
			selectionFeedback = createSelectionFeedbackFigure();
		}
		return selectionFeedback;
	}

	@Override
	protected void removeFeedback(IFigure figure) {
		// draw2d's remove throws when the figure is not a child, so the check lets a figure be
		// removed twice, as when deactivate follows an erase.
		if (getFeedbackLayer().getChildren().contains(figure)) {
			super.removeFeedback(figure);
		}
	}

	protected void removeFromPlainFeedbackLayer(IFigure figure) {
		if (getPlainFeedbackLayer().getChildren().contains(figure)) {
			getPlainFeedbackLayer().remove(figure);
		}
	}

	protected org.eclipse.gef.commands.Command getRotationCommand(RotationRequest request) {
		// No command unless the model is a GraphicalLook with a rotation style that is rotable.
		if (getHost().getModel() instanceof GraphicalLook) {
			if (((GraphicalLook) getHost().getModel()).getLookNFeel().getRotationStyle() == null
					|| !((GraphicalLook) getHost().getModel()).isRotable()) {
				return null;
			}
			GraphicalLook model = (GraphicalLook) getHost().getModel();
			RotationStyle rotationStyle = new RotationStyle();

			// Le sumamos el modAngle al angulo de rotacion
			rotationStyle.setAngle((int) (request.getAngle() + model.getLookNFeel().getRotationStyle().getAngle()));

			// The command receives a fresh RotationStyle with only the angle set; e.g. a stored 30
			// and a request angle of 47.6 give 77 after the int cast.
			return new StyleChangeCommand(model, rotationStyle);

		} else {
			return null;
		}
	}

	@Override
	public boolean understandsRequest(Request req) {
		// Without this, GEF would not route "rotation_request" to this policy and neither the
		// feedback nor getRotationCommand would run.
		if ("rotation_request".equals(req.getType())) {
			return true;
		}

		return super.understandsRequest(req);
	}

	@Override
	public void showSourceFeedback(Request request) {
		// Rotation feedback is handled here; every other type goes to the GEF handling, which
		// reaches showChangeBoundsFeedback for moves and resizes.
		if ("rotation_request".equals(request.getType())) {
			showRotationFeedback((RotationRequest) request);
		} else {
			super.showSourceFeedback(request);
		}
	}

	@Override
	public void eraseSourceFeedback(Request request) {
		if ("rotation_request".equals(request.getType())) {
			eraseRotationFeedback((RotationRequest) request);
		} else {
			super.eraseSourceFeedback(request);
		}
	}

	protected IFigure getRotationFeedbackFigure() {
		if (rotationFeedbackFigure == null) {
			// Reuses createDragSourceFeedbackFigure, so starting a rotation also creates and adds
			// the size label used for the angle.
			rotationFeedbackFigure = (TranslucentFigure) createDragSourceFeedbackFigure();
		}
		return rotationFeedbackFigure;
	}

	protected void showRotationFeedback(RotationRequest request) {
		if (getHostFigure() instanceof RotatableFigure && isRotationAllowed()) {

			IFigure feedback = getRotationFeedbackFigure();

			// The ghost sits at the host's initial bounds with no deltas and is rotated by the
			// request angle plus the host's current angle.
			PrecisionRectangle rect = new PrecisionRectangle(getInitialFeedbackBounds().getCopy());

			getHostFigure().translateToAbsolute(rect);
			feedback.translateToRelative(rect);

			feedback.setBounds(rect);

			final double angle = request.getAngle() + ((RotatableFigure) getHostFigure()).getAngle();

			((TranslucentFigure) feedback).setRotation(((RotatableFigure) getHostFigure()).getUnrotatedBounds(),
					angle);
			feedback.validate();

			Rectangle bounds = feedback.getBounds().getCopy();

			if (sizeLabel != null) {
				// In rotation the label is 35 by 17 and shows the total angle cast to int, then
				// taken modulo 360; e.g. 370.9 shows 10, while a negative angle such as -30 stays
				// -30.
				sizeLabel.setSize(35, 17);

				if (bounds.width < 1) {
					bounds.width = 1;
				}
				if (bounds.height < 1) {
					bounds.height = 1;
				}
				sizeLabel.setSingleText(((int) angle % 360) + "");

				Dimension sizeLabel = this.sizeLabel.getPreferredSize();

				Point loc = bounds.getLocation();

				double zoom = 1;
				if (getHost().getViewer().getRootEditPart() instanceof MobileCanvasEditPart) {
					zoom = ((MobileCanvasEditPart) getHost().getViewer().getRootEditPart()).getZoomManager().getZoom();
					loc.x = (int) (loc.x * zoom);
					loc.y = (int) (loc.y * zoom);
				}

				// The label is centred on the ghost; e.g. bounds (100,50,40,20), preferred size
				// (20,10) and zoom 1 give (110,55).
				loc.x = (int) (loc.x + ((bounds.width * zoom - sizeLabel.width) / 2));
				loc.y = (int) (loc.y + ((bounds.height * zoom - sizeLabel.height) / 2));
				// The label is moved only when it is more than 3 px off its new spot on either
				// axis, so smaller changes leave it in place.
				int tolerance = 3;
				if (!(this.sizeLabel.getLocation().x <= loc.x + tolerance && this.sizeLabel.getLocation().x >= loc.x - tolerance)
						|| !(this.sizeLabel.getLocation().y >= loc.y - tolerance && this.sizeLabel.getLocation().y <= loc.y
								+ tolerance)) {
					this.sizeLabel.setLocation(loc);
				}

			}
		}
	}

	protected void eraseRotationFeedback(RotationRequest request) {
		// The ghost and the label are both removed and nulled, so the next rotation or drag
		// creates new ones.
		if (rotationFeedbackFigure != null) {
			removeFeedback(rotationFeedbackFigure);
		}
		rotationFeedbackFigure = null;
		if (sizeLabel != null) {
			removeFromPlainFeedbackLayer(sizeLabel);
		}
		sizeLabel = null;
	}

	/**
	 * Width may change for ALL, EAST_WEST and SOUTH_EAST but not for NONE or NORTH_SOUTH; any
	 * other value falls through to true.
	 */
	private boolean canResizeWidth(GraphicalLook model) {
		switch (model.getLookNFeel().getDimensionStyle().getResizeProperties()) {
		case ALL:
			return true;
		case NONE:
		case NORTH_SOUTH:
			return false;
		case EAST_WEST:
		case SOUTH_EAST:
			return true;
		}
		return true;
	}

	/**
	 * Height may change for ALL, NORTH_SOUTH and SOUTH_EAST but not for NONE or EAST_WEST; any
	 * other value falls through to true.
	 */
	private boolean canResizeHeight(GraphicalLook model) {
		switch (model.getLookNFeel().getDimensionStyle().getResizeProperties()) {
		case ALL:
			return true;
		case NONE:
		case EAST_WEST:
			return false;
		case NORTH_SOUTH:
		case SOUTH_EAST:
			return true;
		}
		return true;
	}

	/**
	 * Shows the selection handles again if the host is selected.
	 */
	public void refreshSelection() {
		// Rebuilding the selection makes createSelectionHandles run again, so handles follow a
		// changed lock type or resize property.
		if (getHost().getSelected() != EditPart.SELECTED_NONE) {
			showSelection();
		}
	}
}
