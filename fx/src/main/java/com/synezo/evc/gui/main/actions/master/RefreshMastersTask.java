package com.synezo.evc.gui.main.actions.master;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

import javafx.application.Platform;

/**
 * Has the viewers rebuild the master instances of the given canvases from their masters.
 */
public class RefreshMastersTask implements StatusTask {

    private List<AbstractCanvas> units;

    public RefreshMastersTask(List<AbstractCanvas> units) {
        this.units = units;
    }

    @Override
    public ActionStatus call() {
        for (AbstractCanvas unit : units) {
            for (CustomComponentItem instance : ElementUtils.getElementsOfType(unit, CustomComponentItem.class)) {
                // Listeners touch the scene graph, so the event is fired on the JavaFX thread.
                Platform.runLater(() -> instance.firePropertyChange("_rebuild_master_instance", null, null));
            }
        }
        return ActionStatus.SUCCESS;
    }
}
