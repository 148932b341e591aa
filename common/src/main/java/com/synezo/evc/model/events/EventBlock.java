package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICondition;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One step of an event case's if/else-if chain: a list of items plus an optional condition. Its
 * type comes from its position in the case and from whether a condition is set.
 */
public class EventBlock implements IBlock
{
	public static final String newCondition = "newCondition";
	public static final String removeCondition = "removeCondition";
	public static final String modifyCondition = "modifyCondition";
	public static final String newAction = "newAction";
	public static final String removeAction = "removeAction";
	public static final String modifyAction = "modifyAction";
	public static final String splitCase = "splitCase";
	public static final String moveAction = "moveAction";
	public static final String swapAction = "swapAction";
	
	private List<BlockItem> items = new ArrayList<BlockItem>();
	private AbstractExpressionItem condition;
	private EventCase eventCase;
	private EventCase previousCase;
	private EventCase splitTarget;
	private int savedIndex;
	
	
	public List<BlockItem> getItems()
	{
		return items;
	}
	
	public boolean hasItems()
	{
		return !items.isEmpty();
	}
	
	/**
	 * Does nothing when item is not in this block. The item is removed before after is looked up,
	 * so the insert index is already correct. If after is absent, or is item itself, the item goes
	 * to the end.
	 */
	public void moveItemAfter(BlockItem item, BlockItem after)
	{
		if (items.contains(item)) {
			items.remove(item);
			if (items.contains(after)) {
				items.add(items.indexOf(after)+1, item);
			} else {
				items.add(item);
			}
		}
	}
	
	public boolean hasCondition() 
	{
		if (condition != null) {
			return true;
		} else {
			return false;
		}
	}

	public AbstractExpressionItem getCondition() 
	{
		return this.condition;
	}

	/**
	 * The replaced condition gets onAttach, as in activate(), and the new one gets onDetach, as in
	 * deactivate(). The new condition is also tagged "_condition", with this block as its source.
	 */
	public void setCondition(final AbstractExpressionItem condition) 
	{
		if (this.condition != null) {
			this.condition.onAttach();
		}
		
		this.condition = condition;
		
		if (this.condition != null) {
			this.condition.setEventName("_condition");
			this.condition.setSource(this);
			this.condition.onDetach();
		}
	}

	public void setEventCase(EventCase aCase)
	{
		this.eventCase = aCase;
	}

	public EventCase getEventCase() 
	{
		return eventCase;
	}
	
	public boolean hasActions()
	{
		return !getActions().isEmpty();
	}

	/**
	 * Builds a new Vector on each call, holding only the EventAction items in item order. Changing
	 * it does not change this block.
	 */
	public Vector<EventAction> getActions()
	{
		Vector<EventAction> actionList = new Vector<EventAction>();
		List<BlockItem> items = getItems();
		for (BlockItem item : items) {
			if (item instanceof EventAction) {
				actionList.add((EventAction)item);
			}
		}
		return actionList;
	}
	
	public int getIndex()
	{
		return getEventCase().indexOfBlock(this);
	}
	
	/**
	 * Returns null for the first block; an index below 1 also covers a negative index. Requires
	 * the block to be in a case.
	 */
	public EventBlock getPreviousBlock()
	{
		int index = getIndex();
		if (index < 1) return null;
		return getEventCase().getBlocks().get(index-1);
	}
	
	public boolean isFirstBlock()
	{
		if (getPreviousBlock() == null) return true;
		return false;
	}
	
	/**
	 * The first block is UNCONDITIONAL without a condition and IF with one. Later blocks are ELSE
	 * without a condition and ELSEIF with one.
	 */
	public BlockTypes getBlockType()
	{
		if (isFirstBlock()) {
			if (!hasCondition()) return BlockTypes.UNCONDITIONAL;
			return BlockTypes.IF;
		}
		if (!hasCondition()) return BlockTypes.ELSE;
		return BlockTypes.ELSEIF;
	}
	
	public void activate()
	{
		if (hasCondition()) getCondition().onAttach();
		
		for (BlockItem item : getItems()) {
			item.onActivate();
		}
	}
	
	/**
	 * Records the case and position so restoreToPreviousCase can put the block back at the same
	 * index. Has no effect when the block is in no case.
	 */
	public void detach()
	{
		if (getEventCase() != null) {
			previousCase = getEventCase();
			savedIndex = getEventCase().indexOfBlock(this);
			getEventCase().removeBlock(this);
			activate();
		}
	}
	
	/**
	 * Only acts when the block belongs to a case. Items are removed and the condition disposed
	 * after the block has left the case.
	 */
	public void dispose()
	{
		if (getEventCase() != null) {
			getEventCase().removeBlock(this);
			activate();
			/* Iterate over a copy, as removing an item modifies the item list */
			List<BlockItem> toRemove = new ArrayList<BlockItem>();
			toRemove.addAll(getItems());
			for (BlockItem item : toRemove) {
				item.remove();
			}
			toRemove.clear(); toRemove = null;
			
			if (this.condition != null) getCondition().reset();
			this.condition = null;
			return;
		}
	}
	
