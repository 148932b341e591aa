package com.synezo.prototyper.api.ui.event;

import com.synezo.prototyper.api.ui.event.action.IAction;

import java.util.List;

/**
 * It is a part of each {@link ICase case}. It associates a {@link ICondition
 * condition} with a list of {@link IAction} to be executed if it is true.
 */
public interface IBlock {
	/**
	 * Get the condition that has to be met for its actions to be executed.
	 *
	 * @return condition to check
	 */
	public ICondition getApiCondition();

	/**
	 * Gets the actions this block will execute when the condition is met.
	 *
	 * @return block actions
	 */
	public List<IAction> getApiActions();
}
