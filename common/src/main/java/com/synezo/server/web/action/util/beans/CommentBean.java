package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MUser;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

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

	public CommentBean() {
	}

	/**
	 * user is the user who reads the comment; the dates travel as they are.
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
	}
}
