/*
 * Holds a catalog of predefined notifications and builds JPNotification rows from it. Each enum
 * constant wraps a MessageConfig with localized text looked up when the enum loads, plus a
 * close-icon flag and a notification type stored into the config. createFromBundle sets text,
 * action, manager and type before buildLayout, because the layout reads all of them. resolveType
 * maps default-typed configs that come from warning or error dialogs to the error style.
 */
package com.synezo.evc.gui.main.editor.notifications;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.controlpanel.ui.OpenEditorAction;
import com.synezo.evc.gui.main.actions.controlpanel.ui.RefreshMyProjectsAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUpdateAction;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.notifications.JPNotification.NotificationType;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;

public class NotificationList {

	public enum Notifications {

		/**
		 * Every constant here passes false for uncloseable, so every catalog notification shows
		 * its close icon.
		 */
		LINK_COPIED(Messages.getMessage("Notifications.linkCopied"), false),
		UPLOADED(Messages.getMessage("Notifications.uploaded"), false),
		SHARED(Messages.getMessage("Notifications.share"), false),
		MOVED(Messages.getMessage("Notifications.moveTo"), false),
		DUPLICATED(Messages.getMessage("Notifications.duplicated"), false),
		/**
		 * TRASHED, REFRESH_COMMENTS and TW_ASK_FOR_COMMIT are the only constants built with an
		 * action object and a second message; the rest pass a plain message.
		 */
		TRASHED(new MessageConfig(
				Messages.getMessage("Notifications.trashed"),
				new RefreshMyProjectsAction(),
				Messages.getMessage("Notifications.trashAction")), false),
		USER_TEST_SUCCESSFUL(Messages.getMessage("Notifications.userTest"), false),
		USER_TEST_ERROR(Messages.getMessage("Notifications.userTestError"), false, NotificationType.ERROR),
		USER_TEST_DEACTIVATE_ERROR(Messages.getMessage("Notifications.userTestStopError"), false, NotificationType.ERROR),
		USER_TEST_DEACTIVATE(Messages.getMessage("Notifications.userTestDeactivate"), false),
		USER_EDIT(Messages.getMessage("Notifications.userEdit"), false),
		GROUP_ADDREMOVE(Messages.getMessage("Notifications.groupAddRemove"), false),
		GROUP_ERROR(Messages.getMessage("Notifications.groupAddRemoveError"), false, NotificationType.ERROR),
		TW_GET_CHANGES(Messages.getMessage("Notifications.getChanges"), false),
		TW_DISCARD_CHANGES(Messages.getMessage("Notifications.discardChanges"), false),
		TW_UNLOCK(Messages.getMessage("Notifications.unlock"), false),
		TW_UNLOCK_ALL(Messages.getMessage("Notifications.unlockAll"), false),
		TW_UNLOCK_OTHERS(Messages.getMessage("Notifications.unlockOthers"), false),
		REFRESH_COMMENTS(new MessageConfig(
				Messages.getMessage("Notifications.refreshComments"),
				new OpenEditorAction(EditorManager.EDITORS.COMMENTS),
				Messages.getMessage("Notifications.refreshCommentsAction")), false),
		REFRESH_COMMENTS_EMPTY(Messages.getMessage("Notifications.refreshCommentsEmpty"), false),
		SETTINGS(Messages.getMessage("Notifications.settings"), false),

		GROUP_DELETED(Messages.getMessage("Notifications.groupDeleted"), false),
		USER_ADDED(Messages.getMessage("Notifications.userAdded"), false),
		USER_DELETED(Messages.getMessage("Notifications.userDeleted"), false),
		NEW_USERS(Messages.getMessage("Notifications.inviteUsers"), false),
		RESEND_INVITATION(Messages.getMessage("Notifications.resendInvitation"), false),
		RESET_USER_ACTIVATION(Messages.getMessage("Notifications.resetUserActivation"), false),
		RESET_USER_ACTIVATION_ERROR(Messages.getMessage("Notifications.resetUserActivationError"), false, NotificationType.ERROR),
		PROJECT_DELETED(Messages.getMessage("Notifications.projectDeleted"), false),
		FOLDER_DELETED(Messages.getMessage("Notifications.folderDeleted"), false),

		NO_CHANGES(Messages.getMessage("Notifications.noChanges"), false),
		NEED_TW_OWNER_PERMISSION(Messages.getMessage("Notifications.needTWOwnerPermission"), false, NotificationType.ERROR),
		FOLDER_IS_NOT_EMPTY(Messages.getMessage("Notifications.folderIsNotEmpty"), false, NotificationType.ERROR),

