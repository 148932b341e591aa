/*
 * Holds one process-wide list of canvas component models that any caller can add to, read as a
 * copy, or clear.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A static register of collected actions
 */
public class ActionRegistry {

    private static List<CanvasComponentModel> actions = new ArrayList<>();

    public static List<CanvasComponentModel> getActions() {
        // A copy, so changes to the result leave the registry alone.
        return new ArrayList<>(actions);
    }

    public static void add(CanvasComponentModel action) {
        actions.add(action);
    }

    public static void clear() {
        actions.clear();
    }
}
