/*
 * Base for items held in a Container, with an id, a name and a link to the owning container. All
 * three are null until set, since this class has no constructor that fills them.
 */
package com.synezo.usernote.model;

public class ChildItem {
	protected Long id;
	protected String name;
	protected Container container;
	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Container getContainer() {
		return container;
	}
	public void setContainer(Container container) {
		this.container = container;
	}
}
