package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Something that happened on a project: the matching bean for MEvent.
 */
@XmlRootElement(name = "event")
public class EventBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public EventBean() {
	}
}
