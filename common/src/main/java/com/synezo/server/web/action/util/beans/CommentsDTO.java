/*
 * Groups comments under one author entry, with the author's identity, picture data, code and date.
 * Both the constructor and setDate turn the date into a PrettyDate using the given user's locale
 * and time zone, so they need a non-null user. The uuid starts as a copy of the code but can be
 * changed separately afterwards.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MUser;
import com.synezo.util.prettydate.PrettyDate;

import java.util.Date;
import java.util.List;

public class CommentsDTO {

    protected String author;
    protected String imageBase64;
    protected Long authorID;
    protected String authorEmail;
    protected String code;
    protected String uuid;
    protected PrettyDate date;
    protected List<CommentBean> comments;
    protected boolean hasPicture;

    public CommentsDTO() {

    }

    public CommentsDTO(String author, Long authorID, String authorEmail, boolean hasPicture, 
                       String imageBase64, String code, Date date, 
                       List<CommentBean> comments,MUser user) {
        super();
        this.author = author;
        this.authorID = authorID;
        this.imageBase64 = imageBase64;
        this.code = code;
        // The uuid gets the same value as the code at construction; a later setCode or setUuid
        // call changes only one of them.
        this.uuid = code;
        // The date is rendered for the viewing user, not the author; the same Date shows
        // differently for users in different time zones.
        this.date = new PrettyDate(date, user.getLocale(), user.getTimeZone());
        this.comments = comments;
        this.authorEmail = authorEmail;
        this.hasPicture = hasPicture;
    }

    public String getAuthor() {
        return author;
    }
    
    public Long getAuthorID() {
        return authorID;
    }
    
    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getImageBase64() {
        return imageBase64;
    }
    
    public boolean getHasPicture() {
        return hasPicture;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public PrettyDate getDate() {
        return date;
    }

    /**
     * There is no setter that takes only a Date; the user supplies the locale and time zone used
     * to render the stored date.
     */
    public void setDate(Date date,MUser user) {
        this.date = new PrettyDate(date, user.getLocale(), user.getTimeZone());

    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }
}
