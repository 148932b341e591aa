/*
 * Lists teamwork states, with predicates that sort them into a ready group and an error group.
 */
package com.synezo.server.model.prototype;

/**
 *
 * Lists all the possible teamwork statuses.
 *
 */
public enum TeamworkStatus {
    NONE, CONVERTING, MERGING, READY, FAILED, DELETED, READING;

    /**
     * NONE also counts as ready, so an entity with no teamwork work passes this check.
     */
    public boolean isReady() {
        if (this.equals(TeamworkStatus.READY) || this.equals(TeamworkStatus.NONE)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isErrorStatus() {
        if (this.equals(TeamworkStatus.FAILED) || this.equals(TeamworkStatus.DELETED)) {
            return true;
        } else {
            return false;
        }
    }

}
