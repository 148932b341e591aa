package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICondition;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A block of an event case: an optional condition and the event elements executed under it.
 * The older name of an {@link EventBlock}: its elements are the block's items.
 */
public class EventCaseBlock extends EventBlock implements IBlock {
	
		//constants used by observers.
		public static final String NEW_CONDITION = "newCondition";
		public static final String REMOVE_CONDITION = "removeCondition";
		public static final String MODIFY_CONDITION = "modifyCondition";
		public static final String NEW_ACTION = "newAction";
		public static final String REMOVE_ACTION = "removeAction";
		public static final String MODIFY_ACTION = "modifyAction";
		public static final String SPLIT_CASE = "splitCase";
		public static final String MOVE_ACTION = "moveAction";
		
		/**
		 * Kept in execution order. getEventElements() returns this list itself, so edits made
		 * through it change the block directly.
		 */
		private List<EventElement> eventElements;
		private AbstractExpressionItem condition;
		/**
		 * restoreParentCase is kept from remove() until restore(). splitCase is kept from
		 * createSplitCase() until removeSplitCase().
		 */
		private EventCase parentCase, restoreParentCase, splitCase;
		private int restoreBlockPosition;
		
		/**
		 * Default constructor.
		 */
		public EventCaseBlock(){
			eventElements = (List) getItems();
		}
		
		/**
		 * Gets the EventElements set for this block.
		 */
		public List<EventElement> getEventElements(){
			return eventElements;
		}
		
		/**
		 * Gets if this block has EventElements set.
		 * @return
		 */
		public boolean hasElements(){
			return !eventElements.isEmpty();
		}

		/**
		 * Moves a EventElement to after another EventElement
		 * @param eventElement The eventElement to move.
		 * @param previousEventElement The previous EventElement to move the other after.
		 */
		public void moveEventElement(EventElement eventElement, EventElement previousEventElement){
			// The element is taken out before previousEventElement is looked up, so the index is
			// the one after removal. Example: moving A after C in [A,B,C] gives [B,C] and then
			// index 1+1, so the result is [B,C,A]. If previousEventElement is not in the block, or
			// is the same element, the element goes to the end.
			if (eventElements.contains(eventElement)){
				eventElements.remove(eventElement);
				if (eventElements.contains(previousEventElement))
					eventElements.add(eventElements.indexOf(previousEventElement)+1, eventElement);
				else
					eventElements.add(eventElement);
			}
		}
		
		/**
		 * Gets if the condition exists in the block.
		 * @return
		 */
		public boolean hasCondition(){
			if (condition != null){
				return true;
			}
			return false;
		}

		/**
		 * Gets the condition assigned in the block.
		 * @return
		 */
		public AbstractExpressionItem getCondition(){
			return condition;
		}

		/**
		 * Assigns the new condition in the block.
		 * @param newCondition the new condition set.
		 */
		public void setCondition(AbstractExpressionItem newCondition){
			// The old condition's references are dropped before it is replaced. Passing null
			// clears the condition and registers nothing.
			if (condition != null)
				condition.onAttach();
			condition = newCondition;
			if (condition != null){
				condition.setEventName("_condition");
				condition.setSource(this);
				condition.onDetach();
			}
		}

		/**
		 * Associates the parent case to this block.
		 * @param parentCase The parent case, where this is contained.
		 */
		public void setParentCase(EventCase parentCase){
			setEventCase(parentCase);
		}

		/**
		 * The case of an {@link EventBlock} and the parent case are one: setting either sets both.
		 */
		@Override
		public void setEventCase(EventCase parentCase){
			super.setEventCase(parentCase);
			this.parentCase = parentCase;
		}

		/**
		 * Gets the parent case for this block.
		 * @return
		 */
		public EventCase getParentCase(){
			return parentCase;
		}
		
		/**
		 * Gets if EventActions exists in the block.
		 * @return
		 */
		public boolean hasEventActions(){
			return !getEventActions().isEmpty();
		}
		
		/**
		 * Gets the EventActions set for this block.
		 * @return
		 */
		public Vector<EventAction> getEventActions(){
			Vector<EventAction> eventActions = new Vector<EventAction>();
			for (EventElement currentEventElement: getEventElements()){
				if (currentEventElement instanceof EventAction)
					eventActions.add((EventAction)currentEventElement);
			}
			return eventActions;
		}
		
