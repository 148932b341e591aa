package com.synezo.siteXmlDef.Igu.model.comments.beans;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A comment that supports parent-children relationships
 */
public class ThreadedComment extends Comment {
	/**
	 * The list of children of this comment
	 */
	List<Comment> children;
	
	/**
	 * The subject of this comment
	 */
	private String subject;

	/**
	 * The contact of this comment
	 */
	private String contact;

	/**
	 * The website of this comment
	 */
	private String website;
	
	/**
	 * The signature of this comment
	 */
	private String signature;
	
	/**
	 * Constructor
	 * 
	 * @param id The id of this comment
	 * @param parentId The id of the parent comment (if is a child)
	 * @param creationDate The creation date of this comment
	 * @param modificationDate The last modification date of this comment
	 * @param author The author that entered this comment
	 * @param title The title of this comment
	 * @param body The full body of this comment
	 * @param summary The shorter body of this comment
	 * @param email The email of the author that entered this comment
	 * @param ip The IP of the author that entered this comment
	 * @param url The URL related to the comment 
	 * @param status The status of this comment (In progress, resolved...)
	 * @param approved The approved status of this comment: 
	 * - approved if approved = true
	 * - disapproved if approved = false
	 * - pending if approved = null
	 * @param visible True if the comment is visible, false otherwise
	 * @param deleted True if the comment is deleted, false otherwise
	 */
	public ThreadedComment(Long id, Long parentId, Date creationDate, Date modificationDate, String author, String title,
			String body, String summary, String email, String url, String ip, String status, Boolean approved, Boolean visible,
			Boolean deleted) {
		// All shared fields go to Comment unchanged. Subject, contact, website and signature are
		// not constructor arguments and stay null until their setters are called.
		super(id, parentId, creationDate, modificationDate, author, title, body, summary, email, url, ip, status, approved, visible,
				deleted);
		// Starts as an empty list, so getChildren never returns null on a constructed object.
		children = new ArrayList<Comment>();
	}

	/**
	 * Sets the subject of this comment
	 * @param subject The subject of this comment
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Gets the subject of this comment
	 * @return The subject of this comment
	 */
	public String getSubject() {
		return this.subject;
	}

	/**
	 * Sets the contact of this comment
	 * @param contact The contact of this comment
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * Gets the contact of this comment
	 * @return The contact of this comment
	 */
	public String getContact() {
		return this.contact;
	}

	/**
	 * Sets the website of this comment
	 * @param website The website of this comment
	 */
	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * Gets the website of this comment
	 * @return The website of this comment
	 */
	public String getWebsite() {
		return this.website;
	}

	/**
	 * Gets the signature of this comment
	 * @return The signature of this comment
	 */
	public String getSignature() {
		return this.signature;
	}

	/**
	 * Sets the signature of this comment
	 * @param signature The signature of this comment
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	/**
	 * Adds a child
	 * 
	 * @param child The comment to add
	 */
	public void addChild(Comment child) {
		// Appends without checking for duplicates or nulls. The child's parentId is left
		// unchanged.
		children.add(child);
	}

	/**
	 * Gets the children of this comment
	 * 
	 * @return The children of this comment
	 */
	public List<Comment> getChildren() {
		// Returns the live list, so adding to or removing from it changes this comment's children
		// directly.
		return children;
	}
}
