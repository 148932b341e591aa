/*
 * Resize and move policy for form components. It builds a dotted drag outline with a centred label
 * that shows the new size or position. It picks each part's resize handles from its model's
 * look-and-feel, and it draws an orange hover outline when the pointer hovers over a part. Resize
 * commands are refused for parts that are neither ItemGroups nor children of a screen item group.
 * For free-layout groups with children, the resize command also moves the children back by the
 * move delta. The size label and hover figure live on the scaled feedback layer; both are created
 * lazily and removed on erase or deactivate.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.ScreenItemGroupEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ImageRectangleFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.TableResizeUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;

/**
 * Edit policy that constructs a feedback when resizing components.
 */
public class ResizeFeedbackEditPolicy extends ResizableEditPolicy {
	public int selectedIndex = -1;
	public int hoverIndex = -1;
	/**
	 * Created on first use by getHoverFigure and shared by the hover and insert feedback; null
	 * while nothing is shown.
	 */
	private Figure hoverFeedback;
	/**
	 * Thickness of the hover border, and the margin added around feedback bounds on each side.
	 */
	protected int feedbackBorderWidth = 1;

	/**
	 * Created with the drag outline in createDragSourceFeedbackFigure and dropped in
	 * eraseChangeBoundsFeedback; showChangeBoundsFeedback updates it only while it is set.
	 */
	private Label sizeLabel = null;

	@Override
	public void deactivate() {
		// Removes both lazily built figures so none stays on the layer after deactivation;
		// removeFeedback skips figures that are already gone.
		if (sizeLabel != null) {
			removeFeedback(sizeLabel);
			sizeLabel = null;
		}

		if (hoverFeedback != null) {
			removeFeedback(hoverFeedback);
			hoverFeedback = null;
		}

		super.deactivate();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
		// A resize of a non-ItemGroup or a table cell shows feedback only when the first part's
		// parent is a ScreenItemGroupEditPart. Other ItemGroups get only the base outline and
		// no size label. This needs at least one edit part in the request.
		if (request.getType().equals(RequestConstants.REQ_RESIZE)) {
			List<EditPart> targets = request.getEditParts();
			if (!(targets.get(0).getModel() instanceof ItemGroup) || ((ItemGroup)targets.get(0).getModel()).isComponentItem()) {
				if (!(((EditPart)request.getEditParts().get(0)).getParent() instanceof ScreenItemGroupEditPart))
					return;
			} else {
				super.showChangeBoundsFeedback(request);
				return;
			}
		}
		super.showChangeBoundsFeedback(request);
		// Uses a copy so the table adjustments below change only the label, not the outline
		// itself.
		Rectangle rectangle = getDragSourceFeedbackFigure().getBounds().getCopy();
		if (getHost() instanceof TableEditPart) {

			// checkResize reports whether the table size is fixed and, if it is not, a size
			// adjustment to add to the label rectangle.
			Pair<Boolean, Dimension> isFixed =
				TableResizeUtil.checkResize(request.getResizeDirection(), request.isCenteredResize(), (AbstractTable)getHost().getModel(), request.getSizeDelta(), false);

			if (!isFixed.getFirst()) {
				// A centred resize grows both sides, so the adjustment counts twice: an adjustment
				// width of 4 adds 8.
				if (request.isCenteredResize()) {
					rectangle.width += isFixed.getSecond().width * 2;
					rectangle.height += isFixed.getSecond().height * 2;
				} else {
					rectangle.width += isFixed.getSecond().width;
					rectangle.height += isFixed.getSecond().height;
				}

				// When the resize also moves the origin, the origin shifts back by the adjustment,
				// so the opposite edge stays where it was.
				if (request.getMoveDelta().x != 0)
					rectangle.x -= isFixed.getSecond().width;
				if (request.getMoveDelta().y != 0)
					rectangle.y -= isFixed.getSecond().height;
			}
		}

		if (sizeLabel != null) {
			// Clamps to 1 so the label never shows a zero or negative size.
			if (rectangle.width < 1) rectangle.width = 1;
			if (rectangle.height < 1) rectangle.height = 1;

			// Moves and adds show the top-left as x,y, and resizes show width x height such as
			// 120x40; other request types keep the previous text.
			if (request.getType().equals(RequestConstants.REQ_MOVE) || request.getType().equals(RequestConstants.REQ_ADD))
				sizeLabel.setText("" + rectangle.getTopLeft().x + "," + rectangle.getTopLeft().y);
			else if (request.getType().equals(RequestConstants.REQ_RESIZE))
				sizeLabel.setText(rectangle.width + "x" + rectangle.height);

			Dimension d = sizeLabel.getPreferredSize();
			sizeLabel.setSize(d);

			Point loc = rectangle.getLocation();
			// Centres the label in the rectangle: rectangle (10,10,100,40) with a 30x12 label
			// gives location (45,24).
			loc.x += (rectangle.width - d.width) / 2;
			loc.y += (rectangle.height - d.height) / 2;
			sizeLabel.setLocation(loc);
		}
	}

