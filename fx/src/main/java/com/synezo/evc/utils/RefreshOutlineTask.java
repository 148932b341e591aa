package com.synezo.evc.utils;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

import javafx.application.Platform;

/**
 * Measures the given canvases again from their content and has their views refreshed.
 */
public class RefreshOutlineTask implements StatusTask {

    private List<AbstractCanvas> units;

    public RefreshOutlineTask(List<AbstractCanvas> units) {
        this.units = units;
    }

    @Override
    public ActionStatus call() {
        for (AbstractCanvas unit : units) {
            // Listeners touch the scene graph, so the refresh runs on the JavaFX thread.
            Platform.runLater(unit::refreshProperties);
        }
        return ActionStatus.SUCCESS;
    }
}
