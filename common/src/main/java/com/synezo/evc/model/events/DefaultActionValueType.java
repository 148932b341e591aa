/*
 * Two value kinds for an action, simple and calculated, each printed by toString as its lowercase
 * label.
 */
package com.synezo.evc.model.events;

public enum DefaultActionValueType implements ActionValue{
	SIMPLE("simple"),
	CALCULATED("calculated");
	
	private String label;
	
	private DefaultActionValueType(String label){
		this.label = label;
	}
	
	@Override
	public String toString(){
		return this.label;
	}
	
	/**
	 * Linear scan that matches the label exactly and case-sensitively: "calculated" gives
	 * CALCULATED, while "Calculated" or any unknown string gives null.
	 */
	public static DefaultActionValueType getActionValueType(String type){
		for(DefaultActionValueType eat : DefaultActionValueType.values()){
			if(eat.toString().equals(type)){
				return eat;
			}
		}
		return null;
	}
}
