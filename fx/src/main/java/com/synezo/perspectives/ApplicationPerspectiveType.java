/*
 * Lists the perspective types, each with a display label. findByName scans every constant for an
 * exact, case-sensitive label match and returns null when nothing matches.
 */
package com.synezo.perspectives;

/**
 * The Enum ApplicationPerspectiveType.
 *
 */
public enum ApplicationPerspectiveType{
	STANDARD("Standard"),
	PROFESSIONAL("Professional"),
	ENTERPRISE("Enterprise"),
	FREE("Free"),
	TRIAL("Trial");

	String label;

	private ApplicationPerspectiveType(String label) {
		this.label = label;
	}

	public String getName() {
		return label;
	}

	public static ApplicationPerspectiveType findByName(String name) {
		for(ApplicationPerspectiveType perspective : values()){
			if(perspective.getName().equals(name)){
				return perspective;
			}
		}
		return null;
	}
}