	@Override
	protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request) {
		if (sizeLabel != null) {
			removeFeedback(sizeLabel);
		}

		// Cleared even when the label is no longer on the layer, so the next drag builds a new
		// label together with its outline.
		sizeLabel = null;

		super.eraseChangeBoundsFeedback(request);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Command getCommand(Request request) {
		if (request.getType().equals(RequestConstants.REQ_RESIZE) && request instanceof ChangeBoundsRequest) {
			List<EditPart> editParts = ((ChangeBoundsRequest)request).getEditParts();

			if (editParts == null)
				return super.getCommand(request);

			// For a single target outside a group container, the resolved selection is written
			// back into the request, so the check below and the base command both see the resolved
			// parts.
			if (EditPartGroupUtils.isSingleTarget(editParts) && !(getHost() instanceof GroupContainerEditPart)) {
				List<EditPart> newEditPartList = EditPartGroupUtils.resolveSelection(editParts);
				((ChangeBoundsRequest)request).setEditParts(newEditPartList);
				editParts = ((ChangeBoundsRequest)request).getEditParts();
			}

			// A first part that is not an ItemGroup, and whose parent is not a screen item group,
			// gets null, meaning it cannot be resized. This needs a non-empty part list.
			if (! (editParts.get(0).getModel() instanceof ItemGroup) &&
					!(((EditPart)((ChangeBoundsRequest)request).getEditParts().get(0)).getParent() instanceof ScreenItemGroupEditPart))
				return null;
		}
		return super.getCommand(request);
	}

	/**
	 * Creates the selection handles according to the resize style of the host.
	 *
	 * @return the handles
	 */
	@Override
	protected List<?> createSelectionHandles() {

		EditPart ep = getHost();
		// Only GraphicalLook models carry a resize style; other hosts get -1, which leads to the
		// all-handles branch.
		if (ep != null && ep.getModel() != null && ep.getModel() instanceof GraphicalLook) {
			DimensionStyle.ResizeProperties resizeProperty;
			if (ep.getModel() instanceof Tab) {
				// Tabs never resize. ItemGroups placed in a cell and TextCells resize south-east
				// only. Other ItemGroups take their container parent's style, and every other look
				// takes its own.
				resizeProperty = DimensionStyle.ResizeProperties.NONE;
			} else if (ep.getModel() instanceof ItemGroup) {
				if (((ItemGroup)ep.getModel()).getCell() != null) {
					resizeProperty = DimensionStyle.ResizeProperties.SOUTH_EAST;
				} else {
					resizeProperty = ((GraphicalLook) ((GraphicalLook) ep.getModel()).getContainerParent()).getLookNFeel().getDimensionStyle().getResizeProperties();
				}
			} else if (ep.getModel() instanceof TextCell) {
				resizeProperty = DimensionStyle.ResizeProperties.SOUTH_EAST;
			} else {
				resizeProperty = ((GraphicalLook) ep.getModel()).getLookNFeel().getDimensionStyle().getResizeProperties();
			}

			switch (resizeProperty) {
				case ALL:
					// -1 marks unrestricted directions and selects the final all-handles branch
					// below.
					setResizeDirections(-1);
					break;
				case EAST_WEST:
					setResizeDirections(PositionConstants.EAST_WEST);
					break;
				case NORTH_SOUTH:
					setResizeDirections(PositionConstants.NORTH_SOUTH);
					break;
				case SOUTH_EAST:
					setResizeDirections(PositionConstants.SOUTH_EAST);
					break;
				case NONE:
					setResizeDirections(PositionConstants.NONE);
					break;
				default:
					setResizeDirections(-1);
					break;
			}
		} else {
			setResizeDirections(-1);
		}

		List<IFigure> handles = new ArrayList<IFigure>();
		int directions =  getResizeDirections();

		// A locked part gets the drag-and-side handles whatever its resize style.
		if (isSelectionLocked()) {
			HandleBuilder.addDragAndSideHandles(
				(GraphicalEditPart)getHost(),
				handles,
				getHost().getDragTracker(null),
				Cursors.ARROW
			);
		} else if (directions == PositionConstants.NONE) {

			HandleBuilder.addDragHandles(
				(GraphicalEditPart)getHost(),
				handles,
				getHost().getDragTracker(null),
				Cursors.ARROW
			);

		} else if (directions != -1) {
			ExtendedHandleBuilder.addAllHandles(
				(GraphicalEditPart)getHost(),
				handles,
				getHost().getDragTracker(null),
				Cursors.ARROW
			);

			// Exact class checks leave out subclasses; data lists and rows also get drag handles
			// and tracked north and south handles.
			if (ep.getClass().equals(DataListEditPart.class) || ep.getClass().equals(RowEditPart.class)) {
				HandleBuilder.addDragHandles(
					(GraphicalEditPart)getHost(),
					handles,
					getHost().getDragTracker(null),
					Cursors.ARROW
				);
				HandleBuilder.addTrackedResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.NORTH,
					getHost().getDragTracker(null),
					Cursors.ARROW
				);
				HandleBuilder.addTrackedResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.SOUTH,
					getHost().getDragTracker(null),
					Cursors.ARROW
				);
			}

			// Edges use a non-zero bit test, but corners need all their bits set: SOUTH_EAST alone
			// yields the east, south-east and south handles, and EAST_WEST yields only east and
			// west.
			if ((directions & PositionConstants.EAST) != 0) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.EAST
				);
			}
			if ((directions & PositionConstants.SOUTH_EAST) ==
				PositionConstants.SOUTH_EAST) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.SOUTH_EAST
				);
			}
			if ((directions & PositionConstants.SOUTH) != 0) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.SOUTH
				);
			}
			if ((directions & PositionConstants.SOUTH_WEST) ==
				PositionConstants.SOUTH_WEST) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.SOUTH_WEST
				);
			}
			if ((directions & PositionConstants.WEST) != 0) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.WEST
				);
			}
			if ((directions & PositionConstants.NORTH_WEST) ==
				PositionConstants.NORTH_WEST) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.NORTH_WEST
				);
			}
			if ((directions & PositionConstants.NORTH) != 0) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.NORTH
				);
			}
			if ((directions & PositionConstants.NORTH_EAST) ==
				PositionConstants.NORTH_EAST) {
				ExtendedHandleBuilder.addResizeHandle(
					(GraphicalEditPart)getHost(),
					handles,
					PositionConstants.NORTH_EAST
				);
			}
		} else {
			// añadimos todos los nodos
			ExtendedHandleBuilder.addAllHandles(
				(GraphicalEditPart)getHost(),
				handles,
				getHost().getDragTracker(null)
			);
		}

		// After any branch has run, the resize handles of data lists and rows are shrunk to 9x9.
		if (ep.getClass().equals(DataListEditPart.class) || ep.getClass().equals(RowEditPart.class)) {
			for (Object o : handles) {
				if (o instanceof ResizeHandle)
					((ResizeHandle)o).setPreferredSize(9, 9);
			}
		}

		return handles;
	}

	/**
	 * @return if the selection of the host is locked
	 */
	protected boolean isSelectionLocked() {
		// Only AbstractLookEditPart hosts can be locked.
		if (getHost() instanceof AbstractLookEditPart)
			return ((AbstractLookEditPart)getHost()).isModelLocked();
		else
			return false;
	}

	/**
	 * Makes the point relative to the figure's client area: it undoes zoom and scroll, enters the
	 * figure's coordinates, then subtracts the client-area origin.
	 */
	private EVCPoint toFigureLocal(EVCPoint loc, IFigure fig) {
		Point point = new org.eclipse.draw2d.geometry.Point(loc.x, loc.y);
		fig.translateToRelative(point);
		fig.translateFromParent(point);
		point.translate(fig.getClientArea().getLocation().getNegated());
		return new EVCPoint(point.x, point.y);
	}

	@Override
	public EditPart getTargetEditPart(Request request) {
		// override this way to add target feedback for marquee tool
		if (RequestConstants.REQ_SELECTION.equals(request.getType()) ||
				"REQ-MARQUEE".equals(request.getType()))
			return getHost();
		// Every other request type finds no target through this policy.
		return null;
	}

	/**
	 * Returns the IFigure used for feedback during drag and drop.
	 *
	 * @return an IFigure used for drag and drop feedback
	 */
	@Override
	protected IFigure createDragSourceFeedbackFigure() {
		// Builds the dotted black outline at the initial feedback bounds, and also creates the
		// size label that showChangeBoundsFeedback fills in.
		ImageRectangleFigure figure = new ImageRectangleFigure();
		LookAndFeelUtil.applyDefaultStyle(figure);

		figure.setLineStyle(SWT.LINE_DOT);
		figure.setForegroundColor(ColorConstants.black);
		figure.setBounds(getInitialFeedbackBounds());

		// SET SIZE LABEL
		sizeLabel = new Label();
		sizeLabel.setFont(GefResources.VERDANA_8_REGULAR);

		// The outline is added before the label, so the label is painted on top of it.
		addFeedback(figure);
		addFeedback(sizeLabel);
		return figure;
	}

	/**
	 * Returns the resize command. For free layout containers with children it
	 * also moves the children back so that they keep their place.
	 *
	 * @param request the source request
	 * @return the command
	 */
	@Override
	protected Command getResizeCommand(ChangeBoundsRequest request) {

		// Plain resizes return the base command unchanged. Free-layout groups that have children
		// and a real resize direction get it bundled with the children command, except row cells
		// and screens.
		Command cmd = super.getResizeCommand(request);
		if (getHost() instanceof ItemGroupFormEditPart &&
				!(getHost() instanceof RowCellEditPart) &&
				!(getHost() instanceof ScreenEditPart) &&
				((ItemGroupFormEditPart)getHost()).getGroupModel().getLayoutType().equals(LayoutStyle.LayoutType.FREE) &&
				getHost().getChildren().size() > 0 &&
				request.getResizeDirection() != PositionConstants.NONE) {
			ViewerSelectionCommand compoundCmd = new ViewerSelectionCommand(getHost().getViewer());
			compoundCmd.add(cmd);
			compoundCmd.add(createChildrenResizeCommand(request));
			return compoundCmd;
		} else {
			return cmd;
		}
	}

	private Command createChildrenResizeCommand(ChangeBoundsRequest request) {
		// The children request carries the negated move delta and a zero size delta. Dragging the
		// west edge out by 20 moves the group origin by -20, so the children get +20 and stay in
		// place on screen.
		ChangeBoundsRequest req = new ChangeBoundsRequest(REQ_RESIZE_CHILDREN);
		req.setEditParts(getHost().getChildren());
		Point p = request.getMoveDelta();
		req.setMoveDelta(new PrecisionPoint(p.x * -1, p.y * -1));
		req.setSizeDelta(new Dimension(0, 0));
		req.setLocation(request.getLocation());
		req.setExtendedData(request.getExtendedData());
		req.setResizeDirection(PositionConstants.NONE);
		// The host turns the children request into a command through its own edit policies.
		return getHost().getCommand(req);
	}

	@Override
	protected IFigure getFeedbackLayer() {
		// Feedback goes on the scaled layer so it zooms with the diagram.
		return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
	}

	@Override
	public void showTargetFeedback(Request request) {
		if (RequestConstants.REQ_SELECTION.equals(request.getType())) {
			// The hover outline is skipped only for a NavigationRequest whose edit part is a
			// canvas ItemGroup; every other selection request shows it.
			if (!(request instanceof NavigationRequest) ||
					((NavigationRequest)request).getEditPart() == null ||
					!(((NavigationRequest)request).getEditPart().getModel() instanceof ItemGroup) ||
					!((ItemGroup)((NavigationRequest)request).getEditPart().getModel()).isCanvas()) {
				showHoverFeedback(request);
			}
		}
		super.showTargetFeedback(request);
	}

	@Override
	public void eraseTargetFeedback(Request request) {
		super.eraseTargetFeedback(request);
		// Selection and resize erasures both clear the hover outline; other request types leave
		// it.
		if (RequestConstants.REQ_SELECTION.equals(request.getType())) {
			clearHoverFeedback(request);
		}

		if (RequestConstants.REQ_RESIZE.equals(request.getType())) {
			clearHoverFeedback(request);
		}
	}

	public void clearHoverFeedback(Request request) {
		if (hoverFeedback != null)
			removeFeedback(hoverFeedback);
		hoverFeedback = null;
	}

	public void showHoverFeedback(Request request) {
		Figure feedback = getHoverFigure();

		GraphicalEditPart hostEP = null;

		// The outline takes the host's location and its preferred size, grown by the border: a
		// host at (20,30) with preferred size 100x50 gives (19,29,102,52).
		if (getHostFigure().getPreferredSize() != null) {
			Rectangle bounds = getHostFigure().getBounds().getCopy();
			Dimension size = getHostFigure().getPreferredSize();
			bounds.x -= feedbackBorderWidth;
			bounds.y -= feedbackBorderWidth;
			bounds.width = size.width + feedbackBorderWidth * 2;
			bounds.height = size.height + feedbackBorderWidth * 2;

			feedback.setBounds(bounds);
		}
	}

	private Figure createHoverFigure() {
		Figure f = new Figure();

		f.setOpaque(false);
		f.setBorder(new LineBorder(GefResources.ORANGE, feedbackBorderWidth));
		// Added to the feedback layer as soon as it is created, so the first getHoverFigure call
		// makes it visible.
		addFeedback(f);

		return f;
	}

	public Figure getHoverFigure() {
		if (hoverFeedback == null)
			hoverFeedback = createHoverFigure();
		return hoverFeedback;
	}

	/**
	 * Removes the given feedback IFigure if it is on the feedback layer.
	 *
	 * @param figure the feedback figure
	 */
	@Override
	protected void removeFeedback(IFigure figure) {
		// Removing a figure that is not on the layer does nothing, so deactivate, erase and
		// clearHoverFeedback can all call this safely for the same figure.
		if (getFeedbackLayer().getChildren().contains(figure))
			super.removeFeedback(figure);
	}
}
