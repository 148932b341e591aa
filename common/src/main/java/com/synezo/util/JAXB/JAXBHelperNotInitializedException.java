/*
 * Unchecked exception thrown when marshal or unmarshal runs before any JAXB context has been set.
 */
package com.synezo.util.JAXB;

public class JAXBHelperNotInitializedException extends RuntimeException {

	private static final long serialVersionUID = 7608449070438720037L;

	public JAXBHelperNotInitializedException(String message){
		super(message);
	}
}
