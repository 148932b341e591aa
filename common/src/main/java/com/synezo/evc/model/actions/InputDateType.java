/*
 * Lists the date input kinds, each with an id and a default format pattern; getFromId finds a kind
 * by its id.
 */
package com.synezo.evc.model.actions;

/**
 * The kinds of date input, each with its default format.
 */
public enum InputDateType {
	
	DATE ("date", "MM/dd/yyyy"),
	TIME ("time", "hh:mm a"),
	DATETIME ("date & time", "MM/dd/yyyy hh:mm a");
    
    String id;
    String defaultFormat;
    
    InputDateType(String id, String defaultFormat){
        this.id = id;
        this.defaultFormat = defaultFormat;
    }
    
    public String getId(){
        return id;
    }
    
    public String getDefaultFormat() {
		return defaultFormat;
	}
    
    /**
     * Case is ignored, so "Date & Time" gives DATETIME; an unknown id gives null, and a null id
     * throws.
     */
    public static InputDateType getFromId(String id){
        for ( InputDateType r : InputDateType.values() ){
            if ( id.equalsIgnoreCase( r.getId() ) ){
                return r;
            }
        }
        
        return null;
    }
}
