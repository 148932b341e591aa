/*
 * Moves a graphical element when an event action fires, using the top and left values of a
 * MoveElementAction, and saves a new look-and-feel for the action's first target. execute works
 * out each coordinate, as a constant for FIXED and OFFSET or an evaluated expression for
 * CALCULATED. applyMove then builds the moved look from a clone of the current one and, for
 * contained moves, clamps it inside the owning graphical holder. The look before and after the
 * move are kept so undo can put the old position back. refreshView fires a simulated style event
 * unless setFireEvent turned firing off.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Event command that moves an element by the top and left values of a MoveElementAction.
 * canUndo reports false, although undo restores the position.
 */
public class MoveElementCommand extends EventCommand {

	
    /**
     * Target element, assigned only when execute runs, so refreshView, getLook and undo rely on
     * execute having been called first.
     */
    private GraphicalLook element;
    private boolean fireEvent = true;
    /**
     * Holds the target top and left: the element's original coordinates, each replaced by a value
     * that resolved to non-null.
     */
    private PositioningStyle newStyle;
    /**
     * True when the action asks for containment, which turns on clamping in applyMove.
     */
    private boolean constrained;
    /**
     * Clones taken in applyMove of the look before the move and the look saved after it;
     * restoreLook compares the current look with movedFeel to decide how much to restore.
     */
    private LookNFeel originalFeel, movedFeel;
    private AbstractItemGroup itemGroup;
    private int originalIndex;
    private EVCPoint startPosition,adjustedPosition;
    private boolean ignoreBounds = false;
    private boolean useParentGroup = false;
    private boolean useCustomGroup = false;
    private boolean skipLayout = false;
    private boolean previousFireEvent, pendingUpdate, isTracking;
    private boolean isLocked=false;
    private MoveActionValueType topValueType;
    private MoveActionValueType leftValueType;
    /**
     * Resolved coordinates; null means the matching coordinate keeps its current value.
     */
    private Integer topValue;
    private Integer leftValue;

    /**
     * Only the action and the runner are kept; the target element and the move values are read
     * from the action when execute runs.
     */
    public MoveElementCommand(EventAction eventAction, GraphicalLook look,AbstractExpressionItem expressionItem,EventCaseRunner caseRunner) {
    	super (caseRunner);
    	this.eventAction = eventAction;
    }

    @Override
	public void execute() {
        // Saved so undo can bring back the firing flag that was in force when the command ran.
        previousFireEvent = fireEvent;
        // Only the first target is moved.
        element = (GraphicalLook)((MoveElementAction)eventAction).getTargets().get(0);
        this.topValueType =((MoveElementAction)eventAction).getTopItem().getValueType();
        this.leftValueType =((MoveElementAction)eventAction).getLeftItem().getValueType();
        this.constrained = ((MoveElementAction)eventAction).isContainment();
	    // When the event's model item sits inside a RowInstance, CALCULATED expressions are
	    // evaluated against that row's business object; otherwise they get null.
	    RowInstance rowInstance = (RowInstance) Utils.returnItem(eventAction.getEvent().getModel().getItem(), RowInstance.class);
	    BusinessObjectInstance businessObjectInstace = null;
	    if (rowInstance != null) 
	    	businessObjectInstace = GefHelpers.getBusinessObjectOf(rowInstance);
		switch(this.topValueType){
			case FIXED:
			case OFFSET:
				// FIXED and OFFSET both expect an ExpressionConstant whose text is an integer; a
				// value such as "12.5" makes Integer.parseInt throw, and execute stops before
				// applyMove.
				this.topValue = Integer.parseInt(((ExpressionConstant)(((MoveElementAction)eventAction).getTopItem().getExpression())).getValue());
				break;
			case CALCULATED:
				// The result is truncated to an int: a Float 12.7 or the String "12.7" both give
				// 12. Any other result type, or a String that does not parse, leaves topValue as
				// it was, null on a first run, so the top is not changed.
				Object exec = ((MoveElementAction)eventAction).getTopItem().getExpression().exec(businessObjectInstace);
				if (exec.getClass().equals(Float.class))
					this.topValue = (int)(float)(Float)exec;
				else if (exec.getClass().equals(String.class))
					try{
						this.topValue = (int)Float.parseFloat((String)exec);
					}catch(Exception e){
						
					}
				break;
			default:
				// Any other value type leaves the top unset, so the original top is kept.
				this.topValue = null;
				break;
		}
		switch(this.leftValueType){
			case FIXED:
			case OFFSET:
				// Same conversion rules as for the top value.
				this.leftValue = Integer.parseInt(((ExpressionConstant)(((MoveElementAction)eventAction).getLeftItem().getExpression())).getValue());
				break;
			case CALCULATED:
				Object exec = ((MoveElementAction)eventAction).getLeftItem().getExpression().exec(businessObjectInstace);
				if (exec.getClass().equals(Float.class))
					this.leftValue = (int)(float)(Float)exec;
				else if (exec.getClass().equals(String.class))
					try{
						this.leftValue = (int)Float.parseFloat((String)exec);
					}catch(Exception e){
						
					}
				break;
			default:
				this.leftValue = null;
				break;
		}
		applyMove(topValueType,topValue,leftValueType,leftValue,this.constrained);
    }

