/*
 * Lists the text input kinds by id; getFromId finds a kind from its id.
 */
package com.synezo.evc.model.actions;

/**
 * The kinds of text input.
 */
public enum InputTextType {
	
	TEXT ("text"),
	NUMBER ("number"),
	EMAIL ("email"),
	URL ("url"),
	PASSWORD ("password"),
	TEXTAREA("textarea");
    
    String id;
    
    InputTextType(String id){
        this.id = id;
    }
    
    public String getId(){
        return id;
    }
    
    /**
     * Case is ignored, so "EMAIL" gives EMAIL; an id matching none gives null, and a null id
     * throws.
     */
    public static InputTextType getFromId(String id){
        for ( InputTextType r : InputTextType.values() ){
            if ( id.equalsIgnoreCase( r.getId() ) ){
                return r;
            }
        }
        
        return null;
    }
}
