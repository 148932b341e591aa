package com.synezo.evc.utils.slices;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Dirty slice registry
 * <p>
 * Tracks which elements have slices that need regeneration
 */
public class DirtySliceRegistry implements PropertyChangeListener {

    /** The list of dirty slices being tracked */
    private List<String> dirtyUuids = new ArrayList<>();

    private EVCProjectModel project;

    /**
     * Sets the project reference and listens to it instead of the previous one.
     * Clears any existing dirty tracking state for a clean start.
     */
    public void setProject(EVCProjectModel project) {
        // Markers from the previous project are dropped before switching, so no UUID carries over
        // to the new one.
        clearDirty();
        if (this.project != null) {
            this.project.removeListener(this);
        }
        this.project = project;
        this.project.addListener(this);
    }

    /**
     * @return the list of dirty UUIDs
     */
    public List<String> getDirtyUuids() {
        // This is the live list, not a copy; changes made by callers change the registry's state.
        return dirtyUuids;
    }

    /**
     * Check if an element's slice is dirty
     *
     * @param uuid the element's UUID
     * @return true if the slice needs regeneration
     */
    public boolean isDirty(String uuid) {
        return dirtyUuids.contains(uuid);
    }

    /**
     * Mark an element's slice as dirty
     *
     * @param uuid the element's UUID
     */
    public void markDirty(String uuid) {
        // The contains check keeps each UUID in the list at most once. It is a linear scan.
        if (!dirtyUuids.contains(uuid)) {
            dirtyUuids.add(uuid);
        }
    }

    /**
     * Clear all dirty markers
     */
    public void clearDirty() {
        dirtyUuids.clear();
    }

    @Override
    public void handleChange(PropertyChangeEvent pEvent) {
        if (pEvent.getName().equals("slice_dirty")) {
            if (Application.instance.getSettings().isSliceTrackingEnabled()) {
                // Events named "slice_dirty" must carry an Slice value or this
                // cast fails. When slice tracking is disabled in the preferences, these events are
                // ignored.
                markDirty(((Slice) pEvent.getNewValue()).getUuid());
            }
        }
    }

    /**
     * Delete the slices folder from disk and clear dirty tracking.
     */
    public void deleteSlices() {
        // A read-only project keeps its slices folder on disk, but the dirty markers are cleared
        // in either case.
        if (!Application.instance.getTeamworkManager().isReadOnly()) {
            FileUtils.deepDelete(this.project.getPath()
                    + File.separator + "slices");
        }
        clearDirty();
    }
}
