/*
 * Keeps canvas components in a static map, with each key bound to its own list of change style
 * cases; it is filled by register and emptied by clear.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of canvas components, each mapped to its own list of change style cases.
 */

public class WidgetRegistry {
    private static Map<CanvasComponentModel, List<ChangeStyleCase>> registry = new HashMap<>();

    /**
     * Registering a key that is already present replaces its list with a new empty one.
     */
    public static void register (CanvasComponentModel canvasComponentModel) {
        registry.put(canvasComponentModel, new ArrayList<>());
    }

    public static void clear (){
        registry.clear();
    }

    /**
     * Returns a copy in HashMap iteration order, which is unspecified.
     */
    public static List<CanvasComponentModel> keys () {
        List<CanvasComponentModel> keys = new ArrayList<>();
        keys.addAll (registry.keySet());
        return keys;
    }
}
