/*
 * Base record for a project item, holding an id, the owning project's id, a title, created and
 * modified dates and a completed flag. The project itself is not stored: getProject resolves
 * projectId through the TeamworkManager singleton on each call. Implementing Identifiable lets
 * entries share lists with projects.
 */
package com.synezo.usernote.model;

import com.synezo.teamwork.TeamworkManager;

import java.util.Date;

public class UsernoteEntry implements Identifiable {

    protected Long id, projectId;
    protected String title;
    protected Date createdDate, modifiedDate;
    protected boolean completed;

    @Override
    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns whatever TeamworkManager holds for projectId at call time, including a null
     * projectId.
     */
    public UsernoteProject getProject() {
        return TeamworkManager.getInstance().getProject(projectId);
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

}