		/**
		 * Gets the block position into all the blocks of this parent case.
		 * @return
		 */
		public int getPositionIntoCase(){
			// Needs a parent case. If none is set, this throws NullPointerException.
			return getParentCase().getBlockPosition(this);
		}

		/**
		 * Gets the previous block in the order of blocks of this parent case.
		 * @return
		 */
		public EventCaseBlock getPreviousBlock(){
			int position = getPositionIntoCase();
			// Position 0 is the first block, so it has no previous block.
			if (position < 1)
				return null;
			return (EventCaseBlock)getParentCase().getBlocks().get(position-1);
		}
		
		/**
		 * Gets true if this block is the first one of its case, false otherwise.
		 * @return
		 */
		public boolean isFirstBlock(){
			if (getPreviousBlock() == null)
				return true;
			return false;
		}

		/**
		 * Gets the type of the block.
		 * @return
		 */
		public BlockTypes getBlockType(){
			// The type comes from position and condition: first with condition is IF, first
			// without is UNCONDITIONAL, later with is ELSEIF, later without is ELSE.
			if (isFirstBlock()) {// It is first Block of his case
			     if(! hasCondition())  { // It hasn't condition
				      return BlockTypes.UNCONDITIONAL; // It is unconditional
				    }
				 else{ // it has condition
					 return BlockTypes.IF; // It is if
				 }
				}
				else{ // It isn't first block of case
				      if(!  hasCondition()){  // It hasn't condition
					      return BlockTypes.ELSE; // It is else
				}
			    else{  // It has condition
			     return BlockTypes.ELSEIF;  // It is else if 
			     }
			   }
		}

		/**
		 * Removes the references
		 */
		public void removeReferences() {
			if (hasCondition())
				getCondition().onAttach();
			for (EventElement currentEventElement:getEventElements())
				currentEventElement.removeReferences();
		}

		/**
		 * Removes the block of the parentcase.
		 */
		public void remove(){
			if (getParentCase()!=null){
				restoreParentCase = getParentCase();
				// The position is read before removeBlock, so restore() can put the block back in
				// the same slot.
				restoreBlockPosition = getParentCase().getBlockPosition(this);
				getParentCase().removeBlock(this);
				removeReferences();
			}
		}
		
		
		/**
		 * Removes the block of the parentcase and destroys all his EventElements and condition.
		 */
		public void destroy(){
			if (getParentCase()!=null){
				getParentCase().removeBlock(this);
				removeReferences();
				// A copy is iterated so the loop is unaffected if destroying an element changes
				// eventElements.
				List<EventElement> aux = new ArrayList<EventElement>();
				aux.addAll(getEventElements());
				for (EventElement element: aux){
					element.destroy();
				}
				aux.clear();
				aux = null;
				
				if (condition != null)
					getCondition().reset();
				condition = null;
			}
		}

		/**
		 * Restores all the references thar the block had and its EventElements.
		 */
		public void restoreReferences() {
			if (hasCondition())
				getCondition().onDetach();
			for (EventElement currentEventElement:getEventElements())
				currentEventElement.restoreReferences();
		}
		
		/**
		 * Gete the action position in the event actions of this case.
		 * @param action
		 * @return
		 */
		public int getActionPosition(EventAction action){
			return eventElements.indexOf(action);
		}
		
		/**
		 * Adds an eventElement to the block at the given position.
		 * @param newEventElement The EventElement that we want to add.
		 * @param pos The position to add the elemnt 
		 */
		public void addEventElement(EventElement newEventElement, int pos){
			// A pos at or past the end appends. A negative pos makes ArrayList.add throw
			// IndexOutOfBoundsException.
			if (pos >= eventElements.size()) addEventElement(newEventElement);
			else {
				eventElements.add(pos, newEventElement);
				newEventElement.setParentCaseBlock(this);
			}
		}

		/**
		 * Gets the parent case the block was removed from.
		 * @return
		 */
		public EventCase getRestoreParentCase() {
			return restoreParentCase;
		}

		/**
		 * Sets all the eventElements set for this block.
		 * @param listElements
		 */
		public void setEventElements(List<EventElement> listElements) {
			// Unlike addEventElement, this does not set the elements' parent block.
			eventElements.clear();
			eventElements.addAll(listElements);
		}

