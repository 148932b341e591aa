package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * Gives an instance element the events of the master element it takes its values from: the
     * element's events are replaced by a copy of the source's, and the targets of the instance's
     * events are moved from the master's elements to the instance's (others maps each master
     * element to the instance element that stands for it).
     */
    public static void restoreEvents(com.synezo.siteXmlDef.Igu.model.CanvasComponentModel source,
            com.synezo.siteXmlDef.model.ModelElement element,
            java.util.HashMap<com.synezo.siteXmlDef.Igu.model.CanvasComponentModel, com.synezo.siteXmlDef.model.ModelElement> others) {
        if (source == null || !(element instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel)) {
            return;
        }
        com.synezo.siteXmlDef.Igu.model.CanvasComponentModel target = (com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) element;
        java.util.HashMap<com.synezo.siteXmlDef.Igu.model.CanvasComponentModel, com.synezo.siteXmlDef.Igu.model.CanvasComponentModel> cloneMap = new java.util.HashMap<>();
        for (java.util.Map.Entry<com.synezo.siteXmlDef.Igu.model.CanvasComponentModel, com.synezo.siteXmlDef.model.ModelElement> entry : others.entrySet()) {
            if (entry.getKey() != null && entry.getValue() instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) {
                cloneMap.put(entry.getKey(), (com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) entry.getValue());
            }
        }
        cloneMap.put(source, target);
        target.getEvents().reset();
        ModelDataUtils.remapEventsWithMap(source, target, cloneMap);
    }

    /**
     * The masters (custom components) that the instances among the elements are drawn from, each
     * once, in the order their first instance comes.
     */
    public static java.util.List<com.synezo.siteXmlDef.model.ModelElement> getRoots(
            java.util.List<com.synezo.siteXmlDef.model.ModelElement> elements) {
        java.util.List<com.synezo.siteXmlDef.model.ModelElement> roots = new java.util.ArrayList<com.synezo.siteXmlDef.model.ModelElement>();
        for (com.synezo.siteXmlDef.model.ModelElement element : elements) {
            if (element instanceof com.synezo.evc.model.customComponents.CustomComponentItem) {
                com.synezo.evc.model.customComponents.CustomComponent master =
                        ((com.synezo.evc.model.customComponents.CustomComponentItem) element).getMaster();
                if (master != null && !roots.contains(master)) {
                    roots.add(master);
                }
            }
        }
        return roots;
    }

    /** The files the elements bring with them (each element's own and its children's), in order. */
    public static java.util.List<com.synezo.evc.model.files.StoredFile<?>> getWidgets(
            java.util.List<com.synezo.siteXmlDef.model.ModelElement> elements) {
        java.util.List<com.synezo.evc.model.files.StoredFile<?>> files = new java.util.ArrayList<com.synezo.evc.model.files.StoredFile<?>>();
        for (com.synezo.siteXmlDef.model.ModelElement element : elements) {
            files.addAll(element.getFiles(true));
        }
        return files;
    }

    /**
     * Takes the element (and its labelled children) out of the model's id registry, as the removal
     * of a table's rows or columns does with its grid cells (removeFromParent keeps the parent link).
     */
    public static void removeFromModel(com.synezo.siteXmlDef.Igu.model.CanvasComponentModel element) {
        element.unregisterIdentifier();
    }

    /** Puts the element (and its labelled children) back in the model's id registry: the counterpart of removeFromModel. */
    public static void addToModel(com.synezo.siteXmlDef.Igu.model.CanvasComponentModel element) {
        element.update();
    }
}
