package com.synezo.usernote;

/**
 * The account's sharing settings: whether users' roles may be changed in the team tables, and
 * whether the sharing features are on for the account.
 */
public class UsernoteSettings {
    private boolean roleAssignmentEnabled = true;
    private boolean enabled;

    public boolean isRoleAssignmentEnabled() {
        return roleAssignmentEnabled;
    }

    public void setRoleAssignmentEnabled(boolean roleAssignmentEnabled) {
        this.roleAssignmentEnabled = roleAssignmentEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
