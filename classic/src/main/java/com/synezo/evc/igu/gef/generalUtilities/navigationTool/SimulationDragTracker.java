/*
 * Drives a simulated drag in a GEF viewer by executing the commands that parts return for a
 * NavigationDropRequest tagged with an event type: drag start, drag, drag end, or mouse enter,
 * over and leave. handleDragStarted captures the dragged parts into editParts.
 * handleDragInProgress and handleAutoexpose execute the current command on every move, and
 * completeDrag applies pending item moves and then releases the per-item move state held by
 * EditorManager. getOperationSet filters editParts to the parts that have a move state.
 * adjustMoveDelta rewrites the shared request's delta for one part before each command or feedback
 * call, and callers restore the original delta afterwards.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.Commands.events.ItemMoveCommand;
import com.synezo.evc.igu.gef.form.TabEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.site.editParts.CommentableCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.SimpleCanvasEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditPartTracker;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.graphics.Cursor;

/**
 * Drag tracker that simulates a drag and drop operation: while dragging it
 * collects and executes the move commands of the dragged parts and the mouse
 * enter, over and leave commands of the parts under the cursor.
 */
public class SimulationDragTracker extends DragEditPartsTracker {
	/** Constant */
    public static final String SIMULATION_MOVE_TYPE = "simulation_move";
	public static final String SIMULATION_MOVE_CHILDREN_TYPE = "simulation_move_children" ;

	/**
	 * Dragged parts. prepareSelection fills this from the viewer selection, leaving out tab parts,
	 * and replaceWithSelectedPart swaps entries. It feeds the operation set, the "_property"
	 * notifications, the item moves and the release of move state.
	 */
	private List<EditPart> editParts = new ArrayList<EditPart>();
	/**
	 * Start location expressed in the source figure's relative coordinates, captured by
	 * setAutoexposeHelper during a drag; repairStartLocation maps it back to absolute so scrolling
	 * does not distort the drag delta.
	 */
	private PrecisionPoint anchorPoint;
	/**
	 * Translated by the same delta as the start location in repairStartLocation when non-null;
	 * reset to null in deactivate.
	 */
	private PrecisionRectangle sourceBounds;
	private PrecisionRectangle targetBounds;
	/**
	 * Set once completeDrag has run, so deactivate does not complete the drag a second time.
	 */
	private boolean dragPerformed = false;
	
	/** Constructor */	
	public SimulationDragTracker(EditPart part) {
		super(part);
	}

	@Override
	protected Request createTargetRequest() {
		// Every target request is a NavigationDropRequest; the rest of the class casts
		// getTargetRequest() to it without checks, so changing this type breaks those casts.
		return new NavigationDropRequest(SIMULATION_MOVE_TYPE);
	}

	/**
     * Return the command name represented when dispatched.
     * @return The command name.
     */
    protected String getCommandName() {
        return SIMULATION_MOVE_TYPE;
    }

    @Override
    protected Command getCommand() {
		// Collects one command per operation-set part, each built with the delta adjusted for that
		// part, then puts the original delta back so the next part starts from the raw cursor
		// delta. Example: raw (10,5) becomes (10,0) for an X-axis part and is reset to (10,5)
		// before the next part.
		ViewerSelectionCommand result = new ViewerSelectionCommand(getCurrentViewer());
		result.setDebugLabel("Drag Object Tracker"); //$NON-NLS-1$
		Iterator<?> iter = getOperationSet().iterator();			
		
		Request request = this.getTargetRequest();
		// The request type is forced here because the "REQ-SIMULATE" step below and the hover
		// dispatch reuse the same request object with other types.
		request.setType(SIMULATION_MOVE_TYPE);
		// while there are operations to be performed
		while (iter.hasNext()) {
			// Copied before adjustMoveDelta replaces the request's delta, so it can be restored
			// after this part's command is built.
			Point originalDelta = 
				((ChangeBoundsRequest) getTargetRequest()).getMoveDelta().getCopy();
			
			EditPart part = (EditPart) iter.next();
			if (part != null) {
				adjustMoveDelta(part);
				Command command = part.getCommand(request);
				result.add(command);

				((ChangeBoundsRequest) getTargetRequest())
						.setMoveDelta(originalDelta);
			}
		}
		// When a second target is set (updateTargetRequest and handleDragStarted always set it to
		// the source part), that part is also asked for a command under the "REQ-SIMULATE" type,
		// appended after the move commands; the request keeps that type until it is next forced
		// back.
		if (request instanceof NavigationDropRequest
				&& ((NavigationDropRequest) request).getTargetEditPart2() != null) {
			request.setType("REQ-SIMULATE");
			result
					.add(((NavigationDropRequest) request).getTargetEditPart2()
							.getCommand(request));
		}
		
		return result; 
	}


