/*
 * Implements a drag-to-create tool that adds a new operation of a given class into an item group.
 * A mouse press records the start point and reads the zoom of the user interface editor. Moves
 * keep the target fixed at the edit part under the start point and update the request, cursor,
 * rubber band and a size label. A release converts the start point and rubber band size to
 * unzoomed figure coordinates and hands them to the viewer as drop data. It then executes the
 * target's command and switches back to the default tool.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gef.form.ItemGroupEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.AutoexposeDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationCreateRequest;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.gef.site.editParts.SiteRootEditPart;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.operations.actions.NewBrowserDocumentOperation;
import com.synezo.evc.operations.actions.NewBrowserFlashOperation;
import com.synezo.evc.operations.actions.NewBrowserHtmlOperation;
import com.synezo.evc.operations.actions.NewBrowserUrlOperation;
import com.synezo.evc.operations.actions.NewBrowserWebsiteOperationWithDialog;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.swt.graphics.Cursor;

/**
 * This tool creates a new operation in the target item group
 */
public class CreateOperationTool extends AutoexposeDragTracker {

	/**
	 * Snap helper adapted from the target edit part; refreshed on each move and on retargeting.
	 */
	protected SnapToHelper snapHelper;
	/**
	 * Rubber band bounds with width and height divided by zoom; stays null until a rubber band
	 * figure exists.
	 */
	private Rectangle targetBounds;
	private Class<? extends Operation> operationClass;
	/**
	 * Copy of the start location; stays null until an accepted left-button press, and
	 * handleButtonUp refuses to create without it.
	 */
	private Point dragOrigin;
	private Label feedbackLabel = null;
	/**
	 * The single item placed in every request this tool builds.
	 */
	private EditPart contextPart;
	/**
	 * Zoom read at button down; every size and offset conversion divides by it, so a press must
	 * come first.
	 */
	private double zoom;
	
	/**
	 * The classes of Browser Tag operations
	 */
	public static Class[] browserOperationClasses = {
		NewBrowserHtmlOperation.class,
		NewBrowserWebsiteOperationWithDialog.class,
		NewBrowserFlashOperation.class,
		NewBrowserDocumentOperation.class,
		NewBrowserUrlOperation.class 
	};

	/**
	 * Unloads itself after one creation, so each new operation needs a fresh tool instance.
	 */
	public CreateOperationTool(Class<? extends Operation> operationClass,
			EditPart contextPart) {
		this.operationClass = operationClass;
		this.contextPart = contextPart;
		setUnloadWhenFinished(true);
	}

	protected Class getOperationClass() {
		return operationClass;
	}

	@Override
	protected Cursor calculateCursor() {
		// A cross is shown only over graphical edit parts, hinting where a drag can start.
		if ((getTargetEditPart() == null) || !(getTargetEditPart() instanceof GraphicalEditPart)) {
			return SharedCursors.ARROW;
		} else {
			return SharedCursors.CROSS;
		}
	}

	/**
	 * accounts for zoom when calculating the size of the new item
	 */
	@Override
	protected void refreshTargetBounds() {
		if (rubberBandFigure == null) {
			return;
		}
		// Example: a 200x100 rubber band at zoom 2.0 becomes 100x50 in model units.
		targetBounds = rubberBandFigure.getBounds().getCopy();
		targetBounds.height = (int) (targetBounds.height / zoom);
		targetBounds.width = (int) (targetBounds.width / zoom);
	}
	
