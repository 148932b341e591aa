package com.synezo.siteXmlDef.Igu.model.comments.beans;

import java.util.Date;

/**
 * Represents a single comment
 */
public class Comment {
	/**
	 * The id of this comment
	 */
	Long id;

	/**
	 * The id of the parent comment (if is a child)
	 */
	Long parentId;

	/**
	 * The creation date of this comment
	 */
	Date creationDate;

	/**
	 * The last modification date of this comment
	 */
	Date modificationDate;

	/**
	 * The author that entered this comment
	 */
	String author;

	/**
	 * The title of this comment
	 */
	String title;

	/**
	 * The full body of this comment
	 */
	String body;

	/**
	 * The shorter body of this comment
	 */
	String summary;

	/**
	 * The author's email for this comment
	 */
	String email;
	
	/**
	 * The URL related to this comment 
	 */
	String url;

	/**
	 * The IP of the author that entered this comment
	 */
	String ip;

	/**
	 * The status of this comment (In progress, resolved...)
	 */
	String status;

	/**
	 * The approved status of this comment: 
	 * - approved if approved = true
	 * - disapproved if approved = false
	 * - pending if approved = null
	 */
	Boolean approved;

	/**
	 * True if the comment is visible, false otherwise
	 */
	Boolean visible;

	/**
	 * True if the comment is deleted, false otherwise
	 */
	Boolean deleted;

	/**
	 * Constructor
	 * @param id The id of this comment
	 * @param parentId The id of the parent comment (if is a child)
	 * @param creationDate The creation date of this comment
	 * @param modificationDate The last modification date of this comment
	 * @param author The author that entered this comment
	 * @param title The title of this comment
	 * @param body The full body of this comment
	 * @param summary The shorter body of this comment
	 * @param ip The IP of the author that entered this comment
	 * @param status The status of this comment (In progress, resolved...)
	 * @param approved The approved status of this comment: 
	 * - approved if approved = true
	 * - disapproved if approved = false
	 * - pending if approved = null
	 * @param visible True if the comment is visible, false otherwise
	 * @param deleted True if the comment is deleted, false otherwise
	 */
	public Comment(Long id, Long parentId, Date creationDate, Date modificationDate, String author, String title,
			String body, String summary, String email, String url, String ip, String status, Boolean approved, Boolean visible,
			Boolean deleted) {

		// Every argument is stored as given, with no null checks and no copies. Date arguments are
		// kept by reference, so later changes to the caller's Date objects show through this
		// comment. In the parameter list, email, url and ip come in that order.
		this.id = id;
		this.parentId = parentId;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
		this.author = author;
		this.title = title;
		this.body = body;
		this.summary = summary;
		this.email = email;
		this.ip = ip;
		this.url = url;
		this.status = status;
		this.approved = approved;
		this.visible = visible;
		this.deleted = deleted;
	}

	/**
	 * Gets the id of this comment
	 * @return The id of this comment
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Sets the id of this comment
	 * @param id The id of this comment
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Gets the id of the parent comment (if is a child)
	 * @return The id of the parent comment (if is a child)
	 */
	public Long getParentId() {
		return parentId;
	}

	/**
	 * Sets the id of the parent comment (if is a child)
	 * @param parentId The id of the parent comment (if is a child)
	 */
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/**
	 * Gets the creation date of this comment
	 * @return The creation date of this comment
	 */
	public Date getCreationDate() {
		// Returns the stored Date itself, not a copy, so changing it changes this comment's
		// creation date.
		return creationDate;
	}

	/**
	 * Sets the creation date of this comment
	 * @param creationDate The creation date of this comment
	 */
	public void setCreationDate(Date creationDate) {
		// The given Date is stored by reference, as in the constructor.
		this.creationDate = creationDate;
	}

	/**
	 * Gets the last modification date of this comment
	 * @return The last modification date of this comment
	 */
	public Date getModificationDate() {
		// As with the creation date, the stored Date object itself is returned.
		return modificationDate;
	}

	/**
	 * Sets the last modification date of this comment
	 * @param modificationDate The last modification date of this comment
	 */
	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	/**
	 * Gets the author that entered this comment
	 * @return The author that entered this comment
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Sets the author that entered this comment
	 * @param author The author that entered this comment
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Gets the title of this comment
	 * @return The title of this comment
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title of this comment
	 * @param title The title of this comment
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the full body of this comment
	 * @return The full body of this comment
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Sets the full body of this comment
	 * @param body The full body of this comment
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Gets the shorter body of this comment
	 * @return The shorter body of this comment
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * Sets the shorter body of this comment
	 * @param summary The shorter body of this comment
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Gets the author's email for this comment
	 * @return The author's email for this comment
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the author's email for this comment
	 * @param email The author's email for this comment
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Gets the URL related to this comment
	 * @return The URL related to this comment
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * Sets the URL related to this comment
	 * @param url The URL related to this comment
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Gets the IP of the author that entered this comment
	 * @return The IP of the author that entered this comment
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * Sets the IP of the author that entered this comment
	 * @param ip The IP of the author that entered this comment
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Gets the status of this comment (In progress, resolved...)
	 * @return The status of this comment (In progress, resolved...)
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status of this comment (In progress, resolved...)
	 * @param status The status of this comment (In progress, resolved...)
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Gets the approved status of this comment: 
	 * - approved if approved = true
	 * - disapproved if approved = false
	 * - pending if approved = null
	 * @return The approved status of this comment
	 */
	public Boolean getApproved() {
		// May return null, which stands for pending. Unboxing the result straight into a boolean
		// throws a NullPointerException for pending comments.
		return approved;
	}

	/**
	 * Sets the approved status of this comment: 
	 * - approved if approved = true
	 * - disapproved if approved = false
	 * - pending if approved = null
	 * @param approved The approved status of this comment
	 */
	public void setApproved(Boolean approved) {
		// Passing null puts the comment back to pending.
		this.approved = approved;
	}

	/**
	 * Gets the visible status of this comment 
	 * @return The visible status of this comment
	 */
	public Boolean getVisible() {
		// May return null if null was passed in. Unboxing it into a boolean then throws a
		// NullPointerException.
		return visible;
	}

	/**
	 * Sets the visible status of this comment
	 * @param visible The visible status of this comment
	 */
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	/**
	 * Gets the deleted status of this comment 
	 * @return The deleted status of this comment
	 */
	public Boolean getDeleted() {
		// May also be null, so check it before unboxing.
		return deleted;
	}

	/**
	 * Sets the deleted status of this comment
	 * @param deleted The deleted status of this comment
	 */
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
}
