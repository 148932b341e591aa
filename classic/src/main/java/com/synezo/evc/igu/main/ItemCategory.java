package com.synezo.evc.igu.main;

import java.util.Arrays;
import java.util.List;

/**
 * Each category lists the fill types it offers. BACKGROUND_COMPO omits TRANSPARENT, and only
 * BORDER offers NO_BORDER.
 */
public enum ItemCategory {

	BACKGROUND(Arrays.asList(FillType.COLOR, FillType.TRANSPARENT, FillType.GRADIENT)),
	BACKGROUND_COMPO(Arrays.asList(FillType.COLOR, FillType.GRADIENT)),
	BORDER(Arrays.asList(FillType.COLOR, FillType.NO_BORDER)),
	TEXT(Arrays.asList(FillType.COLOR)),
	DEFAULT(Arrays.asList(FillType.COLOR));
	
	
	private List<FillType> fillTypes;

	private ItemCategory(List<FillType> possibleFillTypes){
		fillTypes = possibleFillTypes;
	}
	
	/**
	 * Returns the List of possible Fills for the current ItemType
	 * 
	 * @return List<FillType>
	 */
	public List<FillType> getListSpecificItems(){
		// Returns the shared fixed-size list from Arrays.asList. Calling add or remove on it
		// throws, and set changes it for every user.
		return fillTypes;
	}
	

	/**
	 * Checks if a specific Fill Type can be showed as an option
	 * 
	 * @param fillType 
	 * @return boolean
	 */
	public boolean canCreateSpecificItem(FillType fillType) {
		// A null fillType is never contained, so this returns false.
		if(fillTypes.contains(fillType)){
			return true;
		}else {
			return false;
		}
	}
}