	/**
	 * Compares by identity, so a subclass of a listed class is not counted as a browser operation.
	 */
	public static boolean isBrowserOperation(Class type) {
		for (Class subType : browserOperationClasses) {
			if (subType == type) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean handleButtonUp(int button) {
		// Runs a final move so the target and request match the release point before it is
		// checked.
		handleMove();
		EditPart target = getTargetEditPart();
		// Only item groups accept the new operation; any other release simply ends the tool.
		if (target == null || !(target instanceof ItemGroupEditPart) || dragOrigin == null) {
			// reset we cannot insert here
			deactivate();
		} else {
			// insert the item, passing the drop data to the viewer
			try {
				// The command is obtained before refreshTargetBounds and before the drop data is
				// set.
				Command command = target.getCommand(getTargetRequest());
				// recalculate the size accounting for zoom
				refreshTargetBounds();
				
				List dimensionList = new ArrayList();
				
				// A click without dragging leaves the dimension list empty, so only a position is
				// sent.
				if (targetBounds != null) {
					Point newPoint = new Point(targetBounds.width, targetBounds.height);
					dimensionList.add(new EVCDimension(newPoint.x, newPoint.y));
				}
				List<EVCPoint> positionList = new ArrayList<EVCPoint>();

				Point newPoint = new Point(toFigureLocation(getStartLocation()));
				// adjust the location when the rubber band was dragged up or to the left
				if (targetBounds != null) {
					// If the mouse ended above or left of the start, the start is a bottom or
					// right corner. Example: start (100,100), end (40,60), size 60x40 gives the
					// top-left (40,60).
					if (getAdjustedLocation().getDifference(newPoint).height < 0) {
						newPoint.y -= targetBounds.height;
					}
					if (getAdjustedLocation().getDifference(newPoint).width < 0) {
						newPoint.x -= targetBounds.width;
					}
				}
				positionList.add(new EVCPoint(newPoint.x, newPoint.y));
				
				((EditorViewer) getCurrentViewer()).setDropData(new Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>>(
						new ArrayList<OperationParameter>(),
						new Pair<List<EVCPoint>, List<EVCDimension>>(positionList, dimensionList)));

				// Order matters: the command is executed and the default tool restored before the
				// state is moved to drag in progress.
				setCurrentCommand(command);
				finishCreation(button);
				setState(STATE_DRAG_IN_PROGRESS);
			} catch (Exception e) {
				// On failure the trace is printed and the release still goes to the superclass.
				e.printStackTrace();
			}
		}
		return super.handleButtonUp(button);
	}

	@Override
	protected String getCommandName() {
		return "create child";
	}

	/**
	 * Returning true starts the drag at once, so even a tiny movement draws a rubber band.
	 */
	protected boolean movedPastThreshold() {
		// override
		return true;
	}

	@Override
	protected Request createTargetRequest() {
		// The location is copied so later moves cannot change the request through a shared point.
		OperationCreateRequest req = new OperationCreateRequest() ;
		req.setLocation(getLocation().getCopy());
		req.setTargetClass(getOperationClass());	
		List<EditPart> sourceObjects = new ArrayList<EditPart>();
		sourceObjects.add(contextPart);
		req.setItems(new ArrayList<Object>(sourceObjects));
		return req;
	}

	/**
	 * Only the location is refreshed; the class and items set at creation stay as they are.
	 */
	protected void updateTargetRequest() {
		((CreateRequest) getTargetRequest()).setLocation(getLocation().getCopy());
	}

	protected void finishCreation(int button) {
		executeCurrentCommand();
		// Guarded because the viewer can be gone once the command has run; activating the default
		// tool ends this tool.
		if (getCurrentViewer() != null) {
			getCurrentViewer().getEditDomain().setActiveTool(getCurrentViewer().getEditDomain().getDefaultTool());
		}
	}

	@Override
	protected boolean handleButtonDown(int button) {
		EditPart target = getTargetEditPart();
		// Presses outside graphical edit parts are consumed without starting a drag.
		if (target == null) {
			return true;
		}
		if (!(target instanceof GraphicalEditPart)) {
			return true;
		} else if (button != 1) {
			setState(STATE_INVALID);
			handleInvalidInput();
			return true;
		}
		// keep a copy of the start location
		dragOrigin = getStartLocation().getCopy();
		// Stores the copy as the start, so later in-place translations cannot move the recorded
		// origin.
		setStartLocation(dragOrigin);
		// Zoom always comes from the user interface editor's main viewer, whichever viewer the
		// tool runs in.
		zoom = ((SiteRootEditPart) EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer().getRootEditPart()).getZoomManager().getZoom();
		return super.handleButtonDown(button);
	}

	/**
	 * Translates the given location into the target figure's coordinates,
	 * accounting for zoom
	 * @param loc
	 */
	protected Point toFigureLocation(Point loc) {
		EditPart editPart = getTargetEditPart();
		// The passed point is translated in place and returned; for non-item-group targets it is
		// returned untouched.
		if ((editPart != null) && (editPart instanceof ItemGroupEditPart)) {
			IFigure targetFigure = ((AbstractGraphicalEditPart) getTargetEditPart()).getFigure();
			Point newPoint = loc;
			targetFigure.translateToRelative(newPoint);
			targetFigure.translateFromParent(newPoint);
			Point offSet = targetFigure.getClientArea().getLocation().getNegated();
			// A negative current offset skips the scroll correction; otherwise the scroll delta
			// since the start, divided by zoom, is subtracted. This is the opposite sign to
			// getAdjustedLocation.
			if (currentOffsetX >= 0) {
				offSet.x -= (currentOffsetX - startOffsetX) / zoom;
			}
			if (currentOffsetY >= 0) {
				offSet.y -= (currentOffsetY - startOffsetY) / zoom;
			}
			newPoint.translate(offSet);
			return newPoint;
		}
		return loc;
	}

	/**
	 * Returns the current mouse location in the target figure's coordinates,
	 * accounting for zoom
	 */
	protected Point getAdjustedLocation() {
		// Same conversion as toFigureLocation for the current mouse point, but the scroll delta is
		// added, not subtracted.
		EditPart editTarget = getTargetEditPart();
		if ((editTarget != null) && (editTarget instanceof ItemGroupEditPart)) {
			IFigure targetFigure = ((AbstractGraphicalEditPart) getTargetEditPart()).getFigure();
			Point oldLoc = super.getLocation();
			Point newPoint = oldLoc;
			targetFigure.translateToRelative(newPoint);
			targetFigure.translateFromParent(newPoint);
			Point offSet = targetFigure.getClientArea().getLocation().getNegated();
			if (currentOffsetX >= 0) {
				offSet.x += (currentOffsetX - startOffsetX) / zoom;
			}
			if (currentOffsetY >= 0) {
				offSet.y += (currentOffsetY - startOffsetY) / zoom;
			}
			newPoint.translate(offSet);
			return newPoint;
		}
		return super.getLocation();
	}

	@Override
	protected boolean handleMove() {
		if (getTargetEditPart() != null) {
			snapHelper = getTargetEditPart().getAdapter(SnapToHelper.class);
		}
		// update the request..
		setCursor(calculateCursor());
		updateTargetRequest();
		// The request is updated again after a retarget so the new target sees the current
		// location.
		if (updateTargetUnderMouse()) {
			updateTargetRequest();
		}
		// now that the request is set, show target feedback
		showTargetFeedback();
		return super.handleMove();
	}

	/**
	 * looks up the edit part at the start location and resolves the edit part
	 * that handles the target request
	 */
	@Override
	protected boolean updateTargetUnderMouse() {
		// A start of (0,0) is treated as no start yet, and targeting is left to the superclass.
		if ((getStartLocation().x == 0) && (getStartLocation().y == 0)) {
			return super.updateTargetUnderMouse();
		}
		if (!isTargetLocked()) {
			// Targeting uses the start location, not the mouse, so the target stays the part where
			// the drag began.
			EditPart newEP = getCurrentViewer().findObjectAtExcluding(getStartLocation(), getExclusionSet(), getTargetingConditional());
			if (newEP != null) {
				newEP = newEP.getTargetEditPart(getTargetRequest());
			}
			boolean endPointHasChanged = getTargetEditPart() != newEP;
			setTargetEditPart(newEP);
			return endPointHasChanged;
		}
		return false;
	}

	/**
	 * only continues the drag over graphical edit parts
	 */
	@Override
	protected boolean handleDragInProgress() {
		if ((getTargetEditPart() != null) && (getTargetEditPart() instanceof GraphicalEditPart)) {
			return super.handleDragInProgress();
		}
		return false;
	}

	/**
	 * initializes the feedback label and makes it move around with the mouse
	 */
	@Override
	protected void showTargetFeedback() {
		if (rubberBandFigure != null) {
			ensureFeedbackLabel();
			Rectangle newBounds = rubberBandFigure.getBounds().getCopy();
			// Sizes are clamped to 1 so the label never reads 0x0 right after the press.
			if (newBounds.width < 1) {
				newBounds.width = 1;
			}
			if (newBounds.height < 1) {
				newBounds.height = 1;
			}
			// Example: a 150x75 rubber band at zoom 1.5 reads "100x50".
			feedbackLabel.setText((int) (newBounds.width / zoom) + "x" + (int) (newBounds.height / zoom));
			Dimension size = feedbackLabel.getPreferredSize();
			feedbackLabel.setSize(size);
			Point location = newBounds.getLocation();
			// Centres the label inside the rubber band; a label wider than the band gets a
			// negative offset and overhangs both sides.
			location.x += (newBounds.width - size.width) / 2;
			location.y += (newBounds.height - size.height) / 2;
			feedbackLabel.setLocation(location);
		}
		if (getTargetEditPart() != null) {
			getTargetEditPart().showTargetFeedback(getTargetRequest());
		}
	}

	@Override
	protected void eraseTargetFeedback() {
		// Only the target part's feedback is erased; the size label is removed in deactivate.
		if (getTargetEditPart() != null) {
			getTargetEditPart().eraseTargetFeedback(getTargetRequest());
		}
	}

	@Override
	protected void setTargetEditPart(EditPart editpart) {
		// Skipping an unchanged target avoids re-reading the snap helper on every move.
		if (getTargetEditPart() == editpart) {
			return;
		}
		super.setTargetEditPart(editpart);
		if (editpart != null) {
			boolean updateSnapping = false;
			// The snap helper is re-read on retargeting only while the operation set is non-empty.
			if (getOperationSet().size() > 0) {
				updateSnapping = true;
			}
			if (updateSnapping) {
				snapHelper = editpart.getAdapter(SnapToHelper.class);
			}
		}
	}

	@Override
	public void deactivate() {
		if (feedbackLabel != null) {
			removeFeedback(feedbackLabel);
			// Cleared so a later ensureFeedbackLabel builds and adds a new label.
			feedbackLabel = null;
		}
		super.deactivate();
	}

	/**
	 * Creates and registers the label on first use only, returning the same instance until
	 * deactivate clears it.
	 */
	protected IFigure ensureFeedbackLabel() {
		if (feedbackLabel == null) {
			feedbackLabel = new Label();
			feedbackLabel.setFont(GefResources.VERDANA_8_REGULAR);
			addFeedback(feedbackLabel);
		}
		return feedbackLabel;
	}

}
