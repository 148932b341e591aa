package com.synezo.server.model.user;

/**
 * This enumeration indicates which type of group it is.
 */
public enum GroupType
{
    /**
     * Plain constants. ordinal() follows declaration order, with USERS as 0.
     */
    USERS, REVIEWERS, DEVELOPERS
}
