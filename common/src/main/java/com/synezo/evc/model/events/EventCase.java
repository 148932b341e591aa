package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * It is a part of {@link Event}.
 * Contains the {@link EventCaseBlock}s with the actions fired by its {@link Event}.
 * Contains the logic that determines if a list of actions are fired.
 *
 */
public class EventCase extends EventElement implements ICase{

	public static final String MODIFY_KEY="keyModified";
	public static final String MODIFY_DESCRIPTION="descriptionModified";
	public static final String NEW_BLOCK="newBlock";
	public static final String REMOVE_BLOCK="removeBlock";
	public static final String MODIFY_DROP_TARGET="targetModified";


	/**
	 *
	 * Available types for the cases.
	 *
	 */
	public static enum EventCaseType {
		NORMAL ("normal"), DROP ("drop"), KEYPRESS ("keypress"), VARIABLE ("variable");

		private String name;

		private EventCaseType(String name) {
			this.name = name;
		}

		public String toString(){
			return this.name;
		}

		public static EventCaseType getEventCaseType(String strType){
			// Matches constant names, not stored names, ignoring case; the fixed locale keeps
			// upper-casing independent of the default locale. Unknown names throw
			// IllegalArgumentException, and null throws NullPointerException.
			return EventCaseType.valueOf(strType.toUpperCase(Locale.ENGLISH));
		}
	}

	private Event parentEvent;
	/**
	 * Restore objects
	 */
	private Event restoreParentEvent;
	/**
	 * The index the case held in its event when removed, used by restore to reinsert it there.
	 */
	private Integer restoreCasePosition; //Recognizing position into the parent event

	private List<EventBlock> eventCaseBlocks = new ArrayList<EventBlock>();
	/**
	 * Default description for new cases.
	 */
	private String description="Interaction";

	/**
	 * Simple constructor that initializes one empty block in the case.
	 */
	public EventCase() {
		this(true);
	}

	/**
	 * Creates a case. Optionally generates an initial empty
	 * block for the case.
	 * @param createDefaultBlock (boolean)
	 */
	public EventCase(boolean createDefaultBlock) {
		// Pass false when blocks will be added right away, as getClone does.
		if (createDefaultBlock)
			this.addBlock(new EventCaseBlock());
	}

	/**
	 * Retrieves the list of all {@link EventCaseBlock} of the case.
	 * @return List<EventCaseBlock> {@link EventCaseBlock}
	 */
	public List<EventBlock> getBlocks() {
		return eventCaseBlocks;
	}


	/**
	 * Adds an {@link EventCaseBlock} at the end of the case.
	 * @param newBlock (EventCaseBlock)
	 */
	public void addBlock(EventBlock newBlock){
		eventCaseBlocks.add(newBlock);
		newBlock.setEventCase(this);
	}

	/**
	 * Adds an existing block at the required position. If the block had other
	 * parameters set, they will be kept.
	 * @param newBlock (EventCaseBlock)
	 * @param position (int)
	 */
	public void addBlock(EventBlock newBlock, int position){
		// Position must be within 0..size, or IndexOutOfBoundsException is thrown.
		eventCaseBlocks.add(position, newBlock);
		newBlock.setEventCase(this);
	}

	/**
	 * Remove a block from the case. If the case just have one block, it
	 * removes the block and also the case.
	 * @param eventCaseBlock (EventCaseBlock)
	 */
	public void removeBlock(EventBlock eventCaseBlock) {
		if(this.eventCaseBlocks.contains(eventCaseBlock)){
			this.eventCaseBlocks.remove(eventCaseBlock);
			eventCaseBlock.setEventCase(null);
			// An emptied case removes itself through remove(), so it can still be restored.
			if(!hasBlocks()){
				this.remove();
			}
		}
	}


	@Override
	public void removeReferences(){
		for(EventBlock current : (this.getBlocks())){
			current.activate();
		}
	}