	public void deactivate()
	{
		if (hasCondition()) getCondition().onDetach();
		
		for (BlockItem item : getItems()) {
			item.onDeactivate();
		}
	}
	
	public int indexOfAction(EventAction action)
	{
		return items.indexOf(action);
	}
	
	/**
	 * Any index at or past the end appends. A negative index makes ArrayList.add throw.
	 */
	public void insertItem(BlockItem item, int index)
	{
		if (index>=items.size()) {
			addItem(item);
		} else {
			items.add(index, item);
			item.setBlock(this);
		}
	}

	public EventCase getPreviousCase() {
		return previousCase;
	}

	/**
	 * Copies the entries, so later changes to list do not affect this block. setBlock is not
	 * called on the new items.
	 */
	public void setItems(List<BlockItem> list) {
		items.clear();
		items.addAll(list);
	}
	
	/**
	 * Runs at most once per detach, since previousCase is then cleared. If the case now holds
	 * savedIndex blocks or fewer, the block is appended.
	 */
	public void restoreToPreviousCase() 
	{
		if (previousCase != null) {
			deactivate();
			previousCase.restore();
			
			if (savedIndex >= previousCase.getBlocks().size()) {
				previousCase.addBlock(this);
			} else {
				previousCase.insertBlock(this, savedIndex);
			}
			
			previousCase = null;
		}
	}

	public void addItem(BlockItem item)
	{
		items.add(item);
		item.setBlock(this);
	}
	
	/**
	 * No effect for an item that is not in this block. Removing the last item of a block without a
	 * condition detaches the whole block.
	 */
	public void removeItem(BlockItem item)
	{
		if (items.contains(item)) {
			items.remove(item);
			item.setBlock(null);
			
			/* Remove the block on deleting all its items but keep it if there is a remaining condition expression */
			if (!hasItems() && !hasCondition()) detach();
		}
		//Otherwise, the item has already been removed and doesn't need to be removed again.
	}	
	
	/**
	 * The condition is resolved and each item copied, so the copy shares neither with this block.
	 * addItem points the copied items at the copy.
	 */
	public EventBlock copy()
	{
		EventBlock copy = new EventBlock();
		if (hasCondition()) {
			copy.setCondition(getCondition().resolve());
		}
		
		for (BlockItem item : getItems()) {
			copy.addItem(item.copy());
		}
		
		return copy;
	}

	public List<AbstractExpressionItem> getExpressionItems()
	{
		List<AbstractExpressionItem> expressionItems = new Vector<AbstractExpressionItem>();
		if (hasCondition()) {
			expressionItems.add(getCondition());
		}
		for (BlockItem item : getItems()) {
			expressionItems.addAll(item.getExpressionItems());
		}
		return expressionItems;
	}

	/**
	 * getBlockType is checked before the condition is cleared. Clearing it first would make a
	 * middle block report ELSE, and the split would never happen. The split is skipped for the
	 * last block and for a block without actions.
	 */
	public void onConditionRemoved(AbstractExpressionItem conditionItem)
	{
		/* If we are in the middle of an else if chain, split the block list and create a new case for the remaining blocks */
		if ((getBlockType().equals(BlockTypes.IF) ||
			 getBlockType().equals(BlockTypes.ELSEIF)) &&
			 (getEventCase().getBlocks().size() > 1) &&  // There is more than one block
			 (getEventCase().getBlocks().indexOf(this) < (getEventCase().getBlocks().size()-1)) && // This block is not the last
			 (getActions().size()>0)) {
			splitFollowingBlocks();
		}
		
		condition = null;
		
		// A block left without actions is detached, keeping its case and index so attachCondition
		// can restore it.
		if (this.getActions().size()==0) {
			detach();
			return;
		}
	}
	
	/**
	 * If in the middle of a case, moves the blocks after this one into a new case of the same kind, which is added to the event.
	 * The split is undone by mergeSplitBlocks when a condition is attached again.
	 */
	private void splitFollowingBlocks() 
	{
		// splitTarget is created only once and reused by later splits. It copies the key, drop
		// target or variable of the current case, so the moved blocks keep the same trigger.
		if (splitTarget == null) {
			if (getEventCase() instanceof KeyPressCase) {
				KeyPressCase kpCase = (KeyPressCase) getEventCase();
				splitTarget = new KeyPressCase(kpCase.toPair().first.intValue(), (List) kpCase.toPair().second, false);
			} 
			else if (getEventCase() instanceof DropCase) {
				DropCase dropCase = (DropCase) getEventCase();
				splitTarget = new DropCase(dropCase.getTarget(), false);
			} 
			else if (getEventCase() instanceof VariableCase) {
				VariableCase varCase = (VariableCase) getEventCase();
				splitTarget = new VariableCase(varCase.getVariable(), false);
			} 
			else {
				splitTarget = new EventCase(false);
			}
		}
		
		/* Move the blocks after the current one to the split case. */
		List<EventBlock> blocksFromEvCase = new ArrayList<EventBlock>();
		blocksFromEvCase.addAll(getEventCase().getBlocks());
		// Positions come from the copy, which removeBlock does not shift, so each later block is
		// moved once and in order.
		int currentBlockIndex = blocksFromEvCase.indexOf(this);
		for(int i = currentBlockIndex+1; i < blocksFromEvCase.size(); i++) {
			getEventCase().removeBlock(blocksFromEvCase.get(i));
			splitTarget.addBlock(blocksFromEvCase.get(i));
		}
		
		/* Then add the split case */
		getEventCase().getCaseList().addCase(splitTarget);
	}

