package com.synezo.evc.model.oldTranslators;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static list of the connections read from a project file that still wait to be
 * routed; the editor's routing session takes them (getEntries) and empties the list (clear).
 * getEntries returns the live list.
 */
public class ConnectionTranslatorRegistry {

    private static List<ModelElement> entries = new ArrayList<ModelElement>();

    public static List<ModelElement> getEntries() {
        return entries;
    }

    public static void clear() {
        entries.clear();
    }

    public static void addEntry(ModelElement connection) {
        entries.add(connection);
    }

}
