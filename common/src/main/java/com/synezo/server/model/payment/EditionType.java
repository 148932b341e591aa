/*
 * Lists the product editions, with checks for three of them, a lenient lookup by name and a label
 * list for selection menus.
 */
package com.synezo.server.model.payment;

import java.util.ArrayList;
import java.util.List;

public enum EditionType {
	FREE, TRIAL, STANDARD, PROFESSIONAL, ENTERPRISE;

	public boolean isStandard() {
		return this.equals(STANDARD);
	}

	public boolean isProfessional() {
		return this.equals(PROFESSIONAL);
	}
	
	public boolean isEnterprise () {
		return this.equals(ENTERPRISE);
	}
	
	/**
	 * Matching ignores case; a null or unknown value falls back to STANDARD, so "trial" gives
	 * TRIAL and "gold" gives STANDARD.
	 */
	public static EditionType getTypeFromString(String value) {
		EditionType type = STANDARD;
		EditionType[] types = EditionType.values();
		for( EditionType eType : types ) {
			if ( value != null && eType.name().toLowerCase().equals(value.toLowerCase())) {
				return eType;
			}
		}		
		return type;
	}

	/**
	 * The "All editions" label comes first, then each edition name in declaration order.
	 */
	public static String[] valuesPlusAll() {
		
		List<String> list = new ArrayList<String>();
		list.add("All editions");

		for(EditionType e: values()) {
			list.add(e.toString());
		}
		
		return list.toArray(new String[0]);
	}

}
