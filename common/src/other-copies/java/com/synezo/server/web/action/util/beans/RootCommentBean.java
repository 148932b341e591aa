/*
 * Adds the canvas id, element id and canvas URL of a comment to CommentBean. The constructor
 * passes every other argument unchanged to the CommentBean constructor.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MUser;

import java.util.Date;

public class RootCommentBean extends CommentBean {
	
	protected String canvasID;
	protected String elementID;	
	protected String canvasURL;
	
	public RootCommentBean(String canvasID, String elementID, String canvasURL, String author, Long code, Date date, String content, String fileName, Long parentCode, boolean isRead, MUser authorUserInfo){
		super(author, code, date, content, fileName, parentCode, isRead, authorUserInfo);
		this.canvasID = canvasID;
		this.elementID = elementID;
		this.canvasURL = canvasURL;
	}
	
	public String getCanvasID() {
		return canvasID;
	}
	public void setCanvasID(String canvasID) {
		this.canvasID = canvasID;
	}
	public String getElementID() {
		return elementID;
	}
	public void setElementID(String elementID) {
		this.elementID = elementID;
	}
	
	public String getCanvasURL() {
		return canvasURL;
	}

	/**
	 * Despite its name, this setter writes canvasURL, and it is the only setter for that field.
	 */
	public void setScreenName(String screenName) {
		this.canvasURL = screenName;
	}

}