	@Override
	public void remove(){
		if(this.isNestedCase()){
			// Nested cases work like the rest of types
			super.remove();
		} else {
			if(this.getParentEvent()!=null){
				// Parent and index are saved before removeCase clears the parent and drops the
				// case from the list.
				this.restoreParentEvent = this.parentEvent;
				this.restoreCasePosition = this.restoreParentEvent.getCases().indexOf(this);
				this.getParentEvent().removeCase(this);
				// References are removed after detaching; restore redoes them in reverse order.
				this.removeReferences();
			} else if (this.eventTypeCases != null) {
				detach();
			}
		}
	}

	@Override
	public void destroy() {
		if(this.isNestedCase()){
			// Nested cases work like the rest of types
			super.remove();
		} else {
			// Destroy keeps no restore state, unlike remove. A top-level case with no parent event
			// is left untouched.
			if(this.getParentEvent()!=null){
				this.getParentEvent().removeCase(this);
				// Blocks are destroyed from a copy, so the loop is unaffected if destroying one
				// changes eventCaseBlocks.
				List<EventBlock> aux = new ArrayList<EventBlock>();
				aux.addAll(this.getBlocks());
				for(EventBlock current:aux){
					current.dispose();
				}
				aux.clear();
				aux = null;
			}
		}
	}

	@Override
	public void restoreReferences(){
		for(EventBlock current : this.getBlocks()){
			current.deactivate();
		}
	}

	@Override
	public void restore(){
		// Nestedness is judged here by restoreParentCaseBlock rather than by isNestedCase.
		if(this.restoreParentCaseBlock != null){
			// Nested cases are restored in the regular way
			super.restore();
		} else {
			if(this.restoreParentEvent != null){
				this.restoreReferences();
				// A saved position past the current end appends, e.g. index 2 when only one case
				// remains.
				this.restoreParentEvent.addCase(this, this.restoreCasePosition);
				// Cleared so a second restore does nothing.
				this.restoreParentEvent = null;
			} else if (this.restoreEventTypeCases != null) {
				this.restoreReferences();
				this.restoreEventTypeCases.insertCase(this, this.restoreCasePosition);
				this.restoreEventTypeCases = null;
			}
		}
	}


	/**
	 * Retrieves a vector with all the {@link EventAction} available
	 * in the case.
	 * @return (Vector<EventAction>)
	 */
	public Vector<EventAction> getEventActions(){
		Vector<EventAction> list = new Vector<EventAction>();
		for(EventBlock current: this.getBlocks()){
			list.addAll(current.getActions());
		}
		return list;
	}

	/**
	 * Change the parentElement {@link Event} of the case.
	 * @param newParentEvent
	 */
	public void setParentEvent(Event newParentEvent){
		this.parentEvent = newParentEvent;
	}

	/**
	 * Retrieves the parent {@link Event} to whom the case belongs.
	 * @return (Event) The parentEvent
	 */
	public Event getParentEvent(){
		return this.parentEvent;
	}

	/**
	 * Verifies if the case is a nested case. A case
	 * will be nested if it is set in another {@link EventCaseBlock}
	 * @return (boolean) True if the case is a nested case; false in other case.
	 */
	public boolean isNestedCase(){
		if (this.getParentCaseBlock() != null)
			return true;
		return false;
	}

