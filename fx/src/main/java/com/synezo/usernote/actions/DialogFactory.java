/*
 * Maps a ParameterizedAction to a TypedTitleAreaDialog parameterised with the pane that edits it.
 * It uses a chain of instanceof tests in which the first match wins, so any subclass must be
 * tested before a superclass listed above it. Disabled actions, and actions that match no branch,
 * get null. ConnectAction.createDialog delegates here.
 */
package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.controlpanel.folder.NewFolderAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.NewGroupAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.SetGroupMembersAction;
import com.synezo.evc.gui.main.actions.controlpanel.group.ViewGroupAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.ChangePrototypeOwnerAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.DisconnectPrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.MovePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.RenamePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.RunUserTestAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.SharePrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.StopUserTestAction;
import com.synezo.evc.gui.main.actions.controlpanel.prototype.UnlockOthersPrototypeAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.AddUserAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.EditUserAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.InviteUsersAction;
import com.synezo.evc.gui.main.actions.controlpanel.user.ViewUserGroupsAction;
import com.synezo.evc.gui.main.actions.libraries.ExportWidgetsAction;
import com.synezo.evc.gui.main.actions.libraries.shared.EditSharedLibraryAction;
import com.synezo.evc.gui.main.actions.project.OpenTeamworkPrototypeAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkAddCommentAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkNewPrototypeFromRevisionAction;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.gui.main.dialogs.TypedTitleAreaDialog;
import com.synezo.evc.gui.main.dialogs.connectionerror.NetworkSettingsDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.EditUserDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.GetLinkDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.NewFolderDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.NewGroupDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.NewUserDialogPane;
import com.synezo.evc.gui.main.dialogs.controlpanel.UsernoteMoveProjectDialog;
import com.synezo.evc.gui.main.dialogs.libraries.EditWidgetLibraryDialog;
import com.synezo.evc.gui.main.dialogs.libraries.ExportWidgetLibraryDialog;
import com.synezo.evc.gui.main.dialogs.project.OpenCloudProjectDialog;
import com.synezo.evc.gui.main.dialogs.testingtools.TestingToolsPane;
import com.synezo.evc.gui.main.dialogs.users.UserGroupsDialog;
import com.synezo.evc.gui.main.dialogs.users.groups.GroupEditDialogPane;
import com.synezo.evc.gui.main.dialogs.users.groups.GroupShareDialogPane;
import com.synezo.evc.gui.main.dialogs.users.share.ShareWithUsersDialogPane;
import com.synezo.evc.gui.main.dialogs.users.unlock.UnblockOthersDialog;
import com.synezo.evc.gui.main.editor.content.controlpanel.AddUsersDialog;
import com.synezo.login.actions.ProxySettingsAction;
import com.synezo.usernote.dialogs.AddCommentToCommitDialog;
import com.synezo.usernote.dialogs.CommitHistoryCloseDialog;
import com.synezo.usernote.dialogs.EditProfileDialogPane;
import com.synezo.usernote.dialogs.RenameProjectDialog;
import com.synezo.usernote.dialogs.TeamworkChangeOwnerDialog;

/**
 * Static-only holder; the private constructor prevents instances.
 */
public class DialogFactory {

    private DialogFactory() {
    }

    @SuppressWarnings("squid:S3776")
    public static DataDialog createDialog(ParameterizedAction operation) {
        // Checked before any mapping, so a disabled action gets null even when its type has a
        // dialog.
        if (!operation.isEnabled()) {
            return null;
        }
        if (operation instanceof TeamworkNewPrototypeFromRevisionAction) {
            // The empty braces create an anonymous subclass, which keeps the pane type argument in
            // the class's generic superclass where reflection can read it at runtime; a plain
            // constructor call would lose it to erasure. Every branch below uses the same form,
            // and dropping the braces would remove that information.
            return new TypedTitleAreaDialog<CommitHistoryCloseDialog>() {
            };
        } else if (operation instanceof SharePrototypeAction) {
            return new TypedTitleAreaDialog<ShareWithUsersDialogPane>() {
            };
        } else if (operation instanceof ChangePrototypeOwnerAction) {
            return new TypedTitleAreaDialog<TeamworkChangeOwnerDialog>() {
            };
        } else if (operation instanceof EditProfileAction) {
            return new TypedTitleAreaDialog<EditProfileDialogPane>() {
            };
        } else if (operation instanceof EditSharedLibraryAction) {
            return new TypedTitleAreaDialog<EditWidgetLibraryDialog>() {
            };
        } else if (operation instanceof ExportWidgetsAction) {
            return new TypedTitleAreaDialog<ExportWidgetLibraryDialog>() {
            };
        } else if (operation instanceof NewFolderAction) {
            return new TypedTitleAreaDialog<NewFolderDialogPane>() {
            };
        } else if (operation instanceof AddUserAction) {
            return new TypedTitleAreaDialog<NewUserDialogPane>() {
            };
        } else if (operation instanceof NewGroupAction) {
            return new TypedTitleAreaDialog<NewGroupDialogPane>() {
            };
        } else if (operation instanceof RunUserTestAction && !(operation instanceof StopUserTestAction)) {
            return new TypedTitleAreaDialog<TestingToolsPane>() {
            };
        } else if (operation instanceof MovePrototypeAction) {
            return new TypedTitleAreaDialog<UsernoteMoveProjectDialog>() {
            };
        } else if (operation instanceof RenamePrototypeAction) {
            return new TypedTitleAreaDialog<RenameProjectDialog>() {
            };
        } else if (operation instanceof SetGroupMembersAction) {
            return new TypedTitleAreaDialog<GroupShareDialogPane>() {
            };
        } else if (operation instanceof ViewGroupAction) {
            return new TypedTitleAreaDialog<GroupEditDialogPane>() {
            };
        } else if (operation instanceof ViewUserGroupsAction) {
            return new TypedTitleAreaDialog<UserGroupsDialog>() {
            };
        } else if (operation instanceof DisconnectPrototypeAction) {
            return new TypedTitleAreaDialog<GetLinkDialogPane>() {
            };
        } else if (operation instanceof TeamworkAddCommentAction) {
            return new TypedTitleAreaDialog<AddCommentToCommitDialog>() {
            };
        } else if (operation instanceof EditUserAction) {
            return new TypedTitleAreaDialog<EditUserDialogPane>() {
            };
        } else if (operation instanceof InviteUsersAction) {
            return new TypedTitleAreaDialog<AddUsersDialog>() {
            };
        } else if (operation instanceof OpenTeamworkPrototypeAction) {
            return new TypedTitleAreaDialog<OpenCloudProjectDialog>() {
            };
        } else if (operation instanceof UnlockOthersPrototypeAction) {
            return new TypedTitleAreaDialog<UnblockOthersDialog>() {
            };
        } else if (operation instanceof ProxySettingsAction && ((ProxySettingsAction) operation).isProxyEnabled())  {
            return new TypedTitleAreaDialog<NetworkSettingsDialogPane>() {
            };
        }
        // Also reached by every action type not listed above, so callers must handle null.
        return null;
    }
}
