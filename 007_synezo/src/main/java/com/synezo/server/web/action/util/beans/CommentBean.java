package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MUser;
import com.synezo.util.prettydate.PrettyDate;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A comment (a reply, or with {@link RootCommentBean} the first comment of a thread) as the server
 * sends it: who wrote it, when, its text and the file it is attached to.
 */
@XmlRootElement(name = "comment")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommentBean extends AbstractCommentBean {

	@XmlElement
	protected String uuid;
	@XmlElement
	protected String author;
	@XmlElement
	protected Long authorID;
	@XmlElement
	protected Long code;
	@XmlElement
	protected Date date;
	@XmlElement
	protected Date creationDate;
	@XmlElement
	protected String content;
	@XmlElement
	protected String fileName;
	@XmlElement
	protected String fileID;
	@XmlElement
	protected String parentUuid;
	@XmlElement
	protected boolean read;
	@XmlElement
	protected boolean deleted;
	/** The date written for the reading user, in that user's locale and time zone. */
	@XmlTransient
	protected PrettyDate prettyDate;

	public CommentBean() {
	}

	/**
	 * user is the user who reads the comment; its locale and time zone format the date.
	 */
	public CommentBean(String uuid, String author, Long authorID, Long code, Date date, Date creationDate,
			String content, String fileName, String fileID, String parentUuid, boolean isRead, boolean isDeleted,
			MUser user) {
		this.uuid = uuid;
		this.author = author;
		this.authorID = authorID;
		this.code = code;
		this.date = date;
		this.creationDate = creationDate;
		this.content = content;
		this.fileName = fileName;
		this.fileID = fileID;
		this.parentUuid = parentUuid;
		this.read = isRead;
		this.deleted = isDeleted;
		if (user != null && date != null) {
			this.prettyDate = new PrettyDate(date, user.getLocale(), user.getTimeZone());
		}
	}

	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public Long getAuthorID() { return authorID; }
	public void setAuthorID(Long authorID) { this.authorID = authorID; }
	public Long getCode() { return code; }
	public void setCode(Long code) { this.code = code; }
	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }
	public Date getCreationDate() { return creationDate; }
	public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileID() { return fileID; }
	public void setFileID(String fileID) { this.fileID = fileID; }
	public String getParentUuid() { return parentUuid; }
	public void setParentUuid(String parentUuid) { this.parentUuid = parentUuid; }
	public boolean isRead() { return read; }
	public void setRead(boolean read) { this.read = read; }
	public boolean isDeleted() { return deleted; }
	public void setDeleted(boolean deleted) { this.deleted = deleted; }
	public PrettyDate getPrettyDate() { return prettyDate; }
}
