/*
 * Holds one revision as a plain bean. CommentCache.toRevision fills it from the server's answers,
 * and uploadRevision reads its comments, number and file changes to build a commit request.
 */
package com.synezo.teamwork.model;

import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.usernote.model.UsernoteUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One revision of a teamwork prototype: its number, the comment it was committed with, its
 * committer and date, the program version that wrote it and the file changes it holds.
 */
public class TeamworkRevision {

    /**
     * Set once by the constructor from the prototype's key and not changed afterwards.
     */
    private final String prototypeKey;
    private int number;
    private String comments;
    private UsernoteUser committer;
    private Date commitDate;
    /**
     * The program version that wrote the revision; toRevision sets 5.0.0 when the server's answer
     * gives no version text.
     */
    private ProjectVersion jpVersion;
    /**
     * Starts as an empty list, so a revision built without changes iterates nothing. The setter
     * stores the given list itself and does not copy it.
     */
    private List<TeamworkFileChange> fileChanges = new ArrayList<>();

    public TeamworkRevision(String prototypeKey) {
        this.prototypeKey = prototypeKey;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public UsernoteUser getCommitter() {
        return committer;
    }

    public void setCommitter(UsernoteUser committer) {
        this.committer = committer;
    }

    public Date getCommitDate() {
        return commitDate;
    }

    public void setCommitDate(Date commitDate) {
        this.commitDate = commitDate;
    }

    public ProjectVersion getJpVersion() {
        return jpVersion;
    }

    public void setJpVersion(ProjectVersion jpVersion) {
        this.jpVersion = jpVersion;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this revision.
     */
    public List<TeamworkFileChange> getFileChanges() {
        return fileChanges;
    }

    public void setFileChanges(List<TeamworkFileChange> fileChanges) {
        this.fileChanges = fileChanges;
    }
}
