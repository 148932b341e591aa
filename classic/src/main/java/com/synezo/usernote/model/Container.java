/*
 * Generic parent of ChildItem subclasses of type C, holding an id, a name, one Annotation and a
 * list of children that setChildren replaces by reference.
 */
package com.synezo.usernote.model;

import java.util.List;

public class Container<C extends ChildItem> {
	protected Long id;
	protected String name;
	protected Annotation annotation;

	protected List<C> children;

	public Long getId() {
		return id;
	}


	public String getName() {
		return name;
	}


	public List<C> getChildren() {
		return children;
	}


	public void setId(Long id) {
		this.id = id;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setChildren(List<C> children) {
		this.children = children;
	}
	
	/**
	 * Appends to whatever list is current. This class creates no list of its own, so addChild
	 * throws NullPointerException until a list exists, as Notebook's constructors provide.
	 */
	public void addChild(C child){
		this.children.add(child);
	}


	public Annotation getAnnotation() {
		return annotation;
	}


	public void setAnnotation(Annotation annotation) {
		this.annotation = annotation;
	}
}