	/**
	 * Verifies if one of the blocks in the case
	 * has an associated conditional
	 * @return (boolean) True if one of the blocks
	 * in the case has a conditional; false in other case
	 */
	public boolean hasConditionalBlocks() {
		for(EventBlock current: this.getBlocks()){
			if(current.hasCondition()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Says if the case has blocks or is empty
	 * @return (boolean) True if it has blocks; false in other case
	 */
	public boolean hasBlocks(){
		if(this.getBlocks().size()>0){
			return true;
		}
		return false;
	}

	/**
	 * Retrieves the order/position of an EventBlock into the case.
	 * @param block (EventBlock)
	 * @return (int) Position of the EventBlock into the case
	 */
	public int getBlockPosition(EventBlock block){
		return this.eventCaseBlocks.indexOf(block);
	}

	/**
	 * Retrieves the order of the current eventCase into its parent.
	 * @return (int) Order inside the {@link Event}
	 */
	public int getPositionIntoEvent(){
		// Throws NullPointerException when detached; returns -1 if the parent does not list this
		// case. A case added to a newer event (EventTypeCases.addCase) has only that parent.
		if (this.getParentEvent() == null && eventTypeCases != null) {
			return eventTypeCases.getCases().indexOf(this);
		}
		return this.getParentEvent().getCases().indexOf(this);
	}

	/**
	 * Sets a description to the case.
	 * @param newDesc (String)
	 */
	public void setDescription(String newDesc){
		this.description = newDesc;
	}

	/**
	 * Retrieves the description of the case.
	 * @return (String)
	 */
	public String getDescription(){
		return this.description;
	}


	/**
	 * Retrieves a clone of the case.
	 * @return (EventCase)
	 */
	public EventCase getClone() {
		// No default block, so the clone has exactly the source's block count. It has no parent
		// event.
		EventCase clon = new EventCase(false);
		clon.setDescription(this.getDescription());
		for(EventBlock current : this.getBlocks()){
			clon.addBlock(current.copy());
		}
		return clon;
	}

	/**
	 * Retrieves all the {@link AbstractExpressionItem} used in the
	 * case in its respectives {@link EventCaseBlock}s.
	 * @return (List<AbstractExpressionItem>)
	 */
	public List<AbstractExpressionItem> getExpressions(){
		Vector<AbstractExpressionItem> exps = new Vector<AbstractExpressionItem>();
		for(EventBlock currentBlock: this.getBlocks()){
			exps.addAll(currentBlock.getExpressionItems());
		}
		return exps;
	}

	public EventCaseType getType(){
		// This class always reports NORMAL.
		return getCaseType();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IBlock> List<T> getApiBlocks() {
		// Live list through an unchecked cast.
		return (List<T>)(List<?>)this.eventCaseBlocks;
	}

	/*
	 * The newer form of a case: it stands in the EventTypeCases of an element's event, and its
	 * blocks are EventBlocks (an EventCaseBlock is one).
	 */
	private EventTypeCases eventTypeCases;
	private EventTypeCases restoreEventTypeCases;
	private AbstractExpressionItem condition;
	private AbstractExpressionItem expression;
	private EventExecutionType executionType = EventExecutionType.SERIAL;
	private long delayAction = 0;

	public EventCaseType getCaseType(){
		return EventCaseType.NORMAL;
	}

	public void setEvent(EventTypeCases event){
		this.eventTypeCases = event;
	}

	public EventTypeCases getEventTypeCases(){
		return eventTypeCases;
	}

	/**
	 * The event whose list of cases holds this case.
	 */
	public EventTypeCases getCaseList(){
		return eventTypeCases;
	}

	/**
	 * The element that owns the event of this case, or null.
	 */
	public ModelElement getOwnerElement(){
		if (eventTypeCases == null || eventTypeCases.getOwner() == null) return null;
		return eventTypeCases.getOwner().getSiteModel();
	}

	/**
	 * The name of a case is its description.
	 */
	@Override
	public String getName(){
		return getDescription();
	}

	public void setName(String name){
		setDescription(name);
	}

	public AbstractExpressionItem getCondition(){
		return condition;
	}

	public void setCondition(AbstractExpressionItem condition){
		this.condition = condition;
	}

	public AbstractExpressionItem getExpression(){
		return expression;
	}

	public void setExpression(AbstractExpressionItem expression){
		this.expression = expression;
	}

	public EventExecutionType getExecutionType(){
		return executionType;
	}

	public void setExecutionType(EventExecutionType executionType){
		this.executionType = executionType;
	}

	/**
	 * The time the case waits before its actions run, in milliseconds.
	 */
	public long getDelayAction(){
		return delayAction;
	}

	public void setDelayAction(long delayAction){
		this.delayAction = delayAction;
	}

	public int indexOfBlock(EventBlock block){
		return getBlockPosition(block);
	}

	/**
	 * A position at or past the end appends.
	 */
	public void insertBlock(EventBlock block, int position){
		if (position >= eventCaseBlocks.size()) addBlock(block);
		else addBlock(block, position);
	}

	public boolean hasSingleBlock(){
		return eventCaseBlocks.size() == 1;
	}

	public boolean isSingleBlockCase(){
		return hasSingleBlock();
	}

	/**
	 * A case without blocks is not kept.
	 */
	public boolean isValid(){
		return hasBlocks();
	}

	public Vector<EventAction> getActions(){
		return getEventActions();
	}

	/**
	 * A copy with the settings and copies of the blocks, in no event.
	 */
	@Override
	public EventCase copy(){
		EventCase copy = getClone();
		copy.setCondition(getCondition());
		copy.setExpression(getExpression());
		copy.setExecutionType(getExecutionType());
		copy.setDelayAction(getDelayAction());
		return copy;
	}

	public Object copyAsObject(){
		return copy();
	}

	public BlockItem copyAsCase(){
		return copy();
	}

	/**
	 * Takes a top-level case out of its event, keeping the event and the position for restore();
	 * a nested case leaves its block.
	 */
	@Override
	public void detach(){
		if (eventTypeCases != null) {
			restoreEventTypeCases = eventTypeCases;
			restoreCasePosition = eventTypeCases.getCases().indexOf(this);
			eventTypeCases.removeCase(this);
			removeReferences();
		} else {
			super.detach();
		}
	}

	/**
	 * Takes the case out of its event for good, with its blocks.
	 */
	public void dispose(){
		List<EventBlock> aux = new ArrayList<EventBlock>(getBlocks());
		for (EventBlock block : aux) {
			block.dispose();
		}
		if (eventTypeCases != null) eventTypeCases.removeCase(this);
		restoreEventTypeCases = null;
	}

	/**
	 * Removes the blocks that hold no action.
	 */
	public void normalize(){
		List<EventBlock> aux = new ArrayList<EventBlock>(getBlocks());
		for (EventBlock block : aux) {
			if (!block.hasActions()) removeBlock(block);
		}
	}

	/**
	 * Brings the value expressions of the case's actions back to their start state.
	 */
	public void validate(){
		for (EventAction action : getActions()) {
			if (action instanceof TargetedEventAction) {
				for (ActionValueHolder<?> holder : ((TargetedEventAction) action).valuesByKey.values()) {
					holder.update();
				}
			}
		}
	}

	public EventExecutionType getApiCaseExecutionType(){
		return getExecutionType();
	}

	public Long getApiExecutionDelay(){
		return getDelayAction();
	}

	/**
	 * The event (the cases of one event type) that holds this case.
	 */
	public EventTypeCases getCase(){
		return getEventTypeCases();
	}

	/*
	 * Added for the operations (012): a case taken out of its event and put back by undo/redo, and
	 * the order the event operations keep on a new case.
	 */
	private int order;

	/**
	 * Takes a top-level case out of its event (see detach) and returns the event it was taken
	 * from; a case already out of its event just returns that event.
	 */
	public EventTypeCases removeFromEvent(){
		if (eventTypeCases != null) detach();
		return restoreEventTypeCases;
	}

	public int getOrder(){
		return order;
	}

	public void setOrder(int order){
		this.order = order;
	}

	/** The event this case was removed from, kept so that restoring puts it back. */
	public Event getRestoreParentEvent() {
		return restoreParentEvent;
	}

	/** The index the case held in its event when it was removed. */
	public Integer getRestoreCasePosition() {
		return restoreCasePosition;
	}
}
