package com.synezo.evc.utils;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

import javafx.application.Platform;

/**
 * Has the viewers load again the pages, HTML and documents of the browser items of the given
 * canvases.
 */
public class BrowserReloadTask implements StatusTask {

    private List<AbstractCanvas> units;

    public BrowserReloadTask(List<AbstractCanvas> units) {
        this.units = units;
    }

    @Override
    public ActionStatus call() {
        for (AbstractCanvas unit : units) {
            for (BrowserItem browser : ElementUtils.getElementsOfType(unit, BrowserItem.class)) {
                // Listeners touch the scene graph, so the event is fired on the JavaFX thread.
                Platform.runLater(() -> browser.firePropertyChange("_refresh_properties", null, null));
            }
        }
        return ActionStatus.SUCCESS;
    }
}
