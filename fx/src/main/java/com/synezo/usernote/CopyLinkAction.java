/*
 * Copies a prototype's note link to the system clipboard, and reports a link-copied notification
 * and a usernote metric.
 */
package com.synezo.usernote;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

/**
 * This action copies a usernote link
 * to the given prototype into the clipboard
 *
 */
public class CopyLinkAction extends ParameterizedAction {
    private TeamworkPrototype note;

    public CopyLinkAction(TeamworkPrototype note) {
        this.note = note;
    }

    @Override
    public ActionStatus run() {
        // Without a prototype, nothing is copied and the action reports ERROR.
        if (note == null) {
            return ActionStatus.ERROR;
        }

        String usernoteServer = UsernoteClient.getInstance().getNotesUrl();
        String linkKey = note.getComment();
        // The link is the notes URL followed directly by the prototype's comment text, with no
        // separator added; a notes URL ending in notes/ and a comment abc give notes/abc.
        String link = usernoteServer + linkKey;

        ClipboardContent content = new ClipboardContent();
        content.putString(link);

        Clipboard clipboard = Clipboard.getSystemClipboard();
        clipboard.setContent(content);
        return ActionStatus.OK;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.LINK_COPIED);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.COPY_LINK;
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.USERNOTE_OP;
    }

    @Override
    public HashMap getMetricParams() {
        HashMap parameters = new HashMap();
        // The access parameter is public when the prototype is locked and private otherwise.
        parameters.put("access", note.isLocked()?"public":"private");
        return parameters;
    }
}
