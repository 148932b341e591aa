package com.synezo.util.JAXB;

/**
 * Helper de JAXB inicializado con el paquete JAXB
 * de este proyecto
 */
public class JAXBJimHelper extends AbstractJAXBHelper {

	static{
		
		// Sets the parent's shared context once, when this class initializes.
		init("com.synezo.server.util");
	}
	
	protected JAXBJimHelper() {
		
	}
}