		/**
		 * Reuses the noChanges message key, so it shows the same text as NO_CHANGES.
		 */
		NO_LOCKS(Messages.getMessage("Notifications.noChanges"), false),
		CHANGE_OWNER(Messages.getMessage("Notifications.changeOwner"), false),
		FONTS_DELETED(Messages.getMessage("Notifications.fontsDeleted"), false),
		FONTS_UPLOADED(Messages.getMessage("Notifications.fontsUploaded"), false),
		FONT_UNREACHABLE(Messages.getMessage("Notifications.fontUnreachable"), false,NotificationType.ERROR),
		TW_ASK_FOR_COMMIT(new MessageConfig(
				Messages.getMessage("Notifications.askToUpload"),
				new TeamworkUpdateAction(),
				Messages.getMessage("Notifications.upload")), false),

		PROJECT_ALREADY_OPEN(Messages.getMessage("Notifications.alreadyOpen"), false),
		PROJECT_ALREADY_WORKING(Messages.getMessage("Notifications.alreadyWorking"), false),
		PROJECT_CURRENTLY_WORKING(Messages.getMessage("Notifications.workingOnProject"), false),

		CLEAR_DATA(Messages.getMessage("Notifications.clearData"), false),
		
		SAML_ACTIVATED(Messages.getMessage("Notifications.samlActivated"), false),
		SAML_DEACTIVATED(Messages.getMessage("Notifications.samlDeactivated"), false),

		PROXY_ACTIVATED(Messages.getMessage("Notifications.proxyActivated"), false),
		PROXY_DEACTIVATED(Messages.getMessage("Notifications.proxyDeactivated"), false),

		JIRA_ACTIVATED(Messages.getMessage("Notifications.jiraActivated"), false),
		JIRA_DEACTIVATED(Messages.getMessage("Notifications.jiraDeactivated"), false),
		
		AZURE_ACTIVATED(Messages.getMessage("Notifications.azureActivated"), false),
		AZURE_DEACTIVATED(Messages.getMessage("Notifications.azureDeactivated"), false);


		/**
		 * Enum constants are single instances, so every notification built from a constant shares
		 * this same config object, including the type written into it.
		 */
		public MessageConfig actionBundle;
		public boolean uncloseable = false;

		Notifications(String msg, boolean uncloseable) {
			this(new MessageConfig(msg), uncloseable, NotificationType.DEFAULT);
		}

		Notifications(String msg, boolean uncloseable, NotificationType type) {
			this(new MessageConfig(msg), uncloseable, type);
		}

		Notifications(MessageConfig message, boolean uncloseable) {
			this(message, uncloseable, NotificationType.DEFAULT);
		}

		/**
		 * Every other constructor ends up here; the type is written into the config so that
		 * resolveType can read it back later.
		 */
		Notifications(MessageConfig message, boolean uncloseable, NotificationType type) {
			this.actionBundle = message;
			this.uncloseable = uncloseable;
			this.actionBundle.setNotificationType(type);
		}

	}

	public static JPNotification createNotification(Notifications notificaitonType) {
		// Hides the close icon and blocks clicks on it when the constant is marked uncloseable.
		JPNotification notification = createFromBundle(notificaitonType.actionBundle);
		notification.setCloseIconHidden(notificaitonType.uncloseable);
		return notification;
	}

	public static JPNotification createNotificationWithText(Notifications notificaitonType, String text) {
		JPNotification notification = createNotification(notificaitonType);
		// The override text is applied after buildLayout, so multiline and the style class follow
		// the new text, but the node arrangement was chosen from the catalog message.
		notification.setText(text);
		return notification;
	}

	public static JPNotification createFromBundle(
			MessageConfig bundle) {

		JPNotification notification = ComponentFactory.create(JPNotification.class);
		// The order matters: text and action decide the layout that buildLayout creates, and the
		// manager must be set before any click can dismiss the row.
		notification.setText(bundle.getMessage());
		notification.setAction(bundle);
		notification.setManager(Application.instance.getNotificationManager());
		notification.setType(resolveType(bundle));
		notification.buildLayout();

		return notification;
	}

	// Default notifications coming from warning or error dialogs are shown as errors
	public static NotificationType resolveType(
			MessageConfig bundle) {

		// Example: a DEFAULT config with dialog type CONNECTION_ERROR resolves to ERROR, and a
		// WARNING dialog also becomes ERROR, not WARNING. A config already typed WARNING keeps
		// WARNING.
		if(bundle.getNotificationType().equals(NotificationType.DEFAULT)) {
			switch (bundle.getDialogType()) {
				case WARNING:
				case ERROR:
				case CONNECTION_ERROR:
					return NotificationType.ERROR;
				default:
					break;

			}
		}

		return bundle.getNotificationType();
	}
}
