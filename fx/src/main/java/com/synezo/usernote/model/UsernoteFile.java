/*
 * Describes a stored file by id, name, extension, title, date and project, and is the base for the
 * font face and font family files. The project is held both as an object and as an id, and the two
 * are set independently.
 */
package com.synezo.usernote.model;

import com.synezo.AppPaths;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.teamwork.TeamworkManager;

import java.io.IOException;
import java.util.Date;

public class UsernoteFile {

    protected Long id;
    protected String name;
    protected String title;

    protected ProjectVersion project;
    protected Long projectId;

    protected Date date;
    protected String extension;

    public UsernoteFile(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ProjectVersion getProject() {
        return project;
    }

    public void setProject(ProjectVersion project) {
        this.project = project;
    }

    public Long getProjectId() {
        return projectId;
    }

    /**
     * Looks up a user in TeamworkManager, using projectId as the key.
     */
    public UsernoteUser getProjectInfo() {
        return TeamworkManager.getInstance().getUser(projectId);
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    /**
     * Joins the shared fonts folder, the name, a dot and the extension; a name "Serif" with
     * extension "ttf" gives the folder path followed by "Serif.ttf". Returns an empty string if
     * the folder path throws IOException.
     */
    public String getFullPath() {
        try {
            return AppPaths.getSharedFontsPath() + name + "." + extension;
        } catch (IOException e) {
            return "";
        }
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
