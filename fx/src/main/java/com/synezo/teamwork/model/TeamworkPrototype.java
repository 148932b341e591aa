package com.synezo.teamwork.model;

import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteEntry;
import com.synezo.usernote.model.UsernoteProject;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A prototype shared on the teamwork server: its key (the project's uuid), the folder it sits in,
 * the revision the local copy holds and the latest one on the server, its committer and the roles
 * of the users it is shared with.
 */
public class TeamworkPrototype extends UsernoteEntry {

    private String key;
    private String comment;
    private String description;
    private Long committerId;
    private int currentRevision;
    private int latestRevision;
    private ProjectVersion localVersion, remoteVersion;
    private Date lastModified, lastSynced;
    private boolean dirty, readOnly, shared, locked, flagged, trashed, deleted, topLevel, published;
    private String author;
    private final Map<Long, UsernoteRoleType> roles = new HashMap<>();

    public TeamworkPrototype(Long id) {
        this.id = id;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The link path under which the prototype is shared. */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFolderId(Long folderId) {
        this.projectId = folderId;
    }

    public UsernoteProject getFolder() {
        return getProject();
    }

    public void setCommitterId(Long committerId) {
        this.committerId = committerId;
    }

    /** The owner of the prototype, looked up among the users the manager knows. */
    public UsernoteUser getCommitter() {
        return committerId == null ? null : TeamworkManager.getInstance().getUser(committerId);
    }

    public int getCurrentRevision() {
        return currentRevision;
    }

    public void setCurrentRevision(Integer currentRevision) {
        this.currentRevision = currentRevision == null ? 0 : currentRevision;
    }

    public int getLatestRevisionCount() {
        return latestRevision;
    }

    public void setLatestRevision(Integer latestRevision) {
        this.latestRevision = latestRevision == null ? 0 : latestRevision;
    }

    public ProjectVersion getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(ProjectVersion localVersion) {
        this.localVersion = localVersion;
    }

    public ProjectVersion getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(ProjectVersion remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Date getLastSynced() {
        return lastSynced;
    }

    public void setLastSynced(Date lastSynced) {
        this.lastSynced = lastSynced;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** A prototype of the legacy teamwork, opened read only. */
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = Boolean.TRUE.equals(readOnly);
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** Whether the share link is public. */
    public boolean isLocked() {
        return locked;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setTrashed(boolean trashed) {
        this.trashed = trashed;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** Whether the prototype is a published copy, from whose revisions no new prototype is made. */
    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean isTopLevel() {
        return topLevel;
    }

    /** The name of the folder a trashed prototype came from; null or empty for the root. */
    public String getAuthor() {
        return author;
    }

    public void addRole(Long userId, UsernoteRoleType role) {
        roles.put(userId, role);
    }

    public UsernoteRoleType getRole(Long userId) {
        return roles.get(userId);
    }

    /** The owner's role for the committer, else the role the prototype was shared with. */
    public UsernoteRoleType getEffectiveRole(Long userId) {
        if (committerId != null && committerId.equals(userId)) {
            return UsernoteRoleType.OWNER;
        }
        return getRole(userId);
    }

    public Map<Long, UsernoteRoleType> getRoles() {
        return roles;
    }

    // Blocked state shown by the editors' toolbars.

    private boolean blocked;

    /** Whether the prototype is blocked for this user: the toolbar items marked BLOCK stay hidden. */
    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /** Marks the local copy as changed now (after a save, before its info is written to disk). */
    public void update() {
        setLastModified(new Date());
    }
}
