/*
 * Plain data holder that ties a text and an optional label to a Page under a Long id. The
 * constructor sets id, page and text, and label stays null until setLabel is called.
 */
package com.synezo.usernote.model;

public class Annotation {

	Long id;
	Page page;
	String text;
	String label;

	public Annotation(Long id, Page page, String text) {
		this.id = id;
		this.page = page;
		this.text = text;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
