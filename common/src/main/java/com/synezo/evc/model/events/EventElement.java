package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import java.util.List;

/**
 * A part of an {@link Event} that stands in an {@link EventCaseBlock}: an {@link EventAction} or a
 * nested {@link EventCase}. Removing it keeps its block and position so that restore() puts it back.
 * It is the older name of a {@link BlockItem}: the same element stands in an {@link EventBlock}.
 */
public abstract class EventElement extends BlockItem {

	/**
	 * The block that holds this element, or null when detached.
	 */
	private EventCaseBlock parentCaseBlock;
	/**
	 * The block the element stood in when it was removed, kept until restore().
	 */
	protected EventCaseBlock restoreParentCaseBlock;
	/**
	 * The position the element held in its block when it was removed.
	 */
	private int restorePosition;

	/**
	 * Retrieves the block that holds this element.
	 * @return (EventCaseBlock) The parent block, or null
	 */
	public EventCaseBlock getParentCaseBlock() {
		return parentCaseBlock;
	}

	/**
	 * Retrieves the block the element stood in when it was removed.
	 * @return (EventCaseBlock) The block, or null when the element was not removed
	 */
	public EventCaseBlock getRestoreParentCaseBlock() {
		return restoreParentCaseBlock;
	}

	/**
	 * Sets the block that holds this element.
	 * @param parentCaseBlock (EventCaseBlock)
	 */
	public void setParentCaseBlock(EventCaseBlock parentCaseBlock) {
		setBlock(parentCaseBlock);
	}

	/**
	 * The block of a {@link BlockItem} and the parent case block are one: setting either sets both.
	 */
	@Override
	public void setBlock(EventBlock block) {
		super.setBlock(block);
		this.parentCaseBlock = (block instanceof EventCaseBlock) ? (EventCaseBlock) block : null;
	}

	/**
	 * Takes the element out of its block, keeping the block and the position for restore().
	 */
	public void remove() {
		if (parentCaseBlock != null) {
			restoreParentCaseBlock = parentCaseBlock;
			restorePosition = parentCaseBlock.getEventElements().indexOf(this);
			parentCaseBlock.removeEventElement(this);
			removeReferences();
		} else {
			super.remove();
		}
	}

	/**
	 * Takes the element out of its block for good: nothing is kept for restore().
	 */
	public void destroy() {
		if (parentCaseBlock != null) {
			parentCaseBlock.removeEventElement(this);
			removeReferences();
		}
	}

	/**
	 * Puts a removed element back in its block at the position it held.
	 */
	public void restore() {
		if (restoreParentCaseBlock != null) {
			restoreReferences();
			// A block emptied by the removal removed itself too, so it is brought back first.
			restoreParentCaseBlock.restore();
			restoreParentCaseBlock.addEventElement(this, restorePosition);
			restoreParentCaseBlock = null;
		}
	}

	/**
	 * Removes the references that other elements of the model hold to this element.
	 */
	public abstract void removeReferences();

	/**
	 * Restores the references removed by removeReferences().
	 */
	public abstract void restoreReferences();

	/**
	 * Retrieves all the expressions used by the element.
	 * @return List<AbstractExpressionItem>
	 */
	public abstract List<AbstractExpressionItem> getExpressions();

	/**
	 * Retrieves a copy of the element, with no parent block.
	 * @return (EventElement)
	 */
	public abstract EventElement getClone();

	/**
	 * The copy of a {@link BlockItem} is the element's clone.
	 */
	@Override
	public BlockItem copy() {
		return getClone();
	}

	@Override
	public List<AbstractExpressionItem> getExpressionItems() {
		return getExpressions();
	}

	/**
	 * An element leaving its block drops its references; one put back restores them.
	 */
	@Override
	public void onActivate() {
		removeReferences();
	}

	@Override
	public void onDeactivate() {
		restoreReferences();
	}
}
