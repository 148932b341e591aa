/*
 * Describes one user message: its text, title, dialog type, display flags and the actions it can
 * offer. Lombok generates getters for all fields but setters only for the marked ones. Title,
 * message, labels and the three main actions can therefore only be set through the constructors.
 * Each longer constructor fills the shorter one's fields first and then adds its own.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.pcontrols.pdialog.MessageDialogType;

import lombok.Getter;
import lombok.Setter;

@Getter
public class MessageConfig {
    @Setter
    private MessageDialogType dialogType = MessageDialogType.NONE;
    private String title, message, actionLabel, secondaryLabel;
    private Action action, secondaryAction, tertiaryAction;
    @Setter
    private Action cancelAction;
    @Setter
    private JPNotification.NotificationType notificationType = JPNotification.NotificationType.DEFAULT;
    /**
     * Plain flags with no logic attached here; the code that shows the message decides what they
     * do.
     */
    @Setter
    private boolean keepOpen, silent;
    /** Shown in a dialog the user must close rather than as a notification. */
    private boolean blocking;

    public MessageConfig(String message) {
        this.message = message;
    }

    public MessageConfig(MessageDialogType dialogType, String title, String message) {
        this.dialogType = dialogType;
        this.title = title;
        this.message = message;
    }

    public MessageConfig(MessageDialogType dialogType, String title, String message, Action action) {
        this(dialogType, title, message);
        this.action = action;
    }

    public MessageConfig(String message, Action action, String actionLabel) {
        this(message);
        this.action = action;
        this.actionLabel = actionLabel;
    }

    public MessageConfig(String message, Action action, String actionLabel, Action secondaryAction, String secondaryLabel, Action tertiaryAction) {
        this(message, action, actionLabel);
        this.secondaryAction = secondaryAction;
        this.secondaryLabel = secondaryLabel;
        this.tertiaryAction = tertiaryAction;
    }

    /**
     * Starts from the message-only constructor, so the dialog type and title are set here,
     * replacing the NONE default.
     */
    public MessageConfig(MessageDialogType dialogType, String title, String message, Action action, String actionLabel, Action secondaryAction, String secondaryLabel, Action tertiaryAction) {
        this(message, action, actionLabel);
        this.dialogType = dialogType;
        this.title = title;
        this.secondaryAction = secondaryAction;
        this.secondaryLabel = secondaryLabel;
        this.tertiaryAction = tertiaryAction;
    }

    /**
     * Only the primary and secondary actions count. A config with only a tertiary action or a
     * cancel action still reports no actions.
     */
    public boolean hasNoActions() {
        return (action == null && secondaryAction == null);
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }
}
