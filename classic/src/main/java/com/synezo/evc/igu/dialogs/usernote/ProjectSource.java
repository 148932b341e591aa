/*
 * Tells whether the publish target is an existing project or a new one.
 */
package com.synezo.evc.igu.dialogs.usernote;

public enum ProjectSource {
    EXISTING_PROJECT, NEW_PROJECT;
}
