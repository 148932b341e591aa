/*
 * Holds the current key modifier in an observable property that starts at NONE, and reset returns
 * it to NONE. setModifier also reports each non-null value to GefContext as the focused part, as
 * "KEY MOD - " followed by the value name.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.gef.GefContext;

import javafx.beans.property.SimpleObjectProperty;

public class KeyModifierModel {
	
	public enum KeyModifierType {
		CLONE,
		MOVE_ONE_AXIS,
		INSERT,
		NONE
	}
	
	private SimpleObjectProperty<KeyModifierType> modifier = new SimpleObjectProperty<KeyModifierType>(KeyModifierType.NONE);
	
	public void setModifier(KeyModifierType value){
		if(value != null)
			GefContext.getInstance().setFocusedPart("KEY MOD - " + value.toString());
		modifier.set(value);
	}
	
	public KeyModifierType getModifier(){
		return modifier.get();
	}
	
	public SimpleObjectProperty<KeyModifierType> modifierProperty(){
		return modifier;
	}
	
	public void reset(){
		modifier.set(KeyModifierType.NONE);
	}

}
