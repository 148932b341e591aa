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
