/*
 * Resize modes for an action, each with the text label toString returns.
 */
package com.synezo.evc.model.events;

public enum ResizeActionValueType implements ActionValue{
	NO_RESIZE("noResize"),
	FIXED("fixed"),
	PERCENTAGE("percentage"),
	CALCULATED("calculated");
	
	private String label;
	
	private ResizeActionValueType(String label){
		this.label = label;
	}
	
	@Override
	public String toString(){
		return this.label;
	}
	
	/**
	 * Tries an exact label match first, then reads "parentRelative" as PERCENTAGE; any other text,
	 * such as "auto", returns null.
	 */
	public static ResizeActionValueType getActionValueType(String type){
		for(ResizeActionValueType eat : ResizeActionValueType.values()){
			if(eat.toString().equals(type)){
				return eat;
			}
		}
		if(type.equals("parentRelative")){
			return ResizeActionValueType.PERCENTAGE;
		}
		return null;
	}
}
