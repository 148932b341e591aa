package com.synezo.evc.model.widgets;

import java.util.Date;

import org.osgi.framework.Version;

/**
 * Shared-library metadata. ApplicationWidgetsManager reads projectId and name for its ownership
 * and edit checks.
 */
public class SharedLibraryInfo {
	Long projectId;
	Long libraryId;
	String name;
	String path;
	Long ownerId;
	int revision;
	boolean shared = false;
	boolean changed;
	int status;
	Version version;

	public Long getProjectId() {
		return projectId;
	}
	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}
	public Long getLibraryId() {
		return libraryId;
	}
	public void setLibraryId(Long libraryId) {
		this.libraryId = libraryId;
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
	public void setPath(String path) {
		this.path = path;
	}
	public String getPath() {
		return path;
	}
	public int getStatus(){
		return this.status;
	}
	public void setStatus(int status){
		this.status = status;
	}
	public Version getVersion() {
		return version;
	}
	public void setVersion(Version version) {
		this.version = version;
	}
	public int getRevision() {
		return revision;
	}
	public void setRevision(int revision) {
		this.revision = revision;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	public boolean isShared() {
		return shared;
	}
	/** Marks the library as edited since it was last committed to the sharing server. */
	public void setModified(boolean modified) {
		this.changed = modified;
	}
	/** Whether the library has changes that the next commit of all shared libraries sends. */
	public boolean isChanged() {
		return changed;
	}
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	/**
	 * The copy takes version, libraryId, name, revision and projectId. Path and ownerId stay null,
	 * status stays 0 and shared stays false. The Version object is the same instance, not a new
	 * one.
	 */
	public SharedLibraryInfo copy() {
		SharedLibraryInfo sharedLibraryInfoCopy = new SharedLibraryInfo();
		sharedLibraryInfoCopy.setVersion(getVersion());
		sharedLibraryInfoCopy.setLibraryId(libraryId);
		sharedLibraryInfoCopy.setName(name);
		sharedLibraryInfoCopy.setRevision(revision);
		sharedLibraryInfoCopy.setProjectId(projectId);
		
		
		return sharedLibraryInfoCopy;
	}

	// Who published and wrote the library and when, as the server gives them on a download; the
	// base date stays null until the library has been downloaded from the server.
	String publisher;
	String author;
	Date baseDate;
	Date creationDate;

	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public Date getBaseDate() {
		return baseDate;
	}
	public void setBaseDate(Date baseDate) {
		this.baseDate = baseDate;
	}
	public Date getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
}
