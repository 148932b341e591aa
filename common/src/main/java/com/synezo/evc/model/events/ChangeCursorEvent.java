/*
 * An event action that carries only a cursor type. It targets no model elements and accepts none.
 * Two such actions match when their cursor types are the same value. The type reaches both the
 * editor model and the public API through getApiCursorType.
 */
package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.event.action.CursorEventType;
import com.synezo.prototyper.api.ui.event.action.IChangeCursor;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public class ChangeCursorEvent extends EventAction implements IChangeCursor {

	private CursorEventType cursorType;
	
	public ChangeCursorEvent(CursorEventType type){
		cursorType = type;
	}
	
	@Override
	public EventAction copy() {
		return new ChangeCursorEvent(cursorType);
	}

	@Override
	public List<ModelElement> getTargets() {
		// A fresh empty list comes back on each call, so a caller that adds to it changes nothing
		// in this action.
		return new ArrayList<ModelElement>();
	}

	@Override
	public void setTargets(List<ModelElement> listElements) {}

	@Override
	public boolean isSameAs(EventAction action) {
		// Any other action type, including null, fails the instanceof test and gives false.
		if (!(action instanceof ChangeCursorEvent)) 
			return false;
		ChangeCursorEvent typedEvent = (ChangeCursorEvent)action;
		// The two types are compared with ==, so the match is by identity of the type value.
		return this.cursorType == typedEvent.cursorType;
	}
	
	@Override
	public boolean accepts(ModelElement element) {
		return false;
	}
	
	public boolean isSameCursor(ChangeCursorEvent event){
		return this.cursorType == event.cursorType;
	}

	public CursorEventType getCursorType() {
		return cursorType;
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.CHANGE_CURSOR;
	}

	@Override
	public CursorEventType getApiCursorType() {
		return cursorType;
	}

	/** The cursor set by this action (getCursorType). */
	public CursorEventType a() {
		return getCursorType();
	}
}
