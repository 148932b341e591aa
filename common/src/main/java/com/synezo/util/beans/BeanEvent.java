package com.synezo.util.beans;

/**
 * An event sent by a bean to its listeners: the bean that sent it and the name of what happened.
 */
public class BeanEvent {

	private final Object source;
	private final String name;

	public BeanEvent(Object source, String name) {
		this.source = source;
		this.name = name;
	}

	public Object getSource() {
		return source;
	}

	public String getName() {
		return name;
	}
}