		/**
		 * Restores the references and puts the block back into the parent case it was removed from.
		 */
		public void restore() {
			if (restoreParentCase != null){
				restoreReferences();
				restoreParentCase.restore();
				// If the case has fewer blocks than when this one was removed, the block is
				// appended instead.
				if(restoreBlockPosition >= restoreParentCase.getBlocks().size()) restoreParentCase.addBlock(this);
				else{
					restoreParentCase.addBlock(this, restoreBlockPosition);
				}
				// Cleared so a second restore() does nothing.
				restoreParentCase = null;
			}
		}
		
		/**
		 * Adds an eventElement to the block.
		 * @param newEventElement the new EventElement to add.
		 */
		public void addEventElement(EventElement newEventElement) {
			eventElements.add(newEventElement);
			newEventElement.setParentCaseBlock(this);
		}

		/**
		 * Removes the eventElement. If there are no more eventElements and no condition, the block is removed too.
		 * @param eventElementToRemove the eventElement to remove.
		 */
		public void removeEventElement(EventElement eventElementToRemove) {
			if (eventElements.contains(eventElementToRemove)){
				eventElements.remove(eventElementToRemove);
				eventElementToRemove.setParentCaseBlock(null);
				// A block left with no elements and no condition removes itself, and can be
				// brought back with restore().
				if (!hasElements() && !hasCondition())
					remove();
			}
			
		}

		/**
		 * Returns a new instance of the block, with the condition and all the EventElements cloned.
		 */
		public EventCaseBlock getClone() {
			// The clone has no parent case. setCondition registers the cloned condition's
			// references.
			EventCaseBlock clone = new EventCaseBlock();
			if (hasCondition())
				clone.setCondition(getCondition().resolve());
			for (EventElement element: getEventElements())
				clone.addEventElement(element.getClone());
			return clone;
		}
		
		/**
		 * Returns the condition and all the expressions of the EventElements of the block.
		 * @return
		 */
		public List<AbstractExpressionItem> getExpressions(){
			Vector<AbstractExpressionItem> expressions = new Vector<AbstractExpressionItem>();
			if (hasCondition())
				expressions.add(getCondition());
			for (EventElement currentEventElement:getEventElements()){
				expressions.addAll(currentEventElement.getExpressions());
			}
			return expressions;
		}

		/**
		 * Removes the condition and if there is more than one block in the parent case. The order 
		 * of the cases will be maintained and a split case will be created.
		 * @param condition
		 */
		public void removeCondition(AbstractExpressionItem condition) {
			// Without its condition this block would become UNCONDITIONAL or ELSE. The blocks
			// after it are moved into a split case so they keep their own if-chain. Example:
			// removing the condition of the first block of [IF a, ELSEIF b, ELSE] leaves that
			// block alone. [ELSEIF b, ELSE] moves to the split case, where b becomes IF. Nothing
			// is split for the last block or a block without actions.
			if ((this.getBlockType().equals(BlockTypes.IF) || this.getBlockType().equals(BlockTypes.ELSEIF)) && 
					(this.getParentCase().getBlocks().size()>1) && (this.getParentCase().getBlocks().indexOf(this) < (this.getParentCase().getBlocks().size()-1)) && 
					(this.getEventActions().size() > 0))
				createSplitCase();
			this.condition = null;
			// Only EventAction elements count here. A block with none left is removed.
			if (getEventActions().size()==0)
				remove();
		}
		
		/**
		 * Creates the new split evenetcase.
		 */
		private void createSplitCase(){
			// The split case copies the key or drop settings of the parent, so the moved blocks
			// keep the same trigger.
			if (getParentCase() instanceof KeyPressedEventCase){
				KeyPressedEventCase parent = (KeyPressedEventCase)getParentCase();
				splitCase = new KeyPressedEventCase(parent.getFullCharacter().first, (List) parent.getFullCharacter().second, false);
			} else if (getParentCase() instanceof DropEventCase){
				DropEventCase parent = (DropEventCase)getParentCase();
				splitCase = new DropEventCase(parent.getDropTarget(), false);
			}else {
				splitCase = new EventCase(false);
			}
			// Works from a copy because removeBlock changes the parent's block list while the loop
			// runs.
			List<EventBlock> listBlocks = new ArrayList<EventBlock>();
			listBlocks.addAll(getParentCase().getBlocks());
			for (int i =listBlocks.indexOf(this)+1; i<listBlocks.size(); i++){
				getParentCase().removeBlock(listBlocks.get(i));
				splitCase.addBlock(listBlocks.get(i));
			}
			getParentCase().getParentEvent().addCase(splitCase);
		}
		
