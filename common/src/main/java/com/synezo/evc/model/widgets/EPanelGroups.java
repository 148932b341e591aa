/*
 * Names the palette groups: each constant carries the string that toString returns and a key
 * looked up in the locale.Operations bundle when getLocale is called.
 */
package com.synezo.evc.model.widgets;

import java.util.ResourceBundle;

import locale.SXDLocale;

public enum EPanelGroups {
	//label, name of locale	
	STATIC_INFORMATION("static information","staticInformation"), 
    INFORMATION_ENTRY("information entry","InformationEntry"), 
    CONTAINERS("containers","containers"), 
    OPTION_SELECTION("option selection","OptionSelection"),
    NAVIGATION_COMPONENTS("navigation components","NavigationComponents"),	
    LIST_COMPONENTS("list components", "ListComponents"),
    FIGURE("figures", "Figures"), 
    SWT_WIDGET("swt widget", "SWTWidgets"),
    CREATE_ELEMENTS("create elements","CreateElements"),
    /**
     * MY_WIDGETS and DEFAULT_GROUP reuse CREATE_ELEMENTS' key, so all three show the same
     * localized label.
     */
    MY_WIDGETS("my_widgets","CreateElements"),
    DEFAULT_GROUP("default group","CreateElements");
    
	/**
	 * Loaded once at enum initialization with the locale current then.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	private String displayName;	
	private String localeKey;
	
	/** Constructor privado de la enumeración con el nombre que tendra cada panel */	
	private EPanelGroups(String name, String locale){
		this.displayName=name;		
		this.localeKey=locale;
	}
	
	@Override
	public String toString() {
		return displayName;
	}
	
	/**
	 * Throws MissingResourceException when the bundle lacks the key.
	 */
	public String getLocale(){
		return bundle.getString(localeKey);
	}
	
	/**
	 * Returns locale key
	 * @return locale key
	 */
	public String getLocaleKey() {
		return localeKey;
	}

}
