/*
 * Pairs a name with a reflective Method. Both fields stay changeable through setters, and neither
 * is checked for null.
 */
package com.synezo.siteXmlDef.model;

import java.lang.reflect.Method;

public class NamedMethod {
	String name;
	Method method;
	public NamedMethod(String name, Method method) {
		super();
		this.name = name;
		this.method = method;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Method getMethod() {
		return method;
	}
	public void setMethod(Method method) {
		this.method = method;
	} 
	
	

}
