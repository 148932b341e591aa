/*
 * Subclass that only inherits the shared static JAXB context and helpers.
 */
package com.synezo.util.JAXB;

public class JAXBJimHelper extends AbstractJAXBHelper{
    
	protected JAXBJimHelper(){
		
	}
}
