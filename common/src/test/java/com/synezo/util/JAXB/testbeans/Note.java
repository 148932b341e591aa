package com.synezo.util.JAXB.testbeans;

import javax.xml.bind.annotation.XmlRootElement;

/** Test data: a small JAXB bean. */
@XmlRootElement(name = "note")
public class Note {
	public String title;
	public int count;
}
