/*
 * Joins two paths by asking PathUtils.mergePaths for the operations that do it and running them on
 * the command stack inside a RefreshViewerCommand. The action keeps its own pair objects, while
 * the paths in them stay the caller's objects.
 */
package com.synezo.evc.gui.main.actions.svg;

import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection.MultiSelectionAction;
import com.synezo.evc.gui.main.gef.commands.RefreshViewerCommand;
import com.synezo.evc.operations.Operation;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.model.actions.path.PathModel;

import java.util.List;

/**
 * Joins two paths. Each pair holds a path and an Integer that are passed unchanged to
 * PathUtils.mergePaths.
 */
public class JoinPathAction extends ItemsAction implements MultiSelectionAction {
    private Pair<PathModel, Integer> first;
    private Pair<PathModel, Integer> second;

    public JoinPathAction(Pair<PathModel, Integer> first,
                          Pair<PathModel, Integer> second) {
        // New Pair instances are built so that the caller's pairs are not stored; the PathModel
        // references themselves are shared.
        this.first = new Pair<>(first.first, first.second);
        this.second = new Pair<>(second.first, second.second);
    }

    @Override
    public ActionStatus run() {
        List<Operation> operations = PathUtils.mergePaths(first, second);
        // Whatever list mergePaths returns is wrapped as is; the result of execute is the action's
        // status.
        return Application.instance.getCommandStack().execute(
                new RefreshViewerCommand(operations));
    }


    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.JOIN_PATH;
    }
}
