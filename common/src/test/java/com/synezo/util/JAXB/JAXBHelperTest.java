/*
 * Tests JAXBJimHelper with the one-class package testbeans: a bean round trip, init on a package
 * that cannot load, null results for bad input, and the exception thrown before any init. The
 * context is a static shared across tests, so each test calls init itself, and the uninitialized
 * test restores it in finally.
 */
package com.synezo.util.JAXB;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.synezo.util.JAXB.testbeans.Note;

class JAXBHelperTest {

	/**
	 * Package holding Note, used by every init in these tests.
	 */
	private static final String BEANS = "com.synezo.util.JAXB.testbeans";

	/** Lets the test put the shared context back to its state before any init. */
	private static class Uninitialized extends AbstractJAXBHelper {
		/**
		 * Sets the inherited static context field back to null.
		 */
		static void reset() {
			context = null;
		}
	}

	private static Note note(String title, int count) {
		Note n = new Note();
		n.title = title;
		n.count = count;
		return n;
	}

	@Test
	void marshalsAndUnmarshalsABean() {
		JAXBJimHelper.init(BEANS, Note.class.getClassLoader());

		// Non-ASCII characters check that the text survives marshalling unchanged.
		String xml = JAXBJimHelper.marshal(note("Señal €", 3));
		Note back = JAXBJimHelper.unmarshal(xml);

		assertTrue(xml.contains("<note>"));
		assertEquals("Señal €", back.title);
		assertEquals(3, back.count);
	}

	@Test
	void aFailedInitKeepsThePreviousContext() {
		JAXBJimHelper.init(BEANS);
		// The failed init leaves the context from the first init in place.
		JAXBJimHelper.init("com.synezo.no.such.beans");

		assertNotNull(JAXBJimHelper.getContext());
		assertNotNull(JAXBJimHelper.marshal(note("kept", 1)));
	}

	@Test
	void unparsableOrDtdContentGivesNull() {
		JAXBJimHelper.init(BEANS);

		assertNull(JAXBJimHelper.unmarshal("<note><title>open"));
		assertNull(JAXBJimHelper.unmarshal("<?xml version=\"1.0\"?><!DOCTYPE note [<!ENTITY e \"x\">]>"
				+ "<note><title>&e;</title></note>"));
		// An object of a class the context does not know cannot be marshalled.
		assertNull(JAXBJimHelper.marshal(new Object()));
	}

	@Test
	void withoutInitMarshalAndUnmarshalThrow() {
		// init is called again in finally because later tests share the static context.
		Uninitialized.reset();
		try {
			assertThrows(JAXBHelperNotInitializedException.class, () -> JAXBJimHelper.marshal(note("x", 0)));
			assertThrows(JAXBHelperNotInitializedException.class, () -> JAXBJimHelper.unmarshal("<note/>"));
		} finally {
			JAXBJimHelper.init(BEANS);
		}
	}
}
