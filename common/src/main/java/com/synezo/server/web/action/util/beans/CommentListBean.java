/*
 * A list of comment beans that JAXB writes as a commentList root, with a revision number kept
 * alongside the entries.
 */
package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "commentList")
public class CommentListBean extends ArrayList<AbstractCommentBean>{

	private static final long serialVersionUID = 1L;
	
	private int revision;
	
	/**
	 * Returns the list itself so that JAXB writes each entry as a repeated comment element.
	 */
	@XmlElement(name = "comment")
	public List<AbstractCommentBean> getCommentBeans() {
		return this;
	}

	public int getRevision() {
		return revision;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}
}
