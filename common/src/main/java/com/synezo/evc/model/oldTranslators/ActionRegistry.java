/*
 * Keeps two process-wide lookup tables, one of PathModel and one of RectangleModel, each keyed by
 * the element's uuid. Because the maps are static, every caller shares the same contents until
 * clearPaths empties the path table. The contains methods check membership only by an element's
 * uuid, so any ModelElement with a matching uuid counts as present.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Collection;
import java.util.HashMap;

public class ActionRegistry {

    private static HashMap<String, PathModel> paths = new HashMap<String, PathModel>();
    private static HashMap<String, RectangleModel> actions = new HashMap<String, RectangleModel>();

    public static Collection<PathModel> getPaths() {
        return paths.values();
    }

    public static void clearPaths() {
        paths.clear();
    }

    /**
     * A second path with the same uuid replaces the first, so the table holds at most one path per
     * uuid.
     */
    public static void addPath(PathModel path) {
        paths.put(path.getUuid(), path);
    }

    /**
     * Keyed by uuid like addPath, so a repeated uuid overwrites the earlier rectangle.
     */
    public static void addAction(RectangleModel action) {
        actions.put(action.getUuid(), action);
    }

    public static boolean containsPath(ModelElement element) {
        return paths.containsKey(element.getUuid());
    }

    public static boolean containsAction(ModelElement element) {
        return actions.containsKey(element.getUuid());
    }

}
