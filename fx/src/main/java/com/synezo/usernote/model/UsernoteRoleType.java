/*
 * Maps server role names to three local roles: EDITOR and OWNER can edit, only VIEWER counts as
 * view-only, and OWNER is also flagged by isOwner. The static helpers convert server role data or
 * lowercase names into a constant, and turn a constant into its localized label.
 */
package com.synezo.usernote.model;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.server.model.user.RoleType;

public enum UsernoteRoleType {

    EDITOR, VIEWER, OWNER;

    public boolean canEdit() {
        return this == UsernoteRoleType.EDITOR || this == UsernoteRoleType.OWNER;
    }

    public boolean canView() {
        return this == UsernoteRoleType.VIEWER;
    }

    public boolean isOwner() {
        return this == UsernoteRoleType.OWNER;
    }

    /**
     * The owner flag always wins. A null role is treated as REVIEWER, and any server role other
     * than EDITOR becomes VIEWER; for example, ("editor", false) gives EDITOR only when findByName
     * returns EDITOR for that name.
     */
    public static UsernoteRoleType getUsernoteRoleTypeFromBeanInfo(String role, boolean isOwner) {
        if (isOwner) {
            return UsernoteRoleType.OWNER;
        } else {
            RoleType roleType = ((role != null) ? RoleType.findByName(role) : RoleType.REVIEWER);
            return (roleType == RoleType.EDITOR) ? UsernoteRoleType.EDITOR : UsernoteRoleType.VIEWER;
        }
    }

    /**
     * Returns the localized label for the role through Messages.
     */
    public static String getStringUsernoteRoleType(UsernoteRoleType usernoteRoleType) {
        switch (usernoteRoleType) {
            case EDITOR:
                return Messages.getMessage("ControlPanel.role.editor");
            case VIEWER:
                return Messages.getMessage("ControlPanel.role.viewer");
            case OWNER:
                return Messages.getMessage("ControlPanel.role.owner");
            default:
                return null;
        }
    }

    public static UsernoteRoleType getUsernoteRoleType(String name) {
        // Matches the lowercase constant name exactly, so "editor" gives EDITOR and "Editor"
        // matches nothing.
        for (UsernoteRoleType type : UsernoteRoleType.values()) {
            if (type.name().toLowerCase().equals(name)) {
                return type;
            }
        }
        // With a null name, the result is EDITOR when RoleType.findByName returns EDITOR and
        // VIEWER otherwise; a non-null name that matched no constant returns null.
        if (name == null) {
            return RoleType.findByName(name) == RoleType.EDITOR ? UsernoteRoleType.EDITOR : UsernoteRoleType.VIEWER;
        } else {
            return null;
        }
    }
}
