/*
 * Converts JAXB-bound objects to and from UTF-8 XML strings using one shared static context. A
 * subclass or caller must first call an init overload, which builds the context from a package
 * name. Until then, marshal and unmarshal throw the not-initialized exception. Both conversions
 * log a JAXB or encoding failure and return null instead of throwing.
 */
package com.synezo.util.JAXB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/**
 * Contiene los metodos utiles para hacer marshaling/unmashaling de objetos JAXB 
 * (java--xml binding)
 */
public class AbstractJAXBHelper {

	/**
	 * Shared by every subclass; each successful init call replaces it, so the last package
	 * initialized wins.
	 */
	protected static JAXBContext context;

	private static final Logger log = Logger.getLogger(AbstractJAXBHelper.class);

	
	public synchronized static void init(String packageName){
		try {
			
			context = JAXBContext.newInstance(packageName);
		} catch (JAXBException e) {
			// A failed init leaves any earlier context in place; if there was none, later calls
			// throw.
			log.fatal("Can't instantiate JAXB context", e);
		}
	}
	
	public synchronized static void init(String packageName, ClassLoader loader){
		try {
			
			context = JAXBContext.newInstance(packageName, loader);
		} catch (JAXBException e) {
			log.fatal("Can't instantiate JAXB context", e);
		}
	}

	public static String marshal(Object sh) {
		
		if (context == null)
			throw new JAXBHelperNotInitializedException("Tried to use marshal object of type '" + sh.getClass().getName() +  "' but context is not initialized.");
	
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Marshaller m = context.createMarshaller();
			m.marshal(sh, baos);
			// Decodes the bytes as UTF-8, which matches the marshaller's default output encoding.
			return baos.toString("UTF-8");
		} catch (JAXBException e) {
			log.error("Error marshalling object of type: " + sh.getClass().getName(),
					e);
		} catch (UnsupportedEncodingException e) {
			log.error(null, e);
		} 
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T unmarshal(String contents) {
		
		if (context == null)
			throw new JAXBHelperNotInitializedException("Tried to use unmarshal but context is not initialized. Contents was: " + contents);
		
		try {
			InputStream is = new ByteArrayInputStream(
					contents.getBytes("UTF-8"));
			Unmarshaller u = context.createUnmarshaller();
			// The cast is unchecked here, so a mismatched T fails with ClassCastException at the
			// caller's assignment.
			return (T) u.unmarshal(is);
		} catch (JAXBException e) {
			log.error("Error unmarshalling: " + contents, e);
		} catch (UnsupportedEncodingException e) {
			log.error(null, e);
		}
		return null;
	}
	
	/**
	 * Devuelve el <code> JAXBContext </code> utilizado por el helper
	 * @return El context de JAXB
	 */
	public static JAXBContext getContext(){
		
		return context;
	}

	
}