    // ---------------------------------------- internals
    private void updateZOrder(GraphicalLook snapshotItem)
    {
		resetPosition(element);
    	
	// adjust element within owner list
	List<IItem> group = new ArrayList<IItem>();
	group.addAll(GefHelpers.getItemsOf(itemGroup));
	originalIndex = group.indexOf(snapshotItem);
	group.remove(snapshotItem);
	EditorManager.getEditorModel().setItems(itemGroup,group);

	// adjust element within targeted list
	if (constrained)
	{
	    if (useParentGroup)
	    {
		AbstractItemGroup rootGroup = getRootGroup(itemGroup);
		EditorManager.getEditorModel().setConstraintGroup(element.getUuid(), rootGroup);
	    }
	    else if (useCustomGroup)
	    {
		AbstractItemGroup customGroup = getCustomComponentGroup(itemGroup);
		EditorManager.getEditorModel().setConstraintGroup(element.getUuid(), customGroup);
	    }
	    else
	    {
		EditorManager.getEditorModel().setConstraintGroup(element.getUuid(), itemGroup);
	    }
	}

	// rebuild canvas sequence
	List<IItem> sequence = new ArrayList<IItem>();
	sequence.addAll(GefHelpers.getItemsOf(EditorManager.getCurrentCanvas().getItemGroup()));
	if (sequence.contains(snapshotItem))
	{
	    sequence.remove(snapshotItem);
	    sequence.add((IItem) snapshotItem);
	}
	else
	{
	    sequence.add((IItem) snapshotItem);
	}
	EditorManager.getEditorModel().setItems(EditorManager.getCurrentCanvas().getItemGroup(), sequence);
    }

    private AbstractItemGroup getCustomComponentGroup(AbstractItemGroup group)
    {
	AbstractItemGroup targetGroup = group;
	CustomComponent component = (CustomComponent) ((ItemGroup) group).getCanvasObject();
	CustomComponentItem item = GefHelpers.findItemForComponent(component);
	if (item != null)
	{
	    targetGroup = GefHelpers.findOwningGroup((IItem) item);
	}
	return targetGroup;
    }

    private AbstractItemGroup getRootGroup(AbstractItemGroup itemGroup)
    {
	AbstractItemGroup group = itemGroup;
	while (group instanceof GroupContainer)
	{
	    group = getRootGroup(((GroupContainer) group).getParentItemGroup());
	}
	return group;
    }

    private void resetPosition(GraphicalLook look)
    {
    	LookNFeel lookNFeel = GefHelpers.resolveLookNFeel(look);
	    PositioningStyle positioningStyle = lookNFeel.getPositioningStyle();
	    
	    EVCPoint correctPosition = new EVCPoint(lookNFeel.getPositioningStyle().getLocation());
	    GefHelpers.accumulateOffset(correctPosition,look);
	    adjustedPosition = correctPosition;
	    positioningStyle.setLeft(correctPosition.x);
	    positioningStyle.setTop(correctPosition.y);
	    lookNFeel.setPositioningStyle(positioningStyle);
    	GefHelpers.saveLookNFeel(look,lookNFeel);

    }
    