	@Override
	protected boolean handleDragStarted() {
		// Order matters: EditorManager is prepared and the request tagged ON_DRAG_START before the
		// superclass runs, then prepareSelection fills editParts so getCommand sees the dragged
		// parts, and the start command runs at once if it can execute.
		EditorManager.getInstance().prepareDrag();
		((NavigationDropRequest)this.getTargetRequest()).setTargetEditPart2(getSourceEditPart());
		((NavigationDropRequest)this.getTargetRequest()).setEventType(EventType.ON_DRAG_START);
		
		boolean uploadDragStart = super.handleDragStarted();
		prepareSelection();
		
		Command committed = getCommand();
		if (committed.canExecute())
			committed.execute();
		
		return uploadDragStart;
	}
	
	/**
	 * Clears the viewer selection, notifies the items moved with the cursor
	 * on drag and keeps the selected parts as the dragged parts.
	 */
	@SuppressWarnings("unchecked")
	private void prepareSelection() {
		// Cleared so parts from an earlier drag are not carried over.
		editParts.clear();
		if (this.getCurrentViewer() != null)
			this.getCurrentViewer().deselectAll();

		// The model must be a GraphicalLook; a tabbed box is replaced by its active tab so that
		// the tab's ON_DRAG actions are the ones examined.
		GraphicalLook selectionTarget = (GraphicalLook) getSourceEditPart()
				.getModel();
		if (selectionTarget instanceof TabbedBox)
			selectionTarget = ((TabbedBox) selectionTarget).getActiveTab();
		
		// Each ON_DRAG action that moves an element with the cursor (free, X only or Y only) makes
		// its item fire "selectEvent". The loop below reads whatever the viewer selection holds
		// afterwards, since deselectAll emptied it first.
		if(selectionTarget.isEventFirer() == true){
			Vector<EventAction> eventActions = (Vector<EventAction>) (Vector) (selectionTarget.getEventFirer().getEventActions(EventType.ON_DRAG));
			for (EventAction eventAction : eventActions) {
				if( (eventAction instanceof MoveElementActionEvent) 
						&& (((MoveElementActionEvent) eventAction).getMoveType().equals(MoveType.WITH_CURSOR)
							|| ((MoveElementActionEvent) eventAction).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_X)
							|| ((MoveElementActionEvent) eventAction).getMoveType().equals(MoveType.WITH_CURSOR_AXIS_Y))){
					( ((GraphicalLook)eventAction.getItem()) ).firePropertyChange("selectEvent", null, false);
					
				}
			}
		}
		
