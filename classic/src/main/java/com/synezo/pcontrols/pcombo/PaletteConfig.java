/*
 * Names each palette variant and lists the optional item kinds it may offer. canCreateSpecificItem
 * reports whether a given kind is in that list.
 */
package com.synezo.pcontrols.pcombo;

import java.util.Arrays;
import java.util.List;

public enum PaletteConfig {
    /**
     * Each list comes from Arrays.asList, so it has a fixed size: add or remove throws
     * UnsupportedOperationException. Because getListSpecificItems returns the list itself, a set
     * call would alter the constant for every caller.
     */
    BACKGROUND(Arrays.asList(PaletteItemType.COLOR, PaletteItemType.TRANSPARENT, PaletteItemType.GRADIENT)),
    BACKGROUND_COMPO(Arrays.asList(PaletteItemType.COLOR, PaletteItemType.GRADIENT)),
    BORDER(Arrays.asList(PaletteItemType.COLOR, PaletteItemType.TRANSPARENT)),
    /**
     * TEXT and DEFAULT hold the same single kind, so they answer every check alike.
     */
    TEXT(Arrays.asList(PaletteItemType.COLOR)),
    DEFAULT(Arrays.asList(PaletteItemType.COLOR)),
    DEFAULT_NO_EYEDROP(Arrays.asList(PaletteItemType.COLOR, PaletteItemType.NOEYEDROPPER)),
    BACKGROUND_NO_EYEDROP(Arrays.asList(PaletteItemType.COLOR, PaletteItemType.TRANSPARENT, PaletteItemType.GRADIENT, PaletteItemType.NOEYEDROPPER)),
    BACKGROUND_COMPO_NO_EYEDROP(Arrays.asList(PaletteItemType.COLOR, PaletteItemType.GRADIENT, PaletteItemType.NOEYEDROPPER)),
    SCENARIOS_BACKGROUND(Arrays.asList(PaletteItemType.COLOR, PaletteItemType.TRANSPARENT, PaletteItemType.NOEYEDROPPER));
    
    private List<PaletteItemType> specificItems;    
    
    PaletteConfig(List<PaletteItemType> specificItems) {
        this.specificItems = specificItems;
    }
    
    public List<PaletteItemType> getListSpecificItems(){
        return specificItems;
    }
    
    /**
     * Membership test. For example, BORDER allows TRANSPARENT but not GRADIENT, so
     * BORDER.canCreateSpecificItem(GRADIENT) returns false.
     */
    public boolean canCreateSpecificItem(PaletteItemType item){
        if(specificItems.contains(item)){
            return true;
        }
        return false;
    }
}
