package com.synezo.evc.model.libraries;

import com.synezo.evc.model.projects.ProjectVersion;

import java.time.Instant;
import java.util.Date;

/**
 * Fields are package-private, so classes in this package can set them without the setters.
 */
public class LibraryMetadata {
    Long id;
    Long parentId;
    String name;
    String description;
    Long ownerId;
    int position;
    boolean hidden = false;
    int revision;
    ProjectVersion version;
    Date lastModified;
    boolean modified;
    boolean dirty;
    String ownerName;
    String ownerEmail;
    Long accountId;
    String accountName;
    String sharedId;
    Long createdBy;
    Long updatedBy;
    Long userNoteId;
    String author;
    String comment;
    String category;
    Date creationDate;
    Date modificationDate;
    Date uploadDate;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long getParentId() {
        return parentId;
    }
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Long getOwnerId() {
        return ownerId;
    }
    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return this.description;
    }
    public int getRevision() {
        return revision;
    }
    public void setRevision(int revision) {
        this.revision = revision;
    }

    public ProjectVersion getVersion() {
        return version;
    }

    public void setVersion(ProjectVersion version) {
        this.version = version;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    /** Whether the shared library has changes not yet committed to the sharing server. */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Whether the library's files were saved since it was last shared. */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The name of the user who shared the library, as the sharing server gives it. */
    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /** The email of the user who shared the library (set when it is first committed). */
    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    /** The id of the account (team) the shared library belongs to on the sharing server. */
    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    /** The name of the account (team) the shared library belongs to. */
    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /** The id the sharing server keeps the library under; null until it is first committed. */
    public String getSharedId() {
        return sharedId;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }

    /** The id of the account that shared the library. */
    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    /** The id of the account that last updated the shared library. */
    public Long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Long updatedBy) {
        this.updatedBy = updatedBy;
    }

    /** The library's id on the user-note server. */
    public Long getUserNoteId() {
        return userNoteId;
    }

    public void setUserNoteId(Long userNoteId) {
        this.userNoteId = userNoteId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    /** When the shared library was last uploaded. */
    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * The version and lastModified references are shared with the copy, not duplicated; hidden is
     * not set and keeps its default.
     */
    public LibraryMetadata copy() {
        LibraryMetadata m = new LibraryMetadata();
        m.setVersion(this.getVersion());
        m.setParentId(this.parentId);
        m.setName(this.name);
        m.setPosition(this.position);
        m.setId(this.id);
        m.setOwnerId(this.ownerId);
        m.setDescription(this.description);
        m.setRevision(this.revision);
        m.setLastModified(this.lastModified);
        m.setModified(this.modified);
        m.setDirty(this.dirty);
        m.setOwnerName(this.ownerName);
        m.setOwnerEmail(this.ownerEmail);
        m.setAccountId(this.accountId);
        m.setAccountName(this.accountName);
        m.setSharedId(this.sharedId);
        m.setCreatedBy(this.createdBy);
        m.setUpdatedBy(this.updatedBy);
        m.setUserNoteId(this.userNoteId);
        m.setAuthor(this.author);
        m.setComment(this.comment);
        m.setCategory(this.category);
        m.setCreationDate(this.creationDate);
        m.setModificationDate(this.modificationDate);
        m.setUploadDate(this.uploadDate);
        return m;
    }

    /**
     * Sets lastModified to the current instant, truncated to milliseconds.
     */
    public void touch() {
        Instant instant = Instant.now();
        lastModified = new Date(instant.toEpochMilli());
    }
}