		// Tab parts are skipped, so they are never among the dragged parts.
		for (Iterator<Object> i = getCurrentViewer().getSelectedEditParts().iterator(); i
				.hasNext();) {

			Object editPart = i.next();
			if (!(editPart instanceof TabEditPart))
				editParts.add((EditPart) editPart);
			
		}
		
	}
	
	@Override
	protected boolean handleDragInProgress() {
		// The anchor is dropped on a step with no autoexpose helper, so repairStartLocation
		// corrects the start for as long as a helper stays set.
		if (anchorPoint != null && getAutoexposeHelper() == null)
			anchorPoint = null;
		
		// Only during a drag: the request is retagged ON_DRAG because hover handling may leave
		// another type. The superclass then updates the request and current command, and that
		// command is executed directly on each move, so drag actions run continuously instead of
		// only on drop.
		if (isInDragInProgress()) {
			((NavigationDropRequest) getTargetRequest())
				.setEventType(EventType.ON_DRAG);
			
			Point p = getLocation().getCopy();
			super.handleDragInProgress();

			this.getCurrentCommand().execute();
		}

		// The event is always reported as handled.
		return true;
	}	
	
	/**
	 * Finishes the drag: notifies the dragged parts, applies the pending item
	 * moves, executes the drag end command and releases the runtime state.
	 */
	protected void completeDrag() {
		((NavigationDropRequest) getTargetRequest())
				.setTargetEditPart(getTargetEditPart());
		
		// The target part is recorded first, then the dragged models are notified, then pending
		// moves are applied, all before the ON_DRAG_END command is built from the request.
		notifyPartsChanged();
		
		executeItemMoves();
		
		((NavigationDropRequest)
		this.getTargetRequest()).setEventType(EventType.ON_DRAG_END);
		setCurrentCommand(this.getCommand());
		
		executeCurrentCommand();
		// Released only after the end command, because getCommand relies on getOperationSet and
		// adjustMoveDelta, which drop any part without a move state; releasing earlier would empty
		// the operation set.
		releaseRuntimeState();
		// Marks completion so deactivate does not repeat it.
		dragPerformed = true;
	}

	/**
	 * Only parts whose move state exists and has its second flag true get an ItemMoveCommand built
	 * with their runtime parent, followed by a layout refresh; the same flag turns on group
	 * clamping in adjustMoveDelta.
	 */
	private void executeItemMoves() {
		for (EditPart part : editParts) {
			AbstractModel model = (AbstractModel) part.getModel();
			Pair<MoveType, Boolean> historyState = EditorManager.getInstance().getMoveState(
					model.getUuid());
			if (historyState != null && historyState.getSecond()) {
				ItemMoveCommand itemMoveCmd = new ItemMoveCommand(
						(GraphicalLook) model, (IItemContainer) EditPartUtilities
								.getRuntimeParent((IItem) model), true);
				itemMoveCmd.execute();
				itemMoveCmd.refreshLayouts();
			}
		}
	}


	/**
	 * Releases the runtime move state of every dragged part.
	 */
	private void releaseRuntimeState() {
		// Keyed by the model UUID, the same key getMoveState is queried with.
		for (EditPart part  : editParts) 
			EditorManager.getInstance().releaseMoveState(((AbstractModel) part.getModel()).getUuid());
		
	}


	@Override
	protected void performDrag() {
		// Dropping ends the drag through the same path deactivate uses when no drop happened.
		completeDrag();
	}

	/**
     * Updates the request to hold the current state information.
     */
    @Override
    protected void updateTargetRequest() {
		// Runs first so getDragMoveDelta measures from the corrected start location.
		repairStartLocation();

		ChangeBoundsRequest request = (ChangeBoundsRequest) getTargetRequest();
		request.setEditParts(getOperationSet());
		Dimension delta = getDragMoveDelta();
		
		// Constraint and extended data are reset on every update, so nothing from an earlier
		// update leaks into this one.
		request.setConstrainedMove(false);
		// The drag size becomes the move delta unchanged: a drag of width 12 and height -4 gives a
		// delta of (12,-4).
		Point moveDelta = new Point(delta.width, delta.height);
		
		request.getExtendedData().clear();

		request.setMoveDelta(moveDelta);
		request.setType(SIMULATION_MOVE_TYPE);


		NavigationDropRequest dropRequest = (NavigationDropRequest) getTargetRequest();
		dropRequest.setTargetEditPart(getTargetEditPart());
		// The second target is always the source part, which enables the "REQ-SIMULATE" step in
		// getCommand.
		dropRequest.setTargetEditPart2(getSourceEditPart());
		// The dragged figures computed by getExclusionSet travel with the request.
		dropRequest.setFigures((List<IFigure>) getExclusionSet());
		
		// For both canvas part types the first child becomes the target; the canvas must have at
		// least one child, or get(0) throws.
		if (getTargetEditPart() instanceof CommentableCanvasEditPart)
			dropRequest.setTargetEditPart((EditPart) getTargetEditPart()
					.getChildren().get(0));
		else if (getTargetEditPart() instanceof SimpleCanvasEditPart)
			dropRequest.setTargetEditPart((EditPart) getTargetEditPart()
					.getChildren().get(0));

		// The figure under the cursor is only looked up when the viewer can locate figures;
		// otherwise the request's target figure is left as it was.
		if (getCurrentViewer() instanceof FigureLocatingViewer) {
			IFigure figure = ((FigureLocatingViewer) getCurrentViewer())
					.getFigureAt(getLocation());
			dropRequest.setTargetFigure(figure);
		}
		dropRequest.setLocation(getLocation());
		
	}
        
    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.AbstractTool#executeCurrentCommand()
     */
    protected void executeCurrentCommand() {
        super.executeCurrentCommand();

    }
    
    /**
     * Calculates and returns the cursor.
     * @return The cursor that is to be displayed.
     */
    protected Cursor calculateCursor() {
        // The arrow cursor is shown whatever the target.
        return SharedCursors.ARROW;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.AbstractTool#createOperationSet()
     */
    protected List createOperationSet() {
        // Starts empty; getOperationSet clears and refills the inherited list on every call.
        return new ArrayList();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.AbstractTool#getOperationSet()
     */
    protected List getOperationSet() {
        // The inherited list is rebuilt from editParts on every call, so it follows the current
        // move states: only parts whose model is a GraphicalLook with a move state in
        // EditorManager are included.
        List set = super.getOperationSet();
        set.clear();  
        // Parts that sit inside a container, each recorded once, to be swapped by the loop below.
        List containers = new ArrayList();    
        // ... Selected Parts ...
        for (EditPart part : editParts) {
        	if(((part.getModel()) instanceof GraphicalLook)
				&& EditorManager.getInstance().getMoveState(((GraphicalLook) part.getModel()).getUuid()) != null) {
				// Are we caugth in an ItemContainer?
				if (EditPartUtilities.isInsideContainer(part) && !containers.contains(part))
					containers.add(part);
				set.add(part);  
			}
        }

		// Parts inside a container are swapped for the last selected part. This mutates editParts
		// and fires selectEvent, so every call has side effects. When nothing is selected the part
		// is only removed, so no null reaches the inherited feedback loops.
		for (EditPart part : (List<EditPart>) containers){
			EditPart newSelete = replaceWithSelectedPart(part);
			if (set.contains(part)){
				set.remove(part);
				if (newSelete != null)
					set.add(newSelete);
			}
			// When the swapped part was the source, the replacement becomes the source, so later
			// requests and hover dispatch use it; the null check matters because
			// setSourceEditPart(null) deactivates the tool.
			if(getSourceEditPart().equals(part) && newSelete != null)
				setSourceEditPart(newSelete);
		}
        
        return set;
    }
    
    /**
     * Replaces the given part in the dragged parts by the last selected part.
     * @param part the part to replace
     * @return the last selected part, or null if nothing is selected
     */
    private EditPart replaceWithSelectedPart(EditPart part) {
		// The part is removed before "selectEvent" fires on its model, and then the last selected
		// part is added. Example: a selection [A, B] adds and returns B.
		editParts.remove(part);
		
    	((GraphicalLook)part.getModel()).firePropertyChange("selectEvent", null, false);
		List<EditPart> parts = getCurrentViewer().getSelectedEditParts();

		if (parts.size() > 0) {
			EditPart result = parts.get(parts.size() - 1);
			editParts.add(result);
			return result;
		} else {
			return null;
		}
	}

	/**
	 * source feedback
	 */
    protected void showSourceFeedback() {        
        @SuppressWarnings("unchecked")
        List<EditPart> set = getOperationSet();
        // Uses the same save, adjust and restore pattern as getCommand, so each part's feedback
        // reflects its own delta.
        for (int i = 0; i < set.size(); i++) {       
			Point originalDelta = 
				((ChangeBoundsRequest) getTargetRequest()).getMoveDelta().getCopy();
            EditPart editPart = set.get(i);
            if (editPart == null)
                continue;
            adjustMoveDelta(editPart);
			editPart.showSourceFeedback(getTargetRequest());

			((ChangeBoundsRequest) getTargetRequest())
					.setMoveDelta(originalDelta);
        }
        // source feedback flag
        setFlag(256, true);
    }
	
	
    /**
	 * Adjusts the move delta of the request to the runtime position of the
	 * part, its move axis and, if needed, the bounds of its parent group.
	 * @param editPart
	 */
	private void adjustMoveDelta(EditPart editPart) {
		// Models that are not a GraphicalLook keep the request's delta unchanged.
		if (!(editPart.getModel() instanceof GraphicalLook))
			return;

		@SuppressWarnings("deprecation")
		String localUUID = ((GraphicalLook) editPart.getModel()).getUuid();
		Pair<MoveType, Boolean> pair = EditorManager.getInstance()
				.getMoveState(localUUID);
		// With no move state for the UUID the delta is left untouched; otherwise the state is
		// copied into the request for the commands built next.
		if (pair != null) {
			NavigationDropRequest targetRequest = (NavigationDropRequest) getTargetRequest();
			((NavigationDropRequest)getTargetRequest()).setMoveState(pair);
			
			Point delta = ((NavigationDropRequest)getTargetRequest()).getMoveDelta();
			GraphicalLook model = (GraphicalLook) editPart.getModel();
			EVCPoint originalPosition = EditPartUtilities.getEffectiveLookAndFeel(
					model).getPosition();
			EditPartUtilities.offsetByContainers(originalPosition, model);
			EVCPoint runtimePosition = EditPartUtilities.getRuntimePosition((AbstractModel) model).getCopy();
			Point movePoint = new Point(0, 0);
			// Rebases the cursor delta from the runtime position onto the design position offset
			// by its containers. Example: delta x 30, design x 100, runtime x 120 gives 30 - (100
			// - 120) = 50, so design plus 50 equals runtime plus 30.
			movePoint.x = delta.x - (originalPosition.x - runtimePosition.x);
			movePoint.y = delta.y - (originalPosition.y - runtimePosition.y);
			// newDelta is the same object as movePoint, which is now in the request, so the axis
			// locks and clamps below change the request's delta in place.
			Point newDelta = movePoint;
			((NavigationDropRequest)getTargetRequest())
					.setMoveDelta(movePoint);

			// Axis locks: X-only movement zeroes y and Y-only movement zeroes x.
			if (pair.getFirst().equals(MoveType.WITH_CURSOR_AXIS_X))
				newDelta.y = 0;
			else if (pair.getFirst().equals(
					MoveType.WITH_CURSOR_AXIS_Y))
				newDelta.x = 0;
			// When the second flag is set and the item's runtime parent is an AbstractItemGroup,
			// the delta is clamped so the item stays inside that group's inner bounds.
			if (pair.getSecond()) {
				EditPart part = editPart;
				if (part.getModel() instanceof IItem) {
					IItem item = (IItem) part.getModel();
					AbstractModel parent = EditPartUtilities.getRuntimeParent(item);
					if (parent instanceof AbstractItemGroup) {
						LookNFeel itemLook = EditPartUtilities
								.getEffectiveLookAndFeel((GraphicalLook) item);
						EVCDimension itemSize = new EVCDimension(itemLook.getDimensionStyle()
								.getSize());
						EVCPoint itemPosition = itemLook
								.getPosition();
						EditPartUtilities.offsetByContainers(itemPosition,
								(AbstractModel) item);
						// Item bounds use the design position offset by containers plus the styled
						// size, matching the base the delta was rebased onto.
						Rectangle itemBounds = new Rectangle(itemPosition.x,
								itemPosition.y, itemSize.width, itemSize.height);
						
						// When an item group wraps a tab group, its tab supplies the bounds
						// instead.
						if (parent instanceof ItemGroup
								&& ((ItemGroup) parent).getItem() instanceof ItemTabGroup)
							parent = ((ItemTabGroup) ((ItemGroup) parent).getItem())
									.getTab();
						LookNFeel groupLook = EditPartUtilities
								.getEffectiveLookAndFeel((GraphicalLook) parent);
						EVCDimension groupSize = new EVCDimension(groupLook.getDimensionStyle()
								.getSize());
						EVCPoint groupPosition = groupLook
								.getPosition();
						EditPartUtilities.offsetByContainers(groupPosition,
								parent);
						// GroupContainer parents keep their outer bounds; other groups are shrunk
						// by their visible border widths.
						if (!(parent instanceof GroupContainer)) {
							// For canvas groups the position is inset by the left and top borders,
							// and the size comes from the viewport content figure when that lookup
							// succeeds, otherwise from the style. Both are then reduced by the
							// borders, e.g. width 400 with 2-pixel side borders gives 396.
							if (parent instanceof ItemGroup&& ((ItemGroup) parent).isCanvas()) {  
								groupPosition.x += groupLook.getBorderStyle()
										.getSeenLeftWidth();
								groupPosition.y += groupLook.getBorderStyle()
										.getSeenTopWidth();
								try {
									// use the size of the viewport contents
									FigureCanvas canvas = (FigureCanvas) getSourceEditPart()
										.getViewer().getControl();
									Viewport viewport = canvas.getViewport();
									Rectangle clientRect = ((IFigure) viewport
											.getChildren().get(0)).getBounds();
									groupSize.width = clientRect.width;
									groupSize.height = clientRect.height;
								} catch (Exception e){
									;
								}
								groupSize.width -= groupLook.getBorderStyle()
										.getSeenLeftWidth()
										+ groupLook.getBorderStyle()
												.getSeenRightWidth();
								groupSize.height -= groupLook.getBorderStyle()
										.getSeenTopWidth()
										+ groupLook.getBorderStyle()
												.getSeenBottomWidth();
							} else {
								// The position is inset only for non-ItemGroup parents or groups
								// with no cell and a repeater item; the size is reduced by the
								// borders in every case on this branch.
								if (!(parent instanceof ItemGroup)
										|| ((ItemGroup) parent).getCell() == null && ((ItemGroup) parent)
												.getRepeaterItem() != null) {
									groupPosition.x += groupLook
											.getBorderStyle().getSeenLeftWidth();
									groupPosition.y += groupLook
											.getBorderStyle().getSeenTopWidth();
								}
								groupSize.width -= groupLook.getBorderStyle()
										.getSeenLeftWidth()
										+ groupLook.getBorderStyle()
												.getSeenRightWidth();
								groupSize.height -= groupLook.getBorderStyle()
										.getSeenTopWidth()
										+ groupLook.getBorderStyle()
												.getSeenBottomWidth();
							}
						}
						Rectangle groupBounds = new Rectangle(groupPosition.x,
								groupPosition.y, groupSize.width,
								groupSize.height);
						Point location = getLocation().getCopy();

						FigureCanvas canvas = (FigureCanvas) getSourceEditPart()
							.getViewer().getControl();
						Viewport viewport = canvas.getViewport();
						IFigure viewportContent = (IFigure) viewport
								.getChildren().get(0);
						viewportContent.translateToRelative(location);
						
						// keep the item inside the bounds of its group
						if (itemBounds.x + targetRequest.getMoveDelta().x  <= groupBounds.x 
								&& targetRequest.getMoveDelta().x < 0) {
							
							// Left clamp example: group x 10, item x 50, delta -60 gives 50 - 60 =
							// -10 <= 10, so the delta becomes 10 - 50 = -40 and the item stops at
							// the group edge.
							newDelta.x = groupBounds.x - itemBounds.x;
						}

						if (itemBounds.x + itemBounds.width  + targetRequest.getMoveDelta().x  >= groupBounds.x 
								+ groupBounds.width  && targetRequest.getMoveDelta().x > 0) { 
							// Right clamp example: group spans 10 to 410, item x 50 width 100,
							// delta +300 gives 450 >= 410, so the delta becomes 410 - 150 = 260.
							newDelta.x = (groupBounds.x + groupBounds.width )
									- (itemBounds.x + itemBounds.width);
						}
						
						if (itemBounds.y + targetRequest.getMoveDelta().y  <= groupBounds.y 
								&& targetRequest.getMoveDelta().y < 0) {
							
							// Vertical clamps mirror the horizontal ones, comparing against the
							// delta as already adjusted, including any axis lock.
							newDelta.y = groupBounds.y - itemBounds.y;
						}
						
						if (itemBounds.y + itemBounds.height + targetRequest.getMoveDelta().y  >= groupBounds.y  
								+ groupBounds.height  && targetRequest.getMoveDelta().y > 0) { 
							newDelta.y = (groupBounds.y + groupBounds.height )
									- (itemBounds.y + itemBounds.height);;
						}
					}
				}
			}
			
			((NavigationDropRequest)getTargetRequest()).setMoveDelta(newDelta);
		}
	}
	
	 /**
     * @return      The non transformed location (normally from drawing layer)
     */
    protected Point getRawLocation() {
        // Returns the superclass location without any translation this class might apply.
        return super.getLocation();
    }
    

    /**
     * Left empty so mouse-down does not change the selection; the dragged parts come from
     * prepareSelection instead.
     */
    @Override
    protected void performSelection() {
    }
    
    @Override
    protected boolean handleEnteredEditPart() {
    	// Hover commands are dispatched before the superclass processes the entry into the new
    	// part.
    	handleMouseHover();
    	return super.handleEnteredEditPart();

	}
    
    private void notifyPartsChanged() {
		// Each dragged model fires "_property" with null old and new values.
		for (EditPart part : editParts)
			((AbstractModel) part.getModel()).firePropertyChange("_property",
					null, null);
	}

	/**
	 * This method handles the mouse hover event.
	 */
	public void handleMouseHover() {
		
		// Runs three passes in the order enter, over, leave on the same target. Between them the
		// tracker's calls update its state (removing unrelated parts, setting the last part and
		// undoing unrelated commands, executing unrelated ones). When the tracker is active, this
		// call only clears the flag and dispatches nothing.
		EditPart targetPart = this.getTargetEditPart();
		NavigationDropRequest request = (NavigationDropRequest) getTargetRequest();
		if (!EditPartTracker.getInstance().isActive()) {
			request.setEventType(EventType.ON_MOUSE_ENTER);
			EditPartTracker.getInstance().removeUnrelatedParts(targetPart);
			dispatchHoverCommands();
			
			request.setEventType(EventType.ON_MOUSE_OVER);
			EditPartTracker.getInstance().setLastEditPart(targetPart);
			EditPartTracker.getInstance().undoUnrelated(targetPart);
			dispatchHoverCommands();
			
			request.setEventType(EventType.ON_MOUSE_LEAVE);
			EditPartTracker.getInstance().executeUnrelated(targetPart);
			dispatchHoverCommands();
		} else {
			EditPartTracker.getInstance().setActive(false);
		}
		// Reset so later drag moves build ON_DRAG commands.
		request.setEventType(EventType.ON_DRAG);
	}
	
	private void dispatchHoverCommands() {
		// Refreshes the target, location and figures first; with no target part nothing is
		// dispatched, and only the model is cleared.
		updateTargetRequest();
		
		NavigationDropRequest request = (NavigationDropRequest) getTargetRequest();
		if (request.getTargetEditPart() != null) {
			Command prev = getCommand();

			if (request.getEventType() == EventType.ON_MOUSE_OVER) {
				// The target and its ancestors, reordered by the tracker, are each asked for a
				// command with the request's target set to that part; over commands run only when
				// the tracker accepts them as undoable.
				List<EditPart> parentParts = GefHelpers.getPartChain(request
						.getTargetEditPart());
				parentParts = EditPartTracker.getInstance().reverseList(parentParts);
				EditPart initialTargetPart = request.getTargetEditPart();
				for (EditPart part : parentParts) {
					request.setTargetEditPart(part);
					Command command = getPartCommand(part);
					if (command != null) {
						if (Boolean.valueOf(EditPartTracker.getInstance()
								.addUndoableCommand(request, command))) {
							setCurrentCommand(command);
							executeCurrentCommand();
						}
					}
				}
				// Restored so later steps see the original target rather than the last ancestor
				// visited.
				request.setTargetEditPart(initialTargetPart);
				return;
			} else if (request.getEventType() == EventType.ON_MOUSE_ENTER) {
				List<EditPart> parentParts = GefHelpers.getPartChain(request
						.getTargetEditPart());
				parentParts = EditPartTracker.getInstance().reverseList(parentParts);
				EditPart initialTargetPart = getTargetEditPart();
				for (EditPart part : parentParts) {
					request.setTargetEditPart(part);
					Command command = getPartCommand(part);
					if (command != null) {
						if (Boolean.valueOf(EditPartTracker.getInstance()
								.addTrackedPart(part))){
							setCurrentCommand(command);
							executeCurrentCommand();
						}
					}
				}
				request.setTargetEditPart(initialTargetPart);
				return;
			} else if (request.getEventType() == EventType.ON_MOUSE_LEAVE) {
				List<EditPart> parentParts = GefHelpers.getPartChain(request
						.getTargetEditPart());
				parentParts = EditPartTracker.getInstance().reverseList(parentParts);
				EditPart initialTargetPart = request.getTargetEditPart();
				for (EditPart part : parentParts) {
					request.setTargetEditPart(part);
					Command command = getPartCommand(part);
					if (command != null) {
						// Leave commands are stored with the tracker per part, not executed here.
						EditPartTracker.getInstance().addExecutedCommand(part,
								command);

					}
				}
				request.setTargetEditPart(initialTargetPart);
				return;
			} else {
				// For other event types the combined command from getCommand is executed instead.
				setCurrentCommand(prev);
				executeCurrentCommand();
			}
		}
		// Reached only outside the three hover branches, which return before it.
		request.setModel((AbstractModel) null);
	}
	
	private Command getPartCommand(EditPart part){
		// Builds the command from the shared request exactly as currently set, including its
		// target part and event type.
		Request request = getTargetRequest();
		return part.getCommand(request);
	}
	
	
	@Override
	protected Collection getExclusionSet() {
		// Rebuilt on every call from the operation set. It holds each look part's figure and, for
		// groups, the figures of all descendant parts, so GEF's target search skips the dragged
		// figures.
		Collection set = super.getExclusionSet();
	    set.clear();
	    for (Object item : getOperationSet()) {
	        if (item instanceof AbstractLookEditPart) {
	            set.add(((AbstractLookEditPart)item).getFigure());
	            
	            if (item instanceof ItemGroupEditPart) {
	                List<EditPart> children = collectChildParts((ItemGroupEditPart)item);
	                for (EditPart child : children) {
	                    if (item instanceof AbstractLookEditPart)
	                        set.add(((AbstractLookEditPart)child).getFigure());
	                }
	            }
	        }
	    }
	    return set;
	}
	 /**
     * Collects the child parts of the given group, recursively.
     * @param parent the group part
     * @return the child parts
     */
    private List<EditPart> collectChildParts(ItemGroupEditPart parent) {
        // Depth-first: each group child is listed before its own descendants, and non-group
        // children are cast to AbstractLookEditPart.
        List<EditPart> result = new ArrayList<EditPart>();
        List<?>children = parent.getChildren();
        for (Object child : children) {
            if (child instanceof ItemGroupEditPart) {
                result.add((ItemGroupEditPart)child);
                List<EditPart> recursive = collectChildParts((ItemGroupEditPart) child);
                result.addAll(recursive);
            } else if (child instanceof EditPart)
                result.add((AbstractLookEditPart)child);
        }       
        return result;
    }
    
    @Override
	protected void setTargetEditPart(final EditPart editpart) { 
	    super.setTargetEditPart(editpart);
	}
    
    /**
	 * @see org.eclipse.gef.tools.DragEditPartsTracker#handleAutoexpose()
	 */
	protected void handleAutoexpose() {
		((NavigationDropRequest) getTargetRequest())
				.setEventType(EventType.ON_DRAG);
		// Autoexpose scrolling updates the request, and the current command is executed so
		// scroll-driven moves run drag actions too.
		super.handleAutoexpose();
		getCurrentCommand().execute();
	}
	
	/*
	 *@overrides
	 */
	protected void updateAutoexposeHelper() {
		// An existing helper is kept until the superclass clears it.
		if (getAutoexposeHelper() != null)
			return;
		
		ViewportAutoexposeHelper helper = null;
		
		
		// Non-screen group targets get a bounded helper. Scrollbar visibility comes from the
		// container parent of a non-canvas ItemGroup or from the tabbed box itself; any other
		// model passes 0 for both.
		if(getTargetEditPart() instanceof ItemGroupEditPart && !(getTargetEditPart() instanceof ScreenEditPart)){
			int verticalVisible = 0; 
			int horisontalVisible = 0;

			if(((ItemGroupEditPart) getTargetEditPart()).getModel() instanceof ItemGroup && 
			 !((ItemGroup) ((ItemGroupEditPart) getTargetEditPart()).getModel()).isCanvas()  ){
				verticalVisible =  ((ItemContainer)((ItemGroup) ((ItemGroupEditPart) getTargetEditPart()).getModel()).getContainerParent()).getVerticalScrollbarVisible();
				horisontalVisible =  ((ItemContainer)((ItemGroup) ((ItemGroupEditPart) getTargetEditPart()).getModel()).getContainerParent()).getHorizontalScrollbarVisible();
			} else if(((ItemGroupEditPart) getTargetEditPart()).getModel() instanceof TabbedBox ){

				verticalVisible =  ((ItemContainer)((ItemGroupEditPart) getTargetEditPart()).getModel()).getVerticalScrollbarVisible();
				horisontalVisible =  ((ItemContainer)((ItemGroupEditPart) getTargetEditPart()).getModel()).getHorizontalScrollbarVisible();
				
			}

			helper = new BoundedTimedAutoexposeHelper(this, 
					(GraphicalEditPart) getTargetEditPart(), verticalVisible , horisontalVisible);
		} else{
 
		// All other targets autoexpose through the viewer's root part.
		helper = new TimedAutoexposeHelper(this,
				(GraphicalEditPart) getCurrentViewer().getRootEditPart());
		}
		
		setAutoexposeHelper(helper);
	}
	
	public void deactivate() {
		// Ensures the drag completes and move state is released even when no drop happened.
		if(!dragPerformed)
			completeDrag();
		
		super.deactivate();
		/* reset variables */
		anchorPoint = null;
		sourceBounds = null;
		targetBounds = null;
    }
    
   
   /**
     * Helps fix-up the start location in the case where the source editpart
     * scrolled or in the case where the startup phase included some autoscrolling.
     */
    protected void repairStartLocation() {
        // The anchor is converted back to absolute and compared with the stored start. Example:
        // the anchor maps to (105,40) and the start is (100,40), giving delta (5,0); the start
        // moves there and any stored bounds shift by (5,0).
        if (anchorPoint == null)
            return;
        IFigure fig = ((GraphicalEditPart)getSourceEditPart()).getFigure();
        PrecisionPoint move = (PrecisionPoint)anchorPoint.getCopy();
        fig.translateToAbsolute(move);
        Point delta = new Point(move.x - getStartLocation().x,
                                move.y - getStartLocation().y);
        setStartLocation(move);
        if (sourceBounds != null)
            sourceBounds.translate(delta);
        if (targetBounds != null)
            targetBounds.translate(delta);
    }
    
    protected void setAutoexposeHelper(AutoexposeHelper helper) {
        super.setAutoexposeHelper(helper);
        // The anchor is captured once per drag, only when a helper is set while a drag is in
        // progress.
        if (helper == null || anchorPoint != null || !isInDragInProgress())
            return;
        IFigure fig = ((GraphicalEditPart)getSourceEditPart()).getFigure();
        anchorPoint = new PrecisionPoint(getStartLocation());
        fig.translateToRelative(anchorPoint);
    }
    
    boolean isInDragInProgress() {
        // True for both the mouse drag state and the accessible drag state.
        return isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS);
    }

    private void resetState() {

    }
    
    /**
     * Does not snap.
     * @see org.eclipse.gef.tools.TargetingTool#snapPoint(org.eclipse.gef.Request)
     */
    protected void snapPoint(ChangeBoundsRequest req) {

    }

    /**
     * @param cmd the command to execute
     */
    protected void executeCommand(Command cmd) {
        // Runs the command directly rather than through the viewer's command stack, which
        // AbstractTool would use; executeCurrentCommand reaches this method.
        cmd.execute();
    }

    @Override
    protected void setSourceEditPart(EditPart editpart) {
    	// A null source first deactivates the tool, which completes the drag if it has not
    	// completed yet.
    	if(editpart == null)
    		deactivate();
        super.setSourceEditPart(editpart);
    }
   
}
