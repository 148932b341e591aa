/*
 * Opens a teamwork prototype through OpenTeamworkAction. getParams puts every known prototype in
 * the parameters, and run opens only the first entry of that list, running it at once. A null or
 * empty list cancels the action.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.actions.teamwork.OpenTeamworkAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class OpenTeamworkPrototypeAction extends UserNoteAction {

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        params.put(ParameterKeyType.TEAMWORK_PROTOTYPES.name(),
                TeamworkManager.getInstance().getPrototypes());
        return params;
    }

    @Override
    public ActionStatus run() {

        final List<TeamworkPrototype> modelItems =
                this.params.getAs(List.class, ParameterKeyType.TEAMWORK_PROTOTYPES.name());

        if (modelItems != null && !modelItems.isEmpty()) {
            // Only the first prototype is used. With prototypes [A, B], A is opened and B is
            // ignored.
            TeamworkPrototype prototype = modelItems.get(0);
            OpenTeamworkAction openAction = new OpenTeamworkAction(prototype);
            // The open is marked as started from editing before it runs.
            openAction.setOrigin(ActionOriginEnum.EDITING);
            return openAction.executeNow();
        }
        // This is reached when the list is null or empty.
        return ActionStatus.CANCELLED;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.OPEN.getShortcut();
    }
}
