/*
 * Adds a comment to the first selected element or, when nothing is selected, to the active canvas.
 * run picks the author: the signed-in user's id and name, or otherwise id 0 with the last author
 * recorded by CommentsManagerModel, or an empty name if there is none. It then executes one
 * AddCommentOperation carrying NEW as its TYPE and the name under AUTHOR. The action also ties
 * itself to the COMMENTS palette and the NEW_COMMENT_ACTION shortcut.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.dialogs.comments.CommentDialogPane;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.comments.AddCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class NewCommentAction extends ItemsAction implements PaletteSource {

    public NewCommentAction() {
    }

    public NewCommentAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // This value is sent as is when nobody is signed in.
        Long authorId = 0L;
        EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getSettings();
        // A null last author becomes an empty name. For example, signed out with last author "A"
        // gives id 0 and name "A"; signed in, both values come from the session user instead.
        String authorName = CommentsManagerModel.getLastAuthor() != null ? CommentsManagerModel.getLastAuthor() : "";
        if (UserSession.getInstance().isSignedIn()) {
            authorId = UserSession.getInstance().getUser().getId();
            authorName = UserSession.getInstance().getUser().getName();
        }

        AddCommentOperation newCommentOperation =
            new AddCommentOperation(
                items.isEmpty() ? EditorContext.getActiveCanvas() : items.get(0), authorId, authorName);
        newCommentOperation.getSettings().put(ParameterKeyType.TYPE.name(), CommentDialogPane.CommentDialogType.NEW);
        newCommentOperation.getSettings().put(ParameterKeyType.AUTHOR.name(), authorName);

        return Application.instance.getCommandStack().execute(new CompoundCommand(newCommentOperation));
    }

    @Override
    public boolean isAvailable() {
        // An empty selection is always available. Otherwise the first item must be a CanvasComponentModel that
        // is editable.
        if (items.isEmpty() || ((CanvasComponentModel) items.get(0)).isContentEditable()) {
            return true;
        }
        return false;
    }

    @Override
    public PalettesEnum getPalette() {
        return PalettesEnum.COMMENTS;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("NewCommentAction.name");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.NEW_COMMENT_ACTION.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_COMMENT;
    }
}
