/*
 * Abstract creation policy for drags onto a layout: subclasses implement create for a
 * CreationModel, and callers set the click count, lock and constraint flags through setters before
 * it runs. The enter, exit, drag-leave and reset hooks do nothing by default, canDrop accepts
 * every drop and getDropType reports the creation tool.
 */
package com.synezo.evc.gef.policies;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.policies.LayoutCreationPolicy;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import javafx.scene.input.MouseDragEvent;

public abstract class DragPolicy extends LayoutCreationPolicy {
	
	CanvasComponentModel handler;
	
	protected int clickCount;
	
	protected boolean locked;
	
	protected boolean constrained;

	public abstract void create(CreationModel creationModel);

	public void onEnter() {
	}

	public void onExit() {
	}

	public void onDragLeave() {
	}
	
	public void reset() {
	}

	/**
	 * The default accepts any creation model at any drop location; subclasses override this to
	 * refuse a drop.
	 */
	public boolean canDrop(CreationModel creationModel, MouseDragEvent dropLocation) {
		return true;
	};
	
	public ToolType getDropType() {
		return ToolType.CREATION_TOOL;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setConstrained(boolean constrained) {
		this.constrained = constrained;
	}
}
