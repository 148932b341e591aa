/*
 * Lists the states a publication can be in, each with a predicate that tests for one state;
 * isErrorStatus treats FAILED and DELETED as the two error states.
 */
package com.synezo.server.model.prototype;

/**
 *
 * Lists all the possible publication statuses.
 *
 */
public enum PublicationStatus {
    GENERATING, COPYING, READY, FAILED, DELETED;

    public boolean isGenerating() {
        return this.equals(PublicationStatus.GENERATING);
    }

    public boolean isReady() {
        return this.equals(PublicationStatus.READY);
    }

    public boolean isFailed() {
        return this.equals(PublicationStatus.FAILED);
    }

    public boolean isDeleted() {
        return this.equals(PublicationStatus.DELETED);
    }

    /**
     * GENERATING and COPYING are neither ready nor error states.
     */
    public boolean isErrorStatus() {
        if (this.equals(PublicationStatus.FAILED) || this.equals(PublicationStatus.DELETED)) {
            return true;
        } else {
            return false;
        }
    }

}
