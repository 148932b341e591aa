/*
 * Defines the contract for objects that report a model component type, and the enum of those
 * types. This list has more constants than the ILnFComponent enum, for example containers, form
 * inputs, screens, variables and folders. Each constant keeps a lowercase label that toString
 * returns. Parsing from text matches the constant name in upper case, not the label.
 */
package com.synezo.evc.model;

import java.util.Locale;

public interface IModelComponent {

	ModelComponentType getModelComponentType();
	
	public enum ModelComponentType {
    	NONE ("none"),
    	RICHTEXT ("richtext"),
    	TEXT_RANGE ("textrange"),
    	IMAGE ("image"),
    	TABLE ("table"),
        TEXT_TABLE ("textTable"),
    	CELL ("cell"),
    	TEXT_CELL ("textCell"),
    	LABEL ("label"),
    	RECTANGLE ("rectangle"),
    	ELLIPSE ("ellipse"), 
    	LAYEREDCONTAINER ("layeredcontainer"),
    	TAB ("tab"),
    	HORIZONTALLINE	("horizontalline"),
    	VERTICALLINE ("verticalline"),
    	INPUTTEXT("inputtext"),
    	PASSWORD ("password"),
    	TEXTAREA ("textarea"),
    	CHECKBOX ("checkbox"), 
    	RADIOBUTTON ("radiobutton"),   
	    INPUTDATE ("inputdate"),       
	    INPUTTIME ("inputtime"),   
	    INPUTFILE ("inputfile"),       
    	DROPDOWN ("dropdown"),    
    	SELECTIONLIST ("selectionlist"),   
    	RADIOBUTTONLIST ("radiobuttonlist"),
    	MULTISELECTIONLIST ("multiselectionlist"), 
    	CHECKBOXLIST ("checkboxlist"), 
    	BUTTON ("button"),
    	TREE("tree"),
    	TREENODE("treenode"),    	
    	MENU("menu"),
    	MENUITEM("menuitem"),
	    IMAGEMAP("imagemap"),
    	DATAGRID("datagrid"),
    	DATALIST ("datalist"),
    	ROW ("row"),
        ROWCELL ("rowcell"),
        ROWCELLINSTANCE ("rowcellinstance"),
	    ROWINSTANCE ("rowinstance"),
    	SUMMARY ("summary"),
    	INDEX ("index"),
        HTML ("html"),
        URL ("url"),
    	DOCUMENT ("document"),
    	FLASH ("flash"),
        WEBSITE ("website"),
    	SCREEN("screen"),
    	TEMPLATE("template"),
    	MASTER("master"),
    	CUSTOMCOMPONENTITEM ("customcomponentitem"),
    	VARIABLE ("variable"),
    	GROUPCONTAINER("groupcontainer"),
    	BUSINESSOBJECT ("businessobject"),
    	OBJECTATTRIBUTE ("objectattribute"),
    	ITEMGROUP ("itemgroup"),
	    TABLELINE ("tableline"),
    	ABSTRACTFOLDER ("abstractfolder"),
    	CANVASFOLDER ("canvasfolder"),
    	ROOTCOMPONENT ("rootcomponent")
	    ;
	    
	    /**
	     * The label set here is what toString yields, so any text written from toString uses these
	     * labels rather than the constant names.
	     */
	    ModelComponentType(String name) { 
	    	this.name = name; 
	    }
	 
	    @Override
	    public String toString() { 
	    	return name; 
	    }
	 
	    /**
	     * Parsing uppercases with Locale.ENGLISH so the result does not depend on the default
	     * locale, then calls valueOf. A label such as "textrange" becomes TEXTRANGE, which matches
	     * no constant (TEXT_RANGE has an underscore), so valueOf throws IllegalArgumentException;
	     * null input throws NullPointerException.
	     */
	    public static ModelComponentType getModelComponentType(String value) {
	    	return valueOf(value.toUpperCase(Locale.ENGLISH));
	    }
	    
	    private String name="";
	}
}
