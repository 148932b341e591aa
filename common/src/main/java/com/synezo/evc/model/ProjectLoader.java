/*
 * Loads every project file of one item type, each under its own version settings.
 */
package com.synezo.evc.model;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.model.teamwork.TeamworkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ProjectLoader<T extends TeamworkItem> {
    public T loadFile2(ProjectState settings, boolean isPreLoading, File file) throws Exception ;
    /**
     * Files are visited in HashMap key order. Before each load the settings switch to that id's
     * version, and the finally block restores the base version even when loading throws. The first
     * failure propagates and discards the items already loaded.
     */
    public default List<T> loadAll(ProjectState settings, ResourceVersionMap versions) throws Exception {
        List<T> result = new ArrayList<T>();
        HashMap<String, File> files = findProjectFiles(settings.getModel(), settings);
        for (String id:files.keySet()) {
            try {
                settings.setSettings(versions.getVersion(id));
                result.add(loadFile2(settings, true, files.get(id)));
            } finally {
                settings.setSettings(versions.getBaseVersion());
            }
        }
        return result;
    }
    public HashMap<String, File> findProjectFiles(EVCProjectModel model, ProjectState settings);
}
