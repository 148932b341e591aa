package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public abstract class BlockItem extends ModelElement 
{	
	private EventBlock parentBlock;
	protected EventBlock removedFrom;
	protected Integer removedIndex;
	
	public EventBlock getBlock() 
	{
		return parentBlock;
	}

	public void setBlock(EventBlock block) 
	{
		this.parentBlock = block;
	}

	public abstract BlockItem copy();
	
	/**
	 *  Removes this item from its block, storing that block and the item's index so that it can be reinserted.
	 */	
	public void detach()
	{
		if (parentBlock != null) {
			removedFrom = parentBlock;
			removedIndex = parentBlock.getItems().indexOf(this);
			parentBlock.removeItem(this);
		}
		this.onActivate();
	}
	
	/**
	 * Removes this item from its block.
	 */
	public void remove()
	{
		if (parentBlock != null) {
			parentBlock.removeItem(this);
		}
		this.onActivate();
	}
	

	
	/*
	 * Reinserts this item into the block and at the index it was detached from.
	 */
	public void reinsert() 
	{
		if (removedFrom != null) {
			this.onDeactivate();
			removedFrom.restoreToPreviousCase();
			removedFrom.insertItem(this, removedIndex.intValue());
			removedFrom = null;
		}
	}

	public EventBlock getRemovedFrom() 
	{
		return removedFrom;
	}
	
	@Override
	public Object getReferenced()
	{
		return this.copy();
	}
	
	@Override
	public String getId() 
	{
		return null;
	}

	public abstract List<AbstractExpressionItem> getExpressionItems(); 
	
	public void onActivate(){}
	public void onDeactivate(){}	
}
