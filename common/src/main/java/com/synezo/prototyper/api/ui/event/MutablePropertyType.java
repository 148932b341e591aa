package com.synezo.prototyper.api.ui.event;

public enum MutablePropertyType {

	/**
	 * If the target component has a changeable value, this is it.
	 */
	VALUE,

	/**
	 * If the target component has a file, this is it.
	 */
	FILE,
    
    /**
	 * If the target component has a changeable selected value, this is it.
	 */
	SELECTED_VALUE,
    
    /**
	 * If the target component has a changeable X position, this is it.
	 */
	POSITION_X,
    
    /**
	 * If the target component has a changeable Y position, this is it.
	 */
	POSITION_Y,

	/**
	 * If the target component has a changeable absolute X position, this is it.
	 */
	POSITION_ABSOLUTE_X,

	/**
	 * If the target component has a changeable absolute Y position, this is it.
	 */
	POSITION_ABSOLUTE_Y,

    
    /**
	 * If the target component has a changeable width, this is it.
	 */
	WIDTH,
    
    /**
	 * If the target component has a changeable height, this is it.
	 */
	HEIGHT,
    
    /**
	 * If the target component has a changeable angle, this is it.
	 */
	ANGLE,

	/**
	 * If the target component has a changeable visible, this is it.
	 */
	VISIBLE,

	/**
	 * Area
	 */
	AREA;

    /**
     * Compares against toString(), which is the constant name unless overridden. The comparison is
     * case-sensitive: "VALUE" matches, "value" returns null. Unknown or null input returns null
     * rather than throwing as valueOf does.
     */
    public static MutablePropertyType getMutableType(String string) {
    	   for (MutablePropertyType currentMutable: MutablePropertyType.values()) {
    	      if (currentMutable.toString().equals(string)) {
    	         return currentMutable;
    	      }
    	   }
    	   return null;
    }
    	    	
}