    /**
     * Builds and saves the moved look. Unresolved coordinates fall back to the current top or
     * left, so a move with only a left value keeps the element's vertical position.
     */
    private void applyMove(MoveActionValueType topValueType, Integer topValue, MoveActionValueType leftValueType,Integer leftValue, boolean constrained){
    	this.newStyle = new PositioningStyle();
    	// Cloned so the snapshot kept for undo is not changed by later edits to the element's
    	// look.
    	originalFeel = GefHelpers.resolveLookNFeel(element).getClone();
    	newStyle.setTop(originalFeel.getPositioningStyle().getTop());
    	newStyle.setLeft(originalFeel.getPositioningStyle().getLeft());
    	if (topValue!=null)
    		newStyle.setTop(topValue);
    	if (leftValue!=null)
    		newStyle.setLeft(leftValue);
		movedFeel = applyMoveValues(originalFeel,newStyle,topValueType,leftValueType).getClone();
		EVCDimension elementDimension;
		LookNFeel holderLnF;
		GefHelpers.findOwningGroup((IItem) element);
		// Clamping applies only when the effective holder is itself a GraphicalLook, since its
		// size is needed for the bounds.
		AbstractModel holder = GefHelpers.getEffectiveGroup((IItem) element);
		//Limit position to the direct owner layout
		if (holder instanceof GraphicalLook){
			// Clamp example: holder 200 wide, element 50 wide, moved left 180; 180+50 >= 200, so
			// left becomes 150. A negative left becomes 0, and top is handled the same way with
			// heights.
			if (constrained&&!this.ignoreBounds){
				elementDimension = new EVCDimension(originalFeel.getDimensionStyle().getSize());
				holderLnF = GefHelpers.resolveLookNFeel((GraphicalLook)holder).getClone();
				EVCDimension holderDimension = new EVCDimension(holderLnF.getDimensionStyle().getSize()); 
				EVCPoint absolutePoint = movedFeel.getPosition().getCopy();
				if (absolutePoint.x<0)
					absolutePoint.x =0;
				if (absolutePoint.x+elementDimension.width>=holderDimension.width)
					absolutePoint.x =holderDimension.width - elementDimension.width;
				if (absolutePoint.y<0)
					absolutePoint.y =0;
				if (absolutePoint.y+elementDimension.height>=holderDimension.height)
					absolutePoint.y =holderDimension.height - elementDimension.height;
				movedFeel.getPositioningStyle().setLeft(absolutePoint.x);
				movedFeel.getPositioningStyle().setTop(absolutePoint.y);
			}
		}		
			
		// The moved look is saved only after any clamping, in a single save.
		GefHelpers.saveLookNFeel(element, movedFeel);
		
    }
    
    /**
     * Works on a clone so the passed look stays intact. For FIXED, CALCULATED and OFFSET it copies
     * only the top property, then only the left property, from newStyle. For any other type that
     * coordinate keeps the passed look's value.
     */
    private LookNFeel applyMoveValues(LookNFeel look, PositioningStyle newStyle,MoveActionValueType topValueType,MoveActionValueType leftValueType){
		LookNFeel modifiedLookNFeel = look.getClone();
		PositioningStyle modifiedPositioningStyle = modifiedLookNFeel.getPositioningStyle();
		List<String> neededValues = new ArrayList<String>();
		
		neededValues.add(StyleProperty.P_POSITION_TOP.toString());
		if (topValueType.equals(MoveActionValueType.FIXED)||topValueType.equals(MoveActionValueType.CALCULATED)||topValueType.equals(MoveActionValueType.OFFSET) )
			modifiedPositioningStyle.copyStyleValues(newStyle, neededValues);
		else if (topValueType.equals(MoveActionValueType.OFFSET))
			modifiedPositioningStyle.addStyleValues(newStyle, neededValues);
	
		neededValues = new ArrayList<String>();
		neededValues.add(StyleProperty.P_POSITION_LEFT.toString());
		if (leftValueType.equals(MoveActionValueType.FIXED)||leftValueType.equals(MoveActionValueType.CALCULATED)||leftValueType.equals(MoveActionValueType.OFFSET) )
			modifiedPositioningStyle.copyStyleValues(newStyle, neededValues);
		else if (leftValueType.equals(MoveActionValueType.OFFSET))
			modifiedPositioningStyle.addStyleValues(newStyle, neededValues);

	
	return modifiedLookNFeel;
    }
    
    /**
     * Overwrites the positioning style of destiny with a clone of fromPositioningStyle and returns
     * destiny itself.
     */
    private LookNFeel copyPositionStyle(LookNFeel destiny,PositioningStyle fromPositioningStyle, PositioningStyle toPositioningStyle){
    destiny.getPositioningStyle().copyFrom(fromPositioningStyle.getClone());
    return destiny;
    }

    @Override
	public void undo()
    {
	fireEvent = previousFireEvent;
	restoreLook();
    }

    // ---------------------------------------- internals
    private void restoreLook()
    {
		// If the look is unchanged since the move, the whole original look is saved back.
		// Otherwise only the original positioning is copied into the current look, which keeps
		// other style changes made in the meantime.
		LookNFeel modifiedLnF = GefHelpers.resolveLookNFeel(element);
		if (modifiedLnF.equals(movedFeel))
		    GefHelpers.saveLookNFeel(element, originalFeel);
		else{
			LookNFeel restoredLnF = copyPositionStyle(modifiedLnF,originalFeel.getPositioningStyle(),newStyle);
			GefHelpers.saveLookNFeel(element, restoredLnF);
		}
    }

    @Override
	public void refreshView()
    {
		// Fires a simulated STYLE_ELEMENT property change so listeners redraw the element;
		// setFireEvent(false) suppresses it.
		if (fireEvent)
		    element.firePropertyChange("simulateEvent",
			element, EventActionType.STYLE_ELEMENT);
    }

    @Override
	public GraphicalLook getLook()
    {
	return element;
    }

    // ---------------------------------------- JavaBean
    public void setFireEvent(boolean fireEvent)
    {
	this.fireEvent = fireEvent;
    }

	@Override
	public boolean canUndo() {
		return false;
	}
}
