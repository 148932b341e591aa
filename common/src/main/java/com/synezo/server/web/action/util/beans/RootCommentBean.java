/*
 * Extends CommentBean with the canvas id, element id and canvas URL that place a top-level comment
 * on a canvas element, all three written as XML elements under "rootComment".
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MUser;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "rootComment")
@XmlAccessorType(XmlAccessType.FIELD)
public class RootCommentBean extends CommentBean {

    @XmlElement
    protected String canvasID;
    @XmlElement
    protected String elementID;

    @XmlElement
    protected String canvasURL;
    
    public RootCommentBean() {}
    
    /**
     * Passes every argument except the three location values to CommentBean in their given order,
     * then stores canvasID, elementID and canvasURL.
     */
    public RootCommentBean(String uuid, String canvasID, String elementID, String canvasURL,
    		String author, Long authorID, Long code, Date date, Date creationDate, String content, 
    		String fileName, String fileID, String parentUuid, boolean isRead, boolean isDeleted, MUser user) {
    	super(uuid, author, authorID, code, date, creationDate, content, fileName, fileID, parentUuid, isRead, isDeleted, user);
    	this.canvasID = canvasID;
    	this.elementID = elementID;
    	this.canvasURL = canvasURL;
    }

    /**
     * @return the canvasID
     */
    public String getCanvasID() {
        return canvasID;
    }

    /**
     * @param canvasID the canvasID to set
     */
    public void setCanvasID(String canvasID) {
        this.canvasID = canvasID;
    }

    /**
     * @return the elementID
     */
    public String getElementID() {
        return elementID;
    }

    /**
     * @param elementID the elementID to set
     */
    public void setElementID(String elementID) {
        this.elementID = elementID;
    }

    public String getCanvasURL() {
        return canvasURL;
    }

    /**
     * Writes its argument to canvasURL, so getCanvasURL returns it; this class has no other setter
     * for that field.
     */
    public void setScreenName(String screenName) {
        this.canvasURL = screenName;
    }
}
