/*
 * Converts objects to and from XML strings through one JAXB context held in a static field. One of
 * the init methods must run first to build that context from a package name; until then marshal
 * and unmarshal throw JAXBHelperNotInitializedException. Both conversions use UTF-8, log any JAXB,
 * stream or encoding failure and return null instead of throwing. Unmarshalling goes through a
 * StAX reader with DTD support and external entities switched off.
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
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractJAXBHelper{
	
	/**
	 * Static, so every subclass and caller shares it; each init call replaces it for all of them,
	 * and a failed init keeps the previous value, which is null if none was ever built.
	 */
	protected static JAXBContext context;

	
	private static final Logger log = 
		LogManager.getLogger(AbstractJAXBHelper.class);
	
	
	public static synchronized void init(String packageName){
		try {
			context = JAXBContext.newInstance(packageName);
		} catch (JAXBException e) {
			log.fatal("Can't instantiate JAXB context", e);
		}
	}
	
	public static synchronized void init(String packageName, ClassLoader loader){
		try {
			context = JAXBContext.newInstance(packageName, loader);
		} catch (JAXBException e) {
			log.fatal("Can't instantiate JAXB context", e);
		}
	}

	public static String marshal(Object object) {
		
		if (context == null){
			throw new JAXBHelperNotInitializedException("Tried to use marshal object of type '"+
					object.getClass().getName()+"' but context is not initialized.");
		}
		
		try{
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			Marshaller marshaller = context.createMarshaller();
			
			marshaller.marshal(object, baos);
			
			// The marshaller's default output encoding is UTF-8, so the bytes are decoded with the
			// same charset.
			return baos.toString("UTF-8");
			
		} catch (JAXBException e) {
			
			log.error("Error marshalling object of type: "+object.getClass().getName(), e);
		} catch (UnsupportedEncodingException e) {
			log.error("", e);
		}
		
		// Reached only after a logged failure, so callers must treat null as an error result.
		return null;
	}
	
	
	public static <T> T unmarshal(String contents) {
		
		if (context == null){
			throw new JAXBHelperNotInitializedException("Tried to use unmarshal but context is not initialized." +
					" Contents was: "+contents);
		}
		
		try {
			// A null contents string throws NullPointerException here, and it is not caught below.
			InputStream inputStream = 
				new ByteArrayInputStream(contents.getBytes("UTF-8"));
			
			// Parse through a reader that refuses DTDs and external entities
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader streamReader = inputFactory.createXMLStreamReader(inputStream);
			
			Unmarshaller unmarshaller = context.createUnmarshaller();
			
			// The cast is unchecked: a mismatch with the caller's T shows up as ClassCastException
			// at the call site, not here.
			return (T) unmarshaller.unmarshal(streamReader);
			
		} catch (JAXBException e) {
			
			log.error("Error unmarshalling: "+contents, e);
			
		} catch (XMLStreamException e) {
			
			log.error("Error unmarshalling: "+contents, e);
			
		} catch (UnsupportedEncodingException e) {
			log.error("", e);
		}
		
		return  null;
	}
	
	
	public static JAXBContext getContext(){
		return context;
	}
}