	/**
	 * A condition on a detached block first puts the block back into its previous case. The
	 * condition must not be null. Unlike setCondition, neither onAttach nor onDetach is called.
	 */
	public void attachCondition(AbstractExpressionItem condition) 
	{
		if (getEventCase() == null) restoreToPreviousCase();
		this.condition = condition;
		this.condition.setEventName("_condition");
		this.condition.setSource(this);
		mergeSplitBlocks();
	}
	
	/**
	 * Moves every block of splitTarget, in order, to the end of this block's case, then disposes
	 * splitTarget. Has no effect if no split was made.
	 */
	private void mergeSplitBlocks() 
	{
		if (splitTarget != null) {
			List<EventBlock> blocks = new ArrayList<EventBlock>();
			blocks.addAll(splitTarget.getBlocks());
			for (EventBlock block : blocks) {
				splitTarget.removeBlock(block);
				getEventCase().addBlock(block);
			}
			splitTarget.dispose();
			return;
		}
		
	}

	/**
	 * A NavigationEvent always goes last. Another action goes right after the last action of
	 * exactly the same class; subclasses count as different. With none, it goes before the
	 * trailing run of NavigationEvents.
	 */
	public void addAction(EventAction action)
	{
		action.setBlock(this);
		
		EventAction lastEqualToAction = null;
		for (BlockItem item : items) {
			if (item instanceof EventAction) {
				if (((EventAction) item).getClass().getName().equals(action.getClass().getName())) {
					lastEqualToAction = (EventAction) item;
				}
			}
		}
		
		if (!(action instanceof NavigationEvent)) {
			/* If no item of the same action type is found, insert the action command before the trailing NavigationEvent actions, or at the end, if there are none */
			if (lastEqualToAction == null) {
				// idx-1 counts the trailing NavigationEvents. With [A, B, Nav1, Nav2], idx stops
				// at 3 and the insert index is 4-2=2, giving [A, B, C, Nav1, Nav2]. If every item
				// is a NavigationEvent, the action goes at index 0.
				int idx = 1;
				while (idx <= items.size()) {
					if (items.get(items.size()-idx) instanceof NavigationEvent) {
						idx++;
					} else break;
				}
				if (idx == 1) {
					items.add(action);
				} else {
					items.add(items.size()-(idx-1), action);
				}
				return;
			} else {
				/* If there is another command of the same type, insert the new action in the position after that one, or at the end of the list, if is the last one */
				int idx = items.indexOf(lastEqualToAction);
				if (idx >= 0) {
					idx++;
					if (idx >= items.size()) {
						items.add(action);
						return;
					} else {
						items.add(idx, action);
						return;
					}
				}
			}
		}
		items.add(action);
	}
	
	/***
	 * 	API communication methods
	 */
	public List<IAction> getApiActions() 
	{
		List<IAction> apiActions = new ArrayList<IAction>();
		for (BlockItem item : items) {
			if (item instanceof IAction) {
				apiActions.add((IAction) item);				
			}
		}
		return apiActions;
	}
	

	/**
	 * Only the fields matching the case kind are filled; the rest stay null, as does the condition
	 * of an unconditional or else block. A new EventCondition is built on each call.
	 */
	public ICondition getApiCondition() 
	{
		CanvasComponentModel target = null;
		Integer keyCode = null;
		Boolean shiftKey = null;
		Boolean altKey = null;
		Boolean controlKey = null;
		ModelVariable variable = null;

		if (eventCase instanceof DropCase) {
			DropCase aCase = (DropCase) eventCase;
			target = aCase.getTarget();
		} 
		else if (eventCase instanceof KeyPressCase) {
			KeyPressCase aCase = (KeyPressCase) eventCase;
			keyCode = aCase.getKeyCode();
			shiftKey = aCase.isShiftKey();
			altKey	 = aCase.isAltKey();
			controlKey = aCase.isControlKey(); 
		}
		else if (eventCase instanceof VariableCase) {
			variable = ((VariableCase)eventCase).getVariable();
		}
		
		return new EventCondition(this, condition, target, keyCode, shiftKey, altKey, controlKey, variable);
	}

	/** Sets the block's condition (setCondition). */
	public void a(AbstractExpressionItem condition) {
		setCondition(condition);
	}
}
