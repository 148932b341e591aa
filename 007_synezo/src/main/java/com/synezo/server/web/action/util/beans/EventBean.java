package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Something that happened on a project: the matching bean for MEvent.
 */
@XmlRootElement(name = "event")
public class EventBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String type;
	private String author;

	public EventBean() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
