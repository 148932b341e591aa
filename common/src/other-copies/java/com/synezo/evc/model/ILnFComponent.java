/*
 * Defines the contract for objects that report an ILnFComponent type, and the enum of those types.
 * Each constant carries a lowercase label that toString returns. A string is turned back into a
 * constant by matching the constant name, not the label.
 */
package com.synezo.evc.model;

import java.util.Locale;

public interface ILnFComponent {

	LnFComponentType getLnFComponentType();
	
	public enum LnFComponentType {
    	NONE ("none"),
    	RICHTEXT ("richtext"),
    	IMAGE ("image"),
    	TABLE ("table"),
        CELL ("cell"),
        TEXT_TABLE ("textTable"),
    	TEXT_CELL ("textCell"),
    	LABEL ("label"),
    	RECTANGLE ("rectangle"),
    	ELLIPSE ("ellipse"),  
    	HORIZONTALLINE	("horizontalline"),
    	VERTICALLINE ("verticalline"),
    	INPUTTEXT("inputtext"),
    	TEXTAREA ("textarea"),
    	RADIOBUTTON ("radiobutton"),
    	SELECTIONLIST ("selectionlist"),
    	BUTTON ("button"),
    	TREE("tree"),
    	TREENODE("treenode"),
    	MENU("menu"),
    	MENUITEM("menuitem"),
	    IMAGEMAP("imagemap"),
    	DATALIST ("datalist"),
    	ROW ("row"),
        ROWCELL ("rowcell"),
        HEADERCELL ("headercell"),
    	SUMMARY ("summary"),
    	INDEX ("index"),
        HTML ("html"),
        URL ("url"),
    	DOCUMENT ("document"),
    	FLASH ("flash"),
        WEBSITE ("website"),
        TEXT_HEADER ("textheader"),
        TEXT_ROW ("textrow")
	    ;
	    
	    /**
	     * Field initializers run before this body, so the "" default on the name field is always
	     * replaced by the label given here.
	     */
	    LnFComponentType(String name) { 
	    	this.name = name; 
	    }
	 
	    @Override
	    public String toString() { 
	    	return name; 
	    }
	    
	    /**
	     * Uppercasing with Locale.ENGLISH keeps the mapping from changing with the default locale.
	     * Lookup goes by constant name: "image" or "Image" gives IMAGE. "textTable" becomes
	     * TEXTTABLE, which matches no constant, so valueOf throws IllegalArgumentException; null
	     * input throws NullPointerException.
	     */
	    public static LnFComponentType getLnFComponentType(String value) {
	    	return valueOf(value.toUpperCase(Locale.ENGLISH));
	    }
	    
	    private String name="";
	}
}
