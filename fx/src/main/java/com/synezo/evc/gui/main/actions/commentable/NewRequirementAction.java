/*
 * Creates a requirement through the application's command stack. run() builds a
 * CreateRequirementOperation2 for the first target, sets its dialog type to NEW and executes it
 * wrapped in a CompoundCommand. The action also supplies its palette, shortcut text and metric
 * name.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementDialogPane;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.CreateRequirementOperation2;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Creates a requirement, filled in the requirement dialog, linked to the first item (the first
 * selected element when no items are given); with neither, the requirement is linked to nothing.
 */
public class NewRequirementAction extends ItemsAction implements PaletteSource {

    public NewRequirementAction() {
    }

    public NewRequirementAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // The author is the signed-in user's name; with nobody signed in it is the empty string.
        String author = UserSession.getInstance().isSignedIn() ? UserSession.getInstance().getUser().getName() : "";
        List<ModelElement> targets = getItems();
        // With no targets the operation gets null as the element to link. Only the first target is
        // passed, so any further selected elements are not given to the operation.
        CreateRequirementOperation2 operation =
            new CreateRequirementOperation2(targets.isEmpty() ? null : targets.get(0), null, author);
        // The TYPE setting opens the requirement dialog in NEW mode.
        operation.getSettings().put(ParameterKeyType.TYPE.name(), RequirementDialogPane.RequirementDialogType.NEW);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public PalettesEnum getPalette() {
        return PalettesEnum.REQUIREMENTS;
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.NEW_REQUIREMENT_ACTION.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        // The metric tells requirements made from a comment apart: a first item that is a Comment
        // gives NEW_REQ_FROM_COMMENT, anything else or an empty list gives NEW_REQ.
        return !items.isEmpty() && items.get(0) instanceof Comment ? MetricActionNames.NEW_REQ_FROM_COMMENT
            : MetricActionNames.NEW_REQ;
    }
}
