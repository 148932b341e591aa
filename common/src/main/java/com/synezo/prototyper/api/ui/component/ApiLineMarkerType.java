/*
 * Line-end marker kinds, each tied to a lowercase name used for lookup.
 */
package com.synezo.prototyper.api.ui.component;

/**
 * The possible types of markers of {@link ILine}.
 */
public enum ApiLineMarkerType {
	
	NONE("none"),
	
	BLOCK("block"),

	OPEN("open"),
	
	CLASSIC("classic");
	
	String name;
	
	private ApiLineMarkerType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Exact, case-sensitive match on that name; "Block" or null gives null rather than BLOCK.
	 */
	public static ApiLineMarkerType getMarkerType(String functionTypeName) {
		for (ApiLineMarkerType current : values()) {
			if (current.getName().equals(functionTypeName))
				return current;
		}
		
		return null;
	}
}
