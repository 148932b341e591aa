/*
 * Keeps a viewer session whose entries are the keys of WidgetRegistry: ensureViewer refills the
 * list from the registry and the emptiness check reads the registry directly. createCleanupTask
 * returns a task that marks the context busy, loads each entry on its own through the state
 * tracker held by GefContext, then always releases the viewer, clears the busy flag and empties
 * the registry.
 */
package com.synezo.evc.gef;

import com.synezo.evc.model.oldTranslators.WidgetRegistry;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.CancellableStatusTask;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Viewer session whose entries come from WidgetRegistry, not from this instance.
 */
public class ModelStateManager extends ViewerSessionBase {
    @Override
    public void ensureViewer() {
        super.ensureViewer();
        // Entries are read from the registry again on every call.
        entries = new ArrayList<>(WidgetRegistry.keys());
    }

    @Override
    public boolean isEntriesEmpty() {
        // Checks the registry itself, not the entries list, so it reflects registry changes made
        // after the last ensureViewer.
        return WidgetRegistry.keys().isEmpty();
    }

    public CancellableStatusTask createCleanupTask() {
        return () -> {
            GefContext.setBusy(true);
            // The task works on the shared tracker from GefContext, not on the instance that
            // created it.
            GefContext.getStateTracker().ensureViewer();
            try {
                GefContext.getStateTracker().getEntries().forEach(entry -> {
                    try {
                        // Entries are loaded one at a time, so an entry that throws is skipped and
                        // the rest still load.
                        GefContext.getStateTracker().loadEntries(Arrays.asList(new ModelElement[]{entry}));
                    } catch (Exception ignored) {
                    }
                });
            } catch (Exception e) {
                return TaskStatus.FAILURE;
            } finally {
                GefContext.getStateTracker().releaseViewer();
                GefContext.setBusy(false);
                // The registry is emptied even on failure, so the next ensureViewer finds no
                // entries.
                WidgetRegistry.clear();
            }
            return TaskStatus.OK;
        };
    }
}
