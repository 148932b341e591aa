/*
 * Rotation value modes to, by and calculated, each written as its lowercase label.
 */
package com.synezo.evc.model.events;

public enum RotateActionValueType implements ActionValue {
	TO("to"),
	BY("by"),
	CALCULATED("calculated");

	private String label;
	
	private RotateActionValueType(String label){
		this.label = label;
	}

	@Override
	public String toString(){
		return this.label;
	}

	/**
	 * Exact, case-sensitive label lookup: "by" gives BY, and an unknown label gives null.
	 */
	public static RotateActionValueType getActionValueType(String type){
		for(RotateActionValueType eat : RotateActionValueType.values()){
			if(eat.toString().equals(type)){
				return eat;
			}
		}
		return null;
	}
}
