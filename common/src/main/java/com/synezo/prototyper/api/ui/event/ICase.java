package com.synezo.prototyper.api.ui.event;

import java.util.List;

/**
 * The block list type T is chosen by the caller's assignment and is not checked at the call. An
 * element of another IBlock type only fails, with ClassCastException, when it is read as T.
 * getApiExecutionDelay returns null for cases that do not repeat, so unbox it only after a null
 * check.
 */
public interface ICase {
	/**
	 * Get all the Blocks of this case.
	 * @return all blocks inside this case.
	 */ 
	public <T extends IBlock> List<T> getApiBlocks();
	
	/**
	 * Gets the Execution Type for this case. 
	 * Do/Undo: blocks execute as a regular transaction composed of undo/redo operations.
	 * DeltaMore/DeltaLess: the repeat execution type leads to an on/off state,  the idea is to 
	 * decide in each repetition what is the appropriate reverse action if the component has to 
	 * be turned into off state. The execution type has two modes, which offer different approaches 
	 * to the reverse execution of the item:
	 * Significant difference on numbers: if the component had a number property that was increased 
	 * (a variable in an expression) to turn it on (i.e. scrollbar) then the reverse execution will 
	 * perform a decrease to turn it off. In this case the operation is the same as in the DO but 
	 *the value will be reduced instead of increased.

	 * Boolean: when in the reverse execution the mechanism has to decide if in DELTA mode the 
	 * execution must be reversed.
	 * @return the execution type associated with this case.
	 */
	public EventExecutionType getApiCaseExecutionType();
	
	/**
	 * Execution delay - for those events that can be repeated over time 
	 * iterative mode. Otherwise this value is null
	 * @return CaseExecutionDelay value in milliseconds indicating the ms interval between cycle repetitions
	 */
	public Long getApiExecutionDelay();
}
