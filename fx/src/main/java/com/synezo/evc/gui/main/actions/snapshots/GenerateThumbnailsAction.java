package com.synezo.evc.gui.main.actions.snapshots;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 *  This Action generates the thumbnails for the given list of canvas that has them invalidated or has no one
 */
public class GenerateThumbnailsAction extends Action {

    private List<AbstractCanvas> canvases;
    /**
     * Defaults to true, so the one-argument constructor has generateThumbnail called with true. The
     * canvases picked are those with no thumbnail or an invalidated one either way.
     */
    private boolean regenerateAll = true;

    public GenerateThumbnailsAction(List<AbstractCanvas> canvases) {
        this.canvases = canvases;
    }

    public GenerateThumbnailsAction(List<AbstractCanvas> canvases, boolean regenerateAll) {
        this.canvases = canvases;
        this.regenerateAll = regenerateAll;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public ActionStatus run() {
        // Canvases are picked before the task starts, so the progress task only gets canvases that
        // need work.
        List<AbstractCanvas> canvasesForThumbnails = new ArrayList<>();
        for (AbstractCanvas c : canvases) {
            // Canvases without a thumbnail or with an invalidated one are included, whatever regenerateAll says
            if (EditorContext.getToolState().getImage(c) == null
                    || EditorContext.getInstance().getInvalidatedThumbnails().getOrDefault(c, false)) {
                canvasesForThumbnails.add(c);
            }
        }

        ActionStatus ok = ActionStatus.OK;
        // When no canvas qualifies, no progress task is started and OK is returned.
        if (!canvasesForThumbnails.isEmpty()) {
            StatusTask t = createThumbnailTask(canvasesForThumbnails);
            ok = executeWithProgress(t, "Generating thumbnails", false);
        }
        return ok;
    }

    public StatusTask createThumbnailTask(List<AbstractCanvas> list) {
        return () -> {
            for(AbstractCanvas c : list) {
                try {
                    ThreadUtils.callOnFxThread(() -> EditorContext.getInstance().generateThumbnail(c, regenerateAll, true));
                } catch (Exception e) {
                    //If a screen fails, we don't do anything, we continue generating the rest
                }
            }
            // Always OK, even if every canvas failed, because failures are swallowed per canvas
            // above.
            return ActionStatus.OK;
        };
    }
}
