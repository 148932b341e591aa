package com.synezo.evc.model.events;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * A {@link EventCase} of a drag end event: its blocks run when the dragged element is dropped on
 * its drop target (any place when the target is null).
 */
public class DropEventCase extends EventCase {

	private GraphicalLook dropTarget;

	/**
	 * Creates a case for a drop target, optionally with one empty block.
	 * @param dropTarget (GraphicalLook) The target, or null
	 * @param createDefaultBlock (boolean)
	 */
	public DropEventCase(GraphicalLook dropTarget, boolean createDefaultBlock) {
		super(createDefaultBlock);
		this.dropTarget = dropTarget;
	}

	public GraphicalLook getDropTarget() {
		return dropTarget;
	}

	public void setDropTarget(GraphicalLook dropTarget) {
		this.dropTarget = dropTarget;
	}

	@Override
	public EventCase getClone() {
		DropEventCase clon = new DropEventCase(dropTarget, false);
		clon.setDescription(this.getDescription());
		for (EventBlock current : this.getBlocks()) {
			clon.addBlock(current.copy());
		}
		return clon;
	}

	@Override
	public EventCaseType getCaseType() {
		return EventCaseType.DROP;
	}
}