		/**
		 * Restores the condition. If the condition will have a split case created, this split case will be 
		 * joined with the parent case. Putting all the EventCaseBlocks to this block again.
		 * @param condition
		 */
		public void restoreCondition(AbstractExpressionItem condition) {
			// A block removed by removeCondition is put back first, because removeSplitCase needs
			// a parent case.
			if (getParentCase() == null)
				restore();
			this.condition = condition;
			this.condition.setEventName("_condition");
			this.condition.setSource(this);
			removeSplitCase();
		}
		
		/**
		 * REmoves the splitCase containing all the EventCaseBlocks to the parent case.
		 */
		private void removeSplitCase(){
			if (splitCase!= null){
				List<EventBlock> listBlocks = new ArrayList<EventBlock>();
				listBlocks.addAll(splitCase.getBlocks());
				// The split blocks were the trailing blocks, so appending them to the parent
				// restores the original order.
				for (EventBlock block: listBlocks){
					splitCase.removeBlock(block);					
					getParentCase().addBlock(block);
				}
				splitCase.remove();
				splitCase = null;
			}
		}
		
		/**
		 * Adds a new action to the event element ordering them by type and by execution order
		 * so it will allow to the user ordering better the actions in the block.
		 * 
		 * @param action the action to insert
		 */
		public void addEventElementWithOrder(EventAction action) {
			// The parent block is set before any early return, so every path below leaves it set.
			action.setParentCaseBlock(this);

			
			//get the last action of the same class already inserted; the new one 
			//will be executed after it.
			EventAction relatedAction = null;
			for(EventElement elem : eventElements){
				// Matches on exact class name, so subclasses form separate groups. The loop keeps
				// the last match.
				if (elem instanceof EventAction && ((EventAction)elem).getClass().getName().equals(action.getClass().getName())){
					relatedAction = (EventAction) elem; 
				}
			}
			// A NavigationEvent is always appended at the end.
			if (!(action instanceof NavigationEvent)) {
				if (relatedAction == null) {
					//search for last navigation action if exists
					int i = 1;
					EventElement lastElem;
					while (true){
						if (i>eventElements.size()){
							//The list is empty or only has navigation actions
							eventElements.add(0, action);
							return;
						}
						lastElem = eventElements.get(eventElements.size() - i);
						if (!(lastElem instanceof NavigationEvent)){
							break;
						}
						i++;
					}
					if (i == 1){
						//Add action at the end
						eventElements.add(action);
					}
					else {
						//Add before the trailing NavigationEvents
						eventElements.add(eventElements.size() - (i-1), action);
					}
					
					return;
				}
				
				//get the position of the previous action and add new action after it.
				int pos = eventElements.indexOf(relatedAction);
				if (pos >= 0) {
					int newPos = pos + 1;
					if (newPos >= eventElements.size()) {
						eventElements.add(action);
					} else {
						eventElements.add(newPos, action);
					}
					return;
				}
			}
			
			//add the new action at the end.
			eventElements.add(action);
		}
		
		
		/**
		 * Gets IActions contained in this block. 
		 */
		public List<IAction> getApiActions(){
			List<IAction> actions = new ArrayList<IAction>();
			for (EventElement element: eventElements){
				if (element instanceof IAction)
					actions.add((IAction)element);
			}
			return actions;
		}
		
		/**
		 * Returns the ICondition for this block. 
		 */
		public ICondition getApiCondition(){
			// Only drop cases supply a drop target and only key cases supply key data. Any other
			// parent leaves them null.
			GraphicalLook dropTarget = null;
			Integer keyCode = null;
			Boolean hasAltKey = null;
			Boolean hasCrtlKey = null;
			Boolean hasShiftKey = null;
			
			if (parentCase instanceof DropEventCase){
				dropTarget = ((DropEventCase)parentCase).getDropTarget();
			}else if (parentCase instanceof KeyPressedEventCase){
				KeyPressedEventCase kpec = (KeyPressedEventCase)parentCase;
				keyCode = kpec.getCharacterCode();
				hasAltKey = kpec.getAltKey();
				hasCrtlKey = kpec.getControlKey();
				hasShiftKey = kpec.getShiftKey();
			}
			return new Condition(this, condition, (IComponent) dropTarget, keyCode, hasAltKey, hasCrtlKey, hasShiftKey);
		}

		/**
		 * A copy of an older block is its clone.
		 */
		@Override
		public EventBlock copy() {
			return getClone();
		}

		@Override
		public void dispose() {
			destroy();
		}
}
