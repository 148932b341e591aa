/*
 * Ways a move action can set a position: no move, fixed, offset, from the current or starting
 * cursor, calculated, or pinned to centre, beginning or end. Each has a label for its text form.
 */
package com.synezo.evc.model.events;

public enum MoveActionValueType implements ActionValue {
	NO_MOVE("noMove"),
	FIXED("fixed"),
	OFFSET("offset"),
	CURSOR_CURRENT("cursor_current"),
	CURSOR_START("cursor_start"),
	CALCULATED("calculated"),
	PIN_CENTER("pin_center"),
	PIN_BEGINNING("pin_beginning"),
	PIN_END("pin_end");
	
	private String label;
	
	private MoveActionValueType(String label){
		this.label = label;
	}
	
	@Override
	public String toString(){
		return this.label;
	}
	
	/**
	 * Exact label match, so "pin_center" gives PIN_CENTER and any unknown string gives null.
	 */
	public static MoveActionValueType getActionValueType(String type){
		for(MoveActionValueType eat : MoveActionValueType.values()){
			if(eat.toString().equals(type)){
				return eat;
			}
		}
		return null;
	}
}
