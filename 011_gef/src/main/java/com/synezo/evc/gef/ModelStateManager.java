package com.synezo.evc.gef;

import com.synezo.evc.model.oldTranslators.TranslationBacklog;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.CancellableStatusTask;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;

/**
 * Viewer session whose entries come from TranslationBacklog, not from this instance.
 */
public class ModelStateManager extends ViewerSessionBase {
    @Override
    public void ensureViewer() {
        super.ensureViewer();
        // Entries are read from the backlog again on every call.
        entries = TranslationBacklog.getEntries();
    }

    @Override
    public boolean isEntriesEmpty() {
        return TranslationBacklog.getEntries().isEmpty();
    }

    /**
     * Works on the state tracker held by GefContext, not necessarily this instance. Entries are
     * loaded one at a time so a failing entry does not stop the rest. The viewer is released, busy
     * is cleared and the backlog is emptied even on error.
     */
    public CancellableStatusTask createCleanupTask() {
        return () -> {
            GefContext.setBusy(true);
            GefContext.getStateTracker().ensureViewer();
            try {
                GefContext.getStateTracker().getEntries().forEach(entry -> {
                    try {
                        GefContext.getStateTracker().loadEntries(Arrays.asList(new ModelElement[]{entry}));
                    } catch (Exception ignored) {
                    }
                });
            } catch (Exception e) {
                return TaskStatus.FAILURE;
            } finally {
                GefContext.getStateTracker().releaseViewer();
                GefContext.setBusy(false);
                TranslationBacklog.clear();
            }
            return TaskStatus.OK;
        };
    }
}
